package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsg;
import com.ibm.dnf.efa.common.fsm.dao.entity.OutOfOrderMsgPart;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditData;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMMwhDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgPartEM;
import com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum;
import com.ibm.dnf.efa.ft.dao.entity.FsmErrorMsg;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmError;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FSMDispatcher
implements MsgHandlerIf, ValidatePropertiesIf
{
	private static final String sourceClass = FSMDispatcher.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * The FSM types whose warehouse data is restored and updated when a rolled-back error message
	 * is dropped.
	 */
	public static final Set<FSMTypeEnum> MWH_SCENARIOS = new HashSet<FSMTypeEnum>();
	
	protected MsgOutputHandlerIf msgOutputHandler = null;
	protected EMRegistry emRegistry = null;
	protected ConfigurationHandlerIf configurationHandler = null;
	protected EventHandlerIf eventHandler = null;
	protected MessageAuditHandlerIf messageAuditHandler= null;
	protected String serviceName;
	
	/**
	 * Audit and warehouse updates run only after the reply was put successfully. If the put fails,
	 * the response is backed out instead, with the process user as the user identifier.
	 */
	protected void sendUnknownResponse(FSMState state, String ou, EfaMsgContainer request, CommonProperties properties, final Reason reason) {
		logger.entering(sourceClass, "sendUnknownResponse");

		EfaMsgContainer response = FSMUtil.createUnknownResponse(state, ou, request, properties, reason);
		try {
			msgOutputHandler.replyMsg(response);

			auditMsg(state, ou, response, CategoryEnum.API_RESPONSE);
			updateWarehouseForInvalid(state, ou, response);
		} catch (EfaOutputException ex) {
			EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)response.findPart(EfaMsgPartMqmd.class);
			logger.logp(Level.WARNING, sourceClass, "sendUnknownResponse", "Error sending unknown response; "
					+ "msg id [" + mqmd.getMsgId() + "], r2q:qm ["
					+ mqmd.getReplyToQ() + ":" + mqmd.getReplyToQMgr() + "]; "
					+ "error description: [" + ex.toString() + "].");
			mqmd.setUserIdentifier(System.getProperty("user.name")); // set to user name of the running process
			backoutMsg(state, ou, response, properties, new EventData("DNFO1018E", new String[] { "DNFO0000I" }, EventUtil.exception2Event(ex) ) );
		}
	
		logger.exiting(sourceClass, "sendUnknownResponse");
	}
		
	/**
	 * Returns null when no error record exists for this FSM id and message id; otherwise returns
	 * the recorded type after removing the record. Any type other than ROLLBK_IN_ERROR or OOO_MSG
	 * rolls back the transaction.
	 */
	protected FsmErrorMsgTypeEnum processFsmErrorMsg(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "processFsmErrorMsg",new Object[]{state,container});

		FsmErrorMsgTypeEnum type = null;

		FsmErrorMsgEM em = (FsmErrorMsgEM)emRegistry.getEm(FsmErrorMsg.class);
		FsmErrorMsg fsmErrorMsg = em.find(state.getId(), container.getMsgId());
		if ( fsmErrorMsg != null ) {
			type = fsmErrorMsg.getErrorType();
			if ( FsmErrorMsgTypeEnum.ROLLBK_IN_ERROR.equals(fsmErrorMsg.getErrorType()) ) {
				logger.logp(Level.INFO, sourceClass, "processFsmErrorMsg","Dropping error message for FSM ["+state.getId()+":"+state.getType()+"] condition ["+state.getCondition()+"/"+state.getState()+"]");
				em.remove(fsmErrorMsg);

				// A child FSM takes its configuration from its parent, so the parent id is used
				// for the lookup when one is set.
				FSMConfigEM config_em = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
				state.setConfig(config_em.find(state.getParentFsmId() != null ? state.getParentFsmId() : state.getId()));
				
				// The config must be set before auditing, because auditMsg takes its audit options
				// from the state's config.
				auditIncomingMsg(state, state.getOu(), container);
				
				// Warehouse data is rebuilt as a file or message record from the state's header
				// fields, then updated with the current condition.
				if ( MWH_SCENARIOS.contains(state.getType()) ) {
					restoreWarehouseDataForFSM(state);

					if ( FSMObjectEnum.FILE.equals(state.getObject()) ) {
						state.setMessageWarehouseData(new MessageWarehouseDataFa(FSMDispatcher.createHeaderFields(state.getData()), state.getState(), state.getType()));
					} else if ( FSMObjectEnum.MSG.equals(state.getObject()) ) {
						state.setMessageWarehouseData(new MessageWarehouseDataIa(FSMDispatcher.createHeaderFields(state.getData()), state.getState(), state.getType()));
					}
					updateWarehouseForFSM(state, state.getCondition(), state.getNotifCondition());
				}
			} else if ( FsmErrorMsgTypeEnum.OOO_MSG.equals(fsmErrorMsg.getErrorType()) ) {
				logger.logp(Level.INFO, sourceClass, "processFsmErrorMsg","Processing an out-of-order message for FSM ["+state.getId()+":"+state.getType()+"] with condition/state ["+state.getCondition()+"/"+state.getState()+"] that was already audited.");
				// The message was already audited when it was parked in saveOutOfOrderMsg, so the
				// flag stops auditIncomingMsg from auditing it a second time.
				container.setOutOfOrder(true);
				container.setAudited(true);
				em.remove(fsmErrorMsg);
			} else {
				logger.logp(Level.SEVERE, sourceClass, "processFsmErrorMsg","unknown FsmErrorMsgTypeEnum with value ["+fsmErrorMsg.getErrorType().toString()+"]. Rolling back transaction.");
				throw new RollbackException();
			}
		}
		
		logger.exiting(sourceClass, "processFsmErrorMsg", type);
		return type;
	}

	protected void processFsmError(FSMState state, EfaMsgContainer container) {
		logger.logp(Level.WARNING, sourceClass, "processFsmError","FSM ["+state.getId()+":"+state.getType()+"]: Send FSM error event");
		sendErrorEvent(state, container.getMsgId(), FSMConditionEnum.IN_ERROR);
		try {
			// Never returns normally: the error event is sent first, then the transaction is
			// always rolled back. An interrupt during the 250 ms pause is swallowed and the
			// rollback still happens.
			Thread.sleep(250);
		} catch (InterruptedException e) {
			// Ignore
		}
		throw new RollbackException();
	}
	
	protected EfaMsgContainer sendErrorEvent(FSMState state, BinaryData msgId, FSMConditionEnum condition) {
		logger.entering(sourceClass, "sendErrorEvent");

		FsmErrorRequest message = new FsmErrorRequest(
				state.getId(),
				msgId,
				condition,
				Long.valueOf(state.getLastStateChange().getTime())
		);
		EfaMsgContainer msg = new EfaMsgContainer();
		// Format names are eight characters wide, hence the trailing blanks. In MQ, message type 8
		// is a datagram, so no reply is expected.
		EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(1);
		mqmd.setFormat("MQHRF2  ");
		mqmd.setPriority(state.getMqPriority());
		mqmd.setMsgType(8);
		mqmd.setPriority(MQConstants.MQPRI_PRIORITY_HIGH);
		msg.addPart(mqmd);

		EfaMsgPartWbifn partWbifn = new EfaMsgPartWbifn(
				state.getOu(),
				"DNF_O_FT",
				MPTFsmError.ELEMENT_NAME,
				message,
				null,
				null
		);
		msg.addPart(partWbifn);
		msg.setMsgType(AbstractWbifnRequest.determineMsgType(message, "DNF_O_FT"));

		// The state's config must be set, or this fails before anything is sent.
		CommonProperties properties = state.getConfig().getCommonProperties();
		msgOutputHandler.sendMsg(properties.getQueueManager(), properties.getQueueNameFTTMH(state), msg, false);

		logger.exiting(sourceClass, "sendErrorEvent");
		return msg;
	}

	protected void saveOutOfOrderMsg(FSMState state, EfaMsgContainer container) {
		logger.entering(sourceClass, "saveOutOfOrderMsg");
		final OutOfOrderMsg oooMsg = new OutOfOrderMsg();
		oooMsg.setFsmStateId((state != null ? state.getId() : null));
		oooMsg.setTransferRef(null);
		oooMsg.setMsgId(container.getMsgId());
		oooMsg.setReceiveTime(new Timestamp(System.currentTimeMillis()));

		final EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
		if ( mqmd != null ) {
			// MQ expiry is given in tenths of a second
			long expireAt = System.currentTimeMillis()+(mqmd.getExpiry()*100);
			oooMsg.setExpireTime(new Timestamp(expireAt));
		}
		// The header row is persisted before its parts are saved against it.
		emRegistry.getEm(OutOfOrderMsg.class).persist(oooMsg);
		((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).saveMessage(oooMsg, container);
		
		// Without a state, the audit runs under the system OU.
		auditIncomingMsg(state, (state!=null ? state.getOu() : "DNFSYSOU"), container);
		
		// This record lets processFsmErrorMsg recognise the message when it is requeued, and mark
		// it out-of-order and already audited.
		final FsmErrorMsg errMsg = new FsmErrorMsg( (state!=null ? state.getId() : null), container.getMsgId(), FsmErrorMsgTypeEnum.OOO_MSG );
		emRegistry.persist(errMsg);

		logger.exiting(sourceClass, "saveOutOfOrderMsg");
	}

	protected void requeueOutOfOrderMsg(FSMState state) {
		logger.entering(sourceClass, "requeueOutOfOrderMsg");
		final OutOfOrderMsgEM em = (OutOfOrderMsgEM)emRegistry.getEm(OutOfOrderMsg.class);
		// Each stored message is loaded with its parts, sent back to the FT queue, and then
		// deleted: parts first, then the header row.
		final List<OutOfOrderMsg> msgs = em.findForFSM(state.getId(), null);
		for ( OutOfOrderMsg msg : msgs ) {
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).readMessage(msg);

			// The state's config must be set here; an FSM with no stored messages never reaches
			// this line.
			CommonProperties properties = state.getConfig().getCommonProperties();
			String queue = properties.getQueueNameFTTMH(state);
			String queueManager = properties.getQueueManager();
			if ( logger.isLoggable(Level.INFO) ) {
				logger.logp(Level.INFO, sourceClass, "requeueOutOfOrderMsg", "Restored OutOfOrder Message [" + msg.getMsgId() + "], sending it to [" + queueManager + "." + queue +"]");
			}
			msgOutputHandler.sendMsg(queueManager, queue, msg.getMsg(), true);

			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).remove(msg.getId());
			em.remove(msg);
		}
		logger.exiting(sourceClass, "requeueOutOfOrderMsg");
	}

	/**
	 * Deletes the stored out-of-order messages of this FSM without sending them. The parts are
	 * removed before the header row.
	 */
	protected void removeOutOfOrderMsgs(FSMState state) {
		logger.entering(sourceClass, "removeOutOfOrderMsgs");
		final OutOfOrderMsgEM em = (OutOfOrderMsgEM)emRegistry.getEm(OutOfOrderMsg.class);
		final List<OutOfOrderMsg> msgs = em.findForFSM(state.getId(), null);
		for ( OutOfOrderMsg msg : msgs ) {
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).readMessage(msg);
			((OutOfOrderMsgPartEM)emRegistry.getEm(OutOfOrderMsgPart.class)).remove(msg.getId());
			em.remove(msg);
		}
		logger.exiting(sourceClass, "removeOutOfOrderMsgs");
	}

	/**
	 * Best effort only: every failure, including one while building the event, is swallowed so
	 * that the caller's own error handling goes on.
	 */
	protected void raiseExceptionEvent(FSMState state, EfaMsgContainer container, Throwable ex) {
		try {
			String msgType = (container.getMsgType() != null) ? container.getMsgType().toString() : MsgTypeEnum.UNKNOWN.toString();
			String description = (container.getDescription() != null) ? container.getDescription() : ".";

			EventData data = null;
			// Without a state a shorter event is raised, with no FSM details, and it goes to the
			// system OU.
			if (state == null) {
				data = new EventData("DNFO1042E", new String[] { "DNFO0000I",msgType,description});
			} else {
				data = new EventData("DNFO1057E", new String[] { "DNFO0000I", msgType, description, String.valueOf(state.getType()), ((state.getMsgId()!=null) ? state.getMsgId().toString() : "n/a"), String.valueOf(state.getState()), String.valueOf(state.getCondition())});
			}
			data.setNested(EventUtil.exception2Event(ex));
			raiseEvent(state, data, ((state!=null)?state.getOu():"DNFSYSOU"), configurationHandler.getCommonProperties(), false, false);
		} catch ( Exception ex2 ) {
			// ignore exception as this is only best effort...
		}
	}

	protected void raiseEvent(FSMState state, EventData data, String ou, CommonProperties properties, boolean isSystemEvent, boolean store) {
		// With no state the event gets no header fields and FSM type UNKNOWN.
		EventUtil.completeEvents((state != null) ? createHeaderFields(state.getData()) : null, (state != null ? state.getType().toString() : FSMTypeEnum.UNKNOWN.toString()), serviceName, data);
		eventHandler.store(ou, data, properties, isSystemEvent);
	}

	/**
	 * Only SNL client, SNL server, DNF_O_FT and UNKNOWN messages are audited; other types are only
	 * logged. The audited flag is set only after the store call returns.
	 */
	protected void auditIncomingMsg(FSMState state, String ou, EfaMsgContainer msg) {
		logger.entering(sourceClass, "auditIncomingMsg");

		if ( msg.isAudited() ) { // Prevent duplicate audits of incoming messages that are processed more than once
			if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, sourceClass, "auditIncomingMsg", "Audit skipped for already audited incoming Message ["+msg.getDescription()+"].");
			}
		} else {
			CategoryEnum category = null;
			if ( MsgTypeEnum.SNL_CLIENT.equals(msg.getMsgType()) ) {
				category = CategoryEnum.SAG_IN_RESPONSE;
			} else if ( MsgTypeEnum.SNL_SERVER.equals(msg.getMsgType()) ) {
				category = CategoryEnum.SAG_IN_REQUEST;
			} else if ( MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) ) {
				category = CategoryEnum.API_REQUEST;
			} else if ( MsgTypeEnum.UNKNOWN.equals(msg.getMsgType()) ) {
				category = CategoryEnum.UNKNOWN;
			} else if ( logger.isLoggable(Level.FINER) ) {
				String proc = "NO FSM: ";
				if ( state != null ) {
					proc = "FSM ["+state.getId()+":"+state.getType()+"]: ";
				}
				logger.logp(Level.FINER, sourceClass, "auditIncomingMsg", proc+"Not audited message type [" + msg.getMsgType() + "/" + msg.getDescription() + "] received.");
			}
			if ( category != null ) {
				auditMsg(state, ou, msg, category);
				msg.setAudited(true);// Prevent duplicate audits of incoming messages that are processed more than once
			} 
		}

		logger.exiting(sourceClass, "auditIncomingMsg");
	}
	
	protected void auditMsg(FSMState state, String ou, EfaMsgContainer msg, CategoryEnum cat) {
		logger.entering(sourceClass, "auditMsg");

		MessageAuditData data = new MessageAuditData(
				(state != null) ? createHeaderFields(state.getData()) : null,
				cat);

		// retrieve it from the FSM state 
		MessageAuditOptionSet options = (state!=null && state.getConfig()!=null)?state.getConfig().getMessageAuditOptionSet():null;
	
		if ( options == null ) {
			Map props;
			try {
				props = configurationHandler.getProperties(ou);
			} catch (OuNotFoundException ex) {
				if ( logger.isLoggable(Level.INFO) ) {
					logger.logp(Level.INFO, sourceClass, "auditMsg", "OU [" + ou + "] is unknown. Use OU [" + "DNFSYSOU" + "] instead.");
				}
				ou = "DNFSYSOU";
				props = configurationHandler.getProperties(ou);
			}
			options = ConfigurationUtil.getMessageAuditOptionSet(ou, props);
		}

		if ( logger.isLoggable(Level.FINER) ) {
			logger.logp(Level.FINER, sourceClass, "auditMsg", "Auditing Message [" + msg.getMsgType() + "/" + (msg.getDescription()==null?"":msg.getDescription()) + "] for OU [" + ou + "] and category [" + cat + "].");
		}

		// ====== cut out the binary payload of file transfers while auditing ====== //
		EfaMsgPartPayload payload = null;
		// For file transfers the payload part is taken out before storing, so the audit holds only
		// the message without the file content. It is added back afterwards so that later
		// processing still sees it.
		if ( MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) &&
			 state!=null && FSMObjectEnum.FILE.equals(state.getObject()) ) {
			payload = (EfaMsgPartPayload)msg.findPart(EfaMsgPartPayload.class);
			if ( payload != null ) {
				msg.deletePart(payload);
			}
		}
		messageAuditHandler.store(msg, ou, data, options);
		if ( payload != null ) {
			msg.addPart(payload);
		}
		
		logger.exiting(sourceClass, "auditMsg");
	}

	/**
	 * Warehouse records are loaded only when warehouse options exist and the story for this type,
	 * object and mode is enabled. Each record is keyed by its record type, so a later record with
	 * the same type replaces an earlier one.
	 */
	protected void restoreWarehouseDataForFSM(FSMState state) {
		logger.entering(sourceClass, "restoreWarehouseDataForFSM", state);

		FSMMwhDataEM em = (FSMMwhDataEM)emRegistry.getEm(FSMMwhData.class);
		MessageWarehouseOptionSet options = state.getConfig() != null ? state.getConfig().getMessageWarehouseOptionSet() : null;
		FSMStoryEnum story = FSMStoryEnum.value(FSMStoryEnum.getStoryKey(state.getType(), state.getObject(), state.getMode()));
		if ( options != null ) {
			if ( options.isEnabled(story) ) {
				List<FSMMwhData> datas = em.read(state.getId());
				if ( datas != null ) {
					for ( FSMMwhData data : datas ) {
						state.setFSMMwhData(data.getRecordType(), data);
						if ( logger.isLoggable(Level.FINER) ) {
							logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH meta data for state {0} and record type {1} restored [{2}]", new Object[] {state.getId(), data.getRecordType(), data});
						}
					}
				} else if  ( FSMConditionEnum.NEW.equals(state.getCondition()) ){
					if ( logger.isLoggable(Level.FINER) ) {
						logger.logp(Level.FINE, sourceClass, "restoreWarehouseDataForFSM", "No message warehouse data found in database for id [" + state.getId().toString() + "] and state/condition [" + state.getState() + "/" + state.getCondition().toString() + "]");
					}
				}
			} else if ( logger.isLoggable(Level.FINER) ) {
				logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH is disabled for {0}", story);
			}
		} else if ( logger.isLoggable(Level.FINER) ) {
			logger.logp(Level.FINER, sourceClass, "restoreWarehouseDataForFSM", "MWH options are not set");
		}
		logger.exiting(sourceClass, "restoreWarehouseDataForFSM");
	}

}
