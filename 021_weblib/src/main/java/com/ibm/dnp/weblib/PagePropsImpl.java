/*
 * Mutable PageProperties, built empty or copied from another PageProperties, then extended with
 * links, stylesheets and body handlers before a page renders them. The link list and handler map
 * start null and are created on first add. getBodyHandlers never returns null, while getPageLinks
 * may.
 */
package com.ibm.dnp.weblib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PagePropsImpl implements PageProperties {
  
  private String doc_type;
  private String dynamic_title;
  private String body_class;
  private List<PageLink> page_links;
  private Map<String,String> body_event_handlers;

  public PagePropsImpl() {
    super();
  }
  
  /**
   * Copies the scalar values, and copies the links and handlers into new collections so that later
   * adds here leave the driver's collections unchanged. A null driver leaves every field null.
   */
  public PagePropsImpl(PageProperties driver) {
    this();
    if(driver == null) {
      return;
    }
    setDocType(driver.getDocType());
    setTitle(driver.getTitle());
    setBodyClass(driver.getBodyClass());
    
    // add initial page links, leaving 5 free slots on the list
    List<PageLink> driverLinks = driver.getPageLinks();
    // A null or empty driver list leaves page_links null, so getPageLinks returns null until a
    // link is added.
    if(driverLinks != null && !driverLinks.isEmpty()) {
      // Example: 3 driver links give an initial capacity of 8.
      List<PageLink> newLinks = new ArrayList<PageLink>(driverLinks.size() + 5);
      newLinks.addAll(driverLinks);
      setPageLinks(newLinks);
    }
    
    Map<String,String> driverBody = driver.getBodyHandlers();
    // isEmpty is called without a null check, so the driver must return a non-null map, as this
    // class's own getBodyHandlers does.
    if(!driverBody.isEmpty()) {
      // LinkedHashMap keeps the handlers in the order they were set.
      body_event_handlers = new LinkedHashMap<String, String>(driverBody);
    }
    return;
  }
  
  @Override
  public String getDocType() {
    return this.doc_type;
  }
  
  public void setDocType(String type) {
    this.doc_type = type;
  }

  @Override
  public String getTitle() {
    return this.dynamic_title;
  }

  public void setTitle(String title) {
    this.dynamic_title = title;
  }

  @Override
  public String getBodyClass() {
    return this.body_class;
  }

  public void setBodyClass(String clsName) {
    this.body_class = clsName;
  }

  @Override
  public List<PageLink> getPageLinks() {
    return this.page_links;
  }
  
  /**
   * Stores the caller's list itself, so later addPageLink and addStylesheets calls add to that
   * list.
   */
  public void setPageLinks(List<PageLink> links) {
    this.page_links = links;
  }
  
  public void addPageLink(PageLink link) {
    if(link == null) {
      return;
    }
    if(page_links == null) {
      page_links = new ArrayList<PageLink>();
    }
    page_links.add(link);
    return;
  }
  
  /**
   * Each non-null href becomes a text/css stylesheet link with no media. Null entries are skipped,
   * and a null or empty array changes nothing.
   */
  public void addStylesheets(String[] hrefs) {
    if(hrefs == null || hrefs.length < 1) {
      return;
    }
    if(page_links == null) {
      page_links = new ArrayList<PageLink>(hrefs.length + 5);
    }
    for(String r : hrefs) {
      if(r != null) {
        page_links.add(PageLinkImpl.linkStylesheet(r));
      }
    }
    return;
  }

  @Override
  public Map<String, String> getBodyHandlers() {
    Map<String,String> ans = this.body_event_handlers;
    if(ans == null) {
      // The shared empty map cannot be modified, so callers add handlers through setBodyHandler
      // rather than through this map.
      ans = Collections.emptyMap();
    }
    return ans;
  }
  
  public void setBodyHandler(String tag, String script) {
    if(body_event_handlers == null) {
      body_event_handlers = new LinkedHashMap<String, String>();
    }
    // A repeated tag replaces its script but keeps its first position in the order.
    body_event_handlers.put(tag, script);
    return;
  }

}
