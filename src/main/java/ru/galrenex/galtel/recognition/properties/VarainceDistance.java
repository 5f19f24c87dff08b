/*
 * Variance of the distances from each pixel to the segment's center, showing how unevenly pixels
 * spread around it.
 */
package ru.galrenex.galtel.recognition.properties;

import java.awt.Point;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class VarainceDistance extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		Point center = input.getCenter();
		// One slot per pixel, filled in iteration order, so the iteration must yield exactly
		// getNumberOfPixels points.
		double[] data = new double[input.getNumberOfPixels()];
		int i = 0;
		for (Point p:input)
		{
			data[i] = MathRoutines.getDistance(p, center);
			i++;
		}
		return MathRoutines.getVariance(data);
	}

	@Override
	public String getNameOfProperty()
	{
		return "Variance of distance from center";
	}

}
