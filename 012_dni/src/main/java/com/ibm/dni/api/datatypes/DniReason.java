package com.ibm.dni.api.datatypes;

/**
 * The Reason contains information describing the results of a
 * Data Navigator execution.
 */
public class DniReason {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";
	
	/**
	 * Constructs a DniReason with the specified code (Id)
	 * @param _code code or Id that identifies this object in this context.
	 */
	public DniReason(String _code) {
		// Only the code is set here. Value, explanation, message text and all parameters stay null
		// until their setters are called.
		setCode(_code);
	}	
	
	/**
	 * Gets the code or Id that identifies this object in this context.
	 * @return code or Id.
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * Gets the explanation for this DniReason.
	 * @return explanation for this DniReason.
	 */
	public String getExplanation() {
		// The explanation is separate from the message text. Setting one never fills the other.
		return explanation;
	}	
	
	/**
	 * Gets parameter 1.
	 * @return parameter 1.
	 */
	public DniPrimitiveDatatype getParameter1() {
		// Parameters are optional, so any getter may return null.
		return parameter1;
	}

	/**
	 * Gets parameter 10.
	 * @return parameter 10.
	 */
	public DniPrimitiveDatatype getParameter10() {
		return parameter10;
	}

	/**
	 * Gets parameter 2.
	 * @return parameter 2.
	 */
	public DniPrimitiveDatatype getParameter2() {
		return parameter2;
	}

	/**
	 * Gets parameter 3.
	 * @return parameter 3.
	 */
	public DniPrimitiveDatatype getParameter3() {
		return parameter3;
	}

	/**
	 * Gets parameter 4.
	 * @return parameter 4.
	 */
	public DniPrimitiveDatatype getParameter4() {
		return parameter4;
	}

	/**
	 * Gets parameter 5.
	 * @return parameter 5.
	 */
	public DniPrimitiveDatatype getParameter5() {
		return parameter5;
	}

	/**
	 * Gets parameter 6.
	 * @return parameter 6.
	 */
	public DniPrimitiveDatatype getParameter6() {
		return parameter6;
	}

	/**
	 * Gets parameter 7.
	 * @return parameter 7.
	 */
	public DniPrimitiveDatatype getParameter7() {
		return parameter7;
	}

	/**
	 * Gets parameter 8.
	 * @return parameter 8.
	 */
	public DniPrimitiveDatatype getParameter8() {
		return parameter8;
	}

	/**
	 * Gets parameter 9.
	 * @return parameter 9.
	 */
	public DniPrimitiveDatatype getParameter9() {
		return parameter9;
	}

	/**
	 * Gets the value of the DniReason - The DniReason may return 
	 * information such as the return code of a called
	 * service.
	 * @return value of the DniReason.
	 */
	public String getValue() {
		// The value is a String even when it holds a return code. Nothing here parses or checks
		// it.
		return value;
	}

	/**
	 * Sets the code or Id that identifies this object in this context.
	 * @param _code code or Id.
	 */
	public void setCode(String _code) {
		// The code can be replaced after construction, and null is accepted.
		this.code = _code;
	}

	/**
	 * Sets the explanation property.
	 * The explanation may contain guidance regarding the reason for a particular return code.
	 * @param _explanation explanation value
	 */
	public void setExplanation(String _explanation) {
		this.explanation = _explanation;
	}

	/**
	 * Sets parameter 1.
	 * @param parameter1 parameter 1.
	 */
	public void setParameter1(DniPrimitiveDatatype parameter1) {
		// Parameter setters store the reference without checks. The fields are protected, so
		// subclasses may also set them directly.
		this.parameter1 = parameter1;
	}

	/**
	 * Sets parameter 10.
	 * @param parameter10 parameter 10.
	 */
	public void setParameter10(DniPrimitiveDatatype parameter10) {
		this.parameter10 = parameter10;
	}

	/**
	 * Sets parameter 2.
	 * @param parameter2 parameter 2.
	 */
	public void setParameter2(DniPrimitiveDatatype parameter2) {
		this.parameter2 = parameter2;
	}

	/**
	 * Sets parameter 3.
	 * @param parameter3 parameter 3.
	 */
	public void setParameter3(DniPrimitiveDatatype parameter3) {
		this.parameter3 = parameter3;
	}

	/**
	 * Sets parameter 4.
	 * @param parameter4 parameter 4.
	 */
	public void setParameter4(DniPrimitiveDatatype parameter4) {
		this.parameter4 = parameter4;
	}

	/**
	 * Sets parameter 5.
	 * @param parameter5 parameter 5.
	 */
	public void setParameter5(DniPrimitiveDatatype parameter5) {
		this.parameter5 = parameter5;
	}

	/**
	 * Sets parameter 6.
	 * @param parameter6 parameter 6.
	 */
	public void setParameter6(DniPrimitiveDatatype parameter6) {
		this.parameter6 = parameter6;
	}

	/**
	 * Sets parameter 7.
	 * @param parameter7 parameter 7.
	 */
	public void setParameter7(DniPrimitiveDatatype parameter7) {
		this.parameter7 = parameter7;
	}

	/**
	 * Sets parameter 8.
	 * @param parameter8 parameter 8.
	 */
	public void setParameter8(DniPrimitiveDatatype parameter8) {
		this.parameter8 = parameter8;
	}

	/**
	 * Sets parameter 9.
	 * @param parameter9 parameter 9.
	 */
	public void setParameter9(DniPrimitiveDatatype parameter9) {
		this.parameter9 = parameter9;
	}

	/**
	 * Sets the value of the DniReason - The DniReason may return 
	 * information such as the return code of a called
	 * service.
	 * @param _value value of the DniReason.
	 */
	public void setValue(String _value) {
		this.value = _value;
	}	
	
	/**
	 * Returns the Text associated with the reason code.
	 * @return the Text associated with the reason code. 
	 */
	public String getMessageText() {
		// Returns only the text stored by setMessageText. It is not derived from the code.
		return messageText;
	}
	
	/**
	 * Sets the Text associated with the reason code.
	 * @param text the Text associated with the reason code. 
	 */
	public void setMessageText(String text) {
		messageText = text;
	}	
	
	/**
	 * Code or Id that identifies this object in this context.
	 */
	protected String code;	
	
	/**
	 * Value of the DniReason - The DniReason may return 
	 * information such as the return code of a called
	 * service.
	 */	
	protected String value;
	
	/**
	 * Explanation of the DniReason property.
	 * The explanation may contain guidance regarding the reason for a particular return code.
	 */
	protected String explanation;
	
	/**
	 * Optional parameter 1.
	 */		
	protected DniPrimitiveDatatype parameter1;	
		
	/**
	 * Optional parameter 2.
	 */		
	protected DniPrimitiveDatatype parameter2;

	/**
	 * Optional parameter 3.
	 */		
	protected DniPrimitiveDatatype parameter3;	
	
	/**
	 * Optional parameter 4.
	 */		
	protected DniPrimitiveDatatype parameter4;	
	
	/**
	 * Optional parameter 5.
	 */		
	protected DniPrimitiveDatatype parameter5;
	
	/**
	 * Optional parameter 6.
	 */		
	protected DniPrimitiveDatatype parameter6;
	
	/**
	 * Optional parameter 7.
	 */		
	protected DniPrimitiveDatatype parameter7;
	
	/**
	 * Optional parameter 8.
	 */		
	protected DniPrimitiveDatatype parameter8;
	
	/**
	 * Optional parameter 9.
	 */		
	protected DniPrimitiveDatatype parameter9;
	
	/**
	 * Optional parameter 10.
	 */		
	protected DniPrimitiveDatatype parameter10;
	
	/**
	 * Text associated with the reason code.
	 */
	protected String messageText;	
	
}
