package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Audit categories. Each constant carries the text that toString returns in place of the constant
 * name.
 */
public enum CategoryEnum {
    API_REQUEST("DnfApiReqEfa"),            // API Request
    API_RESPONSE("DnfApiRspEfa"),           // API Response
    API_NOTIFICATION("DnfApiNotEfa"),       // API Notification
    SAG_IN_REQUEST("DnfSagInReqEfa"),       // SAG Inbound Request
    SAG_OUT_REQUEST("DnfSagOutReqEfa"),     // SAG Outbound Request
    SAG_IN_RESPONSE("DnfSagInRspEfa"),      // SAG Inbound Response
    SAG_OUT_RESPONSE("DnfSagOutRspEfa"),    // SAG Outbound Response
    SAG_IN_REQUEST_NO_CORREL("DnfSagInReqNoCorrelEfa"),      // SAG Inbound Request, no correlation
    SAG_OUT_RESPONSE_NO_CORREL("DnfSagOutRspNoCorrelEfa"),   // SAG Outbound Response, no correlation
    BACKOUT("DnfBackoutEfa"),               // Backout
    UNKNOWN("DnfUnknownEfa");               // Category unknown

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    protected String text;

    private CategoryEnum(String text) {
        this.text = text;
    }

    /**
     * Returns the mapped text, not the enum name. For example, API_REQUEST prints as DnfApiReqEfa.
     */
    public String toString() {
        return text;
    }

    /**
     * Get a Category object from a String value
     *
     * @param text    the configuration parameter value text specifying the category
     * @param def     the default category
     * @return        the category specified or the default
     */
    public static CategoryEnum value(String text, CategoryEnum def) {
        // The lookup is handed to Usage. The javadoc says the given default comes back when the
        // text names no category.
        return new Usage(text, def).value();
    }

    /**
     * Get a Category object from a String value,
     * throwing an exception if the value is not found
     *
     * @param text    the configuration parameter value text specifying the category
     * @return        the category specified
     * @throws        EfaIllegalArgumentException if the text specified does not match a valid type
     */
    public static CategoryEnum value(String text)
    throws EfaIllegalArgumentException {
        return new Usage(text).value();
    }

    /**
     * Reports whether value(text) would succeed. It calls value(text) and treats the exception as
     * "no".
     */
    public static boolean hasValue(String text) {
        boolean b = false;
        try {
            value(text);
            // Reached only when value(text) did not throw.
            b = true;
        } catch (EfaIllegalArgumentException e) {
            // not important, when we get this exception we have confirmed the text does not match
            // a valid value, we just return false to let the caller know that this String
            // is NOT a value that would be valid when calling one of the value methods.
        }
        return b;
    }

    /**
     * Ties the generic EnumUsage lookup to this enum by supplying its constants and its class
     * name.
     */
    static class Usage extends EnumUsage<CategoryEnum> {
        public Usage(String text, CategoryEnum def) {
            super(text, def);
        }

        public Usage(String text)
                throws EfaIllegalArgumentException {
            super(text);
        }

        /**
         * The arguments are in the reverse order of the first constructor. Both are passed
         * straight to the matching EnumUsage constructor.
         */
        public Usage(CategoryEnum def, String text) {
            super(def, text);
        }

        @Override
        public CategoryEnum[] getValues() {
            return CategoryEnum.values();
        }

        @Override
        public String getClassName() {
            // Class.toString gives "class " followed by the fully qualified name, not the simple
            // name.
            return CategoryEnum.class.toString();
        }
    }
}
