/*
 * FarIncludeTag preset to include /WEB-INF/jsp/prereq-head.jsp; a path attribute still overrides
 * it.
 */
package com.ibm.dnp.weblib.impl;

public class PrerequisitesTag extends FarIncludeTag {
  
  public static final String DEFAULT_PATH = "/WEB-INF/jsp/prereq-head.jsp";

  public PrerequisitesTag() {
    super();
    this.relativePath = DEFAULT_PATH;
  }
  
}
