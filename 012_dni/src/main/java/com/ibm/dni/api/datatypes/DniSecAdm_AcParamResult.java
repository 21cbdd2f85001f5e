package com.ibm.dni.api.datatypes;

/**
 * The AcParamResult contains information describing the results
 * of an attempt to assign or remove a single parameter.
 */
public class DniSecAdm_AcParamResult {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * Creates an AcParamResult with the specified AcParam,
	 * message text and code.
	 * @param param the parameter.
	 * @param messageText the message text associated with the status code.
	 * @param code the status code.
	 * @see #getParam
	 * @see #setParam
	 * @see #getMessageText
	 * @see #setMessageText
	 * @see #getCode
	 * @see #setCode
	 */
	public DniSecAdm_AcParamResult(DniSecAdm_AcParam param, 
								   String messageText, 
								   String code) {
		// Each argument is stored through its setter, and any of them may be null.
		setParam(param);
		setMessageText(messageText);
		setCode(code);
	}

	/**
	 * Gets the status code that indicates the status of the overall operation.
	 * @return the status code.
	 * @see #setCode
	 */
	public String getCode() {
		// The status code is kept as a String and not interpreted here.
		return code;
	}

	/**
	 * Gets the message text associated with the status code.
	 * @return the message text.
	 * @see #setMessageText
	 */
	public String getMessageText() {
		return messageText;
	}
	
	/**
	 * Gets the parameter information.
	 * @return the parameter information.
	 * @see #setParam
	 */
	public DniSecAdm_AcParam getParam() {
		// Returns the same param object, not a copy. Since DniSecAdm_AcParam has setters, changes
		// made through it are seen by this result.
		return param;
	}
	
	/**
	 * Sets the status code that indicates the status of the overall operation.
	 * @param code the status code.
	 * @see #getCode
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the message text associated with the status code.
	 * @param messageText the message text.
	 * @see #getMessageText
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * Sets the parameter information.
	 * @param param the parameter information.
	 * @see #getParam
	 */
	public void setParam(DniSecAdm_AcParam param) {
		// Keeps the caller's reference, and null is accepted.
		this.param = param;
	}

	/**
	 * The status code associated with the message text.
	 * @see #getCode
	 * @see #setCode
	 */
	protected String code = null;
	
	/**
	 * Message text returned after an assignment 
	 * or removal transaction completes.
	 * @see #getMessageText
	 * @see #setMessageText
	 */
	protected String messageText = null;
	
	/**
	 * The parameter that was attempted to be assigned or removed.
	 * @see #getParam
	 * @see #setParam
	 */
	protected DniSecAdm_AcParam param = null;
}
