package ru.galrenex.galtel.recognition.properties;

import java.awt.Point;
import java.util.ArrayList;

/**
 * A pixel with two outside neighbours adds 2.
 */
public class Perimeter extends SegmentProperty
{

	// Counts neighbours of segment pixels that lie outside the segment
	@Override
	public double getValueOfProperty()
	{
		long perim = 0;
		for (Point P:input)
		{
			ArrayList<Point> Local = input.getLocal(P, false);
			for (Point lp:Local)
			{
				// A null brightness counts as outside.
				if (input.getBright(lp) == null) perim++; 
			}
		}
		return perim;
	}

	@Override
	public String getNameOfProperty()
	{
		return "Perimeter";
	}

}
