package com.ibm.dnf.efa.common.msg.wbifn.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 *  HistoryFunction Enum values
 * 
 */

public enum HistoryFunctionEnum {
	
	/**
	 * Here the text equals the constant name, so toString and name() give the same string for
	 * every value.
	 */
	SEND("SEND"),
	RECEIVE("RECEIVE"),
	DOWNLOAD("DOWNLOAD"),
	PROVIDE("PROVIDE"),
	DELETE("DELETE");
	
	
	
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
		private HistoryFunctionEnum(String s){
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
		public static HistoryFunctionEnum value(String text_, HistoryFunctionEnum defValue_) {
			Usage usage = new Usage(text_, defValue_);
			return usage.value();
			
		}
		
		
		/**
		 * @param text_ input String
		 * @return Java 1.5 enum value to the String associated value.
		 * @throws EfaIllegalArgumentException
		 */
		public static HistoryFunctionEnum value(String text_) throws EfaIllegalArgumentException {
			Usage usage = new Usage(text_);
			return usage.value();
		}
		
		
		/**
		 * @param text_ input String
		 * @return true is value is present
		 */
		public static boolean hasValue(String text_) {
			// Answers false only when the strict lookup throws EfaIllegalArgumentException. No
			// default value is involved.
			boolean ok = true;
			try {
				value(text_);
			} catch (EfaIllegalArgumentException e) {
				ok = false;
			}
			return ok;
		}

		
		/**
		 * Gives EnumUsage the value list and class name for this enum.
		 */
		static class Usage extends EnumUsage<HistoryFunctionEnum> {

			public Usage(String text_, HistoryFunctionEnum defValue_) {
				super (text_, defValue_);
				
			}
			
			
			public Usage(String text_) throws EfaIllegalArgumentException  {
				super (text_);
				}
			
			
			/**
			 * Takes the default first, the reverse of the (text, default) constructor above. Both
			 * orders go straight to EnumUsage.
			 */
			public Usage(HistoryFunctionEnum defValue_, String text_) {
				super (defValue_,text_);
				}
			
			
			
		
			public HistoryFunctionEnum[] getValues() {
				return HistoryFunctionEnum.values();
		}

			/**
			 * Class.toString adds a "class " prefix, so this returns "class
			 * com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum", not the simple name.
			 */
			public String getClassName() {
				return HistoryFunctionEnum.class.toString();
			}
		
		}
		
		
		
}
