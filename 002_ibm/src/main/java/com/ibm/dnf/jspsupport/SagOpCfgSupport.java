package com.ibm.dnf.jspsupport;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniString;

import java.util.Calendar;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Contains various helper methods for the SAG operation and configuration pages
 */

public class SagOpCfgSupport {

  /**
   * generate a yyyymmddhhmmss string, prepends "sagbackup"
   * @return String
   */
  public static String generateSagBackupFileName() {
    // The name is "sagbackup", the year unpadded, then month, day, hour, minute and second each
    // padded to two digits. With a four-digit year that gives 23 characters, and such names sort
    // in time order.
    StringBuffer retVal = new StringBuffer("sagbackup");
    Calendar cal = Calendar.getInstance();
    retVal.append(cal.get(Calendar.YEAR));
    // Calendar.MONTH is zero based
    DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.MONTH) + 1, 2);
    DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.DAY_OF_MONTH), 2);
    // HOUR_OF_DAY counts 0 to 23, so 2 pm appends "14". Morning and afternoon backups therefore
    // never share a name.
    DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.HOUR_OF_DAY), 2);
    DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.MINUTE), 2);
    DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.SECOND), 2);
    return retVal.toString();
  }

  /**
   * This method takes a HttpServletRequest object and returns
   * a getParameter result as a DniString,
   * null if the parameter is missing or empty
   *
   * @param String paramName
   * @param HttpServletRequest Request from Web
   * @return DniString, DniString object to be set
   */
  public static DniString setOptionalReqParam(String paramName, HttpServletRequest request) {
    // A missing parameter and an empty one both give null, so callers cannot tell them apart. A
    // value made only of blanks is not empty and is returned as it is.
    String s = request.getParameter(paramName);
    if (s != null) {
      if (s.length() > 0) {
        return new DniString(s);
      }
    }
    return null;
  }

  /**
   * Format the SAG status
   *
   * @param state int
   * @param loc Locale
   * @return String, empty for an unknown status
   */
  public static String formatSagStatusAsString(int state, Locale loc) {
    // Only codes 1 to 7 have a message. Any other code returns an empty string rather than null,
    // so the page shows nothing.
    String retVal = null;
    switch (state) {
      case 1:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_notdefined", loc);
        break;
      case 2:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_running", loc);
        break;
      case 3:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_stopped", loc);
        break;
      case 4:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_starting", loc);
        break;
      case 5:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_stopping", loc);
        break;
      case 6:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_partial", loc);
        break;
      case 7:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_outoforder", loc);
        break;
      default:
        retVal = "";
        break;
    }
    return retVal;
  }

  /**
   * Format the source of this entity
   *
   * @param state int
   * @param loc Locale
   * @return String
   */
  public static String formatSagEntitySourceAsString(int state, Locale loc) {
    // Only codes 12 to 14 have a message. Any other code returns "-".
    String retVal = null;
    switch (state) {
      case 12:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_source_sag", loc);
        break;
      case 13:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_source_cfg", loc);
        break;
      case 14:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_source_swiftnet", loc);
        break;
      default:
        retVal = "-";
        break;
    }
    return retVal;
  }

  /**
   * Format the state of this entity
   *
   * @param state int
   * @param loc Locale
   * @return String
   */
  public static String formatSagEntityStateAsString(int state, Locale loc) {
    // Only codes 15 to 19 have a message. Any other code returns "-".
    String retVal = null;
    switch (state) {
      case 15:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_state_disabled", loc);
        break;
      case 16:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_state_enabled", loc);
        break;
      case 17:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_state_deployed", loc);
        break;
      case 18:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_state_committed", loc);
        break;
      case 19:
        retVal = DniUtilities.getMsg("com.ibm.dnf.jspsupport.msg.DnfSagCfg;label_sag_entity_state_approved", loc);
        break;
      default:
        retVal = "-";
        break;
    }
    return retVal;
  }

}
