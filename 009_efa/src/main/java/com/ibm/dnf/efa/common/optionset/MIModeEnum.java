package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * <p>
 * This is the Enum class for the MIMode options
 */

public enum MIModeEnum
{
    /**
     * The text matches the constant name exactly, so the name and toString give the same string.
     */
    SWIFTNet6("SWIFTNet6"),
    SWIFTNet7("SWIFTNet7");
    
    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Northwind Labs\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Northwind Labs 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Northwind Labs.\n" +
        " */\n";
    
	/**
	 * 	Constructor
	 * @param name
	 */
	MIModeEnum(String name) {
		text = name;
	}  
	
     
	/**
	 * Text which is defined at construction time for each enumeration 
	 */
	protected String text;

	/**
	 * @return override of toString 
	 */
	@Override
	public String toString() {
		return text;
	}

	/**
	 *
	 * This is the usage class for this enum
	 */
	static class Usage extends EnumUsage<MIModeEnum>
	{
		/**
		 * This Usage form takes a default to use when the text is not valid; the single-argument
		 * form throws instead.
		 */
		public Usage(String textValue, MIModeEnum defaultValue) {
			super(textValue, defaultValue);
		}

		public Usage(String textValue) throws EfaIllegalArgumentException {
			super(textValue);
		}

		public Usage(MIModeEnum enumValue, String textValue) {
			super(enumValue, textValue);
		}

	 	@Override
		public MIModeEnum[] getValues() {
			return MIModeEnum.values();
		}

		@Override
		public String getClassName() {
			return MIModeEnum.class.toString();
		}

   
	}

	/**
	 * <code>value</code> - gets a <code>MIModeEnum</code> object
	 *
	 * @param textValue - valid text or enum value
	 * @param defaultValue - value used if the text is not valid
	 * @return MIModeEnum enum object
	 */
	public static MIModeEnum value(String textValue, MIModeEnum defaultValue)
	{
		// Text that is not valid yields defaultValue rather than an exception.
		return new Usage(textValue, defaultValue).value();
	}

	/**
	 * <code>value</code> - gets a <code>MIModeEnum</code> object
	 *
	 * @param textValue - valid text or enum value
	 * @return MIModeEnum enum object
	 */
	public static MIModeEnum value(String textValue) throws EfaIllegalArgumentException
	{
		return new Usage(textValue).value();
	}

	/**
	 * <code>hasValue</code> - indicates whether there is a valid enum value for the associated text
	 *
	 * @param strValue string containing a value
	 * @return true if there is a valid value
	 */
	public static boolean hasValue(String strValue) {
		// Only EfaIllegalArgumentException counts as "no value"; any other exception propagates.
		boolean rc = false;
		try {
			value(strValue);
			rc = true;
		} catch (EfaIllegalArgumentException ignore) {			
		}
		return rc;
	}

}
