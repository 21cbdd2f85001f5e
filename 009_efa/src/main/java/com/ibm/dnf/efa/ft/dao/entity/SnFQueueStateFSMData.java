/*
 * Holds FSM data for an SnF queue on top of AbstractFSMData: an output sequence number, last
 * activity and last update timestamps, a showEvent flag and queue options. No field is initialised
 * or transient, so each starts null and Java serialization keeps all of them.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.optionset.SnFQueueOptions;

import java.sql.Timestamp;

public class SnFQueueStateFSMData extends AbstractFSMData {
    final static String copyright = "\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";
	
    /**
     * Boxed and null until set; the setter's parameter is named queueSeq.
     */
    protected Integer snFOutputSeq;
	
    /**
     * The two timestamps are set independently; nothing here keeps them in order or updates one
     * when the other changes.
     */
    protected Timestamp lastActivityTime;
	
    protected Timestamp lastUpdateTime;
    
    /**
     * Read through isShowEvent, which returns the boxed value, so it is null until set and
     * unboxing it directly can throw NullPointerException.
     */
    protected Boolean showEvent;
    
    protected SnFQueueOptions snfQueueOptions;

	
    public Timestamp getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(Timestamp lastActivity) {
        this.lastActivityTime = lastActivity;
    }

    public Timestamp getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Timestamp lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Integer getSnFOutputSeq() {
        return snFOutputSeq;
    }

    public void setSnFOutputSeq(Integer queueSeq) {
        this.snFOutputSeq = queueSeq;
    }

    public SnFQueueOptions getSnfQueueOptions() {
        return snfQueueOptions;
    }

    public void setSnfQueueOptions(SnFQueueOptions snFQueueOptions) {
        this.snfQueueOptions = snFQueueOptions;
    }

    public Boolean isShowEvent() {
        return showEvent;
    }

    public void setShowEvent(Boolean showEvent) {
        this.showEvent = showEvent;
    }

}
