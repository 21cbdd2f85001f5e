/*
 * Holds the connection factory, the remote event, RCP, RSP and reply queues, and the MQ user name
 * that JmsAdapter looks up, and shares them with every session it creates. The constructor rejects
 * a null for any of the six with an IllegalArgumentException that names the argument. Since every
 * field is final and checked, each getter returns a non-null value.
 */
package com.ibm.dnp.jab.was.impl;

import com.ibm.mq.jms.MQQueue;

import javax.jms.ConnectionFactory;

/** Storage for information used to send JMS messages over to
 * different queues
 *
 */
public class JmsQueueInfo
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
  
  protected final ConnectionFactory conn_factory;
  protected final MQQueue           revent_queue;
  protected final MQQueue           rcp_queue;
  protected final MQQueue           rsp_queue;
  protected final MQQueue           reply_queue;
  protected final String            mq_user;
  
  public JmsQueueInfo(ConnectionFactory conn_factory,
		      MQQueue           revent_queue,
		      MQQueue           rcp_queue,
		      MQQueue           rsp_queue,
		      MQQueue           reply_queue,
		      String            mq_user)
  {
    // All checks run before any assignment, so a rejected argument leaves no partly built object.
    if (conn_factory == null)
    { throw new IllegalArgumentException("ConnectionFactory is null"); }
    if (revent_queue == null)
    { throw new IllegalArgumentException("remote event queue is null"); }
    if (rcp_queue == null)
    { throw new IllegalArgumentException("RCP queue is null"); }
    if (rsp_queue == null)
    { throw new IllegalArgumentException("RSP queue is null"); }
    if (reply_queue == null)
    { throw new IllegalArgumentException("reply queue is null"); }
    if (mq_user == null)
    { throw new IllegalArgumentException("MQ user is null"); }
    
    this.conn_factory = conn_factory;
    this.revent_queue = revent_queue;
    this.rcp_queue    = rcp_queue;
    this.rsp_queue    = rsp_queue;
    this.reply_queue  = reply_queue;
    this.mq_user      = mq_user;
  }
  
  public final ConnectionFactory getConnectionFactory()
  { return conn_factory; }
  
  public final MQQueue getRemoteEventQueue()
  { return revent_queue; }
  
  public final MQQueue getRCPQueue()
  { return rcp_queue; }
  
  public final MQQueue getRSPQueue()
  { return rsp_queue; }
  
  public final MQQueue getReplyQueue()
  { return reply_queue; }
  
  public final String getMQUser()
  { return mq_user; }
  
  /**
   * Calls getQueueName on each queue, which cannot hit a null because the constructor checks them
   * all; the connection factory prints through its own toString.
   */
  public String toString()
  {
    StringBuilder msg = new StringBuilder(500);
    msg.append(super.toString())
      .append(":").append(conn_factory)
      .append("::revq=").append(revent_queue.getQueueName())
      .append(",rcpq=").append(rcp_queue.getQueueName())
      .append(",rspq=").append(rsp_queue.getQueueName())
      .append(",replyq=").append(reply_queue.getQueueName())
      .append(",user=").append(mq_user);
    
    return msg.toString();
  }
}
