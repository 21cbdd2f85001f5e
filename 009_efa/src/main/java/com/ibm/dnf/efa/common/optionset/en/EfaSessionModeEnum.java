/*
 * Maps the spellings "Pull" and "Push" to PULL and PUSH and back. toString yields the spelling.
 * The value methods build the nested Usage from the text, with or without a fallback constant, and
 * return its value(). Usage is the EnumUsage subclass that supplies these constants and this
 * enum's class name. hasValue answers whether the one-argument lookup succeeds by catching
 * EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.optionset.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum EfaSessionModeEnum
{
    PULL("Pull"),
    PUSH("Push");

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
     * Set once by the constructor for each constant and returned unchanged by toString, so PUSH
     * prints as "Push".
     */
    protected String text;

    EfaSessionModeEnum(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public static EfaSessionModeEnum value(String text, EfaSessionModeEnum efsme)
    {
        return new Usage(text,efsme).value();
    }
    
    public static EfaSessionModeEnum value(String text)
        throws EfaIllegalArgumentException
    {
        return new Usage(text).value();
    }

    /**
     * True only when value(text) returns without EfaIllegalArgumentException; any other exception
     * thrown by the lookup reaches the caller.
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
    
    static class Usage extends EnumUsage<EfaSessionModeEnum>
    {
        public Usage(String bheText, EfaSessionModeEnum defaultEnum)
        {
            super(bheText, defaultEnum);
        }

        public Usage(String bheText) throws EfaIllegalArgumentException
        {
            super(bheText);
        }

        public Usage(EfaSessionModeEnum defaultEnum, String bheText)
        {
            super(defaultEnum, bheText);
        }

        public EfaSessionModeEnum[] getValues()
        {
            return EfaSessionModeEnum.values();
        }

        public String getClassName()
        {
            // Class.toString yields "class
            // com.ibm.dnf.efa.common.optionset.en.EfaSessionModeEnum", with the "class " prefix
            // included.
            return EfaSessionModeEnum.class.toString();
        }
    }

}
