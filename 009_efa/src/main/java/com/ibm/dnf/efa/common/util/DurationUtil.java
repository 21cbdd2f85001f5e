/*
 * Checks and applies ISO 8601 durations written in the "PnYnMnDTnHnMnS" form. parse turns a string
 * into six ints indexed by YEARS through SECONDS, or null when the string is rejected.
 * validDuration and validDurationValue test that result, and getLongFromXmlDuration adds it to a
 * start time in milliseconds on a UTC calendar. getTimestampFromXmlDuration wraps that end time in
 * a java.sql.Timestamp. The class keeps no mutable state.
 */
package com.ibm.dnf.efa.common.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility for handling XML Duration
 */
public class DurationUtil {
		
    static final String     copyright =
        "\n"
            + "/*\n"
            + " * Licensed materials - Property of Example Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor 2002, 2009\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor.\n"
            + " */\n";
    
    private static final String sourceClass =
        DurationUtil.class.getName();
    
    private static final Logger logger =
        Logger.getLogger(sourceClass);
  	
	/**
	 * Index positions into the array that parse returns.
	 */
	public static final int YEARS   = 0;
	public static final int MONTHS  = 1;
	public static final int DAYS    = 2;
	public static final int HOURS   = 3;
	public static final int MINUTES = 4;
	public static final int SECONDS = 5;
	
	/**
	 * "P" alone passes, because parse gives all zeros for it.
	 */
	public static boolean validDuration(String durationStr) {
		
		if (parse(durationStr) != null) {
			return true;
		} else  {
			return false;
		}
	}
	
	/**
	 * Needs at least one non-zero field and no negative field, so "P" and "PT0S" give false.
	 * Integer.parseInt accepts a sign, so "P-1Y2M" parses but gives false here.
	 */
	public static boolean validDurationValue(String durationStr) {
		
		boolean isValid = false;
		
		int[] durationSegs = parse(durationStr);
		if (durationSegs == null) {
			return isValid;
		}
		
		// at least one segment is non zero
		for (int i = 0; i < durationSegs.length; i++) {
			if (durationSegs[i] != 0) {
				isValid = true;
			}
		}
		
		// No segment is negative
		for (int i = 0; i < durationSegs.length; i++) {
			if (durationSegs[i] < 0) {
				isValid = false;
			}
		}
		
		return isValid;
	}

	//
	// Duration is expected to follow ISO 8601
	//
	static int[] parse(String durationStr) {
		int[] durationSegs = null;
		if (durationStr == null || durationStr.length() == 0) {
			return durationSegs;
		}
		
		durationSegs = new int[6];
		int p = 0;
		if (durationStr.charAt(p++) != 'P') {		
			return null;
		}
		int i;
		try {
			
			i = durationStr.indexOf("Y",p);
			if (i != -1) {
				durationSegs[YEARS] = Integer.parseInt(durationStr.substring(p, i));
				p = i + 1;
			}
			i = durationStr.indexOf("M",p);
			// an "M" before the time part stands for months
			if (i != -1 && (durationStr.indexOf('T') == -1 || i < durationStr.indexOf('T'))) {
				durationSegs[MONTHS] = Integer.parseInt(durationStr.substring(p, i));
				p = i + 1;
			}
			i = durationStr.indexOf("D",p);
			if (i != -1) {
				durationSegs[DAYS] = Integer.parseInt(durationStr.substring(p, i));
				p = i + 1;
			}
			// The T check runs only when characters remain after the date part, so "P1D" is
			// accepted. "P1DX" gives null here.
			if (p + 1 <= durationStr.length()) {
				if (durationStr.charAt(p++) != 'T') {		
					return null;
				} 
			}

			i = durationStr.indexOf("H",p);
			if (i != -1) {
				int hours = Integer.parseInt(durationStr.substring(p, i));
				// Hours must be 0 to 23 and minutes 0 to 59, but seconds have no upper bound.
				if (hours < 0 || hours > 23) {
					// Invalid range
					return null;
				}
				durationSegs[HOURS] = hours;
				p = i + 1;
			}
			i = durationStr.indexOf("M",p);
			if (i != -1) {
				int minutes = Integer.parseInt(durationStr.substring(p, i));
				if (minutes < 0 || minutes > 59) {
					// Invalid range
					return null;
				}
				durationSegs[MINUTES] = minutes;
				p = i + 1;
			}
			i = durationStr.indexOf("S",p);
			if (i != -1) {
				int seconds = Integer.parseInt(durationStr.substring(p, i));				
				durationSegs[SECONDS] = seconds;
				p = i + 1;
			}
		} catch (NumberFormatException ne) {
			logger.logp(Level.WARNING, sourceClass, "parse", "Unexpected non-numeric characters in XML Duration string [" + durationStr + "].", ne);
			return null;			
		}
		// "PT1H2" leaves p at 4 of 5, so the trailing "2" makes the string invalid.
		if (p < durationStr.length()) {
			// trailing characters remain after the last segment
			logger.warning("Unexpected characters to the of the XML Duration string [" + durationStr + "].");
			return null;
		}
		
		return durationSegs;
	}
	
	
	public static Long getLongFromXmlDuration(Long startTime, String durationStr) {
		if (durationStr == null) {
			return null;
		}
				
		int durationSegs[] = parse(durationStr);
		
		if (durationSegs == null) {
			// parse failed
			return null;
		}
		
		// Uses UTC so that day and hour adds are not shifted by daylight saving. Fields are added
		// from largest to smallest. For a start of 31 January with "P1M1D", the month add clamps
		// to the last day of February, and the day add then gives 1 March in a non-leap year.
		// startTime is unboxed, so it must be non-null.
		GregorianCalendar g = new GregorianCalendar();
		g.setTimeZone(TimeZone.getTimeZone(DateFormatUtil.TIMEZONE_ID_UTC));
		g.setTimeInMillis(startTime);
				
		if (durationSegs[YEARS] != 0) {
			g.add(Calendar.YEAR, durationSegs[YEARS]);
		}
		if (durationSegs[MONTHS] != 0) {
			g.add(Calendar.MONTH, durationSegs[MONTHS]);
		}
		if (durationSegs[DAYS] != 0) {
			g.add(Calendar.DATE, durationSegs[DAYS]);
		}
		if (durationSegs[HOURS] != 0) {
			g.add(Calendar.HOUR, durationSegs[HOURS]);
		}
		if (durationSegs[MINUTES] != 0) {
			g.add(Calendar.MINUTE, durationSegs[MINUTES]);
		}
		if (durationSegs[SECONDS] != 0) {
			g.add(Calendar.SECOND, durationSegs[SECONDS]);
		}

		return new Long(g.getTimeInMillis());
	}
	
	/**
	 * Returns null whenever getLongFromXmlDuration does, that is for a null or rejected duration.
	 */
	public static Timestamp getTimestampFromXmlDuration(Long startTime, String durationStr) {
        
        Long endTime = getLongFromXmlDuration(startTime, durationStr);
        
        Timestamp endTimeTs = null;
        if (endTime != null) {
            endTimeTs = new Timestamp(endTime.longValue());
        }
        
        return endTimeTs;
    }
}
