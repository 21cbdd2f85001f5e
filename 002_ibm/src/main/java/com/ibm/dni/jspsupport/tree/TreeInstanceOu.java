/*
 * Groups the services of one instance and OU pair under the key instance.ou; for example, instance
 * QM1 with ou OU1 gives the name QM1.OU1. Services are kept in a TreeSet ordered by
 * TreeService.compareTo. compareTo and equals both use the key, so these objects can themselves be
 * kept in sorted sets.
 */
package com.ibm.dni.jspsupport.tree;

import java.util.Iterator;
import java.util.TreeSet;

public class TreeInstanceOu implements Comparable {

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
	protected String ou;
	protected String instance;
	/**
	 * Ordered by localized service name; every access in this class locks the set itself.
	 */
	protected TreeSet services = new TreeSet();

	public TreeInstanceOu(String instance, String ou) {
		// String.valueOf turns a null instance into "null", and StringBuffer appends a null ou as
		// "null", so the name is never null.
		name = new StringBuffer(String.valueOf(instance)).append(".").append(ou).toString();
		this.instance = instance;
		this.ou = ou;
	}
	public String getName() {
		return name;
	}

	public void addTreeService(TreeService service) {
		synchronized (services) {
			services.add(service);
		}
	}

	/**
	 * The lock is held only while the iterator is created, not while the caller walks it.
	 */
	public Iterator getTreeServices() {
		synchronized (services) {
			return services.iterator();
		}
	}

	/**
	 * Linear search on the internal name, because the set is ordered by localized name. Returns
	 * null when no service matches. Calling getTreeServices while already holding the lock works
	 * because Java monitors are reentrant.
	 */
	public TreeService getTreeServiceForName(String name) {
		// todo maybe performace improvement now here
		synchronized (services) {
			Iterator iter = getTreeServices();
			TreeService ts;
			while (iter.hasNext()) {
				ts = (TreeService) iter.next();
				if (ts.getName().equals(name)) {
					return ts;
				}
			}
		}
		return null;
	}

	/**
	 * The key string orders pairs by instance first, since it starts with the instance name. A
	 * non-TreeInstanceOu argument always gives -1.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof TreeInstanceOu)
			return getName().compareTo(((TreeInstanceOu) obj).getName());
		else
			return -1;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TreeInstanceOu)
			return getName().equals(((TreeInstanceOu) obj).getName());
		else
			return false;
	}

	public String getInstance() {
		return instance;
	}

	public String getOu() {
		return ou;
	}

}
