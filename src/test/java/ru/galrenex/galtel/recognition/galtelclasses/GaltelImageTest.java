/*
 * Builds a two-level tile pyramid on disk from an XML description and PNG tiles named by position
 * in per-level folders, then checks image size, pixels and the pixel-to-latitude and longitude
 * mapping at each level. Width comes from the filled columns of the tiles, so a single-tile level
 * with one filled column gives a one-pixel-wide image.
 */
package ru.galrenex.galtel.recognition.galtelclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GaltelImageTest {

    /**
     * Writes a 4x4 ARGB tile whose first filledColumns columns are grey at base + 10x + y; other
     * pixels stay transparent zero.
     */
    private static void tile(Path file, int filledColumns, int base) throws Exception {
        Files.createDirectories(file.getParent());
        BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < filledColumns; x++)
            for (int y = 0; y < 4; y++) {
                int v = base + 10 * x + y;
                img.setRGB(x, y, 0xFF000000 | v << 16 | v << 8 | v);
            }
        ImageIO.write(img, "png", file.toFile());
    }

    @Test
    void levelsOfThePyramidKeepTheirSizeAndPlace(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("tree.xml"), List.of("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<imagepyramid levels=\"2\" tylesize=\"4\"><mission id=\"20120318\"><gals>unknown</gals></mission>",
                "<point type=\"LeftTop\"><latitude>60.0</latitude><longitude>30.0</longitude></point>",
                "<point type=\"RightBottom\"><latitude>59.0</latitude><longitude>31.0</longitude></point>",
                "</imagepyramid>"));
        tile(dir.resolve("0/0n0.png"), 4, 100);
        tile(dir.resolve("1/0n0.png"), 4, 0);
        tile(dir.resolve("1/1n0.png"), 1, 50);

        GaltelImage image = new GaltelImage(dir.toString(), "tree.xml");
        assertEquals(4, image.getWidth());
        assertEquals(4, image.getHeight());
        BufferedImage back = image.getAsBufferedImage();
        assertEquals(4, back.getWidth());
        // Pixel (3,3) of the level-0 tile has grey 100 + 10 * 3 + 3 = 133.
        assertEquals(100 + 33, back.getRGB(3, 3) & 0xFF);
        assertEquals(60.0, image.getLatitude(0));
        // Latitude runs linearly from 60 at row 0 to 59 at row 4, this level's height.
        assertEquals(59.0, image.getLatitude(4));
        assertEquals(30.0, image.getLongitude(0));
        assertEquals(31.0, image.getLongitude(4));

        image.setLevel(1);
        assertEquals(4, image.getWidth()); // only the first column of tiles exists
        assertEquals(8, image.getHeight());
        // At level 1 the same span covers 8 rows, so row 4 lands halfway at 59.5.
        assertEquals(59.5, image.getLatitude(4));
        // Row 7 is row 3 of the lower tile, whose only filled column holds grey 50 + 0 + 3 = 53.
        assertEquals(50 + 3, image.getAsBufferedImage().getRGB(0, 7) & 0xFF);
    }

    @Test
    void oneColumnLevelGivesAOnePixelWideImage(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("tree.xml"), List.of("<imagepyramid levels=\"1\" tylesize=\"4\"></imagepyramid>"));
        tile(dir.resolve("0/0n0.png"), 1, 7);
        BufferedImage back = new GaltelImage(dir.toString(), "tree.xml").getAsBufferedImage();
        assertEquals(1, back.getWidth());
        assertEquals(4, back.getHeight());
        // Grey at (0,3) is 7 + 10 * 0 + 3 = 10.
        assertEquals(10, back.getRGB(0, 3) & 0xFF);
    }
}
