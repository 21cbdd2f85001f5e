package com.ibm.dnf.efa.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Message identifier string constants, plus the copyright notice kept as a static field.
 * </p>
 *
 * Central registry of message IDs and message data. Each ID is a public static final String
 * initialised with a literal, so it is a compile-time constant: the Java compiler copies the value
 * into every class that uses it. Changing a value therefore reaches callers only after they are
 * recompiled as well. The IDs all share the form "DNFO", four digits, then one letter. Numbering
 * has gaps, and each name prefix (MSGID_CA_, MSGID_MA_, MSGID_MWH_, MSGID_AC_ and so on) occupies
 * its own block of numbers. Keep new IDs unique: two constants with the same string would clash as
 * keys in the maps below, and the later entry would silently replace the earlier one in a HashMap.
 * The maps are plain HashMaps, so they keep no insertion order, and lookups for an unknown ID
 * return null rather than throwing.
 *
 * This class contains the MessageID catalogue (constants) along with
 * support methods for manipulating the catalogue.
 */
public class MessageID {

    /**
     * Because this field and every ID below it are static final Strings made only of literals,
     * each is a compile-time constant: the concatenation is joined into one literal, and any class
     * that reads one of these fields gets the value copied into its own class file, so changing a
     * value here takes effect there only after that class is recompiled too. This field has no
     * access modifier, so only classes in this package can name it. The IDs below, by contrast,
     * are public and each ends in a severity letter that is part of the string itself, so changing
     * that letter changes the identifier.
     */
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
            + " * (C) Copyright Example Vendor 2002, 2009\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Vendor.\n */\n";

    // ++++++++++++++++++++++++++++++++++++++++++++++
    // command line
    // ++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * The general command line output.
     */
    public static final String MSGID_CLI_REFERENCE = "DNFO0001I";

    /**
     * The completion code OK from a command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_OK = "DNFO0002I";

    /**
     * The completion code PARTIAL OK from command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_PARTIAL_OK = "DNFO0003E";

    /**
     * The completion code NOT OK from command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_FAILED = "DNFO0004E";

    /**
     * The acknowledge for sending a command via API
     */
    public static final String MSGID_CLI_DELIVERY_ACK = "DNFO0005I";

    // 0085-0099 are used for command text processing

    /**
     * <p>
     * Syntax error if /set and /reset are allowed within user input
     * 
     * <pre>
     * ICHL0085E  Mutually exclusive {1} and {2} specified.
     * </pre>
     * 
     * The ASP syntax allows /set and /reset parameters in a command if the same parameter is not
     * specified, e.g. ./t1z=1,t2i=2/set/reset /reset allows resetting a parameter to -1. Something
     * like ./t1z=1,t2i=2/reset/reset should not be allowed.
     * </p>
     */
    public static final String MSGID_CMD_SYNTAX_MUTEX = "DNFO0085E";

    /**
     * <p>
     * Syntax error if the parameter data is not correctly set
     * 
     * <pre>
     * ICHL0086E  Parameter {1} requires {2}.
     * </pre>
     * 
     * e.g. param 'set' requires an 'index' value
     * </p>
     */
    public static final String MSGID_CMD_SYNTAX_PARAMETER_DEPENDENCY = "DNFO0086E";

    /**
     * <p>
     * The field is mandatory and must have a value.
     * 
     * <pre>
     * ICHL0087E  Parameter {1} requires a value.Parameter {1} requires {2}.
     * </pre>
     * 
     * 
     * e.g. '-param' instead of '-param value'
     * </p>
     */
    public static final String MSGID_CMD_INVALID_NULL_VALUE = "DNFO0087E";

    /**
     * <p>
     * The given parameter value is not allowed.
     * 
     * <pre>
     * ICHL0088E  Parameter {1} requires {2}.
     * </pre>
     * 
     * e.g. '-param X' instead of '-param Y'
     * </p>
     */
    public static final String MSGID_CMD_VALUE_NOT_IN_ENUM = "DNFO0088E";

    /**
     * <p>
     * The field has not correct length.
     * 
     * <pre>
     * ICHL0089E  The value {1} for the parameter {2} has incorrect length. The required length is
     * {3}.
     * </pre>
     * 
     * e.g. '-param XXXXXX' instead of 'XXX'
     * </p>
     */
    public static final String MSGID_CMD_VALUE_INCORRECT_LENGTH = "DNFO0089E";

    /**
     * <p>
     * An internal error occured.
     * 
     * <pre>
     * ICHL0090E  An internal error occured.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_INTERNAL_ERROR = "DNFO0090E";

    /**
     * <p>
     * The user ID within the PMI context is not allowed to use commands of Dnf.
     * 
     * <pre>
     * ICHG_0091E_J2C_MSG_ACCESS_DENIED  Access denied for user {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_ACCESS_DENIED = "DNFO0091E";

    /**
     * <p>
     * An error occured during access check.
     * 
     * <pre>
     * ICHG_0092E_J2C_MSG_ACCESS_CHECK_FAILURE  Access check failure. Retry your request or contact
     * the administrative staff.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_ACCESS_CHECK_FAILURE = "DNFO0092E";

    /**
     * <p>
     * A command is not allowed within the Dnf context.
     * 
     * <pre>
     * ICHW0093E Invalid command {1}.
     * </pre>
     * 
     * e.g. a start command like "ichcmd/ichidffa" is not allowed to be started within Dnf by calling
     * the Command class. In addition, the operating environment is WEBSPHERE.
     * </p>
     */
    public static final String MSGID_CMD_INVALID_COMMAND = "DNFO0093E";

    /**
     * General command processing error.
     * 
     * <pre>
     * ICHW0094E {1}
     * </pre>
     * 
     * e.g. a RemoteException is thrown while calling an internal Command interface
     */
    public static final String MSGID_CMD_FAILURE = "DNFO0094E";

    /**
     * <p>
     * The Organization Unit is wrong or not defined.
     * </p>
     */
    public static final String MSGID_CMD_WRONG_OU = "DNFO0095E";

    /**
     * <p>
     * The Organization Unit is not defined, have to be set by parameter.
     * </p>
     */
    public static final String MSGID_CMD_WRONG_OU_PARAMETER = "DNFO0096E";

    /**
     * The command reply failed.
     * 
     * <pre>
     * ICHW0097E  The reply to the command {1} failed. Check the settings for messaging.
     * </pre>
     */
    public static final String MSGID_CMD_REPLY_FAILED = "DNFO0097I";

    /**
     * <p>
     * Syntax error if input number for filter lower than minimum
     * 
     * <pre>
     * ICHL0098E  Minimum value of {1} for {2} violated.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_INVALID_MINIMUM_VALUE = "DNFO0098E";

    // 0200-0299 are used for listing helper methods

    /**
     * <p>
     * The Header line of the list out for Log Entries has to be displayed
     * 
     * <pre>
     * ICHL0200I ======== LOG ENTRY FOR LOCAL DN {1} ========
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_HEADER_FOR_LO = "DNFO0200I";

    /**
     * general list out of Log Entries
     * 
     * <pre>
     * ICHL0201I A max of {1} LOG ENTRY is displayed.
     * </pre>
     */
    public static final String MSGID_ADM_LIST_RESULT_FOR_LO = "DNFO0201I";

    /**
     * <p>
     * LOG out of Reference.
     * 
     * <pre>
     * ICHL0202I {2}: ./report {3} on {1} at endpoint ({5},{6}) set to Focus.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REF = "DNFO0202I";

    /**
     * <p>
     * Tail of the reference log out. Handles to the detailed Log.
     * 
     * <pre>
     * ICHL0203I Reference corresponds to Log 0123446(IchidffLogNotification.java,whereElse)
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REFTAIL = "DNFO0203I";

    /**
     * <p>
     * Initial Traffic reference log out.
     * 
     * <pre>
     * ICHL0204I Traffic Ref: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Traffic Ref: 25002;456745;3456445
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_TREF = "DNFO0204I";

    /**
     * <p>
     * The scenario we are in at the moment.
     * 
     * <pre>
     * ICHL0205I Scenario: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Scenario: ICHIDFFADMIN
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_SCENARIO = "DNFO0205I";

    /**
     * <p>
     * The state the scenario is currently in.
     * 
     * <pre>
     * ICHL0206I State: {1}
     * </pre>
     * 
     * e.g. ICHL0123I State: 9999
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_STATE = "DNFO0206I";

    /**
     * <p>
     * The condition the scenario is currently in.
     * 
     * <pre>
     * ICHL0207I Condition: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Condition: 99999
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_CONDITION = "DNFO0207I";

    /**
     * <p>
     * The local DN, means the requesting party.
     * 
     * <pre>
     * ICHL0208I Local DN: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LOCALDN = "DNFO0208I";

    /**
     * <p>
     * The remote DN, means the service provider. Can be null.
     * 
     * <pre>
     * ICHL0209I Remote DN: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REMOTEDN = "DNFO0209I";

    /**
     * <p>
     * The responsing service, can be something like:
     * 
     * <pre>
     * ICHL0210I Service: FTP Client Receiving
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_SERVICE = "DNFO0210I";

    /**
     * <p>
     * The request type.
     * 
     * <pre>
     * ICHL0211I Request Type: Download
     * </pre>
     * 
     * e.g. ICHL0123I Request Type: Download
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REQUESTTYPE = "DNFO0211I";

    /**
     * <p>
     * The displayable format of the Start Time.
     * 
     * <pre>
     * ICHL0212I Start Time: 2005-12-24-02.07.22.422001
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_STARTTIME = "DNFO0212I";

    /**
     * <p>
     * The time of the last update.
     * 
     * <pre>
     * ICHL0213I Last Update: 2005-12-01-04.07.22.422001
     * </pre>
     * 
     * e.g. ICHL0123I Last Update: 2005-12-01-04.07.22.422001
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LASTUPDATE = "DNFO0213I";

    /**
     * <p>
     * The LFN.
     * 
     * e.g. ICHL0123I LFN: 2005-12-04T11:04:22.422Z
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LFN = "DNFO0214I";

    /**
     * <p>
     * The file size.
     * 
     * <pre>
     * ICHL0215I Filesize: 102400 Bytes
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_FILESIZE = "DNFO0215I";

    /**
     * <p>
     * The expiration time of the Transfer Request, HHMMSS contacted.
     * 
     * <pre>
     * ICHL0216I Expire Time: 054500
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_EXPIRETIME = "DNFO0216I";

    /**
     * <p>
     * The expiration state of the TReq.
     * 
     * <pre>
     * ICHL0217I Expire State: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_EXPIRESTATE = "DNFO0217I";

    /**
     * <p>
     * The cancel state of the TReq.
     * 
     * <pre>
     * ICHL0218I Cancel State: Canceled
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_CANCELSTATE = "DNFO0218I";

    /**
     * <p>
     * The Object with a primary contentID.
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_OBJECT = "DNFO0219I";

    /**
     * <p>
     * The mode of the connected scenario in the moment (can be UP or DOWN for a FTP scenario).
     * 
     * <pre>
     * ICHL0220I Mode: UP
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_MODE = "DNFO0220I";

    /**
     * <p>
     * the state of the notification.
     * 
     * <pre>
     * ICHL0221I State: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_NOTIF_STATE = "DNFO0221I";

    /**
     * <p>
     * the condition of the notification.
     * 
     * <pre>
     * ICHL0222I Condition: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_NOTIF_CONDITION = "DNFO0222I";

    /**
     * <p>
     * the number of failed attempts for the notification.
     * 
     * <pre>
     * ICHL0223I Failed Attempts: 3
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_FAILED_ATTEMPTS = "DNFO0223I";

    /**
     * <p>
     * the number of remaining attempts for the notification.
     * 
     * <pre>
     * ICHL0224I Remaining Attempts: 3
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REMAINING_ATTEMPTS = "DNFO0224I";

    /**
     * <p>
     * typical delimiter message for all ichidffList options
     * 
     * <pre>
     * ICHL0299I ::::::::::::::::::::::::::::::::::::::::::::::
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_DELIMITER = "DNFO0299I";

    // 0300-0399 are used for administration helper methods

    /**
     * <p>
     * Removed .. rows from FREIGHTLIFELINE for entity ....
     * 
     * <pre>
     * ICHL0300I Removed {1} rows from FREIGHTLIFELINE for entity {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_ENTITY_SUCCESS = "DNFO0300I";

    /**
     * <p>
     * A cleanup for ... was done. No transfers were found.
     * 
     * <pre>
     * ICHL0301I A cleanup for {1} was done. No transfers were found.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_TRANSFERS = "DNFO0301I";

    /**
     * <p>
     * The cleanup of session {1} failed.
     * 
     * <pre>
     * ICHL0302E  The cleanup of session {1} failed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_FAILURE = "DNFO0302E";

    /**
     * <p>
     * The cleanup of session {1} was done successfully.
     * 
     * <pre>
     * ICHL0303I The cleanup of session {1} was done successfully.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS = "DNFO0303I";

    /**
     * <p>
     * {1} rows where cleaned for session {2} and entity {3}.
     * 
     * <pre>
     * ICHL0304I {1} rows where cleaned for session {2} and entity {3}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS_SPECIFIC = "DNFO0304I";

    /**
     * <p>
     * The condition in the incomming message is invalid
     * 
     * <pre>
     * ICHL0306E  The condition in the incomming message is invalid: {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_INVALID_CONDITION = "DNFO0306E";

    /**
     * <p>
     * The transfer does not exists.
     * 
     * <pre>
     * ICHL0307E  The transfer {1} does not exist for the given entity {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_SUCH_TRANSFER = "DNFO0307E";

    /**
     * <p>
     * The requested entry of condition is not inside the database.
     * 
     * <pre>
     * ICHL0308E  The condition for session given entry {1}: {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_SUCH_ENTRY = "DNFO0308E";

    /**
     * <p>
     * The invoked cleanup is not intended for the given state and/ or condition.
     * 
     * <pre>
     * ICHL0309E  The {3} for session {1} and entity {2} is not valid
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_INVALID_STATE_OR_CONDITION = "DNFO0309E";

    /**
     * <p>
     * The cancelation was done successfully.
     * 
     * <pre>
     * ICHL0310I The cancel request was done successfully
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_SUCCESS = "DNFO0310I";

    /**
     * <p>
     * FSM could not be found for given ID's.
     * 
     * <pre>
     * ICHL0311I FSM could not be found for given id's: {1} {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_FSM_NOT_FOUND = "DNFO0311E";

    /**
     * <p>
     * FSM was already canceled. Operation is ignored with rc 0.
     * 
     * <pre>
     * ICHL0312W FSM was already canceled. Operation is ignored {1} {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_ALREADY_CANCELED = "DNFO0312I";

    /**
     * <p>
     * Unspecific error during the cancellation of data on the internal queue.
     * 
     * <pre>
     * ICHL0313E General error encountered while performing cancel {1}
     * </pre>
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FAILURE = "DNFO0313E";

    /**
     * <p>
     * FSM was already finished. Operation is ignored with rc 0.
     * 
     * <pre>
     * ICHL0314I Could not cancel the FSM. It was already finished {0} {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_ALREADY_FINISHED = "DNFO0314I";

    /**
     * <p>
     * The given parameter for FSM specification is not valid.
     * 
     * <pre>
     * ICHL0316I No {1} specified mandatory for command {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_FSM_NOT_SPECIFIED = "DNFO0316I";

    /**
     * <p>
     * FSM termination is not yet supported.
     * 
     * <pre>
     * ICHL0317I FSM termination is not yet supported
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_FORCE_NOT_ALLOWED = "DNFO0317E";

    /**
     * <p>
     * One of the given parameters was too soon.
     * 
     * <pre>
     * ICHL0318E {1} was while setting of Dnf.Max.Open.Transfers to 0: timeStamp:{2} and
     * maxOpenTransfersSetTime:{3}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FORCE_TOO_SOON = "DNFO0318E";

    /**
     * <p>
     * The recover request was done successfully.
     * 
     * <pre>
     * ICHL0320I The recover request was done successfully.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_SUCCESS = "DNFO0320I";

    /**
     * <p>
     * An invalid Condition is set for FSM for the requested Operation.
     * 
     * <pre>
     * ICHL0322E The FSM {1} is not in valid condition for recover.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_FSM_WRONG_CONDITION = "DNFO0322I";

    /**
     * <p>
     * A general error occurred during the recover procedure.
     * 
     * <pre>
     * ICHL0323E Technical failure occurred while recovering FSM {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_FAILURE = "DNFO0323E";

    /**
     * <p>
     * Successfully updated number of entries for RECORD_NAME
     * 
     * <pre>
     * ICHL0330I Successfully updated {1} entries for {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_SUCCESS = "DNFO0330I";

    /**
     * <p>
     * List out found no RECORD_NAME entity with this condition.
     * 
     * <pre>
     * ICHL0332E No {2} found with this condition. See query string
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_NO_RECORD = "DNFO0332I";

    /**
     * <p>
     * The list out failed.
     * 
     * <pre>
     * ICHL0333E The list out for {2} failed encountering an error
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_FAILURE = "DNFO0333E";

    /**
     * <p>
     * List command ended successfully.
     * 
     * <pre>
     * ICHL0334I Found {1} entries for the given criteria
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_COUNT = "DNFO0334I";

    /**
     * <p>
     * {1} option for the list command {2} is not defined.
     * 
     * <pre>
     * ICHL0335E option for list command {2} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OPTION_NOTDEFINED = "DNFO0335E";

    /**
     * <p>
     * {1} option for the query command {2} is not defined.
     * 
     * <pre>
     * ICHL0336E option for query command {2} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_QUERY_OPTION_NOTDEFINED = "DNFO0336E";

    /**
     * <p>
     * {1} format for the list command {2} is not defined.
     * 
     * <pre>
     * ICHL0337E format for list/query command {1} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_FORMAT_NOTDEFINED = "DNFO0337E";

    /**
     * <p>
     * All entries with given criteria older than param 1 have now status 'outdated'
     * 
     * <pre>
     * ICHL0350I All entries with given criteria older than {1} day(s) have now status 'outdated'
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS_OUTDATED = "DNFO0350I";

    // 0400-0499 are used for operation helper methods

    /**
     * <p>
     * The start request was done successfully.
     * 
     * <pre>
     * ICHL0400I The start request was done successfully for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_SUCCESS = "DNFO0400I";

    /**
     * <p>
     * Starting the service was not successfull.
     * 
     * <pre>
     * ICHL0401I Starting the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_FAILURE = "DNFO0401E";

    /**
     * <p>
     * The specified service is already active. Start Request cannot be processed.
     * 
     * <pre>
     * ICHL0402I The specified {2} service on LocalDN {1} is already active. Start Request cannot be
     * processed again.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_ALREADY_ACTIVE = "DNFO0402I";

    /**
     * <p>
     * The stop request was done successfully.
     * 
     * <pre>
     * ICHL0405I The stop request was done successfully for {1} on localDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_SUCCESS = "DNFO0405I";

    /**
     * <p>
     * Stopping the service was not successfull.
     * 
     * <pre>
     * ICHL0406I Stopping the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_FAILURE = "DNFO0406E";

    /**
     * <p>
     * The specified service is not active. Stop Request cannot be processed.
     * 
     * <pre>
     * ICHL0407I The specified {1} service on LocalDN {2} is not active. Stop Request cannot be
     * processed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_NOT_ACTIVE = "DNFO0407I";

    /**
     * <p>
     * For the specified service one or more TSM sessions are active. Stop Request cannot be
     * processed without forcing.
     * 
     * <pre>
     * ICHL0408I For the specified {2} service on LocalDN {1} one or more TSM sessions are active.
     * Stop Request cannot be processed without forcing.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_SNF_SESSIONS_ACTIVE = "DNFO0408E";

    /**
     * <p>
     * The restart request was done successfully.
     * 
     * <pre>
     * ICHL0410I The restart request was done successfully for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RESTART_SUCCESS = "DNFO0410I";

    /**
     * <p>
     * Restarting the service was not successfull.
     * 
     * <pre>
     * ICHL0411I Restarting the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RESTART_FAILURE = "DNFO0411E";

    /**
     * <p>
     * The subscribe request was done successfully.
     * 
     * 
     * <pre>
     * ICHL0414I Subscription for repair notification succeeded.
     * ICHL0414I Subscription for repair notification failed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_SUCCESS = "DNFO0414I";

    /**
     * <p>
     * The subscribe request was done successfully.
     * 
     * <pre>
     * ICHL0415I Subscription on {2} for SAG {1} succeeded
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_SUCCESS_N = "DNFO0415I";

    /**
     * <p>
     * Subscribing to the service was not successfull.
     * 
     * <pre>
     * ICHL0416E Subscribing to the service failed for {1} on LocalDN {2}. {3}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_FAILURE = "DNFO0416E";

    /**
     * <p>
     * No SNL(s) provided.
     * 
     * 
     * <pre>
     * ICHL0417W No SNL(s) provided. Administrative message not sent
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_NO_SNLID = "DNFO0417E";

    /**
     * <p>
     * Unknown SNL specified.
     * 
     * <pre>
     * ICHL0418W Unknown or passive SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_UNKNOWN_SNL = "DNFO0418E";

    /**
     * <p>
     * No ServiceActivationGateway(s) found for any of the SNL(s).
     * 
     * 
     * <pre>
     * ICHL0419W No ServiceActivationGateway(s) found for any of the SNL(s). Administrative message
     * not sent
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_NO_SAG_FOUND = "DNFO0419E";

    /**
     * <p>
     * SNFService is started.
     * 
     * <pre>
     * ICHQ0420I SNFService is started.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SVC_STARTED = "DNFO0420I";

    /**
     * <p>
     * SNFService is stopped.
     * 
     * <pre>
     * ICHQ0421I SNFService is stopped.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SVC_STOPPED = "DNFO0421I";

    /**
     * <p>
     * Query SNFService failed: {1}.
     * 
     * <pre>
     * ICHQ0422E Query SNFService failed: {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_FAILURE = "DNFO0422E";

    /**
     * <p>
     * SAG is subscribed.
     * 
     * <pre>
     * ICHQ0423I SAG {1} is subscribed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SAG_SUBSCRIBED = "DNFO0423I";

    /**
     * <p>
     * SAG is not subscribed.
     * 
     * <pre>
     * ICHQ0424I SAG {1} is not subscribed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SAG_UNSUBSCRIBED = "DNFO0424I";

    /**
     * <p>
     * ServiceActivationGateway(s) could not be found for any of the SNL(s).
     * 
     * <pre>
     * ICHQ0425I ServiceActivationGateway(s) could not be found for any of the SNL(s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_NO_SAG_FOUND = "DNFO0425I";

    /**
     * <p>
     * Unknown SNL specified: {1}
     * 
     * <pre>
     * ICHQ0426E Unknown SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_UNKNOWN_SNL = "DNFO0426E";

    /**
     * <p>
     * Acquire succeeded
     * 
     * <pre>
     * 
     * To indicate that the requested SNF queue was acquired for later usage.
     * 
     * ICHA0427I Acquire completed successfully for {1} on localDN {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_SUCCESS = "DNFO0427I";

    /**
     * <p>
     * Acquire fail
     * 
     * <pre>
     * ICHA0428E failed to acquire a resource. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_FAILURE = "DNFO0428E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0429E No SNF serving queue name specified. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * Acquire fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_NO_SNF_QUEUE = "DNFO0429E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0430E Unknown SNF serving queue specified. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * Acquire fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_UNKNOWN_SNF_QUEUE = "DNFO0430E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0431E Target SNFService not in running state. Service : {0}, Operation : {1}, Detailed
     * Error Message : {2}
     * </pre>
     * 
     * Acquire fail, SNF service not running
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_SERVICE_NOT_ACTIVE = "DNFO0431E";

    /**
     * <p>
     * Release succeeded
     * 
     * <pre>
     * To indicate that the previously acquired SNF queue was released
     * 
     * ICHR0433I Release completed successfully for {1} on localDN {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_SUCCESS = "DNFO0433I";

    /**
     * 
     * <pre>
     * ICHR0434I Forced release completed successfully for {1} on localDN {2}
     * </pre>
     */
    public static final String MSGID_OP_RELEASE_FORCE_SUCCESS = "DNFO0434I";

    /**
     * <p>
     * Release fail
     * 
     * <pre>
     * ICHR0435E Release failed for {1} on localDN {2} with message {3}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_FAILURE = "DNFO0435E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0436E No SNF serving queue name specified: {3}
     * </pre>
     * 
     * Release fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_RELEASE_NO_SNF_QUEUE = "DNFO0436E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0437E Unknown SNF serving queue specified: {3}
     * </pre>
     * 
     * Release fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_RELEASE_UNKNOWN_SNF_QUEUE = "DNFO0437E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0438E Release failed, given SNF queue {4} is not available from current running
     * application
     * </pre>
     * 
     * Release fail, queue not running on this application
     * </p>
     */
    public static final String MSGID_OP_RELEASE_NOT_AVAILABLE = "DNFO0438E";

    /**
     * <p>
     * SNF are in {1} state on server {2}.
     * 
     * <pre>
     * ICHS0439I SNF is in {1} state on server {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS_STATUS = "DNFO0439I";

    /**
     * <p>
     * SNF Queue can not be locked or status check failed.
     * 
     * <pre>
     * ICHS0440I SNF Queue can not be locked or status check failed. {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_NOT_AVAILABLE = "DNFO0440I";

    /**
     * <p>
     * Checking queue status for SNFServiceHome succeeded.
     * 
     * <pre>
     * ICHS0441I Checking queue status for SNFServiceHome succeeded on {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS = "DNFO0441I";

    /**
     * <p>
     * Status fail
     * 
     * <pre>
     * ICHS0443E Check the status of the SNF fails.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_FAILURE = "DNFO0443E";

    /**
     * <p>
     * 
     * <pre>
     * ICHS0444E An SNF queue name must be provided as the server name
     * </pre>
     * 
     * Status fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_STATUS_NO_SNF_QUEUE = "DNFO0444E";

    /**
     * <p>
     * 
     * <pre>
     * ICHS0445E An unknown SNF serving queue was specified: {3}
     * </pre>
     * 
     * Status fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_STATUS_UNKNOWN_SNF_QUEUE = "DNFO0445E";

    /**
     * <p>
     * The SNF queue has a wrong state.
     * 
     * <pre>
     * ICHC - 0447 W The SNF queue has a wrong state: {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_CMD_WRONG_SNF_QUEUE_STATE = "DNFO0447E";

    /**
     * <p>
     * Wrong Operational Unit.
     * 
     * <pre>
     * ICHO0448I Wrong Operational Unit. Command not allowed
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_WRONG_OU = "DNFO0448I";

    /**
     * <p>
     * Release succeeded
     * 
     * <pre>
     * To indicate that the requested SNF queue was released from current local Network Destination
     * and instance.
     * 
     * ICHR0471I Release completed successfully for {1} on servingQueue {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_SUCCESS_N = "DNFO0471I";

    /**
     * <p>
     * Status succeeded
     * 
     * <pre>
     * To indicate that the requested SNF queue was checked successfully for current local Network
     * Destination and instance.
     * 
     * ICHS0474I Checking queue status for SNFServiceHome succeeded for servingQueue: {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS_N = "DNFO0474I";

    /**
     * <p>
     * Invalid SNL specified.
     * 
     * <pre>
     * ICHW0475I Invalid SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_INVALID_SNLID = "DNFO0475I";

    // Messages relative to the requested action : in normal situation
    /**
     * <p>
     * During the execution by the Dispatcher/FSM of a requested action, a FSM is waiting on a
     * response and it received an error message. This FSM will set itself to SUSPENDED state.
     * 
     * <pre>
     * DNFO1000I - Notification received from %s : the FSM %s has been set to SUSPENDED State.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DSP_FSM_SUSPENDED = "DNFO1000E";

    /**
     * <p>
     * The response has not been sent before the expiration date.
     * 
     * <pre>
     * DNFO1001W - The notification will not be sent: the infotransfer has been terminated. InfoTransferFile-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_EXPIRED = "DNFO1001E";

    /**
     * <p>
     * The Transfer will be canceled, as requested from a client application.
     * 
     * <pre>
     * DNFO1003I - Answer received from the client application: the InfoTransfer is cancelling, see the InfoTransferFile for more details, InfoTransferFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_CANCELED = "DNFO1003I";

    /**
     * <p>
     * Internal Error.
     * 
     * <pre>
     * DNFO1005E - During the execution of the message %s for the InfoTansfer %s, a Global Status Error occurred.
     * %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SWGBL_STATUS = "DNFO1005E";

    /**
     * <p>
     * During the deserialization of an InfoTransfer an exception occurred for the lack of a necessary
     * state. The state is set to PD_Error.
     * 
     * <pre>
     * DNFO1007I - During the deserialization of an InfoTransfer an exception occurred for the lack of a necessary state. The state %s is replaced by the PD_Error ErrorState. InfoTransfer-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_STATE_NOT_EXISTS = "DNFO1007E";

    /**
     * <p>
     * During the sending of a notification, an error message equal to AccessDeniedRsp was received.
     * 
     * <pre>
     * DNFO1008E - Notification received from ReplyTo-%s : the FSM %s for the InfoTransfer %s has been set to SUSPENDED State. See the FSM state list file for details.%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_ACCESS_DENIED_RESPONSE = "DNFO1008E";

    /**
     * <p>
     * For a Sender FSM, receiving a DeliveryNotificationMessage with a negative reference: the FSM
     * will set itself to SUSPENDED state.
     * 
     * <pre>
     * DNFO1009E - Notification received from ReplyTo-%s : the FSM %s for the InfoTransfer %s has been set to SUSPENDED State. See the FSM state list file for details.%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_NEGATIVE_DEL_NOTIF = "DNFO1009E";

    /**
     * <p>
     * The signature verification in the SendNotifRq failed.
     * 
     * <pre>
     * DNFO1011W FSM %s for the InfoTransfer has got an exception during SignatureVerification from the user (ErrorMsg %s),
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SIGNATURE_VERIFICATION_ERROR = "DNFO1011E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1012W Can't set the OptionSet %s to the value %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_WRONG_OPTIONSET_VALUE = "DNFO1012E";

    /**
     * <p>
     * The InfoTransferResponse is not valid : this FSM has probably been canceled.
     * 
     * <pre>
     * DNFO1013W The InfoTransferResponse received from the user is not valid(ErrorMsg %s). It will process to the next FSM, if existing, or it will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_RSP = "DNFO1013E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1014E This application does not execute this service %s. Check the configuration file.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_WRONG_SERVICE = "DNFO1014E";

    /**
     * <p>
     * The event that has triggered the FSM is not allowed in the current state, therefore it is
     * rejected; the error message is sent back.
     * 
     * <pre>
     * DNFO1015E - The event %s is not defined in the FSM state %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_INVALID = "DNFO1015E";

    /**
     * <p>
     * While dispatching the event for a FSM a MalformedAction exception is spotted.
     * 
     * <pre>
     * DNFO1016E - An evt02 for the FSM %s has raised a MalformedActionException. The FSM will set itself to SUSPENDED state, see the FSM state list file for details, InfoTransferFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_MALFORMED = "DNFO1016E";

    /**
     * <p>
     * A messagepart is considered failed to be recovered by transferengine.
     * 
     * <pre>
     * DNFO1017W The part %s belonging to the request %s has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_BACKED_OUT = "DNFO1017E";

    /**
     * <p>
     * A reply of an earlier send operation failed to be retrieved by transferengine
     * 
     * <pre>
     * DNFO1018W The reply id belonging to the request %s has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_REPLY_BACKED_OUT = "DNFO1018E";

    /**
     * <p>
     * A message arrived with an unknown name B in case a SNL_ID exists, or A in case of a SNL_URI
     * received message.
     * 
     * <pre>
     * DNFO1019I - The SNL %s received with a %s message is not defined in gatewaylifeline.properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_SNL = "DNFO1019I";

    /**
     * <p>
     * The SNL configuration parameter for a FSM Request is not valid.
     * 
     * <pre>
     * DNFO1020E - The SNL %s specified for a FSM Request was invalid. Its state(s) will be set to SUSPENDED.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_SNL_FOR_FSM = "DNFO1020E";

    /**
     * <p>
     * The SNL to which the error message should be addressed has a MalformedURI.
     * 
     * <pre>
     * DNFO1021W MalformedURI spotted in the StartZipTargetLocation: see the exception %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_MALFORMED_SNL = "DNFO1021E";

    /**
     * <p>
     * A message part had correct size but not valid structure.
     * 
     * <pre>
     * DNFO1022W The part belonging to the invalid message [ %s ] has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_STRUCTURE = "DNFO1022E";

    /**
     * <p>
     * IChidff does not understand the message data sent
     * 
     * <pre>
     * DNFO1023W - The message has not been accepted. See the DNF gateway message file for details, MessageFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_WBIFN_MSG = "DNFO1023E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1024W No MQMD where present in the message .
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_MQMD_MISSING = "DNFO1024E";

    /**
     * <p>
     * The MessagePartID used to identify a FSM belonging to a specific InfoTransfer has not been
     * found from the FSM list object.
     * 
     * <pre>
     * DNFO1025W The MessagePartID %s needed to identify the FSM %s belonging to the InfoTransfer(ErrorFile: %s) has not been found.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_NO_SUCH_MP = "DNFO1025E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1026W The internal representation of a MessagePart %s is of an invalid action type.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_UNKNOWN_ACTION = "DNFO1026E";

    /**
     * <p>
     * Not able to find a FSM matching an event id
     * 
     * <pre>
     * DNFO1027E Event dipatched but no fsm was found for it: no more FSM in the Vector or in the Local part of the ValidationList. The event will be removed. Event %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_NOFSM = "DNFO1027E";

    /**
     * <p>
     * A part of the message arrived without the operationProperty requested to process it.
     * 
     * <pre>
     * DNFO1028W The InfoTransferMessage does not contain the property: %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_WBIFN_MSG_FOR_FSM = "DNFO1028E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1029W An unknown type of message was found (%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_UNKNOWN = "DNFO1029E";

    /**
     * <p>
     * An unknown type of message was found (%s).
     * 
     * <pre>
     * DNFO1030E An unknown type of message was found (%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_UNKNOWN_MSG_REPLIED = "DNFO1030E";

    /**
     * <p>
     * An unknown queue has been received.
     * 
     * <pre>
     * DNFO1031W The InfoTransferRequest retrieved from the unknown queue name %s will be deleted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_INVALID_SOURCE_QUEUE = "DNFO1031E";

    // Messages sent from the sender inside errorresponses

    /**
     * <p>
     * The SendInfoRqFSM set itself to PDError State. It will send back %s.
     * 
     * <pre>
     * DNFO1033E - The SendInfoRqFSM set itself to PDError State. It will send back %s, InfoTransferRqFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SWGBL_STATUS_DETAIL = "DNFO1033E";

    /**
     * <p>
     * After the restart an InfoTransferFile is not found or does not describe neither a Receiver nor
     * 
     * <pre>
     * DNFO1035E The InfoTransferFile %s: Invalid StateSet. The related InfoTransfer will be canceled.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_STATE_OR_CONDITION = "DNFO1035E";

    /**
     * <p>
     * The GlobalStatus in the DeliveryNotificationMessage received from a Receiver is not the
     * expected one.
     * 
     * <pre>
     * DNFO1036E "DNFO1036E - The GlobalStatus in the DeliveryNotificationMessage received from the ReceiveNotifRq..* is not the expected one. See the DNF Message File for details. MessageFile:
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_UNEXPECTED_DEL_NOTIF_STATUS = "DNFO1036E";

    /**
     * <p>
     * # DNFO1039I: Too many filetransfers were set up for the Destination in the SNL, {0} were set up.
     * 
     * <pre>
     * Too many filetransfers were set up for the Destination in the SNL, {0} were set up.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SNL_TOO_MANY_FILETRANSFERS = "DNFO1039I";

    // Messages only relatives to normal/abnormal SAG closure

    /**
     * <p>
     * The SAG that serves the message has removed itself or has been closed with the RCLEAR command.
     * 
     * <pre>
     * DNFO1040E WARNING! The SAG %s serving the queue %s has been closed. All the resources allocated for this FSM have already been freed, but new requests will be handled properly.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_RESTARTED = "DNFO1040E";

    // Messages sent while doing the tests for the error situation

    /**
     * <p>
     * During the processing of the EndMessageMessage on a IChidff Sender, an Exception occurred. The
     * FSM state will be set to PDError.
     * 
     * <pre>
     * DNFO1041E - During the processing of the InfoTransferMessage Result on a IChidff Sender, an Exception occurred. The FSM %s belonging to the InfoTransfer %s is set to the state PDError.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_STATE_FOR_ERROR_CHANGED = "DNFO1041E";

    /**
     * <p>
     * A message could not be delivered on the wbiFN internal bus.
     * 
     * <pre>
     * DNFO1042W A message could not be delivered on the wbiFN internal bus %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DISPATCHER_EXCEPTION = "DNFO1042E";

    /**
     * <p>
     * The Parsing of a Repair Request failed and generated an exception.
     * 
     * <pre>
     * DNFO1043W In the response for the newly created InfoTransferRequest %s an exception occurred during the processing.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_RESPONSE_ABORTED = "DNFO1043E";

    /**
     * <p>
     * The LifelineFactory supports receiver receives mechanism only.
     * 
     * <pre>
     * DNFO1045W The LifelinePort has received an invalid response with the name %s from the LifelineFactory for the CreateLifelineRq %s. Lifelines can send receives mechanism only.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_RESPONSE_ERROR = "DNFO1045E";

    /**
     * <p>
     * The wbiFN application has received a timeout for a lifeline.
     * 
     * <pre>
     * DNFO1046W The wbiFN application has received a timeout on the resource CreateLifelineRq %s It is regarded as a lost response and will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_TIMEOUT = "DNFO1046E";

    /**
     * <p>
     * The parameter value of the GetMaxNbRetries cannot be retrieved from the ConfigurationFile.
     * 
     * <pre>
     * DNFO1047W The parameter value of GetMaxNbRetries %s cannot be retrieved from the ConfigurationFile.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_GET_MAX_RETRIES = "DNFO1047E";

    /**
     * <p>
     * The wbiFN application has stopped waiting for a response for a delete operation.
     * 
     * <pre>
     * DNFO1048W The treshold for the number of GetTimeoutDeleteRsps %s has been exceeded therefore the application has stopped waiting for a response for the DeleteLifelineRq %s It is regarded as a lost response and will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_DELETE_TIMEOUT = "DNFO1048E";

    /**
     * <p>
     * The wbiFN application has stopped waiting for a response for a delete operation.
     * 
     * <pre>
     * DNFO1049W The DeleteLifelineRq %s has failed deleting the connection to the remote host with the following message: %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_DELETE_FAILED = "DNFO1049E";

    /**
     * <p>
     * The fsm continues the processing of the retrieval request but no response has been received
     * from SAG (see InfoTransferFile-%s).
     * 
     * <pre>
     * DNFO1050W The InfoTransferFsm %s timed-out while waiting for a response from SAG(see SAGResponseTimeOut parameter in the Configuration file).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DIGEST_RESPONSE_TIMEOUT = "DNFO1050E";

    /**
     * <p>
     * The fsm continues the processing of the retrieval request but no response has been received
     * from SAG.
     * 
     * <pre>
     * DNFO1051W The FSM %s timed-out and the processing terminates (file IChidffSAGRspTimeout.txt-%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_TIMEOUT = "DNFO1051E";

    /**
     * <p>
     * The FSM receiving this retrieval request canceled its processing. (file IChidffFsmDiedResp-%s)
     * 
     * <pre>
     * DNFO1052W The InfoTransferFsm %s timed-out and the processing terminates, see the IChidffFSMDiedResp.txt file for details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_RESPONSE_FAILED = "DNFO1052E";

    /**
     * <p>
     * The previously created FSM is already dead : no execution to be performed.
     * 
     * <pre>
     * DNFO1053W The previously created FSM %s is already dead : no execution to be performed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_ERROR = "DNFO1053E";

    /**
     * <p>
     * The InfoTransferFsm %s timed-out while waiting for a response from the client application and
     * the processing terminates.
     * 
     * <pre>
     * DNFO1054W The InfoTransferFsm %s timed-out while waiting for a response from the client application.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FETCH_RESPONSE_TIMEOUT = "DNFO1054E";

    /**
     * <p>
     * One of the three possible cancelation mechanisms:
     * 
     * <pre>
     * DNFO1055I The InfoTransferFSM has forced the cancelation of the InfoTranfer on the TEngine (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_CANCEL_FORCED = "DNFO1055I";

    /**
     * <p>
     * While retrieving a cancel request:
     * 
     * <pre>
     * DNFO1056W The cancelation response for the InfoTransferFSM %s has not been correctly handled: see InfoTransfer-%s for more details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CANCEL_RESPONSE_FAILED = "DNFO1056E";

    /**
     * <p>
     * Following one of the abnormal situations below:
     * 
     * <pre>
     * DNFO1057W The received message contains a wbiFN defined exception %s: see InfoTransfer-%s for more details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DISPATCHER_FSM_EXCEPTION = "DNFO1057E";

    /**
     * <p>
     * While waiting for the cancel confirm from the remote part after a forced cancel from SAG.
     * 
     * <pre>
     * DNFO1058I The InfoTransferFSM has forced the cancelation of the InfoTranfer on the FTP Server (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_FSM_CANCEL_FORCED = "DNFO1058I";

    /**
     * <p>
     * While waiting for the cancel confirm from the remote part, after a forced cancel from the
     * ServiceActivationGateway timeout.
     * 
     * <pre>
     * DNFO1059I The InfoTransferFSM %s has forced the cancelation of the InfoTranfer on the FTP Server (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FS_FSM_CANCEL_FORCED = "DNFO1059I";

    /**
     * <p>
     * The %s FSM sent the event %s for the remote host %s then it has waited for an abort event
     * confirming the FSM cancelation. After the (getTimeoutDelivery) expiration no message has been
     * received and the remote transferengine is asked to remove the InfoTransfer.
     * 
     * <pre>
     * DNFO1060E The %s FSM sent the event %s for the remote host %s then it has waited for an abort event confirming the FSM cancelation. After the (getTimeoutDelivery) expiration no message has been received and the remote transferengine is asked to remove the InfoTransfer.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_INITIATED_EVENT_TIMEOUT_RCV = "DNFO1060E";

    /**
     * <p>
     * The %s FSM sent the event %s for the remote host %s and it has waited for a confirmation
     * message. After the (getTimeoutDelivery) expiration no message has been received and the
     * InfoTransfer is aborted.
     * 
     * <pre>
     * DNFO1062E The %s FSM sent the event %s for the remote host %s and it has waited for a confirmation message. After the (getTimeoutDelivery) expiration no message has been received and the InfoTransfer is aborted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_INITIATED_EVENT_TIMEOUT_SND = "DNFO1062E";

    /**
     * <p>
     * The method BuildProperties encountered an invalid event number and is not able to set the
     * MQMessage properties.
     * 
     * <pre>
     * DNFO1064W The method BuildProperties encountered an invalid event number (%s) and is not able to set the MQMessage properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_HEADER_INFO_PARSING_ERROR_PRVDL = "DNFO1064E";

    /**
     * <p>
     * The method BuildSendingProperties() encountered an invalid event number and is not able to set
     * the MQMessage properties.
     * 
     * <pre>
     * DNFO1065W The method BuildSendingProperties() encountered an invalid event number (%s) and is not able to set the MQMessage properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_HEADER_INFO_PARSING_ERROR_SND = "DNFO1065E";

    /**
     * <p>
     * A message part has not been sent because of structural problems and the user has not yet
     * replied to the cancel request.
     * 
     * <pre>
     * DNFO1066E The resource belonging to the [ %s ] with MD.messageId [%s] is pending on a null resource reference and the user has not yet replied to the cancel request. The resource will be marked as canceled InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_PART_INVALID_LENGTH = "DNFO1066E";

    /**
     * <p>
     * While controlling the presence of the offered response for the aborting fsm.
     * 
     * <pre>
     * DNFO1067W An uncorrelated InfoTransferAbortedEvent has been received for the reference %s and it can't be joined to a FSM that is still valid (error %s InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ABORTED_EVENT_RECEIVED = "DNFO1067E";

    /**
     * <p>
     * After a restart or after receiving an error event, cancel event, a MessagePart has been
     * recovered, the EventSet recreated and the InfoTransferFsm is trying to restore his state.
     * 
     * <pre>
     * DNFO1068W The MessagePart [ %s ] has been recovered but the state for the FSM %s cannot be retrieved. (See error file InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_DATA_NULL = "DNFO1068E";

    /**
     * <p>
     * The FSM continues the processing of the delivery but no response has been received from the
     * receive certification.
     * 
     * <pre>
     * DNFO1069W The InfoTransferFsm under InfoTransferMessagePartFSM %s timed-out while waiting for a response to the InfoTransferMessageFile %s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DEL_NOTIF_RESPONSE_TIMEOUT = "DNFO1069E";

    /**
     * <p>
     * After the (getTimeoutIMFS) expiration no message has been received and the InfoTransfer is
     * aborted.
     * 
     * <pre>
     * DNFO1070W After the %s expiration no message has been received and the InfoTranfer %s is aborted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_RESPONSE_TIMEOUT = "DNFO1070I";

    /**
     * <p>
     * During the reception of the abort, after the (getEndMessageMsg) retries the EndMessageMsg is
     * discarded and the control is passed to the retrieval flow to either remove the InfoTransfer or
     * send the EndMessageMessage.
     * 
     * <pre>
     * DNFO1071W During the reception of the abort, after the %s retries the EndMessageMsg is discarded and the control is passed to the retrieval flow to either remove the InfoTransfer or send the EndMessageMessage.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_RESPONSE_RETRY_EXHAUSTED = "DNFO1071E";

    /**
     * <p>
     * This MessageID has been already managed but then it is received again.
     * 
     * <pre>
     * DNFO1072W This MessageID %s has been already managed but then it is received again. It is
     * thrown out.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_DOUBLET_MSGID = "DNFO1072E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1074E wbiFN has received an invalid message containing an empty secure data field with a
     * sequence number for this InfoTransfer. The fsm in the remote endpoint should be set on suspend
     * and an alert has to be sent to the administrator, removing correspondent files, the fsm has
     * to remove the InfoTransferRequest from te queue and send a cancel abort.(see InfoTransfer=-%s
     * and Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SECURED_DATA_PARSING_ERROR = "DNFO1074E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1075E wbiFN has received an invalid message converted in an EndMessageResult but without
     * any valid operationProperty with a sequence number for this InfcoTransfer. The older
     * operationProperty field is not either valid. The related InfoTransfer will be canceled (see
     * Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_UNEXPECTED_SYSTEM_MESSAGE = "DNFO1075E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1076E wbiFN has received the same InfoTransferMessage for this InfoTransfer and the
     * related file trasfostered will ibe canceled, removed from server and the destination FTP
     * server. The alert is rerun to the administrator and the abort sent back to the remoteEndpoint
     * (see Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DUPLICATE_YCOPY_NOTIFICATION = "DNFO1076E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_EMPTY_OPS = "DNFO3115E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_INVALID_VALUE = "DNFO3117E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_OUT_OF_RANGE = "DNFO3119E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CONJUNCTION_FIELD_MISSING_WITHOUT_VALUE = "DNFO3121E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ENABLE_REQUIRED = "DNFO3123E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_OPTIONSET_NOT_FOUND = "DNFO3125E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_NOT_NULL_VALUE = "DNFO3127E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_MAX_REC_LEN = "DNFO3129E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOT_MUTUALLY_EXCLUSIVE = "DNFO3131E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_EITHER_IS_MANDATORY = "DNFO3133E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_POSITIVE_CONSTRAINT = "DNFO3135E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_CODE_PAGE = "DNFO3137E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_BOOLEAN_VALUE = "DNFO3139E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_ENUMERATION_VALUE = "DNFO3141E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_REFERENCE = "DNFO3143E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MPMAP_MISMATCH = "DNFO3144E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_XML_DURATION_VALUE = "DNFO3145E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_VALUE_FOR_OS = "DNFO3147E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MISSING_MANDATORY_FIELD_OPS = "DNFO3148E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NO_BACKUS_NAUR = "DNFO3150E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SW_COMPRESSION_NOT_FIRST_KEY = "DNFO3151E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SW_COMPRESSION_NO_VALUE = "DNFO3152E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ATTRIBUTE_MISMATCHES_VALUE_FOR_KEY = "DNFO3153E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CHANGED_OU_NOTIF = "DNFO3154E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SWDIGESTREF_AND_DIGESTVAL = "DNFO3155E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_NOT_BASE64 = "DNFO3156E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_ATTRIBUTE = "DNFO3157E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_ATTRIBUTE_VALUE = "DNFO3159E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_TWO_ATTRIBUTES = "DNFO3160E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_RANGE_EXCEEDED = "DNFO3161E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_WRONG_FORMAT = "DNFO3163E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MANDATORY_SNL_PARAMETER_MISSING = "DNFO3165E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOT_ALLOWED_WHEN_OTHER_ATTRIBUTE = "DNFO3167E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_WRONG_SWIFTNETVERSION = "DNFO3168E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEFAULT_REDUNDANT = "DNFO3170I";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOSWDIGESTREF_AND_NODIGESTVAL = "DNFO3171E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ELEMENT_STRLENGTH_CONSTRAINT = "DNFO3174E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_NULL_VALUE_DIFFERENT_ORIGIN = "DNFO3175E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_BLANK_MANDATORY_FIELD_RESPONSE = "DNFO3176E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_ENUMERATION_VALUE_RESPONSE = "DNFO3177E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_FOLDER_VALUE_NOT_ALLOWED = "DNFO3178E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_SNLPROCESSABLE_NULL = "DNFO3180E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CCSID_NOT_SUPPORTED = "DNFO3182E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MUTUALLY_EXCLUSIVE_ATTR_OPTION_SET = "DNFO3183E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MQFMT_MUST_BE_STRING = "DNFO3184E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_NUMERIC_VALUE = "DNFO3188E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_SNLPROCESSABLE_ONLY_DEFAULT = "DNFO3189E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_DATE_VALUE = "DNFO3191E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_OPTION_NOT_ALLOWED_FOR_DEFAULT = "DNFO3193E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NO_SUCH_SAG_MP_OPTIONS = "DNFO3195E";

	/** ID for the {@value} message */
	public static final String MSGID_SNL_XFER_ENVELOPE_STATUS = "DNFO3201E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_UNEXPECTED_EXCEPTION = "DNFO3250E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_MQGET_ERROR = "DNFO3251E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_MQPUT_BUFFERSIZE_ERROR = "DNFO3252E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_MESSAGE = "DNFO3300E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE = "DNFO3301E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE_PART = "DNFO3302E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE_TYPE = "DNFO3303E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_OU = "DNFO3304E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_OPTIONS = "DNFO3305E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_OPTIONS = "DNFO3306E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INTERNAL_ERROR = "DNFO3310E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_SYSTEM_ERROR = "DNFO3311E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_DB_ERROR = "DNFO3312E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_MESSAGE = "DNFO3325E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_OU = "DNFO3326E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_DATA = "DNFO3327E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INVALID_DATA = "DNFO3328E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_OPTIONS = "DNFO3329E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INVALID_OPTIONS = "DNFO3330E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INTERNAL_ERROR = "DNFO3335E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_SYSTEM_ERROR = "DNFO3336E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_DB_ERROR = "DNFO3337E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_MSGID = "DNFO3350E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_MESSAGE = "DNFO3351E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_OU = "DNFO3352E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_DATA = "DNFO3353E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INVALID_DATA = "DNFO3354E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_OPTIONS = "DNFO3355E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INVALID_OPTIONS = "DNFO3356E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INTERNAL_ERROR = "DNFO3360E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_SYSTEM_ERROR = "DNFO3361E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_DB_ERROR = "DNFO3362E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_MESSAGE_ID = "DNFO3400E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_USER_ID = "DNFO3401E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_OU = "DNFO3402E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_COMMAND = "DNFO3403E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_SERVICE = "DNFO3404E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_SCENARIO = "DNFO3405E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INVALID_SCENARIO = "DNFO3406E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_OPTIONS = "DNFO3407E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INVALID_OPTIONS = "DNFO3408E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INTERNAL_ERROR = "DNFO3410E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_SYSTEM_ERROR = "DNFO3411E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_WMQ_ERROR = "DNFO3412E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_INVALID_TRANSACTION = "DNFO3450E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_RESOURCE_UNAVAILBLE = "DNFO3460E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_CONNECT_FAILED = "DNFO3461E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_TIMEOUT = "DNFO3462E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_SQL_ERROR = "DNFO3463E";

	/** ID for the {@value} message */
	public static final String MSGID_EM_NOT_FOUND = "DNFO3464E";

	/** ID for the {@value} message */
	public static final String MSGID_ENTITY_SERIALIZATION_EXCEPTION = "DNFO3465E";

	/** ID for the {@value} message */
	public static final String MSGID_MULTIPLE_UNIQUE_ENTITIES = "DNFO3466E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_TYPE_INVALID = "DNFO3467E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_OU = "DNFO3500E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_DATA = "DNFO3501E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_INVALID_DATA = "DNFO3502E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_OPTIONS = "DNFO3503E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_INVALID_OPTIONS = "DNFO3504E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_SYSTEM_ERROR = "DNFO3510E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NO_CRITERION = "DNFO3550E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_CRITERION = "DNFO3551E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INCONSISTENT_CRITERIA = "DNFO3552E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INTERNAL_ERROR = "DNFO3560E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_SYSTEM_ERROR = "DNFO3561E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_COS = "DNFO3562E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_OU = "DNFO3563E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NESTED_ERROR_CPN = "DNFO3564E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NESTED_ERROR_SCPN = "DNFO3565E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSION_EXCEPTION = "DNFO3600E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_ZIPFILE_ENTRY_ADD_ERROR = "DNFO3601E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSION_LEVEL_ERROR = "DNFO3602E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_CONVERSION_ERROR = "DNFO3603E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSED_FILE_CLOSE = "DNFO3604E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_FILE_NOT_DELETED = "DNFO3605E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_DATASET_DOES_EXIST_DISPOSITION_NEW = "DNFO3606E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COPY_FILE_SIZE_ERROR = "DNFO3607E";

	/** ID for the {@value} message */
	public static final String MSGID_UTI_CONVERSION_ERROR = "DNFO3608E";

	/** ID for the {@value} message */
	public static final String MSGID_UTI_PROPERTIES_ERROR = "DNFO3610E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_SECURITY_EXCEPTION = "DNFO3650E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_FILE_DOES_NOT_EXIST = "DNFO3652E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_READING_STREAM = "DNFO3654E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_WRITING_STREAM = "DNFO3656E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_SECURITY_DELETING_DIR = "DNFO3658E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_RENAME_FAILED = "DNFO3660E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_NOT_FOUND = "DNFO3701E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_METHOD_NOT_FOUND = "DNFO3703E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_IO_EXCEPTION = "DNFO3705E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JZOS_IO_EXCEPTION = "DNFO3706E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_REFLECTION_EXCEPTION = "DNFO3708E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_GENERAL_ERROR = "DNFO3800E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_QUEUE_NOT_FOUND = "DNFO3801E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_QUEUE_PUT_DISABLED = "DNFO3802E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_NO_OU = "DNFO3850E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_INVALID_SIZE = "DNFO3851E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_SYSTEM_ERROR = "DNFO3852E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_GOOD_RESPONSE = "DNFO9000I";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_BAD_RESPONSE = "DNFO9001E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_RSP_FOLDER_FAILED = "DNFO9084E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MCD_FOLDER_FAILED = "DNFO9085E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_QM_CCSID_FAILED = "DNFO9086E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_BACKOUT_THRESHOLD_EXCEEDED = "DNFO9087E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_INVALID_CMD_MSG = "DNFO9088E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_MALLOC_FAILED = "DNFO9089E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_PROPERTIES_FAILED = "DNFO9090E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQMD_FOLDER_FAILED = "DNFO9091E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQMD_FOLDER_FAILED_EXT = "DNFO9092E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQRFH2_FOLDER_FAILED = "DNFO9093E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_BLOB_FAILED = "DNFO9094E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_PROPAGATE_FAILED = "DNFO9095E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_GET_MSG_FAILED = "DNFO9096E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_OPEN_QUEUE_FAILED = "DNFO9097E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CONNECT_TO_QM_FAILED = "DNFO9098E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_QUEUE_PROPERTIES_FAILED = "DNFO9099E";

	/** ID for the {@value} message */
	public static final String MSGID_COMMON_INTERNAL_ERROR = "DNFO9500E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_EMPTY = "DNFO9502E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_NULL = "DNFO9503E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_RANGE = "DNFO9504E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_MISMATCH = "DNFO9505E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_ENUM = "DNFO9506E";

	/** ID for the {@value} message */
	public static final String MSGID_ROLLBACK_TRANSACTION = "DNFO9507E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_BROKER_EXCEPTION = "DNFO9508E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_REQUEST_CONTEXT_INITIALIZED = "DNFO9509E";

	/** ID for the {@value} message */
	public static final String MSGID_CODE_UNEXPECTED_VALUE = "DNFO9510E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_BROKER_NESTED_EXCEPTION = "DNFO9511E";

	/** ID for the {@value} message */
	public static final String MSGID_UNSUPPORTED_ENCODING = "DNFO9512E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_LENGTH = "DNFO9513E";

	/**
	 * default parameter names Parameter1 .. Parameter99
	 *
	 * Shared default name list for the two-argument getMessageText. Only the reference is final:
	 * the ArrayList behind it can still change, and its contents and order decide which parameter
	 * index feeds which placeholder name. Because it is static, one list
	 * serves every caller of the two-argument overload.
	 */
	protected static final List<String> DEFAULT_PRM_NAMES;

	/**
	 * singleton instance
	 *
	 * Set once by getInstance. It is protected and static, so a subclass may assign its own object
	 * here before the first call, and getInstance then returns that object instead of building a
	 * MessageID.
	 */
	protected static volatile MessageID instance = null;

	/* The maps for the MessageID catalogue data */
	/** map storing all properties of all events grouped by id */
	protected Map<String, String> events = new HashMap<String, String>(); // Event IDs

	/**
	 * map storing all properties of all responses grouped by id
	 *
	 * events (declared just above) and responses both map a lookup ID to a template key. An ID may
	 * appear in both maps; in every such pair in this catalogue, one side keeps the ID itself as
	 * the key and the other points to a different key. Lookups return null for IDs that are not
	 * present.
	 */
	protected Map<String, String> responses = new HashMap<String, String>(); // Response IDs

	/**
	 * map storing all message templates grouped by id
	 *
	 * Template key to MessageFormat pattern. Keys are the values stored in both events and
	 * responses, and this one map serves both. A template key must therefore be unique across the
	 * two sides, since a second put under the same key would silently replace the first pattern.
	 * That is why an ID listed in both maps has one side pointed elsewhere: event DNFO1009E keeps
	 * DNFO1009E, while response DNFO1009E points to DNFO1010E. Literal apostrophes are written ''
	 * because a single ' opens a quoted section in MessageFormat.
	 */
	protected Map<String, String> templates = new HashMap<String, String>(); // Message templates

	/**
	 * only keeping names of placeholders for all messages
	 *
	 * Template key to ordered placeholder names: entry i names the value that fills {i}. A pattern
	 * index beyond the array has no slot and prints as {n}. Names are matched by equals against
	 * the caller's name list, so the same sentence can be filled from differently named values
	 * under different keys. Example: Parameter1 for event template DNFO0450I and OU for response
	 * DNFO0400I. A key with no entry here is formatted with no arguments.
	 */
	protected Map<String, String[]> placeholders = new HashMap<String, String[]>(); // Parameters


	/**
	 * set of internal messages
	 *
	 * IDs flagged as internal. Each of them maps to itself in its events or responses entry. This
	 * keeps isInternal independent of whether the caller holds the lookup ID or the template key.
	 */
	protected Set<String> internal = new HashSet<String>(); // Internal IDs

    static {
        // Runs once, when the class is first initialised, before any static member can be read.
        // The final field is assigned only here. The final modifier fixes the reference but not
        // the contents: the list is an ordinary ArrayList, so code with access to the protected
        // field can still add or remove names, and that change is seen by every user of the class.
        DEFAULT_PRM_NAMES = new ArrayList<>();

        // The loop starts at 1 and stops before 100, giving exactly 99 entries. Names are 1-based
        // while the list is 0-based, so index i holds "Parameter" + (i + 1). For example, get(0)
        // is "Parameter1" and get(98) is "Parameter99". get(99) throws IndexOutOfBoundsException,
        // so a message with more than 99 placeholders has no default name for the extra ones.
        // Raising the upper bound extends the list without changing the names already present.
        for (int i = 1; i < 100; i++) {
            // The int is appended in plain decimal with no zero padding: "Parameter9", then
            // "Parameter10". Sorting these names as strings therefore does not follow numeric
            // order; "Parameter10" sorts before "Parameter2". Code that needs the position should
            // rely on the list index, not on sorting the names.
            DEFAULT_PRM_NAMES.add("Parameter" + i);
        }
    }

	
	/**
	 * Protected, which in Java lets subclasses and classes of this package construct further
	 * copies; getInstance hands out one shared copy. The constructor fills every map in one pass.
	 * Each entry consists of a lookup ID put into events or responses, the pattern under the
	 * mapped key, and, when the pattern takes arguments, the names under that same key. Template
	 * keys never repeat, so the order of the puts does not change the result.
	 */
	protected MessageID() {
		// Populate the maps
		events.put("DNFO0097I", "DNFO0097I");
		// Event keyed by its own ID. The doubled apostrophes come out as single ones after
		// formatting. With values c, 8 and E1 the text reads: Unable to respond to 'c' command;
		// command completed with code '8'; see event 'E1' for more information.
		templates.put("DNFO0097I", "Unable to respond to ''{0}'' command; command completed with code ''{1}''; see event ''{2}'' for more information.");
		// {0} takes the value at Parameter1's position in the caller's name list, {1} the value at
		// Parameter2's, and {2} the value at Parameter3's.
		placeholders.put("DNFO0097I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		// Remapped: DNFO0302E is also a response ID whose template is stored under DNFO0302E. The
		// event template therefore goes under DNFO0352E, keeping the two keys apart even though
		// the sentences match.
		events.put("DNFO0302E", "DNFO0352E");
		templates.put("DNFO0352E", "Attempt to delete entries for finished scenarios failed.");
		// Lookup ID DNFO0303I also exists as a response. That response template uses the names
		// Processed and Total and leaves {0} and {1} unquoted. This event text, stored under
		// DNFO0353I, uses Parameter1 and Parameter2 and quotes its values. The same name list can
		// therefore fill one template and leave the other empty.
		events.put("DNFO0303I", "DNFO0353I");
		templates.put("DNFO0353I", "Initiated cleanup processing for the ''{0}'' oldest of ''{1}'' finished scenarios.");
		placeholders.put("DNFO0353I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0304I", "DNFO0354I");
		templates.put("DNFO0354I", "Initiated cleanup processing for scenario ''{0}''.");
		placeholders.put("DNFO0354I", new String[]{"Parameter1"});
		events.put("DNFO0310I", "DNFO0360I");
		templates.put("DNFO0360I", "Cancellation of scenario was initiated.");
		events.put("DNFO0320I", "DNFO0370I");
		templates.put("DNFO0370I", "Recovery of the scenario ''{0}'' was initiated.");
		placeholders.put("DNFO0370I", new String[]{"Parameter1"});
		// Maps to itself, since no response uses DNFO0350I and no second key is needed.
		events.put("DNFO0350I", "DNFO0350I");
		templates.put("DNFO0350I", "Cleanup processing deleted ''{0}'' entries for finished scenarios.");
		placeholders.put("DNFO0350I", new String[]{"Parameter1"});
		events.put("DNFO0400I", "DNFO0450I");
		templates.put("DNFO0450I", "MSIF Transfer Service started successfully for OU ''{0}''.");
		placeholders.put("DNFO0450I", new String[]{"Parameter1"});
		events.put("DNFO0405I", "DNFO0455I");
		templates.put("DNFO0455I", "MSIF Transfer Service stopped successfully for OU ''{0}''.");
		placeholders.put("DNFO0455I", new String[]{"Parameter1"});
		events.put("DNFO0410I", "DNFO0460I");
		templates.put("DNFO0460I", "Request to restart MSIF Transfer Service sent to queue manager ''{0}''.");
		placeholders.put("DNFO0460I", new String[]{"Parameter1"});
		events.put("DNFO0411E", "DNFO0461E");
		templates.put("DNFO0461E", "Attempt to restart MSIF Transfer Service failed; cannot access queue; queue manager=''{0}'', rc=''{1}''.");
		placeholders.put("DNFO0461E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0414I", "DNFO0465I");
		templates.put("DNFO0465I", "Subscription of the SAG with SNL ID ''{0}'' initiated.");
		placeholders.put("DNFO0465I", new String[]{"Parameter1"});
		events.put("DNFO0415I", "DNFO0466I");
		templates.put("DNFO0466I", "Subscriptions to SAGs with the following SNL IDs initiated: ''{0}''.");
		placeholders.put("DNFO0466I", new String[]{"Parameter1"});
		events.put("DNFO0427I", "DNFO0467I");
		templates.put("DNFO0467I", "Acquire of SnF queue ''{0}'' initiated.");
		placeholders.put("DNFO0467I", new String[]{"Parameter1"});
		events.put("DNFO0433I", "DNFO0470I");
		templates.put("DNFO0470I", "Release of SnF queue ''{0}'' initiated.");
		placeholders.put("DNFO0470I", new String[]{"Parameter1"});
		events.put("DNFO0441I", "DNFO0473I");
		templates.put("DNFO0473I", "Retrieval of status information for SnF queue ''{0}'' initiated.");
		placeholders.put("DNFO0473I", new String[]{"Parameter1"});
		events.put("DNFO0471I", "DNFO0471I");
		templates.put("DNFO0471I", "Release of the following SnF queues initiated: ''{0}''.");
		placeholders.put("DNFO0471I", new String[]{"Parameter1"});
		events.put("DNFO0474I", "DNFO0474I");
		templates.put("DNFO0474I", "Retrieval of status information initiated for the following SnF queues: ''{0}''.");
		placeholders.put("DNFO0474I", new String[]{"Parameter1"});
		events.put("DNFO0475I", "DNFO0475I");
		templates.put("DNFO0475I", "SAG communication option set name ''{0}'' is invalid.");
		placeholders.put("DNFO0475I", new String[]{"Parameter1"});
		events.put("DNFO1000E", "DNFO1000E");
		templates.put("DNFO1000E", "Processing suspended for ''{0}'' scenario ''{1}'' in state ''{2}''; see additional error events.");
		placeholders.put("DNFO1000E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		// The event template goes under DNFO1002E and takes four values. Response DNFO1001E keeps
		// the bare ID and takes only the last two of the same names.
		events.put("DNFO1001E", "DNFO1002E");
		templates.put("DNFO1002E", "''{0}'' scenario ''{1}'' expired at ''{2}'' while in state ''{3}''.");
		placeholders.put("DNFO1002E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1003I", "DNFO1004I");
		templates.put("DNFO1004I", "''{0}'' scenario ''{1}'' was canceled while in state ''{2}''.");
		placeholders.put("DNFO1004I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1005E", "DNFO1005E");
		// Eight names for {0} to {7}. {7} is printed inside the Detail count line, before {6},
		// because each {i} is bound by its index, not by where it appears in the text. The \n
		// sequences become line breaks in the output.
		templates.put("DNFO1005E", "SAG reported an error with the following parameters:\n Severity    : ''{0}''\n Code        : ''{1}''\n Parameter   : ''{2}''\n Text        : ''{3}''\n Action      : ''{4}''\n Detail count: ''{5}'' (if not 0, refer to message ''{7}'')\n MSIF ref    : ''{6}''");
		placeholders.put("DNFO1005E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1007E", "DNFO1007E");
		templates.put("DNFO1007E", "A state of the parent ID ''{0}'' of a child FSM cannot be established.");
		placeholders.put("DNFO1007E", new String[]{"Parameter1"});
		// DNFO1008E is also a response keyed by itself with the same sentence, so the event copy
		// is stored under DNFO1085E.
		events.put("DNFO1008E", "DNFO1085E");
		templates.put("DNFO1085E", "Access denied to one or more of the following resources for user ''{0}'': local DN=''{1}''; authoriser DN=''{4}''; signer DN=''{5}''; encrypter DN=''{6}''; resource of type ''{2}'' with name ''{3}''.");
		placeholders.put("DNFO1085E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1009E", "DNFO1009E");
		templates.put("DNFO1009E", "Negative delivery notification received for ''{0}'' scenario ''{1}'' indicating accept status ''{2}''.");
		placeholders.put("DNFO1009E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		// The response stored under DNFO1014E words this differently but is filled from the same
		// single name, Parameter1.
		events.put("DNFO1014E", "DNFO1091E");
		templates.put("DNFO1091E", "Service name specified in MsgReceived response was not DNF_O_FT; specified service name=''{0}''.");
		placeholders.put("DNFO1091E", new String[]{"Parameter1"});
		events.put("DNFO1015E", "DNFO1015E");
		// Indices appear out of order in the sentence. Parameter1 fills {0}, the state, even
		// though {3} and {2} are printed first.
		templates.put("DNFO1015E", "Received event is invalid for ''{3}'' scenario ''{2}'' while in state ''{0}'' and condition ''{1}''; it was not processed.");
		placeholders.put("DNFO1015E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1016E", "DNFO1016E");
		templates.put("DNFO1016E", "Received event is malformed and was not processed.");
		events.put("DNFO1017E", "DNFO1017E");
		templates.put("DNFO1017E", "Message with MQMD message ID ''{0}'' and correlation ID ''{1}'' for OU ''{2}'' could not be processed and was put into a backout queue; see event ''{3}'' for more information.");
		placeholders.put("DNFO1017E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1018E", "DNFO1018E");
		templates.put("DNFO1018E", "Response could not be sent; see event ''{0}'' for more information.");
		placeholders.put("DNFO1018E", new String[]{"Parameter1"});
		events.put("DNFO1019I", "DNFO1019I");
		// {0} and {1} are not enclosed in doubled apostrophes, so those values print bare; only
		// {2} is quoted in the output.
		templates.put("DNFO1019I", "SAG/MQHA message of type {0} ({1}) could not be mapped to a message or file transfer; reference=''{2}''.");
		placeholders.put("DNFO1019I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1020E", "DNFO1020E");
		templates.put("DNFO1020E", "SNL primitive of type ''{0} ({1})'' was invalid for ''{5}'' scenario ''{4}''; transfer state=''{2}'', transfer condition=''{3}''.");
		placeholders.put("DNFO1020E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1021E", "DNFO1021E");
		templates.put("DNFO1021E", "SAG/MQHA message of type {0} ({1}) was malformed. See event {2} for more information.");
		placeholders.put("DNFO1021E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1022E", "DNFO1022E");
		// The \n sequences inside the pattern are kept as line breaks, and MessageFormat leaves
		// the padding spaces after each label untouched.
		templates.put("DNFO1022E", "Structure of message sent to MSIF Transfer Service is invalid. The MQMD contained the following values:\n Msg Type             : ''{0}''\n Msg ID               : ''{1}''\n Correl ID            : ''{2}''\n Reply To QueueManager: ''{3}''\n Reply To Queue       : ''{4}''\n Put Application Name : ''{5}''\n User                 : ''{6}''");
		placeholders.put("DNFO1022E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1023E", "DNFO1023E");
		templates.put("DNFO1023E", "WebSphere MQ message type ''{0}'' is invalid.");
		placeholders.put("DNFO1023E", new String[]{"Parameter1"});
		events.put("DNFO1024E", "DNFO1024E");
		templates.put("DNFO1024E", "Message has no MQMD folder and cannot be processed.");
		events.put("DNFO1025E", "DNFO1025E");
		templates.put("DNFO1025E", "No such message partner ''{0}''.");
		placeholders.put("DNFO1025E", new String[]{"Parameter1"});
		events.put("DNFO1026E", "DNFO1092E");
		templates.put("DNFO1092E", "Action type specified in MsgReceived response was not MsgReceived; specified action type=''{0}''.");
		placeholders.put("DNFO1092E", new String[]{"Parameter1"});
		events.put("DNFO1027E", "DNFO1027E");
		templates.put("DNFO1027E", "Received FSM event could not be associated with a scenario.");
		events.put("DNFO1028E", "DNFO1028E");
		templates.put("DNFO1028E", "WebSphere BI for FN message of type ''{0}'' is invalid for ''{4}'' scenario ''{3}''; state=''{1}'', condition=''{2}''.");
		placeholders.put("DNFO1028E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1030E", "DNFO1030E");
		templates.put("DNFO1030E", "Request received for OU ''{0}'' is invalid and was returned to the sender; see event ''{1}'' for more information.");
		placeholders.put("DNFO1030E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1031E", "DNFO1031E");
		templates.put("DNFO1031E", "Message sent to MSIF Transfer Service was placed in an invalid queue for that efa message type. Efa Msg Type         : ''{0}''\n Source Queue         : ''{1}''\n Source Type          : ''{2}''\n The MQMD contained the following values:\n Msg Type             : ''{3}''\n Msg ID               : ''{4}''\n Correl ID            : ''{5}''\n Reply To QueueManager: ''{6}''\n Reply To Queue       : ''{7}''\n Put Application Name : ''{8}''\n User                 : ''{9}''");
		// Ten names cover {0} to {9}. Pattern indices and name positions must agree: an index with
		// no name at that position would print literally as {n}.
		placeholders.put("DNFO1031E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO1033E", "DNFO1033E");
		templates.put("DNFO1033E", "SAG returned error information with the following parameters:\n Code    : ''{0}''\n Text    : ''{1}''\n Action  : ''{2}''\n MSIF ref: ''{3}''");
		placeholders.put("DNFO1033E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1036E", "DNFO1036E");
		templates.put("DNFO1036E", "Unexpected delivery notification specifying accept status ''{2}'' received for ''{0}'' scenario ''{1}'' in ''{3}'' state.");
		placeholders.put("DNFO1036E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1039I", "DNFO1039I");
		templates.put("DNFO1039I", "The SAG with SNLID ''{0}'' reached its file transfer limit; processing of ''{1}'' scenario ''{2}'' in ''{3}'' state has been deferred.");
		placeholders.put("DNFO1039I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1040E", "DNFO1040E");
		templates.put("DNFO1040E", "An SAG that uses SWIFTNet Release 6.1 was restarted and at least one subscription was cancelled.");
		events.put("DNFO1041E", "DNFO1041E");
		templates.put("DNFO1041E", "Scenario ''{0}'': timestamp of error event ''{1}'' does not match timestamp of the FSM ''{2}''.");
		placeholders.put("DNFO1041E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1042E", "DNFO1042E");
		templates.put("DNFO1042E", "Processing the message of type ''{1}'' (''{2}'') failed; see event ''{0}'' for more information.");
		placeholders.put("DNFO1042E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1043E", "DNFO1043E");
		templates.put("DNFO1043E", "An SAG sent a FileAct event with following parameters:\n Status  : ABORTED\n Severity: ''{0}''\n Code    : ''{1}''\n Text    : ''{2}''\n Action  : ''{3}''\n MSIF ref: ''{4}''");
		placeholders.put("DNFO1043E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1045E", "DNFO1045E");
		templates.put("DNFO1045E", "SAG encountered an error during LFT via MQHA for scenario ''{2}''; error code=''{0}'', reason=''{1}''.");
		placeholders.put("DNFO1045E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1046E", "DNFO1046E");
		templates.put("DNFO1046E", "SAG did not respond within timeout period; the transfer associated with scenario ''{0}'' stops.");
		placeholders.put("DNFO1046E", new String[]{"Parameter1"});
		events.put("DNFO1047E", "DNFO1047E");
		templates.put("DNFO1047E", "SAG did not make the file available for LFT via MQHA for scenario ''{1}'' before ''{0}'' attempts were made to get it.");
		placeholders.put("DNFO1047E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1048E", "DNFO1048E");
		templates.put("DNFO1048E", "SAG did not respond to DELETE command within the timeout period for scenario ''{0}''.");
		placeholders.put("DNFO1048E", new String[]{"Parameter1"});
		events.put("DNFO1049E", "DNFO1049E");
		templates.put("DNFO1049E", "Attempt to delete a file from the SAG failed for scenario ''{0}''.");
		placeholders.put("DNFO1049E", new String[]{"Parameter1"});
		events.put("DNFO1050E", "DNFO1050E");
		templates.put("DNFO1050E", "No digest verification response retrieved within timeout period for scenario ''{0}''.");
		placeholders.put("DNFO1050E", new String[]{"Parameter1"});
		events.put("DNFO1051E", "DNFO1051E");
		templates.put("DNFO1051E", "SAG did not respond within timeout period for scenario ''{0}''.");
		placeholders.put("DNFO1051E", new String[]{"Parameter1"});
		events.put("DNFO1052E", "DNFO1052E");
		templates.put("DNFO1052E", "SAG sent a FileAct event with following parameters:\n Status  : FAILED\n Severity: ''{0}''\n Code    : ''{1}''\n Text    : ''{2}''\n Action  : ''{3}''\n MSIF ref: ''{4}''");
		placeholders.put("DNFO1052E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1053E", "DNFO1053E");
		templates.put("DNFO1053E", "SAG indicated that ''{3}'' errors occurred while trying to process a request or response; see ''{3}'' event messages with message ID ''{4}'' for more information; scenario=''{0}'', object type=''{1}'', transfer state=''{2}''.");
		placeholders.put("DNFO1053E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1054E", "DNFO1054E");
		templates.put("DNFO1054E", "No fetch file response retrieved within timeout period for scenario ''{0}''.");
		placeholders.put("DNFO1054E", new String[]{"Parameter1"});
		events.put("DNFO1055I", "DNFO1055I");
		templates.put("DNFO1055I", "''{0}'' scenario ''{1}'' was terminated by ''cancel -force'' command while in ''{2}'' state; the original transfer state was ''{3}''.");
		placeholders.put("DNFO1055I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1056E", "DNFO1056E");
		templates.put("DNFO1056E", "Attempt to send response or notification for ''{0}'' scenario ''{1}'' failed while canceling the transfer; nevertheless, the transfer was terminated.");
		placeholders.put("DNFO1056E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1057E", "DNFO1057E");
		templates.put("DNFO1057E", "Processing the message of type {1} ({2}) failed for ''{3}'' scenario ''{4}'' in state ''{5}'' and condition ''{6}''; see event ''{0}'' for more information.");
		placeholders.put("DNFO1057E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1058I", "DNFO1058I");
		templates.put("DNFO1058I", "Auxiliary function of type ''{0}'' for scenario ''{1}'' was terminated by \"cancel -force\" command while in state ''{2}''; original state=''{3}'', file on the host=''{4}'', file on the SAG=''{5}'', SNLID of the SAG=''{6}''.");
		placeholders.put("DNFO1058I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1059I", "DNFO1059I");
		templates.put("DNFO1059I", "Auxiliary file system function for scenario ''{0}'' was terminated by \"cancel -force\" command while in state ''{1}''; original state=''{2}'', input file=''{3}'', output file=''{4}''.");
		placeholders.put("DNFO1059I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1060E", "DNFO1060E");
		templates.put("DNFO1060E", "No \"Initiated\" event received within the timeout period for Receive scenario ''{0}''.");
		placeholders.put("DNFO1060E", new String[]{"Parameter1"});
		events.put("DNFO1062E", "DNFO1062E");
		templates.put("DNFO1062E", "No \"Initiated\" event received within the timeout period for Send scenario ''{0}''.");
		placeholders.put("DNFO1062E", new String[]{"Parameter1"});
		events.put("DNFO1064E", "DNFO1064E");
		templates.put("DNFO1064E", "Attempt to parse HeaderInfo value for RSPDL scenario ''{1}'' failed; reason=''{0}''.");
		placeholders.put("DNFO1064E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1065E", "DNFO1065E");
		templates.put("DNFO1065E", "Attempt to parse HeaderInfo failed; reason=''{0}''.");
		placeholders.put("DNFO1065E", new String[]{"Parameter1"});
		events.put("DNFO1067E", "DNFO1067E");
		templates.put("DNFO1067E", "The ''{1}'' scenario ''{0}'' was aborted; state text=''{2}''.");
		placeholders.put("DNFO1067E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1068E", "DNFO1068E");
		templates.put("DNFO1068E", "MSIF Transfer Service unable to retrieve data for ''{1}'' scenario; FSM ID=''{0}''.");
		placeholders.put("DNFO1068E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1069E", "DNFO1069E");
		templates.put("DNFO1069E", "Delivery notification response for scenario ''{0}'' not received within timeout period.");
		placeholders.put("DNFO1069E", new String[]{"Parameter1"});
		events.put("DNFO1070I", "DNFO1070I");
		templates.put("DNFO1070I", "Response timeout detected: Retrying to issue an ''{1}'' SNL request for scenario ''{0}''.");
		placeholders.put("DNFO1070I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1071E", "DNFO1071E");
		templates.put("DNFO1071E", "Maximum number of retries ({2}) to send an ''{1}'' SNL primitive reached for scenario ''{0}''.");
		placeholders.put("DNFO1071E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1072E", "DNFO1072E");
		templates.put("DNFO1072E", "Request rejected by ''{0}'' service; message ID ''{1}'' already used for ''{4}'' scenario in transfer condition ''{2}'' and transfer state ''{3}'' for OU ''{5}''.");
		placeholders.put("DNFO1072E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1074E", "DNFO1074E");
		templates.put("DNFO1074E", "Attempt to parse SecuredData failed; reason=''{0}''.");
		placeholders.put("DNFO1074E", new String[]{"Parameter1"});
		events.put("DNFO1075E", "DNFO1075E");
		templates.put("DNFO1075E", "''{2}'' notification for ''{0}'' scenario ''{1}'' is invalid; notification state=''{3}''.");
		placeholders.put("DNFO1075E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1076E", "DNFO1076E");
		templates.put("DNFO1076E", "Duplicate notification for ''{0}'' scenario ''{1}''; notification type=''{2}''; notification state=''{3}''.");
		placeholders.put("DNFO1076E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1077E", "DNFO1077E");
		templates.put("DNFO1077E", "Refusal notification received for ''{0}'' scenario ''{1}''.");
		placeholders.put("DNFO1077E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1078E", "DNFO1078E");
		templates.put("DNFO1078E", "Attempt to parse ThirdPartyToSenderInformation failed; reason=''{0}''.");
		placeholders.put("DNFO1078E", new String[]{"Parameter1"});
		events.put("DNFO1079E", "DNFO1079E");
		templates.put("DNFO1079E", "Attempt to parse ThirdPartyToReceiverInformation failed; reason=''{0}''.");
		placeholders.put("DNFO1079E", new String[]{"Parameter1"});
		events.put("DNFO1080E", "DNFO1080E");
		templates.put("DNFO1080E", "Attempt to parse ThirdPartyRefusalReason failed; reason=''{0}''.");
		placeholders.put("DNFO1080E", new String[]{"Parameter1"});
		events.put("DNFO1081I", "DNFO1081I");
		templates.put("DNFO1081I", "Unable to recover file transfer for scenario ''{0}'' because its notification condition is ''{1}'', not ''inError''.");
		placeholders.put("DNFO1081I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1082E", "DNFO1082E");
		templates.put("DNFO1082E", "Unable to recover file transfer for scenario ''{0}'' because no previous notification attempt failed.");
		placeholders.put("DNFO1082E", new String[]{"Parameter1"});
		events.put("DNFO1083E", "DNFO1083E");
		templates.put("DNFO1083E", "Transfer ''{0}'' encountered SWIFTNet protocol error ''{1}''.");
		placeholders.put("DNFO1083E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1084E", "DNFO1084E");
		templates.put("DNFO1084E", "Error during attempt to process scenario ''{0}''; see event ''{2}'' for more information; notification state=''{1}'', notification condition=''{3}''.");
		placeholders.put("DNFO1084E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1086E", "DNFO1086E");
		templates.put("DNFO1086E", "MSIF Transfer Service received the command request ''{0}'' with OU ''{2}'', but the restored state has the OU ''{1}'' and state ''{4}''; message ID=''{3}''; SnF queue name=''{5}''.");
		placeholders.put("DNFO1086E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1087I", "DNFO1087I");
		templates.put("DNFO1087I", "Received a ''{2}'' message with MQMD.MsgId ''{0}'' for the SnF session ''{1}'', but the corresponding scenario is no longer active; message rejected.");
		placeholders.put("DNFO1087I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1089E", "DNFO1089E");
		templates.put("DNFO1089E", "Attempt to parse an XML string failed; reason=''{0}''.");
		placeholders.put("DNFO1089E", new String[]{"Parameter1"});
		events.put("DNFO1090E", "DNFO1090E");
		templates.put("DNFO1090E", "MSIF Transfer Service is unable to parse MsgReceived response.");
		// Here the event side is remapped and the response keeps DNFO1093E. The two sentences are
		// identical.
		events.put("DNFO1093E", "DNFO1094E");
		templates.put("DNFO1094E", "MSIF Transfer Service is unable to parse the contents of the message body.");
		events.put("DNFO1095E", "DNFO1095E");
		templates.put("DNFO1095E", "SWIFTNet MVal reported an message validation error with the following parameters:\n Severity    : ''{0}''\n Code        : ''{1}''\n Parameter   : ''{2}''\n Text        : ''{3}''\n Action      : ''{4}''\n Detail count: ''{5}'' (if not 0, refer to message ''{7}'')\n MSIF ref    : ''{6}''");
		placeholders.put("DNFO1095E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1097I", "DNFO1097I");
		// Eight names. The first line prints {0}, {6}, {7} and {1} in that order, so the values
		// named Parameter7 and Parameter8 appear between those named Parameter1 and Parameter2.
		templates.put("DNFO1097I", "\n {0} {6} {7} {1}\n [Notification] {2}:{3} --> {4}:{5}");
		placeholders.put("DNFO1097I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1098I", "DNFO1098I");
		templates.put("DNFO1098I", "\n {0} {6} {7} {1}\n {2}:{3} --> {4}:{5}");
		placeholders.put("DNFO1098I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1099I", "DNFO1099I");
		// Ten names. {8} and {9} sit on the first line between {0} and {1}, and {6}({7}) forms the
		// third line.
		templates.put("DNFO1099I", "\n {0} {8} {9} {1}\n {2}:{3} --> {4}:{5}\n {6}({7})");
		placeholders.put("DNFO1099I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO2000I", "DNFO2000I");
		templates.put("DNFO2000I", "Service currently stopped for OU; transfers are not being processed until the service gets started again.");
		events.put("DNFO2001I", "DNFO2001I");
		templates.put("DNFO2001I", "Non-Delivery warning received for scenario ''{0}'';\n Notification state: ''{1}'';\n SnFRef:             ''{2}'';\n SnFInputTime:       ''{3}'';\n OverdueTime:        ''{4}'';\n Code:               ''{5}'';\n SwiftTime:          ''{6}''.");
		placeholders.put("DNFO2001I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1100E", "DNFO1100E");
		templates.put("DNFO1100E", "SND scenario ''{0}'' encountered an error while in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1100E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1102E", "DNFO1102E");
		templates.put("DNFO1102E", "SAG sent a FileAct event with following parameters:\n Status  : ''{0}''\n Severity: ''{1}''\n Code    : ''{2}''\n Text    : ''{3}''\n Action  : ''{4}''\n MSIF ref: ''{5}''");
		placeholders.put("DNFO1102E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1103E", "DNFO1103E");
		templates.put("DNFO1103E", "SAG responded with an incorrect or missing transfer answer with the value ''{0}'' .");
		placeholders.put("DNFO1103E", new String[]{"Parameter1"});
		events.put("DNFO1104E", "DNFO1104E");
		templates.put("DNFO1104E", "Counterparty rejected a SendFile request:\n Rejection information: ''{0}''\n Rejection description: ''{1}''");
		placeholders.put("DNFO1104E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1105I", "DNFO1105I");
		templates.put("DNFO1105I", "Counterparty rejected a duplicate SendFile request.");
		events.put("DNFO1117E", "DNFO1117E");
		templates.put("DNFO1117E", "File size exceeds allowable maximum; file size=''{0}''; maximum=''{1}''.");
		placeholders.put("DNFO1117E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1121E", "DNFO1121E");
		templates.put("DNFO1121E", "MSIF Transfer Service not subscribed to SAG with SNL ID ''{0}''; send attempt failed for file ''{1}'' and transfer options:\n Local DN       : ''{2}''\n Remote DN      : ''{3}''\n Service        : ''{4}''\n Request type   : ''{5}''\n Message partner: ''{6}''");
		placeholders.put("DNFO1121E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1122E", "DNFO1122E");
		templates.put("DNFO1122E", "Insufficient resources to process SendFile scenario ''{0}'' in state=''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1122E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1124E", "DNFO1124E");
		templates.put("DNFO1124E", "No previous file transfer found for scenario ''{0}''.");
		placeholders.put("DNFO1124E", new String[]{"Parameter1"});
		events.put("DNFO1126I", "DNFO1126I");
		templates.put("DNFO1126I", "SendFile scenario ''{0}'' encountered an error while in state ''{1}''; remaining automatic recovery attempts=''{3}''; see event ''{2}'' for more information about the error.");
		placeholders.put("DNFO1126I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1201E", "DNFO1201E");
		templates.put("DNFO1201E", "No value configured for attribute ''{3}'' of CO ''{2}'' of type ''{1}'' for OU ''{0}''.");
		placeholders.put("DNFO1201E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1203E", "DNFO1203E");
		templates.put("DNFO1203E", "No matching TransferOptionSet found in OU ''{0}''. Searching for:\n Local DN    : ''{1}''\n Remote DN   : ''{2}''\n Service     : ''{3}''\n Request type: ''{4}''");
		placeholders.put("DNFO1203E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1204E", "DNFO1204E");
		templates.put("DNFO1204E", "No receive option set in group ''{1}'' for OU ''{0}'' matching FileInfo, TransferInfo, and HeaderInfo; FileInfo=''{2}'' and TransferInfo=''{3}''.");
		placeholders.put("DNFO1204E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1205E", "DNFO1205E");
		templates.put("DNFO1205E", "Cannot parse contents of FileInfo field for received FileAct request for scenario ''{0}''; FileInfo=''{1}''.");
		placeholders.put("DNFO1205E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1206E", "DNFO1206E");
		templates.put("DNFO1206E", "Cannot parse contents of TransferInfo field for received FileAct request for scenario ''{0}''; TransferInfo=''{1}''.");
		placeholders.put("DNFO1206E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1207E", "DNFO1207E");
		templates.put("DNFO1207E", "Attempt to use DOMBuilder to create or manipulate an XML structure failed; reason=''{0}''.");
		placeholders.put("DNFO1207E", new String[]{"Parameter1"});
		events.put("DNFO1208E", "DNFO1208E");
		templates.put("DNFO1208E", "OU of message partner ''{0}'' cannot be found.");
		placeholders.put("DNFO1208E", new String[]{"Parameter1"});
		events.put("DNFO1209E", "DNFO1209E");
		templates.put("DNFO1209E", "Receive option set ''{1}'' for OU ''{0}'' specifies option ''{2}'' with value ''{3}'', but this value is not a valid XPath string.");
		placeholders.put("DNFO1209E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1211E", "DNFO1211E");
		templates.put("DNFO1211E", "Received FileAct request for scenario ''{0}'' and SnF session ''{1}'', but SnF queue is not active.");
		placeholders.put("DNFO1211E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1212E", "DNFO1212E");
		templates.put("DNFO1212E", "Error putting the FileReceived notification into the queue ''{1}'' for scenario ''{0}'', reason=''{2}''.");
		placeholders.put("DNFO1212E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1213I", "DNFO1213I");
		templates.put("DNFO1213I", "FileReceived scenario ''{0}'' encountered an error while in state ''{1}''; remaining automatic recovery attempts=''{3}''; see event ''{2}'' for more information about the error.");
		placeholders.put("DNFO1213I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1220E", "DNFO1220E");
		templates.put("DNFO1220E", "FileReceived scenario ''{0}'' encountered an error while in transfer state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1220E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1225E", "DNFO1225E");
		templates.put("DNFO1225E", "Attempt to parse Sw:HeaderInfo value of received request for transfer ''{1}'' failed; reason=''{0}''.");
		placeholders.put("DNFO1225E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1226E", "DNFO1226E");
		templates.put("DNFO1226E", "FileAct request primitive from requestor DN ''{1}'' was rejected; scenario=''{0}'', ''{2}''.");
		placeholders.put("DNFO1226E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1227I", "DNFO1227I");
		templates.put("DNFO1227I", "FileAct scenario ''{0}'' from RequestorDN ''{1}'' requests a duplicate file transfer; event id ''{2}''.");
		placeholders.put("DNFO1227I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1230E", "DNFO1230E");
		templates.put("DNFO1230E", "Compression error while transforming file ''{1}'' for scenario ''{0}''; reason=''{2}''.");
		placeholders.put("DNFO1230E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1231E", "DNFO1231E");
		templates.put("DNFO1231E", "Conversion error while transforming file ''{1}'' for scenario ''{0}''; reason=''{2}''.");
		placeholders.put("DNFO1231E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1232E", "DNFO1232E");
		templates.put("DNFO1232E", "I/O error while transforming file ''{1}'' for scenario ''{0}''; reason=''{2}''.");
		placeholders.put("DNFO1232E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1233E", "DNFO1233E");
		templates.put("DNFO1233E", "Local reference ''{0}'' not found.");
		placeholders.put("DNFO1233E", new String[]{"Parameter1"});
		events.put("DNFO1234E", "DNFO1234E");
		templates.put("DNFO1234E", "Node ''{1}'' not found in SNL message for scenario ''{0}''.");
		placeholders.put("DNFO1234E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1235E", "DNFO1235E");
		templates.put("DNFO1235E", "No SNL message part in message container for scenario ''{0}''.");
		placeholders.put("DNFO1235E", new String[]{"Parameter1"});
		events.put("DNFO1236E", "DNFO1236E");
		templates.put("DNFO1236E", "Request envelope missing from message container for scenario ''{0}''.");
		placeholders.put("DNFO1236E", new String[]{"Parameter1"});
		events.put("DNFO1237I", "DNFO1237I");
		templates.put("DNFO1237I", "Error while closing stream for file ''{1}'' for scenario ''{0}''; reason=''{2}''.");
		placeholders.put("DNFO1237I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1238E", "DNFO1238E");
		templates.put("DNFO1238E", "Cannot create file ''{1}'' for scenario ''{0}''; reason=''{2}''.");
		placeholders.put("DNFO1238E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1239E", "DNFO1239E");
		templates.put("DNFO1239E", "Cannot find transfer options for scenario ''{0}''.");
		placeholders.put("DNFO1239E", new String[]{"Parameter1"});
		events.put("DNFO1240E", "DNFO1240E");
		templates.put("DNFO1240E", "Cannot find file options for scenario ''{0}''.");
		placeholders.put("DNFO1240E", new String[]{"Parameter1"});
		events.put("DNFO1242E", "DNFO1242E");
		templates.put("DNFO1242E", "Scenario ''{0}'' has unknown transfer status ''{1}''.");
		placeholders.put("DNFO1242E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1243E", "DNFO1243E");
		templates.put("DNFO1243E", "Unknown state or condition for scenario ''{0}''; state or condition=''{1}'', transfer reference=''{2}''.");
		placeholders.put("DNFO1243E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1245E", "DNFO1245E");
		templates.put("DNFO1245E", "Configuration validation error while processing FileAct scenario ''{0}''; reason=''{1}''.");
		placeholders.put("DNFO1245E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1246E", "DNFO1246E");
		templates.put("DNFO1246E", "FileAct request rejected for file ''{0}'' and transfer options:\n Local DN    : ''{1}''\n Remote DN   : ''{2}''\n Service     : ''{3}''\n Request type: ''{4}''\n Received from SAG with SNL ID ''{5}'' and message partner ''{6}'', but SAG MP option set ''{9}'' specifies SNL ID ''{7}'' and message partner ''{8}''.");
		placeholders.put("DNFO1246E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO1248E", "DNFO1248E");
		templates.put("DNFO1248E", "Insufficient resources to process FileReceived scenario ''{0}''; state=''{1}'', see event ''{2}'' for more information.");
		placeholders.put("DNFO1248E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1249E", "DNFO1249E");
		templates.put("DNFO1249E", "Attempt to process SnF FileReceived scenario ''{0}'' failed; reason=''{1}'', transfer state=''{2}''.");
		placeholders.put("DNFO1249E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1252E", "DNFO1252E");
		templates.put("DNFO1252E", "SAG sent a FileAct event with following parameters:\n Status  : ''{0}''\n Severity: ''{1}''\n Code    : ''{2}''\n Text    : ''{3}''\n Action  : ''{4}''\n MSIF ref: ''{5}''");
		placeholders.put("DNFO1252E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1253E", "DNFO1253E");
		templates.put("DNFO1253E", "FileReceived scenario ''{0}'' encountered an error while in transfer state ''{1}''; the file could not be received; see event ''{2}'' for more information.");
		placeholders.put("DNFO1253E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1300E", "DNFO1300E");
		templates.put("DNFO1300E", "PRVDL scenario ''{0}'' in state ''{1}'' encountered an error; see event ''{2}'' for more information.");
		placeholders.put("DNFO1300E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1301E", "DNFO1301E");
		templates.put("DNFO1301E", "Insufficient resources to process PRVDL scenario ''{0}''; state=''{1}'', see event ''{2}'' for more information.");
		placeholders.put("DNFO1301E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1400E", "DNFO1400E");
		templates.put("DNFO1400E", "Error during RSPDL scenario ''{3}'' in transfer state ''{1}'' during attempt to download file from PRVDL scenario ''{0}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1400E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1401E", "DNFO1401E");
		templates.put("DNFO1401E", "Resource issue while processing RSPDL scenario ''{3}'' in state ''{1}'' during attempt to download file from PRVDL scenario ''{0}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1401E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1403I", "DNFO1403I");
		templates.put("DNFO1403I", "File ''{0}'' was not provided for download for transfer options:\n Local DN    : ''{1}''\n Remote DN   : ''{2}''\n Service     : ''{3}''\n Request type: ''{4}''");
		placeholders.put("DNFO1403I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1404E", "DNFO1404E");
		templates.put("DNFO1404E", "Download attempt rejected for file ''{0}'' and transfer options:\n Local DN    : ''{1}''\n Remote DN   : ''{2}''\n Service     : ''{3}''\n Request type: ''{4}''\n Download request received by SAG with SNL ID ''{5}'' and message partner ''{6}'', but the file was provided for download to SAG with SNL ID ''{7}'' and message partner ''{8}'' on OU ''{9}''.");
		placeholders.put("DNFO1404E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO1406E", "DNFO1406E");
		templates.put("DNFO1406E", "No subscription to SAG with SNL ID ''{0}'', download attempt rejected for file ''{1}'' and transfer options:\n Local DN       : ''{2}''\n Remote DN      : ''{3}''\n Service        : ''{4}''\n Request type   : ''{5}''\n Message partner: ''{6}''");
		placeholders.put("DNFO1406E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1407E", "DNFO1407E");
		templates.put("DNFO1407E", "Error during attempt to download file ''{0}'':\n Local DN        : ''{1}''\n Remote DN       : ''{2}''\n Service         : ''{3}''\n Request type    : ''{4}''\n SNL ID          : ''{5}''\n Message partner : ''{6}'' Associated event: ''{7}''");
		placeholders.put("DNFO1407E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1409E", "DNFO1409E");
		templates.put("DNFO1409E", "Generated HeaderInfo XML subtree exceeds maximum of 10240 characters; ''{0}'' characters provided.");
		placeholders.put("DNFO1409E", new String[]{"Parameter1"});
		events.put("DNFO1411E", "DNFO1411E");
		templates.put("DNFO1411E", "SAG sent a FileAct event with following parameters:\n Status  : ''{0}''\n Severity: ''{1}''\n Code    : ''{2}''\n Text    : ''{3}''\n Action  : ''{4}''\n MSIF ref: ''{5}''");
		placeholders.put("DNFO1411E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1413E", "DNFO1413E");
		templates.put("DNFO1413E", "FileAct request primitive from requestor DN ''{1}'' was rejected; scenario=''{0}'', ''{2}''.");
		placeholders.put("DNFO1413E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1500E", "DNFO1500E");
		templates.put("DNFO1500E", "Error processing DL scenario ''{0}'' in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO1500E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1501E", "DNFO1501E");
		templates.put("DNFO1501E", "Insufficient resources to process DL scenario ''{0}''; state=''{1}'', see event ''{2}'' for more information.");
		placeholders.put("DNFO1501E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1504E", "DNFO1504E");
		templates.put("DNFO1504E", "Invalid or empty SNL response to ExchangeFile request; value=''{0}''.");
		placeholders.put("DNFO1504E", new String[]{"Parameter1"});
		events.put("DNFO1505E", "DNFO1505E");
		templates.put("DNFO1505E", "MSIF Transfer Service not subscribed to SAG with SNL ID ''{0}'', download attempt failed for file ''{1}'' and transfer options:\n Local DN       : ''{2}''\n Remote DN      : ''{3}''\n Service        : ''{4}''\n Request type   : ''{5}''\n Message partner: ''{6}''");
		placeholders.put("DNFO1505E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1600I", "DNFO1600I");
		templates.put("DNFO1600I", "Sent request to subscribe to events from SAG with SNL ID ''{0}''.");
		placeholders.put("DNFO1600I", new String[]{"Parameter1"});
		events.put("DNFO1601I", "DNFO1601I");
		templates.put("DNFO1601I", "SAG with SNL ID ''{0}'' accepted request to subscribe to its events.");
		placeholders.put("DNFO1601I", new String[]{"Parameter1"});
		events.put("DNFO1602E", "DNFO1602E");
		templates.put("DNFO1602E", "SAG did not respond to request to subscribe to events from SAG with SNL ID ''{0}'' within timeout period for scenario ''{1}''.");
		placeholders.put("DNFO1602E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1603E", "DNFO1603E");
		templates.put("DNFO1603E", "Request to subscribe to events from SAG with SNL ID ''{0}'' encountered an error; see event ''{1}'' for more information.");
		placeholders.put("DNFO1603E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1604E", "DNFO1604E");
		templates.put("DNFO1604E", "Insufficient resources to process subscription request for SAG with SNL ID ''{0}''; see event ''{1}'' for more information.");
		placeholders.put("DNFO1604E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1605E", "DNFO1605E");
		templates.put("DNFO1605E", "SAG with SNL ID ''{0}'' encountered one or more errors while processing a subscription request; see ''{1}'' event messages with message ID ''{2}'' for more information.");
		placeholders.put("DNFO1605E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1606E", "DNFO1606E");
		templates.put("DNFO1606E", "SAG ''{1}'' was restarted; SNL ID=''{0}''.");
		placeholders.put("DNFO1606E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1700E", "DNFO1700E");
		templates.put("DNFO1700E", "Error during attempt to process a command for or determine status of SnF queue ''{0}''; see event with message ID ''{1}''.");
		placeholders.put("DNFO1700E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1701E", "DNFO1701E");
		templates.put("DNFO1701E", "Insufficient resources to process a command for or determine status of SnF queue ''{0}''; see event with message ID ''{1}''.");
		placeholders.put("DNFO1701E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1702E", "DNFO1702E");
		templates.put("DNFO1702E", "Attempt to process a ''{1}'' command for SnF queue ''{0}'' failed; see ''{2}'' events with message ID ''{3}''.");
		placeholders.put("DNFO1702E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1703I", "DNFO1703I");
		templates.put("DNFO1703I", "The SnF queue ''{0}'' was acquired:\n Session ID       : ''{1}''\n Next OSN         : ''{2}''\n Recovery mode    : ''{3}''\n Order by         : ''{4}''\n SAG MP option set: ''{5}''\n SNL ID           : ''{6}''");
		placeholders.put("DNFO1703I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1704E", "DNFO1704E");
		templates.put("DNFO1704E", "Attempt to acquire SnF queue ''{0}'' rejected by SAG with SNL ID ''{2}'' because queue is already in use by another service.\n Current SnF queue session:\n Authoriser DN: ''{1}''\n Session mode : ''{3}''\n Order by     : ''{4}''\n Recovery mode: ''{5}''");
		placeholders.put("DNFO1704E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1706I", "DNFO1706I");
		templates.put("DNFO1706I", "SnF queue ''{0}'' released.");
		placeholders.put("DNFO1706I", new String[]{"Parameter1"});
		events.put("DNFO1707E", "DNFO1707E");
		templates.put("DNFO1707E", "Request to release SnF queue ''{0}'' rejected; session ID=''{1}''.");
		placeholders.put("DNFO1707E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1709E", "DNFO1709E");
		templates.put("DNFO1709E", "MSIF Transfer Service determined that the session for SnF queue ''{0}'' is no longer active:\n State or reason  : ''{1}''\n Session ID       : ''{2}''\n Highest OSN      : ''{3}''\n Authoriser DN    : ''{4}''\n Last activity    : ''{5}''\n Last update      : ''{6}''\n SAG MP option set: ''{7}''\n SNL ID           : ''{8}''");
		placeholders.put("DNFO1709E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		events.put("DNFO1710I", "DNFO1710I");
		templates.put("DNFO1710I", "Information about previous SnF session, which ended when SnF queue ''{0}'' was acquired by force: Authoriser DN: ''{1}''\n SnlID        : ''{2}''\n SessionMode  : ''{3}''\n OrderBy      : ''{4}''\n RecoveryMode : ''{5}''");
		placeholders.put("DNFO1710I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1711I", "DNFO1711I");
		templates.put("DNFO1711I", "Status information for SnF queue ''{0}'':\n Queue state      : ''{1}''\n Session ID       : ''{2}''\n Last OSN         : ''{3}''\n Authoriser DN    : ''{4}''\n Recovery mode    : ''{5}''\n Order by         : ''{6}''\n Last activity    : ''{7}''\n SAG MP option set: ''{8}''\n SNL ID           : ''{9}''");
		placeholders.put("DNFO1711I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO1712I", "DNFO1712I");
		templates.put("DNFO1712I", "Cancellation of SnF queue ''{0}'' initiated.");
		placeholders.put("DNFO1712I", new String[]{"Parameter1"});
		events.put("DNFO1713E", "DNFO1713E");
		templates.put("DNFO1713E", "Attempt to process a ''{1}'' command for SnF queue ''{0}'' failed, because the queue is in state ''{2}''.");
		placeholders.put("DNFO1713E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1714E", "DNFO1714E");
		templates.put("DNFO1714E", "Attempt to process a ''{0}'' command failed due to an SAG error: Envelope version: ''{1}''\n Severity        : ''{2}''\n Code            : ''{3}''\n Data            : ''{4}''\n Text            : ''{5}''\n Action          : ''{6}''");
		placeholders.put("DNFO1714E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1715E", "DNFO1715E");
		templates.put("DNFO1715E", "Attempt to acquire SnF queue ''{0}'' failed due to a timeout error.");
		placeholders.put("DNFO1715E", new String[]{"Parameter1"});
		events.put("DNFO1716E", "DNFO1716E");
		templates.put("DNFO1716E", "Attempt to retrieve status information for SnF queue ''{0}'' failed due to a timeout error.");
		placeholders.put("DNFO1716E", new String[]{"Parameter1"});
		events.put("DNFO1717E", "DNFO1717E");
		templates.put("DNFO1717E", "Attempt to release SnF queue ''{0}'' failed due to a timeout error.");
		placeholders.put("DNFO1717E", new String[]{"Parameter1"});
		events.put("DNFO1718I", "DNFO1718I");
		templates.put("DNFO1718I", "Unexpected response to ''{0}'' command; correlation ID=''{1}''.");
		placeholders.put("DNFO1718I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1719I", "DNFO1719I");
		templates.put("DNFO1719I", "Getting the status for SnF queue ''{0}'' failed. SnF queue session is not initialized.");
		placeholders.put("DNFO1719I", new String[]{"Parameter1"});
		events.put("DNFO2301E", "DNFO2301E");
		templates.put("DNFO2301E", "SendMsg scenario ''{0}'' encountered an error while in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO2301E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2302E", "DNFO2302E");
		templates.put("DNFO2302E", "Insufficient resources to process SendMsg scenario ''{0}'' in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO2302E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2306I", "DNFO2306I");
		templates.put("DNFO2306I", "SendMsg scenario ''{0}'' encountered an error while in state ''{1}''; remaining automatic recovery attempts=''{3}''; see event ''{2}'' for more information about the error.");
		placeholders.put("DNFO2306I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO2600E", "DNFO2600E");
		templates.put("DNFO2600E", "No TransferOptionSet for OU ''{0}'' matches criteria:\n Local DN    : ''{1}''\n Remote DN   : ''{2}''\n Service     : ''{3}''\n Request type: ''{4}''");
		placeholders.put("DNFO2600E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2601E", "DNFO2601E");
		templates.put("DNFO2601E", "Received request primitive ''{0}'' for SnF session ''{1}'', but queue is not active.");
		placeholders.put("DNFO2601E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2602E", "DNFO2602E");
		templates.put("DNFO2602E", "OU for SnF session ''{0}'' cannot be found.");
		placeholders.put("DNFO2602E", new String[]{"Parameter1"});
		events.put("DNFO2604E", "DNFO2604E");
		templates.put("DNFO2604E", "Attempt to start DOMBuilder failed; reason=''{0}''.");
		placeholders.put("DNFO2604E", new String[]{"Parameter1"});
		events.put("DNFO2605E", "DNFO2605E");
		templates.put("DNFO2605E", "Attempt to parse Sw:HeaderInfo value of request primitive ''{1}'' failed; reason=''{0}''.");
		placeholders.put("DNFO2605E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2606E", "DNFO2606E");
		templates.put("DNFO2606E", "Receive option set ''{1}'' for OU ''{0}'' specifies option ''{2}'' with value ''{3}'', but this value is not a valid XPath string.");
		placeholders.put("DNFO2606E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO2607E", "DNFO2607E");
		templates.put("DNFO2607E", "No receive option set in group ''{1}'' for OU ''{0}'' matches contents of HeaderInfo field.");
		placeholders.put("DNFO2607E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2608E", "DNFO2608E");
		templates.put("DNFO2608E", "Attempt to parse SNL primitive failed; reason=''{0}''.");
		placeholders.put("DNFO2608E", new String[]{"Parameter1"});
		events.put("DNFO2609E", "DNFO2609E");
		templates.put("DNFO2609E", "ReceiveMsg scenario ''{0}'' encountered an error while in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO2609E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2610E", "DNFO2610E");
		templates.put("DNFO2610E", "No SnF session ID specified in InterAct request primitive with reference ''{0}''.");
		placeholders.put("DNFO2610E", new String[]{"Parameter1"});
		events.put("DNFO2611I", "DNFO2611I");
		templates.put("DNFO2611I", "Received request primitive with possible duplicate indication for scenario ''{0}''; message ID ''{1}''. For additional details see event ''{2}''.");
		placeholders.put("DNFO2611I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2613E", "DNFO2613E");
		templates.put("DNFO2613E", "Insufficient resources to process ReceiveMsg scenario ''{0}'' in state ''{1}''; see event ''{2}'' for more information.");
		placeholders.put("DNFO2613E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2614E", "DNFO2614E");
		templates.put("DNFO2614E", "Request envelope missing from message container for scenario ''{0}''.");
		placeholders.put("DNFO2614E", new String[]{"Parameter1"});
		events.put("DNFO2615E", "DNFO2615E");
		templates.put("DNFO2615E", "OU of message partner ''{0}'' cannot be found.");
		placeholders.put("DNFO2615E", new String[]{"Parameter1"});
		events.put("DNFO2617E", "DNFO2617E");
		templates.put("DNFO2617E", "InterAct request primitive rejected for transfer options:\n Local DN    : ''{0}''\n Remote DN   : ''{1}''\n Service     : ''{2}''\n Request type: ''{3}''\n Received by SAG has SNL ID ''{4}'' and message partner ''{5}'', but SAG MP option set ''{8}'' specifies SNL ID ''{6}'' and message partner ''{7}''.");
		placeholders.put("DNFO2617E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		events.put("DNFO2618E", "DNFO2618E");
		templates.put("DNFO2618E", "Response for MsgReceived request with correlation ID ''{0}'' not received within timeout period.");
		placeholders.put("DNFO2618E", new String[]{"Parameter1"});
		events.put("DNFO2619E", "DNFO2619E");
		templates.put("DNFO2619E", "InterAct request primitive from requestor DN ''{1}'' was rejected; scenario=''{0}'', ''{2}''.");
		placeholders.put("DNFO2619E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2621E", "DNFO2621E");
		templates.put("DNFO2621E", "MsgReceived response would result in a response payload that exceeds 100000 bytes.");
		events.put("DNFO2622E", "DNFO2622E");
		templates.put("DNFO2622E", "InterAct request primitive from requestor DN ''{1}'' was rejected; scenario=''{0}'', ''{2}''.");
		placeholders.put("DNFO2622E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3000E", "DNFO3000E");
		templates.put("DNFO3000E", "Bean with name ''{0}'' not found.");
		placeholders.put("DNFO3000E", new String[]{"Parameter1"});
		events.put("DNFO3001E", "DNFO3001E");
		templates.put("DNFO3001E", "Bean type ''{0}'' is not an instance of ''{1}''.");
		placeholders.put("DNFO3001E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3002E", "DNFO3002E");
		templates.put("DNFO3002E", "Error instantiating bean of class ''{0}''.");
		placeholders.put("DNFO3002E", new String[]{"Parameter1"});
		events.put("DNFO3003E", "DNFO3003E");
		templates.put("DNFO3003E", "Error accessing default bean constructor of class ''{0}''.");
		placeholders.put("DNFO3003E", new String[]{"Parameter1"});
		events.put("DNFO3004E", "DNFO3004E");
		templates.put("DNFO3004E", "Bean class''{0}''not found.");
		placeholders.put("DNFO3004E", new String[]{"Parameter1"});
		events.put("DNFO3005E", "DNFO3005E");
		templates.put("DNFO3005E", "Exception in initializer of class ''{0}''.");
		placeholders.put("DNFO3005E", new String[]{"Parameter1"});
		events.put("DNFO3006E", "DNFO3006E");
		templates.put("DNFO3006E", "Bean ''{0}'', property ''{1}'' must be set.");
		placeholders.put("DNFO3006E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3007E", "DNFO3007E");
		templates.put("DNFO3007E", "Bean ''{0}'' has no property {1}.");
		placeholders.put("DNFO3007E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3008I", "DNFO3008I");
		templates.put("DNFO3008I", "The service ''{0}'' was started; build=''{1}''.");
		placeholders.put("DNFO3008I", new String[]{"Parameter1", "Parameter2"});
		// Event lookup IDs DNFO3050E to DNFO3057E are also response IDs keyed by themselves. Their
		// event templates therefore go under DNFO3062E to DNFO3069E, in the same order. DNFO3058E
		// to DNFO3061E have no response counterpart and keep their own keys.
		events.put("DNFO3050E", "DNFO3062E");
		templates.put("DNFO3062E", "Invalid tag ''{0}''.");
		placeholders.put("DNFO3062E", new String[]{"Parameter1"});
		events.put("DNFO3051E", "DNFO3063E");
		templates.put("DNFO3063E", "Path ''{0}'', attribute ''{1}'' is missing.");
		placeholders.put("DNFO3063E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3052E", "DNFO3064E");
		templates.put("DNFO3064E", "Path ''{0}'', attribute ''{1}'': access failed due to broker access exception ''{2}''.");
		placeholders.put("DNFO3064E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3053E", "DNFO3065E");
		templates.put("DNFO3065E", "Path ''{0}'', attribute ''{1}'': invalid type; required type=''{2}'', specified type=''{3}''.");
		placeholders.put("DNFO3065E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3054E", "DNFO3066E");
		templates.put("DNFO3066E", "Path ''{0}'', attribute ''{1}'': invalid number ''{2}''.");
		placeholders.put("DNFO3066E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3055E", "DNFO3067E");
		templates.put("DNFO3067E", "Path ''{0}'', attribute ''{1}'': invalid boolean value ''{2}''.");
		placeholders.put("DNFO3067E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3056E", "DNFO3068E");
		templates.put("DNFO3068E", "Path ''{0}'', attribute ''{1}'': invalid binary string length ''{2}''.");
		placeholders.put("DNFO3068E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3057E", "DNFO3069E");
		templates.put("DNFO3069E", "Path ''{0}'', attribute ''{1}'': value ''{2}'' is invalid; allowed values=''{3}''.");
		placeholders.put("DNFO3069E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3058E", "DNFO3058E");
		templates.put("DNFO3058E", "Illegal broker value class ({0}).");
		placeholders.put("DNFO3058E", new String[]{"Parameter1"});
		events.put("DNFO3059E", "DNFO3059E");
		templates.put("DNFO3059E", "Illegal length for a binhex string.");
		events.put("DNFO3060E", "DNFO3060E");
		templates.put("DNFO3060E", "Illegal hex character ''{0}''.");
		placeholders.put("DNFO3060E", new String[]{"Parameter1"});
		events.put("DNFO3061E", "DNFO3061E");
		templates.put("DNFO3061E", "Illegal date or time ''{0}''.");
		placeholders.put("DNFO3061E", new String[]{"Parameter1"});
		// Only the IDs in this range that also exist as responses are remapped: DNFO3070E,
		// DNFO3072E and DNFO3076E, to DNFO3078E, DNFO3079E and DNFO3080E. DNFO3071E, DNFO3073E to
		// DNFO3075E, and DNFO3077E map to themselves.
		events.put("DNFO3070E", "DNFO3078E");
		templates.put("DNFO3078E", "No parser for part ''{0}'' registered.");
		placeholders.put("DNFO3078E", new String[]{"Parameter1"});
		events.put("DNFO3071E", "DNFO3071E");
		templates.put("DNFO3071E", "Field ''{0}'' of ''{1}'' is read only.");
		placeholders.put("DNFO3071E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3072E", "DNFO3079E");
		templates.put("DNFO3079E", "Incoming message does not contain section ''{0}''.");
		placeholders.put("DNFO3079E", new String[]{"Parameter1"});
		events.put("DNFO3073E", "DNFO3073E");
		templates.put("DNFO3073E", "Failed to encode the message part ''{0}'' with codepage ''{1}''.");
		placeholders.put("DNFO3073E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3074E", "DNFO3074E");
		templates.put("DNFO3074E", "Failed to parse the message part ''{0}'' in a DOM tree.");
		placeholders.put("DNFO3074E", new String[]{"Parameter1"});
		events.put("DNFO3075E", "DNFO3075E");
		templates.put("DNFO3075E", "Message size for part ''{0}'' smaller than defined envelope size ''{1}''.");
		placeholders.put("DNFO3075E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3076E", "DNFO3080E");
		templates.put("DNFO3080E", "Element {0} must only be specified once.");
		placeholders.put("DNFO3080E", new String[]{"Parameter1"});
		events.put("DNFO3077E", "DNFO3077E");
		templates.put("DNFO3077E", "Incoming request with message ID ''{0}'' contains invalid XML and caused an unrecoverable error; reason=''{1}''.");
		placeholders.put("DNFO3077E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3105E", "DNFO3105E");
		templates.put("DNFO3105E", "If value ''{1}'' is specified for option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'', option ''{5}'' of that option type must also be specified; OU=''{2}''.");
		placeholders.put("DNFO3105E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3107E", "DNFO3107E");
		templates.put("DNFO3107E", "Option ''{0}'' of option set or folder of type ''{2}'' with name or location ''{3}'' contains null value or empty string; OU=''{1}''.");
		placeholders.put("DNFO3107E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3109E", "DNFO3109E");
		templates.put("DNFO3109E", "Value of option ''{0}'' has incorrect length;\n option set type or folder name=''{2}'';\n option set name or folder location=''{3}'';\n length=''{6}'';\n minimum=''{4}'';\n maximum=''{5}'';\n OU=''{1}''.");
		placeholders.put("DNFO3109E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3111E", "DNFO3111E");
		templates.put("DNFO3111E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' does not have a valid XML duration format; OU=''{2}''.");
		placeholders.put("DNFO3111E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3113E", "DNFO3113E");
		templates.put("DNFO3113E", "Option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' has the value ''{1}''; consequently, value of attribute ''{2}'' may not be null; OU=''{3}''.");
		placeholders.put("DNFO3113E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3115E", "DNFO3115E");
		templates.put("DNFO3115E", "Option set ''{0}'' is empty or does not exist.");
		placeholders.put("DNFO3115E", new String[]{"Parameter1"});
		events.put("DNFO3117E", "DNFO3117E");
		templates.put("DNFO3117E", "Because the value of option ''{0}'' in option set or folder of type ''{5}'' with name or location ''{6}'' is not null, attribute ''{1}'' must have the value ''{3}''; however, it has the value ''{2}''; OU=''{4}''.");
		placeholders.put("DNFO3117E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3119E", "DNFO3119E");
		templates.put("DNFO3119E", "Value ''{1}'' of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' is outside allowed limits; minimum=''{5}'', maximum=''{6}''; OU=''{2}''.");
		placeholders.put("DNFO3119E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3121E", "DNFO3121E");
		templates.put("DNFO3121E", "If option ''{0}'', which was specified in option set or folder of type ''{2}'' with name or location ''{3}'', is specified, option ''{4}'' must also be specified; OU=''{1}''.");
		placeholders.put("DNFO3121E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3123E", "DNFO3123E");
		templates.put("DNFO3123E", "SAG communications option set ''{0}'' for SAG with SNL ID ''{0}'' not enabled.");
		placeholders.put("DNFO3123E", new String[]{"Parameter1"});
		events.put("DNFO3125E", "DNFO3125E");
		templates.put("DNFO3125E", "Option set ''{1}'' with name ''{2}'' not found for OU ''{0}''.");
		placeholders.put("DNFO3125E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3127E", "DNFO3127E");
		templates.put("DNFO3127E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' was specified, a value for attribute ''{1}'' cannot be specified; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3127E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3129E", "DNFO3129E");
		templates.put("DNFO3129E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is invalid; allowed minimum=''{5}'', allowed maximum=''{6}'', OU=''{2}''.");
		placeholders.put("DNFO3129E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3131E", "DNFO3131E");
		templates.put("DNFO3131E", "Option ''{0}'' in ''{2}'' option set ''{3}'' and attribute ''{1}'' in ''{2}'' option set ''{4}'' are mutually exclusive; OU=''{5}''.");
		placeholders.put("DNFO3131E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3133E", "DNFO3133E");
		templates.put("DNFO3133E", "Option ''{0}'' and option ''{1}'' of option set or folder of type ''{3}'' with name or location ''{4}'' are both not defined; OU=''{2}''.");
		placeholders.put("DNFO3133E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3135E", "DNFO3135E");
		templates.put("DNFO3135E", "Value of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' must be positive; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3135E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3137E", "DNFO3137E");
		templates.put("DNFO3137E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a valid code page; OU=''{2}''.");
		placeholders.put("DNFO3137E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3139E", "DNFO3139E");
		templates.put("DNFO3139E", "Boolean value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is invalid; OU=''{2}''.");
		placeholders.put("DNFO3139E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3141E", "DNFO3141E");
		templates.put("DNFO3141E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' is invalid; valid values=''{2}'', OU=''{3}''.");
		placeholders.put("DNFO3141E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3145E", "DNFO3145E");
		templates.put("DNFO3145E", "Value ''{1}'' of option ''{0}'' of option set or folder or type ''{3}'' with name or location ''{4}'' is not a valid XML duration value; OU=''{2}''.");
		placeholders.put("DNFO3145E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3148E", "DNFO3148E");
		templates.put("DNFO3148E", "No value specified for mandatory option ''{0}'' of option set or folder or type ''{2}'' used to process the request; OU=''{1}''.");
		placeholders.put("DNFO3148E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3154E", "DNFO3154E");
		templates.put("DNFO3154E", "OU ''{0}'' not found, so OU ''{1}'' used instead.");
		placeholders.put("DNFO3154E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3155E", "DNFO3179E");
		templates.put("DNFO3179E", "DigestRef and DigestValue are incompatible:\n {0}=''{1}''\n {2}=''{3}''\n option set name or folder location of DigestRef=''{4}''\n option set name or folder location of DigestValue=''{5}''\n OU=''{6}''");
		placeholders.put("DNFO3179E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3161E", "DNFO3161E");
		templates.put("DNFO3161E", "Value of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' must not exceed ''{5}''; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3161E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3163E", "DNFO3163E");
		templates.put("DNFO3163E", "Value of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' does not have the expected numeric format; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3163E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3165E", "DNFO3165E");
		templates.put("DNFO3165E", "Parameter ''{0}'' missing from incoming SNL primitive ''{1}''; reference=''{2}''");
		placeholders.put("DNFO3165E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		// From here on, event IDs whose response side keeps the bare ID point to separate keys:
		// DNFO3168E, DNFO3174E, DNFO3182E, DNFO3184E and DNFO3191E go to DNFO3169E, DNFO3186E,
		// DNFO3185E, DNFO3187E and DNFO3192E.
		events.put("DNFO3168E", "DNFO3169E");
		templates.put("DNFO3169E", "Wrong SWIFTNetVersion ''{0}'' of SagCommOptionSet ''{1}''; minimum SWIFTNetVersion =''{2}''; OU=''{3}''.");
		placeholders.put("DNFO3169E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3170I", "DNFO3170I");
		templates.put("DNFO3170I", "Default option set of type ''{1}'' found for OU ''{0}''; however, the use of default option sets does not apply to option sets of this type.");
		placeholders.put("DNFO3170I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3174E", "DNFO3186E");
		templates.put("DNFO3186E", "Value of element ''{0}'' has incorrect length ''{1}''; minimum=''{2}''; maximum=''{3}''.");
		placeholders.put("DNFO3186E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3175E", "DNFO3175E");
		templates.put("DNFO3175E", "Option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' has the value ''{1}''; consequently, value of attribute ''{2}'' of type ''{6}'' with name or location ''{7}'' may not be null; OU=''{3}''.");
		placeholders.put("DNFO3175E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO3176E", "DNFO3176E");
		templates.put("DNFO3176E", "Option ''{0}'' of the folder with name or location ''{2}'' contains a null value or empty string; OU=''{1}'', correlId=''{3}''.");
		placeholders.put("DNFO3176E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3177E", "DNFO3177E");
		templates.put("DNFO3177E", "Value ''{1}'' of option ''{0}'' of folder with name or location ''{4}'' is invalid; valid values=''{2}'', OU=''{3}'', correlID=''{5}''.");
		placeholders.put("DNFO3177E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3178E", "DNFO3178E");
		templates.put("DNFO3178E", "A value is not allowed for a folder at location ''{0}'' in messages of type ''{1}''. MQMD.CorrelId = ''{2}''.");
		placeholders.put("DNFO3178E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		// Event DNFO3180E keeps its own key. The response with the same lookup ID points to
		// DNFO3181E.
		events.put("DNFO3180E", "DNFO3180E");
		templates.put("DNFO3180E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' contains an SNL-processable value, a value for attribute ''{1}'' cannot be specified; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3180E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3182E", "DNFO3185E");
		templates.put("DNFO3185E", "CCSID ''{0}'' not supported.");
		placeholders.put("DNFO3185E", new String[]{"Parameter1"});
		events.put("DNFO3184E", "DNFO3187E");
		templates.put("DNFO3187E", "MQRFH2.Format field must indicate a String. It contained ''{0}''.");
		placeholders.put("DNFO3187E", new String[]{"Parameter1"});
		events.put("DNFO3189E", "DNFO3189E");
		templates.put("DNFO3189E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' contains an SNL-processable value, a value for attribute ''{1}'' can only contain the default value ''{6}''; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3189E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3191E", "DNFO3192E");
		templates.put("DNFO3192E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a date-time value, OU=''{2}''.");
		placeholders.put("DNFO3192E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3193E", "DNFO3193E");
		templates.put("DNFO3193E", "Option ''{0}'' is invalid for the default option set of type ''{2}''; OU=''{1}''.");
		placeholders.put("DNFO3193E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3195E", "DNFO3195E");
		templates.put("DNFO3195E", "No SAG MP option set in group ''{1}'' specifies both SNL ID ''{2}'' and MP ''{3}''; OU=''{0}''.");
		placeholders.put("DNFO3195E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3201E", "DNFO3201E");
		templates.put("DNFO3201E", "SNL responded to a request by issuing a status message, the envelope of which contained the following parameters:\n Severity   : ''{0}'',\n Code       : ''{1}'',\n Text       : ''{2}'',\n Action     : ''{3}'',\n Data       : ''{4}'',\n Message ID : ''{5}''");
		placeholders.put("DNFO3201E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3250E", "DNFO3250E");
		templates.put("DNFO3250E", "LFT handler detected an unexpected exception; see event with message ID ''{0}'' for more information.");
		placeholders.put("DNFO3250E", new String[]{"Parameter1"});
		events.put("DNFO3251E", "DNFO3251E");
		templates.put("DNFO3251E", "WebSphere MQ error for queue ''{0}'' on queue manager ''{1}''; MQ completion code=''{2}'', MQ reason code=''{3}''.");
		placeholders.put("DNFO3251E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3252E", "DNFO3252E");
		templates.put("DNFO3252E", "Chunk size exceeds MaxLftMessageSize; SAG is unable to read file data from queue ''{0}'' with queue manager ''{1}''; file transfer for scenario ''{2}'' aborted.");
		placeholders.put("DNFO3252E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3300E", "DNFO3300E");
		templates.put("DNFO3300E", "Invalid argument: no message.");
		events.put("DNFO3301E", "DNFO3301E");
		templates.put("DNFO3301E", "Invalid argument: invalid message; message part ''{0}'' missing.");
		placeholders.put("DNFO3301E", new String[]{"Parameter1"});
		events.put("DNFO3302E", "DNFO3302E");
		templates.put("DNFO3302E", "Invalid argument: invalid message; element ''{0}'' missing in message part ''{1}''.");
		placeholders.put("DNFO3302E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3303E", "DNFO3303E");
		templates.put("DNFO3303E", "Invalid argument: invalid message; invalid MQ message type ''{0}''.");
		placeholders.put("DNFO3303E", new String[]{"Parameter1"});
		events.put("DNFO3304E", "DNFO3304E");
		templates.put("DNFO3304E", "Invalid argument: no OU.");
		events.put("DNFO3305E", "DNFO3305E");
		templates.put("DNFO3305E", "Invalid argument: no command audit option set.");
		events.put("DNFO3306E", "DNFO3306E");
		templates.put("DNFO3306E", "Invalid argument: invalid command audit options; parameter ''{0}'' missing.");
		placeholders.put("DNFO3306E", new String[]{"Parameter1"});
		events.put("DNFO3310E", "DNFO3310E");
		templates.put("DNFO3310E", "Error during command audit handler processing: internal error.");
		events.put("DNFO3311E", "DNFO3311E");
		templates.put("DNFO3311E", "Error during command audit handler processing: system error.");
		events.put("DNFO3312E", "DNFO3312E");
		templates.put("DNFO3312E", "Error during command audit handler processing: database error; SQLCODE=''{0}'', SQLSTATE=''{1}'', SQL native error=''{2}'', SQL error text=''{3}''.");
		placeholders.put("DNFO3312E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3325E", "DNFO3325E");
		templates.put("DNFO3325E", "Invalid argument: no message.");
		events.put("DNFO3326E", "DNFO3326E");
		templates.put("DNFO3326E", "Invalid argument: no OU.");
		events.put("DNFO3327E", "DNFO3327E");
		templates.put("DNFO3327E", "Invalid argument: no message audit data.");
		events.put("DNFO3328E", "DNFO3328E");
		templates.put("DNFO3328E", "Invalid argument: invalid message audit data; parameter ''{0}'' missing.");
		placeholders.put("DNFO3328E", new String[]{"Parameter1"});
		events.put("DNFO3329E", "DNFO3329E");
		templates.put("DNFO3329E", "Invalid argument: no message audit option set.");
		events.put("DNFO3330E", "DNFO3330E");
		templates.put("DNFO3330E", "Invalid argument: invalid message audit options; parameter ''{0}'' missing.");
		placeholders.put("DNFO3330E", new String[]{"Parameter1"});
		events.put("DNFO3335E", "DNFO3335E");
		templates.put("DNFO3335E", "Error during message audit handler processing: internal error.");
		events.put("DNFO3336E", "DNFO3336E");
		templates.put("DNFO3336E", "Error during message audit handler processing: system error.");
		events.put("DNFO3337E", "DNFO3337E");
		templates.put("DNFO3337E", "Error during message audit handler processing: database error; SQLCODE=''{0}'', SQLSTATE=''{1}'', SQL native error=''{2}'', SQL error text=''{3}''.");
		placeholders.put("DNFO3337E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3350E", "DNFO3350E");
		templates.put("DNFO3350E", "Invalid argument: no message ID.");
		events.put("DNFO3351E", "DNFO3351E");
		templates.put("DNFO3351E", "Invalid argument: no message.");
		events.put("DNFO3352E", "DNFO3352E");
		templates.put("DNFO3352E", "Invalid argument: no OU.");
		events.put("DNFO3353E", "DNFO3353E");
		templates.put("DNFO3353E", "Invalid argument: no Message Warehouse data.");
		events.put("DNFO3354E", "DNFO3354E");
		templates.put("DNFO3354E", "Invalid argument: invalid Message Warehouse data; parameter ''{0}'' missing.");
		placeholders.put("DNFO3354E", new String[]{"Parameter1"});
		events.put("DNFO3355E", "DNFO3355E");
		templates.put("DNFO3355E", "Invalid argument: no Message Warehouse option set.");
		events.put("DNFO3356E", "DNFO3356E");
		templates.put("DNFO3356E", "Invalid argument: invalid Message Warehouse option set; parameter ''{0}'' missing.");
		placeholders.put("DNFO3356E", new String[]{"Parameter1"});
		events.put("DNFO3360E", "DNFO3360E");
		templates.put("DNFO3360E", "Error during Message Warehouse handler processing: internal error.");
		events.put("DNFO3361E", "DNFO3361E");
		templates.put("DNFO3361E", "Error during Message Warehouse handler processing: system error.");
		events.put("DNFO3362E", "DNFO3362E");
		templates.put("DNFO3362E", "Error during Message Warehouse handler processing: database error; SQLCODE=''{0}'', SQLSTATE=''{1}''.");
		placeholders.put("DNFO3362E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3400E", "DNFO3400E");
		templates.put("DNFO3400E", "Invalid argument: no message ID.");
		events.put("DNFO3401E", "DNFO3401E");
		templates.put("DNFO3401E", "Invalid argument: no user ID.");
		events.put("DNFO3402E", "DNFO3402E");
		templates.put("DNFO3402E", "Invalid argument: no OU.");
		events.put("DNFO3403E", "DNFO3403E");
		templates.put("DNFO3403E", "Invalid argument: no command.");
		events.put("DNFO3404E", "DNFO3404E");
		templates.put("DNFO3404E", "Invalid argument: no service.");
		events.put("DNFO3405E", "DNFO3405E");
		templates.put("DNFO3405E", "Invalid argument: no scenario.");
		events.put("DNFO3406E", "DNFO3406E");
		templates.put("DNFO3406E", "Invalid argument: invalid scenario; parameter ''{0}'' missing.");
		placeholders.put("DNFO3406E", new String[]{"Parameter1"});
		events.put("DNFO3407E", "DNFO3407E");
		templates.put("DNFO3407E", "Invalid argument: no access control option set.");
		events.put("DNFO3408E", "DNFO3408E");
		templates.put("DNFO3408E", "Invalid argument: invalid common properties option set; mandatory parameter ''{0}'' is missing.");
		placeholders.put("DNFO3408E", new String[]{"Parameter1"});
		events.put("DNFO3410E", "DNFO3410E");
		templates.put("DNFO3410E", "Error during access control handler processing: internal error.");
		events.put("DNFO3411E", "DNFO3411E");
		templates.put("DNFO3411E", "Error during access control handler processing: system error.");
		events.put("DNFO3412E", "DNFO3412E");
		templates.put("DNFO3412E", "Error during access control handler processing: failed to put message to queue ''{1}'' on queue manager ''{0}''; WebSphere MQ reason=''{2}''.");
		placeholders.put("DNFO3412E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3450E", "DNFO3450E");
		templates.put("DNFO3450E", "No valid transactional context found.");
		events.put("DNFO3460E", "DNFO3460E");
		templates.put("DNFO3460E", "Database resource unavaliable. SQLState: ''{0}'', SQLCode: {1}, Message: {2}");
		placeholders.put("DNFO3460E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3461E", "DNFO3461E");
		templates.put("DNFO3461E", "Database connect failed. SQLState: ''{0}'', SQLCode: {1}, Message: {2}");
		placeholders.put("DNFO3461E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3462E", "DNFO3462E");
		templates.put("DNFO3462E", "Database deadlock or timeout. SQLState: ''{0}'', SQLCode: {1}, Message: {2}");
		placeholders.put("DNFO3462E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3463E", "DNFO3463E");
		templates.put("DNFO3463E", "Database access failed. SQLState: ''{0}'', SQLCode: {1}, Message: {2}");
		placeholders.put("DNFO3463E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3464E", "DNFO3464E");
		templates.put("DNFO3464E", "EntityManager for class ''{0}'' not registered");
		placeholders.put("DNFO3464E", new String[]{"Parameter1"});
		events.put("DNFO3465E", "DNFO3465E");
		templates.put("DNFO3465E", "Error serializing/deserializing property ''{1}'' for entity ''{0}''.");
		placeholders.put("DNFO3465E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3466E", "DNFO3466E");
		templates.put("DNFO3466E", "Only one entity of type ''{0}'' was expected to satisfy the criteria ''{1}'', but several were returned from the database.");
		placeholders.put("DNFO3466E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3467E", "DNFO3467E");
		templates.put("DNFO3467E", "Expected type is ''{0}'', found type is ''{1}''.");
		placeholders.put("DNFO3467E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3500E", "DNFO3500E");
		templates.put("DNFO3500E", "Invalid argument: no OU.");
		events.put("DNFO3501E", "DNFO3501E");
		templates.put("DNFO3501E", "Invalid argument: no event data.");
		events.put("DNFO3502E", "DNFO3502E");
		templates.put("DNFO3502E", "Invalid argument: invalid event data; parameter ''{0}'' missing.");
		placeholders.put("DNFO3502E", new String[]{"Parameter1"});
		events.put("DNFO3503E", "DNFO3503E");
		templates.put("DNFO3503E", "Invalid argument: no common properties option set.");
		events.put("DNFO3504E", "DNFO3504E");
		templates.put("DNFO3504E", "Invalid argument: invalid common properties option set; parameter ''{0}'' missing.");
		placeholders.put("DNFO3504E", new String[]{"Parameter1"});
		events.put("DNFO3510E", "DNFO3510E");
		templates.put("DNFO3510E", "Error during event handler processing: system error.");
		events.put("DNFO3550E", "DNFO3550E");
		templates.put("DNFO3550E", "Invalid argument: no criterion.");
		events.put("DNFO3551E", "DNFO3551E");
		templates.put("DNFO3551E", "Invalid argument: invalid criterion; parameter ''{0}'' missing.");
		placeholders.put("DNFO3551E", new String[]{"Parameter1"});
		events.put("DNFO3552E", "DNFO3552E");
		templates.put("DNFO3552E", "Invalid argument: inconsistent criteria.");
		events.put("DNFO3560E", "DNFO3560E");
		templates.put("DNFO3560E", "Error during configuration handler processing: internal error.");
		events.put("DNFO3561E", "DNFO3561E");
		templates.put("DNFO3561E", "Error during configuration handler processing: system error.");
		events.put("DNFO3562E", "DNFO3562E");
		templates.put("DNFO3562E", "Error during configuration handler processing: invalid COS ''{0}''.");
		placeholders.put("DNFO3562E", new String[]{"Parameter1"});
		events.put("DNFO3563E", "DNFO3563E");
		templates.put("DNFO3563E", "Error during configuration handler processing: invalid OU ''{0}''.");
		placeholders.put("DNFO3563E", new String[]{"Parameter1"});
		events.put("DNFO3564E", "DNFO3564E");
		templates.put("DNFO3564E", "Error during configuration handler processing: error in configuration data provider; see event ''{0}'' for more information.");
		placeholders.put("DNFO3564E", new String[]{"Parameter1"});
		events.put("DNFO3565E", "DNFO3565E");
		templates.put("DNFO3565E", "Error during configuration handler processing: error in WebSphere BI for FN selective configuration provider; see event ''{0}'' for more information.");
		placeholders.put("DNFO3565E", new String[]{"Parameter1"});
		events.put("DNFO3600E", "DNFO3600E");
		templates.put("DNFO3600E", "I/O exception while opening input stream for compressed file; compression type=''{0}''.");
		placeholders.put("DNFO3600E", new String[]{"Parameter1"});
		events.put("DNFO3601E", "DNFO3601E");
		templates.put("DNFO3601E", "I/O exception while adding a ZIP file entry ''{1}'' into ZIP file ''{0}''.");
		placeholders.put("DNFO3601E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3602E", "DNFO3602E");
		templates.put("DNFO3602E", "I/O exception while setting compression level ''{0}'' for the target GZIP file.");
		placeholders.put("DNFO3602E", new String[]{"Parameter1"});
		events.put("DNFO3603E", "DNFO3603E");
		templates.put("DNFO3603E", "Conversion error while converting from character set ''{0}'' to character set ''{1}''.");
		placeholders.put("DNFO3603E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3604E", "DNFO3604E");
		templates.put("DNFO3604E", "I/O exception while closing a compressed file; cause=''{0}''.");
		placeholders.put("DNFO3604E", new String[]{"Parameter1"});
		events.put("DNFO3605E", "DNFO3605E");
		templates.put("DNFO3605E", "File ''{0}'' could not be deleted.");
		placeholders.put("DNFO3605E", new String[]{"Parameter1"});
		events.put("DNFO3606E", "DNFO3606E");
		templates.put("DNFO3606E", "Attempt to create new data set ''{0}'' failed; a data set with that name already exists.");
		placeholders.put("DNFO3606E", new String[]{"Parameter1"});
		events.put("DNFO3607E", "DNFO3607E");
		templates.put("DNFO3607E", "Attempt to copy from file ''{0}'' to ''{1}'' ''{2}'' failed; source file size=''{3}'', target file size=''{4}''.");
		placeholders.put("DNFO3607E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3608E", "DNFO3608E");
		templates.put("DNFO3608E", "Conversion error while converting from character set ''{0}'' to character set ''{1}''. Error cause: ''{2}''.");
		placeholders.put("DNFO3608E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3610E", "DNFO3610E");
		templates.put("DNFO3610E", "Error reading the properties file ''{0}''.");
		placeholders.put("DNFO3610E", new String[]{"Parameter1"});
		events.put("DNFO3650E", "DNFO3650E");
		templates.put("DNFO3650E", "Security exception while renaming file ''{0}'' to ''{1}''; see the accompanying security exception for more information.");
		placeholders.put("DNFO3650E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3652E", "DNFO3652E");
		templates.put("DNFO3652E", "A problem occurred with a file named ''{0}'' while attempting the action ''{1}''; reason=''{2}''.");
		placeholders.put("DNFO3652E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3654E", "DNFO3654E");
		templates.put("DNFO3654E", "Error reading from the input stream; cause=''{0}''.");
		placeholders.put("DNFO3654E", new String[]{"Parameter1"});
		events.put("DNFO3656E", "DNFO3656E");
		templates.put("DNFO3656E", "Error writing to an output stream, cause: ''{0}''");
		placeholders.put("DNFO3656E", new String[]{"Parameter1"});
		events.put("DNFO3658E", "DNFO3658E");
		templates.put("DNFO3658E", "Security exception while deleting directory ''{0}''; see the accompanying security exception for more information.");
		placeholders.put("DNFO3658E", new String[]{"Parameter1"});
		events.put("DNFO3660E", "DNFO3660E");
		templates.put("DNFO3660E", "Failed to rename file {0} to {1}.");
		placeholders.put("DNFO3660E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3706E", "DNFO3706E");
		templates.put("DNFO3706E", "I/O error while processing data set record ''{0}''; message=''{1}''.");
		// Two names for the two indices, but the second is Parameter3. {1} therefore takes the
		// value at Parameter3's position, and the value named Parameter2 is never shown. With
		// names Parameter1 to Parameter3 and parameters [R1, x, disk full], the text is: I/O error
		// while processing data set record 'R1'; message='disk full'.
		placeholders.put("DNFO3706E", new String[]{"Parameter1", "Parameter3"});
		events.put("DNFO3708E", "DNFO3708E");
		templates.put("DNFO3708E", "Error during Java reflection handling; message=''{0}''.");
		placeholders.put("DNFO3708E", new String[]{"Parameter1"});
		events.put("DNFO3800E", "DNFO3800E");
		templates.put("DNFO3800E", "WebSphere MQ error for queue ''{1}'' with queue manager ''{0}''; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3800E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3801E", "DNFO3801E");
		templates.put("DNFO3801E", "Queue ''{1}'' with queue manager ''{0}'' not found; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3801E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3802E", "DNFO3802E");
		templates.put("DNFO3802E", "Cannot put messages into queue ''{1}'' with queue manager ''{0}'' because it is MQPUT disabled; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3802E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3850E", "DNFO3850E");
		templates.put("DNFO3850E", "Internal error reported by MSIF accounting handler: OU not specified.");
		events.put("DNFO3851E", "DNFO3851E");
		templates.put("DNFO3851E", "Internal error reported by MSIF accounting handler: invalid file size.");
		events.put("DNFO3852E", "DNFO3852E");
		templates.put("DNFO3852E", "MSIF accounting handler could not pass accounting information to DNI_AGATHER.");
		events.put("DNFO9084E", "DNFO9084E");
		templates.put("DNFO9084E", "Error in CIN processing; an attempt to create response for restart command failed; reason code ''{0}''.");
		placeholders.put("DNFO9084E", new String[]{"Parameter1"});
		events.put("DNFO9085E", "DNFO9085E");
		templates.put("DNFO9085E", "Error in CIN processing; attempt to create mcd folder failed; reason code=''{0}''.");
		placeholders.put("DNFO9085E", new String[]{"Parameter1"});
		events.put("DNFO9086E", "DNFO9086E");
		templates.put("DNFO9086E", "Error in CIN processing; CCSID of the local queue manager ''{1}'' could not be retrieved; WebSphere MQ reason code=''{0}''.");
		placeholders.put("DNFO9086E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9087E", "DNFO9087E");
		templates.put("DNFO9087E", "Error in CIN processing; backout count ''{0}'' of current message in input queue exceeded backout threshold ''{1}'' of input queue.");
		placeholders.put("DNFO9087E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9088E", "DNFO9088E");
		templates.put("DNFO9088E", "Error in CIN processing; attempt to process command message from control queue failed; reason code=''{0}''.");
		placeholders.put("DNFO9088E", new String[]{"Parameter1"});
		events.put("DNFO9089E", "DNFO9089E");
		templates.put("DNFO9089E", "Error in CIN processing; attempt to create internal object failed due to memory allocation failure.");
		events.put("DNFO9090E", "DNFO9090E");
		templates.put("DNFO9090E", "Error in CIN processing; attempt to retrieve node properties failed; reason code=''{0}''.");
		placeholders.put("DNFO9090E", new String[]{"Parameter1"});
		events.put("DNFO9091E", "DNFO9091E");
		templates.put("DNFO9091E", "Error in CIN processing; attempt to create MQMD folder failed; reason code=''{0}''.");
		placeholders.put("DNFO9091E", new String[]{"Parameter1"});
		events.put("DNFO9092E", "DNFO9092E");
		templates.put("DNFO9092E", "Error in CIN processing; attempt to create MQMD folder failed; reason code=''{0}''.");
		placeholders.put("DNFO9092E", new String[]{"Parameter1"});
		events.put("DNFO9093E", "DNFO9093E");
		templates.put("DNFO9093E", "Error in CIN processing txt:  Error in CIN processing; attempt to create MQRFH2 folders failed; reason code=''{0}''.");
		placeholders.put("DNFO9093E", new String[]{"Parameter1"});
		events.put("DNFO9094E", "DNFO9094E");
		templates.put("DNFO9094E", "Error in CIN processing; attempt to create BLOB message element failed; WMQI API reason code=''{0}''.");
		placeholders.put("DNFO9094E", new String[]{"Parameter1"});
		events.put("DNFO9095E", "DNFO9095E");
		templates.put("DNFO9095E", "Error in CIN processing; attempt to propagate message to terminal ''{1}'' failed; WMQI reason code=''{0}''.");
		placeholders.put("DNFO9095E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9096E", "DNFO9096E");
		templates.put("DNFO9096E", "Error in controlled CIN processing; attempt to get message from queue ''{1}'' specified by the node property ''{2}'' failed; WebSphere MQ reason code=''{0}''.");
		placeholders.put("DNFO9096E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO9097E", "DNFO9097E");
		templates.put("DNFO9097E", "Error in CIN processing; attempt to open queue ''{1}'' specified by node property ''{2}'' failed with MQSeries reason code=''{0}''.");
		placeholders.put("DNFO9097E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO9098E", "DNFO9098E");
		templates.put("DNFO9098E", "Error in CIN processing; attempt to connect to local QM ''{1}'' failed; WebSphere MQ reason code=''{0}''.");
		placeholders.put("DNFO9098E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9099E", "DNFO9099E");
		templates.put("DNFO9099E", "Error in CIN processing; queue properties of input queue ''{1}'' could not be retrieved; WebSphere MQ reason code=''{0}''.");
		placeholders.put("DNFO9099E", new String[]{"Parameter1", "Parameter2"});
		// Response DNFO9500E keeps the bare ID, so the event template goes under DNFO9501E.
		events.put("DNFO9500E", "DNFO9501E");
		templates.put("DNFO9501E", "Internal error; reason=''{0}''.");
		placeholders.put("DNFO9501E", new String[]{"Parameter1"});
		events.put("DNFO9502E", "DNFO9502E");
		templates.put("DNFO9502E", "Parameter ''{0}'' must not be empty.");
		placeholders.put("DNFO9502E", new String[]{"Parameter1"});
		events.put("DNFO9503E", "DNFO9503E");
		templates.put("DNFO9503E", "Value of parameter ''{0}'' must not be null.");
		placeholders.put("DNFO9503E", new String[]{"Parameter1"});
		events.put("DNFO9504E", "DNFO9504E");
		templates.put("DNFO9504E", "Value of parameter ''{0}'' is not in the valid range of ''{1}'' to ''{2}''.");
		placeholders.put("DNFO9504E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO9505E", "DNFO9505E");
		templates.put("DNFO9505E", "Parameter ''{0}'' with value ''{1}'' does not match parameter ''{2}'' with value ''{3}''.");
		placeholders.put("DNFO9505E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO9506E", "DNFO9506E");
		templates.put("DNFO9506E", "Parameter ''{0}'' with value ''{1}'' is invalid; valid values are: ''{2}''.");
		placeholders.put("DNFO9506E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO9507E", "DNFO9507E");
		templates.put("DNFO9507E", "Transaction rolled back.");
		events.put("DNFO9508E", "DNFO9508E");
		templates.put("DNFO9508E", "Exception on Websphere Message Broker ''{0}''; see event ''{1}'' for more information.");
		placeholders.put("DNFO9508E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9509E", "DNFO9509E");
		templates.put("DNFO9509E", "RequestContext not initialized for the current thread..");
		events.put("DNFO9510E", "DNFO9510E");
		templates.put("DNFO9510E", "Value ''{1}'' of variable ''{0}'' was unexpected at this point of time; additional information: ''{2}''.");
		placeholders.put("DNFO9510E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO9511E", "DNFO9511E");
		templates.put("DNFO9511E", "Nested Websphere Message Broker message: ''{0}''.");
		placeholders.put("DNFO9511E", new String[]{"Parameter1"});
		events.put("DNFO9512E", "DNFO9512E");
		templates.put("DNFO9512E", "Failed to encode a string into codepage ''{0}'': ''{1}''.");
		placeholders.put("DNFO9512E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO9513E", "DNFO9513E");
		templates.put("DNFO9513E", "The length ''{2}'' of parameter ''{0}'' with value ''{1}'' must not exceed the default length ''{3}''.");
		placeholders.put("DNFO9513E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		// Response entries start here. Several lookup IDs already used as events reappear below,
		// for example DNFO0302E, DNFO1001E and DNFO3050E. In each such pair exactly one side keeps
		// the ID as its template key, so the two templates never overwrite each other.
		responses.put("DNFO0001I", "DNFO0001I");
		templates.put("DNFO0001I", "Reference is ''{0}''.");
		// A single name ".". {0} is filled only if the caller's name list contains the string "."
		// itself; otherwise it prints as empty.
		placeholders.put("DNFO0001I", new String[] {"."});
		responses.put("DNFO0002I", "DNFO0002I");
		templates.put("DNFO0002I", "Processing completed successfully.");
		responses.put("DNFO0003E", "DNFO0003E");
		templates.put("DNFO0003E", "Processing completed with warnings.");
		responses.put("DNFO0004E", "DNFO0004E");
		templates.put("DNFO0004E", "Processing failed.");
		responses.put("DNFO0005I", "DNFO0005I");
		templates.put("DNFO0005I", "Delivery notification received from counterparty for scenario ''{0}%'';\n Acknowledgement information:\n Transfer timestamp         : ''{1}''\n Acknowledgement description: ''{2}''\n Acknowledgement info       : ''{3}''");
		// Descriptive names instead of ParameterN. This template is filled only from a name list
		// that contains Reference, TransferTimeStamp, AckDescription and AckInfo.
		placeholders.put("DNFO0005I", new String[]{"Reference", "TransferTimeStamp", "AckDescription", "AckInfo"});
		responses.put("DNFO0085E", "DNFO0085E");
		templates.put("DNFO0085E", "Parameter ''{0}'' and parameter ''{1}'' are mutually exclusive.");
		placeholders.put("DNFO0085E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0086E", "DNFO0086E");
		templates.put("DNFO0086E", "If parameter ''{0}'' is specified, parameter ''{1}'' must also be specified.");
		placeholders.put("DNFO0086E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0087E", "DNFO0087E");
		templates.put("DNFO0087E", "Value for parameter ''{0}'' is missing.");
		placeholders.put("DNFO0087E", new String[]{"Parameter1"});
		responses.put("DNFO0088E", "DNFO0088E");
		templates.put("DNFO0088E", "Value ''{1}'' is invalid for parameter ''{0}''; valid values are: ''{2}''.");
		placeholders.put("DNFO0088E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO0089E", "DNFO0089E");
		templates.put("DNFO0089E", "Value ''{1}'' of parameter ''{0}'' has incorrect length ''{2}''; minimum=''{3}'', maximum=''{4}''.");
		placeholders.put("DNFO0089E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO0090E", "DNFO0090E");
		templates.put("DNFO0090E", "Command Service encountered an internal error.");
		responses.put("DNFO0091E", "DNFO0091E");
		templates.put("DNFO0091E", "You are not authorized to issue the command you just issued.");
		responses.put("DNFO0092E", "DNFO0092E");
		templates.put("DNFO0092E", "Cannot determine whether you are authorized to issue the command you just issued.");
		responses.put("DNFO0093E", "DNFO0093E");
		templates.put("DNFO0093E", "The service to which the command was issued does not recognize the command.");
		responses.put("DNFO0094E", "DNFO0094E");
		templates.put("DNFO0094E", "Command cannot be processed.");
		responses.put("DNFO0095E", "DNFO0095E");
		templates.put("DNFO0095E", "Attempt to process command failed because the command can be issued only for DNFSYSOU.");
		responses.put("DNFO0096E", "DNFO0096E");
		templates.put("DNFO0096E", "Command cannot be processed for the specified OU and parameter.");
		responses.put("DNFO0098E", "DNFO0098E");
		templates.put("DNFO0098E", "The value of ''{0}'' is invalid for the ''{1}'' parameter; allowed minimum = ''{2}''.");
		placeholders.put("DNFO0098E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO0200I", "DNFO0200I");
		// The pattern is just {0}, so the value passes through MessageFormat unchanged. With no
		// match for the name "." the whole message is an empty string.
		templates.put("DNFO0200I", "{0}");
		placeholders.put("DNFO0200I", new String[] {"."});
		responses.put("DNFO0201I", "DNFO0201I");
		// Thirty fields separated by single spaces, filled from Parameter1 to Parameter30.
		// Unmatched names become empty strings, but the spaces between them remain. With only
		// Parameter1 to Parameter3 in the name list and values a, b, c, the result is a b c
		// followed by 27 spaces.
		templates.put("DNFO0201I", "{0} {1} {2} {3} {4} {5} {6} {7} {8} {9} {10} {11} {12} {13} {14} {15} {16} {17} {18} {19} {20} {21} {22} {23} {24} {25} {26} {27} {28} {29}");
		placeholders.put("DNFO0201I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10", "Parameter11", "Parameter12", "Parameter13", "Parameter14", "Parameter15", "Parameter16", "Parameter17", "Parameter18", "Parameter19", "Parameter20", "Parameter21", "Parameter22", "Parameter23", "Parameter24", "Parameter25", "Parameter26", "Parameter27", "Parameter28", "Parameter29", "Parameter30"});
		responses.put("DNFO0202I", "DNFO0202I");
		templates.put("DNFO0202I", "MSIF reference    : ''{0}''");
		placeholders.put("DNFO0202I", new String[] {"."});
		responses.put("DNFO0203I", "DNFO0203I");
		templates.put("DNFO0203I", "MSIF ref tail     : ''{0}''");
		placeholders.put("DNFO0203I", new String[] {"."});
		responses.put("DNFO0204I", "DNFO0204I");
		templates.put("DNFO0204I", "Transfer reference: ''{0}''");
		placeholders.put("DNFO0204I", new String[] {"."});
		responses.put("DNFO0205I", "DNFO0205I");
		templates.put("DNFO0205I", "Scenario          : ''{0}''");
		placeholders.put("DNFO0205I", new String[] {"."});
		responses.put("DNFO0206I", "DNFO0206I");
		templates.put("DNFO0206I", "Transfer state    : ''{0}''");
		placeholders.put("DNFO0206I", new String[] {"."});
		responses.put("DNFO0207I", "DNFO0207I");
		templates.put("DNFO0207I", "Transfer condition: ''{0}''");
		placeholders.put("DNFO0207I", new String[] {"."});
		responses.put("DNFO0208I", "DNFO0208I");
		templates.put("DNFO0208I", "Local DN          : ''{0}''");
		placeholders.put("DNFO0208I", new String[] {"."});
		responses.put("DNFO0209I", "DNFO0209I");
		templates.put("DNFO0209I", "Remote DN         : ''{0}''");
		placeholders.put("DNFO0209I", new String[] {"."});
		responses.put("DNFO0210I", "DNFO0210I");
		templates.put("DNFO0210I", "Service           : ''{0}''");
		placeholders.put("DNFO0210I", new String[] {"."});
		responses.put("DNFO0211I", "DNFO0211I");
		templates.put("DNFO0211I", "Request type      : ''{0}''");
		placeholders.put("DNFO0211I", new String[] {"."});
		responses.put("DNFO0212I", "DNFO0212I");
		templates.put("DNFO0212I", "Start time        : ''{0}''");
		placeholders.put("DNFO0212I", new String[] {".", "."});
		responses.put("DNFO0213I", "DNFO0213I");
		templates.put("DNFO0213I", "Last update time  : ''{0}''");
		placeholders.put("DNFO0213I", new String[] {".", "."});
		responses.put("DNFO0214I", "DNFO0214I");
		templates.put("DNFO0214I", "Logical file name : ''{0}''");
		placeholders.put("DNFO0214I", new String[] {"."});
		responses.put("DNFO0215I", "DNFO0215I");
		templates.put("DNFO0215I", "App. file size    : ''{0}''");
		placeholders.put("DNFO0215I", new String[] {"."});
		responses.put("DNFO0216I", "DNFO0216I");
		templates.put("DNFO0216I", "Expire time       : ''{0}''");
		placeholders.put("DNFO0216I", new String[] {".", "."});
		responses.put("DNFO0217I", "DNFO0217I");
		templates.put("DNFO0217I", "Expire state      : ''{0}''");
		placeholders.put("DNFO0217I", new String[] {"."});
		responses.put("DNFO0218I", "DNFO0218I");
		templates.put("DNFO0218I", "Cancel state      : ''{0}''");
		placeholders.put("DNFO0218I", new String[] {"."});
		responses.put("DNFO0219I", "DNFO0219I");
		templates.put("DNFO0219I", "Object type       : ''{0}''");
		placeholders.put("DNFO0219I", new String[] {"."});
		responses.put("DNFO0220I", "DNFO0220I");
		templates.put("DNFO0220I", "Delivery mode     : ''{0}''");
		placeholders.put("DNFO0220I", new String[] {"."});
		responses.put("DNFO0221I", "DNFO0221I");
		templates.put("DNFO0221I", "Notif. state      : ''{0}''");
		placeholders.put("DNFO0221I", new String[] {"."});
		responses.put("DNFO0222I", "DNFO0222I");
		templates.put("DNFO0222I", "Notif. condition  : ''{0}''");
		placeholders.put("DNFO0222I", new String[] {"."});
		responses.put("DNFO0223I", "DNFO0223I");
		templates.put("DNFO0223I", "Failed attempts   : ''{0}''");
		placeholders.put("DNFO0223I", new String[] {"."});
		responses.put("DNFO0224I", "DNFO0224I");
		templates.put("DNFO0224I", "Remaining attempts: ''{0}''");
		placeholders.put("DNFO0224I", new String[] {"."});
		responses.put("DNFO0299I", "DNFO0299I");
		// A fixed separator with no placeholder entry. Formatting it with any non-null parameter
		// array returns the dashes unchanged. The ID is also in the internal set.
		templates.put("DNFO0299I", "---------------------------------------------");
		responses.put("DNFO0300I", "DNFO0300I");
		templates.put("DNFO0300I", "Cleanup processing completed successfully.");
		responses.put("DNFO0301I", "DNFO0301I");
		templates.put("DNFO0301I", "No entries to delete during cleanup processing.");
		// Response side of DNFO0302E, keyed by the ID itself. The event side uses DNFO0352E, and
		// both carry the same sentence.
		responses.put("DNFO0302E", "DNFO0302E");
		templates.put("DNFO0302E", "Attempt to delete entries for finished scenarios failed.");
		responses.put("DNFO0303I", "DNFO0303I");
		// Unlike the event text under DNFO0353I, {0} and {1} are not wrapped in apostrophes here,
		// so the counts print bare, for example for the 5 oldest of 20 eligible scenarios.
		templates.put("DNFO0303I", "Initiated cleanup processing for the {0} oldest of {1} eligible scenarios.");
		// Processed fills {0} and Total fills {1}. A caller supplying only ParameterN names gets
		// an empty string for both.
		placeholders.put("DNFO0303I", new String[]{"Processed", "Total"});
		responses.put("DNFO0304I", "DNFO0304I");
		templates.put("DNFO0304I", "Initiated cleanup processing for the specified scenario was successful.");
		responses.put("DNFO0306E", "DNFO0306E");
		templates.put("DNFO0306E", "Condition of scenario ''{0}'' is not ''finished''; cleanup command not executed.");
		placeholders.put("DNFO0306E", new String[]{"Parameter1"});
		responses.put("DNFO0307E", "DNFO0307E");
		templates.put("DNFO0307E", "Scenario ''{0}'' not found for OU ''{1}''; cleanup command not executed.");
		placeholders.put("DNFO0307E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0308E", "DNFO0308E");
		templates.put("DNFO0308E", "Cleanup failed; no corresponding entry.");
		responses.put("DNFO0309E", "DNFO0309E");
		templates.put("DNFO0309E", "Cleanup failed; state or condition of scenario precludes deletion of database entry.");
		responses.put("DNFO0310I", "DNFO0310I");
		templates.put("DNFO0310I", "Cancellation of scenario initiated.");
		responses.put("DNFO0311E", "DNFO0311E");
		templates.put("DNFO0311E", "No scenario with specified MSIF reference.");
		responses.put("DNFO0312I", "DNFO0312I");
		templates.put("DNFO0312I", "Scenario already canceled.");
		responses.put("DNFO0313E", "DNFO0313E");
		templates.put("DNFO0313E", "Attempt to cancel scenario failed.");
		responses.put("DNFO0314I", "DNFO0314I");
		templates.put("DNFO0314I", "Scenario could not be canceled because it is already finished.");
		responses.put("DNFO0316I", "DNFO0316I");
		templates.put("DNFO0316I", "Attempt to execute command failed because no MSIF reference was specified.");
		responses.put("DNFO0317E", "DNFO0317E");
		templates.put("DNFO0317E", "Attempt to force the cancellation of a scenario rejected because the scenario has not yet been canceled.");
		responses.put("DNFO0318E", "DNFO0318E");
		templates.put("DNFO0318E", "Attempt to force the cancellation of a scenario was rejected because previous cancel command is still being processed.");
		responses.put("DNFO0320I", "DNFO0320I");
		templates.put("DNFO0320I", "Recovery of scenario initiated.");
		responses.put("DNFO0322I", "DNFO0322I");
		templates.put("DNFO0322I", "None of the specified scenarios can be recovered.");
		responses.put("DNFO0323E", "DNFO0323E");
		templates.put("DNFO0323E", "Attempt to recover scenario failed.");
		responses.put("DNFO0330I", "DNFO0330I");
		templates.put("DNFO0330I", "The list command completed successfully.");
		responses.put("DNFO0332I", "DNFO0332I");
		templates.put("DNFO0332I", "No matching scenarios found.");
		responses.put("DNFO0333E", "DNFO0333E");
		templates.put("DNFO0333E", "Attempt to list scenarios failed.");
		responses.put("DNFO0334I", "DNFO0334I");
		templates.put("DNFO0334I", "Information displayed for ''{0}'' scenarios that meet filter criteria.");
		// Named listCount, so a name list built from ParameterN names leaves the count empty.
		placeholders.put("DNFO0334I", new String[]{"listCount"});
		responses.put("DNFO0335E", "DNFO0335E");
		templates.put("DNFO0335E", "Attempt to list scenarios failed because one or more list options are invalid.");
		responses.put("DNFO0336E", "DNFO0336E");
		templates.put("DNFO0336E", "Attempt to list scenarios failed because one or more query options are invalid.");
		responses.put("DNFO0337E", "DNFO0337E");
		templates.put("DNFO0337E", "Attempt to list scenarios failed because the specified list format is invalid.");
		responses.put("DNFO0400I", "DNFO0400I");
		templates.put("DNFO0400I", "MSIF Transfer Service started successfully for OU ''{0}''.");
		// Same sentence as event template DNFO0450I, but named OU instead of Parameter1.
		placeholders.put("DNFO0400I", new String[]{"OU"});
		responses.put("DNFO0401E", "DNFO0401E");
		templates.put("DNFO0401E", "MSIF Transfer Service cannot be started for OU ''{0}''.");
		placeholders.put("DNFO0401E", new String[]{"OU"});
		responses.put("DNFO0402I", "DNFO0402I");
		templates.put("DNFO0402I", "MSIF Transfer Service is already active for OU ''{0}''.");
		placeholders.put("DNFO0402I", new String[]{"OU"});
		responses.put("DNFO0405I", "DNFO0405I");
		templates.put("DNFO0405I", "MSIF Transfer Service was stopped successfully for OU ''{0}''.");
		placeholders.put("DNFO0405I", new String[]{"OU"});
		responses.put("DNFO0406E", "DNFO0406E");
		templates.put("DNFO0406E", "Attempt to stop MSIF Transfer Service for OU ''{0}'' failed.");
		placeholders.put("DNFO0406E", new String[]{"OU"});
		responses.put("DNFO0407I", "DNFO0407I");
		templates.put("DNFO0407I", "MSIF Transfer Service cannot be stopped for OU ''{0}'' because it is not active.");
		placeholders.put("DNFO0407I", new String[]{"OU"});
		responses.put("DNFO0408E", "DNFO0408E");
		templates.put("DNFO0408E", "MSIF Transfer Service cannot be stopped for OU ''{0}'' because SnF sessions are still active.");
		placeholders.put("DNFO0408E", new String[]{"OU"});
		responses.put("DNFO0410I", "DNFO0410I");
		templates.put("DNFO0410I", "Initiated restart of MSIF Transfer Service in message broker with queue manager ''{0}''.");
		placeholders.put("DNFO0410I", new String[]{"QueueManager"});
		responses.put("DNFO0411E", "DNFO0411E");
		templates.put("DNFO0411E", "Cannot restart MSIF Transfer Service using queue manager ''{0}''.");
		placeholders.put("DNFO0411E", new String[]{"QueueManager"});
		responses.put("DNFO0414I", "DNFO0414I");
		templates.put("DNFO0414I", "Subscription to receive SAG events initiated.");
		responses.put("DNFO0415I", "DNFO0415I");
		templates.put("DNFO0415I", "Subscriptions to receive events from the following SAGs have been initiated: ''{0}''.");
		placeholders.put("DNFO0415I", new String[]{"SNLIds"});
		responses.put("DNFO0416E", "DNFO0416E");
		templates.put("DNFO0416E", "Attempt to subscribe to receive events from SAG failed.");
		responses.put("DNFO0417E", "DNFO0417E");
		templates.put("DNFO0417E", "Attempt to subscribe to receive events from SAG failed because no SNL ID was specified.");
		responses.put("DNFO0418E", "DNFO0418E");
		templates.put("DNFO0418E", "Attempt to subscribe to receive events from SAG failed because no enabled SAG communication option set with specified SNL ID was found.");
		responses.put("DNFO0419E", "DNFO0419E");
		templates.put("DNFO0419E", "Attempt to subscribe to receive events from SAG failed because no enabled SAG communication option set was found.");
		responses.put("DNFO0420I", "DNFO0420I");
		templates.put("DNFO0420I", "MSIF Transfer Service is active for OU ''{0}''.");
		placeholders.put("DNFO0420I", new String[]{"OU"});
		responses.put("DNFO0421I", "DNFO0421I");
		templates.put("DNFO0421I", "MSIF Transfer Service not active for OU ''{0}''.");
		placeholders.put("DNFO0421I", new String[]{"OU"});
		responses.put("DNFO0422E", "DNFO0422E");
		templates.put("DNFO0422E", "Attempt to execute ''query'' command failed.");
		responses.put("DNFO0423I", "DNFO0423I");
		templates.put("DNFO0423I", "MSIF Transfer Service subscribes to receive events from the SAG with SNL ID''{0}''.");
		placeholders.put("DNFO0423I", new String[] {"."});
		responses.put("DNFO0424I", "DNFO0424I");
		templates.put("DNFO0424I", "MSIF Transfer Service does not subscribe to receive events from the SAG with SNL ID ''{0}''.");
		placeholders.put("DNFO0424I", new String[] {"."});
		responses.put("DNFO0425I", "DNFO0425I");
		templates.put("DNFO0425I", "MSIF Transfer Service does not subscribe to receive events from any SAGs.");
		responses.put("DNFO0426E", "DNFO0426E");
		templates.put("DNFO0426E", "Attempt to query an SAG failed because the specified SNL ID is unknown.");
		responses.put("DNFO0427I", "DNFO0427I");
		templates.put("DNFO0427I", "Acquiring of SnF queue initiated.");
		responses.put("DNFO0428E", "DNFO0428E");
		templates.put("DNFO0428E", "Attempt to acquire SnF queue failed.");
		responses.put("DNFO0429E", "DNFO0429E");
		templates.put("DNFO0429E", "Attempt to acquire SnF queue failed because no queue name specified.");
		responses.put("DNFO0430E", "DNFO0430E");
		templates.put("DNFO0430E", "SnF queue not configured.");
		responses.put("DNFO0431E", "DNFO0431E");
		templates.put("DNFO0431E", "Attempt to acquire SnF queue failed because MSIF Transfer Service is not active for OU ''{0}''.");
		placeholders.put("DNFO0431E", new String[]{"Parameter1"});
		responses.put("DNFO0433I", "DNFO0433I");
		templates.put("DNFO0433I", "Releasing of SnF queue initiated.");
		responses.put("DNFO0434I", "DNFO0434I");
		templates.put("DNFO0434I", "Forced release of SnF queue completed successfully.");
		responses.put("DNFO0435E", "DNFO0435E");
		templates.put("DNFO0435E", "Attempt to release SnF queue failed.");
		responses.put("DNFO0436E", "DNFO0436E");
		templates.put("DNFO0436E", "Attempt to release SnF queue failed because no queue name specified.");
		responses.put("DNFO0437E", "DNFO0437E");
		templates.put("DNFO0437E", "SnF queue not configured.");		
		responses.put("DNFO0438E", "DNFO0438E");
		templates.put("DNFO0438E", "No entry for SnF queue ''{0}''.");
		// Same sentence as DNFO0440I, but this one is named Parameter1 where DNFO0440I uses
		// SnFQueue. Which of the two receives a value depends on the names the caller supplies.
		placeholders.put("DNFO0438E",
				new String[] { "Parameter1" });
		responses.put("DNFO0439I", "DNFO0439I");
		// {10} is printed between {7} and {8}. Positions follow the name array below, where
		// LastUpdateTime is the eleventh entry, so {8} and {9} stay bound to OptionSetName and
		// SnlId. The pattern ends with a newline.
		templates.put("DNFO0439I",
				"Status of SnF queue ''{0}'':\n Queue state      : ''{1}''\n Session ID       : ''{2}''\n"
						+ " Next OSN         : ''{3}''\n Authoriser DN    : ''{4}''\n Recovery mode    : ''{5}''\n Order by         : ''{6}''\n"
						+ " Last activity    : ''{7}''\n Last update      : ''{10}''\n SAG MP option set: ''{8}''\n SNL ID           : ''{9}''\n");
		
		// Eleven names, for {0} to {10}. LastUpdateTime must stay at index 10 to match {10} in the
		// pattern. Inserting a name earlier in the array would shift every later index and move
		// values to the wrong labels.
		placeholders
				.put(
						"DNFO0439I",
						new String[] { "SnFQueue", "SessionStatus", "SessionId",
								"OutputSeq", "UserDN", "RecoveryMode",
								"OrderBy", "LastActivityTime", "OptionSetName",
								"SnlId", "LastUpdateTime" });
		responses.put("DNFO0440I", "DNFO0440I");
		templates.put("DNFO0440I", "No entry for SnF queue ''{0}''.");
		placeholders.put("DNFO0440I", new String[] { "SnFQueue" });
		responses.put("DNFO0441I", "DNFO0441I");
		templates.put("DNFO0441I", "Retrieval of status information for SnF queue initiated.");
		responses.put("DNFO0443E", "DNFO0443E");
		templates.put("DNFO0443E", "Attempt to retrieve status information for SnF queue failed.");
		responses.put("DNFO0444E", "DNFO0444E");
		templates.put("DNFO0444E", "Attempt to retrieve status information for SnF queue failed because no queue name specified.");
		responses.put("DNFO0445E", "DNFO0445E");
		templates.put("DNFO0445E", "Attempt to retrieve status information for SnF queue failed because queue not configured.");
		responses.put("DNFO0447E", "DNFO0447E");
		templates.put("DNFO0447E", "Attempt to process ''{2}'' command for SnF queue ''{0}'' failed because that queue is in state ''{1}''.");
		placeholders.put("DNFO0447E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO0448I", "DNFO0448I");
		templates.put("DNFO0448I", "Attempt to process ''{0}'' command failed because SnF queue is assigned to OU ''{1}''.");
		placeholders.put("DNFO0448I", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1001E", "DNFO1001E");
		templates.put("DNFO1001E", "Scenario expired at ''{0}'' while in state ''{1}''.");
		// Names Parameter3 and Parameter4, so {0} and {1} take the third and fourth ParameterN
		// values. The name list and parameters that fill event template DNFO1002E (type, scenario,
		// expiry time, state) give this response just the expiry time and the state.
		placeholders.put("DNFO1001E", new String[]{"Parameter3", "Parameter4"});
		responses.put("DNFO1003I", "DNFO1003I");
		templates.put("DNFO1003I", "{1} transfer in state ''{0}'' was canceled.");
		// {0} takes Parameter3 and {1} takes Parameter4. {1} is printed first and unquoted. Event
		// template DNFO1004I names only Parameter1 to Parameter3, with Parameter3 as its state,
		// which matches the state slot {0} here.
		placeholders.put("DNFO1003I", new String[]{"Parameter3", "Parameter4"});
		// Stored under DNFO1006E because DNFO1005E is already the key of the event template. The
		// text and the eight names match the event side.
		responses.put("DNFO1005E", "DNFO1006E");
		templates.put("DNFO1006E", "SAG reported an error with the following parameters:\n Severity    : ''{0}''\n Code        : ''{1}''\n Parameter   : ''{2}''\n Text        : ''{3}''\n Action      : ''{4}''\n Detail count: ''{5}'' (if not 0, refer to message ''{7}'')\n MSIF ref    : ''{6}''");
		placeholders.put("DNFO1006E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO1008E", "DNFO1008E");
		templates.put("DNFO1008E", "Access denied to one or more of the following resources for user ''{0}'': local DN=''{1}''; authoriser DN=''{4}''; signer DN=''{5}''; encrypter DN=''{6}''; resource of type ''{2}'' with name ''{3}''.");
		placeholders.put("DNFO1008E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO1009E", "DNFO1010E");
		templates.put("DNFO1010E", "Negative delivery notification received for ''{0}'' scenario ''{1}'' indicating accept status ''{2}''.");
		placeholders.put("DNFO1010E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO1011E", "DNFO1011E");
		templates.put("DNFO1011E", "Signature verification failed for object of type ''{0}''; reason=''{1}'', SNL error code=''{2}''.");
		placeholders.put("DNFO1011E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO1012E", "DNFO1012E");
		templates.put("DNFO1012E", "Wrong or missing value ''{0}'' of the option set ''{1}'' was submitted.");
		placeholders.put("DNFO1012E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1013E", "DNFO1013E");
		templates.put("DNFO1013E", "Received message is invalid and was not processed.");
		responses.put("DNFO1014E", "DNFO1014E");
		templates.put("DNFO1014E", "Service name specified in the message was ''{0}'', not DNF_O_FT.");
		placeholders.put("DNFO1014E", new String[]{"Parameter1"});
		responses.put("DNFO1026E", "DNFO1026E");
		templates.put("DNFO1026E", "Request contains invalid action type folder ''{0}''.");
		placeholders.put("DNFO1026E", new String[]{"Parameter1"});
		responses.put("DNFO1029E", "DNFO1029E");
		templates.put("DNFO1029E", "The message was unknown to the MSIF Transfer Service (DNF_O_FT).");
		responses.put("DNFO1031E", "DNFO1032E");
		templates.put("DNFO1032E", "Message sent to MSIF Transfer Service was placed in an invalid queue for that efa message type. Efa Msg Type         : ''{0}''\n Source Queue         : ''{1}''\n Source Type          : ''{2}''\n The MQMD contained the following values:\n Msg Type             : ''{3}''\n Msg ID               : ''{4}''\n Correl ID            : ''{5}''\n Reply To QueueManager: ''{6}''\n Reply To Queue       : ''{7}''\n Put Application Name : ''{8}''\n User                 : ''{9}''");
		placeholders.put("DNFO1032E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		responses.put("DNFO1033E", "DNFO1034E");
		templates.put("DNFO1034E", "SAG returned error information with the following parameters:\n Code    : ''{0}''\n Text    : ''{1}''\n Action  : ''{2}''\n MSIF ref: ''{3}''");
		placeholders.put("DNFO1034E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO1035E", "DNFO1035E");
		templates.put("DNFO1035E", "Request invalid for scenario ''{0}''; state={1}'', condition=''{2}''.");
		placeholders.put("DNFO1035E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO1043E", "DNFO1044E");
		templates.put("DNFO1044E", "An SAG sent a FileAct event with following parameters:\n Status  : ABORTED\n Severity: ''{0}''\n Code    : ''{1}''\n Text    : ''{2}''\n Action  : ''{3}''\n MSIF ref: ''{4}''");
		placeholders.put("DNFO1044E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		// Response DNFO1051E is stored under DNFO2003E, because the event side already owns
		// DNFO1051E. Nothing in the mapping depends on the numbers being adjacent.
		responses.put("DNFO1051E", "DNFO2003E");
		templates.put("DNFO2003E", "SAG did not respond within timeout period for scenario ''{0}''.");
		placeholders.put("DNFO2003E", new String[]{"Parameter1"});
		responses.put("DNFO1060E", "DNFO1061E");
		templates.put("DNFO1061E", "No \"Initiated\" event received within the timeout period for Receive scenario ''{0}''.");
		placeholders.put("DNFO1061E", new String[]{"Parameter1"});
		responses.put("DNFO1062E", "DNFO1063E");
		templates.put("DNFO1063E", "No \"Initiated\" event received within the timeout period for Send scenario ''{0}''.");
		placeholders.put("DNFO1063E", new String[]{"Parameter1"});
		responses.put("DNFO1066E", "DNFO1066E");
		templates.put("DNFO1066E", "The length of the ''{0}'' part of the message is invalid; actual length=''{1}'', minimum length=''{2}'', maximum length=''{3}''.");
		placeholders.put("DNFO1066E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO1072E", "DNFO1073E");
		templates.put("DNFO1073E", "Request rejected by ''{0}'' service; message ID ''{1}'' already used for ''{4}'' scenario in transfer condition ''{2}'' and transfer state ''{3}'' for OU ''{5}''.");
		placeholders.put("DNFO1073E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO1077E", "DNFO1088E");
		templates.put("DNFO1088E", "Refusal notification received for ''{0}'' scenario ''{1}''.");
		placeholders.put("DNFO1088E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1093E", "DNFO1093E");
		templates.put("DNFO1093E", "MSIF Transfer Service is unable to parse the contents of the message body.");
		responses.put("DNFO1095E", "DNFO1096E");
		templates.put("DNFO1096E", "SWIFTNet MVal reported an message validation error with the following parameters:\n Severity    : ''{0}''\n Code        : ''{1}''\n Parameter   : ''{2}''\n Text        : ''{3}''\n Action      : ''{4}''\n Detail count: ''{5}'' (if not 0, refer to message ''{7}'')\n MSIF ref    : ''{6}''");
		placeholders.put("DNFO1096E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO2002E", "DNFO2002E");
		templates.put("DNFO2002E", "Overdue warning received for scenario.");
		responses.put("DNFO1102E", "DNFO1107E");
		templates.put("DNFO1107E", "SAG sent a FileAct event with following parameters:\n Status  : ''{0}''\n Severity: ''{1}''\n Code    : ''{2}''\n Text    : ''{3}''\n Action  : ''{4}''\n MSIF ref: ''{5}''");
		placeholders.put("DNFO1107E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO1103E", "DNFO1108E");
		templates.put("DNFO1108E", "SAG responded with an incorrect or missing transfer answer with the value ''{0}'' .");
		placeholders.put("DNFO1108E", new String[]{"Parameter1"});
		responses.put("DNFO1104E", "DNFO1106E");
		templates.put("DNFO1106E", "Counterparty rejected a SendFile request:\n Rejection information: ''{0}''\n Rejection description: ''{1}''");
		placeholders.put("DNFO1106E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1105I", "DNFO1109I");
		templates.put("DNFO1109I", "Counterparty rejected a duplicate SendFile request.");
		responses.put("DNFO1117E", "DNFO1118E");
		templates.put("DNFO1118E", "File size exceeds allowable maximum; file size=''{0}''; maximum=''{1}''.");
		placeholders.put("DNFO1118E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1121E", "DNFO1123E");
		templates.put("DNFO1123E", "Enhanced FileAct File Transfer service not subscribed to SAG with SNL ID ''{0}'', send attempt failed for file ''{1}'' and transfer options:\n Local DN       : ''{2}''\n Remote DN      : ''{3}''\n Service        : ''{4}''\n Request type   : ''{5}''\n Message partner: ''{6}''");
		placeholders.put("DNFO1123E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO1124E", "DNFO1125E");
		templates.put("DNFO1125E", "No previous file transfer found for scenario ''{0}''.");
		placeholders.put("DNFO1125E", new String[]{"Parameter1"});
		responses.put("DNFO1126I", "DNFO1127I");
		templates.put("DNFO1127I", "SendFile scenario ''{0}'' encountered an error while in state ''{1}''; remaining automatic recovery attempts=''{3}''; see event ''{2}'' for more information about the error.");
		placeholders.put("DNFO1127I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO1210I", "DNFO1210I");
		templates.put("DNFO1210I", "Received FileAct request with possible duplicate indication for scenario ''{0}''.");
		placeholders.put("DNFO1210I", new String[]{"Parameter1"});
		responses.put("DNFO1251E", "DNFO1251E");
		templates.put("DNFO1251E", "Attempt to retrieve a file from an SnF queue failed:\n Severity: ''{0}''\n Code    : ''{1}''\n Text    : ''{2}''\n Action  : ''{3}''\n MSIF ref: ''{4}''");
		placeholders.put("DNFO1251E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO1302E", "DNFO1302E");
		templates.put("DNFO1302E", "File already provided for downloading by scenario ''{0}''.");
		placeholders.put("DNFO1302E", new String[]{"Parameter1"});
		responses.put("DNFO1303E", "DNFO1303E");
		templates.put("DNFO1303E", "File size (''{0}'') exceeds maximum allowable size (''{1}'').");
		placeholders.put("DNFO1303E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1304E", "DNFO1304E");
		templates.put("DNFO1304E", "DeleteFile request invalid for file in state ''{0}''.");
		placeholders.put("DNFO1304E", new String[]{"Parameter1"});
		responses.put("DNFO1305E", "DNFO1305E");
		templates.put("DNFO1305E", "No file-transfer scenario with specified MSIF reference.");
		responses.put("DNFO1402I", "DNFO1402I");
		templates.put("DNFO1402I", "Processing of RSPDL scenario ''{0}'' was successful.\n Downloaded file:\n Logical file name   : ''{6}'';\n Local DN            : ''{1}'';\n Remote DN           : ''{2}'';\n Service             : ''{3}'';\n Request type        : ''{4}'';\n PRVDL scenario      : ''{5}'';\n Transfer description: ''{7}'';\n Transfer info       : ''{8}''");
		// Reference appears twice in this array, at index 0 and at index 5. indexOf finds the same
		// position both times, so {0} and {5} in the pattern always show the same value.
		placeholders.put("DNFO1402I", new String[]{"Reference", "LocalDN", "RemoteDN", "Service", "RequestType", "Reference", "LogicalFileName", "TransferDescription", "TransferInfo"});
		responses.put("DNFO1409E", "DNFO1410E");
		templates.put("DNFO1410E", "HeaderInfo of file to be downloaded exceeds 10240 characters; length=''{0}''.");
		placeholders.put("DNFO1410E", new String[]{"Parameter1"});
		responses.put("DNFO1412E", "DNFO1412E");
		templates.put("DNFO1412E", "SAG sent a FileAct event with following parameters:\n Status  : ''{0}''\n Severity: ''{1}''\n Code    : ''{2}''\n Text    : ''{3}''\n Action  : ''{4}''\n MSIF ref: ''{5}''");
		placeholders.put("DNFO1412E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO1551E", "DNFO1551E");
		templates.put("DNFO1551E", "Counterparty rejected a DownloadFile request:\n Rejection information: ''{0}''\n Rejection description: ''{1}''");
		placeholders.put("DNFO1551E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1553E", "DNFO1553E");
		templates.put("DNFO1553E", "Digest calculated for received file does not match the digest sent with the file.");
		responses.put("DNFO1708E", "DNFO1708E");
		templates.put("DNFO1708E", "Attempt to process command for SnF queue ''{0}'' failed because response to ''{1}'' command is still pending.");
		placeholders.put("DNFO1708E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO2304E", "DNFO2304E");
		templates.put("DNFO2304E", "CCSID {0} is invalid; CCSID must be 1208.");
		placeholders.put("DNFO2304E", new String[]{"Parameter1"});
		responses.put("DNFO2305E", "DNFO2305E");
		templates.put("DNFO2305E", "CCSID is missing; CCSID must be 1208.");
		responses.put("DNFO2307E", "DNFO2307E");
		templates.put("DNFO2307E", "The attempt to parse the payload of the request caused an XML validation error: ''{0}''.");
		placeholders.put("DNFO2307E", new String[]{"Parameter1"});
		responses.put("DNFO2308E", "DNFO2308E");
		templates.put("DNFO2308E", "Business message exceeds maximum size of 100000 bytes.");
		responses.put("DNFO2309E", "DNFO2309E");
		templates.put("DNFO2309E", "No previous message transfer found for scenario ''{0}''.");
		placeholders.put("DNFO2309E", new String[]{"Parameter1"});
		// The template key need not carry the same final letter as the lookup ID: this response,
		// looked up as DNFO2611I, is stored under DNFO2612E. The letter of one cannot be inferred
		// from the other.
		responses.put("DNFO2611I", "DNFO2612E");
		templates.put("DNFO2612E", "Received request primitive with possible duplicate indication for scenario ''{0}'', message ID ''{1}''.");
		placeholders.put("DNFO2612E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO3050E", "DNFO3050E");
		templates.put("DNFO3050E", "Invalid tag ''{0}''.");
		placeholders.put("DNFO3050E", new String[]{"Parameter1"});
		responses.put("DNFO3051E", "DNFO3051E");
		templates.put("DNFO3051E", "Path ''{0}'', attribute ''{1}'' is missing.");
		placeholders.put("DNFO3051E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO3052E", "DNFO3052E");
		templates.put("DNFO3052E", "Path ''{0}'', attribute ''{1}'': access failed due to broker access exception ''{2}''.");
		placeholders.put("DNFO3052E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3053E", "DNFO3053E");
		templates.put("DNFO3053E", "Path ''{0}'', attribute ''{1}'': invalid type; required type=''{2}'', specified type=''{3}''.");
		placeholders.put("DNFO3053E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3054E", "DNFO3054E");
		templates.put("DNFO3054E", "Path ''{0}'', attribute ''{1}'': invalid number ''{2}''.");
		placeholders.put("DNFO3054E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3055E", "DNFO3055E");
		templates.put("DNFO3055E", "Path ''{0}'', attribute ''{1}'': invalid boolean value ''{2}''.");
		placeholders.put("DNFO3055E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3056E", "DNFO3056E");
		templates.put("DNFO3056E", "Path ''{0}'', attribute ''{1}'': invalid binary string length ''{2}''.");
		placeholders.put("DNFO3056E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3057E", "DNFO3057E");
		templates.put("DNFO3057E", "Path ''{0}'', attribute ''{1}'': value ''{2}'' is invalid; allowed values=''{3}''.");
		placeholders.put("DNFO3057E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3070E", "DNFO3070E");
		templates.put("DNFO3070E", "No parser for part ''{0}'' registered.");
		placeholders.put("DNFO3070E", new String[]{"Parameter1"});
		responses.put("DNFO3072E", "DNFO3072E");
		templates.put("DNFO3072E", "Incoming message does not contain section ''{0}''.");
		placeholders.put("DNFO3072E", new String[]{"Parameter1"});
		responses.put("DNFO3076E", "DNFO3076E");
		templates.put("DNFO3076E", "Element {0} must only be specified once.");
		placeholders.put("DNFO3076E", new String[]{"Parameter1"});
		responses.put("DNFO3100E", "DNFO3100E");
		templates.put("DNFO3100E", "Encountered more than one Request folder while parsing actionType ''{0}''.");
		placeholders.put("DNFO3100E", new String[]{"Parameter1"});
		responses.put("DNFO3101E", "DNFO3101E");
		templates.put("DNFO3101E", "Request message does not contain an action type folder.");
		responses.put("DNFO3102E", "DNFO3102E");
		templates.put("DNFO3102E", "Message contains more than one RFH2 header.");
		responses.put("DNFO3103E", "DNFO3103E");
		templates.put("DNFO3103E", "Message does not contain Request or Notification folder.");
		responses.put("DNFO3104E", "DNFO3104E");
		templates.put("DNFO3104E", "''{2}'' folder contains both FileName with value ''{0}'' and DataSetName with value ''{1}''.");
		placeholders.put("DNFO3104E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3105E", "DNFO3106E");
		templates.put("DNFO3106E", "If value ''{1}'' is specified for option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'', option ''{5}'' of that option type must also be specified; OU=''{2}''.");
		placeholders.put("DNFO3106E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3107E", "DNFO3108E");
		templates.put("DNFO3108E", "Option ''{0}'' of option set or folder of type ''{2}'' with name or location ''{3}'' contains null value or empty string; OU=''{1}''.");
		placeholders.put("DNFO3108E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3109E", "DNFO3110E");
		templates.put("DNFO3110E", "Value of option ''{0}'' has incorrect length;\n option set type or folder name=''{2}'';\n option set name or folder location=''{3}'';\n length=''{6}''; minimum=''{4}''; maximum=''{5}''; OU=''{1}''.");
		placeholders.put("DNFO3110E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3111E", "DNFO3112E");
		templates.put("DNFO3112E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' does not have a valid XML duration format; OU=''{2}''.");
		placeholders.put("DNFO3112E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3113E", "DNFO3114E");
		templates.put("DNFO3114E", "Option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' has the value ''{1}''; consequently, value of attribute ''{2}'' may not be null; OU=''{3}''.");
		placeholders.put("DNFO3114E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3115E", "DNFO3116E");
		templates.put("DNFO3116E", "Option set ''{0}'' is empty or does not exist.");
		placeholders.put("DNFO3116E", new String[]{"Parameter1"});
		responses.put("DNFO3117E", "DNFO3118E");
		templates.put("DNFO3118E", "Because the value of option ''{0}'' in option set or folder of type ''{5}'' with name or location ''{6}'' is not null, attribute ''{1}'' must have the value ''{3}''; however, it has the value ''{2}''; OU=''{4}''.");
		placeholders.put("DNFO3118E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3119E", "DNFO3120E");
		templates.put("DNFO3120E", "Value ''{1}'' of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' is outside allowed limits; minimum=''{5}'', maximum=''{6}''; OU=''{2}''.");
		placeholders.put("DNFO3120E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3121E", "DNFO3122E");
		templates.put("DNFO3122E", "If option ''{0}'', which was specified in option set or folder of type ''{2}'' with name or location ''{3}'', is specified, option ''{4}'' must also be specified; OU=''{1}''.");
		placeholders.put("DNFO3122E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3123E", "DNFO3124E");
		templates.put("DNFO3124E", "SAG communications option set ''{0}'' for SAG with SNL ID ''{0}'' not enabled.");
		placeholders.put("DNFO3124E", new String[]{"Parameter1"});
		responses.put("DNFO3125E", "DNFO3126E");
		templates.put("DNFO3126E", "Option set ''{1}'' with name ''{2}'' not found for OU ''{0}''.");
		placeholders.put("DNFO3126E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3127E", "DNFO3128E");
		templates.put("DNFO3128E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' was specified, a value for attribute ''{1}'' cannot be specified; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3128E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3129E", "DNFO3130E");
		templates.put("DNFO3130E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is invalid; allowed minimum=''{5}'', allowed maximum=''{6}'', OU=''{2}''.");
		placeholders.put("DNFO3130E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3131E", "DNFO3132E");
		templates.put("DNFO3132E", "Option ''{0}'' in ''{2}'' option set ''{3}'' and attribute ''{1}'' in ''{2}'' option set ''{4}'' are mutually exclusive; OU=''{5}''.");
		placeholders.put("DNFO3132E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3133E", "DNFO3134E");
		templates.put("DNFO3134E", "Option ''{0}'' and option ''{1}'' of option set or folder of type ''{3}'' with name or location ''{4}'' are both not defined; OU=''{2}''.");
		placeholders.put("DNFO3134E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3135E", "DNFO3136E");
		templates.put("DNFO3136E", "Value of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' must be positive; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3136E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3137E", "DNFO3138E");
		templates.put("DNFO3138E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a valid code page; OU=''{2}''.");
		placeholders.put("DNFO3138E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3139E", "DNFO3140E");
		templates.put("DNFO3140E", "Boolean value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is invalid; OU=''{2}''.");
		placeholders.put("DNFO3140E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3141E", "DNFO3142E");
		templates.put("DNFO3142E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' is invalid; valid values=''{2}'', OU=''{3}''.");
		placeholders.put("DNFO3142E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3143E", "DNFO3143E");
		templates.put("DNFO3143E", "Value ''{1}'' of ''{0}'' element is not a valid MSIF reference.");
		placeholders.put("DNFO3143E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO3144E", "DNFO3144E");
		templates.put("DNFO3144E", "Request issued by OU ''{2}'', but message partner ''{0}'' is configured for OU ''{1}''.");
		placeholders.put("DNFO3144E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3145E", "DNFO3146E");
		templates.put("DNFO3146E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a valid XML duration value; OU=''{2}''.");
		placeholders.put("DNFO3146E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3147E", "DNFO3147E");
		templates.put("DNFO3147E", "Folder ''{0}'' contains the value ''{1}'' for a data set name that is invalid for ''{2}''.");
		placeholders.put("DNFO3147E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3148E", "DNFO3149E");
		templates.put("DNFO3149E", "No value specified for mandatory option ''{0}'' of option set or folder or type ''{2}'' used to process the request; OU=''{1}''.");
		placeholders.put("DNFO3149E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3150E", "DNFO3150E");
		templates.put("DNFO3150E", "Value ''{1}'' specified for option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' does not conform to the Backus-Naur form; OU=''{2}''.");
		placeholders.put("DNFO3150E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3151E", "DNFO3151E");
		templates.put("DNFO3151E", "The key SwCompression must be the first key in the value ''{1}'' for option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}''; OU=''{2}''.");
		placeholders.put("DNFO3151E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3152E", "DNFO3152E");
		templates.put("DNFO3152E", "No value specified for key SwCompression in value ''{1}'' for option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}''; OU=''{2}''.");
		placeholders.put("DNFO3152E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3153E", "DNFO3153E");
		templates.put("DNFO3153E", "Value ''{1}'' of option ''{0}'' does not match key ''{5}'' in value ''{7}'' of option ''{6}'' in option set or folder of type ''{3}'' with name or location ''{4}''; OU=''{2}''.");
		placeholders.put("DNFO3153E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO3155E", "DNFO3155E");
		templates.put("DNFO3155E", "DigestRef and DigestValue are incompatible:\n {0}=''{1}''\n {2}=''{3}''\n option set name or folder location of DigestRef=''{4}''\n option set name or folder location of DigestValue=''{5}''\n OU=''{6}''");
		placeholders.put("DNFO3155E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3156E", "DNFO3156E");
		templates.put("DNFO3156E", "Value of option ''{3}'' in option set or folder of type ''{1}'' with name or location ''{2}'' in OU ''{0}'' is not base64 encoded.");
		placeholders.put("DNFO3156E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3157E", "DNFO3157E");
		templates.put("DNFO3157E", "Value ''{4}'' cannot be set for option ''{0}'' in option set or folder of type ''{2}'' with name or location ''{1}'' unless a value is set for option ''{5}'' of type ''{6}''; OU=''{3}''.");
		placeholders.put("DNFO3157E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3159E", "DNFO3159E");
		templates.put("DNFO3159E", "Value ''{4}'' cannot be set for option ''{0}'' in option set or folder of type ''{2}'' with name or location ''{1}'' if value ''{7}'' is set for option ''{5}'' in option set or folder of type ''{6}''; OU=''{3}''.");
		placeholders.put("DNFO3159E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO3160E", "DNFO3160E");
		templates.put("DNFO3160E", "Value ''{4}'' cannot be set for option ''{0}'' in option set or folder of type ''{2}'' with name or location ''{1}'' unless a value is set for either option ''{5}'' of type ''{6}'' or option ''{7}'' of type ''{8}''; OU = ''{3}''.");
		placeholders.put("DNFO3160E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		responses.put("DNFO3161E", "DNFO3162E");
		templates.put("DNFO3162E", "Value of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' must not exceed ''{5}''; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3162E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3163E", "DNFO3164E");
		templates.put("DNFO3164E", "Value of option ''{0}'' in option set or folder of type ''{3}'' with name or location ''{4}'' does not have the expected numeric format; current value=''{1}''; OU=''{2}''.");
		placeholders.put("DNFO3164E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3165E", "DNFO3166E");
		templates.put("DNFO3166E", "Parameter ''{0}'' missing from incoming SNL primitive ''{1}''; reference=''{2}''");
		placeholders.put("DNFO3166E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3167E", "DNFO3167E");
		templates.put("DNFO3167E", "Value ''{4}'' cannot be set for option ''{0}'' with name or location ''{1}'' in option set or folder of type ''{2}'' if value ''{7}'' is set for attribute ''{5}'' in option set or folder of type ''{6}''; OU=''{3}''.");
		placeholders.put("DNFO3167E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO3168E", "DNFO3168E");
		templates.put("DNFO3168E", "Wrong SWIFTNetVersion ''{0}'' of SagCommOptionSet ''{1}''; minimum SWIFTNetVersion =''{2}''; OU=''{3}''.");
		placeholders.put("DNFO3168E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3171E", "DNFO3171E");
		templates.put("DNFO3171E", "Request specifies non-SNL-processable digest reference ''{2}'', but does not specify a corresponding digest value; option set type or folder name=''{0}''; option set name or folder location=''{3}''; OU=''{1}''.");
		placeholders.put("DNFO3171E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3174E", "DNFO3174E");
		templates.put("DNFO3174E", "Value of element ''{0}'' has incorrect length ''{1}''; minimum=''{2}''; maximum=''{3}''.");
		placeholders.put("DNFO3174E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3180E", "DNFO3181E");
		templates.put("DNFO3181E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' contains an SNL-processable value, a value for attribute ''{1}'' cannot be specified; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3181E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3182E", "DNFO3182E");
		templates.put("DNFO3182E", "CCSID ''{0}'' not supported.");
		placeholders.put("DNFO3182E", new String[]{"Parameter1"});
		responses.put("DNFO3183E", "DNFO3183E");
		templates.put("DNFO3183E", "Value ''{4}'' cannot be set for option ''{0}'' in option set or folder of type ''{2}'' with name or location ''{1}'' if option set or folder of type ''{5}'' is specified; OU=''{3}''.");
		placeholders.put("DNFO3183E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO3184E", "DNFO3184E");
		templates.put("DNFO3184E", "MQRFH2.Format field must indicate a String when using ResponseCCSID = ''Request''. It contained ''{0}''.");
		placeholders.put("DNFO3184E", new String[]{"Parameter1"});
		responses.put("DNFO3188E", "DNFO3188E");
		templates.put("DNFO3188E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a numeric value, OU=''{2}''.");
		placeholders.put("DNFO3188E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3189E", "DNFO3190E");
		templates.put("DNFO3190E", "Because option ''{0}'' of option set or folder of type ''{4}'' with name or location ''{5}'' contains an SNL-processable value, a value for attribute ''{1}'' can only contain the default value ''{6}''; however, the value ''{2}'' is specified for that attribute; OU=''{3}''.");
		placeholders.put("DNFO3190E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		responses.put("DNFO3191E", "DNFO3191E");
		templates.put("DNFO3191E", "Value ''{1}'' of option ''{0}'' of option set or folder of type ''{3}'' with name or location ''{4}'' is not a date-time value, OU=''{2}''.");
		placeholders.put("DNFO3191E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO3193E", "DNFO3194E");
		templates.put("DNFO3194E", "Option ''{0}'' is invalid for the default option set of type ''{2}''; OU=''{1}''.");
		placeholders.put("DNFO3194E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3195E", "DNFO3196E");
		templates.put("DNFO3196E", "No SAG MP option set group with name ''{1}'' for OU=''{0}''.");
		placeholders.put("DNFO3196E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO3201E", "DNFO3202E");
		templates.put("DNFO3202E", "SNL responded to a request by issuing a status message, the envelope of which contained the following parameters:\n Severity   : ''{0}'',\n Code       : ''{1}'',\n Text       : ''{2}'',\n Action     : ''{3}'',\n Data       : ''{4}'',\n Message ID : ''{5}''");
		placeholders.put("DNFO3202E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		// Event DNFO3563E keeps its own key, so the response is stored under DNFO3580E. A template
		// key need not be numerically close to its lookup ID.
		responses.put("DNFO3563E", "DNFO3580E");
		templates.put("DNFO3580E", "Error during configuration handler processing: invalid OU ''{0}''.");
		placeholders.put("DNFO3580E", new String[]{"Parameter1"});
		responses.put("DNFO3608E", "DNFO3609E");
		templates.put("DNFO3609E", "Conversion error while converting from character set ''{0}'' to character set ''{1}''. Error cause: ''{2}''.");
		placeholders.put("DNFO3609E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3610E", "DNFO3611E");
		templates.put("DNFO3611E", "Error reading the properties file ''{0}''.");
		placeholders.put("DNFO3611E", new String[]{"Parameter1"});
		responses.put("DNFO3650E", "DNFO3651E");
		templates.put("DNFO3651E", "Security exception while renaming file ''{0}'' to ''{1}''; see the accompanying security exception for more information.");
		placeholders.put("DNFO3651E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO3652E", "DNFO3653E");
		templates.put("DNFO3653E", "A problem occurred with a file named ''{0}'' while attempting the action ''{1}''; reason=''{2}''.");
		placeholders.put("DNFO3653E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3654E", "DNFO3655E");
		templates.put("DNFO3655E", "Error reading from the input stream; cause=''{0}''.");
		placeholders.put("DNFO3655E", new String[]{"Parameter1"});
		responses.put("DNFO3656E", "DNFO3657E");
		templates.put("DNFO3657E", "Error writing to an output stream, cause: ''{0}''");
		placeholders.put("DNFO3657E", new String[]{"Parameter1"});
		responses.put("DNFO3658E", "DNFO3659E");
		templates.put("DNFO3659E", "Security exception while deleting directory ''{0}''; see the accompanying security exception for more information.");
		placeholders.put("DNFO3659E", new String[]{"Parameter1"});
		responses.put("DNFO3701E", "DNFO3701E");
		templates.put("DNFO3701E", "JRIO class ''{0}'' could not be instantiated or was not found.");
		placeholders.put("DNFO3701E", new String[]{"Parameter1"});
		responses.put("DNFO3703E", "DNFO3703E");
		templates.put("DNFO3703E", "Method ''{0}'' not found in JRIO class.");
		placeholders.put("DNFO3703E", new String[]{"Parameter1"});
		responses.put("DNFO3705E", "DNFO3705E");
		templates.put("DNFO3705E", "Data set record with name ''{0}'', MaxRecLen ''{1}'', and file length ''{2}'' cannot be found, created, or accessed; reason=''{3}''.");
		placeholders.put("DNFO3705E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3706E", "DNFO3707E");
		templates.put("DNFO3707E", "I/O error while processing data set record ''{0}''; message=''{1}''.");
		// Same selection as event template DNFO3706E: {0} takes Parameter1 and {1} takes
		// Parameter3, so one parameter array fills both sides alike.
		placeholders.put("DNFO3707E", new String[]{"Parameter1", "Parameter3"});
		responses.put("DNFO3708E", "DNFO3709E");
		templates.put("DNFO3709E", "Error during Java reflection handling; message=''{0}''.");
		placeholders.put("DNFO3709E", new String[]{"Parameter1"});
		responses.put("DNFO3800E", "DNFO3803E");
		templates.put("DNFO3803E", "WebSphere MQ error for queue ''{1}'' with queue manager ''{0}''; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3803E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3801E", "DNFO3804E");
		templates.put("DNFO3804E", "Queue ''{1}'' with queue manager ''{0}'' not found; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3804E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3802E", "DNFO3805E");
		templates.put("DNFO3805E", "Cannot put messages into queue ''{1}'' with queue manager ''{0}'' because it is MQPUT disabled; WebSphere Message Broker code=''{2}'', WebSphere MQ code=''{3}''.");
		placeholders.put("DNFO3805E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO9000I", "DNFO9000I");
		templates.put("DNFO9000I", "CIN restarted successfully.");
		responses.put("DNFO9001E", "DNFO9001E");
		templates.put("DNFO9001E", "Attempt to create response for restart command for CIN failed, reason code=''{0}''.");
		placeholders.put("DNFO9001E", new String[]{"Parameter1"});
		// Same sentence as event template DNFO9501E. Here the response owns the DNFO9500E key.
		responses.put("DNFO9500E", "DNFO9500E");
		templates.put("DNFO9500E", "Internal error; reason=''{0}''.");
		placeholders.put("DNFO9500E", new String[]{"Parameter1"});
		// Messages that the code raises and the catalogue lacked. Each has one template under its own
		// ID; an ID used both as event and as response reaches it from both maps.
		events.put("DNFO0099E", "DNFO0099E");
		responses.put("DNFO0099E", "DNFO0099E");
		templates.put("DNFO0099E", "Value ''{0}'' of parameter ''{1}'' is not a valid number.");
		placeholders.put("DNFO0099E", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0324I", "DNFO0324I");
		templates.put("DNFO0324I", "The transfer cannot be delivered because it is not in state FileReceived.");
		events.put("DNFO0361I", "DNFO0361I");
		responses.put("DNFO0361I", "DNFO0361I");
		templates.put("DNFO0361I", "EFA reference is too long: length ''{0}'', maximum length ''{1}''.");
		placeholders.put("DNFO0361I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0362I", "DNFO0362I");
		responses.put("DNFO0362I", "DNFO0362I");
		templates.put("DNFO0362I", "EFA reference is too short: length ''{0}'', required length ''{1}''.");
		placeholders.put("DNFO0362I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0403E", "DNFO0403E");
		responses.put("DNFO0403E", "DNFO0403E");
		templates.put("DNFO0403E", "SAG MP option set ''{1}'' and the parameter -primary cannot both be given for option set group ''{0}''.");
		placeholders.put("DNFO0403E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0404E", "DNFO0404E");
		responses.put("DNFO0404E", "DNFO0404E");
		templates.put("DNFO0404E", "SAG MP option set group ''{0}'' has more than one primary option set; option set ''{1}''.");
		placeholders.put("DNFO0404E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0409I", "DNFO0409I");
		responses.put("DNFO0409I", "DNFO0409I");
		templates.put("DNFO0409I", "SAG MP option set ''{1}'' is now the current option set of group ''{0}''.");
		placeholders.put("DNFO0409I", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0412E", "DNFO0412E");
		templates.put("DNFO0412E", "Subscription to the events of SAG ''{0}'' failed.");
		placeholders.put("DNFO0412E", new String[]{"Parameter1"});
		responses.put("DNFO0413E", "DNFO0413E");
		templates.put("DNFO0413E", "The current SAG MP option set of the group could not be set.");
		events.put("DNFO0432E", "DNFO0432E");
		responses.put("DNFO0432E", "DNFO0432E");
		templates.put("DNFO0432E", "SAG MP option set group ''{0}'' has no primary option set; option set ''{1}''.");
		placeholders.put("DNFO0432E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0442E", "DNFO0442E");
		responses.put("DNFO0442E", "DNFO0442E");
		templates.put("DNFO0442E", "SAG MP option set group ''{0}'' does not exist.");
		placeholders.put("DNFO0442E", new String[]{"Parameter1"});
		events.put("DNFO0446E", "DNFO0446E");
		responses.put("DNFO0446E", "DNFO0446E");
		templates.put("DNFO0446E", "The SAG MP option set does not exist or is not a member of the given group.");
		events.put("DNFO0449E", "DNFO0449E");
		responses.put("DNFO0449E", "DNFO0449E");
		templates.put("DNFO0449E", "The default SAG MP option set cannot be set as the current option set of a group.");
		events.put("DNFO0500E", "DNFO0500E");
		responses.put("DNFO0500E", "DNFO0500E");
		templates.put("DNFO0500E", "The SAG MP option set group name has ''{0}'' characters; it must have 1 to 30.");
		placeholders.put("DNFO0500E", new String[]{"Parameter1"});
		events.put("DNFO0501E", "DNFO0501E");
		responses.put("DNFO0501E", "DNFO0501E");
		templates.put("DNFO0501E", "Neither a SAG MP option set nor the parameter -primary was given.");
		responses.put("DNFO0510I", "DNFO0510I");
		templates.put("DNFO0510I", "The open command was submitted; its result is reported when the command has been performed.");
		responses.put("DNFO0511E", "DNFO0511E");
		templates.put("DNFO0511E", "The open command could not be processed; see the reasons.");
		events.put("DNFO0512E", "DNFO0512E");
		responses.put("DNFO0512E", "DNFO0512E");
		templates.put("DNFO0512E", "No channel name was given for the open command.");
		events.put("DNFO0513E", "DNFO0513E");
		responses.put("DNFO0513E", "DNFO0513E");
		templates.put("DNFO0513E", "The channel of the open command is not configured.");
		responses.put("DNFO0514E", "DNFO0514E");
		templates.put("DNFO0514E", "The channel cannot be opened because the file transfer service is not active.");
		responses.put("DNFO0515I", "DNFO0515I");
		templates.put("DNFO0515I", "''{0}'' window entries must complete before the input channel is closed.");
		placeholders.put("DNFO0515I", new String[]{"Parameter1"});
		responses.put("DNFO0516E", "DNFO0516E");
		templates.put("DNFO0516E", "The close command could not be processed; see the reasons.");
		events.put("DNFO0517E", "DNFO0517E");
		responses.put("DNFO0517E", "DNFO0517E");
		templates.put("DNFO0517E", "No channel name was given for the close command.");
		responses.put("DNFO0519I", "DNFO0519I");
		templates.put("DNFO0519I", "Channel ''{0}'' does not exist.");
		placeholders.put("DNFO0519I", new String[]{"Parameter1"});
		responses.put("DNFO0520E", "DNFO0520E");
		templates.put("DNFO0520E", "Command ''{2}'' is not permitted for channel ''{0}'' in state ''{1}''.");
		placeholders.put("DNFO0520E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO0521E", "DNFO0521E");
		templates.put("DNFO0521E", "The service cannot be stopped because an input channel is still open or closing.");
		responses.put("DNFO0522I", "DNFO0522I");
		templates.put("DNFO0522I", "The create command was submitted; its result is reported when the command has been performed.");
		responses.put("DNFO0523E", "DNFO0523E");
		templates.put("DNFO0523E", "The create command could not be processed; see the reasons.");
		events.put("DNFO0524E", "DNFO0524E");
		responses.put("DNFO0524E", "DNFO0524E");
		templates.put("DNFO0524E", "No channel name was given for the create command.");
		events.put("DNFO0525E", "DNFO0525E");
		responses.put("DNFO0525E", "DNFO0525E");
		templates.put("DNFO0525E", "The channel of the create command is not configured.");
		responses.put("DNFO0526I", "DNFO0526I");
		templates.put("DNFO0526I", "The delete command was submitted; its result is reported when the command has been performed.");
		responses.put("DNFO0527E", "DNFO0527E");
		templates.put("DNFO0527E", "The delete command could not be processed; see the reasons.");
		events.put("DNFO0528E", "DNFO0528E");
		responses.put("DNFO0528E", "DNFO0528E");
		templates.put("DNFO0528E", "No channel name was given for the delete command.");
		events.put("DNFO0529E", "DNFO0529E");
		responses.put("DNFO0529E", "DNFO0529E");
		templates.put("DNFO0529E", "The channel of the delete command is not configured.");
		responses.put("DNFO0531E", "DNFO0531E");
		templates.put("DNFO0531E", "Input channel ''{0}'' still has window entries and is locked; state ''{1}''.");
		placeholders.put("DNFO0531E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO0532E", "DNFO0532E");
		responses.put("DNFO0532E", "DNFO0532E");
		templates.put("DNFO0532E", "Invalid parameters for the open command: give one input or output channel; -force applies to input channels and delivery subsets to output channels only.");
		events.put("DNFO0533E", "DNFO0533E");
		responses.put("DNFO0533E", "DNFO0533E");
		templates.put("DNFO0533E", "The delivery subset list names a subset together with a part of it.");
		events.put("DNFO0534E", "DNFO0534E");
		responses.put("DNFO0534E", "DNFO0534E");
		templates.put("DNFO0534E", "The delivery subset list has more than 6 entries.");
		events.put("DNFO0535E", "DNFO0535E");
		responses.put("DNFO0535E", "DNFO0535E");
		templates.put("DNFO0535E", "The delivery subset list holds an unknown delivery subset.");
		events.put("DNFO0536E", "DNFO0536E");
		responses.put("DNFO0536E", "DNFO0536E");
		templates.put("DNFO0536E", "Input and output channel cannot both be given for the close command.");
		events.put("DNFO0538E", "DNFO0538E");
		responses.put("DNFO0538E", "DNFO0538E");
		templates.put("DNFO0538E", "Input and output channel cannot both be given for the create command.");
		events.put("DNFO0539E", "DNFO0539E");
		responses.put("DNFO0539E", "DNFO0539E");
		templates.put("DNFO0539E", "Input and output channel cannot both be given for the delete command.");
		responses.put("DNFO0540E", "DNFO0540E");
		templates.put("DNFO0540E", "The channel cannot be closed because the file transfer service is not active.");
		responses.put("DNFO0541I", "DNFO0541I");
		templates.put("DNFO0541I", "The close command was submitted; its result is reported when the command has been performed.");
		responses.put("DNFO0542E", "DNFO0542E");
		templates.put("DNFO0542E", "The channel cannot be created because the file transfer service is not active.");
		responses.put("DNFO0543E", "DNFO0543E");
		templates.put("DNFO0543E", "The service cannot be stopped because an output channel is still open, opening or in an unknown state.");
		responses.put("DNFO0544I", "DNFO0544I");
		templates.put("DNFO0544I", "Command ''{0}'' is not permitted: the channel belongs to OU ''{1}''.");
		placeholders.put("DNFO0544I", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO0545I", "DNFO0545I");
		templates.put("DNFO0545I", "Command ''{0}'' is not permitted for a default channel.");
		placeholders.put("DNFO0545I", new String[]{"Parameter1"});
		events.put("DNFO0546E", "DNFO0546E");
		responses.put("DNFO0546E", "DNFO0546E");
		templates.put("DNFO0546E", "The channel name given with command ''{0}'' is not valid.");
		placeholders.put("DNFO0546E", new String[]{"Parameter1"});
		responses.put("DNFO0547E", "DNFO0547E");
		templates.put("DNFO0547E", "The channel cannot be deleted because the file transfer service is not active.");
		events.put("DNFO0556I", "DNFO0556I");
		responses.put("DNFO0556I", "DNFO0556I");
		templates.put("DNFO0556I", "The channel cannot be created because a store-and-forward session exists for its name.");
		events.put("DNFO0557E", "DNFO0557E");
		responses.put("DNFO0557E", "DNFO0557E");
		templates.put("DNFO0557E", "The queue is already used by an active output channel of OU ''{0}''.");
		placeholders.put("DNFO0557E", new String[]{"Parameter1"});
		events.put("DNFO1020I", "DNFO1020I");
		templates.put("DNFO1020I", "Message of type ''{0}'' (''{1}'') is not expected in state ''{2}'' with condition ''{3}''; transfer ''{4}'', FSM type ''{5}''.");
		placeholders.put("DNFO1020I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1027I", "DNFO1027I");
		templates.put("DNFO1027I", "Message for a transfer that has finished or failed was dropped.");
		events.put("DNFO1048I", "DNFO1048I");
		templates.put("DNFO1048I", "Transfer ''{0}'': the delete request for the LFT file was already sent; queue ''{1}''.");
		placeholders.put("DNFO1048I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1053I", "DNFO1053I");
		templates.put("DNFO1053I", "FSM ''{0}'' for ''{1}'' in state ''{2}'' reported ''{3}'' event(s); see event ''{4}''.");
		placeholders.put("DNFO1053I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		responses.put("DNFO1110E", "DNFO1110E");
		templates.put("DNFO1110E", "The file transfer was rejected by the correspondent; reject information ''{0}''.");
		placeholders.put("DNFO1110E", new String[]{"Parameter1"});
		events.put("DNFO1128I", "DNFO1128I");
		templates.put("DNFO1128I", "Transfer ''{0}'' is restarted in state ''{1}'' with condition ''{2}''; SnF input time ''{3}'', transfer reference ''{4}''.");
		placeholders.put("DNFO1128I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1130E", "DNFO1130E");
		templates.put("DNFO1130E", "Transfer ''{0}'' cannot be restarted in state ''{1}''.");
		placeholders.put("DNFO1130E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1131E", "DNFO1131E");
		templates.put("DNFO1131E", "Restart of transfer ''{0}'' in state ''{1}'' failed; see event ''{2}''.");
		placeholders.put("DNFO1131E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1214I", "DNFO1214I");
		templates.put("DNFO1214I", "Transfer ''{0}'': value ''{1}'' of ''{2}'' could not be parsed and is ignored.");
		placeholders.put("DNFO1214I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1254E", "DNFO1254E");
		templates.put("DNFO1254E", "No option set found for OU ''{0}'', type ''{1}'' and name ''{2}'' (wildcard ''{3}'').");
		placeholders.put("DNFO1254E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1255I", "DNFO1255I");
		templates.put("DNFO1255I", "Transfer ''{0}'' from ''{1}'' is a possible duplicate.");
		placeholders.put("DNFO1255I", new String[]{"Parameter1", "Parameter2"});
		responses.put("DNFO1256I", "DNFO1256I");
		templates.put("DNFO1256I", "The file is delivered without transformation.");
		responses.put("DNFO1552E", "DNFO1552E");
		templates.put("DNFO1552E", "The download was rejected by the correspondent; reject information ''{0}''.");
		placeholders.put("DNFO1552E", new String[]{"Parameter1"});
		events.put("DNFO1606I", "DNFO1606I");
		templates.put("DNFO1606I", "SAG ''{1}'' with SNL id ''{0}'' was restarted; the event subscription is renewed.");
		placeholders.put("DNFO1606I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1608I", "DNFO1608I");
		templates.put("DNFO1608I", "Subscription to the events of SAG ''{0}'' is done.");
		placeholders.put("DNFO1608I", new String[]{"Parameter1"});
		events.put("DNFO1650I", "DNFO1650I");
		templates.put("DNFO1650I", "System recovery for database ''{0}'' failed in state ''{1}''; see event ''{2}''.");
		placeholders.put("DNFO1650I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1651I", "DNFO1651I");
		templates.put("DNFO1651I", "System recovery for database ''{0}'' failed in state ''{1}''; see event ''{2}''; retry ''{3}'' is scheduled.");
		placeholders.put("DNFO1651I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1652I", "DNFO1652I");
		templates.put("DNFO1652I", "System recovery detected: database ''{0}'' changed from run ''{1}'' to run ''{2}''; BIC ''{3}''.");
		placeholders.put("DNFO1652I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1653I", "DNFO1653I");
		templates.put("DNFO1653I", "Last replication time of database ''{0}'', run ''{1}'': ''{2}''.");
		placeholders.put("DNFO1653I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1654I", "DNFO1654I");
		templates.put("DNFO1654I", "Request for the last replication time of database ''{0}'' failed on SAG ''{1}''.");
		placeholders.put("DNFO1654I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1655I", "DNFO1655I");
		templates.put("DNFO1655I", "System recovery for database ''{0}'' failed; see event ''{1}''.");
		placeholders.put("DNFO1655I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1700I", "DNFO1700I");
		templates.put("DNFO1700I", "Unexpected error for SnF queue ''{0}''; see event ''{1}''.");
		placeholders.put("DNFO1700I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1701I", "DNFO1701I");
		templates.put("DNFO1701I", "Resource unavailable for SnF queue ''{0}''; see event ''{1}''.");
		placeholders.put("DNFO1701I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1702I", "DNFO1702I");
		templates.put("DNFO1702I", "Request for queue ''{0}'' (command ''{1}'') failed; ''{2}'' status record(s) returned, see event ''{3}''.");
		placeholders.put("DNFO1702I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1720I", "DNFO1720I");
		templates.put("DNFO1720I", "Event for queue ''{0}'' ignored: SWIFTNet version ''{1}'' of SAG ''{2}'' does not support queue events.");
		placeholders.put("DNFO1720I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1721I", "DNFO1721I");
		templates.put("DNFO1721I", "SAG ''{0}'' is not subscribed; queue ''{1}'' is acquired without event endpoint.");
		placeholders.put("DNFO1721I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1722I", "DNFO1722I");
		templates.put("DNFO1722I", "Event received for resource ''{0}''.");
		placeholders.put("DNFO1722I", new String[]{"Parameter1"});
		events.put("DNFO1724I", "DNFO1724I");
		templates.put("DNFO1724I", "Status of queue ''{0}'': session ''{1}'', output sequence ''{2}'', user ''{3}'', recovery mode ''{4}'', order ''{5}'', last activity ''{6}'', option set ''{7}'', SAG ''{8}''.");
		placeholders.put("DNFO1724I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		events.put("DNFO1725E", "DNFO1725E");
		templates.put("DNFO1725E", "Session of queue ''{0}'' was lost; message ''{1}''.");
		placeholders.put("DNFO1725E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1731I", "DNFO1731I");
		templates.put("DNFO1731I", "Request for input channel ''{0}'' (command ''{1}'') failed; ''{2}'' status record(s) returned in state ''{3}'', see event ''{4}''.");
		placeholders.put("DNFO1731I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO1732I", "DNFO1732I");
		templates.put("DNFO1732I", "Resource unavailable for input channel ''{0}''; see event ''{1}''.");
		placeholders.put("DNFO1732I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1733E", "DNFO1733E");
		templates.put("DNFO1733E", "Error for input channel ''{0}''; see event ''{1}''.");
		placeholders.put("DNFO1733E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1734I", "DNFO1734I");
		templates.put("DNFO1734I", "Input channel ''{0}'' is open: token ''{1}'', next input sequence ''{2}'', window size ''{3}'', pending transfers ''{4}'', option set ''{5}'', group ''{6}'', SAG ''{7}''.");
		placeholders.put("DNFO1734I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1736I", "DNFO1736I");
		templates.put("DNFO1736I", "Input channel ''{0}'' is open: token ''{1}'', next input sequence ''{2}'', window size ''{3}'', pending transfers ''{4}'', option set ''{5}'', group ''{6}'', SAG ''{7}''.");
		placeholders.put("DNFO1736I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1737I", "DNFO1737I");
		templates.put("DNFO1737I", "Input channel ''{0}'' is closed.");
		placeholders.put("DNFO1737I", new String[]{"Parameter1"});
		events.put("DNFO1738E", "DNFO1738E");
		templates.put("DNFO1738E", "Open request for input channel ''{0}'' timed out.");
		placeholders.put("DNFO1738E", new String[]{"Parameter1"});
		events.put("DNFO1739E", "DNFO1739E");
		templates.put("DNFO1739E", "Close request for input channel ''{0}'' timed out; the channel is locked.");
		placeholders.put("DNFO1739E", new String[]{"Parameter1"});
		events.put("DNFO1740E", "DNFO1740E");
		templates.put("DNFO1740E", "Request ''{0}'' for channel ''{7}'' was not accepted by the SAG: version ''{1}'', severity ''{2}'', code ''{3}'', data ''{4}'', text ''{5}'', action ''{6}''.");
		placeholders.put("DNFO1740E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		responses.put("DNFO1741I", "DNFO1741I");
		templates.put("DNFO1741I", "Command ''{0}'' is not permitted for the output channel of OU ''{1}''.");
		placeholders.put("DNFO1741I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1742E", "DNFO1742E");
		templates.put("DNFO1742E", "Input channel ''{0}'' was closed with a non-empty window; see event ''{1}''.");
		placeholders.put("DNFO1742E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1743E", "DNFO1743E");
		responses.put("DNFO1743E", "DNFO1743E");
		templates.put("DNFO1743E", "Resolve gap for input channel ''{0}'' timed out; the channel is locked.");
		placeholders.put("DNFO1743E", new String[]{"Parameter1"});
		events.put("DNFO1744E", "DNFO1744E");
		templates.put("DNFO1744E", "Request for input channel ''{0}'' timed out.");
		placeholders.put("DNFO1744E", new String[]{"Parameter1"});
		events.put("DNFO1747I", "DNFO1747I");
		templates.put("DNFO1747I", "Input channel ''{0}'' is created.");
		placeholders.put("DNFO1747I", new String[]{"Parameter1"});
		events.put("DNFO1748I", "DNFO1748I");
		templates.put("DNFO1748I", "Input channel ''{0}'' is deleted.");
		placeholders.put("DNFO1748I", new String[]{"Parameter1"});
		events.put("DNFO1749E", "DNFO1749E");
		templates.put("DNFO1749E", "Response to command ''{1}'' for input channel ''{0}'' received in unexpected state ''{2}''.");
		placeholders.put("DNFO1749E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1750I", "DNFO1750I");
		templates.put("DNFO1750I", "The request for ''{0}'' is accepted.");
		placeholders.put("DNFO1750I", new String[]{"Parameter1"});
		events.put("DNFO1751I", "DNFO1751I");
		templates.put("DNFO1751I", "The request for ''{0}'' is accepted.");
		placeholders.put("DNFO1751I", new String[]{"Parameter1"});
		events.put("DNFO1752E", "DNFO1752E");
		templates.put("DNFO1752E", "Response to command ''{1}'' for output channel ''{0}'' received in unexpected state ''{2}''.");
		placeholders.put("DNFO1752E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1761I", "DNFO1761I");
		templates.put("DNFO1761I", "Request for output channel ''{0}'' (command ''{1}'') failed; ''{2}'' status record(s) returned, see event ''{3}''.");
		placeholders.put("DNFO1761I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1762I", "DNFO1762I");
		templates.put("DNFO1762I", "The request for ''{0}'' is cancelled; see event ''{1}''.");
		placeholders.put("DNFO1762I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1763I", "DNFO1763I");
		templates.put("DNFO1763I", "The request for ''{0}'' is cancelled; see event ''{1}''.");
		placeholders.put("DNFO1763I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO1764I", "DNFO1764I");
		templates.put("DNFO1764I", "Output channel ''{0}'': session ''{1}'', queue ''{2}'', subsets ''{3}'', option set ''{4}'', SAG ''{5}''.");
		placeholders.put("DNFO1764I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1766I", "DNFO1766I");
		templates.put("DNFO1766I", "Output channel ''{0}'' is open: session ''{1}'', queue ''{2}'', subsets ''{3}'', window size ''{4}'', option set ''{5}'', SAG ''{6}''.");
		placeholders.put("DNFO1766I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO1767I", "DNFO1767I");
		templates.put("DNFO1767I", "The request for ''{0}'' is accepted.");
		placeholders.put("DNFO1767I", new String[]{"Parameter1"});
		events.put("DNFO1768E", "DNFO1768E");
		templates.put("DNFO1768E", "Open request for output channel ''{0}'' timed out.");
		placeholders.put("DNFO1768E", new String[]{"Parameter1"});
		events.put("DNFO1769E", "DNFO1769E");
		templates.put("DNFO1769E", "Close request for output channel ''{0}'' timed out.");
		placeholders.put("DNFO1769E", new String[]{"Parameter1"});
		events.put("DNFO1770E", "DNFO1770E");
		templates.put("DNFO1770E", "Request ''{0}'' for output channel ''{7}'' was not accepted by the SAG: version ''{1}'', severity ''{2}'', code ''{3}'', data ''{4}'', text ''{5}'', action ''{6}''.");
		placeholders.put("DNFO1770E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO1771E", "DNFO1771E");
		templates.put("DNFO1771E", "The request for ''{0}'' is denied: the channel is in use by session ''{1}'', queue ''{2}'', subsets ''{3}'', authoriser ''{4}'', SAG ''{5}''.");
		placeholders.put("DNFO1771E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO1772E", "DNFO1772E");
		templates.put("DNFO1772E", "The request for ''{0}'' failed to establish a connection with the SAG.");
		placeholders.put("DNFO1772E", new String[]{"Parameter1"});
		events.put("DNFO1773E", "DNFO1773E");
		templates.put("DNFO1773E", "Create request for input channel ''{0}'' timed out.");
		placeholders.put("DNFO1773E", new String[]{"Parameter1"});
		events.put("DNFO1774E", "DNFO1774E");
		templates.put("DNFO1774E", "Delete request for input channel ''{0}'' timed out.");
		placeholders.put("DNFO1774E", new String[]{"Parameter1"});
		events.put("DNFO1775E", "DNFO1775E");
		templates.put("DNFO1775E", "The request for ''{0}'' timed out; the FSM is closed.");
		placeholders.put("DNFO1775E", new String[]{"Parameter1"});
		events.put("DNFO1776E", "DNFO1776E");
		templates.put("DNFO1776E", "The request for ''{0}'' timed out; the FSM is closed.");
		placeholders.put("DNFO1776E", new String[]{"Parameter1"});
		events.put("DNFO1777E", "DNFO1777E");
		templates.put("DNFO1777E", "Status request for output channel ''{0}'' got no reply; the session state is unknown.");
		placeholders.put("DNFO1777E", new String[]{"Parameter1"});
		events.put("DNFO1778I", "DNFO1778I");
		templates.put("DNFO1778I", "Connection with SAG ''{0}'' is not established; the request for ''{1}'' is performed once it is; queue ''{2}''.");
		placeholders.put("DNFO1778I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1779I", "DNFO1779I");
		templates.put("DNFO1779I", "Input channel ''{0}'' failed in state ''{1}''; see event ''{2}''; retry ''{3}'' is scheduled.");
		placeholders.put("DNFO1779I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO1780I", "DNFO1780I");
		templates.put("DNFO1780I", "Channel ''{0}'' switches SAG in state ''{1}''; see event ''{2}''.");
		placeholders.put("DNFO1780I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO1782E", "DNFO1782E");
		templates.put("DNFO1782E", "All attempts to establish the session for output channel ''{0}'' are exhausted; message ''{1}''; the FSM is closed.");
		placeholders.put("DNFO1782E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2019I", "DNFO2019I");
		templates.put("DNFO2019I", "Transfer ''{0}'' switches within group ''{1}'' from option set ''{2}'' (SAG ''{3}'') to option set ''{4}'' (SAG ''{5}''); see event ''{6}''.");
		placeholders.put("DNFO2019I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO2020E", "DNFO2020E");
		templates.put("DNFO2020E", "Transfer ''{0}'': no further SAG MP option set of group ''{2}'' after ''{1}''; see event ''{3}''.");
		placeholders.put("DNFO2020E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO2021I", "DNFO2021I");
		templates.put("DNFO2021I", "''{0}'' received for resource ''{1}'' from endpoint ''{2}''.");
		placeholders.put("DNFO2021I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2023E", "DNFO2023E");
		responses.put("DNFO2023E", "DNFO2023E");
		templates.put("DNFO2023E", "Transfer ''{0}'': SAG MP option set group ''{1}'' has no usable option set.");
		placeholders.put("DNFO2023E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2025I", "DNFO2025I");
		templates.put("DNFO2025I", "Transfer ''{0}'' uses option set ''{2}'' of group ''{1}''.");
		placeholders.put("DNFO2025I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2026I", "DNFO2026I");
		responses.put("DNFO2026I", "DNFO2026I");
		templates.put("DNFO2026I", "Transfer ''{0}'' in state ''{1}'' is retried; see event ''{2}''.");
		placeholders.put("DNFO2026I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2027E", "DNFO2027E");
		templates.put("DNFO2027E", "Transfer ''{0}'': value ''{2}'' of option ''{3}'' from ''{1}'' is not one of ''{4}''; option set type ''{5}''.");
		placeholders.put("DNFO2027E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO2028I", "DNFO2028I");
		templates.put("DNFO2028I", "Transfer ''{0}'' in state ''{1}'' failed with option set ''{4}'' of group ''{3}''; see event ''{2}''.");
		placeholders.put("DNFO2028I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2034E", "DNFO2034E");
		templates.put("DNFO2034E", "SAG subscription error for FSM ''{0}'': SAG ''{1}'', file ''{2}'', local DN ''{3}'', remote DN ''{4}'', service ''{5}'', request type ''{6}'', MP ''{7}''.");
		placeholders.put("DNFO2034E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO2036I", "DNFO2036I");
		templates.put("DNFO2036I", "Group ''{0}'' switched from option set ''{1}'' to option set ''{2}''.");
		placeholders.put("DNFO2036I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2037E", "DNFO2037E");
		templates.put("DNFO2037E", "Notification from SAG ''{0}'' (MP ''{2}'') for transfer ''{1}'' does not match SAG ''{3}'' (MP ''{4}'') of the transfer.");
		placeholders.put("DNFO2037E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2038E", "DNFO2038E");
		templates.put("DNFO2038E", "Notification from SAG ''{0}'' (MP ''{2}'') for transfer ''{1}'' does not match group ''{3}'' with SAG ''{4}'' (MP ''{5}'').");
		placeholders.put("DNFO2038E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO2040E", "DNFO2040E");
		responses.put("DNFO2040E", "DNFO2040E");
		templates.put("DNFO2040E", "Notification came from SAG ''{0}'' (MP ''{1}'') but SAG ''{2}'' (MP ''{3}'') of option set ''{4}'' is expected.");
		placeholders.put("DNFO2040E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2041E", "DNFO2041E");
		templates.put("DNFO2041E", "Notification ''{3}'' for transfer ''{2}'' ({0} {1}) could not be delivered; transfer reference ''{4}'', local DN ''{5}'', remote DN ''{6}'', service ''{7}'', request type ''{8}''; see event ''{9}''.");
		placeholders.put("DNFO2041E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9", "Parameter10"});
		events.put("DNFO2042E", "DNFO2042E");
		templates.put("DNFO2042E", "Notification ''{0}'' could not be correlated; transfer reference ''{1}'', local DN ''{2}'', remote DN ''{3}'', service ''{4}'', request type ''{5}''; see event ''{6}''.");
		placeholders.put("DNFO2042E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO2043E", "DNFO2043E");
		responses.put("DNFO2043E", "DNFO2043E");
		templates.put("DNFO2043E", "Authorisation check failed; status ''{0}'', reason ''{1}''.");
		placeholders.put("DNFO2043E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2045E", "DNFO2045E");
		templates.put("DNFO2045E", "The authorisation check is not available.");
		events.put("DNFO2046E", "DNFO2046E");
		responses.put("DNFO2046E", "DNFO2046E");
		templates.put("DNFO2046E", "Application header of message (type ''{0}'', id ''{1}'', correlation id ''{2}'', reply to ''{3}''/''{4}'', application ''{5}'', user ''{6}'') is not valid: ''{7}''.");
		placeholders.put("DNFO2046E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO2050I", "DNFO2050I");
		templates.put("DNFO2050I", "Message ''{0}'' belongs to session ''{1}''.");
		placeholders.put("DNFO2050I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2051I", "DNFO2051I");
		templates.put("DNFO2051I", "Reference ''{0}'': response reference ''{1}'', SWIFT response reference ''{2}'', transfer reference ''{3}''; see event ''{4}''.");
		placeholders.put("DNFO2051I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2052I", "DNFO2052I");
		templates.put("DNFO2052I", "Transfer ''{0}'' ({1} {2} {3}) in state ''{4}'' with condition ''{5}'', notification state ''{6}'' with condition ''{7}''; see event ''{8}''.");
		placeholders.put("DNFO2052I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		events.put("DNFO2053I", "DNFO2053I");
		responses.put("DNFO2053I", "DNFO2053I");
		templates.put("DNFO2053I", "Notification ''{0}'' has no corresponding transfer.");
		placeholders.put("DNFO2053I", new String[]{"Parameter1"});
		events.put("DNFO2054E", "DNFO2054E");
		responses.put("DNFO2054E", "DNFO2054E");
		templates.put("DNFO2054E", "Notification ''{0}'': corresponding transfer ''{1}'' not found.");
		placeholders.put("DNFO2054E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2055I", "DNFO2055I");
		templates.put("DNFO2055I", "Delivery notification for ''{0}'' received; notification ''{1}''.");
		placeholders.put("DNFO2055I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2056I", "DNFO2056I");
		templates.put("DNFO2056I", "Positive delivery notification ''{0}'' received.");
		placeholders.put("DNFO2056I", new String[]{"Parameter1"});
		events.put("DNFO2057I", "DNFO2057I");
		templates.put("DNFO2057I", "Negative delivery notification ''{0}'' received.");
		placeholders.put("DNFO2057I", new String[]{"Parameter1"});
		events.put("DNFO2058E", "DNFO2058E");
		templates.put("DNFO2058E", "Notification ''{0}'': the stored response could not be read.");
		placeholders.put("DNFO2058E", new String[]{"Parameter1"});
		events.put("DNFO2059E", "DNFO2059E");
		templates.put("DNFO2059E", "Notification ''{0}'': the stored response could not be loaded.");
		placeholders.put("DNFO2059E", new String[]{"Parameter1"});
		events.put("DNFO2060I", "DNFO2060I");
		templates.put("DNFO2060I", "Positive delivery notification ''{0}'' received for transfer ''{1}'' of ''{2}''.");
		placeholders.put("DNFO2060I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2061I", "DNFO2061I");
		templates.put("DNFO2061I", "Negative delivery notification ''{0}'' received for transfer ''{1}'' of ''{2}''.");
		placeholders.put("DNFO2061I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2062E", "DNFO2062E");
		templates.put("DNFO2062E", "Transfer ''{0}'': the authorisation check could not be performed.");
		placeholders.put("DNFO2062E", new String[]{"Parameter1"});
		events.put("DNFO2310E", "DNFO2310E");
		responses.put("DNFO2310E", "DNFO2310E");
		templates.put("DNFO2310E", "Message ''{0}'' of channel ''{1}'' in state ''{2}'' cannot be handled in ''{3}''.");
		placeholders.put("DNFO2310E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO2311I", "DNFO2311I");
		templates.put("DNFO2311I", "Message ''{0}'' was sent on channel ''{1}'' with input sequence ''{2}''; end-to-end id ''{3}'', emission time ''{4}''.");
		placeholders.put("DNFO2311I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2312I", "DNFO2312I");
		responses.put("DNFO2312I", "DNFO2312I");
		templates.put("DNFO2312I", "Channel ''{0}'' is not available; see event ''{1}''.");
		placeholders.put("DNFO2312I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2313I", "DNFO2313I");
		responses.put("DNFO2313I", "DNFO2313I");
		templates.put("DNFO2313I", "Message ''{0}'' on channel ''{1}'': local state ''{2}'' (input time ''{3}'') contradicts remote state ''{4}'' (input time ''{5}''); the channel is locked.");
		placeholders.put("DNFO2313I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		responses.put("DNFO2314I", "DNFO2314I");
		templates.put("DNFO2314I", "Message sent on channel ''{0}'' with input sequence ''{1}'' is waiting for acknowledgement.");
		placeholders.put("DNFO2314I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2317E", "DNFO2317E");
		templates.put("DNFO2317E", "Message ''{0}'' in state ''{1}'' cannot be switched to another SAG.");
		placeholders.put("DNFO2317E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO2318E", "DNFO2318E");
		templates.put("DNFO2318E", "Message ''{0}'' in state ''{1}'' failed; see event ''{2}''.");
		placeholders.put("DNFO2318E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2319I", "DNFO2319I");
		templates.put("DNFO2319I", "Message ''{0}'' in state ''{1}'' with input sequence ''{2}'' on channel ''{3}'' failed; see event ''{4}''.");
		placeholders.put("DNFO2319I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2320I", "DNFO2320I");
		templates.put("DNFO2320I", "Message ''{0}'' in state ''{1}'' with input sequence ''{2}'' on channel ''{3}'' is retried; see event ''{4}''.");
		placeholders.put("DNFO2320I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO2321E", "DNFO2321E");
		responses.put("DNFO2321E", "DNFO2321E");
		templates.put("DNFO2321E", "Message ''{0}'' in state ''{1}'' on channel ''{2}'' failed.");
		placeholders.put("DNFO2321E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO2620E", "DNFO2620E");
		responses.put("DNFO2620E", "DNFO2620E");
		templates.put("DNFO2620E", "The message has no valid payload.");
		events.put("DNFO2623I", "DNFO2623I");
		responses.put("DNFO2623I", "DNFO2623I");
		templates.put("DNFO2623I", "Session ''{0}'' was rejected.");
		placeholders.put("DNFO2623I", new String[]{"Parameter1"});
		responses.put("DNFO2625I", "DNFO2625I");
		templates.put("DNFO2625I", "Message ''{0}'' (end-to-end id ''{1}'', SWIFT reference ''{2}'') is delivered with reason ''{3}''.");
		placeholders.put("DNFO2625I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO2626I", "DNFO2626I");
		templates.put("DNFO2626I", "Message ''{0}'' (end-to-end id ''{1}'', SWIFT reference ''{2}'') is not delivered; reason ''{3}''.");
		placeholders.put("DNFO2626I", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		responses.put("DNFO3081I", "DNFO3081I");
		templates.put("DNFO3081I", "Value ''{1}'' of ''{0}'' is not a valid date and is ignored.");
		placeholders.put("DNFO3081I", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3173E", "DNFO3173E");
		responses.put("DNFO3173E", "DNFO3173E");
		templates.put("DNFO3173E", "Value ''{1}'' of option ''{0}'' of option set type ''{4}'' from ''{5}'' requires option ''{2}'' of option set type ''{6}'', which is ''{7}''; OU ''{3}''.");
		placeholders.put("DNFO3173E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO3197E", "DNFO3197E");
		responses.put("DNFO3197E", "DNFO3197E");
		templates.put("DNFO3197E", "Value ''{1}'' of option ''{0}'' of ''{3}'' from ''{4}'' contains the illegal value ''{5}''; OU ''{2}''.");
		placeholders.put("DNFO3197E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3199E", "DNFO3199E");
		responses.put("DNFO3199E", "DNFO3199E");
		templates.put("DNFO3199E", "Value ''{1}'' of option ''{0}'' of ''{3}'' from ''{4}'' must not contain ''{5}''; OU ''{2}''.");
		placeholders.put("DNFO3199E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3750E", "DNFO3750E");
		responses.put("DNFO3750E", "DNFO3750E");
		templates.put("DNFO3750E", "Access to the service profiles failed.");
		events.put("DNFO3751E", "DNFO3751E");
		responses.put("DNFO3751E", "DNFO3751E");
		templates.put("DNFO3751E", "Service profile check for service ''{0}'' failed; error ''{1}''.");
		placeholders.put("DNFO3751E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3752I", "DNFO3752I");
		templates.put("DNFO3752I", "Service profile ''{0}'' is used.");
		placeholders.put("DNFO3752I", new String[]{"Parameter1"});
		events.put("DNFO3754I", "DNFO3754I");
		responses.put("DNFO3754I", "DNFO3754I");
		templates.put("DNFO3754I", "Service profile ''{0}'' of ''{1}'' does not permit the transfer; return code ''{2}''.");
		placeholders.put("DNFO3754I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3755E", "DNFO3755E");
		responses.put("DNFO3755E", "DNFO3755E");
		templates.put("DNFO3755E", "Service profile ''{0}'' of ''{1}'': section ''{2}'' could not be read.");
		placeholders.put("DNFO3755E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3756E", "DNFO3756E");
		responses.put("DNFO3756E", "DNFO3756E");
		templates.put("DNFO3756E", "Service profile ''{0}'' of ''{1}'': option ''{2}'' from ''{3}'' is ''{4}'' but ''{5}'' is expected; option set ''{6}''.");
		placeholders.put("DNFO3756E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3757E", "DNFO3757E");
		responses.put("DNFO3757E", "DNFO3757E");
		templates.put("DNFO3757E", "Service profile ''{0}'' of ''{1}'' does not permit downloads.");
		placeholders.put("DNFO3757E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3758E", "DNFO3758E");
		responses.put("DNFO3758E", "DNFO3758E");
		templates.put("DNFO3758E", "Service ''{0}'' does not permit store-and-forward.");
		placeholders.put("DNFO3758E", new String[]{"Parameter1"});
		events.put("DNFO3759E", "DNFO3759E");
		responses.put("DNFO3759E", "DNFO3759E");
		templates.put("DNFO3759E", "Service ''{0}'' does not permit DN ''{1}''.");
		placeholders.put("DNFO3759E", new String[]{"Parameter1", "Parameter2"});
		events.put("DNFO3760E", "DNFO3760E");
		responses.put("DNFO3760E", "DNFO3760E");
		templates.put("DNFO3760E", "Service ''{0}'' does not permit real-time transfers.");
		placeholders.put("DNFO3760E", new String[]{"Parameter1"});
		events.put("DNFO3761E", "DNFO3761E");
		responses.put("DNFO3761E", "DNFO3761E");
		templates.put("DNFO3761E", "DN ''{0}'' is not permitted by the service profile.");
		placeholders.put("DNFO3761E", new String[]{"Parameter1"});
		events.put("DNFO3762E", "DNFO3762E");
		responses.put("DNFO3762E", "DNFO3762E");
		templates.put("DNFO3762E", "Service ''{0}'' requires non-repudiation.");
		placeholders.put("DNFO3762E", new String[]{"Parameter1"});
		events.put("DNFO3763E", "DNFO3763E");
		responses.put("DNFO3763E", "DNFO3763E");
		templates.put("DNFO3763E", "Service ''{0}'' does not permit non-repudiation.");
		placeholders.put("DNFO3763E", new String[]{"Parameter1"});
		events.put("DNFO3764I", "DNFO3764I");
		templates.put("DNFO3764I", "Service profile ''{0}'' of ''{1}'' has no section ''{2}''; the transfer is not checked against it.");
		placeholders.put("DNFO3764I", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		responses.put("DNFO3806E", "DNFO3806E");
		templates.put("DNFO3806E", "The response could not be put on the reply queue; reason ''{0}''.");
		placeholders.put("DNFO3806E", new String[]{"Parameter1"});
		events.put("DNFO3901E", "DNFO3901E");
		responses.put("DNFO3901E", "DNFO3901E");
		templates.put("DNFO3901E", "Value ''{1}'' of option ''{0}'' of ''{3}'' from ''{4}'' must not be ''{5}''; OU ''{2}''.");
		placeholders.put("DNFO3901E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3903E", "DNFO3903E");
		responses.put("DNFO3903E", "DNFO3903E");
		templates.put("DNFO3903E", "Value ''{1}'' of option ''{0}'' of ''{3}'' from ''{4}'' must not be ''{5}'' for FSM type ''{6}''; OU ''{2}''.");
		placeholders.put("DNFO3903E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3905E", "DNFO3905E");
		responses.put("DNFO3905E", "DNFO3905E");
		templates.put("DNFO3905E", "Delivery subset list ''{0}'' names a subset together with a part of it.");
		placeholders.put("DNFO3905E", new String[]{"Parameter1"});
		events.put("DNFO3906E", "DNFO3906E");
		responses.put("DNFO3906E", "DNFO3906E");
		templates.put("DNFO3906E", "Delivery subset list ''{0}'' has more than 6 entries.");
		placeholders.put("DNFO3906E", new String[]{"Parameter1"});
		events.put("DNFO3907E", "DNFO3907E");
		responses.put("DNFO3907E", "DNFO3907E");
		templates.put("DNFO3907E", "Delivery subset list ''{0}'' holds an unknown delivery subset.");
		placeholders.put("DNFO3907E", new String[]{"Parameter1"});
		events.put("DNFO3908E", "DNFO3908E");
		responses.put("DNFO3908E", "DNFO3908E");
		templates.put("DNFO3908E", "Configuration object ''{1}'' of type ''{0}'' of OU ''{2}'' is not valid.");
		placeholders.put("DNFO3908E", new String[]{"Parameter1", "Parameter2", "Parameter3"});
		events.put("DNFO3910E", "DNFO3910E");
		responses.put("DNFO3910E", "DNFO3910E");
		templates.put("DNFO3910E", "Local DN ''{0}'' and authoriser DN ''{1}'' do not match; OU ''{2}'', transfer ''{3}''.");
		placeholders.put("DNFO3910E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3914E", "DNFO3914E");
		responses.put("DNFO3914E", "DNFO3914E");
		templates.put("DNFO3914E", "''{0}'' needs SWIFTNet version ''{2}'' but version ''{1}'' is configured; OU ''{3}''.");
		placeholders.put("DNFO3914E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4"});
		events.put("DNFO3920E", "DNFO3920E");
		responses.put("DNFO3920E", "DNFO3920E");
		templates.put("DNFO3920E", "Value ''{0}'' of option ''{1}'' of ''{2}'' from ''{3}'' is not a valid DN; OU ''{4}''.");
		placeholders.put("DNFO3920E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5"});
		events.put("DNFO3923E", "DNFO3923E");
		responses.put("DNFO3923E", "DNFO3923E");
		templates.put("DNFO3923E", "Option ''{3}'' of ''{2}'' from ''{1}'' (''{4}''): key ''{5}'' is given twice; OU ''{0}''.");
		placeholders.put("DNFO3923E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6"});
		events.put("DNFO3925E", "DNFO3925E");
		responses.put("DNFO3925E", "DNFO3925E");
		templates.put("DNFO3925E", "Option ''{3}'' of ''{2}'' from ''{1}'' (''{4}''): key ''{5}'' is missing or not one of ''{6}''; OU ''{0}''.");
		placeholders.put("DNFO3925E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7"});
		events.put("DNFO3927E", "DNFO3927E");
		responses.put("DNFO3927E", "DNFO3927E");
		templates.put("DNFO3927E", "Option ''{3}'' of ''{2}'' from ''{1}'' (''{4}''): the value of key ''{5}'' must have ''{6}'' to ''{7}'' characters but has ''{8}''; OU ''{0}''.");
		placeholders.put("DNFO3927E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8", "Parameter9"});
		events.put("DNFO3929E", "DNFO3929E");
		responses.put("DNFO3929E", "DNFO3929E");
		templates.put("DNFO3929E", "Option ''{3}'' of ''{2}'' from ''{1}'' (''{4}''): keys ''{5}'' and ''{6}'' have the same value ''{7}''; OU ''{0}''.");
		placeholders.put("DNFO3929E", new String[]{"Parameter1", "Parameter2", "Parameter3", "Parameter4", "Parameter5", "Parameter6", "Parameter7", "Parameter8"});
		events.put("DNFO4000E", "DNFO4000E");
		responses.put("DNFO4000E", "DNFO4000E");
		templates.put("DNFO4000E", "Relationship management check failed: ''{0}''.");
		placeholders.put("DNFO4000E", new String[]{"Parameter1"});
		// Internal IDs
		internal.add("DNFO0001I");
		// The set mixes response IDs (DNFO0001I to DNFO0005I and DNFO0299I) with event IDs
		// (DNFO1007E onward). None of them is remapped, so each entry is both a lookup ID and a
		// template key.
		internal.add("DNFO0002I");
		internal.add("DNFO0003E");
		internal.add("DNFO0004E");
		internal.add("DNFO0005I");
		internal.add("DNFO0299I");
		internal.add("DNFO1007E");
		internal.add("DNFO1024E");
		internal.add("DNFO3000E");
		internal.add("DNFO3001E");
		internal.add("DNFO3002E");
		internal.add("DNFO3003E");
		internal.add("DNFO3004E");
		internal.add("DNFO3005E");
		internal.add("DNFO3006E");
		internal.add("DNFO3007E");
		internal.add("DNFO3058E");
		internal.add("DNFO3059E");
		internal.add("DNFO3060E");
		internal.add("DNFO3061E");
		internal.add("DNFO3071E");
		internal.add("DNFO3073E");
		internal.add("DNFO3074E");
		internal.add("DNFO3300E");
		internal.add("DNFO3301E");
		internal.add("DNFO3302E");
		internal.add("DNFO3303E");
		internal.add("DNFO3304E");
		internal.add("DNFO3305E");
		internal.add("DNFO3306E");
		internal.add("DNFO3325E");
		internal.add("DNFO3326E");
		internal.add("DNFO3327E");
		internal.add("DNFO3328E");
		internal.add("DNFO3329E");
		internal.add("DNFO3330E");
		internal.add("DNFO3350E");
		internal.add("DNFO3351E");
		internal.add("DNFO3352E");
		internal.add("DNFO3353E");
		internal.add("DNFO3354E");
		internal.add("DNFO3355E");
		internal.add("DNFO3356E");
		internal.add("DNFO3400E");
		internal.add("DNFO3401E");
		internal.add("DNFO3402E");
		internal.add("DNFO3403E");
		internal.add("DNFO3404E");
		internal.add("DNFO3405E");
		internal.add("DNFO3406E");
		internal.add("DNFO3407E");
		internal.add("DNFO3408E");
		internal.add("DNFO3450E");
		internal.add("DNFO3464E");
		internal.add("DNFO3465E");
		internal.add("DNFO3467E");
		internal.add("DNFO3500E");
		internal.add("DNFO3501E");
		internal.add("DNFO3502E");
		internal.add("DNFO3503E");
		internal.add("DNFO3504E");
		internal.add("DNFO3550E");
		internal.add("DNFO3551E");
		internal.add("DNFO3552E");
		internal.add("DNFO9502E");
		internal.add("DNFO9503E");
		internal.add("DNFO9504E");
		internal.add("DNFO9505E");
		internal.add("DNFO9506E");
		internal.add("DNFO9509E");
		internal.add("DNFO9510E");
		internal.add("DNFO9512E");
		internal.add("DNFO9513E");
	}
	
	/**
	 * Lazily builds the one shared catalogue. The outer test skips the lock once the instance
	 * exists. The inner test, made while holding the class lock, stops a second construction when
	 * two threads both saw null.
	 */
	public static MessageID getInstance() {
		if (instance == null) {
			synchronized (MessageID.class) {
				// Re-checked under the lock because another thread may have finished construction
				// between the outer test and acquiring the lock.
				if (instance == null) {
					instance = new MessageID();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Maps an event lookup ID to the key under which its template and placeholder names are
	 * stored. Only the events map is read, and the result is null for an ID that is not an event.
	 * Example: DNFO0302E gives DNFO0352E, and DNFO0097I gives itself.
	 */
	public String getEventId(String responseId) {
		return events.get(responseId);
	}
	
	/**
	 * Maps a response lookup ID to its template key, or returns null when the ID is not a
	 * response. Only the responses map is read. Example: DNFO1005E gives DNFO1006E here, while
	 * getEventId gives DNFO1005E. The same ID can therefore lead to two different templates
	 * depending on which side is asked.
	 */
	public String getResponseId(String responseId) {
		return responses.get(responseId);
	}
	
	/**
	 * Maps an event's template key (as EventData holds it) to the response template key of the
	 * same lookup ID, or returns null when that ID has no response.
	 */
	public String getResponseIdForEventId(String eventId) {
		for (Map.Entry<String, String> entry : events.entrySet()) {
			if (entry.getValue().equals(eventId)) {
				return responses.get(entry.getKey());
			}
		}
		return null;
	}

	/**
	 * Returns the raw MessageFormat pattern, not formatted text: apostrophes are still doubled and
	 * {n} elements are not replaced. The argument must be a template key. Passing a lookup ID that
	 * is mapped elsewhere returns the other side's text, or null. Example: this returns the
	 * response pattern Scenario expired at ''{0}'' while in state ''{1}''. for DNFO1001E, while
	 * the event for lookup ID DNFO1001E is stored under DNFO1002E.
	 */
	public String getMessageText(String responseId) {
		return templates.get(responseId);
	}
	
  /**
   * Uses DEFAULT_PRM_NAMES as the name list, so parameters[i] fills the placeholder named
   * Parameter(i+1). A placeholder with any other name, such as OU, is filled with an empty string.
   * To fill such names, callers pass their own name list to the three-argument overload.
   */
  public String getMessageText(String responseId, String[] parameters) {
    return getMessageText(responseId, parameters, DEFAULT_PRM_NAMES);
  }

	/**
	 * Fills the template stored under responseId by name rather than by position. Entry i of that
	 * key's placeholder array supplies {i}. Its value is found by looking the name up in prmNames
	 * and taking the parameter at the same index. Example with DNFO1064E, whose names are
	 * Parameter1 and Parameter2: prmNames [Parameter1, Parameter2] and parameters [bad tag, S1]
	 * give: Attempt to parse HeaderInfo value for RSPDL scenario 'S1' failed; reason='bad tag'.
	 * Reversing prmNames to [Parameter2, Parameter1] with the same parameters swaps the two
	 * values, because names, not array positions, decide where a value lands. responseId must be a
	 * template key, meaning the value returned by getEventId or getResponseId, not the lookup ID
	 * itself.
	 */
	public String getMessageText(String responseId, String[] parameters,
			List prmNames) {
		// Stays null, and is returned as null, when the key has no template or when parameters is
		// null.
		String messageText = null;
		// Reads the shared template map. An ID present in both events and responses resolves here
		// to whichever side owns this exact key, so the lookup ID must first be passed through
		// getEventId or getResponseId.
		String template = getMessageText(responseId);
		// A null parameters array yields null, even for a known ID without placeholders such as
		// DNFO1016E. An unknown ID yields null as well. To get the text of an argument-free
		// message, pass an empty array. The single-argument overload returns the raw pattern
		// instead, with apostrophes still doubled. With an empty array, every named placeholder
		// becomes an empty string.
		if (template != null && parameters != null) {
			String[] actualParameters = null;
			String[] placeholderNames = null;
			// Placeholder arrays are stored under the same template key as the pattern. The names
			// therefore come from the template's own entry, not from the event or response lookup
			// ID that led to it.
			placeholderNames = placeholders.get(responseId);
			// Templates with no placeholder entry, such as DNFO1016E or DNFO0002I, still go
			// through MessageFormat, with a null argument array. '' is still reduced to ' on that
			// path. Any {n} such a template contained would be printed literally as {n}, because
			// MessageFormat writes an unavailable argument back as its own brace form.
			if (placeholderNames != null) {
				// Sized by the number of names, not by parameters.length. Every {i} described by a
				// name therefore gets a slot, and extra caller values cannot reach the pattern.
				actualParameters = new String[placeholderNames.length];
				for (int i = 0; i < placeholderNames.length; i++) {
					// indexOf compares with equals and returns the first match. A name listed
					// twice in prmNames therefore always picks the earlier parameter. A name
					// listed twice in one placeholder array picks the same parameter at every
					// occurrence. prmNames must not be null whenever the key has placeholder
					// names, or this call throws NullPointerException. When the key has no names,
					// prmNames is never touched.
					int k = prmNames.indexOf(placeholderNames[i]);
					// A negative k means the name is not in prmNames at all. The upper bound
					// covers a name list longer than the parameter array: a name found at index 3
					// with only three parameters is treated as missing. Surplus parameters beyond
					// the last matched index are ignored.
					if (k >= 0 && k < parameters.length) {
						actualParameters[i] = parameters[k];
					} else {
						// An absent value becomes an empty string rather than null. The
						// surrounding apostrophes stay, so a pattern part reason=''{0}'' prints as
						// reason=''. A null element inside parameters is copied through unchanged,
						// and MessageFormat prints it as the word null.
						actualParameters[i] = "";
					}
				}
			}
			// Every argument is a String, so a plain {n} element inserts the value unchanged, with
			// no number or date formatting. The pattern itself must be valid MessageFormat syntax:
			// an unbalanced brace makes this call throw IllegalArgumentException. An index greater
			// than the last entry of actualParameters is printed literally as {n}.
			messageText = MessageFormat.format(template, actualParameters);
		}
		return messageText;
	}
	
	/**
	 * Tests membership in the internal set only. Whether the ID is an event or a response is not
	 * considered, and an unknown or null ID is simply reported as not internal. Since every
	 * internal ID maps to itself, passing the lookup ID or the template key gives the same answer.
	 */
	public boolean isInternal(String responseId) {
		return internal.contains(responseId);
	}
}
