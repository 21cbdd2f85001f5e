/*
 * Holds one reference for each kind of store-and-forward operation response handle, thirteen in
 * all, so that a single object can carry whichever group a reply needs. Each of the five
 * constructors that take arguments fills one group and leaves every other field null. The groups
 * are input session (acquire, release, ack), input channel (create, delete, open, close), output
 * channel (the same four), resolve gap, and last replication time. No field is validated, copied
 * or cross-checked. Callers read values back through the getters and must expect null for any
 * handle outside the group that was set. The setters can fill further handles on the same object
 * afterwards.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Class to capture basic response handles for the store and forward messages
 */
public class SwSnFOpResponseHandle {
	static final String copyright =
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor Corp.\n" +
	" */\n";

	// Response handles
	protected SwAcquireSnFResponseHandle swAcquireSnFResponseHandle;
	/**
	 * Each handle field starts null. It is assigned by its group's constructor, by its setter, or
	 * by direct access, which protected allows from subclasses and from classes in this package.
	 */
	protected SwReleaseSnFResponseHandle swReleaseSnFResponseHandle;
	protected SwAckSnFResponseHandle swAckSnFResponseHandle;
	protected SwCreateInputChannelSnFResponseHandle swCreateInputChannelSnFResponseHandle;
	protected SwDeleteInputChannelSnFResponseHandle swDeleteInputChannelSnFResponseHandle;
	protected SwOpenInputChannelSnFResponseHandle swOpenInputChannelSnFResponseHandle;
	protected SwCloseInputChannelSnFResponseHandle swCloseInputChannelSnFResponseHandle;
	/**
	 * The resolve gap handle belongs to neither channel group; it has its own single-argument
	 * constructor.
	 */
	protected SwResolveGapSnFResponseHandle swResolveGapSnFResponseHandle;
	protected SwCreateOutputChannelSnFResponseHandle swCreateOutputChannelSnFResponseHandle;
	protected SwDeleteOutputChannelSnFResponseHandle swDeleteOutputChannelSnFResponseHandle;
	protected SwOpenOutputChannelSnFResponseHandle swOpenOutputChannelSnFResponseHandle;
	protected SwCloseOutputChannelSnFResponseHandle swCloseOutputChannelSnFResponseHandle;
	/**
	 * Set by the single-argument replication time constructor, which writes this field directly
	 * instead of using the setter.
	 */
	protected SwGetLastReplicationTimeSnFResponseHandle swGetLastReplicationTimeSnFResponseHandle;

/**
 * Default constructor
 */
	public SwSnFOpResponseHandle() {}

	// Constructor for Input Session management
	public SwSnFOpResponseHandle(SwAcquireSnFResponseHandle swAcquireSnFResponseHandle, 
			SwReleaseSnFResponseHandle swReleaseSnFResponseHandle,
			SwAckSnFResponseHandle swAckSnFResponseHandle) {
		// Assigns through the public setters rather than the fields. A subclass that overrides any
		// of these setters therefore has its override run during construction, before the
		// subclass's own field initialisers.
		this.setSwAcquireSnFResponseHandle(swAcquireSnFResponseHandle);
		this.setSwReleaseSnFResponseHandle(swReleaseSnFResponseHandle);
		this.setSwAckSnFResponseHandle(swAckSnFResponseHandle);
	}
	
	// Constructor for Input Channel management
	public SwSnFOpResponseHandle(SwCreateInputChannelSnFResponseHandle swCreateInputChannelSnFResponseHandle, 
			SwDeleteInputChannelSnFResponseHandle swDeleteInputChannelSnFResponseHandle,
			SwOpenInputChannelSnFResponseHandle swOpenInputChannelSnFResponseHandle,
			SwCloseInputChannelSnFResponseHandle swCloseInputChannelSnFResponseHandle) {
		// Two constructors take four arguments. A call such as new SwSnFOpResponseHandle(null,
		// null, null, null) fails to compile as ambiguous, so null arguments need casts to pick
		// the input or the output channel group.
		this.setSwCreateInputChannelSnFResponseHandle(swCreateInputChannelSnFResponseHandle);
		this.setSwDeleteInputChannelSnFResponseHandle(swDeleteInputChannelSnFResponseHandle);
		this.setSwOpenInputChannelSnFResponseHandle(swOpenInputChannelSnFResponseHandle);
		this.setSwCloseInputChannelSnFResponseHandle(swCloseInputChannelSnFResponseHandle);
	}
	// Constructor for Output Channel management
	public SwSnFOpResponseHandle(SwCreateOutputChannelSnFResponseHandle swCreateOutputChannelSnFResponseHandle, 
			SwDeleteOutputChannelSnFResponseHandle swDeleteOutputChannelSnFResponseHandle,
			SwOpenOutputChannelSnFResponseHandle swOpenOutputChannelSnFResponseHandle,
			SwCloseOutputChannelSnFResponseHandle swCloseOutputChannelSnFResponseHandle) {
		// The output channel group mirrors the input one. The input channel fields stay null here,
		// so a holder built this way answers null from getSwCreateInputChannelSnFResponseHandle
		// and the other input channel getters.
		this.setSwCreateOutputChannelSnFResponseHandle(swCreateOutputChannelSnFResponseHandle);
		this.setSwDeleteOutputChannelSnFResponseHandle(swDeleteOutputChannelSnFResponseHandle);
		this.setSwOpenOutputChannelSnFResponseHandle(swOpenOutputChannelSnFResponseHandle);
		this.setSwCloseOutputChannelSnFResponseHandle(swCloseOutputChannelSnFResponseHandle);
	}
	
	// Constructor for last replication time
	public SwSnFOpResponseHandle(SwGetLastReplicationTimeSnFResponseHandle swGetLastReplicationTimeSnFResponseHandle) {
		// Unlike the other constructors, this one writes the field directly, so an overriding
		// setSwGetLastReplicationTimeSnFResponseHandle is not called during construction.
		this.swGetLastReplicationTimeSnFResponseHandle = swGetLastReplicationTimeSnFResponseHandle;
	}
	
	// Constructor for Resolve Gap management
	public SwSnFOpResponseHandle(SwResolveGapSnFResponseHandle swResolveGapSnFResponseHandle) {
		// The two single-argument constructors differ only by parameter type. Passing a bare null
		// is ambiguous and needs a cast to this type or to the replication time handle type.
		this.setSwResolveGapSnFResponseHandle(swResolveGapSnFResponseHandle);
	}
	
	/**
	 * @return the swAcquireSnFResponseHandle
	 */
	public SwAcquireSnFResponseHandle getSwAcquireSnFResponseHandle() {
		// Returns the stored reference itself. It is null unless the input session constructor,
		// the setter or direct field access assigned it.
		return swAcquireSnFResponseHandle;
	}
	/**
	 * @param swAcquireSnFResponseHandle the swAcquireSnFResponseHandle to set
	 */
	public void setSwAcquireSnFResponseHandle(
			SwAcquireSnFResponseHandle swAcquireSnFResponseHandle) {
		// Stores the caller's reference as is and accepts null, which clears the handle; every
		// setter in this class behaves the same way.
		this.swAcquireSnFResponseHandle = swAcquireSnFResponseHandle;
	}
	/**
	 * @return the swReleaseSnFResponseHandle
	 */
	public SwReleaseSnFResponseHandle getSwReleaseSnFResponseHandle() {
		return swReleaseSnFResponseHandle;
	}
	/**
	 * @param swReleaseSnFResponseHandle the swReleaseSnFResponseHandle to set
	 */
	public void setSwReleaseSnFResponseHandle(
			SwReleaseSnFResponseHandle swReleaseSnFResponseHandle) {
		this.swReleaseSnFResponseHandle = swReleaseSnFResponseHandle;
	}
	/**
	 * @return the swAckSnFResponseHandle
	 */
	public SwAckSnFResponseHandle getSwAckSnFResponseHandle() {
		return swAckSnFResponseHandle;
	}

	/**
	 * @param swAckSnFResponseHandle the swAckSnFResponseHandle to set
	 */
	public void setSwAckSnFResponseHandle(
			SwAckSnFResponseHandle swAckSnFResponseHandle) {
		this.swAckSnFResponseHandle = swAckSnFResponseHandle;
	}

	/**
	 * @return the swCreateInputChannelSnFResponseHandle
	 */
	public SwCreateInputChannelSnFResponseHandle getSwCreateInputChannelSnFResponseHandle() {
		// Filled by the four-argument input channel constructor. The output channel constructor
		// has the same arity, so which of the two ran decides whether this getter or
		// getSwCreateOutputChannelSnFResponseHandle returns non-null.
		return swCreateInputChannelSnFResponseHandle;
	}

	/**
	 * @param swCreateInputChannelSnFResponseHandle the swCreateInputChannelSnFResponseHandle to set
	 */
	public void setSwCreateInputChannelSnFResponseHandle(
			SwCreateInputChannelSnFResponseHandle swCreateInputChannelSnFResponseHandle) {
		this.swCreateInputChannelSnFResponseHandle = swCreateInputChannelSnFResponseHandle;
	}

	/**
	 * @return the swDeleteInputChannelSnFResponseHandle
	 */
	public SwDeleteInputChannelSnFResponseHandle getSwDeleteInputChannelSnFResponseHandle() {
		return swDeleteInputChannelSnFResponseHandle;
	}

	/**
	 * @param swDeleteInputChannelSnFResponseHandle the swDeleteInputChannelSnFResponseHandle to set
	 */
	public void setSwDeleteInputChannelSnFResponseHandle(
			SwDeleteInputChannelSnFResponseHandle swDeleteInputChannelSnFResponseHandle) {
		this.swDeleteInputChannelSnFResponseHandle = swDeleteInputChannelSnFResponseHandle;
	}

	/**
	 * @return the swOpenInputChannelSnFResponseHandle
	 */
	public SwOpenInputChannelSnFResponseHandle getSwOpenInputChannelSnFResponseHandle() {
		return swOpenInputChannelSnFResponseHandle;
	}

	/**
	 * @param swOpenInputChannelSnFResponseHandle the swOpenInputChannelSnFResponseHandle to set
	 */
	public void setSwOpenInputChannelSnFResponseHandle(
			SwOpenInputChannelSnFResponseHandle swOpenInputChannelSnFResponseHandle) {
		this.swOpenInputChannelSnFResponseHandle = swOpenInputChannelSnFResponseHandle;
	}

	/**
	 * @return the swCloseInputChannelSnFResponseHandle
	 */
	public SwCloseInputChannelSnFResponseHandle getSwCloseInputChannelSnFResponseHandle() {
		return swCloseInputChannelSnFResponseHandle;
	}

	/**
	 * @param swCloseInputChannelSnFResponseHandle the swCloseInputChannelSnFResponseHandle to set
	 */
	public void setSwCloseInputChannelSnFResponseHandle(
			SwCloseInputChannelSnFResponseHandle swCloseInputChannelSnFResponseHandle) {
		this.swCloseInputChannelSnFResponseHandle = swCloseInputChannelSnFResponseHandle;
	}

	/**
	 * @return the swResolveGapSnFResponseHandle
	 */
	public SwResolveGapSnFResponseHandle getSwResolveGapSnFResponseHandle() {
		// Among the constructors, only the resolve gap constructor sets this field. Every other
		// constructor leaves it null unless the setter is called.
		return swResolveGapSnFResponseHandle;
	}

	/**
	 * @param swResolveGapSnFResponseHandle the swResolveGapSnFResponseHandle to set
	 */
	public void setSwResolveGapSnFResponseHandle(
			SwResolveGapSnFResponseHandle swResolveGapSnFResponseHandle) {
		this.swResolveGapSnFResponseHandle = swResolveGapSnFResponseHandle;
	}

	/**
	 * @return the swCreateOutputChannelSnFResponseHandle
	 */
	public SwCreateOutputChannelSnFResponseHandle getSwCreateOutputChannelSnFResponseHandle() {
		return swCreateOutputChannelSnFResponseHandle;
	}

	/**
	 * @param swCreateOutputChannelSnFResponseHandle the swCreateOutputChannelSnFResponseHandle to set
	 */
	public void setSwCreateOutputChannelSnFResponseHandle(
			SwCreateOutputChannelSnFResponseHandle swCreateOutputChannelSnFResponseHandle) {
		this.swCreateOutputChannelSnFResponseHandle = swCreateOutputChannelSnFResponseHandle;
	}

	/**
	 * @return the swDeleteOutputChannelSnFResponseHandle
	 */
	public SwDeleteOutputChannelSnFResponseHandle getSwDeleteOutputChannelSnFResponseHandle() {
		return swDeleteOutputChannelSnFResponseHandle;
	}

	/**
	 * @param swDeleteOutputChannelSnFResponseHandle the swDeleteOutputChannelSnFResponseHandle to set
	 */
	public void setSwDeleteOutputChannelSnFResponseHandle(
			SwDeleteOutputChannelSnFResponseHandle swDeleteOutputChannelSnFResponseHandle) {
		this.swDeleteOutputChannelSnFResponseHandle = swDeleteOutputChannelSnFResponseHandle;
	}

	/**
	 * @return the swOpenOutputChannelSnFResponseHandle
	 */
	public SwOpenOutputChannelSnFResponseHandle getSwOpenOutputChannelSnFResponseHandle() {
		return swOpenOutputChannelSnFResponseHandle;
	}

	/**
	 * @param swOpenOutputChannelSnFResponseHandle the swOpenOutputChannelSnFResponseHandle to set
	 */
	public void setSwOpenOutputChannelSnFResponseHandle(
			SwOpenOutputChannelSnFResponseHandle swOpenOutputChannelSnFResponseHandle) {
		this.swOpenOutputChannelSnFResponseHandle = swOpenOutputChannelSnFResponseHandle;
	}

	/**
	 * @return the swCloseOutputChannelSnFResponseHandle
	 */
	public SwCloseOutputChannelSnFResponseHandle getSwCloseOutputChannelSnFResponseHandle() {
		return swCloseOutputChannelSnFResponseHandle;
	}

	/**
	 * @param swCloseOutputChannelSnFResponseHandle the swCloseOutputChannelSnFResponseHandle to set
	 */
	public void setSwCloseOutputChannelSnFResponseHandle(
			SwCloseOutputChannelSnFResponseHandle swCloseOutputChannelSnFResponseHandle) {
		this.swCloseOutputChannelSnFResponseHandle = swCloseOutputChannelSnFResponseHandle;
	}

	/**
	 * @return the swGetLastReplicationTimeSnFResponseHandle
	 */
	public SwGetLastReplicationTimeSnFResponseHandle getSwGetLastReplicationTimeSnFResponseHandle() {
		// Null for any instance not built with the replication time constructor and not given a
		// value later.
		return swGetLastReplicationTimeSnFResponseHandle;
	}

	/**
	 * @param swGetLastReplicationTimeSnFResponseHandle the swGetLastReplicationTimeSnFResponseHandle to set
	 */
	public void setSwGetLastReplicationTimeSnFResponseHandle(
			SwGetLastReplicationTimeSnFResponseHandle swGetLastReplicationTimeSnFResponseHandle) {
		this.swGetLastReplicationTimeSnFResponseHandle = swGetLastReplicationTimeSnFResponseHandle;
	}
	
} // End of SwSnFOpResponseHandle
