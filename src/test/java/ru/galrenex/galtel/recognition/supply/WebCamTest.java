package ru.galrenex.galtel.recognition.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * Runs with stubs/bin first on PATH (set by surefire), where vgrabbj stands in for the camera.
 */
class WebCamTest {

    @Test
    void frameHasTheSizeAskedFor() {
        BufferedImage frame = IORoutines.getFromWebCam(IORoutines.imageSize.SIF);
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
    }
}
