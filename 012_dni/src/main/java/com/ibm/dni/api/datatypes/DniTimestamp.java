/*
 * Represents a date and time read from or written as "yyyy-mm-ddThh:mm:ss[.ffffff]", stored as
 * seven ints with microsecond precision. The string constructor finds each separator in order and
 * parses the parts, scaling any fraction to microseconds like DniTime does. getDatarepresentation
 * writes the fields back zero-padded. getNativeObject, getDniDate and getDniTime turn the fields
 * into a Date or split them into date and time objects. getCurrentTimestamp fills the fields from
 * the system clock.
 */
package com.ibm.dni.api.datatypes;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;

import java.util.Calendar;

public class DniTimestamp extends DniPrimitiveDatatype
{
    static final String copyright = "\n" +
	"* Licensed materials - Property of Acme\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +
	"*\n" +
	"* (C) Copyright Acme Corp. 2005\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* Acme provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with Acme Corp.\n";

    /**
     * These ranges document the expected values only; neither constructor checks them.
     */
    int year;     // 0..9999
    int month;    // 1..12
    int day;      // 1..31  (depends on month and year)

    int hour;     // 0..23
    int minute;   // 0..59
    int second;   // 0..59

    int microsecond;  // 0..999999  (= microseconds)

    public DniTimestamp(String val) throws DniException
    {
	// "yyyy-mm-ddThh:mm:ss.ssssss"

	int ymPos = val.indexOf('-');
	// The first '-' ends the year. An input with a leading minus sign therefore gets an empty
	// year, which fails to parse and ends in WRONG_TIMESTAMP_FORMAT.
	if (ymPos == -1) {
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
	int mdPos = val.indexOf('-', ymPos + 1);
	if (mdPos == -1) {
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
	// Date and time must be joined by 'T'; a space-separated input fails here.
	int tPos = val.indexOf('T', mdPos + 1);
	if (tPos == -1) {
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
	int hmPos = val.indexOf(':', tPos + 1);
	if (hmPos == -1) {
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
	int msPos = val.indexOf(':', hmPos + 1);
	if (msPos == -1) {
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
	// The dot is only looked for after the second colon; without one, the rest of the string is
	// whole seconds.
	int smPos = val.indexOf('.', msPos + 1);

	try {
	    // For example, "2005-03-07T09:15:00.5" gives year 2005, month 3, day 7, hour 9, minute 15
	    // and second 0. The fraction "5" is multiplied by 10 five times, giving 500000.
	    year = Integer.parseInt(val.substring(0,ymPos));
	    month = Integer.parseInt(val.substring(ymPos+1, mdPos));
	    day = Integer.parseInt(val.substring(mdPos+1, tPos));

	    hour = Integer.parseInt(val.substring(tPos+1, hmPos));
	    minute = Integer.parseInt(val.substring(hmPos+1, msPos));

	    if (smPos != -1) {
		second = Integer.parseInt(val.substring(msPos+1, smPos));
		String s = val.substring(smPos + 1);
		microsecond = Integer.parseInt(s);
		// scale the fraction up to 6 digits
		for (int i = s.length(); i < 6; i++) microsecond *= 10;
	    }
	    else {
		second = Integer.parseInt(val.substring(msPos+1));
		microsecond = 0;
	    }
	}
	catch (NumberFormatException e) {
	    // Any empty or non-numeric part is reported as WRONG_TIMESTAMP_FORMAT with the full input.
	    throw new DniException(DniException.WRONG_TIMESTAMP_FORMAT, val);
	}
    }

    /**
     * The fields are stored as given, with no range or calendar check.
     */
    public DniTimestamp(int _year, int _month, int _day,
			int _hour, int _minute, int _second, int _microsecond)
    {
	year = _year;
	month = _month;
	day = _day;
	hour = _hour;
	minute = _minute;
	second = _second;
	microsecond = _microsecond;
    }

    public String getDatatypeType()
    { return "dnidt"; }

    public String getDatatypeValue()
    { return dtv; }

    public static final String dtv = "dateTime";


    public String getDatarepresentation()
    {
	StringBuffer s = new StringBuffer();
	DniUtilities.appendWithLeadingZero(s, year, 4);
	s.append('-');
	DniUtilities.appendWithLeadingZero(s, month, 2);
	s.append('-');
	DniUtilities.appendWithLeadingZero(s, day, 2);
	s.append('T');
	DniUtilities.appendWithLeadingZero(s, hour, 2);
	s.append(':');
	DniUtilities.appendWithLeadingZero(s, minute, 2);
	s.append(':');
	DniUtilities.appendWithLeadingZero(s, second, 2);
	// A zero fraction is left out, so a whole-second timestamp renders without ".000000".
	if (microsecond != 0) {
	    s.append('.');
	    DniUtilities.appendWithLeadingZero(s, microsecond, 6);
	}

	return s.toString();
    }

    // Output : "yyyy-mm-ddThh:mm:ss[.ssssss]"
    public String toString()
    { return getDatarepresentation(); }

    public Object getNativeObject()
    {
	Calendar cal = Calendar.getInstance();
	cal.clear();
	// Calendar months start at 0, hence month - 1. By default Calendar is lenient, so an
	// out-of-range value rolls over; for example, month 13 becomes January of the next year.
	cal.set(year, month - 1, day, hour, minute, second);
	// Microseconds are cut down to milliseconds, so 500000 becomes 500.
	cal.set(Calendar.MILLISECOND, microsecond / 1000);
	return cal.getTime();
    }

    public DniDate getDniDate()
    {
	// Builds a date object from only the year, month and day fields.
	return new DniDate(year, month, day);
    }

    public DniTime getDniTime()
    {
	// Builds a time object from the time fields and keeps the full microsecond value.
	return new DniTime(hour, minute, second, microsecond);
    }

    public boolean equals(Object o)
    {
	if (o instanceof DniTimestamp) {
	    // All seven fields must match, including microseconds that getNativeObject would merge
	    // into one millisecond.
	    if (year == ((DniTimestamp)o).year
		&& month == ((DniTimestamp)o).month
		&& day == ((DniTimestamp)o).day
		&& hour == ((DniTimestamp)o).hour
		&& minute == ((DniTimestamp)o).minute
		&& second == ((DniTimestamp)o).second
		&& microsecond == ((DniTimestamp)o).microsecond)
	    {
		return true;
	    }
	}
	return false;
    }

    public static DniTimestamp getCurrentTimestamp()
    {
	Calendar cal = Calendar.getInstance();

	// Starts from all-zero fields and then overwrites each one from the Calendar.
	DniTimestamp now = new DniTimestamp(0,0,0,0,0,0,0);
	now.year = cal.get(Calendar.YEAR);
	// Calendar.MONTH starts at 0, so 1 is added to get the 1..12 range used by this class.
	now.month = cal.get(Calendar.MONTH) + 1;
	now.day = cal.get(Calendar.DAY_OF_MONTH);
	now.hour = cal.get(Calendar.HOUR_OF_DAY);
	now.minute = cal.get(Calendar.MINUTE);
	now.second = cal.get(Calendar.SECOND);
	// The clock only gives milliseconds, so the stored microsecond value is always a multiple of
	// 1000.
	now.microsecond = cal.get(Calendar.MILLISECOND) * 1000;
	return now;
    }
}
