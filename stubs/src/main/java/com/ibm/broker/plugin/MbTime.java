// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a broker TIME value, a
// calendar holding the time of day on 1 January 1970.
package com.ibm.broker.plugin;

import java.util.GregorianCalendar;

public class MbTime extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    public MbTime(int hour, int minute, int second, int millisecond) {
        super(1970, JANUARY, 1, hour, minute, second);
        set(MILLISECOND, millisecond);
    }
}
