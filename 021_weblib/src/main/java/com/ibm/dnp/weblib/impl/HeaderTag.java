/*
 * FarIncludeTag preset to include /WEB-INF/jsp/page-intro.jsp; a path attribute still overrides
 * it.
 */
package com.ibm.dnp.weblib.impl;

public class HeaderTag extends FarIncludeTag {
  
  public static final String DEFAULT_PATH = "/WEB-INF/jsp/page-intro.jsp";

  public HeaderTag() {
    super();
    this.relativePath = DEFAULT_PATH;
    return;
  }
  
}
