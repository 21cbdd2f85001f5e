package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationActionObject;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.NetworkAction;
import com.ibm.dnf.rma.common.NetworkActionObject;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DatabaseHandler implements DatabaseHandlerIf {
    
  private static final String CLAZZ = DatabaseHandler.class.getName();
  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
  
  private String schema = null;
  private DataSource dataSource = null;
  /**
   * Static, so it is shared by every DatabaseHandler instance: a thread has at most one open
   * transaction, whichever handler started it.
   */
  protected static ThreadLocal<JdbcConnection> threadLocalConn
      = new ThreadLocal<JdbcConnection>();

  public DatabaseHandler(DataSource dataSource, String dbSchema)
                              throws DatabaseException 
  {
    LOGGER.entering(CLAZZ, "<init>");
    schema = dbSchema;
    this.dataSource = dataSource;
    LOGGER.exiting(CLAZZ, "<init>");
  }


  
  
  
  
  /**
   * open a new or the current connection
   * 
   * @return Connection
   * @throws SQLException 
   */
  private Connection getConnection()
                         throws SQLException
  {    
    return getConnection(false);
  }  
    

  /**
   * Without a transaction, each call returns a separate connection from the data source. Inside a
   * transaction it returns the thread's transaction connection and counts the use. With
   * forceUpdate it may first swap that connection for a new one that has autocommit off.
   */
  private Connection getConnection( boolean forceUpdate )
                         throws SQLException
  {
    Connection conn = null;
    JdbcConnection wrapper = threadLocalConn.get();
    if ( wrapper == null ) {
      // No beginTransaction on this thread, so there is no wrapper and the connection keeps the
      // data source's default commit mode.
      conn = dataSource.getConnection();  // keine Transaktion
    }
    else {
      // es wurde explizit beginTransaction aufgerufen !
      conn = wrapper.getConnection();
      // Replacement happens only while the wrapper reports 0 or 1 uses. For example,
      // beginTransaction leaves 0, so a first getConnection(true) replaces the connection. After
      // two plain calls the count is 2, so a forced call keeps the existing connection.
      if ( forceUpdate && wrapper.getUsageCounter() < 2) {
        // neue Connection nur "forcen", solange der Wrapper weniger als 2x benutzt wurde
        if ( conn != null && !conn.isClosed() ) {
          // The old connection is closed only in autocommit mode. One with autocommit off is not
          // closed here, only dropped from the thread.
          if (conn.getAutoCommit()) {
            conn.close();  // close Connection bei autoCommit = true !!
          }
        }
        conn = dataSource.getConnection();  
        // Autocommit is off so the new connection behaves like the one beginTransaction sets up.
        conn.setAutoCommit(false);
        // The new wrapper starts at 0 and is counted once just below, so it reports 1 afterwards.
        wrapper = new JdbcConnection( conn );
        threadLocalConn.set( wrapper );
      }
      // Every call inside a transaction is counted, forced or not. The forceUpdate rule above
      // depends on this count.
      wrapper.incrementUsageCounter(); 
    }
    // In the forced case this is the new connection, not the one the wrapper held before.
    return conn;
  }
  
  
  
  
  /*************************************************************************/
  public void beginTransaction() 
                 throws DatabaseException
  {
    LOGGER.entering(CLAZZ, "beginTransaction");
    Connection conn = null;
    try {
      // Transactions do not nest. A second begin on the same thread fails until the thread's
      // wrapper has been removed.
      if (threadLocalConn.get() != null) {
        throw new DatabaseException( RMAMessages.DATABASE_SYSTEM_ERROR_0 );
      }
      // The thread-local is empty at this point, so this returns a fresh data-source connection
      // and no usage count is touched.
      conn = getConnection();
      // Autocommit is switched off before the wrapper is registered. Later getConnection calls on
      // this thread therefore only ever see a connection without autocommit.
      conn.setAutoCommit(false);
      // The usage counter starts at 0, which lets the first forceUpdate call replace this
      // connection.
      threadLocalConn.set( new JdbcConnection(conn) );
 
    }
    catch (SQLException x) {
      // On failure no wrapper has been stored, so the thread stays outside a transaction and
      // beginTransaction can be called again.
      DatabaseException dbEx = encapsulateSqlException("begin",x);
      LOGGER.logp(Level.SEVERE, CLAZZ, "beginTransaction", 
                   dbEx.format(MessageConst.CodeType.USER_RSP), x);
      throw dbEx;
    }
    
    LOGGER.exiting(CLAZZ, "beginTransaction");
  }
  



  
  
  
  /**********************************************************
   * Helper class for use within transaction
   * 
   *
   **********************************************************/
  protected class JdbcConnection {
    /**
     * One wrapper per thread while a transaction is open. The counter holds the number of
     * getConnection calls made against it.
     */
    private Connection connection = null;
    private int counter = 0;
    
    protected JdbcConnection( Connection conn ) {
      connection = conn;
    }
    
    public Connection getConnection() {
      return connection;
    }
    
    public int getUsageCounter() {
      return counter;
    }
    
    public void incrementUsageCounter() {
      counter++;
    }
  }
  
  

  
  
  
  
  /**********************************************************
   * ResultSet Mapper
   * 
   *
   * @param <T>
   **********************************************************/
  protected interface ResultSetMapper<T> {
    /**
     * The mappers here read the row the cursor is on and never advance it; the caller positions
     * the ResultSet.
     */
    T map( ResultSet rs ) throws SQLException, UnsupportedEncodingException;
  }
  
  
  
  
  
  
  /**
   * Mapper for log records of type Authorisation
   * 
   *
   */
  protected class AuthorisationLogRecordMapper implements ResultSetMapper<AuthorisationLogRecord> {
    /**
     * Columns are matched by name, case-insensitively, so their order in the query does not
     * matter. Unknown columns are ignored, and a column missing from the query leaves its property
     * unset.
     */
    public AuthorisationLogRecord map( ResultSet rs ) throws SQLException, UnsupportedEncodingException {
      ResultSetMetaData md = rs.getMetaData();
      int columnCount      = md.getColumnCount();
      AuthorisationLogRecord logRecord =  new AuthorisationLogRecord();
      AuthorisationProps props = new AuthorisationProps();
      EnumSet<AuthorisationUpdateIndicator> updIndicators
                = EnumSet.noneOf( AuthorisationUpdateIndicator.class );
      logRecord.setProperties(props);
      logRecord.setUpdateIndicatorSet(updIndicators);
      // A new calendar is created for each row. Timestamps are read as GMT instead of the JVM's
      // default time zone.
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      for (int index=1; index<=columnCount; index++) {
        String colName = md.getColumnName(index);

        if (colName.equalsIgnoreCase("OU")) {
          // OU must not be NULL, because trim is called on it directly; trailing blanks are
          // removed.
          logRecord.setOu(rs.getString(index).trim());
        } 
        else if (colName.equalsIgnoreCase("ACTION_UTS")) {
          logRecord.setDate(rs.getTimestamp(index,calUTC));
        } 
        else if (colName.equalsIgnoreCase("ACTION")) {
          String a = rs.getString(index);
          // Authorisation actions are tried before network actions. If a code matches neither, the
          // action stays unset.
          if (AuthorisationAction.getValue(a) != null) {
            logRecord.setAction(AuthorisationAction.getValue(a));
          }
          else if (NetworkAction.getValue(a) != null) {
            logRecord.setAction(NetworkAction.getValue(a));
          }
        } 
        else if (colName.equalsIgnoreCase("OBJECT")) {
          // getInt returns 0 for SQL NULL, so a NULL object is looked up as 0.
          int o = rs.getInt(index);
          if (AuthorisationActionObject.getValue(o) != null) {
            logRecord.setObject(AuthorisationActionObject.getValue(o));
          }
          else if (NetworkActionObject.getValue(o) != null) {
            logRecord.setObject(NetworkActionObject.getValue(o));
          }
        } 
        else if (colName.equalsIgnoreCase("USERID")) {
          logRecord.setUserId(rs.getString(index));
        } 
        else if (colName.equalsIgnoreCase("STATUS_CHANGE")) {
          // As with OBJECT, a NULL status reaches getValue as 0.
          logRecord.setChangeStatus(
                            ChangeStatus.getValue(rs.getInt(index)));
        } 
        else if (colName.equalsIgnoreCase("STATUS_NETWORK")) {
          logRecord.setNetworkStatus(
                            NetworkStatus.getValue(rs.getInt(index)));
        } 
        else if (colName.equalsIgnoreCase("MSIF_REFERENCE")) {
          logRecord.setMsifRequestReference(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("MSIF_REFERENCE_UF")) {
          // Only an exact "Y" sets the update indicator. NULL, lower case or any other value
          // leaves it unset.
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.MSIF_REFERENCE);
          }
        }
        else if (colName.equalsIgnoreCase("MSG_GRP")) {
          logRecord.setMessageGroup(rs.getString(index));
        } 
        else if (colName.equalsIgnoreCase("MSG_GRP_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.MESSAGE_GROUP);
          }
        }
        else if (colName.equalsIgnoreCase("STATUS")) {
          props.setStatus( AuthorisationProps.Status.getValue(rs.getString(index)));
        } 
        else if (colName.equalsIgnoreCase("OWNMASTER")) {
          props.setOwnMasterBic(new Bic(rs.getString(index)));          
        } 
        else if (colName.equalsIgnoreCase("OWNMASTER_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.OWN_MASTER);            
          }
        } 
        else if (colName.equalsIgnoreCase("CORMASTER")) {
          props.setCorrespondentMasterBic( new Bic( rs.getString(index)));          
        }
        else if (colName.equalsIgnoreCase("CORMASTER_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.COR_MASTER);            
          }
        }
        else if (colName.equalsIgnoreCase("PERMISSIONS")) {
          // The column holds bytes decoded as UTF-8; NULL leaves the permissions unset.
          byte[] barr_perm = rs.getBytes("PERMISSIONS");
          if (barr_perm != null) {
            props.setPermissions(new String(barr_perm,"UTF-8"));
          }
        } 
        else if (colName.equalsIgnoreCase("PERMISSIONS_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.PERMISSIONS);            
          }
        }
        else if (colName.equalsIgnoreCase("SIGNATURE")) {
          byte[] barr = rs.getBytes(index);
          if (barr != null) {
            props.setSignature( new String( barr, "UTF-8"));
          }
        } 
        else if (colName.equalsIgnoreCase("SIGNATURE_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.SIGNATURE);            
          }
        }
        else if (colName.equalsIgnoreCase("REJECT_CODE")) {
          String rc = rs.getString(index);
          if (rc != null) { 
            props.setRejectCode(
              AuthorisationProps.RejectCode.getValue( rc ));
          }
        } 
        else if (colName.equalsIgnoreCase("REJECT_CODE_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.REJECT_CODE);            
          }
        }
        else if (colName.equalsIgnoreCase("REJECT_RSN")) {
          byte[] barr_rej = rs.getBytes(index);
          if (barr_rej != null) {
            props.setRejectReason( new String( barr_rej, "UTF-8"));
          }
        } 
        else if (colName.equalsIgnoreCase("REJECT_RSN_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.REJECT_REASON);            
          }
        }
        else if (colName.equalsIgnoreCase("BOOTSTRAP")) {
          String value = rs.getString(index);
          if (value != null) {
            // NULL leaves bootstrap unset; any value other than "Y" means false.
            props.setBootstrap("Y".equals(value));
          }
        }
        else if (colName.equalsIgnoreCase("ISSUED_UTS")) {
          props.setIssuedDate( rs.getTimestamp(index,calUTC));
        }
        else if (colName.equalsIgnoreCase("ISSUED_UTS_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.ISSUED_DATE);            
          }
        }
        else if (colName.equalsIgnoreCase("VALIDITY_START")) {
          props.setValidityStart( rs.getTimestamp(index,calUTC));
        }
        else if (colName.equalsIgnoreCase("VALIDITY_START_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.VALIDITY_START);            
          }
        }
        else if (colName.equalsIgnoreCase("VALIDITY_END")) {
          props.setValidityEnd( rs.getTimestamp(index,calUTC));
        }
        else if (colName.equalsIgnoreCase("VALIDITY_END_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( AuthorisationUpdateIndicator.VALIDITY_END);            
          }
        }

      }
      return logRecord;
    }
  }
  
  
  
  
  
  
  
  /**
   * Mapper for log records of type QueryAnswer
   * 
   *
   */
  protected class QueryAnswerLogRecordLogRecordMapper implements ResultSetMapper<QueryAnswerLogRecord> {
    
    public QueryAnswerLogRecord map( ResultSet rs ) throws SQLException, UnsupportedEncodingException {
      QueryAnswerLogRecord logRecord =  new QueryAnswerLogRecord();
      EnumSet<QueryAnswerUpdateIndicator> updIndicators
                = EnumSet.noneOf( QueryAnswerUpdateIndicator.class );
      // This has to be a QueryProps, because the AUTH_TYPE branch casts props to that class.
      AbstractQueryAnswerProps props = new QueryProps();
      logRecord.setProperties(props);
      logRecord.setUpdateIndicatorSet(updIndicators);
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      ResultSetMetaData md    = rs.getMetaData();
      int columnCount         = md.getColumnCount();
      for (int index=1; index<=columnCount; index++) {
        
        String colName = md.getColumnName(index);

        // The same matching rules as the authorisation mapper apply: column names are matched
        // case-insensitively, only "Y" sets an update flag, and byte columns are decoded as UTF-8.
        if (colName.equalsIgnoreCase("RMQS_ID")) {
          logRecord.setId( rs.getString(index) );
        }
        else if (colName.equalsIgnoreCase("OU")) {
          logRecord.setOu(rs.getString(index).trim());
        } 
        else if (colName.equalsIgnoreCase("OWNBIC")) {
          logRecord.setOwnBic(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("CORBIC")) {
          logRecord.setCorrespondentBic(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("SERVICE")) {
          logRecord.setService(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("QA_TYPE")) {
          logRecord.setType( AbstractQueryAnswer.Type.getValue(rs.getString(index)) );
        }
        else if (colName.equalsIgnoreCase("AUTH_TYPE")) {
          ((QueryProps)props).setAuthorisationType( Authorisation.Type.getValue(rs.getString(index)) );
        }
        else if (colName.equalsIgnoreCase("ACTION_UTS")) {
          logRecord.setDate(rs.getTimestamp(index, calUTC));
        } 
        else if (colName.equalsIgnoreCase("ACTION")) {
          String a = rs.getString(index);
          // Query/answer actions are tried before network actions. If a code matches neither, the
          // action stays unset.
          if (QueryAnswerAction.getValue(a) != null) {
            logRecord.setAction(QueryAnswerAction.getValue(a));
          }
          else if (NetworkAction.getValue(a) != null) {
            logRecord.setAction(NetworkAction.getValue(a));
          }
        } 
        else if (colName.equalsIgnoreCase("OBJECT")) {
          int o = rs.getInt(index);
          if (QueryAnswerActionObject.getValue(o) != null) {
            logRecord.setObject(QueryAnswerActionObject.getValue(o));
          }
          else if (NetworkActionObject.getValue(o) != null) {
            logRecord.setObject(NetworkActionObject.getValue(o));
          }
        } 
        else if (colName.equalsIgnoreCase("USERID")) {
          logRecord.setUserId(rs.getString(index));
        } 
        else if (colName.equalsIgnoreCase("STATUS_CHANGE")) {
          logRecord.setChangeStatus(
                            ChangeStatus.getValue(rs.getInt(index)));
        } 
        else if (colName.equalsIgnoreCase("STATUS_NETWORK")) {
          logRecord.setNetworkStatus(
                            NetworkStatus.getValue(rs.getInt(index)));
        } 
        else if (colName.equalsIgnoreCase("MSIF_REFERENCE")) {
          logRecord.setMsifRequestReference(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("MSIF_REFERENCE_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.MSIF_REFERENCE);
          }
        }
        else if (colName.equalsIgnoreCase("MSG_GRP")) {
          logRecord.setMessageGroup(rs.getString(index));
        } 
        else if (colName.equalsIgnoreCase("MSG_GRP_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.MESSAGE_GROUP);
          }
        }
        else if (colName.equalsIgnoreCase("AUTH_ISSUED_UTS")) {
          props.setIssuedDate( rs.getTimestamp(index,calUTC));
        }
        else if (colName.equalsIgnoreCase("AUTH_ISSUED_UTS_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.ISSUED_DATE);            
          }
        }
        else if (colName.equalsIgnoreCase("TEXT")) {
          byte[] barr_text = rs.getBytes(index);
          if (barr_text != null) {
            props.setText(new String(barr_text,"UTF-8"));
          }
        } 
        else if (colName.equalsIgnoreCase("TEXT_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.TEXT);            
          }
        }
        else if (colName.equalsIgnoreCase("SIGNATURE")) {
          byte[] barr_sign = rs.getBytes(index);
          if (barr_sign != null) {
            props.setSignature(new String(barr_sign,"UTF-8"));
          }
        } 
        else if (colName.equalsIgnoreCase("SIGNATURE_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.SIGNATURE);            
          }
        }
        else if (colName.equalsIgnoreCase("OWNMASTER")) {
          props.setOwnMasterBic(new Bic(rs.getString(index)));          
        } 
        else if (colName.equalsIgnoreCase("OWNMASTER_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.OWN_MASTER);            
          }
        } 
        else if (colName.equalsIgnoreCase("CORMASTER")) {
          props.setCorrespondentMasterBic( new Bic( rs.getString(index)));          
        }
        else if (colName.equalsIgnoreCase("CORMASTER_UF")) {
          if ("Y".equals(rs.getString(index))) {
            updIndicators.add( QueryAnswerUpdateIndicator.COR_MASTER);            
          }
        }
      }
      return logRecord;
    }
  }
  
  
  
  
  
  
  
  /**
   * Mapper for event records 
   * 
   *
   */
  protected class EventRecordMapper implements ResultSetMapper<EventRecord> {
    
    public EventRecord map( ResultSet rs ) throws SQLException {
      EventRecord eventRecord =  new EventRecord();
      // There are ten parameter slots, so EV_PRM_VALUE_ suffixes must be numbers from 1 to 10.
      // Other numbers fail with an index error, and a non-numeric suffix fails in parseInt.
      String[] parmValues = new String[10];
      ResultSetMetaData md = rs.getMetaData();
      int columnCount      = md.getColumnCount();
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      for (int index=1; index<=columnCount; index++) {
        String colName = md.getColumnName(index);
        // Unlike the prefix test below, these names are matched case-insensitively.
        if        (colName.equalsIgnoreCase("EV_OU_NAME")) {
          eventRecord.setOu(rs.getString(index).trim());
        } else if (colName.equalsIgnoreCase("EV_ID")) {
          eventRecord.setEventId(rs.getString(index));
        } else if (colName.equalsIgnoreCase("EV_GMT_TSTMP")) {
          eventRecord.setDate(rs.getTimestamp(index, calUTC));
        } else if (colName.startsWith("EV_PRM_VALUE_")) {
          // the 1-based parameter number follows the "EV_PRM_VALUE_" prefix
          int parmIndex = Integer.parseInt(colName.substring(13))-1;
          // For example, "EV_PRM_VALUE_3" gives substring "3", so its value goes to parmValues[2].
          parmValues[parmIndex] = rs.getString(index);
        }
      }
      // A slot whose column was not selected stays null.
      eventRecord.setParameterValues(parmValues);
      return eventRecord;
    }
  }
  
  
  
  
  /**
   * Mapper for user preferences
   * 
   *
   */
  protected class UserPreferenceMapper implements ResultSetMapper<UserPreference> {

    public UserPreference map( ResultSet rs ) throws SQLException, UnsupportedEncodingException {
      UserPreference uprRecord = new UserPreference();
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      ResultSetMetaData md    = rs.getMetaData();
      int columnCount         = md.getColumnCount();
      for (int index=1; index<=columnCount; index++) {
        
        String colName = md.getColumnName(index);

        if (colName.equalsIgnoreCase("UPR_ID")) {
          uprRecord.setId( rs.getString(index) );
        }
        else if (colName.equalsIgnoreCase("USER_ID")) {
          uprRecord.setUserId(rs.getString(index));
        } 
        else if (colName.equalsIgnoreCase("UPR_SCOPE")) {
          uprRecord.setScope(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("UPR_TYPE")) {
          uprRecord.setType(rs.getString(index));
        }
        else if (colName.equalsIgnoreCase("UPR_NAME")) {
          // The name, description and value columns are byte data decoded as UTF-8. NULL leaves
          // the field unset.
          byte[] byteArr = rs.getBytes(index);
          if (byteArr != null) {
            uprRecord.setName(new String(byteArr,"UTF-8"));
          }
        }
        else if (colName.equalsIgnoreCase("UPR_DESCR")) {
          byte[] byteArr = rs.getBytes(index);
          if (byteArr != null) {            
            uprRecord.setDescription(new String(byteArr,"UTF-8"));
          }
        }
        else if (colName.equalsIgnoreCase("UPR_VALUE")) {
          byte[] byteArr = rs.getBytes(index);
          if (byteArr != null) { 
            uprRecord.setValue(new String(byteArr,"UTF-8"));
          }
        }
        else if (colName.equalsIgnoreCase("UPDATE_UTS")) {
          uprRecord.setLastUpdateDate(rs.getTimestamp(index, calUTC));
        } 
      }
      return uprRecord;
    }
  }
  
  
  



  








  
} // end public class DatabaseHandler implements DatabaseHandlerIf
