/*
 * Base for classificators that scale each input component by a per-position coefficient before
 * handing it to a subclass's unnormalized learn and classify methods. calcNormCoeffs sets each
 * coefficient to the reciprocal of that position's maximum over a set of vectors; learnNorm falls
 * back to 1/n per position if none are set, and getClassTagNorm needs them set before use. Trained
 * objects are saved and loaded with Java serialization, and loading rejects classes outside a
 * short list of package prefixes.
 */
package ru.galrenex.galtel.recognition.classificators;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public abstract class Classificator implements Serializable
{
    private static final long serialVersionUID = 1L;

    final public static String notDetectedTag = "Null";
    
    /**
     * One multiplier per vector position; null until calcNormCoeffs or learnNorm sets it.
     */
    private ArrayList <Double> normCoeffs = null;
    
    abstract protected String getClassTagNotNorm(ArrayList<Double> input);
            
    /**
     * Multiplies component i by coefficient i, so coefficients [0.5, 0.1] turn input [2, 30] into
     * [1.0, 3.0]. An input longer than the coefficient list throws, and with no coefficients set
     * the first component throws.
     */
    public String getClassTagNorm(List<Double> input)
    {
        ArrayList<Double> normInput = new ArrayList<Double>();
        for (int index = 0; index < input.size(); index++) {
            normInput.add(input.get(index)*normCoeffs.get(index));
        }
        String answer = getClassTagNotNorm(normInput);
        return answer;
    }
    
    public String getClassTagNorm(GetAsListOfNumbers input)
    {
        return getClassTagNorm(input.getAsVector());
    }
    
    public void learnNorm(ArrayList <TrainingElem> trainD)
    {
        // The default gives 1/n to each of the n positions of the first vector, so 4 components
        // get 0.25 each.
        if (normCoeffs ==  null) {
            System.out.println("Normalization coeffs are not set, using defaults");
            normCoeffs = new ArrayList<Double>();
            for (int i = 0; i <  trainD.get(0).getAsVector().size(); i++) {
                normCoeffs.add(1.0/trainD.get(0).getAsVector().size());
            }
        }
        
        ArrayList<TrainingElem> newTrainD = new ArrayList <TrainingElem>();
        
        // Each element is passed through getNormalized and the results are collected in a new
        // list, which is what the subclass learns from.
        for (TrainingElem tE: trainD) {
            newTrainD.add(tE.getNormalized(normCoeffs));
        }
        
        learnNotNorm(newTrainD);
    }

    abstract protected void learnNotNorm(ArrayList<TrainingElem> trainD);
    
    public void calcNormCoeffs(List<TrainingElem> vectors)
    {
        ArrayList<List<Double>> vectorsN = new ArrayList<List<Double>>();
        for (TrainingElem tE:vectors) {
            vectorsN.add(tE.getAsVector());
        }
        
        calcNormCoeffs(vectorsN);
    }
    
    /**
     * Coefficient i is 1 over the largest value at position i across all vectors, so maxima [4,
     * 0.5] give [0.25, 2.0]. The count comes from the first vector, so a longer later vector
     * throws, and a maximum of 0 gives an infinite coefficient.
     */
    public void calcNormCoeffs(ArrayList<List<Double>> vectors)
    {
        normCoeffs = new ArrayList<Double>();
        
        int numOfnormCoeffs = vectors.get(0).size();
        
        for (int i = 0; i < numOfnormCoeffs; i++) {
            // Starting at the most negative finite double lets the first real value win in
            // Math.max, even when it is negative.
            normCoeffs.add(-Double.MAX_VALUE);
            assert normCoeffs.get(i) < 0;
        }
        
        for (List<Double> currVect:vectors) {
            for (int i = 0; i < currVect.size(); i++) {
                double maxValueForProp =
                        Math.max(currVect.get(i), normCoeffs.get(i));
                normCoeffs.set(i, maxValueForProp);
            }
        }
        
        //Коэффициенты - обратные величины максимумов
        for (int i = 0; i < normCoeffs.size(); i++) {
            normCoeffs.set(i, 1/normCoeffs.get(i));
        }
        
        IORoutines.printToConsole("Normalization coeffs set to ", normCoeffs);
    }
    
    public abstract int getSizeOfInpVector();
    
    /**
     * Writes the object graph rooted at this object; any exception is printed and not rethrown, so
     * a failed save returns normally.
     */
    public void saveToFile(String Path) {
        try (FileOutputStream fos = new FileOutputStream(Path);
            ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
            oos.flush();
            oos.close();
            IORoutines.printToConsole("Classificator saving");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the file cannot be opened or read or names a rejected class, since every
     * exception is caught and printed.
     */
    public static Classificator loadFromFile(String Path) {
        Classificator cl = null;
        
        try (FileInputStream fis = new FileInputStream(Path);
            ObjectInputStream oin = new ObjectInputStream(fis) {
                // Each class named in the stream is checked here before it is resolved, so a
                // rejected name ends the read with InvalidClassException.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isKnownClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "Unexpected class in classificator file");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            cl = (Classificator)oin.readObject();
            IORoutines.printToConsole("Classificator loading");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return cl;
    }
    
    /**
     * Array names such as [[Ljava.lang.Double; lose their brackets and the L and ; wrapper and are
     * judged by the element class; primitive arrays like [D reduce to one letter and are accepted.
     * Other names pass only with the java.lang., java.util. or ru.galrenex.galtel.recognition.
     * prefix.
     */
    private static boolean isKnownClassName(String name) {
        String elem = name;
        if (name.startsWith("[")) {
            while (elem.startsWith("[")) {
                elem = elem.substring(1);
            }
            if (elem.startsWith("L") && elem.endsWith(";")) {
                elem = elem.substring(1, elem.length() - 1);
            } else {
                return elem.length() == 1;
            }
        }
        return elem.startsWith("java.lang.")
                || elem.startsWith("java.util.")
                || elem.startsWith("ru.galrenex.galtel.recognition.");
    }
}
