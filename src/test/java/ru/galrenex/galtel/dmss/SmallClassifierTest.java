/*
 * Runs the command-line classifier end to end on a generated weather file and checks its forecast
 * and statistics files. The test writes forty records for one station and one record for another,
 * calls main with the station code and numeric arguments, then reads both output files back. It
 * checks the number of forecast lines, the first forecast time stamp, the range of every forecast
 * value and selected statistics lines.
 */
package ru.galrenex.galtel.dmss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallClassifierTest {

    @Test
    void forecastsEveryUsableRecordWithinTheInputBounds(@TempDir Path dir) throws Exception {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Temperatures swing between 5 and 15 around 10, the same range every forecast value
            // is later asserted to stay in.
            double temp = 10 + 5 * Math.sin(i / 3.0);
            // Hours cycle 0..23 and the day field moves on every 24 records, so record 2 carries
            // day 01 and hour 02.
            lines.add(String.format(java.util.Locale.ROOT, "2011-03-%02d %02d 20046 %d %d %.1f %d %.1f",
                    1 + i / 24, i % 24, i * 9 % 360, i % 7, temp, 60 + (int) (20 * Math.cos(i / 4.0)),
                    1000 + 3 * Math.sin(i / 5.0)));
        }
        lines.add("2011-03-01 00 22113 0 0 99.0 1 1.0"); // another station, filtered out
        Path input = dir.resolve("weather.txt");
        Files.write(input, lines);
        Path forecast = dir.resolve("forecast.txt");
        Path stat = dir.resolve("stat.txt");

        SmallClassifier.main(new String[] {input.toString(), "20046", "2", "1", "3", "TEMPERATURE",
            forecast.toString(), stat.toString()});

        List<String> out = Files.readAllLines(forecast);
        assertEquals(40 - 1 - 2, out.size()); // indices 2..38
        assertTrue(out.get(0).startsWith("2011-03-01 02 "));
        for (String line : out) {
            double value = Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1));
            assertTrue(value >= 5 && value <= 15, line);
        }
        List<String> stats = Files.readAllLines(stat);
        assertEquals(9, stats.size());
        assertTrue(stats.get(1).endsWith(" 40"));
        assertTrue(stats.get(2).endsWith(" 3600"));
        // 5.0 and 15.0 are the lowest and highest temperatures written for this station after
        // one-decimal rounding, e.g. sin(14/3) is about -0.999, which gives 5.0.
        assertTrue(stats.get(7).endsWith("5.0 15.0"));
    }
}
