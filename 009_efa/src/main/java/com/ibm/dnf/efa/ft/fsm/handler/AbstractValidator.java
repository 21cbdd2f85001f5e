package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.WrongBooleanValueException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaEncodingException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * General validation routines
 */
public abstract class AbstractValidator implements FSMValidationHandlerIf,
		ValidatePropertiesIf {

    static final String copyright =
        "\n/*" +
        "\n * Licensed materials - Property of Acme Software Ltd" +
        "\n *" +
        "\n * 5655-FIN" +
        "\n * 5724-D96" +
        "\n *" +
        "\n * (C) Copyright Acme Software Ltd 2002, 2011" +
        "\n *" +
        "\n * US Government Users Restricted Rights - Use, duplication" +
        "\n * or disclosure restricted by GSA ADP Schedule Contract" +
        "\n * with Acme Software Ltd." +
        "\n */" +
        "\n";
    
    /**
     * Used as the source class in logp calls, so messages from every subclass are logged under
     * AbstractValidator.
     */
    private static final String sourceClass = AbstractValidator.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);
		
    protected Class<?> objClass;
    protected FSMRegistry fsmRegistry;
    
    /**
     * Protected Constructor
     * @param pObjClass
     */
    protected AbstractValidator(final Class<?> pObjClass)
    {
        this.objClass = pObjClass;
    }
    
    public void setFsmRegistry(final FSMRegistry pFsmRegistry)
    {
        this.fsmRegistry = pFsmRegistry;
    }
    
    public Class<?> getObjClass()
    {
        return this.objClass;
    }


    public void prepareStartup()
    {
        if (fsmRegistry == null) throw new PropertyNotSetException(this,"fsmRegistry");
    }
    
	/**
	 * Add an exception in the container
	 * 
	 * @param e
	 *            The exception
	 * @param container
	 *            The container
	 */
	protected void addExceptionInContainer(MsgValidationException e,
			EfaMsgContainer container) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, sourceClass, "addExceptionInContainer",
					"Exception with id [" + e.getMessageId()
							+ "] added to container", e);
		}
		// Every error-level finding in this class goes through here. The event mode of
		// validateLength is the exception: it writes an info message straight into the container.
		container.addContainerErrorIfEmpty(e);
	}
	
	/**
	 * Check the value is not blank for the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateMandatory(OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container) {
		// Reports a plain, non-severe error.
		validateMandatory(opsSet, propertyId, fileentryId, channelId, container, false);
	}

	/**
	 * Check the value is not blank for the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry in which the validation is performed
	 * @param channelId The channel containing the output channel
	 * @param container The message container where to place the validation error
	 * @param isSevere Set it to true if the error binds to be severe
	 */
	protected void validateMandatory(OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container, boolean isSevere) {		
		// The result is used without a null check. A missing property is signalled through the
		// returned value, as isFound shows in validateMandatoryButEmptyAllowed.
		OptionSetValue val = opsSet.lookup(propertyId);
		if (StringUtil.isBlank(val.getValue())) {
			MsgValidationException e = null;
			String [] mparms = null;
			// With no origin, DNFO3148E gets three parameters. With an origin, DNFO3107E gets the
			// origin as a fourth. The parameter order must match each message's text.
			if (val.getOrigin() == null){
				mparms = new String[] { propertyId, channelId, fileentryId};
				// isSevere changes only the exception type; the id and parameters stay the same.
				if (isSevere)
					e = new MsgValidationSevereException("DNFO3148E", mparms);
				else
					e = new MsgValidationException("DNFO3148E", mparms);
			}
			else{
				mparms = new String[] { propertyId, channelId, fileentryId, val.getOrigin()};
				if (isSevere)
					e = new MsgValidationSevereException("DNFO3107E", mparms);
				else
					e = new MsgValidationException("DNFO3107E", mparms);
			}
			
			logger.log(Level.FINE,"validation error: "+e.getMessage());
			addExceptionInContainer(e, container);
		}
	}
	
	/**
	 * Check the propertyId is found (the value not be blank value) even instructed as Mandatory but without value present with it as  
	 * property and in the Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateMandatoryButEmptyAllowed(OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container) {
		OptionSetValue val = opsSet.lookup(propertyId);
		// Only an absent property fails here. A property that is present with an empty value
		// passes, unlike in validateMandatory. The error is never severe.
		if (val.isFound()==false) {
			MsgValidationException e = null;
			String [] mparms = new String[] { propertyId, channelId, fileentryId};
			e = new MsgValidationException("DNFO3148E", mparms);
			logger.log(Level.FINE,"validation error: "+e.getMessage());
			addExceptionInContainer(e, container);
		}
	}

	/**
	 * Check the length of the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param min The minimum lenth expected. Values with less characters will be considered as invalid.
	 * @param max The maximum lenth expected. Values with more characters will be truncated.
	 * @param container The message container where to place the validation error
	 * @param isEvent Boolean to indicate the call come from a event aware validator or not.
	 */
	protected void validateLength (OptionSet opsSet, final String propertyId, final String fileentryId, String channelId,
				 final int min, final int max, final EfaMsgContainer container, boolean isEvent) {
		validateLength(opsSet, propertyId, fileentryId, channelId, min, max, container, isEvent, null);
	}
	
	/**
	 * Check the length of the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param min The minimum lenth expected. Values with less characters will be considered as invalid.
	 * @param max The maximum lenth expected. Values with more characters will be truncated.
	 * @param container The message container where to place the validation error
	 * @param isEvent Boolean to indicate the call come from a event aware validator or not.
	 * @param propertyName Property name of the annotation
	 */
	protected void validateLength (OptionSet opsSet, final String propertyId, final String fileentryId, String channelId,
				 final int min, final int max, final EfaMsgContainer container, boolean isEvent, String propertyName) {
		
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		MsgValidationException e = null;
		
		// propertyName only changes what messages and logs show; lookup and setValue still use
		// propertyId.
		if(propertyName == null) {
		  propertyName = propertyId;
		}

		// A null value passes. Length is String.length(): for min 1 and max 8, a 10-character
		// value gives DNFO3109E with "1", "8", "10".
		if (value != null && (value.length() < min || value.length() > max) ) {
			
			// In event mode the finding becomes an info message rather than an error. Truncation
			// below still happens in both modes, while a value that is too short is only reported.
			if (!isEvent){
				e = new MsgValidationException("DNFO3109E", new String[] {propertyName, 
						channelId, fileentryId, val.getOrigin(), String.valueOf(min), String.valueOf(max), String.valueOf(value.length()) });
				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);
			}
			else {
				EventData event = new EventData("DNFO3109E", new String[] {propertyName, 
					channelId, fileentryId, val.getOrigin(), String.valueOf(min), String.valueOf(max), String.valueOf(value.length()) }, null);
				container.addContainerInfoMessage(event);

				logger.log(Level.FINE,"validation error (event): "+event.toString());
			}
		
			if (value.length() > max){
				//assign the truncated value..
				if (logger.isLoggable(Level.SEVERE)){
					logger.logp(Level.SEVERE, sourceClass, "validateLength", "String truncation" , new Object[] { propertyName, 
						channelId, new Integer(min), new Integer(max), new Integer(value.length()) });
				}
				// The value is written back at the level it was read from, and the FINE log then
				// reads it again to show the new length.
				opsSet.setValue(val.getLevel(), propertyId, StringUtil.left (value, max));
				if (logger.isLoggable(Level.FINE)){
					logger.logp(Level.FINE, sourceClass, "validateLength", "Length of value [" + propertyName + "] after assigning: [" + opsSet.getValue(propertyId).length() + "]");
				}
			}
		}
	}

	/**
	 * Check the length of the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry in which the validation is performed
	 * @param channelId The channel containing the output channel
	 * @param min The minimum lenth expected. Values with less characters will be considered as invalid.
	 * @param max The maximum lenth expected. Values with more characters will be truncated.
	 * @param container The message container where to place the validation error
	 */
	protected void validateLength (OptionSet opsSet, final String propertyId, final String fileentryId, String channelId,
								   final int min, final int max, final EfaMsgContainer container) {
		// Error mode, with propertyId used as the display name.
		validateLength(opsSet, propertyId, fileentryId, channelId, min, max, container, false);
	}

	/**
	 * Check the byte length of the specified property of the provided Option Set.
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param min The minimum lenth expected. Values with less characters will be considered as invalid.
	 * @param max The maximum lenth expected. Values with more characters will be truncated.
	 * @param container The message container where to place the validation error
	 */
	protected void validateByteLength (OptionSet opsSet, final String propertyId, final String fileentryId, String channelId,
				 final int min, final int max, final EfaMsgContainer container) {
		
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		MsgValidationException e = null;
		
		byte[] b = null;
		try {
			// Counts UTF-8 bytes, not characters. With max 4, "café" has 4 characters but 5 bytes,
			// so it fails here but would pass validateLength.
			b = (value != null) ? value.getBytes("UTF-8") : null;
			
			// There is no event mode here. The last message parameter is the byte count, not the
			// character count.
			if (b != null && (b.length < min || b.length > max) ) {
	
				e = new MsgValidationException("DNFO3109E", new String[] {propertyId, 
					channelId, fileentryId, val.getOrigin(), String.valueOf(min), String.valueOf(max), String.valueOf(b.length) });
				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);	
			
				if (b.length > max){
					//assign the truncated value..
					if (logger.isLoggable(Level.SEVERE)){
						logger.logp(Level.SEVERE, sourceClass, "validateLength", "String truncation" , new Object[] { propertyId, 
							channelId, new Integer(min), new Integer(max), new Integer(b.length) });
					}
					// Keeps at most the first max bytes, ending on a whole character, and decodes them back as UTF-8.
					int cut = max;
					while (cut > 0 && (b[cut] & 0xC0) == 0x80) cut--;
					byte[] truncatedByteArray = new byte[cut];
					System.arraycopy(b, 0, truncatedByteArray, 0, cut);
					opsSet.setValue(val.getLevel(), propertyId, new String(truncatedByteArray, "UTF-8"));
					if (logger.isLoggable(Level.FINE)){
						logger.logp(Level.FINE, sourceClass, "validateLength", "Length of value [" + propertyId + "] after assigning: [" + opsSet.getValue(propertyId).length() + "]");
					}
				}
			}
		} catch (UnsupportedEncodingException e1) {
			if (logger.isLoggable(Level.WARNING)){
				logger.warning("UnsupportedEncodingException: " + e1.getMessage());
			}
			// UTF-8 is a charset every Java platform must support, so this wrapping into DNFO9512E
			// is not reached in normal runs.
			throw new EfaEncodingException("DNFO9512E", new String[] { "UTF-8", e1.getMessage() }, e1);
		}
		
	}

	/**
	 * Check the length of a string for the specified property.
	 * 
	 * @param value The value to check
	 * @param propertyId The property to check
	 * @param min The minimum lenth expected. Values with less characters will be considered as invalid.
	 * @param max The maximum lenth expected. Values with more characters will be truncated.
	 * @param container The message container where to place the validation error
	 */
	protected boolean validateSimpleLength(String value, final String propertyId,
			 final int min, final int max, final EfaMsgContainer container ) {
		
		MsgValidationException e = null;
		
		// Works on a plain string with no option set, and never truncates. DNFO3174E puts the
		// length before min and max, unlike DNFO3109E.
		if (value != null && (value.length() < min || value.length() > max) ) {
			e = new MsgValidationException("DNFO3174E", new String[] {propertyId, 
					String.valueOf(value.length()), String.valueOf(min), String.valueOf(max)});
			logger.log(Level.FINE,"validation error: "+e.getMessage());
			addExceptionInContainer(e, container);
		}
		// Only a value that is too long returns false. With min 3 and max 5, "ab" adds an error
		// but returns true, and "abcdef" adds an error and returns false. A null value returns
		// true.
		if (value != null && value.length() > max) return false;
		return true;
	}
	
	/**
	 * Validate that the Option set is not empty
	 * 
	 * @param opsSet The OptionSet to check
	 * @param optionSetId The identifier of the Option Set reported in the validation error
	 * @param container The message container where to place the validation error
	 */
	protected void validateOpsNotEmpty(OptionSet opsSet, final String optionSetId, final EfaMsgContainer container) {
		if (opsSet.isEmpty() == true) {
			MsgValidationException e = new MsgValidationException("DNFO3115E", new String[] {optionSetId});
			logger.log(Level.FINE,"validation error: "+e.getMessage());
			addExceptionInContainer(e, container);
		}
	}
	
	/**
	 * Validate the property value belongs to boolean definition
	 * (acceptable values are 'on, yes, true' or 'off, no, false')
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateBoolean(OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container) {
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		
		// Validity means getBooleanValue does not throw WrongBooleanValueException, so OptionSet
		// decides which words count as boolean. The value shown in the message may be null.
		if (isBooleanValid(opsSet, propertyId) == false){
			MsgValidationException e = new MsgValidationException("DNFO3139E", new String[] {propertyId, value, channelId, fileentryId, val.getOrigin() });
			logger.log(Level.FINE,"validation error: "+e.getMessage());
			addExceptionInContainer(e, container);
		}
	}
	
	/**
	 * Validate the property value is strictly positive
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param allowZeroFlag Indicates if zero is an allowed value or otherwise
	 * @param container The message container where to place the validation error
	 */
	protected void validatePositive(OptionSet opsSet, String propertyId, String fileentryId, String channelId, boolean allowZeroFlag, EfaMsgContainer container){
		OptionSetValue opsSetVal = opsSet.lookup(propertyId);
		MsgValidationException exception = null;
		
		if (opsSetVal.getValue() != null) {
			
			try {
				// Parsing as a long first sends values above the int range to DNFO3161E, with
				// Integer.MAX_VALUE as the limit. For example "3000000000" gets "2147483647". A
				// value such as "-3000000000", or text that is not numeric, fails the int or long
				// parse and ends in DNFO3163E.
				if (Long.valueOf(opsSetVal.getValue()) <= Integer.MAX_VALUE ){
					Integer intValue = new Integer(opsSetVal.getValue());
					// "-5" always fails. "0" fails only when allowZeroFlag is false.
					if ((allowZeroFlag && intValue < 0) || (!allowZeroFlag && intValue <= 0))
					{
						if (allowZeroFlag) exception = new MsgValidationException("DNFO3135E", new String[] {propertyId, intValue.toString(), channelId, fileentryId, opsSetVal.getOrigin() });
						else exception = new MsgValidationException("DNFO3135E", new String[] {propertyId, intValue.toString(), channelId, fileentryId, opsSetVal.getOrigin() });
					}
				}
				else {
					exception = new MsgValidationException("DNFO3161E", new String[] {propertyId, opsSetVal.getValue(), channelId, fileentryId, opsSetVal.getOrigin(), String.valueOf(Integer.MAX_VALUE) });
				}
			}
			catch (NumberFormatException nfe) {
				exception = new MsgValidationException("DNFO3163E", new String[] {propertyId, opsSetVal.getValue(), channelId, fileentryId, opsSetVal.getOrigin()}, nfe);
			}
			
		}
		
		if (exception != null){
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "validation error: [" + exception.getMessage() + "]");
			addExceptionInContainer(exception, container);			
		}
	}
	
	/**
	 * Validate the property value is a valid code page
	 * 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateCodePage (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container) {
		
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		MsgValidationException e = null;
		
		// A null value is skipped. This matters because isCodePageValid does not catch the
		// IllegalArgumentException that Charset.forName throws for a null name.
		if (value != null){
		
			if (isCodePageValid (opsSet, propertyId) == false){
				e = new MsgValidationException("DNFO3137E", new String[] {propertyId, value.toString(), channelId, fileentryId, val.getOrigin() });

				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);
			}
		}
	}
	
	/** Gets the validation exception used in validateEnumeration methods */
	protected MsgValidationException getEnumerationValidationException(OptionSet opsSet, String propertyId, 
			Class<? extends Enum<?>> enumClass, String fileEntryId, String channelId) {
		
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		// A null or empty value is shown as "." in the message.
		MsgValidationException e = new MsgValidationException("DNFO3141E",
				new String[] {
						propertyId,
						(value != null && value.length() > 0) ? value : ".",
						StringUtil.getAllValuesAsString(enumClass), channelId, fileEntryId, val.getOrigin()});
		logger.log(Level.FINE, "validation error: " + e.getMessage());

		// This clears the property at its level as a side effect. Callers cannot read the rejected
		// value back after building the exception.
		opsSet.setValue(val.getLevel(), propertyId, null);
		return e;
	}

	/**
	 * Adds the enumeration error when the property holds a text that names no constant of
	 * enumClass, compared ignoring case as the enums' value lookups do. A missing value is valid:
	 * the option set's getter gives the default.
	 */
	protected void validateValidEnumerationValue(OptionSet opsSet, String propertyId,
			Class<? extends Enum<?>> enumClass, String fileEntryId, String channelId, EfaMsgContainer container) {
		String value = opsSet.getValue(propertyId);
		if (value != null) {
			for (Enum<?> constant : enumClass.getEnumConstants()) {
				if (constant.toString().equalsIgnoreCase(value)) {
					return;
				}
			}
			addExceptionInContainer(getEnumerationValidationException(opsSet, propertyId, enumClass,
					fileEntryId, channelId), container);
		}
	}

	
	/**
	 * Check whether the property value of the option set belongs to boolean definition
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @return true if it corresponds to a valid boolean number and otherwise false
	 */
	protected boolean isBooleanValid(OptionSet opsSet, final String propertyId){
		
		try{
			// Only WrongBooleanValueException means invalid; any other exception propagates.
			opsSet.getBooleanValue(propertyId);
			return true;
		}
		catch(WrongBooleanValueException e){
			return false;
		}
	}

	/**
	 * Check whether the property value of the option set is integer
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @return true if it corresponds to an integer and otherwise false
	 */
	protected boolean isNumericValid(OptionSet opsSet, final String propertyId){
		
		try{
			// Only NumberFormatException means not numeric; any other exception propagates.
			opsSet.getIntValue(propertyId);
			return true;
		}
		catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * Check whether the property value of the option set is a valid code page
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @return true if it corresponds to a valid code page and otherwise false
	 */
	protected boolean isCodePageValid(OptionSet opsSet, final String propertyId){
		
		try{
			// IllegalCharsetNameException and UnsupportedCharsetException both mean invalid. An
			// IllegalArgumentException for a null name is not caught here.
			Charset.forName(opsSet.getValue(propertyId));
			return true;
		}
		catch(IllegalCharsetNameException e){
			return false;
		}
		catch(UnsupportedCharsetException e){
			return false;
		}
	}

	/**
	 * Check whether the property value of the option set is a valid XML duration 
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateXMLDuration (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, EfaMsgContainer container) {
		MsgValidationException e = null;		
		OptionSetValue opsSetVal = opsSet.lookup(propertyId);
		
		String value = opsSetVal.getValue();
		
		// A blank value is skipped. A malformed duration gets DNFO3111E, and only a well-formed
		// one is then checked by validDurationValue for DNFO3145E, so at most one error is added.
		if (StringUtil.isBlank(value) == false)
		{
			if (DurationUtil.validDuration(value) == false)
			{
				e = new MsgValidationException("DNFO3111E",new String[] {propertyId,value, channelId, fileentryId, opsSetVal.getOrigin() });
				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);			
			}
			else
			{
				if (DurationUtil.validDurationValue(value) == false)
				{
					e = new MsgValidationException("DNFO3145E",new String[] {propertyId,value, channelId, fileentryId, opsSetVal.getOrigin() });
					logger.log(Level.FINE,"validation error: "+e.getMessage());
					addExceptionInContainer(e, container);			
				}
			} 
		}	
	}
	
	/**
	 * Validate the property value is within the range [min-max]
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param min The minimum accepted value
	 * @param max The maximum accepted value
	 * @param container The message container where to place the validation error
	 * @return true if the value is in the range; else false.
	 */
	protected boolean validateIntegerRange (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId,
			 final int min, final int max, final EfaMsgContainer container) {
		boolean valid = true;
		OptionSetValue val = opsSet.lookup(propertyId);
		try{
			// A null value passes and returns true. With min 1 and max 10, "12" gives DNFO3119E,
			// while "1e3" fails to parse and gives DNFO3188E, logged at WARNING.
			Integer value = (val.getValue() == null) ? null : new Integer(val.getValue());
			MsgValidationException e = null;
			if (value != null && (value < min || value > max) ) {
				e = new MsgValidationException("DNFO3119E", new String[] {propertyId, value.toString(), 
						channelId, fileentryId, val.getOrigin(), String.valueOf(min), String.valueOf(max) });
				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);
				valid = false;
			}
		}catch (NumberFormatException nfe){
			MsgValidationException e = new MsgValidationException("DNFO3188E", 
			new String[] {propertyId, val.getValue(), channelId, fileentryId, val.getOrigin() });
			logger.log(Level.WARNING,"Validation error: " + e.getMessage());
			addExceptionInContainer(e, container);
			valid = false;
		}
		return valid;
	}

	/**
	 * Validate the property value is within the range [min-max]
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param min The minimum accepted value
	 * @param max The maximum accepted value
	 * @param container The message container where to place the validation error
	 * @return true if the value is in the range; else false.
	 */
	protected boolean validateLongRange (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId,
			 final long min, final long max, final EfaMsgContainer container) {
		boolean valid = true;
		OptionSetValue val = opsSet.lookup(propertyId);
		try{
			// Same rules as validateIntegerRange, but with long parsing and bounds.
			Long value = (val.getValue() == null) ? null : new Long(val.getValue());
			MsgValidationException e = null;
			if (value != null && (value < min || value > max) ) {
				e = new MsgValidationException("DNFO3119E", new String[] {propertyId, value.toString(), 
						channelId, fileentryId, val.getOrigin(), String.valueOf(min), String.valueOf(max) });
				logger.log(Level.FINE,"validation error: "+e.getMessage());
				addExceptionInContainer(e, container);
				valid = false;
			}
		}catch (NumberFormatException nfe){
			MsgValidationException e = new MsgValidationException("DNFO3188E", 
			new String[] {propertyId, val.getValue(), channelId, fileentryId, val.getOrigin() });
			logger.log(Level.WARNING,"Validation error: " + e.getMessage());
			addExceptionInContainer(e, container);
			valid = false;
		}
		return valid;
	}

	/**
	 * Validate the property value is a valid Base64 encoding
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateBase64Value (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, final EfaMsgContainer container) {
		OptionSetValue val = opsSet.lookup(propertyId);
		String value = val.getValue();
		if (value != null) {
			try {
				// The decoded data is discarded; only whether setBase64 throws
				// IllegalArgumentException matters. DNFO3156E takes channelId first and propertyId
				// last.
				new BinaryData().setBase64(value);
			} catch (IllegalArgumentException e) {
				MsgValidationException exception = new MsgValidationException("DNFO3156E", new String[] {channelId, fileentryId, val.getOrigin(), propertyId });
				logger.log(Level.FINE,"validation error: "+exception.getMessage());
				addExceptionInContainer(exception, container);
			}
		}
	}

	/**
	 * Validate the property value matches a valid date in the specified date range
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param minDate The earliest accepted date, or null for no lower bound
	 * @param maxDate The latest accepted date, or null for no upper bound
	 * @param container The message container where to place the validation error
	 */
	protected void validateDateRange (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, Date minDate, Date maxDate, EfaMsgContainer container) {
		OptionSetValue val = opsSet.lookup(propertyId);
		MsgValidationException msgException = null;
		if (val.getValue() != null) {
			// A null result means the value could not be parsed, which gives DNFO3191E. Bounds are
			// inclusive, because a date equal to minDate or maxDate is neither before nor after
			// it.
			Date date = DateFormatUtil.parseDniDateAndTime(val.getValue());

			if (date == null) {
				msgException = new MsgValidationException("DNFO3191E", new String[]{ propertyId, val.getValue(), channelId, fileentryId, val.getOrigin()});
				logger.logp(Level.FINE, sourceClass, "validateDateRange",
				"Validation error {0}", msgException);
				addExceptionInContainer(msgException, container);
			}
			else if ((minDate != null && date.before(minDate))
				  || (maxDate != null && date.after(maxDate))) {
				// Date is not matching the minimum/maximum date requirements

				String minDateStr = ".";
				// An absent bound is shown as "." in the message, and present bounds are formatted
				// in UTC.
				String maxDateStr = ".";
				if (minDate != null) {
					minDateStr = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", minDate);
				}
				if (maxDate != null) {
					maxDateStr = DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", maxDate);
				}

				// Reuses the range message id from validateIntegerRange, with the formatted dates
				// as min and max.
				msgException = new MsgValidationException("DNFO3119E", new String[] {propertyId, val.getValue().toString(), 
					channelId, fileentryId, val.getOrigin(), minDateStr, maxDateStr });
				logger.logp(Level.FINE, sourceClass, "validateDateRange",
				"Validation error {0}", msgException);
				addExceptionInContainer(msgException, container);
			}
		}
	}

	/**
	 * Validate the property value matches a valid date
	 * @param opsSet The Option Set to check
	 * @param propertyId The property to check
	 * @param fileentryId The fileentry component in which the validation is performed
	 * @param channelId The channel containing the component
	 * @param container The message container where to place the validation error
	 */
	protected void validateDate (OptionSet opsSet, final String propertyId, final String fileentryId, final String channelId, EfaMsgContainer container) {
			OptionSetValue val = opsSet.lookup(propertyId);
			MsgValidationException msgException = null;
			if (val.getValue() != null) {
				// Checks only that the value parses; no range applies.
				Date date = DateFormatUtil.parseDniDateAndTime(val.getValue());

				if (date == null) {
					msgException = new MsgValidationException("DNFO3191E",
						new String[]{ propertyId, val.getValue(), channelId, fileentryId, val.getOrigin()});
					logger.logp(Level.FINE, sourceClass, "validateDate",
					"Validation error {0}", msgException);
					addExceptionInContainer(msgException, container);
				}
			}
		}
	
}
