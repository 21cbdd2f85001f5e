package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;Answer&gt; tag
 * <p><hr>
 *
 */
public enum TransferAnswerEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="ACCEPTED"</p>
    */
   ACCEPTED("Accepted"),
   

   /**
    * <p>Value="REJECTED"</p>
    */
   REJECTED("Rejected"),
   

   /**
    * <p>Value="DUPLICATED"</p>
    */
   DUPLICATED("Duplicated")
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
    TransferAnswerEnum(String text) { this.text = text; }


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
    public static TransferAnswerEnum value(String name, TransferAnswerEnum defaultValue) {
        // A new Usage is built per call. This constructor declares no checked exception, so any
        // unmatched or null name yields defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static TransferAnswerEnum value(String name)
    throws EfaIllegalArgumentException {
        // Only the one-argument Usage constructor declares EfaIllegalArgumentException, so the
        // lookup can fail before value() is called.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // The constant found is discarded; only EfaIllegalArgumentException turns the result
        // false, and other exceptions propagate.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<TransferAnswerEnum> {
        /** Constructor */
        public Usage(String name, TransferAnswerEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(TransferAnswerEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * ACCEPTED, REJECTED and DUPLICATED share both name and text with constants of
         * TransferStatusEnum, so TransferStatusEnum.valueOf(answer.name()) maps each answer.
         * Renaming a constant here breaks that mapping. Returns a new array each call.
         */
        public TransferAnswerEnum[] getValues() { return TransferAnswerEnum.values(); }

        /**
         * Gives "class com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum", including the "class
         * " prefix from Class.toString().
         */
        public String getClassName() { return TransferAnswerEnum.class.toString(); }

    }
  

}
