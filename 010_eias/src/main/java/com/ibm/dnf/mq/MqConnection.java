package com.ibm.dnf.mq;

import com.ibm.dnf.arg.ArgumentException;
import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.arg.ArgumentsSpec;
import com.ibm.dnf.arg.IntegerArgument;
import com.ibm.dnf.arg.IntegerArgumentSpec;
import com.ibm.dnf.arg.MissingArgumentException;
import com.ibm.dnf.arg.StringArgument;
import com.ibm.dnf.arg.StringArgumentSpec;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataDescription;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A program's access to its queue manager, named on the command line with -qm; -qmhost, -qmch
 * and -qmport give a client channel. Each thread works over a connection of its own, so the
 * unit of work of its syncpoint gets and puts holds only its own messages and is ended with
 * commit or backout on that connection.
 */
public class MqConnection implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String queueManagerName;
    /** The properties each connection is made with. */
    public Properties queueManagerProperties = new Properties();
    public String clientRequestQueueName;
    public String clientResponseQueueName;
    public String serverRequestQueueName;
    public String serverResponseQueueName;
    public MqChannelDefinition mqChannelDefinition;

    private transient ThreadLocal<MQQueueManager> threadQueueManager = new ThreadLocal<MQQueueManager>();
    private transient ThreadLocal<Hashtable<String, MQQueue>> threadRemoteQueues =
        new ThreadLocal<Hashtable<String, MQQueue>>();
    private transient Vector<MQQueueManager> queueManagers = new Vector<MQQueueManager>();

    /**
     * Adds the queue manager argument -qm and, with fClientChannel, the client channel arguments
     * -qmhost, -qmch and -qmport.
     */
    public static void addArgumentsSpecs(ArgumentsSpec argsSpec, boolean fClientChannel)
    {
        argsSpec.addArgSpec(new StringArgumentSpec("qm"));
        if (fClientChannel)
        {
            argsSpec.addArgSpec(new StringArgumentSpec("qmhost"));
            argsSpec.addArgSpec(new StringArgumentSpec("qmch"));
            argsSpec.addArgSpec(new IntegerArgumentSpec("qmport"));
        }
    }

    /** Takes the queue manager and its channel from the arguments; -qm is required. */
    public MqConnection(Arguments argv)
        throws ArgumentException
    {
        StringArgument qmArgument = (StringArgument)argv.getFirstArg("qm");
        if (qmArgument == null)
            throw new MissingArgumentException("qm");
        queueManagerName = qmArgument.value;
        StringArgument hostArgument = (StringArgument)argv.getFirstArg("qmhost");
        StringArgument channelArgument = (StringArgument)argv.getFirstArg("qmch");
        IntegerArgument portArgument = (IntegerArgument)argv.getFirstArg("qmport");
        mqChannelDefinition = new MqChannelDefinition(
            hostArgument != null ? hostArgument.value : null,
            channelArgument != null ? channelArgument.value : null,
            portArgument != null ? portArgument.iValue : 1414);
    }

    /** The calling thread's connection, made on its first call. */
    public MQQueueManager getQueueManager()
        throws MQException
    {
        MQQueueManager mqQueueManager = threadQueueManager.get();
        if (mqQueueManager == null)
        {
            synchronized (MqChannelDefinition.lock)
            {
                mqChannelDefinition.deploy();
                mqQueueManager = new MQQueueManager(queueManagerName, queueManagerProperties);
            }
            threadQueueManager.set(mqQueueManager);
            queueManagers.add(mqQueueManager);
        }
        return mqQueueManager;
    }

    /** How the queue manager codes data: its native encoding and CCSID 1208 (UTF-8). */
    public MqDataDescription getQueueManagerDesc()
        throws MQException
    {
        getQueueManager();
        return new MqBaseDataDescription(MQConstants.MQENC_NATIVE, MQConstants.MQCCSID_UTF_8,
            MQConstants.MQFMT_NONE);
    }

    /** Opens a queue of the queue manager on the calling thread's connection. */
    public MQQueue getQueue(String queueName, int iOpenOptions)
        throws MQException
    {
        return getQueueManager().accessQueue(queueName, iOpenOptions);
    }

    public MQQueue getClientRequestQueue(int iOpenOptions)
        throws MQException
    {
        return getQueue(clientRequestQueueName, iOpenOptions);
    }

    public MQQueue getClientResponseQueue(int iOpenOptions)
        throws MQException
    {
        return getQueue(clientResponseQueueName, iOpenOptions);
    }

    public MQQueue getServerRequestQueue(int iOpenOptions)
        throws MQException
    {
        return getQueue(serverRequestQueueName, iOpenOptions);
    }

    public MQQueue getServerResponseQueue(int iOpenOptions)
        throws MQException
    {
        return getQueue(serverResponseQueueName, iOpenOptions);
    }

    /**
     * A queue addressed by queue manager and queue name, such as a reply-to queue, opened on the
     * calling thread's connection. The handle is kept for the next call with the same names and
     * options.
     */
    public MQQueue getRemoteTemporaryQueue(String queueManagerName, String queueName, int iOpenOptions)
        throws MQException
    {
        Hashtable<String, MQQueue> queues = threadRemoteQueues.get();
        if (queues == null)
            threadRemoteQueues.set(queues = new Hashtable<String, MQQueue>());
        String key = queueManagerName + "/" + queueName + "/" + iOpenOptions;
        MQQueue mqQueue = queues.get(key);
        if (mqQueue == null)
        {
            mqQueue = getQueueManager().accessQueue(queueName, iOpenOptions, queueManagerName, null, null);
            queues.put(key, mqQueue);
        }
        return mqQueue;
    }

    /** Disconnects every connection made; a connection commits its open unit of work. */
    public void close()
        throws MQException
    {
        MQException firstException = null;
        while (!queueManagers.isEmpty())
        {
            try
            {
                queueManagers.remove(0).disconnect();
            }
            catch (MQException e)
            {
                if (firstException == null)
                    firstException = e;
            }
        }
        if (firstException != null)
            throw firstException;
    }

    public static void commit(MQQueueManager mqQueueManager)
        throws StopRequestException
    {
        try
        {
            mqQueueManager.commit();
        }
        catch (MQException e)
        {
            throw new StopRequestException("com.queueManagerNotAccessable", new Parameter[] {
                new Parameter(1, mqQueueManager.name), new Parameter(2, MqOps.getMQExceptionInfo(e)) });
        }
    }

    public static void backout(MQQueueManager mqQueueManager)
        throws StopRequestException
    {
        try
        {
            mqQueueManager.backout();
        }
        catch (MQException e)
        {
            throw new StopRequestException("com.queueManagerNotAccessable", new Parameter[] {
                new Parameter(1, mqQueueManager.name), new Parameter(2, MqOps.getMQExceptionInfo(e)) });
        }
    }
}
