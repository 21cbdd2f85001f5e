package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * Abstract class with common functions to the incomming 
 * set of options
 *
 */
public class AbstractOptions implements Serializable {

	static final String copyright =
			"\n/*\n"
				+ " * Licensed materials - Property of Example Vendor\n"
				+ " *\n"
				+ " * 5655-FIN\n"
				+ " * 5724-D96\n"
				+ " *\n"
				+ " * (C) Copyright Example Vendor 2002, 2011\n"
				+ " *\n"
				+ " * US Government Users Restricted Rights - Use, duplication\n"
				+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
				+ " * with Example Vendor.\n"
				+ " */\n";
	
	
	
	private static final long serialVersionUID = 3023211173138575883L;
	private OptionSet optionSet;
	/**
	 * Only stored and returned by this class. It has no effect on the option set.
	 */
	private boolean persistent;
	
	
	/**
	 * Creates a new instance of AbstractOptions.
	 */
	protected AbstractOptions(boolean persistent_) {
		persistent = persistent_;
		
	}
	
	/**
	 * Creates a new instance of AbstractOptions.
	 * @param size size of optionset
	 * @param persistent_ persistent status
	 */
	public AbstractOptions(int size, boolean persistent_) {
		optionSet = new OptionSet(size);
		persistent = persistent_;
		
	}

	/**
	 * Creates a new instance of AbstractOptions.
	 * @param map map to be converted to optionset
	 * @param persistent_ persistent status
	 */
	public AbstractOptions(Map<String, String> map, boolean persistent_) {
		optionSet = new OptionSet(map);
		persistent = persistent_;
	}


	/**
	 * @return the optionSet
	 */
	public OptionSet getOptionSet() {
		return optionSet;
	}

	/**
	 * designate this instance as persistent
	 * @param isPersistent 
	 */
	public void setPersistent(boolean isPersistent) {
		persistent = isPersistent;
	}

	
	/**
	 * @return the persistent
	 */
	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * sets the origin of the options
	 * @param origin
	 */
	public void setOrigin(String origin) {
		// Only entry 0 receives the origin, whatever the size of the option set.
		getOptionSet().setOrigin(0, origin);
	}
	

	/**
	 * 
	 * @return the  new map of all Options
	 */
	public Map<String, String> getAll() {
		return optionSet.getAll();
	}
	
	public String toString() {
		return optionSet.getAll().toString();
	}
	

	/**
	 * @param all_ new option Set
	 */
	protected void setOptionSet(OptionSet all_) {
		this.optionSet = all_;
	}

}
