/*
 * Builds a DBInterface over a fixed data directory, prints its classification error as a fraction
 * of 1 for argument 0, then prints each property index with its quality score, up to the property
 * vector length that DBInterface reports.
 */
package ru.galrenex.galtel.recognition.banners;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public class Main
{
    public static void main(String[] args) 
    {
        DBInterface DBi = new DBInterface("/home/user/Lab/Projects/2010/Баннеры/data/");
        
        IORoutines.printToConsole("Classification errors in parts of 1: ",DBi.getErrorsPersent(0));
        
        System.out.println("Props quality:");
        for (int i = 0; i < DBi.getLengthOfPropsVector(); i++) {
            System.out.println(i+" "+DBi.getPropertyQuality(i, 0));
        }
    }
}
