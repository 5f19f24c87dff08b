/*
 * Stand-in for the vehicle's navigation-data parser (not available): the header of common.dat,
 * the start time of day as "HH:MM:SS", the record period in deciseconds and the number of
 * parameters.
 */
package ru.galrenex.galtel.client.parseranpa;

public class Header {
    private final char[] time;
    private final int timePeriod;
    private final int numParameters;

    Header(char[] time, int timePeriod, int numParameters) {
        this.time = time;
        this.timePeriod = timePeriod;
        this.numParameters = numParameters;
    }

    public int getNumParameters() {
        return numParameters;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public String sTimeFromChars() {
        return new String(time);
    }

    /**
     * @return milliseconds of day of the start time
     */
    public long getTimeMillis() {
        String[] parts = sTimeFromChars().split(":");
        return ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000;
    }
}
