package ru.galrenex.galtel.recognition.system;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public class RightDataInterface {
	private Map <String, Integer> data;
	
	
	public RightDataInterface(String pathToFile){
		data = new HashMap<String, Integer>();
		ArrayList<String> fileLines = IORoutines.loadFromFile(pathToFile);
		String name;
		
		for(String s : fileLines){
			// The first 12 characters are the file name, and shorter lines throw. A line of name,
			// separator and a count of any number of digits is parsed. Shorter lines are stored
			// as 0, and a repeated name keeps its last line.
			name = s.substring(0, 12);
			
			if(s.length() >= 14){
				data.put(name, Integer.parseInt(s.substring(13)));
			}
			else{
				data.put(name, 0);
			}
		}
	}
	
	/**
	 * 
	 * @param name имя файла
	 * @return количество объектов, отмеченных на фотографии.
	 */
	public Integer getNumberOfStars(String name){
		return data.get(name);
	}
}
