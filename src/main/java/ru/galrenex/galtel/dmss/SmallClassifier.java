/*
 * Forecasts one weather value from a window of earlier records, using the index ranges that
 * DBWrapper exposes. The constructor splits the usable indexes by parity into training and test
 * sets. classify and calcAverageError measure a nearest-neighbour forecast, calcAverageErrorForSVD
 * measures an SVDClassifier, and calcSVDForecast produces a forecast line for every usable index.
 * Each result is wrapped in CalcData with a raw mean error, that error divided by the target's
 * range, and the mean time per test item. The static methods drive whole runs and print or save
 * their results.
 */
package ru.galrenex.galtel.dmss;

import static java.lang.Math.abs;
import static ru.galrenex.galtel.recognition.supply.IORoutines.printToConsole;
import static ru.galrenex.galtel.recognition.supply.IORoutines.saveToTextFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ru.galrenex.galtel.recognition.classificators.Classificator;
import ru.galrenex.galtel.recognition.classificators.SVDClassifier;
import ru.galrenex.galtel.recognition.classificators.TrainingElem;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.JavaRoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;

public class SmallClassifier
{

    DBWrapper db;


    public SmallClassifier(DBWrapper db)
    {
        this.db = db;
        // Runs at construction, so both index sets are fixed for the life of this object.
        setTrainAndTest();
    }


    /**
     * Nearest neighbour: compares the vector with each training window and returns the target of
     * the closest one; the strict comparison keeps the lowest index on ties, since the set is
     * iterated in ascending order.
     */
    public double classify(List<Double> vector)
    {
        double minDistance = Double.MAX_VALUE;
        int minDistNum = -1;
        for (Integer i : numbersOfTraining)
        {
            ArrayList<Double> oneString = db.getVectors(i);
            double curr = MathRoutines.getDistance(oneString, vector);
            if (curr < minDistance)
            {
                minDistance = curr;
                minDistNum = i;
            }
        }
        return db.getRightValue(minDistNum);
    }


    /**
     * The target value travels as the element's tag, a string with a trailing space;
     * Double.parseDouble trims whitespace when it is read back.
     */
    public TrainingElem getVectorAsTe(int numberOfVector)
    {
        return new TrainingElem(db.getVectors(numberOfVector), db.getRightValue(numberOfVector) + " ");
    }


    Set<Integer> numbersOfTraining = new TreeSet<Integer>();
    Set<Integer> numbersOfTesting = new TreeSet<Integer>();
    /**
     * Even indexes go to training and odd ones to testing: for the range 3 to 7, training is 4 and
     * 6, and testing is 3, 5 and 7.
     */
    private void setTrainAndTest()
    {
        int min = db.getBoundsNumbers().getFirst();
        int max = db.getBoundsNumbers().getSecond();
        for (int i = min; i <= max; i++)
        {
            if (i % 2 == 0)
                numbersOfTraining.add(i);
            else
                numbersOfTesting.add(i);
        }
    }


    public ArrayList<TrainingElem> getTrainingAsTrainingElems()
    {
        ArrayList<TrainingElem> answer = new ArrayList<TrainingElem>();
        for (Integer i : numbersOfTraining)
        {
            answer.add( getVectorAsTe(i) );
        }
        return answer;
    }


    /**
     * Mean absolute error over the test indexes; each test vector is matched only against training
     * windows.
     */
    public CalcData calcAverageError()
    {
        long time = System.currentTimeMillis();
        double averageError = 0.0;
        for (Integer i : numbersOfTesting)
        {
            TrainingElem te = getVectorAsTe(i);
            double cRes = classify(te.getAsVector());
            averageError += abs( Double.parseDouble(te.getTag()) - cRes);
        }
        averageError /= numbersOfTesting.size();
        // Milliseconds per test item, in integer division, so a run faster than one millisecond
        // per item reports 0.
        long calcTime = (System.currentTimeMillis() - time) / numbersOfTesting.size();

        //calculating longueurs
        MultyHolder<Double, Double> bounds = db.getBoundsRightValue();
        // Divides by the target's range over the usable indexes: an error of 2.0 with bounds 40 to
        // 90 gives 0.04.
        double errorToBounds = averageError / (bounds.getSecond() - bounds.getFirst());

        CalcData cd = new CalcData(averageError, errorToBounds, calcTime);
        return cd;
    }


    public CalcData calcAverageErrorForSVD(int svdSize)
    {
        // The measured time includes training as well as the test forecasts.
        long time = System.currentTimeMillis();
        Classificator c = new SVDClassifier(svdSize); //SVD !
        c.learnNorm( getTrainingAsTrainingElems() );
        double averageError = 0.0;
        for (Integer i : numbersOfTesting)
        {
            // Each test element's tag is parsed back to a number and compared with the target from
            // the database.
            double cRes = Double.parseDouble( c.getClassTagNorm( getVectorAsTe(i) ) );
            averageError += abs( db.getRightValue(i) - cRes);
        }
        averageError /= numbersOfTesting.size();
        long calcTime = (System.currentTimeMillis() - time) / numbersOfTesting.size();

        //calculating longueurs

        MultyHolder<Double, Double> bounds = db.getBoundsRightValue();
        double errorToBounds = averageError / (bounds.getSecond() - bounds.getFirst());

        CalcData cd = new CalcData(averageError, errorToBounds, calcTime);
        return cd;
    }


    public List<String> calcSVDForecast(int svdSize)
    {
        Classificator c = new SVDClassifier(svdSize); //SVD !
        // Normalization coefficients are computed from the training elements before learnNorm is
        // called on them.
        c.calcNormCoeffs( getTrainingAsTrainingElems() );
        c.learnNorm( getTrainingAsTrainingElems() );
        MultyHolder<Integer, Integer> bn = db.getBoundsNumbers();
        List<String> answer = new ArrayList<String>();
        // Covers every usable index, training ones included, and not only the test set.
        for (int i = bn.getFirst(); i <= bn.getSecond(); i++)
        {
            double cRes = Double.parseDouble( c.getClassTagNorm( getVectorAsTe(i) ) );
            // The line is labelled with the time of record i, the last record in its window, and
            // not the time of the forecast target.
            answer.add(db.memory.get(i).getTimeAsString() + " " + cRes);
        }
        return answer;
    }


     /**
     * Prints raw values to the console
     * @param values list of values
     */
    public static void dumpData(List<CalcData> values, String className)
    {
        printToConsole("Print raw values for", className);
        System.out.println("Average error, Average error normalized to bounds, Average classification time");
        for (CalcData d : values)
        {
            System.out.println(d.getAverageRaw() + " " + d.getAverageBounds() + " " + d.getTime());
        }
    }

    /**
     * Plain mean of each of the three CalcData fields across the list, printed and not returned.
     */
    public static void calcNewAvers(List<CalcData> nnCValues, String className)
    {
        printToConsole("Calculating data for all stations for", className);
        double averAverError = 0;
        double averErrorToBounds = 0;
        double averCalcTime = 0;

        for (CalcData values : nnCValues)
        {
            averAverError += values.getAverageRaw();
            averErrorToBounds += values.getAverageBounds();
            averCalcTime += values.getTime();
        }

        averAverError /= nnCValues.size();
        averErrorToBounds /= nnCValues.size();
        averCalcTime /= nnCValues.size();

        printToConsole("Average error", averAverError);
        printToConsole("Average error normalized to bounds is", averErrorToBounds);
        printToConsole("Average classification time", averCalcTime);
    }

    static List<Integer> numbersOfStations = JavaRoutines.initArrayList(
     20107,
     20046,
     20744,
     22113,
     22028,
     22140,
     22165,
     22292,
     22095,
     22193,
     23104,
     23103,
     23114,
     23112,
     23024
    );


    /**
     * Rebuilds the database for each SVD size from 1 to 17 with a fixed station, 50 backs, 1
     * forward and humidity as target, then prints one row per size.
     */
    public static void calcSVDErrorsBySize()
    {
        List<CalcData> SVDCValues = new ArrayList<CalcData>();
        for (int svdSize = 1; svdSize <= 17; ++svdSize)
        {
            DBWrapper db =  new DBWrapper("/home/someuser/Ubuntu One/Personal/Code/2011_good.sin", 50, 1, 20046, DBWrapper.Fvalue.HUMIDITY);
            SmallClassifier smallC = new SmallClassifier(db);
            SVDCValues.add( smallC.calcAverageErrorForSVD(svdSize) );
        }

        dumpData(SVDCValues, "SVD");
    }



    public static void showFutureLength()
    {
        for (Integer stationNumber : numbersOfStations)
        {
            List<Double> classErrorInBoundsSVD = new ArrayList<Double>();
            List<Double> classErrorInBoundsNN = new ArrayList<Double>();
            for (int vectorLength = 1; vectorLength <= 56; ++vectorLength)
            {
                // Backs stay at 1 while the loop variable is passed as the forward count, so each
                // step moves the target one record further ahead.
                DBWrapper db =  new DBWrapper("/home/someuser/Ubuntu One/Personal/Code/2011_good.sin", 1,
                                              vectorLength, stationNumber, DBWrapper.Fvalue.HUMIDITY);
                SmallClassifier smallC = new SmallClassifier(db);
                classErrorInBoundsNN.add( smallC.calcAverageError().getAverageBounds() );
                // The SVD size is the length of one three-value record vector.
                classErrorInBoundsSVD.add( smallC.calcAverageErrorForSVD( db.getVector(0).size() ).getAverageBounds() );
            }
            printToConsole("Statin ID is", stationNumber);

            //dumping SVD error
            printToConsole("Dump class. error for SVD");
            for (int i = 0; i < classErrorInBoundsSVD.size(); ++i)
            {
                // The printed label is (i + 1) * 3 for loop position i.
                printToConsole("For vector length " + (i + 1) * 3 + " SVD error is", classErrorInBoundsSVD.get(i));
            }

            //dumping NN error
            printToConsole("Dump class. error for NN");
            for (int i = 0; i < classErrorInBoundsNN.size(); ++i)
            {
                printToConsole("For vector length " + (i + 1) * 3 + " NN error is", classErrorInBoundsNN.get(i));
            }
        }
    }


    //-------------------- Main function -------------------------------//


    public static void main(String[] args)
    {
        // Eight arguments in this order: input path, station, backs, forwards, SVD size, target
        // name, forecast output path, statistics output path.
        String pathToInpFile = args[0];
        int stationID = Integer.parseInt(args[1]);
        int numberOfBacks = Integer.parseInt(args[2]);
        int numberOfForwards = Integer.parseInt(args[3]);
        int svdSize = Integer.parseInt(args[4]);
        String parameterName = args[5];
        String pathToOutputFile = args[6];
        String pathToStatFile = args[7];


        // The target name must match an Fvalue constant exactly (TEMPERATURE, PRESSURE or
        // HUMIDITY); any other name makes valueOf throw.
        DBWrapper db =  new DBWrapper(pathToInpFile, numberOfBacks,
                                      numberOfForwards, stationID, DBWrapper.Fvalue.valueOf(parameterName) );

        SmallClassifier smallC = new SmallClassifier(db);

        List<String> answer = smallC.calcSVDForecast(svdSize);

        saveToTextFile(answer, pathToOutputFile);

        List<String> values = new ArrayList<String>();
        values.add("Statistics data:");
        values.add("Number of records is                " + db.memory.size());
        // The period comes from the first two records only.
        values.add("Delay between records in seconds is " + db.getPeriod());
        values.add("Average himidity is                 " + db.getAverageHumidity());
        values.add("Average temperature is              " + db.getAverageTemp());
        values.add("Average pressure is                 " + db.getAveragePressure());
        values.add("Min and max himidity is             " + db.getBoundsHumidity());
        values.add("Min and max temperature is          " + db.getBoundsTemp());
        values.add("Min and max pressure is             " + db.getBoundsPressure());

        saveToTextFile(values, pathToStatFile);
    }
    

}
