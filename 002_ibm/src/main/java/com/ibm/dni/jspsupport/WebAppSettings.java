/*
 * Builds the web application's configuration once from servlet context init parameters and answers
 * name lookups against it. initialize reads the help path and access flag, then splits the
 * DNI_INSTALLED_CMDS and DNI_INSTANCES lists at ':' and creates one CommandSettings or
 * InstanceSettings per name, each filled from per-name parameters such as DNI_OUS_<name>. It then
 * takes an MQ connection pool token and starts MessageGenerator. The lookup methods scan the
 * arrays that initialize stores, so they find nothing until it has run. A missing required
 * parameter aborts initialize with a DniJspException and leaves alreadyInitialized false.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;

import javax.servlet.ServletContext;

/**
 *  Holds the application wide settings read from the servlet context:
 *  instance definitions, installed commands, the help path and the
 *  access check flag.
 */
public class WebAppSettings {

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

	/**
	 * Set only at the very end of initialize, after every required parameter was found, so a
	 * failed call can be repeated.
	 */
	protected boolean alreadyInitialized = false;
	protected InstanceSettings[] instances = null;
	protected CommandSettings[] installedCmds = null;
	/**
	 * Stays false unless DNI_ACCHECK_FLAG is exactly "YES"; initialize never sets it back to
	 * false.
	 */
	protected boolean accCheckFlag = false;
	/**
	 * Null when DNI_HELPURL_PATH is missing or empty, so callers only need a null test.
	 */
	protected String helpURLPath = null;

	public InstanceSettings[] xgetInstances() {
		return instances;
	}

	public boolean getAccCheckFlag() {
		return accCheckFlag;
	}

	public String getHelpURLPath() {
		return helpURLPath;
	}

	public void setInstances(InstanceSettings[] is) {
		instances = is;
	}

	public void setCommands(CommandSettings[] cs) {
		installedCmds = cs;
	}

	/**
	 * Linear scan returning the first entry whose name equals the argument exactly
	 * (case-sensitive), or null when none matches or initialize has not run yet; null entries and
	 * null names are skipped. The lock is held on the current array object, not on this settings
	 * object.
	 */
	public InstanceSettings xgetInstanceForName(String name) {

		if (name == null)
			throw new IllegalArgumentException("name must not be null");
		if (instances != null) {
			synchronized (instances) {
				for (int i = 0; i < instances.length; i++) {
					if (instances[i]
						!= null) //just to make sure, but not necessary
						{
						String instName = instances[i].name;
						if (instName != null) {
							if (name.equals(instName))
								return instances[i];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same first-match, case-sensitive scan as xgetInstanceForName, over installedCmds.
	 */
	public CommandSettings xgetCommandForName(String name) {

		if (name == null)
			throw new IllegalArgumentException("name must not be null");
		if (installedCmds != null) {
			synchronized (installedCmds) {
				for (int i = 0; i < installedCmds.length; i++) {
					if (installedCmds[i]
						!= null) //just to make sure, but not necessary
						{
						String cmdName = installedCmds[i].name;
						if (cmdName != null) {
							if (name.equals(cmdName))
								return installedCmds[i];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * This method reads all configuration parameters from the ServletContext.
	 */
	public void initialize(ServletContext context) throws DniJspException {

		// A second call on an initialized object does nothing, even if the context parameters have
		// changed.
		if (!alreadyInitialized) {

			String help = context.getInitParameter("DNI_HELPURL_PATH");
			if (help != null && !help.equals(""))
				helpURLPath = help;
			else
				helpURLPath = null;

			String accCheck = context.getInitParameter("DNI_ACCHECK_FLAG");
			if (accCheck != null) {
				if (accCheck.equals("YES"))
					accCheckFlag = true;
			}

			//commands
			String cmdList = context.getInitParameter("DNI_INSTALLED_CMDS");

			if (cmdList == null) { // read DNI_INSTALLED_CMDS
				//- to initialize the list of commands availabe to the JSPs for UI rendering
				throw new DniJspException(
					DniJspException.CONFIG_ERROR,
					"DNI_INSTALLED_CMDS not defined",
					DniJspException.TYPE_CONFIG_ERROR);
			}
			// The list is split at ':' by DniUtilities.splitStringIntoArray, and each resulting
			// element becomes one command.
			String[] cmdNames = DniUtilities.splitStringIntoArray(cmdList, ':');

			// tackling commands and ous
			CommandSettings[] installedCmds =
				new CommandSettings[cmdNames.length];
			for (int i = 0; i < cmdNames.length; i++) { //creating commands
				installedCmds[i] = new CommandSettings();
				installedCmds[i].setName(cmdNames[i]);

				// Command OU keys use what getShortFileName returns for the command name, while
				// instance OU keys below use the full instance name.
				String paramName =
					new StringBuffer("DNI_OUS_").append(
						DniUtilities.getShortFileName(cmdNames[i])).toString();

				String ouList = context.getInitParameter(paramName);
				// Every listed command needs its OU parameter; one missing key aborts the whole
				// initialize.
				if (ouList == null) {
					throw new DniJspException(
						DniJspException.CONFIG_ERROR,
						paramName + " not defined",
						DniJspException.TYPE_CONFIG_ERROR);
				}

				String[] ous = DniUtilities.splitStringIntoArray(ouList, ':');
				installedCmds[i].setOus(ous);
			}
			setCommands(installedCmds);

			// instance
			String instanceList = context.getInitParameter("DNI_INSTANCES");
			if (instanceList == null) {
				throw new DniJspException(
					DniJspException.CONFIG_ERROR,
					"DNI_INSTANCES not defined",
					DniJspException.TYPE_CONFIG_ERROR);
			}
			String[] instanceNames =
				DniUtilities.splitStringIntoArray(instanceList, ':');

			// tackling instances and ous
			InstanceSettings[] instances =
				new InstanceSettings[instanceNames.length];
			// getting configuration settings
			for (int i = 0; i < instanceNames.length; i++) {
				instances[i] = new InstanceSettings();
				instances[i].setName(instanceNames[i]);

				// For example, an instance named QM1 reads its OU list from DNI_OUS_QM1, and its
				// connection data from DNI_QM_QM1, DNI_HOST_QM1 and so on.
				String paramName =
					new StringBuffer("DNI_OUS_").append(instanceNames[i])
						.toString();
				String ouList = context.getInitParameter(paramName);
				if (ouList == null) {
					throw new DniJspException(
						DniJspException.CONFIG_ERROR,
						paramName + " not defined",
						DniJspException.TYPE_CONFIG_ERROR);
				}

				String[] ous = DniUtilities.splitStringIntoArray(ouList, ':');
				instances[i].setOus(ous);
				// The queue manager, connection type, host, port and channel parameters are
				// optional. A missing one passes null to its setter, and the port is handed over
				// as a string.
				instances[i].setQueueManager(
					context.getInitParameter(
						new StringBuffer("DNI_QM_").append(instanceNames[i])
							.toString()));
				instances[i].setConnectionType(
					context.getInitParameter(
						new StringBuffer("DNI_CONTYPE_").append(
							instanceNames[i])
							.toString()));
				instances[i].setHostName(
					context.getInitParameter(
						new StringBuffer("DNI_HOST_").append(instanceNames[i])
							.toString()));
				instances[i].setPort(
					context.getInitParameter(
						new StringBuffer("DNI_PORT_").append(instanceNames[i])
							.toString()));
				instances[i].setChannel(
					context.getInitParameter(
						new StringBuffer("DNI_CHNL_").append(instanceNames[i])
							.toString()));

			}

			// Instances and commands are both set before DNI_PROFILE_INDEXFILES is checked. If
			// that check fails, they stay set, alreadyInitialized stays false, and a retry
			// rebuilds them.
			setInstances(instances);

			// adds a MQSeries pool token to allow MQ connection pooling
			MQEnvironment.addConnectionPoolToken();

			String dniProfileIndexFiles =
				context.getInitParameter("DNI_PROFILE_INDEXFILES");

			// Unlike the help path and access flag, the profile index file list is required.
			if (dniProfileIndexFiles == null) {
				throw new DniJspException(
					DniJspException.CONFIG_ERROR,
					"DNI_PROFILE_INDEXFILES not defined",
					DniJspException.TYPE_CONFIG_ERROR);

			}
			//initialze DNI message generation
			try {
				// A DniException from MessageGenerator.init is only printed. Initialization still
				// completes, and alreadyInitialized becomes true.
				MessageGenerator.init(
					DniUtilities.splitStringIntoArray(
						dniProfileIndexFiles,
						':'));
			}
			catch (DniException dnie) {
				dnie.printStackTrace();
			}

			// MQException.log is a static field, so clearing it applies to every MQ user in the
			// JVM.
			MQException.log = null;

			alreadyInitialized =
				true;
		}

	}

	public CommandSettings[] getInstalledCmds() {
		return installedCmds;
	}

	/**
	 * Has the same effect as setCommands.
	 */
	public void setInstalledCmds(CommandSettings[] cmds) {
		installedCmds = cmds;
	}

	/**
	 * Throws instead of returning null when the name is unknown. A null name still gets the
	 * IllegalArgumentException from xgetInstanceForName.
	 */
	public String[] xgetOusForInstanceName(String instanceName)
		throws DniJspException {
		InstanceSettings inst = xgetInstanceForName(instanceName);
		if (inst == null) {
			throw new DniJspException(
				DniJspException.NO_REASON,
				"instance '" + instanceName + "' not found",
				DniJspException.TYPE_INTERNAL);
		}
		else
			return inst.getOus();
	}
	/**
	 * Throws instead of returning null for an unknown command, like xgetOusForInstanceName does
	 * for instances.
	 */
	public String[] xgetOusForCommandName(String commandName)
		throws DniJspException {
		CommandSettings cmd = xgetCommandForName(commandName);
		if (cmd == null) {
			throw new DniJspException(
				DniJspException.NO_REASON,
				"command '" + commandName + "' not found",
				DniJspException.TYPE_INTERNAL);
		}
		else
			return cmd.getOus();
	}
}
