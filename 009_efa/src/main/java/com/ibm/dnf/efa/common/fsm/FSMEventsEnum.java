/*
 * Lists the events a state machine can receive, each paired with the text code that toString
 * returns, and maps codes back to constants. The two value methods differ in how a miss is
 * handled. One takes a fallback constant and declares no checked exception; the other declares
 * EfaIllegalArgumentException, which hasValue catches to answer true or false. Both build a nested
 * Usage object that gives the EnumUsage base class the constant list and class name it works with.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class to hold common Event Enumeration values.
 * Uses EnumUsage to map string codes to enumeration values.
 */
public enum FSMEventsEnum {

	/**
	 * toString returns these codes, not the constant names, so EV_DEL_FAILED prints as
	 * EV_DeliveryFailed.
	 */
	EV_INITIAL("EV_Initial"),
	EV_INITIATED("EV_Initiated"),
	EV_REQUESTED("EV_Requested"),
	EV_ABORTED("EV_Aborted"),
	/**
	 * Distinct from EV_TRANSFER_COMPLETE further down: the codes EV_TransferCompleted and
	 * EV_TransferComplete differ only by the trailing d.
	 */
	EV_TRANSFER_COMPLETED("EV_TransferCompleted"),
	EV_COMPLETED_APP_NOTIFIED("EV_CompletedAppNotified"),
	EV_REJECTED("EV_Rejected"),
	EV_REJECTED_APP_NOTIFIED("EV_RejectedAppNotified"),
	EV_DUPLICATED("EV_Duplicated"),
	EV_DUPLICATED_APP_NOTIFIED("EV_DuplicatedAppNotified"),
	EV_APP_NOTIFIED("EV_AppNotified"),
	EV_DEL_FAILED("EV_DeliveryFailed"),
	EV_DEL_CONFIRMED("EV_DeliveryConfirmed"),
	EV_DEL_APP_NOTIFIED("EV_DeliveryAppNotified"),
	EV_DEL_FAILED_APP_NOTIFIED("EV_DeliveryFailedAppNotified"),
	EV_INVALID("EV_Invalid"),
	EV_INVALID_APP_NOTIFIED("EV_InvalidAppNotified"),
	EV_EXPIRED("EV_Expired"),
	EV_EXPIRED_APP_NOTIFIED("EV_ExpiredAppNotified"),
	EV_FINAL("EV_Final"),
	EV_FAILED("EV_Failed"),
	EV_UNKNOWN("EV_Unknown"),
	EV_ERROR("EV_Error"),
	EV_CLEANUP("EV_Cleanup"),
	EV_CLEANUP_NEXT_BATCH("EV_Cleanup_Next_Batch"),
	EV_DELETE_REQUESTED("EV_DeleteRequested"),
	EV_DELETED("EV_Deleted"),
	EV_RETRY("EV_Retry"),
	EV_NOTIF_RETRY("EV_Notif_Retry"),
	EV_RETRY_EXHAUSTED("EV_Retry_Exhausted"),
	EV_DELIVER("EV_Deliver"),
	EV_STARTED("EV_Started"),
	EV_NOTIF_STARTED("EV_Notif_Started"),
	EV_EXPIRED_DETECTED("EV_ExpiredDetected"),
	EV_CANCEL_REQUESTED("EV_CancelRequested"),
	EV_CANCEL_FORCE("EV_CancelForce"),
	EV_CANCEL_INITIATED("EV_CancelInitiated"),
	EV_CANCEL_IN_PROGRESS("EV_CancelInProgress"),
	EV_CANCELED("EV_Canceled"),
	EV_VERIFICATION_COMPLETE("EV_VerificationComplete"),
	EV_TRANSFER_COMPLETE("EV_TransferComplete"),
	EV_NOTIF_NONE("EV_Notif_None"),
	EV_CMD_NEXT_BATCH("EV_CommandNextBatch"),
	EV_TIMEOUT("EV_TimeOut"),
	EV_FILE_OBSOLETE("EV_FileObsolete"),
	EV_FILE_RECEIVED("EV_FileReceived"),
	EV_FILE_AVAILABLE("EV_FileAvailable"),
	EV_FILE_PROVIDED("EV_FileProvided"),
	EV_FILE_IN_QUEUE("EV_FileInQueue"),
	EV_EXISTS("EV_Exists"),
	EV_RETRIEVE("EV_Retrieve"),
	EV_HOUSE_KEEPING("EV_HouseKeeping"),
	/**
	 * These two use a SAGFSMEV_ prefix rather than EV_, and their constant names differ from their
	 * codes.
	 */
	SAGFSM_EV_READY("SAGFSMEV_Ready"),
	SAGFSM_EV_ERROR("SAGFSMEV_Error"),
	EV_CH_STARTED("EV_CH_Started"),
	EV_CH_OPEN("EV_CH_Open"),
	EV_CH_COMPLETE("EV_CH_Complete"),
	EV_CH_ACCEPTED("EV_CH_Accepted"),
	EV_CH_SKIP("EV_CH_Skip"),
	/**
	 * From here on the codes are upper case and match the constant names exactly, unlike the
	 * entries above.
	 */
	EV_CH_RESYNC("EV_CH_RESYNC"),
	EV_CH_ERROR("EV_CH_ERROR"),
	EV_SYSREC_DETECTED("EV_SYSREC_DETECTED"),
	EV_SYSREC_IDENTIFY("EV_SYSREC_IDENTIFY"),
	EV_SYSREC_RECOVER("EV_SYSREC_RECOVER"),
	EV_SW_REPLICATED("EV_SW_REPLICATED"),
	EV_XSYS_NOTIF("EV_XSYS_NOTIF"),
	EV_XSYS_NOTIF_REPLY("EV_XSYS_NOTIF_REPLY"),
	;
	
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	protected String code;
	
	FSMEventsEnum(final String code) {
		this.code = code;
	}
	
	public String toString () {
		return code;
	}
	
	public static FSMEventsEnum value(final String aValue, final FSMEventsEnum defValue) {
		return new FSMEventsEnum.Usage(aValue, defValue).value();
	}
	
    public static FSMEventsEnum value(final String aValue) throws EfaIllegalArgumentException {
        return new FSMEventsEnum.Usage(aValue).value();
    }
	
    /**
     * Returns false only when value(aValue) throws EfaIllegalArgumentException; other exceptions
     * reach the caller.
     */
    public static boolean hasValue(final String aValue) {
		boolean rc = true;
		try {
			value(aValue);
		}
		catch (EfaIllegalArgumentException e) {
			rc = false;
		}
		return rc;
	}
	
    static class Usage extends EnumUsage<FSMEventsEnum> {
	    public Usage(final String aValue, final FSMEventsEnum defVal) {
	        super(aValue, defVal);
	    }
	    
	    public Usage(final String aValue) throws EfaIllegalArgumentException {
	        super(aValue);
	    }
	    
	    public Usage(final FSMEventsEnum defVal, final String aValue) {
	        super(defVal, aValue);
	    }
	
	    /**
	     * Supplies the base class with every constant in declaration order, as values() returns
	     * them.
	     */
	    public FSMEventsEnum[] getValues() {
	        return FSMEventsEnum.values();
	    }

	    /**
	     * Yields the word class, a space and the fully qualified enum name.
	     */
	    public String getClassName() {
	        return FSMEventsEnum.class.toString();
	    }
	}

}
