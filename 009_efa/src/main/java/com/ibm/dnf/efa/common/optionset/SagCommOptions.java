/*
 * Typed access to communication settings held in the option set inherited from AbstractOptions:
 * queue and directory names, LFT transfer parameters, the file size limit, event settings,
 * SWIFTNet version and recovery timing. Getters read through getOptionSet on every call, and each
 * numeric and enum getter falls back to a class constant when the stored value is null, so a
 * map-built instance, which is not seeded, still reports defaults. The enabled and chunking
 * options are held as presence flags rather than values. The parsed event setting is the only
 * state cached in the object, and it is cleared whenever its stored value or the whole option set
 * is replaced.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Specific abstraction of the <code>OptionSet</code> for SagComm.
 * 
 */
public class SagCommOptions extends AbstractOptions {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor Inc. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor Inc.\n */\n";

    /**
     * Serialization version identifier; changing it makes streams written with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -6722922229961167745L;

    public static final String CONFIG_DATA_NAME = "SagCommOptions";

    /**
     * Option keys as stored in the option set; a value is only found again under the exact same
     * string.
     */
    public static final String OSE_SAG_QUEUE_MANAGER = "SagQueueManager";

    public static final String OSE_SAG_REQUEST_QUEUE = "SagRequestQueue";

    public static final String OSE_SAG_DIRECTORY = "SagDirectory";

    public static final String OSE_SAG_SUB_DIRECTORY = "SagSubDirectory";

    public static final String OSE_TRANSFER_DIRECTORY = "TransferDirectory";

    public static final String OSE_COMM_TYPE = "CommType";

    public static final String OSE_LFT_PUT_FILE_QUEUE = "LftPutFileQueue";

    public static final String OSE_LFT_GET_FILE_QUEUE = "LftGetFileQueue";

    public static final String OSE_LFT_TIMEOUT = "LftTimeOut";

    public static final String OSE_LFT_CHUNKSIZE = "LftChunkSize";

    public static final String OSE_LFT_MAX_RETRY_COUNT = "LftMaxRetryCount";

    public static final String OSE_TRANSFER_EP = "TransferEP";

    public static final String OSE_MAX_FILE_SIZE = "MaxFileSize";

    public static final String OSE_EVENT_MP = "EventMP";

    public static final String OSE_EVENT_LAU_KEY_NAME = "EventLauKeyName";

    /**
     * Stored as a presence flag: setEnabled writes an empty string when true and removes the key
     * when false, and isEnabled reads it with getPseudoAttrValue.
     */
    public static final String OSE_ENABLED = "enabled"; // PA of option with a
                                                        // value

    public static final String OSE_LFT_CHUNKING = "LftChunking"; // PA of option
                                                                 // with a
                                                                 // value

    public static final String OSE_SWIFTNET_VERSION = "SWIFTNetVersion";

    /**
     * Stored and returned as text; getTimeToRecover applies no fallback, so a map-built instance
     * without this key reports whatever getValue returns.
     */
    public static final String OSE_TIME_TO_RECOVER = "TimeToRecover";

    public static final String OSE_MAX_AUTO_RECOVER_COUNT = "MaxAutoRecoverCount";

    public static final String OSE_AUTO_RECOVER_INTERVAL = "AutoRecoverInterval";

    public static final String OSE_FILE_WINDOW_SIZE = "FileWindowSize";

    /**
     * The two recovery option set keys hold only names as plain strings; nothing in this class
     * resolves them to another option set.
     */
    public static final String OSE_RT_RECOVERY_OPTION_SET = "RTRecoveryOptionSet";

    public static final String OSE_SNF_RECOVERY_OPTION_SET = "SnFRecoveryOptionSet";

    // //////////////////////////////////////////////////////////////////////

    // #region Private constants

    private static final long MAX_FILE_SIZE_DEFAULT_VALUE_100MB = 104857600;

    /**
     * 2147483647 is Integer.MAX_VALUE, 2^31 - 1, the limit getMaxFileSize uses for LOCAL or
     * chunked transfer; the constant above, 104857600 = 100 x 1024 x 1024, is used otherwise.
     */
    private static final long MAX_FILE_SIZE_DEFAULT_VALUE_2GB = 2147483647;

    /**
     * These fallbacks serve twice: the no-argument constructor stores some of them, and the
     * getters return them when nothing is stored.
     */
    private static final int LFT_MQ_DEFAULT_CHUNKSIZE = 4;

    private static final int LFT_MAX_RETRY_COUNT_DEFAULT_VALUE = 2;

    private static final int LFT_TIME_OUT_DEFAULT_VALUE = 90;

    /**
     * One day as an ISO 8601 duration; only the constructor uses it, since getTimeToRecover has no
     * fallback.
     */
    private static final String TIME_TO_RECOVER_DEFAULT_VALUE = "P1DT0H0M";

    /**
     * 2 * 60 = 120, in whatever unit the consumers of getAutoRecoverInterval apply; like the auto
     * recover count below, it is never stored by the constructor, only returned as a getter
     * fallback.
     */
    private static final int AUTO_RECOVER_INTERVAL_DEFAULT_VALUE = 2 * 60;

    private static final int MAX_AUTO_RECOVER_COUNT_DEFAULT_VALUE = 0;

    private static final int WINDOW_SIZE_DEFAULT_VALUE = 0;

    // #endregion

    public static final String EVENT_EP_PREFIX_DEFAULT_VALUE = "DnfEfa";

    // //////////////////////////////////////////////////////////////////////

    // #region Construction

    public SagCommOptions() {
        // Seeds defaults with first argument 3, distinct from the 0 used by every setter; the map
        // constructor skips this step, so the getters' own fallbacks must stay equal to these
        // values for both construction paths to agree.
        super(4, true);
        final OptionSet optionSet = getOptionSet();
        optionSet.setValue(3, OSE_COMM_TYPE,
                SagCommTypeEnum.LOCAL);
        optionSet.setValue(3, OSE_LFT_TIMEOUT,
                Integer.valueOf(LFT_TIME_OUT_DEFAULT_VALUE));
        optionSet.setValue(3, OSE_LFT_CHUNKSIZE,
                Integer.valueOf(LFT_MQ_DEFAULT_CHUNKSIZE));
        optionSet.setValue(3, OSE_LFT_MAX_RETRY_COUNT,
                Integer.valueOf(LFT_MAX_RETRY_COUNT_DEFAULT_VALUE));
        // v61 here and LOCAL above match the null fallbacks in getSWIFTNet_Version and
        // getCommType.
        optionSet.setValue(3, OSE_SWIFTNET_VERSION,
                SWIFTNetVersionEnum.v61);
        optionSet.setValue(3, OSE_TIME_TO_RECOVER,
                TIME_TO_RECOVER_DEFAULT_VALUE);
        optionSet.setValue(3, OSE_FILE_WINDOW_SIZE,
                Integer.valueOf(WINDOW_SIZE_DEFAULT_VALUE));
    }

    /**
     * No defaults are stored; absent keys are covered by getter fallbacks, except plain strings
     * such as TimeToRecover, which have none.
     */
    public SagCommOptions(final Map<String, String> map) {
        super(map, true);
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////

    // #region Invocation

    /**
     * @return {@link #OSE_SAG_QUEUE_MANAGER}
     */
    public String getSagQueueManager() {
        // Returns the raw string with no fallback, like the other plain string getters here.
        return getOptionSet().getValue(OSE_SAG_QUEUE_MANAGER);
    }

    /**
     * @param value
     *            for {@link #OSE_SAG_QUEUE_MANAGER}
     */
    public void setSagQueueManager(final String value) {
        getOptionSet().setValue(0, OSE_SAG_QUEUE_MANAGER, value);
    }

    /**
     * @return {@link #OSE_SAG_REQUEST_QUEUE}
     */
    public String getSagRequestQueue() {
        return getOptionSet().getValue(OSE_SAG_REQUEST_QUEUE);
    }

    /**
     * @param value
     *            for {@link #OSE_SAG_REQUEST_QUEUE}
     */
    public void setSagRequestQueue(final String value) {
        getOptionSet().setValue(0, OSE_SAG_REQUEST_QUEUE, value);
    }

    /**
     * @return {@link #OSE_SAG_DIRECTORY}
     */
    public String getSagDirectory() {
        return getOptionSet().getValue(OSE_SAG_DIRECTORY);
    }

    /**
     * @param value
     *            for {@link #OSE_SAG_DIRECTORY}
     */
    public void setSagDirectory(final String value) {
        getOptionSet().setValue(0, OSE_SAG_DIRECTORY, value);
    }

    /**
     * @return {@link #OSE_SAG_SUB_DIRECTORY}
     */
    public String getSagSubDirectory() {
        return getOptionSet().getValue(OSE_SAG_SUB_DIRECTORY);
    }

    /**
     * @param value
     *            for {@link #OSE_SAG_SUB_DIRECTORY}
     */
    public void setSagSubDirectory(final String value) {
        getOptionSet().setValue(0, OSE_SAG_SUB_DIRECTORY, value);
    }

    /**
     * @return {@link #OSE_TRANSFER_DIRECTORY}
     */
    public String getTransferDirectory() {
        return getOptionSet().getValue(OSE_TRANSFER_DIRECTORY);
    }

    /**
     * @param value
     *            for {@link #OSE_TRANSFER_DIRECTORY}
     */
    public void setTransferDirectory(final String value) {
        getOptionSet().setValue(0, OSE_TRANSFER_DIRECTORY, value);
    }

    /**
     * @return {@link #OSE_COMM_TYPE}, default LOCAL
     */
    public SagCommTypeEnum getCommType() {

        // An unset value yields LOCAL; a stored string goes to SagCommTypeEnum.value(String),
        // whose declared EfaIllegalArgumentException propagates if that lookup fails.
        final String commTypeString = getOptionSet()
                .getValue(OSE_COMM_TYPE);
        return (commTypeString == null) ? SagCommTypeEnum.LOCAL
                : SagCommTypeEnum.value(commTypeString);
    }

    /**
     * @param type
     *            for {@link #OSE_COMM_TYPE}
     */
    public void setCommType(final SagCommTypeEnum type) {
        // Stores the enum object itself; getCommType reads it back as a String through getValue
        // and converts it with SagCommTypeEnum.value.
        getOptionSet().setValue(0, OSE_COMM_TYPE, type);
    }

    /**
     * @return {@link #OSE_LFT_PUT_FILE_QUEUE}
     */
    public String getLftPutFileQueue() {
        return getOptionSet().getValue(OSE_LFT_PUT_FILE_QUEUE);
    }

    /**
     * @param value
     *            for {@link #OSE_LFT_PUT_FILE_QUEUE}
     */
    public void setLftPutFileQueue(final String value) {
        getOptionSet().setValue(0, OSE_LFT_PUT_FILE_QUEUE, value);
    }

    /**
     * @return {@link #OSE_LFT_GET_FILE_QUEUE}
     */
    public String getLftGetFileQueue() {
        return getOptionSet().getValue(OSE_LFT_GET_FILE_QUEUE);
    }

    /**
     * @param value
     *            for {@link #OSE_LFT_GET_FILE_QUEUE}
     */
    public void setLftGetFileQueue(final String value) {
        getOptionSet().setValue(0, OSE_LFT_GET_FILE_QUEUE, value);
    }

    /**
     * @return {@link #OSE_LFT_TIMEOUT}
     */
    public int getLftTimeOut() {
        // Unboxes to int, so the null case must be handled here; it falls back to 90.
        final Integer timeOut = getOptionSet().getIntValue(OSE_LFT_TIMEOUT);
        return timeOut != null ? timeOut.intValue() : LFT_TIME_OUT_DEFAULT_VALUE;
    }

    /**
     * @param timeOut
     *            for {@link #OSE_LFT_TIMEOUT}
     */
    public void setLftTimeOut(final int timeOut) {
        // Stores a boxed Integer so getLftTimeOut reads it back through getIntValue.
        getOptionSet().setValue(0, OSE_LFT_TIMEOUT, new Integer(timeOut));
    }

    /**
     * @return {@link #OSE_LFT_CHUNKSIZE}
     */
    public Integer getLftChunkSize() {
        final Integer chunkSize = getOptionSet().getIntValue(
                OSE_LFT_CHUNKSIZE);
        return chunkSize != null ? chunkSize : new Integer(
                LFT_MQ_DEFAULT_CHUNKSIZE);
    }

    /**
     * @return {@link #OSE_LFT_CHUNKING}
     */
    public Boolean isLftChunking() {
        OptionSet optionSet = getOptionSet();
        // Paired with setLftChunking, which adds the key with an empty string for true and removes
        // it for false.
        return optionSet.getPseudoAttrValue(OSE_LFT_CHUNKING);
    }

    /**
     * @return {@link #OSE_LFT_MAX_RETRY_COUNT}
     */
    public Integer getLftMaxRetryCount() {
        Integer count = getOptionSet().getIntValue(OSE_LFT_MAX_RETRY_COUNT);
        return count != null ? count : new Integer(
                LFT_MAX_RETRY_COUNT_DEFAULT_VALUE);
    }

    /**
     * @param count
     *            for {@link #OSE_LFT_MAX_RETRY_COUNT}
     */
    public void setLftMaxRetryCount(final Integer count) {
        // No validation here: the count is stored as given, and only a null read-back triggers the
        // fallback of 2.
        getOptionSet().setValue(0, OSE_LFT_MAX_RETRY_COUNT, count);
    }

    /**
     * @return {@link #OSE_TRANSFER_EP}
     */
    public String getTransferEP() {
        return getOptionSet().getValue(OSE_TRANSFER_EP);
    }

    /**
     * @param value
     *            for {@link #OSE_TRANSFER_EP}
     */
    public void setTransferEP(final String value) {
        getOptionSet().setValue(0, OSE_TRANSFER_EP, value);
    }

    /**
     * @return {@link #OSE_MAX_FILE_SIZE}
     */
    public Long getMaxFileSize() {
        // Without an explicit value, the default depends on the
        // communication type and on LFT chunking.
        Long maxFileSize = getOptionSet().getLongValue(OSE_MAX_FILE_SIZE);
        if (maxFileSize == null) {
            // LOCAL short-circuits, so isLftChunking is consulted only for other comm types.
            // Example: MQHA with chunking set gives 2147483647, MQHA without it gives 104857600,
            // and any stored value wins over both.
            if (SagCommTypeEnum.LOCAL.equals(getCommType()) || isLftChunking().booleanValue()) {
                maxFileSize = new Long(MAX_FILE_SIZE_DEFAULT_VALUE_2GB);
            } else {
                maxFileSize = new Long(MAX_FILE_SIZE_DEFAULT_VALUE_100MB);
            }
        }
        return maxFileSize;
    }

    /**
     * @param maxFileSize
     *            for {@link #OSE_MAX_FILE_SIZE}
     */
    public void setMaxFileSize(final Long maxFileSize) {
        getOptionSet().setValue(0, OSE_MAX_FILE_SIZE, maxFileSize);
    }

    /**
     * Cache for getEventMP; any new code path that changes OSE_EVENT_MP or swaps the option set
     * must null it, or getEventMP keeps returning the earlier parse.
     */
    protected OptionEventMP eventMP = null;

    /**
     * @return {@link #OSE_EVENT_MP}
     */
    public OptionEventMP getEventMP() {
        // Parsed once from the stored string and then cached. setOptionSet and setEventMP drop the
        // cache so the next call parses the current value.
        if (eventMP == null) {
            String cfgValue = getOptionSet().getValue(SagCommOptions.OSE_EVENT_MP);
            // The stored string is handed to OptionEventMP as returned, with no null check here,
            // and reset runs on the new object before it is cached for later calls.
            eventMP = new OptionEventMP(cfgValue);
            eventMP.reset();
        }
        return eventMP;
    }

    /**
     * @param value
     *            for {@link #OSE_EVENT_MP}
     */
    public void setEventMP(final String value) {
        getOptionSet().setValue(0, OSE_EVENT_MP, value);
        eventMP = null;
    }

    /**
     * @param value
     *            for {@link #OSE_EVENT_LAU_KEY_NAME}
     */
    public void setEventLauKeyName(final String value) {
        getOptionSet().setValue(0, OSE_EVENT_LAU_KEY_NAME, value);
    }

    /**
     * @return {@link #OSE_EVENT_LAU_KEY_NAME}
     */
    public String getEventLauKeyName() {
        return getOptionSet().getValue(OSE_EVENT_LAU_KEY_NAME);
    }

    /**
     * @return {@link #OSE_SWIFTNET_VERSION}
     */
    public SWIFTNetVersionEnum getSWIFTNet_Version() {
        // An absent version falls back to v61; a stored string goes through
        // SWIFTNetVersionEnum.value(String), whose EfaIllegalArgumentException propagates on
        // failure.
        final String version = getOptionSet().getValue(OSE_SWIFTNET_VERSION);
        return (version == null) ? SWIFTNetVersionEnum.v61 : SWIFTNetVersionEnum
                .value(version);
    }

    /**
     * @param value
     *            for {@link #OSE_SWIFTNET_VERSION}
     */
    public void setSWIFTNet_Version(final SWIFTNetVersionEnum value) {
        getOptionSet().setValue(0, OSE_SWIFTNET_VERSION, value);
    }

    /**
     * @return whether {@link #OSE_SWIFTNET_VERSION} is at least the given
     *         version
     */
    public boolean isSWIFTNetVersionOrLater(final SWIFTNetVersionEnum value) {
        // A null argument yields false instead of failing in toString.
        if (value == null)
            return false;
        // Compares the numeric strings, not enum ordinals. Example: stored "63" against v61 gives
        // 63 >= 61, true; against v70 gives 63 >= 70, false.
        return Integer.parseInt(getSWIFTNet_Version().toString()) >= Integer
                .parseInt(value.toString());
    }

    /**
     * @return {@link #OSE_ENABLED}
     */
    public Boolean isEnabled() {
        OptionSet optionSet = getOptionSet();
        return optionSet.getPseudoAttrValue(OSE_ENABLED);
    }

    /**
     * @param value
     *            for {@link #OSE_ENABLED}
     */
    public void setEnabled(final Boolean value) {
        // A null argument throws NullPointerException at booleanValue. True stores the key with an
        // empty string and false removes it, so the flag is its presence alone.
        if (value.booleanValue()) {
            getOptionSet().setValue(0, OSE_ENABLED, "");
        } else {
            getOptionSet().remove(OSE_ENABLED);
        }
    }

    /**
     * @param value
     *            for {@link #OSE_LFT_CHUNKING}
     */
    public void setLftChunking(final Boolean value) {
        // Same presence scheme as setEnabled; turning chunking on also raises the getMaxFileSize
        // default for non-LOCAL comm types from 104857600 to 2147483647.
        if (value.booleanValue()) {
            getOptionSet().setValue(0, OSE_LFT_CHUNKING, "");
        } else {
            getOptionSet().remove(OSE_LFT_CHUNKING);
        }
    }

    /**
     * @param value
     *            for {@link #OSE_TIME_TO_RECOVER}
     */
    public void setTimeToRecover(final String value) {
        getOptionSet().setValue(0, OSE_TIME_TO_RECOVER, value);
    }

    /**
     * @return {@link #OSE_TIME_TO_RECOVER}
     */
    public String getTimeToRecover() {
        return getOptionSet().getValue(OSE_TIME_TO_RECOVER);
    }

    /**
     * @return {@link #OSE_MAX_AUTO_RECOVER_COUNT}
     */
    public Integer getMaxAutoRecoverCount() {

        Integer count = getOptionSet()
                .getIntValue(OSE_MAX_AUTO_RECOVER_COUNT);
        // Fallback 0 is returned when unset; the constructor does not seed this key.
        return count != null ? count : new Integer(
                MAX_AUTO_RECOVER_COUNT_DEFAULT_VALUE);
    }

    /**
     * @param count
     *            for {@link #OSE_MAX_AUTO_RECOVER_COUNT}
     */
    public void setMaxAutoRecoverCount(final Integer count) {
        getOptionSet().setValue(0, OSE_MAX_AUTO_RECOVER_COUNT, count);
    }

    /**
     * @return {@link #OSE_AUTO_RECOVER_INTERVAL}
     */
    public Integer getAutoRecoverInterval() {
        Integer interval = getOptionSet().getIntValue(
                OSE_AUTO_RECOVER_INTERVAL);
        // Fallback 120 when unset; like the count, this key is not seeded by the constructor.
        return interval != null ? interval : new Integer(
                AUTO_RECOVER_INTERVAL_DEFAULT_VALUE);
    }

    /**
     * @param interval
     *            for {@link #OSE_AUTO_RECOVER_INTERVAL}
     */
    public void setAutoRecoverInterval(final Integer interval) {
        getOptionSet().setValue(0, OSE_AUTO_RECOVER_INTERVAL, interval);
    }

    /**
     * @return {@link #OSE_FILE_WINDOW_SIZE}
     */
    public int getFileWindowSize() {
        // Unboxes to int with fallback 0, matching the value the constructor stores.
        Integer windowSize = getOptionSet().getIntValue(OSE_FILE_WINDOW_SIZE);
        return windowSize != null ? windowSize.intValue()
                : WINDOW_SIZE_DEFAULT_VALUE;
    }

    /**
     * @param windowSize
     *            for {@link #OSE_FILE_WINDOW_SIZE}
     */
    public void setFileWindowSize(final int windowSize) {
        getOptionSet().setValue(0, OSE_FILE_WINDOW_SIZE,
                new Integer(windowSize));
    }

    /**
     * @return {@link #OSE_RT_RECOVERY_OPTION_SET}
     */
    public String getRTRecoveryOptionSet() {
        return getOptionSet().getValue(OSE_RT_RECOVERY_OPTION_SET);
    }

    /**
     * @param name
     *            for {@link #OSE_RT_RECOVERY_OPTION_SET}
     */
    public void setRTRecoveryOptionSet(final String name) {
        getOptionSet().setValue(0, OSE_RT_RECOVERY_OPTION_SET, name);
    }

    /**
     * @return {@link #OSE_SNF_RECOVERY_OPTION_SET}
     */
    public String getSnFRecoveryOptionSet() {
        return getOptionSet().getValue(OSE_SNF_RECOVERY_OPTION_SET);
    }

    /**
     * @param name
     *            for {@link #OSE_SNF_RECOVERY_OPTION_SET}
     */
    public void setSnFRecoveryOptionSet(final String name) {
        getOptionSet().setValue(0, OSE_SNF_RECOVERY_OPTION_SET, name);
    }

    // #endregion

    // //////////////////////////////////////////////////////////////////////

    // #region Overrides

    @Override
    protected void setOptionSet(OptionSet optionSet) {
        // Super runs first so the option set is already replaced when the cache is dropped; the
        // next getEventMP parses from the new set.
        super.setOptionSet(optionSet);
        eventMP = null;

    }

    // #endregion
}
