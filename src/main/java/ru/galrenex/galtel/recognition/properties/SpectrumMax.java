/*
 * Largest spectrum magnitude from optimalFFT.getAbs, with the spectrum built by setInputData,
 * which must run first.
 */
package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

public class SpectrumMax extends SpectralProperty
{

	@Override
	public double getValueOfProperty()
	{
		return MathRoutines.getMax(fft.getAbs());
	}

	@Override
	public String getNameOfProperty()
	{
		return "Max. value of spectrum";
	}

}
