package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

import java.util.List;
import java.util.Map;

/**
 * List query response. It carries the result rows together with the format and header used to
 * render them.
 */
public class AdmListResponse extends DefaultWbifnResponse {

	static final String copyright =
			"\n/*" +
			"\n * Licensed materials - Property of Example Vendor" +
			"\n *" +
			"\n * 5655-FIN" +
			"\n * 5724-D96" +
			"\n *" +
			"\n * (C) Copyright Example Vendor 2002, 2011" +
			"\n *" +
			"\n * US Government Users Restricted Rights - Use, duplication" +
			"\n * or disclosure restricted by GSA ADP Schedule Contract" +
			"\n * with Example Vendor." +
			"\n */\n";

	/** This object contains the info about the transfers */
	protected List<com.ibm.dnf.efa.common.fsm.dao.entity.FSMState> fsmStateList;
	/** This object contains the info about the transfers */
	protected List<?> fsmResultList;
	/** Map of transfer options */
	protected Map<?, ?> transferOptionsMap;
	/** List Format of the list */
	protected String listFormat;
	/** Header Fields of the list */
	protected String listHeader;

	public AdmListResponse() {

	}

	public AdmListResponse(
		EfaMsgPartWbifn	wbifn
	) {
		super(wbifn);
	}

	/**
	 * @return the fsmStateList
	 */
	public List<FSMState> getFsmStateList() {
		// Returns the stored list itself, so changes by the caller are visible through this
		// response.
		return fsmStateList;
	}

	/**
	 * @param fsmStateList
	 *           The fsmStateList to set.
	 */
	public void setFsmStateList(List<FSMState> fsmStateList) {
		// Keeps the caller's list reference. Later changes to that list show up here.
		this.fsmStateList = fsmStateList;
	}


	/**
	 * @return the transferOptionsMap
	 */
	public Map<?, ?> getTransferOptionsMap() {
		return transferOptionsMap;
	}

	/**
	 * @param transferOptionsMap
	 *            The transferOptionsMap to set.
	 */
	public void setTransferOptionsMap(Map<?, ?> transferOptionsMap) {
		// Keeps the caller's map reference rather than a copy.
		this.transferOptionsMap = transferOptionsMap;
	}

	/**
	 * @return the fsmResultList
	 */
	public List<?> getFsmResultList() {
		return fsmResultList;
	}

	/**
	 * @param fsmResultList The fsmResultList to set.
	 */
	public void setFsmResultList(List<?> fsmResultList) {
		this.fsmResultList = fsmResultList;
	}

	/**
	 * @return the listFormat
	 */
	public String getListFormat() {
		return listFormat;
	}

	/**
	 * @param listFormat
	 *            The listFormat to set.
	 */
	public void setListFormat(String listFormat) {
		this.listFormat = listFormat;
	}

	/**
	 * @return the listHeader
	 */
	public String getListHeader() {
		return listHeader;
	}

	/**
	 * @param listHeader
	 *            The listHeader to set.
	 */
	public void setListHeader(String listHeader) {
		this.listHeader = listHeader;
	}
}
