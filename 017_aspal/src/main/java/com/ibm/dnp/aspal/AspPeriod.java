package com.ibm.dnp.aspal;

import java.util.Date;

/**
 * A given period of time that may be checked against several points in time.
 */
public interface AspPeriod {

    /**
     * Get the parsed start-of-period (inclusive).
     *
     * @return a reference to a date object
     */
    public Date getFromDate();

    /**
     * Get the string representation of the start-of-period value,
     * as used for parsing.
     *
     * @return a reference to the unparsed string
     */
    public String getFromDateString();


    /**
     * Get the parsed end-of-period (exclusive).
     * <p/>
     * This value represents the start date of the day after the to-date
     * given in the XSL ASP profile (inclusive). Note that dates are always
     * interpreted and stored in UTC, so if your local date is 2012-01-01
     * and the date in the profile is 2012-01-01, then you may still be
     * outside the given interval because its end value is exclusive.
     * Use <code>{@link #getToDateString()}</code> to access the original value.
     *
     * @return a reference to a date object
     */
    public Date getToDateExclusive();

    /**
     * Get the string representation of the end-of-period value,
     * as used for parsing.
     *
     * @return a reference to the unparsed string
     */
    public String getToDateString();


    /**
     * Determine whether the given point in time lies within the
     * period represented by this object.
     * <p/>
     * Containment checks are performed on the fly because some
     * dates are determined dynamically from an accessor timestamp object
     * that may have been modified.
     *
     * @param date contains the date to be checked, parsed from external form,
     *             never <code>null</code>
     * @return <code>true</code> if the date lies within this period
     */
    public boolean isWithin(Date date);

}
