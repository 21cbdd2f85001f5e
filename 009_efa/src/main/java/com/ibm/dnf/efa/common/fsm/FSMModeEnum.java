/*
 * Defines three modes, each tied to a text code that toString returns, with lookups from code to
 * constant delegated to EnumUsage through the nested Usage class.
 */
package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum FSMModeEnum {
	RT("RT"),	
	SNF("SNF"),	
	/**
	 * NONE uses a single dot as its code, so toString on NONE prints a dot rather than NONE.
	 */
	NONE("."),	
	;
	
	static final String copyright = 
	    "\n/*\n * Licensed materials - Property of Acme\n *\n" +
	    " * 5655-FIN\n * 5724-D96\n *\n" +
	    " * (C) Copyright Acme Ltd. 2002, 2011\n *\n" +
	    " * US Government Users Restricted Rights - Use, duplication\n" +
	    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	    " * with Acme Ltd.\n */\n";

	
	protected String code;
	
	FSMModeEnum(String code) {
		this.code = code;
	}
	
	public String toString () {
		return code;
	}
	
	/**
	 * Passes defValue along with aValue to the base class and declares no checked exception.
	 */
	public static FSMModeEnum value(final String aValue, final FSMModeEnum defValue) {
		return new FSMModeEnum.Usage(aValue, defValue).value();
	}
	
    public static FSMModeEnum value(final String aValue) throws EfaIllegalArgumentException {
        return new FSMModeEnum.Usage(aValue).value();
    }
	
	/**
	 * True unless the throwing lookup raises EfaIllegalArgumentException.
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
	
	static class Usage extends EnumUsage<FSMModeEnum> {
	    public Usage(final String aValue, final FSMModeEnum defVal) {
	        super(aValue, defVal);
	    }
	    
	    public Usage(final String aValue) throws EfaIllegalArgumentException {
	        super(aValue);
	    }
	    
	    public Usage(final FSMModeEnum defVal, final String aValue) {
	        super(defVal, aValue);
	    }
	
	    public FSMModeEnum[] getValues() {
	        return FSMModeEnum.values();
	    }

	    /**
	     * Class.toString output: the word class, a space, then the fully qualified name.
	     */
	    public String getClassName() {
	        return FSMModeEnum.class.toString();
	    }
	}

}
