package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Message audit options. These mirror the command audit set, except that enablement is kept per
 * message type instead of as one flag.
 */
public class MessageAuditOptionSet extends AbstractOptions {
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of IBM\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright IBM Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with IBM Corp.\n" +
        " */\n";

    /**
     * Fixed serial version for serialized option sets. Keep it unless the serialized form changes.
     */
    private static final long serialVersionUID = -4086405754500663361L;
    public static final String CONFIG_DATA_NAME = "MessageAuditOptionSet";

    // Configuration option names
    public static final String OSE_SCHEMA    = "Schema";
    public static final String OSE_TABLE     = "Table";
    public static final String OSE_PARTITION_INDICATOR_TYPE = "PartitionIndicatorType";
    public static final String OSE_TIME_ADJUSTMENT = "TimeAdjustment";
    public static final String OSE_DAYS_PER_PARTITION = "DaysPerPartition";
    public static final String OSE_PARTITIONS_PER_CYCLE = "PartitionsPerCycle";
    /**
     * This prefix followed by a message type's string form makes that type's key.
     */
    public static final String OSE_ENABLED_PREFIX   = "Enabled:";
    public static final String OSE_LAST_UPDATE = "LastUpdate";

    /**
     * Creates a new MessageAuditOptionSet.
     *
     * @param optionSetMap OSNs for the options in this set
     */
    public MessageAuditOptionSet(Map<String, String> optionSetMap) {
        super(optionSetMap, true);
    }

    /**
     * Creates a new MessageAuditOptionSet holding only the schema and table
     *
     * @param schema        Name of the schema where the table is in which to write audit data
     * @param table         Name of the table in which to write audit data
     */
    public MessageAuditOptionSet(String schema, String table) {
        // Only schema and table are set here. With no Enabled: keys present, isEnabled reports
        // every message type as enabled.
        super(true);

        // build a map of default values for the message audit option set
        Map<String,String> map = new HashMap<String,String>();
        map.put(OSE_SCHEMA, schema);
        map.put(OSE_TABLE, table);
        setOptionSet(new OptionSet(map));
    }

    /**
     * @return Schema option value
     */
    public String getSchema() {
        return getOptionSet().getValue(OSE_SCHEMA);
    }

    /**
     * @return Table option value
     */
    public String getTable() {
        return getOptionSet().getValue(OSE_TABLE);
    }

    /**
     * @return Partition indicator type option value
     */
    public String getPartitionIndicatorType() {
        return getOptionSet().getValue(OSE_PARTITION_INDICATOR_TYPE);
    }

    /**
     * @return Time adjustment option value
     */
    public String getTimeAdjustment() {
        return getOptionSet().getValue(OSE_TIME_ADJUSTMENT);
    }

    /**
     * @return Days per partition option value
     */
    public String getDaysPerPartition() {
        // Returned as raw text, like the time adjustment and partitions per cycle. Any conversion
        // to numbers is left to the caller.
        return getOptionSet().getValue(OSE_DAYS_PER_PARTITION);
    }

    /**
     * @return Partitions per cycle option value
     */
    public String getPartitionsPerCycle() {
        return getOptionSet().getValue(OSE_PARTITIONS_PER_CYCLE);
    }

    /**
     * @param msgType MsgTypeEnum to return Enabled option value for
     * @return Enabled option value for given MsgTypeEnum
     */
    public Boolean isEnabled(MsgTypeEnum msgType) {
        // String concatenation uses MsgTypeEnum.toString, so changing that text changes which key
        // is read. A null msgType reads the key "Enabled:null".
        String osn = OSE_ENABLED_PREFIX + msgType; // OSN is the Enabled prefix plus the MsgTypeEnum
        // if the value is missing or bad, then return true; otherwise, never return null to the caller
        Boolean b = getOptionSet().getBooleanValue(osn);
        // The default is true, the opposite of the command set. Every message type is audited
        // unless its key is set to a false value.
        return (b != null) ? b : Boolean.TRUE;
    }

    /**
     * @return Last Update option value
     */
    public String getLastUpdate() {
        return getOptionSet().getValue(OSE_LAST_UPDATE);
    }
}
