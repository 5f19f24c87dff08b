/*
 * Holds an image split into segments, each a GroupOfPixels stored in a list whose position serves
 * as the segment number. A group is built empty, from a given list, as a copy, or by sending each
 * pixel of one GroupOfPixels to the segment a SplittingRule names. The other methods either join
 * segments back into one GroupOfPixels, filled with the original brightness, the segment number or
 * a per-segment value, or compute per-segment statistics in maps keyed by that number. The
 * neighbour and hole methods both start from the number-filled image, so they rely on list
 * positions staying fixed while they run.
 */
package ru.galrenex.galtel.recognition.core;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.galrenex.galtel.recognition.classificators.Classificator;
import ru.galrenex.galtel.recognition.classificators.TrainingElem;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.PixelComparator;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;

/*
 * Разбиение изображения на сегменты, каждый из которых хранится как GroupOfPixels.
 */

public class GroupOfSegments extends SplittingRule implements Iterable<GroupOfPixels>{

	private ArrayList<GroupOfPixels> decomp;
	
	
	public GroupOfSegments(){
		decomp = new ArrayList<GroupOfPixels>();
	}
	
	/**
	 * Stores the given list itself, so later changes to that list show up here.
	 */
	public GroupOfSegments(ArrayList<GroupOfPixels> Segments){
		decomp = Segments;
	}
	
	/**
	 * Builds a new GroupOfPixels from each segment instead of reusing the segment object, so
	 * methods that change segments can work on this copy.
	 */
	public GroupOfSegments(GroupOfSegments initial){
		decomp = new ArrayList<GroupOfPixels>();
		for(GroupOfPixels gp : initial){
			decomp.add(new GroupOfPixels(gp));
		}
		assert(this.equals(initial));
	}
	
	/**
	 * getSegmentNum must return a value in [0, getNumberOfSegments()) for every pixel of S, or
	 * ArrayList.get throws; segments the rule names but no pixel reaches stay empty.
	 */
	public GroupOfSegments(GroupOfPixels S, SplittingRule sh){
		if(S.isEmpty()){throw new IllegalArgumentException();}
		decomp = new ArrayList<GroupOfPixels>();
		int numOfSegs = sh.getNumberOfSegments();
		for(int segNum = 0; segNum < numOfSegs; segNum++){
			decomp.add(new GroupOfPixels());
		}
		for(Point p : S){
			int segNum = sh.getSegmentNum(p);
			decomp.get(segNum).setBright(p, S.getBright(p));
		}
		assert(this.getNumberOfSegments() == sh.getNumberOfSegments());
	}
	
	public void addSegment(GroupOfPixels gp){
		decomp.add(gp);
	}
	
	@Override
	public long getTotalPixels(){
		// When assertions are enabled, the check below compares the sum with the size of
		// getUnited(), which throws on an empty list.
		long Summ = 0;
		for(GroupOfPixels current : decomp){
			Summ += current.getNumberOfPixels();
		}
		assert(Summ == this.getUnited().getNumberOfPixels());
		return Summ;
	}
	
	public boolean isEmpty(){
		return decomp.isEmpty();
	}
	
	public GroupOfPixels getUnited(){
		if(this.isEmpty()){throw new IllegalArgumentException("Trying to unify empty group of segments");}
		GroupOfPixels answer = new GroupOfPixels();
		for(GroupOfPixels current : decomp){
			for(Point P : current){
				answer.setBright(P, current.getBright(P));
			}
		}
		return answer;
	}
	
	public SplittingRule getSplitRule(){
		// List position i holds the points of segment i, sorted by PixelComparator, so the rule
		// maps a point back to the segment number used here.
		ArrayList<Set<Point>> points = new ArrayList<Set<Point>>(); 
		for(GroupOfPixels S : decomp){
			Set<Point> segPoints = new TreeSet<Point>(new PixelComparator());
			segPoints.addAll(S.getAllPoints());
			points.add(segPoints);
		}
		return new SplittingRule(points);
	}
	
	/**
	 * Each pixel's brightness becomes the index of its segment; the neighbour and hole methods
	 * read it back to tell which segment a pixel belongs to.
	 */
	public GroupOfPixels getUnitedWithNums(){
		GroupOfPixels answer = new GroupOfPixels();
		for(int i = 0; i < decomp.size(); i++){
			GroupOfPixels current = decomp.get(i);
			for(Point P : current){
				answer.setBright(P, i);
			}
		}
		return answer;
	}
	public ArrayList<GroupOfPixels> getDecomposition(){
		return decomp;
	}
	public GroupOfSegments getFilteredBySize(int min, int max){
		// The result reuses the same segment objects but renumbers them from 0 in their original
		// order.
		ArrayList<GroupOfPixels> Segments = new ArrayList<>();
		for(GroupOfPixels S : decomp){
			if(MathRoutines.isInBounds(min, max, S.getNumberOfPixels())){
				Segments.add(S);
			}
		}
		return new GroupOfSegments(Segments);
	}
	@Override
	public int getNumberOfSegments(){
		return decomp.size();
	}
	/*
	 * Checks if there are overlaps in GroupOfSegments which isNOT allowed. 
	 */
	public boolean checkOverlap(){
		Set<Point> uniq = new TreeSet<Point>(new PixelComparator());
		for(GroupOfPixels current : decomp){
			for(Point P : current){
				// Returns true as soon as a point is met a second time.
				if(!uniq.contains(P)){
					uniq.add(P);
				}else{return true;}
			}
		}
		return false;
	}
	public long getMaxSegmentSize(){
		// An empty group returns 0, and the assertion fails when enabled.
		long max = 0;
		for(GroupOfPixels S : decomp){
			max = Math.max(max, S.getNumberOfPixels());
		}
		assert(max >0);
		return max;
	}
	public long getMinSegmentSize(){
		// An empty group returns Long.MAX_VALUE.
		long min = Long.MAX_VALUE;
		for(GroupOfPixels S : decomp){
			min = Math.min(min, S.getNumberOfPixels());
		}
		assert(min >0);
		return min;
	}
	/*
	 * returns pretty filled image where pixels are filled by their average mx
	 */
	public GroupOfSegments getFilledByAverage(){
		GroupOfSegments avers = new GroupOfSegments();
		for(GroupOfPixels S : decomp){
			double aver = S.getAverage();
			avers.addSegment(S.getFilledBy(Math.round(aver)));
		}
		return avers;
	}
	
	public GroupOfPixels getFilledByProperty(SegmentProperty sp){
		// Filling happens on a copy so this group keeps its brightness; setInputData must come
		// before getValueOfProperty for each segment.
		GroupOfSegments copy = new GroupOfSegments(this);
		for(GroupOfPixels gop : copy){
			sp.setInputData(gop);
			long value = Math.round(sp.getValueOfProperty());
			gop.fillBy(value);
		}
		return copy.getUnited();
	}
	
	public double getAverageSquare(){
		long summ = 0;
		for(GroupOfPixels S : decomp){
			summ += S.getNumberOfPixels();
		}
		// With no segments this is 0.0/0, which gives NaN.
		return ((double)summ) /  decomp.size();
	}
	public Map<Integer, Double> getMxs(){
		Map<Integer, Double> mxs = new TreeMap<Integer, Double>();
		for(int i = 0; i < decomp.size(); i++){
			GroupOfPixels S = decomp.get(i);
			double aver = S.getAverage();
			mxs.put(i, aver);
		}
		return mxs;
	}
	public Map<Integer, Long> getSquares(){
		Map<Integer, Long> squares = new TreeMap<Integer, Long>();
		for(int i = 0; i < decomp.size(); i++){
			GroupOfPixels S = decomp.get(i);
			long sq = S.getNumberOfPixels();
			squares.put(i, sq);
		}
		return squares;
	}
	
	public GroupOfSegments getSquared(){
		ArrayList<GroupOfPixels> Segments = new ArrayList<>();
		for(GroupOfPixels current : decomp){
			GroupOfPixels S = new GroupOfPixels();
			for(Point P : current){
				long oldB = current.getBright(P);
				// For example, brightness 3 becomes 9.
				S.setBright(P, oldB*oldB);
			}
			Segments.add(S);
		}
		return new GroupOfSegments(Segments);
	}
	/*
	 * Returns a Map of segment number to Set of Neighbour Segments.
	 */
	public Map<Integer, Set<Integer>> getNeighboursMap(){
		Map<Integer, Set<Integer>> Answer = new TreeMap<>();
		// Each pixel carries its segment number, so any neighbour with a different number marks an
		// adjacent segment.
		GroupOfPixels unitedNums = this.getUnitedWithNums();
		for(Point P : unitedNums){
			Integer CurrentCompNum = unitedNums.getBright(P).intValue();
			// The set is fetched again for each pixel of the segment, so it collects neighbours
			// across all of that segment's pixels.
			Set<Integer> Neighs = Answer.get(CurrentCompNum);
			if(Neighs == null){
				Neighs = new HashSet<Integer>();
			}
			ArrayList<Point> Locals = unitedNums.getLocalNoOuts(P, true);
			for(Point L : Locals){
				Integer CompNum = unitedNums.getBright(L).intValue();
				if(!CompNum.equals(CurrentCompNum)){
					Neighs.add(unitedNums.getBright(L).intValue());
				}
			}
			Answer.put(CurrentCompNum, Neighs);
		}
		// Keys exist only for segments with at least one pixel; the loop below checks that
		// adjacency is symmetric.
		assert(Answer.size() == this.getNumberOfSegments());
		for(Integer Key : Answer.keySet()){
			for(Integer Num2 : Answer.get(Key)){
				assert(Answer.get(Num2).contains(Key));
			}
		}
		return Answer;
	}
	/*
	 * Returns a map like returned by method getNeighboursMap(),
	 * but there is no value that identifies
	 * a key segment --> no duplicates in a pairs of "Neighbours".
	 */
	public Map<Integer, Set<Integer>> getNeighboursMapNoDoubles(){
		// For example, {0:{1}, 1:{0}} becomes {0:{1}, 1:{}}: handling key 0 removes 0 from the set
		// of 1, so each pair stays under only the key reached first.
		Map<Integer, Set<Integer>> Init = this.getNeighboursMap();
		for(Integer SegID : Init.keySet()){
			Set<Integer> Neighs = Init.get(SegID);
			for(Integer NeighsElem : Neighs){
				Init.get(NeighsElem).remove(SegID);
			}
		}
		return Init;
	}
	/*
	 * Determines, how many "Holes" does the segment contain.
	 * That is, how many neighbouring segments have only one neighbour.
	 * Simply returns a Map Of Holes
	 * Integer is for Segment number 
	 */
	public Map<Integer, Integer> getNumberOfHoles(){
		Map<Integer, Integer> Answer = new TreeMap<Integer, Integer>();
		Map<Integer, Set<Integer>> Neighs = this.getNeighboursMap();
		for(Integer ComponentNum : Neighs.keySet()){			
			Set<Integer> Nghs  = Neighs.get(ComponentNum);
			if(Nghs == null) Nghs = new TreeSet<Integer>();
			int NumberOfHoles = 0;
			for(Integer I : Nghs){
				// A neighbour whose only neighbour is this segment lies fully inside it; for
				// example, a segment 2 touching only segment 0 adds one hole to segment 0.
				if(Neighs.get(I).size() == 1) NumberOfHoles++;
			}
			Answer.put(ComponentNum, NumberOfHoles);
		}
		assert(Answer.size() == this.getNumberOfSegments());
		return Answer;
	}
	/*
	 * returns an image, filled by number of
	 * holes in it.
	 */
	public GroupOfPixels getFilledWithHoles(){
		Map<Integer, Integer> NumOfHoles = this.getNumberOfHoles();
		GroupOfPixels Answer = this.getUnitedWithNums();
		for(Point P : Answer){
			// Replaces each pixel's segment number with that segment's hole count.
			Answer.setBright(P, NumOfHoles.get(Answer.getBright(P).intValue()));
		}
		return Answer;
	}
	
	public GroupOfPixels getSegment(int segmentNum){
		return decomp.get(segmentNum);
	}
	
	@Override
	public GroupOfSegments getSegmentsMerged(ArrayList<ArrayList<Integer>> numbers){
		// Segments named in numbers are removed, and each inner list becomes one segment added at
		// the end; for example, four segments with [[1,3]] give [0, 2, 1∪3].
		ArrayList<GroupOfPixels> mergedSegments = new ArrayList<>();
		for(ArrayList<Integer> toMerge : numbers){
			GroupOfPixels merged = new GroupOfPixels();
			for(Integer segNum : toMerge){
				merged = merged.getSummed(decomp.get(segNum));
			}
			mergedSegments.add(merged);
		}
		ArrayList<Integer> allNumbers = new ArrayList<>();
		for(ArrayList<Integer> toMerge : numbers){
			for(Integer segNum : toMerge){
				allNumbers.add(segNum);
			}
		}
		ArrayList<GroupOfPixels> toDecomp = new ArrayList<>();
		for(int i = 0; i < decomp.size(); i++){
			if(!allNumbers.contains(i)){
				toDecomp.add(decomp.get(i));
			}
		}
		toDecomp.addAll(mergedSegments);
		GroupOfSegments answer = new GroupOfSegments(toDecomp);
		return answer;
	}

	@Override
	public Iterator<GroupOfPixels> iterator() {
		return decomp.iterator();
	}
	
	public ArrayList<TrainingElem> getTrainingDataFromPoints(Map<Point, String> pointsAndTags){
		Map<Integer, String> numbersAndTags = new TreeMap<>();
		SplittingRule Sr = this.getSplitRule();
		for(Point p : pointsAndTags.keySet()){
			// Two points in the same segment write to one key, so only the tag put last for it is
			// kept.
			numbersAndTags.put(Sr.getSegmentNum(p), pointsAndTags.get(p));
		}
		return this.getTrainingData(numbersAndTags);
	}
	
	public ArrayList<TrainingElem> getTrainingData(Map<Integer, String> numbersAndTags){
		ArrayList<TrainingElem> answer = new ArrayList<>();
		for(Integer segmentNum : numbersAndTags.keySet()){
			// getSegment throws if a number is outside the list.
			TrainingElem te = new TrainingElem(this.getSegment(segmentNum), numbersAndTags.get(segmentNum));
			answer.add(te);
		}
		return answer;
	}
	
	public GroupOfSegments getClassified(Classificator cl){
		ArrayList<GroupOfPixels> segments = new ArrayList<>();
		for(GroupOfPixels current : this){
			String classTag = cl.getClassTagNorm(current);
			long newBright = -1;
			// notDetectedTag maps to 0. Any other tag must parse as a long, or Long.parseLong
			// throws NumberFormatException.
			if(classTag.equals(Classificator.notDetectedTag)){newBright = 0;}
			else{
				newBright = Long.parseLong(classTag);
			}
			// Segment order is kept, and each segment is filled with a single value.
			segments.add(current.getFilledBy(newBright));
		}
		return new GroupOfSegments(segments);
	}
	
	public GroupOfSegments getSegmentsBySize(long minSize, long maxSize){
		ArrayList<GroupOfPixels> gP = new ArrayList<GroupOfPixels>();
		for(GroupOfPixels S : this){
			if(MathRoutines.isInBounds(minSize, maxSize, S.getNumberOfPixels())){
				gP.add(S);
			}
		}
		return new GroupOfSegments(gP);
	}
	
	public void saveToFolder(String path){
		for(int i = 0; i < this.getNumberOfSegments(); i++){
			GroupOfPixels gp = this.getSegment(i);
			// The file name is path followed by the index, so "out/" gives "out/0", "out/1";
			// without a trailing separator the files land beside the folder.
			gp.saveToObjectFile(path + i);
		}
	}
	
	/*
	 * Unites segments whose centers are close in respect to their areas;
	 * the closeness is determined by treshold parameter.
	 */
	public GroupOfSegments getUnitedByMinDistance(double treshold){
		// Works on a copy, and the segments inside it are grown by annex while others are deleted.
		GroupOfSegments answer = new GroupOfSegments(this);
		
		for(int firstIndex = 0; firstIndex < answer.getNumberOfSegments(); firstIndex++){
			GroupOfPixels one = answer.getSegment(firstIndex);
			for(int secondIndex = 0; secondIndex < answer.getNumberOfSegments(); secondIndex++){
				if(secondIndex != firstIndex){
					GroupOfPixels two = answer.getSegment(secondIndex);
					double dist = MathRoutines.getDistance(one.getCenter(), two.getCenter());
					// The fourth power of the center distance is divided by both areas; for
					// example, distance 10 and areas 100 and 50 give 10000/5000 = 2, so the pair
					// joins when treshold is at least 2.
					if(Math.pow(dist, 4)/one.getNumberOfPixels()/two.getNumberOfPixels() <= treshold){
						answer.deleteSegment(secondIndex);
						// After the removal the following segments shift down by one, so the loop
						// steps back to avoid skipping one, and the first segment keeps its index.
						if(secondIndex < firstIndex)
							firstIndex --;
						secondIndex --;
						// two was fetched before the removal, so its pixels are still there to
						// move into one.
						one.annex(two);
					}
				}
			}
		}
		assert(answer.getNumberOfSegments() > 0);
		return answer;
	}
	
	/*
	 * One must definetly NOT use this function,
	 * cause it changes the original object itself.
	 */
	public void deleteSegment(int segmentNum){
		// Later segments shift down one index, which the index steps in getUnitedByMinDistance
		// rely on.
		decomp.remove(segmentNum);
	}
}
