package com.ibm.dnf.efa.common;

/**
 * Possible interface queue types
 */
public enum InterfaceQueueTypeEnum
{
	/*
	 * Values of interface queue type
	 */
	FTTMH ("FTTMH"),
	/**
	 * The text equals the constant name, so lookup by name and by text agree, e.g. "ftio" gives
	 * FTIO.
	 */
	FTUMH ("FTUMH"),
	FTTML ("FTTML"),
	FTIO ("FTIO"),
	FTUML ("FTUML")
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
	 * Constructor
	 * @param text text value of the possible value
	 */
	private InterfaceQueueTypeEnum(String text) 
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
	public static InterfaceQueueTypeEnum value(String text, InterfaceQueueTypeEnum default_value)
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
	public static InterfaceQueueTypeEnum value(String text) throws EfaIllegalArgumentException {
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
	
	static class Usage extends EnumUsage<InterfaceQueueTypeEnum>
	{
		public Usage(String text, InterfaceQueueTypeEnum default_value) {
			super(text, default_value);
		}
		
		public Usage(String text) throws EfaIllegalArgumentException {
			super(text);
		}
		
		public Usage(InterfaceQueueTypeEnum value, String text) {
			super(value, text);
		}

		/**
		 * This is called from the EnumUsage constructor, so it must not rely on fields of this
		 * Usage.
		 */
		public InterfaceQueueTypeEnum[] getValues() {
			return InterfaceQueueTypeEnum.values();
		}
		
		public String getClassName() {
			return InterfaceQueueTypeEnum.class.toString();
		}		

	}
}
