/*
 * Three ordering keys, each holding the external text that toString returns. Parsing goes through
 * the nested Usage, an EnumUsage subclass that supplies only this enum's constants and class name.
 * value(text, def) passes a fallback constant, value(text) is declared to throw
 * EfaIllegalArgumentException, and hasValue converts that throw into false.
 */
package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum OrderByEnum {
    /**
     * The texts mix case, e.g. "InterAct" and "FileAct", so they differ from name().
     */
    INTERACT("InterAct"),
    FILEACT("FileAct"),
    URGENT("Urgent");
    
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
     * Set once per constant; toString returns it.
     */
    protected String text;
    
    OrderByEnum(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return this.text;
    }

    /**
     * Has no throws clause; def goes to EnumUsage as the default.
     */
    public static OrderByEnum value(String text, OrderByEnum def) {
        return new Usage(text, def).value();
    }
    
    public static OrderByEnum value(String text) throws EfaIllegalArgumentException {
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
            OrderByEnum.value(text);
            result = true;
        } catch (EfaIllegalArgumentException e) {
            result = false;
        }
        return result;
    }
    
    /**
     * Each static value call builds a fresh Usage and reads only its value().
     */
    static class Usage extends EnumUsage<OrderByEnum> {

        public Usage(String text, OrderByEnum defaultValue) {
            super(text, defaultValue);
        }

        public Usage(String text) throws EfaIllegalArgumentException {
            super(text);
        }

        public Usage(OrderByEnum value, String text) {
            super(value, text);
        }
        
        /**
         * Returns values() in declaration order: INTERACT, FILEACT, URGENT.
         */
        @Override
        public OrderByEnum[] getValues() {
            return OrderByEnum.values();
        }
        
        @Override
        public String getClassName() {
            return OrderByEnum.class.toString();
        }
    }
}
