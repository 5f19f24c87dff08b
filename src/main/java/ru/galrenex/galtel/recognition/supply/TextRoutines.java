package ru.galrenex.galtel.recognition.supply;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

/**
 * текстовые перобразования
 */
public class TextRoutines {
	/**
	 * узнать, сколько раз в одной строке содержится другая
	 * 
	 */
	public static int numberOfEntries(String Inp, String Simb) {
		// Overlapping matches are counted, so "aaa" holds "aa" twice. A Simb longer than Inp gives
		// 0, and an empty Simb gives Inp.length() + 1.
		int Answer = 0;
		for (int i = 0; i < ((Inp.length() - Simb.length()) + 1); i++) {
			String Sub = Inp.substring(i, i + Simb.length());
			if (Sub.equals(Simb))
				Answer++;
		}
		return Answer;
	}

	/**
	 * Преобразовать массив в строку
	 * 
	 * @return строка
	 */
	public static String convertToString(Double[] Inp) {
		// Items are separated by single spaces with none trailing. Elements must not be null.
		String ansver = "";
		for (int i = 0; i < Inp.length; i++) {
			ansver += Double.toString(Inp[i]);
			if (i != Inp.length - 1)
				ansver += " ";
		}
		return ansver;
	}

	/**
	 * Преобразовать массив в строку
	 * 
	 * @return строка
	 */
	public static String convertToString(int[] Inp) {
		String ansver = "";
		for (int i = 0; i < Inp.length; i++) {
			ansver += Integer.toString(Inp[i]);
			if (i != Inp.length - 1)
				ansver += " ";
		}
		return ansver;
	}

	/**
	 * Преобразовать массив в строку
	 * 
	 * @return строка
	 */
	public static String convertToString(String[] Inp) {
		String ansver = "";
		for (int i = 0; i < Inp.length; i++) {
			ansver += Inp[i];
			if (i != Inp.length - 1)
				ansver += " ";
		}
		return ansver;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @return массив
	 */
	public static Double[] toDoubleArray(String Inp) {
		// Tokens are separated by whitespace. A token that is not a number throws
		// NumberFormatException.
		String Arr[] = toStringArray(Inp);
		Double answer[] = new Double[Arr.length];
		for (int i = 0; i < Arr.length; i++)
			answer[i] = Double.parseDouble(Arr[i]);
		return answer;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @return массив
	 */
	public static int[] toIntArray(String Inp) {
		String Arr[] = toStringArray(Inp);
		int answer[] = new int[Arr.length];
		// Integer.valueOf rejects decimals such as "2.5", whereas XMLInterface.getIntArrayProperty
		// rounds them.
		for (int i = 0; i < Arr.length; i++)
			answer[i] = Integer.valueOf(Arr[i]);
		return answer;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @return массив
	 */
	public static Integer[] toIntegerArray(String Inp) {
		String Arr[] = toStringArray(Inp);
		Integer answer[] = new Integer[Arr.length];
		for (int i = 0; i < Arr.length; i++)
			answer[i] = Integer.valueOf(Arr[i]);
		return answer;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @return массив
	 */
	public static long[] toLongArray(String Inp) {
		String Arr[] = toStringArray(Inp);
		long answer[] = new long[Arr.length];
		for (int i = 0; i < Arr.length; i++)
			answer[i] = Long.valueOf(Arr[i]);
		return answer;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @return массив
	 */
	public static String[] toStringArray(String Inp) {
		// Splits on runs of whitespace. An empty or blank string gives an empty array.
		Scanner scanner = new Scanner(Inp);
		Vector<String> Vs = new Vector<String>();
		while (scanner.hasNext())
			Vs.add(scanner.next());
		scanner.close();
		String Answer[] = new String[Vs.size()];
		for (int i = 0; i < Vs.size(); i++)
			Answer[i] = Vs.get(i);
		return Answer;
	}

	/**
	 * Является ли строка числом от 0 до 9
	 * 
	 * @param s
	 *            * строка длиной 1 символ
	 * @return число или нет
	 */
	public static boolean isNumber(String s) {
		// Only a single ASCII digit from 0 to 9 counts. A string of any other length throws.
		if (s.length() != 1)
			throw new IllegalArgumentException();
		for (int i = 0; i <= 9; i++)
			if (s.equals(i + ""))
				return true;
		return false;
	}

	/**
	 * Получить массив точек из набора целых чисел, где первое число
	 * соответствует координате Х, второе Y и тд
	 * 
	 * @param inp
	 *            строка
	 * @return набор точек
	 */
	public static ArrayList<Point> toPointsArray(String inp) {
		int temp[] = toIntArray(inp);
		ArrayList<Point> answer = new ArrayList<Point>();
		// Values pair up as x then y. For example, "1 2 3 4 5" gives (1,2) and (3,4), and the odd
		// last value is dropped.
		for (int i = 0; i < temp.length / 2; i++) {
			int x = temp[i * 2];
			int y = temp[i * 2 + 1];
			answer.add(new Point(x, y));
		}
		return answer;
	}

	/**
	 * ожидается что строка будет записью массива, такая облегченная xml запись
	 * 
	 * @param Inp
	 *            строка
	 * @param patterns
	 *            символы-разделители
	 * @return массив
	 */
	public static List<String> toStringArray(String Inp, String patterns) {
		Scanner scanner = new Scanner(Inp);
		// patterns goes inside a regex character class, so characters such as ], \, ^ or - must be
		// escaped. For example, ",;" splits "1, 2;3" into 1, 2 and 3.
		String pt = "[\\s" + patterns + "]+";
		scanner.useDelimiter(pt);
		List<String> answer = new ArrayList<String>();
		// A run of delimiters counts as one, so no empty tokens appear.
		while (scanner.hasNext())
			answer.add(scanner.next());
		scanner.close();
		return answer;
	}
}
