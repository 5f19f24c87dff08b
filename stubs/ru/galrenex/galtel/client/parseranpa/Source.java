/*
 * Stand-in for the vehicle's navigation-data parser (not available): reads a whole data file.
 */
package ru.galrenex.galtel.client.parseranpa;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class Source {
    private Source() {
    }

    /**
     * @return the file's bytes, or null when it cannot be read
     */
    public static byte[] getInput(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException ex) {
            return null;
        }
    }
}
