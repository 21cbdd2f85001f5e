package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.optionset.OutputChannelOptions;

import java.sql.Timestamp;

/**
 * State of an output channel FSM: window size, SUBSET FSM list, output sequence, activity and
 * update times, and SAG options.
 */
public class OutputChannelStateFSMData extends AbstractFSMData
{
    static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

    /**
     * Current size of the outgoing window
     * 
     */
    protected Integer   currentWindowSize;

    /**
     * Comma seperated list of FSM ids waiting for reception of
     * status message on the underlying transport layer.
     * This list is only handled by SAG FSM.
     */
    protected String    subsetList;

    /**
     * FSM data wiser option set.
     * 
     */
    protected OutputChannelOptions      OutputChannelOptions;

    /**
     * Field used in the XOR calculation
     * 
     */
    protected Integer   SnFOutputSeq;

    /**
     * Last activity time for timeout purpose.
     */
    protected Timestamp lastActivityTime;
    
    /**
     * Last activity time for timestamps update in database purpose.
     */
    protected Timestamp lastUpdateTime;
    
    /**
     * This FSM options related for outgoing message for SAG layer and specified
     * into optional user part in header message.
     * This field contains all "SAG" related options but not the comma seperated
     * FSM id list of the SUBSET mode.
     * This field can be null to specify that user part of message is not available.
     */
    protected String    sagMpOptionSet;
    
    /**
     * Getter
     * @return The curentWindowSize.
     */
    public Integer getCurrentWindowSize()
        {
        return currentWindowSize;
        }

    /**
     * Setter
     * @param newSize : The new value of the currentWindowSize.
     */
    public void setCurrentWindowSize( final Integer newSize )
        {
        currentWindowSize = newSize;
        }

    /**
     * Getter
     * @return The subsetList.
     */
    public String getSubsetList()
        {
        // A comma-separated FSM id list, for example "12,15,20". It is neither parsed nor checked
        // here, and sagMpOptionSet never contains it.
        return subsetList;
        }

    /**
     * Setter
     * @param newSubsetList : The new value of the subsetList.
     */
    public void setSubsetList( final String newSubsetList )
        {
        subsetList = newSubsetList;
        }
    
    /**
     * Getter
     * Returns the outputChannelOptions.
     */
    public OutputChannelOptions getOutputChannelOptions()
        {
        return OutputChannelOptions;
        }

    /**
     * Setter
     * @param newOptions : The new OutputChannelOprions value
     */
    public void setOutputChannelOptions( final OutputChannelOptions newOptions )
        {
        // The field has the same name as its type. Inside this class, a bare OutputChannelOptions
        // used in an expression means the field.
        OutputChannelOptions = newOptions;
        }

    public Integer getSnFOutputSeq()
        {
        // An Integer, unlike the Long input sequence in InputChannelStateFSMData. Values above
        // Integer.MAX_VALUE do not fit.
        return SnFOutputSeq;
        }

    public void setSnFOutputSeq( Integer snFOutputSeq )
        {
        SnFOutputSeq = snFOutputSeq;
        }

    public Timestamp getLastActivityTime()
        {
        return lastActivityTime;
        }

    public void setLastActivityTime( Timestamp lastUpdateTime )
        {
        // Sets only lastActivityTime, despite the parameter name. lastUpdateTime changes only
        // through setLastUpdateTime.
        this.lastActivityTime = lastUpdateTime;
        }

    
    public Timestamp getLastUpdateTime()
        {
        // Timestamps here are mutable and held by reference, so changes to the returned object
        // affect this state.
        return lastUpdateTime;
        }

    
    public void setLastUpdateTime( Timestamp lastUpdateTime )
        {
        this.lastUpdateTime = lastUpdateTime;
        }

    /**
     * Getter
     * 
     * @return This FSM options related for outgoing message for SAG layer and specified
     * into this associated FSM header message. This field contains all "SAG" related
     * options but not the comma seperated FSM id list of the SUBSET mode.
     * This field can be null to specify that user part of message is not available.
     * 
     * @see sagMpOptionSet
     */
    public String getSagMpOptionSet()
        {
        return sagMpOptionSet;
        }

    /**
     * Setter
     * @param sagMpOptionSet : The new sagMpOptionSet value
     */
    public void setSagMpOptionSet( final String sagMpOptionSet )
        {
        // Null is accepted and means the user part of the message is absent.
        this.sagMpOptionSet = sagMpOptionSet;
        return;
        }
}
