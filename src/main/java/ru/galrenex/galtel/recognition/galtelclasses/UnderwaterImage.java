package ru.galrenex.galtel.recognition.galtelclasses;

import java.awt.geom.Point2D;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mosaicbuilders.RawPhotoWrapper;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class UnderwaterImage implements Comparable<UnderwaterImage> {
    private GroupOfPixels image = null;
    private String imageName;
    private GaltelDate date;
    private double x;
    private double y;
    private double xRel;
    private double yRel;
    private double alt;
    private double depth;
    private double speed;
    private double heading;
    private double pitch;
    private int flashTime;
    private double latitude;
    private double longitude;
    private final double havTan2 = Math.tan(Math.toRadians(RawPhotoWrapper.aov)/2)*2;//twice the tangent of the half angle of view

    public UnderwaterImage(String name, String date, double x, double y, double alt, double depth, double speed, double heading, double pitch, int flashTime) {
        this.imageName = name;
        this.date = new GaltelDate(date, name);
        this.x = x;
        this.y = y;
        this.alt = alt;
        this.depth = depth;
        this.speed = speed;
        this.heading = heading;
        this.pitch = pitch;
        this.flashTime = flashTime;
    }



    public UnderwaterImage(String grabbedImageName, String date, double x, double y, double alt, double depth, double speed, double heading, double pitch, int flashTime, NavigationalDataWrapper ndp) {
        IORoutines.printToConsole("Creating image",grabbedImageName);
        this.imageName=grabbedImageName;
        this.date = new GaltelDate(date, grabbedImageName);

        long time = this.date.getUnixTimeInDay();
        this.x = ndp.getData(time, "X").floatValue();
        this.y = ndp.getData(time, "Y").floatValue();

        IORoutines.printToConsole("X and Y coord are", this.x+" "+this.y);

        this.longitude = ndp.getData(time, "Longitude NS\u0000Latituddeg\u0000Forwar").floatValue();
        this.latitude = ndp.getData(time, "Latitude NS\u0000Ty at 20deg\u0000Forwar").floatValue();

        IORoutines.printToConsole("Longitude and latitude are", longitude+" "+latitude);
        this.heading = ndp.getData(time, "Heading").floatValue();
        this.alt = ndp.getData(time, "Altitude").floatValue();

        IORoutines.printToConsole("Altitude is", this.alt);
        this.depth = ndp.getData(time, "Depth").floatValue();
        this.speed = speed;
        this.pitch = ndp.getData(time, "Pitch").floatValue();
        this.flashTime = flashTime;
    }

    public UnderwaterImage(UnderwaterImage ui) {
        this.imageName = ui.imageName;
        this.date = ui.date;
        this.x = ui.x;
        this.y = ui.y;
        this.xRel = ui.xRel;
        this.yRel = ui.yRel;
        this.alt = ui.alt;
        this.depth = ui.depth;
        this.speed = ui.speed;
        this.heading = ui.heading;
        this.pitch = ui.pitch;
        this.flashTime = ui.flashTime;
        this.latitude = ui.latitude;
        this.longitude = ui.longitude;
        if (ui.image!=null) this.image=new GroupOfPixels(ui.getImage());
    }

    public GroupOfPixels getImage() {
        return image;
    }

    public void loadImage(String folderPath) {
        image = new GroupOfPixels(folderPath+ IORoutines.getSeparator()+getImageName());
        IORoutines.printToConsole("Load image", getImageName());
    }

    public void dropImage() {
        image = null;
    }

    public boolean checkImageExsist(String folderPath) {
        return IORoutines.checkExistence(folderPath+IORoutines.getSeparator()+getImageName());
    }

    public void scaleImage(double scale) {
        this.image = this.image.getScaled(scale);
    }

    public String getImageName() {
        return this.imageName;
    }

    public GaltelDate getDate() {
        return this.date;
    }

    public void setRelativeCoords (double xRel, double yRel) {
        this.xRel=xRel;
        this.yRel=yRel;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getXRel() {
        return this.xRel;
    }

    public double getYRel() {
        return this.yRel;
    }

    public double getAlt() {
        return this.alt;
    }

    public double getDepth() {
        return this.depth;
    }

    public double getSpeed() {
        return this.speed;
    }

    public double getHeading() {
        return this.heading;
    }

    public double getPitch() {
        return this.pitch;
    }

    public int getFlashTime() {
        return this.flashTime;
    }


    @Override
    public String toString() {
        return this.imageName+" "+this.date+" "+this.x+" "+this.y+" "+this.alt+" "+this.depth+" "+this.speed+" "+this.heading+" "+this.pitch+" "+this.flashTime;
    }

    public double getPixelsToGeo() {
        if (getImage()==null) throw new IllegalArgumentException("Trying to calculate pixels to geo coefficient for image, that is not loaded yet!");
        double ptg = this.getImage().getWidth()/((this.getAlt()+RawPhotoWrapper.altCorrection)*havTan2);
        IORoutines.printToConsole("Pixels to geo is", ptg);
        return ptg;
    }

    @Override
    public int compareTo(UnderwaterImage t) {
        if (this.getAlt()>t.getAlt()) return 1;
        else {
            if (this.getAlt()<t.getAlt()) return -1;
            else return 0;
        }
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public Point2D.Double getLongLat() {
        return new Point2D.Double(this.getLongitude(), this.getLatitude());
    }



}
