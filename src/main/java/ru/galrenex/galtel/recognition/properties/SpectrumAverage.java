/*
 * Mean of the spectrum magnitudes from optimalFFT.getAbs, with the spectrum built by setInputData,
 * which must be called first.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class SpectrumAverage extends SpectralProperty
{

	@Override
	public double getValueOfProperty()
	{
		return MathRoutines.getAverage(fft.getAbs());
	}

	@Override
	public String getNameOfProperty()
	{
		return "Average value of spectrum";
	}

}
