/*
 * Implements MessagingAdapter over JMS. On first use it looks up a connection factory, four
 * MQQueue objects and an MQ user name through JNDI, sets queue properties, and caches them all in
 * one JmsQueueInfo. createSession then opens and starts a new Connection on each call and gives
 * it, with the shared queue info, to a JmsSession. getReplyQueueName reduces the reply queue's
 * name to its last path segment. setLookupContext only affects lookups if it is called before the
 * first createSession or getReplyQueueName.
 */
package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.mq.jms.MQQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;

/** MessagingAdapter implementation which uses JMS.
 */
public class JmsAdapter
  implements MessagingAdapter
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
  
  private static final String CLS = JmsAdapter.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);
  
  private static final String JNDI_CONN_FACTORY =
    "java:comp/env/jms/dni/qcfRR";
  private static final String JNDI_DNI_RCP =
    "java:comp/env/jms/dni/rcpRR";
  private static final String JNDI_DNI_RSP =
    "java:comp/env/jms/dni/rspRR";
  private static final String JNDI_DNI_R_EVENT =
    "java:comp/env/jms/dni/reventRR";
  private static final String JNDI_REPLY_TO_Q =
    "java:comp/env/jms/dni/webresponseRR";
  private static final String JNDI_MQ_USER =
    "java:comp/env/mqUser";
  
  /** context under which lookups take place */
  protected Context jndi_context;
  /**
   * Null until initQueueInfo fully succeeds; set only once every lookup and queue setting has
   * worked.
   */
  protected JmsQueueInfo queue_info;
  
  /** Sets the context used for the JNDI lookups.
   */
  public synchronized void setLookupContext(Context jndi_context)
  { this.jndi_context = jndi_context; }
  
  /** Look up JNDI objects and set up state common to all sessions
   * created by this adapter instance. 
   */
  protected synchronized void initQueueInfo()
    throws LocException
  {
    LocException loc_ex = null;
    JmsQueueInfo qinfo = null;
    Context   ctx      = jndi_context;
    String    name     = null;
    
    try
    {
      if (ctx == null)
      {
	ctx = new InitialContext();
      }
      
      // name is set before each lookup so the catch can report exactly which JNDI entry failed; if
      // it is still null, creating the InitialContext failed.
      name = JNDI_CONN_FACTORY;
      ConnectionFactory cf = (ConnectionFactory)ctx.lookup(name);
      
      name = JNDI_DNI_R_EVENT;
      MQQueue revent_q = (MQQueue)ctx.lookup(name);
      
      name = JNDI_DNI_RCP;
      MQQueue rcp_q = (MQQueue)ctx.lookup(name);
      
      name = JNDI_DNI_RSP;
      MQQueue rsp_q = (MQQueue)ctx.lookup(name);
      
      name = JNDI_REPLY_TO_Q;
      MQQueue reply_q = (MQQueue)ctx.lookup(name);
      
      name = JNDI_MQ_USER;
      String mq_user = (String)ctx.lookup(name);
      
      // The constructor throws IllegalArgumentException if any looked-up value is null, and the
      // catch below turns that into a LocException too.
      qinfo = new JmsQueueInfo(cf, revent_q, rcp_q, rsp_q, reply_q, mq_user);
    }
    catch (Exception ex)
    {
      ctx = null;
      if (name == null)
      {
	loc_ex = new LocException(JabMessages.JNDI_INIT_FAILED_0, ex);
      }
      else
      {
	loc_ex = new LocException(JabMessages.JNDI_LOOKUP_FAILED_1, 
				  new Object[] { name }, ex);
      }
      
      LogUtil.log(LOGGER, CLS, "initQueueInfo", loc_ex);
      throw loc_ex;
    }
    
    
    // set the MQ-specific properties on the outgoing queues
    try
    {
      // These settings are applied before queue_info is assigned, so a JMSException here leaves
      // queue_info null and the next ensureQueueInfo call starts the whole setup again.
      MQQueue q = qinfo.getRemoteEventQueue();
      q.setTargetClient(1);
      q.setBooleanProperty("mdWriteEnabled", true);
      q.setIntProperty("mdMessageContext", 1);
      
      q = qinfo.getRCPQueue();
      q.setTargetClient(1);
      q.setBooleanProperty("mdWriteEnabled", true);
      q.setIntProperty("mdMessageContext", 1);
      
      q = qinfo.getRSPQueue();
      q.setTargetClient(1);
      q.setBooleanProperty("mdWriteEnabled", true);
      q.setIntProperty("mdMessageContext", 1);

      // The reply queue gets only a message body style, not the three settings given to the
      // outgoing queues.
      q = qinfo.getReplyQueue();
      q.setMessageBodyStyle(1);
    }
    catch (JMSException jmse)
    {
      LocException nlsexc = new LocException(JabMessages.JMS_EXCEPTION_0, jmse);
      LogUtil.log(LOGGER, CLS, "initQueueInfo", nlsexc);
      throw nlsexc;
    }
    
    queue_info = qinfo;
    
    if (LOGGER.isLoggable(Level.CONFIG))
    {
      LOGGER.logp(Level.CONFIG, CLS, "initQueueInfo", String.valueOf(qinfo));
    }
  }
  
  /** Make sure that JmsQueueInfo has been set up. */
  protected final synchronized void ensureQueueInfo()
    throws LocException
  {
    // Synchronized like initQueueInfo, so concurrent first callers run the setup once; after a
    // failed setup, each call retries it.
    if (queue_info == null)
      initQueueInfo();
  }
  
  /** Start a JMS Connection and a Session 
   *  
   */
  public MessagingSession createSession()
	  throws LocException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLS, "createSession");
    
    ensureQueueInfo();
    
    Connection conn  = null;
    JmsSession session = null;
    
    try
    {
      conn = queue_info.getConnectionFactory().createConnection();
      // A JMS connection delivers no incoming messages until start() is called, so it is started
      // before the session receives it.
      conn.start();
      // On success, the JmsSession owns the connection and is responsible for closing it.
      session = new JmsSession(queue_info, conn);
    }
    catch (JMSException jmsex)
    {
      LocException loc_ex = new LocException(JabMessages.JMS_EXCEPTION_0, jmsex);
      LogUtil.log(LOGGER, CLS, "createSession", loc_ex);
      throw loc_ex;
    }
    finally
    {
      // ensure that a Connection doesn't leak
      if ((session == null) && (conn != null))
      {
	try
	{
	  conn.close();
	}
	catch (Exception jmsex)
	{
	  if (LOGGER.isLoggable(Level.CONFIG))
	  {
	    LOGGER.logp(Level.CONFIG, CLS, "createSession", 
			"exception while closing connection", jmsex);
	  }
	}
      }
    }
    
    if (LOGGER.isLoggable(Level.FINER))
    {
      LOGGER.exiting(CLS, "createSession", session);
    }
    
    return session;
  }
  
  /** Return the bare name of the reply queue, without any URI prefix
   * or query part. */
  public String getReplyQueueName()
    throws LocException
  {
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.entering(CLS, "getReplyQueueName");
    
    ensureQueueInfo();
    String qname = queue_info.getReplyQueue().getQueueName();
    
    int qend = qname.indexOf('?');
    if (qend < 0)
    {
      qend = qname.length();
    }
    // Try to find the queue name, which should be 
    // the last segment between two slashes
    int qstart = qname.lastIndexOf('/', qend) + 1;
    qname = qname.substring(qstart, qend);
    
    if (LOGGER.isLoggable(Level.FINER))
      LOGGER.exiting(CLS, "getReplyQueueName", qname);
    
    return qname;
  }
}
