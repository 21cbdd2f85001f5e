// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): what a user-defined
// processing node implements; the broker (here a runner) calls evaluate for each message.
package com.ibm.broker.plugin;

public interface MbNodeInterface {

    void evaluate(MbMessageAssembly assembly, MbInputTerminal inTerminal) throws MbException;
}
