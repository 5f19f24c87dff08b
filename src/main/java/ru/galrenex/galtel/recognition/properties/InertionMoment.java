package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;

/**
 * Moment of inertia of the segment about its main axis: the smaller principal central second
 * moment of its pixel coordinates.
 */
public class InertionMoment extends SegmentProperty
{

	@Override
	public double getValueOfProperty()
	{
		// Every pixel weighs the same, whatever its bright
		GroupOfPixels shape = new GroupOfPixels(input);
		shape.fillBy(1L);
		double mu20 = shape.getMoment(2, 0);
		double mu02 = shape.getMoment(0, 2);
		double mu11 = shape.getMoment(1, 1);
		return (mu20 + mu02) / 2 - Math.sqrt(Math.pow((mu20 - mu02) / 2, 2) + mu11 * mu11);
	}

	@Override
	public String getNameOfProperty()
	{
		return "Inretion moment for man axis";
	}

}
