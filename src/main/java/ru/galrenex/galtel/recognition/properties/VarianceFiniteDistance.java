/*
 * Variance of the absolute finite differences of the segment's signature, showing how unevenly its
 * changes are spread.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class VarianceFiniteDistance extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		double[] data = input.getSignature();
		data = MathRoutines.getFiniteDifferenceAbs(data);
		return MathRoutines.getVariance(data);
	}

	@Override
	public String getNameOfProperty()
	{
		return "Variance value of form finite distance";
	}

}
