/*
 * Exercises the image core: file round trips, median filtering, brightness recoding, PSNR, mask
 * summing, rectangle drawing, segment uniting, dispersion segmentation, window slicing, histogram
 * arrays and assertions inside a shifted image. Most tests build images with the two helpers,
 * which set each point of a rectangle or square one by one through setBright.
 */
package ru.galrenex.galtel.recognition.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.old.SmartImage;

class ImageOperationsTest {

    /**
     * Fills a width by height rectangle starting at (0,0) with one brightness.
     */
    static GroupOfPixels filled(int width, int height, long bright) {
        GroupOfPixels gp = new GroupOfPixels();
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                gp.setBright(new Point(x, y), bright);
        return gp;
    }

    /**
     * Square of the given side with its top-left at (x0, y0), every pixel at brightness 100.
     */
    static GroupOfPixels block(int x0, int y0, int side) {
        GroupOfPixels gp = new GroupOfPixels();
        for (int x = x0; x < x0 + side; x++)
            for (int y = y0; y < y0 + side; y++)
                gp.setBright(new Point(x, y), 100);
        return gp;
    }

    @Test
    void loadFilterAndSaveRoundTrip(@TempDir Path dir) {
        GroupOfPixels image = filled(12, 10, 40);
        image.setBright(new Point(5, 5), 250); // a lone spike the median removes
        image.setBright(new Point(9, 2), 180);
        String path = dir.resolve("in.png").toString();
        image.saveToImageFile(path);

        GroupOfPixels loaded = new GroupOfPixels(path);
        // The spike survives saving and loading; the median then replaces it with 40, the
        // brightness of all its neighbours.
        assertEquals(12, loaded.getWidth());
        assertEquals(250L, loaded.getBright(5, 5));
        GroupOfPixels median = loaded.getMedian();
        assertEquals(40L, median.getBright(5, 5));
        String out = dir.resolve("out.png").toString();
        median.saveToImageFile(out);
        // The 180 at (9,2) is also a lone point among 40s, so it too reads 40 after the filtered
        // image is saved and reloaded.
        assertEquals(40L, new GroupOfPixels(out).getBright(9, 2));
    }

    @Test
    void mostFrequentBrightGetsCodeZero() {
        GroupOfPixels image = filled(6, 1, 10);
        image.setBright(new Point(5, 0), 200);
        // Five of six pixels are 10, so 10 becomes code 0 and the single 200 becomes code 1.
        GroupOfPixels codes = image.getBrightsReOrdered();
        assertEquals(0L, codes.getBright(0, 0));
        assertEquals(1L, codes.getBright(5, 0));
    }

    @Test
    void psnrOfImagesTenApartIs28Db() {
        // PSNR is 10 log10(255^2 / MSE); a uniform difference of 10 gives MSE 100, and 10
        // log10(650.25) is about 28.13 dB.
        assertEquals(28.13, filled(4, 4, 100).getPSNR(filled(4, 4, 110)), 0.01);
    }

    @Test
    void maskLeavesNeighboursOutsideTheImageOutOfTheSum() {
        double[][] sum = {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}};
        // With an all-ones 3x3 mask over an all-ones 4x3 image, each result counts the neighbours
        // inside the image: 4 at corner (0,0), 6 on the top edge at (1,0) and 9 inside at (1,1).
        GroupOfPixels masked = filled(4, 3, 1).getMasked(sum);
        assertEquals(4L, masked.getBright(0, 0));
        assertEquals(6L, masked.getBright(1, 0));
        assertEquals(9L, masked.getBright(1, 1));
    }

    @Test
    void rectangleCornersAreDrawnLikeTheRestOfTheFrame() {
        GroupOfPixels image = filled(9, 9, 0);
        // A frame of side 4 centred at (4,4) runs from 2 to 6 on both axes; its four corners and
        // four edge midpoints must read 255, while the centre stays 0.
        image.drawRectangle(new Point(4, 4), 4);
        for (Point p : new Point[] {new Point(2, 2), new Point(6, 2), new Point(2, 6), new Point(6, 6),
            new Point(4, 2), new Point(2, 4), new Point(6, 4), new Point(4, 6)})
            assertEquals(255L, image.getBright(p), p.toString());
        assertEquals(0L, image.getBright(4, 4));
    }

    @Test
    void segmentUnitedWithANeighbourIsNotUnitedWithItself() {
        GroupOfSegments segments = new GroupOfSegments();
        segments.addSegment(block(13, 4, 3)); // C, near A
        segments.addSegment(block(1, 1, 9)); // B, near A and C together only
        segments.addSegment(block(10, 4, 3)); // A
        // B covers x 1..9, A x 10..12 and C x 13..15, sharing rows 4..6; with distance 4 all end
        // in one segment of 81 + 9 + 9 pixels, each counted once.
        GroupOfSegments united = segments.getUnitedByMinDistance(4);
        assertEquals(1, united.getNumberOfSegments());
        assertEquals(81 + 9 + 9, united.getSegment(0).getNumberOfPixels());
    }

    @Test
    void dispersionApproximationEndsOnAUniformImage() {
        // Runs preemptively so a segmentation that never ends fails after 20 seconds; the segments
        // returned must cover all 20 pixels.
        GroupOfSegments segments = assertTimeoutPreemptively(Duration.ofSeconds(20),
                () -> SegmentationLibrary.getDispersionApprox(filled(5, 4, 100), 1.0));
        assertEquals(20, segments.getTotalPixels());
    }

    @Test
    void slicerCoversTheImageWithWindowsOfTheGivenSize() {
        int windows = 0;
        // 2x2 windows stepping by 2 tile the 8x8 image without overlap: 4 by 4 positions, 16
        // windows of 4 pixels.
        for (SmartImage window : new ImageSlicer(filled(8, 8, 1), new Dimension(2, 2), new Point(2, 2))) {
            assertEquals(4, window.getNumberOfPixels());
            windows++;
        }
        assertEquals(16, windows);
        // 3x3 windows stepping by 1 over a 5x3 image fit at x 0, 1 and 2 and only at y 0, giving 3
        // windows.
        ImageSlicer overlapping = new ImageSlicer(filled(5, 3, 1), new Dimension(3, 3), new Point(1, 1));
        windows = 0;
        for (SmartImage window : overlapping) {
            assertEquals(9, window.getNumberOfPixels());
            windows++;
        }
        assertEquals(3, windows);
    }

    @Test
    void histogramArrayHasNoPlaceForTheTruncationBright() {
        HistoGraph histogram = new HistoGraph(filled(2, 1, 4));
        // Both pixels have brightness 4, so with argument 5 index 4 holds 2.0; argument 4 leaves
        // no index 4 and is refused.
        assertEquals(2.0, histogram.getAsShiftArrayAdded(5)[4]);
        assertThrows(IllegalArgumentException.class, () -> histogram.getAsShiftArrayAdded(4));
    }

    @Test
    void imageShiftedToZeroPassesItsAssertions() throws Exception {
        URL classes = GroupOfPixels.class.getProtectionDomain().getCodeSource().getLocation();
        // A loader with no parent loads the compiled classes afresh, so the default assertion
        // status it sets applies to this GroupOfPixels and its assert statements run.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, null)) {
            loader.setDefaultAssertionStatus(true);
            // Reflection is needed because this type is not the GroupOfPixels the test was
            // compiled against.
            Class<?> type = loader.loadClass(GroupOfPixels.class.getName());
            Object image = type.getConstructor().newInstance();
            Method setBright = type.getMethod("setBright", Point.class, long.class);
            for (int x = 3; x < 6; x++)
                for (int y = 2; y < 6; y++)
                    setBright.invoke(image, new Point(x, y), 7L);
            Object shifted = type.getMethod("getShiftedToZero").invoke(image);
            // The block is 3 wide and 4 tall; shifting must pass the internal assertions and
            // report (0, 3).
            assertEquals(new Point(0, 3), type.getMethod("getUpperLeftPoint").invoke(shifted));
        }
    }
}
