/*
 * Keeps track of the MQ response queues that one user session opens for monitoring, and turns the
 * messages that arrive on them into a list of recent events. createInteractiveQueue opens a queue
 * on the session's queue manager for an instance and stores it under a generated key together with
 * its instance and OU. addMonitoringQueue marks such a key as monitored. checkMonitoredQueues then
 * drains every monitored queue, builds events from the RFH2 folders and keeps only the newest
 * lastEventsCount of them. When the user signs off, the session calls signOffDone, which sends a
 * deregistration for each interactive queue and drops it from both tables; every monitored key is
 * expected to also be an interactive key.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniEvent;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.service.DniEventAdmin;
import com.ibm.dni.api.service.DniEventService;
import com.ibm.dni.api.service.DniMonitor;
import com.ibm.dni.api.service.ServiceUtilities;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MonitorSupport implements UserSessionListener {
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

	protected static long internalQueueCounter = 0;
	/**
	 * Maps a generated queue key to its description; the keys are expected to be a subset of those
	 * in interactiveQueues.
	 */
	protected Hashtable registeredQueues = new Hashtable();
	/**
	 * Maps a generated queue key to the instance, OU and open MQQueue it was created for.
	 */
	protected Hashtable interactiveQueues = new Hashtable();
	/**
	 * Events in arrival order, oldest at index 0, trimmed to lastEventsCount after each check.
	 */
	protected Vector monitorEvents = new Vector();
	protected boolean alreadyRegistered = false;
	protected UserSessionSettings session = null;
	/**
	 * Starts at 10; the setter accepts only values of 2 or more.
	 */
	protected long refreshInterval = 10;
	/**
	 * Starts at 50; the setter accepts only 1 to 99.
	 */
	protected long lastEventsCount = 50;
	
	/**
	 * Registers with the first settings object only, and keeps it as session so that signOffDone
	 * can look up queue managers; later calls change nothing.
	 */
	public void checkListenerRegistration(UserSessionSettings settings) {
		if (!alreadyRegistered) {
			settings.addUserSessionListener(this);
			session = settings;
			alreadyRegistered = true;
		}
	}
	
	/**
	 * getSessionQueueManagerForInstance may throw before any queue is opened; the new key is
	 * interactive only until addMonitoringQueue also marks it as monitored.
	 */
	public String createInteractiveQueue(
			UserSessionSettings usrSettings, 
			String instanceName, String ouName, 
			String userid) throws DniJspException {
		MQQueueManager mqm = usrSettings.getSessionQueueManagerForInstance(instanceName);
		try {
			MQQueue queue = CommUtilities.buildResponseQueue(
					mqm, 
					new DniString(userid));
			String name = generateUniqueQueueNameString(instanceName, ouName, queue.name);
			interactiveQueues.put(name, new InstanceOuQueueStruct(instanceName, ouName, queue));
			return name;
		} catch (MQException mqe) {
			throw new DniJspException(new DniException(mqe));
		}
	}
	
	/**
	 * An unknown name is ignored; if close fails, the trace is printed and the entry is still
	 * removed.
	 */
	public void deleteInteractiveQueue(String queueName) {
		Object obj = interactiveQueues.get(queueName);
		if (obj != null) {
			try {
				((InstanceOuQueueStruct)obj).mqq.close();
			} catch (MQException e) {
				e.printStackTrace();
			}
			interactiveQueues.remove(queueName);
		}
	}
	
	public Enumeration enumerateInteractiveQueues() {
		return interactiveQueues.keys();
	}
	
	/**
	 * A second call with the same key replaces the description.
	 */
	public void addMonitoringQueue(String queueName, String description) {
		registeredQueues.put(queueName, description);
	}
	
	public void removeMonitoringQueue(String queueName) {
		registeredQueues.remove(queueName);
	}
	
	public String getDescriptionForMonitoringQueue(String queueName) {
		Object obj = registeredQueues.get(queueName);
		if (obj == null) {
			return null;
		} else {
			return (String)obj;
		}
	}
	
	public MQQueue getMQQueueForInteractiveQueue(String queueName) {
		InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct)interactiveQueues.get(queueName);
		if (ioqs == null) {
			return null;
		} else {
			return ioqs.mqq;
		}
	}
	
	public Enumeration enumerateMonitoringQueues() {
		return registeredQueues.keys();
	}
	
	/**
	 * Returns a snapshot of the matching keys. It fails with an internal DniJspException as soon
	 * as a monitored key has no interactive entry, even if that key belongs to another instance or
	 * OU.
	 */
	public Enumeration enumerateMonitoringQueuesForInstanceOu(String instanceName, String ouName) throws DniJspException {
		if (instanceName == null || ouName == null) {
			throw new IllegalArgumentException("instanceName and ouName must not be null");
		}
		
		Enumeration allMonitoringQueues = enumerateMonitoringQueues();
		Vector v = new Vector();
		while (allMonitoringQueues.hasMoreElements()) {
			String queueName = (String)allMonitoringQueues.nextElement();
			Object obj = interactiveQueues.get(queueName);
			if (obj == null) {
				throw new DniJspException(DniJspException.NO_REASON, "queue '" + queueName +"' is monitoring queue, but not found in interactiveQueue Hashtable", DniJspException.TYPE_INTERNAL);
			} else {
				InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct)obj;
				if (instanceName.equals(ioqs.instanceName) && ouName.equals(ioqs.ouName)) {
					v.add(queueName);
				}
			}
		}
		return v.elements();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.dni.jspsupport.UserSessionListener#signOnSuccessful()
	 */
	public void signOnSuccessful(String userid) {
		// nothing
	}

	/* (non-Javadoc)
	 * @see com.ibm.dni.jspsupport.UserSessionListener#signOffRequested()
	 */
	public boolean signOffRequested(String userid) {
		// Never vetoes a sign-off.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dni.jspsupport.UserSessionListener#signOffDone()
	 */
	public void signOffDone(String userid, DniTraceInfo trc) {
		// Session queue managers are still connected at this point, because doSignOff fires this
		// callback before it closes anything.
		Enumeration enumeration = enumerateInteractiveQueues();
		while (enumeration.hasMoreElements()) {
			String queueName = (String)enumeration.nextElement();
			InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct)interactiveQueues.get(queueName);
			try {
				// Sends the deregistration without waiting for a response message, naming the
				// queue by its MQ name with surrounding blanks trimmed.
				DniMonitor.dreg_request(
					session.getSessionQueueManagerForInstance(ioqs.instanceName), 
                    (DniResponseMessage)null, 
                    new DniString(userid), 
                    new DniString(ioqs.instanceName),
                    new DniString(ioqs.ouName),
                    new DniString(ioqs.mqq.name.trim()),
                    trc);
				removeMonitoringQueue(queueName);
				deleteInteractiveQueue(queueName);
			} catch (Exception e) {
				e.printStackTrace();
				// The entry is dropped even when deregistration fails, so a sign-off never leaves
				// stale queues behind.
				removeMonitoringQueue(queueName);
				deleteInteractiveQueue(queueName);
				
			}
		}
	}
	
	/**
	 * One interactive queue together with the instance and OU it was opened for.
	 */
	class InstanceOuQueueStruct {
		String instanceName = null;
		String ouName = null;
		MQQueue mqq = null;
			
		InstanceOuQueueStruct(String instanceName, String ouName, MQQueue mqq) {
			this.instanceName = instanceName;
			this.ouName = ouName;
			this.mqq = mqq;
		}
	}
	
	/**
	 * @return Returns the lastEventsCount.
	 */
	public long getLastEventsCount() {
		return lastEventsCount;
	}
	
	/**
	 * @return Returns the refreshInterval.
	 */
	public long getRefreshInterval() {
		return refreshInterval;
	}
	
	/**
	 * @param lastEventsCount The lastEventsCount to set.
	 */
	public void setLastEventsCount(long lastEventsCount) {
		// For example, 0 and 100 are rejected, while 1 and 99 are accepted.
		if (lastEventsCount > 99 || lastEventsCount < 1)
			throw new IllegalArgumentException("To set lastEventsCount use a number between 1 and 99!");
		this.lastEventsCount = lastEventsCount;
	}
	
	/**
	 * @param refreshInterval The refreshInterval to set.
	 */
	public void setRefreshInterval(long refreshInterval) {
		if (refreshInterval < 2)
			throw new IllegalArgumentException("To set the refreshInterval use a number equal or bigger than 2!");
		this.refreshInterval = refreshInterval;
	}
	
	/**
	 * Reads every message now waiting on each monitored queue. Each message must carry at least
	 * one ComIbmDni folder; if one does not, or MQ fails for any reason other than an empty queue,
	 * the whole check stops and queues not yet read are left for the next call.
	 */
	public void checkMonitoredQueues(Locale locale, DniTraceInfo trc) throws DniJspException {
		Enumeration enumeration = enumerateMonitoringQueues();
		DniResponseMessage resMsg = new DniResponseMessage();
		while (enumeration.hasMoreElements()) {
			String queueName = (String)enumeration.nextElement();
			InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct)interactiveQueues.get(queueName);
			MQQueue queue = ioqs.mqq;
			
			boolean empty = false;
			// Loops until MQ reports MQRC_NO_MSG_AVAILABLE, which is how an empty queue ends the
			// loop normally.
			while (!empty) {
				try {
					queue.get(resMsg);
					String[] rfh2Responses = resMsg.getDniRFH2Folders();
					int countComIbmDni = 0;
					for (int i=0; i<rfh2Responses.length; i++) {
						if (trc != null) {
							trc.printString(resMsg.getClass().getName() + ".getDniRFH2Folder(): Response: ", rfh2Responses[i]);
						}
						Document doc = ServiceUtilities.returnParsedXMLString(rfh2Responses[i]);
						Node node = doc.getDocumentElement();
						// Folders with another root are skipped; the event request lies under
						// ComIbmDni, then Function, then the service element, the store-function
						// element and the request element.
						if (node.getNodeName().equals("ComIbmDni")) {
							node = ServiceUtilities.getUniqueMandatoryChildElement(node, "Function");
							node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniEventService.SERVICE.getDatarepresentation());
							node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniEventService.FUNCTION_STORE.getDatarepresentation());
							node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.REQUEST.getDatarepresentation());
							DniEvent evt = DniEventAdmin.buildDniEventInstance(
								node, 
								doc, 
								DniEventService.SERVICE, 
								DniEventService.FUNCTION_STORE,
								locale);
							String msg = evt.getEventText();
							// For example, instance I1, OU OU1 and text Down give "(I1.OU1) Down";
							// null text gives "(I1.OU1) ".
							msg = '(' + ioqs.instanceName + '.' + ioqs.ouName + ") " + (msg == null ? "" : msg);
							evt.setEventText(msg);
							monitorEvents.add(evt);
							// A fresh message object is used after each event built from this
							// message.
							resMsg = new DniResponseMessage();
							countComIbmDni++;
						}
					}
					if (countComIbmDni == 0) {
						throw new DniException(DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!");
					}
				} catch (MQException mqe) {
					if (mqe.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE) {
						empty = true;
					} else {
						throw new DniJspException(new DniException(mqe));
					}
				} catch (DniException dnie) {
					throw new DniJspException(dnie);
				}
			}
		}
		// Drops the oldest events from the head; with a limit of 50 and 53 events, the first 3 are
		// removed.
		while (monitorEvents.size() > getLastEventsCount()) {
			monitorEvents.remove(0);
		}
	}
	
	/**
	 * Returns a snapshot array, so later checks do not change an array already handed out.
	 */
	public DniEvent[] getMonitoredEvents() {
		synchronized (monitorEvents) {
			DniEvent[] retVal = new DniEvent[monitorEvents.size()];
			return (DniEvent[])monitorEvents.toArray(retVal);
		}
	}
	
	/*
	 * pads the queue name to 48 characters, appends instance and OU
	 * and encodes the UTF-8 bytes of the result as a string
	 */
	public String generateUniqueQueueNameString(String instanceName, String ouName, String queueName) {
		// For example, queue Q1 becomes Q1 followed by 46 blanks and then ".I1.OU1" before
		// encoding. The same queue name under another instance or OU therefore gets a different
		// key, and names longer than 48 characters are not cut.
		StringBuffer ret = new StringBuffer(queueName);
		while (ret.length() < 48) {
			ret.append(' ');
		}
		ret.append('.');
		ret.append(instanceName);
		ret.append('.');
		ret.append(ouName);
		String returnString = ret.toString();
		try {
			returnString = DniUtilities.encodeByteArrayToString(returnString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}
		return returnString;
	}
}
