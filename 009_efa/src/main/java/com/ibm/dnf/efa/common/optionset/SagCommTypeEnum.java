/*
 * Communication type constants LOCAL and MQHA, whose display strings equal their names, with the
 * lookup pattern shared by the other option enums: value delegates to the nested Usage, which
 * gives EnumUsage the candidate list and class name. SagCommOptions.getCommType converts its
 * stored string through value(String) and defaults to LOCAL when nothing is stored.
 * SagCommOptions.getMaxFileSize chooses its larger default for LOCAL.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * ENUMERATION (Largely key values) OF THE COMMTYPE OPTION FOR DNFEFA
 * 
 * 
 */
public enum SagCommTypeEnum {

    /**
     * LOCAL is the default both seeded by the SagCommOptions constructor and returned by
     * getCommType for an unset value.
     */
    LOCAL("LOCAL"),

    MQHA("MQHA");

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Inc. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Inc.\n */\n";

    // //////////////////////////////////////////////////////////////////////

    // #region Construction

    private SagCommTypeEnum(final String s) {
        this.s = s;
    }

    // #endregion

    // #region Invocation

    public static SagCommTypeEnum value(final String key,
            final SagCommTypeEnum defaultValue) {

        return new Usage(key, defaultValue).value();
    }

    public static SagCommTypeEnum value(final String key)
            throws EfaIllegalArgumentException {

        return new Usage(key).value();
    }

    /**
     * True exactly when the strict lookup returns without EfaIllegalArgumentException; other
     * exceptions are not caught.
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

    static class Usage extends EnumUsage<SagCommTypeEnum> {

        public Usage(final String key,
                final SagCommTypeEnum defaultValue) {
            super(key, defaultValue);
        }

        public Usage(final String key) throws EfaIllegalArgumentException {
            super(key);
        }

        /**
         * Takes the default first; the arguments reach EnumUsage in this order.
         */
        public Usage(final SagCommTypeEnum defaultValue, final String key) {
            super(defaultValue, key);
        }

        @Override
        public SagCommTypeEnum[] getValues() {
            return SagCommTypeEnum.values();
        }

        @Override
        public String getClassName() {
            return SagCommTypeEnum.class.toString();
        }
    }

}
