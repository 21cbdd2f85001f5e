/*
 * Keeps per-session MQ response queues and collects monitoring events from them for the JSP pages.
 * createInteractiveQueue opens a response queue and files it under an encoded key in
 * interactiveQueues. addMonitoringQueue marks such a key as monitored in registeredQueues, and
 * checkMonitoredQueues drains every monitored queue into the bounded monitorEvents list, which
 * getMonitoredEvents copies out. Once checkListenerRegistration ties the object to a
 * UserSessionSettings, signOffDone deregisters each interactive queue and drops it from both
 * tables. Keys of registeredQueues are expected to exist in interactiveQueues as well, because the
 * lookup by instance and OU throws when one does not.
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

public class MonitorSupport implements UserSessionListener
{

    static final String copyright = "\n" + "* Licensed materials - Property of IBM\n" + "*\n" +
        "* SupportPac: WebSphere BI for FN Command Center\n" + "*\n" + "* (C) Copyright" + " IBM Corp. 2003\n" +
        "*\n" + "* All rights reserved.\n" + "* IBM provides the code AS IS without any warranty or liability.\n" +
        "* These programs have not been thoroughly tested under all conditions.\n" +
        "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + "* or function of these programs.\n" +
        "*\n" + "* US Government Users Restricted Rights - Use, duplication\n" +
        "* or disclosure restricted by GSA ADP Schedule Contract\n" + "* with IBM Corp.\n" + "";

    protected static long internalQueueCounter = 0;

    /**
     * Keys are the encoded names returned by createInteractiveQueue, so the same key can be looked
     * up in interactiveQueues.
     */
    protected Hashtable registeredQueues = new Hashtable(); //with queue name (Key) and description (value)

    /**
     * Owns the open queues: each entry holds the instance, OU and MQQueue behind one encoded key,
     * and deleteInteractiveQueue closes the queue when it removes the entry.
     */
    protected Hashtable interactiveQueues = new Hashtable(); //with String (name) (Key) and InstanceOuQueueStruct (value)

    /**
     * Events gathered by checkMonitoredQueues, oldest first, trimmed to lastEventsCount at the end
     * of each check.
     */
    protected Vector monitorEvents = new Vector();

    protected boolean alreadyRegistered = false;

    /**
     * Session passed to the first checkListenerRegistration call; signOffDone uses it to find each
     * instance's queue manager, so it must be set before sign-off.
     */
    protected UserSessionSettings session = null;

    /**
     * Kept at 2 or more by setRefreshInterval; this class only stores and returns it.
     */
    protected long refreshInterval = 10; // default

    /**
     * Kept between 1 and 99 by setLastEventsCount.
     */
    protected long lastEventsCount = 50; //count of events to store

    /**
     * Registers this object once as listener of the given user session.
     */
    public void checkListenerRegistration( UserSessionSettings settings )
    {
        // Only the first settings object is registered and remembered; later calls, even with
        // another session, change nothing.
        if ( !alreadyRegistered )
        {
            settings.addUserSessionListener( this );
            session = settings;
            alreadyRegistered = true;
        }
    }

    /**
     * creates a new response queue and returns the unique name under which it is stored ...
     */
    public String createInteractiveQueue( UserSessionSettings usrSettings, String instanceName, String ouName, String userid )
        throws DniJspException
    {
        // The response queue is built on the queue manager the session holds for this instance,
        // for the given user id.
        MQQueueManager mqm = usrSettings.getSessionQueueManagerForInstance( instanceName );
        try
        {
            MQQueue queue = CommUtilities.buildResponseQueue( mqm, new DniString( userid ) );
            // The key combines the MQ queue name with the instance and OU, so equal queue names
            // under different instances or OUs give different keys.
            String name = generateUniqueQueueNameString( instanceName, ouName, queue.name );
            interactiveQueues.put( name, new InstanceOuQueueStruct( instanceName, ouName, queue ) );
            return name;
        }
        catch ( MQException mqe )
        {
            // MQ failures are wrapped twice so callers only deal with DniJspException.
            throw new DniJspException( new DniException( mqe ) );
        }
    }

    public void deleteInteractiveQueue( String queueName )
    {
        // An unknown name is ignored.
        Object obj = interactiveQueues.get( queueName );
        if ( obj != null )
        {
            try
            {
                ((InstanceOuQueueStruct) obj).mqq.close();
            }
            catch ( MQException e )
            {
                // A failed close is only printed; the entry is still removed below, so the key
                // disappears even if the queue stayed open.
                e.printStackTrace(); //@todo:handle
            }
            interactiveQueues.remove( queueName );
        }
    }

    public Enumeration enumerateInteractiveQueues()
    {
        return interactiveQueues.keys();
    }

    public void addMonitoringQueue( String queueName, String description )
    {
        // Hashtable rejects null keys and values, so a null name or description throws
        // NullPointerException; the name should be a key from createInteractiveQueue so later
        // lookups in interactiveQueues find it.
        registeredQueues.put( queueName, description );
    }

    public void removeMonitoringQueue( String queueName )
    {
        registeredQueues.remove( queueName );
    }

    public String getDescriptionForMonitoringQueue( String queueName )
    {
        Object obj = registeredQueues.get( queueName );
        if ( obj == null )
            return null;
        return (String) obj;
    }

    public MQQueue getMQQueueForInteractiveQueue( String queueName )
    {
        // Returns null when the key is unknown or its queue was already deleted.
        InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct) interactiveQueues.get( queueName );
        if ( ioqs == null )
            return null;
        return ioqs.mqq;
    }

    public Enumeration enumerateMonitoringQueues()
    {
        return registeredQueues.keys();
    }

    public Enumeration enumerateMonitoringQueuesForInstanceOu( String instanceName, String ouName )
        throws DniJspException
    {
        // Null arguments are rejected up front because equals is called on them below.
        if ( instanceName == null || ouName == null )
        {
            throw new IllegalArgumentException( "instanceName and ouName must not be null" );
        }
        Enumeration allMonitoringQueues = enumerateMonitoringQueues();
        Vector v = new Vector();
        while ( allMonitoringQueues.hasMoreElements() )
        {
            String queueName = (String) allMonitoringQueues.nextElement();
            // Each monitored key must also be an interactive queue key; a missing one is reported
            // as an internal error and aborts the whole enumeration instead of being skipped.
            Object obj = interactiveQueues.get( queueName );
            if ( obj == null )
            {
                throw new DniJspException(
                    DniJspException.NO_REASON,
                    "queue '" + queueName + "' is monitoring queue, but not found in interactiveQueue Hashtable",
                    DniJspException.TYPE_INTERNAL );
            }
            InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct) obj;
            // Instance and OU must both match exactly, so keys for (INST1, OU1) and (INST1, OU2)
            // are kept apart.
            if ( instanceName.equals( ioqs.instanceName ) && ouName.equals( ioqs.ouName ) )
                v.add( queueName );
        }
        // The result is a separate Vector, so later table changes do not alter it.
        return v.elements();
    }

    /* (non-Javadoc)
     * @see com.ibm.dni.jspsupport.UserSessionListener#signOnSuccessful(java.lang.String)
     */
    public void signOnSuccessful( String userid )
    {
        //do nothing
    }

    /* (non-Javadoc)
     * @see com.ibm.dni.jspsupport.UserSessionListener#signOffRequested(java.lang.String)
     */
    public boolean signOffRequested( String userid )
    {
        // Never vetoes sign-off; the queues are cleaned up afterward in signOffDone.
        return true; //shutdown ...
    }

    /* (non-Javadoc)
     * @see com.ibm.dni.jspsupport.UserSessionListener#signOffDone(java.lang.String, com.ibm.dni.api.DniTraceInfo)
     */
    public void signOffDone( String userid, DniTraceInfo trc )
    {
        // Every interactive queue, monitored or not, is deregistered on its instance's queue
        // manager using the session user and the queue's instance and OU.
        Enumeration enumeration = enumerateInteractiveQueues();
        while ( enumeration.hasMoreElements() )
        {
            String queueName = (String) enumeration.nextElement();
            InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct) interactiveQueues.get( queueName );
            try
            {
                // The callback queue is the trimmed MQ name. If anything throws, the error is
                // printed and the queue is still removed from both tables and closed.
                DniMonitor.dreg_request(
                    session.getSessionQueueManagerForInstance( ioqs.instanceName ),
                    null, //String profileDirPath,
                    new DniString( userid ), //DniString userProfile,
                    new DniString( ioqs.instanceName ), //DniString instance,
                    new DniString( ioqs.ouName ), //DniString operationUnit,
                    new DniString( ioqs.mqq.name.trim() ), //DniString callbackQueue,
                    trc ); //DniTraceInfo trc
                removeMonitoringQueue( queueName );
                deleteInteractiveQueue( queueName );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                removeMonitoringQueue( queueName );
                deleteInteractiveQueue( queueName );
            }
        }
    }

    public long getLastEventsCount()
    {
        return lastEventsCount;
    }

    public long getRefreshInterval()
    {
        return refreshInterval;
    }

    public void setLastEventsCount( long lastEventsCount )
    {
        // Example: 0 and 100 are rejected while 1 and 99 are accepted; a smaller limit takes
        // effect at the end of the next checkMonitoredQueues.
        if ( lastEventsCount > 99 || lastEventsCount < 1 ) //max. 99 events
            throw new IllegalArgumentException( "To set lastEventsCount use a number between 1 and 99!" );
        this.lastEventsCount = lastEventsCount;
    }

    public void setRefreshInterval( long refreshInterval )
    {
        if ( refreshInterval < 2 )
            throw new IllegalArgumentException( "To set the refreshInterval use a number equal or bigger than 2!" );
        this.refreshInterval = refreshInterval;
    }

    /**
     * we have to get all pending registered events from all
     * registered queues
     * @param locale
     * @param trc 
     * @throws DniJspException
     */
    public void checkMonitoredQueues( Locale locale, DniTraceInfo trc ) throws DniJspException
    {
        // Each monitored queue is drained completely before the next one is read.
        Enumeration enumeration = enumerateMonitoringQueues();
        // After each processed message a fresh message object replaces this one, so the next get
        // does not start from the previous message's state.
        DniResponseMessage resMsg = new DniResponseMessage();
        while ( enumeration.hasMoreElements() )
        {
            String queueName = (String) enumeration.nextElement();
            InstanceOuQueueStruct ioqs = (InstanceOuQueueStruct) interactiveQueues.get( queueName );
            MQQueue queue = ioqs.mqq;
            boolean empty = false;
            // The loop ends only on MQRC_NO_MSG_AVAILABLE; any other MQ error or a malformed
            // message aborts the whole check, leaving the events added so far in monitorEvents
            // without the final trim.
            while ( !empty )
            {
                try
                {
                    queue.get( resMsg );
                    String rfh2Response = resMsg.getDniRFH2Folder();
                    if ( trc != null )
                    {
                        trc.printString( resMsg.getClass().getName() + ".getDniRFH2Folder(): Response: ", rfh2Response );
                    }
                    // The DNI RFH2 folder is parsed as XML, and its root must be ComIbmDni.
                    Document doc = ServiceUtilities.returnParsedXMLString( rfh2Response ); //--> Folder auslesen
                    //should be "ComIbmDni"
                    Node node = doc.getDocumentElement();
                    if ( !node.getNodeName().equals( "ComIbmDni" ) )
                    {
                        throw new DniException( DniException.RESPONSE_ERROR, "No <ComIbmDni> folder found!" );
                    }
                    // The event is built from the node at ComIbmDni/Function/<event
                    // service>/<store function>/<request>, each step taken with
                    // getUniqueMandatoryChildElement.
                    node = ServiceUtilities.getUniqueMandatoryChildElement( node, "Function" );

                    node =
                        ServiceUtilities.getUniqueMandatoryChildElement(
                            node,
                            DniEventService.SERVICE.getDatarepresentation() );
                    node =
                        ServiceUtilities.getUniqueMandatoryChildElement(
                            node,
                            DniEventService.FUNCTION_STORE.getDatarepresentation() );
                    node =
                        ServiceUtilities.getUniqueMandatoryChildElement(
                            node,
                            DniConst.REQUEST.getDatarepresentation() );
                    DniEvent evt =
                        DniEventAdmin.buildDniEventInstance(
                            node,
                            doc,
                            DniEventService.SERVICE,
                            DniEventService.FUNCTION_STORE,
                            locale );
                    //@todo check if text from resource bundle already here or needs to processed somewhere?
                    //@todo text should support some macros for instance.ou to distinguish events ...
                    String msg = evt.getEventText();
                    // Marks the source: text "Disk full" from instance INST1 and OU OU1 becomes
                    // "(INST1.OU1) Disk full", and a null text gives "(INST1.OU1) ".
                    msg = "(" + ioqs.instanceName + '.' + ioqs.ouName + ") " + (msg == null ? "" : msg);
                    evt.setEventText( msg );
                    monitorEvents.add( evt );
                    resMsg = new DniResponseMessage();
                }
                catch ( MQException mqe )
                {
                    // An empty queue is the normal exit from the drain loop, not an error.
                    if ( mqe.reasonCode == MQException.MQRC_NO_MSG_AVAILABLE )
                        empty = true;
                    else
                        throw new DniJspException( new DniException( mqe ) );
                }
                catch ( DniException dnie )
                {
                    throw new DniJspException( dnie );
                }
            }
        }
        //make sure that only X events stored
        while ( monitorEvents.size() > getLastEventsCount() )
            monitorEvents.remove( 0 );
    }

    public DniEvent[] getMonitoredEvents()
    {
        // Sizing and copying happen under the Vector's own lock, so no other Vector call can
        // change it between the two steps.
        synchronized ( monitorEvents )
        {
            DniEvent[] retVal = new DniEvent[monitorEvents.size()];
            retVal = (DniEvent[]) monitorEvents.toArray( retVal );
            return retVal;
        }
    }

    public String generateUniqueQueueNameString( String instanceName, String ouName, String queueName )
    {
        // pad the queue name with blanks to 48 characters before appending instance and ou
        StringBuffer buff = new StringBuffer( queueName );
        // Example: queue "Q1" with instance INST1 and OU OU1 gives "Q1", 46 blanks and
        // ".INST1.OU1", 58 characters before encoding; names already 48 or longer are not cut.
        while ( buff.length() < 48 )
            buff.append( ' ' );
        buff.append( '.' );

        buff.append( instanceName ).append( '.' ).append( ouName );
        String returnString = buff.toString();

        try
        {
            // The UTF-8 bytes are turned into the key by DniUtilities.encodeByteArrayToString;
            // every Java platform must support UTF-8, and if the catch below ever ran, the
            // unencoded string would be returned.
            byte[] byteArray = returnString.getBytes( "UTF-8" );
            returnString = DniUtilities.encodeByteArrayToString( byteArray );
        }
        catch ( UnsupportedEncodingException uee )
        {
            uee.printStackTrace();
        }
        return returnString;
    }
    
    /**
     * Pairs an open MQQueue with the instance and OU it was created for; as an inner class, each
     * object also refers to its enclosing MonitorSupport.
     */
    class InstanceOuQueueStruct
    {
        String instanceName = null;
        String ouName = null;
        MQQueue mqq = null;
        InstanceOuQueueStruct( String instanceName, String ouName, MQQueue mqq )
        {
            this.instanceName = instanceName;
            this.ouName = ouName;
            this.mqq = mqq;
        }
    }
}
