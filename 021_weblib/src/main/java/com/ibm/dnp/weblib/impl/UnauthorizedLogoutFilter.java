/*
 * Wraps each HTTP request so that an UnauthorizedSessionRequestException raised by getSession is
 * recorded on the wrapper, and logs the recorded exception at FINE once the chain returns.
 * getSession(false) turns the exception into a null session. getSession() and getSession(true)
 * record the exception and rethrow it.
 */
package com.ibm.dnp.weblib.impl;

import com.ibm.websphere.servlet.session.UnauthorizedSessionRequestException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class UnauthorizedLogoutFilter implements Filter {

  private static final String CLS = UnauthorizedLogoutFilter.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static class Wrapper extends HttpServletRequestWrapper {
    
    /**
     * Holds the latest exception. A later successful call does not clear it, so hasFailed stays
     * true for the rest of the request.
     */
    protected UnauthorizedSessionRequestException caughtException;
    
    public Wrapper(HttpServletRequest req) {
      super(req);
    }

    /**
     * Routed through getSession(true) so the no-argument form gets the same handling.
     */
    public final HttpSession getSession() {
      return getSession(true);
    }
    
    @Override
    public final HttpSession getSession(boolean create) {
      try {
        return super.getSession(create);
      } catch(UnauthorizedSessionRequestException e) {
        caughtException = e;
        if(create) {
          // Callers that asked for a session cannot continue without one, so the exception reaches
          // them.
          throw e;
        } else {
          return null;
        }
      }
    }
    
    public boolean hasFailed() {
      return caughtException != null;
    }
    
    public UnauthorizedSessionRequestException getException() {
      return caughtException;
    }
    
  }  // nested class

  public UnauthorizedLogoutFilter() {
    super();
    return;
  }

  @Override
  public void init(FilterConfig config) throws ServletException {
    if(LOGGER.isLoggable(Level.CONFIG)) {
      LOGGER.logp(Level.CONFIG, CLS, "init", "");
    }
    return;
  }

  @Override
  public void destroy() {
    return;
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse resp,
      FilterChain chain) throws IOException, ServletException {
    Wrapper wrapper = null;
    if(req instanceof HttpServletRequest) {
      // every HTTP request is wrapped, whether or not the app uses the wrapper's type
      wrapper = new Wrapper((HttpServletRequest) req);
    }
    // Requests that are not HTTP requests pass through unwrapped.
    chain.doFilter((wrapper != null) ? wrapper : req, resp);
    // Reached only when the chain returned normally. An exception rethrown from getSession(true)
    // and not caught downstream leaves doFilter before this check.
    if(wrapper != null && wrapper.hasFailed()) {
      if(LOGGER.isLoggable(Level.FINE)) {
        LOGGER.logp(Level.FINE, CLS, "doFilter", "exception handled gracefully",
                    wrapper.getException());
      }
    }
    return;
  }  // method

}
