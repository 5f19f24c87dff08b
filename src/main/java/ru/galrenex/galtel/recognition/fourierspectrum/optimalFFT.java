/*
 * Gets a one-dimensional spectrum through the JAI "dft" operation and exposes its rounded
 * magnitudes as an array or as a row of pixels.
 */
package ru.galrenex.galtel.recognition.fourierspectrum;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.Complex;

public class optimalFFT {
	ArrayList<Complex> values;
	
	
	public optimalFFT(GroupOfPixels gp) {
		ParameterBlock pb = new ParameterBlock();
        // The source is the image of gp.getAsSingleLine(), and only row 0 of the result is read.
        pb.addSource(gp.getAsSingleLine().getAsBufferedImage());
        PlanarImage dft = JAI.create("dft", pb, null);
        Raster dftData = dft.getData();
        values = new ArrayList<Complex>();
        for (int x = 0; x < dftData.getWidth(); x++) {
        	// The DFT result stores complex data as interleaved bands, so band 0 is the real part
        	// and band 1 the imaginary part.
        	double[] vals = dftData.getPixel(x, 0, (double[])null);
        	values.add(new Complex(vals[0], vals[1]));
        }
	}
	
	public double[] getAbs() {
		double[] answer = new double[values.size()];
		for (int i = 0; i < values.size(); i++)
			answer[i] = Math.round(values.get(i).getAbs());
		return answer;
	}
	
	public GroupOfPixels getAbsAsGroupOfPixels () {
		GroupOfPixels answer = new GroupOfPixels();
		for (int i = 0; i < values.size(); i++) {
			Point p = new Point(i, 0);
			answer.setBright(p, Math.round(values.get(i).getAbs()));	
		}
		return answer;
	}
	

}
