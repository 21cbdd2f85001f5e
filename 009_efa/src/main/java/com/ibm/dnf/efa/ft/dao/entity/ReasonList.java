/*
 * Holds one reason record: a state id, a code, a value, an explication and up to ten string
 * parameters. The parameters live in one fixed ten-slot array. Callers reach it either whole,
 * through getParametersAll and setParametersAll, or one slot at a time through getParameterAny and
 * setParameterAny. Both routes read and write the same array, so a change made through one shows
 * through the other.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;

public class ReasonList extends AbstractEntity {

	static final String copyright = "\n" +
                                    "/*\n" +
                                    " * Licensed materials - Property of Examplesoft\n" +
                                    " *\n" +
                                    " * 5655-FIN\n" +
                                    " * 5724-D96\n" +
                                    " *\n" +
                                    " * (C) Copyright Examplesoft 2002, 2011\n" +
                                    " *\n" +
                                    " * US Government Users Restricted Rights - Use, duplication\n" +
                                    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " * with Examplesoft.\n" +
                                    " */\n";

	// AbstractEntity-related stuff
	// ----------------------------

	protected Long fsmStateId;
	protected String code;
	protected String value;
	protected String explication;
	/**
	 * Fixes the slot count; both the whole-array setter and the indexed accessors check against
	 * it.
	 */
	protected final static int AMOUNT_PARAMETERS = 10;
	protected String[] parameters = new String[AMOUNT_PARAMETERS];

    // Getters/setters
    // ---------------

    public Long getFsmStateId() {
        return fsmStateId;
    }
    public void setFsmStateId(Long fsmStateId) {
        this.fsmStateId = fsmStateId;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getExplication() {
        return explication;
    }
    public void setExplication(String explication) {
        this.explication = explication;
    }
    /**
     * Returns the live array itself, so a caller writing into it changes this object's parameters.
     */
    public String[] getParametersAll() {
        return parameters;
    }

    public void setParametersAll(String[] parameters) {
        // An array of any other length is ignored without notice and the old slots stay in place;
        // an accepted array is stored by reference, not copied, and a null argument throws
        // NullPointerException at the length read.
        if (parameters.length == AMOUNT_PARAMETERS) {
            this.parameters = parameters;
        }
    }

    // index is 1-based
    public String getParameterAny(int index) {
        String result = null;
        // Maps indexes 1..10 to slots 0..9: index 3 reads parameters[2], while 0 or 11 skips both
        // branches and returns null.
        if (index <= AMOUNT_PARAMETERS && index > 0) {
            if (parameters[index-1] != null) {
                result = parameters[index-1];
            }
        }
        return result;
    }

    // index is 1-based
    public void setParameterAny(String value, int index) {
        // Out-of-range indexes are dropped silently, so setParameterAny("x", 11) leaves every slot
        // unchanged.
        if (index <= AMOUNT_PARAMETERS && index > 0) {
            parameters[index-1] = value;
        }
    }

}
