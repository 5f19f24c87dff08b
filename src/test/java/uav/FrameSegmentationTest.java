/*
 * Sends one 80x60 frame with a white 11x11 square and a grey 15x9 rectangle through median
 * filtering, getQuickPersistentTotal segmentation and a size filter on segments. Rings are then
 * drawn at the centres of the segments that are kept. The test checks the two centres, the pixels
 * around the square's ring and the width of the saved segment image.
 */
package uav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.GroupOfSegments;
import ru.galrenex.galtel.recognition.core.SegmentationLibrary;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * One frame through the calls uav.Test makes for each frame, on an 80x60 frame.
 */
class FrameSegmentationTest {

    @Test
    void midSizedSegmentsGetRingsAtTheirCentres(@TempDir Path dir) throws Exception {
        BufferedImage frame = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        // The square covers x and y 10..20 with its centre at (15, 15). The rectangle covers x
        // 50..64 and y 30..38 with its centre near (57, 34).
        g.fillRect(10, 10, 11, 11);
        g.setColor(Color.GRAY);
        g.fillRect(50, 30, 15, 9);
        File raw = dir.resolve("00001.png").toFile();
        ImageIO.write(frame, "png", raw);

        GroupOfPixels gp = new GroupOfPixels(raw.getPath()).getMedian();
        GroupOfSegments segs = SegmentationLibrary.getQuickPersistentTotal(gp, 4L);
        // Segments must hold more than round(4800 * 0.001) = 5 pixels and fewer than 2400. The
        // black background of 4800 - 121 - 135 = 4544 pixels is dropped by the upper bound.
        int maxSegSize = 80 * 60 / 2;
        int minSegSize = (int) Math.round(80 * 60 * 0.001);
        List<Point> centers = new ArrayList<>();
        for (GroupOfPixels segment : segs)
            if (segment.getNumberOfPixels() > minSegSize && segment.getNumberOfPixels() < maxSegSize)
                centers.add(segment.getCenter());
        segs.getFilledByAverage().getUnited().saveToImageFile(dir.resolve("proc.png").toString());
        // The rings go back into the raw file itself, overwriting the frame that was segmented.
        IORoutines.drawCircleOnColorImage(raw.getPath(), raw.getPath(), centers, 5);

        assertEquals(2, centers.size(), centers.toString());
        assertTrue(centers.contains(new Point(15, 15)), centers.toString());
        assertTrue(centers.stream().anyMatch(p -> Math.abs(p.x - 57) <= 1 && Math.abs(p.y - 34) <= 1), centers.toString());
        BufferedImage marked = ImageIO.read(raw);
        // (20, 15) is both the square's right edge and radius 5 from its centre, while (23, 15)
        // lies outside both and keeps the black default of TYPE_INT_RGB.
        assertEquals(Color.WHITE.getRGB(), marked.getRGB(15 + 5, 15));
        assertEquals(Color.BLACK.getRGB(), marked.getRGB(15 + 8, 15));
        assertEquals(80, ImageIO.read(dir.resolve("proc.png").toFile()).getWidth());
    }
}
