/*
 * Extends GroupOfPixels with a point and a MapCoords value tied to it; setMapCoords accepts only a
 * point for which this group returns a brightness.
 */
package ru.galrenex.galtel.recognition.core;

import java.awt.Point;

import ru.galrenex.galtel.recognition.supply.MapCoords;

public class GroupOfPixelsForMap extends GroupOfPixels{
	private Point coordPoint;
	private MapCoords mp;
	public void setMapCoords(Point p, MapCoords mCoords){
		if(this.getBright(p) == null){throw new IllegalArgumentException();}
		coordPoint = p;
		mp = mCoords;
	}
	public void getMapCoords(Point p){
		throw new IllegalArgumentException();
	}
}
