/*
 * Builds and edits broker message assemblies for handler subclasses. It fills an MQMD header
 * followed by an MQRFH2 header, writes configuration, message and request data into the RFH2 or
 * the environment trees under "ComIbmDni" paths, and sends the result to a named output terminal.
 * A typical sequence is createStandardAssembly, then one or more enrich calls, then propagate,
 * with cleanup to empty the trees afterwards. Every tree edit goes through the add and create
 * helpers: create reuses the first element found on a path, while add appends a new same-named
 * sibling when the path already exists. Broker MbException failures are rethrown as
 * EfaMbException.
 */
package com.ibm.dnf.efa.wmb.handler;

import com.ibm.broker.plugin.MbBroker;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbExecutionGroup;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbMessageFlow;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.element.MbMessageIf;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AbstractWbifnHandler {

    static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

    /**
     * Describes one block of configuration properties for enrich. A null OU means the properties
     * are shared and go under "Common". Otherwise they are filed under the OU, type and name.
     * Because this is an inner class, it needs an enclosing handler instance.
     */
    protected class ConfigData {

        protected String ou;

        protected String type;

        protected String name;

        protected Map<String, String> properties;

        /**
         * Leaves ou, type and name null, so enrich writes these properties under "Common".
         */
        public ConfigData(Map<String, String> properties) {
            super();
            this.properties = properties;
        }

        public ConfigData(String ou, String type, String name, Map<String, String> properties) {
            super();
            this.ou = ou;
            this.type = type;
            this.name = name;
            this.properties = properties;
        }

        public String getOU() {
            return ou;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            buffer.append("OU=").append(ou);
            buffer.append(",Type=").append(type);
            buffer.append(",Name=").append(name);
            buffer.append(",Properties=").append(properties);
            buffer.append("}");
            return buffer.toString();
        }
    }

    /**
     * Carries optional MQMD and RFH2 values for enrich(assembly, MessageData). Any field left null
     * is skipped when the headers are written.
     */
    protected class MessageData {

        protected BinaryData msgid;

        protected String userid;

        protected String ou;

        protected HeaderFields headerFields;

        public MessageData() {
            super();
        }

        public void setMessageId(BinaryData msgid) {
            this.msgid = msgid;
        }

        public void setUserId(String userid) {
            this.userid = userid;
        }

        public void setOU(String ou) {
            this.ou = ou;
        }

        public void setHeaderFields(HeaderFields headerFields) {
            this.headerFields = headerFields;
        }

        public BinaryData getMessageId() {
            return msgid;
        }

        public String getUserId() {
            return userid;
        }

        public String getOU() {
            return ou;
        }

        public HeaderFields getHeaderFields() {
            return headerFields;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            buffer.append("MessageId=").append(msgid);
            buffer.append(",UserId=").append(userid);
            buffer.append(",OU=").append(ou);
            buffer.append(",HeaderFields=").append(headerFields);
            buffer.append("}");
            return buffer.toString();
        }
    }

    /**
     * Names a service and an action plus their parameters. enrich turns these into a
     * ComIbmDni/Function/<service>/<action>/Request subtree.
     */
    protected class RequestData {

        protected String service;

        protected String action;

        protected Map<String, Object> parameters;

        /**
         * Starts with an empty, mutable HashMap, so callers can fill the parameters through
         * getParameters().
         */
        public RequestData(String service, String action) {
            super();
            this.service = service;
            this.action = action;
            this.parameters = new HashMap<String, Object>();
        }

        /**
         * Keeps the given map reference as it is, so later changes to that map show up when enrich
         * runs.
         */
        public RequestData(String service, String action, Map<String, Object> parameters) {
            super();
            this.service = service;
            this.action = action;
            this.parameters = parameters;
        }

        public String getService() {
            return service;
        }

        public String getAction() {
            return action;
        }

        public Map<String, Object> getParameters() {
            return parameters;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            buffer.append("Service=").append(service);
            buffer.append(",Action=").append(action);
            buffer.append(",Parameters=").append(parameters);
            buffer.append("}");
            return buffer.toString();
        }
    }

    private static final String clazz = AbstractWbifnHandler.class.getName();

    /**
     * All trace and warning output of this class goes to this logger, keyed by the class name in
     * clazz.
     */
    private static final transient Logger logger = Logger.getLogger(clazz);

    /**
     * Parser name passed to createElementAsLastChild when a new MQMD header is built;
     * MQMD_ROOT_ELEMENT_NAME is the name used to find it again by path.
     */
    protected static final String MQMD_PARSER_NAME = "MQHMD";

    protected static final String MQMD_ROOT_ELEMENT_NAME = "MQMD";

    /**
     * Padded to eight characters because the MQMD Format field is a fixed eight-character value;
     * setting it tells the reader that an RFH2 header follows the MQMD.
     */
    protected static final String MQRFH2_FORMAT_NAME = "MQHRF2  ";

    protected static final String MQRFH2_PARSER_NAME = "MQHRF2";

    protected static final String MQRFH2_ROOT_ELEMENT_NAME = "MQRFH2";

    protected static final String ATTRIBUTE_PREFIX = "@";

    protected static final String CDL_PATH = "ComIbmDni/ConfigDataLoc";

    protected static final String CONFIG_DATA_PATH = "ComIbmDni/Properties";

    protected static final String ERROR_INDICATOR_PATH = "ComIbmDni/ErrorIndicator";

    /**
     * Scope codes for enrich(ConfigData): write into the global environment tree or into the
     * message's RFH2 header. Any other value only logs a warning.
     */
    protected static final int CDL_GLOBAL_ENVIRONMENT = 1;

    protected static final int CDL_MESSAGE = 2;

    protected static final String MESSAGE_DATA_VERSION_PATH = "ComIbmDni/Version";

    protected static final String MESSAGE_DATA_OU_PATH = "ComIbmDni/OU";

    /**
     * Scope codes for enrich(RequestData): write into the local environment tree or into the RFH2
     * header. Any other value only logs a warning.
     */
    protected static final int RDL_LOCAL_ENVIRONMENT = 1;

    protected static final int RDL_MESSAGE = 2;

    /**
     * Only createStandardAssembly(EfaMsgContainer, String) needs this handler. It fails with
     * PropertyNotSetException while the field is still null.
     */
    protected MsgTransformationHandlerIf msgTransformationHandler;

    protected AbstractWbifnHandler() {
        super();
    }

    public void setMsgTransformationHandler(MsgTransformationHandlerIf msgTransformationHandler) {
        this.msgTransformationHandler = msgTransformationHandler;
    }

    public MsgTransformationHandlerIf getMsgTransformationHandler() {
        return msgTransformationHandler;
    }

    /**
     * Reads the broker through the current RequestContext's node. EfaMbException is thrown here
     * without a throws clause, so it must be unchecked, and callers see it as a runtime failure.
     */
    protected String getQueueManager() {
        MbBroker broker = null;
        try {
            broker = RequestContext.getInstance().getEfaNode().getBroker();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return broker.getQueueManagerName();
    }

    protected String getBroker() {
        MbBroker broker = null;
        try {
            broker = RequestContext.getInstance().getEfaNode().getBroker();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return broker.getName();
    }

    protected String getExecutionGroup() {
        MbExecutionGroup executionGroup = null;
        try {
            executionGroup = RequestContext.getInstance().getEfaNode().getExecutionGroup();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return executionGroup.getName();
    }

    protected String getMessageFlow() {
        MbMessageFlow messageFlow = null;
        try {
            messageFlow = RequestContext.getInstance().getEfaNode().getMessageFlow();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return messageFlow.getName();
    }

    /**
     * Builds a new message with no body from the RequestContext's empty assembly. It marks the
     * global environment's ConfigDataLoc as "env", appends an MQMD with an RFH2 right after it,
     * and stamps the RFH2 with version data and the OU.
     */
    protected MbMessageAssembly createStandardAssembly(String ou) throws EfaMbException {
        logger.entering(clazz, "createStandardAssembly", ou);
        MbMessageAssembly assembly = null;
        try {
            assembly = RequestContext.getInstance().getEmptyAssembly();
            create(getGlobalEnvironment(assembly), CDL_PATH, "env");
            MbElementIf message = getMessage(assembly);
            MbElementIf mqmd = null;
            // createElementAsLastChild with a single name creates a header owned by that parser.
            // The RFH2 is then placed directly after it with createElementAfter, so the header
            // order is MQMD then RFH2.
            mqmd = message.createElementAsLastChild(MQMD_PARSER_NAME);
            MbElementIf mqrfh2 = mqmd.createElementAfter(MQRFH2_PARSER_NAME);
            create(mqrfh2, ATTRIBUTE_PREFIX + "Version", new Integer(MsgPartTransformerWbifn.MQRFH2_VERSION));
            // Eight blanks in the RFH2 Format mean that no further format follows the RFH2 in this
            // body-less message.
            create(mqrfh2, ATTRIBUTE_PREFIX + "Format", "        ");
            create(mqrfh2, ATTRIBUTE_PREFIX + "CodedCharSetId", new Integer(-2));
            create(mqrfh2, ATTRIBUTE_PREFIX + "Flags", new Integer(0));
            create(mqrfh2, ATTRIBUTE_PREFIX + "NameValueCCSID", new Integer(MsgPartTransformerWbifn.MQRFH2_NAME_VALUE_CCSID));
            create(mqrfh2, MESSAGE_DATA_VERSION_PATH, "1.0");
            // A null OU falls back to "SYSOU", so ComIbmDni/OU is always present in a header built
            // here.
            create(mqrfh2, MESSAGE_DATA_OU_PATH, ou != null ? ou : "SYSOU");
            // The MQMD Format is set last to the RFH2 format name, which links the MQMD to the
            // RFH2 that now follows it.
            create(mqmd, "Format", MQRFH2_FORMAT_NAME);
        } catch (MbException exception) {
            logger.logp(Level.WARNING, clazz, "createStandardAssembly", exception.toString(), exception.getInserts());
            throw new EfaMbException(exception);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "createStandardAssembly", toText(assembly));
        }
        return assembly;
    }

    /**
     * Converts a message container into an assembly through msgTransformationHandler. The cast
     * means container2Msg must return an MbMessageAssembly. An RFH2 header is added only when the
     * converted message has none.
     */
    protected MbMessageAssembly createStandardAssembly(EfaMsgContainer msgContainer, String ou)
            throws PropertyNotSetException, MsgException, EfaMbException {
        logger.entering(clazz, "createStandardAssembly", new Object[] {msgContainer, ou});
        if (msgTransformationHandler == null) {
            logger.logp(Level.WARNING, clazz, "createStandardAssembly", "No message transformation handler");
            throw new PropertyNotSetException(this, "msgTransformationHandler");
        }
        MbMessageAssembly assembly = (MbMessageAssembly) msgTransformationHandler.container2Msg(msgContainer);
        create(getGlobalEnvironment(assembly), CDL_PATH, "env");
        MbElementIf message = getMessage(assembly);
        MbElementIf mqmd = null;
        MbElementIf mqrfh2 = message.getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME);
        // With no RFH2 present, the new RFH2 takes over the MQMD's Format, Encoding and
        // CodedCharSetId, so it describes the body the MQMD used to describe. The MQMD Format is
        // then pointed at the RFH2.
        if (mqrfh2 == null) {
            mqmd = message.getFirstElementByPath(MQMD_ROOT_ELEMENT_NAME);
            mqrfh2 = mqmd.createElementAfter(MQRFH2_PARSER_NAME);
            create(mqrfh2, ATTRIBUTE_PREFIX + "Version", new Integer(MsgPartTransformerWbifn.MQRFH2_VERSION));
            create(mqrfh2, ATTRIBUTE_PREFIX + "Format", MbElementUtil.getPathValue(mqmd, "Format"));
            create(mqrfh2, ATTRIBUTE_PREFIX + "Encoding", MbElementUtil.getPathValue(mqmd, "Encoding"));
            create(mqrfh2, ATTRIBUTE_PREFIX + "CodedCharSetId", MbElementUtil.getPathValue(mqmd, "CodedCharSetId"));
            create(mqrfh2, ATTRIBUTE_PREFIX + "Flags", new Integer(0));
            create(mqrfh2, ATTRIBUTE_PREFIX + "NameValueCCSID", new Integer(MsgPartTransformerWbifn.MQRFH2_NAME_VALUE_CCSID));
            create(mqrfh2, MESSAGE_DATA_VERSION_PATH, "1.0");
            create(mqrfh2, MESSAGE_DATA_OU_PATH, ou != null ? ou : "SYSOU");
            create(mqmd, "Format", MQRFH2_FORMAT_NAME);
        }
        // A non-null OU overwrites any OU already in the RFH2, including one that came from the
        // container. A null OU leaves an existing RFH2's OU unchanged.
        if (ou != null) {
            create(mqrfh2, MESSAGE_DATA_OU_PATH, ou);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "createStandardAssembly", toText(assembly));
        }
        return assembly;
    }

    /**
     * Wraps the tree's root element in MbElementProxy, so callers work through MbElementIf and the
     * path helpers of this class. The three getters below follow the same pattern for the other
     * trees.
     */
    protected MbElementIf getExceptionList(MbMessageAssembly assembly) throws EfaMbException {
        MbElement element = null;
        try {
            element = assembly.getExceptionList().getRootElement();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return new MbElementProxy(element);
    }

    protected MbElementIf getGlobalEnvironment(MbMessageAssembly assembly) throws EfaMbException {
        MbElement element = null;
        try {
            element = assembly.getGlobalEnvironment().getRootElement();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return new MbElementProxy(element);
    }

    protected MbElementIf getLocalEnvironment(MbMessageAssembly assembly) throws EfaMbException {
        MbElement element = null;
        try {
            element = assembly.getLocalEnvironment().getRootElement();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return new MbElementProxy(element);
    }

    protected MbElementIf getMessage(MbMessageAssembly assembly) throws EfaMbException {
        MbElement element = null;
        try {
            element = assembly.getMessage().getRootElement();
        } catch (MbException exception) {
            throw new EfaMbException(exception);
        }
        return new MbElementProxy(element);
    }

    /**
     * Reads the exception entries at ComIbmDni/ExceptionList/Exception through HandlerUtil.
     * removeExceptionData uses the same path, so the two must stay in step.
     */
    protected ExceptionData getExceptionData(MbMessageAssembly assembly) throws EfaMbException {
        return HandlerUtil.getExceptionData(assembly, "ComIbmDni/ExceptionList/Exception");
    }

    /**
     * Returns false when the global environment has no ErrorIndicator element. When it is present,
     * its value must be a Boolean, or the cast fails with ClassCastException.
     */
    protected boolean hasErrorIndication(MbMessageAssembly assembly) throws EfaMbException {
        boolean errorIndication = false;
        MbElementIf element = getGlobalEnvironment(assembly).getFirstElementByPath(ERROR_INDICATOR_PATH);
        if (element != null) {
            errorIndication = ((Boolean) element.getValue()).booleanValue();
        }
        return errorIndication;
    }

    /**
     * Defaults to the global environment scope.
     */
    protected void enrich(MbMessageAssembly assembly, ConfigData configData) throws EfaMbException {
        enrich(assembly, configData, CDL_GLOBAL_ENVIRONMENT);
    }

    /**
     * In the global environment, OU-less data merges into Properties/Common, and OU data is
     * appended at Properties/<ou>/<type>/<name>. In the RFH2, OU data becomes ConfigObject and
     * Attribute list entries.
     */
    protected void enrich(MbMessageAssembly assembly, ConfigData configData, int scope)
            throws EfaMbException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(clazz, "enrich", new Object[] {toText(assembly), configData, new Integer(scope)});
        }
        if (scope == CDL_GLOBAL_ENVIRONMENT) {
            MbElementIf cdlElement = create(getGlobalEnvironment(assembly), CONFIG_DATA_PATH);
            if (configData.getOU() == null) {
                create(cdlElement, "Common", configData.getProperties());
            } else {
                String ou = configData.getOU();
                String type = configData.getType();
                String name = configData.getName();
                // Example: OU "A", type "T", name "N" with {k=v} appends Properties/A/T/N with a
                // child k set to v. Using add means the same triple given twice yields two N
                // elements, not one merged element.
                add(cdlElement, ou + "/" + type + "/" + name, configData.getProperties());
            }
        } else if (scope == CDL_MESSAGE) {
            MbElementIf message = getMessage(assembly);
            // The RFH2 must already exist, for example one built by createStandardAssembly,
            // because a null header here fails in create.
            MbElementIf mqrfh2 = message.getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME);
            MbElementIf cdlElement = create(mqrfh2, CONFIG_DATA_PATH);
            if (configData.getOU() == null) {
                create(cdlElement, "Common", configData.getProperties());
            } else {
                // An OU element is created with its Name only when none exists yet. Otherwise the
                // first OU element found is reused as it is.
                MbElementIf ouElement = cdlElement.getFirstElementByPath("OU");
                if (ouElement == null) {
                    ouElement = create(cdlElement, "OU");
                    create(ouElement, "Name", configData.getOU());
                }
                // add appends a fresh ConfigObject each call, and a fresh Attribute for each
                // property, so repeated types and names stay as separate list entries.
                MbElementIf cfgObjElement = add(ouElement, "ConfigObjectList/ConfigObject");
                create(cfgObjElement, "Type", configData.getType());
                create(cfgObjElement, "Name", configData.getName());
                Iterator entries = configData.getProperties().entrySet().iterator();
                MbElementIf attrElement = null;
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    attrElement = add(cfgObjElement, "AttributeList/Attribute");
                    create(attrElement, "Name", entry.getKey());
                    create(attrElement, "Value", entry.getValue());
                }
            }
        } else {
            logger.logp(Level.WARNING, clazz, "enrich", "Invalid argument {0}", new Integer(scope));
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "enrich", toText(assembly));
        }
    }

    protected void enrich(MbMessageAssembly assembly, ConfigData[] configData) throws EfaMbException {
        enrich(assembly, configData, CDL_GLOBAL_ENVIRONMENT);
    }

    /**
     * Applies each entry in array order with the same scope. A later OU-less entry can overwrite
     * keys in Common written by an earlier one.
     */
    protected void enrich(MbMessageAssembly assembly, ConfigData[] configData, int scope)
            throws EfaMbException {
        for (int i = 0; i < configData.length; i++) {
            enrich(assembly, configData[i], scope);
        }
    }

    /**
     * Sets MsgId and UserIdentifier in the MQMD, and OU and header fields in the RFH2's ComIbmDni
     * folder. Only the non-null values are written.
     */
    protected void enrich(MbMessageAssembly assembly, MessageData messageData) throws EfaMbException {
        if (logger.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            logger.entering(clazz, "enrich", new Object[] {text, messageData});
        }
        MbElementIf message = getMessage(assembly);
        MbElementIf mqmd = message.getFirstElementByPath(MQMD_ROOT_ELEMENT_NAME);
        if (messageData.getMessageId() != null) {
            // getData() supplies the raw message id value that is stored as the MQMD MsgId.
            create(mqmd, "MsgId", messageData.getMessageId().getData());
        }
        if (messageData.getUserId() != null) {
            create(mqmd, "UserIdentifier", messageData.getUserId());
        }
        // The RFH2 and its ComIbmDni folder are looked up, not created, so they must already
        // exist. createStandardAssembly builds both of them.
        if ((messageData.getOU() != null) || (messageData.getHeaderFields() != null)) {
            MbElementIf mqrfh2 = message.getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME);
            MbElementIf efaElement = mqrfh2.getFirstElementByPath("ComIbmDni");
            String ou = messageData.getOU();
            if (ou != null) {
                create(efaElement, "OU", ou);
            }
            HeaderFields headerFields = messageData.getHeaderFields();
            if (headerFields != null) {
                String businessGroup = headerFields.getBusinessGroup();
                if (businessGroup != null) {
                    create(efaElement, "BusinessGroup", businessGroup);
                }
                String messageGroup = headerFields.getMessageGroup();
                if (messageGroup != null) {
                    create(efaElement, "MessageGroup", messageGroup);
                }
                String externalMessageId = headerFields.getExternalMessageId();
                if (externalMessageId != null) {
                    create(efaElement, "ExternalMessageId", externalMessageId);
                }
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "enrich", toText(assembly));
        }
    }

    /**
     * Defaults to the local environment scope.
     */
    protected void enrich(MbMessageAssembly assembly, RequestData requestData) throws EfaMbException {
        enrich(assembly, requestData, RDL_LOCAL_ENVIRONMENT);
    }

    protected void enrich(MbMessageAssembly assembly, RequestData requestData, int scope)
            throws EfaMbException {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(clazz, "enrich", new Object[] {toText(assembly), requestData, new Integer(scope)});
        }
        String service = requestData.getService();
        String action = requestData.getAction();
        // Example: service "S" and action "A" give ComIbmDni/Function/S/A/Request.
        String requestPath = "ComIbmDni/Function/" + service + "/"
                + action + "/Request";
        // add is used here, so each call appends a new Request element with the parameters as
        // children, even when one exists for the same service and action.
        if (scope == RDL_LOCAL_ENVIRONMENT) {
            add(getLocalEnvironment(assembly), requestPath, requestData.getParameters());
        } else if (scope == RDL_MESSAGE) {
            MbElementIf message = getMessage(assembly);
            MbElementIf mqrfh2 = message.getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME);
            add(mqrfh2, requestPath, requestData.getParameters());
        } else {
            logger.logp(Level.WARNING, clazz, "enrich", "Invalid argument {0}", new Integer(scope));
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "enrich", toText(assembly));
        }
    }

    /**
     * Finalizes the message with validation first. A tree that fails finalization then raises an
     * MbException and is never sent. Only after that does the assembly go to the output terminal
     * named by label.
     */
    protected void propagate(MbMessageAssembly assembly, String label) throws EfaMbException {
        if (logger.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            logger.entering(clazz, "propagate", new Object[] {text, label});
        }
        try {
            RequestContext context = RequestContext.getInstance();
            assembly.getMessage().finalizeMessage(MbMessageIf.FINALIZE_VALIDATE);
            context.getEfaNode().getOutputTerminal(label).propagate(assembly);
        } catch (MbException exception) {
            Object[] inserts = exception.getInserts();
            logger.logp(Level.WARNING, clazz, "propagate", exception.toString(), inserts);
            throw new EfaMbException(exception);
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(clazz, "propagate", toText(assembly));
        }
    }

    /**
     * Each step has its own try block with its exception ignored, so one failure never stops the
     * later steps. The ComIbmDni entries are detached from the global environment, and the
     * exception list, local environment and message trees are then emptied.
     */
    protected void cleanup(MbMessageAssembly assembly) {
        logger.entering(clazz, "cleanup");
        try {
            removeConfigData(assembly);
        } catch (Exception exception) {
        }
        try {
            removeErrorIndication(assembly);
        } catch (Exception exception) {
        }
        try {
            removeExceptionData(assembly);
        } catch (Exception exception) {
        }
        // The rest of the global environment, such as ConfigDataLoc, is not cleared here. Only the
        // three entries removed above are taken out of it.
        try {
            if (assembly.getExceptionList() != null) {
                assembly.getExceptionList().clearMessage();
            }
        } catch (Exception exception) {
        }
        try {
            if (assembly.getLocalEnvironment() != null) {
                assembly.getLocalEnvironment().clearMessage();
            }
        } catch (Exception exception) {
        }
        try {
            if (assembly.getMessage() != null) {
                assembly.getMessage().clearMessage();
            }
        } catch (Exception exception) {
        }
        logger.exiting(clazz, "cleanup");
    }

    /**
     * Detaches the whole ComIbmDni/Properties subtree that enrich(ConfigData) writes in the global
     * scope. When it is absent, this does nothing.
     */
    protected void removeConfigData(MbMessageAssembly assembly) throws EfaMbException {
        MbElementIf cdlElement = getGlobalEnvironment(assembly).getFirstElementByPath(CONFIG_DATA_PATH);
        if (cdlElement != null) {
            cdlElement.detach();
        }
    }

    protected void removeErrorIndication(MbMessageAssembly assembly) throws EfaMbException {
        MbElementIf errorIndication = getGlobalEnvironment(assembly).getFirstElementByPath(ERROR_INDICATOR_PATH);
        if (errorIndication != null) {
            errorIndication.detach();
        }
    }

    protected void removeExceptionData(MbMessageAssembly assembly) throws EfaMbException {
        HandlerUtil.removeExceptionData(assembly, "ComIbmDni/ExceptionList/Exception");
    }

    /**
     * Serializes the four trees one after another with no separators, for trace output. A tree
     * that fails to serialize shows an error text instead.
     */
    protected String toText(MbMessageAssembly assembly) throws EfaMbException {
        StringBuffer buffer = new StringBuffer();
        MbElementIf element = getExceptionList(assembly);
        buffer.append("Exception List = ").append(toText(element));
        element = getGlobalEnvironment(assembly);
        buffer.append("Global Environment = ").append(toText(element));
        element = getLocalEnvironment(assembly);
        buffer.append("Local Environment = ").append(toText(element));
        element = getMessage(assembly);
        buffer.append("Message = ").append(toText(element));
        return buffer.toString();
    }

    /**
     * Always yields a new element. When the path is missing, MbElementUtil builds it. When it
     * exists, an empty sibling with the same name is placed right after the first match, which is
     * how lists of repeated elements grow.
     */
    protected MbElementIf add(MbElementIf target, String path) throws EfaMbException {
        MbElementIf element = target.getFirstElementByPath(path);
        if (element == null) {
            element = MbElementUtil.addElement(target, path);
        } else {
            // Example: with a/b present, add(target, "a/b") creates a second b under a, placed
            // after the first one.
            element = element.createElementAfter(MbElement.TYPE_NAME, element.getName(), null);
        }
        return element;
    }

    /**
     * Same path rules as create(target, path, value), except that the element part of the path is
     * always appended as a new sibling rather than reused.
     */
    protected MbElementIf add(MbElementIf target, String path, Object value) throws EfaMbException {
        MbElementIf element = target;
        // The split is limited to two parts, so only the first "@" separates the element path from
        // the child name. "x@y" gives ["x","y"], "@y" gives ["","y"], and "x@" gives ["x",""].
        String[] split = path.split(ATTRIBUTE_PREFIX, 2);
        if (split.length == 1) {
            // An empty path sets the value on target itself.
            if (split[0].length() > 0) {
                element = add(target, split[0]);
            }
            element.setValue(value);
        } else if (split.length > 1) {
            if (split[1].length() > 0) {
                if (split[0].length() > 0) {
                    element = add(target, split[0]);
                }
                // Any existing child with this name is detached first, so the name-value child
                // holds only the latest value.
                MbElementIf attr = element.getFirstElementByPath(split[1]);
                if (attr != null) {
                    attr.detach();
                }
                attr = element.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
                        split[1], value);
            }
        }
        return element;
    }

    /**
     * Appends the element at path, then writes each entry under it by its key. Map values recurse,
     * List values become repeated siblings, other non-null values are set, and null values are
     * skipped.
     */
    protected MbElementIf add(MbElementIf target, String path, Map map) throws EfaMbException {
        MbElementIf element = add(target, path);
        Map.Entry entry = null;
        Object value = null;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            entry = (Map.Entry) iterator.next();
            value = entry.getValue();
            if (value instanceof Map) {
                add(element, (String) entry.getKey(), (Map) value);
            } else if (value instanceof List) {
                add(element, (String) entry.getKey(), (List) value);
            } else if (value != null) {
                add(element, (String) entry.getKey(), value);
            }
        }
        return element;
    }

    /**
     * Adds one element per list item at the same path, so each item after the first becomes a new
     * sibling. Map items get nested content; any other item is set as a value.
     */
    protected MbElementIf[] add(MbElementIf target, String path, List list) throws EfaMbException {
        // Sized from list.size(), so the returned array has one slot per item, in list order.
        MbElementIf[] elements = new MbElementIf[list.size()];
        int count = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object value = iterator.next();
            if (value instanceof Map) {
                elements[count++] = add(target, path, (Map) value);
            } else {
                elements[count++] = add(target, path, value);
            }
        }
        return elements;
    }

    /**
     * Returns the first element found at path and creates it only when missing, so repeated calls
     * keep writing into the same node.
     */
    protected MbElementIf create(MbElementIf target, String path) throws EfaMbException {
        MbElementIf element = target.getFirstElementByPath(path);
        if (element == null) {
            element = MbElementUtil.addElement(target, path);
        }
        return element;
    }

    protected MbElementIf create(MbElementIf target, String path, Object value) throws EfaMbException {
        MbElementIf element = target;
        String[] split = path.split(ATTRIBUTE_PREFIX, 2);
        if (split.length == 1) {
            if (split[0].length() > 0) {
                element = create(target, split[0]);
            }
            element.setValue(value);
        } else if (split.length > 1) {
            if (split[1].length() > 0) {
                if (split[0].length() > 0) {
                    element = create(target, split[0]);
                }
                MbElementIf attr = element.getFirstElementByPath(split[1]);
                if (attr != null) {
                    attr.detach();
                }
                attr = element.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
                        split[1], value);
            }
        }
        return element;
    }

    /**
     * Merges into the existing element at path. Map values recurse by key, other non-null values
     * go to the value overload, and null values are skipped.
     */
    protected MbElementIf create(MbElementIf target, String path, Map map) throws EfaMbException {
        MbElementIf element = create(target, path);
        Map.Entry entry = null;
        Object value = null;
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            entry = (Map.Entry) iterator.next();
            value = entry.getValue();
            if (value instanceof Map) {
                create(element, (String) entry.getKey(), (Map) value);
            } else if (value != null) {
                create(element, (String) entry.getKey(), value);
            }
        }
        return element;
    }

    /**
     * Returns null for a null element. A serialization failure becomes a descriptive string rather
     * than an exception, so logging never stops the flow.
     */
    protected String toText(MbElementIf element) throws EfaMbException {
        String xml = null;
        if (element != null) {
            try {
                xml = MbElementXMLUtil.mbElement2XML(element, false, 10240);
            } catch (EfaMbException exception) {
                xml = "Failed to serialize element [" + exception.getMessage() + "]";
            }
        }
        return xml;
    }
}
