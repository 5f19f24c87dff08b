/*
 * Builds a georeferenced, tiled image pyramid from a numbered sequence of underwater photos and
 * their navigation data. The bottom level places each image relative to the previous one. Each
 * image is brightness-corrected, rotated by heading, rescaled to a common pixel size and annexed
 * into a MosaicWrapper, and its center is recorded. createFullPyramid moves the bottom tiles into
 * the deepest level folder and builds each coarser level from 2×2 blocks of the level below. It
 * then shifts the recorded centers onto the renumbered tile grid and derives from them the
 * lat/long bounds written to an XML descriptor. As a Callable, it builds only a bottom level into
 * a per-thread folder.
 */
package ru.galrenex.galtel.recognition.mosaicbuilders;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.galtelclasses.UnderwaterImage;
import ru.galrenex.galtel.recognition.gui.GuiAction;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.supply.MultyHolder;

/**
 * Instances are not reset between builds: each bottom-level run appends its centers to the same
 * list, so the bounds and checks see every center recorded so far.
 */
public class MosaicBuilder implements Callable<MosaicWrapper> {

    /**
     * Supplies the images, their navigation values, the common pixel-to-geo scale, the average
     * image and the lat/long bounding box.
     */
    private RawPhotoWrapper rpw;
    private String globalPathToMosaic;
    /**
     * Volatile so a value set from another thread is seen; the switch in calcBottomLevelOfMosaic
     * reads it once per image, so a change during a build applies from the next image on.
     */
    private volatile CorrectionType currentCorrection = CorrectionType.Vignetting_Hack;
    /**
     * Inclusive image-number range, read only by call.
     */
    private int currentMinNum;
    private int currentMaxNum;
    private GuiAction ga;
    /**
     * Bottom-level pixel centers, one per processed image in processing order; createFullPyramid
     * shifts them in place, while getCenterPixelsCoords hands out scaled copies.
     */
    private ArrayList<Point> centerPixelsCoords;

    public CorrectionType getCurrentCorrection() {
        return currentCorrection;
    }

    public void setCurrentCorrection(CorrectionType currentCorrection) {
        this.currentCorrection = currentCorrection;
    }

    public static enum CorrectionType {

        Statistical_Solution,
        Vignetting_Hack,
        Super,
        None;

        /**
         * Matches the constant's exact, case-sensitive name, e.g. "Super" gives Super but "super"
         * gives null; null or unknown input also returns null.
         */
        public static CorrectionType parse(String s) {
            for (CorrectionType ct : CorrectionType.values()) {
                if (ct.toString().equals(s)) {
                    return ct;
                }
            }
            return null;
        }
    }

    /**
     * Range, output path and progress target stay unset here; the center list starts empty.
     */
    public MosaicBuilder(RawPhotoWrapper rpw) {
        centerPixelsCoords = new ArrayList();
        this.rpw = rpw;
    }

    /**
     * The copy gets a fresh, empty center list and shares the source's path, which may be unset.
     */
    public MosaicBuilder(MosaicBuilder other) {
        centerPixelsCoords = new ArrayList();
        this.globalPathToMosaic = other.globalPathToMosaic;
        this.currentCorrection = other.currentCorrection;
        this.currentMinNum = other.currentMinNum;
        this.currentMaxNum = other.currentMaxNum;
        this.ga = other.ga;
        this.rpw = other.rpw;
    }

    /**
     * Builds only the bottom level, with no pyramid or XML, into a subfolder of globalPathToMosaic
     * named by the current thread's id, so builders running at once on different threads write to
     * different folders.
     */
    public MosaicWrapper call() throws Exception {
        IORoutines.printToConsole("New thread. Images numbers:", currentMinNum + " " + currentMaxNum);
        MosaicWrapper mw = new MosaicWrapper(globalPathToMosaic + IORoutines.getSeparator()
                + Thread.currentThread().getId());
        calcBottomLevelOfMosaic(currentMinNum, currentMaxNum, mw, ga);
        return mw;
    }

    /**
     * Returns the bounding box of the centers scaled down by 2^levelNum: the first point holds the
     * minimum x and y, the second the maximum. For example, centers (10,40) and (30,20) at level 0
     * give (10,20) and (30,40). Throws IllegalArgumentException when no centers are recorded.
     */
    MultyHolder<Point, Point> getPixelContentCoords(int levelNum) {
        Point upperLeft = new Point(getCenterPixelsCoords(levelNum).get(0));
        Point bottomRight = new Point(getCenterPixelsCoords(levelNum).get(0));
        for (Point p : getCenterPixelsCoords(levelNum)) {
            upperLeft.x = Math.min(upperLeft.x, p.x);
            upperLeft.y = Math.min(upperLeft.y, p.y);
            bottomRight.x = Math.max(bottomRight.x, p.x);
            bottomRight.y = Math.max(bottomRight.y, p.y);
        }
        assert (upperLeft.x <= bottomRight.x);
        assert (upperLeft.y <= bottomRight.y);
        return new MultyHolder(upperLeft, bottomRight);
    }

    public MultyHolder<Point2D.Double, Point2D.Double> getContentCoordsLatLong(MosaicWrapper mw) {
        MultyHolder<Point2D.Double, Point2D.Double> contentCoordsLatLong = rpw.getBoundingCoords();
        return contentCoordsLatLong;
    }

    /**
     * Each image's target center is the previous target plus its navigation step converted to
     * pixels, so targets accumulate from (0,0) at minNum. The image is shifted so its center lands
     * on the target, rotated by heading about that center, rescaled, and annexed.
     */
    private void calcBottomLevelOfMosaic(int minNum, int maxNum, MosaicWrapper mw, GuiAction ga) {
        IORoutines.printToConsole("Calculating mosaic with correction", getCurrentCorrection());
        IORoutines.printToConsole("Min and max images num are", minNum + " " + maxNum);
        // A failure is logged and thrown on, so call and getMosaic never return a mosaic with
        // fewer images annexed than requested.
        try {
            // Only the upper bound is checked against the image count; if minNum exceeds maxNum,
            // the loop runs zero times and an empty mosaic is flushed.
            if ((minNum < 0) || (maxNum >= rpw.getNumberOfImages())) {
                throw new IllegalArgumentException("Wrong min or max mosaic numbers:" + minNum + " " + maxNum);
            }
            long begin = System.currentTimeMillis();
            // predIm holds the previous image so that each step's relative coords are the
            // navigation difference between consecutive images; the first image's own step is
            // forced to zero.
            UnderwaterImage predIm = rpw.getImageByNumber(minNum);
            double minAlt = rpw.getClosestToBottom().getAlt();
            double maxAlt = rpw.getRemotestToBottom().getAlt();
            assert (minAlt <= maxAlt);
            IORoutines.printToConsole("Min altitude and max altitude are ", minAlt + " " + maxAlt);
            // Running target center of the previous image in bottom-level pixels.
            Point mosaicTale = new Point(0, 0);
            for (int i = minNum; i <= maxNum; i++) {
                UnderwaterImage im = rpw.getImageByNumber(i);
                im.loadImage(rpw.getFolderPath());
                if (i == minNum) {
                    im.setRelativeCoords(0, 0);
                } else {
                    double xRel = im.getX() - predIm.getX();
                    double yRel = im.getY() - predIm.getY();
                    im.setRelativeCoords(xRel, yRel);
                }
                GroupOfPixels current = im.getImage();

                switch (getCurrentCorrection()) {
                    // Vignetting_Hack applies the vignette mask, and None leaves the loaded pixels
                    // unchanged.
                    case Vignetting_Hack:
                        current = current.getVignetteMaskApplied(5.0);
                        break;
                    case Super:
                        GroupOfPixels ias = rpw.getImagesAverageSmart();
                        // Multiplies by the average image's maximum brightness and divides by the
                        // average image; the result is kept only when its brightest pixel stays
                        // below MAX_BRIGHT.
                        GroupOfPixels temp = current.getMultiply(ias.getMaxBright()).getDivided(ias);
                        if (temp.getMaxBright() < GroupOfPixels.MAX_BRIGHT) {
                            current = temp;
                            break;
                        }
                        // saturated result: fall back to the statistical correction
                    case Statistical_Solution:
                        // Subtracts the average image; falling into default afterwards only ends
                        // the switch.
                        current = current.getDifference(rpw.getImagesAverageSmart());
                    default:
                        break;
                }

                Point centerCurr = current.getCenter();

                double x = im.getXRel();
                double y = im.getYRel();
                // Converts the navigation step to pixels; e.g. with getGlobalPixelToGeo 10, a step
                // of (1.5, 2.0) gives newX 15 and newY -20.
                int newX = (int) Math.round(x * rpw.getGlobalPixelToGeo());
                // y is negated, so a positive navigation step in y moves the image toward smaller
                // pixel y.
                int newY = -(int) Math.round(y * rpw.getGlobalPixelToGeo());

                Point centerGoal = new Point(newX, newY);
                // Adds the previous target: with a previous target (30,-40) and the step above,
                // the goal becomes (45,-60), which is then kept as mosaicTale.
                centerGoal.translate(mosaicTale.x, mosaicTale.y);
                IORoutines.printToConsole("Selected center coords", centerGoal);
                mosaicTale = new Point(centerGoal.x, centerGoal.y);

                // Offset that moves the corrected image's current center onto the goal.
                Point delta = new Point(centerGoal.x - centerCurr.x, centerGoal.y - centerCurr.y);
                current = current.getShiftedCoord(delta);

                Point center = current.getCenter();
                current = current.getRotated(im.getHeading(), center);
                // The center is recorded after the shift but before rotation and rescaling.
                centerPixelsCoords.add(center);
                IORoutines.printToConsole("Obtained center coords", center.x + " " + center.y);

                // Brings every image to the common scale; e.g. a global value of 20 over an image
                // value of 10 gives a ratio of 2.0.
                double scaleCropFactorRatio = rpw.getGlobalPixelToGeo() / im.getPixelsToGeo();
                current = current.getScaledKeepingCenter(scaleCropFactorRatio);
                IORoutines.printToConsole("Crop factor scale ratio", scaleCropFactorRatio);
                // Must be updated before the next iteration, whose relative coords are measured
                // from this image.
                predIm = im;
                im = null;
                mw.annexQuick(current);
                IORoutines.printToConsole("Processing of image " + i);
                if (ga != null) {
                    // Progress covers 0 to 0.9 here; e.g. with 10 images, the fifth reports 5/10 ×
                    // 0.9 = 0.45.
                    ga.setCompletionState((i - minNum + 1.0) / (maxNum - minNum + 1) * 0.9);
                }
            }
            mw.flushCache();
            IORoutines.printTime("Time of mosaic bottom level construction", begin);
        } catch (Exception e) {
            IORoutines.printToConsole("Exception");
            e.printStackTrace(System.err);
            IORoutines.printToConsole("Class", e.getClass().toString());
            throw new IllegalStateException("Mosaic bottom level is not built", e);
        }
    }

    public MosaicWrapper getMosaic(String pathToMosaicResult, GuiAction ga) {
        // Uses every image, from 0 to the last index.
        return getMosaic(0, rpw.getNumberOfImages() - 1, pathToMosaicResult, ga);
    }

    /**
     * Order matters: the bottom level must exist before the pyramid, and createFullPyramid shifts
     * the centers that testConsistency then reads. The mission id comes from image 0's date even
     * when minNum is larger.
     */
    public MosaicWrapper getMosaic(int minNum, int maxNum, String pathToMosaicResult, GuiAction ga) {
        long begin = System.currentTimeMillis();
        MosaicWrapper mw = new MosaicWrapper(pathToMosaicResult);
        calcBottomLevelOfMosaic(minNum, maxNum, mw, ga);
        createFullPyramid(mw, rpw.getImageByNumber(0).getDate().getDateAsId());
        IORoutines.printTime("Calculation time for sequental mosaic calculation", begin);
        testConsistency(mw, minNum);
        return mw;
    }

    /**
     * deltaX and deltaY are degrees per pixel: the lat/long span of rpw's box divided by the pixel
     * span of the centers at the coarsest scaling. The upper-left corner steps back from the box's
     * first corner by that corner's pixel distance from the tile origin, and the bottom-right lies
     * one tile further. E.g. geo x 10.0 to 10.2 over pixel x 20 to 120 gives deltaX 0.002 and
     * upperLeftX 9.96; with TILE_SIZE 256, the right x is 10.472. It assumes the centers are
     * already shifted into the tile grid.
     */
    public MultyHolder<Point2D.Double, Point2D.Double> getTileBoundingCoords(MosaicWrapper mw) {
        MultyHolder<Point, Point> contentCoordsPixels = getPixelContentCoords(mw.getTotalNumberOfLevels() - 1);
        MultyHolder<Point2D.Double, Point2D.Double> contentCoordsLatLong = rpw.getBoundingCoords();

        double deltaX = (contentCoordsLatLong.getSecond().x - contentCoordsLatLong.getFirst().x)
                / (contentCoordsPixels.getSecond().x - contentCoordsPixels.getFirst().x);
        double deltaY = (contentCoordsLatLong.getSecond().y - contentCoordsLatLong.getFirst().y)
                / (contentCoordsPixels.getSecond().y - contentCoordsPixels.getFirst().y);

        double upperLeftX = contentCoordsLatLong.getFirst().getX() - Math.abs(contentCoordsPixels.getFirst().x) * deltaX;
        double upperLeftY = contentCoordsLatLong.getFirst().getY() - Math.abs(contentCoordsPixels.getFirst().y) * deltaY;
        Point2D.Double upperLeft = new Point2D.Double(upperLeftX, upperLeftY);

        Point2D.Double bottomRight = new Point2D.Double(upperLeft.x
                + MosaicWrapper.TILE_SIZE * deltaX, upperLeft.y + MosaicWrapper.TILE_SIZE * deltaY);
        MultyHolder<Point2D.Double, Point2D.Double> answer = new MultyHolder(upperLeft, bottomRight);

        IORoutines.printToConsole("Start calc lat/long bounds for upper tile");
        IORoutines.printToConsole("Upper left and bottom right content coord in pixels", contentCoordsPixels);
        IORoutines.printToConsole("Upper left and bottom right content coord in lat/lon", contentCoordsLatLong);
        IORoutines.printToConsole("DeltaX and DeltaY are", deltaX + " " + deltaY);
        IORoutines.printToConsole("Answer lat/long coords of tile bounds are ", answer.getFirst() + " " + answer.getSecond());

        
        // These assertions fix the orientation, with longitude growing with pixel x and latitude
        // falling as pixel y grows, and require the content box to lie inside the tile box.
        assert (deltaX > 0) :deltaX + " " + contentCoordsLatLong.getSecond().x + " " + contentCoordsLatLong.getFirst().x;
        assert (deltaY < 0) :deltaY + " " + contentCoordsLatLong.getSecond().y + " " + contentCoordsLatLong.getFirst().y;
        assert (upperLeft.x <= contentCoordsLatLong.getFirst().x) :(upperLeft.x + " " + contentCoordsLatLong.getFirst().x);
        assert (contentCoordsLatLong.getFirst().x <= contentCoordsLatLong.getSecond().x);
        assert (contentCoordsLatLong.getSecond().x <= bottomRight.x) : (contentCoordsLatLong.getSecond().x + " " + bottomRight.x);
        assert (upperLeft.x <= bottomRight.x);
        assert (upperLeft.y >= contentCoordsLatLong.getFirst().y);
        assert (contentCoordsLatLong.getFirst().y >= contentCoordsLatLong.getSecond().y);
        assert (contentCoordsLatLong.getSecond().y >= bottomRight.y) : (contentCoordsLatLong.getSecond().y + " " + bottomRight.y);
        assert (upperLeft.y >= bottomRight.y);

        return answer;
    }

    /**
     * Divides each recorded center by 2^levelNum and rounds half up; e.g. (10,7) at level 2 gives
     * (2.5,1.75), which becomes (3,2). Throws when nothing has been recorded.
     */
    public List<Point> getCenterPixelsCoords(int levelNum) {
        if (centerPixelsCoords.isEmpty()) {
            throw new IllegalArgumentException();
        } else {
            List<Point> centers = new ArrayList();
            for (Point p : centerPixelsCoords) {
                long newX = Math.round(p.x / Math.pow(2, levelNum));
                long newY = Math.round(p.y / Math.pow(2, levelNum));
                centers.add(new Point((int) newX, (int) newY));
            }
            return centers;
        }
    }

    /**
     * Moves the stored points themselves, so every later call to getCenterPixelsCoords sees the
     * shift.
     */
    public void shiftCentersCoords(Point delta) {
        for (Point p : centerPixelsCoords) {
            p.translate(delta.x, delta.y);
        }
    }

    /**
     * Projects each center back to lat/long through the mosaic and logs its distance from the
     * image's navigation position, then the minimum, maximum and mean distances; it only logs and
     * asserts.
     */
    private void testConsistency(MosaicWrapper mw, int minNum) {
        IORoutines.printToConsole("Checking coordinates of images", "start");
        assert getCenterPixelsCoords(0).size() == rpw.getNumberOfImages();
        MultyHolder<Point2D.Double, Point2D.Double> tBC = getTileBoundingCoords(mw);
        IORoutines.printToConsole("Lat long coords of upper left bound according to getLatLong", mw.getLatLongCoords(new Point(0, 0)));
         IORoutines.printToConsole("Lat long coords of upper left bound according to tile bounding", tBC.getFirst());
        IORoutines.printToConsole("Lat long coords of bottom right bound according to getLatLong", mw.getLatLongCoords(new Point(MosaicWrapper.TILE_SIZE - 1, MosaicWrapper.TILE_SIZE - 1)));
        IORoutines.printToConsole("Lat long coords of bottom right bound according to tile bounding", tBC.getSecond());
        List<Double> deltaXs = new ArrayList();
        List<Double> deltaYs = new ArrayList();
        for (int i = 0; i < getCenterPixelsCoords(0).size(); i++) {
            // Uses the same coarsest scaling of the centers that getTileBoundingCoords uses.
            Point center = getCenterPixelsCoords(mw.getTotalNumberOfLevels() - 1).get(i);
            assert (center.x > 0);
            assert (center.y > 0);
            // Center i belongs to image minNum + i
            UnderwaterImage ui = rpw.getImageByNumber(minNum + i);
            Point2D.Double latLongCd = ui.getLongLat();
            Point2D.Double latLongBack = mw.getLatLongCoords(center);
            double deltaX = Math.abs(latLongCd.getX() - latLongBack.getX());
            double deltaY = Math.abs(latLongCd.getY() - latLongBack.getY());
            deltaXs.add(deltaX);
            deltaYs.add(deltaY);
            IORoutines.printToConsole(ui.getImageName() + " center pixel coords are", center);
            IORoutines.printToConsole(ui.getImageName() + " long. and lat. accoring to nav data are", latLongCd);
            IORoutines.printToConsole(ui.getImageName() + " long. and lat. accoring to mosaic data are", latLongBack);
            IORoutines.printToConsole(ui.getImageName() + " long. and lat. disparity are", deltaX + " " + deltaY);
        }
        double maxX = Collections.max(deltaXs);
        double maxY = Collections.max(deltaYs);

        double minX = Collections.min(deltaXs);
        double minY = Collections.min(deltaYs);

        double averX = MathRoutines.getAverageD(deltaXs);
        double averY = MathRoutines.getAverageD(deltaYs);
        IORoutines.printToConsole("Min X and Y deltas are", minX + " " + minY);
        IORoutines.printToConsole("Max X and Y deltas are", maxX + " " + maxY);
        IORoutines.printToConsole("Average X and Y deltas are", averX + " " + averY);
    }

    /**
     * Steps: flush, make one folder per level, move the bottom tiles into the deepest folder,
     * build the coarser levels, shift the centers, then set the bounds and write the XML.
     */
    public synchronized void createFullPyramid(MosaicWrapper mosaic, String missionId) {
        mosaic.flushCache();
        IORoutines.printToConsole("Creating full pyramid with id", missionId);
        long beginTime = System.currentTimeMillis();
        int numberOfLayers = mosaic.getTotalNumberOfLevels();
        for (int numberOfLayer = 0; numberOfLayer < numberOfLayers; numberOfLayer++) {
            // The folder name is the path with the level number appended directly, so the path is
            // expected to end with a separator.
            new File(mosaic.getPathToMosaic() + numberOfLayer + "").mkdir();
        } //create all necessary directories
        Point ultc = mosaic.getUpperLeftTileCoord();
        for (Point p : mosaic.getCoordsOfExistingTiles()) {
            File file = new File(mosaic.getFullTileFileName(p));
            assert (IORoutines.checkExistence(file.getAbsolutePath())) :file.getAbsolutePath();
            File dir = new File(mosaic.getPathToMosaic() + (numberOfLayers - 1) + "");
            assert (IORoutines.checkExistence(dir.getAbsolutePath()))  : dir.getAbsolutePath();
            // Tiles are renumbered from the upper-left tile as row n column; e.g. with ultc
            // (-3,2), tile (-1,5) becomes 3n2 plus the extension.
            String newFileName = dir + "/" + (p.y - ultc.y) + "n" + (p.x - ultc.x) + MosaicWrapper.imageFileExtension;
            // The tile file is moved, not copied; a failed rename throws, leaving the tiles before
            // it already moved.
            boolean success = file.renameTo(new File(newFileName));
            if (!success) {
                throw new IllegalArgumentException();
            }
            IORoutines.printToConsole("Created file ", newFileName);
        } //create pyramid bottom
        IORoutines.printTime("Bottom level creation in", beginTime);
        // Goes from finer to coarser, because each layer is read from the folder numbered one
        // higher.
        for (int numberOfLayer = numberOfLayers - 2; numberOfLayer >= 0; numberOfLayer--) {
            createLayer(mosaic, numberOfLayer);
        } //create all other layer of mozaics
        IORoutines.printToConsole("All layers creation ");
        //now calculate shifted coordinates of each tiles
        IORoutines.printToConsole("Start shift tiles corrds");
        // Moves the centers onto the renumbered grid; e.g. with TILE_SIZE 256 and ultc (-3,2), the
        // delta is (768,-512). This must precede getTileBoundingCoords, which reads these centers.
        Point delta = new Point(-MosaicWrapper.TILE_SIZE * ultc.x, -MosaicWrapper.TILE_SIZE * ultc.y);
        shiftCentersCoords(delta);//change coord of images
        for (Point p : getCenterPixelsCoords(0)) {
            assert (p.x > 0 && p.y > 0);
        }
        mosaic.setTileBoundingCoords(getTileBoundingCoords(mosaic));//change coords of mozaic
        createXML(mosaic, missionId);
    }

    private void createXML(MosaicWrapper mosaic, String missionId) {
        // Latitude is written from the y coordinate and longitude from x.
        MultyHolder<Point2D.Double, Point2D.Double> points = mosaic.getTileBoundingCoords();
        IORoutines.printToConsole("Points according to pyramid calc", points);
        List<String> toXML = new ArrayList<>();
        toXML.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        toXML.add("<imagepyramid levels=\"" + mosaic.getTotalNumberOfLevels() + "\" tylesize=\"" + MosaicWrapper.TILE_SIZE + "\">");
        toXML.add("<mission id=\"" + missionId + "\">");
        toXML.add("<gals>unknown</gals>");
        toXML.add("</mission>");
        toXML.add("<point type=\"LeftTop\">");
        toXML.add("<latitude>" + points.getFirst().getY() + "</latitude>");
        toXML.add("<longitude>" + points.getFirst().getX() + "</longitude>");
        toXML.add("</point>");
        toXML.add("<point type=\"RightBottom\">");
        toXML.add("<latitude>" + points.getSecond().getY() + "</latitude>");
        toXML.add("<longitude>" + points.getSecond().getX() + "</longitude>");
        toXML.add("</point>");
        toXML.add("</imagepyramid>");
        IORoutines.saveToTextFile(toXML, mosaic.getPathToMosaic()+mosaic.xmlName);
    }

    /**
     * Layer layerNum has 2^layerNum tiles per side; each tile combines the four tiles below it in
     * folder layerNum + 1, each reduced to a quarter and placed in its quadrant.
     */
    public void createLayer(MosaicWrapper mw, int layerNum) throws OutOfMemoryError {
        IORoutines.printToConsole("Creating layer with number", layerNum);
        int dimOfLayerInTiles = 1 << layerNum; //dimension of every layer in tiles
        IORoutines.printToConsole("Dimension of layer in tiles will be", dimOfLayerInTiles);
        int prevLayerFolderNum = layerNum + 1; //number of folder in which more resolved layer exists
        IORoutines.printToConsole("Folder number of previous layer is", prevLayerFolderNum);
        String pathToFolder = mw.getPathToMosaic() + layerNum + "/";
        int beginX = 0;
        int beginY = 0;
        // Resumes a partly written layer: files are written column by column, so the highest
        // column, then the highest row within it, marks the last tile written, and that tile is
        // rebuilt. A file whose name lacks the row n column pattern makes parseInt throw.
        if (!IORoutines.checkIfEmptyDir(pathToFolder)) {
            List<Point> allTiles = new ArrayList();
            for (File f : new File(pathToFolder).listFiles()) {
                String name = f.getName();
                int nIndex = name.indexOf('n');
                int pointIndex = name.indexOf('.');
                // Names are "row n column": the number before 'n' is Point.y, the one after it Point.x.
                int y = Integer.parseInt(name.substring(0, nIndex));
                int x = Integer.parseInt(name.substring(nIndex + 1, pointIndex));
                allTiles.add(new Point(x, y));
            }
            for (Point p : allTiles) {
                beginX = Math.max(beginX, p.x);
            }
            for (Point p : allTiles) {
                if (p.x == beginX) {
                    beginY = Math.max(beginY, p.y);
                }
            }
        }
        IORoutines.printToConsole("Starting calculation from tile", beginX + " " + beginY);
        // Columns form the outer loop, which is the write order the resume logic relies on.
        for (int layerX = beginX; layerX < dimOfLayerInTiles; layerX++) {
            for (int layerY = beginY; layerY < dimOfLayerInTiles; layerY++) {
                Point coordsOfLayerElement = new Point(layerX, layerY); //calculate i-j
                GroupOfPixels total = new GroupOfPixels();
                for (int x = 0; x < 2; x++) {
                    for (int y = 0; y < 2; y++) {
                        // Child tiles sit at twice the parent coordinates plus 0 or 1; e.g. parent
                        // (3,1) reads children (6,2), (6,3), (7,2) and (7,3).
                        Point currentTileCoords = new Point(layerX * 2 + x, layerY * 2 + y);
                        String pathToCurrent = mw.getPathToMosaic() + prevLayerFolderNum + "/" + currentTileCoords.y + "n" + currentTileCoords.x + MosaicWrapper.imageFileExtension;
                        if (IORoutines.checkExistence(pathToCurrent)) {
                            GroupOfPixels current = new GroupOfPixels(pathToCurrent);
                            current = current.getOneQuarter();
                            // Places each quarter in its quadrant; with TILE_SIZE 256, child x=1,
                            // y=0 is offset by (128,0).
                            Point delta = new Point(x * MosaicWrapper.TILE_SIZE / 2, y * MosaicWrapper.TILE_SIZE / 2);
                            current = current.getShiftedCoord(delta);
                            total.annex(current);
                            current = null;
                        }
                    }
                }
                String path = mw.getPathToMosaic() + layerNum + "/" + coordsOfLayerElement.y + "n" + coordsOfLayerElement.x + MosaicWrapper.imageFileExtension;
                // A tile is written only when at least one child existed, so gaps in the finer
                // layer stay gaps.
                if (!total.isEmpty()) {
                    total.saveRectToImageFile(path, new Point(0, 0), new Point(MosaicWrapper.TILE_SIZE - 1, MosaicWrapper.TILE_SIZE - 1));
                }
                total = null;
            }
            // Only the resumed column starts past row 0
            beginY = 0;
        }
    }
}
