package ru.galrenex.galtel.recognition.galtelclasses;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * Class which is represented local image taken by Galtel.
 * 
 *
 */
public class GaltelImage extends GroupOfPixels {
	// Implementation class of GroupOfPixels. Represented by hashmap with pairs like
	// <Point, long> and compatible with <x,y, bright> format.
    
	private String fullPath;
	/**
	 * Only non-transparent pixels have a key, so an absent key means no data at that point.
	 */
	private Map<Point, Long> map = null; // Hashmap of image. It may be easily iterate through. 
	private int levels = 0; // Maximum number of levels.
	private int cur_level = 0; // Currently loaded level.
	/**
	 * Level n spans tylesize * 2^n pixels per side.
	 */
	private long tylesize = 0; // Size of one tyle in pixels.
	private double east=0, west=0, north = 0, south=0; // Longitude and Latitude for right
													   // bottom and left upper coners.
	private int width, height; //Size of image

    /**
    * Creates an empty instance; the pixel map is not initialized.
    * 
    */
    public GaltelImage(Point upLeft, Point downRight) {
    }

    /** Creates new tylecache from image composed by 
    * <b>levels</b> of <b>tylesize</b> pixels using its <b>metadata</b> containing geoinfo.
    * 
    * It have to be initialized before using.
    * @param Path path to folder with levels and metadata
    * @throws IOException files cannot be read correctly
    * @param metadata name of file containg xml-style metadata to read in.
    */

    public GaltelImage(String Path, String metadata) throws IOException
    {
        fullPath = new File(Path).getPath();
		File meta = new File(fullPath + File.separatorChar + metadata);
		if(!meta.exists()) throw new IOException("GaltelImage: No "+metadata+" found in " + meta);
		
		// Read metadata string in xml-style
		
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature is parser-specific. If the factory rejects it, setFeature throws, and
			// the catch below turns that into an IOException.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(meta);
			// normalize merges adjacent text nodes, so item(0) of a latitude or longitude element
			// holds the whole number.
			doc.getDocumentElement().normalize();
		}
		catch (Exception e) {
			e.printStackTrace();
			// The cause is only printed, not chained into the IOException.
			throw new IOException("GaltelImage: cannot parse" + metadata);
		}	
		// Read levels, tylesize and geoinfo into class properties.
		
		levels = Integer.parseInt(doc.getDocumentElement().getAttribute("levels"));
		tylesize = Long.parseLong(doc.getDocumentElement().getAttribute("tylesize"));
		// Point types match case-insensitively, and other types are ignored. A missing corner
		// leaves its bounds at 0, and a repeated one keeps its last values. A latitude or
		// longitude element without a text child throws NullPointerException.
		NodeList list = doc.getElementsByTagName("point");
		for(int i=0;i<list.getLength();i++) {

			Node node = list.item(i);
			if(node.getNodeType() != Node.ELEMENT_NODE) throw new IOException("GaltelImage: cannot parse file");
			Element element = (Element)node;
			if(element.getAttribute("type").equalsIgnoreCase("LeftTop")) {
				north = Double.parseDouble(element.getElementsByTagName("latitude").item(0).getChildNodes().item(0).getNodeValue());
				west = Double.parseDouble(element.getElementsByTagName("longitude").item(0).getChildNodes().item(0).getNodeValue());
			}
			if(element.getAttribute("type").equalsIgnoreCase("RightBottom")) {
				south = Double.parseDouble(element.getElementsByTagName("latitude").item(0).getChildNodes().item(0).getNodeValue());
				east = Double.parseDouble(element.getElementsByTagName("longitude").item(0).getChildNodes().item(0).getNodeValue());
			}
		}
		// The constructor reads only tile 0n0.png of level 0. ImageIO.read returns null for an
		// unreadable format, and the loop below then throws.
		BufferedImage bi = ImageIO.read(new File(fullPath+File.separatorChar+cur_level+File.separator+"0n0"+"."+imageFormat));
		map = new HashMap<Point,Long>();
		int maxX = 0;
		int maxY = 0;

// Brightness is taken from the green byte; fully transparent pixels are skipped.
	    for (int j=0; j<bi.getHeight(); j++) {
          for (int i=0; i<bi.getWidth(); i++) {
              
    	    	int r = bi.getRGB(i,j);
              // Any non-zero alpha counts as data; only fully transparent pixels are dropped.
              if ((r & 0xff000000) != 0) { // mask for first byte determines alpha
                  // The green byte gives 0..255; for example 0xFF3A7F10 stores 0x7F = 127.
                  map.put(new Point(i,j),(long)((r & 0x0000FF00)>>8)); // write with brightness as mask for second byte
                  maxX = Math.max(maxX,i); // Determine width and height
                  maxY = Math.max(maxY,j);
                }
          }
        }

		// One more than the largest filled coordinates, so filled columns 0..255 give 256.
		height = maxY + 1;
		width = maxX + 1;
    }

	/**
	 * Returns null for a transparent or never-loaded pixel.
	 */
	public Long getBright(int x, int y) {
		return map.get(new Point(x,y));
	}

	/** Returns value in <b>p</b>
	 * 
	 * @param p point to get data from
	 * @return null if does not exist, long value in other case
	 */
	public Long getBright(Point p) {
		return map.get(p);
	}
	
	/**
	 * Does not update width or height.
	 */
	public void setBright(Point p, long bright) {
		map.put(p, bright);
	}

	/**	
	 * Returns number of stored valued values
	 * @return int
	 */
	public int getNumberOfPixels() {
		return map.size();
	}

	/** Loads new level from filesystem, converting it to internal format
	* @param newLevel int level to be loaded
	*
	* @throws Exception bad
	*/

	public void setLevel(int newLevel) throws Exception
	{
		// Make current level new and erase old information
		cur_level = newLevel;
		// The old level is dropped first. If a tile read throws, the map keeps only the pixels
		// read so far.
		map.clear();
		int maxX = 0;
		int maxY = 0;
		
		// For example, tylesize 256 at level 2 gives 1024 pixels per side, which is 4×4 tiles.
		long size = (long)(tylesize*Math.pow(2.0,cur_level)); // Calculate number of pixels in any direction for next level
		Map<String,BufferedImage> images = new HashMap<String,BufferedImage>(); // Initialize new cache to load images once

		for(int j=0;j<size;j++) {
			for(int i=0;i<size;i++) {

				// Calculate local file name from global coords
				String file = (j/tylesize)+"n"+(i/tylesize)+"."+imageFormat;
				// Pixel (i=300, j=600) with tylesize 256 maps to "2n1.png" at local (44, 88).
				BufferedImage image = images.get(file);
				// Load file if necessary
				if(image == null) {
					File f = new File(fullPath + File.separatorChar + cur_level + File.separatorChar + file);
					// A missing tile is skipped, and its pixels stay absent.
					if(!f.exists()) continue;
					image = ImageIO.read(f);
					images.put(file, image);
				}

				int r = image.getRGB((int)(i%tylesize),(int)(j%tylesize));
              if ((r & 0xff000000) != 0) {
                  map.put(new Point(i,j),(long)((r & 0x0000FF00)>>8));
                  maxX = Math.max(maxX,i);
                  maxY = Math.max(maxY,j);
                }
            }
		}
		images.clear();

		width = maxX + 1;
		height = maxY + 1;
	}

    public int getCurrentLevel() {
		return cur_level;
	}
    
    /**
     * Returns maximum level available for current source
     */
    
	public int getMaxLevel() {
		return levels;
	}

    /**
     * Returns a <b>collection</b> of values for all stored points
     * 
     */
	public Collection<Long> getAllBrights() {
		// Returns a copy, so later changes to the map do not show in it.
		ArrayList<Long> array = new ArrayList<Long>();
		for(Map.Entry<Point,Long> pair : map.entrySet()) {
			array.add(pair.getValue());
		}
		return array;
	}

    /**
     * Returns a collections of all points non-null values of which are stored.
     * 
     * 
     */
	public Set<Point> getAllPoints() {
		Set<Point> set = new HashSet<Point>();
		for(Map.Entry<Point,Long> pair : map.entrySet()) {
			// Clones the keys, because Point is mutable and changing a live key would break
			// HashMap lookups.
			set.add((Point) pair.getKey().clone());
		}
		return set;
	}

    /**
     * Checks if image is empty
    * 
    * @return true id there are no pixels with defined values. Else otherwise.
    */
	public boolean isEmpty() {
		return map.isEmpty();
	}

    /**
     * Removes point stored in <b>p</b> from image
     * 
     * @param p point to delete
    */
	public void removePoint(Point p) {
		map.remove(p);
	}
	
    /**
     * Returns width of image, i.e. column number
     * 
    */
	public int getWidth() {
		return width;
	}
	
    /**
     * Returns height of image, i.e. row number
     * 
    */
	public int getHeight() {
		return height;
	}

    /**
     * Returns latitude in specified rows assuming that first is at the northest and last at serch.
     * 
    * @param y row's number
    * @return latitude value
    */

	public double getLatitude(int y) {
	    double dLat = north - south;
	    // The step spans the whole level side. With north 60, south 59, tylesize 256 and level 0,
	    // row 128 gives 59.5.
	    double radPerPx = dLat/(tylesize*Math.pow(2,cur_level));
		return north - y*radPerPx;
	} 
	

    /**
     * Returns longitude in specified rows assuming that first is at the west and last at east.
     * 
     *
     * @param x column's number
     * @return longitude value
    */
	public double getLongitude(int x) {
	    double dLon = east - west;
	    // With west 30, east 31, tylesize 256 and level 1, column 256 gives 30.5.
	    double radPerPx = dLon/(tylesize*Math.pow(2,cur_level));
		return west + x*radPerPx;
	}

    /**
     * Tool to iterate through points.
     * 
     *
     * @return iterator over the keys of the stored points, i.e. map.keySet().iterator()
     */

	public Iterator<Point> iterator() {
		// This iterates the live key set, so changing the map during iteration throws
		// ConcurrentModificationException.
		return map.keySet().iterator();
	}
	
    public final BufferedImage getAsBufferedImage() {
    	System.out.println("Work subclass");
		 // Color accepts only 0..255 per channel, so larger values are rejected before drawing.
		 if(getMaxBright()>MAX_BRIGHT) throw new IllegalArgumentException("Max bright is "+getMaxBright());

		 
		 BufferedImage answer  = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		 IORoutines.printToConsole("With and height of output image are ", width + " " + height);

		for(int cx=0;cx<answer.getWidth();cx++) {
		for(int cy=0;cy<answer.getHeight();cy++) {

			 Long bright = getBright(new Point(cx,cy));
			 int color = 0;
			 

			 // The mask arithmetic yields 0, so pixels without data are written fully transparent.
			 if(bright==null) {

				 byte alpha = (byte) 255;
				 alpha = (byte) (alpha % 0xff);
				 int mc = (alpha << 24) | 0x00ffffff;
				 int newcolor = color & mc; 
				 answer.setRGB(cx, cy, newcolor);

			 } else {
				 color = bright.intValue();
				 // Data pixels become opaque gray with the stored value in all three channels.
				 answer.setRGB(cx, cy, new Color(color,color,color).getRGB());
			 }

       }
     }
  return answer;}
}
