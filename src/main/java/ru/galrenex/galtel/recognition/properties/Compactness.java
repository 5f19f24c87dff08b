/*
 * Divides the squared Perimeter of the same input by its pixel count, so ragged or elongated
 * segments score higher than compact ones.
 */
package ru.galrenex.galtel.recognition.properties;

public class Compactness extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		Perimeter per = new Perimeter();
		per.setInputData(input);
		double perim = per.getValueOfProperty();
		return perim*perim/input.getNumberOfPixels();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Compactness";
	}

}
