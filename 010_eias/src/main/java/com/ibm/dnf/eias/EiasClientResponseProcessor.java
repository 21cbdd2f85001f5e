package com.ibm.dnf.eias;

import com.ibm.dnf.com.ApplicationInfoFolder;
import com.ibm.dnf.com.ClientReceiveFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.EnvEnvelopeFolder;
import com.ibm.dnf.com.EnvResponseFolder;
import com.ibm.dnf.com.EnvStatusFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.PDProcessingFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.ReasonFolder;
import com.ibm.dnf.com.SignatureListFolder;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBClientMessage;
import com.ibm.dnf.eias.db.EiasDBClientMsgIterator;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.MqChannelDefinition;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataIOStatus;
import com.ibm.dnf.mq.msg.MqMessageException;
import com.ibm.dnf.mq.msg.MqMessageOps;
import com.ibm.dnf.mq.msg.MqPayload;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.swift.api.MqHaEnvelope;
import com.ibm.dnf.swift.api.MqHaException;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.swift.snp.SwGblStatus;
import com.ibm.dnf.swift.snp.SwGblStatusAttributes;
import com.ibm.dnf.swift.snp.SwGblStatusAttributesDetails;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.swift.snp.SwIntExchangeResponse;
import com.ibm.dnf.swift.snp.SwMValPayload;
import com.ibm.dnf.swift.snp.SwPayloadContainer;
import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.GetIdMessageOptions;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.NamedHashtable;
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
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
Thread to process SAG client responses.
Start and stop logging is done with info level because this is a relevant admin task.
*/
class EiasClientResponseProcessor implements Runnable, StartStoppable
{
	static final String copyright =
		"\n(c) Copyright IBM Corporation 2002, 2005.\n";

	/**
	Class name for tracing.
	*/
	private static final String sourceClass =
		EiasClientResponseProcessor.class.getName();

	/**
	Trace facilities.
	*/
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	Default Get Message Options for messages read from MQ queue.
	*/
	protected static MQGetMessageOptions mqGetMessageOptions;

	static
	{
		logger.entering(sourceClass, "static");
		mqGetMessageOptions = new MQGetMessageOptions();
		// These options are shared by every instance, and the unlimited wait means get returns
		// only for a message or an MQ failure.
		mqGetMessageOptions.options |= MQConstants.MQGMO_WAIT;
		mqGetMessageOptions.options |= MQConstants.MQGMO_SYNCPOINT;
		mqGetMessageOptions.waitInterval = MQConstants.MQWI_UNLIMITED;
		logger.exiting(sourceClass, "static");
	}

	/**
	Eias service instance.
	*/
	protected EiasEngine eiasEngine;
	
	/**
	MQ queue manager for MQ transactions.
	*/
	protected MQQueueManager mqQueueManager;

	/**
	Database connection.
	*/
	protected Connection con;
	
	/**
	Prepared statement to update status of client message.
	*/
	protected PreparedStatement updateMsgStatusStatement;

	/**
	Prepared statement to update status of client message.
	Change status of message with snf request and response to (snf) 'response received'.
	 */
	protected PreparedStatement updateSnFResponseReceivedStatement;

	/**
	Prepared statement to update status of client message.
	Change status of message with rt request to 'response received'.
	 */
	protected PreparedStatement updateRTResponseReceivedStatement;

	/**
	Prepared statement to delete client message from db table.
	*/
	protected PreparedStatement deleteMsgStatement;

	/**
	Prepared statement to select all client messages with wished status.
	*/
	protected PreparedStatement outstandingMsgsStatement;


	/**
	Options to get messages with message id out of OSM queues.
	*/
	protected GetIdMessageOptions osmQueueGMO;
	
	/**
	SNL DOM parser.
	*/
	private DomParser domParser;
	
	/**
	SNL payload specification.
	*/
	private XmlFolderSpec xmlPayloadSpec;
	
	/**
	SNL document specification.
	*/
	private XmlFolderSpec xmlDocumentSpec;

	/**
	Flag indicating if termination of stop procedure has been initiated.
	The server thread is then going to finish its buisness.
	*/
	private volatile boolean fTerminationOngoing;
	
	/**
	Reference to thread.
	Used to manage thread: start, stop, wait till stopped.
	*/
	private Thread serverThread;

	/**
	Current thread id.
	Incremented during each Thread.start() call.
	*/
	private static int iServerThreadId = 0;


	/**
	Create a client response processor object.
	@param eiasEngine Eias service instance.
	*/
	public EiasClientResponseProcessor(EiasEngine eiasEngine)
	{
		this.eiasEngine = eiasEngine;

		// Initialize out-queue get message options for reading of Tips.
		osmQueueGMO = new GetIdMessageOptions();
		// Looking up a tip that is not present must not throw. The caller treats the missing tip
		// as an unknown response.
		osmQueueGMO.fExceptionIfNoMsgAvailable = false;

		// Initialize objects needed to parse snl (xml) primitives.
		domParser = new DomParser();
		xmlPayloadSpec = new XmlFolderSpec();
		// The spec for the complete payload folder matches a root element named "Document".
		xmlDocumentSpec = new XmlFolderSpec(null, "Document"); // NOI18N 
	}


	/****** Start/Stop Management *******/


	/**
	Startable implementation.
	Get client responses, process them and send adapter client
	responses back to the application.
	*/
	public void run()
	{
		logger.entering(sourceClass, "run");
		logger.info("[thd]Run thread " + Thread.currentThread().getName());

		MQMessage mqMessage = new MQMessage();

		try
		{	
			MQQueue mqResponseQueue = null;
		
			// Get mq queue manager.
			try
			{
				mqQueueManager = eiasEngine.mqAccess.getQueueManager();

				// Open queue.
				mqResponseQueue = eiasEngine.mqAccess.getClientResponseQueue(MQConstants.MQOO_INPUT_AS_Q_DEF | MQConstants.MQOO_SET);
				// Gets are allowed again on open in case a previous stop(true) left them
				// inhibited.
				mqResponseQueue.setInhibitGet(0);
			}
			catch (MQException e)
			{
				// Inform user and other admins.
				throw new StopRequestException("com.queueNotAccessable",
					new Parameter[] { 
						new Parameter(1, eiasEngine.mqAccess.clientResponseQueueName),
						new Parameter(2, eiasEngine.mqAccess.queueManagerName),
						new Parameter(3, MqOps.getMQExceptionInfo(e))
					});
			}

			// Get database connection.
			try
			{
				// In two-phase mode the database connection is enlisted with the queue manager, so
				// begin() and the MQ commit cover both resources. Otherwise the connection is
				// committed separately with EiasDBTablesAccess.commit.
				con = eiasEngine.fTwoPhaseCommitTransactions
					? eiasEngine.dbTablesAccess.getXAConnection(mqQueueManager)
					: eiasEngine.dbTablesAccess.getConnection(false);

				// Create prepared statements on the newly
				// established connection.
				
				updateMsgStatusStatement = eiasEngine.dbTablesAccess
					.clientMsgTable
					.getUpdateMsgStatusStatement(con);
				
				updateSnFResponseReceivedStatement = eiasEngine.dbTablesAccess.clientMsgTable
					.getUpdateMsgToSnFResponseReceivedStatement(con);

				updateRTResponseReceivedStatement = eiasEngine.dbTablesAccess.clientMsgTable
					.getUpdateMsgToRTResponseReceivedStatement(con);

				deleteMsgStatement = eiasEngine.dbTablesAccess
					.clientMsgTable
					.getDeleteMsgStatement(con);
			}
			catch (DbException e)
			{
				throw new StopRequestException(e.msgKey, e.parameters);
			}

			// Process already received client response messages.
			processOutstandingClientResponseMessages();

			// In two-phase mode the stored-message work is committed through MQ inside
			// sendAppClientResponse, so only the one-phase connection needs its own commit here.
			if (!eiasEngine.fTwoPhaseCommitTransactions)
			{
				EiasDBTablesAccess.commit(con);		
			}

			// Wait for trigger before processing new client responses.
			eiasEngine.outOfOrderDelNotifTrigger.waitForTrigger();
			
			// Read SAG and adapter client responses and process them.
			while (!fTerminationOngoing)
			{
				try
				{
					// begin() is needed only to start the global unit of work. In one-phase mode
					// the syncpoint get alone opens the MQ unit of work.
					if (eiasEngine.fTwoPhaseCommitTransactions)
					{
						mqQueueManager.begin();
					}

					logger.finer("[thd][mq]Start getting response message from queue "
							+ mqResponseQueue.name
							+ ".");
					// Get next message. waits here...
				
					mqResponseQueue.get(mqMessage, mqGetMessageOptions);
					
					logger.finer("[thd]End waiting for message.");
				}
				catch (MQException e)
				{
					// Backout transaction.
					if (e.reasonCode == 2110)	// MQRC_FORMAT_ERROR
					{
						logger.finer("[mq]MQException with RC=MQRC_FORMAT_ERROR caught; continue without character set conversion.");
						// Just continue without character set conversion:
					}
					else
					{
						try
						{
							EiasMqAccess.backout(mqQueueManager);
						}
						catch (StopRequestException e1)
						{
							logger.severe("[err][mq]" + e1.getMessage());
						}
						throw new StopRequestException("com.queueNotAccessable",
							new Parameter[] { 
								new Parameter(1, eiasEngine.mqAccess.clientResponseQueueName),
								new Parameter(2, eiasEngine.mqAccess.queueManagerName),
								new Parameter(3, MqOps.getMQExceptionInfo(e))
							});
					}
				}

				// Log after get operation for potential conversion error
				// and return code.
				logger.info("[mq]SAG client response message with id "
					+ SystemOps.byteArrayToHexString(mqMessage.messageId)
					+ " got from MQ queue "
					+ eiasEngine.mqAccess.clientResponseQueueName + ".");
				MqOps.logAttributes(mqMessage);

				// Search correlated client OSM Tip from Outstanding Client Requests queue
				// by correlation id.
				osmQueueGMO.fWait = false;
				osmQueueGMO.fRemove = true;
				osmQueueGMO.messageId = SystemOps.byteArrayToHexString(mqMessage.correlationId);
				EiasClientMessage correlatedClientRequestTip = null;
				try
				{
					// The constructor turned off the exception for an absent message, so a missing
					// tip arrives here as null and is handled in the monitoring block below.
					correlatedClientRequestTip = (EiasClientMessage) eiasEngine.outstandingClientRequests.getMessage(
							osmQueueGMO);
				}
				catch (QueueException e)
				{
					// Fatal error; stop service.
					try
					{
						EiasMqAccess.backout(mqQueueManager);
					}
					catch (StopRequestException e1)
					{
						logger.severe("[err][mq]" + e1.getMessage());
					}
					// Parameters are logged in backout.
					throw new StopRequestException();
				}

				// ***** Start try-catch monitoring block. *****
				// If failure occurs for this message during processing
				// the message is moved to the backout queue.
				try
				{
					if (correlatedClientRequestTip == null)
					{
						// Error with backout queue.
						throw new EiasUnprocessableMessageException(
							"dnfe.crpp.unknownMessage",
							new Parameter[] { new Parameter(1, osmQueueGMO.messageId)},
							mqMessage);
					}

					// Fill in non get time information into client request object.
					correlatedClientRequestTip.responseMqMessageId = mqMessage.messageId;
					
					// Process response message.
					process(correlatedClientRequestTip, mqMessage);
				}
				catch (EiasUnprocessableMessageException e)
				{
					logger.warning("[err]" + e.getMessage()); // Error already logged in exception.

					// Inform admin.
					eiasEngine.mqAccess.eventWriter.write(
						eiasEngine.ou,
						ProgramMsgs.getMsgId(e.msgKey),
						EiasEngine.serviceName,
						"CP_" + eiasEngine.mqAccess.queueManagerName, // NOI18N
						EiasEngine.componentCode,
						eiasEngine.commonProps.brokerName,
						null,
						null,
						null,
						e.parameters);

					// Put the current message in backout queue.
					try
					{
						// Put message in backout queue.
						eiasEngine.mqAccess.getBackoutQueue().put(mqMessage);
					}
					catch (MQException e1)
					{
						// Error with backout queue.
						// Backout transaction.
						try
						{
							EiasMqAccess.backout(mqQueueManager);
						}
						catch (StopRequestException e2)
						{
							logger.severe("[err][mq]" + e2.getMessage());
						}
						throw new StopRequestException("com.queueNotAccessable",
							new Parameter[] { 
								new Parameter(1, eiasEngine.mqAccess.backoutQueueName),
								new Parameter(2, eiasEngine.mqAccess.queueManagerName),
								new Parameter(3, MqOps.getMQExceptionInfo(e1))
							});
					}
					catch (InitializationException e2)
					{
						try
						{
							EiasMqAccess.backout(mqQueueManager);
						}
						catch (StopRequestException e3)
						{
							logger.severe("[err][mq]" + e3.getMessage());
						}
						// Parameters are logged in backout queue getter.
						throw new StopRequestException(e2.msgKey, e2.parameters);
					}

					// Commit message but keep request and response in appl.
					// queue and message in db table for manual error resolution
					// by an admin and/or a repetition of the message by the user.
					EiasMqAccess.commit(mqQueueManager);

					if (!eiasEngine.fTwoPhaseCommitTransactions)
					{
						EiasDBTablesAccess.commit(con);		
					}

				} // Finish try-catch monitoring block.

				// Reset buffers for message id and correlation id for 
				// next block read operation to avoid surprises.
				mqMessage.messageId = null;
				mqMessage.correlationId = null;
			}
		}
		catch (StopRequestException e)
		{
			// stop() sets fTerminationOngoing before it disturbs the get, so a set flag marks an
			// expected shutdown. Only an unexpected stop writes an event and terminates the whole
			// engine.
			if (!fTerminationOngoing)
			{
				// Unexpected request to terminate service initiated.
				fTerminationOngoing = true;
				if (EiasEngine.fCommandLineMode)
				{
					e.printStackTrace();
				}
				// We do not know what log level and what destination
				// to use; but definitely we should log error!
				logger.severe("[err]" + e.getMessage());
				try
				{
					eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou,
						ProgramMsgs.getMsgId(e.msgKey), EiasEngine.serviceName,
						"CP_" + eiasEngine.mqAccess.queueManagerName, EiasEngine.componentCode,
						eiasEngine.commonProps.brokerName, null, null, null,
						Parameter.getParameters(e.parameters));
				}
				catch (StopRequestException e1)
				{
					logger.warning("[thd][err]" + e1.getMessage()); 
				}
				// Terminate service.
				eiasEngine.terminate();
			}
			else
			{
				// Log error but do not inform admin again.
				logger.info("[err]" + e.getMessage());
			}
		}

		// Close database connection.
		try
		{
			EiasDBTablesAccess.closeConnection(con);
		}
		catch (DbException e)
		{
			logger.warning(
				"[err][db]" + e.getMessage()); 
		}

		// Release thread handle.
		serverThread = null;
		logger.info("[thd]Thread ends " + Thread.currentThread().getName());
		logger.exiting(sourceClass, "run");
	}

	/**
	Process client response. Done within context of transaction.
	Any unchecked, not explicitely catched runtime exceptions
	will abort the transaction and keep the request
	message in the in-queue.
	@param correlatedClientRequestTip Client message correlated to the response.
	@param mqMessage Received MQ response message.
	@throws EiasUnprocessableMessageException
	Message cannot be processed due to invalid SAG / Adapter
	Server message.
	@throws StopRequestException Database failure.
	*/
	protected void process(
		EiasClientMessage correlatedClientRequestTip,
		MQMessage mqMessage)
		throws EiasUnprocessableMessageException, StopRequestException
	{
		logger.entering(sourceClass, "process", correlatedClientRequestTip);
		
		// Read response message content.
		MqPayload mqPayload;
		try
		{
			mqPayload =
				new MqPayload(
					mqMessage,
					new MqDataIOStatus(mqMessage),
					new MqBaseDataDescription(mqMessage));
		}
		catch (MqMessageException e)
		{
			String messageId = SystemOps.byteArrayToHexString(mqMessage.messageId);
			throw new EiasUnprocessableMessageException("dnfe.crqp.invalidMqFormat",
				new Parameter[] { 
					new Parameter(1, messageId),
					new Parameter(2, e.getHint())
				}, mqMessage);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EiasUnprocessableMessageException("dnfe.crpp.invalidHeaderEncoding",
				new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
		}
		catch (IOException e)
		{
			throw new EiasUnprocessableMessageException("dnfe.crpp.invalidPayloadContent",
				new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
		}

		// Audit client response if wished.
		if (eiasEngine.fAuditClientSag)
		{
			try
			{
				eiasEngine.mqAccess.msgAuditWriter.write(
					correlatedClientRequestTip.ou,
					correlatedClientRequestTip.responseMqMessageId,
					correlatedClientRequestTip.messageType,
					correlatedClientRequestTip.businessGroup,
					correlatedClientRequestTip.messageGroup,
					correlatedClientRequestTip.externalMessageId,
					// Fields needed for MqrfhWriter.
					mqMessage.putApplicationName.trim(),
					mqMessage.userId.trim(),
					null,
					null,
					eiasEngine.commonProps.brokerName,
					eiasEngine.msgAuditFlowName,
					"DnfEiasSagCliRsp",		// Server-type-qualifier-part.
					null,					// Rfh2.
					mqPayload,
					mqPayload.ba,
					EiasEngine.componentCode);
			}
			catch (StopRequestException e)
			{
				// An audit failure backs out the MQ unit of work, which leaves the response
				// message on the queue, and then stops the service.
				try
				{
					EiasMqAccess.backout(mqQueueManager);
				}
				catch (StopRequestException e1)
				{
					logger.severe("[err][mq]" + e1.getMessage());
				}
				// Parameters are logged by mq message writer.
				throw e;
			}
		}

		// Decode message and translate binary msg part into xml string, if needed.
		if (eiasEngine.fSAGBasicMode)
		{
			// Handle letter as binary.
			correlatedClientRequestTip.responseMQHAPayload = new MqHaPayload(false,
				mqPayload.getCCSID(),
				mqPayload.getCharsetName());
			correlatedClientRequestTip.responseMQHAPayload.version = "01";
			correlatedClientRequestTip.responseMQHAPayload.setEnvelope(
				new MqHaEnvelope(
					correlatedClientRequestTip.messagePartnerName));
			try
			{
				correlatedClientRequestTip.responseMQHAPayload.setLetter(
					mqPayload.getString());
			}
			catch (UnsupportedEncodingException e)
			{
				// Error with default encoding.
				throw new EiasUnprocessableMessageException("dnfe.crpp.invalidHeaderEncoding",
					new Parameter[] { new Parameter(1, e.getMessage())}, mqMessage);
			}
		}
		else
		{
			// Handle letter as text.
			try
			{
				correlatedClientRequestTip.responseMQHAPayload = new MqHaPayload(false,
					mqPayload.getDataInputOutput(),
					mqPayload);
			}
			catch (MqHaException e)
			{
				throw new EiasUnprocessableMessageException("dnfe.crpp.invalidMqhaPayload", null, mqMessage);
			}
			catch (MqMessageException e)
			{
				String messageId = SystemOps.byteArrayToHexString(mqMessage.messageId);
				throw new EiasUnprocessableMessageException("dnfe.crqp.invalidMqFormat",
					new Parameter[] { 
						new Parameter(1, messageId),
						new Parameter(2, e.getHint())
					}, mqMessage);
			}
			catch (UnsupportedEncodingException e)
			{
				throw new EiasUnprocessableMessageException("dnfe.crpp.invalidHeaderEncoding",
					new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
			}
			catch (IOException e)
			{
				throw new EiasUnprocessableMessageException("dnfe.crpp.invalidMqhaPayload", null, mqMessage);
			}
		}

		// Create snl (xml) response primitive object.
		try
		{
			correlatedClientRequestTip.responsePrim = parseResponsePrimitive(
				correlatedClientRequestTip.responseMQHAPayload.getLetter());
		}
		catch (InitializationException e)
		{
			// Internal service error.
			if (e.msgKey != null)
			{
				throw new EiasUnprocessableMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage);
			}
			
			// Use default message key.
			throw new EiasUnprocessableMessageException("dnfe.crpp.iniException",	new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
		}
		catch (ExecutionException e)
		{
			if (e.msgKey != null)
			{
				throw new EiasUnprocessableMessageException(e.msgKey, Parameter.getParameters(e.parameters), mqMessage);
			}
			// Use default message key.
			throw new EiasUnprocessableMessageException("dnfe.crpp.iniException",	new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
		}

		if (correlatedClientRequestTip.responsePrim != null)
		{
			if (correlatedClientRequestTip.responsePrim instanceof SwIntExchangeResponse)
			{
				// Take over the swift reference of an accepted snf request.
				SwIntExchangeResponse responsePrim = (SwIntExchangeResponse)  correlatedClientRequestTip.responsePrim;
				// The reference is taken only from accepted store-and-forward responses, where
				// status is null. It is later used as the SN_Reference routing value and as the
				// key for an out-of-order delivery notification.
				if (correlatedClientRequestTip.fIsSnF && responsePrim.status == null)
				{
					correlatedClientRequestTip.swiftRef = responsePrim.requestDescriptor.swiftRef;
				}
			}
			else
			{
				// We handle IEx only.
				throw new EiasUnprocessableMessageException("dnfe.crpp.unknownSnlPrim",
					new Parameter[] { new Parameter(1, correlatedClientRequestTip.responsePrim.getName())}, mqMessage);
			}
		}

		// Logging in Message Warehouse Plugin compatible xml format, if wished.
		if (correlatedClientRequestTip.mwh != null &&
			!correlatedClientRequestTip.mwh.equals("N"))
		{
			String logContentSelector = "Complete";
			if (correlatedClientRequestTip.mwh.equals("B"))
			{
				logContentSelector = "Body";
			}
			else
			if (correlatedClientRequestTip.mwh.equals("I"))
			{
				logContentSelector = "None";
			}

			// MQRFH and payload of request message will be logged in MQRFH format.
			// If message identifiable as 'pdm' request we will set pdManagedApplication=true.
			// Decision is heuristic based on packed data indication or client pdProcessing.
			Boolean pdManagedApplication = Boolean.FALSE; // = local logging indication value
			if (correlatedClientRequestTip.requestPrim instanceof SwIntExchangeRequest &&
				((SwIntExchangeRequest)correlatedClientRequestTip.requestPrim).requestE2EControl != null &&
				((SwIntExchangeRequest)correlatedClientRequestTip.requestPrim).requestE2EControl.pdIndication !=
					null)
			{
				pdManagedApplication = Boolean.TRUE;
			}

			InterActFolder interAct = correlatedClientRequestTip.comIbmDni.dnf.interAct;
			// Comparing by reference works only because pdManagedApplication is ever assigned just
			// the Boolean.FALSE and Boolean.TRUE constants.
			if (pdManagedApplication == Boolean.FALSE &&
				interAct.clientSend.pdProcessing != null)
			{
				pdManagedApplication = Boolean.TRUE;
			}

			// If application info not available, create dummy.
			ApplicationInfoFolder applicationInfo = interAct.applicationInfo;
			// The substitute folder only supplies null application fields to the writer. It is not
			// stored in interAct.
			if (applicationInfo == null)
			{
				applicationInfo = new ApplicationInfoFolder();
			}

			// Log request.
			NamedHashtable routingProperties = new NamedHashtable(
				"DnfMwhEias");
			if (correlatedClientRequestTip.appMsgRef != null)
			{
				routingProperties.put("Appl_Reference",
					correlatedClientRequestTip.appMsgRef);
			}
			routingProperties.put("Service",
				correlatedClientRequestTip.service);

			routingProperties.put("Request_Type",
				correlatedClientRequestTip.messageType);

			routingProperties.put("Local_DN",
				correlatedClientRequestTip.requestor);
			routingProperties.put("Remote_DN",
				correlatedClientRequestTip.responder);
			if (correlatedClientRequestTip.swiftRef != null)
			{
				routingProperties.put("SN_Reference",
					correlatedClientRequestTip.swiftRef);
			}

			MqHaPayload mwhPayload = correlatedClientRequestTip.requestMQHAPayload;

			byte[] binaryPayload = null;
			try
			{
				binaryPayload = mwhPayload.getLetter()
					.getBytes(mwhPayload.getCharsetName());
			}
			catch (IOException e)
			{
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
			}
			
			eiasEngine.mqAccess.mwhWriter.write(
				correlatedClientRequestTip.ou,
				correlatedClientRequestTip.mqrfh2,
				correlatedClientRequestTip.comIbmDni,
				correlatedClientRequestTip.businessGroup,
				correlatedClientRequestTip.messageGroup,
				correlatedClientRequestTip.externalMessageId,
				"FINISHED",						// MQRFH operation.
				correlatedClientRequestTip.requestMqMessageId,	// In case of a request we have to use the request messageId and not the response messageId
																// for MQRFH2 compatibility!
				"MODE3",						// Open MQMFHK mode.
				logContentSelector,				// Content selector (None, Body, Complete).
				"Defined",						// Compression setting.
				"Defined",						// Alternate userId indicator setting.
				pdManagedApplication,			// PD applicatioan indicator.
				applicationInfo.application,
				applicationInfo.user,
				applicationInfo.userDefined1,
				applicationInfo.userDefined2,
				applicationInfo.userDefined3,
				"CliReq",
				"ComIbmDnfEiasSnF",	// Server-type-qualifier-part.
				routingProperties,
				mwhPayload,
				binaryPayload);

			// Log response.
			routingProperties = new NamedHashtable("DnfMwhEias");
			if (correlatedClientRequestTip.appMsgRef != null)
			{
				routingProperties.put("Appl_Reference",
					correlatedClientRequestTip.appMsgRef);
			}
			routingProperties.put("Service",
				correlatedClientRequestTip.service);

			routingProperties.put("Local_DN",
				correlatedClientRequestTip.requestor);
			if (correlatedClientRequestTip.responsePrim != null &&
				correlatedClientRequestTip.responsePrim instanceof SwIntExchangeResponse)
			{
				SwIntExchangeResponse responsePrim =
					(SwIntExchangeResponse) correlatedClientRequestTip.responsePrim;
				if (responsePrim.responseHeader != null &&
					responsePrim.responseHeader.responder != null)
				{
					routingProperties.put("Remote_DN",
						responsePrim.responseHeader.responder);
				}
			}

			if (correlatedClientRequestTip.swiftRef != null)
			{
				routingProperties.put("SN_Reference",
					correlatedClientRequestTip.swiftRef);
			}

			mwhPayload = correlatedClientRequestTip.responseMQHAPayload;

			binaryPayload = null;
			try
			{
				if (mwhPayload != null && mwhPayload.getLetter() != null)
				{
					binaryPayload = mwhPayload.getLetter()
						.getBytes(mwhPayload.getCharsetName());
				}
			}
			catch (IOException e)
			{
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
			}
			
			eiasEngine.mqAccess.mwhWriter.write(
				correlatedClientRequestTip.ou,
				null,							// No MQRFH for response.
				null,							// No ComIbmDni for response.
				correlatedClientRequestTip.businessGroup,
				correlatedClientRequestTip.messageGroup,
				correlatedClientRequestTip.externalMessageId,
				"PROCESS",						// MQRFH operation.
				mqMessage.messageId,	// In case of response we have to use the response messageId for MQRFH2 compatibility!
				"MODE3",						// Open MQMFHK mode.
				logContentSelector,				// Content selector (None, Body, Complete).
				"Defined",						// Compression setting.
				"Defined",						// Alternate userId indicator setting.
				null,							// PD applicatioan indicator.
				"SWIFTNETIA",
				"SWIFTNETIA",
				null,
				null,
				null,
				"CliRsp",
				"ComIbmDnfEiasSnF",	// Server-type-qualifier-part.
				routingProperties,
				mwhPayload,
				binaryPayload);

		} // End message logging.

		// Prepare clientReceive folder of adapter client response.
		InterActFolder interAct = correlatedClientRequestTip.comIbmDni.dnf.interAct;
		if (interAct.clientReceive == null)
		{
			interAct.clientReceive = new ClientReceiveFolder();
		}
		interAct.clientReceive.appMsgRef = correlatedClientRequestTip.appMsgRef;

		// If no syntactically and/or functionally correct response message has been received,
		// fill in failure completion code.
		if (correlatedClientRequestTip.responsePrim == null)
		{
			// No or error response from server:
			SwGblStatus status = new SwGblStatus();
			// If the letter was empty, parseResponsePrimitive returned null and the primitive is
			// null. Any MQHA status is the only failure information left. With no status, the
			// completion built below ends as "PartialOk" with no reasons.
			if (correlatedClientRequestTip.responseMQHAPayload.status != null)
			{
				status.add(correlatedClientRequestTip.responseMQHAPayload.status);
			}
			try
			{
				interAct.completion = getFailedCompletionFolder(status);
			}
			catch (StopRequestException e)
			{
				try
				{
					EiasMqAccess.backout(mqQueueManager);
				}
				catch (StopRequestException e1)
				{
					logger.severe("[err][mq]" + e1.getMessage());
				}
				throw e;
			}
		}
		else
		{
			// Cast primitive to specific type.
			if (correlatedClientRequestTip.responsePrim instanceof SwIntExchangeResponse)
			{
				SwIntExchangeResponse responsePrim =
					(SwIntExchangeResponse) correlatedClientRequestTip.responsePrim;
	
				if (responsePrim.status == null)
				{
					// No failure status => request has been accepted by responder.
					interAct.completion = getOkCompletionFolder(
						responsePrim.requestDescriptor.snfInputInfo != null
							? responsePrim.requestDescriptor.snfInputInfo.getSnFInputTimeString()
							: null);

				
					// Take over pd processing information of the client request.
					if (correlatedClientRequestTip.comIbmDni.dnf.interAct.clientSend.pdProcessing != null)
					{
						interAct.clientReceive.pdProcessing = new PDProcessingFolder();
						interAct.clientReceive.pdProcessing.pdAppIndication = "True"; // NOI18N
						interAct.clientReceive.pdProcessing.pdAppRef = interAct.clientSend.pdProcessing.pdAppRef;
						interAct.clientReceive.pdProcessing.pdAppInfo = interAct.clientSend.pdProcessing.pdAppInfo;
					}

					// Insert e2e control information into clientReceive folder of comIbmDni tree.
					if (responsePrim.responseE2EControl != null)
					{
						interAct.clientReceive.e2eMsgRef = responsePrim.responseE2EControl.msgId;
						if (interAct.clientReceive.pdProcessing == null)
						{
							interAct.clientReceive.pdProcessing = new PDProcessingFolder();
						}
						interAct.clientReceive.pdProcessing.pdE2EIndication = 
							(responsePrim.responseE2EControl.pdIndication != null &&
							responsePrim.responseE2EControl.pdIndication.size() > 0)
							? "True" // NOI18N
							: "False"; // NOI18N
					}
	
					// Insert signature information from request into clientReceive folder of comIbmDni tree.
					if (responsePrim.requestDescriptor.signatureList != null)
					{
						interAct.clientReceive.signatureList = new SignatureListFolder(
							responsePrim.requestDescriptor.signatureList);
					}
				}
				else
				{
					// Request has *not* been accepted by responder but a swift net error occured.

					// Insert signature information of the response into clientReceive folder of comIbmDni tree.
					if (responsePrim.signatureList != null)
					{
						interAct.clientReceive.signatureList = new SignatureListFolder(
							responsePrim.signatureList);
					}

					try
					{
						interAct.completion = getFailedCompletionFolder(responsePrim.status);
					}
					catch (StopRequestException e)
					{
						try
						{
							EiasMqAccess.backout(mqQueueManager);
						}
						catch (StopRequestException e1)
						{
							logger.severe("[err][mq]" + e1.getMessage());
						}
						throw e;
					}
				}
			}
			else
			{
				// We handle IEx only.
				throw new EiasUnprocessableMessageException("dnfe.crpp.unknownSnlPrim",
					new Parameter[] { new Parameter(1, correlatedClientRequestTip.responsePrim.getName())}, mqMessage);
			} 
		}

		// Prepare adapter client response:
		if (correlatedClientRequestTip.iEnvModeClientReceive == 1)
		{
			// Envelope mode required.
			// Insert envelope payload version and envelope structure in corresponding xml nodes of outgoing content-only xml string.
			EnvResponseFolder envResponse = new EnvResponseFolder(
				correlatedClientRequestTip.responseMQHAPayload.version);
			// The envelope fields are copied from the response payload. In basic mode these are
			// only what the constructor above provided.
			envResponse.envelope = new EnvEnvelopeFolder();
			envResponse.envelope.applicationId = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().applicationId;
			envResponse.envelope.contextId = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().contextId;
			envResponse.envelope.msgFormat = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().msgFormat;
			envResponse.envelope.sender = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().sender;
			envResponse.envelope.senderAuth = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().senderAuth;
			envResponse.envelope.receiver = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().receiver;
			envResponse.envelope.localAuth = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().localAuth;
			envResponse.envelope.applicationStatus = correlatedClientRequestTip.responseMQHAPayload.getEnvelope().applicationStatus;
			if (correlatedClientRequestTip.responseMQHAPayload.status != null)
			{
				envResponse.status = new EnvStatusFolder();
				envResponse.status.severity = correlatedClientRequestTip.responseMQHAPayload.status.severity;
				envResponse.status.code = correlatedClientRequestTip.responseMQHAPayload.status.code;
				envResponse.status.data = "";
				envResponse.status.text = correlatedClientRequestTip.responseMQHAPayload.status.text;
				envResponse.status.action = correlatedClientRequestTip.responseMQHAPayload.status.action;
			}
			correlatedClientRequestTip.comIbmDni.dnf.sag.envResponse = envResponse;
		}

		// Insert possibly modified comIbmDni tree into incoming mqrfh2 tree and serialize it.
		// Clear (!) outgoing (from client) values in ComIbmDni node.
		correlatedClientRequestTip.comIbmDni.dnf.interAct.clientSend = null;

		// The folder is put before getLength() below is taken, so the buffer size includes the
		// rewritten ComIbmDni content.
		correlatedClientRequestTip.mqrfh2.putFolder("ComIbmDni", correlatedClientRequestTip.comIbmDni.toXmlString());
		// The header is serialized with the integer byte order of the original request's encoding.
		boolean integersReversed = MqMessageOps.isIntegerReversed(correlatedClientRequestTip.iEncoding);
		try
		{
			// The buffer is sized to the exact header length, so the serializer has to fill it
			// completely.
			correlatedClientRequestTip.mqrfh2Buf = new byte[correlatedClientRequestTip.mqrfh2.getLength()];
			ByteArrayInputOutput bio = new ByteArrayInputOutput(correlatedClientRequestTip.mqrfh2Buf,
				integersReversed,
				correlatedClientRequestTip.mqrfh2.getCharsetName());
			correlatedClientRequestTip.mqrfh2.serialize(bio);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EiasUnprocessableMessageException("dnfe.crpp.invalidHeaderEncoding",
				new Parameter[] { new Parameter(1, e.getMessage()) }, mqMessage);
		}
		catch (IOException e)
		{
			// An encoding problem makes only this message unprocessable, but any other I/O failure
			// during serialization backs out and stops the service.
			try
			{
				EiasMqAccess.backout(mqQueueManager);
			}
			catch (StopRequestException e1)
			{
				logger.severe("[err][mq]" + e1.getMessage());
			}
			String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
			throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
		}

		// Prepare response header:
		try
		{
			// The response payload is re-encoded in the configured payload charset, with the
			// request's integer encoding, before it is returned.
			correlatedClientRequestTip.responseMQHAPayload.setCharsetName(eiasEngine.payloadCharsetName);
			correlatedClientRequestTip.responseMQHAPayload.iEncoding = correlatedClientRequestTip.iEncoding;
			correlatedClientRequestTip.responsePayload = correlatedClientRequestTip.responseMQHAPayload.serialize();
		}
		catch (IOException e)
		{
			try
			{
				EiasMqAccess.backout(mqQueueManager);
			}
			catch (StopRequestException e1)
			{
				logger.severe("[err][mq]" + e1.getMessage());
			}
			String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
			throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
		}

		// Decide if snf response shall be
		// returned to adapter client application.
		if (!interAct.completion.code.equalsIgnoreCase("Ok"))
		{
			correlatedClientRequestTip.fReturnMsgToApp = true;
		}

		// Set message status: returnMsgToApp decides if snf response received or snf response delivered.
		correlatedClientRequestTip.setMsgStatus(
			correlatedClientRequestTip.fReturnMsgToApp
				? EiasDBClientMessage.iStatusSagClientResponseMsgReceived
				: EiasDBClientMessage.iStatusSagClientRequestMsgSent);

		// The status written with the row below is always this value, whatever was set just
		// before.
		correlatedClientRequestTip.setMsgStatus(EiasDBClientMessage.iStatusSagClientResponseMsgReceived); // Mark message as received reply finally.

		try
		{
			// Update database.
			if (correlatedClientRequestTip.fIsSnF)
			{
				eiasEngine.dbTablesAccess.clientMsgTable.updateMsgToSnFResponseReceived(
					updateSnFResponseReceivedStatement, correlatedClientRequestTip);
			}
			else
			{
				eiasEngine.dbTablesAccess.clientMsgTable.updateMsgToRTResponseReceived(
					updateRTResponseReceivedStatement, correlatedClientRequestTip);
			}
		}
		catch (DbException e)
		{
			try
			{
				EiasMqAccess.backout(mqQueueManager);
			}
			catch (StopRequestException e1)
			{
				logger.severe("[err][mq]" + e1.getMessage());
			}
			throw new StopRequestException(e.msgKey, e.parameters);
		}

		// Database update was successfull.
		// Commit transaction.
		if (!eiasEngine.fTwoPhaseCommitTransactions)
		{
			EiasDBTablesAccess.commit(con);		
		}

		// Commit mq transaction.
		// After this point no recovery for message needed.
		EiasMqAccess.commit(mqQueueManager);

		// Release slot of request msg.
		try
		{
			eiasEngine.clientRequestsWindowSlots.release(false);
		}
		catch (StopRequestException e)
		{
			// Nothing to do.
		}

		// Try to send msg to application after commit of MQ get
		// of response message.
		sendAppClientResponse(correlatedClientRequestTip);

		logger.exiting(sourceClass, "process");
	}


	/**
	Send client response to the application and update or delete
	the client message in the database.
	@param correlatedClientRequestTip Client message object.
	@exception StopRequestException Internal service failure
	(during sending of message and/or subsequent database update).
	*/
	public void sendAppClientResponse(
		EiasClientMessage correlatedClientRequestTip)
		throws StopRequestException
	{
		logger.entering(sourceClass,
			"sendAppClientResponse", 
			correlatedClientRequestTip);

		MqHaPayload mwhPayload = null;
			
		if (correlatedClientRequestTip.responseMQHAPayload != null)
		{
			// Prepare copy of the response payload for message warehouse logging.
			mwhPayload = new MqHaPayload(false, correlatedClientRequestTip.responseMQHAPayload);
			String letter = correlatedClientRequestTip.responseMQHAPayload.getLetter();
			if (letter != null)
			{
				mwhPayload.setLetter(letter);
			}
		}

		try
		{
			try
			{
				if (correlatedClientRequestTip.fReturnMsgToApp)
				{
					if (correlatedClientRequestTip.fReturnPayloadToApp)
					{
						// No response payload exists, for example for a stored message without a
						// response. A dummy is built from the request payload so the request
						// letter can be returned.
						if (correlatedClientRequestTip.responseMQHAPayload == null)
						{
							// Create dummy response payload for returning of
							// e.g. resent request payload and
							// incomplete response payloads to adapter client.
							correlatedClientRequestTip.responseMQHAPayload = new MqHaPayload(false,
								correlatedClientRequestTip.requestMQHAPayload);
						}

						// Return request letter.
						if (correlatedClientRequestTip.requestPrim != null)
						{
							if (correlatedClientRequestTip.requestPrim instanceof SwPayloadContainer)
							{
								// The container's payload is cast to SwMValPayload, so every
								// SwPayloadContainer request is expected to carry that payload
								// type.
								SwMValPayload payload =
									(SwMValPayload) ((SwPayloadContainer)correlatedClientRequestTip.requestPrim).getPayload();
								correlatedClientRequestTip.responseMQHAPayload.setLetter(payload.getPayloadData());
							}
							else
							{
								correlatedClientRequestTip.responseMQHAPayload.setLetter(
									correlatedClientRequestTip.requestMQHAPayload.getLetter());
							}
						}
						else
						{
							correlatedClientRequestTip.responseMQHAPayload.setLetter(
								correlatedClientRequestTip.requestMQHAPayload.getLetter());
						}

						// Create payload.
						if (correlatedClientRequestTip.iEnvModeClientReceive == 2)
						{
							correlatedClientRequestTip.responseMQHAPayload.version =
								correlatedClientRequestTip.requestMQHAPayload.version;
							correlatedClientRequestTip.responseMQHAPayload.setEnvelope(
								correlatedClientRequestTip.requestMQHAPayload.getEnvelope());
						}
						else
						{
							// Basic mode; no envelope structure possible.
							correlatedClientRequestTip.responseMQHAPayload.version = null;
							correlatedClientRequestTip.responseMQHAPayload.setEnvelope(null);
						}

						// Mqha payload serialization.
						try
						{
							correlatedClientRequestTip.responseMQHAPayload.setCharsetName(eiasEngine.payloadCharsetName);
							correlatedClientRequestTip.responseMQHAPayload.iEncoding = correlatedClientRequestTip.iEncoding;
							correlatedClientRequestTip.responsePayload = correlatedClientRequestTip.responseMQHAPayload.serialize();
						}
						catch (IOException e)
						{
							String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
							throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
						}
					}
					else
					{
						// Delete letter and letter characteristics.
						correlatedClientRequestTip.responseMQHAPayload = null;
						correlatedClientRequestTip.responsePayload = null;
					}

					try
					{
						eiasEngine.clientResponseSender.sendAppClientResponse(correlatedClientRequestTip);
					}
					catch (StopRequestException e)
					{
						try
						{
							EiasMqAccess.backout(mqQueueManager);
						}
						catch (StopRequestException e1)
						{
							logger.severe("[err][mq]" + e1.getMessage());
						}
						throw e;
					}
				}

				String completionCode = correlatedClientRequestTip.comIbmDni.dnf.interAct.completion.code;
				// A successful store-and-forward row stays in the table with status 1024. Every
				// other message is deleted by its request MQ id.
				if (correlatedClientRequestTip.fIsSnF &&
					completionCode.equalsIgnoreCase("Ok"))	// NOI18N
				{
					// Good snf response without error.
					// Change status and write message back to database.
					correlatedClientRequestTip.setMsgStatus(EiasDBClientMessage.iStatusAppClientResponseMsgSent);
					eiasEngine.dbTablesAccess.clientMsgTable.updateMsgStatus(
						updateMsgStatusStatement,
						correlatedClientRequestTip);
					logger.info(
						"Status of sent message "
							+ correlatedClientRequestTip.swiftRef
							+ " set to "
							+ EiasDBClientMessage.iStatusAppClientResponseMsgSent
							+ " in db."); // NOI18N
				}
				else
				{
					// Delete message from database.
					eiasEngine.dbTablesAccess.clientMsgTable
						.deleteMsg(deleteMsgStatement,
							correlatedClientRequestTip.requestMqMessageId);

					logger.info(
						"Sent message completly processed; message deleted from db:"
							+ correlatedClientRequestTip.swiftRef); // NOI18N
				}
			}
			catch (EiasSendMessageException e)
			{
				// Unable to send message to adapter client. Save for next try.
				correlatedClientRequestTip.setErrorMsgStatus();
				eiasEngine.dbTablesAccess.clientMsgTable.updateMsgStatus(
					updateMsgStatusStatement,
					correlatedClientRequestTip);
			}
		}
		catch (DbException e)
		{
			// Database failure. Shutdown service.
			try
			{
				EiasMqAccess.backout(mqQueueManager);
			}
			catch (StopRequestException e1)
			{
				logger.severe("[err][mq]" + e1.getMessage());
			}
			throw new StopRequestException(e.msgKey, e.parameters);
		}

		// Log sent message, if needed.
		if (correlatedClientRequestTip.mwh != null &&
			!correlatedClientRequestTip.mwh.equals("N"))
		{
			String logContentSelector = "Complete";
			if (correlatedClientRequestTip.mwh.equals("B"))
			{
				logContentSelector = "Body";
			}
			else
			if (correlatedClientRequestTip.mwh.equals("I"))
			{
				logContentSelector = "None";
			}

			NamedHashtable routingProperties = new NamedHashtable(
				"DnfMwhEias");
			if (correlatedClientRequestTip.appMsgRef != null)
			{
				routingProperties.put("Appl_Reference",
					correlatedClientRequestTip.appMsgRef);
			}
			routingProperties.put("Service",
				correlatedClientRequestTip.service);

			routingProperties.put("Local_DN",
				correlatedClientRequestTip.requestor);
			if (correlatedClientRequestTip.responsePrim != null &&
				correlatedClientRequestTip.responsePrim instanceof SwIntExchangeResponse)
			{
				SwIntExchangeResponse responsePrim =
					(SwIntExchangeResponse) correlatedClientRequestTip.responsePrim;
				if (responsePrim.responseHeader != null &&
					responsePrim.responseHeader.responder != null)
				{
					routingProperties.put("Remote_DN",
						responsePrim.responseHeader.responder);
				}
			}
			if (correlatedClientRequestTip.swiftRef != null)
			{
				routingProperties.put("SN_Reference",
					correlatedClientRequestTip.swiftRef);
			}

			byte[] binaryPayload = null;
			try
			{
				if (mwhPayload != null && mwhPayload.getLetter() != null)
				{
					binaryPayload = mwhPayload.getLetter().getBytes(mwhPayload.getCharsetName());
				}
			}
			catch (IOException e)
			{
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
			}
			
			try
			{
				eiasEngine.mqAccess.mwhWriter.write(
					correlatedClientRequestTip.ou,
					correlatedClientRequestTip.mqrfh2,
					correlatedClientRequestTip.comIbmDni,
					correlatedClientRequestTip.businessGroup,
					correlatedClientRequestTip.messageGroup,
					correlatedClientRequestTip.externalMessageId,
					correlatedClientRequestTip.fIsInErrorState ? "FAILED" : "FINISHED",
					correlatedClientRequestTip.responseMqMessageId,
					"MODE3",					// Open MQMFHK mode.
					logContentSelector,		// Content selector (None, Body, Complete).
					"Defined",				// Compression setting.
					"Defined",				// Alternate userId indicator setting.
					null,
					"SWIFTNETIA",
					"SWIFTNETIA",
					null,
					null,
					null,
					"CliRsp",
					"ComIbmDnfEiasSnF",	// Server-type-qualifier-part.
					routingProperties,
					mwhPayload,
					binaryPayload);
			}
			catch (StopRequestException e)
			{
				try
				{
					EiasMqAccess.backout(mqQueueManager);
				}
				catch (StopRequestException e1)
				{
					logger.severe("[err][mq]" + e1.getMessage());
				}
				throw e;
			}
		}

		// Commit mq transaction.
		EiasMqAccess.commit(mqQueueManager);

		// Commit database transaction.
		if (!eiasEngine.fTwoPhaseCommitTransactions)
		{
			EiasDBTablesAccess.commit(con);		
		}


		// Check if we have to push del.notif msg to dispatcher (if outstanding del.notif exist).
		if (correlatedClientRequestTip.swiftRef != null)
		{
			logger.finer("Check for outstanding del.notif with swiftRef="
				+ correlatedClientRequestTip.swiftRef);
			// remove() makes sure a waiting delivery notification is pushed to the dispatcher only
			// once.
			byte[] delNotifMsgId = (byte[]) eiasEngine.outOfOrderDelNotifMsgs.remove(
				correlatedClientRequestTip.swiftRef);

			if (delNotifMsgId != null)
			{
				// Outstanding del.notif found. Push to dispatcher.
				logger.info(
					"Outstanding del.notif found with mqid="
						+ SystemOps.byteArrayToHexString(delNotifMsgId));
				eiasEngine.pendingDelNotifMsgs.push(delNotifMsgId);
			}
		}

		logger.exiting(sourceClass, "sendAppClientResponse");
	}





	/**
	Create snl primitive packed in a response object.
	@param responseLetter Content of received letter.
	@exception InitializationException Snl primitive initialization exception.
	@exception ExecutionException Snl primitive runtime exception.
	@return Snl primitive (e.g. iex.response), or null for an empty letter.
	 */
	public XMLRootPrimitive parseResponsePrimitive(String responseLetter)
		throws InitializationException, ExecutionException 
	{
		logger.entering(sourceClass, "parseResponsePrimitive", responseLetter);

		XMLRootPrimitive responsePrim = null;
		if (
			responseLetter != null && responseLetter.trim().length() != 0)
		{
			// Remove possible doctype in the xml string.
			responseLetter = XmlOps.getXmlStringWithoutDoctype(responseLetter);

			// Get prim name (e.g. iex.response).
			String documentType = XmlOps.getXmlRootNodeName(responseLetter);
			if (documentType == null)
			{
				throw new InitializationException("dnfe.crpp.unknownSnlPrim");
			}

			// Check if we have to create user payload primitive.
			XMLPrimitiveFactory factory =
				(XMLPrimitiveFactory) eiasEngine.snlPrimitiveFactories.get(documentType);
			if (factory == null)
			{
				throw new InitializationException("dnfe.crpp.unknownSnlPrim", new Parameter[] { new Parameter(1, documentType) });
			}
			
			responsePrim = factory.newInstance();
			if (responsePrim instanceof SwPayloadContainer)
			{
				// Get payload.
				String responsePayloadName = null;
				String userPayloadDataString = null;
				
				// Check document namespace and root node name.
				xmlDocumentSpec.ns = null;
				// A complete Document folder, if present, is the payload and is cut out whole.
				// Otherwise only the content of the folder named by the primitive's payload name
				// is cut out. Either way the DOM parser sees the letter without the payload, and
				// the payload text is kept as a raw string.
				if (xmlDocumentSpec.initialize(responseLetter, 0))
				{
					// Found complete fake Document folder; it is the main content.
					userPayloadDataString = xmlDocumentSpec.getFolderString(responseLetter);
					
					// Remove complete fake Document folder from response.
					responseLetter = xmlDocumentSpec.getStringWithoutFolder(responseLetter);
				}
				else
				{
					// No fake Document folder; search payload folder.
					// Get payload name.
					responsePayloadName = ((SwPayloadContainer)responsePrim).getPayloadName();
					
					xmlPayloadSpec.ns = "";
					xmlPayloadSpec.name = responsePayloadName;
	
					// Check if payload folder exists.
					if (xmlPayloadSpec.initialize(responseLetter, 0))
					{
						// Found payload folder.
						userPayloadDataString = xmlPayloadSpec.getFolderContentString(responseLetter);
						
						// Remove payload folder from response.
						responseLetter = xmlPayloadSpec.getStringWithoutFolderContent(responseLetter);
					}
				}
				
				// Create xml string tree and xml tree.
				Node xmlTreeRoot = null;
				try
				{
					xmlTreeRoot = domParser.parseString(responseLetter, null);					
				}
				catch (InitializationException e)
				{
					throw new ExecutionException("com.internalError", new Parameter[] { new Parameter(1, e.getHint()) });
				}
				catch (ExecutionException e)
				{
					throw new ExecutionException("dnfe.crpp.invalidPayloadContent",	new Parameter[] { new Parameter(1, e.getHint()) } );
				}

				// Initialize snl primitive tree.
				responsePrim.initialize(xmlTreeRoot, documentType);

				// Set response payload data.
				SwMValPayload payload = (SwMValPayload)((SwPayloadContainer)responsePrim).getPayload();
				// The payload text is attached only if the primitive created a payload object
				// during initialize. A payload folder found without one is dropped.
				if (payload != null)
				{
					payload.setPayloadData(userPayloadDataString);
				}
			}
			else
			{
				// Create xml string tree and xml tree.
				Node xmlTreeRoot = null;
				try
				{
					xmlTreeRoot = domParser.parseString(responseLetter, null);					
				}
				catch (InitializationException e)
				{
					throw new ExecutionException("com.internalError", new Parameter[] { new Parameter(1, e.getHint()) });
				}
				catch (ExecutionException e)
				{
					throw new ExecutionException("dnfe.crpp.invalidPayloadContent",	new Parameter[] { new Parameter(1, e.getHint()) } );
				}

				// Initialize snl primitive tree.
				responsePrim.initialize(xmlTreeRoot, documentType);
			}
		}
			
		logger.exiting(sourceClass, "parseResponsePrimitive", responsePrim);
		return responsePrim;
	}
	

	/**
	Get fully filled OK CompletionFolder
	for a successfully processed SDN.
	@param extraInfo Extra information about message processing.
	@exception StopRequestException Database access failed.
	*/
	protected CompletionFolder getOkCompletionFolder(String extraInfo)
		throws StopRequestException
	{
		logger.entering(sourceClass, "getOkCompletionFolder", extraInfo);

		// Exactly one reason with code "Ok" is added. extraInfo, such as the store-and-forward
		// input time, becomes its only parameter when present.
		CompletionFolder completion = new CompletionFolder("Ok");
		completion.reasonList = new Vector<ReasonFolder>();

		ReasonFolder reason = new ReasonFolder();
		reason.code = "Ok";
		reason.value =
			ProgramMsgs.getMsgId("dnfe.crpp.success");

		if (extraInfo != null)
		{
			// Fill in extra information like snf input time.
			reason.parameters = new Parameter[] {
				new Parameter(1, extraInfo)
			};
		}

		completion.reasonList.add(reason);

		logger.exiting(sourceClass, "getOkCompletionFolder", completion);
		return completion;
	}


	/**
	Get fully filled failed CompletionFolder for
	<i>failed</i> i.e. <i>not processed</i> SDN.
	@param failedStatus Status indicating failure of message.
	@exception StopRequestException Internal runtime error.
	*/
	protected CompletionFolder getFailedCompletionFolder(
		SwGblStatus failedStatus)
		throws StopRequestException
	{
		logger.entering(sourceClass, "getFailedCompletionFolder", failedStatus);

		CompletionFolder completion = new CompletionFolder("Failed");

		completion.reasonList = new Vector<ReasonFolder>();

		// Repeat details for every iex:status:error.
		int iStatusIndex = 1;
		StringBuffer statusInfo = new StringBuffer(); // for admin logging
		
		// One reason is added per status entry without details, and one per detail otherwise. For
		// example, status 1 with two details and status 2 without details give three reasons,
		// indexed "1/1", "1/2" and "2".
		Enumeration statusEnum = failedStatus.elements();
		boolean hasNoFatalError = true;
		while (statusEnum.hasMoreElements())
		{
			SwGblStatusAttributes error = (SwGblStatusAttributes) statusEnum.nextElement();

			// The flag stays true unless some entry has severity "Fatal". With an empty status the
			// loop adds no reasons and the folder ends as "PartialOk".
			hasNoFatalError = hasNoFatalError & !error.severity.equals("Fatal"); // NOI18N

			// Object response by responder.
			Parameter[] localParams =
				new Parameter[] {
					new Parameter(1, error.severity),
					new Parameter(2, error.code),
					new Parameter(3, error.getParametersString()),
					new Parameter(4, error.text),
					new Parameter(5, error.action),
					new Parameter(6, Integer.toString(iStatusIndex)) };
			// The status text is escaped for the admin event, while the reason parameters 1 to 5
			// carry the unescaped values.
			String statusAttributes = ProgramMsgs.getMsgFragment("com.statusAttr",
				new Object[] {
					StringOps.escape(error.severity),
					StringOps.escape(error.code),
					StringOps.escape(error.getParametersString()),
					StringOps.escape(error.text),
					StringOps.escape(error.action)});
			logger.info(statusAttributes);
			statusInfo.append(statusAttributes);
			statusInfo.append(' ');

			if (error.details == null)
			{
				ReasonFolder reason = new ReasonFolder();
				reason.code = "Failed";
				reason.value = ProgramMsgs.getMsgId("dnfe.crpp.swiftNetError");

				reason.parameters = localParams;

				completion.reasonList.add(reason);
			}
			else
			{
				Enumeration detailsEnum = error.details.elements();
				int iStatusDetailsIndex = 1;
				while (detailsEnum.hasMoreElements())
				{
					SwGblStatusAttributesDetails details =
						(SwGblStatusAttributesDetails) detailsEnum.nextElement();

					ReasonFolder reason = new ReasonFolder();
					reason.code = "Failed";
					reason.value = ProgramMsgs.getMsgId("dnfe.crpp.swiftNetError");

					// Parameters 1 to 5 repeat the status entry, parameter 6 is "status/detail",
					// and parameters 7 to 9 hold the escaped detail values.
					reason.parameters =
						new Parameter[] {
							// Repeat response by responder and sub index.
							localParams[0],
							localParams[1],
							localParams[2],
							localParams[3],
							localParams[4],
							new Parameter(
								6,
								Integer.toString(iStatusIndex)
									+ "/"
									+ Integer.toString(iStatusDetailsIndex)),
							// Plus details.
							new Parameter(7, StringOps.escape(details.code)),
							new Parameter(8, StringOps.escape(details.text)),
							new Parameter(9, StringOps.escape(details.action))};

					completion.reasonList.add(reason);
					iStatusDetailsIndex++;
				}
			}
			iStatusIndex++;
		}

		// If no fatal error, change main code to 'PartialOk'.
		if (hasNoFatalError)
		{
			completion.code = "PartialOk";
		}

		// Inform admin.
		eiasEngine.mqAccess.eventWriter.write(
			eiasEngine.ou,
			ProgramMsgs.getMsgId("dnfe.crpp.swiftNetError"),
			EiasEngine.serviceName,
			"CP_" + eiasEngine.mqAccess.queueManagerName, // NOI18N
			EiasEngine.componentCode,
			eiasEngine.commonProps.brokerName,
			null,
			null,
			null,
			new Parameter[] { new Parameter(1, statusInfo.toString())});

		logger.exiting(sourceClass, "getFailedCompletionFolder", completion);
		return completion;
	}


	/****** Handling of Stored Client Messages ******/


	/**
	Sends outstanding client response messages stored in the database
	to queue application.
	@exception StopRequestException Unrecoverable error.
	 */
	protected void processOutstandingClientResponseMessages()
		throws StopRequestException
	{
		logger.entering(sourceClass,
			"processOutstandingClientResponseMessages");

		// Database operation done on this connection with prepared statements: always autocommit off.
		EiasDBClientMsgIterator outstandingClientResponseMsgs = null;
		try
		{
			try
			{
				// Create prepared statement.
				outstandingMsgsStatement = eiasEngine.dbTablesAccess
					.clientMsgTable.getOutstandingMsgsStatement(con, eiasEngine.ou,
						EiasDBClientMessage.iStatusSagClientResponseMsgReceived,
						EiasDBClientMessage.iStatusAppClientResponseMsgSent);

				// Execute prepared statament.
				outstandingClientResponseMsgs = eiasEngine.dbTablesAccess
					.clientMsgTable.getMsgIterator(outstandingMsgsStatement);
			}
			catch (DbException e)
			{
				throw new StopRequestException(e.msgKey, e.parameters);
			}

			while (outstandingClientResponseMsgs.msgAvailable())
			{
				try
				{
					// Read and send corresponding outstanding client response message.
					EiasClientMessage clientResponse = new EiasClientMessage();
					// Can be send as many times as wished; app. has to eliminate duplicates.
					clientResponse.fDoResendOnTimeout = true;

					// Read client message from DB table block
					// belonging to the current iterator resultset block.
					outstandingClientResponseMsgs.initializeMsg(clientResponse);


					// Parse message for useful information.
					try
					{
						// Decode the initial part of the MQRFH2 header and
						// make a string out of the rest.
						clientResponse.initMQRFH2();
					}
					catch (MqMessageException e)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMqMessageId);
						throw new EiasCorruptMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, requestMqMessageId),
								new Parameter(2, e.getMessage())
							},
							null,
							clientResponse.mqrfh2);
					}
					catch (IOException e)
					{
						String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
						throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
					}

					// Decode ComIbmDni folder; get complete folder as content only xml string and get ComIbmDniFolder tree.
					String comIbmDniStringNoRoot = clientResponse.mqrfh2.getFolder("ComIbmDni");
					if (comIbmDniStringNoRoot == null)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMqMessageId);
						throw new EiasCorruptMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, requestMqMessageId),
								new Parameter(2, "No ComIbmDni folder.")},	// NOI18N
							null,
							clientResponse.mqrfh2);
					}

					// Create xml string tree and xml tree.
					Node comIbmDniXmlTreeRoot = null;
					try
					{
						comIbmDniXmlTreeRoot = domParser.parseString(comIbmDniStringNoRoot.trim(), "ComIbmDni"); // NOI18N
					}
					catch (InitializationException e)
					{
						throw new StopRequestException("com.internalError", new Parameter[] { new Parameter(1, e.getHint()) });
					}
					catch (ExecutionException e)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMqMessageId);
						throw new EiasCorruptMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, requestMqMessageId),
								new Parameter(2, e.getHint())
							},
							null,
							clientResponse.mqrfh2);
					}

					// Get ComIbmDni folder tree.
					try
					{
						clientResponse.comIbmDni = new ComIbmDniFolder(comIbmDniXmlTreeRoot, "ComIbmDni"); // NOI18N
					}
					catch (InitializationException e)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMqMessageId);
						throw new EiasCorruptMessageException(
							"dnfe.crqw.corruptMessage",
							new Parameter[] {
								new Parameter(1, requestMqMessageId),
								new Parameter(2, "Corrupt ComIbmDni folder (" + e.getMessage() + ")." )	// NOI18N
							},
							null,
							clientResponse.mqrfh2);
					}

					// Let's have a look if the issued request was a success or failure.
					// If it was a failure just forward it to the requesting adapter application.
					if (!clientResponse.comIbmDni.dnf.interAct.completion.code.equalsIgnoreCase("Ok"))
					{
						// Failed snf. Return result to client; message will be deleted from db by
						// sendAppClientResponse().
						clientResponse.fReturnMsgToApp = true;
					}

					// Parse payload content (mqha envelope and letter).
					try
					{
						// The request is parsed before the response. A null request payload in the
						// handlers below therefore means the request part failed, and that decides
						// which message id is reported.
						clientResponse.initRequestMqHaPayload(eiasEngine);
						clientResponse.initResponseMqHaPayload(eiasEngine);
					}
					catch (MqMessageException e)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMQHAPayload == null ? clientResponse.requestMqMessageId : clientResponse.responseMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage",
							new Parameter[] { 
								new Parameter(1, requestMqMessageId),
								new Parameter(2, e.getMessage())
							}, null, clientResponse.mqrfh2);
					}
					catch (MqHaException e)
					{
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestMQHAPayload == null ? clientResponse.requestMqMessageId : clientResponse.responseMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage",
							new Parameter[] { 
								new Parameter(1, requestMqMessageId),
								new Parameter(2, e.getMessage())
							}, null, clientResponse.mqrfh2);
					}
					catch (IOException e)
					{
						String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
						throw new StopRequestException("com.internalError", new Parameter[] {new Parameter(1, msgFragment)});
					}

					// Create snl primitive objects and fill in request/response specific data.
					try
					{
						// The same ordering applies to the primitives. A null requestPrim in the
						// handlers below means the request letter failed to parse.
						clientResponse.requestPrim = eiasEngine.clientRequestProcessor.parseRequestPrimitive(clientResponse.requestMQHAPayload.getLetter());
						if (clientResponse.responseMQHAPayload != null)
						{												
							clientResponse.responsePrim = parseResponsePrimitive(clientResponse.responseMQHAPayload.getLetter());
						}
					}
					catch (InitializationException e)
					{
						// Internal service error.
						if (e.msgKey != null)
						{
							throw new EiasCorruptMessageException(e.msgKey, Parameter.getParameters(e.parameters), null, clientResponse.mqrfh2);
						}
						
						// Use default message key.
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestPrim == null ? clientResponse.requestMqMessageId : clientResponse.responseMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage",	new Parameter[] { new Parameter(1, requestMqMessageId), new Parameter(2, e.getMessage())},
								null, clientResponse.mqrfh2);
					}
					catch (ExecutionException e)
					{
						if (e.msgKey != null)
						{
							throw new EiasCorruptMessageException(e.msgKey, Parameter.getParameters(e.parameters), null, clientResponse.mqrfh2);
						}
						
						// Use default message key.
						String requestMqMessageId = SystemOps.byteArrayToHexString(clientResponse.requestPrim == null ? clientResponse.requestMqMessageId : clientResponse.responseMqMessageId);
						throw new EiasCorruptMessageException("dnfe.crqw.corruptMessage",	new Parameter[] { new Parameter(1, requestMqMessageId), new Parameter(2, e.getMessage())},
								null, clientResponse.mqrfh2);
					}

					if (clientResponse.requestPrim instanceof SwIntExchangeRequest)
					{
						// Service, requestor and responder are taken from the stored request
						// header because warehouse logging in sendAppClientResponse reads them.
						SwIntExchangeRequest iExRequest =
							(SwIntExchangeRequest) clientResponse.requestPrim;
						clientResponse.service = iExRequest.requestHeader.serviceName;
						clientResponse.requestor = iExRequest.requestHeader.requestor;
						clientResponse.responder = iExRequest.requestHeader.responder;
					}

					sendAppClientResponse(clientResponse);
				}
				catch (EiasCorruptMessageException e)
				{
					// Corrupt stored message.
					logger.warning("[err]" + e.getMessage());

					// Inform admin.
					try
					{
						eiasEngine.mqAccess.eventWriter.write(eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_" + eiasEngine.mqAccess.queueManagerName, // NOI18N
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName,
							null,
							null,
							null,
							e.parameters);
					}
					catch (StopRequestException e1)
					{
						// Close resultset.
						outstandingClientResponseMsgs.close();
						throw e1;
					}
				}

				outstandingClientResponseMsgs.next();
			}
		}
		catch (SQLException e)
		{
			String sqlExceptionInfo = DbException.getSQLExceptionInfo(e);
			throw new StopRequestException("com.db.sqlException", new Parameter[] {new Parameter(1, sqlExceptionInfo)});
		}
		catch (DbException e)
		{
			throw new StopRequestException(e.msgKey, e.parameters);
		}
		finally
		{
			try
			{
				if (outstandingClientResponseMsgs != null)
				{
					outstandingClientResponseMsgs.close();
				}
				if (outstandingMsgsStatement != null)
				{
					outstandingMsgsStatement.close();
				}
			}
			catch (SQLException e1)
			{
				logger.warning(DbException.getSQLExceptionInfo(e1));
			}
		}
		logger.exiting(sourceClass,
			"processOutstandingClientResponseMessages");
	}


	/**
	Start the server thread if it is not running yet.
	*/
	public synchronized void start()
	{
		logger.entering(sourceClass, "start");
		// A new thread is created only after the previous one has cleared serverThread at the end
		// of run(). The static counter makes names unique across all instances, starting with
		// "-1".
		if (serverThread == null)
		{
			// The flag is reset here so a processor that was stopped earlier can run again.
			fTerminationOngoing = false;
			serverThread = new Thread(this);
			String threadName = "EiasClientResponseProcessor-" + ++iServerThreadId;
			serverThread.setName(threadName);
			logger.info("[thd]Start thread " + threadName);
			serverThread.start();
		}
		logger.exiting(sourceClass, "start");
	}


	/**
	Stop the server thread.
	@param fWait If true, inhibit gets on the queue and wait until the thread has stopped;
	otherwise put a termination message into the queue.
	*/
	public synchronized void stop(boolean fWait)
	{
		logger.entering(sourceClass, "stop", "" + fWait);
		if (serverThread != null && !fTerminationOngoing)
		{
			String threadName = serverThread.getName();
			logger.info("[thd]Stop thread " + threadName);
			fTerminationOngoing = true;
			try
			{
				synchronized (MqChannelDefinition.lock)
				{
					eiasEngine.mqAccess.mqChannelDefinition.deploy();
					// With fWait the thread is not signalled directly. Gets on the response queue
					// are inhibited, which makes its unlimited wait in get fail; run() then stops
					// quietly because fTerminationOngoing is already true. Gets are re-enabled
					// only after the thread has ended, so the next start() can read again.
					if (fWait)
					{
						// The queue is opened here only to change its get setting, and it is
						// closed again once gets are allowed again.
						MQQueue queue = eiasEngine.mqAccess.getQueue(eiasEngine.mqAccess.clientResponseQueueName, MQConstants.MQOO_SET);
						try
						{
							queue.setInhibitGet(1);
							// This is called while holding this object's monitor, so a concurrent
							// start() blocks until the old thread has ended.
							waitUntilStopped();
							queue.setInhibitGet(0);
						}
						finally
						{
							queue.close();
						}
					}
					else
					{
						// Without fWait, a message is put on the response queue instead. It wakes
						// the blocked get, and the loop in run() ends after that message because
						// fTerminationOngoing was set first.
						MqOps.putTerminationMessage(eiasEngine.mqAccess.queueManagerName,
							eiasEngine.mqAccess.clientResponseQueueName, eiasEngine.mqAccess);
					}
				}
			}
			catch (MQException e)
			{
				String msgText = ProgramMsgs.getMsgText("com.mqException", new Object[] { e.getMessage() });
				logger.severe("[thd][err][mq]" + msgText);
			}
			catch (IOException e)
			{
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { e.getMessage() });
				String msgText = ProgramMsgs.getMsgText("com.internalError", new Object[] { msgFragment });
				logger.severe("[thd][err]" + msgText);
			}
			logger.info("[thd]Thread stopped " + threadName);
		}
		logger.exiting(sourceClass, "stop");
	}


	/**
	Wait until the server thread has ended.
	*/
	public void waitUntilStopped()
	{
		logger.entering(sourceClass, "waitUntilStopped");
		// Take a local copy because run() sets serverThread to null when it ends, which could
		// happen between the null check and join().
		Thread serverThread = this.serverThread;
		if (serverThread != null)
		{
			logger.info("[thd]Wait thread end " + serverThread.getName());
			try
			{
				serverThread.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		logger.exiting(sourceClass, "waitUntilStopped");
	}
}
