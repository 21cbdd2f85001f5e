package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.EventHandlerIf;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.nlsutil.MessageConst;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

//--------------------------------------------------------------------------
//
// Class EventHandler
// Store events or send them to an event sink.
//
//--------------------------------------------------------------------------

@SuppressWarnings({"unchecked", "rawtypes"})
public class EventHandler extends AbstractHandler implements EventHandlerIf
{
//--------------------------------------------------------------------------

/**
 * @hidden
 */
private static final String COPYRIGHT =
	"\n Licensed materials - Property of Example Vendor\n\n" +
	" 5655-FIN\n 5724-D96\n\n" +
	" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
	" US Government Users Restricted Rights - Use, duplication\n" +
	" or disclosure restricted by GSA ADP Schedule Contract\n" +
	" with Example Vendor.\n";

// Class name used both as the logger name and as the source class in every entering, exiting and
// throwing record.
private static final String CLAZZ =
	EventHandler.class.getName();

private static final transient Logger LOGGER =
	Logger.getLogger(CLAZZ);
	
// Subtree of the global environment that cleanup detaches before the standard subtrees are
// removed.
private static final transient String MQ_DATA_PATH =
	"ComIbmDni/DestinationData";

//--------------------------------------------------------------------------
// Class properties
//--------------------------------------------------------------------------

/**
 * @hidden
 * The schema used to store the data.
 */
protected String schema;

/**
 * @hidden
 * The output terminal for the outbound EmitEvents message.
 */
protected String outputTerminalEvent = null;

/**
 * @hidden
 * The instance identifier.
 */
protected String instance;

/**
 * @hidden
 * The output terminal for the outbound I_EVENT message.
 */
protected String outputTerminalMqOut = null;

//--------------------------------------------------------------------------
// Class data
//--------------------------------------------------------------------------

private Date lastDate;
// Number of events already stamped within lastDate's millisecond; read and written only under the
// EventHandler.class lock in createRequest.
private int dateCount;

//--------------------------------------------------------------------------
// Constructors
//--------------------------------------------------------------------------

/**
 * @hidden
 * Initialize a newly created <code>EventHandler</code> object.
 * @param node Message flow node used to send message to the log.
 * @param schema Schema used to store data.
 * @param otnEvent Output terminal for outbound EmitEvents message.
 * @param instance Instance identifier. 
 * @param otnMqOut Output terminal for outbound I_EVENT message.
 */
public EventHandler(MbNode node,
	String schema,
	String otnEvent,
	String instance,
	String otnMqOut) throws IllegalArgumentException
{
	// Call the parent constructor.
	super(node);
	
	// Save the schema used to store data.
	if (schema == null)
		throw new IllegalArgumentException("schema must not be null");
	this.schema = schema;
	
	// Save the output terminal for outbound EmitEvents message.
	if (otnEvent == null)
		throw new IllegalArgumentException("otnEvent must not be null");
	this.outputTerminalEvent = otnEvent;
	
	// Save the instance identifier.
	if (instance == null)
		throw new IllegalArgumentException("instance must not be null");
	this.instance = instance;

	// Save the output terminal for outbound I_EVENT message.
	if (otnMqOut == null)
		throw new IllegalArgumentException("otnMqOut must not be null");
	this.outputTerminalMqOut = otnMqOut;
	
	// Initialize the data used for time stamps.
	this.lastDate = new Date(0);
	// Starting at the epoch means the first event takes the new-millisecond branch in
	// createRequest and gets suffix 000.
	this.dateCount = 0;
}

//--------------------------------------------------------------------------
// Public methods defined in EventHandlerIf
//--------------------------------------------------------------------------
	
/**
 * @hidden
 * Store an event in the event repository or send it to an event sink.
 * @param ou Core-date residency organizational unit.
 * @param data Event data to store in the repository.
 * @param toEvent True if outbound EmitEvents message or false for I_EVENT 
 *        message.
 */
public void store(String ou, EventData data, boolean toEvent)
	throws IllegalArgumentException, EventException
{
	LOGGER.entering(CLAZZ, "store", new Object[] { ou, data, new Boolean(toEvent) });
	
	// Verify the arguments.
	IllegalArgumentException iae = null;
	// Each failing check replaces the previous exception, so only the last problem is reported: a
	// null data is thrown in preference to a null ou.
	if (ou == null)
		iae = new IllegalArgumentException("ou must not be null");
	if (data == null)
		iae = new IllegalArgumentException("data must not be null");
	// Guarded by the null test so a missing data does not raise a NullPointerException here.
	if (data != null && data.getEventId() == null)
		iae = new IllegalArgumentException("data.eventId must not be null");
	if (iae != null)
	{
		LOGGER.throwing(CLAZZ, "store", iae);
		throw iae;
	}
	
	// Declare local variables.
	MbMessageAssembly assembly = null;
	
	try
	{
		// Create the message assembly.
		assembly = createStandardAssembly(ou);
		
		// Both branches attach the same request data; they differ only in the extra context added
		// and in the terminal the assembly leaves by.
		if (toEvent)
		{
			// Create the configuration data context.
			MbElement ge = getGlobalEnvironment(assembly);
			MbElementUtil.create(ge, "ComIbmDni/ConfigDataLoc", "msg");
	
			// Add the schema as configuration data.
			Map<String, Object> cfgData = new HashMap<String, Object>();
			cfgData.put("SchemaEvent", this.schema);
			enrich(assembly, new ConfigData(cfgData), 2);
			
			// Add the event data to the message assembly.
			RequestData rspData = createRequest(ou, data);
			enrich(assembly, rspData, 2);
			propagate(assembly, this.outputTerminalEvent);
		}
		else
		{
			// Add the event data to the message assembly.
			RequestData rspData = createRequest(ou, data);
			enrich(assembly, rspData, 2);
			
			// Add the destination data to the message assembly.
			MbElement le = getLocalEnvironment(assembly);
			MbElement data1 = MbElementUtil.add(le, "Destination/MQ/DestinationData");
			MbElement data2 = null;
			// Queue name is instance, OU and a fixed suffix joined by dots, e.g. instance "I1" and
			// ou "OU1" give "I1.OU1.DNI_R_EVENT".
			data2 = MbElementUtil.add(data1, "queueName", this.instance + "." + ou + ".DNI_R_EVENT");
			data2 = MbElementUtil.add(data1, "transactionMode", "no");
			
			propagate(assembly, this.outputTerminalMqOut);
		}
		
		// Check the response data for an error.
		check(assembly);
		
		// Store the nested event, if any.
		EventData nested = data.getNested();
		// Nested events are stored after their parent, with the same OU and target, each in its
		// own assembly. The parent's assembly stays allocated until the whole chain returns, and a
		// nested failure surfaces here after the parent has already been sent.
		if (nested != null)
		{
			store(ou, nested, toEvent);
		}
	}
	catch (EventException ee)
	{
		// EventExceptions from check or from a nested event pass through unchanged.
		LOGGER.throwing(CLAZZ, "store", ee);
		throw ee;
	}
	catch (MbException me)
	{
		// Broker failures are logged with their detail at WARNING and replaced by a generic
		// EventException that does not carry the MbException.
		LOGGER.logp(Level.WARNING, CLAZZ, "store", "MbException: {0}", me);
		EventException ee = new EventException(JabMessages.EVENT_SYSTEM_ERROR_0);
		LOGGER.throwing(CLAZZ, "store", ee);
		throw ee;
	}
	
	finally
	{
		// Cleanup the message assembly.
		if (assembly != null)
		{
			// Runs on success and on every exception; assembly is null only when
			// createStandardAssembly itself failed.
			cleanup(assembly);
		}
	}
	
	LOGGER.exiting(CLAZZ, "store");
}

/**
 * @hidden
 * Store a sequence of events in the event repository or send them to an event sink.
 * @param ou Core-data residency organizational unit.
 * @param list Event data to store in the repository.
 * @param toEvent True if outbound EmitEvents message or false for I_EVENT 
 *        message.
 */
public void store(String ou, List<EventData> list, boolean toEvent)
	throws IllegalArgumentException, EventException
{
	LOGGER.entering(CLAZZ, "store", new Object[] { ou, list, new Boolean(toEvent) });
	
	// Verify the inputs.
	IllegalArgumentException iae = null;
	if (ou == null)
		iae = new IllegalArgumentException("ou must not be null");
	// A null list is reported in preference to a null ou.
	if (list == null)
		iae = new IllegalArgumentException("list must not be null");
	else if (list.size() == 0)
		iae = new IllegalArgumentException("list must not be empty");
	if (iae != null)
	{
		LOGGER.throwing(CLAZZ, "store", iae);
		throw iae;
	}
	
	// Store the individual events.
	for (EventData data : list)
	{
		// Events go out in list order and the first failure stops the loop: earlier events have
		// already been sent, later ones are not attempted. A null element fails with
		// IllegalArgumentException from the single-event store.
		store(ou, data, toEvent);
	}
	
	LOGGER.exiting(CLAZZ, "store");
}

//--------------------------------------------------------------------------
// Protected methods defined in AbstractNode.
//--------------------------------------------------------------------------

/**
 * @hidden
 * Perform the cleanup after finishing processing a message. The default implementation only
 * removes the standard subtrees from the message assembly. Since nodes may load messages all
 * the way into the log or user trees, the nodes are encouraged to detach all subtrees from
 * the message assembly.
 * @param assembly Message assembly.
 */
@Override
protected void cleanup(MbMessageAssembly assembly)
{
	LOGGER.entering(CLAZZ, "cleanup");

	// Remove the DestinationData element from the global environment.
	try
	{
		// Any failure here is swallowed so that super.cleanup always runs.
		MbElement ge = getGlobalEnvironment(assembly);
		MbElement el = ge.getFirstElementByPath(MQ_DATA_PATH);
		if (el != null)
		{
			el.detach();
		}
	}
	catch (Exception e)
	{
		// Do nothing, since the standard subtrees will get removed next.
		;
	}
	
	// Remove all standard subtrees from the assembly.
	super.cleanup(assembly);
	
	LOGGER.exiting(CLAZZ, "cleanup");
}

//--------------------------------------------------------------------------
// Private methods
//--------------------------------------------------------------------------

/**
 * @hidden
 * Create the tree associated with a request.
 * @param ou The core-date residency organizational unit.
 * @param data The data containing the entire entity.
 */
private RequestData createRequest(String ou, EventData data)
	throws MbException
{
	LOGGER.entering(CLAZZ, "createRequest", new Object[] { ou, data } );

	// Declare local variables.
	Map eh = null;
	
	// Create the request data and get the parameter map.
	RequestData req = new RequestData("DniEvent", "Store", new HashMap());
	Map reqPar = req.getParameters();
	
	// Get the time stamp.
	Date date =  new Date();
	// Suffix that orders events stamped in the same millisecond. The lock below is shared by all
	// handlers, but lastDate and dateCount belong to this instance, so each handler keeps its own
	// sequence.
	int ds = 0;
	
	// Store the values in the instance fields for future use.
	synchronized (EventHandler.class)
	{
		// Check if there has already been an event during this millisecond.
		if (date.compareTo(this.lastDate) == 0)
		{
			// Same millisecond as the previous event: the first repeat gets 001, the next 002, and
			// so on.
			ds = ++this.dateCount;
		}
		else
		{
			this.lastDate = date;
			// A new millisecond restarts the sequence at 000.
			ds = this.dateCount = 0;
		}
		
		// Verify the date suffix falls within proper bounds.
		ds = Math.min(ds, 999);
	} 
	
	// Populate the event header.
	Map timpeStampData = new HashMap();
	reqPar.put("TimeStamp", timpeStampData);
	// A new formatter per call because SimpleDateFormat is not thread-safe; UTC keeps the stamp
	// independent of the JVM's default zone.
	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	f.setTimeZone(TimeZone.getTimeZone("UTC"));
	NumberFormat ff = new DecimalFormat("000");
	// Stamp is the UTC time to the millisecond followed by the three-digit suffix, e.g.
	// 2011-03-04T05:06:07.123 with suffix 2 gives 2011-03-04T05:06:07.123002. The suffix is capped
	// at 999, so beyond 1000 events in one millisecond stamps repeat while dateCount keeps rising.
	timpeStampData.put("", f.format(date) + ff.format(ds));
	// Under MbElementUtil's path rules the empty key sets the TimeStamp element's own value and
	// "@dnidt" becomes an attribute of it.
	timpeStampData.put("@dnidt", "dateTime");
	// eventId is non-null here because store rejects events without one.
	reqPar.put("EventId",
		data.getEventId().getMessageCode(MessageConst.CodeType.EVENT).getCode());
	reqPar.put("OU", ou);
	String srv = data.getService();
	// Service and SystemId fall back to DNI_UNKNOWN; ComponentName, the header fields and
	// SearchKey are passed through even when null.
	if (srv == null) srv = "DNI_UNKNOWN";
	reqPar.put("Service", srv);
	String sysId = data.getSystemId();
	if (sysId == null) sysId = "DNI_UNKNOWN";
	reqPar.put("SystemId", sysId);
	reqPar.put("ComponentName", data.getComponent());
	try
	{
		// A failure keeps the entries already put and skips the rest, e.g. if getExecutionGroup
		// fails, MessageFlow is set but ExecutionGroup and Broker are absent.
		reqPar.put("MessageFlow", this.getMessageFlow());
		reqPar.put("ExecutionGroup", this.getExecutionGroup());
		reqPar.put("Broker", this.getBroker());
	}
	catch (MbException e)
	{
		// Ignore the error.
	}
	HeaderFields hf = data.getHeaderFields();
	if (hf != null)
	{
		reqPar.put("BusinessGroup", hf.getBusinessGroup());
		reqPar.put("MessageGroup", hf.getMessageGroup());
		reqPar.put("ExternalMessageId", hf.getExternalMessageId());
	}
	reqPar.put("SearchKey", data.getSearchKey());
	Object[] params = data.getParameters();
	if (params != null)
	{
		int l = params.length;
		// Parameters are numbered from 1: params[0] becomes Parameter1, params[2] becomes
		// Parameter3.
		for (int i=0; i<l; i++)
			reqPar.put("Parameter" + (i+1), params[i]);
	}
	
	LOGGER.exiting(CLAZZ, "createRequest", req);
	
	return req;
}

/**
 * @hidden
 * Check whether the inquiry returned data or an error.
 * @param assembly Message assembly
 */
private void check(MbMessageAssembly assembly)
	throws MbException, EventException
{
	// The guard avoids rendering the whole assembly as text unless FINER is enabled.
	if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLAZZ, "check", toText(assembly));
	
	// Check for exceptions.
	ExceptionData excData = getExceptionData(assembly);
	if (excData != null)
	{
		// Exception details go to the FINE log only; the caller gets the generic system error.
		LOGGER.logp(Level.FINE, CLAZZ, "check", "Exception occured: {0}", excData);
		EventException ae = new EventException(JabMessages.EVENT_SYSTEM_ERROR_0);
		LOGGER.throwing(CLAZZ, "check", ae);
		throw ae;
	}
	
	LOGGER.exiting(CLAZZ, "check");
}

}
