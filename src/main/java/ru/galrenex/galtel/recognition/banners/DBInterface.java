/*
 * Loads users, their categories, clicks and actions from five text files under a path prefix into
 * a list where id n sits at index n-1, then builds per-property probability tables that predict
 * each user's class tag. The constructor must finish before any other call, since every method
 * reads the Users list. calcAllP fills the probability tables once, on first use by prediction or
 * density queries, and never rebuilds them. Prediction, error rate, bias search, per-class
 * listings and property quality all reuse those cached tables and each user's training vector.
 */
package ru.galrenex.galtel.recognition.banners;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.galrenex.galtel.recognition.banners.User.ActionState;
import ru.galrenex.galtel.recognition.banners.User.ClassTagType;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.TextRoutines;

public class DBInterface {
	
	private final String users_file = "users.txt";
	private final String users_cats_file = "users_cats.txt";
	private final String categories_file = "cats.txt";
	private final String users_clicks_file = "users_clicks.txt";
	private final String users_actions_file = "users_actions.txt";
	/**
	 * Users whose getTime is at or below this value have any still UNKNOWN click or action state
	 * set to NO in the constructor.
	 */
	private final long timeTreshold = 1270015200;
	
	/**
	 * Index i holds the user whose id is i+1; the constructor enforces this while loading.
	 */
	private ArrayList<User> Users;	
	private ArrayList<Category> Categories;
	
	/**
	 * Stays -1 until the constructor takes the largest category key found over all users.
	 */
	private int MaxCategoryNum = -1;
	
	/**
	 * Per property, the share of labelled users with a value there whose tag is YES; apPNoAction
	 * holds the NO share of the same users.
	 */
	private double[] apPAction;
	private double[] apPNoAction;
	/**
	 * Per property, a map from each observed value to its normalized frequency among YES users;
	 * condPNoClick does the same for NO users.
	 */
	private ArrayList<HashMap<Double,Double>> condPClick;
	private ArrayList<HashMap<Double,Double>> condPNoClick;
		
	public DBInterface(String Path){
		
		Users = new ArrayList<User>();
		Categories = new ArrayList<Category>();
		
		long BeginTime = System.currentTimeMillis();
		
		IORoutines.printToConsole("Loading of file",users_file);
		
		// An IOException is only printed and loading goes on, so a missing file skips its step,
		// while a malformed line throws and stops the constructor.
		try (BufferedReader in = new BufferedReader(new FileReader(Path + users_file))) {
			
			String str;
			
			while ((str = in.readLine()) != null) {
			

				// Each line holds five integers, the user id and then the four fields passed to
				// the User constructor.
				int[] line = TextRoutines.toIntArray(str);
				
				if (line.length != 5) throw new IllegalArgumentException("Wrong record length in input data");
				
				User Us = new User(line[1],line[2],line[3],line[4]);
				
				Users.add(Us);
				
				// Checked after the add, so line n must carry id n; getUserById relies on this
				// ordering.
				if (Users.size() != line[0]) throw new IllegalArgumentException("Wrong user id in input data");
			}
			
			in.close();
		}
		catch (IOException e) {
			System.err.print("Exception while reading file");
		};
	
		IORoutines.printToConsole("Loading of file",users_cats_file);
		
		try (BufferedReader in = new BufferedReader(new FileReader(Path + users_cats_file))) {
			
			String str;
			
			while ((str = in.readLine()) != null) {
			
                int[] line = TextRoutines.toIntArray(str);
				
                if (line.length != 3) throw new IllegalArgumentException("Wrong record length in input data");
                
                int UserId = line[0];
                
                // Ids outside 1..user count make getUserById throw IndexOutOfBoundsException.
                getUserById(UserId).setCategories(line[1], line[2]);
			}
			
			in.close();
		}
		catch (IOException e) {
			System.err.print("Exception while reading file");
		};
		
		IORoutines.printToConsole("Loading of file",categories_file);
		
		try (BufferedReader in = new BufferedReader(new FileReader(Path + categories_file))) {
			
			String str;
			
			while ((str = in.readLine()) != null) {
			
                Double[] line = TextRoutines.toDoubleArray(str);
				
                if (line.length != 5) throw new IllegalArgumentException("Wrong record length in input data");
                
                // The first three numbers are rounded with Math.round, the last two are passed as
                // read.
                Category Cat = new Category(Math.round(line[0]), Math.round(line[1]), Math.round(line[2]), line[3], line[4]);
                
                Categories.add(Cat);
			}
			
			in.close();
		}
		catch (IOException e) {
			System.err.print("Exception while reading file");
		};

		IORoutines.printToConsole("Loading of file",users_clicks_file);
		
		try (BufferedReader in = new BufferedReader(new FileReader(Path + users_clicks_file))) {
			
			String str;
			
			while ((str = in.readLine()) != null) {
			
                int[] line = TextRoutines.toIntArray(str);
				
                if (line.length != 1) throw new IllegalArgumentException("Wrong record length in input data");
                
                // Every id listed here gets click state YES; users not listed stay UNKNOWN until
                // the threshold pass below.
                getUserById(line[0]).setClickState(ActionState.YES);
			}
			
			in.close();
		}
		catch (IOException e) {
			System.err.print("Exception while reading file");
		};
		
		IORoutines.printToConsole("Loading of file",users_actions_file);
		
		try (BufferedReader in = new BufferedReader(new FileReader(Path + users_actions_file))) {
			
			String str;
			
			while ((str = in.readLine()) != null) {
			
                int[] line = TextRoutines.toIntArray(str);
				
                if (line.length != 1) throw new IllegalArgumentException("Wrong record length in input data");
                
                getUserById(line[0]).setMakeAction(ActionState.YES);
			}
			
			in.close();
		}
		catch (IOException e) {
			System.err.print("Exception while reading file");
		};	
		
		
		
		// Only users after the time threshold can keep an UNKNOWN state; older unmarked users
		// count as NO.
		for (User Us: Users)
			if (Us.getTime() <= timeTreshold){
				if (Us.getClickState().equals(ActionState.UNKNOWN)) Us.setClickState(ActionState.NO);	
				if (Us.getMakeAction().equals(ActionState.UNKNOWN)) Us.setMakeAction(ActionState.NO);
			}
		
		IORoutines.printToConsole("Set consistence state");
		
		
		
		
		int MinCategoryNum = Integer.MAX_VALUE;
		
		for (User Us: Users){
			HashMap<Integer,Integer> Cats = Us.getCategoriesInfo();
			// Collections.max throws on an empty key set, so every user needs at least one
			// category.
			MinCategoryNum = Math.min(MinCategoryNum, MathRoutines.getMin(Cats.keySet()));
			MaxCategoryNum = Math.max(MaxCategoryNum, Collections.max(Cats.keySet()));
		}
		
		// Every user receives the same global maximum, which keeps all training vectors the same
		// length.
		for (User Us: Users) Us.setMaxCatNum(MaxCategoryNum);
		
		IORoutines.printToConsole("Min category number is",MinCategoryNum);		
		IORoutines.printToConsole("Max category number is",MaxCategoryNum);
		
		// Category numbering must start at 1, otherwise loading fails after everything has been
		// read.
		if (MinCategoryNum != 1) throw new IllegalArgumentException("Min category num is not 1");	

		IORoutines.printToConsole("Length of properties vector will be",getLengthOfPropsVector());
		IORoutines.printToConsole("Number of users in database is ",Users.size());
		
		IORoutines.printToConsole("Database loading");
		IORoutines.printTime(BeginTime);
	}
	
	public int getLengthOfPropsVector(){
		// Takes the length from the first user, so it needs at least one loaded user and assumes
		// all vectors match in length.
		return Users.get(0).getAsTrainingElem().getAsVector().size();
	}
	
	public User getUserById(int id){
		return Users.get(id-1);
	}
	
	public long getTimeTreshold(){
		return timeTreshold;
	}
	
	public int getMaxCategoryNum(){
		return MaxCategoryNum;
	}
	
	/**
	 * Returns 1-based user ids, matching getUserById.
	 */
	public ArrayList<Integer> getByValuesMask(PropsMask Mask){
		ArrayList<Integer> Answer = new ArrayList<Integer>();
		
		for (int i=0;i<Users.size();i++)
			if (Users.get(i).maskCheck(Mask))
				Answer.add(i+1);
			
		return Answer;
	}
	
	public ArrayList<Integer> getByActionState(ActionState Cl){
		ArrayList<Integer> Answer = new ArrayList<Integer>();
		
		for (int i=0;i<Users.size();i++)
			if (Users.get(i).getClassTag().equals(Cl))
				Answer.add(i+1);
			
		return Answer;
	}
	
	public PropsMask getCommonPropsMask(ArrayList<Integer> IDs){
		
		// Starts from the first id's mask and intersects all masks including that one again; IDs
		// must not be empty.
		PropsMask Pm = getUserById(IDs.get(0)).getMask();
		
		for (Integer Id: IDs)
			Pm = Pm.getIntersection(getUserById(Id).getMask());
		
		return Pm;
	}
	
	
	/**
	 * Counts, per position, labelled users with a non-null value by tag, then divides by the
	 * number of labelled users defined there. Example: a position defined for 10 labelled users, 4
	 * of them YES, gives 0.4 and 0.6. A position defined for no labelled user gives 0/0, which is
	 * NaN.
	 */
	private void calcP(){
		
		apPAction = new double[getLengthOfPropsVector()];
		apPNoAction = new double[getLengthOfPropsVector()];
		
		// false excludes UNKNOWN users, matching the skip inside the loop so the denominators
		// count the same users.
		long[] DefPr = getNumberOfDefinedProps(false);
		
		for (User Us: Users){
			
			if (Us.getClassTag().equals(ActionState.UNKNOWN)) continue;
			
			List<Double> Input = Us.getAsTrainingElem().getAsVector();  
			
			for (int i=0;i<Input.size();i++)
				if (Input.get(i) != null){
					
					if (Us.getClassTag().equals(ActionState.YES)) apPAction[i] += 1;
					else
					if (Us.getClassTag().equals(ActionState.NO)) apPNoAction[i] += 1;
					else assert(false);
				}
		}
		
		for (int i=0;i<apPAction.length; i++){
			apPAction[i] = apPAction[i] / DefPr[i];
			apPNoAction[i] = apPNoAction[i] / DefPr[i];
			
			assert (MathRoutines.isInBounds(0, 1, apPAction[i]));
			assert (MathRoutines.isInBounds(0, 1, apPNoAction[i]));
			
		}
	}
	
	private void calcConditionalProbability(){
		
		condPClick = new ArrayList<HashMap<Double,Double>>();
		condPNoClick = new ArrayList<HashMap<Double,Double>>();
		
		int NumberOfProps = getLengthOfPropsVector();
		
		for (int i=0;i<NumberOfProps;i++){
			condPClick.add(new HashMap<Double,Double>());
			condPNoClick.add(new HashMap<Double,Double>());
		}
		
		// First pass counts occurrences of each value per position and tag; the second pass turns
		// the counts into fractions.
		for (User Us: Users){

			List<Double> Input = Us.getAsTrainingElem().getAsVector(); 
			
			if (Us.getClassTag().equals(ActionState.UNKNOWN)) continue;
			
			for (int i=0;i<Input.size();i++){
				
				if (Input.get(i) != null){
					
					HashMap<Double,Double> PC = null;
					if (Us.getClassTag().equals(ActionState.YES)) PC = condPClick.get(i);
					if (Us.getClassTag().equals(ActionState.NO)) PC = condPNoClick.get(i);
				
					if (PC.get(Input.get(i)) == null)
						PC.put(Input.get(i),0.);
					
					PC.put(Input.get(i),PC.get(Input.get(i))+1);
				}	
			}
			
			assert(!Us.getClassTag().equals(ActionState.UNKNOWN));
		}
		
		
		for (int i=0;i<NumberOfProps;i++){
			
			
			HashMap<Double,Double> P = condPClick.get(i);
			// A position with no observed value for a class stops the calculation, with the index
			// as message.
			if (P.isEmpty()) throw new IllegalArgumentException(""+i);
			
			// With assertions enabled, the check at the end of this method requires each
			// normalized map to sum to within 0.00001 of 1.
			double Summ = MathRoutines.getInterpolatedSumm(P);
			
			// Overwriting values of existing keys while iterating keySet changes no map structure,
			// so the iteration stays valid.
			for (Double Val: P.keySet())
				condPClick.get(i).put(Val, P.get(Val) / Summ);
			
			
			
			P = condPNoClick.get(i); 
			if (P.isEmpty()) throw new IllegalArgumentException(""+i);
			
			Summ = MathRoutines.getInterpolatedSumm(P);
			
						
			for (Double Val: P.keySet())
				condPNoClick.get(i).put(Val, P.get(Val) / Summ);
			
		}
		
		for (int i=0;i<NumberOfProps;i++){
			for (Double Val: condPClick.get(i).keySet())
				assert(MathRoutines.isInBounds(0, 1, condPClick.get(i).get(Val)));
			
			for (Double Val: condPNoClick.get(i).keySet())
				assert(MathRoutines.isInBounds(0, 1, condPNoClick.get(i).get(Val)));
		}
		
		
		for (int i=0;i<NumberOfProps;i++){
			double Summ = MathRoutines.getSumm(condPClick.get(i).values());
			
			assert (MathRoutines.isInBounds(0.99999, 1.00001, Summ)) : Summ;
			
			Summ = MathRoutines.getSumm(condPNoClick.get(i).values());
			
			assert (MathRoutines.isInBounds(0.99999, 1.00001, Summ)) : Summ;
		}
		
	}
	
	/**
	 * Guards calcAllP so the tables are built only once; tag type or mask changes made afterwards
	 * do not reach them.
	 */
	boolean PropsAreCalc = false;
	
	public void calcAllP(){
		if (!PropsAreCalc){
			calcP();
			calcConditionalProbability();
			PropsAreCalc = true;
			IORoutines.printToConsole("Calculation of conditional probabilites");
		}
	}
	
	/**
	 * Returns the stored frequency for an exact value match, otherwise interpolates linearly
	 * between the nearest observed values on each side. Example: stored 1.0→0.2 and 3.0→0.6, query
	 * 2.0 gives k=0.2, b=0, result 0.4. A query outside the observed range has a neighbour on one
	 * side only and yields 0.
	 */
	private double getPxCond(ActionState Cl, int PropNum, double PropVal){
						
		HashMap<Double,Double> MapToWork = null;
		
		if (Cl.equals(ActionState.UNKNOWN)) throw new IllegalArgumentException();
		if (Cl.equals(ActionState.YES)) MapToWork = condPClick.get(PropNum);
		if (Cl.equals(ActionState.NO)) MapToWork = condPNoClick.get(PropNum);	
		
		Double Answer = MapToWork.get(PropVal);
		if (Answer == null){
		
			ArrayList<Double> SortedXs = new ArrayList<Double>(MapToWork.keySet());
			Collections.sort(SortedXs);
			
			Double xLeft = null;
			Double xRight = null;
			
			// Ascending scan keeps the last smaller key, which is the largest key below PropVal.
			for (int i=0; i < SortedXs.size();i++){
				double Current = SortedXs.get(i);
				if (Current < PropVal) xLeft = Current;
			}
			
			// Descending scan keeps the last greater key, which is the smallest key above PropVal.
			for (int i=SortedXs.size()-1;i >= 0;i--){
				double Current = SortedXs.get(i);
				if (Current > PropVal) xRight = Current;
			}
			
			assert(!((xLeft == null) && (xRight == null)));
			
			if (xLeft == null) xLeft = xRight;
			if (xRight == null) xRight = xLeft;
			
			assert(xLeft <= xRight);
			
			if (xRight.equals(xLeft)) Answer = 0.;
			else{
			
				// Which positions are non-metric is read from user 1's list; such a position
				// cannot be interpolated between two neighbours.
				if (getUserById(1).getNumbersOfNonMetricProps().contains(PropNum))
					throw new IllegalArgumentException("Non-metric property cannot be interpolated!");
				
				assert (!(xRight.equals(xLeft)));
				
				Double yLeft = MapToWork.get(xLeft);
				Double yRight = MapToWork.get(xRight);
				
				assert ((yLeft != null) && (yRight != null));
				
				double k = (yLeft - yRight) / (xLeft - xRight);
				
				double b = yLeft - k * xLeft;
				
				Answer = k*PropVal+b;
				
				assert(Answer >= Math.min(yLeft, yRight) && Answer <= Math.max(yLeft, yRight)) :
					Answer + " " + Math.min(yLeft, yRight) + " " + Math.max(yLeft, yRight);
			}
		}
		
		
		return Answer;
	}
	
	/**
	 * Multiplies the class share at the position by the conditional frequency of the value.
	 * Example: 0.4 times 0.25 gives 0.1.
	 */
	private double getP(ActionState Cl, int PropertyNum, double PropertyVal){
		
		double P = -1;
		
		switch (Cl){
			case YES: P = apPAction[PropertyNum]; break;
			case NO: P = apPNoAction[PropertyNum]; break;
			default : throw new IllegalArgumentException();			
		};
		
		assert(P>=0.);
		
		P *= getPxCond(Cl,PropertyNum,PropertyVal);
		
		assert (MathRoutines.isInBounds(0, 1, P));
		
		return P;
	}
	
	/**
	 * Bias must lie in [-1, 1] and at least one vector element must be non-null. For each defined
	 * position the YES score minus the NO score is added, the total is divided by the full vector
	 * length including null positions, and the bias is added. Example: four positions, two
	 * defined, contributions 0.05 and -0.04, give 0.01/4=0.0025; with bias -0.01 the result is
	 * -0.0075, so NO. Exactly zero yields UNKNOWN.
	 */
	public ActionState getPredictClickState(User toPredict, double Bias){
		
		if (!MathRoutines.isInBounds(-1, 1, Bias)) throw new IllegalArgumentException();
		
		List<Double> Input = toPredict.getAsTrainingElem().getAsVector();
		
		int NumberOfNulls = 0;
		for (Double El: Input) if (El == null) NumberOfNulls ++; 
		if (NumberOfNulls == Input.size()) throw new IllegalArgumentException("Nothig to classify");
		
		calcAllP();
		
		int NumberOfProps = getLengthOfPropsVector();
		
		
		double VotesToYes = 0;
		
		for (int i=0;i<NumberOfProps;i++){
			
			Double xVal = Input.get(i);
			
			if (xVal == null) continue;
			
			double PCl = getP(User.ActionState.YES,i,xVal);
			double PNoCl = getP(User.ActionState.NO,i,xVal);
			
			VotesToYes = VotesToYes + PCl - PNoCl;
		}
		
		VotesToYes = VotesToYes / (NumberOfProps);
		
		assert(MathRoutines.isInBounds(-1, 1, VotesToYes));
		
		VotesToYes = VotesToYes + Bias;
		
		if (VotesToYes > 0) return ActionState.YES;
		if (VotesToYes < 0) return ActionState.NO;
		
		assert(VotesToYes == 0);
		
		return ActionState.UNKNOWN;
	}
	
	/**
	 * Counts non-null entries per position, with UNKNOWN users only when UseUnknownClicks is true.
	 */
	public long[] getNumberOfDefinedProps(boolean UseUnknownClicks){
		long[] Answer = new long[getLengthOfPropsVector()];
		
		for (User Us: Users){
			
			if (!UseUnknownClicks && (Us.getClassTag().equals(ActionState.UNKNOWN))) continue;
			
			List<Double> Input = Us.getAsTrainingElem().getAsVector();  
			
			for (int i=0;i<Input.size();i++)
				if (Input.get(i) != null) Answer[i]++;
				
		}
		
		return Answer;	
	}
	public int getTotalNumberOfUsers(){
		return Users.size();
	}
	
	/**
	 * Fraction of labelled users whose prediction differs from their tag; an UNKNOWN prediction
	 * counts as an error. Without labelled users the result is 0/0, which is NaN.
	 */
	public double getErrorsPersent(double Bias){
		
		long BeginTime = System.currentTimeMillis();
		
		long Errors = 0;
		
		for (User Us: Users){
			if (Us.getClassTag().equals(ActionState.UNKNOWN)) continue;
			
			ActionState Predict = getPredictClickState(Us,Bias);
			
			if (!Predict.equals(Us.getClassTag()))
				Errors++;
		}
		
		long Denom = getTotalNumberOfUsers() - getByActionState(ActionState.UNKNOWN).size();
		
		double Answer =  (double) Errors / (double) Denom;
		
		IORoutines.printTime(BeginTime);
		
		return Answer;
	}
	
	/**
	 * UnkownMask true predicts only unlabelled users, false only labelled ones. The counters grow
	 * only for YES or NO tags, so with UnkownMask true both ratios are 0/0, which is NaN, and only
	 * the raw lines carry predictions. All lines are written to FileName.
	 */
	public void classifyAll(String FileName, double Bias, boolean UnkownMask, boolean PrintRaw){
		long BeginTime = System.currentTimeMillis();
		
		List<String> Strings = new ArrayList<String>();
		
		int NumberOfClick = 0;
		int NumberOfNoClick = 0;
		
		int NumberOfEqsClick = 0;
		int NumberOfEqsNoClick = 0;
		
		int TotalUsers = getTotalNumberOfUsers();
		for (int ID = 1; ID<=TotalUsers; ID++){
		
			User Us = getUserById(ID);
			
			// Exactly one of the two branches matches each user, depending on the flag.
			if ((UnkownMask && Us.getClassTag().equals(ActionState.UNKNOWN)) || (!UnkownMask && !Us.getClassTag().equals(ActionState.UNKNOWN))){
			
				ActionState Predict = getPredictClickState(Us,Bias);
			
				if (PrintRaw) Strings.add("User ID:" + ID + ". Class tag from DB is: " + Us.getClassTag() + ". Calculated class tag is: " +Predict);
				
				if (Us.getClassTag().equals(ActionState.YES)){
					NumberOfClick++;
					if (Predict.equals(ActionState.YES)) NumberOfEqsClick++;
				}
				
				if (Us.getClassTag().equals(ActionState.NO)){
					NumberOfNoClick++;
					if (Predict.equals(ActionState.NO)) NumberOfEqsNoClick++;
				}
			}
		}
		
		double EqC = (double)NumberOfEqsClick 	/(double)NumberOfClick;
		double EqNoC = (double)NumberOfEqsNoClick 	/(double)NumberOfNoClick;
		
		Strings.add("Number of users, that click in training data is " + NumberOfClick);
		Strings.add("Number of users, that NOT click in training data is " + NumberOfNoClick);
		Strings.add("Number of users, when both click in training data is " + NumberOfEqsClick);
		Strings.add("Number of users, when both NOT click in training data is " + NumberOfEqsNoClick);
		
		Strings.add("Part of equals, when both click is " + EqC);
		Strings.add("Part of equals, when both NOT click is " + EqNoC);
		Strings.add("Bias set to: " + Bias);
		
		Strings.add("Class tag type is: " + getClassTagType());
		
		IORoutines.saveToTextFile(Strings, FileName);
		IORoutines.printTime(BeginTime);
	}
	
	public ClassTagType getClassTagType(){
		return Users.get(0).getClassTagType();
	}
	
	public double getPercentOfNulls(){
		long NumOfNulls = 0;
		
		for (User Us: Users){
			List<Double> Input = Us.getAsTrainingElem().getAsVector();
			for (Double D: Input) if (D == null) NumOfNulls++;
		}
		
		// Nulls over all users divided by users times vector length, counting every user whatever
		// the tag.
		return (double) NumOfNulls / (double)(getTotalNumberOfUsers() * getLengthOfPropsVector());
	}
	
	
	/**
	 * Steps the bias from Min by BiasDelta up to Max. It picks the bias whose share of YES
	 * predictions among unlabelled users comes closest to the YES share among labelled users.
	 * Example: Min -0.1, Max 0.1, delta 0.05 tries five biases, subject to floating rounding of
	 * the bound. Each bias tried must lie in [-1, 1] or prediction throws.
	 */
	public double getOptimalBias(double BiasDelta, double Min, double Max){
		
		if (Max < Min) throw new IllegalArgumentException();
		
		long BeginTime = System.currentTimeMillis();

		int UsersThatClick = getByActionState(ActionState.YES).size();
		int UsersThatNoClick = getByActionState(ActionState.NO).size();
		
		int UsersThatWeKnow = UsersThatClick + UsersThatNoClick;
		
		double rightPartThatClick = (double)UsersThatClick / (double)UsersThatWeKnow;
		
		if (rightPartThatClick <= 0) throw new IllegalArgumentException();
		
		IORoutines.printToConsole("Right part of users, that make action: ", rightPartThatClick);
		
		
		int UsersThatUnknown = getByActionState(ActionState.UNKNOWN).size();
		
		
		double OptimalBias = -100.;
		// Starts above any possible difference in [0, 1], so the first tried bias always replaces
		// -100 unless the share is NaN from zero unlabelled users.
		double MinDiff = 2;
		
		for (int i = 0; i <= (Max - Min) / BiasDelta; i++){
			
			double Bias = i * BiasDelta + Min;
			
			assert (Bias >= Min && Bias <= Max) : Bias + " " + Min + " " + Max; 
			
			int CurrentNumOfClick = 0;
						
			for (User Us: Users){
				if (Us.getClassTag().equals(ActionState.UNKNOWN))
					if (getPredictClickState(Us, Bias).equals(ActionState.YES)) CurrentNumOfClick ++;
			}
			
			double currentPartThatClick = (double)CurrentNumOfClick / (double) UsersThatUnknown;
			
			
			double currentDiff = Math.abs(currentPartThatClick - rightPartThatClick);
			
			assert(MathRoutines.isInBounds(0, 1, currentDiff));
			
			// Strict comparison keeps the earliest, lowest bias among equally good ones.
			if (MinDiff > currentDiff){
				MinDiff = currentDiff;
				OptimalBias = Bias;
			}
		}
		
		assert(MathRoutines.isInBounds(-1, 1, OptimalBias));
		
		IORoutines.printToConsole("Optmal bias is",OptimalBias);
		IORoutines.printTime(BeginTime);
		
		return OptimalBias;
	}
	
	/**
	 * Returns the cached map itself, so changes by a caller alter later predictions.
	 */
	public HashMap<Double,Double> getProbabilityDensity(ActionState Cl, int NumberOfProperty){
		calcAllP();
		
		switch (Cl){
			case YES: return condPClick.get(NumberOfProperty);
			case NO: return condPNoClick.get(NumberOfProperty);
			default : throw new IllegalArgumentException();			
		}
	}
	
	/**
	 * Runs over the sorted union of values seen in either class and scores each value with getP.
	 * The sign of the YES minus NO difference plus Bias picks a side: the winning class
	 * probability goes to alonePart and the other to commonPart. Both values are added to leftSumm
	 * for a negative sign or rightSumm for a positive one. A zero difference adds PCl to both
	 * parts and 2*PCl to both sums. Returns alonePart, commonPart, leftSumm, rightSumm in that
	 * order.
	 */
	public ArrayList<Double> getPropertyQuality(int NumberOfProperty, double Bias){
		        
        Set<Double> Click = getProbabilityDensity(ActionState.YES,NumberOfProperty).keySet();
        Set<Double> NoClick = getProbabilityDensity(ActionState.NO,NumberOfProperty).keySet();
        
        HashSet<Double> AllKeys = new HashSet<Double>();
        AllKeys.addAll(Click);
        AllKeys.addAll(NoClick);
        
        ArrayList<Double> SortedKeys = new ArrayList<Double>();
        SortedKeys.addAll(AllKeys);
         
        assert(!SortedKeys.isEmpty());
        
        Collections.sort(SortedKeys);
        
        
        double commonPart = 0.;
        double alonePart = 0.;
        
        double leftSumm = 0.;
        double rightSumm = 0.;
        
        for (Double key: SortedKeys){
        	
        	// A value seen only in the other class is interpolated or yields 0 through getPxCond,
        	// and can throw for a non-metric position.
        	double PCl = getP(ActionState.YES,NumberOfProperty,key);
    		double PNoCl = getP(ActionState.NO,NumberOfProperty,key);
    		
    		double CurrentDiff = PCl - PNoCl;
    		
    		CurrentDiff += Bias;
    		
    		if (CurrentDiff < 0){
    			commonPart += PCl;
    			alonePart += PNoCl;
    			leftSumm += PNoCl + PCl;
    		};
    		
    		if (CurrentDiff > 0){
    			commonPart += PNoCl;
    			alonePart += PCl;
    			rightSumm += PNoCl + PCl;
    		}
    		
    		if (CurrentDiff == 0){
    			commonPart += PCl;
    			alonePart += PCl;
    			rightSumm += PCl * 2;
    			leftSumm += PCl * 2;
    		}
    		
        }
        
        
        assert(MathRoutines.isInBounds(0, 1, commonPart)) : commonPart;
        assert(MathRoutines.isInBounds(0, 2, alonePart)) : alonePart;
        assert(MathRoutines.isInBounds(0.99999, 2, commonPart + alonePart)) : commonPart + alonePart; 
        assert(MathRoutines.isInBounds(0, 2, leftSumm)) : leftSumm;
        assert(MathRoutines.isInBounds(0, 2, rightSumm)) : rightSumm;
        
        ArrayList<Double> Answer = new ArrayList<Double>();
        Answer.add(alonePart);
        Answer.add(commonPart);
        Answer.add(leftSumm);
        Answer.add(rightSumm);
        
        return Answer;
	}
	
	/**
	 * Pushes the tag type to every user; the first user's setting is what getClassTagType reports.
	 */
	public void setClassTagType(ClassTagType classTag){
		for (User Us: Users)
			Us.setClassTagType(classTag);
	}
	
	public void setVectorPropsMask(PropsMask Pm){
		for (User Us: Users)
			Us.setVectorValuesMask(Pm);
	}
	
	/**
	 * Marks positions where some YES user has a value and, separately, where some NO user has one,
	 * then returns getIntersection of the two masks; UNKNOWN users mark nothing.
	 */
	public PropsMask getByClassTag(){
		PropsMask PmOfYes = new PropsMask(getLengthOfPropsVector());
		PropsMask PmOfNo = new PropsMask(getLengthOfPropsVector());
		
		for (User Us: Users){
			List<Double> Vec = Us.getAsTrainingElem().getAsVector();
			for (int i=0;i<Vec.size();i++){
				Double Elem = Vec.get(i);
				
				if (Elem != null){
					if (Us.getClassTag().equals(ActionState.YES)) PmOfYes.setValueState(i, true);
					if (Us.getClassTag().equals(ActionState.NO)) PmOfNo.setValueState(i, true);
				}
			}
		}
		return PmOfYes.getIntersection(PmOfNo);
	}
	

}
