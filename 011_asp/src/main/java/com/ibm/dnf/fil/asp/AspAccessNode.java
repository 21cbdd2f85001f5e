package com.ibm.dnf.fil.asp;

import com.ibm.broker.plugin.MbBrokerException;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbFatalException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbJavaException;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.broker.plugin.MbUserException;
import com.ibm.dni.trc.DnigTraceManager;
import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.aspal.impl.wmb.WmbProviderImpl;
import com.ibm.dnp.jab.wmb.MbElementUtil;
import com.ibm.dnp.jab.wmb.MessageContext;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ASPAccessNode reads SwiftNet and FINCopy profiles through the ASPAL services and
 * returns the requested profile values.
 * The request parameters are read from the global environment section
 * ComIbmDni/Function/ASPAL/retrieve/Request, the results are written to a new
 * section <b>Response</b> below ComIbmDni/Function/ASPAL/retrieve.
 * The message is then propagated to the out terminal.
 * <br>
 * The request contains following parameters:<ul>
 * <li><b>MessageType: </b> SWIFT Message Type (mandatory)
 * <li><b>FINCopyService: </b> Code of requested FINCopyService (optional)
 * <li><b>isLifeService: </b> TRUE if the live service is used, FALSE otherwise (mandatory)
 * <li><b>CentralInstitution: </b> Code of Central Institution (optional);
 *                                 mandatory if FINCopyService is 'TPS'.
 * </ul>
 *
 * <br>
 * The response contains following parameters in section <b>Response</b><ul>
 * <li><b>isValidMt: </b> TRUE if the SwiftNet profile is valid for given MT
 * <li><b>needsRmFiltering: </b> TRUE if RM filtering is applicable for given MT
 * <li><b>needsAuthentication: </b> TRUE if NR is required for given MT
 * <li>Following parameters are returned in sub-section <b>FINCopyParam</b> only if the
 *     FINCopyService parameter was provided:
 * <li><b>AuthenticationMode: </b>Authentication mode
 * <li><b>CopyMode: </b>Copy mode
 * <li><b>FullCopy: </b>TRUE/FALSE
 * <li><b>CurrencyCode: </b>Currency code
 * <li><b>MsgTypeFieldList: </b>Copied MTs with currency field and field list
 * <li><b>RMABypass: </b>RMA Bypass flag (TRUE/FALSE)
 * <li><b>FINCopyBIC: </b>FINCopy BIC code
 * <li><b>MTCOVExcluded: </b>Comma separated list of excluded MT COV entries
 * </ul>
 */

public class AspAccessNode extends MbNode implements MbNodeInterface
{

  private static final String COPYRIGHT =
			"\n Licensed materials - Property of IBM\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright IBM Corp. 2002, 2011 " +
			" All Rights Reserved.\n\n US Government Users Restricted Rights - Use, " +
			"duplication\n or disclosure restricted by " +
			"GSA ADP Schedule Contract\n with IBM Corp.\n";
  /**
   * The class name serves as the logger name and as the source class in every log record and
   * broker exception.
   */
  private static final String CLAZZ = AspAccessNode.class.getName();
  private Logger       logger;
  
  /** Trace component registrations: the node's own package and the ASPAL package */
  private static final String ASP_ACC_ROOT_PACKAGE_NAME = AspAccessNode.class.getPackage().getName();
  private static final String ASP_ACC_ROOT_COMPONENT_NAME = "DNFHA";
  private static final String ASPAL_PACKAGE_NAME= "com.ibm.dnp.aspal";
  private static final String ASPAL_COMPONENT_NAME = "DNPA";
  /** Path of the trace level configuration in the global environment */
  private static final String ASP_ACC_TRC_CONFIG_PATH = "ComIbmDni/Properties/SYSOU/DniLevelsTrace";

  public static final String TERMINAL_IN      = "in";  
  public static final String TERMINAL_OUT     = "out";
  public static final String TERMINAL_FAIL    = "failure";
  /** Version info */
  private static final String ASP_ACC_CMVC_RELEASE = "src/dnf/fil/common/aspacc/com/ibm/dnf/fil/asp/AspAccessNode.java, d.dnf.fil, d.dnf311mnt, d.dnfmnt.6240";

  private static final String CMD_PARAM_PATH         = "ComIbmDni/Function/ASPAL/retrieve";

  /**
   * Assigned in setUp; evaluate dereferences it, so it is used only after setUp has succeeded.
   */
  private AspAccessorFactoryService aspService = null;

  /**
   * Set only at the end of a successful setUp; while it stays false, every message tries setUp
   * again.
   */
  private volatile boolean isSetUp = false;
  
  private String dataSourceName;
  private String schemaName;

  /**
   * Formats the timestamp handed to the trace manager on each reconfiguration; being static, it is
   * shared by every node of this class.
   */
  private static final DateFormat _dniDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  
/**
 * Constructor called by the broker runtime; creates the node's terminals.
 *
 * @throws MbException if the terminals could not be created
 */
  public AspAccessNode() throws MbException
  {
    logger = Logger.getLogger(CLAZZ);

    try
    {
  
      createInputTerminal(TERMINAL_IN);
      createOutputTerminal(TERMINAL_OUT);
      createOutputTerminal(TERMINAL_FAIL);
    
    }
    // catch and rethrow known exceptions
    catch (MbException me)
    {
      logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", me);
      logMbException("<init>", me, 0);
      throw me;
    }

    // catch and rethrow Java exceptions
    catch (Exception jre)
    {
      logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", jre);
      String errorString = jre.toString();
      throw new MbRecoverableException(CLAZZ, "<init>", "", "Unhandled Exception", errorString, null);
    }
    // catch and rethrow Java Errors
    catch (java.lang.Error err)
    {
      logger.logp(Level.SEVERE, CLAZZ, "<init>", "Error starting application", err);
      String errorString = err.toString();
      throw new MbRecoverableException(CLAZZ, "<init>", "", "Unhandled Error", errorString, null);
    }
    
    logger.logp(Level.INFO, CLAZZ, "<init>", "ASPAccess node created"); 
  } // AspAccessNode constructor



/**
 * evaluate()
 *
 * Called by the broker runtime for each message arriving on the input terminal.
 * Reads the request parameters, retrieves the profile values and propagates
 * the message with the response to the out terminal.
 *
 * @param assembly The MbMessageAssembly object representing the message assembly
 * held within the input node.
 * @param terminal MbInputTerminal object representing the input terminal on which
 * the input message assembly arrives
 * @throws MbException on processing errors
 */

  public void evaluate(MbMessageAssembly assembly,
                       MbInputTerminal   terminal)
		               throws MbException
  {
    logger.entering(CLAZZ, "evaluate", new Object[]{assembly, terminal});

    boolean isSetupRun = false;
    
    // Trace packages are registered only after setUp, which initializes this manager with the node
    // and the broker name. isRegistered keeps each package from being registered twice.
    final DnigTraceManager tracer = DnigTraceManager.getInstance();
    final MbMessage inputMsg = assembly.getMessage();
    MbMessage outputMsg = new MbMessage(inputMsg); 
    MbMessageAssembly outAssembly = new MbMessageAssembly(assembly, outputMsg);
    
    try
    {
      // isSetUp is checked again inside the lock so only one thread runs setUp. The lock is the
      // class, so all nodes of this class serialize on it. isSetupRun marks the call that did the
      // set-up and gates the one-time environment log below.
      if(!isSetUp)
      {
      	synchronized (AspAccessNode.class)
      	{
      	  if(!isSetUp)
      	  {
      	    setUp();
      	    isSetupRun = true;
      	  }
      	}
      }

      /** Register the trace components */
      if(!tracer.isRegistered(ASP_ACC_ROOT_PACKAGE_NAME))
        tracer.registerPackage(ASP_ACC_ROOT_PACKAGE_NAME, ASP_ACC_ROOT_COMPONENT_NAME);
      if(!tracer.isRegistered(ASPAL_PACKAGE_NAME))
        tracer.registerPackage(ASPAL_PACKAGE_NAME, ASPAL_COMPONENT_NAME);
      /** Trace levels are refreshed on every message, the setUp runs only once */
      updateTraceLevels(outAssembly);
      
      // This is logged once, by the call that ran setUp: JVM and heap details and the build from
      // getBuildVersion.
      if(isSetupRun == true)
      {
      	logger.logp(Level.INFO, CLAZZ, "evaluate", "Java V{0}, Vendor: {1}, Version: {2}", 
      				new Object [] {System.getProperty("java.version"), System.getProperty("java.vendor"),  System.getProperty("java.fullversion")});
      	logger.logp(Level.INFO, CLAZZ, "evaluate", "Heap Max: {0}, Free: {1}, Total: {2}", 
					new Object [] {String.valueOf(Runtime.getRuntime().maxMemory()), 
								   String.valueOf(Runtime.getRuntime().freeMemory()), 
								   String.valueOf(Runtime.getRuntime().totalMemory())});
      	logger.logp(Level.INFO, CLAZZ, "evaluate", "AspAccessNode started, build: {0}", getBuildVersion());
      }

			// The input root element is read only at FINE level. A failure to read it is logged as
			// a warning and processing goes on.
			MbMessage localInMsg = null;
			if(logger.isLoggable(Level.FINE))
			{
				try
				{
         
					localInMsg = inputMsg;
					logger.logp(Level.FINE, CLAZZ, "evaluate", "Parsing incoming message [{0}]", localInMsg.getRootElement());
				}
				catch (MbException e)
				{
					logger.logp(Level.WARNING, CLAZZ, "evaluate", "Failed to parse message [{0}]", e);
				}
			}
			

			AspFCServiceProfile fcServiceProfile     = null;
			AspAccessor aspAccessor                  = null;
			AspSNServiceProfile aspSNServiceProfile  = null;
			/** Initialize the message context */
			MessageContext.initialize(assembly);
      
			/** Root of the global environment of the output assembly */
			MbElement parentElement = outAssembly.getGlobalEnvironment().getRootElement();
			/** Provided parameters in section "ComIbmDni/Function/ASPAL/retrieve" */
			MbElement retrieveElmtPar = parentElement.getFirstElementByPath(CMD_PARAM_PATH);
			// The request must sit under CMD_PARAM_PATH/Request. If either element is absent, the
			// calls below throw a NullPointerException, which the RuntimeException handler reports
			// as 3715.
			MbElement childSectionElmtPar = retrieveElmtPar.getFirstElementByPath("Request");
			// Response is created before the request is checked. When a check fails, an exception
			// leaves evaluate and the assembly is never propagated.
			MbElement response = retrieveElmtPar.createElementAsLastChild(MbElement.TYPE_NAME,
							                                               		"Response",
			                                                       					null);
			/** Evaluate all provided elements from the Request section (see header doc) */
			childSectionElmtPar = childSectionElmtPar.getFirstChild();
			String messageType     = null;
			String finCopyService  = null;
			String isLifeService   = null;
			String centralInstitut = null;
			// Names match case-insensitively, unknown children are ignored, and for a repeated
			// name the last occurrence wins.
			while (childSectionElmtPar != null)
			{
				if ("MessageType".equalsIgnoreCase(childSectionElmtPar.getName()))
					messageType = MbElementUtil.getValueAsString(childSectionElmtPar);
				else if ("FINCopyService".equalsIgnoreCase(childSectionElmtPar.getName()))
					finCopyService = MbElementUtil.getValueAsString(childSectionElmtPar);
				else if ("isLifeService".equalsIgnoreCase(childSectionElmtPar.getName()))
					isLifeService = MbElementUtil.getValueAsString(childSectionElmtPar);
				else if ("CentralInstitution".equalsIgnoreCase(childSectionElmtPar.getName()))
					centralInstitut = MbElementUtil.getValueAsString(childSectionElmtPar);
         
				childSectionElmtPar = childSectionElmtPar.getNextSibling();
			}
      
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLAZZ, "evaluate", "request parameters: MessageType={0} FINCopyService={1} isLifeService={2} CentralInstitution={3}",
					new Object[] {messageType, finCopyService, isLifeService, centralInstitut});

			// Checks run in this order: MessageType, isLifeService, its value, then
			// CentralInstitution for TPS. Whitespace-only values count as missing. Code 1 marks a
			// missing value and code 2 a wrong one; both surface as DNFH3717E.
			if ((messageType == null) || (messageType.trim().length() == 0))
				throw new AspAccessException(AspAccessException.REASON_PARAMETER_MISSING, "Parameter value missing", new Object[] { "MessageType" });
			if ((isLifeService == null) || (isLifeService.trim().length() == 0))
				throw new AspAccessException(AspAccessException.REASON_PARAMETER_MISSING, "Parameter value missing", new Object[] { "isLifeService" });
			// ...is it a wrong value?
			if (!(isLifeService.equalsIgnoreCase("TRUE") || isLifeService.equalsIgnoreCase("FALSE")))
				throw new AspAccessException(AspAccessException.REASON_PARAMETER_VALUE_WRONG, "Parameter value wrong", new Object[] { "isLifeService", isLifeService });
			// TPS is matched case-insensitively and needs a non-blank CentralInstitution, so
			// centralInstitut is non-null in the TPS branch below.
			if ((finCopyService != null) && finCopyService.equalsIgnoreCase("TPS") && ((centralInstitut == null) || (centralInstitut.trim().length() == 0)))
			{
				throw new AspAccessException(AspAccessException.REASON_PARAMETER_MISSING, "Parameter value missing", new Object[] { "CentralInstitution" });
			}

			/* Set the SwiftNet service name, append "!p" in case of NOT live */
			String snService = "swift.fin";
			// Only "TRUE" or "FALSE" can remain here: TRUE gives "swift.fin" and FALSE gives
			// "swift.fin!p".
			if(!isLifeService.equalsIgnoreCase("TRUE"))
				snService += "!p";

			// isValidMt always gets a value. The other results start as null, and null results are
			// left out of the response.
			String checkValidMT             = "FALSE";
			String checkRMAFiltering        = null;
			String checkNRNeeded            = null;
			String finCopyAuthenticationMode= null;
			String finCopyCopyMode          = null;
			String finCopyFullCopy          = null;
			String finCopyCurrencyCode      = null;
			String finCopyMsgTypeFieldList  = null;
			String finCopyRMABypass         = null;
			String finCopyBIC               = null;
			String finCopyMTCOVExcluded     = null;

			/* Read profiles */
			aspAccessor = aspService.getAccessor();
			// A default profile for snService ends the message with MbUserException 3716, which
			// the MbException handler rethrows unchanged.
			aspSNServiceProfile = aspAccessor.getSNProfile(snService);

			/* a default profile means that no profile is configured for the service */
			if (aspSNServiceProfile.isDefaultProfile())
			{
				logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Error while reading profile 'SWIFTNET:" + snService + "'.");

				throw new MbUserException(CLAZZ, "evaluate", "dnfcfmsg", "3716",  
                            "DNPA1110E: No ASP for service 'SWIFTNET:" + snService + "'.", 
                            new Object [] {"DNPA1110E: No ASP for service 'SWIFTNET:" + snService + "'.",
                                           "DNFH3716E" });
			}
			else
			{
				// With no request type list, isValidMt stays FALSE.
				AspTypeSpecificList allowedMT = aspSNServiceProfile.getGeneralInfo().getRequestTypeList();
				if (allowedMT != null)
					checkValidMT = (allowedMT.matches(messageType) ? "TRUE"  : "FALSE");
				/* If requested MT is valid (or 096/097), check filtering and authentication values */
				if (checkValidMT.startsWith("T") || messageType.equals("096") || messageType.equals("097"))
				{
					// This is reached when the MT is in the request type list, and also for "096"
					// and "097", which are compared exactly. checkValidMT holds only "TRUE" or
					// "FALSE", so startsWith("T") tests for TRUE. The filtering flag, the NR flag
					// and all FIN copy values are set only on this path. A best match in the RMA
					// filter list makes needsRmFiltering TRUE; with no list it stays FALSE.
					checkRMAFiltering = "FALSE";
					allowedMT = aspSNServiceProfile.getRMAFilter().getRequestTypeList();
					if (allowedMT != null)
						checkRMAFiltering = (allowedMT.getBestMatch(messageType) == null ? "FALSE" : "TRUE");

					// NR is looked up for the INTERACT messaging service; a best match makes
					// needsAuthentication TRUE.
					checkNRNeeded = "FALSE";
					allowedMT = aspSNServiceProfile.getNonRepudiation(AspMessagingServiceType.INTERACT).getNRSpecificList();
					if (allowedMT != null)
						checkNRNeeded = (allowedMT.getBestMatch(messageType) == null ? "FALSE" : "TRUE");

					/* Get the FIN copy profile values if a FIN copy service is requested */
					try
					{
						// An empty FINCopyService counts as not requested. The value is not
						// trimmed, so a blank but non-empty value is passed on as a service name.
						if ((finCopyService != null) && (finCopyService.length() > 0))
						{
							String finCopyCentralInstitution = null;
							// The central institution is passed only for TPS; other services get
							// null.
							if (finCopyService.equalsIgnoreCase("TPS"))
								finCopyCentralInstitution = centralInstitut;

							/* build service request type from service name and additional parameters */
							AspServiceID aspServiceID = null;
							AspServiceType aspAccessService = AspServiceType.FINCOPY_LIVE;
							// isLifeService is TRUE or FALSE here, so TRUE keeps FINCOPY_LIVE.
							if (isLifeService.equalsIgnoreCase("FALSE"))
								aspAccessService = AspServiceType.FINCOPY_TEST;				
							if (finCopyService.equalsIgnoreCase("TPS"))
							{
								logger.logp(Level.SEVERE, CLAZZ, "evaluate", "request parameters: MessageType={0} FINCopyService={1} isLifeService={2} CentralInstitution={3}",
			              					new Object[] {messageType, finCopyService, isLifeService, centralInstitut});
								{
									// If the accessor returns no service list, aspServiceID stays
									// null.
									AspServiceList aspServiceList = aspAccessor.getFCServices();
									List aspServiceID4Profile = null;
									if(aspServiceList != null)
									{
										aspServiceID4Profile = aspServiceList.getServices();
										Iterator serviceIterator = aspServiceID4Profile.iterator();
										logger.log(Level.SEVERE, "Number of ASPs: "+aspServiceID4Profile.size());
										/* For DUMMYLTA take the first TPS service of the requested type from the list */
										if(centralInstitut.equalsIgnoreCase("DUMMYLTA"))
										{
											// For the central institution DUMMYLTA, the first
											// listed service is taken whose type is the requested
											// live or test type and whose name is exactly "TPS".
											// If none matches, aspServiceID ends as null.
											while ((aspServiceID == null) && serviceIterator.hasNext())
											{
												aspServiceID = (AspServiceID)serviceIterator.next();
												logger.log(Level.SEVERE, "Evaluated ASP: "+aspServiceID.getName());

												// break keeps the match; otherwise the variable is
												// reset so the loop condition keeps scanning.
												if(aspAccessService.equals(aspServiceID.getType()) && "TPS".equals(aspServiceID.getName()))
													break;
												else
													aspServiceID = null;
											}
										}
										else
										{
											// Any other central institution builds the identifier
											// directly from the service, the type and the
											// institution.
											aspServiceID = new AspServiceIdentifier(finCopyService, aspAccessService, finCopyCentralInstitution);
											logger.log(Level.SEVERE, "Used ASP Service Identifier (1): " + aspServiceID.getName());
										}
									}
								}
							}
							else
							{
								/* not TPS */
								aspServiceID = new AspServiceIdentifier(finCopyService, aspAccessService, finCopyCentralInstitution);
								logger.log(Level.SEVERE, "Used ASP Service Identifier (2): " + aspServiceID.getName());
							}

							// This runs under the LocException and RuntimeException handlers
							// below. FIN copy values assigned before a failure those handlers
							// absorb stay set and are written to the response.
							fcServiceProfile = aspAccessor.getFCProfile(aspServiceID);
							finCopyAuthenticationMode = fcServiceProfile.getFINCopyParam().getAuthenticationMode();
							finCopyCopyMode = fcServiceProfile.getFINCopyParam().getCopyMode();
							finCopyFullCopy = (fcServiceProfile.getFINCopyParam().isFullCopy() ? "TRUE" : "FALSE");
							finCopyCurrencyCode = fcServiceProfile.getFINCopyParam().getCurrencyCode();
							/* Entries "MT,NA,currency[,field...]" separated by ';' */
							AspTypeSpecificList finCopyCopiedMTList = fcServiceProfile.getFINCopyParam().getCopiedMTList();
							if (finCopyCopiedMTList != null)
							{
								// Builds entries "MT,NA,currency[,field...]" joined by ';', with a
								// missing currency field written as "NA". Example: MT 103 with
								// currency field 32A and fields 50K and 59, then MT 202 with
								// neither, gives "103,NA,32A,50K,59;202,NA,NA". An empty item list
								// gives an empty string, which is still written.
								ListIterator mtListIter = finCopyCopiedMTList.getItems().listIterator();
								finCopyMsgTypeFieldList = new String("");
								AspFINCopyParamSection.CopiedMT currentMTSection = null;

								// currentMTSection still holds the previous entry when the
								// separator is decided, so no ';' comes before the first entry.
								while(mtListIter.hasNext())
								{
									/* Only add a separator if there is at least one section before */
									if(currentMTSection != null)
										finCopyMsgTypeFieldList += ";";

									currentMTSection = (AspFINCopyParamSection.CopiedMT)mtListIter.next();
									String repairablePartCurrency = currentMTSection.getCurrencyField();
									if(repairablePartCurrency == null)
										repairablePartCurrency = "NA";

									finCopyMsgTypeFieldList += currentMTSection.getMT() + ",NA," + repairablePartCurrency;

									List MTSectionFieldList = currentMTSection.getFieldList();
									if(MTSectionFieldList != null)
									{
										ListIterator fieldIter = MTSectionFieldList.listIterator();
										while (fieldIter.hasNext())
										{
											finCopyMsgTypeFieldList += "," + fieldIter.next();
										}
									}
								}
							}

							/* special section for the MT COVER, consists of entries in this list  */
							List finCopyMTCOVExcludedList = fcServiceProfile.getFINCopyParam().getMTCOVExcludedList();
							// A missing or empty exclusion list leaves MTCOVExcluded out of the
							// response. Entries are joined with ','; for example 103 and 202 give
							// "103,202".
							if ((finCopyMTCOVExcludedList != null) && !finCopyMTCOVExcludedList.isEmpty())
							{
								ListIterator mtCovExcluIter = finCopyMTCOVExcludedList.listIterator();
								finCopyMTCOVExcluded = new String("");
								while (mtCovExcluIter.hasNext())
								{
									if (finCopyMTCOVExcluded.length() > 0)
										finCopyMTCOVExcluded += ',';
									finCopyMTCOVExcluded += mtCovExcluIter.next();
								}
							}
							
							finCopyRMABypass = (fcServiceProfile.getFINCopyParam().isRMABypass() ? "TRUE" : "FALSE");
							finCopyBIC = fcServiceProfile.getFINCopyId().getCID();
						}
					}
					catch (LocException localLocException)
					{
						// Only a LocException whose message starts with "DNPA1110E:" is absorbed.
						// Its text is stored under Variables/ComIbmDni/DnfASPAccess/Error in the
						// global environment, and the message still goes to out. Any other
						// LocException reaches the outer handler and is reported as 3716.
						logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Error while reading profile. Caught LocException. ", localLocException);
						if(	localLocException.getMessage()!=null &&
							localLocException.getMessage().startsWith("DNPA1110E:"))
						{
							/* Store the error */
							MbElement profileRetrieveErrorSection = parentElement.getFirstElementByPath("Variables/ComIbmDni");
							MbElement profileRetrieveErrorNode = profileRetrieveErrorSection.createElementAsLastChild(MbElement.TYPE_NAME,
																													  "DnfASPAccess",
									                                                          null);
							MbElement profileRetrieveError = profileRetrieveErrorNode.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
								                                                                       		  "Error",
								                                                                       		  localLocException.getMessage());

						}
						else
						{
							throw localLocException;
						}
					}
					catch(RuntimeException localRuntimeException)
					{
						// In this try block finCopyService is read only after its null check, so
						// it is non-null here. For TPS the failure is stored as "TPS profile not
						// found" and the message still goes on. For other services the exception
						// reaches the outer handler and is reported as 3715.
						logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Can not access profile. Caught RuntimeException. ", localRuntimeException);
						/* For the TPS service the error is stored instead of rethrown */
						if(finCopyService.equalsIgnoreCase("TPS"))
						{
							/* Store the error */
							MbElement profileRetrieveErrorSection = parentElement.getFirstElementByPath("Variables/ComIbmDni");
							MbElement profileRetrieveErrorNode = profileRetrieveErrorSection.createElementAsLastChild(MbElement.TYPE_NAME,
																													"DnfASPAccess",
																													null);
						MbElement profileRetrieveError = profileRetrieveErrorNode.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
																															 "Error",
											                                                               "TPS profile not found");
						}
						/* rethrow exception otherwise */
						else
							throw localRuntimeException;
					}
				}
			}

			/* Response filling */
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLAZZ, "evaluate", "response values: isValidMt={0} needsRmFiltering={1} needsAuthentication={2}",
					new Object[] {checkValidMT, checkRMAFiltering, checkNRNeeded});

			// These three stay directly under Response, so they must be written before response is
			// reassigned below.
			response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "isValidMt", checkValidMT);
			if (checkRMAFiltering != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "needsRmFiltering", checkRMAFiltering);
			if (checkNRNeeded != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "needsAuthentication", checkNRNeeded);

			/* Fill elements only if needed, otherwise don't append a MbElement as a child*/
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLAZZ, "evaluate", "FINCopy response values: AuthenticationMode={0} CopyMode={1} FullCopy={2} CurrencyCode={3} MsgTypeFieldList={4} RMABypass={5} FINCopyBIC={6}",
					new Object[] {finCopyAuthenticationMode, finCopyCopyMode, finCopyFullCopy, finCopyCurrencyCode, finCopyMsgTypeFieldList, finCopyRMABypass, finCopyBIC});

			// When a service was requested, FINCopyParam is created even if no FIN copy value was
			// found. From here on response points at it, so every element added below lands inside
			// FINCopyParam. Without a service all FIN copy values are null, so nothing more is
			// added.
			if ((finCopyService != null) && (finCopyService.length() > 0))
				response = response.createElementAsLastChild(MbElement.TYPE_NAME, 
						                                         "FINCopyParam", 
						                                         null);
			if (finCopyAuthenticationMode != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "AuthenticationMode", 
						                              finCopyAuthenticationMode);
			if (finCopyCopyMode != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "CopyMode", 
						                              finCopyCopyMode);
			if (finCopyFullCopy != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "FullCopy", 
						                              finCopyFullCopy);
			if (finCopyCurrencyCode != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "CurrencyCode", 
						                              finCopyCurrencyCode);
			if (finCopyMsgTypeFieldList != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "MsgTypeFieldList", 
						                              finCopyMsgTypeFieldList);
			if (finCopyRMABypass != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "RMABypass", 
						                              finCopyRMABypass);
			if (finCopyBIC != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "FINCopyBIC", 
						                              finCopyBIC);
			if (finCopyMTCOVExcluded != null)
				response.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, 
						                              "MTCOVExcluded", 
						                              finCopyMTCOVExcluded);

			// Only a fully built response is propagated. Errors leave evaluate as exceptions, and
			// nothing is sent to the failure terminal here.
			getOutputTerminal(TERMINAL_OUT).propagate(outAssembly);
			
    } // end of try
    
    catch(MbException me)
    {
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught MbException exception and rethrowing", me);
      // re-throw to allow broker handling of MbException
      throw me;
    }
    
    // ensure all Broker Exceptions are rethrown
    catch(MbBrokerException bbe)
    {
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Caught MbBrokerException exception and rethrowing", bbe);
      throw bbe;
    }
    
    catch(AspAccessException e)
    {
      // Request validation errors map to 3717, LocException to 3716 and other runtime exceptions
      // to 3715. Each carries the cause's message as an insert.
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Request error. Caught AspAccessException. ", e);
      throw new MbUserException(CLAZZ, "evaluate", "dnfcfmsg", "3717",  
                                e.getMessage(), 
                                new Object [] {e.getMessage(),
                                               "DNFH3717E" });
    }
    catch(com.ibm.dnp.nlsutil.LocException e)
    {
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Error while reading profile. Caught LocException. ", e);
      throw new MbUserException(CLAZZ, "evaluate", "dnfcfmsg", "3716",  
                                e.getMessage(), 
                                new Object [] {e.getMessage(),
                                               "DNFH3716E" });
    }
    catch(java.lang.RuntimeException re)
    {
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Can not access profile. Caught RuntimeException. ", re);
      throw new MbUserException(CLAZZ, "evaluate", "dnfcfmsg", "3715",  
                                re.getMessage(), 
                                new Object [] {re.getMessage(),
                                               "DNFH3715E" });
    }
    catch(java.lang.Exception e)
    {
      // Other exceptions become recoverable broker exceptions; Errors become fatal ones.
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Exception", e);
      String errorString = e.toString();
      throw new MbRecoverableException(CLAZZ, "evaluate", "", "Unhandled Exception", errorString, null);
    }
    catch(java.lang.Error err)
    {
      logger.logp(Level.SEVERE, CLAZZ, "evaluate", "Unhandled Error", err);
      throw new MbFatalException(CLAZZ, "evaluate", "", "Unhandled Error", err.toString(), null);
    }
    
    finally
    {
      logger.exiting(CLAZZ, "evaluate");
    }
  } // end of evaluate()
    
  
  /**
   * Initializes the tracing and registers the default ASP provider if the
   * ASPAL service is not initialized yet.
   */
  protected void setUp()
  {
    // configure the tracing
    DnigTraceManager.getInstance().initialize(this, getBrokerName());
    final Logger setUpLogger = Logger.getLogger(CLAZZ);
    setUpLogger.entering(CLAZZ, "setUp");

    try
    {
    	// Nodes that obtain the same service instance lock on it, so only one of them registers
    	// the default provider while the service is uninitialized.
    	aspService = (AspAccessorFactoryService)ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class);

      synchronized(aspService)
      {
        // The provider is built from dataSourceName and schemaName as they are at this moment;
        // setter calls after set-up do not reach it.
        if (!aspService.isInitialized())
        {
          // initialise and register the default ASP provider
          WmbProviderImpl defaultTestProvider = new WmbProviderImpl(this, this.dataSourceName, this.schemaName);
          aspService.setDefaultProvider(defaultTestProvider);
        }
      }

      // This is reached only without a LocException. After one, isSetUp stays false and setUp runs
      // again on the next message.
      isSetUp = true;
    }
    catch(com.ibm.dnp.nlsutil.LocException le)
    {
      setUpLogger.logp(Level.SEVERE, CLAZZ, "setUp", "LocException:", le);
    }

    setUpLogger.exiting(CLAZZ, "setUp");
  }
  
  
  public String getDataSourceName() 
  {
    return dataSourceName;
  }
  
  public void setDataSourceName(String dataSourceName) 
  {
    this.dataSourceName = dataSourceName;
  }

  public String getSchemaName() 
  {
    return schemaName;
  }
  
  public void setSchemaName(String schemaName)
  {
    this.schemaName = schemaName;
  }
    
  public String getBrokerName()
  {
      // Returns null if the broker cannot be obtained; setUp passes that value to the trace
      // manager.
      String brokerName = null;
      try
      {
          brokerName = this.getBroker().getName();
      }
      catch(MbException e)
      {
      }
      return brokerName;
  }
    
  public static String getNodeName()
  {
    return "ComIbmDnfASPAccessNode";
  }

  /**
   * onDelete()
   *
   * Called by the broker runtime when the node is removed; resets the tracing.
   */
  public void onDelete()
  {
    logger.logp(Level.INFO, CLAZZ, "onDelete", "ASP access node stopped");
    // Resets the trace manager obtained through getInstance, the same instance the other nodes of
    // this class use.
    DnigTraceManager.getInstance().reset();
  }

  /** 
   * Logs an MbException and, recursively, its nested exceptions.
   * @param locnMth - The source location of the error (methodName)
   * @param e The MbException being logged
   * @param level the depth of nested exception (starts at 0)
   */
  private void logMbException(String locnMth, MbException e, int level)
  {
    if(e != null)
    {
      // For an MbJavaException the wrapped throwable is logged and no nested exceptions are
      // visited. For any other MbException each nested exception is logged one level deeper,
      // depth-first.
      if (e instanceof MbJavaException)
      {
        Throwable jt = ((MbJavaException)e).getThrowable();
        logger.logp(Level.SEVERE, CLAZZ, locnMth, "L [" + level + "]: " + jt.toString(), jt);
      } 
      else
      {
        logger.logp(Level.SEVERE, CLAZZ, locnMth, "L [" + level + "]: " + e.getMessage() + "; traceText: [" + e.getTraceText() + "]");
        MbException[] nestedExceptions = e.getNestedExceptions();

        for (MbException nex : nestedExceptions)
        {
          logMbException (locnMth, nex, level + 1);
        }
      }
    }
  }

  /**
   * Updates the tracing level of the various DNI components depending on the contents of the 
   * /ComIbmDni/Properties/SYSOU/DniLevelsTrace/ section in the global environment. 
   * @param evalMsgAsm <code>MbMessageAssembly</code> containing a message with a populated 
   *                   /ComIbmDni/Properties/SYSOU/DniLevelsTrace/ section.
   * @throws MbException if the section could not be read.
   */
  private void updateTraceLevels (MbMessageAssembly evalMsgAsm) throws MbException
  {
    this.logger.entering (CLAZZ, "updateTraceLevels");

    MbElement traceLevelsElement =
        evalMsgAsm.getGlobalEnvironment ().
          getRootElement ().getFirstElementByPath (ASP_ACC_TRC_CONFIG_PATH);


    // Without this section, the trace levels keep their current setting.
    if (traceLevelsElement != null)
    {
      this.logger.logp (Level.FINER, CLAZZ, "updateTraceLevels", "Updating trace levels...");

      final DnigTraceManager tracer = DnigTraceManager.getInstance ();
      /** Component name to trace level */
      final Map<String, String> levelNameToValue = new HashMap<String, String> ();

      /** Read all configured tracing component elements */
      String levelName = null;
      MbElement levelValueElement = null;
      for (MbElement currentLevelsElm = traceLevelsElement.getFirstChild ();
           currentLevelsElm != null;
           currentLevelsElm = currentLevelsElm.getNextSibling ())
      {
        levelName = currentLevelsElm.getName ();
        levelValueElement = currentLevelsElm.getFirstElementByPath ("Level");
        
        // Components without a Level child are skipped; for a repeated component name the later
        // value wins.
        if (levelValueElement == null) continue;

        final String levelValue = levelValueElement.getValueAsString ();

        levelNameToValue.put (levelName, levelValue);
        this.logger.logp (Level.FINER, CLAZZ, "updateTraceLevels", "Add component", new Object [] {levelName, levelValue});
      }

      // The trace manager gets the current time, formatted with _dniDateTimeFormat, and the whole
      // component map, even when the map is empty.
      final String timestamp;
      synchronized (_dniDateTimeFormat)
      {
        timestamp = _dniDateTimeFormat.format (new Date ().getTime ());
      }
      tracer.reconfigure (timestamp, levelNameToValue);
      this.logger.logp (Level.FINER, CLAZZ, "updateTraceLevels", "...done");
    }

    this.logger.exiting (CLAZZ, "updateTraceLevels");
  }

  /**
   * Get the ASPAccess node build version 
   *
   * @return String containing the node build version
   */
  private static String getBuildVersion()
  {
	  String buildVersion = ASP_ACC_CMVC_RELEASE;
	  // Returns the text after the marker "d.dnf.fil.asp, ", or the whole constant when the marker
	  // is absent. The current constant contains "d.dnf.fil, " instead, so the whole string is
	  // returned.
	  int startpos = ASP_ACC_CMVC_RELEASE.indexOf("d.dnf.fil.asp, ");

	  if (startpos >= 0)
		  buildVersion = ASP_ACC_CMVC_RELEASE.substring(startpos + "d.dnf.fil.asp, ".length());

	  return buildVersion;
  }
}
