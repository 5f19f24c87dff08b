/*
 * Stand-in for Java Advanced Imaging's JAI operation factory (the JAI core jar is not served by
 * Maven Central). Only the two operations this project calls: "fileload" and "dft".
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public final class JAI {
    private JAI() {
    }

    /**
     * "fileload": reads the image file named by param, keeping its own bit depth.
     */
    public static RenderedImage create(String opName, Object param) {
        if (!"fileload".equals(opName))
            throw new IllegalArgumentException("Unsupported operation " + opName);
        try {
            BufferedImage image = ImageIO.read(new File(param.toString()));
            if (image == null)
                throw new IOException("Unreadable image " + param);
            return image;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * "dft": forward DFT of the source image, not scaled, each side zero-padded to the next power
     * of two; bands 2k and 2k+1 are the real and imaginary parts of source band k.
     */
    public static PlanarImage create(String opName, ParameterBlock pb, RenderingHints hints) {
        if (!"dft".equals(opName))
            throw new IllegalArgumentException("Unsupported operation " + opName);
        Raster src = ((RenderedImage) pb.getSource(0)).getData();
        int w = nextPowerOfTwo(src.getWidth());
        int h = nextPowerOfTwo(src.getHeight());
        int bands = src.getNumBands();
        WritableRaster out = Raster.createWritableRaster(
                new BandedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, 2 * bands), null);
        for (int b = 0; b < bands; b++)
            for (int u = 0; u < w; u++)
                for (int v = 0; v < h; v++) {
                    double re = 0, im = 0;
                    for (int x = 0; x < src.getWidth(); x++)
                        for (int y = 0; y < src.getHeight(); y++) {
                            double s = src.getSampleDouble(src.getMinX() + x, src.getMinY() + y, b);
                            double angle = -2 * Math.PI * ((double) u * x / w + (double) v * y / h);
                            re += s * Math.cos(angle);
                            im += s * Math.sin(angle);
                        }
                    out.setSample(u, v, 2 * b, re);
                    out.setSample(u, v, 2 * b + 1, im);
                }
        return new PlanarImage(out);
    }

    private static int nextPowerOfTwo(int n) {
        int p = 1;
        while (p < n)
            p *= 2;
        return p;
    }
}
