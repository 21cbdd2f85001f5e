package com.ibm.dnf.eias.db;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.db.DbException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * This class represents an EiasDBClientMsgIterator object.
 * EiasDBClientMsgIterator handles retrieval of msgs from the Client table.
 */

public class EiasDBClientMsgIterator {

// Private static data
    private static final String sourceClass = EiasDBClientMsgIterator.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);// Common Logging
//
// Private instance data
    protected EiasDBClientMsgTable clientMsgTable;
    /**
     * The iterator closes this result set itself once the last row has been passed.
     */
    protected ResultSet resultSet;
    // true when there is another msg
    protected boolean fMsgAvailable;


//*****************************************************************************************
//                                 Constructor section
//*****************************************************************************************

/**
 * This method is the Constructor of the EiasDBClientMsgIterator class.
 * @param clientMsgTable
 * @param resultSet
 */
    public EiasDBClientMsgIterator(EiasDBClientMsgTable clientMsgTable, ResultSet resultSet) throws DbException {
		// fMsgAvailable must be true first because next() throws otherwise. The first row is then
		// read at once, so an empty result set gives msgAvailable() false and is already closed.
		this.clientMsgTable = clientMsgTable;
		this.resultSet = resultSet;
		fMsgAvailable = true;
		next();
    }


//*****************************************************************************************
//                                 M e t h o d s
//*****************************************************************************************

	public boolean msgAvailable() {
		return fMsgAvailable;
	}
	
	public void initializeMsg(EiasDBClientMessage messageRetriever)  throws DbException {
		final String methodName = "initializeMsg";
		logger.entering(sourceClass, methodName);
		
		// Reading past the last row throws the unchecked NoSuchElementException, not a
		// DbException.
		if (!msgAvailable()) throw new NoSuchElementException();
		clientMsgTable.initializeMsg(messageRetriever, resultSet);
		
		logger.exiting(sourceClass, methodName);
	}

	public void initializeMsgIdAndStatus(EiasDBClientMessage messageRetriever)  throws DbException {
		final String methodName = "initializeMsgIdAndStatus";
		logger.entering(sourceClass, methodName);
		
		if (!msgAvailable()) throw new NoSuchElementException();
		clientMsgTable.initializeMsgIdAndStatus(messageRetriever, resultSet);
		
		logger.exiting(sourceClass, methodName);
	}

	/**
	 * After the last row the result set is closed. Any further call throws NoSuchElementException.
	 */
	public void next()  throws DbException {
		final String methodName = "next";
		logger.entering(sourceClass, methodName);

		if (!msgAvailable()) throw new NoSuchElementException();
		try {
			//resultSet.next() returns 'true' if there is another row to retrieve, otherwise 'false'
			if ((fMsgAvailable = resultSet.next())==false) {
				// Close resultSet when no msgs available
				resultSet.close();
			}
		}
		catch (SQLException e) {
			// The SQLException is wrapped in a DbException, so callers only handle DbException.
			throw new DbException("com.db.sqlException",new Parameter[] { new Parameter(1,DbException.getSQLExceptionInfo(e)) });
		}

		logger.exiting(sourceClass, methodName);
	}

	/**
	 * This may run after next() has already closed the result set. Under JDBC, closing a closed
	 * ResultSet does nothing.
	 */
	public void close() throws SQLException {
		resultSet.close();
	}
}
