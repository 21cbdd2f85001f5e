package com.ibm.dnf.rma.web;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A basic wrapper class around {@link DateFormat}, offering thread safety by synchronizing its methods.
 * 
 */
public class SafeDateFormat {

    private static final String COPYRIGHT =
        "\n" //$NON-NLS-1$
        + " Licensed materials - Property of Example Vendor\n\n" //$NON-NLS-1$
        + " 5655-FIN\n" //$NON-NLS-1$
        + " 5724-D96\n\n" //$NON-NLS-1$
        + " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" //$NON-NLS-1$
        + " US Government Users Restricted Rights - Use, duplication\n" //$NON-NLS-1$
        + " or disclosure restricted by GSA ADP Schedule Contract\n" //$NON-NLS-1$
        + " with Example Vendor.\n"; //$NON-NLS-1$

    /**
     * SimpleDateFormat is not thread safe. All parsing and formatting goes through the
     * synchronized methods below so one instance can be shared.
     */
    private final DateFormat wrappedDateFormat;

    /**
     * Constructor for objects of type {@link SafeDateFormat}
     * 
     * @param pattern the date format pattern
     */
    public SafeDateFormat(String pattern) {
        wrappedDateFormat = new SimpleDateFormat(pattern);
        // GMT is forced here so that the same text parses to the same instant whatever the server
        // zone is.
        wrappedDateFormat.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
    }

    /**
     * Constructor for objects of type {@link SafeDateFormat}
     * 
     * @param dateFormat the {@link DateFormat}
     * 
     * @throws NullPointerException if <code>dateFormat</code> is <code>null</code>
     */
    public SafeDateFormat(DateFormat dateFormat) {
        super();
        if (dateFormat == null) {
            throw new NullPointerException();
        }
        this.wrappedDateFormat = dateFormat;
    }

    public synchronized Date parse(String source) throws ParseException {
        return wrappedDateFormat.parse(source);
    }

    public synchronized String format(Date date) {
        return wrappedDateFormat.format(date);
    }

    @Override
    public String toString() {
        return "SafeDateFormat::" + wrappedDateFormat.toString();
    }

}
