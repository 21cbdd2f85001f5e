package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 *  ActionInfo Enum values
 * 
 */

public enum ActionInfoEnum {

	/**
	 * APP prints as "App" here and in ActionWarningEnum. The same text therefore belongs to
	 * constants of two different types.
	 */
	APP("App"),
	NONE("None");
	
	
	
		// the copyright message
		static final String copyright =
			"\n/*\n"
				+ " * Licensed materials - Property of Example Vendor\n"
				+ " *\n"
				+ " * 5655-FIN\n"
				+ " * 5724-D96\n"
				+ " *\n"
				+ " * (C) Copyright Example Vendor 2002, 2011\n"
				+ " *\n"
				+ " * US Government Users Restricted Rights - Use, duplication\n"
				+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
				+ " * with Example Vendor.\n"
				+ " */\n";
		
		/**
		 * text representation of the value
		 */
		
		protected String text;

	
	
		/**
		 * single constructor
		 * 
		 * @param s input String
		 */
		private ActionInfoEnum(String s){
			text = s;
		}
		 
		public String toString() {
			return text;
		}


		/**
		 * @param text_ input String
		 * @param defValue_ default result value
		 * @return valid value
		 */
		public static ActionInfoEnum value(String text_, ActionInfoEnum defValue_) {
			Usage usage = new Usage(text_, defValue_);
			return usage.value();
			
		}
		
		
		/**
		 * @param text_ input String
		 * @return Java 1.5 enum value to the String associated value.
		 * @throws EfaIllegalArgumentException
		 */
		public static ActionInfoEnum value(String text_) throws EfaIllegalArgumentException {
			Usage usage = new Usage(text_);
			return usage.value();
		}
		
		
		/**
		 * @param text_ input String
		 * @return true is value is present
		 */
		public static boolean hasValue(String text_) {
			// Answers false only when the strict lookup throws EfaIllegalArgumentException.
			boolean ok = true;
			try {
				value(text_);
			} catch (EfaIllegalArgumentException e) {
				ok = false;
			}
			return ok;
		}

		
		static class Usage extends EnumUsage<ActionInfoEnum> {

			public Usage(String text_, ActionInfoEnum defValue_) {
				super (text_, defValue_);
				
			}
			
			
			public Usage(String text_) throws EfaIllegalArgumentException  {
				super (text_);
				}
			
			
			/**
			 * Takes the default first, the reverse of the (text, default) constructor. Both orders
			 * are passed to EnumUsage unchanged.
			 */
			public Usage(ActionInfoEnum defValue_, String text_) {
				super (defValue_,text_);
				}
			
			
			
		
			public ActionInfoEnum[] getValues() {
				return ActionInfoEnum.values();
		}

			public String getClassName() {
				// Returns "class com.ibm.dnf.efa.common.optionset.ActionInfoEnum", because
				// Class.toString prefixes "class ".
				return ActionInfoEnum.class.toString();
			}
		
		}
		
}
