package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;

/**
 * Records one error of kind errorType against one message (msgId) of one FSM (fsmId).
 */
public class FsmErrorMsg extends AbstractEntity
    {
    final static String copyright = ( "\n"+
        "/*\n"+
        " * Licensed materials - Property of IBM\n"+
        " *\n"+
        " * 5655-FIN\n"+
        " * 5724-D96\n"+
        " *\n"+
        " * (C) Copyright IBM Corp. 2002, 2011\n"+
        " *\n"+
        " * US Government Users Restricted Rights - Use, duplication\n"+
        " * or disclosure restricted by GSA ADP Schedule Contract\n"+
        " * with IBM Corp.\n"+
        " */\n" );


    /**
     * FSM id
     */
    protected Long fsmId;
    protected BinaryData msgId;
    /**
     * Its toString gives the stored code, "E" or "O", not the constant name.
     */
    protected FsmErrorMsgTypeEnum errorType;

    /**
     * Constructor.
     */
    public FsmErrorMsg()
        {
        }

    /**
     *
     * @param fsmId
     * @param msgId
     * @param errorType
     */
    public FsmErrorMsg( Long fsmId, BinaryData msgId, FsmErrorMsgTypeEnum errorType )
        {
        // Arguments are assigned as passed, and any of them may be null; nothing here validates
        // them.
        this.fsmId = fsmId;
        this.msgId = msgId;
        this.errorType = errorType;
        }

    /**
     * @return Returns the fsmId.
     */
    public Long getFsmId()
        {
        return fsmId;
        }

    /**
     * @param fsmId The fsmId to set.
     */
    public void setFsmId( Long fsmId )
        {
        this.fsmId = fsmId;
        }

    
    /**
     * @return Returns the msgId.
     */
    public BinaryData getMsgId()
        {
        return msgId;
        }

    /**
     * @param msgId The msgId to set.
     */
    public void setMsgId( BinaryData msgId )
        {
        this.msgId = msgId;
        }

    /**
     * @return Returns the errorType.
     */
    public FsmErrorMsgTypeEnum getErrorType()
        {
        return errorType;
        }

    /**
     * @param errorType The errorType to set.
     */
    public void setErrorType( FsmErrorMsgTypeEnum errorType )
        {
        this.errorType = errorType;
        }
    }
