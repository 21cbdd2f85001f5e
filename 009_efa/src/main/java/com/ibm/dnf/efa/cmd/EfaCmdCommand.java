package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;

/**
 * Contract for the handlers kept in CommandHandlerRegistry, which indexes each one under the text
 * of its name and of every alias. A null alias array registers the name only.
 */
public interface EfaCmdCommand {


    /**
     * Get the name (type) of this service handler
     * 
     * @return name of the service handler type
     */
    public EfaCmdCommandEnum getName();

    /**
     * Get possible aliases to this command
     * 
     * @return aliases of the command, may be null
     */
    public EfaCmdCommandEnum[] getAliases();

    /**
     * determines if access to the resource should be permitted according to the
     * access control rules for the configuration object target.
     * 
     * @return Indicator whether access is permitted
     */
    public boolean isAccessPermitted(EfaCmdMsgContext msgContext) throws EfaCmdMsgException;

    /**
     * Validate the syntax of the command.
     * 
     * @param msgContext
     *            message context
     * @throws MsgValidationException
     */
    public void validateCommandSyntax(EfaCmdMsgContext msgContext)
    	throws MsgValidationException;

    /**
     * Invoke the processing logic for the command.
     * 
     * @param svcContext
     *            service context
     * @param msgContext
     *            message context
     * @return response of the command
     * @throws EfaCmdMsgException
     */
    public WbifnResponseIf execute(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext)
        throws EfaCmdMsgException;

}
