/*
 * FarIncludeTag preset to include /WEB-INF/jsp/meta-head.jsp; a path attribute still overrides it.
 */
package com.ibm.dnp.weblib.impl;

public class MetaDeclTag extends FarIncludeTag {
  
  public static final String DEFAULT_PATH = "/WEB-INF/jsp/meta-head.jsp";

  public MetaDeclTag() {
    super();
    this.relativePath = DEFAULT_PATH;
    return;
  }
  
}
