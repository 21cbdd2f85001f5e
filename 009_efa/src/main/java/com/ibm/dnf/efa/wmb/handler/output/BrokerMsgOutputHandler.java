package com.ibm.dnf.efa.wmb.handler.output;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgTransformationException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.HandlerUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Propagates the message and handles a reply on an MQ request.
 * <ul>
 * <li>{@link #propagate(MbOutputTerminal,String,String,EfaMsgContainer,boolean)}
 * <li>{@link #replyMsg}
 * <li>{@link #sendMsg}
 * </ul>
 */
public class BrokerMsgOutputHandler implements MsgOutputHandlerIf {

    /**
     * @exclude
     */
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor Inc. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor Inc.\n" +
        " */\n";

    /** Class of this object. */
    private static final String sourceClass = BrokerMsgOutputHandler.class.getName();

    /** Logger of this class. */
    private static final Logger logger = Logger.getLogger(sourceClass);

    /** Message transformation handler to convert between message and container. */
    protected MsgTransformationHandlerIf msgTransformationHandler;

    /**
     * Sets the message handler.
     *
     * @param msgTransformationHandler
     *                                 The <code>MsgTransformationHandler</code> to set.
     */
    public void setMsgTransformationHandler(MsgTransformationHandlerIf msgTransformationHandler) {
        // This must be set before any send or reply, because propagate dereferences it without a
        // null check.
        this.msgTransformationHandler = msgTransformationHandler;
    }

    /**
     * Prepares the <code>MQMD</code> in the container to reply on an WebSphere
     * MQ request and propagates the message to the MQ-terminal.
     *
     * @param container
     *                  Message container
     *
     * @throws EfaOutputException
     *                  if a problem occurs during message preparation
     *                  or during propagation.
     */
    public void replyMsg(EfaMsgContainer container) {
        logger.entering(sourceClass, "replyMsg", container);

        // prepare the reply
        // copy message id in correlation id
        // remove the replyToQMgr and replyToQ
        // change message type to reply
        // reset the report type
        EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);

        // The container must hold an MQMD part. The reply target is read here, before the fields
        // below are blanked.
        String replyToQMgr = mqmd.getReplyToQMgr();
        String replyToQ = mqmd.getReplyToQ();
        // Copying the request message ID into the correlation ID lets the requester match this
        // reply to its request.
        mqmd.setCorrelId(mqmd.getMsgId());
        mqmd.setMsgId((BinaryData) null); // set to null to generate new message id
        // In MQ, type 2 marks a reply, and report 0 requests no report messages.
        mqmd.setMsgType(MQConstants.MQMT_REPLY);
        mqmd.setReport(0);
        // The reply-to fields are cleared so the reply does not itself name a reply destination.
        mqmd.setReplyToQ("");
        mqmd.setReplyToQMgr("");

        // propagate
        propagate(RequestContext.getInstance().getEfaNode().getOutputTerminal("mqOut"), replyToQMgr,
                  replyToQ, container, true);

        logger.exiting(sourceClass, "replyMsg");
    }

    /**
     * Propagates the message to the MQ-terminal with the given queue manager
     * name and queue name.
     *
     * @param queueManager
     *                      name of the target queue manager
     * @param queueName
     *                      name of the target queue
     * @param container
     *                      Message container
     * @param transactional
     *                      <code>true</code> if transaction mode shall be used. <code>false</code> if not.
     *                      <ul>
     *                      <li>yes for transaction mode
     *                      <li>no for no transaction
     *                      </ul>
     *
     * @throws EfaOutputException
     *                      if a problem occurs during propagation
     */
    public void sendMsg(String queueManager, String queueName, EfaMsgContainer container, boolean transactional) {
        // Unlike replyMsg, this leaves the MQMD as it is and uses the caller's transactional flag.
        logger.entering(sourceClass, "sendMsg", new Object[] { queueManager, queueName, container,
            Boolean.valueOf(transactional) });
        // propagate
        propagate(RequestContext.getInstance().getEfaNode().getOutputTerminal("mqOut"), queueManager,
                  queueName, container, transactional);
        logger.exiting(sourceClass, "sendMsg");
    }

    /**
     * Propagates message to the specified output terminal. The destination
     * is only set if the queueManager name or the queueName is not blank;
     * the queueManager name is only set if it is not blank.
     *
     * @param outTerminal
     *                         <code>MbOutputTerminal</code> instance representing the output terminal.
     * @param queueManager
     *                         Queue manager name to reply to. Set <code>null</code> to avoid explicitly setting the
     *                         queue manager name.
     * @param queueName
     *                         Queue name to reply to.
     * @param msgContainer
     *                         Message container
     * @param hasTransaction
     *                         Has transaction? <code>true</code> if transaction mode shall be used. <code>false</code>
     *                         if not.
     *                         <ul>
     *                         <li>yes for transaction mode
     *                         <li>no for no transaction
     *                         </ul>
     *
     * @throws EfaOutputException
     */
    protected void propagate(MbOutputTerminal outTerminal, String queueManager, String queueName,
                             EfaMsgContainer msgContainer, boolean hasTransaction) {

    	// The terminal must not be null, since its name is read before any other work is done.
    	String outTerminalName	= outTerminal.getName();

        logger.entering(sourceClass, "propagate", new Object[] { outTerminal.getName(), queueManager, queueName });

        RequestContext.getInstance();

        MbMessageAssembly assembly = null;
        try {
            // Assigned inside the try so the finally block clears the trees only when an assembly
            // was actually built.
            assembly = (MbMessageAssembly) msgTransformationHandler.container2Msg(msgContainer);

            // set destination queue manager and queue
            if (!StringUtil.isBlank(queueManager) || !StringUtil.isBlank(queueName)) {
                MbElementProxy tree = new MbElementProxy(assembly.getLocalEnvironment().getRootElement());

                if (!StringUtil.isBlank(queueManager)) {
                    MbElementUtil.addElement(tree, "Destination/MQ/DestinationData/queueManagerName", queueManager);
                }
                MbElementUtil.addElement(tree, "Destination/MQ/DestinationData/queueName", queueName);
                MbElementUtil.addElement(tree, "Destination/MQ/DestinationData/transactionMode", (hasTransaction ? "yes" : "no"));
            }

            // trace request
            Level traceLevel = EfaTrcUtil.getLevelForPerfOperations(Level.INFO);

            // XML rendering is costly, so it happens only when the chosen trace level is enabled.
            if (logger.isLoggable(traceLevel)) {
                String msg = MbElementXMLUtil.mbElement2XML(assembly.getMessage().getRootElement(), false, 10240);
                logger.logp(traceLevel, sourceClass, EfaTrcUtil.method("propagate", new String[] { outTerminalName }),
                            EfaTrcUtil.appendParam(new StringBuilder("ENTRY ")
                                                        .append("[EXT]")
                                                        .append("[MB]"), outTerminalName)
                                       .toString(), new Object[] { queueManager, queueName, msg });
            }

            // propagate message
            outTerminal.propagate(assembly);

            // read the output from the global environment
            MbElementProxy tree = new MbElementProxy(assembly.getGlobalEnvironment().getRootElement());

            // trace reply
            if (logger.isLoggable(traceLevel)) {
                // The global environment is read after propagation because the downstream nodes
                // report their output there.
                String xmlEnv = MbElementXMLUtil.mbElement2XML(tree, false, 10240);
                logger.logp(traceLevel, sourceClass, EfaTrcUtil.method("propagate", new String[] { outTerminalName }),
                            EfaTrcUtil.appendParam(new StringBuilder("RETURN ")
                                                       .append("[EXT]")
                                                       .append("[MB]"), outTerminalName)
                                       .toString(), new Object[] { xmlEnv });
            }

            // check the broker and EFA output
            if (logger.isLoggable(Level.FINER)) {
                // A failure while dumping the trees is ignored, so FINER tracing cannot make the
                // send fail.
                try {
	                StringBuffer buffer = new StringBuffer()
	                    .append("Exception List = ")
	                    .append(MbElementXMLUtil.mbElement2XML(new MbElementProxy(assembly.getExceptionList().getRootElement()), false, 10240))
	                    .append("; Global Environment = ")
	                    .append(MbElementXMLUtil.mbElement2XML(new MbElementProxy(assembly.getGlobalEnvironment().getRootElement()), false, 10240))
	                    .append("; Local Environment = ")
	                    .append(MbElementXMLUtil.mbElement2XML(new MbElementProxy(assembly.getLocalEnvironment().getRootElement()), false, 10240))
	                    .append("; Message = ")
	                    .append(MbElementXMLUtil.mbElement2XML(new MbElementProxy(assembly.getMessage().getRootElement()), false, 10240));

	                logger.log(Level.FINER, "Assembly: {0}", new Object[] { buffer });
                } catch (MbException e) { /* ignore */ }
            }
            // This runs after the dumps, so the traces still show the assembly when the check
            // raises an exception.
            HandlerUtil.checkMsgException(assembly, queueManager, queueName);

            // set the MQMD fields destinated by EFA back in the container
            EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class);
            // Message, correlation and group IDs produced by the send are copied back into the
            // container, together with the JVM user name. This is skipped when there is no MQMD
            // part.
            if (mqmd != null) {
                mqmd.setMsgId(MbElementUtil.getPathBinaryValue(tree, "ComIbmDni/DestinationData/msgId"));
                mqmd.setCorrelId(MbElementUtil.getPathBinaryValue(tree, "ComIbmDni/DestinationData/correlId"));
                mqmd.setGroupId(MbElementUtil.getPathBinaryValue(tree, "ComIbmDni/DestinationData/GroupId"));

                mqmd.setUserIdentifier(System.getProperty("user.name"));
            }
        } catch (MsgTransformationException e) {
            // Only the parameters of the transformation failure are kept; the original exception
            // is not attached as a cause.
            throw new EfaOutputException("DNFO1089E", e.getParameters());
        } catch (MbException e) {
            // Any broker exception is wrapped as an EfaMbException.
            throw new EfaMbException(e);

        } finally {
            // clear the message trees of the assembly
            if (assembly != null) {
                // Exception list, local environment and message are cleared even on failure, while
                // the global environment is kept. Errors are ignored so they do not hide the
                // original exception.
                try {
                    assembly.getExceptionList().clearMessage();
                    assembly.getLocalEnvironment().clearMessage();
                    assembly.getMessage().clearMessage();
                } catch (Exception ignored) { /* ignore */ }
            }
        }

        logger.exiting(sourceClass, "propagate");
    }

}
