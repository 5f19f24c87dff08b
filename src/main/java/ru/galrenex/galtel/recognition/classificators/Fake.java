/*
 * Classifies by one number per vector. Learning stores each training element's mean value with its
 * tag in two parallel lists, and classifying averages the input and returns the tag whose stored
 * mean is nearest. learnNotNorm must run first, because it creates both lists and records the
 * input size.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Fake extends Classificator 
{
	private static final long serialVersionUID = 1L;
	
	private Vector<Double> NumMemory;
	private Vector<String> StringMemory;
	
	int InpSize;
	
	public String getClassTagNotNorm(ArrayList<Double> res)
	{
		double Aver = 0;
		for(int j=0;j<res.size();j++)
			Aver+=res.get(j);
		Aver/=res.size();
		int MinDiffNum = -1;
		double MinDiff = Double.MAX_VALUE;
		// The strict comparison keeps the earliest of equally near means; e.g. stored means 2 and
		// 4 with input mean 3 give the first tag.
		for(int j=0;j<NumMemory.size();j++)
		{
			double CurDiff = Math.abs(NumMemory.get(j)-Aver);
			if(CurDiff<MinDiff)
			{
				MinDiffNum = j;
				MinDiff = CurDiff;
			}
		}
		assert MinDiffNum >= 0;
		return StringMemory.get(MinDiffNum);
	}
	
	@Override
	public int getSizeOfInpVector() 
	{
		return InpSize;
	}

	public void learnNotNorm(ArrayList<TrainingElem> TrainD) 
	{
		 // The input size is read from the first element alone.
		 InpSize = TrainD.get(0).getAsVector().size();
		 NumMemory = new Vector<Double>();
		 StringMemory = new Vector<String>();
		 for(int i=0;i<TrainD.size();i++)
		 {
			 List<Double> Inp = TrainD.get(i).getAsVector();
			 double Aver = 0;
			 for(int j=0;j<Inp.size();j++)
	        	Aver+=Inp.get(j); 
			 NumMemory.add(Aver/Inp.size());
			 StringMemory.add(TrainD.get(i).getTag());
		 }
	}
	
}
