// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the message flow a node
// belongs to; its name comes from the system property stubs.broker.messageFlow.
package com.ibm.broker.plugin;

public class MbMessageFlow {

    MbMessageFlow() {
    }

    public String getName() {
        return System.getProperty("stubs.broker.messageFlow", "flow");
    }
}
