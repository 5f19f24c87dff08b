/*
 * Computes a two-dimensional discrete Fourier transform over the points of a GroupOfPixels, and
 * its inverse, both by summing over every pair of points. The constructor fills a point-to-complex
 * map, optionally premultiplying brightness by (-1)^(x+y). The Centered flag keeps that choice so
 * getInSpaceForm can undo it. Row and column lengths come from the group's pixel-count maps, keyed
 * by the row and column of the output point.
 */
package ru.galrenex.galtel.recognition.fourierspectrum;

import java.awt.Point;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.Complex;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.MatrixElement;
import ru.galrenex.galtel.recognition.mathsupply.PixelComparator;

/**
 * Represents class for doing Fourier transform in two dimensions.
 *
 */
public class FourierSpectrum2Dim {
	/**
	 * Keyed by the same points as the source group; getValues and setValues share this map without
	 * copying it.
	 */
	private Map<Point, MatrixElement> values;
	private boolean Centered;
	
	public Map<Point, MatrixElement> getValues() {
		return values;
	}

	public void setValues(Map<Point, MatrixElement> values) {
		this.values = values;
	}

	/**
	 * Returns true if Map with point centered
	 * @return
	 */
	public boolean isCentered() {
		return Centered;
	}

	public void setCentered(boolean centered) {
		Centered = centered;
	}
	
	public Set<Point> getKeySet() {
		return values.keySet();
	}

	public MatrixElement getValue(Point p) {
		return values.get(p);
	}

	public GroupOfPixels getAbsAsGroupOfPixels () {
		GroupOfPixels answer = new GroupOfPixels();
		for (Point p : getKeySet())
			answer.setBright(p, Math.round(getValue(p).getAbs()));
		return answer;
	}
	
	/**
	 * The inverse sums carry no 1/N factor because the constructor already applied it, and only
	 * the real part of each sum is kept.
	 */
	public GroupOfPixels getInSpaceForm() {
		System.out.println("Calculating inverse Fourier transform.");
		// The magnitude group is built only to recover row and column counts over the spectrum's
		// own points.
		GroupOfPixels asGr = getAbsAsGroupOfPixels();
		Map<Integer, Integer> widths = asGr.getNumberOfPixelsInRows();
		Map<Integer, Integer> heights = asGr.getNumberOfPixelsInColumns();
		Map<Point, Double> spaceForm = new TreeMap<Point, Double>(new PixelComparator());
		for (Point p1 : getKeySet()) {
			MatrixElement SumBright = new Complex(0,0);   // Sum number
			for (Point p2 : getKeySet()) {
				double Im = 2 * Math.PI * (
						(double)(p1.x * p2.x) / (double)widths.get(p1.y).intValue() 
						+ (double)(p1.y * p2.y) / (double)heights.get(p1.x).intValue());
				MatrixElement Pow = MathRoutines.exp(new Complex(0, Im));
				MatrixElement Multy = getValue(p2).getMultiply(Pow);
				SumBright = SumBright.getSumm(Multy);
			}
			spaceForm.put(p1, SumBright.getRe());
		}
		GroupOfPixels answer = new GroupOfPixels();
		for(Point p : spaceForm.keySet()) {
			// With centering, the same sign (-1)^(x+y) used on input is applied again, and it
			// cancels because its square is 1.
			double val = -1D;
			if (isCentered())
				val = spaceForm.get(p) * Math.pow(-1D, p.x + p.y);
			else
				val = spaceForm.get(p);
			answer.setBright(p, Math.round(val));
		}
		System.out.println("Inverse Fourier transform calculated.");	
		return answer;
	}

	public FourierSpectrum2Dim(GroupOfPixels gp, boolean centered) {
		System.out.println("Calculating direct Fourier transform.");	
		setCentered(centered);
		Map<Integer, Integer> widths = gp.getNumberOfPixelsInRows();
		Map<Integer, Integer> heights = gp.getNumberOfPixelsInColumns();
		values = new TreeMap<Point, MatrixElement>(new PixelComparator());
		for (Point p1 : gp) {
			MatrixElement SumBright = new Complex(0,0);   // Sum number
			for (Point p2 : gp) {
				//QUESTION Может, здесь не то?
				double Im = -2 * Math.PI * (
						(double)(p1.x * p2.x) / (double)widths.get(p1.y).intValue() 
						+ (double)(p1.y * p2.y) / (double)heights.get(p1.x).intValue());
				MatrixElement Pow = MathRoutines.exp(new Complex(0, Im));
				long realBright = gp.getBright(p2.x, p2.y);
				// Multiplying by (-1)^(x+y) moves the zero frequency toward the middle of the
				// spectrum; brightness 7 at (1, 2) becomes -7.
				if(centered)
					realBright = Math.round((realBright * Math.pow(-1, p2.x + p2.y)));
				MatrixElement Multy = (new Complex(realBright, 0)).getMultiply(Pow);
				SumBright = SumBright.getSumm(Multy);
			}
			// Dividing by the pixel count makes the value at (0, 0) the mean brightness when
			// centering is off, because every exponent there is 0.
			values.put(p1, SumBright
					.getMultiply(new Complex(1D/(double)gp.getNumberOfPixels(), 0)));
		}	
	}
}
