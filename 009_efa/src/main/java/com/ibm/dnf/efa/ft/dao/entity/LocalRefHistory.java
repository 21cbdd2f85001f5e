package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;

import java.sql.Timestamp;

/**
 * History record tying a local reference to an FSM (fsmStateId) and an end-to-end message id. It
 * keeps creation and emission timestamps.
 */
public class LocalRefHistory extends AbstractEntity
{
    static final String copyright = "\n"+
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
        " */\n";

    /**
     * This field defines the related FSM in database which has
     * this local reference
     * 
     */
    protected Long      fsmStateId;

    /**
     * This field defines the related end to end reference identifier
     * 
     */
    protected String    e2eMsgId;

    /**
     * This field defines the local reference attached to this FSM
     * 
     */
    protected String localRef;
    
    /**
     * This field defines the creation timestamp
     * 
     */
    protected Timestamp creationTime;
    
    /**
     * This field defines the timestamp when this FSM associated to this localRef
     * has been originally emitted
     * 
     */
    protected Timestamp emissionTime;
    
    /**
     * Constructor
     */
    public LocalRefHistory()
        {
        }

    /**
     * Null until set, because the no-argument constructor leaves every field unset.
     */
    public Long getFsmStateId()
        {
        return fsmStateId;
        }

    public void setFsmStateId( Long fsmStateId )
        {
        this.fsmStateId = fsmStateId;
        }

    public String getE2eMsgId()
        {
        return e2eMsgId;
        }

    public void setE2eMsgId( String e2eMsgId )
        {
        this.e2eMsgId = e2eMsgId;
        }

    public String getLocalRef()
        {
        return localRef;
        }

    public void setLocalRef( String localRef )
        {
        this.localRef = localRef;
        }

    public Timestamp getCreationTime()
        {
        // Timestamp is mutable and is returned by reference, so changing the returned object
        // changes this entity.
        return creationTime;
        }

    public void setCreationTime( Timestamp creationTime )
        {
        // The reference is kept, not copied, so later changes to the caller's Timestamp show
        // through here.
        this.creationTime = creationTime;
        }

    public Timestamp getEmissionTime()
        {
        return emissionTime;
        }

    public void setEmissionTime( Timestamp emissionTime )
        {
        this.emissionTime = emissionTime;
        }
}
