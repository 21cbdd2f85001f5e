/*
 * Configures the static MQEnvironment from servlet init parameters, takes an MQ connection pool
 * token and starts MessageGenerator. contextInitialized holds all the logic. It sets the JVM
 * default locale to US, reads MQQueueManager, MQHostname, MQChannel, MQPort and MQConnectionType,
 * and writes them into MQEnvironment fields that every MQ connection in the JVM shares.
 * checkAlreadyInitialized has an empty body.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQPoolToken;

import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * Reads the MQ connection settings from the servlet context, enables
 * MQ connection pooling and initializes the DNI message generation.
 * Currently not in use.
 */
public class _notusednow_WebAppListener {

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

	public static void checkAlreadyInitialized(ServletContext context) {
	}
	/**
	 * Holds the token returned by MQEnvironment.addConnectionPoolToken in contextInitialized.
	 */
	protected MQPoolToken mqPoolToken = null;
	/**
	 * Reads queue manager specific information from the servlet context,
	 * enables connection pooling and initializes message generation.
	 *
	 * @param context the servlet context
	 */
	public void contextInitialized(javax.servlet.ServletContext context) {
		// Getting general application settings / to control the target MQ host/server
		Locale.setDefault(Locale.US);
		// The queue manager name is only used to check that a host comes with a queue manager; it
		// is never written to MQEnvironment.
		String qmname =
			context.getInitParameter("MQQueueManager");
		String hostname =
			context.getInitParameter("MQHostname");
		String channel = context.getInitParameter("MQChannel");
		// The default 1414 is kept when MQPort is missing or not a number. For example, "abc"
		// prints the NumberFormatException and the port stays 1414.
		int port = 1414;
		String portString =
			context.getInitParameter("MQPort");

		if (portString != null) {
			try {
				port = Integer.parseInt(portString);
			}
			catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

		}
		String connectionType =
			context.getInitParameter("MQConnectionType");

		// The host is applied only when MQQueueManager is also set. Otherwise an error goes to
		// stderr and MQEnvironment.hostname keeps its earlier value.
		if (hostname != null) {

			if (qmname == null) {

				System.err.println(
					"Configuration error, <MQHostname> set but <MQQueueManager> not!");
			}
			else {
				MQEnvironment.hostname = hostname;
			}

		}
		if (channel != null)
			MQEnvironment.channel = channel;
		if (connectionType != null
			&& connectionType.equals("MQSeries")
			| connectionType.equals("MQSeries Bindings")
			| 
		connectionType.equals("MQSeries Client")) {
			// The connection type string itself is stored under the "transport" key of
			// MQEnvironment.properties.
			MQEnvironment.properties.put("transport", connectionType);
		}
		MQEnvironment.port = port;
		MQEnvironment.port = port;
		mqPoolToken = MQEnvironment.addConnectionPoolToken();
		String dniProfilePath =
			context.getInitParameter("DNI_PROFILEPATH");
		// A missing DNI_PROFILEPATH falls back to the current directory "." and only prints a
		// warning.
		if (dniProfilePath == null) {
			dniProfilePath = ".";
			System.err.println(
				"DNI_PROFILEPATH not set");
		}
		//initialze DNI message generation
		try {
			// The path is split at ':' so several profile directories can be given; a DniException
			// is printed and otherwise ignored.
			MessageGenerator.init(
				DniUtilities.splitStringIntoArray(dniProfilePath, ':'));
		}
		catch (DniException dnie) {
			dnie.printStackTrace();
		}

		MQException.log = null;
	}

}
