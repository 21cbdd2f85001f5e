// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a node's output
// terminal. What the broker wires to a terminal is played by a Connection that whoever runs the
// node sets with connect(); propagate hands the assembly to it. An unconnected terminal drops the
// message, as an unwired terminal does.
package com.ibm.broker.plugin;

public class MbOutputTerminal {

    /** What a terminal is wired to: it receives each propagated assembly. */
    public interface Connection {
        void deliver(MbMessageAssembly assembly) throws MbException;
    }

    private final String name;
    private Connection connection;

    MbOutputTerminal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Wires the terminal; null unwires it. */
    public void connect(Connection connection) {
        this.connection = connection;
    }

    public void propagate(MbMessageAssembly assembly) throws MbException {
        if (connection != null) {
            connection.deliver(assembly);
        }
    }
}
