// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a broker TIMESTAMP
// value, a calendar holding date (month zero-based, as in Calendar) and time of day.
package com.ibm.broker.plugin;

import java.util.GregorianCalendar;

public class MbTimestamp extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    public MbTimestamp(int year, int month, int day, int hour, int minute, int second,
                       int millisecond) {
        super(year, month, day, hour, minute, second);
        set(MILLISECOND, millisecond);
    }
}
