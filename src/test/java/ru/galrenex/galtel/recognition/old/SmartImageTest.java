/*
 * Checks SmartImage filters and transforms on tiny images built from column arrays indexed [x][y].
 * It covers the reading of outside pixels in each border mode, the sum of absolute neighbour
 * differences, and spreading pixels over squares. It also covers quarter turns with and without
 * resizing, and correlation with a pattern cut from the image.
 */
package ru.galrenex.galtel.recognition.old;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import org.junit.jupiter.api.Test;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;

class SmartImageTest {

    private static SmartImage image(long[][] columns) {
        return new SmartImage(columns);
    }

    private static SmartImage fives(int size) {
        return new SmartImage(size, size, 5);
    }

    @Test
    void filtersReadTheBorderAsSet() {
        SmartImage im = image(new long[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}}); // im[x][y]
        // Outside pixels read as copies of the nearest edge here, so the dilation at corner (2,2)
        // is its own 9 and the erosion at (0,0) is its own 1.
        assertEquals(9, im.getDilation(new Point(2, 2)));
        assertEquals(1, im.getErosion(new Point(0, 0)));
        // The eight neighbours sum to 20, and 20 / 8 = 2.5 comes out as 3.
        assertEquals(3, im.getInterpolated(new Point(0, 0))); // neighbours 1,1,2,1,2,4,4,5
        assertEquals(4L, im.getDirectionGrad().getBright(new Point(2, 2))); // |9 - 5|, border doubled

        // In ADD_BRIGHT, every outside pixel reads as ADDED_BRIGHT, and the erosion at (2,2) drops
        // to 0 below the inside minimum of 5.
        im.setOutPixelsType(SmartImage.BordersProcessType.ADD_BRIGHT);
        assertEquals(0, im.getErosion(new Point(2, 2)));
        assertEquals((long) SmartImage.ADDED_BRIGHT, im.getBright(-1, 1));
        // CICLE_IMAGE wraps coordinates, so (-1,0) reads (2,0) = 7 and (3,3) reads (0,0) = 1.
        im.setOutPixelsType(SmartImage.BordersProcessType.CICLE_IMAGE);
        assertEquals(7L, im.getBright(-1, 0));
        assertEquals(1L, im.getBright(3, 3));
        // DOUBLE_BORDERS clamps each coordinate to the nearest edge even two or more pixels out,
        // so (-2,5) reads (0,2) = 3.
        im.setOutPixelsType(SmartImage.BordersProcessType.DOUBLE_BORDERS);
        assertEquals(3L, im.getBright(-2, 5));
    }

    @Test
    void sumOfAbsoluteDifferencesCountsAllNeighbours() {
        SmartImage im = fives(3);
        im.setBright(2, 2, 9);
        GroupOfPixels absS = im.getAbsS();
        assertEquals(20L, absS.getBright(new Point(2, 2))); // 4 neighbours of 5, the rest doubled 9s
        // (1,1) touches the 9 only diagonally, so its sum is the single difference 4, while (0,0)
        // and its clamped outside reads see only 5s and sum to 0.
        assertEquals(4L, absS.getBright(new Point(1, 1)));
        assertEquals(0L, absS.getBright(new Point(0, 0)));
    }

    @Test
    void toSquareSpreadsEachPixelOverItsSquare() {
        SmartImage im = image(new long[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}});
        // A side of 1 must leave the image as it is, while a side of 3 makes the whole image one
        // square filled with the mean 45 / 9 = 5.
        GroupOfPixels one = im.getToSquare(1);
        for (Point p : im)
            assertEquals(im.getBright(p), one.getBright(p));
        GroupOfPixels three = im.getToSquare(3);
        for (Point p : im)
            assertEquals(5L, three.getBright(p));
    }

    @Test
    void quarterTurnsMapEveryPixel() {
        // One quarter turn sends (x, y) to (size-1-y, x), a turn about (size-1)/2. That centre is
        // a pixel for size 3 and a point between four pixels for size 4.
        for (int size = 3; size <= 4; size++) {
            long[][] columns = new long[size][size];
            for (int x = 0; x < size; x++)
                for (int y = 0; y < size; y++)
                    columns[x][y] = 10 * x + y;
            SmartImage im = image(columns);
            for (int quarters = 0; quarters < 4; quarters++) {
                SmartImage turned = im.getRotated(90 * quarters);
                for (Point p : im) {
                    Point q = new Point(p);
                    for (int i = 0; i < quarters; i++)
                        q = new Point(size - 1 - q.y, q.x); // a quarter turn about the middle pixel
                    assertEquals(im.getBright(p), turned.getBright(q), size + "x" + size + " " + quarters + " " + p);
                }
            }
        }
        SmartImage wide = image(new long[][] {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {10, 11, 12}}); // 4x3
        // wide is 4 pixels across x and 3 down y. The resizing turn swaps the sides and sends (x,
        // y) to (2 - y, x), so 1 at (0,0) lands at (2,0).
        SmartImage tall = wide.getRotatedWithResize(90);
        assertEquals(3, tall.getWidth());
        assertEquals(4, tall.getHeight());
        for (Point p : wide)
            assertEquals(wide.getBright(p), tall.getBright(new Point(2 - p.y, p.x)), p.toString());
    }

    @Test
    void exactCopyOfAPatternCorrelatesFully() {
        SmartImage im = image(new long[][] {{1, 7, 3, 2}, {4, 2, 8, 6}, {9, 3, 1, 5}, {2, 6, 4, 8}});
        SmartImage pattern = image(new long[][] {{2, 8}, {3, 1}}); // im at x 1..2, y 1..2
        // The pattern is exactly the block starting at (1,1), and its match is read at (2,2). A
        // full correlation of 1 appears as 255 in the correlation map.
        assertEquals(1.0, im.getCorrel(pattern, new Point(2, 2)), 1e-9);
        assertEquals(255L, im.getCorrel(pattern).getBright(new Point(2, 2)));
        assertEquals(3, im.getCorrelCrop(pattern).getWidth());
    }
}
