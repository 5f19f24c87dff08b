/*
 * Writes a small binary track file and checks what the parser prints about it. The write helper
 * lays out a version string, a two-byte line ending, three pointers and two fixed-size
 * little-endian records; parse captures both standard streams while the constructor runs; values
 * collects every token printed after a label, so each field is compared across both records in
 * file order.
 */
package ru.galrenex.galtel.recognition.gbouitils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GBOFileParcerTest {

    /** Version, LF CR, header pointer 24; header: 4 bytes, data pointer 32; two records. */
    private static Path write(Path dir, String lineEnd) throws Exception {
        // 32 header bytes plus two 132-byte records; the 18-byte version and the 2-byte line end
        // put the three ints at offsets 20, 24 and 28.
        ByteBuffer b = ByteBuffer.allocate(32 + 2 * 132).order(ByteOrder.LITTLE_ENDIAN);
        b.put("GBO format v. 1.00".getBytes(StandardCharsets.US_ASCII));
        b.put(lineEnd.getBytes(StandardCharsets.US_ASCII));
        b.putInt(24).putInt(0).putInt(32);
        for (int i = 0; i < 2; i++) {
            // Each record starts 132 bytes after the previous one; only its first 56 bytes are set
            // and the rest stays zero.
            b.position(32 + i * 132);
            // 3,723,004 ms is 1 h 2 min 3.004 s, printed as 01:02:03.004; the second record is 500
            // ms later.
            b.putInt(7 + i).putInt(3_723_004 + i * 500).putInt(100 + i);
            b.putFloat(90f + i).putFloat(1.5f).putFloat(-2.5f).putFloat(1f).putFloat(0.5f);
            // The first double, pi/4, is expected to print as 45 degrees in both records.
            b.putDouble(Math.PI / 4).putDouble(Math.PI / 6).putFloat(12.5f).putFloat(30f);
        }
        Path file = dir.resolve("track.gbo");
        Files.write(file, b.array());
        return file;
    }

    private static String parse(Path file) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Both streams feed one buffer, so error messages are captured too, and they are restored
        // in finally even if the constructor throws.
        System.setOut(new PrintStream(buffer, true));
        System.setErr(new PrintStream(buffer, true));
        try {
            new GBOFileParcer(file.toString());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    private static String values(String out, String label) {
        // The label is matched literally, may be followed by a colon, and the next non-space token
        // is captured once per match.
        Matcher m = Pattern.compile(Pattern.quote(label) + ":?\\s+(\\S+)").matcher(out);
        StringBuilder all = new StringBuilder();
        while (m.find())
            all.append(m.group(1)).append(' ');
        return all.toString().trim();
    }

    @Test
    void recordsOfTheFileArePrinted(@TempDir Path dir) throws Exception {
        String out = parse(write(dir, "\n\r"));
        assertEquals("7 8", values(out, "String number"));
        assertEquals("3723004 3723504", values(out, "Time in msecs"));
        assertEquals("01:02:03.004 01:02:03.504", values(out, "Time in normal format"));
        assertEquals("90.0 91.0", values(out, "Heading"));
        assertEquals("45.0 45.0", values(out, "Latitude in degrees"));
        assertEquals("12.5 12.5", values(out, "Altitude"));
        assertEquals("30.0 30.0", values(out, "Depth"));
    }

    @Test
    void fileWithoutLineFeedAndCarriageReturnIsRefused(@TempDir Path dir) throws Exception {
        // Swapping the two line-end bytes must make the parser print its error and no records.
        String out = parse(write(dir, "\r\n"));
        assertTrue(out.contains("Wrong data in input file"), out);
        assertFalse(out.contains("String number"));
    }
}
