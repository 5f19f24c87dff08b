/*
 * Stand-in for Java Advanced Imaging's PlanarImage (the JAI core jar is not served by Maven
 * Central): an operation's result, read through getData().
 */
package javax.media.jai;

import java.awt.image.Raster;

public class PlanarImage {
    private final Raster data;

    PlanarImage(Raster data) {
        this.data = data;
    }

    public Raster getData() {
        return data;
    }
}
