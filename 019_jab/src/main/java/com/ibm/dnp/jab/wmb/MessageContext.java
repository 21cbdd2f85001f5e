package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;

/**
 * This class provides access to the current message assembly.
 * <p>
 * It is thread safe because it uses {@link java.lang.ThreadLocal ThreadLocal} 
 * for current instance of {@link MbMessageAssembly MbMessageAssembly}.
 * </p>
 */
public class MessageContext
{
	private static final String COPYRIGHT = 
"\n Licensed materials - Property of Example Vendor\n" +
"\n" +
" 5655-FIN\n" +
" 5724-D96\n" +
"\n" +
" (C) Copyright Example Vendor Ltd. 2002, 2011  All Rights Reserved.\n" +
"\n" +
" US Government Users Restricted Rights - Use, duplication\n" +
" or disclosure restricted by GSA ADP Schedule Contract\n" +
" with Example Vendor Ltd.\n";
	
	/** This <code>ThreadLocal</code> contains the current instance of <code>MessageContext</code>. */
	protected static ThreadLocal<MessageContext> threadLocal = new ThreadLocal<MessageContext>();
	
	/** An instance of {@link MbMessageAssembly MbMessageAssembly} holding the original WMB message assembly. */
	protected MbMessageAssembly assembly = null;
	
	/** An instance of {@link MbMessage MbMessage} containing an empty message.
	  * <p>
	  * It is lazy created in method {@link MessageContext#getEmptyAssembly() getEmptyAssembly}
	  * and reused afterwards.
	  * </p>
	  */
	protected MbMessage emptyMessage = null;
	
	/**
	 * Constructor.
	 * 
	 * @param assembly An instance of {@link MbMessageAssembly MbMessageAssembly} holding
	 * the original WMB message assembly.
	 */
	protected MessageContext(MbMessageAssembly assembly) 
	{
		this.assembly = assembly;
	}
	
	/**
	 * Get the current instance of <code>MessageContext</code>.
	 * 
	 * @return The current instance of <code>MessageContext</code> 
	 * for calling thread or <code>null</code>.<br>
	 * <code>null</code> is returned if method
	 * {@link #initialize(MbMessageAssembly) initialize} was not called before in this thread.
	 */
	public static MessageContext getInstance()
	{
		// Returns null on a thread where initialize was never called. Nothing here removes the
		// value, so a reused thread keeps its last context until initialize is called again.
		return threadLocal.get();
	}
	
	/**
	 * Initialize for {@link MessageContext MessageContext}.
	 * <p>
	 * It is mandatory to call this method before any call to 
	 * {@link MessageContext#getInstance() getInstance} happens.
	 * Otherwise no instance of type <code>MessageContext</code> is returned
	 * and <code>null</code> is returned instead.
	 * </p>
	 * 
	 * @param assembly The message assembly, for which the <code>MessageContext</code> shall
	 * be initialized.
	 * @return The new instance of <code>MessageContext</code> for the calling thread.
	 */
	public static MessageContext initialize(MbMessageAssembly assembly)
	{
		// Each call replaces the thread's previous context, and with it that context's cached
		// empty message.
		threadLocal.set(new MessageContext(assembly));
		return MessageContext.getInstance();
	}
	
	/**
	 * Get the original WMB message assembly.
	 * 
	 * @return An instance of {@link MbMessageAssembly MbMessageAssembly} holding
	 * the original WMB message assembly.
	 */
	public MbMessageAssembly getAssembly()
	{
		return this.assembly;
	}
	
	/**
	 * Get a new message assembly for output, based on the original WMB message assembly
	 * and holding a copy of its message.
	 * 
	 * @return An instance of {@link MbMessageAssembly MbMessageAssembly} holding
	 * a copy of the original WMB message.
	 * @throws MbException Thrown in case a WebSphere Broker problem occurs.
	 */
	public MbMessageAssembly getAssemblyForOutput() throws MbException
	{
		MbMessageAssembly outAssembly = null;
		MbMessage outMessage = null;
		
		// Output gets its own MbMessage built from the input message, so changes to the output are
		// made on a message object other than the input's.
		outMessage = new MbMessage(this.assembly.getMessage());
		// The other parts of the assembly, such as the local environment, are taken from the
		// original assembly.
		outAssembly = new MbMessageAssembly(this.assembly, outMessage);
		
		return outAssembly;
	}
	
	/**
	 * Get an empty message assembly.
	 * <p>The first child of the original message (e.g. the properties folder) is copied
	 * to the empty message; only those of its elements are kept whose value can be read.
	 * The local environment and the exception list of the returned assembly are empty.</p>
	 * 
	 * @return An instance of {@link MbMessageAssembly MbMessageAssembly} holding
	 * an empty WMB message assembly.
	 * @throws MbException Thrown in case a WebSphere Broker problem occurs.
	 */
	public MbMessageAssembly getEmptyAssembly() throws MbException
	{
		MbMessage message = null;
		MbElement origEnv = null;
		MbElement node = null;
		
		// Built only once per context. Later calls reuse the cached message until initialize
		// creates a new context for this thread.
		if (emptyMessage == null)
		{
			this.emptyMessage = new MbMessage();
			origEnv = this.assembly.getMessage().getRootElement().getFirstChild();
			if (origEnv != null)
			{
				this.emptyMessage.getRootElement().addAsFirstChild(origEnv.copy());
				node = this.emptyMessage.getRootElement().getFirstChild().getFirstChild();
			}
			while (node != null)
			{
				// The next sibling is fetched before the current element may be detached, so the
				// walk can go on past a removed element.
				MbElement currNode = node;
				node = node.getNextSibling();
				try
				{
					// The value is read only as a test. Elements whose value cannot be read are
					// dropped from the cached message.
					currNode.getValue();
				}
				catch (MbException mbex)
				{
					currNode.detach();
				}
			}
		}
		// copy, so that the cached empty message stays unchanged
		message = new MbMessage(this.emptyMessage);
		// Fresh, empty messages serve as local environment and exception list; only the message
		// body comes from the cache.
		return new MbMessageAssembly(this.assembly, new MbMessage(), new MbMessage(), message);
	}

}
