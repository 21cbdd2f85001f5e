/*
 * Holds the response to opening an SnF output channel: acquisition status, session id, previous
 * and current session info, window size, a pending-files flag and a list of unacknowledged output
 * sequence entries. Only the implicit no-argument constructor exists, so callers fill every field
 * through setters. All fields start null except the list, which starts empty. The getters return
 * the stored references directly, so adding to the list returned by getSwUnAckedSnFOutputSeqList
 * changes this object.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.AcquiredStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class SwOpenOutputChannelSnFResponseHandle
{
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
	+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with IBM Corp.\n */\n";

	/** Sw:AcquiredStatus is the session acquisition status. */
	protected AcquiredStatusEnum swAcquiredStatus;

	/** Sw:SnFSessionId is the identifier of the Sn&F session. */	
	protected String swSnFSessionId;

	/** Sw:PreviousSessionInfo contains the information about the previous session. */
	protected SwSessionInfo swPreviousSessionInfo;

	/** Sw:CurrentSessionInfo contains the information about the current session. */
	protected SwSessionInfo swCurrentSessionInfo;

	/*
	 * Sw:WindowSize is the number of NotifySnF that can be handled at the same time.
	 */
	protected Integer swWindowSize;
	
	/**
	 * Boxed flag that stays null until set; its getter uses the get prefix rather than is.
	 */
	protected Boolean swPendingFiles;
	
	/**
	 * Starts as an empty ArrayList, so callers can add entries without a null check until the
	 * setter replaces it.
	 */
	protected List<SwUnAckedSnFOutputSeq> swUnAckedSnFOutputSeqList = new ArrayList<SwUnAckedSnFOutputSeq>();

	public AcquiredStatusEnum getSwAcquiredStatus()
	{
		return swAcquiredStatus;
	}

	public void setSwAcquiredStatus(
			AcquiredStatusEnum swAcquiredStatus)
	{
		this.swAcquiredStatus = swAcquiredStatus;
	}

	public String getSwSnFSessionId()
	{
		return swSnFSessionId;
	}

	public void setSwSnFSessionId(String swSnFSessionId)
	{
		this.swSnFSessionId = swSnFSessionId;
	}

	public SwSessionInfo getSwPreviousSessionInfo()
	{
		return swPreviousSessionInfo;
	}

	public void setSwPreviousSessionInfo(
			SwSessionInfo swPreviousSessionInfo)
	{
		this.swPreviousSessionInfo = swPreviousSessionInfo;
	}

	public SwSessionInfo getSwCurrentSessionInfo()
	{
		return swCurrentSessionInfo;
	}

	public void setSwCurrentSessionInfo(
			SwSessionInfo swCurrentSessionInfo)
	{
		this.swCurrentSessionInfo = swCurrentSessionInfo;
	}

	public Integer getSwWindowSize()
	{
		return swWindowSize;
	}

	public void setSwWindowSize(Integer windowSize)
	{
		this.swWindowSize = windowSize;
	}
	
	/**
	 * Returns null when never set, and unboxing that into a primitive boolean throws a
	 * NullPointerException.
	 */
	public Boolean getSwPendingFiles()
	{
		return swPendingFiles;
	}
	
	/**
	* @param pendingFiles.
	*/
	public void setSwPendingFiles(Boolean pendingFiles)
	{
		this.swPendingFiles = pendingFiles;
	}
	
	public List<SwUnAckedSnFOutputSeq> getSwUnAckedSnFOutputSeqList()
	{
		return swUnAckedSnFOutputSeqList;
	}
	
	/**
	 * @param unAckedSnFOutputSeqList.
	 */
	public void setSwUnAckedSnFOutputSeqList(
		List<SwUnAckedSnFOutputSeq> unAckedSnFOutputSeqList)
	{
		// Stores the caller's list reference rather than a copy, so later changes made by the
		// caller show up here, and null is accepted.
		this.swUnAckedSnFOutputSeqList = unAckedSnFOutputSeqList;
	}
	
}
