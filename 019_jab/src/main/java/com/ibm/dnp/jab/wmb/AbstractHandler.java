/*
 * Base for broker node handlers: it keeps the owning node and offers helpers that build, fill,
 * read, send and clear message assemblies. createStandardAssembly starts an assembly whose message
 * has an MQMD followed by an MQRFH2 header with ComIbmDni version and OU fields. The enrich
 * overloads then write configuration data, per-message data or request parameters into the global
 * environment, local environment or MQRFH2 tree, chosen by a type code of 1 or 2. propagate
 * finalizes the message and sends it through an output terminal, and cleanup detaches and clears
 * the trees afterwards. Helpers that look up MQMD or MQRFH2 expect those headers to exist already.
 */
package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.dnp.jab.common.HeaderFields;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * It holds no per-message state: every helper works only on the assembly passed in, plus the node
 * given at construction.
 */
public class AbstractHandler {

    // Class fields
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example\n" +
        "\n 5655-FIN" +
        "\n 5724-D96" +
        "\n" +
        "\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved." +
        "\n" +
        "\n US Government Users Restricted Rights - Use, duplication" +
        "\n or disclosure restricted by GSA ADP Schedule Contract" +
        "\n with Example Corp." +
        "\n";
    /**
     * Used as the source class on the log calls in this class, so records from these helpers name
     * this class even when a subclass calls them.
     */
    private static final String CLAZZ = AbstractHandler.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);

    // Protected constants
    protected static final String MQMD_PARSER_NAME = "MQHMD";
    protected static final String MQMD_ROOT_ELEMENT_NAME = "MQMD";
    /**
     * Padded with two trailing spaces to eight characters; addMqRfh2 writes it into the MQMD
     * Format field to name the header that follows.
     */
    protected static final String MQRFH2_FORMAT_NAME = "MQHRF2  ";
    protected static final String MQRFH2_PARSER_NAME = "MQHRF2";
    protected static final String MQRFH2_ROOT_ELEMENT_NAME = "MQRFH2";
    protected static final String ATTRIBUTE_PREFIX = "@";
    /**
     * These paths are relative to the root they are applied to: CDL_PATH and EXCEPTION_DATA_PATH
     * under the global environment, CONFIG_DATA_PATH under the global environment or the MQRFH2
     * header.
     */
    protected static final String CDL_PATH = "ComIbmDni" + "/" + "ConfigDataLoc";
    protected static final String CONFIG_DATA_PATH = "ComIbmDni" + "/" + "Properties";
    public static final String EXCEPTION_DATA_PATH = "ComIbmDni" + "/" + "ExceptionList" + "/" + "Exception";
    /**
     * enrich with ConfigData tests the literals 1 and 2 rather than these constants, 1 writing to
     * the global environment and 2 to the MQRFH2 header, so these values must stay in step.
     */
    protected static final int CDL_GLOBAL_ENVIRONMENT = 1;
    protected static final int CDL_MESSAGE = 2;
    protected static final String MESSAGE_DATA_VERSION_PATH = "ComIbmDni" + "/" + "Version";
    /**
     * enrich with MessageData finds its target element by cutting this path at its first slash, so
     * changing the prefix here also moves where the user OU and header fields are written.
     */
    protected static final String MESSAGE_DATA_OU_PATH = "ComIbmDni" + "/" + "OU";
    /**
     * These match what enrich with RequestData tests literally: 1 targets the local environment, 2
     * the MQRFH2 header.
     */
    protected static final int RDL_LOCAL_ENVIRONMENT = 1;
    protected static final int RDL_MESSAGE = 2;

    //--------------------------------------------------------------------------
    //
    // Helper classes
    //
    //--------------------------------------------------------------------------

    protected class ConfigData {

        // Instance fields
        protected String ou;
        protected String type;
        protected String name;
        /**
         * The map reference is stored as given, not copied, so its contents at the time enrich
         * runs are what gets written.
         */
        protected Map<String, ?> properties;

        // Constructor ------------------------------------------------------------
        public ConfigData(Map<String, ?> properties) {
            // Leaves OU, type and name null; a null OU makes enrich write the whole map under a
            // Common element instead of an OU-specific path.
            this.properties = properties;
        }

        /**
         * With an OU set, enrich type 1 writes the map under Properties/OU/type/name, while type 2
         * adds a ConfigObject entry carrying the type and name.
         */
        public ConfigData(String ou, String type, String name, Map<String, ?> properties) {
            this.ou = ou;
            this.type = type;
            this.name = name;
            this.properties = properties;
        }

        // Public methods
        public String getOU() {
            return ou;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Map<String, ?> getProperties() {
            return properties;
        }

        @Override
        public String toString() {
            // With only properties set this gives {OU=null,Type=null,Name=null,Properties=...},
            // where the map part is the map's own toString.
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
     * Filled through setters; every field starts null, and enrich with MessageData copies only the
     * fields that are non-null, so unset values leave the message unchanged.
     */
    protected class MessageData {

        // Instance fields
        protected String userid;
        protected String ou;
        protected HeaderFields headerFields;

        // Constructor ------------------------------------------------------------
        public MessageData() {
        }

        // Public methods
        public void setUserId(String userid) {
            this.userid = userid;
        }

        public void setOU(String ou) {
            this.ou = ou;
        }

        public void setHeaderFields(HeaderFields headerFields) {
            this.headerFields = headerFields;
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

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("{");
            buffer.append("UserId=").append(userid);
            buffer.append(",OU=").append(ou);
            buffer.append(",HeaderFields=").append(headerFields);
            buffer.append("}");
            return buffer.toString();
        }
    }

    protected class RequestData {

        // Instance fields
        protected String service;
        protected String action;
        protected Map<String, Object> parameters;

        // Constructor ------------------------------------------------------------
        public RequestData(String service, String action) {
            this.service = service;
            this.action = action;
            // A fresh empty map lets callers add parameters through getParameters before passing
            // the object to enrich.
            this.parameters = new HashMap<String, Object>();
        }

        public RequestData(String service, String action, Map<String, Object> parameters) {
            this.service = service;
            this.action = action;
            // This form keeps the caller's map itself, so later changes to that map are seen here.
            this.parameters = parameters;
        }

        // Public methods
        public String getService() {
            return service;
        }

        public String getAction() {
            return action;
        }

        public Map<String, Object> getParameters() {
            return parameters;
        }

        @Override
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

    /**
     * Built from the global environment by getExceptionData; parameters stays null when the
     * three-argument constructor is used.
     */
    protected class ExceptionData {
        //
        // Helper class used to encapsulate information about an exception
        //
        // Exception data member
        protected String source;
        protected String type;
        protected Integer number;
        protected String[] parameters;
        //
        // List of valid exception types
        //
        public static final String TYPE_DB_EXCEPTION = "DatabaseException";
        public static final String TYPE_PARSER_EXCEPTION = "ParserException";
        public static final String TYPE_USER_EXCEPTION = "UserException";
        //
        // Constructors
        //
        public ExceptionData(String source, String type, Integer number) {
            this.source = source;
            this.type = type;
            this.number = number;
        }

        public ExceptionData(String source, String type, Integer number, String[] parameters) {
            this.source = source;
            this.type = type;
            this.number = number;
            this.parameters = parameters;
        }
        //
        // Get Methods
        //
        public String getSource() { return source; }
        public String getType() { return type; }
        public Integer getNumber() { return number; }
        public String[] getParameters() { return parameters; }
        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("ExceptionData [");
            buffer.append("Source [").append(source);
            buffer.append("], Type [").append(type);
            buffer.append("], Number [").append(number);
            // With source S, type T, number 5 and parameters a and b the result is ExceptionData
            // [Source [S], Type [T], Number [5], Parameters [[a][b]]]; without parameters it ends
            // after Number [5]].
            if (parameters != null) {
                buffer.append("], Parameters [");
                for (int i=0; i<parameters.length;i++) {
                    buffer.append("[").append(parameters[i]).append("]");
                }
            }
            buffer.append("]]");
            return buffer.toString();
        }
    }


    //--------------------------------------------------------------------------
    //
    // Protected members
    //
    //--------------------------------------------------------------------------

    protected MbNode node = null;


    //--------------------------------------------------------------------------
    //
    // Constructors
    //
    //--------------------------------------------------------------------------

    protected AbstractHandler(MbNode node) {
        // The node must be non-null before the broker, flow and propagate helpers run, since each
        // of them dereferences it.
        this.node = node;
    }


    //--------------------------------------------------------------------------
    //
    // Protected methods
    //
    //--------------------------------------------------------------------------

    protected String getQueueManager() throws MbException {
        // Each of these getters queries the node on every call; nothing is cached.
        return node.getBroker().getQueueManagerName();
    }

    protected String getBroker() throws MbException {
        return node.getBroker().getName();
    }

    protected String getExecutionGroup() throws MbException {
        return node.getExecutionGroup().getName();
    }

    protected String getMessageFlow() throws MbException {
        return node.getMessageFlow().getName();
    }

    // SECTION: Message-related functions

    protected MbMessageAssembly createStandardAssembly(String ou) throws MbException {
        LOGGER.entering(CLAZZ, "createStandardAssembly", ou); //$NON-NLS-1$
        MbMessageAssembly assembly = null;
        try {
            // Starts from the assembly that MessageContext hands out and fills it in place.
            assembly = MessageContext.getInstance().getEmptyAssembly();
            // Set the global environment
            MbElement env = getGlobalEnvironment(assembly);
            // Records the value env at ComIbmDni/ConfigDataLoc in the global environment.
            MbElementUtil.create(env, CDL_PATH, "env");
            // Set the message root
            MbElement msg = getMessage(assembly);
            // The MQMD must exist before addMqRfh2, which looks it up by name and inserts the
            // MQRFH2 immediately after it.
            msg.createElementAsLastChild(MQMD_PARSER_NAME);
            MbElement mqrfh2 = addMqRfh2(assembly);
            // Set the version and OU data
            MbElementUtil.create(mqrfh2, MESSAGE_DATA_VERSION_PATH, "1.0");
            // A null ou defaults to SYSOU; createStandardAssembly(null) yields
            // MQRFH2/ComIbmDni/Version = 1.0 and OU = SYSOU.
            MbElementUtil.create(mqrfh2, MESSAGE_DATA_OU_PATH, (ou != null)? ou : "SYSOU");
        } catch (MbException e) {
            // The failure is logged with its inserts and rethrown unchanged so the caller still
            // sees it.
            LOGGER.logp(Level.WARNING, CLAZZ, "createStandardAssembly", e.toString(), e.getInserts()); //$NON-NLS-1$
            LOGGER.throwing(CLAZZ, "createStandardAssembly", e); //$NON-NLS-1$
            throw e;
        }
        // toText dumps all four trees, so it is built only when FINER logging is on.
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.exiting(CLAZZ, "createStandardAssembly", text); //$NON-NLS-1$
        }
        return assembly;
    }

    /**
     * These four accessors return the root element of the requested tree, or null when the
     * assembly has no such tree, instead of throwing.
     */
    protected MbElement getExceptionList(MbMessageAssembly assembly) throws MbException {
        MbMessage message = assembly.getExceptionList();
        return (message != null)? message.getRootElement() : null;
    }

    protected MbElement getGlobalEnvironment(MbMessageAssembly assembly) throws MbException {
        MbMessage message = assembly.getGlobalEnvironment();
        return (message != null)? message.getRootElement() : null;
    }

    protected MbElement getLocalEnvironment(MbMessageAssembly assembly) throws MbException {
        MbMessage message = assembly.getLocalEnvironment();
        return (message != null)? message.getRootElement() : null;
    }

    protected MbElement getMessage(MbMessageAssembly assembly) throws MbException {
        MbMessage message = assembly.getMessage();
        return (message != null)? message.getRootElement() : null;
    }

    protected ExceptionData getExceptionData(MbMessageAssembly assembly) throws MbException {
        ExceptionData exceptionData = null;
        MbElement global = getGlobalEnvironment(assembly);
        MbElement element = null;
        if (global != null) {
            // Only the first Exception element under ComIbmDni/ExceptionList is read; with no
            // global environment or no such element the method returns null.
            element = global.getFirstElementByPath(EXCEPTION_DATA_PATH);
        }
        if (element != null) {
            String source = MbElementUtil.getValueAsString(element, "Source");
            String type = MbElementUtil.getValueAsString(element, "Type");
            Integer number = MbElementUtil.getValueAsInteger(element, "Number");
            // Parameter children are collected in document order, so two Parameter elements with
            // values a and b give {"a","b"}. A result with no matches gives an empty array, while
            // a null result uses the constructor that leaves parameters null.
            List list = (List)element.evaluateXPath("Parameter");
            if (list != null) {
                String[] parameters = new String[list.size()];
                for (int i=0;i<parameters.length;i++) {
                    parameters[i] = ((MbElement)list.get(i)).getValue().toString();
                }
                exceptionData = new ExceptionData(source, type, number, parameters);
            } else {
                exceptionData = new ExceptionData(source, type, number);
            }
        }
        return exceptionData;
    }


    protected MbElement addMqRfh2(MbMessageAssembly assembly) throws MbException {
        LOGGER.entering(CLAZZ, "addMqRfh2"); //$NON-NLS-1$
        MbElement mqrfh2 = null;
        try {
            MbElement msg = getMessage(assembly);
            // Requires an MQMD element in the message, as createStandardAssembly creates; the
            // MQRFH2 is created as its next sibling, so header order is MQMD then MQRFH2.
            MbElement mqmd = msg.getFirstElementByPath(MQMD_ROOT_ELEMENT_NAME);
            mqrfh2 = mqmd.createElementAfter(MQRFH2_PARSER_NAME);
            MbElementUtil.create(mqrfh2, ATTRIBUTE_PREFIX + "Version", new Integer(2));
            MbElementUtil.create(mqrfh2, ATTRIBUTE_PREFIX + "Format", "        ");
            MbElementUtil.create(mqrfh2, ATTRIBUTE_PREFIX + "CodedCharSetId", new Integer(-2));
            MbElementUtil.create(mqrfh2, ATTRIBUTE_PREFIX + "Flags", new Integer(0));
            MbElementUtil.create(mqrfh2, ATTRIBUTE_PREFIX + "NameValueCCSID", new Integer(1208));
            // The MQMD Format is set to the padded MQRFH2 format name so it names the header that
            // now follows, while the MQRFH2's own Format stays blank.
            MbElementUtil.create(mqmd, "Format", MQRFH2_FORMAT_NAME);
        } catch (MbException e) {
            LOGGER.logp(Level.WARNING, CLAZZ, "addMqRfh2", e.toString(), e.getInserts()); //$NON-NLS-1$
            LOGGER.throwing(CLAZZ, "addMqRfh2", e); //$NON-NLS-1$
            throw e;
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = MbElementUtil.toText(mqrfh2);
            LOGGER.exiting(CLAZZ, "addMqRfh2", text); //$NON-NLS-1$
        }
        return mqrfh2;
    }

    // SECTION: CDL-related functions

    protected void enrich(MbMessageAssembly assembly, ConfigData cdl) throws MbException {
        // Defaults to type 1, the global environment.
        enrich(assembly, cdl, 1);
    }

    protected void enrich(MbMessageAssembly assembly, ConfigData cdl, int type) throws MbException {
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.entering(CLAZZ, "enrich", new Object[]{text, cdl, new Integer(type)}); //$NON-NLS-1$
        }
        if (type == 1) {
            MbElement env = getGlobalEnvironment(assembly);
            // Type 1 places data under ComIbmDni/Properties in the global environment.
            MbElement props = MbElementUtil.create(env, CONFIG_DATA_PATH);
            if (cdl.getOU() == null) {
                // Without an OU the map goes under Properties/Common.
                MbElementUtil.create(props, "Common", cdl.getProperties());
            } else {
                String ou = cdl.getOU();
                String cdlType = cdl.getType();
                String cdlName = cdl.getName();
                // OU X, type T and name N give the path X/T/N under Properties; a null type or
                // name becomes the text null in that path.
                String path = ou + "/" + cdlType + "/" + cdlName;
                MbElementUtil.add(props, path, cdl.getProperties());
            }
        } else if ( type == 2) {
            MbElement msg = getMessage(assembly);
            // Type 2 needs an MQRFH2 element already in the message; the data goes under
            // MQRFH2/ComIbmDni/Properties.
            MbElement props = MbElementUtil.create(msg.getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME), CONFIG_DATA_PATH);
            if (cdl.getOU() == null) {
                MbElementUtil.create(props, "Common", cdl.getProperties());
            } else {
                // The OU element and its Name are created only when absent, so a later ConfigData
                // with another OU is added under the existing OU element and the first Name is
                // kept.
                MbElement ou = props.getFirstElementByPath("OU");
                if (ou == null) {
                    ou = MbElementUtil.create(props, "OU");
                    MbElementUtil.create(ou, "Name", cdl.getOU());
                }
                // Each call adds a new ConfigObject with its Type, Name and one Attribute per map
                // entry; properties {a=1} give AttributeList/Attribute with Name a and Value 1.
                // The map must be non-null here.
                MbElement cdlObject = MbElementUtil.add(ou, "ConfigObjectList/ConfigObject");
                MbElementUtil.create(cdlObject, "Type", cdl.getType());
                MbElementUtil.create(cdlObject, "Name", cdl.getName());
                Iterator keys = cdl.getProperties().entrySet().iterator();
                while (keys.hasNext()) {
                    Map.Entry entry = (Map.Entry)keys.next();
                    MbElement cdlProperty = MbElementUtil.add(cdlObject, "AttributeList/Attribute");
                    MbElementUtil.create(cdlProperty, "Name", entry.getKey());
                    MbElementUtil.create(cdlProperty, "Value", entry.getValue());
                }
            }
        } else {
            // Any other type writes nothing and only logs a warning; no exception is raised.
            LOGGER.logp(Level.WARNING, CLAZZ, "enrich", "Invalid argument {0}", new Integer(type)); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.exiting(CLAZZ, "enrich", text); //$NON-NLS-1$
        }
    }

    protected void enrich(MbMessageAssembly assembly, ConfigData[] cdl) throws MbException {
        enrich(assembly, cdl, 1);
    }

    protected void enrich(MbMessageAssembly assembly, ConfigData[] cdl, int type) throws MbException {
        // Entries are applied in array order with the same type, which matters for type 2 because
        // the first OU seen names the shared OU element.
        for (int i=0; i<cdl.length; i++) {
            enrich(assembly, cdl[i], type);
        }
    }

    // SECTION: RDL-related functions

    protected void enrich(MbMessageAssembly assembly, MessageData rdl) throws MbException {
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.entering(CLAZZ, "enrich", new Object[]{text, rdl}); //$NON-NLS-1$
        }
        // MQMD data
        MbElement mqmd = getMessage(assembly).getFirstElementByPath(MQMD_ROOT_ELEMENT_NAME);
        if (rdl.getUserId() != null) {
            MbElementUtil.create(mqmd, "UserIdentifier", rdl.getUserId());
        }
        // MQRFH2/ComIbmDni data
        MbElement ibm = getMessage(assembly).getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME).getFirstElementByPath(MESSAGE_DATA_OU_PATH.substring(0,MESSAGE_DATA_OU_PATH.indexOf("/")));
        if (rdl.getOU() != null) {
            // When no OU is given nothing is written, so the OU set at assembly creation stays.
            MbElementUtil.create(ibm, "OU", rdl.getOU());
        }
        // MQRFH2/ComIbmDni data
        HeaderFields headerFields = rdl.getHeaderFields();
        // BusinessGroup, MessageGroup and ExternalMessageId are each copied only when present; a
        // null HeaderFields skips all three.
        if (headerFields != null) {
            if (headerFields.getBusinessGroup() != null) {
                MbElementUtil.create(ibm, "BusinessGroup", headerFields.getBusinessGroup());
            }
            if (headerFields.getMessageGroup() != null) {
                MbElementUtil.create(ibm, "MessageGroup", headerFields.getMessageGroup());
            }
            if (headerFields.getExternalMessageId() != null) {
                MbElementUtil.create(ibm, "ExternalMessageId", headerFields.getExternalMessageId());
            }
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.exiting(CLAZZ, "enrich", text); //$NON-NLS-1$
        }
    }

    // SECTION: IR-related functions

    protected void enrich(MbMessageAssembly assembly, RequestData data) throws MbException {
        // Defaults to type 1, the local environment.
        enrich(assembly, data, 1);
    }

    protected void enrich(MbMessageAssembly assembly, RequestData data, int type) throws MbException {
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.entering(CLAZZ, "enrich", new Object[]{text, data, new Integer(type)}); //$NON-NLS-1$
        }
        String service = data.getService();
        String action = data.getAction();
        // Service Acct and action Get give ComIbmDni/Function/Acct/Get/Request; a null service or
        // action appears as the text null.
        String path = "ComIbmDni" + "/" + "Function" + "/" + service + "/" + action + "/" + "Request";
        if (type == 1) {
            MbElement environment = getLocalEnvironment(assembly);
            MbElementUtil.add(environment, path, data.getParameters());
        } else if ( type == 2) {
            // Type 2 writes the same path under the MQRFH2 header, which must already exist; any
            // other type only logs a warning.
            MbElement message = getMessage(assembly).getFirstElementByPath(MQRFH2_ROOT_ELEMENT_NAME);
            MbElementUtil.add(message, path, data.getParameters());
        } else {
            LOGGER.logp(Level.WARNING, CLAZZ, "enrich", "Invalid argument {0}", new Integer(type)); //$NON-NLS-1$
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.exiting(CLAZZ, "enrich", text); //$NON-NLS-1$
        }
    }

    // SECTION: Routing-related functions

    protected void propagate(MbMessageAssembly assembly, String terminal) throws MbException {
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.entering(CLAZZ, "propagate", new Object[]{text, terminal}); //$NON-NLS-1$
        }
        try {
            // Finalize message tree
            MbMessage message = assembly.getMessage();
            // The message tree is finalized before the assembly leaves the node through the named
            // output terminal.
            message.finalizeMessage(1);
            // Propagate message assembly to given terminal
            node.getOutputTerminal(terminal).propagate(assembly);
        } catch (MbException e) {
            // Failures are logged and rethrown; the FINER exit dump below runs only after
            // propagation returned normally.
            LOGGER.logp(Level.WARNING, CLAZZ, "propagate", e.toString(), e.getInserts()); //$NON-NLS-1$
            LOGGER.throwing(CLAZZ, "propagate", e); //$NON-NLS-1$
            throw e;
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            String text = toText(assembly);
            LOGGER.exiting(CLAZZ, "propagate", text); //$NON-NLS-1$
        }
    }

    // SECTION: Miscellaneous utility-related functions

    protected void cleanup(MbMessageAssembly assembly) {
        // Each step has its own try block and swallows any exception, so a failure in one step
        // never stops the later ones and cleanup itself never throws. Config and exception data
        // are detached from the global environment first; the exception list, local environment
        // and message are then cleared, while the rest of the global environment is kept.
        LOGGER.entering(CLAZZ, "cleanup"); //$NON-NLS-1$
        // Remove CDL data
        try { removeConfigData(assembly); } catch (Exception e) { }
        // Remove Exception Data
        try { removeExceptionData(assembly); } catch (Exception e) { }
        // Delete existing exception list data
        try { if (assembly.getExceptionList() != null) assembly.getExceptionList().clearMessage(); } catch (Exception e) { }
        // Delete existing local environment data
        try { if (assembly.getLocalEnvironment() != null) assembly.getLocalEnvironment().clearMessage(); } catch (Exception e) { }
        // Delete existing message data
        try { if (assembly.getMessage() != null) assembly.getMessage().clearMessage(); } catch (Exception e) { }
        LOGGER.exiting(CLAZZ, "cleanup"); //$NON-NLS-1$
    }


    /**
     * Detaches the CDL data element within a 'Global Environment' tree of a message flow assembly.
     * If this element doesn't exist, then nothing happens.
     * @param assembly Message assembly containing the CDL data element.
     */
    protected void removeConfigData(MbMessageAssembly assembly) throws MbException {
        // Remove CDL from assembly
        MbElement gl = getGlobalEnvironment(assembly);
        // Only ComIbmDni/Properties is detached; the ComIbmDni/ConfigDataLoc value that
        // createStandardAssembly sets stays in place.
        if (gl != null) {
            MbElement cdl = gl.getFirstElementByPath(CONFIG_DATA_PATH);
            if (cdl != null)
                cdl.detach();
        }
    }

    /**
     * Detaches the Exception data element within a 'Global Environment' tree of a message flow assembly.
     * If this element doesn't exist, then nothing happens.
     * @param assembly Message assembly containing the Exception data element.
     */
    protected void removeExceptionData(MbMessageAssembly assembly) throws MbException {
        // Remove Exception Data from assembly
        MbElement gl = getGlobalEnvironment(assembly);
        // A missing global environment or Exception element is not an error; the method then does
        // nothing.
        if (gl != null) {
            MbElement exception = gl.getFirstElementByPath(EXCEPTION_DATA_PATH);
            if (exception != null)
                exception.detach();
        }
    }

    /**
     * Appends the exception list, global environment, local environment and message in that order
     * with no separator; a tree whose access throws is skipped, and a null assembly gives an empty
     * string.
     */
    protected String toText(MbMessageAssembly assembly) {
        StringBuffer buffer = new StringBuffer();
        if (assembly != null) {
            try {
                MbElement exceptionList = getExceptionList(assembly);
                buffer.append("Exception List = ").append(MbElementUtil.toText(exceptionList));
            } catch (MbException e) { }
            try {
                MbElement globalEnvironment = getGlobalEnvironment(assembly);
                buffer.append("Global Environment = ").append(MbElementUtil.toText(globalEnvironment));
            } catch (MbException e) { }
            try {
                MbElement localEnvironment = getLocalEnvironment(assembly);
                buffer.append("Local Environment = ").append(MbElementUtil.toText(localEnvironment));
            } catch (MbException e) { }
            try {
                MbElement message = getMessage(assembly);
                buffer.append("Message = ").append(MbElementUtil.toText(message));
            } catch (MbException e) { }
        }
        return buffer.toString();
    }
}
