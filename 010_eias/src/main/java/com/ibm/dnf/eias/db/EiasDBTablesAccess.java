/*
 * Builds the database access object for a set of message tables from one XML configuration
 * element. The constructor passes that element to initialize, which walks its direct children
 * once: a Dnf:DBConnection child goes to the inherited DbConnection initialization, and each
 * recognised table child has its first child's value resolved and used to construct the matching
 * table object. Repeating any recognised element raises InitializationException. After the walk,
 * the command, session, client message and server message tables must exist, while the server
 * reference and correlation tables are required or discarded according to architecture properties.
 */
package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbConnection;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StringOps;
import com.ibm.dnf.util.SystemOps;

import java.util.logging.Logger;

import org.w3c.dom.Node;

public class EiasDBTablesAccess extends DbConnection {

    static final String copyright = "\n" + "(c) Copyright Example Corporation 2002, 2005.\n";
    private static final long serialVersionUID = 6097416607877379990L;
    private static final String sourceClass = EiasDBTablesAccess.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);
    /**
     * Each table field stays null until its child element is parsed; serverMsgRefTable and
     * serverMsgCorTable can also be left null on purpose when their property switches them off.
     */
    public EiasDBClientMsgTable clientMsgTable;
    public EiasDBServerMsgTable serverMsgTable;
    public EiasDBServerMsgRefTable serverMsgRefTable;
    public EiasDBServerMsgCorTable serverMsgCorTable;
    public EiasDBSnFCommandTable snfCommandTable;
    public EiasDBSnFSessionTable snfSessionTable;

    /**
     * pMsg is used only inside error texts, to say where the configuration came from; a
     * constructed object has passed every check in initialize, otherwise the
     * InitializationException propagates to the caller.
     */
    public EiasDBTablesAccess(Node pDbTablesNode, String pMsg)
            throws InitializationException {
        logger.entering(sourceClass, "EiasDBTablesAccess", new Object[] { pDbTablesNode,
                pMsg });
        initialize(pDbTablesNode, pMsg);
        logger.exiting(sourceClass, "EiasDBTablesAccess");
    }

    /**
     * Overrides the inherited initialize so the same element can carry both the connection
     * settings and the table definitions; the connection child is handed back to super.initialize
     * instead of being parsed here.
     */
    @Override
    protected void initialize(Node pDbTablesNode, String pMsg)
            throws InitializationException {
        logger.entering(sourceClass, "initialize", new Object[] { pDbTablesNode, pMsg });
        // Only direct children are visited, through getFirstChild and getNextSibling, so table
        // elements nested deeper are never seen.
        Node dbConnectionNode = pDbTablesNode.getFirstChild();
        while (dbConnectionNode != null) {
            // Names are matched as exact qualified strings, so the same element under a different
            // prefix falls through to the ignore branch below.
            if (dbConnectionNode.getNodeName().equals("Dnf:DBConnection")) {
                // A second connection element is detected through the inherited databaseName field
                // already being non-null, since this class keeps no connection field of its own.
                if (databaseName != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                // Delegates the connection child itself, not the whole tables element, so the
                // superclass sees only its own subtree.
                super.initialize(dbConnectionNode, pMsg);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:SnFCommandTable")) {
                if (snfCommandTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                // Expects the element's first child to be a text node holding the value; that
                // value goes through StringOps.resolveString before the table object is built from
                // it.
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                snfCommandTable = new EiasDBSnFCommandTable(nodeVal);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:SnFSessionTable")) {
                if (snfSessionTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                snfSessionTable = new EiasDBSnFSessionTable(nodeVal);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:ClientMsgTable")) {
                if (clientMsgTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                clientMsgTable = new EiasDBClientMsgTable(nodeVal);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:ServerRefTable")) {
                if (serverMsgRefTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                serverMsgRefTable = new EiasDBServerMsgRefTable(nodeVal);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:ServerCorTable")) {
                if (serverMsgCorTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                serverMsgCorTable = new EiasDBServerMsgCorTable(nodeVal);
            } else if (dbConnectionNode.getNodeName().equals("Dnf:ServerMsgTable")) {
                if (serverMsgTable != null) {
                    throw new InitializationException("com.internalError",
                            new Parameter[] { new Parameter(1,
                                    "Xml primitive "
                                            + dbConnectionNode.getNodeName()
                                            + " found twice in " + pMsg) });
                }
                String nodeVal = StringOps.resolveString(dbConnectionNode.getFirstChild()
                        .getNodeValue());
                serverMsgTable = new EiasDBServerMsgTable(nodeVal);
            } else {
                // Whitespace between elements shows up as text nodes, so those are logged only at
                // finer level; any other unknown node is warned about and skipped rather than
                // failing initialization.
                if (dbConnectionNode.getNodeType() == Node.TEXT_NODE) {
                    String msg = "Ignore unexpected text node.";
                    logger.finer(msg);
                } else {
                    String msg = "Ignore unexpected node: "
                            + dbConnectionNode.getNodeName();
                    logger.warning(msg);
                }
            }
            // Advancing here, after every branch, keeps ignored nodes from stalling the loop.
            dbConnectionNode = dbConnectionNode.getNextSibling();
        }
        // Checks run in a fixed order, so with several tables missing only the first is reported:
        // if both Dnf:SnFCommandTable and Dnf:SnFSessionTable are absent, the error names
        // Dnf:SnFCommandTable.
        if (snfCommandTable == null) {
            throw new InitializationException("com.internalError",
                    new Parameter[] { new Parameter(1,
                            "Xml primitive Dnf:SnFCommandTable not found in " + pMsg) });
        }
        if (snfSessionTable == null) {
            throw new InitializationException("com.internalError",
                    new Parameter[] { new Parameter(1,
                            "Xml primitive Dnf:SnFSessionTable not found in " + pMsg) });
        }
        if (clientMsgTable == null) {
            throw new InitializationException("com.internalError",
                    new Parameter[] { new Parameter(1,
                            "Xml primitive Dnf:ClientMsgTable not found in " + pMsg) });
        }
        if (serverMsgTable == null) {
            throw new InitializationException("com.internalError",
                    new Parameter[] { new Parameter(1,
                            "Xml primitive Dnf:ServerMsgTable not found in " + pMsg) });
        }
        // The property defaults to true, so the reference table is required unless
        // db.tbl.serverRef is explicitly set false; with false, any parsed reference table is
        // dropped by nulling the field, even if the element was present.
        if (StringOps.toBoolean(SystemOps.getArchProperty("db.tbl.serverRef"),
                true)) {
            if (serverMsgRefTable == null) {
                throw new InitializationException("com.internalError",
                        new Parameter[] { new Parameter(1,
                                "Xml primitive Dnf:ServerRefTable not found in " + pMsg) });
            }
        } else {
            serverMsgRefTable = null;
        }
        // Same rule for the correlation table under db.tbl.serverCor: absent or true means a
        // missing Dnf:ServerCorTable is an error, false means the field ends up null whatever the
        // configuration contained.
        if (StringOps.toBoolean(SystemOps.getArchProperty("db.tbl.serverCor"),
                true)) {
            if (serverMsgCorTable == null) {
                throw new InitializationException("com.internalError",
                        new Parameter[] { new Parameter(1,
                                "Xml primitive Dnf:ServerCorTable not found in " + pMsg) });
            }
        } else {
            serverMsgCorTable = null;
        }
        logger.exiting(sourceClass, "initialize");
        return;
    }
}
