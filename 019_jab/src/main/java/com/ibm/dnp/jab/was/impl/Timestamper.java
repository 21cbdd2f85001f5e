package com.ibm.dnp.jab.was.impl;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Utility for generating UTC timestamp strings with microsecond digits.
 */
public class Timestamper {

  /** milliseconds of the last generated timestamp */
  private long milli_seconds;

  /** increasing counter for micro seconds */
  private int micro_counter;

  /** date/time format */
  private final MessageFormat date_time_format;


  /**
   * Constructor.
   */
  public Timestamper() {
    // Output is the UTC time to the millisecond followed by three counter digits; for millisecond
    // 123 and counter 7 the string ends in ".123007".
    final MessageFormat mf =
      new MessageFormat("{0,date,yyyy-MM-dd'T'HH:mm:ss.SSS}{1,number,000}");
    ((SimpleDateFormat)mf.getFormats()[0]).setTimeZone(new SimpleTimeZone(0, "UTC"));
    this.date_time_format = mf;
  }


  /**
   * Update the counter for sub-milli-second/micro-second digits of
   * the timestamp.
   * 
   * @param milli_sec  milliseconds that the counter applies to.
   * @return   counter value (in the range 0...999), used as sub-milliseconds
   *           digits (micro-seconds) in the generated timestamp. 
   */
  protected final synchronized int updateCounter(long milli_sec) {
    // Calls for the same millisecond get 0, 1, 2 and so on; any other millisecond, even an earlier
    // one, resets to 0. From the 1000th call within one millisecond on, 999 repeats, so values
    // stop being distinct.
    if (this.milli_seconds != milli_sec) {
      this.milli_seconds = milli_sec;
      this.micro_counter = 0;
    } else
      this.micro_counter++;

    // limit counter to maximum 999 micro-seconds
    int milli_micro_counter = this.micro_counter;
    if (milli_micro_counter > 999)
      milli_micro_counter = 999;

    return milli_micro_counter;
  }


  /**
   * Generate a timestamp string representation of the
   * given date/time.
   * 
   * @param date  the date/time for which to create the timestamp.
   * @return  the string representation of the timestamp.
   */
  public String getTimestampString(Date date) {
    if (date == null)
      date = new Date();

    // update sub-milliseconds seconds counter
    final int milli_micro = updateCounter(date.getTime());

    // get string representation
    final String date_time;
    // MessageFormat is not thread-safe, so formatting is serialised on the format object.
    synchronized (this.date_time_format) {
      date_time = this.date_time_format.format(new Object[] { date, milli_micro });
    }

    return date_time;
  }


  /**
   * Generate a timestamp for the given date/time.
   * 
   * @param date  the date/time for which to create the timestamp.
   * @return  a timestamp object wrapping the string representation.
   */
  public XgTimestamp getTimestamp(Date date) {
    return new XgTimestamp("dateTime", getTimestampString(date));
  }
}
