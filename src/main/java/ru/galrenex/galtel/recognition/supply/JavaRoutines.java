package ru.galrenex.galtel.recognition.supply;

import java.util.ArrayList;
import java.util.List;

public class JavaRoutines {
	/**
	 * Инициализация контейнера
	 * 
	 * @param ints
	 *            список целых чисел на вход
	 * @return данные из сишного массива
	 */
	public static List<Integer> initArrayList(int... ints) {
		// Each int is boxed into a new modifiable list. No arguments give an empty list.
		List<Integer> list = new ArrayList<Integer>();
		for (Integer i : ints)
			list.add(i);
		return list;
	}
}
