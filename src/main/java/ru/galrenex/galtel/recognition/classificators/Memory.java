/*
 * Abstract store that loads and saves itself as XML and reports its property count.
 */
package ru.galrenex.galtel.recognition.classificators;

public abstract class Memory 
{

	public abstract void LoadFromXML(String FileName);
	public abstract void SaveToXML(String FileName);
	public abstract int getNumberOfProperies();
}
