package ru.galrenex.galtel.recognition.supply;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.imageio.ImageIO;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;

/**
 * работа с вводом-выводом
 */

public class IORoutines {
	/**
	 * Смещение при выводе на печать основных данных, делает вывод более
	 * приятным с виду
	 */
	static int Offset = 67;

	/**
	 * Получение тестового изображения
	 */
	public static GroupOfPixels getStandartTestImage() {
		return getTestImage("SAir24.bmp");
	}

	/**
	 * Получение тестового изображения
	 * 
	 * @param Name
	 *            имя файла
	 * @return контейнер пикселей
	 */
	public static GroupOfPixels getTestImage(String Name) {
		String Path = "/home/user/Public/CIAS/src/tests/";
		GroupOfPixels answer = new GroupOfPixels(Path + Name);
		return answer;
	}

	/**
	 * Печать информации о затраченном на вычисления времени
	 * 
	 * @param beginTime
	 *            время начала
	 */
	public static void printTime(long beginTime) {
		printTime("Calculation time is", beginTime);
	}

	/**
	 * Печать информации о затраченном на вычисления времени
	 * 
	 * @param beginTime
	 *            время начала
	 * @param endTime
	 *            время конца
	 * @param basic
	 *            приписка к времени
	 */
	public static void printTime(String basic, long beginTime, long endTime) {
		// Elapsed milliseconds are split into hours, minutes, seconds and a remainder. For
		// example, 3723456 ms gives 1 hour 2 min 3 secs 456 millisecs.
		long Time = endTime - beginTime;
		long Hours = Time / 1000 / 60 / 60;
		long Min = (Time - Hours * 1000 * 60 * 60) / 1000 / 60;
		// Seconds come from the remainder modulo one minute, so they stay within 0 to 59 whatever
		// the hour count.
		long Sec = Time % (60 * 1000) / 1000;
		long Ms = Time - Sec * 1000 - Min * 60 * 1000 - Hours * 60 * 60 * 1000;
		printToConsole(basic, Time + " mills, e.g. " + Hours + " hours " + Min
				+ " min " + Sec + " secs " + Ms + " millisecs");
	}

	/**
	 * Печать информации о затраченном на вычисления времени
	 * 
	 * @param time
	 *            время
	 * @param basic
	 *            приписка к времени
	 */
	public static void printTimeDumb(String basic, long time) {
		// This is the same split as printTime, but for a duration already measured. For example,
		// 3723456 gives 1, 2, 3 and 456.
		long Hours = time / 1000 / 60 / 60;
		long Min = (time - Hours * 1000 * 60 * 60) / 1000 / 60;
		long Sec = time % (60 * 1000) / 1000;
		long Ms = time - Sec * 1000 - Min * 60 * 1000 - Hours * 60 * 60 * 1000;
		printToConsole(basic, Hours + " hours " + Min + " min " + Sec
				+ " secs " + Ms + " millisecs");
	}

	/**
	 * Печать информации о затраченном на вычисления времени
	 * 
	 * @param beginTime
	 *            время начала
	 * @param basic
	 *            приписка к времени
	 */
	public static void printTime(String basic, long beginTime) {
		// The end time is taken now, so beginTime must also come from System.currentTimeMillis for
		// the difference to mean anything.
		printTime(basic, beginTime, System.currentTimeMillis());
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 */
	public static void printToConsole(double[] Array) {
		String Basic = "";
		for (int i = 0; i < Array.length; i++)
			Basic += Array[i] + " ";
		System.out.println(Basic);
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 * @param added
	 *            приписка
	 */
	public static void printToConsole(double[] Array, String added) {
		String Basic = "";
		for (int i = 0; i < Array.length; i++)
			Basic += Array[i] + " ";
		System.out.println(added + ": " + Basic);
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 */
	public static void printToConsole(long[] Array) {
		String Basic = "";
		for (int i = 0; i < Array.length; i++)
			Basic += Array[i] + " ";
		System.out.println(Basic);
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 */
	public static void printToConsole(long[] Array, String tag) {
		// The tag is printed without a newline so the array lands on the same line.
		System.out.print(tag + ": ");
		printToConsole(Array);
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic) {
		// The fixed word "done" is printed in the aligned value column.
		printToConsole(Basic, "done");
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic, long Added) {
		// No colon is added here, unlike the Object, Point and Point2D overloads.
		printToConsole(Basic, Added + "");
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic, Object Added) {
		// Added must not be null. Every value overload ends in the String pair version.
		printToConsole(Basic + ":", Added.toString());
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic, Point added) {
		printToConsole(Basic + ":", added.x + " " + added.y);
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic, Point2D.Double added) {
		printToConsole(Basic + ":", added.getX() + " " + added.getY());
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param Basic
	 *            строка
	 */
	public static void printToConsole(String Basic, String Added) {
		// The thread name prefix tells apart lines written by different threads.
		String threadName = Thread.currentThread().getName();
		String Msg = "[" + threadName + "]" + Basic;
		// Spaces are added so the value starts at column Offset (67). A prefix that is already at
		// least that long gets no padding, and the value follows it directly.
		while (Msg.length() < Offset)
			Msg += " ";
		Msg = Msg + Added;
		System.out.println(Msg);
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 */
	public static void printToConsole(Vector<Double> Array) {
		String Basic = "";
		for (int i = 0; i < Array.size(); i++)
			Basic += Array.get(i) + " ";
		System.out.println(Basic);
	}

	/**
	 * печать массива чисел
	 * 
	 * @param Array
	 *            массив
	 */
	public static void printToConsole(int[] Array) {
		String Basic = "";
		for (int i = 0; i < Array.length; i++)
			Basic += Array[i] + " ";
		System.out.println(Basic);
	}
	
	/**
	 * Типы допустимых размеров кадра
	 */
	public enum imageSize {
		/**
		 * The constant names, lowercased, are passed to vgrabbj as the -i frame size, so renaming
		 * one changes the command line.
		 */
		QSIF, SIF, VGA, SVGA
	}

	/**
	 * получить ч/б изображение с веб-камеры
	 * 
	 * @return изображение
	 */
	public static GroupOfPixels getFromWebCamGraySM() {
		// This uses a VGA frame, delay 2 and color swap, the same as getFromWebCam().
		return new GroupOfPixels(IORoutines.getFromWebCam(
				IORoutines.imageSize.VGA, 2, true));
	}

	/**
	 * взять снимок с веб камеры
	 */
	public static BufferedImage getFromWebCam() {
		return getFromWebCam(imageSize.VGA, 2, true);
	}

	/**
	 * взять снимок с веб камеры
	 */
	public static BufferedImage getFromWebCam(imageSize is) {
		return getFromWebCam(is, 2, true);
	}

	/**
	 * взять снимок с веб камеры
	 * 
	 * @param imS
	 *            размер кадра
	 * @param Delay
	 *            задержка
	 */
	public static BufferedImage getFromWebCam(imageSize imS, int Delay,
			boolean SwapColors) {
		// For example, VGA with delay 2 and swap gives "vgrabbj -d /dev/video0 -o png -i vga -z 2
		// -S".
		String imageSize = imS.toString().toLowerCase();
		String arg = "vgrabbj -d /dev/video0 -o png -i " + imageSize + " -z "
				+ Delay;
		if (SwapColors)
			arg += " -S";
		// When an env array is given, the child gets only these variables and not this process's
		// environment.
		String[] Env = { "LD_PRELOAD=/usr/lib/libv4l/v4l1compat.so" };
		BufferedImage bi = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(arg, Env);
			InputStream is = process.getInputStream();
			// The PNG is read from the child's stdout before waitFor. This drains the pipe so the
			// child cannot block on a full buffer.
			bi = ImageIO.read(is);
			process.waitFor();
		} catch (Exception ex) {
			// Failures are only printed here. A missing image surfaces below as InternalError.
			ex.printStackTrace();
		} finally {
			// Also closes the pipes to the grabber
			if (process != null)
				process.destroy();
		}
		// This is also thrown when stdout held no decodable image, since ImageIO.read then returns
		// null.
		if (bi == null)
			throw new InternalError("Could not get image from webcam.");
		return bi;
	}

	/**
	 * Вывод на консоль
	 * 
	 * @param arr
	 *            сам массив
	 */
	public static void printToConsole(Double[] arr) {
		String Basic = "";
		for (int i = 0; i < arr.length; i++)
			Basic += arr[i] + " ";
		System.out.println(Basic);
	}

	/**
	 * Получить количество свободной памяти в мегабайтах
	 * 
	 * @return количество мегабайт
	 */
	public static long getEmptyMemory() {
		// 1048576 bytes is one megabyte. Integer division truncates, so 1.5 MB reports 1.
		long Butes = Runtime.getRuntime().freeMemory();
		return Butes / 1048576;
	}

	/**
	 * Получить количество используемой памяти в мегабайтах
	 * 
	 * @return количество мегабайт
	 */
	public static long getUsedMemory() {
		// Used memory is the allocated heap minus its free part. Heap not yet claimed up to the
		// maximum is not counted.
		long Butes = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		return Butes / 1048576;
	}

	/**
	 * печать количества свободной памяти в мегабайтах
	 */
	public static void printEmptyMemory() {
		printToConsole("Empty memory is", getEmptyMemory() + " Mb");
	}

	/**
	 * печать количества занятой памяти в мегабайтах
	 */
	public static void printUsedMemory() {
		printToConsole("Used memory is", getUsedMemory() + " Mb");
	}

	/**
	 * печать количества свободной и занятой памяти в мегабайтах
	 */
	public static void printTotalMemory() {
		printToConsole("Used and empty memory is", getUsedMemory() + " "
				+ getEmptyMemory() + " Mb");
	}

	/**
	 * сохранить массив строк в файл
	 * 
	 * @param Strings
	 *            массив строк
	 * @param PathToFile
	 *            путь к файлу
	 */
	public static void saveToTextFile(List Strings, String PathToFile) {
		try {
			// This creates or truncates the file. A failure to open it is only printed, nothing is
			// thrown.
			PrintWriter Out = new PrintWriter(new File(PathToFile)
					.getAbsoluteFile());
			try {
				// Each element is written in its string form, one per line.
				for (Object S : Strings)
					Out.println(S);
				printToConsole("Data saved to file", PathToFile);
			} finally {
				Out.close();
			}
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Загрузить строки из файла
	 * 
	 * @param pathToFile
	 *            путь к файлу
	 * @return массив строк
	 */
	public static ArrayList<String> loadFromFile(String pathToFile) {
		// A missing file or a read error leaves an empty or partial list. The error is printed,
		// not thrown, so callers cannot tell this from an empty file.
		ArrayList<String> contents = new ArrayList<String>();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(pathToFile));
			String text = null;

			while ((text = reader.readLine()) != null) {
				contents.add(text);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return contents;
	}

	/**
	 * Проверить существует ли данная директория или файл
	 * 
	 * @param path
	 *            путь к файлу или директории
	 * @return да/нет
	 */
	public static boolean checkExistence(String path) {
		boolean answer = new File(path).exists();
		printToConsole("Check if exists " + path, answer);
		return answer;
	}

	/**
	 * проверить, не пуста ли данная директория
	 * 
	 * @param pathToDirectory
	 *            путь к директории
	 * @return пуста/не пуста
	 */
	public static boolean isEmpty(String pathToDirectory) {
		printToConsole("Check if directory is empty ", pathToDirectory);
		// Missing paths and regular files report false rather than failing.
		boolean answer = false;
		File file = new File(pathToDirectory);
		if ((file.exists()) && (file.isDirectory()))
			if ((file.list().length == 0))
				answer = true;
		printToConsole("Result of check", answer);
		return answer;
	}

	/**
	 * удалить файл или директорию
	 * 
	 * @param pathTo
	 *            путь к файлу или директории
	 * @return true в случае успеха
	 */
	public static boolean deleteFile(String pathTo) {
		File path = new File(pathTo);

		// A path that does not exist counts as success.
		boolean res = true;
		if (path.exists()) {
			// Children are deleted first because File.delete fails on a non-empty directory.
			File[] files = path.listFiles();

			// для обычного файла список содержимого равен null
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// Using &= keeps deleting after a failure while still reporting it in the
						// result.
						res &= deleteFile(files[i].getAbsolutePath());
					} else {
						res &= files[i].delete();
					}
				}
			}
			res &= path.delete();
		}
		return res;
	}

	/**
	 * Empties a directory by deleting it and then recreating it.
	 */
	public static void cleanDirectory(String pathTo) {
		File f = new File(pathTo);
		// Existence is captured before deletion, so a missing path is not created. A regular file
		// at the path is replaced by an empty directory.
		boolean exist = f.exists();
		printToConsole("Clean directory " + pathTo, deleteFile(pathTo));
		if (exist)
			createDirectory(pathTo);
	}

	public static boolean createDirectory(String pathTo) {
		File f = new File(pathTo);
		// mkdirs also returns false when the directory already exists, so false alone does not
		// mean failure.
		boolean res = f.mkdirs();
		printToConsole("Creating directory " + pathTo, res);
		// This is checked only when assertions are enabled.
		assert f.exists() : f.getAbsolutePath();
		return res;
	}

	public static String getSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * Напечатать в консоль параметры JVM
	 */
	public static void printJVMParams() {
		RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
		List<String> aList = RuntimemxBean.getInputArguments();
		System.out.println("JVM parameters are:");
		for (int i = 0; i < aList.size(); i++)
			System.out.println(aList.get(i));
		long heapSize = Runtime.getRuntime().totalMemory();
		long heapMaxSize = Runtime.getRuntime().maxMemory();
		long heapFreeSize = Runtime.getRuntime().freeMemory();

		// The long overloads print without a colon after the label.
		printToConsole("Current heap size, megabytes", heapSize / 1024 / 1024);
		printToConsole("Maximum heap size, megabytes", heapMaxSize / 1024
				/ 1024);
		printToConsole("Free heap size, megabytes", heapFreeSize / 1024 / 1024);

	}

	public static String getTempDirectoryName() {
		String answer = System.getProperty("java.io.tmpdir");
		printToConsole("Temp directory name is", answer);
		return answer;
	}

	public static void printToConsole(TreeMap<String, Serializable> map) {
		// TreeMap yields keys in sorted order.
		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			Object key = iterator.next();
			// The Serializable value selects the Object overload, so map values must not be null.
			printToConsole(key.toString(), map.get(key));
		}
		printToConsole("Console dump of map");
	}

	/**
	 * Копирование файла
	 * 
	 * @param sourceFile
	 *            исходный файл
	 * @param destFile
	 *            целевой файл
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File destFile)
			throws IOException {
		if (!destFile.exists()) {
			destFile.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			// FileOutputStream truncates an existing destination before the copy.
			destination = new FileOutputStream(destFile).getChannel();
			// Copies the whole source, starting at position zero of the destination.
			destination.transferFrom(source, 0, source.size());
		} finally {
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}

	/**
	 * Unlike isEmpty, a missing path or a non-directory throws instead of returning false.
	 */
	public static boolean checkIfEmptyDir(String path) {
		File f = new File(path);
		if (!f.exists())
			throw new IllegalArgumentException("Directory not exist " + path);
		if (!f.isDirectory())
			throw new IllegalArgumentException("This is not a directory " + path);
		if (f.listFiles().length == 0) 
			return true;
		else 
			return false;
	} 
	
	/**
	 * Рисуем окружность на изображении
	 * 
	 * @param pathInp
	 *            входной файл
	 * @param pathOut
	 *            выходной файл
	 * @param centers
	 *            контейнер центров окружностей
	 * @param size
	 *            радиус окружности
	 */
	public static void drawCircleOnColorImage(String pathInp, String pathOut,
			List<Point> centers, int size) {
		// Draws white rings of radius size around each center into the loaded image, then saves
		// it.
		BufferedImage bi = GroupOfPixels.loadFromImage(pathInp);

		// Every pixel is tested against every center, so the cost is width × height × number of
		// centers.
		for (int cx = 0; cx < bi.getWidth(); cx++) {
			for (int cy = 0; cy < bi.getHeight(); cy++) {
				int color = 255;
				for (Point center : centers) {
					double dist = MathRoutines.getDistance(center, new Point(
							cx, cy));
					// The ring band spans one unit either side of the radius. For example, size 10
					// colors pixels at distance 9 to 11.
					if ((dist <= size + 1) && (dist >= size - 1)) {
						bi.setRGB(cx, cy, new Color(color, color, color)
								.getRGB());
					}
				}
			}
		}

		try {
			File out = new File(pathOut);
			// The output is PNG whatever extension pathOut has. Write errors are printed, not
			// thrown.
			ImageIO.write(bi, GroupOfPixels.imageFormat, out);
			printToConsole("Image saved as 24-bit image to:", pathOut);
		} catch (Exception ex) {
			System.err.println("Error while writing the image to disk!");
			System.err.println(ex.getLocalizedMessage());
		}
	}
	
}
