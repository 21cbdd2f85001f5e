package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <code>MwhConfigErrorData</code> holds infos that are related to a Message Warehouse
 * Handler (MWH) configuration error.
 * <p>
 * CT means ConfigurationTable, CO stand for Configuration Object and OU stands for operational unit.  
 * </p>
 */
public class MwhConfigErrorData
{
  static final String copyright = 
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Example Corp.\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Corp. 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Corp.\n" +
    " */\n";

  // Member attributes
  protected String ctName;
  protected String coName;
  protected String ou;

	/**
	 * Creates a <code>MwhConfigErrorData</code> instance.
	 */
	public MwhConfigErrorData(){
		
	}
	/**
	 * Creates a <code>MwhConfigErrorData</code> instance.
	 * @param ctName the name of the CT entry with the problem.
	 * @param coName the name of the CO entry with the problem.
	 * @param ou the OU-name for which the CT:CO is configured.
	 */
	public MwhConfigErrorData(String ctName, String coName, String ou){
		// No checks are made. Null or blank values are allowed, and toString simply leaves them
		// out.
		this.ctName = ctName;
		this.coName = coName;
		this.ou = ou;
	}

	/**
	 * Getter method for ctName.
	 * @return the CT name.
	 */
	public String getCtName() {
	  return ctName;
	}

	/**
	 * Setter method for ctName.
	 * @param ctName
	 */
	public void setCtName(String ctName) {
	  this.ctName = ctName;
	}

	/**
	 * Getter method for coName.
	 * @return the CO name.
	 */
	public String getCoName() {
		return coName;
	}

	/**
	 * Setter method for coName.
	 * @param coName
	 */
	public void setCoName(String coName) {
		this.coName = coName;
	}

	/**
	 * Getter method for ou.
	 * @return the OU name.
	 */
	public String getOu() {
		return ou;
	}

	/**
	 * Setter method for ou.
	 * @param ou
	 */
	public void setOu(String ou) {
		this.ou = ou;
	}

	/**
	 * Converts this instance to a string representation.
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// Each part is added only when StringUtil.isBlank is false for it. The CT and CO lines end
		// in a newline; the OU part does not. With all three appended, ctName "A", coName "B" and
		// ou "C" give "CT:[A]\nCO:[B]\nOU:[C]". With none appended the result is empty.
		StringBuffer sb = new StringBuffer();
		
		if(!StringUtil.isBlank(ctName))
			sb.append("CT:[").append(ctName).append("]\n");
		if(!StringUtil.isBlank(coName))
			sb.append("CO:[").append(coName).append("]\n");
		if(!StringUtil.isBlank(ou))
			sb.append("OU:[").append(ou).append("]");
		
		return sb.toString();
	}
	
}
