package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.RmCheckException;
import com.ibm.dnp.jab.common.RmCheckResult;
import com.ibm.dnp.jab.was.RmCheckService;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.dnp.util.services.AbstractPermService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Service class that performs RM checks by calling the
 * database routine <code>DNFCHECKRMAUTH</code>.
 */
public class RmCheckSvcImpl
  extends AbstractPermService
  implements RmCheckService {
  
  /** java class name used for logging */
  private static final String CLS = RmCheckSvcImpl.class.getName();
  /** java logger used for logging this class */
  private static final Logger LOGGER = Logger.getLogger(CLS);

 
  /** database info object */
  protected DatabaseInfo database_info;

  /**
   * SQL call for the RM check routine, appended to the
   * runtime schema name.
   */
  private static final String SQL_RM_CHECK_UDF =
    ".DNFCHECKRMAUTH(?,?,?,?,?,?,?,?,?," +
    "  ?,?,?,?,?,?,?)";


  /**
   * Constructor.
   */
  public RmCheckSvcImpl() {

  }

 
  /**
   * Initialize this service.
   * The database info object is initialized by this method.
   * 
   * @throws LocException if the database info cannot be initialized
   */
  public final void init()
    throws LocException {

    // Must run before any check: database_info is only set here, and callRmCheckUDF dereferences
    // it.
    initDatabaseInfo();
  }


  /**
   * Init the database info object.
   * 
   * @throws LocException if the database info cannot be initialized
   */
  protected void initDatabaseInfo()
    throws LocException {

    this.database_info = new DatabaseInfo();
    this.database_info.init();
  }


  /*
   * Interface RmCheckService
   * -------------------------------------------------- */

  /**
   * Perform an RM check and return the raw result.
   * 
   * @param  req_name  the requestor name.
   * @param  domain_id  the input domain.
   * @param  uid  the userid for which the check is performed.
   * @param  jobcodes  job codes.
   * @param  orgs  org units.
   * @param  input_roles  set of input roles.
   * @param  dt  the date.
   * @param  tm  the time.
   * @param  cost  the last input parameter of the routine.
   * @return the result of the check
   * @throws RmCheckException in case of an error.
   */
  public RmCheckResult
    checkRmRaw(
      String req_name,
      String domain_id,
      String uid,
      String jobcodes,
      String orgs,
      String input_roles,
      Date dt,
      Time tm,
      String cost) 
    throws RmCheckException {
    RmCheckResult rm_res = callRmCheckUDF
      (req_name, domain_id, uid, jobcodes, orgs,
       input_roles, dt, tm, cost);

    return rm_res;
  }


  /**
   * Perform the call to the RM check routine.
   * 
   * @param  req_name  the requestor name.
   * @param  domain_id  the input domain.
   * @param  uid  the userid for which the check is performed.
   * @param  jobcodes  job codes.
   * @param  orgs  org units.
   * @param  input_roles  set of input roles.
   * @param  dt  the date.
   * @param  tm  the time.
   * @param  cost  the last input parameter of the routine.
   * @return the result of the check
   * @throws RmCheckException in case of an error.
   */
  protected RmCheckResult
    callRmCheckUDF(
      String req_name,
      String domain_id,
      String uid,
      String jobcodes,
      String orgs,
      String input_roles,
      Date dt,
      Time tm,
      String cost) 
    throws RmCheckException {
    DataSource ds = this.database_info.getRuntimeDS();
    String db_owner = this.database_info.getRuntimeSchema();

    // Builds "call <schema>.DNFCHECKRMAUTH(...)" with 16 markers; positions 1 to 9 are inputs and
    // 10 to 16 outputs, and they must match the routine's parameter order.
    String sql_udf = "call "+db_owner+SQL_RM_CHECK_UDF;

    // Only the first SQLException is kept; a later one from closing the statement or connection is
    // dropped so it cannot hide the original cause.
    SQLException exc = null;
    RmCheckResult res = null;
    try {
      Connection conn = ds.getConnection();
      try {
        CallableStatement cs = conn.prepareCall(sql_udf);
        try {
          cs.setString(1, req_name);
          cs.setString(2, domain_id);
          cs.setString(3, uid);
          cs.setString(4, jobcodes);
          cs.setString(5, orgs);
          cs.setString(6, input_roles);
          cs.setDate(7, dt);
          cs.setTime(8, tm);
          cs.setString(9, cost);
      
          // OUT variables
          cs.registerOutParameter(10, Types.CHAR);
          cs.registerOutParameter(11, Types.SMALLINT);
          cs.registerOutParameter(12, Types.CHAR);
          cs.registerOutParameter(13, Types.TIMESTAMP);
          cs.registerOutParameter(14, Types.CHAR);
          cs.registerOutParameter(15, Types.CHAR);
          cs.registerOutParameter(16, Types.VARCHAR);

          cs.execute();

          // OUT variables 
          String ansStr    = cs.getString(10);
          int reason       = cs.getInt(11);
          String roleCount = cs.getString(12);
          java.util.Date dateTime = cs.getTimestamp(13);
          String ematchStr = cs.getString(14);
          String broleset  = cs.getString(15);
          String rolesetID = cs.getString(16);

          // Copies the Timestamp into a plain java.util.Date, so callers get millisecond precision
          // and ordinary Date equality.
          if(dateTime != null) {
              dateTime =
                  new java.util.Date(dateTime.getTime());
            }

          // Only the first character of each CHAR result is used; a null answer becomes a blank
          // and a null match flag becomes character 0.
          char ans = (ansStr != null) ? ansStr.charAt(0) : ' ';
          char ematch = (ematchStr != null) ? ematchStr.charAt(0) : 0;

          res = new RmCheckResult(ans, reason, roleCount, dateTime,
                                  ematch, broleset, rolesetID);
        } catch (SQLException e) {
          if (exc == null) {
            exc = e;
          }
        } finally {
          // Closed in finally blocks, statement before connection, so both are released whether
          // execute succeeds or not.
          cs.close();
        }
      } catch (SQLException e) {
          if (exc == null) {
            exc = e;
          }
      } finally {
        conn.close();
      }
    } catch (SQLException e) {
      if (exc == null) {
        exc = e;
      }
    }

    // res is null only when an exception was recorded, so a normal return always carries a result.
    if (exc != null) {
      RmCheckException rm_exc =
          RmCheckException.wrap(exc);
      LogUtil.log(
        LOGGER,
        CLS,
        "callRmCheckUDF",
        rm_exc);
      throw rm_exc;
    }

    return res;
  }
 
}
