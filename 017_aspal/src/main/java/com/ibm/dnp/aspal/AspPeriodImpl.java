package com.ibm.dnp.aspal;

import java.util.Date;

/**
 * A given period of time that may be checked against several points in time.
 * <p/>
 * A period is specificed as a start-of-period date-time (inclusive)
 * and an end date-time (exclusive).
 */
public final class AspPeriodImpl implements AspPeriod {

    // instance variables

    private final Date from_date;

    private final String from_date_str;

    private final Date to_date;

    private final String to_date_str;


    /**
     * Initialise a new period representation from a start date and an end date.
     * <p/>
     * As they are intermediate results, it makes no sense to try to re-create
     * the corresponsing accessor exception here; this is supposed to be done
     * at the point where the string values were read from the profile.
     *
     * @param from_date     the inclusive start-of-period date (time, TZ, whatever),
     *                      never <code>null</code>
     * @param from_date_str the original string that contains <code>from_date</code>,
     *                      never <code>null</code>
     * @param to_date       the exclusive end-of-period date (time, TZ, whatever),
     *                      never <code>null</code>
     * @param to_date_str   the original string that contains <code>to_date</code>,
     *                      never <code>null</code>
     * @throws NullPointerException if any argument is <code>null</code>
     */
    public AspPeriodImpl(Date from_date, String from_date_str, Date to_date, String to_date_str) {
        // throws: NullPointerException


        if (from_date == null) throw new NullPointerException("from date");
        // All four values are required, so the getters never return null.
        if (from_date_str == null) throw new NullPointerException("from date string");
        if (to_date == null) throw new NullPointerException("after to date");
        if (to_date_str == null) throw new NullPointerException("after to date string");


        // initialise all values

        this.from_date = from_date;
        this.from_date_str = from_date_str;

        this.to_date = to_date;
        this.to_date_str = to_date_str;
    } // end constructor


    // access methods

    public final Date getFromDate() {
        // Returns the stored Date itself; changing it changes this period, its equality and its
        // hash code.
        return from_date;
    }

    public final String getFromDateString() {
        return from_date_str;
    }


    public final Date getToDateExclusive() {
        return to_date;
    }

    public final String getToDateString() {
        return to_date_str;
    }


    public final boolean isWithin(Date date) {
        // Half-open interval: a date equal to the from-date is inside, one equal to the exclusive
        // end is outside. For "2012-01-01" to "2012-01-31", 2012-02-01T00:00Z is outside. A null
        // date throws NullPointerException.
        return !date.before(from_date) && date.before(to_date);
    }


    // standard methods: equals, toString, hashCode

    public final String toString() {
        final StringBuilder str;

        str = new StringBuilder(50);
        // Shows the original profile strings, not the shifted exclusive end date.
        str.append("AspPeriod[").append(from_date_str).append(';').append(to_date_str).append(']');
        return str.toString();
    }


    public final boolean equals(Object any) {
        final AspPeriod other;

        if (any == this) return true;
        if (!(any instanceof AspPeriod)) return false;

        other = (AspPeriod) any;
        // Only the parsed dates count; periods with differing original strings but the same dates
        // are equal.
        return this.from_date.equals(other.getFromDate())
                && this.to_date.equals(other.getToDateExclusive());
    }


    public final int hashCode() {
        // Uses the same two dates as equals, so equal periods hash alike.
        return this.from_date.hashCode() ^ this.to_date.hashCode();
    }

}
