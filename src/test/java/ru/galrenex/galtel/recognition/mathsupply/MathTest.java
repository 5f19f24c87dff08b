/*
 * Covers the matrix and complex-number helpers. It tests products, transposes and an iterative
 * SVD, complex arithmetic and square roots, binary and XML text round trips, and covariance and
 * mean for real and complex elements. It also checks the integer logarithm, the power checks, the
 * mantissa, and how XMLInterface answers for a key that is missing from its file.
 */
package ru.galrenex.galtel.recognition.mathsupply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import ru.galrenex.galtel.recognition.supply.XMLInterface;

class MathTest {

    @Test
    void productTransposeAndSingularValues() {
        // A is 3x2 with singular values 3 and 2, so AᵀA is diag(9, 4) with 0 off the diagonal.
        Matrix a = new Matrix(new Double[][] {{3.0, 0.0}, {0.0, -2.0}, {0.0, 0.0}});
        Matrix ata = a.getTransposed().getMultiply(a);
        assertEquals(2, ata.getRows());
        assertEquals(9.0, ata.getElement(0, 0).getRe());
        assertEquals(4.0, ata.getElement(1, 1).getRe());
        assertEquals(0.0, ata.getElement(0, 1).getRe());
        SVD svd = new SVD(a, 2);
        assertEquals(3.0, svd.getS(0).getAbs(), 1e-2); // iterative
        assertEquals(2.0, svd.getS(1).getAbs(), 1e-2);
    }

    @Test
    void complexArithmeticAndRoots() {
        Complex z = new Complex(3, 4);
        assertEquals(5.0, z.getAbs());
        // (3+4i)(1-2i) = 3 - 6i + 4i + 8 = 11 - 2i, and dividing by 1-2i must give back 3+4i
        // within rounding.
        Complex product = z.getMultiply(new Complex(1, -2));
        assertEquals(11.0, product.getRe());
        assertEquals(-2.0, product.getIm());
        Complex quotient = product.getDivided(new Complex(1, -2));
        assertEquals(3.0, quotient.getRe(), 1e-12);
        assertEquals(4.0, quotient.getIm(), 1e-12);
        // The root of 3+4i is 2+i, because (2+i)² = 4 + 4i - 1.
        assertEquals(2.0, z.getSquareRoot().getRe(), 1e-12);
        assertEquals(1.0, z.getSquareRoot().getIm(), 1e-12);
        // A negative real number must give the principal root 2i, with a zero real part.
        MatrixElement root = new Complex(-4).getSquareRoot();
        assertEquals(0.0, root.getRe(), 1e-12);
        assertEquals(2.0, root.getIm(), 1e-12);
    }

    @Test
    void complexMatrixIsSavedAndLoaded(@TempDir Path dir) {
        Matrix m = new Matrix(2, 2, new Complex());
        m.setElement(0, 1, new Complex(1, 2));
        String file = dir.resolve("m.obj").toString();
        // In the binary round trip, the imaginary part 2 at (0,1) must survive, so the loaded
        // element is still complex.
        m.saveToFile(file);
        Matrix loaded = Matrix.loadFromFile(file);
        assertNotNull(loaded);
        assertEquals(2.0, loaded.getElement(0, 1).getIm());
    }

    @Test
    void covarianceOfRealAndComplexMatrices() {
        // The vectors (1,2) and (2,4) have means 1.5 and 3. Dividing by n = 2 gives variances 0.25
        // and 1 and covariance 0.5, and since the matrix is symmetric, rows and columns give the
        // same numbers.
        Double[][] cells = {{1.0, 2.0}, {2.0, 4.0}};
        Matrix real = new Matrix(cells);
        Matrix complex = new Matrix(2, 2, new Complex());
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++)
                complex.setElement(r, c, new Complex(cells[r][c]));
        // The same expectations are checked for both element types, so the real and complex
        // covariance code must agree.
        for (Matrix m : new Matrix[] {real, complex}) {
            Matrix covar = m.getCovar();
            assertEquals(0.25, covar.getElement(0, 0).getRe(), 1e-12);
            assertEquals(0.5, covar.getElement(0, 1).getRe(), 1e-12);
            assertEquals(1.0, covar.getElement(1, 1).getRe(), 1e-12);
            assertEquals(1.5, m.getMx().getElement(0, 0).getRe(), 1e-12);
        }
    }

    @Test
    void integerLogarithmOfExactPowers() {
        // longLog gives the exponent for exact powers, so 10³ = 1000, 3⁵ = 243 and 2²⁹, and it
        // rejects 12, which is not a power of 2.
        assertEquals(3, MathRoutines.longLog(10, 1000));
        assertEquals(5, MathRoutines.longLog(3, 243));
        assertEquals(29, MathRoutines.longLog(2, 1L << 29));
        assertThrows(IllegalArgumentException.class, () -> MathRoutines.longLog(2, 12));
    }

    @Test
    void powerChecksAndMantissaEndForZeroAndUnitBase() {
        // The preemptive timeout fails the test after ten seconds if any call here does not
        // return, and the zero and unit cases probe exactly that.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertFalse(MathRoutines.isPowerOf(0, 2));
            // With base 1, only 1 counts as a power, and 0 counts as no power of 2.
            assertFalse(MathRoutines.isPowerOf(5, 1));
            assertTrue(MathRoutines.isPowerOf(1, 1));
            assertTrue(MathRoutines.isPowerOf(32, 2));
            assertEquals(0.0, MathRoutines.getFraction(0));
            // getFraction must scale 12345 to 1.2345, with one digit before the point, and must
            // return 0 for 0.
            assertEquals(1.2345, MathRoutines.getFraction(12345.0), 1e-12);
        });
    }

    @Test
    void matrixTextFileIsReadBackAndAnAbsentKeyReadsAsEmpty(@TempDir Path dir) {
        Matrix m = new Matrix(new Double[][] {{1.5, -2.0}});
        String file = dir.resolve("m.xml").toString();
        // The matrix is 1x2 and is written as XML, which both Matrix and XMLInterface read back,
        // and R5C5 is not in that file.
        m.saveToTextFile(file);
        assertEquals(-2.0, Matrix.loadFromTextFile(file).getElement(0, 1).getRe());
        XMLInterface xml = new XMLInterface();
        xml.CatchInfoFromKB(file);
        // A missing key must read as the empty string, as false and as an empty int array, while
        // getIntProperty throws NumberFormatException.
        assertEquals("", xml.getStringProperty("R5C5"));
        assertFalse(xml.getBooleanProperty("R5C5"));
        assertEquals(0, xml.getIntArrayProperty("R5C5").length);
        assertThrows(NumberFormatException.class, () -> xml.getIntProperty("R5C5"));
    }
}
