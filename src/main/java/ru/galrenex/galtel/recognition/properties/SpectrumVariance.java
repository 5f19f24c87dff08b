/*
 * Variance of the spectrum magnitudes from optimalFFT.getAbs, with the spectrum built by
 * setInputData, which must run first.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class SpectrumVariance extends SpectralProperty
{


	@Override
	public double getValueOfProperty()
	{
		return MathRoutines.getVariance(fft.getAbs());
	}

	@Override
	public String getNameOfProperty()
	{
		return "Variance of spectrum";
	}

}
