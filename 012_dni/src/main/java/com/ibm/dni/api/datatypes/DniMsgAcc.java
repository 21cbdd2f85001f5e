package com.ibm.dni.api.datatypes;

/**
 *  The DniMsgAcc is associated with message flow accounting details.
 */
public class DniMsgAcc {
	static final String copyright = "\n* Licensed materials - Property of Sample Vendor\n*\n* SupportPac: WebSphere BI for FN Command Center\n*\n* (C) Copyright Sample Vendor 2005\n*\n* All rights reserved.\n* Sample Vendor provides the code AS IS without any warranty or liability.\n* These programs have not been thoroughly tested under all conditions.\n* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights - Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Sample Vendor.\n";
	 
	/**
	 * Gets parameter 1.
	 * @return parameter 1.
	 */
	public DniPrimitiveDatatype getParameter1() {
		// This entry has four parameter slots, not the ten of DniEvent and DniReason. Unset slots
		// read as null.
		return parameter1;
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
	 * Gets the message buffer contents for message flow accounting.
	 *
	 * @return String representing the message flow accounting for the search
	 */
	public String getMsgAccText() {
		// Returns the same text that setMsgAccText stored, or null if it was never set.
		return accText;
	}

	/**
     * Gets the number of messages to be deleted from the message accounting
     * Event Message queue.
     *
     * @return the delete count.
     */
    public String getDelCount() {
		// The delete count is held as a String and never parsed. A non-numeric value is stored and
		// returned unchanged.
		return delCount;
	}

	/**
	 * Sets parameter 1.
	 * @param parameter1 parameter 1.
	 */
	public void setParameter1(DniPrimitiveDatatype parameter1) {
		this.parameter1 = parameter1;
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
	 * Sets the message flow accounting text.
	 * @param _msgaccText information regarding the message flow accounting.
	 */
	public void setMsgAccText(String _msgaccText) {
		this.accText = _msgaccText;
	}

	/**
	 * Sets the number of MsgAcc messages to delete from the queue.
	 *
	 * @param _delCount the delete count.
	 */
	public void setDelCount(String _delCount) {
		// No check is made that the count is numeric or non-negative.
		this.delCount = _delCount;
	}
	
	/**
	 * Returns a string representation of the value of this object.
	 */
	public String toString() {
		// Only the accounting text is returned, so this is null until setMsgAccText is called.
		return accText;
	}	
	/**
	 * First parameter for this entry.
	 */		
	DniPrimitiveDatatype parameter1;	
		
	/**
	 * Second parameter for this entry.
	 */		
	DniPrimitiveDatatype parameter2;

	/**
	 * Third parameter for this entry.
	 */		
	DniPrimitiveDatatype parameter3;	
	
	/**
	 * Fourth parameter for this entry.
	 */		
	DniPrimitiveDatatype parameter4;	
	
	/**
	 * Number of messages to delete from the Event message queue.
	 */	
	String delCount;	
		
	/**
	 * The Message accounting text.
	 */
	String accText;
}
