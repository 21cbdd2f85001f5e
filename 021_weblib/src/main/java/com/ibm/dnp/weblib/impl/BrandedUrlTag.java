/*
 * Writes a URL made by prefixing relativePath with a brand root taken from JNDI name
 * java:comp/env/dniBrandRes, or with the request's context path when no root is found. The root is
 * looked up through JNDI only on a cache miss and is kept in the shared JndiLookupCache with a
 * trailing slash removed.
 */
package com.ibm.dnp.weblib.impl;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class BrandedUrlTag extends SimpleTagSupport {

  private static final String CLS = BrandedUrlTag.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public BrandedUrlTag() {
    super();
    return;
  }

  protected String relativePath;

  public final void setRelativePath(String p) {
    this.relativePath = p;
    return;
  }

  @Override
  public final void doTag() throws JspException, IOException {
    // A missing or empty path writes nothing, and the tag ends quietly.
    if(relativePath == null || relativePath.length() == 0) {
      if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.logp(Level.FINER, CLS, "doTag", "relativePath = " + relativePath);
      }
      return;
    }
    String dniBrandRes = "java:comp/env/dniBrandRes";
    // A hit skips JNDI entirely. The cached value was already stripped of a trailing slash.
    String brandRoot = (String) JndiLookupCache.getInstance().get(dniBrandRes);
    if(brandRoot == null) {
      try {
        Context cx = new InitialContext();
        brandRoot = (String) cx.lookup(dniBrandRes);
        if(brandRoot.endsWith("/")) {
          // Example: a root of "brand/" becomes "brand", so "/img/a.png" gives "brand/img/a.png"
          // without a double slash.
          brandRoot = brandRoot.substring(0, brandRoot.length() - 1);
        }
        // the addition (put) is MT-safe in spite of the null-check above
        JndiLookupCache.getInstance().put(dniBrandRes, brandRoot);
      } catch(NamingException e) {
        // On failure brandRoot stays null and nothing is cached, so the next call tries JNDI again
        // and this call falls back to the context path.
        if(LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.logp(Level.CONFIG, CLS, "doTag", "dniBrandRes = ?", e);
        }
      }
    }  // if
    String theUrl = null;
    // An empty root is treated like a missing one and also uses the context path.
    if(brandRoot != null && brandRoot.length() > 0) {
      theUrl = brandRoot + relativePath;
    } else {
    // fall back to the web application's context path
      String contextPath = "";
      JspContext ctx = getJspContext();
      if(ctx instanceof PageContext) {
        PageContext pageContext = (PageContext) ctx;
        HttpServletRequest httpRequest =
                       (HttpServletRequest) pageContext.getRequest();
        contextPath = httpRequest.getContextPath();
        
      } else {
        // Without a PageContext there is no request to read a context path from, so the tag fails.
        throw new JspTagException("getPageContext");
      }
      theUrl = contextPath + relativePath;
    }
    JspContext ctx = getJspContext();
    JspWriter out = ctx.getOut();
    out.print(theUrl);
    return;
  }
  
}
