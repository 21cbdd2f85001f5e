/*
 * Writes one HTML link element for each PageLink in a list. The list comes from the linklist
 * attribute if that is set, else from the pageprops attribute, else from a PageProperties found
 * under LOOKUP_KEY in any scope. Elements that are not PageLinks are skipped.
 */
package com.ibm.dnp.weblib.impl;

import com.ibm.dnp.weblib.PageLink;
import com.ibm.dnp.weblib.PageProperties;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class LinkListTag extends SimpleTagSupport {

  private static final String CLS = LinkListTag.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public LinkListTag() {
    super();
    return;
  }
  
  protected List<?> linkList;
  protected PageProperties pageProps;
  
  public final void setLinklist(List<?> list) {
    this.linkList = list;
    return;
  }
  
  public final void setPageprops(PageProperties pp) {
    this.pageProps = pp;
    return;
  }

  @Override
  public final void doTag() throws JspException, IOException {
    List<?> src = linkList;
    if(src == null) {
      // PP may not be installed
      if(pageProps != null) {
          // may still be null
          src = pageProps.getPageLinks();
          if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.logp(Level.FINER, CLS, "doTag", "explicit page properties");
          }
      } else {
        // look up PageProperties in the scopes, in EL precedence order
        Object obj = getJspContext().findAttribute(PageProperties.LOOKUP_KEY);
        // An object of another type under the key is ignored, and nothing is written.
        if(obj instanceof PageProperties) {
          PageProperties pp = (PageProperties) obj;
          src = pp.getPageLinks();
        }  // if pp is an accepted type
        if(LOGGER.isLoggable(Level.FINER)) {
          LOGGER.logp(Level.FINER, CLS, "doTag", "default page properties");
        }
      }
    } else {
      if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.logp(Level.FINER, CLS, "doTag", "explicit link list");
      }
    }
    // Nothing is written for a missing or empty list, not even an empty line.
    if(src == null || src.isEmpty()) {
      if(LOGGER.isLoggable(Level.FINER)) {
        LOGGER.logp(Level.FINER, CLS, "doTag", "link list is empty or missing");
      }
      return;
    }
    
    JspWriter out = getJspContext().getOut();
    
    for(Object element : src) {
      if(element instanceof PageLink) {
        PageLink link = (PageLink) element;
        // Null attributes are left out, and values are printed as they are, without escaping.
        // Example: linkStylesheet("a.css") prints <link href="a.css" rel="stylesheet"
        // type="text/css"/> followed by a newline.
        out.print("<link");
        if(link.getHref() != null) {
          out.print(" href=\"");
          out.print(link.getHref());
          out.print("\"");
        }
        if(link.getRel() != null) {
          out.print(" rel=\"");
          out.print(link.getRel());
          out.print("\"");
        }
        if(link.getType() != null) {
          out.print(" type=\"");
          out.print(link.getType());
          out.print("\"");
        }
        if(link.getMedia() != null) {
          out.print(" media=\"");
          out.print(link.getMedia());
          out.print("\"");
        }
        out.print("/>\n");
      }
    }  // for
    return;
  }

}
