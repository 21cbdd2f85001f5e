// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a node's input terminal,
// handed to MbNodeInterface.evaluate.
package com.ibm.broker.plugin;

public class MbInputTerminal {

    private final String name;

    MbInputTerminal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
