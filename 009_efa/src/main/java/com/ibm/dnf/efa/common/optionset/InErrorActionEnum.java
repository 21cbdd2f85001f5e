package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * <p>
 * This is the Enum class for the in error action option
 */

public enum InErrorActionEnum
{
    /**
     * The text used by toString differs in case from the constant name, for example "App" for APP.
     */
    APP("App"),
    EVENT("Event");
    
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
	InErrorActionEnum(String name) {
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
	static class Usage extends EnumUsage<InErrorActionEnum>
	{
		/**
		 * This Usage form takes a default to use when the text is not valid; the single-argument
		 * form throws instead.
		 */
		public Usage(String textValue, InErrorActionEnum defaultValue) {
			super(textValue, defaultValue);
		}

		public Usage(String textValue) throws EfaIllegalArgumentException {
			super(textValue);
		}

		public Usage(InErrorActionEnum enumValue, String textValue) {
			super(enumValue, textValue);
		}

	 	@Override
		public InErrorActionEnum[] getValues() {
			return InErrorActionEnum.values();
		}

		@Override
		public String getClassName() {
			return InErrorActionEnum.class.toString();
		}

   
	}

	/**
	 * <code>value</code> - gets a <code>InErrorActionEnum</code> object
	 *
	 * @param textValue - valid text or enum value
	 * @param defaultValue - value used if the text is not valid
	 * @return InErrorActionEnum enum object
	 */
	public static InErrorActionEnum value(String textValue, InErrorActionEnum defaultValue)
	{
		// Text that is not valid yields defaultValue rather than an exception.
		return new Usage(textValue, defaultValue).value();
	}

	/**
	 * <code>value</code> - gets a <code>InErrorActionEnum</code> object
	 *
	 * @param textValue - valid text or enum value
	 * @return InErrorActionEnum enum object
	 */
	public static InErrorActionEnum value(String textValue) throws EfaIllegalArgumentException
	{
		// Text that is not valid throws EfaIllegalArgumentException; hasValue depends on that.
		return new Usage(textValue).value();
	}



    
	/**
	 * <code>hasValue</code> - indicates whether there is a valid enum value for the associated text
	 *
	 * @param strValue string containing a value
	 * @return true if there is a valid value
	 */
	public static boolean hasValue(String strValue) {
		// Only EfaIllegalArgumentException counts as "no value"; any other exception propagates to
		// the caller.
		boolean rc = false;
		try {
			value(strValue);
			rc = true;
		} catch (EfaIllegalArgumentException ignore) {			
		}
		return rc;
	}

}
