/*
 * Mutable holder for one session-info element, shaped as in the block comment below: five
 * single-valued fields read and written through plain accessors, plus a list for the repeatable
 * subset. Setters store values as given, so any single field stays null until it is set.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import java.util.ArrayList;
import java.util.List;

import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum;

/*
 *        Sw:PreviousSessionInfo / Sw:CurrentSessionInfo
 *                  <SwSec:UserDN/> <SwInt:SNLId/> <Sw:SessionMode/> <Sw:SnFSessionId/>
 *                  <SwInt:Queue/> <Sw:Subset/>*
 */
public class SwSessionInfo {
	protected String                swSecUserDN;
	protected String                swIntSNLId;
	protected SessionModeEnum       swSessionMode;
	protected String                swSnFSessionId;
	protected String                swIntQueue;
	/**
	 * Sw:Subset may repeat; every occurrence is added to this list.
	 */
	protected List<SubsetEnum>      swSubsetList = new ArrayList<SubsetEnum>();

	/**
	 * Leaves all single fields null; the subset list already exists and is empty.
	 */
	public SwSessionInfo() {
	}

	public String getSwSecUserDN() {
		return swSecUserDN;
	}

	public void setSwSecUserDN(String swSecUserDN) {
		this.swSecUserDN = swSecUserDN;
	}

	public String getSwIntSNLId() {
		return swIntSNLId;
	}

	public void setSwIntSNLId(String swIntSNLId) {
		this.swIntSNLId = swIntSNLId;
	}

	public SessionModeEnum getSwSessionMode() {
		return swSessionMode;
	}

	public void setSwSessionMode(SessionModeEnum swSessionMode) {
		this.swSessionMode = swSessionMode;
	}

	public String getSwSnFSessionId() {
		return swSnFSessionId;
	}

	public void setSwSnFSessionId(String swSnFSessionId) {
		this.swSnFSessionId = swSnFSessionId;
	}

	public String getSwIntQueue() {
		return swIntQueue;
	}

	public void setSwIntQueue(String swIntQueue) {
		this.swIntQueue = swIntQueue;
	}

	/**
	 * Returns the list itself, not a copy; since there is no setter, callers fill it through this
	 * reference.
	 */
	public List<SubsetEnum> getSwSubsetList() {
		return swSubsetList;
	}
}
