package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationActionObject;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.Constants;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.RmaObjectWithActions;
import com.ibm.dnf.rma.common.SynchronizationStatus;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.HeaderFields;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.nlsutil.MessageConst.CodeType;
import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.refdata.web.RefDataMessages;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AuthorisationDataServlet extends AbstractDataServlet {
	private static final String CLAZZ = AuthorisationDataServlet.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);
	
	private static final String FILTER_CRITERIA_KEY = CLAZZ + "_FilterCriteria";
	private static final String PAGE_INFO_KEY = CLAZZ + "_PageInformation";
	
    private static final long serialVersionUID = 1L;
       

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doGet");
		
		response.setHeader("Cache-Control", "no-cache");
		
		// Determine the request command and dispatch
		String json = null;
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			// Command is required and provided as final element of path
			String[] pathElems = pathInfo.split("/");
			String servletPath = request.getServletPath();
			if (servletPath.startsWith("/")) {
				servletPath = servletPath.substring(1);
			}
			String cmd = pathElems[pathElems.length - 1];
			try {
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

				if (cmd != null && cmd.equalsIgnoreCase("getlist")) {
					getAuthorisationList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("get")) {
					getAuthorisation(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getoulist")) {
					getOuList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getbiclist")) {
					getBicList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getmasterbic")) {
					getMasterBic(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getmasterbiclist")) {
					getMasterBicList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getservicelist")) {
					getServiceList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getservicelistasp")) {
					getServiceListAsp(request, response, true);
				} else if (cmd != null && cmd.equalsIgnoreCase("getsiglist")) {
					getSignature(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("gethistory")) {
					getAuthorisationLogRecordList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getfilter")) {
					getFilter(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getfilterlist")) {
					getFilterList(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("getevents")) {
					getEvents(request, response);
				} else {
					// Invalid servlet command
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: command {0} unknown", cmd);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"GET", pathInfo});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}		
			} catch (DatabaseException dbExc) {			
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", dbExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Error during rollback of database transaction [{0}]", dabExc);
				}
				// Unrecoverable error communicating with data store
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (EventException evtExc) {	
				// Unrecoverable event error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", evtExc);
				json = evtExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (LocException locExc) {	
				// Unrecoverable application error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", locExc);
				try {
					EventData eventData = EventUtil.mapToEventData(locExc);
					remoteService.store("DNFSYSOU", eventData, false);
				} catch (EventException evtExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", evtExc);
				}
				json = locExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (RefDataException rdExc) {
				// Unrecoverable BIC directory error or exception is represented by JSON response
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "RefDataException: {0}", rdExc);
				storeRefDataExceptionEvent(rdExc);
				LocMessage locMessage = new LocMessageImpl(RefDataMessages.BIC_REQUEST_FAILED_0);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());

			}
		} else {
			// No command specified in path info
			LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
			LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"GET", pathInfo});
			json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doGet");
	}
	
	
	protected void getAuthorisationList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException, RefDataException {
		LOGGER.entering(CLAZZ, "getAuthorisationList");
		
		String json = null;
		int startindex = 0;
		int pagesize = Integer.MAX_VALUE;

		// Check for Range header
		String headerRange = request.getHeader("Range");
		if (headerRange != null && headerRange.length() > 0) {
			try {
				// Format is =<startindex>-<endindex>, for example =24-43
				int idxStart = headerRange.indexOf('=');
				int idxEnd = headerRange.indexOf('-');
				startindex = Integer.parseInt(headerRange.substring(idxStart + 1, idxEnd));
				String end = headerRange.substring(idxEnd + 1);
				if (end.length() > 0) {
					int endindex = Integer.parseInt(end);
					pagesize = endindex - startindex + 1;
				}
			} catch (Exception exc) {
				// Ignore range
				LOGGER.logp(Level.WARNING, CLAZZ, "getAuthorisationList", "Failed to parse Range value", exc);
			}
		}
		
		try {
			// Check user has general permissions to operate on authorisations
			String userid = request.getRemoteUser();
			Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userid, null);
			if (allowedBics != null && !allowedBics.isEmpty()) {
				// Extract filter and page information from request
				Filter filter = getFilter(request);
				PageInfo pageInfo = getPageInfo(request);

				// Retrieve authorisations
				List<Authorisation> authorisations = new ArrayList<Authorisation>();
				int totalrecords = -1;
				if (pageInfo == null) {
					totalrecords = dbHandler.getAuthorisationList(authorisations, startindex, pagesize, filter, allowedBics);
				} else {
					totalrecords = dbHandler.getAuthorisationList(authorisations, startindex, pagesize, filter, allowedBics, pageInfo);
				}

				// Determine allowed actions for the authorisations
				Map<String, Set> allowedActions = new HashMap<String, Set>();
				for (String ou : allowedBics.keySet()) {
					for (String ownBic : allowedBics.get(ou)) {
						if (ou.equals(getBic8Map(request).get(ownBic))) {
							Set actions = new HashSet();
							// Include all possible actions from security configuration
							actions.addAll(getSecurityHandler(request).getAllowedAuthActions(userid, ou, ownBic));
							// Add query/answer create permission if granted
							if (getSecurityHandler(request).isAllowed(userid, ou, ownBic, QueryAnswerAction.CREATE)) {
								actions.add(QueryAnswerAction.CREATE);
							}
							allowedActions.put(ownBic, actions);
						}
					}
				}

				// Mark BIC stale if not in BIC directory
				List<RmaObjectWithActions> rmaObjOactionSetList = null;
				if (authorisations != null) {
					rmaObjOactionSetList = new ArrayList<RmaObjectWithActions>(authorisations.size());
				}
				if (authorisations != null) {
					for (Authorisation authorisation : authorisations) {
						if (authorisation != null) {
							if (useBicDirectory(request)) {
								authorisation.getOwnBic().setBicDirectoryAvailable(true);
								if (!isInBicDirectory(request, authorisation.getOwnBic().getName())) {
									authorisation.getOwnBic().setStale(true);
								}
								authorisation.getCorrespondentBic().setBicDirectoryAvailable(true);
								if (!isInBicDirectory(request, authorisation.getCorrespondentBic().getName())) {
									authorisation.getCorrespondentBic().setStale(true);
								}
							}
							Set actions = new HashSet();
							if (allowedActions.get(authorisation.getOwnBic().getName()) != null) {
								actions.addAll(allowedActions.get(authorisation.getOwnBic().getName()));

								// Check if user is allowed to approve authorisation
								if (!isAllowed2Approve(request, authorisation, userid)) {
									actions.remove(AuthorisationAction.APPROVE);
									actions.remove(AuthorisationAction.REFUSE);
								}
							}
							rmaObjOactionSetList.add(new RmaObjectWithActions(authorisation, actions));
						}
					}
				}

				// Construct JSON string from list of authorisations and possible permissions
				json = JSONConverter.formatToJson(rmaObjOactionSetList, aspAccessor);

				LOGGER.logp(Level.FINE, CLAZZ, "getAuthorisationList", "JSON response string: {0}", json);

				// Return range information in response header
				int endindex = startindex + pagesize < totalrecords ? startindex + pagesize - 1 : totalrecords - 1;
				response.setHeader("Content-Range", "items " + startindex + "-" + endindex + "/" + totalrecords);
				response.getWriter().write(json);
				response.getWriter().flush();
			} else {
				// User does not have general permissions on any of the BIC OUs 
				LOGGER.logp(Level.WARNING, CLAZZ, "getAuthorisationList", "The user has not any permission", userid);
				LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NO_PERMISSION_1, new Object[] { userid } );
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				response.getWriter().write(json);
				response.getWriter().flush();
			}
				
		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get list", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "getAuthorisationList");
	}
	
	
	protected void getAuthorisation(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, RefDataException {
		LOGGER.entering(CLAZZ, "getAuthorisation");
		
		String json = null;
		
		String rmdsid = null;
			
		String userid = request.getRemoteUser();
		try {
			Authorisation authorisation = null;

			if (request.getParameter("rmdsId") != null) {
				// Get request uses rmdsid to uniquely identify authorisation
				rmdsid = request.getParameter("rmdsId");

				// Get authorisation for input id
				authorisation = dbHandler.getAuthorisation(rmdsid);

			} else {
				// Get request uses ownBic, corBic, service and type for authorisation identification
				
				String ownBic = request.getParameter("ownBic");
				String corBic = request.getParameter("corBic");
				String service = request.getParameter("service");
				String type = request.getParameter("type");

				if (ownBic != null && corBic != null && service != null && type != null) {
					Authorisation.Type rmoType = Authorisation.Type.getValue(type);
					
					// Get authorisation for input BICs, service and authorisation type
					authorisation = dbHandler.getAuthorisation(ownBic, corBic, service, rmoType);
				}

			}

			if (authorisation != null) {
				if (getSecurityHandler(request).isAllowed(userid, authorisation, (AuthorisationAction) null)) {
					// Mark BICs stale if not in BIC directory
					if (useBicDirectory(request)) {
						authorisation.getOwnBic().setBicDirectoryAvailable(true);
						if (!isInBicDirectory(request, authorisation.getOwnBic().getName())) {
							authorisation.getOwnBic().setStale(true);
						}
						authorisation.getCorrespondentBic().setBicDirectoryAvailable(true);
						if (!isInBicDirectory(request, authorisation.getCorrespondentBic().getName())) {
							authorisation.getCorrespondentBic().setStale(true);
						}
					}

					// Determine the actions user is allowed to perform
					Set<AuthorisationAction> actions = new HashSet<AuthorisationAction>();
					String userOu = getBic8Map(request).get(authorisation.getOwnBic().getName());
					if (userOu != null && userOu.equals(authorisation.getOu())) {
						actions.addAll(getSecurityHandler(request).getAllowedAuthActions(userid, authorisation.getOu(), authorisation.getOwnBic().getName()));

						// Check if user is allowed to approve authorisation
						if (!isAllowed2Approve(request, authorisation, userid)) {
							actions.remove(AuthorisationAction.APPROVE);
							actions.remove(AuthorisationAction.REFUSE);
						}
					}

					// Convert authorisation to JSON string
					json = JSONConverter.authorisationToJson(authorisation, actions, aspAccessor);

				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getAuthorisation", "user not authorized: {0}", userid);
					LocMessage locMsg = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[] {userid, "open", authorisation.getOwnBic().getName(), authorisation.getOu()});
					json = locMsg.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			} else {
				// Indicate that authorisation was not found with no content and 200 OK
				json = "{}";
			}

			LOGGER.logp(Level.FINE, CLAZZ, "getAuthorisation", "JSON response string: {0}", json);
			response.getWriter().write(json);
			response.getWriter().flush();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get properties", dbExc);
			throw dbExc;
		
		} catch (LocException locExc) {
			// Unrecoverable application error
			LOGGER.logp(Level.SEVERE, CLAZZ, "getAuthorisation", "LocException: {0}", locExc);
			json = locExc.format(CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.getWriter().write(json);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "getAuthorisation");
	}
	
	
	protected void getSignature(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "getSignature");
		
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();

		try {
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			if (authorisation != null) {
				if (getSecurityHandler(request).isAllowed(userid, authorisation, (AuthorisationAction) null)) {
					// Convert authorisation to JSON string
					json = JSONConverter.signatureToJson(authorisation);
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getSignature", "user not authorized: {0}", userid);
					LocMessage locMsg = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[] {userid, "getSignature", authorisation.getOwnBic().getName(), authorisation.getOu()});
					json = locMsg.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			} else {
				json = "{}";
			}

			LOGGER.logp(Level.FINE, CLAZZ, "getSignature", "JSON response string: {0}", json);
			response.getWriter().write(json);
			response.getWriter().flush();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get signature", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "getSignature");
	}
	
	
	protected void getBicList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException, RefDataException {
		LOGGER.entering(CLAZZ, "getBicList");
		
		String json = null;
		List bics = new ArrayList();
		
		String userid = request.getRemoteUser();
		
		String action = request.getParameter("action");
		String corrOrOwn = request.getParameter("type");
		String allOrUsed = request.getParameter("scope");
		String searchOn = request.getParameter("pattern");
		String bicType = request.getParameter("bictype");
		
		int startidx = 0;
		int count = Integer.MAX_VALUE;

		// Check for Range header
		String headerRange = request.getHeader("Range");
		if (headerRange != null && headerRange.length() > 0) {
			try {
				// Format is =<startindex>-<endindex>, for example =24-43
				int idxStart = headerRange.indexOf('=');
				int idxEnd = headerRange.indexOf('-');
				startidx = Integer.parseInt(headerRange.substring(idxStart + 1, idxEnd));
				String end = headerRange.substring(idxEnd + 1);
				if (end.length() > 0) {
					int endindex = Integer.parseInt(end);
					count = endindex - startidx + 1;
				}
			} catch (Exception exc) {
				// Ignore range
				LOGGER.logp(Level.WARNING, CLAZZ, "getBicList", "Failed to parse Range value", exc);
			}
		}

		AuthorisationAction op = null;
		if (AuthorisationAction.CREATE.getId().equalsIgnoreCase(action)) {
			op = AuthorisationAction.CREATE;
		}
				
		if (!"corBic".equalsIgnoreCase(corrOrOwn)) {
			corrOrOwn = "ownBic";
		}
		
		if (!"all".equalsIgnoreCase(allOrUsed)) {
			allOrUsed = "used";
		}
		
		if (searchOn == null) {
			searchOn = "";
		}
		
		// Retrieve list of BICs
		if ("ownBic".equalsIgnoreCase(corrOrOwn)) {
			if (op == null) {
				// List of ownBic required
				LOGGER.logp(Level.FINER, CLAZZ, "getBicList", "action is null -> view");
				try {
					Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userid, op);
					if ("all".equalsIgnoreCase(allOrUsed)) {
						Set<String> bicSet = new HashSet<String>();
						for (List<String> bicList : allowedBics.values()) {
							bicSet.addAll(bicList);
						}
						bics.addAll(bicSet);
					} else {
						bics = dbHandler.getOwnBicList(allowedBics);
					}
				} catch (DatabaseException dbExc) {
					storeDatabaseExceptionEvent("get bic list", dbExc);
					throw dbExc;
				}
			} else {
				// List of ownBic required
				bics = getBicListFromSecurity(request, userid, op);
			}
		} else {
			// List of corBic required
			boolean isDirectoryFiltered = allOrUsed.equalsIgnoreCase("all") && useBicDirectory(request);
			
			Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userid, op);

			dbHandler.getCorBicList(bics, searchOn, Bic.Type.getValue(bicType), startidx, count, allowedBics, isDirectoryFiltered);
		}
		
		// Sort bic list
		Collections.sort(bics);
		
		// Create JSON string from BIC list
		if (bics != null && bics.size() > 0) {
			json = JSONConverter.bicListToJson(bics);
		} else {
			json = "[]";
		}

		LOGGER.logp(Level.FINE, CLAZZ, "getBicList", "JSON response string: {0}", json);
		response.getWriter().write(json);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getBicList");		
	}
	
	
	protected void getAuthorisationLogRecordList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "getAuthorisationLogRecordList");
		
		String json = null;
		
		String userid = request.getRemoteUser();
		Authorisation authorisation = null;
		
		try {
			// Authorisation is referenced by ownBic, corBic, service and type
			String ownBic = request.getParameter("ownBic");
			String corBic = request.getParameter("corBic");
			String service = request.getParameter("service");
			String type = request.getParameter("type");

			if (ownBic != null && corBic != null && service != null && type != null) {
				AuthorisationAction action = null;
				Authorisation.Type rmoType = Authorisation.Type.getValue(type);
				authorisation = dbHandler.getAuthorisation(ownBic, corBic, service, rmoType);

				if (authorisation == null) {
					// Authorisation not found - create temporary authorisation for check using bic and service
					String ou = getOu(ownBic, request);
					if (ou == null) ou = "DNFSYSOU";

					authorisation = new Authorisation();
					authorisation.setOu(ou);
					authorisation.setOwnBic(new Bic(ownBic));
				}

				if (getSecurityHandler(request).isAllowed(userid, authorisation, action)) {
					// Retrieve authorisation log for the authorisation matching input qualifiers
					List<AuthorisationLogRecord> rmoLogList = dbHandler.getAuthorisationLogRecordList(ownBic, corBic, service, rmoType);

					if (rmoLogList != null) {
						// Create JSON string from list of authorisation log records
						json = JSONConverter.authorisationLogToJson(rmoLogList);
					} else {
						json = "{}";
					}
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getAuthorisationLogRecordList", "user not authorized: {0}", userid);
					LocMessage locMsg = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[] {userid, "getHistory", ownBic, authorisation.getOu()});
					json = locMsg.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			} else {
				json = "{}";
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getAuthorisationLogRecordList", "JSON response string: {0}", json);
			response.getWriter().write(json);
			response.getWriter().flush();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get history", dbExc);
			throw dbExc;

		}

		LOGGER.exiting(CLAZZ, "getAuthorisationLogRecordList");
	}
	
	
	protected void getFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getFilter");

		String json = null;
		String rmfsId = request.getParameter("rmfsId");
		// Read user id from security context
		String userId = request.getRemoteUser();
		if (userId == null) {
			userId = request.getRemoteHost();
		}

		try {
			dbHandler.beginTransaction();

			Filter filter = null;

			if (rmfsId != null) {
				UserPreference preference = dbHandler.getUserPreference(rmfsId);

				if (preference != null && isUserPreferenceOwner(userId, rmfsId)) {
					json = preference.getValue();
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getFilter", "Filter not found [{0}]", rmfsId);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.FILTER_NOT_EXISTING_0);
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}

			} else {
				// Get filter from session
				filter = getFilter(request);

				if (filter != null) {
					json = filter.getRawData();

				} else {
					// Get user default filter
					List<UserPreference> userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilterDefault");
					if (userPrefs.size() == 1 && userPrefs.get(0) != null) {
						json = userPrefs.get(0).getValue();
					}
				}

			}

			dbHandler.commitTransaction();

			if (json == null) {
				json = "{}";
			}

			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(json);
			response.getWriter().flush();

			LOGGER.logp(Level.FINE, CLAZZ, "getFilter", "JSON response string: {0}", json);

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get filter", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "getFilter");
	}
	
	
	protected void getFilterList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, LocException {
		LOGGER.entering(CLAZZ, "getFilterList");
		
		String json = null;
		String pattern = request.getParameter("pattern");
		// Read user id from security context
		String userId = request.getRemoteUser();
		if (userId == null) {
			userId = request.getRemoteHost();
		}

		try {
			dbHandler.beginTransaction();

			// Retrieve filter list
			List<Filter> filters = new ArrayList<Filter>();
			List<UserPreference> userPrefs = null;

			if (pattern == null) {
				// Get all preferences for user
				userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilter");
			} else if (pattern.length() > 0) {
				// Get preferences matching pattern
				userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilter", pattern);
			}

			if (userPrefs != null && !userPrefs.isEmpty()) {
				for (UserPreference preference : userPrefs) {
					Filter filter = new Filter();
					filter.setId(preference.getId());
					filter.setName(preference.getName());
					filter.setDescription(preference.getDescription());
					filter.setDefault(false);
					filters.add(filter);
				}
			}

			if (pattern == null) {
				// Get all preferences for user
				userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilterDefault");
			} else if (pattern.length() > 0) {
				// Get preferences matching pattern
				userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilterDefault", pattern);
			}

			if (userPrefs != null && !userPrefs.isEmpty()) {
				for (UserPreference preference : userPrefs) {
					Filter filter = new Filter();
					filter.setId(preference.getId());
					filter.setName(preference.getName());
					filter.setDescription(preference.getDescription());
					filter.setDefault(true);

					// Find location where to add item to list based on name
					String filterName = filter.getName();
					int index = 0;
					int size = filters.size();
					while (index < size) {
						Filter current = filters.get(index);
						String name = current.getName();
						if (name.compareTo(filterName) < 0) {
							index++;
						} else {
							break;
						}
					}

					if (index < size) {
						filters.add(index, filter);
					} else {
						filters.add(filter);
					}
				}
			}

			dbHandler.commitTransaction();

			// Convert filter list to JSON string
			json = FilterUtil.filterListToJson(filters);

			if (json == null) {
				json = "[]";
			}

			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().write(json);
			response.getWriter().flush();

			LOGGER.logp(Level.FINE, CLAZZ, "getFilterList", "JSON response string: {0}", json);

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get filter list", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "getFilterList");
	}
	
	
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doPut");
				
		// Determine the request command and dispatch
		String json = null;
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			// Command is required and provided as final element of path
			String[] pathElems = pathInfo.split("/");
			String servletPath = request.getServletPath();
			if (servletPath.startsWith("/")) {
				servletPath = servletPath.substring(1);
			}
			String cmd = pathElems[pathElems.length - 1];
			try {
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

				if (cmd != null && cmd.equalsIgnoreCase("accept")) {
					accept(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("reject")) {
					reject(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("delete")) {
					delete(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("enable")) {
					enable(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("revoke")) {
					revoke(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("resend")) {
					resend(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("update")) {
					update(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("saveAsDraft")) {
					saveAsDraft(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("approve")) {
					approve(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("refuse")) {
					refuse(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("discard")) {
					discard(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("lock")) {
					lock(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("unlock")) {
					unlock(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("breaklock")) {
					breaklock(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("setMasterBics")) {
					setMasterBics(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("applyfilter")) {
					applyFilter(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("clearfilter")) {
					clearFilter(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("applypageinfo")) {
					applyPageInfo(request, response);
				} else if (cmd != null && cmd.equalsIgnoreCase("savefilter")) {
					saveFilter(request, response);
				} else {
					// Invalid operation
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: command '{0}' unknown", cmd);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"PUT", pathInfo});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}

			} catch (DatabaseException dbExc) {			
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Exception: {0}", dbExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", dabExc);
				}
				// Unrecoverable error communicating with data store
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (EventException evtExc) {	
				// Unrecoverable event error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", evtExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", dabExc);
				}
				json = evtExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (LocException locExc) {	
				// Unrecoverable application error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "LocException: {0}", locExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", dabExc);
				}
				json = locExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			}
		} else {
			// No command specified in path info
			LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info");
			LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"PUT", pathInfo});
			json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doPut", json);
	}
	
	
	protected void accept(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "accept");
		
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Check user has permission to accept authorisation and accept if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.ACCEPT);
			
			AuthorisationProps changedProps = null;
			if (authorisation != null && authorisation.getPending() != null) {
				changedProps = authorisation.getPending();
			}
			
			// Check if authorisation is found, properties are available, user lock is set, last update matches and status is pending-acceptance
			if (authorisation != null && changedProps != null && 
					isLocked(authorisation, userid, sessionid) &&
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					Authorisation.Type.TO_SND.equals(authorisation.getType()) &&
					AuthorisationProps.Status.PENDING_ACCEPTANCE.equals(changedProps.getStatus()) &&
					isAllowed) {
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ACCEPTED_APP_PENDING_0);
				changedProps.setStatus(AuthorisationProps.Status.ENABLED);
				
				// Update changeStatus
				updateChangeStatus(request, authorisation);
				
				// Set changeUserId to userid
				authorisation.setChangeUserId(userid);
				// Set current to pending if no four-eye approval required
				if (authorisation.getChangeStatus() == null) {
					// Switch pending to current properties
					authorisation.setCurrent(authorisation.getPending());
					authorisation.setPending(null);

					// Always set network status to FINISHED, since current properties are updated
					authorisation.setNetworkStatus(NetworkStatus.FINISHED);

					// Mark authorisation for synchronization
					authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);

					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ACCEPTED_SUCCESSFULLY_0);
				}

				// Update authorisation
				dbHandler.updateRmaObject(authorisation);
				
				// Add log record
				Authorisation current = dbHandler.getAuthorisation(rmdsid);
				createLogRecord(AuthorisationAction.ACCEPT, userid, current);
				
				// Create business event
				storeBusinessEvent(current);

				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "accept", "Authorisation not found or cannot be accepted", authorisation);

				// Authorisation not found or cannot be accepted
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_ACCEPTED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "accept", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();
			
			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("accept", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "accept");
	}
	
	
	protected void delete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "delete");
				
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);

			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Check current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}

			// Check pending properties and change status
			boolean isRefusedDelete = false;
			if (authorisation != null && authorisation.getPending() != null) {
				AuthorisationProps.Status pendingStatus = authorisation.getPending().getStatus();
				ChangeStatus changeStatus = authorisation.getChangeStatus();
				
				isRefusedDelete = (pendingStatus == AuthorisationProps.Status.DELETED || pendingStatus == AuthorisationProps.Status.PENDING_DELETION) 
										&& changeStatus == ChangeStatus.REFUSED;
			}

			// Check user has permission to delete authorisation and delete if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.DELETE);
			
			// Determine if authorisation is delete from bootstrap and is bootstrap period
			boolean isBootstrap = false;
			boolean inBootstrapPeriod = false;
			if (currentProps != null && currentProps.getBootstrap() != null && currentProps.getBootstrap()) {
				isBootstrap = true;
				// Check current date is within bootstrap period
				Date now = new Date();
				
				AspServiceIdentifier asi = new AspServiceIdentifier(authorisation.getService(), AspServiceType.SWIFTNET, null);
				AspRMAAuthorisationSection aspAuth = aspAccessor.getSNProfile(asi).getRMAAuthorisation();
				if (aspAuth.getBootstrappingUsed() && aspAuth.getBootstrapPeriod() != null) {
					if (!now.before(aspAuth.getBootstrapPeriod().getFromDate()) && !now.after(aspAuth.getBootstrapPeriod().getToDateExclusive())) {
						inBootstrapPeriod = true;
					}
				}
			}
			
			// Check if authorisation is found, properties are available, user lock is set and checked and can be deleted
			if (authorisation != null && currentProps != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					((Authorisation.Type.TO_SND.equals(authorisation.getType()) && 
							!AuthorisationProps.Status.REVOKED.equals(currentProps.getStatus())) 
							|| (isBootstrap && inBootstrapPeriod)) &&
					(authorisation.getChangeStatus() == null || isRefusedDelete) &&
					isAllowed) {

				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_DELETED_APP_PENDING_0);
				
				// Set action to delete for history purposes
				AuthorisationAction action = AuthorisationAction.DELETE;
				
				// Get pending properties 
				AuthorisationProps pendingProps = authorisation.getPending();
				
				// Create pending properties from current properties if not existing
				if (pendingProps == null) {
					pendingProps = new AuthorisationProps(currentProps);
				}
				
				// Change status to deleted
				if (inBootstrapPeriod) {
					pendingProps.setStatus(AuthorisationProps.Status.PENDING_DELETION);
					action = AuthorisationAction.DELETE_BOOTSTRAP;
				} else {
					pendingProps.setStatus(AuthorisationProps.Status.DELETED);
					
					// Read rejection reason from request
					JsonValue jValue = JSONConverter.parseInputData(request);
					if (jValue != null) {
						pendingProps.setRejectReason(jValue.get(Members.rejReason.getMemberName()).asString());
					}
					pendingProps.setRejectCode(AuthorisationProps.RejectCode.DELETED);
				}
				
				// Set pending properties on authorisation
				authorisation.setPending(pendingProps);

				// Update changeStatus
				updateChangeStatus(request, authorisation);

				// Set changeUserId to userid
				authorisation.setChangeUserId(userid);
				
				boolean isDeleted = false;
				
				// Set current to pending if no four-eye approval required
				if (authorisation.getChangeStatus() == null) {
					if (inBootstrapPeriod) {
						// Delete authorisation if in bootstrap period and no approval required
						dbHandler.deleteRmaObject(authorisation);
						isDeleted = true;
						
						locMessage = new LocMessageImpl(RMAMessages.BOOTSTRAP_AUTHORISATION_PURGED_SUCCESSFULLY_0);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_DELETED_SUCCESSFULLY_0);
					}
					
					// Change status to deleted
					authorisation.setCurrent(authorisation.getPending());
					authorisation.setPending(null);
					// Reset network status
					authorisation.setNetworkStatus(null);
					
					authorisation.setImportedDate(null);
				}

				// If authorisation was not deleted, update authorisation
				if (!isDeleted) {
					// Update correspondent name and BIC directory status flag
					dbHandler.updateRmaObjectImport(authorisation, true);
				}
				
				// Add log record
				createLogRecord(action, userid, authorisation);

				// Create business event
				storeBusinessEvent(authorisation);

				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "delete", "Authorisation not found or cannot be deleted", authorisation);

				// Authorisation not found or cannot be deleted
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_DELETED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "delete", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("delete", dbExc);
			throw dbExc;

		}

		LOGGER.exiting(CLAZZ, "delete");
	}
	
	
	protected void discard(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "discard");
				
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);

			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Get current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}

			// Determine required privilege
			AuthorisationAction privilege = AuthorisationAction.UPDATE; 
			if (currentProps != null && currentProps.getStatus() == AuthorisationProps.Status.NEW) {
				privilege = AuthorisationAction.CREATE;
			}
			
			// Determine if authorisation is TO_RCV
			boolean isTORCV = false;
			if (authorisation != null && authorisation.getType() == Authorisation.Type.TO_RCV) {
				isTORCV = true;
			}
			
			// Check pending properties and change status
			boolean isRefusedDelete = false;
			if (authorisation != null && authorisation.getPending() != null) {
				AuthorisationProps.Status pendingStatus = authorisation.getPending().getStatus();
				ChangeStatus changeStatus = authorisation.getChangeStatus();
				
				isRefusedDelete = pendingStatus == AuthorisationProps.Status.DELETED && changeStatus == ChangeStatus.REFUSED;
			}
			
			// Check user has permission to discard authorisation changes
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, privilege);
			
			if (authorisation != null && currentProps != null && 
					// Authorisation has not been imported
					(isTORCV || currentProps.getIssuedDate() == null || isRefusedDelete) &&
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					// No change is active
					!isAwaitingApproval(authorisation) &&
					isAllowed) {
				
				boolean isNew = AuthorisationProps.Status.NEW.equals(currentProps.getStatus());
				boolean isRefused = ChangeStatus.REFUSED.equals(authorisation.getChangeStatus());

				// Remove or update authorisation depending on authorisation status
				if (isNew) {
					dbHandler.deleteRmaObject(authorisation);
				} else {
					// Remove pending properties from authorisation
					authorisation.setPending(null);
					authorisation.setChangeStatus(null);
					dbHandler.updateRmaObject(authorisation);
				}
				
				// Add discard log record if in refused state
				if (isRefused) {
					createLogRecord(AuthorisationAction.DISCARD, userid, authorisation);
				}
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGES_DISCARDED_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "discard", "Authorisation not found or changes cannot be discarded", authorisation);

				// Authorisation not found or changes cannot be discarded
				LocMessage locMessage = null;
				if (authorisation == null) {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				} else if (!isAllowed) {
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "discardChanges", authorisation.getOwnBic().getName(), authorisation.getOu()});
					locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGES_CANNOT_BE_DISCARDED_0);
					response.setStatus(HttpServletResponse.SC_CONFLICT);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("discard", dbExc);
			throw dbExc;
			
		}

		LOGGER.exiting(CLAZZ, "discard");
	}
	

	protected void enable(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, EventException, LocException {
		LOGGER.entering(CLAZZ, "enable");
					
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Get current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}
			
			// Get change status
			ChangeStatus changeStatus = null;
			if (authorisation != null) {
				changeStatus = authorisation.getChangeStatus();
			}

			// Determine if authorisation is in bootstrap period and directly final
			boolean inBootstrapPeriod = false;
			if (currentProps != null && currentProps.getBootstrap() != null && currentProps.getBootstrap()) {
				// Check current date is within bootstrap period
				Date now = new Date();
				
				AspServiceIdentifier asi = new AspServiceIdentifier(authorisation.getService(), AspServiceType.SWIFTNET, null);
				AspRMAAuthorisationSection aspAuth = aspAccessor.getSNProfile(asi).getRMAAuthorisation();
				if (aspAuth.getBootstrappingUsed() && aspAuth.getBootstrapPeriod() != null) {
					if (!now.before(aspAuth.getBootstrapPeriod().getFromDate()) && !now.after(aspAuth.getBootstrapPeriod().getToDateExclusive())) {
						inBootstrapPeriod = true;
					}
				}
			}
			
			// Check user has permission to enable authorisation and enable if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.ENABLE);
			
			// Check if authorisation is found, properties are available, user lock is set and checked, TO_RCV and can be enabled
			if (authorisation != null && currentProps != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					Authorisation.Type.TO_RCV.equals(authorisation.getType()) &&
					// No change is active or change is already refused
					(changeStatus == null || ChangeStatus.REFUSED.equals(changeStatus)) &&
					isAllowed) {
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ENABLED_APP_PENDING_0);

				// Get pending properties 
				AuthorisationProps pendingProps = authorisation.getPending();
				
				// Create pending properties from current properties if not existing
				if (pendingProps == null) {
					pendingProps = new AuthorisationProps(currentProps);
				}
				
				// Set pending status to enabled
				pendingProps.setStatus(AuthorisationProps.Status.ENABLED);
				
				// Set issuance date to current date if not directly final
				if (!inBootstrapPeriod) {
					// First truncate current time to seconds
					Date issuedDate = new Date(System.currentTimeMillis()/(1000)*1000);
					pendingProps.setIssuedDate(issuedDate);
				}
				
				pendingProps.setRejectCode(null);
				pendingProps.setRejectReason(null);

				// Set pending properties on authorisation
				authorisation.setPending(pendingProps);
				
				// Update changeStatus
				updateChangeStatus(request, authorisation);
				
				// Set changeUserId to userid
				authorisation.setChangeUserId(userid);
				
				// Set current to pending if no four-eye approval required
				if (authorisation.getChangeStatus() == null) {
					// Change status to enabled
					authorisation.setCurrent(authorisation.getPending());
					authorisation.setPending(null);
					
					if (inBootstrapPeriod) {
						// Set network status to BOOTSTRAP if directly final
						authorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
						// Also update synchronization status
						authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
					} else {
						// Reset network status
						authorisation.setNetworkStatus(null);
					}
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ENABLED_SUCCESSFULLY_0);
				}

				// Update authorisation
				dbHandler.updateRmaObject(authorisation);
				
				// Add log record
				createLogRecord(AuthorisationAction.ENABLE, userid, authorisation);
				
				// Create business event
				storeBusinessEvent(authorisation);

				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "enable", "Authorisation not found or cannot be enabled", authorisation);

				// Authorisation not found or cannot be enabled
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_ENABLED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "enable", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("enable", dbExc);
			throw dbExc;
		
		} 

		LOGGER.exiting(CLAZZ, "enable");
	}
	
	
	protected void lock(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "lock");
				
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read force flag from parameter
		boolean force = Boolean.valueOf(request.getParameter("force"));
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();

		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Check if authorisation is found
			if (authorisation != null) {
				LOGGER.logp(Level.FINE, CLAZZ, "lock", "Retrieved request to set user lock [{0},{1}]", new Object[]{ userid, sessionid, rmdsid });
				
				boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, (AuthorisationAction) null);
				
				if (isAllowed) {
					// Check current user and session lock
					String currentUserid = authorisation.getLockUserId();
					String currentSessionid = authorisation.getLockSessionId();

					if ((currentUserid == null || userid.equals(currentUserid)) && (currentSessionid == null || sessionid.equals(currentSessionid))) {
						// Set userid and sessionid on authorisation
						authorisation.setLockSessionId(sessionid);
						authorisation.setLockUserId(userid);

						// Update authorisation
						dbHandler.updateRmaObjectUserLock(authorisation);

						response.setStatus(HttpServletResponse.SC_OK);
						LOGGER.logp(Level.FINE, CLAZZ, "lock", "User lock was set");

					} else if (!userid.equals(currentUserid) || !force) {
						// Inform user that authorisation is locked
						LOGGER.logp(Level.WARNING, CLAZZ, "lock", "Authorisation already locked [{0},{1}]", new Object[]{currentUserid, currentSessionid});

						LocMessage locMessage = null;
						if (userid.equals(currentUserid)) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ALREADY_LOCKED_OTHER_SESSION_1, new Object[]{currentUserid});
						} else {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_ALREADY_LOCKED_1, new Object[]{currentUserid});
						}
						json = locMessage.format(CodeType.USER_RSP, request.getLocale());
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					
					} else {
						// Locked by same user in different session and overriding is requested by caller
						// Set userid and sessionid on authorisation
						authorisation.setLockSessionId(sessionid);
						authorisation.setLockUserId(userid);

						// Update authorisation
						dbHandler.updateRmaObjectUserLock(authorisation);

						response.setStatus(HttpServletResponse.SC_OK);
						LOGGER.logp(Level.FINE, CLAZZ, "lock", "User lock was overriden");
						
					}

				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "lock", "user not authorized: {0}", userid);
					LocMessage locMsg = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[] {userid, "lock", authorisation.getOwnBic().getName(), authorisation.getOu()});
					json = locMsg.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}

			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "lock", "Authorisation not found");

				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}

			dbHandler.commitTransaction();
			
			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("lock", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "lock");
	}
		
	
	protected void reject(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "reject");
				
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Get pending properties
			AuthorisationProps pendingProps = null;
			if (authorisation != null) {
				pendingProps = authorisation.getPending();
			}
			
			// Check user has permission to reject authorisation and reject if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.REJECT);
			
			// Check if authorisation is found, properties are available, user lock is set and checked, TO_SND and is rejectable
			if (authorisation != null && pendingProps != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					Authorisation.Type.TO_SND.equals(authorisation.getType()) &&
					AuthorisationProps.Status.PENDING_ACCEPTANCE.equals(pendingProps.getStatus()) &&
					isAllowed) {
				
				// Read rejection reason and reject code from request
				JsonValue jValue = JSONConverter.parseInputData(request);
				
				if (jValue != null && !jValue.get(Members.rejCode).isNull()) {
				
					LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_REJECTED_APP_PENDING_0);

					// Set pending status to rejected
					pendingProps.setStatus(AuthorisationProps.Status.REJECTED);
					pendingProps.setRejectCode(AuthorisationProps.RejectCode.getValue(jValue.get(Members.rejCode).asString()));
					pendingProps.setRejectReason(jValue.get(Members.rejReason).asString());

					// Update changeStatus
					updateChangeStatus(request, authorisation);
					
					// Set changeUserId to userid
					authorisation.setChangeUserId(userid);
					
					// Set current to pending if no four-eye approval required
					if (authorisation.getChangeStatus() == null) {
						// Change status to rejected
						authorisation.setCurrent(authorisation.getPending());
						authorisation.setPending(null);

						// Synchronize rejection for bootstrapped authorisation
						Boolean isBootstrap = authorisation.getCurrent().getBootstrap();
						if (isBootstrap != null && isBootstrap) {
							authorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
							authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
						} else {
							// Reset network status
							authorisation.setNetworkStatus(null);
						}
						
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_REJECTED_SUCCESSFULLY_0);
					}

					// Update authorisation
					dbHandler.updateRmaObject(authorisation);
					
					// Add log record
					createLogRecord(AuthorisationAction.REJECT, userid, authorisation);
					
					// Create business event
					storeBusinessEvent(authorisation);
					
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_OK);
				
				} else {
					// Reject code missing in request data
					LOGGER.logp(Level.WARNING, CLAZZ, "reject", "Bad request: Invalid data", jValue);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"PUT", request.getPathInfo()});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "reject", "Authorisation not found or cannot be rejected", authorisation);

				// Authorisation not found or cannot be rejected
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_REJECTED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "reject", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("reject", dbExc);
			throw dbExc;
		
		} 

		LOGGER.exiting(CLAZZ, "reject");
	}

	
	protected void resend(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "resend");
		
		String json = null;

		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();

		try {			
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Get current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}
			
			// Check user has permission to resend authorisation
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.RESEND);
			
			// Check if authorisation is found, has been issued and user is allowed to resend it
			if (authorisation != null && currentProps != null && currentProps.getIssuedDate() != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					isAllowed) {

				authorisation.setNetworkStatus(null);
				
				// Update authorisation
				dbHandler.updateRmaObjectNetworkStatus(authorisation);

				createLogRecord(AuthorisationAction.RESEND, userid, authorisation);					

				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_RESENT_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "resend", "Authorisation not found or cannot be resent", authorisation);

				// Authorisation not found or cannot be resent
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_RESENT_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "resend", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}						
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}
			
			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}
						
		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("resend", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "resend");
	}

	
	protected void revoke(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "revoke");
				
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);

			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Get current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}
			
			// Get change status
			ChangeStatus changeStatus = null;
			if (authorisation != null) {
				changeStatus = authorisation.getChangeStatus();
			}

			// Determine if authorisation is in bootstrap period and directly final
			boolean inBootstrapPeriod = false;
			if (currentProps != null && currentProps.getBootstrap() != null && currentProps.getBootstrap()) {
				// Check current date is within bootstrap period
				Date now = new Date();
				
				AspServiceIdentifier asi = new AspServiceIdentifier(authorisation.getService(), AspServiceType.SWIFTNET, null);
				AspRMAAuthorisationSection aspAuth = aspAccessor.getSNProfile(asi).getRMAAuthorisation();
				if (aspAuth.getBootstrappingUsed() && aspAuth.getBootstrapPeriod() != null) {
					if (!now.before(aspAuth.getBootstrapPeriod().getFromDate()) && !now.after(aspAuth.getBootstrapPeriod().getToDateExclusive())) {
						inBootstrapPeriod = true;
					}
				}
			}
			
			// Check user has permission to revoke authorisation and revoke if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.REVOKE);
			
			// Check if authorisation is found, properties are available, user lock is set and checked, TO_RCV and can be revoked
			if (authorisation != null && currentProps != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					Authorisation.Type.TO_RCV.equals(authorisation.getType()) &&
					// No change is active or change is already refused
					(changeStatus == null || ChangeStatus.REFUSED.equals(changeStatus)) &&
					isAllowed) {
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_REVOKED_APP_PENDING_0);

				// Get pending properties 
				AuthorisationProps pendingProps = authorisation.getPending();
				
				// Create pending properties from current properties if not existing
				if (pendingProps == null) {
					pendingProps = new AuthorisationProps(currentProps);
				}
				
				// Set pending status to revoked
				pendingProps.setStatus(AuthorisationProps.Status.REVOKED);

				// Set issuance date to current date if not directly final
				if (!inBootstrapPeriod) {
					// First truncate current time to seconds
					Date issuedDate = new Date(System.currentTimeMillis()/(1000)*1000);
					pendingProps.setIssuedDate(issuedDate);
				}
				
				pendingProps.setRejectCode(null);
				pendingProps.setRejectReason(null);

				// Set pending properties on authorisation
				authorisation.setPending(pendingProps);
				
				// Update changeStatus
				updateChangeStatus(request, authorisation);
				
				// Set changeUserId to userid
				authorisation.setChangeUserId(userid);
				
				// Set current to pending if no four-eye approval required
				if (authorisation.getChangeStatus() == null) {
					// Change status to revoked
					authorisation.setCurrent(authorisation.getPending());
					authorisation.setPending(null);
					
					if (inBootstrapPeriod) {
						// Set network status to BOOTSTRAP if directly final
						authorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
						// Also update synchronization status
						authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
					} else {
						// Reset network status
						authorisation.setNetworkStatus(null);
					}
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_REVOKED_SUCCESSFULLY_0);
				}

				// Update authorisation
				dbHandler.updateRmaObject(authorisation);
				
				// Add log record
				createLogRecord(AuthorisationAction.REVOKE, userid, authorisation);
				
				// Create business event
				storeBusinessEvent(authorisation);

				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "revoke", "Authorisation not found or cannot be revoked", authorisation);

				// Authorisation not found or cannot be revoked
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_REVOKED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "revoke", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("revoke", dbExc);
			throw dbExc;

		}

		LOGGER.exiting(CLAZZ, "revoke");
	}

	
	protected void approve(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "approve");
				
		String json = null;

		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();

		try {
			// Start database transaction and lock authorisation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);

			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Get pending properties
			AuthorisationProps pendingProps = null;
			if (authorisation != null) {
				pendingProps = authorisation.getPending();
			}
			
			// Determine if authorisation was bootstrapped
			boolean isBootstrap = false;
			if (pendingProps != null && pendingProps.getBootstrap() != null) {
				isBootstrap = pendingProps.getBootstrap();
			}

			// Check if user has permission to approve authorisation and approve if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.APPROVE);

			// Check if user has four-eye approval rights in addition to approval privilege
			if (isAllowed) {
				isAllowed = isAllowed2Approve(request, authorisation, userid); 
			}

			if (authorisation != null && pendingProps != null && isLocked(authorisation, userid, sessionid) &&
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					(authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1 || authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL2) &&
					isAllowed) {

				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGE_APPROVED_APP_PENDING_0);
				
				// Set when the authorisation gets deleted
				boolean isDeleted = false;
				
				// Update changeStatus
				updateChangeStatus(request, authorisation);

				// Set approveUserId to userid
				authorisation.setApproveUserId(userid);
				
				// Set change status to final if fully approved
				if (authorisation.getChangeStatus() == null) {
					// Switch pending to current properties
					authorisation.setCurrent(authorisation.getPending());
					authorisation.setPending(null);
					
					// Synchronize enabled TO_SND authorisations and bootstrapped authorisations
					if (!isBootstrap && (AuthorisationProps.Status.ENABLED.equals(pendingProps.getStatus()) && Authorisation.Type.TO_SND.equals(authorisation.getType()))) {
						authorisation.setNetworkStatus(NetworkStatus.FINISHED);
						authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
					} else if (isBootstrap) {
						if (AuthorisationProps.Status.PENDING_DELETION.equals(pendingProps.getStatus())) {
							// Delete authorisation
							dbHandler.deleteRmaObject(authorisation);
							isDeleted = true;
						}
						authorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
						authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
					} else {
						// Reset network status
						authorisation.setNetworkStatus(null);
						authorisation.setImportedDate(null);
					}
					authorisation.setChangeUserId(null);
					authorisation.setApproveUserId(null);
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGE_APPROVED_SUCCESSFULLY_0);
				}
				
				// Update correspondent name and BIC directory status flag
				if (!isDeleted) {
					dbHandler.updateRmaObjectImport(authorisation, true);
				}

				// Add log record
				createLogRecord(AuthorisationAction.APPROVE, userid, authorisation);

				// Create business event
				storeBusinessEvent(authorisation);
				
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "approve", "Authorisation not found or cannot be approved", authorisation);
				// Authorisation not found or cannot be approved
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGE_CANNOT_BE_APPROVED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "approve", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("approve", dbExc);
			throw dbExc;
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "approve");
	}

	
	protected void refuse(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "refuse");
				
		String json = null;

		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();

		try {
			// Start database transaction and lock authorisation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);

			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			// Get pending properties
			AuthorisationProps pendingProps = null;
			if (authorisation != null) {
				pendingProps = authorisation.getPending();
			}

			// Determine if authorisation was bootstrapped
			boolean isBootstrap = false;
			if (pendingProps != null && pendingProps.getBootstrap() != null) {
				isBootstrap = pendingProps.getBootstrap();
			}
			
			// Check if user has permission to refuse authorisation and refuse if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.REFUSE);

			// Check if user has four-eye approval rights in addition to approval privilege
			if (isAllowed) {
				isAllowed = isAllowed2Approve(request, authorisation, userid); 
			}
			
			if (authorisation != null && pendingProps != null && isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					(authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1 || authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL2) &&
					isAllowed) {

				// Set change status to refused
				authorisation.setChangeStatus(ChangeStatus.REFUSED);

				// Set approveUserId to userid
				authorisation.setApproveUserId(userid);
				
				// Change status to pending acceptance if TO_SND, not deleted and not bootstrapped
				if (!isBootstrap && !AuthorisationProps.Status.DELETED.equals(pendingProps.getStatus()) && Authorisation.Type.TO_SND.equals(authorisation.getType())) {
					pendingProps.setStatus(AuthorisationProps.Status.PENDING_ACCEPTANCE);
				}

				authorisation.setChangeUserId(null);
				authorisation.setApproveUserId(null);
				
				// Update authorisation
				dbHandler.updateRmaObject(authorisation);

				// Add log record
				createLogRecord(AuthorisationAction.REFUSE, userid, authorisation);

				// Create business event
				storeBusinessEvent(authorisation);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGE_REFUSED_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "refuse", "Authorisation not found or cannot be refused", authorisation);
				// Authorisation not found or cannot be refused
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CHANGE_CANNOT_BE_REFUSED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "refuse", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("refuse", dbExc);
			throw dbExc;
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "refuse");
	}

	
	protected void saveAsDraft(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "saveAsDraft");
				
		String json = null;

		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction
			dbHandler.beginTransaction();
			
			Authorisation authorisation = JSONConverter.requestToAuthorisation(request);

			// Set property values not provided by user
			if (authorisation != null) {
				// Get pending properties
				AuthorisationProps pendingProps = authorisation.getPending();
				// Set issued date to current datetime unless authorisation is directly final
				Boolean isBootstrap = pendingProps.getBootstrap();
				if (isBootstrap == null || !isBootstrap) {
					// First truncate current time to seconds
					Date issuedDate = new Date(System.currentTimeMillis()/(1000)*1000);
					pendingProps.setIssuedDate(issuedDate);
				}
				// set OU value
				String ou = getOu(authorisation.getOwnBic().getName(), request);
				if (ou == null) ou = "DNFSYSOU";
				authorisation.setOu(ou);

				// Set draft status on change status
				authorisation.setChangeStatus(ChangeStatus.DRAFT);
			}
			
			if (authorisation != null &&  request.getParameter("rmdsId") == null ) {
				// Create request does not contain rmdsid
				// Check user has permission to create authorisation and if not return error message
				if (getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.CREATE)) {
					// Add new authorisation to database
					LocMessage locMessage = null;
					dbHandler.addRmaObject(authorisation);
					
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_SAVED_SUCCESSFULLY_0);
					
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_CREATED);
				} else {
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "saveAsDraft", authorisation.getOwnBic().getName(), authorisation.getOu()});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			
			} else if (authorisation != null) {
				// Authorisation update
				
				// Read authorisation id from parameter
				String rmdsid = request.getParameter("rmdsId");
				// Lock authorisation for update, until data store transaction is complete
				dbHandler.lockAuthorisation(rmdsid);
										
				// Retrieve the requested authorisation
				Authorisation dbAuthorisation = dbHandler.getAuthorisation(rmdsid);

				// Get current properties
				AuthorisationProps currentProps = null;
				if (dbAuthorisation != null) {
					currentProps = dbAuthorisation.getCurrent();
				}

				// Determine required privilege
				AuthorisationAction privilege = AuthorisationAction.UPDATE; 
				if (currentProps != null && currentProps.getStatus() == AuthorisationProps.Status.NEW) {
					// Use create privilege for authorisation in new state
					privilege = AuthorisationAction.CREATE;
				}
				
				// Determine if authorisation is TO_RCV
				boolean isTORCV = false;
				if (dbAuthorisation != null) {
					isTORCV = Authorisation.Type.TO_RCV.equals(dbAuthorisation.getType()) ; 
				}
				
				// Check user has permission to update authorisation and save if possible
				boolean isAllowed = getSecurityHandler(request).isAllowed(userid, dbAuthorisation, privilege);
				
				if (dbAuthorisation != null && currentProps != null && 
						// Authorisation has not been imported
						(isTORCV || currentProps.getIssuedDate() == null) &&
						isLocked(dbAuthorisation, userid, sessionid) && 
						isCurrent(dbAuthorisation, request.getParameter("lastUpdate")) &&
						// No change is active
						!isAwaitingApproval(dbAuthorisation) &&
						isAllowed) {

					// Replace pending with updated pending
					dbAuthorisation.setPending(authorisation.getPending());
					dbAuthorisation.setChangeStatus(ChangeStatus.DRAFT);
					
					// Set user on change status
					dbAuthorisation.setChangeUserId(userid);
					
					// Update pending properties in database
					dbHandler.updateRmaObject(dbAuthorisation);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_SAVED_SUCCESSFULLY_0);
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_OK);
					
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "saveAsDraft", "Authorisation not found or cannot be saved", dbAuthorisation);

					// Authorisation not found, not locked or updated by another user/session - no update
					LocMessage locMessage = null;
					if (dbAuthorisation != null) {
						if (isAllowed) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_SAVED_0);
							response.setStatus(HttpServletResponse.SC_CONFLICT);
						} else {
							locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "saveAsDraft", dbAuthorisation.getOwnBic().getName(), dbAuthorisation.getOu()});
							response.setStatus(HttpServletResponse.SC_FORBIDDEN);
						}
					} else {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
						response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					}
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				}
				
			} else {
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_DATA_NOT_VALID_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}

			dbHandler.commitTransaction();

		} catch (DatabaseException dbExc) {
			// Rollback transaction
			dbHandler.rollbackTransaction();

			// If unique key error could not be created because authorisation already exists
			Object[] args = dbExc.getArguments();
			if (args != null && (Integer) args[1] == -803) {
				LocMessage locMsg = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0);
				json = locMsg.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_CONFLICT);

			} else {
				// Unrecoverable error communicating with data store
				storeDatabaseExceptionEvent("save", dbExc);
				throw dbExc;
			}
		} 

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "saveAsDraft");
	}
	

	protected void setMasterBics(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "setMasterBics");
		
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Get current properties
			AuthorisationProps currentProps = null;
			if (authorisation != null) {
				currentProps = authorisation.getCurrent();
			}
			
			// Get network status
			NetworkStatus networkStatus = null;
			if (authorisation != null) {
				networkStatus = authorisation.getNetworkStatus();
			}

			// Check if authorisation has been imported after it was issued
			boolean isImportedAuth = false;
			if (authorisation != null && authorisation.getImportedDate() != null) {
				Date issuedDate = currentProps.getIssuedDate();
				if (issuedDate == null || !authorisation.getImportedDate().before(issuedDate)) {
					isImportedAuth = true;
				}
			}
			
			// Check user has permission to set master BICs and set if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.SET_MASTER_BICS);
			
			// Check if authorisation is found, properties are available, user lock is set, no change is active and can be set
			if (authorisation != null && currentProps != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					authorisation.getChangeStatus() == null &&
					// Imported authorisation or authorisation in error state can be updated
					(isImportedAuth || NetworkStatus.ERROR.equals(networkStatus)) &&
					isAllowed) {
				
				// Read master BICs from request
				JsonValue jValue = JSONConverter.parseInputData(request);
				
				if (jValue != null) {
					String ownMaster = jValue.get(Members.ownMaster).asString();
					if (ownMaster != null) {
						currentProps.setOwnMasterBic(new Bic(ownMaster));
					}
					String corMaster = jValue.get(Members.corMaster).asString();
					if (corMaster != null) {
						currentProps.setCorrespondentMasterBic(new Bic(corMaster));
					}

					dbHandler.updateRmaObject(authorisation);

					// Add log record
					createLogRecord(AuthorisationAction.SET_MASTER_BICS, userid, authorisation);

					LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_MASTER_BICS_SET_SUCCESSFULLY_0);
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_OK);
					LOGGER.logp(Level.FINE, CLAZZ, "setMasterBics", "Master BICs have been set");
					
				} else {
					// No request data provided
					LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "Bad request: Invalid data", jValue);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"PUT", request.getPathInfo()});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
				
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "Authorisation not found or master BICs cannot be set", authorisation);

				// Authorisation not found or cannot have master BICs set
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_MASTER_BICS_CANNOT_BE_SET_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else  {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "reject", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("setMasterBics", dbExc);
			throw dbExc;
		
		} 

		LOGGER.exiting(CLAZZ, "setMasterBics");
	}

	
	protected void unlock(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException {
		LOGGER.entering(CLAZZ, "unlock");

		String json = null;

		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");

		try {			
			// Start database transaction and lock authorisation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Read user id from security context
			String userid = request.getRemoteUser();
			if (userid == null) {
				userid = request.getRemoteHost();
			}
			
			// Read sessionid from session
			String sessionid = request.getSession().getId();
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);

			if (authorisation != null) {
				// Check user lock and session
				String currentUserid = authorisation.getLockUserId();
				String currentSessionid = authorisation.getLockSessionId();
				
				if ((currentUserid != null && !userid.equals(currentUserid)) || (currentSessionid != null && !sessionid.equals(currentSessionid))) {
					// Inform user that authorisation is locked by another user and session
					LOGGER.logp(Level.FINE, CLAZZ, "unlock", "Authorisation locked by another user and session [{0},{1}]", new Object[]{ currentUserid, currentSessionid });

					response.setStatus(HttpServletResponse.SC_CONFLICT);
				} else {
					// Clear user and session lock
					authorisation.setLockSessionId(null);
					authorisation.setLockUserId(null);

					// Update authorisation
					dbHandler.updateRmaObjectUserLock(authorisation);

					response.setStatus(HttpServletResponse.SC_OK);
					LOGGER.logp(Level.FINE, CLAZZ, "unlock", "User lock was removed");
				}

			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "unlock", "Authorisation not found");

				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}

			dbHandler.commitTransaction();
			
			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("unlock", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "unlock");
	}
	
	
	protected void breaklock(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "breaklock");

		String json = null;

		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");

		try {			
			// Start database transaction and lock authorisation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Read user id from security context
			String userid = request.getRemoteUser();
			if (userid == null) {
				userid = request.getRemoteHost();
			}
						
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Check if user has permission to break lock and break if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.BREAK_LOCK);

			if (isAllowed && authorisation != null && authorisation.getLockUserId() != null &&
					isCurrent(authorisation, request.getParameter("lastUpdate"))) {
				
				// Clear user and session lock
				authorisation.setLockSessionId(null);
				authorisation.setLockUserId(null);
				authorisation.setLockDate(null);
				
				// Update authorisation
				dbHandler.updateRmaObjectUserLock(authorisation);

				// Add log record
				createLogRecord(AuthorisationAction.BREAK_LOCK, userid, authorisation);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_LOCK_BROKEN_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
				LOGGER.logp(Level.FINE, CLAZZ, "breaklock", "User lock was broken");

			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "breaklock", "Authorisation not found or lock cannot be broken", authorisation);

				// Authorisation not found or lock cannot be broken
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						if (authorisation.getLockUserId() == null) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_LOCK_ALREADY_FREED_0);
							response.setStatus(HttpServletResponse.SC_OK);
						} else {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0);
							response.setStatus(HttpServletResponse.SC_CONFLICT);
						}
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "breaklock", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();
			
			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("breaklock", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "breaklock");
	}
	
	
	protected void applyFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "applyFilter");
		
		String json = null;
		LocMessage locMsg;

		MessageConst msgConst = RMAMessages.FILTER_APPLY_FAILED_0;

		Filter filter = FilterUtil.requestToFilter(request);

		if (filter != null) {
			// Store filter in session
			request.getSession().setAttribute(FILTER_CRITERIA_KEY, filter);
			
			msgConst = RMAMessages.FILTER_APPLIED_SUCCESSFULLY_0;
			response.setStatus(HttpServletResponse.SC_OK);
		} else {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		locMsg = new LocMessageImpl(msgConst);
		json = locMsg.format(CodeType.USER_RSP, request.getLocale());
		
		response.getWriter().write(json);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "applyFilter");
	}
	
	
	protected void clearFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "clearFilter");
		
		String json = null;
		LocMessage locMsg;

		// Clear filter from session by storing empty filter
		MessageConst msgConst = RMAMessages.FILTER_CLEAR_FAILED_0;

		request.getSession().setAttribute(FILTER_CRITERIA_KEY, new Filter());
		
		msgConst = RMAMessages.FILTER_CLEARED_SUCCESSFULLY_0;
		response.setStatus(HttpServletResponse.SC_OK);

		locMsg = new LocMessageImpl(msgConst);
		json = locMsg.format(CodeType.USER_RSP, request.getLocale());

		response.getWriter().write(json);
		response.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "clearFilter");
	}

	
	protected void saveFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException {
		LOGGER.entering(CLAZZ, "saveFilter");
		
		String json = null;
		String rmfsId = request.getParameter("rmfsId");
		// Read user id from security context
		String userId = request.getRemoteUser();
		if (userId == null) {
			userId = request.getRemoteHost();
		}

		try {
			dbHandler.beginTransaction();

			LocMessage locMsg;

			Filter filter = FilterUtil.requestToFilter(request);

			if (filter != null && rmfsId != null && !isUserPreferenceOwner(userId, rmfsId)) {
				LOGGER.logp(Level.WARNING, CLAZZ, "saveFilter", "Filter not found [{0}]", rmfsId);
				locMsg = new LocMessageImpl(RMAMessages.FILTER_NOT_EXISTING_0);
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			} else if (filter != null) {
				UserPreference userPref = new UserPreference();
				userPref.setId(rmfsId);
				userPref.setUserId(userId);
				userPref.setScope(null);
				if (filter.isDefault()) {
					userPref.setType("ComIbmDniRmaRelationshipListFilterDefault");
				} else {
					userPref.setType("ComIbmDniRmaRelationshipListFilter");
				}
				userPref.setName(filter.getName());
				userPref.setDescription(filter.getDescription());
				userPref.setValue(filter.getRawData());

				if (filter.isDefault()) {
					// Get all default filters and remove default flag
					List<UserPreference> userPrefs = dbHandler.getUserPreferences(userId, "ComIbmDniRmaRelationshipListFilterDefault"); 
					if (userPrefs != null) {
						for (UserPreference up : userPrefs) {
							if (!up.getId().equals(rmfsId)) {
								up.setType("ComIbmDniRmaRelationshipListFilter");
								dbHandler.updateUserPreference(up);
							}
						}
					}
				}

				if (rmfsId == null) {
					dbHandler.addUserPreference(userPref);
				} else {
					dbHandler.updateUserPreference(userPref);
				}
				locMsg = new LocMessageImpl(RMAMessages.FILTER_SAVED_SUCCESSFULLY_0);
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "saveFilter", "Bad request: Invalid data");
				locMsg = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"PUT", request.getPathInfo()});
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
			json = locMsg.format(CodeType.USER_RSP, request.getLocale());

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("save filter", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "saveFilter");
	}
	
	
	protected void applyPageInfo(HttpServletRequest request, HttpServletResponse response) throws DatabaseException, LocException, IOException {
		LOGGER.entering(CLAZZ, "applyPageInfo");
		
		String json = null;
		PageInfo pageInfo = new PageInfo();

		int pageSize = 100;
		int startidx = 1;
		int totalrecords = 0;
		int filteredrecords = 0;
		
		String userid = request.getRemoteUser();
		String relationship = request.getParameter("scope");
		if (relationship == null) {
			relationship = "relationship";
		}
		
		String pageSizeValue = request.getParameter("pageSize");
		if (pageSizeValue != null) {
			pageSize = Integer.parseInt(pageSizeValue);
		}
		String startIdxValue = request.getParameter("recordNumber");
		if (startIdxValue != null) {
			startidx = Integer.parseInt(startIdxValue);
		}

		Map<String, List<String>> allowedBics = getSecurityHandler(request).getAllowedBics(userid, null);
		
		// Get all records
		if ("authorisation".compareToIgnoreCase(relationship) == 0) {
			totalrecords = dbHandler.getAuthorisationListSize(null, allowedBics);
		} else {
			totalrecords = dbHandler.getRelationshipListSize(null, allowedBics);
		}

		// Get filter values
		Filter filter = getFilter(request);
		if (filter != null)
		{
			// Get filtered records
			if ("authorisation".compareToIgnoreCase(relationship) == 0) {
				filteredrecords = dbHandler.getAuthorisationListSize(filter, allowedBics);
			} else {
				filteredrecords = dbHandler.getRelationshipListSize(filter, allowedBics);
			}
		} else {
			// If filter does not exist the number of total records = number of filtered records
			filteredrecords = totalrecords;
		}
		
		if (filteredrecords > totalrecords) filteredrecords = totalrecords;
		
		// Calculate page count
		int totalpages = (int) Math.floor((filteredrecords - 1) / pageSize) + 1;
		
		// Record number -1 selects the last page
		if (startidx == -1) {
			startidx = ((totalpages - 1) * pageSize) + 1;
		}
			
		// Calculate number of records on current page
		int nextidx = filteredrecords - startidx;
		int currentpagesize = Math.min(nextidx + 1, pageSize);
		
		pageInfo.setPageSize(pageSize);
		pageInfo.setRecordNumber(startidx);
		pageInfo.setAvailableRecords(totalrecords);
		pageInfo.setFilteredRecords(filteredrecords);
		pageInfo.setPages(totalpages);
		pageInfo.setCurrentPageSize(currentpagesize);

		LOGGER.logp(Level.FINER, CLAZZ, "applyPageInfo", "created page info: {0}", pageInfo);

		HttpSession session = request.getSession();
		session.setAttribute(PAGE_INFO_KEY, pageInfo);

		response.setStatus(HttpServletResponse.SC_OK);
		
		LOGGER.logp(Level.FINER, CLAZZ, "applyPageInfo", "page info stored in session {0} {1}", new Object[] { session.getId(), session.isNew() });

		json = JSONConverter.pageInfoToJson(pageInfo);
		
		response.getWriter().write(json);
		response.getWriter().flush();

		LOGGER.exiting(CLAZZ, "applyPageInfo");
	}
	
	
	protected void update(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, EventException, LocException {
		LOGGER.entering(CLAZZ, "update");
		
		String json = null;
		
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();

		try {
			// Start database transaction
			dbHandler.beginTransaction();
			
			Authorisation authorisation = JSONConverter.requestToAuthorisation(request);
			
			// Set property values not provided by user
			if (authorisation != null) {
				// Get pending properties
				AuthorisationProps pendingProps = authorisation.getPending();
				// Set issued date to current datetime unless authorisation is directly final
				Boolean isBootstrap = pendingProps.getBootstrap();
				if (isBootstrap == null || !isBootstrap) {
					// First truncate current time to seconds
					Date now = new Date(System.currentTimeMillis()/(1000)*1000);
					pendingProps.setIssuedDate(now);
				}
			}

			if (authorisation != null) {
				// Lock authorisation for update, until data store transaction is complete
				dbHandler.lockAuthorisation(rmdsid);
										
				// Retrieve the requested authorisation
				Authorisation dbAuthorisation = dbHandler.getAuthorisation(rmdsid);

				// Get current properties
				AuthorisationProps currentProps = null;
				if (dbAuthorisation != null) {
					currentProps = dbAuthorisation.getCurrent();
				}

				// Determine required privilege
				AuthorisationAction privilege = AuthorisationAction.UPDATE; 
				if (currentProps != null && currentProps.getStatus() == AuthorisationProps.Status.NEW) {
					// Use create privilege and use create message for authorisation in new state
					privilege = AuthorisationAction.CREATE;
				}
				
				// Determine if authorisation is TO_RCV
				boolean isTORCV = false;
				if (dbAuthorisation != null) {
					isTORCV = Authorisation.Type.TO_RCV.equals(dbAuthorisation.getType()) ; 
				}
				
				// Check user has permission to update authorisation and update if possible
				boolean isAllowed = getSecurityHandler(request).isAllowed(userid, dbAuthorisation, privilege);
				
				if (dbAuthorisation != null && currentProps != null && 
						// Authorisation has not been imported
						(isTORCV || currentProps.getIssuedDate() == null) &&
						isLocked(dbAuthorisation, userid, sessionid) && 
						isCurrent(dbAuthorisation, request.getParameter("lastUpdate")) &&
						// No change is active
						!isAwaitingApproval(dbAuthorisation) &&
						isAllowed) {

					// Update changeStatus
					updateChangeStatus(request, dbAuthorisation);
					
					// Set user on change status
					dbAuthorisation.setChangeUserId(userid);
					// Reset approveUserId
					dbAuthorisation.setApproveUserId(null);
					
					// Update current if no approval is required
					if (dbAuthorisation.getChangeStatus() == null) {
						
						// Switch pending to current properties
						dbAuthorisation.setCurrent(authorisation.getPending());
						dbAuthorisation.setPending(null);

						Boolean isBootstrap = dbAuthorisation.getCurrent().getBootstrap();
						if (isBootstrap != null && isBootstrap) {
							// Set network status to BOOTSTRAP if directly final
							dbAuthorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
							// Also update synchronization status
							dbAuthorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
						} else {
							// Reset network status
							dbAuthorisation.setNetworkStatus(null);
						}
					} else {
						// Set pending properties in database
						dbAuthorisation.setPending(authorisation.getPending());
					}

					dbHandler.updateRmaObject(dbAuthorisation);
										
					// Add log record
					createLogRecord(privilege, userid, dbAuthorisation);

					// Create business event
					storeBusinessEvent(dbAuthorisation);

					LocMessage locMessage = null;
					if (privilege == AuthorisationAction.CREATE) {
						if (dbAuthorisation.getChangeStatus() == null) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CREATED_SUCCESSFULLY_0);
						} else {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CREATED_APP_PENDING_0);
						}
					} else {
						if (dbAuthorisation.getChangeStatus() == null) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_UPDATED_SUCCESSFULLY_0);
						} else {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_UPDATED_APP_PENDING_0);
						}
					}
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_OK);
					
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "update", "Authorisation not found or cannot be updated", dbAuthorisation);

					// Authorisation not found, not locked or updated by another user/session - no update
					LocMessage locMessage = null;
					if (dbAuthorisation != null) {
						if (isAllowed) {
							locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_UPDATED_0);
							if (dbAuthorisation.getChangeStatus() == ChangeStatus.DRAFT) {
								locMessage = new LocMessageImpl(RMAMessages.DRAFT_CANNOT_BE_SUBMITTED_0);
							}
							response.setStatus(HttpServletResponse.SC_CONFLICT);
						} else {
							locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, privilege.getId(), dbAuthorisation.getOwnBic().getName(), dbAuthorisation.getOu()});
							response.setStatus(HttpServletResponse.SC_FORBIDDEN);
						}
					} else {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
						response.setStatus(HttpServletResponse.SC_NOT_FOUND);
					}
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				}
				
			} else {
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_DATA_NOT_VALID_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}

			dbHandler.commitTransaction();
			
			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("save", dbExc);
			throw dbExc;
			
		}

		LOGGER.exiting(CLAZZ, "update");
	}
	
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doPost");
				
		// Determine the request command and dispatch
		String json = null;
		
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			// Command is required and provided as final element of path
			String[] pathElems = pathInfo.split("/");
			String cmd = pathElems[pathElems.length - 1];
			try {
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");

				if (cmd != null && cmd.equals("create")) {
					create(request, response);
				} else {
					// Invalid operation
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: command '{0}' unknown", cmd);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"POST", pathInfo});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}

			} catch (DatabaseException dbExc) {			
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Exception: {0}", dbExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Error during rollback of database transaction [{0}]", dabExc);
				}
				// Unrecoverable error communicating with data store
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (EventException evtExc) {	
				// Unrecoverable event error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", evtExc);
				json = evtExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (LocException locExc) {	
				// Unrecoverable application error
				String errMsg = locExc.format(CodeType.USER_RSP); 
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", errMsg, locExc);
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Error during rollback of database transaction [{0}]", dabExc);
				}
				throw new ServletException(locExc.getLocalizedMessage(), locExc);
			}
		} else {
			// No command specified in path info
			LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: no path info");
			LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"POST", pathInfo});
			json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doPost", json);
	}


	protected void create(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "create");
		
		String json = null;

		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}

		try {
			Authorisation authorisation = JSONConverter.requestToAuthorisation(request);

			// Set property values not provided by user
			if (authorisation != null) {
				// Get pending properties
				AuthorisationProps pendingProps = authorisation.getPending();
				// Set issued date to current datetime unless authorisation is directly final
				Boolean isBootstrap = pendingProps.getBootstrap();
				if (isBootstrap == null || !isBootstrap) {
					// First truncate current time to seconds
					Date now = new Date(System.currentTimeMillis()/(1000)*1000);
					pendingProps.setIssuedDate(now);
				}
				// set OU value
				String ou = getOu(authorisation.getOwnBic().getName(), request);
				if (ou == null) ou = "DNFSYSOU";
				authorisation.setOu(ou);
			}

			if (authorisation != null) {
				// Check user has permission to create authorisation and create if possible
				if (getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.CREATE)) {
					// Message used while approval is pending
					LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CREATED_APP_PENDING_0);

					// Start database transaction
					dbHandler.beginTransaction();

					// Update changeStatus
					updateChangeStatus(request, authorisation);

					// Set user on change status
					authorisation.setChangeUserId(userid);

					// Set current to pending if no four-eye approval required
					if (authorisation.getChangeStatus() == null) {
						// Switch pending to current properties
						authorisation.setCurrent(authorisation.getPending());
						authorisation.setPending(null);
						
						Boolean isBootstrap = authorisation.getCurrent().getBootstrap();
						if (isBootstrap != null && isBootstrap) {
							// Set network status to BOOTSTRAP if directly final
							authorisation.setNetworkStatus(NetworkStatus.BOOTSTRAP);
							// Also update synchronization status
							authorisation.setSyncStatus(SynchronizationStatus.SYNC_REQUIRED);
						} else {
							// Reset network status
							authorisation.setNetworkStatus(null);
						}
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CREATED_SUCCESSFULLY_0);
					}
					
					// Add new authorisation to database
					dbHandler.addRmaObject(authorisation);

					Authorisation current = dbHandler.getAuthorisation(authorisation.getId());
					// Add create log record
					createLogRecord(AuthorisationAction.CREATE, userid, current);

					dbHandler.commitTransaction();

					// Create business event
					storeBusinessEvent(current);
					
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_CREATED);
				} else {
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "create", authorisation.getOwnBic().getName(), authorisation.getOu()});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			} else {
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_DATA_NOT_VALID_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}

		} catch (DatabaseException dbExc) {
			// Rollback transaction
			dbHandler.rollbackTransaction();

			// If unique key error could not be created because authorisation already exists
			Object[] args = dbExc.getArguments();
			if (args != null && (Integer) args[1] == -803) {
				LocMessage locMsg = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0);
				json = locMsg.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_CONFLICT);

			} else {
				// Unrecoverable error communicating with data store
				storeDatabaseExceptionEvent("create authorisation", dbExc);
				throw dbExc;
			}
		} 

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "create");
	}

	
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		LOGGER.entering(CLAZZ, "doDelete");
		
		// Determine the request command and dispatch
		String json = null;
		String pathInfo = request.getPathInfo();
		if (pathInfo != null && pathInfo.length() > 0) {
			// Command is required and provided as final element of path
			String servletPath = request.getServletPath();
			if (servletPath.startsWith("/"))
				servletPath = servletPath.substring(1);

			String[] pathElems = pathInfo.split("/");
			String cmd = pathElems[pathElems.length - 1];
			try {
				request.setCharacterEncoding("UTF-8");
				response.setCharacterEncoding("UTF-8");
				
				if (cmd != null && cmd.equals("purge")) {
					purge(request, response);
				} else if (cmd != null && cmd.equals("deletefilter")) {
					deleteFilter(request, response);
				} else {
					// Invalid servlet command
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: command '{0}' unknown", cmd);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"DELETE", pathInfo});
					json = locMessage.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			} catch (DatabaseException dbExc) {			
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Exception: {0}", dbExc);
				// Rollback transaction
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", dabExc);
				}
				// Unrecoverable error communicating with data store
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (EventException evtExc) {	
				// Unrecoverable event error
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "EventException: {0}", evtExc);
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", dabExc);
				}
				json = evtExc.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			} catch (LocException locExc) {	
				// Unrecoverable application error
				String errMsg = locExc.format(CodeType.USER_RSP); 
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", errMsg, locExc);
				try {
					if (dbHandler != null) dbHandler.rollbackTransaction();
				} catch (DatabaseException dabExc) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", dabExc);
				}
				throw new ServletException(locExc.getLocalizedMessage(), locExc);
			}
		} else {
			// No command specified in path info
			LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: no path info");
			LocMessage locMessage = new LocMessageImpl(RMAMessages.BAD_HTTP_REQUEST_2, new Object[] {"DELETE", pathInfo});
			json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (json != null) {
			response.getWriter().write(json);
			response.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doDelete", json);
	}
	
	
	protected void deleteFilter(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, EventException, LocException {
		LOGGER.entering(CLAZZ, "deleteFilter");
		
		// Read filter id from parameter
		String userPrefId = request.getParameter("rmfsId");
		// Read user id from security context
		String userId = request.getRemoteUser();
		if (userId == null) {
			userId = request.getRemoteHost();
		}
		
		try {
			String json = null;

			// Check if filter still exists
			UserPreference userPref = dbHandler.getUserPreference(userPrefId);
			if (userPref != null && isUserPreferenceOwner(userId, userPrefId)) {
				// Delete filter
				dbHandler.deleteUserPreference(userPrefId);

				LocMessage locMessage = new LocMessageImpl(RMAMessages.FILTER_DELETED_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);

			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "deleteFilter", "Filter not found [{0}]", userPrefId);

				LocMessage locMessage = new LocMessageImpl(RMAMessages.FILTER_NOT_EXISTING_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);

			}

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("delete filter", dbExc);
			throw dbExc;
		}

		LOGGER.exiting(CLAZZ, "deleteFilter");
	}
	

	protected void purge(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, EventException, LocException {
		LOGGER.entering(CLAZZ, "purge");
		
		String json = null;
					
		// Read authorisation id from parameter
		String rmdsid = request.getParameter("rmdsId");
		// Read user id from security context
		String userid = request.getRemoteUser();
		if (userid == null) {
			userid = request.getRemoteHost();
		}
		// Read sessionid from HTTP session
		String sessionid = request.getSession().getId();
		
		try {
			// Start database transaction and lock operation
			dbHandler.beginTransaction();
			dbHandler.lockAuthorisation(rmdsid);
			
			// Retrieve the requested authorisation
			Authorisation authorisation = dbHandler.getAuthorisation(rmdsid);
			
			// Check user has permission to delete stale authorisation and delete if possible
			boolean isAllowed = getSecurityHandler(request).isAllowed(userid, authorisation, AuthorisationAction.DELETE_STALE);
			
			// Check if authorisation is found, user lock is set and checked and authorisation can be deleted
			if (authorisation != null && 
					isLocked(authorisation, userid, sessionid) && 
					isCurrent(authorisation, request.getParameter("lastUpdate")) &&
					// No change is active
					authorisation.getChangeStatus() == null &&
					isAllowed) {

				// Delete authorisation
				dbHandler.deleteRmaObject(authorisation);
				
				// Add log record
				createLogRecord(AuthorisationAction.DELETE_STALE, userid, authorisation);

				Object[] args = new Object[]{
						authorisation.getOwnBic().getName(),
						authorisation.getCorrespondentBic().getName(),
						authorisation.getService(),
						Constants.RMA_OBJECT_TYPE_MAP.get(authorisation.getType()),
						userid
						};
				EventData eventData = EventUtil.createEventData(RMAMessages.BUSINESS_DELETE_STALE_5, args, authorisation, "RMINFO");
				remoteService.store(authorisation.getOu(), eventData, false);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_PURGED_SUCCESSFULLY_0);
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
				response.setStatus(HttpServletResponse.SC_OK);
				
			} else {
				LOGGER.logp(Level.WARNING, CLAZZ, "purge", "Authorisation not found or cannot be purged", authorisation);

				// Authorisation not found or cannot be purged
				LocMessage locMessage = null;
				if (authorisation != null) {
					if (isAllowed) {
						locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_CANNOT_BE_PURGED_0);
						response.setStatus(HttpServletResponse.SC_CONFLICT);
					} else {
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[]{userid, "deleteStale", authorisation.getOwnBic().getName(), authorisation.getOu()});
						response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				} else {
					locMessage = new LocMessageImpl(RMAMessages.AUTHORISATION_NOT_EXISTING_0);
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				json = locMessage.format(CodeType.USER_RSP, request.getLocale());
			}

			dbHandler.commitTransaction();

			if (json != null) {
				response.getWriter().write(json);
				response.getWriter().flush();
			}

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("delete stale", dbExc);
			throw dbExc;
		
		} 

		LOGGER.exiting(CLAZZ, "purge");
	}

	
	protected void getEvents(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, DatabaseException, LocException {
		LOGGER.entering(CLAZZ, "getEvents");

		String json = null;
		// Read user id from security context
		String userid = request.getRemoteUser();
		
		try {
			List eventList = null;
			
			// Authorisation is referenced by ownBic, corBic, service and type
			String ownBic = request.getParameter("ownBic");
			String corBic = request.getParameter("corBic");
			String service = request.getParameter("service");
			String type = request.getParameter("type");

			if (ownBic != null && corBic != null && service != null && type != null) {
				Authorisation.Type rmoType = Authorisation.Type.getValue(type);
				Authorisation authorisation = dbHandler.getAuthorisation(ownBic, corBic, service, rmoType);
				
				// Check if user is allowed to read events of the own BIC
				if (getSecurityHandler(request).isAllowed(userid, authorisation, (AuthorisationAction) null)) {
					eventList = dbHandler.getEventRecordList(ownBic, corBic, service, rmoType);
				} else {
					LOGGER.logp(Level.WARNING, CLAZZ, "getEvents", "user not authorized: {0}", userid);
					LocMessage locMsg = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, new Object[] {userid, "getEvents", ownBic, authorisation.getOu()});
					json = locMsg.format(CodeType.USER_RSP, request.getLocale());
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			}
			
			// Construct JSON string from event list
			if (eventList != null) {
				json = JSONConverter.eventRecordListToJson(eventList);
				
			} else if (json == null) {
				// Indicate that no events were found with empty object and 200 OK
				json = "{}";
			}
				
			LOGGER.logp(Level.FINE, CLAZZ, "getEvents", "JSON response string: {0}", json);
			response.getWriter().write(json);
			response.getWriter().flush();

		} catch (DatabaseException dbExc) {
			// Unrecoverable error communicating with data store
			storeDatabaseExceptionEvent("get events", dbExc);
			throw dbExc;

		}
		
		LOGGER.exiting(CLAZZ, "getEvents");
	}


	protected PageInfo getPageInfo(HttpServletRequest request) {
		LOGGER.entering(CLAZZ, "getPageInfo");
		
		PageInfo pageInfo = null;
		
		// Get pageinfo from session
		HttpSession session = request.getSession();
		pageInfo = (PageInfo) session.getAttribute(PAGE_INFO_KEY);
		
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		
		LOGGER.exiting(CLAZZ, "getPageInfo", pageInfo);
		return pageInfo;
	}


	private boolean isUserPreferenceOwner(String userId, String prefId) throws DatabaseException {
		if (prefId == null) {
			return false;
		}
		for (String type : new String[] {"ComIbmDniRmaRelationshipListFilter", "ComIbmDniRmaRelationshipListFilterDefault"}) {
			List<UserPreference> prefs = dbHandler.getUserPreferences(userId, type);
			if (prefs != null) {
				for (UserPreference pref : prefs) {
					if (pref != null && prefId.equals(pref.getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}


	private Filter getFilter(HttpServletRequest request) {
		LOGGER.entering(CLAZZ, "getFilter");
		
		Filter filter = null;
		
		// Get filter from session
		HttpSession session = request.getSession();
		filter = (Filter) session.getAttribute(FILTER_CRITERIA_KEY);

		LOGGER.exiting(CLAZZ, "getFilter", filter);
		return filter;
	}


	private void createLogRecord(AuthorisationAction action, String userId, Authorisation authorisation) throws DatabaseException {
		AuthorisationProps currentProps = authorisation.getCurrent();
		AuthorisationProps pendingProps = authorisation.getPending();
		
		// Create properties DTO with all attributes set to null
		AuthorisationProps logProps = new AuthorisationProps();
		
		switch (action) {
			case RESEND:
				// Log current status when resending
				logProps.setStatus(currentProps.getStatus());
				break;
			default:
				// Use pending status if available, otherwise current status
				logProps.setStatus((pendingProps != null) ? pendingProps.getStatus() : currentProps.getStatus());
				break;
		}

		// Get all attributes that can be set in the ASP
		switch (action) {
			case CREATE:
			case UPDATE: 
				if (pendingProps == null) {
					logProps.setBootstrap(currentProps.getBootstrap());
					logProps.setValidityStart(currentProps.getValidityStart());
					logProps.setValidityEnd(currentProps.getValidityEnd());
					logProps.setPermissions(currentProps.getPermissions());
				} else {
					logProps.setBootstrap(pendingProps.getBootstrap());
					logProps.setValidityStart(pendingProps.getValidityStart());
					logProps.setValidityEnd(pendingProps.getValidityEnd());
					logProps.setPermissions(pendingProps.getPermissions());
				}
				break;
		}
		
		// Get all attributes that can be set interactively
		switch (action) {
			case CREATE:
			case UPDATE:
			case SET_MASTER_BICS:
				if (pendingProps == null) {
					logProps.setOwnMasterBic(currentProps.getOwnMasterBic());
					logProps.setCorrespondentMasterBic(currentProps.getCorrespondentMasterBic());
				} else {
					logProps.setOwnMasterBic(pendingProps.getOwnMasterBic());
					logProps.setCorrespondentMasterBic(pendingProps.getCorrespondentMasterBic());
				}
				break;
		}
		
		// Get all attributes that are generated
		switch (action) {
			case CREATE:
			case UPDATE:
			case ENABLE:
			case REVOKE:
				if (pendingProps == null) {
					logProps.setIssuedDate(currentProps.getIssuedDate());
				} else {
					logProps.setIssuedDate(pendingProps.getIssuedDate());
				}
				break;
		}
	
		switch (action) {
			case CREATE:
			case UPDATE:
			case ENABLE:
			case REVOKE:
			case REJECT:
			case DELETE:
				if (pendingProps == null) {
					logProps.setRejectCode(currentProps.getRejectCode());
					logProps.setRejectReason(currentProps.getRejectReason());
				} else {
					logProps.setRejectCode(pendingProps.getRejectCode());
					logProps.setRejectReason(pendingProps.getRejectReason());
				}
				break;
		}
			
		// Create list of updated properties
		EnumSet<AuthorisationUpdateIndicator> updatedStatusList = EnumSet.noneOf(AuthorisationUpdateIndicator.class);
			
		// Add all changed properties
		switch (action) {
			case CREATE:
				// Add all update indicators
				updatedStatusList = EnumSet.allOf(AuthorisationUpdateIndicator.class);
				break;
			case UPDATE:
				// Add all update indicators except MSIF reference and message group
				updatedStatusList = EnumSet.allOf(AuthorisationUpdateIndicator.class);
				updatedStatusList.remove(AuthorisationUpdateIndicator.MSIF_REFERENCE);
				updatedStatusList.remove(AuthorisationUpdateIndicator.MESSAGE_GROUP);
				break;
			case SET_MASTER_BICS:
				// Add properties changed by action
				updatedStatusList.add(AuthorisationUpdateIndicator.OWN_MASTER);
				updatedStatusList.add(AuthorisationUpdateIndicator.COR_MASTER);
				break;
			case ENABLE:
			case REVOKE:
				// Add properties changed by action
				updatedStatusList.add(AuthorisationUpdateIndicator.ISSUED_DATE);
				updatedStatusList.add(AuthorisationUpdateIndicator.REJECT_CODE);
				updatedStatusList.add(AuthorisationUpdateIndicator.REJECT_REASON);
				break;
			case REJECT:
			case DELETE:
				// Add properties changed by action
				updatedStatusList.add(AuthorisationUpdateIndicator.REJECT_CODE);
				updatedStatusList.add(AuthorisationUpdateIndicator.REJECT_REASON);
				break;
		}
		
		// Create authorisation log record from properties
		AuthorisationLogRecord authLogRecord = new AuthorisationLogRecord();
		authLogRecord.setOu(authorisation.getOu());
		authLogRecord.setOwnBic(authorisation.getOwnBic().getName());
		authLogRecord.setCorrespondentBic(authorisation.getCorrespondentBic().getName());
		authLogRecord.setService(authorisation.getService());
		authLogRecord.setType(authorisation.getType());
		authLogRecord.setAction(action);
		authLogRecord.setObject(AuthorisationActionObject.AUTHORISATION);
		authLogRecord.setUserId(userId);
		authLogRecord.setProperties(logProps);
		authLogRecord.setUpdateIndicatorSet(updatedStatusList);
		
		switch(action) {
			case RESEND:
				// Log current network status when resending
				authLogRecord.setNetworkStatus(authorisation.getNetworkStatus());
				break;
			default:
				// Log change status if "pending" state has been reached
				if (authorisation.getChangeStatus() != null) {
					authLogRecord.setChangeStatus(authorisation.getChangeStatus());
				
				} else if (authorisation.getNetworkStatus() != null) {
					authLogRecord.setNetworkStatus(authorisation.getNetworkStatus());
					
				}
				break;
		}
		
		// Add authorisation log record to database
		dbHandler.addLogRecord(authLogRecord);
	}

	
	private void storeBusinessEvent(Authorisation authorisation) throws EventException {
		List<Object> args = new ArrayList<Object>();
		MessageConst message = null;
		String eventType = null;
		
		// Collect common arguments for business events
		args.add(authorisation.getOwnBic().getName());
		args.add(authorisation.getCorrespondentBic().getName());
		args.add(authorisation.getService());
		args.add(Constants.RMA_OBJECT_TYPE_MAP.get(authorisation.getType()));
		
		// Determine message and event type depending on authorisation status and status of four-eye check
		if (authorisation.getChangeStatus() != null) {
			eventType = "RMUACT";
			args.add(authorisation.getPending().getStatus().toString());
			if (authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1) {
				message = RMAMessages.BUSINESS_PENDAPP1_STATE_REACHED_5;
			} else if (authorisation.getChangeStatus() == ChangeStatus.PENDING_APPROVAL2) {
				message = RMAMessages.BUSINESS_PENDAPP2_STATE_REACHED_5;
			} else if (authorisation.getChangeStatus() == ChangeStatus.REFUSED){
				message = RMAMessages.BUSINESS_REFUSED_STATE_REACHED_5;
			}
		} else {
			eventType = "RMFINAL";
			if (authorisation.getCurrent().getStatus() == AuthorisationProps.Status.ENABLED) {
				message = RMAMessages.BUSINESS_ENABLED_STATE_REACHED_4;
			} else if (authorisation.getCurrent().getStatus() == AuthorisationProps.Status.REVOKED) {
				message = RMAMessages.BUSINESS_REVOKED_STATE_REACHED_LOCAL_4;
			} else if (authorisation.getCurrent().getStatus() == AuthorisationProps.Status.REJECTED) {
				message = RMAMessages.BUSINESS_REJECTED_STATE_REACHED_LOCAL_4;
			} else if (authorisation.getCurrent().getStatus() == AuthorisationProps.Status.DELETED) {
				message = RMAMessages.BUSINESS_DELETED_STATE_REACHED_4;
			} else if (authorisation.getCurrent().getStatus() == AuthorisationProps.Status.PENDING_DELETION) {
				message = RMAMessages.BUSINESS_DELETE_BOOTSTRAP_4;
			}
		}

		if (message != null) {
			String businessGroup = String.format("%1$s-%2$s-%3$s-%4$s"
					, authorisation.getOwnBic().getName()
					, authorisation.getCorrespondentBic().getName()
					, authorisation.getService().toString()
					, String.valueOf(authorisation.getType().getId()));
			HeaderFields header = new HeaderFields();
			header.setBusinessGroup(businessGroup);
			
			EventData eventData = EventUtil.createEventData(message, args.toArray(), eventType);
			eventData.setHeaderFields(header);
			
			remoteService.store(authorisation.getOu(), eventData, false);
		}
	}
	
}
