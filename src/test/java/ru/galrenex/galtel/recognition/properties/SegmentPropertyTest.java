/*
 * Checks segment property calculators by giving each a segment through setInputData and reading
 * getValueOfProperty. It uses a 3x3 segment of brightnesses 1 to 9, and it tests the inertia
 * moment alone on a diagonal line and on a 4x2 bar.
 */
package ru.galrenex.galtel.recognition.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import org.junit.jupiter.api.Test;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;

class SegmentPropertyTest {

    private static double value(SegmentProperty property, GroupOfPixels segment) {
        property.setInputData(segment);
        return property.getValueOfProperty();
    }

    @Test
    void propertiesOfAThreeByThreeSegment() {
        GroupOfPixels segment = new GroupOfPixels();
        for (int i = 0; i < 9; i++)
            segment.setBright(new Point(10 + i % 3, 20 + i / 3), i + 1);
        assertEquals(5, value(new Average(), segment));
        assertEquals(9, value(new Square(), segment));
        assertEquals(1, value(new Min(), segment));
        assertEquals(9, value(new Max(), segment));
        assertEquals(32, value(new Perimeter(), segment)); // outside 8-neighbours: 4 x 5 + 4 x 3
        // Compactness is perimeter squared over area, here 32 * 32 / 9.
        assertEquals(32.0 * 32 / 9, value(new Compactness(), segment), 1e-9);
        // The four corner pixels lie √2 from the centre, the four edge pixels 1, and the centre 0,
        // so the mean distance is (4√2 + 4) / 9.
        assertEquals((4 * Math.sqrt(2) + 4) / 9, value(new DistanceFromCenter(), segment), 1e-9);
        // Rows at -1 and +1 from the centre axis hold three pixels each, giving 6 * 1² = 6.
        assertEquals(6, value(new InertionMoment(), segment), 1e-9);
    }

    @Test
    void inertionMomentIsAboutTheMainAxis() {
        GroupOfPixels line = new GroupOfPixels(); // a diagonal line of 5 pixels
        for (int i = 0; i < 5; i++)
            line.setBright(new Point(i, i), 1 + i * 50);
        // Every pixel of the diagonal lies on its main axis, so the moment is 0 whatever the
        // brightnesses.
        assertEquals(0, value(new InertionMoment(), line), 1e-9);
        GroupOfPixels bar = new GroupOfPixels(); // 4 x 2
        for (int i = 0; i < 8; i++)
            bar.setBright(new Point(i % 4, i / 4), 7);
        // The bar's main axis runs along it at y 0.5, and each of the 8 pixels lies 0.5 off it,
        // giving 8 * 0.25.
        assertEquals(8 * 0.25, value(new InertionMoment(), bar), 1e-9);
    }
}
