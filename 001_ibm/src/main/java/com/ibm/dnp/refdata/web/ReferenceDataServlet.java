package com.ibm.dnp.refdata.web;

import com.ibm.dnf.rma.web.EventUtil;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LocMessageImpl;
import com.ibm.dnp.nlsutil.MessageConst;
import com.ibm.dnp.refdata.BIService;
import com.ibm.dnp.refdata.BankAddress;
import com.ibm.dnp.refdata.impl.RefDataException;
import com.ibm.dnp.util.services.ServiceRegistry;
import com.ibm.dnp.weblib.WSInfra;

import java.io.IOException;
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
 * Serves GET requests whose servlet path is "ref" (any letter case) and whose last path segment is
 * the command; "getbankdetails" (any case) is the only command. Errors are written as localized
 * messages with status 400 or 500.
 */
public class ReferenceDataServlet extends HttpServlet implements Servlet {
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of ExampleCo\n"
		+ "\n 5655-FIN\n"
		+ " 5724-D96\n"
		+ "\n (C) Copyright ExampleCo Corp. 2002, 2011  All Rights Reserved.\n"
		+ "\n US Government Users Restricted Rights - Use, duplication\n "
		+ "or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " with ExampleCo Corp.\n";

    private static final long serialVersionUID = 1L;
    private static final String BIC = "bic";
    /**
     * Branch code sent with every lookup, so a request never names a branch of its own.
     */
    private static final String BRANCH_MAIN_OFFICE = "XXX";

	// create logger for this class
    private static final String CLAZZ = ReferenceDataServlet.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLAZZ);

    /**
     * Session attribute name that holds the information whether the BIC Directory
     * Reference Data is used and available or not. The value must either be
     * <code>Boolean.TRUE</code> or <code>Boolean.FALSE</code>.
     */
    private static final String BIC_DIRECTORY_USAGE_KEY = "BicDirectoryUsage";

    /**
     * The name of the JNDI context for JDBC (WAS specific)
     */
    protected static final String WAS_REF_JDBC = "java:comp/env/jdbc/";

    /**
     * The name of the JNDI environment context
     */
    protected static final String WAS_ENV = "java:comp/env/";

    /**
     * The name of the BIC reference data resource reference.
     */
    protected static final String REF_DS = "dni/refdataRR";

    /** Organization Unit used by reference data system for event handling. */
    protected static final String DEFAULT_OU = "DNFSYSOU";

    /**
     * The name of the reference data schema namespace
     */
    protected static final String REF_SCHEMA = "dniRefDataSchemaName";

    /**
     * The name of the schema to use in JDBC queries
     */
    protected String refSchema;
    
    /**
     * The data source for BIC directory references
     */
    protected DataSource refDatasource;
    
    private ServiceRegistry service_registry;

    /**
     * Reference data API.
     */
    protected BIService biService;

    /**
     * Central Jab event logging service.
     */
    protected RemoteProviderService remoteService;

    /**
     * Looks up the reference data source, the schema name and the services.
     */
    @Override
    public void init() throws ServletException {
        Context initialContext = null;

        LOGGER.entering(CLAZZ, "init");
        
        // create JDBC data source for BIC reference data lookup
        LOGGER.logp(
        	Level.FINE, CLAZZ, "init",
        	"JDBC datasource lookup: {0}", WAS_REF_JDBC + REF_DS
        	);
        try {
            initialContext = new InitialContext();
            // A failed lookup leaves refDatasource null. getBankDetails then skips the query and
            // answers "{}", and checkBicDirAccessibility stores FALSE for the session.
            refDatasource = (DataSource) initialContext.lookup(WAS_REF_JDBC + REF_DS);
        } catch (final NamingException e) {
            // if datasource is null, the bic directory lookup will not work,
            // but we still continue and accept this condition to be reflected
            // in the BIC_DIRECTORY_USAGE session attribute
            LOGGER.logp(
            	Level.SEVERE, CLAZZ, "init",
            	"Exception during refDatasource lookup: {0}",
            	e
            	);
            refDatasource = null;
        }

        // get reference schema name
        LOGGER.logp(
        	Level.FINE, CLAZZ, "init",
        	"DB schema namespace lookup: {0}",
        	WAS_ENV + REF_SCHEMA
        	);
        try {
            // A null schema has no effect here, but it makes checkBicDirAccessibility store FALSE,
            // so lookups stay disabled.
            refSchema = (String) initialContext.lookup(WAS_ENV + REF_SCHEMA);
        } catch (final NamingException e) {
            // if the schema reference is not available, the bic directory lookup
            // will not work, but we still continue and accept this condition to
            // be reflected in the BIC_DIRECTORY_USAGE session attribute
            LOGGER.logp(
            	Level.WARNING, CLAZZ, "init",
            	"Exception during refSchema lookup: {0}",
            	e
            	);
            refSchema = null;
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (final NamingException e) {
                    LOGGER.logp(
                    	Level.WARNING, CLAZZ, "init",
                    	"Exception during context close: {0}",
                    	e
                    	);
                }
            }
        }

        // get the needed services from the service registry
        LOGGER.logp(
        	Level.FINE, CLAZZ, "init", "Create Services..."
        	);
        // Unlike a missing data source or schema, a registry failure is fatal: it becomes a
        // ServletException, so the servlet does not start.
        try {
        	LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain ServiceRegistry");
			this.service_registry = WSInfra.SERVICE_REGISTRY;
	        LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain BIService");
			this.biService = (BIService) this.service_registry.getService(
	        	BIService.class
	        	);
	        LOGGER.logp(Level.FINE, CLAZZ, "init", "Obtain RemoteService");
			this.remoteService = (RemoteProviderService) this.service_registry.getService(
	        	RemoteProviderService.class
	        	);
        } catch (LocException lE) {
        	final String logTxt = lE.format(MessageConst.CodeType.USER_RSP);
        	LOGGER.logp(
        		Level.SEVERE, CLAZZ, "init", logTxt, lE
        		);
			throw new ServletException(
            	lE.getLocalizedMessage(),lE
	        	);
        }

        LOGGER.exiting(CLAZZ, "init");
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
     */
    @Override
    protected void doGet(final HttpServletRequest request,
                         final HttpServletResponse response)
    throws ServletException, IOException {
        String respJSON = null;

        LOGGER.entering(CLAZZ, "doGet");
        
        // disable caching for this response
        response.setHeader("Cache-Control", "no-cache");
        
        // get path information
        String command;
        final String pathInfo = request.getPathInfo();
        // A missing or empty path gives 400. The message arguments are "GET" and the path info,
        // which is null here.
        if ((pathInfo==null) || (pathInfo.length() <= 0)) {
            LOGGER.logp(
            	Level.SEVERE, CLAZZ, "doGet", "Bad request: no path info"
            	);
            final LocMessageImpl lmsg = new LocMessageImpl(
	            RefDataMessages.BAD_HTTP_REQUEST_2,
	            new Object[] {"GET", pathInfo}
	            );
        	respJSON = lmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        } else {
        	// split drops trailing empty strings, so "/x/getBankDetails/" yields the command
        	// "getBankDetails". Only the last segment counts; earlier ones are ignored.
        	String[] splits = pathInfo.split("/");    	
        	// a path of only slashes has no command
        	command = splits.length > 0 ? splits[splits.length - 1] : null;
            final String servletPath = request.getServletPath();
            // strip a leading "/" from the servlet path to get the group
        	String group = servletPath;
        	// A servlet path of "/ref" or "/REF" both pass the group check below.
        	if ((group!=null) && (group.startsWith("/"))) {
        		group = group.substring(1);
        	}
        	if ((group==null) || !group.equalsIgnoreCase("ref")) {
	            LOGGER.logp(
	            	Level.SEVERE, CLAZZ, "doGet",
	            	"Bad request: group {0} unknown",
	            	group
	            	);
	            final LocMessageImpl lmsg = new LocMessageImpl(RefDataMessages.BAD_HTTP_REQUEST_2,
	                new Object[] {"GET", pathInfo}
	            	);
	        	respJSON = lmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
	            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            } else {
	            // determine the request command
	        	if (command != null && command.equalsIgnoreCase("getbankdetails")) {
	        		// verify existence of requested BIC Reference Data facility,
	        		// store information in session and log an event on error
	        		try {
	            		// The probe lookup runs only once per session; later requests reuse the
	            		// stored flag. If it throws, the flag is FALSE, so only the error message
	            		// below is written.
	            		checkBicDirAccessibility(request);
	        		} catch (final RefDataException e) {
	        			// initialization was not successful
	                    LOGGER.logp(
	                    	Level.WARNING, CLAZZ, "doGet",
	                    	"Failed to access BIC Reference Data",
	                    	e
	                    	);
	    	            // store the error in the event log for support to assist customers
	    	            storeRefDataExceptionEvent(e);
	    		        final LocMessageImpl lmsg = new LocMessageImpl(
	    		        	RefDataMessages.BIC_REQUEST_FAILED_0
	    		        	);
	    		    	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	    		    	respJSON = lmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
	        		}
	                // When the flag is FALSE without an exception (no data source or schema),
	                // respJSON stays null and the response body is left empty with the default
	                // status.
	                if (useBicDirectory(request)) {
	                	getBankDetails(request, response);
	                }
	        	} else {
	        		// "getBankDetails" is the only command defined, report others
	                LOGGER.logp(
	                	Level.SEVERE, CLAZZ, "doGet",
	                	"Bad request: command {0} unknown",
	                	command
	                	);
	                final LocMessageImpl lmsg = new LocMessageImpl(RefDataMessages.BAD_HTTP_REQUEST_2,
	                    new Object[] {"GET", pathInfo}
	                	);
	                respJSON = lmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
	            	response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
	        	}
            }
        }

        // Only the error paths set respJSON; on success getBankDetails has already written the
        // body.
        if (null != respJSON) {
        	response.getWriter().write(respJSON);
        	response.getWriter().flush();
        }

        LOGGER.exiting(CLAZZ, "doGet");
    }

    /**
     * Perform a BIC directory lookup for an 8-character BIC
     * and return the result JSon representing the BankAddress, or '{}'
     * if no data could be obtained
     *
     * @throws IOException
     */
    protected void getBankDetails(final HttpServletRequest request,
                                  final HttpServletResponse response)
    throws IOException {

        LOGGER.entering(CLAZZ, "getBankDetails");

        String respJSON = null;
        final String bic8 = request.getParameter(BIC);
        final String branchOffice = BRANCH_MAIN_OFFICE;
		BankAddress bankDetails = null;
        // The BIC must be exactly 8 characters after trimming; " abcdefgh " is looked up as
        // "ABCDEFGH". Any other length, such as 11, gets "{}" with no lookup.
        if (bic8 != null
			&& bic8.trim().length() == 8
			&& this.refDatasource != null
			) {
            try {
    			final DataSource refDatasource = this.refDatasource;
    			final String refSchema = this.refSchema;
                final String bic8up = bic8.trim().toUpperCase();
                // a failed lookup is retried once
                try {
					bankDetails = this.biService.getBankAddressBB(
                		bic8up, branchOffice,
                		refDatasource, refSchema
                		);
				} catch (RefDataException e) {
					bankDetails = this.biService.getBankAddressBB(
                		bic8up, branchOffice,
                		refDatasource, refSchema
                		);
				}
            } catch (final RefDataException e) {
                // if directory access fails, log an error, but continue
                // processing of the request, missing address information
                LOGGER.logp(
                	Level.WARNING, CLAZZ, "getBankDetails",
                	"Failed to lookup BIC '{0}' [{1}]",
                	new Object[] { bic8, e }
                );
                // store the error in the event log for support to assist customers
                storeRefDataExceptionEvent(e);
		        final LocMessageImpl lmsg = new LocMessageImpl(
		        	RefDataMessages.BIC_REQUEST_FAILED_0
		        	);
		    	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		    	respJSON = lmsg.format(MessageConst.CodeType.USER_RSP, request.getLocale());
            }
        }
        // After a failure bankDetails stays null, so the error message is kept. A lookup that
        // returns null ends up as "{}".
        if (bankDetails != null) {
        	respJSON = JSONConverter.bankDetailsToJson(bankDetails);
        }
        // "{}" also covers an invalid BIC or a missing data source, both sent without an error
        // status.
        if (null == respJSON) {
        	respJSON = "{}";
        	// nothing was found, so an empty JSON object is returned
        }
        LOGGER.logp(
        	Level.FINE, CLAZZ, "getBankDetails",
        	"JSON response string: {0}",
        	respJSON
        	);
        response.getWriter().write(respJSON);
        response.getWriter().flush();

        LOGGER.exiting(CLAZZ, "getBankDetails", respJSON);
    }

    /**
     * Tells whether the user session has been marked as able to use the
     * BIC Directory and thus perform lookups
     *
     * @param request the current HTTP request
     *
     * @return true, if using the directory is good, else false
     */
    protected boolean useBicDirectory(final HttpServletRequest request) {

        // initialize the return value to its default (false)
        boolean result = false;

        // get the current session from the request
        final HttpSession session = request.getSession();
        // getSession() without arguments creates a session when none exists, so a new session
        // yields false.
        if (session != null) {
            // get the current setting from the session
            final Boolean attr =
                (Boolean) session.getAttribute(BIC_DIRECTORY_USAGE_KEY);

            // check if the setting has already been set
            if (attr != null) {
                // setting available, obtain the boolean result
                result = attr.booleanValue();
            }
        }

        return result;
    }

    /**
     * Store in the user session whether the application can use the BIC
     * Directory. A lookup is performed to determine whether the BIC
     * directory reference data is accessible.
     *
     * @param request the current HTTP request
     */
    protected void checkBicDirAccessibility(final HttpServletRequest request)
    	throws RefDataException {

        // get the current session from the request
        final HttpSession session = request.getSession();
        // The probe uses the request's own BIC parameter, untrimmed and unchecked, so it may be
        // null or of any length. Its result is discarded; only whether it throws matters.
        final String refBic = request.getParameter(BIC);
        final String branchOffice = BRANCH_MAIN_OFFICE;

        // Once set, the flag is never re-evaluated, so a failed probe disables lookups for the
        // rest of the session.
        if (session.getAttribute(BIC_DIRECTORY_USAGE_KEY) == null) {
            // if either referenced data source or schema name are not
            // available, the BIC directory lookup is disabled
            if (refDatasource == null || refSchema == null) {
                // set the flag for BIC directory usage into the session to false
                session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.FALSE);
            } else {
                try {
                    // perform the BIC lookup, retried once on failure
					try {
						this.biService.getBankAddressBB(
		                	refBic, branchOffice,
		                	refDatasource, refSchema
	            		);
					} catch (RefDataException e) {
						this.biService.getBankAddressBB(
		                	refBic, branchOffice,
		                	refDatasource, refSchema
	            		);
					}
                    // BIC directory lookup successful, enable usage
                    session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.TRUE);
                } catch (final RefDataException e) {
                    // disable usage due to the lookup had an exception
                    session.setAttribute(BIC_DIRECTORY_USAGE_KEY, Boolean.FALSE);
                    // FALSE is stored before rethrowing, so the caller can log and report while
                    // later requests skip the probe.
                    throw e;
                }
            }
        }
    }

    /**
     * Stores the specified {@link RefDataException} in the event log for
     * support.
     *
     * @param e the RefData exception that is to be stored in the event log
     */
    protected void storeRefDataExceptionEvent(final RefDataException e) {
		LOGGER.entering(CLAZZ, "storeRefDataExceptionEvent");
        // Only EventException is caught. The exception must carry a cause, since the event text is
        // taken from the cause's message.
        try {
            // the event text is taken from the cause of the exception
            final String errorText = e.getCause().getLocalizedMessage();
            Object[] parameters = new Object[] { errorText };
            EventData eData = EventUtil.createEventData(
            		RefDataMessages.BIC_REQUEST_FAILED_1,
            		parameters
            		);
            // Store the details message in the event log for user support
            this.remoteService.store(DEFAULT_OU, eData, false);
        } catch (final EventException eex) {
            LOGGER.logp(
            	Level.SEVERE, CLAZZ, "storeRefDataExceptionEvent",
            	"EventException: {0}",
            	eex
            	);
        }
    }

}
