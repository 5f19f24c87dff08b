package ru.galrenex.galtel.recognition.mosaicbuilders;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jboss.util.NotImplementedException;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;

/**
 * Класс представляет собой инструмент для чтения/записи беспрерывной карты в
 * виде дерева файлов с изображениями формата "TILE_SIZExTILE_SIZE".
 * 
 * Класс рассчитан для работы в few reads, few writes сценарии. Желательно все
 * добавления пикселей предусматривать заранее и применение функции AnnexDumb.
 * Не допускается парралельное чтение и запись и работа с одним каталогом более
 * одного объекта данного класса. Размер кэша ограничивается, так как
 * неизвестно сколько памяти нужно для всего дерева файлов.
 * 
 */
public class MosaicWrapper implements Iterable<Point> {

	/**
	 * Размер стороны тайла в мозайке.
	 */
	public final static int TILE_SIZE = 1024;

	/**
	 * Каталог, где хранятся тайлы, включая завершающий символ '/'.
	 */
	private final String pathToMosaic;

	/**
	 * Набор координат тайлов, которые уже существуют в файлохранилище. Пусть и не
	 * обязательно сейчас загруженных с диска в tilesCache.
	 */
	private Set<Point> coordsOfExistingTiles = new HashSet<>();

	/**
	 * Максимальное число тайлов, допускаемое к загрузке одновременно в память.
	 * Заранее рассчитано на размер тайла <code>TILE_SIZE * TILE_SIZE</code>
	 * пикселей.
	 */
	private final int maxTalesCacheSize;

	/**
	 * {@link #tilesCache} - текущий список уже загруженных и загружаемых тайлов.
	 * Ключами выступают пары целых чисел, по которым мы понимаем координаты тайла
	 * в координатной сетке с тем же шагом что и размер тайла.
	 * 
	 */
	private Map<Point, Tile> tilesCache = new HashMap<>();

	/**
	 * Расширение для изображения в мозайке. Например, <code>".png"</code>.
	 */
	public static final String imageFileExtension = ".png";

	/**
	 * Конструктор
	 * 
	 * @param pathTo
	 *            каталог, где хранятся тайлы (без завершающего символа '/').
	 */
	public MosaicWrapper(final String pathTo) {
		pathToMosaic = pathTo + "/";
		IORoutines.printToConsole("Mosaic wrapper creation with directory", pathToMosaic);

		// coordsOfExistingTiles starts empty, so tiles already in this directory are not known to
		// this object.
		IORoutines.cleanDirectory(pathToMosaic);
		IORoutines.printToConsole("Creating mosaic directory", IORoutines.createDirectory(pathTo));

		assert IORoutines.checkExistence(pathToMosaic) : pathToMosaic + " do not exist";

		// Расчитываем максимально возможный размер кэша с некоторым
		// оверхедом и постоянными параметрами.
		final int OVERHEAD = 230; // Величина оверхеда в мегабайтах.
		final int TILES_CACHE_SIZE_MAX = 20; // Верхний предел размера кэша.
		// Each cached tile is budgeted at 300 MB of heap, after 230 MB is held back. For example,
		// a 2048 MB max heap gives (2048 - 230) / 300 = 6 tiles, and a 1024 MB heap gives 2. The
		// result is clamped to the range 1..20.
		final int computedMTCS = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 - OVERHEAD) / (300);
		if (computedMTCS < 1) {
			maxTalesCacheSize = 1;
		} else if (computedMTCS > TILES_CACHE_SIZE_MAX) {
			maxTalesCacheSize = TILES_CACHE_SIZE_MAX;
		} else {
			maxTalesCacheSize = computedMTCS;
		}
		IORoutines.printToConsole("Max cache size is", maxTalesCacheSize);
	}

	public void annexQuick(final GroupOfPixels gp) {
		/**
		 * Добавляет группу пикселей в мозайку, разбивая ее на части по тайлам.
		 * 
		 * @param gp
		 *            набор пикселей для добавления
		 */
		do {
			// Находим тайл первого пикселя набора.
			Point currentPointTileCoords = getTileCoords(gp.iterator().next());

			// Добавляем к текущему тайлу требуемые нам пиксели.
			// Создаем новый набор пикселей на основе группы.
			GroupOfPixels currentSubSet = new GroupOfPixels();
			// Добавляем подходящие нам пиксели во временный CurrentSubSet.
			for (Point current : gp) {
				if (getTileCoords(current).equals(currentPointTileCoords)) {
					currentSubSet.setBright(current, gp.getBright(current));
				}
			}

			// Удаляем добавленные CurrentSubSet пиксели из gp.
			for (Point current : currentSubSet) {
				gp.removePoint(current);
			}

			// Добавляем из CurrentSubSet пиксели в соответствующий тайл.
			annexDumb(currentSubSet);
		} while (!gp.isEmpty());
	}

	public void annexDumb(GroupOfPixels gp) {
		/**
		 * Добавляет пиксели в мозайку по одному, подгружая для каждого пикселя
		 * соответствующий тайл в кэш.
		 */
		for (Point current : gp) {
			Point currentPointTileCoords = getTileCoords(current);
			// ensureTileInCache сделает так, что тайл будет храниться в
			// tilesCache.
			ensureTileInCache(currentPointTileCoords);

			Tile temp = tilesCache.get(currentPointTileCoords);
			temp.setBright(current, gp.getBright(current));
		}
	}

	public void flushCache() {
		/**
		 * Сохраняет измененные тайлы кэша на диск.
		 */
		IORoutines.printToConsole("Cache flush", "begin");
		for (Tile tile : tilesCache.values()) {
			// imageChanged is never reset here, so a changed tile is saved again on every later
			// flush while it stays cached.
			if (tile.isImageChanged()) {
				tile.saveToDisk();
			}
		}
		assert checkConsistence();
		IORoutines.printToConsole("Cache flush");
	}

	/**
	 * Возвращает координаты тайла в сетке с шагом TILE_SIZE, которому
	 * принадлежит данный пиксель.
	 */
	private static Point getTileCoords(final Point point) {
		final Point answer = new Point();
		// Для отрицательных координат делается смещение, так как целочисленное
		// деление округляет к нулю: например, при шаге 100 -333/100 = -3, а
		// пиксель относится к тайлу -4.
		if (point.x >= 0) {
			answer.x = point.x / TILE_SIZE;
		} else {
			// Integer division rounds toward zero, so negative coordinates are shifted first. With
			// TILE_SIZE 1024: x = -1 gives 0 / 1024 - 1 = -1, x = -1024 gives -1023 / 1024 - 1 =
			// -1, and x = -1025 gives -1024 / 1024 - 1 = -2.
			answer.x = (point.x + 1) / TILE_SIZE - 1;
		}
		if (point.y >= 0) {
			answer.y = point.y / TILE_SIZE;
		} else {
			answer.y = (point.y + 1) / TILE_SIZE - 1;
		}
		return answer;
	}

	public String getFullTileFileName(final Point coords) {
		// The file name is "<y>n<x>.png", with y first. Tile (3, -2) is stored as "-2n3.png".
		// getTileCoordsFromName and moveTileNames parse and build names in this same order.
		return getPathToMosaic() + coords.y + "n" + coords.x + imageFileExtension;
	}

	private static Point getTileCoordsFromName(final String name) {
		// The name is split at the first "n" and the first ".". Any other name in the directory
		// makes the substring or parseInt calls throw.
		final String yStr = name.substring(0, name.indexOf("n"));
		final String xStr = name.substring(name.indexOf("n") + 1, name.indexOf("."));
		final int x = Integer.parseInt(xStr);
		final int y = Integer.parseInt(yStr);
		final Point newCoords = new Point(x, y);
		return newCoords;
	}

	/**
	 * Обеспечивает наличие тайла в кэше. Если тайл по запросу в этом месте
	 * координатной сетки не существует, то тайл создается в кэше. Если наличие
	 * тайла в кэше создало сектор, превышающий лимит кэша, то отбрасывается
	 * один из тайлов.
	 */
	private void ensureTileInCache(final Point coords) {
		if (tilesCache.containsKey(coords)) {
			// Тайл уже в кэше.
			assert getCoordsOfExistingTiles().contains(coords);
		} else {
			// Мы зашли в область тайлов, которых нет в кэше.
			if (getCoordsOfExistingTiles().contains(coords)) {
				// Тайл для работы имеется на диске.
				loadTileFromDisk(coords);
			} else {
				// Тайла нет ни на диске, ни в кэше - его надо создать.
				new Tile(coords);
				IORoutines.printToConsole("Создан элемент мозайки с индексами", coords);
			}
		}
		assert tilesCache.containsKey(coords);
	}

	/**
	 * Загружает тайл с диска в кэш.
	 */
	private void loadTileFromDisk(final Point coords) {
		Tile currentTile = new Tile(coords);
		// The file holds tile-local pixels. They are shifted by the tile's upper-left pixel into
		// mosaic coordinates, which is what saveToDisk and getBright expect. imageChanged stays
		// false, so flushCache skips a tile that was only loaded.
		currentTile.image = new GroupOfPixels(getFullTileFileName(coords));
		currentTile.image = currentTile.image.getShiftedCoord(currentTile.getUpLeftPixelCoords());
		IORoutines.printToConsole("Загружен с диска элемент мозайки с координатами ", coords);
	}

	/**
	 * Имя файла с дополнительной информацией.
	 */
	public final String xmlName = "tree.xml";

	/**
	 * Haходит левый верхний тайл. Координаты могут быть отрицательными.
	 */
	public Point getUpperLeftTileCoord() {
		if (getCoordsOfExistingTiles().isEmpty()) {

			throw new IllegalArgumentException("No tales created!");

		}
		Point upperLeftTileCoords = new Point(getCoordsOfExistingTiles().iterator().next());
		for (Point p : getCoordsOfExistingTiles()) {
			if (upperLeftTileCoords.x > p.x) {
				upperLeftTileCoords.x = p.x;
			}
			if (upperLeftTileCoords.y > p.y) {
				upperLeftTileCoords.y = p.y;
			}
		}
		IORoutines.printToConsole("Coords of upper left tile", upperLeftTileCoords);
		return upperLeftTileCoords;
	}

	/**
	 * Haходит правый нижний тайл.
	 */
	public Point getBottomRightTileCoord() {

		// There is no empty check. On an empty set, iterator().next() throws
		// NoSuchElementException. getDimensionInTiles calls getUpperLeftTileCoord first, so it
		// throws IllegalArgumentException instead.
		Point bottomRightTileCoords = new Point(getCoordsOfExistingTiles().iterator().next());
		for (Point p : getCoordsOfExistingTiles()) {
			if (bottomRightTileCoords.x < p.x) {
				bottomRightTileCoords.x = p.x;
			}
			if (bottomRightTileCoords.y < p.y) {
				bottomRightTileCoords.y = p.y;
			}
		}
		IORoutines.printToConsole("Coords of bottom right tile", bottomRightTileCoords);
		return bottomRightTileCoords;
	}

	/**
	 * Haходит ширину и высоту тайлового представления карты в нижнем слое пирамиды.
	 */
	public Dimension getDimensionInTiles() {
		Dimension dim = new Dimension();

		final Point ultc = getUpperLeftTileCoord();
		final Point brtc = getBottomRightTileCoord();

		final int width = brtc.x - ultc.x + 1;
		final int height = brtc.y - ultc.y + 1;

		assert width > 0;
		assert height > 0;
		dim.setSize(width, height);
		IORoutines.printToConsole("With and height of bottom level in tiles are", dim);
		return dim;
	}

	public int getTotalNumberOfLevels() {
		IORoutines.printToConsole("Total number of tiles is", getCoordsOfExistingTiles().size());
		final Dimension dim = getDimensionInTiles();
		// A 1x1 mosaic gives log(2.0, 1) = 0 and so 1 level.
		final int numberOfLevels = (int) Math.ceil(MathRoutines.log(2.0, Math.max(dim.height, dim.width))) + 1;
		IORoutines.printToConsole("Number of levels in pyramid is", numberOfLevels);
		return numberOfLevels;
	}

	/**
	 * Проверка целосности хранимых данных. Результат проверки выводится в
	 * консоль, сам метод всегда возвращает true.
	 */
	private boolean checkConsistence() {

		boolean answer = true;

		// Проверка, что все тайлы, существующие в кэше, имеются на диске.
		for (Point p : tilesCache.keySet()) {
			if (!coordsOfExistingTiles.contains(p)) {
				answer = false;
				break;
			}
		}

		// Проверяем отсутствие повторяющихся координат.
		if (answer) {
			Set<Point> temp = new HashSet<Point>(getCoordsOfExistingTiles());
			if (getCoordsOfExistingTiles().size() != temp.size()) {
				answer = false;
			}
		}

		IORoutines.printToConsole("Data consistence check result", answer);

		// The assert in flushCache therefore never fails; the outcome is only printed.
		return true;
	}

	/**
	 * Сохраняет изображения слоя мозайки в текстовые файлы.
	 */
	@SuppressWarnings("unused")
	private void saveLevelAsText(final String pathToFolder, final int layerNum, final String newPathToMosaic) {
		/**
		 * @param pathToFolder
		 *            куда сохранять файлы с изображением.
		 * @param layerNum
		 *            номер обрабатываемого слоя
		 * @param newPathToMosaic
		 *            путь до каталога, где хранится мозайка.
		 */
		File dir = null;
		if (newPathToMosaic == null) {
			dir = new File(getPathToMosaic() + layerNum);
		} else {
			dir = new File(newPathToMosaic + layerNum);
		}
		File[] files = dir.listFiles();
		assert files != null;

		for (int i = 0; i < files.length; i++) {
			GroupOfPixels gp = new GroupOfPixels(files[i].getAbsolutePath());
			String fileNameWithOutExt = files[i].getName().replaceFirst("[.][^.]+$", "");
			gp.saveToTextFile(pathToFolder + "/" + fileNameWithOutExt);
		}
	}

	@SuppressWarnings("unused")
	private void dumpCacheInfo() {
		IORoutines.printToConsole("Cache max size is ", maxTalesCacheSize);
		List<Tile> tiles = new ArrayList<>(tilesCache.values());
		// compareTo orders tiles by access time, so the oldest is printed first.
		Collections.sort(tiles);

		for (Tile currentTile : tiles) {
			IORoutines.printToConsole(currentTile.getCoords() + "", currentTile.getTimeOfLastAccess());
		}
	}

	/**
	 * @param inputDir
	 * @param outPutDir
	 * @param delta
	 *            Этот вектор сдвигает файлы по осям x и y.
	 */
	public static void moveTileNames(final String inputDir, final String outPutDir, final Point delta) {
		/**
		 * Осуществить сдвиг файлов, в соответствии с номером тайла, содержащимся в
		 * его имени.
		 */
		IORoutines.printToConsole("Start moving tiles with delta", delta);
		IORoutines.printToConsole("Input directory is ", inputDir);
		IORoutines.printToConsole("Output directory is ", outPutDir);
		IORoutines.printToConsole("Output directory creation result ", new File(outPutDir).mkdirs());

		// listFiles returns null when inputDir is not a directory, and the next line then throws
		// NullPointerException.
		final File[] input = new File(inputDir).listFiles();
		IORoutines.printToConsole("Found files in input directory ", input.length);
		for (final File current : input) {
			// Находим координаты старого тайла.
			final String name = current.getName();
			final Point oldCoords = getTileCoordsFromName(name);
			final Point newCoords = new Point(oldCoords.x + delta.x, oldCoords.y + delta.y);
			// The new name always ends in imageFileExtension, whatever the input extension.
			final File newFile = new File(outPutDir + IORoutines.getSeparator() + newCoords.y + "n" + newCoords.x
					+ imageFileExtension);
			// A failed rename is only printed. The loop continues and nothing is thrown.
			boolean success = current.renameTo(newFile);
			if (success) {
				IORoutines.printToConsole("File " + current.getAbsolutePath() + " was successfully renamed to ",
						newFile.getAbsoluteFile());
			} else {
				IORoutines.printToConsole("File " + current.getAbsolutePath() + " was not successfully renamed to ",
						newFile.getAbsoluteFile());
			}
		}
	}

	/**
	 * Переводит координаты пикселя в мозайке в координаты данного пикселя внутри
	 * данного тайла.
	 */
	public Point getPointCoordsInTile(final Point p) {
		final Point tileCoords = getTileCoords(p);
		// For p = (-1, 5) the tile is (-1, 0), so the pixel inside it is (1023, 5). The result is
		// always in 0..TILE_SIZE-1 on both axes.
		final Point pixelCoords = new Point(p.x - tileCoords.x * TILE_SIZE, p.y - tileCoords.y * TILE_SIZE);
		assert tileCoords.x * TILE_SIZE + pixelCoords.x == p.x;
		assert tileCoords.y * TILE_SIZE + pixelCoords.y == p.y;
		return pixelCoords;
	}

	/**
	 * Возвращает яркость пиксела с конкретными координатами.
	 */
	public long getBright(final Point p) {
		final Point tileCoords = getTileCoords(p);
		// A pixel in a tile that does not exist yet has no bright. No empty tile is made for it,
		// since such a tile could neither be saved nor iterated.
		if (!getCoordsOfExistingTiles().contains(tileCoords))
			throw new IllegalArgumentException("No tile with coords " + tileCoords);
		ensureTileInCache(tileCoords);
		return tilesCache.get(tileCoords).getImage().getBright(p);
	}

	/**
	 * Одиночный тайл представлен классом Tile.
	 */
	private class Tile implements Comparable<Tile> {

		/**
		 * Координаты данного тайла в сетке с шагом TILE_SIZE.
		 */
		private final Point tileCoords;

		/**
		 * Текущая загруженная группа пикселей.
		 */
		private GroupOfPixels image;

		/**
		 * Хранит информацию о том, менялся ли image
		 */
		private boolean imageChanged = false;

		/**
		 * Время последнего обращения (write).
		 */
		private long timeOfLastAccess;

		/**
		 * Конструктр.
		 * 
		 * @param coords
		 *            координаты
		 */
		public Tile(final Point coords) {
			tileCoords = coords;
			// По умолчанию пустое изображение.
			image = new GroupOfPixels();
			// The coordinates count as existing from construction on, before any file is written.
			// They are registered and time-stamped before addToCache, so the new tile is never the
			// one evicted.
			getCoordsOfExistingTiles().add(coords);
			updateLastAccess();
			addToCache();
		}

		/**
		 * Возвращает время последнего обращения к тайлу (время для System.nanoTime()).
		 * 
		 * @return время последнего обсращения
		 */
		public long getTimeOfLastAccess() {
			return timeOfLastAccess;
		}

		public GroupOfPixels getImage() {
			return image;
		}

		private void updateLastAccess() {
			timeOfLastAccess = System.nanoTime();
		}

		private void setBright(final Point coords, final long bright) {
			image.setBright(coords, bright);
			imageChanged = true;
			updateLastAccess();
		}

		public Point getUpLeftPixelCoords() {
			final Point answer = new Point(tileCoords.x * TILE_SIZE, tileCoords.y * TILE_SIZE);
			return answer;
		}

		public Point getBottomRightPixelCoords() {
			final Point upperLeft = getUpLeftPixelCoords();
			final Point answer = new Point(upperLeft.x + TILE_SIZE - 1, upperLeft.y + TILE_SIZE - 1);
			return answer;
		}

		/**
		 * Вносит в кэш информацию об объекте. Если такой тайл уже существует, то
		 * выдает ошибку. Если в кэше нет места для нового тайла, то удаляет старейший
		 * по активности. Для этого тайл, который выгоняется, сохраняется на диск.
		 */
		private void addToCache() {
			assert !tilesCache.containsKey(getCoords()) : getCoords() + " tile already exist in tiles cache";
			assert tilesCache.size() <= maxTalesCacheSize;
			// Eviction picks the tile with the smallest nanoTime stamp. Only construction and
			// setBright update that stamp, so reads through getBright do not keep a tile cached.
			// The evicted tile is always saved, changed or not. saveToDisk throws for an empty
			// image, so a tile with no pixels cannot be evicted.
			if (tilesCache.size() == maxTalesCacheSize) {
				// Находим тайл с минимальным значением таймштампа.
				Tile oldestTile = tilesCache.values().iterator().next();
				for (Tile currentTile : tilesCache.values()) {
					if (oldestTile.getTimeOfLastAccess() > currentTile.getTimeOfLastAccess()) {
						oldestTile = currentTile;
					}
				}
				// The tile is saved before it is removed, so its pixels stay reachable through its
				// file and coordsOfExistingTiles.
				tilesCache.get(oldestTile.getCoords()).saveToDisk();
				tilesCache.remove(oldestTile.getCoords());
			}
			tilesCache.put(getCoords(), this);
			assert tilesCache.size() <= maxTalesCacheSize;
		}

		private Point getCoords() {
			return tileCoords;
		}

		private void saveToDisk() {
			Point coords = getCoords();
			if (!image.isEmpty()) {
				assert image.getWidth() <= TILE_SIZE : coords + " " + image.getWidth();
				assert image.getHeight() <= TILE_SIZE : coords + " " + image.getHeight();

				final Point upLeft = getUpLeftPixelCoords();
				final Point botRight = getBottomRightPixelCoords();
				// The image holds mosaic coordinates. For tile (1, 0) the saved rectangle is
				// (1024, 0) to (2047, 1023).
				image.saveRectToImageFile(getFullTileFileName(coords), upLeft, botRight);
				// Дополнительная проверка.
				assert tilesCache.containsKey(coords);
			} else {
				throw new IllegalArgumentException("Trying to save empty tile with coords " + coords);
			}
		}

		public boolean isImageChanged() {
			return imageChanged;
		}

		@Override
		public int compareTo(Tile t) {
			if (this.getTimeOfLastAccess() > t.getTimeOfLastAccess()) {
				return 1;
			} else if (this.getTimeOfLastAccess() < t.getTimeOfLastAccess()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	public Set<Point> getCoordsOfExistingTiles() {
		return coordsOfExistingTiles;
	}

	public String getPathToMosaic() {
		return pathToMosaic;
	}

	private MultyHolder<Point2D.Double, Point2D.Double> tileBoundingCoords;

	public MultyHolder<Point2D.Double, Point2D.Double> getTileBoundingCoords() {
		return tileBoundingCoords;
	}

	public void setTileBoundingCoords(MultyHolder<Point2D.Double, Point2D.Double> tileBoundingCoords) {
		this.tileBoundingCoords = tileBoundingCoords;
	}

	public Point2D.Double getLatLongCoords(final Point pixel) {

		Point2D.Double answer = new Point2D.Double();

		// tileBoundingCoords must be set first, otherwise this throws NullPointerException. The
		// first point is the upper-left corner and the second the bottom-right. Longitude grows to
		// the right and latitude falls downward.
		final MultyHolder<Point2D.Double, Point2D.Double> boundsInLatLong = getTileBoundingCoords();

		final double deltaX = (boundsInLatLong.getSecond().getX() - boundsInLatLong.getFirst().getX()) / TILE_SIZE;
		final double deltaY = (boundsInLatLong.getSecond().getY() - boundsInLatLong.getFirst().getY()) / TILE_SIZE;

		assert deltaX > 0;
		assert deltaY < 0;

		// With bounds (30.0, 60.0)..(30.1024, 59.8976), the deltas are 0.0001 and -0.0001. Pixel
		// (10, 20) then maps to (30.001, 59.998).
		answer.x = boundsInLatLong.getFirst().x + (deltaX * pixel.x);
		answer.y = boundsInLatLong.getFirst().y + (deltaY * pixel.y);

		IORoutines.printToConsole("Calculating lat and long to pixel", pixel);
		IORoutines.printToConsole("DeltaX and DeltaY are", deltaX + " " + deltaY);
		IORoutines.printToConsole("Upper left bound in lat/long is", boundsInLatLong.getFirst());
		IORoutines.printToConsole("Answer is", answer);
		return answer;

	}

	@Override
	public Iterator<Point> iterator() {
		return new Iterator<Point>() {

			// Tiles are visited in HashSet order, and each one is loaded through the cache, which
			// can evict others. The coordinates come from coordsOfExistingTiles, so
			// ensureTileInCache only loads here and never adds to the set being iterated.
			private Iterator<Point> currentTileIterator = getCoordsOfExistingTiles().iterator();
			// Итератор по пикселям, если он кончится, то его обновляем и кладем
			// на него новые значения.
			private Iterator<Point> currentPixelIterator;

			{
				// The first tile is loaded when the iterator is created. On an empty mosaic,
				// iterator() itself throws NoSuchElementException.
				updateIterators();
			}

			/**
			 * При вызове устанавливает currentPixelIterator
			 */
			private void updateIterators() {
				Point coords = currentTileIterator.next();
				ensureTileInCache(coords);
				currentPixelIterator = tilesCache.get(coords).getImage().iterator();
				assert currentPixelIterator.hasNext();
			}

			@Override
			public Point next() {
				if (currentPixelIterator.hasNext()) {
					return currentPixelIterator.next();
				} else if (currentTileIterator.hasNext()) {
					updateIterators();
					return currentPixelIterator.next();
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public boolean hasNext() {
				if (currentPixelIterator.hasNext()) {
					return true;
				} else if (currentTileIterator.hasNext()) {
					// Если следующий тайл пуст, исключение будет выброшено в next().
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void remove() {
				throw new NotImplementedException();
			}
		};
	}
}
