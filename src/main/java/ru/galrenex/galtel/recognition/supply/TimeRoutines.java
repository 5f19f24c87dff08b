/*
 * Turns hours, minutes, seconds and milliseconds into one millisecond total, using long
 * arithmetic.
 */
package ru.galrenex.galtel.recognition.supply;

public class TimeRoutines {

	public static long convertToUnixTime(int hours, int minutes, int sec,
			int millisec) {
		long answer = ((hours * 3600L + minutes * 60 + sec) * 1000) + millisec;
		return answer;
	}
}
