/*
 * Holds one navigation record, filled in through its setters by GBOFileParcer.readIdxData, and
 * prints it with labelled values. Heading, roll and pitch are in degrees and range-checked on
 * entry. Latitude and longitude are kept in radians and converted to degrees on read. Time is a
 * millisecond count that is shown as a UTC time of day.
 */
package ru.galrenex.galtel.recognition.gbouitils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public class idxData {

    private int stringNum;
    private int time;
    private long emissionTime;
    private double heading;
    private double roll;
    private double pitch;
    private double xSpeed;
    private double ySpeed;
    private double latitude;
    private double longitude;
    private double altitude;
    private double depth;

    /**
     * Prints latitude and longitude both as stored and in degrees; the labels call the stored
     * values radians.
     */
    public void printToStdOut() {
        IORoutines.printToConsole("String number", getStringNum());
        IORoutines.printToConsole("Time in msecs", getTime());
        IORoutines.printToConsole("Time in normal format", getTimeInReadableFormat());
        IORoutines.printToConsole("Emission time in msecs", getEmissionTime());
        IORoutines.printToConsole("Heading", getHeading());
        IORoutines.printToConsole("Roll", getRoll());
        IORoutines.printToConsole("Pitch", getPitch());
        IORoutines.printToConsole("xSpeed", getxSpeed());
        IORoutines.printToConsole("ySpeed", getySpeed());
        IORoutines.printToConsole("Latitude in radians", getLatitude());
        IORoutines.printToConsole("Latitude in degrees", getLatitudeInDegrees());
        IORoutines.printToConsole("Longitude in radians", getLongitude());
        IORoutines.printToConsole("Longitude in degrees", getLongitudeInDegrees());
        IORoutines.printToConsole("Altitude", getAltitude());
        IORoutines.printToConsole("Depth", getDepth());
    }

    public void setStringNum(int strNum) {
        this.stringNum = strNum;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * The int argument widens into the long field, so a negative value stays negative.
     */
    public void setEmissionTime(int time) {
        this.emissionTime = time;
    }

    /**
     * All three ranges are checked before any field is assigned, so a failing call throws an
     * IllegalArgumentException with no message and keeps the old values. The bounds are inclusive,
     * so a heading of 360 or a pitch of -90 passes.
     */
    public void setCourse(double heading, double roll, double pitch) {
        if ((heading < 0) || (heading > 360)) throw new IllegalArgumentException();
        if ((roll < -90) || (roll > 90)) throw new IllegalArgumentException();
        if ((pitch < -90) || (pitch > 90)) throw new IllegalArgumentException();
        this.heading = heading;
        this.roll = roll;
        this.pitch = pitch;
    }

    public void setSpeed(double xSpeed, double ySpeed) {
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
    }

    public void setCoords(double latitude, double longitude, double altitude, double depth) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.depth = depth;
    }

    public int getStringNum() {
        return this.stringNum;
    }

    public int getTime() {
        return this.time;
    }

    /**
     * Treats time as milliseconds since the epoch in UTC and keeps only hours down to
     * milliseconds: 3723004 becomes 01:02:03.004. A value past one day wraps, so 90000000 becomes
     * 01:00:00.000.
     */
    public String getTimeInReadableFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strdate = sdf.format(this.time);
        return strdate;
    }

    public long getEmissionTime() {
        return this.emissionTime;
    }

    public double getHeading() {
        return this.heading;
    }

    public double getRoll() {
        return this.roll;
    }

    public double getPitch() {
        return this.pitch;
    }

    public double getxSpeed() {
        return this.xSpeed;
    }

    public double getySpeed() {
        return this.ySpeed;
    }

    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Converts radians to degrees: a stored value of π/4 gives 45.
     */
    public double getLatitudeInDegrees() {
        return this.latitude*180/Math.PI;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLongitudeInDegrees() {
        return this.longitude*180/Math.PI;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public double getDepth() {
        return this.depth;
    }


}
