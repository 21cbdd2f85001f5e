package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.EfaCompressionException;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * State machine for the receiving side of a file transfer.
 */
public class ReceiveFSM extends CancellableFSM {

	private final static String sourceClass = ReceiveFSM.class.getName();
	private transient final static Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Handles events in the file-received state. EV_FILE_RECEIVED starts the
	 * receive side agent FSM; SAGFSM_EV_READY moves the transferred file to the
	 * work file for the application, decompressing and converting it if needed.
	 * 
	 * @param fsmstate the current state of the receive FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @param eventParameter optional event parameters
	 * @return FSM return code
	 * 3 means an error has been occurred while handling event, no further processing possible.
	 * 0 means ok.
	 * 2 means the message could not be handled and a retry has been introduced.
	 */
	private int handleFileReceivedState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType, Map<FSMEventParamsEnum, String> eventParameter) {
		
    	logger.entering(sourceClass, "handleFileReceivedState");

		// Defaults to 2 (retry). This covers an event with no matching branch and no SNL part.
		int retCode = 2;
    	if ( FSMEventsEnum.EV_FILE_RECEIVED.equals(eventType) ) {
    		
    		//Start the Receive Side Agent FSM to retrieve the file.
			childEvent( FSMTypeEnum.SAG_RCV, fsmstate, FSMEventsEnum.EV_RETRIEVE );
			retCode = 0;
    	}
    	else if ( FSMEventsEnum.SAGFSM_EV_READY.equals(eventType) ) {
    		
    		//SAG side of the message exchange has finished I/O, so use file path
			//for the work directory, and proceed.
    		SourceOptions srcopt = new SourceOptions();
    		
    		final String tmpFilePath = FilePathUtil.getTransferFilePath(fsmstate);
    		srcopt.setSourceName(tmpFilePath);
    		srcopt.setIndicator(SourceOptionsIndicatorEnum.TMP_FILE);
    		
			// The FSM data must be a ScenarioFSMData here; further down it is also cast to
			// ReceiveFSMData.
			final FileOptions fileOpts = ((ScenarioFSMData) fsmstate.getData()).getFileOptions();
			final String outputFilePath = FilePathUtil.getWorkFilePathForReceive(fsmstate, TransformationModeEnum.FOR_APPLICATION);

			// Stays -1 until a work file size has been measured.
			long appFileSize = -1;

			try {
				// An existing work file is reused as is, with no rename, decompression or
				// conversion. Only its size is taken, so a repeated SAGFSM_EV_READY does not
				// transform the file twice.
				if ( FileUtil.fileExists(outputFilePath) ) {
					appFileSize = FileUtil.getFileLength(outputFilePath);

					final Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

					if ( logger.isLoggable(level) ) {
						logger.logp(level, sourceClass, "handleFileReceivedState",
								"Use file {0} for receive; transfer={1}, file sizes (app={2}).",
								new Object[]{ outputFilePath, fsmstate.getMsgId().toString(), Long.toString(appFileSize) });
					}
				} else {
					/*
					 *  If no decompression or network to application conversion needs to
					 *  be done for the receipt of this file, then rename the file. Check
					 *  if eventParameter contains the EVP_DELIVER_RAW and if it does then
					 *  we will not decompress nor convert.
					 */
					boolean delivering_raw = false;
					// eventParameter may be null. A missing value counts as false, and
					// Boolean.parseBoolean yields true only for "true" in any letter case, so any
					// other text also means not raw.
					if ( eventParameter != null ) {
						String delivering_raw_str = eventParameter.get(FSMEventParamsEnum.EVP_DELIVER_RAW);

						if ( delivering_raw_str != null ) {
							delivering_raw = Boolean.parseBoolean(delivering_raw_str);
						}
					}

					// A null compression or NONE means there is nothing to decompress.
					boolean decompressionRequested = delivering_raw == false &&
							fileOpts.getCompression() != null && !CompressionEnum.NONE.equals(fileOpts.getCompression());

					// Conversion needs both codepages to be set and to differ. If either one is
					// null, no conversion is done.
					boolean conversionRequested = delivering_raw == false &&
							fileOpts.getAppCodepage() != null && fileOpts.getNetworkCodepage() != null &&
							!fileOpts.getAppCodepage().equals(fileOpts.getNetworkCodepage());

					if ( !decompressionRequested && !conversionRequested ) {

						// A NO-OP transformation is being requested - this file might
						// be on the local device, so use a file rename, which is very quick.
						FileUtil.renameFile(tmpFilePath, outputFilePath);
						appFileSize = FileUtil.getFileLength(outputFilePath);

						Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

						if ( logger.isLoggable(level) ) {
							logger.logp(level, sourceClass, "handleFileReceivedState",
									"Renamed file {0} to {1} for receive; transfer={2}, file sizes (app={3}).",
									new Object[]{ tmpFilePath, outputFilePath, fsmstate.getMsgId().toString(), Long.toString(appFileSize) });
						}

						// After the rename the transfer file no longer exists, so the source name
						// now points at the work file. The error events below report this name.
						srcopt.setSourceName(outputFilePath);

					} else {

						// The transformed data goes to a sibling file first, for example "x.dat"
						// becomes "x.dat.tmp". The work file name appears only after a successful
						// rename.
						final String tempPath = outputFilePath + ".tmp";
						final TargetOptions tgtopt = new TargetOptions();
						tgtopt.setFileName(tempPath);

						// Stays -1 unless copyAndTransformFile returns a size.
						long netFileSize = -1;

						// Must do some transformation - including perhaps decompression, conversion.
						// Copy file to .tmp location and then rename file to the
						// work file name at end, in case conversion corrupts the
						// file for some reason.

						try {
							netFileSize = FileUtil.copyAndTransformFile(srcopt, tgtopt, null,
									SourceModeEnum.COPY, TransformationModeEnum.FOR_APPLICATION, fileOpts, null);

							// If rename does not work, entire task still failed.
							FileUtil.renameFile(tempPath, outputFilePath);
						} catch (Exception e) {

							// Any failure in copy or rename removes the partial .tmp file and
							// rethrows, so the specific catch blocks below still choose the event
							// message. The work file is never created here, so a later attempt
							// takes the transform path again.
							FileUtil.deleteFile(tempPath);

							throw e; // Rethrow whatever happened
						}

						appFileSize = FileUtil.getFileLength(outputFilePath);

						Level level = EfaTrcUtil.getLevelForFileOperations(Level.FINER);

						if ( logger.isLoggable(level) ) {
							boolean warning = false;

							if ( !decompressionRequested && !conversionRequested ) {
								if ( appFileSize != netFileSize ) {

									warning = true;
								}
							}

							level = (warning == true) ? Level.WARNING : level;

							logger.logp(level, sourceClass, "handleFileReceivedState",
									"Copied file {0} to {1} for receive; transfer={2}, compress={3}, convert={4}, file sizes (app={5}, cp={6}).",
									new Object[]{ tmpFilePath, outputFilePath, fsmstate.getMsgId().toString(),
									Boolean.toString(decompressionRequested), Boolean.toString(conversionRequested),
									Long.toString(appFileSize), Long.toString(netFileSize) });
						}

						// The transfer file is removed after a transforming copy only when its
						// name ends in ".in". Transfer files with other names are left in place.
						if ( (srcopt.getSourceName().endsWith(".in")) && FileUtil.fileExists(tmpFilePath) ) {

							FileUtil.deleteFile(tmpFilePath);
						}

					}

				}

				// The size is stored before the state change so that the TRANSFER_COMPLETE state
				// already carries it.
				fsmstate.setAppFileSize(appFileSize);

				// The state moves to TRANSFER_COMPLETE before the I/O event is sent, so anything
				// handling EV_TRANSFER_COMPLETE sees the new state.
				changeState( fsmstate, FSMStateEnum.TRANSFER_COMPLETE );
				
				sendIOEvent(fsmstate, FSMEventsEnum.EV_TRANSFER_COMPLETE);

				// A notification is due when delivery notification was requested or the mode is
				// SNF. EV_NOTIF_NONE is skipped if the notification state is already COMPLETE, so
				// the notification is not completed twice.
				if ( ((ReceiveFSMData) fsmstate.getData()).getDeliveryNotifRequested()
						|| FSMModeEnum.SNF.equals(fsmstate.getMode())) {
					if (FSMNotifStateEnum.COMPLETE.equals(fsmstate.getNotifState())) {
						logger.fine("EV_NOTIF_NONE not sent, notification state is already "+fsmstate.getNotifState().toString()+
								" [NotifCondition "+fsmstate.getNotifCondition().toString()+"]");
					} else {
						sendEvent(fsmstate, FSMEventsEnum.EV_NOTIF_NONE);
					}
				}

				retCode = 0;

			} catch (EfaCompressionException ece) {

				// The event chain runs from the cause's own message, through a per-type message
				// (DNFO1230E compression, DNFO1231E conversion, DNFO1232E I/O), up to DNFO1220E
				// with the current state. The result is 3, so no retry.
				final EventData parentEventData = new EventData(ece.getMessageId(), ece.getParameters());

				final EventData srcopEventData =
						new EventData("DNFO1230E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);


				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = 3;

			} catch (EfaConversionException ece) {

				final EventData parentEventData = new EventData(ece.getMessageId(), ece.getParameters());

				final EventData srcopEventData =
						new EventData("DNFO1231E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);

				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = 3;

			} catch (EfaIOException eie) {

				final EventData parentEventData = new EventData(eie.getMessageId(), eie.getParameters());

				final EventData srcopEventData =
						new EventData("DNFO1232E", new String[] { fsmstate.getMsgId().toString(), srcopt.getSourceName(), "DNFO0000I" }, parentEventData);

				final EventData topEventData =
						new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" }, srcopEventData);

				EventUtil.completeEvents(fsmstate, topEventData);
				eventHandler.store(fsmstate.getOu(), topEventData, fsmstate.getConfig().getCommonProperties(), false);

				retCode = 3;

			} catch (Exception e) {
				// Other exceptions are only logged. No event chain is stored for them, but the
				// result is still 3.
				logException("handleFileReceivedState", eventType.toString(), fsmstate, e);
				retCode = 3;
			}
    	}
    	else if( FSMEventsEnum.EV_RETRY.equals(eventType) ) {
    		logger.finer("Retry event received");

    		// A retry re-raises EV_FILE_RECEIVED, which starts the receive side agent FSM again.
    		sendEvent(fsmstate, FSMEventsEnum.EV_FILE_RECEIVED);
    		retCode = 0;
    	}
    	else if ( FSMEventsEnum.EV_DELIVER.equals(eventType) ) {
			logger.finer("Deliver event received");

			//Record a partial-ok reason, then deliver the raw data without transformation.
			final Reason reason = new Reason();
			reason.setFsmStateId(fsmstate.getId());
			reason.setCode(CodeEnum.PARTIAL_OK);
			reason.setValue("DNFO1256I");
			// The PARTIAL_OK reason is persisted before the raw delivery is started.
			this.reasonEM.persist(reason);

			Map<FSMEventParamsEnum, String> newEventParameters =
					new HashMap<FSMEventParamsEnum, String>();

			// Line 115 reads this flag, so the following SAGFSM_EV_READY skips both decompression
			// and conversion.
			newEventParameters.put(FSMEventParamsEnum.EVP_DELIVER_RAW, Boolean.TRUE.toString());

			sendEvent(fsmstate, FSMEventsEnum.SAGFSM_EV_READY, fsmstate.getConfig().getCommonProperties(), null, newEventParameters);
			retCode = 0;
		}
    	else if ( FSMEventsEnum.SAGFSM_EV_ERROR.equals(eventType) ) {

			logger.finer("SAGFSM Error event received");

			// The container must hold a Wbifn part whose request is an FsmEventRequest. Otherwise
			// the cast or the dereference fails.
			final EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
	    	final FsmEventRequest fsmEventRequest = (FsmEventRequest) wbifnPart.getRequest();

			//SAG FSM has reported an error of some kind - log event messages informing of that occurred
			if ( fsmEventRequest.getResultMessages() != null && fsmEventRequest.getResultMessages().size() > 0 ) {
				// Events are stored only when the agent FSM supplied result messages. The result
				// is 3 either way.
				final EventData dataParent = new EventData("DNFO1220E", new String[] { fsmstate.getMsgId().toString(), fsmstate.getState(), "DNFO0000I" } );
				final EventData eventData = EventUtil.addResultMsgsAsEvents( dataParent, fsmEventRequest.getResultMessages() );
				EventUtil.completeEvents(fsmstate, eventData);
				eventHandler.store(fsmstate.getOu(), eventData, fsmstate.getConfig().getCommonProperties(), false);
			}

			retCode = 3;

    	}
    	else if ( FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType) ) {
    		logger.finer("CancelRequested event received");
    		// A cancel only moves the state here; the cancel itself is carried out by the
    		// CANCEL_IN_PROGRESS handling.
    		changeState(fsmstate, FSMStateEnum.CANCEL_IN_PROGRESS);
    		retCode = 0;
    	} else {
    		final EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);

    		// Without an SNL part, nothing is done and the result stays 2.
    		if ( snlPart != null ) {
    			try {
    				if ( snlPart.getSnlMessage() instanceof SwHandleFileRequest ) {
    					//complete or retry processing internally for duplicate file request
    					Object snlMessageObj = snlPart.getSnlMessage();
    					retCode = handleDuplicateFileRequest(fsmstate, (SwHandleFileRequest) snlMessageObj, container);
    				}
    				else if ( snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
    					Object snlMessageObj = snlPart.getSnlMessage();
    					retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlMessageObj, container);
    				}
    				else {
    					//Unexpected message type, do nothing.
    					String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
    					String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

    					logger.logp(Level.WARNING, sourceClass, "handleFileReceivedState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
    					retCode = 2;
    				}
    			} catch (EfaOutputException eoe) {
    				retCode = handleCatchedOutputException(fsmstate, container, "handleFileReceivedState", eoe);
    			}
    		}
    	}

    	logger.exiting(sourceClass, "handleFileReceivedState", Integer.toString(retCode));

    	return retCode;
	}

	/**
	 * Handles events in the invalid state. EV_FINAL finalizes the FSM;
	 * SwHandleFileEventRequest messages are handled, all other messages
	 * are logged as unexpected.
	 *
	 * @param fsmstate the current state of the receive FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @return FSM return code
	 * 2 means the message was unexpected and a retry has been introduced.
	 */
    private int handleInvalidState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType) {

    	logger.entering(sourceClass, "handleInvalidState");

    	int retCode = 3;

		if( FSMEventsEnum.EV_FINAL.equals(eventType) ) {
			retCode = finalize(fsmstate, container);
		} else {
			try {
				EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
	    		if ( snlPart != null && snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
	    			retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlPart.getSnlMessage(), container);
	    		} else {
	    	    	//Unexpected message type, do nothing.
	    	    	String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
	    	    	String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

	    	    	logger.logp(Level.WARNING, sourceClass, "handleInvalidState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
	    	    	retCode = 2;
	    	    }
			}
			catch (EfaOutputException eoe) {
				retCode = handleCatchedOutputException(fsmstate, container, "handleInvalidState", eoe);
	        }
		}

    	logger.exiting(sourceClass, "handleInvalidState", Integer.toString(retCode));

    	return retCode;
    }

    /**
	 * Handles events in the aborted state. EV_FINAL finalizes the FSM.
	 * A SwHandleFileRequest with SnF PDM history is answered with a
	 * rejection (local error) and the FSM completes; SwHandleFileEventRequest
	 * messages are handled, all other messages are logged as unexpected.
	 *
	 * @param fsmstate the current state of the receive Aborted FSM
	 * @param container message container containing the event
	 * @param eventType event type, which has raised the hander
	 * @return FSM return code
	 * 9 means the request was rejected and the FSM is complete.
	 * 2 means the message was not handled and a retry (default) has been introduced.
	 */
    private int handleAbortedState(FSMState fsmstate, EfaMsgContainer container, FSMEventsEnum eventType) {

    	logger.entering(sourceClass, "handleAbortedState");

    	// Defaults to 2 (retry). This covers a missing SNL part and a SwHandleFileRequest without
    	// SnF PDM history.
    	int retCode = 2;

		if( FSMEventsEnum.EV_FINAL.equals(eventType) ) {
			retCode = finalize(fsmstate, container);
		} else {
			EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
	    	if ( snlPart != null ) {
	    		try {
	    			if ( snlPart.getSnlMessage() instanceof SwHandleFileRequest ) {

	    				SwHandleFileRequest swHandleFileRequest = (SwHandleFileRequest) snlPart.getSnlMessage();

	    				// Only a request carrying SnF PDM history is rejected. Without that
	    				// history the request is left for retry.
	    				if ( swHandleFileRequest.getSnFPDMHistory() != null ) {
	    					//complete with failure for initial file request after file receive failed
	    					final ReceiveFSMData fsmdata = (ReceiveFSMData)fsmstate.getData();

	    					// The rejection is recorded in the FSM data only after replySAG
	    					// returns. If the reply throws EfaOutputException, the answer fields
	    					// stay unchanged.
	    					replySAG(fsmstate, createHandleFileResponse(fsmstate, container, fsmstate.getConfig(), TransferAnswerEnum.REJECTED,
	    							RejectInfoEnum.LOCAL_ERROR.toString(), RejectDescriptionEnum.LOCAL_ERROR.toString(), null, swHandleFileRequest.isSnF()), container);

	    					fsmdata.setTransferAnswer(TransferAnswerEnum.REJECTED);
	    					fsmdata.setRejectInfo(RejectInfoEnum.LOCAL_ERROR.toString());
	    					fsmdata.setRejectDescription(RejectDescriptionEnum.LOCAL_ERROR.toString());

	    					// 9 signals that the request was rejected and the FSM is complete.
	    					retCode = 9;
	    				}
	    			}
	    			else if ( snlPart.getSnlMessage() instanceof SwHandleFileEventRequest ) {
	    				retCode = handleEventRequests(fsmstate, (SwHandleFileEventRequest) snlPart.getSnlMessage(), container);
	    	    	}
	    	    	else {
	    	    		//Unexpected message type, do nothing.
	    	    		String snlMessageType = (snlPart != null) ? ((snlPart.getSnlMessage() != null) ? snlPart.getSnlMessage().getClass().getSimpleName() : "n/a") : "n/a";
	    	    		String ftOpEventType = (eventType != null) ? eventType.toString() : "n/a";

	    	    		logger.logp(Level.WARNING, sourceClass, "handleAbortedState", "Unexpected message received, snl message class = {0}, event type = {1}.", new Object[]{snlMessageType,ftOpEventType});
	    	    		retCode = 2;
	    	    	}
			    }
		        catch (EfaOutputException eoe) {
					retCode = handleCatchedOutputException(fsmstate, container, "handleAbortedState", eoe);
	            }
	    	}
		}

    	logger.exiting(sourceClass, "handleAbortedState", Integer.toString(retCode));

    	return retCode;
    }


}
