package com.ibm.dnf.rma.common;

import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * A failed access to the RMA database, with a message of RMAMessages.
 */
public class DatabaseException extends LocException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(MessageConst message) {
        super(message);
    }

    public DatabaseException(MessageConst message, Object... arguments) {
        super(message, arguments);
    }
}
