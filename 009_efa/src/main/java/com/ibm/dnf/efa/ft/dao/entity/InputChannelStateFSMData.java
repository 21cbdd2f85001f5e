package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.optionset.InputChannelOptions;

/**
 * State of an input channel FSM: window size, sequence numbers, last error token, previous state
 * and channel options.
 */
public class InputChannelStateFSMData extends AbstractFSMData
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
     * Current size of the window on the input channel.
     */
    protected Integer currentWindowSize;

    /**
     * Next commercial sequence number from the SnF packaging.
     */
    protected Long nextSnFInputSeq;

    /**
     * the last Seq No. received on this channel
     */
    protected Long commSeqNo;
    /**
     * Token whose value is the last error received from the outside (used in 
     * the packaging and unpackaging transformation).
     */
    protected String token;

    /**
     * Previous FSM state
     */
    protected String previousState;

    /**
     * An input channel option set
     */
    protected InputChannelOptions InputChannelOptions;

    /**
     * Returns the currentWindowSize.
     */
    public Integer getCurrentWindowSize()
        {
        // An Integer wrapper, so null until a size is set.
        return currentWindowSize;
        }

    /**
     * @param currentWindowSize
     */
    public void setCurrentWindowSize( Integer currentWindowSize )
        {
        this.currentWindowSize = currentWindowSize;
        }

    /**
     * Get the nextSnFInputSeq number
     */
    public Long getNextSnFInputSeq()
        {
        // A Long wrapper, so null until set. It holds the next expected sequence number, not the
        // last one received.
        return nextSnFInputSeq;
        }

    /**
     * set the nextSnFInputSeq number
     */
    public void setNextSnFInputSeq( Long nextSnFInputSeq )
        {
        this.nextSnFInputSeq = nextSnFInputSeq;
        }

    /**
     * get the token
     */
    public String getToken()
        {
        return token;
        }

    /**
     * set the token
     */
    public void setToken( String token )
        {
        this.token = token;
        }

    /**
     * get the previousState
     */
    public String getPreviousState()
        {
        return previousState;
        }

    /**
     * set the previousState
     */
    public void setPreviousState( String previousState )
        {
        // Stored as a plain String, so nothing here checks that it names a real FSM state.
        this.previousState = previousState;
        }

    /**
     * Returns the inputChannelOptions.
     */
    public InputChannelOptions getInputChannelOptions()
        {
        // The field shares its type's name. Inside this class, a bare InputChannelOptions used in
        // an expression refers to the field, not the type.
        return InputChannelOptions;
        }

    /**
     * @param options
     */
    public void setInputChannelOptions( InputChannelOptions options )
        {
        // Replaces the option set reference without copying it.
        InputChannelOptions = options;
        }
    }
