/*
 * Holds the four link attributes set by the constructor and returns them through the PageLink
 * getters. The two factories build stylesheet links with rel "stylesheet" and type "text/css",
 * with or without a media value.
 */
package com.ibm.dnp.weblib;

public class PageLinkImpl implements PageLink {
  
  protected String link_href;
  protected String link_rel;
  protected String link_type;
  protected String link_media;
  
  /**
   * Any argument may be null; LinkListTag leaves a null attribute out of the written element.
   */
  protected PageLinkImpl(String href, String rel, String type, String media) {
    this.link_href = href;
    this.link_rel = rel;
    this.link_type = type;
    this.link_media = media;
  }
  
  public static final PageLink linkStylesheet(String href) {
    // Media stays null, so no media attribute is written for this link.
    return new PageLinkImpl(href, REL_STYLESHEET, TYPE_TEXT_CSS, null);
  }

  public static final PageLink linkStylesheetMedia(String href, String media) {
    return new PageLinkImpl(href, REL_STYLESHEET, TYPE_TEXT_CSS, media);
  }

  @Override
  public final String getHref() {
    return link_href;
  }

  @Override
  public String getRel() {
    return link_rel;
  }
  
  @Override
  public String getType() {
    return link_type;
  }
  
  @Override
  public String getMedia() {
    return link_media;
  }

}
