package com.ibm.dnf.eias;

import com.ibm.dnf.com.ApplicationInfoFolder;
import com.ibm.dnf.com.ClientReceiveFolder;
import com.ibm.dnf.com.ClientSendFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.DnfFolder;
import com.ibm.dnf.com.HeaderInfoFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.ReasonFolder;
import com.ibm.dnf.com.SAGFolder;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBClientMessage;
import com.ibm.dnf.eias.db.EiasDBClientMsgIterator;
import com.ibm.dnf.eias.db.EiasDBRowCountDatabaseException;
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
import com.ibm.dnf.swift.api.MqHaEnvelope;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.swift.snp.SwE2EControl;
import com.ibm.dnf.swift.snp.SwIntDeliveryCtrl;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.swift.snp.SwIntRequestHeader;
import com.ibm.dnf.swift.snp.SwMValPayload;
import com.ibm.dnf.swift.snp.SwPayloadContainer;
import com.ibm.dnf.swift.snp.SwProductInfo;
import com.ibm.dnf.swift.snp.SwProductList;
import com.ibm.dnf.swift.snp.SwReference;
import com.ibm.dnf.swift.snp.SwSecCrypto;
import com.ibm.dnf.swift.snp.SwSecCryptoControl;
import com.ibm.dnf.swift.snp.SwSecManifest;
import com.ibm.dnf.swift.snp.SwSecSignature;
import com.ibm.dnf.swift.snp.SwSecSignatureList;
import com.ibm.dnf.swift.util.SWIFTOps;
import com.ibm.dnf.util.Base64;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.IntegrityException;
import com.ibm.dnf.util.NamedHashtable;
import com.ibm.dnf.util.Queue;
import com.ibm.dnf.util.QueueException;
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
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
* The client request processor workflow class. This class gets the request
* message from the client request queue and sends a SAG client request. 
* If an appication error occurs, an application error response is sent back.
*/
public class EiasClientRequestProcessor implements Runnable, StartStoppable {
// ----------------------------------------------------------------------------
	static final String copyright = "\n(c) Copyright Example Corporation 2002, 2005.\n";

	private final static String sourceClass = EiasClientRequestProcessor.class.getName();
	private final static Logger logger = Logger.getLogger(sourceClass);

	/** MQ get message options that are used for all message gets from the queue. */
	protected static MQGetMessageOptions mqGetMessageOptions;

	static {
		logger.entering(sourceClass, "static");
		mqGetMessageOptions = new MQGetMessageOptions();
		// Syncpoint puts every get into a unit of work, so every path below must end in a commit
		// or a backout. These options are static and shared by all instances of this class.
		mqGetMessageOptions.options |= MQConstants.MQGMO_WAIT;
		mqGetMessageOptions.options |= MQConstants.MQGMO_SYNCPOINT;
		// The loop never wakes up on a timer, so fTerminationOngoing is only checked again after a
		// get has returned.
		mqGetMessageOptions.waitInterval = MQConstants.MQWI_UNLIMITED;
		logger.exiting(sourceClass, "static");
	}

	/** The parent engine. */
	protected EiasEngine eiasEngine;

	/** MQ queue manager. */
	protected MQQueueManager mqQueueManager;

	/** Queue manager data description in MQ message format. */
	protected MqDataDescription mqQueueManagerDesc;

	/** Client request queue. */
	protected MQQueue mqClientRequestQueue;

	/** Database connection. */
	protected Connection con;

	/** Database statement to insert new messages. */
	protected PreparedStatement insertMsgStatement;

	/** Database statement to update the status of outstanding messages. */
	protected PreparedStatement updateMsgStatusStatement;

	/** Database statement to update the status of messages, for which SAG client requests were sent. */
	protected PreparedStatement updateRequestSentStatement;

	/** Database statement to delete messages. */
	protected PreparedStatement deleteMsgStatement;

	/** Database statement to get all outstanding messages. */
	protected PreparedStatement outstandingMsgsStatement;

	/** DOM parser for ComIbmDni folders and request primitives. */
	private DomParser domParser;

	/** XML parser specification for client request payloads. */
	private XmlFolderSpec xmlPayloadSpec;

	/** XML parser specification for document folders. */
	private XmlFolderSpec xmlDocumentSpec;
	
	/** Flag that specifies that the server termination is going on. */
	private volatile boolean fTerminationOngoing;

	/** Reference to the server thread while it executes. */
	private Thread serverThread;

	/** Current server thread number (used only for synthesizing server thread names). */
	private static int iServerThreadId = 0;

// ----------------------------------------------------------------------------
  /**
   * Creating the object.
   *
   */
// ----------------------------------------------------------------------------

	public EiasClientRequestProcessor(EiasEngine eiasEngine) {
		this.eiasEngine = eiasEngine;
		this.domParser = new DomParser();
		this.xmlPayloadSpec = new XmlFolderSpec();
		// The document spec always looks for a folder named Document; the payload spec gets its
		// name per primitive.
		this.xmlDocumentSpec = new XmlFolderSpec(null,"Document");
	}

// ----------------------------------------------------------------------------
/**
* The application's entry point.
*/
// ----------------------------------------------------------------------------
	public void run() {
		logger.entering(sourceClass, "run");
		logger.info("[thd]Run thread " + Thread.currentThread().getName());

		MQMessage mqMessage = new MQMessage();

		try {

			// initialization =========================================

			// open MQ access
			try {
				this.mqQueueManager      = eiasEngine.mqAccess.getQueueManager();
				this.mqQueueManagerDesc  = eiasEngine.mqAccess.getQueueManagerDesc();
				this.mqClientRequestQueue = eiasEngine.mqAccess.getClientRequestQueue(MQConstants.MQOO_INPUT_AS_Q_DEF | MQConstants.MQOO_SET);
				// This clears a get-inhibit that stop(true) sets, so a restarted thread can read
				// from the queue.
				this.mqClientRequestQueue.setInhibitGet(0); 
				}
			catch(MQException e)
				{
				throw new StopRequestException("com.queueNotAccessable", new Parameter[]{new Parameter(1, eiasEngine.mqAccess.clientRequestQueueName), new Parameter(2, eiasEngine.mqAccess.queueManagerName), new Parameter(3, MqOps.getMQExceptionInfo(e))});
				}

			// get database connection
			try
				{
				// In two-phase mode the connection is obtained through the queue manager for XA
				// coordination. That is why database commits elsewhere are skipped whenever
				// fTwoPhaseCommitTransactions is set.
				con = eiasEngine.fTwoPhaseCommitTransactions ? eiasEngine.dbTablesAccess.getXAConnection(mqQueueManager): eiasEngine.dbTablesAccess.getConnection(false);
				insertMsgStatement            = eiasEngine.dbTablesAccess.clientMsgTable.getInsertMsgStatement(con);
				updateMsgStatusStatement      = eiasEngine.dbTablesAccess.clientMsgTable.getUpdateMsgStatusStatement(con);
				updateRequestSentStatement    = eiasEngine.dbTablesAccess.clientMsgTable.getUpdateMsgToRequestSentStatement(con);
				deleteMsgStatement            = eiasEngine.dbTablesAccess.clientMsgTable.getDeleteMsgStatement(con);
				}
			catch(DbException e)
				{
				throw new StopRequestException(e.msgKey, e.parameters);
				}

			// process outstanding messages and commit 
			processOutstandingClientRequestMessages();
			// Requests left in the database by an earlier run are resent before any new message is
			// taken from the queue.
			if(!eiasEngine.fTwoPhaseCommitTransactions)
				EiasDBTablesAccess.commit(con);

			// main loop -----------------------------------------

			while(!this.fTerminationOngoing)
				{
				// reserve a slot in the in-process clients requests window
				if(!eiasEngine.fClientRequestReceiveOnly) eiasEngine.clientRequestsWindowSlots.acquire(true);

				// get next client request message from the queue 
				try
					{
					// A global unit of work is opened only in two-phase mode. The XA database
					// connection and the queue operations then commit together through the queue
					// manager.
					if (eiasEngine.fTwoPhaseCommitTransactions)
						this.mqQueueManager.begin();
					logger.finer("[thd][mq]Start getting request message from queue "+this.mqClientRequestQueue.name+".");
					// The get waits with no time limit and runs under syncpoint, so the message
					// leaves the queue only when the unit of work is committed and comes back on
					// backout. The wait ends either with a message or with an MQException.
					// stop(true) inhibits gets on this queue, which makes a waiting get fail, and
					// that failure is what releases the thread in that mode.
					this.mqClientRequestQueue.get(mqMessage,mqGetMessageOptions);
					logger.finer("[thd]End waiting for message.");
					}

				// if a message cannot be got from the queue, backout the syncpoint and terminate the EIAS engine 
				catch(MQException e)
					{
					// 2110 = format error: continue without character set conversion
					if(e.reasonCode == 2110)
						logger.finer("[mq]MQException with RC=MQRC_FORMAT_ERROR caught; continue without character set conversion.");
					else
						{
						try
							{
							// Backout returns the message to the queue before the thread stops. A
							// failed backout is only logged, so the queue error is the one
							// reported.
							EiasMqAccess.backout(this.mqQueueManager);
							}
						catch(StopRequestException e1)
							{
							logger.severe("[err][mq]"+e1.getMessage());
							}
						// throw the exception to stop the server thread
						throw new StopRequestException("com.queueNotAccessable", new Parameter[]{new Parameter(1, eiasEngine.mqAccess.clientRequestQueueName), new Parameter(2, eiasEngine.mqAccess.queueManagerName), new Parameter(3, MqOps.getMQExceptionInfo(e))});
						}
					}
					
				logger.info("[mq]Application client request message with id "+SystemOps.byteArrayToHexString(mqMessage.messageId)+" got from MQ queue "+this.eiasEngine.mqAccess.clientRequestQueueName+".");
				MqOps.logAttributes(mqMessage);
				
				// create a client message and set some attributes
				EiasClientMessage message = new EiasClientMessage();
				try
					{
					// Without a reply-to queue no response can be sent. The message is therefore
					// unprocessable and goes to the backout queue instead of getting an error
					// response.
					message.appReplyToQueueName     = mqMessage.replyToQueueName.trim();
					if (message.appReplyToQueueName.length() == 0)
						throw new EiasUnprocessableMessageException("dnfe.crqp.noReplyToQueue", null, mqMessage);
					message.appReplyToQueueManagerName     = mqMessage.replyToQueueManagerName.trim();
					message.requestMqMessageId      = mqMessage.messageId;
					message.iPriority               = mqMessage.priority;
				
					// get MQRFH2 and comIbmDni from message payload
					try
						{
						// create MQRFH2 object
						message.setMQRFH2(new MqRFH2(mqMessage,new MqBaseDataDescription(mqMessage)));
	
						// read the MQRFH2 from the data buffer and remove it from the message
						int length = message.mqrfh2.getLength();
						// The MqRFH2 constructor has already read past the header. Stepping back
						// by its length and reading again copies the raw header into mqrfh2Buf and
						// leaves the offset just after the header, where the payload starts. The
						// buffer length is used later to skip the header and to check its size.
						message.mqrfh2Buf = new byte[length];
						mqMessage.setDataOffset(mqMessage.getDataOffset()-length);
						mqMessage.readFully(message.mqrfh2Buf);
						}
					catch(MqMessageException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqp.invalidMqFormat", new Parameter[] {new Parameter(1, msgIdHex), new Parameter(2, e.getHint())}, mqMessage, null);
						}
					catch(UnsupportedEncodingException e)
						{
						throw new EiasCorruptMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, null);
						}
					catch(IOException e)
						{
						throw new EiasCorruptMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, null);
						}

					// get the comIbmDni folder
					String folder = message.mqrfh2.getFolder("ComIbmDni");
					// A missing ComIbmDni folder makes the request corrupt. It is still answered
					// with an error response, because a reply-to queue is known at this point.
					if(folder == null) throw new EiasCorruptMessageException("dnfe.crqp.noComIbmDni", null, mqMessage, message.mqrfh2);
		
					// create a dom tree for the comIbmDni
					Node node;
					try
						{
						node = domParser.parseString(folder.trim(), "ComIbmDni");
						}
					catch(InitializationException e)
						{
						throw new EiasCorruptMessageException("com.internalError", new Parameter[]{new Parameter(1, e.getHint())}, mqMessage, message.mqrfh2);
						}
					catch(ExecutionException e)
						{
						throw new EiasCorruptMessageException("dnfe.crqp.corruptComIbmDni", new Parameter[]{new Parameter(1, e.getHint())}, mqMessage, message.mqrfh2);
						}

					// create a ComIbmDniFolder object for the comIbmDni
					try
						{
						message.comIbmDni = new ComIbmDniFolder(node, "ComIbmDni");
						}
					catch(InitializationException e)
						{
						throw new EiasCorruptMessageException("dnfe.crqp.corruptComIbmDni", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2);
						}

					// process the client request message
					process(message,mqMessage);
					}

				// if an unprocessable message is detected, send it to the backout queue and continue
				catch(EiasUnprocessableMessageException e)
					{
					// An unprocessable message gets no response. The request itself is moved to
					// the backout queue, and that put is committed together with the get. If
					// mqMessage is null the move is skipped, but the commit still happens.
					logger.warning("[err]"+e.getMessage());

					// write an message flow event
					eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, e.parameters);

					// send message to the backout queue
					if(e.mqMessage != null) 
						{
						try
							{
							// The put joins the current unit of work. If it fails, backout leaves
							// the request on the client request queue and the thread stops.
							eiasEngine.mqAccess.getBackoutQueue().put(e.mqMessage);
							}
						catch(MQException e1)
							{
							try
								{
								EiasMqAccess.backout(this.mqQueueManager);
								}
							catch(StopRequestException e2)
								{
								logger.severe("[err][mq]"+e2.getMessage());
								}
							// throw an exception to stop the server thread
							throw new StopRequestException("com.queueNotAccessable", new Parameter[]{new Parameter(1, eiasEngine.mqAccess.backoutQueueName), new Parameter(2, eiasEngine.mqAccess.queueManagerName), new Parameter(3, MqOps.getMQExceptionInfo(e1))});
							}
						catch(InitializationException e1)
							{
							try
								{
								EiasMqAccess.backout(this.mqQueueManager);
								}
							catch(StopRequestException e2)
								{
								logger.severe("[err][mq]"+e2.getMessage());
								}
							// throw exception to stop the server thread
							throw new StopRequestException(e1.msgKey, e1.parameters);
							}
						}

					// write MWH header
					message.mwh = eiasEngine.mwhClient;
					if(message.mwh != null && !message.mwh.equals("N"))
						{
						try
							{
							// format the mwh header and write it to the mwh queue
							eiasEngine.mqAccess.mwhWriter.write(
								eiasEngine.ou,
								null,                     // mqrfh2
								null, 									  // comIbmDni
								null,                     // businessGroup
								null,                     // messageGroup
								null,                     // externalMessageId
								"ERROR",                  // status
								mqMessage.messageId,      // DNF/EIAS message id
								"MODE2",                  // processing mode
								null,                     // monitoring level
								null,                     // application verification
								null,                     // transport verification
								null,                     // TRUE, if PD procesing is indicated
								null,                     // application
								null,                     // user
								null,                     // application defined flow 1
								null,                     // application defined flow 2
								null,                     // application defined flow 3
								"CliReq",                 // message type
								"ComIbmDnfEiasSnF",       // domain
								null,                     // named value pairs
								null,                     // payload
								null									  // payload byte array
								);
							}
						catch(StopRequestException e1)
							{
							try
								{
								EiasMqAccess.backout(this.mqQueueManager);
								}
							catch(StopRequestException e2)
								{
								logger.severe("[err][mq]"+e2.getMessage());
								}
							throw e1;
							}
						}

					// commit and continue
					EiasMqAccess.commit(this.mqQueueManager);
					}

				// if an incorrect or corrupt client message is detected, send an application error response back
				catch(EiasMessageException e)
					{
					// Corrupt and incorrect messages are answered with a Failed completion folder.
					// The get is committed before the response is sent.
					logger.warning("[err]"+e.getMessage());

					// write an message flow event
					eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, e.parameters);

					// insert default values to the client message, if literal attributes are not yet set
					if (message.ou == null) message.ou = eiasEngine.ou;
					if (message.comIbmDni == null)
						{
						message.comIbmDni = new ComIbmDniFolder("1.0");
						message.comIbmDni.ou = eiasEngine.ou;
						}
					if (message.comIbmDni.dnf == null) message.comIbmDni.dnf = new DnfFolder("1.0");
					if (message.comIbmDni.dnf.interAct == null) message.comIbmDni.dnf.interAct = new InterActFolder("2.0");
					if (message.comIbmDni.dnf.interAct.clientReceive == null) message.comIbmDni.dnf.interAct.clientReceive = new ClientReceiveFolder();
					message.comIbmDni.dnf.interAct.clientReceive.appMsgRef = message.appMsgRef;
					CompletionFolder folder = new CompletionFolder("Failed");
					folder.explanation = e.getMessage();
					folder.reason      = ProgramMsgs.getMsgId(e.msgKey);
					folder.parameters  = e.parameters;
					message.comIbmDni.dnf.interAct.completion = folder;

					// create MQRFH2 object
					if(message.mqrfh2 == null)
						{
						// When the request's own RFH2 was never parsed, a new one is built from
						// the queue manager description. The request's encoding and CCSID then
						// describe the data that follows it.
						message.setMQRFH2(new MqRFH2(this.mqQueueManagerDesc));
						// After an invalidMqFormat error the request's format name cannot be used.
						// Eight blanks, the empty MQ format name, are written instead.
						MqBaseDataDescription requestDataDesc = new MqBaseDataDescription(mqMessage.encoding, mqMessage.characterSet, e.msgKey.equals("dnfe.crqp.invalidMqFormat")? "        " : mqMessage.format);
						message.mqrfh2.setNextDataDesc(requestDataDesc);
						}
					
					// construct the response message
					message.mqrfh2.putFolder("ComIbmDni", message.comIbmDni.toXmlString());
					try
						{
						// The data offset is set past the request's RFH2, or to 0 if the RFH2 was
						// never read, and the rest of the message is copied. The error response
						// therefore echoes the request payload unchanged. Example: a 1500-byte
						// message with a 300-byte RFH2 gives offset 300 and a 1200-byte
						// responsePayload.
						mqMessage.setDataOffset(message.mqrfh2Buf == null ? 0 : message.mqrfh2Buf.length);
						message.responsePayload = new byte[mqMessage.getDataLength()];
						mqMessage.readFully(message.responsePayload);
						}
					catch(IOException e1)
						{
						// An IO failure here counts as internal: the get is backed out so the
						// request stays on the queue, and the thread stops.
						try
							{
							EiasMqAccess.backout(this.mqQueueManager);
							}
						catch(StopRequestException e2)
							{
							logger.severe("[err][mq]"+e2.getMessage());
							}
						String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e1.getMessage()});
						throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
						}
					// The response payload is decoded with the charset of the data description
					// that follows the RFH2.
					message.responseMQHAPayload = new MqHaPayload(false, message.mqrfh2.next.getCCSID(), message.mqrfh2.next.getCharsetName());
					try
						{
						String xmlString = message.mqrfh2.next.getCharsetName();
						message.responseMQHAPayload.setLetter(new String(message.responsePayload, xmlString));
						}
					catch(UnsupportedEncodingException e1)
						{
						try
							{
							EiasMqAccess.backout(this.mqQueueManager);
							}
						catch(StopRequestException e2)
							{
							logger.severe("[err][mq]"+e2.getMessage());
							}
						String msgFragment = ProgramMsgs.getMsgFragment("dnfe.crqp.invalidHeaderEncoding", new Object[] {e1.getMessage()});
						throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
						}

					// commit and send the error response to the client
					EiasMqAccess.commit(this.mqQueueManager);
					sendAppErrorResponse(message);
					}

				// reset message id for reuse
				mqMessage.messageId = null;
				mqMessage.correlationId = null;
				}
			}

		// if a serious error occurres, halt the EIAS engine
		catch(StopRequestException e)
			{
			// If stop() already set the flag, this exception is the expected end of the blocked
			// get and is only logged. Otherwise the thread marks termination itself and stops the
			// whole engine. A null msgKey skips the log entry and the event, but the engine is
			// still terminated.
			if(!this.fTerminationOngoing)
				{
				this.fTerminationOngoing = true;
				if(e.msgKey != null)
					{
				if(EiasEngine.fCommandLineMode) e.printStackTrace();
					logger.severe("[thd][err]"+e.getMessage());
					try
						{
						eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, Parameter.getParameters(e.parameters));
						}
					catch(StopRequestException e1)
						{
						logger.warning("[thd][err]"+e1.getMessage());
						}
					}
				eiasEngine.terminate();
				}
			else
				logger.info("[err]"+e.getMessage());
			}

		// shut down the EIAS engine on other exceptions 
		catch(Exception e)
			{
			StringBuffer buffer = new StringBuffer();
			buffer.append(e.getClass().getName());
			buffer.append("("+e.getMessage()+")");
			StackTraceElement[] st = e.getStackTrace();
			for(int i=0; i<st.length; i++)
				{
				buffer.append("\n  at ");
				buffer.append(st[i].toString());
				}
			logger.severe("[thd][err]"+buffer.toString());
			e.printStackTrace();
			eiasEngine.terminate();
			}

		// closing resources
		try
			{
			// Reached on every exit path, because both handlers above return normally.
			EiasDBTablesAccess.closeConnection(con);
			}
		catch(DbException e)
			{
			logger.warning("[err][db]"+e.getMessage());
			}

		// Cleared so that start() can create a new thread. waitUntilStopped keeps its own
		// reference.
		this.serverThread = null;
		logger.info("[thd]Thread ends "+Thread.currentThread().getName());
		logger.exiting(sourceClass, "run");
		}

// ----------------------------------------------------------------------------
/**
* Process a client request message.
*/
// ----------------------------------------------------------------------------
	public void process(EiasClientMessage message, MQMessage mqMessage) throws EiasUnprocessableMessageException, EiasIncorrectMessageException, StopRequestException {
		// Validates the request's folders and resolves its options, taking values from the message
		// first, then the message option set, then the SAG option set. It then builds the SAG
		// payload, stores the message and sends it. Each rejection carries the interAct folder
		// that the error response will fill in.
		logger.entering(sourceClass, "process", new Object[]{message,mqMessage});

		ComIbmDniFolder comIbmDni = message.comIbmDni;
		int iEnvModeClientSend    = -1;

		// test pre-conditions: check, if all required folders are present and first level data are correct
		if(comIbmDni.dnf == null || comIbmDni.fDnfMade)
			{
			// Placeholder folders are created before throwing, because the exception and the error
			// response need an interAct folder.
			comIbmDni.dnf = new DnfFolder("1.0");
			comIbmDni.dnf.interAct = new InterActFolder("2.0");
			throw new EiasIncorrectMessageException("dnfe.crqp.incompleteComIbmDni", new Parameter[]{new Parameter(1, "Dnf")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		if(comIbmDni.dnf.interAct == null)
			{
			comIbmDni.dnf.interAct = new InterActFolder("2.0");
			throw new EiasIncorrectMessageException("dnfe.crqp.incompleteComIbmDni", new Parameter[]{new Parameter(1, "Dnf.InterAct")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		// Only version 2.0 is accepted. The client's folder is replaced by an empty 2.0 folder, so
		// the error response is written in the supported version.
		if(!comIbmDni.dnf.interAct.version.equals("2.0"))
			{
			String version = comIbmDni.dnf.interAct.version;
			comIbmDni.dnf.interAct = new InterActFolder("2.0");
			throw new EiasIncorrectMessageException("dnfe.crqp.invalidInterActFolderVersion",
				new Parameter[]{
					new Parameter(1, "2.0"),
					new Parameter(2, version)},
				mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}

		// get OU sub folder
		if(comIbmDni.ou == null || !comIbmDni.ou.equals(this.eiasEngine.ou))
			throw new EiasIncorrectMessageException("dnfe.crqp.wrongOu",
				new Parameter[]{
					new Parameter(1, comIbmDni.ou),
					new Parameter(2, this.eiasEngine.ou)},
				mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.ou = comIbmDni.ou;

		// get identification for routing and data association
		if(comIbmDni.externalMessageId != null && comIbmDni.externalMessageId.length() > 50)
			throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "ExternalMessageId"), new Parameter(2, "ComIbmDni"), new Parameter(3, "50")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.externalMessageId = comIbmDni.externalMessageId;
		if(comIbmDni.businessGroup != null && comIbmDni.businessGroup.length() > 50)
			throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "BusinessGroup"), new Parameter(2, "ComIbmDni"), new Parameter(3, "50")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.businessGroup = comIbmDni.businessGroup;
		if(comIbmDni.messageGroup != null && comIbmDni.messageGroup.length() > 50)
			throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "MessageGroup"), new Parameter(2, "ComIbmDni"), new Parameter(3, "50")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.messageGroup = comIbmDni.messageGroup;
		// With a 24-byte MQ message id and two hex digits per byte, the default group is "MG" plus
		// 48 digits, exactly 50 characters.
		if(message.messageGroup == null)
			message.messageGroup = "MG"+SystemOps.byteArrayToHexString(message.requestMqMessageId);

		// get SAG connection information
		if(comIbmDni.dnf.sag != null)
			{
			SAGFolder sagFolder = comIbmDni.dnf.sag;
			// Queue and queue manager names are limited to 48 characters, the MQ object name
			// length.
			if(sagFolder.sagQueueManagerName != null && sagFolder.sagQueueManagerName.length() > 48)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "QMgr"), new Parameter(2, "ComIbmDni.Dnf.SAG.SAGInstance"), new Parameter(3, "48")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.sagRequestQueueManagerName = sagFolder.sagQueueManagerName;
			if(sagFolder.sagRequestQueueName != null && sagFolder.sagRequestQueueName.length() > 48)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "RequestQueue"), new Parameter(2, "ComIbmDni.Dnf.SAG.SAGInstance"), new Parameter(3, "48")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.sagRequestQueueName = sagFolder.sagRequestQueueName;
			if(sagFolder.envMode != null)
				{
				iEnvModeClientSend = comIbmDni.dnf.sag.envMode.getEnvModeIdClientSend();
				message.iEnvModeClientReceive = comIbmDni.dnf.sag.envMode.getEnvModeIdClientReceive();
				}
			}
		// envelope modes: 0 = payload, 1 = header, 2 = MQHA
		if(iEnvModeClientSend == -1) iEnvModeClientSend = 0;
		if(message.iEnvModeClientReceive == -1) message.iEnvModeClientReceive = 0;
		
		// get message partner or application id: create an MqPayload object from the MqMessage object 
		// and an MqHaPayload object from the MqPayload object
		MqPayload mqhaEnvelopePayload;
		try
			{
			// The payload is read from the data after the RFH2, using the data description chained
			// as mqrfh2.next.
			mqhaEnvelopePayload = new MqPayload(mqMessage,new MqDataIOStatus(mqMessage),message.mqrfh2.next);
			}
		catch(MqMessageException e)
			{
			String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
			throw new EiasIncorrectMessageException("dnfe.crqp.invalidMqFormat", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getHint())},mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		catch(UnsupportedEncodingException e)
			{
			throw new EiasIncorrectMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		catch(IOException e)
			{
			throw new EiasIncorrectMessageException("dnfe.crqp.invalidPayloadContent", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		// In MQHA mode the payload already contains an envelope, and the message partner is taken
		// from its application id.
		if(iEnvModeClientSend == 2)
			{
			try
				{
				message.fAppPayloadHasMQHA = true;
				message.requestMQHAPayload = new MqHaPayload(true, mqhaEnvelopePayload.getDataInputOutput(), mqhaEnvelopePayload);
				}
			catch(MqHaException e)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidMqhaPayload", null, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			catch(MqMessageException e)
				{
				String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidMqFormat", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getHint())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			catch(UnsupportedEncodingException e)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			catch(IOException e)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidMqhaPayload", null, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			message.messagePartnerName = message.requestMQHAPayload.getEnvelope().applicationId;
			logger.finer("BodyEnv - messagePartnerName="+message.messagePartnerName);
			// In basic mode the envelope is read only for its application id and is then dropped
			// from the outgoing payload.
			if(this.eiasEngine.fSAGBasicMode) message.requestMQHAPayload.setEnvelope(null);
			}
		else if(iEnvModeClientSend == 1)
			{
			message.fAppPayloadHasMQHA = false;
			// Header mode takes the envelope from ComIbmDni; without an application id there is no
			// message partner.
			if(comIbmDni.dnf.sag == null || comIbmDni.dnf.sag.envRequest == null || comIbmDni.dnf.sag.envRequest.envelope == null || comIbmDni.dnf.sag.envRequest.envelope.applicationId == null) 
				throw new EiasIncorrectMessageException("dnfe.crqp.noApplicationIdForHeaderEnv", null, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.messagePartnerName = comIbmDni.dnf.sag.envRequest.envelope.applicationId;
			logger.finer("HeaderEnv - messagePartnerName="+message.messagePartnerName);
			message.requestMQHAPayload = new MqHaPayload(true, mqhaEnvelopePayload.getCCSID(), mqhaEnvelopePayload.getCharsetName());
			// Version "01" and an envelope are added only outside basic mode. The same applies in
			// payload mode below.
			if(!this.eiasEngine.fSAGBasicMode)
				{
				message.requestMQHAPayload.version = "01";
				message.requestMQHAPayload.setEnvelope(comIbmDni.dnf.sag.envRequest.envelope);
				}
			try
				{
				message.requestMQHAPayload.setLetter(mqhaEnvelopePayload.getString());
				}
			catch(UnsupportedEncodingException e)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		else if(iEnvModeClientSend == 0)
			{
			// Payload mode accepts only string data. The MQ format name is compared with its blank
			// padding to eight characters.
			if(!mqhaEnvelopePayload.getFormat().equals("MQSTR   "))
				{
				String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidMqFormat", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, "Invalid payload format.")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			message.fAppPayloadHasMQHA = false;
			message.requestMQHAPayload = new MqHaPayload(true, mqhaEnvelopePayload.getCCSID(), mqhaEnvelopePayload.getCharsetName());
			if(!this.eiasEngine.fSAGBasicMode)
				{
				message.requestMQHAPayload.version = "01";
				// In payload mode messagePartnerName is still null here. The envelope's
				// application id is filled in further below, once the SAG option set has been
				// read.
				message.requestMQHAPayload.setEnvelope(new MqHaEnvelope(message.messagePartnerName));
				}
			try
				{
				String payload = mqhaEnvelopePayload.getString();
				if(this.eiasEngine.fStripXmlPayloadDecl)
					payload = XmlOps.getXmlStringWithoutDeclaration(payload);
				message.requestMQHAPayload.setLetter(payload);
				}
			catch(UnsupportedEncodingException e)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}

		// get interaction control information
		ClientSendFolder clientSendFolder = comIbmDni.dnf.interAct.clientSend;
		if(clientSendFolder == null)
			throw new EiasIncorrectMessageException("dnfe.crqp.incompleteComIbmDni", new Parameter[]{new Parameter(1, "Dnf.InterAct.ClientSend")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		// Only "Copy", in any case, turns on returning the payload to the application.
		message.fReturnPayloadToApp = clientSendFolder.bodyResponseMode != null && clientSendFolder.bodyResponseMode.equalsIgnoreCase("Copy");
		if(clientSendFolder.appMsgRef != null && clientSendFolder.appMsgRef.length() > 30)
			throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "AppMsgRef"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend"), new Parameter(3, "30")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.appMsgRef = clientSendFolder.appMsgRef;
		if(clientSendFolder.appNotifQueueName != null && clientSendFolder.appNotifQueueName.length() > 48)
			throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "AppNotifQueue"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend.SnF"), new Parameter(3, "48")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		message.appNotifQueueName = clientSendFolder.appNotifQueueName;

		// get header info, if provided
		if(clientSendFolder.headerInfo != null)
			{
			HeaderInfoFolder headerInfo = clientSendFolder.headerInfo;
			if(headerInfo.serviceName != null && headerInfo.serviceName.length() > 30)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "ServiceName"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend.HeaderInfo"), new Parameter(3, "30")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.service = headerInfo.serviceName;
			if(headerInfo.requestType != null && headerInfo.requestType.length() > 30)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "RequestType"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend.HeaderInfo"), new Parameter(3, "30")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.messageType = headerInfo.requestType;
			if(headerInfo.requestor != null && headerInfo.requestor.length() > 100)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "Requestor"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend.HeaderInfo"), new Parameter(3, "100")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.requestor = headerInfo.requestor;
			if(headerInfo.responder != null && headerInfo.responder.length() > 100)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "Responder"), new Parameter(2, "ComIbmDni.Dnf.InterAct.ClientSend.HeaderInfo"), new Parameter(3, "100")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			message.responder = headerInfo.responder;
			}

		// get message options
		if(clientSendFolder.msgOptionSetName == null)
			throw new EiasIncorrectMessageException("dnfe.crqp.incompleteComIbmDni", new Parameter[]{new Parameter(1, "Dnf.InterAct.ClientSend.MsgOptionSet")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		Hashtable msgOptionSet = null;
		// An option set name that is missing from the OU properties, or an OU without any option
		// sets, is rejected as unknown.
		Hashtable msgOptionSets = (Hashtable)eiasEngine.ouProps.get("DnfEiasMsgOptionSet");
		if(msgOptionSets != null) msgOptionSet = (Hashtable)msgOptionSets.get(clientSendFolder.msgOptionSetName);
		if(msgOptionSet == null)
			throw new EiasIncorrectMessageException("dnfe.crqp.unknownMsgOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		String numResendsText = (String)msgOptionSet.get("NumResends");
		// A missing or unparseable NumResends means no resend attempts.
		if(numResendsText == null)
			message.iNumRemainingResendAttempts = 0;
		else
			{
			try
				{
				message.iNumRemainingResendAttempts = Integer.parseInt(numResendsText);
				}
			catch(NumberFormatException e) 
				{
				logger.warning("[err]NumberFormatException caught: "+e.getMessage());
				message.iNumRemainingResendAttempts = 0;
				}
			}
		String resendExpiryTimeText = (String)msgOptionSet.get("ResendExpiryTime");
		if(resendExpiryTimeText == null)
			message.lResendExpiryTime = EiasDBClientMessage.lDefaultResendExpiryTime;
		else
			{
			try
				{
				// transform time from seconds to milliseconds	
				message.lResendExpiryTime = Long.parseLong(resendExpiryTimeText) * 1000;
				}
			catch(NumberFormatException e) 
				{
				logger.warning("[err]NumberFormatException caught: "+e.getMessage());
				message.lResendExpiryTime = EiasDBClientMessage.lDefaultResendExpiryTime;
				}
			}
		// Values from HeaderInfo take precedence; the option set only fills gaps. Service and
		// RequestType must come from one source or the other. A RequestType from the option set is
		// limited to 30 characters.
		if(message.service == null)
			{
			message.service = (String)msgOptionSet.get("Service");
			if(message.service == null)
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"Service"});
				throw new EiasIncorrectMessageException("dnfe.crqp.incompleteMsgOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, msgFragment)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		if(message.messageType == null)
			{	
			message.messageType = (String)msgOptionSet.get("RequestType");
			if(message.messageType == null)
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"RequestType"});
				throw new EiasIncorrectMessageException("dnfe.crqp.incompleteMsgOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, msgFragment)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			else if(message.messageType.length() > 30)
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "RequestType"), new Parameter(2, clientSendFolder.msgOptionSetName), new Parameter(3, "30")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}

		// get client receive folder, if provided
		ClientReceiveFolder clientReceiveFolder = comIbmDni.dnf.interAct.clientReceive;

		// get return mode
		String returnModeText = null;
		// ClientReceive's AckResponseMode takes precedence over the option set. Only "Ack", in any
		// case, returns an acknowledgement.
		if(clientReceiveFolder != null && clientReceiveFolder.ackResponseMode != null)
			{
			returnModeText = clientReceiveFolder.ackResponseMode;
			}
		else
			{
			returnModeText = (String)msgOptionSet.get("AckResponseMode");
			}
		message.fReturnMsgToApp = returnModeText != null && returnModeText.equalsIgnoreCase("Ack");

		// get SAG option set name
		message.sagOptionSetName = (String)msgOptionSet.get("EiasSagOptionSet");
		if(message.sagOptionSetName == null)
			{
			throw new EiasIncorrectMessageException("dnfe.crqp.incompleteMsgOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, "No SAG option set specified.")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}

		// get SAG option set
		Hashtable sagOptionSet = null;
		Hashtable sagOptionSets = (Hashtable)eiasEngine.ouProps.get("DnfEiasSagOptionSet");
		if(sagOptionSets != null) sagOptionSet = (Hashtable)sagOptionSets.get(message.sagOptionSetName);
		if(sagOptionSet == null)
			throw new EiasIncorrectMessageException("dnfe.crqp.unknownSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);

		// check message partner
		String messagePartnerName = (String)sagOptionSet.get("MessagePartner");
		if(message.messagePartnerName == null)
			{
			if(messagePartnerName == null)
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"MessagePartner"});
				throw new EiasIncorrectMessageException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			else if(messagePartnerName.length() > 20)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "MessagePartner"), new Parameter(2, message.sagOptionSetName), new Parameter(3, "20")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			else
				message.messagePartnerName = messagePartnerName;
			}
		else if(!message.messagePartnerName.equalsIgnoreCase(messagePartnerName))
			{
			throw new EiasIncorrectMessageException("dnfe.crqp.unexpectedMessagePartnerInSagOptionSet", new Parameter[]{new Parameter(1, message.messagePartnerName), new Parameter(2, message.sagOptionSetName), new Parameter(3, messagePartnerName)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}

		// get SAG queue manager name, if not already set by the SAG folder
		if(message.sagRequestQueueManagerName == null) 
			{
			// If neither the SAG folder nor the option set names a queue manager, an empty name is
			// used.
			message.sagRequestQueueManagerName = (String)sagOptionSet.get("SagQueueManager");
			message.sagRequestQueueManagerName = StringOps.resolveString(message.sagRequestQueueManagerName);
			if(message.sagRequestQueueManagerName == null) 
				{
				message.sagRequestQueueManagerName = "";
				}
			else if(message.sagRequestQueueManagerName.length() > 48)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "SagQueueManager"), new Parameter(2, message.sagOptionSetName), new Parameter(3, "48")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		logger.finer("SAG queue manager="+message.sagRequestQueueManagerName);

		// get SAG queue name, if not already set by the SAG folder
		if(message.sagRequestQueueName == null) 
			{
			message.sagRequestQueueName = (String)sagOptionSet.get("SagQueue");
			message.sagRequestQueueName = StringOps.resolveString(message.sagRequestQueueName);
			if(message.sagRequestQueueName == null) 
				{
				// If neither source names a queue, the SAG cluster queue is used.
				message.sagRequestQueueName = eiasEngine.mqAccess.sagClusterQueueName;
				}
			else if(message.sagRequestQueueName.length() > 48)
				{
				throw new EiasIncorrectMessageException("dnfe.crqp.valueTooLong", new Parameter[]{new Parameter(1, "SagQueue"), new Parameter(2, message.sagOptionSetName), new Parameter(3, "48")}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		logger.finer("SAG queue="+message.sagRequestQueueName);

		// check requestor DN, if not already set by the header info
		if(message.requestor == null) 
			{
			message.requestor = (String)sagOptionSet.get("RequestorDN");
			if(message.requestor == null) 
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"RequestorDN"});
				throw new EiasIncorrectMessageException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		logger.finer("Requestor DN="+message.requestor);

		// check responder DN, if not already set by the header info
		if(message.responder == null) 
			{
			message.responder = (String)sagOptionSet.get("ResponderDN");
			if(message.responder == null) 
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"ResponderDN"});
				throw new EiasIncorrectMessageException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		logger.finer("Responder DN="+message.responder);

		// set the message partner name as application id of the payload envelope
		if(message.requestMQHAPayload.getEnvelope() != null)
			message.requestMQHAPayload.getEnvelope().applicationId = message.messagePartnerName;

		// get payload information
		if(clientSendFolder.appPayloadMode == null || clientSendFolder.appPayloadMode.equalsIgnoreCase("Basic"))
			{
			// create the request primitive, if the application payload is basic
			message.fAppPayloadHasInterAct = false;
			try
				{
				message.requestPrim = createRequestPrimitive(message, clientSendFolder, clientReceiveFolder, msgOptionSet, sagOptionSet);
				// The letter is replaced by the primitive's XML. createRequestPrimitive has
				// already embedded the previous letter, the application payload, as the
				// primitive's payload data, so this assignment must stay after that call.
				message.requestMQHAPayload.setLetter(message.requestPrim.toXmlString());
				}
			catch(IntegrityException e)
				{
				throw new EiasIncorrectMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}
		else
			{
			// parse the request primitive provided in the XML payload
			message.fAppPayloadHasInterAct = true;
			try
				{
				message.requestPrim = parseRequestPrimitive(message.requestMQHAPayload.getLetter());
				}
			catch(InitializationException e)
				{
				if(e.msgKey != null)
					throw new EiasIncorrectMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				else
					throw new EiasIncorrectMessageException("dnfe.crqp.iniException", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			catch(ExecutionException e)
				{
				if(e.msgKey != null)
					throw new EiasIncorrectMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				else
					throw new EiasIncorrectMessageException("dnfe.crqp.iniException", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				}
			}

		// get SnF, if request
		if(message.requestPrim instanceof SwIntExchangeRequest)
			{
			SwIntExchangeRequest prim = (SwIntExchangeRequest) message.requestPrim;
			message.fIsSnF = prim.isSnF();
			// A delivery notification counts only for store-and-forward requests whose flag is
			// true. deliveryCtrl is read only when isSnF() holds.
			message.fDelNotifRequested = message.fIsSnF && prim.deliveryCtrl.deliveryNotif != null && prim.deliveryCtrl.deliveryNotif.booleanValue();
			}
		else
			{
			message.fIsSnF = false;
			message.fDelNotifRequested = false;
			}

		// get ReturnSignatureList and RequestCrypto from the client folders or the message option set;
		// set defaults, if not provided
		String parmSource = "ComIbmDni";
		// The defaults here are ReturnSignatureList false, RequestCrypto true and NRIndicator
		// true. They match those in createRequestPrimitive, so the checks below judge the same
		// values the primitive carries.
		int parmVal       = 0;
		boolean fReturnSignatureList = true;

		// return signature list
		if(clientReceiveFolder != null && clientReceiveFolder.returnSignatureList != null)
			{
			fReturnSignatureList = clientReceiveFolder.returnSignatureList.booleanValue();
			}
		else
			{
			parmSource = "MsgOptionSet";
			String returnSignatureListText = (String)msgOptionSet.get("ReturnSignatureList");
			fReturnSignatureList = returnSignatureListText == null ? Boolean.FALSE.booleanValue() : Boolean.valueOf(returnSignatureListText).booleanValue();
			}
		logger.finer("ReturnSignatureList="+Boolean.toString(fReturnSignatureList)+"; source="+parmSource);

		// request crypto processing
		parmSource = "ComIbmDni";
		parmVal    = 1;
		boolean fRequestCrypto = true;
		if(clientSendFolder != null && clientSendFolder.requestCrypto != null)
			{
			fRequestCrypto = clientSendFolder.requestCrypto.booleanValue();
			}
		else
			{
			parmSource = "MsgOptionSet";
			String requestCryptoText = (String)msgOptionSet.get("RequestCrypto");
			fRequestCrypto = requestCryptoText == null ? true : Boolean.valueOf(requestCryptoText).booleanValue();
			}
		logger.finer("RequestCrypto="+Boolean.toString(fRequestCrypto)+"; source="+parmSource);

		// inconsistency: if return signature list is true, request crypto must be true
		if(fReturnSignatureList && !fRequestCrypto)
			throw new EiasIncorrectMessageException("dnfe.crqp.inconsistentParameter", 
				new Parameter[]{new Parameter(1, "ReturnSignatureList"), new Parameter(2, "TRUE"), new Parameter(3, "RequestCrypto"), new Parameter(4, "FALSE"), new Parameter(5, clientSendFolder.msgOptionSetName)},
				mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				
		// inconsistency: if return signature list is true, a signature must be provided
		if(fReturnSignatureList && clientSendFolder.signatureInfo == null)
			throw new EiasIncorrectMessageException("dnf.fld.xmlTagNotAllowed", 
				new Parameter[]{new Parameter(1, "ReturnSignatureList"), new Parameter(2, "ClientReceive"), new Parameter(3, "ReturnSignatureList is only allowed, if ClientSend.SignatureInfo is set.")},
				mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				
		// get NRIndicator from the header info or the message option set; set default, if not provided
		parmSource     = "ComIbmDni";
		parmVal        = 1;
		boolean fNRIndicator = true;

		// NR indicator is optional
		 if(clientSendFolder != null && clientSendFolder.headerInfo != null && clientSendFolder.headerInfo.nrIndicator != null)
			{
			fNRIndicator = clientSendFolder.headerInfo.nrIndicator.booleanValue();
			}
		else
			{
			parmSource = "MsgOptionSet";
			String nrIndicatorText = (String)msgOptionSet.get("NRIndicator");
			fNRIndicator = nrIndicatorText == null ? true : Boolean.valueOf(nrIndicatorText).booleanValue();
			}
		logger.finer("NRIndicator="+Boolean.toString(fNRIndicator)+"; source="+parmSource);

		// inconsistency: if return NRIndicator is true, request crypto must be true
		if(fNRIndicator && !fRequestCrypto)
			throw new EiasIncorrectMessageException("dnfe.crqp.inconsistentParameter", 
				new Parameter[]{new Parameter(1, "NRIndicator"), new Parameter(2, "TRUE"), new Parameter(3, "RequestCrypto"), new Parameter(4, "FALSE"), new Parameter(5, clientSendFolder.msgOptionSetName)},
				mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
				
		// set the encoding
		try
			{
			// The engine's payload charset replaces the request's charset before serialization, so
			// the size limit below applies to the bytes actually sent.
			message.requestMQHAPayload.setCharsetName(this.eiasEngine.payloadCharsetName);
			message.requestMQHAPayload.iEncoding = message.iEncoding;
			message.requestPayload = message.requestMQHAPayload.serialize();
			}
		catch(UnsupportedEncodingException e)
			{
			throw new EiasIncorrectMessageException("dnfe.crqp.invalidHeaderEncoding", new Parameter[]{new Parameter(1, e.getMessage())}, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
			}
		catch(IOException e)
			{
			// An IO failure during serialization is treated as internal: the get is backed out and
			// the thread stops.
			try
				{
				EiasMqAccess.backout(this.mqQueueManager);
				}
			catch(StopRequestException e1)
				{
				logger.severe("[err][mq]"+e1.getMessage());
				}
			String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
			throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
			}

		// test MQRFH2 size
		if(message.mqrfh2Buf.length > 8 * 2304)
			throw new EiasIncorrectMessageException("dnfe.crqp.messageTooLarge", null, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);
		
		// test max message size
		if(message.requestPayload != null && message.requestPayload.length > 100000)
			throw new EiasIncorrectMessageException("dnfe.crqp.messageTooLarge", null, mqMessage, message.mqrfh2, comIbmDni, comIbmDni.dnf.interAct);

		// write message audit information, if defined (for LRT)
		if(this.eiasEngine.fAuditClientApp && this.eiasEngine.fAuditClientAppLRT)
			{
			// Audit records are written only when both audit flags are set.
			try
				{
				this.eiasEngine.mqAccess.msgAuditWriter.write(
					message.ou,
					message.requestMqMessageId,
					message.messageType,
					message.businessGroup,
					message.messageGroup,
					message.externalMessageId,
					mqMessage.putApplicationName.trim(),
					mqMessage.userId.trim(),
					mqMessage.replyToQueueManagerName,
					mqMessage.replyToQueueName,
					eiasEngine.commonProps.brokerName,
					eiasEngine.msgAuditFlowName,
					"DnfEiasAppCliReq",
					message.mqrfh2.getFolders(),
					mqhaEnvelopePayload, mqhaEnvelopePayload.ba, EiasEngine.componentCode);
				}
			catch(StopRequestException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				// throw an exception to stop the server thread
				throw e;
				}
			}

		// write MWH header, if required
		message.mwh = comIbmDni.dnf.interAct.mwh;
		// The request's MWH setting takes precedence over the engine default. "N" disables the
		// record, "B" gives Body, "I" gives None, and any other value gives Complete.
		if(message.mwh == null) message.mwh = eiasEngine.mwhClient;
		if(message.mwh != null && !message.mwh.equals("N"))
			{
			String monitoringLevel = "Complete";
			if(message.mwh.equals("B"))
				monitoringLevel = "Body";
			else if(message.mwh.equals("I"))
				monitoringLevel = "None";
			ApplicationInfoFolder applicationInfo = message.comIbmDni.dnf.interAct.applicationInfo;
			if(applicationInfo == null) applicationInfo = new ApplicationInfoFolder();
			NamedHashtable pairs = new NamedHashtable("DnfMwhEias");
			if(message.appMsgRef != null)
				pairs.put("Appl_Reference", message.appMsgRef);
			pairs.put("Service",      message.service);
			pairs.put("Request_Type", message.messageType);
			pairs.put("Local_DN",     message.requestor);
			pairs.put("Remote_DN",    message.responder);
			MqHaPayload payloadHa = message.requestMQHAPayload;
			byte[] appPayload = null;
			try
				{
				MqHaPayload mqHaPayload = message.requestMQHAPayload;
				appPayload = mqHaPayload.getLetter().getBytes(mqHaPayload.getCharsetName());
				}
			catch(IOException e)
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
				throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
				}
			try
				{
				// format the mwh header and write it to the mwh queue
				this.eiasEngine.mqAccess.mwhWriter.write(
					message.ou,
					message.mqrfh2,
					message.comIbmDni,
					message.businessGroup,
					message.messageGroup,
					message.externalMessageId,
					"PROCESS",                         // status
					message.requestMqMessageId,        // DNF/EIAS message id
					"MODE3",                           // processing mode
					monitoringLevel,                   // monitoring level
					"Defined",
					"Defined",
					new Boolean(clientSendFolder.pdProcessing != null),
					applicationInfo.application,
					applicationInfo.user,
					applicationInfo.userDefined1,
					applicationInfo.userDefined2,
					applicationInfo.userDefined3,
					"CliReq",
					"ComIbmDnfEiasSnF",
					pairs,
					payloadHa,
					appPayload
					);
				}
			catch(StopRequestException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				// throw an exception to stop the server thread
				throw e;
				}
			}

		// insert message into database
		try
			{
			// The row is inserted in the current unit of work. A failure other than row count
			// backs out the get, so the request stays on the queue.
			this.eiasEngine.dbTablesAccess.clientMsgTable.insertMsg(insertMsgStatement, message);
			}
		catch(EiasDBRowCountDatabaseException e)
			{
			// On a row-count failure the get is committed before the exception leaves. The request
			// then reaches the unprocessable-message handler in run(), which puts it on the
			// backout queue and commits again.
			EiasMqAccess.commit(this.mqQueueManager);
			throw new EiasUnprocessableMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage);
			}
		catch(DbException e)
			{
			try
				{
				EiasMqAccess.backout(this.mqQueueManager);
				}
			catch(StopRequestException e1)
				{
				logger.severe("[mq][err]"+e1.getMessage());
				}
			throw new StopRequestException(e.msgKey, e.parameters);
			}
			
		// commit the database, if required, and the get from the client request queue
		if(!eiasEngine.fTwoPhaseCommitTransactions)
			EiasDBTablesAccess.commit(this.con);
		EiasMqAccess.commit(mqQueueManager);

		// build and send the SAG client request
		sendSagClientRequest(message);

		logger.exiting(sourceClass, "process");
		}

// ----------------------------------------------------------------------------
/**
* Send an application error response back.
*/
// ----------------------------------------------------------------------------
	public void sendAppErrorResponse(EiasClientMessage message) throws StopRequestException {
		// If the Failed response cannot be delivered, it is put on the backout queue. Any other
		// failure backs out and stops the thread. The final commit makes the response, or the
		// backout-queue put, final.
		logger.entering(sourceClass, "sendAppErrorResponse", message);

		// send response
		try
			{
			this.eiasEngine.clientResponseSender.sendAppClientResponse(message);
			}

		// if a message cannot be sent to the application, put it into the backout queue
		catch(EiasSendMessageException e)
			{
			logger.warning("[err]"+e.getMessage());

			// write an message flow event
			eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, e.parameters);

			// put the application error response into the backout queue
			try
				{
				eiasEngine.mqAccess.getBackoutQueue().put(e.mqMessage);
				}
				
			// if the backout queue is not accessable, backout the transaction and terminate the EIAS engine
			catch(MQException e1)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e2)
					{
					logger.severe("[err][mq]"+e2.getMessage());
					}
				// throw an exception to stop the server thread
				throw new StopRequestException("com.queueNotAccessable", new Parameter[]{new Parameter(1, eiasEngine.mqAccess.backoutQueueName), new Parameter(2, eiasEngine.mqAccess.queueManagerName), new Parameter(3, MqOps.getMQExceptionInfo(e1))});
				}
				
			// if the backout queue cannot be obtained, backout the transaction and shutdown the EIAS engine also
			catch(InitializationException e1)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e2)
					{
					logger.severe("[err][mq]"+e2.getMessage());
					}
				// throw an exception to stop the server thread
				throw new StopRequestException(e1.msgKey, e1.parameters);
				}
			}

		// if an unforseen exception occurres, backout the syncpoint and terminate the EIAS engine
		catch(StopRequestException e)
			{
			try
				{
				EiasMqAccess.backout(this.mqQueueManager);
				}
			catch(StopRequestException e1)
				{
				logger.severe("[mq][err]"+e1.getMessage());
				}
			// throw an exception to stop the server thread
			throw e;
			}

		// write MWH header, if required (after the message has been sent to the application)
		message.mwh = message.comIbmDni.dnf.interAct.mwh;
		if(message.mwh == null) message.mwh = eiasEngine.mwhClient;
		if(message.mwh != null && !message.mwh.equals("N"))
			{
			String monitoringLevel = "Complete";
			if(message.mwh.equals("B"))
				monitoringLevel = "Body";
			else if(message.mwh.equals("I"))
				monitoringLevel = "None";

			InterActFolder interAct = message.comIbmDni.dnf.interAct;
			ClientSendFolder clientSendFolder = interAct.clientSend;
			if(clientSendFolder == null) clientSendFolder = new ClientSendFolder();
			ApplicationInfoFolder applicationInfo = interAct.applicationInfo;
			if(applicationInfo == null) applicationInfo = new ApplicationInfoFolder();

			NamedHashtable pairs = new NamedHashtable("DnfMwhEias");
			if(message.appMsgRef != null) pairs.put("Appl_Reference", message.appMsgRef);
			if(message.service != null)	pairs.put("Service",      message.service);
			if(message.messageType != null)	pairs.put("Request_Type", message.messageType);
			if(message.requestor != null)	pairs.put("Local_DN",     message.requestor);
			if(message.responder != null)	pairs.put("Remote_DN",    message.responder);
			// Only non-null values become name/value pairs. If there are none, no map is passed.
			if(pairs.isEmpty()) pairs = null;
			MqHaPayload payloadHa = message.responseMQHAPayload;
			byte[] appPayload = null;
			try
				{
				appPayload = message.responseMQHAPayload.getLetter().getBytes(message.responseMQHAPayload.getCharsetName());
				}
			catch(UnsupportedEncodingException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				String msgFragment = ProgramMsgs.getMsgFragment("dnfe.crqp.invalidHeaderEncoding", new Object[] {e.getMessage()});
				throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
				}
			try
				{
				// format the mwh header and write it to the mwh queue
				this.eiasEngine.mqAccess.mwhWriter.write(
					message.ou,
					message.mqrfh2,
					message.comIbmDni,
					message.businessGroup,
					message.messageGroup,
					message.externalMessageId,
					"ERROR",                           // status
					message.requestMqMessageId,        // DNF/EIAS message id
					"MODE3",                           // processing mode
					monitoringLevel,                   // monitoring level
					"Defined",
					"Defined",
					new Boolean(clientSendFolder.pdProcessing != null),
					applicationInfo.application,
					applicationInfo.user,
					applicationInfo.userDefined1,
					applicationInfo.userDefined2,
					applicationInfo.userDefined3,
					"CliReq",
					"ComIbmDnfEiasSnF",
					pairs,
					payloadHa,
					appPayload
					);
				}
			catch(StopRequestException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				// throw an exception to stop the server thread
				throw e;
				}
			}

		// commit MQ changes (no commit of the database connection required, because nothing has been done to the database here)
		EiasMqAccess.commit(this.mqQueueManager);

		logger.exiting(sourceClass, "sendAppErrorResponse");
		}

// ----------------------------------------------------------------------------
/**
* Send the SAG client request, insert message to database.
*/
// ----------------------------------------------------------------------------
	public void sendSagClientRequest(EiasClientMessage message) throws StopRequestException {
		logger.entering(sourceClass, "sendSagClientRequest", message);

		// build and send the SAG client request;
		// backout the transaction, if a message cannot be sent
		if(!this.eiasEngine.fClientRequestReceiveOnly)
			{
			try
				{
				try
					{
					this.eiasEngine.clientRequestSender.sendSagClientRequest(message);
					}
					
				catch(StopRequestException e)
					{
					try
						{
						EiasMqAccess.backout(this.mqQueueManager);
						}
					catch(StopRequestException e1)
						{
						logger.severe("[mq][err]"+e1.getMessage());
						}
					// throw an exception to stop the server thread
					throw e;
					}
					
				// update message status to "request sent"
				message.setMsgStatus(EiasDBClientMessage.iStatusSagClientRequestMsgSent);
				
				// put message into outstanding client requests queue; an exception is ignored here
				try
					{
					// If the in-memory queue put fails, the database status is still updated. In
					// that case only the stored status tracks the request.
					this.eiasEngine.outstandingClientRequests.putMessage(message, Queue.defaultPMO);
					}
				catch(QueueException e)
					{
					}
				
				// update the message status in the database; all statements and connections are already created		
				this.eiasEngine.dbTablesAccess.clientMsgTable.updateMsgToRequestSent(this.updateRequestSentStatement, message);
				}
			
			// if a message cannot be created or sent to the SAG, update the message status in the database
			catch (EiasSendMessageException e)
				{
				logger.warning("[err]"+e.getMessage());
	
				// define the message as "in-error"
				message.setErrorMsgStatus();
	
				// check, if SAG is not accessible
				String exceptionKey = e.parameters[2].value;
	
				// the third parameter ends with the MQ reason code
				if(exceptionKey.endsWith("2085")
					|| exceptionKey.endsWith("2086")
					|| exceptionKey.endsWith("2087"))
					{
					// add the reason for such an error to the completion folder
					CompletionFolder folder = new CompletionFolder("Failed");
					ReasonFolder reason = new ReasonFolder();
					reason.code = "Failed";
					reason.value = ProgramMsgs.getMsgId("com.queueNotAccessable");
					reason.parameters = e.parameters;
					folder.reasonList = new Vector();
					folder.reasonList.add(reason);
					message.comIbmDni.dnf.interAct.completion = folder;
	
					// update the MQRFH2 header
					message.mqrfh2.putFolder("ComIbmDni", message.comIbmDni.toXmlString());
	
					// send response to application
					try
						{
						this.eiasEngine.clientResponseSender.sendAppClientResponse(message);
						}
						
					// if the response cannot be sent to the application, put it into the backout queue
					catch(EiasSendMessageException e1)
						{
						logger.warning("[err]"+e1.getMessage());
						
						// write an message flow event
						eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e1.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, e1.parameters);
	
						// put the application error response into the backout queue
						try
							{
							eiasEngine.mqAccess.getBackoutQueue().put(e1.mqMessage);
							}
						catch(MQException e2)
							{
							try
								{
								EiasMqAccess.backout(this.mqQueueManager);
								}
							catch(StopRequestException e3)
								{
								logger.severe("[err][mq]"+e3.getMessage());
								}
							// throw an exception to stop the server thread
							throw new StopRequestException("com.queueNotAccessable", new Parameter[]{new Parameter(1, eiasEngine.mqAccess.backoutQueueName), new Parameter(2, eiasEngine.mqAccess.queueManagerName), new Parameter(3, MqOps.getMQExceptionInfo(e2))});
							}
						catch(InitializationException e2)
							{
							try
								{
								EiasMqAccess.backout(this.mqQueueManager);
								}
							catch(StopRequestException e3)
								{
								logger.severe("[err][mq]"+e3.getMessage());
								}
							// throw exception to stop the server thread
							throw new StopRequestException(e2.msgKey, e2.parameters);
							}
						}
	
					// if an unforseen exception occurres, backout the syncpoint and rethrow the exception
					catch(StopRequestException e1)
						{
						try
							{
							EiasMqAccess.backout(this.mqQueueManager);
							}
						catch(StopRequestException e2)
							{
							logger.severe("[mq][err]"+e2.getMessage());
							}
						// rethrow the exception to stop the server thread
						throw e1;
						}
	
					// after the response has been sent to the application, delete the message from the database
					eiasEngine.dbTablesAccess.clientMsgTable.deleteMsg(this.deleteMsgStatement, message.requestMqMessageId);
					}
				else
					{
					// update the message status in the database
					this.eiasEngine.dbTablesAccess.clientMsgTable.updateMsgStatus(this.updateMsgStatusStatement, message);
					}
				}
				
			// backout the transaction on any database exception
			catch(DbException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				// rethrow the exception to stop the server thread
				throw new StopRequestException(e.msgKey, e.parameters);
				}
			
			// This is reached after a successful send and after a handled send failure, but not
			// when an exception propagates out.
			message.fDoResendOnTimeout = true;
			}

		// write MWH header, if required
		if(message.mwh != null && !message.mwh.equals("N"))
			{
			String monitoringLevel = "Complete";
			if(message.mwh.equals("B"))
				monitoringLevel = "Body";
			else if(message.mwh.equals("I"))
				monitoringLevel = "None";

			Boolean pdIndication = Boolean.FALSE;
			if(message.requestPrim instanceof SwIntExchangeRequest)
				{
				SwIntExchangeRequest prim = (SwIntExchangeRequest) message.requestPrim;
				if(prim.requestE2EControl != null && prim.requestE2EControl.pdIndication != null) pdIndication = Boolean.TRUE;
				}
			InterActFolder interAct = message.comIbmDni.dnf.interAct;
			if(!pdIndication.booleanValue() && interAct.clientSend.pdProcessing != null) pdIndication = Boolean.TRUE;
			ApplicationInfoFolder applicationInfo = interAct.applicationInfo;
			if(applicationInfo == null) applicationInfo = new ApplicationInfoFolder();

			NamedHashtable pairs = new NamedHashtable("DnfMwhEias");
			if(message.appMsgRef != null) pairs.put("Appl_Reference", message.appMsgRef);
			pairs.put("Service",      message.service);
			pairs.put("Request_Type", message.messageType);
			pairs.put("Local_DN",     message.requestor);
			pairs.put("Remote_DN",    message.responder);
			MqHaPayload payloadHa = message.requestMQHAPayload;
			byte[] appPayload = null;
			try
				{
				appPayload = message.requestMQHAPayload.getLetter().getBytes(message.requestMQHAPayload.getCharsetName());
				}
			catch(IOException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
				throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
				}
			try
				{
				// format the mwh header and write it to the mwh queue
				this.eiasEngine.mqAccess.mwhWriter.write(
					message.ou,
					message.mqrfh2,
					message.comIbmDni,
					message.businessGroup,
					message.messageGroup,
					message.externalMessageId,
					message.fIsInErrorState ? interAct.completion == null ? "FAILED" : "ERROR" : "PROCESS",
					message.requestMqMessageId,        // DNF/EIAS message id
					"MODE3",                           // processing mode
					monitoringLevel,                   // monitoring level
					"Defined",
					"Defined",
					pdIndication,
					applicationInfo.application,
					applicationInfo.user,
					applicationInfo.userDefined1,
					applicationInfo.userDefined2,
					applicationInfo.userDefined3,
					"CliReq",
					"ComIbmDnfEiasSnF",
					pairs,
					payloadHa,
					appPayload
					);
				}
			catch(StopRequestException e)
				{
				try
					{
					EiasMqAccess.backout(this.mqQueueManager);
					}
				catch(StopRequestException e1)
					{
					logger.severe("[err][mq]"+e1.getMessage());
					}
				// throw an exception to stop the server thread
				throw e;
				}
			}

		// commit the transaction after the message has been sent and the database has been updated
		EiasMqAccess.commit(this.mqQueueManager);
		if(!eiasEngine.fTwoPhaseCommitTransactions)
			EiasDBTablesAccess.commit(this.con);

		logger.exiting(sourceClass, "sendSagClientRequest");
		}

// ----------------------------------------------------------------------------
/**
* Create the SAG client request XML primitive.
* @param message EIAS client message.
* @param clientSendFolder the attributes folder of the client request message.
* @param clientReceiveFolder the attributes folder of the client response.
* @param msgOptionSet the message option set.
* @param sagOptionSet the SAG option set.
*/
// ----------------------------------------------------------------------------
	public XMLRootPrimitive createRequestPrimitive(EiasClientMessage message, ClientSendFolder clientSendFolder, ClientReceiveFolder clientReceiveFolder, Hashtable msgOptionSet, Hashtable sagOptionSet) throws IntegrityException {
		// The values from ClientSend and HeaderInfo take precedence, and the option sets fill the
		// gaps. Only store-and-forward delivery gets a delivery control.
		logger.entering(sourceClass, "createRequestPrimitive");

		SwIntExchangeRequest primitive = new SwIntExchangeRequest();

		// set authoriser DN
		if(clientSendFolder.headerInfo != null && clientSendFolder.headerInfo.authoriserDN != null)
			{
			primitive.authoriserDN = clientSendFolder.headerInfo.authoriserDN;
			}
		else
			{
			// AuthoriserDN is required from HeaderInfo or from the SAG option set.
			primitive.authoriserDN = (String)sagOptionSet.get("AuthoriserDN");
			if(primitive.authoriserDN == null)
				{
				String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"AuthoriserDN"});
				throw new IntegrityException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)});
				}
			}
		logger.finer("AuthoriserDN="+primitive.authoriserDN);

		// set request crypto
		if(clientSendFolder != null && clientSendFolder.requestCrypto != null)
			{
			primitive.requestCrypto = clientSendFolder.requestCrypto;
			}
		else
			{
			String requestCryptoText = (String)msgOptionSet.get("RequestCrypto");
			primitive.requestCrypto = requestCryptoText == null ? Boolean.TRUE : Boolean.valueOf(requestCryptoText);
			}
		logger.finer("RequestCrypto="+primitive.requestCrypto);

		// set manager product information
		String vendorName     = (String)msgOptionSet.get("VendorName");
		String productName    = (String)msgOptionSet.get("ProductName");
		String prodVersion        = (String)msgOptionSet.get("ProductVersion");
		// Vendor and product must be given together, and each of the three values may have at most
		// 8 characters. Example: ProductVersion alone fails the first check and is reported as
		// "VendorName not set".
		if(vendorName == null && (productName != null || prodVersion != null))
			throw new IntegrityException("dnfe.crqp.incompleteMsgOptionSet", 
				new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, "VendorName not set")});
		if(productName == null && (vendorName != null || prodVersion != null))
			throw new IntegrityException("dnfe.crqp.incompleteMsgOptionSet", 
				new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, "ProductName not set")});
		if(productName != null)
			{
			int len = productName.length();
			logger.finer("MsgOptionSet.ProductName="+productName+"; length: "+Integer.toString(len));
			if (len > 8)
				throw new IntegrityException("dnfe.crqp.invalidMsgOptionSetAttributeValue",
					new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName),
						new Parameter(2, "ProductName"),
						new Parameter(3, productName),
						new Parameter(4, "Allowed length is 8 character; given length is "+Integer.toString(len)+" character")});
			}
		if(vendorName != null)
			{
			int len = vendorName.length();
			logger.finer("MsgOptionSet.VendorName="+vendorName+"; length: "+Integer.toString(len));
			if (len > 8)
				throw new IntegrityException("dnfe.crqp.invalidMsgOptionSetAttributeValue",
					new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName),
						new Parameter(2, "VendorName"),
						new Parameter(3, vendorName),
						new Parameter(4, "Allowed length is 8 character; given length is "+Integer.toString(len)+" character")});
			}
		if(prodVersion != null)
			{
			int len = prodVersion.length();
			logger.finer("MsgOptionSet.ProductVersion="+prodVersion+"; length: "+Integer.toString(len));
			if (len > 8)
				throw new IntegrityException("dnfe.crqp.invalidMsgOptionSetAttributeValue",
					new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName),
						new Parameter(2, "ProductVersion"),
						new Parameter(3, prodVersion),
						new Parameter(4, "Allowed length is 8 character; given length is "+Integer.toString(len)+" character")});
			}
		if(productName != null || vendorName != null || prodVersion != null)
			{
			SwProductInfo productInfo = new SwProductInfo(vendorName, productName, prodVersion);
			primitive.productList = new SwProductList();
			logger.finer("SwProductList created");
			primitive.productList.addElement(productInfo);
			logger.finer("SwProductInfo added to SwProductList");
			}

		// set return signature list
		boolean fReturnSignatureList = false;
		if(clientReceiveFolder != null && clientReceiveFolder.returnSignatureList != null)
			{
			fReturnSignatureList = clientReceiveFolder.returnSignatureList.booleanValue();
			}
		else
			{
			String returnSignatureListText = (String)msgOptionSet.get("ReturnSignatureList");
			fReturnSignatureList = returnSignatureListText == null ? Boolean.FALSE.booleanValue() : Boolean.valueOf(returnSignatureListText).booleanValue();
			}
		// The flag is set on the primitive only when true; otherwise it is left unset.
		if(fReturnSignatureList) primitive.returnSignatureList = Boolean.TRUE;
		logger.finer("ReturnSignatureList="+Boolean.toString(fReturnSignatureList));

		// set NRIndicator flag
		if(clientSendFolder.headerInfo != null && clientSendFolder.headerInfo.nrIndicator != null)
			{
			primitive.nrIndicator = clientSendFolder.headerInfo.nrIndicator;
			}
		else
			{
			String nrIndicatorText = (String)msgOptionSet.get("NRIndicator");
			primitive.nrIndicator = nrIndicatorText == null ? Boolean.TRUE : Boolean.valueOf(nrIndicatorText);
			}

		// set the request E2E control
		primitive.requestE2EControl = new SwE2EControl();
		// In standard Base64 the 24-byte MQ message id becomes 32 characters, and it ties the SAG
		// request to the stored row.
		primitive.requestE2EControl.msgId = Base64.encodeToString(message.requestMqMessageId, false);
		
		// set the request header
		primitive.requestHeader = new SwIntRequestHeader();
		primitive.requestHeader.requestor = message.requestor;
		primitive.requestHeader.responder = message.responder;
		primitive.requestHeader.serviceName = message.service;
		primitive.requestHeader.requestType = message.messageType;
		if(clientSendFolder.headerInfo != null && clientSendFolder.headerInfo.priority != null)
			{
			primitive.requestHeader.priority = clientSendFolder.headerInfo.priority;
			}
		else
			{
			primitive.requestHeader.priority = (String)msgOptionSet.get("Priority");
			}
		if(clientSendFolder.headerInfo != null && clientSendFolder.headerInfo.requestRef != null)
			{
			primitive.requestHeader.userRequestRef = clientSendFolder.headerInfo.requestRef;
			}
		else
			{
			// Without HeaderInfo.RequestRef the request reference falls back to appMsgRef, which
			// may be null.
			primitive.requestHeader.userRequestRef = clientSendFolder.appMsgRef;
			}
			
		// set delivery control
		String deliveryMode = clientSendFolder.deliveryMode;
		if(deliveryMode == null) deliveryMode = (String)msgOptionSet.get("DeliveryMode");
		// A missing mode means store-and-forward. Any other mode leaves deliveryCtrl null.
		if(deliveryMode == null || deliveryMode.equalsIgnoreCase("SnF"))
			{
			primitive.deliveryCtrl = new SwIntDeliveryCtrl();
			primitive.deliveryCtrl.deliveryMode = "SnF";
			if(clientSendFolder.notifQueue != null)
				{
				primitive.deliveryCtrl.notifQueue = clientSendFolder.notifQueue;
				}
			else
				{
				primitive.deliveryCtrl.notifQueue    = (String)msgOptionSet.get("NotifQueue");
				if(primitive.deliveryCtrl.notifQueue == null)
					{
					String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"NotifQueue"});
					throw new IntegrityException("dnfe.crqp.incompleteMsgOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, msgFragment)});
					}
				}
			if(clientSendFolder.deliveryNotif != null)
				{
				primitive.deliveryCtrl.deliveryNotif = clientSendFolder.deliveryNotif;
				}
			else
				{
				String deliveryNotifText = (String)msgOptionSet.get("DeliveryNotif");
				// DeliveryNotif defaults to TRUE.
				primitive.deliveryCtrl.deliveryNotif = deliveryNotifText != null ? Boolean.valueOf(deliveryNotifText) : Boolean.TRUE;
				}
			}

		// set the request crypto
		if(primitive.requestCrypto.booleanValue() == true)
			{
			String signerDN  = (String)sagOptionSet.get("SignerDN");
			// With SignatureInfo, the request is signed over the client's reference, and SignerDN
			// is required. Without it, a crypto entry covers RequestHeader and RequestPayload.
			if(clientSendFolder.signatureInfo != null)
				{
				if(signerDN  == null)
					{
					String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"SignerDN"});
					throw new IntegrityException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)});
					}

				// create digital signature list for provided manifest reference
				SwSecSignature        signature   = new SwSecSignature();
				SwReference           reference   = new SwReference();

				// set properties						
				signature.signDN         = signerDN;
				reference.digestRef      = clientSendFolder.signatureInfo.digestRef;
				// take over the digest algorithm only for non-SnL processable references
				// or if an algorithm other than 'SHA-256' is used
				if(clientSendFolder.signatureInfo.digestAlgorithm != null
					&&	(!SWIFTOps.isSnlProcessableRef(clientSendFolder.signatureInfo.digestRef)
					  || !clientSendFolder.signatureInfo.digestAlgorithm.equals("SHA-256"))) 
					reference.digestAlgorithm = clientSendFolder.signatureInfo.digestAlgorithm;
				if(clientSendFolder.signatureInfo.digestValue != null)
					reference.digestValue = clientSendFolder.signatureInfo.digestValue;

				// create the reference in signature list
				if(primitive.signatureList == null) primitive.signatureList = new SwSecSignatureList();
				signature.manifest     = new SwSecManifest();
				signature.manifest.addElement(reference);
				primitive.signatureList.addElement(signature);
				}
			else
				{
				// create crypto list
				primitive.cryptos = new Vector();

				// create plain crypto
				SwSecCrypto crypto    = new SwSecCrypto();
				crypto.cryptoControl  = new SwSecCryptoControl();
	
				// add references
				crypto.cryptoControl.memberRefs = new Vector();
				crypto.cryptoControl.memberRefs.add("RequestHeader");
				crypto.cryptoControl.memberRefs.add("RequestPayload");
		
				// add encryption DNs, if required
				String encryptDN = (String)sagOptionSet.get("EncryptDN");
				if(encryptDN != null)
					{
					crypto.cryptoControl.encryptDNs = new Vector();
					crypto.cryptoControl.encryptDNs.add(encryptDN);
					}
		
				// add signature DNs, if required
				if(signerDN  != null)
					{
					crypto.cryptoControl.signDNs = new Vector();
					crypto.cryptoControl.signDNs.add(signerDN);
					}
		
				// error, if neither an encryption DN nor a signer DN is given  
				if(encryptDN == null && signerDN  == null)
					{
					String msgFragment = ProgramMsgs.getMsgFragment("com.missingAttr", new Object[] {"EncryptDN/SignerDN"});
					throw new IntegrityException("dnfe.crqp.incompleteSagOptionSet", new Parameter[]{new Parameter(1, clientSendFolder.msgOptionSetName), new Parameter(2, message.sagOptionSetName), new Parameter(3, msgFragment)});
					}
	
				primitive.cryptos.add(crypto);
				}
			}

		// set payload information
		SwMValPayload payload = new SwMValPayload();
		String mValPayload = (String)msgOptionSet.get("MValPayload");
		// MValPayload is on unless set to a value other than "true". Only then are msgRef, set to
		// an empty string without appMsgRef, and the PD references filled in.
		if(mValPayload == null || Boolean.valueOf(mValPayload).booleanValue())
			{
			payload.msgRef = clientSendFolder.appMsgRef != null ? clientSendFolder.appMsgRef : "";
			if(clientSendFolder.pdProcessing != null)
				{
				payload.dupRef  = clientSendFolder.pdProcessing.pdAppRef;
				payload.dupInfo = clientSendFolder.pdProcessing.pdAppInfo;
				}
			}

		// At this point the letter still holds the application payload.
		payload.setPayloadData(message.requestMQHAPayload.getLetter());
		primitive.requestPayload = payload;
		if(clientSendFolder.payloadType != null)
			{
			primitive.requestPayload.setPayloadType(clientSendFolder.payloadType);
			}
			
		logger.exiting(sourceClass, "createRequestPrimitive", primitive);
		
		return primitive;
		}

// ----------------------------------------------------------------------------
/**
* Parse a SAG client request XML primitive.
* @param requestXmlString XML string of a SAG primitive.
*/
// ----------------------------------------------------------------------------
	public XMLRootPrimitive parseRequestPrimitive(String requestXmlString) throws InitializationException, ExecutionException {
		// The factory is chosen by the root element name; an unknown or missing root is rejected.
		// A payload container's payload is cut out of the XML first, so it is stored as text and
		// is not parsed.
		logger.entering(sourceClass, "parseRequestPrimitive", requestXmlString);
		
		Node node;
		
		// create base primitive according to the root note name
		String rootNodeName = XmlOps.getXmlRootNodeName(requestXmlString);
		if(rootNodeName == null) throw new InitializationException("dnfe.crqp.unknownSnlPrim");
		XMLPrimitiveFactory factory = (XMLPrimitiveFactory)eiasEngine.snlPrimitiveFactories.get(rootNodeName);
		if(factory == null) throw new InitializationException("dnfe.crqp.unknownSnlPrim", new Parameter[]{new Parameter(1, rootNodeName)});
		XMLRootPrimitive newPrim = factory.newInstance();
		
		// if the primitive is a payload container, extract the payload before parsing
		if(newPrim instanceof SwPayloadContainer)
			{
			SwPayloadContainer prim = (SwPayloadContainer) newPrim;

			// get the handard-wired XML document name
			xmlDocumentSpec.ns = null;

			// extract the payload, if its document folder is found; otherwise try the payload folder
			String payload = null;
			// The Document folder is tried first. Otherwise the primitive's own payload folder is
			// tried. If neither is found, the payload stays null.
			if(xmlDocumentSpec.initialize(requestXmlString, 0))
				{
				// determine the content string of the payload folder as an external string representation
				payload = xmlDocumentSpec.getFolderString(requestXmlString);
				// determine the XML request string without the payload folder 
				requestXmlString = xmlDocumentSpec.getStringWithoutFolder(requestXmlString);
				}
			else
				{
				// get the default XML document name,
				// extract the payload, if it is inside a folder
				xmlPayloadSpec.ns = "";
				xmlPayloadSpec.name = prim.getPayloadName();
				if(xmlPayloadSpec.initialize(requestXmlString, 0))
					{
					// determine the content string of the payload folder as an external string representation
					payload = xmlPayloadSpec.getFolderContentString(requestXmlString);
					// determine the XML request string without the payload folder and its content
					requestXmlString = xmlPayloadSpec.getStringWithoutFolderContent(requestXmlString);
					}
				}
				
			// create node using the external XML string representation	
			try
				{
				// The XML without the payload is parsed. Parser setup errors become internal
				// errors; content errors become invalid payload content.
				node = domParser.parseString(requestXmlString, null);
				}
			catch(InitializationException e)
				{
				throw new ExecutionException("com.internalError", new Parameter[]{new Parameter(1, e.getHint())});
				}
			catch(ExecutionException e)
				{
				throw new ExecutionException("dnfe.crqp.invalidPayloadContent", new Parameter[]{new Parameter(1, e.getHint())});
				}
			newPrim.initialize(node, rootNodeName);
								
			// set the extracted payload string as payload data  
			((SwMValPayload) prim.getPayload()).setPayloadData(payload);
			}
			
		// initialize primitive using the external XML string representation
		else
			{
			try
				{
				node = domParser.parseString(requestXmlString, null);
				}
			catch(InitializationException e)
				{
				throw new ExecutionException("com.internalError", new Parameter[]{new Parameter(1, e.getHint())});
				}
			catch(ExecutionException e)
				{
				throw new ExecutionException("dnfe.crqp.invalidPayloadContent", new Parameter[]{new Parameter(1, e.getHint())});
				}
			newPrim.initialize(node, rootNodeName);
			}
					
		logger.exiting(sourceClass, "parseRequestPrimitive", newPrim);
		
		return newPrim;
		}
		
// ----------------------------------------------------------------------------
/**
* Process all outstanding messages.
*/
// ----------------------------------------------------------------------------
	protected void processOutstandingClientRequestMessages() throws StopRequestException {
		// Rebuilds each stored request of this OU and sends it again. Each send commits on its
		// own. Corrupt rows are reported and skipped.
		logger.entering(sourceClass, "processOutstandingClientRequestMessages");

		EiasDBClientMsgIterator resultSet = null;

		try
			{
			// get database messages
			try
				{
				// Rows in status 256 or 512 are selected; 512 is the status sendSagClientRequest
				// sets after a successful send.
				this.outstandingMsgsStatement  = eiasEngine.dbTablesAccess.clientMsgTable.getOutstandingMsgsStatement(con, eiasEngine.ou, EiasDBClientMessage.iStatusAppClientRequestMsgReceived, EiasDBClientMessage.iStatusSagClientRequestMsgSent);
				resultSet = eiasEngine.dbTablesAccess.clientMsgTable.getMsgIterator(this.outstandingMsgsStatement);
				}
			catch(DbException e)
				{
				throw new StopRequestException(e.msgKey, e.parameters);
				}
	
			while(resultSet.msgAvailable())
				{
				try
					{
					// create and initialize a client message	
					EiasClientMessage message = new EiasClientMessage();
					message.fDoResendOnTimeout = true;
	
					// set the message attributes and body
					resultSet.initializeMsg(message);
	
					// set timestamp
					message.lTimestampMillis = System.currentTimeMillis();
					
					// create MQRFH2 object
					try
						{
						message.initMQRFH2();
						}
					catch (MqMessageException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getHint())}, null, message.mqrfh2);
						}
					catch(IOException e)
						{
						String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
						throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
						}
	
					// get the comIbmDni folder
					String folder = message.mqrfh2.getFolder("ComIbmDni");
					if(folder == null)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, "No ComIbmDni folder.")}, null, message.mqrfh2);
						}
					
					// create a dom tree for the comIbmDni
					Node node;
					try
						{
						node = domParser.parseString(folder.trim(), "ComIbmDni");
						}
					catch(InitializationException e)
						{
						throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, e.getHint())});
						}
					catch(ExecutionException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getHint())}, null, message.mqrfh2);
						}
	
					// create a ComIbmDniFolder object for the comIbmDni
					try
						{
						message.comIbmDni = new ComIbmDniFolder(node, "ComIbmDni");
						}
					catch(InitializationException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, "Corrupt ComIbmDni folder ("+e.getMessage()+").")}, null, message.mqrfh2);
						}
	
					// create MQHA payload
					try
						{
						message.initRequestMqHaPayload(eiasEngine);
						}
					catch(MqMessageException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getHint())}, null, message.mqrfh2);
						}
					catch(MqHaException e)
						{
						String msgIdHex = SystemOps.byteArrayToHexString(message.requestMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, msgIdHex), new Parameter(2, e.getMessage())}, null, message.mqrfh2);
						}
					catch(IOException e)
						{
						String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
						throw new StopRequestException("com.internalError", new Parameter[]{new Parameter(1, msgFragment)});
						}
	
					// parse the SAG client request primitive from the MQHA payload
					try
						{
						message.requestPrim = parseRequestPrimitive(message.requestMQHAPayload.getLetter());
						}
					catch(InitializationException e)
						{
						if(e.msgKey != null)
							throw new EiasCorruptMessageException(e.msgKey, Parameter.getParameters(e.parameters), null, message.mqrfh2);
						else
							throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, SystemOps.byteArrayToHexString(message.requestMqMessageId)), new Parameter(2, e.getMessage())}, null, message.mqrfh2);
						}
					catch(ExecutionException e)
						{
						if(e.msgKey != null)
							throw new EiasCorruptMessageException(e.msgKey, Parameter.getParameters(e.parameters), null, message.mqrfh2);
						else
							throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage", new Parameter[]{new Parameter(1, SystemOps.byteArrayToHexString(message.requestMqMessageId)), new Parameter(2, e.getMessage())}, null, message.mqrfh2);
						}
					
					// update the attributes for MWH 
					if(message.requestPrim instanceof SwIntExchangeRequest)
						{
						// The MWH values come from the header of the stored primitive.
						SwIntExchangeRequest clientRequest = (SwIntExchangeRequest) message.requestPrim;
						message.service      = clientRequest.requestHeader.serviceName;
						message.requestor    = clientRequest.requestHeader.requestor;
						message.responder    = clientRequest.requestHeader.responder;
						}
						
					// send the message
					sendSagClientRequest(message);
					}
				catch(EiasCorruptMessageException e)
					{
					logger.warning("[err]"+e.getMessage());
					try
						{
						eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou, ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName, "CP_"+eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode, eiasEngine.commonProps.brokerName, null, null, null, e.parameters);
						}
					catch(StopRequestException e1)
						{
						// The result set is closed before the thread stops.
						resultSet.close();
						throw e1;
						}
					}
	
				// after processing the current result row, go to the next result row
				resultSet.next();
				}
			}
			
		// on SQL exceptions, throw an exception to stop the server thread
		catch(SQLException e)
			{
			String info = DbException.getSQLExceptionInfo(e);
			throw new StopRequestException("com.db.sqlException", new Parameter[]{new Parameter(1, info)});
			}
			
		// a database error is logged; the result set is closed below
		catch(DbException e)
			{		
			// A database error ends the recovery pass without stopping the thread; run() continues
			// with the main loop.
			logger.severe("[err][db]"+e.getMessage());
			}

		// release the result set and the statement on every exit path
		finally
			{
			try
				{
				if(resultSet != null) resultSet.close();
				if(this.outstandingMsgsStatement != null) this.outstandingMsgsStatement.close();
				}
			catch(SQLException e3)
				{
				logger.warning(DbException.getSQLExceptionInfo(e3));
				}
			}

		logger.exiting(sourceClass, "processOutstandingClientRequestMessages");
		}

// ----------------------------------------------------------------------------
/**
* Start execution of the single server thread.
*/
// ----------------------------------------------------------------------------
	public synchronized void start() {
		logger.entering(sourceClass, "start");
		// A thread is started only when the engine is not terminating and none is running. The
		// counter is static, so thread names are numbered across all instances.
		if(!eiasEngine.fTerminationOngoing)
			{
			if(this.serverThread == null)
				{
				this.fTerminationOngoing = false;
				this.serverThread = new Thread(this);
				String name = "EiasClientRequestProcessor-"+(++iServerThreadId);
				this.serverThread.setName(name);
				logger.info("[thd]Start thread "+name);
				this.serverThread.start();
				}
			}
		logger.exiting(sourceClass, "start");
		}

// ----------------------------------------------------------------------------
/**
* Stop the single server thread.
* @param fStopOnEmptyQueue <i>true</i> inhibits gets on the client request queue and
* waits until the server thread has ended; <i>false</i> puts a termination message
* to the client request queue.
*/
// ----------------------------------------------------------------------------
	public synchronized void stop(boolean fStopOnEmptyQueue) {
		logger.entering(sourceClass, "stop", Boolean.toString(fStopOnEmptyQueue));

		if(this.serverThread != null)
			{
			if(!this.fTerminationOngoing)
				{
				String name = this.serverThread.getName();
				logger.info("[thd]Stop thread "+name);
				// The flag is set before the thread is released, so run() treats the resulting get
				// failure as an expected stop.
				this.fTerminationOngoing = true;
				try
					{
					// The channel definition is deployed while the shared MqChannelDefinition lock
					// is held.
					synchronized(MqChannelDefinition.lock)
						{
						// deploy the MQ channel definition
						this.eiasEngine.mqAccess.mqChannelDefinition.deploy();
					
						// In this mode, both this object's monitor and the shared lock are held
						// while waiting for the thread to end.
						if(fStopOnEmptyQueue)
							{
							// get a reference to the client request queue
							MQQueue queue = this.eiasEngine.mqAccess.getQueue(this.eiasEngine.mqAccess.clientRequestQueueName, MQConstants.MQOO_SET);
							
							try
								{
								// inhibit gets from the queue
								queue.setInhibitGet(1);
								
								// wait until the server thread has ended
								waitUntilStopped();
								
								// allow gets again
								queue.setInhibitGet(0);
								}
							finally
								{
								// close the queue, also when a set fails
								queue.close();
								}
							} 
						else
							{
							// send a termination message to the server thread
							MqOps.putTerminationMessage(this.eiasEngine.mqAccess.queueManagerName, this.eiasEngine.mqAccess.clientRequestQueueName, this.eiasEngine.mqAccess);
							}
						}
					}
				catch(MQException e)
					{
					String temp = ProgramMsgs.getMsgText("com.mqException", new Object[] {e.getMessage()});
					logger.severe("[thd][mq][err]"+temp);
					}
				catch(IOException e)
					{
					String msgFragment1 = ProgramMsgs.getMsgFragment("com.ioException", new Object[] {e.getMessage()});
					String msgFragment2 = ProgramMsgs.getMsgText("com.internalError", new Object[] {msgFragment1});
					logger.severe("[thd][err]"+msgFragment2);
					}
				logger.info("[thd]Thread stopped "+name);
				}
			}

		logger.exiting(sourceClass, "stop");
		}

// ----------------------------------------------------------------------------
/**
* Wait until the server thread stops.
*/
// ----------------------------------------------------------------------------
	public void waitUntilStopped() {
		logger.entering(sourceClass, "waitUntilStopped");
		// A local copy is needed because run() clears serverThread when it ends.
		Thread thread = this.serverThread;
		if(thread != null)
			{
			logger.info("[thd]Wait thread end "+thread.getName());
			// An interrupt ends the wait early and is not raised again.
			try {thread.join();} catch(InterruptedException e) {}
			}
		logger.exiting(sourceClass, "waitUntilStopped");
		}
}
