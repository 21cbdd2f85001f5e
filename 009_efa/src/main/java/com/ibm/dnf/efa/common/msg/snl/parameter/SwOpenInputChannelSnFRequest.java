package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Parameters for opening a Sn&F input channel. No value is range-checked.
 */
public class SwOpenInputChannelSnFRequest 
{
	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
	+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with IBM Corp.\n */\n";
	
	/** Sw:InputChannel identifying this input channel. */
	protected String swInputChannel;
	
	/** Sw:WindowSize is the number of NotifySnF that can be handled at 
	 * the same time. */
	protected Integer swWindowSize;
	
	/** Sw:ForcedOpen indicates whether an older input channel is to be 
	 * forced to disconnect. */
	protected Boolean swForcedOpenInd = Boolean.FALSE;

	
	/**
	 * Keeps swForcedOpenInd at FALSE and leaves the channel name and window size null.
	 */
	public SwOpenInputChannelSnFRequest()
	{
		//NOP
	}

	/**
	 * @param inputChannel
	 * @param windowSize
	 * @param forcedOpenInd
	 */
	public SwOpenInputChannelSnFRequest(
		String 	inputChannel,
		Integer	windowSize,
		Boolean	forcedOpenInd)
	{
		// forcedOpenInd is stored as given, so a null argument replaces the FALSE default. The
		// window size is neither checked nor clamped.
		this.setSwInputChannel(inputChannel);
		this.setSwWindowSize(windowSize);
		this.setSwForcedOpenInd(forcedOpenInd);
	}

	public String getSwInputChannel()
	{
		return swInputChannel;
	}
	
	public void setSwInputChannel(String inputChannel)
	{
		this.swInputChannel = inputChannel;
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
	 * May return null after setSwForcedOpenInd(null). Unboxing it to boolean would then throw
	 * NullPointerException.
	 */
	public Boolean isSwForcedOpenInd()
	{
		return swForcedOpenInd;
	}
	
	public void setSwForcedOpenInd(Boolean forcedOpenInd)
	{
		this.swForcedOpenInd = forcedOpenInd;
	}	
	
}
