/*
 * Holds one labelled sample, a list of numbers with a tag, used as training data by the
 * classifiers. Helpers print it, drop columns by a mask and make a scaled copy. The segment
 * properties are only stored and do not change the numbers.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.galrenex.galtel.recognition.banners.PropsMask;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;

public class TrainingElem implements Serializable, GetAsListOfNumbers
{

	private static final long serialVersionUID = -5634241591389336016L;
	List <Double> Input;
	String Tag;
	private List<SegmentProperty> sp;
	
	/**
	 * The given list is stored as is, so changes made through it or through getAsVector alter this
	 * element.
	 */
	public TrainingElem(ArrayList<Double> input, String tag)
	{
		this.Input = input;
		Tag = tag;
	}
	
	public TrainingElem(GetAsListOfNumbers input, String tag)
	{
		this.Input = input.getAsVector();
		Tag = tag;
	}
	
	public List<Double> getAsVector() 
	{
		return Input;
	}
	
	public String getTag()
	{
		return Tag;
	}
	
	public String toString()
	{
		return getTag()+" "+Input;
	}
	
	public void printToStdout()
	{
		System.out.print("Tag: ");
		System.out.println(getTag());
		System.out.print("Values: ");
		for(Double elem : Input)
			System.out.print(elem+" ");
		System.out.println();
	}

	/**
	 * Keeps position i only where the mask's state is true; e.g. values [1,2,3] with states
	 * true,false,true become [1,3]. The list is replaced, not edited.
	 */
	public void removeElementsByMask (PropsMask Pm)
	{
		if (Pm.getLength() != Input.size())
			throw new IllegalArgumentException();
		ArrayList<Double> newInput = new ArrayList<Double>();
		for(int i=0;i<Input.size();i++)
			if (Pm.getValueState(i))
				newInput.add(Input.get(i));
		Input = newInput;
	}
	
	/**
	 * Multiplies element by element into a new element with the same tag, leaving this one
	 * unchanged.
	 */
	public TrainingElem getNormalized(ArrayList <Double> normCoeffs)
	{
		if(normCoeffs.size() != Input.size())
			throw new IllegalArgumentException();		
		ArrayList<Double> newVals = new ArrayList <Double>();
		for(int i=0;i<normCoeffs.size();i++)
			newVals.add(Input.get(i)*normCoeffs.get(i));
		return new TrainingElem(newVals,Tag);
	}

	@Override
	public void setVectorElements(List<SegmentProperty> props) 
	{
		// Only stores the properties; Input is not rebuilt from them.
		sp = props;		
	}

}
