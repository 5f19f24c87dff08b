/*
 * Computes a discrete Fourier transform of a real sequence whose length N is a power of two, split
 * once into even and odd samples. The constructor checks the length and fills two tables of
 * repeated squares of roots of unity. calcFFT then combines the even and odd sums, using powers
 * taken from those tables. Results are scaled by 1/N and kept in values.
 */
package ru.galrenex.galtel.recognition.fourierspectrum;

import java.util.ArrayList;
import java.util.List;

import ru.galrenex.galtel.recognition.mathsupply.Complex;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class quickFFT1Dim {
	private List<Complex> signal;
	private Complex[] values;
	/**
	 * wkInPower[e] holds w^(2^e) with w = exp(-2πi/(N/2)); w2kInPower holds the same for
	 * exp(-2πi/N).
	 */
	private Complex[] wkInPower;
	private Complex[] w2kInPower;
	
	public quickFFT1Dim(List<Double> signalV) {
		// Length 1 is rejected, so 2 is the smallest accepted length.
		if (signalV.size() <= 1)
			throw new IllegalArgumentException("Size is too small");
		if (!MathRoutines.isPowerOf(signalV.size(), 2L))
			throw new IllegalArgumentException
				("Length of array must be power of two");
		signal = new ArrayList<Complex>();
		for (Double d : signalV)
			signal.add(new Complex(d));
		values = new Complex[signal.size()];
		wkInPower = new Complex[signal.size()];
		w2kInPower = new Complex[signal.size()];
		calcWPowers();
		calcFFT();
	}
	
	private void calcWPowers() {
		wkInPower[0] = calcWk(signal.size() / 2);
		for (int i = 1; i < wkInPower.length; i++) {
			wkInPower[i] = wkInPower[i-1].getMultiply(wkInPower[i-1]);
		}
		w2kInPower[0] = calcWk(signal.size());
		for (int i = 1; i < w2kInPower.length; i++) {
			w2kInPower[i] = w2kInPower[i-1].getMultiply(w2kInPower[i-1]);
		}
	IORoutines.printToConsole("Powers calculation");
	}
	
	private void calcFFT() {
		System.out.println("Calculating fast direct Fourier transform.");
		List<Complex> firstHalf = signal.subList(0, signal.size() / 2);
		//Combines even and odd parts into both halves of the spectrum
		for (int elementNum = 0; elementNum < firstHalf.size(); elementNum++) {
			Complex firstSummand = calcFeven( elementNum);
			Complex w2KinPower = getW2kInPower( elementNum);
			Complex secondSummand
				= calcFodd( elementNum).getMultiply(w2KinPower);
					values[elementNum] = firstSummand.getSumm(secondSummand);
			values[elementNum + firstHalf.size()]
				= firstSummand.getSubstract(secondSummand);
		}
		System.out.println("Division");
		Complex two = new Complex(2.0);
		// E and O were each divided by N/2, so halving here gives the overall 1/N scale; for N = 4
		// that is 1/2 and then 1/2.
		for (int elementNum = 0; elementNum < values.length; elementNum++) {
			values[elementNum] = values[elementNum].getDivided(two);
		}
	}
	
	public static Complex calcWk(int size) {
		return (Complex) MathRoutines.exp
				(new Complex(0, -2 * Math.PI / size));
	}
	
	private Complex getWkInPower(int power) {
		if (power == 0)
			return (new Complex().getOne());
		// Splits off the largest power of two not above power and recurses on the rest, so w^5 is
		// built as wkInPower[2] (w^4) times wkInPower[0] (w^1).
		int index = 1;
		for (; index <= power; index *= 2);
		index /= 2;
		int newPower = power - index;
		// Нужно искать число в списке: element e of the list holds w in power 2^e
		index = Integer.numberOfTrailingZeros(index);
		int multPower = 1;
		for (; (index) >= wkInPower.length; index /= 2) {
			multPower++;
		}
		return wkInPower[index].getInPower(multPower).getMultiply(getWkInPower(newPower));
	}

	private Complex getW2kInPower(int power) {
		if (power == 0)
			return (new Complex().getOne());
		int index = 1;
		for (; index <= power; index *= 2);
		index /= 2;
		int newPower = power - index;
		// Нужно искать число в списке: element e of the list holds w in power 2^e
		index = Integer.numberOfTrailingZeros(index);
		int multPower = 1;
		for (; (index) >= w2kInPower.length; index /= 2) {
			multPower++;
		}
		return w2kInPower[index].getInPower(multPower).getMultiply(getW2kInPower(newPower));
	}

	private Complex calcFeven(int u) {
		Complex answer = new Complex().getZero();
		int halfSize = (signal.size() / 2);
		// Sums x[2m]·w^(u·m) over m below N/2, then averages, giving the transform of the even
		// samples at u.
		for (int elementNum = 0; elementNum < halfSize; elementNum++) {
			Complex toSumm = getWkInPower(u * elementNum)//TODO оптимизировать!
					.getMultiply(signal.get(2 * elementNum));
			answer = answer.getSumm(toSumm);
		}
		return answer.getDivided(new Complex(halfSize));
	}
	
	private Complex calcFodd(int u) {
		Complex answer = new Complex().getZero();
		int halfSize = (signal.size() / 2);
		// Same as calcFeven, but over the odd samples x[2m+1].
		for (int elementNum = 0; elementNum < halfSize; elementNum++) {
			Complex toSumm = getWkInPower(u * elementNum)//TODO оптимизировать
					.getMultiply(signal.get(elementNum * 2 + 1));
			answer = answer.getSumm(toSumm);
		}
		return answer.getDivided(new Complex(halfSize));
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public Complex[] getValues() {
		return values;
	}
}
