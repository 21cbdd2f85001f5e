/*
 * Maps the spellings "FIFO", "Urgent", "FileAct" and "InterAct" to four constants and back.
 * toString returns the spelling, which for three constants differs in case from the constant name.
 * The static value methods build the nested Usage from the text, optionally with a fallback
 * constant, and return its value(). Usage supplies EnumUsage with this enum's constants and class
 * name. hasValue wraps the one-argument lookup and answers false when it throws
 * EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.optionset.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum EfaOrderByEnum
{
    FIFO("FIFO"),
    URGENT("Urgent"),
    FILEACT("FileAct"),
    INTERACT("InterAct");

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
     * The constructor fills this spelling once per constant. URGENT therefore prints as "Urgent"
     * and INTERACT as "InterAct".
     */
    protected String text;

    EfaOrderByEnum(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public static EfaOrderByEnum value(String text, EfaOrderByEnum eobe)
    {
        return new Usage(text,eobe).value();
    }
    
    public static EfaOrderByEnum value(String text)
        throws EfaIllegalArgumentException
    {
        return new Usage(text).value();
    }

    /**
     * Gives true only if value(text) completes. EfaIllegalArgumentException is swallowed into
     * false, and any other exception is not caught.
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
    
    static class Usage extends EnumUsage<EfaOrderByEnum>
    {
        public Usage(String bheText, EfaOrderByEnum defaultEnum)
        {
            super(bheText, defaultEnum);
        }

        public Usage(String bheText) throws EfaIllegalArgumentException
        {
            super(bheText);
        }

        public Usage(EfaOrderByEnum defaultEnum, String bheText)
        {
            super(defaultEnum, bheText);
        }

        /**
         * values() lists the constants in declaration order: FIFO, URGENT, FILEACT, INTERACT.
         */
        public EfaOrderByEnum[] getValues()
        {
            return EfaOrderByEnum.values();
        }

        public String getClassName()
        {
            return EfaOrderByEnum.class.toString();
        }
    }

}
