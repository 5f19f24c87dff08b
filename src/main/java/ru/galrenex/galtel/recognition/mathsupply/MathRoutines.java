/*
 * Collects stateless static helpers for comparing network output vectors, complex exponentials,
 * enumerating digit combinations, sums, extrema, averages and variance, Euclidean and
 * largest-difference distances, Mersenne and power tests, integer logarithms, matrix–vector
 * products and pixel neighbourhoods. The methods share no state. A few build on each other:
 * checkANNResD on checkANNRes, getVariance on getAverage and getInPower, and getNeighs on the
 * Point distance. Methods that read the first element of an array or collection need at least one
 * element.
 */
package ru.galrenex.galtel.recognition.mathsupply;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ru.galrenex.galtel.recognition.classificators.GetAsListOfNumbers;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class MathRoutines {

	/**
	 * Returns true only when each vector has exactly one position holding its largest value and
	 * both positions match; {0.1,0.9,0.2} and {0.3,0.6,0.1} both peak at index 1. Both maxima
	 * start at 0, so a vector whose values are all negative matches no position and gives false.
	 */
	public static boolean checkANNRes(Vector<Double> Array1, Vector<Double> Array2) {
		if(Array1.size() != Array2.size()) throw new IllegalArgumentException();
		double Max1 = 0;
		double Max2 = 0;
		
		for(int i = 0; i < Array1.size(); i++) {
			Max1 = Math.max(Array1.get(i), Max1);
			Max2 = Math.max(Array2.get(i), Max2);
		}
		
		Vector<Integer> NumOfMax1 = new Vector<>();
		Vector<Integer> NumOfMax2 = new Vector<>();
		
		for(int i = 0; i < Array1.size(); i++) {
			// The boxed comparison needs the element to equal the maximum found above exactly.
			// Ties produce several indices and lead to false.
			if(Array1.get(i).equals(Max1)) NumOfMax1.add(i);
			if(Array2.get(i).equals(Max2)) NumOfMax2.add(i);
		}
		
		if(NumOfMax1.size() == 1 && NumOfMax2.size() == 1) {
			if(NumOfMax1.firstElement().equals(NumOfMax2.firstElement())) return true; else return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Turns the agreement test into an error value of 0 when the peaks match and 1 otherwise, so
	 * summing it over samples counts the mismatches.
	 */
	public static double checkANNResD(Vector<Double> Array1, Vector<Double> Array2) {
		if(checkANNRes(Array1, Array2)) return 0d; else return 1d;
	}
	
	/**
	 * Uses Euler's formula, e^(a+bi) = e^a(cos b + i sin b). For Pow = iπ this gives about −1.
	 */
	public static MatrixElement exp(MatrixElement Pow) {
		double Exp = Math.exp(Pow.getRe());
		double Re = Exp * Math.cos(Pow.getIm());
		double Im = Exp * Math.sin(Pow.getIm());
		return new Complex(Re, Im);
	}
	
	// all combinations of "length" digits, each in [0, valuesNum)
	public static int[][] generateVariants(int length, int valuesNum) {
		// Rounding keeps a floating power from truncating below the whole count, and the check
		// keeps the array length within int.
		long CombNum = Math.round(Math.pow(valuesNum, length));
		if(CombNum > Integer.MAX_VALUE) throw new IllegalArgumentException("Too big number of combinations (more than " + Integer.MAX_VALUE + ").");
		
		int [][] Answer = new int[(int) CombNum][length];
		
		int F = Answer.length;
		int S = Answer.length / valuesNum;
		
		// Digit i is (j mod F/T) div (S/T), with T = valuesNum^i, so column 0 changes slowest. For
		// length 2 and valuesNum 3, F = 9 and S = 3. Column 0 runs 0,0,0,1,1,1,2,2,2 and column 1
		// runs 0,1,2 three times, giving every pair once.
		for(int i = 0; i < Answer[0].length; i++) {
			int T = (int) Math.round(Math.pow(valuesNum, i));
			for(int j = 0; j < Answer.length; j++) {
				Answer[j][i] = (j % (F/T)) / (S/T);
			}
		}
		IORoutines.printToConsole("Number of generated variants", Answer.length);
		return Answer;
	}

	public static long getArraySum(long[] Input) {
		long Answer = 0;
		for(int i = 0; i < Input.length; i++) {
			Answer += Input[i];
		}
		return Answer;
	}
	
	/**
	 * Sums the inclusive range Left..Right. A range that ends past the last index, or has Left
	 * above Right, is refused.
	 */
	public static long getArraySum(Vector<Long> Input, int Left, int Right) {
		if(Left > Right || Right > Input.size() - 1) throw new IllegalArgumentException("Input.length=" + Input.size() + " Left=" + Left + " Right=" + Right);
		long Answer = 0;
		for(int i = Left; i <= Right; i++) Answer += Input.get(i);
		return Answer;
	}
	
	/**
	 * Takes the square root of the summed squared coordinate differences, so {0,0} and {3,4} give
	 * 5.
	 */
	public static double getDistance(long[] Array1, long[] Array2) {
		if(Array1.length != Array2.length) throw new IllegalArgumentException();
		double Answer = 0;
		for(int i = 0; i < Array1.length; i++) {
			Answer += Math.pow(Array1[i] - Array2[i], 2);
		}
		return Math.sqrt(Answer);
	}

	public static double getDistance(GetAsListOfNumbers one, GetAsListOfNumbers two) {
		return getDistance(one.getAsVector(), two.getAsVector());
	}
	
	public static double getDistance(List<Double> Array1, List<Double> Array2) {
		if(Array1.size() != Array2.size()) throw new IllegalArgumentException();
		double Answer = 0;
		for(int i = 0; i < Array1.size(); i++) {
			Answer += Math.pow(Array1.get(i) - Array2.get(i), 2);
		}
		return Math.sqrt(Answer);
	}

	/**
	 * Returns the mantissa of the number's scientific form from Double.toString; 0.5 is scaled by
	 * 1e-10 to 5.0E-11 and gives 5.0. A value not already printed with an exponent is scaled far
	 * enough that the recursive call sees one.
	 */
	public static double getFraction(double Inp) {
		String SInp = Inp + "";
		// Zero never gets an exponent by scaling, and its mantissa is zero.
		if(Inp == 0) return 0;
		if(SInp.indexOf("E") != -1) {
			SInp = SInp.substring(0, SInp.indexOf("E"));
			return Double.parseDouble(SInp);
		}
		if(Inp < 1) {
			Inp = Inp * 0.0000000001;
			assert (Inp + "").indexOf("E") != -1;
			return getFraction(Inp);
		} else {
			Inp = Inp * 1000000000;
			assert (Inp + "").indexOf("E") != -1;
			return getFraction(Inp);
		}
	}
	
	/**
	 * Returns the largest absolute difference over the coordinates, not their sum, so {0,0} and
	 * {3,4} give 4.
	 */
	public static double getManDistance(Vector<Double> Array1, Vector<Double> Array2) {
		if(Array1.size() != Array2.size()) throw new IllegalArgumentException();
		double Answer = 0;
		for(int i = 0; i < Array1.size(); i++) {
			Answer = Math.max(Answer, Math.abs(Array1.get(i) - Array2.get(i)));
		}
		return Answer;
	}

	/**
	 * The first element seeds the maximum, so an empty collection throws NoSuchElementException
	 * before the loop.
	 */
	public static double getMax(Collection<Double> Inp) {
		double Max = Inp.iterator().next();
		for(Double D : Inp) {
			Max = Math.max(D, Max);
		}
		return Max;
	}

	public static double getMax(double[] inp) {
		double max = inp[0];
		for (double d : inp) {
			max = Math.max(d, max);
		}
		return max;
	}
	
	public static long getMaxInCollection(Collection<Long> Inp) {
		long Max = Inp.iterator().next();
		for(Long Elem : Inp) {
			Max = Math.max(Elem, Max);
		}
		return Max;
	}

	public static double getMax(Double[] Inp) {
		double Max = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Max = Math.max(Inp[i], Max);
		}
		return Max;
	}

	public static long getMax(long[] Inp) {
		long Max = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Max = Math.max(Inp[i], Max);
		}
		return Max;
	}

	public static int getMax(int[] Inp) {
		int Max = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Max = Math.max(Inp[i], Max);
		}
		return Max;
	}

	public static double getMax(Vector<Double> Inp) {
		double Max = Inp.get(0);
		for(int i = 0; i < Inp.size(); i++) {
			Max = Math.max(Inp.get(i), Max);
		}
		return Max;
	}
	
	/**
	 * Returns 2^Natural − 1, so 5 gives 31. getNaturalFromMersenn reverses it.
	 */
	public static long getMersennNumber(int Natural) {
		if(Natural < 0) throw new IllegalArgumentException();
		return (long) Math.pow(2, Natural) - 1;
	}

	public static double getMin(Collection<Double> Inp) {
		return Collections.min(Inp);
	}

	public static long getMinLong(Collection<Long> Inp) {
		return Collections.min(Inp);
	}
	
	public static double getMin(Double[] Inp) {
		Double Min = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Min = Math.min(Inp[i], Min);
		}
		return Min;
	}

	public static double getMin(double[] Inp) {
		double Min = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Min = Math.min(Inp[i], Min);
		}
		return Min;
	}

	public static long getMin(long[] Inp) {
		long Min = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Min = Math.min(Inp[i], Min);
		}
		return Min;
	}

	public static Long getMin(Long[] Inp) {
		long Min = Inp[0];
		for(int i = 0; i < Inp.length; i++) {
			Min = Math.min(Inp[i], Min);
		}
		return Min;
	}
	
	public static double getMin(Vector<Double> Inp) {
		double Min = Inp.get(0);
		for(int i = 0; i < Inp.size(); i++) {
			Min = Math.min(Inp.get(i), Min);
		}
		return Min;
	}	

	/**
	 * Tries every pair across the two sets, so the cost is the product of their sizes; {1,10} and
	 * {4,12} give 2.
	 */
	public static long getMinPairDiff(Set<Long> brights1, Set<Long> brights2) {
		if(brights1.isEmpty() || brights2.isEmpty()) throw new IllegalArgumentException();
		long MinDiff = Long.MAX_VALUE;
		for(Long First : brights1) {
			for(Long Second : brights2) {
				MinDiff = Math.min(Math.abs(First - Second), MinDiff);
			}
		}
		return MinDiff;
	}

	/**
	 * Counts how often Mersenn+1 halves evenly: 7 becomes 8, which halves three times, giving 3.
	 * An input of 0 gives 0.
	 */
	public static int getNaturalFromMersenn(long Mersenn) {
		if(!isMersenn(Mersenn)) throw new IllegalArgumentException();
		int Answer = 0;
		long Temp = Mersenn + 1;
		while(Temp % 2 == 0) {
			Temp = Temp / 2;
			Answer++;
		}
		return Answer;
	}
	
	/**
	 * Divides the given array in place by its largest element and returns that same array, so the
	 * caller's data changes. The Vector overload below fills a new Vector instead.
	 */
	public static double[] getNormalized(double[] inp) {
		double Max = inp[0];
		for (int i = 0; i < inp.length; i++) {
			Max = Math.max(inp[i], Max); 
		}
		for(int i = 0; i < inp.length; i++) {
			inp[i] /= Max;
		}
		return inp;
	}

	public static Vector<Double> getNormalized(Vector<Double> inp) {
		double Max = inp.firstElement();
		for(int i = 0; i < inp.size(); i++) {
			Max = Math.max(inp.get(i), Max);
		}
		Vector<Double> Answer = new Vector<Double>();
		for(int i = 0; i < inp.size(); i++) {
			Answer.add(inp.get(i)/Max);
		}
		return Answer;
	}

	/**
	 * Divides by the caller's value rather than the maximum and returns a new list.
	 */
	public static ArrayList<Double> getNormalized(Collection<Double> inp, double Divisor) {
		ArrayList<Double> Answer = new ArrayList<>();
		for(Double Elem : inp) {
			Answer.add(Elem / Divisor);
		}
		return Answer;
	}

	public static int getNumberOfObjects(Collection<Double> Inp, Double Element) {
		int Answer = 0;
		for(Double value : Inp) {
			if(value.equals(Element)) Answer++;
		}
		return Answer;
	}

	public static int getNumberOfObjectsI(Collection<Integer> Inp, Integer Element) {
		int Answer = 0;
		for(Integer value : Inp) {
			if(value.equals(Element)) Answer++;
		}
		return Answer;
	}

	/**
	 * Arrays.sort reorders the caller's array. The result is num's rank among the distinct values,
	 * so {5,2,5,9} with 5 gives 1 (distinct 2,5,9). An absent num gives −1.
	 */
	public static int getOrder(long num, Long[] Array) {
		Arrays.sort(Array);
		Vector<Long> Arr = new Vector<>();
		for(int i = 0; i < Array.length; i++) {
			if(!Arr.contains(Array[i])) Arr.add(Array[i]);
		}
		for(int i = 0; i < Arr.size(); i++) {
			assert(Arr.lastIndexOf(Arr.get(i)) == Arr.indexOf(Arr.get(i)));
		}
		return Arr.indexOf(num);
	}
	
	public static double getSumm(Vector<Double> Array) {
		double Summ = 0;
		for(int i = 0; i < Array.size(); i++) {
			Summ += Array.get(i);
		}
		return Summ;
	}

	public static double getSumm(double[] array) {
		double Summ = 0;
		for(int i = 0; i < array.length; i++) {
			Summ += array[i];
		}
		return Summ;
	}
	
	public static boolean isInBounds(long Min, long Max, long Target) {
		if(Min > Max) throw new IllegalArgumentException();
		if(Target < Min) return false;
		if(Target > Max) return false;
		return true;
	}

	/**
	 * Treats Target as equal to Val when it lies within 0.00001 on either side, ends included.
	 */
	public static boolean isInBounds(double Val, double Target) {
		double Epsilon = 0.00001;
		return isInBounds(Val - Epsilon, Val + Epsilon, Target);
	}
	
	public static boolean isInBounds(double Min, double Max, double Target) {
		if(Min > Max) throw new IllegalArgumentException();
		if(Target < Min) return false;
		if(Target > Max) return false;
		return true;
	}
	
	/**
	 * Accepts a number when adding 1 gives a power of two: 7 → 8 → 1 passes and 5 → 6 → 3 fails.
	 * An input of 0 counts as 2^0 − 1.
	 */
	public static boolean isMersenn(long number) {
		if(number < 0) return false;
		if(number == 0) return true;
		long Temp = number + 1;
		while(Temp % 2 == 0) Temp = Temp / 2;
		return Temp == 1;
	}
	
	/**
	 * Divides out base while it divides evenly and accepts only a remainder of 1, so 27 in base 3
	 * goes 9, 3, 1 and passes. An input of 1 passes in any base.
	 */
	public static boolean isPowerOf(long number, long base) {
		long Temp = number;
		// Zero, and any number in base 1 or -1, would divide without end; only 1 is their power.
		while(Temp != 0 && Math.abs(base) > 1 && Temp % base == 0) Temp = Temp / base;
		return Temp == 1;
	}
	
	/**
	 * The floating logarithm is rounded first, so a result slightly off a whole number still gives
	 * that number.
	 */
	public static long longLog(long Base, long number) {
		long Res = Math.round(Math.log(number) / Math.log(Base));
		// Accepts only exact powers of Base; 8 in base 2 gives 3.
		long power = 1;
		for (long i = 0; i < Res; i++) power *= Base;
		if(power != number) throw new IllegalArgumentException("Log is not natural number");
		return Res;
	}

	public static double log(double Base, double number) {
		return Math.log(number) / Math.log(Base);
	}
	
	/**
	 * Multiplies the matrix by a column vector: L[j] is the dot product of row j with vector. The
	 * row width is taken from row 0, so vector needs at least that many entries.
	 */
	public static Double[] MatrixToVector(Double[][] matrix, Double[] vector) {
		Double[] L = new Double[matrix.length];
		
		for(int i = 0; i < L.length; i++) {
			L[i] = 0.;
		}
		
		for(int j = 0; j < matrix.length; j++) {
			for(int i = 0; i < matrix[0].length; i++) {
				L[j] = matrix[j][i]*vector[i] + L[j];
			}
		}

		return L;
	}
	
	public static double vectorModule(Double[] vector) {
		
		double abs = 0;
		
		for(int i = 0; i < vector.length; i++) {
			abs = abs + vector[i] * vector[i];
		}
		
		abs = Math.sqrt(abs);
		
		return abs;
	}
	
	/**
	 * Multiplies a row vector by the matrix: R[i] sums Vect[j]·Matrix[j][i] over the rows j, with
	 * one entry for each column of row 0.
	 */
	public static Double[] VectorToMatrix(Double[] Vect, Double[][] Matrix) {
		if(Matrix.length != Vect.length) throw new IllegalArgumentException();
		Double[] R = new Double[Matrix[0].length];
		
		for(int i = 0; i < R.length; i++) {
			R[i] = 0.;
		}
		
		for(int i = 0; i < Matrix[0].length; i++) {
			for(int j = 0; j < Matrix.length; j++) {
				R[i] = Matrix[j][i]*Vect[j] + R[i];
			}
		}
		
		return R;
	}
	
	public static double vectorToVector(Double[] arr, Double[] vector2) {
		if(arr.length != vector2.length) throw new IllegalArgumentException();
		double ansver = 0;
		
		for(int i = 0; i < arr.length; i++) {
			ansver = ansver + arr[i] * vector2[i];
		}		
		
		return ansver;
	}
	
	public static int getMin(Set<Integer> keySet) {
		int Min = keySet.iterator().next();
		for(Integer Elem : keySet) {
			Min = Math.min(Elem, Min);
		}
		return Min;
	}

	/**
	 * The Vector and array overloads return 0 for no elements, but this one refuses an empty
	 * collection.
	 */
	public static double getSumm(Collection<Double> Inp) {
		if(Inp.isEmpty()) throw new IllegalArgumentException();
		double Summ = 0;
		for(Double Elem : Inp) {
			Summ += Elem;
		}
		return Summ;
	}
	
	public static int getSummInt(Collection<Integer> Inp) {
		if(Inp.isEmpty()) throw new IllegalArgumentException();
		int Summ = 0;
		for(Integer Elem : Inp) {
			Summ += Elem;
		}
		return Summ;
	}
	
	/**
	 * Sums only the map's values, so the keys do not affect the result, and getSumm refuses an
	 * empty map.
	 */
	public static double getInterpolatedSumm(HashMap<Double, Double> Inp) {
		return getSumm(Inp.values());
	}

	/**
	 * An empty collection gives 0/0, which is NaN.
	 */
	public static double getAverageL(Collection<Long> Inp) {
		Long Summ = 0L;
		for(Long L : Inp) {
			Summ += L;
		}
		return (double)Summ / (double)Inp.size();
	}
	
	public static double getAverageD(List<Double> Inp) {
		Double Summ = 0d;
		for(Double L : Inp) {
			Summ += L;
		}
		return Summ / (double)Inp.size();
	}

	public static double getAverage(double[] inp) {
		double summ = 0;
		for (double d : inp) {
			summ += d;
		}
		return summ / (double)inp.length;
	}

	public static double getDistance(Point One, Point Two) {
		return Point.distance(One.x, One.y, Two.x, Two.y);
	}

	/**
	 * Scans the square of half-width round(dist) around P and keeps the points within Euclidean
	 * distance dist. With dist 1 it keeps P and its four side neighbours but not the diagonals at
	 * √2. P itself always passes, since dist is not negative.
	 */
	public static ArrayList<Point> getNeighs(Point P, double dist) {
		if(dist < 0) throw new IllegalArgumentException();
		Point UpperLeft = new Point(P.x - (int)Math.round(dist), P.y - (int)Math.round(dist));
		Point DownRight = new Point(P.x + (int)Math.round(dist), P.y + (int)Math.round(dist));
		
		ArrayList<Point> Answer = new ArrayList<>();
		
		for(int x = UpperLeft.x; x <= DownRight.x; x++) {
			for(int y = UpperLeft.y; y <= DownRight.y; y++) {
				Point Sec = new Point(x, y);
				if(getDistance(P, Sec) <= dist)  {
					Answer.add(Sec);
				}
			}
		}
		assert !Answer.isEmpty();
		return Answer;
	}

	/**
	 * Adds 1 before the natural log so that 0 maps to 0, then rounds to a whole number: 7 becomes
	 * ln 8 ≈ 2.08 and is stored as 2.0.
	 */
	public static double[] getLogTransform(double[] inp) {
		if(getMin(inp) < 0) throw new IllegalArgumentException();
		double[] answer = new double[inp.length];
		for (int i = 0; i < inp.length; i++) {
			answer[i] = Math.round(Math.log(inp[i] + 1.));
		}
		return answer;
	}

	public static double[] getInPower(double[] inp, int power) {
		double[] answer = new double[inp.length];
		for (int i = 0; i < inp.length; i++) {
			answer[i] = Math.pow(inp[i], power);
		}
		return answer;
	}

	/**
	 * Takes the mean of the squares minus the square of the mean, so {1,3} gives 5 − 4 = 1.
	 */
	public static double getVariance(double[] inp) {
		double var = getAverage(getInPower(inp, 2)) - getAverage(inp)*getAverage(inp);
		assert var >=0 : "Variance is " + var;
		return var;
	}

	/**
	 * Multiplies by π/180, so 180 becomes π.
	 */
	public static double getInRadians(double grads) {
		double answer = grads * Math.PI / 180;
		assert answer <= grads;
		return answer;
	}

	/**
	 * Returns |data[i] − data[i+1]| for each adjacent pair, one entry fewer than the input, so
	 * {1,4,2} gives {3,2}. A single value gives {0}.
	 */
	public static double[] getFiniteDifferenceAbs(double[] data) {
		if(data.length == 1) {
			double[] answer = {0};
			return answer;
		}
		double[] anwser = new double[data.length-1];
		for (int i = 0; i < data.length-1; i++) {
			anwser[i] = Math.abs(data[i] - data[i+1]);
		}
		return anwser;
	}

}
