/*
 * Computes a direct discrete Fourier transform of a real sequence in quadratic time, scaled by
 * 1/n. The result is exposed as complex values or as rounded magnitudes laid out on row 0.
 */
package ru.galrenex.galtel.recognition.fourierspectrum;

import java.awt.Point;
import java.util.ArrayList;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.Complex;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.MatrixElement;

public class FourierSpectrum1Dim {
	private ArrayList<MatrixElement> values;
	
	public FourierSpectrum1Dim(ArrayList<Double> input) {
		System.out.println("Calculating slow direct Fourier transform.");
		this.values = new ArrayList<MatrixElement>();
		// values[x] = (1/n)·sum of input[u]·exp(-2πi·x·u/n); for input [1, 1] this gives [1, 0].
		for (int x = 0; x < input.size(); x++) {
			MatrixElement SumBright = new Complex(0,0);   // Sum number
			for (int u = 0; u < input.size(); u++) {
				Double Sample = input.get(u);
				double Im = (-2 * Math.PI * (double)x * (double)u
						/ (double)input.size());
				MatrixElement Pow = MathRoutines.exp(new Complex(0, Im));
				MatrixElement Multy = (new Complex(Sample, 0)).getMultiply(Pow);
				SumBright = SumBright.getSumm(Multy);
			}
			values.add(SumBright.getMultiply
					(new Complex(1D/(double) input.size(), 0)));
		}
	}
	
	/**
	 * Each magnitude is multiplied by multiplicator and rounded before being stored at (i, 0).
	 */
	public GroupOfPixels getAbsAsGroupOfPixels(final double multiplicator) {
		GroupOfPixels answer = new GroupOfPixels();
		for (int i = 0; i < values.size(); i++) {
			Point p = new Point(i, 0);
			answer.setBright(p, Math.round(values.get(i).getAbs() * multiplicator));
		}
		return answer;
	}

	/**
	 * Returns the field list itself, so edits by the caller change this spectrum.
	 */
	public ArrayList<MatrixElement> getSpectrum() {
		return values;
	}
}
