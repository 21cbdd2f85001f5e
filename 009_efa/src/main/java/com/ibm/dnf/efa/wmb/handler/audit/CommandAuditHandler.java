package com.ibm.dnf.efa.wmb.handler.audit;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditData;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditDbException;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditException;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditOptionSet;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains the methods for the command audit handler.
 */
public class CommandAuditHandler
extends AbstractWbifnHandler
implements ValidatePropertiesIf, CommandAuditHandlerIf {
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
  private static final String clazz = CommandAuditHandler.class.getName();

  /** Logger. */
  private static final transient Logger logger = Logger.getLogger(clazz);

  /** Table id. */
  private static final transient String TABLE_ID = "DniMsgAudit";

  /** Options id. */
  private static final transient String OPTIONS_ID = "DnfAuditOptionsEfa";

  /** MQMT_REQUEST, MQMT_DATAGRAM. */
  private static final transient Set<Integer> MQMT_INCOMING = new HashSet<Integer>();
  static {
    // Request (1) and datagram (8) messages take the request path in store. The lookup uses
    // Integer equality, so the boxed MQMD type matches these entries.
    MQMT_INCOMING.add(new Integer(1));
    MQMT_INCOMING.add(new Integer(8));
  }

  /** MQMT_REPLY, MQMT_REPORT. */
  private static final transient Set<Integer> MQMT_OUTGOING = new HashSet<Integer>();
  static {
    // Reply (2) and report (4) messages take the response path. A type in neither set is rejected
    // with DNFO3303E.
    MQMT_OUTGOING.add(new Integer(2));
    MQMT_OUTGOING.add(new Integer(4));
  }

  /** Database error. */
  private static final transient Set<Integer> ERR_DATABASE_ERROR = new HashSet<Integer>();
  static {
    // check turns a UserException with a number in this set into a CommandAuditDbException built
    // from its parameters.
    ERR_DATABASE_ERROR.add(new Integer(2001));
  }

  /** System error. */
  private static final transient Set<Integer> ERR_SYSTEM_ERROR = new HashSet<Integer>();
  static {
    // A UserException numbered in this set becomes DNFO3311E, the same code used for a wrapped
    // EfaException. Any other number becomes DNFO3310E.
    ERR_SYSTEM_ERROR.add(new Integer(1262));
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
  // Implementation of CommandAuditHandlerIf
  //----------------------------------------------------------------------

  /**
   * Stores a command audit record.
   * @param msg  the message
   * @param ou   the name of the organizational unit
   * @param auditData further audit data (callers pass none; not read here)
   * @param opts the command audit option set
   * @throws MsgException if the message cannot be processed
   * @throws CommandAuditDbException if a database exception occurs
   * @throws CommandAuditException if an error occurs
   */
  public void store(EfaMsgContainer     msg,
                    String              ou,
                    CommandAuditData    auditData,
                    CommandAuditOptionSet opts)
  throws MsgException, CommandAuditDbException, CommandAuditException {

    logger.entering(clazz, "store", new Object[] {ou, opts});

    // Check if the audit is enabled
    if (opts == null) {

      // A null option set is an error even if auditing would be off. Only a present but disabled
      // set lets store return without doing anything.
      logger.logp(Level.SEVERE, clazz, "store", "No options");
      throw new CommandAuditException("DNFO3305E");
    }

    else if (opts.isEnabled()) {

      // Starts as null so the finally block can call cleanup even when createStandardAssembly
      // throws.
      MbMessageAssembly assembly = null;

      // Check the message
      if (msg == null) {

        // The message, its parts and the OU are only required when auditing is enabled. With
        // auditing disabled, a null message passes silently.
        logger.logp(Level.SEVERE, clazz, "store", "No message");
        throw new CommandAuditException("DNFO3300E");

      }

      // Check for MQMD
      EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
      if (mqmd == null) {
        logger.logp(Level.SEVERE, clazz, "store", "No MQMD");
        throw new CommandAuditException("DNFO3301E", EfaMsgPartMqmd.class.getName());
      }

      // Check for ComIbmDni
      EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
      if (wbifn == null) {
        logger.logp(Level.SEVERE, clazz, "store", "No ComIbmDni");
        throw new CommandAuditException("DNFO3301E", EfaMsgPartWbifn.class.getName());
      }

      // Check for service name
      if (wbifn.getServiceName() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No service");
        throw new CommandAuditException("DNFO3302E", new String[] {
          wbifn.getClass().getName(), "serviceName"
        });
      }

      // Check for command
      if (wbifn.getFunction() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No command");
        throw new CommandAuditException("DNFO3302E", new String[] {
          wbifn.getClass().getName(), "function"
        });
      }

      // Check the organizational unit
      if (ou == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No OU");
        throw new CommandAuditException("DNFO3304E");
      }

      // Check the audit options
      else if (opts.getSchema() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No schema");
        throw new CommandAuditException("DNFO3306E", "schema");
      }
      else if (opts.getTable() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No table");
        throw new CommandAuditException("DNFO3306E", "table");
      }
      else if (opts.getLastUpdate() == null) {

        logger.logp(Level.SEVERE, clazz, "store", "No last update");
        throw new CommandAuditException("DNFO3306E", "lastUpdate");
      }

      // Validation failures above throw before this try, so no cleanup runs for them.
      try {

        // Create the assembly for the message
        assembly = createStandardAssembly(msg, ou);

        // Prepare the flow configuration from the option set
        Map flowCfg = new HashMap();
        flowCfg.put("Broker",        getBroker());
        flowCfg.put("MessageFlow",   getMessageFlow());
        flowCfg.put("LastUpdate",    opts.getLastUpdate());

        // Prepare the config data for the database statement
        Map tableData = new HashMap();
        // Only schema, table and lastUpdate are validated above. The partition values may be null,
        // which HashMap accepts.
        tableData.put("DniSchemaAudit",                opts.getSchema());
        tableData.put("DniTableMsgAudit",              opts.getTable());
        tableData.put("DniPartIndTypePartMsgAudit",    opts.getPartitionIndicatorType());
        tableData.put("DniTimeAdjustPartMsgAudit",     opts.getTimeAdjustment());
        tableData.put("DniUserDaysPerPartPartMsgAudit",opts.getDaysPerPartition());
        tableData.put("DniUserPartsPerCycPartMsgAudit",opts.getPartitionsPerCycle());

        // Prepare the config data for the option
        Map optsData = new HashMap();
        // Always "Yes", because the disabled case returned before reaching here.
        optsData.put("DniFlagMsgAudit", "Yes");

        // Add the WBIFN environment data
        enrich(assembly, new ConfigData[] {
          new ConfigData(flowCfg),
          new ConfigData(ou, TABLE_ID, TABLE_ID, tableData),
          new ConfigData(ou, "DniOptionsMsgAudit", OPTIONS_ID, optsData)
        });

        // Save the service and command
        String service = wbifn.getServiceName();
        String function    = wbifn.getFunction();

        // Set up the format request
        String reference = "ComIbmDni/Function/" +
                           service +
                           "/" +
                           function;
        // For service "Pay" and function "Submit" the reference is
        // "ComIbmDni/Function/Pay/Submit".
        Map formatData = new HashMap();
        formatData.put("FieldReference", reference);

        // Determine the message type and propagate the message
        Integer mqmt = new Integer(mqmd.getMsgType());
        // The two paths differ only in the request name and the output terminal. In both, the
        // format data must be enriched before propagate, and check reads the assembly after
        // propagate returns.
        if (MQMT_INCOMING.contains(mqmt)) {

          // Add the format data to the environment/exception list
          enrich(assembly, new RequestData("CmdFormatRequest", "Format", formatData));

          // Propagate the message to the output terminal
          propagate(assembly, "cmdAuditRequest");
        }

        else if (MQMT_OUTGOING.contains(mqmt)) {

          // Add the format data to the environment/exception list
          enrich(assembly, new RequestData("CmdFormatResponse", "Format", formatData));

          // Propagate the message to the output terminal
          propagate(assembly, "cmdAuditResponse");
        }

        else {

          // The config data is already on the assembly at this point; the finally block still
          // cleans it up.
          logger.logp(Level.SEVERE, clazz, "store", "Invalid MQ message type", mqmt);
          String mt = String.valueOf(mqmt);
          // This is thrown inside the try, so the first catch below logs it a second time before
          // rethrowing.
          throw new CommandAuditException("DNFO3303E", mt);
        }

        // Check the assembly for an exception
        check(assembly);
      }

      // Re-throw CommandAuditException
      catch (CommandAuditException e) {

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
        // Maps to DNFO3310E, the code check also uses for unrecognised user exceptions.
        throw new CommandAuditException("DNFO3310E");
      }

      // Wrap EfaException
      catch (EfaException e) {

        logger.logp(Level.SEVERE, clazz, "store", "Exception {0}", e);
        // Any other EfaException becomes DNFO3311E, the system-error code also used by check.
        throw new CommandAuditException("DNFO3311E");
      }

      // Cleanup
      finally {

        // Runs on success and after every exception. assembly is still null here if it was never
        // created.
        cleanup(assembly);
      }
    }

    logger.exiting(clazz, "store");
  }

  //----------------------------------------------------------------------
  // Local methods
  //----------------------------------------------------------------------

  /**
   * Checks for SQL exceptions.
   * @param assembly the assembly.
   * @throws CommandAuditDbException if a database exception occurs
   * @throws CommandAuditException if a system exception occurs
   */
  private void check(MbMessageAssembly assembly)
  throws CommandAuditDbException, CommandAuditException {

    // entering logs at FINER, so this guard avoids building the assembly text when that level is
    // off.
    if (logger.isLoggable(Level.FINER)) {

      logger.entering(clazz, "check", toText(assembly));
    }

    // A null result returns normally. Error indications on the assembly are not examined by this
    // handler.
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
        throw new CommandAuditDbException("-1", params[0]);
      }

      // Check for 'UserException'
      else if (type.equalsIgnoreCase("UserException")) {

        // Check for database error
        if (ERR_DATABASE_ERROR.contains(ed.getNumber())) {

          String[] params = ed.getParameters();
          // Expects at least seven parameters; the fourth through seventh are passed on in order.
          throw new CommandAuditDbException(params[3], params[4], params[5], params[6]);
        }

        // Check for system error
        else if (ERR_SYSTEM_ERROR.contains(ed.getNumber())) {

          throw new CommandAuditException("DNFO3311E");
        }

        // Process error
        else {

          throw new CommandAuditException("DNFO3310E");
        }
      }

      // Re-throw as system error
      else {

        // Any exception type other than the two above is treated as a system error.
        throw new CommandAuditException("DNFO3311E");
      }
    }

    logger.exiting(clazz, "check");
  }

}
