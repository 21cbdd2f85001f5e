package com.ibm.dnf.eias;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.DnfFolder;
import com.ibm.dnf.com.EnvEnvelopeFolder;
import com.ibm.dnf.com.EnvModeFolder;
import com.ibm.dnf.com.EnvRequestFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.PDProcessingFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.ReasonFolder;
import com.ibm.dnf.com.SAGFolder;
import com.ibm.dnf.com.ServerReceiveFolder;
import com.ibm.dnf.com.SignatureListFolder;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBClientMessage;
import com.ibm.dnf.eias.db.EiasDBRowCountDatabaseException;
import com.ibm.dnf.eias.db.EiasDBServerMessage;
import com.ibm.dnf.eias.db.EiasDBServerMsgIterator;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.MqChannelDefinition;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataDescription;
import com.ibm.dnf.mq.msg.MqDataIOStatus;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqPayload;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.nls.ProgramMsgsException;
import com.ibm.dnf.swift.api.MqHaEnvelope;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.swift.snp.SwAckMessage;
import com.ibm.dnf.swift.snp.SwE2EControl;
import com.ibm.dnf.swift.snp.SwGbl;
import com.ibm.dnf.swift.snp.SwGblStatus;
import com.ibm.dnf.swift.snp.SwGblStatusAttributes;
import com.ibm.dnf.swift.snp.SwGblStatusAttributesDetails;
import com.ibm.dnf.swift.snp.SwHandleSnFRequest;
import com.ibm.dnf.swift.snp.SwHandleSnFResponse;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.swift.snp.SwIntHandleRequest;
import com.ibm.dnf.swift.snp.SwIntHandleResponse;
import com.ibm.dnf.swift.snp.SwIntRequestHeader;
import com.ibm.dnf.swift.snp.SwIntResponseHeader;
import com.ibm.dnf.swift.snp.SwMValPayload;
import com.ibm.dnf.swift.snp.SwPayload;
import com.ibm.dnf.swift.snp.SwPayloadContainer;
import com.ibm.dnf.swift.snp.SwProductInfo;
import com.ibm.dnf.swift.snp.SwProductList;
import com.ibm.dnf.swift.snp.SwReference;
import com.ibm.dnf.swift.snp.SwSecCrypto;
import com.ibm.dnf.swift.snp.SwSecCryptoControl;
import com.ibm.dnf.swift.snp.SwSecManifest;
import com.ibm.dnf.swift.snp.SwSecSignature;
import com.ibm.dnf.swift.snp.SwSecSignatureList;
import com.ibm.dnf.swift.snp.SwSnFOutputInfo;
import com.ibm.dnf.util.Base64;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.IntegrityException;
import com.ibm.dnf.util.NamedHashtable;
import com.ibm.dnf.util.ProgramInit;
import com.ibm.dnf.util.StartStoppable;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.StringOps;
import com.ibm.dnf.util.SystemOps;
import com.ibm.dnf.util.XMLPrimitiveFactory;
import com.ibm.dnf.util.XMLRootPrimitive;
import com.ibm.dnf.util.XmlFolderSpec;
import com.ibm.dnf.util.XmlOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Processes the server request messages received from the SAG; it has to
 * distinguish between a server request message and a SWIFTNet delivery
 * notification message.
 */
class EiasServerRequestProcessor implements Runnable, StartStoppable
{
	static final String copyright =
    	"\n(c) Copyright Sample Vendor 2002, 2005.\n";

	private static final String sourceClass = EiasServerRequestProcessor.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Engine that supplies the MQ and database access objects, the configuration properties, the
	 * shared out-of-order and pending delivery-notification collections, the request and response
	 * senders, and the engine-wide termination flag that start and the run loop read.
	 */
	protected EiasEngine eiasEngine;
	/**
	 * Queue manager and its description, both obtained in run. mqQueueManager carries the MQ unit
	 * of work (begin, commit, backout) for the methods here, and mqQueueManagerDesc is used to
	 * build the MqRFH2 headers in sendAppRequest and sendAppDelNotif.
	 */
	protected MQQueueManager mqQueueManager;
	protected MqDataDescription mqQueueManagerDesc;
	/**
	 * Database connection opened in run. In two-phase mode it is an XA connection tied to
	 * mqQueueManager; otherwise its work is committed separately with EiasDBTablesAccess.commit.
	 * All prepared statements below are created on it, and it is closed when run ends.
	 */
	protected Connection con;
	/**
	 * These statements are prepared once per thread in run. The reference and correlation
	 * statements stay null when their tables are not configured, and that null is what disables
	 * the related inserts.
	 */
	protected PreparedStatement insertMsgStatement;
	protected PreparedStatement updateMsgStatusStatement;
	protected PreparedStatement deleteMsgStatement;
	protected PreparedStatement selectSnFMsgStatement;
	protected PreparedStatement deleteSnFMsgStatement;
	protected PreparedStatement insertMsgRefStatement;
	protected PreparedStatement deleteMsgRefStatement;
	protected PreparedStatement insertMsgCorStatement;
	/**
	 * Prepared by processOutstandingServerRequestMessages for the startup scan only, and closed in
	 * that method's finally block.
	 */
	protected PreparedStatement outstandingMsgsStatement;
	protected PreparedStatement selectMsgStatement;
	/**
	 * Reusable parser and folder locators for parseRequestPrimitive. xmlDocumentSpec keeps the
	 * folder name Document. xmlPayloadSpec has its namespace and name reassigned on each call to
	 * the payload name of the primitive being parsed.
	 */
	private DomParser domParser;
	private XmlFolderSpec xmlPayloadSpec;
	private XmlFolderSpec xmlDocumentSpec;

	/**
	 * Shared by all instances. Gets wait for a message and run under syncpoint, so a message that
	 * has been read stays uncommitted until EiasMqAccess.commit and returns to the queue on
	 * backout.
	 */
	protected static MQGetMessageOptions mqGetMessageOptions;

	/**
	 * Set by stop on the caller's thread and read by the run loop on the worker thread, which is
	 * why it is volatile. It only ends the outer loop; a get blocked in the inner loop has to be
	 * woken through the queue itself, as stop does.
	 */
	private volatile boolean fTerminationOngoing;
	/**
	 * The worker thread. start creates one only while this is null, and run sets it back to null
	 * on exit, so the processor can be started again.
	 */
	private Thread serverThread;
	/**
	 * Class-wide counter that numbers thread names. Because start pre-increments it, the first
	 * thread is named EiasServerRequestProcessor-1 and the next EiasServerRequestProcessor-2.
	 */
	private static int iServerThreadId;

	static {
		// Builds the get options once, for all instances, when the class is loaded.
		logger.entering(sourceClass, "static");

		mqGetMessageOptions = new MQGetMessageOptions();
		mqGetMessageOptions.options = mqGetMessageOptions.options |
			MQConstants.MQGMO_WAIT;
		mqGetMessageOptions.options = mqGetMessageOptions.options |
			MQConstants.MQGMO_SYNCPOINT;
		// The MQ wait interval is in milliseconds, so each get blocks for at most 10 seconds. When
		// a get times out, the inner loop in run checks the pending delivery notifications before
		// it waits again.
		mqGetMessageOptions.waitInterval = 10000;

		logger.exiting(sourceClass, "static");
	}

	/**
	 * Only stores the engine and creates the parser helpers. No MQ or database resource is opened
	 * until run executes on the worker thread.
	 */
	public EiasServerRequestProcessor(EiasEngine eiasEngine)
	{

		this.eiasEngine = eiasEngine;

		domParser = new DomParser();
		xmlPayloadSpec = new XmlFolderSpec();
		xmlDocumentSpec = new XmlFolderSpec(null, "Document");
	}

	/**
	 * Body of the worker thread. Setup failures become StopRequestException, which ends the thread
	 * and, unless a stop is already in progress, terminates the whole engine. After startup
	 * recovery, each pass of the outer loop reads one MQ message, validates and stores it,
	 * commits, and then calls process. Failures that concern one message become
	 * EiasUnprocessableMessageException or EiasIncorrectMessageException and are handled without
	 * leaving the loop.
	 */
	@SuppressWarnings("null")
	public void run()
	{
		logger.entering(sourceClass, "run");

		logger.info("[thd]Run thread " + Thread.currentThread().getName());

		MQMessage mqMessage;
		MQQueue serverRequestQueue;
		EiasServerMessage serverMessage;
		EiasClientMessage clientMessage;

		// One MQMessage is reused for every get, and its ids are cleared at the end of each pass.
		mqMessage = new MQMessage();

		try {
			// establish mq connection, queue, and db connection and
			// prepared statements
			try {
				mqQueueManager = eiasEngine.mqAccess.getQueueManager();
				mqQueueManagerDesc = eiasEngine.mqAccess.getQueueManagerDesc();
				// The queue is opened with MQOO_SET as well as for input, so that the gets can be
				// re-enabled on the next line.
				serverRequestQueue =
					eiasEngine.mqAccess.getServerRequestQueue(
						MQConstants.MQOO_INPUT_AS_Q_DEF | MQConstants.MQOO_SET);
				// Re-enables gets in case an earlier stop that waited for termination left the
				// queue inhibited. stop inhibits gets to wake this thread and resets them
				// afterwards.
				serverRequestQueue.setInhibitGet(0);
			} catch (MQException e) {
				throw new StopRequestException(
					"com.queueNotAccessable",
					new Parameter[] {
						new Parameter(
							1,
							eiasEngine.mqAccess.serverRequestQueueName),
						new Parameter(2, eiasEngine.mqAccess.queueManagerName),
						new Parameter(3, MqOps.getMQExceptionInfo(e))});
			}
			try {
				// In two-phase mode the connection is an XA resource of the queue manager, so
				// mqQueueManager.begin and EiasMqAccess.commit cover the database and MQ work
				// together. Otherwise the connection is committed on its own.
				if (eiasEngine.fTwoPhaseCommitTransactions)
					con =
						eiasEngine.dbTablesAccess.getXAConnection(
							mqQueueManager);
				else
					con = eiasEngine.dbTablesAccess.getConnection(false);
				insertMsgStatement =
					eiasEngine.dbTablesAccess.serverMsgTable
						.getInsertMsgStatement(
						con);
				updateMsgStatusStatement =
					eiasEngine.dbTablesAccess.serverMsgTable
						.getUpdateMsgStatusStatement(
						con);
				deleteMsgStatement =
					eiasEngine.dbTablesAccess.serverMsgTable
						.getDeleteMsgStatement(
						con);
				selectSnFMsgStatement =
					eiasEngine.dbTablesAccess.clientMsgTable
						.getSelectSnFMsgStatement(
						con);
				deleteSnFMsgStatement =
					eiasEngine.dbTablesAccess.clientMsgTable
						.getDeleteSnFMsgStatement(
						con);
				// The reference and correlation tables are optional. A null statement here makes
				// the later insert into that table be skipped.
				insertMsgRefStatement =
					(eiasEngine.dbTablesAccess.serverMsgRefTable != null)
						? eiasEngine.dbTablesAccess.serverMsgRefTable
							.getInsertMsgStatement(
							con)
						: null;
				deleteMsgRefStatement =
					(eiasEngine.dbTablesAccess.serverMsgRefTable != null)
						? eiasEngine.dbTablesAccess.serverMsgRefTable
							.getDeleteMsgStatement(
							con)
						: null;
				insertMsgCorStatement =
					(eiasEngine.dbTablesAccess.serverMsgCorTable != null)
						? eiasEngine.dbTablesAccess.serverMsgCorTable
							.getInsertMsgStatement(
							con)
						: null;
				selectMsgStatement =
					eiasEngine.dbTablesAccess.serverMsgTable
						.getSelectMsgStatement(
						con);
			} catch (DbException e) {
				// A setup failure of either resource stops the thread through the outer catch.
				throw new StopRequestException(e.msgKey, e.parameters);
			}

			// Stored rows are replayed before any new message is read, so a request that was
			// stored but not yet forwarded is sent first.
			processOutstandingServerRequestMessages();
			// In one-phase mode this commits the replay's remaining database work. In two-phase
			// mode the replay commits through MQ for each row.
			if (!eiasEngine.fTwoPhaseCommitTransactions)
				EiasDBTablesAccess.commit(con);

			// trigger del. notifs which are waiting for an outstanding request
			eiasEngine.outOfOrderDelNotifTrigger.trigger();

			// read sag request messages from mq, process them, and send back a
			// response
			while (!fTerminationOngoing) {

				// Gets are retried inside this try until one succeeds. Any MQException other than
				// no-message-available leaves the loop and goes to the catch below.
				try {

					// In two-phase mode a unit of work is opened before the get, so that the get,
					// the database inserts and the audit writes share one XA transaction.
					if (eiasEngine.fTwoPhaseCommitTransactions)
						mqQueueManager.begin();

					while (true) { // read mq message until one is read

						// process waiting outstanding delivery notifications
						if ((!eiasEngine.fTerminationOngoing) && (eiasEngine.pendingDelNotifMsgs.size() > 0)) {
							// Parked delivery notifications are handled before new gets. Only the
							// MQ message id is queued; the notification itself is read again from
							// the server message table by
							// processOutstandingDeliveryNotificationMessage.
							byte[] mqMessageId = (byte[])eiasEngine.pendingDelNotifMsgs.pop();
							logger.info("Prosses outstanding del.notif with mqid="+SystemOps.byteArrayToHexString(mqMessageId));
							// The unit opened before the loop is committed first, because
							// processOutstandingDeliveryNotificationMessage begins its own unit in
							// two-phase mode. Afterwards the unit is committed again and a new one
							// is begun, so the coming get still runs inside a unit.
							if (eiasEngine.fTwoPhaseCommitTransactions)
								EiasMqAccess.commit(mqQueueManager);
							processOutstandingDeliveryNotificationMessage(mqMessageId);
							if (eiasEngine.fTwoPhaseCommitTransactions) {
								EiasMqAccess.commit(mqQueueManager);
								mqQueueManager.begin();
							}
							// Returns to the top of the loop, so every pending entry is drained
							// before the next get.
							continue;
						}

						try { // read mq message from request queue, if available,
							// and determining reply queue

							logger.finer(
								"[thd][mq]Start getting request message from queue "
									+ serverRequestQueue.name
									+ ".");
							// Blocks for at most the 10-second wait interval. A message read under
							// syncpoint leaves the queue only when the unit commits.
							serverRequestQueue.get(
								mqMessage,
								mqGetMessageOptions);
							logger.finer(
								"[thd]End waiting for message.");

							break;

						} catch (MQException e) {

							// A timeout is normal: the loop repeats and the pending delivery
							// notifications are checked again. Any other reason is rethrown, for
							// example a get that fails because stop inhibited the queue, and the
							// thread then ends.
							if (e.reasonCode != MQConstants.MQRC_NO_MSG_AVAILABLE)
								throw e;

						}

					} // end of while for reading mq message until one is read

				} catch (MQException e) {

					// if transcoding error has occured, then go on with
					// the message without transcoding
					if (e.reasonCode == 2110) { // MQRC_FORMAT_ERROR
						// For this reason the message is kept as read and processing continues
						// with it. Every other reason backs out the unit and stops the thread;
						// during a stop, the outer catch finds fTerminationOngoing already set and
						// only logs the message.
						logger.finer(
							"[mq]MQException with RC=MQRC_FORMAT_ERROR caught; continue without character set conversion.");
					} else {
						// unable to read message from request queue
						try {
							// Rolls back the open unit. If the backout itself fails, that is only
							// logged, because the thread stops anyway.
							EiasMqAccess.backout(mqQueueManager);
						} catch (StopRequestException e2) {
							logger.severe("[mq][err]" + e2.getMessage());
						}
						throw new StopRequestException(
							"com.queueNotAccessable",
							new Parameter[] {
								new Parameter(
									1,
									eiasEngine
										.mqAccess
										.serverRequestQueueName),
								new Parameter(
									2,
									eiasEngine.mqAccess.queueManagerName),
								new Parameter(3, MqOps.getMQExceptionInfo(e))});
					}

				}

				logger.info(
					"[mq]SAG server request message with id "
						+ SystemOps.byteArrayToHexString(mqMessage.messageId)
						+ " got from MQ queue "
						+ eiasEngine.mqAccess.serverRequestQueueName
						+ ".");

				MqOps.logAttributes(mqMessage);

				// allocate new server message
				serverMessage = null;

				// Any EiasUnprocessableMessageException thrown below is handled at the end of the
				// loop body. An event is written when the exception carries a message key, the MQ
				// message it carries is copied to the backout queue, and the unit is committed so
				// the request leaves the server request queue. For example, the message-type check
				// just below passes null for both the key and the message, so such a message is
				// simply consumed, with no event and no backout copy.
				try {

					// determine message type
					if (mqMessage.messageType
						== 65537)
						throw new EiasUnprocessableMessageException(
							null,
							null,
							null);

					// create server message
					serverMessage = new EiasServerMessage();
					// The encoding of the incoming MQ data is kept, so that the stored payload,
					// the acknowledgement and the forwarded request are serialized with the same
					// encoding.
					serverMessage.iEncoding = mqMessage.encoding;
					serverMessage.ou = eiasEngine.ou;

					// get reply queue and reply queue manager name and its
					// messge id from request
					serverMessage.sagReplyToQueueName =
						mqMessage.replyToQueueName.trim();
					// Without a reply-to queue no response could be returned, so the message is
					// moved to the backout queue.
					if (serverMessage.sagReplyToQueueName.length() == 0) {
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.noReplyToQueue",
							null,
							mqMessage);
					}
					// The request message id is used later as the database key, as the message
					// group text and as the value in the parked delivery-notification map.
					serverMessage.sagReplyToQueueManagerName =
						mqMessage.replyToQueueManagerName.trim();
					serverMessage.requestMqMessageId = mqMessage.messageId;

					// retrieve MQ payload from request
					MqPayload payload;
					try {
						// MqPayload reads the MQ data and its headers. Format errors, header
						// encoding errors and content errors are each reported under their own
						// key, and the original message goes to the backout queue.
						payload =
							new MqPayload(
								mqMessage,
								new MqDataIOStatus(mqMessage),
								new MqBaseDataDescription(mqMessage));
					} catch (MqMessageException e) {
						String s2 =
							SystemOps.byteArrayToHexString(
								serverMessage.requestMqMessageId);
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.invalidMqFormat",
							new Parameter[] {
								new Parameter(1, s2),
								new Parameter(2, e.getHint())},
							mqMessage);
					} catch (UnsupportedEncodingException e) {
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.invalidHeaderEncoding",
							new Parameter[] { new Parameter(1, e.getMessage())},
							mqMessage);
					} catch (IOException e) {
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.invalidPayloadContent",
							new Parameter[] { new Parameter(1, e.getMessage())},
							mqMessage);
					}

					// distinguish between MQ message formats
					boolean fIsMQHAMessage;
					// A null or all-zero correlation id marks a payload that carries its own MQHA
					// envelope. Any other correlation id is read as the message partner name, and
					// the payload is plain text.
					if (mqMessage.correlationId == null
						|| SystemOps.byteArraysIsZero(mqMessage.correlationId)) {

						fIsMQHAMessage = true;

					} else {

						fIsMQHAMessage = false;
						// Example: a correlation id holding PARTNER1 followed by blanks yields the
						// partner PARTNER1. An id of blanks only yields null, which is rejected
						// below as noMessagePartner.
						serverMessage.messagePartnerName =
							new String(mqMessage.correlationId).trim();
						if (serverMessage.messagePartnerName.length() == 0)
							serverMessage.messagePartnerName = null;

					}

					// initialize request MQHA payload and get message partner
					// when necessary
					if (fIsMQHAMessage) {

						try {
							// The MQHA envelope is read from the payload data stream, and its
							// applicationId becomes the partner name.
							serverMessage.requestMQHAPayload =
								new MqHaPayload(
									true,
									payload.getDataInputOutput(),
									payload);
						} catch (MqHaException e) {
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.invalidMqhaPayload",
								null,
								mqMessage);
						} catch (MqMessageException e) {
							String s2 =
								SystemOps.byteArrayToHexString(
									serverMessage.requestMqMessageId);
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.invalidMqFormat",
								new Parameter[] {
									new Parameter(1, s2),
									new Parameter(2, e.getHint())},
								mqMessage);
						} catch (UnsupportedEncodingException e) {
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.invalidHeaderEncoding",
								new Parameter[] { new Parameter(1, e.getMessage())},
								mqMessage);
						} catch (IOException e) {
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.invalidMqhaPayload",
								null,
								mqMessage);
						}

						serverMessage.messagePartnerName =
							serverMessage
								.requestMQHAPayload
								.getEnvelope()
								.applicationId;

					} else {

						// A plain-text payload is wrapped in a new MqHaPayload with version 01 and
						// an envelope built from the partner name, so the later steps handle both
						// formats the same way.
						serverMessage.requestMQHAPayload =
							new MqHaPayload(
								true,
								payload.getCCSID(),
								payload.getCharsetName());
						serverMessage.requestMQHAPayload.version = "01";
						serverMessage.requestMQHAPayload.setEnvelope(
							new MqHaEnvelope(serverMessage.messagePartnerName));
						try {
							serverMessage.requestMQHAPayload.setLetter(
								payload.getString());
						} catch (UnsupportedEncodingException e) {
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.invalidHeaderEncoding",
								new Parameter[] { new Parameter(1, e.getMessage())},
								mqMessage);
						}

					}
					// This check covers both formats: an MQHA envelope without an application id
					// also ends here.
					if (serverMessage.messagePartnerName == null)
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.noMessagePartner",
							null,
							mqMessage);

					logger.finer(
						"MessagePartnerName=" + serverMessage.messagePartnerName);

					// parse XML payload from request
					try {
						// An exception that carries a message key keeps that key and its
						// parameters; otherwise the generic iniException key is used, with the
						// exception text as its parameter.
						serverMessage.xmlRootPrim =
							parseRequestPrimitive(
								serverMessage.requestMQHAPayload.getLetter());
					} catch (InitializationException e) {
						if (e.msgKey != null)
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								Parameter.getParameters(e.parameters),
								mqMessage);
						else
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.iniException",
								new Parameter[] { new Parameter(1, e.getMessage())},
								mqMessage);
					} catch (ExecutionException e) {
						if (e.msgKey != null)
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								Parameter.getParameters(e.parameters),
								mqMessage);
						else
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.iniException",
								new Parameter[] { new Parameter(1, e.getMessage())},
								mqMessage);
					}

					// skip processing if request message is not originating
					// from a SWIFTNet delivery notification, but from an
					// application server
					clientMessage = new EiasClientMessage();
					// The root primitive decides the path. A SwIntHandleRequest is a server
					// request; a SwHandleSnFRequest is a delivery notification, which has to be
					// matched to a stored client message through its reference.
					if (serverMessage.xmlRootPrim instanceof SwIntHandleRequest) {
						
						serverMessage.fIsDelNotif = false;

						// prepare values for db records
						SwIntHandleRequest rootPrim =
							(SwIntHandleRequest) serverMessage.xmlRootPrim;
						serverMessage.fIsSnF = rootPrim.isSnF();
						clientMessage.swiftRef =
							rootPrim.requestDescriptor.swiftRef;
						logger.info("SwIntHandleRequest received with SWIFT ref: " + clientMessage.swiftRef);
						serverMessage.externalMessageId = null;
						// A server request has no client message, so the message group is the hex
						// text of the request's MQ message id, and the business group and external
						// id stay null.
						serverMessage.messageGroup =
							SystemOps.byteArrayToHexString(
								serverMessage.requestMqMessageId);
						serverMessage.businessGroup = null;
						serverMessage.appServerRequestQueueName = null;
						serverMessage.messageType =
							rootPrim.requestHeader.requestType; // may be null
						// For server requests the message-waiting-handler mode comes from the
						// engine; for delivery notifications it is copied from the matched client
						// message.
						serverMessage.mwh = eiasEngine.mwhServer;
						
					} else if (
						serverMessage.xmlRootPrim
							instanceof SwHandleSnFRequest) {
						
						serverMessage.fIsDelNotif = true;

						// validate delivery notification
						SwHandleSnFRequest rootPrim =
							(SwHandleSnFRequest) serverMessage.xmlRootPrim;
						serverMessage.fIsSnF = true;
						clientMessage.swiftRef =
							rootPrim.notifySnFRequestHandle.snfRef;
						logger.info("SwHandleSnFRequest received with SWIFT ref: " + clientMessage.swiftRef);

						clientMessage.ou = eiasEngine.ou;
						try {

							// Looks up the client message by OU and reference. The notification
							// can be forwarded only when that client message already has
							// response-sent status; otherwise it is parked.
							eiasEngine.dbTablesAccess.clientMsgTable.selectSnFMsg(
								selectSnFMsgStatement,
								clientMessage);
							if (clientMessage.hasMsgStatus(EiasDBClientMessage.iStatusAppClientResponseMsgSent)) {
								
								// prepare values for db records
								serverMessage.externalMessageId =
									clientMessage.externalMessageId;
								serverMessage.messageGroup =
									clientMessage.messageGroup;
								serverMessage.businessGroup =
									clientMessage.businessGroup;
								serverMessage.appServerRequestQueueName = null;
								serverMessage.messageType =
									clientMessage.messageType; // may be null

								// initialize client message request payload and
								// parse XML request
								try {
									// The stored client request is parsed again with the client
									// request processor's parser to obtain the service, requestor
									// and responder. These feed the message-waiting-handler keys
									// and the forwarded notification. Failures here carry no MQ
									// message, so nothing is copied to the backout queue.
									clientMessage.initRequestMqHaPayload(
										eiasEngine);
								} catch (Exception e) {
									throw new EiasUnprocessableMessageException(
										"com.internalError",
										new Parameter[] {
											new Parameter(1, e.getMessage())},
										null);
								}
								try {
									clientMessage.requestPrim =
										eiasEngine
											.clientRequestProcessor
											.parseRequestPrimitive(
											clientMessage
												.requestMQHAPayload
												.getLetter());
								} catch (ProgramMsgsException e) {
									throw new EiasUnprocessableMessageException(
										e.msgKey,
										Parameter.getParameters(
											e.getMsgParameters()),
										null);
								}
								if (clientMessage.requestPrim instanceof SwIntExchangeRequest) {
									SwIntExchangeRequest clientRequestPrim =
										(SwIntExchangeRequest) clientMessage.requestPrim;
									clientMessage.service =
										clientRequestPrim.requestHeader.serviceName;
									clientMessage.requestor =
										clientRequestPrim.requestHeader.requestor;
									clientMessage.responder =
										    clientRequestPrim.requestHeader.responder;
								}
								serverMessage.mwh = clientMessage.mwh;

							} else {
								// The notification is parked in outOfOrderDelNotifMsgs under its
								// reference, and clientMessage is set to null. The message is
								// still stored and committed below, but the forward and the
								// message-waiting-handler write are skipped; it is replayed later
								// by message id.
								logger.info("Signal outstanding del.notif with swiftRef="+clientMessage.swiftRef+" and mqid="+SystemOps.byteArrayToHexString(serverMessage.requestMqMessageId));
								eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, serverMessage.requestMqMessageId);
								// no del. notif. response; wait for outstanding request to be processed
								clientMessage = null;
							}

						} catch (EiasDBRowCountDatabaseException e) {
							// A missing client row, which is reported as a row-count error, is
							// handled the same way as a client message that has not yet reached
							// response-sent status.
							logger.info("Signal outstanding del.notif with swiftRef="+clientMessage.swiftRef+" and mqid="+SystemOps.byteArrayToHexString(serverMessage.requestMqMessageId));
							eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, serverMessage.requestMqMessageId);
							// no del. notif. response; wait for outstanding request to be processed
							clientMessage = null;
						} catch (DbException e) {
							// Any other database error backs out the unit, which returns the MQ
							// message to the queue, and then stops the thread.
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e2) {
								logger.severe("[mq][err]" + e2.getMessage());
							}
							throw new StopRequestException(e.msgKey, e.parameters);
						}

					} else {

						logger.severe(
							"Invalid snl primitive: "
								+ serverMessage.xmlRootPrim.getClass().getName());

					}
					
					// declare details about encoding and charset for depackaging
					try {
						// The request payload is serialized with the engine's payload charset and
						// the original encoding before the audit, acknowledgement and database
						// steps below use it.
						serverMessage.requestMQHAPayload.setCharsetName(
							eiasEngine.payloadCharsetName);
						serverMessage.requestMQHAPayload.iEncoding =
							serverMessage.iEncoding;
						serverMessage.requestPayload =
							serverMessage.requestMQHAPayload.serialize();
					} catch (UnsupportedEncodingException e) {
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.invalidHeaderEncoding",
							new Parameter[] { new Parameter(1, e.getMessage())},
							mqMessage);
					} catch (IOException e) {
						// An I/O failure during serialization does not concern this message alone,
						// so the unit is backed out and the thread stops instead of moving the
						// message to the backout queue.
						try {
							EiasMqAccess.backout(mqQueueManager);
						} catch (StopRequestException e2) {
							logger.severe("[err][mq]" + e2.getMessage());
						}
						String s2 =
							ProgramMsgs.getMsgFragment(
								"com.ioException",
								new Object[] { e.getMessage()});
						throw new StopRequestException(
							"com.internalError",
							new Parameter[] { new Parameter(1, s2)});
					}

					// write audit message
					if ((serverMessage.fIsDelNotif
						&& eiasEngine.fAuditClientSag)
						|| (!serverMessage.fIsDelNotif
							&& eiasEngine.fAuditServerSag)) {
							
							// Delivery notifications are audited under the client flag and server
							// requests under the server flag, each with its own flow label. A
							// failing audit write backs out the unit and stops the thread, so the
							// message is read again after a restart.
							try {
								eiasEngine.mqAccess.msgAuditWriter.write(
									serverMessage.ou,
									serverMessage.requestMqMessageId,
									serverMessage.messageType,
									serverMessage.businessGroup,
									serverMessage.messageGroup,
									serverMessage.externalMessageId,
									mqMessage.putApplicationName.trim(),
									mqMessage.userId.trim(),
									mqMessage.replyToQueueManagerName,
									mqMessage.replyToQueueName,
									eiasEngine.commonProps.brokerName,
									eiasEngine.msgAuditFlowName,
									(serverMessage.fIsDelNotif) ? "DnfEiasSagDNReq" : "DnfEiasSagSrvReq",
									null,
									payload,
									payload.ba,
									EiasEngine.componentCode);
								
								}catch (StopRequestException e) {
										try {
											EiasMqAccess.backout(mqQueueManager);
										} catch (StopRequestException e2) {
											logger.severe("[mq][err]" + e2.getMessage());
										}
										throw e;
								}
					}

					// init all configuration properties
					initConfigPropsForMsg(
						eiasEngine.ouProps,
						serverMessage,
						mqMessage);

					// send ACK primitive
					if (serverMessage.fIsSnF) {

						// check whether ACK primitive
						// shall be sent
						String sSendSWIFTNetAck =
							(String) serverMessage.msgOptionSetProps.get(
								"SWIFTNetAckMode");
						// Only store-and-forward messages are acknowledged. A missing
						// SWIFTNetAckMode option, or the value Auto in any letter case, sends the
						// acknowledgement; any other value, such as Manual, suppresses it. The
						// flag is kept on the message because process later deletes the row,
						// rather than updating it, when an acknowledgement was sent.
						serverMessage.fSendSWIFTNetAck =
							sSendSWIFTNetAck == null
								|| sSendSWIFTNetAck.equalsIgnoreCase("Auto");

					} else
						serverMessage.fSendSWIFTNetAck = false;
					if (serverMessage.fSendSWIFTNetAck) {
						try {
							// The acknowledgement goes out before the row is inserted.
							// Configuration and send failures make the message unprocessable,
							// while a StopRequestException backs out the unit and ends the thread.
							sendSagAck(serverMessage.xmlRootPrim, serverMessage);
						} catch (IntegrityException e) {
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								Parameter.getParameters(e.parameters),
								mqMessage);
						} catch (EiasSendMessageException e) {
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								e.parameters,
								mqMessage);
						} catch (StopRequestException e) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e2) {
								logger.severe("[err][mq]" + e2.getMessage());
							}
							throw e;
						}
						// Set before the insert, so the stored row records that the
						// acknowledgement was sent.
						serverMessage.setMsgStatus(EiasDBServerMessage.iStatusSagServerSnFAckResponseSent);
					}
					
					// insert db record for cross reference
					// between client and server requests referring
					// to the same store-and-forward operation
					if (insertMsgRefStatement != null
						&& clientMessage != null
						&& clientMessage.requestMqMessageId != null) {
						// The reference row is written only when the reference table is configured
						// and a matched client message holds a request id. For a parked
						// notification clientMessage is null, so no row is written.
						try {
							int type;
							// Type codes by case: a request that is not store-and-forward gives 0,
							// a store-and-forward delivery notification gives 3, and a
							// store-and-forward server request gives 1.
							if (!serverMessage.fIsSnF)
								type = 0;
							else if (serverMessage.fIsDelNotif)
								type = 3;
							else
								type = 1;
								eiasEngine.dbTablesAccess.serverMsgRefTable.insertMsg(insertMsgRefStatement, clientMessage.swiftRef, type);
						} catch (EiasDBRowCountDatabaseException e) {
							// A row-count error first commits the MQ unit, so the request leaves
							// the input queue, and then reports the message as unprocessable,
							// which copies it to the backout queue.
							EiasMqAccess.commit(mqQueueManager);
							throw new EiasUnprocessableMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage);
						} catch (DbException e) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e2) {
								logger.severe("[mq][err]" + e2.getMessage());
							}
							throw new StopRequestException(e.msgKey, e.parameters);
						}
					}					

					// insert message into db
					try {
						// Inserts the server row with the serialized payload and the status set so
						// far.
						eiasEngine.dbTablesAccess.serverMsgTable.insertMsg(
							insertMsgStatement,
							serverMessage);
					} catch (EiasDBRowCountDatabaseException e) {
						// On a row-count error in one-phase mode, the database is committed when a
						// reference statement exists, so any reference row written just above is
						// kept. The MQ unit is then committed, and the message goes to the backout
						// queue.
						if (insertMsgRefStatement != null
							&& !eiasEngine.fTwoPhaseCommitTransactions) {
							EiasDBTablesAccess.commit(con);
						}
						EiasMqAccess.commit(mqQueueManager);
						throw new EiasUnprocessableMessageException(
							e.msgKey,
							Parameter.getParameters(e.parameters),
							mqMessage);
					} catch (DbException e) {
						try {
							EiasMqAccess.backout(mqQueueManager);
						} catch (StopRequestException e2) {
							logger.severe("[mq][err]" + e2.getMessage());
						}
						throw new StopRequestException(e.msgKey, e.parameters);
					}

					// write message waiting handler message
					if (clientMessage != null
						&& serverMessage.mwh != null
						&& !serverMessage.mwh.equals("N")) {
						String format;
						if (serverMessage.mwh.equals("B"))
							format = "Body";
						else if (
							serverMessage.mwh.equals("I"))
							format = "None";
						else
							format = "Complete";

						Boolean pdFlag = Boolean.FALSE; // default: possible duplicate is not indicated
						// For delivery notifications the keys come from the matched client
						// message. For server requests they come from the request header, the MVal
						// payload, the E2E control and the output info.
						NamedHashtable keyHash = new NamedHashtable("DnfMwhEias");
						if (serverMessage.fIsDelNotif) {
							if (clientMessage.appMsgRef != null)
								keyHash.put("Appl_Reference", clientMessage.appMsgRef);
							keyHash.put("Service", clientMessage.service);
							keyHash.put("Local_DN", clientMessage.requestor);
							keyHash.put("SN_Reference", clientMessage.swiftRef);
							                // application info
							SwSnFOutputInfo snfOutputInfo = ((SwHandleSnFRequest) serverMessage.xmlRootPrim).snfRequestDescriptor.snfOutputInfo;
							if (snfOutputInfo != null)
								{
								   if (snfOutputInfo.snfPDMHistory != null) {
									   pdFlag=Boolean.TRUE; // possible duplicate is indicated
								   }										
								   keyHash.put("Session", snfOutputInfo.snfSessionId);
								}
						} else {
							SwIntHandleRequest reqPrim = (SwIntHandleRequest) serverMessage.xmlRootPrim;
							
							// service info
							SwIntRequestHeader reqHdr = reqPrim.requestHeader;
							if (reqHdr.userRequestRef != null)
								keyHash.put("Appl_Reference", reqHdr.userRequestRef);
							keyHash.put("Service", reqHdr.serviceName);
							keyHash.put("Request_Type", reqHdr.requestType);
							keyHash.put("Local_DN", reqHdr.responder);
							keyHash.put("Remote_DN", reqHdr.requestor);

							keyHash.put("SN_Reference", clientMessage.swiftRef);
							
							// msg info
							// MVal specific
							SwPayload payloadPrim = reqPrim.getPayload();
														
							// The possible-duplicate flag becomes true when any source reports a
							// duplicate: an MVal dupRef, a non-empty E2E pdIndication list, or a
							// present snfPDMHistory.
							if (payloadPrim instanceof SwMValPayload) {
								SwMValPayload swMValPayload = (SwMValPayload)payloadPrim;
								if (swMValPayload.dupRef != null) {
									pdFlag=Boolean.TRUE; // possible duplicate is indicated
								}									
								if (swMValPayload.msgRef != null){
									keyHash.put("Appl_Reference", swMValPayload.msgRef);
								}	
								
							}
							// E2E info
							SwE2EControl e2eReq = reqPrim.requestE2EControl;
							if (e2eReq != null) {
								
									if (e2eReq.pdIndication != null && e2eReq.pdIndication.size() > 0) {
									  pdFlag=Boolean.TRUE; // possible duplicate is indicated
									}
								}
								// application info
								SwSnFOutputInfo snfOutputInfo = reqPrim.requestDescriptor.snfOutputInfo;
							    if (snfOutputInfo != null) {
								   if (snfOutputInfo.snfPDMHistory != null) {
									   pdFlag=Boolean.TRUE; // possible duplicate is indicated
								   }										
								   keyHash.put("Session", snfOutputInfo.snfSessionId);
							    } 
							
							
						} // end else
						
						MqHaPayload hdrPayload = serverMessage.requestMQHAPayload;
						byte[] letter = null;
						try {
							// The letter text is turned into bytes with the charset of the request
							// payload. An unknown charset surfaces as an IOException, which backs
							// out the unit and stops the thread.
							letter = hdrPayload.getLetter().getBytes(hdrPayload.getCharsetName());
						} catch (IOException e) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e2) {
								logger.severe("[err][mq]" + e2.getMessage());
							}
							String s2 =
								ProgramMsgs.getMsgFragment(
									"com.ioException",
									new Object[] { e.getMessage()});
							throw new StopRequestException(
								"com.internalError",
								new Parameter[] { new Parameter(1, s2)});
						}
						try {
							// Written with the status PROCESS. process later writes FINISHED or
							// FAILED for the same request message id.
							eiasEngine.mqAccess.mwhWriter.write(serverMessage.ou, null, null, serverMessage.businessGroup,
								serverMessage.messageGroup, serverMessage.externalMessageId, "PROCESS",
								serverMessage.requestMqMessageId, "MODE3", format, "Defined",
								"Defined", pdFlag, "SWIFTNETIA",
								"SWIFTNETIA", null, null, null,
								(serverMessage.fIsDelNotif) ? "DelNotif" : "SrvReq",
								"ComIbmDnfEiasSnF", keyHash,
								hdrPayload,
								letter);
						} catch (StopRequestException e) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e2) {
								logger.severe(
									"[mq][err]" + e2.getMessage());
							}
							throw e;
						}

					}
					
					// commit operations
					if (!eiasEngine.fTwoPhaseCommitTransactions)
						EiasDBTablesAccess.commit(con);
					// In one-phase mode the database is committed before MQ, and the MQ commit
					// then removes the message from the queue. In two-phase mode this single
					// commit covers both.
					EiasMqAccess.commit(mqQueueManager);

					// send application request only if client request is known
					// and complete, otherwise, wait for outstanding client
					// request
					if (clientMessage != null) {
						// Forwarding runs only after the message and its row have been committed.
						// The committed row is what processOutstandingServerRequestMessages reads
						// at the next start.
						process(clientMessage, serverMessage, mqMessage);
					}

				} catch (EiasUnprocessableMessageException e) {

					// Only exceptions that carry a message key produce an event; the key is turned
					// into a message id for the event writer.
					if (e.msgKey != null) {
						logger.warning("[err]" + e.getMessage());
						eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_"
								+ eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName,
							null,
							null,
							null,
							e.parameters);
					}

					// A copy of the message is put on the backout queue. If that put fails, the
					// unit is backed out, so the request stays on the input queue, and the thread
					// stops.
					if (e.mqMessage != null) {

						try {

							eiasEngine.mqAccess.getBackoutQueue().put(
								e.mqMessage);

						} catch (MQException e2) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e3) {
								logger.severe(
									"[mq][err]" + e3.getMessage());
							}
							throw new StopRequestException(
								"com.queueNotAccessable",
								new Parameter[] {
									new Parameter(
										1,
										eiasEngine.mqAccess.backoutQueueName),
									new Parameter(
										2,
										eiasEngine.mqAccess.queueManagerName),
									new Parameter(
										3,
										MqOps.getMQExceptionInfo(e2))});
						} catch (InitializationException e2) {
							try {
								EiasMqAccess.backout(mqQueueManager);
							} catch (StopRequestException e3) {
								logger.severe(
									"[mq][err]" + e3.getMessage());
							}
							throw new StopRequestException(
								e2.msgKey,
								e2.parameters);
						}

					}

					// Commits the backout-queue put together with the removal of the request from
					// the input queue.
					EiasMqAccess.commit(mqQueueManager);

				} catch (EiasIncorrectMessageException e) {

					// EiasIncorrectMessageException comes from process, after the message has
					// already been committed. The event is written, and then the stored row is
					// marked as an error and committed.
					if (e.msgKey != null) {
						logger.warning("[err]" + e.getMessage());
						eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_"
								+ eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName,
							null,
							null,
							null,
							e.parameters);

					}

					EiasMqAccess.commit(mqQueueManager);

					if (serverMessage != null) {

						try { 
							
							// The error status is written to the row and committed in the order
							// that the transaction mode requires; a database failure here stops
							// the thread.
							serverMessage.setErrorMsgStatus();
							eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(updateMsgStatusStatement, serverMessage);
							if (!eiasEngine.fTwoPhaseCommitTransactions)
								EiasDBTablesAccess.commit(con);
							EiasMqAccess.commit(mqQueueManager);
							
						} catch (DbException e2) {
							throw new StopRequestException(e2.msgKey, e2.parameters);
						}

					}

				}
									
				// Clears the ids so the next get is not matched against the message just read,
				// since an MQ get by default matches on the message and correlation ids held in
				// the MQMessage.
				mqMessage.messageId = null;
				mqMessage.correlationId = null;
				
			} // end of while for reading server requests from mq queue

		} catch (StopRequestException e) {
			// When a stop is already in progress, this exception is expected and is only logged.
			// Otherwise the thread marks itself as terminating, writes an event and terminates the
			// whole engine.
			if (!fTerminationOngoing) {
				fTerminationOngoing = true;
				if (EiasEngine.fCommandLineMode)
					e.printStackTrace();
				logger.severe("[thd][err]" + e.getMessage());
				try {
					eiasEngine.mqAccess.eventWriter.write(
						eiasEngine.ou,
						ProgramMsgs.getMsgId(e.msgKey),
						EiasEngine.serviceName,
						"CP_"
							+ eiasEngine.mqAccess.queueManagerName,
						EiasEngine.componentCode,
						eiasEngine.commonProps.brokerName,
						null,
						null,
						null,
						Parameter.getParameters(e.parameters));
				} catch (StopRequestException e1) {
					logger.warning("[thd][err]" + e1.getMessage());
				}
				eiasEngine.terminate();
			} else {
				logger.info("[thd][err]" + e.getMessage());
			}
		}

		// close db stuff
		try {
			// Reached on both the normal exit and the stopping exit; a failure to close is only
			// logged.
			EiasDBTablesAccess.closeConnection(con);
		} catch (DbException e) {
			logger.warning("[db][err]" + e.getMessage());
		}

		// set server thread to null so that a subsequent start will start a new
		// thread and not refer to a ended one
		serverThread = null;

		logger.info(
			"[thd]Thread ends " + Thread.currentThread().getName());
		logger.exiting(sourceClass, "run");
	}

	/**
	 * Forwards a message that has been stored and committed, and then finishes its row. For a
	 * server request it calls sendAppRequest; after an acknowledged store-and-forward request the
	 * row is deleted, otherwise its status becomes AppServerRequestMsgSent and a correlation row
	 * is added. For a delivery notification it calls sendAppDelNotif and deletes the client and
	 * server rows. It then writes the final waiting-handler record. During replay mqMessage is
	 * null, so the exceptions raised then carry no message for the backout queue.
	 */
	public void process(
		EiasClientMessage eiasClientMessage,
		EiasServerMessage eiasServerMessage,
		MQMessage mqMessage)
		throws EiasIncorrectMessageException, StopRequestException
	{
		logger.entering(
			sourceClass,
			"process");

		// The request letter is copied before sending, because sendAppRequest replaces the letter
		// of requestMQHAPayload and may remove its envelope. The waiting-handler record at the end
		// uses this copy.
		MqHaPayload mwhPayload=null;
		if (eiasServerMessage.requestMQHAPayload != null){
		   mwhPayload = new MqHaPayload(false, eiasServerMessage.requestMQHAPayload);
		   mwhPayload.setLetter(eiasServerMessage.requestMQHAPayload.getLetter());
		}
		
		try {

			if (eiasServerMessage.xmlRootPrim
				instanceof SwIntHandleRequest) {
				
				SwIntHandleRequest rootPrim =
					(SwIntHandleRequest) eiasServerMessage.xmlRootPrim;
				
				try {

					// send application request 
					sendAppRequest(rootPrim, eiasServerMessage);

					// in case of SnF with a SWIFTNet ack already sent
					// the db record is deleted
					if (eiasServerMessage.fIsSnF && eiasServerMessage.fSendSWIFTNetAck) {
						// An acknowledgement was already sent for this store-and-forward request,
						// so the row has nothing left to track and is deleted.
						eiasEngine.dbTablesAccess.serverMsgTable.deleteMsg(deleteMsgStatement, eiasServerMessage.requestMqMessageId);
						logger.info("Received server msg (SwIntHandleRequest) completly processed; message deleted from db:"+rootPrim.requestDescriptor.swiftRef);
					}
					else
					{
                        // set db record record status
					    eiasServerMessage.setMsgStatus(EiasDBServerMessage.iStatusAppServerRequestMsgSent);
						eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
								updateMsgStatusStatement,
								eiasServerMessage);	
						logger.info("Status of received server msg (SwIntHandleRequest) "+rootPrim.requestDescriptor.swiftRef+" set to "+EiasDBServerMessage.iStatusAppServerRequestMsgSent+" in db.");
						logger.info("serverMessage.fIsSnF="+eiasServerMessage.fIsSnF);
						logger.info("serverMessage.fSendSWIFTNetAck="+eiasServerMessage.fSendSWIFTNetAck);
						
						// insert correlation record
						if (insertMsgCorStatement != null) {
							try {
								// Correlation rows are written only when the correlation table is
								// configured. A row-count error commits the database and MQ work
								// done so far and reports the message as incorrect; other database
								// errors back out the unit and stop the thread.
								eiasEngine.dbTablesAccess.serverMsgCorTable.insertMsg(insertMsgCorStatement, eiasServerMessage);
							} catch (EiasDBRowCountDatabaseException e) {
								if (!eiasEngine.fTwoPhaseCommitTransactions)
									EiasDBTablesAccess.commit(con);								
									EiasMqAccess.commit(mqQueueManager);
									throw new EiasIncorrectMessageException(e.msgKey, Parameter.getParameters(e.parameters),
									mqMessage);
								} catch (DbException e) {
								try {
									EiasMqAccess.backout(mqQueueManager);
								} catch (StopRequestException e2) {
									logger.severe("[mq][err]" + e2.getMessage());
								}
								throw new StopRequestException(e.msgKey, e.parameters);
								}
						}
						

					}	

				} catch (EiasSendMessageException e) {

					// A send failure is not passed on. The row is marked as an error, and
					// processing continues with the waiting-handler record below.
					eiasServerMessage.setErrorMsgStatus();
					eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
						updateMsgStatusStatement,
						eiasServerMessage);

				}

			} else if (
				eiasServerMessage.xmlRootPrim
					instanceof SwHandleSnFRequest) {

				SwHandleSnFRequest rootPrim =
					(SwHandleSnFRequest) eiasServerMessage.xmlRootPrim;

				// A delivery notification can be forwarded only when the matched client message
				// holds its request MQ message id, which sendAppDelNotif turns into the E2E
				// reference.
				if (eiasClientMessage.requestMqMessageId == null) {
					throw new EiasIncorrectMessageException(
						"dnfe.srqp.unknownDelNotif",
						new Parameter[] {
							new Parameter(
								1,
								eiasClientMessage.swiftRef)},
						mqMessage);
				}

				try {

					// send application delivery notification
					eiasClientMessage.fIsDelNotif = true;
					// The notification's response payload is built from the server request's MQHA
					// payload. sendAppDelNotif then sets its letter and handles its envelope.
					eiasClientMessage.responseMQHAPayload =
						new MqHaPayload(
							false,
							eiasServerMessage.requestMQHAPayload);
					sendAppDelNotif(
						rootPrim,
						eiasServerMessage,
						eiasClientMessage);

					// delete client message record
					// in case it has been sent already to appl. server 

					if (eiasClientMessage.hasMsgStatus(EiasDBClientMessage.iStatusAppClientResponseMsgSent))
						eiasEngine.dbTablesAccess.clientMsgTable.deleteSnFMsg(
							deleteSnFMsgStatement,
							eiasClientMessage);

					// delete server message record
					eiasEngine.dbTablesAccess.serverMsgTable.deleteMsg(
						deleteMsgStatement,
						eiasServerMessage.requestMqMessageId);

				} catch (StopRequestException e) {
					// A StopRequestException from sending backs out the unit before the thread
					// ends.
					try {
						EiasMqAccess.backout(mqQueueManager);
					} catch (StopRequestException e2) {
						logger.severe("[err][mq]" + e2.getMessage());
					}
					throw e;
				} catch (EiasSendMessageException e) {

					// A send failure marks the server row as an error. If that update fails, the
					// thread stops.
					eiasServerMessage.setErrorMsgStatus();
					try {
						eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
							updateMsgStatusStatement,
							eiasServerMessage);
					} catch (DbException e2) {
						throw new StopRequestException(
							e2.msgKey,
							e2.parameters);
					}

				}

			} else {

				logger.severe(
					"Invalid snl primitive: "
						+ eiasServerMessage.xmlRootPrim.getClass().getName());

			}

		} catch (DbException e) {
			// Database errors from either branch back out the unit and stop the thread.
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e2) {
				logger.severe("[mq][err]" + e2.getMessage());
			}
			throw new StopRequestException(e.msgKey, e.parameters);
		}
		
		// write message waiting handler message
		if (eiasServerMessage.mwh != null
		   && !eiasServerMessage.mwh.equals("N")) {
			// Uses the same format mapping as run. Here the keys come from the ServerReceive
			// folder that sendAppRequest or sendAppDelNotif stored in eiasServerMessage.comIbmDni,
			// and the possible-duplicate flag is true when that folder has a PDProcessing folder.
			String format;
			if (eiasServerMessage.mwh.equals("B"))
				format = "Body";
			else if (eiasServerMessage.mwh.equals("I"))
				format = "None";
			else
				format = "Complete";

			ServerReceiveFolder serverReceive =
				eiasServerMessage.comIbmDni.dnf.interAct.serverReceive;
			NamedHashtable keyHash = new NamedHashtable("DnfMwhEias");
			if (eiasServerMessage.fIsDelNotif) {
				if (eiasClientMessage.appMsgRef != null)
					keyHash.put("Appl_Reference", eiasClientMessage.appMsgRef);
				keyHash.put("Service", eiasClientMessage.service);
				keyHash.put("Local_DN", eiasClientMessage.requestor);
				keyHash.put("SN_Reference", eiasClientMessage.swiftRef);
				
				SwSnFOutputInfo snfOutputInfo = ((SwHandleSnFRequest) eiasServerMessage.xmlRootPrim).snfRequestDescriptor.snfOutputInfo;
				if (snfOutputInfo != null)
					keyHash.put("Session", snfOutputInfo.snfSessionId);
			} else {
				// service info
				if (serverReceive.appMsgRef != null){
				    keyHash.put("Appl_Reference", serverReceive.appMsgRef);
				}
				keyHash.put("Service", serverReceive.serviceName);
				if (serverReceive.requestType != null){
				   keyHash.put("Request_Type", serverReceive.requestType);
				}
				keyHash.put("Local_DN", serverReceive.responder);
				keyHash.put("Remote_DN", serverReceive.requestor);

				keyHash.put("SN_Reference", serverReceive.snfMsgRef);
				
				
				// msg info
				SwSnFOutputInfo snfOutputInfo = ((SwIntHandleRequest) eiasServerMessage.xmlRootPrim).requestDescriptor.snfOutputInfo;
				if (snfOutputInfo != null)
					keyHash.put("Session", snfOutputInfo.snfSessionId);
			}
			
								
			MqHaPayload hdrPayload = mwhPayload;
			byte[] letter = null;
			try {
				letter = hdrPayload.getLetter().getBytes(hdrPayload.getCharsetName());
			} catch (IOException e) {
				try {
					EiasMqAccess.backout(mqQueueManager);
				} catch (StopRequestException e2) {
					logger.severe("[err][mq]" + e2.getMessage());
				}
				String s2 =
					ProgramMsgs.getMsgFragment(
						"com.ioException",
						new Object[] { e.getMessage()});
				throw new StopRequestException(
					"com.internalError",
					new Parameter[] { new Parameter(1, s2)});
			}				
			// The status is FAILED when the message is in error state and FINISHED otherwise. The
			// MQRFH2 header and the ComIbmDni folder of the message are passed along with it.
			eiasEngine.mqAccess.mwhWriter.write(eiasServerMessage.ou, eiasServerMessage.mqrfh2, eiasServerMessage.comIbmDni,
				eiasServerMessage.businessGroup, eiasServerMessage.messageGroup, eiasServerMessage.externalMessageId,
				eiasServerMessage.fIsInErrorState ? "FAILED" : "FINISHED",
				eiasServerMessage.requestMqMessageId, "MODE3", format, "Defined",
				"Defined", new Boolean(serverReceive.pdProcessing != null), "SWIFTNETIA",
				"SWIFTNETIA", null, null, null,
				(eiasServerMessage.fIsDelNotif) ? "DelNotif" : "SrvReq", "ComIbmDnfEiasSnF", keyHash,
				hdrPayload,
				letter);
		}
		
		// commit operations
		EiasMqAccess.commit(mqQueueManager);
		// Here MQ is committed before the database, which is the reverse of the order used in run.
		if (!eiasEngine.fTwoPhaseCommitTransactions)
			EiasDBTablesAccess.commit(con);

		logger.exiting(sourceClass, "process");
	}

	/**
	 * Resolves three option sets from the OU properties: the partner set named by
	 * messagePartnerName, the message set named by that set's EiasMsgOptionSet entry, and the SAG
	 * set named by the message set's EiasSagOptionSet entry. Example: partner P1 names message set
	 * M1, which names SAG set S1; S1 must hold MessagePartner P1, or the message is rejected as
	 * unexpectedMessagePartnerInSagOptionSet. Each missing link throws
	 * EiasUnprocessableMessageException carrying mqMessage, which is null during replay.
	 */
	public static void initConfigPropsForMsg(
		Hashtable echOptionSetPropsHash,
		EiasServerMessage eiasServerMessage,
		MQMessage mqMessage)
		throws EiasUnprocessableMessageException, StopRequestException
	{
		logger.entering(
			sourceClass,
			"initConfigPropsForMsg",
			eiasServerMessage);

		// retrieve message partner option set

		Hashtable hash =
			(Hashtable) echOptionSetPropsHash.get(
				"DnfEiasMsgPartnerOptionSet");
		// When the top-level table is absent, the field is not assigned, and the null check below
		// rejects the message.
		if (hash != null)
			eiasServerMessage.msgPartnerOptionSetProps =
				(Hashtable) hash.get(eiasServerMessage.messagePartnerName);
		if (eiasServerMessage.msgPartnerOptionSetProps == null)
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.unknownMessagePartner",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName)},
				mqMessage);

		// retrieve message option set ...
		String msgOptionSetName =
			(String) eiasServerMessage.msgPartnerOptionSetProps.get(
				"EiasMsgOptionSet");
		if (msgOptionSetName == null)
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.noMsgOptionSet",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName)},
				mqMessage);

		// ... and retrieve it
		hash =
		    (Hashtable) echOptionSetPropsHash.get("DnfEiasMsgOptionSet");
		if (hash != null)
			eiasServerMessage.msgOptionSetProps =
				(Hashtable) hash.get(msgOptionSetName);
		if (eiasServerMessage.msgOptionSetProps == null)
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.unknownMsgOptionSet",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName),
					new Parameter(2, msgOptionSetName)},
				mqMessage);

		// retrieve sag option set ...
		String sagOptionSetName =
			(String) eiasServerMessage.msgOptionSetProps.get(
				"EiasSagOptionSet");
		// A missing EiasSagOptionSet name and a name without a matching set both end in
		// incompleteMsgOptionSet.
		if (sagOptionSetName != null) {

			// ... and retrieve it
			hash =
				(Hashtable) echOptionSetPropsHash.get("DnfEiasSagOptionSet");
			if (hash != null)
				eiasServerMessage.sagOptionSetProps =
					(Hashtable) hash.get(sagOptionSetName);

		}
		if (eiasServerMessage.sagOptionSetProps == null)
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.incompleteMsgOptionSet",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName),
					new Parameter(2, msgOptionSetName),
					new Parameter(3, "No SAG message option set found.")},
				mqMessage);

		String s = (String)eiasServerMessage.sagOptionSetProps.get("MessagePartner");
		if (s == null)
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.incompleteSagOptionSet",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName),
					new Parameter(2, ProgramMsgs.getMsgFragment("com.missingAttr", new Object [] {"MessagePartner"}))},
				mqMessage);
		// The comparison is exact and case-sensitive.
		if (!eiasServerMessage.messagePartnerName.equals(s))
			throw new EiasUnprocessableMessageException(
				"dnfe.srqp.unexpectedMessagePartnerInSagOptionSet",
				new Parameter[] {
					new Parameter(1, eiasServerMessage.messagePartnerName),
					new Parameter(2, sagOptionSetName),
					new Parameter(3, s)},
				mqMessage);		

		logger.exiting(sourceClass, "initConfigPropsForMsg");
	}

	/**
	 * Turns an XML letter into a root primitive. The DOCTYPE is removed, the root element name
	 * selects a factory from the engine's snlPrimitiveFactories, and domParser builds the DOM. For
	 * primitives that carry a payload, the payload text is cut out before DOM parsing and handed
	 * to the SwMValPayload as a raw string, so it is never parsed as part of the outer document. A
	 * missing or unknown root name and DOM errors raise ExecutionException, which callers map to
	 * unprocessable messages.
	 */
	public XMLRootPrimitive parseRequestPrimitive(String buf)
		throws InitializationException, ExecutionException
	{
		logger.entering(sourceClass, "parseRequestPrimitive", buf);

		XMLRootPrimitive rootPrim;
		Node docNode = null;
		XMLPrimitiveFactory factory;
		String primitiveName;
		buf = XmlOps.getXmlStringWithoutDoctype(buf);
		
		
		primitiveName = XmlOps.getXmlRootNodeName(buf);
		// A letter whose root name cannot be read is reported without parameters; a name that has
		// no factory is reported with that name.
		if (primitiveName == null)
			throw new ExecutionException("dnfe.srqp.unknownSnlPrim");
		factory =
			(XMLPrimitiveFactory) eiasEngine.snlPrimitiveFactories.get(
				primitiveName);
		if (factory == null)
			throw new ExecutionException(
				"dnfe.srqp.unknownSnlPrim",
				new Parameter[] { new Parameter(1, primitiveName)});
		rootPrim = factory.newInstance();
		if (rootPrim instanceof SwPayloadContainer) {

			SwPayloadContainer payloadContainer =
				(SwPayloadContainer) rootPrim;
			String payloadData, nonPayloadData;

			// check first whether <Document> sub folder can be found
			xmlDocumentSpec.ns = null;
			// A Document folder is looked for first. It is cut out as a whole, using the
			// whole-folder variants, and the rest of the letter is parsed. The namespace is reset
			// here because the spec object is reused across calls.
			if (xmlDocumentSpec.initialize(buf, 0)) {

				payloadData = xmlDocumentSpec.getFolderString(buf);
				nonPayloadData =
					xmlDocumentSpec.getStringWithoutFolder(buf);

			} else {

				// search for folder indicated by the name of the payload
				xmlPayloadSpec.ns = "";
				// Otherwise the folder named after the container's payload is searched without a
				// namespace. Here the content variants getFolderContentString and
				// getStringWithoutFolderContent are used, unlike the whole-folder variants of the
				// Document case.
				xmlPayloadSpec.name = payloadContainer.getPayloadName();
				if (xmlPayloadSpec.initialize(buf, 0)) {

					payloadData =
						xmlPayloadSpec.getFolderContentString(buf);
					nonPayloadData =
						xmlPayloadSpec.getStringWithoutFolderContent(buf);

				} else {

					// When neither folder is found, the whole letter is parsed and payloadData
					// stays null.
					payloadData = null;
					nonPayloadData = buf;

				}

			}

			// parse the non-payload data (outside the found payload folder)
			try {
				docNode =
					domParser.parseString(
						nonPayloadData,
						null);
			} catch (InitializationException e) {
				// Parser setup problems become internalError and content errors become
				// invalidPayloadContent, each with the parser's hint as parameter.
				throw new ExecutionException(
					"com.internalError",
					new Parameter[] { new Parameter(1, e.getHint())});
			} catch (ExecutionException e) {
				throw new ExecutionException(
					"dnfe.srqp.invalidPayloadContent",
					new Parameter[] { new Parameter(1, e.getHint())});
			}
			// The container's payload is cast to SwMValPayload, which holds the raw payload
			// string. A primitive without a payload folder has no payload object.
			rootPrim.initialize(docNode, primitiveName);
			if (payloadContainer.getPayload() != null)
				((SwMValPayload) payloadContainer.getPayload()).setPayloadData(
					payloadData);

		} else {

			try {
				docNode = domParser.parseString(buf, null);
			} catch (InitializationException e) {
				throw new ExecutionException(
					"com.internalError",
					new Parameter[] { new Parameter(1, e.getHint())});
			} catch (ExecutionException e) {
				throw new ExecutionException(
					"dnfe.srqp.invalidPayloadContent",
					new Parameter[] { new Parameter(1, e.getHint())});
			}
			rootPrim.initialize(docNode, primitiveName);

		}
		logger.exiting(sourceClass, "parseRequestPrimitive", rootPrim);
		return rootPrim;

	}

	/**
	 * Builds and sends the acknowledgement for a store-and-forward message: a SwIntHandleResponse
	 * carrying a SwAckMessage for a server request, or a SwHandleSnFResponse for a delivery
	 * notification. Its values come from the SAG and message option sets that
	 * initConfigPropsForMsg resolves, so that method must run first. The response payload is built
	 * from the request's MQHA payload, given the acknowledgement XML as its letter, serialized
	 * like the request, and handed to serverResponseSender.
	 */
	public void sendSagAck(
		XMLRootPrimitive rootPrim,
		EiasServerMessage eiasServerMessage)
		throws
			EiasUnprocessableMessageException,
			EiasSendMessageException,
			IntegrityException,
			StopRequestException
	{
		logger.entering(
			sourceClass,
			"sendSagAck",
			new Object[] { rootPrim, eiasServerMessage });

		XMLRootPrimitive ackPrim = null;

		if (rootPrim instanceof SwIntHandleRequest) {

			// retrieve SWIFT references etc. -----------------------------------------------------------------------

			SwIntHandleRequest clientRequestPrim =
				(SwIntHandleRequest) rootPrim;
			SwIntHandleResponse serverResponsePrim =
				new SwIntHandleResponse();

			// AuthoriserDN is mandatory. Without it an IntegrityException is thrown, which run
			// turns into an unprocessable message.
			serverResponsePrim.authoriserDN =
				(String) eiasServerMessage.sagOptionSetProps.get(
					"AuthoriserDN");
			if (serverResponsePrim.authoriserDN == null)
				throw new IntegrityException(
					"dnfe.srqp.incompleteSagOptionSet",
					new Parameter[] {
						new Parameter(
							1,
							eiasServerMessage.messagePartnerName),
						new Parameter(
							2,
							ProgramMsgs.getMsgFragment(
								"com.missingAttr",
								new Object[] { "AuthoriserDN" }))});

			// Non-repudiation in the request descriptor is echoed by setting nrIndicator on the
			// response.
			if (clientRequestPrim.requestDescriptor.nonRep != null)
				serverResponsePrim.nrIndicator = Boolean.TRUE;

			// When the request carried crypto blocks, the response gets exactly one. Its control
			// names the optional EncryptDN and SignerDN from the SAG option set and lists
			// ResponseHeader and ResponsePayload as members.
			if (clientRequestPrim.cryptos != null
				&& clientRequestPrim.cryptos.size() > 0) {

				serverResponsePrim.responseCrypto = Boolean.TRUE;
				serverResponsePrim.cryptos = new Vector();
				SwSecCrypto swSecCrypto = new SwSecCrypto();
				swSecCrypto.cryptoControl = new SwSecCryptoControl();

				String dn =
					(String) eiasServerMessage.sagOptionSetProps.get(
						"EncryptDN");
				if (dn != null) {

					swSecCrypto.cryptoControl.encryptDNs = new Vector();
					swSecCrypto.cryptoControl.encryptDNs.add(dn);

				}

				swSecCrypto.cryptoControl.memberRefs = new Vector();
				swSecCrypto.cryptoControl.memberRefs.add(
					"ResponseHeader");
				swSecCrypto.cryptoControl.memberRefs.add(
					"ResponsePayload");

				dn =
					(String) eiasServerMessage.sagOptionSetProps.get(
						"SignerDN");
				if (dn != null) {

					swSecCrypto.cryptoControl.signDNs = new Vector();
					swSecCrypto.cryptoControl.signDNs.add(dn);

				}

				serverResponsePrim.cryptos.add(swSecCrypto);

			}
			
			logger.finer("Check SignatureList(s).");
			// A request with signature lists gets one signature list holding one signature, whose
			// manifest references the response header and payload. SignerDN is set as the signer
			// when that option is present.
			if (clientRequestPrim.signatureLists !=null &&
				clientRequestPrim.signatureLists.size()>0) {

				logger.finer("SignatureList(s) found in HandleRequest: " + Integer.toString(clientRequestPrim.signatureLists.size()));
				serverResponsePrim.responseCrypto = Boolean.TRUE;
				serverResponsePrim.signatureLists = new Vector();
				SwSecSignatureList swSecSignatureList = new SwSecSignatureList();
				SwSecSignature swSecSignature = new SwSecSignature();

				SwReference swReference = new SwReference();
				
				String dn =
					(String) eiasServerMessage.sagOptionSetProps.get(
						"SignerDN");
				if (dn != null) {

					swSecSignature.signDN = dn;
					logger.finer("SignerDN for response: " + dn);
				}
				
				swReference.digestRef = "Sw.ResponseHeader and ResponsePayload";
				if (serverResponsePrim.signatureLists == null)
				{
					serverResponsePrim.signatureLists = new Vector();
				}					
					
				swSecSignature.manifest = new SwSecManifest();
				swSecSignature.manifest.addElement(swReference);
				swSecSignatureList.add(swSecSignature);

				serverResponsePrim.signatureLists.addElement(swSecSignatureList);
			}			

			// create server response --------------------------------------------------------------------------------

			if (eiasEngine.fAddProductInfo) {

				// Product information is added only when the engine flag is set; the same block is
				// repeated for the delivery-notification response.
				serverResponsePrim.productList = new SwProductList();
				SwProductInfo productInfo = new SwProductInfo(ProgramInit.vendorName, ProgramInit.productName, ProgramInit.productVersion);
				serverResponsePrim.productList.addElement(productInfo);

			}

			serverResponsePrim.responseHeader =
				new SwIntResponseHeader();
			// The responder of the request is reported as the responder of the response.
			serverResponsePrim.responseHeader.responder =
				clientRequestPrim.requestHeader.responder;

			SwAckMessage ackMessage = new SwAckMessage();
			ackMessage.snfRef = clientRequestPrim.requestDescriptor.swiftRef;
			ackMessage.snfRefType = "InterAct";
			// The accept status comes from AckAcceptStatus and defaults to Accepted; the
			// description and info may stay null.
			ackMessage.acceptStatus =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckAcceptStatus");
			if (ackMessage.acceptStatus == null) {
				ackMessage.acceptStatus = "Accepted";
			}
			ackMessage.ackDescription =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckDescription");
			ackMessage.ackInfo =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckInfo");

			// enrich AckMessage with SwSecCrypto from HandleRequest
			if (clientRequestPrim.cryptos != null) {
				SwSecCrypto clientCrypto =
					(SwSecCrypto) clientRequestPrim.cryptos.lastElement();
				if (clientCrypto != null)
					ackMessage.cryptoInternal =
						clientCrypto.cryptoInternal;

			}

			// enrich AckMessage with SignatureValue from HandleRequest
			logger.finer("Enrich AckMessage with SignatureValue from HandleRequest [START].");
			if (clientRequestPrim.signatureLists != null){
				logger.finer("SignatureList(s) in HandleRequest found.");
				// Only the last signature list is searched. The scan goes signature by signature
				// and reference by reference, and stops at the first reference whose digestRef is
				// Sw.NRS; that signature's value, when present, is copied to the acknowledgement.
				// Example: with signature A referencing Sw.X and signature B referencing Sw.NRS,
				// B's value is used and the loop ends.
				Enumeration enumSignatureLists = ((SwSecSignatureList) clientRequestPrim.signatureLists.lastElement()).elements();
				int iSigNo = 0;
				int iSpace = 0;
				boolean fFound = false;
				while (!fFound && enumSignatureLists.hasMoreElements()){
					logger.finer("Checking Signature "+Integer.toString(iSigNo));
					SwSecSignature swSecSignature = (SwSecSignature) enumSignatureLists.nextElement();
					
					// we have to check the digest reference
					Enumeration enumReferences = swSecSignature.manifest.elements();
					int iRefNo = 0;
					while (!fFound && enumReferences.hasMoreElements()){
						SwReference reference = (SwReference)enumReferences.nextElement();
						logger.finer("Checking reference "+Integer.toString(iRefNo)+", DigestRef: "+reference.digestRef);
						if (reference.digestRef.equals("Sw.NRS")){
							logger.finer("Sw.NRS reference found");
							fFound = true;
							// Add signature value to response document
							if (swSecSignature.signatureValue != null){
								ackMessage.signatureValue = swSecSignature.signatureValue;
								logger.finer("SignatureValue added to AckMessage "+ "["+swSecSignature.signatureValue+"]");
							}
							
						}
						iRefNo +=1;
					}				
					iSigNo +=1;
				}
			}
			logger.finer("Enrich AckMessage with SignatureValue from HandleRequest [END].");

			serverResponsePrim.responsePayload = ackMessage;

			ackPrim = serverResponsePrim;

		} else if (rootPrim instanceof SwHandleSnFRequest) {

			SwHandleSnFRequest clientRequestPrim =
				(SwHandleSnFRequest) rootPrim;
			SwHandleSnFResponse serverResponsePrim =
				new SwHandleSnFResponse();

			serverResponsePrim.authoriserDN =
				(String) eiasServerMessage.sagOptionSetProps.get(
					"AuthoriserDN");
			if (serverResponsePrim.authoriserDN == null)
				throw new IntegrityException(
					"dnfe.srqp.incompleteSagOptionSet",
					new Parameter[] {
						new Parameter(
							1,
							eiasServerMessage.messagePartnerName),
						new Parameter(
							2,
							ProgramMsgs.getMsgFragment(
								"com.missingAttr",
								new Object[] { "AuthoriserDN" }))});

			if (clientRequestPrim
				.snfRequestDescriptor
				.nonRep
				!= null)
				serverResponsePrim.nrIndicator = Boolean.TRUE;

			if (eiasEngine.fAddProductInfo) {
				serverResponsePrim.productList = new SwProductList();
				SwProductInfo productInfo = new SwProductInfo(ProgramInit.vendorName, ProgramInit.productName, ProgramInit.productVersion);
				serverResponsePrim.productList.addElement(productInfo);
			}

			serverResponsePrim.ackMessage = new SwAckMessage();
			// The acknowledgement refers to the notification's snfRef, with the reference type
			// InterAct.
			serverResponsePrim.ackMessage.snfRef =
				clientRequestPrim.notifySnFRequestHandle.snfRef;
			serverResponsePrim.ackMessage.snfRefType =
				"InterAct";
			serverResponsePrim.ackMessage.acceptStatus =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckAcceptStatus");
			if (serverResponsePrim.ackMessage.acceptStatus == null) {
				serverResponsePrim.ackMessage.acceptStatus = "Accepted";
			}
			serverResponsePrim.ackMessage.ackDescription =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckDescription");
			serverResponsePrim.ackMessage.ackInfo =
				(String) eiasServerMessage.msgOptionSetProps.get(
					"AckInfo");

			ackPrim = serverResponsePrim;

		} else {

			logger.severe(
				"Invalid snl primitive: " + rootPrim.getClass().getName());

		}

		// The response payload starts from the request's MQHA payload and receives the
		// acknowledgement XML as its letter.
		eiasServerMessage.responseMQHAPayload = new MqHaPayload(false, eiasServerMessage.requestMQHAPayload);
		eiasServerMessage.responseMQHAPayload.setLetter(ackPrim.toXmlString());

		// declare details about encoding and charset for depackaging
		try {
			// The charset and encoding are set as for the request, so the response is serialized
			// the same way. An unknown charset makes the message unprocessable without attaching
			// an MQ message, so run makes no backout copy; other I/O errors back out the unit and
			// stop the thread.
			eiasServerMessage.responseMQHAPayload.setCharsetName(eiasEngine.payloadCharsetName);
			eiasServerMessage.responseMQHAPayload.iEncoding = eiasServerMessage.iEncoding;
			eiasServerMessage.responsePayload = eiasServerMessage.responseMQHAPayload.serialize();
		} catch (UnsupportedEncodingException e) {
			throw new EiasUnprocessableMessageException("dnfe.srqp.invalidHeaderEncoding", new Parameter[] { new Parameter(1, e.getMessage())}, null);
		} catch (IOException e) {
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e2) {
				logger.severe(
					"[err][mq]" + e2.getMessage());
			}
			String s = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage()});
			throw new StopRequestException("com.internalError", new Parameter[] { new Parameter(1, s)});
		}

		eiasEngine.serverResponseSender.sendSagServerResponse(
			eiasServerMessage);

		logger.exiting(sourceClass, "sendSagAck");
	}

	/**
	 * Forwards a server request to the partner's application queue. It builds a ComIbmDni folder
	 * tree describing the request, places it in a new MqRFH2 header, chooses the letter according
	 * to PayloadMode, reads the target queue and queue manager from the partner option set,
	 * serializes the payload, and passes the message to serverRequestSender. The request payload
	 * is changed in place: its envelope may be moved into the header and its letter replaced,
	 * which is why process copies the letter beforehand.
	 */
	public void sendAppRequest(
		SwIntHandleRequest serverRequestPrim,
		EiasServerMessage eiasServerMessage)
		throws
			EiasIncorrectMessageException,
			EiasSendMessageException,
			StopRequestException
	{
		logger.entering(
			sourceClass,
			"sendAppRequest",
			new Object[] { serverRequestPrim, eiasServerMessage });

		SwPayload swPayload = serverRequestPrim.getPayload();			
		// A payload that is not MVal yields null here. Several fields below then fall back to
		// header values or are skipped.
		SwMValPayload swMValPayload = (swPayload instanceof SwMValPayload) ? (SwMValPayload)swPayload : null;		
		
		// create folder hierarchie used for sending appl. request to app.
		// server
		ComIbmDniFolder comIbmDni = new ComIbmDniFolder("1.0");
		PDProcessingFolder pdProcessFolder = null;
		comIbmDni.ou = eiasEngine.ou;
		comIbmDni.dnf = new DnfFolder("1.0");
		comIbmDni.dnf.interAct =
		    new InterActFolder("2.0");

		boolean validPDIndicator = false;
		// create ServerReceiveFolder ---------------------------------------------------

		ServerReceiveFolder serverReceiveFolder = new ServerReceiveFolder();
		serverReceiveFolder.requestor = serverRequestPrim.requestHeader.requestor;
		serverReceiveFolder.responder = serverRequestPrim.requestHeader.responder;
		serverReceiveFolder.serviceName = serverRequestPrim.requestHeader.serviceName;
		serverReceiveFolder.requestType = serverRequestPrim.requestHeader.requestType;
	   
	    serverReceiveFolder.priority = serverRequestPrim.requestHeader.priority;
		serverReceiveFolder.requestRef = serverRequestPrim.requestHeader.userRequestRef;

		serverReceiveFolder.msgType = "Message";
		
			
		// Set appMsgRef
		if (swMValPayload != null) {
			// Example: an MVal msgRef of blanks only gives a null appMsgRef. Without an MVal
			// payload, the header's userRequestRef is used instead.
			serverReceiveFolder.appMsgRef = (swMValPayload.msgRef != null && swMValPayload.msgRef.trim().length() > 0) ? swMValPayload.msgRef : null;
		} else {
			serverReceiveFolder.appMsgRef = serverRequestPrim.requestHeader.userRequestRef;
		}
		
		// The PD folder is always filled, but it is attached to ServerReceive only when at least
		// one indication is True, which validPDIndicator tracks. Example: with only an MVal
		// dupRef, pdAppIndication becomes True with pdAppRef and pdAppInfo taken from the payload,
		// and the folder is attached; each other indication is False when its source exists and
		// unset when it does not.
		pdProcessFolder = new PDProcessingFolder();
		// Set E2EPDIndication and E2EMsgRef
		if (serverRequestPrim.requestE2EControl != null)
		{
			serverReceiveFolder.e2eMsgRef = serverRequestPrim.requestE2EControl.msgId;
			if (serverRequestPrim.requestE2EControl.pdIndication != null &&
				serverRequestPrim.requestE2EControl.pdIndication.size() > 0) {
				pdProcessFolder.pdE2EIndication = "True";
				validPDIndicator = true; 
			} else
				pdProcessFolder.pdE2EIndication ="False";
		}
		
		// Set Snf fields
		if (serverRequestPrim.isSnF()){
			serverReceiveFolder.snfMsgRef = serverRequestPrim.requestDescriptor.swiftRef;			
			// For a store-and-forward request, a present snfPDMHistory marks a possible duplicate
			// and uses the request's swiftRef as the reference.
			if (serverRequestPrim.requestDescriptor.snfOutputInfo.snfPDMHistory != null){
				pdProcessFolder.pdSnfIndication = "True";				
				pdProcessFolder.pdSnfRef = serverRequestPrim.requestDescriptor.swiftRef; 
				validPDIndicator = true; 
			} else {
				pdProcessFolder.pdSnfIndication = "False"; 
			}
		}
		
		
		// Set MValPDIndication and MValPDAppRef
		if (swMValPayload != null)
			if (swMValPayload.dupRef != null){
				pdProcessFolder.pdAppIndication = "True";	
				pdProcessFolder.pdAppRef = swMValPayload.dupRef;
				pdProcessFolder.pdAppInfo = swMValPayload.dupInfo;
				validPDIndicator = true;
			} else {
				pdProcessFolder.pdAppIndication = "False"; 
			}

		
		
		
		if (validPDIndicator)
			serverReceiveFolder.pdProcessing = pdProcessFolder;	
		
		if (serverRequestPrim.signatureLists != null){
			// Only the last signature list of the request is passed on to the application.
			serverReceiveFolder.signatureList = new SignatureListFolder((SwSecSignatureList)serverRequestPrim.signatureLists.lastElement());
		}
		
		comIbmDni.dnf.interAct.serverReceive = serverReceiveFolder;

		// store the status of the applMsg
		if (serverRequestPrim.status == null) {
			// A request without a status gets an Ok completion. A status produces a Failed or
			// PartialOk completion through getFailedCompletionFolder.
			comIbmDni.dnf.interAct.completion = getOkCompletionFolder(null);
		} else {
			comIbmDni.dnf.interAct.completion =
				getFailedCompletionFolder(serverRequestPrim.status);
		}

		// calculate the folders CorrelId, ReplyToQ,... for appl req directed to application server

		comIbmDni.dnf.sag = new SAGFolder();
		// The envelope mode comes from the partner's EnvModeServerSend option and defaults to
		// NoEnv.
		eiasServerMessage.envModeServerReceive =
			(String) eiasServerMessage.msgPartnerOptionSetProps.get(
				"EnvModeServerSend");
		if (eiasServerMessage.envModeServerReceive == null) {
			eiasServerMessage.envModeServerReceive = "NoEnv";
		}

		// calculate envelope and mqha message format -----------------------------------------------

		if (eiasServerMessage
			.envModeServerReceive
			.equals("NoEnv")) {

			// send without envelope
			eiasServerMessage.requestMQHAPayload.version = null;
			// NoEnv drops the MQHA envelope and version. HeaderEnv moves both into the SAG folder
			// of the header and then drops them. Any other value keeps the envelope in the
			// payload.
			eiasServerMessage.requestMQHAPayload.setEnvelope(null);

		} else if (
			eiasServerMessage.envModeServerReceive.equals(
				"HeaderEnv")) {

			comIbmDni.dnf.sag.envMode = new EnvModeFolder();
			comIbmDni.dnf.sag.envRequest = new EnvRequestFolder();
			comIbmDni.dnf.sag.envRequest.version = eiasServerMessage
							.requestMQHAPayload.version;
			comIbmDni.dnf.sag.envRequest.envelope = new EnvEnvelopeFolder(eiasServerMessage
							.requestMQHAPayload.getEnvelope());
			eiasServerMessage.requestMQHAPayload.version = null;
			eiasServerMessage.requestMQHAPayload.setEnvelope(null);

		}

		eiasServerMessage.comIbmDni = comIbmDni;
		// The header is built from the queue manager description and carries the folder tree as
		// XML under the name ComIbmDni. The tree is also kept on the message for the
		// waiting-handler record in process.
		eiasServerMessage.mqrfh2 = new MqRFH2(mqQueueManagerDesc);
		eiasServerMessage.mqrfh2.putFolder(
			"ComIbmDni",
			comIbmDni.toXmlString());

		String sPayloadMode =
			(String) eiasServerMessage.msgPartnerOptionSetProps.get(
				"PayloadMode");

		// PayloadMode missing or "Basic": only the raw MVal payload data is sent. Any other mode,
		// or a non-MVal payload, sends the whole request primitive as XML.
		if ((sPayloadMode == null
		  || sPayloadMode.equals("Basic")) && swMValPayload != null) {
		  eiasServerMessage.requestMQHAPayload.setLetter(
				swMValPayload.getPayloadData());

		} else {
		  eiasServerMessage.requestMQHAPayload.setLetter(serverRequestPrim.toXmlString());

		}
		  

		// The queue manager name is resolved through StringOps.resolveString and defaults to the
		// empty string. AppServerQueue is mandatory; when it is missing the message is incorrect,
		// and process passes that exception on to its caller.
		eiasServerMessage.appQueueManagerName =
			StringOps.resolveString(
				(String) eiasServerMessage.msgPartnerOptionSetProps.get(
					"QueueManager"));
		if (eiasServerMessage.appQueueManagerName == null)
			eiasServerMessage.appQueueManagerName = "";
		eiasServerMessage.appServerRequestQueueName =
			(String) eiasServerMessage.msgPartnerOptionSetProps.get(
				"AppServerQueue");
		if (eiasServerMessage.appServerRequestQueueName == null)
			throw new EiasIncorrectMessageException(
				"dnfe.srqp.incompleteMsgPartnerOptionSet",
				new Parameter[] {
					new Parameter(
						1,
						eiasServerMessage.messagePartnerName),
					new Parameter(
						2,
						ProgramMsgs.getMsgFragment(
							"com.missingAttr",
							new Object[] {
								"AppServerQueue" }))},
				null);
						
		// declare details about encoding and charset for depackaging
		try {
			// Serialized with the engine charset and the encoding of the received message, as in
			// run.
			eiasServerMessage.requestMQHAPayload.setCharsetName(
				eiasEngine.payloadCharsetName);
			eiasServerMessage.requestMQHAPayload.iEncoding =
				eiasServerMessage.iEncoding;
			eiasServerMessage.requestPayload =
				eiasServerMessage.requestMQHAPayload.serialize();
		} catch (UnsupportedEncodingException e) {
			throw new EiasIncorrectMessageException(
				"dnfe.srqp.invalidHeaderEncoding",
				new Parameter[] { new Parameter(1, e.getMessage())},
				null);
		} catch (IOException e) {
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e2) {
				logger.severe(
					"[err][mq]" + e2.getMessage());
			}
			String s =
				ProgramMsgs.getMsgFragment(
					"com.ioException",
					new Object[] { e.getMessage()});
			throw new StopRequestException(
				"com.internalError",
				new Parameter[] { new Parameter(1, s)});
		}

		// The send may throw EiasSendMessageException, which process handles by marking the row as
		// an error.
		eiasEngine.serverRequestSender.sendAppServerRequest(
			eiasServerMessage);

		logger.exiting(sourceClass, "sendAppRequest");
	}

	/**
	 * Builds an Ok completion with one Ok reason, whose value is the message id of
	 * dnfe.srqp.success. appInfoStr, when given, becomes its only parameter; sendAppRequest passes
	 * null, so the reason has no parameters there.
	 */
	protected CompletionFolder getOkCompletionFolder(
		String appInfoStr)
		throws StopRequestException
	{
		logger.entering(
			sourceClass,
			"getOkCompletionFolder",
			appInfoStr);

		CompletionFolder ok =
			new CompletionFolder("Ok");
		ok.reasonList = new Vector();
		ReasonFolder reason = new ReasonFolder();
		reason.code = "Ok";
		reason.value =
			ProgramMsgs.getMsgId("dnfe.srqp.success");
		if (appInfoStr != null)
			reason.parameters =
				new Parameter[] {
					new Parameter(
						1,
						appInfoStr)};
		ok.reasonList.add(reason);

		logger.exiting(sourceClass, "getOkCompletionFolder", ok);
		return ok;

	}

	/**
	 * Converts a status into a completion folder with one reason per status attribute, or one
	 * reason per detail when the attribute has details. Every attribute is also logged as an
	 * escaped text fragment. Example: an Error attribute without details and a Fatal attribute
	 * with two details give reasons whose parameter 6 is 1, 2/1 and 2/2, and the code stays Failed
	 * because one severity is Fatal. With no Fatal severity the code becomes PartialOk.
	 */
	protected CompletionFolder getFailedCompletionFolder(SwGblStatus status)
		throws StopRequestException
	{
		logger.entering(
			sourceClass,
			"getFailedCompletionFolder",
			status);

		CompletionFolder failed =
			new CompletionFolder("Failed");

		failed.reasonList = new Vector();
		Enumeration statusAttrEnum = status.elements();
		boolean hasFatal = false;

		int iStatusAttrNo = 1;
		StringBuffer statusBuf = new StringBuffer();
		while (statusAttrEnum.hasMoreElements()) {

			SwGblStatusAttributes statusAttr =
				(SwGblStatusAttributes) statusAttrEnum.nextElement();
			hasFatal |= statusAttr.severity.equals("Fatal");

			// Parameters 1 to 5 hold the attribute fields unescaped, and parameter 6 is the
			// 1-based attribute number.
			Parameter[] parameters =
				new Parameter[] {
					new Parameter(1, statusAttr.severity),
					new Parameter(2, statusAttr.code),
					new Parameter(
						3,
						statusAttr.getParametersString()),
					new Parameter(4, statusAttr.text),
					new Parameter(5, statusAttr.action),
					new Parameter(
						6,
						Integer.toString(iStatusAttrNo))};

			String s =
				ProgramMsgs.getMsgFragment(
					"com.statusAttr",
					new Object[] {
						StringOps.escape(statusAttr.severity),
						StringOps.escape(statusAttr.code),
						StringOps.escape(statusAttr.getParametersString()),
						StringOps.escape(statusAttr.text),
						StringOps.escape(statusAttr.action)});
			logger.info(s);
			statusBuf.append(s);
			statusBuf.append(' ');

			if (statusAttr.details == null) {

				ReasonFolder reason = new ReasonFolder();
				reason.code = "Failed";
				reason.value =
					ProgramMsgs.getMsgId("dnfe.srqp.swiftNetError");
				reason.parameters = parameters;
				failed.reasonList.add(reason);

			} else {

				Enumeration statusAttrDetailEnum =
					statusAttr.details.elements();
				int iStatusAttrDetail = 1;

				while (statusAttrDetailEnum.hasMoreElements()) {

					SwGblStatusAttributesDetails statusAttrDetail =
						(SwGblStatusAttributesDetails) statusAttrDetailEnum
							.nextElement();
					ReasonFolder reason = new ReasonFolder();
					reason.code = "Failed";
					reason.value =
						ProgramMsgs.getMsgId("dnfe.srqp.swiftNetError");
					// Detail reasons reuse parameters 1 to 5, replace parameter 6 with the
					// attribute and detail numbers joined by a slash, and add the escaped detail
					// code, text and action as parameters 7 to 9.
					reason.parameters =
						new Parameter[] {
							parameters[0],
							parameters[1],
							parameters[2],
							parameters[3],
							parameters[4],
							new Parameter(
								6,
								Integer.toString(iStatusAttrNo)
									+ "/"
									+ Integer.toString(iStatusAttrDetail)),
							new Parameter(
								7,
								StringOps.escape(statusAttrDetail.code)),
							new Parameter(
								8,
								StringOps.escape(statusAttrDetail.text)),
							new Parameter(
								9,
								StringOps.escape(
									statusAttrDetail.action))};
					failed.reasonList.add(reason);

					++iStatusAttrDetail;

				}

			}
			++iStatusAttrNo;

		}

		// without a fatal status the completion is only partially failed
		if (!hasFatal)
			failed.code =
				"PartialOk";

		logger.exiting(
			sourceClass,
			"getFailedCompletionFolder",
			failed);
		return failed;

	}

	/**
	 * Forwards a delivery notification to the application that sent the original client request.
	 * It builds a ComIbmDni folder with the client message's group ids, a ServerReceive folder of
	 * type DelNotif and a completion derived from the accept status. It puts that tree into a new
	 * MqRFH2 on the client message, sets the notification XML as the letter, and chooses the reply
	 * queue before handing the client message to clientResponseSender. The folder tree is also
	 * stored on the server message, where process reads it for the waiting-handler record.
	 */
	public void sendAppDelNotif(
		SwHandleSnFRequest serverRequestPrim,
		EiasServerMessage eiasServerMessage,
		EiasClientMessage eiasClientMessage)
		throws
			EiasIncorrectMessageException,
			EiasSendMessageException,
			StopRequestException
	{
		logger.entering(
			sourceClass,
			"sendAppDelNotif",
			new Object[] {
				serverRequestPrim,
				eiasServerMessage,
				eiasClientMessage });

		// create folder hierarchie used for sending delivery notif to
		// app. server
		ComIbmDniFolder comIbmDni =
			new ComIbmDniFolder("1.0");
		comIbmDni.ou = eiasEngine.ou;
		comIbmDni.businessGroup = eiasClientMessage.businessGroup;
		comIbmDni.messageGroup = eiasClientMessage.messageGroup;
		comIbmDni.externalMessageId = eiasClientMessage.externalMessageId;
		comIbmDni.dnf =
			new DnfFolder("1.0");
		comIbmDni.dnf.interAct =
			new InterActFolder("2.0");
		ServerReceiveFolder serverReceive = new ServerReceiveFolder();
		serverReceive.msgType = "DelNotif";

		serverReceive.appMsgRef = eiasClientMessage.appMsgRef;
		// The E2E reference is the client request's MQ message id in Base64 without line breaks;
		// process checks that this id is present before calling this method.
		serverReceive.e2eMsgRef = Base64.encodeToString(eiasClientMessage.requestMqMessageId, /* break lines */ false);
		
		serverReceive.snfMsgRef = serverRequestPrim.notifySnFRequestHandle.snfRef;
		
		if (serverRequestPrim.snfRequestDescriptor.snfOutputInfo != null
				&& serverRequestPrim.snfRequestDescriptor.snfOutputInfo.snfPDMHistory
				!= null) {
				// A present snfPDMHistory marks the notification as a possible duplicate, with its
				// snfRef as the reference.
				serverReceive.pdProcessing = new PDProcessingFolder();
				serverReceive.pdProcessing.pdSnfIndication = "True";
				serverReceive.pdProcessing.pdSnfRef = serverRequestPrim.notifySnFRequestHandle.snfRef;
		}
		
		comIbmDni.dnf.interAct.serverReceive = serverReceive;

		ReasonFolder reason = new ReasonFolder();
		CompletionFolder completionFolder;
		// Only the exact text Accepted gives an Ok completion. Any other accept status, including
		// one in a different letter case, gives Failed with the rejection message. The four reason
		// parameters are the status, the formatted acknowledgement time, the description and the
		// info.
		if (serverRequestPrim
			.notifySnFRequestHandle
			.acceptStatus
			.equals(
				"Accepted")) {
			completionFolder =
				new CompletionFolder("Ok");
			reason.code =
				"Ok";
			reason.value =
				ProgramMsgs.getMsgId("dnfe.srpp.ackAccepted");
		} else {
			completionFolder =
				new CompletionFolder("Failed");
			reason.code =
				"Failed";
			reason.value =
				ProgramMsgs.getMsgId("dnfe.srpp.ackRejected");
		}
		reason.parameters =
			new Parameter[] {
				new Parameter(
					1,
					serverRequestPrim
						.notifySnFRequestHandle
						.acceptStatus),
				new Parameter(
					2,
					SwGbl.getTimeStr(
						serverRequestPrim
							.notifySnFRequestHandle
							.ackSwiftTime)),
				new Parameter(
					3,
					serverRequestPrim
						.notifySnFRequestHandle
						.ackDescription),
				new Parameter(
					4,
					serverRequestPrim
						.notifySnFRequestHandle
						.ackInfo)};
		completionFolder.reasonList = new Vector();
		completionFolder.reasonList.add(reason);
		comIbmDni.dnf.interAct.completion = completionFolder;

		// calculate the folders CorrelId, ReplyToQ,... for delivery
		// notif. directed to application server
		comIbmDni.dnf.sag = new SAGFolder();

		// Envelope handling follows sendAppRequest but acts on the client message's response
		// payload.
		String envModeServerSend =
			(String) eiasServerMessage.msgPartnerOptionSetProps.get(
				"EnvModeServerSend");
		if (envModeServerSend == null) {
			envModeServerSend = "NoEnv";
		}

		// calculate envelope and mqha message format -----------------------------------------------

		if (envModeServerSend.equals("NoEnv")) {

			// send without envelope
			eiasClientMessage.responseMQHAPayload.version = null;
			eiasClientMessage.responseMQHAPayload.setEnvelope(null);

		} else if (
			envModeServerSend.equals("HeaderEnv")) {

			// move the envelope into the header folder
			comIbmDni.dnf.sag.envMode = new EnvModeFolder();
			comIbmDni.dnf.sag.envRequest = new EnvRequestFolder();
			comIbmDni.dnf.sag.envRequest.version = eiasClientMessage.responseMQHAPayload.version;
			comIbmDni.dnf.sag.envRequest.envelope =
							new EnvEnvelopeFolder(
								eiasClientMessage.responseMQHAPayload.getEnvelope());
			eiasClientMessage.responseMQHAPayload.version = null;
			eiasClientMessage.responseMQHAPayload.setEnvelope(null);

		}

		eiasServerMessage.comIbmDni = comIbmDni;
		eiasClientMessage.setMQRFH2(new MqRFH2(mqQueueManagerDesc));
		eiasClientMessage.mqrfh2.putFolder(
			"ComIbmDni",
			comIbmDni.toXmlString());

		eiasClientMessage.responseMQHAPayload.setLetter(
			serverRequestPrim.toXmlString());

		// A notification queue already set on the client message becomes the reply-to queue, and
		// its queue manager is left unchanged. Otherwise AppNotifQueue from the partner options is
		// used with its QueueManager, which defaults to the empty string, and appNotifQueueName is
		// cleared again. When neither exists, the reply-to fields stay as they were.
		if (eiasClientMessage.appNotifQueueName != null)
			eiasClientMessage.appReplyToQueueName =
				eiasClientMessage.appNotifQueueName;
		else {
			eiasClientMessage.appNotifQueueName =
				StringOps.resolveString(
					(String) eiasServerMessage.msgPartnerOptionSetProps.get(
						"AppNotifQueue"));
			if (eiasClientMessage.appNotifQueueName != null) {
				eiasClientMessage.appReplyToQueueName =
					eiasClientMessage.appNotifQueueName;
				eiasClientMessage.appNotifQueueName = null;
				eiasClientMessage.appReplyToQueueManagerName =
					StringOps.resolveString(
						(String) eiasServerMessage
							.msgPartnerOptionSetProps
							.get(
							"QueueManager"));
				if (eiasClientMessage.appReplyToQueueManagerName == null)
					eiasClientMessage.appReplyToQueueManagerName = "";
			}
		}
		// Both are cleared, so the sender receives no response bytes or header buffer left over
		// from earlier processing of the client message.
		eiasClientMessage.responsePayload = null;
		eiasClientMessage.mqrfh2Buf = null;

		eiasEngine.clientResponseSender.sendAppDelNotif(
			eiasClientMessage);

		logger.exiting(sourceClass, "sendAppDelNotif");
	}

	/**
	 * Startup recovery, which run calls once before the first get. It iterates over this OU's
	 * server rows selected with the two status constants, rebuilds and parses each stored request,
	 * and handles it like a new message, except that no acknowledgement is sent and no PROCESS
	 * waiting-handler record is written. Delivery notifications older than 14 days are deleted
	 * with an event; other unmatched ones are parked again. Problems with a single row are logged
	 * and mark that row as an error, while database and SQL errors stop the thread.
	 */
	protected void processOutstandingServerRequestMessages()
		throws StopRequestException
	{
		logger.entering(
			sourceClass,
			"processOutstandingServerRequestMessages");

		// define time considered as expired (14 days) for delivery notficiations which have not yet got a matching request
		final long timestampExpired = System.currentTimeMillis()-1209600000L;
		EiasDBServerMsgIterator iterator = null;
		EiasServerMessage eiasServerMessage;

		try {

			try {
				outstandingMsgsStatement =
					eiasEngine.dbTablesAccess.serverMsgTable.getOutstandingMsgsStatement(
						con,
						eiasEngine.ou,
						EiasDBServerMessage.iStatusSagServerRequestMsgReceived,
						EiasDBServerMessage.iStatusAppServerRequestMsgSent);		
				iterator =
					eiasEngine.dbTablesAccess.serverMsgTable.getMsgIterator(
						outstandingMsgsStatement);
				
			} catch (DbException e) {
				throw new StopRequestException(e.msgKey, e.parameters);
			}

			// In two-phase mode each row gets its own unit. The iterator advances only at the end
			// of the loop body, after either success or a handled failure.
			while (iterator.msgAvailable()) {

				eiasServerMessage = null;

				try {

					// prepare eiasServerMessage structure
					eiasServerMessage = new EiasServerMessage();

					// read message from db
					iterator.initializeMsg(eiasServerMessage);

					// create request MQHA payload
					try {
						// The stored payload is turned back into an MQHA payload. Corrupt stored
						// data makes the row unprocessable.
						eiasServerMessage.initRequestMqHaPayload(
							eiasEngine);
					} catch (MqMessageException e) {
						String s =
							SystemOps.byteArrayToHexString(
								eiasServerMessage.requestMqMessageId);
						throw new EiasUnprocessableMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, s),
								new Parameter(2, e.getMessage())},
							null);
					} catch (MqHaException e) {
						String s =
							SystemOps.byteArrayToHexString(
								eiasServerMessage.requestMqMessageId);
						throw new EiasUnprocessableMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, s),
								new Parameter(2, e.getMessage())},
							null);
					} catch (IOException e) {
						String s =
							ProgramMsgs.getMsgFragment(
								"com.ioException",
								new Object[] { e.getMessage()});
						throw new StopRequestException(
							"com.internalError",
							new Parameter[] { new Parameter(1, s)});
					}

					// start transaction
					if (eiasEngine.fTwoPhaseCommitTransactions) {
						try {
							mqQueueManager.begin();
						} catch (MQException e) {
							throw new StopRequestException(
								"com.queueManagerNotAccessable",
								new Parameter[] {
									new Parameter(
										1,
										eiasEngine.mqAccess.queueManagerName),
									new Parameter(
										2,
										MqOps.getMQExceptionInfo(e))});
						}
					}

					// init configuration properties which depend on msg
					// partner of request message
					initConfigPropsForMsg(
						eiasEngine.ouProps,
						eiasServerMessage,
						/* mqMessage */null);

					// parse XML payload from request
					try {
						eiasServerMessage.xmlRootPrim =
							parseRequestPrimitive(
								eiasServerMessage.requestMQHAPayload.getLetter());
					} catch (InitializationException e) {
						if (e.msgKey != null)
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								Parameter.getParameters(e.parameters),
								null);
						else
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.iniException",
								new Parameter[] { new Parameter(1, e.getMessage())},
								null);
					} catch (ExecutionException e) {
						if (e.msgKey != null)
							throw new EiasUnprocessableMessageException(
								e.msgKey,
								Parameter.getParameters(e.parameters),
								null);
						else
							throw new EiasUnprocessableMessageException(
								"dnfe.srqp.iniException",
								new Parameter[] { new Parameter(1, e.getMessage())},
								null);
					}

					// skip processing if request message is not originating
					// from a SWIFTNet delivery notification, but from an
					// application server
					EiasClientMessage clientMessage = new EiasClientMessage();
					if (eiasServerMessage.xmlRootPrim instanceof SwIntHandleRequest) {

						eiasServerMessage.fIsDelNotif = false;
						
						// prepare values for db records					
						SwIntHandleRequest serverRequestPrim =
							(SwIntHandleRequest) eiasServerMessage.xmlRootPrim;
						eiasServerMessage.fIsSnF = serverRequestPrim.isSnF();
						clientMessage.swiftRef =
							serverRequestPrim.requestDescriptor.swiftRef;
						eiasServerMessage.externalMessageId = null;
						eiasServerMessage.messageGroup =
							SystemOps.byteArrayToHexString(
								eiasServerMessage.requestMqMessageId);
						eiasServerMessage.businessGroup = null;
						eiasServerMessage.appServerRequestQueueName = null;
						eiasServerMessage.messageType =
							serverRequestPrim.requestHeader.requestType; // may be null			
						
					} else if (
						eiasServerMessage.xmlRootPrim
							instanceof SwHandleSnFRequest) {
						
						SwHandleSnFRequest serverRequestPrim =
							(SwHandleSnFRequest) eiasServerMessage.xmlRootPrim;
						// Only notifications are checked for expiry; server requests are replayed
						// whatever their age.
						if (eiasServerMessage.lTimestampMillis < timestampExpired) {
							
							logger.info("Outstanding delivery notification found that has expired; swiftRef="+serverRequestPrim.notifySnFRequestHandle.snfRef);
							
							// this delivery notification has expired; delete db record and write eventlog
							try {
								// A failed event write is only logged, so an expired row is still
								// deleted. A database error backs out the unit and stops the
								// thread.
								eiasEngine.dbTablesAccess.serverMsgTable.deleteMsg(deleteMsgStatement, eiasServerMessage.requestMqMessageId);
								try {
									eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId("dnfe.srqp.delNotifExpired"), EiasEngine.serviceName,
										"CP_" + eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode,
										eiasEngine.commonProps.brokerName, null, null, null,
										new Parameter[] { new Parameter(1, serverRequestPrim.notifySnFRequestHandle.snfRef)});
								} catch (StopRequestException e) {
									logger.warning("[thd][err]" + e.getMessage());
								}				
							} catch (DbException e) {
								try {
									EiasMqAccess.backout(mqQueueManager);
								} catch (StopRequestException e2) {
									logger.severe("[mq][err]" + e2.getMessage());
								}
								throw new StopRequestException(e.msgKey, e.parameters);
							}
														
						} else {
						
							logger.info("Outstanding delivery notification found that has not expired yet; swiftRef="+serverRequestPrim.notifySnFRequestHandle.snfRef);
							
							// validate delivery notification
	
							eiasServerMessage.fIsDelNotif = true;
							eiasServerMessage.fIsSnF = true;
							clientMessage.swiftRef =
								serverRequestPrim.notifySnFRequestHandle.snfRef;
	
							clientMessage.ou = eiasEngine.ou;
							try {
	
								eiasEngine.dbTablesAccess.clientMsgTable.selectSnFMsg(
									selectSnFMsgStatement,
									clientMessage);
								// Uses the same matching rule as run: only a client message in
								// response-sent status lets the notification be forwarded;
								// otherwise it is parked in outOfOrderDelNotifMsgs.
								if (clientMessage.hasMsgStatus(
									EiasDBClientMessage.iStatusAppClientResponseMsgSent)) {
										
									// prepare values for db records
									eiasServerMessage.externalMessageId =
										clientMessage.externalMessageId;
									eiasServerMessage.messageGroup =
										clientMessage.messageGroup;
									eiasServerMessage.businessGroup =
										clientMessage.businessGroup;
									eiasServerMessage.appServerRequestQueueName = null;
									eiasServerMessage.messageType =
										clientMessage.messageType; // may be null
	
									// initialize client message request payload and
									// parse XML request
									try {
										clientMessage.initRequestMqHaPayload(
											eiasEngine);
									} catch (Exception e) {
										throw new EiasUnprocessableMessageException(
											"com.internalError",
											new Parameter[] {
												new Parameter(1, e.getMessage())},
											null);
									}
									try {
										clientMessage.requestPrim =
											eiasEngine
												.clientRequestProcessor
												.parseRequestPrimitive(
												clientMessage
													.requestMQHAPayload
													.getLetter());
									} catch (ProgramMsgsException e) {
										throw new EiasUnprocessableMessageException(
											e.msgKey,
											Parameter.getParameters(
												e.getMsgParameters()),
											null);
									}
									if (clientMessage
										.requestPrim
										instanceof SwIntExchangeRequest) {
										SwIntExchangeRequest clientRequestPrim =
											(SwIntExchangeRequest) clientMessage.requestPrim;
										clientMessage.service =
											clientRequestPrim.requestHeader.serviceName;
										clientMessage.requestor =
											clientRequestPrim.requestHeader.requestor;
										clientMessage.responder =
											    clientRequestPrim.requestHeader.responder;
									}
									eiasServerMessage.mwh = clientMessage.mwh;
	
								}
								else {
									logger.info("Signal outstanding del.notif with swiftRef="+clientMessage.swiftRef+" and mqid="+SystemOps.byteArrayToHexString(eiasServerMessage.requestMqMessageId));
									eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, eiasServerMessage.requestMqMessageId);
									// no del. notif. response; wait for outstanding request to be processed
									clientMessage = null;
								}
	
							} catch (EiasDBRowCountDatabaseException e) {
								// no del. notif. response; wait for outstanding request to be processed
								logger.info("Signal outstanding del.notif with swiftRef="+clientMessage.swiftRef+" and mqid="+SystemOps.byteArrayToHexString(eiasServerMessage.requestMqMessageId));
								eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, eiasServerMessage.requestMqMessageId);
								clientMessage = null;
							} catch (DbException e) {
								try {
									EiasMqAccess.backout(mqQueueManager);
								} catch (StopRequestException e2) {
									logger.severe("[mq][err]" + e2.getMessage());
								}
								throw new StopRequestException(e.msgKey, e.parameters);
							}
							
						} //timestamp 
						
					} else {

						logger.severe(
							"Invalid snl primitive: "
								+ eiasServerMessage.xmlRootPrim.getClass().getName());

					}
					
					// declare details about encoding and charset for depackaging
					try {
						eiasServerMessage.requestMQHAPayload.setCharsetName(
							eiasEngine.payloadCharsetName);
						eiasServerMessage.requestMQHAPayload.iEncoding =
							eiasServerMessage.iEncoding;
						eiasServerMessage.requestPayload =
							eiasServerMessage.requestMQHAPayload.serialize();
					} catch (UnsupportedEncodingException e) {
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.invalidHeaderEncoding",
							new Parameter[] { new Parameter(1, e.getMessage())},
							null);
					} catch (IOException e) {
						try {
							EiasMqAccess.backout(mqQueueManager);
						} catch (StopRequestException e2) {
							logger.severe(
								"[err][mq]" + e2.getMessage());
						}
						String s =
							ProgramMsgs.getMsgFragment(
								"com.ioException",
								new Object[] { e.getMessage()});
						throw new StopRequestException(
							"com.internalError",
							new Parameter[] { new Parameter(1, s)});
					}

					// send SnF ACK ? 
					if (eiasServerMessage.fIsSnF) {
						// check whether ACK primitive
						// shall be sent
						String sSendSWIFTNetAck =
							(String) eiasServerMessage.msgOptionSetProps.get(
								"SWIFTNetAckMode");
						// The acknowledgement flag is computed again from the option set, because
						// process deletes acknowledged store-and-forward requests instead of
						// updating their status. No acknowledgement is sent again here.
						eiasServerMessage.fSendSWIFTNetAck =
							sSendSWIFTNetAck == null
								|| sSendSWIFTNetAck.equalsIgnoreCase("Auto");

					} else
						eiasServerMessage.fSendSWIFTNetAck = false;
					
					// Notification or request (server - request can belong to notification)
					if (clientMessage != null && clientMessage.swiftRef != null) {
						// An expired notification never sets clientMessage.swiftRef, and a parked
						// one has set clientMessage to null, so neither reaches process. In
						// two-phase mode their open unit is committed here.
						process(clientMessage, eiasServerMessage, /* mqMessage */ null);
					} else if (eiasEngine.fTwoPhaseCommitTransactions) {
						EiasMqAccess.commit(mqQueueManager);
					}

				} catch (EiasUnprocessableMessageException e) {
					if (e.msgKey != null) { // write event log if appropriate -
						// do not roll back transaction
						logger.warning("[err]" + e.getMessage());
						// If the event cannot be written, the iterator is closed before the
						// exception stops the thread.
						try {
							eiasEngine.mqAccess.eventWriter.write(
								eiasEngine.ou,
								ProgramMsgs.getMsgId(e.msgKey),
								EiasEngine.serviceName,
								"CP_"
									+ eiasEngine.mqAccess.queueManagerName,
								EiasEngine.componentCode,
								eiasEngine.commonProps.brokerName,
								null,
								null,
								null,
								e.parameters);
						} catch (StopRequestException e2) {
							iterator.close();
							throw e2;
						}
					}
					// The unit is committed, and then the row is given the error status. A failure
					// of that update stops the thread.
					EiasMqAccess.commit(mqQueueManager);

					if (eiasServerMessage != null) {
						eiasServerMessage.setErrorMsgStatus();
						try {
							eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
								updateMsgStatusStatement,
								eiasServerMessage);
						} catch (DbException e2) {
							throw new StopRequestException(e2.msgKey, e2.parameters);
						}
					}
				} catch (EiasIncorrectMessageException e) {

					try { // if an exception occurs when writing the event log,
						 // close the iterator
						if (e.msgKey != null) {
							logger.warning("[err]" + e.getMessage());
							eiasEngine.mqAccess.eventWriter.write(
								eiasEngine.ou,
								ProgramMsgs.getMsgId(e.msgKey),
								EiasEngine.serviceName,
								"CP_"
									+ eiasEngine.mqAccess.queueManagerName,
								EiasEngine.componentCode,
								eiasEngine.commonProps.brokerName,
								null,
								null,
								null,
								e.parameters);
						}
					} catch (StopRequestException e2) {
						iterator.close();
						throw e2;
					}

					EiasMqAccess.commit(mqQueueManager);
					if (eiasServerMessage != null) {
						eiasServerMessage.setErrorMsgStatus();
						try {
							eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
								updateMsgStatusStatement,
								eiasServerMessage);
						} catch (DbException e2) {
							throw new StopRequestException(e2.msgKey, e2.parameters);
						}
					}
				}

				// Reached after both success and handled failures. Exceptions that leave the loop
				// skip this call, and the finally block closes the iterator.
				iterator.next();

			}

		} catch (SQLException e) {
			// SQL errors from the iterator stop the thread, with the formatted SQL details as
			// parameter.
			String s = DbException.getSQLExceptionInfo(e);
			throw new StopRequestException(
				"com.db.sqlException",
				new Parameter[] { new Parameter(1, s)});

		} catch (DbException e) { 
			throw new StopRequestException(e.msgKey, e.parameters);
		} finally {
			// release the result set and the statement on every exit path
			try {
				if (iterator != null)
					iterator.close();
				if (outstandingMsgsStatement != null)
					outstandingMsgsStatement.close();
			} catch (SQLException e) {
				logger.warning(DbException.getSQLExceptionInfo(e));
			}
		}

		logger.exiting(sourceClass, "processOutstandingServerRequestMessages");
	}

	/**
	 * Retries one parked delivery notification, identified by the MQ message id under which it was
	 * stored. It reads the row with selectMsgStatement, rebuilds and parses the payload, and
	 * forwards it through process when the matching client message now has response-sent status;
	 * otherwise it parks the id again in outOfOrderDelNotifMsgs. Only SwHandleSnFRequest roots are
	 * handled. run calls it for each id taken from pendingDelNotifMsgs.
	 */
	protected void processOutstandingDeliveryNotificationMessage(byte[] deliveryNotificationMqMessageId)
		throws StopRequestException
	{
		logger.entering(
			sourceClass,
			"processOutstandingDeliveryNotificationMessage");

		try {

			EiasServerMessage eiasServerMessage = new EiasServerMessage();
			eiasServerMessage.requestMqMessageId = deliveryNotificationMqMessageId;

			// Database errors raised while the row is read are handled by the outer catch at the
			// end of the method.
			try {
			
				// read message from db
				eiasEngine.dbTablesAccess.serverMsgTable.initializeMsg(selectMsgStatement, eiasServerMessage);
	
				// create request MQHA payload
				try {
					eiasServerMessage.initRequestMqHaPayload(
						eiasEngine);
				} catch (MqMessageException e) {
					String s =
						SystemOps.byteArrayToHexString(
							eiasServerMessage.requestMqMessageId);
					throw new EiasUnprocessableMessageException(
						"dnfe.crqw.corruptMessage",
						new Parameter[] {
							new Parameter(1, s),
							new Parameter(2, e.getMessage())},
						null);
				} catch (MqHaException e) {
					String s =
						SystemOps.byteArrayToHexString(
							eiasServerMessage.requestMqMessageId);
					throw new EiasUnprocessableMessageException(
						"dnfe.crqw.corruptMessage",
						new Parameter[] {
							new Parameter(1, s),
							new Parameter(2, e.getMessage())},
						null);
				} catch (IOException e) {
					String s =
						ProgramMsgs.getMsgFragment(
							"com.ioException",
							new Object[] { e.getMessage()});
					throw new StopRequestException(
						"com.internalError",
						new Parameter[] { new Parameter(1, s)});
				}
	
				// start transaction
				if (eiasEngine.fTwoPhaseCommitTransactions) {
					try {
						mqQueueManager.begin();
					} catch (MQException e) {
						throw new StopRequestException(
							"com.queueManagerNotAccessable",
							new Parameter[] {
								new Parameter(
									1,
									eiasEngine.mqAccess.queueManagerName),
								new Parameter(
									2,
									MqOps.getMQExceptionInfo(e))});
					}
				}
	
				// init configuration properties which depend on msg
				// partner of request message
				initConfigPropsForMsg(
					eiasEngine.ouProps,
					eiasServerMessage,
					/* mqMessage */null);
	
				// parse XML payload from request
				try {
					eiasServerMessage.xmlRootPrim =
						parseRequestPrimitive(
							eiasServerMessage.requestMQHAPayload.getLetter());
				} catch (InitializationException e) {
					if (e.msgKey != null)
						throw new EiasUnprocessableMessageException(
							e.msgKey,
							Parameter.getParameters(e.parameters),
							null);
					else
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.iniException",
							new Parameter[] { new Parameter(1, e.getMessage())},
							null);
				} catch (ExecutionException e) {
					if (e.msgKey != null)
						throw new EiasUnprocessableMessageException(
							e.msgKey,
							Parameter.getParameters(e.parameters),
							null);
					else
						throw new EiasUnprocessableMessageException(
							"dnfe.srqp.iniException",
							new Parameter[] { new Parameter(1, e.getMessage())},
							null);
				}
	
				// only SWIFTNet delivery notifications are processed here
				EiasClientMessage clientMessage = new EiasClientMessage();
				if (eiasServerMessage.xmlRootPrim instanceof SwHandleSnFRequest) {
					
					eiasServerMessage.fIsDelNotif = true;
					
					// validate delivery notification
					SwHandleSnFRequest serverRequestPrim = (SwHandleSnFRequest) eiasServerMessage.xmlRootPrim;
					eiasServerMessage.fIsSnF = true;
					clientMessage.swiftRef = serverRequestPrim.notifySnFRequestHandle.snfRef;
	
					clientMessage.ou = eiasEngine.ou;
					try {
	
						eiasEngine.dbTablesAccess.clientMsgTable.selectSnFMsg(selectSnFMsgStatement, clientMessage);
						if (clientMessage.hasMsgStatus(EiasDBClientMessage.iStatusAppClientResponseMsgSent)) {
							// prepare values for db records
							eiasServerMessage.externalMessageId = clientMessage.externalMessageId;
							eiasServerMessage.messageGroup = clientMessage.messageGroup;
							eiasServerMessage.businessGroup = clientMessage.businessGroup;
							eiasServerMessage.appServerRequestQueueName = null;
							eiasServerMessage.messageType = clientMessage.messageType; // may be null
	
							// initialize client message request payload and
							// parse XML request
							try {
								clientMessage.initRequestMqHaPayload(eiasEngine);
							} catch (Exception e) {
								throw new EiasUnprocessableMessageException("com.internalError", new Parameter[] { new Parameter(1, e.getMessage())}, null);
							}
							try {
								clientMessage.requestPrim = eiasEngine.clientRequestProcessor.parseRequestPrimitive(clientMessage.requestMQHAPayload.getLetter());
							} catch (ProgramMsgsException e) {
								throw new EiasUnprocessableMessageException(e.msgKey, Parameter.getParameters(e.getMsgParameters()), null);
							}
							if (clientMessage.requestPrim instanceof SwIntExchangeRequest) {
								SwIntExchangeRequest clientRequestPrim = (SwIntExchangeRequest) clientMessage.requestPrim;
								clientMessage.service = clientRequestPrim.requestHeader.serviceName;
								clientMessage.requestor = clientRequestPrim.requestHeader.requestor;
                                clientMessage.responder = clientRequestPrim.requestHeader.responder;								
							}
							eiasServerMessage.mwh = clientMessage.mwh;
	
						} else {
							// Parking the id again keeps the notification waiting for its client
							// message; this path writes no log line, unlike run.
							eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, eiasServerMessage.requestMqMessageId);
							// no del. notif. response; wait for outstanding request to be processed
							clientMessage = null;
						}
	
					} catch (EiasDBRowCountDatabaseException e) {
						// no del. notif. response; wait for outstanding request to be processed
						eiasEngine.outOfOrderDelNotifMsgs.put(clientMessage.swiftRef, eiasServerMessage.requestMqMessageId);
						clientMessage = null;
					} catch (DbException e) {
						try {
							EiasMqAccess.backout(mqQueueManager);
						} catch (StopRequestException e2) {
							logger.severe("[mq][err]" + e2.getMessage());
						}
						throw new StopRequestException(e.msgKey, e.parameters);
					}
									
				} else {
	
					logger.severe("Invalid snl primitive: " + eiasServerMessage.xmlRootPrim.getClass().getName());
	
				}
	
				// declare details about encoding and charset for depackaging
				try {
					eiasServerMessage.requestMQHAPayload.setCharsetName(eiasEngine.payloadCharsetName);
					eiasServerMessage.requestMQHAPayload.iEncoding = eiasServerMessage.iEncoding;
					eiasServerMessage.requestPayload = eiasServerMessage.requestMQHAPayload.serialize();
				} catch (UnsupportedEncodingException e) {
					throw new EiasUnprocessableMessageException("dnfe.srqp.invalidHeaderEncoding", new Parameter[] { new Parameter(1, e.getMessage())}, null);
				} catch (IOException e) {
					try {
						EiasMqAccess.backout(mqQueueManager);
					} catch (StopRequestException e2) {
						logger.severe(
							"[err][mq]" + e2.getMessage());
					}
					String s =
						ProgramMsgs.getMsgFragment(
							"com.ioException",
							new Object[] { e.getMessage()});
					throw new StopRequestException(
						"com.internalError",
						new Parameter[] { new Parameter(1, s)});
				}
	
				// send SnF ACK ? 
				if (eiasServerMessage.fIsSnF) {
					// check whether ACK primitive
					// shall be sent
					String sSendSWIFTNetAck =
						(String) eiasServerMessage.msgOptionSetProps.get(
							"SWIFTNetAckMode");
					eiasServerMessage.fSendSWIFTNetAck =
						sSendSWIFTNetAck == null
							|| sSendSWIFTNetAck.equalsIgnoreCase("Auto");
	
				} else
					eiasServerMessage.fSendSWIFTNetAck = false;
				
				// check if outstanding delivery notification can be processed
				if (clientMessage != null) {
					process(clientMessage, eiasServerMessage, /* mqMessage */ null);
				}
				
			} catch (EiasUnprocessableMessageException e) {
				if (e.msgKey != null) { // write event log if appropriate -
					// do not roll back transaction
					logger.warning("[err]" + e.getMessage());
					try {
						eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_"
								+ eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName,
							null,
							null,
							null,
							e.parameters);
					} catch (StopRequestException e2) {
						throw e2;
					}
				}
				EiasMqAccess.commit(mqQueueManager);

				if (eiasServerMessage != null) {
					eiasServerMessage.setErrorMsgStatus();
					try {
						eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
							updateMsgStatusStatement,
							eiasServerMessage);
					} catch (DbException e2) {
						throw new StopRequestException(e2.msgKey, e2.parameters);
					}
				}
			} catch (EiasIncorrectMessageException e) {
	
				try {
					if (e.msgKey != null) {
						logger.warning("[err]" + e.getMessage());
						eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_"
								+ eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName,
							null,
							null,
							null,
							e.parameters);
					}
				} catch (StopRequestException e2) {
					throw e2;
				}

				EiasMqAccess.commit(mqQueueManager);
				if (eiasServerMessage != null) {
					eiasServerMessage.setErrorMsgStatus();
					try {
						eiasEngine.dbTablesAccess.serverMsgTable.updateMsgStatus(
							updateMsgStatusStatement,
							eiasServerMessage);
					} catch (DbException e2) {
						throw new StopRequestException(e2.msgKey, e2.parameters);
					}
				}
			}
				
		} catch (DbException e) { 

			// Database errors here back out the unit and let the method return normally, so the
			// run loop keeps serving messages; the id is not parked again on this path.
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e2) {
				logger.severe("[mq][err]" + e2.getMessage());
			}

			// the db error is not passed on
		
		}

		
		logger.exiting(
			sourceClass,
			"processOutstandingDeliveryNotificationMessage");
	}	

	/**
	 * Starts a worker thread only when the engine is not terminating and no worker exists; calls
	 * made while a worker runs are ignored. The local termination flag is reset so that a
	 * restarted thread enters its loop.
	 */
	public synchronized void start()
	{
		logger.entering(sourceClass, "start");

		if (!eiasEngine.fTerminationOngoing) {
			if (serverThread == null) {
				fTerminationOngoing = false;
				serverThread = new Thread(this);
				String threadName = "EiasServerRequestProcessor-" + ++iServerThreadId;
				serverThread.setName(threadName);
				logger.info("[thd]Start thread " + threadName);
				serverThread.start();
			}
		}

		logger.exiting(sourceClass, "start");

	}

	/**
	 * Stops the worker once; later calls made while it is stopping do nothing. With
	 * fWaitForTermination it inhibits gets on the server request queue, which makes the get
	 * waiting in run fail so the thread ends, then joins the thread and re-enables gets. Without
	 * waiting, it puts a termination message on the queue through MqOps and returns. Queue access
	 * runs under MqChannelDefinition.lock after the channel definition has been deployed.
	 */
	public synchronized  void stop(boolean fWaitForTermination)
	{
		logger.entering(sourceClass, "stop", "" + fWaitForTermination);

		if (serverThread != null) {
			if (!fTerminationOngoing) {
				String oldThreadName = serverThread.getName();
				logger.info("[thd]Stop thread " + oldThreadName);
				fTerminationOngoing = true;
				
				// inhibit the queue or put termination message onto MQ
				try {
					synchronized (MqChannelDefinition.lock) {
						eiasEngine.mqAccess.mqChannelDefinition.deploy();
						if (fWaitForTermination) {
							MQQueue serverRequestQueue =
								eiasEngine.mqAccess.getQueue(
									eiasEngine.mqAccess.serverRequestQueueName,
									MQConstants.MQOO_SET);
							try {
								serverRequestQueue.setInhibitGet(1);
								waitUntilStopped();
								serverRequestQueue.setInhibitGet(0);
							} finally {
								// The queue handle opened for setting attributes is closed even
								// when waiting or resetting the inhibit fails.
								serverRequestQueue.close();
							}
						} else {
							MqOps.putTerminationMessage(
								eiasEngine.mqAccess.queueManagerName,
								eiasEngine.mqAccess.serverRequestQueueName,
								eiasEngine.mqAccess);
						}
					}
				} catch (MQException e) {
					// MQ and I/O failures are only logged, and fTerminationOngoing stays set.
					String s = ProgramMsgs.getMsgText("com.mqException", new Object[] {
						e.getMessage() });
					logger.severe("[thd][mq][err]" + s);
				} catch (IOException e) {
					String s =
						ProgramMsgs.getMsgFragment(
							"com.ioException",
							new Object[] { e.getMessage()});
					String s2 =
						ProgramMsgs.getMsgText(
							"com.internalError",
							new Object[] { s });
					logger.severe("[thd][err]" + s2);
				}
				logger.info("[thd]Thread stopped " + oldThreadName);
			}
		}

		logger.exiting(sourceClass, "stop");
	}

	/**
	 * Waits for the current worker to end. The field is read once into a local because run sets it
	 * to null as it finishes, which could otherwise happen between the null check and the join. An
	 * interrupt ends the wait early without further action.
	 */
	public void waitUntilStopped()
	{
		logger.entering(sourceClass, "waitUntilStopped");

		Thread oldServerThread = serverThread;
		if (oldServerThread != null) {
			logger.info("[thd]Wait thread end " + oldServerThread.getName());
			try {
				oldServerThread.join();
			} catch (InterruptedException e) {
			}
		}

		logger.exiting(sourceClass, "waitUntilStopped");
	}

}
