/*
 * Formats local times as text, parses them back to Date or milliseconds, and shifts a calendar by
 * hours.
 */
package net.evrilix.unikinsdk.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * その他Utility関数群
 */
public class UKUtilOther {

    public static String getNowTimeFormat() {
        // Minute precision, in the device's default time zone.
        return (String) DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

	public static Date getDataToMillis(long time) {
        return new Date(time);
	}

	public static long getTimeToMillis(String check_time) {
		Date date = getTimeToDate(check_time);
		if(date != null)
		{
		    return date.getTime();
		}
		// An unparsable string returns 0, the same value as the epoch instant.
		return 0;
	}

	public static Date getTimeToDate(String check_time) {
		// Seconds are required: a string without them, such as getNowTimeFormat output, does not
		// parse, and null is returned.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
		Date date = null;
		try
		{
		    date = dateFormat.parse(check_time);
		}
		catch (ParseException e)
		{
		    e.printStackTrace();
		}
		return date;
	}

    // 時間加算
	public static String getAddTime(Calendar calendar, int add_hour) {
        // Changes the caller's calendar; a negative add_hour moves it back, and 23:30 plus 2 gives
        // 01:30 of the next day.
        calendar.add(Calendar.HOUR, add_hour);
        SimpleDateFormat check_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        return check_sdf.format(calendar.getTime());
	}
}
