/*
 * Builds responses to WBI that carry a message part, an EFA reference and a Completion. The static
 * factories create a Completion, fill in the code, an MPU id obtained from MessageID for the given
 * key and the reason list, and attach it to a new response. The OK and FAILED variants differ only
 * in the code they pass on, and the one-argument variants pass a null reason list.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.util.List;

/**
 * This is a default of a response message to WBI.
 */
public class DefaultWbifnResponse implements WbifnResponseIf{
    // -------- Initialize the copyright confidentials --------
    final static String	copyright	= "\n" + "/*\n" + " * Licensed materials - Property of Sample Systems\n" + " *\n" + " * 5655-FIN\n"
                                                    + " * 5724-D96\n" + " *\n" + " * (C) Copyright Sample Systems 2002, 2011\n" + " *\n"
                                                    + " * US Government Users Restricted Rights - Use, duplication\n"
                                                    + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Sample Systems\n" + " */\n";

    // -------- Define the instance variables --------
    protected EfaMsgPartWbifn wbifnMsg;
    protected BinaryData efaReference;
    protected Completion completion;

    /**
     * Only this constructor and the Completion one set a completion; building from a message part
     * leaves it null, so getCompletion can then return null.
     */
    public DefaultWbifnResponse() {
        this.completion = new Completion();
    }

    public DefaultWbifnResponse(Completion completion) {
        this.completion = completion;
    }

    public DefaultWbifnResponse(EfaMsgPartWbifn wbifnMsg) {
        this.wbifnMsg = wbifnMsg;
    }

    public EfaMsgPartWbifn getWbifnMsg() {
        return wbifnMsg;
    }

    public void setWbifnMsg(EfaMsgPartWbifn wbifnMsg) {
        this.wbifnMsg = wbifnMsg;
    }

    public Completion getCompletion() {
        return completion;
    }

    public void setCompletion(Completion completion) {
        this.completion = completion;
    }

    public BinaryData getEfaReference() {
        return this.efaReference;
    }

    public void setEfaReference(BinaryData reference) {
        this.efaReference = reference;
    }

    /**
     * Creates a response object.
     */
    public final static DefaultWbifnResponse createResponse(CodeEnum code, String key, List<Reason> reasonList) {
        // The empty list from the Completion constructor is replaced below, so the reason list
        // ends up null when the caller passes null.
        Completion completion = new Completion();
        completion.setCode(code);
        MessageID messageId = MessageID.getInstance();
        String mpuMid = messageId.getResponseId(key);
        completion.setMPU(mpuMid);
        completion.setReasonList(reasonList);
        // The completion made by the no-argument constructor is discarded here in favour of the
        // filled-in one.
        DefaultWbifnResponse response = new DefaultWbifnResponse();
        response.setCompletion(completion);
        return response;
    }


    /**
     * Creates an OK response object.
     */
    public final static DefaultWbifnResponse createOkResponse(String key, List<Reason> reasonList) {
        return createResponse(CodeEnum.OK, key, reasonList);
    }


    /**
     * Creates an OK response object with no reason list.
     */
    public final static DefaultWbifnResponse createOkResponse(String key) {
        // Unlike Completion(String, List), a null reason list does not affect the code here: the
        // result stays OK.
        return createResponse(CodeEnum.OK, key, null);
    }


    /**
     * Creates a FAILED response object.
     */
    public final static DefaultWbifnResponse createFailedResponse(String key, List<Reason> reasonList) {
        return createResponse(CodeEnum.FAILED, key, reasonList);
    }


    /**
     * Creates a FAILED response object with no reason list.
     */
    public final static DefaultWbifnResponse createFailedResponse(String key) {
        return createResponse(CodeEnum.FAILED, key, null);
    }

}
