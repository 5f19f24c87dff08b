/*
 * Runs testGenialIdeas.main with System.out captured and reads three printed variances by their
 * labels. It checks that the x1 and x2 values match the plain one to a relative 1e-6.
 */
package uav;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class TestGenialIdeasTest {

    private static double printed(String out, String label) {
        // The label becomes part of a regex, so the labels passed here hold only letters, digits
        // and spaces, and the value is the first non-blank token after " :".
        Matcher m = Pattern.compile(label + " :\\s+(\\S+)").matcher(out);
        m.find();
        return Double.parseDouble(m.group(1));
    }

    @Test
    void bothFilledVariancesEqualTheOriginal() {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            testGenialIdeas.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = buffer.toString();
        double original = printed(out, "Variance calc is");
        assertEquals(original, printed(out, "Variance x1 is"), original * 1e-6);
        assertEquals(original, printed(out, "Variance x2 is"), original * 1e-6);
    }
}
