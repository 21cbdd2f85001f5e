/*
 * Sends DNFSAGCFG configuration commands over MQ and reads their replies through paired static
 * methods. Each X_request method turns its non-null arguments into named XML parameters and passes
 * them, with a FUNCTION_ constant, to sagConfigurationCommand_request, which builds the request
 * string, sends it and returns the correlation id bytes. The caller then passes those bytes and
 * the same response queue to the matching X_response method, which returns null if no reply
 * arrives in time. Replies are read as a bare DniServiceCompletion, as a four-eyes token result,
 * or by private extract methods that walk the reply DOM. All fields are static final constants.
 */
package com.ibm.dnf.api.service;

import com.ibm.dnf.api.datatypes.DnfSagCfg_ListSagUserResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadEndpointResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadGlobalParametersResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_ReadMessagePartnerResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SagFourEyesToken;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SagInterface;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SagUser;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SetupUserForCertResult;
import com.ibm.dnf.api.datatypes.DnfSagCfg_SnlUserRoleQualifier;
import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniTraceInfo;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.api.datatypes.DniXMLStructParameter;
import com.ibm.dni.api.service.ServiceUtilities;
import com.ibm.dni.communication.CommUtilities;
import com.ibm.dni.communication.DniRequestMessage;
import com.ibm.dni.communication.DniResponseMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Java representation of Service DNFSAGCFG of the Api (WBI for FN BP part)
 * <p>
 * <B>SupportPac: WebSphere BI for FN Command Center</B>
 *
 */
public class DnfSagCfg {
	// Constant definition  -----------------------------------------------------

	// General --------------
	static final String copyright = (
		"\n"+
		"* Licensed materials - Property of IBM\n"+
		"*\n"+
		"* SupportPac: WebSphere BI for FN Command Center\n"+
		"*\n"+
		"* (C) Copyright IBM Corp. 2003\n"+
		"*\n"+
		"* All rights reserved.\n"+
		"* IBM provides the code AS IS without any warranty or liability.\n"+
		"* These programs have not been thoroughly tested under all conditions.\n"+
		"* IBM therefore, cannot guarantee or imply reliability, serviceability\n"+
		"* or function of these programs.\n"+
		"*\n"+
		"* US Government Users Restricted Rights - Use, duplication\n"+
		"* or disclosure restricted by GSA ADP Schedule Contract\n"+
		"* with IBM Corp.\n"
		);

	/**
	 * SERVICE names this service in every request built by createRequestStringForCommand. The
	 * extract methods also expect an element with this name directly under the function element of
	 * each reply, and every MQException trace line is labelled with it. Changing the literal
	 * therefore changes both what is sent and the path the parsers follow.
	 */
	final static public DniString SERVICE = new DniString("DNFSAGCFG");


	// Functions & Parameters -------------------------
	public final static DniString FUNCTION_APPROVE             = new DniString("approve");
		/**
		 * Each FUNCTION_ literal is used twice per call: sagConfigurationCommand_request writes it
		 * into the request, and the response reader searches the reply for an element with exactly
		 * that text. The request and response methods of one function must therefore use the same
		 * constant, or the reply cannot be located.
		 */
		public final static DniString FUNCTION_DEPLOY              = new DniString("deploy");
	/**
	 * FORCE_CFG and FORCE_SAG are literals for the force parameter of deploy_request. That method
	 * forwards whatever forceDeplCfg holds without comparing it against these values, and leaves
	 * force out of the request when the argument is null.
	 */
	public final static DniString FORCE_CFG                    = new DniString("cfg");
	public final static DniString FORCE_SAG                    = new DniString("sag");

	/**
	 * These literals select the global parameter and message partner functions. The two read
	 * literals are also the element names that extractGlobalParametersData and
	 * extractMessagePartnerData descend into below the service element, so they must match the
	 * reply layout.
	 */
	public final static DniString FUNCTION_READGLOBALPARAMETERS        = new DniString("readGlobalParameters");
	public final static DniString FUNCTION_UPDATEGLOBALPARAMETERS      = new DniString("updateGlobalParameters");
	public final static DniString FUNCTION_READMESSAGEPARTNER          = new DniString("readMessagePartner");
	public final static DniString FUNCTION_ADDMESSAGEPARTNER           = new DniString("addMessagePartner");
	public final static DniString FUNCTION_UPDATEMESSAGEPARTNER        = new DniString("updateMessagePartner");

	/**
	 * Message format literals matching the three messageFormat arguments of
	 * addMessagePartner_request and updateMessagePartner_request. Those methods copy any supplied
	 * value into the numbered mfm parameters without checking it against this list.
	 */
	public final static DniString MF_SAGSNL                    = new DniString("Sag:SNL");
	public final static DniString MF_BASICINTERACT             = new DniString("Sag:BasicInterAct");
	public final static DniString MF_PRIMITIVE                 = new DniString("Sag:Primitive");

	/**
	 * Literals for the con entry of the aha structure, which the message partner requests fill
	 * from ahaSendConversion exactly as given.
	 */
	public final static DniString AHA_CON_MQFMTSTRING          = new DniString("MQFMT_STRING");
	public final static DniString AHA_CON_MQFMTNONE            = new DniString("MQFMT_NONE");

	/**
	 * Literals for the env entry of the aha structure, filled from ahaMqEnvelope. The reply side
	 * reads the envelope setting back as a Boolean, not as one of these strings.
	 */
	public final static DniString AHA_ENV_WITH                 = new DniString("With");
	public final static DniString AHA_ENV_WITHOUT              = new DniString("Without");

	/**
	 * Literals for the nrep entry of the plug structure. When reading a partner back,
	 * extractMessagePartnerData turns the NonRepudiation text into a Boolean and treats only the
	 * exact text FALSE as false.
	 */
	public final static DniString PLUG_NREP_TRUE               = new DniString("TRUE");
	public final static DniString PLUG_NREP_FALSE              = new DniString("FALSE");

	/**
	 * Literals for the pltp entry of the plug structure, sent from pluginsPayloadType. The
	 * PayloadType value read back by extractMessagePartnerData is stored as plain text.
	 */
	public final static DniString PLUG_PLTP_CHAR               = new DniString("Char");
	public final static DniString PLUG_PLTP_XML                = new DniString("XML");

	/**
	 * Literals for the prty entry of the plug structure, sent from pluginsRequestPriority when
	 * that argument is not null.
	 */
	public final static DniString PLUG_PRTY_NORMAL             = new DniString("Normal");
	public final static DniString PLUG_PRTY_URGENT             = new DniString("Urgent");

	public final static DniString FUNCTION_DELETEMESSAGEPARTNER        = new DniString("deleteMessagePartner");
	public final static DniString FUNCTION_READENDPOINT                = new DniString("readEndpoint");
	public final static DniString FUNCTION_ADDENDPOINT                 = new DniString("addEndpoint");
	public final static DniString FUNCTION_UPDATEENDPOINT              = new DniString("updateEndpoint");

	/**
	 * Literals for the spro parameter that addEndpoint_request and updateEndpoint_request send
	 * from syntaxProtocol without validation.
	 */
	public final static DniString SPRO_RELAXED                 = new DniString("Relaxed");
	public final static DniString SPRO_STRICT                  = new DniString("Strict");

	/**
	 * Literals for the sep parameter of the endpoint requests. These are the two choices named in
	 * the inline comment on the sagEndPoint argument of addEndpoint_request.
	 */
	public final static DniString SAGINTERFACE_SAGAPLI         = new DniString("Sag:APL-I");
	public final static DniString SAGINTERFACE_SAGSNI          = new DniString("Sag:SN-I");

	public final static DniString FUNCTION_DELETEENDPOINT              = new DniString("deleteEndpoint");
	public final static DniString FUNCTION_ADDMESSAGEPARTNERCOM        = new DniString("addMessagePartnerCom");
	public final static DniString FUNCTION_UPDATEMESSAGEPARTNERCOM     = new DniString("updateMessagePartnerCom");
	
	/**
	 * Literals for the envm parameter that the message partner com requests send from
	 * enveloperMode unchanged.
	 */
	public final static DniString ENVM_NOENV                   = new DniString("NoEnv");
	public final static DniString ENVM_BODYENV                 = new DniString("BodyEnv");
	public final static DniString ENVM_HEADERENV               = new DniString("HeaderEnv");
	
	public final static DniString FUNCTION_DELETEMESSAGEPARTNERCOM     = new DniString("deleteMessagePartnerCom");
	
	public final static DniString FUNCTION_ACQUIRECERTIFICATE          = new DniString("acquireCertificate");
	public final static DniString FUNCTION_CREATECERTIFICATE           = new DniString("createCertificate");
	public final static DniString FUNCTION_RECOVERCERTIFICATE          = new DniString("recoverCertificate");
	public final static DniString FUNCTION_CHANGECERTIFICATEPASSWORD   = new DniString("changeCertificatePassword");

	/**
	 * Literals for the certlocation parameter sent by createCertificate_request,
	 * recoverCertificate_request and changeCertificatePassword_request.
	 */
	public final static DniString CERTLOCATION_FILE            = new DniString("File");
	public final static DniString CERTLOCATION_HARDWARE        = new DniString("Hardware");
	
	public final static DniString FUNCTION_SETCERTPROTOCOL             = new DniString("setCertProtocol");
	
	/**
	 * Literals for the protocol parameter of setCertProtocol_request. They carry the same text as
	 * SPRO_STRICT and SPRO_RELAXED but are separate DniString objects.
	 */
	public final static DniString PROTOCOL_STRICT              = new DniString("Strict");
	public final static DniString PROTOCOL_RELAXED             = new DniString("Relaxed");
		
	public final static DniString FUNCTION_REMOVECERTFROMSAG           = new DniString("removeCertFromSag");
	
	public final static DniString FUNCTION_REGISTERSWIFTNETUSER        = new DniString("registerSwiftNetUser");
	
	/**
	 * Literals for the type argument of the SwiftNet user functions. registerSwiftNetUser_request
	 * and setupUserForCert_request send any type value as the type parameter without checking it.
	 */
	public final static DniString TYPE_ORGANIZATIONALUNIT      = new DniString("OrganizationalUnit");
	public final static DniString TYPE_COMMONNAME              = new DniString("CommonName");
	public final static DniString TYPE_NUMBEREDCOMMONNAME      = new DniString("NumberedCommonName");
	
	public final static DniString FUNCTION_SETUPUSERFORCERT            = new DniString("setupUserForCert");
	
	/**
	 * Further type literals. Since the request methods forward type unchecked, both this group and
	 * the one above are accepted on the client side.
	 */
	public final static DniString TYPE_MANAGED                 = new DniString("Managed");
	public final static DniString TYPE_WEBCLIENT               = new DniString("WebClient");
	public final static DniString TYPE_WEBSERVER               = new DniString("WebServer");
	
	public final static DniString POLICY                       = new DniString("1.3.21.6.1");
	
	public final static DniString FUNCTION_REVOKESWIFTNETUSER          = new DniString("revokeSwiftNetUser");
	public final static DniString FUNCTION_DISABLESWIFTNETUSER         = new DniString("disableSwiftNetUser");
	public final static DniString FUNCTION_SETUPUSERFORRECOVERY        = new DniString("setupUserForRecovery");
	
	public final static DniString FUNCTION_GRANTROLE                   = new DniString("grantRole");
	public final static DniString FUNCTION_UNGRANTROLE                 = new DniString("ungrantRole");
	/**
	 * Literals shaped for the service and role arguments of grantRole_request and
	 * ungrantRole_request, which send them as the service and role parameters.
	 */
	public final static DniString SERVICE_FIN                  = new DniString("service.fin");
	public final static DniString ROLE_FINE                    = new DniString("fin");
	
	public final static DniString FUNCTION_LISTSAGUSER                 = new DniString("listSagUser");
	public final static DniString FUNCTION_DEFINESAGUSER               = new DniString("defineSagUser");
	public final static DniString FUNCTION_DELETESAGUSER               = new DniString("deleteSagUser");
	
	public final static DniString MODE_ASYNC                   = new DniString("async");
	public final static DniString MODE_SYNC                    = new DniString("sync");

	public final static DniString LEVEL_SYSTEM                 = new DniString("System");
	public final static DniString LEVEL_PLUGIN                 = new DniString("PlugIn");
	public final static DniString LEVEL_EXECUTABLE             = new DniString("Executable");
	

	/** Sag System Status Constants
	 */
	public final static String SAG_SYSTEM_STATE_STARTING    = "starting";
	  /** Sag System Status Constants
		 */
	public final static String SAG_SYSTEM_STATE_STARTED     = "started";
	  /** Sag System Status Constants
		 */
	public final static String SAG_SYSTEM_STATE_STOPPING    = "stopping";
	  /** Sag System Status Constants
		 */
	public final static String SAG_SYSTEM_STATE_STOPPED     = "stopped";
	  /** Sag System Status Constants
		 */
	public final static String SAG_SYSTEM_STATE_PARTIAL     = "partial";
	  /** Sag System Status Constants
		 */
	public final static String SAG_SYSTEM_STATE_OUTOFORDER  = "out of order";

	/** Planned Interface Status Constant.
	 */
	public final static String SAG_PI_STATE_PARTIAL               = "Partial";
	
	/** Process Instance Execution Status Constants
	 */
	public final static String SAG_PI_EXEC_STATE_RUNNING        = "Running";
	  /** Process Instance Execution Status Constants
		 */
	public final static String SAG_PI_EXEC_STATE_STOPPED        = "Stopped";
	

	// Public Methods:

	/*  DNFSAGCFG Service Methods
	 *
	 */

	// ___________________ acquireCertificate service method _________________________
	
	/**
	 * Invoking acquireCertificate Function Service Method (variable length)
	 * <p>
	 * This 2-way method requests the process instance to acquire a certificate for
	 * a given SAG.
	 */
	static public byte[] acquireCertificate_request(MQQueueManager mqm,
		                               MQQueue respQ,
		                                  DniString userid,
		                                  DniString process_instance_name,
		                                  DniString destOU,
					                      DniString sagName,
					                      DniString alias,
					                      DniString passphrase,
		                                  DniTraceInfo trc)
		                                         throws DniException
	{
		// Only non-null arguments become parameters, so passing null leaves that element out of
		// the request rather than sending an empty one. The order of the adds is the order of the
		// parameters in the request: sag, then cert, then password.
		ArrayList plist = new ArrayList();
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(alias != null) plist.add(new DniXMLParameter("cert",alias));
		if(passphrase != null) plist.add(new DniXMLParameter("password",passphrase));
		
		// toArray fills the presized typed array and returns it, giving the DniXMLParameter[] that
		// sagConfigurationCommand_request expects. With every optional argument null, an empty
		// array is passed on.
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// The returned bytes come from CommUtilities.sendRequest. The caller must keep them and
		// hand them, together with the same respQ, to acquireCertificate_response to collect the
		// reply.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_ACQUIRECERTIFICATE, trc);	
	}
	
	/**
	 * DniServiceCompletion from acquireCertificate Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from an acquireCertificate call.
	 */
	static public DniServiceCompletion acquireCertificate_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion block of the reply is evaluated; any other data the reply carries is
		// not read.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_ACQUIRECERTIFICATE, trc);
	}

	
	
	// ___________________ addEndpoint service method _________________________
	
	/**
	 * Invoking addEndpoint Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * adds given information concerning a SAG to the SWIFTNet Foundation.
	 */
	
	public static byte[] addEndpoint_request(MQQueueManager mqm,
	                               MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString endpointName,
		                              DniString fromInterface,
		                              DniString toInterface,
		                              DniString messagePartnerName,
		                              /* either SagAPLI or SagSNI */DniString sagEndPoint,
		                              DniString syntaxProtocol,
	                                  DniTraceInfo trc)
		                                         throws DniException
	{
		// Seven optional parameters are collected in the order sag, epn, fif, tif, mpn, sep, spro.
		// For example, with only sagName and endpointName set, the list holds two entries, sag
		// then epn, and the other five tags are absent from the request.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(endpointName != null) plist.add(new DniXMLParameter("epn", endpointName));
		if(fromInterface != null) plist.add(new DniXMLParameter("fif", fromInterface));
		if(toInterface != null) plist.add(new DniXMLParameter("tif", toInterface));
		if(messagePartnerName != null) plist.add(new DniXMLParameter("mpn", messagePartnerName));
		// sep takes the SAG endpoint value as given. The argument comment names the SAGINTERFACE_
		// literals, but any string is sent unchanged.
		if(sagEndPoint != null) plist.add(new DniXMLParameter("sep", sagEndPoint));
		if(syntaxProtocol != null) plist.add(new DniXMLParameter("spro", syntaxProtocol));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Same sending path as every other request. The correlation bytes returned here belong to
		// addEndpoint_response.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_ADDENDPOINT, trc);	
	}
	
	/**
	 * DniServiceCompletion from addEndpoint Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from an addEndpoint call.
	 */
	public static DniServiceCompletion addEndpoint_response(MQQueue respQ,
     		                                                byte[] correlationId,
         	                                                Locale language,
					                                        int waitInterval,
    	                                                    DniTraceInfo trc)
        	                                                     throws DniException
	{
		// The endpoint settings are not echoed back to the caller; only the completion tells
		// whether the add succeeded.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_ADDENDPOINT, trc);
	}

			
	// ___________________ addMessagePartner service method _________________________
	/**
	 * Invoking addMessagePartner Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * adds a new message partner to a SAG through the FUNCTION_ADDMESSAGEPARTNER service
	 * with given parameter values.
	 */
	public static byte[] addMessagePartner_request(MQQueueManager mqm,
                                                  MQQueue respQ,
                                                  DniString userid,
                                                  DniString process_instance_name,
                                                  DniString destOU,
	                                              DniString sagName,
	                                              DniString messagePartnerName,
	                                              DniString organizationUnitName,
	                                              DniString defaultMessageFormat,
	                                              DniString messageFormatNslMt,
	                                              DniString messageFormatBasicInterAct,
	                                              DniString messageFormatPrimitive,
	                                              DniString ahaParamName,
	                                              DniString ahaRequestQueue,
	                                              DniString ahaCommonClientId,
	                                              DniString ahaSendConversion,
	                                              DniString ahaMqEnvelope,
	                                              DniString pluginsParamName,
	                                              DniString pluginsRequestorDn,
	                                              DniString pluginsResponderDn,
	                                              DniString pluginsAuthorizationDn,
	                                              DniString pluginsSwiftNetService,
	                                              DniString pluginsNonRepudiation,
	                                              DniString pluginsPayloadType,
	                                              DniString pluginsRequestType,
	                                              DniString pluginsRequestSignerDn,
	                                              DniString pluginsRequestEncrypterDn,
	                                              DniString pluginsRequestPriority,
                                                  DniTraceInfo trc)
	                                             throws DniException
	{
		// Top-level parameters are added first (sag, mpn, ou, dfm), then the numbered mfm entries,
		// then the optional aha and plugins structures, so the request layout follows that order.
		ArrayList plist = new ArrayList();
	if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
	if(messagePartnerName != null) plist.add(new DniXMLParameter("mpn", messagePartnerName));
	if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
	if(defaultMessageFormat != null) plist.add(new DniXMLParameter("dfm", defaultMessageFormat));
	
	// messageFormats packs the non-null formats to the front with no gaps. This keeps the mfm
	// numbering below consecutive whichever of the three formats were left null.
	DniString messageFormats[] = new DniString[3];
	// count ends up as the number of non-null formats, from 0 to 3, before the extra increment
	// below.
	int count = 0;
	if (messageFormatNslMt != null)
	    {
	    messageFormats[count] = messageFormatNslMt;
	    ++count;
	    }
	if (messageFormatBasicInterAct != null)
	    {
	    messageFormats[count] = messageFormatBasicInterAct;
	    ++count;
	    }
	if (messageFormatPrimitive != null)
	    {
	    messageFormats[count] = messageFormatPrimitive;
	    ++count;
	    }
	++count; // the mfm parameters below are numbered from 1
	
	// After the extra increment, count is one more than the number of formats, so i runs from 1 to
	// n and mfm<i> takes messageFormats[i-1]. For example, with messageFormatNslMt null and the
	// other two set, mfm1 is BasicInterAct and mfm2 is Primitive. With all three null, the loop
	// body never runs and no mfm is sent.
	for (int i=1; i<count; ++i)
	    {
	    plist.add(new DniXMLParameter(new StringBuffer("mfm").append(i).toString(),messageFormats[i-1]));
	    }   
 
	// ahaParamName only switches the aha block on; its own value is never sent. The name entry of
	// the block is taken from messagePartnerName, and the other four entries appear only when
	// their arguments are not null.
	if(ahaParamName != null) 
		{
		ArrayList ahaParams = new ArrayList();
		// The name entry is added without a null check, unlike every other entry in the block.
		ahaParams.add(new DniXMLParameter("name",messagePartnerName));
		if(ahaRequestQueue != null)ahaParams.add(new DniXMLParameter("rqq", ahaRequestQueue));
		if(ahaCommonClientId != null) ahaParams.add(new DniXMLParameter("cid", ahaCommonClientId));
		if(ahaSendConversion != null) ahaParams.add(new DniXMLParameter("con", ahaSendConversion));
		if(ahaMqEnvelope != null) ahaParams.add(new DniXMLParameter("env", ahaMqEnvelope));
		
		DniXMLParameter[] ahaParamList = (DniXMLParameter[]) ahaParams.toArray(
						new DniXMLParameter[ahaParams.size()]);
		// The aha values travel as one nested structure named aha, not as top-level parameters.
		plist.add(new DniXMLStructParameter("aha", ahaParamList));
		}
	
	// pluginsParamName works like ahaParamName: it decides whether the plugins block is sent,
	// while the name entry inside it comes from messagePartnerName.
	if(pluginsParamName != null)
		{
		ArrayList pluginsParams = new ArrayList();
		pluginsParams.add(new DniXMLParameter("name",messagePartnerName));
		if(pluginsRequestorDn != null)pluginsParams.add(new DniXMLParameter("rqdn", pluginsRequestorDn));
		if(pluginsResponderDn != null) pluginsParams.add(new DniXMLParameter("rsdn", pluginsResponderDn));
		if(pluginsAuthorizationDn != null) pluginsParams.add(
				new DniXMLParameter("atdn", pluginsAuthorizationDn));
		if(pluginsSwiftNetService != null) pluginsParams.add(new DniXMLParameter("svc", pluginsSwiftNetService));
		if(pluginsNonRepudiation != null) pluginsParams.add(new DniXMLParameter("nrep", pluginsNonRepudiation));
		if(pluginsPayloadType != null) pluginsParams.add(new DniXMLParameter("pltp", pluginsPayloadType));
		if(pluginsRequestType != null) pluginsParams.add(new DniXMLParameter("rqtp", pluginsRequestType));
		if(pluginsRequestSignerDn != null) pluginsParams.add(
				new DniXMLParameter("sign", pluginsRequestSignerDn));
		if(pluginsRequestEncrypterDn != null) pluginsParams.add(
				new DniXMLParameter("encr", pluginsRequestEncrypterDn));
		if(pluginsRequestPriority != null) pluginsParams.add(new DniXMLParameter("prty", pluginsRequestPriority));
		
		DniXMLParameter[] dniPlugParams = (DniXMLParameter[])
		                             pluginsParams.toArray(new DniXMLParameter[pluginsParams.size()]);
		// The plugin settings are nested two levels deep: a plug structure inside a plugins
		// structure, with exactly one plug per request.
		DniXMLStructParameter plugs = new DniXMLStructParameter("plug", dniPlugParams);
		
		plist.add(new DniXMLStructParameter("plugins",new DniXMLParameter[]{plugs}));
		}	
	
	// The final array holds the top-level entries, with the aha and plugins structures counted as
	// one entry each.
	DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
	reqParams = (DniXMLParameter[])plist.toArray(reqParams);
	
	// Sent under FUNCTION_ADDMESSAGEPARTNER. updateMessagePartner_request builds the same layout
	// under a different function name.
	return sagConfigurationCommand_request(mqm, respQ, userid,
			                              process_instance_name, destOU,
			                              reqParams, FUNCTION_ADDMESSAGEPARTNER, trc);	
		
	}
		
	/**
	 * DniServiceCompletion from addMessagePartner Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_ADDMESSAGEPARTNER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_ADDMESSAGEPARTNER call.
	 */
	static public DniServiceCompletion addMessagePartner_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion is returned; the partner settings are not read back here.
		// readMessagePartner_response is the method that returns them.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_ADDMESSAGEPARTNER, trc);
	}
    
	
	// ___________________ addMessagePartnerCom service method _________________________
	/**
	 * Invoking addMessagePartnerCom Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * adds a new message partner com to a SAG through the FUNCTION_ADDMESSAGEPARTNERCOM service
	 * with given parameter values.
	 */
	
	public static byte[] addMessagePartnerCom_request(MQQueueManager qmgr,
	                                  MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
	                                  DniString messagePartnerName,
		                              DniString enveloperMode,
		                              DniString requestQueueName,
		                              DniString mqManager,
	                                  DniTraceInfo trc)
	                                        throws DniException
	{
		// Collected in the order sag, ou, mpn, envm, req, mqm. updateMessagePartnerCom_request has
		// no ou entry and sends mqm before req.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null)plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(messagePartnerName != null)plist.add(new DniXMLParameter("mpn", messagePartnerName));
		if(enveloperMode != null)plist.add(new DniXMLParameter("envm", enveloperMode));
		if(requestQueueName != null)plist.add(new DniXMLParameter("req", requestQueueName));
		if(mqManager != null)plist.add(new DniXMLParameter("mqm", mqManager));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// The queue manager argument is named qmgr here but plays the same role as mqm elsewhere:
		// it is the connection used to send the request.
		return sagConfigurationCommand_request(qmgr, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_ADDMESSAGEPARTNERCOM, trc);	
	}
	
	/**
	 * DniServiceCompletion from addMessagePartnerCom Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_ADDMESSAGEPARTNERCOM DniServiceCompletion block which may contain
	 * errors from a FUNCTION_ADDMESSAGEPARTNERCOM call.
	 */
	public static DniServiceCompletion addMessagePartnerCom_response(MQQueue respQ,
     		                                                byte[] correlationId,
         	                                                Locale language,
					                                        int waitInterval,
    	                                                    DniTraceInfo trc)
        	                                                     throws DniException
	{
		// Reads only the completion of the addMessagePartnerCom reply.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_ADDMESSAGEPARTNERCOM, trc);
	}

		
	// ___________________ approve service method _________________________
	/**
	 * Invoking approve Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * approves the deployment-commands for a given SAG with the FUNCTION_APPROVE service.
	 */
	static public byte[] approve_request(MQQueueManager qmgr,
 		                                  MQQueue respQ,
	                                      DniString userid,
	                                      DniString dest_process_instance_name,
	                                      DniString destOU,
	                                      DniString sagName,
		                                  DniTraceInfo trc)
		                                        throws DniException


	{
		// sag is the only parameter this function takes. With sagName null, the request carries no
		// parameters at all.
		ArrayList plist = new ArrayList();
		if (sagName != null)
			{
			plist.add(new DniXMLParameter("sag", sagName));
			}

		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// The destination process instance and OU select which process receives the approval; the
		// SAG itself is named only by the sag parameter.
		return sagConfigurationCommand_request(qmgr, respQ, userid,
			                      dest_process_instance_name,
			                      destOU, reqParams,
			                      FUNCTION_APPROVE,
			                      trc);
	}

	/**
	 * DniServiceCompletion from approve Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_APPROVE DniServiceCompletion block which may contain
	 * errors from a FUNCTION_APPROVE call.
	 */
	static public DniServiceCompletion approve_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// The completion is the only result an approval returns.
		return sagConfigurationCommand_standardResponse(respQ, correlationId, language,
			                 waitInterval,
			                 FUNCTION_APPROVE,
			                 trc);
	}	
					
	// ___________________ changeCertificatePassword service method _________________________
	
	/**
	 * Invoking changeCertificatePassword Function Service Method (variable length)
	 * <p>
	 * This 2-way method changes the password of a certificate.
	 */
	
	public static byte[] changeCertificatePassword_request(MQQueueManager mqm,
				                               MQQueue respQ,
				                                  DniString userid,
				                                  DniString process_instance_name,
				                                  DniString destOU,
		                                          DniString sagName,
		                                          DniString outFileGroup,
		                                          DniString certificateLocation,
		                                          DniString oldPassword,
		                                          DniString newPassword,
				                                  DniTraceInfo trc)
				                                         throws DniException
	{
		// Collected in the order sag, filename, certlocation, oldPassword, newPassword. The trace
		// step in sagConfigurationCommand_request masks both password elements, but the values
		// themselves are sent unmasked.
		ArrayList plist = new ArrayList();
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(outFileGroup != null) plist.add(new DniXMLParameter("filename",outFileGroup));
		if(certificateLocation != null) plist.add(new DniXMLParameter("certlocation",certificateLocation));
		if(oldPassword != null) plist.add(new DniXMLParameter("oldPassword",oldPassword));
		if(newPassword != null) plist.add(new DniXMLParameter("newPassword",newPassword));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// The request goes out under FUNCTION_CHANGECERTIFICATEPASSWORD; the caller reads the
		// outcome with changeCertificatePassword_response.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_CHANGECERTIFICATEPASSWORD, trc);	
	}
	
	/**
	 * DniServiceCompletion from changeCertificatePassword Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from a changeCertificatePassword call.
	 */
	static public DniServiceCompletion changeCertificatePassword_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion is available; the new password is not echoed back.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_CHANGECERTIFICATEPASSWORD, trc);
	}

	
	
	// ___________________ createCertificate service method _________________________
	
	/**
	 * Invoking createCertificate Function Service Method (variable length)
	 * <p>
	 * This 2-way method creates a certificate for a given SAG.
	 */
	
	public static byte[] createCertificate_request(MQQueueManager mqm,
		                               MQQueue respQ,
		                                  DniString userid,
		                                  DniString process_instance_name,
		                                  DniString destOU,
					                      DniString sagName,
					                      DniString authenticationCode,
					                      DniString referenceCode,
		                                  DniString outFileGroup,
		                                  DniString certificateLocation,
		                                  DniString password,
		                                  DniTraceInfo trc)
		                                         throws DniException
	{
		// Collected in the order sag, authcode, refcode, filename, certlocation, password. In the
		// request trace, authcode and password are masked, while refcode and filename stay
		// visible.
		ArrayList plist = new ArrayList();
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(authenticationCode != null) plist.add(new DniXMLParameter("authcode",authenticationCode));
		if(referenceCode != null) plist.add(new DniXMLParameter("refcode",referenceCode));
		if(outFileGroup != null) plist.add(new DniXMLParameter("filename",outFileGroup));
		if(certificateLocation != null) plist.add(new DniXMLParameter("certlocation",certificateLocation));
		if(password != null) plist.add(new DniXMLParameter("password",password));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_CREATECERTIFICATE. recoverCertificate_request sends the same six
		// parameters under its own function name.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_CREATECERTIFICATE, trc);	
	}
	
	/**
	 * DniServiceCompletion from createCertificate Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from a createCertificate call.
	 */
	static public DniServiceCompletion createCertificate_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// The created certificate is not returned; only the completion tells the caller whether
		// creation succeeded.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_CREATECERTIFICATE, trc);
	}

	
	
	// ___________________ defineSagUser service method _________________________
	
	/**
	 * Invoking defineSagUser Function Service Method (variable length)
	 * <p>
	 * This 2-way method assigns a user ID to a certificate.
	 */
	
	public static byte[] defineSagUser_request(MQQueueManager mqm,
	                               MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
		                              DniString destOU,
		                              DniString sagName,
		                              DniString sagUser,
		                              DniString sagUserPassword,
		                              DniString certificateAlias,
		                              DniString certificatePassword,
	                                  DniTraceInfo trc)
	                                        throws DniException
	{
		// Collected in the order sag, user, userPassword, cert, password. Both userPassword and
		// password are among the tags masked when the request is traced.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(sagUser != null)plist.add(new DniXMLParameter("user", sagUser));
		if(sagUserPassword != null)plist.add(new DniXMLParameter("userPassword", sagUserPassword));
		if(certificateAlias != null)plist.add(new DniXMLParameter("cert", certificateAlias));
		if(certificatePassword != null)plist.add(new DniXMLParameter("password", certificatePassword));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_DEFINESAGUSER; listSagUser_request can afterwards show the user
		// attached to the certificate.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_DEFINESAGUSER, trc);	
	}
	
	/**
	 * DniServiceCompletion from defineSagUser Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DEFINESAGUSER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DEFINESAGUSER call.
	 */
	public static DniServiceCompletion defineSagUser_response(MQQueue respQ,
     		                                                byte[] correlationId,
         	                                                Locale language,
					                                        int waitInterval,
    	                                                    DniTraceInfo trc)
        	                                                     throws DniException
	{
		// The completion is the only result of defining a user.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DEFINESAGUSER, trc);
	}

		
	// ___________________ deleteEndpoint service method _________________________
	/**
	 * Invoking deleteEndpoint Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * deletes a given endpoint from a SAG through the FUNCTION_DELETEENDPOINT service.
	 */
	public static byte[] deleteEndpoint_request(MQQueueManager mqm,
                                                  MQQueue respQ,
                                                  DniString userid,
                                                  DniString process_instance_name,
                                                  DniString destOU,
	                                              DniString sagName,
	                                              DniString endpointName,
                                                  DniTraceInfo trc)
	                                             throws DniException
	{
		// Both sag and epn are optional on the client side, so a request with neither is still
		// sent and left to the receiver to reject.
		ArrayList plist = new ArrayList();
		if (sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if (endpointName != null)plist.add(new DniXMLParameter("epn", endpointName));
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);	
		// Sent under FUNCTION_DELETEENDPOINT; readEndpoint_request takes the same two parameters.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                                  process_instance_name, destOU,
			                                  reqParams, FUNCTION_DELETEENDPOINT, trc);	
		
	}
		
	/**
	 * DniServiceCompletion from deleteEndpoint Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DELETEENDPOINT DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DELETEENDPOINT call.
	 */
	public static DniServiceCompletion deleteEndpoint_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion of the delete is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DELETEENDPOINT, trc);
	}
    
	
	
	// ___________________ deleteMessagePartner service method _________________________
	
	/**
	 * Invoking deleteMessagePartner Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * deletes a message partner from a SAG.
	 */
	
	public static byte[] deleteMessagePartner_request(MQQueueManager mqm,
	                               MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
	                                  DniString sagName,
	                                  DniString messagePartnerName,
		                              DniTraceInfo trc)
	                                        throws DniException
	{
		// Only sag and mpn are sent, each only when not null.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(messagePartnerName != null)plist.add(new DniXMLParameter("mpn", messagePartnerName));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);
		
		// Sent under FUNCTION_DELETEMESSAGEPARTNER. deleteMessagePartnerCom_request sends the same
		// two parameters and differs only in the function name.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_DELETEMESSAGEPARTNER, trc);	
	}
	
	/**
	 * DniServiceCompletion from deleteMessagePartner Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DELETEMESSAGEPARTNER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DELETEMESSAGEPARTNER call.
	 */
	public static DniServiceCompletion deleteMessagePartner_response(MQQueue respQ,
     		                                                byte[] correlationId,
         	                                                Locale language,
					                                        int waitInterval,
    	                                                    DniTraceInfo trc)
        	                                                     throws DniException
	{
		// Only the completion of the partner deletion is read.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DELETEMESSAGEPARTNER, trc);
	}

    
	// ___________________ deleteMessagePartnerCom service method _________________________
	
	/**
	 * Invoking deleteMessagePartnerCom Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * deletes a MessagePartnerCom from a SAG.
	 */
	
	
	public static byte[] deleteMessagePartnerCom_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
	                                  DniString sagName,
	                                  DniString messagePartnerName,
	                                  DniTraceInfo trc)
	                                        throws DniException
	{
		// Same sag and mpn pair as deleteMessagePartner_request; only the function name tells the
		// receiver which object to delete.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(messagePartnerName != null)plist.add(new DniXMLParameter("mpn", messagePartnerName));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);
		
		// Sent under FUNCTION_DELETEMESSAGEPARTNERCOM.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_DELETEMESSAGEPARTNERCOM, trc);	
	}
	
	/**
	 * DniServiceCompletion from deleteMessagePartnerCom Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DELETEMESSAGEPARTNERCOM DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DELETEMESSAGEPARTNERCOM call.
	 */
	public static DniServiceCompletion deleteMessagePartnerCom_response(MQQueue respQ,
     		                                                byte[] correlationId,
         	                                                Locale language,
					                                        int waitInterval,
    	                                                    DniTraceInfo trc)
        	                                                     throws DniException
	{
		// Only the completion of the com deletion is read.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DELETEMESSAGEPARTNERCOM, trc);
	}
    
	
	// ___________________ deleteSagUser service method _________________________
	
	/**
	 * Invoking deleteSagUser Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * removes a user ID from a given certificate.
	 */
	public static byte[] deleteSagUser_request(MQQueueManager mqm,
                               MQQueue respQ,
                                  DniString userid,
                                  DniString process_instance_name,
	                              DniString destOU,
	                              DniString sagName,
	                              DniString sagUser,
	                              DniTraceInfo trc)
	                                    throws DniException
	{
		// The SAG and the user to remove are the only parameters; the certificate is not named.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(sagUser != null)plist.add(new DniXMLParameter("user", sagUser));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);
		
		// Sent under FUNCTION_DELETESAGUSER.
		return sagConfigurationCommand_request(mqm, respQ, userid,
		                process_instance_name, destOU,
		                reqParams, FUNCTION_DELETESAGUSER, trc);	
	}

	/**
	 * DniServiceCompletion from deleteSagUser Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DELETESAGUSER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DELETESAGUSER call.
	 */
	public static DniServiceCompletion deleteSagUser_response(MQQueue respQ,
 		                                                byte[] correlationId,
     		                                            Locale language,
				                                        int waitInterval,
	                                                    DniTraceInfo trc)
    	                                                     throws DniException
	{
		// Only the completion is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DELETESAGUSER, trc);
	}
	
    
	// ___________________ deploy service method _________________________
	
	/**
	 * Invoking deploy Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * deploys the configuration parameters for a given SAG to that SAG through the FUNCTION_DEPLOY service.
	 */
	static public byte[] deploy_request(MQQueueManager mqm,
		                   MQQueue respQ,
	                       DniString userid,
	                       DniString dest_process_instance_name,
		                   DniString destOU,
		                   DniString sagname,
		                   DniString forceDeplCfg,
	                       DniTraceInfo trc)
	 	                     throws DniException
	{
		// force is sent only when forceDeplCfg is not null, so a null argument yields a deploy
		// request without any force element.
		ArrayList plist = new ArrayList();
		if(sagname != null)plist.add(new DniXMLParameter("sag", sagname));
		if(forceDeplCfg != null)plist.add(new DniXMLParameter("force", forceDeplCfg));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);
		
		// The dest_process_instance_name and destOU arguments go to the sender unchanged; the SAG
		// is identified only through the sag parameter.
		return sagConfigurationCommand_request(mqm,
			                respQ, userid,
			                dest_process_instance_name,
			                destOU,
			                reqParams, FUNCTION_DEPLOY, trc);	
	}
	
	/**
	 * DniServiceCompletion from deploy Function Service Method (fixed length)
	 * <p>
	 * This 2-way method returns a DniServiceCompletion block on a Deployment Command.
	 */
	static public DniServiceCompletion deploy_response(MQQueue respQ,
		                                                      byte[] correlationId,
		                                                      Locale language,
		                                                      int waitInterval,
		                                                      DniTraceInfo trc)
		                                                     throws DniException
	{
		// A deployment returns only its completion block.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DEPLOY, trc);
	}

	
	
	// ___________________ disableSwiftNetUser service method _________________________
	
	/**
	 * Invoking disableSwiftNetUser Function Service Method
	 * <p>
	 * This 2-way method
	 * disables a SwiftNet Online user.
	 */
	
	
	public static byte[] disableSwiftNetUser_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString swiftNetUserName,
		                              DniString fourEyesToken,
		                              DniString approverCert,
		                              DniString creatorCert,
		                              DniString signerCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		// Collected in the order sag, ou, user, foureyestoken, authDn, reqDn, signDn. The three
		// certificate arguments map to the tags authDn, reqDn and signDn, in that order.
		ArrayList plist = new ArrayList();
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(swiftNetUserName != null) plist.add(new DniXMLParameter("user", swiftNetUserName));
		if(fourEyesToken != null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		if(signerCert != null) plist.add(new DniXMLParameter("signDn", signerCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_DISABLESWIFTNETUSER. The reply is read as a four-eyes result, not as
		// a plain completion.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_DISABLESWIFTNETUSER, trc);	
		
	}

	/**
	 * DniServiceCompletion from disableSwiftNetUser Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_DISABLESWIFTNETUSER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_DISABLESWIFTNETUSER call.
	 */
	public static DnfSagCfg_SagFourEyesToken disableSwiftNetUser_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Returns DnfSagCfg_SagFourEyesToken because this reply may hold a token inside
		// SwFourEyesTokenProfile. The request methods of this family accept such a value as their
		// foureyestoken argument.
		return sagConfigurationCommand_fourEyesTokenResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_DISABLESWIFTNETUSER, trc);
	}

	
	
	// ___________________ grantRole service method _________________________
	
	/**
	 * Invoking grantRole Function Service 
	 * <p>
	 * This 2-way method
	 * grants a role to a given user.
	 */
	
	
	public static byte[] grantRole_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString sagUser,
		                              DniString role,
		                              DniString service,
		                              DnfSagCfg_SnlUserRoleQualifier[] qualifiers,
		                              DniString fourEyesToken,
		                              DniString approverCert,
		                              DniString creatorCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		// Top-level entries come first (sag, ou, user, role, service), then one qualifier
		// structure per array element, then the foureyestoken, authDn and reqDn entries.
		ArrayList plist = new ArrayList();
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(sagUser != null) plist.add(new DniXMLParameter("user", sagUser));
		if(role != null) plist.add(new DniXMLParameter("role", role));
		if(service != null) plist.add(new DniXMLParameter("service", service));
		
		// qualifiers is dereferenced without a null check, so callers must pass an array, which
		// may be empty. Each element becomes its own qualifier structure holding name and value.
		// For example, two qualifiers give two qualifier entries placed after service and before
		// foureyestoken.
		for (int i=0; i < qualifiers.length; i++)
		    {
		    ArrayList qualifierList = new ArrayList();
		   	qualifierList.add(new DniXMLParameter("name", qualifiers[i].getName()));
		   	qualifierList.add(new DniXMLParameter("value", qualifiers[i].getValue()));
		   	DniXMLParameter[] qualifierParams = (DniXMLParameter[]) qualifierList.toArray(
		   	                new DniXMLParameter[qualifierList.size()]);	
		    plist.add(new DniXMLStructParameter("qualifier", qualifierParams));   	                
		    }
		    
		// Unlike the disable and revoke requests, no signDn is sent for role changes.
		if(fourEyesToken!=null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));			                
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);
		
		// Sent under FUNCTION_GRANTROLE; the outcome comes back through grantRole_response.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_GRANTROLE, trc);
	}

	/**
	 * DniServiceCompletion from grantRole Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_GRANTROLE DniServiceCompletion block which may contain
	 * errors from a FUNCTION_GRANTROLE call.
	 */
	public static DnfSagCfg_SagFourEyesToken grantRole_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Parsed like the other four-eyes replies, so a granted role may come back with only a
		// completion, or with a completion and a token.
		return sagConfigurationCommand_fourEyesTokenResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_GRANTROLE, trc);
	}
			
	
	
	// ___________________ listSagUser service method _________________________
	
	/**
	 * Invoking listSagUser Function Service Method (variable length)
	 * <p>
	 * This 2-way method requests the list of users of a given SAG.
	 * @param mqm the manager to connect to
	 * @param respQ the response queue
	 * @param userid the userid
	 * @param process_instance_name process instance
	 * @param destOU the organization unit of the destination process
	 * @param sagName the name of the SAG
	 * @param trc trace info
	 * @return a byte [] containing the correlation id
	 */
	public static byte[] listSagUser_request(MQQueueManager mqm,
                                 MQQueue respQ,
                                  DniString userid,
                                  DniString process_instance_name,
	                              DniString destOU,
	                              DniString sagName,
	                              DniTraceInfo trc)
	                                     throws DniException
	{
		// The SAG name is the only parameter. The reply parser reads it back from the echoed
		// request.
		ArrayList plist = new ArrayList();
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);
		
		// Sent under FUNCTION_LISTSAGUSER; listSagUser_response turns the reply into user entries.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_LISTSAGUSER, trc);	
	}

	/**
	 * Receives the response of a listSagUser call and parses it
	 *  into a DnfSagCfg_ListSagUserResult
	 * @param respQ - the response queue to be read
	 * @param correlationId the correlation Id sent back as part of the request
	 * @param language the locale
	 * @param waitInterval how long to wait for a response
	 * @param trc trace info
	 * @return a DnfSagCfg_ListSagUserResult, or null if no response was received
	 * @throws DniException
	 */
	public static DnfSagCfg_ListSagUserResult listSagUser_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		
		DniResponseMessage resp;
		String rfh2Response = null;
		// collect the response
		try
		{
			// Waits on respQ for the reply carrying correlationId, giving waitInterval to the
			// receiver. A null result means nothing arrived and is passed to the caller as null,
			// without parsing.
			resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
			if(resp == null) return null;

			// parse out the rfh2 folder
			rfh2Response = resp.getDniRFH2Folder();

			// The raw reply folder is traced before parsing, so a reply that later fails to parse
			// can still be seen in the trace.
			if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
		}
		catch(MQException mqe)
		{
			// The trace line records the service, the response queue name and the MQ completion
			// and reason codes. The exception is then printed to standard error and rethrown
			// wrapped in DniException, so callers only ever handle DniException.
			if(trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
					.append("Service:").append(SERVICE)
					.append(", MQQueue:").append(respQ.name.trim())
					.append(",completionCode:").append(mqe.completionCode)
					.append(",reasonCode:").append(mqe.reasonCode).toString());
			}
			mqe.printStackTrace();
			throw new DniException(mqe);
		}

		// Parsing happens outside the try block, so only MQException from the receive step is
		// translated by the handler above.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		// The service and function constants passed here decide which elements the extractor
		// descends into.
		DnfSagCfg_ListSagUserResult result = extractSagUsersData(doc,SERVICE, FUNCTION_LISTSAGUSER , language);
		
		return result;
	}
	
	/**
	 * Builds the listSagUser result from the parsed reply. The completion is always stored; the
	 * SAG name and user list are read only when that completion is CODE_OK.
	 */
	private static DnfSagCfg_ListSagUserResult extractSagUsersData(Document doc,
           									  DniString service,
           									  DniString function,
           									  Locale language)
           							  throws DniException
        {
	
		// Build datastructure

		DnfSagCfg_ListSagUserResult retVal = new DnfSagCfg_ListSagUserResult();
		// The completion is built and stored first, so the caller receives it even when the code
		// is not CODE_OK and none of the data below is read.
		DniServiceCompletion servCompl =
		        	ServiceUtilities.buildServiceCompletion(doc, SERVICE,function, language);
		retVal.setServiceCompletion(servCompl);
		// A failed call returns a result that has a completion but no SAG name and no users.
		if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
        	{
			// Get the DOM response; the first child should be ComIbmDni
			Node node = doc.getDocumentElement();
			// A root element with any other name raises RESPONSE_ERROR rather than returning a
			// partial result.
			if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
			{
				throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
			}
			// Descends one mandatory element per level: the element named by DniConst.FUNCTION,
			// then DNFSAGCFG, then listSagUser.
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.FUNCTION.getDatarepresentation());
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
			// The SAG name is taken from the request echoed in the reply, not from the caller's
			// arguments, so the result reflects what the receiver actually processed.
			Node sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(node,
			                                                  DniConst.REQUEST.getDatarepresentation());
			sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(sagNameNode,"sag");
			retVal.setSagName(ServiceUtilities.getTextValueForNode(sagNameNode));
			
			// pick the response
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
			// pick the completion in the response
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
			
			// retrieve the Sag users, kept in a TreeSet so as to order them
			TreeSet sagUserList = new TreeSet();
			// These holders are reused across profiles. Each field is assigned again for every
			// profile, so no value leaks from one user entry into the next.
			Node sagUserProfile = null;
			Node n = null;
			String dn = null;
			String certificate = null;
			String userName = null;
			NodeList nodeList = node.getChildNodes();
			// Scans the completion's children by index and keeps only those named SagUserProfile;
			// other children are skipped.
			for(int i=1;i<nodeList.getLength();i++)
			{
				sagUserProfile = nodeList.item(i);
				if(sagUserProfile.getNodeName().equals("SagUserProfile"))
				{
					// Dn and Certificate are looked up as mandatory in each profile, so one
					// incomplete profile stops the whole list from being built.
					n = ServiceUtilities.getUniqueMandatoryChildElement(sagUserProfile,"Dn");
					dn = ServiceUtilities.getTextValueForNode(n);
					n = ServiceUtilities.getUniqueMandatoryChildElement(sagUserProfile,"Certificate");
					certificate = ServiceUtilities.getTextValueForNode(n);
					// SagUser is optional. When it is absent, userName is set to null so the name
					// of a previous profile is not carried over.
					n = ServiceUtilities.getOptionalChildElement(sagUserProfile,"SagUser");
					if (n != null)
					{
						userName = ServiceUtilities.getTextValueForNode(n);
					}
					else
					{
						userName = null;
					}
					// A TreeSet orders entries by the natural ordering of DnfSagCfg_SagUser and
					// drops entries that compare equal, so duplicate profiles collapse into one
					// entry.
					sagUserList.add(new DnfSagCfg_SagUser(dn,certificate,userName));
				}
			}
			
			// When no profile is found, setSagUsers is never called and the result keeps its own
			// default for the user list.
			if(sagUserList.size() > 0)
			{
				// Copies the sorted set into an array in ascending order.
				DnfSagCfg_SagUser[] sagUsers = new DnfSagCfg_SagUser[sagUserList.size()];
				sagUsers = (DnfSagCfg_SagUser[]) sagUserList.toArray(sagUsers);
				retVal.setSagUsers(sagUsers);
			}
			}
		// The same object is returned in both the failed and the successful case; callers tell
		// them apart by its completion code.
		return retVal;
    }

	// ___________________ readEndpoint service method _________________________
	/**
	 * Invoking readEndpoint Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * reads the endpoint information of a given SAG.
	 */
	public static byte[] readEndpoint_request(MQQueueManager mqm,
                                                  MQQueue respQ,
                                                  DniString userid,
                                                  DniString process_instance_name,
                                                  DniString destOU,
	                                              DniString sagName,
	                                              DniString endpointName,
                                                  DniTraceInfo trc)
	                                             throws DniException
	{
		// sag and epn are sent only when they are not null, in that order.
		ArrayList plist = new ArrayList();
		if (sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if (endpointName != null)plist.add(new DniXMLParameter("epn", endpointName));
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);	
		// Sent under FUNCTION_READENDPOINT; readEndpoint_response parses the interface data out of
		// the reply.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                                  process_instance_name, destOU,
			                                  reqParams, FUNCTION_READENDPOINT, trc);	
		
	}
		
	/**
	 * Result from readEndpoint Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_READENDPOINT result which contains the DniServiceCompletion
	 * block of a FUNCTION_READENDPOINT call.
	 */
	public static DnfSagCfg_ReadEndpointResult readEndpoint_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
		{
			
			DniResponseMessage resp;
			String rfh2Response = null;
			// collect the response
			try
			{
				// A null result from the receiver means no reply arrived, and null is returned to
				// the caller instead of an empty result.
				resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
				if(resp == null) return null;
	
				// parse out the rfh2 folder
				rfh2Response = resp.getDniRFH2Folder();
	
				// The reply text is traced unparsed.
				if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
			}
			catch(MQException mqe)
			{
				// On MQException, the service, queue name and MQ codes are traced, the stack trace
				// is printed, and the exception is rethrown as DniException.
				if(trc != null)
				{
					trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
						.append("Service:").append(SERVICE)
						.append(", MQQueue:").append(respQ.name.trim())
						.append(",completionCode:").append(mqe.completionCode)
						.append(",reasonCode:").append(mqe.reasonCode).toString());
				}
				mqe.printStackTrace();
				throw new DniException(mqe);
			}
	
			// The reply is parsed into a DOM here and passed to extractEndpointData together with
			// the readEndpoint function name.
			Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
			DnfSagCfg_ReadEndpointResult result = extractEndpointData(doc,SERVICE, FUNCTION_READENDPOINT , language);
			return result;
		}
	
	/**
	 * Maps a readEndpoint reply into a result holding the SAG name, the endpoint name and two
	 * interface objects whose parameters come from the endpoint profiles.
	 */
	private static DnfSagCfg_ReadEndpointResult extractEndpointData(Document doc,
         		  													DniString service,
         		  													DniString function,
         		  													Locale language)
         		  											throws DniException
         		{
     		
     		// Build datastructure

     		DnfSagCfg_ReadEndpointResult retVal = new DnfSagCfg_ReadEndpointResult();
     		// Both interface holders are created up front but are attached to the result only when
     		// the completion is CODE_OK.
     		DnfSagCfg_SagInterface fromInterface = new DnfSagCfg_SagInterface();
     		DnfSagCfg_SagInterface toInterface = new DnfSagCfg_SagInterface();
     		DniServiceCompletion servCompl =
     		        	ServiceUtilities.buildServiceCompletion(doc, SERVICE, function, language);
     		retVal.setServiceCompletion(servCompl);
     		// On any other code, the result carries only the completion.
     		if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
	        	{
     			// Get the DOM response; the first child should be ComIbmDni
     			Node node = doc.getDocumentElement();
     			// Every reply must have the ComIbmDni root; any other root stops parsing with
     			// RESPONSE_ERROR.
     			if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
     			{
     				throw new DniException(DniException.RESPONSE_ERROR
     				                      , "No <ComIbmDni> folder found!");
     			}
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
     			// sag and epn are read from the echoed request and are both mandatory, so a reply
     			// lacking either one stops parsing.
     			Node requestNode = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.REQUEST.getDatarepresentation());
     			Node p = ServiceUtilities.getUniqueMandatoryChildElement(requestNode, "sag");
     			retVal.setSagName(ServiceUtilities.getTextValueForNode(p));
     			p = ServiceUtilities.getUniqueMandatoryChildElement(requestNode, "epn");
     			retVal.setEpName(ServiceUtilities.getTextValueForNode(p));
     			
     			// pick the response
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
     			// pick the completion in the response
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
     			// FromInterface and ToInterface are mandatory and give each interface its name,
     			// before any parameters are added.
     			Node n = ServiceUtilities.getUniqueMandatoryChildElement(node, "FromInterface");
     			fromInterface.setInterfaceName(ServiceUtilities.getTextValueForNode(n));
     			n = ServiceUtilities.getUniqueMandatoryChildElement(node, "ToInterface");
     			toInterface.setInterfaceName(ServiceUtilities.getTextValueForNode(n));
     			NodeList nodeList = node.getChildNodes();
     			// Each remaining child is handled as an endpoint profile whose first child is
     			// InterfaceDirection and whose last child is the parameter. The direction text
     			// From or To decides which interface receives the last child's name and text. For
     			// example, a profile with direction From and a last child X with text 5 records
     			// X=5 on fromInterface.
     			for  (int i=3;i<nodeList.getLength();i++)
     			    {
     			    Node endpointProfile = nodeList.item(i);
     			    n = endpointProfile.getFirstChild();
     			    // Profiles whose first child is not InterfaceDirection, or whose direction is
     			    // neither From nor To, are skipped. The text comparisons are case-sensitive.
     			    if (n.getNodeName().equals("InterfaceDirection") && 
     			              ServiceUtilities.getTextValueForNode(n).equals("From"))
     			        {
     			        n = endpointProfile.getLastChild();
     			        fromInterface.setInterfaceParameter(n.getNodeName(),
     			                   ServiceUtilities.getTextValueForNode(n));
     			        } else
     			        if (n.getNodeName().equals("InterfaceDirection") && 
     			              ServiceUtilities.getTextValueForNode(n).equals("To"))
     			        {
     			        n = endpointProfile.getLastChild();
     			        toInterface.setInterfaceParameter(n.getNodeName(),
     			                   ServiceUtilities.getTextValueForNode(n));
     			        } 
     			    }
     			// The interfaces are attached only after all profiles have been read, so the
     			// result never holds a half-filled interface on the success path.
     			retVal.setFromInterface(fromInterface);
     			retVal.setToInterface(toInterface);
     			}
     		return retVal;
     		}

	// ___________________ readGlobalParameters service method _________________________
	/**
	 * Invoking readGlobalParameters Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * reads the ecc specific parameters from a given SAG.
	 */
	static public byte[] readGlobalParameters_request(MQQueueManager qmgr,
 		                                  MQQueue respQ,
	                                      DniString userid,
	                                      DniString dest_process_instance_name,
	                                      DniString destOU,
	                                      DniString sagName,
		                                  DniTraceInfo trc)
		                                        throws DniException


	{
		// sag is the only parameter. It is omitted when sagName is null.
		ArrayList plist = new ArrayList();
		if (sagName != null)
			{
			plist.add(new DniXMLParameter("sag", sagName));
			}

		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_READGLOBALPARAMETERS; the reply is mapped by
		// extractGlobalParametersData.
		return sagConfigurationCommand_request(qmgr, respQ, userid,
			                      dest_process_instance_name,
			                      destOU, reqParams,
			                      FUNCTION_READGLOBALPARAMETERS,
			                      trc);
	}

	/**
	 * Result from readGlobalParameters Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_READGLOBALPARAMETERS result which contains the DniServiceCompletion
	 * block of a FUNCTION_READGLOBALPARAMETERS call.
	 */
	static public DnfSagCfg_ReadGlobalParametersResult readGlobalParameters_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		DniResponseMessage resp;
		String rfh2Response = null;
		// collect the response
		try
		{
			// A null result means no reply arrived; the method then returns null rather than a
			// result object.
			resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
			if(resp == null) return null;

			// parse out the rfh2 folder
			rfh2Response = resp.getDniRFH2Folder();

			// The raw reply is traced before it is parsed.
			if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
		}
		catch(MQException mqe)
		{
			// MQ failures are traced with the service, queue and MQ codes, printed, and rethrown
			// as DniException.
			if(trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
					.append("Service:").append(SERVICE)
					.append(", MQQueue:").append(respQ.name.trim())
					.append(",completionCode:").append(mqe.completionCode)
					.append(",reasonCode:").append(mqe.reasonCode).toString());
			}
			mqe.printStackTrace();
			throw new DniException(mqe);
		}

		// Parsing and extraction happen outside the try block, so their exceptions are not
		// translated by the handler above.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		DnfSagCfg_ReadGlobalParametersResult result = extractGlobalParametersData(doc,SERVICE, FUNCTION_READGLOBALPARAMETERS , language);
		
		return result;
		}

	
	/**
	 * Maps a readGlobalParameters reply into a result holding the SAG name, five queue names, the
	 * queue manager, the channel definition and two integer settings.
	 */
	private static DnfSagCfg_ReadGlobalParametersResult extractGlobalParametersData(Document doc,
            									  DniString service,
            									  DniString function,
            									  Locale language)
            							  throws DniException
         {
 		
 		// Build datastructure

 		DnfSagCfg_ReadGlobalParametersResult retVal = new DnfSagCfg_ReadGlobalParametersResult();
 		// The completion is stored before any data is read, so a failed call still returns a
 		// result object carrying its completion code.
 		DniServiceCompletion servCompl =
 		        	ServiceUtilities.buildServiceCompletion(doc, SERVICE,function, language);
 		retVal.setServiceCompletion(servCompl);
				if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
	        	{
				// Get the DOM response; the first child should be ComIbmDni
				Node node = doc.getDocumentElement();
				// A wrong root element raises RESPONSE_ERROR.
				if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
				{
					throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
				}
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.FUNCTION.getDatarepresentation());
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
				// The SAG name comes from the echoed request, one level below the function
				// element.
				Node sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(node,
	                                                  DniConst.REQUEST.getDatarepresentation());
				sagNameNode = ServiceUtilities.getUniqueMandatoryChildElement(sagNameNode,"sag");
				retVal.setSagName(ServiceUtilities.getTextValueForNode(sagNameNode));
				
				// pick the response
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
				// pick the completion in the response
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
				
				// These seven elements, from QueueManager to SpecificClientRequestQueue, are all
				// mandatory; if any one is missing, parsing stops.
				Node n = ServiceUtilities.getUniqueMandatoryChildElement(node, "QueueManager");
				retVal.setQMgr(ServiceUtilities.getTextValueForNode(n));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "ChannelDefinition");
				retVal.setChannelDefinition(ServiceUtilities.getTextValueForNode(n));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "ClientResponseQueue");
				retVal.setClientResponseQ(ServiceUtilities.getTextValueForNode(n));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "CommonClientRequestQueue");
				retVal.setCommonClientRequestQ(ServiceUtilities.getTextValueForNode(n));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "MessageExpiration");
				// new Integer parses the text as a decimal int. Non-numeric text, such as an empty
				// value, throws NumberFormatException, which is not a DniException and reaches the
				// caller unwrapped.
				retVal.setMessageExpiration(new Integer(ServiceUtilities.getTextValueForNode(n)));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "ServerResponseQueue");
				retVal.setServerResponseQ(ServiceUtilities.getTextValueForNode(n));
				
				n = ServiceUtilities.getUniqueMandatoryChildElement(node, "SpecificClientRequestQueue");
				retVal.setSpecificClientRequestQ(ServiceUtilities.getTextValueForNode(n));
				
				// The DniException from this lookup is swallowed, so a missing RetentionPeriod
				// leaves the value unset instead of failing the call. A non-numeric value still
				// throws NumberFormatException, which this catch does not cover.
				try
					{
				    n = ServiceUtilities.getUniqueMandatoryChildElement(node, "RetentionPeriod");
					retVal.setRetentionPeriod(new Integer(ServiceUtilities.getTextValueForNode(n)));
				    } catch (DniException e)
				        {
				        // RetentionPeriod is treated as optional
				        }
			}
            // Returned with only the completion set when the code was not CODE_OK.
            return retVal;
         }
		

	// ___________________ readMessagePartner service method _________________________
	
	/**
	 * Invoking readMessagePartner Function Service Method (variable length)
	 * <p>
	 * This 2-way method 
	 * reads the message partner parameters from a given Sag.
	 */
	
	
	public static byte[] readMessagePartner_request(MQQueueManager mqm,
	                                 		MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString messagePartnerName,
		                              DniTraceInfo trc)
		                                      throws DniException
	{
		// sag and mpn are each sent only when not null.
		ArrayList plist = new ArrayList();
		if (sagName != null)
			{
			plist.add(new DniXMLParameter("sag", sagName));
			}
		if (messagePartnerName != null)
			{
			plist.add(new DniXMLParameter("mpn", messagePartnerName));
			}
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_READMESSAGEPARTNER; the reply is mapped by
		// extractMessagePartnerData.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_READMESSAGEPARTNER, trc);	
	}
	
	/**
	 * Reads the readMessagePartner reply and maps it through extractMessagePartnerData. Returns
	 * null when the receiver returns no message.
	 */
	public static DnfSagCfg_ReadMessagePartnerResult readMessagePartner_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		DniResponseMessage resp;
		String rfh2Response = null;
		// collect the response
		try
		{
			// No reply within the wait gives null here, and parsing is skipped.
			resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
			if(resp == null) return null;

			// parse out the rfh2 folder
			rfh2Response = resp.getDniRFH2Folder();

			// The unparsed reply folder is traced.
			if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
		}
		catch(MQException mqe)
		{
			// MQException is traced with the service, queue and MQ codes, printed, and wrapped in
			// DniException.
			if(trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
					.append("Service:").append(SERVICE)
					.append(", MQQueue:").append(respQ.name.trim())
					.append(",completionCode:").append(mqe.completionCode)
					.append(",reasonCode:").append(mqe.reasonCode).toString());
			}
			mqe.printStackTrace();
			throw new DniException(mqe);
		}

		// The DOM is built from the reply folder and handed to the extractor together with the
		// read function name.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		DnfSagCfg_ReadMessagePartnerResult result = extractMessagePartnerData(doc,SERVICE, FUNCTION_READMESSAGEPARTNER , language);
		return result;
		}

	
	/**
	 * Maps a readMessagePartner reply into a result holding the default format, up to three
	 * receipt formats, and the optional aha and plugin settings.
	 */
	private static DnfSagCfg_ReadMessagePartnerResult extractMessagePartnerData(Document doc,
            									  DniString service,
            									  DniString function,
            									  Locale language)
            							  throws DniException
       {
		
		// Build datastructure

		DnfSagCfg_ReadMessagePartnerResult retVal = new DnfSagCfg_ReadMessagePartnerResult();
		// The completion is stored first; every other field is read only when it is CODE_OK.
		DniServiceCompletion servCompl =
		        	ServiceUtilities.buildServiceCompletion(doc, SERVICE,function, language);
		retVal.setServiceCompletion(servCompl);
		if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
        	{
			// Get the DOM response; the first child should be ComIbmDni
			Node node = doc.getDocumentElement();
			// Any root other than ComIbmDni stops parsing with RESPONSE_ERROR.
			if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
			{
				throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
			}
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.FUNCTION.getDatarepresentation());
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
			Node reqNode = ServiceUtilities.getUniqueMandatoryChildElement(node,
			                                           DniConst.REQUEST.getDatarepresentation());
			// sag and mpn come from the echoed request and are both mandatory.
			Node l = ServiceUtilities.getUniqueMandatoryChildElement(reqNode, "sag");
			retVal.setSagName(ServiceUtilities.getTextValueForNode(l));
			l = ServiceUtilities.getUniqueMandatoryChildElement(reqNode, "mpn");
			retVal.setMpName(ServiceUtilities.getTextValueForNode(l));
			
			// pick the response
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
			// pick the completion in the response
			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
			// DefaultMessageFormat is mandatory in the completion.
			Node n = ServiceUtilities.getUniqueMandatoryChildElement(node,"DefaultMessageFormat");
			retVal.setDefaultMsgFormat(ServiceUtilities.getTextValueForNode(n));
			NodeList nodeList = node.getChildNodes();
			// There is room for three receipt formats, matching the three mfm entries that the add
			// and update requests can send.
			String[] msgFormats = new String[3];
			
			// The loop looks for the first MessageFormatProfile child, and all the remaining
			// partner data is read inside that branch. If the last child is reached without one,
			// the check at the end of the loop body throws RESPONSE_ERROR. For example, with five
			// children and none named MessageFormatProfile, it throws when i is 4.
			for(int i=0;i<nodeList.getLength();i++)
			{
				if (nodeList.item(i).getNodeName().equals("MessageFormatProfile"))
				{
					// Consecutive MessageFormatProfile siblings are read into msgFormats in order.
					// For example, two adjacent profiles fill slots 0 and 1 and leave slot 2 null.
					// Reading stops at the first sibling with another name.
					int j = 0;
						do
						{
							n = ServiceUtilities.getUniqueMandatoryChildElement(nodeList.item(i), "MessageFormat");
							msgFormats[j] = ServiceUtilities.getTextValueForNode(n);
							j++; i++;
							// Stopping at the end of the list keeps the while test from calling
							// item(i) past the last child.
							if (i == nodeList.getLength()) break;
						}
						while (nodeList.item(i).getNodeName().equals("MessageFormatProfile"));
					// The array handed over always has length three, with null in any unused slot.
					retVal.setReceiptMsgFormats(msgFormats);
					
					Node m = null;
					// MqHaProfile and BiMfcProfile are looked up on the completion node itself, so
					// their position among the children does not matter.
					n = ServiceUtilities.getOptionalChildElement(node, "MqHaProfile");
					if (n!= null)
					  {
					  retVal.setAhaParams(true);//MqHaProfile present!
					  m = ServiceUtilities.getUniqueMandatoryChildElement(n, "MqHaCCSIDProfile");
					  m = ServiceUtilities.getUniqueMandatoryChildElement(m, "MqHaCCSID");
					  // The CCSID text is parsed as an int; non-numeric text throws
					  // NumberFormatException.
					  retVal.setAhaMsgEncoding(new Integer(ServiceUtilities.getTextValueForNode(m)));
					  // The server request queue, conversion and envelope are each optional within
					  // MqHaProfile and stay unset when absent.
					  m = ServiceUtilities.getOptionalChildElement(n, "MqHaServerRequestQueueProfile");
					  if (m!=null)
						 {
						 m = ServiceUtilities.getUniqueMandatoryChildElement(m, "MqHaServerRequestQueue");
						 retVal.setAhaServerReqQ(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "MqHaConversion");
					  if (m != null)
						 {
						 retVal.setAhaMsgConversion(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "MqHaEnvelopeProfile");
					  if (m != null)
						 {
						 m = ServiceUtilities.getUniqueMandatoryChildElement(m, "MqHaEnvelope");
						 // Only the exact text 01 sets Boolean.TRUE; any other text sets
						 // Boolean.FALSE. When the profile is missing, neither value is set.
						 if (ServiceUtilities.getTextValueForNode(m).equals("01"))
							{
							retVal.setAhaMsgEnvelope(Boolean.TRUE);
							
							} else
							 {
							 retVal.setAhaMsgEnvelope(Boolean.FALSE);
							 }
						 }
					  }
					// The plugin data is read from BiMfcProfile. Here RequestorDn and ResponderDn
					// are mandatory; every other entry is optional.
					n = ServiceUtilities.getOptionalChildElement(node, "BiMfcProfile");
					if (n != null)
					  {
					  // Marks that plugin data was present, separately from the individual values
					  // below, which may still be unset.
					  retVal.setPlugParams(true);
					  m = ServiceUtilities.getUniqueMandatoryChildElement(n, "RequestorDn");
					  retVal.setPlugRequestorDn(ServiceUtilities.getTextValueForNode(m)); 
					  m = ServiceUtilities.getUniqueMandatoryChildElement(n, "ResponderDn");
					  retVal.setPlugResponderDn(ServiceUtilities.getTextValueForNode(m));
					  m = ServiceUtilities.getOptionalChildElement(n, "AuthorizationDn");
					  if (m!=null)
						 {
						 retVal.setPlugAuthorizerDn(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "SignDnProfile");
					  if (m!=null)
						 {
						 m = ServiceUtilities.getUniqueMandatoryChildElement(m, "SignDn");
						 retVal.setPlugRequestSignerDn(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "EncryptDnProfile");
					  if (m!=null)
						 {
						 m = ServiceUtilities.getUniqueMandatoryChildElement(m, "EncryptDn");
						 retVal.setPlugRequestEncrypterDn(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "SwiftNetService");
					  if (m!=null)
						 {
						 retVal.setPlugSwiftSvc(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "RequestTypeProfile");
					  if (m!=null)
						 {
						 m = ServiceUtilities.getUniqueMandatoryChildElement(m, "RequestType");
						 retVal.setPlugRequestType(ServiceUtilities.getTextValueForNode(m));
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "NonRepudiation");
					  if (m!=null)
						 {
						 // Only the exact text FALSE gives Boolean.FALSE. Any other value, such as
						 // TRUE or a lower-case false, is read as Boolean.TRUE.
						 if (ServiceUtilities.getTextValueForNode(m).equals("FALSE"))
							{
							retVal.setPlugNonRepudiation(Boolean.FALSE);
							} else
							{
							retVal.setPlugNonRepudiation(Boolean.TRUE);
							}
						 }
					  m = ServiceUtilities.getOptionalChildElement(n, "PayloadType");
					  if (m!=null)
						 {
						 retVal.setPlugPayloadType(ServiceUtilities.getTextValueForNode(m));
						 }
					  }
					// Leaves the scan once the format profiles and the optional blocks have been
					// processed, so the loop does not reach its throw.
					break;
					}
						// last child reached without any MessageFormatProfile
						if (i == nodeList.getLength() - 1) throw new DniException(DniException.RESPONSE_ERROR,
                  "No folder <MessageFormatProfile> found in response, but 1 expected!");
						
				
				
			}
				
		
		}
	// On a non-OK completion, this returns the result carrying only its completion.
	return retVal;

}

	
	// ___________________ recoverCertificate service method _________________________
	
	/**
	 * Invoking recoverCertificate Function Service Method (variable length)
	 * <p>
	 * This 2-way method recovers a certificate for a given SAG.
	 */
	
	public static byte[] recoverCertificate_request(MQQueueManager mqm,
		                               MQQueue respQ,
		                                  DniString userid,
		                                  DniString process_instance_name,
		                                  DniString destOU,
					                      DniString sagName,
					                      DniString authenticationCode,
					                      DniString referenceCode,
		                                  DniString filename,
		                                  DniString certlocation,
		                                  DniString password,
		                                  DniTraceInfo trc)
		                                         throws DniException
	{
		ArrayList plist = new ArrayList();
		// Same six parameter tags, in the same order, as createCertificate_request; only the
		// function name differs.
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(authenticationCode != null) plist.add(new DniXMLParameter("authcode",authenticationCode));
		if(referenceCode != null) plist.add(new DniXMLParameter("refcode",referenceCode));
		if(filename != null) plist.add(new DniXMLParameter("filename",filename));
		if(certlocation != null) plist.add(new DniXMLParameter("certlocation",certlocation));
		if(password != null) plist.add(new DniXMLParameter("password",password));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_RECOVERCERTIFICATE. In the trace, authcode and password are masked.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_RECOVERCERTIFICATE, trc);	
	}
	
	/**
	 * DniServiceCompletion from recoverCertificate Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from a recoverCertificate call.
	 */
	static public DniServiceCompletion recoverCertificate_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Recovery returns only its completion.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_RECOVERCERTIFICATE, trc);
	}

	
	
	// ___________________ registerSwiftNetUser service method _________________________
	
	/**
	 * Invoking registerSwiftNetUser Function Service 
	 * <p>
	 * This 2-way method
	 * registers a SwiftNet user.
	 */
	
	
	public static byte[] registerSwiftNetUser_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString swiftNetUserName,
		                              DniString parent,
		                              DniString type,
		                              DniString approverCert,
		                              DniString creatorCert,
		                              DniString signerCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		ArrayList plist = new ArrayList();
		// Collected in the order sag, ou, user, parent, type, authDn, reqDn, signDn. Unlike
		// disable and revoke, no foureyestoken is taken.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(swiftNetUserName != null) plist.add(new DniXMLParameter("user", swiftNetUserName));
		if(parent != null) plist.add(new DniXMLParameter("parent", parent));
		if(type != null) plist.add(new DniXMLParameter("type", type));
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		if(signerCert != null) plist.add(new DniXMLParameter("signDn", signerCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_REGISTERSWIFTNETUSER.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_REGISTERSWIFTNETUSER, trc);	
	}

	/**
	 * DniServiceCompletion from registerSwiftNetUser Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_REGISTERSWIFTNETUSER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_REGISTERSWIFTNETUSER call.
	 */
	public static DniServiceCompletion registerSwiftNetUser_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Uses the standard reader, so unlike disable, revoke and the role functions, no four-eyes
		// token is read from this reply.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_REGISTERSWIFTNETUSER, trc);
	}

	
	
	// ___________________ removeCertFromSag service method _________________________
	
	/**
	 * Invoking removeCertFromSag Function Service 
	 * <p>
	 * This 2-way method
	 * removes a certificate from a given Sag.
	 */
	
	
	public static byte[] removeCertFromSag_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString cert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		ArrayList plist = new ArrayList();
		// Only the SAG name and the certificate alias are sent, as sag and cert.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(cert != null) plist.add(new DniXMLParameter("cert", cert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_REMOVECERTFROMSAG.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_REMOVECERTFROMSAG, trc);	
	}

	/**
	 * DniServiceCompletion from removeCertFromSag Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_REMOVECERTFROMSAG DniServiceCompletion block which may contain
	 * errors from a FUNCTION_REMOVECERTFROMSAG call.
	 */
	public static DniServiceCompletion removeCertFromSag_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Removal returns only its completion.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_REMOVECERTFROMSAG, trc);
	}

	
	
	// ___________________ revokeSwiftNetUser service method _________________________
	
	/**
	 * Invoking revokeSwiftNetUser Function Service Method
	 * <p>
	 * This 2-way method
	 * revokes a SwiftNet Online user.
	 */
	
	
	public static byte[] revokeSwiftNetUser_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString swiftNetUserName,
		                              DniString fourEyesToken,
		                              DniString approverCert,
		                              DniString creatorCert,
		                              DniString signerCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		ArrayList plist = new ArrayList();
		// Same seven tags, in the same order, as disableSwiftNetUser_request; only the function
		// name differs.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(swiftNetUserName != null) plist.add(new DniXMLParameter("user", swiftNetUserName));
		if(fourEyesToken != null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		if(signerCert != null) plist.add(new DniXMLParameter("signDn", signerCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_REVOKESWIFTNETUSER.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_REVOKESWIFTNETUSER, trc);	
		
	}

	/**
	 * DniServiceCompletion from revokeSwiftNetUser Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_REVOKESWIFTNETUSER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_REVOKESWIFTNETUSER call.
	 */
	public static DnfSagCfg_SagFourEyesToken revokeSwiftNetUser_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// The reply is read as a four-eyes result, so it may carry a token besides the completion.
		return sagConfigurationCommand_fourEyesTokenResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_REVOKESWIFTNETUSER, trc);
	}

	
	
	// ___________________ setCertProtocol service method _________________________
	
	/**
	 * Invoking setCertProtocol Function Service Method (variable length)
	 * <p>
	 * This 2-way method sets the protocol of a certificate.
	 */
	
	public static byte[] setCertProtocol_request(MQQueueManager mqm,
				                               MQQueue respQ,
				                                  DniString userid,
				                                  DniString process_instance_name,
				                                  DniString destOU,
		                                          DniString sagName,
		                                          DniString certificatAlias,
		                                          DniString password,
		                                          DniString certificateProtocol,
				                                  DniTraceInfo trc)
				                                         throws DniException
	{
		ArrayList plist = new ArrayList();
		// Collected in the order sag, cert, password, protocol. The certificatAlias argument is
		// sent under the tag cert.
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(certificatAlias != null) plist.add(new DniXMLParameter("cert",certificatAlias));
		if(password != null) plist.add(new DniXMLParameter("password",password));
		if(certificateProtocol != null) plist.add(new DniXMLParameter("protocol",certificateProtocol));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_SETCERTPROTOCOL. The password element is masked in the request
		// trace.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_SETCERTPROTOCOL, trc);	
	}
	
	/**
	 * DniServiceCompletion from setCertProtocol Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from a setCertProtocol call.
	 */
	static public DniServiceCompletion setCertProtocol_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Setting the protocol returns only a completion.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_SETCERTPROTOCOL, trc);
	}

	
	
	// ___________________ setupUserForCert service method _________________________
	
	/**
	 * Invoking setupUserForCert Function Service Method (variable length)
	 * <p>
	 * This 2-way method 
	 * requests an authorization code and reference code for a SwiftNet user 
	 * of a given Sag.
	 */
	
	
	public static byte[] setupUserForCert_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString swiftNetUserName,
		                              DniString type,
		                              DniString fourEyesToken,
		                              DniString authorizerDn,
		                              DniString requestorDn,
		                              DniString requestSignerDn,
		                              DniTraceInfo trc)
		                                      throws DniException
	{
		ArrayList plist = new ArrayList();
		// Collected in the order sag, ou, user, type, then a fixed policy entry, then
		// foureyestoken, authDn, reqDn, signDn.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(swiftNetUserName != null) plist.add(new DniXMLParameter("user", swiftNetUserName));
		if(type != null) plist.add(new DniXMLParameter("type", type));
		
		// policy is added unconditionally with a fixed literal, so callers can neither omit nor
		// change it.
		plist.add(new DniXMLParameter("policy",new DniString("1.3.21.6.1")));
		
		if(fourEyesToken != null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));
		if(authorizerDn != null) plist.add(new DniXMLParameter("authDn", authorizerDn));
		if(requestorDn != null) plist.add(new DniXMLParameter("reqDn", requestorDn));
		if(requestSignerDn != null) plist.add(new DniXMLParameter("signDn", requestSignerDn));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_SETUPUSERFORCERT; the reply is mapped by
		// extractSetupUserForCertData.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_SETUPUSERFORCERT, trc);	
		
	}

	/**
	 * setupUserForCert_response returns a DnfSagCfg_SetupUserForCertResult which
	 * contains the DniServiceCompletion of the call.
	 *
	 * @throws DniException
	 * @param respQ the response queue where the result should be returned
	 * @param correlationId the correlation id as returned from the original request
	 * @param language the national language to be used
	 * @param waitInterval how long to wait for a response
	 * @param trc trace info
	 * @return the result of the function call, as mapped from the API response,
	 * or null if no response was received.
	 */
	public static DnfSagCfg_SetupUserForCertResult setupUserForCert_response(MQQueue respQ,
			                                                           byte[] correlationId,
		                                                               Locale language,
		                                                               int waitInterval,
		                                                               DniTraceInfo trc)
		                                                                     throws DniException
		{
			
			DniResponseMessage resp;
			String rfh2Response = null;
			// collect the response
			try
			{
				// When the receiver returns null, no reply arrived and null is returned without
				// parsing.
				resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
				if(resp == null) return null;
	
				// parse out the rfh2 folder
				rfh2Response = resp.getDniRFH2Folder();
	
				// The reply folder is traced before parsing.
				if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
			}
			catch(MQException mqe)
			{
				// MQException is traced with the service, queue and MQ codes, printed, and wrapped
				// in DniException.
				if(trc != null)
				{
					trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
						.append("Service:").append(SERVICE)
						.append(", MQQueue:").append(respQ.name.trim())
						.append(",completionCode:").append(mqe.completionCode)
						.append(",reasonCode:").append(mqe.reasonCode).toString());
				}
				mqe.printStackTrace();
				throw new DniException(mqe);
			}
	
			Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
			// Passes FUNCTION_SETUPUSERFORCERT, so the extractor descends into the
			// setupUserForCert function element.
			DnfSagCfg_SetupUserForCertResult result = extractSetupUserForCertData(doc,SERVICE, FUNCTION_SETUPUSERFORCERT , language);
			return result;
		}
	
	/**
	 * Shared by setupUserForCert_response and setupUserForRecovery_response. The function argument
	 * picks which function element to descend into, so the same reply layout is read for both
	 * functions.
	 */
	private static DnfSagCfg_SetupUserForCertResult extractSetupUserForCertData(Document doc,
         		  													DniString service,
         		  													DniString function,
         		  													Locale language)
         		  											throws DniException
     		{
     		
     		// Build datastructure

     		DnfSagCfg_SetupUserForCertResult retVal = new DnfSagCfg_SetupUserForCertResult();
     		DniServiceCompletion servCompl =
     		        	ServiceUtilities.buildServiceCompletion(doc, SERVICE, function, language);
     		// The completion object stored here may be changed further down, because retVal holds
     		// the same object and not a copy.
     		retVal.setServiceCompletion(servCompl);
     		if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
	        	{
     			// Get the DOM response; the first child should be ComIbmDni
     			Node node = doc.getDocumentElement();
     			// A root element with another name raises RESPONSE_ERROR.
     			if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
     			{
     				throw new DniException(DniException.RESPONSE_ERROR,
     				                       "No <ComIbmDni> folder found!");
     			}
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,service.getDatarepresentation());
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
     			Node bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(node,
     			                                            DniConst.REQUEST.getDatarepresentation());
     			// authDn is read from the echoed request as mandatory, so this parse expects the
     			// original request to have carried an authDn.
     			bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(bufferNode1,"authDn");
     			retVal.setAuthorizerDn(ServiceUtilities.getTextValueForNode(bufferNode1));
     			
     			// pick the response
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
     			// pick the completion in the response
     			node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
     		
     			// SwError changes the code of the same DniServiceCompletion already stored in
     			// retVal, so the caller sees CODE_FAILED even though the check above found
     			// CODE_OK. In that case no token or codes are read.
     			Node threeEyesToken = ServiceUtilities.getOptionalChildElement(node,"SwError");
     			if (threeEyesToken != null)
	     			{
	     			// an SwError element marks the call as failed
	     			servCompl.setCompletionCode(DniServiceCompletion.CODE_FAILED);
	     			}
     			else
     				{
	     			// Without SwError, one of two shapes is expected: a SwFourEyesTokenProfile
	     			// holding a token, or both the authentication and reference code profiles.
	     			bufferNode1 = ServiceUtilities.getOptionalChildElement(node,"SwFourEyesTokenProfile");
	     			if (bufferNode1 != null)
	     				{
	     				// we are dealing with a four eyes response
		     			bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(bufferNode1,
		     				"SwFourEyesToken");
		     			retVal.setFourEyesToken(ServiceUtilities.getTextValueForNode(bufferNode1));
	     				
	     				} 
	     			else
	     				{
	     				// When no token profile is present, both code profiles are mandatory; a
	     				// reply missing either one stops parsing.
	     				bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(node,
	     				                                                  "SwAuthenticationCodeProfile");
	     				bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(bufferNode1, 
	     				                                     "SwAuthenticationCode");
	     				retVal.setAuthCode(ServiceUtilities.getTextValueForNode(bufferNode1));
	     				bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(node,
	     				                                                  "SwReferenceCodeProfile");
	     	 			bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(bufferNode1,
	     	 				 "SwReferenceCode");
	     	 			retVal.setRefCode(ServiceUtilities.getTextValueForNode(bufferNode1));
	     				}
     				}
	     		}
     		// Depending on the reply, the result carries a token, an authentication and reference
     		// code pair, or only a failed completion.
     		return retVal;
     		}
	
	
	
	// ___________________ setupUserForRecovery service method _________________________
	
	/**
	 * Invoking setupUserForRecovery Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * requests an authorization code and reference code for the SwiftNet recovery
	 */
	
	
	public static byte[] setupUserForRecovery_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString swiftNetUserName,
		                              DniString fourEyesToken,
		                              DniString approverCert,
		                              DniString creatorCert,
		                              DniString signerCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{		ArrayList plist = new ArrayList();
		// Same seven tags, in the same order, as revokeSwiftNetUser_request. Unlike
		// setupUserForCert_request, neither type nor policy is sent.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(swiftNetUserName != null) plist.add(new DniXMLParameter("user", swiftNetUserName));
		if(fourEyesToken != null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		if(signerCert != null) plist.add(new DniXMLParameter("signDn", signerCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);

		// Sent under FUNCTION_SETUPUSERFORRECOVERY.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_SETUPUSERFORRECOVERY, trc);
	
		
	}

	/**
	 * setupUserForRecovery_response returns a DnfSagCfg_SetupUserForCertResult which
	 * contains the DniServiceCompletion of the call.
	 *
	 * @throws DniException
	 * @param respQ the response queue where the result should be returned
	 * @param correlationId the correlation id as returned from the original request
	 * @param language the national language to be used
	 * @param waitInterval how long to wait for a response
	 * @param trc trace info
	 * @return the result of the function call, as mapped from the API response,
	 * or null if no response was received.
	 */
	public static DnfSagCfg_SetupUserForCertResult setupUserForRecovery_response(MQQueue respQ,
			                                                           byte[] correlationId,
		                                                               Locale language,
		                                                               int waitInterval,
		                                                               DniTraceInfo trc)
		                                                                     throws DniException
		{
			
			DniResponseMessage resp;
			String rfh2Response = null;
			// collect the response
			try
			{
				// A null result means no reply arrived; the method then returns null.
				resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
				if(resp == null) return null;
	
				// parse out the rfh2 folder
				rfh2Response = resp.getDniRFH2Folder();
	
				// The reply folder is traced unparsed.
				if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
			}
			catch(MQException mqe)
			{
				// MQException is traced with the service, queue and MQ codes, printed, and wrapped
				// in DniException.
				if(trc != null)
				{
					trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
						.append("Service:").append(SERVICE)
						.append(", MQQueue:").append(respQ.name.trim())
						.append(",completionCode:").append(mqe.completionCode)
						.append(",reasonCode:").append(mqe.reasonCode).toString());
				}
				mqe.printStackTrace();
				throw new DniException(mqe);
			}
	
			Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
			// Reuses the setupUserForCert extractor but passes FUNCTION_SETUPUSERFORRECOVERY, so
			// the recovery function element is the one searched.
			DnfSagCfg_SetupUserForCertResult result = extractSetupUserForCertData(doc,SERVICE,
			                              FUNCTION_SETUPUSERFORRECOVERY , language);
			return result;
		}
	
	
	
	// ___________________ ungrantRole service method _________________________
	
	/**
	 * Invoking ungrantRole Function Service 
	 * <p>
	 * This 2-way method
	 * removes a role from a given user.
	 */
	
	
	public static byte[] ungrantRole_request(MQQueueManager mqm,
	                                 MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
		                              DniString sagName,
		                              DniString organizationUnitName,
		                              DniString sagUser,
		                              DniString role,
		                              DniString service,
		                              DnfSagCfg_SnlUserRoleQualifier[] qualifiers,
		                              DniString fourEyesToken,
		                              DniString approverCert,
		                              DniString creatorCert,
	                                  DniTraceInfo trc)
		                                      throws DniException
	{
		ArrayList plist = new ArrayList();
		// Builds the same layout as grantRole_request: top-level entries, then the qualifier
		// structures, then the token and the two Dn entries.
		if(sagName != null) plist.add(new DniXMLParameter("sag", sagName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(sagUser != null) plist.add(new DniXMLParameter("user", sagUser));
		if(role != null) plist.add(new DniXMLParameter("role", role));
		if(service != null) plist.add(new DniXMLParameter("service", service));
		
		// qualifiers must not be null, because its length is read directly. An empty array adds no
		// qualifier structure.
		for (int i=0; i < qualifiers.length; i++)
		    {
		    ArrayList qualifierList = new ArrayList();
		   	qualifierList.add(new DniXMLParameter("name", qualifiers[i].getName()));
		   	qualifierList.add(new DniXMLParameter("value", qualifiers[i].getValue()));
		   	DniXMLParameter[] qualifierParams = (DniXMLParameter[]) qualifierList.toArray(
		   	                new DniXMLParameter[qualifierList.size()]);	
		    plist.add(new DniXMLStructParameter("qualifier", qualifierParams));   	                
		    }
		    
		// As in grantRole_request, no signDn is sent.
		if(fourEyesToken!=null) plist.add(new DniXMLParameter("foureyestoken", fourEyesToken));			                
		if(approverCert != null) plist.add(new DniXMLParameter("authDn", approverCert));
		if(creatorCert != null) plist.add(new DniXMLParameter("reqDn", creatorCert));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[]) plist.toArray(reqParams);
		
		// Sent under FUNCTION_UNGRANTROLE.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_UNGRANTROLE, trc);
	}

	/**
	 * DniServiceCompletion from ungrantRole Function Service 
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_UNGRANTROLE DniServiceCompletion block which may contain
	 * errors from a FUNCTION_UNGRANTROLE call.
	 */
	public static DnfSagCfg_SagFourEyesToken ungrantRole_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Read as a four-eyes result, like grantRole_response.
		return sagConfigurationCommand_fourEyesTokenResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_UNGRANTROLE, trc);
	}
				
	
	
	// ___________________ updateEndpoint service method _________________________
	/**
	 * Invoking updateEndpoint Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * updates a SAG endpoint with given information.
	 */
	public static byte[] updateEndpoint_request(MQQueueManager mqm,
	                                             MQQueue respQ,
	                                             DniString userid,
	                                             DniString process_instance_name,
	                                             DniString destOU,
	                                             DniString sagName,
	                                             DniString endpointName,
	                                             DniString fromInterface,
	                                             DniString toInterface,
	                                             DniString messagePartnerName,
	                                             DniString sagEndpoint,
	                                             DniString syntaxProtocol,
	                                             DniTraceInfo trc)
	                                                    throws DniException
	{
		ArrayList plist = new ArrayList();
		// Same seven tags, in the same order, as addEndpoint_request; the receiver tells add from
		// update by the function name alone.
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(endpointName != null) plist.add(new DniXMLParameter("epn",endpointName));
		if(fromInterface != null) plist.add(new DniXMLParameter("fif",fromInterface));
		if(toInterface != null) plist.add(new DniXMLParameter("tif",toInterface));
		if(messagePartnerName != null) plist.add(new DniXMLParameter("mpn",messagePartnerName));
		if(sagEndpoint != null) plist.add(new DniXMLParameter("sep",sagEndpoint));
		if(syntaxProtocol != null) plist.add(new DniXMLParameter("spro",syntaxProtocol));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_UPDATEENDPOINT.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_UPDATEENDPOINT, trc);	
	}
	
	/**
	 * DniServiceCompletion from updateEndpoint Function Service Method (fixed length)
	 * <p>
	 * This 2-way method requests the DniServiceCompletion block which may contain
	 * errors from an updateEndpoint call.
	 */
	static public DniServiceCompletion updateEndpoint_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion of the update is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_UPDATEENDPOINT, trc);
	}
	
	
	// ___________________ updateGlobalParameters service method _________________________
	/**
	 * Invoking updateGlobalParameters Function Service Method (variable length)
	 * <p>
	 * This 2-way method writes ECC specific parameters to a given SAG.
	 */
	public static byte[] updateGlobalParameters_request(MQQueueManager mqm,
                                                  MQQueue respQ,
                                                  DniString userid,
                                                  DniString process_instance_name,
                                                  DniString destOU,
	                                              DniString sagName,
	                                              DniString qmgr,
	                                              DniString crd,
	                                              DniString ccrq,
	                                              DniString scrq,
	                                              DniString crq,
	                                              DniString srq,
	                                              DniString mxp,
	                                              DniString rep,
                                                  DniTraceInfo trc)
	                                             throws DniException
	{
		ArrayList plist = new ArrayList();
		// The short argument names map onto other short tags. qmgr becomes qm, crd becomes ch, mxp
		// becomes mex and rep becomes ret, while ccrq, scrq, crq and srq keep their names. For
		// example, passing only sagName and mxp sends sag and mex.
		if(sagName != null) plist.add(new DniXMLParameter("sag",sagName));
		if(qmgr != null) plist.add(new DniXMLParameter("qm",qmgr));
		if(crd != null) plist.add(new DniXMLParameter("ch",crd));
		if(ccrq != null) plist.add(new DniXMLParameter("ccrq",ccrq));
		if(scrq != null) plist.add(new DniXMLParameter("scrq",scrq));
		if(crq != null) plist.add(new DniXMLParameter("crq",crq));
		if(srq != null) plist.add(new DniXMLParameter("srq",srq));
		// mex and ret are sent as text. extractGlobalParametersData later reads MessageExpiration
		// and RetentionPeriod back as integers.
		if(mxp != null) plist.add(new DniXMLParameter("mex",mxp));
		if(rep != null) plist.add(new DniXMLParameter("ret",rep));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);

		// Sent under FUNCTION_UPDATEGLOBALPARAMETERS; readGlobalParameters_request reads the
		// values back.
		return sagConfigurationCommand_request(mqm, respQ, userid,
			                process_instance_name, destOU,
			                reqParams, FUNCTION_UPDATEGLOBALPARAMETERS, trc);	
	}
	
	/**
	 * DniServiceCompletion from updateGlobalParameters Function Service Method (fixed length)
	 * <p>
	 * This 2-way method returns the DniServiceCompletion block of an updateGlobalParameters call.
	 */
	static public DniServiceCompletion updateGlobalParameters_response(MQQueue respQ,
		                                                      byte[] correlationId,
		                                                      Locale language,
		                                                      int waitInterval,
		                                                      DniTraceInfo trc)
		                                                     throws DniException
	{
		// Only the completion of the update is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_UPDATEGLOBALPARAMETERS, trc);
	}
	
	
	// ___________________ updateMessagePartner service method _________________________
	/**
	 * Invoking updateMessagePartner Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * updates the message partner parameters for a given Sag and Message partner.
	 */
	
	public static byte[] updateMessagePartner_request(MQQueueManager mqm,
	                                                              MQQueue respQ,
	                                                              DniString userid,
	                                                              DniString process_instance_name,
	                                                              DniString destOU,
                                                                  DniString sagName,
                                                                  DniString messagePartnerName,
                                                                  DniString organizationUnitName,
                                                                  DniString defaultMessageFormat,
                                                                  DniString messageFormatNslMt,
                                                                  DniString messageFormatBasicInterAct,
                                                                  DniString messageFormatPrimitive,
                                                                  DniString ahaParamName,
                                                                  DniString ahaRequestQueue,
                                                                  DniString ahaCommonClientId,
                                                                  DniString ahaSendConversion,
                                                                  DniString ahaMqEnvelope,
                                                                  DniString pluginsParamName,
                                                                  DniString pluginsRequestorDn,
                                                                  DniString pluginsResponderDn,
                                                                  DniString pluginsAuthorizationDn,
                                                                  DniString pluginsSwiftNetService,
                                                                  DniString pluginsNonRepudiation,
                                                                  DniString pluginsPayloadType,
                                                                  DniString pluginsRequestType,
                                                                  DniString pluginsRequestSignerDn,
                                                                  DniString pluginsRequestEncrypterDn,
                                                                  DniString pluginsRequestPriority,
                                                                  DniTraceInfo trc)
			                                     throws DniException
	{
		ArrayList plist = new ArrayList();
		// Same top-level entries as addMessagePartner_request, in the same order: sag, mpn, ou,
		// dfm.
		if(sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if(messagePartnerName != null) plist.add(new DniXMLParameter("mpn", messagePartnerName));
		if(organizationUnitName != null) plist.add(new DniXMLParameter("ou", organizationUnitName));
		if(defaultMessageFormat != null) plist.add(new DniXMLParameter("dfm", defaultMessageFormat));
		
		// The non-null formats are packed to the front so the mfm numbers stay consecutive.
		DniString messageFormats[] = new DniString[3];
		int count = 0;
		if (messageFormatNslMt != null)
		    {
		    messageFormats[count] = messageFormatNslMt;
		    ++count;
		    }
		if (messageFormatBasicInterAct != null)
		    {
		    messageFormats[count] = messageFormatBasicInterAct;
		    ++count;
		    }
		if (messageFormatPrimitive != null)
		    {
		    messageFormats[count] = messageFormatPrimitive;
		    ++count;
		    }
		++count; // the mfm parameters below are numbered from 1
		
		// With n formats set, this adds mfm1 to mfmN from messageFormats[0] to
		// messageFormats[n-1]. For example, only messageFormatPrimitive set gives a single mfm1
		// holding it.
		for (int i=1; i<count; ++i)
		    {
		    plist.add(new DniXMLParameter(new StringBuffer("mfm").append(i).toString(),messageFormats[i-1]));
		    }   
	 
		// As in the add request, ahaParamName only turns the block on, and the name entry uses
		// messagePartnerName.
		if(ahaParamName != null) 
			{
			ArrayList ahaParams = new ArrayList();
			ahaParams.add(new DniXMLParameter("name",messagePartnerName));
			if(ahaRequestQueue != null)ahaParams.add(new DniXMLParameter("rqq", ahaRequestQueue));
			if(ahaCommonClientId != null) ahaParams.add(new DniXMLParameter("cid", ahaCommonClientId));
			if(ahaSendConversion != null) ahaParams.add(new DniXMLParameter("con", ahaSendConversion));
			if(ahaMqEnvelope != null) ahaParams.add(new DniXMLParameter("env", ahaMqEnvelope));
			
			DniXMLParameter[] ahaParamList = (DniXMLParameter[]) ahaParams.toArray(
							new DniXMLParameter[ahaParams.size()]);
			plist.add(new DniXMLStructParameter("aha",ahaParamList));
			}
		
		// The plugins block is sent only when pluginsParamName is not null. Its name entry again
		// comes from messagePartnerName.
		if(pluginsParamName != null)
			{
			ArrayList pluginsParams = new ArrayList();
			pluginsParams.add(new DniXMLParameter("name",messagePartnerName));
			if(pluginsRequestorDn != null)pluginsParams.add(new DniXMLParameter("rqdn", pluginsRequestorDn));
			if(pluginsResponderDn != null) pluginsParams.add(new DniXMLParameter("rsdn", pluginsResponderDn));
			if(pluginsAuthorizationDn != null) pluginsParams.add(
					new DniXMLParameter("atdn", pluginsAuthorizationDn));
			if(pluginsSwiftNetService != null) pluginsParams.add(new DniXMLParameter("svc", pluginsSwiftNetService));
			if(pluginsNonRepudiation != null) pluginsParams.add(new DniXMLParameter("nrep", pluginsNonRepudiation));
			if(pluginsPayloadType != null) pluginsParams.add(new DniXMLParameter("pltp", pluginsPayloadType));
			if(pluginsRequestType != null) pluginsParams.add(new DniXMLParameter("rqtp", pluginsRequestType));
			if(pluginsRequestSignerDn != null) pluginsParams.add(
					new DniXMLParameter("sign", pluginsRequestSignerDn));
			if(pluginsRequestEncrypterDn != null) pluginsParams.add(
					new DniXMLParameter("encr", pluginsRequestEncrypterDn));
			if(pluginsRequestPriority != null) pluginsParams.add(new DniXMLParameter("prty", pluginsRequestPriority));
			
			DniXMLParameter[] dniPlugParams = (DniXMLParameter[])
			                             pluginsParams.toArray(new DniXMLParameter[pluginsParams.size()]);
			DniXMLStructParameter plugs = new DniXMLStructParameter("plug", dniPlugParams);
			
			// One plug structure is wrapped inside plugins, matching the layout of
			// addMessagePartner_request.
			plist.add(new DniXMLStructParameter("plugins",new DniXMLParameter[]{plugs}));
			}	
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);
		
		// Sent under FUNCTION_UPDATEMESSAGEPARTNER.
		return sagConfigurationCommand_request(mqm, respQ, userid,
				                              process_instance_name, destOU,
				                              reqParams, FUNCTION_UPDATEMESSAGEPARTNER, trc);	

	}
		
	/**
	 * DniServiceCompletion from updateMessagePartner Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_UPDATEMESSAGEPARTNER DniServiceCompletion block which may contain
	 * errors from a FUNCTION_UPDATEMESSAGEPARTNER call.
	 */
	static public DniServiceCompletion updateMessagePartner_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion of the update is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_UPDATEMESSAGEPARTNER, trc);
	}

    
	// ___________________ updateMessagePartnerCom service method _________________________
	/**
	 * Invoking updateMessagePartnerCom Function Service Method (variable length)
	 * <p>
	 * This 2-way method
	 * updates a MessagePartnerCom with given enveloper mode, queue and queue manager. 
	 */
	public static byte[] updateMessagePartnerCom_request(MQQueueManager qmgr,
	                                  MQQueue respQ,
	                                  DniString userid,
	                                  DniString process_instance_name,
	                                  DniString destOU,
	                                  DniString sagName,
	                                  DniString messagePartnerName,
	                                  DniString enveloperMode,
	                                  DniString mqManager,
	                                  DniString requestQueueName,
	                                  DniTraceInfo trc)
		                                    throws DniException
	{
		ArrayList plist = new ArrayList();
		// Collected in the order sag, mpn, envm, mqm, req. There is no ou entry, and mqm comes
		// before req, unlike in addMessagePartnerCom_request.
		if (sagName != null)plist.add(new DniXMLParameter("sag", sagName));
		if (messagePartnerName != null)plist.add(new DniXMLParameter("mpn", messagePartnerName));
		if (enveloperMode != null)plist.add(new DniXMLParameter("envm", enveloperMode));
		if (mqManager != null)plist.add(new DniXMLParameter("mqm", mqManager));
		if (requestQueueName != null)plist.add(new DniXMLParameter("req", requestQueueName));
		
		DniXMLParameter[] reqParams = new DniXMLParameter[plist.size()];
		reqParams = (DniXMLParameter[])plist.toArray(reqParams);	
		// Sent under FUNCTION_UPDATEMESSAGEPARTNERCOM through the qmgr connection.
		return sagConfigurationCommand_request(qmgr, respQ, userid,
			                                  process_instance_name, destOU,
			                                  reqParams, FUNCTION_UPDATEMESSAGEPARTNERCOM, trc);	
	}
		
	/**
	 * DniServiceCompletion from updateMessagePartnerCom Function Service Method (fixed length)
	 * <p>
	 * This 2-way method
	 * requests the FUNCTION_UPDATEMESSAGEPARTNERCOM DniServiceCompletion block which may contain
	 * errors from a FUNCTION_UPDATEMESSAGEPARTNERCOM call.
	 */
	static public DniServiceCompletion updateMessagePartnerCom_response(MQQueue respQ,
		                                                           byte[] correlationId,
	                                                               Locale language,
	                                                               int waitInterval,
	                                                               DniTraceInfo trc)
	                                                                     throws DniException
	{
		// Only the completion of the update is returned.
		return sagConfigurationCommand_standardResponse(respQ, correlationId,
			                    language, waitInterval, FUNCTION_UPDATEMESSAGEPARTNERCOM, trc);
	}
	
	
	// Internal Methods ===============================================

	/**
	 * Generic Method building the request string for all Service-Calls with an optional list
	 * of additional parameters.
	 * Also invokes the send request method. Correlation id is returned.
	 */
	private static byte[] sagConfigurationCommand_request(MQQueueManager mqm,
	                                              MQQueue respQ, 
	                                              DniString userid,
		                                          DniString dni_proc_inst,
		                                          DniString destOU,
		                                          DniXMLParameter[] reqParam,
	                                              DniString functionName,
		                                          DniTraceInfo trc)
	    throws DniException
	{
		// The request string is built from destOU, SERVICE, the function name and the parameters,
		// and destOU is passed again to sendRequest below. The trace masks values with a
		// back-reference, so the closing tag must match the opening one. For example,
		// <password>abc</password> is traced as <password>****</password>, while refcode or
		// filename stay visible. Only the traced copy is changed; the request sent is the unmasked
		// string.
		String request = ServiceUtilities.createRequestStringForCommand(destOU, SERVICE,
		                                    functionName, reqParam);
	
		// mask passwords and authentication codes before tracing the request
		if(trc != null) trc.printString("ServiceUtilities.createRequestStringForCommand(): Request ",
				request == null ? null : request.replaceAll(
					"(<(password|oldPassword|newPassword|userPassword|authcode)>)[^<]*(</\\2>)", "$1****$3"));
	
		try
		{
			// DniRequestMessage takes an array of request strings; this method always passes
			// exactly one.
			String[] rqs = new String[1];
			rqs[0] = request;
			DniRequestMessage msg = null;
			try
			{
				// An IOException while building the message becomes a DniException with
				// INTERNAL_ERROR and its localized text, so the method only ever throws
				// DniException.
				msg = new DniRequestMessage(rqs);
			}
			catch (IOException ioe)
			{
				throw new DniException(DniException.INTERNAL_ERROR,ioe.getLocalizedMessage());
			}

			// The bytes returned by sendRequest pass unchanged through the public request method
			// to its caller, who must pass them to the matching _response method.
			return CommUtilities.sendRequest(mqm,
													   respQ,
													   userid,
													   msg,
													   dni_proc_inst,
													   destOU,
													   SERVICE, trc);
		}
		catch(MQException mqe)
		{
			// Unlike the receive handlers, this trace names the queue manager rather than the
			// response queue, since the failure happened while sending.
			if(trc != null)
			{
				trc.printString("CommUtilities.sendRequest(): MQException", new StringBuffer()
					.append("Service:").append(SERVICE)
					.append(", MQManager:").append(mqm.name.trim())
					.append(",completionCode:").append(mqe.completionCode)
					.append(",reasonCode:").append(mqe.reasonCode).toString());
			}
			// The stack trace goes to standard error before the wrapped exception is thrown.
			mqe.printStackTrace();
		   throw new DniException(mqe);
		}
	}
	
	/**
	 * Generic Method receiving the response. Waits for a complete dni-message.
	 * Extracts the "ComIbmDni"-Folder, builds DniServiceCompletion from it and returns it.
	 * Returns <null> if no response was received.
	 */
	private static DniServiceCompletion sagConfigurationCommand_standardResponse(MQQueue respQ, 
	                                                                 byte[] correlationId,
                                                                     Locale language,
                                                                     int waitInterval,
                                                                     DniString functionName,
	                                                                 DniTraceInfo trc)
	    throws DniException
	{
		DniResponseMessage resp;
		String rfh2Response = null;

		// collect the response
		try
		{
			// The same correlationId returned by the request side selects the reply. A null result
			// means nothing arrived, and null is returned.
			resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
			if(resp == null) return null;

			// parse out the rfh2 folder
			rfh2Response = resp.getDniRFH2Folder();

			// The reply folder is traced before it is parsed.
			if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
		}
		catch(MQException mqe)
		{
			// MQException is traced with the service, queue and MQ codes, printed, and wrapped in
			// DniException.
			if(trc != null)
			{
				trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
					.append("Service:").append(SERVICE)
					.append(", MQQueue:").append(respQ.name.trim())
					.append(",completionCode:").append(mqe.completionCode)
					.append(",reasonCode:").append(mqe.reasonCode).toString());
			}
			mqe.printStackTrace();
			throw new DniException(mqe);
		}

		// The completion code is not checked here; whatever completion the reply holds is
		// returned, and the caller must inspect it.
		Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
		DniServiceCompletion servCompl =
			ServiceUtilities.buildServiceCompletion(doc, SERVICE,functionName, language);
		
		return servCompl;
	}
	
	/**
	 * Generic Method receiving the response of a four eyes call.
	 * Builds a DnfSagCfg_SagFourEyesToken holding the DniServiceCompletion, the authorizer Dn
	 * and, if present, the four eyes token. Returns <null> if no response was received.
	 */
	private static DnfSagCfg_SagFourEyesToken sagConfigurationCommand_fourEyesTokenResponse(MQQueue respQ, 
			                                                                 byte[] correlationId,
		                                                                     Locale language,
		                                                                     int waitInterval,
		                                                                     DniString function,
		                                                                     DniTraceInfo trc)
			throws DniException
		{
			DniResponseMessage resp;
			String rfh2Response = null;

			// collect the response
			try
				{
				// A null receive result means no reply arrived and is returned as null.
				resp = CommUtilities.receiveResponse(respQ, correlationId, waitInterval, trc);
				if(resp == null) return null;

				// parse out the rfh2 folder
				rfh2Response = resp.getDniRFH2Folder();

				// The raw reply is traced before parsing.
				if(trc != null) trc.printString("DniResponseMessage.getDniRFH2Folder(): Response: ", rfh2Response);
				}
				catch(MQException mqe)
				{
				// MQException is traced with the service, queue and MQ codes, printed, and wrapped
				// in DniException.
				if(trc != null)
					{
					trc.printString("CommUtilities.receiveResponse(): MQException", new StringBuffer()
								.append("Service:").append(SERVICE)
								.append(", MQQueue:").append(respQ.name.trim())
								.append(",completionCode:").append(mqe.completionCode)
								.append(",reasonCode:").append(mqe.reasonCode).toString());
					}
				mqe.printStackTrace();
				throw new DniException(mqe);
				}
			Document doc = ServiceUtilities.returnParsedXMLString(rfh2Response);
			// The completion is set in every case; the authorizer Dn and the token are filled only
			// when the completion is CODE_OK.
			DnfSagCfg_SagFourEyesToken retVal = new DnfSagCfg_SagFourEyesToken();
			DniServiceCompletion servCompl =	ServiceUtilities.buildServiceCompletion(doc, SERVICE,function, language);
			retVal.setServiceCompletion(servCompl);
			if (servCompl.getCompletionCode().equals(DniServiceCompletion.CODE_OK))
				{
				// Get the DOM response
				Node node = doc.getDocumentElement();
				// A root element with another name raises RESPONSE_ERROR.
				if(!node.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
					{
					throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
					}
				// This descent uses SERVICE directly, while the other extractors receive the
				// service as an argument; the path is the same.
				node = ServiceUtilities.getUniqueMandatoryChildElement(node, DniConst.FUNCTION.getDatarepresentation());
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,SERVICE.getDatarepresentation());
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,function.getDatarepresentation());
				
				Node bufferNode1
							= ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.REQUEST.getDatarepresentation());
				// authDn is read from the echoed request as mandatory, so a successful reply
				// without it stops parsing.
				bufferNode1 = ServiceUtilities.getUniqueMandatoryChildElement(bufferNode1, "authDn");
				retVal.setAuthorizerDn(ServiceUtilities.getTextValueForNode(bufferNode1));
				
				// pick the response
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.RESPONSE.getDatarepresentation());
				// pick the completion in the response
				node = ServiceUtilities.getUniqueMandatoryChildElement(node,DniConst.COMPLETION.getDatarepresentation());
				// The token profile is optional. When it is absent, the token stays unset and the
				// completion alone describes the outcome.
				Node n = ServiceUtilities.getOptionalChildElement(node, "SwFourEyesTokenProfile");
				if (n != null)
					{
				    n = ServiceUtilities.getUniqueMandatoryChildElement(n, "SwFourEyesToken");
				    retVal.setFourEyesToken(ServiceUtilities.getTextValueForNode(n));
					}
				}
			// The result is returned with the token set only when the reply carried one.
			return retVal;
				}
}
