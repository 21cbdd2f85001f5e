package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * Enumerated types for valid statuses for any kind of FSM state.
 *
 */
public enum FSMStateEnum {

  ABORTED("Aborted"),
  /**
   * Each *_APP_NOTIFIED constant pairs with a base state and carries a "_Notif" suffix, e.g.
   * "Aborted_Notif".
   */
  ABORTED_APP_NOTIFIED("Aborted_Notif"),
  ACCEPTED("Accepted"),
  ACQUIRING("Acquiring"),
  ACTIVE("Active"),

  /**
   * Several names differ from their strings, e.g. APP_DELIVERED is "DelivComplete" and
   * APP_REQUESTED is "ReqPassed"; CANCEL_STATES and toString() use the string, not the constant
   * name.
   */
  APP_DELIVERED("DelivComplete"),
  APP_DELIVERED_FILE_IN_ERROR("DelivFileInError"),
  APP_DELIVERED_MSG_IN_ERROR("DelivMsgInError"),
  APP_DELIVERED_WITH_WARNING("DelivWarning"),
  APP_NOTIFIED("AppNotified"),
  APP_REQUESTED("ReqPassed"),
  APP_REQUEST_ERROR("ReqNotPassed"),
  APP_RESPOND_COMPLETE("RspSent"),
  APP_RESPOND_ERROR("RspNotSent"),

  ATTEMPTED("Attempted"),
  CANCEL_REQUESTED("CancelRequested"),
  CANCEL_ABORT_REQUESTED("AbortRequested"),
  CANCEL_IN_PROGRESS("CancelInProgress"),
  CANCELED("Canceled"),
  CLOSED("Closed"),
  CLOSING("Closing"),
  COMPLETED("Completed"),
  COMPLETED_APP_NOTIFIED("Completed_Notif"),
  CREATING("Creating"),
  DELETE_REQUESTED("DeleteRequested"),
  DELETED("Deleted"),
  DELETING("Deleting"),
  DELETING_RETRY("DeletingRetry"),
  DEL_NOTIF_SENT("DelNotifSent"),
  DOWNLOADABLE("Downloadable"),
  DUPLICATE("Duplicate"),
  DUPLICATE_APP_NOTIFIED("Duplicate_Notif"),
  ERROR("Error"),
  ERROR_APP_NOTIFIED("Error_Notif"),
  EXISTS("Exists"),
  EXPIRED("Expired"),
  EXPIRED_APP_NOTIFIED("Expired_Notif"),
  FAILED("Failed"),

  FETCH_REQUESTED("FetchRequested"),
  FILE_AVAILABLE("FileAvailable"),

  FILE_IN_QUEUE("FileInQueue"),
  FILE_ON_HOST("FileOnHost"),
  FILE_ON_SAG("FileOnSag"),
  FILE_PROVIDED("FileProvided"),
  FILE_RECEIVED("FileReceived"),
  IDENTIFYING("Identifying"),
  INITIAL("Initial"),
  INITIALIZING("Initializing"),
  INITIATED("Initiated"),
  INVALID("Invalid"),
  INVALID_APP_NOTIFIED("Invalid_Notif"),
  LFTERROR("LFTError"),
  LOCKED("Locked"),
  MARKED_FOR_DELETION("MarkedForDel"),
  OPEN("Open"),
  OPENING("Opening"),
  REJECTED("Rejected"),
  REJECTED_APP_NOTIFIED("Rejected_Notif"),
  RELEASING("Releasing"),
  REQUESTED("Requested"),
  RESOLVING_GAP("ResolvingGap"),
  RESPONDED("Responded"),
  SIGNATURE_ERROR("SignatureError"),
  SUBSCRIBED("Subscribed"),
  TRANSFER_COMPLETE("TransferComplete"),
  UNKNOWN("Unknown"),
  UNKNOWN_APP_NOTIFIED("Unknown_Notif"),
  VERIFICATION_COMPLETE("VerifComplete");



  /**
   * Holds string forms such as "CancelRequested", not constants, so membership must be tested with
   * state.toString() or a state string.
   */
  public final static Set<String> CANCEL_STATES =
    new HashSet<>();

  final static String copyright = "\n/*\n" +
    " * Licensed materials - Property of ExampleCo\n" + 
    " *\n" + 
    " * 5655-FIN\n" + 
    " * 5724-D96\n" + 
    " *\n" +
    " * (C) Copyright ExampleCo 2002, 2011\n" + 
    " *\n" + 
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
    " * with ExampleCo.\n" + 
    " */\n";



  /**
   * Short string returned by toString(); each constant's string is distinct.
   */
  protected String s;



  /**
   * Runs after all constants are constructed, so toString() already returns each short string
   * here.
   */
  static
  {
    // Four cancel states, including CANCEL_ABORT_REQUESTED as "AbortRequested". A new cancel state
    // counts in CANCEL_STATES only if it is added here too.
    CANCEL_STATES.add(FSMStateEnum.CANCEL_ABORT_REQUESTED.toString());
    CANCEL_STATES.add(FSMStateEnum.CANCEL_IN_PROGRESS.toString());
    CANCEL_STATES.add(FSMStateEnum.CANCEL_REQUESTED.toString());
    CANCEL_STATES.add(FSMStateEnum.CANCELED.toString());
  }



  /**
   *
   * Constructor.
   *
   * @param s - string representation of this object
   */
  private FSMStateEnum(final String s) {
    this.s = s;
  }



  /**
   *
   * {@inheritDoc}
   *
   */
  @Override
  public String toString() {

    return s;
  }



  /**
   *
   * Get object that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @param def - object to return by default if no matching object found
   * @return object that matches string, or supplied default
   */
  public static FSMStateEnum value(final String s,
                                    final FSMStateEnum def) {

    return (new Usage(s, def)).value();
  }



  /**
   *
   * Get object value that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @return object that matches string
   * @exception EfaIllegalArgumentException if no value found
   */
  public static FSMStateEnum value(final String s)
      throws EfaIllegalArgumentException {

    return (new Usage(s)).value();
  }



  /**
   *
   * Return boolean flag indicating whether this class has object that
   * matches specified string.
   *
   * @param s - name to check for match
   * @return flag indicating whether value exists
   */
  public static boolean hasValue(final String s) {

    boolean found;

    try

    {
      // Result discarded; only whether the lookup throws matters.
      value(s);
      found = true;
    }

    catch (EfaIllegalArgumentException e) {
      // Other exception types are not caught and reach the caller.
      found = false;
    }

    return found;

  }



  //////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////
  // Convenience class to implement "useful things".
  //
  ///////////////////////////////////////////////////

  static class Usage extends EnumUsage<FSMStateEnum> {

    public Usage(final String s, final FSMStateEnum def) {
      super(s, def);
    }



    public Usage(final String s) throws EfaIllegalArgumentException {
      super(s);
    }



    public Usage(final FSMStateEnum def, final String b) {
      super(def, b);
    }



    @Override
    public FSMStateEnum[] getValues() {
      return FSMStateEnum.values();
    }



    @Override
    public String getClassName() {
      // Class.toString() gives "class " followed by this fully qualified name.
      return com.ibm.dnf.efa.common.fsm.FSMStateEnum.class.toString();
    }
  }
}
