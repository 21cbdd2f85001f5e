/*
 * Reads a failed delivery notification. The base class drives the parsing, and these two hooks
 * supply a fresh Docxsys01200101 and store the result as the payload's failed delivery
 * notification.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.system.DocDlvryNtfctn;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01200101;

/**
 * The handler of the payload of a failed delivery notification (xsys.012.001.01).
 */
public class DlvryNtfctnFailedPayloadHandler
  extends DlvryNtfctnPayloadHandler
{
    public DlvryNtfctnFailedPayloadHandler(AbstractHandler parent) {
        super(parent);
    }

    protected DocDlvryNtfctn newNotification() {
        return new Docxsys01200101();
    }

    /**
     * The cast holds because each notification here comes from newNotification.
     */
    protected void setNotification(DocDlvryNtfctn notification) {
        this.payload.setFailedDelivNotif((Docxsys01200101) notification);
    }
}
