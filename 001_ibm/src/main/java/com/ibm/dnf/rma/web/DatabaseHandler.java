/*
 * Maps relationship-management records between Java objects and DB2 tables over JDBC:
 * authorisations with their LOB and permission child rows, queries and answers, history log
 * records, user preferences, event records, and lists of OUs, BICs, services and master BICs. Most
 * public methods validate their arguments, format the schema into the SQL text, and collect typed
 * SqlParameter values in placeholder order for the execute or select helpers, which bind them in
 * addParameters. Reads turn each row into an object through a nested ResultSetMapper that picks
 * columns by name, so one mapper serves several column lists. A per-thread connection opened by
 * beginTransaction lets a series of calls share one transaction until commitTransaction or
 * rollbackTransaction; without it each statement runs on its own connection. Adding, updating,
 * changing the status of, or deleting a query or answer is followed by recomputing the parent
 * query's status and the relationship's STATUS_QA from the database.
 */
package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractLogRecord;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.AuthorisationActionObject;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DatabaseException;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkAction;
import com.ibm.dnf.rma.common.NetworkActionObject;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerActionObject;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMADataUtil;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnf.rma.common.SynchronizationStatus;
import com.ibm.dnf.rma.common.UserPreference;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/******************************************************************************
   Class: DatabaseHandler
   Note: This class is used for accessing the database.
 *
 * Writes authorisations into DNF_RMAD with their child rows in DNF_RMAL and DNF_RMAP, and queries
 * and answers into DNF_RMQS. Every timestamp it stamps is CURRENT TIMESTAMP minus CURRENT
 * TIMEZONE, which DB2 evaluates as UTC rather than server local time.
 *
 * Database access for relationships, BIC lists, user preferences and event
 * records.
 *
 * All SQL goes through execute and select, which retry once on a fresh connection and close
 * connections only in auto-commit mode.
 *
 * Builds parameterised WHERE clauses from a Filter and the user's authorised OUs. Every "?"
 * appended to the statement has a matching SqlParameter added to params in the same order.
******************************************************************************/

public class DatabaseHandler
	implements DatabaseHandlerIf
{

	private static final String COPYRIGHT =
                "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";

				

	/**
	 * Turns the row the ResultSet is positioned on into one object. select calls map once per row
	 * after rs.next(), so an implementation reads the current row and must not move the cursor
	 * itself. UnsupportedEncodingException is part of the signature because several mappers decode
	 * UTF-8 byte columns with new String(bytes, "UTF-8").
	 */
	protected interface ResultSetMapper<T>
	{
		static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		T map( 
			final ResultSet rs
		) throws SQLException, UnsupportedEncodingException;
	}
	
	

	/**
	 * Holds the connection of an explicit transaction for one thread, with a count of how often
	 * getConnection has handed it out. getConnection(true) swaps in a fresh connection only while
	 * this count is below 2, so the retry paths of execute and select can replace a transaction's
	 * connection only during the first statement that uses it.
	 */
	protected class JdbcConnection
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		private Connection connection = null;
		/**
		 * Incremented on each getConnection call that finds this wrapper in the thread slot; a
		 * replacement wrapper starts again at 0 and is then incremented once for the call that
		 * created it.
		 */
		private int counter = 0;

		
		
		protected JdbcConnection(
			final Connection connection
		) {
			this.connection = connection;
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
	
	

	/**
	 * Pairs a value with a java.sql.Types code. addParameters picks the JDBC setter from the
	 * value's runtime class, so the type code only matters for null values, where it goes to
	 * setNull, and for java.util.Date values, where TIMESTAMP or DATE chooses between setTimestamp
	 * and setDate.
	 */
	protected class SqlParameter
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		private Object value = null;
		private int type = 0;
		
		protected SqlParameter(
			final Object value, 
			final int type
		) {
			this.value = value;
			this.type = type;
		}
		
		public Object getValue() {
			return value;
		}
		
		public int getType() {
			return type;
		}
		
		/**
		 * Used by the FINER log of each parameter in execute. A byte[] value prints as its array
		 * identity, not its content, so LOB parameters cannot be read from the log.
		 */
		public String toString() {
			final StringBuilder buffer = new StringBuilder();
			buffer.append("{Value=").append(this.getValue());
			buffer.append(",Type=").append(this.getType());
			buffer.append("}");
			return buffer.toString();
		}

	}
	
	

	/**
	 * Reads only column 1 as a string and trims it, which removes the blank padding DB2 returns
	 * for CHAR columns; a SQL NULL stays null. It serves the single-column selects: generated ids,
	 * relationship ids, OU, BIC and service lists.
	 */
	protected class StringMapper
		implements ResultSetMapper<String>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public String map( 
			final ResultSet rs
		) throws SQLException {
			
			String retVal = rs.getString(1);
			if ( retVal != null ) 
				retVal = retVal.trim();
				
			return retVal;

		}
	}
	
	

	/**
	 * Reads column 1 as a long. Because getLong returns 0 for SQL NULL, the result is never null;
	 * the relationship status counts rely on this.
	 */
	protected class LongMapper
		implements ResultSetMapper<Long>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Long map( 
			final ResultSet rs
		) throws SQLException {
			return new Long(rs.getLong(1));
		}
	}
	
	

	/**
	 * Reads column 1 as an int; like LongMapper, a SQL NULL becomes 0 rather than null, so a COUNT
	 * result is always a usable number.
	 */
	protected class IntegerMapper
		implements ResultSetMapper<Integer>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Integer map( 
			final ResultSet rs
		) throws SQLException {
			return new Integer(rs.getInt(1));
		}
	}
	
	

	/**
	 * Maps every column of the row to its int value, keyed by the column name the driver reports.
	 * For updateQueryStatusFromDb this gives the keys STATUS, AVAILABLE and PROCESSED. A NULL
	 * column is stored as 0, so a query without a status reads as status 0.
	 */
	protected class IntegerMapMapper
		implements ResultSetMapper<Map<String,Integer>>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Map<String,Integer> map( 
			final ResultSet rs 
		) throws SQLException {
			final Map<String,Integer> retVal = new HashMap<String,Integer>(); 
			final ResultSetMetaData meta = rs.getMetaData();
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++)
				retVal.put(
					meta.getColumnName(i), 
					new Integer(rs.getInt(i))
				);
			return retVal;
		}
	}
	
	

	/**
	 * Reads column 1 as a timestamp interpreted in GMT, matching the UTC values the handler
	 * writes; a SQL NULL gives null.
	 */
	protected class DateMapper
		implements ResultSetMapper<Date>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Date map( 
			final ResultSet rs 
		) throws SQLException {
			return rs.getTimestamp(1, Calendar.getInstance(TimeZone.getTimeZone("GMT")));
		}
	}
	
	

	/**
	 * Builds an Authorisation from one DNF_RMAD row joined with DNF_RMRL. Columns are matched by
	 * name, so it works both with the 37-column single-record selects and with the shorter list
	 * selects, which leave out REJECT_CODE, DEL_NOTIF, MSIF_REFERENCE, MSG_GRP and their pending
	 * twins. Each column without and with the PND_ prefix fills the current or the pending
	 * AuthorisationProps. Permission text is not read here; only a placeholder document is set
	 * from the indicator columns, and AuthorisationLobMapper overwrites it from DNF_RMAL when
	 * getAuthorisation loads a full record, so list results carry only the placeholder.
	 */
	protected class AuthorisationMapper
		implements ResultSetMapper<Authorisation>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Authorisation map( 
			final ResultSet rs 
		) throws SQLException {
			final Authorisation authorisation = new Authorisation();
			
			final AuthorisationProps c = new AuthorisationProps();
			final AuthorisationProps p = new AuthorisationProps();
			
			// Timestamps and dates are read with a GMT calendar because the handler writes them as
			// UTC wall time, either from the database clock or bound through addParameters with
			// the same calendar; reading with the JVM default zone would shift them.
			final Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			
			final ResultSetMetaData meta = rs.getMetaData();
			String value = null;
			
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++) {

				final String colName = meta.getColumnName(i);
				
				if ( colName.equalsIgnoreCase("RMDS_ID") )
					authorisation.setId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("OU") ) {
					value = rs.getString(i);
					if ( value != null ) 
						authorisation.setOu(value.trim());
				}
				else if ( colName.equalsIgnoreCase("OWNBIC") )
					authorisation.setOwnBic(new Bic(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("CORBIC") )
					authorisation.setCorrespondentBic(new Bic(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("SERVICE") ) {
					value = rs.getString(i);
					if ( value != null ) 
						authorisation.setService(value.trim());
				}
				else if ( colName.equalsIgnoreCase("AUTH_TYPE") )
					authorisation.setType(Authorisation.Type.getValue(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("STATUS") ) {
					value = rs.getString(i);
					if ( value != null ) 
						c.setStatus(AuthorisationProps.Status.getValue(value.trim()));
				} 
				else if ( colName.equalsIgnoreCase("PND_STATUS") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setStatus(AuthorisationProps.Status.getValue(value.trim()));
				} 
				else if ( colName.equalsIgnoreCase("OWNMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						c.setOwnMasterBic(new Bic(value));
				}
				else if ( colName.equalsIgnoreCase("PND_OWNMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setOwnMasterBic(new Bic(value));
				}
				else if ( colName.equalsIgnoreCase("CORMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						c.setCorrespondentMasterBic(new Bic(value));
				}
				else if ( colName.equalsIgnoreCase("PND_CORMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setCorrespondentMasterBic(new Bic(value));
				}
				else if ( colName.equalsIgnoreCase("ISSUED_UTS") ) 
					c.setIssuedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("PND_ISSUED_UTS") ) 
					p.setIssuedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("VALIDITY_START") )
					c.setValidityStart(rs.getDate(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("PND_VALIDITY_START") )
					p.setValidityStart(rs.getDate(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("VALIDITY_END") )
					c.setValidityEnd(rs.getDate(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("PND_VALIDITY_END") )
					p.setValidityEnd(rs.getDate(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("PERM_IND") ) {
					// Any indicator other than N stands in for current permissions with a fixed
					// placeholder document holding a single Incl element, and only while no
					// permissions are set yet. The write side sets PERM_IND to Y or N depending on
					// whether current permissions exist; the real XML lives in DNF_RMAL.
					value = rs.getString(i);
					final String content = c.getPermissions();
					if ( (value != null) 
						 && !value.equals("N") 
						 && (content == null) ) {
						c.setPermissions(
							"<Doc:Permssn>" 
							+ "<Doc:Incl>" 
							+ "dmmy" 
							+ "</Doc:Incl>"
							+ "</Doc:Permssn>"
						);
					}
				}
				else if ( colName.equalsIgnoreCase("PND_PERM_IND") ) {
					// The pending indicator has three values on the write side: N without pending
					// permissions, Y when they equal the current ones or no current ones exist,
					// and M when both exist and differ. Y maps to the same placeholder as the
					// current side and any other non-N value to a second placeholder, which keeps
					// the Y/M distinction visible without loading the LOB.
					value = rs.getString(i);
					final String content = p.getPermissions();
					if ( (value != null) 
						 && !value.equals("N") 
						 && (content == null) ) {
						 final String flag;
						 if ( value.equals("Y") )
							flag = "dmmy";
						else
							flag = "mdfy";
						p.setPermissions(
							"<Doc:Permssn>" 
							+ "<Doc:Incl>" 
							+ flag 
							+ "</Doc:Incl>"
							+ "</Doc:Permssn>"
						);
					}
				} else if ( colName.equalsIgnoreCase("REJECT_CODE") ) {
					value = rs.getString(i);
					if ( value != null ) 
						c.setRejectCode(AuthorisationProps.RejectCode.getValue(value.trim()));
				} 
				else if ( colName.equalsIgnoreCase("PND_REJECT_CODE") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setRejectCode(AuthorisationProps.RejectCode.getValue(value.trim()));
				} 
				else if ( colName.equalsIgnoreCase("DEL_NOTIF") ) {
					// An empty or NULL column leaves the delivery-notification flag unset (null)
					// instead of false; only Y gives true, any other non-empty value gives false.
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) ) 
						c.setRequestDelivNotif(value.equals("Y")); 
				}
				else if ( colName.equalsIgnoreCase("PND_DEL_NOTIF") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) ) 
						p.setRequestDelivNotif(value.equals("Y")); 
				}
				else if ( colName.equalsIgnoreCase("MSIF_REFERENCE") )
					authorisation.setMsifRequestReference(rs.getString("MSIF_REFERENCE"));
				else if ( colName.equalsIgnoreCase("MSG_GRP") )
					authorisation.setMessageGroup(rs.getString("MSG_GRP"));
				else if ( colName.equalsIgnoreCase("STATUS_CHANGE") )
					authorisation.setChangeStatus(ChangeStatus.getValue(rs.getInt(i)));
				else if ( colName.equalsIgnoreCase("STATUS_NETWORK") )
					authorisation.setNetworkStatus(NetworkStatus.getValue(rs.getInt(i)));
				else if ( colName.equalsIgnoreCase("LOCK_UTS") ) 
					authorisation.setLockDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("LOCK_USER") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) )
						authorisation.setLockUserId(value.trim());
				}
				else if ( colName.equalsIgnoreCase("LOCK_SESSION") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) )
						authorisation.setLockSessionId(value.trim());
				}
				else if ( colName.equalsIgnoreCase("CHANGE_USER") )
					authorisation.setChangeUserId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("APPROVE_USER") )
					authorisation.setApproveUserId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("UPDATED_UTS") )
					authorisation.setLastUpdateDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("IMPORTED_UTS") )
					authorisation.setImportedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("STATUS_QA") ) 
					authorisation.setQnAStatus(Authorisation.QnAStatus.getValue(rs.getInt(i)));
			}

			
			
			// Properties without an issued date are treated as bootstrap.
			c.setBootstrap(c.getIssuedDate() == null);
			p.setBootstrap(p.getIssuedDate() == null);
			
			authorisation.setCurrent(c);
			
			
			
			// Pending properties are only attached when a pending status was read.
			if ( p.getStatus() != null )
				authorisation.setPending(p);
			return authorisation;
		}
	}
	
	

	/**
	 * Completes an already loaded Authorisation from DNF_RMAL rows instead of creating a new
	 * object. Each row carries a KEY naming the attribute, a LEVEL naming the side (current or
	 * pending) and the value as UTF-8 bytes. select adds the same instance to its result list once
	 * per row, so getAuthorisation ignores that list and keeps using the Authorisation it passed
	 * in.
	 */
	protected class AuthorisationLobMapper
		implements ResultSetMapper<Authorisation>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		private Authorisation authorisation = null;
		
		protected AuthorisationLobMapper(
			final Authorisation authorisation
		) {
			// Rejected up front because map dereferences the authorisation for every row.
			if ( authorisation == null ) 
				throw new IllegalArgumentException(
					"authorisation must not be null"
				);
			this.authorisation = authorisation;
		}
			
		public Authorisation map( 
			final ResultSet rs 
		) throws SQLException, UnsupportedEncodingException {
			

			// The pending side is null when AuthorisationMapper read no PND_STATUS; a row with the
			// PENDING level then has no target and its value is dropped by the null checks below.
			final AuthorisationProps c = authorisation.getCurrent();
			final AuthorisationProps p = authorisation.getPending();
			
			String level = null;
			String value = null;
			byte[] bytes = null;
			int key = 0;
			
			final ResultSetMetaData meta = rs.getMetaData();
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++) {

				final String colName = meta.getColumnName(i);
				
				if ( colName.equalsIgnoreCase("LEVEL") ) {
					level = rs.getString(i);
				} else if ( colName.equalsIgnoreCase("VALUE")  ) {
					bytes = rs.getBytes(i);
				} else if ( colName.equalsIgnoreCase("KEY") ) {
					key = rs.getInt(i);
				}
			}
			
			AuthorisationProps p1 = null;
			// Only the first character of LEVEL selects the side, matching the single Character
			// the insert and update paths write. If LEVEL is NULL, p1 stays null and only a
			// COMMENT row can still be stored.
			if ( level != null ) {
				switch ( LobDataLevel.getValue(level.charAt(0)) ) {
					case CURRENT:
						p1 = c;
						break;
					case PENDING:
						p1 = p;
						break;
					default:
						break;
				}
			}
			
			// LOB data is stored as UTF-8 encoded bytes; no bytes leaves the value null.
			if ( bytes != null ) 
				value = new String(bytes, "UTF-8");
				
			// COMMENT belongs to the authorisation itself and is stored whatever the level;
			// permissions, signature and reject reason need a resolved side and are otherwise
			// ignored.
			switch ( LobDataKey.getValue(key) ) {
				case PERMISSIONS:
					if ( p1 != null ) 
						p1.setPermissions(value);
					break;
				case SIGNATURE:
					if ( p1 != null ) 
						p1.setSignature(value);
					break;
				case REJECT_REASON:
					if ( p1 != null ) 
						p1.setRejectReason(value);
					break;
				case COMMENT:
					authorisation.setComment(value);
					break;
				default:
					break;
			}

			return authorisation;
		}
	}





	/**
	 * Builds a Query or an Answer from a DNF_RMQS row joined with DNF_RMRL. Columns are matched by
	 * name; ISSUED_UTS becomes the object's created date, while AUTH_ISSUED_UTS goes into the
	 * props as the issued date. Columns tied to one kind, such as AUTH_TYPE and STATUS for queries
	 * or PARENT_ID for answers, are applied only when the props have the matching class.
	 */
	protected class QueryAnswerMapper
		implements ResultSetMapper<AbstractQueryAnswer<?>>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public AbstractQueryAnswer<?> map( 
			final ResultSet rs 
		) throws SQLException, UnsupportedEncodingException {
			
			AbstractQueryAnswer<?> qa = null;
			AbstractQueryAnswerProps p = null;
			// PARENT_ID decides the kind before the column loop: 0, which getLong also returns for
			// SQL NULL, makes a top-level Query, any other value an Answer whose PARENT_ID is the
			// RMQS_ID of its query. Every column list given to this mapper must therefore contain
			// PARENT_ID.
			if ( rs.getLong("PARENT_ID") == 0 ) {
				final Query query = new Query();
				query.setProperties(new QueryProps());
				qa = query;
				p = query.getProperties();
			} else {
				final Answer answer = new Answer();
				answer.setProperties(new AnswerProps());
				qa = answer;
				p = answer.getProperties();
			}
			
			final Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			
			final ResultSetMetaData meta = rs.getMetaData();
			String value;
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++) {

				final String colName = meta.getColumnName(i);
				
				if ( colName.equalsIgnoreCase("RMQS_ID") )
					qa.setId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("PARENT_ID") ) {
					if ( p instanceof AnswerProps ) 
						((AnswerProps)p).setQueryId(rs.getString(i));
				} else if ( colName.equalsIgnoreCase("OU") ) {
					value = rs.getString(i);
					if ( value != null ) 
						qa.setOu(value.trim());
				} else if ( colName.equalsIgnoreCase("OWNBIC") )
					qa.setOwnBic(new Bic(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("CORBIC") )
					qa.setCorrespondentBic(new Bic(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("SERVICE") ) {
					value = rs.getString(i);
					if ( value != null ) 
						qa.setService(value.trim());
				} else if ( colName.equalsIgnoreCase("REQUEST_REF") ) {
					value = rs.getString(i);
					if ( value != null ) 
						qa.setRequestReference(value.trim());
				} else if ( colName.equalsIgnoreCase("QA_TYPE") )
					qa.setType(AbstractQueryAnswer.Type.getValue(rs.getString(i)));
				else if ( colName.equalsIgnoreCase("AUTH_TYPE") ) {
					if ( p instanceof QueryProps ) 
						((QueryProps)p).setAuthorisationType(Authorisation.Type.getValue(rs.getString(i)));
				} else if ( colName.equalsIgnoreCase("ISSUED_UTS")  )
					qa.setCreatedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("AUTH_ISSUED_UTS") )
					p.setIssuedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("STATUS") ) {
					// STATUS is applied only to QueryProps; for an Answer built here the column is
					// skipped.
					if ( p instanceof QueryProps ) 
						((QueryProps)p).setStatus(QueryProps.Status.getValue(rs.getInt(i)));
				} else if ( colName.equalsIgnoreCase("OWNMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setOwnMasterBic(new Bic(value));
				} else if ( colName.equalsIgnoreCase("CORMASTER") ) {
					value = rs.getString(i);
					if ( value != null ) 
						p.setCorrespondentMasterBic(new Bic(value));
				} else if ( colName.equalsIgnoreCase("TEXT") ) {
					// TEXT and SIGNATURE are stored inline as UTF-8 bytes; an empty byte array is
					// treated like NULL and leaves the property unset.
					final byte[] bytes = rs.getBytes(i); 
					if ( (bytes != null) 
						 && (bytes.length > 0) ) 
						p.setText(new String(bytes, "UTF-8"));
				} else if ( colName.equalsIgnoreCase("SIGNATURE") ) {
					final byte[] bytes = rs.getBytes(i); 
					if ( (bytes != null) 
						 && (bytes.length > 0) ) 
						p.setSignature(new String(bytes, "UTF-8"));
				} else if ( colName.equalsIgnoreCase("DEL_NOTIF") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) ) 
						p.setRequestDelivNotif(value.equals("Y")); 
				} else if ( colName.equalsIgnoreCase("MSIF_REFERENCE") )
					qa.setMsifRequestReference(rs.getString("MSIF_REFERENCE"));
				else if ( colName.equalsIgnoreCase("MSG_GRP") )
					qa.setMessageGroup(rs.getString("MSG_GRP"));
				else if ( colName.equalsIgnoreCase("STATUS_CHANGE") )
					qa.setChangeStatus(ChangeStatus.getValue(rs.getInt(i)));
				else if ( colName.equalsIgnoreCase("STATUS_NETWORK") )
					qa.setNetworkStatus(NetworkStatus.getValue(rs.getInt(i)));
				else if ( colName.equalsIgnoreCase("LOCK_UTS") ) 
					qa.setLockDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("LOCK_USER") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) )
						qa.setLockUserId(value.trim());
				} else if ( colName.equalsIgnoreCase("LOCK_SESSION") ) {
					value = rs.getString(i);
					if ( (value != null) 
						 && (value.length() > 0) )
						qa.setLockSessionId(value.trim());
				} else if ( colName.equalsIgnoreCase("CHANGE_USER") )
					qa.setChangeUserId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("APPROVE_USER") )
					qa.setApproveUserId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("UPDATED_UTS") )
					qa.setLastUpdateDate(rs.getTimestamp(i, gmtCalendar));
			}
			
			return qa;
		}
	}

    
  private static final String CLAZZ = DatabaseHandler.class.getName();
  private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
  /**
   * Schema prefix substituted for %1$s in every statement; it is inserted into the SQL text, not
   * bound as a parameter.
   */
  private String schema = null;
  /**
   * Source of a new connection whenever the calling thread has no open transaction, and of the
   * replacement connection in the retry path.
   */
  private DataSource dataSource = null;
  /**
   * Static, so it is shared by every DatabaseHandler instance: a thread has at most one open
   * transaction, whichever handler started it.
   *
   * Each thread holds its own connection here. commitTransaction and rollbackTransaction close
   * it and reset the slot to null, which ends the transaction.
   */
  protected static ThreadLocal<JdbcConnection> threadLocalConn
      = new ThreadLocal<JdbcConnection>();

  /**
   * Only stores its arguments; no connection is opened until the first statement runs, so a wrong
   * data source shows up on first use.
   */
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
   * Returns the thread's transaction connection if beginTransaction stored one, otherwise a new
   * connection from the data source that the caller closes after use. With forceUpdate, passed by
   * the retry paths of execute and select, a transaction connection handed out fewer than two
   * times is replaced by a new one with auto-commit off; after that the same connection comes back
   * even for a retry. Example: the first statement of a transaction raises the counter to 1,
   * fails, and its retry gets a fresh connection whose counter becomes 1; on the second statement
   * the counter reaches 2 and a retry reuses the failed connection.
   */
  private Connection getConnection( boolean forceUpdate )
                         throws SQLException
  {
    Connection conn = null;
    JdbcConnection wrapper = threadLocalConn.get();
    if ( wrapper == null ) {
      conn = dataSource.getConnection();  // keine Transaktion
    }
    else {
      // es wurde explizit beginTransaction aufgerufen !
      conn = wrapper.getConnection();
      if ( forceUpdate && wrapper.getUsageCounter() < 2) {
        // neue Connection nur "forcen", solange der Wrapper weniger als 2x benutzt wurde
        if ( conn != null && !conn.isClosed() ) {
          // The old connection is always closed. One with autocommit off is rolled back first,
          // so its open transaction ends before it is dropped from the thread. A failure here
          // does not stop the new connection from being taken.
          try {
            if (!conn.getAutoCommit()) {
              conn.rollback();
            }
            conn.close();
          } catch (SQLException x) {
            LOGGER.logp(Level.WARNING, CLAZZ, "getConnection", "Failed to release the replaced connection", x);
          }
        }
        // The replacement is stored in the thread slot, so later statements and commitTransaction
        // or rollbackTransaction act on it; work done on the replaced connection was rolled back
        // above.
        conn = dataSource.getConnection();  
        conn.setAutoCommit(false);
        wrapper = new JdbcConnection( conn );
        threadLocalConn.set( wrapper );
      }
      // Counted for the original and for the replacement wrapper alike; a connection obtained
      // outside a transaction is not counted at all.
      wrapper.incrementUsageCounter(); 
    }
    return conn;
  }
  
  
  
  
  /*************************************************************************/
  public void beginTransaction() 
                 throws DatabaseException
  {
    // Opens a connection with auto-commit off and stores it for this thread; each execute and
    // select on any DatabaseHandler in this thread then uses it and leaves it open. Nesting is
    // refused: a second call before commit or rollback throws DATABASE_SYSTEM_ERROR_0, which
    // passes the SQLException handler untouched.
    LOGGER.entering(CLAZZ, "beginTransaction");
    Connection conn = null;
    try {
      if (threadLocalConn.get() != null) {
        throw new DatabaseException( RMAMessages.DATABASE_SYSTEM_ERROR_0 );
      }
      // The slot is known to be empty here, so getConnection takes a new connection from the data
      // source and touches no usage counter.
      conn = getConnection();
      // If setAutoCommit fails, nothing is stored, the slot stays empty and the SQLException is
      // converted into a DatabaseException with the operation name begin.
      conn.setAutoCommit(false);
      threadLocalConn.set( new JdbcConnection(conn) );
 
    }
    catch (SQLException x) {
      DatabaseException dbEx = encapsulateSqlException("begin",x);
      LOGGER.logp(Level.SEVERE, CLAZZ, "beginTransaction", 
                   dbEx.format(MessageConst.CodeType.USER_RSP), x);
      throw dbEx;
    }
    
    LOGGER.exiting(CLAZZ, "beginTransaction");
  }
  
  
  
  
  
  
  /**
   * Mapper for log records of type Authorisation
   * 
   *
   */
  protected class AuthorisationLogRecordMapper implements ResultSetMapper<AuthorisationLogRecord> {
    /**
     * Turns one DNF_RMAH history row into an AuthorisationLogRecord. Each data column may have a
     * companion column with suffix _UF; a Y there adds the matching AuthorisationUpdateIndicator
     * to the record's set, which is how addLogRecordForAuthorisation wrote it. ACTION is tried
     * against AuthorisationAction first and NetworkAction second, and OBJECT likewise against
     * AuthorisationActionObject and NetworkActionObject, because both kinds of action are logged
     * in the same table.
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
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      for (int index=1; index<=columnCount; index++) {
        String colName = md.getColumnName(index);

        if (colName.equalsIgnoreCase("OU")) {
          // OU is trimmed without a null check, so every history row read here needs an OU;
          // addLogRecord refuses records without one.
          logRecord.setOu(rs.getString(index).trim());
        } 
        else if (colName.equalsIgnoreCase("ACTION_UTS")) {
          logRecord.setDate(rs.getTimestamp(index,calUTC));
        } 
        else if (colName.equalsIgnoreCase("ACTION")) {
          String a = rs.getString(index);
          // The lookup runs twice on success, once for the test and once for the value; a code
          // known to neither enum leaves the action unset.
          if (AuthorisationAction.getValue(a) != null) {
            logRecord.setAction(AuthorisationAction.getValue(a));
          }
          else if (NetworkAction.getValue(a) != null) {
            logRecord.setAction(NetworkAction.getValue(a));
          }
        } 
        else if (colName.equalsIgnoreCase("OBJECT")) {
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
          // NULL leaves bootstrap unset; any non-null value other than Y gives false.
          String value = rs.getString(index);
          if (value != null) {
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
          // The validity dates are read back with getTimestamp in GMT although
          // addLogRecordForAuthorisation binds them as DATE values, so they come back as midnight
          // UTC of that day.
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
    
    /**
     * Same scheme as the authorisation history mapper, for DNF_RMQH rows. It always builds
     * QueryProps, even for rows that log an answer, so the AUTH_TYPE column can be cast into them;
     * the parent query id of an answer is neither selected nor restored. OU is trimmed without a
     * null check, as in the authorisation version.
     */
    public QueryAnswerLogRecord map( ResultSet rs ) throws SQLException, UnsupportedEncodingException {
      QueryAnswerLogRecord logRecord =  new QueryAnswerLogRecord();
      EnumSet<QueryAnswerUpdateIndicator> updIndicators
                = EnumSet.noneOf( QueryAnswerUpdateIndicator.class );
      AbstractQueryAnswerProps props = new QueryProps();
      logRecord.setProperties(props);
      logRecord.setUpdateIndicatorSet(updIndicators);
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      ResultSetMetaData md    = rs.getMetaData();
      int columnCount         = md.getColumnCount();
      for (int index=1; index<=columnCount; index++) {
        
        String colName = md.getColumnName(index);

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
    
    /**
     * Maps one DNI_EVENT row: OU, event id, GMT timestamp and the event parameters. Parameter
     * columns are found by their EV_PRM_VALUE_ prefix and placed by their numeric suffix, so
     * EV_PRM_VALUE_03 goes to index 2. EV_OU_NAME is trimmed and must not be NULL.
     */
    public EventRecord map( ResultSet rs ) throws SQLException {
      EventRecord eventRecord =  new EventRecord();
      // Ten slots match EV_PRM_VALUE_01 to EV_PRM_VALUE_10 in the event selects; a parameter
      // column missing from the row leaves its slot null.
      String[] parmValues = new String[10];
      ResultSetMetaData md = rs.getMetaData();
      int columnCount      = md.getColumnCount();
      Calendar calUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      for (int index=1; index<=columnCount; index++) {
        String colName = md.getColumnName(index);
        if        (colName.equalsIgnoreCase("EV_OU_NAME")) {
          // The event select lists EV_OU_NAME twice, so this branch runs twice per row with the
          // same value.
          eventRecord.setOu(rs.getString(index).trim());
        } else if (colName.equalsIgnoreCase("EV_ID")) {
          eventRecord.setEventId(rs.getString(index));
        } else if (colName.equalsIgnoreCase("EV_GMT_TSTMP")) {
          eventRecord.setDate(rs.getTimestamp(index, calUTC));
        } else if (colName.startsWith("EV_PRM_VALUE_")) {
          // the 1-based parameter number follows the "EV_PRM_VALUE_" prefix
          int parmIndex = Integer.parseInt(colName.substring(13))-1;
          parmValues[parmIndex] = rs.getString(index);
        }
      }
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

    /**
     * Maps one DNI_UPREF row. Name, description and value are stored as UTF-8 bytes and decoded
     * here, with NULL leaving the property unset; id, user, scope and type are taken as plain
     * strings without trimming.
     */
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

	/**
	 * Commits the thread's transaction and then, in every case, closes its connection and clears
	 * the slot, so after a failed commit a new beginTransaction is still allowed. Without an open
	 * transaction it throws DATABASE_SYSTEM_ERROR_0; the finally block then finds nothing to
	 * close.
	 */
	public void commitTransaction() throws DatabaseException {
		LOGGER.entering(CLAZZ, "commitTransaction");

		try {
			if (DatabaseHandler.threadLocalConn.get() == null) {
				throw new DatabaseException(
						RMAMessages.DATABASE_SYSTEM_ERROR_0);
			}
			DatabaseHandler.threadLocalConn.get().getConnection().commit();

		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException("commit", e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction", de
					.format(MessageConst.CodeType.USER_RSP), e);
			throw de;

		} finally {
			try {
				if (DatabaseHandler.threadLocalConn.get() != null) {
					DatabaseHandler.threadLocalConn.get().getConnection()
							.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "commitTransaction",
						"SQLException", e);
			}
			// Runs even when close failed, so a connection that could not be closed is never
			// handed out again to this thread.
			DatabaseHandler.threadLocalConn.set(null);
		}
		LOGGER.exiting(CLAZZ, "commitTransaction");
	}

	/**
	 * Mirror of commitTransaction: rolls back, then always closes the connection and clears the
	 * slot. It is the way to end a transaction after a DatabaseException from any statement inside
	 * it, and it throws DATABASE_SYSTEM_ERROR_0 when no transaction is open.
	 */
	public void rollbackTransaction() throws DatabaseException {
		LOGGER.entering(CLAZZ, "rollbackTransaction");
		try {
			if (DatabaseHandler.threadLocalConn.get() == null) {
				throw new DatabaseException(
						RMAMessages.DATABASE_SYSTEM_ERROR_0);
			}
			DatabaseHandler.threadLocalConn.get().getConnection().rollback();

		} catch (SQLException e) {
			DatabaseException de = encapsulateSqlException("rollback", e);
			LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction", de
					.format(MessageConst.CodeType.USER_RSP), e);
			throw de;
		} finally {
			try {
				if (DatabaseHandler.threadLocalConn.get() != null) {
					DatabaseHandler.threadLocalConn.get().getConnection()
							.close();
				}
			} catch (SQLException e) {
				LOGGER.logp(Level.SEVERE, CLAZZ, "rollbackTransaction",
						"SQLException", e);
			}
			DatabaseHandler.threadLocalConn.set(null);
		}
		LOGGER.exiting(CLAZZ, "rollbackTransaction");
	}

	
	/**
	 * Checks the fields every stored object needs for its DNF_RMRL relationship row (OU, both BICs
	 * and service) and dispatches on the runtime class to the authorisation or query/answer
	 * insert; any other subclass is rejected. Argument problems raise IllegalArgumentException,
	 * not DatabaseException, so they are never wrapped as SQL errors.
	 */
	public void addRmaObject(AbstractRmaObject object) throws DatabaseException {
		LOGGER.entering(CLAZZ, "addRmaObject", object);

		IllegalArgumentException exc = null;
		if (object == null) {
			exc = new IllegalArgumentException("object must not be null");
		} else if (object.getOu() == null) {
			exc = new IllegalArgumentException("object.ou must not be null");
		} else if (object.getOwnBic() == null) {
			exc = new IllegalArgumentException(
					"object.ownBic must not be null");
		} else if (object.getCorrespondentBic() == null) {
			exc = new IllegalArgumentException(
					"object.correspondentBic must not be null");
		} else if (object.getService() == null) {
			exc = new IllegalArgumentException(
					"object.service must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "addRmaObject", exc);
			throw exc;
		}

		if (object instanceof Authorisation) {
			addAuthorisation((Authorisation) object);

		} else if (object instanceof Query) {
			addQueryAnswer((Query) object);

		} else if (object instanceof Answer) {
			addQueryAnswer((Answer) object);

		} else {
			String clazz = object.getClass().getName();
			exc = new IllegalArgumentException("operation is not supported for '"
					+ clazz + "'");
			LOGGER.throwing(CLAZZ, "addRmaObject", exc);
			throw exc;
		}
		LOGGER.exiting(CLAZZ, "addRmaObject");
	}
	
	/**
	 * Stores a new authorisation in four steps: make sure the DNF_RMRL relationship row exists and
	 * get its id, insert the DNF_RMAD row and read back the generated RMDS_ID, write one DNF_RMAL
	 * row for each non-null LOB attribute of each side, and index the current permissions into
	 * DNF_RMAP. The statements run separately, so they form one unit only inside a transaction
	 * from beginTransaction. Missing current or pending props are replaced by empty ones so each
	 * column gets either a value or NULL.
	 */
	protected void addAuthorisation(Authorisation authorisation)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addAuthorisation", authorisation);

		// SELECT ... FROM FINAL TABLE (INSERT ...) is the DB2 form that returns the generated key
		// of the inserted row within the same statement. The VALUES list has 25 placeholders, one
		// for each entry added to param below in the same order, and UPDATED_UTS is filled from
		// the database clock.
		String INSERT_DNF_RMAD_STATEMENT = "SELECT RMDS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMAD (RMRL_ID,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,"
				+ "PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,"
				+ "PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,STATUS_SYNC,CHANGE_USER,APPROVE_USER,UPDATED_UTS)"
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
		INSERT_DNF_RMAD_STATEMENT = String.format(INSERT_DNF_RMAD_STATEMENT,
				this.schema);

		// Child rows keyed by RMDS_ID: KEY names the attribute and LEVEL the side, exactly as
		// AuthorisationLobMapper reads them back.
		String INSERT_DNF_RMAL_STATEMENT = "INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)";
		INSERT_DNF_RMAL_STATEMENT = String.format(INSERT_DNF_RMAL_STATEMENT,
				this.schema);

		// One row per permission of the current props, holding the permission type id and the
		// request type, so permissions can be searched without parsing the XML.
		String INSERT_DNF_RMAP_STATEMENT = "INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)";
		INSERT_DNF_RMAP_STATEMENT = String.format(INSERT_DNF_RMAP_STATEMENT,
				this.schema);

		IllegalArgumentException exc = null;
		// type is required because its id fills AUTH_TYPE and is read without a further null
		// check; the fields checked by addRmaObject are assumed here.
		if (authorisation == null) {
			exc = new IllegalArgumentException(
					"authorisation must not be null");
		} else if (authorisation.getType() == null) {
			exc = new IllegalArgumentException(
					"authorisation.type must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "addAuthorisation", exc);
			throw exc;
		}

		AuthorisationProps current = authorisation.getCurrent();
		if (current == null) {
			current = new AuthorisationProps();
		}
		AuthorisationProps pending = authorisation.getPending();
		if (pending == null) {
			pending = new AuthorisationProps();
		}

		try {

			List<SqlParameter> param = null;
			String id = null;
			// The relationship comes first because the DNF_RMAD row refers to it through RMRL_ID.
			// The id is a String bound with type DECIMAL, which addParameters sends with
			// setString; if no id could be determined, NULL is bound.
			String relationshipId = addRelationshipIf(authorisation);
			param = new ArrayList<SqlParameter>(24);
			param.add(new SqlParameter(relationshipId, Types.DECIMAL));
			param.add(new SqlParameter(authorisation.getType().getId(),
					Types.CHAR));
			// A new authorisation without a current status is stored as NEW. An absent pending
			// status stays NULL, which AuthorisationMapper later reads as having no pending props.
			if (current.getStatus() != null) {
				param.add(new SqlParameter(current.getStatus().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(AuthorisationProps.Status.NEW.getId(), Types.CHAR));
			}
			if (pending.getStatus() != null) {
				param.add(new SqlParameter(pending.getStatus().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (current.getOwnMasterBic() != null) {
				param.add(new SqlParameter(current.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getOwnMasterBic() != null) {
				param.add(new SqlParameter(pending.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (current.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(current.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(pending.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			// Dates pass through convertToTimestamp or convertToDate so that addParameters binds
			// them with the GMT calendar; a null date becomes SQL NULL.
			param.add(new SqlParameter(convertToTimestamp(current
					.getIssuedDate()), Types.TIMESTAMP));

			param.add(new SqlParameter(
					convertToTimestamp(pending.getIssuedDate()),
					Types.TIMESTAMP));

			param.add(new SqlParameter(convertToDate(current
					.getValidityStart()), Types.DATE));
			param.add(new SqlParameter(
					convertToDate(pending.getValidityStart()), Types.DATE));

			param.add(new SqlParameter(convertToDate(current.getValidityEnd()),
					Types.DATE));
			param.add(new SqlParameter(
					convertToDate(pending.getValidityEnd()), Types.DATE));

			// PERM_IND is only Y or N; the permission text itself goes to DNF_RMAL below.
			param.add(new SqlParameter(current.getPermissions() != null ? "Y"
					: "N", Types.CHAR));
			// PND_PERM_IND is Y when the pending permissions equal the current ones ignoring case
			// or no current ones exist, M when both exist and differ, and N without pending
			// permissions. Example: current null and pending set gives Y; current "A" and pending
			// "a" gives Y; current "A" and pending "B" gives M.
			if (pending.getPermissions() != null) {
				String curPerm = current.getPermissions();
				String pndPerm = pending.getPermissions();
				if (curPerm == null || pndPerm.equalsIgnoreCase(curPerm)) {
					param.add(new SqlParameter("Y", Types.CHAR));
				} else {
					param.add(new SqlParameter("M", Types.CHAR));
				}
			} else {
				param.add(new SqlParameter("N", Types.CHAR));
			}

			if (current.getRejectCode() != null) {
				param.add(new SqlParameter(current.getRejectCode().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getRejectCode() != null) {
				param.add(new SqlParameter(pending.getRejectCode().getId(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			// Boolean flags are stored as Y or N; an unset flag stays NULL, which the mappers read
			// back as unset rather than false.
			if (current.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						current.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (pending.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						pending.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			// Status ids are boxed as Integer so addParameters binds them with setInt into the
			// SMALLINT columns.
			if (authorisation.getChangeStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getChangeStatus().getId()), Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			if (authorisation.getNetworkStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getNetworkStatus().getId()), Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			// A missing synchronisation status is stored as 0.
			if (authorisation.getSyncStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(authorisation
						.getSyncStatus().getId()), Types.SMALLINT));
			} else {
				param.add(new SqlParameter(new Integer(0), Types.SMALLINT));
			}
			param.add(new SqlParameter(authorisation.getChangeUserId(),
					Types.CHAR));
			param.add(new SqlParameter(authorisation.getApproveUserId(),
					Types.CHAR));

			// Run through select because the statement returns the generated RMDS_ID;
			// supportUpdates false gives a scroll-insensitive read-only cursor. The
			// authorisation's id is set only when exactly one id comes back.
			List<String> rlist = select(INSERT_DNF_RMAD_STATEMENT, param,
					new StringMapper(), false);
			if (rlist != null && rlist.size() == 1) {
				id = rlist.get(0);
				authorisation.setId(id);
			}

			// Column types for RMDS_ID, KEY, LEVEL and VALUE; the same array serves every LOB row
			// below.
			int[] types = { Types.DECIMAL, Types.SMALLINT, Types.CHAR,
					Types.BINARY
					};

			// Each LOB attribute is written only when non-null, so a missing row stands for null
			// and AuthorisationLobMapper leaves the property unset. Text is stored as UTF-8 bytes,
			// the encoding all mappers decode with.
			if (current.getPermissions() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.PERMISSIONS.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getPermissions().getBytes("UTF-8")
						}, types);
			}
			if (pending.getPermissions() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.PERMISSIONS.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getPermissions().getBytes("UTF-8")
						}, types);
			}
			if (current.getSignature() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] { id, Integer.valueOf(LobDataKey.SIGNATURE.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getSignature().getBytes("UTF-8")
						}, types);
			}
			if (pending.getSignature() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] { id, Integer.valueOf(LobDataKey.SIGNATURE.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getSignature().getBytes("UTF-8")
						}, types);
			}
			if (current.getRejectReason() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.REJECT_REASON.getId()),
								Character.valueOf(LobDataLevel.CURRENT.getId()),
								current.getRejectReason().getBytes("UTF-8")
									}, types);
			}
			if (pending.getRejectReason() != null) {
				execute(INSERT_DNF_RMAL_STATEMENT,
						new Object[] {
								id,
								Integer.valueOf(LobDataKey.REJECT_REASON.getId()),
								Character.valueOf(LobDataLevel.PENDING.getId()),
								pending.getRejectReason().getBytes("UTF-8")
							}, types);
			}

			// Only current permissions are indexed in DNF_RMAP; pending ones exist only in
			// DNF_RMAL. param2 is reused and overwritten for each permission, which works because
			// execute copies the array entries into new SqlParameter objects before running.
			if (current.getPermissions() != null) {
				Object[] param2 = { id, null, null };
				int[] types2 = { Types.DECIMAL, Types.CHAR, Types.VARCHAR };
				for (Permission aux : RMADataUtil.getPermissionList(current
						.getPermissions())) {
					param2[1] = (String.valueOf(aux.getType().getId()));
					param2[2] = (aux.getRequestType());
					execute(INSERT_DNF_RMAP_STATEMENT, param2, types2);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// getBytes with the charset name UTF-8 declares UnsupportedEncodingException; it is
			// mapped to a DatabaseException naming the encoding. UTF-8 is a charset every Java
			// platform must support.
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addAuthorisation", de
					.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}
		LOGGER.exiting(CLAZZ, "addAuthorisation");
	}
	
	/**
	 * Inserts one DNF_RMQS row for a query or an answer after making sure the relationship row
	 * exists, then reads back the generated RMQS_ID. For an answer linked to a query the query's
	 * STATUS is recomputed from its answers, and for both kinds the relationship's STATUS_QA is
	 * refreshed. The row's ISSUED_UTS and UPDATED_UTS come from the database clock in UTC.
	 */
	protected void addQueryAnswer(AbstractQueryAnswer<?> answer)
			throws DatabaseException {
		LOGGER.entering(CLAZZ, "addQueryAnswer", answer);

		// The VALUES list has 16 placeholders around the two clock expressions, matching the 16
		// entries added to param below in order.
		String INSERT_DNF_RMQS_STATEMENT = "SELECT RMQS_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMQS (PARENT_ID,RMRL_ID,REQUEST_REF,QA_TYPE,AUTH_TYPE,"
				+ "ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,STATUS_CHANGE,STATUS_NETWORK,CHANGE_USER,APPROVE_USER,UPDATED_UTS)"
				+ " VALUES("
				+ "?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE,?,?,?,?,?,?,?,?,?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE))";
		INSERT_DNF_RMQS_STATEMENT = String.format(
				INSERT_DNF_RMQS_STATEMENT, this.schema);
		
		// props is used without a null check, so every Query and Answer passed here must carry
		// properties; getType must be set as well.
		AbstractQueryAnswerProps props = answer.getProperties();
				
		try {
			List<SqlParameter> param = null;
			String relationshipId = addRelationshipIf(answer);
			param = new ArrayList<SqlParameter>(24);
			// PARENT_ID holds the query id for an answer and NULL for a query; QueryAnswerMapper
			// uses this column to tell the two apart when reading.
			if (props instanceof AnswerProps) {
				param.add(new SqlParameter(((AnswerProps) props).getQueryId(),
						Types.DECIMAL));
			} else {
				param.add(new SqlParameter(null, Types.DECIMAL));
			}
			param.add(new SqlParameter(relationshipId, Types.DECIMAL));
			param.add(new SqlParameter(answer.getRequestReference(), Types.CHAR));
			param.add(new SqlParameter(answer.getType().getId(), Types.CHAR));

			if (props instanceof QueryProps) {
				QueryProps qprops = (QueryProps) props;
				if (qprops != null && qprops.getAuthorisationType() != null) {
					param.add(new SqlParameter(qprops.getAuthorisationType()
							.getId(), Types.CHAR));
				} else {
					param.add(new SqlParameter(null, Types.CHAR));
				}
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			// AUTH_ISSUED_UTS takes the issued date from the props; the row's own ISSUED_UTS comes
			// from the database clock.
			param.add(new SqlParameter(convertToTimestamp(props.getIssuedDate()),
					Types.TIMESTAMP));
			// STATUS comes from whichever props class is present, and is NULL when that class has
			// none.
			if (props instanceof QueryProps
					&& ((QueryProps) props).getStatus() != null) {
				param.add(new SqlParameter(
						Integer.valueOf(((QueryProps) props).getStatus().getId()),
						Types.SMALLINT));
			} else {
				if (props instanceof AnswerProps
						&& ((AnswerProps) props).getStatus() != null) {
					param.add(new SqlParameter(Integer.valueOf(((AnswerProps) props)
							.getStatus().getId()), Types.SMALLINT));
				} else {
					param.add(new SqlParameter(null, Types.SMALLINT));
				}
			}
			if (props.getOwnMasterBic() != null) {
				param.add(new SqlParameter(props.getOwnMasterBic().getName(),
						Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			if (props.getCorrespondentMasterBic() != null) {
				param.add(new SqlParameter(props.getCorrespondentMasterBic()
						.getName(), Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}
			// TEXT and SIGNATURE are stored inline in DNF_RMQS as UTF-8 bytes, unlike
			// authorisations, which keep their LOBs in DNF_RMAL.
			if (props.getText() != null) {
				param.add(new SqlParameter(props.getText().getBytes("UTF-8"),
						Types.BINARY));
			} else {
				param.add(new SqlParameter(null, Types.BINARY));
			}
			if (props.getSignature() != null) {
				param.add(new SqlParameter(props.getSignature().getBytes("UTF-8"),
						Types.BINARY));
			} else {
				param.add(new SqlParameter(null, Types.BINARY));
			}
			if (props.getRequestDelivNotif() != null) {
				param.add(new SqlParameter(
						props.getRequestDelivNotif() ? "Y" : "N", Types.CHAR));
			} else {
				param.add(new SqlParameter(null, Types.CHAR));
			}

			if (answer.getChangeStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(answer.getChangeStatus().getId()),
						Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			if (answer.getNetworkStatus() != null) {
				param.add(new SqlParameter(Integer.valueOf(answer.getNetworkStatus().getId()),
						Types.SMALLINT));
			} else {
				param.add(new SqlParameter(null, Types.SMALLINT));
			}
			param.add(new SqlParameter(answer.getChangeUserId(), Types.CHAR));
			param.add(new SqlParameter(answer.getApproveUserId(), Types.CHAR));
			List<String> rlist = select(INSERT_DNF_RMQS_STATEMENT, param,
					new StringMapper(), false);
			if (rlist != null && rlist.size() == 1) {
				answer.setId(rlist.get(0));
			}
			// if it's an Answer perform an update on the Query
			if (props instanceof AnswerProps
					&& ((AnswerProps) props).getQueryId() != null) {
				updateQueryStatusFromDb(((AnswerProps) props).getQueryId());
			}

			// Runs after the insert so the new row is counted when deciding between
			// ACTION_REQUIRED and NO_ACTION_REQUIRED.
			updateRelationshipStatusFromDb(answer);

		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addQueryAnswer", de
					.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}
		LOGGER.exiting(CLAZZ, "addQueryAnswer");
	}
	
	
	/**
	 * Plain update: delegates with isMerging false, so IMPORTED_UTS is left untouched.
	 */
	public void updateRmaObject(AbstractRmaObject object) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateRmaObject", object);
		updateRmaObjectImport(object, false);
		LOGGER.exiting(CLAZZ, "updateRmaObject");
	}
	
	/**
	 * Requires an id because every update is keyed by RMDS_ID or RMQS_ID. For authorisations,
	 * isMerging true selects the statement that also writes IMPORTED_UTS from the object's
	 * imported date; queries and answers ignore the flag.
	 */
	public void updateRmaObjectImport(AbstractRmaObject object, Boolean isMerging) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateRmaObjectImport", object);

		IllegalArgumentException exc = null;
		if (object == null) {
			exc = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			exc = new IllegalArgumentException("object.id must not be null");
		}
		if (exc != null) {
			LOGGER.throwing(CLAZZ, "updateRmaObjectImport", exc);
			throw exc;
		}

		if (object instanceof Authorisation) {
			updateAuthorisationImport((Authorisation) object, isMerging);

		} else if (object instanceof Query) {
			updateQueryAnswer((Query) object);

		} else if (object instanceof Answer) {
			updateQueryAnswer((Answer) object);

		} else {
			String clazz = object.getClass().getName();
			exc = new IllegalArgumentException("operation is not supported for '"
					+ clazz + "'");
			LOGGER.throwing(CLAZZ, "updateRmaObjectImport", exc);
			throw exc;
		}
		LOGGER.exiting(CLAZZ, "updateRmaObjectImport");
	}
	
	protected void updateAuthorisation(Authorisation auth) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateAuthorisation", auth);
		updateAuthorisationImport(auth, false);
		LOGGER.exiting(CLAZZ, "updateAuthorisation");
	}
		
	/**
	 * Rewrites an authorisation completely: the DNF_RMAD row is updated in place, then all its
	 * DNF_RMAL and DNF_RMAP child rows are deleted and re-inserted from the object, so a LOB that
	 * is null on the object disappears from the database. The relationship columns OU, BICs,
	 * service and RMRL_ID are not changed. suppressUpdate true uses the statement with the extra
	 * IMPORTED_UTS placeholder, which moves RMDS_ID to the 27th parameter.
	 */
	protected void updateAuthorisationImport(Authorisation authorisation, Boolean suppressUpdate) throws DatabaseException {
		LOGGER.entering(CLAZZ, "updateAuthorisation", authorisation);
		
		String updateSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
		String updateImportedSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS=?,PND_STATUS=?,OWNMASTER=?,PND_OWNMASTER=?,CORMASTER=?,PND_CORMASTER=?,ISSUED_UTS=?,PND_ISSUED_UTS=?,VALIDITY_START=?,PND_VALIDITY_START=?,VALIDITY_END=?,PND_VALIDITY_END=?,PERM_IND=?,PND_PERM_IND=?,REJECT_CODE=?,PND_REJECT_CODE=?,DEL_NOTIF=?,PND_DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,STATUS_SYNC=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE,IMPORTED_UTS=? WHERE RMDS_ID=?", schema);
		String deleteLobDataSQL = String.format("DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?", schema);
		String insertLobDataSQL = String.format("INSERT INTO %1$s.DNF_RMAL (RMDS_ID,KEY,LEVEL,VALUE) VALUES(?,?,?,?)", schema);
		String deletePermissionSQL = String.format("DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?", schema);
		String insertPermissionSQL = String.format("INSERT INTO %1$s.DNF_RMAP (RMDS_ID,TYPE,PERMISSION) VALUES (?,?,?)", schema);
		
		String rmdsid = authorisation.getId();
		
		AuthorisationProps currentProperties = authorisation.getCurrent();
		if (currentProperties == null) {
			currentProperties = new AuthorisationProps();
			}
		
		AuthorisationProps pendingProperties = authorisation.getPending();
		if (pendingProperties == null) {
			pendingProperties = new AuthorisationProps();
			}
		
		try {
			// update data
			Object[] params = new Object[26];
			// 26 values for the plain statement (25 SET placeholders plus RMDS_ID) or 27 with
			// IMPORTED_UTS; the types array below is sized the same, as execute requires equal
			// lengths.
			if (suppressUpdate) {
			params = new Object[27];
			}
			int[] types = new int[] {Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP,
                    Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
                    Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.DECIMAL};
			if (suppressUpdate) {
			types = new int[] {Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP,
	                Types.TIMESTAMP, Types.DATE, Types.DATE, Types.DATE, Types.DATE, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
	                Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.DECIMAL};
			}
			// Unset slots stay null and are bound as SQL NULL with the type at the same index; the
			// current status defaults to NEW, as on insert.
			if (currentProperties.getStatus() != null) {
				params[0] = currentProperties.getStatus().getId();
			} else {
				params[0] = AuthorisationProps.Status.NEW.getId();
				}
			if (pendingProperties.getStatus() != null) {
				params[1] = pendingProperties.getStatus().getId();
				}
			if (currentProperties.getOwnMasterBic() != null) {
				params[2] = currentProperties.getOwnMasterBic().getName();
				}
			if (pendingProperties.getOwnMasterBic() != null) {
				params[3] = pendingProperties.getOwnMasterBic().getName();
				}
			if (currentProperties.getCorrespondentMasterBic() != null) {
				params[4] = currentProperties.getCorrespondentMasterBic().getName();
				}
			if (pendingProperties.getCorrespondentMasterBic() != null) {
				params[5] = pendingProperties.getCorrespondentMasterBic().getName();
				}
			params[6] = convertToTimestamp(currentProperties.getIssuedDate());
			params[7] = convertToTimestamp(pendingProperties.getIssuedDate());
			params[8] = convertToDate(currentProperties.getValidityStart());
			params[9] = convertToDate(pendingProperties.getValidityStart());
			params[10] = convertToDate(currentProperties.getValidityEnd());
			params[11] = convertToDate(pendingProperties.getValidityEnd());
			params[12] = currentProperties.getPermissions() != null ? "Y" : "N";
			// Same Y/M/N rule as addAuthorisation, written as the inverse test: M only when both
			// permission texts exist and differ ignoring case.
			if (pendingProperties.getPermissions() != null) {
				String currprm  = currentProperties.getPermissions();
				String pndprm   = pendingProperties.getPermissions();
				if ((currprm != null) && (pndprm.equalsIgnoreCase(currprm) == false)) {
					params[13] = "M";				
				} else {
					params[13] = "Y";
				}
			} else {
				params[13] = "N";
				}
			if (currentProperties.getRejectCode() != null) {
				params[14] = currentProperties.getRejectCode().getId();
				}
			if (pendingProperties.getRejectCode() != null) {
				params[15] = pendingProperties.getRejectCode().getId();
				}
			if (currentProperties.getRequestDelivNotif() != null) {
				params[16] = currentProperties.getRequestDelivNotif() ? "Y" : "N";
				}
			if (pendingProperties.getRequestDelivNotif() != null) {
				params[17] = pendingProperties.getRequestDelivNotif() ? "Y" : "N";
				}
			// MSIF_REFERENCE and MSG_GRP are not part of the insert statement, so these columns
			// get values only through updates.
			params[18] = authorisation.getMsifRequestReference();
			params[19] = authorisation.getMessageGroup();
			if (authorisation.getChangeStatus() != null) {
				params[20] = authorisation.getChangeStatus().getId();
				}
			if (authorisation.getNetworkStatus() != null) {
				params[21] = authorisation.getNetworkStatus().getId();
				}
			// A missing synchronisation status becomes SYNC_NOT_REQUIRED here.
			if (authorisation.getSyncStatus() != null) {
				params[22] = authorisation.getSyncStatus().getId();
			} else {
				params[22] = SynchronizationStatus.SYNC_NOT_REQUIRED.getId();
				}
			params[23] = authorisation.getChangeUserId();
			params[24] = authorisation.getApproveUserId();
			// The two statements differ only in IMPORTED_UTS, so the last index differs: with
			// suppressUpdate true, params[25] is the imported timestamp and params[26] the
			// RMDS_ID; otherwise params[25] is the RMDS_ID.
			if (suppressUpdate) {
				params[25] = convertToTimestamp(authorisation.getImportedDate());
				params[26] = rmdsid;
				execute(updateImportedSQL, params, types);
			} else {
				params[25] = rmdsid;
				execute(updateSQL, params, types);
			}
			// #2:  REMOVE LOB DATA BY RMID
			execute(deleteLobDataSQL, new Object[] {rmdsid}, new int[] {Types.DECIMAL});
			// #3: INSERT LOB DATA BY RMID
			types = new int[] {Types.DECIMAL, Types.SMALLINT, Types.CHAR, Types.BINARY};
			//        PERMISSIONS
			if (currentProperties.getPermissions() != null) {
				// KEY and LEVEL ids are auto-boxed here; addParameters binds the boxed key with
				// setInt and the boxed level character as a one-character string.
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.PERMISSIONS.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getPermissions().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getPermissions() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.PERMISSIONS.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getPermissions().getBytes("UTF-8")}, types);
				}
			//        SIGNATURE
			if (currentProperties.getSignature() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.SIGNATURE.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getSignature().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getSignature() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.SIGNATURE.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getSignature().getBytes("UTF-8")}, types);
				}
			//        REJECTREASON
			if (currentProperties.getRejectReason() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.REJECT_REASON.getId(), LobDataLevel.CURRENT.getId(), currentProperties.getRejectReason().getBytes("UTF-8")}, types);
				}
			if (pendingProperties.getRejectReason() != null) {
				execute(insertLobDataSQL, new Object[] {rmdsid, LobDataKey.REJECT_REASON.getId(), LobDataLevel.PENDING.getId(), pendingProperties.getRejectReason().getBytes("UTF-8")}, types);
				}
			// #4:  CLEAN UP PERMISSIONS TABLE
			execute(deletePermissionSQL, new Object[] {rmdsid}, new int[] {Types.DECIMAL});
			// #5:  INSERT INDEX
			if (currentProperties.getPermissions() != null) {
				Object[] params3 = new Object[] {rmdsid, null, null};
				int[] types3 = {Types.DECIMAL, Types.CHAR, Types.VARCHAR};
				// The permission index is rebuilt from the current permissions only, after the
				// delete above left no DNF_RMAP rows for this id.
				List<Permission> list = RMADataUtil.getPermissionList(currentProperties.getPermissions());
				for (Permission permission : list) {
					params3[1] = Character.toString(permission.getType().getId());
					params3[2] = permission.getRequestType();
					execute(insertPermissionSQL, params3, types3);
				}
			}
		} catch (UnsupportedEncodingException uee) {
			LOGGER.logp(Level.WARNING, CLAZZ, "updateAuthorisation", "Internal error", uee);
			DatabaseException ex = new DatabaseException(RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.throwing(CLAZZ, "updateAuthorisation", ex);
			throw ex;
		}

		LOGGER.exiting(CLAZZ, "updateAuthorisation");
		}

	
	/**
	 * Updates the mutable columns of one DNF_RMQS row by RMQS_ID; PARENT_ID, type, request
	 * reference and AUTH_ISSUED_UTS keep their stored values. As on insert, an answer update
	 * recomputes the parent query's status, and STATUS_QA is refreshed last so it sees the new
	 * values.
	 */
	protected void updateQueryAnswer(AbstractQueryAnswer<?> queryAnswer) throws DatabaseException {
		final String methodName = "updateQueryAnswer";
		LOGGER.entering(CLAZZ, methodName, queryAnswer);
		
		String updateSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=?,OWNMASTER=?,CORMASTER=?,TEXT=?,SIGNATURE=?,DEL_NOTIF=?,MSIF_REFERENCE=?,MSG_GRP=?,STATUS_CHANGE=?,STATUS_NETWORK=?,CHANGE_USER=?,APPROVE_USER=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
		AbstractQueryAnswerProps props = queryAnswer.getProperties();
		
		IllegalArgumentException ex = null;
		if (props == null) {
			ex = new IllegalArgumentException("query.properties must not be null");
			}
		
		// if argument is not valid throw exception
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		try {
			// update data
			Object[] params = new Object[13];
			// Thirteen types for twelve SET placeholders plus RMQS_ID; TEXT and SIGNATURE are
			// bound as binary.
			int[] types = new int[] {Types.SMALLINT, Types.CHAR, Types.CHAR, Types.BINARY, Types.BINARY, Types.CHAR, Types.CHAR, Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.DECIMAL};
			// With no status on either props class the slot stays null and the column is set to
			// NULL, replacing any stored status.
			if ((props instanceof QueryProps) && (((QueryProps) props).getStatus() != null)) {
				params[0] = ((QueryProps) props).getStatus().getId();
			} else if ((props instanceof AnswerProps) && (((AnswerProps) props).getStatus() != null)) {
				params[0] = ((AnswerProps) props).getStatus().getId();
				}
			if (props.getOwnMasterBic() != null) {
				params[1] = props.getOwnMasterBic().getName();
				}
			if (props.getCorrespondentMasterBic() != null) {
				params[2] = props.getCorrespondentMasterBic().getName();
				}
			if (props.getText() != null) {
				params[3] = props.getText().getBytes("UTF-8");
				}
			if (props.getSignature() != null) {
				params[4] = props.getSignature().getBytes("UTF-8");
				}
			if (props.getRequestDelivNotif() != null) {
				params[5] = props.getRequestDelivNotif() ? "Y" : "N";
				}
			params[6] = queryAnswer.getMsifRequestReference();
			params[7] = queryAnswer.getMessageGroup();
			if (queryAnswer.getChangeStatus() != null) {
				params[8] = queryAnswer.getChangeStatus().getId();
				}
			if (queryAnswer.getNetworkStatus() != null) {
				params[9] = queryAnswer.getNetworkStatus().getId();
				}
			params[10] = queryAnswer.getChangeUserId();
			params[11] = queryAnswer.getApproveUserId();
			params[12] = queryAnswer.getId();
			// execute
			execute(updateSQL, params, types);
			// store query status in case of answer update
			if ((props instanceof AnswerProps) && (((AnswerProps) props).getQueryId() != null)) {
				updateQueryStatusFromDb(((AnswerProps) props).getQueryId());
				}
			
			updateRelationshipStatusFromDb(queryAnswer);
			
		} catch (UnsupportedEncodingException uee) {
			LOGGER.logp(Level.WARNING, CLAZZ, methodName, "Internal error", uee);
			// Here an encoding failure surfaces as DATABASE_SYSTEM_ERROR_0, while the insert path
			// reports UNSUPPOERTED_ENCODING_1.
			DatabaseException de = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, methodName, de);
			throw de;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}

	
	/**
	 * Writes only the STATUS column of a query or an answer, leaving UPDATED_UTS as it is; an
	 * Authorisation falls into the unsupported branch. An answer's new status feeds into its
	 * query's recomputed status, and both kinds refresh the relationship's STATUS_QA.
	 */
	@Override
	public void updateRmaObjectStatus(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectStatus";
		LOGGER.entering(CLAZZ, methodName, object);
		
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
			Integer status = null;
			if (((Query) object).getProperties().getStatus() != null) {
				status = ((Query) object).getProperties().getStatus().getId();
				}
			execute(updateQuerySQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			updateRelationshipStatusFromDb(object);
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);
			AnswerProps props = ((Answer) object).getProperties();
			Integer status = null;
			if (props.getStatus() != null) {
				status = props.getStatus().getId();
				}
			execute(updateAnswerSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			if (props.getQueryId() != null) {
				updateQueryStatusFromDb(props.getQueryId());
				}
			updateRelationshipStatusFromDb(object);
		} else {
			String qandaclass = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + qandaclass + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}


	/**
	 * Writes STATUS_NETWORK and UPDATED_UTS for any of the three kinds. For an authorisation
	 * nothing else follows; for a query the relationship status is refreshed, and for an answer
	 * first the parent query status, whose PROCESSED count depends on STATUS_NETWORK.
	 */
	@Override
	public void updateRmaObjectNetworkStatus(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectNetworkStatus";
		LOGGER.entering(CLAZZ, methodName, object);

		// check arguments
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Authorisation) {
			String updateAuthSQL = String.format("UPDATE %1$s.DNF_RMAD SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				status = new Integer(object.getNetworkStatus().getId());
				}
			execute(updateAuthSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
		} else if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				status = object.getNetworkStatus().getId();
				}
			execute(updateQuerySQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			updateRelationshipStatusFromDb(object);
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET STATUS_NETWORK=?,UPDATED_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			AnswerProps props = ((Answer) object).getProperties();
			Integer status = null;
			if (object.getNetworkStatus() != null) {
				status = object.getNetworkStatus().getId();
				}
			execute(updateAnswerSQL, new Object[] {status, object.getId()}, new int[] {Types.SMALLINT, Types.DECIMAL});
			if (props.getQueryId() != null) {
				updateQueryStatusFromDb(props.getQueryId());
				}
			updateRelationshipStatusFromDb(object);
		} else {
			String cls = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + cls + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}


	/**
	 * Stores the lock owner's user and session and stamps LOCK_UTS with the current UTC time.
	 * Passing null user and session clears the owner columns, while LOCK_UTS is still set. No
	 * status is recomputed, since none of the status queries looks at lock columns.
	 */
	@Override
	public void updateRmaObjectUserLock(AbstractRmaObject object) throws DatabaseException {
		final String methodName = "updateRmaObjectUserLock";
		LOGGER.entering(CLAZZ, methodName, object);
		IllegalArgumentException ex = null;
		if (object == null) {
			ex = new IllegalArgumentException("object must not be null");
		} else if (object.getId() == null) {
			ex = new IllegalArgumentException("object.id must not be null");
			}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		
		if (object instanceof Authorisation) {
			String updateAuthSQL = String.format("UPDATE %1$s.DNF_RMAD SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMDS_ID=?", schema);
			String userId = ((Authorisation) object).getLockUserId();
			String sessionId = ((Authorisation) object).getLockSessionId();
			execute(updateAuthSQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else if (object instanceof Query) {
			String updateQuerySQL = String.format("UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			String userId = ((Query) object).getLockUserId();
			String sessionId = ((Query) object).getLockSessionId();
			execute(updateQuerySQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else if (object instanceof Answer) {
			String updateAnswerSQL = String.format("UPDATE %1$s.DNF_RMQS SET LOCK_USER=?,LOCK_SESSION=?,LOCK_UTS=CURRENT TIMESTAMP-CURRENT TIMEZONE WHERE RMQS_ID=?", schema);
			String userId = ((Answer) object).getLockUserId();
			String sessionId = ((Answer) object).getLockSessionId();
			execute(updateAnswerSQL, new Object[] {userId, sessionId, object.getId()}, new int[] {Types.CHAR, Types.CHAR, Types.DECIMAL});
		} else {
			String cls = object.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + cls + "'");
			LOGGER.throwing(CLAZZ, methodName, ex);
			throw ex;
			}
		LOGGER.exiting(CLAZZ, methodName);
		}

    /**
     * Deletes an object and, when nothing else refers to its relationship, the DNF_RMRL row too.
     * An authorisation loses its DNF_RMAD row and its DNF_RMAP and DNF_RMAL children; a query or
     * answer is deleted together with each row whose PARENT_ID is its id, so deleting a query
     * removes its answers. For an answer the parent query status is recomputed afterwards. The
     * relationship status is recomputed before deleteRelationshipIf, which only removes
     * relationships with no authorisation, query or answer left.
     */
    public void deleteRmaObject(AbstractRmaObject obj) throws DatabaseException {
        LOGGER.entering(CLAZZ, "deleteRmaObject", obj);

        IllegalArgumentException exception = null;

        if (obj == null) {

            exception = new IllegalArgumentException("object must not be null");
        } else if (obj.getId() == null) {

            exception = new IllegalArgumentException("object.id must not be null");
        }

        if (exception != null) {

            LOGGER.throwing(CLAZZ, "deleteRmaObject", exception);
            throw exception;
        }

        if (obj instanceof Authorisation) {
            final String dnfRmad = "DELETE FROM %1$s.DNF_RMAD WHERE RMDS_ID=?";
            final String dnfRmap = "DELETE FROM %1$s.DNF_RMAP WHERE RMDS_ID=?";
            final String dnfRmal = "DELETE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

            final String delRmad = String.format(dnfRmad, schema);
            final String delRmap = String.format(dnfRmap, schema);
            final String delRmal = String.format(dnfRmal, schema);

            Object[] params = new Object[]{obj.getId()};
            int[] types = new int[]{java.sql.Types.DECIMAL};

            // All three deletes bind the same id; without an enclosing transaction each one
            // commits on its own connection.
            execute(delRmad, params, types);
            execute(delRmap, params, types);
            execute(delRmal, params, types);

            deleteRelationshipIf(obj);

        } else if (obj instanceof Query) {
            final String sql = String.format("DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
            final Object[] params = new Object[]{obj.getId(), obj.getId()};
            final int[] types = new int[]{java.sql.Types.DECIMAL, java.sql.Types.DECIMAL};

            execute(sql, params, types);

            // Recomputed from the rows that are left; with no query or answer remaining, STATUS_QA
            // becomes NULL.
            updateRelationshipStatusFromDb(obj);
            deleteRelationshipIf(obj);

        } else if (obj instanceof Answer) {

            final String sql = String.format("DELETE FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=?", schema);
            final AnswerProps aProps = ((Answer) obj).getProperties();
            final Object[] params = new Object[]{obj.getId(), obj.getId()};
            final int[] types = new int[]{java.sql.Types.DECIMAL, java.sql.Types.DECIMAL};

            execute(sql, params, types);

            if (aProps.getQueryId() != null) {
                updateQueryStatusFromDb(aProps.getQueryId());
            }
            updateRelationshipStatusFromDb(obj);
            deleteRelationshipIf(obj);

        } else {

            String clazzName = obj.getClass().getName();
            exception = new IllegalArgumentException("operation is not supported for '" + clazzName + "'");

            LOGGER.throwing(CLAZZ, "deleteRmaObject", exception);
            throw exception;
        }

        LOGGER.exiting(CLAZZ, "deleteRmaObject");
    }

    /**
     * Takes a row lock on one DNF_RMAD row by selecting it FOR UPDATE with RS isolation and KEEP
     * UPDATE LOCKS, so other writers wait until the current transaction ends. The lock outlives
     * this call only inside a transaction from beginTransaction; otherwise the connection is in
     * auto-commit mode and select closes it right away. supportUpdates true gives a forward-only
     * updatable cursor.
     */
    public void lockAuthorisation(String id) throws DatabaseException {

        final String sql = String.format("SELECT RMDS_ID FROM %1$s.DNF_RMAD WHERE RMDS_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema);
        LOGGER.entering(CLAZZ, "lockAuthorisation", id);

        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        params.add(new SqlParameter(id, java.sql.Types.CHAR));

        // try to get the requested row
        List<String> ids = select(sql, params, new StringMapper(), true);

        LOGGER.logp(Level.FINER, CLAZZ, "lockAuthorisation", "RMAuthorisations locked", ids);
        LOGGER.exiting(CLAZZ, "lockAuthorisation");
    }

    /**
     * Locks the row with this id and each row whose PARENT_ID equals it, so locking a query also
     * locks its answers. The id is converted to BigDecimal for the DECIMAL columns; a non-numeric
     * id throws NumberFormatException before any SQL runs.
     */
    public void lockQueryAnswer(String id) throws DatabaseException {

        final String sql = String.format("SELECT RMQS_ID FROM %1$s.DNF_RMQS WHERE RMQS_ID=? OR PARENT_ID=? FOR UPDATE WITH RS USE AND KEEP UPDATE LOCKS", schema);
        LOGGER.entering(CLAZZ, "lockQueryAnswer", id);

        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

        // try to get the requested row
        List<String> ids = select(sql, params, new StringMapper(), true);

        LOGGER.logp(Level.FINER, CLAZZ, "lockQueryAnswer", "RMQueries locked", ids);
        LOGGER.exiting(CLAZZ, "lockQueryAnswer");
    }

    /**
     * Counts relationships visible to the user. Without a filter the count runs on DNF_RMRL alone,
     * since the WHERE clause then holds only the OU/OWNBIC visibility condition. With a filter,
     * DNF_RMRL is left-joined to DNF_RMAD so authorisation columns can be tested, and
     * COUNT(DISTINCT RMRL_ID) counts a relationship with several matching authorisations once.
     * WITH UR reads without waiting for locks held by other transactions.
     */
    public int getRelationshipListSize(Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getRelationshipListSize");

        int count = 0;

        final StringBuilder where = new StringBuilder();
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        String sql = null;
        if (filter == null) {
            sql = "SELECT COUNT(*) AS NUMBER FROM "
                    + String.format("%1$s.DNF_RMRL ", schema)
                    + where
                    + " WITH UR";
        } else {
            sql = "SELECT COUNT(DISTINCT RMRL_ID) AS NUMBER FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + " WITH UR";
        }

        LOGGER.logp(Level.FINER, CLAZZ, "getRelationshipListSize", "SQL Statement: {0}", sql);

        // Execute the SQL statement and read the number of Relationships
        List<Integer> records = new ArrayList<Integer>(1);
        // Offset 0 and maxCount -1 read all rows into records; the count query yields one row.
        select(records, sql, params, new IntegerMapper(), 0, -1, false);
        if (records != null && records.size() == 1) {
            count = records.get(0);
        }

        LOGGER.exiting(CLAZZ, "getRelationshipListSize", count);
        return count;
    }

    /**
     * Looks up one authorisation by its natural key (own BIC, correspondent BIC, service,
     * authorisation type) and then loads its LOB rows. The inner join excludes relationships
     * without an authorisation, and zero or several matches return null. authType must not be null
     * since its id is read directly.
     */
    public Authorisation getAuthorisation(String owner, String correspondent, String service, Authorisation.Type authType) throws DatabaseException {
        final String selectAuthorisation =
                // 1.  RMDS_ID        
                // 2.  OU             
                // 3.  OWNBIC         
                // 4.  CORBIC         
                // 5.  SERVICE        
                // 6.  AUTH_TYPE      
                // 7.  STATUS         
                // 8.  PND_STATUS     
                // 9.  OWNMASTER      
                // 10. PND_OWNMASTER  
                // 11. CORMASTER      
                // 12. PND_CORMASTER  
                // 13. ISSUED_UTS     
                // 14. PND_ISSUED_UTS 
                // 15. VALIDITY_START 
                // 16. PND_VALIDITY_START
                // 17. VALIDITY_END       
                // 18. PND_VALIDITY_END   
                // 19. PERM_IND           
                // 20. PND_PERM_IND       
                // 21. REJECT_CODE    
                // 22. PND_REJECT_CODE
                // 23. DEL_NOTIF      
                // 24. PND_DEL_NOTIF  
                // 25. MSIF_REFERENCE 
                // 26. MSG_GRP        
                // 27. STATUS_CHANGE  
                // 28. STATUS_NETWORK 
                // 29. LOCK_UTS       
                // 30. LOCK_USER      
                // 31. LOCK_SESSION   
                // 32. CHANGE_USER    
                // 33. APPROVE_USER   
                // 34. UPDATED_UTS    
                // 35. IMPORTED_UTS   
                // 36. EXPORTED_UTS   
                // 37. STATUS_QA      
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?";

        final String selectAuthorisationProfile =
                // 1.  RMDS_ID        
                // 2.  KEY             
                // 3.  LEVEL         
                // 4.  VALUE        
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

        final String sqlAuthorisation = String.format(selectAuthorisation, schema);
        final String sqlAuthorisationProfile = String.format(selectAuthorisationProfile, schema);

        LOGGER.entering(CLAZZ, "getAuthorisation");

        Authorisation auth = null;

        // Create the parameter list (OWNER, CORRESPONDENT, SERVICE, AUTH_TYPE)
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>(4);
        params.add(new SqlParameter(owner, java.sql.Types.CHAR));
        params.add(new SqlParameter(correspondent, java.sql.Types.CHAR));
        params.add(new SqlParameter(service, java.sql.Types.CHAR));
        params.add(new SqlParameter(authType.getId(), java.sql.Types.CHAR));

        // try to get the requested row
        List<Authorisation> auths = select(sqlAuthorisation, params, new AuthorisationMapper(), true);

        // only a single hit is accepted
        if (auths != null && auths.size() == 1) {
            auth = auths.get(0);
        }

        // Try to read the profiles if an authorisation could be found
        if (auth != null) {

            List<SqlParameter> aParams = new ArrayList<SqlParameter>(1);
            // The id read back by the mapper is a string and is bound as CHAR here, while the
            // id-based lookup binds it as DECIMAL.
            aParams.add(new SqlParameter(auth.getId(), java.sql.Types.CHAR));

            // The mapper writes into auth; the list select returns is not needed.
            select(sqlAuthorisationProfile, aParams, new AuthorisationLobMapper(auth), true);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", auth);
        return auth;
    }

    /**
     * Same as the natural-key lookup but selects by RMDS_ID, converting the id to BigDecimal for
     * the DECIMAL key; a non-numeric id throws NumberFormatException before any SQL runs.
     */
    public Authorisation getAuthorisation(String id) throws DatabaseException {
        final String selectAuthorisation =
                // 1.  RMDS_ID        
                // 2.  OU             
                // 3.  OWNBIC         
                // 4.  CORBIC         
                // 5.  SERVICE        
                // 6.  AUTH_TYPE      
                // 7.  STATUS         
                // 8.  PND_STATUS     
                // 9.  OWNMASTER      
                // 10. PND_OWNMASTER  
                // 11. CORMASTER      
                // 12. PND_CORMASTER  
                // 13. ISSUED_UTS     
                // 14. PND_ISSUED_UTS 
                // 15. VALIDITY_START 
                // 16. PND_VALIDITY_START
                // 17. VALIDITY_END       
                // 18. PND_VALIDITY_END   
                // 19. PERM_IND           
                // 20. PND_PERM_IND       
                // 21. REJECT_CODE    
                // 22. PND_REJECT_CODE
                // 23. DEL_NOTIF      
                // 24. PND_DEL_NOTIF  
                // 25. MSIF_REFERENCE 
                // 26. MSG_GRP        
                // 27. STATUS_CHANGE  
                // 28. STATUS_NETWORK 
                // 29. LOCK_UTS       
                // 30. LOCK_USER      
                // 31. LOCK_SESSION   
                // 32. CHANGE_USER    
                // 33. APPROVE_USER   
                // 34. UPDATED_UTS    
                // 35. IMPORTED_UTS   
                // 36. EXPORTED_UTS   
                // 37. STATUS_QA      
                "SELECT RMDS_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,REJECT_CODE,PND_REJECT_CODE,DEL_NOTIF,PND_DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,EXPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID WHERE RMDS_ID=?";

        final String selectAuthorisationProfile =
                // 1.  RMDS_ID        
                // 2.  KEY             
                // 3.  LEVEL         
                // 4.  VALUE        
                "SELECT RMDS_ID,KEY,LEVEL,VALUE FROM %1$s.DNF_RMAL WHERE RMDS_ID=?";

        final String sqlAuthorisation = String.format(selectAuthorisation, schema);
        final String sqlAuthorisationProfile = String.format(selectAuthorisationProfile, schema);

        LOGGER.entering(CLAZZ, "getAuthorisation");

        Authorisation auth = null;

        // Create a list with the parameter RMDS_ID
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>(1);
        params.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

        // try to get the requested row
        List<Authorisation> auths = select(sqlAuthorisation, params, new AuthorisationMapper(), true);

        // only a single hit is accepted
        if (auths != null && auths.size() == 1) {
            auth = auths.get(0);
        }

        // Try to read the profiles if an authorisation could be found
        if (auth != null) {
            List<SqlParameter> aParams = new ArrayList<SqlParameter>(1);
            aParams.add(new SqlParameter(convertToBigDecimal(id), java.sql.Types.DECIMAL));

            select(sqlAuthorisationProfile, aParams, new AuthorisationLobMapper(auth), true);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisation", auth);
        return auth;
    }

    /**
     * Fills list with one page of rows visible to the user, ordered by OWNBIC, CORBIC, SERVICE and
     * AUTH_TYPE. The left join keeps relationships that have no authorisation yet; they appear as
     * rows whose authorisation columns are NULL. Returns the total number of matching rows, which
     * select reads from the scrollable cursor, while offset and count choose the page within them.
     */
    public int getAuthorisationList(List<Authorisation> list, int offset, int count, Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[]{offset, count, filter, userPermissions});

        int result = 0;

        final StringBuilder where = new StringBuilder();
        // The isolation clause is part of the order text because it has to come last in the
        // statement.
        final StringBuilder order = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR");
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        final String sql = "SELECT * FROM ( "
                + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                + " ) AS LIST "
                + where
                + order;

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", sql);

        // A null list is replaced by a local Vector, so rows are read and counted but the caller
        // receives only the count.
        if (list == null) {
            list = new Vector<Authorisation>();
        }

        // select positions the cursor on row offset before reading, so the page starts just after
        // it: offset 10 and count 5 return rows 11 to 15, and offset 0 starts at row 1.
        result = select(list, sql, params, new AuthorisationMapper(), offset, count, false);

        LOGGER.exiting(CLAZZ, "getAuthorisationList", result);
        return result;
    }

    /**
     * Pages by relationship rather than by authorisation: it first selects the distinct
     * relationship ids of the page, then the authorisations of just those relationships, which
     * keeps all authorisations of one relationship on the same page. pageInfo.getRecordNumber() is
     * the 1-based position of the page's first relationship and getCurrentPageSize() the number of
     * relationships on it.
     */
    public int getAuthorisationList(List<Authorisation> list, int offset, int count, Filter filter, Map<String, List<String>> userPermissions, PageInfo pageInfo) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationList", new Object[]{offset, count, filter, userPermissions, pageInfo});

        int result = 0;

        final StringBuilder where = new StringBuilder();
        // Relationship-level order without AUTH_TYPE, because this select returns one row per
        // relationship.
        final StringBuilder order = new StringBuilder(" ORDER BY OWNBIC,CORBIC,SERVICE WITH UR");
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        String sql = null;
        // Without a filter the ids come straight from DNF_RMRL; with one they come from the joined
        // view so authorisation columns can be filtered, and DISTINCT folds the several rows a
        // relationship has after the join.
        if (filter == null) {
            sql = "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM "
                    + String.format("%1$s.DNF_RMRL ", schema)
                    + where
                    + order;
        } else {
            // for using a filter I need a join
            sql = "SELECT DISTINCT RMRL_ID,OWNBIC,CORBIC,SERVICE FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + order;
        }

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationList", "SQL Statement: {0}", sql);

        if (list == null) {
            list = new Vector<Authorisation>();
        }

        // Example: record number 21 and page size 10 give offset 20, so select positions on row 20
        // and reads relationships 21 to 30; record number 1 or below keeps offset 0.
        int newOffset = 0;
        // if the record number is 1 an offset of 0 is ok
        int newCount = pageInfo.getCurrentPageSize();

        // temporary list
        List<String> rmrlIds = new Vector<String>();

        // only if the record number is > 1 a new offset is required
        if (pageInfo.getRecordNumber() > 1) {
            newOffset = pageInfo.getRecordNumber() - 1;
        }

        // Execute the SQL statement and read the list of RELATIONSHIPs IDs
        // necessary to fill the page
        select(rmrlIds, sql, params, new StringMapper(), newOffset, newCount, false);

        // We will only search for authorisations if there a some relationships found
        if (!rmrlIds.isEmpty()) {
            // now adjust where clause using the RMRL_IDs
            where.delete(0, where.length());
            // The WHERE text and the parameters are rebuilt from scratch so the placeholders and
            // values of the second query stay in step.
            params.clear();

            // The second WHERE starts with RMRL_ID IN (the page's ids) and repeats the filter and
            // the visibility condition, because the join would otherwise also return
            // authorisations that do not match the filter although their relationship does.
            buildWhereClauseForData(rmrlIds, filter, userPermissions, where, params);

            sql = "SELECT * FROM ( "
                    + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                    + " ) AS LIST "
                    + where
                    + " ORDER BY OWNBIC,CORBIC,SERVICE,AUTH_TYPE WITH UR";

            // offset and count from the caller are applied again to the authorisation rows, and
            // the returned total counts authorisation rows of the page's relationships, not
            // relationships.
            result = select(list, sql, params, new AuthorisationMapper(), offset, count, false);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationList", result);
        return result;
    }

    /**
     * Counts joined rows, that is authorisations plus relationships without one, after the filter
     * and visibility condition; it uses the same subselect and WHERE as the first
     * getAuthorisationList, so it equals the total that method returns for the same arguments.
     */
    public int getAuthorisationListSize(Filter filter, Map<String, List<String>> userPermissions) throws DatabaseException {
        LOGGER.entering(CLAZZ, "getAuthorisationListSize");
        int count = 0;

        final StringBuilder where = new StringBuilder();
        final List<SqlParameter> params = new ArrayList<SqlParameter>();
        buildWhereClauseForIds(filter, userPermissions, where, params);

        String sql = "SELECT COUNT(*) AS NUMBER FROM ( "
                + String.format("SELECT RMDS_ID,RL.RMRL_ID,OU,OWNBIC,CORBIC,SERVICE,AUTH_TYPE,STATUS,PND_STATUS,OWNMASTER,PND_OWNMASTER,CORMASTER,PND_CORMASTER,ISSUED_UTS,PND_ISSUED_UTS,VALIDITY_START,PND_VALIDITY_START,VALIDITY_END,PND_VALIDITY_END,PERM_IND,PND_PERM_IND,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS,IMPORTED_UTS,STATUS_QA FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID", schema)
                + " ) AS LIST "
                + where
                + " WITH UR";

        LOGGER.logp(Level.FINER, CLAZZ, "getAuthorisationListSize", "SQL Statement: {0}", sql);

        // Execute the SQL statement and read the number of Authorisations
        List<Integer> records = select(sql, params, new IntegerMapper(), false);
        if (records != null && records.size() == 1) {
            count = records.get(0);
        }

        LOGGER.exiting(CLAZZ, "getAuthorisationListSize", count);
        return count;
    }

    /**
     * Loads one query or answer by RMQS_ID; the inner join with DNF_RMRL supplies OU, BICs and
     * service. Returns null unless exactly one row matches. The id is bound as CHAR text here,
     * unlike the lock and status methods, which convert it to BigDecimal.
     */
    public AbstractQueryAnswer<?> getQueryAnswer(String id) throws DatabaseException {
        final String selectRule =
                // 1.  RMQS_ID
                // 2.  PARENT_ID
                // 3.  OU
                // 4.  OWNBIC
                // 5.  CORBIC
                // 6.  SERVICE
                // 7.  REQUEST_REF
                // 8.  QA_TYPE
                // 9.  AUTH_TYPE
                // 10. ISSUED_UTS
                // 11. AUTH_ISSUED_UTS
                // 12. STATUS
                // 13. OWNMASTER
                // 14. CORMASTER
                // 15. TEXT
                // 16. SIGNATURE
                // 17. DEL_NOTIF
                // 18. MSIF_REFERENCE
                // 19. MSG_GRP
                // 20. STATUS_CHANGE
                // 21. STATUS_NETWORK
                // 22. LOCK_UTS
                // 23. LOCK_USER
                // 24. LOCK_SESSION
                // 25. CHANGE_USER
                // 26. APPROVE_USER
                // 27. UPDATED_UTS
                "SELECT RMQS_ID,PARENT_ID,OU,OWNBIC,CORBIC,SERVICE,REQUEST_REF,QA_TYPE,AUTH_TYPE,ISSUED_UTS,AUTH_ISSUED_UTS,STATUS,OWNMASTER,CORMASTER,TEXT,SIGNATURE,DEL_NOTIF,MSIF_REFERENCE,MSG_GRP,STATUS_CHANGE,STATUS_NETWORK,LOCK_UTS,LOCK_USER,LOCK_SESSION,CHANGE_USER,APPROVE_USER,UPDATED_UTS"
                + " FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID WHERE RMQS_ID=?";

        final String sqlQueryAnswer = String.format(selectRule, schema);

        LOGGER.entering(CLAZZ, "getQueryAnswer", id);

        AbstractQueryAnswer<?> answer = null;

        // Create a list with the parameter RMQS_ID
        // for db query
        List<SqlParameter> params = new ArrayList<SqlParameter>();
        params.add(new SqlParameter(id, java.sql.Types.CHAR));

        // try to get the requested row
        List<AbstractQueryAnswer<?>> answers = select(sqlQueryAnswer, params, new QueryAnswerMapper(), true);

        if (answers != null && answers.size() == 1) {
            answer = answers.get(0);
        }

        LOGGER.exiting(CLAZZ, "getQueryAnswer");
        return answer;
    }

	/**
	 * Returns all queries and answers of one relationship in one list, newest ISSUED_UTS first.
	 * SIGNATURE, DEL_NOTIF, MSIF_REFERENCE and MSG_GRP are not selected, so those properties stay
	 * unset on the returned objects.
	 */
	public List<AbstractQueryAnswer<?>> getQueryAnswerList(String ownBIC, String correspondentBIC, String service) throws DatabaseException {
		final String METHOD = "getQueryAnswerList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { ownBIC, correspondentBIC, service });
		List<AbstractQueryAnswer<?>> list = null;

		String sql = String.format("SELECT " + "RMQS_ID," + "PARENT_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "REQUEST_REF,"
				+ "QA_TYPE," + "AUTH_TYPE," + "ISSUED_UTS," + "AUTH_ISSUED_UTS," + "STATUS," + "OWNMASTER," + "CORMASTER," + "TEXT," + "STATUS_CHANGE,"
				+ "STATUS_NETWORK," + "LOCK_UTS," + "LOCK_USER," + "LOCK_SESSION," + "CHANGE_USER," + "APPROVE_USER," + "UPDATED_UTS"
				+ " FROM %1$s.DNF_RMRL RL" + " JOIN %1$s.DNF_RMQS QS" + " ON RL.RMRL_ID = QS.RMRL_ID"
				+ " WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?" + " ORDER BY ISSUED_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBIC, Types.CHAR));
		params.add(new SqlParameter(correspondentBIC, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));

		list = this.select(sql, params, new QueryAnswerMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD, list);
		return list;
	}

	public int getQueryAnswerList(List<AbstractQueryAnswer<?>> list, int start, int count, Filter filter, Map<String, List<String>> authorizationMap)
			throws DatabaseException {
		final String METHOD = "getQueryAnswerList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { start, count, filter, authorizationMap });
		int listSize = 0;

		// TODO implement me

		LOGGER.exiting(CLAZZ, METHOD, listSize);
		return listSize;
	}

	/**
	 * Selects the rows whose PARENT_ID is the given query id. The mapper builds an Answer for each
	 * row with a nonzero PARENT_ID, so the instanceof loop mainly narrows the element type of the
	 * returned list. select returns an empty list, not null, when nothing matches.
	 */
	public List<Answer> getAnswerList(String queryId) throws DatabaseException {
		final String METHOD = "getAnswerList";
		LOGGER.entering(CLAZZ, METHOD, queryId);

		// query the database
		String sql = String.format("SELECT " + "RMQS_ID," + "PARENT_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "REQUEST_REF,"
				+ "QA_TYPE," + "AUTH_TYPE," + "ISSUED_UTS," + "AUTH_ISSUED_UTS," + "STATUS," + "OWNMASTER," + "CORMASTER," + "TEXT," + "SIGNATURE,"
				+ "DEL_NOTIF," + "MSIF_REFERENCE," + "MSG_GRP," + "STATUS_CHANGE," + "STATUS_NETWORK," + "LOCK_UTS," + "LOCK_USER," + "LOCK_SESSION,"
				+ "CHANGE_USER," + "APPROVE_USER," + "UPDATED_UTS" + " FROM %1$s.DNF_RMRL RL" + " JOIN %1$s.DNF_RMQS QS"
				+ " ON RL.RMRL_ID = QS.RMRL_ID" + " WHERE PARENT_ID=?", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(queryId, Types.CHAR));
		List<AbstractQueryAnswer<?>> l = this.select(sql, params, new QueryAnswerMapper(), false);

		// cast and return the list
		List<Answer> list = new ArrayList<Answer>(l.size());
		for (AbstractQueryAnswer<?> obj : l) {
			if (obj instanceof Answer) {
				list.add((Answer) obj);
			}
		}

		LOGGER.exiting(CLAZZ, METHOD, list);
		return list;
	}

	/**
	 * Validates the fields every history row needs and dispatches by record class to the
	 * authorisation or query/answer history table. ACTION_UTS is filled from the database clock,
	 * so a date set on the record is not stored.
	 */
	public void addLogRecord(AbstractLogRecord record) throws DatabaseException {
		final String METHOD = "addLogRecord";
		LOGGER.entering(CLAZZ, METHOD, record);

		IllegalArgumentException ex = null;

		// validate the parameter
		if (record == null) {
			ex = new IllegalArgumentException("record must not be null");
		} else if (record.getOu() == null) {
			ex = new IllegalArgumentException("record.ou must not be null");
		} else if (record.getAction() == null) {
			ex = new IllegalArgumentException("record.action must not be null");
		} else if (record.getObject() == null) {
			ex = new IllegalArgumentException("record.object must not be null");
		} else if (record.getUserId() == null) {
			ex = new IllegalArgumentException("record.userid must not be null");
		}
		if (ex != null) {
			LOGGER.throwing(CLAZZ, METHOD, ex);
			throw ex;
		}

		if (record instanceof AuthorisationLogRecord) {
			this.addLogRecordForAuthorisation((AuthorisationLogRecord) record);
		} else if (record instanceof QueryAnswerLogRecord) {
			this.addLogRecordForQueryAnswer((QueryAnswerLogRecord) record);
		} else {
			String name = record.getClass().getName();
			ex = new IllegalArgumentException("operation is not supported for '" + name + "'");
			LOGGER.throwing(CLAZZ, METHOD, ex);
			throw ex;
		}

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Adds a log record for an authorisation.
	 * 
	 * @param record
	 *            The history record.
	 * @throws DatabaseException
	 *             When the history record can not be stored into the database.
	 */
	protected void addLogRecordForAuthorisation(AuthorisationLogRecord record) throws DatabaseException {
		// Writes one DNF_RMAH row: the relationship key, the record's props, and for each logged
		// attribute a _UF column that is Y exactly when the record's update indicator set contains
		// that attribute. The 34 parameters follow the column list after ACTION_UTS, which the
		// database fills.
		final String METHOD = "addLogRecordForAuthorisation";
		LOGGER.entering(CLAZZ, METHOD, record);

		String sql = String.format("INSERT INTO %1$s.DNF_RMAH(" + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID," + "OWNBIC," + "CORBIC," + "SERVICE,"
				+ "AUTH_TYPE," + "STATUS," + "BOOTSTRAP," + "ISSUED_UTS," + "ISSUED_UTS_UF," + "VALIDITY_START," + "VALIDITY_START_UF,"
				+ "VALIDITY_END," + "VALIDITY_END_UF," + "REJECT_CODE," + "REJECT_CODE_UF," + "REJECT_RSN," + "REJECT_RSN_UF," + "PERMISSIONS,"
				+ "PERMISSIONS_UF," + "SIGNATURE," + "SIGNATURE_UF," + "STATUS_CHANGE," + "STATUS_NETWORK," + "OWNMASTER," + "OWNMASTER_UF,"
				+ "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE," + "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + ") VALUES("
				+ "?,CURRENT TIMESTAMP-CURRENT TIMEZONE," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?)",
				this.schema);

		// get parameters for update
		AuthorisationProps props = record.getProperties();
		// props and the indicator set are used without null checks, so a record must carry both;
		// getType must be set as well.
		EnumSet<AuthorisationUpdateIndicator> set = record.getUpdateIndicatorSet();

		try {
			Object[] parameters = new Object[34];
			int[] typeTable = new int[] { Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.CHAR, Types.DATE, Types.CHAR, Types.DATE, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY, Types.CHAR, Types.SMALLINT,
					Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR };
			parameters[0] = record.getOu();
			parameters[1] = record.getAction().getId();
			parameters[2] = record.getObject().getId();
			parameters[3] = record.getUserId();
			parameters[4] = record.getOwnBic();
			parameters[5] = record.getCorrespondentBic();
			parameters[6] = record.getService();
			parameters[7] = record.getType().getId();
			if (props.getStatus() != null) {
				parameters[8] = props.getStatus().getId();
			}
			// BOOTSTRAP is Y or N from the props flag and NULL when unset; the history mapper
			// reads NULL back as unset.
			if (props.getBootstrap() != null) {
				parameters[9] = props.getBootstrap().booleanValue() ? "Y" : "N";
			}
			parameters[10] = this.convertToTimestamp(props.getIssuedDate());
			// Example: a record whose indicator set holds only VALIDITY_END gets N in every _UF
			// column except VALIDITY_END_UF.
			parameters[11] = (set.contains(AuthorisationUpdateIndicator.ISSUED_DATE) ? "Y" : "N");
			parameters[12] = this.convertToDate(props.getValidityStart());
			parameters[13] = (set.contains(AuthorisationUpdateIndicator.VALIDITY_START) ? "Y" : "N");
			parameters[14] = this.convertToDate(props.getValidityEnd());
			parameters[15] = (set.contains(AuthorisationUpdateIndicator.VALIDITY_END) ? "Y" : "N");
			if (props.getRejectCode() != null) {
				parameters[16] = props.getRejectCode().getId();
			}
			parameters[17] = (set.contains(AuthorisationUpdateIndicator.REJECT_CODE) ? "Y" : "N");
			// Reject reason, permissions and signature are stored inline in the history row as
			// UTF-8 bytes, not in DNF_RMAL.
			if (props.getRejectReason() != null) {
				parameters[18] = props.getRejectReason().getBytes("UTF-8");
			}
			parameters[19] = (set.contains(AuthorisationUpdateIndicator.REJECT_REASON) ? "Y" : "N");
			if (props.getPermissions() != null) {
				parameters[20] = props.getPermissions().getBytes("UTF-8");
			}
			parameters[21] = (set.contains(AuthorisationUpdateIndicator.PERMISSIONS) ? "Y" : "N");
			if (props.getSignature() != null) {
				parameters[22] = props.getSignature().getBytes("UTF-8");
			}
			parameters[23] = (set.contains(AuthorisationUpdateIndicator.SIGNATURE) ? "Y" : "N");
			if (record.getChangeStatus() != null) {
				parameters[24] = record.getChangeStatus().getId();
			}
			if (record.getNetworkStatus() != null) {
				parameters[25] = record.getNetworkStatus().getId();
			}
			if (props.getOwnMasterBic() != null) {
				parameters[26] = props.getOwnMasterBic().getName();
			}
			parameters[27] = (set.contains(AuthorisationUpdateIndicator.OWN_MASTER) ? "Y" : "N");
			if (props.getCorrespondentMasterBic() != null) {
				parameters[28] = props.getCorrespondentMasterBic().getName();
			}
			parameters[29] = (set.contains(AuthorisationUpdateIndicator.COR_MASTER) ? "Y" : "N");
			parameters[30] = record.getMsifRequestReference();
			parameters[31] = (set.contains(AuthorisationUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N");
			parameters[32] = record.getMessageGroup();
			parameters[33] = (set.contains(AuthorisationUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N");

			this.execute(sql, parameters, typeTable);
		} catch (UnsupportedEncodingException ex) {
			LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "Failed to convert to UTF-8", ex);
			DatabaseException ex2 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, METHOD, ex2);
			throw ex2;
		}
		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Adds a log record for a query or answer.
	 * 
	 * @param record
	 *            The history record.
	 * @throws DatabaseException
	 *             When the history record can not be stored into the database.
	 */
	protected void addLogRecordForQueryAnswer(QueryAnswerLogRecord record) throws DatabaseException {
		// Writes one DNF_RMQH row in the same way, with 27 parameters around the database-filled
		// ACTION_UTS. RMQS_ID is the record id and PARENT_ID the query id when the props are
		// AnswerProps, which lets getQueryAnswerLogRecordList find a query's own history and its
		// answers' history with one condition.
		final String METHOD = "addLogRecordForQueryAnswer";
		LOGGER.entering(CLAZZ, METHOD, record);

		String sql = String.format("INSERT INTO %1$s.DNF_RMQH(" + "RMQS_ID," + "PARENT_ID," + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID,"
				+ "OWNBIC," + "CORBIC," + "SERVICE," + "QA_TYPE," + "AUTH_TYPE," + "AUTH_ISSUED_UTS," + "AUTH_ISSUED_UTS_UF," + "TEXT,"
				+ "TEXT_UF," + "SIGNATURE," + "SIGNATURE_UF," + "STATUS_CHANGE," + "STATUS_NETWORK," + "OWNMASTER," + "OWNMASTER_UF,"
				+ "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE," + "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + ") VALUES("
				+ "?,?,?,CURRENT TIMESTAMP-CURRENT TIMEZONE," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?,?,?,?,?,?,?," + "?,?,?,?)", this.schema);

		AbstractQueryAnswerProps props = record.getProperties();
		EnumSet<QueryAnswerUpdateIndicator> set = record.getUpdateIndicatorSet();

		try {
			Object[] parameters = new Object[27];
			int[] typeTable = new int[] { Types.DECIMAL, Types.DECIMAL, Types.CHAR, Types.CHAR, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR, Types.CHAR, Types.TIMESTAMP, Types.CHAR, Types.BINARY, Types.CHAR, Types.BINARY,
					Types.CHAR, Types.SMALLINT, Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR,
					Types.CHAR, Types.CHAR };
			// The id is a String bound with type DECIMAL, which addParameters sends through
			// setString; a null id becomes NULL.
			parameters[0] = record.getId();
			if (props instanceof AnswerProps) {
				parameters[1] = ((AnswerProps) props).getQueryId();
			}
			parameters[2] = record.getOu();
			parameters[3] = record.getAction().getId();
			parameters[4] = record.getObject().getId();
			parameters[5] = record.getUserId();
			parameters[6] = record.getOwnBic();
			parameters[7] = record.getCorrespondentBic();
			parameters[8] = record.getService();
			parameters[9] = record.getType().getId();
			if (props instanceof QueryProps) {
				QueryProps propsQuery = (QueryProps) props;
				if (propsQuery != null) {
					if (propsQuery.getAuthorisationType() != null) {
						parameters[10] = propsQuery.getAuthorisationType().getId();
					}
				}
			}
			parameters[11] = this.convertToTimestamp(props.getIssuedDate());
			parameters[12] = (set.contains(QueryAnswerUpdateIndicator.ISSUED_DATE) ? "Y" : "N");
			if (props.getText() != null) {
				parameters[13] = props.getText().getBytes("UTF-8");
			}
			parameters[14] = (set.contains(QueryAnswerUpdateIndicator.TEXT) ? "Y" : "N");
			if (props.getSignature() != null) {
				parameters[15] = props.getSignature().getBytes("UTF-8");
			}
			parameters[16] = (set.contains(QueryAnswerUpdateIndicator.SIGNATURE) ? "Y" : "N");
			if (record.getChangeStatus() != null) {
				parameters[17] = record.getChangeStatus().getId();
			}
			if (record.getNetworkStatus() != null) {
				parameters[18] = record.getNetworkStatus().getId();
			}
			if (props.getOwnMasterBic() != null) {
				parameters[19] = props.getOwnMasterBic().getName();
			}
			parameters[20] = (set.contains(QueryAnswerUpdateIndicator.OWN_MASTER) ? "Y" : "N");
			if (props.getCorrespondentMasterBic() != null) {
				parameters[21] = props.getCorrespondentMasterBic().getName();
			}
			parameters[22] = (set.contains(QueryAnswerUpdateIndicator.COR_MASTER) ? "Y" : "N");
			parameters[23] = record.getMsifRequestReference();
			parameters[24] = (set.contains(QueryAnswerUpdateIndicator.MSIF_REFERENCE) ? "Y" : "N");
			parameters[25] = record.getMessageGroup();
			parameters[26] = (set.contains(QueryAnswerUpdateIndicator.MESSAGE_GROUP) ? "Y" : "N");

			this.execute(sql, parameters, typeTable);
		} catch (UnsupportedEncodingException ex) {
			LOGGER.logp(Level.WARNING, CLAZZ, METHOD, "Failed to convert to UTF-8", ex);
			DatabaseException ex2 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, METHOD, ex2);
			throw ex2;
		}

		LOGGER.exiting(CLAZZ, METHOD);
	}

	/**
	 * Returns the history of one authorisation, newest first, selected by the natural key stored
	 * in each history row rather than by RMDS_ID; deleteRmaObject does not touch DNF_RMAH, so the
	 * history remains after the authorisation is deleted. The key columns are not selected, so the
	 * returned records do not carry them. type must not be null.
	 */
	public List<AuthorisationLogRecord> getAuthorisationLogRecordList(String ownBIC, String correspondentBIC, String service, Authorisation.Type type)
			throws DatabaseException {
		final String METHOD = "getAuthorisationLogRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		String sql = String.format("SELECT " + "OU," + "ACTION_UTS," + "ACTION," + "OBJECT," + "USERID," + "STATUS," + "STATUS_NETWORK," + "STATUS_CHANGE,"
				+ "BOOTSTRAP," + "OWNMASTER," + "OWNMASTER_UF," + "CORMASTER," + "CORMASTER_UF," + "ISSUED_UTS," + "ISSUED_UTS_UF,"
				+ "VALIDITY_START," + "VALIDITY_START_UF," + "VALIDITY_END," + "VALIDITY_END_UF," + "PERMISSIONS," + "PERMISSIONS_UF,"
				+ "SIGNATURE," + "SIGNATURE_UF," + "REJECT_CODE," + "REJECT_CODE_UF," + "REJECT_RSN," + "REJECT_RSN_UF," + "MSIF_REFERENCE,"
				+ "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + " FROM %1$s.DNF_RMAH" + " WHERE (OWNBIC=? AND CORBIC=? AND SERVICE=? AND AUTH_TYPE=?)"
				+ " ORDER BY ACTION_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(4);
		params.add(new SqlParameter(ownBIC, Types.CHAR));
		params.add(new SqlParameter(correspondentBIC, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		params.add(new SqlParameter(type.getId(), Types.CHAR));
		List<AuthorisationLogRecord> list = this.select(sql, params, new AuthorisationLogRecordMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD);
		return list;
	}

	/**
	 * Returns history rows whose RMQS_ID or PARENT_ID equals the id, so for a query id it yields
	 * the query's own entries and those of its answers, newest first.
	 */
	public List<QueryAnswerLogRecord> getQueryAnswerLogRecordList(String queryId) throws DatabaseException {
		final String METHOD = "getQueryAnswerLogRecordList";
		LOGGER.entering(CLAZZ, METHOD);

		String sql = String.format("SELECT " + "RMQS_ID," + "OU," + "OWNBIC," + "CORBIC," + "SERVICE," + "QA_TYPE," + "AUTH_TYPE," + "ACTION_UTS,"
				+ "ACTION," + "OBJECT," + "USERID," + "STATUS_CHANGE," + "STATUS_NETWORK," + "AUTH_ISSUED_UTS," + "AUTH_ISSUED_UTS_UF," + "TEXT,"
				+ "TEXT_UF," + "SIGNATURE," + "SIGNATURE_UF," + "OWNMASTER," + "OWNMASTER_UF," + "CORMASTER," + "CORMASTER_UF," + "MSIF_REFERENCE,"
				+ "MSIF_REFERENCE_UF," + "MSG_GRP," + "MSG_GRP_UF" + " FROM %1$s.DNF_RMQH" + " WHERE RMQS_ID=? OR PARENT_ID=?"
				+ " ORDER BY ACTION_UTS DESC", this.schema);
		List<SqlParameter> params = new ArrayList<SqlParameter>(2);
		params.add(new SqlParameter(queryId, Types.CHAR));
		params.add(new SqlParameter(queryId, Types.CHAR));
		List<QueryAnswerLogRecord> list = this.select(sql, params, new QueryAnswerLogRecordLogRecordMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD);
		return list;
	}

	/**
	 * Returns the user's authorised OUs that have at least one relationship, sorted, or null when
	 * there are none. The IN list gets one placeholder per map key and an empty map runs no SQL;
	 * the BIC lists of the map are not used here.
	 */
	public List<String> getOuList(Map<String, List<String>> authorizationMap) throws DatabaseException {
		final String METHOD = "getOuList";
		LOGGER.entering(CLAZZ, METHOD, authorizationMap);
		List<String> ouList = new Vector<String>();

		StringBuilder cond = new StringBuilder();
		List<SqlParameter> params = new ArrayList<SqlParameter>(authorizationMap.size());
		for (String ou : authorizationMap.keySet()) {
			cond.append("?,");
			params.add(new SqlParameter(ou, Types.CHAR));
		}
		if (cond.length() > 0) {
			// select the authorised OUs that have relationships
			cond.deleteCharAt(cond.lastIndexOf(","));
			String sql = String.format("SELECT DISTINCT OU FROM " + "(SELECT OU,OWNBIC FROM %1$s.DNF_RMRL) AS RL "
					+ "WHERE OU IN (%2$s) " + "ORDER BY OU ASC", this.schema, cond);
			ouList = this.select(sql, params, new StringMapper(), false);
		}

		if ((ouList != null) && (ouList.isEmpty())) {
			ouList = null;
		}

		LOGGER.exiting(CLAZZ, METHOD);
		return ouList;
	}

	/**
	 * Returns the distinct own BICs of relationships within the user's OU/BIC visibility.
	 * buildWhereClause puts the values into the SQL text as quoted literals, so select gets no
	 * parameters. An empty map yields WHERE 1=0 and an empty list, not null.
	 */
	public List<String> getOwnBicList(Map<String, List<String>> authorizationMap) throws DatabaseException {
		final String METHOD = "getOwnBicList";
		LOGGER.entering(CLAZZ, METHOD, authorizationMap);

		String querySection = this.buildWhereClause(authorizationMap);

		String sql = String.format("SELECT DISTINCT OWNBIC FROM %1$s.DNF_RMRL %2$s WITH UR", this.schema, querySection);
		List<String> bicList = this.select(sql, null, new StringMapper(), false);

		LOGGER.exiting(CLAZZ, METHOD, bicList);
		return bicList;
	}

	/**
	 * Returns a list of correspondent BICs which match the requested filter
	 * criteria.
	 * 
	 * @param entity
	 *            The result {@link List}.
	 * @param customerBic
	 *            The customer BIC
	 * @param type
	 *            The {@link Bic.Type BIC type}.
	 * @param startRecord
	 * @param limit
	 *            The maximum number of items to be returned.
	 * @param filterCriteria
	 *            A {@link Map} of criteria.
	 * @param unmatched
	 *            Whether BICs from the DNI_BIC table are added as well.
	 * @return The total number of items returned.
	 * @throws DatabaseException
	 *             Indicates a database error.
	 */
	@Override
	public int getCorBicList(
			final List<String> entity, final String customerBic,
			final Bic.Type type, final int startRecord, final int limit,
			final Map<String, List<String>> filterCriteria, boolean unmatched)
			throws DatabaseException {
		// Collects distinct correspondent BICs of DNF_RMRL for one page, optionally united with
		// BIC codes from DNI_BIC. The first condition works on the last character of the code:
		// LIVE excludes codes ending in 0 or 1, TEST_AND_TRAINING keeps only codes ending in 0,
		// and any other type excludes codes ending in 1. customerBic is then matched against
		// CORBIC, with * and ? turned into LIKE wildcards, and the OU/BIC visibility condition
		// from filterCriteria is appended. Returns the total row count of the scrollable result.
		final String METHOD = "getCorBicList";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { customerBic, type,
				startRecord, limit, filterCriteria , unmatched });

		final StringBuilder whereClause = new StringBuilder();
		List<SqlParameter> valueList = new ArrayList<SqlParameter>();
		whereClause.append("WHERE");
		if (Bic.Type.LIVE.equals(type)) {
			whereClause.append(" CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%0", Types.CHAR));
			whereClause.append(" AND CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%1", Types.CHAR));
		} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
			whereClause.append(" CORBIC LIKE ?");
			valueList.add(new SqlParameter("%0", Types.CHAR));
		} else {
			whereClause.append(" CORBIC NOT LIKE ?");
			valueList.add(new SqlParameter("%1", Types.CHAR));
		}
		whereClause.append(" AND ");
		// appendCondition ends its text with ") AND ", which the following visibility condition
		// completes. Example: customerBic "ABC*" adds " ( (CORBIC LIKE ?)) AND " with the
		// parameter "ABC%", while "ABCDEF" adds " ( CORBIC IN (?)) AND ".
		appendCondition("CORBIC", Arrays.asList(new String[] {customerBic}), whereClause, valueList, true);
		/* Append other filters. */
		appendCondition(filterCriteria, whereClause, valueList);

		// The UNION branch applies the same last-character rule to UNIQUE_BIC_CODE and, for a
		// specific customer BIC, a LIKE match with * turned into %. Its parameters are appended
		// after those of the first branch, matching the order of the placeholders in the text.
		if (unmatched) {
			whereClause.append(" UNION SELECT DISTINCT UNIQUE_BIC_CODE AS CORBIC FROM " + schema + ".DNI_BIC");
			whereClause.append(" WHERE");
			if (Bic.Type.LIVE.equals(type)) {
				whereClause.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%0", Types.CHAR));
				whereClause.append(" AND UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%1", Types.CHAR));
			} else if (Bic.Type.TEST_AND_TRAINING.equals(type)) {
				whereClause.append(" UNIQUE_BIC_CODE LIKE ?");
				valueList.add(new SqlParameter("%0", Types.CHAR));
			} else {
				whereClause.append(" UNIQUE_BIC_CODE NOT LIKE ?");
				valueList.add(new SqlParameter("%1", Types.CHAR));
			}
			if (customerBic != null && customerBic != "*"
					&& customerBic != "**") {
				whereClause.append(" AND UNIQUE_BIC_CODE LIKE ?");
				valueList.add(new SqlParameter(customerBic.replace("*", "%"),
						Types.CHAR));
			}
		}
		// The condition text is inserted right after FROM, so the UNION branch becomes part of the
		// one statement and the ORDER BY and WITH UR at the end apply to the whole union.
		final String sql = String.format(
				"SELECT DISTINCT CORBIC FROM %1$s.DNF_RMRL %2$s ORDER BY CORBIC ASC WITH UR",
				this.schema, whereClause);

		int result = this.select(entity, sql, valueList,
				new DatabaseHandler.StringMapper(), startRecord, limit, false);
		LOGGER.exiting(CLAZZ, METHOD, result);
		return result;
	}

	/**
	 * Returns a list of services which match the requested filter criteria in
	 * the RMRL table.
	 * 
	 * @param filterCriteria
	 *            The details are specified within the map class; there is no
	 *            key value as these are supplied in the body content.
	 * @return The list of unique service codes within the DNF_RMRL table, or
	 *         {@code null} if there are none.
	 */
	@Override
	public List<String> getServiceList(
			final Map<String, List<String>> filterCriteria)
			throws DatabaseException {
		// Distinct services of the relationships visible through the OU/BIC map, sorted, or null
		// when there are none. buildWhereClause never returns an empty string, so the query always
		// runs, and an empty map gives WHERE 1=0 and therefore null.
		final String METHOD = "getServiceList";
		LOGGER.entering(CLAZZ, METHOD, filterCriteria);
		List<String> result = null;

		SqlParameter listCriteria = null;

		final String whereClause = this.buildWhereClause(filterCriteria);

		if (whereClause.length() > 0) {

			final String sql = String
					.format("SELECT DISTINCT SERVICE FROM %1$s.DNF_RMRL %2$s ORDER BY SERVICE ASC WITH UR",
							this.schema, whereClause);

			result = this.select(sql, null,
					new DatabaseHandler.StringMapper(), false);
		}

		if (result != null && result.isEmpty()) {
			result = null;
		}

		LOGGER.exiting(CLAZZ, METHOD);

		return result;
	}
	
	/**
	 * Returns a list of master BICs which match the requested filter criteria
	 * in the RMAD and RMQS tables.
	 * 
	 * @param customerBic
	 *            The customer bic.
	 * @param filterCriteria
	 *            The details are specified within the map class; there is no
	 *            key value as these are supplied in the body content.
	 * @return The list of unique master BICs, or {@code null} if there are
	 *         none.
	 */
	@Override
	public List<String> getMasterBics(final String customerBic,
			final Map<String, List<String>> filterCriteria)
			throws DatabaseException {
		// Collects master BICs seen from the customer BIC's side: for each relationship where it
		// is the own or the correspondent BIC, the own-side master when it is the own BIC and the
		// correspondent-side master otherwise. Pending and current authorisation columns and the
		// query/answer columns are united, the visibility condition is applied to the union
		// through alias M, NULLs are dropped, and an empty result becomes null.
		final String METHOD = "getMasterBics";
		LOGGER.entering(CLAZZ, METHOD, new Object[] { customerBic,
				filterCriteria });
		List<String> result = null;
		
		SqlParameter listCriteria = null;

		// The prefix M qualifies OU and OWNBIC so the condition refers to the columns of the union
		// alias.
		final String whereClause = this.buildWhereClause(filterCriteria, "M");
		final int paramCount = 3;

		if (whereClause.length() > 0) {

			final String sql = String
					.format("SELECT DISTINCT M.MASTER FROM ("
							+ " (SELECT OU,OWNBIC,  (CASE WHEN OWNBIC=? THEN PND_OWNMASTER ELSE PND_CORMASTER END) MASTER"
							+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?)"
			            	+ " UNION "
			            	+ " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER"
			            	+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?)"
			            	+ " UNION "
			            	+ " (SELECT OU,OWNBIC,(CASE WHEN OWNBIC=? THEN OWNMASTER ELSE CORMASTER END) MASTER"
			            	+ "  FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID"
			            	+ "  WHERE OWNBIC=? OR CORBIC=?))"
							+ " AS M %2$s ORDER BY M.MASTER ASC",  
							this.schema, whereClause);
			
			// paramCount is the number of placeholders per sub-select (CASE, OWNBIC, CORBIC);
			// three sub-selects give nine values, matching the nine question marks of the
			// statement.
			List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
			// every placeholder of the three sub-selects is bound to the customer BIC
			for (int i=1; i<=paramCount*3; i++)
			  valueList.add(new SqlParameter(customerBic, Types.CHAR));

			result = this.select(sql, valueList,
					new DatabaseHandler.StringMapper(), false);
			// a row without a (pending) master gives NULL, which is no master BIC
			result.removeAll(Arrays.asList((String) null));
		}

		if (result != null && result.isEmpty()) {
			result = null;
		}

		LOGGER.exiting(CLAZZ, METHOD, result);

		return result;
	}

	/**
	 * Returns a list of {@link EventRecord event records}.
	 * 
	 * @param ou
	 *            The OU of the customer logged in.
	 * @param entity
	 *            The entity of the customer logged in.
	 * @param customerBic
	 *            The BIC code of the customer logged in.
	 * @param type
	 *            The {@link Authorisation.Type authorisation type} of the
	 *            customer logged in.
	 * @return The list of event records.
	 * @throws DatabaseException
	 */
	@Override
	public List<EventRecord> getEventRecordList(
			final String ou, final String entity,
			final String customerBic, final Authorisation.Type type)
			throws DatabaseException {
		// Returns DNI_EVENT rows of one business group, restricted to event ids starting with DNFL
		// and ordered newest first. The group key joins ou, entity, customer BIC and the type id
		// with hyphens; example: ou O1, entity E1, BIC B1 and a type whose id is X give
		// "O1-E1-B1-X". type must not be null.
		LOGGER.entering(CLAZZ, "getEventRecordList");
		final String sql = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						this.schema);
		String businessGroupKey = new StringBuilder().append(ou)
				.append("-").append(entity).append("-")
				.append(customerBic).append("-").append(type.getId())
				.toString();

		LOGGER.logp(Level.FINER, CLAZZ, "getEventRecordList",
				"businessGroupKey: {0}", businessGroupKey);

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
		valueList.add(new SqlParameter("DNFL%", Types.CHAR));
		valueList.add(new SqlParameter(businessGroupKey, Types.CHAR));
		List<EventRecord> result = this.select(sql, valueList,
				new DatabaseHandler.EventRecordMapper(), false);

		LOGGER.exiting(CLAZZ, "getEventRecordList");
		return result;
	}
	
	/**
	 * Returns a list of {@link EventRecord event records}.
	 * 
	 * @param businessGroupKey The business group key, a concatenation the customer, entity, BIC and business area.
	 * @return The list of events for the specified business group.
	 * @throws DatabaseException
	 */
	@Override
	public List<EventRecord> getEventRecordList(
			final String businessGroupKey)
			throws DatabaseException {
		// Same query with a ready-made business group key, which must be built as in the other
		// overload to match EV_BUS_GRP_ID.
		LOGGER.entering(CLAZZ, "getEventRecordList");
		
		final String sql = String
				.format("SELECT EV_GMT_TSTMP,EV_ID,EV_OU_NAME,EV_PRM_VALUE_01,EV_OU_NAME,EV_PRM_VALUE_02,EV_PRM_VALUE_03,EV_PRM_VALUE_04,EV_PRM_VALUE_05,EV_PRM_VALUE_06,EV_PRM_VALUE_07,EV_PRM_VALUE_08,EV_PRM_VALUE_09,EV_PRM_VALUE_10 FROM %1$s.DNI_EVENT WHERE EV_ID LIKE ? AND EV_BUS_GRP_ID = ? ORDER BY EV_GMT_TSTMP DESC",
						this.schema);
		
		LOGGER.logp(Level.FINER, CLAZZ, "getEventRecordList",
				"businessGroupKey: {0}", businessGroupKey);

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(2);
		valueList.add(new SqlParameter("DNFL%", Types.CHAR));
		valueList.add(new SqlParameter(businessGroupKey, Types.CHAR));
		List<EventRecord> result = this.select(sql, valueList,
				new DatabaseHandler.EventRecordMapper(), false);

		LOGGER.exiting(CLAZZ, "getEventRecordList");
		return result;
	}

	@Override
	public void addUserPreference(final UserPreference item)
			throws DatabaseException {
		// Inserts a DNI_UPREF row and sets the generated UPR_ID on the item. Name, description and
		// value are stored as UTF-8 bytes bound as VARBINARY; scope, name and description may be
		// null, while user id, type and value are required. UPDATE_UTS comes from the database
		// clock in UTC.
		LOGGER.entering(CLAZZ, "addUserPreference", item);
		final String sql = String
				.format("SELECT UPR_ID FROM FINAL TABLE (INSERT INTO %1$s.DNI_UPREF(USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS) VALUES(?,?,?,?,?,?,CURRENT TIMESTAMP - CURRENT TIMEZONE))",
						this.schema);

		IllegalArgumentException error = null;
		if (item == null) {
			error = new IllegalArgumentException("item must not be null");
		} else if (item.getUserId() == null) {
			error = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			error = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			error = new IllegalArgumentException(
					"item.value must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "addUserPreference", error);
			throw error;
		}

		try {
			List<SqlParameter> valueList = new ArrayList<SqlParameter>(6);
			valueList.add(new SqlParameter(item.getUserId(), Types.CHAR));
			valueList.add(new SqlParameter(item.getScope(), Types.CHAR));
			valueList.add(new SqlParameter(item.getType(), Types.CHAR));
			
			if(item.getName()!=null){
				valueList.add(new SqlParameter(item.getName().getBytes("UTF-8"), Types.VARBINARY));
			} else {
				valueList.add(new SqlParameter(null, Types.VARBINARY));
			}

			if(item.getDescription()!=null){
				valueList.add(new SqlParameter(item.getDescription().getBytes("UTF-8"), Types.VARBINARY));
			} else {
				valueList.add(new SqlParameter(null, Types.VARBINARY));
			}
			
			valueList.add(new SqlParameter(item.getValue().getBytes("UTF-8"), Types.VARBINARY));

			final List<String> generatedId = this.select(sql, valueList,
					new DatabaseHandler.StringMapper(), false);

			if (generatedId != null && generatedId.size() == 1) {
				item.setId(generatedId.get(0));
			}
		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "addUserPreference",
					de.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}

		LOGGER.exiting(CLAZZ, "addUserPreference");
	}

	@Override
	public void updateUserPreference(final UserPreference item)
			throws DatabaseException {
		// Overwrites every column of the row with this UPR_ID, USER_ID included, so the item must
		// carry every field it means to keep; a null name or description clears the stored one.
		LOGGER.entering(CLAZZ, "updateUserPreference", item);

		final String sql = String
				.format("UPDATE %1$s.DNI_UPREF SET USER_ID=?,UPR_SCOPE=?,UPR_TYPE=?,UPR_NAME=?,UPR_DESCR=?,UPR_VALUE=?,UPDATE_UTS=CURRENT TIMESTAMP - CURRENT TIMEZONE WHERE UPR_ID=?",
						this.schema);

		IllegalArgumentException error = null;
		if (item == null) {
			error = new IllegalArgumentException("item must not be null");
		} else if (item.getId() == null) {
			error = new IllegalArgumentException("item.id must not be null");
		} else if (item.getUserId() == null) {
			error = new IllegalArgumentException("item.userId must not be null");
		} else if (item.getType() == null) {
			error = new IllegalArgumentException("item.type must not be null");
		} else if (item.getValue() == null) {
			error = new IllegalArgumentException(
					"item.criteria must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "updateUserPreference", error);
			throw error;
		}

		try {
			Object params [] = new Object [7];
			int types [] = new int [7];
			types[0] = Types.CHAR;
			types[1] = Types.CHAR;
			types[2] = Types.CHAR;
			types[3] = Types.VARBINARY;
			types[4] = Types.VARBINARY;
			types[5] = Types.VARBINARY;
			types[6] = Types.CHAR;
			
			params[0] = item.getUserId();
			params[1] = item.getScope();
			params[2] = item.getType();
			
			if(item.getName()!=null){
				params[3] = item.getName().getBytes("UTF-8");
			} else {
				params[3] = null;
			}
			
			if(item.getDescription()!=null){
				params[4] = item.getDescription().getBytes("UTF-8");
			} else {
				params[4] = null;
			}
			
			params[5] = item.getValue().getBytes("UTF-8");
			params[6] = item.getId();
			
			this.execute(sql, params, types);
		} catch (UnsupportedEncodingException e) {
			DatabaseException de = new DatabaseException(
					RMAMessages.UNSUPPOERTED_ENCODING_1, "UTF-8");
			LOGGER.logp(Level.SEVERE, CLAZZ, "updateUserPreference",
					de.format(MessageConst.CodeType.USER_RSP), "UTF-8");
			throw de;
		}

		LOGGER.exiting(CLAZZ, "updateUserPreference");
	}

	@Override
	public void deleteUserPreference(final String id) throws DatabaseException {
		// Deletes by UPR_ID; a missing row is not reported, since execute returns only warnings
		// and no row count.
		LOGGER.entering(CLAZZ, "deleteUserPreference", id);

		final String sql = String.format(
				"DELETE FROM %1$s.DNI_UPREF WHERE UPR_ID=?", this.schema);
		IllegalArgumentException error = null;
		if (id == null) {
			error = new IllegalArgumentException("id must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "deleteUserPreference", error);
			throw error;
		}

		this.execute(sql, new Object[] { id },
				new int[] { Types.CHAR });

		LOGGER.exiting(CLAZZ, "deleteUserPreference");
	}

	@Override
	public UserPreference getUserPreference(final String id)
			throws DatabaseException {
		// Returns the preference with this UPR_ID, or null unless exactly one row matches.
		LOGGER.entering(CLAZZ, "getUserPreference");
		final String sql = String
				.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE UPR_ID=?",
						this.schema);

		UserPreference item = null;
		IllegalArgumentException error = null;
		if (id == null) {
			error = new IllegalArgumentException("id must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreference", error);
			throw error;
		}

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(1);
		valueList.add(new SqlParameter(id, Types.CHAR));

		List<UserPreference> result = this.select(sql, valueList,
				new DatabaseHandler.UserPreferenceMapper(), true);

		if (result != null && result.size() == 1) {
			item = result.get(0);
		}

		LOGGER.exiting(CLAZZ, "getUserPreference", item);
		return item;
	}

	@Override
	public List<UserPreference> getUserPreferences(final String userId,
			final String type) throws DatabaseException {
		// All preferences of one user and type, ordered by UPR_NAME; an empty list, not null, when
		// none match.
		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId,
				type });
		final String sql = String
				.format("SELECT UPR_ID,USER_ID,UPR_SCOPE,UPR_TYPE,UPR_NAME,UPR_DESCR,UPR_VALUE,UPDATE_UTS FROM %1$s.DNI_UPREF WHERE USER_ID=? AND UPR_TYPE=? ORDER BY UPR_NAME ASC",
						this.schema);

		IllegalArgumentException error = null;
		if (userId == null) {
			error = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			error = new IllegalArgumentException("type must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", error);
			throw error;
		}

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(2);
		valueList.add(new SqlParameter(userId, Types.CHAR));
		valueList.add(new SqlParameter(type, Types.CHAR));

		final List<UserPreference> result = this.select(sql, valueList,
				new DatabaseHandler.UserPreferenceMapper(), false);

		LOGGER.exiting(CLAZZ, "getUserPreferences", result);
		return result;
	}

	@Override
	public List<UserPreference> getUserPreferences(final String userId,
			final String type, final String name) throws DatabaseException {
		// Filters the user's preferences of one type in Java by a name pattern in which * matches
		// any run of characters and everything else is literal, compared case-insensitively.
		// Example: "acct*list" becomes ^\Qacct\E.*\Qlist\E$ and matches "ACCT_main_list" but not
		// "acct_list_old".
		LOGGER.entering(CLAZZ, "getUserPreferences", new Object[] { userId,
				type, name });
		List<UserPreference> result = new Vector<UserPreference>();

		IllegalArgumentException error = null;
		if (userId == null) {
			error = new IllegalArgumentException("userId must not be null");
		} else if (type == null) {
			error = new IllegalArgumentException("type must not be null");
		} else if (name == null) {
			error = new IllegalArgumentException("name must not be null");
		}

		if (error != null) {
			LOGGER.throwing(CLAZZ, "getUserPreferences", error);
			throw error;
		}

		final List<UserPreference> candidates = this.getUserPreferences(userId,
				type);

		if (candidates != null) {
			// translate the '*' wildcards of the name into a regular expression
			StringBuilder buffer = new StringBuilder(name.length());
			// Each segment between stars is quoted with Pattern.quote so characters such as . or (
			// in names match literally; consecutive stars each add ".*", which matches the same
			// strings as one.
			for (int index = 0, length = name.length(), wildcard; index < length;) {
				wildcard = name.indexOf('*', index);
				if (wildcard == -1) {
					buffer.append(Pattern.quote(name.substring(index)));
					index = length;
				} else {
					if (wildcard > index) {
						buffer.append(Pattern.quote(name.substring(index,
								wildcard)));
					}
					buffer.append(".*");
					index = wildcard + 1;
				}
			}

			final Pattern expression = Pattern.compile("^"
					+ buffer.toString() + "$", Pattern.CASE_INSENSITIVE
					| Pattern.UNICODE_CASE);

			// Preferences without a name never match, even for the pattern "*".
			result = new ArrayList<UserPreference>(candidates.size());
			for (final UserPreference candidate : candidates) {
				if (candidate.getName() != null
						&& expression.matcher(candidate.getName()).matches()) {
					result.add(candidate);
				}
			}
		}

		LOGGER.exiting(CLAZZ, "getUserPreferences", result);
		return result;
	}

	/**
	 * Verifies whether a relationship between OWNBIC and CORBIC for the
	 * service exists and, if that is not the case, adds a new relationship to
	 * the DNF_RMRL table. After the execution of this method the caller can be
	 * sure that the relationship exists on the DB.
	 * 
	 * @param relationship
	 *            The entity with OWNBIC and CORBIC
	 * @return The {@link String relationship id} of the existing or newly
	 *         created relationship, {@code null} if none could be determined.
	 * @throws DatabaseException
	 *             Indicates a database error.
	 */
	protected String addRelationshipIf(final AbstractRmaObject relationship)
			throws DatabaseException {
		// Looks up the relationship by own BIC, correspondent BIC and service, and inserts it when
		// none is found. OU is used only for the insert; an existing relationship keeps its OU.
		// Only a lookup with exactly one hit counts as found.
		LOGGER.entering(CLAZZ, "addRelationshipIf", relationship);

		final String selectSql = String.format("SELECT RMRL_ID FROM %1$s.DNF_RMRL WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", this.schema);
		final String insertSql = String.format("SELECT RMRL_ID FROM FINAL TABLE (INSERT INTO %1$s.DNF_RMRL (OU,OWNBIC,CORBIC,SERVICE,STATUS_QA)VALUES (?,?,?,?,?))", this.schema);

		String result = null;

		final String ou = relationship.getOu();
		final String ownBic = relationship.getOwnBic().getName();
		final String corrBic = relationship.getCorrespondentBic().getName();
		final String service = relationship.getService();

		List<SqlParameter> valueList = new ArrayList<SqlParameter>(3);
		valueList.add(new SqlParameter(ownBic, Types.CHAR));
		valueList.add(new SqlParameter(corrBic, Types.CHAR));
		valueList.add(new SqlParameter(service, Types.CHAR));

		List<String> generatedId = this.select(selectSql, valueList,
				new DatabaseHandler.StringMapper(), true);

		if (generatedId != null && generatedId.size() == 1) {
			result = generatedId.get(0);
		}

		if (result == null) {
			valueList = new ArrayList<SqlParameter>(5);
			valueList.add(new SqlParameter(ou, Types.CHAR));
			valueList.add(new SqlParameter(ownBic, Types.CHAR));
			valueList.add(new SqlParameter(corrBic, Types.CHAR));
			valueList.add(new SqlParameter(service, Types.CHAR));
			// STATUS_QA starts as NULL, the same value updateRelationshipStatusFromDb writes for a
			// relationship without queries.
			valueList.add(new SqlParameter(null, Types.SMALLINT));

			generatedId = this.select(insertSql, valueList,
					new DatabaseHandler.StringMapper(), false);

			if (generatedId != null && generatedId.size() == 1) {
				result = generatedId.get(0);
			}
		}

		LOGGER.exiting(CLAZZ, "addRelationshipIf", result);
		return result;
	}
	
	/**
	 * Recomputes DNF_RMRL.STATUS_QA for the object's relationship from its queries and answers:
	 * NULL when there are none; ACTION_REQUIRED when at least one row has NULL STATUS with QA_TYPE
	 * "rcvd", STATUS_CHANGE 2 or 3, or STATUS_NETWORK 3; NO_ACTION_REQUIRED otherwise. The value
	 * is written even when it is unchanged. Example: two rows, one with STATUS_NETWORK 3, give
	 * ACTION_REQUIRED.
	 */
	protected void updateRelationshipStatusFromDb(final AbstractRmaObject rel) throws DatabaseException {
		final String LOGGING_METHOD = "updateRelationshipStatus";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, rel);
		
		final String nrQueriesQuery = String.format(
				"SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=? AND "
				+ "(   (STATUS IS NULL AND QA_TYPE = 'rcvd')       OR STATUS_CHANGE IN (2,3) OR STATUS_NETWORK = 3)", schema);
		final String nrQueriesExistQuery = String.format(
				"SELECT COUNT(*) FROM %1$s.DNF_RMRL RL JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", schema);
		final String updateQuery = String.format(
				"UPDATE %1$s.DNF_RMRL SET STATUS_QA=? WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?", schema);
		
		final String ownBic = rel.getOwnBic().getName();
		final String corBic = rel.getCorrespondentBic().getName();
		final String service = rel.getService();
		Integer newRelStatus = null;
		
		Long nrQueries = new Long(0);
		List<Long> templ = new ArrayList<Long>();
		final List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBic, Types.CHAR));
		params.add(new SqlParameter(corBic, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		// The list form of select is used so templ receives the count; LongMapper turns a NULL
		// count into 0.
		select(templ, nrQueriesExistQuery, params, new LongMapper(), 0, -1, true);
		
		if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
			nrQueries = templ.get(0);
		}
		
		// The second count only runs when rows exist; otherwise newRelStatus stays null and the
		// UPDATE writes NULL.
		if(nrQueries > 0) {
			templ.clear();
			select(templ, nrQueriesQuery, params, new LongMapper(), 0, -1, true);
			if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
				/* At least one query requires action */
				if(templ.get(0) > 0) {
					newRelStatus = Authorisation.QnAStatus.ACTION_REQUIRED.getId();
				}
				/* No query requires action */
				else {
					newRelStatus = Authorisation.QnAStatus.NO_ACTION_REQUIRED.getId();	
				}
			}
		}
		
		final int[] paramTypes = new int[] { Types.SMALLINT, Types.CHAR, Types.CHAR, Types.CHAR };
		final Object[] paramValues = new Object[] { newRelStatus, ownBic, corBic, service };
		execute(updateQuery, paramValues, paramTypes);
		
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	/**
	 * Deletes the relationship row once no authorisation, query or answer refers to it. The two
	 * left joins produce a row with both child ids NULL only for a relationship without children,
	 * so the select finds its RMRL_ID only in that case.
	 */
	protected void deleteRelationshipIf(final AbstractRmaObject rel) throws DatabaseException {
		final String LOGGING_METHOD = "deleteRelationshipIf";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, rel);
		
		// Conditions on OWNBIC, CORBIC and SERVICE come from DNF_RMRL; the IS NULL tests rely on
		// the outer joins yielding NULL child ids.
		final String selectQuery = String.format(
				"SELECT RL.RMRL_ID FROM %1$s.DNF_RMRL RL LEFT OUTER JOIN %1$s.DNF_RMAD AD ON RL.RMRL_ID = AD.RMRL_ID "
				+ "LEFT OUTER JOIN %1$s.DNF_RMQS QS ON RL.RMRL_ID = QS.RMRL_ID "
				+ "WHERE OWNBIC=? AND CORBIC=? AND SERVICE=?"
				+ "   AND RMDS_ID IS NULL AND RMQS_ID IS NULL", schema);
		final String deleteQuery = String.format("DELETE FROM %1$s.DNF_RMRL WHERE RMRL_ID=?", schema);
		
		final String ownBic = rel.getOwnBic().getName();
		final String corBic = rel.getCorrespondentBic().getName();
		final String service = rel.getService();
		String relId = null;
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(3);
		params.add(new SqlParameter(ownBic, Types.CHAR));
		params.add(new SqlParameter(corBic, Types.CHAR));
		params.add(new SqlParameter(service, Types.CHAR));
		
		List<String> templ = new ArrayList<String>();
		select(templ, selectQuery, params, new StringMapper(), 0, -1, true);
		if(templ != null && templ.size() == 1 && (templ.get(0) != null)) {
			relId = templ.get(0);
		}
		
		if(relId != null) {
			final int[] paramTypes = new int[] { Types.DECIMAL };
			final Object[] paramValues = new Object[] { relId };
			execute(deleteQuery, paramValues, paramTypes);
		}
		
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	/**
	 * Recomputes the STATUS of one query from its answers: AVAILABLE counts answers with no
	 * STATUS_CHANGE, PROCESSED those among them that also have STATUS 1 and STATUS_NETWORK 4.
	 * PENDING_DELETION is kept; otherwise the result is ANSWERED while some available answer is
	 * not processed, PROCESSED once all are, and NULL when none is available. Example: 3 available
	 * and 1 processed give ANSWERED; 2 and 2 give PROCESSED; 0 and 0 give NULL.
	 */
	protected void updateQueryStatusFromDb(final String queryId) throws DatabaseException {
		final String LOGGING_METHOD = "updateQueryStatusFromDb";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, queryId);

		final String selectQueryStatus = String.format(		
			"SELECT STATUS,"
			+ "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID "
			+ " AND STATUS_CHANGE IS NULL) AVAILABLE,"
			+ "(SELECT COUNT(*) FROM %1$s.DNF_RMQS I WHERE I.PARENT_ID = O.RMQS_ID  "
			+ " AND STATUS = 1 AND STATUS_CHANGE IS NULL AND STATUS_NETWORK = 4) PROCESSED "
			+ "FROM %1$s.DNF_RMQS AS O WHERE RMQS_ID=?" , schema);

		final String updateQueryStatus = String.format("UPDATE %1$s.DNF_RMQS SET STATUS=? WHERE RMQS_ID=?", schema);

		// Current and newly computed status, compared to decide whether an update is needed
		int status = 0;
		int newStatus = 0;
		
		Integer nQueryStat = null;
		
		final List<SqlParameter> params = new ArrayList<SqlParameter>(1);
		params.add(new SqlParameter(convertToBigDecimal(queryId), Types.DECIMAL));
		// IntegerMapMapper turns a NULL STATUS into 0, so a query without status reads as status 0
		// here.
		List<Map<String, Integer>> res = select(selectQueryStatus, 
				params, new IntegerMapMapper(), false);
		
		if(res != null && res.size() == 1) {
			status = res.get(0).get("STATUS");
			// keep the pending deletion status
			if(status == QueryProps.Status.PENDING_DELETION.getId())
			{
				nQueryStat = QueryProps.Status.PENDING_DELETION.getId();
			} 
			else
			{
				int available = res.get(0).get("AVAILABLE");
				int processed = res.get(0).get("PROCESSED");
		
				if(available > 0 && (processed < available)) 
					nQueryStat = QueryProps.Status.ANSWERED.getId();
				else if(processed > 0)
					nQueryStat = QueryProps.Status.PROCESSED.getId();
			}
			
			if(nQueryStat != null)
			{
				newStatus = nQueryStat;
			}
			
		}
		
		// only update, if there is really something to update
		if(status != newStatus)
		{
			// Reached only when the values differ, comparing as ints with NULL taken as 0: a query
			// stored without status and computed as NULL is left untouched, while any other change
			// writes nQueryStat, which may be NULL.
			final int[] paramTypes = new int[] { Types.SMALLINT, Types.DECIMAL };
			final Object[] paramValues = new Object[] { nQueryStat, queryId };
			execute(updateQueryStatus, paramValues, paramTypes);
		}
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);

	}
	
	/**
	 * Allows to execute a query that requires no result to be returned.
	 * 
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @return The SQL warnings associated with the query execution
	 * @throws DatabaseException If a database exception occurs that renders the transaction
	 * to be aborted.
	 */
	protected SQLWarning execute(final String sql, final List<SqlParameter> params) throws DatabaseException {
		// Any SQLException while preparing, binding or executing triggers one more attempt on
		// getConnection(true), so a statement that fails for a data reason runs a second time
		// before the error is reported. Inside a transaction that retry reuses the failing
		// connection once it has been handed out twice. The second failure becomes a
		// DatabaseException carrying the SQL text.
		final String LOGGING_METHOD = "execute";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, new Object[] { sql, params });
		
		SQLWarning result = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			/* Prepare the query */
			try {
				conn = getConnection();
				stmt = conn.prepareStatement(sql);
				addParameters(stmt, params);

				/* Execute the query */
				stmt.executeUpdate();
				
			}catch(SQLException ous) {
				/* Release resources */
				if(stmt != null)
					stmt.close();
				
				// A transaction connection is left open here: the retry either replaces it through
				// getConnection(true) or reuses it.
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();

				conn = getConnection(true);
				
				stmt = conn.prepareStatement(sql);
				addParameters(stmt, params);
				stmt.executeUpdate();
			}

			// Warnings are read before close, since a closed statement no longer reports them.
			result = stmt.getWarnings();
			stmt.close();
			stmt = null;
		}catch(SQLException ex) {
			/* Transform it into a DatabaseException and throw to caller */
			DatabaseException res = encapsulateSqlException(sql, ex);
			res.printStackTrace();
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res);
			throw res;
		}finally {
			try {
				if(stmt != null)
					stmt.close();
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();
			} catch (SQLException ex) {
				LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD, "Failed to release database resources [%0]", ex);
			} 
		}

		// Return sql warning
		LOGGER.exiting(CLAZZ, LOGGING_METHOD, result);
		return result;
	}
	
	/**
	 * Allows to execute a query that requires no result to be returned.
	 * 
	 * @param sql The query to be executed
	 * @param values The query parameters
	 * @param types The query parameter types (@see Types)
	 * @return The warnings associated with the query execution
	 * @throws DatabaseException If a database exception occurs that renders the transaction
	 * to be aborted.
	 */
	protected SQLWarning execute(final String sql, final Object[] values, final int[] types) throws DatabaseException {
		// Adapter from parallel value and type arrays to SqlParameter objects: values[i] is bound
		// with types[i]. The two arrays must have the same length; for example a delete by id
		// passes {id} with {Types.DECIMAL}.
		final String LOGGING_METHOD = "execute";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, sql);
		
		SQLWarning result = null;

		/* Validate the parameters */
		if( (values != null && types == null) 
			|| (values == null && types != null) 
			|| (values != null && types != null && values.length != types.length)
		) {
			/* Cannot call the query with unbalanced parameters */
			IllegalArgumentException ex = new IllegalArgumentException(
					"number of parameters and number of parameter types must match");
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, ex);
			throw ex;
		}

		/* Prepare the sql query parameters */
		List<SqlParameter> params = new ArrayList<SqlParameter>(values.length);
		for(int i=0; i < values.length; i++) {
			SqlParameter param = new SqlParameter(values[i], types[i]);
			params.add(param);
			LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD,
					"Parameter[{0}] {1}", new Object[] { i, param });
		}
		
		/* Execute the query */
		result = execute(sql, params);

		/* Return any warnings */
		LOGGER.exiting(CLAZZ, LOGGING_METHOD,  result);
		return result;
	}

	/**
	 * Executes a SELECT query and adds the mapped rows to a list.
	 * 
	 * @param result The list receiving the mapped rows
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @param mapper The result mapper that converts the query results into records
	 * @param startRow The row the result set is positioned on before reading, if greater than 0
	 * @param maxCount The maximum number of rows to read, or -1 for no limit
	 * @param supportUpdates Specifies whether the ResultSet is modifiable
	 * @return The total number of rows for a scrollable result set, otherwise 0
	 * @throws DatabaseException If a database exception occurs
	 */
	protected <T> int select(final List<T> result, final String sql, final List<SqlParameter> params, 
			final ResultSetMapper<T> mapper, final int startRow, final int maxCount, boolean supportUpdates) 
		throws DatabaseException {

		// The cursor mode decides what the return value means: with supportUpdates false the
		// cursor is scroll-insensitive and read-only, so after reading it can jump to the last row
		// and return that row number as the total size of the result, which the list and count
		// methods use for paging; with supportUpdates true the forward-only updatable cursor
		// returns 0.
		final String LOGGING_METHOD = "select";
		LOGGER.entering(CLAZZ, LOGGING_METHOD, 
				new Object[] { sql, params, startRow, maxCount });
		
		// Initialise result
		int nrows = 0;
		// Rows are appended to the caller's list, which is not cleared first; a null list gets a
		// throwaway one, leaving only the count.
		List<T> res = (result != null) ? result : new ArrayList<T>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
        /* Forward only updatable or scrollable read only result set */
		final int rsType = supportUpdates ? ResultSet.TYPE_FORWARD_ONLY : ResultSet.TYPE_SCROLL_INSENSITIVE;
		// The forward-only updatable mode is the one the FOR UPDATE lock selects use.
		final int rsConcur = supportUpdates ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY;
		
		/* Prepare the statement that executes the query */
		try {
			try {
				conn = getConnection();
				
				stmt = conn.prepareStatement(sql, rsType, rsConcur);
				addParameters(stmt, params);

				/* Obtain the results */
				rs = stmt.executeQuery();
			}catch(SQLException ous) {
				/* Release resources */
				if(stmt != null)
					stmt.close();
				
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();

				conn = getConnection(true);
				
				stmt = conn.prepareStatement(sql, rsType, rsConcur);
				addParameters(stmt, params);

				/* Obtain the results */
				rs = stmt.executeQuery();
			}
				
			// absolute(startRow) puts the cursor on row startRow, so the first next() reads row
			// startRow + 1; 0 or less starts at the first row.
			if(startRow > 0)
				rs.absolute(startRow);
			// -1 means no limit; 0 reads no rows but a scrollable cursor still returns the total.
			int mCount = maxCount == -1 ? Integer.MAX_VALUE : maxCount;
			for(int i = 0; i < mCount && rs.next(); i++) {
				/* Obtain the next record */
				res.add(mapper.map(rs));
			}

			/* Calculate the number of retrieved rows */
			if(rsType == ResultSet.TYPE_SCROLL_INSENSITIVE) {
				/* Scrollable result set -- Scroll to the last row */
				if(rs.last()) {
					/* Obtain the row number of the last row */
					nrows = rs.getRow();
				}
			}
		}catch(SQLException ex) {
			/* Transform it into a DatabaseException and throw to caller */
			DatabaseException res2 = encapsulateSqlException(sql, ex);
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res2);
			throw res2;
		}catch(UnsupportedEncodingException uee) {
			LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD,
					"Failed to convert a string to UTF-8 encoding [{0}]", uee.getMessage());
			rs = null;
			DatabaseException res3 = new DatabaseException(RMAMessages.DATABASE_SYSTEM_ERROR_0);
			LOGGER.throwing(CLAZZ, LOGGING_METHOD, res3);
			throw res3;
		}finally {
			try {
				// Closing the statement also closes its result set, as JDBC specifies.
				if(stmt != null) {
					stmt.close();
					rs = null;
				}
				if(conn != null && !conn.isClosed() && conn.getAutoCommit())
					conn.close();
			} catch (SQLException ex) {
				LOGGER.logp(Level.SEVERE, CLAZZ, LOGGING_METHOD, "Failed to release database resources [%0]", ex);
			} 
		}

		LOGGER.exiting(CLAZZ, LOGGING_METHOD, nrows);
		return nrows;
	}

	/**
	 * Allows to execute a SELECT query.
	 * 
	 * @param sql The query to be executed
	 * @param params The query parameters
	 * @param mapper The result mapper that converts the query results into records
	 * @param supportUpdates Specifies whether the ResultSet is modifiable
	 * @return The mapped results for the query executed, or an empty list
	 * if the the SELECT query has no result
	 * @throws DatabaseException If a database exception occurs
	 */
	protected <T> List<T> select(final String sql, final List<SqlParameter> params, 
			final ResultSetMapper<T> mapper, boolean supportUpdates)
		throws DatabaseException {
		/* Execute the query */
		final List<T> result = new ArrayList<T>();
		// Reads every row into a new list, so it never returns null; an empty result gives an
		// empty list.
		select(result, sql, params, mapper, 0, -1, supportUpdates);

		/* Return the results */
		return result;
	}
	
	/**
	 * Adds the parameters to a prepared statement.
	 * 
	 * @param stmt The prepared statement
	 * @param params The parameters to be added
	 * @throws SQLException If an database exception occurs
	 */
	private void addParameters(final PreparedStatement stmt, final List<SqlParameter> params)
		throws SQLException {

		// Binds parameters in list order to placeholders 1 to n. The setter follows the value's
		// runtime class; the declared type is used only for setNull and to choose setTimestamp or
		// setDate for Date values, both with a GMT calendar so the stored value is UTC wall time.
		// Example: Integer 3 with SMALLINT goes through setInt, a String id with DECIMAL through
		// setString.
		final String LOGGING_METHOD = "addParameters";
		LOGGER.entering(CLAZZ, LOGGING_METHOD);
		final Calendar UTC_CAL = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		final int paramCount = (params != null) ? params.size() : 0;
		for(int i = 0; i < paramCount; i++) {
			final SqlParameter param = params.get(i);
			final int paramIndex = i+1;
			if(param.getValue() == null) {
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter["+paramIndex+"] is null");
				stmt.setNull(paramIndex, param.getType());
			}
			else if(param.getValue() instanceof Character) {
				Character character = (Character)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Character)["+paramIndex+"]"+character);
				stmt.setString(paramIndex, character.toString());
			}
			else if(param.getValue() instanceof String) {
				String str = (String)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(String)["+paramIndex+"]"+str);
				stmt.setString(paramIndex, str);
			}
			else if(param.getValue() instanceof Integer) {
				Integer integer = (Integer)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Integer)["+paramIndex+"]"+integer);
				stmt.setInt(paramIndex, integer);
			}
			else if(param.getValue() instanceof Long) {
				Long lng = (Long)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Long)["+paramIndex+"]"+lng);
				stmt.setLong(paramIndex, lng);
			}
			else if(param.getValue() instanceof Boolean) {
				Boolean bl = (Boolean)param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Boolean)["+paramIndex+"]"+bl);
				stmt.setBoolean(paramIndex, bl);
			}
			else if(param.getValue() instanceof Date) {
				// java.sql.Timestamp and java.sql.Date values from convertToTimestamp and
				// convertToDate also land here, since both extend java.util.Date.
				if(param.getType() == Types.TIMESTAMP) {
					Timestamp date = convertToTimestamp((Date)param.getValue());
					LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Timestamp)["+paramIndex+"]"+date);
					stmt.setTimestamp(paramIndex, date, UTC_CAL);
				}
				else if(param.getType() == Types.DATE) {
					java.sql.Date date = convertToDate((Date)param.getValue());
					LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Date)["+paramIndex+"]"+date);
					stmt.setDate(paramIndex, date, UTC_CAL);
				}
			}
			else if(param.getValue() instanceof byte[]) {
				byte[] bytes = (byte[])param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(byte[])["+paramIndex+"]"+bytes);
				stmt.setBytes(paramIndex, bytes);
			}
			else {
				Object obj = param.getValue();
				LOGGER.logp(Level.FINER, CLAZZ, LOGGING_METHOD, "Parameter(Object)["+paramIndex+"]"+obj);
				// Other classes, such as BigDecimal ids, go to setObject, leaving the SQL type to
				// the driver.
				stmt.setObject(paramIndex, obj);
			}
		}
		LOGGER.exiting(CLAZZ, LOGGING_METHOD);
	}
	
	/**
	 * Builds a visibility condition as SQL text with OU and BIC values embedded as literals,
	 * doubling single quotes inside them. Each OU key adds "( OU='x' AND OWNBIC IN ( 'b1','b2' ) )
	 * OR" and the last OR is cut. Example: {O1=[B1,B2]} gives "WHERE ( OU='O1' AND OWNBIC IN (
	 * 'B1','B2' ) ) ". An empty map gives WHERE 1=0, which selects nothing.
	 */
	private String buildWhereClause(final Map<String, List<String>> ouVisibilities) {
		
		StringBuilder result = new StringBuilder("WHERE");
		if(ouVisibilities.isEmpty()){
			result.append(" 1=0 ");
		}else{		
			for(String ou:ouVisibilities.keySet()){
				// single quotes are doubled so the values stay inside their SQL literals
				result.append(" ( OU='").append(ou == null ? null : ou.replace("'", "''")).append("' AND OWNBIC IN ( '");
				for(String bic:ouVisibilities.get(ou)){
					result.append(bic == null ? null : bic.replace("'", "''")).append("','");
				}
				result.delete(result.length()-2,result.length());
				result.append(" ) ) OR");
			}
			if(result.length()>2) result.delete(result.length()-2,result.length());
		}
		return result.toString();
	}
	
	/**
	 * Same condition with the columns qualified by a prefix, e.g. prefix M and {O1=[B1]} give
	 * "WHERE M.OU='O1' AND M.OWNBIC IN ( 'B1' ) ". The OU groups are joined by OR without inner
	 * brackets, which still pairs each OU with its BICs because AND binds more tightly than OR;
	 * the last " OR " is cut by removing three characters.
	 */
	private String buildWhereClause(final Map<String, List<String>> ouVisibilities, String ouJoinPrefix) {
		
		StringBuilder result = new StringBuilder("WHERE ");
		if(ouVisibilities.isEmpty()){
			result.append("1=0 ");
		}else{		
			for(String ou:ouVisibilities.keySet()){
				// single quotes are doubled so the values stay inside their SQL literals
				result.append(ouJoinPrefix).append(".OU='").append(ou == null ? null : ou.replace("'", "''")).append("' AND ").append(ouJoinPrefix).append(".OWNBIC IN ( '");
				for(String bic:ouVisibilities.get(ou)){
					result.append(bic == null ? null : bic.replace("'", "''")).append("','");
				}
				result.delete(result.length()-2,result.length());
				result.append(" ) OR ");
			}
			if(result.length()>2) result.delete(result.length()-3,result.length());
		}
		return result.toString();
	}

	/**
	 * Appends to sdlSqlStatement a clause of the form WHERE ( filter conditions ) AND ( visibility
	 * ), adding the matching parameters to params in placeholder order, and returns the text. Each
	 * criterion that is set contributes one condition joined by AND or OR as the filter's operator
	 * says; the group is bracketed so an OR filter cannot escape the visibility condition. Example
	 * with AND, OU filter [O1] and map {O1=[B1]}: the parameters are O1 for the filter, then O1
	 * and B1 for visibility.
	 */
	private String buildWhereClauseForIds(Filter criteria, Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
        sdlSqlStatement.append("WHERE");

		if (criteria != null && criteria.getCriteria() != null) {

			StringBuilder sb = new StringBuilder(500);
			Filter.Operator operator = criteria.getOperator();
			FilterCriteriaIf filter = criteria.getCriteria();
			boolean isAnd = (Filter.Operator.AND.equals(operator));

			if (filter.getOu() != null) {
               appendCondition("OU", filter.getOu(), sb, params, isAnd);
			}
			if (filter.getOwnBic() != null) {
				appendCondition("OWNBIC", filter.getOwnBic(), sb, params, isAnd);
			}
			if (filter.getCorrespondentBic() != null) {
				appendCondition("CORBIC", filter.getCorrespondentBic(), sb, params, isAnd);
			}
			if (filter.getService() != null) {
				appendCondition("SERVICE", filter.getService(), sb, params, isAnd);
			}
			if (filter.getBootstrap() != null) {
				appendCondition("*BOOTSTRAP*", filter.getBootstrap(), sb, params, isAnd);
			}
			if (filter.getPermissions() != null) {
				appendCondition("PERM_IND", filter.getPermissions(), sb, params, isAnd);
			}
			// A status value may match the current or the pending status, so both IN lists are
			// joined by OR inside one bracket and the trailing " OR " is cut. An empty status set
			// yields only "STATUS IS NULL".
			if (filter.getAuthorisationStatus() != null) {
                //Appending current as well as pending status
                sb.append(" ( ");
                appendCondition("STATUS", filter.getAuthorisationStatus(), sb, params, false);
                if (!filter.getAuthorisationStatus().isEmpty())
                    appendCondition("PND_STATUS", filter.getAuthorisationStatus(), sb, params, false);
                sb.delete(sb.length() - 4, sb.length());
                sb.append((isAnd) ? ") AND " : ") OR ");
			}
			if (filter.getChangeStatus() != null) {
                appendCondition("STATUS_CHANGE", filter.getChangeStatus(), sb, params, isAnd);
			}
			if (filter.getNetworkStatus() != null) {
				appendCondition("STATUS_NETWORK", filter.getNetworkStatus(), sb, params, isAnd);
			}
			if (filter.getQnAStatus() != null) {
				appendCondition("STATUS_QA", filter.getQnAStatus(), sb, params, isAnd);
			}
			if (filter.getValidity() != null) {
				appendCondition("*VALIDITY*", filter.getValidity(), sb, params, isAnd);
			}
			if (filter.getValidityStart() != null) {
				appendCondition("VALIDITY_START", filter.getValidityStart(), sb, params, isAnd);
			}
			if (filter.getValidityEnd() != null) {
				appendCondition("VALIDITY_END", filter.getValidityEnd(), sb, params, isAnd);
			}
			if (filter.getIssuedDate() != null) {
				appendCondition("ISSUED_UTS", filter.getIssuedDate(), sb, params, isAnd);
			}
			if (filter.getChangeDate() != null) {
				appendCondition("UPDATED_UTS", filter.getChangeDate(), sb, params, isAnd);
			}
			if (filter.getLocked() != null) {
				appendCondition("*LOCKED*", filter.getLocked(), sb, params, isAnd);
			}
			if (filter.getImported() != null) {
				appendCondition("*IMPORTED*", filter.getImported(), sb, params, isAnd);
			}
			if (filter.getBicStale() != null) {
				appendCondition("*BICSTALE*", filter.getBicStale(), sb, params, isAnd);
			}
			if (filter.getMasterBics() != null) {
				appendCondition("*MASTERBICS*", filter.getMasterBics(), sb, params, isAnd);
			}
			// The joiner after the last condition is removed: five characters for " AND ", four
			// for " OR ", leaving the closing bracket of that condition.
			if (sb.length() > 0) {
                if (isAnd)
                    sb.delete(sb.length() - 5, sb.length());
                else
				    sb.delete(sb.length() - 4, sb.length());
				sdlSqlStatement.append(" (").append(sb).append(" ) AND ");
			}
		}
		// The visibility condition is always appended, so even an unfiltered call sees only rows
		// whose OU and OWNBIC are in the user's map; an empty map gives 1=0.
		appendCondition(userOus, sdlSqlStatement, params);
        return sdlSqlStatement.toString();
	}
    
	/**
	 * Same as buildWhereClauseForIds but starts with RMRL_ID IN (the given ids), giving WHERE (
	 * RMRL_ID IN (...)) AND ( filter ) AND ( visibility ), so the page query returns only
	 * authorisations of relationships already chosen for the page. The ids go through the wildcard
	 * check of appendCondition like any other value.
	 */
	private String buildWhereClauseForData(List<String> authIds,
			Filter criteria, Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
	    sdlSqlStatement.append("WHERE");
        appendCondition("RMRL_ID", authIds, sdlSqlStatement, params, true);
        if (criteria != null && criteria.getCriteria() != null) {
			StringBuilder sb = new StringBuilder(500);
			Filter.Operator operator = criteria.getOperator();
			FilterCriteriaIf filter = criteria.getCriteria();
			boolean isAnd = (Filter.Operator.AND.equals(operator));

			if (filter.getOu() != null) {
               appendCondition("OU", filter.getOu(), sb, params, isAnd);
			}
			if (filter.getOwnBic() != null) {
				appendCondition("OWNBIC", filter.getOwnBic(), sb, params, isAnd);
			}
			if (filter.getCorrespondentBic() != null) {
				appendCondition("CORBIC", filter.getCorrespondentBic(), sb, params, isAnd);
			}
			if (filter.getService() != null) {
				appendCondition("SERVICE", filter.getService(), sb, params, isAnd);
			}
			if (filter.getBootstrap() != null) {
				appendCondition("*BOOTSTRAP*", filter.getBootstrap(), sb, params, isAnd);
			}
			if (filter.getPermissions() != null) {
				appendCondition("PERM_IND", filter.getPermissions(), sb, params, isAnd);
			}
			if (filter.getAuthorisationStatus() != null) {
                //Appending current as well as pending status
                sb.append(" ( ");
                appendCondition("STATUS", filter.getAuthorisationStatus(), sb, params, false);
                if (!filter.getAuthorisationStatus().isEmpty())
                    appendCondition("PND_STATUS", filter.getAuthorisationStatus(), sb, params, false);
                sb.delete(sb.length() - 4, sb.length());
                sb.append((isAnd) ? ") AND " : ") OR ");
			}
			if (filter.getChangeStatus() != null) {
                appendCondition("STATUS_CHANGE", filter.getChangeStatus(), sb, params, isAnd);
			}
			if (filter.getNetworkStatus() != null) {
				appendCondition("STATUS_NETWORK", filter.getNetworkStatus(), sb, params, isAnd);
			}
			if (filter.getQnAStatus() != null) {
				appendCondition("STATUS_QA", filter.getQnAStatus(), sb, params, isAnd);
			}
			if (filter.getValidity() != null) {
				appendCondition("*VALIDITY*", filter.getValidity(), sb, params, isAnd);
			}
			if (filter.getValidityStart() != null) {
				appendCondition("VALIDITY_START", filter.getValidityStart(), sb, params, isAnd);
			}
			if (filter.getValidityEnd() != null) {
				appendCondition("VALIDITY_END", filter.getValidityEnd(), sb, params, isAnd);
			}
			if (filter.getIssuedDate() != null) {
				appendCondition("ISSUED_UTS", filter.getIssuedDate(), sb, params, isAnd);
			}
			if (filter.getChangeDate() != null) {
				appendCondition("UPDATED_UTS", filter.getChangeDate(), sb, params, isAnd);
			}
			if (filter.getLocked() != null) {
				appendCondition("*LOCKED*", filter.getLocked(), sb, params, isAnd);
			}
			if (filter.getImported() != null) {
				appendCondition("*IMPORTED*", filter.getImported(), sb, params, isAnd);
			}
			if (filter.getBicStale() != null) {
				appendCondition("*BICSTALE*", filter.getBicStale(), sb, params, isAnd);
			}
			if (filter.getMasterBics() != null) {
				appendCondition("*MASTERBICS*", filter.getMasterBics(), sb, params, isAnd);
			}

			if (sb.length() > 0) {
                if (isAnd)
                    sb.delete(sb.length() - 5, sb.length());
                else
				    sb.delete(sb.length() - 4, sb.length());
                sdlSqlStatement.append("( ").append(sb).append(" ) AND ");
			}
		}

		appendCondition(userOus, sdlSqlStatement, params);
        return sdlSqlStatement.toString();
	}

	/**
	 * Turns a list of values into one bracketed condition: values containing * or ? become LIKE
	 * patterns with % and _, the rest form one IN list, and the terms are joined by OR. All LIKE
	 * parameters are added before the IN parameters, matching the placeholder order. Example:
	 * OWNBIC with [AB*, CD, EF] gives " ( (OWNBIC LIKE ?) OR OWNBIC IN (?,?)) AND " with AB%, CD,
	 * EF.
	 */
	private void appendCondition(String prop, List<String> values, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {

		StringBuilder sdlLikeStatement = new StringBuilder("");
        StringBuilder sdlInStatement = new StringBuilder("");
		List<SqlParameter> sdlLikeParams = new ArrayList<SqlParameter>();
		List<SqlParameter> sdlInParams = new ArrayList<SqlParameter>();

		sdlSqlStatement.append(" ( ");

		for (String value : values) {
			if (value.contains("*") || value.contains("?")) {
				value = value.replace("*", "%").replace("?", "_");
                sdlLikeStatement.append("(");
				// A pattern not ending in % is compared with RTRIM of the column, so the blank
				// padding of a CHAR column cannot make it fail; a pattern ending in % already
				// absorbs the padding.
				if (!value.endsWith("%")) {
                    sdlLikeStatement.append("RTRIM(").append(prop).append(")");
				} else
                    sdlLikeStatement.append(prop);
                sdlLikeStatement.append(" LIKE ?) OR ");
				sdlLikeParams.add(new SqlParameter(value, Types.CHAR));
			} else {
				sdlInStatement.append("?,");
				sdlInParams.add(new SqlParameter(value, Types.CHAR));
            }
		}

        if (sdlLikeStatement.length() > 0) {
            sdlSqlStatement.append(sdlLikeStatement);
            params.addAll(sdlLikeParams);
        }

		if(sdlInStatement.length() > 0) {
			//Remove the last ','
			sdlInStatement.deleteCharAt(sdlInStatement.length()-1);
            sdlInStatement.append(")");
            sdlSqlStatement.append(prop).append(" IN (").append(sdlInStatement);
            params.addAll(sdlInParams);
		} else if (sdlLikeStatement.length() > 0) {
            // Without IN values the " OR " after the last LIKE term is removed.
            sdlSqlStatement.delete(sdlSqlStatement.length() - 4, sdlSqlStatement.length());
        }

        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");
	}

	/**
	 * Builds "prop IN ( ?, ? )" with one parameter per enum constant, binding
	 * AuthorisationProps.Status ids as CHAR and the numeric status enums as SMALLINT; an empty set
	 * means "prop IS NULL". Unlike the list form it adds no bracket of its own, only the trailing
	 * AND or OR.
	 */
	private void appendCondition(String prop, EnumSet<?> enums, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {

		StringBuilder sdlStatement = new StringBuilder(" ");

        sdlStatement.append(prop);
		if (!enums.isEmpty()) {
			//compose IN list
            sdlStatement.append(" IN (");
            for(Enum<?> myEnum : enums) {
				//append prepared statement placeholder
                sdlStatement.append(" ").append("?").append(" ,");

				if (myEnum instanceof AuthorisationProps.Status)
					params.add(new SqlParameter(((AuthorisationProps.Status)myEnum).getId(), Types.CHAR));
				else if(myEnum instanceof ChangeStatus)
					params.add(new SqlParameter(((ChangeStatus)myEnum).getId(), Types.SMALLINT));
				else if(myEnum instanceof NetworkStatus)
					params.add(new SqlParameter(((NetworkStatus)myEnum).getId(), Types.SMALLINT));
				else if(myEnum instanceof Authorisation.QnAStatus)
					params.add(new SqlParameter(((Authorisation.QnAStatus)myEnum).getId(), Types.SMALLINT));
				else
					params.add(new SqlParameter(null, Types.SMALLINT));
			}

            //remove last comma from string builder
            if(sdlStatement.lastIndexOf(",") > -1){
                sdlStatement.deleteCharAt(sdlStatement.lastIndexOf(","));
            }
            sdlStatement.append(" )");
		} else
            sdlStatement.append(" IS NULL");

        sdlSqlStatement.append(sdlStatement);

        if (isAnd)
            sdlSqlStatement.append(" AND ");
        else
            sdlSqlStatement.append(" OR ");
	}


	/**
	 * Turns a date range into one bracketed condition: start and end give BETWEEN, inclusive at
	 * both ends; start alone gives >=; end alone gives <, exclusive; with neither, isNotSet
	 * chooses IS NULL and otherwise IS NOT NULL. Columns whose name starts with VALIDITY get
	 * java.sql.Date parameters, the others timestamps, both later bound with the GMT calendar.
	 */
	private void appendCondition(String prop, DateTimeFilterCriterionIf filter, StringBuilder sdlSqlStatement, List<SqlParameter> params,
			boolean isAnd) {
        sdlSqlStatement.append(" ( ").append(prop);
		if (filter.getStart() != null) {
			if (filter.getEnd() != null) {
                sdlSqlStatement.append(" BETWEEN ? AND ? ");
				if (prop.startsWith("VALIDITY")) {
					params.add(new SqlParameter(convertToDate(filter.getStart()), Types.DATE));
					params.add(new SqlParameter(convertToDate(filter.getEnd()), Types.DATE));
				} else {
					params.add(new SqlParameter(convertToTimestamp(filter.getStart()), Types.TIMESTAMP));
					params.add(new SqlParameter(convertToTimestamp(filter.getEnd()), Types.TIMESTAMP));
				}
			} else {
                sdlSqlStatement.append(" >= ? ");
				if (prop.startsWith("VALIDITY")) {
					params.add(new SqlParameter(convertToDate(filter.getStart()), Types.DATE));
				} else {
					params.add(new SqlParameter(convertToTimestamp(filter.getStart()), Types.TIMESTAMP));
				}
			}
		} else if (filter.getEnd() != null) {
            sdlSqlStatement.append(" < ? ");
			if (prop.startsWith("VALIDITY")) {
				params.add(new SqlParameter(convertToDate(filter.getEnd()), Types.DATE));
			} else {
				params.add(new SqlParameter(convertToTimestamp(filter.getEnd()), Types.TIMESTAMP));
			}
		} else if (filter.isNotSet()) {
            sdlSqlStatement.append(" IS NULL ");
		} else {
            sdlSqlStatement.append(" IS NOT NULL ");
		}
        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");
	}


	/**
	 * Handles yes/no filters. Names wrapped in stars are pseudo-columns that expand into a fixed
	 * predicate over several real columns, and PERM_IND compares both indicators; any other name
	 * is compared with a bound BOOLEAN parameter, the only branch that adds one.
	 */
	private void appendCondition(String prop, Boolean value, StringBuilder sdlSqlStatement, List<SqlParameter> params, boolean isAnd) {

        sdlSqlStatement.append(" ( ");
		if (prop.startsWith("*")) {
			boolean is = value.booleanValue();
			// true: any of the four validity dates is set; false: all four are NULL.
			if ("*VALIDITY*".equals(prop)) {
				if (is) {
                    sdlSqlStatement.append("VALIDITY_START").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_VALIDITY_START").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("VALIDITY_END").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_VALIDITY_END").append(" IS NOT NULL");
				} else {
                    sdlSqlStatement.append("VALIDITY_START").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_VALIDITY_START").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("VALIDITY_END").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_VALIDITY_END").append(" IS NULL");
				}
			} else if ("*BOOTSTRAP*".equals(prop)) {
				// true: an authorisation exists, since AUTH_TYPE is not NULL, which excludes
				// relationship-only rows of the left join, and neither side has an issued date;
				// false: at least one side has one.
				if (is) {
                    sdlSqlStatement.append("AUTH_TYPE").append(" IS NOT NULL");
                    sdlSqlStatement.append(" AND ").append("ISSUED_UTS").append(" IS NULL");
                    sdlSqlStatement.append(" AND ").append("PND_ISSUED_UTS").append(" IS NULL");
				} else {
                    sdlSqlStatement.append("ISSUED_UTS").append(" IS NOT NULL");
                    sdlSqlStatement.append(" OR ").append("PND_ISSUED_UTS").append(" IS NOT NULL");
				}
			} else if ("*LOCKED*".equals(prop)) {
                // true: LOCK_USER is set; false: it is NULL.
                sdlSqlStatement.append("LOCK_USER").append(" IS ");
				if (is) {
                    sdlSqlStatement.append("NOT ");
				}
                sdlSqlStatement.append("NULL");
			} else if ("*IMPORTED*".equals(prop)) {
				// true: imported and never issued or issued before the import; false: never
				// imported, or issued after the import. A row with ISSUED_UTS equal to
				// IMPORTED_UTS matches neither.
				if (is) {
                    sdlSqlStatement.append("IMPORTED_UTS").append(" IS NOT NULL");
                    sdlSqlStatement.append(" AND ( ").append("ISSUED_UTS").append(" IS NULL OR ");
                    sdlSqlStatement.append("ISSUED_UTS").append(" < ").append("IMPORTED_UTS").append(" )");
                } else {
                    sdlSqlStatement.append("IMPORTED_UTS").append(" IS NULL");
                    sdlSqlStatement.append(" OR ( ").append("ISSUED_UTS").append(" IS NOT NULL AND ");
                    sdlSqlStatement.append("ISSUED_UTS").append(" > ").append("IMPORTED_UTS").append(" )");
                }
			} else if ("*BICSTALE*".equals(prop)) {
                // true: the own or the correspondent BIC is missing from DNI_BIC.BIC_CODE; false:
                // both are present. The EXISTS subquery text is built once and completed with
                // OWNBIC and then CORBIC.
                StringBuilder strSchemaSubQuery = new StringBuilder(" ");
                if (is) {
                    strSchemaSubQuery.append(" NOT ");
                }
                strSchemaSubQuery.append("EXISTS (SELECT 1 FROM ");
                strSchemaSubQuery.append(schema).append(".");
                strSchemaSubQuery.append("DNI_BIC" + " WHERE " + "BIC_CODE" + " = ");
                //Append sub-query for own bic
                sdlSqlStatement.append("(").append(strSchemaSubQuery).append("OWNBIC").append(")").append(" )");
                if (is) {
                    sdlSqlStatement.append(" OR ");
                } else {
                    sdlSqlStatement.append(" AND ");
                }
                //Append sub-query for correspondent bic
                sdlSqlStatement.append("(").append(strSchemaSubQuery);
                sdlSqlStatement.append("CORBIC").append(")").append(" )");
			} else if ("*MASTERBICS*".equals(prop)) {
				// Restricted to authorisations of service swift.fin!p; true: both current master
				// BICs are set; false: at least one is missing.
				if (is) {
                    sdlSqlStatement.append("SERVICE" + " = 'swift.fin!p'"+ " AND " + "AUTH_TYPE" + " IS NOT NULL");
                    sdlSqlStatement.append(" AND ( " + "OWNMASTER" + " IS NOT NULL AND ");
                    sdlSqlStatement.append("CORMASTER").append(" IS NOT NULL");
                    sdlSqlStatement.append(" )");
				} else {
                    sdlSqlStatement.append("SERVICE" + " = 'swift.fin!p'"+ " AND " + "AUTH_TYPE" + " IS NOT NULL");
                    sdlSqlStatement.append(" AND ( " + "OWNMASTER" + " IS NULL OR ");
                    sdlSqlStatement.append("CORMASTER").append(" IS NULL");
                    sdlSqlStatement.append(" )");
                }
			}
		} else {
			// true: current permissions exist or pending ones exist (Y or M); false: neither. A
			// row with NULL indicators, such as a relationship without authorisation in the left
			// join, fails both comparisons and matches neither.
			if ("PERM_IND".equals(prop)) {
				if (value) {
                    sdlSqlStatement.append("PERM_IND = 'Y'");
                    sdlSqlStatement.append(" OR PND_PERM_IND IN ('Y','M')");
				} else {
                    sdlSqlStatement.append("PERM_IND <> 'Y'");
                    sdlSqlStatement.append(" AND PND_PERM_IND NOT IN ('Y','M')");
                }
			} else {
                // A Boolean value is bound with setBoolean by addParameters.
                sdlSqlStatement.append(prop).append("= ?");
				params.add(new SqlParameter(value, Types.BOOLEAN));
			}
		}
        if (isAnd)
            sdlSqlStatement.append(") AND ");
        else
            sdlSqlStatement.append(") OR ");

	}

	/**
	 * Appends filter to sql query based on user's authorised ous/bics
	 * @param userOus
	 * @param sdlSqlStatement
	 * @param params
	 */
	private void appendCondition(Map<String,List<String>> userOus, StringBuilder sdlSqlStatement, List<SqlParameter> params) {
		// Adds the bracketed visibility condition with placeholders: one "( OU=? AND OWNBIC IN (
		// ?,... ) )" group per OU key joined by OR, adding the OU and then its BICs to params.
		// Types.NULL only matters for null values, since non-null strings are bound with
		// setString. Example: {O1=[B1,B2]} gives " ( ( OU=? AND OWNBIC IN ( ?,? ) ) ) " with O1,
		// B1, B2.
		sdlSqlStatement.append(" (");
		if (userOus.isEmpty()) {
			sdlSqlStatement.append(" 1=0 ");
		} else {
			for (String ou : userOus.keySet()) {
                StringBuilder sb = new StringBuilder();
                sb.append(" ( ").append("OU").append("=? AND ").append("OWNBIC").append(" IN ( ");
				params.add(new SqlParameter(ou, Types.NULL));
                for (String bic : userOus.get(ou)) {
					sb.append("?,");
					params.add(new SqlParameter(bic, Types.NULL));
				}
                sb.deleteCharAt(sb.length() - 1);
                sb.append(" ) ) OR");
                sdlSqlStatement.append(sb);
			}
			// Removes the OR after the last group.
			if (sdlSqlStatement.length() > 2) {
                sdlSqlStatement.delete(sdlSqlStatement.length() - 2, sdlSqlStatement.length());
			}
		}
        sdlSqlStatement.append(") ");
	}

	/**
	 * Null-safe conversion that keeps the millisecond instant; addParameters then binds it with
	 * the GMT calendar.
	 */
	private Timestamp convertToTimestamp(Date dte) {
		Timestamp ts = null;
		if (dte != null) {
			ts = new Timestamp(dte.getTime());
		}
		return ts;
	}

	/**
	 * Null-safe conversion keeping the full millisecond value, time part included; setDate with
	 * the GMT calendar decides which day is sent.
	 */
	private java.sql.Date convertToDate(Date dte) {
		java.sql.Date ts = null;
		if (dte != null) {
			ts = new java.sql.Date(dte.getTime());
		}
		return ts;
	}

	/**
	 * Used for DECIMAL keys; a null string gives null and a non-numeric one throws
	 * NumberFormatException.
	 */
	private BigDecimal convertToBigDecimal(String str) {
		BigDecimal bd = null;
		if (str != null) {
			bd = new BigDecimal(str);
		}
		return bd;
	}

	/**
	 * Wraps a SQLException in a DatabaseException carrying the statement
	 * and the SQL error details.
	 * @param statement The statement which generated the SQLException.
	 * @param cause The SQLException which is being encapsulated.
	 * @return The DatabaseException encapsulating the SQLException.
	 */
	private DatabaseException encapsulateSqlException(String statement,SQLException cause) {
		// The five message arguments are the statement, vendor error code, SQLSTATE, message and
		// localized message; callers pass either the SQL text or an operation name such as begin,
		// commit or rollback.
		DatabaseException toThrow = new DatabaseException(RMAMessages.DATABASE_EXECUTE_FAILED_5,
				new Object[]{statement,cause.getErrorCode(),cause.getSQLState(),
				cause.getMessage(),cause.getLocalizedMessage()});
		return toThrow;
	}
}
