/*
 * Checks the Fourier, Haar and spectral-property code against values computed by hand or by a
 * direct sum. The private dft helper is the reference for both one-dimensional transforms, a 4x2
 * image checks the two-dimensional spectrum and its inverse, and short fixed arrays check Haar
 * levels and four spectrum statistics of a segment.
 */
package ru.galrenex.galtel.recognition.fourierspectrum;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;
import org.junit.jupiter.api.Test;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.MatrixElement;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;
import ru.galrenex.galtel.recognition.properties.SpectrumAverage;
import ru.galrenex.galtel.recognition.properties.SpectrumMax;
import ru.galrenex.galtel.recognition.properties.SpectrumMin;
import ru.galrenex.galtel.recognition.properties.SpectrumVariance;
import ru.galrenex.galtel.recognition.wavelet.OneDimHaar;
import ru.galrenex.galtel.recognition.wavelet.TwoDimHaar;

class SpectraTest {

    /** Plain DFT scaled by 1/N: {re, im} of bin k. */
    private static double[] dft(ArrayList<Double> signal, int k) {
        double re = 0, im = 0;
        int n = signal.size();
        for (int u = 0; u < n; u++) {
            // The 1/n factor is applied per term; the transforms under test must use the same
            // forward scaling for the 1e-9 tolerance to hold.
            re += signal.get(u) * Math.cos(-2 * Math.PI * k * u / n) / n;
            im += signal.get(u) * Math.sin(-2 * Math.PI * k * u / n) / n;
        }
        return new double[] {re, im};
    }

    private static ArrayList<Double> randomSignal(int n) {
        // Seed 7 makes the signal repeatable; values are integers 0..9.
        Random random = new Random(7);
        ArrayList<Double> signal = new ArrayList<>();
        for (int i = 0; i < n; i++)
            signal.add((double) random.nextInt(10));
        return signal;
    }

    @Test
    void fastAndSlowTransformsMatchAPlainDft() {
        // Only powers of two are used as signal lengths.
        for (int n : new int[] {8, 32, 64}) {
            ArrayList<Double> signal = randomSignal(n);
            MatrixElement[] fast = new quickFFT1Dim(signal).getValues();
            ArrayList<MatrixElement> slow = new FourierSpectrum1Dim(signal).getSpectrum();
            for (int k = 0; k < n; k++) {
                double[] expected = dft(signal, k);
                assertEquals(expected[0], fast[k].getRe(), 1e-9, n + " bin " + k);
                assertEquals(expected[1], fast[k].getIm(), 1e-9, n + " bin " + k);
                assertEquals(expected[0], slow.get(k).getRe(), 1e-9);
                assertEquals(expected[1], slow.get(k).getIm(), 1e-9);
            }
        }
    }

    @Test
    void twoDimensionalSpectrumAndItsInverse() {
        GroupOfPixels image = new GroupOfPixels();
        long[] brights = {3, 1, 4, 1, 5, 9, 2, 6};
        for (int i = 0; i < 8; i++)
            image.setBright(new Point(i % 4, i / 4), brights[i]);
        for (boolean centered : new boolean[] {false, true}) {
            FourierSpectrum2Dim spectrum = new FourierSpectrum2Dim(image, centered);
            if (!centered)
                assertEquals(31.0 / 8, spectrum.getValue(new Point(0, 0)).getRe(), 1e-9);
            GroupOfPixels back = spectrum.getInSpaceForm();
            // The inverse must return every integer brightness exactly, for both the centred and
            // the uncentred spectrum.
            for (Point p : image)
                assertEquals(image.getBright(p), back.getBright(p), p.toString());
        }
    }

    @Test
    void haarTransformsAndInverse() {
        OneDimHaar haar = new OneDimHaar(new long[] {5, 3, 2, 8});
        // Pairs (5,3) and (2,8) give sums 8 and 10 and differences 2 and -6; level 2 takes 8 - 10
        // = -2, and the inverse rebuilds (8+2)/2 = 5, (8-2)/2 = 3 and so on.
        assertArrayEquals(new long[] {8, 10}, haar.getSignInLevel(1));
        assertArrayEquals(new long[] {2, -6}, haar.getCoeffInLevel(1));
        assertArrayEquals(new long[] {-2}, haar.getCoeffInLevel(2));
        assertArrayEquals(new long[] {5, 3, 2, 8}, OneDimHaar.inverseHaar(new long[] {8, 10}, new long[] {2, -6}));

        TwoDimHaar two = new TwoDimHaar(new long[][] {{1, 2}, {5, 4}});
        // The one coefficient checked equals 1 - 2 - 5 + 4 = -2, and its real form divided by the
        // four pixels is -0.5.
        assertArrayEquals(new long[] {-2}, two.getCoeff(1)[0]);
        assertEquals(-0.5, two.getRealCoeff(1)[0][0]);
    }

    @Test
    void spectralPropertiesOfASegment() {
        GroupOfPixels segment = new GroupOfPixels();
        long[] brights = {3, 1, 4, 1, 5};
        for (int i = 0; i < 5; i++)
            segment.setBright(new Point(i, 0), brights[i]);
        // The five brights come out as eight magnitudes: bin 0 is their unscaled sum 14, and the
        // rest mirror about index 4 as for any real input.
        assertArrayEquals(new double[] {14, 8, 4, 5, 2, 5, 4, 8}, new optimalFFT(segment).getAbs());
        SegmentProperty[] properties = {new SpectrumAverage(), new SpectrumVariance(), new SpectrumMax(), new SpectrumMin()};
        // The eight magnitudes sum to 50, so the mean is 6.25, max 14 and min 2; 12.1875 is their
        // population variance, 410/8 - 6.25^2.
        double[] expected = {6.25, 12.1875, 14, 2};
        for (int i = 0; i < 4; i++) {
            properties[i].setInputData(segment);
            assertEquals(expected[i], properties[i].getValueOfProperty(), 1e-9, properties[i].getNameOfProperty());
        }
    }
}
