package com.ibm.dnp.jab.was.impl;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * XML generator for a <code>ComIbmDni</code> node.
 * <pre>
 * &lt;ComIbmDni&gt;
 *   &lt;Version&gt;&lt;/Version&gt;
 *   &lt;OU&gt;&lt;/OU&gt;
 *   &lt;UserIdentifier&gt;&lt;/UserIdentifier&gt;
 *   &lt;MAC&gt;&lt;/MAC&gt;
 *   &lt;ExpirationTimestamp&gt;&lt;/ExpirationTimestamp&gt;
 * &lt;/ComIbmDni&gt;
 * </pre>
 */
public class XgComIbmDni extends XgParent{
 
  /**
   * Constructor.
   */
  public XgComIbmDni() {
    // Fields are written in the order the append methods are called, so callers must call them in
    // the order shown above.
    super("ComIbmDni");
  }

  /**
   * Append the version field.
   *
   * @param version version number, "1.0" if <b>null</b>
   */
  public void appendVersion(String version) {
    if (version == null) {
        version = "1.0";
    }
    super.append("Version",version);
  }

  /**
   * Append the organization unit field.
   *
   * @param OU organization unit
   */
  public void appendOU(String OU){
    // OU and user identifier are required, while version and MAC get defaults instead.
    if (OU == null) {
      throw new IllegalArgumentException("OU is null");
    }
    super.append("OU",OU);
  } 

  /**
   * Append the user identifier field.
   *
   * @param id user identifier
   */
  public void appendUserIdentifier(String id){
    if (id == null) {
      throw new IllegalArgumentException("userId is null");
    }
    super.append("UserIdentifier",id);
  } 

  /**
   * Append the MAC field.
   *
   * @param MAC the MAC value, empty if <b>null</b>
   */
  public void appendMAC(String MAC){
    if (MAC == null) {
      MAC = "";
    }
    super.append("MAC",MAC);
  } 

  /**
   * Append the expiration time stamp field.
   *
   * @param timeStamp time stamp string, the current UTC time if <b>null</b>
   */
  public void appendExpirationTimestamp(String timeStamp){
    // Gives the same shape as Timestamper, with the three sub-millisecond digits fixed at 000, in
    // UTC whatever the server time zone.
    if (timeStamp == null) {
      // current time in UTC, padded with three microsecond digits
      Timestamp tstamp = new Timestamp(System.currentTimeMillis());
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
      TimeZone tzone = TimeZone.getTimeZone("UTC");
      df.setTimeZone(tzone);
      String timeString = df.format(tstamp);
      timeStamp = timeString + "000";
    }
    super.append("ExpirationTimestamp",timeStamp);
  } 

  
}
