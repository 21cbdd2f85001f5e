package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;

/**
 * The result of an option set lookup: the option's name and, once found, its value, the level it
 * was found on and that level's origin (e.g. "Request/" or the option set's name).
 */
public class OptionSetValue
		implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String value;
	private String origin;
	private int level = OptionSet.OSV_NOT_INIT;
	private boolean found;

	public OptionSetValue(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the value; from then on the option counts as found.
	 */
	public void setValue(String value) {
		this.value = value;
		this.found = true;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return true when a value was found for the option
	 */
	public boolean isFound() {
		return found;
	}

	public String toString() {
		return name + "=" + value + " (" + origin + ")";
	}
}
