/*
 * Network element whose output is a settable value, 1.0 by default; it takes its number from the
 * shared counter when created.
 */
package ru.galrenex.galtel.recognition.classificators;

public class InputHolder extends ANNElement 
{
	double Out = 1.0;

	public InputHolder()
	{
		this.ElementNum = ElementNumCounter;
		ElementNumCounter++;
	}
	public double getOut()
	{
		return this.Out;
	}
	public void setOut(Double out)
	{
		this.Out = out;
	}
	
}
