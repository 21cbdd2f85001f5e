// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the execution group a
// node runs in; its name comes from the system property stubs.broker.executionGroup.
package com.ibm.broker.plugin;

public class MbExecutionGroup {

    MbExecutionGroup() {
    }

    public String getName() {
        return System.getProperty("stubs.broker.executionGroup", "default");
    }
}
