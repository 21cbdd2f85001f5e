/*
 * Opens the MQ resources of one EIAS instance on top of the inherited queue manager connection.
 * The constructor first reads all ten queue names from the children of a configuration XML node
 * through initialize. It then opens the event, audit and monitoring queues for output and hands
 * each one to its writer. A failure on any of these opens becomes an InitializationException that
 * names the queue and the queue manager. The backout queue is opened only on the first call to
 * getBackoutQueue and is then kept in mqBackoutQueue.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.arg.ArgumentException;
import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.base.api.BaseEventWriter;
import com.ibm.dnf.base.api.BaseMsgAuditWriter;
import com.ibm.dnf.base.api.BaseMwhWriter;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.MqConnection;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StringOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.util.Properties;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Specializses <code>MqConnection</code> to access the queues that are
 * configured for a single EIAS instance.
 */
public class EiasMqAccess extends MqConnection
{
    static final String copyright = "\n(c) Copyright Sample Vendor 2002, 2005.\n";

    private static final long serialVersionUID = 7589926157242113942L;

    private static final String sourceClass = EiasMqAccess.class.getName();
    private static final Logger logger =
        Logger.getLogger(sourceClass);


    // .. fields for configured queue names
    public String commandQueueName;
    /**
     * Each name stays null until initialize finds its tag, and initialize treats a name that is
     * already set as a duplicate tag.
     */
    public String msgAuditQueueName;
    public String eventQueueName;
    public String mwhQueueName;
    public String backoutQueueName;
    public String sagClusterQueueName;
    
    /**
     * Null until getBackoutQueue opens the queue, and still null after a failed open, so the next
     * call retries.
     */
    public MQQueue mqBackoutQueue;      // the open backout queue

    // .. writer modules for audit and monitoring
    public BaseEventWriter eventWriter;
    /**
     * Created in the constructor in the order event, audit, monitoring. Each failure throws out of
     * the constructor, so a fully built instance has all three writers set.
     */
    public BaseMsgAuditWriter msgAuditWriter;
    public BaseMwhWriter mwhWriter;

    /**
     * Creates a new instance of <code>EiasMqAccess</code>. 
     */
    public EiasMqAccess(
        Node xmlNode,
        String qNamespace,
        Arguments argv)
        throws ArgumentException, InitializationException
    {
        // Runs first so the inherited connection state exists before this constructor uses it;
        // queueManagerName is read right after and in every error below.
        super(argv);
        
        // .. publish queue manager name as system property
        System.setProperty("qmgr", queueManagerName);
        
        // .. set MQ special properties
        queueManagerProperties = new Properties();
        // Filled before any getQueue call in this constructor. The value is a Boolean object, not
        // a string.
        queueManagerProperties.put("Thread affinity", new Boolean(true));
                
        // .. read queue names from configuration
        initialize(xmlNode, qNamespace);
        
        // .. open output queues required (MQOO_OUTPUT)
        MQQueue eventQueue = null;
        // Both locals start null so the later failure handlers can pass them to closeQueue, which
        // skips null, even when the matching open never happened.
        MQQueue auditQueue = null;
        try
        {
            // Needs eventQueueName, so initialize must already have run; a missing tag would have
            // thrown there first.
            eventQueue = getQueue(
                eventQueueName, MQConstants.MQOO_OUTPUT);  // event writer
            
            this.eventWriter = new BaseEventWriter(eventQueue);    // .. takes over queue
        }
        catch( MQException me )
        {                                       
            // No queue from this constructor is open yet, so nothing is closed. Parameters 1 to 3
            // fill the queue name, the queue manager name and the MQ error details into the
            // com.queueNotAccessable text.
            throw new InitializationException(
                "com.queueNotAccessable",
                new Parameter[] { 
                        new Parameter(1, eventQueueName),
                        new Parameter(2, queueManagerName),
                        new Parameter(3, MqOps.getMQExceptionInfo(me)) });
        }
        
        
        try
        {
            auditQueue = getQueue(
                msgAuditQueueName, MQConstants.MQOO_OUTPUT);  // audit writer
            
            this.msgAuditWriter = new BaseMsgAuditWriter(auditQueue);  // .. takes over queue
        }
        catch( MQException me )
        {                                       
            // auditQueue is still null when getQueue itself threw, which closeQueue tolerates; the
            // event queue opened above is closed before the error is raised.
            closeQueue(eventQueue);
            closeQueue(auditQueue);
            throw new InitializationException(
                "com.queueNotAccessable",
                new Parameter[] { 
                        new Parameter(1, msgAuditQueueName),
                        new Parameter(2, queueManagerName),
                        new Parameter(3, MqOps.getMQExceptionInfo(me)) });
        }
        
        
        try
        {
            // The monitoring queue is held only in this local and in its writer. A failure here
            // closes the event and audit queues opened above.
            MQQueue mqQueue = getQueue(
                mwhQueueName, MQConstants.MQOO_OUTPUT);  // monitoring writer
            
            this.mwhWriter = new BaseMwhWriter(mqQueue);    // .. takes over queue
        }
        catch( MQException me )
        {                                       
            closeQueue(eventQueue);
            closeQueue(auditQueue);
            throw new InitializationException(
                "com.queueNotAccessable",
                new Parameter[] { 
                        new Parameter(1, mwhQueueName),
                        new Parameter(2, queueManagerName),
                        new Parameter(3, MqOps.getMQExceptionInfo(me)) });
        }
        
    }
    
    
    
    // .. close a queue opened during construction, ignoring errors
    private static void closeQueue(MQQueue queue)
    {
        // Close errors are only logged, so the caller goes on to throw its own
        // InitializationException, which reports the original open failure.
        try
        {
            if( queue != null )
                queue.close();
        }
        catch( MQException me )
        {
            logger.warning("Queue close failed: " + MqOps.getMQExceptionInfo(me));
        }
    }
    
    
    // .. read config items to initialize local attribute fields

    public void initialize(
        Node xmlNode,
        String qNamespace)
        throws InitializationException
    {
        // Public and callable on its own, but every field it fills must still be null. A second
        // call on the same instance throws com.xmlTagFoundTwice at the first recognized tag.
        logger.entering(sourceClass, "initialize", 
            new Object[] { xmlNode, qNamespace });
        
        // Walks only the direct children of xmlNode and does not search nested elements. Element
        // names are compared with their Dnf: prefix, so the same element under another prefix goes
        // to the unexpected-node branch.
        Node node = xmlNode.getFirstChild();
        while( node != null )
        {
            if( node.getNodeName().equals("Dnf:CommandQueue") )
            {
                // A name already set means the tag appeared twice. The error text names the tag
                // and the namespace string passed in, and is wrapped as parameter 1 of
                // com.internalError.
                if( commandQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                // Uses the value of the element's first child and stores it after
                // StringOps.resolveString. For example, <Dnf:CommandQueue>Q1</Dnf:CommandQueue>
                // gives the text Q1.
                this.commandQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:AuditQueue") )
            {
                if( msgAuditQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                // Same duplicate check and text extraction as for the command queue, applied to
                // the audit queue.
                this.msgAuditQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:EventQueue") )
            {
                if( eventQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.eventQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:MwhQueue") )
            {
                if( mwhQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.mwhQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:BackoutQueue") )
            {
                if( backoutQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.backoutQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:ClientRequestQueue") )
            {
                // The four client and server queue fields are assigned here but are not declared
                // in this class, so they come from the superclass. The same duplicate check
                // applies to them.
                if( clientRequestQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.clientRequestQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:ClientResponseQueue") )
            {
                if( clientResponseQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.clientResponseQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:ServerRequestQueue") )
            {
                if( serverRequestQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.serverRequestQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:ServerResponseQueue") )
            {
                if( serverResponseQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.serverResponseQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeName().equals("Dnf:SAGClusterQueue") )
            {
                // The SAG cluster queue is the last recognized tag; every other node is handled by
                // the two branches below.
                if( sagClusterQueueName != null )
                {               
                    String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice",
                        new Object[] { node.getNodeName(), qNamespace } );
                    throw new InitializationException(
                        "com.internalError",
                        new Parameter[] { new Parameter(1, xmlError) });
                }      

                this.sagClusterQueueName = StringOps.resolveString(
                    node.getFirstChild().getNodeValue());
            }
            
            else if( node.getNodeType() == Node.TEXT_NODE )
            {
                // Whitespace between elements arrives as text nodes, so these are expected and are
                // logged only at the finer level.
                logger.finer("Ignore unexpected text node.");
            }
            
            else
            {                                                             
                // Unknown elements, comments and any other node kinds are skipped with a warning,
                // so extra configuration content does not stop startup.
                logger.warning("Ignore unexpected node: " + node.getNodeName());
            }
            
            node = node.getNextSibling();
        }


        // .. all queue names are required
        if( commandQueueName == null )
        {                 
            // All ten names are required. The checks run in this fixed order and stop at the first
            // gap, so a node lacking both Dnf:EventQueue and Dnf:MwhQueue reports only
            // Dnf:EventQueue.
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:CommandQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( msgAuditQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:AuditQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( eventQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:EventQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( mwhQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:MwhQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( backoutQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:BackoutQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( clientRequestQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:ClientRequestQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( clientResponseQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:ClientResponseQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( serverRequestQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:ServerRequestQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( serverResponseQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:ServerResponseQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        if( sagClusterQueueName == null )
        {                 
            String xmlError = ProgramMsgs.getMsgFragment("com.xmlTagNotFound",
                new Object[] { "Dnf:SAGClusterQueue", qNamespace } );
            throw new InitializationException(
                "com.internalError",
                new Parameter[] { new Parameter(1, xmlError) });
        }          

        
        // Not reached when any check above throws, so a failed configuration logs an entry without
        // a matching exit.
        logger.exiting(sourceClass, "initialize");
    }
    
    
    
    // .. retrieve backout queue open on demand
    
    /**
     * Retrieves the backout queue of this client.
     */
    public MQQueue getBackoutQueue()
        throws InitializationException
    {
        try
        {
        
            // Opens the queue on the first call and caches it, so later calls return the same
            // MQQueue. backoutQueueName must already have been read by initialize.
            if( this.mqBackoutQueue == null )
            {
                this.mqBackoutQueue = getQueue(
                    this.backoutQueueName, MQConstants.MQOO_OUTPUT);
            }
        }
        catch( MQException me )
        {
            // Uses the same message key and parameter layout as the constructor's queue failures;
            // the cached field is left untouched.
            throw new InitializationException(
                "com.queueNotAccessable",
                new Parameter[] {
                        new Parameter(1, backoutQueueName),
                        new Parameter(2, queueManagerName),
                        new Parameter(3, MqOps.getMQExceptionInfo(me)) });
        }
          
        return this.mqBackoutQueue;
    }
    
}
