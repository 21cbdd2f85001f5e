package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Defines the set of Processing Mode codes.
 */
public enum ProcModeEnum
{
    // Enumeration codes.

    /** Mode of processing code for realtime processing. */
    REALTIME("RT"),

    /** Mode of processing code for store-and-forward processing. */
    STORE_AND_FORWARD("SNF");

    static final String copyright = 
      "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp.\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";

    /** Mode of processing code string. */
    protected String code;

    /**
     * Constructor for enumeration.
     * @param code mode of processing code string.
     */
    ProcModeEnum(String code)
    {
        // This code, not the constant name, is what toString returns.
        this.code = code;
    }

    /**
     * Returns a string representation for this enumeration value.
     * @return String containing a string representation for this enumeration value.
     */
    public String toString()
    {
        // Returns "RT" or "SNF" rather than REALTIME or STORE_AND_FORWARD. ProcModeEnum.valueOf
        // matches names only, so it throws IllegalArgumentException on this text.
        return code;
    }

    /**
     * This method resolves a mode of processing code.
     * If the arguments specifies a valued mode of processing code, an enumeration instance representing the mode of
     * processing code is returned. Otherwise, the specified default mode of processing code instance is returned.
     * @param value a mode of processing code.
     * @param defource the default enumeration instance to be returned
     * if value does not resolve to a defined enumeration instance.
     * @return the enumeration instance representing the mode of processing code or the specified default instance
     * if the specified string does not resolve to a defined enumeration instance.
     */
    public static ProcModeEnum value(String value, ProcModeEnum defource)
    {
       return new Usage(value, defource).value();
    }

    /**
     * This method resolves a mode of processing code.
     * @param value a mode of processing code.
     * @return the enumeration instance representing the mode of processing code.
     * @throws EfaIllegalArgumentException when the specified mode of processing code does not resolve to a defined enumeration instance.
     */
    public static ProcModeEnum value(String value)
      throws EfaIllegalArgumentException
    {
       return new Usage(value).value();
    }

    /**
     * This method determines if the specified string resolves to a defined enumeration instance.
     * @param value a mode of processing code.
     * @return true if the specified string resolves to a defined enumeration instance; return false otherwise.
     */
    public static boolean hasValue(String value)
    {
        boolean defined;
        try
        {
            // Only EfaIllegalArgumentException is turned into false. Any other exception from the
            // lookup propagates.
            value(value);
            defined = true;
        }
        catch(EfaIllegalArgumentException eUndefDuwCode)
        {
            defined = false;
        }

        return defined;
    }

    // Usage class (simplifies checking by value).

    static class Usage extends EnumUsage<ProcModeEnum>
    {
        public Usage(String value, ProcModeEnum defource)
        {
            super(value, defource);
        }

        public Usage(String value)
          throws EfaIllegalArgumentException
        {
            super(value);
        }

        /**
         * Takes the default first and the value second, the reverse of the first constructor.
         */
        public Usage(ProcModeEnum defource, String value)
        {
            super(defource, value);
        }

        public ProcModeEnum[] getValues()
        {
            // values() returns a fresh array on each call, so a constant added above is included
            // without changes here.
            return ProcModeEnum.values();
        }

        public String getClassName()
        {
            // Class.toString() yields "class " plus the fully qualified name, not the bare name
            // that getName() gives.
            return ProcModeEnum.class.toString();
        }
    }
}
