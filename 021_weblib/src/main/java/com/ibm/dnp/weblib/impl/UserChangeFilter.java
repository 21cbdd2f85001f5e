package com.ibm.dnp.weblib.impl;

import com.ibm.websphere.servlet.session.UnauthorizedSessionRequestException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter to deal with changed users. If the session requested by the
 * client belongs to a different user, looking up the session throws
 * an exception. This exception is caught here. <p>
 *
 * This filter finds the cookie that contains the client's session
 * id and then deletes it from the client. Then it invokes a redirect
 * to the current URL. The "Set-Cookie" headers don't take effect
 * until the redirect is done and the next request comes back from
 * the client (most likely the browser).
 */
public class UserChangeFilter
implements Filter
{
    private static final String CLS = UserChangeFilter.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);

    /**
     * Init parameter naming the session cookie; a missing or blank value falls back to JSESSIONID.
     */
    public static final String PARAM_SESSION_COOKIE_NAME =
        "session-cookie-name";
    public static final String DEFAULT_SESSION_COOKIE_NAME = "JSESSIONID";
    private String sessionCookieName;

    public void init(FilterConfig filterConfig) throws ServletException {
        sessionCookieName = filterConfig.getInitParameter(
                PARAM_SESSION_COOKIE_NAME);
        if (sessionCookieName != null) {
            sessionCookieName = sessionCookieName.trim();
        }
        // Trimming first means a value of only spaces also falls back to the default.
        if (sessionCookieName == null || sessionCookieName.length() < 1) {
            sessionCookieName = DEFAULT_SESSION_COOKIE_NAME;
        }
        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.logp(Level.CONFIG, CLS, "init", sessionCookieName);
        }
    }

    public void destroy() {
        sessionCookieName = null;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {
        //Error case
        Throwable errorThrowable = null;

        // True only when a session cookie was found and a redirect was sent; the filter chain is
        // then skipped.
        boolean didDropSession = false;
        if (request instanceof HttpServletRequest) {
            //The 'false' parameter below is deliberate. We do not want
            //to create a new session if one does not already exist. If
            //the session id is invalid the getSession() call will throw
            //an unauthorized-session (wrong user) exception because the
            //current user is not the same user that the session was
            //created for.
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            try {
                // The returned session is not used; the call is made only so that the wrong-user
                // exception can surface here.
                httpRequest.getSession(false);
            } catch (UnauthorizedSessionRequestException usreEx) {
                //Because usreEx occurred clear out the session cookie and
                //redirect the client back to this URL. This will send the
                //client a new/different session id. If the cookie was
                //dropped we return without invoking the rest of the
                //filter-chain. Otherwise we will be dropping into the
                //chain.
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.logp(Level.FINE, CLS, "doFilter", "wrong user for session, uri " +
                            httpRequest.getRequestURI(), usreEx);
                }
                // If no cookie with the configured name is present, nothing is written and the
                // request still goes down the chain.
                didDropSession = dropSession(httpRequest, (HttpServletResponse)response);
            }
        }

        //If the session has not been dropped then let the rest of the
        //chain run. Otherwise the redirect has already been sent so
        //processing has ended.
        if (!didDropSession) {
            try {
                // Only FileNotFoundException is handled below; every other exception from the
                // chain propagates unchanged.
                chain.doFilter(request, response);
            }
            catch (FileNotFoundException fnfEx) {
                // When a file under an nls directory doesn't exist, answer
                // with a 404 instead of propagating the exception.

                // We will check if the exception has a message that ends in
                // ".js" and has "/nls/" in it, then we will intercept it.
                if (response instanceof HttpServletResponse && !response.isCommitted()) {
                    // Reached only for an HTTP response that is not yet committed, because
                    // sendError cannot be used once the response is committed.
                    String msg = fnfEx.getMessage();
                    // Example: a message ending in "/nls/en/strings.js" matches, but one ending in
                    // ".json" or lacking "/nls/" is rethrown.
                    if (msg != null && msg.endsWith(".js") && msg.indexOf("/nls/") >= 0) {
                        if (LOGGER.isLoggable(Level.FINE)) {
                            // The stack trace is attached only when FINEST is enabled; at FINE
                            // alone just the message is logged.
                            LOGGER.logp(Level.FINE, CLS, "doFilter",
                                        "Error 404: " + msg,
                                        (LOGGER.isLoggable(Level.FINEST)) ? fnfEx : null);
                        }

                        ((HttpServletResponse)response).sendError(HttpServletResponse.SC_NOT_FOUND, msg);
                        // Returning here skips the rethrow, so the client sees a 404 instead of an
                        // error.
                        return;
                    }
                }

                // Didn't find what we hoped for, so throw the exception
                throw fnfEx;
            }
        }
    }

    /*
     * Delete the session cookie and redirect back to the current URL.
     */
    protected boolean dropSession(
        HttpServletRequest request
    ,   HttpServletResponse response
    )
    throws IOException, ServletException {
        boolean didDropSession = false;
        //Get the session id cookie from the client.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            //Find the session cookie and ask for it to be
            //deleted. Set a flag to remember that we found it.
            for (Cookie cookie : cookies) {
                // Relies on init having set sessionCookieName; destroy sets it back to null.
                if (sessionCookieName.equals(cookie.getName())) {
                    // Each matching cookie gets its own deletion headers, so duplicate session
                    // cookies are all removed.
                    dropCookie(request, response, cookie);
                    didDropSession = true;

                    //Don't break here in case there are two session
                    //cookies.
                }
            }
        }

        if (didDropSession) {
            //Make the client redirect the current URL.
            String requestURI = request.getRequestURI();
            // getRequestURI excludes the query string, so it is appended to keep the parameters.
            String queryString = request.getQueryString();
            if (queryString != null) {
                requestURI = requestURI + "?" + queryString;
            }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.logp(Level.FINE, CLS, "dropSession", "reload " + requestURI);
            }
            response.sendRedirect(requestURI);
        }
        // The caller skips the filter chain on true because the redirect has already been sent.
        return didDropSession;
    }

    /*
     * Mark the underlying cookie for deletion in the client.
     */
    protected void dropCookie(
        HttpServletRequest request
    ,   HttpServletResponse response
    ,   Cookie cookie
    )
    throws ServletException {
        //Format Set-Cookie header that will delete this cookie. The
        //Max-Age value is a number so no need to quote as a string.
        //However, for the Expires value we will print a date in
        //ancient history and not bother with DateFormat.
        StringBuilder setCookieHeader = new StringBuilder(120);
        setCookieHeader.append(cookie.getName());
        // Max-Age=0 tells the client to discard the cookie at once; the placeholder value is never
        // read back.
        setCookieHeader.append("=XXXX;Max-Age=0;Path=");
        // Falls back to "/" when the request cookie carries no path.
        if (cookie.getPath() != null) {
            setCookieHeader.append(cookie.getPath());
        } else {
            setCookieHeader.append("/");
        }
        // Domain is written only when it is non-empty.
        if (cookie.getDomain() != null && cookie.getDomain().length() > 0) {
            setCookieHeader.append(";Domain=").append(cookie.getDomain());
        }
        // An Expires date in the past covers clients that ignore Max-Age.
        setCookieHeader.append(";Expires=\"Tue, 01-Jan-2008 00:00:00 GMT\"");
        String setCookieValue = setCookieHeader.toString();
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.logp(Level.FINER, CLS, "dropCookie", setCookieValue);
        }

        // addHeader rather than setHeader, so headers for several dropped cookies accumulate
        // instead of replacing one another.
        response.addHeader("Set-Cookie", setCookieValue);
        response.addHeader("Set-Cookie2", setCookieValue);
    }

}
