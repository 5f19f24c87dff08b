package ru.galrenex.galtel.dmss;

/**
 * Special class what letsdo return calculated data from SmallClassifier
 */
public class CalcData 
{
    /**
     * Mean absolute error over the test indices, in the target value's own units.
     */
    private double averageRaw;
    /**
     * The raw error divided by (max - min) of the target values over the usable index range.
     */
    private double averageBounds; //normalized to bounds
    /**
     * Elapsed milliseconds divided by the number of test vectors, using whole-number division.
     */
    private long time;

    public CalcData(double averageRaw, double averageBounds, long time)
    {
        this.time = time;
        this.averageBounds = averageBounds;
        this.averageRaw = averageRaw;
    }

    public double getAverageRaw()
    {
        return averageRaw;
    }

    public double getAverageBounds()
    {
        return averageBounds;
    }

    public long getTime()
    {
        return time;
    }
}
