/*
 * Contract for objects that give their values as a list of doubles and accept segment properties.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.List;

import ru.galrenex.galtel.recognition.properties.SegmentProperty;

public interface GetAsListOfNumbers 
{
	public List<Double> getAsVector();
	public void setVectorElements(List<SegmentProperty> sp);
}
