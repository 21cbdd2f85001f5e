package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;
import com.ibm.mq.MQException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * This class encapsulates an error message for the JSP site.<br>
 * It keeps the type, the reason and the stack trace of the error.<br>
 */
public class DniJspException extends Exception {
  
  static final String copyright = "\n" +
          "* Licensed materials - Property of IBM\n" +
          "*\n" +
          "* SupportPac: WebSphere BI for FN Command Center\n" +
          "*\n" +
          "* (C) Copyright IBM Corp. 2003\n" +
          "*\n" +
          "* All rights reserved.\n" +
          "* IBM provides the code AS IS without any warranty or liability.\n" +
          "* These programs have not been thoroughly tested under all conditions.\n" +
          "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
          "* or function of these programs.\n" +
          "*\n" +
          "* US Government Users Restricted Rights - Use, duplication\n" +
          "* or disclosure restricted by GSA ADP Schedule Contract\n" +
          "* with IBM Corp.\n";

  /**
   * Define possible types of the exception
   */
  public static final int TYPE_INTERNAL = 1;
  public static final int TYPE_DNIEXCEPTION = 2;
  public static final int TYPE_THROWABLE    = 3;
  public static final int TYPE_WRONGCALLSEQ  = 4;
  public static final int TYPE_CONFIG_ERROR  = 5;

  /**
   * Define possible reasons for the exception
   */
  public static final int NO_REASON      = 0; // reason not known or specified yet
  public static final int NOT_SIGNED_ON  = 1; // used when not signed on
  public static final int INIT_ERROR     = 2;
  public static final int MQ_ERROR       = 3; // used when MQ Problems occur
  public static final int CONFIG_ERROR   = 4; // used for underlying Configuration problems

  protected int reason = NO_REASON;
  protected int type = 0;
  protected String throwableClassName = null;
  protected String foundingStackTrace = null;
  protected String hintMsg = null;
  
  /**
   * Internal error with no explanation text. The recorded stack trace is the one of this
   * exception.
   */
  public DniJspException(int lReason) {
    this(lReason, null, TYPE_INTERNAL);
  }

  public DniJspException(DniException exc) {
    this(NO_REASON, exc.getMessage(), TYPE_DNIEXCEPTION);
    // reason 5: the nested exception is an MQException
    if (exc.getReason() == DniException.WMQ_ERROR) {
      // The cast needs the nested exception of a reason-5 DniException to be an MQException.
      MQException mqe = (MQException) exc.getNestedException();
      // The MQ reason code selects a DniBase message key for getExplanation. Every code not listed
      // shares the generic hint.
      switch (mqe.reasonCode) {
        case 2035:
          hintMsg = "error_wmq_hintmq2035";
          break;
        case 2058:
          hintMsg = "error_wmq_hintmq2058";
          break;
        case 2085:
          hintMsg = "error_wmq_hintmq2085";
          break;
        default:
          hintMsg = "error_wmq_hintmqall";
          break;
      }
    }
    // Replaces the trace the delegated constructor recorded for this exception with the trace of
    // the wrapped one. The page then shows where the error first arose.
    setFoundingStackTrace(exc);
  }

  public DniJspException(Throwable t) {
    this(NO_REASON, t.getLocalizedMessage(), TYPE_THROWABLE);
    this.throwableClassName = t.getClass().getName();
    // Same as for DniException: the wrapped throwable's trace replaces this exception's own trace.
    setFoundingStackTrace(t);
  }

  /**
   * Constructor for this type of exception
   * @param lReason is a constant like NOT_SIGNED_ON
   * @param lExplain is an i18n explanation
   * @param lType one of the constant above
   */
  public DniJspException(int lReason, String lExplain, int lType) {
    super(lExplain);
    this.type = lType;
    this.reason = lReason;
    // By default the trace of this exception is kept. The wrapping constructors overwrite it after
    // this call returns.
    setFoundingStackTrace(this);
  }

  /**
   * Just return the reason
   * @return int
   */
  public int getReason() {
    return reason;
  }
  
  /**
   * Add the way the exception came here ..
   * @param t Throwable
   */
  public void setFoundingStackTrace(Throwable t) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(baos);
    t.printStackTrace(ps);
    ps.flush();
    ps.close();
    try {
      // If decoding fails, the field keeps its earlier value, which is null on the first call.
      this.foundingStackTrace = baos.toString("UTF-8");
    } catch (Exception e) {
      e.printStackTrace(); // failed to convert the stack trace -> just print to stderr
    }
  }
  
  /**
   * Return the founding stack trace as String
   * @return java.lang.String
   */
  public String getFoundingStackTrace() {
    return this.foundingStackTrace;
  }
  
  /**
   * Return the ErrorType as String
   * @return java.lang.String
   */
  public String getErrorType() {
    switch(this.type) {
    case TYPE_INTERNAL: return "Web Application Error";
    case TYPE_DNIEXCEPTION: return "Service Processing Error";
    // throwableClassName is set only by the Throwable constructor.
    case TYPE_THROWABLE: return new StringBuffer("Other Exception Type: ").append(this.throwableClassName).toString();
    case TYPE_WRONGCALLSEQ: return "Site Calling Sequence Error";
    case TYPE_CONFIG_ERROR: return "Configuration Error";
    // A type outside the constants gives null, and callers must allow for it.
    default: return null;
    }
  }

  /**
   * get the explanation, if any
   * @param loc Locale
   */
  public String getExplanation(Locale loc) {
    // hintMsg is set only for a DniException with reason 5, so every other exception has no
    // explanation.
    if (hintMsg != null) {
      return DniUtilities.getMsg("com.ibm.dni.jspsupport.msg.DniBase", hintMsg, loc);
    }
    return null;
  }
}
