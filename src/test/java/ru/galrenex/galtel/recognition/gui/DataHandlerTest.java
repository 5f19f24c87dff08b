/*
 * Runs the photo and sonar data handlers end to end inside a JUnit temporary directory that serves
 * as the server. Before each test, galtel.server and java.io.tmpdir point inside that directory
 * and a fresh topic becomes the current user topic. photos() lays out the raw-data tree that the
 * photo handler reads. The tests then check the processed tree written beside it and the mosaic
 * objects added to the topic. Later tests cover the failure paths, the copy constructors, and a
 * read outside a mosaic that must not create a tile.
 */
package ru.galrenex.galtel.recognition.gui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.Dialogs;
import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.galtelclasses.CommonDat;
import ru.galrenex.galtel.recognition.galtelclasses.MissionWrapper;
import ru.galrenex.galtel.recognition.galtelclasses.NavigationalDataWrapper;
import ru.galrenex.galtel.recognition.mosaicbuilders.MosaicBuilder;
import ru.galrenex.galtel.recognition.mosaicbuilders.MosaicWrapper;
import ru.galrenex.galtel.recognition.mosaicbuilders.RawPhotoWrapper;
import ru.galrenex.ontology.core.logic.OntoObj;
import ru.galrenex.ontology.core.logic.Topic;
import ru.galrenex.ontology.core.manager.TopicManager;

class DataHandlerTest {
    /**
     * JUnit creates a new directory for each test, so files written by one test never reach
     * another.
     */
    @TempDir
    Path dir;
    private Path server;
    private String oldTmp;
    private Topic topic;
    private OntoObj mission;

    @BeforeEach
    void hostAndServer() {
        server = dir.resolve("server");
        // The previous temporary-directory property is kept so that restore() can put it back
        // after the test.
        oldTmp = System.getProperty("java.io.tmpdir");
        System.setProperty("galtel.server", server.toString());
        // Any code that creates files under java.io.tmpdir now writes them inside the test
        // directory as well.
        System.setProperty("java.io.tmpdir", dir.resolve("local").toString());
        topic = new Topic("T");
        // The handlers add their mosaics to this topic, and the assertions read them back through
        // getObjList().
        TopicManager.setCurrentUserTopic(topic);
        // The mission's "папка загрузки" property is M1, the folder under the server where each
        // test places raw data and looks for processed data.
        mission = new OntoObj("M1", List.of(), Map.of("папка загрузки", "M1"));
    }

    @AfterEach
    void restore() {
        System.setProperty("java.io.tmpdir", oldTmp);
        // Clearing the current topic keeps this test's topic away from later tests that go through
        // TopicManager.
        TopicManager.setCurrentUserTopic(null);
    }

    /** Three photos with descript.ion and the navigation data in the server's raw folder. */
    private Path photos() throws Exception {
        Path raw = server.resolve("M1/Первичные данные");
        Files.createDirectories(raw.resolve("tv"));
        List<String> descript = new ArrayList<>();
        int k = 0;
        for (String name : new String[] {"18160431.jpg", "18160433.jpg", "18160435.jpg"}) {
            BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = photo.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, 64, 48);
            g.setColor(Color.WHITE);
            // k runs 0, 1, 2, so the dot's left edge falls at x 16, 21 and 26 and each photo has
            // different content.
            g.fillOval(16 + 5 * k++, 20, 8, 8);
            ImageIO.write(photo, "jpg", raw.resolve("tv").resolve(name).toFile());
            // Every record has the same date, time and navigation fields, and only the file name
            // at its front differs.
            descript.add(name + ",x,18.03.2012,16:04,x,0,y,0,alt,2,depth,10,speed,1,heading,0,pitch,0,a,b,1");
        }
        Files.write(raw.resolve("tv/descript.ion"), descript);
        CommonDat.write(raw.resolve("nav"), 60);
        return raw;
    }

    @Test
    void photoDataIsComposedUploadedAddedToTheTopicAndRecognized() throws Exception {
        photos();

        // The count from closed() is read inside the try block, and closing the Dialogs scope
        // still happens if the handler throws.
        try (Dialogs dialogs = new Dialogs()) {
            new DataHandlerPhoto(new MissionWrapper(mission)).run();
            assertEquals(1, dialogs.closed()); // the check window of 18160431.jpg
        }

        // The processed tree sits beside the raw one under M1, and tree.xml plus the tile
        // 0/0n0.png show that the mosaic was written.
        Path processed = server.resolve("M1/Обработанные данные/tv");
        assertTrue(Files.isRegularFile(processed.resolve("tree.xml")));
        assertTrue(Files.isRegularFile(processed.resolve("0/0n0.png")));
        OntoObj mosaic = topic.getObjList().get("Мозайка фотосистемы M1");
        assertNotNull(mosaic);
        assertEquals("/M1/Обработанные данные/tv/", mosaic.getProperty("путь к хранилищу").getValue());
        float north = (Float) mosaic.getProperty("север").getValue();
        float south = (Float) mosaic.getProperty("юг").getValue();
        // The mosaic's edges are checked loosely: north must be above south, north above 54.9 and
        // south below 55.1.
        assertTrue(north > south && north > 54.9 && south < 55.1, north + " " + south);
        // After the run, the mission's "Анализ данных" property must refer to the topic that
        // received the mosaic.
        assertEquals(topic, mission.getProperty("Анализ данных").getValue());

        // The processed data is on the server now: nothing is composed or added again.
        try (Dialogs dialogs = new Dialogs()) {
            // A second pass on the same mission must see the processed data and skip composing,
            // which the check for a second mosaic with a trailing 1 confirms.
            new DataHandlerPhoto(new MissionWrapper(mission)).composeAndDrawData();
        }
        assertNull(topic.getObjList().get("Мозайка фотосистемы M1 1"));
    }

    @Test
    void sonarDataIsBuiltUploadedAndAddedToTheTopic() throws Exception {
        // The raw sss folder holds a single .gbo file, and its content must arrive unchanged in
        // the processed sss folder.
        Path sss = Files.createDirectories(server.resolve("M1/Первичные данные/sss"));
        Files.writeString(sss.resolve("track1.gbo"), "sonar");

        new DataHandlerGBO(new MissionWrapper(mission)).run();

        assertEquals("sonar", Files.readString(server.resolve("M1/Обработанные данные/sss/track1.gbo")));
        OntoObj mosaic = topic.getObjList().get("Мозайка ГБО M1");
        assertEquals("/M1/Обработанные данные/sss/", mosaic.getProperty("путь к хранилищу").getValue());
    }

    @Test
    void missingRawPhotoDataEndsInTheMessage() {
        try (Dialogs dialogs = new Dialogs()) {
            // With no raw folder at all, composeAndDrawData must end in one message dialog rather
            // than an exception, and it must add no mosaic.
            new DataHandlerPhoto(new MissionWrapper(mission)).composeAndDrawData();
            assertEquals(1, dialogs.closed());
        }
        assertNull(topic.getObjList().get("Мозайка фотосистемы M1"));
    }

    @Test
    void photoThatCannotBeReadStopsTheMosaic() throws Exception {
        Path tv = photos().resolve("tv");
        // The light distribution is there already, so the photos are first read for the mosaic
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY), "jpg",
                tv.resolve("lightDistribution.jpg").toFile());
        // The middle photo becomes text, so reading it while the mosaic is built must throw
        // IllegalStateException before tree.xml is written or a mosaic is added.
        Files.writeString(tv.resolve("18160433.jpg"), "not a photo");

        DataHandlerPhoto handler = new DataHandlerPhoto(new MissionWrapper(mission));
        assertThrows(IllegalStateException.class, handler::composeAndDrawData);
        assertFalse(Files.exists(server.resolve("M1/Обработанные данные/tv/tree.xml")));
        assertNull(topic.getObjList().get("Мозайка фотосистемы M1"));
    }

    @Test
    void mosaicWithoutItsMetadataIsNotAddedAndDrawingEnds() {
        // Nothing has been composed, so drawMosaic finds no mosaic metadata and must return
        // without throwing or adding an object.
        assertDoesNotThrow(() -> new DataHandlerPhoto(new MissionWrapper(mission)).drawMosaic());
        assertNull(topic.getObjList().get("Мозайка фотосистемы M1"));
    }

    @Test
    void copiesOfPhotoDataAndItsBuilderKeepNavigationAndWork() throws Exception {
        Path raw = photos();
        NavigationalDataWrapper ndp = new NavigationalDataWrapper(raw.resolve("nav").toString());
        RawPhotoWrapper photos = new RawPhotoWrapper(raw.resolve("tv").toString(), ndp);
        // The copy constructor must share the very same navigation wrapper instance, which
        // assertSame checks.
        assertSame(ndp, new RawPhotoWrapper(photos).getNavigationalData());
        // For the MosaicBuilder copy constructor, the test only checks that it does not throw.
        assertDoesNotThrow(() -> new MosaicBuilder(new MosaicBuilder(photos)));
    }

    @Test
    void readingOutsideTheMosaicAddsNoTile() {
        MosaicWrapper mosaic = new MosaicWrapper(dir.resolve("mosaic").toString());
        GroupOfPixels gp = new GroupOfPixels();
        gp.setBright(new Point(5, 5), 10);
        gp.setBright(new Point(6, 5), 20);
        mosaic.annexQuick(gp);
        // annexQuick put both pixels into tile (0,0). Reading at x 2000 must throw without
        // creating a tile, so exactly one tile and two iterated pixels remain.
        assertThrows(RuntimeException.class, () -> mosaic.getBright(new Point(2000, 5)));
        assertEquals(List.of(new Point(0, 0)), new ArrayList<>(mosaic.getCoordsOfExistingTiles()));
        int pixels = 0;
        for (Point p : mosaic)
            pixels++;
        assertEquals(2, pixels);
    }
}
