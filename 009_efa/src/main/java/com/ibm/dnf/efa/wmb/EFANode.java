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
import com.ibm.dnp.jab.wmb.MessageContext;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EFANode extends MbNode implements MbNodeInterface
{
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Acme\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Corp.\n */\n";

    private static final String sourceClass = EFANode.class.getName();
    private Logger logger = Logger.getLogger(sourceClass);

    private static final String MSIF_ROOT_PACKAGE_NAME = "com.ibm.dnf.efa";
    private static final String MSIF_FT_PACKAGE_NAME   = "com.ibm.dnf.efa.ft";
    private static final String MSIF_CMD_PACKAGE_NAME  = "com.ibm.dnf.efa.cmd";
    private static final String MSIF_COMMON_PACKAGE_NAME = "com.ibm.dnf.efa.common";
    private static final String MSIF_WMB_PACKAGE_NAME    = "com.ibm.dnf.efa.wmb";
    public  static final String MSIF_PERF_PACKAGE_NAME  = "com.ibm.dnf.efa.performance";

    private static final String ASPAL_PACKAGE_NAME = "com.ibm.dnp.aspal";

    private static final String MSIF_ROOT_COMPONENT_NAME = "DNFO";
    private static final String MSIF_FT_COMPONENT_NAME   = "DNFOF";
    private static final String MSIF_CMD_COMPONENT_NAME  = "DNFOA";
    public  static final String MSIF_PERF_COMPONENT_NAME = "PERF";

    private static final String ASPAL_COMPONENT_NAME = "DNPA";

    public static final String TERMINAL_IN = "in";
    public static final String TERMINAL_ACCESS_CTRL = "accessCtrl";
    public static final String TERMINAL_ACCOUNTING = "accounting";
    public static final String TERMINAL_AUDIT = "audit";
    public static final String TERMINAL_CFG_COS = "cfgCOS";
    public static final String TERMINAL_CFG_COMMON = "cfgCommon";
    public static final String TERMINAL_CFG_SELECT = "cfgSelect";
    public static final String TERMINAL_CMD_AUDIT_REQUEST = "cmdAuditRequest";
    public static final String TERMINAL_CMD_AUDIT_RESPONSE = "cmdAuditResponse";
    public static final String TERMINAL_EVENT = "event";
    public static final String TERMINAL_LFT_GET = "lftGet";
    public static final String TERMINAL_MQ_OUT = "mqOut";
    public static final String TERMINAL_MQ_REPLY = "mqReply";
    public static final String TERMINAL_MWH_INS = "mwhIns";
    public static final String TERMINAL_MWH_UPD = "mwhUpd";
    public static final String TERMINAL_RMH_CHK = "rmhChk";

    /**
     * This String holds the CMVC build information.
     */
    public static final String EFA_CMVC_RELEASE = 
            "src/dnf/msif/common/jcode/com/ibm/dnf/efa/wmb/EFANode.java, d.dnf.msif, d.msif311ptf1";

    /** service name */
    protected String serviceName;
    /** name of the EFA data source */
    protected String efaDataSourceName;
    /** name of the EFA database schema */
    protected String efaSchemaName;
    /** classname of the EFA application loader */
    protected String appLoaderClassName;
    /** EFA application context */
    protected volatile ApplicationContext applicationContext;
    /** transformation handler cache */
    protected MsgTransformationHandlerIf transformationHandler;
    /** configuration handler cache */
    protected ConfigurationHandlerIf configurationHandler;
    /** database handler cache */
    protected DbHandlerIf dbHandler;
    /** message handler cache */
    protected MsgHandlerIf msgHandler;
    /** event handler cache */
    protected EventHandlerIf eventHandler;

    /**
     * These flags are shared by all node instances, and nothing in this class resets them after
     * they are set.
     */
    private static boolean fInvalidCOSExceptionCaught = false;
    private static String invalidCOSExceptionMsg = "DNFO3562E Error during configuration handler processing: invalid COS 'null'.";
    private static boolean fConfigExceptionCaught = false;
    private static String invalidCONFIGExceptionMsg = "DNFO3561E Error during configuration handler processing: system error.";

    /**
     * Default constructor.
     * Creates input terminal and output terminal.
     * @exception MbException Setting terminals.
     */
    public EFANode() throws MbException
    {
        try
        {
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
            createOutputTerminal(TERMINAL_RMH_CHK);
        }
        catch (MbException anyException)
        {
            logger.log(Level.SEVERE, "Error starting application", anyException);
            logMbException(anyException, 0);
            // Fatal exceptions are passed on as they are. Any other MbException is rebuilt as
            // recoverable with the same class, method, source, key, trace text and inserts, and
            // the original is kept as the cause.
            if (anyException instanceof MbFatalException)
                throw (MbFatalException)anyException;
            else
            {
                MbRecoverableException reEx = new MbRecoverableException(
                        anyException.getClassName(),
                        anyException.getMethodName(),
                        anyException.getMessageSource(),
                        anyException.getMessageKey(),
                        anyException.getTraceText(),
                        anyException.getInserts());
                reEx.initCause(anyException);
                throw reEx;
            }
        }
        catch (Exception anyException)
        {
            logger.log(Level.SEVERE, "Error starting application", anyException);
            MbRecoverableException mbEx = new MbRecoverableException(
                    sourceClass,
                    "<init>", 
                    anyException.getMessage(), 
                    "", 
                    anyException.getMessage(), 
                    null);
            mbEx.initCause(anyException);
            throw mbEx;
        }
        catch (Error err)
        {
            logger.log(Level.SEVERE, "Error starting application", err);
            MbRecoverableException mbEx = new MbRecoverableException(
                    sourceClass,
                    "<init>", 
                    err.getMessage(), 
                    "", 
                    err.getMessage(), 
                    null);
            mbEx.initCause(err);
            throw mbEx;
        }
        logger.info("User defined node ["+getNodeName()+"] instantiated");
    }

    /**
     * Initializes EFA; called on demand from evaluate.
     * @throws MbRecoverableException
     */
    public void initializeEFA() throws MbRecoverableException
    {
        DnigTraceManager dtm = DnigTraceManager.getInstance();
        // Pass the node reference and broker name to the trace manager
        dtm.initialize(this, getBrokerName());

        Logger logger = Logger.getLogger(sourceClass);
        logger.entering(sourceClass, "initialize");

        ApplicationContext localApplicationContext = null;
        try
        {
            // initialize the wmb aspal provider
            logger.info("Starting with parameters AppClassLoaderName ["+getAppLoaderClassName() + "]" +" ServiceName [" +getServiceName() + "]" + " efaDataSourceName [" +getEfaDataSourceName() + "]" + " efaSchemaName [" +getEfaSchemaName()+ "]");
            AspAccessorFactoryService aspAccessorFactoryService = (AspAccessorFactoryService)ServiceRegistry.getStandalone().
                         getService(AspAccessorFactoryService.class);
            // The provider is set only by the first node to get here. Its data source and schema
            // names then apply to every later node, because the service comes from the shared
            // standalone registry.
            synchronized (aspAccessorFactoryService)
            {
                if (!aspAccessorFactoryService.isInitialized())
                    aspAccessorFactoryService.setDefaultProvider(new WmbProviderImpl(this, efaDataSourceName, efaSchemaName));
            }

            // create and initialize application context
            localApplicationContext = new ApplicationContextImpl();

            // register node
            localApplicationContext.addBean("EFANode", this);
            // the loaders read the node's attributes from bean "EFA"
            localApplicationContext.addBean("EFA", this);

            // instantiate and create application loader
            logger.info("Instantiating application loader ["+getAppLoaderClassName()+"]");
            // The loader is created from the configured class name and linked to the context in
            // both directions before startup, so beans it registers during startup can be looked
            // up right after.
            ApplicationLoaderIf appLoader = AbstractApplicationLoader.instantiateLoader(getAppLoaderClassName());
            appLoader.setApplicationContext(localApplicationContext);
            // and link this appLoader to the application context
            localApplicationContext.setApplicationLoader(appLoader);
            // start enterprise application
            appLoader.startup();

            // and cache handlers
            this.configurationHandler = (ConfigurationHandlerIf)localApplicationContext.getBean("configurationHandler");
            this.transformationHandler = (MsgTransformationHandlerIf)localApplicationContext.getBean("msgTransformationHandler");
            this.dbHandler = (DbHandlerIf)localApplicationContext.getBean("dbHandler");
            this.msgHandler = (MsgHandlerIf)localApplicationContext.getBean("msgHandler");
            this.eventHandler = (EventHandlerIf)localApplicationContext.getBean("eventHandler");
            // finally update the application context
            this.applicationContext = localApplicationContext;
        }
        catch (Exception anyException)
        {
            logger.log(Level.SEVERE, "Error starting application", anyException);
            localApplicationContext = null;
            MbRecoverableException mbEx = new MbRecoverableException(
                    sourceClass,
                    "initialize", 
                    anyException.getMessage(), 
                    "", 
                    anyException.getMessage(), 
                    null);
            mbEx.initCause(anyException);
            throw mbEx;
        }
        catch (Error err)
        {
            logger.log(Level.SEVERE, "Error starting application", err);
            MbRecoverableException mbEx = new MbRecoverableException(
                    sourceClass,
                    "initialize", 
                    err.getMessage(), 
                    "", 
                    err.getMessage(), 
                    null);
            mbEx.initCause(err);
            localApplicationContext = null;
            throw mbEx;
        }
        finally
        {
            // make sure that we store our application context
            this.applicationContext = localApplicationContext;
        }
        logger.exiting(sourceClass, "initialize");
    }

    /**
     * Main evaluate function.
     * @param assembly incoming message assembly
     * @param inTerminal incoming terminal
     * @throws MbException
     */
    public void evaluate(MbMessageAssembly assembly, MbInputTerminal inTerminal)
            throws MbException
    {
        logger.entering(sourceClass, "evaluate", new Object[] { assembly, inTerminal });
        // Set only in the thread that ran initializeEFA, so the startup event below is written
        // once per initialization, not once per message.
        boolean initCalled = false;
        DnigTraceManager dtm = DnigTraceManager.getInstance();
        // use this node's class loader as the thread's context class loader
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

        final String sourceMethod = "evaluate";
        // initialize the message context from the incoming assembly
        MessageContext.initialize(assembly);
        
        // the application loader class name is required to instantiate the enterprise application
        if (getAppLoaderClassName() == null)
            throw new MbRecoverableException(sourceClass, sourceMethod, null, null, "ApplicationLoader not set", null);

        // only execute once to initialize EFA
        if (applicationContext == null)
        {
            // Double-checked initialization. The lock is on the class, not the instance, so every
            // EFANode in the JVM waits while any one of them initializes. The second null check
            // stops a waiting thread from initializing again.
            synchronized (EFANode.class)
            {
                if (applicationContext == null)
                {
                    initializeEFA();
                    initCalled = true;
                }
            }
        }
        try
        {
        	// register the trace packages
        	if( !dtm.isRegistered(MSIF_ROOT_PACKAGE_NAME))
        		dtm.registerPackage(MSIF_ROOT_PACKAGE_NAME, MSIF_ROOT_COMPONENT_NAME);
      
        	// The service name decides the component under which the common and wmb packages are
        	// registered. Because of the isRegistered checks, the first registration of a package
        	// stays in place.
        	if (getServiceName().compareTo("DNF_O_FT") == 0)
		    {
		        if( !dtm.isRegistered(MSIF_FT_PACKAGE_NAME))
		            dtm.registerPackage(MSIF_FT_PACKAGE_NAME, MSIF_FT_COMPONENT_NAME);
		
		        if( !dtm.isRegistered(MSIF_COMMON_PACKAGE_NAME))
		        	dtm.registerPackage(MSIF_COMMON_PACKAGE_NAME, MSIF_FT_COMPONENT_NAME);
		
		        if (!dtm.isRegistered(MSIF_WMB_PACKAGE_NAME))
		            dtm.registerPackage(MSIF_WMB_PACKAGE_NAME, MSIF_FT_COMPONENT_NAME);
		    }

		    if (getServiceName().compareTo("DNF_O_CMD") == 0)
		    {
		    	if( !dtm.isRegistered(MSIF_CMD_PACKAGE_NAME))
		    		dtm.registerPackage(MSIF_CMD_PACKAGE_NAME, MSIF_CMD_COMPONENT_NAME);
		
		        if( !dtm.isRegistered(MSIF_COMMON_PACKAGE_NAME))
		        	dtm.registerPackage(MSIF_COMMON_PACKAGE_NAME, MSIF_CMD_COMPONENT_NAME);
		
		        if (!dtm.isRegistered(MSIF_WMB_PACKAGE_NAME))
		            dtm.registerPackage(MSIF_WMB_PACKAGE_NAME, MSIF_CMD_COMPONENT_NAME);
		    }

        	if( !dtm.isRegistered(MSIF_PERF_PACKAGE_NAME))
        		dtm.registerPackage(MSIF_PERF_PACKAGE_NAME, MSIF_PERF_COMPONENT_NAME);

            if( !dtm.isRegistered(ASPAL_PACKAGE_NAME))
                dtm.registerPackage(ASPAL_PACKAGE_NAME, ASPAL_COMPONENT_NAME);

            // set RequestContext for this request
            RequestContext.initializeInstance(assembly, this);

            // start a transaction
            dbHandler.beginTransaction();

            // create the configuration lookup request for the trace levels
            Map cfgLookupReq = new HashMap();
            // This requests the trace-level configuration: entries with type DniLevelsTrace for
            // SYSOU. Each response entry is expected to carry DNFO.INT.CT, DNFO.INT.CO and Level.
            cfgLookupReq.put("DNFO.INT.OU", "SYSOU");
            cfgLookupReq.put("DNFO.INT.CT", "DniLevelsTrace");
            List lookupReqList = new ArrayList();
            lookupReqList.add(cfgLookupReq);

            // lookup the configuration
            Map cfgRespMap = configurationHandler.getConfiguration(lookupReqList);

            String timestamp = null;
            if (RequestContext.getInstance().getConfigurationDate() != null)
           	    timestamp = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", RequestContext.getInstance().getConfigurationDate());
            else
                timestamp = DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss");
            // Levels are reconfigured only when the timestamp changes, at one-second resolution,
            // e.g. "2011-03-04T10:15:30". With no configuration date the current UTC time is used,
            // so reconfiguration can happen at most once per second.
            if (!timestamp.equals(dtm.getTimestampOfLastReconfiguration()))
            {
            	// create a table for the component/level pairs
            	Hashtable levelsTable = new Hashtable();

            	// The response map's values are read as Maps, one per configuration entry. The
            	// keys are ignored.
            	for (Map currIndex : (Collection<Map>)cfgRespMap.values())
            	{
            		String confType = (String)currIndex.get("DNFO.INT.CT");

            		// Only responses of type DniLevelsTrace add to the table; each adds a
            		// component-to-level pair.
            		if (confType.equals("DniLevelsTrace"))
            		{
            			String component = (String)currIndex.get("DNFO.INT.CO");
            			String DNILevel = (String)currIndex.get("Level");
            			// Entries without a Level are skipped. Hashtable throws on a null value.
            			if (DNILevel != null)
            				levelsTable.put(component, DNILevel);
            		}
            	}

            	logger.logp(Level.FINE, sourceClass, sourceMethod, "Updating trace levels [{0}]",levelsTable);
            	dtm.reconfigure(timestamp, levelsTable);
            }
            else
            	logger.logp(Level.FINE, sourceClass, sourceMethod, "Trace levels are up-to-date");
            /*
             * generate WBI-FN event after trace levels have been updated
             */
            if (initCalled)
            {
                // A failure while writing the startup event is only logged as a warning. It does
                // not stop the message from being processed.
                try
                {
                    // get common properties for this event
                    CommonProperties cp = configurationHandler.getCommonProperties();

                    EventData ed = EventUtil.createRawEvent("DNFO3008I", 
                        new String[]{getServiceName(), getBuildVersion()});
                    EventUtil.completeEvents(null, FSMTypeEnum.UNKNOWN.toString(), getServiceName(), ed);           
                    // and write the event to the event log
                    EventUtil.logEvents(logger, Level.INFO, "", ed);
                    // log Java runtime and heap details
                    logger.log(Level.INFO, "Java V{0}, Vendor: {1}, Version: {2}", new Object[] {
                            System.getProperty("java.version"),
                            System.getProperty("java.vendor"),
                            System.getProperty("java.fullversion")
                    });
                    logger.log(Level.INFO, "Heap Max: {0}, Free: {1}, Total: {2}", new Object[] {
                            String.valueOf(Runtime.getRuntime().maxMemory()),
                            String.valueOf(Runtime.getRuntime().freeMemory()),
                            String.valueOf(Runtime.getRuntime().totalMemory())
                    });
                    // and store the event
                    eventHandler.store("DNFSYSOU", ed, cp, false);
                }
                catch (Exception e)
                {
                    logger.log(Level.WARNING, "Error writing WBI-FN event", e);
                }
            }

            /*
             * log the incoming message
             */
            if (logger.isLoggable(Level.FINE))
            {
                try
                {
                    // A message that cannot be rendered is only logged as a warning, and parsing
                    // still goes ahead below.
                    logger.logp(Level.FINE, sourceClass, sourceMethod, "Parsing incoming message [{0}]",
                            new Object[]{MbElementXMLUtil.mbElement2XML(assembly.getMessage().getRootElement(), true, 1024 * 10)});
                }
                catch (EfaMbException mbEx)
                {
                    logger.logp(Level.WARNING, sourceClass, sourceMethod, "Incoming message is invalid [{0}]", mbEx);
                }
            }

            /*
             * parse incoming message
             */
            EfaMsgContainer msgBag = transformationHandler.msg2Container(assembly);

            /*
             * now pass data to workflow
             */
            msgHandler.handleMsg(msgBag);
        }
        catch (RollbackException ex)
        {
            logger.logp(Level.INFO, sourceClass, sourceMethod, "Rolling back transaction");
            // ShutdownException is a RollbackException that stops the flow with a fatal exception.
            // Any other rollback passes on an MbException cause unchanged, or else a recoverable
            // exception.
            if (ex instanceof ShutdownException)
                throw new MbFatalException(sourceClass, sourceMethod, "",
                        "Fatal Error in EFA", "Fatal Error in EFA", null);
            else
            {
                Throwable cause = ex.getCause();
                // Passing on the original broker exception keeps its message and inserts for the
                // flow.
                if (cause instanceof MbException)
                    throw (MbException)cause;
                else
                    throw new MbRecoverableException(sourceClass, sourceMethod, "",
                            "Rolling back transaction", "Rolling back transaction", null);
            }
        }
        catch (EfaMbException mbEx)
        {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled EfaMbException", mbEx);
            logMbException(mbEx.getMbException(), 0);
            // rethrow cause
            throw mbEx.getMbException();
        }
        catch (MbException mbEx)
        {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled MbException", mbEx);
            logMbException(mbEx, 0);
            // rethrow
            throw mbEx;
        }
	    // ConfigurationException to suppress rethrow Nested Exception
	    catch (ConfigurationException aMbEx)
	    {
	    	// Only the DNF_O_CMD service with message DNFO3562E and a null first parameter takes
	    	// this branch. It logs once and returns normally, so the transaction is committed and
	    	// the flow goes on without an exception.
	    	if (this.getServiceName().equals("DNF_O_CMD") &&
	    		aMbEx.getMessageId().equals("DNFO3562E") &&
	    		aMbEx.getParameter(1) == null)
	    	{
	    		if (!fInvalidCOSExceptionCaught)
	    		{
	    			fInvalidCOSExceptionCaught = true;
	    			logger.logp(Level.SEVERE, sourceClass, sourceMethod, invalidCOSExceptionMsg, aMbEx);
	    			// log only once, without an event and without rethrow
	    		}
	    	}
	        else
	        {
	        	// The flag is static and never cleared, so only the first ConfigurationException
	        	// of this kind in the JVM logs and raises event DNFO3561E. Every one of them
	        	// rolls back.
	        	if (!fConfigExceptionCaught)
	        	{
	        		fConfigExceptionCaught = true;
		            logger.logp(Level.SEVERE, sourceClass, sourceMethod, invalidCONFIGExceptionMsg, aMbEx);
	
		            // create the event
		            EventData ed = EventUtil.createRawEvent("DNFO3561E",
		                    null);
		            EventUtil.completeEvents(null, FSMTypeEnum.UNKNOWN.toString(), getServiceName(), ed);
		            // and write the event to the event log
		            EventUtil.logEvents(logger, Level.SEVERE, "", ed);
	
	        	}
	        	// Throw RecoverableException with rollback
	        	throw new MbRecoverableException(sourceClass, sourceMethod, "",
	        			"Unhandled Exception", aMbEx.toString(), (Object[])null);
	        }
	    }
        catch (Exception ex)
        {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Exception", ex);
            // signal an internal issue to the flow and force a rollback
            throw new MbRecoverableException(sourceClass, sourceMethod, "", 
                    "Unhandled Exception", ex.toString(), (Object[])null);
        }
        catch (Error err)
        {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Unhandled Error", err);
            // An Error here becomes fatal, while in the constructor and in initializeEFA it is
            // turned into a recoverable exception.
            throw new MbFatalException(sourceClass, sourceMethod, "", 
                    "Unhandled Error", err.toString(), (Object[])null);
        }
        finally
        {
            // commit transaction
            dbHandler.commitTransaction();
        }

        logger.exiting(sourceClass, "evaluate");
    }

    /**
     * Return the name of the user defined node.
     * @return The name of this node.
     */
    public static String getNodeName()
    {
        // This name is fixed and does not depend on any instance state.
        return "ComIbmDnfEFANode";
    }

    /**
     * OnDelete event from nodes super class.
     */
    public void onDelete()
    {
        // The application loader is shut down only if a context was stored. The trace manager is
        // reset in every case.
        if ( applicationContext != null ) 
        {
            logger.info("Shuting down user defined node ["+getNodeName()+"]");
            applicationContext.getApplicationLoader().shutdown();
            logger.info("User defined node ["+getNodeName()+"] is down");
        }
        // Reset the trace manager.
        DnigTraceManager.getInstance().reset();
    }

    /**
     * Get the class name of the application manager class.
     * @return the application manager class name
     */
    public String getAppLoaderClassName()
    {
        return appLoaderClassName;
    }

    /**
     * Set the class name of the application manager class.
     * @param loaderClassName The application loader class name
     */
    public void setAppLoaderClassName(String loaderClassName)
    {
        appLoaderClassName = loaderClassName;
    }

    /**
     * Get the EFA data source name.
     * @return the dataSourceName
     */
    public String getEfaDataSourceName()
    {
        return efaDataSourceName;
    }

    /**
     * Set the EFA data source name.
     * @param DataSourceName the dataSourceName to set
     */
    public void setEfaDataSourceName(String DataSourceName)
    {
        efaDataSourceName = DataSourceName;
    }

    /**
     * Get the EFA schema name.
     * @return the efaSchemaName
     */
    public String getEfaSchemaName()
    {
        return efaSchemaName;
    }

    /**
     * Set the EFA schema name.
     * @param schemaName the schemaName to set
     */
    public void setEfaSchemaName(String schemaName)
    {
        efaSchemaName = schemaName;
    }

    /**
     * Get the service name.
     * @return the serviceName
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * Set the service name.
     * @param sName the serviceName to set
     */
    public void setServiceName(String sName)
    {
        serviceName = sName;
    }

    /**
     * Get the application context.
     * @return application context object.
     */
    public ApplicationContext getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * Set application context.
     * @param app application context.
     */
    public void setApplicationContext(ApplicationContext app)
    {
        applicationContext = app;
    }

    /**
     * This method returns the name of the associated broker instance or null.
     * @return The name of the broker instance, or null.
     */
    public String getBrokerName()
    {
        try
        {
            // Returns null instead of throwing, so initializeEFA passes a null broker name to the
            // trace manager when the broker cannot be read.
            return this.getBroker().getName();
        }
        catch (MbException e)
        {
            return null;
        }
    }

    /**
     * Log MbException error messages to the log output.
     * For a MbJavaException the encapsulated throwable is logged; otherwise the message
     * and trace text are logged and nested exceptions are logged recursively.
     * @param mbEx
     * @param level - number of call levels
     */
    void logMbException(MbException mbEx, int level)
    {
        if (mbEx != null)
        {
            // For an MbJavaException the wrapped throwable is logged and any nested broker
            // exceptions are not visited. Other exceptions recurse with the level raised by one,
            // e.g. "L [0]" then "L [1]".
            if (mbEx instanceof MbJavaException)
            {
                Throwable t = ((MbJavaException)mbEx).getThrowable();
                logger.log(Level.SEVERE, "L ["+level+"]: "+t.toString(), t);
            }
            else
            {
                logger.log(Level.SEVERE, "L ["+level+"]: "+mbEx.getMessage()+
                        "; traceText: ["+mbEx.getTraceText()+"]");
                // and recursively over nested exceptions
                MbException[] nestedExs = mbEx.getNestedExceptions();
                for (MbException ex : nestedExs)
                    logMbException(ex, level + 1);
            }
        }
    }

    /**
     * Get the build version from the variable EFA_CMVC_RELEASE.
     * If the version information does not contain "d.dnf.efa, " then the
     * string is returned as is, else the part following it is returned.
     * @return String 
     */
    private static String getBuildVersion() {
        // The marker "d.dnf.efa, " is 11 characters long, so the text after it is returned. For
        // "x, d.dnf.efa, 1.2" the result is "1.2". The current EFA_CMVC_RELEASE holds "d.dnf.msif,
        // " instead, so the whole string is returned.
        int pos = EFANode.EFA_CMVC_RELEASE.indexOf("d.dnf.efa, ");
        if (pos >= 0)
        return(EFANode.EFA_CMVC_RELEASE.substring(pos+11)); 
        else 
            return(EFANode.EFA_CMVC_RELEASE);
    }

}
