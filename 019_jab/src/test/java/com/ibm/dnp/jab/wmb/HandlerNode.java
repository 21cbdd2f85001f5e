package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;

/** A broker node for the handler test: for each message it runs what the test gives it. */
public class HandlerNode extends MbNode implements MbNodeInterface {

    /** What evaluate does, with the message context set up. */
    public interface Work {
        void run(HandlerNode node) throws Exception;
    }

    Work work;

    public HandlerNode() throws MbException {
        createInputTerminal("in");
        for (String name : new String[] { "config", "event", "access", "accessBadOu", "mqOut" }) {
            createOutputTerminal(name);
        }
    }

    @Override
    public void evaluate(MbMessageAssembly assembly, MbInputTerminal terminal) throws MbException {
        MessageContext.initialize(assembly);
        try {
            work.run(this);
        } catch (MbException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
