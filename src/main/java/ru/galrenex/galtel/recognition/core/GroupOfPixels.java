package ru.galrenex.galtel.recognition.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import ru.galrenex.galtel.recognition.classificators.GetAsListOfNumbers;
import ru.galrenex.galtel.recognition.mathsupply.MathRoutines;
import ru.galrenex.galtel.recognition.mathsupply.Matrix;
import ru.galrenex.galtel.recognition.mathsupply.PixelComparator;
import ru.galrenex.galtel.recognition.old.SmartImage;
import ru.galrenex.galtel.recognition.properties.SegmentProperty;
import ru.galrenex.galtel.recognition.supply.IORoutines;

/*
 * This class describes a finite set coordinates of pixels, paired with their bright. It cannot store 
 * different brights of the same pixel. Also it has allows to operate with pattern as a vector 
 */
public class GroupOfPixels implements Iterable<Point>,
        GetAsListOfNumbers, Serializable
{
    /**
     * Object files written by saveToObjectFile can be read back only while this value and the
     * field layout stay compatible.
     */
    private static final long serialVersionUID = 8228244202019564817L;
    
    /*
     * Max brightness for grayscale image
     */
    public static final long MAX_BRIGHT=255;
     
    /*
     * Type of normalization: linear or equiprobable 
     */
    public enum NormType {Linear,Equidist,Null };
    
    /*
     * Object pixels, identifying on image, paired with their brights
     */
    private Map < Point, Long > segmentPixels =
            new HashMap< Point, Long >();
    
    /*
     * List of signs, contains with the segment
     */
    private List < SegmentProperty > props;

    /*
     * Format of saved image files
     */
    public static final String imageFormat = "png";

    /*
     * Create blank image
     */
    public GroupOfPixels()
    {
    } // GroupOfPixels ()
    
    /*
     * Load image, stored in file, with given path
     */
    public static BufferedImage
            loadFromImage( String Path )
            throws IllegalArgumentException
    {
        // If reading fails, or ImageIO finds no reader and returns null, bi stays null, and the
        // absent image is reported by IllegalArgumentException.
        BufferedImage bi = null;
        try
        {   // Try to read image through ImageIO
            ImageIO.setUseCache( false );
            bi = ImageIO.read(new File(Path));
        }
        catch ( Exception ex )
        {
            System.err.println( "Exception class: "+ex.getClass() );
            System.err.println( Path );
            System.err.println( "Absent input image." );
        } // catch
        assert bi != null:"Image to load does not exists:"+Path;
        if ( bi == null )
            throw new IllegalArgumentException("Image to load does not exists:"+Path);
        if ( !(bi.getColorModel().getColorSpace().isCS_sRGB()) )
        {   // Non-RGB or non-24 bit image files are too hard to process
            System.out.println("Warning: The image is not 24 bit RGB!");
        } // if
        return bi;
    } // loadFromImage( String Path )
    
    /*
     * Create GroupOfPixels from Image object
     */
    public GroupOfPixels( BufferedImage bi )
            throws IllegalArgumentException
    {   // Conversion of image to array of pixels
        boolean greenPresent = false; // If image have green pixels
                                     // Pixels, that should be treated as transparent
        for ( int x = 0; x < bi.getWidth(); x++ )
        {
            for ( int y = 0; y < bi.getHeight(); y++ )
            {
                int rgb = bi.getRGB( x, y );
                Color c = new Color( rgb );
                // A pure green pixel (0,255,0) is not stored, so it becomes an absent point rather
                // than a bright. getAsBufferedImage writes absent points in this colour.
                if ( ( c.getGreen() == MAX_BRIGHT ) &&
                     ( c.getRed() == 0 ) && ( c.getBlue() == 0 ) )
                {
                    greenPresent = true;
                } // if
                else
                {
                    // The bright is the rounded mean of the three channels. For example,
                    // (10,20,31) gives 61/3 = 20.33, which becomes 20. The result is always in
                    // 0..255.
                    long newBright=Math.round((c.getRed()+c.getGreen()+c.getBlue())/3.0);
                    this.setBright(new Point(x,y),newBright);
                } // else
            } // for y
        } // for x
        if ( greenPresent  )
            IORoutines.printToConsole( "Find green pixels and treat them as transparent" );
    } // GroupOfPixels( BufferedImage )
    
    /*
     * Load image from given file
     */
    public GroupOfPixels( String Path )
            throws IllegalArgumentException
    {
        this( loadFromImage( Path ) );
        System.out.println( "Image loaded from " + Path );
    } // GroupOfPixels( String Path )
    
    /*
     * Initialize GroupOfPixels with pixels, stored in given GroupOfPixels
     */
    public GroupOfPixels( GroupOfPixels Second )
    {
        // Store all pixels of image, given by Second
        this.segmentPixels.putAll( Second.segmentPixels );
    } // GroupOfPixels( GroupOfPixels Second )
    
    /*
     * Get bright of pixel by its coordinates
     */
    public Long getBright( Point P )
    {
        return this.segmentPixels.get( P );
    } // getBright( Point P )
    
    /*
     * Get bright of pixel by its cartesian coordinates in image
     */
    public Long getBright( int x, int y )
    {
        return this.segmentPixels.get( new Point( x, y ) );
    } // getBright( int x, int y )
 
    /*
     * Set bright of pixel of segmentPixels object, with given coordinates
     */
    public void setBright( Point P, long bright )
    {
        // Every bright stored in the group is at least zero. Arithmetic that can go negative must
        // apply abs or clamp before calling this.
        if ( bright < 0 )
            throw new IllegalArgumentException( "Bright of image's element cannot be negative." );
        this.segmentPixels.put( P, bright );
    } // set( Point P, long bright )

    /*
     * Return the width of rectangle, completely covering the image 
     */
    public int getWidth()
    {
        // An empty group has no width, so this throws IllegalArgumentException instead of
        // returning a negative value.
        if(isEmpty())
            throw new IllegalArgumentException();
        int minX=Integer.MAX_VALUE;
        int maxX=Integer.MIN_VALUE;
        for(Point P: this)
        {
            minX=Math.min(P.x,minX);
            maxX=Math.max(P.x,maxX);
        }
        assert(maxX>=minX):minX+" "+maxX;
        int width=maxX-minX+1;
        assert(width>0);
        return width;
    } // getWidth ()

    /*
     * Returns upper left point, bounding pixel of image
     */
    public Point getUpperLeftPoint()
    {
        if(isEmpty())
            throw new IllegalArgumentException();
        int minX=Integer.MAX_VALUE;
        int maxY=Integer.MIN_VALUE;
        for(Point P: this)
        {
            minX=Math.min(P.x,minX);
            maxY=Math.max(P.y,maxY);
        }
        return new Point(minX,maxY);
    } // getUpperLeftPoint()
    
    /*
     * Return bottom right bound point of image
     */
    public Point getBottomRightPoint()
    {
        if(isEmpty())
            throw new IllegalArgumentException();
        int maxX=Integer.MIN_VALUE;
        int minY=Integer.MAX_VALUE;
        for(Point P: this)
        {
            maxX=Math.max(P.x,maxX);
            minY=Math.min(P.y,minY);
        }
        return new Point(maxX,minY);
    } // getBottomRightPoint()
    
    /*
     * Return the height of rectangle, completely covering the image 
     */ 
    public int getHeight()
    {
        int minY=Integer.MAX_VALUE;
        int maxY=Integer.MIN_VALUE;
        for(Point P: this)
        {
            minY=Math.min(P.y,minY);
            maxY=Math.max(P.y,maxY);
        }
        assert(maxY>=minY);
        int height=maxY-minY+1;
        assert(height>0);
        return height;
    } // getHeight ()
    
    /*
     * Compare all pixels of one segment with pixels of second
     * two segments, with equal pixel coordinates hasn't equal
     * brights, be unequal, from our point of view
     */
    public boolean equals( GroupOfPixels seg )
    {
        // This overloads rather than overrides Object.equals, so collections, HashMap keys and
        // equals(Object) calls still compare by identity. Brights are compared only after the
        // point sets match, so the getBright lookups on seg below never return null.
        if ( !this.equalsGeom( seg ) )
            return false;
        boolean areEq = true;
        for ( Point P: this )
            if ( !this.getBright( P ).equals( seg.getBright( P ) ) )
                areEq = false;
        return areEq;
    } // equals(Object obj )

    /*
     * Return iterator, for for(Type obj:group) loops
     */
    @Override
    public Iterator< Point > iterator()
    {
        // The iterator runs over the live key set of a HashMap, so its order is unspecified and
        // changes as points are added. setBright on a point that already exists is not a
        // structural change and is allowed while iterating. Adding or removing points during the
        // loop is not allowed.
        return this.segmentPixels.keySet().iterator();
    } // iterator ()
    
    /*
     * Return number of pixels of segment
     */
    public int
    getNumberOfPixels()
    {
        return this.segmentPixels.size();
    } // getNumberOfPixels ()
    
    /*
     * Return the total number of different brights of object
     * in the input image
     */
    public final long
            getDifferentBrights()
    {
        return new HashSet<Long> ( this.getAllBrights() ).size();
    } // getDifferentBrights ()
    
    /*
     * Get dimension, that identify the rectangle, which completely
     * covering the image, --- object
     */
    public Dimension
            getDimension()
            throws IllegalArgumentException
    {
        // Empty groups are rejected here before width and height are computed.
        if ( this.isEmpty() )
            throw new IllegalArgumentException();
        return new Dimension( this.getWidth(), this.getHeight() );
    } // getDimension()
    
    /*
     * Get maximal bright from image
     */
    public final long
            getMaxBright()
    {
        return MathRoutines.getMaxInCollection( this.getAllBrights() );
    } // getMaxBright ()

    /*
     * Get minimal bright from image
     */
    public final long getMinBright()
    {
        return MathRoutines.getMinLong( this.getAllBrights() );
    } // getMinBright ()

    /*
     * Return histogramm, related with this image
     */
    public HistoGraph getHistogramm()
    {
        return new HistoGraph( this );
    } // getHistogram ()

    /*
     * Return number of pixels with given bright
     */
    public final int
            getNumberOfPixelsByBright( long Bright )
    {
        Collection< Long > allBrights = this.getAllBrights();
        int Size = 0;
        // This is a linear scan over all pixels on every call.
        for ( Long bright: allBrights )
            if ( bright.equals( Bright ) )
                Size++;
        return Size;
    } // getNumberOfPixelsByBright( long Bright )

    /*
     * Return linear normalized version of this image
     */
    public GroupOfPixels
            getLinearNormalized( long MaxBright )
    {   // Store exit image here
        GroupOfPixels Answer = new GroupOfPixels( this );
        // With a single distinct bright the divisor below would be zero, so the copy is returned
        // unchanged.
        if ( this.getDifferentBrights() == 1 )
            return Answer;
        long MinBright = this.getMinBright();
        long inpMaxBright = this.getMaxBright();
        for ( Point P: this )
        {   // Linear normalization
            // The arithmetic is in long, so the division truncates before rounding. For example,
            // with min 10, max 60 and MaxBright 255, bright 35 gives 25*255/50 = 6375/50 = 127.
            long Nb = Math.round( ( this.getBright( P ) -
                    MinBright )*MaxBright/( inpMaxBright - MinBright ) );
            // Store new bright
            Answer.setBright( P, Nb );
        } // for i
        assert(Answer.getMaxBright()==MaxBright):"Unexpected Max Bright";
        assert(Answer.getMinBright()==0): "Min Bright of linear normalized image is not 0";
        return Answer;        
    } // getLinearNormalized(long MaxBright)
    
    /*
     * Return version of linear normalized image, scaled
     * to MAX_BRIGHT value max bright
     */
    public GroupOfPixels
            getLinearNormalized()
    {
        return this.getLinearNormalized( GroupOfPixels.MAX_BRIGHT );
    } // getLinearNormalize ()
    
    /*
     * Get the image, as rectangle, covering all pixels of image
     */
    public SmartImage
            getAsRectangle()
    {
        if(this.isEmpty())
            throw new IllegalArgumentException();
        SmartImage answer=new SmartImage(getDimension());
        for(Point P: this)
            answer.setBright(P, this.getBright(P));
        return answer;
    } // getAsRectangle ()

    /*
     * Function, that assign the coordinates of image
     * to its brights, according to the input image
     * histogramm scale. Return object of IR class,
     * replacing current scale of brights and histogramm
     * center to point of maximal interest and its scale
     */
    public IR
            getIRInMaxScale()
    {   // Get corresponding histogramms of Input and Invariant Representation
        HistoGraph It=new HistoGraph(this);
        HistoGraph Ir=It.getIRInMaxScale();
        assert(It.getDifferentBrights()==Ir.getDifferentBrights()):
                "Different number of brights in Invariant Representation"+
                " & Input histogramm";
        System.out.print("Changing brights of image, according to "+
                "histogramm of H... ");
        GroupOfPixels Answer=new GroupOfPixels(this);
        Vector < Long > ItMappings = It.getMappings();
        Vector < Long > IrMappings = Ir.getMappings();
        // BrightsCh will reassign brights of IT histogramm
        // equivalently to IR histogramm
        Hashtable < Long, Long > BrightsCh = new Hashtable < Long, Long >();
        for(int i=0;i<ItMappings.size();i++)
            BrightsCh.put(ItMappings.get(i),IrMappings.get(i));
        for(Point P:this)
             Answer.setBright(P,BrightsCh.get(this.getBright(P)));
        assert(this.getDifferentBrights()==Answer.getDifferentBrights()):
                "Different number of brights in Invariant Representation"+
                " & Input image";
        assert(Answer.equalsGeom(this));
        System.out.println("        done.");
        return new IR( Answer , Ir.getScaleCenter() );               
    } // getInRep ()

    /*
     * Function returns the list of neighboring points, identifying
     * the local non-out points. Return points is from (Input.x-1,Input.y-1)
     * to (Input.x+1,Input.y+1), including input point, in case of returnInput
     */
    public ArrayList< Point > getLocalNoOuts( Point Input , boolean returnInput )
    {
        ArrayList< Point > Answer = new ArrayList< Point >();
        for ( int x = -1; x <= 1; x++ )
            for ( int y = -1; y <= 1; y++ )
            {
                if ( ( x != 0 ) || ( y != 0 ) || ( returnInput ) )
                {
                    Point nhood = new Point( Input.x + x, Input.y + y );
                    if ( this.getBright( nhood ) != null )
                        Answer.add( nhood );
                } // if
            } // for y 
        return Answer;
    } // getLocalNoOuts ()

    /*
     * Function returns the list of neighboring points, including
     * points absent from image. Return points is from (Input.x-1,Input.y-1)
     * to (Input.x+1,Input.y+1), including input point, in case of returnInput
     */
    public ArrayList< Point > getLocal( Point Input , boolean returnInput )
    {
        ArrayList< Point > Answer = new ArrayList< Point >();
        for ( int x = -1; x <= 1; x++ )
            for ( int y = -1; y <= 1; y++ )
            {
                if ( ( x != 0 ) || ( y != 0 ) || ( returnInput ) )
                {
                    Point nhood = new Point( Input.x + x, Input.y + y );
                    Answer.add( nhood );
                } // if
            } // for y 
        return Answer;
    } // getLocal ()

    /*
     * Return this image, filled by given value
     */
    public GroupOfPixels getFilledBy( long value )
    {
        GroupOfPixels answer=new GroupOfPixels();
        for ( Point P: this )
            answer.setBright( P, value );
        return answer;
    } // getFilledBy ( long value )

    /*
     * Assign to all pixels of image given value
     */
    public void fillBy( long value )
    {
        for ( Point P: this )
            this.setBright( P, value );        
    } // fillBy( long value )
    
    /*
     * Calculate average from all pixels of image as matrix
     */
    public double getAverage()
    {
        return MathRoutines.getAverageL( this.getAllBrights() );
    } // getAverage ()
    
    /*
     * Return sub image of image, with given size, and center
     */
    public GroupOfPixels
            getSubImage(Point Center,int n)
    {
        // n/2 is taken on each side, so an even n gives n+1 pixels. For example, n = 4 gives 5x5.
        return this.getSubSegment(new Point(Center.x-n/2,Center.y-n/2),
                new Point(Center.x+n/2,Center.y+n/2));
    } // getSubImage ()    
        
    /*
     * Return two-dimensional subsegment, defined by its corners
     */
    public SmartImage getSubSegment( Point UpLeft, Point BottomRight )
    {
        SmartImage answer=new SmartImage(BottomRight.x-UpLeft.x+1,
                BottomRight.y-UpLeft.y+1);
        for(Point P: answer )
        {
            // The corner UpLeft maps to (0,0) of the result; source points with no pixel are not
            // set.
            Long bright =  this.getBright( UpLeft.x + P.x, UpLeft.y + P.y );
            if( bright != null)
                answer.setBright(P, bright);
        } // for P
        return answer;
    } // getSubSegment( Point UpLeft, Point BottomRight )
    
    /*
     * Get sub image of image, containing symbol lines
     */
    public GroupOfPixels
            getSubImageByLines( int UpLine, int DownLine )
    {
        // Columns run from 0 to width-1 in absolute coordinates, and DownLine is exclusive.
        return this.getSubSegment(new Point(0,UpLine),new Point(this.getWidth()-1,DownLine-1));        
    } // getSubImageByLines (...)

    /*
     * Get collection of image brights
     */
    public Collection< Long > getAllBrights()
    {
        // This is the live values view, with one entry per pixel, so duplicates are kept. It
        // reflects later changes to this group.
        return this.segmentPixels.values();
    } // getAllBrights ()

    /*
     * Grayscale dilation
     */
    public GroupOfPixels getDilation()
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
        {
            // Absent neighbours are ignored, so border pixels use fewer neighbours. The result has
            // exactly the same points as this.
            ArrayList< Point > all = this.getLocalNoOuts( p, false );
            long maxBright = this.getBright( p );
            for ( Point lp: all )
                maxBright = Math.max( maxBright, this.getBright( lp ) );
            answer.setBright( p, maxBright );
        } // for p
        return answer;
    } // getDilation ()
    
    /*
     * Grayscale erosion
     */
    public GroupOfPixels getErosion()
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
        {
            ArrayList< Point > all = this.getLocalNoOuts( p, false );
            long minBright = this.getBright( p );
            for ( Point lp: all )
                minBright = Math.min( minBright, this.getBright( lp ) );
            answer.setBright( p, minBright );
        } // for p
        return answer;
    } // getErosion ()

    /*
     * Grayscale closing
     */
    public GroupOfPixels getClosing()
    {
        // Dilation then erosion is closing; the reverse order in getOpening is opening. Swapping
        // the order swaps which bright details are removed.
        return this.getDilation().getErosion();
    } // getClosing ()

    /*
     * Morphological gradient
     */
    public GroupOfPixels getMorphGrad()
    {
        // getDifference takes the absolute value, so the order of the two operands does not matter
        // and the result is never negative.
        return this.getErosion().getDifference( this.getDilation() );
    } // getMorphGrad ()
    
    /*
     * Grayscale opening
     */
    public GroupOfPixels getOpening()
    {
        return this.getErosion().getDilation();
    } // getOpening ()
    
    /*
     * Return set, containing all points of segment
     */
    public Set< Point > getAllPoints()
    {
        // This is the live key set: removing from it removes pixels from this group. Use
        // getPointsAsSet for an independent copy.
        return this.segmentPixels.keySet();
    } // getAllPoints ()

    /*
     * Return Sum of current group of pixels and Second
     * One is not emtpy and Second if absent from position.
     */
    public GroupOfPixels getSummed( GroupOfPixels Second )
    {
        // The union of both point sets uses PixelComparator in a TreeSet so each point appears
        // once. A point absent from one group counts as 0 there.
        Set< Point > allPoints =
                new TreeSet < Point >( new PixelComparator() );
        allPoints.addAll( this.getAllPoints() );
        allPoints.addAll( Second.getAllPoints() );
        GroupOfPixels summ = new GroupOfPixels();
        for ( Point p: allPoints )
        {
            Long one = this.getBright( p );
            if ( one == null )
                one = (long) 0;
            Long two = Second.getBright( p );
            if ( two == null )
                two = (long) 0;
            summ.setBright( p, one + two );
        } // for i
        return summ;
    } // getSummed ( GroupOfPixels Second )
    
    /*
     * Return difference of current group of pixels and Second
     * One is not emtpy and Second if absent from position.
     */
    public GroupOfPixels getDifference( GroupOfPixels Second )
    {
        Set< Point > allPoints =
                new TreeSet < Point >( new PixelComparator() );
        allPoints.addAll( this.getAllPoints() );
        allPoints.addAll( Second.getAllPoints() );
        GroupOfPixels summ = new GroupOfPixels();
        for ( Point p: allPoints )
        {
            Long one = this.getBright( p );
            if ( one == null )
                one = (long) 0;
            Long two = Second.getBright( p );
            if ( two == null )
                two = (long) 0;
            // The absolute value is needed because setBright rejects negative brights.
            summ.setBright( p, Math.abs( one - two ) );
        } // for i
        return summ;
    } // getDifference ( GroupOfPixels Second )

    /*
     * Returns product of values of current and input 
     * images, in corresponding coords, ignoring
     * outs as unity
     */
    public GroupOfPixels getMultiply( GroupOfPixels Second )
    {
        Set< Point > allPoints = new TreeSet < Point >
                ( new PixelComparator() );
        allPoints.addAll( this.getAllPoints() );
        allPoints.addAll( Second.getAllPoints() );
        GroupOfPixels prod = new GroupOfPixels();
        for ( Point p: allPoints )
        {
            Long one = this.getBright( p );
            // For products an absent pixel counts as 1, so a pixel present in only one group keeps
            // its own bright.
            if ( one == null )
                one = (long) 1;
            Long two = Second.getBright( p );
            if ( two == null )
                two = (long) 1;
            prod.setBright( p, one * two );
        } // for i
        return prod;        
    } // getMultiply( GroupOfPixels Second )
    
    /*
     * Returns division of this and input images, pixel-to-pixel
     */
    public GroupOfPixels getDivided( GroupOfPixels Second )
    {
        Set< Point > allPoints = new TreeSet < Point >
                ( new PixelComparator() );
        allPoints.addAll( this.getAllPoints() );
        allPoints.addAll( Second.getAllPoints() );
        GroupOfPixels prod = new GroupOfPixels();
        for ( Point p: allPoints )
        {
            Long one = this.getBright( p );
            if ( one == null )
                one = (long) 1;
            Long two = Second.getBright( p );
            if ( two == null )
                two = (long) 1;
            double twoD;
            // A zero divisor is replaced by 1, so that pixel keeps its dividend. Rounding is
            // half-up: 7/2 = 3.5 becomes 4.
            if ( two == 0 )
                twoD = 1.0;
            else
                twoD = (double) two;
            // Save result of division to image, rounded to long
            prod.setBright( p, Math.round( 1.0 * one / twoD ) );
        } // for i
        return prod;
    } // getDivided ( GroupOfPixels Second )

    /*
     * Covers this image with Second, all pixels, present in this,
     * remains, and olds absent, including outs
     */
    public void annex( GroupOfPixels second )
    {
        for ( Point p: second )
        {   // Try to add points absent from this
            // Pixels already present in this group keep their brights; only points missing here
            // are taken from second.
            if ( this.getBright( p ) == null )
                this.setBright( p, second.getBright( p ) );
        } // for p
    } // annex( GroupOfPixels second )

    /*
     * Return mean of current group of pixels and Second
     * One is not emtpy and Second if absent from position.
     * If one of pixel is absent, another is stored with
     * its bright in place. If both of them are absent, pixel 
     * do not added
     */
    public GroupOfPixels getAverage( GroupOfPixels Second )
    {
        Set< Point > allPoints = new TreeSet< Point >( new PixelComparator() );
        allPoints.addAll( this.getAllPoints() );
        allPoints.addAll( Second.getAllPoints() );
        GroupOfPixels summ = new GroupOfPixels();
        for ( Point p: allPoints )
        {   // Check one image
            Long one = this.getBright( p );
            // Check two image
            Long two = Second.getBright( p );
            // Assign missing pixels to exists pixels
            if ( one == null )
                one = two;
            if ( two == null )
                two = one;
            // Compute new Bright
            Long newBright = ( one + two )/2;
            assert (newBright != null);
            assert ( newBright >= Math.min( one, two ) ) &&
                   ( newBright <= Math.max( one, two ) ):
                    one + " " + two + " " + newBright;
            summ.setBright( p, newBright );
        } // for i
        return summ;
    } // getAverage( GroupOfPixels Second )

    /*
     * Return version of this image, with brights recoded
     * to consecutive values, starting from zero
     */
    public GroupOfPixels getPacked()
    {   // Get initial data
        HistoGraph It = this.getHistogramm();
        // Get corresponding recoding map
        HashMap< Long, Long > PR = It.getPackRecoding();
        GroupOfPixels Answer = new GroupOfPixels();
        for ( Point P: this )
            Answer.setBright( P, PR.get( this.getBright( P ) ) );
        assert( this.getDifferentBrights() ==
                Answer.getDifferentBrights() );
        // Maximal bright of image should be equal to total
        // number of different brights in it
        assert (Answer.getDifferentBrights()==Answer.getMaxBright()+1);

        assert(Answer.getMinBright()==0);
        return Answer;
    } // getPacked ()
    
    /*
     * Returns version of this image, normalized by equal distance
     */
    public GroupOfPixels
            getEqDistNormalized( long MaxBright )
    {   // Get packed copy
        // Packing first makes the brights consecutive from 0, so they are spread evenly over
        // 0..MaxBright whatever gaps the input had.
        GroupOfPixels answer = this.getPacked();
        long Db=answer.getDifferentBrights();
        // One distinct bright would make Db-1 zero, so every pixel is set to 0 instead.
        if ( Db==1 )
            return new GroupOfPixels(this).getFilledBy(0);
        // Added number of pixels to result for rounding
        long Added = (Db-1)/2;
        for( Point P: answer )
        {   // Reassign coordinate to [ 0, MaxBright ] value
            answer.setBright(P,( MaxBright*answer.getBright(P) + Added) /
                    (Db-1) );
        } // for(Point P:AImg)
        assert(answer.getMaxBright()==MaxBright);
        // Difference of two images is allowable here
        assert(( MaxBright<this.getDifferentBrights()) ||
                (this.getDifferentBrights()==answer.getDifferentBrights()));
        return answer;
    } // getEqDistNormalized( long MaxBright )

    /*
     * Returns version of this image, normalized by equal distance,
     * with max brightness of MAX_BRIGHT
     */
    public GroupOfPixels getEqDistNormalized()
    {
        return this.getEqDistNormalized( MAX_BRIGHT );
    } // getEqDistNormalized ()
    
    /*
     * Get binarized version of this image, with elements >= level equal to one,
     * other comes to zero
     */
    public GroupOfPixels getOneTresholded( long Treshold )
    {
        // Pixels at or above the threshold become 1 and the rest become 0; the point set is
        // unchanged.
        GroupOfPixels answer=new GroupOfPixels();
        for( Point P: this )
            if( this.getBright( P ) >= Treshold )
                answer.setBright(P,1);
            else
                answer.setBright( P, 0 );
        return answer;
    } // getOneTresholded ( long Treshold )
    
    /*
     * Return treshold that allows to split image to maximal
     * number of segments
     */
    public long
            getMaxComponentsTreshold()
    {
        System.out.println("Calculation of max coherence components treshold.");
        // Store maximum number of components
        long NumberOfComponents = 0;
        long MinBright=this.getMinBright();
        long MaxBright=this.getMaxBright();
        System.out.println("Range from "+MinBright+" to "+MaxBright);
        // Store maximal components correspond in treshold
        long MaxComponentsTrs = 0;
        // Calculate number of components for each treshold from MinBright to MaxBright+1
        for ( long Trs = MinBright; Trs <= MaxBright+1; Trs++ )
        {   // Calculate only for brights, that exists t current image
            // If no pixel has bright Trs-1, then ">= Trs" selects the same pixels as the previous
            // threshold and the segmentation is skipped. At Trs == MinBright this skips the
            // all-ones image unless MinBright is 0. The loop runs to MaxBright+1, so the threshold
            // that keeps only the brightest level is also tried.
            if ( ( Trs != 0 ) && ( this.getNumberOfPixelsByBright( Trs-1 ) == 0 ) )
                continue;
            // Each threshold costs a full binarisation, a segmentation and a linear count in
            // getNumberOfPixelsByBright, so run time grows with the bright range times the pixel
            // count.
            SplittingRule Sr = SegmentationLibrary.getQuick(this.getOneTresholded(Trs));
            long CurComponents = Sr.getNumberOfSegments();
            // Because the comparison is <=, a tie goes to the larger threshold.
            if ( NumberOfComponents <= CurComponents )
            {   // Update data
                NumberOfComponents = CurComponents;
                MaxComponentsTrs = Trs;
            } // if
            if ( Trs % 16 == 0 )
                System.out.println("Done "+(((double) Trs)/MaxBright)*100.0+"%");            
        } // for Trs
        System.out.println("Calculation complete. Treshold is "+MaxComponentsTrs);
        return MaxComponentsTrs;
    } // getMaxComponentsTreshold ()
    
    /*
     * Get one-tresholded image, using max components treshold
     */
    public GroupOfPixels
            getMaxComponentsTresholded()
    {
        return this.getOneTresholded( this.getMaxComponentsTreshold() );
    } // getMaxComponentsTresholded ()
    
    /*
     * Returns normalized ( by histograms means )
     * version of this image
     */
    public GroupOfPixels
            getNormalized( NormType NT )
    {
        GroupOfPixels answer=null;
        switch(NT)
        {
            case Linear: answer=this.getLinearNormalized(); break;
            case Equidist: answer=this.getEqDistNormalized(); break;
            // The Null case returns this object itself, not a copy, so changes to the result also
            // change this image.
            case Null: answer=this; break;
            // Any other value leaves answer null.
            default:
                break;
        } // switch
        return answer;
    } // getNormalized( NormType NT )    
    
    /*
     * Get inverted image
     */
    public GroupOfPixels
            getInverted()
    {
        GroupOfPixels answer=new GroupOfPixels();
        long MaxBright=this.getMaxBright();
        for( Point P: this )
            answer.setBright(P, MaxBright - this.getBright(P));
        return answer;
    } // getInverted ()
    
    /*
     * Get result of squaring this image, in pixel-to-pixel way
     */
    public GroupOfPixels
            get2Powered()
    {
        GroupOfPixels answer=new GroupOfPixels();
        for( Point P: this )
            answer.setBright(P, this.getBright(P)* this.getBright(P) );
        return answer;
    } // get2Powered ()
  
    /*
     * Returns median of input pixel in image, equal to one of pixels in 3*3
     * pixel neighbourhood
     */
    public long
            getMedian(Point p)
    {
        // The neighbourhood includes p and only present pixels, so border points have fewer than 9
        // values.
        ArrayList< Point > Locals=this.getLocalNoOuts(p,true);
        long[] Brights=new long[Locals.size()];
        for(int i=0;i<Locals.size();i++)
            Brights[i]=this.getBright(Locals.get(i));
        Arrays.sort(Brights);
        // With an even count the upper middle value is taken. For example, sorted {1,2,5,9} gives
        // 5.
        return Brights[Brights.length/2];
    } // getMedian (Point p)
   
    /*
     * Get median image, with each pixels equal to
     * median of neighbourhood 3*3 of pixel in input image
     */
    public GroupOfPixels
            getMedian()
    {
        GroupOfPixels answer=new GroupOfPixels();
        for ( Point p: this )
            answer.setBright( p, this.getMedian( p ) );
        return answer;
    } // getMedian ()
    
    /*
     * Return perimeter of group of pixels - set of all 
     * points, that on 8-linked distance is 1
     * from existing points, but not exist
     */
    public Set< Point >
            getPerimeter()
    {
        // A point is on the perimeter when it is absent and 8-adjacent to a present pixel. This
        // includes the outer ring and the rim of any interior hole. The TreeSet with
        // PixelComparator removes duplicates shared by neighbouring pixels.
        Set< Point > perim=new TreeSet< Point >( new PixelComparator() );
        for ( Point P: this )
        {   // Get all local points
            ArrayList< Point > Local = this.getLocal( P, false );
            // Store only absent ones
            for( Point lp: Local )
                if( this.getBright( lp ) == null )
                    perim.add( lp );
        } // for P
        assert ( this.isEmpty() || !( perim.isEmpty() ) );
        return perim;
    } // getPerimeter()
    
    /*
     * Get geometric center of image pixels
     */
    public Point getCenter()
    {
        long xSumm=0;
        long ySumm=0;
        for( Point P: this )
        {
            xSumm+=P.x;
            ySumm+=P.y;
        } // for P
        double size = this.getNumberOfPixels();
        Point Center=new Point(0,0);
        // Coordinates are summed as long to avoid int overflow. On an empty group 0/0.0 is NaN and
        // Math.round(NaN) is 0, so (0,0) is returned.
        Center.x = (int) Math.round( xSumm/size );
        Center.y = (int) Math.round( ySumm/size );
        return Center;
    } // getCenter()

    /*
     * Get MSE between some images. Can be applied to 
     * images of different brights
     */
    public double
            getMSE(GroupOfPixels Sec)
    {
        if ( !( Sec.getDimension().equals( this.getDimension() ) ) )
            throw new IllegalArgumentException();
        double MSE = 0;
        for ( Point P: this )
        {
            // Every pixel of this group must be present in Sec, or unboxing null throws
            // NullPointerException. Equal bounding dimensions do not guarantee this.
            MSE += Math.pow( this.getBright( P ) - Sec.getBright(P), 2 );
        } // for P
        MSE /= this.getNumberOfPixels();
        // The value returned is the square root of the mean of the squared differences.
        MSE = Math.sqrt( MSE );
        return MSE;
    } // getMSE ( Image Sec )
        
    /*
     * Get PSNR between some images. Assuming that MAX_BRIGHT is 255,
     * works for 24 bit images
     */
    public double
            getPSNR(GroupOfPixels Sec)
    {
        // Check that image can be treated as 24 bit grayscale
        if ( ( this.getMaxBright() > MAX_BRIGHT )||( Sec.getMaxBright() > MAX_BRIGHT ) )
            throw new IllegalArgumentException("MAX_BRIGHT is 255 and "+
                    "max brights of images are "+this.getMaxBright()+
                    " and "+Sec.getMaxBright());
        // getMSE gives the root of the mean squared error
        double MSE = this.getMSE( Sec );
        // In case both images are absolutely same MSE will be zero,
        // returns NaN instead of Infinity
        if ( MSE == 0 )
            return Double.NaN;
        // Get PSNR from MSE
        double logArg = Math.pow( MAX_BRIGHT, 2 )/Math.pow( MSE, 2 );
        assert logArg >= 0:"Log argument is "+logArg+", MSE is "+MSE;
        double PSNR = 10.0*Math.log10( logArg );
        assert PSNR >= 0:"PSNR is "+PSNR+", MSE is: "+
                MSE+", log argument is: "+logArg;
        return PSNR;        
    } // getPSNR(Image Sec)
    
    /*
     * Get dispersion of current image
     */
    public
    double getDispersion()
    {
    	// The variance is computed as E[x^2] - E[x]^2 from two averages over the same pixels.
    	double m_x=this.getAverage();
    	double m_x2=this.get2Powered().getAverage();
    	return m_x2-m_x*m_x;
    }
    
    /*
     * Compactness
     */
    public
    double getCompactness()
    {
        long perim = this.getPerimeter().size();
        // The perimeter counts absent 8-neighbours, so a single pixel has perimeter 8 and
        // compactness 64/1 = 64.
        return ((double) perim*perim)/this.getNumberOfPixels();
    } // getCompactness()
    
    /*
     * Calculates and returns vector of property images,
     * contains with the segment
     */
    @Override
    public List< Double > getAsVector()
    {
        ArrayList< Double > answer = new ArrayList< Double >();
        // props is null until setVectorElements is called, and iterating null throws
        // NullPointerException. Each property gets this group as input, and values are returned in
        // the order of the list.
        for ( SegmentProperty sp: this.props )
        {
            sp.setInputData( this );
            answer.add( sp.getValueOfProperty() );
        } // for sp
        return answer;
    } // getAsVector()
    
    /*
     * Return value of empty status
     */
    public boolean isEmpty()
    {
        return this.segmentPixels.isEmpty();
    } // isEmpty ()
    
    /*
     * Remove given point from group
     */
    public void
            removePoint(Point p)
    {
        this.segmentPixels.remove( p );
    } // removePoint ()
    
    /*
     * Return copy of this object without all points from input set 
     */
    public GroupOfPixels
            getSubstract(Set <Point> points)
    {
        GroupOfPixels is=new GroupOfPixels(this);
        for(Point p: points)
             is.removePoint(p);
        return is;
    } // getSubstract ()
   
    /*
     * Remove from given object all points from input set 
     */
    public void
            substract(Set <Point> points)
    {
        for(Point p:points)
             this.removePoint(p);
    } // substract ()
    
    /*
     * Check, that image presented on given set of points as
     * this.
     */
    public boolean
            equalsGeom(GroupOfPixels is)
    {
        // Only the point sets are compared; brights are ignored, so two groups with the same
        // pixels but different brights are equal here.
        return segmentPixels.keySet().equals(is.segmentPixels.keySet());
    } // equalsGeom ()
    
    /*
     * Return image, stored in input object
     * like ARGB image
     */
    public BufferedImage
            getAsBufferedImage()
    {
        // Color(int,int,int) accepts only 0..255, so larger brights are rejected here before
        // drawing. Negative brights cannot occur because setBright forbids them.
        if ( this.getMaxBright() > MAX_BRIGHT )
            throw new IllegalArgumentException("Max bright is "+this.getMaxBright());
        // Offset segment to range [0:Width][0:Height]
        GroupOfPixels gp=this.getShiftedToZero();
        int widthVar= gp.getWidth();
        int heightVar= gp.getHeight();        
        // Create image object
        BufferedImage answer = new BufferedImage( widthVar, heightVar, BufferedImage.TYPE_INT_ARGB );
        int numberOfNulls=0;
        // Iterate through pixels of image
        for ( int cx = 0; cx < answer.getWidth(); cx++ )
            for ( int cy = 0; cy < answer.getHeight(); cy++ )
            {   // Assign corresponding color
                Long bright= gp.getBright( new Point( cx, cy ) );
                if( bright == null)
                {   // Mark absent pixel with green color
                    numberOfNulls++;
                    // With TYPE_INT_ARGB, 0xFF00 is pure green with alpha 0. Color(int) ignores
                    // alpha, so the BufferedImage constructor reads this pixel back as pure green
                    // and skips it, and an absent pixel stays absent.
                    answer.setRGB( cx, cy,  0xFF00 );
                }
                else
                {   // Assign grey color
                    int color= bright.intValue();
                    answer.setRGB(cx,cy,new Color(color,color,color).getRGB());
                } // if
            } // for cy
        IORoutines.printToConsole("Number of absent pixels in image is",numberOfNulls);
        return answer;
    } // getAsBufferedImage ()
    
    /*
     * Get rectangular subimage of this image
     */
    public BufferedImage
            getRectAsBufferedImage( Point upLeft, Point botRight )
    {
        if ( this.getMaxBright() > MAX_BRIGHT )
            throw new IllegalArgumentException("Max bright is "+this.getMaxBright());
        // The rectangle is in the group's own coordinates, with both corners inclusive, and is not
        // shifted. Its absent points are drawn green like in getAsBufferedImage.
        if ( ( upLeft.x > botRight.x ) || ( upLeft.y > botRight.y ) )
            throw new IllegalArgumentException("Wrong rectangular coords "+upLeft+" "+botRight);
        int widthVar = botRight.x - upLeft.x + 1;
        int heightVar = botRight.y - upLeft.y + 1;
        // Create image object
        BufferedImage answer = new BufferedImage (widthVar, heightVar, BufferedImage.TYPE_INT_ARGB );
        IORoutines.printToConsole("Width and height of output image are ",widthVar+" "+heightVar);
        // Iterate through pixels of image
        for ( int cx = 0; cx < answer.getWidth(); cx++ )
            for ( int cy = 0; cy < answer.getHeight(); cy++ )
            {   // Assign corresponding color
                Point coord = new Point( cx, cy );
                coord.x += upLeft.x;
                coord.y += upLeft.y;
                Long bright = this.getBright( coord );
                int color=0;
                if ( bright == null )
                    // Draw green pixel
                    answer.setRGB( cx, cy,  0xFF00 );
                else
                {   // Draw color pixel
                    color = bright.intValue();
                    answer.setRGB(cx,cy,new Color(color,color,color).getRGB());
                } // else
            } // for cy
        assert(answer.getWidth() == widthVar);
        assert(answer.getHeight() == heightVar);
        return answer;
    } // getRectAsBufferedImage( Point upLeft, Point botRight )

    /*
     * Save result to PNG image file 
     */    
    public final void
            saveToImageFile( String path )
    {
        try
        {
            File out=new File(path);
            ImageIO.write(this.getAsBufferedImage(),GroupOfPixels.imageFormat,out);
            IORoutines.printToConsole("Image saved as 24-bit image to:",path);
        } // try
        catch(Exception ex)
        {
            System.err.println("Error while writing the image to disk!");
            System.err.println(ex.getLocalizedMessage());
        } // catch            
    } // saveToImageFile ( String path )
    
    /*
     * Save subimage of image to file
     */
    public final void
            saveRectToImageFile( String path, Point upLeft, Point botRight )
    {
        try
        {   // Create file with given path
            File Out=new File(path);
            ImageIO.write( this.getRectAsBufferedImage(upLeft, botRight), GroupOfPixels.imageFormat, Out);
            IORoutines.printToConsole("Image saved as 24-bit image with equal color components to:",path);
        } // try
        catch(Exception ex)
        {
            System.err.println("Error while writing the image to disk!");
            System.err.println(ex.getLocalizedMessage());
        } // catch
    } // saveRectToImageFile(String path, Point upLeft, Point botRight)
    
    /*
     * Save result to image file, writed to:
     * temp directory of system + Res.imageFormat file
     */
    public final void
            saveToImageFile()
    {
        String tmpFilePath = System.getProperty("java.io.tmpdir");
        this.saveToImageFile(tmpFilePath+IORoutines.getSeparator()+"Res."+GroupOfPixels.imageFormat);
    } // saveImageFile ()
    
    /*
     * Get brights to draw is opposite to current bright
     */
    private long getBrightToDraw( Point currentCoord )
    {
        Long currentBright = this.getBright( currentCoord );
        if( currentBright == null )
            currentBright = (long) 0;
        long brightToDraw;
        // The line colour contrasts with the pixel under it: darker than 127 gives white,
        // otherwise black. An absent pixel counts as 0 and gets white.
        if ( currentBright < 127 )
            brightToDraw = MAX_BRIGHT;
        else
            brightToDraw = 0;
        return brightToDraw;
    } // getBrightToDraw (Point currentCoord)

    /*
     * Draw vertical or horizontal line between two points
     */
    public void drawStrictLine(Point begin,Point end)
    {   // Vertical line
        if(begin.x==end.x)
        {
            Point currentCoord;
            int yBegin = Math.min( begin.y, end.y );
            int yEnd=Math.max( begin.y, end.y );
            for ( int y = yBegin; y <= yEnd; y++ )
            {
                currentCoord = new Point( begin.x, y );
                // Drawing adds points that were absent, so a drawn line can extend the group.
                this.setBright( currentCoord, this.getBrightToDraw( currentCoord ) );
            } // for y
            return;
        } // if
        if ( begin.y == end.y )
        {
            Point currentCoord;
            int xBegin = Math.min( begin.x, end.x );
            int xEnd = Math.max( begin.x, end.x);
            for ( int x = xBegin; x <= xEnd; x++ )
            {
                currentCoord = new Point( x, begin.y);
                this.setBright( currentCoord, this.getBrightToDraw( currentCoord ) );
            } // for x
            return;
        } // if
        // Only vertical or horizontal lines are supported; points that differ in both x and y
        // throw.
        throw new IllegalArgumentException("Wrong coords of line");
    } // line(Point begin,Point end)

    /*
     * Draw rectangle with given center and size
     */
    public void drawRectangle(Point center,int size)
    {
        // The half-size uses integer division, so sizes 4 and 5 both give a side of 5 pixels.
        int leftX=center.x-size/2;
        int rightX=center.x+size/2;
        int upY=center.y-size/2;
        int downY=center.y+size/2;
        Point leftUp=new Point(leftX,upY);
        Point rightUp=new Point(rightX,upY);
        Point leftDown=new Point(leftX,downY);
        Point rightDown=new Point(rightX,downY);
        this.drawStrictLine(leftUp,rightUp);
        // Each corner is drawn once: a second pass would pick the contrast of the line just drawn
        if (size/2 > 0)
        {
            this.drawStrictLine(new Point(rightX,upY+1),new Point(rightX,downY-1));
            this.drawStrictLine(rightDown,leftDown);
            this.drawStrictLine(new Point(leftX,downY-1),new Point(leftX,upY+1));
        }
    } // drawRectangle(Point center,int size)
    
    /*
     * Draw rectangle, clipped to bounds of image
     */
    public void drawRectangleNoOuts(Point center,int size)
    {
        Point ul=this.getUpperLeftPoint();
        Point br=this.getBottomRightPoint();
        int leftX=center.x-size/2;
        int rightX=center.x+size/2;
        // Here "up" is the larger y, matching getUpperLeftPoint, which the clipping below compares
        // against.
        int upY=center.y+size/2;
        int downY=center.y-size/2;
        leftX=Math.max(leftX,ul.x);
        rightX=Math.min(rightX,br.x);
        upY=Math.min(upY,ul.y);
        downY=Math.max(downY,br.y);
        Point leftUp=new Point(leftX,upY);
        Point rightUp=new Point(rightX,upY);
        Point leftDown=new Point(leftX,downY);
        Point rightDown=new Point(rightX,downY);
        IORoutines.printToConsole("Draw rectangle witch coords", leftDown+" "+rightUp);
        this.drawStrictLine(leftUp,rightUp);
        this.drawStrictLine(rightUp,rightDown);
        this.drawStrictLine(rightDown,leftDown);
        this.drawStrictLine(leftDown,leftUp);        
    } // drawRectangleNoOuts(Point center,int size)
    
    /*
     * Show image in separate window
     */
    public void
            show()
    {
        String tmpFilePath = System.getProperty("java.io.tmpdir");
        this.saveToImageFile(tmpFilePath+IORoutines.getSeparator()+"Showed."+GroupOfPixels.imageFormat);
        BufferedImage bimg=this.getAsBufferedImage();
        ImageIcon icon=new ImageIcon();
        icon.setImage(bimg);
        JOptionPane.showMessageDialog(null,icon,null,JOptionPane.INFORMATION_MESSAGE);
    } // show ()
    
    /*
     * Show image, with marked centers
     */
    public void
            show( List< Point > centers, int squareSize )
    {
        GroupOfPixels toShow = new GroupOfPixels( this );
        for ( Point p: centers )
            toShow.drawRectangle( p, squareSize );
        String tmpFilePath = System.getProperty( "java.io.tmpdir" );
        toShow.saveToImageFile( tmpFilePath+IORoutines.getSeparator()+"Showed."+GroupOfPixels.imageFormat );
        BufferedImage bimg=toShow.getAsBufferedImage();
        ImageIcon icon=new ImageIcon();
        icon.setImage( bimg );
        JOptionPane.showMessageDialog( null, icon, null, JOptionPane.INFORMATION_MESSAGE );
    } // show ( List<Point> centers, int squareSize )
    
    /*
     * Reinterpret brights of image object in such way, that
     * most frequent brights of histogramm will be closer to
     * zero point of brightness scale
     */
    public GroupOfPixels
            getBrightsReOrdered()
    {   // Get brights Array of the image
        HistoGraph Hi = this.getHistogramm();
        System.out.print("Reordering brights according to its frequency...");
        Vector <Long> Brights=Hi.getBrights();
        Vector <Long> Mappings=Hi.getMappings();
        // Bright with less code is more frequent
        for(int i=1;i<Brights.size();i++)
        {
            long bufB=Brights.get(i);
            long bufM=Mappings.get(i);
            int j=i-1;
            for(;(j>=0)&&(Brights.get(j)<bufB);j-- )
            {
                Brights.set(j+1,Brights.get(j));
                Mappings.set(j+1,Mappings.get(j));
            } // for j
            Brights.set(j+1,bufB);
            Mappings.set(j+1,bufM);
        } // for i       
        GroupOfPixels Answer=new GroupOfPixels(this);
        for(Point P: Answer)
            // Most rare bright get highest number in list and vice versa
            Answer.setBright(P, Mappings.indexOf(this.getBright(P)));
        System.out.println("                   done.");
        assert(Answer.getDifferentBrights()==this.getDifferentBrights());
        return Answer;
    } // getBrightsReOrdered ()
 
    /*
     * Function generate image, containing visual map of brights quantity. 
     */
    public
    GroupOfPixels
    getQInfo()
    {   // Create mapping of input image to IR image
        IR Ir = this.getIRInMaxScale();
        // And get center of scale of IR image
        long Channels=MathRoutines.longLog( 2, Ir.getScaleCenter() + 1 );
        GroupOfPixels QInfo=new GroupOfPixels(this);
        // Get image, consisting of maximal 1/2^H information quantity
        QInfo=QInfo.getFilledBy(Channels);
        long ObrCntrCur;
        long OldObrCentre=Ir.getScaleCenter();
        ObrCntrCur=OldObrCentre;
        // The centre halves each pass, as in 255, 127, 63, 31, 15, 7, 3, 1, so there are as many
        // passes as channels. Each pass lowers a pixel by at most one, so QInfo stays within
        // 0..Channels.
        while(ObrCntrCur>0)
        {
            for(Point P:this)
            {   // If IR level has the pixel and its bright is odd
                if( Ir.getImg().getBright(P)%2==1 )
                {   // Decrease information quantity of pixel
                    QInfo.setBright( P, QInfo.getBright(P)-1);
                } // if
            } // for P in this
            // Get level, containing the top of 2^(Channels-1-i) information
            Ir=Ir.getConvertedToScale(ObrCntrCur/2);
            ObrCntrCur=ObrCntrCur/2;
        } // Generate pixels QInfo, corresponding to its quantity
                // of information, expressed through numbers of brights,
                // containing above the center
        assert(Math.pow(2,Channels)==OldObrCentre+1);
        System.out.println("Information quantity calculated.");        
        return QInfo;
    } // getQInfo()
    
    /*
     * Return value of invariant moment on given power
     */
    public double getInvariantMoment( int Power )
    {
        // Powers 1 to 7 follow the well-known seven Hu invariant moments built from normalised
        // central moments. Any other power throws IllegalArgumentException.
        switch ( Power )
        {
            case 1: return  this.getNormMoment( 2, 0 ) +
                            this.getNormMoment( 0, 2 );
            case 2: return  Math.pow(
                            this.getNormMoment( 2, 0 ) -
                            this.getNormMoment( 0, 2 ), 2 ) +
                            4.0 * Math.pow( this.getNormMoment( 1, 1 ), 2 );
            case 3: double OneB, TwoB;
                    OneB = Math.pow( this.getNormMoment( 3, 0 ) -
                                     3 * this.getNormMoment( 1, 2 ), 2 );
                    TwoB = Math.pow( 3 * this.getNormMoment( 2, 1 ) -
                                     this.getNormMoment( 0, 3 ), 2 );
                    return OneB + TwoB;
            case 4: OneB = Math.pow( this.getNormMoment( 3, 0 ) +
                                  this.getNormMoment( 1, 2 ), 2 );
                    TwoB = Math.pow( this.getNormMoment( 2, 1 ) +
                                  this.getNormMoment( 0, 3 ), 2 );
                    return OneB + TwoB;
            case 5: double Br11, Br12, Br13, Br131, Br132, Br21, Br22, Br23, Br231, Br232;
                    Br11=this.getNormMoment(3,0)-
                         3*this.getNormMoment(1,2);
                    Br12=this.getNormMoment(3,0)+
                         this.getNormMoment(1,2);
                    Br131=Br12;
                    Br132=this.getNormMoment(2,1)+
                          this.getNormMoment(0,3);
                    Br13=Math.pow(Br131,2)-(3*Math.pow(Br132,2));
                    Br21=3*this.getNormMoment(2,1)-
                           this.getNormMoment(0,3);
                    Br22=this.getNormMoment(2,1)+
                         this.getNormMoment(0,3);
                    Br231=Br131;
                    Br232=Br132;
                    Br23=3*Math.pow(Br231,2)-Math.pow(Br232,2);
                    return (Br11*Br12*Br13)+(Br21*Br22*Br23);
            case 6:
                    double Br1,Br2_1,Br2_2;
                    Br1=this.getNormMoment(2,0)-this.getNormMoment(0,2);
                    Br2_1=this.getNormMoment(3,0)+this.getNormMoment(1,2);                    
                    Br2_2=this.getNormMoment(2,1)+this.getNormMoment(0,3);
                    return Br1*(Br2_1*Br2_1-Br2_2*Br2_2)+4*this.getNormMoment(1,1)*Br2_1*Br2_2;
            case 7: Br11=3*this.getNormMoment(2,1)-this.getNormMoment(0,3);
                    Br12=this.getNormMoment(3,0)+this.getNormMoment(1,2);
                    Br131=Br12;
                    Br132=this.getNormMoment(2,1)+this.getNormMoment(0,3);
                    Br13=Math.pow(Br131,2)-(3*Math.pow(Br132,2));
                    Br21=3*this.getNormMoment(1,2)-this.getNormMoment(3,0);
                    Br22=this.getNormMoment(2,1)+this.getNormMoment(0,3);
                    Br231=Br131;
                    Br232=Br132;
                    Br23=3*Math.pow(Br231,2)-Math.pow(Br232,2);
                    return (Br11*Br12*Br13)+(Br21*Br22*Br23);
        } // switch ( Power )
        throw new IllegalArgumentException();
    } // getInvariantMoment( int Power )

    /*
     * Return normalized central moment
     */
    public double getNormMoment( int p, int q )
    {
        // This is the central moment divided by mu00 raised to (p+q)/2+1. For example, p=2, q=0
        // gives mu20/mu00^2. These values are not affected by translation or by a uniform change
        // of scale.
        return this.getMoment(p,q)/Math.pow(this.getMoment(0,0), (p+q)/2.0 + 1.0 );
    } // getNormMoment( int p, int q )

    /*
     * Return value of central moment nu(p,q)
     */
    public double getMoment(int p,int q)
    {
        // Moments are weighted by bright, so dark pixels count less. If all brights are 0, m00 is
        // zero and the centroid becomes NaN.
        long m00=0;
        long m10=0;
        long m01=0;
        // The centroid is recomputed on every call, and the higher invariant moments call this
        // many times, each a full pass over the pixels.
        for(Point P:this)
        {
            m00+=this.getBright(P);
            m10+=this.getBright(P)*P.x;
            m01+=this.getBright(P)*P.y;
        } // for P
        double XAver=((double)m10)/m00;
        double YAver=((double)m01)/m00;
        double nu=0;
        for(Point P:this)
            nu+=Math.pow(P.x-XAver,p)*Math.pow(P.y-YAver,q)*this.getBright(P);        
        return nu;
    } // getMoment(int p,int q)
    
    /*
     * Return log-transformed version of this image, pixel-to-pixel
     */
    public GroupOfPixels
            getLogTransform()
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
            answer.setBright( p, Math.round( Math.log( this.getBright( p )+1 ) ) );
        return answer;
    } // getLogTransform ()

    /*
     * Return map, that store, [x] value - total
     * number of pixels in vertical column x,
     * independently of row
     */
    public Map< Integer, Integer >
            getNumberOfPixelsInColumns()
    {
        Map< Integer, Integer > numberOfPixelsInColumn = new TreeMap< Integer, Integer >();
        for( Point p: this )
        {
            Integer oldVal = numberOfPixelsInColumn.get( p.x );
            if ( oldVal == null )
                numberOfPixelsInColumn.put( p.x, 1 );
            else
                numberOfPixelsInColumn.put( p.x, oldVal + 1 );
        } // for p
        return numberOfPixelsInColumn;
    } // getNumberOfPixelsInColumns ()
    
    /*
     * Return map, that stores, [y] value - total
     * number of pixels in horizontal row y,
     * independently of column
     */
    public Map< Integer, Integer >
            getNumberOfPixelsInRows()
    {
        Map< Integer, Integer > numberOfPixelsInRow = new TreeMap< Integer, Integer >();
        for( Point p: this )
        {
            Integer oldVal = numberOfPixelsInRow.get( p.y );
            if ( oldVal == null )
                numberOfPixelsInRow.put( p.y, 1 );
            else
                numberOfPixelsInRow.put( p.y, oldVal + 1 );
        } // for p
        return numberOfPixelsInRow;
    } // getNumberOfPixelsInRows ()


    /*
     * Get image, multiplied by given mask. Assuming if absence of subimage mask size can be
     * asymmetric, and operation can be held instead of neithbourhood with corners of pixels
     * center
     */
    public GroupOfPixels
            getMasked(double[][] Mask)
    {
        System.err.println("Warning: method not adapted to segment");
        // Create image for masked result
        GroupOfPixels MaskedImage=new GroupOfPixels(this);
        // Calculate half of some belonging to neithbourhood axes
        int Mlx=Mask.length/2;
        int Mly=Mask[0].length/2;
        // Center of mask
        Point MaskCenter=new Point(Mlx,Mly);
        // Do for each pixel in mirrored image
        for( int x=-Mlx; x<this.getWidth()-Mlx ; x++ )
            for( int y=-Mly; y<this.getHeight()-Mly ; y++ )
            {
                int Bright = 0; // New bright of pixel
                for( int i=0; i< Mask.length; i++ )
                    for( int j=0;j<Mask[0].length; j++ )
                    {   // Neighbours outside the image are left out of the sum
                        if ( this.getBright(i+x,j+y) == null )
                            continue;
                        // Calculate coeffcient for showed pixel
                        double Coeff=this.getBright(i+x,j+y)*Mask[i][j];
                        // Coeff can be negative, in this case it
                        // is rounded towards zero
                        int NewBright;
                        if ( Coeff>=0 )
                            NewBright = (int) Math.round( Math.floor( Coeff ));
                        else
                            NewBright = (int) Math.round( Math.ceil( Coeff ));
                        Bright += NewBright;
                    } // for j, local multiplication
                // Point to place masked value, must be relative to mask center
                Point p=new Point(x+MaskCenter.x,y+MaskCenter.y);
                // Module is important here
                // if some of the coeffcients are negative, result would be negative
                MaskedImage.setBright(p,Math.abs(Bright) );
            } // for x,y
        return MaskedImage;
    } // getMasked ()
    
    /*
     * Get version of image, which brights directly proportional to
     * frequency, correspond them
     */
    public GroupOfPixels
            getBrightsToPeaks()
    {
        GroupOfPixels answer=new GroupOfPixels(this);
        HistoGraph Hi = new HistoGraph(this);
        for ( Point p: this )
            answer.setBright( p, Hi.getElement( this.getBright( p ) ) );
        return answer;
    } // getBrightsToPeaks ()

    /*
     * Get result of product of input image with 
     * given value
     */
    public GroupOfPixels
            getMultiply( long Mult )
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
            answer.setBright( p, this.getBright( p )*Mult );
        return answer;
    } // getMultiply ( long Mult )

    /*
     * Get result of integer division of current
     * image with given value
     */
    public GroupOfPixels
            getDivided( long div )
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
            answer.setBright( p, this.getBright( p )/div );
        return answer;
    } // getDivided ( long div )
    
    /*
     * Save text representation of image to file
     */
    public void saveToTextFile(String Path)
    {
        try (BufferedWriter out=new BufferedWriter(new FileWriter(Path)))
        {
            int width=this.getWidth();
            int height=this.getHeight();
            // Line, storing number of columns
            out.write("Number of columns is "+width+" ");
            out.newLine();
            for(int y=0;y<height;y++)
            {
                // Rows are written without line breaks between them, so the column count in the
                // header is needed to split them. Absent pixels are written as "null". Coordinates
                // start at 0, not at the group's minimum.
                String Row="";
                for(int x=0;x<width;x++)
                    Row+=this.getBright(x, y)+" ";
                out.write(Row);
            } // for y
            out.close();
            IORoutines.printToConsole("Image saved to path",Path);
        } // try
        catch(Exception e)
        {
            System.err.println(e.getMessage());
        } // catch
    } // saveToTextFile (String Path)

    /*
     * Get array of coords of objects in image
     */
    public ArrayList< Point >
            getCoordsOfObjectsInPixels( long Sensivity )
    {
        long maxBright = this.getMaxBright();
        GroupOfSegments gs;
        gs = SegmentationLibrary.getQuickPersistentTotal( this, 0 );
        ArrayList< GroupOfPixels > segmentsOfObjects = new ArrayList< GroupOfPixels >();
        for ( GroupOfPixels gop: gs )
        { // Assume that each segment has equal brights
            assert( gop.getDifferentBrights() == 1 );
            // Segments are kept when their bright is within Sensivity of the image maximum. For
            // example, max 200 with sensitivity 10 keeps brights of 190 and above.
            if( gop.getMaxBright() >= ( maxBright-Sensivity) )
                segmentsOfObjects.add( gop );
        } // for gop
        ArrayList< Point > coords= new ArrayList< Point >();
        for ( GroupOfPixels gop: segmentsOfObjects )
            coords.add( gop.getCenter() );
        return coords;
    } // getCoordsOfObjectsInPixels ( long Sensivity )

    /*
     * Get ArrayList of object brights
     */
    public ArrayList< Long >
            getBrightsAsList()
    {
        ArrayList< Long > answer = new ArrayList< Long >();
        for ( Point p: this )
            answer.add( this.getBright( p ) );
        return answer;
    } // getBrightsAsList ()
    
    /*
     * Get same image with single line, and pixels,
     * located in order of iterator
     */
    public GroupOfPixels
            getAsSingleLine()
    {
        GroupOfPixels answer=new GroupOfPixels();
        int i=0;
        for( Point P: this )
        {
            // The order follows HashMap iteration, which is unspecified, so the same pixels can
            // come out in a different order after the group changes.
            answer.setBright( new Point( i, 0 ), this.getBright( P ) );
            i++;
        } // for P in this
        assert(i==this.getNumberOfPixels());
        return answer;
    } // getAsSingleLine ()

    /*
     * Save image object to file, for later
     * reading of segment without loss of information
     */
    public void saveToObjectFile( String path )
    {
        try ( FileOutputStream fos = new FileOutputStream( path );
              ObjectOutputStream oos = new ObjectOutputStream( fos ) )
        {
            // The whole object is written, including props. Any failure is only logged, so a
            // partly written file can remain.
            oos.writeObject( this );
            oos.flush();
            oos.close();
            IORoutines.printToConsole( "Image object saved to path", path );
        } // try
        catch ( Exception ex )
        {
            Logger.getLogger( GroupOfPixels.class.getName() ).log( Level.SEVERE, null, ex );
        } // catch
    } // saveToObjectFile( String path )
    
    /*
     * Read image object from serial file
     */
    public static GroupOfPixels loadFromObjectFile( String path )
    {
        GroupOfPixels ts=null;
        try ( FileInputStream fis = new FileInputStream( path );
              ObjectInputStream oin = new ObjectInputStream( fis ) )
        {
            ts = ( GroupOfPixels ) oin.readObject();
            IORoutines.printToConsole( "Load object from file " + path );
            // Close our input stream
            oin.close();
        } // try
        catch ( Exception ex )
        {
            Logger.getLogger( GroupOfPixels.class.getName() ).log( Level.SEVERE, null, ex );
        } // catch
        // Returns null when opening, reading or casting fails; the exception is only logged.
        return ts;
    } // loadFromObjectFile (String path)

    /*
     * Load image using JAI, for loading files with
     * different colortype and bit depth
     */
    public static GroupOfPixels
            loadThroughJAI( String path )
    {
        // Only band 0 of each pixel is kept, and no colour is treated as transparent, so every
        // raster pixel becomes present.
        RenderedImage data=JAI.create("fileload",path);
        Raster ras=data.getData();
        GroupOfPixels gp=new GroupOfPixels();
        for(int x=0;x<ras.getWidth();x++)
            for(int y=0;y<ras.getHeight();y++)
            {
                double[] vals = ras.getPixel(x, y, (double[])null);
                gp.setBright(new Point(x,y),Math.round(vals[0]));
            } // for x,y
        return gp;
    } // loadThroughJAI( String path )

    /*
     * Get all points of image, corresponding to rotated points of current
     * GroupOfPixels, on angle. Rotation is assuming to code counterclockwise
     * and around given point
     */
    public GroupOfPixels
            getRotated( double angle, Point rotCenter )
    {
        IORoutines.printToConsole( "Rotate image to", angle );
        // Represent angle in radians
        double angleInRad = Math.toRadians( angle );
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
        {
            // This is the standard rotation matrix about rotCenter; positive angles turn from +x
            // towards +y.
            int x = (int) Math.round( ( ( p.x - rotCenter.x )*Math.cos( angleInRad ) -
                                          ( p.y - rotCenter.y )*Math.sin( angleInRad ) ) ) +
                                          rotCenter.x;
            int y = (int) Math.round( ( ( p.y - rotCenter.y )*Math.cos( angleInRad ) +
                                          ( p.x - rotCenter.x )*Math.sin( angleInRad ) ) ) +
                                          rotCenter.y;
            Point rotated = new Point( x, y );
            // Rounding can leave gaps between rotated points, so absent 8-neighbours are filled
            // too. Later points overwrite earlier values at the same spot, so overlaps depend on
            // iteration order.
            answer.setBrightWithLocals( rotated, this.getBright( p ) );
        } // for p
        return answer;
    } // getRotated ( double angle, Point rotCenter )

    /*
     * Set given bright for p and for all of its absent neighbours
     */
    public void setBrightWithLocals( Point p, long bright )
    {
        // p is always overwritten, while neighbours are set only where nothing is present yet.
        this.setBright( p, bright );
        ArrayList< Point > points = this.getLocal( p, false );
        for ( Point curr: points )
            if ( this.getBright( curr ) == null )
                this.setBright( curr, bright );
    } // setBrightWithLocals( Point p, long bright )

    /*
     * Get object image, shifted to delta coordinate. If shifted coord equal
     * to another coords of this image (overlapping imposed segments, with a one different 
     * value), this value is replaced by src earlier
     */
    public GroupOfPixels
            getShiftedCoord( Point delta )
    {
        GroupOfPixels answer= new GroupOfPixels();
        for ( Point p: this )
        {
            int x=p.x+delta.x;
            int y=p.y+delta.y;
            Point shifted= new Point( x, y );
            // A shift maps distinct points to distinct points, so no pixel here can overwrite
            // another.
            answer.setBright( shifted, this.getBright( p ) );
        } // for p
        assert answer.getCenter().equals( new Point( this.getCenter().x + delta.x,
                                          this.getCenter().y + delta.y ) ):"Old shifted center: "+
                new Point( this.getCenter().x + delta.x, this.getCenter().y + delta.y ) +
                " New center: " + answer.getCenter() ;
        return answer;
    } // getShiftedCoord( Point delta )
    
    /*
     * Get object image, shifted to delta bright
     */
    public GroupOfPixels
            getShiftedBright( long delta )
    {
        GroupOfPixels answer= new GroupOfPixels();
        for ( Point p: this )
            answer.setBright( p, this.getBright( p ) + delta );
        assert answer.getMinBright() == this.getMinBright() + delta;
        return answer;
    } // getShiftedBright( long delta )

    /*
     * Get coordinate of pixel, that have minimal euclidean distance to
     * upper left bounding pixel of image
     */
    public Point
            getMinCoord()
    {
        Point upLeftBound = this.getUpperLeftPoint();
        Point answer = null;
        double minDist = Double.MAX_VALUE;
        for ( Point current: this )
        {
            double dist = MathRoutines.getDistance( current, upLeftBound );
            // The strict comparison keeps the first nearest pixel found, which depends on
            // iteration order.
            if ( dist < minDist )
            {
                minDist = dist;
                answer = current;
            } // if
        } // for
        assert (answer != null);
        return answer;
    } // getMinCoord ()

    /*
     * Get coords of pixel, that have minimal euclidean distance to
     * bottom right bounding pixel
     */
    public Point
            getMaxCoord()
    {
        Point downRightBound = this.getBottomRightPoint();
        Point answer = null;
        double minDist = Double.MAX_VALUE;
        for ( Point current: this )
        {
            double dist = MathRoutines.getDistance( current, downRightBound );
            if ( dist < minDist )
            {
                minDist = dist;
                answer = current;
            } // if
        } // for
        assert (answer != null);
        return answer;        
    } // getMaxCoord ()
    
    /*
     * Scale original image. New image will cover old image,
     * but it's center will not be kept to center of old one 
     */
    public GroupOfPixels getScaled( double scale )
    {
        IORoutines.printToConsole( "Scale image to", scale );
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
        {
            long bright = this.getBright( p );
            // Each source pixel is placed at its rounded scaled position and expanded into a
            // block. Scale 2.5 gives x and y in 0..2, a 3x3 block. With scale below 1 only the
            // pixel itself is set, and collisions keep the last pixel visited.
            Point shifted = new Point( (int) Math.round( p.x * scale ),
                                        (int) Math.round( p.y * scale ) );
            answer.setBright( shifted, bright );
            // Set color with same bright for several points in result object
            for ( int x = 0; x < scale; x++ )
                for ( int y = 0; y < scale; y++ )
                    answer.setBright( new Point( shifted.x + x, shifted.y + y ), bright );        
        } // for p
        return answer;
    } // getScaled ( double scale )

    /*
     * Scale original image. Method keep center of result to center
     * of initial image
     */
    public GroupOfPixels getScaledKeepingCenter( double scale )
    {
        GroupOfPixels gp = this.getScaled( scale );
        Point oldCenter = this.getCenter();
        Point newCenter = gp.getCenter();
        Point delta = new Point( oldCenter.x - newCenter.x, oldCenter.y - newCenter.y );
        gp = gp.getShiftedCoord( delta );
        assert ( gp.getCenter().equals( this.getCenter() ) );
        return gp;
    } // getScaledKeepingCenter( double scale )

    /*
     * Get image with bounding rectangle, scaled twice,
     * contained one fourth of pixels of current image
     */
    public GroupOfPixels getOneQuarter()
    {
        GroupOfPixels answer = new GroupOfPixels();
        for ( Point p: this )
        {
            // Integer division truncates towards zero, so x = -1, 0 and 1 all map to 0. Colliding
            // pixels keep the last one visited.
            Point shifted = new Point( p.x / 2, p.y / 2 );
            answer.setBright( shifted, this.getBright( p ) );
        } // for p
        return answer;
    } // getOneQuarter ()
    
    /*
     * Offset pixels, so minimal coordinate of x or y is zero
     */
    public GroupOfPixels
            getShiftedToZero()
    {
        Point ulp=this.getUpperLeftPoint();
        Point br=this.getBottomRightPoint();
        // br.y is the smallest y, so the delta moves the minimal x and the minimal y to zero. For
        // example, points spanning x 5..9 and y 3..7 end up spanning 0..4 on both axes.
        Point delta=new Point(-ulp.x,-br.y);
        IORoutines.printToConsole("Delta is",delta);
        GroupOfPixels shifted=this.getShiftedCoord(delta);
        // The upper left point has the largest y, the bottom right one the smallest
        assert(shifted.getUpperLeftPoint().equals(new Point( 0, getHeight() - 1 ))):
                "Upper left point is "+shifted.getUpperLeftPoint();
        assert(shifted.getBottomRightPoint().equals(new Point( getWidth() - 1, 0 ))):
                "Bottom right point is "+shifted.getBottomRightPoint();
        return shifted;
    } // getShiftedToZero ()

    /*
     * Function fill all holes (absences of segment point where around point
     * are some pixel) to average value of local pixels
     */
    public GroupOfPixels
            getHolesFilled()
    {
        GroupOfPixels answer=new GroupOfPixels(this);
        // Every perimeter point is filled, the outer ring as well as interior holes, so the group
        // grows by one ring.
        Set< Point > perim = this.getPerimeter();
        for ( Point p: perim )
        {
            List< Point > locals = this.getLocalNoOuts( p, false );
            assert !( locals.isEmpty() );
            long averageValue = 0;
            // Neighbours are read from this, not from answer, so newly filled points do not feed
            // into each other. The mean truncates: 3, 4 and 4 give 11/3 = 3.
            for ( Point p2: locals )
                averageValue += this.getBright( p2 );
            averageValue /= locals.size();
            answer.setBright( p, averageValue );
        } // for p
        return answer;
    } // getHolesFilled ()
    
    /*
     * Reset image properties to different property list
     */
    @Override
    public void
            setVectorElements( List< SegmentProperty > props )
    {
        this.props = props;
    } // setVectorElements ()
        
    /*
     * Local function, calculate value of vignette maks in given point
     */
    private double
            getVignetteMaskInPoint( int width, int height, double angle, Point p )
    {
        // The mask is cos^4 of the distance from the centre, scaled so that the corner distance
        // reaches PI/angle. It is 1 at the centre and smaller outward. Distances are measured from
        // (width/2, height/2), counted from 0 rather than from the group's minimal coordinates.
        double maxAngel = Math.PI/angle;
        int pixelXCenter = width/2;
        int pixelYCenter = height/2;
        double maxRadial = Math.sqrt( Math.pow( width/2, 2.0 ) + Math.pow( height/2, 2.0 ) );
        int dx = Math.abs( p.x - pixelXCenter );
        int dy = Math.abs( p.y - pixelYCenter );
        double dist = Math.sqrt( Math.pow( dx, 2.0 ) + Math.pow( dy, 2.0 ) );
        return Math.pow( Math.cos( ( dist/maxRadial )*maxAngel ), 4.0 );        
    } // getVignetteMaskInPoint ( int width, int height, double angle, Point p )
    
    /*
     * Get image with pattern, restored from its taking with
     * vignetting effect (as thousand of micro lens). Angle
     * angle should be little for strong vignetting
     * effect and big for weak
     * Empiric function, hasn't favourable mathematical status
     */
    public GroupOfPixels
            getVignetteMaskApplied( double angle )
    {
        GroupOfPixels answer=new GroupOfPixels();
        int width=this.getWidth();
        int height=this.getHeight();
        double ev=this.getAverage();
        for ( Point p: this )
        {
            double vmv=this.getVignetteMaskInPoint( width, height, angle, p );
            long px=this.getBright( p );
            // The added amount is 0.95*mean*(1-mask). For example, mean 100 and mask 0.5 add 47.5,
            // which is truncated to 47. The result is then clamped to 0..255.
            px = (short) (int) ( px + 0.95*ev*( 1 - vmv ) );
            if (px < 0)
                px =0;
            if (px > MAX_BRIGHT)
                px =MAX_BRIGHT;
            answer.setBright( p, px );
        } // for p
        return answer;
    } // getVignetteMaskApplied( double angle )   

    /*
     * Print points with its brights to console, 
     * for debug purposes
     */
    public void
            printAllPixels()
    {
        for ( Point p: this )
            System.out.println( p + " " + this.getBright( p ) );
    } // printAllPixels ()

    /*
     * Print geometrical info to output
     */
    public void
            printGeomInfo()
    {
        IORoutines.printToConsole( "Information about current image" + ": property",
                                                          "value" );
        IORoutines.printToConsole( "Width", this.getWidth() );
        IORoutines.printToConsole( "Height", this.getHeight() );
        IORoutines.printToConsole( "Upper left bounding point",
                this.getUpperLeftPoint() );
        IORoutines.printToConsole( "Bottom right bounding point",
                this.getBottomRightPoint() );
        IORoutines.printToConsole( "Upper left point, presented in image",
                this.getMinCoord() );
        IORoutines.printToConsole( "Bottom right point, presented in image",
                this.getMaxCoord() );
    } // printGeomInfo ()

    /*
     * Return set of image points
     */ 
    public Set< Point > getPointsAsSet()
    {
        // This is a copy, so changing it does not affect the group, unlike getAllPoints.
        return new HashSet< Point >( this.segmentPixels.keySet() );
    } // getPointsAsSet ()
    
    /*
     * Returns true if at least one of points in list
     * is present on image, and otherwise
     * returns False 
     */
    public boolean
            hasPoints( List< Point > points )
    {
        // Returns true on the first match; an empty list gives false.
        for ( Point p: points )
            if ( this.segmentPixels.keySet().contains( p ) )
                return true;
        return false;
    } // hasPoints( List<Point> points )
    
    /*
     * Return array of distances to mass center in
     * corresponding points
     */
    public double [] getSignature()
    {
        Point center = this.getCenter();
        double [] data = new double[ this.getNumberOfPixels() ];
        int i = 0;
        for ( Point p: this )
        {
            // Entries follow iteration order, so they line up with getAsMatrix columns only while
            // the group is unchanged.
            data[ i ] = MathRoutines.getDistance( p, center );
            i++;
        } // for p
        return data;
    } // getSignature ()

    /*
     * Return segment as two by n Matrix, were first
     * row contains x coordinates of points,
     * second - y coordinate
     */
    public Matrix getAsMatrix()
    {
        Double [][] vals = new Double[ 2 ][ getNumberOfPixels() ];
        int i = 0;
        for ( Point p: this )
        {
            vals[ 0 ][ i ] = (double) p.x;
            vals[ 1 ][ i ] = (double) p.y;
            i++;
        } // for p
        return ( new Matrix( vals ) );
    } // getAsMatrix ()

} // GroupOfPixels
