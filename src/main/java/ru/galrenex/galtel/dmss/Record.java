/*
 * Holds one parsed line of the input: its time in whole seconds, station, wind, temperature,
 * humidity and pressure. The constructor parses the text at once, so a Record exists only for a
 * line that parsed in full. Times go through the same date pattern both ways, so dateToUnixTime
 * and getTimeAsString round-trip to the hour.
 */
package ru.galrenex.galtel.dmss;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.galrenex.galtel.recognition.supply.TextRoutines;

/**
 * Represent one string from database; also have parcer from string
 */
public class Record 
{
    private int windDir;
    private int windSpeed;
    private long unixTime;
    private int stationID;
    private double temperature;
    private int humidity;
    private double pressure;
    private DBWrapper motherDB;

    /**
     * Hour precision: any minutes in a time are lost when it is formatted.
     */
    static final String timeFormat = "yyyy-MM-dd HH";


    /**
     * Parsing runs first, so a bad line throws before the record is tied to its database.
     */
    Record(String s, DBWrapper motherDataBase)
    {
        parseString(s);
        motherDB = motherDataBase;
    }


    //----------------------------------- GETTERS



    public int getWindDir()
    {
        return windDir;
    }

    public int getWindSpeed()
    {
        return windSpeed;
    }

    public int getHumidity()
    {
        return humidity;
    }

    public double getTemp()
    {
        return temperature;
    }

    public double getPressure()
    {
        return pressure;
    }

    public long getUnixTime()
    {
        return unixTime;
    }

    /**
     * Returns seconds, not milliseconds. Text that does not parse throws, as a bad number in a
     * record does.
     */
    public static long dateToUnixTime(String s)
    {
        long answer = 0;
        try
        {
            // A new formatter is made on each call, in the default time zone; its millisecond
            // result is cut to whole seconds.
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
            Date date = sdf.parse(s);
            answer = date.getTime() / 1000;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Wrong time " + s, e);
        }
        return answer;
    }

    public Date getTime()
    {
        // Multiplies back to milliseconds, undoing the division in dateToUnixTime.
        return new Date(unixTime * 1000);
    }

    public String getTimeAsString()
    {
        SimpleDateFormat sdf=new SimpleDateFormat(timeFormat);
        Date time = getTime();
        return sdf.format(time);
    }

    /**
     * Main function for Record class. This function parses one string and set data from this string
     * @param s string to be parsed
     */
    private void parseString(String s)
    {
        if (s.isEmpty())
            throw new IllegalArgumentException("Trying to parce empty string");

        // Tokens by position: date, hour, station, wind direction, wind speed, temperature,
        // humidity, pressure; fewer than eight tokens throws on indexing, and a bad number throws
        // NumberFormatException.
        String[] array = TextRoutines.toStringArray(s);
        unixTime = dateToUnixTime(array[0] + " " + array[1]);
        stationID = Integer.parseInt(array[2]);
        windDir = Integer.parseInt(array[3]);
        windSpeed = Integer.parseInt(array[4]);
        temperature = Double.parseDouble(array[5]);
        humidity = Integer.parseInt(array[6]);
        pressure = Double.parseDouble(array[7]);
    }

    public int getStationID()
    {
        return stationID;
    }

    @Override
    public String toString()
    {
        return getUnixTime() + " " + getTemp() + " " + getHumidity() + " " + getPressure();
    }
    
}
