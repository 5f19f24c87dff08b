/*
 * Reports the segment's average bright from GroupOfPixels.getAverage.
 */
package ru.galrenex.galtel.recognition.properties;

public class Average extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		return input.getAverage();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Average bright";
	}

}
