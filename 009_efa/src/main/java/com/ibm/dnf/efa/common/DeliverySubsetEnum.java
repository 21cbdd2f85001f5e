package com.ibm.dnf.efa.common;

/**
 * Enum for DeliverySubsetEnum.
 */
public enum DeliverySubsetEnum {
	/**
	 * Each text equals the matching DELIVERY_SUBSET_* string in EfaConstants, so both places must
	 * change together.
	 */
	DELIVERY_SUBSET_INTERACT("InterAct"), 
	DELIVERY_SUBSET_FILEACT("FileAct"), 
    DELIVERY_SUBSET_SYSTEM("System"), 
    DELIVERY_SUBSET_URGENT("Urgent"), 
    DELIVERY_SUBSET_NORMAL("Normal"), 
    DELIVERY_SUBSET_SYSTEM_URGENT("System_Urgent"), 
    DELIVERY_SUBSET_SYSTEM_NORMAL("System_Normal"), 
    DELIVERY_SUBSET_INTERACT_URGENT("InterAct_Urgent"), 
    DELIVERY_SUBSET_INTERACT_NORMAL("InterAct_Normal"), 
    DELIVERY_SUBSET_FILEACT_URGENT("FileAct_Urgent"), 
    DELIVERY_SUBSET_FILEACT_NORMAL("FileAct_Normal");

	
	/**
	 * The following constant is a copyright notice. 
	 */
	final static String copyright = 
                "\n"+
                "/*\n"+
                " * Licensed materials - Property of Example Software Ltd.\n"+
                " *\n"+
                " * 5655-FIN\n"+
                " * 5724-D96\n"+
                " *\n"+
                " * (C) Copyright Example Software Ltd. 2002, 2011\n"+
                " *\n"+
                " * US Government Users Restricted Rights - Use, duplication\n"+
                " * or disclosure restricted by GSA ADP Schedule Contract\n"+
                " * with Example Software Ltd.\n"+
                " */\n";

	/**
	 * Internal holder for the associated text of the enum value.
	 */
	protected String text;

	/**
	 * DeliverySubsetEnum Enum private constructor. 
	 */
	private DeliverySubsetEnum(String text) {
		this.text = text;
	}

	/**
	 * Get the String value that this enum constant represents.
	 * 
	 * @return the String that this enum constant represents.
	 */
	@Override
	public String toString() {
		// Returns the text rather than the constant name; for example,
		// DELIVERY_SUBSET_SYSTEM_URGENT prints as "System_Urgent".
		return text;
	}
	
	/**
	 * Gets an associated DeliverySubsetEnum given a text
	 * 
	 * @param  text  the name of the enumeration value.
	 * @param  defaultValue  the value to return when <code>text</code> doesn't have an enum value associated
	 * @return the enum associated to the text, or <i>defaultValue</i> if none.
	 */
	public static DeliverySubsetEnum value(final  String text, final DeliverySubsetEnum  defaultValue) {
		Usage usage = new Usage(text, defaultValue);
		return usage.value();
	}

	/**
	 * Gets an associated DeliverySubsetEnum given a text
	 * @param text the text string to check
	 * @return DeliverySubsetEnum associated with the text
	 * @throws EfaIllegalArgumentException when no value is found
	 */
	public static DeliverySubsetEnum value(final String text) throws EfaIllegalArgumentException {
		// Unlike the two-argument form, an unknown text raises EfaIllegalArgumentException here.
		Usage usage = new Usage(text);
		return usage.value();
	}

	/**
	 * Returns true or false, indicating if the input text matches one of the enum 
	 * values
	 * @param text the text string to check
	 * @return boolean true or false
	 */
	public static boolean hasValue(final String text) {
		// Turns the exception from value(text) into false, so callers can test a text without
		// catching anything.
		boolean hasValue;
		try{
			DeliverySubsetEnum.value(text);
			hasValue = true;
		}catch (EfaIllegalArgumentException e) {
			hasValue = false;
		}
		return hasValue;
	}

	/**
	 * Simple Usage class that simplifies the retrieval
	 * of an enum value by assigning it a string value.
	 */
	static class Usage extends EnumUsage<DeliverySubsetEnum> {

		/**
		 * Constructor with text and default value. 
		 */
		public Usage(String text, DeliverySubsetEnum defaultValue) {
			super(text, defaultValue);
		}

		/**
		 * Constructor with no default value.
		 */
		public Usage(String text) throws EfaIllegalArgumentException {
			super(text);
		}

		/**
		 * Constructor with default value and text. 
		 */
		public Usage(DeliverySubsetEnum defaultValue, String text) {
			// Takes the same arguments as the (text, defaultValue) constructor, in reverse order.
			super(defaultValue, text);
		}


		/**
		 * Retrieves a list of the application defined enum values.
		 * @return list of enum values.
		 * @see com.ibm.dnf.efa.common.EnumUsage#getValues()
		 */
		@Override
		public DeliverySubsetEnum[] getValues() {
			// values() returns a new array in declaration order on every call.
			return DeliverySubsetEnum.values();
		}
		/**
		 * Retrieves class name using the easy rendering.
		 * @return the right name that represents the containing class
		 * @see com.ibm.dnf.efa.common.EnumUsage#getClassName()
		 */
		@Override
		public String getClassName() {
			// Class.toString() prefixes "class ", giving "class
			// com.ibm.dnf.efa.common.DeliverySubsetEnum".
			return DeliverySubsetEnum.class.toString();
		}
	}
}
