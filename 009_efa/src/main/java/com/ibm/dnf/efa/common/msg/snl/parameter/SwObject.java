/*
 * Holds a single RND string. toString returns the class-name line and adds an "Sw:RND:value" line
 * only when the value is non-null, so a default instance prints just the header.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwObject {

	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN" 
	+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
	+ " * US Government Users Restricted Rights - Use, duplication\n"
	+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
	+ " * with IBM Corp.\n */\n";
	  
	/**
	 * Class name used as the first line of toString output.
	 */
	private static final String clazz = SwObject.class.getName();
	
	protected String swRND = null;
	
	// no arg constructor
	public SwObject() 
	{
		//NOP
	}
	
	/**
	 * Stores the value through the setter, so null is accepted and simply leaves the RND line out
	 * of toString.
	 */
	public SwObject(String rnd)
	{
		setSwRND( rnd );
	}
	

	public String getSwRND() 
	{
		return swRND;
	}
	
	public void setSwRND(String aRND) 
	{
		this.swRND = aRND;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
	    sb.append(clazz).append(StringUtil.LINE_FEED);
	  
	    if(swRND != null)
	    	sb.append("Sw:RND").append(":").append(swRND ).append(StringUtil.LINE_FEED );      
	
	    return sb.toString();
	}

}
