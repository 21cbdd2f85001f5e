/*
 * Two authorisation outcomes, each holding the external text that toString returns. Conversion
 * from text is delegated to the nested Usage, which extends EnumUsage and only supplies this
 * enum's constants and class name. The two value overloads differ: one passes a fallback constant,
 * and the other is declared to throw EfaIllegalArgumentException. hasValue reuses the throwing
 * overload and maps the exception to false.
 */
package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum AuthorisationStatusEnum {
    AUTHORISED("Authorised"),
    REFUSED("Refused");
    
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
     * Text form per constant, e.g. REFUSED holds "Refused"; toString exposes it.
     */
    protected String text;
    
    AuthorisationStatusEnum(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return this.text;
    }

    public static AuthorisationStatusEnum value(String text, AuthorisationStatusEnum def) {
        return new Usage(text, def).value();
    }
    
    public static AuthorisationStatusEnum value(String text) throws EfaIllegalArgumentException {
        return new Usage(text).value();
    }
    
    /**
     * Says whether the passed string represents a valid enum value
     * @param text the text to check
     * @return true if the passed string can be converted to a valid enum value
     */
    public static boolean hasValue(String text) {
        boolean result;
        try {
            AuthorisationStatusEnum.value(text);
            result = true;
        } catch (EfaIllegalArgumentException e) {
            result = false;
        }
        return result;
    }
    
    /**
     * The static value methods build a fresh Usage on each call and read only its value().
     */
    static class Usage extends EnumUsage<AuthorisationStatusEnum> {

        public Usage(String text, AuthorisationStatusEnum defaultValue) {
            super(text, defaultValue);
        }

        public Usage(String text) throws EfaIllegalArgumentException {
            super(text);
        }

        public Usage(AuthorisationStatusEnum value, String text)  {
            super(value, text);
        }
        
        @Override
        public AuthorisationStatusEnum[] getValues() {
            return AuthorisationStatusEnum.values();
        }
        
        /**
         * Supplies the Class.toString form, which puts the "class " prefix before the fully
         * qualified name.
         */
        @Override
        public String getClassName() {
            return AuthorisationStatusEnum.class.toString();
        }
    }
}
