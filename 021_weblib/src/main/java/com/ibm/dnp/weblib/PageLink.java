/*
 * Read-only HTML link element attributes, plus constants for print stylesheets.
 */
package com.ibm.dnp.weblib;

public interface PageLink {
  
  String REL_STYLESHEET = "stylesheet";
  String TYPE_TEXT_CSS = "text/css";
  
  String MEDIA_PRINT = "print";
  
  String getHref();
  String getRel();
  String getType();
  String getMedia();
}
