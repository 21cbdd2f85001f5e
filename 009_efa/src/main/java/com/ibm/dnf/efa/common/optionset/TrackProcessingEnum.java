/*
 * Maps the spellings "none", "transition" and "step" to constants and back. toString returns the
 * spelling a constant was built with. The static value methods pass text to the nested Usage, an
 * EnumUsage subclass that supplies this enum's constants and class name, and return what its
 * value() yields. hasValue turns the one-argument lookup into a true/false test by catching
 * EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum TrackProcessingEnum
{
    NONE("none"),
    TRANSITION("transition"),
    STEP("step");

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
     * The constructor sets this spelling once per constant, and toString returns it unchanged, so
     * STEP prints as "step" rather than as its constant name.
     */
    protected String text;

    TrackProcessingEnum(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public static TrackProcessingEnum value(String text, TrackProcessingEnum tpe)
    {
        return new Usage(text,tpe).value();
    }
    
    public static TrackProcessingEnum value(String text)
        throws EfaIllegalArgumentException
    {
        return new Usage(text).value();
    }

    /**
     * Returns true only when value(text) finishes without throwing EfaIllegalArgumentException;
     * any other exception from the lookup still reaches the caller.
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
    
    static class Usage extends EnumUsage<TrackProcessingEnum>
    {
        public Usage(String enumText, TrackProcessingEnum defaultEnum)
        {
            super(enumText, defaultEnum);
        }

        public Usage(String enumText) throws EfaIllegalArgumentException
        {
            super(enumText);
        }

        public Usage(TrackProcessingEnum defaultEnum, String enumText)
        {
            super(defaultEnum, enumText);
        }

        public TrackProcessingEnum[] getValues()
        {
            return TrackProcessingEnum.values();
        }

        /**
         * Class.toString puts "class " before the fully qualified name, giving "class
         * com.ibm.dnf.efa.common.optionset.TrackProcessingEnum".
         */
        public String getClassName()
        {
            return TrackProcessingEnum.class.toString();
        }
    }

}
