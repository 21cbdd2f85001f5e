/*
 * Servlet filter that sets each request's character encoding before passing the request down the
 * chain, so that parameters are decoded with it. The encoding comes from the trimmed "encoding"
 * init parameter, or is UTF-8 when that parameter is missing or blank.
 */
package com.ibm.dnp.weblib.impl;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class CharacterEncodingFilter implements Filter {

  private static final String CLS = CharacterEncodingFilter.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);
  
  public static final String PARAM_ENCODING_NAME = "encoding";
  public static final String DEFAULT_ENCODING_NAME = "UTF-8";
  
  public CharacterEncodingFilter() {
    super();
    return;
  }
  
  private String encodingName;

  @Override
  public void init(FilterConfig config) throws ServletException {
    this.encodingName = config.getInitParameter(PARAM_ENCODING_NAME);
    if(encodingName != null) {
      this.encodingName = encodingName.trim();
    }
    // Example: a value of "  " trims to empty and also falls back to UTF-8.
    if(encodingName == null || encodingName.length() < 1) {
      this.encodingName = DEFAULT_ENCODING_NAME;
    }
    if(LOGGER.isLoggable(Level.CONFIG)) {
      LOGGER.logp(Level.CONFIG, CLS, "init", encodingName);
    }
    return;
  }
  
  @Override
  public void destroy() {
    this.encodingName = null;
    return;
  }

  @Override
  public void doFilter(ServletRequest req, ServletResponse resp,
      FilterChain chain) throws IOException, ServletException {
    // This must happen before anything reads parameters or the body; the servlet API ignores the
    // setting after that point.
    req.setCharacterEncoding(encodingName);
    chain.doFilter(req, resp);
    return;
  }
  
}
