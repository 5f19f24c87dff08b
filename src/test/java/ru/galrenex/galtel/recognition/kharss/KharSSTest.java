/*
 * Checks KharSS on small synthetic GroupOfPixels images. It covers the ternary matrix, the
 * recognition field and the fullness after training on one point, the system view of two images
 * that split a 4x4 square into quarters, and that repeated loading of a saved system leaves no
 * file open.
 */
package ru.galrenex.galtel.recognition.kharss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;

class KharSSTest {

    /** An 8x8 image of a gradient with a bright 3x3 object at (2..4, 2..4). */
    private static GroupOfPixels image(int shift) {
        GroupOfPixels gp = new GroupOfPixels();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) {
                // Object pixels get 200 + shift + x, which is 200..209, while the background gets
                // at most 70 + 7 + 5 = 82, so the object is always brighter.
                boolean object = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                gp.setBright(new Point(x, y), object ? 200 + shift + x : 10 * x + y + shift);
            }
        return gp;
    }

    @Test
    void trainedOnTwoImagesGivesTernaryMatrixAndRecognitionField() {
        // The second image is the first with every brightness raised by 5, so the object and the
        // gradient keep their shape.
        ArrayList<GroupOfPixels> images = new ArrayList<>(List.of(image(0), image(5)));
        KharSS kss = new KharSS(images, 7);
        // (3, 3) is the object's centre, and the ternary matrix must read 0 there, with every
        // value at most 2.
        kss.addTrainingPoints(List.of(new Point(3, 3)));

        GroupOfPixels ternary = kss.getGlobalTrnMatrix(images);
        assertEquals(64, ternary.getNumberOfPixels());
        assertEquals(0L, ternary.getBright(3, 3));
        assertTrue(ternary.getMaxBright() <= 2);

        GroupOfPixels field = kss.getRecognitionField(images);
        assertEquals(64, field.getNumberOfPixels());
        double fullness = kss.calculateFullness(images);
        assertTrue(fullness > 0 && fullness <= 1, "" + fullness);
    }

    @Test
    void systemViewKeepsEveryPairOfLabelsApart() {
        GroupOfPixels leftRight = new GroupOfPixels();
        GroupOfPixels topBottom = new GroupOfPixels();
        // leftRight splits at x 2 and topBottom at y 2, so the two labels at a pixel pick one of
        // four quarters of 4 pixels each. This gives fullness 4 / 16 and a field value of 4
        // everywhere.
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++) {
                leftRight.setBright(new Point(x, y), x < 2 ? 0 : 100);
                topBottom.setBright(new Point(x, y), y < 2 ? 0 : 100);
            }
        ArrayList<GroupOfPixels> images = new ArrayList<>(List.of(leftRight, topBottom));
        KharSS kss = new KharSS(images, 7);

        assertEquals(4, kss.getSystemView(images).getDifferentBrights()); // the four quarters
        assertEquals(4 / 16.0, kss.calculateFullness(images), 1e-9);
        GroupOfPixels field = kss.getRecognitionField(images);
        for (Point p : leftRight)
            assertEquals(4L, field.getBright(p), p.toString());
    }

    @Test
    void savedSystemIsLoadedAndItsFileClosed(@TempDir Path dir) {
        ArrayList<GroupOfPixels> images = new ArrayList<>(List.of(image(0), image(5)));
        String file = dir.resolve("kss.obj").toString();
        new KharSS(images, 7).saveToFile(file);
        // This counts the process's open file descriptors through the Linux /proc/self/fd listing.
        // After five loads the count must be unchanged, so each load closes its file.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 5; i++)
            assertNotNull(KharSS.loadFromFile(file));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }
}
