/*
 * Base class for command handlers. It holds the command's enum name and aliases, plus
 * collaborators that are injected through setters and are null until set. validateCommandSyntax
 * and isAccessPermitted read the EfaCmdMsgContext that initComIbmDniFolder fills in, while execute
 * is left to subclasses. The protected helpers build MQ datagrams and send them through
 * msgOutputHandler, using queue names from the context's CommonProperties: triggerFsmEvent targets
 * a given state machine and triggerNextBatch queues the next batch of this command. getBatchSize
 * reads the batch size from configuration.
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlHandlerIf;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.mq.MQPriority;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public abstract class EfaCmdCommandImpl implements EfaCmdCommand {

	static final String copyright =
		"\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Acme Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Acme Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Vendor.\n"
			+ " */\n";

	private static final String sourceClass = EfaCmdCommandImpl.class.getName();
	private static final transient Logger logger =
		Logger.getLogger(sourceClass);

	protected static final String ACCESS_CTRL_RESOURCE_TYPE =
		"DnfEfaCmdAccessControl";

	/**
	 * Set only by the constructors; its text serves as the registry key, as the access-control
	 * qualifier key and as the batch type in triggerNextBatch.
	 */
	protected EfaCmdCommandEnum name;
	/**
	 * Stays null with the one-argument constructor, and the registry then registers the name
	 * alone.
	 */
	protected EfaCmdCommandEnum[] aliases;

	/**
	 * Every collaborator below is injected through its setter, and any method using one expects it
	 * to be set beforehand; isAccessPermitted, for example, needs both configurationHandler and
	 * accessControlHandler.
	 */
	protected ConfigurationHandlerIf configurationHandler = null;
	protected AccessControlHandlerIf accessControlHandler = null;
	protected FSMStateEM fsmStateEM = null;
	protected MsgOutputHandlerIf msgOutputHandler = null;
	protected EventHandlerIf eventHandler = null;
	protected EMRegistry emRegistry = null;

	
	/**
	 * The pattern is eight lower-case letters or digits, an underscore, then 1 to 21 lower-case
	 * letters, digits or punctuation, so 10 to 30 characters in all. "ab12cd34_in.q" matches, but
	 * "AB12cd34_x" fails on the upper case and "ab12cd3_x" fails on its seven leading characters.
	 */
	protected static final String channelNameRegEx = "^[\\p{Lower}\\p{Digit}]{8}_[\\p{Lower}\\p{Digit}\\p{Punct}]{1,21}$";

	/**
	 * Constructor 
	 */
	public EfaCmdCommandImpl(EfaCmdCommandEnum name) {
		this.name = name;
	}

	/**
	 * Constructor 
	 */
	public EfaCmdCommandImpl(EfaCmdCommandEnum name, EfaCmdCommandEnum[] aliases) {
		this.name = name;
		this.aliases = aliases;
	}

	public abstract WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
	throws EfaCmdMsgException;

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.cmd.EfaCmdCommand#getName()
	 */
	public EfaCmdCommandEnum getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.cmd.EfaCmdCommand#getAliases()
	 */
	public EfaCmdCommandEnum[] getAliases() {
		return aliases;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.dnf.efa.cmd.EfaCmdCommand#validateCommandSyntax(com.ibm.dnf.efa.cmd.EfaCmdMsgContext)
	 */
	public void validateCommandSyntax(EfaCmdMsgContext msgContext)
			throws MsgValidationException {

		
		// if there are errors in the message abort right here 
		if(msgContext.wbifnMsgPart.getErrors() != null) {
			// Any non-null error collection aborts, even an empty one; the exception carries
			// message id DNFO0094E with no inserts.
			logger.finer("Command failed for OU " + msgContext.ou + " because errors found in ComIbmDni folder of response");
			throw new MsgValidationException("DNFO0094E", (String[])(null));
		}
		
	}

	public void validateConfiguration(EfaCmdMsgContext msgContext, String ct, String co) throws EfaCmdMsgException
	{
        // Selects the configuration object by the context's OU plus the given configuration type
        // and object names.
        Map coQualifier = new HashMap();
        coQualifier.put("DNFO.INT.OU", msgContext.ou);
        coQualifier.put("DNFO.INT.CT", ct);
        coQualifier.put("DNFO.INT.CO", co);
        // add query qualifier to list in case of multiple qualifiers
        List qualifiers = new ArrayList();
        qualifiers.add(coQualifier);

        // When nothing matches, the method fails with a no-argument EfaCmdMsgException.
        if (this.configurationHandler.getConfiguration(qualifiers).size() == 0)
        {
        	throw new EfaCmdMsgException(); 
        }
	}

    /**
     * checks whether the channel name is valid or not.
     * 
     * @return true if valid, false if invalid
     */
    public static boolean isChannelNameValid(String strChannelName) {
		// matches() requires the whole name to fit the pattern, not only a part of it.
		Pattern p = Pattern.compile(channelNameRegEx);
		return p.matcher(strChannelName).matches();
    }

    /**
	 * determines if access to the resource should be permitted according to the
	 * access control rules for Wbifn.
	 * 
	 * @return Indicator whether access is permitted
	 */
	public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
		throws AccessControlException {

		logger.entering(sourceClass, "isAccessPermitted", new Object[] { msgContext });

		boolean ret;
		// The message id and user name come from the MQMD. The resource is the OU named in the
		// wbifn part, and the group is the wbifn user identifier, which initComIbmDniFolder may
		// have filled with the encrypted MQMD user id.
		BinaryData uid = msgContext.mqmd.getMsgId();
		String userName = msgContext.mqmd.getUserIdentifier();
		String resourceUid = msgContext.wbifnMsgPart.getOu();
		String userGroup = msgContext.wbifnMsgPart.getUserIdentifier();
		HeaderFields headerFields = null;
		// HeaderFields is built only when a group is present; otherwise check receives null.
		if (userGroup != null) {
			headerFields = new HeaderFields(null, null, null, userGroup);
		}
		List coQualifiers = new ArrayList();
		// The qualifier names the access-control resource type and carries the command text as a
		// key with a null value, e.g. "query" mapped to null.
		Map AclQualifier = new HashMap();
		AclQualifier.put(
			"DNFO.INT.TYPE",
			ACCESS_CTRL_RESOURCE_TYPE);
		AclQualifier.put(getName().toString(), null);
		coQualifiers.add(AclQualifier);
		// Access-control options come from the configuration properties of the same OU that is
		// checked.
		AccessControlOptionSet acos =
			ConfigurationUtil.getAccessControlOptionSet(
				resourceUid,
				configurationHandler.getProperties(resourceUid));
		ret =
			accessControlHandler.check(
				uid,
				userName,
				headerFields,
				resourceUid,
				coQualifiers,
				acos);
		logger.exiting(sourceClass, "isAccessPermitted", Boolean.toString(ret));

		return ret;
	}

	public AccessControlHandlerIf getAccessControlHandler() {
		return accessControlHandler;
	}

	/**
	 * @param accessControlHandler
	 *            The accessControlHandler to set.
	 */
	public void setAccessControlHandler(AccessControlHandlerIf accessControlHandler) {
		this.accessControlHandler = accessControlHandler;
	}

	/**
	 * @return Returns the configurationHandler.
	 */
	public ConfigurationHandlerIf getConfigurationHandler() {
		return configurationHandler;
	}

	/**
	 * @param configurationHandler The configurationHandler to set.
	 */
	public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler) {
		this.configurationHandler = configurationHandler;
	}

	/**
	 * @return the fsmStateEM
	 */
	public FSMStateEM getFsmStateEM() {
		return fsmStateEM;
	}

	/**
	 * @param fsmStateEM the fsmStateEM to set
	 */
	public void setFsmStateEM(FSMStateEM fsmStateEM) {
		this.fsmStateEM = fsmStateEM;
	}

	/**
	 * @return Returns the eventHandler.
	 */
	public EventHandlerIf getEventHandler() {
		return eventHandler;
	}

	/**
	 * @param eventHandler The eventHandler to set.
	 */
	public void setEventHandler(EventHandlerIf eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	/**
	 * @return Returns the msgOutputHandler.
	 */
	public MsgOutputHandlerIf getMsgOutputHandler() {
		return msgOutputHandler;
	}

	/**
	 * @param msgOutputHandler The msgOutputHandler to set.
	 */
	public void setMsgOutputHandler(MsgOutputHandlerIf msgOutputHandler) {
		this.msgOutputHandler = msgOutputHandler;
	}

	/**
	 * @return the emRegistry
	 */
	public EMRegistry getEmRegistry() {
		return emRegistry;
	}

	/**
	 * @param emRegistry the emRegistry to set
	 */
	public void setEmRegistry(EMRegistry emRegistry) {
		this.emRegistry = emRegistry;
	}
	
	protected void triggerFsmEvent(FSMState fsm, FSMEventsEnum eventType, EfaCmdMsgContext msgContext) {
        this.triggerFsmEvent(fsm, eventType, msgContext, null);
	}

	/**
	 * Wraps the event type in an FsmEventRequest carrying this FSM's id and delegates to the
	 * four-argument form.
	 */
	protected void triggerFsmEvent(FSMState fsm, FSMEventsEnum eventType, EfaCmdMsgContext msgContext, Integer msgPriority) {
		
        FsmEventRequest fsmRequest = new FsmEventRequest();
		fsmRequest.setFsmId(fsm.getId());
		fsmRequest.setEventType(eventType);		
		this.triggerFsmEvent(fsm, fsmRequest, msgContext, msgPriority);
        
	}
	
	protected void triggerFsmEvent(FSMState fsm, FsmEventRequest fsmRequest, EfaCmdMsgContext msgContext) {
        this.triggerFsmEvent(fsm, fsmRequest, msgContext, null);
	}

	/**
	 * Sends a datagram for service DNF_O_FT and function FsmEvent in the FSM's OU to the FTTML
	 * queue that CommonProperties names for this FSM. The context must carry CommonProperties, and
	 * msgOutputHandler must be set.
	 */
	protected void triggerFsmEvent(FSMState fsm, FsmEventRequest fsmRequest, EfaCmdMsgContext msgContext, Integer msgPriority) {

		logger.entering(sourceClass, "triggerFsmEvent");

		EfaMsgContainer msgContainer = new EfaMsgContainer();
		EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
		// MQ format names are eight characters long, hence the two trailing blanks.
		mqmd.setFormat("MQHRF2  ");
		// An explicit priority wins; the overloads without a priority pass null, which falls back
		// to the priority stored on the FSM.
		mqmd.setPriority(msgPriority != null ? msgPriority.intValue() : fsm.getMqPriority());
		// The message goes out under the broker's user id from CommonProperties, not the
		// requester's.
		mqmd.setUserIdentifier(msgContext.getCommonProperties().getBrokerUID());
		msgContainer.addPart(mqmd);

		EfaMsgPartWbifn wbifnMsgPart = new EfaMsgPartWbifn(fsm.getOu(), "DNF_O_FT", "FsmEvent", fsmRequest, null, null);
		msgContainer.addPart(wbifnMsgPart);

		// The container type is derived from the request and the same service name that was given
		// to the wbifn part.
		msgContainer.setMsgType(
				AbstractWbifnRequest.determineMsgType(
						fsmRequest,
						"DNF_O_FT"));		
	
        // send msg
		this.msgOutputHandler.sendMsg(
				msgContext.getCommonProperties().getQueueManager(),
				msgContext.getCommonProperties().getQueueNameFTTML(fsm), 
				msgContainer, 
				true);
        
        logger.exiting(sourceClass, "triggerFsmEvent");	
	}
	
    /**
     * Put the EFA Command Request on the queue configured for the command step
     */
    protected void triggerNextBatch(EfaCmdMsgContext msgContext) {
        // The shorter overloads default to no parameters, OU DNFSYSOU and default priority, each
        // forwarding to the next longer form.
        this.triggerNextBatch(msgContext, null);
    }
    
    protected void triggerNextBatch(EfaCmdMsgContext msgContext, Map<FSMEventParamsEnum, String> FsmEventParamsEnum2Value) {
        this.triggerNextBatch(msgContext, FsmEventParamsEnum2Value, "DNFSYSOU");
    }

    protected void triggerNextBatch(EfaCmdMsgContext msgContext, Map<FSMEventParamsEnum, String> FsmEventParamsEnum2Value, String ou) {
        this.triggerNextBatch(msgContext, FsmEventParamsEnum2Value, ou, null);
    }
    
    protected void triggerNextBatch(EfaCmdMsgContext msgContext, Map<FSMEventParamsEnum, String> FsmEventParamsEnum2Value, String ou, MQPriority msgPriority) {
        logger.entering(sourceClass, "triggerNextBatch");
        
        // A null map is replaced by a new one, while a supplied map is modified in place, so the
        // caller sees the added entry.
        if(FsmEventParamsEnum2Value == null) {
            FsmEventParamsEnum2Value = new HashMap<FSMEventParamsEnum, String>();
        }
        
        // The batch type always equals this command's text and overwrites any value the caller put
        // under that key.
        FsmEventParamsEnum2Value.put(FSMEventParamsEnum.EVP_BATCH_TYPE, this.getName().toString());
        
        FsmEventRequest fsmRequest = new FsmEventRequest();
        // Uses the fixed FSM id 0 and event EV_CMD_NEXT_BATCH, unlike triggerFsmEvent, which uses
        // a real FSM's id.
        fsmRequest.setFsmId(new Long(0));
        fsmRequest.setEventType(FSMEventsEnum.EV_CMD_NEXT_BATCH);
        fsmRequest.setParameterMap(FsmEventParamsEnum2Value);        
        
        EfaMsgContainer msgContainer = new EfaMsgContainer();
        EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
        mqmd.setFormat("MQHRF2  ");
        // Defaults to PRIORITY_0, and unlike triggerFsmEvent no user identifier is set on the
        // MQMD.
        mqmd.setPriority(msgPriority != null ? msgPriority.intValue() : MQPriority.PRIORITY_0.intValue());
        msgContainer.addPart(mqmd);

        // A null OU passed directly to the four-argument form also falls back to DNFSYSOU.
        EfaMsgPartWbifn wbifnMsgPart = new EfaMsgPartWbifn(
                (ou != null) ? ou : "DNFSYSOU", 
                "DNF_O_CMD", 
                "FsmEvent", 
                fsmRequest, null, null);
        msgContainer.addPart(wbifnMsgPart);
 
        msgContainer.setMsgType(
                AbstractWbifnRequest.determineMsgType(
                        fsmRequest,
                        "DNF_O_CMD"));        
    
        // put msg on cmdcntl queue        
        this.msgOutputHandler.sendMsg(
                msgContext.getCommonProperties().getQueueManager(),
                msgContext.getCommonProperties().getQueueNameCMDCTRL(), 
                msgContainer, 
                true);
        
        logger.exiting(sourceClass, "triggerNextBatch");
    }


    /**
     * Builds the event of this command service: from the message id and parameters, or, when
     * messageId is null, from the throwable and its causes.
     */
    protected EventData createCmdEventData(String messageId, String[] parameters, Throwable throwable) {
        // Fixes the service to DNF_O_CMD and passes null for the first two arguments of
        // createEvents.
        return EventUtil.createEvents(null, null, "DNF_O_CMD", messageId, parameters, throwable);
    }

    /*
     * retrieves the batch size
     */
    protected int getBatchSize() {
    	logger.entering(sourceClass, "getBatchSize");
    	
        int ret;
        
        // Read EFA parameters of the system OU, default batch size is 100
        Map coRequest =
        	Configuration.getCO(
                this.configurationHandler.getProperties("DNFSYSOU"),
                null,
                "DnfEfaParameters");
        if(coRequest != null) {
            ret = new EfaParameters(coRequest).getBatchSize().intValue();
        } else {
            ret = EfaParameters.DEFAULT_BATCH_SIZE;
        }

        logger.exiting(sourceClass, "getBatchSize", Integer.valueOf(ret));
        
        return ret;
    }
	
}
