package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Values returned when an input channel is opened. With the no-argument constructor, every field
 * starts null.
 */
public class SwOpenInputChannelSnFResponseHandle 
{
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
	+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with IBM Corp.\n */\n";
	
	/** Sw:WindowSize is the number of NotifySnF that can be handled at 
	 * the same time. */
	protected Integer swWindowSize;
	
	/*
	 * Sw:NextSnFInputSeq represents the sequence number of the next 
	 * Sn&F session on this Sn&F connection.
	 */
	protected Long swNextSnFInputSeq;
	
	/*
	 * Token identifying the session.
	 */
	protected String swToken;
	
	/*
	 * List of participant members of the Sn&F session.
	 */
	protected SwMemberList swMemberList;

	
	public SwOpenInputChannelSnFResponseHandle()
	{
		//NOP
	}
	
	/**
	* @param windowSize
	* @param nextSnFInputSeq
	* @param token
	* @param memberList
	*/
	public SwOpenInputChannelSnFResponseHandle(
		Integer 	windowSize,
		Long		nextSnFInputSeq,
		String		token,
		SwMemberList memberList)
	{
		// Stores each argument as given. A null member list or token stays null, and the getters
		// return it unchanged.
		this.setSwWindowSize(windowSize);
		this.setSwNextSnFInputSeq(nextSnFInputSeq);
		this.setSwToken(token);
		this.setSwMemberList(memberList);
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
	 * The value is a Long object and is null until set, so check it before unboxing.
	 */
	public Long getSwNextSnFInputSeq() 
	{
		return swNextSnFInputSeq;
	}
	
	public void setSwNextSnFInputSeq(Long nextSnFInputSeq) 
	{
		this.swNextSnFInputSeq = nextSnFInputSeq;
	}
	
	public String getSwToken() 
	{
		return swToken;
	}
	
	public void setSwToken(String token) 
	{
		this.swToken = token;
	}
	
	public SwMemberList getSwMemberList() 
	{
		return swMemberList;
	}
	
	public void setSwMemberList(SwMemberList memberList) 
	{
		this.swMemberList = memberList;
	}

}
