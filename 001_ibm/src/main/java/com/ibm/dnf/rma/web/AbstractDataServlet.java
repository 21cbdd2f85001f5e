package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.ActionIf;
import com.ibm.dnf.rma.common.ApprovalConfig;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.ServiceInformation;
import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.refdata.BIService;
import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.weblib.WSInfra;
import com.ibm.dnp.weblib.json.JSONizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

/**
 * Abstract base servlet providing shared data access and configuration helpers.
 */
public abstract class AbstractDataServlet extends HttpServlet implements Servlet {

	private final static String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n"
		+ " 5655-FIN\n 5724-D96\n\n"
		+ " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n"
		+ " US Government Users Restricted Rights - Use, duplication\n"
		+ " or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with Example Vendor.\n";
	
	private static final long serialVersionUID = 1L;
	
	private final static String CLAZZ = AbstractDataServlet.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLAZZ);
	
	protected final static String WAS_REF_JDBC = "java:comp/env/jdbc/";
	protected final static String WAS_ENV = "java:comp/env/";
	protected final static String RMA_DS = "dni/dbRR";
	protected final static String RMA_SCHEMA = "dniRuntimeSchemaName";
	protected final static String REF_DS = "dni/refdataRR";
	protected final static String REF_SCHEMA = "dniRefDataSchemaName";
	protected final static String DEFAULT_OU = "DNFSYSOU";
	
	private static final String BIC8MAP_KEY = CLAZZ + "_Bic8Map";
	private static final String SECURITY_HANDLER_KEY = CLAZZ + "_SecurityHandler";
	private static final String APPROVAL_CONFIG_KEY = CLAZZ + "_ApprovalConfig";
	private static final String BIC_DIRECTORY_KEY = CLAZZ + "_BicDirectory";
	/**
	 * Unlike the other session keys, this one is not prefixed with the class name, so code that
	 * sets it must use exactly this plain name.
	 */
	private static final String BIC_DIRECTORY_USAGE_KEY = "BicDirectoryUsage";
	private static final String ASP_SERVICE_LIST_KEY = CLAZZ + "_AspServiceList";
	
	protected String rmSchema;
	protected DataSource rmDatasource;
	protected String refSchema;
	protected DataSource refDatasource;
	protected DatabaseHandlerIf dbHandler;
	/**
	 * These fields are assigned once in init and shared by all requests handled by this servlet
	 * instance.
	 */
	private ServiceRegistry service_registry;
	protected BIService biService;
	protected AspAccessor aspAccessor;
	protected RemoteProviderService remoteService;
	
	/** Thread-safe date format */
	private static final SafeDateFormat dateFormat = new SafeDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * Verifies that a DataSource is available and instantiates database
	 * handler. The init method fails if a DataSource or DB handler cannot be
	 * created. This logic is called in an override of the Servlet.init().
	 */
	public void init() throws ServletException {
		final String method = "init";
		LOGGER.entering(CLAZZ, method);
		
		// Obtain RMA DB datasource
		DataSource localDatasource = null;
		Context ctx;
		LOGGER.logp(Level.FINE, CLAZZ, method, "JDBC datasource lookup: {0}", WAS_REF_JDBC + RMA_DS);
		try {
			ctx = new InitialContext();
			// The RMA datasource and schema are mandatory. A failed lookup aborts init with a
			// ServletException, so the servlet is not put in service.
			localDatasource = (DataSource) ctx.lookup(WAS_REF_JDBC + RMA_DS);
			rmDatasource = localDatasource;
		}
		catch (NamingException e) {
			// The resource reference was not found.
			String msg = RMAMessages.RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1.getUserResponseCode().format(new Object[] { RMA_DS });
			LOGGER.logp(Level.SEVERE, CLAZZ, method, msg, e);
			throw new ServletException(e.getLocalizedMessage(), e);
		}
		// Obtain datasource for reference data (Not mandatory)
		LOGGER.logp(Level.FINE, CLAZZ, method, "JDBC datasource lookup: {0}", WAS_REF_JDBC + REF_DS);
		try {
			// Optional: a null refDatasource turns off the BIC directory check in
			// isInBicDirectory.
			localDatasource = (DataSource)ctx.lookup(WAS_REF_JDBC + REF_DS);
			refDatasource = localDatasource;
		}
		catch (NamingException ne) {
			LOGGER.logp(Level.SEVERE, CLAZZ, method, "Exception during refDatasource lookup: {0}", ne);
			refDatasource = null;
		}

		// Obtain environment entry for RM schema
		LOGGER.logp(Level.FINE, CLAZZ, method, "RM DB schema namespace lookup: {0}", WAS_ENV + RMA_SCHEMA);
		try {
			rmSchema = (String) ctx.lookup(WAS_ENV + RMA_SCHEMA);
		}
		catch (NamingException ne) {
			String msg = RMAMessages.ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1.getUserResponseCode().format(new Object[] { RMA_SCHEMA });
			LOGGER.logp(Level.SEVERE, CLAZZ, method, msg, ne);
			// Do not hide exception. Cause an instantiation exception during servlet lifecycle
			throw new ServletException(ne.getLocalizedMessage(), ne);
		}

		// Obtain environment entry for RefData schema (Not mandatory)
		LOGGER.logp(Level.FINE, CLAZZ, method, "DB schema namespace lookup: {0}", WAS_ENV + REF_SCHEMA);
		try {
			refSchema = (String) ctx.lookup(WAS_ENV + REF_SCHEMA);
		}
		catch (NamingException ne) {
			LOGGER.logp(Level.WARNING, CLAZZ, method, "Exception during refSchema lookup: {0}", ne);
			refSchema = null;
		}
		finally {
			try {
				ctx.close();
			}
			catch (NamingException ne) {
				LOGGER.logp(Level.FINE, CLAZZ, method, "Exception during context close: {0}", ne);
			}
		}
		
		// Create and store database handler
		LOGGER.logp(Level.FINE, CLAZZ, method, "Create DBHandler");
		try {
			// Must follow the lookups, since the handler needs the RMA datasource and schema.
			dbHandler = new DatabaseHandler(rmDatasource, rmSchema);
		}
		catch (DatabaseException e) {
			String msg = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0).format(MessageConst.CodeType.USER_RSP);
			LOGGER.logp(Level.SEVERE, CLAZZ, method, msg, e);
			throw new ServletException(e.getLocalizedMessage(), e);
		}
		
		// Obtain and store other services
		LOGGER.logp(Level.FINE, CLAZZ, method, "Create Services...");
		try {
			LOGGER.logp(Level.FINE, CLAZZ, method, "Obtain ServiceRegistry");
			this.service_registry = WSInfra.SERVICE_REGISTRY;
			
			LOGGER.logp(Level.FINE, CLAZZ, method, "Obtain BIService");
			this.biService = (BIService) service_registry.getService(BIService.class);
			
			LOGGER.logp(Level.FINE, CLAZZ, method, "Obtain ASP Service");
			AspAccessorFactoryService aspAccessorFactoryService = (AspAccessorFactoryService) service_registry.getService(AspAccessorFactoryService.class);
			// The default JDBC provider is set before getAccessor is called, so the accessor is
			// obtained only after the factory has the RMA datasource and schema.
			aspAccessorFactoryService.setDefaultJdbcProvider(rmDatasource, rmSchema);
			aspAccessor = aspAccessorFactoryService.getAccessor();
			
            // remoteService serves every configuration read and event store below, so requests
            // depend on init having completed.
            this.remoteService = (RemoteProviderService) service_registry.getService(RemoteProviderService.class);
		} catch (LocException e) {
			String msg = e.format(MessageConst.CodeType.USER_RSP);
			LOGGER.logp(Level.SEVERE, CLAZZ, method, msg, e);
			throw new ServletException(e.getLocalizedMessage(), e);
		}
		
		LOGGER.exiting(CLAZZ, method);
	}

	/**
	 * Gets the list of the OUs to which the user is entitled and writes the
	 * result to the writer of the response object. The result is in JSON
	 * format.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param response
	 *            The HttpServletResponse object in which to write the response.
	 */
	protected void getOuList(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getOuList");
		
		// Get user ID
		String userId = request.getRemoteUser();

		// Obtain allowed OUs
		Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userId, null);
		List<String> result = dbHandler.getOuList(allowedBics);

		// Convert result to JSON
		String jsonString = null;
		// Null and empty database results both produce an empty JSON array.
		if (result != null && result.size() > 0) {
			jsonString = JSONConverter.ouListToJson(result);
		}
		else {
			jsonString = "[]";
		}
		LOGGER.logp(Level.FINE, CLAZZ, "getOuList", "JSON response string: {0}", jsonString);

		// Write JSON string to client
		response.getWriter().write(jsonString);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getOuList");
	}
	

	protected List<String> getBicListFromSecurity(HttpServletRequest request, String userId, ActionIf action) throws LocException {
		LOGGER.entering(CLAZZ, "getBicListFromSecurity");
		// For receiving all bics for user
		List<String> result = new ArrayList<String>();
		// Obtain allowed OUs
		Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userId, action);
		// Get all BICs
		Map<String, String> bicsCache = getBic8Map(request);
		Set<String> keys = bicsCache.keySet();
		// Keep only the BICs allowed for their OU
		String _bic;
		String _ou;
		// A configured BIC8 is kept only if the OU it maps to lists it as allowed for this user
		// and action. For example, with the map {B1→OU1, B2→OU2} and allowed {OU1:[B1, B2]}, only
		// B1 is returned, because B2 belongs to OU2.
		for (String _iterBic : keys) {
			_bic = _iterBic;
			_ou = getOu(_bic, request);
			LOGGER.logp(Level.FINER, CLAZZ, "getBicListFromSecurity", "security filter: BIC '{0}' OU '{1}'", new Object[]{_bic, _ou});
			if (allowedBics.get(_ou) != null && allowedBics.get(_ou).contains(_bic)) {
				result.add(_bic);
				LOGGER.logp(Level.FINER, CLAZZ, "getBicListFromSecurity", "BIC available in security");
			} else {
				LOGGER.logp(Level.FINER, CLAZZ, "getBicListFromSecurity", "BIC not in security");
			}
		}
		LOGGER.exiting(CLAZZ, "getBicListFromSecurity", result);
		return result;
	}
	
	/**
	 * Gets a list of the master BICs matching the requested BIC. The result
	 * is in JSON format and is written into the response object.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param response
	 *            The HttpServletResponse object in which to write the response.
	 */
	protected void getMasterBicList(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getMasterBicList");
		
		// Get request parameter
		String searchString = request.getParameter("bic");
		
		// Get user ID
		String userId = request.getRemoteUser();
		
		// Obtain allowed OUs
		Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userId, null);

		// Query DB and get matching master BICs
		List<String> result = dbHandler.getMasterBics(searchString, allowedBics);

		// Convert to JSON
		String jsonString = null;
		if (result != null && result.size() > 0) {
			jsonString = JSONConverter.ouListToJson(result);
		} else {
			jsonString = "[]";
		}
		LOGGER.logp(Level.FINE, CLAZZ, "getMasterBicList", "JSON response string: {0}", jsonString);

		// Write JSON string to client
		response.getWriter().write(jsonString);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getMasterBicList");
	}
	
	/**
	 * Gets the single master BIC matching the requested BIC. The result is in
	 * JSON format and is written into the response object; it is empty unless
	 * exactly one match is found.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param response
	 *            The HttpServletResponse object in which to write the response.
	 */
	protected void getMasterBic(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getMasterBic");
		
		// Get request parameter
		String searchString = request.getParameter("bic");
		
		// Get user ID
		String userId = request.getRemoteUser();
		
		// Obtain allowed OUs
		Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userId, null);

		// Query DB and get matching master BICs
		List<String> result = dbHandler.getMasterBics(searchString, allowedBics);

		// Convert to JSON
		String jsonString = null;
		// Zero or several matches give an empty body, which is not JSON; only a unique match is
		// returned as a BIC object.
		if (result != null && result.size() == 1) {
			jsonString = JSONConverter.bicToJson(new Bic(result.get(0)));
		}
		else {
			jsonString = "";
		}
		LOGGER.logp(Level.FINE, CLAZZ, "getMasterBic", "JSON response string: {0}", jsonString);

		// Write JSON string to client
		response.getWriter().write(jsonString);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getMasterBic");
	}
	
	/**
	 * Gets a list of the services known for the user's allowed BICs that are
	 * also authorised for RMA in the ASP. With scope "all" every RMA service
	 * from the ASP is returned. The result is in JSON format and is written
	 * into the response object.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param response
	 *            The HttpServletResponse object in which to write the response.
	 */
	protected void getServiceList(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getServiceList");
		
		String scope = request.getParameter("scope");
		// Scope "all" ignores the user's allowed BICs and answers from the session-cached ASP
		// list, with bootstrap periods counted.
		if ("all".equals(scope)) {
			getServiceListAsp(request, response, true);
		} else {
			StringBuilder sb = new StringBuilder();
			String jsonString = null;
	
			// Get user ID
			String userId = request.getRemoteUser();
	
			// Obtain allowed OUs
			Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userId, null);
	
			// Query DB and get list of services
			List<String> result = dbHandler.getServiceList(allowedBics);
	
			// Convert to JSON
			if (result != null && result.size() > 0) {
				try {
					// Get List of services from ASP
					if (aspAccessor != null) {
						AspServiceList aspServiceList = aspAccessor.getSNServicesForRM();
						List<ServiceInformation> serviceInformationList = null;
						List<ServiceInformation> filteredList = new Vector<ServiceInformation>();
						sb.append("[");
						if (aspServiceList != null) {
							// Read from the ASP on every call with bootstrapping allowed; the
							// session cache used for scope "all" is not consulted here.
							serviceInformationList = getServiceInformationList(aspServiceList, true);
							if (serviceInformationList != null && serviceInformationList.isEmpty() == false) {
								for (ServiceInformation si : serviceInformationList) {
									// Only ASP services whose name is also in the database list
									// for the user's allowed BICs are kept; a service known to
									// only one side is dropped.
									if (si != null && result.contains(si.getName())) {
										filteredList.add(si);
									}
								}
								
								if (filteredList.isEmpty() == false) {
									// Write the JSON array from the list of Authorisations
									sb.append(JSONConverter.serviceInformationListToJson(filteredList));
								}
							}
						}
						// The array opened with "[" is closed here even when no entry was
						// appended.
						JSONizer.closeArray(sb);
						jsonString = sb.toString();
					} else {
						jsonString = "[]";
					} 
				} catch (LocException e) {
					LOGGER.logp(Level.WARNING, CLAZZ, "getServiceList", "Failed to access ASP", e);

					// Write EventException to Event log
					String eventId = e.getMessageConst().getMessageCode(MessageConst.CodeType.EVENT).getCode();
					String[] params = new String[] {eventId};
					EventData event = EventUtil.createEventData(RMAMessages.RMA_ASP_NO_ARCHIVE_1, params, e);
					// Stored under DEFAULT_OU, not under any OU of the requesting user.
					remoteService.store(DEFAULT_OU, event, false);

					// Write exception to user response
					LocMessage msg = new LocMessageImpl(RMAMessages.ASP_NO_ARCHIVE_0);
					// On ASP failure the body is a localized plain message, not JSON, so clients
					// must check the status before parsing.
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					jsonString = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
				}
			}
			else {
				jsonString = "[]";
			}
			LOGGER.logp(Level.FINE, CLAZZ, "getServiceList", "JSON response string: {0}", jsonString);
	
			// Write JSON string to client
			response.getWriter().write(jsonString);
			response.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "getServiceList");
	}

	/**
	 * Gets a list of the available Custom Services Names from the ASP in the RMA format.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param response
	 *            The HttpServletResponse object in which to write the response.
	 */
	@SuppressWarnings("unchecked")
	protected void getServiceListAsp(HttpServletRequest request, HttpServletResponse response, Boolean bootstrapAllowed)
			throws ServletException, IOException, DatabaseException, EventException {
		final String method = "getServiceListAsp";
		LOGGER.entering(CLAZZ, method);
		
		String jsonString = "{}";
		String outString = null;
		StringBuilder sb = new StringBuilder();
		// Convert to JSON
		try {
			List<ServiceInformation> result = null;
			// Session
			HttpSession httpSession = request.getSession();

			if (httpSession != null) {
				// After the first successful ASP read the list is cached in the session and reused
				// without re-checking dates. A service whose start date or bootstrap period is
				// reached later in the session keeps its earlier inclusion or exclusion. The
				// bootstrapAllowed value of the first call also fixes the cached content.
				result = (List<ServiceInformation>) httpSession.getAttribute(ASP_SERVICE_LIST_KEY);
				
				if (result == null && aspAccessor != null) {
					// Get List of services from ASP
					AspServiceList aspServiceList = aspAccessor.getSNServicesForRM();
					if (aspServiceList != null) {
						result = getServiceInformationList(aspServiceList, bootstrapAllowed);
						
						// Stored even when empty, so an ASP list with no qualifying service is not
						// read again in this session.
						httpSession.setAttribute(ASP_SERVICE_LIST_KEY, result);
					}
				}
			}		
				
			// With no ASP accessor or no ASP list, result stays null and the builder stays empty.
			// The body written is then an empty string, not the initial "{}" and not "[]".
			if (result != null) {
				sb.append("[");
				// Write the JSON array from the list of Authorisations
				sb.append(JSONConverter.serviceInformationListToJson(result));
				JSONizer.closeArray(sb);
			}
			jsonString = sb.toString();
		} catch (LocException e) {
			LOGGER.logp(Level.WARNING, CLAZZ, "getServiceListAsp", "Failed to access ASP", e);

			// Write EventException to Event log
			String eventId = e.getMessageConst().getMessageCode(MessageConst.CodeType.EVENT).getCode();
			String[] params = new String[] {eventId};
			EventData event = EventUtil.createEventData(RMAMessages.RMA_ASP_NO_ARCHIVE_1, params, e);
			remoteService.store(DEFAULT_OU, event, false);

			// Write exception to user response
			LocMessage msg = new LocMessageImpl(RMAMessages.ASP_NO_ARCHIVE_0);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			outString = msg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
		}

		// outString is set only on the ASP failure path. It then replaces the JSON with a
		// localized text message sent with status 500.
		LOGGER.logp(Level.FINE, CLAZZ, method, "JSON response string: {0}", outString != null ? outString : jsonString);

		// Write JSON string to client
		response.getWriter().write(outString != null ? outString : jsonString);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, method);
	}
	
	@SuppressWarnings("unchecked")
	private List<ServiceInformation> getServiceInformationList(AspServiceList aspServiceList, Boolean bootstrapAllowed) throws LocException {
		final Date now = new Date(); // Current time
		AspRMAAuthorisationSection rmaAuthorisation = null;
		List<ServiceInformation> result = null;
		List<ServiceInformation> resultSorted = new ArrayList<ServiceInformation>();
		
		if (aspServiceList != null && aspServiceList.getServices().isEmpty() == false) {
			// getServices() is cast through List<?> to a list of AspServiceID; an element of
			// another type fails with ClassCastException inside the loop.
			for (AspServiceID serviceId : (List<AspServiceID>) (List<?>) aspServiceList.getServices()) {
				// Get RMA section
				if (serviceId != null) { 
					rmaAuthorisation = aspAccessor.getSNProfile(serviceId).getRMAAuthorisation();
					// A service is listed only when its RMA feature is used and one of two things
					// holds. Either its exchange start date has been reached, or bootstrapping is
					// allowed by the caller and used by the service and the current time is not
					// before the bootstrap from-date and not after its to-date. Because && binds
					// tighter than ||, the whole bootstrap clause is the second alternative.
					if (rmaAuthorisation != null && rmaAuthorisation.getRMAFeatureUsed() && 
							(!now.before(rmaAuthorisation.getStartExchangeDate()) || 
									bootstrapAllowed && rmaAuthorisation.getBootstrappingUsed() && (rmaAuthorisation.getBootstrapPeriod() != null && !now.before(rmaAuthorisation.getBootstrapPeriod().getFromDate()) && !now.after(rmaAuthorisation.getBootstrapPeriod().getToDateExclusive())))) {
						if (result == null) {
							result = new ArrayList<ServiceInformation>();
						}
						result.add(new ServiceInformation(serviceId.getName(), rmaAuthorisation));
					}
				}
			}
		}

		if (result != null) {
			// Sorted by name in natural String order, so every collected service name must be
			// non-null.
			Collections.sort(result, new Comparator<ServiceInformation>() {
				@Override
				public int compare(ServiceInformation si1, ServiceInformation si2) {
					return si1.getName().compareTo(si2.getName());
				}
			});
			resultSorted = result;
		}
		
		// Never null: an empty list is returned when no service qualifies or the ASP list has no
		// services.
		return resultSorted;
	}
	
	/**
	 * Determines if the BIC is part of the BIC Directory. Places the result of
	 * the determination in a collection and checks the collection first before
	 * invoking the service.
	 * 
	 * @param request
	 *            The HttpServletRequest object.
	 * @param bic
	 *            The BIC to check.
	 * @return Returns true if the BIC is part of the BIC Directory.
	 */
	@SuppressWarnings("unchecked")
	protected boolean isInBicDirectory(HttpServletRequest request, String bic) throws RefDataException {
		final String method = "isInBicDirectory";
		LOGGER.entering(CLAZZ, method, bic);
		
		// Starts true, so without a reference data datasource and schema the directory check is
		// skipped and every BIC counts as present.
		boolean result = true;

		// Lookup the Session
		HttpSession httpSession;
		Map<String, Boolean> bicDirectoryMap = null;
		httpSession = request.getSession();
		
		// Get BIC map from Session
		if (httpSession != null && refDatasource != null && refSchema != null) {
			bicDirectoryMap = (Map<String, Boolean>) httpSession.getAttribute(BIC_DIRECTORY_KEY);
			// Session exists but map was not created
			if (bicDirectoryMap == null) {
				bicDirectoryMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
				httpSession.setAttribute(BIC_DIRECTORY_KEY, bicDirectoryMap);
			}
		}	
		
		if (bicDirectoryMap != null) {
			// Both hits and misses are cached per session, so a BIC added to the directory later
			// is not seen until a new session starts.
			Boolean bicInDirectory = bicDirectoryMap.get(bic);
			if (bicInDirectory == null) {
				bicInDirectory = Boolean.FALSE;
				Collection banks = null;
				banks = biService.getBankAddressListBBp(bic, "", refDatasource, refSchema);
				if (banks != null && banks.isEmpty() == false) {
					// BIC found in directory
					bicInDirectory = Boolean.TRUE;
				}
				bicDirectoryMap.put(bic, bicInDirectory);
			}
			result = bicInDirectory.booleanValue();
		}

		LOGGER.exiting(CLAZZ, "isInBicDirectory", result);
		
		return result;
	}

	protected boolean useBicDirectory(HttpServletRequest request) {
		boolean result = false;
		
		// Get session
		HttpSession httpSession = request.getSession();

		// Check if BIC directory should be used
		if (httpSession != null) {
			// A missing attribute means the BIC directory is not used.
			Boolean useBicDirectory = (Boolean) httpSession.getAttribute(BIC_DIRECTORY_USAGE_KEY);
			if (useBicDirectory != null) {
				result = useBicDirectory.booleanValue();
			}
		}
		
		return result;
	}
	
	/**
	 * Determines if the user is allowed to approve the change.
	 * 
	 * @param rmaObject
	 *            The object awaiting approval.
	 * @param username
	 *            The name of the user that is requesting approval.
	 * @return true if approval is allowed.
	 */
	protected boolean isAllowed2Approve(HttpServletRequest request, AbstractRmaObject rmaObject, String username) throws ConfigurationException, LocException {
		final String method = "isAllowed2Approve";
		LOGGER.entering(CLAZZ, method);
		boolean result = false;

		// Only objects pending the first or second approval can be approved; every other status,
		// including null, yields false.
		if (rmaObject.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1 || rmaObject.getChangeStatus() == ChangeStatus.PENDING_APPROVAL2) {
			// Get the approval configuration
			ApprovalConfig approvalConfig = getApprovalConfig(request, rmaObject.getOu());
			ApprovalConfig.UserRestriction userRestrictions = approvalConfig.getUserRestriction();
			if (userRestrictions == ApprovalConfig.UserRestriction.NONE) {
				// If there are no user restrictions then any user can approve
				result = true;
			} else if (userRestrictions == ApprovalConfig.UserRestriction.NOT_PREVIOUS) {
				String previousUser = null;
				// Under NOT_PREVIOUS, the first approver must differ from the user who made the
				// change, and the second approver must differ from the first approver. The changer
				// may still give the second approval.
				if (rmaObject.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1) {
					// Get the change user id from the exchange
					previousUser = rmaObject.getChangeUserId();
					LOGGER.logp(Level.FINER, CLAZZ, method, "previousUser - changeUser: {0}", previousUser);
				} else {
					// Get the approve user id from the exchange
					previousUser = rmaObject.getApproveUserId();
					LOGGER.logp(Level.FINER, CLAZZ, method, "previousUser - approveUser: {0}", previousUser);
				}
				// username must not be null. A null previous user lets any user approve.
				if (username.equals(previousUser) == false) {
					result = true;
				}
			} else if (userRestrictions == ApprovalConfig.UserRestriction.ALL_DIFFERENT) {
				// ALL_DIFFERENT requires the approver to differ from both the changer and the
				// first approver.
				LOGGER.logp(Level.FINER, CLAZZ, method, "changeUser: {0} approveUser: {1}", new Object[]{rmaObject.getChangeUserId(), rmaObject.getApproveUserId()});
				if (username.equals(rmaObject.getChangeUserId()) == false && username.equals(rmaObject.getApproveUserId()) == false) {
					result = true;
				}
			}
		}
		LOGGER.exiting(CLAZZ, method, result);
		return result;
	}

	protected void updateChangeStatus(HttpServletRequest request, AbstractRmaObject obj) throws ConfigurationException, LocException {
		final String method = "updateChangeStatus";
		LOGGER.entering(CLAZZ, method);
		
		ChangeStatus newStatus = null;
		ChangeStatus oldStatus = obj.getChangeStatus();
		// A missing status is handled as DRAFT.
		oldStatus = oldStatus == null ? ChangeStatus.DRAFT : oldStatus;
		
		// At the moment only 0, 1 or 2 approval steps can be used and we can hardcode that logic.
		ApprovalConfig approvalConfig = getApprovalConfig(request, obj.getOu());
		int steps = approvalConfig.getSteps();
		
		// With 2 steps the status goes DRAFT→PENDING_APPROVAL1→PENDING_APPROVAL2→null. With 1 step
		// it goes DRAFT→PENDING_APPROVAL1→null, and with 0 steps DRAFT→null. Any status not
		// matched below, including PENDING_APPROVAL2, also ends as null. isAwaitingApproval and
		// isDraftOrRefused both return false for that null status.
		switch (oldStatus) {
			case DRAFT:
			case REFUSED:
				if (steps > 0) {
					newStatus = ChangeStatus.PENDING_APPROVAL1;
				}
				break;
				
			case PENDING_APPROVAL1:
				if (steps > 1) {
					newStatus = ChangeStatus.PENDING_APPROVAL2;
				}
				break;
				
			default:
				break;
		}
		
		// Set new status
		obj.setChangeStatus(newStatus);
		
		LOGGER.exiting(CLAZZ, method);
	}

	/**
	 * Gets an OU for a given BIC.
	 * 
	 * @param bic
	 *            The BIC for which to get the OU.
	 * @return The OU.
	 * @throws ConfigurationException
	 * 
	 */
	protected String getOu(String bic, HttpServletRequest request) throws ConfigurationException, LocException {
		final String method = "getOu";
		LOGGER.entering(CLAZZ, method);
		
		String ou = null;
		Map<String, String> bic8Map = null;

		bic8Map = getBic8Map(request);
		// Null when the BIC has no entry in the configured BIC8 map.
		ou = bic8Map.get(bic);
		
		LOGGER.exiting(CLAZZ, method, ou);
		return ou;
	}

	/**
	 * Builds or gets the /BIC8 keys from the DNF configuration server and
	 * returns the result.
	 * 
	 * @return The Map object containing the /BIC8 keys.
	 * @throws ConfigurationException
	 */
	@SuppressWarnings("unchecked")
	protected synchronized Map<String, String> getBic8Map(HttpServletRequest request) throws ConfigurationException, LocException {
		// The method is synchronized on the servlet instance, so concurrent requests from all
		// sessions wait on each other here.
		final String method = "getBic8Map";
		LOGGER.entering(CLAZZ, method);
		
		Map<String, String> bic8Map = null;
		
		// Lookup the Session
		HttpSession httpSession = request.getSession();
		if (httpSession != null) {
			bic8Map = (Map<String, String>) httpSession.getAttribute(BIC8MAP_KEY);
		}
		
		if (bic8Map == null) {
			bic8Map = new HashMap<String, String>();
			LOGGER.logp(Level.FINER, CLAZZ, method, "Getting Bic8Map from config");
			Map<String, Map<String, String>> cosList = remoteService.getConfigurationObjectSet(DEFAULT_OU, "DnfRmCos");
			// An empty object set leaves the new map empty and leads to the failure below.
			if (cosList.isEmpty() == false) {
				LOGGER.logp(Level.FINE, CLAZZ, method, "Configuration object set list size: {0}", cosList.size());
				bic8Map = new HashMap<String, String>();
				for (String key : cosList.keySet()) {
					if (key != null) {
						// Keys have the form "ou:objectClass:name". Only entries of DEFAULT_OU
						// with class DnfBic8Map count, matched case-insensitively, and the name
						// part is the BIC8. For example, key "DNFSYSOU:DnfBic8Map:BIC1" with
						// attribute BOU=OU1 yields BIC1→OU1. Keys with more or fewer
						// colon-separated parts are ignored.
						String[] tokens = key.split(":");
						if (tokens.length == 3 && tokens[0].equalsIgnoreCase(DEFAULT_OU) && tokens[1].equalsIgnoreCase("DnfBic8Map")) {
							String bic8Value = tokens[2];
							Map<String, String> attributeList = cosList.get(key);
							Set<String> attributeKeys = attributeList.keySet();
							for (String attribute : attributeKeys) {
								// The attribute name is matched case-insensitively; if several
								// spellings of BOU are present, the one iterated last wins.
								if (attribute.equalsIgnoreCase("BOU")) {
									String ou = attributeList.get(attribute);
									bic8Map.put(bic8Value, ou);
								}
							}
						}
					}
				}
				// Only a non-empty map is cached, so a missing configuration is queried again and
				// reported on every call.
				if (httpSession != null && bic8Map.isEmpty() == false) {
					httpSession.setAttribute(BIC8MAP_KEY, bic8Map);
				}
			}
		
			// An empty map counts as missing configuration. An event naming the MQ user is stored
			// and the caller gets a LocException. mqUser stays empty when its JNDI entry cannot be
			// found.
			if (bic8Map == null || bic8Map.isEmpty()) {
				// Fail: no configuration available
				LOGGER.logp(Level.WARNING, CLAZZ, method, "No config available");
				String mqUser = "";
				try {
					Context ctx = new InitialContext();
					try {
						mqUser = (String) ctx.lookup("java:comp/env/mqUser");
					} finally {
						ctx.close();
					}
				} catch (NamingException e) {
					LOGGER.logp(Level.WARNING, CLAZZ, method, "MQUser not found in JNDI");
				}
				// Write EventException to Event log
				try {
					String[] params = new String[] {mqUser};
					EventData event = EventUtil.createEventData(RMAMessages.NO_CFG_EVT_1, params);
					remoteService.store(DEFAULT_OU, event, false);
				} catch (EventException ex) {
					LOGGER.logp(Level.SEVERE, CLAZZ, method, "EventException: {0}", ex);
				}
	
				// Report the missing configuration to the caller
				LocException e = new LocException(RMAMessages.NO_CFG_1, new Object[] {mqUser});
				LOGGER.throwing(CLAZZ, method, e);
				throw e;
			}
		}

		LOGGER.exiting(CLAZZ, method, bic8Map);
		return bic8Map;
	}

	protected synchronized SecurityHandler getSecurityHandler(HttpServletRequest request) {
		final String method = "getSecurityHandler";
		LOGGER.entering(CLAZZ, method);
		
		SecurityHandler securityHandler = null;
		HttpSession httpSession;
		
		// Get or create the security handler kept in the session
		httpSession = request.getSession();
		if (httpSession != null) {
			securityHandler = (SecurityHandler) httpSession.getAttribute(SECURITY_HANDLER_KEY);
			// One handler per session, created on first use and reused for all later requests of
			// that session.
			if (securityHandler == null) {
				securityHandler = new SecurityHandler(remoteService);
				httpSession.setAttribute(SECURITY_HANDLER_KEY, securityHandler);
			}
		}
		
		LOGGER.exiting(CLAZZ, method);
		return securityHandler;
	}

	@SuppressWarnings("unchecked")
	protected synchronized ApprovalConfig getApprovalConfig(HttpServletRequest request, String ou) throws ConfigurationException, LocException {
		final String method = "getApprovalConfig";
		LOGGER.entering(CLAZZ, method, ou);
		
		// This is the default when the OU has no parameters entry: one approval step with
		// NOT_PREVIOUS. A fresh object per call keeps the setter changes below from leaking
		// between OUs.
		ApprovalConfig result = new ApprovalConfig(1, ApprovalConfig.UserRestriction.NOT_PREVIOUS);
		
		// Lookup the Session
		HttpSession httpSession;
		Map<String, ApprovalConfig> approvalConfigMap = null;
		
		// Set up organisation and entry name
		final String OBJECT_CLASS = "DnfRmParameters";
		final String OBJECT_NAME = "DnfRmParameters";
		final String ATTR_APPROVAL_STEPS = "ApprovalSteps";
		final String ATTR_APPROVAL_USER_RESTRICTIONS = "ApprovalUserRestriction";
		// For example, ou "OU1" gives "OU1:DnfRmParameters:DnfRmParameters".
		final String COMPOSITKEY = ou + ":" + OBJECT_CLASS + ":" + OBJECT_NAME; 
						
		// Get Map from Session
		httpSession = request.getSession();
		if (httpSession != null) {
			approvalConfigMap = (Map<String, ApprovalConfig>) httpSession.getAttribute(APPROVAL_CONFIG_KEY);
			// Session exists but map was not created
			if (approvalConfigMap == null) {
				approvalConfigMap = new HashMap<String, ApprovalConfig>();
				httpSession.setAttribute(APPROVAL_CONFIG_KEY, approvalConfigMap);
			}
		}		
		
		// Once read, the config is cached per OU for the session. An OU without a parameters entry
		// is not cached and is fetched again on each call.
		if (approvalConfigMap.get(ou) != null) {
			result = approvalConfigMap.get(ou);
		} else {
			// get value from remote provider
			Map<String, Map<String, String>> cosList = null;
			cosList = remoteService.getConfigurationObjectSet(ou, "DnfRmCos");
			
			// An empty object set for the OU is fatal: an event is stored under that OU and a
			// LocException is thrown.
			if (cosList.isEmpty()) {
				// Fail: no configuration available
				String mqUser = "";
				try {
					Context ctx = new InitialContext();
					try {
						mqUser = (String) ctx.lookup("java:comp/env/mqUser");
					} finally {
						ctx.close();
					}
				} catch (NamingException e) {
					LOGGER.logp(Level.WARNING, CLAZZ, method, "MQUser not found in JNDI");
				}
				// Write EventException to Event log
				try {
					String[] params = new String[] {mqUser};
					EventData event = EventUtil.createEventData(RMAMessages.NO_CFG_EVT_1, params);
					remoteService.store(ou, event, false);
				} catch (EventException ex) {
					LOGGER.logp(Level.SEVERE, CLAZZ, method, "EventException: {0}", ex);
				}
							
				// Report the missing configuration to the caller
				throw new LocException(RMAMessages.NO_CFG_1, new Object[] {mqUser});
			}
			
			Map<String, String> attributeList = cosList.get(COMPOSITKEY);
			if (attributeList != null) {
				String stepsValue = attributeList.get(ATTR_APPROVAL_STEPS);
				String userRestrictionValue = attributeList.get(ATTR_APPROVAL_USER_RESTRICTIONS);
				LOGGER.logp(Level.FINER, CLAZZ, method, "Steps {0}", stepsValue);
				LOGGER.logp(Level.FINER, CLAZZ, method, "UserRestrictions {0}", userRestrictionValue);
				// Only "0", "1" or "2" are accepted. Any other value, including a missing one,
				// stores an event and keeps the default of one step.
				if ("0".equals(stepsValue) || "1".equals(stepsValue) || "2".equals(stepsValue)) 
					result.setSteps(Integer.parseInt(stepsValue));	
				else {
					try {
						String[] params = new String[] {ATTR_APPROVAL_STEPS};
						EventData event = EventUtil.createEventData(RMAMessages.NO_CFG_ATTR_EVT_3, params);
						remoteService.store(ou, event, false);
					} catch (EventException ex) {
						LOGGER.logp(Level.SEVERE, CLAZZ, method, "EventException: {0}", ex);
					}
				}	
				// A missing restriction keeps NOT_PREVIOUS.
				if (userRestrictionValue != null)
					result.setUserRestriction(ApprovalConfig.UserRestriction.getValue(userRestrictionValue));
				// The cached config is the same object returned to callers, so changing it changes
				// the session's cached value.
				approvalConfigMap.put(ou, result);
			}

		}
		LOGGER.exiting(CLAZZ, method, result);
		return result;
	}

	/**
	 * Stores a database exception in the event log.
	 * 
	 * @param requestName
	 *            The name of the request.
	 * @param e
	 *            DatabaseException
	 */
	protected void storeDatabaseExceptionEvent(String requestName, DatabaseException e) {
		LOGGER.entering(CLAZZ, "storeDatabaseExceptionEvent");
		try {
			String message = e.getLocalizedMessage();
			
			Object[] params = new Object[] {requestName, message};
			EventData event = EventUtil.createEventData(RMAMessages.REQUEST_FAILED_2, params);
			remoteService.store(DEFAULT_OU, event, false);
		} catch (EventException ex) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "storeDatabaseExceptionEvent", "EventException: {0}", ex);
		}
	}

	/**
	 * Stores a ref data exception in the event log.
	 * 
	 * @param e
	 *            RefDataException
	 */
	protected void storeRefDataExceptionEvent(RefDataException e) {
		LOGGER.entering(CLAZZ, "storeRefDataExceptionEvent");
		try {
			// The event text comes from the cause, so the exception must carry a cause.
			Throwable cause = e.getCause();
			String message = cause.getLocalizedMessage();

			Object[] params = new Object[] {message};
			EventData event = EventUtil.createEventData(RMAMessages.BIC_REQUEST_FAILED_1, params);
			remoteService.store(DEFAULT_OU, event, false);
		} catch (EventException ex) {
			LOGGER.logp(Level.SEVERE, CLAZZ, "storeRefDataExceptionEvent", "EventException: {0}", ex);
		}
	}

	/**
	 * The lock version is the last update time formatted to whole seconds. An object with no
	 * update date always counts as current, and two updates within the same second give the same
	 * version string.
	 */
	protected static boolean isCurrent(AbstractRmaObject rmaObject, String optimisticLockVersion) {
		Date lastUpdateDate = rmaObject.getLastUpdateDate();
		return lastUpdateDate == null || dateFormat.format(lastUpdateDate).equals(optimisticLockVersion);
	}

	/**
	 * True only when both the caller's user and session match the stored lock holder. userId and
	 * sessionId must not be null, and a null object gives false.
	 */
	protected static boolean isLocked(AbstractRmaObject rmaObject, String userId, String sessionId) {
		// Attempt to update an existing item: check whether the item is locked
		String objectUserId = null;
		String objectSessionId = null;
		if (rmaObject != null) {
			objectUserId = rmaObject.getLockUserId();
			objectSessionId = rmaObject.getLockSessionId();
		}
		// Check if item is locked
		return (userId.equals(objectUserId) && sessionId.equals(objectSessionId));
	}

	protected static boolean isAwaitingApproval(AbstractRmaObject rmaObject) {
		ChangeStatus changeStatus = null;
		if (rmaObject != null) {
			changeStatus = rmaObject.getChangeStatus();
		}
		return (changeStatus == ChangeStatus.PENDING_APPROVAL1 || changeStatus == ChangeStatus.PENDING_APPROVAL2);
	}

	protected static boolean isDraftOrRefused(AbstractRmaObject rmaObject) {
		ChangeStatus changeStatus = null;
		if (rmaObject != null) {
			changeStatus = rmaObject.getChangeStatus();
		}
		return (changeStatus == ChangeStatus.DRAFT || changeStatus == ChangeStatus.REFUSED);
	}

}
