/*
 * Sigmoid neuron for a layered network. It keeps one weight per input element in a hashtable, and
 * its output is the logistic function of the weighted sum of the inputs' current outputs. Training
 * changes each weight from a stored error delta. The output is computed on demand, so the inputs
 * must be connected before getOut is called. updateWeights uses up the delta and resets it to
 * zero.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public class Neuron extends ANNElement
{
	/**
	 * Keyed by input element, so setting the same input twice replaces its weight instead of
	 * adding a second connection.
	 */
	private Hashtable <ANNElement, Double> Weights;
	
	private double Delta = Double.MAX_VALUE;
	private final double ActivationParam = 1.0;
	
	public Neuron()
	{
		Weights = new Hashtable<ANNElement, Double>();
		this.ElementNum = ElementNumCounter;
		ElementNumCounter++;
	}
	
	public void DumpWeights()
	{
		Enumeration<ANNElement> En = Weights.keys();
		while(En.hasMoreElements())
		{
			ANNElement Inp = En.nextElement();
			Double Weight = Weights.get(Inp);
			IORoutines.printToConsole("Weight of connection from element "+Inp.getElementNum()+" to "+getElementNum()+" is ", Weight);
		}
	}
	/**
	 * Derivative of the logistic function, s*(1-s); e.g. an input of 0 gives s = 0.5 and a
	 * derivative of 0.25, its largest value.
	 */
	public double getActFunDiff(double Input)
	{
		double Answer = getActFunValue(Input);
		Answer *=1-Answer;
		assert	Answer >= 0 && Answer<=1;
		return Answer;
	}
	private double getActFunValue(double Input)
	{
		double Answer = 1.0/(1.0+Math.exp(-1.0*Input));
		return Answer;
	}
	
	public double getActivationParam()
	{
		return ActivationParam;
	}
	public double getDelta()
	{
		return Delta;
	}
	public Vector<ANNElement> getInputsElements()
	{
		Vector<ANNElement> Answer = new Vector<ANNElement>();
		Enumeration<ANNElement> En = Weights.keys();
		assert En.hasMoreElements();
		while(En.hasMoreElements())
		{
			ANNElement Elem = En.nextElement();
			// The element returned by ANN.getConstantHolder is left out, so the result holds only
			// the other inputs, sorted in their natural order.
			if(!Elem.equals(ANN.getConstantHolder()))
				Answer.add(Elem);			
		}
		Collections.sort(Answer);
		return Answer;
	}

	public double getInputValue() 
	{	
    	Enumeration<ANNElement> e = Weights.keys();
    	if(!e.hasMoreElements())
    		throw new java.lang.IllegalArgumentException("Absent neuron inputs values.");
    	double NeurInp = 0;
    	// The order of the sum does not matter, so the unspecified hashtable order is harmless
    	// here.
    	while(e.hasMoreElements())
    	{
    		ANNElement Key = e.nextElement();
    		NeurInp+=Weights.get(Key).doubleValue()*Key.getOut();
    	}
    	return NeurInp;
	}
	
	public double getOut() 
	{
		double Input = getInputValue();
		double Answer = getActFunValue(Input);
		assert Answer>=0 && Answer<=1 : "Output of neuron is "+Answer; 
		return Answer;
	}

	public double getWeight(Neuron Second)
	{
		return Weights.get(Second).doubleValue();
	}

	public void setDelta(double Delta)
	{
		this.Delta = Delta;
	}

    public void setInput(ANNElement Second, double weight)
    {
    	Weights.put(Second, weight);
    }

	public void updateWeights(double nu) 
	{
		Enumeration<ANNElement> En = Weights.keys();
		// The derivative is taken once, before any weight changes, so every weight is updated from
		// the same input sum.
		double Diff = getActFunDiff(getInputValue());
		while(En.hasMoreElements())
		{
			ANNElement Inp	= En.nextElement();
			double Weight = Weights.get(Inp).doubleValue();
			// Gradient step: learning rate times delta times the sigmoid derivative times the
			// output of this input.
			double DeltaWeight = nu*this.Delta*Diff*Inp.getOut();			
			Weights.put(Inp, Weight+DeltaWeight);		
		}
		// Clearing the delta means a later update with no new setDelta leaves the weights
		// unchanged.
		Delta = 0;
	}
	
}
