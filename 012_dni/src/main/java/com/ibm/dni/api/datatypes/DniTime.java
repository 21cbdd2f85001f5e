/*
 * Represents a time of day read from or written as "hh:mm:ss[.ffffff]", stored as four ints with
 * microsecond precision. The string constructor finds the two colons and the optional dot, parses
 * each part, and scales the fraction up to microseconds. getDatarepresentation writes zero-padded
 * fields and leaves out a zero fraction. getNativeObject builds a Date on a cleared Calendar, so
 * it keeps only millisecond precision.
 */
package com.ibm.dni.api.datatypes;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;

import java.util.Calendar;

public class DniTime extends DniPrimitiveDatatype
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
    int hour;     // 0..23
    int minute;   // 0..59
    int second;   // 0..59

    /**
     * This holds microseconds, which toString prints as six digits.
     */
    int microsecond;  // 0..999999  (= microseconds)

    /**
     * Each part may have any number of digits, since only the separators fix the layout.
     */
    public DniTime(String val) throws DniException
    {
	// "hh:mm:ss.ssssss"

	int hmPos = val.indexOf(':');
	if (hmPos == -1) {
	    throw new DniException(DniException.WRONG_TIME_FORMAT, val);
	}
	// The search starts after the first colon, so the text between the two colons becomes the
	// minutes.
	int msPos = val.indexOf(':', hmPos + 1);
	if (msPos == -1) {
	    throw new DniException(DniException.WRONG_TIME_FORMAT, val);
	}
	// The dot is only looked for after the second colon; without one, the rest of the string is
	// whole seconds.
	int smPos = val.indexOf('.', msPos + 1);

	try {
	    // An empty or non-numeric part, such as in "12::05", makes parseInt throw
	    // NumberFormatException. The catch below turns that into a DniException.
	    hour = Integer.parseInt(val.substring(0,hmPos));
	    minute = Integer.parseInt(val.substring(hmPos+1, msPos));

	    if (smPos != -1) {
		second = Integer.parseInt(val.substring(msPos+1, smPos));
		String s = val.substring(smPos + 1);
		// For example, "12:30:05.25" gives s = "25" and starts microsecond at 25. The loop then
		// runs for i = 2..5, multiplying by 10 four times, which gives 250000. A fraction longer
		// than six digits is not scaled down.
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
	    // The caller sees WRONG_TIME_FORMAT together with the full input string.
	    throw new DniException(DniException.WRONG_TIME_FORMAT, val);
	}
    }

    /**
     * The fields are stored as given, with no range check.
     */
    public DniTime(int _hour, int _minute, int _second, int _microsecond)
    {
	hour = _hour;
	minute = _minute;
	second = _second;
	microsecond = _microsecond;
    }

    public String getDatatypeType()
    { return "dnidt"; }

    public String getDatatypeValue()
    { return dtv; }

    public static final String dtv = "time";


    public String getDatarepresentation()
    {
	StringBuffer s = new StringBuffer();
	DniUtilities.appendWithLeadingZero(s, hour, 2);
	s.append(':');
	DniUtilities.appendWithLeadingZero(s, minute, 2);
	s.append(':');
	DniUtilities.appendWithLeadingZero(s, second, 2);
	// A zero fraction is left out, so "12:30:05.0" renders as "12:30:05".
	if (microsecond != 0) {
	    s.append('.');
	    DniUtilities.appendWithLeadingZero(s, microsecond, 6);
	}

	return s.toString();
    }

    // Output : "hh:mm:ss[.ssssss]"
    public String toString()
    { return getDatarepresentation(); }

    public Object getNativeObject()
    {
	Calendar cal = Calendar.getInstance();
	// clear() resets every Calendar field, so the result is that time on the Calendar's base date
	// in the default time zone.
	cal.clear();
	cal.set(Calendar.HOUR_OF_DAY, hour);
	cal.set(Calendar.MINUTE, minute);
	cal.set(Calendar.SECOND, second);
	// For example, 250000 microseconds becomes 250 milliseconds; digits below a millisecond are
	// lost.
	cal.set(Calendar.MILLISECOND, microsecond / 1000);
	return cal.getTime();
    }

    public boolean equals(Object o)
    {
	// Equality needs all four fields to match, so it distinguishes microseconds that
	// getNativeObject would merge into one millisecond.
	if (o instanceof DniTime) {
	    if (hour == ((DniTime)o).hour
		&& minute == ((DniTime)o).minute
		&& second == ((DniTime)o).second
		&& microsecond == ((DniTime)o).microsecond)
	    {
		return true;
	    }
	}
	return false;
    }
}
