/*
 * Indexes a folder of underwater photos listed in a comma-separated descriptor file, keeping only
 * entries whose image file exists, and derives summary data from them. The constructor parses each
 * descriptor into an UnderwaterImage, then loads the cached light-distribution image or computes
 * the per-pixel average of all images and saves it. Lookups by number hand out copies and make the
 * stored entry drop its pixel data, so the list mostly holds metadata. Other methods derive start
 * and stop times, coordinate averages, relative coordinates, a bounding box and a cached
 * pixels-to-geo scale from the stored entries.
 */
package ru.galrenex.galtel.recognition.mosaicbuilders;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.galtelclasses.GaltelDate;
import ru.galrenex.galtel.recognition.galtelclasses.NavigationalDataWrapper;
import ru.galrenex.galtel.recognition.galtelclasses.UnderwaterImage;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;
import ru.galrenex.galtel.recognition.supply.TextRoutines;

public class RawPhotoWrapper 
{
	static public double aov = 54.0;
	static public double altCorrection = 0;
	private String folderPath;
	private ArrayList<UnderwaterImage> infoList;
	private GroupOfPixels globalImagesAverage;
	/**
	 * Both names begin with IORoutines' separator, so the constructor appends them straight onto
	 * folderPath.
	 */
	final static public String dataFileName = IORoutines.getSeparator() + "descript.ion";
	final static public String lightFileName = IORoutines.getSeparator() + "lightDistribution.jpg";
	private NavigationalDataWrapper ndp;
	/**
	 * Zero means not yet computed; getGlobalPixelToGeo fills it on first use.
	 */
	private double globalPixelsToGeo;
	
	/**
	 * Shares the source's image list and navigational data, so relative coordinates set through
	 * either wrapper show in both; the average is rebuilt by GroupOfPixels' copy constructor, and
	 * the pixels-to-geo scale starts at zero and is recomputed.
	 */
	public RawPhotoWrapper(RawPhotoWrapper pdp)
	{
		folderPath = pdp.getFolderPath();
		infoList = pdp.infoList;
		globalImagesAverage = new GroupOfPixels(pdp.globalImagesAverage);
		ndp = pdp.ndp;
	}
	
	private long getTimeDirectly(ArrayList<String> metaInfo, int imgNum)
	{
		List<String> oneDescription = TextRoutines.toStringArray(metaInfo.get(imgNum),",");
		String imageName = oneDescription.get(0);
		String date = oneDescription.get(2) + " " + oneDescription.get(3);
		return new GaltelDate(date,imageName).getUnixTime();
	}
	
	public RawPhotoWrapper(String folderPath, NavigationalDataWrapper ndp)
	{
		// ndp is assigned before parsing because getImageByDescription hands it to every new
		// entry.
		this.ndp = ndp;
		IORoutines.printToConsole("Load foto data from folder", folderPath);
		this.folderPath = folderPath;
		// Each line is one image descriptor; a malformed line throws out of the constructor.
		ArrayList<String> metaInfo = IORoutines.loadFromFile(folderPath + dataFileName);
		IORoutines.printToConsole("Number of files descriptors:",metaInfo.size());
		infoList = new ArrayList<UnderwaterImage>();
		ArrayList<String> infoListContents = new ArrayList<String>();
		for (String s : metaInfo)
		{
			UnderwaterImage uIm = getImageByDescription(s); 
			String toAdd = uIm.getX() + " " + uIm.getY() + " ";
			// Image numbers count only kept entries: if the second of five descriptors has no
			// file, the third becomes image 1.
			if (uIm.checkImageExsist(folderPath))
			{
				infoList.add(uIm);
				toAdd += infoList.get(infoList.size()-1).getX() + " " +	infoList.get(infoList.size()-1).getY();
			}
			// One record per descriptor; the second coordinate pair appears only for kept images.
			infoListContents.add(toAdd);
		}
		IORoutines.saveToTextFile(infoListContents,"/tmp/infolist.txt");	
		IORoutines.printToConsole("Sucsessfully loaded images:",getNumberOfImages());
		// The light distribution is cached as an image next to the photos
		String lightPath = folderPath + lightFileName;
		boolean exist = IORoutines.checkExistence(lightPath);
		IORoutines.printToConsole("Light distribiution file extence check",exist);
		if (exist)
		globalImagesAverage = new GroupOfPixels(lightPath);
		else
		{
			// globalImagesAverage is still null here, so this averages every kept image at scale
			// 1.
			globalImagesAverage = getImagesAverageSmart();
			globalImagesAverage.saveToImageFile(lightPath);
		}
		// With no kept images these calls throw IllegalArgumentException from getImageByNumber.
		IORoutines.printToConsole("Start time of photo data file is",getStartTime());
		IORoutines.printToConsole("Stop time of photo data file is", getStopTime());
		IORoutines.printTime("Mission time of photo data file is ", getStartTime(), getStopTime());
	}
	
	/**
	 * Uses UnderwaterImage's natural ordering and returns the stored entry, not a copy; an empty
	 * list makes Collections.min throw NoSuchElementException.
	 */
	public UnderwaterImage getClosestToBottom()
	{
		return Collections.min(infoList);
	}
	
	public UnderwaterImage getRemotestToBottom()
	{
		return Collections.max(infoList);
	}

	/**
	 * Start and stop come from the first and last kept entries, so they follow the line order of
	 * the descriptor file.
	 */
	final public long getStartTime()
	{
		return getImageByNumber(0).getDate().getUnixTime();
	}
	
	final public long getStopTime()
	{
		return getImageByNumber(getNumberOfImages() - 1).getDate().getUnixTime();
	}
	
	/**
	 * The range is inclusive: minNum 0 and maxNum 3 sum four images and divide by 4.
	 */
	public Point2D.Double getAverageCoords(int minNum, int maxNum)
	{
		Point2D.Double average = new Point2D.Double(0,0);
		for (int i = minNum; i <= maxNum; i++)
		{
			UnderwaterImage ui = infoList.get(i);
			average.setLocation(average.getX() + ui.getX(),average.getY() + ui.getY());
		}
		average.setLocation(average.getX() / (maxNum - minNum + 1), average.getY() / (maxNum - minNum + 1));
		return average;
	}
	
	/**
	 * Each entry gets its offset from the origin, e.g. an image at (105, 210) with origin (100,
	 * 200) gets (5, 10).
	 */
	public void setRelativeCoords(Point2D.Double newOrigin, int minNum, int maxNum)
	{
		for (int i = minNum; i <= maxNum; i++)
		{
			UnderwaterImage ui = infoList.get(i);
			double deltaX = ui.getX() - newOrigin.getX();
			double deltaY = ui.getY() - newOrigin.getY();
			ui.setRelativeCoords(deltaX, deltaY);
		}
		IORoutines.printToConsole("All relative set");
	}
	
	/**
	 * Centres the range on its own mean position.
	 */
	public void setRelativeCoords(int minNum, int maxNum)
	{
		Point2D.Double newOrigin = getAverageCoords(minNum,maxNum);
		setRelativeCoords(newOrigin,minNum,maxNum);
	}

	public int getNumberOfImages()
	{
		return infoList.size();
	}		

	/**
	 * Only fields 0, 2, 3, 5, 7, 9, 11, 13, 15, 17 and 20 are read; fewer than 21 fields or a
	 * non-numeric value throws.
	 */
	private UnderwaterImage getImageByDescription(String description)
	{
		List<String> oneDescription = TextRoutines.toStringArray(description,",");
		String imageName = oneDescription.get(0);
		String date = oneDescription.get(2) + " " + oneDescription.get(3);
		double x = Double.parseDouble(oneDescription.get(5));
		double y = Double.parseDouble(oneDescription.get(7));
		double alt = Double.parseDouble(oneDescription.get(9));
		double depth = Double.parseDouble(oneDescription.get(11));
		double speed = Double.parseDouble(oneDescription.get(13));
		double heading = Double.parseDouble(oneDescription.get(15));
		double pitch = Double.parseDouble(oneDescription.get(17));
		int flash = Integer.parseInt(oneDescription.get(20));
				
	UnderwaterImage unWatIm = new UnderwaterImage(imageName,date, x, y, alt, depth, speed, heading, pitch, flash,getNavigationalData());
	return unWatIm;
	}

	/**
	 * Pixels are loaded and scaled in the returned copy only; the stored entry keeps no image.
	 */
	public UnderwaterImage getImageByNumber(int number, double scale)
	{
		UnderwaterImage uIm = getImageByNumber(number);		
		uIm.loadImage(getFolderPath());
		uIm.scaleImage(scale);
		return uIm;
	}
	
	// Returns a copy; the stored entry releases its loaded image
	public UnderwaterImage getImageByNumber(int number)
	{
		// A negative number passes these checks and fails in infoList.get with
		// IndexOutOfBoundsException.
		if (infoList.isEmpty()) throw new IllegalArgumentException("Foto data is not set.");
		if (number >= infoList.size()) throw new IllegalArgumentException("Too big image number.");
		UnderwaterImage res = new UnderwaterImage(infoList.get(number));
		infoList.get(number).dropImage();
		assert (infoList.get(number).getImage() == null);
		return res;
	}
			
	public String getFolderPath()
	{
		return folderPath;
	}

	/**
	 * Synchronized so concurrent first calls fill the cache once; if the closest image yields 0,
	 * every call recomputes.
	 */
	public synchronized double getGlobalPixelToGeo()
	{
		if (globalPixelsToGeo == 0)
		{
			UnderwaterImage closest = getClosestToBottom();
			// The image is loaded into the stored entry itself, since getClosestToBottom returns
			// it uncopied.
			closest.loadImage(getFolderPath());
			double closestPTG = closest.getPixelsToGeo();
			IORoutines.printToConsole("Pixels to geo for closest is ",closestPTG);
			UnderwaterImage remotest = getRemotestToBottom();
			remotest.loadImage(getFolderPath());
			double remotestPTG = remotest.getPixelsToGeo();
			IORoutines.printToConsole("Pixels to geo for remotest is ",remotestPTG);
			// Only the closest image's scale becomes the result; the remotest value is just
			// printed.
			globalPixelsToGeo = closestPTG;
			IORoutines.printToConsole("Result pixels to geo is ",globalPixelsToGeo);
		}
		return globalPixelsToGeo;
	}

	/**
	 * Sums sampled images scaled by scale, then divides by how many were summed.
	 */
	private GroupOfPixels getImagesAverage(double scale, int minNum, int maxNum)
	{
		int numberOfImages = maxNum - minNum + 1;
		IORoutines.printToConsole("Calculating average for images",numberOfImages);
		GroupOfPixels answer = new GroupOfPixels();
		// Large sets are sampled down to about a hundred images
		int divisor;
		// For 250 images the divisor is 2, so 125 are summed; for 1050 it is 10, giving 105.
		if (numberOfImages > 100) divisor = numberOfImages/100;
		else divisor = 1;
		int numberOfSumms = 0;
		IORoutines.printToConsole("Processing every ",divisor + " image");
		for (int i = minNum; i <= (maxNum); i++)
		{
			// The test uses the absolute index, so with minNum not a multiple of divisor the first
			// image in range may be skipped.
			if (i%divisor == 0)
			{
				UnderwaterImage current = getImageByNumber(i, scale);
				answer = answer.getSummed(current.getImage()); 
				IORoutines.printToConsole("Process image №", i);
				numberOfSumms++;
			}
		}
		answer = answer.getDivided(numberOfSumms);
		IORoutines.printToConsole("Calculating average");
		return answer;
	}

	/**
	 * Computes the average over all images once and reuses it; a loaded or previously computed
	 * average is returned as is.
	 */
	public GroupOfPixels getImagesAverageSmart()
	{
		if (globalImagesAverage == null)
		{
			globalImagesAverage = getImagesAverage(1, 0, infoList.size()-1);
		}
		return globalImagesAverage;
	}

	/**
	 * Goes through getImageByNumber, so it also drops the stored entry's pixels.
	 */
	public long getTimeOfImage(int imageNum)
	{
		return getImageByNumber(imageNum).getDate().getUnixTime();
	}

	public void dumpToComsole()
	{
		for (int i = 0; i < getNumberOfImages(); i++)
		{
			// Each iteration builds a copy just to read the name.
			IORoutines.printToConsole("Image name " + getImageByNumber(i).getImageName() + " have number",i);
		}
	}
	
	public NavigationalDataWrapper getNavigationalData()
	{
		return ndp;
	}
	
	/**
	 * Averages longitude and latitude, unlike the ranged overload, which uses X and Y; an empty
	 * list gives NaN from 0/0.
	 */
	public Point2D.Double getAverageCoords()
	{
		Point2D.Double answer = new Point2D.Double();
		for (UnderwaterImage ui : infoList)
		{
			answer.x += ui.getLongitude();
			answer.y += ui.getLatitude();
		}
		answer.x /= infoList.size();
		answer.y /= infoList.size();
		return answer;
	}
	
	public MultyHolder<Point2D.Double, Point2D.Double> getBoundingCoords()
	{
		// Compared directly with longitude and latitude differences, so it is in their units.
		float tresh = 10;
		Point2D.Double averCoords = getAverageCoords();
		double averX = averCoords.x;
		double averY = averCoords.y;
		double maxX, minX, maxY, minY;
		// Starting at the average keeps the average inside the box even if every point is an
		// outlier.
		maxX = minX = averX;
		maxY = minY = averY;
		// Coordinates farther than tresh from the average are ignored as outliers
		for (int i = 0; i < infoList.size(); i++)
		{
			double currentX = infoList.get(i).getLongitude();
			if (Math.abs(currentX - averX) < tresh)
			{
				maxX = Math.max(currentX,maxX);
				assert (maxX <= averX + tresh);
				minX = Math.min(currentX, minX);
				assert (minX >= averX - tresh);
			}
			double currentY = infoList.get(i).getLatitude();
			if (Math.abs(currentY - averY) < tresh)
			{
				maxY = Math.max(currentY, maxY);
				assert (maxY <= averY + tresh);
				minY = Math.min(currentY, minY);
				assert (minY >= averY - tresh); 
			}
		}
		assert (minX <= maxX) : minX + " " + maxX;
		assert (minY <= maxY) : minY + " " + maxY;
		// Upper-left takes the largest Y because latitude grows northward.
		Point2D.Double upperLeft = new Point2D.Double(minX,maxY);
		Point2D.Double bottomRight = new Point2D.Double(maxX, minY);
		assert (upperLeft.getX() <= bottomRight.getX());
		assert (upperLeft.getY() >= bottomRight.getY());
		IORoutines.printToConsole("Coords of content outlined rectangle according to photo data",upperLeft + " " + bottomRight);
		MultyHolder<Point2D.Double, Point2D.Double> answer = new MultyHolder<Point2D.Double, Point2D.Double>(upperLeft,bottomRight);
		return answer;
	}
	
	public void dumpTrack()
	{
		IORoutines.printToConsole("Dump track coordinates");
		// Each index calls getImageByNumber twice, making two copies.
		for (int i = 0; i < getNumberOfImages(); i++) IORoutines.printToConsole("X and Y are ", getImageByNumber(i).getX() + " " + getImageByNumber(i).getY());
		
	}
}
