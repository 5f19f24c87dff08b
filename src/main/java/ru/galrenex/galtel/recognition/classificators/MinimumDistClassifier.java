/*
 * Nearest-neighbour classifier with a rejection radius. Learning keeps the training set and sets
 * the radius to half the largest pairwise distance between its vectors. Classifying returns the
 * tag of the closest training vector when that vector lies within the radius. learnNotNorm must
 * run before the other methods, since they read the stored set.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.ArrayList;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class MinimumDistClassifier extends Classificator 
{
	private static final long serialVersionUID = 8855718895341887039L;

	private ArrayList<TrainingElem> trainD;
	private double maxDist;
	
	@Override
	public int getSizeOfInpVector() 
	{
		return trainD.get(0).getAsVector().size();
	}

	@Override
	public void learnNotNorm(ArrayList<TrainingElem> TrainD) 
	{
		if(TrainD.isEmpty())
			throw new IllegalArgumentException();
		
		maxDist = 0;
		// Every ordered pair is compared, self-pairs included, so the cost is quadratic in the set
		// size; e.g. a farthest pair 10 apart gives a radius of 5.
		for(TrainingElem tE1 : TrainD)
			for(TrainingElem tE2 : TrainD)
			{
				double curDist = MathRoutines.getDistance(tE1.getAsVector(), tE2.getAsVector());
				maxDist = Math.max(maxDist, curDist);
			}
		maxDist/=2;
		IORoutines.printToConsole("Maximum distance for class set to", maxDist);
		this.trainD = TrainD;
	}

	@Override
	public String getClassTagNotNorm(ArrayList<Double> input) 
	{
		double detectedDist = Double.MAX_VALUE;
		String detectedClassTag = null;
		for(TrainingElem tE : trainD)
		{
			double curDist = MathRoutines.getDistance(tE.getAsVector(), input);
			// The strict comparison keeps the first of equally close training vectors.
			if(curDist < detectedDist)
			{
				detectedDist = curDist;
				detectedClassTag = tE.getTag();
			}
		}
		// Inputs farther than the radius from every training vector get notDetectedTag.
		if(detectedDist<=maxDist)
			return detectedClassTag;
		else
			return notDetectedTag;
	}


}
