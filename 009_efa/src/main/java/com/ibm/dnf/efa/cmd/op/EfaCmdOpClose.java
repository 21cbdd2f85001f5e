/*
 * Handles the close command for one input or output channel in three steps: access check, syntax
 * validation, then execution. isAccessPermitted turns whichever channel name the request carries
 * into a single parameter map and leaves the decision to the inherited access control handler.
 * validateCommandSyntax demands exactly one valid channel name, and execute relies on that,
 * reading the name without rechecking it. execute loads the channel's stored state and checks, in
 * order, the owning OU, that the file transfer service for the OU is active, and that the state
 * allows closing. If all pass it forwards the original message to the configured queue and returns
 * null; otherwise it returns a failed OpCloseResponse.
 */
package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpCloseRequest;
import com.ibm.dnf.efa.common.msg.op.OpCloseResponse;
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
 * Implementation class for Close Command
 *  
 */
public class EfaCmdOpClose extends EfaCmdCommandImpl {

	final static String copyright = ("\n/*\n" + " * Licensed materials - Property of Acme\n"
			+ " *\n * 5655-FIN\n" + " * 5724-D96\n"
			+ " *\n * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Corp.\n */\n");

	/**
	 * Used both to name the logger and as the class argument of every entering/exiting trace call.
	 */
	private static final String sourceClass = EfaCmdOpClose.class.getName();
	private final static transient Logger logger = Logger.getLogger(sourceClass);

	// Access control command parameter names
	public static final String PARAMETER_IC = "ic";
	public static final String PARAMETER_OC = "oc";
	/**
	 * Joins the command name to PARAMETER_IC or PARAMETER_OC, so an access control key is the
	 * command name, then ".", then "ic" or "oc".
	 */
	public static final String ACCESS_CTRL_PARM_DELIMITER = ".";

	/**
	 * Constructor
	 */
	public EfaCmdOpClose() {
		// Ties this instance to CLOSE in the base class; isAccessPermitted uses getName() as the
		// first part of its access control key.
		super(EfaCmdCommandEnum.CLOSE);
	}

	/**
	 * Used in access control
	 */
	public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
			throws AccessControlException {
		// Returns the handler's verdict unchanged. If both channel names were set, the input
		// channel wins and the key ends in ".ic". If neither is set, channelName stays null and
		// the key is just the command name.
		logger.entering(sourceClass, "isAccessPermitted", new Object[] { msgContext });

		// Get parms to check access
		BinaryData msgId = msgContext.mqmd.getMsgId();
		String userId = msgContext.userId;
		String ou = msgContext.wbifnMsgPart.getOu();
		List commandParms = new ArrayList();
		String channelName = null;
		// Example: if getName().toString() yields X and the request names an output channel, the
		// key becomes "X.oc".
		StringBuffer parameterName = new StringBuffer(getName().toString());
		OpCloseRequest request = (OpCloseRequest)msgContext.wbifnMsgPart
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
		// Maps the key to null, so only the key itself carries the command and channel type.
		parmValues.put(parameterName.toString(),null);

		//add to the command parms list
		commandParms.add(parmValues);

		//get access control options
		AccessControlOptionSet opts = ConfigurationUtil.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));
		//determine access
		if (logger.isLoggable(Level.FINER))
			logger.finer("Checking access control for close command and channel [" + channelName + "].");
		// The OU passed here and used for the option set comes from the message part, not from
		// msgContext.ou.
		boolean permitted1 = accessControlHandler.check(msgId, userId, ou,commandParms, opts);
		logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(permitted1));		
		return permitted1;
	}


	/**
	 * Validate the close channel command syntax 
	 */
	public void validateCommandSyntax(EfaCmdMsgContext msgContext)
			throws MsgValidationException {
		logger.entering(sourceClass, "validateCommandSyntax", msgContext);
		// Base class checks run first, so their exceptions win over the channel checks below.
		super.validateCommandSyntax(msgContext);
		OpCloseRequest request = (OpCloseRequest)msgContext.wbifnMsgPart
				.getRequest();
		if (request == null) {
			throw new MsgValidationException("DNFO0093E", null);
		}

		String inputChannel = request.getInputChannelName();
		String outputChannel = request.getOutputChannelName();
		// Exactly one of ic and oc must be given; neither and both fail with different message
		// IDs.
		if (inputChannel == null && outputChannel == null){
			logger.finer("Close channel command failed for OU "+msgContext.ou+ " because no channel name specified.");				
			throw new MsgValidationException("DNFO0517E", null);
		}

		if (inputChannel != null && outputChannel != null) {
			logger.finer("Close channel command failed for OU "+msgContext.ou+ " because ic and oc parameter are specified at the same time.");				
			throw new MsgValidationException("DNFO0536E", null);				
		}
		
		// Validates whichever name is present, and the failure message receives the command name
		// as its insert.
		if (!isChannelNameValid( inputChannel!=null? inputChannel:outputChannel ))
			throw new MsgValidationException("DNFO0546E", new String[]{msgContext.commandName}); 

		logger.exiting(sourceClass, "validateCommandSyntax");

	}

	/**
	 * Execute the close channel command 
	 */
	public WbifnResponseIf execute(EfaCmdSvcContext svcCtx,
			EfaCmdMsgContext msgContext) throws EfaCmdMsgException {
		logger.entering(sourceClass, "execute", msgContext);		
		// Every branch below either replaces this object or sets it to null.
		WbifnResponseIf response = new OpCloseResponse();
		try { 			
			OpCloseRequest request = (OpCloseRequest)msgContext.wbifnMsgPart.getRequest();			
			// Input name first, matching the precedence in isAccessPermitted.
			String channelName = (request.getInputChannelName() != null) ? request.getInputChannelName() : request.getOutputChannelName();			

			CommonProperties props = msgContext.getCommonProperties();
			String od = props.getInstance();
			String qManager = props.getQueueManager();

			if (logger.isLoggable(Level.FINER))
				logger.finer("Handle close command for instance " + od + " and OU "+msgContext.ou+".");

			String queueName = props.getQueueNameFTTMH();
			
			//Handle close channel
			FSMState channel = null;

			FSMStateEM fsmStateEM = (FSMStateEM) emRegistry.getEm(FSMState.class);
			List states = null;
			// The story passed to the lookup depends on which channel type the request names; at
			// most one branch runs after validation.
			if (request.getInputChannelName() != null) {
				states = fsmStateEM.findByChannelNameAndStory(channelName, msgContext.ou, FSMStoryEnum.INPUT_CHANNEL_STATE, false);
			}
			if (request.getOutputChannelName() != null) {
				states = fsmStateEM.findByChannelNameAndStory(channelName, msgContext.ou, FSMStoryEnum.OUTPUT_CHANNEL_STATE, false);
			}
			// Only the first matching state is used.
			if (states.size() > 0) {
				channel = (FSMState) states.get(0);
			}
			boolean authorized = false;
			
			// A state owned by another OU is refused with a reason carrying the state's id and
			// owning OU; the service and state checks are then skipped, and no OU is set on this
			// response.
			if (channel != null && !channel.getOu().equals(msgContext.ou)) {
				response = new OpCloseResponse();
				Completion completion = new Completion();
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU("DNFO0516E");
				String[] insert = new String[]{msgContext.commandName, channel.getOu()};
				Reason reason = new Reason(channel.getId(),
						CodeEnum.FAILED, "DNFO0544I", insert);
				completion.getReasonList().add(reason);
				((OpCloseResponse)response).setCompletion(completion);
			} else {
				authorized = true;
			}
			if (authorized) {
				//Verify that the file transfer service is up and running.
				if (svcCtx.serviceStateEM == null) {
					svcCtx.serviceStateEM = (ServiceStateEM) svcCtx.emRegistry.getEm(ServiceState.class);
				}
				ServiceState state = null;
				if (svcCtx.serviceStateEM != null) {
					if (logger.isLoggable(Level.FINER))
						logger.finer("Get the status of the MSIF File Transfer service for OU "+msgContext.ou+".");
					state = svcCtx.serviceStateEM.findByOu(msgContext.ou);
				}

				// A missing service state counts as inactive.
				if (state != null && state.getActive()) {

					//channel must be OPEN or UNKNOWN, or CLOSING without a pending request, to be closed
					if ((channel == null) || 
							(channel.getState().equals(ChannelStateEnum.CLOSING.toString())
									? channel.getRequestCorrelId() != null
									: !(channel.getState().equals(ChannelStateEnum.OPEN.toString())||channel.getState().equals(ChannelStateEnum.UNKNOWN.toString())))) {
						// Reached when closing is refused: there is no stored state; the state is
						// CLOSING and a request correlation id is still set; or the state is
						// anything but OPEN or UNKNOWN. Example: OPEN, UNKNOWN, or CLOSING with a
						// null correlation id fall through to forwarding, while CLOSED ends here.
						if (channel==null) 
							logger.finer("No state found for input channel, channel can't be closed.");
						else if (channel.getState().equals(ChannelStateEnum.CLOSING.toString())) {
							logger.finer("Input channel is in state Closing and request pending, channel can't be closed.");
						} else {
							logger.finer("Input channel is in state "+channel.getState()+", channel can't be closed.");
						}
						//create response message
						response = new OpCloseResponse();
						Completion completion = new Completion();
						((OpCloseResponse)response).setCompletion(completion);
						completion.setCode(CodeEnum.FAILED);
						completion.setMPU("DNFO0516E");
						List reasonList = new Vector();
						Reason reason2 = null;
						// With no state the reason carries only the channel name; otherwise it
						// adds the current state and the request function. Neither reason carries
						// a channel id.
						if (channel == null) 
							reason2 = new Reason(null, CodeEnum.FAILED , "DNFO0519I", new String[]{channelName});
						else
							reason2 = new Reason(null, CodeEnum.FAILED , "DNFO0520E", new String[]{channelName,channel.getState(),msgContext.wbifnMsgPart.getFunction()});

						reasonList.add(reason2);

						completion.setReasonList(reasonList);

					}else {
						// forward the message

						if (logger.isLoggable(Level.FINER))
							logger.finer("Close channel [" + channelName + "]; forwarding request to q@qm [" + queueName + "@" + qManager + "].");

						//forward the message to the specified queue
						EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContext.msgContainer.findPart(EfaMsgPartMqmd.class);
						// These setters change the MQMD part inside the container being sent, so
						// the forwarded copy carries the new expiry and persistence.
						mqmd.setExpiry(600);
						mqmd.setPersistence(0); // not persistent
						msgOutputHandler.sendMsg(qManager, queueName, msgContext.msgContainer, true);	

						if (logger.isLoggable(Level.FINER))
							logger.finer("Request sent.");
						// Null rather than a response object is how this method reports the
						// forwarded case.
						response = null; //don't send a response
					}
				}
				else {
					//the file transfer service is not active
					logger.info("Close channel "+channelName+" failed for OU "+msgContext.ou+" because service is not active.");

					//create response
					response = new OpCloseResponse();
					Completion completion = new Completion();
					completion.setCode(CodeEnum.FAILED);
					completion.setMPU("DNFO0516E");

					// Unlike the other failure reasons, this one resolves its text through
					// MessageID; the channel id is 0 when no state was found, and the OU is set on
					// the response.
					String result = MessageID.getInstance().getResponseId("DNFO0540E");
					Reason reason = new Reason(channel==null?0L:channel.getId(), CodeEnum.FAILED, result, null);
					completion.getReasonList().add(reason);
					((OpCloseResponse)response).setOU(msgContext.ou);
					((OpCloseResponse)response).setCompletion(completion);
				}
			}
			
		} catch (EfaException e) {
			///////////////////////////////////////////////
			// Store Command error event
			///////////////////////////////////////////////
			logger.warning("Exception[" + e.getClass().getName() + "]:" + e.getMessage());
			// The error event is stored under a fixed OU string, not under the request's OU.
			EventData eventData = createCmdEventData(null, null, e);
			eventHandler.store("DNFSYSOU", eventData, msgContext.getCommonProperties(), true);
			//create response message
			response = new OpCloseResponse();
			Completion completion = new Completion();
			((OpCloseResponse)response).setCompletion(completion);
			completion.setCode(CodeEnum.FAILED);
			// The failure response carries only a completion code and message, with no reasons.
			completion.setMPU(MessageID.getInstance()
					.getResponseId("DNFO0516E"));
			((OpCloseResponse)response).setCompletion(completion);

		}

		logger.exiting(sourceClass, "execute",response);
		return response;
	}
}
