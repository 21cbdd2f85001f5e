/*
 * FarIncludeTag preset to include /WEB-INF/jsp/banner.jsp unless a path attribute overrides it.
 */
package com.ibm.dnp.weblib.impl;

public class BannerTag extends FarIncludeTag {
  
  public static final String DEFAULT_PATH = "/WEB-INF/jsp/banner.jsp";

  public BannerTag() {
    super();
    this.relativePath = DEFAULT_PATH;
    return;
  }
  
}
