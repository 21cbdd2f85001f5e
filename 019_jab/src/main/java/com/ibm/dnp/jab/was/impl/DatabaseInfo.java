/*
 * Holds the runtime DataSource and schema name used to reach the database. They are either given
 * to the two-argument constructor or filled in by init() through JNDI lookups, made in the context
 * from setLookupContext or else a new InitialContext. The getters throw IllegalStateException
 * while a value is still null, so callers must run init() or use the preset constructor first. All
 * the methods that touch these fields are synchronized on the instance except toString.
 */
package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/** Storage for configuration information for accessing the database.
*/
public class DatabaseInfo
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
  
  private static final String CLS = DatabaseInfo.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);
  
  private static final String JNDI_RUNTIME_DS = 
    "java:comp/env/jdbc/dni/dbRR";
  private static final String JNDI_RUNTIME_SCHEMA =
    "java:comp/env/dniRuntimeSchemaName";
  
  /** context under which lookups take place */
  protected Context jndi_context;
  protected DataSource runtime_ds;
  protected String runtime_schema;
  
  public DatabaseInfo()
  {
  }
  
  /** Constructor with a preset data source and schema name, so that
   * no JNDI lookup is needed */
  public DatabaseInfo(DataSource runtime_ds, String runtime_schema)
  {
    this.runtime_ds     = runtime_ds;
    this.runtime_schema = runtime_schema;
  }
  
  /** Sets the context used for the JNDI lookups during initialization.
   */
  public synchronized void setLookupContext(Context jndi_context)
  { this.jndi_context = jndi_context; }
  
  /** See if values are unset and perform any configuration if needed */
  public synchronized void init() throws LocException
  {
    // Both values already set means nothing to do, so repeated calls are cheap; if only one is
    // set, only the missing one is looked up below.
    if ((runtime_ds != null) && (runtime_schema != null))
    { return; }
    
    LocException loc_ex = null;
    Context   ctx      = jndi_context;
    // name records which lookup is running, so the catch can tell a failed InitialContext (name
    // still null) from a failed lookup of a given JNDI name.
    String    name     = null;
    
    try
    {
      if (ctx == null)
      {
	ctx = new InitialContext();
      }
      
      if (runtime_ds == null)
      {
	name = JNDI_RUNTIME_DS;
	// A bound object of the wrong type fails the cast, and the catch below reports that as a
	// lookup failure for this name.
	runtime_ds = (DataSource)ctx.lookup(name);
      }
      
      if (runtime_schema == null)
      {
	name = JNDI_RUNTIME_SCHEMA;
	runtime_schema = (String)ctx.lookup(name);
      }
    }
    catch (Exception ex)
    {
      ctx = null;
      if (name == null)
      {
	loc_ex = new LocException(JabMessages.JNDI_INIT_FAILED_0, ex);
      }
      else
      {
	loc_ex = new LocException(JabMessages.JNDI_LOOKUP_FAILED_1, 
				  new Object[] { name }, ex);
      }
      
      // Logged before rethrowing. If the data source lookup succeeded and the schema lookup
      // failed, runtime_ds stays set, so a later init() retries only the schema.
      LogUtil.log(LOGGER, CLS, "init", loc_ex);
      throw loc_ex;
    }
    
    
    if (LOGGER.isLoggable(Level.CONFIG))
    {
      StringBuilder msg = new StringBuilder(120);
      
      msg.append("runtime: ")
	.append(runtime_ds).append(' ').append(runtime_schema);
      LOGGER.logp(Level.CONFIG, CLS, "init", msg.toString());
    }
  }
  
  /**
   * Read through synchronized so callers see the value set by init() in another thread.
   */
  public synchronized DataSource getRuntimeDS()
    throws IllegalStateException
  {
    if (runtime_ds == null)
      throw new IllegalStateException("runtime DS is null");
    return runtime_ds;
  }
  
  public synchronized String getRuntimeSchema()
    throws IllegalStateException
  {
    if (runtime_schema == null)
      throw new IllegalStateException("runtime schema name is null");
    return runtime_schema;
  }
  
  /**
   * Unlike the getters, this never throws; unset values print as "null".
   */
  public String toString()
  {
    StringBuilder msg = new StringBuilder(120);
    msg.append(super.toString())
      .append(':').append(runtime_ds).append('/').append(runtime_schema);
    return msg.toString();
  }
}
