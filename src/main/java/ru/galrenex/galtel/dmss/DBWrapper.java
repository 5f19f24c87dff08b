/*
 * Loads weather records from a text file into memory, keeping only one station's rows and skipping
 * rows whose time repeats the previous kept row. After loading, the constructor computes the
 * averages once and prints them with a time-ordering check. Records are then read by index:
 * getVectors builds a feature window from the current record and earlier ones, and getRightValue
 * returns the chosen Fvalue field a fixed number of records later. getBoundsNumbers gives the
 * index range where both reads stay inside the list. Callers also read the package-visible list
 * directly.
 */
package ru.galrenex.galtel.dmss;

import static ru.galrenex.galtel.recognition.supply.IORoutines.loadFromFile;
import static ru.galrenex.galtel.recognition.supply.IORoutines.printToConsole;

import java.util.ArrayList;
import java.util.List;

import ru.galrenex.galtel.recognition.supply.MultyHolder;

/**
 * Old good data base =)
 */
public class DBWrapper 
{
    /**
     * Kept in file order, and every index-based getter reads it by position; checkSorted reports
     * whether times strictly increase but nothing reorders the list.
     */
    List<Record> memory = new ArrayList<Record>();
    private int numberOfBacks = 1;
    private int numberOfForwards = 1;

    /**
     * Chooses which field getRightValue returns as the target value.
     */
    public enum Fvalue { TEMPERATURE, PRESSURE, HUMIDITY }
    private Fvalue fvalue;

    public DBWrapper(String path, int numberOfBacks, int numberOfForwards,
                     int stationID, Fvalue fvalue)
    {
        // Both counts must be at least 1; they set how far getVectors reaches back and how far
        // getRightValue looks ahead.
        if (numberOfBacks < 1 || numberOfForwards < 1)
            throw new IllegalArgumentException();

        this.fvalue = fvalue;
        List<String> data = loadFromFile(path);
        for (String st : data)
        {
            // Blank lines are skipped here because Record rejects empty text.
            if (st.isEmpty())
                continue;
            // The line is parsed before the station filter, so every nonblank line must parse,
            // whatever its station.
            Record record = new Record(st, this);
            // A negative stationID turns the filter off and keeps all stations.
            if (record.getStationID() != stationID && stationID >= 0)
                continue;
            // Compares only with the last kept record, so only adjacent repeats are dropped: times
            // 10, 10, 20, 10 keep 10, 20, 10.
            if ( !(memory.isEmpty()) && record.getUnixTime() == memory.get(memory.size() - 1).getUnixTime() )
                continue;
            memory.add(record);
        }

        System.out.println("Total of " + memory.size() + " records uniq by time");

        this.numberOfBacks = numberOfBacks;
        this.numberOfForwards = numberOfForwards;
        averageCalc();
        printToConsole("Number of backs", this.numberOfBacks);
        printToConsole("Number of fowards", this.numberOfForwards);
        printToConsole("Filter by station", stationID);
        printToConsole("Consistency check", checkSorted());


    }


    //--------------------------------------        CONSISTENCY CHECKING
    private double averageTemp = Double.MIN_VALUE;
    private double averagePressure;
    private double averageHumidity;

    private void averageCalc()
    {
        // averageTemp starts at the Double.MIN_VALUE sentinel, so a second call finds it changed
        // and throws; the averages are computed once, by the constructor.
        if (getAverageTemp() != Double.MIN_VALUE)
            throw new IllegalArgumentException();

        averageTemp = 0.0;
        for (int i = 0; i < memory.size(); ++i)
        {
            averageTemp += memory.get(i).getTemp();
        }
        averageTemp /= memory.size();

        averagePressure = 0.0;
        for (int i = 0; i < memory.size(); ++i)
        {
            averagePressure += memory.get(i).getPressure();
        }
        averagePressure /= memory.size();

        averageHumidity = 0.0;
        for (int i = 0; i < memory.size(); ++i)
        {
            averageHumidity += memory.get(i).getHumidity();
        }
        averageHumidity /= memory.size();

        printToConsole("Average temp", averageTemp);
        printToConsole("Average humidity", averageHumidity);
        printToConsole("Average pressure", averagePressure);
    }


    /**
     * Stops at the first neighbouring pair whose time does not strictly increase, prints both
     * records and returns false; the constructor only prints this result.
     */
    private boolean checkSorted()
    {
        Record oldR = memory.get(0);
        for (int i = 1; i < memory.size(); i++)
        {
            Record newR = memory.get(i);
            if (newR.getUnixTime() <= oldR.getUnixTime())
            {
                printToConsole("Consistency check failed for", (i - 1) + " " + i);
                printToConsole("Record " + (i - 1) + " is", oldR);
                printToConsole("Record " + i + " is", newR);
                return false;
            }
            oldR = newR;
        }
        return true;
    }

    //-----------------------------------------       GETTERS


    public Record getByTime(long unixTime)
    {
        // Linear scan that returns the first record with exactly this time in seconds, or null.
        for (Record r : memory)
        {
            if (r.getUnixTime() == unixTime)
                return r;
        }
        return null;
    }


    /**
     * The text must match "yyyy-MM-dd HH"; text that does not parse throws.
     */
    public Record getByTime(String s)
    {
        // Converts through the same routine Record uses for its own time, so equal dates compare
        // equal in seconds.
        long ut = Record.dateToUnixTime(s);
        for (Record r : memory)
        {
            if (r.getUnixTime() == ut)
                return r;
        }
        return null;
    }

    /**
     * Builds the text as year, mounth and day joined by dashes, then a space and the hour, and
     * passes it to the String overload.
     */
    public Record getByTime(int year, int mounth, int day, int hours)
    {
        return getByTime( year + "-" + mounth + "-" + day + " " + hours );
    }



    /**
     * First and last in file order; these equal the minimum and maximum only when checkSorted
     * holds.
     */
    public long getMinTime()
    {
        return memory.get(0).getUnixTime();
    }

    public long getMaxTime()
    {
        return memory.get( memory.size() - 1 ).getUnixTime();
    }

    public long getPeriod()
    {
        // Taken from the first two records only; needs at least two records.
        return memory.get(1).getUnixTime() - memory.get(0).getUnixTime();
    }

    
    /**
     * Three values in the order humidity, pressure, temperature, with the integer humidity widened
     * to double.
     */
    public ArrayList<Double> getVector(int number)
    {
        Record current = memory.get(number);
        ArrayList<Double> oneString = new ArrayList<Double>();
        oneString.add((double) current.getHumidity());
        oneString.add(current.getPressure());
        oneString.add(current.getTemp());
        return oneString;
    }


    /**
     * Concatenates numberOfBacks three-value vectors going backward in time: with numberOfBacks 2
     * and index 10, record 10's values come first, then record 9's, six values in all.
     */
    public ArrayList<Double> getVectors(int numberOfVector)
    {
        ArrayList<Double> answer = new ArrayList<Double>();
        for (int i = 0; i < numberOfBacks; ++i)
        {
            answer.addAll(getVector(numberOfVector - i));
        }
        return answer;
    }


    /**
     * Target for index i is the chosen field of the record numberOfForwards places later.
     */
    public double getRightValue(int i)
    {
        Record r = memory.get(i + numberOfForwards);
        switch(fvalue)
        {
            case TEMPERATURE: return r.getTemp();
            case HUMIDITY: return r.getHumidity();
            case PRESSURE: return r.getPressure();
            default: throw new IllegalArgumentException();
        }
    }



    /**
     * Inclusive range of indexes usable by both getVectors and getRightValue: with 100 records, 3
     * backs and 2 forwards it is 3 to 97.
     */
    public MultyHolder<Integer, Integer> getBoundsNumbers()
    {
        MultyHolder answer = new MultyHolder(numberOfBacks, memory.size() - 1 - numberOfForwards);
        return answer;
    }



    /**
     * Have unusual condition
     */
    public MultyHolder<Double, Double> getBoundsRightValue()
    {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        // Loops over the same index range as getBoundsNumbers; the assert below is checked only
        // when assertions are enabled.
        for (int i = numberOfBacks; i < memory.size() - numberOfForwards; ++i)
        {
            double current = getRightValue(i);
            min = Math.min(current, min);
            max = Math.max(current, max);
        }

        MultyHolder<Double, Double> answer = new MultyHolder<Double, Double>(min, max);
        assert max > min;
        return answer;
    }

    public double getAverageTemp()
    {
        return averageTemp;
    }

    public double getAveragePressure()
    {
        return averagePressure;
    }

    public double getAverageHumidity()
    {
        return averageHumidity;
    }

    public MultyHolder<Integer, Integer> getBoundsHumidity()
    {
        // Seeds min and max from the first record, then scans all records; getBoundsPressure and
        // getBoundsTemp follow the same pattern.
        int min = memory.get(0).getHumidity();
        int max = min;
        for (Record r : memory)
        {
            min = Math.min(r.getHumidity(), min);
            max = Math.max(r.getHumidity(), max);
        }
        MultyHolder<Integer, Integer> answer = new MultyHolder<Integer, Integer>(min, max);
        assert max > min;
        return answer;
    }

    public MultyHolder<Double, Double> getBoundsPressure()
    {
        double min = memory.get(0).getPressure();
        double max = min;
        for (Record r : memory)
        {
            min = Math.min(r.getPressure(), min);
            max = Math.max(r.getPressure(), max);
        }
        MultyHolder<Double, Double> answer = new MultyHolder<Double, Double>(min, max);
        assert max > min;
        return answer;
    }

    public MultyHolder<Double, Double> getBoundsTemp()
    {
        double min = memory.get(0).getTemp();
        double max = min;
        for (Record r : memory)
        {
            min = Math.min(r.getTemp(), min);
            max = Math.max(r.getTemp(), max);
        }
        MultyHolder<Double, Double> answer = new MultyHolder<Double, Double>(min, max);
        assert max > min;
        return answer;
    }
    
    public void dumpAll()
    {
        printToConsole("Start dump data");
        // Each line gives the time offset from the first record divided by 100 in integer
        // arithmetic, then temperature, humidity and pressure, which is not the order getVector
        // uses.
        long minTime = memory.get(0).getUnixTime();
        for (Record r : memory)
        {
            System.out.println((r.getUnixTime() - minTime) / 100 + " " + r.getTemp() + " " + r.getHumidity() + " " + r.getPressure());
        }
        printToConsole("Stop dump data");
    }

}
