/*
 * Body tag that writes text escaped by JSONizer.appendText. It uses the text attribute or, when
 * that is null, the tag body. Trimming is on by default. Empty text, before or after trimming,
 * writes nothing.
 */
package com.ibm.dnp.weblib.impl;

import com.ibm.dnp.weblib.json.JSONizer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class EscapeJsonTag extends BodyTagSupport {
  
  public EscapeJsonTag() {
    super();
    return;
  }

  protected String textToEscape;
  protected boolean trimText = true;
  
  public final void setText(String message) {
    this.textToEscape = message;
    return;
  }
  
  public final void setTrim(boolean value) {
    this.trimText = value;
    return;
  }

  @Override
  public final int doEndTag() throws JspException {
    String source = textToEscape;
    // A non-null text attribute wins even when it is empty, so the body is then ignored and
    // nothing is written.
    if(source == null && bodyContent != null) {
      source = bodyContent.getString();
    }
    if(source == null || source.length() < 1) {
      return EVAL_PAGE;
    }
    if(trimText) {
      source = source.trim();
    }
    if(source.length() < 1) {
      return EVAL_PAGE;
    }
    
    StringBuilder sbuf = JSONizer.appendText(null, source);
    final String dest = sbuf.toString();
    
    try {
      JspWriter writer = pageContext.getOut();
      writer.print(dest);
    } catch(IOException e) {
      // Wrapped so that doEndTag can only fail with a JspException.
      throw new JspTagException(e);
    }
    return EVAL_PAGE;
  }  // do EndTag()

}
