/*
 * Tests MqConnection against queue manager QM1 and a request queue named CLIENT.REQUEST, with a
 * fresh connection built before each test and closed after it. One test follows a single message
 * through a syncpoint put, a commit, a get, a backout and a second get, then checks that a commit
 * covers only the calling thread's work. The other test checks the message type of the termination
 * message that MqOps puts. The helper getReason probes for an empty queue by expecting a get to
 * fail and returning the MQ reason code.
 */
package com.ibm.dnf.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.arg.ArgumentsSpec;
import com.ibm.dnf.util.StringArrayEnumeration;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MqConnectionTest
{
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test starts
     * from a new mq.dir.
     */
    @Rule
    public TemporaryFolder mqDir = new TemporaryFolder();

    private MqConnection connection;

    @Before
    public void setUp() throws Exception
    {
        // mq.dir points at the per-test folder, and a directory named after the request queue is
        // made in it before the connection is built.
        System.setProperty("mq.dir", mqDir.getRoot().getPath());
        new File(mqDir.getRoot(), "CLIENT.REQUEST").mkdir();
        ArgumentsSpec argsSpec = new ArgumentsSpec(null, true);
        MqConnection.addArgumentsSpecs(argsSpec, true);
        // Parses "-qm QM1" against the spec that addArgumentsSpecs filled, so the connection names
        // QM1, the same queue manager the termination test passes to MqOps.
        Arguments args = (Arguments)argsSpec.newInstance(null,
            new StringArrayEnumeration(new String[] { "-qm", "QM1" }, true));
        connection = new MqConnection(args);
        // Set directly after construction, to the same name as the directory made above and the
        // queue the tests put to.
        connection.clientRequestQueueName = "CLIENT.REQUEST";
    }

    @After
    public void tearDown() throws Exception
    {
        connection.close();
    }

    /** Put and get under syncpoint: nothing shows before commit, a backed-out get returns the message. */
    @Test
    public void putGetUnderSyncpointWithBackout() throws Exception
    {
        MQQueueManager queueManager = connection.getQueueManager();
        MQPutMessageOptions pmo = new MQPutMessageOptions();
        pmo.options = MQConstants.MQPMO_SYNCPOINT;
        MQMessage request = new MQMessage();
        request.write("hello".getBytes("UTF-8"));
        connection.getRemoteTemporaryQueue("", "CLIENT.REQUEST", MQConstants.MQOO_OUTPUT).put(request, pmo);
        assertEquals(MQConstants.MQRC_NO_MSG_AVAILABLE, getReason());

        MqConnection.commit(queueManager);
        MQGetMessageOptions gmo = new MQGetMessageOptions();
        gmo.options = MQConstants.MQGMO_SYNCPOINT;
        // This get runs under syncpoint, so the backout that follows returns the message to the
        // queue and raises its backout count from 0 to 1.
        connection.getClientRequestQueue(MQConstants.MQOO_INPUT_AS_Q_DEF).get(new MQMessage(), gmo);
        MqConnection.backout(queueManager);

        MQMessage again = new MQMessage();
        connection.getClientRequestQueue(MQConstants.MQOO_INPUT_AS_Q_DEF).get(again, gmo);
        assertEquals(1, again.backoutCount);
        byte[] body = new byte[again.getDataLength()];
        again.readFully(body);
        assertEquals("hello", new String(body, "UTF-8"));
        MqConnection.commit(queueManager);
        // After the second get is committed the queue is empty again, which the thread check below
        // relies on.
        assertEquals(MQConstants.MQRC_NO_MSG_AVAILABLE, getReason());

        // another thread's uncommitted put is not committed by this thread's commit
        Thread other = new Thread()
        {
            public void run()
            {
                try
                {
                    // pmo still carries MQPMO_SYNCPOINT, so this put stays in the other thread's
                    // uncommitted unit of work; MQException is wrapped because run cannot throw
                    // checked exceptions.
                    connection.getClientRequestQueue(MQConstants.MQOO_OUTPUT).put(new MQMessage(), pmo);
                }
                catch (MQException e)
                {
                    throw new RuntimeException(e);
                }
            }
        };
        other.start();
        // join ensures the put has happened before this thread commits, so the empty queue
        // afterwards shows the commit did not cover it.
        other.join();
        MqConnection.commit(queueManager);
        assertEquals(MQConstants.MQRC_NO_MSG_AVAILABLE, getReason());
    }

    /** The termination message that wakes a waiting server carries the type the servers drop. */
    @Test
    public void terminationMessage() throws Exception
    {
        MqOps.putTerminationMessage("QM1", "CLIENT.REQUEST", connection);
        MQMessage message = new MQMessage();
        connection.getClientRequestQueue(MQConstants.MQOO_INPUT_AS_Q_DEF).get(message);
        assertEquals(65537, message.messageType);
    }

    /**
     * Returns the reason code of a get that must fail; if a message is found, fail() throws
     * AssertionError, which the MQException catch does not intercept, and the return 0 only
     * satisfies the compiler.
     */
    private int getReason() throws Exception
    {
        try
        {
            connection.getClientRequestQueue(MQConstants.MQOO_INPUT_AS_Q_DEF).get(new MQMessage());
            fail();
            return 0;
        }
        catch (MQException e)
        {
            return e.reasonCode;
        }
    }
}
