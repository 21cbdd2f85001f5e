package com.ibm.dnf.efa.common.msg.wbifn.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 *  Code Enum values
 * 
 */

public enum CodeEnum {

	/**
	 * The bracketed text is what toString returns, not the constant name. For example, PARTIAL_OK
	 * prints as "PartialOk".
	 */
	OK("Ok"),
	PARTIAL_OK("PartialOk"),
	FAILED("Failed");
	
	
	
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
		
	private CodeEnum(String s){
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
	public static CodeEnum value(String text_, CodeEnum defValue_) {
		Usage usage = new Usage(text_, defValue_);
		return usage.value();
		
	}
	
	
	/**
	 * @param text_ input String
	 * @return Java 1.5 enum value to the String associated value.
	 * @throws EfaIllegalArgumentException
	 */
	public static CodeEnum value(String text_) throws EfaIllegalArgumentException {
		Usage usage = new Usage(text_);
		return usage.value();
	}
	
	
	/**
	 * @param text_ input String
	 * @return true is value is present
	 */
	public static boolean hasValue(String text_) {
		// Only EfaIllegalArgumentException from the strict lookup turns the answer into false. Any
		// other exception still propagates to the caller.
		boolean ok = true;
		try {
			value(text_);
		} catch (EfaIllegalArgumentException e) {
			ok = false;
		}
		return ok;
	}

	
	/**
	 * Supplies the value list and class name that the EnumUsage base works from. The three
	 * constructors pass their arguments through unchanged.
	 */
	static class Usage extends EnumUsage<CodeEnum> {

		public Usage(String text_, CodeEnum defValue_) {
			super (text_, defValue_);
			
		}
		
		
		public Usage(String text_) throws EfaIllegalArgumentException  {
			super (text_);
			}
		
		
		public Usage(CodeEnum defValue_, String text_) {
			super (defValue_,text_);
			}
		
		
		
	
		public CodeEnum[] getValues() {
			return CodeEnum.values();
	}

		public String getClassName() {
			return CodeEnum.class.toString();
		}
	
	}
	
	
	/**
	 * Severity order is FAILED > PARTIAL_OK > OK. Returns true only when this is strictly worse
	 * than paramCode: FAILED.worseThan(PARTIAL_OK) is true, PARTIAL_OK.worseThan(PARTIAL_OK) is
	 * false, and nothing is worse than FAILED. A null paramCode is ranked like OK.
	 */
	public boolean worseThan(CodeEnum paramCode) {

		if (FAILED.equals(paramCode))
			return false;
		if (PARTIAL_OK.equals(paramCode))
			if (super.equals(FAILED))
				return true;
			else
				return false;
		if (super.equals(OK))
			return false;
		else
			return true;

	}

	
	
	
}
