/*
 * Wraps a list of members with methods to get, add and count entries. Each of these methods
 * forwards straight to the wrapped list.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import java.util.ArrayList;
import java.util.List;

public class SwMemberList {
	static final String copyright = "\n" + "/*\n"
			+ " * Licensed materials - Property of Example Vendor\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n" + " */\n" + "";

	protected List<com.ibm.dnf.efa.common.msg.snl.parameter.SwMember> listSwMember = null;

	/**
	 * Starts with an empty ArrayList, so add, get and size work right away.
	 */
	public SwMemberList() {
		listSwMember = new ArrayList<com.ibm.dnf.efa.common.msg.snl.parameter.SwMember>();
	}

	/**
	 * Stores the caller's list reference, so the two share state. If null is passed, every later
	 * call to getSwMember, addSwMember or size throws NullPointerException.
	 */
	public SwMemberList(
			List<com.ibm.dnf.efa.common.msg.snl.parameter.SwMember> listSwMember) {
		super();
		this.setListSwMember(listSwMember);
	}

	public List<com.ibm.dnf.efa.common.msg.snl.parameter.SwMember> getListSwMember() {
		return listSwMember;
	}

	public void setListSwMember(
			List<com.ibm.dnf.efa.common.msg.snl.parameter.SwMember> listSwMember) {
		this.listSwMember = listSwMember;
	}

	/**
	 * Uses zero-based indexes; an index outside 0 to size()-1 throws IndexOutOfBoundsException.
	 */
	public com.ibm.dnf.efa.common.msg.snl.parameter.SwMember getSwMember(int i) {
		return listSwMember.get(i);
	}

	public void addSwMember(
			com.ibm.dnf.efa.common.msg.snl.parameter.SwMember member) {
		// Appends at the end, so members keep the order they were added in; duplicates and nulls
		// are not refused.
		listSwMember.add(member);
	}

	public int size() {
		return listSwMember.size();
	}
}
