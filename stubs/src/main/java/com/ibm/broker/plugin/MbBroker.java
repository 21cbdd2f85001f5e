// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the broker a node runs
// in. Its names come from the system properties stubs.broker.name and stubs.broker.queueManager.
package com.ibm.broker.plugin;

public class MbBroker {

    MbBroker() {
    }

    public String getName() {
        return System.getProperty("stubs.broker.name", "BROKER");
    }

    public String getQueueManagerName() {
        return System.getProperty("stubs.broker.queueManager", "QM");
    }
}
