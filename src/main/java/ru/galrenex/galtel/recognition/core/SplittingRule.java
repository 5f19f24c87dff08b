/*
 * Records a partition of points into numbered segments as a point-to-number map ordered by
 * PixelComparator. The list constructor fills that map from one set per segment, and the query
 * methods read it.
 */
package ru.galrenex.galtel.recognition.core;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.galrenex.galtel.recognition.mathsupply.PixelComparator;

/**
 * Представляет класс разбиения всей исходной поверхности на сегменты. Каждой
 * точке сопоставлен номер сегмента, которому она принадлежит.
 *
 */
public class SplittingRule {
	private Map<Point, Integer> pointsSegments;

	public SplittingRule() {
		this.pointsSegments = new TreeMap<Point, Integer>(new PixelComparator());
	}
	
	/**
	 * Gives each point the index of its set, so numbers run from 0 to size-1, and a point listed
	 * in two sets keeps the later index. Each set and then the list are emptied, so the caller's
	 * data is consumed.
	 */
	public SplittingRule(ArrayList<Set<Point>> segmentsPoints) {
		if (segmentsPoints.isEmpty())
			throw new IllegalArgumentException();
		pointsSegments = new TreeMap<Point, Integer>(new PixelComparator());
		for (int segmentNum = 0; segmentNum < segmentsPoints.size()
				; segmentNum++) {
			Set<Point> pSet = segmentsPoints.get(segmentNum);
			if (pSet.isEmpty())
				throw new IllegalArgumentException();
			for (Point p : pSet)
				pointsSegments.put(p, segmentNum);
			pSet.clear();
		}
		assert segmentsPoints.size() == getNumberOfSegments();
		segmentsPoints.clear();
	}
	
	/**
	 * Counts distinct segment numbers, not map entries.
	 */
	public int getNumberOfSegments() {
		return (new TreeSet<>(pointsSegments.values())).size();
	}
	
	public int getSegmentNum(final Point P) {
		// Auto-unboxing throws NullPointerException for a point that is not in the map.
		return pointsSegments.get(P);
	}
	
	public long getTotalPixels() {
		return pointsSegments.keySet().size();
	}
	
	public GroupOfSegments getSegmentsMerged(final ArrayList<ArrayList<Integer>>
			numbers) {
		throw new IllegalArgumentException();
	}
	
	/**
	 * True only when every point carries the same number, so {{a},{b}} and {{b},{a}} differ.
	 */
	public boolean equals(SplittingRule sr) {
		if (pointsSegments.equals(sr.pointsSegments))
			return true;
		return false;
	}
	
}
