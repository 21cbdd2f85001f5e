/*
 * Presents rows held in a broker message tree as a forward-reading JDBC ResultSet. The first row
 * is the element found at RESULTSET_FOLDER under localEnv's root, each later row is a following
 * sibling, and a row's child elements are its columns in order. next, first and last move
 * currentRow, while resultUsed records whether the cursor has started, so next does not begin
 * again after the end. Every typed getter reads through getObject(int) and converts the raw value,
 * and each label-based getter first resolves the name through findColumn's cached,
 * case-insensitive map. close either only rewinds the cursor (noClose) or clears the message and
 * drops every reference.
 */
package com.ibm.dnf.efa.wmb.handler.db;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbMessageIf;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no copy of the rows: currentRow points into localEnv's tree, and each getter reads the
 * element's value at the time of the call.
 */
public class BrokerResultSet
	implements ResultSet {

	static final String	copyright = "\n"
		+ "/*\n"
		+ " * Licensed materials - Property of Northwind Systems\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Northwind Systems 2002, 2011\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Northwind Systems\n"
		+ " */\n";

	/**
	 * Path from the root element of localEnv to the first row element; next, first, last and
	 * isBeforeFirst all start from the element found here.
	 */
	public static final String	RESULTSET_FOLDER	= "DBHandler/ResultSet";

	/**
	 * Statement that produced these rows; getStatement returns it and a full close sets it to
	 * null.
	 */
	protected BrokerStatement	statement			= null;
	/**
	 * Message tree holding the rows. When it is null, next, first and last report no row, which is
	 * how a fully closed instance behaves.
	 */
	protected MbMessageIf		localEnv			= null;
	/**
	 * When true, close only rewinds the cursor and keeps localEnv and statement, so the same rows
	 * can be read again from the start.
	 */
	protected boolean			noClose				= false;
	/**
	 * Records that the cursor has been started. next loads the first row only while this is false,
	 * so after passing the last row it keeps returning false instead of starting over; first and
	 * last set it too.
	 */
	protected boolean			resultUsed			= false;
	/**
	 * Row the cursor is on, whose children are the columns. It is null both before the first next
	 * and after the last row, and resultUsed tells these two states apart.
	 */
	protected MbElementIf		currentRow			= null;
	/**
	 * Null flag from the last successful getObject call; a failed lookup leaves the previous value
	 * in place.
	 */
	protected boolean			wasNull				= false;
	protected SQLWarning		warning				= null;
	/**
	 * Maps an upper-cased column name to its 1-based index. findColumn builds it lazily from the
	 * row current at that moment and reuses it for later rows.
	 */
	protected Map<String, Integer>	columnMap			= null;

	// ------------------------------
	// Constructor
	// ------------------------------
	public BrokerResultSet(
		BrokerStatement statement,
		MbMessageIf mmi) {
		// Delegates with noClose false, so close on this instance clears the message tree.
		this(statement, mmi, false);
	}

	// ------------------------------
	// Constructor
	// ------------------------------
	public BrokerResultSet(
		BrokerStatement statement,
		MbMessageIf mmi,
		boolean noclose) {
		this.statement = statement;
		this.localEnv = mmi;
		// Starting false means the first next reads the first row from RESULTSET_FOLDER.
		this.resultUsed = false;
		this.noClose = noclose;
	}

	@Override
	public void clearWarnings()
		throws SQLException {
		this.warning = null;
	}

	@Override
	public SQLWarning getWarnings()
		throws SQLException {
		return (this.warning);
	}

	@Override
	public void close()
		throws SQLException {
		// A noClose result set only resets the cursor: with resultUsed false again, the next call
		// to next reads the first row anew, and localEnv, statement and columnMap stay in place.
		if (this.noClose) {
			this.currentRow = null;
			this.resultUsed = false;
		} else {
			// Clears the row data in the message tree. An EfaException from clearing is swallowed
			// so close itself does not fail, and localEnv is dropped either way.
			if (this.localEnv != null) {
				try {
					this.localEnv.clearMessage();
				} catch (EfaException e) {
				}
				this.localEnv = null;
			}
			// With localEnv null, later next, first and last calls return false and getObject
			// throws 24000 because there is no current row.
			this.statement = null;
			this.currentRow = null;
			this.columnMap = null;
		}
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex)
		throws SQLException {
		// A BigDecimal passes through, and any other Number is rebuilt from its decimal text, so
		// Double 1.5 gives BigDecimal 1.5 and Integer 42 gives 42. Null returns null, and
		// getObject has already set wasNull.
		Object o = getObject(columnIndex);
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o);
		}
		if (o instanceof Number) {
			return (new BigDecimal(o.toString()));
		}
		if (o == null) {
			return (null);
		}
		// 42804 is the SQLSTATE that every typed getter here uses when the stored type cannot be
		// converted.
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a BigDecimal", "42804");
	}

	@Override
	public boolean getBoolean(int columnIndex)
		throws SQLException {
		// Boolean values pass through. An Integer is true only when it equals 1, so 0 and 2 both
		// give false. Other numeric types such as Long do not match and throw 42804, and a SQL
		// null gives false.
		Object o = getObject(columnIndex);
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		if (o instanceof Integer) {
			return (((Integer) o).intValue() == 1);
		}
		if (o == null) {
			return (false);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a boolean", "42804");
	}

	@Override
	public byte getByte(int columnIndex)
		throws SQLException {
		// Only byte arrays and strings are accepted. The result is the first byte of the array, or
		// the first character narrowed to a byte ('A' gives 65), and an empty array or string
		// gives 0. Numbers and other types throw 42804.
		Object o = getObject(columnIndex);
		if (o instanceof byte[]) {
			if (((byte[]) o).length > 0) {
				return (((byte[]) o)[0]);
			}
			return 0;
		}
		if (o instanceof String) {
			if (((String) o).length() > 0) {
				return ((byte) ((String) o).charAt(0));
			}
			return 0;
		}
		if (o == null) {
			return (0);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a byte", "42804");
	}

	@Override
	public byte[] getBytes(int columnIndex)
		throws SQLException {
		// Byte arrays are returned as the element holds them; a String or any other type is not
		// converted and throws 42804.
		Object o = getObject(columnIndex);
		if (o instanceof byte[]) {
			return ((byte[]) o);
		}
		if (o == null) {
			return (null);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a byte[]", "42804");
	}

	@Override
	public java.sql.Date getDate(int columnIndex)
		throws SQLException {
		// A broker MbDate is converted to java.sql.Date through its millisecond value; any other
		// non-null type throws 42804.
		Object o = getObject(columnIndex);
		if (o instanceof MbDate) {
			return (new java.sql.Date(((MbDate) o).getTimeInMillis()));
		}
		if (o == null) {
			return (null);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a Date", "42804");
	}

	@Override
	public java.sql.Date getDate(int columnIndex,
		Calendar calendar)
		throws SQLException {
		// The calendar is not consulted, so the result equals getDate(columnIndex).
		return (getDate(columnIndex));
	}

	@Override
	public double getDouble(int columnIndex)
		throws SQLException {
		// Any Number is converted through Number.doubleValue. SQL null gives 0.0, so callers need
		// wasNull to tell null from zero.
		Object o = getObject(columnIndex);
		if (o instanceof Number) {
			return (((Number) o).doubleValue());
		}
		if (o == null) {
			return (0.0);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a double", "42804");
	}

	@Override
	public float getFloat(int columnIndex)
		throws SQLException {
		// Conversion follows Number.floatValue, so a Double beyond float range becomes infinity
		// and extra digits are rounded away.
		Object o = getObject(columnIndex);
		if (o instanceof Number) {
			return (((Number) o).floatValue());
		}
		if (o == null) {
			return (0.0f);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a float", "42804");
	}

	@Override
	public int getInt(int columnIndex)
		throws SQLException {
		// Conversion follows Number.intValue. A Long of 3000000000 gives -1294967296 because only
		// the low 32 bits are kept, and a Double of 2.9 gives 2. Null gives 0.
		Object o = getObject(columnIndex);
		if (o instanceof Number) {
			return (((Number) o).intValue());
		}
		if (o == null) {
			return (0);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a int", "42804");
	}

	@Override
	public long getLong(int columnIndex)
		throws SQLException {
		// A Double or BigDecimal is truncated toward zero by longValue, so 7.8 gives 7 and -7.8
		// gives -7.
		Object o = getObject(columnIndex);
		if (o instanceof Number) {
			return (((Number) o).longValue());
		}
		if (o == null) {
			return (0);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a long", "42804");
	}

	@Override
	public Object getObject(int columnIndex)
		throws SQLException {
		// Columns are counted from 1 across the current row's child elements, with no name lookup.
		if (this.currentRow != null) {
			MbElementIf ei = this.currentRow.getFirstChild();
			int count = 1;
			// Walks at most columnIndex-1 siblings. For column 3 the loop steps twice and stops on
			// the third child with count 3. For column 0 or a negative index the loop does not run
			// and count stays 1, so the check below fails and 42P10 is thrown; the same happens
			// when the row has fewer children than requested.
			while ((ei != null) && (count < columnIndex)) {
				ei = ei.getNextSibling();
				count++;
			}
			if ((count == columnIndex) && (ei != null)) {
				Object o = ei.getValue();
				// wasNull is set only here, so each typed getter updates it through this call.
				this.wasNull = (o == null);
				return (o);
			} else {
				throw new SQLException("Column [" + columnIndex + "] not present", "42P10");
			}
		} else {
			// Reached before the first next, after the last row, or after a full close.
			throw new SQLException("No current row", "24000");
		}
	}

	@Override
	public short getShort(int columnIndex)
		throws SQLException {
		// Conversion keeps the low 16 bits, so an Integer 70000 gives 4464.
		Object o = getObject(columnIndex);
		if (o instanceof Number) {
			return (((Number) o).shortValue());
		}
		if (o == null) {
			return (0);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a short", "42804");
	}

	@Override
	public Statement getStatement()
		throws SQLException {
		// Null after a full close.
		return (this.statement);
	}

	@Override
	public String getString(int columnIndex)
		throws SQLException {
		// Any non-null value is accepted and converted with toString, so an Integer 7 gives "7".
		// This getter never throws 42804.
		Object o = getObject(columnIndex);
		if (o instanceof String) {
			return ((String) o);
		}
		if (o == null) {
			return (null);
		}
		return (o.toString());
	}

	@Override
	public java.sql.Time getTime(int columnIndex)
		throws SQLException {
		// Sets the value's time zone to UTC before its millisecond count is read and wrapped as
		// java.sql.Time.
		Object o = getObject(columnIndex);
		if (o instanceof MbTime) {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			((MbTime) o).setTimeZone(tz);
			return (new java.sql.Time(((MbTime) o).getTimeInMillis()));
		}
		if (o == null) {
			return (null);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a Time", "42804");
	}

	@Override
	public java.sql.Time getTime(int columnIndex,
		Calendar calendar)
		throws SQLException {
		// The calendar is not consulted, as in the calendar forms of getDate and getTimestamp.
		return (getTime(columnIndex));
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex)
		throws SQLException {
		Object o = getObject(columnIndex);
		// Only an MbTimestamp is converted. As in getTime, its zone is set to UTC before its
		// milliseconds are read.
		if (o instanceof MbTimestamp) {
			TimeZone tz = TimeZone.getTimeZone("UTC");
			((MbTimestamp) o).setTimeZone(tz);
			return (new java.sql.Timestamp(((MbTimestamp) o).getTimeInMillis()));
		}
		if (o == null) {
			return (null);
		}
		throw new SQLException("Object type [" + o.getClass().getName() + "] is not a Timestamp", "42804");
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex,
		Calendar calendar)
		throws SQLException {
		return (getTimestamp(columnIndex));
	}

	@Override
	public boolean next()
		throws SQLException {
		// There are three cases. Before the cursor starts, the first row is looked up once and
		// resultUsed is set. On a row, the cursor steps to the next sibling. After the end (row
		// null, resultUsed true) nothing changes and false is returned again. With rows R1 and R2,
		// successive calls give R1 true, R2 true, then false, then false.
		if (this.currentRow == null) {
			if ((!this.resultUsed) && (this.localEnv != null)) {
				// An empty or missing folder leaves currentRow null, so the first call returns
				// false and isAfterLast then reports true.
				this.currentRow = this.localEnv.getRootElement().getFirstElementByPath(RESULTSET_FOLDER);
				this.resultUsed = true;
			}
		} else {
			this.currentRow = this.currentRow.getNextSibling();
		}
		return (this.currentRow != null);
	}

	@Override
	public boolean first()
		throws SQLException {
		// Unlike next, first always reads the first row again, so it rewinds a cursor that has run
		// past the end.
		if (this.localEnv != null) {
			this.resultUsed = true;
			this.currentRow = this.localEnv.getRootElement().getFirstElementByPath(RESULTSET_FOLDER);
		} else {
			this.currentRow = null;
		}
		return (this.currentRow != null);
	}

	@Override
	public boolean last()
		throws SQLException {
		// Walks each sibling from the first row to the end; with rows R1, R2 and R3 it steps twice
		// and stops on R3.
		if (this.localEnv != null) {
			this.resultUsed = true;
			this.currentRow = this.localEnv.getRootElement().getFirstElementByPath(RESULTSET_FOLDER);
			if (this.currentRow != null) {
				MbElementIf row = this.currentRow.getNextSibling();
				while (row != null) {
					this.currentRow = row;
					row = this.currentRow.getNextSibling();
				}
			}
		} else {
			this.currentRow = null;
		}
		return (this.currentRow != null);
	}

	@Override
	public boolean isAfterLast()
		throws SQLException {
		// True once the cursor has started and no row is current, which includes an empty result
		// after the first next. A noClose close resets resultUsed, so this returns false again
		// until next runs.
		return ((this.resultUsed) && (this.currentRow == null));
	}

	@Override
	public boolean isBeforeFirst()
		throws SQLException {
		// Looks up the first row without moving the cursor. An empty result gives false, and once
		// the cursor has started the answer is always false.
		if (this.localEnv != null) {
			if ((this.currentRow == null) && (!this.resultUsed))
			{
				MbElementIf row = this.localEnv.getRootElement().getFirstElementByPath(RESULTSET_FOLDER);
				return (row != null);
			}
		}
		return (false);
	}

	@Override
	public boolean isFirst()
		throws SQLException {
		// Decided from the tree: the current row counts as first when no element precedes it.
		return ((this.currentRow != null) && (this.currentRow.getPreviousSibling() == null));
	}

	@Override
	public boolean isLast()
		throws SQLException {
		// Uses the same test that makes next end: no element follows the current row.
		return ((this.currentRow != null) && (this.currentRow.getNextSibling() == null));
	}

	@Override
	public boolean wasNull()
		throws SQLException {
		return (this.wasNull);
	}

	@Override
	public int findColumn(String columnLabel)
		throws SQLException {
		// A current row is required because the column names are read from its children.
		if (this.currentRow == null) {
			throw new SQLException("No current row", "24000");
		}
		// The map is filled once, from whichever row is current on the first call, and reused for
		// every later row and label. Names are upper-cased on both sides, so lookup ignores case:
		// children ID and Name give {ID=1, NAME=2}, and "name" resolves to 2. When names repeat,
		// put keeps the later index.
		if (this.columnMap == null) {
			this.columnMap = new HashMap<String, Integer>();
			MbElementIf ei = this.currentRow.getFirstChild();
			int index = 1;
			do {
				this.columnMap.put(ei.getName().toUpperCase(), new Integer(index++));
			} while ((ei = ei.getNextSibling()) != null);
		}
		Integer index = this.columnMap.get(columnLabel.toUpperCase());
		if (index == null) {
			// An unknown label throws 42P10, the same state getObject uses for an index out of
			// range.
			throw new SQLException("Column [" + columnLabel + "] not present", "42P10");
		}
		return (index.intValue());
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel)
		throws SQLException {
		// Each label-based getter resolves the name through findColumn first, so an unknown label
		// fails before any value is read and wasNull keeps its previous value.
		return (getBigDecimal(findColumn(columnLabel)));
	}

	@Override
	public boolean getBoolean(String columnLabel)
		throws SQLException {
		return (getBoolean(findColumn(columnLabel)));
	}

	@Override
	public byte getByte(String columnLabel)
		throws SQLException {
		return (getByte(findColumn(columnLabel)));
	}

	@Override
	public byte[] getBytes(String columnLabel)
		throws SQLException {
		return (getBytes(findColumn(columnLabel)));
	}

	@Override
	public java.sql.Date getDate(String columnLabel)
		throws SQLException {
		return (getDate(findColumn(columnLabel)));
	}

	@Override
	public java.sql.Date getDate(String columnLabel,
		Calendar calendar)
		throws SQLException {
		return (getDate(findColumn(columnLabel), calendar));
	}

	@Override
	public double getDouble(String columnLabel)
		throws SQLException {
		return (getDouble(findColumn(columnLabel)));
	}

	@Override
	public float getFloat(String columnLabel)
		throws SQLException {
		return (getFloat(findColumn(columnLabel)));
	}

	@Override
	public int getInt(String columnLabel)
		throws SQLException {
		return (getInt(findColumn(columnLabel)));
	}

	@Override
	public long getLong(String columnLabel)
		throws SQLException {
		return (getLong(findColumn(columnLabel)));
	}

	@Override
	public Object getObject(String columnLabel)
		throws SQLException {

		// Returns the raw element value without conversion and sets wasNull, as the index form
		// does.
		return (getObject(findColumn(columnLabel)));
	}

	@Override
	public short getShort(String columnLabel)
		throws SQLException {
		return (getShort(findColumn(columnLabel)));
	}

	@Override
	public String getString(String columnLabel)
		throws SQLException {
		return (getString(findColumn(columnLabel)));
	}

	@Override
	public java.sql.Time getTime(String columnLabel)
		throws SQLException {
		return (getTime(findColumn(columnLabel)));
	}

	@Override
	public java.sql.Time getTime(String columnLabel,
		Calendar calendar)
		throws SQLException {
		return (getTime(findColumn(columnLabel), calendar));
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel)
		throws SQLException {
		return (getTimestamp(findColumn(columnLabel)));
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel,
		Calendar calendar)
		throws SQLException {
		return (getTimestamp(findColumn(columnLabel), calendar));
	}

	@Override
	public boolean absolute(int row)
		throws SQLException {
		// Random positioning is not supported, and 0A000 is the feature-not-supported state;
		// callers move only with next, first and last.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void afterLast()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void beforeFirst()
		throws SQLException {
		// To read the rows again, call first, or close a noClose instance so that next starts
		// over.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void cancelRowUpdates()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void deleteRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Array getArray(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Array getArray(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getAsciiStream(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getAsciiStream(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public java.math.BigDecimal getBigDecimal(int columnIndex,
		int scale)
		throws SQLException {
		// The scale form throws; read with getBigDecimal(columnIndex) and set the scale on the
		// result.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public java.math.BigDecimal getBigDecimal(String columnLabel,
		int scale)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getBinaryStream(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Blob getBlob(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Blob getBlob(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Reader getCharacterStream(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Reader getCharacterStream(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Clob getClob(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Clob getClob(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getConcurrency()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public String getCursorName()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getFetchDirection()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getFetchSize()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public ResultSetMetaData getMetaData()
		throws SQLException {
		// No metadata object is built; column positions come from findColumn, and the column count
		// is not exposed.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Ref getRef(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Ref getRef(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getRow()
		throws SQLException {
		// No row number is kept, only the currentRow element, so a caller that needs a position
		// must count next calls itself.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getType()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public URL getURL(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public URL getURL(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void insertRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void moveToCurrentRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void moveToInsertRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean previous()
		throws SQLException {
		// Backward movement throws even though rows are siblings in the tree; first is the only
		// way back to an earlier row.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void refreshRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean relative(int rows)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean rowDeleted()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean rowInserted()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean rowUpdated()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void setFetchDirection(int direction)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void setFetchSize(int rows)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateArray(int columnIndex,
		Array x)
		throws SQLException {
		// No update method writes to the message tree; each one throws 0A000, so the rows can only
		// be read.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateArray(String columnLabel,
		Array x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateAsciiStream(int columnIndex,
		InputStream x,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateAsciiStream(String columnLabel,
		InputStream x,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBigDecimal(int columnIndex,
		java.math.BigDecimal x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBigDecimal(String columnLabel,
		java.math.BigDecimal x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(int columnIndex,
		InputStream x,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(String columnLabel,
		InputStream x,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(int columnIndex,
		Blob x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(String columnLabel,
		Blob x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBoolean(int columnIndex,
		boolean x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBoolean(String columnLabel,
		boolean x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateByte(int columnIndex,
		byte x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateByte(String columnLabel,
		byte x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBytes(int columnIndex,
		byte[] x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBytes(String columnLabel,
		byte[] x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(int columnIndex,
		Reader x,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(String columnLabel,
		Reader reader,
		int length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(int columnIndex,
		Clob x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(String columnLabel,
		Clob x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateDate(int columnIndex,
		Date x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateDate(String columnLabel,
		Date x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateDouble(int columnIndex,
		double x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateDouble(String columnLabel,
		double x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateFloat(int columnIndex,
		float x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateFloat(String columnLabel,
		float x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateInt(int columnIndex,
		int x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateInt(String columnLabel,
		int x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateLong(int columnIndex,
		long x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateLong(String columnLabel,
		long x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNull(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNull(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateObject(int columnIndex,
		Object x,
		int scaleOrLength)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateObject(int columnIndex,
		Object x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateObject(String columnLabel,
		Object x,
		int scaleOrLength)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateObject(String columnLabel,
		Object x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateRef(int columnIndex,
		Ref x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateRef(String columnLabel,
		Ref x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateRow()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateShort(int columnIndex,
		short x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateShort(String columnLabel,
		short x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateString(int columnIndex,
		String x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateString(String columnLabel,
		String x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateTime(int columnIndex,
		Time x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateTime(String columnLabel,
		Time x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateTimestamp(int columnIndex,
		Timestamp x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateTimestamp(String columnLabel,
		Timestamp x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface)
		throws SQLException {
		// Throws instead of answering false, so a caller probing for a wrapped type must catch
		// SQLException.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public <T> T unwrap(Class<T> iface)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public int getHoldability()
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public String getNString(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public String getNString(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Object getObject(int columnIndex,
		Map<String, Class<?>> map)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public Object getObject(String columnLabel,
		Map<String, Class<?>> map)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public boolean isClosed()
		throws SQLException {
		// No closed flag is kept; after a full close only the null localEnv and statement show
		// that state, and this method throws instead of reporting it.
		throw new SQLException("Method not implemented", "0A000");
	}


	@Override
	public void updateAsciiStream(int columnIndex,
		InputStream x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateAsciiStream(String columnLabel,
		InputStream x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateAsciiStream(int columnIndex,
		InputStream x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateAsciiStream(String columnLabel,
		InputStream x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(int columnIndex,
		InputStream x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(String columnLabel,
		InputStream x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(int columnIndex,
		InputStream x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBinaryStream(String columnLabel,
		InputStream x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(int columnIndex,
		InputStream inputStream)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(String columnLabel,
		InputStream inputStream)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(int columnIndex,
		InputStream inputStream,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateBlob(String columnLabel,
		InputStream inputStream,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(int columnIndex,
		Reader x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(String columnLabel,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(int columnIndex,
		Reader x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateCharacterStream(String columnLabel,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(int columnIndex,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(String columnLabel,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(int columnIndex,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateClob(String columnLabel,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNCharacterStream(int columnIndex,
		Reader x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNCharacterStream(String columnLabel,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNCharacterStream(int columnIndex,
		Reader x,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNCharacterStream(String columnLabel,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(int columnIndex,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(String columnLabel,
		Reader reader)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(int columnIndex,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(String columnLabel,
		Reader reader,
		long length)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNString(int columnIndex,
		String nString)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNString(String columnLabel,
		String nString)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public <T> T getObject(int columnIndex,
		Class<T> type)
		throws SQLException {
		// Retrieval by Class throws; use the named getters such as getInt or getString, which
		// convert through getObject(int).
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public <T> T getObject(String columnLabel,
		Class<T> type)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public RowId getRowId(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public RowId getRowId(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateRowId(int columnIndex,
		RowId x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateRowId(String columnLabel,
		RowId x)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public NClob getNClob(int columnIndex)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public NClob getNClob(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(int columnIndex,
		NClob nClob)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateNClob(String columnLabel,
		NClob nClob)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex)
		throws SQLException {
		// XML types throw here; an XML value can be read only as the raw element value through
		// getObject.
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateSQLXML(int columnIndex,
		SQLXML xmlObject)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}

	@Override
	public void updateSQLXML(String columnLabel,
		SQLXML xmlObject)
		throws SQLException {
		throw new SQLException("Method not implemented", "0A000");
	}
}
