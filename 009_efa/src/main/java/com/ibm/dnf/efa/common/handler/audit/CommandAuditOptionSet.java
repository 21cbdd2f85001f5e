package com.ibm.dnf.efa.common.handler.audit;

import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains EFA command audit configuration options.
 */
public class CommandAuditOptionSet extends AbstractOptions {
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
    private static final long serialVersionUID = 5268995118031834306L;
    public static final String CONFIG_DATA_NAME = "CommandAuditOptionSet";

    // Configuration option names
    public static final String OSE_SCHEMA    = "Schema";
    public static final String OSE_TABLE     = "Table";
    public static final String OSE_PARTITION_INDICATOR_TYPE = "PartitionIndicatorType";
   public static final String OSE_TIME_ADJUSTMENT = "TimeAdjustment";
    public static final String OSE_DAYS_PER_PARTITION = "DaysPerPartition";
    public static final String OSE_PARTITIONS_PER_CYCLE = "PartitionsPerCycle";
    /**
     * A single flag covers all command auditing. The message audit set instead keeps one Enabled:
     * key per message type.
     */
    public static final String OSE_ENABLED   = "Enabled";
    public static final String OSE_LAST_UPDATE = "LastUpdate";

    /**
     * Creates a new CommandAuditOptionSet.
     *
     * @param optionSetMap OSNs for the options in this set
     */
    public CommandAuditOptionSet(Map<String, String> optionSetMap) {
        super(optionSetMap, true);
    }

    /**
     * Creates a new CommandAuditOptionSet holding only the schema and table
     *
     * @param schema    Name of the schema where the table is in which to write audit data
     * @param table     Name of the table in which to write audit data
     */
    public CommandAuditOptionSet(String schema, String table) {
        // Only schema and table are set here. Every other getter returns whatever OptionSet gives
        // for a missing key, except isEnabled, which falls back to false.
        super(true);

        // build a map of default values for the command audit option set
        Map<String,String> map = new HashMap<String,String>();
        map.put(OSE_SCHEMA, schema);
        map.put(OSE_TABLE, table);
        // The map is built in full before it is handed over. Nothing is added to the option set
        // afterwards.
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
     * @return Enabled boolean option value
     */
    public Boolean isEnabled() {
        // if the value is missing or bad, then return false; otherwise, never return null to the caller
        Boolean b = getOptionSet().getBooleanValue(OSE_ENABLED);
        // The default is false, so command auditing stays off unless the Enabled option is set to
        // a true value. The message audit set defaults the other way.
        return (b != null) ? b : Boolean.FALSE;
    }

    /**
     * @return Last Update option value
     */
    public String getLastUpdate() {
        return getOptionSet().getValue(OSE_LAST_UPDATE);
    }
}
