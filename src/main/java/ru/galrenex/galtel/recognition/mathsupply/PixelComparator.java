package ru.galrenex.galtel.recognition.mathsupply;

import java.awt.Point;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders points by x, then by y; for example, (1,5) comes before (2,0).
 */
public class PixelComparator implements Comparator<Point>, Serializable {

	private static final long serialVersionUID = 6359064223431044593L;

	@Override
	public int compare(Point arg0, Point arg1) {
		if (arg0.x < arg1.x)
			return -1;
		if (arg0.x > arg1.x)
			return 1;
		if (arg0.y < arg1.y)
			return -1;
		if (arg0.y > arg1.y)
			return 1;

		assert arg0.equals(arg1);

		return 0;
	}

}
