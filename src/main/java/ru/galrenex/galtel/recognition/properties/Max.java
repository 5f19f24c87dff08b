/*
 * Reports the segment's brightest pixel value from getMaxBright.
 */
package ru.galrenex.galtel.recognition.properties;

public class Max extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		return input.getMaxBright();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Maximum bright";
	}

}
