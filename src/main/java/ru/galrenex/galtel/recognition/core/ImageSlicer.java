package ru.galrenex.galtel.recognition.core;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;

import ru.galrenex.galtel.recognition.old.SmartImage;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/**
 * Класс для нарезки изображения (подобно разбиению на подматрицы)
 *
 */
public class ImageSlicer implements Iterable<SmartImage>
{
	private GroupOfPixels motherImage;
	private Dimension subImageDim;
	private Point upLeftCoord = new Point(0, 0);
	private Point oldUpLeftCoord = new Point(0, 0);
	boolean hasNext = true;
	
	/**
	 * Смещение по x и y между соответственно левыми верхними углами соседних подизображений
	 */
	private Point dXdY;
	
	public ImageSlicer(GroupOfPixels input, Dimension dim, Point dXdY)
	{
		// The window must fit in the image in both directions.
		if( ( input.getHeight() < dim.getHeight() ) || ( input.getWidth() < dim.getWidth() ) )
		{
			throw new IllegalArgumentException("To small mother image");
		}
		
		motherImage = input;
		subImageDim = dim;
		this.dXdY = dXdY;
		
		IORoutines.printToConsole("Mother image size is ", motherImage.getDimension());
		IORoutines.printToConsole("Subimage image size is ", subImageDim);
		IORoutines.printToConsole("Delta xy is ", this.dXdY);
	}
	
	public ImageSlicer(GroupOfPixels input, Dimension dim)
	{
		// The default step equals the window size, so windows do not overlap.
		this(input, dim, new Point(dim.width, dim.height));
	}
	
	/**
	 * This is the upper-left corner of the window last returned by next().
	 */
	public Point getOldUpLeftCoord()
	{
		return new Point( oldUpLeftCoord );
	}
	
	public Point getUpLeftCoord()
	{
		return new Point( upLeftCoord );
	}
	
	
	/**
	 * The position is kept in the slicer fields, not in the iterator, so all iterators share it
	 * and a new one continues where the last one stopped.
	 */
	public Iterator<SmartImage> iterator()
	{
		return new Iterator<SmartImage>()
			{
				private Point getDownRightCoord()
				{
					return new Point( upLeftCoord.x + subImageDim.width - 1, upLeftCoord.y + subImageDim.height - 1 );
				}
				
				private void moveIterator()
				{
					Point downRightCoord = getDownRightCoord();
					
					oldUpLeftCoord = new Point ( upLeftCoord );
					// With width 10, window 4 and step 4, x takes 0 and 4; the next window would
					// end at column 11, so the row ends and columns 8 and 9 are never covered.
					if ( (downRightCoord.x + dXdY.x) >= motherImage.getWidth())
					{
						upLeftCoord.x = 0;
						upLeftCoord.y = upLeftCoord.y + dXdY.y;
					}
					else
					{
						upLeftCoord.x += dXdY.x;
					}
				
				}
				
				public boolean hasNext()
				{  
					Point downRightCoord = getDownRightCoord();
					// A window whose bottom row lies below the image is not produced.
					if (downRightCoord.y >= motherImage.getHeight())
					{
						return false;
					}
					
					return true;
				}
				
				public SmartImage next()
				{
					Point downRightCoord = getDownRightCoord();
					SmartImage Answer = motherImage.getSubSegment(upLeftCoord, downRightCoord);
					
					moveIterator();
					
					return Answer;
				}
				
				public void remove()
				{
					// This skips one window without building it.
					moveIterator();
				}
			};
	}
}
