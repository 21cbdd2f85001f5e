package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores the enumerations for the action types supported by the EFA.
 */
public enum EfaActionTypesEnum {
    /**
     * Each constant carries a text that toString returns, e.g. SEND_MSG gives "SendMsg". The
     * two-letter forms such as "Ac" are separate constants, not synonyms of the long ones.
     */
    SEND_MSG ( "SendMsg" ),
    SEND_FILE ( "SendFile" ),
    PROVIDE_FILE_FOR_DOWNLOAD ( "ProvideFileForDownload" ),
    FILE_DOWNLOADED ( "FileDownloaded" ),
    DELIVERY_ACK ( "DeliveryAck" ),
    FILE_RECEIVED  ( "FileReceived" ),
    MSG_RECEIVED ( "MsgReceived" ),
    DOWNLOAD_FILE ( "DownloadFile" ),
    DELETE_FILE ( "DeleteFile" ),
    UNKOWN ( "Unknown" ),
    OP_START ( "Start" ),
    OP_STOP ( "Stop" ),
    OP_RESTART ( "Restart" ),
    OP_SUBSCRIBE ( "Subscribe" ),
    OP_QUERY ( "Query" ),
    OP_ACQUIRE ( "Acquire" ),
    OP_ACQUIRE_ALIAS ( "Ac" ),
    OP_RELEASE ( "Release" ),
    OP_RELEASE_ALIAS ( "Rl" ),
    OP_STATUS ( "Status" ),
    OP_STATUS_ALIAS ( "St" ),
    OP_SET ( "Set" ),
    OP_OPEN ( "Open" ),
    OP_CLOSE ( "Close" ),
    OP_CREATE ( "Create" ),
    OP_DELETE ( "Delete" ),
    ADM_LIST ( "List" ),
    ADM_CANCEL ( "Cancel" ),
    ADM_RECOVER ( "Recover" ),
    ADM_CLEANUP ( "Cleanup" ),
    CMD_TIMER ( "Timer" ),
    FSM_EVENT ( "FsmEvent" ),
    FSM_ERROR ( "FsmError" ),
    ACQUIRE_SNF ( "AcquireSnF" ),
    STATUS_SNF ( "StatusSnF" ),
    RELEASE_SNF ( "ReleaseSnF" );


    // -------- Define the constants --------
    /** The valid actions for FT requests. */
    public final static Set<String> VALID_FT_REQUEST_ACTIONS;

    static {
        // The set holds the texts, not the constant names, so it must be checked with values like
        // "SendFile", not "SEND_FILE". Only these five actions are valid for FT requests.
        VALID_FT_REQUEST_ACTIONS = new HashSet<String>();
        VALID_FT_REQUEST_ACTIONS.add(SEND_FILE.toString());
        VALID_FT_REQUEST_ACTIONS.add(PROVIDE_FILE_FOR_DOWNLOAD.toString());
        VALID_FT_REQUEST_ACTIONS.add(DELETE_FILE.toString());
        VALID_FT_REQUEST_ACTIONS.add(DOWNLOAD_FILE.toString());
        VALID_FT_REQUEST_ACTIONS.add(SEND_MSG.toString());
    }

    // ######### Initialize the copyright confidentials ########
    final static String	copyright	= "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                                    + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                                    + " * US Government Users Restricted Rights - Use, duplication\n"
                                                    + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

    // -------- Define the instance variables --------
    protected String text;


    // -------- Define the constructors and initializers --------
    EfaActionTypesEnum(String text) {
        this.text = text;
    }


    // -------- Define the methods --------
    @Override
    public String toString() {
        // toString and name() differ: name() gives "PROVIDE_FILE_FOR_DOWNLOAD", toString gives
        // "ProvideFileForDownload".
        return this.text;
    }


    /**
     * Converts a value name to the enumeration value.
     * @param text is the value name
     * @param defaultValue is the value used, if the name cannot be converted
     * @return the determined value, if OK, else the default
     */
    static public EfaActionTypesEnum value (String text, EfaActionTypesEnum defaultValue) {
        // Per its contract, this variant returns defaultValue instead of throwing when text cannot
        // be converted.
        return new Usage( text, defaultValue ).value();
    }


    /**
     * Converts a value name to the enumeration value.
     * @param text is the value name
     * @return the enumeration value
     */
    static public EfaActionTypesEnum value (String text) throws EfaIllegalArgumentException {
        return new Usage(text).value();
    }


    /**
     * Verifies whether the given string can be converted to a valid enumeration value of the enumeration class.
     * @param value is the string to be converted
     * @return <code>true</code>, if there is an applicable enumeration value, else <code>false</code>
     */
    public static boolean hasValue(String value) {
        boolean result;
        try {
            // The converted value is discarded; only whether an EfaIllegalArgumentException is
            // thrown counts. Other exceptions propagate.
            EfaActionTypesEnum.value(value);
            result = true;
        } catch(EfaIllegalArgumentException e) {
            result = false;
        }

        return result;
    }


    /**
     * Enumeration conversion class.
     */
    static class Usage extends EnumUsage<EfaActionTypesEnum> {
        public Usage ( String text, EfaActionTypesEnum defaultValue ) {
            super ( text, defaultValue );
        }
        public Usage ( String text ) throws EfaIllegalArgumentException {
            super ( text );
        }
        /**
         * Same arguments as the first constructor in reversed order; the order selects the
         * matching EnumUsage constructor.
         */
        public Usage ( EfaActionTypesEnum defaultValue, String text ) {
            super ( defaultValue, text );
        }
        @Override
        public EfaActionTypesEnum[] getValues() {
            // values() returns a new array on each call.
            return EfaActionTypesEnum.values();
        }
        @Override
        public String getClassName() {
            // Class.toString adds "class ", so this yields "class
            // com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum".
            return "" + EfaActionTypesEnum.class;
        }
    }


}
