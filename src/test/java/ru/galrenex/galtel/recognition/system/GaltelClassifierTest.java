/*
 * Runs GaltelClassifier on a folder of three 64x48 grey photos to check recognition, statistics
 * against a file of right answers, and training with its property qualities and saved values.
 * Before each test, folder() writes lightDistribution.jpg and 18160519.jpg without a ring and
 * 18160431.jpg with one.
 */
package ru.galrenex.galtel.recognition.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.Dialogs;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;
import ru.galrenex.galtel.recognition.properties.Variance;

class GaltelClassifierTest {
    @TempDir
    Path dir;
    private Path photos;

    /**
     * A photo on an even background of 60, with a bright ring (the object) or without. Written
     * losslessly, as PNG data, so that the ring stays one segment.
     */
    private void photo(String name, boolean ring) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(60, 60, 60));
        g.fillRect(0, 0, 64, 48);
        if (ring) {
            g.setColor(new Color(230, 230, 230));
            g.setStroke(new BasicStroke(3));
            g.drawOval(20, 12, 24, 24);
        }
        // The data is PNG under .jpg names, which ImageIO still reads because it detects the
        // format from the content.
        ImageIO.write(img, "png", photos.resolve(name).toFile());
    }

    @BeforeEach
    void folder() throws Exception {
        photos = Files.createDirectories(dir.resolve("tv"));
        photo("lightDistribution.jpg", false);
        photo("18160431.jpg", true);
        photo("18160519.jpg", false);
    }

    @Test
    void recognizeFindsThePhotoWithTheObject() {
        try (Dialogs dialogs = new Dialogs()) {
            // Of the two photos examined, only the one with the ring must be returned.
            List<File> found = new GaltelClassifier(photos.toString(), null).recognize();
            assertEquals(List.of(photos.resolve("18160431.jpg").toFile()), found);
            assertEquals(2, dialogs.closed()); // one check window per examined photo
        }
    }

    @Test
    void statisticsScoreTheFilesOfTheRightData() throws Exception {
        Path right = dir.resolve("right.txt");
        // Each line gives a file name and 1 or 0. With one image of each, a perfect run gives 0.5
        // found, 0.5 absent, no false alarms and a success ratio of 1.
        Files.write(right, List.of("18160431.jpg 1", "18160519.jpg 0"));
        try (Dialogs dialogs = new Dialogs()) {
            Map<String, Double> stat = new GaltelClassifier(photos.toString(), null).calcStat(right.toString());
            assertEquals(2.0, stat.get("Number of images is"));
            assertEquals(0.5, stat.get("Right object found"));
            assertEquals(0.5, stat.get("Right object absent"));
            assertEquals(0.0, stat.get("False alarm"));
            assertEquals(1.0, stat.get("Ratio of sucess"));
        }
    }

    @Test
    void trainingGivesPropertyValuesAndQualities() throws Exception {
        Path training = dir.resolve("training.txt");
        Files.write(training, List.of("18160431.jpg 32 12"));
        GaltelClassifier classifier = new GaltelClassifier(photos.toString(), null);
        classifier.train(training.toString());

        Map<SegmentProperty, Double> quality = classifier.calcPropertiesQuality();
        // There are 11 scored properties, each quality must lie in 0..1, and the saved files
        // number 22, twice the properties.
        assertEquals(11, quality.size());
        for (double q : quality.values())
            assertTrue(q >= 0 && q <= 1, "" + q);
        Path out = Files.createDirectories(dir.resolve("props"));
        classifier.saveRawSegmentProperties(out + File.separator);
        assertEquals(22, out.toFile().list().length);
        // The ring is drawn in one grey and saved losslessly, so its brightness variance is
        // exactly 0.
        assertEquals(List.of("0.0"), Files.readAllLines(out.resolve("Variance of bright_obj.txt")));
        assertEquals(Map.of(0.0, 1), classifier.getHistogrammOfProp(new Variance()).getFirst()); // a new property object
    }
}
