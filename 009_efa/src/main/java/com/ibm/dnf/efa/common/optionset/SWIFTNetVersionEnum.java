/*
 * Supported SWIFTNet version constants whose display strings are two-digit numbers, with the same
 * lookup pattern as the other option enums: value delegates to the nested Usage, which hands
 * EnumUsage the candidate list and class name. SagCommOptions.isSWIFTNetVersionOrLater parses
 * these strings with Integer.parseInt, so ordering between versions comes from the numbers, not
 * from declaration order.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * ENUMERATION (Largely key values) OF THE SWIFTNET_VERSION OPTION FOR DNFEFA
 * 
 * 
 */
public enum SWIFTNetVersionEnum {

    /**
     * Each string must stay a plain integer, or isSWIFTNetVersionOrLater throws
     * NumberFormatException; for example v70 against v63 compares 70 >= 63 and yields true.
     */
    v60("60"),
    v61("61"),
    v63("63"),
    v70("70"),
    v72("72");

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Inc. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Inc.\n */\n";

    // //////////////////////////////////////////////////////////////////////

    // #region Construction

    private SWIFTNetVersionEnum(final String s) {
        this.s = s;
    }

    // #endregion

    // #region Invocation

    public static SWIFTNetVersionEnum value(final String key,
            final SWIFTNetVersionEnum defaultValue) {

        return new Usage(key, defaultValue).value();
    }

    public static SWIFTNetVersionEnum value(final String key)
            throws EfaIllegalArgumentException {

        return new Usage(key).value();
    }

    /**
     * Reports whether the strict lookup succeeds for the key, turning its
     * EfaIllegalArgumentException into false.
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

    static class Usage extends EnumUsage<SWIFTNetVersionEnum> {

        public Usage(final String key,
                final SWIFTNetVersionEnum defaultValue) {
            super(key, defaultValue);
        }

        public Usage(final String key) throws EfaIllegalArgumentException {
            super(key);
        }

        public Usage(final SWIFTNetVersionEnum defaultValue, final String key) {
            super(defaultValue, key);
        }

        /**
         * Supplies the candidates EnumUsage chooses from; a constant added above becomes a
         * candidate automatically through values().
         */
        @Override
        public SWIFTNetVersionEnum[] getValues() {
            return SWIFTNetVersionEnum.values();
        }

        @Override
        public String getClassName() {
            return SWIFTNetVersionEnum.class.toString();
        }
    }

}
