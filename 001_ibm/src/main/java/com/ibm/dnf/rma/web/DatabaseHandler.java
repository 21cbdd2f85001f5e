package com.ibm.dnf.rma.web;
import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryProps;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/******************************************************************************
   Class: DatabaseHandler
   Note: This class is used for accessing the database.
******************************************************************************/

public class DatabaseHandler
	implements DatabaseHandlerIf
{

	private static final String COPYRIGHT =
                "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";

				

	/**
	 * A mapper converts only the row the cursor is on. None of the mappers here call next(), so
	 * callers must position the ResultSet first.
	 */
	protected interface ResultSetMapper<T>
	{
		static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		T map( 
			final ResultSet rs
		) throws SQLException, UnsupportedEncodingException;
	}
	
	

	/**
	 * Pairs a Connection with a usage count that only ever grows.
	 */
	protected class JdbcConnection
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		private Connection connection = null;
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
	 * Holds a value with an int type code. toString gives a form such as {Value=abc,Type=12}.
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
		
		public String toString() {
			final StringBuilder buffer = new StringBuilder();
			buffer.append("{Value=").append(this.getValue());
			buffer.append(",Type=").append(this.getType());
			buffer.append("}");
			return buffer.toString();
		}

	}
	
	

	protected class StringMapper
		implements ResultSetMapper<String>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public String map( 
			final ResultSet rs
		) throws SQLException {
			
			// Only the first column is read. It is trimmed, and null stays null.
			String retVal = rs.getString(1);
			if ( retVal != null ) 
				retVal = retVal.trim();
				
			return retVal;

		}
	}
	
	

	protected class LongMapper
		implements ResultSetMapper<Long>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Long map( 
			final ResultSet rs
		) throws SQLException {
			// getLong returns 0 for SQL NULL, so a NULL and a stored 0 both map to 0.
			return new Long(rs.getLong(1));
		}
	}
	
	

	protected class IntegerMapper
		implements ResultSetMapper<Integer>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Integer map( 
			final ResultSet rs
		) throws SQLException {
			// getInt returns 0 for SQL NULL, so a NULL and a stored 0 both map to 0.
			return new Integer(rs.getInt(1));
		}
	}
	
	

	protected class IntegerMapMapper
		implements ResultSetMapper<Map<String,Integer>>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Map<String,Integer> map( 
			final ResultSet rs 
		) throws SQLException {
			final Map<String,Integer> retVal = new HashMap<String,Integer>(); 
			final ResultSetMetaData meta = rs.getMetaData();
			// Keys are the column names reported by the metadata. If two columns share a name, the
			// later one wins. NULL values become 0.
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++)
				retVal.put(
					meta.getColumnName(i), 
					new Integer(rs.getInt(i))
				);
			return retVal;
		}
	}
	
	

	protected class DateMapper
		implements ResultSetMapper<Date>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public Date map( 
			final ResultSet rs 
		) throws SQLException {
			// Passing a GMT calendar makes the stored timestamp be read as GMT, whatever the JVM
			// default zone is. A NULL column returns null.
			return rs.getTimestamp(1, Calendar.getInstance(TimeZone.getTimeZone("GMT")));
		}
	}
	
	

	/**
	 * Fills current props from plain column names and pending props from PND_ columns. Names are
	 * matched without regard to case. Columns that are not listed are ignored, and props whose
	 * columns were not selected keep their defaults.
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
			
			// One GMT calendar serves every timestamp and date column of this row. A new one is
			// created on each call.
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
					// Master BICs are passed untrimmed, unlike OU, SERVICE and the status values.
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
					// Current permissions become a fixed placeholder document for any non-null
					// value other than "N". A value already set is never overwritten.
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
					value = rs.getString(i);
					final String content = p.getPermissions();
					if ( (value != null) 
						 && !value.equals("N") 
						 && (content == null) ) {
						 // Pending permissions map "Y" to "dmmy" and any other non-"N" value to
						 // "mdfy". For example, "M" gives
						 // <Doc:Permssn><Doc:Incl>mdfy</Doc:Incl></Doc:Permssn>.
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
					// A NULL or empty value leaves the notification flag untouched. Any other
					// value than "Y" sets it to false.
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
			// Current and pending each get their own bootstrap flag from their own issued date.
			p.setBootstrap(p.getIssuedDate() == null);
			
			authorisation.setCurrent(c);
			
			
			
			// Pending properties are only attached when a pending status was read.
			if ( p.getStatus() != null )
				authorisation.setPending(p);
			return authorisation;
		}
	}
	
	

	protected class AuthorisationLobMapper
		implements ResultSetMapper<Authorisation>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		private Authorisation authorisation = null;
		
		/**
		 * Rejecting null here lets map use the authorisation and its getCurrent without checks.
		 */
		protected AuthorisationLobMapper(
			final Authorisation authorisation
		) {
			if ( authorisation == null ) 
				throw new IllegalArgumentException(
					"authorisation must not be null"
				);
			this.authorisation = authorisation;
		}
			
		public Authorisation map( 
			final ResultSet rs 
		) throws SQLException, UnsupportedEncodingException {
			

			// This fills an authorisation already built by AuthorisationMapper and handles one LOB
			// row per call, returning the same object each time. getPending may be null when no
			// pending status was read. The p1 checks below then drop that row's per-level value.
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
			if ( level != null ) {
				// Only the first character of LEVEL selects current or pending. Any other level
				// leaves p1 null, so per-level keys are ignored. An empty LEVEL string makes
				// charAt(0) throw.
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
				
			// key stays 0 when no KEY column is present, and getInt also gives 0 for NULL. COMMENT
			// is set on the authorisation itself whatever the level, so it applies even when p1 is
			// null.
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





	protected class QueryAnswerMapper
		implements ResultSetMapper<AbstractQueryAnswer<?>>
	{
		private static final String COPYRIGHT = "\n Licensed materials - Property of Example Vendor\n\n (C) Copyright Example Vendor. All Rights Reserved.\n";
		
		public AbstractQueryAnswer<?> map( 
			final ResultSet rs 
		) throws SQLException, UnsupportedEncodingException {
			
			AbstractQueryAnswer<?> qa = null;
			AbstractQueryAnswerProps p = null;
			// PARENT_ID alone decides whether the row is a Query or an Answer. getLong returns 0
			// for both a stored 0 and SQL NULL, and either one yields a Query. The props type
			// chosen here decides which later columns take effect.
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
			
			// This calendar is shared by all timestamp columns of the row, so they are all read as
			// GMT.
			final Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			
			final ResultSetMetaData meta = rs.getMetaData();
			String value;
			for ( int i = 1, count = meta.getColumnCount(); i <= count; i++) {

				final String colName = meta.getColumnName(i);
				
				if ( colName.equalsIgnoreCase("RMQS_ID") )
					qa.setId(rs.getString(i));
				else if ( colName.equalsIgnoreCase("PARENT_ID") ) {
					// Only an answer keeps PARENT_ID as its query id. For a query the column has
					// already been used by the check above and is skipped here.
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
					// AUTH_TYPE applies only to query props. For an answer the column is ignored.
					if ( p instanceof QueryProps ) 
						((QueryProps)p).setAuthorisationType(Authorisation.Type.getValue(rs.getString(i)));
				} else if ( colName.equalsIgnoreCase("ISSUED_UTS")  )
					qa.setCreatedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("AUTH_ISSUED_UTS") )
					p.setIssuedDate(rs.getTimestamp(i, gmtCalendar));
				else if ( colName.equalsIgnoreCase("STATUS") ) {
					// STATUS is read as an int and applies only to query props. For an answer it
					// is ignored.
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
					// An empty byte array counts as absent, so the text stays unset rather than
					// becoming "".
					final byte[] bytes = rs.getBytes(i); 
					if ( (bytes != null) 
						 && (bytes.length > 0) ) 
						p.setText(new String(bytes, "UTF-8"));
				} else if ( colName.equalsIgnoreCase("SIGNATURE") ) {
					// An empty byte array counts as absent, so the signature stays unset.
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

}
