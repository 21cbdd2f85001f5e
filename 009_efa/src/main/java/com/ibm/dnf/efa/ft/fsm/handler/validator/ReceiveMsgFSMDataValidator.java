/*
 * Validates the data a receive-message state machine holds, and the message parts in its
 * container, before processing continues; errors are added to the EfaMsgContainer rather than
 * thrown, so one run can report many problems. validateObj is the main entry: it runs
 * validateFull, whose steps check the option sets, the SNL request and SAG message-partner
 * settings, the request AppHdr and ThirdPartyInfo, then hands over to a separate ASP validator
 * when no error was found. validateResponsePart and validateReceiveOptions are further public
 * entry points for the response side and for receive options alone. Some checks also repair data
 * in place by shortening ResponseRef, Completion/Explanation and ThirdPartyInfo, so later steps
 * see the shortened values.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgSnlAttributeMissing;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.MsgStandardDomainEnum;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.util.EfaEncodingException;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataValidator;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator bound to a state-machine data class, with checks that build on the length, mandatory,
 * date, boolean and enumeration helpers of ScenarioFSMDataValidator. Every check takes the state
 * for its OU and configuration and reports into the container.
 */
public class ReceiveMsgFSMDataValidator
	extends ScenarioFSMDataValidator
{

	static final String copyright = "\n" + 
	"/*\n" + 
	" * Licensed materials - Property of Acme\n" + 
	" *\n" + 
	" * 5655-FIN\n" + 
	" * 5724-D96\n" + 
	" *\n" + 
	" * (C) Copyright Acme Corp. 2002, 2011\n" + 
	" *\n" + 
	" * US Government Users Restricted Rights - Use, duplication\n" + 
	" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
	" * with Acme Corp.\n" + 
	" */\n" + 
	"";
    /**
     * Fully qualified class name, used both as the logger name and as the source class in every
     * entering, exiting and logp call.
     */
    private static final String sourceClass = ReceiveMsgFSMDataValidator.class.getName();

    /**
     * Length limits come in MIN/MAX pairs and are passed to validateLength. A minimum of 0 lets
     * the value be empty, while a minimum of 1 requires at least one character when the option is
     * given.
     */
    private static final int GROUP_MAX_LENGTH = 30;
    private static final int GROUP_MIN_LENGTH = 1;

    private static final int SIGNATURE_OPTION_SET_MAX_LENGTH = 30;
    private static final int SIGNATURE_OPTION_SET_MIN_LENGTH = 1;

    private static final int RESPONSE_REF_MAX_LENGTH = 30;
    private static final int RESPONSE_REF_MIN_LENGTH = 1;

    /**
     * The 30-character limit applies to the MsgRef of a SWIFTNet AppHdr, and the 35-character
     * limit below applies to the MsgRef of a new business AppHdr.
     */
    protected static final int MSG_REF_MAX_LENGTH = 30;
    protected static final int MSG_REF_MIN_LENGTH = 0;
    
    protected static final int DUP_REF_MAX_LENGTH = 30;
    protected static final int MSG_REF_MAX_LENGTH35 = 35;
    protected static final int DUP_REF_MIN_LENGTH = 0;
    
    protected static final int DUP_INFO_MAX_LENGTH = 140;
    protected static final int DUP_INFO_MIN_LENGTH = 0;
    
    /**
     * PayloadType in MsgReceiveOptions must hold 1 to 256 characters.
     */
    protected static final int PAYLOAD_TYPE_MAX_LENGTH = 256;
    protected static final int PAYLOAD_TYPE_MIN_LENGTH = 1;

    /**
     * Max payload size
     */
    protected static final int PAYLOAD_MAX_LENGTH = 100000;
    
    private static final int PRODUCT_INFO_OPTION_SET_MAX_LENGTH = 30;
    private static final int PRODUCT_INFO_OPTION_SET_MIN_LENGTH = 1;

    /**
     * Limits for the routing fields of a SWIFTNet AppHdr: From/Type and To/Type take at most 4
     * characters, From/Id and To/Id at most 30, and each may be empty.
     */
    protected static final int FROM_TO_TYPE_MAX_LENGTH = 4;
    protected static final int FROM_TO_TYPE_MIN_LENGTH = 0;
    protected static final int FROM_TO_ID_MAX_LENGTH = 30;
    protected static final int FROM_TO_ID_MIN_LENGTH = 0;
    protected static final int SVC_NAME_MAX_LENGTH = 30;
    protected static final int SVC_NAME_MIN_LENGTH = 0;
    protected static final int MSG_NAME_MAX_LENGTH = 30;
    protected static final int MSG_NAME_MIN_LENGTH = 0;
    
    /**
     * Upper bound in characters for ThirdPartyInfo; longer values are cut and re-wrapped by
     * validateThirdPartyInfo.
     */
    protected static final int THIRD_PARTY_INFO_MAX_LENGTH = 2048;
    
    private static transient final Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * Extra ASP and SII checks, run by validateObj only after all regular checks have passed.
     */
    protected final transient ReceiveMsgAspValidatorUtil aspValidatorUtil = new ReceiveMsgAspValidatorUtil();
    
		/**
		 * Binds the validator to ReceiveMsgFSMData, which every method here casts its data to.
		 */
		public ReceiveMsgFSMDataValidator()
		{
			super(ReceiveMsgFSMData.class);
		}

		/**
		 * Lets a subclass bind another data class; the methods here still cast the data to
		 * ReceiveMsgFSMData, so the objects passed must be of that type or a subtype.
		 */
		public ReceiveMsgFSMDataValidator(Class<?> forDataClass)
		{
			super(forDataClass);
		}

        /**
         * Entry point for the whole validation. Data for the DNFSYSOU OU that already carries
         * errors is skipped entirely, so those errors are not joined by follow-on errors.
         * Otherwise the regular checks run first, and the ASP step only runs if they added no
         * error.
         */
        public void validateObj(FSMState state, Object data, EfaMsgContainer cont)
        {
            logger.entering(sourceClass, "validateObj", new Object [] {state, data, cont});

            // Both conditions must hold for the skip; a DNFSYSOU message without errors, or any
            // other OU with errors, is still validated.
            if ( state.getOu().equals("DNFSYSOU") && cont.hasErrors() )
            {          
                if(logger.isLoggable(Level.FINE))
                    logger.fine("Reveived message is for DNFSYSOU and there are already errors, so skip validation.");
            }else
            {

                // perform "normal" FSM data validation
                validateFull(state, data, cont);
                
                // perform ASP&SII validation
                if (cont.hasErrors() == false)
                {
                    // ASP validation also needs BOU parameters. When they are null, or when the MI
                    // mode is SWIFTNet6, the ASP step is left out and only the regular checks
                    // count.
                    final EfaBouParameters bouParameters = state.getConfig().getEfaBouParameters();
                    // skip for SWIFTNet6 SAG
                    if (bouParameters != null && !MIModeEnum.SWIFTNet6.equals(bouParameters.getMIMode()))
                        aspValidatorUtil.validateData(state, (ReceiveMsgFSMData) data, cont);
                }
            }
            logger.exiting(sourceClass, "validateObj");
        }

		/**
		 * Runs the request-side checks in a fixed order: common option sets from the superclass,
		 * then SNL ID and message partner, then MsgReceiveOptions, story-specific SAG options, the
		 * request AppHdr and finally ThirdPartyInfo. No step stops the ones after it, so all
		 * errors collect in the container.
		 */
		public void validateFull(FSMState state, Object data, EfaMsgContainer cont)
		{
			logger.entering(sourceClass, "validateFull");
			// The cast fails with a ClassCastException if the data is not ReceiveMsgFSMData.
			ReceiveMsgFSMData rData = (ReceiveMsgFSMData) data;
            
            super.validateCommonOptionSets(state, rData, cont);
            
            // This check and validateStorySpecifics both look up the SNL part in the container and
            // do nothing SNL-related when it is absent.
            validateSnlIdAndMP(state, rData, cont);
            
            validateMsgReceiveOptions(state, rData, cont);

            validateStorySpecifics(state, rData, cont);
            
            validateAppHdrRequestPart(state, rData, cont);
            
            // Runs last and may rewrite ThirdPartyInfo, so every earlier step sees the value as it
            // was received.
            validateThirdPartyInfo(state, rData, cont);
			
			logger.exiting(sourceClass, "validateFull");
		}

        /**
         * Public entry that runs only the MsgReceiveOptions checks, without the rest of
         * validateFull.
         */
        public void validateReceiveOptions(FSMState state, Object data, EfaMsgContainer cont)
        {
            logger.entering(sourceClass, "validateReceiveOptions", new Object [] {state, data, cont});
            ReceiveMsgFSMData rData = (ReceiveMsgFSMData) data;
            this.validateMsgReceiveOptions(state, rData, cont);
            logger.exiting(sourceClass, "validateReceiveOptions");
        }

        /**
         * Validates the response side: the receive options that apply to it, the
         * MsgReceivedResponse inside the WBIFN part, its AppHdr and Completion, the signature and
         * product-info options, the SwInt response payload and the MQ format and character set of
         * the WBIFN part. A missing WBIFN part leaves response null; the response checks are then
         * skipped and the missing Completion is reported as a severe error.
         */
        public void validateResponsePart(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
		{
			logger.entering(sourceClass, "validateResponsePart");
			MsgReceiveOptions opts = rData.getMsgReceiveOptions();
			
			EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) cont.findPart(EfaMsgPartWbifn.class);
			MsgReceivedResponse response = null;
			if (wbifnPart != null) {
				response = (MsgReceivedResponse)wbifnPart.getResponse();
			}
			
            // SignatureOptionSet and AppReqQueue are read from the MsgReceiveOptions option set,
            // not from the response.
            validateLength(opts.getOptionSet(), 
                           "SignatureOptionSet", 
                           "MsgReceiveOptions", 
                           state.getOu(), 
                           SIGNATURE_OPTION_SET_MIN_LENGTH, 
                           SIGNATURE_OPTION_SET_MAX_LENGTH, 
                           cont);

			validateLength(opts.getOptionSet(), 
                           "AppReqQueue", 
                           "MsgReceiveOptions", 
                           state.getOu(),
                           APP_REQ_QUEUE_MIN_LENGTH,
                           APP_REQ_QUEUE_MAX_LENGTH, 
                           cont);
			
			// When the response exists and its ResponseRef fails the 1 to 30 length check, the ref
			// is replaced by StringUtil.left of it at 30 and written back. For example, a
			// 45-character ref is stored as its first 30 characters.
			String responseRef = response != null ? response.getResponseRef() : null;
			if (response != null && ! validateSimpleLength(responseRef,
					"ResponseRef",
					RESPONSE_REF_MIN_LENGTH,
					RESPONSE_REF_MAX_LENGTH,
					cont))
			{
				responseRef = StringUtil.left(responseRef, RESPONSE_REF_MAX_LENGTH);
				response.setResponseRef(responseRef);
			}
			
			// The response AppHdr comes in one of two forms, each with its own field rules; an
			// AppHdr that is neither form gets no header checks.
			AppHeader appHdr = response != null ? response.getAppHeader() : null;
			if (appHdr != null)
			{

                // Business AppHdr: MsgRef must be present but may be empty and is limited to 35
                // characters, and Dup/Ref to 30. BusinessAppHdrXMLString must also be present but
                // may be empty.
                if (appHdr.isNewBusinessAppHdr()) {
                    logger.log(Level.FINE, "Validation of AppHdr.msgRef: "+ appHdr.getMsgRef());
                    validateMandatoryButEmptyAllowed(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), cont);
                    validateLength(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), MSG_REF_MIN_LENGTH, MSG_REF_MAX_LENGTH35, cont);
                    validateLength(appHdr.getOptionSet(), "Dup/Ref", "AppHdr", state.getOu(), DUP_REF_MIN_LENGTH, DUP_REF_MAX_LENGTH, cont);                  
                    
                    if(logger.isLoggable(Level.FINE)) 
	                	logger.logp(Level.FINE, sourceClass, "validateResponsePart", "Validation of AppHdr ", appHdr.getAppHdrXMLString());
	                
	                //BusinessAppHdrXMLString
	                validateMandatoryButEmptyAllowed(appHdr.getOptionSet(), "BusinessAppHdrXMLString", "AppHdr", state.getOu(), cont);                                    

                    
                }else if (appHdr.isSWIFTNetAppHdr()) {                    

	                // SWIFTNet AppHdr: the looked-up values are kept so that the pair rules below
	                // can test which fields were actually supplied.
	                OptionSetValue fromTypeValue = appHdr.getOptionSet().lookup("From/Type");
	                OptionSetValue fromIdValue = appHdr.getOptionSet().lookup("From/Id");
	                OptionSetValue toTypeValue = appHdr.getOptionSet().lookup("To/Type");
	                OptionSetValue toIdValue = appHdr.getOptionSet().lookup("To/Id");
                
	                OptionSetValue dupRefValue = appHdr.getOptionSet().lookup("Dup/Ref");
                OptionSetValue dupInfoValue = appHdr.getOptionSet().lookup("Dup/Info");

                // Each field is checked for length against its own limits; a field that was not
                // supplied is not an error here, only the pair rules below apply to it.
                validateMandatoryButEmptyAllowed(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), cont);
	            validateLength(appHdr.getOptionSet(), "From/Type", "AppHdr", state.getOu(), FROM_TO_TYPE_MIN_LENGTH, FROM_TO_TYPE_MAX_LENGTH, cont); 
	            validateLength(appHdr.getOptionSet(), "From/Id", "AppHdr", state.getOu(), FROM_TO_ID_MIN_LENGTH, FROM_TO_ID_MAX_LENGTH, cont);                              
	            validateLength(appHdr.getOptionSet(), "To/Type", "AppHdr", state.getOu(), FROM_TO_TYPE_MIN_LENGTH, FROM_TO_TYPE_MAX_LENGTH, cont);		                              
	            validateLength(appHdr.getOptionSet(), "To/Id", "AppHdr", state.getOu(), FROM_TO_ID_MIN_LENGTH, FROM_TO_ID_MAX_LENGTH, cont);                                                
	            validateLength(appHdr.getOptionSet(), "SvcName", "AppHdr", state.getOu(), SVC_NAME_MIN_LENGTH, SVC_NAME_MAX_LENGTH, cont);                                                                
	            validateLength(appHdr.getOptionSet(), "MsgName", "AppHdr", state.getOu(), MSG_NAME_MIN_LENGTH, MSG_NAME_MAX_LENGTH, cont);                                                
	            validateLength(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), MSG_REF_MIN_LENGTH, MSG_REF_MAX_LENGTH, cont);  
                            
                validateLength(appHdr.getOptionSet(), "Dup/Ref", "AppHdr", state.getOu(), DUP_REF_MIN_LENGTH, DUP_REF_MAX_LENGTH, cont);   
                validateLength(appHdr.getOptionSet(), "Dup/Info", "AppHdr", state.getOu(), DUP_INFO_MIN_LENGTH, DUP_INFO_MAX_LENGTH, cont);  
	            
	            // Type and Id go together for both From and To. If one of a pair is found without
	            // the other, a DNFO3105E names the field present, its value and the missing
	            // partner. For example, From/Type set with no From/Id reports From/Type and asks
	            // for From/Id.
	            if (fromTypeValue.isFound() && ! fromIdValue.isFound()) {                    
                    MsgValidationException mex = new MsgValidationException("DNFO3105E", new String[]{"From/Type", 
                                                                                                   fromTypeValue.getValue(), 
                                                                                                   state.getOu(), 
                                                                                                   "AppHdr", 
                                                                                                   "Response", 
                                                                                                   "From/Id"});

                    logger.log(Level.FINE, "validation error: "+mex.getMessage());
                    addExceptionInContainer(mex, cont);                    
	            }
	            if (!fromTypeValue.isFound() && fromIdValue.isFound()) {                                       
                    MsgValidationException mex = new MsgValidationException("DNFO3105E", new String[]{"From/Id", 
                                                                                                   fromIdValue.getValue(), 
                                                                                                   state.getOu(), 
                                                                                                   "AppHdr", 
                                                                                                   "Response", 
                                                                                                   "From/Type"});

                    logger.log(Level.FINE, "validation error: "+mex.getMessage());
                    addExceptionInContainer(mex, cont);                    
	            }
	            if (toTypeValue.isFound() && ! toIdValue.isFound()) {                                       
                    MsgValidationException mex = new MsgValidationException("DNFO3105E", new String[]{"To/Type", toTypeValue.getValue(), 
                                               state.getOu(), "AppHdr", "Response", "To/Id"});

                    logger.log(Level.FINE, "validation error: "+mex.getMessage());
                    addExceptionInContainer(mex, cont);                    
	            }
	            if (!toTypeValue.isFound() && toIdValue.isFound()) {                                       
                    MsgValidationException mex = new MsgValidationException("DNFO3105E", new String[]{"To/Id", toIdValue.getValue(), 
                                               state.getOu(), "AppHdr", "Response", "To/Type"});

                    logger.log(Level.FINE, "validation error: "+mex.getMessage());
                    addExceptionInContainer(mex, cont);                    
	            }               	    	    
	            
	            // CrDate is checked as a date in the AppHdr option set.
	            validateDate(appHdr.getOptionSet(), "CrDate", "AppHdr", state.getOu(), cont);
	            
	            // Dup/Info needs Dup/Ref, but Dup/Ref alone is allowed, so this rule only goes one
	            // way.
	            if (dupInfoValue.isFound() && ! dupRefValue.isFound()) {                    
                    MsgValidationException mex = new MsgValidationException("DNFO3105E", new String[]{"Dup/Info", dupInfoValue.getValue(), 
                                               state.getOu(), "AppHdr", "Response", "Dup/Ref"});

                    logger.log(Level.FINE, "validation error: "+mex.getMessage());
                    addExceptionInContainer(mex, cont);                    
	            }	    
                }
			}
			
			//PayloadType
			validateLength(opts.getOptionSet(), 
								"PayloadType", 
								"MsgReceiveOptions", 
								state.getOu(), 
								PAYLOAD_TYPE_MIN_LENGTH, 
								PAYLOAD_TYPE_MAX_LENGTH, 
								cont);
			
            // Explanation
            if (response != null && response.getCompletion() != null) {
                if (response.getCompletion().getExplanation() != null) {
                    String explanation = response.getCompletion().getExplanation();
                    if (! validateSimpleLength(explanation, "Completion/Explanation", COMPLETION_EXPLANATION_MIN_LENGTH, COMPLETION_EXPLANATION_MAX_LENGTH, cont)) {
                        if(logger.isLoggable(Level.SEVERE)) 
                    	    logger.logp(Level.SEVERE, sourceClass, "validateResponsePart", "Completion/Explanation must be cut off, maximum length is 260", response.getCompletion().getExplanation());
                        explanation = StringUtil.left(explanation, COMPLETION_EXPLANATION_MAX_LENGTH);
                        response.getCompletion().setExplanation(explanation);

                        if(logger.isLoggable(Level.FINE))
                        {
                            logger.logp(Level.FINE, sourceClass, "validateResponsePart", "Length of Explanation after assigning: ["+response.getCompletion().getExplanation().length()+"]");
                        }
                    }
                  }
            }
			
			// A non-empty SignatureOptions set together with a signature list on the data is a
			// conflict and gives DNFO3131E.
			SignatureOptions sOptions=rData.getSignatureOptions();
			if (sOptions != null) {
                if (!sOptions.getOptionSet().isEmpty() && rData.signatureOptionsAndListExist()) {
                       MsgValidationException mex = new MsgValidationException("DNFO3131E", new String[]{"SignatureList", 
                                                                            "SignatureOptions", "SendOptions", 
                                                                            "Response", "Response", state.getOu()});

                       logger.log(Level.FINE, "validation error: "+mex.getMessage());
                       addExceptionInContainer(mex, cont);
                }
			
			}

	            	//call general validation for other option sets
	            	validateSignatureOptions(state, rData, cont);
	                validateProductInfoOptions(state, rData, cont);

	            	// Completion is mandatory in the response. A missing Completion, a missing
	            	// code, or a code other than OK or FAILED each give a severe exception, which
	            	// still goes into the container like any other error. When the message id is
	            	// null, "unknown" is reported in its place.
	            	Completion completion = response != null ? response.getCompletion() : null;

                    // Completion is a required element in the response
                    if (completion == null) {
                        MsgValidationException mex = new MsgValidationSevereException("DNFO3176E", new String[] {
                                "Completion",
                                state.getOu(),
                                "Response/Completion", (state.getMsgId() == null ? "unknown": state.getMsgId().toString())} );
                        logger.log(Level.FINE, "validation error: "+mex.getMessage());
                        addExceptionInContainer(mex, cont);
                    } else {

                        CodeEnum code = completion.getCode();
                        if (code == null) {
                            MsgValidationException mex = new MsgValidationSevereException("DNFO3176E", new String[] {
                                    "Code",
                                    state.getOu(),
                                    "Response/Completion/Code",
                                    (state.getMsgId() == null ? "unknown": state.getMsgId().toString())} );
                            logger.log(Level.FINE, "validation error: "+mex.getMessage());
                            addExceptionInContainer(mex, cont);
                            // OK and FAILED are the only expected responses. Other values should result in an exception being created
                        } else if (!code.equals(CodeEnum.OK) && !code.equals(CodeEnum.FAILED)) {
                            MsgValidationException mex = new MsgValidationSevereException("DNFO3177E", new String[] {
                                    "Code",
                                    code.toString(),
                                    CodeEnum.OK.toString() + " or " + CodeEnum.FAILED.toString(),
                                    state.getOu(),
                                    "Response/Completion/Code",
                                    (state.getMsgId() == null ? "unknown": state.getMsgId().toString())});
                            logger.log(Level.FINE, "validation error: "+mex.getMessage());
                            addExceptionInContainer(mex, cont);

                        }

                        // ReasonList must be absent or empty
                        List reasonList = completion.getReasonList();
                        if (reasonList != null) {
                            if (reasonList.size() > 0) {
                                MsgValidationException mex = new MsgValidationSevereException("DNFO3178E", new String[] {
                                        "Response/Completion/ReasonList",
                                        (state.getMsgId() == null ? "unknown": state.getMsgId().toString())});
                                logger.log(Level.FINE, "validation error: "+mex.getMessage());
                                addExceptionInContainer(mex, cont);
                            }
                        }
                    }

	            	//validate SwIntResponse payload
	            	validateSwIntResponsePayload(state, rData, cont);

	            	//check for SWIFT related information
	            	if (wbifnPart != null) {
	            	//Format
	            	if (! "MQSTR   ".equals(wbifnPart.getFormat())) {                    
                        MsgValidationException mex = new MsgValidationException("DNFO3184E", new String[]{wbifnPart.getFormat()});
                        logger.log(Level.FINE, "validation error: "+mex.getMessage());
                        addExceptionInContainer(mex, cont);                    
	            	}	         
	            	
	            	//CodedCharSetId
	            	if (1208 != wbifnPart.getCodedCharSetId()) {                    
                        MsgValidationException mex = new MsgValidationException("DNFO3182E", new String[]{String.valueOf(wbifnPart.getCodedCharSetId()), "CodedCharSetId"});
                        logger.log(Level.FINE, "validation error: "+mex.getMessage());
                        addExceptionInContainer(mex, cont);                    
	            	}
	            	}
			
			logger.exiting(sourceClass, "validateResponsePart");
		}
		
        /**
         * Checks the size of the SwInt response payload as UTF-8 bytes, not characters, after
         * serializing it to XML. For example, 60000 characters that each take 2 bytes in UTF-8
         * make 120000 bytes, which is above 100000 and gives DNFO2621E. Data without a handle
         * response is skipped.
         */
        protected void validateSwIntResponsePayload(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
		{
	    	logger.entering(sourceClass,"validateSwIntResponsePayload");

            if (rData != null && rData.getHandleResponse() != null) {
		    		XMLDataBuffer swIntPayloadData = new XMLDataBuffer();
                    SNLObjectsToXML.appendSwIntResponsePayload(swIntPayloadData, rData.getHandleResponse().getSwIntResponse().getSwIntResponsePayload());
		    		// An empty serialization means there is no payload, and nothing is checked.
		    		if (swIntPayloadData.toString().length() > 0)
		    		{
		    			String swuPayload = swIntPayloadData.toString();
                        try {
                            int payloadLength = swuPayload.getBytes("UTF-8").length;
                            if (payloadLength > 0) {
                                // Exactly 100000 bytes still passes; only larger payloads are
                                // rejected.
                                if (payloadLength > PAYLOAD_MAX_LENGTH)
                                {
                                    if(logger.isLoggable(Level.WARNING))
                                        logger.logp(Level.WARNING, sourceClass, "validateSwIntResponsePayload", "Payload length {0} exceeds maximum length {1}.", 
                                                new Object[] { payloadLength, PAYLOAD_MAX_LENGTH });
                                    addExceptionInContainer(new MsgValidationException("DNFO2621E", new String[] {}), cont);                       
                                }
                                else
                                {
                                    if(logger.isLoggable(Level.FINE))
                                        logger.logp(Level.FINE, sourceClass, "validateSwIntResponsePayload", "Payload length {0} does not exceed maximum length {1}.", 
                                                new Object[] { payloadLength, PAYLOAD_MAX_LENGTH });
                                }
		    		}
                        } catch (UnsupportedEncodingException e) {
                            // A failed UTF-8 conversion is recorded as a container error, not as a
                            // message validation error.
                            cont.addContainerError(new EfaEncodingException("DNFO9512E", new String[] { "UTF-8", e.getMessage() }, e));
                        }
		    	}
		    }

		    logger.exiting(sourceClass,"validateSwIntResponsePayload");
		}

        /**
         * Requires MsgReceiveOptionSet in TransferOptions. When an SNL request is present, it also
         * makes SAG MP options mandatory to match the security data of the request. Without an SNL
         * part, as when data is re-enriched for recovery, only the TransferOptions check runs.
         */
        protected void validateStorySpecifics(FSMState state, Object data, EfaMsgContainer cont)
		{
		    logger.entering(sourceClass, "validateStorySpecifics");

            ReceiveMsgFSMData rData = (ReceiveMsgFSMData) data;
            SagMPOptions sagOptions = state.getConfig().getSagMPOptions();
            
            validateMandatory(rData.getTransferOptions().getOptionSet(), "MsgReceiveOptionSet", "TransferOptions", state.getOu(), cont);

            EfaMsgPartSNL snlpart = (EfaMsgPartSNL)cont.findPart(EfaMsgPartSNL.class);            
            if ( snlpart != null ) {            
                // Assumes the SNL message in the part is a SwIntHandleRequest; any other primitive
                // causes a ClassCastException.
                SwIntRequestHandle handleRequest=((SwIntHandleRequest)(snlpart.getSnlMessage())).getSwIntRequestHandle();
                
                if( (handleRequest.getSwSecCryptoList() != null) && (!handleRequest.getSwSecCryptoList().isEmpty()) ){
                    // Only the last crypto entry of the list is examined. A non-blank signer DN in
                    // its descriptor requires SignerDN, and a non-blank encrypt DN requires
                    // EncryptDN; both can be required at once.
                    SwSecCrypto swSecCrypto = handleRequest.getSwSecCryptoList().get(handleRequest.getSwSecCryptoList().size()-1);
                    if(swSecCrypto.getSwSecCryptoDescriptor() != null){
                        if(!StringUtil.isBlank(swSecCrypto.getSwSecCryptoDescriptor().getSwSecSignDN()))
                            validateMandatory(sagOptions.getOptionSet(), "SignerDN", "SagMPOptions",state.getOu(),cont);
                        if(!StringUtil.isBlank(swSecCrypto.getSwSecCryptoDescriptor().getSwSecEncryptDN()))
                            validateMandatory(sagOptions.getOptionSet(), "EncryptDN", "SagMPOptions",state.getOu(),cont);
                    }
                }else if( (handleRequest.getSwSecSignatureLists() != null) && (!handleRequest.getSwSecSignatureLists().isEmpty()) ){
                    validateMandatory(sagOptions.getOptionSet(), "SignerDN", "SagMPOptions",state.getOu(),cont);
                } 

            } else if ( logger.isLoggable(Level.FINER) ) {
                logger.logp(Level.FINER, sourceClass,
                        "validateStorySpecifics",
                        "Reenrich for recovery, no SNL primitive present. " +
                        "Skipping validation for SignerDN and EcryptDN");
            }

		    logger.exiting(sourceClass, "validateStorySpecifics");
		}

		/**
		 * Checks the receive options: the set must not be empty, the field lengths must be in
		 * range, PassSignatureList must be a boolean and MsgStandardDomain must be an enumeration
		 * value. It also requires a destination queue that fits the delivery mode.
		 */
		protected void validateMsgReceiveOptions(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
		{
			logger.entering(sourceClass, "validateMsgReceiveOptions");
						
			MsgReceiveOptions opts = rData.getMsgReceiveOptions();
			
			validateOpsNotEmpty(opts.getOptionSet(), "MsgReceiveOptions", cont);
			
			validateLength(opts.getOptionSet(), 
			               "Group", 
			               "MsgReceiveOptions", 
			               state.getOu(), 
			               GROUP_MIN_LENGTH, 
			               GROUP_MAX_LENGTH, 
			               cont);
			
			validateLength(opts.getOptionSet(), 
                "AppNotifQueue", 
                "MsgReceiveOptions", 
                state.getOu(),
                APP_NOTIF_QUEUE_MIN_LENGTH,
                APP_NOTIF_QUEUE_MAX_LENGTH,
                cont); 
 
			validateLength(opts.getOptionSet(),  
			               "QueueManager", 
			               "MsgReceiveOptions", 
			               state.getOu(), 
			               QUEUE_MANAGER_MIN_LENGTH,
			               QUEUE_MANAGER_MAX_LENGTH, 
			               cont); 
			
			validateLength(opts.getOptionSet(), 
                "HeaderInfo", 
                "MsgReceiveOptions", 
                state.getOu(),
                HEADER_INFO_MIN_VALUE,
                HEADER_INFO_MAX_VALUE, 
                cont);
			
			validateLength(opts.getOptionSet(), 
                "ProductInfoOptionSet", 
                "MsgReceiveOptions", 
                state.getOu(),
                PRODUCT_INFO_OPTION_SET_MIN_LENGTH, 
                PRODUCT_INFO_OPTION_SET_MAX_LENGTH, 
                cont);
			
			validateBoolean(opts.getOptionSet(), 
			                "PassSignatureList", 
			                "MsgReceiveOptions", 
			                state.getOu(), 
			                cont);
			
			// An absent MsgStandardDomain passes; only a present value not known to
			// MsgStandardDomainEnum is rejected.
			if (opts.getOptionSet().getValue("MsgStandardDomain")!=null &&
					!MsgStandardDomainEnum.hasValue(opts.getOptionSet().getValue("MsgStandardDomain")))
				addExceptionInContainer(getEnumerationValidationException(opts.getOptionSet(), 
                    "MsgStandardDomain", 
                    MsgStandardDomainEnum.class, 
                    "MsgReceiveOptions", 
                    state.getOu()), cont); 

            
            // In store-and-forward mode AppNotifQueue is mandatory. Otherwise either queue is
            // enough, and only both being blank gives DNFO3133E, which reports the origin of the
            // AppNotifQueue option.
            if ( rData.isSnfMode() ) {
                // in store-and-forward mode the AppNotifQueue must be specified
                validateMandatory(opts.getOptionSet(), "AppNotifQueue", "MsgReceiveOptions", state.getOu(), cont);
            } else if ( StringUtil.isBlank(opts.getAppNotifQueue()) && StringUtil.isBlank(opts.getAppReqQueue()) ) {                
                
                logger.logp(Level.WARNING, sourceClass, "validateMsgReceiveOptions", "No AppNotifQueue and no AppReqQueue.");
                
                MsgValidationException mex = new MsgValidationException("DNFO3133E", new String[]{"AppNotifQueue", 
                                                                          "AppReqQueue", state.getOu(), "MsgReceiveOptions",
                                                                          opts.getOptionSet().lookup("AppNotifQueue").getOrigin()});
                addExceptionInContainer(mex, cont);
            }
            

			logger.exiting(sourceClass, "validateMsgReceiveOptions");
		}
		
        /**
         * Compares the SNL ID and message partner name of the incoming request with the SnlId and
         * MP values in the SAG MP options. An option that is not configured is not compared.
         * Without an SNL part, nothing is checked.
         */
        protected void validateSnlIdAndMP(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
        {
            logger.entering(sourceClass, "validateSnlIdAndMP");
            
            EfaMsgPartSNL snlPart = (EfaMsgPartSNL) cont.findPart(EfaMsgPartSNL.class);
            if (snlPart == null) {
                logger.exiting(sourceClass, "validateSnlIdAndMP");
                return;
            }
            SwIntRequestHandle handleRequest = ((SwIntHandleRequest) snlPart.getSnlMessage()).getSwIntRequestHandle();
            
            String optionsMp = null;
            String optionsSnlId = null;
            String messageMp = null;
            String messageSnlId = null;
            boolean valid = true;
            // origin of the option that does not match the request
            String mismatchOrigin = ".";
            
            // verify that a SwiftRef attribute is provided
            final String swiftRef = handleRequest.getSwIntRequestDescriptor().getSwIntSwiftRef();
            if (StringUtil.isBlank(swiftRef))
            {
                logger.logp(Level.WARNING, sourceClass, "validateSnlIdAndMP", "No SWIFT reference found in request descriptor.");
                // A blank SwiftRef is recorded as a container error but does not end the method,
                // so the ID comparison still runs.
                cont.addContainerError(new MsgSnlAttributeMissing("DNFO3165E", new String[]{"SwInt:SwiftRef", "SwInt:HandleRequest", state.getMsgId().toString()}));
            }
            
            // get SNL ID from SNL part (if present, it is optional)
            if (handleRequest.getSwIntRequestDescriptor().getSwIntMRRResult() != null) {
                // SNL IDs from both the request and the options are passed through
                // SnlIdUtil.normalize, so the comparison is made on normalized forms.
                messageSnlId = SnlIdUtil.normalize(handleRequest.getSwIntRequestDescriptor().getSwIntMRRResult().getSwIntSNLId());
            }
            
            // get MP name/service name from SNL part (if present, it is optional)
            MQHAEnvelope mqheader = snlPart.getMsgEnvelope();                     
            if (mqheader != null) {
                messageMp = mqheader.getApplicationId();
            }
            
            SagMPOptions sagOptions = state.getConfig().getSagMPOptions();      

            // SNL id
            OptionSetValue snlIdOption = sagOptions.getOptionSet().lookup("SnlId");
            if (snlIdOption.isFound()) {
                optionsSnlId = SnlIdUtil.normalize(snlIdOption.getValue());
            }

            // MP
            OptionSetValue mpOption = sagOptions.getOptionSet().lookup("MP");
            if (mpOption.isFound()) {
                optionsMp = mpOption.getValue();
            }
            
            // The SNL ID is compared first, and the MP name only if the IDs agree, so one error
            // reports at most one origin. For example, SnlId configured while the request carries
            // no MRR result gives a null message ID, a mismatch and the SnlId origin.
            if(optionsSnlId != null  && !optionsSnlId.equals(messageSnlId)) {
                valid = false;
                mismatchOrigin = snlIdOption.getOrigin();
            } else if(optionsMp != null && !optionsMp.equals(messageMp)) {
                valid = false;
                mismatchOrigin = mpOption.getOrigin();
            } else {
                
                if(logger.isLoggable(Level.FINER))
                    logger.logp(Level.FINER, sourceClass, "validateSnlIdAndMP", 
                                 "SNLId and message partner name in request matches the corresponding values in the SAG MP options.", 
                                 new String[] { messageSnlId, messageMp });
            }
            
            if (!valid) {
                
                logger.logp(Level.WARNING, sourceClass, "validateSnlIdAndMP", 
                        "SNLId and/or message partner name in request does not match the corresponding values in the SAG MP options.", 
                        new String[] { messageSnlId, messageMp, optionsSnlId, optionsMp});
                
                // Absent values are reported as "." so that every placeholder of DNFO2617E is
                // filled, and the TransferOptions DNs, service and request type identify the
                // request.
                MsgValidationException msgEx = new MsgValidationException("DNFO2617E", new String[]{rData.getTransferOptions().getLocalDN(),
                                                                          rData.getTransferOptions().getRemoteDN(),
                                                                          rData.getTransferOptions().getService(),
                                                                          rData.getTransferOptions().getRequestType(),
                                                                          messageSnlId != null ? messageSnlId : ".", 
                                                                          messageMp != null ? messageMp : ".",
                                                                          optionsSnlId != null ? optionsSnlId : ".",
                                                                          optionsMp != null ? optionsMp : ".",
                                                                          mismatchOrigin});
                addExceptionInContainer(msgEx, cont);                
            }
            
            logger.exiting(sourceClass, "validateSnlIdAndMP");
        }
        
        /**
         * Checks the AppHdr supplied with the request, if any; a request without an AppHdr passes.
         * A business AppHdr allows a MsgRef of up to 35 characters and needs
         * BusinessAppHdrXMLString present but possibly empty. A SWIFTNet AppHdr needs MsgRef
         * present but possibly empty, with at most 30 characters.
         */
        protected void validateAppHdrRequestPart(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
        {
            logger.entering(sourceClass, "validateAppHdrRequestPart");
            
            AppHeader appHdr = rData.getAppHeader();
            // the AppHdr is optional for a request
            if (appHdr != null)
            {
                
                if (appHdr.isNewBusinessAppHdr()) {
                    validateLength(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), MSG_REF_MIN_LENGTH, MSG_REF_MAX_LENGTH35, cont, true, "BizMsgIdr");
                    validateMandatoryButEmptyAllowed(appHdr.getOptionSet(), "BusinessAppHdrXMLString", "AppHdr", state.getOu(), cont);                    
                }                
                else if (appHdr.isSWIFTNetAppHdr()) {
                    validateMandatoryButEmptyAllowed(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), cont);
                    validateLength(appHdr.getOptionSet(), "MsgRef", "AppHdr", state.getOu(), MSG_REF_MIN_LENGTH, MSG_REF_MAX_LENGTH, cont, true); 
                }
            }
            
            logger.exiting(sourceClass, "validateAppHdrRequestPart");
        }

        /**
         * Caps ThirdPartyInfo at 2048 characters. A longer value is cut to its first 2036
         * characters and wrapped in a CDATA section, since 9 for the opening marker plus 2036 plus
         * 3 for the closing marker give exactly 2048, and DNFO2620E is added. Null or empty values
         * are left as they are.
         */
        protected void validateThirdPartyInfo(FSMState state, ReceiveMsgFSMData rData, EfaMsgContainer cont)
        {
            logger.entering(sourceClass, "validateThirdPartyInfo");

            if (rData.getThirdPartyInfo() != null)
            {
                
                if(rData.getThirdPartyInfo().length() > 0)
                {

                    if(logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE,sourceClass,"validateThirdPartyInfo","ThirdPartyInfo",rData.getThirdPartyInfo());
                    logger.logp(Level.FINE,sourceClass,"validateThirdPartyInfo","Actual ThirdPartyInfo length",Integer.valueOf(rData.getThirdPartyInfo().length()));
                    }
                    
                    // The comparison counts characters of the stored value, so 2048 characters
                    // pass unchanged and 2049 are cut.
                    if(rData.getThirdPartyInfo().length() > THIRD_PARTY_INFO_MAX_LENGTH)
                    {
                        // truncate so that the wrapped result keeps the maximum length
                        rData.setThirdPartyInfo("<![CDATA[" + rData.getThirdPartyInfo().substring(0, 2036) + "]]>");

                        MsgValidationException mex = new MsgValidationException("DNFO2620E", new String[]{});
                        logger.log(Level.FINE, "validation error: "+mex.getMessage());
                        addExceptionInContainer(mex, cont);

                    }
                }

            }

            logger.exiting(sourceClass, "validateThirdPartyInfo");
        }
}
