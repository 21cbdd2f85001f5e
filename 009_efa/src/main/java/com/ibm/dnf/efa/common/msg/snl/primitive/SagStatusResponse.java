/*
 * Carries a single status code string as a response object that can be handled wherever an
 * SnlResponseIf is expected. Both constructors leave the code as given, including null.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

public class SagStatusResponse implements SnlResponseIf {
	static final String copyright = "\n" +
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
	
	private static final String sourceClass = SagStatusResponse.class.getName();
	protected String code;
	
	public SagStatusResponse(){
		super();
	}
	
	public SagStatusResponse(String code) {
		super();
		
		setCode(code);
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * A null code prints as the text null, because StringBuffer.append writes a null reference
	 * that way.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append("[")
			.append("Code").append(":").append(code);
		return buffer.toString();
	}

}
