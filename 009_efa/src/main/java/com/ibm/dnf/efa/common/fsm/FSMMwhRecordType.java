package com.ibm.dnf.efa.common.fsm;

/**
 * It is a list of possible values to be set into the MWH Record's Type
 * element of MWH Record.
 * 
 */
public enum FSMMwhRecordType {
	/** A request type record*/
	REQUEST(1),
	/** A response type record */
	RESPONSE(2),
	/** A YCOPY notification type of a record*/
	YCOPY_NOTIFICATION(3),
	/** A delivery notification type of an mwh record */
	DELIVERY_NOTIFICATION(4),
	/** A non-delivery warning type of a record  */
	NON_DELIVERY_WARNING(5);

	/**
	 * Number set into the MWH record's Type element; keep each value when reordering constants.
	 */
	private int id;

	/**
	 * Ids run 1 to 5 in declaration order, so each one is ordinal() + 1.
	 */
	FSMMwhRecordType(int id) {
		this.id = id;
	}

	/**
	 * Obtain the integer ID value for this enumeration instance
	 * 
	 * @return The enumeration instance identifier
	 */
	public int getId() {
    return id;
  }
}
