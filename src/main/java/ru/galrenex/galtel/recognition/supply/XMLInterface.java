/*
 * Loads a Java Properties XML file into a private table and offers typed getters over its string
 * values. CatchInfoFromKB must run first, since until then DataBase is null and every getter
 * fails. Every getter reads through getBasicProperty, which turns a missing key into an empty
 * string after printing the key name to stderr. Array getters split the value on whitespace with
 * TextRoutines, so "1 2 3" yields three elements.
 */
package ru.galrenex.galtel.recognition.supply;

import java.awt.Point;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * интерфейс для чтения параметров из xml файла
 */

public class XMLInterface {
	private Properties DataBase;

	public XMLInterface() {

	}

	public void CatchInfoFromKB(String FileName) {
		IORoutines.printToConsole("Load DB from file", FileName);
		Properties prop = new Properties();
		try {
			FileInputStream fis = new FileInputStream(FileName);
			prop.loadFromXML(fis);
		} catch (Exception ex) {
			System.out.println(ex.getLocalizedMessage());
			// A failed read ends the whole JVM with status 2 instead of throwing to the caller.
			System.exit(2);
		}
		DataBase = prop;
		// A file with no entries is rejected, after DataBase has already been replaced.
		if (DataBase.isEmpty())
			throw new IllegalArgumentException();
	}

	public Vector<String> getAllKeysNames() {
		Enumeration<?> En = DataBase.propertyNames();
		Vector<String> Answer = new Vector<String>();
		while (En.hasMoreElements())
			Answer.add(En.nextElement().toString());
		return Answer;
	}

	private String getBasicProperty(String PropertyName) {
		String Answer;
		Answer = DataBase.getProperty(PropertyName);
		// The name of a missing key goes to stderr, and the key is read as an empty value.
		if (Answer == null) {
			System.err.println(PropertyName);
			Answer = "";
		}
		else if (Answer.equals(""))
			System.err.println("Database return null!");
		return Answer;
	}

	public boolean getBooleanProperty(String PropertyName) {
		String Answer = getBasicProperty(PropertyName);
		// Only "yes" in any letter case gives true, so "true", "1" or a missing key all give
		// false.
		if (Answer.equalsIgnoreCase("yes"))
			return true;
		else
			return false;
	}

	public Double[] getDoubleArrayProperty(String PropertyName) {
		return TextRoutines.toDoubleArray(getBasicProperty(PropertyName));
	}

	public double getDoubleProperty(String PropertyName) {
		return Double.parseDouble(getBasicProperty(PropertyName));
	}

	public int[] getIntArrayProperty(String PropertyName) {
		String Answer = getBasicProperty(PropertyName);
		// Values are parsed as doubles and rounded, so "2.6 3" gives 3 and 3.
		Double Temp[] = TextRoutines.toDoubleArray(Answer);
		int Answer2[] = new int[Temp.length];
		for (int i = 0; i < Temp.length; i++)
			Answer2[i] = (int) Math.round(Temp[i]);
		return Answer2;
	}

	public int getIntProperty(String PropertyName) {
		// The cast truncates toward zero, so "2.9" gives 2, unlike the rounding in
		// getIntArrayProperty.
		return (int) getDoubleProperty(PropertyName);
	}

	public long[] getLongArrayProperty(String PropertyName) {
		String Answer = getBasicProperty(PropertyName);
		return TextRoutines.toLongArray(Answer);
	}

	public Point[] getPointsProperty(String PropertyName) {
		int Temp[] = getIntArrayProperty(PropertyName);
		// Numbers are taken as x,y pairs, and an odd count drops the last one: "1 2 3" gives a
		// single point (1,2).
		Point[] ansver = new Point[Temp.length / 2];
		for (int i = 0; i < ansver.length; i++) {
			int x = Temp[i * 2];
			int y = Temp[i * 2 + 1];
			ansver[i] = new Point(x, y);
		}
		return ansver;
	}

	public String[] getStringArrayProperty(String PropertyName) {
		return TextRoutines.toStringArray(getBasicProperty(PropertyName));
	}

	public ArrayList<String> getStringArrayListProperty(String PropertyName) {
		String Arr[] = TextRoutines.toStringArray(getBasicProperty(PropertyName));
		return new ArrayList<String>(Arrays.asList(Arr));
	}

	public String getStringProperty(String PropertyName) {
		return getBasicProperty(PropertyName);
	}

}
