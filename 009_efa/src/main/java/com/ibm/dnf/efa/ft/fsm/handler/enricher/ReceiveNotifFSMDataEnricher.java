package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveMsgFSMDataEm;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <pre>
 *
 * Enrich the FSMConfig of the Receive Notification state.
 *
 * The reenrichSysMsgData() method re-enriches the ReceiveMsgFSMData component of a <code>Notification</code>
 * FSM from the corresponding Send Message scenario.
 * </pre>
 */
public class ReceiveNotifFSMDataEnricher extends ReceiveMsgFSMDataEnricher
{
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	//  Logger
	private static final String sourceClass = ReceiveNotifFSMDataEnricher.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	public ReceiveNotifFSMDataEnricher()
	{
		super(ReceiveNotifFSMData.class);
	}

	/**
	 * Fully enrich the given ReceiveNotifFSMData object.
	 */
	@Override
	public void enrichObj(FSMState fsm, Object dataObj, EfaMsgContainer msgContainer)
	{
		logger.entering(sourceClass, "enrichObj", new Object[]{fsm, dataObj, msgContainer});

		logger.fine("Performing Full-Enrichment for state:condition [" + fsm.getState() + ":" + fsm.getCondition() + "].");
		// The caller must pass a ReceiveNotifFSMData, or the cast fails.
		ReceiveNotifFSMData dataObjToEnrich = ((ReceiveNotifFSMData) dataObj);
		enrichFull(fsm, dataObjToEnrich, msgContainer);

		logger.exiting(sourceClass, "enrichObj");
	}

	/**
	 * Fully enrich the ReceiveNotificationFSMData.
	 */
	@Override
	public void enrichFull(FSMState fsm, ReceiveMsgFSMData dataObj, EfaMsgContainer msgContainer)
	{
		logger.entering(sourceClass, "enrichFull", new Object[]{fsm, dataObj, msgContainer});

		// cast to our specialized object type
		ReceiveNotifFSMData notifFsmData = ((ReceiveNotifFSMData) dataObj);

		/**
		 * CASE 1 - RT scenario.
		 * If notification is for a RT Send Message scenario, proceed with enrichments of this state fully
		 */
		if (FSMModeEnum.RT.equals(fsm.getMode()))
		{
			/**
			 * CASE 1.1 - DeliveryNotification not yet correlated to a transfer scenario.
			 * In this case, the transfer options are looked up and the option sets are fully enriched.
			 */
			if (StringUtil.isBlank(fsm.getLogicalFilename()))
			{
				// The level check skips building the message string when FINER is off.
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER,sourceClass,"enrichFull","Fully enriching configuration for a DeliveryNotification that could not be correlated to a transfer scenario yet; state:condition [" + fsm.getState() + ":" + fsm.getCondition() + "].");

				// although we don't correlate the DeliveryNotification to a transfer scenario
				// we still need to populate the notification with options
				this.findTransferOptions(fsm, notifFsmData, msgContainer);

				enrichSagMPOptions(fsm, notifFsmData, msgContainer);
				enrichSagCommOptions(fsm, notifFsmData, msgContainer);
				enrichRecoveryOptions(fsm, notifFsmData, msgContainer);
			}

			/**
			 * CASE 1.2 - DeliveryNotification already correlated to a corresponding scenario.
			 * The SagMP option set and option set group are copied from the corresponding scenario's transfer options.
			 */
			else
			{
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER,sourceClass,"enrichFull","Enriching configuration for a Delivery Notification that was correlated to a transfer scenario already; state:condition [" + fsm.getState() + ":" + fsm.getCondition() + "].");

				// Get the currently enriched config and corresponding state for the scenario
				FSMConfig notifConfig = fsm.getConfig();
				// A non-blank logical filename is taken to mean the corresponding state is
				// attached and its data is a ScenarioFSMData.
				FSMState correspondingScenarioFsm = fsm.getCorrespondingState();
				FSMConfig correspondingScenarioConfig = correspondingScenarioFsm.getConfig();

				//
				// Copy the relevant transfer attributes into the TransferOptions object within the Notification
				//

				TransferOptions scenarioTransferOptions = ((ScenarioFSMData) correspondingScenarioFsm.getData()).getTransferOptions();
				TransferOptions notifTransferOptions = notifFsmData.getTransferOptions();

				// set the SagMP Option Set and OptionSetGroup at the top level of the transferOptions
				notifTransferOptions.setSagMPOptionSet(scenarioTransferOptions.getSagMPOptionSet());
				notifTransferOptions.setSagMPOptionSetGroup(scenarioTransferOptions.getSagMPOptionSetGroup());

				// Blank, not just null, picks the copy path here. A blank group therefore never
				// reaches the group enrichment in this case.
				if (StringUtil.isBlank(scenarioTransferOptions.getSagMPOptionSetGroup()))
				{
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, sourceClass, "enrichFull", "SagMPOptionSetGroup not used - copying SagMPOptionSet and SagCommOptionSet from transfer scenario only.");

					/**
					 * copy the MP, Comm and Recovery option sets from the corresponding scenario
					 */
					SagMPOptions origSagMpOptions = correspondingScenarioConfig.getSagMPOptions();
					// The scenario config must hold all three option sets, because each is
					// dereferenced without a null check. The objects returned by the scenario
					// config are flagged persistent and then handed to the notification config.
					origSagMpOptions.setPersistent(true);
					notifConfig.setSagMPOptions(origSagMpOptions);

					SagCommOptions origSagCommOptions = correspondingScenarioConfig.getSagCommOptions();
					origSagCommOptions.setPersistent(true);
					notifConfig.setSagCommOptions(origSagCommOptions);

					RecoveryOptions origRecoveryOptions = correspondingScenarioConfig.getRecoveryOptionSet();
					origRecoveryOptions.setPersistent(true);
					notifConfig.setRecoveryOptionSet(origRecoveryOptions);
				}

				/**
				 * optionSetGroup is specified
				 * If the OptionSetGroup is used, we will not simply copy the options from the scenario.
				 * Instead, we call the enrichment routines.
				 */
				else
				{
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, sourceClass, "enrichFull", "SagMPOptionSetGroup is used - enriching SagMPOptionSet and SagCommOptionSet instead of copying them from the transfer scenario only.");

					// With a group in use, the options are enriched for the notification rather
					// than taken from the scenario config.
					enrichSagMPOptions(fsm, notifFsmData, msgContainer);
					enrichSagCommOptions(fsm, notifFsmData, msgContainer);
					enrichRecoveryOptions(fsm, notifFsmData, msgContainer);
				}
			}
		}

		/**
		 * CASE 2: S&F scenario
		 * If notification is for a S&F Send Message scenario, don't do anything.
		 */
		else if (FSMModeEnum.SNF.equals(fsm.getMode()))
		{
			// For SnF nothing is changed, so the config keeps whatever option sets it already
			// holds.
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER,sourceClass,"enrichFull","Skipping enrichment since SWIFTNet notification is received via SnF; sending response with SagMPOptionSet:SagCommOptionSet that were used to open the session.");
		}

		/**
		 * CASE 3: Scenario with unknown mode
		 * If scenario's mode cannot be determined or is not a known mode, add an error to the container.
		 */
		else
		{
			// getMsgId() is dereferenced here, so the message ID must be set even when the mode is
			// unknown.
			logger.severe("Skipping enrichment since scenario's mode [" + fsm.getMode() + "] is an unknown value;\n" + " MSIF reference=[" + fsm.getMsgId().toString() + "];\n"
				+ " TransferRef=[" + fsm.getTransferRef() + "];\n" + " Corresponding scenario=[" + fsm.getLogicalFilename() + "].");

			// report the 'Unknown Transfer Mode' error on the container
			MsgValidationException vExc = new MsgValidationException("DNFO9506E", new String[] { "state.getMode()",
				((fsm.getMode() != null) ? fsm.getMode().toString() : "."), StringUtil.getAllValuesAsString(FSMModeEnum.class) });

			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER,sourceClass,"enrichFull","Enrichment error: " + vExc.getMessage());

			// No exception is thrown, so enrichFull returns normally and the error travels on the
			// container.
			msgContainer.addContainerErrorIfEmpty(vExc);
		}

		logger.exiting(sourceClass, "enrichFull");
		return;
	}

	/**
	 * Copies the SagMP, SagComm and Recovery option sets of the SnF session FSM referenced by the
	 * message into the config of the given state, if that session FSM exists and is not closed.
	 */
	public void enrichFromSnFSession(FSMState fsm, ReceiveMsgFSMData dataObjToEnrich, EfaMsgContainer msgContainer)
	{
		logger.entering(sourceClass, "enrichFromSnFSession", new Object[]{fsm, dataObjToEnrich, msgContainer});

		// The message must carry an SNL part whose message is a SwIntHandleRequest with SnF output
		// info. Otherwise the cast or the chain of getters fails.
		SwIntHandleRequest request = (SwIntHandleRequest) ((EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();
		String sessionId = request.getSwIntRequestHandle().getSwIntRequestDescriptor().getSwSnFOutputInfo().getSwSnFSessionId();

		SagMPOptions sagMPOptions = null;
		FSMState snfFsm = null;

		// The FSM could either be an output channel type or SnF queue type

		ArrayList<String> fsmTypes = new ArrayList<String>();
		// The session ID may belong to either an SnF queue FSM or an output channel FSM, so both
		// types are searched.
		fsmTypes.add(FSMTypeEnum.SNF_QUEUE_STATE.toString());
		fsmTypes.add(FSMTypeEnum.OUTPUT_CHANNEL_STATE.toString());

		FSMStateEM fsmSEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
		snfFsm = fsmSEM.findByTransferRefMultiTypes(sessionId, fsmTypes, false);

		if (null != snfFsm)
			logger.finer("Verifying session Id of FSM type " + snfFsm.getType().toString());

		//if a session FSM exists and is not closed
		if (null != snfFsm && !FSMStateEnum.CLOSED.toString().equals(snfFsm.getState()))
		{
			FSMConfig sessionFsmConfig = null;
			FSMConfigEM fsmConfigEM = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
			sessionFsmConfig = fsmConfigEM.find(snfFsm.getId());

			if (null != sessionFsmConfig)
			{
				sagMPOptions = sessionFsmConfig.getSagMPOptions();
			}

			//let's use values of the corresponding session FSM
			if (null != sagMPOptions)
			{
				fsm.getConfig().setSagMPOptions(sagMPOptions);

				SagCommOptions sagCommOptions = sessionFsmConfig.getSagCommOptions();
				if (null != sagCommOptions)
				{
					fsm.getConfig().setSagCommOptions(sagCommOptions);

					RecoveryOptions recoveryOptions = sessionFsmConfig.getRecoveryOptionSet();
					if (null != recoveryOptions)
						fsm.getConfig().setRecoveryOptionSet(recoveryOptions);
				}
			}
		}
		else
		{
			if (logger.isLoggable(Level.WARNING))
				logger.logp(Level.WARNING, sourceClass, "enrichFromSnFSession", "No SnF session ID found in the database!");
		}

		logger.exiting(sourceClass, "enrichFromSnFSession");
	}

	/**
	 * Re-enrich the config of the specified FSM from its corresponding Send Message scenario and
	 * update the given FSMData with the delivery notification options of that scenario.
	 * @param fsm the FSM state to re-enrich
	 * @param msgIfNotifData the FSMData that receives the delivery notification options
	 * @param msgContainer the message container
	 * @throws EfaFSMEnricherException if no correlation reference or no corresponding scenario data is found
	 */
	public void reenrichSysMsgData(FSMState fsm, ReceiveMsgFSMData msgIfNotifData, EfaMsgContainer msgContainer)
	{
		logger.entering(sourceClass, "reenrichSysMsgData", new Object[]{fsm, msgIfNotifData, msgContainer});

		String correspondingScenarioFsmRef = fsm.getLogicalFilename();

		// If correlation ref is missing, abort.
		if (null == correspondingScenarioFsmRef)
		{
			logger.info("No correlation reference found. Re-enrichment will be done later.");
			logger.exiting(sourceClass,"reenrichSysMsgData");
			// The exit trace is logged before throwing so entering and exiting stay paired.
			throw new EfaFSMEnricherException(
				"DNFO2053I", new String[] { fsm.getMsgId().toString() });

		}

		FSMState correspondingScenarioFsmSet = null;
		ReceiveMsgFSMData sendMsgFsmData = null;

		// get the SendMsgFSM record by the MsgRef of the corresponding DataOrSystemMessagFSM
		FSMStateEM fsmSEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
		correspondingScenarioFsmSet = fsmSEM.findScenarioFSMByMsgId(correspondingScenarioFsmRef, false);

		/**
		 * found one Send Msg scenario FSM for this Data Notification
		 */
		if (null != correspondingScenarioFsmSet)
		{
			// get the corresponding scenario's config object, and copy it over the one in this FSM
			FSMConfig correspondingScenarioConfig = null;
			FSMConfigEM fsmConfigEM = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
			correspondingScenarioConfig = fsmConfigEM.find(correspondingScenarioFsmSet.getId());

			if (null != correspondingScenarioConfig)
			{
				// The scenario's config replaces this FSM's config before the data lookup. If the
				// data is then missing, the exception below is thrown with the config already
				// replaced.
				fsm.setConfig(correspondingScenarioConfig);
			}
			else
			{
				logger.warning("FSMConfig of the corresponding SendMsg scenario with reference [" + correspondingScenarioFsmRef + "] and ID [" + correspondingScenarioFsmSet.getId() + "] not found.");
			}

			// get the corresponding scenario's data object to copy its DeliveryNotificationOptions
			ReceiveMsgFSMDataEm rmFSMDataEM = (ReceiveMsgFSMDataEm) emRegistry.getEm(ReceiveMsgFSMData.class);
			sendMsgFsmData = rmFSMDataEM.find(correspondingScenarioFsmSet.getId());

			if (null != sendMsgFsmData)
			{
				msgIfNotifData.setDelNotifOptions(sendMsgFsmData.getDelNotifOptions());
			}
			else
			{
				logger.warning("FSMData of the corresponding SendMsg scenario with reference [" + correspondingScenarioFsmRef + "] and ID [" + correspondingScenarioFsmSet.getId() + "] not found.");
			}
		}

		/**
		 * found no corresponding Send Msg scenario
		 */
		else
		{
			logger.warning("FSMState of the corresponding SendMsg scenario with reference [" + correspondingScenarioFsmRef + "] not found.");
		}

		// Throws when either the scenario FSM or its data was not found. A missing config alone
		// only logs a warning.
		if (null == sendMsgFsmData)
		{
			logger.exiting(sourceClass,"reenrichSysMsgData");
			throw new EfaFSMEnricherException(
				"DNFO2054E", new String[] { fsm.getMsgId().toString(), correspondingScenarioFsmRef });
		}

		logger.exiting(sourceClass, "reenrichSysMsgData");
		return;
	}

	/**
	 * Overridden method for specific notification behavior
	 * For RT notifications, the SagMP options are enriched from the option set group or option set
	 * of the transfer options; otherwise the superclass behavior applies.
	 *
	 * @param fsm
	 * @param dataObj
	 * @param msgContainer
	 */
	@Override
	protected void enrichSagMPOptions(FSMState fsm, ReceiveMsgFSMData dataObj, EfaMsgContainer msgContainer)
	{
		logger.entering(sourceClass,"enrichSagMPOptions",new Object[]{fsm});

		// The override applies only to RT notifications. SnF notifications and other objects get
		// the superclass enrichment.
		if (FSMObjectEnum.NOTIF.equals(fsm.getObject()) && FSMModeEnum.RT.equals(fsm.getMode()))
		{
			/*
			 * If an option set group is used, the SNL ID from the MRRResult
			 * of the file request is passed to the group enrichment.
			 */

			// Check whether the SagMPOptionSetGroup was specified in TransferOptions
			String sagMPOptionSetGroup = dataObj.getTransferOptions().getSagMPOptionSetGroup();
			logger.fine("SagMPOptionsetGroup is ["+sagMPOptionSetGroup+"]");

			// Get the application ID parameter - will be default reference for MP Name unless specified differently
			EfaMsgPartSNL snl = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
			MQHAEnvelope msgEnvelope = snl.getMsgEnvelope();
			// With no envelope the application ID is null, so the MP name may end up null below.
			String applicationId =  (msgEnvelope != null) ? msgEnvelope.getApplicationId() : null;

			// Use the optionSetGroup to enrich the MSIF session
			if (sagMPOptionSetGroup != null)
			{
				String loSnlId = null;
				// The group path needs the SNL message to be a SwHandleFileRequest.
				SwHandleFileRequest swHandleFR = (SwHandleFileRequest) snl.getSnlMessage();
				logger.fine("SwHandleFileRequest: "+swHandleFR);
				SwFileRequestHandle sofh = swHandleFR.getSwFileRequestHandle();
				logger.fine("SwFileRequestHandle: "+sofh);

				// Without a descriptor or MRR result, loSnlId stays null and the group enrichment
				// gets no SNL ID.
				if ((swHandleFR.getSwFileRequestHandle().getSwFileRequestDescriptor() != null) &&
						(swHandleFR.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntMRRResult() != null))
				{
					loSnlId = SnlIdUtil.normalize(sofh.getSwFileRequestDescriptor().getSwIntMRRResult().getSwIntSNLId());
				}

				enrichSagMPOptions(fsm, sagMPOptionSetGroup, loSnlId, applicationId, fsm.getOu(), msgContainer);
			}
			// Otherwise we perform the normal enrichment routine and provide the optionSet name as input
			else
			{
				String sagMPOptionSetName = dataObj.getTransferOptions().getSagMPOptionSet();

				//for the default option set, pass no option set name
				if (Configuration.DEFAULT_CO_NAME.equals(sagMPOptionSetName))
				{
					enrichSagMPOptions(fsm, null, fsm.getOu(), msgContainer);
				}
				else
					enrichSagMPOptions(fsm, sagMPOptionSetName, fsm.getOu(), msgContainer);

				// The MP name falls back to the application ID only when enrichment left it unset.
				// The SagMPOptions must exist after enrichment.
				if (fsm.getConfig().getSagMPOptions().getMP() == null)
				{
					// Set the MP name to the application identifier
					fsm.getConfig().getSagMPOptions().setMP(applicationId);
				}
			}
		}
		else
		{
			super.enrichSagMPOptions(fsm, dataObj, msgContainer);
		}

		logger.exiting(sourceClass,"enrichSagMPOptions");
	}

}
