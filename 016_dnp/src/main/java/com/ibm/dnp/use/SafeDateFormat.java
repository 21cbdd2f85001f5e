/*
 * Serializes parse and format on each instance, because a DateFormat keeps mutable state between
 * calls. The pattern constructor fixes the zone to GMT.
 */
package com.ibm.dnp.use;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SafeDateFormat {
	private final DateFormat wrappedDateFormat;

	public SafeDateFormat(String pattern) {
		wrappedDateFormat = new SimpleDateFormat(pattern);
		wrappedDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * A supplied format keeps its own time zone, and null fails immediately.
	 */
	public SafeDateFormat(DateFormat df) {
		if (df == null) {
			throw new NullPointerException(); // leave message blank
		}
		wrappedDateFormat = df;
	}
	
	public synchronized Date parse(String s) throws ParseException {
		return this.wrappedDateFormat.parse(s);
	}

	public synchronized String format(Date o) {
		return this.wrappedDateFormat.format(o);
	}
	
	public String toString() {
		return ("SafeDateFormat::" + wrappedDateFormat.toString());
	}

}
