/*
 * Builds a calendar instant from a text date plus seconds cut from an image name, and exposes it
 * as a yyyyMMdd day key, as epoch milliseconds, and as its time of day passed to TimeRoutines. The
 * calendar's zone is switched to a zero-offset zone, and the day key is formatted in that same
 * zone.
 */
package ru.galrenex.galtel.recognition.galtelclasses;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ru.galrenex.galtel.recognition.supply.TextRoutines;
import ru.galrenex.galtel.recognition.supply.TimeRoutines;

/**
 * Simple class for store real date and to get it as id
 */
public class GaltelDate
{
    private Calendar calendar;
    
    public GaltelDate(String strDate, String imageName)
    {
        // Parts 0 to 4 are read as day, month, year, hour and minute, so a text like "05.03.2021
        // 14:07" is expected; with fewer than five parts, get throws.
        List<String> parts = TextRoutines.toStringArray(strDate, " .:");
        int day = Integer.parseInt(parts.get(0));
        // Calendar months are zero-based, so month 03 becomes index 2.
        int mouth = Integer.parseInt(parts.get(1)) - 1;        
        int year = Integer.parseInt(parts.get(2));
        int hours = Integer.parseInt(parts.get(3));
        int minutes = Integer.parseInt(parts.get(4));        
        //get last 2 symbols of date and time from image's name
        int seconds = Integer.parseInt(imageName.substring(imageName.length() - 6, imageName.length() - 4)); 
         
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, mouth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes); 
        calendar.set(Calendar.SECOND, seconds);              
        // Cleared so the epoch milliseconds carry no leftover milliseconds from the current time
        // that getInstance started with.
        calendar.set(Calendar.MILLISECOND, 0);        
        TimeZone tz = new SimpleTimeZone(0, "");
        calendar.setTimeZone(tz);
    }
    
    public String getDateAsId()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(calendar.getTimeZone());
        String currDate = sdf.format(calendar.getTime());
        return currDate;
    }
    
    public long getUnixTime()
    {
        return calendar.getTimeInMillis();
    }
    
    public long getUnixTimeInDay()
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int secs = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);

        long answer = TimeRoutines.convertToUnixTime(hour, minutes, secs, ms);
        return answer;
    }        
}
