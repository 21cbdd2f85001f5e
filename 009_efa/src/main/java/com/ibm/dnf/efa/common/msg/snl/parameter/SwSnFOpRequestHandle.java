package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * This class is a Java class representing the swSnFOpRequestHandle type. It
 * contains Properties corresponding to each of the elements included in the
 * type.
 */
public class SwSnFOpRequestHandle {

	static final String copyright = "\n" + 
		"/*\n" + 
		" * Licensed materials - Property of Example Corp.\n" + 
		" *\n" + 
		" * 5655-FIN\n" + 
		" * 5724-D96\n" + 
		" *\n" + 
		" * (C) Copyright Example Corp. 2002, 2009\n" + 
		" *\n" + 
		" * US Government Users Restricted Rights - Use, duplication\n" + 
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
		" * with Example Corp.\n" + 
		" */\n";
	
	/**
	 * Null on a new instance. The getter returns whatever was last set, with no default.
	 */
	protected SwNotifySnFRequestHandle swNotifySnFRequestHandle;

	public SwSnFOpRequestHandle() {
		super();
	}

	/**
	 * Calls the setter, so a subclass override of setSwNotifySnFRequestHandle runs here, before
	 * that subclass's own field initialisers.
	 */
	public SwSnFOpRequestHandle(SwNotifySnFRequestHandle swNotifySnFRequestHandle) {
		super();
		setSwNotifySnFRequestHandle(swNotifySnFRequestHandle);
	}
	/**
	 * @return the swNotifySnFRequestHandle
	 */
	public SwNotifySnFRequestHandle getSwNotifySnFRequestHandle() {
		return swNotifySnFRequestHandle;
	}
	/**
	 * @param swNotifySnFRequestHandle the swNotifySnFRequestHandle to set
	 */
	public void setSwNotifySnFRequestHandle(
			SwNotifySnFRequestHandle swNotifySnFRequestHandle) {
		this.swNotifySnFRequestHandle = swNotifySnFRequestHandle;
	}
	
	
}
