/*
 * Maps a scope name to a PageContext scope constant, ignoring case, for tags that take a scope
 * attribute.
 */
package com.ibm.dnp.weblib.impl;

import javax.servlet.jsp.PageContext;

public final class TagHelper {
  
  private TagHelper() {
    super();
    return;
  }

  public static final int getScopeFromName(String scope,
                                           int defaultScope) {
    // Only a null or empty name gives the default.
    if(scope == null || scope.length() < 1) {
      return defaultScope;
    }
    // Example: "Session" becomes "session" and maps to SESSION_SCOPE.
    String name = scope.toLowerCase();
    int ans = defaultScope;
    if("page".equals(name)) {
      ans = PageContext.PAGE_SCOPE;
    } else if("request".equals(name)) {
      ans = PageContext.REQUEST_SCOPE;
    } else if("session".equals(name)) {
      ans = PageContext.SESSION_SCOPE;
    } else if("application".equals(name)) {
      ans = PageContext.APPLICATION_SCOPE;
    } else {
      // Any other name throws, so a misspelt scope fails instead of silently using the default.
      throw new IllegalArgumentException(scope);
    }
    return ans;
  }  // method

}
