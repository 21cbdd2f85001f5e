/*
 * Keeps delivery-notification settings as named entries in the option set inherited from
 * AbstractOptions, built either empty or from a map of parameters. Every setter writes into entry
 * 0 of that set, and the getters read values back by key. The four action getters turn stored text
 * into ActionInfoEnum or ActionWarningEnum values and, when nothing is stored, write APP into the
 * set before returning it, so a read can change the options. getRequestType instead substitutes
 * DEFAULT_REQUEST_TYPE without storing it.
 */
package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;
import java.util.Map;

/**
 * Delivery Notification options
 */
public class DelNotifOptions extends AbstractOptions implements Serializable {

  private static final long serialVersionUID = -664103813288972715L;

  static final String copyright = "\n"
      + "/*\n"
      + " * Licensed materials - Property of Example Vendor\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Vendor 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Vendor.\n"
      + " */\n";

  public static final String CONFIG_DATA_NAME = "DelNotifOptions";

  /*
   * Option set elements constants
   */
  public static final String OSE_LOCAL_DN = "LocalDN";
  public static final String OSE_REMOTE_DN = "RemoteDN";
  public static final String OSE_REQUEST_TYPE = "RequestType";
  public static final String OSE_APP_NOTIF_QUEUE = "AppNotifQueue";
  public static final String OSE_QUEUE_MANAGER = "QueueManager";
  public static final String OSE_AUTHORISATION_ACTION = "AuthorisationAction";
  public static final String OSE_REFUSAL_ACTION = "RefusalAction";
  public static final String OSE_NON_DELIV_WARNING_ACTION = "NonDelivWarningAction";
  public static final String OSE_SUCCESS_DELIV_NOTIF_ACTION = "SuccessDelivNotifAction";
  public static final String OSE_FAILED_DELIV_NOTIF_ACTION = "FailedDelivNotifAction";

  /*
   * Values constants
   */
  public static final String DEFAULT_REQUEST_TYPE = "xsys.xxx.delnotif";

  /**
   * Constructor.
   */
  public DelNotifOptions() {
    super(4, true);
  }

  /**
   * Constructor. Populates the option set with a supplied collection
   * of parameters.
   *
   * @param parms
   */
  public DelNotifOptions(Map<String, String> parms) {
    super(parms, true);
  }

  /**
   * Get local DN name
   */
  public String getLocalDN() {
    return getOptionSet().getValue(OSE_LOCAL_DN);
  }

  /**
   * Set Local DN name
   */
  public void setLocalDN(String s) {
    // Entry 0 is the target of every setter here, so values set through this class all land in the
    // same entry whatever other entries the set holds.
    getOptionSet().setValue(0,OSE_LOCAL_DN, s);
  }


  /**
   * Get remote DN name
   */
  public String getRemoteDN() {
    return getOptionSet().getValue(OSE_REMOTE_DN);
  }

  /**
   * Set remote DN name
   */
  public void setRemoteDN(String s) {
    getOptionSet().setValue(0,OSE_REMOTE_DN, s);
  }

  /**
   * Set request type
   */
  public void setRequestType(String s) {
    getOptionSet().setValue(0,OSE_REQUEST_TYPE, s);
  }

  /**
   * Get request type, or the default request type if none is set
   */
  public String getRequestType() {
    String requestType = getOptionSet().getValue(OSE_REQUEST_TYPE);
    // Null and whitespace-only values both count as unset: a stored value of three spaces trims to
    // length 0 and yields xsys.xxx.delnotif; the default is returned but not written back.
    if (requestType == null || requestType.trim().length() == 0) {
      requestType = DEFAULT_REQUEST_TYPE;
    }
    return requestType;
  }

  /**
   * Sets the origin of the first option set entry.
   */
  @Override
  public void setOrigin(String s) {
    getOptionSet().setOrigin(0,s);
  }

  public String getAppNotifQueue() {
    return getOptionSet().getValue(OSE_APP_NOTIF_QUEUE);
  }

  public void setAppNotifQueue(String s) {
    getOptionSet().setValue(0,OSE_APP_NOTIF_QUEUE, s);
  }

  public String getQueueManager() {
    return getOptionSet().getValue(OSE_QUEUE_MANAGER);
  }

  public void setQueueManager(String s) {
    getOptionSet().setValue(0,OSE_QUEUE_MANAGER, s);
  }

  public ActionInfoEnum getAuthorisationAction() {
    String value = getOptionSet().getValue(OSE_AUTHORISATION_ACTION);
    ActionInfoEnum result;
    // Only null triggers the default; an empty string is not null and goes to
    // ActionInfoEnum.value, unlike getRequestType which treats blank text as missing.
    if (value == null) {
      result = ActionInfoEnum.APP;
      //Set the default
      setAuthorisationAction(result);
    } else {
      // Stored text is parsed with no fallback, so text that ActionInfoEnum does not recognise is
      // handled by that lookup rather than replaced by APP.
      result = ActionInfoEnum.value(value);
    }
    return result;
  }

  public void setAuthorisationAction(ActionInfoEnum value) {
    getOptionSet().setValue(0,OSE_AUTHORISATION_ACTION, value);
  }

  /**
   * The String overload stores the text as given; it is only checked when a getter later parses
   * it.
   */
  public void setAuthorisationAction(String value) {
    getOptionSet().setValue(0,OSE_AUTHORISATION_ACTION, value);
  }

  public ActionWarningEnum getRefusalAction() {
    String value = getOptionSet().getValue(OSE_REFUSAL_ACTION);
    ActionWarningEnum result;
    // Same pattern as the authorisation action but with ActionWarningEnum: a missing value becomes
    // APP and is stored, so the next call finds it and parses it.
    if (value == null) {
      result = ActionWarningEnum.APP;
      //Set the default
      setRefusalAction(result);
    } else {
      result = ActionWarningEnum.value(value);
    }
    return result;
  }

  public void setRefusalAction(ActionWarningEnum value) {
    getOptionSet().setValue(0,OSE_REFUSAL_ACTION, value);
  }

  /**
   * Stores the text unchecked, like the other String setters; getRefusalAction parses it on the
   * next read.
   */
  public void setRefusalAction(String value) {
    getOptionSet().setValue(0,OSE_REFUSAL_ACTION, value);
  }

  public ActionWarningEnum getNonDeliveryWarningAction() {
    String value = getOptionSet().getValue(OSE_NON_DELIV_WARNING_ACTION);
    ActionWarningEnum result;
    // Defaults to ActionWarningEnum.APP and persists it into entry 0 on first read.
    if (value == null) {
      result = ActionWarningEnum.APP;
      //Set the default
      setNonDeliveryWarningAction(result);
    } else {
      result = ActionWarningEnum.value(value);
    }
    return result;
  }

  public void setNonDeliveryWarningAction(ActionWarningEnum value) {
    getOptionSet().setValue(0,OSE_NON_DELIV_WARNING_ACTION, value);
  }

  public void setNonDeliveryWarningAction(String value) {
    getOptionSet().setValue(0,OSE_NON_DELIV_WARNING_ACTION, value);
  }

  public ActionWarningEnum getFailedDelivNotifAction() {
    String value = getOptionSet().getValue(OSE_FAILED_DELIV_NOTIF_ACTION);
    ActionWarningEnum result;
    // Failure notifications are parsed by ActionWarningEnum while success notifications below use
    // ActionInfoEnum, so the two keys go through different enums.
    if (value == null) {
      result = ActionWarningEnum.APP;
      //Set the default
      setFailedDelivNotifAction(result);
    } else {
      result = ActionWarningEnum.value(value);
    }
    return result;
  }

  public void setFailedDelivNotifAction(ActionWarningEnum value) {
    getOptionSet().setValue(0,OSE_FAILED_DELIV_NOTIF_ACTION, value);
  }

  public void setFailedDelivNotifAction(String value) {
    getOptionSet().setValue(0,OSE_FAILED_DELIV_NOTIF_ACTION, value);
  }

  public ActionInfoEnum getSuccessDelivNotifAction() {
    String value = getOptionSet().getValue(OSE_SUCCESS_DELIV_NOTIF_ACTION);
    ActionInfoEnum result;
    // Returns ActionInfoEnum.APP and stores it when the key is unset; later calls return the
    // parsed stored value.
    if (value == null) {
      result = ActionInfoEnum.APP;
      //Set the default
      setSuccessDelivNotifAction(result);
    } else {
      result = ActionInfoEnum.value(value);
    }
    return result;
  }

  public void setSuccessDelivNotifAction(ActionInfoEnum value) {
    getOptionSet().setValue(0,OSE_SUCCESS_DELIV_NOTIF_ACTION, value);
  }

  public void setSuccessDelivNotifAction(String value) {
    getOptionSet().setValue(0,OSE_SUCCESS_DELIV_NOTIF_ACTION, value);
  }
}
