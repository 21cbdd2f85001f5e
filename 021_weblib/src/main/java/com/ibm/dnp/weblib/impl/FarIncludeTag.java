/*
 * Includes the output of another resource at the tag's place, either in this web application or in
 * one named by its context root. doTag finds the request, response and servlet context through
 * findAttribute, flushes the page writer, picks a RequestDispatcher and includes the resource. The
 * Banner, Header, Footer, MetaDecl and Prerequisites tags subclass it only to preset relativePath.
 */
package com.ibm.dnp.weblib.impl;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class FarIncludeTag extends SimpleTagSupport {

  private static final String CLS = FarIncludeTag.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public FarIncludeTag() {
    super();
    return;
  }

  /**
   * Null means the resource is in this web application.
   */
  protected String contextRoot;
  protected String relativePath;

  public final void setContext(String sysName) {
    this.contextRoot = sysName;
    return;
  }

  public final void setPath(String relPath) {
    this.relativePath = relPath;
    return;
  }

  @Override
  public final void doTag() throws JspException, IOException {
    // The path must be set before doTag runs; the subclass defaults meet this rule when no path
    // attribute is given.
    if (relativePath == null) {
      throw new NullPointerException("path");
    }
    ServletRequest request = null;
    ServletResponse response = null;
    ServletContext context = null;
    final String JSP_REQUEST = PageContext.REQUEST;
    final String JSP_RESPONSE = PageContext.RESPONSE;
    final String JSP_APPLICATION = PageContext.APPLICATION;
    // findAttribute searches the page, request, session and application scopes in that order,
    // under the names PageContext uses for the implicit objects.
    Object temp = getJspContext().findAttribute(JSP_REQUEST);
    if (temp instanceof ServletRequest) {
      request = (ServletRequest) temp;
    }
    temp = getJspContext().findAttribute(JSP_RESPONSE);
    if (temp instanceof ServletResponse) {
      response = (ServletResponse) temp;
    }
    temp = getJspContext().findAttribute(JSP_APPLICATION);
    if (temp instanceof ServletContext) {
      context = (ServletContext) temp;
    }
    // If any of the three is missing, the tag logs and writes nothing instead of failing.
    if (request == null || response == null || context == null) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.logp(Level.CONFIG, CLS, "doTag",
            "missing an attribute:\nrequest=" + request + "\nresponse="
                + response + "\ncontext=" + context);
      }
      return;
    }
    RequestDispatcher dispatcher = null;
    try {
      /*
       * Flush what has been written so far, so that the included output
       * shows up after it.
       */
      JspWriter out = getJspContext().getOut();
      out.flush();
      if (contextRoot != null) {
        // getContext returns null when the root is unknown or the container does not allow
        // cross-context access, and that case is turned into a tag error.
        ServletContext foreignCx = context.getContext(contextRoot);
        if (foreignCx == null) {
          throw new JspTagException("context not available: " + contextRoot);
        }
        dispatcher = foreignCx.getRequestDispatcher(relativePath);
      } else {
        dispatcher = context.getRequestDispatcher(relativePath);
      }
      dispatcher.include(request, response);
    } catch (ServletException e) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.logp(Level.FINE, CLS, "doTag", "failed to include ["
            + contextRoot + "][" + relativePath + ']', e);
      }
      // ServletException is logged at FINE and rethrown as JspTagException; an IOException passes
      // through unchanged.
      throw new JspTagException(e);
    }
    return;
  }

}
