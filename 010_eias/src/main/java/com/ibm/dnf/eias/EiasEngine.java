/*
 * Runs the service engine. The static initializer and main set up the runtime, parse the command
 * line and build an engine. The constructor stores the required arguments as system properties and
 * loads the XML bootstrap configuration: database, primitive factories, queues, message options
 * and audit options. In command-line mode it can also deploy properties from a file. run starts a
 * command processor and then loops: it waits until properties are deployed, creates the message
 * servers once, starts them, waits for a stop request and stops them again. updConfig and
 * terminate drive that loop through three triggers and the properties lock, and recover resets the
 * status of recoverable client and server messages in the database.
 */
package com.ibm.dnf.eias;

import com.ibm.dnf.arg.ArgumentException;
import com.ibm.dnf.arg.Arguments;
import com.ibm.dnf.arg.ArgumentsSpec;
import com.ibm.dnf.arg.IntegerArgument;
import com.ibm.dnf.arg.IntegerArgumentSpec;
import com.ibm.dnf.arg.MissingArgumentException;
import com.ibm.dnf.arg.StringArgument;
import com.ibm.dnf.arg.StringArgumentSpec;
import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.com.PropertiesCommonFolder;
import com.ibm.dnf.com.PropertiesFolder;
import com.ibm.dnf.com.ResponseFolder;
import com.ibm.dnf.db.DbException;
import com.ibm.dnf.eias.db.EiasDBClientMsgIterator;
import com.ibm.dnf.eias.db.EiasDBServerMsgIterator;
import com.ibm.dnf.eias.db.EiasDBTablesAccess;
import com.ibm.dnf.mq.MqConnection;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqMessageOps;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.nls.ProgramMsgsException;
import com.ibm.dnf.util.DomParser;
import com.ibm.dnf.util.ExecutionException;
import com.ibm.dnf.util.HashtableOps;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.ProgramInit;
import com.ibm.dnf.util.Slots;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.StringArrayEnumeration;
import com.ibm.dnf.util.StringOps;
import com.ibm.dnf.util.SystemOps;
import com.ibm.dnf.util.Trigger;
import com.ibm.dnf.util.XMLSerializable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Logger;

import org.w3c.dom.Node;

public class EiasEngine
{
	static final String copyright =
		"\n* Licensed materials - Property of IBM\n*\n* (5639-N50) IBM WebSphere Business Integration for Financial Networks\n*            for z/OS\n* (5724-D96) IBM WebSphere Business Integration for Financial Networks\n*            for Multiplatforms\n*\n* (C) Copyright IBM Corp. 2002, 2005\n*\n* All rights reserved.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with IBM Corp.\n";
	private final static String sourceClass;
	private final static Logger logger;
	public static final boolean fCommandLineMode;
	public static final String cmdServiceName;
	public static final String cliCmdServiceName;
	public static final String serviceName;
	public static final String componentCode;
	/**
	 * Each of these switches comes from Boolean.getBoolean, so it is true only when the system
	 * property of that name exists and equals "true" ignoring case; it is read once, when the
	 * engine object is created.
	 */
	public boolean fClientRequestReceiveOnly = Boolean.getBoolean("clientRequestReceiveOnly");
	public boolean fClientResponseReceiveOnly = Boolean.getBoolean("clientResponseReceiveOnly");
	public boolean fTwoPhaseCommitTransactions = Boolean.getBoolean("twoPhaseCommitTransactions");
	/**
	 * Read by startMsgServers; when false the watchdog object is still created but never started.
	 */
	public boolean fRunClientRequestWatchdog = Boolean.getBoolean("runClientRequestWatchdog");
	public boolean fTerminateIfUpdConfigFailed = Boolean.getBoolean("terminateIfUpdConfigFailed");
	public String wbifnInstance;
	public String ou;
	protected EiasDBTablesAccess dbTablesAccess;
	/**
	 * Window size used when no swin argument is given; it sizes clientRequestsWindowSlots.
	 */
	protected final static int iDefaultSenderWindowSize = 30;
	protected int iSenderWindowSize;
	public EiasMqAccess mqAccess;
	public PropertiesCommonFolder commonProps;
	/**
	 * Map for this engine's ou, taken from the deployed properties folder; deployProperties
	 * replaces it together with commonProps.
	 */
	public Hashtable ouProps;
	public Slots clientRequestsWindowSlots;
	public EiasOutstandingMsgsQueue outstandingClientRequests;
	public Hashtable snlPrimitiveFactories;
	public boolean fAddProductInfo;
	public boolean fSAGBasicMode;
	public String payloadCharsetName;
	public int iPayloadCCSID;
	public boolean fStripXmlPayloadDecl;
	public String msgAuditFlowName;
	public boolean fAuditClientAppLRT;
	public boolean fAuditClientApp;
	public boolean fAuditClientSag;
	public boolean fAuditServerApp;
	public boolean fAuditServerSag;
	/**
	 * Message-warehouse mode letters set by deployMwhProperties: "N", "A", "I" or "B"; they stay
	 * null until a properties folder with matching options is deployed.
	 */
	public String mwhClient;
	public String mwhServer;
	protected EiasCommandProcessor commandProcessor;
	protected EiasClientRequestProcessor clientRequestProcessor;
	public EiasClientRequestSender clientRequestSender;
	protected Vector clientResponseProcessors;
	protected EiasClientResponseSender clientResponseSender;
	protected EiasClientRequestWatchdog clientRequestWatchdog;
	protected Vector serverRequestProcessors;
	protected EiasServerRequestSender serverRequestSender;
	protected EiasServerResponseProcessor serverResponseProcessor;
	protected EiasServerResponseSender serverResponseSender;
	/**
	 * Held by run while the message servers are running and by updConfig while it redeploys, so
	 * properties never change under running servers.
	 */
	protected Object propertiesLock;
	/**
	 * Set when usable properties are in place; run waits on it before starting servers, updConfig
	 * resets it and fires it again only after a successful deploy.
	 */
	protected Trigger propertiesDeployedTrigger;
	/**
	 * Fired by updConfig and terminate; run waits on it while the servers run and stops them once
	 * it fires.
	 */
	protected Trigger stopRequestedTrigger;
	protected Trigger outOfOrderDelNotifTrigger;
	/**
	 * Once set by terminate it ends the run loop after the next wake-up and makes updConfig answer
	 * "Failed" without deploying.
	 */
	public boolean fTerminationOngoing;
	private DomParser domParser;
	public Hashtable outOfOrderDelNotifMsgs;
	public Stack pendingDelNotifMsgs;
	static {
		// The check is done before anything else so that a missing queue client library stops the
		// process with a console message instead of failing later inside the queue code.
		try {
			Class.forName("com.ibm.mq.MQException");
		} catch (Throwable x) {
			System.err.println(
				"DNFE3441E Enhanced InterAct Service cannot be started because the Java classes used by WebSphere MQ cannot be loaded.");
			System.exit(-1);
		}
		try {
			// Any startup failure ends the process with exit code -1, so the static fields below
			// are only assigned after startup has succeeded.
			ProgramInit.startup(EiasEngine.class, "dnfceias.ini");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
		sourceClass = EiasEngine.class.getName();
		logger = Logger.getLogger(sourceClass);
		// These values are read after ProgramInit.startup, so they see whatever system properties
		// are in place at that point; Boolean.valueOf gives false when cmdLineMode is absent.
		fCommandLineMode = Boolean.valueOf(System.getProperty("cmdLineMode")).booleanValue();
		cmdServiceName = System.getProperty("cmdServiceName");
		cliCmdServiceName = System.getProperty("cliCmdServiceName");
		serviceName = System.getProperty("serviceName");
		componentCode = System.getProperty("componentCode");
	}
	/**
	 * Declares every option the constructor looks up, plus the queue connection options added by
	 * MqConnection; main calls it before parsing the arguments.
	 */
	public static void addArgumentsSpecs(ArgumentsSpec argsSpec) {
		logger.entering(sourceClass, "addArgumentsSpecs", argsSpec);
		argsSpec.addArgSpec(new StringArgumentSpec("i"));
		argsSpec.addArgSpec(new StringArgumentSpec("ou"));
		argsSpec.addArgSpec(new StringArgumentSpec("qpfx"));
		MqConnection.addArgumentsSpecs(argsSpec, true);
		argsSpec.addArgSpec(new StringArgumentSpec("dbdn"));
		argsSpec.addArgSpec(new StringArgumentSpec("dbsn"));
		argsSpec.addArgSpec(new StringArgumentSpec("dbusr"));
		argsSpec.addArgSpec(new StringArgumentSpec("dbpwd"));
		argsSpec.addArgSpec(new StringArgumentSpec("cf"));
		argsSpec.addArgSpec(new IntegerArgumentSpec("swin"));
		logger.exiting(sourceClass, "addArgumentsSpecs");
	}
	/**
	 * Options i, ou, qpfx, dbdn and dbsn are required, and a missing one raises an
	 * InitializationException wrapping a MissingArgumentException. dbusr, dbpwd and swin are
	 * optional. Each value is copied to a system property before initializeXmlConfiguration runs,
	 * so code that reads those properties while the configuration is parsed sees them.
	 */
	public EiasEngine(Arguments commandLineArguments) throws InitializationException {
		logger.entering(sourceClass, "EiasEngine", commandLineArguments);
		StringArgument iArgument = (StringArgument)commandLineArguments.getFirstArg("i");
		if (iArgument == null) {
			MissingArgumentException ex = new MissingArgumentException("i");
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
		}
		wbifnInstance = iArgument.value;
		System.setProperty("instance", wbifnInstance);
		StringArgument ouArgument = (StringArgument)commandLineArguments.getFirstArg("ou");
		if (ouArgument == null) {
			MissingArgumentException ex = new MissingArgumentException("ou");
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
		}
		ou = ouArgument.value;
		System.setProperty("ou", ou);
		StringArgument qpfxArgument = (StringArgument)commandLineArguments.getFirstArg("qpfx");
		if (qpfxArgument == null) {
			MissingArgumentException ex = new MissingArgumentException("qpfx");
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
		}
		System.setProperty("qpfx", qpfxArgument.value);
		StringArgument dbdnArgument = (StringArgument)commandLineArguments.getFirstArg("dbdn");
		if (dbdnArgument == null) {
			MissingArgumentException ex = new MissingArgumentException("dbdn");
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
		}
		System.setProperty("db.database", dbdnArgument.value);
		StringArgument dbsnArgument = (StringArgument)commandLineArguments.getFirstArg("dbsn");
		if (dbsnArgument == null) {
			MissingArgumentException ex = new MissingArgumentException("dbsn");
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
		}
		System.setProperty("db.schema", dbsnArgument.value);
		StringArgument dbusrArgument = (StringArgument)commandLineArguments.getFirstArg("dbusr");
		// With no dbusr or dbpwd argument the matching system property is left as it was.
		if (dbusrArgument != null)
			System.setProperty("db.user", dbusrArgument.value);
		StringArgument dbpwdArgument = (StringArgument)commandLineArguments.getFirstArg("dbpwd");
		if (dbpwdArgument != null)
			System.setProperty("db.password", dbpwdArgument.value);
		IntegerArgument swinArgument = (IntegerArgument)commandLineArguments.getFirstArg("swin");
		// Example: without -swin the window is 30, so clientRequestsWindowSlots below is created
		// with 30 slots; with -swin 50 it gets 50.
		iSenderWindowSize = swinArgument != null ? swinArgument.iValue : iDefaultSenderWindowSize;
		// The parser is created before initializeXmlConfiguration, which needs it, and is reused
		// for the cf file.
		domParser = new DomParser();
		initializeXmlConfiguration(commandLineArguments);
		clientRequestsWindowSlots = new Slots(iSenderWindowSize);
		// The cf file is only honoured in command-line mode; otherwise properties arrive later
		// through updConfig.
		if (fCommandLineMode) {
			StringArgument cfArgument = (StringArgument)commandLineArguments.getFirstArg("cf");
			if (cfArgument != null) {
				String cfFile = cfArgument.value;
				PropertiesFolder propsFolder;
				// IO, initialization and execution errors from reading the file are all reported
				// as the same internal-error InitializationException carrying the original message
				// text.
				try {
					Node propsNode;
					InputStream is;
					is = new FileInputStream(cfFile);
					propsNode = domParser.parseStream(is, "Properties", cfFile);
					propsFolder = new PropertiesFolder(propsNode, cfFile);
				} catch (IOException ex) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.ioException", new Object[] { ex.getMessage()});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				} catch (InitializationException ex) {
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())});
				} catch (ExecutionException ex) {
					throw new InitializationException("com.internalError", new Parameter[] {
						new Parameter(
							1,
							ex.getHint())});
				}
				// Deploying here fills commonProps, which decides the initial state of
				// propertiesDeployedTrigger just below.
				deployProperties(propsFolder);
			}
		}
		// The second argument ties the trigger's initial state to whether a cf file already
		// deployed properties; when none were, run waits for a later updConfig.
		propertiesDeployedTrigger = new Trigger("EiasPropertiesDeployed", commonProps != null);
		stopRequestedTrigger = new Trigger("EiasStopRequest");
		outOfOrderDelNotifTrigger = new Trigger("EiasOutOfOrderHashtableFilled");
		propertiesLock = new Object();
		outOfOrderDelNotifMsgs = new Hashtable();
		pendingDelNotifMsgs = new Stack();
		logger.exiting(sourceClass, "EiasEngine");
	}
	/**
	 * Finds the bootstrap file from the configFile system property and parses its
	 * Dnf:EiasConfiguration root. Each child element is handed to the matching initializer.
	 * Database, PrimitiveFactories, Queues and SNLMessages must each appear exactly once, and
	 * MsgAudit at most once; a duplicate or missing element raises an InitializationException.
	 */
	protected void initializeXmlConfiguration(Arguments commandLineArguments) throws InitializationException {
		logger.entering(sourceClass, "initializeXmlConfiguration", commandLineArguments);
		String cfPath = System.getProperty("configFile");
		// The path is resolved before the null check, so an unset configFile property ends up as
		// the noConfigFilePath error.
		cfPath = StringOps.resolveString(cfPath);
		if (cfPath == null) {
			String msgFrag = ProgramMsgs.getMsgFragment("com.noConfigFilePath");
			throw new InitializationException("com.internalError", new Parameter[] {
				new Parameter(
					1,
					msgFrag)});
		}
		InputStream cfStream;
		String bootstrapFile;
		try {
			// A path starting with "//" names a class path resource
			if (cfPath.startsWith("//")) {
				bootstrapFile = StringOps.resolveString(cfPath.substring(1));
				cfStream = getClass().getResourceAsStream(bootstrapFile);
			} else {
				bootstrapFile = StringOps.resolveString(cfPath);
				cfStream = new FileInputStream(bootstrapFile);
			}
		} catch (IOException ex) {
			Parameter param = new Parameter(
				1,
				ex.getMessage());
			String msgFrag = ProgramMsgs.getMsgFragment("com.ioException", new Parameter[] { param});
			throw new InitializationException("com.internalError", new Parameter[] {
				new Parameter(
					1,
					msgFrag)});
		}
		Node rootNode;
		Node childNode;
		boolean fSnlMessagesFound;
		boolean fMsgAuditFound;
		try {
			rootNode = domParser.parseStream(cfStream, "Dnf:EiasConfiguration", bootstrapFile);
		} catch (InitializationException ex) {
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())});
		} catch (ExecutionException ex) {
			throw new InitializationException("com.internalError", new Parameter[] {
				new Parameter(
					1,
					ex.getHint())});
		}
		// Database, PrimitiveFactories and Queues are detected as duplicates by their target field
		// already being non-null; SNLMessages and MsgAudit have no such field and need these
		// flags.
		fSnlMessagesFound = false;
		fMsgAuditFound = false;
		for (childNode = rootNode.getFirstChild(); childNode != null; childNode = childNode
			.getNextSibling()) {
			// EiasDBTablesAccess builds its own settings from this element; its initialization
			// errors are re-wrapped with their hint.
			if (childNode.getNodeName().equals("Dnf:Database")) {
				if (dbTablesAccess != null) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				try {
					dbTablesAccess = new EiasDBTablesAccess(childNode, bootstrapFile);
				} catch (InitializationException ex) {
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())});
				}
			} else if (childNode.getNodeName().equals("Dnf:PrimitiveFactories")) {
				if (snlPrimitiveFactories != null) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				// The table is created before it is filled, so even an element with no
				// PrimitiveFactory children counts as present for the required check below.
				snlPrimitiveFactories = new Hashtable();
				try {
					HashtableOps.addObjects(
						snlPrimitiveFactories,
						childNode,
						bootstrapFile,
						"PrimitiveFactory");
				} catch (InitializationException ex) {
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())});
				}
			} else if (childNode.getNodeName().equals("Dnf:Queues")) {
				if (mqAccess != null) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				try {
					// The queue access also reads the command-line arguments, so argument errors
					// are wrapped here too, keeping the cause so main can report it as an argument
					// error.
					mqAccess = new EiasMqAccess(childNode, bootstrapFile, commandLineArguments);
				} catch (InitializationException ex) {
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())});
				} catch (ArgumentException ex) {
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, ex.getHint())}, ex);
				}
			} else if (childNode.getNodeName().equals("Dnf:SNLMessages")) {
				if (fSnlMessagesFound) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				fSnlMessagesFound = true;
				// Sets the strip, product-info, SAG basic-mode and charset fields; defaults apply
				// when this element lacks them.
				initializeSNLMessages(childNode, bootstrapFile);
			} else if (childNode.getNodeName().equals("Dnf:MsgAudit")) {
				if (fMsgAuditFound) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				fMsgAuditFound = true;
				initializeMsgAudit(childNode, bootstrapFile);
			} else if (childNode.getNodeType() == Node.TEXT_NODE)
				logger.finer("Ignore unexpected text node.");
			else
				logger.warning("Ignore unexpected node: " + childNode.getNodeName());
		}
		// Checks run after the whole loop, so the order of the elements in the file does not
		// matter.
		if (dbTablesAccess == null) {
			String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagNotFound", new Object[] {
				"Dnf:DBConnection",
				bootstrapFile});
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
		}
		if (snlPrimitiveFactories == null) {
			String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagNotFound", new Object[] {
				"Dnf:PrimitiveFactories",
				bootstrapFile});
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
		}
		if (mqAccess == null) {
			String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagNotFound", new Object[] {
				"Dnf:Queues",
				bootstrapFile});
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
		}
		if (!fSnlMessagesFound) {
			String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagNotFound", new Object[] {
				"Dnf:SNLMessages",
				bootstrapFile});
			throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
		}
		logger.exiting(sourceClass, "initializeXmlConfiguration");
	}
	/**
	 * Reads the optional flags and character set under SNLMessages. An element with no child value
	 * leaves its found flag unset, so it neither sets the field nor counts against a later element
	 * of the same name. Example: <Dnf:StripXmlDecl>TRUE</Dnf:StripXmlDecl> sets
	 * fStripXmlPayloadDecl to true, because Boolean.valueOf ignores case; any text other than
	 * "true" gives false.
	 */
	protected void initializeSNLMessages(Node snlMessagesNode, String bootstrapFile)
		throws InitializationException {
		logger.entering(sourceClass, "initializeSNLMessages", new Object[] {
			snlMessagesNode,
			bootstrapFile });
		Node childNode;
		boolean fStripXmlDeclFound;
		boolean fAddProdNameFound;
		boolean fSAGBasicModeFound;
		fStripXmlDeclFound = false;
		fAddProdNameFound = false;
		fSAGBasicModeFound = false;
		for (childNode = snlMessagesNode.getFirstChild(); childNode != null; childNode = childNode
			.getNextSibling()) {
			if (childNode.getNodeName().equals("Dnf:StripXmlDecl")) {
				if (fStripXmlDeclFound) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				Node valueNode = childNode.getFirstChild();
				if (valueNode != null) {
					fStripXmlPayloadDecl = Boolean.valueOf(valueNode.getNodeValue()).booleanValue();
					fStripXmlDeclFound = true;
				}
			} else if (childNode.getNodeName().equals("Dnf:AddProductInfo")) {
				if (fAddProdNameFound) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				Node valueNode = childNode.getFirstChild();
				if (valueNode != null) {
					fAddProductInfo = Boolean.valueOf(valueNode.getNodeValue()).booleanValue();
					fAddProdNameFound = true;
				}
			} else if (childNode.getNodeName().equals("Dnf:SAGBasicMode")) {
				if (fSAGBasicModeFound) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				Node valueNode = childNode.getFirstChild();
				if (valueNode != null) {
					fSAGBasicMode = Boolean.valueOf(valueNode.getNodeValue()).booleanValue();
					fSAGBasicModeFound = true;
				}
			} else if (childNode.getNodeName().equals("Dnf:CharacterSet")) {
				// For the character set the duplicate test is payloadCharsetName itself, so only
				// an element that actually set a name blocks a later one.
				if (payloadCharsetName != null) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				Node valueNode = childNode.getFirstChild();
				if (valueNode != null) {
					payloadCharsetName = valueNode.getNodeValue();
					// The CCSID is derived from the name at parse time, so payloadCharsetName and
					// iPayloadCCSID always change together.
					iPayloadCCSID = MqMessageOps.getCCSID(payloadCharsetName);
				}
			} else if (childNode.getNodeType() == Node.TEXT_NODE)
				logger.finer("Ignore unexpected text node.");
			else
				logger.warning("Ignore unexpected node: " + childNode.getNodeName());
		}
		// Resets the flags explicitly, so a missing element gives false rather than keeping any
		// earlier value.
		if (!fStripXmlDeclFound)
			fStripXmlPayloadDecl = false;
		if (!fAddProdNameFound)
			fAddProductInfo = false;
		if (!fSAGBasicModeFound)
			fSAGBasicMode = false;
		// When no CharacterSet element set a name, the default name and its CCSID are set together
		// here.
		if (payloadCharsetName == null) {
			payloadCharsetName = "UTF-8";
			iPayloadCCSID = 1208;
		}
		logger.exiting(sourceClass, "initializeSNLMessages");
	}
	/**
	 * Reads the optional FlowName under MsgAudit; msgAuditFlowName stays null when the element is
	 * absent or empty, and a second non-empty FlowName is rejected.
	 */
	protected void initializeMsgAudit(Node msgAuditNode, String bootstrapFile)
		throws InitializationException {
		logger.entering(sourceClass, "initializeMsgAudit", new Object[] {
			msgAuditNode,
			bootstrapFile });
		Node childNode;
		for (childNode = msgAuditNode.getFirstChild(); childNode != null; childNode = childNode
			.getNextSibling()) {
			if (childNode.getNodeName().equals("Dnf:FlowName")) {
				if (msgAuditFlowName != null) {
					String msgFrag = ProgramMsgs.getMsgFragment("com.xmlTagFoundTwice", new Object[] {
						childNode.getNodeName(),
						bootstrapFile});
					throw new InitializationException("com.internalError", new Parameter[] { new Parameter(1, msgFrag)});
				}
				Node valueNode = childNode.getFirstChild();
				if (valueNode != null)
					msgAuditFlowName = valueNode.getNodeValue();
			} else if (childNode.getNodeType() == Node.TEXT_NODE)
				logger.finer("Ignore unexpected text node.");
			else
				logger.warning("Ignore unexpected node: " + childNode.getNodeName());
		}
		logger.exiting(sourceClass, "initializeMsgAudit");
	}
	/**
	 * Validates a properties folder against this engine, then applies it. The folder's instance
	 * must equal the -i value, and its ous map must hold an entry for this ou. commonProps and
	 * ouProps are replaced only after both checks pass, so a rejected folder leaves the previous
	 * properties in force. The audit and warehouse settings are then recomputed from the new ou
	 * map.
	 */
	public void deployProperties(PropertiesFolder propsFolder) throws InitializationException {
		logger.entering(sourceClass, "deployProperties", propsFolder);
		if (!wbifnInstance.equals(propsFolder.instance))
			throw new InitializationException("dnfe.ee.invalidInstance", new Parameter[] {
				new Parameter(
					1,
					propsFolder.instance),
				new Parameter(
					2,
					wbifnInstance)});
		Hashtable ouMap = (Hashtable)propsFolder.ous.get(ou);
		if (ouMap == null)
			throw new InitializationException("dnfe.ee.noConfigForOU", new Parameter[] { new Parameter(1, ou)});
		commonProps = propsFolder;
		ouProps = ouMap;
		// A missing DniOptionsMsgAudit entry passes null, which turns every audit flag off.
		Hashtable msgAuditMap = (Hashtable)ouProps.get("DniOptionsMsgAudit");
		deployAuditProperties(msgAuditMap);
		Hashtable mwhOptionsMap = (Hashtable)ouProps.get("DnfOptionsMwh");
		deployMwhProperties(mwhOptionsMap);
		logger.exiting(sourceClass, "deployProperties");
	}
	/**
	 * Each audit flag is the DniFlagMsgAudit value of its own member map, parsed by
	 * StringOps.toBoolean with false as the fallback. A missing member map gives false for that
	 * flag alone, and a null msgAuditMap turns all five off.
	 */
	public void deployAuditProperties(Hashtable msgAuditMap) {
		logger.entering(sourceClass, "deployAuditProperties", msgAuditMap);
		if (msgAuditMap != null) {
			Hashtable memberMap;
			memberMap = (Hashtable)msgAuditMap.get("DnfAuditOptionsClientAppEias");
			fAuditClientApp =
				memberMap != null ? StringOps.toBoolean((String)memberMap.get("DniFlagMsgAudit"), false)
					: false;
			memberMap = (Hashtable)msgAuditMap.get("DnfAuditOptionsClientSagEias");
			fAuditClientSag =
				memberMap != null ? StringOps.toBoolean((String)memberMap.get("DniFlagMsgAudit"), false)
					: false;
			memberMap = (Hashtable)msgAuditMap.get("DnfAuditOptionsServerAppEias");
			fAuditServerApp =
				memberMap != null ? StringOps.toBoolean((String)memberMap.get("DniFlagMsgAudit"), false)
					: false;
			memberMap = (Hashtable)msgAuditMap.get("DnfAuditOptionsServerSagEias");
			fAuditServerSag =
				memberMap != null ? StringOps.toBoolean((String)memberMap.get("DniFlagMsgAudit"), false)
					: false;
			memberMap = (Hashtable)msgAuditMap.get("DnfAuditOptionsClientAppEiasLRT");
			fAuditClientAppLRT =
				memberMap != null ? StringOps.toBoolean((String)memberMap.get("DniFlagMsgAudit"), false)
					: false;
		} else {
			fAuditClientApp = false;
			fAuditClientSag = false;
			fAuditServerApp = false;
			fAuditServerSag = false;
			fAuditClientAppLRT = false;
		}
		logger.exiting(sourceClass, "deployAuditProperties");
	}
	/**
	 * Maps the client and server warehouse options to one letter each. A true DnfFlagMwh with
	 * DnfContentMwh "Index" (any case) gives "I", "IndexAndBody" gives "B", and a missing or other
	 * content value gives "A". A false or missing flag gives "N". Example: flag "true" with
	 * content "indexandbody" sets "B".
	 */
	public void deployMwhProperties(Hashtable mwhMap) {
		logger.entering(sourceClass, "deployMwhProperties", mwhMap);
		if (mwhMap != null) {
			Hashtable memberMap = null;
			String flagValue;
			String contentValue;
			memberMap = (Hashtable)mwhMap.get("DnfMwhOptionsClientEias");
			// When the member map is missing the field is not touched, so a value from an earlier
			// deploy stays in place.
			if (memberMap != null) {
				flagValue = (String)memberMap.get("DnfFlagMwh");
				contentValue = (String)memberMap.get("DnfContentMwh");
				if ((flagValue != null) && (StringOps.toBoolean(flagValue, false) == true)) {
					if (contentValue == null) {
						mwhClient = "A";
					} else if (contentValue.compareToIgnoreCase("Index") == 0) {
						mwhClient = "I";
					} else if (contentValue.compareToIgnoreCase("IndexAndBody") == 0) {
						mwhClient = "B";
					} else {
						mwhClient = "A";
					}
				} else {
					mwhClient = "N";
				}
			}
			memberMap = (Hashtable)mwhMap.get("DnfMwhOptionsServerEias");
			if (memberMap != null) {
				flagValue = (String)memberMap.get("DnfFlagMwh");
				contentValue = (String)memberMap.get("DnfContentMwh");
				if ((flagValue != null) && (StringOps.toBoolean(flagValue, false) == true)) {
					if (contentValue == null) {
						mwhServer = "A";
					} else if (contentValue.compareToIgnoreCase("Index") == 0) {
						mwhServer = "I";
					} else if (contentValue.compareToIgnoreCase("IndexAndBody") == 0) {
						mwhServer = "B";
					} else {
						mwhServer = "A";
					}
				} else {
					mwhServer = "N";
				}
			}
		} else {
			mwhServer = "N";
			mwhClient = "N";
		}
		logger.exiting(sourceClass, "deployMwhProperties");
	}
	/**
	 * Redeploys properties and restarts the message servers through the run loop. Resetting
	 * propertiesDeployedTrigger first and then firing stopRequestedTrigger makes run stop its
	 * servers and release propertiesLock, which this method then takes. A successful deploy writes
	 * a configUpdated event and fires propertiesDeployedTrigger so run starts the servers again. A
	 * failed deploy keeps the trigger reset, so the servers stay stopped until a later successful
	 * update or terminate.
	 */
	public XMLSerializable updConfig(PropertiesFolder propsFolder) {
		logger.entering(sourceClass, "updConfig", propsFolder);
		ResponseFolder rspFolder;
		rspFolder = new ResponseFolder();
		propertiesDeployedTrigger.resetTrigger();
		stopRequestedTrigger.trigger();
		if (!fTerminationOngoing)
			synchronized (propertiesLock) {
				try {
					deployProperties(propsFolder);
					rspFolder.completion = new CompletionFolder("Ok");
					// The deploy has already succeeded when this event is written, so the response
					// stays "Ok" even if the write raises a StopRequestException and the engine
					// terminates.
					try {
						mqAccess.eventWriter.write(
							ou,
							ProgramMsgs.getMsgId("dnfe.ee.configUpdated"),
							serviceName,
							"CP_" + mqAccess.queueManagerName,
							componentCode,
							propsFolder != null ? propsFolder.brokerName : null,
							null,
							null,
							null,
							null);
						// Fired only after the event was written; if the write fails, terminate
						// fires it instead so run can wake and see the termination flag.
						propertiesDeployedTrigger.trigger();
					} catch (StopRequestException ex) {
						logger.severe("[err]" + ex.getMessage());
						terminate();
					}
				} catch (InitializationException ex) {
					logger.warning("[err]" + ex.getMessage());
					// The event carries the failed deploy's own message id and parameters, and the
					// response becomes "Failed" whether or not the event could be written.
					try {
						mqAccess.eventWriter.write(
							ou,
							ProgramMsgs.getMsgId(ex.msgKey),
							serviceName,
							"CP_" + mqAccess.queueManagerName,
							componentCode,
							propsFolder != null ? propsFolder.brokerName : null,
							null,
							null,
							null,
							Parameter.getParameters(ex.parameters));
					} catch (StopRequestException ex2) {
						logger.severe("[err]" + ex2.getMessage());
						terminate();
					}
					rspFolder.completion = new CompletionFolder("Failed");
				}
			}
		else
			rspFolder.completion = new CompletionFolder("Failed");
		logger.exiting(sourceClass, "updConfig", rspFolder);
		return rspFolder;
	}
	/**
	 * Client messages are recovered before server messages, and the counts go into the response. A
	 * StopRequestException from either step skips the rest, terminates the engine and answers
	 * "Failed".
	 */
	public XMLSerializable recover(boolean fClientMessages, boolean fServerMessages) {
		logger.entering(sourceClass, "recover", new Object[] {
			Boolean.toString(fClientMessages),
			Boolean.toString(fServerMessages)});
		EiasRecoverResponseFolder rspFolder = new EiasRecoverResponseFolder();
		try {
			if (fClientMessages)
				rspFolder.iNumClientMsgs = recoverClientMessages();
			if (fServerMessages)
				rspFolder.iNumServerMsgs = recoverServerMessages();
			rspFolder.completion = new CompletionFolder("Ok");
		} catch (StopRequestException ex) {
			terminate();
			rspFolder.completion = new CompletionFolder("Failed");
		}
		logger.exiting(sourceClass, "recover", rspFolder);
		return rspFolder;
	}
	/**
	 * Walks the recoverable client messages of this ou, reusing one EiasClientMessage for every
	 * row. For each row it loads the id and status, lets the message compute its recovered state
	 * and writes the status back. It returns the number of rows updated, 0 when none qualify. A
	 * DbException is reported as an event and rethrown as a StopRequestException with the same key
	 * and parameters; the event write itself may throw first.
	 */
	public int recoverClientMessages() throws StopRequestException {
		logger.entering(sourceClass, "recoverClientMessages");
		int iNumMsgs = 0;
		Connection dbConn;
		PreparedStatement selectStatement;
		PreparedStatement updateStatement;
		EiasDBClientMsgIterator msgIterator;
		EiasClientMessage msg;
		try {
			dbConn = dbTablesAccess.getConnection(true);
			selectStatement = dbTablesAccess.clientMsgTable.getRecoverableMsgsStatement(dbConn, ou);
			updateStatement = dbTablesAccess.clientMsgTable.getUpdateMsgStatusStatement(dbConn);
			msgIterator = dbTablesAccess.clientMsgTable.getMsgIterator(selectStatement);
			msg = new EiasClientMessage();
			while (msgIterator.msgAvailable()) {
				msgIterator.initializeMsgIdAndStatus(msg);
				msg.recover();
				dbTablesAccess.clientMsgTable.updateMsgStatus(updateStatement, msg);
				iNumMsgs += 1;
				// The iterator is advanced only after the update, so a failing update leaves the
				// loop on the message that failed.
				msgIterator.next();
			}
		} catch (DbException ex) {
			logger.severe("[db][err]" + ex.getMessage());
			mqAccess.eventWriter.write(
				ou,
				ProgramMsgs.getMsgId(ex.msgKey),
				serviceName,
				"CP_" + mqAccess.queueManagerName,
				componentCode,
				commonProps != null ? commonProps.brokerName : null,
				null,
				null,
				null,
				Parameter.getParameters(ex.parameters));
			throw new StopRequestException(ex.msgKey, ex.parameters);
		}
		logger.exiting(sourceClass, "recoverClientMessages", Integer.toString(iNumMsgs));
		return iNumMsgs;
	}
	/**
	 * Same flow as recoverClientMessages, applied to the server message table.
	 */
	public int recoverServerMessages() throws StopRequestException {
		logger.entering(sourceClass, "recoverServerMessages");
		int iNumMsgs = 0;
		Connection dbConn;
		PreparedStatement selectStatement;
		PreparedStatement updateStatement;
		EiasDBServerMsgIterator msgIterator;
		EiasServerMessage msg;
		try {
			dbConn = dbTablesAccess.getConnection(true);
			selectStatement = dbTablesAccess.serverMsgTable.getRecoverableMsgsStatement(dbConn, ou);
			updateStatement = dbTablesAccess.serverMsgTable.getUpdateMsgStatusStatement(dbConn);
			msgIterator = dbTablesAccess.serverMsgTable.getMsgIterator(selectStatement);
			msg = new EiasServerMessage();
			while (msgIterator.msgAvailable()) {
				msgIterator.initializeMsgIdAndStatus(msg);
				msg.recover();
				dbTablesAccess.serverMsgTable.updateMsgStatus(updateStatement, msg);
				iNumMsgs += 1;
				msgIterator.next();
			}
		} catch (DbException ex) {
			logger.severe("[db][err]" + ex.getMessage());
			mqAccess.eventWriter.write(
				ou,
				ProgramMsgs.getMsgId(ex.msgKey),
				serviceName,
				"CP_" + mqAccess.queueManagerName,
				componentCode,
				commonProps != null ? commonProps.brokerName : null,
				null,
				null,
				null,
				Parameter.getParameters(ex.parameters));
			throw new StopRequestException(ex.msgKey, ex.parameters);
		}
		logger.exiting(sourceClass, "recoverServerMessages", Integer.toString(iNumMsgs));
		return iNumMsgs;
	}
	/**
	 * Sets the termination flag before firing the triggers, so any thread woken by them already
	 * sees it. Firing all three wakes run whether it is waiting for properties or for a stop
	 * request, along with any waiter on the out-of-order notification trigger.
	 */
	public void terminate() {
		logger.entering(sourceClass, "terminate");
		fTerminationOngoing = true;
		outOfOrderDelNotifTrigger.trigger();
		propertiesDeployedTrigger.trigger();
		stopRequestedTrigger.trigger();
		logger.exiting(sourceClass, "terminate");
	}
	/**
	 * Creates a fresh outstanding-requests queue on every call, but each server object only when
	 * it does not exist yet. The client-response and server-request processors are kept in vectors
	 * holding a single instance each.
	 */
	protected void createMsgServers() {
		logger.entering(sourceClass, "createMsgServers");
		outstandingClientRequests = new EiasOutstandingMsgsQueue(this);
		if (clientRequestSender == null)
			clientRequestSender = new EiasClientRequestSender(this);
		if (clientResponseSender == null)
			clientResponseSender = new EiasClientResponseSender(this);
		if (clientRequestProcessor == null)
			clientRequestProcessor = new EiasClientRequestProcessor(this);
		if (clientResponseProcessors == null) {
			clientResponseProcessors = new Vector();
			EiasClientResponseProcessor responseProcessor = new EiasClientResponseProcessor(this);
			clientResponseProcessors.add(responseProcessor);
		}
		if (clientRequestWatchdog == null)
			clientRequestWatchdog = new EiasClientRequestWatchdog(this);
		if (serverRequestSender == null)
			serverRequestSender = new EiasServerRequestSender(this);
		if (serverResponseSender == null)
			serverResponseSender = new EiasServerResponseSender(this);
		if (serverRequestProcessors == null) {
			serverRequestProcessors = new Vector();
			EiasServerRequestProcessor requestProcessor = new EiasServerRequestProcessor(this);
			serverRequestProcessors.addElement(requestProcessor);
		}
		if (serverResponseProcessor == null)
			serverResponseProcessor = new EiasServerResponseProcessor(this);
		logger.exiting(sourceClass, "createMsgServers");
	}
	/**
	 * Reopens the outstanding-request queue and resets the window slots before any server starts.
	 * The client request processor is started last, after the response processors, the optional
	 * server response processor, the server request processors and the optional watchdog.
	 */
	protected void startMsgServers() {
		logger.entering(sourceClass, "startMsgServers");
		Enumeration msgServers;
		outstandingClientRequests.setInhibitGet(0);
		clientRequestsWindowSlots.reset();
		msgServers = clientResponseProcessors.elements();
		while (msgServers.hasMoreElements())
			((EiasClientResponseProcessor)msgServers.nextElement()).start();
		// The server response processor only runs when the database configuration provides a
		// server message correlation table.
		if (dbTablesAccess.serverMsgCorTable != null)
			serverResponseProcessor.start();
		msgServers = serverRequestProcessors.elements();
		while (msgServers.hasMoreElements())
			((EiasServerRequestProcessor)msgServers.nextElement()).start();
		if (fRunClientRequestWatchdog)
			clientRequestWatchdog.start();
		clientRequestProcessor.start();
		logger.exiting(sourceClass, "startMsgServers");
	}
	/**
	 * Stops the window slots first, then the client request processor and the server-side
	 * processors, then the client response processors. Inhibiting gets on the outstanding queue
	 * comes next, and the watchdog is stopped last. Each server is null-checked, but
	 * outstandingClientRequests is not, so this assumes createMsgServers has already run.
	 */
	protected void stopMsgServers(boolean fImmediate) {
		logger.entering(sourceClass, "stopMsgServers", Boolean.toString(fImmediate));
		Enumeration msgServers;
		clientRequestsWindowSlots.stop();
		if (clientRequestProcessor != null)
			clientRequestProcessor.stop(fImmediate);
		if (serverRequestProcessors != null) {
			msgServers = serverRequestProcessors.elements();
			while (msgServers.hasMoreElements())
				((EiasServerRequestProcessor)msgServers.nextElement()).stop(fImmediate);
		}
		if (serverResponseProcessor != null)
			serverResponseProcessor.stop(fImmediate);
		if (clientResponseProcessors != null) {
			msgServers = clientResponseProcessors.elements();
			while (msgServers.hasMoreElements())
				((EiasClientResponseProcessor)msgServers.nextElement()).stop(fImmediate);
		}
		outstandingClientRequests.setInhibitGet(1);
		if (clientRequestWatchdog != null)
			clientRequestWatchdog.stop(fImmediate);
		logger.exiting(sourceClass, "stopMsgServers");
	}
	/**
	 * Writes a start event and starts the command processor, then repeats the deploy/start/stop
	 * cycle until termination. The first pass creates the servers and loads the outstanding client
	 * requests; later passes reuse them. Failing to load the outstanding requests writes an event
	 * and leaves the loop. On exit it stops the command processor, writes a stopped event and
	 * closes the queue access.
	 */
	public void run() throws StopRequestException {
		logger.entering(sourceClass, "run");
		mqAccess.eventWriter.write(
			ou,
			ProgramMsgs.getMsgId("dnfe.ee.starts"),
			serviceName,
			"CP_" + mqAccess.queueManagerName,
			componentCode,
			commonProps != null ? commonProps.brokerName : null,
			null,
			null,
			null,
			null);
		commandProcessor = new EiasCommandProcessor(this);
		commandProcessor.start();
		for (;;) {
			propertiesDeployedTrigger.waitForTrigger();
			// Checked right after every wake-up, since terminate also fires
			// propertiesDeployedTrigger to release this wait.
			if (fTerminationOngoing)
				break;
			// Resetting before the servers start means only a stop request made after this point,
			// from updConfig or terminate, ends the wait below.
			stopRequestedTrigger.resetTrigger();
			synchronized (propertiesLock) {
				// outstandingClientRequests is null only before the first start, so this block
				// runs once per engine.
				if (outstandingClientRequests == null) {
					createMsgServers();
					try {
						outstandingClientRequests.fillOutstandingMessages();
					} catch (StopRequestException ex) {
						try {
							mqAccess.eventWriter.write(
								ou,
								ProgramMsgs.getMsgId(ex.msgKey),
								serviceName,
								"CP_" + mqAccess.queueManagerName,
								componentCode,
								commonProps != null ? commonProps.brokerName : null,
								null,
								null,
								null,
								Parameter.getParameters(ex.parameters));
						} catch (StopRequestException ex2) {
							// A failure to write this event is only logged, so the original load
							// failure still leads to a normal shutdown.
							logger.info("[err]" + ex2.getMessage());
						}
						break; // ************** break out of for loop
					}
				}
				startMsgServers();
				// Blocks while holding propertiesLock, so updConfig cannot deploy until the
				// servers are stopped and the lock is released.
				stopRequestedTrigger.waitForTrigger();
				stopMsgServers(true);
			} // LOCK
		}
		commandProcessor.stop(true);
		StopRequestException queuedEx;
		queuedEx = null;
		// A failed stopped event is held back until the queue access is closed, so closing happens
		// in every case and the exception is rethrown afterwards.
		try {
			mqAccess.eventWriter.write(
				ou,
				ProgramMsgs.getMsgId("dnfe.ee.stopped"),
				serviceName,
				"CP_" + mqAccess.queueManagerName,
				componentCode,
				commonProps != null ? commonProps.brokerName : null,
				null,
				null,
				null,
				null);
		} catch (StopRequestException newEx) {
			queuedEx = newEx;
		}
		try {
			mqAccess.close();
		} catch (Exception ex) {
			logger.info("[err][mq]MQException caught: " + ex.getMessage());
		}
		if (queuedEx != null)
			throw queuedEx;
		logger.exiting(sourceClass, "run");
	}
	/**
	 * Prints the product string in command-line mode, then parses the arguments, builds the engine
	 * and runs it until it stops. Errors are logged rather than rethrown. An initialization error
	 * caused by a bad argument is shown as an error response in command-line mode. A stop request
	 * with no message is not logged, and any other throwable goes to
	 * SystemOps.handleRuntimeException.
	 */
	public static void main(String[] args) {
		logger.entering(sourceClass, "main", args);
		if (fCommandLineMode)
			System.out.println(ProgramInit.getProductString());
		try {
			Arguments commandLineArguments;
			EiasEngine engine;
			MqOps.initTracingAndLogging();
			// Tracing and logging are set up before the arguments are parsed, so parsing and
			// construction errors go through the configured loggers.
			StringArrayEnumeration argsEnum = new StringArrayEnumeration(args, true);
			ArgumentsSpec argsSpec = new ArgumentsSpec(null, true);
			EiasEngine.addArgumentsSpecs(argsSpec);
			commandLineArguments = (Arguments)argsSpec.newInstance(null, argsEnum);
			engine = new EiasEngine(commandLineArguments);
			engine.run();
		} catch (InitializationException ex) {
			if (fCommandLineMode) {
				String msg;
				Throwable cause = ex.getCause();
				// Only a cause carried on the exception is checked here; argument problems wrapped
				// without one, such as an unreadable cf file, fall back to the exception's own
				// message.
				if (cause instanceof ArgumentException) {
					ArgumentException argEx = (ArgumentException)cause;
					String msgHint = argEx.getHint();
					msg =
						ProgramMsgs.getMsg("dnfe.ee.errorResponse", new Parameter[] { new Parameter(1, msgHint)});
				} else
					msg = ex.getMessage();
				logger.info("[err]" + msg);
			} else {
				String msg = ex.getMessage();
				logger.warning("[err]" + msg);
			}
		} catch (StopRequestException ex) {
			String msg = ex.getMessage();
			if (msg != null)
				logger.severe("[err]" + msg);
		} catch (ProgramMsgsException ex) {
			String className = ex.getClass().getName();
			String exMsg = ex.getMessage();
			String msgFrag = ProgramMsgs.getMsgFragment("com.unexpectedException", new Object[] {
				className,
				exMsg});
			String msg = ProgramMsgs.getMsg("com.internalError", new Object[] { msgFrag});
			logger.severe("[err]" + msg);
			ex.printStackTrace(System.err);
		} catch (Throwable t) {
			SystemOps.handleRuntimeException(t, System.err);
		}
		// Logged on every path, since all exceptions are caught above.
		logger.info("[thd]Thread ends " + Thread.currentThread().getName());
		logger.exiting(sourceClass, "main");
	}
}
