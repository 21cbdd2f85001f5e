/*
 * Implements a broker user-defined node that builds an application context on the first message
 * and then hands each message to handler beans taken from that context. The constructor only
 * creates terminals. evaluate checks the loader class name, runs initializeEFA under a class-wide
 * lock when no context exists, and registers trace packages for the configured service name. It
 * then opens a database transaction, refreshes trace levels from the common configuration,
 * converts the assembly with the transformation handler, passes the result to the message handler
 * and commits in a finally block. Failures become broker recoverable or fatal exceptions, and
 * onDelete shuts the loader down and resets tracing.
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbFatalException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.ShutdownException;
import com.ibm.dnf.efa.common.container.AbstractApplicationLoader;
import com.ibm.dnf.efa.common.container.ApplicationContext;
import com.ibm.dnf.efa.common.container.ApplicationContextImpl;
import com.ibm.dnf.efa.common.container.ApplicationLoaderIf;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.handler.DbHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationException;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.impl.wmb.WmbProviderImpl;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EFA extends MbNode implements MbNodeInterface {

	static final String copyright = 
	    "\n/*\n"
	    + " * Licensed materials - Property of Example Vendor\n"
	    + " *\n"
	    + " * 5655-FIN\n"
	    + " * 5724-D96\n"
	    + " *\n"
	    + " * (C) Copyright Example Vendor 2002, 2009\n"
	    + " *\n" 
	    + " * US Government Users Restricted Rights - Use, duplication\n" 
	    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
	    + " * with Example Vendor.\n"
	    + " */\n";
	
	private static final String sourceClass = EFA.class.getName();
    /**
     * An instance field, although every instance gets the same named logger because
     * Logger.getLogger returns one logger per name.
     */
    private Logger logger = Logger.getLogger(sourceClass);
    /**
     * Package prefixes that evaluate registers with the trace manager. Each one is paired with a
     * component name below, which selects the trace level that applies to that package.
     */
    private static final String MSIF_ROOT_PACKAGE_NAME = "com.ibm.dnf.efa";
    private static final String MSIF_FT_PACKAGE_NAME = "com.ibm.dnf.efa.ft";
    private static final String MSIF_CMD_PACKAGE_NAME = "com.ibm.dnf.efa.cmd";
    private static final String MSIF_COMMON_PACKAGE_NAME = "com.ibm.dnf.efa.common";
    private static final String MSIF_WMB_PACKAGE_NAME = "com.ibm.dnf.efa.wmb";
    
    /**
     * Component names used when registering packages. The root package always gets the first one,
     * and the ft, common and wmb packages get the second or third name depending on the service
     * name.
     */
    private static final String MSIF_ROOT_COMPONENT_NAME = "DNFO";
    private static final String MSIF_FT_COMPONENT_NAME = "DNFOF";
    private static final String MSIF_CMD_COMPONENT_NAME = "DNFOA";
   
    // constants to define the input and output nodes
    public static final String TERMINAL_IN            = "in";
    /**
     * Output terminal names. The constructor creates exactly these fourteen, together with the
     * single input terminal "in".
     */
    public static final String TERMINAL_ACCESS_CTRL   = "accessCtrl";
    public static final String TERMINAL_ACCOUNTING    = "accounting";
    public static final String TERMINAL_AUDIT         = "audit";
    public static final String TERMINAL_CFG_COS       = "cfgCOS";
    public static final String TERMINAL_CFG_COMMON    = "cfgCommon";
    public static final String TERMINAL_CFG_SELECT    = "cfgSelect";
    public static final String TERMINAL_CMD_AUDIT_REQUEST = "cmdAuditRequest";
    public static final String TERMINAL_CMD_AUDIT_RESPONSE = "cmdAuditResponse";
    public static final String TERMINAL_EVENT         = "event";
    public static final String TERMINAL_LFT_GET       = "lftGet";
    public static final String TERMINAL_MQ_OUT        = "mqOut";
    public static final String TERMINAL_MQ_REPLY      = "mqReply";
    public static final String TERMINAL_MWH_INS       = "mwhIns";
    public static final String TERMINAL_MWH_UPD       = "mwhUpd";
    /**
     * CMVC release information
     */
    public static final String EFA_CMVC_RELEASE = "src/dnf/msif/common/jcode/com/ibm/dnf/efa/wmb/EFA.java, d.dnf.msif, d.msifv311, d.msifv311.9503";

    // properties for the EFABroker
    protected String serviceName;
    /**
     * Node properties set through the setters below. appLoaderClassName must be set before
     * evaluate runs, and the data source and schema names are passed to the accessor provider in
     * initializeEFA.
     */
    protected String efaDataSourceName;
    protected String efaSchemaName;
    protected String appLoaderClassName;

    // references on objects which have been injected by the application loader
    protected volatile ApplicationContext applicationContext;
    /**
     * Filled from the context beans of the same names once the application loader has started.
     * They stay null until the first successful initializeEFA.
     */
    protected MsgTransformationHandlerIf transformationHandler;
    protected ConfigurationHandlerIf configurationHandler;
    protected DbHandlerIf dbHandler;
    protected MsgHandlerIf msgHandler;
    protected EventHandlerIf eventHandler;

    /*
     * Ensures that the invalid COS exception message is not duplicated.
     */
	private static boolean fInvalidCOSExceptionCaught = false;
    /**
     * Logged only the first time the matching ConfigurationException is swallowed in evaluate. The
     * guarding flag is static, so after that first time the log is suppressed for every node
     * instance.
     */
    private static String invalidCOSExceptionMsg = "DNFO3562E Error during configuration handler processing: invalid COS 'null'.";
    
    /**
     * Constructor.
     */
    public EFA()
    throws MbException {

        // create the terminals
        try {
            // Terminals must exist before the broker starts delivering messages, so they are
            // created here and not in initializeEFA.
            createInputTerminal(TERMINAL_IN);

            createOutputTerminal(TERMINAL_ACCESS_CTRL);
            createOutputTerminal(TERMINAL_ACCOUNTING);
            createOutputTerminal(TERMINAL_AUDIT);
            createOutputTerminal(TERMINAL_CFG_COS);
            createOutputTerminal(TERMINAL_CFG_SELECT);
            createOutputTerminal(TERMINAL_CFG_COMMON);
            createOutputTerminal(TERMINAL_CMD_AUDIT_REQUEST);
            createOutputTerminal(TERMINAL_CMD_AUDIT_RESPONSE);
            createOutputTerminal(TERMINAL_EVENT);
            createOutputTerminal(TERMINAL_LFT_GET);
            createOutputTerminal(TERMINAL_MQ_OUT);
            createOutputTerminal(TERMINAL_MQ_REPLY);
            createOutputTerminal(TERMINAL_MWH_INS);
            createOutputTerminal(TERMINAL_MWH_UPD);
        } catch (MbException e) {
            // A fatal broker exception is rethrown unchanged. Any other MbException is rebuilt as
            // a recoverable one that keeps the class, method, message source, key, trace text and
            // inserts, with the original attached as its cause.
            logger.log(Level.SEVERE, "Error starting application", e);
            logMbException(e, 0);            
            if (e instanceof MbFatalException) {
                throw (MbFatalException)e;
            } else {
                MbRecoverableException erEx = new MbRecoverableException(e.getClassName(), e
                    .getMethodName(), e.getMessageSource(), e.getMessageKey(), e.getTraceText(), e
                    .getInserts());
                erEx.initCause(e);
                throw erEx;
            }
        } catch (Exception e) {
            // Non-broker exceptions and Errors are both wrapped as recoverable, using the
            // exception message as both message source and trace text.
            logger.log(Level.SEVERE, "Error starting application", e);
            MbRecoverableException erEx =
                new MbRecoverableException(sourceClass, "<init>", e.getMessage(), "",
                    e.getMessage(), null);
            erEx.initCause(e);
            throw erEx;
        } catch (Error e) {
            logger.log(Level.SEVERE, "Error starting application", e);
            MbRecoverableException erEx =
                new MbRecoverableException(sourceClass, "<init>", e.getMessage(), "",
                    e.getMessage(), null);
            erEx.initCause(e);
            throw erEx;
        }

        // getNodeName is static and returns a fixed constant, so the same name is logged for every
        // instance.
        logger.info("User defined node [" + getNodeName() + "] instantiated");
    }

    /**
     * Initialise the EFA resources
     * 
     * @throw MbRecoverableException
     */
    public void initializeEFA()
    throws MbRecoverableException {
        // initialize the tracing part
        DnigTraceManager.getInstance().initialize(this, getBrokerName());
        // A local logger that hides the instance field. Because it uses the same name, both refer
        // to the same logger.
        Logger logger = Logger.getLogger(sourceClass);
        logger.entering(sourceClass, "initialize");
        ApplicationContext context = null;
        try {

            // Any of these properties may still be null at this point; they are logged as given.
            logger.info("Starting with parameters AppClassLoaderName ["
                + getAppLoaderClassName() + "] ServiceName [" + getServiceName()
                + "] efaDataSourceName [" + getEfaDataSourceName() + "] efaSchemaName ["
                + getEfaSchemaName() + "]");
            // the service profiles are read through the broker, on this node's data source
            AspAccessorFactoryService aspAccessorFactoryService = (AspAccessorFactoryService)ServiceRegistry.getStandalone().
                         getService(AspAccessorFactoryService.class);
            // The accessor factory is shared by every node. Locking it means only the first node
            // to arrive installs a provider, bound to its own data source and schema, and later
            // nodes reuse that provider.
            synchronized (aspAccessorFactoryService) {
                if (!aspAccessorFactoryService.isInitialized())
                    aspAccessorFactoryService.setDefaultProvider(new WmbProviderImpl(this, efaDataSourceName, efaSchemaName));
            }

            // create the application context
            context = new ApplicationContextImpl();
            // add the EFA object in the context
            // it will be used by some beans as reference
            context.addBean("EFA", this);
            // The loader and the context are linked in both directions before startup so that
            // startup can register beans in the context. The handler beans are then looked up by
            // name, and a missing or wrongly typed bean surfaces as an exception caught below.
            logger.info("Instantiating application loader [" + getAppLoaderClassName() + "]");
            ApplicationLoaderIf applicationLoader =
                AbstractApplicationLoader.instantiateLoader(getAppLoaderClassName());
            applicationLoader.setApplicationContext(context);
            context.setApplicationLoader(applicationLoader);

            // startup the application
            applicationLoader.startup();

            // store the configuration handler
            configurationHandler = (ConfigurationHandlerIf)context.getBean("configurationHandler");

            // message transformer
            transformationHandler =
                (MsgTransformationHandlerIf)context.getBean("msgTransformationHandler");

            // store the dbhandler
            dbHandler = (DbHandlerIf)context.getBean("dbHandler");

            // store the message handler
            msgHandler = (MsgHandlerIf)context.getBean("msgHandler");

            // save the event handler
            eventHandler = (EventHandlerIf)context.getBean("eventHandler");

            // The context is published only after every handler field is set, so another thread
            // that sees a non-null context also finds the handlers ready.
            applicationContext = context;

        } catch (Exception e) {
            // Clearing the local here makes the finally block store null, so the next evaluate
            // call sees no context and runs initialization again.
            context = null;
            logger.log(Level.SEVERE, "Error starting application", e);
            MbRecoverableException erEx =
                new MbRecoverableException(sourceClass, "initialize", e.getMessage(), "",
                    e.getMessage(), null);
            erEx.initCause(e);
            throw erEx;
        } catch (Error e) {
            context = null;
            logger.log(Level.SEVERE, "Error starting application", e);
            MbRecoverableException erEx =
                new MbRecoverableException(sourceClass, "initialize", e.getMessage(), "",
                    e.getMessage(), null);
            erEx.initCause(e);
            throw erEx;
        } finally {
            // Runs on both success and failure. On failure it overwrites any earlier value with
            // null.
            applicationContext = context;
        }
        logger.exiting(sourceClass, "initialize");
    }

    /**
     * Overridden method called by WMB
     * 
     * @param inAssembly
     * @param terminal
     * @throws MbException
     */
    public void evaluate(MbMessageAssembly inAssembly, MbInputTerminal terminal)
    throws MbException {
        // The entry trace records the assembly and terminal objects themselves.
        logger.entering(sourceClass, "evaluate", new Object[]{inAssembly, terminal});

        // does we need to instantiate the context
        boolean instantiateContext = false;
        DnigTraceManager dnigTraceManager = DnigTraceManager.getInstance();

        // set the context class loader to the class loader of this node
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

        // check the application loader
        if (getAppLoaderClassName() == null) {
            // This check runs before initialization and outside the try block, so no transaction
            // is started and the finally commit does not run.
            throw new MbRecoverableException(sourceClass, "evaluate", null, null,
                "ApplicationLoader not set", null);
        }

        // Double-checked initialization. The volatile field makes the unlocked read cheap once a
        // context exists, and the lock on EFA.class stops concurrent first messages, even on
        // different node instances, from initializing twice. If initializeEFA throws, the
        // exception leaves evaluate before the try block is entered.
        if (applicationContext == null) {
            synchronized (EFA.class) {
                if (applicationContext == null) {
                    initializeEFA();
                    instantiateContext = true;
                }
            }
        }

        // From here on, every exit path passes through the finally block, which commits the
        // transaction.
        try {
            /*
             * register the corresponding packages to the trace and log manager to respond the
             * correct level of tracing
             */
            if (! dnigTraceManager.isRegistered(MSIF_ROOT_PACKAGE_NAME)) {
                // Registration is checked first, so a package that another node has already
                // registered keeps its first component name. For example, "com.ibm.dnf.efa.common"
                // registered under DNFOF stays under DNFOF even when a DNF_O_CMD node arrives
                // later.
                dnigTraceManager.registerPackage(MSIF_ROOT_PACKAGE_NAME,
                        MSIF_ROOT_COMPONENT_NAME);
            }
            // Only the exact service names "DNF_O_FT" and "DNF_O_CMD" register extra packages; any
            // other name registers just the root package.
            if (getServiceName().compareTo("DNF_O_FT") == 0) {
                if (! dnigTraceManager.isRegistered(MSIF_FT_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_FT_PACKAGE_NAME,
                            MSIF_FT_COMPONENT_NAME);
                }
                if (! dnigTraceManager.isRegistered(MSIF_COMMON_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_COMMON_PACKAGE_NAME,
                            MSIF_FT_COMPONENT_NAME);
                }
                if (! dnigTraceManager.isRegistered(MSIF_WMB_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_WMB_PACKAGE_NAME,
                            MSIF_FT_COMPONENT_NAME);
                }
            }
            if (getServiceName().compareTo("DNF_O_CMD") == 0) {
                if (! dnigTraceManager.isRegistered(MSIF_CMD_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_CMD_PACKAGE_NAME,
                            MSIF_CMD_COMPONENT_NAME);
                }
                if (! dnigTraceManager.isRegistered(MSIF_COMMON_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_COMMON_PACKAGE_NAME,
                            MSIF_CMD_COMPONENT_NAME);
                }
                if (! dnigTraceManager.isRegistered(MSIF_WMB_PACKAGE_NAME)) {
                    dnigTraceManager.registerPackage(MSIF_WMB_PACKAGE_NAME,
                            MSIF_CMD_COMPONENT_NAME);
                }
            }


            // initialise the request context from the assembly coming from the queue
            RequestContext.initializeInstance(inAssembly, this);

            // start the new transaction
            dbHandler.beginTransaction();

            // take into account the last trace and log modification
            String configurationDate;
            // get the trace and log level from the common configuration area
            Map<String, Map<String, String>> commonConfigurations;
            // One criteria map selects the rows whose DNFO.INT.OU is SYSOU and whose DNFO.INT.CT
            // is DniLevelsTrace, and it is wrapped in a one-element list for the handler.
            Map<String, String> criteria = new HashMap<String, String>();
            criteria.put("DNFO.INT.OU", "SYSOU");
            criteria.put("DNFO.INT.CT", "DniLevelsTrace");
            List<Map<String, String>> criteriaList =
                new ArrayList<Map<String, String>>();
            criteriaList.add(criteria);
            commonConfigurations = configurationHandler.getConfiguration(criteriaList);
            // compare last trace date in Broker with the configuration date
            if (RequestContext.getInstance().getConfigurationDate() != null) {
                // The request's configuration date is formatted to whole seconds, so two dates
                // that differ only in milliseconds give the same string and cause no
                // reconfiguration.
                configurationDate =
                    DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", RequestContext.getInstance()
                        .getConfigurationDate());
            } else {
                // When the request has no configuration date, the current UTC time is used. The
                // trace levels are then reapplied whenever a message arrives in a different second
                // from the last reconfiguration.
                configurationDate = DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss");
            }
            // The trace manager keeps the timestamp of its last reconfiguration, so the levels are
            // reapplied only when this string differs from it.
            if (!configurationDate.equals(dnigTraceManager.getTimestampOfLastReconfiguration())) {
                Hashtable<String, String> traceProperties = new Hashtable<String, String>();
                // Each configuration whose type is DniLevelsTrace contributes a component-to-level
                // entry. Rows without a Level are skipped, and when two rows name the same
                // component, the later one in iteration order wins.
                for (Map<String, String> currentConfiguration : commonConfigurations.values()) {
                    if (currentConfiguration.get("DNFO.INT.CT").equals(
                            "DniLevelsTrace")) {
                        String componentName =
                            currentConfiguration.get("DNFO.INT.CO");
                        String traceLevel =
                            currentConfiguration.get("Level");
                        if (traceLevel != null) {
                            traceProperties.put(componentName, traceLevel);
                        }
                    }
                }
                logger.logp(Level.FINE, sourceClass, "evaluate",
                    "Updating trace levels [{0}]", traceProperties);
                dnigTraceManager.reconfigure(configurationDate, traceProperties);
            } else {
                 logger.logp(Level.FINE, sourceClass, "evaluate",
                    "Trace levels are up-to-date");
            }

            // log the startup event once the context has been instantiated
            if (instantiateContext) {
                // Only the message that triggered initialization logs and stores the startup
                // event. Failures here are logged as warnings and do not stop the message being
                // processed.
                try {
                    CommonProperties commonProperties = configurationHandler.getCommonProperties();

                    EventData eventData =
                        EventUtil.createRawEvent("DNFO3008I", new String[]{
                            getServiceName(), getBuildVersion()});

                    // The startup event is not tied to a finite state machine type, so UNKNOWN is
                    // passed.
                    EventUtil.completeEvents(null, FSMTypeEnum.UNKNOWN.toString(),
                        getServiceName(), eventData);
                    EventUtil.logEvents(logger, Level.INFO, "", eventData);

                    logger
                        .log(
                            Level.INFO,
                            "Java V{0}, Vendor: {1}, Version: {2}",
                            new Object[]{
                                System.getProperty("java.version"),
                                System.getProperty("java.vendor"),
                                System.getProperty("java.fullversion")
                            });
                    logger.log(Level.INFO, "Heap Max: {0}, Free: {1}, Total: {2}", new Object[]{
                        String.valueOf(Runtime.getRuntime().maxMemory()),
                        String.valueOf(Runtime.getRuntime().freeMemory()),
                        String.valueOf(Runtime.getRuntime().totalMemory())});

                    // The event is stored under DNFSYSOU using the common properties read from the
                    // configuration handler.
                    eventHandler.store("DNFSYSOU", eventData, commonProperties, false);
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Error writing WBI-FN event", e);
                }
            }

            // Converting the whole message to XML is costly, so it is done only when FINE logging
            // is enabled. The output is capped by the 10240 argument, and a conversion failure is
            // logged without stopping processing.
            if (logger.isLoggable(Level.FINE)) {
                try {
                    logger.logp(Level.FINE, sourceClass, "evaluate", 
                        "Parsing incoming message [{0}]", new Object[] {
                        MbElementXMLUtil.mbElement2XML(inAssembly.getMessage().getRootElement(),
                            true, 10240)});
                } catch (EfaMbException ex) {
                    logger.logp(Level.WARNING, sourceClass, "evaluate", 
                        "Incoming message is invalid [{0}]", ex);
                }
            }

            // transform the incoming assembly to an EfaMsgContainer object that will store the
            // message elements
            EfaMsgContainer input = transformationHandler.msg2Container(inAssembly);

            // delegate the real message handling to the MsgHandler bean
            msgHandler.handleMsg(input);

        } catch (RollbackException e) {
            logger.logp(Level.INFO, sourceClass, "evaluate", "Rolling back transaction");

            // A shutdown request becomes a fatal broker exception. Other rollbacks rethrow a
            // wrapped broker exception as it is, or else throw a generic recoverable one.
            if (e instanceof ShutdownException) {
                throw new MbFatalException(sourceClass, "evaluate", "", "Fatal Error in EFA",
                    "Fatal Error in EFA", null);
            } else {
                Throwable cause = e.getCause();
                if (cause instanceof MbException) {
                    throw (MbException)cause;
                } else {
                    throw new MbRecoverableException(sourceClass, "evaluate", "", "Rolling back transaction",
                        "Rolling back transaction", null);
                }
            }

        } catch (EfaMbException e) {
            // The wrapped broker exception is logged, including its nested chain, and then
            // rethrown in place of the wrapper.
            logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled EfaMbException", e);
            logMbException(e.getMbException(), 0);
            throw e.getMbException();

        } catch (MbException e) {
            logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled MbException", e);
            logMbException(e, 0);
            throw e;

        } catch (ConfigurationException ce) {
            // The exception is swallowed only when all three hold: the service is DNF_O_CMD, the
            // id is DNFO3562E, and parameter 1 is null. In that case evaluate returns normally and
            // the transaction is committed; any other configuration error becomes a recoverable
            // exception.
            if (!getServiceName().equals("DNF_O_CMD") ||
                !ce.getMessageId().equals("DNFO3562E") || ce.getParameter(1) != null) {
                logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled Configuration Exception", ce);
                throw new MbRecoverableException(sourceClass, "evaluate", "",
                    "Unhandled Exception", ce.toString(), null);
            }

            else {
                // Logged once for the life of this class, across all node instances.
                if (!fInvalidCOSExceptionCaught) {
                    fInvalidCOSExceptionCaught = true;
                    logger.logp(Level.SEVERE, sourceClass, "evaluate",
                        invalidCOSExceptionMsg, ce);
                }
            }

        } catch (Exception e) {
            // Other exceptions are turned into recoverable broker exceptions, with the original's
            // toString kept as the trace text.
            logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled Exception", e);
            throw new MbRecoverableException(sourceClass, "evaluate", "", "Unhandled Exception",
                e.toString(), null);

        } catch (Error e) {
            logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled Error", e);
            // Errors, unlike exceptions, are mapped to a fatal broker exception.
            throw new MbFatalException(sourceClass, "evaluate", "", "Unhandled Error", e.toString(),
                null);
        } finally {
            // The commit runs after every outcome of the try block, including the rollback and
            // exception paths.
            dbHandler.commitTransaction();
        }
        logger.exiting(sourceClass, "evaluate");
    }

    /**
     * Return the name of the External Node
     * 
     * @return the name of the External Node
     */
    public static String getNodeName() {
        // A fixed name, the same for every instance, used in the log messages.
        return "ComIbmDnfEFANode";
    }

    /**
     * Called when the node is deleted.
     * 
     * @see com.ibm.broker.plugin.MbNode#onDelete()
     */
    public void onDelete() {
        // Without a context the loader was never started, so only the trace manager is reset.
        if (applicationContext != null) {
            logger.info("Shuting down user defined node [" + getNodeName() + "]");
            applicationContext.getApplicationLoader().shutdown();
            logger.info("User defined node [" + getNodeName() + "] is down");
        }
        // The trace manager is shared, so this reset affects tracing for every node, not just the
        // one being deleted.
        DnigTraceManager.getInstance().reset();
    }

    public String getAppLoaderClassName() {
        return appLoaderClassName;
    }

    public void setAppLoaderClassName(String appLoaderClassName) {
        this.appLoaderClassName = appLoaderClassName;
    }

    public String getEfaDataSourceName() {
        return efaDataSourceName;
    }

    public void setEfaDataSourceName(String efaDataSourceName) {
        this.efaDataSourceName = efaDataSourceName;
    }

    public String getEfaSchemaName() {
        return efaSchemaName;
    }

    public void setEfaSchemaName(String efaSchemaName) {
        this.efaSchemaName = efaSchemaName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getBrokerName() {
        // Returns null instead of propagating when the broker cannot be queried. initializeEFA
        // then passes that null to the trace manager.
        try {
            return getBroker().getName();
        } catch (MbException ex) {
            return null;
        }
    }

    /**
     * Logs a broker exception tree depth-first, with level giving the nesting depth. For example,
     * a root with two nested exceptions logs "L [0]", then "L [1]" twice. A Java-wrapped exception
     * logs its inner throwable, and its nested exceptions are not walked.
     */
    void logMbException(MbException mbEx, int level) {
        if (mbEx != null) {
            if (mbEx instanceof MbJavaException) {
                MbJavaException javaEx = (MbJavaException)mbEx;
                Throwable ex = javaEx.getThrowable();
                logger.log(Level.SEVERE, "L [" + level + "]: " + ex.toString(), ex);
            } else {
                logger.log(Level.SEVERE, "L [" + level + "]: " + mbEx.getMessage()
                    + "; traceText: [" + mbEx.getTraceText() + "]");
                // Recursion adds one to the level for each nested exception.
                MbException[] nestedExceptions = mbEx.getNestedExceptions();
                for (MbException nestedException : nestedExceptions) {
                    logMbException(nestedException, level + 1);
                }
            }
        }
    }

    
    /**
     * To keep track on the version currently loaded by the Broker
     * 
     * @return the build version
     */
    private static String getBuildVersion() {

        String buildVersion;
        // extract the build version from the EFA_CMVC_RELEASE

        final String BUILD_VERSION_INDICATOR = "d.dnf.efa, ";
        // Looks for the marker "d.dnf.efa, " and returns the text after it. The current release
        // constant contains no such marker, so indexOf returns -1 and the whole constant is
        // returned.
        int startOfBuildVersion =
            EFA.EFA_CMVC_RELEASE.indexOf(BUILD_VERSION_INDICATOR);
        if (startOfBuildVersion >= 0) {
            int beginOfBuildVersion =
                startOfBuildVersion + BUILD_VERSION_INDICATOR.length();
            buildVersion =
                EFA.EFA_CMVC_RELEASE.substring(beginOfBuildVersion);
        } else {
            buildVersion = EFA.EFA_CMVC_RELEASE;
        }

        return buildVersion;
    }
}
