/*
 * Defines the send states as shared public static final instances of a CancelStateEnum subclass,
 * each built once from a text label through the private constructor when the class is initialized.
 * Callers use these constants; the public two-argument constructor passes an existing send state
 * and a label to the parent class. The constants fall into progress states, final states of a
 * send, and states recorded once the application has been told of the outcome.
 */
package com.ibm.dnf.efa.ft.fsm.en;

/**
 * State values of a send.
 */
public class SendStateEnum extends CancelStateEnum
{

  /**
   * Fixed serialization version; changing it makes Java reject previously serialized instances of
   * this class as incompatible.
   */
  private static final long serialVersionUID = 653268234214887967L;

  static final String copyright =
    "\n/*\n" +
      " * Licensed materials - Property of IBM\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright IBM Corp. 2002, 2009\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with IBM Corp.\n" +
      " */\n";

  //----------------------------------------------------------
  // Constructors
  //----------------------------------------------------------
  private SendStateEnum(String s) {
    super(s);
  }

  /**
   * Lets code outside this class build a further value from an existing send state and a label;
   * how the pair is used is decided in CancelStateEnum.
   */
  public SendStateEnum(SendStateEnum d, String s) {
    super(d, s);
  }
  //----------------------------------------------------------
  // Class constants - Start
  //----------------------------------------------------------

  public final static SendStateEnum INITIAL = new SendStateEnum("Initial");
  public final static SendStateEnum REQUESTED = new SendStateEnum("Requested");

  public final static SendStateEnum INVALID = new SendStateEnum("Invalid");
  public final static SendStateEnum INITIATED = new SendStateEnum("Initiated");

  public final static SendStateEnum RESPONDED = new SendStateEnum("Responded");

  public final static SendStateEnum ACCEPTED = new SendStateEnum("Accepted");

  // Final states of the Send

  public final static SendStateEnum ABORTED = new SendStateEnum("Aborted");
  /**
   * The label differs from the field name, so anything matching on text must use TransferComplete,
   * and likewise Duplicate for DUPLICATED.
   */
  public final static SendStateEnum TRANSFER_COMPLETED = new SendStateEnum("TransferComplete");
  public final static SendStateEnum FAILED = new SendStateEnum("Failed");
  public final static SendStateEnum UNKNOWN = new SendStateEnum("Unknown");
  public final static SendStateEnum REJECTED = new SendStateEnum("Rejected");
  public final static SendStateEnum DUPLICATED = new SendStateEnum("Duplicate");
  public final static SendStateEnum EXPIRED = new SendStateEnum("Expired");
  public final static SendStateEnum ERROR = new SendStateEnum("Error");

  // States after the application has been notified
   public final static SendStateEnum ABORTED_APP_NOTIFIED = new SendStateEnum("Aborted_Notif");
   public final static SendStateEnum EXPIRED_APP_NOTIFIED = new SendStateEnum("Expired_Notif");
   public final static SendStateEnum ERROR_APP_NOTIFIED = new SendStateEnum("Error_Notif");
   public final static SendStateEnum REJECTED_APP_NOTIFIED = new SendStateEnum("Rejected_Notif");
   public final static SendStateEnum DUPLICATED_APP_NOTIFIED = new SendStateEnum("Duplicate_Notif");
   public final static SendStateEnum INVALID_APP_NOTIFIED = new SendStateEnum("Invalid_Notif");
   public final static SendStateEnum COMPLETED_APP_NOTIFIED = new SendStateEnum("Completed_Notif");

  //----------------------------------------------------------
  // Class constants - End
  //----------------------------------------------------------
}
