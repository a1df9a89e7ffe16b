package com.melririx.schedule.util;

import com.melririx.schedule.UniApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * @return Year
	 */
	public static String getYear(Date date) {
		// A null date gives an empty string. The other formatters here take no null.
		return (date != null) ? UniApp.YEAR_FORMAT.format(date) : "";
	}	
	
	/**
	 * @return a formatted date
	 */
	public static String getFormattedDate(Date date) {
		return UniApp.DATE_FORMAT.format(date);
	}
	
	/**
	 * @return Weekday
	 */
	public static String getWeekday(Date date) {
		return UniApp.WEEKDAY_FORMAT.format(date);
	}
	
	/**
	 * @return Time
	 */
	public static String getTime(Date date) {
		return UniApp.TIME_FORMAT.format(date);
	}
	
	/**
	 * @return Week
	 */
	public static String getWeek(Date date) {
		return UniApp.WEEK_FORMAT.format(date);
	}
	
	/**
	 * @param startDate
	 * @param endDate
	 * @return true if the current time is between the given start and end dates
	 */
	public static boolean isOngoingEvent(java.util.Date startDate, java.util.Date endDate) {
		// Both bounds are exclusive, so at exactly startDate or endDate the event is not ongoing.
		Date currentDate = new Date();

		boolean isAfterStart = currentDate.after(startDate);
		boolean isBeforeEnd = currentDate.before(endDate);

		return (isAfterStart && isBeforeEnd) ? true : false;
	}
	
	/**
	 * @param date
	 * @return true if the given date is equal to today's date
	 */
	public static boolean isDateToday(java.util.Date date) {
	    // Compares day and month in the default locale only. The same day in another year also
	    // counts as today.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
	    String today = dateFormat.format(new Date());
	    String resourceDate = (date != null) ? dateFormat.format(date) : null;
	    return (resourceDate != null && resourceDate.equals(today)) ? true : false;
	}
	
	/**
	 * @param date
	 * @return true if the given date is passed
	 */
	public static boolean isPassedDateTime(java.util.Date date) {
		Date currentDate = new Date();
		
		// A null date never counts as passed.
		boolean isPassed = (date != null) && currentDate.after(date);
		if(isPassed)
			return true; 
		else 
			return false;
	}	
}
