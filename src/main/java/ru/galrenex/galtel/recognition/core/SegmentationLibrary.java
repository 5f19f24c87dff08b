package ru.galrenex.galtel.recognition.core;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.PixelComparator;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * Static segmentation routines. Each one groups connected pixels whose neighbouring brightness
 * values differ by at most a delta.
 */
public class SegmentationLibrary {
	/**
	 * Returns splitting rule, using quick algo without deltas in adjacent pixels.
	 * @param Inp
	 * @return
	 */
	public static SplittingRule getQuick(final GroupOfPixels Inp) {
		return getQuickPersistent(Inp, 0L);
	}
	
	/**
	 * Breadth-first flood fill that does not modify Inp. Every pixel ends up in exactly one
	 * segment, and segments are numbered in the order their seeds appear in Inp's iteration. An
	 * empty Inp throws IllegalArgumentException.
	 */
	public static SplittingRule getQuickPersistent(final GroupOfPixels Inp, final long Delta) {
		if (Inp.isEmpty())
			throw new IllegalArgumentException();
		final ArrayList<Set<Point>> segmentsPoints = new ArrayList<Set<Point>>();
		final Set<Point> assignedPixels
				= new TreeSet<Point>(new PixelComparator());
		for (Point P : Inp) {
			if (assignedPixels.contains(P))
				continue;
			final Queue<Point> Q = new LinkedList<Point>();
			Q.add(P);
			// Pixels are marked when queued rather than when polled, so a pixel next to two queued
			// points is queued only once. The assert on isNewPoint relies on this.
			assignedPixels.add(P);
			segmentsPoints.add(new TreeSet<Point>
					(new PixelComparator()));
			while (!Q.isEmpty()) {
				final Point current = Q.poll();
				Long Bright1;
				Bright1 = Inp.getBright(current);
				assert Bright1 != null;
				// The last set in the list is the segment currently being grown.
				final boolean isNewPoint = segmentsPoints.get(segmentsPoints.size() - 1).add(current);
				assert isNewPoint;
				final ArrayList<Point> Local = Inp.getLocalNoOuts(current, false);
				for (Point nearPoint : Local) {
					if (assignedPixels.contains(nearPoint))
						continue;
					Long Bright2;
					Bright2 = Inp.getBright(nearPoint);
					assert Bright2 != null;
					// Each neighbour is compared with the current pixel, not the seed, so
					// brightness can drift along a segment. With Delta 2, the values 10, 12 and 14
					// form one segment even though 10 and 14 differ by 4. With Delta 0, only equal
					// neighbours join.
					if (Math.abs(Bright1 - Bright2) <= Delta) {
						Q.add(nearPoint);
						assignedPixels.add(nearPoint);
					}
				}
			}
			assert Q.isEmpty();
		}
		System.gc();
		final SplittingRule Sh = new SplittingRule(segmentsPoints);
		assert(Sh.getTotalPixels() == Inp.getNumberOfPixels()) : (Sh.getTotalPixels() + " " + Inp.getNumberOfPixels());
		System.gc();
		return Sh;
	}
	
	/*
	 * Изымает по одной сегментированной поверхности, пока запрос Inp не станет
	 * пустым. В отличие от неё, getQuickPersistent не изменяет запрос.
	 */
	public static SplittingRule getQuickErased(final GroupOfPixels Inp
			, final long Delta) {
		if (Inp.isEmpty())
			throw new IllegalArgumentException();
		final ArrayList<Set<Point>> segmentsPoints = new ArrayList<Set<Point>>();
		do {{
			final Point P = Inp.iterator().next();
			final Queue<Point> Q = new LinkedList<Point>();
			Q.add(P);
			final Set<Point> currentSegment = new TreeSet<Point>(new PixelComparator());
			while (!Q.isEmpty()) {
				final Point currentPoint = Q.poll();
				currentSegment.add(currentPoint);
				Long Bright1;
				Bright1 = Inp.getBright(currentPoint);
				assert Bright1 != null;
				final ArrayList<Point> Local = Inp.getLocalNoOuts(currentPoint, false);
				for (Point nearPoint : Local) {
					// A point is added to currentSegment when it is queued, so each point enters
					// the queue at most once per segment.
					if (!currentSegment.contains(nearPoint)) {
						Long Bright2;
						Bright2 = Inp.getBright(nearPoint);
						assert Bright2 != null;
						if (Math.abs(Bright1 - Bright2) <= Delta) {
							Q.add(nearPoint);
							currentSegment.add(nearPoint);
						}
					}
				}
			}
			assert Q.isEmpty();
			// Изымает точки
			Inp.substract(currentSegment);
			segmentsPoints.add(currentSegment);
		}} while (!Inp.isEmpty());
		assert(Inp.getNumberOfPixels() == 0) : (Inp.getNumberOfPixels());
		final SplittingRule Sh = new SplittingRule(segmentsPoints);
		System.gc();
		return Sh;
	}
	
	public static GroupOfSegments getQuickPersistentTotal(final GroupOfPixels inp
			, final long delta) {
		final SplittingRule sr = SegmentationLibrary.getQuickPersistent(inp, delta);
		final GroupOfSegments gh = new GroupOfSegments(inp, sr);
		return gh;
	}
	
	//TODO сделать через разбиения
	public static SplittingRule getInSegmentsByIR(GroupOfPixels S, int numOfSegments) {
		// When numOfSegments is at least the Delta-0 segment count, that Delta-0 rule is returned
		// unchanged.
		if (numOfSegments < 1)
			throw new IllegalArgumentException();
		SplittingRule Sr = getQuick(S);
		if (numOfSegments >= Sr.getNumberOfSegments())
			return Sr;
		if (numOfSegments == 1) {
			GroupOfPixels Ir = S.getIRInMaxScale().getConvertedToScale(0L).getImg();
			return getQuick(Ir);
		}
		long currentIrScale = 0;
		IR Ir = S.getIRInMaxScale();
		int currentNumOfSegs = -1;
		// В конце содержит нужную иерархию
		SplittingRule answer = null;
		// Steps the IR scale through MathRoutines' Mersenne sequence. It stops at the first rule
		// with more than numOfSegments segments, or once the scale passes getScaleCenter, and
		// returns the last rule tried.
		do {
			currentIrScale = MathRoutines.getMersennNumber
					(MathRoutines.getNaturalFromMersenn(currentIrScale) + 1);
			final GroupOfPixels irIm = Ir.getConvertedToScale(currentIrScale).getImg();
			answer = getQuick(irIm);
			currentNumOfSegs = answer.getNumberOfSegments();
		} while ((currentNumOfSegs <= numOfSegments)
				&& (currentIrScale <= Ir.getScaleCenter()));
		IORoutines.printToConsole("IR resolution set to", currentIrScale);
		return answer;
	}
	
	/**
	 * Получает сегментированную фигуру через приближённое разброса.
	 * @param S фигура(~сегмент) -- запрос сегментации
	 * @param dispersion разброс в любой точке не больше этого значения
	 * @return
	 */
	public static GroupOfSegments getDispersionApprox(final GroupOfPixels S
			, final double dispersion) {
		// Finds the largest maxBright / i that still keeps S as one segment. With maxBright 100, i
		// = 2 gives delta 50 and one segment, while i = 3 gives 33 and a split. So i falls back to
		// 2 and curDelta becomes 50. A uniform image stays one segment until the delta reaches 0.
		if (dispersion < 0)
			throw new IllegalArgumentException();
		// Вычисляет примерный параметр отсека
		//TODO сделать через числовой ряд!
		long curDelta = S.getMaxBright();
		int i = 1;
		do
			i++;
		while (curDelta / i > 0 && SegmentationLibrary.getQuickPersistent(S, curDelta / i)
				.getNumberOfSegments() == 1);
		i--;
		curDelta /= i;
		assert SegmentationLibrary.getQuickPersistent(S, curDelta)
			.getNumberOfSegments() == 1;
		// Конец вычисления параметра
		/*
		 * Итеративно находит маску точек, для которых разброс больше указанного
		 */
		// В конце содержит все сегменты
		final GroupOfSegments answer = new GroupOfSegments();
		// Содержит сегменты, для которых разброс ещё не меньше требуемого
		final Queue<GroupOfPixels> segmentsToSplit
				= new LinkedList<GroupOfPixels>();
		segmentsToSplit.add(S);
		// Сколько осталось ещё точек для сегментации
		long totS = S.getNumberOfPixels();
		do {
			// Each round lowers the delta by one. The first round therefore already uses a delta
			// below the single-segment threshold.
			curDelta--;
			System.out.println("For delta " + curDelta + " segments to split "
					+ segmentsToSplit.size() + " with total size " + totS);
			// totS counts only the pixels left over for the next round and is used only for the
			// progress line.
			totS = 0;
			// Говорит, куда сохранять найденные сегменты ещё для итерации
			final ArrayList<GroupOfPixels> toNewIter = new ArrayList<GroupOfPixels>();
			do {
				final GroupOfPixels currentSeg = 
						segmentsToSplit.poll();
				final GroupOfSegments gs = getQuickPersistentTotal(currentSeg, curDelta);
				for (GroupOfPixels curSubSeg : gs)
					if (curSubSeg.getDispersion() > dispersion) {
						toNewIter.add(curSubSeg);
						totS += curSubSeg.getNumberOfPixels();
					}
					else
						answer.addSegment(curSubSeg);
			} while (!segmentsToSplit.isEmpty());
			assert segmentsToSplit.isEmpty();
			segmentsToSplit.addAll(toNewIter);
		} while (!segmentsToSplit.isEmpty());
		assert segmentsToSplit.isEmpty();
		return answer;
	}
}
