package com.ibm.dnf.rma.common;

import com.ibm.dnp.use.SafeDateFormat;

import java.util.Date;

/**
 * Dates as the console shows and sends them back: yyyy-MM-dd'T'HH:mm:ss in GMT, the form the
 * servlets compare the lastUpdate parameter with.
 */
public final class DateUtil {

    private static final SafeDateFormat DNI_DATE_TIME = new SafeDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private DateUtil() {
    }

    /**
     * Null gives null.
     */
    public static String formatDniDateTime(Date date) {
        return (date != null) ? DNI_DATE_TIME.format(date) : null;
    }
}
