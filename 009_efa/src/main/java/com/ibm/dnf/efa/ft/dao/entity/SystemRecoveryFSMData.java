/*
 * Holds the last replication time for each database-and-run id, and the latest of those times as
 * the current run. Both initialize methods build a fresh map, from a comma-separated string or
 * from a list, and replace both fields together. getLastReplTimesAsCSVString writes the map back
 * out in the same comma-separated form. Both fields are transient, so Java serialization drops
 * them.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is used by System Recovery scenario.
 */
public class SystemRecoveryFSMData extends ScenarioFSMData {
    final static String copyright = "\n" +
                "/*\n" +
                " * Licensed materials - Property of Example Vendor\n" +
                " *\n" +
                " * 5655-FIN\n" +
                " * 5724-D96\n" +
                " *\n" +
                " * (C) Copyright Example Vendor 2002, 2011\n" +
                " *\n" +
                " * US Government Users Restricted Rights - Use, duplication\n" +
                " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                " * with Example Vendor.\n" +
                " */\n";

	// Last replication times, keyed by database and run id.
	transient HashMap<String, SwSnFInputTime> lastReplTimeMap;
	/**
	 * Set by initialize to the greatest time passed in, or to null when none was given.
	 */
	transient SwSnFInputTime currentRun;

	public SystemRecoveryFSMData() {
	}

	public void initialize(String lastReplTimesCsv) {
		HashMap<String, SwSnFInputTime> timeMap = new HashMap<String, SwSnFInputTime>();
        SwSnFInputTime latestTime = null;
		// Splits on commas without trimming. A null argument throws NullPointerException.
		String[] replTimeStringArray = lastReplTimesCsv.split(",");
        // The >= in the comparison means ties keep the earlier entry. For example, with t1 < t2
        // and t2 equal to t3, currentRun ends up as the t2 object.
        for (String timeString : replTimeStringArray) {
			SwSnFInputTime snFInputTime = new SwSnFInputTime(timeString);
			// A later time with the same getDbAndRunId replaces an earlier one, so duplicates keep
			// their last occurrence.
			timeMap.put(snFInputTime.getDbAndRunId(), snFInputTime);
            // keep the latest time as the current run
            latestTime =
                    latestTime != null && latestTime.compareTo(snFInputTime) >= 0 ? latestTime
                            : snFInputTime;
        }
		// Both fields are replaced only after the loop. If building a time throws part way, the
		// previous map and current run stay as they were.
		setLastReplTimeMap(timeMap);
		setCurrentRun(latestTime);
	}

	/**
	 * Initialize the map of last replication times by database and run id,
	 * taking the latest time as the current run.
	 * @param timeStamps the last replication times
	 */
	public void initialize(List<SwSnFInputTime> timeStamps) {
		HashMap<String, SwSnFInputTime> timeMap = new HashMap<String, SwSnFInputTime>();
        SwSnFInputTime latestTime = null;
        // An empty list leaves an empty map and a null current run.
        for (SwSnFInputTime time : timeStamps) {
			timeMap.put(time.getDbAndRunId(), time);
            latestTime =
                    latestTime != null && latestTime.compareTo(time) >= 0 ? latestTime : time;
		}
		setLastReplTimeMap(timeMap);
		setCurrentRun(latestTime);
	}

	public HashMap<String, SwSnFInputTime> getLastReplTimeMap() {
		return lastReplTimeMap;
	}

	public void setLastReplTimeMap(
		HashMap<String, SwSnFInputTime> lastReplTimeMap) {
		this.lastReplTimeMap = lastReplTimeMap;
	}

	public SwSnFInputTime getCurrentRun() {
		return currentRun;
	}

	public void setCurrentRun(SwSnFInputTime currentRun) {
		this.currentRun = currentRun;
	}

	public String getLastReplTimesAsCSVString() {
		// Order follows HashMap iteration, not insertion or time order. An empty map yields an
		// empty string, and a null map (before any initialize) throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, SwSnFInputTime> entry : getLastReplTimeMap()
				.entrySet()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Only the values are written; initialize derives each key again from the parsed time.
			sb.append((entry.getValue()).toString());
		}
		return sb.toString();
	}
}
