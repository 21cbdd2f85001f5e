/*
 * Message part that carries a send-side event and the FSM configuration that applies to it. Both
 * are set and read through plain accessors with no checks. Both fields are transient, so after
 * Java serialization neither value is kept and both read back as null.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;

/**
 * A MsgPart for SAG send events.
 */
public class MsgPartSyncSagSndEvent extends EfaMsgPart {
	static final String copyright = 
		"\n" +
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
	/**
	 * Either field may be null: the no-argument constructor leaves both unset, and the event
	 * constructor sets only the event.
	 */
	private transient FSMEventsEnum          event;
	private transient FSMConfig              config;
	//...............................................................................................
	public MsgPartSyncSagSndEvent() {
	}
	//...............................................................................................
	public MsgPartSyncSagSndEvent(FSMEventsEnum p_event) {
		this.event = p_event;
	}
	//...............................................................................................
	public FSMEventsEnum getEvent() {
		return event;
	}
	//...............................................................................................
	public void setEvent(FSMEventsEnum p_event) {
		this.event = p_event;
	}
	//...............................................................................................
	public void setConfig(FSMConfig p_config) {
		// Unlike the event, config has no constructor argument and gets a value only through this
		// setter.
		this.config = p_config;
	}
	//...............................................................................................
	public FSMConfig getConfig() {
		return config;
	}
	//...............................................................................................
}
