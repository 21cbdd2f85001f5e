/*
 * Message part that carries a file-system event together with the filename, source and target
 * options, source mode, transformation mode and FSM configuration that go with it. It is a plain
 * holder: each field is read and written through its own getter and setter with no checks, so any
 * field may be null. Only source, target and sourceMode are non-transient. If the part goes
 * through Java serialization, those three keep their values. The event, filename, transformation
 * mode and config come back null.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;

/**
 * A messagePart for file system changes.
 */
public class MsgPartSyncFileSystemEvent extends EfaMsgPart {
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
	 * Transient, like transformationMode, filename and config, so a deserialized copy sees all
	 * four as null until they are set again.
	 */
	private transient FSMEventsEnum          event;
	private transient TransformationModeEnum transformationMode;
	private transient String                 filename;
	/**
	 * Protected and non-transient, so subclasses can reach these fields directly and their values
	 * survive serialization.
	 */
	protected          SourceOptions         source;
	protected          TargetOptions         target;
	protected          SourceModeEnum        sourceMode;
	private transient FSMConfig              config;
	//...............................................................................................
	public MsgPartSyncFileSystemEvent() {
	}
	//...............................................................................................
	public MsgPartSyncFileSystemEvent(FSMEventsEnum p_event) {
		// Sets only the event; every other field starts null.
		this.event = p_event;
	}
	//...............................................................................................
	public FSMEventsEnum getEvent() {
		return event;
	}
	//...............................................................................................
	public void setEvent(FSMEventsEnum p_event) {
		// Nothing ties the event to the other fields. Replacing it leaves the filename, options,
		// modes and config as they were.
		this.event = p_event;
	}
	//...............................................................................................
	public String getFilename() {
		return filename;
	}
	//...............................................................................................
	public void setFilename(String p_filename) {
		this.filename = p_filename;
	}
	//...............................................................................................
	public SourceOptions getSource() {
		return source;
	}
	//...............................................................................................
	public void setSource(SourceOptions p_srsOptions) {
		// Stores the given options object itself, so later changes to that object show through
		// getSource.
		this.source = p_srsOptions;
	}
	//...............................................................................................
	public TargetOptions getTarget() {
		return target;
	}
	//...............................................................................................
	public void setTarget(TargetOptions p_target) {
		this.target = p_target;
	}
	//...............................................................................................
	public SourceModeEnum getSourceMode() {
		return sourceMode;
	}
	//...............................................................................................
	public void setSourceMode(SourceModeEnum p_sourceMode) {
		this.sourceMode = p_sourceMode;
	}
	//...............................................................................................
	public TransformationModeEnum getTransformationMode() {
		return transformationMode;
	}
	//...............................................................................................
	public void setTransformationMode(TransformationModeEnum p_transformationMode) {
		this.transformationMode = p_transformationMode;
	}
	//...............................................................................................
	public FSMConfig getConfig() {
		return config;
	}
	//...............................................................................................
	public void setConfig(FSMConfig p_config) {
		// Config has no constructor argument, so this setter is the only way it gets a value.
		this.config = p_config;
	}
	//...............................................................................................
}
