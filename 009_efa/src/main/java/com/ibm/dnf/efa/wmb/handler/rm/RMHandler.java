/*
 * Runs an RM authorization check through the message broker and reports whether the request is
 * authorized. check validates its arguments, builds a standard assembly, marks the config data
 * location, and merges in the parameters from createRequest. It then propagates the assembly to
 * the "rmhChk" terminal and passes the result to isAuthorized. isAuthorized reads the Response
 * subtree under RESPONSE_PATH into the RMOutputData and returns the Authorized flag. cleanup
 * always runs last and detaches the whole DniRM subtree. The schema set through setSchema is the
 * only instance state, and createRequest sends it with every request.
 */
package com.ibm.dnf.efa.wmb.handler.rm;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.handler.rm.AuthCodeEnum;
import com.ibm.dnf.efa.common.handler.rm.FilterPeriodEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.rm.RMHandlerIf;
import com.ibm.dnf.efa.common.handler.rm.RMInputData;
import com.ibm.dnf.efa.common.handler.rm.RMOutputData;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A WMB handler implementation of {@link RMHandlerIf}.
 * 
 * Calls the DniRM Check stored procedure.
 * 
 */
public class RMHandler extends AbstractWbifnHandler implements RMHandlerIf {

	/** This class. */
	private static final String clazz = RMHandler.class.getName();

	/** This class' logger. */
	private static final transient Logger logger = Logger.getLogger(clazz);

	/** RM service. */
	private static final String rmServiceName = "DniRM";

	/** RM action. */
	private static final String rmActionName = "Check";

	/** Path to RM input parameters. */
	private static final String RM_SERVICE_PATH = "ComIbmDni/Function/"
			+ rmServiceName;

	/** Path to RM output parameters. */
	private static final String RESPONSE_PATH = RM_SERVICE_PATH + "/"
			+ rmActionName + "/Response";

	/** Common organisational unit. */
	private static final String ou = "DNFSYSOU";

	/** Schema. */
	protected String schema;

	/**
	 * Sets schema.
	 * 
	 * @param schema
	 *            schema
	 */
	public void setSchema(String schema) {
		// The value is sent as the Schema parameter; if this is never called, that parameter is
		// put into the map as null.
		this.schema = schema;
	}

	/** @see RMHandlerIf#check(RMInputData, RMOutputData, CommonProperties) */
	public boolean check(RMInputData id, RMOutputData od, CommonProperties o)
			throws RMException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(clazz, "check");
		}

		// The arguments are checked before any assembly exists, so these failures need no cleanup;
		// each one throws DNFO4000E with a different detail.
		if (id == null) {
			logger.logp(Level.SEVERE, clazz, "check", "No input data");

			throw new RMException("DNFO4000E", new String[] { "No input data" });
		}

		if (od == null) {
			logger.logp(Level.SEVERE, clazz, "check", "No output data");

			throw new RMException("DNFO4000E",
					new String[] { "No output data" });
		}

		if (o == null) {
			logger.logp(Level.SEVERE, clazz, "check", "No options");

			throw new RMException("DNFO4000E", new String[] { "No options" });
		}

		if (o.getInstance() == null) {
			logger.logp(Level.SEVERE, clazz, "check", "No instance name");

			throw new RMException("DNFO4000E", new String[] { "No instance" });
		}

		// mbma starts as null so that the finally block can still call cleanup when
		// createStandardAssembly itself throws.
		final String logMethod = "check";
		int step = 0;
		MbMessageAssembly mbma = null;
		boolean authorized = false;

		try {
			mbma = createStandardAssembly(ou);

			// The ConfigDataLoc element is created in the global environment before the request is
			// merged and propagated.
			create(getGlobalEnvironment(mbma), "ComIbmDni/ConfigDataLoc",
					"msg");

			//Create the SP parameters and merge them into the assembly
			enrich(mbma, createRequest(ou, id), 2);

			//Propagate the request
			propagate(mbma, "rmhChk");

			// isAuthorized runs only after propagate returns, because it reads the reply that was
			// left in the same assembly's global environment.
			authorized = isAuthorized(mbma, od);
		} catch (RMException e) {
			logger.logp(Level.WARNING, clazz, logMethod,
					"Exception in RMHandler", e);

			throw e;
		} catch (EfaException e) {
			logger.logp(Level.WARNING, clazz, logMethod,
					"Exception in RMHandler", e);

			throw new RMException("DNFO3510E", e);
		} finally {
			// cleanup runs on success and on failure, so the DniRM request and response elements
			// never outlive this call.
			cleanup(mbma);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(clazz, logMethod, Boolean.toString(authorized));
		}
		return authorized;
	}

	/**
	 * Creates service, action, request.
	 * 
	 * @param ou
	 *            organisational unit
	 * @param id
	 *            input data
	 * @return service, action, request.
	 * @throws EfaMbException
	 */
	protected RequestData createRequest(String ou, RMInputData id)
			throws EfaMbException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(clazz, "createRequest", new Object[] { ou, id });
		}

		//create the service/operation call
		RequestData request = new RequestData(rmServiceName, rmActionName,
				new HashMap());
		Map parameters = request.getParameters();
		parameters.put("Schema", schema);
		parameters.put("OwnBIC", id.getOwnBIC());
		parameters.put("CorrespondentBIC", id.getCorrespondentBIC());
		// getDirection must not return null, or toString throws a NullPointerException here and
		// again in the FINER log.
		parameters.put("Direction", id.getDirection().toString());
		parameters.put("Service", id.getService());
		// RequestType is left out of the map when absent, rather than being put in as null.
		if (id.getRequestType() != null) {
			parameters.put("RequestType", id.getRequestType());
		}
		parameters.put("TrafficType", "IAFA");
		//Time
		if (id.getTimestamp() != null) {
			// The time is sent as a nested map: the "" key holds the text and "@dnidt" holds the
			// type. The millisecond value is formatted in UTC, so 0 becomes
			// "1970-01-01T00:00:00.000".
			final Map mTime = new HashMap();
			mTime.put("", DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss.SSS",
					"UTC", new Date(id.getTimestamp().longValue())));
			mTime.put("@dnidt", "dateTime");
			parameters.put("DateTimeToCheck", mTime);
		}
		//write message to logger
		if (logger.isLoggable(Level.FINER)) {
			// The log mirrors the map's contents, except that the timestamp is logged as raw
			// milliseconds rather than formatted text.
			final StringBuffer buffer = new StringBuffer(200);
			buffer
					.append("RM SP call input parameters").append(
							"; Schema=").append(schema).append("; OwnBIC=")
					.append(id.getOwnBIC()).append("; CorrespondentBIC=")
					.append(id.getCorrespondentBIC()).append("; Direction=")
					.append(id.getDirection().toString()).append("; Service=")
					.append(id.getService());
			if (id.getRequestType() != null) {
				buffer.append("; RequestType=").append(id.getRequestType());
			}
			buffer.append("; TrafficType=IAFA");
			if (id.getTimestamp() != null) {
				buffer.append("; DateTimeToCheck=").append(
						Long.toString(id.getTimestamp().longValue()));
			}
			logger.logp(Level.FINER, clazz, "createRequest", buffer.toString());
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(clazz, "createRequest", request);
		}

		return request;
	}

	/**
	 * Examines message, returns true if authorized, false otherwise.
	 * 
	 * @param mbma
	 *            message
	 * @param od
	 *            output data
	 * @return true if authorized, false otherwise.
	 * @throws RMException
	 *             with key = "DNFO4000E" if the service reported an exception
	 *             or gave no response
	 */
	private boolean isAuthorized(MbMessageAssembly mbma, RMOutputData od)
			throws RMException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(clazz, "isAuthorized", toText(mbma));
		}

		// A reported service exception takes precedence, so the response is only examined when
		// there is none.
		ExceptionData exceptionData = getExceptionData(mbma);

		if (exceptionData != null) {
			logger.logp(Level.FINE, clazz, "isAuthorized", "Exception {0}",
					exceptionData);

			// A DatabaseException needs at least three parameters with a numeric second one;
			// otherwise the array access or parseInt throws instead.
			if (exceptionData.getType().equalsIgnoreCase("DatabaseException")) {
				final String[] params = exceptionData.getParameters();

				throw new DaoResourceUnavailableException(params[0], Integer
						.parseInt(params[1]), params[2], null);
			} else {
				throw new RMException("DNFO4000E", exceptionData.toString());
			}
		}
		//Examine response
		final MbElementIf responseElement = getGlobalEnvironment(mbma)
				.getFirstElementByPath(RESPONSE_PATH);
		// A missing Response element is treated as a failure, not as unauthorized.
		if (responseElement == null) {
			throw new RMException("DNFO4000E", "no return values");
		}

		// The buffer is only allocated at FINER, and every later use sits behind the same level
		// check.
		StringBuffer buffer = null;
		if (logger.isLoggable(Level.FINER)) {
			buffer = new StringBuffer(200);
			buffer.append("RM SP call output parameters");
		}

		//Examine children
		boolean authorized = false;
		// The loop visits every child of Response and ignores unknown names. If no Authorized
		// child is present the result stays false; if there are several, the last one wins.
		for (MbElementIf responseElementChild = responseElement.getFirstChild(); responseElementChild != null; responseElementChild = responseElementChild
				.getNextSibling()) {
			if (logger.isLoggable(Level.FINER)) {
				buffer.append("; ").append(responseElementChild.getName())
						.append('=').append(
								String.valueOf(responseElementChild.getValue()));
			}

			if (responseElementChild.getName().equals("Authorized")) {
				// The casts assume Authorized carries a Boolean and AuthCode an Integer. The
				// integer is turned into text before the enum lookup, so 3 is looked up as "3".
				authorized = ((Boolean) responseElementChild.getValue())
						.booleanValue();
			} else if (responseElementChild.getName().equals("AuthCode")) {
				//Get integer and translate to enum
				od
						.setAuthCode(AuthCodeEnum
								.value(((Integer) responseElementChild
										.getValue()).toString()));
			} else if (responseElementChild.getName().equals("ASPName")) {
				final String aspName = (String) responseElementChild.getValue();
				// A null ASPName becomes "", and other values are trimmed, so "ABC  " is stored as
				// "ABC".
				od.setASPName(aspName == null ? "" : aspName.trim());
			} else if (responseElementChild.getName().equals("ASPVersion")) {
				//Get datetime as Date value string
				final MbTimestamp aspVersion = (MbTimestamp) responseElementChild
						.getValue();
				// The ASPVersion timestamp is formatted without the explicit "UTC" zone that
				// createRequest uses.
				od.setASPVersion(DateFormatUtil.format(
						"yyyy-MM-dd'T'HH:mm:ss.SSS", new Date(aspVersion
								.getTimeInMillis())));
			} else if (responseElementChild.getName().equals("FilterPeriod")) {
				//Convert from string to enum
				od.setFilterPeriod(FilterPeriodEnum
						.value((String) responseElementChild.getValue()));
			} else if (responseElementChild.getName().equals("SqlState")) {
				od.setSQLState((String) responseElementChild.getValue());
			} else if (responseElementChild.getName().equals("ErrorMsg")) {
				od.setErrorMsg((String) responseElementChild.getValue());
			}

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, clazz, "isAuthorized", buffer.toString());
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(clazz, "isAuthorized");
		}

		return authorized;
	}

	/** Removes message. */
	@Override
	protected void cleanup(MbMessageAssembly mbma) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(clazz, "cleanup");
		}

		try {
			// Detaching RM_SERVICE_PATH removes both the request parameters and the Response
			// beneath it in one step.
			final MbElementIf rmElem = getGlobalEnvironment(mbma)
					.getFirstElementByPath(RM_SERVICE_PATH);

			if (rmElem != null) {
				rmElem.detach();
			}
		} catch (Exception e) {
			// cleanup is best effort
		}

		// Any failure in the detach is swallowed so that the superclass cleanup always runs.
		super.cleanup(mbma);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(clazz, "cleanup");
		}
	}
}
