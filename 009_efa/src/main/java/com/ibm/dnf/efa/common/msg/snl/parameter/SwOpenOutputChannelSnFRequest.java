package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters for opening a Sn&F output channel. Only the channel name can be passed to a
 * constructor; every other field is filled through its setter.
 */
public class SwOpenOutputChannelSnFRequest 
{
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
	+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with IBM Corp.\n */\n";

	/*
	 * Sw:OutputChannel is the name identifying this output channel.
	 */	 
	protected String swOutputChannel;
	
	/* Internal queue name for Sn&F traffic. */
	protected String swIntQueue;
	
	/*
	 * Sw:LastSnFOutputSeq is the last assigned output sequence number.
	 */
	protected Long swLastSnFOutputSeq;

	/*
	 * Sw:SessionMode is the negotiated session mode.
	 */
	protected SessionModeEnum swSessionMode;

	/*
	 * Sw:IntSNLEP is the SwiftNet EndPoint to connect to.
	 */
	protected String swIntSNLEP;

	/*
	 * Sw:SubSet is the list of subsets to receive.
	 */
	protected List<SubsetEnum> swSubsetList = new ArrayList<SubsetEnum>();

	/*
	 * Indicates whether pending NotifyFile requests are to be delivered.
	 */
	protected Boolean swDeliverPendingNotifyFileRequestHandle;

	/*
	 * Sw:WindowSize is the number of NotifySnF that can be handled 
	 * at the same time.
	 */
	protected Integer swWindowSize;
	
	/*
	 * Sw:EventEP is the EndPoint used to deliver events.
	 */
	protected String swEventEP;

	
	// Constructors
	public SwOpenOutputChannelSnFRequest()
	{
		// NOP
	}
	
	/**
	 * Constructor with paramter.
	 * @param outputChannel
	 */
	public SwOpenOutputChannelSnFRequest(String outputChannel)
	{
		// All other fields stay null, except swSubsetList, which starts as an empty ArrayList.
		this.setSwOutputChannel(outputChannel);
	}

	/**
	 * @return String object.
	 */
	public String getSwOutputChannel()
	{
		return swOutputChannel;
	}
	
	/**
	 * @param outputChannel.
	 */
	public void setSwOutputChannel(String outputChannel)
	{
		this.swOutputChannel = outputChannel;
	}
	
	/**
	 * @return String object.
	 */
	public String getSwIntQueue()
	{
		return swIntQueue;
	}
	
	/**
	 * @param intQueue.
	 */
	public void setSwIntQueue(String intQueue)
	{
		this.swIntQueue = intQueue;
	}
	
	/**
	 * @return Long object.
	 */
	public Long getSwLastSnFOutputSeq()
	{
		// Returns null until a sequence number has been set.
		return swLastSnFOutputSeq;
	}
	
	/**
	 * @param lastSnFOutputSeq.
	 */
	public void setSwLastSnFOutputSeq(Long lastSnFOutputSeq)
	{
		this.swLastSnFOutputSeq = lastSnFOutputSeq;
	}
	
	/**
	 * @return SessionModeEnum object.
	 */
	public SessionModeEnum getSwSessionMode()
	{
		return swSessionMode;
	}
	
	/**
	 * @param sessionMode.
	 */
	public void setSwSessionMode(SessionModeEnum sessionMode)
	{
		this.swSessionMode = sessionMode;
	}
	
	/**
	 * @return String object.
	 */
	public String getSwIntSNLEP()
	{
		return swIntSNLEP;
	}
	
	/**
	 * @param intSNLEP.
	 */
	public void setSwIntSNLEP(String intSNLEP)
	{
		this.swIntSNLEP = intSNLEP;
	}
	
	/**
	 * @return List object.
	 */
	public List<SubsetEnum> getSwSubsetList()
	{
		// Returns the stored list itself, not a copy, so adding or removing entries through it
		// changes this request.
		return swSubsetList;
	}
	
	/**
	 * @param subsetList
	 */
	public void setSwSubsetList(List<SubsetEnum> subsetList)
	{
		// Stores the reference as given. A null here replaces the empty default, and
		// getSwSubsetList then returns null.
		this.swSubsetList = subsetList;
	}
	
	/**
	 * @return Boolean object.
	 */
	public Boolean isSwDeliverPendingNotifyFileRequestHandle()
	{
		// Returns null when never set. Unlike swForcedOpenInd in the input channel request, this
		// flag has no FALSE default.
		return swDeliverPendingNotifyFileRequestHandle;
	}
	
	/**
	 * @param deliverPendingNotifyFileRequestHandle
	 */
	public void setSwDeliverPendingNotifyFileRequestHandle(
		Boolean deliverPendingNotifyFileRequestHandle)
	{
		this.swDeliverPendingNotifyFileRequestHandle = deliverPendingNotifyFileRequestHandle;
	}
	
	/**
	 * @return Integer object.
	 */
	public Integer getSwWindowSize()
	{
		return swWindowSize;
	}
	
	/**
	 * @param windowSize.
	 */
	public void setSwWindowSize(Integer windowSize)
	{
		this.swWindowSize = windowSize;
	}
	
	/**
	 * @return String object.
	 */
	public String getSwEventEP() 
	{
		return swEventEP;
	}
	
	/**
	 * @param eventEP
	 */
	public void setSwEventEP(String eventEP) 
	{
		this.swEventEP = eventEP;
	}	
	
}
