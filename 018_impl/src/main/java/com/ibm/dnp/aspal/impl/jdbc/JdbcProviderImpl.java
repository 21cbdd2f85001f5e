/*
 * Serves asp profiles from tables in a configured database schema, taking a fresh pooled
 * connection for each query. readDirectory lists every active ASP_NAME into a new directory. In
 * the same pass it collects the names whose service has at least one template row flagged for
 * remote management; that set is the filter createFilterForRM returns until readDirectoryCleanup
 * clears it. getInputStream loads one active profile's stored bytes into memory. SQL failures in
 * either query are logged and rethrown as one AspException.
 */
package com.ibm.dnp.aspal.impl.jdbc;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.AbstractProvider;
import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.AspalMessages;
import com.ibm.dnp.aspal.impl.FilenameFilterImpl;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.aspal.spi.AspFilenameFilter;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.MessageConst;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/** 
 * Provider implementation for a database (JDBC) based provider.
 */
public class JdbcProviderImpl extends AbstractProvider {
	private static final String CLAZZ=JdbcProviderImpl.class.getName();
	private static final Logger LOGGER=Logger.getLogger(CLAZZ);

	/** Data source of the database connection pool */
	private final DataSource db_source;
	
	/** Database schema where the tables reside */
	private final String db_schema;

	/**
	 * Filename filter for remote management
	 */
	private AspFilenameFilter rmaFilenameFilter=null;

	/**
	 * Creates a new JDBC based provider.
	 * 
	 * @param source 		data source to get connections from
	 * @param schema 		name of the schema in that database to use for reading
	 * 		the data
	 */
	public JdbcProviderImpl(final DataSource source, final String schema) {
		super();
		if (source==null) {throw new NullPointerException("DataSource");}
		if (schema==null) {throw new NullPointerException("schema");}
		// An empty schema is rejected because the schema is spliced into the SQL text by
		// String.format, where it would leave a bare ".DNF_ASP" table name.
		if (schema.length()<1) {throw new IllegalArgumentException("schema empty");}
		db_source=source;
		db_schema=schema;
	}//ctor()


	/**
	 * The schema goes in as format argument 1 rather than a bound parameter, because JDBC cannot
	 * bind table qualifiers; only the profile name is a "?" placeholder, and only rows with
	 * PKG_DATA_ACTIVE='Y' match.
	 */
	public static final String TEMPLATE_SELECT_DATA="SELECT ASP_DATA "+
			"FROM %1$s.DNF_ASP "+ // 1:schema
			"WHERE ASP_NAME=? "+
			"AND PKG_DATA_ACTIVE='Y'";
	/**
	 * RMA_SECTIONS is a correlated count of template rows sharing the ASP_SERVICE_NAME with
	 * ASP_RMA_USED='Y'; for example, a service with two such rows yields 2 and one with none
	 * yields 0, and only counts above 0 reach the filter.
	 */
	public static final String TEMPLATE_SELECT_FILELIST="SELECT ASP_NAME, "+
			"(SELECT COUNT(*) FROM %1$s.DNF_ASP_TPL AS B "+ // 1:schema
			"WHERE A.ASP_SERVICE_NAME = B.ASP_SERVICE_NAME "+
			"AND B.ASP_RMA_USED = 'Y') AS RMA_SECTIONS "+
			"FROM %1$s.DNF_ASP AS A "+ // 1:schema
			"WHERE A.PKG_DATA_ACTIVE = 'Y'";
	@Override
	protected final AspDirectory readDirectory(long directoryVersion) throws LocException {
		LOGGER.entering(CLAZZ,"readDirectory",Long.valueOf(directoryVersion));
		String sql=null;
		Connection con=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		final List<String> list=new ArrayList<String>();
		final Set<String> rmaNames=new HashSet<String>();

		try {
			// sql is set before any JDBC call so the catch block can put the failing statement
			// text into the error.
			sql=String.format(TEMPLATE_SELECT_FILELIST,db_schema);
			con=db_source.getConnection();
			stmt=con.prepareStatement(sql);
			rs=stmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("ASP_NAME"));
				if (rs.getInt("RMA_SECTIONS")>0) {
					rmaNames.add(rs.getString("ASP_NAME")); // used for remote mgmt
				}
			}
			// The filter is replaced only after every row has been read, so a failing query leaves
			// the previous filter in place.
			rmaFilenameFilter=new FilenameFilterImpl(rmaNames);
			// Closing and nulling here lets close errors on the success path surface as
			// SQLException, and keeps the finally block from closing them a second time.
			rs.close(); rs=null; stmt.close(); stmt=null;
			con.close(); con=null;
		}catch (SQLException e) {
			LOGGER.logp(Level.WARNING,CLAZZ,"readDirectory","Failed to execute SQL statement [{0}]",e);
			final AspException aspex=encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE,CLAZZ,"readDirectory",
					aspex.format(MessageConst.CodeType.USER_RSP),e);
			throw aspex;
		} finally {
			try { if (rs!=null) {rs.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"readDirectory","Failed to close result set",e);
			}
			try { if (stmt!=null) {stmt.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"readDirectory","Failed to close statement",e);
			}
			// Cleanup close failures are only logged, so they never replace the exception already
			// being thrown.
			try { if ((con!=null) && (!con.isClosed())) {con.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"readDirectory","Failed to close connection",e);
			}
		}
		final AspDirectory dir=new AspDirImpl(directoryVersion, list);
		LOGGER.exiting(CLAZZ,"readDirectory",dir);
		return dir;
	}//readDirectory()

	@Override
	public synchronized InputStream getInputStream(final String aspName) throws LocException {
		LOGGER.entering(CLAZZ,"getInputStream",aspName);
		String sql=null;
		ByteArrayInputStream byis=null;
		Connection con=null;
		PreparedStatement stmt=null;
		ResultSet rs=null;
		try {
			sql=String.format(TEMPLATE_SELECT_DATA,db_schema);
			con=db_source.getConnection();
			stmt=con.prepareStatement(sql);
			stmt.setString(1, aspName);
			rs=stmt.executeQuery();
			// Only the first matching row is used; a missing row and a NULL ASP_DATA both lead to
			// a null return, but only the missing row is logged.
			if (rs.next()) {
				final byte[] data=rs.getBytes("ASP_DATA");
				if (data!=null) {
					byis=new ByteArrayInputStream(data);
				}
			} else {
				LOGGER.logp(Level.WARNING,CLAZZ,"getInputStream",
						"No asp profile found");
			}
			rs.close(); rs=null; stmt.close(); stmt=null;
			con.close(); con=null;
		} catch (SQLException e) {
			LOGGER.logp(Level.WARNING,CLAZZ,"getInputStream",
					"Failed to execute SQL statement [{0}]",e);
			final AspException aspex=encapsulateSqlException(sql, e);
			LOGGER.logp(Level.SEVERE,CLAZZ,"getInputStream",
					aspex.format(MessageConst.CodeType.USER_RSP),e);
			LOGGER.throwing(CLAZZ,"getInputStream",aspex);
			throw aspex;
		} finally {
			try { if (rs!=null) {rs.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"getInputStream","Failed to close result set",e);
			}
			try { if (stmt!=null) {stmt.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"getInputStream","Failed to close statement",e);
			}
			try { if ((con!=null) && (!con.isClosed())) {con.close();} }catch (SQLException e) {
				LOGGER.logp(Level.WARNING,CLAZZ,"getInputStream","Failed to close connection",e);
			}
		}
		LOGGER.exiting(CLAZZ,"getInputStream",byis);
		return byis;
	}//getInputStream()

	/**
	 * Packs the statement text, vendor error code, SQLState and both message forms into the five
	 * arguments of DATABASE_EXECUTE_FAILED_5.
	 */
	private AspException encapsulateSqlException(String sql, SQLException e) {
		return new AspException(AspalMessages.DATABASE_EXECUTE_FAILED_5,
				new Object[] {sql,Integer.valueOf(e.getErrorCode()),
				e.getSQLState(),e.getMessage(),e.getLocalizedMessage()});
	}

	@Override
	protected void toString(StringBuilder sb) {
		sb.append(':').append(db_schema).append(':').append(db_source);
	}

	@Override
	protected void readDirectoryCleanup(long directoryVersion) {
		super.readDirectoryCleanup(directoryVersion);
		// Drops the filter built by the last directory read, so createFilterForRM returns null
		// until readDirectory runs again.
		rmaFilenameFilter=null;
	}

	@Override
	protected AspFilenameFilter createFilterForRM(long directoryVersion) {
		return rmaFilenameFilter;
	}
	
}//JdbcProviderImpl
