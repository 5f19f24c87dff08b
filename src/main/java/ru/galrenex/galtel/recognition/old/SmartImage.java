package ru.galrenex.galtel.recognition.old;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import ru.galrenex.galtel.recognition.core.GroupOfPixels;
import ru.galrenex.galtel.recognition.core.GroupOfSegments;
import ru.galrenex.galtel.recognition.core.HistoGraph;
import ru.galrenex.galtel.recognition.core.ImageSlicer;
import ru.galrenex.galtel.recognition.core.SegmentationLibrary;
import ru.galrenex.galtel.recognition.supply.IORoutines;
import ru.galrenex.galtel.recognition.wavelet.TwoDimHaar;

public class SmartImage extends GroupOfPixels implements Serializable {
    private static final long serialVersionUID = 2968632710232568015L;

    public static final int ADDED_BRIGHT = 0;

    private static Point transformCoord(Point Coord, Point2D Center, Point2D NewCenter, double Angle) {
        double AngleInRad = Math.toRadians(Angle);

        double xNew = Math.cos(AngleInRad) * (Coord.x - Center.getX()) - Math.sin(AngleInRad) * (Coord.y - Center.getY()) + NewCenter.getX();
        double yNew = Math.sin(AngleInRad) * (Coord.x - Center.getX()) + Math.cos(AngleInRad) * (Coord.y - Center.getY()) + NewCenter.getY();

        return new Point((int) Math.round(xNew), (int) Math.round(yNew));
    }

    private BordersProcessType OutPixelsType = BordersProcessType.DOUBLE_BORDERS;

    public enum BordersProcessType {
        ADD_BRIGHT, DOUBLE_BORDERS, CICLE_IMAGE
    }

    public enum ColorPart {
        RED, GREEN, BLUE
    }

    public enum FlipType {
        FLIP_HORIZONTAL, FLIP_VERTICAL
    }

    public enum NewBrType {
        AVERAGE_BRIGHT, MIN_BRIGHT, MAX_BRIGHT
    }

    /**
     * A pixel outside the image is read as the border setting says: ADDED_BRIGHT, the nearest
     * border pixel, or the image wrapped around.
     */
    @Override
    public Long getBright(int x, int y) {
        Long bright = super.getBright(x, y);
        if (bright != null || isEmpty()) return bright;
        int width = getWidth();
        int height = getHeight();
        if (x >= 0 && y >= 0 && x < width && y < height) return bright;
        switch (OutPixelsType) {
            case ADD_BRIGHT:
                return (long) ADDED_BRIGHT;
            case DOUBLE_BORDERS:
                return super.getBright(Math.min(Math.max(x, 0), width - 1), Math.min(Math.max(y, 0), height - 1));
            default:
                return super.getBright(Math.floorMod(x, width), Math.floorMod(y, height));
        }
    }

    public void setBright(int x, int y, long bright) {
        setBright(new Point(x, y), bright);
    }

    public SmartImage(BufferedImage bi, ColorPart col) {
        for (int x = 0; x < bi.getWidth(); x++) {
            for (int y = 0; y < bi.getHeight(); y++) {
                int rgb = bi.getRGB(x, y);
                Color c = new Color(rgb);
                long Bright = -1;

                // Constructor of image from file
                switch (col) {
                case RED:
                    Bright = c.getRed();
                    break;
                case GREEN:
                    Bright = c.getGreen();
                    break;
                case BLUE:
                    Bright = c.getBlue();
                    break;
                }

                assert Bright >= 0;

                setBright(x, y, Bright);
            }
        }
        IORoutines.printToConsole("Creation of image from file");
    }

    public SmartImage(Dimension Dim) {
        for (int x = 0; x < Dim.width; x++) {
            for (int y = 0; y < Dim.height; y++) {
                setBright(x, y, 0L);
            }
        }
    }

    public SmartImage(int width, int height) {
        this(new Dimension(width, height));
    }

    public SmartImage(int width, int height, long Bright) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                setBright(new Point(i, j), Bright);
            }
        }
    }

    public SmartImage(long[][] brights) {
        for (int i = 0; i < brights.length; i++) {
            for (int j = 0; j < brights[0].length; j++) {
                setBright(new Point(i, j), brights[i][j]);
            }
        }
    }

    public SmartImage(Dimension dimension, long l) {
        this(dimension.width, dimension.height, l);
    }

    public void FillSubImage(Point UpLeft, Point BottomRight, long Bright) {
        for (int x = UpLeft.x; x <= BottomRight.x; x++) {
            for (int y = UpLeft.y; y <= BottomRight.y; y++) {
                setBright(x, y, Bright);
            }
        }
    }

    /**
     * Creates image based on this SmartImage data - red, green and blue
     * component are set to brights of this.
     * 
     * @return image to draw
     */
    public final BufferedImage getAsColorBufferedImage() {
        BufferedImage Answer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);

        for (int x = 0; x < Answer.getWidth(); x++) {
            for (int y = 0; y < Answer.getHeight(); y++) {
                if (getBright(x, y) >= Math.pow(256, 3)) {
                    throw new IllegalArgumentException("To big color value.");
                }
                int Clr = getBright(x, y).intValue();

                int Red = Clr % 256;
                int Green = (Clr / 256) % 256;
                int Blue = (Clr / 256) / 256;

                Color c = new Color(Red, Green, Blue);

                Answer.setRGB(x, y, c.getRGB());
            }
        }

        return Answer;
    }

    public long getAverageBorderBright() {
        long Answer = 0;

        long[] Border = getBorderPixels();

        for (int i = 0; i < Border.length; i++) {
            Answer += Border[i];
        }

        Answer = Math.round((float) Answer / Border.length);

        return Answer;
    }

    public SmartImage getAveraged(int Size) {
        if ((Size < 0) || (Size % 2 != 1)) throw new IllegalArgumentException("" + Size);
        if (getDifferentBrights() == 1) return this;

        SmartImage Answer = new SmartImage(getDimension());

        int Hl = Size / 2;

        for (Point P : this) {
            Point UpLeft = new Point(P.x - Hl, P.y - Hl);
            Point BottomRight = new Point(P.x + Hl, P.y + Hl);

            GroupOfPixels Sub = getSubSegment(UpLeft, BottomRight);

            Answer.setBright(P, Math.round(Sub.getAverage()));
        }

        assert Answer.getMaxBright() <= getMaxBright();
        assert Answer.getMinBright() >= getMinBright();

        return Answer;
    }

    /**
     * Averages image in size x size quadrate in one particular point
     */
    public double getAveragedInPoint(Point P, int Size) {
        int Hl = Size / 2;

        Point UpLeft = new Point(P.x - Hl, P.y - Hl);
        Point BottomRight = new Point(P.x + Hl, P.y + Hl);

        GroupOfPixels Sub = getSubSegment(UpLeft, BottomRight);

        return Sub.getAverage();
    }

    /**
     * Gets pixels around image. Starts from upper left corner, uses all image
     * border
     */
    private long[] getBorderPixels() {
        long[] XAnswer = new long[getWidth() * 2];
        long[] YAnswer = new long[getHeight() * 2 - 4];

        // Getting first pixels across X
        for (int x = 0; x < getWidth(); x++) {
            XAnswer[x] = getBright(x, 0);
            XAnswer[x + getWidth()] = getBright(x, getHeight() - 1);
        }

        // Getting pixels across Y
        for (int y = 1; y < getHeight() - 1; y++) {
            YAnswer[y - 1] = getBright(0, y);
            YAnswer[y + getHeight() - 3] = getBright(getWidth() - 1, y);
        }

        long[] Answer = new long[XAnswer.length + YAnswer.length];

        for (int i = 0; i < Answer.length; i++) {
            if (i < XAnswer.length) {
                Answer[i] = XAnswer[i];
            } else {
                Answer[i] = YAnswer[i - XAnswer.length];
            }
        }

        return Answer;
    }

    public long getBright(int LinearCoord) {
        return super.getBright(transformCoord(LinearCoord));
    }

    public int getLinearCoord(Point P) {
        if (!isInBound(P)) {
            throw new IllegalArgumentException("Wrong input coord");
        }

        int Coord = P.y * getWidth() + P.x;

        assert (Coord == 0) && (new Point(0, 0)).equals(P) || (Coord > 0);
        assert transformCoord(Coord).equals(P) : transformCoord(Coord) + " " + P;

        return Coord;
    }

    public GroupOfPixels getFilledByMoments(GroupOfPixels Mask, int Power) {
        if (!Mask.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        long BeginTime = System.currentTimeMillis();

        HashMap<Long, Double> Moments = getHistoMoment(Mask, Power);

        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point P : Answer) {
            Answer.setBright(P, Math.round(Moments.get(Mask.getBright(P))));
        }

        IORoutines.printTime(BeginTime);
        return Answer;
    }

    /**
     * Gets moment of histogramm. Histogramm is used according to Mask
     * 
     * @param Mask
     *            Mask to use
     * @param Power
     *            Power of moment
     * @return Hash map with key as mask pixel bright and value as value of
     *         moment
     */
    public HashMap<Long, Double> getHistoMoment(GroupOfPixels Mask, int Power) {
        if (!Mask.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        // key is mask bright, value is histogram of image brights in that
        // segment
        HashMap<Long, HashMap<Long, Double>> HistsBySegment = new HashMap<Long, HashMap<Long, Double>>();

        // Counting not normalized histogram
        for (Point P : this) {
            long MaskBright = Mask.getBright(P);
            HashMap<Long, Double> HistOfSeg = HistsBySegment.get(MaskBright);
            if (HistOfSeg == null) {
                HistOfSeg = new HashMap<Long, Double>();
            }

            Double Old = HistOfSeg.get(getBright(P));
            if (Old == null) {
                HistOfSeg.put(getBright(P), 1.);
            } else {
                HistOfSeg.put(getBright(P), 1. + Old);
            }

            HistsBySegment.put(MaskBright, HistOfSeg);
        }

        // Normalizing histogramm
        HistoGraph MaskHist = Mask.getHistogramm();

        for (Long MaskBright : HistsBySegment.keySet()) {
            HashMap<Long, Double> Histo = HistsBySegment.get(MaskBright);

            for (Long Bright : Histo.keySet()) {
                Double NotNorm = Histo.get(Bright);
                Histo.put(Bright, NotNorm / MaskHist.getElement(MaskBright));
            }
        }

        HashMap<Long, Double> Answer = new HashMap<Long, Double>();

        // Counting histogrammic moment
        for (Long MaskBright : HistsBySegment.keySet()) {
            HashMap<Long, Double> Histo = HistsBySegment.get(MaskBright);

            double Mx = 0;

            for (Long SegElBr : Histo.keySet()) {
                Double Pz = Histo.get(SegElBr);
                Mx += SegElBr * Pz;
            }

            double Moment = 0;

            for (Long SegElBr : Histo.keySet()) {
                Double Pz = Histo.get(SegElBr);
                Moment += Math.pow(SegElBr - Mx, Power) * Pz;
            }

            Answer.put(MaskBright, Moment);
        }

        assert Answer.size() == Mask.getDifferentBrights();
        return Answer;
    }

    /**
     * Gets dispersion of brights for each mask bright
     */
    public HashMap<Long, Double> getDispersBrights(GroupOfPixels Mask) {
        // getting squared brights
        SmartImage Square = new SmartImage(getDimension());

        for (int i = 0; i < Square.getNumberOfPixels(); i++) {
            Square.setBright(i, getBright(i) * getBright(i));
        }

        assert Square.getMaxBright() == getMaxBright() * getMaxBright();
        assert Square.getMinBright() == getMinBright() * getMinBright();

        // getting squared averages
        HashMap<Long, Double> MXs2 = Square.getAverageBrights(Mask);

        // getting averages of brights
        HashMap<Long, Double> MXs = getAverageBrights(Mask);

        // Subtracting squared average from average of squares
        HashMap<Long, Double> Dispersion = new HashMap<Long, Double>();

        for (Long CompNum : MXs.keySet()) {
            Double MX2 = MXs2.get(CompNum);
            Double MX = MXs.get(CompNum);
            Double Disp = MX2 - MX * MX;

            assert Disp >= 0;

            Dispersion.put(CompNum, Disp);
        }

        IORoutines.printToConsole("Dispersion calculation");

        return Dispersion;
    }

    /**
     * Gets average bright of this image for each mask bright
     */
    public HashMap<Long, Double> getAverageBrights(GroupOfPixels Mask) {
        if (!Mask.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        long BeginTime = System.currentTimeMillis();

        IORoutines.printToConsole("Start average brights calculation");
        HashMap<Long, Double> Answer = new HashMap<Long, Double>((int) Mask.getDifferentBrights() * 2);

        for (Point P : Mask) {
            Long Key = Mask.getBright(P);
            Double SummBright = Answer.get(Key);

            if (SummBright == null) {
                Answer.put(Key, Double.valueOf(getBright(P)));

                continue;
            }
            Answer.put(Key, SummBright + getBright(P));
        }

        IORoutines.printToConsole("Summ of brights by segment calculation");

        HistoGraph Hi = Mask.getHistogramm();

        IORoutines.printToConsole("Mask histogramm calculation");

        for (Long Bright : Answer.keySet()) {
            Double Summ = Answer.get(Bright);

            Double Aver = Summ / Hi.getElement(Bright);
            Answer.put(Bright, Aver);
        }

        IORoutines.printTime("Average brights calculation time is", BeginTime);

        return Answer;
    }

    public GroupOfPixels getBrightsAveraged(GroupOfPixels Mask) {
        if (!Mask.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        long BeginTime = System.currentTimeMillis();

        HashMap<Long, Double> Avers = getAverageBrights(Mask);

        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point P : Answer) {
            if (Mask.getBright(P) == 0) { // Special case for Subj contur
                Answer.setBright(P, getBright(P));

                continue;
            }

            Answer.setBright(P, Math.round(Avers.get(Mask.getBright(P))));
        }

        IORoutines.printTime("Brights averaginig time is", BeginTime);

        return Answer;
    }

    public GroupOfPixels getBrightsDispersed(GroupOfPixels Mask) {
        if (!Mask.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        HashMap<Long, Double> Avers = getDispersBrights(Mask);

        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point P : Answer) {
            Answer.setBright(P, Math.round(Avers.get(Mask.getBright(P))));
        }

        return Answer;
    }

    /**
     * replaces brights from first set into given one. Like on grey image with
     * black background replace all brights with one in symbol (white) region.
     */
    public GroupOfPixels getBrightsReplaced(Set<Long> InputBrights, long OutputBright, long backGroundBright) {
        GroupOfPixels Answer = new GroupOfPixels(this);

        for (Point P : Answer) {
            if (InputBrights.contains(Answer.getBright(P))) {
                Answer.setBright(P, OutputBright);
            } else {
                Answer.setBright(P, backGroundBright);
            }
        }

        return Answer;
    }

    public GroupOfPixels getBrightsReplaced(Long MinBright, Long MaxBright, long OutputBright, long backGroundBright) {
        GroupOfPixels Answer = new GroupOfPixels(this);

        for (Point P : Answer) {
            if ((Answer.getBright(P) >= MinBright) && (Answer.getBright(P) <= MaxBright)) {
                Answer.setBright(P, OutputBright);
            } else {
                Answer.setBright(P, backGroundBright);
            }
        }

        return Answer;
    }

    public GroupOfPixels getBrightsWithWeights(Hashtable<Long, Integer> Brights) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                Integer Val = Brights.get(getBright(x, y));
                if (Val != null) {
                    Answer.setBright(x, y, Val);
                }
            }
        }

        return Answer;
    }

    /**
     * Returns the summ average difference between this image and training
     * pattern in the center of input image
     * 
     * @param TrainingPattern
     *            Training template
     * @return Average summ difference between this image and training pattern
     */
    public long getCenterComparsion(GroupOfPixels TrainingPattern) {
        if ((TrainingPattern.getWidth() > getWidth()) || (TrainingPattern.getHeight() > getHeight())) {
            throw new IllegalArgumentException();
        }

        Point Center = new Point(Math.round(getWidth() / 2f), Math.round(getHeight() / 2f));

        int HalfPatternWidth = Math.round(TrainingPattern.getWidth() / 2f);
        int HalfPatternHeight = Math.round(TrainingPattern.getHeight() / 2f);

        int LeftX = Center.x - HalfPatternWidth;
        int LeftY = Center.y - HalfPatternHeight;

        long Bright = 0;

        for (int x = 0; x < TrainingPattern.getWidth(); x++) {
            for (int y = 0; y < TrainingPattern.getHeight(); y++) {
                Bright += Math.abs(getBright(x + LeftX, y + LeftY) - TrainingPattern.getBright(x, y));
            }
        }

        Bright = Math.round((float) Bright / TrainingPattern.getNumberOfPixels() / 2F);

        return Bright;
    }

    /**
     * Changes one color into anothe for particular image
     */
    public GroupOfPixels getChangedColor(long OldColor, long NewColor) {
        GroupOfPixels Answer = new GroupOfPixels(this);

        for (Point P : Answer) {
            if (Answer.getBright(P).equals(OldColor)) {
                Answer.setBright(P, NewColor);
            }
        }

        return Answer;
    }

    /**
     * Calculate correlation of two images
     */
    public GroupOfPixels getCorrel(GroupOfPixels Inp) {
        GroupOfPixels answer = new GroupOfPixels(this);

        for (Point p : answer) {
            long NewBr = Math.round(getCorrel(Inp, p) * MAX_BRIGHT);
            answer.setBright(p, Math.abs(NewBr));
        }

        return answer;
    }

    /**
     * Returns correlation or one image with another assuming center of second
     * one in some specific point.
     */
    public double getCorrel(GroupOfPixels Inp, Point Coord) {
        double barW = Inp.getAverage();
        Point UpperLeft = new Point(Coord.x - Inp.getWidth() / 2, Coord.y - Inp.getHeight() / 2);
        Point BottomRight = new Point(UpperLeft.x + Inp.getWidth() - 1, UpperLeft.y + Inp.getHeight() - 1);
        double barF = getSubSegment(UpperLeft, BottomRight).getAverage();

        double Nom = 0;

        for (int s = 0; s < Inp.getWidth(); s++) {
            for (int t = 0; t < Inp.getHeight(); t++) {
                double FirstB = getBright(s + UpperLeft.x, t + UpperLeft.y) - barF;
                double SecondB = Inp.getBright(s, t) - barW;
                Nom += FirstB * SecondB;
            }
        }

        double DeNom = 0;

        double FirstB = 0;
        double SecondB = 0;

        for (int s = 0; s < Inp.getWidth(); s++) {
            for (int t = 0; t < Inp.getHeight(); t++) {
                FirstB += Math.pow(getBright(s + UpperLeft.x, t + UpperLeft.y) - barF, 2);
                SecondB += Math.pow(Inp.getBright(s, t) - barW, 2);
            }
        }

        DeNom = Math.sqrt(FirstB * SecondB);

        return Nom / DeNom;
    }

    /**
     * Calculate correlation of two images. Output image has sizes of this image
     * minus mask size
     */
    public GroupOfPixels getCorrelCrop(GroupOfPixels Inp) {
        Point Offset = new Point(Inp.getWidth() / 2, Inp.getHeight() / 2);

        return getCorrel(Inp).getSubSegment(Offset, new Point(getWidth() - Offset.x, getHeight() - Offset.y));
    }

    /**
     * @todo Подумать, может поможет реализация с повышением освещённости как во
     *       флуд-филл
     */
    public long getDilation(Point P) {
        long MaxBright = 0;

        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                MaxBright = Math.max(MaxBright, getBright(i + P.x, j + P.y));
            }
        }

        return MaxBright;
    }

    /**
     * Gets dilation of this image on particular size quadruple of pixels. Set
     * brigth of pixel to maximum of all in quadruple
     */
    public GroupOfPixels getDilationToSize(int Size) {
        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point P : this) {
            GroupOfPixels Sm = getSubImage(new Point(P), Size); // find subquad
            // of given size

            long MaxBright = Sm.getMaxBright();

            Answer.setBright(P, MaxBright);
        }

        return Answer;
    }

    public GroupOfPixels getDilationUsingSize(int Size) {
        if ((Size < 0) || (Size % 2 != 1)) throw new IllegalArgumentException("" + Size);
        if (getDifferentBrights() == 1) return this;

        SmartImage Answer = new SmartImage(getDimension());

        int Hl = Size / 2;

        for (Point P : this) {
            Point UpLeft = new Point(P.x - Hl, P.y - Hl);
            Point BottomRight = new Point(P.x + Hl, P.y + Hl);

            GroupOfPixels Sub = getSubSegment(UpLeft, BottomRight);

            Answer.setBright(P, Math.round(Sub.getMaxBright()));
        }

        assert Answer.getMaxBright() <= getMaxBright();
        assert Answer.getMinBright() >= getMinBright();

        return Answer;
    }

    public GroupOfPixels getDirectionGrad() {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                long[] Brights = new long[4];

                // 5 - 4 - 3
                // 6 - * - 2
                // 7 - 8 - 1

                Brights[0] = Math.abs(getBright(x - 1, y - 1) - getBright(x + 1, y + 1));
                Brights[1] = Math.abs(getBright(x - 1, y) - getBright(x + 1, y));
                Brights[2] = Math.abs(getBright(x, y - 1) - getBright(x, y + 1));
                Brights[3] = Math.abs(getBright(x - 1, y + 1) - getBright(x + 1, y - 1));

                long maxBright = Math.max(Math.max(Brights[0], Brights[1]), Math.max(Brights[2], Brights[3]));

                Answer.setBright(x, y, maxBright);
            }
        }

        return Answer;
    }

    /**
     * Gets dispersion of pixel around. Us simple square pixel bounds
     * 
     * @param Size
     *            size of surrounding square
     */
    public GroupOfPixels getDispersion(int Size) {
        if (Size % 2 == 0 || Size < 1) {
            throw new IllegalArgumentException("Illegal input size");
        }

        int Half = Size / 2;

        GroupOfPixels Answer = new SmartImage(getWidth(), getHeight());

        for (int x = Half; x < getWidth() - Half; x++) {
            for (int y = Half; y < getHeight() - Half; y++) {
                Point UpperLeft = new Point(x - Half, y - Half);
                Point BottomRight = new Point(x + Half, y + Half);
                GroupOfPixels Sub = getSubSegment(UpperLeft, BottomRight);

                double Disp = Sub.getDispersion();

                long Bright = Math.round(Disp);
                Answer.setBright(new Point(x, y), Bright);
            }
        }

        return Answer;
    }

    /**
     * Получить эрозию в данной точке. Ищем минимум в квадрате 3 на 3.
     * 
     * @todo Подумать, может поможет реализация с понижением освещённости как во
     *       флуд-филл
     */
    public long getErosion(Point P) {
        long MinBright = getBright(P);

        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                MinBright = Math.min(MinBright, getBright(i + P.x, j + P.y));
            }
        }

        return MinBright;
    }

    /**
     * Return set of rounded Haar coeffs for given scale: sign, approximation
     * coefficients (U) and detail coefficients (D)
     * 
     * @param Scale
     */
    public Vector<SmartImage> getHaarWavelet(long Scale) {
        TwoDimHaar TWD = new TwoDimHaar(this.getAsArray());

        Vector<SmartImage> Answer = new Vector<SmartImage>();

        Answer.add(new SmartImage(TWD.getRoundedRealSign(Scale)));
        Answer.add(new SmartImage(TWD.getRoundedRealCoeffU(Scale)));
        Answer.add(new SmartImage(TWD.getRoundedRealCoeffD(Scale)));

        return Answer;
    }

    public long[][] getAsArray() {
        long[][] arr = new long[getWidth()][getHeight()];

        for (int i = 0; i < arr.length; i++) {
            for (int j = 0; j < arr[0].length; j++) {
                arr[i][j] = getBright(i, j);
            }
        }

        return arr;
    }

    /**
     * Counts interpolation value of given coordinate.
     * 
     * @param pixel
     *            Pixel
     */
    public long getInterpolated(Point pixel) {
        long Res = 0;

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                if (x == 0 && y == 0) {
                    // Doing nothing
                } else {
                    Res += getBright(pixel.x + x, pixel.y + y);
                }
            }
        }

        Res = Math.round(Res / 8.0);

        return Res;
    }

    public final long getMaxBrightPixelsSize() {
        HistoGraph Hi = new HistoGraph(this);

        return (long) Hi.getMaxSize();
    }

    public int getMinimalAngle() {
        int MaxSize = Math.max(getHeight(), getWidth());

        int Angle = (int) Math.ceil(Math.toDegrees(Math.atan(2. / MaxSize)));

        return Angle;
    }

    /**
     * Gets image multiplied by number
     * 
     * @param Mult
     *            Multiple
     * @return Multiplied image
     */
    public GroupOfPixels getMultiply(double Mult) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int i = 0; i < getNumberOfPixels(); i++) {
            Answer.setBright(i, Math.round(getBright(i) * Mult));
        }

        return Answer;
    }

    /**
     * Gets number of non equal points of one inmage in another.
     * 
     * @param Input
     *            image to check
     * @return Number of not equal points
     */
    public int getNumberOfNonEqPoint(GroupOfPixels Input) {
        if ((getWidth() != Input.getWidth()) || (getHeight() != Input.getHeight()))
            throw new IllegalArgumentException();

        int NumberOfNonEqPoints = 0;

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (!Objects.equals(getBright(x, y), Input.getBright(x, y))) {
                    NumberOfNonEqPoints++;
                }
            }
        }

        return NumberOfNonEqPoints;
    }

    /**
     * Gets only one bright. Sets pixels of given bright to 1, others to 0.
     */
    public GroupOfPixels getOneBright(long Bright) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int i = 0; i < getNumberOfPixels(); i++) {
            if (getBright(i) == Bright) {
                Answer.setBright(i, 1);
            } else {
                Answer.setBright(i, 0);
            }
        }

        return Answer;
    }

    /**
     * Erases all brights but given ones. Other brights set to 0
     */
    public GroupOfPixels getOnlyBrights(Enumeration<Long> Brights) {
        HashSet<Long> E = new HashSet<Long>();

        while (Brights.hasMoreElements()) {
            E.add(Brights.nextElement());
        }

        return getOnlyBrights(E);
    }

    /**
     * Erases all brights but given ones. Other brights set to 0
     */
    public GroupOfPixels getOnlyBrights(Set<Long> Brights) {
        SmartImage Answer = new SmartImage(getDimension());

        for (Point P : this) {
            if (Brights.contains(getBright(P))) {
                Answer.setBright(P, 1);
            }
        }

        return Answer;
    }

    public GroupOfPixels getOnlyBrights(Vector<Long> Brights) {
        HashSet<Long> E = new HashSet<Long>();

        for (int i = 0; i < Brights.size(); i++) {
            E.add(Brights.get(i));
        }

        return getOnlyBrights(E);
    }

    public GroupOfPixels getPointsAsSmartImage(HashSet<Point> Points) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (Iterator<Point> it = Points.iterator(); it.hasNext();) {
            Point val = it.next();
            Answer.setBright(val, 1);
        }

        return Answer;
    }

    public GroupOfPixels getPointsAsSmartImage(Collection<Point> Points) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (Point P : Points) {
            Answer.setBright(P, 1);
        }

        return Answer;
    }

    /**
     * Rotates image. Uses getRotatedUniversal, all brights set to average
     * border, original image set to origin.
     * 
     * @param Angle
     *            angle in grad to rotate on
     */
    public SmartImage getRotated(double Angle) {
        return getRotatedUniversal(Angle, getAverageBorderBright(), false);
    }

    /**
     * Returns image rotated on some side (not fractional angle) with optinal
     * resizing. Brights set to default bright.
     * 
     * @param AngleInGrad
     *            Angle in grad
     * @param DefaultBright
     *            Bright to set background to
     * @param AdaptiveSize
     *            Should the size of returning image should be set to fit all
     *            image or otherwise.
     */
    public SmartImage getRotatedUniversal(double AngleInGrad, long DefaultBright, boolean AdaptiveSize) {
        double RealAngleInGrad = AngleInGrad % 360;

        Point2D Center = new Point2D.Double((getWidth() - 1) / 2.0, (getHeight() - 1) / 2.0);

        int NewHeight;
        int NewWidth;

        if (AdaptiveSize) {
            double AngleInRad = Math.toRadians(RealAngleInGrad % 90);

            NewHeight = (int) Math.round(getHeight() * Math.cos(AngleInRad) + getWidth() * Math.sin(AngleInRad));
            NewWidth = (int) Math.round(getHeight() * Math.sin(AngleInRad) + getWidth() * Math.cos(AngleInRad));

            boolean MustSwap = ((RealAngleInGrad >= 90) && (RealAngleInGrad < 180)) || (RealAngleInGrad >= 270);

            if (MustSwap) {
                int Temp = NewHeight;
                NewHeight = NewWidth;
                NewWidth = Temp;
            }
        } else {
            NewWidth = getWidth();
            NewHeight = getHeight();
        }

        SmartImage Answer = new SmartImage(NewWidth, NewHeight, DefaultBright);
        Point2D NewCenter = new Point2D.Double((NewWidth - 1) / 2.0, (NewHeight - 1) / 2.0);

        boolean[][] Filled = new boolean[Answer.getWidth()][Answer.getHeight()];

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                Point Rotated = transformCoord(new Point(x, y), Center, NewCenter, AngleInGrad);

                boolean NotInBounds = (Rotated.x >= Answer.getWidth()) || (Rotated.y >= Answer.getHeight())
                        || (Rotated.x < 0) || (Rotated.y < 0);

                if (!NotInBounds) {
                    Answer.setBright(Rotated.x, Rotated.y, getBright(x, y));

                    Filled[Rotated.x][Rotated.y] = true;
                }
            }
        }

        SmartImage FilledAnswer = new SmartImage(Answer.getWidth(), Answer.getHeight());

        for (int x = 0; x < Filled.length; x++) {
            for (int y = 0; y < Filled[0].length; y++) {
                if (!Filled[x][y]) {
                    FilledAnswer.setBright(x, y, Answer.getInterpolated(new Point(x, y)));
                } else {
                    FilledAnswer.setBright(x, y, Answer.getBright(x, y));
                }
            }
        }

        return FilledAnswer;
    }

    /**
     * Rotates image. Uses getRotatedUniversal, size of image changed
     * 
     * @param Angle
     *            angle in grad to rotate on
     * 
     * @return rotated image
     */
    public SmartImage getRotatedWithResize(double Angle) {
        return getRotatedUniversal(Angle, getAverageBorderBright(), true);
    }

    public GroupOfPixels getShifted(long Shift) {
        if ((Shift < 0) && (getMinBright() + Shift < 0)) {
            throw new IllegalArgumentException("Trying to set negative brights");
        }

        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int i = 0; i < getNumberOfPixels(); i++) {
            Answer.setBright(i, getBright(i) + Shift);
        }

        return Answer;
    }

    /**
     * Averages each pixel by the four sides of the surrounding square
     */
    public GroupOfPixels getSquareAveraged(int Size) {
        if ((Size < 0) || (Size % 2 != 1)) throw new IllegalArgumentException();
        if (getDifferentBrights() == 1) return this;

        SmartImage Answer = new SmartImage(getDimension());

        int Hl = Size / 2;

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                // four segment to get with particular size
                GroupOfPixels Sub1 = getSubSegment(new Point(x - Hl, y - Hl), new Point(x - Hl, y + Hl));
                GroupOfPixels Sub2 = getSubSegment(new Point(x + Hl, y - Hl), new Point(x + Hl, y + Hl));
                GroupOfPixels Sub3 = getSubSegment(new Point(x - Hl, y - Hl), new Point(x + Hl, y - Hl));
                GroupOfPixels Sub4 = getSubSegment(new Point(x - Hl, y + Hl), new Point(x + Hl, y + Hl));

                double Aver = Sub1.getAverage() + Sub2.getAverage() + Sub3.getAverage() + Sub4.getAverage();
                Answer.setBright(x, y, Math.round(Aver / 4.));
            }
        }

        assert Answer.getMaxBright() <= getMaxBright();
        assert Answer.getMinBright() >= getMinBright();

        return Answer;
    }

    public GroupOfPixels getSquares(int Size) {
        SmartImage Answer = new SmartImage(getDimension());

        long Mb = getMaxBright();

        Vector<Point> Vp = new Vector<Point>();

        for (int i = 0; i < getNumberOfPixels(); i++) {
            if (getBright(i) == Mb) {
                Vp.add(transformCoord(i));
            }
        }

        assert Vp.size() > 0;

        int Mv = Size / 2;

        long Bright = 1;

        for (int i = 0; i < Vp.size(); i++) {
            Answer.setBright(Vp.get(i), Bright);

            Point UL = new Point();

            UL.x = Vp.get(i).x - Mv;
            UL.y = Vp.get(i).y - Mv;

            UL.x = Math.max(UL.x, 0);
            UL.y = Math.max(UL.y, 0);

            Point Br = new Point();

            Br.x = Vp.get(i).x + Mv;
            Br.y = Vp.get(i).y + Mv;

            Br.x = Math.min(Br.x, getWidth() - 1);
            Br.y = Math.min(Br.y, getHeight() - 1);

            for (int x = UL.x; x <= Br.x; x++) {
                Answer.setBright(x, UL.y, Bright);
                Answer.setBright(x, Br.y, Bright);
            }

            for (int y = UL.y; y <= Br.y; y++) {
                Answer.setBright(UL.x, y, Bright);
                Answer.setBright(Br.x, y, Bright);
            }
        }

        return Answer;
    }

    /**
     * @todo optimize it with ImageSlicer Fills subquadrates of points with
     *       brights from 1 to Points.size()
     * 
     * @param Points
     *            Centers of quadrute to fill
     * @param Size
     *            Size of quadrute
     * @return New image with quadrate fill
     */
    public GroupOfPixels getSquaresFill(ArrayList<Point> Points, int Size) {
        ArrayList<Long> Brights = new ArrayList<Long>();
        for (long i = 0; i < Points.size(); i++) {
            Brights.add(i + 1);
        }

        return getSquaresFill(Points, Size, Brights);
    }

    /**
     * Fills subquadrates of points with given brights
     * 
     * @param Points
     *            Centers of quadrutes to fill
     * @param Size
     *            Size of quadrate
     * @param Brights
     *            Brights to fill our quadruples
     */
    public GroupOfPixels getSquaresFill(ArrayList<Point> Points, int Size, ArrayList<Long> Brights) {
        SmartImage Answer = new SmartImage(getDimension());

        int Mv = Size / 2; // Margins

        for (int i = 0; i < Points.size(); i++) {
            Point UL = new Point();

            UL.x = Points.get(i).x - Mv;
            UL.y = Points.get(i).y - Mv;

            UL.x = Math.max(UL.x, 0);
            UL.y = Math.max(UL.y, 0);

            Point Br = new Point();

            Br.x = Points.get(i).x + Mv;
            Br.y = Points.get(i).y + Mv;

            Br.x = Math.min(Br.x, getWidth() - 1);
            Br.y = Math.min(Br.y, getHeight() - 1);

            for (int x = UL.x; x <= Br.x; x++) {
                for (int y = UL.y; y <= Br.y; y++) {
                    Answer.setBright(x, y, Brights.get(i));
                }
            }
        }

        return Answer;
    }

    public GroupOfPixels getSquaresFill(int Size) {
        SmartImage Answer = new SmartImage(getDimension());

        long Mb = getMaxBright();

        Vector<Point> Vp = new Vector<Point>();

        for (int i = 0; i < getNumberOfPixels(); i++) {
            if (getBright(i) == Mb) {
                Vp.add(transformCoord(i));
            }
        }

        assert Vp.size() > 0;

        int Mv = Size / 2; // margins

        for (int i = 0; i < Vp.size(); i++) {
            // search corners
            Point UL = new Point();

            UL.x = Vp.get(i).x - Mv;
            UL.y = Vp.get(i).y - Mv;

            UL.x = Math.max(UL.x, 0);
            UL.y = Math.max(UL.y, 0);

            Point Br = new Point();

            Br.x = Vp.get(i).x + Mv;
            Br.y = Vp.get(i).y + Mv;

            Br.x = Math.min(Br.x, getWidth() - 1);
            Br.y = Math.min(Br.y, getHeight() - 1);

            for (int x = UL.x; x <= Br.x; x++) {
                for (int y = UL.y; y <= Br.y; y++) {
                    Answer.setBright(x, y, Mb);
                }
            }
        }

        return Answer;
    }

    /**
     * Заполнить вокруг каждой точки в пределах единичного квадрата в радиусе
     * Size Получается что-то похожее на размытие.
     * 
     * @todo Использовать логарифмированный счёт
     */
    public GroupOfPixels getToSquare(int Size) {
        if (Size % 2 == 0 || Size < 1) {
            throw new IllegalArgumentException("Illegal input size");
        }

        int Half = Size / 2;

        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int x = Half; x < getWidth() - Half; x++) {
            for (int y = Half; y < getHeight() - Half; y++) {
                for (int x1 = x - Half; x1 <= x + Half; x1++) {
                    for (int y1 = y - Half; y1 <= y + Half; y1++) {
                        Answer.setBright(x1, y1, Answer.getBright(x1, y1) + getBright(x, y));
                    }
                }
            }
        }

        return Answer;
    }

    /**
     * Performs super normalization - all brights must be below 0xFF, with 0
     * bright unused
     * 
     * @return Normalized image
     */
    public GroupOfPixels getTreshNormalized() {
        return getTreshNormalized(MAX_BRIGHT);
    }

    /**
     * Performs super normalization - all brights must be below given treshold,
     * with 0 bright unused
     * 
     * @param MaxBright
     *            Max treshold for normalizing into
     * @return Normalized image
     */
    public GroupOfPixels getTreshNormalized(long MaxBright) {
        SmartImage Answer = new SmartImage(getWidth(), getHeight());

        for (int i = 0; i < Answer.getNumberOfPixels(); i++) {
            Answer.setBright(i, getBright(i) % (MaxBright + 1));
        }

        return Answer.getEqDistNormalized(MaxBright);
    }

    /**
     * Gets two-tresholded image. Brights between thresholds set to 1, others
     * to 0. Each treshold counts into final image.
     * 
     * @param Treshold1
     *            The lowest treshold
     * @param Treshold2
     *            The highest treshold
     * @return Tresholded image
     */
    public GroupOfPixels getTwoTresholded(long Treshold1, long Treshold2) {
        SmartImage ansver = new SmartImage(getWidth(), getHeight());
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (getBright(x, y) >= Treshold1 && getBright(x, y) <= Treshold2) {
                    ansver.setBright(x, y, 1);
                } else {
                    ansver.setBright(x, y, 0);
                }
            }
        }
        return ansver;
    }

    /**
     * Gets if point in picture
     * 
     * @param Pixel
     *            pixel to check
     */
    public boolean isInBound(Point Pixel) {
        if (Pixel.x < 0) return false;
        if (Pixel.y < 0) return false;
        if (Pixel.x >= getWidth()) return false;
        if (Pixel.y >= getHeight()) return false;

        return true;
    }

    /**
     * Prints brights of image into standard output.
     */
    public void printToStdout() {
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                System.out.print(getBright(x, y) + " ");
            }
            System.out.println();
        }
    }

    /**
     * Saves this image using 24-bit png format. Red, green and blue component
     * is set as one channel of this image
     * 
     * @param Path
     *            Save file path
     */
    public final void saveToFileAsColor(String Path) {
        try {
            File Out = new File(Path);

            ImageIO.write(getAsColorBufferedImage(), imageFormat, Out);

            System.out.println("Image saved as 24-bit COLOR image to:");
            System.out.println(Path);
        } catch (Exception ex) {
            System.err.println("Error while writing the image to disk!");
            System.err.println(ex.getLocalizedMessage());
        }
    }

    /**
     * Sets bright of pixel given by linear coordinate
     * 
     * @param LinearCoord
     *            Linear coord of point to set bright into
     * @param Bright
     *            Bright to set
     */
    public void setBright(int LinearCoord, long Bright) {
        int x = LinearCoord % getWidth();
        int y = LinearCoord / getWidth();

        setBright(x, y, Bright);
    }

    public void setBright(Point Coords, int Bright) {
        setBright(Coords.x, Coords.y, Bright);
    }

    /**
     * Created huck for comfortable debug - shows image on screen as bitmap
     */
    public void ShowAsColor() {
        String tmpFilePath = System.getProperty("java.io.tmpdir");
        saveToFileAsColor(tmpFilePath + "/ShowedColor.bmp");

        BufferedImage bimg = getAsColorBufferedImage();
        ImageIcon icon = new ImageIcon();
        icon.setImage(bimg);

        JOptionPane.showMessageDialog(null, icon);
    }

    public Point transformCoord(int LinearCoord) {
        if (LinearCoord >= getNumberOfPixels() || LinearCoord < 0) {
            throw new IllegalArgumentException("Wrong linear coord: " + LinearCoord + " and max allowed is "
                    + (getNumberOfPixels() - 1));
        }

        int x = LinearCoord % getWidth();
        int y = LinearCoord / getWidth();

        Point Answer = new Point(x, y);

        assert isInBound(Answer);

        return Answer;
    }

    /**
     * Return true in one pixels equals
     * 
     * @todo optimize
     * @return true if one or more pixels are equal in two images
     */
    public boolean OnePixelIsEqual(SmartImage Second) {
        if (!getDimension().equals(Second.getDimension())) {
            return false;
        }

        boolean Answer = false;

        for (int i = 0; i < getNumberOfPixels(); i++) {
            if (getBright(i) == Second.getBright(i)) {
                Answer = true;
            }
        }

        return Answer;
    }

    /**
     * Gets image after morphological operation with square mask In general - if
     * current operation bright point greater - returns 1, else 0
     */
    public GroupOfPixels getMaskTresholded(GroupOfPixels Inp) {
        SmartImage Answer = new SmartImage(getDimension());

        if (!Inp.getDimension().equals(getDimension())) {
            throw new IllegalArgumentException();
        }

        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                if (getBright(x, y) >= Inp.getBright(x, y)) {
                    Answer.setBright(x, y, 1);
                } else {
                    Answer.setBright(x, y, 0);
                }
            }
        }

        return Answer;
    }

    /**
     * @return the outPixelsType
     */
    public BordersProcessType getOutPixelsType() {
        return OutPixelsType;
    }

    /**
     * @param outPixelsType
     *            the outPixelsType to set
     */
    public void setOutPixelsType(BordersProcessType outPixelsType) {
        OutPixelsType = outPixelsType;
    }

    public GroupOfPixels getDiff(GroupOfPixels Sec) {
        if (!Sec.getDimension().equals(getDimension())) throw new IllegalArgumentException();

        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point P : Answer) {
            Answer.setBright(P, Math.abs(Sec.getBright(P) - getBright(P)));
        }

        return Answer;
    }

    /**
     * Gets difference of brights of image by image of segments
     */
    public GroupOfPixels getDiffBrByMask(GroupOfPixels Sec) {
        if (!Sec.getDimension().equals(getDimension())) throw new IllegalArgumentException();

        GroupOfPixels Answer = new SmartImage(getDimension());

        Hashtable<Long, HashSet<Long>> Ht = new Hashtable<Long, HashSet<Long>>();

        for (Point P : this) {
            Long thisBr = getBright(P);
            Long itBr = Sec.getBright(P);

            HashSet<Long> Brights = Ht.get(thisBr);
            if (Brights == null) Brights = new HashSet<Long>();

            Brights.add(itBr);
            Ht.put(thisBr, Brights);
        }

        for (Point P : Answer) {
            Long thisBr = getBright(P);
            long newBr = Ht.get(thisBr).size();

            Answer.setBright(P, newBr);
        }

        return Answer;
    }

    public GroupOfPixels getAbsS() {
        SmartImage Answer = new SmartImage(getDimension());

        for (int LinearCoord = 0; LinearCoord < getNumberOfPixels(); LinearCoord++) {
            Point Current = transformCoord(LinearCoord);

            // absolute differences with neighbours across all directions
            long Bright = 0;
            for (int xD = -1; xD <= 1; xD++) {
                for (int yD = -1; yD <= 1; yD++) {
                    int newX = Current.x + xD;
                    int newY = Current.y + yD;

                    Bright += Math.abs(getBright(LinearCoord) - getBright(newX, newY));
                }
            }
            Answer.setBright(LinearCoord, Bright);
        }

        return Answer;
    }

    /**
     * True if all points have equal brights. Calculates by brights array.
     */
    public boolean allBrightsAreEqual(ArrayList<Point> Points) {
        if (Points.size() < 2) throw new IllegalArgumentException();

        boolean Answer = true;

        for (int i = 1; i < Points.size(); i++) {
            if (!Objects.equals(getBright(Points.get(i - 1)), getBright(Points.get(i)))) {
                Answer = false;
            }
        }

        return Answer;
    }

    /**
     * Fills changes now black segments by average bright value (of light
     * segments) Example: AAABB--CC becomes to AAAAA--FF
     * 
     * @todo maybe use ImageSlicer
     * @param NewBright
     *            Type of new bright value of not black segments
     */
    public GroupOfPixels getFillNBBrights(NewBrType NewBright) {
        long BeginTime = System.currentTimeMillis();

        GroupOfPixels Answer = new SmartImage(getDimension());

        GroupOfSegments dh = new GroupOfSegments(this, SegmentationLibrary.getQuick(this));

        if (dh.getNumberOfSegments() == 1) return this;

        Map<Integer, Set<Integer>> N = dh.getNeighboursMap();
        GroupOfPixels Cm = dh.getUnitedWithNums();

        // Map segment number into it value brights
        HashMap<Long, Long> Brights = new HashMap<Long, Long>();

        // Filling this table
        for (Point P : this) {
            Brights.put(Cm.getBright(P), getBright(P));
        }

        assert Brights.size() == dh.getNumberOfSegments();

        // This table is used for average value counting and initialization of
        // image by the way
        Map<Long, Long> Checked = new HashMap<Long, Long>();

        for (Point P : Answer) {
            long CompNum = Cm.getBright(P);

            // Counts new bright for this segment
            if (Checked.get(CompNum) == null) {
                assert CompNum < Integer.MAX_VALUE;

                Set<Integer> Neib = N.get((int) CompNum);

                // Simple case - single segment
                if (Neib.size() == 0) {
                    assert dh.getNumberOfSegments() == 1;
                } else {
                    // General case
                    Long NewBr = null;

                    switch (NewBright) {
                    case AVERAGE_BRIGHT:
                        NewBr = 0L; // not optimal, but fine

                        for (Integer I1 : Neib) {
                            NewBr += Brights.get((long) I1);
                        }

                        // rounding best
                        NewBr = Math.round(NewBr * 1. / Neib.size());

                        break;

                    case MIN_BRIGHT:
                        NewBr = Long.MAX_VALUE;

                        for (Integer I1 : Neib) {
                            NewBr = Math.min(NewBr, Brights.get((long) I1));
                        }

                        break;

                    case MAX_BRIGHT:
                        NewBr = Long.MIN_VALUE;

                        for (Integer I1 : Neib) {
                            NewBr = Math.max(NewBr, Brights.get((long) I1));
                        }

                        break;
                    }

                    assert NewBr != null;

                    Checked.put(CompNum, NewBr);
                }
            }

            Answer.setBright(P, Checked.get(CompNum));
        }

        assert Answer.getMinBright() >= getMinBright();
        assert Answer.getMaxBright() <= getMaxBright();

        IORoutines.printTime(BeginTime);

        return Answer;
    }

    /**
     * @todo Optimize by operating with brights memory and fast histo away Gets
     *       vector of histogrammic moments
     * @param MaxPower
     *            max power of moment
     * @return Vector of moments
     */
    public ArrayList<Double> getHistoMoments(int MaxPower) {
        ArrayList<Double> HistoMoments = new ArrayList<Double>();

        // Counting moments of a powers
        GroupOfPixels Mask = new SmartImage(getDimension());
        for (int i = 2; i <= MaxPower; i++) {
            HashMap<Long, Double> Moments = getHistoMoment(Mask, i);

            for (Double Value : Moments.values()) {
                HistoMoments.add(Value);
            }
        }

        return HistoMoments;
    }

    /**
     * Gets image which brights are summs of distances of each pixel to
     * arithmetical centers of given some points
     * 
     * @param Centers
     *            arraylist of centers
     * @return Image of summ distances
     */
    public GroupOfPixels getDistances(ArrayList<Point> Centers) {
        for (Point Center : Centers) {
            if (!isInBound(Center)) {
                throw new IllegalArgumentException();
            }
        }

        GroupOfPixels Answer = new SmartImage(getDimension());

        for (Point ImagePoint : this) {
            double Summ = 0;

            for (Point Center : Centers) {
                Summ += ImagePoint.distance(Center);
            }

            Answer.setBright(ImagePoint, Math.round(Summ));
        }

        return Answer;
    }

    /**
     * Gets image which brights are summs of distances of each pixel to
     * arithmetical centers of given some points
     */
    public GroupOfPixels getDistances(Point... Centers) {
        ArrayList<Point> CentersA = new ArrayList<Point>();

        for (Point Center : Centers) {
            CentersA.add(Center);
        }

        return getDistances(CentersA);
    }

    /**
     * @return the center point of image
     */
    @Override
    public Point getCenter() {
        Dimension dim = getDimension();
        return new Point(dim.width / 2, dim.height / 2);
    }

    @Override
    public String toString() {
        return "Min bright is " + getMinBright() + "; max bright is " + getMaxBright();
    }

    /**
     * Сохранение объекта в файл
     * 
     * @param Path
     *            Путь к файлу
     */
    public void saveObjectToFile(String Path) {
        try (FileOutputStream fos = new FileOutputStream(Path);
            ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
            oos.flush();
            oos.close();
            IORoutines.printToConsole("Saving done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Использования функции из-вне, возвращает загруженный объект
     * 
     * @param Path
     *            Path to smartimage to load
     */
    public static GroupOfPixels loadFromFile(String Path) {
        GroupOfPixels Im = null;

        try (FileInputStream fis = new FileInputStream(Path);
            ObjectInputStream oin = new ObjectInputStream(fis)) {
            Im = (GroupOfPixels) oin.readObject();
            IORoutines.printToConsole("Loading done");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Im;
    }

    /**
     * Draw line between points with bin algorithm. Convert pixels with given
     * color into brights.
     * 
     * @param Begin
     *            Begin point of line
     * @param End
     *            End point of line
     * @param Bright
     *            Line color
     */
    public void drawLine(Point Begin, Point End, long Bright) {
        int DeltaX = End.x - Begin.x;
        int DeltaY = End.y - Begin.y;

        int Iterations = Math.max(Math.abs(DeltaX), Math.abs(DeltaY));

        double dX = (double) DeltaX / Iterations;
        double dY = (double) DeltaY / Iterations;

        setBright(Begin, Bright);

        if (Iterations != 0) for (int i = 0; i <= Iterations; i++) {
            int CurrentX = (int) Math.round(Begin.x + dX * i);
            int CurrentY = (int) Math.round(Begin.y + dY * i);

            Point CurrentPoint = new Point(CurrentX, CurrentY);

            assert (i != Iterations) || CurrentPoint.equals(End) : i + " " + Iterations + " " + CurrentPoint;

            setBright(CurrentPoint, Bright);
        }
    }

    public GroupOfPixels getLocalNormalized(Dimension dim) {
        ImageSlicer Is = new ImageSlicer(this, dim, new Point(1, 1));

        SmartImage Answer = new SmartImage(getDimension());

        for (SmartImage S : Is) {
            Point upLeftCoord = Is.getOldUpLeftCoord();

            Point center = S.getCenter();

            long bright = S.getLinearNormalized().getBright(center);

            Answer.setBright(upLeftCoord.x + center.x, upLeftCoord.y + center.y, bright);
        }

        return Answer;
    }
}
