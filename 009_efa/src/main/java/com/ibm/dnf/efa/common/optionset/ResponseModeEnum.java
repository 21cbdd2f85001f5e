/*
 * Three response mode constants, each carrying a display string returned by toString, with lookups
 * that turn a configuration string into a constant. The static value methods delegate to the
 * nested Usage class, which passes the key to EnumUsage and supplies the candidate constants and
 * the class name through its two overrides. hasValue reuses the throwing lookup and maps its
 * exception to false.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * ENUMERATION (Largely key values) OF THE RESPONSE_MODE OPTION FOR DNFEFA
 * 
 * 
 */
public enum ResponseModeEnum {

    NONE("None"),

    ACK("Ack"),

    COPY("Copy");

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Inc. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Inc.\n */\n";

    // //////////////////////////////////////////////////////////////////////

    // #region Construction

    private ResponseModeEnum(final String s) {
        this.s = s;
    }

    // #endregion

    // #region Invocation

    public static ResponseModeEnum value(final String key,
            final ResponseModeEnum defaultValue) {

        return new Usage(key, defaultValue).value();
    }

    /**
     * Strict lookup: failure surfaces as EfaIllegalArgumentException rather than falling back to a
     * default.
     */
    public static ResponseModeEnum value(final String key)
            throws EfaIllegalArgumentException {

        return new Usage(key).value();
    }

    /**
     * Answers by attempting the strict lookup, so any key for which value(key) throws
     * EfaIllegalArgumentException counts as absent; other exceptions are not caught.
     */
    public static boolean hasValue(final String key) {

        try {
            value(key);
            return true;
        } catch (EfaIllegalArgumentException exc) {
            return false;
        }
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////

    // #region Members

    @Override
    public String toString() {
        return this.s;
    }

    protected String s;

    // #endregion

    // //////////////////////////////////////////////////////////////////////

    static class Usage extends EnumUsage<ResponseModeEnum> {

        public Usage(final String key,
                final ResponseModeEnum defaultValue) {
            super(key, defaultValue);
        }

        public Usage(final String key) throws EfaIllegalArgumentException {
            super(key);
        }

        /**
         * Same inputs as the first constructor with the arguments in reverse order; both orders
         * reach EnumUsage as given.
         */
        public Usage(final ResponseModeEnum defaultValue, final String key) {
            super(defaultValue, key);
        }

        @Override
        public ResponseModeEnum[] getValues() {
            return ResponseModeEnum.values();
        }

        @Override
        public String getClassName() {
            return ResponseModeEnum.class.toString();
        }
    }

}
