/*
 * Routes each incoming command message to an EfaCmdCommand and sends back its response. handleMsg
 * wraps the container in an EfaCmdMsgContext, loads the common properties, and then takes one of
 * five paths. These are folder errors, a timer trigger when the context has no service name, an
 * internal FSM event (cleanup or the next batch of a background command), a request with no
 * command name, or a normal command. A normal command is audited, syntax-checked and
 * permission-checked before it runs. The handlers used here are not declared in this class, so
 * they come from EfaCmdSvcContext.
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditOptionSet;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Processes command messages.
 */
public class EfaCmdMsgDispatcher
        extends EfaCmdSvcContext
        implements MsgHandlerIf {
    final static String copyright = "\n"
            + "/*\n"
            + " * Licensed materials - Property of Examplesoft\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Examplesoft 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Examplesoft.\n"
            + " */\n";

    /**
     * Used both as the logger name and as the source class in every entering, exiting and logp
     * call of this class.
     */
    private final static String sourceClass = EfaCmdMsgDispatcher.class.getName();

    private final static transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Name of service this dispatcher is invoked for.
     */
    protected String serviceName;

    /**
     * Sets name of service this dispatcher is invoked for.
     */
    public void setServiceName(String sn) {
        serviceName = sn;
    }

    /**
     * Writes command log.
     */
    public void writeCommandAudit(EfaCmdMsgContext context, String ou)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "writeCommandAudit", new Object[]{context, ou});

        try {
            // Audit options are resolved for the given ou from that ou's own configuration
            // properties, so different ou values can audit differently.
            CommandAuditOptionSet options =
                    ConfigurationUtil.getCommandAuditOptionSet(ou,
                            configurationHandler.getProperties(ou));
            commandAuditHandler.store(context.msgContainer, ou, null, options);
        } catch (EfaException e) {
            // On failure the exception becomes an event, tagged with the context's service name,
            // and is stored under the same ou. The method then throws, so on the default path of
            // handleMsg the command is never looked up or executed.
            logger.logp(Level.WARNING, sourceClass, "writeCommandAudit", "Write command audit failed: {0}.", e);

            EventData event = EventUtil.exception2Event(e);
            EventUtil.completeEvents(null, null, context.serviceName, event);
            eventHandler.store(ou, event, context.getCommonProperties(),
                    true);

            // handleMsg catches this exception, and the DNFO0094E failed response carried inside
            // it becomes the reply.
            throw
                    new EfaCmdMsgException(DefaultWbifnResponse
                            .createFailedResponse("DNFO0094E"));
        }

        logger.exiting(sourceClass, "writeCommandAudit");
    }

    /**
     * Processes command messages.
     */
    public void handleMsg(EfaMsgContainer mc) {
        logger.entering(sourceClass, "handleMsg", mc);

        EfaCmdMsgContext context = new EfaCmdMsgContext(mc);

        // Set before the try block, so the common properties are also available to the event
        // stores that run on failure paths.
        context.setCommonProperties(
                configurationHandler.getCommonProperties());

        try {
            // Called inside the try block, so any exception of the caught types thrown while
            // reading the folder still produces a failed response.
            context.initComIbmDniFolder();

            List errors = null;

            if (context.wbifnMsgPart != null) {
                errors = context.wbifnMsgPart.getErrors();
            }

            // Any non-null list takes this branch, even an empty one. In that case the reply is a
            // failed response with no reasons.
            if (errors != null) {
                logger.logp(Level.WARNING, sourceClass, "handleMsg", "One or more errors found in ComIbmDni folder.");

                // The faulty message is audited too. If the audit fails, the catch below replaces
                // the whole response, reasons included, with the audit exception's response.
                writeCommandAudit(context, context.ou);

                List reasons = new ArrayList();

                // Each error is cast to EfaException and wrapped in a Reason with a null first
                // argument.
                for (Iterator ite1 = errors.iterator(); ite1.hasNext();)
                    reasons.add(new Reason(null, (EfaException) ite1.next()));

                context.response =
                        DefaultWbifnResponse.createFailedResponse("DNFO0094E", reasons);
            } else if (context.serviceName == null) {
                // A null service name marks a timer trigger, so the TIMER command is looked up
                // with a null service. Its return value is discarded and the response stays null,
                // so no reply is sent.
                EfaCmdCommand cmd = getCommand(null,
                        EfaCmdCommandEnum.TIMER.toString());

                if (cmd != null) cmd.execute(this, context);

                context.response = null;
            } else if (context.wbifnMsgPart.getRequest() instanceof FsmEventRequest) {
                FsmEventRequest fsmEventRequest = (FsmEventRequest) context.wbifnMsgPart
                        .getRequest();
                FSMEventsEnum eventType =
                        (fsmEventRequest != null) ? fsmEventRequest.getEventType() : null;

                if (logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, sourceClass, "handleMsg",
                            "Internal event [" + (eventType != null ? eventType : ".") + "].");

                EfaCmdCommand cmd = null;

                // Both cleanup events resolve to the CLEANUP command of the context's service.
                // None of the three internal events is audited before it executes.
                if (FSMEventsEnum.EV_CLEANUP_NEXT_BATCH.equals(eventType)) {
                    /*
                     * The next batch in a cleanup event; just invoke the cleanup
                     * method but suppress command audit
                     */
                    cmd =
                            getCommand(
                                    context.serviceName,
                                    EfaCmdCommandEnum.CLEANUP.toString());
                } else if (FSMEventsEnum.EV_CLEANUP.equals(eventType)) {
                    /*
                     * First batch of a cleanup event.
                     */
                    cmd =
                            getCommand(
                                    context.serviceName,
                                    EfaCmdCommandEnum.CLEANUP.toString());
                } else if (FSMEventsEnum.EV_CMD_NEXT_BATCH.equals(eventType)) {
                    /*
                     * The next batch in a background command.
                     */
                    cmd =
                            getCommandForBatch(this, context);
                }

                // Reached for any other event type, or when the lookup returns null. Because the
                // request is an FsmEventRequest, the catch below turns this into a null response,
                // so nothing is replied.
                if (cmd == null) {
                    /*
                     * Something wrong; the command to be executed could not be
                     * detected.
                     */

                    String m =
                            "Trigger message ["
                                    + (eventType != null ? eventType : ".")
                                    +
                                    "] does not have a request folder which is mandatory.";

                    logger.logp(Level.WARNING, sourceClass, "handleMsg", m);

                    throw new EfaCmdMsgException(m,
                            (DefaultWbifnResponse.createFailedResponse("DNFO0090E")));
                } else {
                    context.response = cmd.execute(this, context);
                }
            } else if (context.commandName == null) {
                // A missing command name is rejected without an audit and without any command
                // lookup.
                logger.logp(Level.WARNING, sourceClass, "handleMsg", "Command request message received without command name.");

                context.response =
                        DefaultWbifnResponse.createFailedResponse("DNFO0093E");
            } else {
                /*
                 * The default behavior is to write a command audit before command
                 * processing.
                 */
                writeCommandAudit(context, context.ou);

                EfaCmdCommand cmd =
                        getCommand(context.serviceName, context.commandName);

                if (cmd != null) {
                    cmd.validateCommandSyntax(context);

                    if (cmd.isAccessPermitted(context)) {
                        context.response = cmd.execute(this, context);
                    } else {
                        // The user reported here is the user identifier from the MQMD header of
                        // the message.
                        logger.logp(Level.WARNING, sourceClass, "handleMsg", "User {0} has no right to execute command {1}.",
                                new Object[]{
                                    context.mqmd.getUserIdentifier(),
                                    context.commandName});

                        context.response =
                                DefaultWbifnResponse.createFailedResponse("DNFO0091E");
                    }
                } else {
                    logger.logp(Level.WARNING, sourceClass, "handleMsg",
                            "Command request message received with invalid service {0} and/or command {1}.",
                            new Object[]{
                                context.serviceName,
                                context.commandName});

                    context.response =
                            DefaultWbifnResponse.createFailedResponse("DNFO0093E");
                }
            }
        } catch (MsgValidationException e) {
            if (logger.isLoggable(Level.FINER))
                logger.logp(Level.FINER, sourceClass, "handleMsg", "Syntax error in command: {0}.", e.toString());

            // The validation exception itself becomes the single reason of the DNFO0094E response.
            List reasons = new ArrayList();
            reasons.add(new Reason(null, e));

            context.response =
                    DefaultWbifnResponse.createFailedResponse("DNFO0094E", reasons);
        } catch (AccessControlException e) {
            logger.logp(Level.WARNING, sourceClass, "handleMsg", "Exception during access control processing: {0}.", e);

            context.response =
                    DefaultWbifnResponse.createFailedResponse("DNFO0092E");
        } catch (EfaCmdMsgException e) {
            logger.logp(Level.WARNING, sourceClass, "handleMsg", "Exception during command processing: {0}.", e);

            // For ordinary requests the reply is whatever response the exception carries, and that
            // may be null. Internal events never get a reply.
            if (context.wbifnMsgPart == null
                    || !(context.wbifnMsgPart.getRequest() instanceof FsmEventRequest)) {
                context.response = e.response;
            } else {
                logger.logp(Level.WARNING, sourceClass, "handleMsg", "Internal event failed.");

                context.response = null;
            }
        }

        // A reply is sent only for a request that has a non-null response. For example, a timer
        // trigger leaves the response null, so nothing is sent.
        if (context.fRequest && context.response != null) {
            if (context.wbifnMsgPart == null) {
                // A message without a wbifn part gets a new part with fixed values, added to the
                // container so that the output handler can find the response.
                context.wbifnMsgPart =
                        new EfaMsgPartWbifn("DNFSYSOU", "DNF_O_CMD",
                                EfaActionTypesEnum.UNKOWN.toString(),
                                null, context.response, null);

                mc.addPart(context.wbifnMsgPart);
            } else {
                context.wbifnMsgPart.setResponse(context.response);
            }

            try {
                // After a successful reply, messages whose part has a function are audited a
                // second time, now with the response attached.
                msgOutputHandler.replyMsg(mc);

                if (context.wbifnMsgPart.getFunction() != null)
                    writeCommandAudit(context, context.ou);
            } catch (EfaCmdMsgException e) {
            } catch (EfaOutputException e) {
                logger.logp(Level.WARNING, sourceClass, "handleMsg", "EfaOutputExcection caught: {0}.", e);
            }
        }

        logger.exiting(sourceClass, "handleMsg");
    }

    /**
     * Determines the command to be executed for the next batch of a background
     * command.
     *
     * @param svc
     *            Service context.
     * @param context
     *            Message context.
     */
    protected EfaCmdCommand getCommandForBatch(EfaCmdSvcContext svc,
            EfaCmdMsgContext context)
            throws EfaCmdMsgException {
        logger.entering(sourceClass, "getCommandForBatch", context);

        // The cast relies on the caller: handleMsg calls this only on the FsmEventRequest path.
        Map parameterMap =
                ((FsmEventRequest) context.wbifnMsgPart.getRequest())
                .getParameterMap();
        String requestType =
                (parameterMap == null) ? null
                        : (String) parameterMap.get(FSMEventParamsEnum.EVP_BATCH_TYPE);
        String commandName = null;

        // The EVP_BATCH_TYPE parameter is used as the command name under the context's service. If
        // the lookup finds no command, null is returned, and the caller treats that as an error.
        if (requestType != null) {
            EfaCmdCommand command = getCommand(context.serviceName, requestType);

            logger.exiting(sourceClass, "getCommandForBatch", command);

            return command;
        }

        String m =
                "Trigger message [" + FSMEventsEnum.EV_CMD_NEXT_BATCH
                        + "] does not specify a request type.";

        logger.logp(Level.SEVERE, sourceClass, "getCommandForBatch", m);

        // A missing parameter map or batch type makes the event unusable, so this failed response
        // is raised for the caller to handle.
        throw new EfaCmdMsgException(m,
                (DefaultWbifnResponse.createFailedResponse("DNFO0090E")));
    }
}
