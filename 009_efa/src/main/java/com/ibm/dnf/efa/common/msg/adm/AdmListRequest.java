package com.ibm.dnf.efa.common.msg.adm;

import com.ibm.dnf.efa.cmd.YesNoEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

import java.util.Date;

/**
 * List query request. Filter values are stored exactly as given, and no parsing or range checking
 * happens in this class.
 */
public class AdmListRequest extends AbstractWbifnRequest {

	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 8290618725417852966L;

	static final String copyright =
		"\n/*"
		+ "\n * Licensed materials - Property of Example Vendor"
		+ "\n *"
		+ "\n * 5655-FIN"
		+ "\n * 5724-D96"
		+ "\n *"
		+ "\n * (C) Copyright Example Vendor 2002, 2011"
		+ "\n *"
		+ "\n * US Government Users Restricted Rights - Use, duplication"
		+ "\n * or disclosure restricted by GSA ADP Schedule Contract"
		+ "\n * with Example Vendor." + "\n */\n";

	/** maximum number of list entries */
	protected int maxEntries;
	/** The list options for the list queries */
	protected String listOptions;
	/** The query options for the list queries */
	protected String queryOptions;
	/** name of the queue manager */
	protected String queueManagerName;
	/** String representation of the EFA reference */
	protected String efaRefStr;
	/** transfer reference */
	protected String transferRef;
	/** logical file name */
	protected String logicalFilename;
	/** Raw string containing requested transfer state values */
	protected String transferState;
	/** transfer conditions */
	protected String transferConditions;
	/** transfer scenarios */
	protected String transferScenarios;
	/** transfer objects */
	protected String transferObjects;
	/** transfer modes */
	protected String transferModes;
	/**
	 * The lower boundary for a time frame to restrict the list to transfers
	 * with a start time at or after the provided date/time.
	 */
	protected Date startTimeFrom;
	/**
	 * The upper boundary for a time frame to restrict the list to transfers
	 * with a start time at or before the provided date/time.
	 */
	protected Date startTimeTo;
	/**
	 * The lower boundary for a time frame to restrict the list to transfers
	 * with a last update time at or after the provided date/time
	 */
	protected Date lastUpdateFrom;
	/**
	 * The upper boundary for a time frame to restrict the list to transfers
	 * with a last update time at or before the provided date/time
	 */
	protected Date lastUpdateTo;
	/** The requested 'list format' to be used for formatting the list result */
	protected String listFormat;
	/** The requested notification request state as raw string value */
	protected String notifState;
	/** The requested notification request condition as raw string value */
	protected String notifCondition;
	/** Filter on whether transfers have attempts left */
	protected YesNoEnum remainingAttempts;
	/** Number of failed transfer attempts to filter on */
	protected int failedAttempts;
	/** Queue Manager Channel Name property for filtering the list output */
	protected String channelName;

	/**
	 * All reference fields start null, and maxEntries and failedAttempts start at 0.
	 */
	public AdmListRequest() {

	}

	/**
	 * Only the wbifn part is set. Every filter field keeps its default until its setter is called.
	 */
	public AdmListRequest(EfaMsgPartWbifn wbifn) {
		super(wbifn);
	}

	/**
	 * @return the queueManagerName
	 */
	public String getQueueManagerName() {
		return queueManagerName;
	}

	/**
	 * @param queueManagerName
	 *            The queueManagerName to set.
	 */
	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}


	/**
	 * @return the efaRefStr
	 */
	public String getEfaRefStr() {
		return efaRefStr;
	}

	/**
	 * @param efaRefStr
	 *            The efaRefStr to set.
	 */
	public void setEfaRefStr(String efaRefStr) {
		this.efaRefStr = efaRefStr;
	}

	/**
	 * @return the logicalFilename
	 */
	public String getLogicalFilename() {
		return logicalFilename;
	}

	/**
	 * @param logicalFilename
	 *            The logicalFilename to set.
	 */
	public void setLogicalFilename(String logicalFilename) {
		this.logicalFilename = logicalFilename;
	}

	/**
	 * @return the transferConditions
	 */
	public String getTransferConditions() {
		return transferConditions;
	}

	/**
	 * @param transferConditions
	 *            The transferConditions to set.
	 */
	public void setTransferConditions(String transferConditions) {
		this.transferConditions = transferConditions;
	}

	/**
	 * @return the transferRef
	 */
	public String getTransferRef() {
		return transferRef;
	}

	/**
	 * @param transferRef
	 *            The transferRef to set.
	 */
	public void setTransferRef(String transferRef) {
		this.transferRef = transferRef;
	}

	/**
	 * @return the transferScenarios
	 */
	public String getTransferScenarios() {
		return transferScenarios;
	}

	/**
	 * @param transferScenarios
	 *            The transferScenarios to set.
	 */
	public void setTransferScenarios(String transferScenarios) {
		this.transferScenarios = transferScenarios;
	}

	/**
	 * @return the transferState
	 */
	public String getTransferState() {
		return transferState;
	}

	/**
	 * @param transferState
	 *            The transferState to set.
	 */
	public void setTransferState(String transferState) {
		// Stored as the raw string and not split or checked against any state set here.
		this.transferState = transferState;
	}


	/**
	 * @return the lastUpdateFrom
	 */
	public Date getLastUpdateFrom() {
		return lastUpdateFrom;
	}

	/**
	 * @param lastUpdateFrom
	 *            The lastUpdateFrom to set.
	 */
	public void setLastUpdateFrom(Date lastUpdateFrom) {
		// Stores the caller's Date reference, not a copy. Mutating that Date afterwards changes
		// this request's time frame.
		this.lastUpdateFrom = lastUpdateFrom;
	}

	/**
	 * @return the lastUpdateTo
	 */
	public Date getLastUpdateTo() {
		return lastUpdateTo;
	}

	/**
	 * @param lastUpdateTo
	 *            The lastUpdateTo to set.
	 */
	public void setLastUpdateTo(Date lastUpdateTo) {
		// Stores the caller's Date reference, not a copy. The same applies to the start time
		// bounds below.
		this.lastUpdateTo = lastUpdateTo;
	}


	/**
	 * @return the startTimeTo
	 */
	public Date getStartTimeTo() {
		return startTimeTo;
	}

	/**
	 * @param startTimeTo
	 *            The startTimeTo to set.
	 */
	public void setStartTimeTo(Date startTimeTo) {
		this.startTimeTo = startTimeTo;
	}

	/**
	 * @return the startTimeFrom
	 */
	public Date getStartTimeFrom() {
		return startTimeFrom;
	}

	/**
	 * @param startTimeFrom
	 *            The startTimeFrom to set.
	 */
	public void setStartTimeFrom(Date startTimeFrom) {
		// No check is made that startTimeFrom is at or before startTimeTo.
		this.startTimeFrom = startTimeFrom;
	}

	/**
	 * @return the maxEntries
	 */
	public int getMaxEntries() {
		return maxEntries;
	}

	/**
	 * @param maxEntries
	 *            The maxEntries to set.
	 */
	public void setMaxEntries(int maxEntries) {
		// Any int is accepted, including zero and negatives. Because the field is primitive, 0
		// cannot be told apart from "never set".
		this.maxEntries = maxEntries;
	}

	/**
	 * @return the listOptions
	 */
	public String getListOptions() {
		return listOptions;
	}

	/**
	 * @param listOptions
	 *            The listOptions to set.
	 */
	public void setListOptions(String listOptions) {
		// Stored as a raw string and not interpreted here.
		this.listOptions = listOptions;
	}

	/**
	 * @return the listFormat
	 */
	public String getListFormat() {
		return listFormat;
	}

	/**
	 * @param listFormat
	 *            the format of the list
	 */
	public void setListFormat(String listFormat) {
		this.listFormat = listFormat;
	}

	/**
	 * @return the queryOptions
	 */
	public String getQueryOptions() {
		return queryOptions;
	}

	/**
	 * @param queryOptions
	 *            The queryOptions to set.
	 */
	public void setQueryOptions(String queryOptions) {
		this.queryOptions = queryOptions;
	}

	/**
	 * @return the transferModes
	 */
	public String getTransferModes() {
		return transferModes;
	}

	/**
	 * @param transferModes
	 *            The transferModes to set.
	 */
	public void setTransferModes(String transferModes) {
		this.transferModes = transferModes;
	}

	/**
	 * @return the transferObjects
	 */
	public String getTransferObjects() {
		return transferObjects;
	}

	/**
	 * @param transferObjects
	 *            The transferObjects to set.
	 */
	public void setTransferObjects(String transferObjects) {
		this.transferObjects = transferObjects;
	}

	/**
	 * @return the notifState
	 */
	public String getNotifState() {

		return notifState;
	}

	/**
	 * @param value
	 *            The notifState to set.
	 */
	public void setNotifState(String value) {
		// The parameter is named value, but it only sets notifState.
		notifState = value;
	}

	/**
	 * @param value
	 *            The notifCondition to set.
	 */
	public void setNotifCondition(String value) {
		notifCondition = value;
	}

	/**
	 * Returns null until setNotifCondition is called.
	 */
	public String getNotifCondition() {
		return notifCondition;
	}

	/**
	 * @return the failedAttempts
	 */
	public int getFailedAttempts() {
		return failedAttempts;
	}

	/**
	 * @param failedAttempts
	 *            The failedAttempts to set.
	 */
	public void setFailedAttempts(int failedAttempts) {
		// Any int is accepted. Zero is also the default, so an explicit 0 looks the same as an
		// unset filter.
		this.failedAttempts = failedAttempts;
	}


	/**
	 * @return the remainingAttempts
	 */
	public YesNoEnum getRemainingAttempts() {
		return remainingAttempts;
	}

	/**
	 * @param remainingAttempts
	 *            The remainingAttempts to set.
	 */
	public void setRemainingAttempts(YesNoEnum remainingAttempts) {
		// Null when not set. Any YesNoEnum value is stored unchanged.
		this.remainingAttempts = remainingAttempts;
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName
	 *            The channelName to set.
	 */
	public void setChannelName(String channelName) {
		// Stored as given, with no trimming or length check.
		this.channelName = channelName;
	}

}
