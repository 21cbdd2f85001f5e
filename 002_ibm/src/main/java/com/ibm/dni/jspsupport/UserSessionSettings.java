/*
 * Holds the state of one user's web session: one MQ queue manager and one response queue for each
 * instance, created on first use, plus listeners, a trace flag and sign-on data. Failed
 * connections are cached as DniJspException values in the same tables and thrown again on later
 * calls, until doSignOff clears the tables. An adhoc mode, set from request parameters by
 * checkAdhocMode, replaces the configured instances with a single instance built from those
 * parameters. doSignOff notifies listeners first, then closes queues, then disconnects managers.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.jspsupport.tree.TreeInstanceOu;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.swing.event.EventListenerList;

public class UserSessionSettings {
	static final String copyright =
"\n* Licensed materials - Property of IBM\n" +
"*\n" +
"* SupportPac: WebSphere BI for FN Command Center\n" +
"*\n" + 
"* (C) Copyright IBM Corp. 2003\n" + 
"*\n" + 
"* All rights reserved.\n" + 
"* IBM provides the code AS IS without any warranty or liability.\n" + 
"* These programs have not been thoroughly tested under all conditions.\n" + 
"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + 
"* or function of these programs.\n" + 
"*\n" + 
"* US Government Users Restricted Rights - Use, duplication\n" + 
"* or disclosure restricted by GSA ADP Schedule Contract\n" + 
"* with IBM Corp.\n";

	/**
	 * Values are either an MQQueueManager or the DniJspException from a failed connect; the
	 * exception is cached so that later calls throw it again instead of reconnecting.
	 */
	protected Hashtable sessionQueueManagers = new Hashtable();		// QueueManager per Instance
	protected Hashtable sessionResponseQueues = new Hashtable();	// Response Queues per Instance
	protected DniJspException currentDniJspException = null;
	/**
	 * Stores listeners as class-and-listener pairs, the layout that fireSignOffDone walks.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	protected WebAppSettings webAppSettings = null;
	protected TreeInstanceOu[] treeInstanceOus = null;
	protected String[] signonErrorsAndWarnings = null;
	protected String userId = null;
	/**
	 * Decides whether sign-off listeners get debug tracing or none.
	 */
	protected boolean traceFlag = false;
	protected String userData = null;
	/*
	 * saves user session specific data
	 */
	 
	public void setData(String userData) {
		this.userData = userData;
	}
	
	public String getData() {
		return userData;
	}
	
	public void traceOn() {
		traceFlag = true;
	}
	public void traceOff() {
		traceFlag = false;
	}
	
	public boolean traceState() {
		return traceFlag;
	}	
	
	/**
	 * Listeners run first so that they can still send requests through the session's queue
	 * managers. Entries that are cached exceptions are skipped by the instanceof checks, and the
	 * tables are cleared so that later lookups connect again.
	 */
	public void doSignOff() {
		fireSignOffDone(getUserId());
		synchronized(sessionResponseQueues) {
			Enumeration elements = sessionResponseQueues.elements();
			while(elements.hasMoreElements()) {
				Object obj = elements.nextElement();
				if (obj instanceof MQQueue) {
					try {
						MQQueue queue = (MQQueue)obj;
						queue.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			sessionResponseQueues.clear();
		}
		
		synchronized(sessionQueueManagers) {
			Enumeration elements = sessionQueueManagers.elements();
			while(elements.hasMoreElements()) {
				Object obj = elements.nextElement();
				if (obj instanceof MQQueueManager) {
					try {
						MQQueueManager qm = (MQQueueManager)obj;
						qm.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			sessionQueueManagers.clear();
		}
	}
	
	public synchronized void addUserSessionListener(UserSessionListener usl) {
		listenerList.add(UserSessionListener.class, usl);
	}

	public synchronized void removeUserSessionListener(UserSessionListener usl) {
		listenerList.remove(UserSessionListener.class, usl);
	}
	
	public EventListener[] getListeners(Class listenerType) { 
		return listenerList.getListeners(listenerType); 
	}
	
	protected synchronized void fireSignOffDone(String userid) {
		Object[] listeners = listenerList.getListenerList();
		// getListenerList alternates class and listener, so stepping back by 2 visits each
		// listener, newest first. Each one gets its own trace object, built from the userId field.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==UserSessionListener.class) {
				((UserSessionListener)listeners[i+1]).signOffDone(
					userid,
					new DniTraceInfo(userId, (traceState() ? DniTraceInfo.DNI_TRACE_DEBUG : DniTraceInfo.DNI_TRACE_NONE)));
			}
		}
	}
	
	public DniJspException getCurrentDniJspException() {
		return currentDniJspException;
	}
	
	public void setCurrentDniJspException(DniJspException currentDniJspException) {
		this.currentDniJspException = currentDniJspException;
	}
	
	/**
	 * Returns the cached manager or throws the cached failure. Otherwise it connects, passing
	 * transport, channel, hostname and port to MQ only when they are set. In adhoc mode the single
	 * adhoc instance is used whatever instanceName is.
	 */
	public MQQueueManager getSessionQueueManagerForInstance(String instanceName) throws DniJspException {
		Object obj = sessionQueueManagers.get(instanceName);
		if (obj != null) {
			if (obj instanceof DniJspException) {
				throw (DniJspException)obj;
			}
			return (MQQueueManager)obj;
		}
		
		Hashtable ht = new Hashtable();
		InstanceSettings instance = null;
		
		if (isAdhocMode()) {
			instance = getInstances()[0];
		} else {
			if (webAppSettings == null) {
				throw new DniJspException(DniJspException.NO_REASON, "UserSessionSettings.getSessionQueueManagerForInstance(): webAppSetting is null", DniJspException.TYPE_INTERNAL);
			}
			instance = webAppSettings.xgetInstanceForName(instanceName);
			if (instance == null) {
				throw new DniJspException(DniJspException.NO_REASON, "UserSessionSettings.getSessionQueueManagerForInstance(): instance '" + instanceName + "' is null", DniJspException.TYPE_INTERNAL);
			}
		}
		String qmname = null;
		if (instance.getConnectionType() != null) {
			// The connection type must be exactly one of the three MQSeries names; a null
			// connection type is allowed and simply not passed on.
			if (!(instance.getConnectionType().equals("MQSeries") |
				  instance.getConnectionType().equals("MQSeries Bindings") |
				  instance.getConnectionType().equals("MQSeries Client"))) {
				throw new DniJspException(DniJspException.CONFIG_ERROR, 
					"DNI_CONTYPE_" + instanceName +
					" must be '" + "MQSeries" + "', '" + "MQSeries Bindings" + "' or '" + "MQSeries Client" + "'", DniJspException.TYPE_CONFIG_ERROR);
			}
			ht.put("transport", instance.getConnectionType());
		}
		if (instance.getChannel() != null) {
			ht.put("channel", instance.getChannel());
		}
		if (instance.getHostName() != null) {
			ht.put("hostname", instance.getHostName());
		}
		if (instance.getPort() != null) {
			try {
				// For example, "1414" becomes the Integer 1414, while "abc" causes a CONFIG_ERROR
				// that names the instance.
				ht.put("port", new Integer(instance.getPort()));
			} catch (NumberFormatException nfe) {
				throw new DniJspException(DniJspException.CONFIG_ERROR, 
					"Port of instance '" + instanceName + "' must be a number " +
					"(DNI_PORT_" + instanceName + ")", DniJspException.TYPE_CONFIG_ERROR);
			}
		}
		
		try {
			// The connection is made without holding the lock. If another thread stored a manager
			// meanwhile, this one is disconnected and the stored one is returned, so each instance
			// keeps a single connection.
			MQQueueManager mqm = new MQQueueManager(instance.getQueueManager(), ht);
			synchronized(sessionQueueManagers) {
				Object existing = sessionQueueManagers.get(instanceName);
				if (existing instanceof MQQueueManager) {
					try {
						mqm.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (MQQueueManager)existing;
				}
				sessionQueueManagers.put(instanceName, mqm);
			}
			return mqm;
		} catch (MQException mqe) {
			DniJspException exc = new DniJspException(new DniException(mqe));
			// The failure is cached under this instance, so every later call throws the same
			// exception until doSignOff clears the table.
			sessionQueueManagers.put(instanceName, exc);
			throw exc;
		}
	}
	
	/**
	 * Follows the same cache, race and failure rules as getSessionQueueManagerForInstance. A
	 * cached failure of the queue manager is thrown from there before any queue is built.
	 */
	public MQQueue getSessionResponseQueueForInstance(String instanceName, String userid) throws DniJspException {
		Object obj = sessionResponseQueues.get(instanceName);
		if (obj != null) {
			if (obj instanceof DniJspException) {
				throw (DniJspException)obj;
			}
			return (MQQueue)obj;
		}
		
		MQQueueManager queueManager = getSessionQueueManagerForInstance(instanceName);
		MQQueue responseQueue = null;
		
		try {
			responseQueue = CommUtilities.buildResponseQueue(queueManager, new DniString(userid));
			synchronized(sessionResponseQueues) {
				Object existing = sessionResponseQueues.get(instanceName);
				if (existing instanceof MQQueue) {
					try {
						responseQueue.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (MQQueue)existing;
				}
				sessionResponseQueues.put(instanceName, responseQueue);
			}
			return responseQueue;
		} catch (MQException mqe) {
			DniJspException exc = new DniJspException(new DniException(mqe));
			sessionResponseQueues.put(instanceName, exc);
			throw exc;
		}
	}
	
	public WebAppSettings getWebAppSettings() {
		return webAppSettings;
	}
	
	public void setWebAppSettings(WebAppSettings webAppSettings) {
		this.webAppSettings = webAppSettings;
	}
	
	public TreeInstanceOu[] getTreeInstanceOus() {
		return treeInstanceOus;
	}
	
	public void setTreeInstanceOus(TreeInstanceOu[] treeInstanceOus) {
		this.treeInstanceOus = treeInstanceOus;
	}
	
	public String[] getSignonErrorsAndWarnings() {
		return signonErrorsAndWarnings;
	}
	
	public void setSignonErrorsAndWarnings(String[] signonErrorsAndWarnings) {
		this.signonErrorsAndWarnings = signonErrorsAndWarnings;
	}
	
	
	
	
	// ***************************************************************************
	// ADHOC MONITORING (single instance)
	// ***************************************************************************
	protected InstanceSettings[] adhocinstances = null;
	protected boolean adhocaccheck = true;
	/**
	 * Adhoc mode starts only when an mqqm parameter is present; without it, earlier adhoc settings
	 * remain. The connection type is always MQSeries Client.
	 */
	public void checkAdhocMode(HttpServletRequest request) {
		// See if we're in adhoc mode...
		if (JspUtils.getRequestParameter(request, "mqqm") != null) {
			//We are!
			adhocaccheck = (JspUtils.getRequestParameter(request, "accheck") != null);
			adhocinstances = new InstanceSettings[1];
			adhocinstances[0] = new InstanceSettings();
			
			adhocinstances[0].name = JspUtils.getRequestParameter(request, "instance");
			
			try {
				// For example, "OU1:OU2" gives {"OU1", "OU2"}; if the split throws, the instance
				// falls back to the single OU SYSOU.
				adhocinstances[0].ous = DniUtilities.splitStringIntoArray(
					JspUtils.getRequestParameter(request, "ous"), ':');
			} catch (Exception e) {
				adhocinstances[0].ous = new String[1];
				adhocinstances[0].ous[0] = "SYSOU";
			}
					
			adhocinstances[0].queueManager = JspUtils.getRequestParameter(request, "mqqm");
			adhocinstances[0].hostName = JspUtils.getRequestParameter(request, "mqhost");
			adhocinstances[0].port = JspUtils.getRequestParameter(request, "mqport");
			adhocinstances[0].connectionType = "MQSeries Client";
			adhocinstances[0].channel = JspUtils.getRequestParameter(request, "mqchannel");
		} 
	}
	
	public String getAdhocTitleAddendum() {
		if (isAdhocMode()) {
			// For example, instance I1 on queue manager QM1 gives " - connected to I1 (QM1)".
			return " - connected to " + adhocinstances[0].name + " (" + adhocinstances[0].queueManager + ")";
		}
		return DniUtilities.EMPTY_STRING;
	}
	
	/**
	 * Once set by checkAdhocMode, adhocinstances is never set back to null by any method of this
	 * class.
	 */
	public boolean isAdhocMode() {
		if (adhocinstances != null) {
			//We are!
			return true;
		} 
		return false;
	}

	public boolean getAcCheck() {
		return adhocaccheck;
	}

	/**
	 * Returns null outside adhoc mode.
	 */
	public InstanceSettings[] getInstances() {
		return adhocinstances;
	}

	/**
	 * In adhoc mode both arguments are ignored and the OUs of the adhoc instance are returned.
	 */
	public String[] getOusForInstanceName(WebAppSettings dniWebAppSettings, String currentInstance) throws DniJspException {
		if (isAdhocMode()) {
			return getInstances()[0].getOus();
		} else {
			return dniWebAppSettings.xgetOusForInstanceName(currentInstance);
		}
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String string) {
		userId = string;
	}

}
