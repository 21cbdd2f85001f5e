package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.IllegalValueException;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Stateless helpers except for defaultFormat. Every call builds its own SimpleDateFormat, so no
 * formatter instance is shared between threads.
 */
public class DateFormatUtil {
	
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
        DateFormatUtil.class.getName();
    
    private static final transient Logger logger =
        Logger.getLogger(sourceClass);
	
  //DATE FORMAT for ISO 8601
	public static final String ISO_DATETIME_FORMAT          ="yyyy-MM-dd'T'HH:mm:ss";
	public static final String ISO_DATETIME_FORMAT_MS       ="yyyy-MM-dd'T'HH:mm:ss.SSS";
	/**
	 * The unquoted z prints the zone name, so in GMT this yields e.g. 2009-03-01T10:15:30GMT.
	 */
	public static final String ISO_DATETIME_TIME_ZONE_FORMAT="yyyy-MM-dd'T'HH:mm:ssz";
  /**
   * The quoted Z is literal text, not a zone. It only holds when the formatter is set to UTC, as
   * getUTC and parseSwiftTime do.
   */
  public static final String SWIFT_DATETIME_TIME_FORMAT   ="yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String ISO_DATE_FORMAT              ="yyyy-MM-dd";
	public static final String ISO_TIME_FORMAT              ="HH:mm:ss";
	public static final String ISO_DATE_TIME_DELIMITER      ="T";
	// Time zone IDs
	public static final String TIMEZONE_ID_GMT   = "GMT";
	public static final String TIMEZONE_ID_UTC   = "UTC";
	/**
	 * Read once at class load. getDefault looks the zone up again on every call.
	 */
	public static final String TIMEZONE_ID_LOCAL = TimeZone.getDefault().getID();
	
	/**
	 * Static and shared by the whole JVM. Null or blank means each getter uses its own fallback
	 * pattern.
	 */
	protected static String defaultFormat;
  
  /**
   * helper method to format the current date/time + timezone id into a String
   * 
   */
  public static String format( String format, String tzid ) {
    return format(format,tzid,new Date());
    }

  public static String format( String format, String tzid, Date date ) {
    DateFormat sdf = new SimpleDateFormat(format);
    // An unknown tzid makes TimeZone.getTimeZone fall back to GMT rather than fail.
    sdf.setTimeZone(TimeZone.getTimeZone(tzid));
    return sdf.format(date);
  }

  public static String format( String format, Date date ) {
    // Formats in the JVM default time zone.
    return new SimpleDateFormat(format).format(date);
  }
	
	/**
	 * Get GMT date/time formatted by the default format, or in the format of ISO_DATETIME_TIME_ZONE_FORMAT when default is not set.
	 * 
	 */
	public static String getGMT() {
		// The GMT fallback includes the zone name, whereas the UTC fallbacks below carry no zone
		// marker.
		return format((StringUtil.isBlank(defaultFormat) ? ISO_DATETIME_TIME_ZONE_FORMAT : defaultFormat), TIMEZONE_ID_GMT);
	}
	
	/**
	 * Get GMT date/time with the specified format.
	 * 
	 */
	public static String getGMT(String format) {
		return format(format, TIMEZONE_ID_GMT);
	}
	
	/**
	 * Get UTC date/time formatted by the default format, or in the format of ISO_DATETIME_FORMAT when default is not set.
	 * 
	 */
  	public static String getUTC() {
		return format((StringUtil.isBlank(defaultFormat) ? ISO_DATETIME_FORMAT : defaultFormat), TIMEZONE_ID_UTC);
	}
  	
  	/**
  	 * Get UTC date/time with the specified format.
  	 * 
  	 */
  	public static String getUTC(String isoOrOraFormat) {
  		return format(isoOrOraFormat, TIMEZONE_ID_UTC);
  	}
	
  	/**
  	 * Get the specified date in UTC, formatted by the default format, or in the format of ISO_DATETIME_FORMAT when default is not set.
  	 * 
  	 */
  	public static String getUTC(Date date) {
  		return format((StringUtil.isBlank(defaultFormat) ? ISO_DATETIME_FORMAT : defaultFormat), TIMEZONE_ID_UTC, date);
  	}
  	
	/**
	 * Get date/time, using the local time zone and format by the default format, or in the format of ISO_DATETIME_FORMAT when default is not set.
	 * 
	 */
	public static String getDefault() {
		return format((StringUtil.isBlank(defaultFormat) ? ISO_DATETIME_FORMAT : defaultFormat),
				  TimeZone.getDefault().getID());
	}
	
	/**
	 * Set the default date/time format.
	 * 
	 * @param format the default format
	 */
	public static void setDefaultFormat(String format) {
		// Affects every later call in the JVM, from any caller. Pass null to restore the
		// per-method fallbacks.
		defaultFormat = format;
	}
	
	/**
	 * Parse a timestamp in UTC from the String in the SWIFT format, falling back to ISO_DATETIME_FORMAT.
	 * 
	 */
	public static Date parseSwiftTime(String dateTimeToParse) {
		SimpleDateFormat sdf = new SimpleDateFormat(SWIFT_DATETIME_TIME_FORMAT);		
		ParsePosition psn    = new ParsePosition(0);
		Date          utcDate = null;
		TimeZone    utcTimeZone = TimeZone.getTimeZone("UTC");
		
		if (dateTimeToParse != null) {
			sdf.setTimeZone(utcTimeZone);
			// With a ParsePosition a failed parse returns null instead of throwing, and text after
			// the matched part is ignored.
			utcDate = sdf.parse(dateTimeToParse, psn);		
		}
		
		// Retry without the trailing Z: e.g. 2009-03-01T10:15:30 fails the SWIFT pattern but
		// matches ISO_DATETIME_FORMAT. Both are read as UTC, and null input stays null.
		if(utcDate == null) {
			SimpleDateFormat isoSdf = new SimpleDateFormat(ISO_DATETIME_FORMAT);
			isoSdf.setTimeZone(utcTimeZone);		
			psn    = new ParsePosition(0);
			
			if (dateTimeToParse != null) {
					utcDate = isoSdf.parse(dateTimeToParse, psn);
			}
		}

		return utcDate;
	}
	
	/**
	 * Converts a SWIFT time stamp to the API's date-time form (ISO_DATETIME_FORMAT in UTC). A null
	 * or unreadable value gives "." (no value).
	 */
	public static String convertSwiftToWbifnDatetimeForApi(String swiftTime) {
		Date date = swiftTime != null ? parseSwiftTime(swiftTime) : null;
		return date != null ? format(ISO_DATETIME_FORMAT, TIMEZONE_ID_UTC, date) : ".";
	}

	/**
	 * Get the current UTC time in SWIFT format.
	 * 
	 */
	public static Date getCurrentTimeInSwiftFormat() {
		// The text round trip drops milliseconds, so the result is the current UTC time truncated
		// to whole seconds.
		String currentDateTime = DateFormatUtil.getUTC(SWIFT_DATETIME_TIME_FORMAT);
		Date currentTimeInSwiftFormat = parseSwiftTime(currentDateTime);

		return currentTimeInSwiftFormat;
	}
  
  /**
   * Validate the dniDateTime parameter. If the dniDateTime is not in the correct ISO 8601 format it will throw an
   * IllegalValueException.  If it is in the correct format then it returns a Date object of the dniDateTime.  
   * 
   * @param String dniDate to validate
   * 
   * @param String dniTime to validate
   * 
   * @return Date representation of the dniDate and dniTime
   */
  public static Date parseDniDateAndTime(String dniDate, String dniTime) {
    
    if (null == dniTime) {
      // A missing time means midnight.
      dniTime = "00:00:00";      
    }
    
    if (null == dniDate) {
      // Today's date is taken in the JVM default zone, while the combined value below is parsed as
      // UTC.
      SimpleDateFormat sdf = new SimpleDateFormat(ISO_DATE_FORMAT);
      
      // Get the current date in the dniDate format
      dniDate = sdf.format(new Date());
    }
    
    // e.g. 2009-03-01 and 10:15:30 give 2009-03-01T10:15:30.
    String dniDateTime = dniDate + ISO_DATE_TIME_DELIMITER + dniTime;
    
    Date convertedDniDateTime = DateFormatUtil.parseDniDateAndTime(dniDateTime);
    
    if (null == convertedDniDateTime) {
      logger.warning("Either or both of date:time [" + dniDate + ":"+ dniTime + "] resulting in dniDateTime ["
                   + dniDateTime + "] is not valid according to date format [" + ISO_DATE_FORMAT + "]");
      // Unparseable input is reported as an exception, never as a null return.
      throw new IllegalValueException("DNFO3061E", new String[]{dniDateTime});
    }
    
    return convertedDniDateTime;    
  }
  
  /**
   * Parse a timestamp in UTC from the date time string, with format ISO_DATETIME_FORMAT. 
   * 
   */
  public static Date parseDniDateAndTime(String dniDateTime) {
    // Returns null for null or unparseable input. The value is read as UTC, and any text after the
    // seconds is ignored.
    SimpleDateFormat sdf      = new SimpleDateFormat(ISO_DATETIME_FORMAT);    
    ParsePosition    psn      = new ParsePosition(0);
    Date             utcDate  = null;
    TimeZone    utcTimeZone   = TimeZone.getTimeZone("UTC");
    
    if (dniDateTime != null) {
      sdf.setTimeZone(utcTimeZone);
      utcDate = sdf.parse(dniDateTime, psn);      
    }
    
    return utcDate;
  }  
}
