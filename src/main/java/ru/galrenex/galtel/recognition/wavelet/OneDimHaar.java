package ru.galrenex.galtel.recognition.wavelet;

import java.util.Arrays;

public class OneDimHaar {
	
	long[] Input;
	long MaxLevelNumber;
	
	/**
	 * Differences of neighbouring pairs of the input.
	 * 
	 * <p><code>
	 * Input: 		Output:<br/>
	 * A B C D		(A-B C-D)
	 * </code></p>
	 */
	private static long[] directHaarCoeff (final long[] Input) {		
		long[] output = new long[Input.length / 2];
		for (int i = 0; i < Input.length; i +=2) {
			long diff = Input[i] - Input[i + 1];
			output[i / 2] = diff;
		}
		return output;
	}

	/**
	 * Sums of neighbouring pairs of the input.
	 * 
	 * <p><code>
	 * Input: 		Output:<br/>
	 * A B C D		(A+B C+D)
	 * </code></p>
	 */
	private static long[] directHaarSign (final long[] Input) {		
		long[] output = new long[Input.length / 2];
		for (int i = 0; i < Input.length; i +=2) {
			long Summ = Input[i] + Input[i + 1];
			output[i / 2] = Summ;
		}
		
		return output;
	}

	/**
	 * Inverse Haar transform: restores the pairs from their sums and differences.<br/>
	 * 
	 * <p><code>
	 * output[2i] = (Signal[i] + Coeff[i]) / 2<br/>
	 * output[2i + 1] = (Signal[i] - Coeff[i]) / 2
	 * </code></p>
	 */
	public static long[] inverseHaar (final long[] Signal, final long[] Coeff) {
		if (Coeff.length != Signal.length) {
			throw new IllegalArgumentException("Wrong length of input arrays.");
		}		
		// A sum and a difference of the same pair have the same parity, so halving is exact. For
		// A=5, B=3 the sum is 8 and the difference is 2, which restore to 10/2=5 and 6/2=3.
		long[] output = new long[Coeff.length * 2];
		for (int i = 0; i < Signal.length; i++) {
			output[i * 2] = (Signal[i] + Coeff[i]) / 2;
			output[i * 2 + 1] = (Signal[i] - Coeff[i]) / 2;
		}
		return output;
	}

 	
	public OneDimHaar(final long[] Inputs) {
		double Res = Math.log(Inputs.length) / Math.log(2);
		// Only power-of-two lengths pass. An empty array gives NaN here and is rejected; length 1
		// allows level 0 only.
		if (Math.ceil(Res) - Res != 0.0){
			throw new IllegalArgumentException("Wrong length of input array.");
		} 
		MaxLevelNumber = Math.round(Res);
		Input = Inputs;
	}
	
	
	public long[] getCoeffInLevel(final long Scale) {
		// Differences at Scale are built from sums at Scale-1, so Scale 0 is rejected and the
		// valid range is 1..MaxLevelNumber.
		long[] Sign = getSignInLevel(Scale - 1);
		return directHaarCoeff(Sign);
	}
	
	
	public long getMaxLevelNumber() {
		return MaxLevelNumber;
	}
	
	public double[] getRealInLevel(final long Scale){
		long[] Res = getSignInLevel(Scale);
		double[] Answer = new double[Res.length];
		for(int i = 0; i <Answer.length; i++){
			Answer[i] = Res[i]/(Math.pow(2.0, Scale));
		}
		return Answer;
	}
	
	public long[] getSignInLevel(final long Scale) {
		if (Scale < 0 || Scale > getMaxLevelNumber()) {
			throw new IllegalArgumentException();
		}

		long[] Sign = Input;
		for (int i = 0; i < Scale; i++) {
			Sign = directHaarSign(Sign);
		}
		// The copy keeps callers from writing into Input at Scale 0. The new length equals the sum
		// array's length: 8 inputs at Scale 2 give 2 sums of 4 values each.
		long[] Answer = Arrays.copyOf(Sign, Input.length / (int)Math.pow(2, Scale));
		return Answer;
	}

}
