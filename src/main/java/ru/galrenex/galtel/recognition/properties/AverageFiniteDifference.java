/*
 * Takes the mean of the absolute finite differences of the segment's signature, so a smoothly
 * changing signature gives a small value.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class AverageFiniteDifference extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		double[] data = input.getSignature();
		data = MathRoutines.getFiniteDifferenceAbs(data);
		return MathRoutines.getAverage(data);
	}

	@Override
	public String getNameOfProperty()
	{
		return "Average value of form finite distance";
	}

}
