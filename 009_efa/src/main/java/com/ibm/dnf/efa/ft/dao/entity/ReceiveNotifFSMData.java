/*
 * Defines the notification variant of the message-receive state by subclassing ReceiveMsgFSMData
 * without adding fields or methods. It therefore carries exactly the same data, including the
 * payload-attribute handling and the possible-duplicate flag starting at FALSE, while callers can
 * tell the two kinds apart by type.
 */
package com.ibm.dnf.efa.ft.dao.entity;

public class ReceiveNotifFSMData extends ReceiveMsgFSMData {

    static final String copyright = "\n" +
                                    "/*\n" +
                                    " * Licensed materials - Property of Examplesoft\n" +
                                    " *\n" +
                                    " * 5655-FIN\n" +
                                    " * 5724-D96\n" +
                                    " *\n" +
                                    " * (C) Copyright Examplesoft 2002, 2011\n" +
                                    " *\n" +
                                    " * US Government Users Restricted Rights - Use, duplication\n" +
                                    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " * with Examplesoft.\n" +
                                    " */\n";
}
