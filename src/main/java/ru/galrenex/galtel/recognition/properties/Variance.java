/*
 * Reports the variance of pixel brightness from getDispersion.
 */
package ru.galrenex.galtel.recognition.properties;

public class Variance extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		return input.getDispersion();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Variance of bright";
	}

}
