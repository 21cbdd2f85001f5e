package com.ibm.dnf.efa.common;

/**
 * ENUM for the SAG Switch Resons rec21 field
 */
public enum SagSwitchReasonEnum
{
	/** Possible values for the rec21 field */
	SWGBL_STATUS ("SwGbl:Status"),
	/**
	 * Lookup matches the quoted text, ignoring case, not the constant name. "timeout" gives
	 * TIMEOUT, but "SWGBL_STATUS" matches nothing; it needs "SwGbl:Status".
	 */
	ENVELOPE_STATUS ("SAG envelope status")
    , TIMEOUT ("Timeout")
	, UNKNOWN_EVENT ("UNKNOWN event")
	, FAILED_EVENT ("FAILED event")
	, INCORRECT_GROUP ("Incorrect group")
	, INITIAL_CONFIG ("Initial configuration")
	, LFT_ERROR ("LFT error")
	, SAG_NOTSUBSCRIBED ("SAG not subscribed")
	, TRANSFER_FAILED ("Transfer failed")
	;

	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";

	protected String text;
	
	/**
	 * Constructs instance of the enum with a given String description.
	 * @param text text representation
	 */
	private SagSwitchReasonEnum(String text) 
	{
		this.text = text;
	}

	/**
	 * Return the text representation (as strong) of this value
	 * @return text representation of this value
	 */	
	public String toString() {
		return text;
	}

	/**
	 * Returns value of the given name
	 * @param text name to get value for
	 * @return enumerated value
	 */
	public static SagSwitchReasonEnum value(String text, SagSwitchReasonEnum default_value)
	{
		// Null or unknown text returns default_value.
		return new Usage(text, default_value).value();
	}

	/**
	 * Returns value of the given name. Throws exception if get valud is not 
	 * possible. 
	 * @param text name to get value for
	 * @return enumerated value
	 * @throws EfaIllegalArgumentException exception when value not possible
	 */
	public static SagSwitchReasonEnum value(String text) throws EfaIllegalArgumentException {
		// Null text returns null. Unknown text throws.
		return new Usage(text).value();
	}
	
	public static boolean hasValue(String text)
	{
		try
		{
			// value(null) returns null without throwing, so hasValue(null) is true.
			value(text);
			return true;
		}
		catch (EfaIllegalArgumentException e)
		{
			return false;
		}
	}
	
	static class Usage extends EnumUsage<SagSwitchReasonEnum>
	{
		public Usage(String text, SagSwitchReasonEnum default_value) {
			super(text, default_value);
		}
		
		public Usage(String text) throws EfaIllegalArgumentException {
			super(text);
		}
		
		public Usage(SagSwitchReasonEnum value, String text) {
			super(value, text);
		}

		/**
		 * This is called from the EnumUsage constructor, so it must not rely on fields of this
		 * Usage.
		 */
		public SagSwitchReasonEnum[] getValues() {
			return SagSwitchReasonEnum.values();
		}
		
		public String getClassName() {
			return SagSwitchReasonEnum.class.toString();
		}		

	}
}
