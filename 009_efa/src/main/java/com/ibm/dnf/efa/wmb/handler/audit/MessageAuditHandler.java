package com.ibm.dnf.efa.wmb.handler.audit;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditData;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditDbException;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditException;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains the methods for the message audit handler.
 */
public class MessageAuditHandler
extends AbstractWbifnHandler
implements ValidatePropertiesIf, MessageAuditHandlerIf {
  static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Acme Systems\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Acme Systems 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Acme Systems\n" +
    " */\n";

  /** Class name. */
  private static final String clazz = MessageAuditHandler.class.getName();

  /** Logger. */
  private static final transient Logger logger = Logger.getLogger(clazz);

  /** Table id. */
  private static final transient String TABLE_ID = "DniMsgAudit";

  /** Options id. */
  private static final transient String OPTIONS_ID = "DnfAuditOptionsEfa";

  /** Database error. */
  private static final transient Set<Integer> ERR_DATABASE_ERROR = new HashSet<Integer>();
  static {
    // A UserException numbered here becomes a MessageAuditDbException built from its fourth and
    // fifth parameters.
    ERR_DATABASE_ERROR.add(new Integer(2001));
  }

  /** System error. */
  private static final transient Set<Integer> ERR_SYSTEM_ERROR = new HashSet<Integer>();
  static {
    // A UserException numbered here becomes DNFO3336E. Any other number becomes DNFO3335E.
    ERR_SYSTEM_ERROR.add(new Integer(2103));
    ERR_SYSTEM_ERROR.add(new Integer(2105));
    ERR_SYSTEM_ERROR.add(new Integer(2110));
    ERR_SYSTEM_ERROR.add(new Integer(3403));
    ERR_SYSTEM_ERROR.add(new Integer(3404));
  }

  //----------------------------------------------------------------------

  /**
   * Checks if the handler is running in a valid environment.
   */
  public void prepareStartup() {
    // Fails at startup rather than on the first store when no transformation handler is
    // configured.
    if (getMsgTransformationHandler() == null) {
      throw new PropertyNotSetException(this, "msgTransformationHandler");
    }
  }

  //----------------------------------------------------------------------
  // Implementation of MessageAuditHandlerIf
  //----------------------------------------------------------------------

  /**
   * Stores an audit record.
   * @param msg the message
   * @param ou the name of the organizational unit
   * @param aud the message audit data
   * @param opts the message audit option set
   * @return true if the audit record is stored, false if auditing is disabled by the options
   * @throws MsgException if the message cannot be processed
   * @throws MessageAuditDbException if a database exception occurs
   * @throws MessageAuditException if an error occurs
   */
  public boolean store(EfaMsgContainer    msg,
                       String             ou,
                       MessageAuditData   aud,
                       MessageAuditOptionSet opts)
  throws MsgException, MessageAuditDbException, MessageAuditException {

    logger.entering(clazz, "store", new Object[] {ou, opts});

    // Stays false when auditing is disabled for the message type, so false can mean nothing was
    // stored rather than a failure.
    boolean success = false;

    // Check the message
    if (msg == null) {

      logger.logp(Level.SEVERE, clazz, "store", "No message");
      throw new MessageAuditException("DNFO3325E");
    }
    else if (msg.getMsgType() == null) {

      // The message type must be checked before the options, because enabling is decided per
      // message type. Both null cases share DNFO3325E.
      logger.logp(Level.SEVERE, clazz, "store", "No message type");
      throw new MessageAuditException("DNFO3325E");
    }

    // Check the audit options
    else if (opts == null) {

      // Null options are rejected even if auditing would be off for this type.
      logger.logp(Level.SEVERE, clazz, "store", "No options");
      throw new MessageAuditException("DNFO3329E");
    }

    // Audit the message
    else if (opts.isEnabled(msg.getMsgType())) {

      // Starts as null so the finally block can call cleanup even when createStandardAssembly
      // throws.
      MbMessageAssembly assembly = null;

      // Check the organizational unit
      if (ou == null) {

        // The OU and the audit data are only required when auditing is enabled for this type.
        logger.logp(Level.SEVERE, clazz, "store", "No OU");
        throw new MessageAuditException("DNFO3326E");
      }

      // Check the message audit data
      else if (aud == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No data");
        throw new MessageAuditException("DNFO3327E");
      }
      else if (aud.getCategory() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No category");
        throw new MessageAuditException("DNFO3328E", "category");
      }

      // Check the audit options
      else if (opts.getSchema() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No schema");
        throw new MessageAuditException("DNFO3330E", "schema");
      }
      else if (opts.getTable() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No table");
        throw new MessageAuditException("DNFO3330E", "table");
      }
      else if (opts.getLastUpdate() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No last update");
        throw new MessageAuditException("DNFO3330E", "lastUpdate");
      }

      // Validation failures above throw before this try, so no cleanup runs for them.
      try {

        // Create the assembly for the message
        assembly = createStandardAssembly(msg, ou);

        // Prepare the flow configuration from the option set
        Map flowData = new HashMap();
        flowData.put("Broker",       getBroker());
        flowData.put("MessageFlow",  getMessageFlow());
        // The schema goes into both the flow data and the table data.
        flowData.put("SchemaEvent",  opts.getSchema());
        flowData.put("LastUpdate",   opts.getLastUpdate());

        // Prepare the config data for the database statement
        Map tableData = new HashMap();
        tableData.put("DniSchemaAudit",                opts.getSchema());
        tableData.put("DniTableMsgAudit",              opts.getTable());
        tableData.put("DniPartIndTypePartMsgAudit",    opts.getPartitionIndicatorType());
        tableData.put("DniTimeAdjustPartMsgAudit",     opts.getTimeAdjustment());
        tableData.put("DniUserDaysPerPartPartMsgAudit",opts.getDaysPerPartition());
        tableData.put("DniUserPartsPerCycPartMsgAudit",opts.getPartitionsPerCycle());

        // Prepare the config data for the option
        Map optsData = new HashMap();
        // Always "Yes", because disabled types returned before reaching here.
        optsData.put("DniFlagMsgAudit", "Yes");

        // Add the WBIFN environment data
        enrich(assembly, new ConfigData[] {
          new ConfigData(flowData),
          new ConfigData(ou, TABLE_ID, TABLE_ID, tableData),
          new ConfigData(ou, "DniOptionsMsgAudit", OPTIONS_ID, optsData)
        });

        // Add the message data
        MessageData msgData = new MessageData();
        // The header fields must be on the assembly before the store request is propagated.
        msgData.setHeaderFields(aud.getHeaderFields());
        enrich(assembly, msgData);

        // Prepare the request
        Map requestData = new HashMap();
        // Category was checked for null above, so toString is always called on a value.
        requestData.put("Category", aud.getCategory().toString());
        // Carries the same OPTIONS_ID as the options config entry enriched above.
        requestData.put("Options",  OPTIONS_ID);

        // Add the WBIFN environment data
        enrich(assembly, new RequestData("DniAuditMessage", "Store", requestData));

        // Propagate the message to the output terminal
        propagate(assembly, "audit");

        // Check the assembly for an exception
        success = check(assembly);
      }

      // Re-throw MessageAuditException
      catch (MessageAuditException e) {

        logger.logp(Level.SEVERE, clazz, "store", "Exception {0}", e);
        throw e;
      }

      // Re-throw MsgException
      catch (MsgException e) {

        logger.logp(Level.SEVERE, clazz, "store", "Exception {0}", e);
        throw e;
      }

      // Wrap PropertyNotSetException
      catch (PropertyNotSetException e) {

        logger.logp(Level.SEVERE, clazz, "store", "Exception {0}", e);
        // Maps to DNFO3335E, the code check also uses for unrecognised user exceptions.
        throw new MessageAuditException("DNFO3335E");
      }

      // Wrap EfaException
      catch (EfaException e) {

        logger.logp(Level.SEVERE, clazz, "store", "Exception {0}", e);
        // Any other EfaException becomes DNFO3336E, the system-error code also used by check.
        throw new MessageAuditException("DNFO3336E");
      }

      // Cleanup
      finally {

        // Runs on success and after every exception. assembly is still null here if it was never
        // created.
        cleanup(assembly);
      }
    }

    // False both when auditing is disabled and when check finds an error indication without
    // exception data.
    logger.exiting(clazz, "store", Boolean.valueOf(success));
    return success;
  }

  //----------------------------------------------------------------------
  // Local methods
  //----------------------------------------------------------------------

  /**
   * Checks for SQL exceptions.
   * @param assembly the assembly.
   * @return true if the assembly carries no error indication
   * @throws MessageAuditDbException if a database exception occurs
   * @throws MessageAuditException if a system exception occurs
   */
  private boolean check(MbMessageAssembly assembly)
  throws MessageAuditDbException, MessageAuditException {

    boolean success = true;

    // entering logs at FINER, so this guard avoids building the assembly text when that level is
    // off.
    if (logger.isLoggable(Level.FINER)) {

      logger.entering(clazz, "check", toText(assembly));
    }

    int rc = 1;

    ExceptionData ed = getExceptionData(assembly);

    // Check for an exception
    if (ed != null) {

      logger.logp(Level.FINE, clazz, "check", "Exception {0}", ed);

      // Check for 'DatabaseException'
      String type = ed.getType();
      // Type names are compared case-insensitively. A database exception is reported with code
      // "-1" and its first parameter.
      if (type.equalsIgnoreCase("DatabaseException")) {

        String[] params = ed.getParameters();
        throw new MessageAuditDbException("-1", params[0]);
      }

      // Check for 'UserException'
      else if (type.equalsIgnoreCase("UserException")) {

        // Check for database error
        if (ERR_DATABASE_ERROR.contains(ed.getNumber())) {

          String[] params = ed.getParameters();
          // Expects at least five parameters; the fourth and fifth are passed on in order.
          throw new MessageAuditDbException(params[3], params[4]);
        }

        // Check for system error
        else if (ERR_SYSTEM_ERROR.contains(ed.getNumber())) {

          throw new MessageAuditException("DNFO3336E");
        }

        // Process error
        else {

          throw new MessageAuditException("DNFO3335E");
        }
      }

      // Re-throw as system error
      else {

        // Any exception type other than the two above is treated as a system error.
        throw new MessageAuditException("DNFO3336E");
      }
    }

    // No exception, check for error indication
    else {

      // With no exception data, an error indication on the assembly yields false instead of an
      // exception.
      success = !hasErrorIndication(assembly);
    }

    logger.exiting(clazz, "check", Boolean.valueOf(success));
    return success;
  }
}
