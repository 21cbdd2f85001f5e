package com.ibm.dnp.aspal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * A container for various utilities that deal with ASP periods.
 * For documentation on ASP itself, see the <code>AspServiceProfile</code>
 * interface.
 *
 * @see AspServiceProfile
 */
public class AspPeriodFactory {

    /**
     * A globally visible, read-only instance of the utilities container.
     * <p/>
     * It has a synchronized overloading of all methods.
     */
    public static final AspPeriodFactory DEFAULT =
            new AspPeriodFactory() {
                // SimpleDateFormat is not thread safe, so every public entry point of this shared
                // instance holds the lock of the format it uses.
                public final AspPeriod newPeriod
                        (String from_date_str, String after_to_date_str) {
                    // The lock also covers parseToDate, which reads back the calendar left behind
                    // by the parse; newDate takes the same lock.
                    synchronized (date_format) {
                        return super.newPeriod(from_date_str, after_to_date_str);
                    }
                } // method


                public final Date newDate
                        (String date_str) {
                    synchronized (date_format) {
                        return super.newDate(date_str);
                    }
                } // method


                // This format has its own lock, so date-time parsing does not wait for date
                // parsing.
                public final Date newDateTime
                        (String date_time_str) {
                    synchronized (date_time_format_utc) {
                        return super.newDateTime(date_time_str);
                    }
                } // method
            };


    // static variables

    public static final String DATE_PATTERN =
            "yyyy-MM-dd";

    /**
     * The 'Z' is a quoted literal, not a zone field; the zone comes from the GMT setting of the
     * format. Example: "2012-01-01T10:00:00Z".
     */
    public static final String DATE_TIME_PATTERN_UTC =
            "yyyy-MM-dd'T'HH:mm:ss'Z'";

    // instance methods and variables

    protected final SimpleDateFormat date_format;

    protected final SimpleDateFormat date_time_format_utc;

    /**
     * The create methods are called from this constructor, so an overriding subclass method runs
     * before the subclass fields are initialised.
     */
    public AspPeriodFactory() {
        this.date_format = createDateFormat();
        this.date_time_format_utc = createDateTimeFormatUTC();
    }

    protected SimpleDateFormat createDateFormat() {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        // A zero offset makes "2012-01-01" parse to midnight UTC whatever the default time zone of
        // the JVM.
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format;
    }

    protected SimpleDateFormat createDateTimeFormatUTC() {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN_UTC);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format;
    }


    /**
     * Get a new period representation from a start date and an end date.
     * <p/>
     * As they date format is predefined, there are numerous reasons for
     * which this can fail; it therefore makes no sense to try to re-create
     * the exceptions that would arise from parsing individual string
     * components.
     *
     * @param from_date_str       the inclusive start-of-period date,
     *                            in external non-<code>null</code> form
     * @param after_to_date_str   the inclusive end-of-period date,
     *                            in external non-<code>null</code> form
     * @return a representation of the given period, never <code>null</code>
     * @throws NullPointerException if any argument is <code>null</code>
     * @throws IllegalArgumentException
     *                                  if a parse error occurs in any of the arguments
     */
    public AspPeriod newPeriod
    (String from_date_str, String after_to_date_str) throws RuntimeException {
        // throws: NullPointerException
        final Date from_date;
        final Date after_to_date;

        // Explicit checks so the exception message names the missing argument.
        if (from_date_str == null)
            throw new NullPointerException("from-date string");
        if (after_to_date_str == null)
            throw new NullPointerException("after-to-date string");

        // Both strings go through the same date_format; its calendar holds the to-date afterwards.
        from_date = parseFromDate(from_date_str);
        after_to_date = parseToDate(after_to_date_str);

        return createPeriod(from_date, from_date_str, after_to_date, after_to_date_str);
    }


    /**
     * Get a new date representation.
     * <p/>
     * As the date format is predefined, there are numerous reasons for
     * which this can fail; it therefore makes no sense to try to re-create
     * the exceptions that would arise from parsing individual string
     * components.
     *
     * @param date_str the date, in external non-<code>null</code> form
     * @return the parsed date, never <code>null</code>
     * @throws NullPointerException if the argument is <code>null</code>
     * @throws IllegalArgumentException
     *                                  if a parse error occurs
     */
    public Date newDate(String date_str) {
        // throws: NullPointerException

        if (date_str == null)
            throw new NullPointerException("date string");

        return parseDate(date_str);
    }


    /**
     * Get a new date-time representation.
     *
     * @param date_time_str the UTC date-time, in external non-<code>null</code> form
     * @return the parsed date-time, never <code>null</code>
     * @throws NullPointerException if the argument is <code>null</code>
     * @throws IllegalArgumentException
     *                                  if a parse error occurs
     */
    public Date newDateTime
    (String date_time_str) {
        // throws: NullPointerException

        if (date_time_str == null)
            throw new NullPointerException("date-time string");

        return parseDateTime(date_time_str);
    }


    // date parsing methods, wrapping SimpleDateFormat

    /**
     * Parse a date string according to the current date pattern.
     * <p/>
     * The result of the parsing may be modified by subclasses.
     *
     * @param date_str the date, in external non-<code>null</code> form
     * @return a reference to the parsed date object
     * @throws IllegalArgumentException
     *          if a parse error occurs
     */
    protected Date parseDate(String date_str) {
        // throws: IllegalArgumentException

        Date parsed = null;
        try {
            // The format is lenient by default and parse(String) may stop before the end of the
            // string, so "2012-02-30" gives 1 March 2012.
            parsed = date_format.parse(date_str);
        } catch (ParseException exc) {
            // Wrapped so that all public methods throw unchecked exceptions only.
            throw new IllegalArgumentException(exc);
        }

        return parsed;
    }


    /**
     * Parse a from-date string according to the current date pattern.
     * <p/>
     * The result of the parsing may be modified by subclasses.
     *
     * @param date_str the date, in external non-<code>null</code> form
     * @return a reference to the parsed date object
     * @throws IllegalArgumentException
     *          if a parse error occurs
     */
    protected Date parseFromDate(String date_str) {
        // throws: IllegalArgumentException
        return parseDate(date_str);
    }


    /**
     * Parse a to-date string according to the current date pattern.
     * <p/>
     * The given to-date is inclusive, so the returned value is the start
     * of the following day, to be used as an exclusive end of the period.
     * To access the original string,
     * use <code>{@link AspPeriod#getToDateString()}</code>.
     *
     * @param date_str the date, in external non-<code>null</code> form
     * @return a reference to the parsed date object
     * @throws IllegalArgumentException
     *          if a parse error occurs
     */
    protected Date parseToDate(String date_str) {
        // throws: IllegalArgumentException
        try {
            // The parsed Date is discarded; the day is added on the calendar the format used for
            // this parse, so no other parse may run on date_format in between.
            date_format.parse(date_str);
        } catch (ParseException exc) {
            throw new IllegalArgumentException(exc);
        }
        // Calendar arithmetic rolls over months and years: "2012-01-31" gives 2012-02-01T00:00Z
        // and "2012-12-31" gives 2013-01-01T00:00Z.
        date_format.getCalendar().add(Calendar.DAY_OF_MONTH, +1);

        return date_format.getCalendar().getTime();
    }


    protected Date parseDateTime(String date_time_str) {
        // throws: IllegalArgumentException

        Date parsed = null;
        try {
            // The input must carry the literal 'Z'; "2012-01-01T10:00:00" without it fails and
            // becomes an IllegalArgumentException.
            parsed = date_time_format_utc.parse(date_time_str);
        } catch (ParseException exc) {
            throw new IllegalArgumentException(exc);
        }

        return parsed;
    }


    /**
     * Create an <code>AspPeriod</code> representation.
     *
     * @param from_date        the parsed date
     * @param from_date_string the original profile string for <code>from_date</code>
     * @param to_date          the parsed date
     * @param to_date_string   the original profile string for <code>to_date</code>
     * @return the <code>AspPeriod</code> object that should be returned
     *         from the public accessor methods
     */
    protected AspPeriod createPeriod(Date from_date, String from_date_string, Date to_date, String to_date_string) {
        final AspPeriod period;

        // Override this hook to return another AspPeriod implementation; the public methods return
        // whatever it creates.
        period = new AspPeriodImpl(from_date, from_date_string, to_date, to_date_string);

        return period;
    } // end method

}
