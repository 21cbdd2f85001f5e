/*
 * Holds the notification states of a state machine, each with a text code that toString returns,
 * and converts codes back to constants. The nested Usage class gives EnumUsage the constant list
 * and class name. value with a default declares no checked exception, while value without one
 * declares EfaIllegalArgumentException. hasValue catches that exception to report whether a code
 * is known.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class to hold common Notif State Enumeration values.
 * Uses EnumUsage to map string codes to enumeration values.
 */
public enum FSMNotifStateEnum {

    /**
     * Codes differ from constant names, for example YCOPY_AUTHORISATION prints as Authorisation
     * and NONE as None.
     */
    NONE("None"),  	
	YCOPY_AUTHORISATION("Authorisation"),
	YCOPY_REFUSAL("Refusal"),
	NON_DELIV_WARNING("NonDelivWarning"),
	SUCCESS_DELIV_NOTIF("SuccessDelivNotif"),
	FAILED_DELIV_NOTIF("FailedDelivNotif"),
	SENT("Sent"),
	COMPLETE("Complete"),
	FAILED("Failed"),
	CORRELATED("Correlated"),
	;
	
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	protected String code;
	
	FSMNotifStateEnum(String code) {
		this.code = code;
	}
	
	public String toString () {
		return code;
	}
	
    public static FSMNotifStateEnum value(final String aValue, final FSMNotifStateEnum defValue) {
        return new FSMNotifStateEnum.Usage(aValue, defValue).value();
    }
    
    public static FSMNotifStateEnum value(final String aValue) throws EfaIllegalArgumentException {
        return new FSMNotifStateEnum.Usage(aValue).value();
    }
    
    /**
     * Any exception other than EfaIllegalArgumentException propagates instead of producing false.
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
    
    static class Usage extends EnumUsage<FSMNotifStateEnum> {
        public Usage(final String aValue, final FSMNotifStateEnum defValue) {
            super(aValue, defValue);
        }
        
        public Usage(final String aValue) throws EfaIllegalArgumentException {
            super(aValue);
        }
        
        /**
         * Takes the first constructor's arguments in reverse order and passes them to the base
         * constructor with that order.
         */
        public Usage(final FSMNotifStateEnum defValue, final String aValue) {
            super(defValue, aValue);
        }
    
        /**
         * Returns values(), every constant in declaration order.
         */
        public FSMNotifStateEnum[] getValues() {
            return FSMNotifStateEnum.values();
        }

        public String getClassName() {
            return FSMNotifStateEnum.class.toString();
        }
    }
}
