/*
 * Averages the distance from each pixel to the segment's center from getCenter; larger values mean
 * a more spread-out segment.
 */
package ru.galrenex.galtel.recognition.properties;

import java.awt.Point;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class DistanceFromCenter extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		Point center = input.getCenter();
		double summ = 0;
		for (Point p:input)
		{
			summ += MathRoutines.getDistance(p, center);
		}
		// An empty segment gives 0/0, which is NaN.
		summ /= input.getNumberOfPixels();
		return summ;
	}

	@Override
	public String getNameOfProperty()
	{
		return "Average distance from center";
	}

}
