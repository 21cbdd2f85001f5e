package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;

/**
 * The no-argument constructor creates the exception without a message key or parameters.
 */
public class EiasDBRowCountDatabaseException extends DbException {

/**
 * Constructor for EiasDBRowCountDatabaseException without message text.
 */
	public EiasDBRowCountDatabaseException() {}

/**
 * Constructor for EiasDBRowCountDatabaseException with message key and parameters.
 * @param msgKey A key that indicates the message type.
 * @param parameters An array of runtime parameters to include in the message text.
 */
	public EiasDBRowCountDatabaseException(String msgKey, Parameter[] parameters) {
		super(msgKey, parameters);
	}

	/**
	 * A fixed id keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 2436724969692884474L;
}
