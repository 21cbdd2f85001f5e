/*
 * Watches timed-out client requests held in the engine's outstanding-request queue. One background
 * thread, run by start and ended by stop, peeks at the next queued request and sleeps until its
 * resend expiry. It then removes that request by id; if it is still queued, the thread either puts
 * it back, resends it through resendClientRequest, or, once no attempts remain, answers the client
 * with a failure through sendAppErrorResponse. Those paths update or delete the request's database
 * row, may write a trace to the MWH queue, and end by committing the MQ unit of work and, without
 * two-phase commit, the database connection. Fatal problems surface as StopRequestException, which
 * ends the thread, terminates the engine and closes the connection.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.com.ApplicationInfoFolder;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.ReasonFolder;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.swift.snp.SwGbl;
import com.ibm.dnf.swift.snp.SwIntExchangeRequest;
import com.ibm.dnf.swift.snp.SwMValPayload;
import com.ibm.dnf.swift.snp.SwPDIndication;
import com.ibm.dnf.swift.snp.SwPayloadContainer;
import com.ibm.dnf.util.GetIdMessageOptions;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.NamedHashtable;
import com.ibm.dnf.util.Queue;
import com.ibm.dnf.util.QueueException;
import com.ibm.dnf.util.StartStoppable;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;
import java.util.logging.Logger;

class EiasClientRequestWatchdog
	implements Runnable, StartStoppable
{
	static final String copyright =
			"\n(c) Copyright IBM Corporation 2002, 2005.\n";

	private static final String sourceClass =
			EiasClientRequestWatchdog.class.getName();

	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Shared by all instances; the static initializer adds MQPMO_SYNCPOINT so any put made with
	 * these options joins the current unit of work and becomes visible only on commit.
	 */
	protected static MQPutMessageOptions mqPutMessageOptions;

	/**
	 * Engine that supplies the outstanding-request queue, database access, MQ access, the request
	 * and response senders, and the two-phase-commit and termination flags read throughout.
	 */
	protected EiasEngine eiasEngine;

	protected MQQueueManager mqQueueManager;

	/**
	 * Opened once at the start of run and closed when run ends; the three prepared statements
	 * below are bound to it.
	 */
	protected Connection con;

	/**
	 * The statements are created in run right after the connection, so resendClientRequest and
	 * sendAppErrorResponse may only be called from that thread once setup has finished.
	 */
	protected PreparedStatement updateMsgStatusStatement;

	protected PreparedStatement updateMsgToRequestSentStatement;

	protected PreparedStatement deleteMsgStatement;

	/**
	 * 'Get Message Option' for OSM queue.
	 */
	protected GetIdMessageOptions osmQueueGMO;

	/**
	 * Indicates that termination of this object is under way.
	 */
	private volatile boolean fTerminationOngoing;

	/**
	 * Indicates whether this server thread is actually started.
	 */
	private Thread serverThread;

	/**
	 * Incremented on each start only to give each server thread a distinct name suffix.
	 */
	private static int iServerThreadId;

	static {
		logger.entering(sourceClass, "static");
		// Runs once at class load, before any instance can put with these options.
		mqPutMessageOptions = new MQPutMessageOptions();
		// Put under syncpoint.
		mqPutMessageOptions.options |= MQConstants.MQPMO_SYNCPOINT;
		logger.exiting(sourceClass, "static");
	}


	/**
	 * Stores the engine; the connection, queue manager and statements are created later, in run.
	 */
	public EiasClientRequestWatchdog(EiasEngine eiasEngine)
	{
		this.eiasEngine = eiasEngine;
		this.osmQueueGMO = new GetIdMessageOptions();
		// With this option off, a get that finds no matching message returns null instead of
		// throwing, which is how run detects that a request has already left the queue.
		this.osmQueueGMO.fExceptionIfNoMsgAvailable = false;
	}

	/**
	 * Thread body: sets up MQ and database resources, then loops over the outstanding queue until
	 * termination; every exit through StopRequestException runs the shared cleanup at the end.
	 */
	public void run()
	{
		logger.entering(sourceClass, "run");
		logger.info("[thd]Run thread " + Thread.currentThread().getName());

		EiasClientMessage message, pendingMessage;
		long sleepMillis;

		try {
			// Get queue manager instance.
			try {
				// Without a queue manager nothing can be sent or committed, so failure here stops
				// the thread with an event naming the queue manager.
				this.mqQueueManager = eiasEngine.mqAccess.getQueueManager();
			} catch (MQException e) {
				throw new StopRequestException(
						"com.queueManagerNotAccessable",
						new Parameter[] {
								new Parameter(
										1,
										eiasEngine.mqAccess.queueManagerName),
								new Parameter(2, MqOps.getMQExceptionInfo(e)) });
			}

			// With two-phase commit the XA connection is tied to the queue manager so database
			// work joins the MQ unit of work; otherwise the connection from getConnection(false)
			// is committed explicitly after each MQ commit.
			try {
				// Get connection to database.
				con = (eiasEngine.fTwoPhaseCommitTransactions ? eiasEngine.dbTablesAccess
						.getXAConnection(mqQueueManager) : eiasEngine.dbTablesAccess
						.getConnection(false));

				// Build some prepared statements for database access.
				updateMsgStatusStatement = eiasEngine.dbTablesAccess.clientMsgTable
						.getUpdateMsgStatusStatement(con);
				updateMsgToRequestSentStatement = eiasEngine.dbTablesAccess.clientMsgTable
						.getUpdateMsgToRequestSentStatement(con);
				deleteMsgStatement = eiasEngine.dbTablesAccess.clientMsgTable
						.getDeleteMsgStatement(con);
			} catch (DbException e) {
				// Rethrown with the same key and parameters so the cleanup block logs it, writes
				// an event and terminates the engine.
				throw new StopRequestException(e.msgKey, e.parameters);
			}

			// Executing loop.
			while (!fTerminationOngoing) {
				// Look at the earliest outstanding client request without
				// removing it.
				osmQueueGMO.fWait = true;
				// A blocking peek: fWait makes the call wait for a message, and fRemove false
				// leaves it queued so a response handled meanwhile can still find it.
				osmQueueGMO.fRemove = false;
				// Clears the id set by the removal step of the previous pass, so the peek is not
				// restricted to that old message.
				osmQueueGMO.messageId = null;
				try {
					logger.finer("[thd]Start waiting on osm queue...");
					message = (EiasClientMessage) eiasEngine.outstandingClientRequests
							.getMessage(osmQueueGMO);
					logger.finer("[thd]Waiting ended on osm queue...");
				} catch (QueueException e) {
					// Thrown without a message key, so the thread ends without logging an event.
					throw new StopRequestException();
				}

				// Calculate number of milliseconds to sleep.
				sleepMillis = message.lResendExpiryTime
						+ (message.lTimestampMillis - System
								.currentTimeMillis());

				// Sleep until the earliest client request times out.
				if (sleepMillis > 0) {
					// Sleep time is expiry plus timestamp minus now; for example timestamp 10,000,
					// expiry 30,000 and now 25,000 give 30,000 + (10,000 - 25,000) = 15,000 ms,
					// while an overdue request gives zero or less and no sleep.
					logger.finer("[thd]Client request watchdog "
							+ this.serverThread.getName()
							+ " starts sleeping " + sleepMillis + "ms.");
					try {
						// stop interrupts this sleep; the exception is ignored so control falls
						// through to the termination checks below.
						Thread.sleep(sleepMillis);
					} catch (InterruptedException e) {
					}
				}

				// Stop if the engine is terminating.
				if (eiasEngine.fTerminationOngoing)
					throw new StopRequestException();

				// Remove the same message from the queue, if still present.
				osmQueueGMO.fWait = false;
				// Non-blocking removal of exactly the peeked message; a null result means the
				// request has left the queue during the sleep and nothing more is done for it.
				osmQueueGMO.fRemove = true;
				osmQueueGMO.messageId = message.getId();

				try {
					pendingMessage = (EiasClientMessage) eiasEngine.outstandingClientRequests
							.getMessage(osmQueueGMO);
				} catch (QueueException e) {
					throw new StopRequestException();
				}

				try {
					// Message in osm queue detected.
					if (pendingMessage != null) {
						// The flag is tested before and after the yield because another thread may
						// change it in between; only the second test decides.
						if (!pendingMessage.fDoResendOnTimeout) {
							// Let other threads complete their processing of
							// this message first.
							Thread.yield();
						}
						if (!pendingMessage.fDoResendOnTimeout) {
							// No resend wanted: put the message back into the
							// outstanding queue.
							try {
								// A request that does not want a resend is requeued unchanged; a
								// QueueException here is ignored.
								eiasEngine.outstandingClientRequests.putMessage(
										pendingMessage, Queue.defaultPMO);
							} catch (QueueException e) {
							}
						} else if (pendingMessage.iNumRemainingResendAttempts > 0) {
							// resend the client request.
							resendClientRequest(pendingMessage);
						} else {
							// send an error response. The message is removed
							// from the outstanding queue and from the database.
							if (pendingMessage.responseMQHAPayload == null)
								pendingMessage.responseMQHAPayload = new MqHaPayload(
										false,
										pendingMessage.requestMQHAPayload);

							// Build the response letter from the request.
							if (!pendingMessage.fAppPayloadHasInterAct) {
								// Letter selection: without an InterAct payload, a
								// payload-container request answers with the MVal payload data;
								// any other case, including a missing primitive, echoes the
								// original request letter.
								if (pendingMessage.requestPrim != null) {
									if (pendingMessage.requestPrim instanceof SwPayloadContainer) {
										SwMValPayload mvalPayload = (SwMValPayload) ((SwPayloadContainer) pendingMessage.requestPrim)
												.getPayload();
										pendingMessage.responseMQHAPayload
												.setLetter(mvalPayload
														.getPayloadData());
									} else {
										logger
												.info("Client request message in OSM queue detected with no payload.");
										pendingMessage.responseMQHAPayload
												.setLetter(pendingMessage.requestMQHAPayload
														.getLetter());
									}
								} else {
									logger
											.severe("Client request message in OSM queue detected with no SNL request primitive object.");
									pendingMessage.responseMQHAPayload
											.setLetter(pendingMessage.requestMQHAPayload
													.getLetter());
								}
							} else {
								pendingMessage.responseMQHAPayload
										.setLetter(pendingMessage.requestMQHAPayload
												.getLetter());
							}

							// If necessary, copy version and envelope from the
							// request.
							if (pendingMessage.iEnvModeClientReceive == 2) {
								// Only in mode 2 are the version and envelope copied from the
								// request into the response.
								pendingMessage.responseMQHAPayload.version = pendingMessage.requestMQHAPayload.version;
								pendingMessage.responseMQHAPayload
										.setEnvelope(pendingMessage.requestMQHAPayload
												.getEnvelope());
							}

							try {
								// The response is serialized with the engine charset and the
								// request's encoding before sending, so sendAppErrorResponse sends
								// these bytes.
								pendingMessage.responseMQHAPayload
										.setCharsetName(eiasEngine.payloadCharsetName);
								pendingMessage.responseMQHAPayload.iEncoding = pendingMessage.iEncoding;
								pendingMessage.responsePayload = pendingMessage.responseMQHAPayload
										.serialize();
							} catch (UnsupportedEncodingException e) {
								// An unsupported charset makes only this message unprocessable,
								// reported with its MQ message id in hex.
								String s = SystemOps
										.byteArrayToHexString(pendingMessage.requestMqMessageId);
								throw new EiasUnprocessableMessageException(
										"dnfe.crqw.corruptMessage",
										new Parameter[] {
												new Parameter(1, s),
												new Parameter(2, e
														.getMessage()) }, null);
							} catch (IOException e) {
								// An IOException is fatal; the MQ unit of work is backed out first
								// so the partial work is discarded.
								try {
									EiasMqAccess.backout(mqQueueManager);
								} catch (StopRequestException e1) {
									logger.severe("[err][mq]"
											+ e1.getMessage());
								}
								String msgFragment = ProgramMsgs.getMsgFragment(
										"com.ioException",
										new Object[] { e.getMessage() });
								throw new StopRequestException(
										"com.internalError",
										new Parameter[] { new Parameter(1,
												msgFragment) });
							}

							// Only reached when the resend attempts are used up and the response
							// payload was built.
							this.sendAppErrorResponse(pendingMessage);
						}
					}
				} catch (EiasUnprocessableMessageException e) {
					// An unprocessable message is reported as an event but does not stop the
					// thread; the loop continues with the next request.
					logger.warning("[err]" + e.getMessage());
					eiasEngine.mqAccess.eventWriter.write(
							eiasEngine.ou,
							ProgramMsgs.getMsgId(e.msgKey),
							EiasEngine.serviceName,
							"CP_" + eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps.brokerName, null, null,
							null, e.parameters);
					// Delete offending message.
					EiasMqAccess.commit(mqQueueManager);
					// Under two-phase commit the MQ commit also covers the XA database work, so a
					// separate database commit is needed only otherwise.
					if (!eiasEngine.fTwoPhaseCommitTransactions)
						EiasDBTablesAccess.commit(con);
				}
			} // end of running while loop
			// A normal loop exit is turned into a keyless StopRequestException so it shares the
			// cleanup path below.
			throw new StopRequestException();
		} catch (StopRequestException e) {
			// Termination or stopping request.
			if (!fTerminationOngoing) {
				// Initiate termination process.
				fTerminationOngoing = true;
				// Keyless exceptions mark plain stop requests and produce no error log or event.
				if (e.msgKey != null) {
					logger.severe("[err]" + e.getMessage());
					if (EiasEngine.fCommandLineMode)
						e.printStackTrace();
					try {
						eiasEngine.mqAccess.eventWriter.write(
								eiasEngine.ou,
								ProgramMsgs.getMsgId(e.msgKey),
								EiasEngine.serviceName,
								"CP_" + eiasEngine.mqAccess.queueManagerName,
								EiasEngine.componentCode,
								eiasEngine.commonProps.brokerName, null, null,
								null, Parameter.getParameters(e.parameters));
					} catch (StopRequestException bwe) {
						logger.warning("[err]" + bwe.getMessage());
					}
				}
				// The engine is terminated only when this thread starts the termination; if stop
				// had already set the flag, the else branch just logs.
				eiasEngine.terminate();
			} else {
				if (e.msgKey != null)
					logger.info("[thd]" + e.getMessage());
			}

			try {
				// The connection is closed on every exit through StopRequestException, whether
				// this thread or the engine ended it.
				EiasDBTablesAccess.closeConnection(con);
			} catch (DbException e1) {
				logger.warning("[err][db]" + e1.getMessage());
			}
		}

		// This server thread has finished.
		this.serverThread = null;
		logger.info("[thd]Thread ends " + Thread.currentThread().getName());
		logger.exiting(sourceClass, "run");
	}

	/**
	 * Resends an SwIntExchangeRequest with a new PD indication, updates the database row and
	 * requeues it; other primitive types are only logged. Either way, it then writes the optional
	 * MWH trace and commits.
	 */
	public void resendClientRequest(EiasClientMessage message)
			throws EiasUnprocessableMessageException, StopRequestException
	{
		logger.entering(sourceClass, "resendClientRequest");

		// Resend the original message.
		if (message.requestPrim instanceof SwIntExchangeRequest) {
			SwIntExchangeRequest servicePrim = (SwIntExchangeRequest) message.requestPrim;

			if (servicePrim.requestE2EControl.pdIndication == null) {
				// The PD indication is created on the first resend; each later resend appends one
				// more current time string.
				servicePrim.requestE2EControl.pdIndication = new SwPDIndication();
			}
			servicePrim.requestE2EControl.pdIndication.add(SwGbl.getTimeStr());

			// The letter is rebuilt from the updated primitive so the resent message carries the
			// new PD indication.
			String messageXml = servicePrim.toXmlString();
			message.requestMQHAPayload.setLetter(messageXml);
			try {
				message.requestMQHAPayload
						.setCharsetName(eiasEngine.payloadCharsetName);
				message.requestMQHAPayload.iEncoding = message.iEncoding;
				message.requestPayload = message.requestMQHAPayload.serialize();
			} catch (UnsupportedEncodingException e) {
				throw new EiasUnprocessableMessageException(
						"dnfe.crqw.corruptMessage",
						new Parameter[] {
								new Parameter(1, SystemOps
										.byteArrayToHexString(message.requestMqMessageId)),
								new Parameter(2, e.getMessage()) }, null);
			} catch (IOException e) {
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException",
						new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError",
						new Parameter[] { new Parameter(1, msgFragment) });
			}

			// Under two-phase commit an explicit MQ unit of work is begun here so the send and the
			// database update commit together at the end.
			if (eiasEngine.fTwoPhaseCommitTransactions) {
				try {
					this.mqQueueManager.begin();
				} catch (MQException e) {
					throw new StopRequestException(
							"com.queueManagerNotAccessable",
							new Parameter[] {
									new Parameter(
											1,
											eiasEngine.mqAccess.queueManagerName),
									new Parameter(2, MqOps.getMQExceptionInfo(e)) });
				}
			}

			try {
				try {
					// On success one attempt is used up; for example with 3 remaining, three
					// successful resends reach 0 and the next timeout takes the error-response
					// branch in run.
					eiasEngine.clientRequestSender.sendSagClientRequest(message);
	
					// Send succeeded. Recreate outstanding message.
					message.iNumRemainingResendAttempts--;
					eiasEngine.dbTablesAccess.clientMsgTable
							.updateMsgToRequestSent(
									updateMsgToRequestSentStatement, message);
					try {
						// Requeued so the watchdog sees the request again at its next timeout; a
						// QueueException here is ignored.
						eiasEngine.outstandingClientRequests.putMessage(message,
								Queue.defaultPMO);
					} catch (QueueException e) {
					}
				} catch (EiasSendMessageException e) {
					// Send failed.
					message.setErrorMsgStatus();
					// After a failed send the row gets error status and the request is not
					// requeued, so the watchdog will not pick it up again.
					eiasEngine.dbTablesAccess.clientMsgTable.updateMsgStatus(
							updateMsgStatusStatement, message);
				}
			} catch (DbException e) {
				// Database failures back out the MQ work before stopping, so the sent message and
				// the row stay consistent.
				try {
					EiasMqAccess.backout(mqQueueManager);
				} catch (StopRequestException e1) {
					logger.severe("[err][mq]" + e1.getMessage());
				}
				throw new StopRequestException(e.msgKey, e.parameters);
			}
		} else {
			// Unsupported types are neither resent nor requeued; the trace and commit below still
			// run.
			logger.warning("[err]SNL primitive not supported for resend: "
					+ (message.requestPrim == null ? null : message.requestPrim
							.getClass().getName()) + ".");
		}

		// Write trace information to MWH queue
		if ((message.mwh != null) && !message.mwh.equals("N")) {
			// MWH content mapping: null or "N" writes no trace, "B" gives Body, "I" gives None,
			// and any other value gives Complete.
			String contentSelector = "Complete";
			if (message.mwh.equals("B"))
				contentSelector = "Body";
			else if (message.mwh.equals("I"))
				contentSelector = "None";
			ApplicationInfoFolder applicationInfo = message.comIbmDni.dnf.interAct.applicationInfo;
			if (applicationInfo == null)
				applicationInfo = new ApplicationInfoFolder();
			NamedHashtable dnfMwhEias = new NamedHashtable("DnfMwhEias");
			if (message.appMsgRef != null)
				dnfMwhEias.put("Appl_Reference", message.appMsgRef);
			dnfMwhEias.put("Service", message.service);
			dnfMwhEias.put("Request_Type", message.messageType);
			dnfMwhEias.put("Local_DN", message.requestor);
			dnfMwhEias.put("Remote_DN", message.responder);
			MqHaPayload mwhLetter = message.requestMQHAPayload;
			byte[] mwhLetterBytes = null;
			try {
				mwhLetterBytes = message.requestMQHAPayload.getLetter()
						.getBytes(mwhLetter.getCharsetName());
			} catch (IOException e) {
				try {
					EiasMqAccess.backout(mqQueueManager);
				} catch (StopRequestException e1) {
					logger.severe("[err][mq]" + e1.getMessage());
				}
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException",
						new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError",
						new Parameter[] { new Parameter(1, msgFragment) });
			}
			// The trace state is FAILED when the message is in error state, for example after a
			// failed send above, and PROCESS otherwise; the PD indicator is always TRUE here.
			eiasEngine.mqAccess.mwhWriter.write(
					message.ou,
					message.mqrfh2,
					message.comIbmDni,
					message.businessGroup,
					message.messageGroup,
					message.externalMessageId,
					message.fIsInErrorState
							? "FAILED"
							: "PROCESS",
					message.requestMqMessageId, "MODE3",
					contentSelector,
					"Defined",
					"Defined",
					Boolean.TRUE,
					applicationInfo.application,
					applicationInfo.user,
					applicationInfo.userDefined1,
					applicationInfo.userDefined2,
					applicationInfo.userDefined3,
					"CliReq",
					"ComIbmDnfEiasSnF", dnfMwhEias, message.requestMQHAPayload,
					mwhLetterBytes);
		}

		// Commits on every non-exceptional path, including the unsupported-primitive case.
		EiasMqAccess.commit(mqQueueManager);
		if (!eiasEngine.fTwoPhaseCommitTransactions)
			EiasDBTablesAccess.commit(con);

		logger.exiting(sourceClass, "resendClientRequest");
	}

	/**
	 * Reports the exhausted resends as an event, sends a Failed completion to the client or moves
	 * it to the backout queue, deletes the database row, optionally writes an ERROR trace and
	 * commits everything as one unit.
	 */
	public void sendAppErrorResponse(EiasClientMessage message)
			throws EiasUnprocessableMessageException, StopRequestException
	{
		logger.entering(sourceClass, "sendAppErrorResponse");

		logger.info("[err]Abort resending after max number of resend trials has exceeded.");
		if (this.eiasEngine.fTwoPhaseCommitTransactions) {
			try {
				this.mqQueueManager.begin();
			} catch (MQException e) {
				throw new StopRequestException(
						"com.queueManagerNotAccessable",
						new Parameter[] {
								new Parameter(
										1,
										this.eiasEngine.mqAccess.queueManagerName),
								new Parameter(2, MqOps.getMQExceptionInfo(e)) });
			}
		}

		// Write event describing the situation to event queue.
		String s = SystemOps.byteArrayToHexString(message.requestMqMessageId);
		// A failed event write backs out the MQ work but does not stop the method; the response is
		// still built and sent.
		try {
			eiasEngine.mqAccess.eventWriter
					.write(eiasEngine.ou,
							ProgramMsgs
									.getMsgId("dnfe.crqw.numResendAttemptsExceeded"),
							EiasEngine.serviceName,
							"CP_" + eiasEngine.mqAccess.queueManagerName,
							EiasEngine.componentCode,
							eiasEngine.commonProps != null
									? eiasEngine.commonProps.brokerName
									: null, null, null, null, new Parameter[] { new Parameter(
									1, s) });
		} catch (StopRequestException e) {
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e1) {
				logger.severe("[err]" + e1.getMessage());
			}
		}

		// Create a response that describes the problem.
		CompletionFolder completion = new CompletionFolder("Failed");
		// The completion carries a single reason: the resend-exceeded message id with the
		// request's MQ message id in hex as its parameter.
		ReasonFolder reason = new ReasonFolder();
		reason.code = "Failed";
		reason.value = ProgramMsgs
				.getMsgId("dnfe.crqw.numResendAttemptsExceeded");
		reason.parameters = new Parameter[] { new Parameter(1, s) };
		completion.reasonList = new Vector<ReasonFolder>();
		completion.reasonList.add(reason);
		message.comIbmDni.dnf.interAct.completion = completion;
		// Must follow setting the completion, because the RFH2 header gets the ComIbmDni folder
		// serialized at this point.
		message.mqrfh2.putFolder("ComIbmDni",
				message.comIbmDni.toXmlString());

		// Send response; if that fails, put it to the backout queue.
		try {
			try {
				// If sending fails, the failed MQ message goes to the backout queue instead;
				// errors reaching that queue back out and stop the thread.
				this.eiasEngine.clientResponseSender.sendAppClientResponse(message);
			} catch (EiasSendMessageException e) {
				try {
					this.eiasEngine.mqAccess.getBackoutQueue()
							.put(e.mqMessage);
				} catch (InitializationException e1) {
					try {
						EiasMqAccess.backout(mqQueueManager);
					} catch (StopRequestException e2) {
						logger.severe("[err][mq]" + e2.getMessage());
					}
					throw new StopRequestException(e1.msgKey, e1.parameters);
				} catch (MQException e2) {
					try {
						EiasMqAccess.backout(mqQueueManager);
					} catch (StopRequestException e1) {
						logger.severe("[err][mq]" + e1.getMessage());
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
									new Parameter(3, MqOps
											.getMQExceptionInfo(e2)) });
				}
			}

			// Remove outstanding message.
			this.eiasEngine.dbTablesAccess.clientMsgTable.deleteMsg(
					deleteMsgStatement, message.requestMqMessageId);
		} catch (DbException e) {
			// The row is deleted only after the response or backout put succeeded; a delete
			// failure backs out the MQ work and stops the thread.
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e1) {
				logger.severe("[err]" + e1.getMessage());
			}
			throw new StopRequestException(e.msgKey, e.parameters);
		} catch (StopRequestException e) {
			// Stop requests from the send path also back out the MQ work before being rethrown.
			try {
				EiasMqAccess.backout(mqQueueManager);
			} catch (StopRequestException e1) {
				logger.severe("[err][mq]" + e1.getMessage());
			}
			throw e;
		}

		// Write trace information to MWH queue
		if ((message.mwh != null) && !message.mwh.equals("N")) {
			String contentSelector = "Complete";
			if (message.mwh.equals("B"))
				contentSelector = "Body";
			else if (message.mwh.equals("I"))
				contentSelector = "None";
			// The PD indicator is TRUE when the request was resent at least once, which means a
			// pdIndication exists, or when the client asked for pd processing.
			Boolean pdIndicator = Boolean.FALSE;
			if (message.requestPrim instanceof SwIntExchangeRequest) {
				SwIntExchangeRequest servicePrim = (SwIntExchangeRequest) message.requestPrim;
				if (servicePrim.requestE2EControl != null
						&& servicePrim.requestE2EControl.pdIndication != null)
					pdIndicator = Boolean.TRUE;
			}
			InterActFolder interAct = message.comIbmDni.dnf.interAct;
			// A request that was never resent can still be marked by the client's pdProcessing
			// setting.
			if (!pdIndicator && (interAct.clientSend.pdProcessing != null))
				pdIndicator = Boolean.TRUE;
			ApplicationInfoFolder applicationInfo = interAct.applicationInfo;
			if (applicationInfo == null)
				applicationInfo = new ApplicationInfoFolder();
			NamedHashtable dnfMwhEias = new NamedHashtable("DnfMwhEias");
			if (message.appMsgRef != null)
				dnfMwhEias.put("Appl_Reference", message.appMsgRef);
			dnfMwhEias.put("Service", message.service);
			dnfMwhEias.put("Request_Type", message.messageType);
			dnfMwhEias.put("Local_DN", message.requestor);
			dnfMwhEias.put("Remote_DN", message.responder);
			MqHaPayload mwhLetter = message.requestMQHAPayload;
			byte[] mwhLetterBytes = null;
			try {
				mwhLetterBytes = message.requestMQHAPayload.getLetter()
						.getBytes(mwhLetter.getCharsetName());
			} catch (IOException e) {
				try {
					EiasMqAccess.backout(mqQueueManager);
				} catch (StopRequestException e1) {
					logger.severe("[err][mq]" + e1.getMessage());
				}
				String msgFragment = ProgramMsgs.getMsgFragment("com.ioException",
						new Object[] { e.getMessage() });
				throw new StopRequestException("com.internalError",
						new Parameter[] { new Parameter(1, msgFragment) });
			}

			// The trace is written with state ERROR; a failed write backs out the whole unit of
			// work, including the response.
			try {
				eiasEngine.mqAccess.mwhWriter
						.write(message.ou,
								message.mqrfh2,
								message.comIbmDni,
								message.businessGroup,
								message.messageGroup,
								message.externalMessageId,
								"ERROR", message.requestMqMessageId,
								"MODE3", contentSelector, "Defined", "Defined",
								pdIndicator,
								applicationInfo.application,
								applicationInfo.user,
								applicationInfo.userDefined1,
								applicationInfo.userDefined2,
								applicationInfo.userDefined3,
								"CliReq",
								"ComIbmDnfEiasSnF",
								dnfMwhEias,
								message.requestMQHAPayload, mwhLetterBytes);
			} catch (StopRequestException e) {
				try {
					EiasMqAccess.backout(mqQueueManager);
				} catch (StopRequestException e1) {
					logger.severe("[err][mq]" + e1.getMessage());
				}
				throw e;
			}
		}

		// Reached only when every step above succeeded, so the response, row deletion and trace
		// commit together.
		EiasMqAccess.commit(mqQueueManager);
		if (!eiasEngine.fTwoPhaseCommitTransactions)
			EiasDBTablesAccess.commit(con);

		logger.exiting(sourceClass, "sendAppErrorResponse");
	}

	/**
	 * Starts a thread only if none is running; run clears serverThread when it ends, so a later
	 * start can create a new one, named for example EiasClientRequestWatchdog-1 on the first
	 * start.
	 */
	public synchronized void start()
	{
		logger.entering(sourceClass, "start");

		if (this.serverThread == null) {
			this.fTerminationOngoing = false;
			this.serverThread = new Thread(this);
			String threadName = "EiasClientRequestWatchdog-"
					+ (++EiasClientRequestWatchdog.iServerThreadId);
			this.serverThread.setName(threadName);
			logger.info("[thd]Start thread " + threadName);
			this.serverThread.start();
		}
		logger.exiting(sourceClass, "start");
	}

	/**
	 * Sets the flag before interrupting and joining, so run sees termination already under way and
	 * does not terminate the engine itself.
	 */
	public synchronized void stop(boolean fTimed)
	{
		logger.entering(sourceClass, "stop", "" + fTimed);

		if ((this.serverThread != null) && !fTerminationOngoing) {
			String threadName = this.serverThread.getName();
			logger.info("[thd]Stop thread " + threadName);
			fTerminationOngoing = true;
			Thread currentThread = this.serverThread;
			if (currentThread != null)
				currentThread.interrupt();
			this.waitUntilStopped();
			logger.info("[thd]Thread stopped " + threadName);
		}
		logger.exiting(sourceClass, "stop");
	}

	/**
	 * Blocks until the server thread has ended, or returns at once if none is set.
	 */
	public void waitUntilStopped()
	{
		logger.entering(sourceClass, "waitUntilStopped");
		// Local copy because run sets serverThread to null at its end, which could happen between
		// the null check and the join.
		Thread currentThread = this.serverThread;
		if (currentThread != null) {
			logger.info("[thd]Wait thread end " + currentThread.getName());
			try {
				currentThread.join();
			} catch (InterruptedException e1) {
			}
		}
		logger.exiting(sourceClass, "waitUntilStopped");
	}

}
