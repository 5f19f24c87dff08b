/*
 * Reads a training file where each line is a file name followed by x y pairs, and maps each name
 * to its points. Lines without pairs are not stored, so getPointsOfTrainingData returns null for
 * them.
 */
package ru.galrenex.galtel.recognition.system;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.TextRoutines;

public class TrainingDataInterface {
	Map <String, List <Point>> data;
	public TrainingDataInterface(String pathToFile){
		data = new HashMap<String, List <Point>>();
		ArrayList<String> fileLines = IORoutines.loadFromFile(pathToFile);
		
		for(String s : fileLines){
			List<String> parts = TextRoutines.toStringArray(s, " ");
			
			// An odd token count means a name plus whole pairs; for example, "a.jpg 3 4 7 8" gives
			// the points (3,4) and (7,8).
			if(parts.size() % 2!= 1)
				throw new IllegalArgumentException("Wrong input file");
			
			List<Point> points = new ArrayList<Point>();
			
			
			for(int i = 1; i < parts.size(); i+= 2){
				int x= Integer.parseInt(parts.get(i));
				int y = Integer.parseInt(parts.get(i+1));
				points.add(new Point(x,y));
			}
			
			if(!points.isEmpty())
				data.put(parts.get(0), points);
		}
	}
	
	public List <Point> getPointsOfTrainingData(String name){
		return data.get(name);
	}
}
