/*
 * Checks the target and download option sets of a DownloadFSMData, collecting each problem as an
 * exception on the message container instead of stopping at the first. validateObj runs the
 * inherited common-set checks first, then target option lengths, enumerations and ranges, then the
 * file name versus dataset name rules. After that come download option formats and the cross-field
 * rules for ReturnSignatureList and NRIndication. A few invalid values are replaced with
 * fallbacks. The ASP-specific validator runs last, and only when nothing earlier has failed.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DispositionEnum;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.DownloadAspValidatorUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadFSMDataValidator extends ScenarioFSMDataValidator {
	
	static final String copyright =
			"\n/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Example Vendor 2002, 2011" + "\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Example Vendor.\n" +
			" */\n"
			;

private final static String sourceClass = DownloadFSMDataValidator.class.getName();
	
	private static final transient Logger logger =
		Logger.getLogger(sourceClass);
	
	//DownloadOptionSet
	private static final int TRANSFER_DESCRIPTION_MAX_LENGTH = 256;
	/**
	 * Transfer description and transfer info may each be 0 to 256 characters long.
	 */
	private static final int TRANSFER_DESCRIPTION_MIN_LENGTH = 0;
	private static final int TRANSFER_INFO_MAX_LENGTH = 256;
	private static final int TRANSFER_INFO_MIN_LENGTH = 0;

	//DownloadOptionSet
	private static final int MAX_FILE_SIZE_MAX_VALUE = 262144000;
	/**
	 * MaxFileSize must lie in 0 to 262144000; when the range check fails, the value is reset to
	 * the minimum, 0.
	 */
	private static final int MAX_FILE_SIZE_MIN_VALUE = 0;
	
	/**
	 * A target file name must have 1 to 1023 characters.
	 */
	private static final int FILE_NAME_MAX_LENGTH = 1023;
	private static final int FILE_NAME_MIN_LENGTH = 1;
	
	/**
	 * A dataset name must have 1 to 44 characters.
	 */
	private static final int DATASET_NAME_MAX_LENGTH = 44;
	private static final int DATASET_NAME_MIN_LENGTH = 1;
	
	/**
	 * MaxRecLen must lie in 5 to 32756 inclusive; the minimum doubles as the fallback written back
	 * when the range check fails.
	 */
	private static final int MAX_RECLEN_MAX_VALUE = 32756;
	private static final int MAX_RECLEN_MIN_VALUE = 5;
	
	/**
	 * Runs the ASP-specific checks. validateObj calls it only when the container has no errors and
	 * the state's EfaBouParameters exist with an MI mode other than SWIFTNet6.
	 */
	protected final transient DownloadAspValidatorUtil aspValidatorUtil = new DownloadAspValidatorUtil();
	
	public DownloadFSMDataValidator() {
		super(DownloadFSMData.class);
	}

	/**
	 * The data object must be a DownloadFSMData. Errors are added to the container rather than
	 * thrown, so one call can report several problems, and the container's error state at the end
	 * is the method's result.
	 */
	@Override
	public void validateObj(FSMState state, Object dataObj, EfaMsgContainer container) {
		DownloadFSMData data = (DownloadFSMData) dataObj;
		logger.entering(sourceClass, "validateObj", new Object[]{state, data});
		
		/*
		 * 1. Validate the common object sets
		 */
		super.validateCommonOptionSets(state, data, container);
		
		/*
		 * 2.Validate the target options
		 */
		TargetOptions targetOptions = data.getTargetOptions();

		validateLength(targetOptions.getOptionSet(), "FileName", "TargetOptions", state.getOu(),
					   FILE_NAME_MIN_LENGTH, FILE_NAME_MAX_LENGTH, container);
		
		validateLength(targetOptions.getOptionSet(), "DatasetName", "TargetOptions", state.getOu(),
				   DATASET_NAME_MIN_LENGTH, DATASET_NAME_MAX_LENGTH, container);

		// An unknown Disposition is reported and then replaced with OLD; the enumerations checked
		// later are only reported, not replaced.
		if(!DispositionEnum.hasValue(targetOptions.getOptionSet().getValue("Disposition"))){
			addExceptionInContainer(getEnumerationValidationException(targetOptions.getOptionSet(), 
					"Disposition", DispositionEnum.class, "TargetOptions", state.getOu()), container);
			targetOptions.setDisposition(DispositionEnum.OLD);
		}
		
		if(!validateIntegerRange(targetOptions.getOptionSet(), "MaxRecLen", "TargetOptions", 
				state.getOu(), MAX_RECLEN_MIN_VALUE, MAX_RECLEN_MAX_VALUE, container)){
			/*
			 * set the default value, i.e. 5
			 */
			targetOptions.setMaxRecLen(MAX_RECLEN_MIN_VALUE);
		}
						
		/*
		 * Validate that the filename and the dsn are not present at the same time.
		 */
		OptionSetValue fileName = targetOptions.getOptionSet().lookup("FileName");
		OptionSetValue dsn = targetOptions.getOptionSet().lookup("DatasetName");
		OptionSetValue disposition = targetOptions.getOptionSet().lookup("Disposition");
		OptionSetValue maxReclen = targetOptions.getOptionSet().lookup("MaxRecLen");
		
		// FileName and DatasetName decide which other target fields are allowed. Both together are
		// an error. A dataset name is rejected off z/OS; otherwise it allows Disposition and
		// MaxRecLen. A file name forbids both, and with neither name both are reported as needing
		// DatasetName. For example, FileName plus MaxRecLen=80 yields DNFO3127E for MaxRecLen.
		if(fileName.isFound() && dsn.isFound()){
			//both the filename and the DSN are present!
			MsgValidationException except = new MsgValidationException("DNFO3104E", new String[]{ targetOptions.getFileName(), targetOptions.getDatasetName(), "TargetOptions"});
			logger.log(Level.INFO, "validation error: " + except.getMessage());
			addExceptionInContainer(except, container);
		}else if(dsn.isFound()){
			/*
			 * At this point we have the dsn filled in...
			 */
			if(!EfaConstants.IS_ZOS){
				//USE of DSNFIELD on non-zos platform: KO
		    	MsgValidationException except = new MsgValidationException("DNFO3147E", new String[]{ "TargetOptions", dsn.getValue(), System.getProperty("os.name") });
				logger.log(Level.INFO, "validation error: " + except.getMessage());
				addExceptionInContainer(except, container);				
			}else{
	        	/*
	        	 * Check that if the disposition is set to NEW then also the maxReclen must be present
	        	 */
		        if(disposition.isFound() && DispositionEnum.NEW.toString().equals(disposition.getValue()) && targetOptions.getMaxRecLen() == null){
		        	// On z/OS, Disposition NEW needs MaxRecLen to be set: Disposition=NEW without
		        	// MaxRecLen yields DNFO3105E, while OLD without it passes.
		        	MsgValidationException except = new MsgValidationException("DNFO3105E", new String[]{ 
		        			"Disposition", 
		        			DispositionEnum.NEW.toString(), 
		        			state.getOu(), 
		        			"TargetOptions", 
		        			disposition.getOrigin(),
		        			"MaxRecLen"
		        		});
		        	logger.log(Level.INFO, "validation error: " + except.getMessage());
		        	addExceptionInContainer(except, container);
		        }
			}
	        /*
	         * Check that if the maxReclen is present we have it in the range [5, 32756]
	         */
            if(maxReclen.isFound()){
            	// This range check runs on any platform whenever MaxRecLen comes with a dataset
            	// name, and it reports the value's origin together with the bounds 5 and 32756.
            	validateMaxReclen(targetOptions.getMaxRecLen(), "MaxRecLen", state.getOu(), "TargetOptions", MAX_RECLEN_MIN_VALUE, MAX_RECLEN_MAX_VALUE, container, maxReclen.getOrigin());   
            }
		}else if(fileName.isFound()){ //there is the file name!
			/*
			 * Here we need to do a negative check, the maxReclen and the disposition must not be present
			 */
			if(maxReclen.isFound()){
				// MaxRecLen and Disposition are reported separately, so a file name with both
				// present yields two DNFO3127E errors.
				MsgValidationException except = new MsgValidationException("DNFO3127E", new String[]{
					"FileName", "MaxRecLen", maxReclen.getValue(), state.getOu(), 
					"TargetOptions", maxReclen.getOrigin()});
		    	logger.log(Level.INFO, "validation error: " + except.getMessage());
		    	addExceptionInContainer(except, container);
			}
			if(disposition.isFound()){
				MsgValidationException except = new MsgValidationException("DNFO3127E", new String[]{
					"FileName", "Disposition", disposition.getValue(), state.getOu(), 
					"TargetOptions", disposition.getOrigin()});
		    	logger.log(Level.INFO, "validation error: " + except.getMessage());
		    	addExceptionInContainer(except, container);
			}
		}else{
			//Here we have neither the file name nor the dsn
			if(maxReclen.isFound()){
				// With neither name, MaxRecLen and Disposition have nothing to apply to, and each
				// one is reported as requiring DatasetName.
				MsgValidationException except = new MsgValidationException("DNFO3113E", new String[]{
					"MaxRecLen", maxReclen.getValue(), "DatasetName", state.getOu(), 
					"TargetOptions", maxReclen.getOrigin()});
		    	logger.log(Level.INFO, "validation error: " + except.getMessage());
		    	addExceptionInContainer(except, container);
			}
			if(disposition.isFound()){
				MsgValidationException except = new MsgValidationException("DNFO3113E", new String[]{
					"Disposition", disposition.getValue(), "DatasetName", state.getOu(), 
					"TargetOptions", disposition.getOrigin()});
		    	logger.log(Level.INFO, "validation error: " + except.getMessage());
		    	addExceptionInContainer(except, container);
			}
		}
		
		/*
		 * 4.Validate the download options
		 */
		DownloadOptions downloadOptions = data.getDownloadOptions();
		
		/*
		 * 4.1 The download option set is mandatory and it can't be empty
		 */
		validateOpsNotEmpty(downloadOptions.getOptionSet(), "DownloadOptions", container);
		
		validateLength(downloadOptions.getOptionSet(), "TransferDescription", "TransferOptions", state.getOu(),
				TRANSFER_DESCRIPTION_MIN_LENGTH, TRANSFER_DESCRIPTION_MAX_LENGTH, container);
		
		validateLength(downloadOptions.getOptionSet(), "TransferInfo", "TransferOptions", state.getOu(),
				TRANSFER_INFO_MIN_LENGTH, TRANSFER_INFO_MAX_LENGTH, container);
			
		validateBoolean(downloadOptions.getOptionSet(), "Signed", "DownloadOptions", state.getOu(), container);

		validateBoolean(downloadOptions.getOptionSet(), "NRIndication", "DownloadOptions", state.getOu(), container);
		
		validateBoolean(downloadOptions.getOptionSet(), "ReturnSignatureList", "DownloadOptions", state.getOu(), container);

		// Priority, CryptoMethod and DeliveryMode are only reported when not a known enumeration
		// value, with no fallback set; DeliveryMode is checked against SourceModeEnum.
		if(!PriorityEnum.hasValue(downloadOptions.getOptionSet().getValue("Priority"))){
			addExceptionInContainer(getEnumerationValidationException(downloadOptions.getOptionSet(), 
					"Priority", PriorityEnum.class, "DownloadOptions", state.getOu()), container);
		}

		if(!CryptoMethodEnum.hasValue(downloadOptions.getOptionSet().getValue("CryptoMethod"))){
			addExceptionInContainer(getEnumerationValidationException(downloadOptions.getOptionSet(), 
					"CryptoMethod", CryptoMethodEnum.class, "DownloadOptions", state.getOu()), container);
		}

		if(!SourceModeEnum.hasValue(downloadOptions.getOptionSet().getValue("DeliveryMode"))){
			addExceptionInContainer(getEnumerationValidationException(downloadOptions.getOptionSet(), 
					"DeliveryMode", SourceModeEnum.class, "DownloadOptions", state.getOu()), container);
		}

		/*
		 * 4.2 The MaxFileSize, if present, must be a non-negative integer contained in a certain range.
		 */
		if(!validateIntegerRange(downloadOptions.getOptionSet(), "MaxFileSize", "DownloadOptions", state.getOu(), 
				MAX_FILE_SIZE_MIN_VALUE, MAX_FILE_SIZE_MAX_VALUE, container)){
			// After a failed MaxFileSize range check, the value is set to 0 so the object holds a
			// number inside the allowed range.
			downloadOptions.setMaxFileSize(Long.valueOf(MAX_FILE_SIZE_MIN_VALUE));
		};

			
		/*
		 * 4.3 The RelativeExpiration, if present, must be a valid XML Schema Duration.
		 */
		validateXMLDuration(downloadOptions.getOptionSet(), "RelativeExpiration", "DownloadOptions", state.getOu(), container);
			
		/*
		 * 4.4 Check the return signaturelist consistency
		 */
		if(isBooleanValid(downloadOptions.getOptionSet(), "ReturnSignatureList") && downloadOptions.isReturnSignatureList()){
			// With ReturnSignatureList true, a Signed value that is valid and false is reported
			// first, and only otherwise must CryptoMethod be SignatureList. The boolean getters
			// are read only after isBooleanValid accepts the raw value.
			if(isBooleanValid(downloadOptions.getOptionSet(), "Signed") && !downloadOptions.isSigned()){

				OptionSetValue ss = downloadOptions.getOptionSet().lookup("Signed");
				OptionSetValue rsl = downloadOptions.getOptionSet().lookup("ReturnSignatureList");
				MsgValidationException except = new MsgValidationException("DNFO3117E", new String[]{ 
						"ReturnSignatureList", "Signed", ss.getValue(), "true", state.getOu(), "DownloadOptions", rsl.getOrigin()});
				logger.log(Level.FINE, "validation error: " + except.getMessage());
				addExceptionInContainer(except, container);
			}else if(downloadOptions.getCryptoMethod() == null || !downloadOptions.getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST)){
				OptionSetValue cm = downloadOptions.getOptionSet().lookup("CryptoMethod");
				OptionSetValue rsl = downloadOptions.getOptionSet().lookup("ReturnSignatureList");
				MsgValidationException except = new MsgValidationException("DNFO3117E", new String[]{ 
						"ReturnSignatureList", "CryptoMethod", cm.getValue(), "SignatureList", state.getOu(), "DownloadOptions", rsl.getOrigin()});
				logger.log(Level.FINE, "validation error: " + except.getMessage());
				addExceptionInContainer(except, container);
			}
			
			/*
			 * Check that the SagMPOptions.SignerDN value is present.
			 */
			if(StringUtil.isBlank(state.getConfig().getSagMPOptions().getSignerDN())){
				// Independently of the two checks above, a blank SignerDN in the state's
				// SagMPOptions adds DNFO3113E, so ReturnSignatureList=true can produce two errors
				// at once.
				OptionSetValue rsl = downloadOptions.getOptionSet().lookup("ReturnSignatureList");
				MsgValidationException except = new MsgValidationException("DNFO3113E", new String[]{ 
						"ReturnSignatureList", rsl.getValue(), "SagMPOptions.SignerDN", state.getOu(), "DownloadOptions", rsl.getOrigin()});
				logger.log(Level.FINE, "validation error: " + except.getMessage());
				addExceptionInContainer(except, container);
				
			}
			
			
		}
		
		// Runs whether or not the earlier checks have failed.
		validateBIC8forDNs(state, data, container);
		
		/*
		 * 4.5 Check the NR indication:
		 * if NRIndication ==  true && Signed != true  then error
		 */
		if(isBooleanValid(downloadOptions.getOptionSet(), "NRIndication") && downloadOptions.isNrIndication()){
			// NRIndication=true needs Signed not to be false: NRIndication=true with Signed=false
			// yields DNFO3159E, while an invalid Signed value does not trigger this check.
			if(isBooleanValid(downloadOptions.getOptionSet(), "Signed") && !downloadOptions.isSigned()){
				OptionSetValue nrIndication = downloadOptions.getOptionSet().lookup("NRIndication");
				OptionSetValue signed = downloadOptions.getOptionSet().lookup("Signed");
				MsgValidationException except = new MsgValidationException("DNFO3159E", new String[]{ 
						"Signed", signed.getOrigin(), "DownloadOptions", state.getOu(), signed.getValue(), 
						"NRIndication", "DownloadOptions", nrIndication.getValue()
						});
				logger.log(Level.FINE, "validation error: " + except.getMessage());
				addExceptionInContainer(except, container);
			
		
			}
		}
		
		/*
		 * 5. ASP specific checks
		 */
		if(!container.hasErrors()){
			/*
			 * Call the specific asp validator only if no error is found up to now.
			 */

			EfaBouParameters params = state.getConfig().getEfaBouParameters();
			// Every earlier check, including the inherited common option set checks, gates this
			// step. A missing EfaBouParameters or an MI mode of SWIFTNet6 also skips the ASP
			// validator.
			if(params != null && !MIModeEnum.SWIFTNet6.equals(params.getMIMode())){
				this.aspValidatorUtil.validateData(state, data, container);			
			}
			
		}
		// The exit log records whether the container ended with errors, which is the only outcome
		// of this void method.
		logger.exiting(sourceClass, "validateObj", Boolean.valueOf(container.hasErrors()));
	}

	/**
	 * Null passes; otherwise the value must lie within minValue to maxValue inclusive. With 5 and
	 * 32756, a value of 4 or 32757 adds DNFO3119E while 5 and 32756 pass, and origin tells where
	 * the bad value came from.
	 */
	private void validateMaxReclen(Integer maxReclen, String field, String ou, String displayName, int minValue, int maxValue, EfaMsgContainer container, String origin) {
		if(maxReclen != null && (maxReclen.intValue() < minValue || maxReclen.intValue() > maxValue)){ 
			MsgValidationException except = new MsgValidationException("DNFO3119E", new String[]{ 
					field, maxReclen.toString(), ou, displayName, origin, String.valueOf(minValue), String.valueOf(maxValue)});
			logger.log(Level.FINE, "validation error: " + except.getMessage());
			addExceptionInContainer(except, container);
		}
	}
}
