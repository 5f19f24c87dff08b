/*
 * Tests the banner database loader and click predictor on five generated text files in a temporary
 * folder. The load helper writes users, their categories, category rows, clicks and actions, then
 * builds a DBInterface on the folder path with a trailing slash. Each test queries labels,
 * predictions, the bias search, property quality or the written report, and the last test rewrites
 * the users file to check both loading errors.
 */
package ru.galrenex.galtel.recognition.banners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.banners.User.ActionState;

class DBInterfaceTest {
    @TempDir
    Path dir;

    /**
     * 40 users; users 1..30 are before the time threshold, 31..40 after it; every fourth user
     * clicks. Each user has two of the three categories.
     */
    private DBInterface load() throws IOException {
        List<String> users = new ArrayList<>();
        List<String> cats = new ArrayList<>();
        List<String> clicks = new ArrayList<>();
        List<String> actions = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            // Each user line has five fields with the id first; the last field is the time stamp
            // that splits users 1..30 from 31..40.
            users.add(i + " " + i % 2 + " " + (20 + i % 5) + " " + i % 3 + " " + (i <= 30 ? 1270000000 : 1280000000));
            // Every user gets two category rows: the first ends in i mod 4 plus 1, the second
            // always ends in 2.
            cats.add(i + " " + (i % 3 + 1) + " " + (i % 4 + 1));
            cats.add(i + " " + ((i + 1) % 3 + 1) + " 2");
            // Users 4, 8, ..., 40 click: seven of them are at or below 30 and three after it, ten
            // in all, the count the report states.
            if (i % 4 == 0)
                clicks.add("" + i);
            // Users 5, 10, ..., 40 made an action; the others read as NO, as the checks for users
            // 1 and 5 show.
            if (i % 5 == 0)
                actions.add("" + i);
        }
        Files.write(dir.resolve("users.txt"), users);
        Files.write(dir.resolve("users_cats.txt"), cats);
        // Three category rows with the same numbers; the property vector length asserted below is
        // 3 + 3.
        Files.write(dir.resolve("cats.txt"), List.of("1 0 0 0.5 0.5", "2 0 0 0.5 0.5", "3 0 0 0.5 0.5"));
        Files.write(dir.resolve("users_clicks.txt"), clicks);
        Files.write(dir.resolve("users_actions.txt"), actions);
        return new DBInterface(dir.toString() + "/");
    }

    @Test
    void predictsClicksAndRatesEachProperty() throws Exception {
        DBInterface db = load();
        double errors = db.getErrorsPersent(0);
        assertTrue(errors >= 0 && errors <= 1, "" + errors);
        assertEquals(3 + 3, db.getLengthOfPropsVector());
        for (int i = 0; i < db.getLengthOfPropsVector(); i++)
            assertEquals(4, db.getPropertyQuality(i, 0).size());
    }

    @Test
    void usersUpToTheTimeThresholdWithoutClicksAreMarkedNo() throws Exception {
        DBInterface db = load();
        assertEquals(3, db.getMaxCategoryNum());
        // A listed click gives YES whatever the time; an unlisted user is NO up to the threshold
        // and UNKNOWN after it, as users 1, 4, 31 and 32 show.
        assertEquals(ActionState.NO, db.getUserById(1).getClickState());
        assertEquals(ActionState.YES, db.getUserById(4).getClickState());
        assertEquals(ActionState.UNKNOWN, db.getUserById(31).getClickState());
        assertEquals(ActionState.YES, db.getUserById(32).getClickState());
        assertEquals(ActionState.NO, db.getUserById(1).getMakeAction());
        assertEquals(ActionState.YES, db.getUserById(5).getMakeAction());
    }

    @Test
    void fullBiasDecidesThePrediction() throws Exception {
        DBInterface db = load();
        User user = db.getUserById(1);
        // A bias of 1 forces YES and -1 forces NO for the same user, while 1.5, outside that
        // range, is refused.
        assertEquals(ActionState.YES, db.getPredictClickState(user, 1));
        assertEquals(ActionState.NO, db.getPredictClickState(user, -1));
        assertThrows(IllegalArgumentException.class, () -> db.getPredictClickState(user, 1.5));
    }

    @Test
    void optimalBiasIsOneOfTheTriedValues() throws Exception {
        DBInterface db = load();
        double bias = db.getOptimalBias(0.5, -1, 1);
        // The accepted results are exactly the five values from -1 to 1 in steps of 0.5.
        assertTrue(bias == -1 || bias == -0.5 || bias == 0 || bias == 0.5 || bias == 1, "" + bias);
    }

    @Test
    void classifyAllWritesItsReport() throws Exception {
        DBInterface db = load();
        Path report = dir.resolve("report.txt");
        db.classifyAll(report.toString(), 0, false, true);
        List<String> lines = Files.readAllLines(report);
        // The 33 labelled users are the 30 before the threshold plus the 3 clicking users after
        // it; the 7 other later users get no line.
        assertEquals(33 + 8, lines.size()); // 33 labelled users, then the summary
        assertTrue(lines.get(0).startsWith("User ID:1. Class tag from DB is: NO."));
        assertTrue(lines.contains("Number of users, that click in training data is 10"));
        assertTrue(lines.contains("Number of users, that NOT click in training data is 23"));
    }

    @Test
    void malformedUsersAreRefused() throws Exception {
        load();
        // The second line has only four fields and must fail with the record-length message.
        Files.write(dir.resolve("users.txt"), List.of("1 0 20 1 1270000000", "2 0 20 1"));
        IllegalArgumentException length = assertThrows(IllegalArgumentException.class,
                () -> new DBInterface(dir.toString() + "/"));
        assertEquals("Wrong record length in input data", length.getMessage());
        // A lone user with id 2 has five fields, so it passes the length check but is refused with
        // the user-id message.
        Files.write(dir.resolve("users.txt"), List.of("2 0 20 1 1270000000"));
        IllegalArgumentException id = assertThrows(IllegalArgumentException.class,
                () -> new DBInterface(dir.toString() + "/"));
        assertEquals("Wrong user id in input data", id.getMessage());
    }
}
