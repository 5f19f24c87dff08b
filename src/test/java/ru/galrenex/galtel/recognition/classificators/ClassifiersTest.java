/*
 * Checks each classifier on three well-separated synthetic classes and through a save and load
 * round trip. Points are drawn within 5% of one of three centres with seeded generators, 15 for
 * training and 9 for testing, and every classifier must tag each test point with its centre's
 * class both before saving and after loading. Further tests cover SVD property weights, SVD class
 * levels and an ANN taught two identical points with different tags.
 */
package ru.galrenex.galtel.recognition.classificators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassifiersTest {
    private static final String[] TAGS = {"A", "B", "C"};
    /**
     * Each centre is large on a different axis, at 10, 20 and 40, so a point's class follows from
     * which coordinate dominates.
     */
    private static final double[][] CENTRES = {{10, 1, 1}, {1, 20, 1}, {1, 1, 40}};

    private static ArrayList<Double> point(int cls, Random random) {
        ArrayList<Double> v = new ArrayList<>();
        for (double c : CENTRES[cls])
            v.add(c * (1 + 0.1 * (random.nextDouble() - 0.5)));
        return v;
    }

    private static ArrayList<TrainingElem> trainingSet() {
        Random random = new Random(3);
        ArrayList<TrainingElem> set = new ArrayList<>();
        // i mod 3 cycles the classes, giving five training points each for A, B and C.
        for (int i = 0; i < 15; i++)
            set.add(new TrainingElem(point(i % 3, random), TAGS[i % 3]));
        return set;
    }

    /** Trains, checks the test points, saves, loads and checks them again. */
    private static void trainApplySaveLoad(Classificator classifier, Path file) {
        classifier.learnNorm(trainingSet());
        // A seed different from training, so the test points are fresh draws rather than copies of
        // the training points.
        Random random = new Random(11);
        List<List<Double>> tests = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            List<Double> p = point(i % 3, random);
            tests.add(p);
            assertEquals(TAGS[i % 3], classifier.getClassTagNorm(p), classifier.getClass() + " " + p);
        }
        classifier.saveToFile(file.toString());
        // loadFromFile is static on the base type, and the loaded object must classify the same
        // test points the same way.
        Classificator loaded = Classificator.loadFromFile(file.toString());
        assertNotNull(loaded, classifier.getClass().toString());
        for (int i = 0; i < tests.size(); i++)
            assertEquals(TAGS[i % 3], loaded.getClassTagNorm(tests.get(i)));
    }

    @Test
    void fakeClassifierByMean(@TempDir Path dir) {
        trainApplySaveLoad(new Fake(), dir.resolve("fake.obj"));
    }

    @Test
    void minimumDistanceClassifier(@TempDir Path dir) {
        trainApplySaveLoad(new MinimumDistClassifier(), dir.resolve("mindist.obj"));
    }

    @Test
    void svdClassifier(@TempDir Path dir) {
        trainApplySaveLoad(new SVDClassifier(3), dir.resolve("svd.obj"));
    }

    @Test
    void neuralNetwork(@TempDir Path dir) {
        trainApplySaveLoad(new ANN(3, 3), dir.resolve("ann.obj"));
    }

    @Test
    void oneSvdWeightChangesAlone() {
        SVDClassifier classifier = new SVDClassifier(3);
        // Weights for all three properties are set before one is changed; the last assertion shows
        // the change throws without them.
        classifier.setDefaultProperWeights(3);
        classifier.setWeightToProperty(1, 0.5);
        classifier.learnNorm(trainingSet());
        // The second property now counts half: B's points lie half as far along it.
        assertEquals("A", classifier.getClassTagNorm(Arrays.asList(10.0, 1.0, 1.0)));
        assertEquals("B", classifier.getClassTagNorm(Arrays.asList(1.0, 20.0, 1.0)));
        assertEquals("C", classifier.getClassTagNorm(Arrays.asList(1.0, 1.0, 40.0)));
        // Before teaching the number of properties comes only from the weights set
        assertThrows(IllegalArgumentException.class, () -> new SVDClassifier(3).setWeightToProperty(1, 0.5));
    }

    @Test
    void neuralNetworkTeachingEndsOnDataItCannotFit() {
        ArrayList<TrainingElem> clash = new ArrayList<>();
        clash.add(new TrainingElem(new ArrayList<>(Arrays.asList(1.0, 2.0)), "A"));
        clash.add(new TrainingElem(new ArrayList<>(Arrays.asList(1.0, 2.0)), "B"));
        ANN ann = new ANN(2, 2);
        // Both points share coordinates but not tags, so no mapping fits both; teaching must
        // return within 60 seconds or it is interrupted.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ann.learnNorm(clash));
    }

    @Test
    void svdClassLevelKeepsCloseMatchesAndRejectsFarOnes() {
        SVDClassifier classifier = new SVDClassifier(3);
        classifier.learnNorm(trainingSet());
        // The level applies only to class A: the centre itself stays A, while a point 40% larger
        // on the first axis and doubled on the others gets the not-detected tag.
        classifier.setLevelToClass("A", 0.9);
        assertEquals("A", classifier.getClassTagNorm(Arrays.asList(10.0, 1.0, 1.0)));
        assertEquals(Classificator.notDetectedTag, classifier.getClassTagNorm(Arrays.asList(14.0, 2.0, 2.0)));
    }
}
