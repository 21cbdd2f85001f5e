/*
 * Serves an HTTP API for queries and answers and their BIC lists, history, events and signatures.
 * doGet, doPut, doPost and doDelete each take the last segment of the path info as a command name
 * and pass the request to one handler method. Read handlers load records through the inherited
 * dbHandler, check the caller with the security handler and write JSON, or a localised message
 * with 403. Most write handlers begin a transaction, call lockQueryAnswer, reload the record, test
 * lock, freshness, state and permission, persist, log, emit a business event and commit. Checked
 * exceptions climb back to the dispatcher, which rolls back and answers 500.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.Constants;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.RmaObjectWithActions;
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

/**
 * Servlet handling RMA queries and answers; responses are written as JSON
 * or as localised messages.
 */
public class QueryAnswerDataServlet extends AbstractDataServlet
{
	private static final String COPYRIGHT = 
			"\n Licensed materials - Property of Acme\n\n" +
			" 5655-FIN\n 5724-D96\n\n" +
			" (C) Copyright Acme 2002, 2011" + 
			"  All Rights Reserved.\n\n" +
			" US Government Users Restricted Rights - Use, duplication\n" + 
			" or disclosure restricted by GSA ADP Schedule Contract\n" + 
			" with Acme.\n";
	
	private static final long serialVersionUID = 1L;
	/**
	 * CLAZZ is passed as the source class to the entering, exiting and logp calls in this class,
	 * so log lines carry the full class name; LOGGER is obtained under that same name.
	 */
	private static final String CLAZZ = QueryAnswerDataServlet.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);
	
	/**
	 * Handles the HTTP GET request, obtains the query / answer from the 
	 * database and returns the JSON representation.
	 * 
	 * @param req the servlet request
	 * @param resp the servlet response
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		LOGGER.entering(CLAZZ, "doGet");
		
		// The header is set before any branch runs, so it covers JSON results and error messages
		// alike; each reply depends on current database rows and on the caller's permissions.
		resp.setHeader("Cache-Control", "no-cache");
		
		// Stays null on success because the handlers write their own bodies; only dispatcher-level
		// failures fill it, and it is written once at the end after the status has been set.
		String errMessage = null;
		String pathInfo = req.getPathInfo();
		
		if (pathInfo != null && pathInfo.length() > 0)
		{
			// The command is the last segment: "/rma/get" splits into "", "rma", "get" and yields
			// "get". "/rma/get/" gives the same result because String.split drops trailing empty
			// strings. Earlier segments are ignored, so "/anything/get" also reaches
			// getQueryAnswer.
			String[] parts = pathInfo.split("/");
			String command = parts[parts.length - 1];
			
			try
			{
				// Matching here ignores case, so "GETLIST" works too; doPost and doDelete compare
				// with equals and are case-sensitive.
				if (command != null && command.equalsIgnoreCase("getlist"))
				{
					// Determine list of query / answer list
					getConversation(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("get"))
				{
					// Determine individual query / answer
					getQueryAnswer(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("getbiclist"))
				{
					getBicList(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("getmasterbic"))
				{
					getMasterBic(req, resp);					
				}
				else if (command != null && command.equalsIgnoreCase("getmasterbiclist"))
				{
					getMasterBicList(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("getservicelistasp"))
				{
					getServiceListAsp(req, resp, false);
				}
				else if (command != null && command.equalsIgnoreCase("getsiglist"))
				{
					getSignature(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("gethistory"))
				{
					getQueryAnswerLogRecordList(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("getevents"))
				{
					getEvents(req, resp);
				}
				else
				{
					// An unknown command becomes 400 with BAD_HTTP_REQUEST_2, filled with the
					// method name and the full path info and formatted in the request locale;
					// nothing has touched the database at this point.
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: command {0} unknown", command);
	
					LocMessage locMessage = new LocMessageImpl(
							RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "GET", pathInfo });
					errMessage = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			catch (DatabaseException ex)
			{
				// Handlers rethrow DatabaseException after storing an event through
				// storeDatabaseExceptionEvent, and the rollback here ends whatever transaction was
				// open. A failing rollback is only logged, so the client still gets
				// DATA_STORE_ACCESS_FAILED_0 with 500 rather than the rollback error.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Exception: {0}", ex);
			
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Error during rollback of database transaction [{0}]", ex1);
				}
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				errMessage = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (EventException ex)
			{
				// Unlike doPut, doPost and doDelete, this branch does not roll back; the
				// exception's own localised text becomes the body with 500.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", ex);
				
				errMessage = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (LocException ex)
			{
				// The LocException is turned into event data and stored under the "DNFSYSOU" OU,
				// the same fallback OU the handlers use when getOu finds none. If storing fails,
				// that second error is only logged and the original message is still sent with
				// 500.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "LocException: {0}", ex);
				
				try
				{
					EventData eventData = EventUtil.mapToEventData(ex);
					remoteService.store("DNFSYSOU", eventData, false);
				}
				catch (EventException ex2)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "EventException: {0}", ex2);
				}
				
				errMessage = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (RefDataException ex)
			{
				// getBicList declares RefDataException. The event is kept through
				// storeRefDataExceptionEvent, and the client gets the generic BIC_REQUEST_FAILED_0
				// text rather than the exception's own message.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "RefDataException: {0}", ex);
	
				storeRefDataExceptionEvent(ex);
				
				LocMessage locMessage = new LocMessageImpl(RefDataMessages.BIC_REQUEST_FAILED_0);
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				errMessage = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
		}
		else
		{
			// Null or empty path info cannot name a command, so the reply is 400; pathInfo is
			// still passed as the second message argument, here possibly null.
			LOGGER.logp(Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info");
	
			LocMessage locMessage = new LocMessageImpl(
					RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "GET", pathInfo });
			errMessage = locMessage.format(CodeType.USER_RSP, req.getLocale());
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		// Success paths write their bodies inside the handlers, so this only sends dispatcher
		// errors; each branch above has already set the status.
		if (errMessage != null)
		{
			resp.getWriter().write(errMessage);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "doGet");
	}

	/**
	 * Implements the "getConversation" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	@SuppressWarnings("unchecked")
	protected void getConversation(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "getConversation");
		
		List<RmaObjectWithActions> queryAnswerAdapterList = null;
		String jsonString = null;
		
		// userId and user both hold getRemoteUser(), with no fallback to the remote host such as
		// the PUT handlers use; both are null for an unauthenticated request.
		String userId = req.getRemoteUser();
				
		String ownBicStr = req.getParameter("ownBic");
		String corBicStr = req.getParameter("corBic");
		String service = req.getParameter("service");
		
		// getOu derives an OU for the own BIC parameter; it may return null, and only the
		// no-authorisation branch below replaces null with "DNFSYSOU".
		String ou = getOu(ownBicStr, req);
		
		String user = req.getRemoteUser();
		
		// Maps "RCV" and "SND" to the ids of the receive and send authorisations for this own BIC,
		// correspondent BIC and service. A key is absent when no such authorisation exists, and
		// the map is serialised beside the list.
		HashMap<String, String> authMap = new HashMap<String, String>();
		
		Authorisation auth = null;
		
		AbstractQueryAnswer qnaObj = null;
			
		boolean isAuthorised = false;
					
		try
		{
			// Get the query/ answer list from the database
			List<AbstractQueryAnswer<?>> qnaObjList = 
					dbHandler.getQueryAnswerList(ownBicStr, corBicStr, service);
			
			// Get the RCV authorisation object from the database and store its id in the 
			// authorisation map
			auth = dbHandler.getAuthorisation(ownBicStr, corBicStr, service, Authorisation.Type.TO_RCV);
			
			if (auth != null)  
			{
				authMap.put("RCV", String.valueOf(auth.getId()));
			}
			
			// Get the SND authorisation object from the database and store its id in the 
			// authorisation map
			Authorisation sndAuth = dbHandler.getAuthorisation(ownBicStr, corBicStr, service, Authorisation.Type.TO_SND);
			
			if (sndAuth != null)  
			{
				authMap.put("SND", String.valueOf(sndAuth.getId()));
			}
			
			// Get authorisation object and check if user is authorised to access conversation
			if (auth != null)
			{
				// Permission for the whole conversation is judged on one object, chosen in this
				// order: the receive authorisation, else the send authorisation, else the first
				// listed query or answer, else a made-up Query. The chosen authorisation is loaded
				// again by id, so isAllowed sees the object returned by getAuthorisation(id)
				// rather than the one from the BIC and service lookup.
				auth = dbHandler.getAuthorisation(auth.getId());
				isAuthorised = getSecurityHandler(req).isAllowed(user, auth, (QueryAnswerAction) null);
			}
			else if (sndAuth != null)
			{
				sndAuth = dbHandler.getAuthorisation(sndAuth.getId());
				isAuthorised = getSecurityHandler(req).isAllowed(user, sndAuth, (QueryAnswerAction) null);				
			}
			else
			{
				// Get one query/ answer to check the user's authorisation
				if  (qnaObjList != null && qnaObjList.size() > 0)
				{
					// The first list entry is reloaded by id so the permission check sees the full
					// record; if the list is empty or its first entry is null, qnaObj stays null.
					if (qnaObjList.get(0) != null)
					{
						qnaObj = dbHandler.getQueryAnswer(qnaObjList.get(0).getId());
					}
				}
				
				// With no record at all, a new Query is built only to carry an OU and own BIC into
				// the permission check; it is never stored. Example: ownBic "X" with no OU mapping
				// gives a Query with OU "DNFSYSOU" and own BIC "X".
				if (qnaObj == null)
				{
					if (ou == null)
					{
						ou = "DNFSYSOU";
					}
					
					qnaObj = new Query();
					qnaObj.setOu(ou);
					qnaObj.setOwnBic(new Bic(ownBicStr));
				}
				
				if (qnaObj != null)
				{
					isAuthorised = getSecurityHandler(req).isAllowed(user, qnaObj, (QueryAnswerAction) null);
				}
			}
				
			if (isAuthorised) 
			{
				// Get actions of the logged on user
				queryAnswerAdapterList = new ArrayList<RmaObjectWithActions>();
				
				// When an authorisation decided the check and getOu returned null, ou is still
				// null here, so an authorised user receives an empty list. The same happens when
				// the database returned a null list.
				if (ou != null && qnaObjList != null)
				{
					Set<QueryAnswerAction> qnaActions = new HashSet<QueryAnswerAction>();
					
					// The allowed actions depend only on user, OU and own BIC, so they are fetched
					// once per request and copied for each record; the per-record copy keeps a
					// removal for one record from affecting the next.
					qnaActions.addAll(getSecurityHandler(req).getAllowedQaActions(userId, ou, ownBicStr));
					
					for (AbstractQueryAnswer tmpQueryAnswerObj : qnaObjList)
					{
						Set<QueryAnswerAction> actionSet = new HashSet<QueryAnswerAction>(qnaActions);
						
						// APPROVE and REFUSE are dropped per record when isAllowed2Approve rejects
						// this user for that record, so two rows in one list can carry different
						// action sets.
						if (!isAllowed2Approve(req, tmpQueryAnswerObj, userId))
						{
							actionSet.remove(QueryAnswerAction.APPROVE);
							actionSet.remove(QueryAnswerAction.REFUSE);
						}						
						
						queryAnswerAdapterList.add(new RmaObjectWithActions(tmpQueryAnswerObj, actionSet));
					}
				}
				
				// The list and authMap are converted together by JSONConverter and sent with the
				// default 200 status.
				jsonString = JSONConverter.queryAnswerToJson(queryAnswerAdapterList, authMap);
			}
			else
			{
				// An unauthorised caller gets 403 whose body is the localised
				// USER_NOT_AUTHORIZED_4 text, not JSON. It names the user, the operation, the own
				// BIC and the OU as computed above, which may be null.
				LOGGER.logp(Level.WARNING, CLAZZ, "getConversation", "user not authorized: {0}", user);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
						new Object[] { user, "getConversation", ownBicStr, ou });
				jsonString = locMessage.format(CodeType.USER_RSP, req.getLocale());
				
				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getConversation", "JSON response string: {0}", jsonString);

			resp.getWriter().write(jsonString);
			resp.getWriter().flush();
		}
		catch (DatabaseException ex)
		{
			// The event is stored and the exception rethrown, so doGet rolls back and answers 500;
			// the exiting log call is then skipped.
			storeDatabaseExceptionEvent("get conversation", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "getConversation");
	}

	/**
	 * Implements the "getEvents" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 */
	protected void getEvents(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "getEvents");
			
		String jsonString = null;
		List eventRecordList = null;
		String userId = req.getRemoteUser();
		
		try
		{
			// A missing rmqsId skips every lookup, and the reply is "{}" with 200.
			String rmqsId = req.getParameter("rmqsId");
			
			if (rmqsId != null)
			{
				// Get query/ answer to check user authorisation
				AbstractQueryAnswer tmpQueryAnswerObj = dbHandler.getQueryAnswer(rmqsId);			
						
				// isAllowed is called with the loaded record even when getQueryAnswer returned
				// null. An unknown id with no permission falls through to "{}" instead of 403,
				// because the 403 branch needs a record to name its own BIC and OU.
				boolean isAuthorised = getSecurityHandler(req).isAllowed(userId, tmpQueryAnswerObj, (QueryAnswerAction) null);		
		
				if (isAuthorised)
				{
					// Events are fetched by the business group "RMQA-" plus the id, the same group
					// storeBusinessEvent writes into the event header fields, so this returns the
					// business events stored for that record.
					eventRecordList = dbHandler.getEventRecordList("RMQA-" + rmqsId);
				}
				else if (tmpQueryAnswerObj != null)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "getEvents", "user not authorized: {0}", userId);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "getEvents", tmpQueryAnswerObj.getOwnBic().getName(), tmpQueryAnswerObj.getOu() });
					jsonString = locMessage.format(CodeType.USER_RSP, req.getLocale());
					
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			}
			
			// Outcome order: a fetched event list becomes JSON; otherwise a 403 message already
			// set is kept; otherwise "{}" is sent.
			if (eventRecordList != null)
			{
				jsonString = JSONConverter.eventRecordListToJson(eventRecordList);
			}
			else if (jsonString == null)
			{
				jsonString = "{}";
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getEvents", "JSON response string: {0}", jsonString);
			
			resp.getWriter().write(jsonString);
			resp.getWriter().flush();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("get details", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "getEvents");
	}

	/**
	 * Implements the "getQueryAnswer" command.
	 * 
	 * @throws IOException 
	 * @throws ServletException 
	 * @throws DatabaseException 
	 */
	protected void getQueryAnswer(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException
	{
		LOGGER.entering(CLAZZ, "getQueryAnswer");
		
		String jsonString = null;
		
		String rmqsId = req.getParameter("rmqsId");
		
		String userId = req.getRemoteUser();
		
		// Without an authenticated user, the remote host name stands in as the user id for
		// permission checks. The write handlers use the same fallback, so log records and change
		// user ids may hold a host name.
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			// rmqsId is passed on as given, even when the parameter is absent; a null result is
			// answered with "{}" and 200.
			AbstractQueryAnswer tmpQnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			if (tmpQnaObj != null)
			{
				boolean isAuthorised = getSecurityHandler(req).isAllowed(userId, tmpQnaObj, (QueryAnswerAction) null);
				
				if (isAuthorised)
				{
					String ownBicStr = tmpQnaObj.getOwnBic().getName();
					
					// getBic8Map maps an own BIC name to an OU. Actions are offered only when the
					// record's OU equals that mapped OU; otherwise the record is sent with an
					// empty action set, so the client can view it but is offered no action.
					String requiredOu = getBic8Map(req).get(ownBicStr);
					
					SecurityHandler secureHandler = getSecurityHandler(req);
					
					Set<QueryAnswerAction> actionSet = new HashSet<QueryAnswerAction>();
					
					if (requiredOu != null && requiredOu.equals(tmpQnaObj.getOu()))
					{
						actionSet.addAll(secureHandler.getAllowedQaActions(userId, requiredOu, ownBicStr));
						
						// Same approve filter as in getConversation: the security handler may
						// grant APPROVE and REFUSE, but isAllowed2Approve can still withhold them
						// for this record and user.
						if (!isAllowed2Approve(req, tmpQnaObj, userId))
						{
							actionSet.remove(QueryAnswerAction.APPROVE);
							actionSet.remove(QueryAnswerAction.REFUSE);
						}
					}
					
					jsonString = JSONConverter.queryAnswerToJson(tmpQnaObj, actionSet);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "getQueryAnswer", "user not authorized: {0}", userId);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "openQueryAnswer", tmpQnaObj.getOwnBic().getName(), tmpQnaObj.getOu() });
					jsonString = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			}
			else
			{
				jsonString = "{}";
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getQueryAnswer", "JSON response string: {0}", jsonString);
		
			resp.getWriter().write(jsonString);
			resp.getWriter().flush();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("get query or answer", ex);
			throw ex;			
		}		
		catch (LocException ex)
		{
			// LocException is caught here rather than rethrown, so this command answers 500 with
			// the exception's own localised text; doGet's LocException branch, which also stores
			// an event, is not reached from this handler.
			LOGGER.logp(Level.SEVERE, CLAZZ, "getQueryAnswer", "LocException: {0}", ex);
			
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.getWriter().write(ex.format(CodeType.USER_RSP, req.getLocale()));
			resp.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "getQueryAnswer");
	}
	
	/**
	 * Implements the "getSignature" command.
	 * 
	 * @throws IOException 
	 * @throws ServletException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void getSignature(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "getSignature");
			
		String jsonString = null;
		AbstractQueryAnswer tmpQnaObj = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		try
		{
			// A missing rmqsId and an unknown id both give "{}" with 200; only a found record with
			// failed permission gives 403.
			if (rmqsId != null)
			{
				tmpQnaObj = dbHandler.getQueryAnswer(rmqsId);		
				
				if (tmpQnaObj != null)
				{
					boolean isAuthorised = getSecurityHandler(req).isAllowed(userId, tmpQnaObj, (QueryAnswerAction) null);
						
					if (isAuthorised)
					{
						// Only the signature data of the record is converted, after the same
						// general-access check used by the other read handlers.
						jsonString = JSONConverter.signatureToJson(tmpQnaObj);
					}
					else
					{
						LOGGER.logp(Level.WARNING, CLAZZ, "getSignature", "user not authorized: {0}", userId);
						
						LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
								new Object[] { userId, "getSignature", tmpQnaObj.getOwnBic().getName(), tmpQnaObj.getOu() });
						jsonString = locMessage.format(CodeType.USER_RSP, req.getLocale());
						
						resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				}
				else
				{
					jsonString = "{}";
				}
			}
			else
			{
				jsonString = "{}";
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getSignature", "JSON response string: {0}", jsonString);
		
			resp.getWriter().write(jsonString);
			resp.getWriter().flush();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("get signature list", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "getSignature");
	}
	
	/**
	 * Implements the "getBicList" command.
	 * 
	 * @throws IOException 
	 * @throws ServletException 
	 * @throws LocException 
	 */
	protected void getBicList(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, LocException, RefDataException
	{
		LOGGER.entering(CLAZZ, "getBicList");
		
		QueryAnswerAction qnaAction = null;
		String jsonString = null;
		List<String> bicList = new ArrayList<String>();
		
		String userId = req.getRemoteUser();
		
		String action = req.getParameter("action");
		String type = req.getParameter("type");
		String scope = req.getParameter("scope");
		String pattern = req.getParameter("pattern");
		String bicType = req.getParameter("bictype");
		
		// These defaults mean no paging: rows start at index 0 and the count is unlimited when no
		// usable Range header arrives.
		int lowerLimit = 0;
		int noOfRows = Integer.MAX_VALUE;
				
		// Example: "items=10-19" gives lowerLimit 10 and noOfRows 19 - 10 + 1 = 10; "items=5-"
		// gives lowerLimit 5 and leaves noOfRows unlimited. Without '=', indexOf returns -1, so
		// "10-19" still parses from index 0. A parse error is logged and skipped, but a lowerLimit
		// parsed before the failure is kept.
		String header = req.getHeader("Range");
		
		//Parse the range header (format: "<unit>=<from>-<to>")
		if (header != null && header.length() > 0)
		{
			try
			{
				lowerLimit = Integer.parseInt(
						header.substring(header.indexOf('=') + 1, header.indexOf('-')));
	
				String strUpperLimit = header.substring(header.indexOf('-') + 1);
				
				if (strUpperLimit.length() > 0)
				{
					int upperLimit = Integer.parseInt(strUpperLimit);		
					noOfRows = upperLimit - lowerLimit + 1;
				}
			}
			catch (Exception ex)
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "getBicList", "Failed to parse Range value", ex);
			}
		}
		
		//Set action
		if (QueryAnswerAction.CREATE.getId().equalsIgnoreCase(action))
		{
			// Only a value equal to CREATE's id, ignoring case, selects CREATE; any other value,
			// or none, leaves qnaAction null, which the branches below treat as a plain view.
			qnaAction = QueryAnswerAction.CREATE;
		}
		
		//Set type
		if (!"corBic".equalsIgnoreCase(type))
		{
			// Unknown values fall back: any type other than "corBic" becomes "ownBic" and any
			// scope other than "all" becomes "used", so a mistyped value silently picks the
			// own-BIC branch. Scope only matters in the correspondent branch.
			type = "ownBic";
		}
		
		//Set scope
		if (!"all".equalsIgnoreCase(scope))
		{
			scope = "used";
		}
		
		//Set pattern
		if (pattern == null)
		{
			pattern = "";
		}
		
		if ("ownBic".equalsIgnoreCase(type))
		{
			if (qnaAction == null)
			{
				LOGGER.logp(Level.FINER, CLAZZ, "getBicList", "action is null -> view");
				
				try
				{
					// For viewing, the security handler supplies the allowed BICs as bic8map, and
					// the database turns that map into own BIC names. A database failure is stored
					// as an event and rethrown to doGet.
					Map<String, List<String>> bic8map = getSecurityHandler(req).getAllowedBics(userId, qnaAction);
					bicList = dbHandler.getOwnBicList(bic8map);
				}
				catch (DatabaseException ex)
				{
					storeDatabaseExceptionEvent("get bic list", ex);
					throw ex;
				}
			}
			else
			{
				// For CREATE the own BIC list comes from getBicListFromSecurity instead of the
				// database.
				bicList = getBicListFromSecurity(req, userId, qnaAction);
			}
		}
		else
		{
			// retrieveAll needs both scope "all" and useBicDirectory(req). getCorBicList adds into
			// the passed list, since its result is not assigned, filtered by pattern, by the BIC
			// type from Bic.Type.getValue, by the Range window and by the allowed-BIC map.
			boolean retrieveAll = scope.equalsIgnoreCase("all") && useBicDirectory(req);
			Map<String, List<String>> bic8map = getSecurityHandler(req).getAllowedBics(userId, qnaAction);
			dbHandler.getCorBicList(bicList, pattern, Bic.Type.getValue(bicType), lowerLimit, noOfRows, bic8map, retrieveAll);
		}
		
		// The BIC names are sorted alphabetically. An empty result is answered with "[]".
		Collections.sort(bicList);
		if (bicList != null && bicList.size() > 0)
		{
			jsonString = JSONConverter.bicListToJson(bicList);
		}
		else
		{
			jsonString = "[]";
		}	
		
		LOGGER.logp(Level.FINE, CLAZZ, "getBicList", "JSON response string: {0}", jsonString);
		
		resp.getWriter().write(jsonString);
		resp.getWriter().flush();
		
		LOGGER.exiting(CLAZZ, "getBicList");
	}
	
	/**
	 * Implements the "gethistory" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	@SuppressWarnings("unchecked")
	protected void getQueryAnswerLogRecordList(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "getQueryAnswerLogRecordList");
			
		String jsonString = null;
		AbstractQueryAnswer tmpQueryAnswerObj = null;
		List<QueryAnswerLogRecord> qnaLogRecList = null;
		
		String userId = req.getRemoteUser();
		
		try
		{
			String rmqsId = req.getParameter("rmqsId");
			
			// Same shape as getEvents, but permission is only checked when the record exists, so a
			// missing id and an unknown record both end as "{}" with 200.
			if (rmqsId != null)
			{
				// Get query/ answer to check user authorisation
				tmpQueryAnswerObj = dbHandler.getQueryAnswer(rmqsId);			
					
				if (tmpQueryAnswerObj != null)
				{
					// Check user authorisation
					boolean isAuthorised = getSecurityHandler(req).isAllowed(userId, tmpQueryAnswerObj, (QueryAnswerAction) null);		
						
					if (isAuthorised)
					{
						// These are the records that createLogRecord adds through addLogRecord,
						// one per logged action, identified by the query or answer id.
						qnaLogRecList = dbHandler.getQueryAnswerLogRecordList(rmqsId);
					}
					else
					{
						LOGGER.logp(Level.WARNING, CLAZZ, "getQueryAnswerLogRecordList", "user not authorized: {0}", userId);

						LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
								new Object[] { userId, "getQueryAnswerLogRecordList", tmpQueryAnswerObj.getOwnBic().getName(), tmpQueryAnswerObj.getOu() });
						jsonString = locMessage.format(CodeType.USER_RSP, req.getLocale());
						
						resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				}
			}
			
			if (qnaLogRecList != null)
			{
				jsonString = JSONConverter.queryAnswerLogToJson(qnaLogRecList);
			}
			else if (jsonString == null)
			{
				jsonString = "{}";
			}
			
			LOGGER.logp(Level.FINE, CLAZZ, "getQueryAnswerLogRecordList", "JSON response string: {0}", jsonString);
			
			resp.getWriter().write(jsonString);
			resp.getWriter().flush();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("get list", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "getQueryAnswerLogRecordList");
	}	

	/**
	 * Dispatches PUT commands that change an existing query or answer, or its lock, to the handler
	 * of that name, and turns exceptions escaping a handler into a rollback and a 500 message.
	 */
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		LOGGER.entering(CLAZZ, "doPut");

		String message = null;
		String pathInfo = req.getPathInfo();
		
		if (pathInfo != null && pathInfo.length() > 0)
		{
			String[] parts = pathInfo.split("/");
			String command = parts[parts.length - 1];
			
			try
			{
				// Commands match ignoring case, so "markasanswered" reaches markAsAnswered.
				// Handlers write their own body for every outcome they foresee; message here only
				// holds dispatcher errors.
				if (command != null && command.equalsIgnoreCase("approve"))
				{
					approve(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("refuse"))
				{
					refuse(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("markAsAnswered"))
				{
					markAsAnswered(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("markAsRead"))
				{
					markAsRead(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("resend"))
				{
					resend(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("lock"))
				{
					lock(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("unlock"))
				{
					unlock(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("breaklock"))
				{
					breaklock(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("savequery"))
				{
					savequery(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("saveanswer"))
				{
					saveanswer(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("discard"))
				{
					discard(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("update"))
				{
					update(req, resp);
				}
				else if (command != null && command.equalsIgnoreCase("setMasterBics"))
				{
					setMasterBics(req, resp);
				}
				else
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: command '{0}' unknown", command);

					LocMessage locMessage = new LocMessageImpl(
							RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "PUT", pathInfo });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			catch (DatabaseException ex)
			{
				// All three exception branches roll back, because a handler that threw may already
				// have written rows inside its transaction. Example: markAsAnswered persists the
				// PROCESSED status and then stores an event, and an EventException from that store
				// is undone here. A failing rollback is only logged.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Exception: {0}", ex);
			
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", ex1);
				}
			
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (EventException ex)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "EventException: {0}", ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", ex1);
				}
				
				message = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (LocException ex)
			{
				// Unlike doGet, no event is stored for a LocException here; the transaction is rolled
				// back and the reply is 500.
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "LocException: {0}", ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Error during rollback of database transaction [{0}]", ex1);
				}
				
				message = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		else
		{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPut", "Bad request: no path info");
				
				LocMessage locMessage = new LocMessageImpl(
						RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "PUT", pathInfo });
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}
		
		// exiting receives message as the result, so FINER logging shows any error text sent.
		LOGGER.exiting(CLAZZ, "doPut", message);		
	}

	/**
	 * Implements the "approve" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void approve(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "approve");
		
		String message = null;
		AbstractQueryAnswer rmaObj = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		// isLocked receives the user together with this session id, the same pair that lock()
		// stores on the record.
		String sessionId = req.getSession().getId();
		
		try
		{
			// The transaction opens before lockQueryAnswer and the read, so the checks below and
			// the write happen within one transaction; commit follows whether the approval
			// succeeds or is turned down.
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// Computed before the null test so it can pick the 403 branch below. It needs the
			// APPROVE permission from the security handler and isAllowed2Approve, both called with
			// the record even when it is null.
			boolean allowed = getSecurityHandler(req).isAllowed(userId, rmaObj, QueryAnswerAction.APPROVE) 
					&& isAllowed2Approve(req, rmaObj, userId); 
					
			// Every condition must hold: the record exists, isLocked passes for this user and
			// session, isCurrent matches the client's "lastUpdate" parameter, the record awaits
			// approval, and the user is permitted. Any failure goes to the classification in the
			// else branch.
			if (rmaObj != null
					&& isLocked(rmaObj, userId, sessionId)
					&& isCurrent(rmaObj, req.getParameter("lastUpdate"))
					&& isAwaitingApproval(rmaObj)
					&& allowed)
			{
				// The default message says approval is still pending. updateChangeStatus then
				// moves the change status, and if it ends null the message switches to fully
				// approved further down.
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_CHANGE_APPROVED_APP_PENDING_0);
				updateChangeStatus(req, rmaObj);
				rmaObj.setApproveUserId(userId);
				
				boolean deleteObjFlag = false;
				
				// A Query whose change status is now null and whose status is PENDING_DELETION had
				// its deletion fully approved, so the row is deleted instead of updated. Example:
				// delete() set PENDING_DELETION with a pending change status; the final approval
				// clears that status and this branch removes the record.
				if (rmaObj instanceof Query && rmaObj.getChangeStatus() == null)
				{
					QueryProps qp = ((Query) rmaObj).getProperties();
					QueryProps.Status status = qp.getStatus();
	
					if (QueryProps.Status.PENDING_DELETION.equals(status))
					{
						deleteObjFlag = true;
					}
				}
	
				// When approval finishes without deletion, the change and approve user ids are
				// cleared so the stored record shows no open change. While a further approval step
				// is pending, the approver set above stays recorded.
				if (!deleteObjFlag)
				{
					if (rmaObj.getChangeStatus() == null)
					{
						rmaObj.setChangeUserId(null);
						rmaObj.setApproveUserId(null);
					}
				}

				if (deleteObjFlag)
				{
					dbHandler.deleteRmaObject(rmaObj);
				}
				else
				{
					dbHandler.updateRmaObject(rmaObj);
				}
				
				if (rmaObj.getChangeStatus() == null)
				{
					locMessage = new LocMessageImpl(RMAMessages.QUERY_CHANGE_APPROVED_SUCCESSFULLY_0);
				}
				
				// The log record and business event are written after the database change and from
				// the new state, so a finished deletion emits the deleted event and a further
				// pending step emits a pending-approval event.
				createLogRecord(QueryAnswerAction.APPROVE, userId, rmaObj);
				
				storeBusinessEvent(rmaObj);
				
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{
				LocMessage locMessage = null;
				
				// Failure mapping: no record gives 404; missing permission while the record awaits
				// approval gives 403; anything else, such as no lock, a stale lastUpdate or a
				// record not awaiting approval, gives 409. A record that is neither awaiting
				// approval nor permitted is therefore reported as 409, not 403.
				if (rmaObj == null)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "approve", "QueryAnswer not found", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else if (!allowed && isAwaitingApproval(rmaObj))
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "approve", "User not authorized", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4,
							new Object[] { userId, "approveQueryAnswer", rmaObj.getOwnBic().getName(), rmaObj.getOu() });
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "approve", "QueryAnswer cannot be approved", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_CHANGE_CANNOT_BE_APPROVED_0);
					resp.setStatus(HttpServletResponse.SC_CONFLICT);
				}

				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			// Commit runs on both outcomes, so the transaction begun above ends here unless an
			// exception escapes; the message is written only after the commit.
			dbHandler.commitTransaction();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("approveQueryAnswer", ex);
			throw ex;
		}
		
		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "approve");
	}

	/**
	 * Implements the "breaklock" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void breaklock(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "breaklock");
		
		String message = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractRmaObject qnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// Breaking a lock needs BREAK_LOCK permission but no isLocked check, since the caller
			// is normally not the holder. Success also needs an existing record whose lock user is
			// set and which passes isCurrent.
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, QueryAnswerAction.BREAK_LOCK);

			if (allowed && qnaObj != null && qnaObj.getLockUserId() != null 
					&& isCurrent(qnaObj, req.getParameter("lastUpdate")))
			{
				MessageConst messageId = RMAMessages.QUERY_LOCK_BROKEN_SUCCESSFULLY_0;
				
				AbstractQueryAnswer qnaObj2 = (AbstractQueryAnswer) qnaObj;
				
				// User, session and date are all cleared before updateRmaObjectUserLock persists
				// the lock fields; unlock, by contrast, clears only user and session.
				qnaObj2.setLockUserId(null);
				qnaObj2.setLockSessionId(null);
				qnaObj2.setLockDate(null);
				
				dbHandler.updateRmaObjectUserLock(qnaObj2);
				
				// For BREAK_LOCK the log record carries no text or master BICs and an empty
				// indicator set, because createLogRecord copies those only for CREATE, UPDATE and
				// SET_MASTER_BICS.
				createLogRecord(QueryAnswerAction.BREAK_LOCK, userId, qnaObj2);
				
				// Construct an appropriate message based on the type of object being modified:
				if (qnaObj2 instanceof Answer)
				{
					messageId = RMAMessages.ANSWER_LOCK_BROKEN_SUCCESSFULLY_0;
				}
				
				LocMessage locMessage = new LocMessageImpl(messageId);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
				LOGGER.logp(Level.FINE, CLAZZ, "breaklock", "User lock was broken");
			}
			else
			{
				LocMessage locMessage = null;
				
				// Determine reason for unsuccessful outcome:
				LOGGER.logp(Level.WARNING, CLAZZ, "breaklock", "Query/Answer not found or lock cannot be broken", qnaObj);
				
		 		if (qnaObj != null)
		 		{
		 			if (allowed)
		 			{
		 				// A lock that is already free is reported with 200 and an "already freed"
		 				// message, so repeating breaklock is not an error; a locked record that
		 				// failed isCurrent gets 409.
		 				if (qnaObj.getLockUserId() == null)
		 				{
		 					MessageConst messageId = RMAMessages.QUERY_LOCK_ALREADY_FREED_0;

		 					if (qnaObj instanceof Answer)
		 					{
		 						messageId = RMAMessages.ANSWER_LOCK_ALREADY_FREED_0;
		 					}
		 					
		 					locMessage = new LocMessageImpl(messageId);

		 					resp.setStatus(HttpServletResponse.SC_OK);
		 				}
		 				else
		 				{
		 					MessageConst messageId = RMAMessages.QUERY_LOCK_CANNOT_BE_BROKEN_0;

		 					if (qnaObj instanceof Answer)
		 					{
		 						messageId = RMAMessages.ANSWER_LOCK_CANNOT_BE_BROKEN_0;
		 					}
		 					
		 					locMessage = new LocMessageImpl(messageId);

		 					resp.setStatus(HttpServletResponse.SC_CONFLICT);
		 				}
		 				
		 			}
		 			else
		 			{
		 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
		 						new Object[] { userId, "breaklock", qnaObj.getOwnBic().getName(), qnaObj.getOu() });
		 				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);	
		 			}
		 		}
		 		else
		 		{
		 			locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
		 			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		 		}
				
		 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("breaklock", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "breaklock");
	}

	/**
	 * Implements the "discard" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void discard(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "discard");
		
		String message = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractRmaObject qnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// The permission checked follows how the pending change arose: discarding a DRAFT
			// needs CREATE, while discarding anything else, such as a refused change, needs
			// UPDATE.
			QueryAnswerAction action = QueryAnswerAction.UPDATE;
			
			if (qnaObj != null && qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
			{
				action = QueryAnswerAction.CREATE;
			}
			
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, action);

			// isDraftOrRefused limits discard to drafts and refused changes; a change awaiting
			// approval cannot be discarded here and falls to the 409 branch.
			if (qnaObj != null
					&& isLocked(qnaObj, userId, sessionId)
					&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
					&& isDraftOrRefused(qnaObj)
					&& allowed)
			{
				MessageConst messageId = RMAMessages.QUERY_DISCARDED_SUCCESSFULLY_0;
				
				// Captured before the record is changed or deleted, because the PENDING_DELETION
				// branch nulls the change status and the log decision below needs the value from
				// before.
				boolean refused = false;
				
				if (ChangeStatus.REFUSED.equals(qnaObj.getChangeStatus()))
				{
					refused = true;
				}
				
				if (qnaObj instanceof Query)
				{
					QueryProps qp = ((Query) qnaObj).getProperties();
					QueryProps.Status status = qp.getStatus();

					// A query marked for deletion is not removed on discard: its status returns to
					// PROCESSED and its change status is cleared, undoing the pending deletion.
					// Other queries and all answers are deleted outright. Example: discarding a
					// refused deletion of a processed query leaves it PROCESSED.
					if (QueryProps.Status.PENDING_DELETION.equals(status))
					{
						qp.setStatus(QueryProps.Status.PROCESSED);
						qnaObj.setChangeStatus(null);
						dbHandler.updateRmaObject(qnaObj);
					}
					else
					{
						dbHandler.deleteRmaObject(qnaObj);
					}
				}
				else
				{
					dbHandler.deleteRmaObject(qnaObj);
				}
				
				// Only discarding a refused change is logged; a discarded draft leaves no history
				// record. The log is built from the in-memory object after the delete or update.
				if (refused)
				{
					createLogRecord(QueryAnswerAction.DISCARD, userId, qnaObj);
				}
				
				// Construct an appropriate message based on the type of object being modified:
				if (qnaObj instanceof Answer)
				{
					messageId = RMAMessages.ANSWER_DISCARDED_SUCCESSFULLY_0;
				}
					
				LocMessage locMessage = new LocMessageImpl(messageId);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{			
				LocMessage locMessage = null;
				
				// Determine reason for unsuccessful outcome:
				LOGGER.logp(Level.WARNING, CLAZZ, "discard", "Query or Answer not found or cannot be discarded", qnaObj);
				
		 		if (qnaObj != null)
		 		{
		 			if (allowed)
		 			{
		 				// For a found and permitted record the 409 message is chosen by type,
		 				// Query or Answer.
		 				if (qnaObj instanceof Query)
		 				{
		 					locMessage = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_DISCARDED_0);
		 				}
		 				else if (qnaObj instanceof Answer)
		 				{
		 					locMessage = new LocMessageImpl(RMAMessages.ANSWER_CANNOT_BE_DISCARDED_0);
		 				}
		 				
		 				resp.setStatus(HttpServletResponse.SC_CONFLICT);
		 			}
		 			else
		 			{
		 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
		 						new Object[] { userId, "discard", qnaObj.getOwnBic().getName(), qnaObj.getOu() });
		 				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);				
		 			}
		 		}
		 		else
		 		{
		 			locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
		 			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		 		}
				
		 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("discard", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "discard");
	}

	/**
	 * Implements the "lock" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void lock(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "lock");
		
		String message = null;
		AbstractRmaObject rmaObj = null;

		String rmqsId = req.getParameter("rmqsId");
		String steal = req.getParameter("force");
		// Boolean.valueOf gives true only for "true" in any letter case; a missing or different
		// value means no force.
		boolean force = Boolean.valueOf(steal);
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			if (rmaObj != null)
			{
				LOGGER.logp(Level.FINE, CLAZZ, "lock", "Retrieved request to set user lock [{0},{1}]", 
						new Object[] { userId, sessionId, rmqsId });

				// Locking needs only general access to the record (a null action), not a specific
				// edit permission.
				boolean allowed = getSecurityHandler(req).isAllowed(userId, rmaObj, (QueryAnswerAction) null);
				
				if (allowed)
				{
					String currentUserId = rmaObj.getLockUserId();
					String currentSessionId = rmaObj.getLockSessionId();
					
					// The lock is taken or refreshed when no user and no session hold it, or when
					// both match this request. Example: held by user A in session s1; A from s1
					// succeeds again, A from s2 needs force, and user B always gets 409.
					if ((currentUserId == null || userId.equals(currentUserId)) &&
						(currentSessionId == null || sessionId.equals(currentSessionId)))
					{
						// On success no message is set, so the reply is 200 with an empty body;
						// the same update serves both taking and refreshing the lock.
						rmaObj.setLockSessionId(sessionId);
						rmaObj.setLockUserId(userId);
						
						dbHandler.updateRmaObjectUserLock(rmaObj);
						resp.setStatus(HttpServletResponse.SC_OK);
						LOGGER.logp(Level.FINE, CLAZZ, "lock", "User lock was set");
					}
					else if (userId.equals(currentUserId) && force)
					{
						// force only lets the same user move the lock to a new session; another
						// user's lock is never taken here, which is what breaklock is for.
						rmaObj.setLockSessionId(sessionId);
						rmaObj.setLockUserId(userId);
						
						dbHandler.updateRmaObjectUserLock(rmaObj);
						resp.setStatus(HttpServletResponse.SC_OK);
						LOGGER.logp(Level.FINE, CLAZZ, "lock", "User lock was overriden");
					}
					else
					{
						LOGGER.logp(Level.WARNING, CLAZZ, "lock", 
								"Query/Answer already locked [{0},{1}]", new Object[] { currentUserId, currentSessionId });
						
						// The 409 message names the current holder: another session of the same
						// user gets the "other session" text, a different user gets "already
						// locked", each in a Query or an Answer variant.
						MessageConst messageId = RMAMessages.QUERY_ALREADY_LOCKED_OTHER_SESSION_1;
						
						if (userId.equals(currentUserId))
						{
							if (rmaObj instanceof Answer)
							{
								messageId = RMAMessages.ANSWER_ALREADY_LOCKED_OTHER_SESSION_1;
							}
						}
						else
						{
							messageId = RMAMessages.QUERY_ALREADY_LOCKED_1;
							
							if (rmaObj instanceof Answer)
							{
								messageId = RMAMessages.ANSWER_ALREADY_LOCKED_1;
							}
						}
						
						LocMessage locMessage = new LocMessageImpl(messageId, new Object[] { currentUserId });
						message = locMessage.format(CodeType.USER_RSP, req.getLocale());
						resp.setStatus(HttpServletResponse.SC_CONFLICT);
					}
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "lock", "user not authorized: {0}", userId);
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "lock", rmaObj.getOwnBic().getName(), rmaObj.getOu() });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);				
				}
			}
			else
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "lock", "Query/Answer not found");
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("lock", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "lock");
	}

	/**
	 * Implements the "markAsAnswered" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws EventException 
	 * @throws LocException 
	 */
	protected void markAsAnswered(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "markAsAnswered");
		
		// The message is kept as a LocMessage and formatted only after commit, where most other
		// handlers format it as soon as it is chosen.
		LocMessage message = null;
		String messageText = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		String sessionId = req.getSession().getId();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			dbHandler.beginTransaction();
			
			// No lockQueryAnswer call precedes this read, unlike approve or update; the lock held
			// by the user is checked later with isLocked.
			AbstractRmaObject rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// Only a Query can be marked; a null record or an Answer both lead to 404 with
			// QUERY_NOT_EXISTING_0.
			if (rmaObj instanceof Query)
			{
				Query query = (Query) rmaObj;
				
				// Checks run in a fixed order and the first failure decides the reply: stale
				// lastUpdate, a pending change, a status already set, a network status other than
				// FINISHED, no lock for this user and session, then permission. Only the last
				// gives 403; the others give 409, so an unauthorised user on a stale query sees
				// 409.
				if (isCurrent(query, req.getParameter("lastUpdate")))
				{
					// Check if Query has pending changes
					if (query.getChangeStatus() == null)
					{
						// Check if Query has already been answered
						QueryProps queryProps = query.getProperties();
						QueryProps.Status status = queryProps.getStatus();
						
						if (status == null)
						{
							// Check if Query is in a final state
							if (query.getNetworkStatus() == NetworkStatus.FINISHED)
							{
								// Check if Query is locked by logged on user
								if (isLocked(rmaObj, userId, sessionId))
								{
									// Check if user is authorised
									boolean allowed = getSecurityHandler(req).isAllowed(userId, rmaObj, QueryAnswerAction.MARK_AS_ANSWERED);
									
									if (allowed)
									{
										// Modify status of Query
										queryProps.setStatus(QueryProps.Status.PROCESSED);
										// PROCESSED is persisted through updateRmaObjectStatus;
										// once set, the status-null check above makes a second
										// call fail with 409.
										dbHandler.updateRmaObjectStatus(query);
		
										createLogRecord(QueryAnswerAction.MARK_AS_ANSWERED, userId, query);
										
										// Create business event report
										Object[] args = new Object[] {
												query.getOwnBic().getName(),
												query.getCorrespondentBic().getName(),
												query.getService(),
												query.getCreatedDate(),
												userId
										};
										
										// The five event arguments are own BIC, correspondent BIC,
										// service, created date and user, in that order, and the
										// event is stored under the query's OU. An EventException
										// here escapes to doPut, which rolls back the status
										// change.
										EventData eventData = EventUtil.createEventData(RMAMessages.QUERY_MARKED_AS_ANSWERED_EVT_5, args);
										remoteService.store(rmaObj.getOu(), eventData, false);
										message = new LocMessageImpl(RMAMessages.QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0);
										resp.setStatus(HttpServletResponse.SC_OK);		
									}
									else
									{
										LOGGER.logp(Level.WARNING, CLAZZ, "markAsAnswered", "User is not authorized to mark query as answered", rmaObj);
										message = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
												new Object[] { userId, "markQueryAsAnswered", rmaObj.getOwnBic().getName(), rmaObj.getOu() });
										resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
									}
								}
								else
								{
									LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Query is not locked by user " + userId.toString(), query);
									message = new LocMessageImpl(RMAMessages.QUERY_NOT_LOCKED_0);
									resp.setStatus(HttpServletResponse.SC_CONFLICT);
								}
							}
							else
							{
								LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Network status of query is not \"Finished\"", query);
								message = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0);
								resp.setStatus(HttpServletResponse.SC_CONFLICT);
							}
						}
						else
						{
							LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Query is already answered", query);
							message = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0);
							resp.setStatus(HttpServletResponse.SC_CONFLICT);
						}
					}
					else
					{
						LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Query has still pending changes", query);
						message = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0);						
						resp.setStatus(HttpServletResponse.SC_CONFLICT);
					}
				}
				else
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Query is not current", query);
					message = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0);						
					resp.setStatus(HttpServletResponse.SC_CONFLICT);
				}
			}
			else
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "markAsAnswered", "Object identified by input parameter rmqsId is not a query", rmaObj);
				message = new LocMessageImpl(RMAMessages.QUERY_NOT_EXISTING_0);
				resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
			
			dbHandler.commitTransaction();
		
			if (message != null)
			{
				messageText = message.format(CodeType.USER_RSP, req.getLocale());
			}
		
			if (messageText != null)
			{
				resp.getWriter().write(messageText);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("mark as answered", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "markAsAnswered");
	}

	/**
	 * Implements the "markAsRead" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws EventException 
	 * @throws LocException 
	 */
	protected void markAsRead(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "markAsRead");
		
		String message = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			
			AbstractRmaObject rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// Permission is asked before the type is known, so a null record or a Query is passed
			// to isAllowed as well.
			boolean allowed = getSecurityHandler(req).isAllowed(userId, rmaObj, QueryAnswerAction.MARK_AS_READ);
			
			// Only an Answer that is locked by this user and session, is current and may be marked
			// by the user qualifies; the status is set to READ without checking its previous
			// value.
			if (rmaObj instanceof Answer
					&& isLocked(rmaObj, userId, sessionId)
					&& isCurrent(rmaObj, req.getParameter("lastUpdate"))
					&& allowed)
			{						
				// Modify status of answer
				Answer answer = (Answer) rmaObj;
				AnswerProps answerProps = answer.getProperties();
				answerProps.setStatus(AnswerProps.Status.READ);
				dbHandler.updateRmaObjectStatus(answer);
				
				createLogRecord(QueryAnswerAction.MARK_AS_READ, userId, answer);
				
				// Create business event report
				Object[] args = new Object[] {
						answer.getOwnBic().getName(),
						answer.getCorrespondentBic().getName(),
						answer.getService(),
						answer.getCreatedDate(),
						userId
				};
	
				// Same argument order as in markAsAnswered, stored under the answer's OU; an
				// EventException rolls back the status change through doPut.
				EventData eventData = EventUtil.createEventData(RMAMessages.ANSWER_MARKED_AS_READ_5, args);
				remoteService.store(rmaObj.getOu(), eventData, false);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_MARKED_AS_READ_SUCCESSFULLY_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{				
				LocMessage locMessage = null;
				
				// Not an Answer gives 404; permitted but failing the lock or freshness check gives
				// ANSWER_CANNOT_BE_MARKED_AS_READ_0, also with 404; the remaining case is 403.
				if (!(rmaObj instanceof Answer))
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "markAsRead", "Answer not found", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.ANSWER_NOT_EXISTING_0);
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else if (allowed)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "markAsRead", "Answer cannot be marked as read", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.ANSWER_CANNOT_BE_MARKED_AS_READ_0);						
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "markAsRead", "User not authorized", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "markAnswerAsRead", rmaObj.getOwnBic().getName(), rmaObj.getOu() });
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);					
				}

				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("mark as read", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "markAsRead");
	}

	/**
	 * Implements the "resend" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void resend(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "resend");
		
		String message = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractQueryAnswer qnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, QueryAnswerAction.RESEND);

			// Resend needs a record of type SENT with no pending change that is current and
			// permitted. There is no isLocked check, so the user need not hold the lock.
			if (qnaObj != null
					&& allowed
					&& qnaObj.getChangeStatus() == null
					&& AbstractQueryAnswer.Type.SENT.equals(qnaObj.getType())
					&& isCurrent(qnaObj, req.getParameter("lastUpdate")))
			{				
				MessageConst messageId = RMAMessages.QUERY_RESENT_SUCCESSFULLY_0;
				
				// The only change is to clear the network status and persist it with
				// updateRmaObjectNetworkStatus; text, status and lock fields stay as they are.
				qnaObj.setNetworkStatus(null);
				dbHandler.updateRmaObjectNetworkStatus(qnaObj);
				
				createLogRecord(QueryAnswerAction.RESEND, userId, qnaObj);
				
				// Construct an appropriate message based on the type of object being modified:
				if (qnaObj instanceof Answer)
				{
					messageId = RMAMessages.ANSWER_RESENT_SUCCESSFULLY_0;
				}
				
				LocMessage locMessage = new LocMessageImpl(messageId);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{
				// Determine reason for unsuccessful outcome:
				LOGGER.logp(Level.WARNING, CLAZZ, "resend", "QueryAnswer not found or cannot be resent", qnaObj);
				LocMessage locMessage = null;
				
		 		if (qnaObj != null)
		 		{
		 			if (allowed)
		 			{
		 				if (qnaObj instanceof Query)
		 				{
		 					locMessage = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_RESENT_0);
		 				}
		 				else if (qnaObj instanceof Answer)
		 				{
		 					locMessage = new LocMessageImpl(RMAMessages.ANSWER_CANNOT_BE_RESENT_0);
		 				}
		 				
		 				resp.setStatus(HttpServletResponse.SC_CONFLICT);
		 			}
		 			else
		 			{
		 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
		 						new Object[] { userId, "resendQueryAnswer", qnaObj.getOwnBic().getName(), qnaObj.getOu() });			
		 				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
		 			}
		 		}
		 		else
		 		{
		 			locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
		 			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
		 		}

		 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();

			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("resend", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "resend");
	}

	/**
	 * Implements the "refuseQueryAnswer" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void refuse(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "refuseQueryAnswer");
		
		String message = null;
		AbstractQueryAnswer qnaObj = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			qnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			// Same permission rule as in approve, with REFUSE: both the security handler and
			// isAllowed2Approve must agree.
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, QueryAnswerAction.REFUSE)
					&& isAllowed2Approve(req, qnaObj, userId);
					
			if (qnaObj != null
					&& isLocked(qnaObj, userId, sessionId)
					&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
					&& isAwaitingApproval(qnaObj)
					&& allowed)
			{						
				// Net effect of these four setters: change status REFUSED with change and approve
				// user ids both null. A refused record passes isDraftOrRefused, so discard,
				// saveanswer, savequery and update can then act on it.
				qnaObj.setChangeStatus(ChangeStatus.REFUSED);
				qnaObj.setApproveUserId(userId);
				
				qnaObj.setChangeUserId(null);
				qnaObj.setApproveUserId(null);
				
				dbHandler.updateRmaObject(qnaObj); 
				
				createLogRecord(QueryAnswerAction.REFUSE, userId, qnaObj);
				
				// storeBusinessEvent sees REFUSED and stores the refused-state event with type
				// "RMUACT".
				storeBusinessEvent(qnaObj);
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_CHANGE_REFUSED_SUCCESSFULLY_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{			
				LocMessage locMessage = null;
				
				if (qnaObj == null)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "refuseQueryAnswer", "QueryAnswer not found", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else if (!allowed && isAwaitingApproval(qnaObj))
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "refuseQueryAnswer", "User not authorized", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "refuseQueryAnswer", qnaObj.getOwnBic().getName(), qnaObj.getOu() });
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "refuseQueryAnswer", "QueryAnswer cannot be refused", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_CHANGE_CANNOT_BE_REFUSED_0);
					resp.setStatus(HttpServletResponse.SC_CONFLICT);
				}

				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("refuseQueryAnswer", ex);
			throw ex;
		}
		
		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "refuseQueryAnswer");
	}

	/**
	 * Implements the "saveanswer" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void saveanswer(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "saveanswer");
		
		String message = null;		
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			// The transaction opens before the body is parsed; a DatabaseException is rolled back
			// here and again by doPut.
			dbHandler.beginTransaction();
			Answer answer = JSONConverter.requestToAnswer(req);
			
			// Is this a new answer?
			if (answer != null && req.getParameter("rmqsId") == null)
			{
				// New versus existing is decided by the rmqsId parameter alone, so a body for an
				// existing answer sent without rmqsId is treated as a new answer.
				AnswerProps answerProps = answer.getProperties();
				// The parent query is loaded from the queryId in the answer body. A found Query
				// gives the answer its OU, request reference and issued date, and status READ,
				// before the permission check, so the check sees the parent's OU.
				AbstractQueryAnswer queryObj = dbHandler.getQueryAnswer(answerProps.getQueryId());
				
				if (queryObj instanceof Query)
				{
					Query query = (Query) queryObj;
					answer.setOu(query.getOu());
					answer.setRequestReference(query.getRequestReference());
					answerProps.setIssuedDate(query.getProperties().getIssuedDate());
					answerProps.setStatus(AnswerProps.Status.READ);
				}
				
				// A new answer needs a parent that is a Query and CREATE permission on the answer
				// as filled in above.
				boolean allowed = queryObj instanceof Query
						&& getSecurityHandler(req).isAllowed(userId, answer, QueryAnswerAction.CREATE);

				if (allowed)
				{
					// A saved answer is only a DRAFT: no log record and no business event are
					// written, unlike createAnswer; submitting it later goes through update. The
					// reply is 201.
					answer.setChangeStatus(ChangeStatus.DRAFT);
					answer.setChangeUserId(userId);
					dbHandler.addRmaObject(answer);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_SAVED_SUCCESSFULLY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_CREATED);
				}
				else
				{
					LocMessage locMessage = null;
					int statusCode = 0;
					
					// Without a parent Query the reply is 400 rather than 403, since the answer
					// has nothing to attach to.
					if (queryObj instanceof Query)
					{
						locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
								new Object[] { userId, "createAnswer", answer.getOwnBic().getName(), answer.getOu() });
						statusCode = HttpServletResponse.SC_FORBIDDEN;
					}
					else
					{
						locMessage = new LocMessageImpl(RMAMessages.ANSWER_CREATE_WITHOUT_QUERY_0);
						statusCode = HttpServletResponse.SC_BAD_REQUEST;
					}

					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(statusCode);		
				}
			}
			else if (answer != null)
			{
				// For an existing answer: lock, reload, and take CREATE permission for a draft or
				// UPDATE otherwise, as in discard.
				String paramRmqsId = req.getParameter("rmqsId");
				
				dbHandler.lockQueryAnswer(paramRmqsId);
				
				AbstractQueryAnswer qnaObj = dbHandler.getQueryAnswer(paramRmqsId);
	
				QueryAnswerAction action = QueryAnswerAction.UPDATE;
				
				if (qnaObj != null && qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
				{
					action = QueryAnswerAction.CREATE;
				}

				boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, action);
	
				if (qnaObj != null 
						&& isLocked(qnaObj, userId, sessionId)
						&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
						&& isDraftOrRefused(qnaObj)
						&& allowed)
				{					
					// Update answer in database
					Answer answerObj = (Answer) qnaObj;
					
					// Only the two master BICs, text and signature are copied from the body; BICs,
					// service, OU and the other stored fields are kept.
					AnswerProps answerObjProps = answerObj.getProperties();
					AnswerProps answerProps = answer.getProperties();
					
					answerObjProps.setOwnMasterBic(answerProps.getOwnMasterBic());
					answerObjProps.setCorrespondentMasterBic(answerProps.getCorrespondentMasterBic());
					answerObjProps.setText(answerProps.getText());
					answerObjProps.setSignature(answerProps.getSignature());
					
					// The record goes back to DRAFT, so saving a refused answer turns it into a
					// draft again; the reply is 200, not 201.
					answerObj.setChangeStatus(ChangeStatus.DRAFT);
					answerObj.setChangeUserId(userId);
					dbHandler.updateRmaObject(answerObj);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_SAVED_SUCCESSFULLY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_OK);				
				}
				else
				{			
					LOGGER.logp(Level.WARNING, CLAZZ, "saveanswer", "Answer not found or cannot be saved", qnaObj);
					LocMessage locMessage = null;
					int statusCode = 0;
					
			 		if (qnaObj != null)
			 		{
			 			if (allowed)
			 			{
			 				locMessage = new LocMessageImpl(RMAMessages.ANSWER_CANNOT_BE_SAVED_0);
			 				statusCode = HttpServletResponse.SC_CONFLICT;
			 			}
			 			else
			 			{
			 				// The 403 message names the own BIC and OU from the request body, not
			 				// from the stored record.
			 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
			 						new Object[] { userId, "saveanswer", answer.getOwnBic().getName(), answer.getOu() });
			 				statusCode = HttpServletResponse.SC_FORBIDDEN;				
			 			}
			 		}
			 		else
			 		{
			 			locMessage = new LocMessageImpl(RMAMessages.ANSWER_NOT_EXISTING_0);
			 			statusCode = HttpServletResponse.SC_NOT_FOUND;
			 		}

			 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(statusCode);
				}
			}
			else
			{
				// requestToAnswer returned null, so the body could not be read as an answer and
				// the reply is 400.
				LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_DATA_NOT_VALID_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
			
			dbHandler.commitTransaction();
		}
		catch (DatabaseException ex)
		{
			dbHandler.rollbackTransaction();
			
			storeDatabaseExceptionEvent("save", ex);
			throw ex;
		}
		
		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "saveanswer");		
	}

	/**
	 * Implements the "savequery" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void savequery(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "savequery");
		
		String message = null;		
		AbstractQueryAnswer qnaObj = null;
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			Query query = JSONConverter.requestToQuery(req);
			
			// Is this a new query?
			if (query != null && req.getParameter("rmqsId") == null)
			{
				QueryProps queryProps = query.getProperties();
				
				// When the body names an authorisation type, the issued date is copied from the
				// current entry of the matching authorisation for own BIC, correspondent BIC,
				// service and type; with no such entry the date from the body stays.
				if (queryProps.getAuthorisationType() != null)
				{
					String ownBic = query.getOwnBic().getName();
					String corBic = query.getCorrespondentBic().getName();
					String service = query.getService();
					Authorisation.Type type = queryProps.getAuthorisationType();
					
					Authorisation auth = dbHandler.getAuthorisation(ownBic, corBic, service, type); 
					
					if (auth != null && auth.getCurrent() != null)
					{
						queryProps.setIssuedDate(auth.getCurrent().getIssuedDate());
					}
				}
				
				// The OU comes from the own BIC via getOu, with "DNFSYSOU" as fallback, and is set
				// before isAllowed so the permission check sees it; any OU in the body is
				// overwritten.
				String ou = getOu(query.getOwnBic().getName(), req);
				
				if (ou == null)
				{
					ou = "DNFSYSOU";
				}
				
				query.setOu(ou);
				
				boolean allowed = getSecurityHandler(req).isAllowed(userId, query, QueryAnswerAction.CREATE);

				if (allowed)
				{
					// New queries are stored as DRAFT and answered with 201; as in saveanswer, no
					// log record or business event is written.
					query.setChangeStatus(ChangeStatus.DRAFT);
					query.setChangeUserId(userId);
					dbHandler.addRmaObject(query);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_SAVED_SUCCESSFULLY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_CREATED);				
				}
				else
				{
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "savequery", query.getOwnBic().getName(), query.getOu() });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);				
				}
			}
			else if (query != null)
			{
				// For an existing query: lock, reload, and choose CREATE or UPDATE permission from
				// the draft state, the same pattern as discard and saveanswer.
				String rmqsId = req.getParameter("rmqsId");
				
				dbHandler.lockQueryAnswer(rmqsId);
				
				qnaObj = dbHandler.getQueryAnswer(rmqsId);
	
				QueryAnswerAction action = QueryAnswerAction.UPDATE;
				
				if (qnaObj != null && qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
				{
					action = QueryAnswerAction.CREATE;
				}
				
				boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, action);
	
				if (qnaObj != null 
						&& isLocked(qnaObj, userId, sessionId)
						&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
						&& isDraftOrRefused(qnaObj)
						&& allowed)
				{			
					// Update query in database
					Query queryObj = (Query) qnaObj;
					
					// Only master BICs, text and signature are taken from the body, and the record
					// returns to DRAFT, so saving a refused query makes it a draft again.
					QueryProps queryObjProps = queryObj.getProperties();
					QueryProps queryProps = query.getProperties();
					
					queryObjProps.setOwnMasterBic(queryProps.getOwnMasterBic());
					queryObjProps.setCorrespondentMasterBic(queryProps.getCorrespondentMasterBic());
					queryObjProps.setText(queryProps.getText());
					queryObjProps.setSignature(queryProps.getSignature());
					
					queryObj.setChangeStatus(ChangeStatus.DRAFT);
					queryObj.setChangeUserId(userId);
					dbHandler.updateRmaObject(queryObj);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_SAVED_SUCCESSFULLY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_OK);				
				}
				else
				{			
					LOGGER.logp(Level.WARNING, CLAZZ, "savequery", "Query not found or cannot be saved", qnaObj);
					LocMessage locMessage = null;
					
			 		if (qnaObj != null)
			 		{
			 			if (allowed)
			 			{
			 				locMessage = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_SAVED_0);	
			 				resp.setStatus(HttpServletResponse.SC_CONFLICT);
			 			}
			 			else
			 			{
			 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
			 						new Object[] { userId, "savequery", qnaObj.getOwnBic().getName(), qnaObj.getOu() });			
			 				resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			 			}
			 		}
			 		else
			 		{
			 			locMessage = new LocMessageImpl(RMAMessages.QUERY_NOT_EXISTING_0);
			 			resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			 		}
			 			
			 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				}
			}
			else
			{
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_DATA_NOT_VALID_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
			
			dbHandler.commitTransaction();
		}
		catch (DatabaseException ex)
		{
			dbHandler.rollbackTransaction();
			
			storeDatabaseExceptionEvent("save", ex);
			throw ex;
		}
		
		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "savequery");
	}
	
	/**
	 * Implements the "setMasterBics" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 */
	protected void setMasterBics(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, LocException
	{
		LOGGER.entering(CLAZZ, "setMasterBics");
		
		String message = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		NetworkStatus networkStatus = null;
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractRmaObject rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			if (rmaObj != null)
			{
				// The network status is read first because master BICs may only be set on a query
				// whose network status is ERROR.
				networkStatus = rmaObj.getNetworkStatus();
			}
			
			// This check uses the isAllowed overload taking an AuthorisationAction,
			// SET_MASTER_BICS, not a QueryAnswerAction.
			boolean allowed = getSecurityHandler(req).isAllowed(userId, rmaObj, AuthorisationAction.SET_MASTER_BICS);		

			// Requires a Query locked by this user and session, current against lastUpdate, in
			// network status ERROR, and permitted.
			if (rmaObj != null 
					&& rmaObj instanceof Query
					&& isLocked(rmaObj, userId, sessionId)
					&& isCurrent(rmaObj, req.getParameter("lastUpdate"))
					&& NetworkStatus.ERROR.equals(networkStatus)
					&& allowed)
			{
				// The body is parsed only after every check passes; a null parse result gives 400
				// with BAD_HTTP_REQUEST_2 and nothing is written.
				JsonValue jsonValue = JSONConverter.parseInputData(req);
						
				if (jsonValue != null)
				{
					Query query = (Query) rmaObj;
					QueryProps queryProps = query.getProperties();

					// Each master BIC is replaced only when its member yields a non-null string,
					// so sending a value for just one of the two leaves the other unchanged.
					String bic = jsonValue.get(Members.ownMaster).asString();

					if (bic != null)
					{
						queryProps.setOwnMasterBic(new Bic(bic));
					}

					bic = jsonValue.get(Members.corMaster).asString();

					if (bic != null)
					{
						queryProps.setCorrespondentMasterBic(new Bic(bic));
					}
					
					// The change status is not touched, so no approval step follows; the log
					// record copies both master BICs and marks both master indicators.
					dbHandler.updateRmaObject(rmaObj);
	
					createLogRecord(QueryAnswerAction.SET_MASTER_BICS, userId, rmaObj);
					
					LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_MASTER_BICS_SET_SUCCESSFULLY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_OK);

					LOGGER.logp(Level.FINE, CLAZZ, "setMasterBics", "Master BICs have been set");
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "Bad request: Invalid data", jsonValue);

					LocMessage locMessage = new LocMessageImpl(
							RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "PUT", req.getPathInfo() });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			else
			{
				LocMessage locMessage = null;
				
				// Not a Query gives 404; permitted but failing the lock, freshness or ERROR check
				// gives 409; otherwise 403.
				if (!(rmaObj instanceof Query))
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "Query not found", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_NOT_EXISTING_0);
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else if (allowed)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "Master BICs cannot be set", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_UPDATED_0);
					resp.setStatus(HttpServletResponse.SC_CONFLICT);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "setMasterBics", "User not authorized", rmaObj);
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "setMasterBics", rmaObj.getOwnBic().getName(), rmaObj.getOu() });
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);					
				}

				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("setMasterBics", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "setMasterBics");
	}

	/**
	 * Implements the "unlock" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 */
	protected void unlock(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException
	{
		LOGGER.entering(CLAZZ, "unlock");
		
		String message = null;
		AbstractRmaObject rmaObj = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			dbHandler.beginTransaction();

			// No permission check is made for unlocking; only the lock holder's identity matters
			// below.
			dbHandler.lockQueryAnswer(rmqsId);

			String sessionId = req.getSession().getId();
			
			rmaObj = dbHandler.getQueryAnswer(rmqsId);
			
			if (rmaObj != null)
			{
				String currentUserId = rmaObj.getLockUserId();
				String currentSessionId = rmaObj.getLockSessionId();
				
				// Only a free lock or one held by this user in this session is cleared, so
				// unlocking a free record is a plain 200. Only user and session are cleared; the
				// lock date is left as it is.
				if ((currentUserId == null || userId.equals(currentUserId)) &&
					(currentSessionId == null || sessionId.equals(currentSessionId)))
				{
					rmaObj.setLockSessionId(null);
					rmaObj.setLockUserId(null);
					
					dbHandler.updateRmaObjectUserLock(rmaObj);
					resp.setStatus(HttpServletResponse.SC_OK);
					LOGGER.logp(Level.FINE, CLAZZ, "unlock", "User lock was removed");
				}
				else
				{
					LOGGER.logp(Level.FINE, CLAZZ, "unlock", "Authorisation locked by another user and session [{0},{1}]",
							new Object[] { currentUserId, currentSessionId });
					// The conflict is sent with no body, since message stays null on this path.
					resp.setStatus(HttpServletResponse.SC_CONFLICT);
				}
			}
			else
			{
				LOGGER.logp(Level.WARNING, CLAZZ, "unlock", "Query/Answer not found");
				
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("unlock", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "unlock");
	}

	/**
	 * Implements the "update" command.
	 * 
	 * @throws ServletException 
	 * @throws IOException 
	 * @throws DatabaseException 
	 * @throws LocException 
	 * @throws EventException 
	 */
	protected void update(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "update");
		
		String message = null;

		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		NetworkStatus networkStatus = null;
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{			
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractRmaObject qnaObj = dbHandler.getQueryAnswer(rmqsId);
			
			if (qnaObj != null)
			{
				// The network status is kept because an ERROR status also allows an update in the
				// condition below.
				networkStatus = qnaObj.getNetworkStatus();
			}

			QueryAnswerAction action = QueryAnswerAction.UPDATE;

			if (qnaObj != null && qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
			{
				action = QueryAnswerAction.CREATE;
			}
			
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, action);

			// A record may be submitted when it is a draft or refused, or when its network status
			// is ERROR, so a failed query or answer can be corrected without a pending change;
			// lock, freshness and permission are still required.
			if (qnaObj != null
					&& isLocked(qnaObj, userId, sessionId)
					&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
					&& (isDraftOrRefused(qnaObj) || NetworkStatus.ERROR.equals(networkStatus))
					&& allowed)
			{
				MessageConst messageConstant = null;

				if (qnaObj instanceof Query)
				{					
					Query queryObj = (Query) qnaObj;
					
					QueryProps queryObjProps = queryObj.getProperties();
					// The body is parsed again into a Query just to read its properties; only
					// master BICs, text and signature replace the stored values.
					QueryProps queryProps = JSONConverter.requestToQuery(req).getProperties();

					queryObjProps.setOwnMasterBic(queryProps.getOwnMasterBic());
					queryObjProps.setCorrespondentMasterBic(queryProps.getCorrespondentMasterBic());
					queryObjProps.setText(queryProps.getText());
					queryObjProps.setSignature(queryProps.getSignature());
					
					// updateChangeStatus sets the change status after the edit; the user is then
					// recorded as changer and any earlier approver is cleared, so approval starts
					// over.
					updateChangeStatus(req, queryObj);
					qnaObj.setChangeUserId(userId);
					qnaObj.setApproveUserId(null);
					dbHandler.updateRmaObject(queryObj); 
					
					createLogRecord(action, userId, queryObj);
					
					storeBusinessEvent(queryObj);
					
					// CREATE means a draft was submitted, UPDATE that an existing record changed;
					// a null change status afterwards means no approval is pending. Example: a
					// submitted draft query whose change status ends null gives
					// QUERY_CREATED_SUCCESSFULLY_0, while an updated query still pending gives
					// QUERY_UPDATED_APP_PENDING_0.
					if (action == QueryAnswerAction.CREATE)
					{
						if (queryObj.getChangeStatus() == null)
						{
							messageConstant = RMAMessages.QUERY_CREATED_SUCCESSFULLY_0;
						}
						else
						{
							messageConstant = RMAMessages.QUERY_CREATED_APP_PENDING_0;
						}
					}
					else if (action == QueryAnswerAction.UPDATE)
					{
						if (queryObj.getChangeStatus() == null)
						{
							messageConstant = RMAMessages.QUERY_UPDATED_SUCCESSFULLY_0;
						}
						else
						{
							messageConstant = RMAMessages.QUERY_UPDATED_APP_PENDING_0;
						}
					}
					
					LocMessage locMessage = new LocMessageImpl(messageConstant);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_OK);
				}
				else if (qnaObj instanceof Answer)
				{
					Answer answerObj = (Answer) qnaObj;
					
					AnswerProps answerObjProps = answerObj.getProperties();
					// Same steps for an answer, except that the approve user id is not cleared on
					// this path.
					AnswerProps answerProps = JSONConverter.requestToAnswer(req).getProperties();
					
					answerObjProps.setOwnMasterBic(answerProps.getOwnMasterBic());
					answerObjProps.setCorrespondentMasterBic(answerProps.getCorrespondentMasterBic());
					answerObjProps.setText(answerProps.getText());
					answerObjProps.setSignature(answerProps.getSignature());
					
					updateChangeStatus(req, answerObj);
					qnaObj.setChangeUserId(userId);
					dbHandler.updateRmaObject(answerObj);
					
					createLogRecord(action, userId, answerObj);
					
					storeBusinessEvent(answerObj);
					
					if (action == QueryAnswerAction.CREATE)
					{
						if (answerObj.getChangeStatus() == null)
						{
							messageConstant = RMAMessages.ANSWER_CREATED_SUCCESSFULLY_0;
						}
						else
						{
							messageConstant = RMAMessages.ANSWER_CREATED_APP_PENDING_0;
						}
					}
					else if (action == QueryAnswerAction.UPDATE)
					{
						if (answerObj.getChangeStatus() == null)
						{
							messageConstant = RMAMessages.ANSWER_UPDATED_SUCCESSFULLY_0;
						}
						else
						{
							messageConstant = RMAMessages.ANSWER_UPDATED_APP_PENDING_0;
						}
					}
					
					LocMessage locMessage = new LocMessageImpl(messageConstant);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_OK);
				}
			}
			else
			{			
				LOGGER.logp(Level.WARNING, CLAZZ, "update", "Query or Answer not found or cannot be updated", qnaObj);
				LocMessage locMessage = null;
				int statusCode = 0;
				
		 		if (qnaObj != null)
		 		{
		 			if (allowed)
		 			{
		 				MessageConst messageConstant = null;

		 				if (qnaObj instanceof Query)
		 				{
		 					messageConstant = RMAMessages.QUERY_CANNOT_BE_UPDATED_0;
		 					
		 					// A draft that cannot be submitted gets its own message, so the client
		 					// can tell a failed submission from a failed update.
		 					if (qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
		 					{
		 						messageConstant = RMAMessages.QUERY_DRAFT_CANNOT_BE_SUBMITTED_0;
		 					}
		 				}
		 				else if (qnaObj instanceof Answer)
		 				{
		 					messageConstant = RMAMessages.ANSWER_CANNOT_BE_UPDATED_0;
		 					
		 					if (qnaObj.getChangeStatus() == ChangeStatus.DRAFT)
		 					{
		 						messageConstant = RMAMessages.ANSWER_DRAFT_CANNOT_BE_SUBMITTED_0;
		 					}
		 				}
		 				
		 				locMessage = new LocMessageImpl(messageConstant);
		 				statusCode = HttpServletResponse.SC_CONFLICT;
		 			}
		 			else
		 			{
		 				// The operation named in the 403 message is the id of the action chosen
		 				// above, CREATE or UPDATE.
		 				locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
		 						new Object[] { userId, action.getId(), qnaObj.getOwnBic().getName(), qnaObj.getOu() });
		 				statusCode = HttpServletResponse.SC_FORBIDDEN;		
		 			}
		 		}
		 		else
		 		{
		 			locMessage = new LocMessageImpl(RMAMessages.QUERY_ANSWER_NOT_EXISTING_0);
		 			statusCode = HttpServletResponse.SC_NOT_FOUND;
		 		}

		 		message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(statusCode);
			}
			
			dbHandler.commitTransaction();
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("update", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "update");
	}
	
	/**
	 * Dispatches POST commands that create and submit a query or answer in one step, unlike the
	 * save commands in doPut, which only store drafts.
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		LOGGER.entering(CLAZZ, "doPost");

		String message = null;
		String pathInfo = req.getPathInfo();
		
		if (pathInfo != null && pathInfo.length() > 0)
		{
			String[] parts = pathInfo.split("/");
			String command = parts[parts.length - 1];
			
			try
			{
				// Matching here is case-sensitive, so "CreateQuery" is rejected with 400.
				if (command != null && command.equals("createquery"))
				{
					createQuery(req, resp);
				}
				else if (command != null && command.equals("createanswer"))
				{
					createAnswer(req, resp);
				}
				else
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: command '{0}' unknown", command);
					
					LocMessage locMessage = new LocMessageImpl(
							RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "POST", pathInfo });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			catch (DatabaseException ex)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Exception: {0}", ex);
			
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Error during rollback of database transaction [{0}]", ex1);
				}
			
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (EventException ex)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "EventException: {0}", ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Error during rollback of database transaction [{0}]", ex1);
				}
				
				message = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (LocException ex)
			{
				// A LocException is formatted without a locale, logged, rolled back and rethrown
				// as ServletException, so nothing is written to the body and the container
				// produces the error reply.
				message = ex.format(CodeType.USER_RSP);
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", message, ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Error during rollback of database transaction [{0}]", ex1);
				}
				throw new ServletException(ex.getLocalizedMessage(), ex);
			}
		}
		else
		{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doPost", "Bad request: no path info");

				LocMessage locMessage = new LocMessageImpl(
						RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "POST", pathInfo });
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doPost", message);		
	}

	/**
	 * Creates and submits an answer to an existing query in one step, with a log record and a
	 * business event, answering 201.
	 */
	protected void createAnswer(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "createAnswer");
		
		String message = null;
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			Answer answer = JSONConverter.requestToAnswer(req);
			AnswerProps answerProps = null;
			
			if (answer != null)
			{
				answerProps = answer.getProperties();
			}
			
			// The body must parse into an answer with properties and a queryId; otherwise the
			// reply is 400 with ANSWER_DATA_NOT_VALID_0.
			if (answer != null && answerProps != null && answerProps.getQueryId() != null)
			{
				AbstractQueryAnswer queryObj = dbHandler.getQueryAnswer(answerProps.getQueryId());
				
				if (queryObj instanceof Query)
				{
					Query query = (Query) queryObj;
					
					// Permission is checked on the parent query with CREATE, whereas saveanswer
					// checks the answer itself.
					boolean allowed = getSecurityHandler(req).isAllowed(userId, query, QueryAnswerAction.CREATE);
					
					if (allowed)
					{
						// The transaction begins only after the read and the permission check
						// pass, so the parent query is read outside it.
						dbHandler.beginTransaction();
						
						answer.setOu(query.getOu());
						answer.setRequestReference(query.getRequestReference());
						answerProps.setIssuedDate(query.getProperties().getIssuedDate());
						answerProps.setStatus(AnswerProps.Status.READ);
						
						// The answer inherits the parent's OU, request reference and issued date,
						// and updateChangeStatus decides whether approval is pending before the
						// row is added.
						updateChangeStatus(req, answer);
						answer.setChangeUserId(userId);
						dbHandler.addRmaObject(answer);
						
						createLogRecord(QueryAnswerAction.CREATE, userId, answer);
						
						storeBusinessEvent(answer);
						
						// Defaults to the approval-pending message and switches to plain success
						// when no change status remains.
						LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_CREATED_APP_PENDING_0);
						
						if (answer.getChangeStatus() == null)
						{
							locMessage = new LocMessageImpl(RMAMessages.ANSWER_CREATED_SUCCESSFULLY_0);
						}
						
						message = locMessage.format(CodeType.USER_RSP, req.getLocale());
						resp.setStatus(HttpServletResponse.SC_CREATED);
						
						dbHandler.commitTransaction();
					}
					else
					{
						LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
								new Object[] { userId, "createAnswer", query.getOwnBic().getName(), query.getOu() });
						message = locMessage.format(CodeType.USER_RSP, req.getLocale());
						resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
					}
				}
				else
				{
					LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_CREATE_WITHOUT_QUERY_0);
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			else
			{
				LocMessage locMessage = new LocMessageImpl(RMAMessages.ANSWER_DATA_NOT_VALID_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			// The rollback runs here before the event is stored, and doPost rolls back again.
			dbHandler.rollbackTransaction();
			
			storeDatabaseExceptionEvent("create answer", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "createAnswer");
	}

	/**
	 * Creates and submits a query in one step, with issued date and OU filled in the same way as
	 * savequery, then a log record and a business event; answers 201.
	 */
	protected void createQuery(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "createQuery");
		
		String message = null;
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		try
		{
			Query query = JSONConverter.requestToQuery(req);
			
			if (query != null)
			{
				QueryProps queryProps = query.getProperties();
				
				if (queryProps.getAuthorisationType() != null)
				{
					String ownBic = query.getOwnBic().getName();
					String corBic = query.getCorrespondentBic().getName();
					String service = query.getService();
					Authorisation.Type type = queryProps.getAuthorisationType();
					
					Authorisation auth = dbHandler.getAuthorisation(ownBic, corBic, service, type); 
					
					if (auth != null && auth.getCurrent() != null)
					{
						queryProps.setIssuedDate(auth.getCurrent().getIssuedDate());
					}
				}
				
				// OU from the own BIC with the "DNFSYSOU" fallback, set before the permission
				// check so it judges the intended OU.
				String ou = getOu(query.getOwnBic().getName(), req);
				
				if (ou == null)
				{
					ou = "DNFSYSOU";
				}
				
				query.setOu(ou);
				
				boolean allowed = getSecurityHandler(req).isAllowed(userId, query, QueryAnswerAction.CREATE);
				
				if (allowed)
				{
					// The transaction starts only when permitted; the authorisation lookup above
					// runs outside it.
					dbHandler.beginTransaction();
					
					updateChangeStatus(req, query);
					query.setChangeUserId(userId);
					dbHandler.addRmaObject(query);
					
					createLogRecord(QueryAnswerAction.CREATE, userId, query);
					
					storeBusinessEvent(query);
					
					// A null change status after updateChangeStatus means no approval is needed,
					// and the success message replaces the pending one.
					LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_CREATED_APP_PENDING_0);
					
					if (query.getChangeStatus() == null)
					{
						locMessage = new LocMessageImpl(RMAMessages.QUERY_CREATED_SUCCESSFULLY_0);
					}
					
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_CREATED);
					dbHandler.commitTransaction();
				}
				else
				{
					LocMessage locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "createQuery", query.getOwnBic().getName(), ou });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
				}
			}
			else
			{
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_DATA_NOT_VALID_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
			
			if (message != null)
			{
				resp.getWriter().write(message);
				resp.getWriter().flush();
			}
		}
		catch (DatabaseException ex)
		{
			dbHandler.rollbackTransaction();
			
			storeDatabaseExceptionEvent("create query", ex);
			throw ex;
		}
		
		LOGGER.exiting(CLAZZ, "createQuery");
	}

	/**
	 * Dispatches DELETE requests; "delete" is the only command, matched case-sensitively.
	 */
	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		LOGGER.entering(CLAZZ, "doDelete");

		String message = null;
		String pathInfo = req.getPathInfo();
		
		if (pathInfo != null && pathInfo.length() > 0)
		{
			String[] parts = pathInfo.split("/");
			String command = parts[parts.length - 1];
			
			try
			{
				if (command != null && command.equals("delete"))
				{
					delete(req, resp);
				}
				else
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: command '{0}' unknown", command);
					
					LocMessage locMessage = new LocMessageImpl(
							RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "DELETE", pathInfo });
					message = locMessage.format(CodeType.USER_RSP, req.getLocale());
					resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				}
			}
			catch (DatabaseException ex)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Exception: {0}", ex);
			
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", ex1);
				}
			
				LocMessage locMessage = new LocMessageImpl(RMAMessages.DATA_STORE_ACCESS_FAILED_0);
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (EventException ex)
			{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "EventException: {0}", ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", ex1);
				}
				
				message = ex.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (LocException ex)
			{
				// As in doPost, a LocException leads to rollback and a ServletException, so no
				// body is written here.
				message = ex.format(CodeType.USER_RSP);
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", message, ex);
				
				try
				{
					if (dbHandler != null)
					{
						dbHandler.rollbackTransaction();
					}
				}
				catch (DatabaseException ex1)
				{
					LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Error during rollback of database transaction [{0}]", ex1);
				}
				throw new ServletException(ex.getLocalizedMessage(), ex);
			}
		}
		else
		{
				LOGGER.logp(Level.SEVERE, CLAZZ, "doDelete", "Bad request: no path info");

				LocMessage locMessage = new LocMessageImpl(
						RMAMessages.BAD_HTTP_REQUEST_2, new Object[] { "DELETE", pathInfo });
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		}

		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}
		
		LOGGER.exiting(CLAZZ, "doDelete", message);		
	}

	/**
	 * Deletes a query, either at once or by marking it for deletion pending approval, depending on
	 * the change status that updateChangeStatus produces.
	 */
	protected void delete(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException, DatabaseException, EventException, LocException
	{
		LOGGER.entering(CLAZZ, "delete");
		
		String message = null;
		String rmqsId = req.getParameter("rmqsId");
		String userId = req.getRemoteUser();
		
		if (userId == null)
		{
			userId = req.getRemoteHost();
		}
		
		String sessionId = req.getSession().getId();
		
		try
		{			
			dbHandler.beginTransaction();
			
			dbHandler.lockQueryAnswer(rmqsId);

			AbstractRmaObject qnaObj = dbHandler.getQueryAnswer(rmqsId);
			boolean allowed = getSecurityHandler(req).isAllowed(userId, qnaObj, QueryAnswerAction.DELETE);

			// Only a Query can be deleted; it must be locked by this user and session, current
			// against lastUpdate, and permitted.
			if (qnaObj != null
					&& qnaObj instanceof Query 
					&& isLocked(qnaObj, userId, sessionId)
					&& isCurrent(qnaObj, req.getParameter("lastUpdate"))
					&& allowed)
			{
				LocMessage locMessage = new LocMessageImpl(RMAMessages.QUERY_DELETED_APP_PENDING_0);
				
				Query query = (Query) qnaObj;
				QueryProps queryProps = query.getProperties();
				// PENDING_DELETION is set before updateChangeStatus. If a change status results,
				// the query stays stored awaiting approval, and approve later deletes it; if none
				// results, it is deleted immediately.
				queryProps.setStatus(QueryProps.Status.PENDING_DELETION);
				
				updateChangeStatus(req, query);
				query.setChangeUserId(userId);
				
				if (query.getChangeStatus() != null)
				{
					dbHandler.updateRmaObject(query);
				}
				else
				{
					dbHandler.deleteRmaObject(query);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_DELETED_SUCCESSFULLY_0);
				}
				
				// The log and event are built after the delete or update. An immediate delete
				// leaves PENDING_DELETION with no change status, which storeBusinessEvent reports
				// as a deleted query; a pending one yields a pending-approval event.
				createLogRecord(QueryAnswerAction.DELETE, userId, query);
				
				storeBusinessEvent(query);
				
				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
				resp.setStatus(HttpServletResponse.SC_OK);
			}
			else
			{			
				LocMessage locMessage = null;
				
				// Not a Query gives 404; permitted but failing the lock or freshness check gives
				// QUERY_CANNOT_BE_DELETED_0, also with 404; otherwise 403.
				if (!(qnaObj instanceof Query))
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "delete", "Query not found", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_NOT_EXISTING_0);
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else if (allowed)
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "delete", "Query cannot be deleted", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.QUERY_CANNOT_BE_DELETED_0);						
					resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
				else
				{
					LOGGER.logp(Level.WARNING, CLAZZ, "delete", "User not authorized", qnaObj);
					locMessage = new LocMessageImpl(RMAMessages.USER_NOT_AUTHORIZED_4, 
							new Object[] { userId, "deleteQuery", qnaObj.getOwnBic().getName(), qnaObj.getOu() });
					resp.setStatus(HttpServletResponse.SC_FORBIDDEN);					
				}

				message = locMessage.format(CodeType.USER_RSP, req.getLocale());
			}
			
			dbHandler.commitTransaction();
		}
		catch (DatabaseException ex)
		{
			storeDatabaseExceptionEvent("delete query", ex);
			throw ex;
		}
		
		if (message != null)
		{
			resp.getWriter().write(message);
			resp.getWriter().flush();
		}

		LOGGER.exiting(CLAZZ, "delete");				
	}

	private void createLogRecord(QueryAnswerAction action, String changeUserId, AbstractRmaObject rmaObj)
			throws DatabaseException
	{
		// Only a Query or an Answer produces a log record; any other object is passed over without
		// a record.
		if (rmaObj instanceof Query)
		{
			createLogRecord(action, changeUserId, (Query) rmaObj);
		}
		else if (rmaObj instanceof Answer)
		{
			createLogRecord(action, changeUserId, (Answer) rmaObj);
		}
	}

	private void createLogRecord(QueryAnswerAction action, String changeUserId, Query query) 
			throws DatabaseException
	{
		// The log stores a fresh properties object holding only the fields this action sets; the
		// authorisation type is always copied. The signature is never copied, although UPDATE
		// marks SIGNATURE as changed.
		QueryProps tmpProps = query.getProperties();
		QueryProps newProps = new QueryProps();
		EnumSet<QueryAnswerUpdateIndicator> updIndicatorSet = EnumSet.noneOf(QueryAnswerUpdateIndicator.class);
		
		newProps.setAuthorisationType(tmpProps.getAuthorisationType());
		
		// Master BICs are copied for CREATE, UPDATE and SET_MASTER_BICS.
		switch (action)
		{
		case CREATE:
		case UPDATE:
		case SET_MASTER_BICS:
			newProps.setOwnMasterBic(tmpProps.getOwnMasterBic());
			newProps.setCorrespondentMasterBic(tmpProps.getCorrespondentMasterBic());
			break;
		default:
			break;
		}
		
		switch (action)
		{
		case CREATE:
		case UPDATE:
			newProps.setText(tmpProps.getText());
			newProps.setIssuedDate(tmpProps.getIssuedDate());
			break;
		default:
			break;
		}
		
		// CREATE marks every indicator. UPDATE adds ISSUED_DATE, SIGNATURE and TEXT and falls
		// through into SET_MASTER_BICS, so it always ends with OWN_MASTER and COR_MASTER as well,
		// whatever the null checks found. SET_MASTER_BICS marks only the two masters, and every
		// other action logs an empty set.
		switch (action)
		{
		case CREATE:
			updIndicatorSet = EnumSet.allOf(QueryAnswerUpdateIndicator.class);
			break;
			
		case UPDATE:
			updIndicatorSet.add(QueryAnswerUpdateIndicator.ISSUED_DATE);
			updIndicatorSet.add(QueryAnswerUpdateIndicator.SIGNATURE);
			updIndicatorSet.add(QueryAnswerUpdateIndicator.TEXT);

			if (newProps.getOwnMasterBic() != null)
			{
				updIndicatorSet.add(QueryAnswerUpdateIndicator.OWN_MASTER);
			}
			if (newProps.getCorrespondentMasterBic() != null)
			{
				updIndicatorSet.add(QueryAnswerUpdateIndicator.COR_MASTER);
			}
			// no break statement
		
		case SET_MASTER_BICS:
			updIndicatorSet.add(QueryAnswerUpdateIndicator.OWN_MASTER);
			updIndicatorSet.add(QueryAnswerUpdateIndicator.COR_MASTER);
			break;
			
		default:
			break;
		}
		
		// The record is identified by the query id plus OU, both BIC names, service and type, so
		// the history can be read back by that id.
		QueryAnswerLogRecord logRec = new QueryAnswerLogRecord();
		logRec.setId(query.getId());
		
		logRec.setOu(query.getOu());
		logRec.setOwnBic(query.getOwnBic().getName());
		logRec.setCorrespondentBic(query.getCorrespondentBic().getName());
		logRec.setService(query.getService());
		logRec.setType(query.getType());
		
		logRec.setAction(action);
		logRec.setObject(QueryAnswerActionObject.QUERY);
		logRec.setUserId(changeUserId);

		logRec.setProperties(newProps);
		// Change and network status are read as the caller left them, since each caller logs after
		// its update; approve, for example, logs the status produced by updateChangeStatus.
		logRec.setChangeStatus(query.getChangeStatus());
		logRec.setNetworkStatus(query.getNetworkStatus());
		logRec.setUpdateIndicatorSet(updIndicatorSet);
		
		dbHandler.addLogRecord(logRec);
	}

	private void createLogRecord(QueryAnswerAction action, String changeUserId, Answer answer) 
			throws DatabaseException
	{
		// The query id is always copied, linking each answer log entry to its query.
		AnswerProps tmpProps = answer.getProperties();
		AnswerProps newProps = new AnswerProps();
		EnumSet<QueryAnswerUpdateIndicator> updIndicatorSet = EnumSet.noneOf(QueryAnswerUpdateIndicator.class);
		
		newProps.setQueryId(tmpProps.getQueryId());
		
		switch (action)
		{
		case CREATE:
		case UPDATE:
			newProps.setText(tmpProps.getText());
			newProps.setIssuedDate(tmpProps.getIssuedDate());
			newProps.setOwnMasterBic(tmpProps.getOwnMasterBic());
			newProps.setCorrespondentMasterBic(tmpProps.getCorrespondentMasterBic());
			break;
		default:
			break;
		}
		
		// Unlike the Query variant, UPDATE ends with a break, so OWN_MASTER and COR_MASTER are set
		// only for non-null master BICs. Example: own master set, correspondent master null gives
		// ISSUED_DATE, SIGNATURE, TEXT, OWN_MASTER. SET_MASTER_BICS has no case here and logs an
		// empty set.
		switch (action)
		{
		case CREATE:
			updIndicatorSet = EnumSet.allOf(QueryAnswerUpdateIndicator.class);
			break;
			
		case UPDATE:
			updIndicatorSet.add(QueryAnswerUpdateIndicator.ISSUED_DATE);
			updIndicatorSet.add(QueryAnswerUpdateIndicator.SIGNATURE);
			updIndicatorSet.add(QueryAnswerUpdateIndicator.TEXT);

			if (newProps.getOwnMasterBic() != null)
			{
				updIndicatorSet.add(QueryAnswerUpdateIndicator.OWN_MASTER);
			}
			if (newProps.getCorrespondentMasterBic() != null)
			{
				updIndicatorSet.add(QueryAnswerUpdateIndicator.COR_MASTER);
			}
			break;
		
		default:
			break;
		}
		
		// Same identifying fields as for a query, with the object marked as ANSWER.
		QueryAnswerLogRecord logRec = new QueryAnswerLogRecord();
		logRec.setId(answer.getId());
		
		logRec.setOu(answer.getOu());
		logRec.setOwnBic(answer.getOwnBic().getName());
		logRec.setCorrespondentBic(answer.getCorrespondentBic().getName());
		logRec.setService(answer.getService());
		logRec.setType(answer.getType());
		
		logRec.setAction(action);
		logRec.setObject(QueryAnswerActionObject.ANSWER);
		logRec.setUserId(changeUserId);

		logRec.setProperties(newProps);
		logRec.setChangeStatus(answer.getChangeStatus());
		logRec.setNetworkStatus(answer.getNetworkStatus());
		logRec.setUpdateIndicatorSet(updIndicatorSet);
		
		dbHandler.addLogRecord(logRec);
	}
	
	/**
	 * Stores a business report using the JAB API.
	 * 
	 * @param rmaObj the RMA query / answer
	 * @throws EventException 
	 */
	private void storeBusinessEvent(AbstractQueryAnswer<?> rmaObj)
			throws EventException
	{
		// Own BIC, correspondent BIC and service are always the first three parameters; a deleted
		// query adds two more.
		List<String> repParams = new ArrayList<String>();
		MessageConst messageId = null;
		String eventType = null;
		
		repParams.add(rmaObj.getOwnBic().getName());
		repParams.add(rmaObj.getCorrespondentBic().getName());
		repParams.add(rmaObj.getService());

		// A pending change gives event type "RMUACT" with a message for PENDING_APPROVAL1,
		// PENDING_APPROVAL2 or REFUSED; any other change status, such as DRAFT, leaves messageId
		// null and nothing is stored.
		if (rmaObj.getChangeStatus() != null)
		{
			eventType = "RMUACT";
			
			if (rmaObj.getChangeStatus() == ChangeStatus.PENDING_APPROVAL1)
			{
				messageId = RMAMessages.BUSINESS_QUERY_PENDAPP1_STATE_REACHED_3;
			}
			else if (rmaObj.getChangeStatus() == ChangeStatus.PENDING_APPROVAL2)
			{
				messageId = RMAMessages.BUSINESS_QUERY_PENDAPP2_STATE_REACHED_3;
			}
			else if (rmaObj.getChangeStatus() == ChangeStatus.REFUSED)
			{
				messageId = RMAMessages.BUSINESS_QUERY_REFUSED_STATE_REACHED_3;	
			}
		}
		else if (rmaObj instanceof Query && rmaObj.getChangeStatus() == null)
		{
			Query tmpQuery = (Query) rmaObj;
			
			QueryProps queryProps = tmpQuery.getProperties();
			QueryProps.Status status = queryProps.getStatus();

			// Only a query with no change status and status PENDING_DELETION produces an event on
			// this branch: type "RMINFO", plus the type label from RMA_OBJECT_TYPE_MAP_QNA and the
			// change user. That state follows an immediate delete or the final approval of a
			// deletion.
			if (QueryProps.Status.PENDING_DELETION.equals(status))
			{
				messageId = RMAMessages.BUSINESS_QUERY_DELETED_5;
				
				repParams.add(Constants.RMA_OBJECT_TYPE_MAP_QNA.get(tmpQuery.getType()));
				repParams.add(rmaObj.getChangeUserId());
				
				eventType = "RMINFO";
			}
		}
		
		// Without a message, for example for a query created with no approval needed, no event is
		// stored.
		if (messageId != null)
		{
			HeaderFields hf = new HeaderFields();
			// The business group "RMQA-" plus the id is the key getEvents uses to find these
			// events again.
			hf.setBusinessGroup("RMQA-" + rmaObj.getId());
			
			EventData eventData = EventUtil.createEventData(messageId, repParams.toArray(), eventType);
			eventData.setHeaderFields(hf);
			// Stored under the record's OU; an EventException escapes to the dispatcher, which
			// rolls back the surrounding transaction.
			remoteService.store(rmaObj.getOu(), eventData, false);
		}
	}
}
