/*
 * Looks up a JNDI name and stores the result as an attribute named by var, in the scope named by
 * scope or in request scope by default. Unless cache is set to false, results are read from and
 * saved to the shared JndiLookupCache, so JNDI is asked again only after the cache loses the
 * entry.
 */
package com.ibm.dnp.weblib.impl;

import java.io.IOException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class JndiLookupTag extends SimpleTagSupport {
  
  public JndiLookupTag() {
    super();
    return;
  }
  
  private String jndiName;
  private String varName;
  private String varScope;
  private boolean useCache = true;
  
  @Override
  public final void doTag() throws JspException, IOException {
    Object cachedObject = null;
    if(useCache) {
      cachedObject = JndiLookupCache.getInstance().get(jndiName);
    }
    if(cachedObject == null) {
      Context cx;
      try {
        cx = new InitialContext();
        cachedObject = cx.lookup(jndiName);
      } catch (NamingException e) {
        // A failed lookup fails the tag, and the variable is left unset.
        throw new JspTagException(e);
      }
      // Null results are not cached, so they are looked up again on each use.
      if(useCache && cachedObject != null) {
        JndiLookupCache.getInstance().put(jndiName, cachedObject);
      }
    }
    // default EL scope = request
    int scope = TagHelper.getScopeFromName(varScope,
                              PageContext.REQUEST_SCOPE);
    // An unknown scope name has already thrown IllegalArgumentException from TagHelper before this
    // point.
    getJspContext().setAttribute(varName, cachedObject, scope);
    return;
 }

  public final void setJndi(String jndiName) {
    this.jndiName = jndiName;
    return;
  }

  public final void setVar(String varName) {
    this.varName = varName;
    return;
  }

  public final void setScope(String varScope) {
    this.varScope = varScope;
    return;
  }

  public final void setCache(boolean yes) {
    this.useCache = yes;
    return;
  }

}
