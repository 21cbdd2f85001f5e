/*
 * Implements the administrative list command: validateCommandSyntax checks the request's list
 * options, query options, list format and maximum entry count. execute reads the transfer data
 * matching the request for its OU and turns it into a table in an AdmListResponse. In execute, one
 * FSM state is gathered per transfer record, along with a map of transfer options keyed by their
 * own id. The state order is reversed, and both are handed to prepListForOptions. That method
 * emits one row per state, with one key/value cell per option letter, and a header built while
 * making the first row. An empty result, or a caught EfaException or EfaWrappedException, ends as
 * a FAILED completion in the response instead of a thrown error.
 */
package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.TransferData;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.adm.AdmListRequest;
import com.ibm.dnf.efa.common.msg.adm.AdmListResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.TransferDataEM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EfaCmdAdmList extends EfaCmdCommandImpl {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft 2002, 2009\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft.\n" +
		" */\n";
	
	private static final String sourceClass = EfaCmdAdmList.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	//--------------------------------------------------------------------------------------
	// Procedural output definition - characters denoting options requested
	final private static char LIST_OPTION_REQREFTAIL = 'l';
	/**
	 * Each letter selects one output column. Both validateListOptions and prepListForOptions
	 * lowercase the option string before matching, so upper case works too. Every letter constant
	 * here has a case in both switches.
	 */
	final private static char LIST_OPTION_REQREF = 'r';
	final private static char LIST_OPTION_TREF = 't';
	final private static char LIST_OPTION_LOGFILENAME = 'f';
	final private static char LIST_OPTION_CONDITION = 'c';
	final private static char LIST_OPTION_SCENARIO = 'o';
	final private static char LIST_OPTION_STATE = 's';
	final private static char LIST_OPTION_LOCALDN = 'd';
	final private static char LIST_OPTION_REMOTEDN = 'n';
	final private static char LIST_OPTION_SERVICE = 'v';
	final private static char LIST_OPTION_REQTYPE = 'q';
	final private static char LIST_OPTION_STARTTIME = 'm';
	final private static char LIST_OPTION_LASTUPDATE = 'u';
	final private static char LIST_OPTION_EXPSTATE = 'x';
	final private static char LIST_OPTION_EXPTIME = 'p';
	final private static char LIST_OPTION_CANCELSTATE = 'e';
	final private static char LIST_OPTION_APPFILESIZE = 'z';
	final private static char LIST_OPTION_OBJECT = 'b';
	final private static char LIST_OPTION_MODE = 'a';
	final private static char LIST_OPTION_NOTIF_STATE = 'k';
	final private static char LIST_OPTION_NOTIF_CONDITION = 'j';
	final private static char LIST_OPTION_FAILED_ATTEMPTS = 'w';
	final private static char LIST_OPTION_REMAINING_ATTEMPTS = 'y';

	// Procedural output definition - headers for procedural output
	final private static String LIST_HEADER_REQREFTAIL = "req_ref_tail";
	/**
	 * Header words are appended in the order the option letters appear, each followed by
	 * LIST_HEADER_SEPARATOR. For example, options "rt" give the header "req_ref transfer_ref "
	 * with a trailing space.
	 */
	final private static String LIST_HEADER_REQREF = "req_ref";
	final private static String LIST_HEADER_TREF = "transfer_ref";
	final private static String LIST_HEADER_LOGFILENAME = "log_file_name";
	final private static String LIST_HEADER_TRANSFER_CONDITION = "transfer_condition";
	final private static String LIST_HEADER_SCENARIO = "scenario";
	final private static String LIST_HEADER_TRANSFER_STATE = "transfer_state";
	final private static String LIST_HEADER_LOCALDN = "localDN";
	final private static String LIST_HEADER_REMOTEDN = "remoteDN";
	final private static String LIST_HEADER_SERVICE = "service";
	final private static String LIST_HEADER_REQTYPE = "req_type";
	final private static String LIST_HEADER_STARTTIME = "start_time";
	final private static String LIST_HEADER_LASTUPDATE = "last_update";
	final private static String LIST_HEADER_EXPSTATE = "expire_state";
	final private static String LIST_HEADER_EXPTIME = "expire_time";
	final private static String LIST_HEADER_CANCELSTATE = "cancel_state";
	final private static String LIST_HEADER_APPFILESIZE = "app_file_size";
	final private static String LIST_HEADER_OBJECT = "object";
	final private static String LIST_HEADER_MODE = "mode";
	final private static String LIST_HEADER_NOTIF_STATE = "notif_state";
	final private static String LIST_HEADER_NOTIF_CONDITION = "notif_condition";
	final private static String LIST_HEADER_FAILED_ATTEMPTS = "failed_attempts";
	final private static String LIST_HEADER_REMAINING_ATTEMPTS = "remaining_attempts";
	/**
	 * The default option string assembled below evaluates to "rtoscdnvqmufzxe", fifteen columns;
	 * it leaves out l, p, b, a, k, j, w and y.
	 */
	final private static String LIST_HEADER_SEPARATOR = " ";


	// default option string for string of list elements
	final public static String LIST_OPTIONS_DEFAULT =
		new StringBuffer()
			.append(LIST_OPTION_REQREF)
			.append(LIST_OPTION_TREF)
			.append(LIST_OPTION_SCENARIO)
			.append(LIST_OPTION_STATE)
			.append(LIST_OPTION_CONDITION)
			.append(LIST_OPTION_LOCALDN)
			.append(LIST_OPTION_REMOTEDN)
			.append(LIST_OPTION_SERVICE)
			.append(LIST_OPTION_REQTYPE)    
			.append(LIST_OPTION_STARTTIME)
			.append(LIST_OPTION_LASTUPDATE)
			.append(LIST_OPTION_LOGFILENAME)
			.append(LIST_OPTION_APPFILESIZE)
			.append(LIST_OPTION_EXPSTATE)
			.append(LIST_OPTION_CANCELSTATE)
			.toString();
    
	// contstants for Format Type
	public static final String LIST_FORMAT_SINGLE = "single";
	/**
	 * validateListFormat accepts only these two exact strings, and the comparison is
	 * case-sensitive, so "Single" is rejected with DNFO0337E. The accepted value is stored in the
	 * response as given.
	 */
	public static final String LIST_FORMAT_MULTI = "multi";

	// standard request reference tail len
	private static final int LIST_OPTION_REQREFTAIL_LENGTH = 8;
	/**
	 * Query option letters are checked by validateQueryOptions against the separate query option
	 * string, so 'a' here does not clash with the list letter for mode.
	 */
	public static final char QUERY_OPTION_AUXFSMS = 'a';
	public static final char QUERY_OPTION_INTERNAL_SUPPORT = 'i';
	/**
	 * These are used as message parameters when max entries is not positive.
	 */
	public static final String COMMAND_PARAMETER_MAX_ENTRIES = "me";
	public static final String MAX_ENTRIES_MIN_VALUE = "1";


	/**
	 * Constructor for EfaCmdAdmList.
	 */
	public EfaCmdAdmList() {
		// Binds this command to EfaCmdCommandEnum.LIST in the base class.
		super(EfaCmdCommandEnum.LIST);
	}

	/**
	 * Method validateCommandSyntax initiates a special validation for 
	 * the list command. 
	 * @throws MsgValidationException
	 */
	public void validateCommandSyntax(EfaCmdMsgContext msgContext)
		throws MsgValidationException {
		
		// Assumes the message part carries an AdmListRequest; any other request type fails this
		// cast with a ClassCastException.
		AdmListRequest request = (AdmListRequest) msgContext.wbifnMsgPart.getRequest();

		// The guard means the long string concatenation below is only done when FINE logging is
		// on.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("getEfaRef:[" + request.getEfaRefStr() + "]");
			logger.fine("getTransferRef:[" + request.getTransferRef() + "]");
			logger.fine("getLogicalFilename:[" + request.getLogicalFilename() + "]");
			logger.fine("getTransferState:[" + request.getTransferState() + "]");
			logger.fine("getTransferConditions:[" + request.getTransferConditions() + "]");
			logger.fine("getTransferScenarios:[" + request.getTransferScenarios() + "]");
			logger.fine("getTransferObjects:[" + request.getTransferObjects() + "]");
			logger.fine("getTransferModes:[" + request.getTransferModes() + "]");
			logger.fine("getStartTimeFrom:[" + request.getStartTimeFrom() + "]");
			logger.fine("getStartTimeTo:[" + request.getStartTimeTo() + "]");
			logger.fine("getLastUpdateFrom:[" + request.getLastUpdateFrom() + "]");
			logger.fine("getLastUpdateTo:[" + request.getLastUpdateTo() + "]");
			logger.fine("getListOptions:[" + request.getListOptions() + "]");
			logger.fine("getListFormat:[" + request.getListFormat() + "]");
			logger.fine("getQueryOptions:[" + request.getQueryOptions() + "]");
			logger.fine("getNotifState:[" + request.getNotifState() + "]");
			logger.fine("getNotifCondition:[" + request.getNotifCondition() + "]");
			logger.fine("getMaxEntries:[" + request.getMaxEntries() + "]");
			logger.fine("getFailedAttempts:[" + request.getFailedAttempts() + "]");
			logger.fine("getRemainingAttempts:[" + request.getRemainingAttempts() + "]");
		}

		// validate the complete string of list options
		validateListOptions(request.getListOptions());

		// validate the complete string of query options
		validateQueryOptions(request.getQueryOptions());

		// validate list format
		validateListFormat(request.getListFormat());
		
		// check that the maximum number of entries to be passed back is greater than 0
		if (request.getMaxEntries() <= 0) {				
			// Zero or negative values fail here. The parameters are the rejected value, the
			// parameter name and the minimum, e.g. a value of 0 yields {"0", "me", "1"}.
			throw new MsgValidationException ("DNFO0098E", 
					new String [] {String.valueOf(request.getMaxEntries()),
						COMMAND_PARAMETER_MAX_ENTRIES,
						MAX_ENTRIES_MIN_VALUE});}
	}

	/**
	 * Read the transfer data that match the provided selection criteria
	 * and build the list response from them.
	 */
	public WbifnResponseIf execute(
		EfaCmdSvcContext svcContext,
		EfaCmdMsgContext msgContext)
		throws EfaCmdMsgException {
		logger.entering(sourceClass, "execute", msgContext);

		// Created up front so that every handled path, including both catch blocks, sets its
		// completion on the same response object.
		AdmListResponse response = new AdmListResponse();
		Completion completion = new Completion();

		// Initialised before the try, so the catch blocks still have an OU to pass to the event
		// handler if the failure happens before the real OU is read.
		String ou = "N/A"; // Used for exception handling

		try {

			String instance = msgContext.getCommonProperties().getInstance();

			// The OU scopes the read below and is also passed when an event is stored.
			ou = msgContext.wbifnMsgPart.getOu();
			logger.fine("Handle LIST command for instance " + instance + " and OU " + ou + ".");

			// get the request entity from the command context
			AdmListRequest listReq = (AdmListRequest) msgContext.wbifnMsgPart.getRequest();
	
			// use query method of TransferDataEM to retreive list of Transfer Data
			List transferData = 	((TransferDataEM) emRegistry.getEm(TransferData.class)).read(ou, listReq);

			// A null or empty read result is reported as a FAILED completion with the DNFO0332I
			// response id, not as an exception, and no rows, format or header are set.
			if ((transferData == null) || (transferData.size() == 0)) {
				// no transfer data found.

				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0332I"));

			} else { // ok found some data. Get fsm state and option set

				// Both collections are filled in one pass over the records. States keep read
				// order, and options are keyed by their own id so that each state can later find
				// its options by the state's id. A repeated options id keeps the last record's
				// options, because HashMap.put replaces the earlier value. The state list is then
				// reversed, so records A, B, C from read become rows C, B, A.
				List fsmstate = new ArrayList();
				Map trOptsMap = new HashMap();
				TransferOptions trOpts = null;

				for (Iterator it = transferData.iterator(); it.hasNext();) {
					TransferData trd = (TransferData) it.next();
					fsmstate.add(trd.getFsmState());
					trOpts =trd.getTransferOptions();
					trOptsMap.put(trOpts.getId(), trOpts);
				}	    	  

				// reverse the order of the collected fsm states
				Collections.reverse(fsmstate);

				if(logger.isLoggable(Level.FINE)) {
					logger.fine("list options are: " + listReq.getListOptions());
				}
		
				// get the appropriate list Element(s) depending on requested options 
				prepListForOptions(listReq.getListOptions(), response, trOptsMap, fsmstate, listReq.getListFormat());

				//Now prepare response.Entity - Transfer Data and transferState Entity were found
				completion.setCode(CodeEnum.OK);
				// Only reached when prepListForOptions returns normally. An unknown list letter
				// makes it throw EfaCmdAdmListException, an EfaException subtype, which ends in a
				// FAILED completion in one of the catch blocks below.
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0330I"));	
			}

			response.setCompletion(completion);

		} catch (EfaWrappedException ew) {
			// wrapped exception occured
			logger.warning(
				"EfaWrappedException["
					+ ew.getClass().getName()
					+ "]:"
					+ ew.getCause().getMessage());

			// A wrapped failure always stores an event and always answers with the generic
			// DNFO0333E response, whatever its cause.
			EventData evdata = createCmdEventData(null, null, ew);
			eventHandler.store(ou, evdata, msgContext.getCommonProperties(), true);

			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0333E"));
			response.setCompletion(completion);

		} catch (EfaException ee) {

			String eventID = "";
			EventData evdata = null;

			// Business Exception occured 
			logger.warning("EfaException[" + ee.getClass().getName() + "]:" + ee.getMessage());

			// The message id is mapped to an event id, and an event is stored only when that
			// mapping is non-blank; otherwise the error is just logged.
			eventID = MessageID.getInstance().getEventId(ee.getMessageId());
		
			if (!StringUtil.isBlank(eventID)) {
				evdata = createCmdEventData(null, null, ee);
				eventHandler.store(ou, evdata, msgContext.getCommonProperties(), true);
			}    	

			completion.setCode(CodeEnum.FAILED);

			// The same message id is mapped to a response id, and a blank mapping falls back to
			// the generic DNFO0333E.
			String MPU = MessageID.getInstance().getResponseId(ee.getMessageId());
			if (StringUtil.isBlank(MPU)) {
				MPU = "DNFO0333E";
			}
			completion.setMPU(MPU);
			response.setCompletion(completion);
		}

		logger.exiting(sourceClass, "execute", response);
		
		// Failures caught above are returned as a FAILED completion in this response, not
		// rethrown.
		return response;

	}


	/**
	 * Builds one row of key/value elements per fsm state according to the
	 * requested list options and stores rows, format and header in the response.
	 */
	private void prepListForOptions(
		String listOpts,
		AdmListResponse response,
		Map trOptsMap,
		List fsmstates,
		String listFormat) {

		// this method sets up the result list in the response entity;
		// for each element within the response it decides about
		// the key and the associated value (from the transfer options
		// and the FSM state)
				
		String listHeader = "";

		// Expects a non-null listOpts. The letters are lowercased into an array whose length fixes
		// the width of every row, so "RT" and "rt" give the same two columns.
		char[] listChar = new char[listOpts.length()];
		listOpts.toLowerCase().getChars(0, listOpts.length(), listChar, 0);

		// get char array for list format
		char[] formatChar = new char[listFormat.length()];
		listFormat.toLowerCase().getChars(0, listFormat.length(), formatChar, 0);

		TransferOptions trOpts;
		List rows = new ArrayList();
		// True only while the first row is built, so header words are appended once even though
		// the switch runs for every state. With no states the header stays empty.
		boolean giveHeaders = true;

		// Rows follow the order of fsmstates, which execute has already reversed.
		for (Iterator itfsmstate = fsmstates.iterator(); itfsmstate.hasNext();) {

			FSMState fsmstate = (FSMState) itfsmstate.next();

			Long transferMsgId = fsmstate.getId();
			// The lookup uses the state's id, which must equal the id of a TransferOptions
			// collected in execute. When none match, trOpts is null and the localDN, remoteDN,
			// service and req_type cells become ".".
			trOpts = (TransferOptions) trOptsMap.get(transferMsgId);

			if (trOpts != null) {
				trOptsMap.put(transferMsgId, trOpts);
				if(logger.isLoggable(Level.FINEST)) {
					logger.finest("trOptsList add:" + transferMsgId.toString());
				}
			} else {
				if(logger.isLoggable(Level.FINEST)) {
					logger.finest("trOpts is null");
				}
			}

			// One slot per option letter, in request order; a repeated letter gives a repeated
			// column.
			Object[] row = new Object[listChar.length];

			// build the merged key/content array from list request entity
			for (int i = 0; i < listChar.length; i++) {

				// Each cell is a two-element array holding the response message id as the key and
				// the value.
				Object[] element = new Object[2];
				Object elementContent = null;
				Object elementKey = null;

				// build the key / value setting depending on command option
				switch (listChar[i]) {

					case (LIST_OPTION_LOGFILENAME) :
						elementKey = "DNFO0214I"; //  log_file_name (Logicalfilename)
						elementContent = fsmstate.getLogicalFilename();
						if (giveHeaders) {
							listHeader += LIST_HEADER_LOGFILENAME + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_SCENARIO) :
						elementKey = "DNFO0205I"; // scenario (type)
						// The scenario column is filled from the state's type.
						elementContent = fsmstate.getType();
						if (giveHeaders) {
							listHeader += LIST_HEADER_SCENARIO + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_STATE) :
						elementKey = "DNFO0206I"; // transfer_state (state)
						elementContent = fsmstate.getState();
						if (giveHeaders) {
							listHeader += LIST_HEADER_TRANSFER_STATE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_CONDITION) :
						elementKey = "DNFO0207I"; // transfer_condition
						elementContent = fsmstate.getCondition();
						if (giveHeaders) {
							listHeader += LIST_HEADER_TRANSFER_CONDITION + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_REQREFTAIL) :
						// take only the last 8 characters of the request ref
						elementKey = "DNFO0203I"; // req_ref_tail (entry.msgid)
						String reqref = fsmstate.getMsgId().toString();
						// Keeps the last 8 characters of the message id's string form:
						// "1234567890123" gives "67890123". An id shorter than 8, such as "12345",
						// is kept whole because the start index is clamped to 0.
						int reqrefindex = Math.max(0, reqref.length() - LIST_OPTION_REQREFTAIL_LENGTH);
						elementContent = reqref.substring(reqrefindex);
						if (giveHeaders) {
							listHeader += LIST_HEADER_REQREFTAIL + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_REQREF) :
						elementKey = "DNFO0202I"; // req_ref (entry.msgid)
						elementContent = fsmstate.getMsgId();
						if (giveHeaders) {
							listHeader += LIST_HEADER_REQREF + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_TREF) :
						elementKey = "DNFO0204I"; // transfer_ref
						elementContent = fsmstate.getTransferRef();
						if (giveHeaders) {
							listHeader += LIST_HEADER_TREF + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_APPFILESIZE) :
						elementKey = "DNFO0215I"; // app_file_size
						elementContent = fsmstate.getAppFileSize();
						if (giveHeaders) {
							listHeader += LIST_HEADER_APPFILESIZE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_EXPTIME) :
						elementKey = "DNFO0216I"; // expire_time
						elementContent = fsmstate.getExpireTime();
						if (giveHeaders) {
							listHeader += LIST_HEADER_EXPTIME + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_EXPSTATE) :
						elementKey = "DNFO0217I"; // expire_state
						elementContent = fsmstate.getExpireState();
						if (giveHeaders) {
							listHeader += LIST_HEADER_EXPSTATE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_CANCELSTATE) :
						elementKey = "DNFO0218I"; // cancel state
						elementContent = fsmstate.getCancelState();
						if (giveHeaders) {
							listHeader += LIST_HEADER_CANCELSTATE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_LOCALDN) :
						elementKey = 
							"DNFO0208I"; 
						//LocalDN (from trOpts with current MsgId)
						elementContent =
							(trOpts == null)
								? (null)
								: (trOpts.getLocalDN());
						if (giveHeaders) {
							listHeader += LIST_HEADER_LOCALDN + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_REMOTEDN) :
						elementKey = 
							"DNFO0209I"; 
						//RemoteDN (from trOpts with current MsgId)
						elementContent =
							(trOpts == null)
								? (null)
								: (trOpts.getRemoteDN());
						if (giveHeaders) {
							listHeader += LIST_HEADER_REMOTEDN + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_SERVICE) :
						elementKey = 
							"DNFO0210I"; 
						//Services (from trOpts with current MsgId)
						elementContent =
							(trOpts == null) ? (null) : (trOpts.getService());
						if (giveHeaders) {
							listHeader += LIST_HEADER_SERVICE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_REQTYPE) :
						elementKey = "DNFO0211I"; // req_type
						elementContent =
							(trOpts == null)
								? (null)
								: (trOpts.getRequestType());
						if (giveHeaders) {
							listHeader += LIST_HEADER_REQTYPE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_STARTTIME) :
						elementKey = "DNFO0212I"; // start_time
						elementContent = fsmstate.getStartTime();
						if (giveHeaders) {
							listHeader += LIST_HEADER_STARTTIME + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_LASTUPDATE) :
						elementKey = "DNFO0213I"; // last_update
						// The last_update column is filled from the time of the state's last
						// change.
						elementContent = fsmstate.getLastStateChange();
						if (giveHeaders) {
							listHeader += LIST_HEADER_LASTUPDATE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_OBJECT) :
						elementKey = "DNFO0219I"; // object
						elementContent = fsmstate.getObject();
						if (giveHeaders) {
							listHeader += LIST_HEADER_OBJECT + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_MODE) :
						elementKey = "DNFO0220I"; // mode
						elementContent = fsmstate.getMode();
						if (giveHeaders) {
							listHeader += LIST_HEADER_MODE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_NOTIF_STATE) :
						elementKey = "DNFO0221I"; // Notification State
						elementContent = fsmstate.getNotifState();
						if (giveHeaders) {
							listHeader += LIST_HEADER_NOTIF_STATE + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_NOTIF_CONDITION) :
						elementKey = "DNFO0222I"; // Notification Condition
						elementContent = fsmstate.getNotifCondition();
						if (giveHeaders) {
							listHeader += LIST_HEADER_NOTIF_CONDITION+ LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_FAILED_ATTEMPTS) :
						elementKey = "DNFO0223I"; // Failed Attempts
						elementContent = fsmstate.getFailedAttempts();
						if (giveHeaders) {
							listHeader += LIST_HEADER_FAILED_ATTEMPTS + LIST_HEADER_SEPARATOR;
						}
						break;

					case (LIST_OPTION_REMAINING_ATTEMPTS) :
						elementKey = "DNFO0224I"; // Remaining Attempts
						// The remaining_attempts column is filled from the state's retry count.
						elementContent = fsmstate.getRetryCount();
						if (giveHeaders) {
							listHeader += LIST_HEADER_REMAINING_ATTEMPTS + LIST_HEADER_SEPARATOR;
						}
						break;

					// Reached only for a letter outside the 23 handled above. validateListOptions
					// rejects the same letters with the same DNFO0335E id, so a request that was
					// validated fails there first.
					default :
						// option not valid - should not occur due to upfront validation
						throw new EfaCmdAdmListException("DNFO0335E");
				}

				// create a 2-element array with first entry holding the key
				// and second the value
				element[0] = elementKey;
				// A null value is replaced by "." so every cell has content; non-null values are
				// stored as returned, not converted to strings.
				element[1] = (elementContent == null) ? "." : elementContent;
				row[i] = element;
			}

			// the header is built for the first row only
			if (giveHeaders && logger.isLoggable(Level.FINE)) {
				logger.fine("list header: [" + listHeader + "]");
			}
			// Cleared after the first row, so later rows skip header building and the FINE header
			// log.
			giveHeaders = false;

			rows.add(row);

		} // loop over all fsmstates

		// put the list elements into the response
		response.setFsmResultList(rows);
	
		// store list format in reponse
		response.setListFormat(listFormat);

		// store list header in response
		response.setListHeader(listHeader);

	}


	/**
	 * validateListOptions
	 * @param listOpts the requested list options
	 */
	private void validateListOptions(String listOpts) {
      
		// parse the list options
		if (listOpts != null) {
			// A null string passes with only a log entry, and an empty one passes because the loop
			// never runs. Otherwise each lowercased letter must be one of the 23 list options, or
			// DNFO0335E is thrown at the first bad one. Repeated letters are accepted.
			char[] listChars = new char[listOpts.length()];
			listOpts.toLowerCase().getChars(0, listOpts.length(), listChars, 0);

			for (int i = 0; i < listChars.length; i++) {
		
				// if not any option match - throw exception
				switch (listChars[i]) {
	 
					case (LIST_OPTION_LOGFILENAME) : // f
					case (LIST_OPTION_SCENARIO) : // o
					case (LIST_OPTION_STATE) : // s
					case (LIST_OPTION_CONDITION) : // c
					case (LIST_OPTION_LOCALDN) : // d
					case (LIST_OPTION_REMOTEDN) : // n
					case (LIST_OPTION_SERVICE) : // v
					case (LIST_OPTION_REQTYPE) : // q
					case (LIST_OPTION_STARTTIME) : // m
					case (LIST_OPTION_LASTUPDATE) : // u
					case (LIST_OPTION_APPFILESIZE) : // z
					case (LIST_OPTION_REQREFTAIL) : // l
					case (LIST_OPTION_REQREF) : // r
					case (LIST_OPTION_TREF) : // t
					case (LIST_OPTION_EXPSTATE) : // x
					case (LIST_OPTION_EXPTIME) : // p
					case (LIST_OPTION_CANCELSTATE) : // e
					case (LIST_OPTION_OBJECT) : // b
					case (LIST_OPTION_MODE) : // a
					case (LIST_OPTION_NOTIF_STATE) : // k
					case (LIST_OPTION_NOTIF_CONDITION) : // j
					case (LIST_OPTION_FAILED_ATTEMPTS): //w
					case(LIST_OPTION_REMAINING_ATTEMPTS) : // y
						break;
					
					default :
						logger.fine(
							"EfaCmdAdmListOptionException, Unvalid query option ["
								+ listChars[i]
								+ "]");
						throw new MsgValidationException("DNFO0335E");
				}
			}
		} else {
			logger.fine("no list options specified (null)");
		}
	}

	/**
	 * validateQueryOptions
	 * @param qryOpts the requested query options
	 * @throws MsgValidationException 
	 */
	private void validateQueryOptions(String qryOpts){
      
		// parse the query options
		if (qryOpts != null) {
			// Null and empty strings pass. The length check runs before any letter check, so "aia"
			// fails on length although its letters are valid, while "ai", "ia" and "aa" pass; both
			// failures use DNFO0336E.
			char[] qryChars = new char[qryOpts.length()];
			qryOpts.toLowerCase().getChars(0, qryOpts.length(), qryChars, 0);

	
			//check for Multiple and righ typed options
			if (qryOpts.length() > 2 ) { // more than 2 options are not valid
				logger.fine(
					"EfaCmdAdmListOptionException, QueryOptions too long:"
						+ qryOpts.length() );
				throw new MsgValidationException("DNFO0336E");}

			// check single query options
			for (int i = 0; i < qryChars.length; i++) {

				// if not any option match - throw exception
				switch (qryChars[i]) {

					// Valid letters are only logged; nothing here records which ones were given.
					case (QUERY_OPTION_AUXFSMS) :
						logger.fine(
							"EfaCmdAdmListOptionException, query option ["
								+ qryChars[i]
								+ "] to list auxiliary functions if applicable to other filters.");
						break ;
					case (QUERY_OPTION_INTERNAL_SUPPORT) :
						logger.fine(
							"EfaCmdAdmListOptionException, query option ["
								+ qryChars[i]
								+ "] to list internal / support information if applicable to other filters.");
						break ;
					default :
						logger.fine(
							"EfaCmdAdmListOptionException, Unvalid query option ["
								+ qryChars[i]
								+ "]");
						throw new MsgValidationException("DNFO0336E");
				}
			}
		} else {
			logger.fine("Query options is null");
		}
	}
   
	/**
	 * Requires an exact, case-sensitive match with "single" or "multi"; anything else, including
	 * an empty string, throws DNFO0337E.
	 */
	private void validateListFormat(String listFormat){
    	
		if ((  listFormat.equals(LIST_FORMAT_SINGLE)
			|| listFormat.equals(LIST_FORMAT_MULTI)
			) == false) {
			throw new MsgValidationException("DNFO0337E");

		} // unknonw list format
	}
} // class
