/*
 * Checked exception that can carry a WbifnResponseIf, which the dispatcher sends as the reply when
 * command processing fails.
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Generic exception for command of command messages.
 */
public class EfaCmdMsgException
        extends Exception {
    private static final long serialVersionUID = -9183079491152392313L;

    /**
     * This field is null when the exception is built with the empty constructor. A dispatched
     * ordinary request then ends with a null response and gets no reply.
     */
    public WbifnResponseIf response;

    /**
     * Empty constructor.
     */
    public EfaCmdMsgException() {
    }

    /**
     * Constructor.
     */
    public EfaCmdMsgException(WbifnResponseIf response) {
        this.response = response;
    }

    /**
     * Constructor.
     */
    public EfaCmdMsgException(String m, WbifnResponseIf response) {
        super(m);

        this.response = response;
    }

    /**
     * Returns a detail message (override).
     */
    public String getMessage() {
        // The message joins the completion fields with the plain message. Code X, MPU Y and
        // message boom give "code=X; mpu=Y; message='boom'". With no completion the result is ";
        // message='boom'", and with neither part it is an empty string.
        StringBuffer buff = new StringBuffer();

        if (response != null) {
            Completion completion = response.getCompletion();

            if (completion != null) {
                buff.append("code=");
                buff.append(completion.getCode());
                buff.append("; ");
                buff.append("mpu=");
                buff.append(completion.getMPU());
            }
        }

        String m = super.getMessage();

        if (!StringUtil.isBlank(m)) {
            buff.append("; message='");
            buff.append(m);
            buff.append("'");
        }

        return buff.toString();
    }
}
