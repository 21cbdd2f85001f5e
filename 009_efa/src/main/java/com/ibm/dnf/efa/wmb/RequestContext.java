package com.ibm.dnf.efa.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnf.efa.common.msg.MsgAttributeMissingException;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread specific context data for a flow invocation.
 *
 */
public class RequestContext {

	static final String copyright = "\n" +
											"/*\n" +
											" * Licensed materials - Property of IBM\n" +
											" *\n" +
											" * 5655-FIN\n" +
											" * 5724-D96\n" +
											" *\n" +
											" * (C) Copyright IBM Corp. 2002, 2009\n" +
											" *\n" +
											" * US Government Users Restricted Rights - Use, duplication\n" +
											" * or disclosure restricted by GSA ADP Schedule Contract\n" +
											" * with IBM Corp.\n" +
											" */\n";
							
	// logging requirements
	private final static String className = RequestContext.class.getName();
	private final static Logger logger = Logger.getLogger(className);

	// thread local storage
	protected static ThreadLocal<RequestContext> threadLocal = new ThreadLocal<RequestContext>();

	// currently used mbMessageAssembly
	protected MbMessageAssembly assembly;

	// shortcut to empty message
	protected MbMessage emptyMessage;

	// currently used node
	protected MbNode efaNode;

	// creation date
	protected Date creationDate = new Date();
	// count of getCreationDate() calls
	protected int dateCount = 0;

	// configuration date
	protected Date configurationDate;

	/**
	 * Protected constructor. Initialize RequestContext via initializeInstance().
	 */
	protected RequestContext(){
	}

	/**
	 * Return RequestContext instance.
	 * @return Existing instance.
	 * @throws RequestContextException If context not initialized.
	 */
	public static RequestContext getInstance() throws RequestContextException {
		// In this class only initializeInstance fills the per-thread slot. A thread that never
		// called it gets DNFO9509E instead of a null context.
		RequestContext instance = threadLocal.get();

		if (instance == null){
			throw new RequestContextException("DNFO9509E");
		}
		return instance;
	}



	/**
	 * Initialize RequestContext.
	 * @param assembly Current Assembly.
	 * @param efaNode The node instances doing the initialization.
	 * @return Initialized instance.
	 */
	public static RequestContext initializeInstance(MbMessageAssembly assembly, MbNode efaNode){
		if (logger.isLoggable(Level.FINER)){
			logger.finer("Initializing RequestContext for assembly [" + assembly + "] and node [" + efaNode + "].");
		}
		// Each call makes a new instance and replaces any earlier one on this thread. Creation
		// date, date count and the cached empty message start over, and the configuration date is
		// null until set.
		RequestContext instance = new RequestContext();
		instance.assembly = assembly;
		instance.efaNode = efaNode;

		threadLocal.set(instance);

		return instance;
	}

	/**
	 * Accessor for current assembly.
	 * @return Current assembly.
	 */
	public MbMessageAssembly getAssembly(){
		return assembly;
	}

	/**
	 * Accessor for an assembly without local tree.
	 * @return Empty assembly.
	 */
	public MbMessageAssembly getEmptyAssembly() throws MbException {
		// Built once per context from the assembly held at that time. Later calls reuse the cached
		// copy even if the assembly has changed.
		if (emptyMessage == null){

			// get the property node from cached assembly
			MbElement propertyNode = assembly.getMessage().getRootElement().getFirstChild();

			// assert node
			if (propertyNode == null || !"Properties".equals(propertyNode.getName())){
				// The root must have a first child named Properties, otherwise no empty message is
				// built.
				throw new MsgAttributeMissingException("DNFO3072E", new String[] {"Properties"});
			}

			// create empty message
			emptyMessage = new MbMessage();
			// copy in properties with subelements
			emptyMessage.getRootElement().addAsFirstChild(propertyNode.copy());

			// get the first child element
			MbElement child = emptyMessage.getRootElement().getFirstChild().getFirstChild();

			MbElement next;
			while (child != null){

				// The next sibling is read before detach, because detaching unlinks the element
				// and its sibling link would be lost.
				next = child;

				// iterate over list
				child = child.getNextSibling();

				// ... and remove static nodes
				try {
					next.getValue();
				}
				catch (MbException ex){
					/* this could (will) be caught if the current node has no value, but this is 
					 * no error case but an intended side effect. So just check the value and detach
					 * the node.
					 */
					next.detach();
				}
			}
		}

		// Every call returns a new assembly with a fresh local environment and exception list and
		// a copy of the cached message. Changes to the result do not reach the cache.
		return new MbMessageAssembly(assembly, new MbMessage(), new MbMessage(), new MbMessage(emptyMessage));
	}
	
	/**
	 * Accessor for current node.
	 * @return Current node.
	 */
	public MbNode getEfaNode(){
		return efaNode;
	}

	/**
	 * Accessor for context creation Date.
	 * @return Creation Date.
	 */
	public Date getCreationDate(){
		// Every read of the creation date is counted. The date itself is fixed when the context is
		// created.
		dateCount++;
		return creationDate;
	}
	
	/**
	 * Accessor for date usage count.
	 * @return Usage count.
	 */
	public int getDateCount(){
		return dateCount;
	}

	/**
	 * Mutator for WMB configuration.
	 * @param configurationDate Date of last configuration change.
	 */
	public void setConfigurationDate(Date configurationDate) {
		// Only stored here. initializeInstance never sets it, so it is null until a caller does.
		this.configurationDate = configurationDate;
	}

	/**
	 * Accessor for WMB configuration.
	 * @return Date of last configuration change.
	 */
	public Date getConfigurationDate(){
		return this.configurationDate;
	}
}
