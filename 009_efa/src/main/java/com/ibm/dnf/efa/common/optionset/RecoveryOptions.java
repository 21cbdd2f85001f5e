/*
 * Typed access to ten recovery settings kept in the option set that AbstractOptions holds,
 * arranged as a maximum recover count and a recover interval for each of file send, file receive,
 * message send, notification send and notification receive. Each getter fetches the option set
 * through getOptionSet and reads its key with getIntValue. Each setter writes the same key through
 * setValue with first argument 0. No defaults are supplied here, so a getter hands back exactly
 * what getIntValue returns for an unset key, unlike SagCommOptions, whose getters substitute class
 * constants.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Specific abstraction of the <code>OptionSet</code> for Recovery.
 * 
 */
public class RecoveryOptions extends AbstractOptions {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Inc. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Inc.\n */\n";

    /**
     * Serialization version identifier; changing it makes streams written with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 8385182206496173192L;

    /**
     * Identifying name for this option set; no method in this class reads it.
     */
    public static final String CONFIG_DATA_NAME = "RecoveryOptions";

    /**
     * The keys below are the literal option names stored in the option set; a stored value is only
     * found again under the exact same string, so renaming a key orphans existing values.
     */
    public static final String OSE_FILE_SND_MAX_RECOVER_COUNT = "FileSndMaxRecoverCount";

    public static final String OSE_FILE_SND_RECOVER_INTERVAL = "FileSndRecoverInterval";

    public static final String OSE_FILE_RCV_MAX_RECOVER_COUNT = "FileRcvMaxRecoverCount";

    public static final String OSE_FILE_RCV_RECOVER_INTERVAL = "FileRcvRecoverInterval";

    /**
     * Message traffic has only a send pair; there is no message receive count or interval key.
     */
    public static final String OSE_MSG_SND_MAX_RECOVER_COUNT = "MsgSndMaxRecoverCount";

    public static final String OSE_MSG_SND_RECOVER_INTERVAL = "MsgSndRecoverInterval";

    public static final String OSE_NOTIF_SND_MAX_RECOVER_COUNT = "NotifSndMaxRecoverCount";

    public static final String OSE_NOTIF_SND_RECOVER_INTERVAL = "NotifSndRecoverInterval";

    public static final String OSE_NOTIF_RCV_MAX_RECOVER_COUNT = "NotifRcvMaxRecoverCount";

    public static final String OSE_NOTIF_RCV_RECOVER_INTERVAL = "NotifRcvRecoverInterval";

    /**
     * Default construction passes 3 and true to AbstractOptions and, unlike the SagCommOptions
     * default constructor, seeds no values here, so every getter starts from whatever the new
     * option set yields.
     */
    public RecoveryOptions() {
        super(3, true);
    }

    /**
     * Builds the option set from a string-to-string map; values are read back as integers only
     * when a getter calls getIntValue.
     */
    public RecoveryOptions(final Map<String, String> map) {
        super(map, true);
    }

    /**
     * Reads the option set on every call; nothing is cached, so a setter's change is visible to
     * the next get.
     */
    public Integer getFileSndMaxRecoverCount() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_FILE_SND_MAX_RECOVER_COUNT);
    }

    /**
     * Writes with the same first argument 0 used by every setter in this class; the seeding in
     * SagCommOptions passes 3 instead, so keep 0 when adding setters here.
     */
    public void setFileSndMaxRecoverCount(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_FILE_SND_MAX_RECOVER_COUNT, value);
    }

    public Integer getFileSndRecoverInterval() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_FILE_SND_RECOVER_INTERVAL);
    }

    public void setFileSndRecoverInterval(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_FILE_SND_RECOVER_INTERVAL, value);
    }

    public Integer getFileRcvMaxRecoverCount() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_FILE_RCV_MAX_RECOVER_COUNT);
    }

    public void setFileRcvMaxRecoverCount(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_FILE_RCV_MAX_RECOVER_COUNT, value);
    }

    public Integer getFileRcvRecoverInterval() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_FILE_RCV_RECOVER_INTERVAL);
    }

    public void setFileRcvRecoverInterval(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_FILE_RCV_RECOVER_INTERVAL, value);
    }

    public Integer getMsgSndMaxRecoverCount() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_MSG_SND_MAX_RECOVER_COUNT);
    }

    public void setMsgSndMaxRecoverCount(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_MSG_SND_MAX_RECOVER_COUNT, value);
    }

    public Integer getMsgSndRecoverInterval() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_MSG_SND_RECOVER_INTERVAL);
    }

    public void setMsgSndRecoverInterval(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_MSG_SND_RECOVER_INTERVAL, value);
    }

    public Integer getNotifSndMaxRecoverCount() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_NOTIF_SND_MAX_RECOVER_COUNT);
    }

    public void setNotifSndMaxRecoverCount(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_NOTIF_SND_MAX_RECOVER_COUNT, value);
    }

    public Integer getNotifSndRecoverInterval() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_NOTIF_SND_RECOVER_INTERVAL);
    }

    public void setNotifSndRecoverInterval(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_NOTIF_SND_RECOVER_INTERVAL, value);
    }

    public Integer getNotifRcvMaxRecoverCount() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_NOTIF_RCV_MAX_RECOVER_COUNT);
    }

    public void setNotifRcvMaxRecoverCount(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_NOTIF_RCV_MAX_RECOVER_COUNT, value);
    }

    public Integer getNotifRcvRecoverInterval() {
        final OptionSet optionSet = getOptionSet();
        return optionSet.getIntValue(OSE_NOTIF_RCV_RECOVER_INTERVAL);
    }

    public void setNotifRcvRecoverInterval(final Integer value) {
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(0, OSE_NOTIF_RCV_RECOVER_INTERVAL, value);
    }

}
