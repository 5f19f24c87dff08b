package ru.galrenex.galtel.recognition.properties;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.fourierspectrum.optimalFFT;

public abstract class SpectralProperty extends SegmentProperty
{
	protected optimalFFT fft;

	// Only the spectrum is kept; input stays unset
	@Override
	public void setInputData(GroupOfPixels gp)
	{
		// The spectrum is built at once, on every call.
		fft = new optimalFFT(gp);
	}

}
