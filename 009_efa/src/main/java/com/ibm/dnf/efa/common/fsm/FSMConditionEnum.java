/*
 * Defines the named condition values of a state machine, each tied to a short text code that
 * toString returns, and converts codes back to constants. Lookups go through the nested Usage
 * subclass of EnumUsage, which supplies the constant list and class name for the base class to
 * work with. hasValue turns the throwing lookup into a true/false test.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class to hold common Condition Enumeration values.
 * Uses EnumUsage to map string codes to enumeration values.
 */
public enum FSMConditionEnum {

    NEW("new"),	
    RUNNING("running"),	
    IN_ERROR("inError"),
    STOPPED("stopped"),
    LOCKED_BY_CANCEL("lockedByCancel"),
    LOCKED_BY_EXPIRY("lockedByExpiry"),
    FINISHED("finished"),
    WAIT_FOR_SAG("waitForSAG"),
    UNRECOVERABLE_ERROR("unrecoverableError"),
    WAIT_FOR_REPLICATION("waitForReplication"),
	;
	
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	/**
	 * Text code for the constant; toString returns it instead of the constant name, so IN_ERROR
	 * prints as inError.
	 */
	protected String code;
	
	FSMConditionEnum(String code) {
		this.code = code;
	}
	
	public String toString () {
		return code;
	}
	
	public static FSMConditionEnum value(final String aValue, final FSMConditionEnum defValue) {
		return new FSMConditionEnum.Usage(aValue, defValue).value();
	}
	
    public static FSMConditionEnum value(final String aValue) throws EfaIllegalArgumentException {
        return new FSMConditionEnum.Usage(aValue).value();
    }
	
	/**
	 * Returns false only when the lookup throws EfaIllegalArgumentException; any other exception
	 * passes through to the caller.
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
	
	static class Usage extends EnumUsage<FSMConditionEnum> {
	    public Usage(final String aValue, final FSMConditionEnum defVal) {
	        super(aValue, defVal);
	    }
	    
	    public Usage(final String aValue) throws EfaIllegalArgumentException {
	        super(aValue);
	    }
	    
	    public Usage(final FSMConditionEnum defVal, final String aValue) {
	        super(defVal, aValue);
	    }
	
	    public FSMConditionEnum[] getValues() {
	        return FSMConditionEnum.values();
	    }

	    /**
	     * Class.toString gives the word class, a space and the fully qualified enum name.
	     */
	    public String getClassName() {
	        return FSMConditionEnum.class.toString();
	    }
	}
}
