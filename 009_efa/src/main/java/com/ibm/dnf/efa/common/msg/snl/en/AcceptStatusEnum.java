/*
 * Fixed set of four acceptance statuses, each carrying the external text that toString returns.
 * Parsing from text goes through the nested Usage, an EnumUsage subclass that supplies this enum's
 * constants and class name. value(text, def) builds a Usage with a fallback constant, value(text)
 * is declared to throw EfaIllegalArgumentException, and hasValue turns that exception into false.
 */
package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum AcceptStatusEnum {
    ACCEPTED("Accepted"),
    REJECTED("Rejected"),
    FAILED("Failed"),
    DUPLICATED("Duplicated");
    
    final static String copyright = "\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Ltd.\n" +
		" */\n";
    
    
    /**
     * Text form set once per constant, e.g. DUPLICATED holds "Duplicated".
     */
    protected String text;
    
    AcceptStatusEnum(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return this.text;
    }

    /**
     * Has no throws clause, unlike the one-argument form; def is handed to EnumUsage as the
     * default.
     */
    public static AcceptStatusEnum value(String text, AcceptStatusEnum def) {
        return new Usage(text, def).value();
    }
    
    public static AcceptStatusEnum value(String text) throws EfaIllegalArgumentException {
        return new Usage(text).value();
    }
    
    /**
     * Says whether the passed string represents a valid enum value
     * @param text the text to check
     * @return true if the passed string can be converted to a valid enum value
     */
    public static boolean hasValue(String text) {
        boolean result;
        // Only EfaIllegalArgumentException is caught; any other exception from the parse
        // propagates out of hasValue.
        try {
            AcceptStatusEnum.value(text);
            result = true;
        } catch (EfaIllegalArgumentException e) {
            result = false;
        }
        return result;
    }
    
    static class Usage extends EnumUsage<AcceptStatusEnum> {

        public Usage(String text, AcceptStatusEnum defaultValue) {
            super(text, defaultValue);
        }

        public Usage(String text) throws EfaIllegalArgumentException {
            super(text);
        }

        public Usage(AcceptStatusEnum value, String text) {
            super(value, text);
        }
        
        @Override
        public AcceptStatusEnum[] getValues() {
            return AcceptStatusEnum.values();
        }
        
        @Override
        public String getClassName() {
            return AcceptStatusEnum.class.toString();
        }
    }
}
