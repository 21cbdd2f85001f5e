/*
 * Carries one received command message between processing layers: the container it was built from,
 * the parts and command fields that initComIbmDniFolder extracts, and CommonProperties, which a
 * caller sets separately. The mqmd, wbifnMsgPart, request, ou, userId, serviceName and commandName
 * fields stay null until initComIbmDniFolder has run. Handlers in EfaCmdCommandImpl read these
 * public fields directly, e.g. wbifnMsgPart in validateCommandSyntax, and take the queue manager
 * and queue names from getCommonProperties().
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dni.sec.SecurityImplementation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to convey additional information about a message between
 * the layers of the message processing.
 */
public class EfaCmdMsgContext {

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

	private static final String sourceClass = EfaCmdMsgContext.class.getName();
	private static final transient Logger logger =
		Logger.getLogger(sourceClass);

    // message related information
	public EfaMsgContainer msgContainer;
	/**
	 * Filled by initComIbmDniFolder; fRequest stays false unless the MQMD message type is 1.
	 */
	public EfaMsgPartMqmd mqmd;
	public boolean fRequest;
    public EfaMsgPartWbifn wbifnMsgPart;

    // command related information    
	public String ou;
	public String userId;
	public WbifnRequestIf request;
	/**
	 * Not set anywhere in this class; the failure responses built here travel inside
	 * EfaCmdMsgException instead.
	 */
	public WbifnResponseIf response;
    public String serviceName;
    public String commandName;
    
    // cmd config related information
    protected CommonProperties commonProperties;

    protected static final String cpInstance = "Instance";
    protected static final String cpQueueManager = "QueueManager";
    protected static final String cpSchemaEvent = "SchemaEvent";

    /**
	 * Constructs a message context for a message container
	 * 
	 * @param msgContainer
	 *            associated message container
	 */
	public EfaCmdMsgContext(EfaMsgContainer msgContainer) {
		super();
		this.msgContainer = msgContainer;
	}

	/**
	 * @return Returns the commonProperties.
	 */
	public CommonProperties getCommonProperties() {
		return commonProperties;
	}

	/**
	 * @param commonProperties The commonProperties to set.
	 */
	public void setCommonProperties(CommonProperties commonProperties) {
		this.commonProperties = commonProperties;
	}


    /**
     * perform validation checks on the message required for further processing 
     */
    public void initComIbmDniFolder() throws EfaCmdMsgException {
        // Must run before the command fields are used. Both failure cases throw an
        // EfaCmdMsgException that wraps a FAILED response with message DNFO0090E.
        logger.entering(sourceClass, "initComIbmDniFolder");
        
        // An empty container is rejected, and logged as SEVERE, before any part lookup.
        if (this.msgContainer.getParts().size() == 0) {
            logger.logp(Level.SEVERE, sourceClass, "initComIbmDniFolder", "Message container with no parts received.");
            WbifnResponseIf wbifnResponse = new DefaultWbifnResponse();
            Completion completion = new Completion();
            wbifnResponse.setCompletion(completion);
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0090E"));
            throw new EfaCmdMsgException(wbifnResponse);
        } // if 
        
    	this.mqmd = (EfaMsgPartMqmd)this.msgContainer.findPart(EfaMsgPartMqmd.class);
    	
    	// message type 1 denotes a request
    	this.fRequest = this.mqmd.getMsgType() == 1;
        
        this.wbifnMsgPart = (EfaMsgPartWbifn)this.msgContainer.findPart(EfaMsgPartWbifn.class);
        // A missing wbifn part produces the same response as an empty container but is logged only
        // as a WARNING; mqmd and fRequest are already set by this point.
        if (this.wbifnMsgPart == null) {
            logger.logp(Level.WARNING, sourceClass, "initComIbmDniFolder", "Message container with no wbifn part received.");            
            WbifnResponseIf wbifnResponse = new DefaultWbifnResponse();
            Completion completion = new Completion();
            wbifnResponse.setCompletion(completion);
            completion.setCode(CodeEnum.FAILED);
            completion.setMPU(MessageID.getInstance().getResponseId("DNFO0090E"));     
            throw new EfaCmdMsgException(wbifnResponse);
        }
        
        // if the MQMD carries a user identifier and the wbifn part has none, store it there encrypted
        if((this.mqmd.getUserIdentifier() != null) && (this.wbifnMsgPart.getUserIdentifier() == null)) {
            // The MQMD value is trimmed before it is encrypted, and an identifier already present
            // in the wbifn part is kept unchanged; isAccessPermitted later reads this field as the
            // user group.
            this.wbifnMsgPart.setUserIdentifier(SecurityImplementation.encryptSecVal(this.mqmd.getUserIdentifier().trim()));
        } // if
        
        this.ou = this.wbifnMsgPart.getOu();
        // userId keeps the raw MQMD value, untrimmed and unencrypted.
        this.userId = this.mqmd.getUserIdentifier();
        
        this.serviceName = this.wbifnMsgPart.getServiceName();
        // The command name is taken from the wbifn part's function field.
        this.commandName = this.wbifnMsgPart.getFunction();

        // The guard avoids building the argument array when INFO logging is off.
        if(logger.isLoggable(Level.INFO)) {
            logger.logp(Level.INFO, sourceClass, "initComIbmDniFolder", 
                    "Command {0} received for service {1} and OU {2}.",
                    new Object[] {this.commandName, this.serviceName, this.ou});
        }

        this.request = this.wbifnMsgPart.getRequest();
        logger.exiting(sourceClass, "initComIbmDniFolder");
    }    
    
	

}
