/*
 * Holds one command entry of the tree: its name, URL, image, id, localized name and order number.
 * Commands sort first by order number and then by localized name, so a TreeSet of them iterates in
 * that sequence. equals and hashCode use only the name, so two commands that are equal may still
 * compare unequal, and the reverse.
 */
package com.ibm.dni.jspsupport.tree;

public class TreeCmd implements Comparable {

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

	protected String localizedName;
	protected String name;
	protected String url;
	protected String img;
	protected String id;
	protected int order;

	public TreeCmd(
		String name,
		String url,
		String img,
		String id,
		String localizedName,
		int order) {

		this.name = name;
		this.url = url;
		this.img = img;
		this.id = id;
		this.localizedName = localizedName;
		this.order = order;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	/**
	 * A lower order sorts first, so order 1 comes before order 2 whatever the names. Equal orders
	 * fall back to String.compareTo on the localized names. A non-TreeCmd argument always gives
	 * -1. In a TreeSet, two commands with the same order and localized name count as one, even if
	 * their names differ.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof TreeCmd) {
			if (((TreeCmd) obj).order == this.order) {
				return getLocalizedName().compareTo(
					((TreeCmd) obj).getLocalizedName());
			} else if (((TreeCmd) obj).order < this.order) {
				return 1;
			} else {
				return -1;
			}

		}
		return -1;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Only the name is compared; url, img, id, order and localized name are ignored.
		if (obj instanceof TreeCmd)
			return getName().equals(((TreeCmd) obj).getName());
		else
			return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Returns 0 for a null name, so the hash matches the name-only equals.
		return getName() == null ? 0 : getName().hashCode();
	}

	public int getOrder() {
		return order;
	}

}
