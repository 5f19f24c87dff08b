/*
 * Base for segment measures: setInputData stores the segment, then each getValueOfProperty call
 * recomputes the value from it.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;

/**
 * Свойство сегмента, вычисляемое по запросу для заданного сегмента.
 */
public abstract class SegmentProperty
{
	protected GroupOfPixels input;
	public void setInputData(GroupOfPixels gp)
	{
		input = gp;
	}
	public abstract double getValueOfProperty();
	public abstract String getNameOfProperty();
	public GroupOfPixels getInput()
	{
		return input;
	}
	/**
	 * Computes the value on each call, so setInputData must come first.
	 */
	public String toString()
	{
		return getNameOfProperty() + " is: " + getValueOfProperty();
	}	
}
