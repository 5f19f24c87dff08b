/*
 * Reads a generated navigation file through the wrapper and checks the record count, the time
 * span, lookup by record number and by time, a start-time shift, and the mission id derived from a
 * date under two machine time zones.
 */
package ru.galrenex.galtel.recognition.galtelclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NavigationalDataWrapperTest {
    /**
     * Start of the file as milliseconds since midnight: 16 h 4 min is 57,840,000.
     */
    private static final long START = (16 * 3600 + 4 * 60) * 1000L;

    @Test
    void readsRecordsByNumberAndByTime(@TempDir Path dir) throws Exception {
        CommonDat.write(dir, 60);
        NavigationalDataWrapper ndw = new NavigationalDataWrapper(dir.toString());

        assertEquals(60, ndw.getNumberOfRecords());
        assertEquals(START, ndw.getStartTime());
        // Sixty one-second records end 59 s after the start.
        assertEquals(START + 59_000, ndw.getStopTime());
        // Record 3 holds Y = 3 * 0.3 = 0.9.
        assertEquals(0.9f, ndw.getData(3, "Y"), 1e-6);
        assertEquals(2f, ndw.getData(3, "Altitude"));
        // 10 s after the start reads record 10, X = 10 * 0.5 = 5.
        assertEquals(5f, ndw.getData(START + 10_000, "X"));
        assertEquals(55f - 10e-5f, ndw.getData(START + 10_500, CommonDat.LATITUDE), 1e-6);
        // Both the instant one second past the last record and record number 60 lie beyond the end
        // and are refused.
        assertThrows(IllegalArgumentException.class, () -> ndw.getData(START + 60_000, "X"));
        assertThrows(IllegalArgumentException.class, () -> ndw.getData(60, "X"));
    }

    @Test
    void startTimeDeltaShiftsEveryRecordTime(@TempDir Path dir) throws Exception {
        CommonDat.write(dir, 60);
        NavigationalDataWrapper ndw = new NavigationalDataWrapper(dir.toString());
        // A delta of 2000 ms moves start and stop by 2 s, so record 0 is read at START + 2000 and
        // any earlier time is refused.
        ndw.setStartTimeDelta(2000);

        assertEquals(START + 2000, ndw.getStartTime());
        assertEquals(START + 61_000, ndw.getStopTime());
        assertEquals(0f, ndw.getData(START + 2000, "X"));
        assertThrows(IllegalArgumentException.class, () -> ndw.getData(START + 1000, "X"));
    }

    @Test
    void missionIdIsTheDayOfTheDateWrittenWhateverTheMachineZone() {
        TimeZone old = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally to keep it from leaking into
        // other tests.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Vladivostok"));
            // The id must follow the written day only: a late-evening time under an eastern zone
            // and an early-morning one under a western zone both keep it.
            assertEquals("20120318", new GaltelDate("18.03.2012 23:30", "18233015.jpg").getDateAsId());
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            assertEquals("20120318", new GaltelDate("18.03.2012 00:30", "18003015.jpg").getDateAsId());
        } finally {
            TimeZone.setDefault(old);
        }
    }
}
