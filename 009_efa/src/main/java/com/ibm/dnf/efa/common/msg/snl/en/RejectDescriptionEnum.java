package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;RejectDescription&gt; tag
 * <p><hr>
 *
 */
public enum RejectDescriptionEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="STOPPED" Description="The messaging interface of the counterpart is stopped."</p>
    */
   STOPPED("The messaging interface of the counterpart is stopped."),
   

   /**
    * <p>Value="NO_SUB" Description="The messaging interface of the counterpart is not subscribed to receive messages from the SAG."</p>
    */
   NO_SUB("The messaging interface of the counterpart is not subscribed to receive messages from the SAG."),
   

   /**
    * <p>Value="FILESIZE" Description="The size of the file ({0} bytes) exceeds the allowed maximum ({1} bytes)."</p>
    */
   FILESIZE("The size of the file ({0} bytes) exceeds the allowed maximum ({1} bytes)."),
   

   /**
    * <p>Value="NO_CORRESPONDENT" Description="The messaging interface of the counterpart does not recognize the sender of the file."</p>
    */
   NO_CORRESPONDENT("The messaging interface of the counterpart does not recognize the sender of the file."),
   

   /**
    * <p>Value="BAD_FILEINFO" Description="The messaging interface of the counterpart cannot process the value of the FileInfo parameter."</p>
    */
   BAD_FILEINFO("The messaging interface of the counterpart cannot process the value of the FileInfo parameter."),
   

   /**
    * <p>Value="BAD_TRANSFERINFO" Description="The messaging interface of the counterpart cannot process the value of the TransferInfo parameter."</p>
    */
   BAD_TRANSFERINFO("The messaging interface of the counterpart cannot process the value of the TransferInfo parameter."),
   

   /**
    * <p>Value="LOCAL_ERROR" Description="The messaging interface of the counterpart detected an error and cannot process the request."</p>
    */
   LOCAL_ERROR("The messaging interface of the counterpart detected an error and cannot process the request."),
   

   /**
    * <p>Value="FILE_NOT_AVAILABLE" Description="The specified file is not available."</p>
    */
   FILE_NOT_AVAILABLE("The specified file is not available."),
   

   /**
    * <p>Value="TOO_MANY_SIGNATURELISTS" Description="The request contained four or more signature lists."</p>
    */
   TOO_MANY_SIGNATURELISTS("The request contained four or more signature lists."),
   

   /**
    * <p>Value="CONFIG_ERROR" Description="The configuration of the counterpart application is incorrect. Contact the counterpart."</p>
    */
   CONFIG_ERROR("The configuration of the counterpart application is incorrect. Contact the counterpart."),
   

   /**
    * <p>Value="PARSE_ERROR" Description="While parsing the request, the messaging interface of the counterpart encountered an error. Contact the counterpart."</p>
    */
   PARSE_ERROR("While parsing the request, the messaging interface of the counterpart encountered an error. Contact the counterpart."),
   

   /**
    * <p>Value="APP_ERROR" Description="The messaging interface of the counterpart received an error from a third party. Contact the counterpart."</p>
    */
   APP_ERROR("The messaging interface of the counterpart received an error from a third party. Contact the counterpart."),
   

   /**
    * <p>Value="DUPLICATE" Description="The message received by the counterpart was a duplicate."</p>
    */
   DUPLICATE("The message received by the counterpart was a duplicate."),
   

   /**
    * <p>Value="FILE_TRANSFER_ONGOING" Description="A file transfer with the specified message ID is already in progress."</p>
    */
   FILE_TRANSFER_ONGOING("A file transfer with the specified message ID is already in progress."),
   

   /**
    * <p>Value="RMA_NOT_AUTHORISED" Description="The RM data store of the counterpart does not contain a valid authorisation for the transfer."</p>
    */
   RMA_NOT_AUTHORISED("The RM data store of the counterpart does not contain a valid authorisation for the transfer.")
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
    RejectDescriptionEnum(String text) { this.text = text; }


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
    public static RejectDescriptionEnum value(String name, RejectDescriptionEnum defaultValue) {
        // A new Usage is built on every call, so no lookup state is shared between calls. This
        // constructor declares no checked exception, so a null or unmatched name can only surface
        // as the returned defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static RejectDescriptionEnum value(String name)
    throws EfaIllegalArgumentException {
        // Only the one-argument Usage constructor declares EfaIllegalArgumentException, so a
        // failed lookup can be raised while constructing, before value() runs.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        // Starts true and is only flipped by the catch below, so the result depends solely on
        // whether the lookup threw.
        boolean x = true;
        // The constant found is discarded. Only EfaIllegalArgumentException maps to false; any
        // other exception from the lookup escapes to the caller.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<RejectDescriptionEnum> {
        /** Constructor */
        public Usage(String name, RejectDescriptionEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(RejectDescriptionEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns every constant in declaration order, as a new array on each call. RejectInfoEnum
         * also declares SAG_STATUS_LAU and SAG_STATUS_SERVER_APPL_ERROR, which have no counterpart
         * here, so code pairing the two enums by constant name must allow for those two being
         * absent. The FILESIZE text keeps its {0} and {1} placeholders, and toString returns them
         * unfilled.
         */
        public RejectDescriptionEnum[] getValues() { return RejectDescriptionEnum.values(); }

        /**
         * Class.toString() adds a prefix, giving "class
         * com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum" rather than the bare qualified
         * name.
         */
        public String getClassName() { return RejectDescriptionEnum.class.toString(); }

    }
  

}
