package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTask;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgUtil;
import com.ibm.dnf.efa.common.msg.op.OpCleanupRequest;
import com.ibm.dnf.efa.common.msg.op.OpCleanupResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.TaskScheduleEM;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;
import com.ibm.dnf.efa.ft.fsm.en.SnFQueueStateEnum;
import com.ibm.dnf.efa.ft.fsm.en.SubscribeEnum;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves both the cleanup command and an hourly scheduled task. Exactly one kind of cleanup runs
 * per request: queue state, subscription, auxiliary function, request reference, or a limited
 * batch of finished transfers.
 */
public class EfaCmdOpCleanup extends EfaCmdCommandImpl implements EfaCmdScheduledTask
{
	
	static final String copyright = "\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor 2002, 2009\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor.\n" +
		" */\n";
	
	private static final String sourceClass = EfaCmdOpCleanup.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	// Default number of transfers to be cleaned up.
	private static final int CLEANUP_MAX_TRANSFERS_DEFAULT = 1000;
	
	// Parameter names.
	/* Queue name parameter.  */
	public static final String PARAMETER_SNFQUEUE = "q";
	/** Subscription name parameter.  */
	public static final String PARAMETER_SUBSCRIPTION = "sub";
	/**
	 * Auxiliary function parameter.
	 * A request reference must be specified together.
	 */
	public static final String PARAMETER_AUX_FUNCTION = "aux";
	/**
	 * Channel name parameter.
	 */
	public static final String PARAMETER_CHANNEL = "ch";
	/**
	 * Number of transfers to process in one <code>cleanup</code> command.
	 * Defaults to {@link #CLEANUP_MAX_TRANSFERS_DEFAULT} if not a positive integer.
	 * Cannot be specified together with the request reference parameter.
	 */
	public static final String PARAMETER_MAX_TRANSFERS = "me";
	/** Request reference (of a file transfer command) to be cleaned up.  */
	public static final String PARAMETER_REFERENCE = "ref";
	/** Force parameter for queue state, subscription or auxiliary function cleanup.  */
	public static final String PARAMETER_FORCE = "force";

	/**
	 * Delimiter for access-control keywords of cleanup.
	 */
	public static final String ACCESS_CTRL_PARM_DELIMITER = ".";
	
	/**
	 * getTaskId and getTaskInterval return these values; the interval is in milliseconds.
	 */
	private static final String taskId = "cleanup";
	// 1 hour
	private static final long lTaskInterval = 3600000L;


	/**
	 * Default constructor.
	 *  
	 */
	public EfaCmdOpCleanup()
	{
		super(EfaCmdCommandEnum.CLEANUP);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dnf.efa.cmd.EfaCmdScheduledTask#getTaskId()
	 */
	public String getTaskId()
	{
		return taskId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.dnf.efa.cmd.EfaCmdScheduledTask#getTaskInterval()
	 */
	public long getTaskInterval()
	{
		return lTaskInterval;
	}

	/**
	 * Due when the task schedule (DNFO_TASK_SCHED) holds no time for this task or its time has
	 * come; the next run is then scheduled one task interval later.
	 */
	public boolean isTimeToExecute()
	{
		TaskScheduleEM taskScheduleEM = (TaskScheduleEM)emRegistry.getEm(TaskSchedule.class);
		TaskSchedule schedule = taskScheduleEM.findByTaskId(taskId, true);
		long now = System.currentTimeMillis();
		if (schedule == null) {
			schedule = new TaskSchedule();
			schedule.setTaskId(taskId);
		} else if (now < schedule.getSchedTime().getTime()) {
			return false;
		}
		schedule.setSchedTime(new Timestamp(now + lTaskInterval));
		taskScheduleEM.persist(schedule);
		return true;
	}

	@Override
	public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
		throws AccessControlException
	{
		logger.entering(sourceClass, "isAccessPermitted", new Object[] {msgContext});

		// Extract the required data from the parameter.
		BinaryData msgId = msgContext.mqmd.getMsgId();
		String userId = msgContext.userId;
		// The OU for the access check comes from the message part, while the doer methods use
		// msgContext.ou.
		String ou = msgContext.wbifnMsgPart.getOu();
		
		/*
		 * A different access control right is required for each kind of cleanup:
		 * 
		 * cleanup.q:   // queue state cleanup
		 * cleanup.sub: // subscription cleanup
		 * cleanup.aux: // cleanup of an auxiliary function
		 * cleanup.ref: // cleanup of a request reference
		 * cleanup.me:  // cleanup of the finished requests
		 * If [force] is specified, ".force" is appended, e.g. cleanup.q.force
		 */
		StringBuffer resource = new StringBuffer("cleanup");
		OpCleanupRequest request = (OpCleanupRequest)msgContext.wbifnMsgPart.getRequest();
		// The branch order matches the dispatch in doExecute, so exactly one kind is named. For
		// example, q with force gives "cleanup.q.force". A request with none of the kinds set is
		// checked as "cleanup.me", even when no max-transfers value was given.
		if (request.getSnfQueueName() != null) {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_SNFQUEUE);
		} else if (request.getSub() != null) {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_SUBSCRIPTION);
		} else if (request.getAux() != null) {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_AUX_FUNCTION);
		} else if (request.getRef() != null) {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_REFERENCE);
		} else {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_MAX_TRANSFERS);
		}
		if (request.isForce()) {
			resource.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_FORCE);
		}
		List listResourceMappers = new ArrayList();
		Map mapResourceMapper = new HashMap();
		mapResourceMapper.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl"); //$NON-NLS-1$ //$NON-NLS-2$
		// The resource name is the key and its value is null. The list carries this single mapper
		// to the access-control check.
		mapResourceMapper.put(resource.toString(), null);
		listResourceMappers.add(mapResourceMapper);

		// Access-control options come from the configuration of the requesting OU.
		AccessControlOptionSet options =
			ConfigurationUtil.getAccessControlOptionSet(ou,
				configurationHandler.getProperties(ou));

		if (logger.isLoggable(Level.FINER))
			logger.finer("Checking access control for command [" + resource.toString() + "].");

		// Perform access control check.
		boolean permitted = accessControlHandler.check(msgId, userId, ou, listResourceMappers, options);

		logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(permitted));
		return permitted;
	}

	@Override
	public void validateCommandSyntax(EfaCmdMsgContext msgContext)
		throws MsgValidationException
	{
		logger.entering(sourceClass, "validateCommandSyntax", msgContext);

		// Check the existence of the request part.
		OpCleanupRequest request = (OpCleanupRequest)msgContext.wbifnMsgPart.getRequest();
		// A message with no request part fails validation here, while doExecute substitutes an
		// empty one for the timer path.
		if (request == null)
			throw new MsgValidationException("DNFO0093E", null);

		/*
		 * Restrict the combination of parameters.
		 * 
		 * 1) If queue cleanup (q) is specified: no sub, no aux, no ref, no me
		 * 2) If subscr cleanup (sub) is specified: no aux, no ref, no me
		 * 3) If aux cleanup is specified: no me; ref is required
		 * 4) If finished transfers cleanup (me) is specified: no ref, no force
		 * 5) If ref is specified: force is allowed only if aux is specified
		 * 6) Without any of these parameters, only the system OU may request cleanup
		 */
		if (request.getSnfQueueName() != null) {
			if (request.getSub() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SNFQUEUE, PARAMETER_SUBSCRIPTION });
			if (request.getAux() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SNFQUEUE, PARAMETER_AUX_FUNCTION });
			if (request.getMaxTransfers() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SNFQUEUE, PARAMETER_MAX_TRANSFERS });
			if (request.getRef() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SNFQUEUE, PARAMETER_REFERENCE });
		}
		if (request.getSub() != null) {
			if (request.getAux() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SUBSCRIPTION, PARAMETER_AUX_FUNCTION });
			if (request.getMaxTransfers() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SUBSCRIPTION, PARAMETER_MAX_TRANSFERS });
			if (request.getRef() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_SUBSCRIPTION, PARAMETER_REFERENCE });
		}
		if (request.getAux() != null) {
			if (request.getMaxTransfers() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_AUX_FUNCTION, PARAMETER_MAX_TRANSFERS });
			if (request.getRef() == null)
				throw new MsgValidationException("DNFO0086E", new String[] { PARAMETER_AUX_FUNCTION, PARAMETER_REFERENCE });
		}
		if (request.getMaxTransfers() != null) {
			if (request.getRef() != null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_MAX_TRANSFERS, PARAMETER_REFERENCE });
			if (request.isForce())
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_MAX_TRANSFERS, PARAMETER_FORCE });
		}
		if (request.getRef() != null) {
			if (request.isForce() && request.getAux() == null)
				throw new MsgValidationException("DNFO0085E", new String[] { PARAMETER_REFERENCE, PARAMETER_FORCE });
		}
		// A request with no kind at all cleans up finished transfers across the system, so only
		// DNFSYSOU may send it. msgContext.ou must not be null here.
		if (request.getRef() == null && request.getMaxTransfers() == null && request.getSnfQueueName() == null &&
                        request.getSub() == null && request.getAux() == null && !msgContext.ou.equals("DNFSYSOU")) 
				throw new MsgValidationException("DNFO0096E");


		// q: Queue name must not be blank.
		if (request.getSnfQueueName() != null &&
			StringUtil.isBlank(request.getSnfQueueName()))
			throw new MsgValidationException("DNFO0087E", new String[] {PARAMETER_SNFQUEUE});
		// sub: Subscription name must not be blank.
		if (request.getSub() != null &&
			StringUtil.isBlank(request.getSub()))
			throw new MsgValidationException("DNFO0087E", new String[] {PARAMETER_SUBSCRIPTION});
	}

	@Override
	public WbifnResponseIf execute(EfaCmdSvcContext cmdSvcContext,EfaCmdMsgContext msgContext)
		throws EfaCmdMsgException
	{
		logger.entering(sourceClass, "execute", msgContext);
		
		WbifnResponseIf response;
		// Timer-triggered cleanup runs only if AutoCleanup is configured
		if(msgContext.serviceName == null) {
			Map parmSet = Configuration.getCO(cmdSvcContext.configurationHandler.getProperties("DNFSYSOU"), null, "DnfEfaParameters");
			if(parmSet == null || parmSet.get("AutoCleanup") == null) {
				response = new DefaultWbifnResponse();
				Completion completion1 = new Completion();
				completion1.setCode(CodeEnum.OK);
				response.setCompletion(completion1);
			} else {
				response = doExecute(cmdSvcContext,msgContext);	
				// doExecute always sets a completion, so this read needs no null check. A failed
				// timer run is only logged at info level, and the response still goes back to the
				// caller.
				if(response.getCompletion().getCode() != CodeEnum.OK) {
					logger.info("Timer-Cleanup processing failed with completion code " + response.getCompletion().getCode().toString());
				}
			}
		} else {
			response = doExecute(cmdSvcContext,msgContext);
		}
		logger.exiting(sourceClass, "execute", response);
		return response;
	}
	
	public WbifnResponseIf doExecute(EfaCmdSvcContext cmdSvcContext,EfaCmdMsgContext msgContext)
			throws EfaCmdMsgException
	{
		logger.entering(sourceClass, "doExecute", msgContext);
		
		if(logger.isLoggable(Level.FINE))
			logger.fine("Cleanup command called with service ["+msgContext.serviceName+"]");
		
		WbifnResponseIf response;

		try
		{
			OpCleanupRequest request = (OpCleanupRequest)msgContext.wbifnMsgPart.getRequest();
			if (request == null)
			{
				request = new OpCleanupRequest();
				msgContext.wbifnMsgPart.setRequest(request);
			}
			if (logger.isLoggable(Level.FINE))
			{
				logger.fine("OpCleanupRequest is " + request);
			}
	
			// The precedence here (q, sub, aux, ref, then finished transfers) must stay the same
			// as in isAccessPermitted. Otherwise the right that is checked would not belong to the
			// branch that runs.
			if (request.getSnfQueueName() != null)
				response = cleanupByQueueName(msgContext);
			else if (request.getSub() != null)
				response = cleanupBySubscription(msgContext);
			else if (request.getAux() != null)
				response = cleanupAuxFunctionByRequestRef(msgContext);
			else if (request.getRef() != null)
				response = cleanupTransferByRequestRef(msgContext);
			else
				response = cleanupFinishedTransfers(msgContext);
		}
		catch (EfaWrappedException ewe)
		{
			// Both failure branches give the same FAILED response with DNFO0302E and store a
			// system event under DNFSYSOU. This one logs the message of the wrapped cause.
			logger.warning("EfaWrappedException[" + ewe.getClass().getName() + "]:" + ewe.getCause().getMessage());
			EventData eventData = createCmdEventData(null, null, ewe);
			eventHandler.store("DNFSYSOU", eventData,
					msgContext.getCommonProperties(), true);
			response = new OpCleanupResponse();
			Completion completion = new Completion();
			response.setCompletion(completion);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(
				MessageID.getInstance().getResponseId(
					"DNFO0302E"));
		}
		catch (EfaException ee)
		{
			logger.warning("EfaException[" + ee.getClass().getName() + "]:" + ee.getMessage());
			EventData eventData = createCmdEventData(null, null, ee);
			eventHandler.store("DNFSYSOU", eventData,
					msgContext.getCommonProperties(), true);
			response = new OpCleanupResponse();
			Completion completion = new Completion();
			response.setCompletion(completion);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(
				MessageID.getInstance().getResponseId(
					"DNFO0302E"));
		}

		logger.exiting(sourceClass, "doExecute", response);
		return response;
	}

	//--- Doer methods
	/**
	 * Cleans up the finished transfers by sending a cleanup event to each finished FSM.
	 * 
	 * @param msgSvcContext the cleanup message context
	 * @return the cleanup response
	 */
	protected WbifnResponseIf cleanupFinishedTransfers(EfaCmdMsgContext msgSvcContext)
	{
		OpCleanupRequest request = (OpCleanupRequest)msgSvcContext.wbifnMsgPart.getRequest();
		int iProcessed = 0;
		int iTotal = 0;
				
		// calculate the timestamp of the last (to be included) cleanup
		// according to the configured CleanupPeriod
		Timestamp tsLast = calcCleanupTS();
		
		// See if we have an extra transfer count
		int iReqTrf = CLEANUP_MAX_TRANSFERS_DEFAULT;
		// A missing, zero or negative limit falls back to 1000.
		if (request != null &&
			request.getMaxTransfers() != null &&
			request.getMaxTransfers().intValue() > 0)
			iReqTrf = request.getMaxTransfers().intValue();
		
		// The limit caps only how many finished FSMs are fetched and sent events in this run.
		List listFinishedFSMState = fsmStateEM.findFinishedScenarioFSMs(tsLast, iReqTrf);

		// cleanup each finished FSM, if any
		for (Iterator iter = listFinishedFSMState.iterator(); iter.hasNext();)
		{
			FSMState fsmState = (FSMState)iter.next();
			sendEvCleanup(msgSvcContext, fsmState);
			iProcessed++;
		}

		// The total is counted without the limit, over all finished FSMs up to tsLast. With 2500
		// eligible and the default limit, the result reads processed 1000, total 2500.
		iTotal = fsmStateEM.countFinishedScenarioFSMs(tsLast);

		// When nothing was processed, no system event is stored and processed/total stay unset in
		// the response.
		if (iProcessed == 0)
			return createOpCleanupResponse(
				CodeEnum.OK,
				"DNFO0301I",
				null);
		else
		{
			EventData eventData =
				createCmdEventData(
					"DNFO0303I",
					new String[] { Integer.toString(iProcessed), Integer.toString(iTotal)},
					null);
			eventHandler.store("DNFSYSOU", eventData,
					msgSvcContext.getCommonProperties(), true);
			OpCleanupResponse opCleanupResponse =
				createOpCleanupResponse(
					CodeEnum.OK,
					"DNFO0303I",
					null);
			opCleanupResponse.setProcessed(iProcessed);
			opCleanupResponse.setTotal(iTotal);
			return opCleanupResponse;
		}
	}

	/**
	 * Clean up the finished scenario FSM of the given transfer reference
	 * @param msgSvcContext - the cleanup message context
	 * @return the cleanup response
	 */
	protected WbifnResponseIf cleanupTransferByRequestRef(EfaCmdMsgContext msgSvcContext)
	{
		// Obtain request reference parameter
		OpCleanupRequest request = (OpCleanupRequest)msgSvcContext.wbifnMsgPart.getRequest();
		String sRequestRef = request.getRef().toString();
		String ou = msgSvcContext.ou;
		
		if (logger.isLoggable(Level.FINE)) logger.fine("Cleaning up FSMs with transfer reference [" + sRequestRef + "]; OU [" + ou + "]");
		
		// get the finished scenario FSM by the given OU/transfer reference
		FSMState fsmState = fsmStateEM.findFinishedScenarioFSM(sRequestRef, ou);
		if (fsmState != null)
		{
			// cleanup the scenario FSM which is known to be finished
			sendEvCleanup(msgSvcContext, fsmState);
			// create a system event to log cleanup details 
			EventData eventData = createCmdEventData(
							"DNFO0304I",
							new String[] {request.getRef().toString()},
							null);
			eventHandler.store(
				"DNFSYSOU",
				eventData,
				msgSvcContext.getCommonProperties(),
				true);
			// create a WBIfN response	
			return createOpCleanupResponse(
				CodeEnum.OK,
				"DNFO0304I",
				null);
		}
		else
		{	// No finished scenario FSM was found for the given reference and OU.
			// Check whether a scenario FSM with the given msgID exists for this OU.
			FSMState fsmStateAlt = fsmStateEM.findScenarioFSMByMsgId(request.getRef().toString(), false);
			if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, sourceClass, "execute", "Debug cleanup {0} {1} {2}", new Object[]{fsmStateAlt,(fsmStateAlt!=null)?fsmStateAlt.getOu():"FSMState is null",msgSvcContext.ou});
			if (fsmStateAlt != null && fsmStateAlt.getOu().equals(msgSvcContext.ou))
			{
				Reason reason = new Reason(null,
										CodeEnum.FAILED,
										"DNFO0306E",
										new String[] { request.getRef().toString() });
				return createOpCleanupResponse(
						CodeEnum.FAILED,
						"DNFO0094E",
						reason);
			} else {
				// Transfer record not found (not for this OU) for [ref].
				Reason reason = new Reason(null,
										   CodeEnum.FAILED,
										   "DNFO0307E",
										   new String[] { request.getRef().toString(), msgSvcContext.ou });
				return createOpCleanupResponse(
						CodeEnum.FAILED,
						"DNFO0094E",
						reason);
			}
		}
	}

	/**
	 * Clean up the auxiliary function
	 * @param msgSvcContext - the cleanup message context
	 * @return the cleanup response
	 */
	protected WbifnResponseIf cleanupAuxFunctionByRequestRef(EfaCmdMsgContext msgSvcContext)
	{
		// Obtain request reference parameter
		OpCleanupRequest request = (OpCleanupRequest)msgSvcContext.wbifnMsgPart.getRequest();
		// Obtain auxiliary function type to be cleaned up
		FSMTypeEnum auxFunction = EfaEnumeration.getInstance(request.getAux().toString(), FSMTypeEnum.class);

		if (logger.isLoggable(Level.FINE)) logger.fine("Cleaning up the auxiliary function [" + auxFunction + "] for request reference [" + request.getRef() + "]");

		// get Aux. FSM state by the given type and msgId
		FSMState state;
		state = fsmStateEM.findByMsgIdFsmType(request.getRef(), auxFunction, false);
		
		if (state == null)
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("No such entry.");
			// no auxiliary function entry has been found in the FSMState table
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0308E",
				null);
		}
		else
		if (!request.isForce() && !FSMConditionEnum.FINISHED.equals(state.getCondition()))
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("Prereq not matched: cleanup either not forced or condition [" + state.getCondition() + "] is not FINISHED.");
			// cleanup not forced and the auxiliary function condition is not 'FINISHED'
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0309E",
				null);
		}
		else
		{	// generate the cleanup event to the aux. FSM in question
			sendEvCleanup(msgSvcContext, state);
			return createOpCleanupResponse(
				CodeEnum.OK,
				"DNFO0300I",
				null);
		}
	}

	/**
	 * Put a cleanup event
	 * @param msgSvcContext - the cleanup message context
	 * @return the cleanup response
	 */
	protected WbifnResponseIf cleanupBySubscription(EfaCmdMsgContext msgSvcContext)
	{
		// Obtain subscription name on which the SnFQueueState is subscribed
		OpCleanupRequest request = (OpCleanupRequest)msgSvcContext.wbifnMsgPart.getRequest();
		// Subscriptions are lower-cased and always looked up under DNFSYSOU, whatever OU sent the
		// request.
		String sSubscription = request.getSub().toLowerCase();

		if (logger.isLoggable(Level.FINE)) logger.fine("Cleaning up the subscription for SnlID [" + sSubscription + "]");

		// get subscription FSM by the given SnlID
		FSMState state = fsmStateEM.findByExternalName(sSubscription, "DNFSYSOU", FSMStoryEnum.SUBSCRIBE, false);

		if (state == null)
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("No such entry.");
			// no subscription entry has been found in the FSMState table
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0308E",
				null);
		}
		else
		if (!request.isForce() && SubscribeEnum.SUBSCRIBED.equalsStr(state.getState()))
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("Prereq not matched: cleanup either not forced or state  [" + state.getState() + "] is SUBSCRIBED.");
			// the subscription entry is still subscribed
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0309E",
				null);
		}
		else
		{
			sendEvCleanup(msgSvcContext, state);
			return createOpCleanupResponse(
			CodeEnum.OK,
			"DNFO0300I",
			null);
		}
	}
	
	/**
	 * Put a cleanup event
	 * @param msgSvcContext - the cleanup message context
	 * @return the cleanup response
	 */
	protected WbifnResponseIf cleanupByQueueName(EfaCmdMsgContext msgSvcContext)
	{
		// Obtain a queue name on which the queue state is to be cleaned up
		OpCleanupRequest request = (OpCleanupRequest)msgSvcContext.wbifnMsgPart.getRequest();
		// Queue names are lower-cased and looked up under the caller's OU, unlike subscriptions.
		String sQueueName = request.getSnfQueueName().toLowerCase();
		String ou = msgSvcContext.ou;

		if (logger.isLoggable(Level.FINE)) logger.fine("Cleaning up the queue state for SnFQueue [" + sQueueName + "]; OU [" + ou + "]");

		// get queue state FSM by the given queue name
		FSMState state = fsmStateEM.findByExternalName(sQueueName, ou, FSMStoryEnum.SNF_QUEUE_STATE, false);

		if (state == null)
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("No such entry.");
			// no queue state entry has been found in the FSMState table
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0308E",
				null);
		}
		else
		if (!request.isForce() && !SnFQueueStateEnum.CLOSED.equalsStr(state.getState()))
		{
			if (logger.isLoggable(Level.FINE)) logger.fine("Prereq not matched: cleanup either not forced or state  [" + state.getState() + "] is not CLOSED.");
			// cleanup either was not forced or the state was not closed
			return createOpCleanupResponse(
				CodeEnum.FAILED,
				"DNFO0309E",
				null);
		}
		else
		{
			sendEvCleanup(msgSvcContext, state);
			return createOpCleanupResponse(
			CodeEnum.OK,
			"DNFO0300I",
			null);
		}
	}

	// ---------- Helper Methods
	/**
	 * Format and send a CLEANUP event to an FSM of the given FSMState entity
	 * @param msgSvcContext - the cleanup message context
	 * @param fsmState - the given FSM state entity
	 */
	private void sendEvCleanup(
		EfaCmdMsgContext msgSvcContext,
		FSMState fsmState) {
		// The FSM is addressed by its id, and the event type is always EV_CLEANUP.
		FsmEventRequest fsmEventRequest = new FsmEventRequest();
		fsmEventRequest.setFsmId(fsmState.getId());
		fsmEventRequest.setEventType(FSMEventsEnum.EV_CLEANUP);

		// The event message is built for the OU stored on the FSM, not the requesting OU. For a
		// subscription that is the DNFSYSOU entry.
		EfaMsgContainer msgCont =
			MsgUtil.createWbifnMsg(
				fsmState.getOu(),
				"DNF_O_FT",
				"FsmEvent",
				fsmEventRequest,
				null);
		// MQ message type 8: datagram
		((EfaMsgPartMqmd) msgCont.findPart(EfaMsgPartMqmd.class)).setMsgType(
			8);

		// Every cleanup event goes to the FTTML queue on the queue manager from the common
		// properties, one message per FSM.
		String queueManager =
			msgSvcContext.getCommonProperties().getQueueManager();
		String queueName =
			msgSvcContext.getCommonProperties().getQueueNameFTTML();

		if (logger.isLoggable(Level.FINER))
			logger.finer(
				"Requesting put cleanup message for FSM ["
					+ fsmState.getId()
					+ "] on queue@qmgr ["
					+ queueName
					+ "@"
					+ queueManager
					+ "]");

		// send CLEANUP evt to the respective FSM
		msgOutputHandler.sendMsg(queueManager, queueName, msgCont, true);
	}

	/**
	 * Create a WBIfN OpCleanupResponse header
	 * @param completionCode - the completion code
	 * @param msgEfaId - the EFA message Id
	 * @param reason - the reason of having failed
	 * @return the OpCleanupResponse header created
	 */
	private OpCleanupResponse createOpCleanupResponse(
		CodeEnum completionCode,
		final String msgEfaId,
		final Reason reason)
	{
		// Create completion data of response
		OpCleanupResponse opCleanupResponse = new OpCleanupResponse();
		Completion completion = new Completion();
		opCleanupResponse.setCompletion(completion);
		completion.setCode(completionCode);
		completion.setMPU(
			MessageID.getInstance().getResponseId(msgEfaId));

		// A reason is appended only for the reference-lookup failures; every other response
		// carries just the completion code and message id.
		if (reason != null)
			completion.getReasonList().add(reason);
		return opCleanupResponse;
	}

	/**
	 * @return a Timestamp containing the calculated date for the cleanup a timestamp for the last to be included
	 * @throws MsgValidationException in case of an invalid CleanupPeriod value 
	 */
	private Timestamp calcCleanupTS()
	{
		Map parmSet = Configuration.getCO(configurationHandler.getProperties("DNFSYSOU"), null, "DnfEfaParameters");
		String strMaxAge = null;
		if (parmSet != null)
		{
			// Obtain the configured maximum lifetime of the transfers which is cleaned up by the timer
			strMaxAge = (String)parmSet.get("CleanupPeriod");
		}
		// fall back if system parameter set is not found or CleanupPeriod not in system parameter set
		if (strMaxAge == null)
			strMaxAge = "P7D";
		// Converted to long value. default value is 0.
		Long maxAge = DurationUtil.getLongFromXmlDuration(new Long(0L), strMaxAge);
		// A null result means the period string could not be converted.
		if (maxAge == null)
		{
			// the configured period could not be converted
			String[] parms = new String[]{"CleanupPeriod", strMaxAge, "DNFSYSOU", "EfaParameters", "DnfEfaParameters"};
			// additional differentiation for better understanding of error situation
			String msgId = DurationUtil.validDurationValue(strMaxAge)?
					"DNFO3111E":
					"DNFO3145E";
			MsgValidationException mvex = new MsgValidationException(msgId, parms);
			// log warning
			logger.log(Level.WARNING, "Invalid time period string [" + strMaxAge + "] resulting in: " + mvex.getMessage());
            // The method has no throws clause, so MsgValidationException is unchecked. It leaves
            // cleanupFinishedTransfers before any FSM is fetched or sent an event.
            throw mvex;
		}
		long currentTime = System.currentTimeMillis();
		// calculate the timestamp of the last (to be included) cleanup
		Timestamp tsLast = new Timestamp(currentTime - maxAge.longValue());
		// Trace the timestamp of the latest FSM which is to be cleaned up.
		if (logger.isLoggable(Level.FINE))
			logger.fine("Cleaning up FSMs finished at ["+tsLast.getTime()+":"+tsLast.toString()+"] the latest; CurrentTime ["+currentTime+"], CleanupPeriod ["+maxAge+":"+strMaxAge+"]");
		return tsLast;
	}

}
