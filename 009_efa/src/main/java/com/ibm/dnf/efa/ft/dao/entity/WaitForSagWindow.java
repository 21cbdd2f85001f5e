/*
 * Records an snlId, a WaitForSagWindowTypeEnum type and an Integer counter on top of
 * AbstractEntity. It has plain accessors, the implicit no-argument constructor, and a toString
 * that prints all three fields.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;

public class WaitForSagWindow extends AbstractEntity {
    public final static String copyright = "\n" +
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

    protected String snlId;
	protected WaitForSagWindowTypeEnum type;
	/**
	 * Boxed and null until set. Nothing here increments it; callers supply each new value through
	 * setCounter.
	 */
	protected Integer counter;

	/**
	 * @param snlId The snlId to set.
	 */
	public void setSnlId(String snlId) {
		this.snlId = snlId;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(WaitForSagWindowTypeEnum type) {
		this.type = type;
	}
	/**
	 * @param counter The counter to set.
	 */
	public void setCounter(Integer counter) {
		this.counter = counter;
	}
	/**
	 * @return Returns the snlId.
	 */
	public String getSnlId() {
		return snlId;
	}
	/**
	 * @return Returns the type.
	 */
	public WaitForSagWindowTypeEnum getType() {
		return type;
	}
	/**
	 * @return Returns the counter.
	 */
	public Integer getCounter() {
		return counter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields print as the text "null". For example, snlId "X", no type and counter 3 give
		// {SnlId=X,Type=null,Counter=3}.
		StringBuffer sb = new StringBuffer();
		sb.append("{SnlId=").append(snlId);
		sb.append(",Type=").append(type);
		sb.append(",Counter=").append(counter);
		sb.append("}");
		return sb.toString();
	}
}
