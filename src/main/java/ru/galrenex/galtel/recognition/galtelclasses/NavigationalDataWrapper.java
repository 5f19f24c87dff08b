package ru.galrenex.galtel.recognition.galtelclasses;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.galrenex.galtel.client.parseranpa.DataReader;
import ru.galrenex.galtel.client.parseranpa.Header;
import ru.galrenex.galtel.client.parseranpa.ParamDescriptor;
import ru.galrenex.galtel.client.parseranpa.Source;
import ru.galrenex.galtel.recognition.supply.IORoutines;

public class NavigationalDataWrapper implements Iterable<Integer>
{
    private ArrayList<ParamDescriptor> pdList;
    private ArrayList<Byte[]> indexing;
    private Header header;
    public static final String dataFileName = IORoutines.getSeparator() + "common.dat";

    public NavigationalDataWrapper(String pathToCommonDat)
    {
        setDataSource(pathToCommonDat);
    }
    
    private void setDataSource(String pathToCommonDat)
    {
        pathToCommonDat += dataFileName; //add file name to path from mission

        IORoutines.printToConsole("Input data source is", pathToCommonDat);
        
        if(!IORoutines.checkExistence(pathToCommonDat))
            throw new IllegalArgumentException("Data source does not exist:" + pathToCommonDat);

        byte[] bytes = Source.getInput(new File(pathToCommonDat));
        if(bytes == null) throw new IllegalArgumentException();

        pdList = new ArrayList<ParamDescriptor>();
        DataReader dr = new DataReader(bytes);

        header = dr.readHeader();
        for(int i = 0; i < header.getNumParameters(); i++)
        {
            ParamDescriptor pd = dr.readParamDescriptor();
            pdList.add(pd);
        }

        indexing = new ArrayList<Byte[]>();
        //Parse all information from common.data to data structure
        while (true)
        {
            Byte[] data = dr.readDataSet(pdList);
            if (dr.eof) break;
            indexing.add(data);
        }

        IORoutines.printToConsole("Number of records in nav data file is ", getNumberOfRecords());
        IORoutines.printToConsole("Start time of navigational data file is ", getStartTime());
        IORoutines.printToConsole("Stop time of navigational data file is ", getStopTime());
        IORoutines.printTime("Mission time of navigational data file is ", getStartTime(), getStopTime());
    }

    private long startTimeDelta = 0;
    private Iterator it;


    public void setStartTimeDelta(long startTimeDelta)
    {
        this.startTimeDelta = startTimeDelta;
        IORoutines.printToConsole("Set start time delta for nav file to", startTimeDelta);
    }

    /**
     * Returns time of day of the start of the flight, read from the header time string,
     * shifted by the start time delta
     *
     * @return time in milliseconds since the start of the day
     */
    public long getStartTime()
    {
        header.getTimeMillis();
        String timeString = header.sTimeFromChars();

        int seconds = Integer.parseInt(timeString.substring(timeString.length() - 2, timeString.length()));
        int mins = Integer.parseInt(timeString.substring(timeString.length() - 5, timeString.length() - 3));
        int hours = Integer.parseInt(timeString.substring(timeString.length() - 8, timeString.length() - 6));

        long answer = (((hours * 3600 + mins * 60 + seconds) * 1000)) + startTimeDelta;
        return answer;
    }

    /**
     * Returns number of millisecs between two consequent records
     *
     * @return time in millisecs
     */
    public int getPeriod()
    {
        return header.getTimePeriod() * 100; //stored in deciseconds, so multiply by 100
    }

    public long getRecordTime(int recordNum)
    {
        return getStartTime() + recordNum * getPeriod();
    }

    /**
     * Returns number of record in nav. data by specified time
     *
     * @param time flight time
     * @return number of record
     *
     * @throws IllegalArgumentException if time is out of bounds [start time, stop time]
     */
    public long getRecordNumByTime(long time) {
        if((time < getStartTime()) || (time > getStopTime())) {
             throw new IllegalArgumentException("Time out of bounds : " + time + " " + getStartTime() + " " + getStopTime());
        }
	    long answer = ((time- getStartTime())/getPeriod());
        return answer;
    }

    /**
     * Returns time that corresponds to the last record of the flight
     *
     * @return time in milliseconds since the start of the day
     */
    public long getStopTime()
    {
        return getRecordTime(getNumberOfRecords() - 1);
    }

    public int getNumberOfRecords()
    {
        return indexing.size();
    }

    /**
     * Retrieves specified value from nav. file record
     *
     * @param descriptorNum record number to take value from
     * @param paramName parameter to take value for
     *
     * @return value of the parameter found at specified record
     * @throws IllegalArgumentException if record number is invalid
     */
    public Float getData(int descriptorNum, String paramName)
    {
        if (descriptorNum < 0 || descriptorNum >= getNumberOfRecords())
            throw new IllegalArgumentException("Trying to get record number " + descriptorNum + " from " + getNumberOfRecords());

        HashMap<String, Float> map = DataReader.decodeDataResult(pdList, indexing.get(descriptorNum));
        return map.get(paramName);
    }

    /**
     * Retrieves specified value from nav. file record
     *
     * @param unixTime flight time
     * @param paramName parameter to take value for
     *
     * @return value of the parameter found at specified record
     * @throws IllegalArgumentException if time is invalid
     */
    public Float getData(long unixTime, String paramName)
    {
        int recNum = (int)getRecordNumByTime(unixTime);
        return getData(recNum, paramName);
    }

    /**
     * Returns arithmetic mean of parameter values in nav. records 
     * @param propName parameter property to return
     * @return mean value
     */    
	public float getAverage(String propName)
	{
		float answer = 0;
		for (int i = 0; i < getNumberOfRecords(); i++)
		{
			float val = getData(i, propName);
			answer += val;
		}
		answer /= getNumberOfRecords();
        IORoutines.printToConsole("Average value of " + propName + " is ", Float.valueOf(answer));
		return answer;
	}

	/**
	* Returns geographical coordinates of content-filled rectangle in the image
	* according to provided navigational data.
	* Only values that lie within tresh of the averaged value returned
	* by getData() are taken into account.
	*
	* @return top-left and bottom right coordinates of area which contains physical data
	*/
	public List<Point2D.Float> getBoundingCoords()
	{
		float tresh = 10.0f;
		String xCoord = "Longitude NS\u0000Latituddeg\u0000Forwar";
		String yCoord = "Latitude NS\u0000Ty at 20deg\u0000Forwar";
		int beginNumber = 0;
		int endNumber = getNumberOfRecords() - 1;
		float averX = getAverage(xCoord);
		float averY = getAverage(yCoord);

		float minX = averX;
		float maxX = minX;
		float minY = averY;
		float maxY = minY;

		for (int i = beginNumber; i <= endNumber; i++)
		{
			float currentX = getData(i, xCoord);
			if (Math.abs(currentX - averX) < tresh)
			{
				maxX = Math.max(currentX, maxX);
				assert(maxX <= (averX + tresh));

				minX = Math.min(currentX, minX);
				assert(minX >= (averX - tresh));
			}
			float currentY = getData(i, yCoord);
			if (Math.abs(currentY - averY) < tresh)
			{
				maxY = Math.max(currentY, maxY);
				assert(maxY <= (averY + tresh));

				minY = Math.min(currentY, minY);
				assert(minY >= (averY - tresh));
			}
		}

		assert(minX <= maxX) : minX + " " + maxX;
		assert (minY <= maxY) : minY + " " + maxY;

		Point2D.Float upperLeft = new Point2D.Float(minX, maxY);
		Point2D.Float bottomRight = new Point2D.Float(maxX, minY);

		assert (upperLeft.getX() <= bottomRight.getX());
		assert (upperLeft.getY() >= bottomRight.getY());

        IORoutines.printToConsole("Coords of content outlined rectangle according to nav. data ",
                upperLeft + " " + bottomRight);


		List<Point2D.Float> answer = new ArrayList<Point2D.Float>();
		answer.add(upperLeft);
		answer.add(bottomRight);
		return answer;
	}
	
	public float getMinValue(String paramName)
	{
		float min = getData(0, paramName);
		for (int i = 0; i < getNumberOfRecords(); i++)
			min = Math.min(min, getData(i, paramName));
		return min;
	}
	
	public float getMaxValue(String paramName)
	{
		float max = getData(0, paramName);
		for (int i = 0; i < getNumberOfRecords(); i++)
			max = Math.max(max, getData(i, paramName));
		return max;
	}

    public void dumpToConsole(String paramName)
    {
		IORoutines.printToConsole("Property name is", paramName);
        for (int i = 0; i < getNumberOfRecords(); i++)
		{
			System.out.println(getData(i, paramName));
		}
    }

    public Iterator<Integer> iterator()
    {
        if(it == null) {
            it = new Iterator<Integer>()
                {
                    int i = -1;
                    public boolean hasNext()
                    {
                        return i < getNumberOfRecords() - 1;
                    }

                    public Integer next()
                    {
                        i++;
                        return i;
                    }

                    public void remove()
                    {
                        throw new UnsupportedOperationException("Not supported yet.");
                    }
                }; 
        }
         
         return it;
    }
    public void iteratorReset()
    {
        it = null;
    }
}
