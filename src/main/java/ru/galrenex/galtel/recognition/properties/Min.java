/*
 * Reports the segment's darkest pixel value from getMinBright.
 */
package ru.galrenex.galtel.recognition.properties;

public class Min extends SegmentProperty 
{

	@Override
	public double getValueOfProperty() 
	{
		return input.getMinBright();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Minimum bright";
	}

}
