/*
 * Handles the create command for one input or output channel in three steps: access check, syntax
 * validation, then execution. The access check turns the named channel into a single parameter map
 * for the inherited access control handler. Validation goes beyond the close command: it checks
 * the channel's configuration and, for an output channel, refuses a name that already has an SnF
 * queue state. execute leaves its response null while every check passes. A default channel, an
 * inactive service, a state owned by another OU, or a state that is not CLOSED without the force
 * flag each set a failed response. After the checks, a still-null response means the original
 * message is forwarded to the configured queue and null is returned.
 */
package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpCreateRequest;
import com.ibm.dnf.efa.common.msg.op.OpCreateResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;
import com.ibm.dnf.efa.ft.fsm.en.ChannelStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation class for Create Command
 *
 */
public class EfaCmdOpCreate extends EfaCmdCommandImpl {

	final static String copyright = ("\n/*\n" + " * Licensed materials - Property of Acme\n"
			+ " *\n * 5655-FIN\n" + " * 5724-D96\n"
			+ " *\n * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Corp.\n */\n");

	/**
	 * Names the logger and is the class argument of the entering/exiting traces.
	 */
	private static final String sourceClass = EfaCmdOpCreate.class.getName();
	private final static transient Logger logger = Logger.getLogger(sourceClass);

	// Access control command parameter names
	public static final String PARAMETER_IC = "ic";
	public static final String PARAMETER_OC = "oc";
	/**
	 * Key format: command name, this delimiter, then "ic" or "oc".
	 */
	public static final String ACCESS_CTRL_PARM_DELIMITER = ".";


	/**
	 * Constructor
	 */
	public EfaCmdOpCreate() {
		// Ties this instance to CREATE in the base class; getName() later supplies the first part
		// of the access control key.
		super(EfaCmdCommandEnum.CREATE);
	}

	/**
	 * Used in access control
	 */
	public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
			throws AccessControlException {
		// Builds a one-element list holding one map and returns the access control handler's
		// answer. The input channel takes precedence, and with no channel name the key is just the
		// command name and DNFO.INT.NAME maps to null.
		logger.entering(sourceClass, "isAccessPermitted", new Object[] { msgContext });

		// Get parms to check access
		BinaryData msgId = msgContext.mqmd.getMsgId();
		String userId = msgContext.userId;
		String ou = msgContext.wbifnMsgPart.getOu();
		List commandParms = new ArrayList();
		String channelName = null;
		// Example: with getName().toString() giving X and an input channel in the request, the key
		// becomes "X.ic".
		StringBuffer parameterName = new StringBuffer(getName().toString());
		OpCreateRequest request = (OpCreateRequest)msgContext.wbifnMsgPart
				.getRequest();

		//determine channel name and parameter name for access control
		if (request.getInputChannelName() != null) {
			channelName = request.getInputChannelName();
			parameterName.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_IC);
		} else if (request.getOutputChannelName() != null) {
			channelName = request.getOutputChannelName();
			parameterName.append(ACCESS_CTRL_PARM_DELIMITER).append(PARAMETER_OC);
		}

		//Add parameters and values that are always entered
		Map parmValues = new HashMap();
		parmValues.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
		parmValues.put("DNFO.INT.NAME",channelName);
		// Only the key's presence matters; its value is null.
		parmValues.put(parameterName.toString(),null);

		//add to the command parms list
		commandParms.add(parmValues);

		//get access control options
		AccessControlOptionSet opts = ConfigurationUtil.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));
		//determine access
		if (logger.isLoggable(Level.FINER))
			logger.finer("Checking access control for create command and channel [" + channelName + "].");
		// The OU comes from the message part here, not from msgContext.ou.
		boolean permitted1 = accessControlHandler.check(msgId, userId, ou,commandParms, opts);
		logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(permitted1));		
		return permitted1;
	}


	/**
	 * Validate create command syntax
	 */
	public void validateCommandSyntax(EfaCmdMsgContext msgContext)
			throws MsgValidationException {
		logger.entering(sourceClass, "validateCommandSyntax", msgContext);
		// Base syntax checks run before any create-specific check.
		super.validateCommandSyntax(msgContext);
		OpCreateRequest request = (OpCreateRequest)msgContext.wbifnMsgPart
				.getRequest();
		if (request == null) {
			throw new MsgValidationException("DNFO0093E", null);
		}

		String inputChannel = request.getInputChannelName();
		String outputChannel = request.getOutputChannelName();
		// No channel and both channels are rejected with separate message IDs, so exactly one name
		// reaches the later steps.
		if (inputChannel == null && outputChannel == null){
			logger.finer("Create channel command failed for OU "+msgContext.ou+ " because no channel name specified.");				
			throw new MsgValidationException("DNFO0524E", null);
		}

		if (inputChannel != null && outputChannel != null) {
			logger.finer("Create channel command failed for OU "+msgContext.ou+ " because ic and oc parameter are specified at the same time.");				
			throw new MsgValidationException("DNFO0538E", null);				
		}
		
		// The failure message receives the command name as its insert.
		if (!isChannelNameValid( inputChannel!=null? inputChannel:outputChannel ))
			throw new MsgValidationException("DNFO0546E", new String[]{msgContext.commandName}); 
		

		//check the channel configuration
		try {
			// Each channel type is checked against its own configuration type name; an
			// EfaCmdMsgException raised in this block is reported as DNFO0525E at the catch below.
			if (inputChannel != null) {  
				validateConfiguration(msgContext, "DnfEfaInputChannel", inputChannel);					
			} 
			if (outputChannel != null){ 
				validateConfiguration(msgContext, "DnfEfaOutputChannel", outputChannel);
				//check existence of SnF Queue 
				FSMState existingSnfSession = fsmStateEM.findByExternalName(outputChannel, null, FSMStoryEnum.SNF_QUEUE_STATE, false);
				if (existingSnfSession != null) {
					//SnF session found
					logger.warning("Create channel "+outputChannel+" failed for OU "+msgContext.ou+" because an SnF session exists for the given channel name.");
					throw new MsgValidationException("DNFO0556I", null);
				}
			}

		}
		catch (EfaCmdMsgException e) {
			// Every configuration failure collapses into one message ID, and the original
			// exception's details are not passed on.
			throw new MsgValidationException("DNFO0525E", null);
		}

		logger.exiting(sourceClass, "validateCommandSyntax");

	}


	/**
	 * Execute create command
	 */
	public WbifnResponseIf execute(EfaCmdSvcContext svcCtx,
			EfaCmdMsgContext msgContext) throws EfaCmdMsgException {
		logger.entering(sourceClass, "execute", msgContext);		
		// Null means no check has failed yet; the forwarding step after the checks depends on it.
		OpCreateResponse response = null;
		try { 			
			OpCreateRequest request = (OpCreateRequest)msgContext.wbifnMsgPart.getRequest();			
			// Validation guarantees exactly one of the two names is set.
			String channelName = (request.getInputChannelName() != null) ? request.getInputChannelName() : request.getOutputChannelName();			

			CommonProperties props = msgContext.getCommonProperties();
			String od = props.getInstance();
			String qManager = props.getQueueManager();

			if (logger.isLoggable(Level.FINER))
				logger.finer("Handle create command for instance " + od + " and OU "+msgContext.ou+".");

			String queueName = props.getQueueNameFTTMH();
			
			/* 
			 * Default channels can't be created
			 */
			if (EfaConstants.DEFAULT_CHANNEL_SUFFIXES.contains(channelName.substring(8))) {
				// The part of channelName after its first eight characters is compared with
				// DEFAULT_CHANNEL_SUFFIXES; a match ends the command with a reason naming CREATE,
				// and no state or service lookup is done.
				logger.finer("Create of a default channel is not allowed: "+channelName);
				List responseReasonList = new Vector();
				Reason reason = new Reason(null, CodeEnum.FAILED, 
						"DNFO0545I", new String[]{EfaCmdCommandEnum.CREATE.toString()});
				responseReasonList.add(reason);

				Completion completion = new Completion();
				completion.setReasonList(responseReasonList);
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU("DNFO0523E");

				response = new OpCreateResponse();
				response.setOU(msgContext.ou);
				response.setCompletion(completion);
			}
			else 
			{
				/*
				 * Not a default channel
				 */
		
				FSMStateEM fsmStateEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
				// The lookup passes null as the OU argument, whereas the close command passes the
				// request's OU, so ownership is decided by the OU comparison further down.
				List states = null;
				if (request.getInputChannelName() != null) {
					states = fsmStateEM.findByChannelNameAndStory(channelName, null, FSMStoryEnum.INPUT_CHANNEL_STATE, false);
				} else if (request.getOutputChannelName() != null) {
					states = fsmStateEM.findByChannelNameAndStory(channelName, null, FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
				}

				FSMState cr = null;
				// Only the first matching state is considered.
				if (states.size() > 0) {
					cr = (FSMState) states.get(0);
				}

				/*
				 * If the file transfer service is not active the channels can't be created !!!!
				 */
				// Check if the service is active
				if (svcCtx.serviceStateEM == null) {
					// Fetched lazily and cached on the shared service context.
					svcCtx.serviceStateEM = (ServiceStateEM) svcCtx.emRegistry.getEm(ServiceState.class);
				}
				ServiceState state = null;
				if (svcCtx.serviceStateEM != null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("Get the status of the MSIF File Transfer service for OU "+msgContext.ou+".");
					// A null service state, like an inactive one, sends control to the inactive
					// branch.
					state = svcCtx.serviceStateEM.findByOu(msgContext.ou);
				}
				/*
				 * Check if the service is active
				 */
				if (state != null && state.getActive()) {
					/*
					 *  The service is active, verify the requested channel if it exists.
					 *  
					 *  If the channel exists it must belong to this OU and:
					 *  
					 *  	- State should be CLOSED 
					 *          - OR
					 *  	- the keyword -force is specified in the end-user request 
					 *  
					 */
					if (cr != null) { 
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Create channel: a state exists ["+channelName+"] state: ["+cr.getChannelName()+" "+cr.getType()+" "+cr.getOu()+" "+cr.getState()+"].");
						}

						// State owned by another OU: the reason carries the state id and the
						// owning OU, and the message ID differs from the wrong-state case.
						if (!cr.getOu().equals(msgContext.ou)) {
							if (logger.isLoggable(Level.FINER)) {
								logger.finer("Create channel: a state exists for another OU["+channelName
										+" for OU:"+msgContext.ou+"]; state: ["+
										cr.getChannelName()+" "+cr.getType()+" "+cr.getOu()+" "+cr.getState()
										+"].");
							}
							String[] insert = new String[]{msgContext.commandName, cr.getOu()};
							Reason reason = new Reason(cr.getId(),
									CodeEnum.FAILED, "DNFO0544I", insert);
							Completion completion = new Completion();
							completion.getReasonList().add(reason);
							completion.setCode(CodeEnum.FAILED);
							completion.setMPU("DNFO0511E");
							response = new OpCreateResponse();
							response.setOU(msgContext.ou);
							response.setCompletion(completion);
						} else if (!cr.getState().equals(ChannelStateEnum.CLOSED.toString()) && !request.isForceCreate()) {
							// Same OU, but the state is not CLOSED and no force flag was given.
							// Example: OPEN without force is refused; OPEN with force, or CLOSED,
							// leaves response null and the request is forwarded.
							logger.finer("Wrong state. Should be CLOSED or parameter -force should be specified");		
							//construct response message
							response = new OpCreateResponse();
							Completion completion = new Completion();
							response.setCompletion(completion);
							completion.setCode(CodeEnum.FAILED);
							// The message here is resolved through MessageID, while the other
							// failure branches set the raw ID.
							completion.setMPU(MessageID.getInstance().getResponseId("DNFO0523E"));
							List responseReasonList = new Vector();
							Reason reason = new Reason(cr.getId(), CodeEnum.FAILED
									, "DNFO0520E"
									, new String[]{channelName,cr.getState(),msgContext.wbifnMsgPart.getFunction()});
							responseReasonList.add(reason);
							completion.setReasonList(responseReasonList);
						}
					}
				}
				else
				{
					//the file transfer service is not active
					logger.info("Create channel "+channelName+" failed for OU "+msgContext.ou+" because service is not active.");

					//create response
					response = new OpCreateResponse();
					Completion completion = new Completion();
					completion.setCode(CodeEnum.FAILED);
					completion.setMPU("DNFO0523E");
					// The reason's channel id is 0 when no state exists.
					String result = MessageID.getInstance().getResponseId("DNFO0542E");
					Reason reason = new Reason(cr==null?0L:cr.getId(), CodeEnum.FAILED, result, null);
					completion.getReasonList().add(reason);
					response.setOU(msgContext.ou);
					response.setCompletion(completion);
				}
			}
			
			/*
			 * No error found: forward the request
			 */
			if (response == null) {
	
				// Reached only when the service is active and either no state exists, or the state
				// belongs to this OU and is CLOSED or forced.
				if (logger.isLoggable(Level.FINER)) { 
					logger.finer("Create channel [" + channelName + "]; forwarding request to q@qm [" + queueName + "@" + qManager + "].");
				}
					//forward the message to the specified queue
				EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContext.msgContainer.findPart(EfaMsgPartMqmd.class);
				// Changes the MQMD part of the container in place before it is forwarded.
				mqmd.setExpiry(600);
				mqmd.setPersistence(0); // not persistent
				msgOutputHandler.sendMsg(qManager, queueName, msgContext.msgContainer, true);	

				if (logger.isLoggable(Level.FINER))
					logger.finer("Request sent.");
				
				/* 
				 * Don't send the response back to the client because the message is being forwarded
				 */
				response = null;
			}
		} catch (EfaException e) {
			///////////////////////////////////////////////
			// Store Command error event
			///////////////////////////////////////////////
			logger.warning("Exception[" + e.getClass().getName() + "]:" + e.getMessage());
			// The error event goes under a fixed OU string rather than the request's OU.
			EventData eventData = createCmdEventData(null, null, e);
			eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);
			//create response message
			response = new OpCreateResponse();
			Completion completion = new Completion();
			response.setCompletion(completion);
			completion.setCode(CodeEnum.FAILED);
			// This failure response carries no reasons and no OU, only the code and message.
			completion.setMPU(MessageID.getInstance()
					.getResponseId("DNFO0523E"));
			response.setCompletion(completion);
		}
		logger.exiting(sourceClass, "execute", response);
		return response;
	}
}
