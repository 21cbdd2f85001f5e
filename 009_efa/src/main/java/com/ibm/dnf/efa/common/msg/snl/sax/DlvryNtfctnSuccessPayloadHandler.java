/*
 * Reads a successful delivery notification. The base class drives the parsing, and these two hooks
 * supply a fresh Docxsys01100101 and store the result as the payload's successful delivery
 * notification.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.system.DocDlvryNtfctn;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01100101;

/**
 * The handler of the payload of a delivery notification (xsys.011.001.01).
 */
public class DlvryNtfctnSuccessPayloadHandler
  extends DlvryNtfctnPayloadHandler
{
    public DlvryNtfctnSuccessPayloadHandler(AbstractHandler parent) {
        super(parent);
    }

    protected DocDlvryNtfctn newNotification() {
        return new Docxsys01100101();
    }

    /**
     * The cast holds because each notification here comes from newNotification.
     */
    protected void setNotification(DocDlvryNtfctn notification) {
        this.payload.setSuccessDelivNotif((Docxsys01100101) notification);
    }
}
