package ru.galrenex.galtel.recognition.properties;

/**
 * Calling toString on it throws as well.
 */
public class InertionMoment extends SegmentProperty
{

	// Not supported: always throws
	@Override
	public double getValueOfProperty()
	{
		
		throw new IllegalArgumentException();
	}

	@Override
	public String getNameOfProperty()
	{
		return "Inretion moment for man axis";
	}

}
