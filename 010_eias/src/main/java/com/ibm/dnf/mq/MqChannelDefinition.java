package com.ibm.dnf.mq;

import com.ibm.mq.MQEnvironment;

import java.io.Serializable;

/**
 * The client channel to a queue manager: host, channel name and port. With no host the queue
 * manager is reached in bindings mode. The MQ environment it is deployed to is one for the whole
 * process, so a definition is deployed, and the connection made with it, while holding lock.
 */
public class MqChannelDefinition implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Held from deploying a definition until the connection that uses it is made. */
    public static final Object lock = new Object();

    public String hostname;
    public String channel;
    public int iPort;

    public MqChannelDefinition(String hostname, String channel, int iPort)
    {
        this.hostname = hostname;
        this.channel = channel;
        this.iPort = iPort;
    }

    /** Makes this definition the one the next connection of the process uses. */
    public void deploy()
    {
        MQEnvironment.hostname = hostname;
        MQEnvironment.channel = channel;
        MQEnvironment.port = iPort;
    }
}
