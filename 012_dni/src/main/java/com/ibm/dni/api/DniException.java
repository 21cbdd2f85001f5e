/*
 * Checked exception that carries an int reason code next to its message and an optional nested
 * exception. Every constructor ends in the three-argument one, which stores the message, reason
 * and nested exception. The MQException, IOException and SAXException constructors choose the
 * reason code (WMQ_ERROR, IO_ERROR, XML_ERROR) and build the message text from the wrapped
 * exception. getMessage adds a built-in text for MONITOR_EID_AND_CC_PROVIDED when no message was
 * given.
 */
package com.ibm.dni.api;

import com.ibm.mq.MQException;
import com.ibm.mq.MQManagedObject;

import java.io.IOException;

import org.xml.sax.SAXException;

// standard exception thrown by the API

public class DniException
    extends Exception {

  static final String copyright = "\n* Licensed materials - Property of Acme Software\n*\n* SupportPac: WebSphere BI " +
      "for FN Command Center\n*\n* (C) Copyright Acme Software 2005\n*\n* All rights reserved.\n* Acme Software " +
      "provides the code AS IS without any warranty or liability.\n* These programs have not been " +
      "thoroughly tested under all conditions.\n* Acme Software therefore, cannot guarantee or imply reliability," +
      " serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights " +
      "- Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Acme " +
      "Software\n";

  public static final int WRONG_DATE_FORMAT = 1;
  public static final int WRONG_TIME_FORMAT = 2;
  public static final int WRONG_TIMESTAMP_FORMAT = 3;
  public static final int WRONG_NUMBER_FORMAT = 4;
  public static final int WMQ_ERROR = 5;
  public static final int IO_ERROR = 6; //java.IO Exception
  public static final int XML_ERROR = 7;
  public static final int RESPONSE_ERROR = 8;
  public static final int UMG_ERROR = 9;
  public static final int INTERNAL_ERROR = -1;

  /**
   * This code sits apart from the 1..9 and -1 range and is the only reason that getMessage can
   * describe on its own.
   */
  public static final int MONITOR_EID_AND_CC_PROVIDED = 0x30;

  protected int reason = 0;
  /**
   * The wrapped exception is kept in this field and not passed to Exception as its cause, so
   * getCause() returns null and callers must use getNestedException().
   */
  protected Exception nestedException = null;

  /**
   * The message stays null, so getMessage falls back to its switch for this reason.
   */
  public DniException(int lReason) {
    this(lReason, null);
  }

  public DniException(int lReason, String lExplain) {
    this(lReason, lExplain, null);
  }

  public DniException(int lReason, String lExplain, Exception nestedException) {
    super(lExplain);
    reason = lReason;
    this.nestedException = nestedException;
  }

  /**
   * With an MQManagedObject source the message reads "<localized message>, MQObject(<source class
   * name>):<trimmed object name>."; with any other source it is only the localized message.
   */
  public DniException(MQException wmqExc) {
    this(WMQ_ERROR,
         wmqExc.exceptionSource instanceof MQManagedObject ?
         wmqExc.getLocalizedMessage() + ", " + "MQObject(" +
         ( ( (MQManagedObject)wmqExc.exceptionSource).
           getClass().
           getName()) + "):" +
         ( ( (MQManagedObject)wmqExc.exceptionSource).name.trim()) +
         "."
         : wmqExc.getLocalizedMessage(),wmqExc);

  }

  /**
   * When the source is an MQManagedObject the message gains its class and trimmed name; any other
   * source uses the given object name instead.
   */
  public DniException(MQException wmqExc, String objectName) {
    // If objectName is null, string concatenation writes it as "MQObject:null.".
    this(WMQ_ERROR,
         !(wmqExc.exceptionSource instanceof MQManagedObject) ?
         wmqExc.getLocalizedMessage() + ", " + "MQObject:" + objectName + "."
         : wmqExc.getLocalizedMessage() + ", " + "MQObject(" +
         ( ( (MQManagedObject)wmqExc.exceptionSource).
           getClass().
           getName()) + "):" +
         ( ( (MQManagedObject)wmqExc.exceptionSource).name.trim()) +
         ".",wmqExc);
  }

  public DniException(IOException ioe) {
    this(IO_ERROR,ioe.getLocalizedMessage(),ioe);
  }

  public DniException(SAXException se) {
    // The exception's class name goes in front of the message, so a parse failure reads like
    // "org.xml.sax.SAXParseException: <text>".
    this(XML_ERROR,se.getClass().getName()+": "+se.getLocalizedMessage(),se);
  }
  public int getReason() {
    return reason;
  }

  /**
   * The fallback applies only when no message was given; for any reason other than
   * MONITOR_EID_AND_CC_PROVIDED a null message stays null.
   */
  public String getMessage() {
    String s = super.getMessage();
    if (s==null) {
      switch (reason) {
        case MONITOR_EID_AND_CC_PROVIDED:
	      s = "specify either eventId or compCode, not both";
	      break;
	  }
    }
    return s;
  }

  public Exception getNestedException() {
    return nestedException;
  }

}
