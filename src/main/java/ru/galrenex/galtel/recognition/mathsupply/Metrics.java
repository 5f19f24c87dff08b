package ru.galrenex.galtel.recognition.mathsupply;

import java.awt.Point;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;

/**
 * Pixel-by-pixel comparisons of two images, where brightness 0 means unmarked. Each ratio is
 * divided by the pixel count of One.
 */
public class Metrics {

	/**
	 * Returns the probability of pixel being confused with anothere on two images with no conflicts
	 * 
	 * @param One
	 *            the first image We compare
	 * @param Two
	 *            the second image we compare
	 */
	public static double Errors(GroupOfPixels One, GroupOfPixels Two) {
		// Throws on a size mismatch, whereas the other metrics return 1.
		if (!One.getDimension().equals(Two.getDimension()))
			throw new IllegalArgumentException("Images are not equal by sizes");

		int Errors = 0;
		for (Point P : One) {
			long Br1 = One.getBright(P);
			long Br2 = Two.getBright(P);
			// Counts only pixels marked in both images with different values.
			if (Br1 != 0 && Br2 != 0 && Br1 != Br2)
				Errors++;
		}
		return Errors / (double) One.getNumberOfPixels();
	}

	/**
	 * Gets the share of pixels that are unmarked in at least one of the images
	 * 
	 * @param One
	 *            the first image
	 * @param Two
	 *            the second image
	 */
	public static double Misc(GroupOfPixels One, GroupOfPixels Two) {
		// A size mismatch scores 1, the largest possible share.
		if (!One.getDimension().equals(Two.getDimension())) 
			return 1;		
		
		
		int Misc = 0;
		for (Point P : One) {
			long Br1 = One.getBright(P);
			long Br2 = Two.getBright(P);
			if (Br1 == 0 || Br2 == 0)
				Misc++;
		}
		return Misc / (double) One.getNumberOfPixels();
	}

	/**
	 * gets the share of pixels that have different brights in One and Two images
	 * 
	 * @param One
	 *            1st image
	 * @param Two
	 *            2nd image
	 */
	public static double Plain(GroupOfPixels One, GroupOfPixels Two) {
		if (!One.getDimension().equals(Two.getDimension())) 
			return 1;
		
		int Res = 0;
		for (int x = 0; x < One.getWidth(); x++) {
			for (int y = 0; y < One.getHeight(); y++) {
				long Br1 = One.getBright(x, y);
				long Br2 = Two.getBright(x, y);
				// Unmarked pixels count too, so 0 against 5 is a difference.
				if (Br1 != Br2)
					Res++;
			}
		}
		return Res / (double) One.getNumberOfPixels();
	}

	/**
	 * Gets the probability pixels being marked on the same place, not including places with no coloured pixels
	 * 
	 * @param One
	 *            the first image
	 * @param Two
	 *            the second image
	 */
	public static double Right(GroupOfPixels One, GroupOfPixels Two) {
		// Compares width and height directly instead of getDimension().
		if (One.getWidth() != Two.getWidth() || One.getHeight() != Two.getHeight())
			return 1;
		int Right = 0;
		for (int x = 0; x < One.getWidth(); x++) {
			for (int y = 0; y < One.getHeight(); y++) {
				long Br1 = One.getBright(x, y);
				long Br2 = Two.getBright(x, y);
				if (Br1 != 0 && Br2 != 0 && Br1 == Br2)
					Right++;
			}
		}
		return Right / (double) One.getNumberOfPixels();
	}

	/**
	 * Not implemented; always throws IllegalArgumentException
	 * 
	 * @param One
	 * @param Two
	 */
	public static double TrueErr(GroupOfPixels One, GroupOfPixels Two) {
		throw new IllegalArgumentException();
	}

}
