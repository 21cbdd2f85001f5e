// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the base class of a
// user-defined processing node. It keeps the node's terminals, tells the broker, execution group
// and flow it runs in, and makes the SQL statements that run on the node's data sources.
package com.ibm.broker.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MbNode {

    private final Map<String, MbInputTerminal> inputTerminals = new LinkedHashMap<String, MbInputTerminal>();
    private final Map<String, MbOutputTerminal> outputTerminals = new LinkedHashMap<String, MbOutputTerminal>();

    public MbInputTerminal createInputTerminal(String name) throws MbException {
        MbInputTerminal terminal = new MbInputTerminal(name);
        inputTerminals.put(name, terminal);
        return terminal;
    }

    public MbOutputTerminal createOutputTerminal(String name) throws MbException {
        MbOutputTerminal terminal = new MbOutputTerminal(name);
        outputTerminals.put(name, terminal);
        return terminal;
    }

    /** The input terminal of that name, or null. */
    public MbInputTerminal getInputTerminal(String name) {
        return inputTerminals.get(name);
    }

    /** The output terminal of that name, or null. */
    public MbOutputTerminal getOutputTerminal(String name) {
        return outputTerminals.get(name);
    }

    public MbBroker getBroker() throws MbException {
        return new MbBroker();
    }

    public MbExecutionGroup getExecutionGroup() throws MbException {
        return new MbExecutionGroup();
    }

    public MbMessageFlow getMessageFlow() throws MbException {
        return new MbMessageFlow();
    }

    /**
     * A statement that runs on the data source named dataSourceName (see MbSQLStatement).
     */
    public MbSQLStatement createSQLStatement(String dataSourceName, String statement) throws MbException {
        return new MbSQLStatement(dataSourceName, statement);
    }

    /** Called when the node is deleted; subclasses release what they hold. */
    public void onDelete() {
    }
}
