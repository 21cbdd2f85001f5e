/*
 * Pairs a task id with the Timestamp it is scheduled for, on top of AbstractEntity; both fields
 * are nullable and nothing checks them.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;

import java.sql.Timestamp;

/**
 * Scheduled time for a task.
 */
public class TaskSchedule extends AbstractEntity {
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

    protected String taskId;
	
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Timestamp getSchedTime() {
		return schedTime;
	}

	public void setSchedTime(Timestamp schedTime) {
		this.schedTime = schedTime;
	}

	/**
	 * setSchedTime stores the caller's Timestamp object itself, so later changes to that object
	 * show through getSchedTime.
	 */
	protected Timestamp schedTime;
	
	/**
	 * Leaves both fields null and, unlike ServiceState, does not touch entityState.
	 */
	public TaskSchedule() {
	}
	
	
}
