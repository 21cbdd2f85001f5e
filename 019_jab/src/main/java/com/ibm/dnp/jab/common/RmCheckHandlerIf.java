package com.ibm.dnp.jab.common;

import java.sql.Date;
import java.sql.Time;

/**
 * RmCheckHandlerIf
 * <pre>
 *	Interface that needs to be implemented by the specific
 *	implementations of the Resource Manager Checker.
 * </pre>
 * 
 */
public interface RmCheckHandlerIf {
	
	/**
	 * checkRmRaw
	 * <pre>
	 * This method performs a resource manager check with the given values.
	 * </pre>
	 * 
	 * @return RmCheckResult representing the result of the check
	 * @throws RmCheckException when the check fails
	 */
    RmCheckResult checkRmRaw(
                             String ou,
                             String rmType,
                             String rmName,
                             String clientHost,
                             String clientPort,
                             String clientUserId,
                             Date checkDate,
                             Time checkTime,
                             String checkData
    ) throws RmCheckException;
    
}
