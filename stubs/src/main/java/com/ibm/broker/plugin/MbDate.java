// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a broker DATE value, a
// calendar holding year, month (zero-based, as in Calendar) and day.
package com.ibm.broker.plugin;

import java.util.GregorianCalendar;

public class MbDate extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    public MbDate(int year, int month, int day) {
        super(year, month, day);
    }
}
