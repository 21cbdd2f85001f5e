/*
 * Maps the spellings "FA" and "SFA" to the constants FILEACT and STALE_FILEACT and back. toString
 * gives the spelling. The two value methods wrap the text, with or without a fallback constant, in
 * the nested Usage and return its value(). Usage extends EnumUsage and supplies this enum's
 * constants and class name. hasValue reports whether the one-argument lookup succeeds by catching
 * EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum WaitForSagWindowTypeEnum
{
    FILEACT("FA"),
    STALE_FILEACT("SFA");

    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Acme\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Acme Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Acme Corp.\n" +
        " */\n";

    /**
     * Set once per constant by the constructor and returned by toString, so STALE_FILEACT prints
     * as "SFA".
     */
    protected String text;

    WaitForSagWindowTypeEnum(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public static WaitForSagWindowTypeEnum value(String text, WaitForSagWindowTypeEnum eobe)
    {
        return new Usage(text,eobe).value();
    }
    
    public static WaitForSagWindowTypeEnum value(String text)
        throws EfaIllegalArgumentException
    {
        return new Usage(text).value();
    }

    /**
     * True only when value(text) returns normally; an EfaIllegalArgumentException leaves result
     * false, and other exceptions propagate.
     */
    public static boolean hasValue(String text)
    {
        boolean result = false;
        try {
            value(text);
            result = true;
        }
        catch (EfaIllegalArgumentException eiae) {
            // unknown text: result stays false
        }
        return result;
    }
    
    static class Usage extends EnumUsage<WaitForSagWindowTypeEnum>
    {
        public Usage(String text, WaitForSagWindowTypeEnum defaultEnum)
        {
            super(text, defaultEnum);
        }

        public Usage(String text) throws EfaIllegalArgumentException
        {
            super(text);
        }

        /**
         * Takes the default first and the text second, and forwards them in that order to the
         * matching EnumUsage constructor.
         */
        public Usage(WaitForSagWindowTypeEnum defaultEnum, String text)
        {
            super(defaultEnum, text);
        }

        public WaitForSagWindowTypeEnum[] getValues()
        {
            return WaitForSagWindowTypeEnum.values();
        }

        public String getClassName()
        {
            return WaitForSagWindowTypeEnum.class.toString();
        }
    }

}
