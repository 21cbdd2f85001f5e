/*
 * Records a message in a warehouse by building a broker message assembly, adding configuration,
 * message and request data to it, and propagating it to a broker terminal. insert and update
 * follow the same steps and differ only in the request they build and the terminal they use
 * ("mwhIns" or "mwhUpd"). Each call checks its arguments, returns false without doing anything
 * when the options do not enable the story, and otherwise lets check turn the propagated assembly
 * into a boolean or a thrown warehouse exception. prepareStartup requires the transformation
 * handler property, and the assembly is cleaned up in a finally block whether or not the call
 * succeeds.
 */
package com.ibm.dnf.efa.wmb.handler.warehouse;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDbException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseException;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageWarehouseHandler extends AbstractWbifnHandler
        implements ValidatePropertiesIf, MessageWarehouseHandlerIf {

    static final String copyright = "\n"
	    + "/*\n" 
	    + " * Licensed materials - Property of Example Corp\n"
	    + " *\n" 
	    + " * 5655-FIN\n" 
	    + " * 5724-D96\n" 
	    + " *\n"
	    + " * (C) Copyright Example Corp. 2002, 2009\n" 
	    + " *\n"
	    + " * US Government Users Restricted Rights - Use, duplication\n"
	    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
	    + " * with Example Corp.\n" 
	    + " */\n";

    /**
     * Used as the source class name in every logp, entering and exiting call of this class.
     */
    private static final String clazz = MessageWarehouseHandler.class
	    .getName();

    /**
     * <code>Logger</code> instance for class.
     */
    private static final transient Logger logger = 
	Logger.getLogger(clazz);

    /**
     * Main Table ID
     */
    private static final transient String MAIN_TABLE_ID = "DniMwh";

    /**
     * Maps content options to the stored message content
     */
    private static final transient Map<String, String> CONTENT_MAP = new HashMap<String, String>();
    static {
	// Keys are content options returned by options.getContent(story), or "Index" when the data has
	// no message; the value becomes the request's "Message" entry. For example "IndexAndBody"
	// gives "Body". An option that is not a key gives null.
	CONTENT_MAP.put("Index", "None");
	CONTENT_MAP.put("IndexAndBody", "Body");
	CONTENT_MAP.put("IndexAndMessage", "Complete");
    }

    /**
     * Database Errors
     */
    private static final transient Set<Integer> ERR_DATABASE_ERROR = 
	new HashSet<Integer>();
    static {
	// check compares the number of a UserException against these two values. A match becomes a
	// MessageWarehouseDbException built from parameters 2 and 3; any other number becomes a plain
	// MessageWarehouseException.
	ERR_DATABASE_ERROR.add(new Integer(7701)); 
	ERR_DATABASE_ERROR.add(new Integer(7704));
    }

    /**
     * Initializes a new instance of MessageWarehouseHandler class.
     */
    public MessageWarehouseHandler() {
	super();
    }

    /**
     * Ensures that all necessary properties are valid.
     */
    public void prepareStartup() {

	// ensure msgTransformationHandler property is set
	if (getMsgTransformationHandler() == null) {
	    // Failing here at startup means a missing handler is reported before any insert or update
	    // runs.
	    throw new PropertyNotSetException(this,
		    "msgTransformationHandler");
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean insert(final BinaryData messageId,
	    final FSMStoryEnum story, final String ou,
	    final MessageWarehouseData warehouseData,
	    final MessageWarehouseOptionSet options)
	    throws MsgException, MessageWarehouseDbException, MessageWarehouseException {

	// The remaining steps are repeated in update, so a change to validation or enrichment usually
	// has to be made in both methods.
	logger.entering(clazz, "insert", new Object[] { messageId, story,
		ou, warehouseData, options });

	boolean result = false;
	
	// story and options are checked first because isEnabled needs both of them. A null for either
	// one throws even when warehousing would otherwise be skipped.
	if (story == null) {
	    logger.logp(Level.SEVERE, clazz, "insert", "No story");
	    throw new MessageWarehouseException("DNFO3354E", "story");
	}

	if (options == null) {
	    logger.logp(Level.SEVERE, clazz, "insert", "No options");
	    throw new MessageWarehouseException("DNFO3355E");
	}

	// When the story is disabled, none of the other arguments are checked and nothing is sent. A
	// null messageId, for example, then just returns false.
	if (options.isEnabled(story)) {

	    if (messageId == null) {
		logger.logp(Level.SEVERE, clazz, "insert", "No message ID");
		throw new MessageWarehouseException("DNFO3350E");
	    }
	    if (ou == null) {
		logger.logp(Level.SEVERE, clazz, "insert", "No OU");
		throw new MessageWarehouseException("DNFO3352E");
	    }
	    if (warehouseData == null) {
		logger.logp(Level.SEVERE, clazz, "insert", "No data");
		throw new MessageWarehouseException("DNFO3353E");
	    }
	    // The adjunct table is needed only when the data names an adjunct. The missing adjunct
	    // table, schema and main table share one error code and differ only in the property name
	    // passed with it.
	    if ((warehouseData.getAdjunctIndentifier() != null)
		    && (options.getAdjunctTable(story) == null)) {
		logger.logp(Level.SEVERE, clazz, "insert", "No adjunct table");
		throw new MessageWarehouseException("DNFO3356E", "adjunctTable");
	    }
	    if (options.getSchema() == null) {
		logger.logp(Level.SEVERE, clazz, "insert", "No schema");
		throw new MessageWarehouseException("DNFO3356E", "schema");
	    }
	    if (options.getMainTable() == null) {
		logger.logp(Level.SEVERE, clazz, "insert", "No main table");
		throw new MessageWarehouseException("DNFO3356E", "mainTable");
	    }

	    MbMessageAssembly assembly = null;

	    try {

		// When a message is present it becomes the body of the assembly; otherwise the assembly is
		// built from the OU alone.
		if (warehouseData.getMessage() == null) {
		    assembly = createStandardAssembly(ou);
		} else {
		    assembly = createStandardAssembly(warehouseData
			    .getMessage(), ou);
		}

		// The schema goes into two places: the event config under "SchemaEvent", and the main
		// table config next to the table name.
		Map eventMap = new HashMap();
		eventMap.put("SchemaEvent", options.getSchema());

		Map mainTableMap = new HashMap();
		mainTableMap.put("DniSchemaMwh", options.getSchema());
		mainTableMap.put("DniTableMwh", options.getMainTable());

		// The adjunct config entry is keyed by the data's adjunct identifier, while the main table
		// entry always uses MAIN_TABLE_ID.
		if (warehouseData.getAdjunctIndentifier() != null) {
		    String adjunctIndentifier = warehouseData
			    .getAdjunctIndentifier();
		    
		    Map adjunctTableMap = new HashMap();
		    adjunctTableMap.put("DniTableMwh", options
			    .getAdjunctTable(story));

		    enrich(assembly, new ConfigData[] {
			    new ConfigData(eventMap),
			    new ConfigData(ou, "DniMessageWarehouse",
				    MAIN_TABLE_ID, mainTableMap),
			    new ConfigData(ou, "DniMessageWarehouseAdjunct",
				    adjunctIndentifier, adjunctTableMap) });

		} else {
		    enrich(assembly, new ConfigData[] {
			    new ConfigData(eventMap),
			    new ConfigData(ou, "DniMessageWarehouse",
				    MAIN_TABLE_ID, mainTableMap) });
		}

		// Message data carries the id, the OU and the header fields. It is added after the config
		// data and before the request.
		MessageData messageData = new MessageData();
		messageData.setMessageId(messageId);
		messageData.setOU(ou);
		messageData.setHeaderFields(warehouseData.getHeaderFields());
		
		enrich(assembly, messageData);
		
		enrich(assembly, createInsertRequest(story, warehouseData,
		    options));

		// Every enrich call has to happen before propagate, because the flow behind "mwhIns"
		// receives the assembly as it stands at this point.
		propagate(assembly, "mwhIns");

		// check reads the results that propagation wrote into the assembly. It can throw instead
		// of returning false.
		result = check(assembly);

	    } catch (MessageWarehouseException e) {
		// The catch clauses are tried from top to bottom. Message warehouse and message exceptions
		// are rethrown unchanged, an unset property becomes DNFO3360E, and any other EfaException
		// becomes DNFO3361E.
		logger.logp(Level.SEVERE, clazz, "insert", "Exception {0}", e);
		throw e;
	    } catch (MsgException e) {
		logger.logp(Level.SEVERE, clazz, "insert", "Exception {0}", e);
		throw e;
	    } catch (PropertyNotSetException e) {
		logger.logp(Level.SEVERE, clazz, "insert", "Exception {0}", e);
		throw new MessageWarehouseException("DNFO3360E");
	    } catch (EfaException e) {
		logger.logp(Level.SEVERE, clazz, "insert", "Exception {0}", e);
		throw new MessageWarehouseException("DNFO3361E");
	    } finally {
		// Runs even when assembly is still null, for example when createStandardAssembly threw.
		cleanup(assembly);
	    }
	}

	// The exit is logged only on paths that return, including the disabled-story path with result
	// false.
	logger.exiting(clazz, "insert", result);

	return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean update(final BinaryData messageId,
	    final FSMStoryEnum story, final String ou,
	    final MessageWarehouseData warehouseData,
	    final MessageWarehouseOptionSet options)
	    throws MsgException, MessageWarehouseDbException, MessageWarehouseException {

	logger.entering(clazz, "update", new Object[] { messageId, story,
		ou, warehouseData, options });

	boolean result = false;

	if (story == null) {
	    logger.logp(Level.SEVERE, clazz, "update", "No story");
	    throw new MessageWarehouseException("DNFO3354E", "story");
	}

	if (options == null) {
	    logger.logp(Level.SEVERE, clazz, "update", "No options");
	    throw new MessageWarehouseException("DNFO3355E");
	}

	// The same enablement gate as in insert applies: a disabled story returns false before
	// messageId, OU or data are checked.
	if (options.isEnabled(story)) {

	    if (messageId == null) {
		logger.logp(Level.SEVERE, clazz, "update", "No message ID");
		throw new MessageWarehouseException("DNFO3350E");
	    }
	    if (ou == null) {
		logger.logp(Level.SEVERE, clazz, "update", "No OU");
		throw new MessageWarehouseException("DNFO3352E");
	    }
	    if (warehouseData == null) {
		logger.logp(Level.SEVERE, clazz, "update", "No data");
		throw new MessageWarehouseException("DNFO3353E");
	    }
	    if ((warehouseData.getAdjunctIndentifier() != null)
		    && (options.getAdjunctTable(story) == null)) {
		logger.logp(Level.SEVERE, clazz, "update",
			"No adjunct table");
		throw new MessageWarehouseException("DNFO3356E", "adjunctTable");
	    }
	    if (options.getSchema() == null) {
		logger.logp(Level.SEVERE, clazz, "update", "No schema");
		throw new MessageWarehouseException("DNFO3356E", "schema");
	    }
	    if (options.getMainTable() == null) {
		logger.logp(Level.SEVERE, clazz, "update", "No main table");
		throw new MessageWarehouseException("DNFO3356E", "mainTable");
	    }

	    MbMessageAssembly assembly = null;

	    try {

		if (warehouseData.getMessage() == null) {
		    assembly = createStandardAssembly(ou);
		} else {
		    assembly = createStandardAssembly(warehouseData
			    .getMessage(), ou);
		}

		Map eventMap = new HashMap();
		eventMap.put("SchemaEvent", options.getSchema());

		Map mainTableMap = new HashMap();
		mainTableMap.put("DniSchemaMwh", options.getSchema());
		mainTableMap.put("DniTableMwh", options.getMainTable());

		if (warehouseData.getAdjunctIndentifier() != null) {
		    String adjunctIndentifier = warehouseData
			    .getAdjunctIndentifier();
		    
		    Map adjunctTableMap = new HashMap();
		    adjunctTableMap.put("DniTableMwh", options
			    .getAdjunctTable(story));

		    enrich(assembly, new ConfigData[] {
			    new ConfigData(eventMap),
			    new ConfigData(ou, "DniMessageWarehouse",
				    MAIN_TABLE_ID, mainTableMap),
			    new ConfigData(ou, "DniMessageWarehouseAdjunct",
				    adjunctIndentifier, adjunctTableMap) });

		} else {
		    enrich(assembly, new ConfigData[] {
			    new ConfigData(eventMap),
			    new ConfigData(ou, "DniMessageWarehouse",
				    MAIN_TABLE_ID, mainTableMap) });
		}

		MessageData messageData = new MessageData();
		messageData.setMessageId(messageId);
		messageData.setOU(ou);
		messageData.setHeaderFields(warehouseData.getHeaderFields());
		
		enrich(assembly, messageData);

		// The update request uses messageId to select the record. The null check above therefore
		// matters, because createUpdateRequest calls toString on it.
		enrich(assembly, createUpdateRequest(messageId, story,
			warehouseData, options));

		// Propagates to the update terminal rather than the insert one; enrichment and result
		// checking are the same as in insert.
		propagate(assembly, "mwhUpd");

		result = check(assembly);

	    } catch (MessageWarehouseException e) {
		logger.logp(Level.SEVERE, clazz, "update", "Exception {0}", e);
		throw e;
	    } catch (MsgException e) {
		logger.logp(Level.SEVERE, clazz, "update", "Exception {0}", e);
		throw e;
	    } catch (PropertyNotSetException e) {
		logger.logp(Level.SEVERE, clazz, "update", "Exception {0}", e);
		throw new MessageWarehouseException("DNFO3360E");
	    } catch (EfaException e) {
		logger.logp(Level.SEVERE, clazz, "update", "Exception {0}", e);
		throw new MessageWarehouseException("DNFO3361E");
	    } finally {
		cleanup(assembly);
	    }
	}

	logger.exiting(clazz, "update", result);

	return result;
    }

    /**
     * The message an FSM keeps in its warehouse data: a copy of the container as it is now, so
     * that later changes to the container do not reach the warehouse record; null for none.
     */
    public static EfaMsgContainer createMessage(final FSMState state,
	    final EfaMsgContainer container) {
	// A null container gives null; otherwise the result of clone is returned.
	return container == null ? null : (EfaMsgContainer) container.clone();
    }

    // ------------------------------------------------------------------------
    // Internal Methods
    // ------------------------------------------------------------------------

    /**
     * Creates a Message Warehouse Insert request
     */
    protected RequestData createInsertRequest(final FSMStoryEnum story,
	    final MessageWarehouseData warehouseData,
	    final MessageWarehouseOptionSet options) {

	logger.entering(clazz, "createInsertRequest", new Object[] { story,
		warehouseData, options });

	Map request = new HashMap();
	request.put("Status", warehouseData.getStatus());
	// The insert mode is fixed and does not depend on story or options.
	request.put("InsertMode", "MODE2");
	// Without a message the key stays "Index", which maps to "None", so the story's content option
	// is ignored. With a message and the option "IndexAndMessage", the request gets "Complete".
	String contentKey = "Index";
	if (warehouseData.getMessage() != null) {
	    contentKey = options.getContent(story);
	}
	request.put("Message", CONTENT_MAP.get(contentKey));
	// An insert asks for all header and message fields, whereas an update asks only for "Defined"
	// ones.
	request.put("HeaderFields", "All");
	request.put("MessageFields", "All");

	Map messageField = new HashMap();
	request.put("MessageField", messageField);

	PriorityEnum priority = warehouseData.getPriority();
	if (priority != null) {
	    // URGENT maps to "U" and any other non-null priority to "N". A null priority leaves the
	    // key out.
	    messageField.put("Priority", PriorityEnum.URGENT.equals(priority) ? "U" : "N");
	}

	// The flag goes into a nested map: the empty-string key holds the value and "@dt" marks its
	// data type as boolean.
	if (warehouseData.isPossibleDuplicate() != null) {
	    Map pdIndicator = new HashMap();
	    messageField.put("PDIndicator", pdIndicator);
	    pdIndicator.put("", warehouseData.isPossibleDuplicate());
	    pdIndicator.put("@dt", "boolean");
	}

	if (warehouseData.getAuthenticationStatus() != null) {
	    messageField.put("AuthenticationStatus", warehouseData
		    .getAuthenticationStatus().toString());
	}

	ApplicationInformation applicationInformation = warehouseData
		.getApplicationInformation();
	if (applicationInformation != null) {
	    messageField.put("Application", applicationInformation
		    .getApplication());
	    messageField.put("User", applicationInformation.getUser());
	    messageField.put("UserDefined1", applicationInformation
		    .getUserDefined1());
	    messageField.put("UserDefined2", applicationInformation
		    .getUserDefined2());
	    messageField.put("UserDefined3", applicationInformation
		    .getUserDefined3());
	}

	if (warehouseData.getTrafficType() != null) {
	    messageField.put("TrafficType", warehouseData.getTrafficType()
		    .toString());
	}

	// Unlike the optional fields above, MessageType and ExtensionIdentifier are always put, even
	// when their value is null.
	messageField.put("MessageType", warehouseData.getMessageType());

	if (warehouseData.getTransferDirection() != null) {
	    messageField.put("Direction", warehouseData
		    .getTransferDirection().toString());
	}

	// A missing record type defaults to "P".
	if (warehouseData.getRecordType() != null) {
	    messageField.put("RecordType", warehouseData.getRecordType()
		    .toString());
	} else {
	    messageField.put("RecordType", "P");
	}
	messageField.put("ExtensionIdentifier", warehouseData.getExtensionIdentifier());

	// The adjunct name and fields use slash-separated keys. The adjunct data is copied into a new
	// map, so later changes to the data's map do not affect this request.
	if (warehouseData.getAdjunctIndentifier() != null) {
	    request.put("Adjunct/Name", warehouseData.getAdjunctIndentifier());
	    request.put("Adjunct/MessageField", new HashMap(warehouseData
		    .getAdjunctData()));
	}

	Object usage = null;

	//  Create request data
	RequestData requestData = new RequestData("DniWarehouse", "Insert",
		request);
	logger.exiting(clazz, "createInsertRequest", requestData);
	return requestData;
    }

    /**
     * Creates a Message Warehouse Update request
     */
    protected RequestData createUpdateRequest(final BinaryData messageId,
	    final FSMStoryEnum story, final MessageWarehouseData warehouseData,
	    final MessageWarehouseOptionSet options) {
	logger.entering(clazz, "createUpdateRequest", new Object[] { messageId,
		story, warehouseData, options });

	Map request = new HashMap();
	request.put("Status", warehouseData.getStatus());
	// The update mode is fixed. MsgId is taken from messageId.toString(), so the caller must pass
	// a non-null id.
	request.put("UpdateMode", "MODE3");
	request.put("MsgId", messageId.toString());

	String contentKey = "Index";
	if (warehouseData.getMessage() != null) {
	    contentKey = options.getContent(story);
	}
	// The content choice follows the same rule as in insert: "Index" and therefore "None" whenever
	// the data has no message.
	request.put("Message", CONTENT_MAP.get(contentKey));
	// "Defined" here, against "All" in the insert request.
	request.put("HeaderFields", "Defined");
	request.put("MessageFields", "Defined");

	Map messageField = new HashMap();
	request.put("MessageField", messageField);

	PriorityEnum priority = warehouseData.getPriority();
	if (priority != null) {
	    // The priority, possible-duplicate, authentication, application, traffic, direction and
	    // record type fields below are built exactly as in createInsertRequest.
	    messageField.put("Priority", PriorityEnum.URGENT.equals(priority) ? "U" : "N");
	}

	if (warehouseData.isPossibleDuplicate() != null) {
	    Map pdIndicator = new HashMap();
	    messageField.put("PDIndicator", pdIndicator);
	    pdIndicator.put("", warehouseData.isPossibleDuplicate());
	    pdIndicator.put("@dt", "boolean");
	}

	if (warehouseData.getAuthenticationStatus() != null) {
	    messageField.put("AuthenticationStatus", warehouseData
		    .getAuthenticationStatus().toString());
	}

	ApplicationInformation applicationInformation = warehouseData
		.getApplicationInformation();
	if (applicationInformation != null) {
	    messageField.put("Application", applicationInformation
		    .getApplication());
	    messageField.put("User", applicationInformation.getUser());
	    messageField.put("UserDefined1", applicationInformation
		    .getUserDefined1());
	    messageField.put("UserDefined2", applicationInformation
		    .getUserDefined2());
	    messageField.put("UserDefined3", applicationInformation
		    .getUserDefined3());
	}

	if (warehouseData.getTrafficType() != null) {
	    messageField.put("TrafficType", warehouseData.getTrafficType()
		    .toString());
	}

	messageField.put("MessageType", warehouseData.getMessageType());

	if (warehouseData.getTransferDirection() != null) {
	    messageField.put("Direction", warehouseData
		    .getTransferDirection().toString());
	}

	if (warehouseData.getRecordType() != null) {
	    messageField.put("RecordType", warehouseData.getRecordType()
		    .toString());
	} else {
	    messageField.put("RecordType", "P");
	}
	messageField.put("ExtensionIdentifier", warehouseData.getExtensionIdentifier());

	// The adjunct entries follow the same layout as in the insert request, including the copy of
	// the adjunct data map.
	if (warehouseData.getAdjunctIndentifier() != null) {
	    request.put("Adjunct/Name", warehouseData.getAdjunctIndentifier());
	    request.put("Adjunct/MessageField", new HashMap(warehouseData
		    .getAdjunctData()));

	}

	Object usage = null;

	//  Create request data
	RequestData requestData = new RequestData("DniWarehouse", "Update",
		request);
	logger.exiting(clazz, "createUpdateRequest", requestData);
	return requestData;
    }

    /**
     * Checks that a MessageAssembly does not represent an error
     * 
     * @param assembly
     * @return True on success, False otherwise
     * @throws MessageWarehouseDbException 
     * @throws MessageWarehouseException 
     */
    private boolean check(final MbMessageAssembly assembly) throws MessageWarehouseDbException, MessageWarehouseException {

	// The text form of the assembly is built only when FINER logging is enabled, so its cost is
	// skipped otherwise.
	if (logger.isLoggable(Level.FINER)) {
	    logger.entering(clazz, "check", toText(assembly));
	}

	boolean result = true;

	ExceptionData exceptionData = getExceptionData(assembly);
	if (exceptionData != null) {

	    logger.logp(Level.FINE, clazz, "check", "Exception {0}",
		    exceptionData);

	    String type = exceptionData.getType();

	    // Exception types are compared without regard to case. A DatabaseException passes its
	    // second parameter and then its first to the constructor, so it needs at least two
	    // parameters.
	    if (type.equalsIgnoreCase("DatabaseException")) {
		String[] parameters = exceptionData.getParameters();
		throw new MessageWarehouseDbException(parameters[1], parameters[0]);
	    } else if (type.equalsIgnoreCase("UserException")) {

		// Only a UserException whose number is in ERR_DATABASE_ERROR becomes a database exception,
		// and that path reads parameters 2 and 3, so it needs at least four parameters.
		if (ERR_DATABASE_ERROR.contains(exceptionData.getNumber())) {

		    String[] parameters = exceptionData.getParameters();
		    throw new MessageWarehouseDbException(parameters[2], parameters[3]);
		} else {
		    throw new MessageWarehouseException("DNFO3360E");
		}
		
	    } else {
		// Any exception type other than the two handled above is reported as DNFO3361E.
		throw new MessageWarehouseException("DNFO3361E");
	    }
	} else {

	    // With no exception data, the result is false only when the assembly carries an error
	    // indication. So check returns false only in that case and throws for every recorded
	    // exception.
	    result = !hasErrorIndication(assembly);
	}

	logger.exiting(clazz, "check", result);

	return result;
    }
}
