/*
 * Carries a request for store-and-forward operations as a plain holder of thirteen nullable
 * references, one per operation kind: acquire, release, acknowledge, create, delete, open and
 * close of input and output channels, gap resolution and last-replication-time lookup. Callers
 * build it empty or with the first three operations, then fill other slots through setters and
 * read them back through getters. No method checks how many slots are filled or which, so a
 * consumer must decide how to treat an object with zero or several operations set. Getters return
 * the stored reference itself, so changes made through it show up here.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * This class is a Java class representing the swSnFOpRequest type. It
 * contains Properties corresponding to each of the elements included in the
 * type.
 */
public class SwSnFOpRequest {

	static final String copyright = "\n" + 
		"/*\n" + 
		" * Licensed materials - Property of Example Corp.\n" + 
		" *\n" + 
		" * 5655-FIN\n" + 
		" * 5724-D96\n" + 
		" *\n" + 
		" * (C) Copyright Example Corp. 2002, 2009\n" + 
		" *\n" + 
		" * US Government Users Restricted Rights - Use, duplication\n" + 
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
		" * with Example Corp.\n" + 
		" */\n";
	
	/**
	 * The acquire slot, one of the three that the three-argument constructor fills; null until
	 * set.
	 */
	protected SwAcquireSnFRequest swAcquireSnFRequest;
	
	/**
	 * The release slot; null here means no release operation is requested.
	 */
	protected SwReleaseSnFRequest swReleaseSnFRequest;
	
	/**
	 * The acknowledge slot, settable through the constructor or its own setter.
	 */
	protected SwAckSnFRequest swAckSnFRequest;

	/**
	 * The channel, gap and replication time operations, also left null until set.
	 */
	protected SwCreateInputChannelSnFRequest swCreateInputChannelSnFRequest;

	protected SwDeleteInputChannelSnFRequest swDeleteInputChannelSnFRequest;

	protected SwOpenInputChannelSnFRequest swOpenInputChannelSnFRequest;

	protected SwCloseInputChannelSnFRequest swCloseInputChannelSnFRequest;

	protected SwCreateOutputChannelSnFRequest swCreateOutputChannelSnFRequest;

	protected SwDeleteOutputChannelSnFRequest swDeleteOutputChannelSnFRequest;

	protected SwOpenOutputChannelSnFRequest swOpenOutputChannelSnFRequest;

	protected SwCloseOutputChannelSnFRequest swCloseOutputChannelSnFRequest;

	protected SwResolveGapSnFRequest swResolveGapSnFRequest;

	protected SwGetLastReplicationTimeSnFRequest swGetLastReplicationTimeSnFRequest;

	/**
	 * Leaves all thirteen slots null, so every operation has to be added afterwards through the
	 * setters.
	 */
	public SwSnFOpRequest() {
		super();
	}

	/**
	 * Fills only the acquire, release and acknowledge slots, and the ten channel, gap and
	 * replication-time slots stay null. For example, new SwSnFOpRequest(acq, null, null) yields
	 * one filled slot out of thirteen. Arguments are stored as given, null included, with no
	 * check.
	 */
	public SwSnFOpRequest(
			SwAcquireSnFRequest swAcquireSnFRequest, 
			SwReleaseSnFRequest swReleaseSnFRequest, 
			SwAckSnFRequest swAckSnFRequest) {
		super();
		this.swAcquireSnFRequest = swAcquireSnFRequest;
		this.swReleaseSnFRequest = swReleaseSnFRequest;
		this.swAckSnFRequest = swAckSnFRequest;
	}

	/**
	 * @return the swAckSnFRequest
	 */
	public SwAckSnFRequest getSwAckSnFRequest() {
		// Returns the stored reference without copying it, or null when no acknowledge operation
		// has been set.
		return swAckSnFRequest;
	}

	/**
	 * @param swAckSnFRequest the swAckSnFRequest to set
	 */
	public void setSwAckSnFRequest(SwAckSnFRequest swAckSnFRequest) {
		// Overwrites any earlier value without affecting other slots; passing null clears this
		// one.
		this.swAckSnFRequest = swAckSnFRequest;
	}

	/**
	 * @return the swAcquireSnFRequest
	 */
	public SwAcquireSnFRequest getSwAcquireSnFRequest() {
		return swAcquireSnFRequest;
	}

	/**
	 * @param swAcquireSnFRequest the swAcquireSnFRequest to set
	 */
	public void setSwAcquireSnFRequest(SwAcquireSnFRequest swAcquireSnFRequest) {
		this.swAcquireSnFRequest = swAcquireSnFRequest;
	}

	/**
	 * @return the swReleaseSnFRequest
	 */
	public SwReleaseSnFRequest getSwReleaseSnFRequest() {
		return swReleaseSnFRequest;
	}

	/**
	 * @param swReleaseSnFRequest the swReleaseSnFRequest to set
	 */
	public void setSwReleaseSnFRequest(SwReleaseSnFRequest swReleaseSnFRequest) {
		this.swReleaseSnFRequest = swReleaseSnFRequest;
	}

	/**
	 * Each channel getter below returns its stored reference or null. Each channel setter replaces
	 * only its own slot, so setting one channel operation leaves any others already set in place.
	 */
	public SwCreateInputChannelSnFRequest getSwCreateInputChannelSnFRequest() {
		return swCreateInputChannelSnFRequest;
	}

	public void setSwCreateInputChannelSnFRequest(SwCreateInputChannelSnFRequest swCreateInputChannelSnFRequest) {
		this.swCreateInputChannelSnFRequest = swCreateInputChannelSnFRequest;
	}

	public SwDeleteInputChannelSnFRequest getSwDeleteInputChannelSnFRequest() {
		return swDeleteInputChannelSnFRequest;
	}

	public void setSwDeleteInputChannelSnFRequest(SwDeleteInputChannelSnFRequest swDeleteInputChannelSnFRequest) {
		this.swDeleteInputChannelSnFRequest = swDeleteInputChannelSnFRequest;
	}

	public SwOpenInputChannelSnFRequest getSwOpenInputChannelSnFRequest() {
		return swOpenInputChannelSnFRequest;
	}

	public void setSwOpenInputChannelSnFRequest(SwOpenInputChannelSnFRequest swOpenInputChannelSnFRequest) {
		this.swOpenInputChannelSnFRequest = swOpenInputChannelSnFRequest;
	}

	public SwCloseInputChannelSnFRequest getSwCloseInputChannelSnFRequest() {
		return swCloseInputChannelSnFRequest;
	}

	public void setSwCloseInputChannelSnFRequest(SwCloseInputChannelSnFRequest swCloseInputChannelSnFRequest) {
		this.swCloseInputChannelSnFRequest = swCloseInputChannelSnFRequest;
	}

	public SwCreateOutputChannelSnFRequest getSwCreateOutputChannelSnFRequest() {
		return swCreateOutputChannelSnFRequest;
	}

	public void setSwCreateOutputChannelSnFRequest(SwCreateOutputChannelSnFRequest swCreateOutputChannelSnFRequest) {
		this.swCreateOutputChannelSnFRequest = swCreateOutputChannelSnFRequest;
	}

	public SwDeleteOutputChannelSnFRequest getSwDeleteOutputChannelSnFRequest() {
		return swDeleteOutputChannelSnFRequest;
	}

	public void setSwDeleteOutputChannelSnFRequest(SwDeleteOutputChannelSnFRequest swDeleteOutputChannelSnFRequest) {
		this.swDeleteOutputChannelSnFRequest = swDeleteOutputChannelSnFRequest;
	}

	public SwOpenOutputChannelSnFRequest getSwOpenOutputChannelSnFRequest() {
		return swOpenOutputChannelSnFRequest;
	}

	public void setSwOpenOutputChannelSnFRequest(SwOpenOutputChannelSnFRequest swOpenOutputChannelSnFRequest) {
		this.swOpenOutputChannelSnFRequest = swOpenOutputChannelSnFRequest;
	}

	public SwCloseOutputChannelSnFRequest getSwCloseOutputChannelSnFRequest() {
		return swCloseOutputChannelSnFRequest;
	}

	public void setSwCloseOutputChannelSnFRequest(SwCloseOutputChannelSnFRequest swCloseOutputChannelSnFRequest) {
		this.swCloseOutputChannelSnFRequest = swCloseOutputChannelSnFRequest;
	}

	/**
	 * Neither constructor fills the gap-resolution slot, so this returns null until its setter has
	 * run.
	 */
	public SwResolveGapSnFRequest getSwResolveGapSnFRequest() {
		return swResolveGapSnFRequest;
	}

	public void setSwResolveGapSnFRequest(SwResolveGapSnFRequest swResolveGapSnFRequest) {
		this.swResolveGapSnFRequest = swResolveGapSnFRequest;
	}

	/**
	 * Like the gap slot, this is filled only through its setter and is otherwise null.
	 */
	public SwGetLastReplicationTimeSnFRequest getSwGetLastReplicationTimeSnFRequest() {
		return swGetLastReplicationTimeSnFRequest;
	}

	/**
	 * Replaces the stored value outright; null clears it.
	 */
	public void setSwGetLastReplicationTimeSnFRequest(SwGetLastReplicationTimeSnFRequest swGetLastReplicationTimeSnFRequest) {
		this.swGetLastReplicationTimeSnFRequest = swGetLastReplicationTimeSnFRequest;
	}
}
