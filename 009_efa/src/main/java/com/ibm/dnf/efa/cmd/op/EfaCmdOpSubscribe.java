package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeDatagram;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeRequest;
import com.ibm.dnf.efa.common.msg.op.OpSubscribeResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.OptionEventMP;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SagDataValidatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * A EfaCmdCommand implementation which handles a operator 
 * SAG subscribe commands.
 */
public class EfaCmdOpSubscribe extends EfaCmdCommandImpl {

	/**
	 * The following constant is a copyright notice. 
	 */
	final static String copyright = 
                "\n"+
                "/*\n"+
                " * Licensed materials - Property of Example Software Ltd.\n"+
                " *\n"+
                " * 5655-FIN\n"+
                " * 5724-D96\n"+
                " *\n"+
                " * (C) Copyright Example Software Ltd. 2002, 2011\n"+
                " *\n"+
                " * US Government Users Restricted Rights - Use, duplication\n"+
                " * or disclosure restricted by GSA ADP Schedule Contract\n"+
                " * with Example Software Ltd.\n"+
                " */\n";

	private static final String sourceClass = EfaCmdOpSubscribe.class.getName();
	private final static transient Logger logger = Logger.getLogger(sourceClass);

	/** The action used for the SAG subscribe request. */
	public static final String sagSubscribeAction = "SagSubscribe";

	public EfaCmdOpSubscribe() {
		super(EfaCmdCommandEnum.SUBSCRIBE);
	}

	//	actual execution of command
	@Override
	public WbifnResponseIf execute(EfaCmdSvcContext ctx, EfaCmdMsgContext msgCtx) throws EfaCmdMsgException {
		// Sends one subscribe datagram per event service of every enabled, valid SAG option set
		// that matches the requested SNL ID, where "%" selects all of them. The outcome is OK when
		// at least one datagram went out. Otherwise it is FAILED, reported either through the
		// reason list or through a no-match message.
		final String SN = "execute";
		logger.entering(sourceClass, SN, msgCtx);
		// The completion is attached before the try, so every path below fills in the same object
		// that goes back to the caller.
		OpSubscribeResponse response = new OpSubscribeResponse();
		Completion completion = new Completion();
		response.setCompletion(completion);
		try {
			// Before processing the command verify that it has been received in the DNFSYSOU.
			if (!msgCtx.ou.equals(EfaConstants.DNFSYSOU)) {
				// This check comes first, so a command from any other OU never reads configuration
				// and never sends a datagram.
				logger.info("SAG subscribe command failed for OU " + EfaConstants.DNFSYSOU +
						" because command issued in wrong ou " + msgCtx.ou + ".");
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0095E"));
				throw new EfaCmdMsgException(response);
			}
			// Now begin to handle the SAG subscribe command. First pull the SnlId from the data-part.
			String snlId = ((OpSubscribeRequest)msgCtx.wbifnMsgPart.getRequest()).getSnlId();
			// Only null is rejected here; any other value goes on to normalization.
			if (snlId == null) {
				logger.info("SAG subscribe command failed for OU " + EfaConstants.DNFSYSOU +
				" because no SNLID specified.");
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId("DNFO0417E"));
				throw new EfaCmdMsgException(response);
			}
			// The snlId from the command must always follow the normalized format which means
			// that it starts left justified followed by space characters.
			snlId = SnlIdUtil.normalize(snlId);
			// The instance on which the command was issued.
			String instance = msgCtx.getCommonProperties().getInstance();
			logger.finer("Handle subscribe command for instance " + instance +
				" and OU " + EfaConstants.DNFSYSOU + ".");
			// Build the configuration id of the configuration entries to be read. This depends of course
			// whether a specific SnlId or all SAGs (SnlId = "%") are processed.
			Map configId = new HashMap();
			// OU and option-set type always narrow the lookup. CO is added only for a specific SNL
			// ID, so "%" reads every SagComm option set in DNFSYSOU.
			configId.put("DNFO.INT.OU", EfaConstants.DNFSYSOU);
			configId.put("DNFO.INT.CT", "DnfEfaSagCommOptionSet");
			// The comparison uses the normalized value.
			boolean bSnlIdStar = snlId.equals("%");
			if (!bSnlIdStar) {
				configId.put("DNFO.INT.CO", snlId);
			}
			List configIds = new ArrayList();
			configIds.add(configId);
			logger.finer("Get the configuration of the SAG common option sets.");
			// Each value in the result is an option-set map keyed by DNFO.INT.* names; the loop
			// below reads DNFO.INT.CO from it.
			Map sagConfigs = ctx.configurationHandler.getConfiguration(configIds);
			logger.finer("SAG common option sets configuration read; #sags=" + sagConfigs.size());
			// The variable snlIds collects the SNL-IDs which were subscribed, the variable reasons
			// collects the validation failures. At the end both are checked to decide the outcome.
			ArrayList snlIds = new ArrayList();
			String queueMan = msgCtx.getCommonProperties().getQueueManager();
			// This stays null until the first validation failure, so null and empty both mean that
			// no SAG failed.
			List reasons = null;
			// Loop through all retrieved SagCommOptionSets and send for every matching (or every)
			// SagCommOptionSet, i.e that which has the given (or any) SNL-ID, an WBIFN subscription
			// request to the SAG (translated SAG).
			Iterator iter = sagConfigs.values().iterator();
			while (iter.hasNext()) { 
				Map configSag = (Map)iter.next();
				SagCommOptions sagCommOption = new SagCommOptions(configSag);
				String sagSnlId = (String)configSag.get("DNFO.INT.CO");
				// The SnlId of a SAG must always follow the normalized format which means that it starts
				// left justified followed by space characters.
				if (!sagSnlId.equals(SnlIdUtil.normalize(sagSnlId))) {
					// An option set whose stored SNL ID is not normalized is skipped. It gets a
					// DNFSYSOU event but no reason entry, so it never changes the outcome.
					logger.info("Cannot subscribe to SAG for SagCommOptionSet with name [" + 
						sagSnlId + "] since this is not a normalized SnlId.");
					// Write this event to the sysou.
					EventData event = new EventData("DNFO0475I", new String[] {sagSnlId});
					EventUtil.completeEvents(null, null, EfaConstants.SERVICE_NAME_CMD, event);
					ctx.eventHandler.store(EfaConstants.DNFSYSOU, event, msgCtx.getCommonProperties(), true);
					continue;
				}
				logger.finer("snlid [" + sagSnlId + "] enabled= [" + sagCommOption.isEnabled() + "]");
				// Disabled option sets are skipped silently. If every match is disabled, the
				// no-match failure below applies.
				if (sagCommOption.isEnabled()) {
					// Before subscribing the current SAG certain checks have to be made. The main check 
					// is here, if the EventMP for the current service is correctly configured.
					SagDataValidatorUtil validatorUtil = new SagDataValidatorUtil(OptionEventMP.class);
					EfaMsgContainer efaMsgContainer = new EfaMsgContainer();
					validatorUtil.validateSagCommOptionEventMP(sagCommOption, efaMsgContainer);
					// A failing SAG adds one DNFO0412E reason followed by one reason per
					// validation error, and gets no datagram.
					if (efaMsgContainer.hasErrors()) {
						if (reasons == null) {
							reasons = new ArrayList();
						}
						// Add one failed reason for this SAG followed by the reasons of all validation errors.
						// At the end the completion code will be set depending of the content of this Reason List.
						reasons.add(new Reason(null, CodeEnum.FAILED, "DNFO0412E", new String[] { sagSnlId }));
						Iterator errs = efaMsgContainer.getAllContainerErrors().iterator();
						while (errs.hasNext()) {
							Reason reason = new Reason(null, (EfaException)errs.next());
							logger.info("Validation error in SagCommOption's EventMP: [" + reason.toString() + "]");
							reasons.add(reason);
						}
					}
					else {
						// SagCommOption with its EventMP is correctly.
						Iterator services = sagCommOption.getEventMP().getServices().iterator();
						while (services.hasNext()) {
							String service = (String)services.next();
							// Build the SAG (translated SAG) queue name for sending out the expected request.
							String translSag = msgCtx.getCommonProperties().getQueueNameFTTMH(service);
							// Build a message for this SagCommOption.
							final OpSubscribeDatagram subscribeRequest = new OpSubscribeDatagram();
							subscribeRequest.setSNLId(sagSnlId);
							subscribeRequest.setFtServiceName(service);
							final EfaMsgContainer send = new EfaMsgContainer();
							EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
							// The format name is blank-padded to eight characters, the fixed width
							// of the MQMD format field.
							mqmd.setFormat("MQHRF2  ");
							// The outgoing priority is taken from the incoming command.
							mqmd.setPriority(msgCtx.mqmd.getPriority());
							send.addPart(mqmd);
							// Subscribe request is sent for the DNFSYSOU
							send.addPart(new EfaMsgPartWbifn(EfaConstants.DNFSYSOU,
									EfaConstants.SERVICE_NAME_FT, sagSubscribeAction, subscribeRequest, null, null));
							send.setMsgType(AbstractWbifnRequest.determineMsgType(subscribeRequest, EfaConstants.SERVICE_NAME_FT));
							ctx.msgOutputHandler.sendMsg(queueMan, translSag, send, true);
							// Each SNL ID is listed once, even when several of its services were
							// subscribed.
							if (!snlIds.contains(sagSnlId)) {
								snlIds.add(sagSnlId);
							}
						}
					}
				}
			}
			// Aggregate the final response message depending on the content of 'snlIds'.
			// If this holds ids, then include them in the success message return.
			// Otherwise we check the content of 'reasons'.
			String reternIds = null;
			// IDs are joined in subscription order; for example, A then B gives "A, B".
			Iterator ids = snlIds.iterator();
			while (ids.hasNext()) {
				String id = (String)ids.next();
				if (reternIds == null) {
					reternIds = id;
				}
				else {
					reternIds += ", " + id;
				}
			}
			// "." stands for no value, the same text as EfaConstants.NO_VALUE_BY_INTENTION.
			response.setSnlIds(reternIds == null ? "." : reternIds);
			// Success wins even when other SAGs failed validation; their reasons are still
			// attached below.
			if (reternIds != null) {
				// At least one SAG was subscribed.
				completion.setCode(CodeEnum.OK);
				completion.setMPU(MessageID.getInstance().getResponseId((bSnlIdStar) ? "DNFO0415I" : "DNFO0414I"));
				logger.fine("msgId=DNFO0415I");
				// Write this event to the sysou.
				EventData event = new EventData("DNFO0415I", new String[] {reternIds});
				EventUtil.completeEvents(null, null, EfaConstants.SERVICE_NAME_CMD, event);
				ctx.eventHandler.store(EfaConstants.DNFSYSOU, event, msgCtx.getCommonProperties(), true);
			}
			else if (reasons == null || reasons.size() == 0) {
				// No SNL ID for subscription in the defined SAGs.
				completion.setCode(CodeEnum.FAILED);
				// This branch is reached only when nothing was sent and no reason was recorded.
				// When reasons exist, the completion code is not set here.
				completion.setMPU(MessageID.getInstance().getResponseId((bSnlIdStar) ? "DNFO0419E" : "DNFO0418E"));
			}
			// A null list is passed on as it is.
			completion.setReasonList(reasons);
		}
		catch (EfaWrappedException ewe) {
			// Both exception branches store an event in DNFSYSOU and answer with DNFO0416E.
			logger.warning("EfaWrappedException[" + ewe.getClass().getName() + "]:" + ewe.getCause().getMessage());
			EventData event = EventUtil.exception2Event(ewe);
			EventUtil.completeEvents(null, null, EfaConstants.SERVICE_NAME_CMD, event);
			ctx.eventHandler.store(EfaConstants.DNFSYSOU, event, msgCtx.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0416E")); 
			response.setCompletion(completion);
		}
		catch (EfaException ee) {
			logger.warning("EfaException[" + ee.getClass().getName() + "]:" + ee.getMessage());
			EventData event = EventUtil.exception2Event(ee);
			EventUtil.completeEvents(null, null, EfaConstants.SERVICE_NAME_CMD, event);
			ctx.eventHandler.store(EfaConstants.DNFSYSOU, event, msgCtx.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0416E")); 
			response.setCompletion(completion);
		}
		logger.exiting(sourceClass, SN, response);	
		return response;
	}
}
