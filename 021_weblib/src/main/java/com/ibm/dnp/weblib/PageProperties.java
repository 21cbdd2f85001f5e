package com.ibm.dnp.weblib;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of per-page settings, looked up by LinkListTag under LOOKUP_KEY.
 */
public interface PageProperties {
  
  // attribute name under which the page properties are looked up
  String LOOKUP_KEY = "pageprops";
  
  String getDocType();
  
  String getTitle();
  
  String getBodyClass();
  
  List<PageLink> getPageLinks();
  
  Map<String,String> getBodyHandlers();
  
}
