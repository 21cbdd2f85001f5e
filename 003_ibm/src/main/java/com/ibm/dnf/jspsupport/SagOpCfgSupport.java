package com.ibm.dnf.jspsupport;

import com.ibm.dni.api.DniUtilities;

import java.util.Calendar;
import java.util.Locale;

public class SagOpCfgSupport {

	/**
	 * Generates a backup file name based on the date/time of the request. The
	 * principal is yearmonthdayhourminutesecond;
	 * 
	 */
	public static String generateSagBackupFileName() {
		StringBuffer retVal = new StringBuffer("sagbackup");
		// Uses the default time zone. The name only goes down to the second, so two calls within
		// the same second give the same name.
		Calendar cal = Calendar.getInstance();

		retVal.append(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so January (0) is written as "01"; without the +1 every
		// name would be a month behind.
		DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.MONTH) + 1,
				2);
		DniUtilities.appendWithLeadingZero(retVal,
				cal.get(Calendar.DAY_OF_MONTH), 2);
		DniUtilities.appendWithLeadingZero(retVal,
				cal.get(Calendar.HOUR_OF_DAY), 2);
		DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.MINUTE), 2);
		DniUtilities.appendWithLeadingZero(retVal, cal.get(Calendar.SECOND), 2);

		return retVal.toString();
	}

	/**
	 * Returns the string representation for the SAG status.
	 * 
	 * @param status
	 *            the SAG status.
	 * @return the string representation of the status, or an empty string for
	 *         an unknown status.
	 */
	public static String formatSagStatusAsString(int status, Locale locale) {
		String retVal = null;

		// Only codes 1 to 7 have message keys. The result comes from the caller's locale.
		switch (status) {
		case 1:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_notdefined",
							locale);
			break;
		case 2:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_running",
							locale);
			break;
		case 3:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_stopped",
							locale);
			break;

		case 4:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_starting",
							locale);
			break;
		case 5:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_stopping",
							locale);
			break;
		case 6:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_partial",
							locale);
			break;
		case 7:
			retVal = DniUtilities
					.getMsg(
							"com.ibm.dnf.jspsupport.msg.DnfSagOp;label_getstate_state_outoforder",
							locale);
			break;
		// Unknown codes give "" rather than null.
		default:
			retVal = "";
		}

		return retVal;
	}

}
