/*
 * Segment area, measured as its number of pixels.
 */
package ru.galrenex.galtel.recognition.properties;

public class Square extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		return input.getNumberOfPixels();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Number of pixels";
	}

}
