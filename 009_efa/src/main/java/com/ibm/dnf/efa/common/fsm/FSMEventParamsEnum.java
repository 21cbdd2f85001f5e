/*
 * Names the parameters that can accompany a state-machine event, mapping each constant to the text
 * key that toString returns. The static value methods and hasValue convert a key back to a
 * constant through the nested Usage class. Usage hands the full constant list and class name to
 * the EnumUsage base, which does the search.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class to hold common Event Parameter Enumeration values.
 * Uses EnumUsage to map string codes to enumeration values.
 */
public enum FSMEventParamsEnum {

	/**
	 * Codes mix styles, for example FSMId, DB_ID and LastReplicationTime; toString returns them as
	 * written, not the constant names.
	 */
	EVP_FSM_ID("FSMId"),
	EVP_SNF_INPUT_TIME("SnFInputTime"),
	EVP_SNF_INPUT_SEQ("SnFInputSeq"),
	EVP_FIRST_SNF_INPUT_SEQ("FirstSnFInputSeq"),
	EVP_LAST_SNF_INPUT_SEQ("LastSnFInputSeq"),
	EVP_TOKEN("Token"),
	EVP_MESSAGE_ID("MessageId"),
	EVP_ACCEPT_STATUS("AcceptStatus"),
	EVP_RELATIVE_MEMBER_POSITION("RelativeMemberPosition"),
	EVP_SAG_MPOS("SagMPOptionSet"),
	EVP_DB_ID("DB_ID"),
	EVP_RUN_ID("RUN_ID"),	
	EVP_LAST_REPL_TIME("LastReplicationTime"),
	EVP_ICHL_FSM_ID("InputChannelFsmId"),
	EVP_SESSION_ID("SessionId"),
	EVP_REQUEST_TYPE("RequestType"),
	EVP_STATE("State"),
	EVP_LATEST_PROCESSED_TS("LatestProcessedTS"),
	EVP_MAX_ID_USED("MaxIdUsed"),
	EVP_NUM_TRIGGERED("NumTriggered"),
	EVP_MAX_ENTRIES("MaxEntries"),
	EVP_LAST_STATE_CHANGE("LastStateChange"),
	EVP_BATCH_SIZE("BatchSize"),
	EVP_BATCH_TYPE("BatchType"),
	EVP_TOTAL_ELIGIBLE("TotalEligible"),
	EVP_NOTIF_STATE_CHANGE_RC("NotifStateChangeRC"),
	EVP_DELIVER_RAW("DeliverRaw"),
	;
	
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	protected String code;
	
	FSMEventParamsEnum(String code) {
		this.code = code;
	}
	
	public String toString () {
		return code;
	}
	
	
	/**
	 * Delegates to EnumUsage with a fallback constant and declares no checked exception, unlike
	 * the single-argument form.
	 */
	public static FSMEventParamsEnum value(final String aValue, final FSMEventParamsEnum defValue) {
		return new FSMEventParamsEnum.Usage(aValue, defValue).value();
	}
	
    /**
     * Declares EfaIllegalArgumentException, which hasValue relies on to detect unknown keys.
     */
    public static FSMEventParamsEnum value(final String aValue) throws EfaIllegalArgumentException {
        return new FSMEventParamsEnum.Usage(aValue).value();
    }
	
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
	
    static class Usage extends EnumUsage<FSMEventParamsEnum> {
	    public Usage(final String aValue, final FSMEventParamsEnum defVal) {
	        super(aValue, defVal);
	    }
	    
	    public Usage(final String aValue) throws EfaIllegalArgumentException {
	        super(aValue);
	    }
	    
	    /**
	     * Takes the same arguments as the two-argument constructor in reverse order and passes
	     * them to the base constructor with that order.
	     */
	    public Usage(final FSMEventParamsEnum defVal, final String aValue) {
	        super(defVal, aValue);
	    }
	
	    public FSMEventParamsEnum[] getValues() {
	        return FSMEventParamsEnum.values();
	    }

	    public String getClassName() {
	        return FSMEventParamsEnum.class.toString();
	    }
	}
}
