/*
 * Holds a name, an ous array and the queue manager connection details (queue manager, connection
 * type, host name, port and channel) for one installation, as a bean whose getters and setters
 * read and write each field directly. Every field is null until it is set, and no setter checks,
 * trims or converts its value.
 */
package com.ibm.dni.jspsupport;

/**
 * This bean stores the configuration information for one installation
 * of the web service, it has the queue manager connection information
 */
public class InstanceSettings {

	static final String copyright = "\n"
		+ "* Licensed materials - Property of IBM\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright IBM Corp. 2003\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* IBM provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* IBM therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with IBM Corp.\n";

	protected String name;
	protected String[] ous;

	protected String queueManager = null;
	protected String connectionType = null;
	protected String hostName = null;
	/**
	 * The port is kept as a String, so nothing here checks that it is numeric or in range; a
	 * caller that needs a number must parse it.
	 */
	protected String port = null;
	protected String channel = null;

	public String getName() {
		return name;
	}

	public String[] getOus() {
		return ous;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the given array reference itself, not a copy, so later changes to that array are seen
	 * through getOus.
	 */
	public void setOus(String[] ous) {
		this.ous = ous;
	}

	public String getChannel() {
		return channel;
	}
	public String getConnectionType() {
		return connectionType;
	}
	public String getHostName() {
		return hostName;
	}
	public String getPort() {
		return port;
	}
	public String getQueueManager() {
		return queueManager;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

}
