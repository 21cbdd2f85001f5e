package com.ibm.dnf.rma.common;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Dates as the console shows and sends them back: yyyy-MM-dd'T'HH:mm:ss in GMT, the form the
 * servlets compare the lastUpdate parameter with.
 */
public final class DateUtil {

    private static final DateTimeFormatter DNI_DATE_TIME =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

    private DateUtil() {
    }

    /**
     * Null gives null.
     */
    public static String formatDniDateTime(Date date) {
        return (date != null) ? DNI_DATE_TIME.format(date.toInstant()) : null;
    }
}
