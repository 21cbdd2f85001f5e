/*
 * Holds the access-control options, a schema and an instance, as an option set. The set is built
 * either from a caller's map or from the two values directly. Both constructors pass true to
 * AbstractOptions. The getters read the two entries back under the OSE_ keys.
 */
package com.ibm.dnf.efa.common.handler.security;

import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;

import java.util.HashMap;
import java.util.Map;

public class AccessControlOptionSet extends AbstractOptions {
    static final String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example\n" +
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

    private static final long serialVersionUID = 2240554708795119120L;
    
    public static final String CONFIG_DATA_NAME = "AccessControlOptionSet";
    
    public static final String OSE_SCHEMA = "Schema";
    public static final String OSE_INSTANCE = "Instance";

    /**
     * The caller's map goes to AbstractOptions as given. Which keys it must contain is decided
     * there, not here.
     */
    public AccessControlOptionSet(Map<String, String> options) {
        super(options, true);
    }
    
    /**
     * Builds the map itself under OSE_SCHEMA and OSE_INSTANCE and installs it with setOptionSet,
     * so getSchema and getInstance read these two entries. A null argument is stored as a null
     * value in the HashMap.
     */
    public AccessControlOptionSet(String schema, String instance) {
        super(true);
        Map<String, String> validatedOptions = new HashMap<String, String>();
        validatedOptions.put(OSE_SCHEMA, schema);
        validatedOptions.put(OSE_INSTANCE, instance);
        setOptionSet(new OptionSet(validatedOptions));
    }

    /**
     * @return the schema
     */
    public String getSchema() {
        return this.getOptionSet().getValue(OSE_SCHEMA);
    }

    /**
     * @return the instance
     */
    public String getInstance() {
        return this.getOptionSet().getValue(OSE_INSTANCE);
    }
}
