package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;Status&gt; tag
 * <p><hr>
 *
 */
public enum SessionStatusEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="ACTIVE" </p>
    */
   ACTIVE("Active"),
   

   /**
    * <p>Value="ACQUIRING" </p>
    */
   ACQUIRING("Acquiring"),
   

   /**
    * <p>Value="TIMEDOUT" </p>
    */
   TIMEDOUT("TimedOut"),
   

   /**
    * <p>Value="CLOSED" </p>
    */
   CLOSED("Closed"),
   

   /**
    * <p>Value="UNKNOWN" </p>
    */
   UNKNOWN("Unknown")
    ;


    // - ----------------------------------------------
    // - Constants
    // - ----------------------------------------------
    /** Copyright string */
    static final String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n";


    /**
     * Enum constructor
     * @param text description of the enumeration value
     */
    SessionStatusEnum(String text) { this.text = text; }


    /**
     * Gets the enumeration description as a string.
     * The string is based on the text parameter that is set in the enum constructor.
     * @return enumeration value as a string
     */
    public String toString() { return text; }


    /** Text describing enumeration value */
    protected String text;


    /**
     * Gets the corresponding enumeration value from a string.
     * <p>
     * If name is <tt>null</tt> or if name does not represent the name of
     * a valid enumeration, the default value is returned, instead of
     * throwing an exception.
     *
     * @param name name of enumeration value
     * @param defaultValue default enumeration value
     * @return enumeration value as an enumeration value
     */
    public static SessionStatusEnum value(String name, SessionStatusEnum defaultValue) {
        // A fresh Usage is built per call, and no checked exception can escape. Passing UNKNOWN as
        // defaultValue keeps an unmatched name inside the enum rather than relying on a null
        // default.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SessionStatusEnum value(String name)
    throws EfaIllegalArgumentException {
        // The one-argument Usage constructor declares EfaIllegalArgumentException, so the lookup
        // can fail before value() is called.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // Only EfaIllegalArgumentException yields false; any other exception from the lookup
        // reaches the caller.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SessionStatusEnum> {
        /** Constructor */
        public Usage(String name, SessionStatusEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SessionStatusEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns all five constants in declaration order, as a new array each call. TIMEDOUT's
         * text "TimedOut" differs from its name in case, so Enum.valueOf(SessionStatusEnum.class,
         * "TimedOut") throws; use name() to round-trip.
         */
        public SessionStatusEnum[] getValues() { return SessionStatusEnum.values(); }

        /**
         * Returns "class com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum", because
         * Class.toString() prefixes "class ".
         */
        public String getClassName() { return SessionStatusEnum.class.toString(); }

    }
  

}
