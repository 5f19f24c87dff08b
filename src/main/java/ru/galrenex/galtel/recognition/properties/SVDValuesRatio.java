/*
 * Returns the second singular value of the segment's matrix divided by the first; a single pixel
 * short-circuits to 1.
 */
package ru.galrenex.galtel.recognition.properties;

import java.util.Vector;

import ru.galrenex.galtel.recognition.mathsupply.MatrixElement;
import ru.galrenex.galtel.recognition.mathsupply.SVD;

public class SVDValuesRatio extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		if (input.getNumberOfPixels() == 1) return 1;
		SVD svd = new SVD(input.getAsMatrix(),2);
		Vector<MatrixElement> singularValues = svd.getAllS();
		Double first = singularValues.get(0).getRe();
		Double second = singularValues.get(1).getRe();
		// Double.equals, unlike ==, is true for NaN; a NaN second value becomes 1, so only a NaN
		// ratio reaches the exception.
		if (second.equals(Double.NaN)) second = 1.0;
		Double answer = (second/first);
		if (answer.equals(Double.NaN)) throw new IllegalArgumentException(input.getNumberOfPixels() + "|" + first + "|" + second);
		return answer;
	}

	@Override
	public String getNameOfProperty()
	{
		return "Ratio of two first singular values";
	}

}
