/*
 * Classifies vectors by projecting them into a small shape space built from a singular value
 * decomposition of the weighted training matrix. Learning makes one matrix row per training
 * element, scales each column by its property weight, decomposes the matrix to SvdPres components,
 * and resets the per-vector beta and level values and the tag list. Classifying scales the input
 * the same way, projects it onto each component, and picks the training vector whose coordinates
 * are nearest after normalizing and discounting by beta; a level can reject the match. Property
 * weights must be set before learning, and betas and levels after it, because learning resets
 * them.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.Matrix;
import ru.galrenex.galtel.recognition.mathsupply.MatrixElement;
import ru.galrenex.galtel.recognition.mathsupply.RealNumber;
import ru.galrenex.galtel.recognition.mathsupply.SVD;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;

public class SVDClassifier extends Classificator
{
	private static final long serialVersionUID = 1L;
	private SVD Svd;
	
	/**
	 * Number of SVD components kept, at least 1; it is the dimension of the shape space.
	 */
	private int SvdPres;
	private double svdEpsilon;
	private ArrayList <String> VectorsTags;
	
	/**
	 * Both arrays are indexed like VectorsTags, one entry per training vector.
	 */
	private Double [] VectorBeta;
	private Double [] VectorLevels;
	/**
	 * One weight per input column; it stays null until set, or until learnNotNorm fills it with
	 * 1.0.
	 */
	private Double [] ProperWeights = null;

	public SVDClassifier() 
	{
		this(1, 0.01);
	}

	public SVDClassifier(int SvdPres) 
	{
		this(SvdPres, 0.01);
	}

	public SVDClassifier(int SvdPres, double svdEpsilon)
	{		
		if (SvdPres < 1)
			throw new IllegalArgumentException();
		this.SvdPres = SvdPres;
		this.svdEpsilon = svdEpsilon;
		IORoutines.printToConsole("Create IC classifier with shape space dimension", SvdPres);
	}
	
	private int classifyToInt(Double[] arr) 
	{
		return classifyToInteger(arr).getFirst();
	}
	private MultyHolder<Integer, Double> classifyToInteger(Double[] arr)
	{
		
		// Input as a row vector, each element scaled by the weight used in learning, so inputs and
		// training rows share one space.
		Matrix Z = new Matrix(1, arr.length, new RealNumber(0.));
		for (int Column = 0; Column < Z.getColumns(); Column++) 
			Z.setElement(0, Column, arr[Column] * ProperWeights[Column]);
		Vector<Double> W = new Vector<Double>();
		for (int i = 0; i < Svd.getSeqLength(); i++) 
		{
			Matrix R = Svd.getR(i);
			MatrixElement S = Svd.getS(i);
			// Coordinate i is Z times the i-th R matrix divided by the i-th singular value, which
			// puts it on the scale of the getL entries it is compared with below.
			Matrix Me = Z.getMultiply(R).getDivided(S);
			Double NewV = Me.getElement(0,0).getRe();
			W.add(NewV);
		}			
		Vector<Double> D = new Vector<Double>();
		// Euclidean distance in shape space from the input to each training vector; e.g.
		// coordinates (0.2,0.1) against (0.5,0.5) give sqrt(0.09+0.16) = 0.5.
		for (int i = 0; i < Svd.getL(0).getLength(); i++)
		{
			double d = 0;
			for (int LNum = 0; LNum < Svd.getSeqLength(); LNum++) 
			{
				double CoordDiff = W.get(LNum)- Svd.getL(LNum).getElement(i).getRe();
				d += Math.pow(CoordDiff, 2.);	
			}
			D.add(Math.sqrt(d));
		}
		Vector<Double> NormD = MathRoutines.getNormalized(D);
		assert MathRoutines.getMin(NormD)>=0 && MathRoutines.getMax(NormD)<=1;
		Double MinD = Double.MAX_VALUE;
		int minI = -1;
		// Each normalized distance in [0,1] is scaled by (1 - beta), so beta 1 drives that
		// vector's distance to 0; the strict comparison keeps the earliest vector on ties.
		for (int i = 0; i < D.size(); i++) 
		{
				double d = NormD.get(i) *(1-VectorBeta[i]); 				
				if (MinD > d) 
				{
					MinD = d;
					minI = i;
				}			
		}
		assert MinD>=0;
		assert minI >= 0 && minI<D.size();
		// A match whose closeness, one less the best distance, is below that vector's level is
		// rejected as -1. Levels default to 0, so nothing is rejected until a level is set.
		if (1 - MinD < VectorLevels[minI])
			minI = -1;
		// The second value is the discounted distance, returned even when the index is -1.
		MultyHolder <Integer, Double> Answer = new MultyHolder<Integer, Double>(minI, MinD);
		return Answer; 
	}

	/**
	 * Maps the best vector to the lowest index that has the same tag.
	 */
	public int classifyToMinInt(Double[] V) 
	{
		return getMinClassNumber(classifyToInt( V));
	}

	public 	MultyHolder <String,Double> classifyToTagFull(Collection <Double> arr) 
	{
		Double [] Arr = arr.toArray(new Double[arr.size()]);
		return classifyToTagFull(Arr);
	}
	
	public MultyHolder <String, Double> classifyToTagFull (Double [] arr)
	{
		MultyHolder<Integer,Double> IntCl = classifyToInteger(arr);
		int NumRes = IntCl.getFirst();		
		// -1 means the match was rejected by a level; it is reported as notDetectedTag together with the
		// distance.
		if(NumRes == -1)
		{
			// The loop only checks, for the assert, that at least one level is positive.
			boolean ExistNotZero = false;
			for(int i=0;i<VectorLevels.length;i++)		
				if(VectorLevels[i]>0)
					ExistNotZero = true;
			assert ExistNotZero;
			return new MultyHolder<String, Double>(notDetectedTag, IntCl.getSecond());
		}
		MultyHolder <String, Double> Answer = new MultyHolder<String, Double>(VectorsTags.get(NumRes),IntCl.getSecond());
		return Answer;
	}
	
	private String classifyToTag(Double[] arr) 
	{
		String Answer = classifyToTagFull(arr).getFirst();
		return Answer;
	}
	
	@Override
	public String getClassTagNotNorm(ArrayList<Double> input)
	{
		Double[] Arr = new Double[input.size()];
		input.toArray(Arr);
		String Answer = classifyToTag(Arr);
		return Answer;
	}

	/**
	 * Votes over several vectors, where exactly one distance must be zero. Distances are scaled by
	 * the largest into [0,1]. Each vector adds its second classifyToTagFull value times (1 -
	 * scaled distance/2) to its tag, and the largest sum wins; e.g. 0.4 at distance 0 adds 0.4,
	 * while 0.6 at scaled distance 1 adds 0.3.
	 */
	public String getClassTag(ArrayList <Vector<Double>> Vectors, ArrayList<Double> Distances)
	{
		if(Vectors.size() != Distances.size())
			throw new IllegalArgumentException();
		if(MathRoutines.getMin(Distances)!=0)
		{
			ArrayList <Double> Ar = new ArrayList <Double> (Distances);
			Collections.sort(Ar);
			throw new IllegalArgumentException(Ar+" ");
		}
		if(MathRoutines.getNumberOfObjects(Distances, 0.)!=1)
			throw new IllegalArgumentException(Distances+"");
		ArrayList <Double> NormDist = new ArrayList<Double>();
		// A single distance must be zero and is kept as is, which avoids dividing 0 by 0.
		if(Distances.size() == 1)
			NormDist = Distances;
		else
		{
			double Max = MathRoutines.getMax(Distances);
			for(Double Dist : Distances)
			{			
				NormDist.add(Dist/Max);
				assert NormDist.get(NormDist.size()-1).doubleValue()<=1 ;
				assert NormDist.get(NormDist.size()-1).doubleValue()>=0 ;
			}
		}
		assert MathRoutines.getMin(NormDist) == 0;
		assert (NormDist.size()==1 && NormDist.get(0).equals(0.)) || (MathRoutines.getMax(NormDist) == 1 && MathRoutines.getMin(NormDist) == 0);
		HashMap<String,ArrayList <MultyHolder<Double,Double>>> toProcess = new HashMap <String, ArrayList <MultyHolder<Double,Double>>>();
		for(int i=0;i<Vectors.size();i++)
		{
			Vector<Double> Vec = Vectors.get(i);
			MultyHolder<String,Double> classRes = this.classifyToTagFull(Vec);
			if(toProcess.get(classRes.getFirst()) == null)
				toProcess.put(classRes.getFirst(), new ArrayList<MultyHolder<Double,Double>>());
			MultyHolder<Double,Double> PandD = new MultyHolder<Double,Double>(classRes.getSecond(), NormDist.get(i));
			toProcess.get(classRes.getFirst()).add(PandD);
		}
		HashMap <String,Double> Votes = new HashMap <String,Double>();
		for(String Tag : toProcess.keySet())
		{
			double Summ = 0;
			for(MultyHolder<Double,Double> PandD : toProcess.get(Tag))
			{
				assert PandD.getFirst()<=1 && PandD.getFirst()>=0;
				assert PandD.getSecond()<=1 && PandD.getSecond()>=0;
				Summ+= PandD.getFirst()*(1.-PandD.getSecond()/2.)  ;
			}
			Votes.put(Tag, Summ);
		}
		
		double MaxProb = MathRoutines.getMax(Votes.values());
		String Answer = null;
		// On equal sums, the tag met last in HashMap order wins, and that order is unspecified.
		for(String Tag : Votes.keySet())
			if(Votes.get(Tag).doubleValue() == MaxProb)
				Answer = Tag;
		assert Answer!=null;
		return Answer;
	}
	
	/**
	 * The downward loop ends on the lowest index with the searched tag, so that index is returned;
	 * -1 passes through unchanged.
	 */
	public int getMinClassNumber(int VectorNumber)
	{
		if(VectorNumber == -1)
			return -1;
		else
		{
			String SearchingTag = VectorsTags.get(VectorNumber);
			int Answer = VectorsTags.size()-1;
			for(int i=VectorsTags.size()-1;i>=0;i--)
				if(VectorsTags.get(i).equals(SearchingTag))
					Answer = i;
			return Answer;
		}
	}

	public int getSizeOfInpVector() 
	{
		// The input size is the length of the first R matrix.
		return Svd.getR(0).getLength();
	}

	public int getSvdPres() 
	{
		return SvdPres;
	}

	/**
	 * Distinct tags, in HashSet order.
	 */
	public Vector<String> getTagsList()
	{
		Vector<String> Answer = new Vector<String>(new HashSet<String>(VectorsTags));
		return Answer;
	}
	public String [] getVectorsTags()
	{
		String [] Answer = new String [VectorsTags.size()];
		VectorsTags.toArray(Answer);
		return Answer;
	}

	@Override
	public void learnNotNorm(ArrayList<TrainingElem> NotNormTrainD)
	{
		// Default weights of 1.0 are created from the first element's size, and weights set
		// earlier must match that size.
		if(ProperWeights == null)
			setDefaultProperWeights(NotNormTrainD.get(0).Input.size());
		else if(NotNormTrainD.get(0).Input.size()!=this.ProperWeights.length)
			throw new IllegalArgumentException();		
		Matrix A = new Matrix(NotNormTrainD.size(), NotNormTrainD.get(0).getAsVector().size(),new RealNumber(0.));
		for (int i = 0; i < A.getRows(); i++)
			for (int j = 0; j < A.getColumns(); j++)
				A.setElement(i, j, NotNormTrainD.get(i).getAsVector().get(j) * ProperWeights[j]);
		Svd = new SVD(A, SvdPres, svdEpsilon);
		IORoutines.printToConsole("Singular values are ", Svd.getAllS());
		// This only warns: a tiny last singular value makes the division in classifyToInteger give
		// large coordinates.
		double lastAbs = Svd.getAllS().lastElement().getAbs();
		if(lastAbs<Svd.getEpsilon())
		{		
			IORoutines.printToConsole("Warining: last singular value is too small: ",lastAbs);
		}		
		// Resets every beta and level to 0, discarding any values set before.
		setDefaultParams();
		String [] Tags = new String[NotNormTrainD.size()];
		for(int i=0;i<Tags.length;i++)
			Tags[i] = NotNormTrainD.get(i).getTag();
		// A new teaching replaces the tags of the old one
		VectorsTags = null;
		setVectorsTags(Tags);
		IORoutines.printToConsole("IC teaching", "done");
	}

	/**
	 * Beta goes only to the first vector with this tag, while setLevelToClass sets every vector
	 * with the tag.
	 */
	public void setBetaToClass(String Tag, double Beta)
	{
		if(Beta<0 || Beta>1)
			throw new IllegalArgumentException("Beta are not in bounds");
		int TagNum = VectorsTags.indexOf(Tag);
		if(TagNum<0)
			throw new IllegalArgumentException();
		VectorBeta[TagNum] = Beta;
		IORoutines.printToConsole("Set weight "+Beta +" to class", VectorsTags.get(TagNum));
	}	

	public void setDefaultParams()
	{
		VectorBeta = new Double[Svd.getL(0).getLength()];
		VectorLevels = new Double[Svd.getL(0).getLength()];
		for(int i=0;i<VectorBeta.length;i++)
		{
			VectorBeta[i] = 0.;
			VectorLevels[i] = 0.;
		}
	}
	
	public void setLevelToClass(String Tag, Double Level)
	{
		if(Level<0 || Level>1)
			throw new IllegalArgumentException("Levels are not in bounds");
		for(int i=0;i<VectorsTags.size();i++)
		{
			if(VectorsTags.get(i).equals(Tag))
				VectorLevels[i] = Level;
		}
	}
	
	/**
	 * Works only when no tags are set yet; learnNotNorm clears them before calling this.
	 */
	public void setVectorsTags(String[] newVectorsTags) 
	{
		if(VectorsTags != null)
			throw new IllegalArgumentException("Tags can be set only once");
		VectorsTags = new ArrayList <String>();
		VectorsTags.addAll(Arrays.asList(newVectorsTags));
	}
	/**
	 * The caller's array itself is stored, so later changes to it change the weighting.
	 */
	public  void setPropsWeights( Double [] PropWeights )
	{
		if(ProperWeights != null)
			throw new IllegalArgumentException("Weights can be set only once");
		if(MathRoutines.getMin(PropWeights)<0 || MathRoutines.getMax(PropWeights)>1)
			throw new IllegalArgumentException("Wrong weights");		
		if(isTeached())
			throw new IllegalArgumentException("Classificator is already teached.");
		ProperWeights = PropWeights;
	}

	
	/**
	 * Usable only after default weights exist and before learning.
	 */
	public void setWeightToProperty(int PropertyNum, double Weight)
	{
		if(Weight<0 || Weight>1)
			throw new IllegalArgumentException("Wrong weight");
		if(isTeached())
			throw new IllegalArgumentException("Classificator is already teached.");
		if(ProperWeights == null)
			throw new IllegalArgumentException("Number of properties is not known: set default weights first.");
		ProperWeights[PropertyNum] = Weight;
	}
	public void setDefaultProperWeights(int Size)
	{
		ProperWeights = new Double[Size];
		for(int i=0;i<ProperWeights.length;i++)
			ProperWeights[i] = 1.0;
		IORoutines.printToConsole("Set default weights of properties");
	}
	public boolean isTeached()
	{
		return Svd != null;
	}
	
	/**
	 * Each training vector becomes a point with its tag and SvdPres coordinates, taken as absolute
	 * values of the getL entries.
	 */
	public ArrayList <TrainingElem> getElementsOfShapeSpace()
	{
		if(!isTeached())
			throw new IllegalArgumentException();
		ArrayList<TrainingElem> Answer = new ArrayList<TrainingElem>();
		int SSDim = Svd.getSeqLength();
		for(int PointNum = 0; PointNum<Svd.getL(0).getLength();PointNum++)
			Answer.add(new TrainingElem(new ArrayList<Double>(), getVectorsTags()[PointNum]));
		for(int CoordNum = 0; CoordNum<SSDim;CoordNum++)
		{
			for(int PointNum = 0; PointNum<Svd.getL(0).getLength();PointNum++)
			{
				TrainingElem Point= Answer.get(PointNum);
				// getAsVector returns the point's own list, so adding fills the point in place.
				Point.getAsVector().add(Svd.getL(CoordNum).getElement(PointNum).getAbs());
				Answer.set(PointNum, Point);
			}
		}		
		return Answer;
	}
	public SVD getSvd()
	{
		return Svd;
	}


}
