/*
 * Reuses the received-message table mapping, persistence, removal and lookups for notification
 * entities; only the row factory differs, so rows read through it become ReceiveNotifFSMData.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ReceiveNotifFSMDataEm extends ReceiveMsgFSMDataEm {

    static final String copyright = "\n" +
            "/*\n" +
            " * Licensed materials - Property of Northwind Labs\n" +
            " *\n" +
            " * 5655-FIN\n" +
            " * 5724-D96\n" +
            " *\n" +
            " * (C) Copyright Northwind Labs 2002, 2011\n" +
            " *\n" +
            " * US Government Users Restricted Rights - Use, duplication\n" +
            " * or disclosure restricted by GSA ADP Schedule Contract\n" +
            " * with Northwind Labs.\n" +
            " */\n";

    public ReceiveNotifFSMDataEm() {
        super(ReceiveNotifFSMData.class);
    }

    @Override
    protected EntityIf row2Object(ResultSet rs) throws SQLException {
        // Passes a notification entity into the inherited column reading, so every field is filled
        // exactly as for a received message.
        return row2Object(new ReceiveNotifFSMData(), rs);
    }
}
