/*
 * Stores one database's last replication time as a string, plus sysRecStartTime. It converts both
 * ways with SwSnFInputTime: the constructor takes the database id and the string form, and
 * getSnFInputTime parses that string back. The inherited id field carries the database id and is
 * exposed as a String through getDbId and setDbId.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;

import java.sql.Timestamp;

public class SnFReplTimeData extends AbstractEntity
{	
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

	protected String lastReplTime;
	protected Timestamp sysRecStartTime;

	public SnFReplTimeData() {
	}

	/**
	 * Create a SnFReplTimeData object from SwSnFInputTime.
	 * @param snFTime the input time to take the database id and time from
	 */
	
	public SnFReplTimeData(SwSnFInputTime snFTime) {
		super();
		// snFTime must be non-null; a null argument throws NullPointerException here.
		this.id = snFTime.getDbId();
		// Keeps the toString() form, which getSnFInputTime later hands back to the
		// SwSnFInputTime(String) constructor.
		this.lastReplTime = snFTime.toString();
	}

	// Do some casting nonsense to handle generic abstract entity
    public String getDbId()
    {
        // The cast throws ClassCastException if the inherited id was set elsewhere to something
        // other than a String.
        return (String) id;
    }

    public void setDbId(String dbId)
    {
        id = dbId;
    }
	
	public String getLastReplTime() {
		return lastReplTime;
	}

	public void setLastReplTime(String string) {
		lastReplTime = string;
	}

	public Timestamp getSysRecStartTime() {
		return sysRecStartTime;
	}

	public void setSysRecStartTime(Timestamp startTime) {
		sysRecStartTime = startTime;
	}
	
	public boolean  isSysRecOnGoing() {
		// True exactly while a start time is stored; setting it back to null makes this false.
		return (sysRecStartTime != null);
	}

	/**
	 * Convert to a SwSnFInputTime value.
	 * @return SwSnFInputTime
	 */
	public SwSnFInputTime getSnFInputTime() {
		// Returns null instead of parsing when no time is stored. Each call builds a new
		// SwSnFInputTime rather than caching one.
		if (lastReplTime != null) {
			return new SwSnFInputTime(lastReplTime);
		} else {
			return null;
		}
	}
}
