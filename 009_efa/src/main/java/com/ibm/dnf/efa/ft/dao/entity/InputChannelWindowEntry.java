package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * One entry in an input channel window. It ties a channel, an SnF input sequence number and the
 * FSM that will process the message.
 */
public class InputChannelWindowEntry extends AbstractFSMData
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


    protected String inputChannel;

    /**
     * Id of the FSM to use to process the sag mp.
     */
    protected Long fsmId;

    /**
     * SnF input sequence number of this entry.
     */
    protected Long snfInputSeq;

    /**
     * The corresponding Id of this message, if it is a response otherwise null.
     */
    protected BinaryData requestCorrelId;

    /**
     * Returns the inputChannel.
     */
    public String getInputChannel()
        {
        return inputChannel;
        }

    /**
     * @param inputChannel
     */
    public void setInputChannel( String inputChannel )
        {
        this.inputChannel = inputChannel;
        }

    /**
     * Returns the FSMId.
     */
    public Long getFSMId()
        {
        return fsmId;
        }

    /**
     * @param fsmId
     */
    public void setFSMId( Long fsmId )
        {
        this.fsmId = fsmId;
        }

    /**
     * Returns the SnFInputSeq.
     */
    public Long getSnFInputSeq()
        {
        return snfInputSeq;
        }

    /**
     * @param snfInputSeq
     */
    public void setSnFInputSeq( Long snfInputSeq )
        {
        // A Long wrapper, so null until set.
        this.snfInputSeq = snfInputSeq;
        }

    /**
     * Returns the requestCorrelId.
     */
    public BinaryData getRequestCorrelId()
        {
        // Null for entries that are not responses, so check for null before use.
        return requestCorrelId;
        }

    /**
     * @param requestCorrelId
     *  
     */
    public void setRequestCorrelId( BinaryData requestCorrelId )
        {
        this.requestCorrelId = requestCorrelId;
        }
    }
