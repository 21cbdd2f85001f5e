// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): what travels between
// nodes: the message with its local environment, global environment and exception list.
package com.ibm.broker.plugin;

public class MbMessageAssembly {

    private final MbMessage message;
    private final MbMessage localEnvironment;
    private final MbMessage globalEnvironment;
    private final MbMessage exceptionList;

    /**
     * The given message with the environments and exception list of the given assembly. Without
     * an assembly (null), as where a message enters a flow, they start empty.
     */
    public MbMessageAssembly(MbMessageAssembly assembly, MbMessage message) throws MbException {
        this(assembly, assembly == null ? new MbMessage() : assembly.localEnvironment,
             assembly == null ? new MbMessage() : assembly.exceptionList, message);
    }

    /** The given message, local environment and exception list, with the assembly's global environment. */
    public MbMessageAssembly(MbMessageAssembly assembly, MbMessage localEnvironment,
                             MbMessage exceptionList, MbMessage message) throws MbException {
        this.message = message;
        this.localEnvironment = localEnvironment;
        this.exceptionList = exceptionList;
        this.globalEnvironment = assembly == null ? new MbMessage() : assembly.globalEnvironment;
    }

    public MbMessage getMessage() throws MbException {
        return message;
    }

    public MbMessage getLocalEnvironment() throws MbException {
        return localEnvironment;
    }

    public MbMessage getGlobalEnvironment() throws MbException {
        return globalEnvironment;
    }

    public MbMessage getExceptionList() throws MbException {
        return exceptionList;
    }
}
