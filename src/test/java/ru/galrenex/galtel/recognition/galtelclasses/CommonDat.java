package ru.galrenex.galtel.recognition.galtelclasses;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a navigation file common.dat: start 16:04:00, one record a second, the vehicle moving
 * 0.5 m in X and 0.3 m in Y a second, 2 m above the bottom.
 */
public final class CommonDat {
    public static final String LONGITUDE = "Longitude NS\u0000Latituddeg\u0000Forwar";
    public static final String LATITUDE = "Latitude NS\u0000Ty at 20deg\u0000Forwar";
    static final String[] NAMES = {"X", "Y", LONGITUDE, LATITUDE, "Heading", "Altitude", "Depth", "Pitch"};

    public static void write(Path folder, int records) throws IOException {
        Files.createDirectories(folder);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve("common.dat")))) {
            out.writeBytes("16:04:00");
            out.writeShort(10);
            out.writeShort(NAMES.length);
            for (String name : NAMES)
                out.write(java.util.Arrays.copyOf(name.getBytes("US-ASCII"), 30));
            for (int i = 0; i < records; i++) {
                float[] values = {i * 0.5f, i * 0.3f, 37f + i * 1e-5f, 55f - i * 1e-5f, 0, 2, 10, 0};
                for (float v : values)
                    out.writeFloat(v);
            }
        }
    }
}
