/*
 * Orders points by x first and by y only when x ties, so (1,9) sorts before (2,0) and (2,0) before
 * (2,3).
 */
package ru.galrenex.galtel.recognition.mathsupply;

import java.awt.Point;
import java.io.Serializable;
import java.util.Comparator;

public class PixelComparator implements Comparator<Point>, Serializable {

	private static final long serialVersionUID = 6359064223431044593L;

	@Override
	public int compare(Point First, Point Second) {
		if (First.x < Second.x)
			return -1;
		if (First.x > Second.x)
			return 1;
		if (First.y < Second.y)
			return -1;
		if (First.y > Second.y)
			return 1;

		assert First.equals(Second);

		return 0;
	}

}
