package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Traffic Type enumeration.
 * The traffic type enumeration provides the categorized entries TrafficType defined for the MessageWarehouse.
 */

public enum TrafficTypeEnum
{
    // Enumeration codes.

    /** TrafficType code for FileAct. */
    FILEACT("FA"),

    /** TrafficType code for InterAct. */
    INTERACT("IA");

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

    /** TrafficType code string. */
    protected String code;

    /**
     * Constructor for enumeration.
     * @param code a TrafficType code.
     */
    TrafficTypeEnum(String code)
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
        // Returns "FA" or "IA" rather than FILEACT or INTERACT. TrafficTypeEnum.valueOf matches
        // names only, so it throws IllegalArgumentException on this text.
        return code;
    }

    /**
     * This method resolves a TrafficType code.
     * If the arguments specifies a valued TrafficType code, an enumeration instance representing the TrafficType
     * identifier is returned. Otherwise, the specified default TrafficType instance is returned.
     * @param value a TrafficType code.
     * @param defource the default enumeration instance to be returned
     * if value does not resolve to a defined enumeration instance.
     * @return the enumeration instance representing the TrafficType or the specified default instance
     * if the specified string does not resolve to a defined enumeration instance.
     */
    public static TrafficTypeEnum value(String value, TrafficTypeEnum defource)
    {
       return new Usage(value, defource).value();
    }

    /**
     * This method resolves a TrafficType code.
     * @param value a TrafficType code.
     * @return the enumeration instance representing the TrafficType.
     * @throws EfaIllegalArgumentException when the specified traffic type code does not resolve to a defined enumeration instance.
     */
    public static TrafficTypeEnum value(String value)
      throws EfaIllegalArgumentException
    {
       return new Usage(value).value();
    }

    /**
     * This method determines if the specified string resolves to a defined enumeration instance.
     * @param value a TrafficType identifier.
     * @return true if the specified string resolves to a defined enumeration instance; return false otherwise.
     */
    public static boolean hasValue(String value)
    {
        boolean defined;
        try
        {
            // Only EfaIllegalArgumentException is mapped to false. Any other exception raised
            // during the lookup propagates to the caller.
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

    static class Usage extends EnumUsage<TrafficTypeEnum>
    {
        public Usage(String value, TrafficTypeEnum defource)
        {
            super(value, defource);
        }

        public Usage(String value)
          throws EfaIllegalArgumentException
        {
            super(value);
        }

        /**
         * The argument order is default then value, the reverse of the first constructor.
         */
        public Usage(TrafficTypeEnum defource, String value)
        {
            super(defource, value);
        }

        public TrafficTypeEnum[] getValues()
        {
            // values() returns a new array on every call, so a constant added above is covered
            // without edits here.
            return TrafficTypeEnum.values();
        }

        public String getClassName()
        {
            // Class.toString() returns "class " plus the fully qualified name, which differs from
            // getName().
            return TrafficTypeEnum.class.toString();
        }
    }
}
