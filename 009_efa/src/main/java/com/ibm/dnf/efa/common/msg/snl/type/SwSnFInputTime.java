package com.ibm.dnf.efa.common.msg.snl.type;

import com.ibm.dnf.efa.common.util.DateFormatUtil;

import java.util.Date;

/**
 * 024 characters value: db_id bytes 0 through 1 db_run_id bytes 2 through 3 delimiter byte 4 yyyy byte 5
 * through 8 '-' byte 9 MM byte 10 through 11 '-' byte 12 dd byte 13 through 14 '-' byte 15 HH byte
 * 16 through 17 '.' byte 18 mm byte 19 through 20 '.' byte 21 ss byte 22 through 23
 */
public class SwSnFInputTime implements Comparable<SwSnFInputTime> {

	/**
	 * Class copyright statement.
	 */
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Sample Vendor\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Sample Vendor 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Sample Vendor.\n" + " */\n";

	/**
	 * Value
	 */
	protected String swSnFInputTime = null;

	/**
	 * (db_id) Database Instance ID (2 characters)
	 */
	private static final int DB_ID_START = 0;

	private static final int DB_ID_LENGTH = 2;

	/**
	 * (db_run_id) Database Run ID (2 characters)
	 */
	private static final int RUN_ID_START = DB_ID_START + DB_ID_LENGTH;

	private static final int RUN_ID_LENGTH = 2;

	/**
	 * delimiter (1 character)
	 */
	private static final int DELIMITER_START = RUN_ID_START + RUN_ID_LENGTH;

	private static final int DELIMITER_LENGTH = 1;

	/**
	 * UTC timestamp (19 characters: yyyy-MM-dd-HH.mm.ss)
	 */
	private static final int TIMESTAMP_START = DELIMITER_START + DELIMITER_LENGTH;

	private static final int TIMESTAMP_LENGTH = 19;

	/**
	 * Total value length (24 characters)
	 */
	private static final int SNF_INPUT_TIME_LENGTH 
		= DB_ID_LENGTH + RUN_ID_LENGTH + DELIMITER_LENGTH + TIMESTAMP_LENGTH;

	/**
	 * Constructor.
	 * @param swSnFInputTime value of the SwSnFINPUT_TIME (02+02+1+19=24 chars: db_id, db_run_id, delimiter, yyyy-MM-dd-HH.mm.ss)
	 */
	public SwSnFInputTime(String swSnFInputTime) {
		// A null value is rejected up front so that the message names the parameter instead of
		// failing later inside substring.
		if (swSnFInputTime == null) {
			throw new NullPointerException("Parameter swSnFInputTime must not be null");
		}
		// The layout is positional, so only an exact length of 2+2+1+19 = 24 characters is
		// accepted; offsets below assume it.
		if (swSnFInputTime.length() != SNF_INPUT_TIME_LENGTH) {
			throw new IllegalArgumentException("Invalid length, expected " 
				+ SNF_INPUT_TIME_LENGTH + " characters; value=[" + swSnFInputTime + "]");
		}
		this.swSnFInputTime = swSnFInputTime;
		
		// Verify that this string can be parsed
		try {
			// Every field is extracted once so that a malformed value fails here rather than on
			// first use. The delimiter at index 4 is not checked.
			getDbId();
			getRunId();
			getUTC();
		}
		catch (Exception exception) {
			// Any parse failure, whatever its type, reaches the caller as IllegalArgumentException
			// with the original as cause.
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * @return the dbId
	 */
	public String getDbId() {
		return this.swSnFInputTime.substring(DB_ID_START, DB_ID_START + DB_ID_LENGTH);
	}

	/**
	 * @return the runId
	 */
	public String getRunId() {
		return this.swSnFInputTime.substring(RUN_ID_START, RUN_ID_START + RUN_ID_LENGTH);
	}

	public String getDbAndRunId() {
		// Characters 0 to 3: the db_id and db_run_id together, with no delimiter.
		return this.swSnFInputTime.substring(DB_ID_START, RUN_ID_START + RUN_ID_LENGTH);
	}

	/**
	 * @return the UTC Date
	 */
	public Date getUTC() {
		// Characters 5 to 23 hold the 19-character yyyy-MM-dd-HH.mm.ss timestamp.
		return DateFormatUtil.parseSwiftTime(this.swSnFInputTime.substring(TIMESTAMP_START, TIMESTAMP_START + TIMESTAMP_LENGTH));
	}
	
	@Override
	public String toString() {
		return this.swSnFInputTime;
	}

	/**
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
         * @throws NullPointerException is thrown if the specified object is null.
	 */
	@Override
	public int compareTo(SwSnFInputTime value) {
		String valueString = (value == null) ? null : value.toString();
		// Ordering is by the whole string, so db_id and then db_run_id decide before the timestamp
		// does. A null argument passes null to String.compareTo, which throws
		// NullPointerException.
		return this.swSnFInputTime.toString().compareTo(valueString);
	}

}
