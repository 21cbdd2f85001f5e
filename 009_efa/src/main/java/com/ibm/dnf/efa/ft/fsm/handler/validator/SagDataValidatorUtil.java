/*
 * Checks the SAG-related option sets of an FSM's configuration and records each problem as a
 * message in an EfaMsgContainer instead of throwing, so one pass can collect many errors.
 * validateSagMPOptions applies length, mandatory and enumeration rules to SagMPOptions, with the
 * mandatory set chosen by the concrete FSMDataIf class. validateSagCommOptions applies rules to
 * SagCommOptions by FSM type, object, CommType and SWIFTNet version, calls
 * validateSagCommOptionEventMP for the EventMP syntax, and ends by calling
 * validateRecoveryOptions. The length, range, positive and mandatory checks are inherited
 * AbstractValidator helpers, fed by the min/max constants declared here, and every option set is
 * read through fsmState.getConfig().
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.EfaServicesProperties;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.OptionEventMP;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagCommTypeEnum;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.KeyValueParserException;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SnFQueueStateFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common validation of SAG related parameters 
 * (SagMPOptions, SagDirectory, SagSubdirectory, TransferDirectory, LftGetFileQueue, LftPutFileQueue)
 * 
 */
public class SagDataValidatorUtil extends AbstractValidator {
	
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * (C) Copyright Example Corp.\n */\n";

    /**
     * The class name serves both as the logger name and as the source class in the
     * entering/exiting trace calls of each validator method.
     */
    private static final String sourceClass = SagDataValidatorUtil.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Each parameter gets a MIN/MAX pair that is passed unchanged as the bounds argument of
     * validateLength or a range helper. Changing one here changes the accepted range for every
     * caller in this class.
     */
    public static final int GROUP_MAX_LENGTH = 30;
    public static final int GROUP_MIN_LENGTH = 1;

    public static final int AUTHORIZER_DN_MAX_LENGTH = 100;
	public static final int AUTHORIZER_DN_MIN_LENGTH = 1;
	
	public static final int SIGNER_DN_MAX_LENGTH = 100;
	public static final int SIGNER_DN_MIN_LENGTH = 1;
	    
    public static final int MP_MAX_LENGTH = 20;
    public static final int MP_MIN_LENGTH = 1;
	    
    /**
     * A single constant is passed as both minimum and maximum for SnlId, so only a value of
     * exactly eight characters fits both bounds.
     */
    public static final int SNLID_LENGTH = 8;

    public static final int SNLEP_MAX_LENGTH = 15;
    public static final int SNLEP_MIN_LENGTH = 1;

    public static final int SNFQUEUE_MAX_LENGTH = 30;
    public static final int SNFQUEUE_MIN_LENGTH = 1;
    
    public static final int EVENT_MP_MAX_LENGTH = 20;
    public static final int EVENT_MP_MIN_LENGTH = 1;
         
    public static final int SAG_Q_MANAGER_MAX_LENGTH = 48;
    public static final int SAG_Q_MANAGER_MIN_LENGTH = 1;
    
    public static final int SAG_REQUEST_Q_MAX_LENGTH = 48;
    public static final int SAG_REQUEST_Q_MIN_LENGTH = 1;
    
    public static final int SAG_DIRECTORY_MAX_LENGTH = 254;
    public static final int SAG_DIRECTORY_MIN_LENGTH = 1;    
    
    public static final int SAG_SUB_DIRECTORY_MAX_LENGTH = 254;
    public static final int SAG_SUB_DIRECTORY_MIN_LENGTH = 1;  
    
    public static final int TRANSFER_DIRECTORY_MAX_LENGTH = 254;
    public static final int TRANSFER_DIRECTORY_MIN_LENGTH = 1;
    
    public static final int LFT_PUT_FILE_QUEUE_MAX_LENGTH = 48;
    /**
     * The LFT queue lengths have minimum 0, unlike the other names, so a blank queue passes the
     * length test. Under CommType MQHA, blank queues are caught by the separate mandatory checks
     * in validateSagCommOptions.
     */
    public static final int LFT_PUT_FILE_QUEUE_MIN_LENGTH = 0;
    
    public static final int LFT_GET_FILE_QUEUE_MAX_LENGTH = 48;
    public static final int LFT_GET_FILE_QUEUE_MIN_LENGTH = 0;
    
    public static final int TRANSFER_EP_MAX_LENGTH = 30;
    public static final int TRANSFER_EP_MIN_LENGTH = 1;
    
    /**
     * 2147483647 equals Integer.MAX_VALUE. It is held as a long because MaxFileSize is checked
     * with validateLongRange.
     */
    public static final long MAX_FILE_SIZE_MAX_VALUE = 2147483647;
    public static final long MAX_FILE_SIZE_MIN_VALUE = 0;
    
    /**
     * 100*1024*1024 is computed in int arithmetic as 104857600, which fits, and is then widened to
     * long. This tighter bound applies only when CommType is MQHA and LFT chunking is off.
     */
    public static final long MAX_FILE_SIZE_MAX_VALUE_MQHA_COMM = 100*1024*1024;
    public static final long MAX_FILE_SIZE_MIN_VALUE_MQHA_COMM = 0;
    
    /**
     * LftChunkSize is range-checked only in the branch that also uses the wide MaxFileSize bound.
     */
    public static final int LFT_CHUNK_SIZE_MIN_VALUE = 1;
    public static final int LFT_CHUNK_SIZE_MAX_VALUE = 100;
 
    public static final int LFT_MAX_RETRY_COUNT_MIN_VALUE = 0;
    public static final int LFT_MAX_RETRY_COUNT_MAX_VALUE = 100;
    
    /**
     * These count bounds, 0 to 100, are reused for every *MaxRecoverCount parameter in
     * RecoveryOptions.
     */
    public static final int MAX_AUTO_RECOVER_COUNT_MIN_VALUE = 0;
    public static final int MAX_AUTO_RECOVER_COUNT_MAX_VALUE = 100;
    
    public static final int AUTO_RECOVER_INTERVAL_MIN_VALUE = 0;
    /**
     * 60 * 60 gives an upper bound of 3600. It is shared by AutoRecoverInterval and every
     * *RecoverInterval parameter in RecoveryOptions.
     */
    public static final int AUTO_RECOVER_INTERVAL_MAX_VALUE = 60 * 60;
  
   
   
	/**
	 * Standard constructor
	 * @param clazz containing class name 
	 */
	public SagDataValidatorUtil(Class<?> clazz) {
		
		// The supplied class is handed to AbstractValidator unchanged.
		super(clazz);
	}


	public void validateObj(FSMState fsmState, Object arg1, EfaMsgContainer container) {
	}
	
	/*
	 * Validate SagMPOptions
	 * 	   	
	 */
	public void validateSagMPOptions(FSMState fsmState, FSMDataIf fsmData, 
										EfaMsgContainer container) {

    	// Holds the "Primary" entry, so its origin, raw value and level stay available after the
    	// enumeration test fails.
    	OptionSetValue active = null;
    	
		// The SagMPOptions set is taken from the FSM's loaded configuration; all checks below
		// operate on its option set.
		SagMPOptions sagMPOptions =  fsmState.getConfig().getSagMPOptions();
    	
    	logger.entering(sourceClass, "validateSagMPOptions", new Object[]{fsmState, fsmData, container});
    	
		// validate SagMPOptions
    	validateOpsNotEmpty(sagMPOptions.getOptionSet(), "SagMPOptions", container);	
    	
    	// validate parameter "Group"
		validateLength(sagMPOptions.getOptionSet(), "Group", "SagMPOptions", fsmState.getOu(), 
									GROUP_MIN_LENGTH, GROUP_MAX_LENGTH, container);
		
		// validate parameter "AuthoriserDN"
		validateLength(sagMPOptions.getOptionSet(), "AuthoriserDN", "SagMPOptions", fsmState.getOu(), 
							AUTHORIZER_DN_MIN_LENGTH, AUTHORIZER_DN_MAX_LENGTH, container);
		
		// validate parameter "SignerDN"
		validateLength(sagMPOptions.getOptionSet(), "SignerDN", "SagMPOptions", fsmState.getOu(), 
							SIGNER_DN_MIN_LENGTH, SIGNER_DN_MAX_LENGTH, container);
		
		// validate parameter "MP"
		validateLength(sagMPOptions.getOptionSet(), "MP", "SagMPOptions", fsmState.getOu(), 
											MP_MIN_LENGTH, MP_MAX_LENGTH, container);
		
		// validate parameter "SnlId"
		validateLength(sagMPOptions.getOptionSet(), "SnlId", "SagMPOptions", fsmState.getOu(), 
											SNLID_LENGTH, SNLID_LENGTH, container); 
		
		// validate parameter "NotifSnFQueue"
		validateLength(sagMPOptions.getOptionSet(), "NotifSnFQueue", "SagMPOptions", fsmState.getOu(), 
												SNFQUEUE_MIN_LENGTH, SNFQUEUE_MAX_LENGTH, container); 
		
		// validate parameter "SnlEP"
		validateLength(sagMPOptions.getOptionSet(), "SnlEP", "SagMPOptions", fsmState.getOu(), 
											SNLEP_MIN_LENGTH, SNLEP_MAX_LENGTH, container);
		
                // validate parameter "AuthoriserDN" : mandatory
                validateMandatory(sagMPOptions.getOptionSet(), "AuthoriserDN", 
                                                        "SagMPOptions", fsmState.getOu(), container, true); 
		
		// validate the parameters that are mandatory for some FSM types
		if ( fsmData instanceof SendFSMData ||
				fsmData instanceof SendMsgFSMData ||
				fsmData instanceof ProvDownloadFSMData ||
				fsmData instanceof DownloadFSMData ||
				fsmData instanceof SnFQueueStateFSMData ) {
			
			// parameter "MP" : mandatory 
			validateMandatory(sagMPOptions.getOptionSet(), "MP", 
										"SagMPOptions", fsmState.getOu(), container); 

			// parameter "SnlId" : mandatory
			validateMandatory(sagMPOptions.getOptionSet(), "SnlId", 
										"SagMPOptions", fsmState.getOu(), container); 
		}

		// SnlEP is mandatory only for the store-and-forward queue state FSM data class.
		if (fsmData instanceof SnFQueueStateFSMData){
			// parameter "SnlEP" : mandatory
			validateMandatory(sagMPOptions.getOptionSet(), "SnlEP", 
											"SagMPOptions", fsmState.getOu(), container);
		}


		// The origin and value are read before the check so the event can report where the bad
		// "Primary" value came from.
		active = sagMPOptions.getOptionSet().lookup( "Primary" );			
		String primaryValue = active.getValue();								
	    // The test runs on the raw string, so any text that YesNoEnum does not list produces the
	    // event.
	    if (! YesNoEnum.hasValue(sagMPOptions.getOptionSet().getValue("Primary")) ) {
	    	// Builds an event with the FSM message id, the value's origin, the rejected value, the
	    	// parameter name, the list of allowed YesNoEnum values and the option set name.
	    	EventData event = new EventData("DNFO2027E", new String[] {
	    			fsmState.getMsgId().toString(),
	   				active.getOrigin(),
	   				primaryValue,
	   				"Primary",
				   	StringUtil.getAllValuesAsString(YesNoEnum.class),
				   	"SagMPOptions" }, null );
	    	// The event is completed from fsmState before it is added to the container.
	    	EventUtil.completeEvents(fsmState, event);
	    	// add the event to the container
	    	container.addContainerInfoMessage(event);
	    	logger.log(Level.FINE, "validation error (event): "+event.toString());
	    	// After reporting, "Primary" is set to null at the level where the bad value was
	    	// found, so later reads of the option set do not see the rejected text.
	    	sagMPOptions.getOptionSet().setValue(active.getLevel(), "Primary", null);
	    }  
	    
	   
	    // An SNF DeliveryMode requires a NotifSnFQueue. hasValue is tested first so
	    // getDeliveryMode is consulted only when the raw DeliveryMode text is a known enumeration
	    // value.
	    if ( fsmData instanceof SendFSMData){
	    	SendOptions sendOptions = ((SendFSMData)fsmData).getSendOptions();	    	
	    	if (DeliveryModeEnum.hasValue(sendOptions.getOptionSet().getValue("DeliveryMode")) && 
	           			DeliveryModeEnum.SNF.equals(sendOptions.getDeliveryMode()) && StringUtil.isBlank(sagMPOptions.getNotifSnFQueue())){
	    		// The origin of NotifSnFQueue is reported as the source of the missing value. It
	    		// is null when nothing set the parameter, hence the fallback.
	    		String origValue = sagMPOptions.getOptionSet().lookup("NotifSnFQueue").getOrigin();
				if (origValue == null){
					// fall back to the current SagMPOptions set name
					origValue = fsmState.getCurrentSagMPOptionSet(); 
				}
	    		OptionSetValue delMode = sendOptions.getOptionSet().lookup("DeliveryMode");
				// Message parameters hold the DeliveryMode name and value, the missing parameter
				// and the OU, followed by each option set name paired with its origin.
				MsgValidationException ex = new MsgValidationException("DNFO3173E", new String[]
				         {"DeliveryMode", delMode.getValue(), "NotifSnFQueue", fsmState.getOu(),                 
				         "SendOptions", delMode.getOrigin(),
				         "SagMPOptions", origValue});     	
				logger.log(Level.FINE, "validation error: "+ex.getMessage());
				// The exception is recorded rather than thrown, so the remaining checks still run.
				addExceptionInContainer(ex, container);	
	    	}
	    }
	    
	    // Applies the same SNF/NotifSnFQueue rule to message sends, reading DeliveryMode from
	    // MsgSendOptions.
	    if ( fsmData instanceof SendMsgFSMData){
	    	MsgSendOptions msgSendOptions = ((SendMsgFSMData)fsmData).getMsgSendOptions();	    	
	    	if (DeliveryModeEnum.hasValue(msgSendOptions.getOptionSet().getValue("DeliveryMode")) && 
	           			DeliveryModeEnum.SNF.equals(msgSendOptions.getDeliveryMode()) && StringUtil.isBlank(sagMPOptions.getNotifSnFQueue())){
	    		String origValue = sagMPOptions.getOptionSet().lookup("NotifSnFQueue").getOrigin();
				if (origValue == null){
					// fall back to the current SagMPOptions set name
					origValue = fsmState.getCurrentSagMPOptionSet(); 
				}
	    		OptionSetValue delMode = msgSendOptions.getOptionSet().lookup("DeliveryMode");
				MsgValidationException ex = new MsgValidationException("DNFO3173E", new String[]
				         {"DeliveryMode", delMode.getValue(), "NotifSnFQueue", fsmState.getOu(),                 
				         "SendOptions", delMode.getOrigin(),
				         "SagMPOptions", origValue});     	
				logger.log(Level.FINE, "validation error: "+ex.getMessage());
				addExceptionInContainer(ex, container);	
	    	}
	    }	    
	    
		// Paired with the entering trace at the top of the method.
		logger.exiting(sourceClass, "validateSagMPOptions");
	}
	
	/*
	 * Validate SagCommOptions
	 * 	   	
	 */
	public void validateSagCommOptions(FSMState fsmState, FSMDataIf fsmData, 
				EfaMsgContainer container) {	    	
	
		logger.entering(sourceClass, "validateSagCommOptions", new Object[]{fsmState, fsmData, container});

		SagCommOptions sagCommOptions =  fsmState.getConfig().getSagCommOptions();
		validateOpsNotEmpty(sagCommOptions.getOptionSet(), "SagCommOptions", container);		
		// A null or false enabled flag both produce the error. The message carries only the SnlId
		// from SagMPOptions, or "n/a" when none is set, and validation continues afterwards.
		if(sagCommOptions.isEnabled()== null || !sagCommOptions.isEnabled()) {
			 
		   String maskedSnlId = null;
		   String snlId = fsmState.getConfig().getSagMPOptions().getSnlId();
		   // The SnlId is copied unchanged; only a null value is replaced, by "n/a" on the next
		   // line.
		   if(snlId != null) maskedSnlId = snlId;
		   if(maskedSnlId==null) maskedSnlId="n/a";
			MsgValidationException ex = new MsgValidationException("DNFO3123E", new String[]{maskedSnlId}); 
			logger.log(Level.FINE, "validation error: "+ex.getMessage());
			addExceptionInContainer(ex, container);	
		}
		
		// Validate EventMP parameter
		validateSagCommOptionEventMP(sagCommOptions, container);
		// Queue manager length test
		validateLength(sagCommOptions.getOptionSet(), "SagQueueManager", "SagCommOptions", "DNFSYSOU", 
											SAG_Q_MANAGER_MIN_LENGTH, SAG_Q_MANAGER_MAX_LENGTH, container);
		// Request queue length test
		validateLength(sagCommOptions.getOptionSet(), "SagRequestQueue", "SagCommOptions", "DNFSYSOU", 
											SAG_REQUEST_Q_MIN_LENGTH, SAG_REQUEST_Q_MAX_LENGTH, container);
		// An unknown SWIFTNetVersion text is reported through the inherited enumeration-exception
		// builder.
		if (!SWIFTNetVersionEnum.hasValue(sagCommOptions.getOptionSet().getValue("SWIFTNetVersion"))){
			addExceptionInContainer(getEnumerationValidationException(sagCommOptions.getOptionSet(), "SWIFTNetVersion",
					  SWIFTNetVersionEnum.class, "SagCommOptions", "DNFSYSOU"), container);
		}
		
		// Send and receive options test
		if(!FSMTypeEnum.SUBSCRIBE.equals(fsmState.getType())){
			//other then sub FSM
			//SAG directory length test
			validateLength(sagCommOptions.getOptionSet(), "SagDirectory", "SagCommOptions", "DNFSYSOU", 
												SAG_DIRECTORY_MIN_LENGTH, SAG_DIRECTORY_MAX_LENGTH, container);
			// Sag Subdirectory length test 
			validateLength(sagCommOptions.getOptionSet(), "SagSubDirectory", "SagCommOptions", "DNFSYSOU", 
												SAG_SUB_DIRECTORY_MIN_LENGTH, SAG_SUB_DIRECTORY_MAX_LENGTH, container);
			// Transfer directory length test
			validateLength(sagCommOptions.getOptionSet(), "TransferDirectory", "SagCommOptions", "DNFSYSOU", 
												TRANSFER_DIRECTORY_MIN_LENGTH, TRANSFER_DIRECTORY_MAX_LENGTH, container);
			// Transfer EP length test
			validateLength(sagCommOptions.getOptionSet(), "TransferEP", "SagCommOptions", "DNFSYSOU", 
												TRANSFER_EP_MIN_LENGTH, TRANSFER_EP_MAX_LENGTH, container);
			// Lft Put file queue test
			validateLength(sagCommOptions.getOptionSet(), "LftPutFileQueue", "SagCommOptions", "DNFSYSOU", 
												LFT_PUT_FILE_QUEUE_MIN_LENGTH, LFT_PUT_FILE_QUEUE_MAX_LENGTH, container);
			// Lft Get file queue test
	        validateLength(sagCommOptions.getOptionSet(), "LftGetFileQueue", "SagCommOptions", "DNFSYSOU", 
	        									LFT_GET_FILE_QUEUE_MIN_LENGTH, LFT_GET_FILE_QUEUE_MAX_LENGTH, container);

	        // LftTimeOut must be present and positive, while FileWindowSize may be absent. The
	        // boolean argument selects which.
	        validatePositive(sagCommOptions.getOptionSet(), "LftTimeOut", "SagCommOptions", "DNFSYSOU", 
	        									false, container); // not null 
	        validatePositive(sagCommOptions.getOptionSet(), "FileWindowSize", "SagCommOptions", "DNFSYSOU", 
	        									true, container); // null allowed

	        // LftMaxRetryCount has a range of valid values, if not null
	        validateIntegerRange(sagCommOptions.getOptionSet(), "LftMaxRetryCount", "SagCommOptions", "DNFSYSOU", 
					   LFT_MAX_RETRY_COUNT_MIN_VALUE, LFT_MAX_RETRY_COUNT_MAX_VALUE, container);

	        // MaxAutoRecoverCount has a range of valid values, if not null
	        validateIntegerRange(sagCommOptions.getOptionSet(), "MaxAutoRecoverCount", "SagCommOptions", "DNFSYSOU", 
					   MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);

	        // AutoRecoverInterval has a range of valid values, if not null
	        validateIntegerRange(sagCommOptions.getOptionSet(), "AutoRecoverInterval", "SagCommOptions", "DNFSYSOU", 
					   AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);

			// Lft Comm Type test
			if(!SagCommTypeEnum.hasValue(sagCommOptions.getOptionSet().getValue("CommType"))){		
				// An invalid CommType is reported here once. The MQHA and MaxFileSize blocks
				// further down are then skipped because they retest hasValue.
				addExceptionInContainer(getEnumerationValidationException(sagCommOptions.getOptionSet(), "CommType",
					SagCommTypeEnum.class, "SagCommOptions", "DNFSYSOU"), container);
			}
		}
		else{
			//sub FSM
			// mandatory test
			validateMandatory(sagCommOptions.getOptionSet(), "EventMP",	"SagCommOptions", "DNFSYSOU", container);

		}

		// SagRequestQueue is mandatory for every FSM type, including subscribe FSMs.
		validateMandatory(sagCommOptions.getOptionSet(), "SagRequestQueue", "SagCommOptions", "DNFSYSOU", container);

		// File FSMs additionally require EventMP, TransferDirectory and SagDirectory, whatever
		// their FSM type.
		if(FSMObjectEnum.FILE.equals(fsmState.getObject())){
			//file FSM						
			// Event MP	mandatory test	
			validateMandatory(sagCommOptions.getOptionSet(), "EventMP", "SagCommOptions", "DNFSYSOU", container);
			// transfer directory mandatory test
			validateMandatory(sagCommOptions.getOptionSet(), "TransferDirectory", "SagCommOptions", "DNFSYSOU", container);
			// transfer sag directory mandatory test
			validateMandatory(sagCommOptions.getOptionSet(), "SagDirectory", "SagCommOptions", "DNFSYSOU", container);
		}

		// CommType-dependent rules run only for non-subscribe FSMs, matching the earlier branch
		// where CommType itself was validated.
		if(!FSMTypeEnum.SUBSCRIBE.equals(fsmState.getType())){
			// getCommType is consulted only after the raw value is confirmed to be a known
			// SagCommTypeEnum value.
			if (SagCommTypeEnum.hasValue(sagCommOptions.getOptionSet().getValue("CommType"))){
				if(SagCommTypeEnum.MQHA.equals(sagCommOptions.getCommType())) {	        	
					// If the operation type is MQHA LTF_GET_FILE_QUEUE and LFT_PUT_FILE_QUEUE is mandatory!
					if(StringUtil.isBlank(sagCommOptions.getLftGetFileQueue())) {
							// The CommType origin is included so the message points to where MQHA
							// was set.
							OptionSetValue commType = sagCommOptions.getOptionSet().lookup("CommType");
							MsgValidationException ex = new MsgValidationException("DNFO3113E", new String[]
							        {"CommType", SagCommTypeEnum.MQHA.toString(), "LftGetFileQueue", "DNFSYSOU",                 
							        "SagCommOptions", commType.getOrigin()});     	
							logger.log(Level.FINE, "validation error: "+ex.getMessage());
							addExceptionInContainer(ex, container);	
					}
					// The put queue is tested independently of the get queue, so a configuration
					// missing both produces two messages.
					if(StringUtil.isBlank(sagCommOptions.getLftPutFileQueue())) {
							OptionSetValue commType = sagCommOptions.getOptionSet().lookup("CommType");
							MsgValidationException ex = new MsgValidationException("DNFO3113E", new String[]
							        {"CommType", SagCommTypeEnum.MQHA.toString(), "LftPutFileQueue", "DNFSYSOU",                 
							        "SagCommOptions", commType.getOrigin()});     	
							logger.log(Level.FINE, "validation error: "+ex.getMessage());
							addExceptionInContainer(ex, container);	
					}	        	
				}
			}
			// For example, CommType MQHA with chunking off allows a MaxFileSize from 0 to
			// 104857600. MQHA with chunking, or any other valid CommType, allows 0 to 2147483647
			// and also checks LftChunkSize against 1 to 100.
			if (SagCommTypeEnum.hasValue(sagCommOptions.getOptionSet().getValue("CommType"))){
				//Max file size range test only if CommType is correct
				if (SagCommTypeEnum.MQHA.equals(sagCommOptions.getCommType()) && (! sagCommOptions.isLftChunking())){
					validateLongRange(sagCommOptions.getOptionSet(), "MaxFileSize", "SagCommOptions", "DNFSYSOU", 
							MAX_FILE_SIZE_MIN_VALUE_MQHA_COMM, MAX_FILE_SIZE_MAX_VALUE_MQHA_COMM, container);					
				}
				else{
					validateLongRange(sagCommOptions.getOptionSet(), "MaxFileSize", "SagCommOptions", "DNFSYSOU", 
							MAX_FILE_SIZE_MIN_VALUE, MAX_FILE_SIZE_MAX_VALUE, container);
                    validateIntegerRange(sagCommOptions.getOptionSet(), "LftChunkSize", "SagCommOptions", "DNFSYSOU", 
                    		LFT_CHUNK_SIZE_MIN_VALUE, LFT_CHUNK_SIZE_MAX_VALUE, container);
				}
			}
		}
	      // A SWIFTNet version below v61 is rejected for all FSM types. Unlike most checks here,
	      // it is logged at WARNING, and the isLoggable guard avoids building the text when that
	      // level is off.
	      if( ! fsmState.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v61)){
	        OptionSetValue swiftNetVersion = fsmState.getConfig().getSagCommOptions().getOptionSet().lookup("SWIFTNetVersion");			     
	        // Message parameters are the configured version, its origin, the required minimum v61
	        // and the FSM's OU.
	        MsgValidationException ex = new MsgValidationException("DNFO3168E", new String[]
	                 {fsmState.getConfig().getSagCommOptions().getSWIFTNet_Version().toString(),
				     swiftNetVersion.getOrigin(), SWIFTNetVersionEnum.v61.toString(), fsmState.getOu()
					});		     
	         if( logger.isLoggable(Level.WARNING))                   
	            logger.log(Level.WARNING, "validation error: "+ex.getMessage());
	         addExceptionInContainer(ex, container);
	       }
	      // Only the listed five FSM types are subject to the MIMode/SWIFTNetVersion compatibility
	      // rule.
	      if(FSMTypeEnum.SEND.equals(fsmState.getType())
	            || FSMTypeEnum.RECEIVE.equals(fsmState.getType())
	            || FSMTypeEnum.RESPOND_DOWNLOAD.equals(fsmState.getType())
	            || FSMTypeEnum.DOWNLOAD.equals(fsmState.getType())
	            || FSMTypeEnum.PROV_DOWNLOAD.equals(fsmState.getType())) {
	    	  
	          FSMConfig config = fsmState.getConfig();
	          // When the configuration or its EfaBouParameters is missing, the MIMode rule is
	          // skipped entirely.
	          if(config != null && config.getEfaBouParameters() != null){
		          // MIMode SWIFTNet7 requires SagCommOptions to declare SWIFTNetVersion v70 or
		          // later. For example, with version v61 configured, this block reports an error.
		          if(MIModeEnum.SWIFTNet7.equals(config.getEfaBouParameters().getMIMode())){
		        	  if(config.getSagCommOptions() == null || !config.getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v70)
		        			  ) {
		        	  //SWIFTNETVersion 7.0 or later value must be set
				        OptionSetValue miMode = config.getEfaBouParameters().getOptionSet().lookup("MIMode") ;
				        // Both the MIMode origin and value and the configured SWIFTNetVersion
				        // value go into the message.
				        OptionSetValue swiftNetVersion = config.getSagCommOptions().getOptionSet().lookup("SWIFTNetVersion");			     
						MsgValidationException ex = new MsgValidationException("DNFO3159E", new String[]
						         { "MIMode", miMode.getOrigin(), "EfaBouParameters", fsmState.getOu(),miMode.getValue(),"SWIFTNetVersion", "SagCommOptions", swiftNetVersion.getValue()
								});						    
						logger.log(Level.FINE, "validation error: "+ex.getMessage());
						addExceptionInContainer(ex, container);					
		        	  }
		          }
	          }
	      }
	    // Recovery options are validated at the end of each validateSagCommOptions call, so
	    // callers of that method get these checks too.
	    validateRecoveryOptions(fsmState, fsmData, container);
		logger.exiting(sourceClass, "validateSagCommOptions");	
	}
	
	/*
	 * Validate RecoveryOptions
	 * 	   	
	 */
	public void validateRecoveryOptions(FSMState fsmState, FSMDataIf fsmData, 
			EfaMsgContainer container) {	    	

		logger.entering(sourceClass, "validateRecoveryOptions", new Object[]{fsmState, fsmData, container});

		// A configuration without a RecoveryOptions set is accepted and nothing below is checked.
		RecoveryOptions recoveryOptions =  fsmState.getConfig().getRecoveryOptionSet();
		if (recoveryOptions != null){
	        
	        // Each of the four areas (file receive, file send, message send, notification receive
	        // and send) gets a count bounded to 0–100 and an interval bounded to 0–3600, reusing
	        // the auto-recover constants.
	        validateIntegerRange(recoveryOptions.getOptionSet(), "FileRcvMaxRecoverCount", "RecoveryOptions", "DNFSYSOU", 
	        		MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);
	     
	        validateIntegerRange(recoveryOptions.getOptionSet(), "FileRcvRecoverInterval", "RecoveryOptions", "DNFSYSOU", 
	        		AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "FileSndMaxRecoverCount", "RecoveryOptions", "DNFSYSOU", 
	        		MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "FileSndRecoverInterval", "RecoveryOptions", "DNFSYSOU", 
	        		AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "MsgSndMaxRecoverCount", "RecoveryOptions", "DNFSYSOU", 
	        		MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "MsgSndRecoverInterval", "RecoveryOptions", "DNFSYSOU", 
	        		AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "NotifRcvMaxRecoverCount", "RecoveryOptions", "DNFSYSOU", 
	        		MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "NotifRcvRecoverInterval", "RecoveryOptions", "DNFSYSOU", 
	        		AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "NotifSndMaxRecoverCount", "RecoveryOptions", "DNFSYSOU", 
	        		MAX_AUTO_RECOVER_COUNT_MIN_VALUE, MAX_AUTO_RECOVER_COUNT_MAX_VALUE, container);
	        
	        validateIntegerRange(recoveryOptions.getOptionSet(), "NotifSndRecoverInterval", "RecoveryOptions", "DNFSYSOU", 
	        		AUTO_RECOVER_INTERVAL_MIN_VALUE, AUTO_RECOVER_INTERVAL_MAX_VALUE, container);
		}    
		// Paired with the entering trace; reached whether or not a RecoveryOptions set exists.
		logger.exiting(sourceClass, "validateRecoveryOptions");	
	}

	
	
	
    /**
     * Chooses between two EventMP syntaxes by whether the value contains "=". A key-value value is
     * parsed by OptionEventMP, and each parser failure class is mapped to a message code with its
     * own parameter array. A plain value only gets a 1–20 length check. A null value is not
     * checked here; mandatory rules are applied by validateSagCommOptions.
     */
    public void validateSagCommOptionEventMP(SagCommOptions sagCommOptions, EfaMsgContainer container) {
        OptionSetValue eventMPOptionSetValue  = sagCommOptions.getOptionSet().lookup("EventMP");
        String eventMPVal = eventMPOptionSetValue.getValue();
        String [] userParam = null;
                
        OptionEventMP optionEventMP = null;
        // When no EventMP value exists, nothing is reported here.
        if (eventMPVal != null)   {
            
            // For example, "MP1" takes the plain length path, while "a=b" is parsed as key-value
            // pairs.
            if (eventMPVal.contains("=")){
            	//the new syntax is provided - new style EventMP, but we might not have validated yet
            	optionEventMP = sagCommOptions.getEventMP();
            	try {
					// reset(true) parses the stored value again. A parse failure arrives as
					// KeyValueParserException, and its exception class decides the message below;
					// a successful parse adds nothing to the container.
					optionEventMP.reset(true);
				} catch (KeyValueParserException e) {
					// With a null key, parameter 5 is left empty and parameter 6 lists the "FT"
					// services from EfaServicesProperties as the expected keys.
					if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.KEY_NULL){
		                ArrayList<String> services = EfaServicesProperties.getInstance().getServicesList("FT");						
		                userParam = new String[7];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = "";
		                userParam[6] = services.toString();
		                MsgValidationException ex = new MsgValidationException("DNFO3925E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.KEY_INVALID){							
		                userParam = new String[7];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = e.getKey();
		                userParam[6] = e.getAllowedKeys();
		                MsgValidationException ex = new MsgValidationException("DNFO3925E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.KEY_DUPLICATE){							
		                userParam = new String[6];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = e.getKey();	
		                MsgValidationException ex = new MsgValidationException("DNFO3923E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.VALUE_BLANK){							
		                userParam = new String[9];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = e.getKey();
		                userParam[6] = String.valueOf(EVENT_MP_MIN_LENGTH);
		                userParam[7] = String.valueOf(EVENT_MP_MAX_LENGTH);
		                userParam[8] = "0";		                
		                MsgValidationException ex = new MsgValidationException("DNFO3927E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.VALUE_LENGTH){							
		                userParam = new String[9];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = e.getKey();
		                userParam[6] = String.valueOf(e.getMinLen());
		                userParam[7] = String.valueOf(e.getMaxLen());
		                userParam[8] = String.valueOf(e.getActLen());	
		                MsgValidationException ex = new MsgValidationException("DNFO3927E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else if (e.getExceptionClass() == KeyValueParserException.ExceptionClass.VALUE_DUPLICATE){							
		                userParam = new String[8];
		                userParam[0] = "DNFSYSOU"; 
		                userParam[1] = eventMPOptionSetValue.getOrigin();			
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = "EventMP"; 
		                userParam[4] = e.getKeyValueList();
		                userParam[5] = e.getKey();
		                userParam[6] = e.getKey2();
		                userParam[7] = e.getDuplicateValue();
		                MsgValidationException ex = new MsgValidationException("DNFO3929E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}else {
		                userParam = new String[7];
		                userParam[0] = "EventMP"; 
		                userParam[1] = "DNFSYSOU";
		                userParam[2] = "SagCommOptions"; 
		                userParam[3] = eventMPOptionSetValue.getOrigin();
		                userParam[4] = String.valueOf(EVENT_MP_MIN_LENGTH);
		                userParam[5] = String.valueOf(EVENT_MP_MAX_LENGTH);
		                userParam[6] = String.valueOf(eventMPVal.length());
		                MsgValidationException ex = new MsgValidationException("DNFO3109E", userParam);							
		                logger.log(Level.FINE, "validation error: " + ex.getMessage());
		                addExceptionInContainer(ex, container);
					}
				}

            } else {
                // old syntax: plain length check
                validateLength(sagCommOptions.getOptionSet(), "EventMP", "SagCommOptions", "DNFSYSOU", 
        		        EVENT_MP_MIN_LENGTH, EVENT_MP_MAX_LENGTH, container);                
            }    
        }
    }
    
   
    																					 	 
}
