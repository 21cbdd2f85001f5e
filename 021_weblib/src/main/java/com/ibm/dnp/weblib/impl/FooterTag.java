/*
 * FarIncludeTag preset to include /WEB-INF/jsp/page-extro.jsp; a path attribute still overrides
 * it.
 */
package com.ibm.dnp.weblib.impl;

public class FooterTag extends FarIncludeTag {
  
  public static final String DEFAULT_PATH = "/WEB-INF/jsp/page-extro.jsp";

  public FooterTag() {
    super();
    this.relativePath = DEFAULT_PATH;
    return;
  }
  
}
