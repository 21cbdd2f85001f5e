/*
 * Implements the housekeeping admin command. It rejects any call not issued in the DNFSYSOU OU,
 * then loads the running scenario FSMs marked for deletion. For each one it sends an
 * EV_HOUSE_KEEPING FsmEvent request as an MQ datagram to that FSM's queue. The completion is set
 * to OK only after every send succeeds; a caught EfaException or EfaWrappedException is stored as
 * an event in DNFSYSOU and the completion becomes FAILED.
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
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;

import java.util.List;
import java.util.logging.Logger;

/**
 * EfaCmdAdmHousekeeping triggers FSMs that must do housekeeping. For each FSM an Event is send to the corresponding use cases OU.
 */
@Deprecated
public class EfaCmdAdmHousekeeping extends EfaCmdCommandImpl {

	static final String copyright = "\n" + "/*\n"
			+ " * Licensed materials - Property of Example Corp\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Example Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Corp.\n"
			+ " */\n";

	/** for tracing purposes */
	private static final String sourceClass = EfaCmdAdmHousekeeping.class.getName();
	private transient final static Logger logger = Logger.getLogger(sourceClass);

	public EfaCmdAdmHousekeeping() {
		// Binds this command to the HOUSEKEEPING entry of the command enum.
		super(EfaCmdCommandEnum.HOUSEKEEPING);
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.cmd.EfaCmdCommand#execute(com.ibm.dnf.efa.cmd.EfaCmdSvcContext, com.ibm.dnf.efa.cmd.EfaCmdMsgContext)
	 */
	@Override
	public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext) throws EfaCmdMsgException {
		logger.entering(sourceClass, "execute", msgContext);

		// The response is built before the try block so that both the success path and the
		// caught-failure paths fill in and return the same object.
		WbifnResponseIf response = new DefaultWbifnResponse();
		Completion completion = new Completion();
		response.setCompletion(completion);

		try {
			// The OU is compared by value, and msgContext.ou must not be null or equals throws a
			// NullPointerException.
			if (!msgContext.ou.equals("DNFSYSOU")) {
				// not issued in DNFSYSOU
				logger
						.info("Housekeeping command failed for OU DNFSYSOU because command issued in wrong ou " + msgContext.ou + ".");
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0095E"));
				// The exception carries the response, already marked FAILED with the DNFO0095E
				// message ID, so the caller still gets a filled-in completion.
				throw new EfaCmdMsgException(response);
			}

			// An empty list sends no messages, and the completion is still set to OK below.
			List<FSMState> states = fsmStateEM.findRunningMarkedForDeletionScenarioFSMs(null, false);

			logger.finer("#Housekeeping FSM states=" + states.size());

			for (FSMState fsmState : states) {
				String ou = fsmState.getOu();

				// create FSM event and send to ou
				FsmEventRequest req = new FsmEventRequest();
				req.setFsmId(fsmState.getId());
				req.setEventType(FSMEventsEnum.EV_HOUSE_KEEPING);

				// create msg
				EfaMsgContainer msg = new EfaMsgContainer();

				// MQMD
				EfaMsgPartMqmd mqmdIn = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
				// The MQMD format field is eight characters wide, so the name is padded with two
				// trailing spaces.
				mqmdIn.setFormat("MQHRF2  ");
				// Each event takes the priority stored on its FSM state rather than a fixed value.
				mqmdIn.setPriority(fsmState.getMqPriority());
				mqmdIn.setUserIdentifier(msgContext.getCommonProperties().getBrokerUID());
				// MQMD expiry is counted in tenths of a second, so 3600 lets an unconsumed message
				// live for 360 seconds, which is six minutes.
				mqmdIn.setExpiry(3600);
				msg.addPart(mqmdIn);

				// EfaMsgPartWbifn
				EfaMsgPartWbifn wbifnPart = new EfaMsgPartWbifn(ou, "DNF_O_FT", "FsmEvent", req, null, null);
				msg.addPart(wbifnPart);
				// The message type is derived from the same request and the same DNF_O_FT target
				// that were given to the wbifn part.
				msg.setMsgType(AbstractWbifnRequest.determineMsgType(req, "DNF_O_FT"));

				// send
				svcContext.msgOutputHandler.sendMsg(msgContext.getCommonProperties().getQueueManager(), msgContext.getCommonProperties().getQueueNameFTTML(
						fsmState), msg, /* doCommit */true);
			}

			// This line is reached only after the loop finishes; if a later send throws, the
			// messages sent before it were already committed.
			completion.setCode(CodeEnum.OK);

		} catch (EfaWrappedException e) {
			// The log line reads the message of the wrapped cause, so it expects e.getCause() to
			// be non-null.
			logger.warning("EfaWrappedException[" + e.getClass().getName() + "]:" + e.getCause().getMessage());

			// record exception
			EventData evOut = EventUtil.completeEvents(null, null, "DNF_O_CMD", EventUtil.addException2Event(
					new EventData(null, null, null), e));

			// The failure event is stored under DNFSYSOU, the only OU this command accepts.
			svcContext.eventHandler.store("DNFSYSOU", evOut, msgContext.getCommonProperties(), true);

			completion.setCode(CodeEnum.FAILED);
		} catch (EfaException e) {
			logger.warning("EfaException[" + e.getClass().getName() + "]:" + e.getMessage());

			// record exception
			EventData evOut = EventUtil.completeEvents(null, null, "DNF_O_CMD", EventUtil.addException2Event(
					new EventData(null, null, null), e));

			svcContext.eventHandler.store("DNFSYSOU", evOut, msgContext.getCommonProperties(), true);

			completion.setCode(CodeEnum.FAILED);
		}

		// The exit trace records the response whether the completion ended as OK or FAILED.
		logger.exiting(sourceClass, "execute", response);

		return response;
	}
}
