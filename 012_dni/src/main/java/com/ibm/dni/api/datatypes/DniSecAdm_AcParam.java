package com.ibm.dni.api.datatypes;

/**
 * The AcParam contains information which describes a security administration parameter.
 */
public class DniSecAdm_AcParam {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";

	/**
	 * Creates an DniSecAdm_AcParam with all attributes null.
	 */
	public DniSecAdm_AcParam() {
		// Delegates so both constructors set the fields through the same setters, leaving all four
		// null.
		this(null, null, null, null);
	}
	
	/**
	 * Creates an DniSecAdm_AcParam with the parameter attributes passed 
	 * in <code>ct</code>, <code>co</code>, <code>attr</code>, and 
	 * <code>val</code>.
	 * @param ct the contract.
	 * @param co the company.
	 * @param attr the attribute.
	 * @param val the attribute value.
	 */
	public DniSecAdm_AcParam(DniString ct, 
							 DniString co, 
							 DniString attr, 
							 DniString val) {
		// No setter validates its argument, so any mix of null and non-null fields is allowed.
		setCt(ct);
		setCo(co);
		setAttr(attr);
		setVal(val);
	}

	/**
	 * Gets the attribute of the parameter.
	 * @return the attribute.
	 */
	public DniString getAttr() {
		return attr;
	}

	/**
	 * Gets the company under which the parameter is assigned.
	 * @return the company.
	 */
	public DniString getCo() {
		return co;
	}
	
	/**
	 * Gets the contract under which the parameter is assigned.
	 * @return the contract.
	 */
	public DniString getCt() {
		return ct;
	}

	/**
	 * Gets the value of the attribute.
	 * @return the value of the attribute.
	 */
	public DniString getVal() {
		return val;
	}

	/**
	 * Sets the attribute of the parameter.
	 * @param attr the attribute.
	 */
	public void setAttr(DniString attr) {
		this.attr = attr;
	}

	/**
	 * Sets the company under which the parameter is assigned.
	 * @param co the company.
	 */
	public void setCo(DniString co) {
		this.co = co;
	}

	/**
	 * Sets the contract under which the parameter is assigned.
	 * @param ct the contract.
	 */
	public void setCt(DniString ct) {
		this.ct = ct;
	}
	
	/**
	 * Sets the value of the attribute.
	 * @param val the value of the attribute.
	 */
	public void setVal(DniString val) {
		this.val = val;
	}
	
	/**
	 * Compares the specified object with this DniSecAdm_AcParam for equality.
	 * @param obj object to be compared for equality with the DniSecAdm_AcParam.
	 * @return true if the specified object is equal to this DniSecAdm_AcParam.
	 */
	public boolean equals(Object obj){
		// Null or any other type is unequal.
		if(!(obj instanceof DniSecAdm_AcParam)) {
			return false;
		}

		DniSecAdm_AcParam otherObj = (DniSecAdm_AcParam)obj;

		// All four fields must match. A field that is null on both sides counts as a match, so two
		// empty params are equal.
		if (isEqual(getCt(), otherObj.getCt()) &&
			isEqual(getCo(), otherObj.getCo()) &&
			isEqual(getAttr(), otherObj.getAttr()) &&
			isEqual(getVal(), otherObj.getVal())) {
			
			return true;
		}
		return false;
	}
	
	/**
	 * Compare two <code>DniString</code> values for 
	 * equality.
	 * @param val1 DniString.
	 * @param val2 DniString.
	 * @return <code>true</code> if val1 is equal to val2, 
	 *         <code>false</code> otherwise.
	 */
	protected boolean isEqual(DniString val1, DniString val2) {
		// Both null counts as equal. This is checked first because calling equals on a null val1
		// would throw.
		if(val1 == null && val2 == null) {
			return true;
		}
		
		// Exactly one null means unequal.
		if(val1 == null || val2 == null) {
			return false;
		}
		
		// From here on, equality is decided by DniString.equals.
		return val1.equals(val2);
	}

	/**
	 * The contract.
	 * @see com.ibm.dni.api.datatypes.DniSecAdm_AcParam#setCt(DniString)
	 */
	protected DniString ct = null;
	
	/**
	 * The company.
	 * @see com.ibm.dni.api.datatypes.DniSecAdm_AcParam#setCo(DniString)
	 */
	protected DniString co = null;
	
	/**
	 * The attribute.
	 * @see com.ibm.dni.api.datatypes.DniSecAdm_AcParam#setAttr(DniString)
	 */
	protected DniString attr = null;
	
	/**
	 * The value of the attribute.
	 * @see com.ibm.dni.api.datatypes.DniSecAdm_AcParam#setVal(DniString)
	 */
	protected DniString val = null;
}
