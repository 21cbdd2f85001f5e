/*
 * Holds one service node, with its name, image, localized name and the commands under it. The
 * commands are kept in a TreeSet, so getTreeCmds iterates them in TreeCmd order: order number,
 * then localized name. Services sort among themselves by localized name but are equal by internal
 * name.
 */
package com.ibm.dni.jspsupport.tree;

import java.util.Iterator;
import java.util.TreeSet;

public class TreeService implements Comparable {

	static final String copyright =
		"\n* Licensed materials - Property of Example Vendor"
			+ "\n*"
			+ "\n* SupportPac: WebSphere BI for FN Command Center"
			+ "\n*"
			+ "\n* (C) Copyright Example Vendor 2003"
			+ "\n*"
			+ "\n* All rights reserved."
			+ "\n* Example Vendor provides the code AS IS without any warranty or liability."
			+ "\n* These programs have not been thoroughly tested under all conditions."
			+ "\n* Example Vendor therefore, cannot guarantee or imply reliability, serviceability"
			+ "\n* or function of these programs."
			+ "\n*"
			+ "\n* US Government Users Restricted Rights - Use, duplication"
			+ "\n* or disclosure restricted by GSA ADP Schedule Contract"
			+ "\n* with Example Vendor."
			+ "\n";

	protected String name;
	protected String img;
	protected String localizedName;
	/**
	 * Every access in this class locks the set itself.
	 */
	protected TreeSet cmds = new TreeSet();

	public TreeService(String name, String img, String localizedName) {
		this.name = name;
		this.img = img;
		this.localizedName = localizedName;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	/**
	 * TreeSet.add ignores a command that compares equal to one already present, that is, one with
	 * the same order and localized name.
	 */
	public void addTreeCmd(TreeCmd cmd) {
		synchronized (cmds) {
			cmds.add(cmd);
		}
	}

	/**
	 * As in TreeInstanceOu, the lock covers only creating the iterator.
	 */
	public Iterator getTreeCmds() {
		synchronized (cmds) {
			return cmds.iterator();
		}
	}

	/**
	 * Two services with the same localized name but different names count as one in a TreeSet,
	 * such as the one TreeInstanceOu keeps, so only the first one added stays. A non-TreeService
	 * argument always gives -1.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof TreeService)
			return getLocalizedName().compareTo(
				((TreeService) obj).getLocalizedName());
		else
			return -1;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Only the internal name decides equality; the image and localized name are ignored.
		if (obj instanceof TreeService)
			return getName().equals(((TreeService) obj).getName());
		else
			return false;
	}

}
