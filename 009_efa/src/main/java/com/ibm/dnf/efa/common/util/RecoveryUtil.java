/*
 * Decides how a failed transfer FSM state is retried automatically, and records that decision on
 * the state. scheduleAutoRecovery is the entry point: it resolves the retry limit and interval for
 * the state's object and direction, steps the state's retry count, and classifies the attempt
 * through getAutoRetryMode. It then sets a request timeout, bumps the failed-attempt counter, or
 * leaves both alone. The retry count, failed attempts and request timeout all live on the FSMState
 * passed in; the class keeps no state of its own beyond its logger.
 */
package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.optionset.RecoveryOptions;

import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecoveryUtil {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
            + " * (C) Copyright Example Corp. 2002, 2011\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Corp.\n */\n";

    private static final String sourceClass = RecoveryUtil.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Sets the state's request timeout from the configured SNL request expiration, falling back to
     * defaultExpiration when that is 0; a resulting value of 0 or less clears the timeout instead.
     */
    public static void setRequestTimeout(FSMState state, int defaultExpiration) {
        int expiration = state.getConfig().getEfaParameters().getSNLRequestExpiration();
        if (expiration == 0)
            expiration = defaultExpiration;
        if (expiration > 0) {
            // The expiration is scaled by 3000 into milliseconds, so 10 gives a 30000 ms period
            // ending 30 s from now.
            long period = expiration * 3000;
            long time = System.currentTimeMillis() + period;
            state.setRequestTimeout(new Timestamp(time));
            Level le = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
            if (logger.isLoggable(le)) {
                logger.logp(le, sourceClass, "setRequestTimeout",
                        "Set request timeout of transfer {0} to {1}, expiry period is {2}ms.",
                        new Object[] { state.getMsgId().toString(), Long.toString(time), Long.toString(period) });
            }
        } else
            state.setRequestTimeout(null);
    }

    /**
     * Clears and traces only when a timeout is set, so repeated calls log at most once.
     */
    public static void resetRequestTimeout(FSMState state) {
        if (state.getRequestTimeout() != null) {
            state.setRequestTimeout(null);
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, sourceClass, "resetRequestTimeout",
                        "Reset request timeout of transfer {0}.",
                        state.getMsgId().toString());
            }
        }
    }

    public static enum AutoRetryModeEnum {

        /**
         * Retry the transfer without a scheduled delay.
         */
        IMMEDIATE,

        /**
         * Retry immediately only while the remaining retry count still equals
         * the max auto recover count; later retries are scheduled.
         */
        FIRST_IMMEDIATE,

        /**
         * Retry after the auto recover interval.
         */
        SCHEDULED,

        /**
         * No auto retry attempts remain for the transfer.
         */
        EXHAUSTED
    }

    /**
     * Maps a mode to the lower-case label used in trace messages; null yields "[null]" so callers
     * may pass an unset mode.
     */
    public static final String getAutoRetryModeString(AutoRetryModeEnum mode) {
        String result;
        if (mode != null) {
            switch (mode) {
            case IMMEDIATE:
                result = "immediate";
                break;
            case FIRST_IMMEDIATE:
                result = "first_immediate";
                break;
            case SCHEDULED:
                result = "scheduled";
                break;
            case EXHAUSTED:
                result = "exhausted";
                break;
            default:
                result = mode.toString();
            }
        } else
            result = "[null]";
        return result;
    }

    /**
     * Starts from the communication options' max auto recover count and lets the recovery option
     * set override it for the state's object and direction; an override applies only when its
     * getter returns non-null.
     */
    public static Integer getMaxAutoRecoverCount(FSMState state) {
        Integer maxCount = null;
        try {
            FSMConfig config = state.getConfig();
            maxCount = config.getSagCommOptions().getMaxAutoRecoverCount();
            RecoveryOptions recOpts = config.getRecoveryOptionSet();
            // A missing option set is replaced by a default RecoveryOptions, so the lookups below
            // need no null checks.
            if (recOpts == null)
                recOpts = new RecoveryOptions();
            if (FSMObjectEnum.FILE.equals(state.getObject())) {
                if (FSMTypeEnum.SEND.equals(state.getType())) {
                    if (recOpts.getFileSndMaxRecoverCount() != null)
                        maxCount = recOpts.getFileSndMaxRecoverCount();
                } else if (FSMTypeEnum.RECEIVE.equals(state.getType())) {
                    // A received file whose notification state is not NONE uses the
                    // notification-send count rather than the file-receive one.
                    if (FSMNotifStateEnum.NONE.equals(state.getNotifState())) {
                        if (recOpts.getFileRcvMaxRecoverCount() != null)
                            maxCount = recOpts.getFileRcvMaxRecoverCount();
                    } else {
                        if (recOpts.getNotifSndMaxRecoverCount() != null)
                            maxCount = recOpts.getNotifSndMaxRecoverCount();
                    }
                }
            } else if (FSMObjectEnum.MSG.equals(state.getObject())) {
                // Received messages have no override and keep the communication default.
                if (FSMTypeEnum.SEND.equals(state.getType())) {
                    if (recOpts.getMsgSndMaxRecoverCount() != null)
                        maxCount = recOpts.getMsgSndMaxRecoverCount();
                } else if (FSMTypeEnum.RECEIVE.equals(state.getType())) {
                }
            } else if (FSMObjectEnum.NOTIF.equals(state.getObject())) {
                if (recOpts.getNotifRcvMaxRecoverCount() != null)
                    maxCount = recOpts.getNotifRcvMaxRecoverCount();
            }
        } catch (NumberFormatException exc) {
        }
        // A NumberFormatException from any getter is swallowed and the value reached so far is
        // returned, which is null when the first lookup throws.
        return maxCount;
    }

    /**
     * Resolves the interval with the same precedence as getMaxAutoRecoverCount;
     * scheduleAutoRecovery multiplies it by 1000 and adds it to the time in milliseconds, so it is
     * read as seconds.
     */
    public static Integer getAutoRecoverInterval(FSMState state) {
        Integer interval = null;
        try {
            FSMConfig config = state.getConfig();
            interval = config.getSagCommOptions().getAutoRecoverInterval();
            RecoveryOptions recOpts = config.getRecoveryOptionSet();
            if (recOpts == null)
                recOpts = new RecoveryOptions();
            if (FSMObjectEnum.FILE.equals(state.getObject())) {
                if (FSMTypeEnum.SEND.equals(state.getType())) {
                    if (recOpts.getFileSndRecoverInterval() != null)
                        interval = recOpts.getFileSndRecoverInterval();
                } else if (FSMTypeEnum.RECEIVE.equals(state.getType())) {
                    if (FSMNotifStateEnum.NONE.equals(state.getNotifState())) {
                        if (recOpts.getFileRcvRecoverInterval() != null)
                            interval = recOpts.getFileRcvRecoverInterval();
                        else if (FSMModeEnum.SNF.equals(state.getMode())) {
                            // With no file-receive interval configured and the state in SNF mode,
                            // the SNL request expiration serves as the interval.
                            interval = new Integer(state.getConfig().getEfaParameters().getSNLRequestExpiration());
                        }
                    } else {
                        if (recOpts.getNotifSndRecoverInterval() != null)
                            interval = recOpts.getNotifSndRecoverInterval();
                    }
                }
            } else if (FSMObjectEnum.MSG.equals(state.getObject())) {
                if (FSMTypeEnum.SEND.equals(state.getType())) {
                    if (recOpts.getMsgSndRecoverInterval() != null)
                        interval = recOpts.getMsgSndRecoverInterval();
                } else if (FSMTypeEnum.RECEIVE.equals(state.getType())) {
                }
            } else if (FSMObjectEnum.NOTIF.equals(state.getObject())) {
                if (recOpts.getNotifRcvRecoverInterval() != null)
                    interval = recOpts.getNotifRcvRecoverInterval();
            }
        } catch (NumberFormatException exc) {
        }
        return interval;
    }

    /**
     * Classifies the next retry; both counts are unboxed, so neither may be null. With max 3:
     * remaining 3 and FIRST_IMMEDIATE gives IMMEDIATE, remaining 2 and FIRST_IMMEDIATE gives
     * SCHEDULED, remaining 2 and IMMEDIATE stays IMMEDIATE, and remaining 0 gives EXHAUSTED
     * whatever the current mode. Only IMMEDIATE, SCHEDULED or EXHAUSTED can come back.
     */
    public static AutoRetryModeEnum getAutoRetryMode(
            Integer remainingCount, Integer maxCount, AutoRetryModeEnum currentMode) {
        logger.entering(sourceClass, "getAutoRetryMode", new Object[] { remainingCount, maxCount, currentMode });
        if (maxCount > 0 && maxCount.equals(remainingCount)
                && (AutoRetryModeEnum.IMMEDIATE.equals(currentMode)
                || AutoRetryModeEnum.FIRST_IMMEDIATE.equals(currentMode))) {
            currentMode = AutoRetryModeEnum.IMMEDIATE;
        } else if (remainingCount > 0) {
            // IMMEDIATE is kept while retries remain; any other mode, null included, becomes
            // SCHEDULED.
            if (!AutoRetryModeEnum.IMMEDIATE.equals(currentMode))
                currentMode = AutoRetryModeEnum.SCHEDULED;
        } else {
            currentMode = AutoRetryModeEnum.EXHAUSTED;
        }
        logger.exiting(sourceClass, "getAutoRetryMode", currentMode);
        return currentMode;
    }

    /**
     * Writes and traces the retry count only when it changes, so setting the same value is silent.
     */
    public static void setRetryCount(FSMState state, int newCount) {
        int oldCount = state.getRetryCount();
        if (newCount != oldCount) {
            state.setRetryCount(newCount);
            Level level = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
            if (logger.isLoggable(level)) {
                final String sourceMethod = "setRetryCount";
                StringBuilder msg = new StringBuilder("{0} {1} FSM [{2}]: ")
                        .append("Set retry count from {8} to [{9}]; ")
                        .append("state=[{3}:{4}/{5}:{6}/{7}]").append(".");
                // Slots 8 and 9 carry the old and new counts; the lower placeholders {0} to {7}
                // are left to AbstractFSM.setFSMParams with the state.
                Object[] params = new Object[10];
                params[8] = Integer.toString(oldCount);
                params[9] = Integer.toString(newCount);
                AbstractFSM.setFSMParams(state, params);
                logger.logp(level, sourceClass, sourceMethod, msg.toString(), params);
            }
        }
    }

    public static void increaseRetryCount(FSMState state) {
        setRetryCount(state, state.getRetryCount() + 1);
    }

    /**
     * Not bounded at zero; scheduleAutoRecovery calls it only while the count is positive.
     */
    public static void decreaseRetryCount(FSMState state) {
        setRetryCount(state, state.getRetryCount() - 1);
    }

    /**
     * Same change-only write and trace as setRetryCount, applied to the failed-attempt counter.
     */
    public static void setFailedAttempts(FSMState state, int newAttempts) {
        int oldAttempts = state.getFailedAttempts();
        if (newAttempts != oldAttempts) {
            state.setFailedAttempts(newAttempts);
            Level level = EfaTrcUtil.getLevelForRetryOperations(Level.INFO);
            if (logger.isLoggable(level)) {
                final String sourceMethod = "setFailedAttempts";
                StringBuilder msg = new StringBuilder("{0} {1} FSM [{2}]: ")
                        .append("Set failed attempts from {8} to [{9}]; ")
                        .append("state=[{3}:{4}/{5}:{6}/{7}]").append(".");
                Object[] params = new Object[10];
                params[8] = Integer.toString(oldAttempts);
                params[9] = Integer.toString(newAttempts);
                AbstractFSM.setFSMParams(state, params);
                logger.logp(level, sourceClass, sourceMethod, msg.toString(), params);
            }
        }
    }

    public static void increaseFailedAttempts(FSMState state) {
        setFailedAttempts(state, state.getFailedAttempts() + 1);
    }

    public static void decreaseFailedAttempts(FSMState state) {
        setFailedAttempts(state, state.getFailedAttempts() - 1);
    }

    /**
     * Prefers scheduled retries and takes the in-error action from the config; with SCHEDULED
     * preferred the result can only be SCHEDULED or EXHAUSTED, so false means the retries are used
     * up.
     */
    public static boolean scheduleAutoRecovery(FSMState state) {
        AutoRetryModeEnum preferredMode = AutoRetryModeEnum.SCHEDULED;
        return AutoRetryModeEnum.SCHEDULED.equals(
                scheduleAutoRecovery(state, null, preferredMode));
    }

    /**
     * Takes the in-error action from the config and returns the chosen mode.
     */
    public static AutoRetryModeEnum scheduleAutoRecovery(FSMState state, AutoRetryModeEnum preferredMode) {
        return scheduleAutoRecovery(state, null, preferredMode);
    }

    /**
     * Steps the retry cycle once and applies the chosen mode. A retry count of 0 means no cycle is
     * running, so it is set to the max; later calls take one off. With max 3 and FIRST_IMMEDIATE,
     * successive calls give IMMEDIATE (count 3), SCHEDULED (2), SCHEDULED (1), EXHAUSTED (0), and
     * a fifth call starts over at 3. maxCount must be non-null when the count is 0, and interval
     * when the mode is SCHEDULED, as both are unboxed.
     */
    public static AutoRetryModeEnum scheduleAutoRecovery(FSMState state, InErrorActionEnum inErrorAction, AutoRetryModeEnum preferredMode) {
        logger.entering(sourceClass, "scheduleAutoRecovery");
        Integer maxCount = getMaxAutoRecoverCount(state);
        Integer interval = getAutoRecoverInterval(state);
        // Without an explicit action the BOU parameters decide, and EVENT applies when they are
        // absent.
        if (inErrorAction == null) {
            EfaBouParameters bouParms = state.getConfig().getEfaBouParameters();
            inErrorAction = (bouParms != null) ? bouParms.getInErrorAction() : InErrorActionEnum.EVENT;
        }
        Level level = EfaTrcUtil.getLevelForRetryOperations(Level.FINER);
        if (logger.isLoggable(level)) {
            final String sourceMethod = "scheduleAutoRecovery";
            StringBuilder msg = new StringBuilder("{0} {1} FSM [{2}]: ")
                    .append("Check auto recovery; max count={8}, interval={9}, mode={10}, action={11}, ")
                    .append("state=[{3}:{4}/{5}:{6}/{7}]").append(".");
            // Slots 8 to 11 carry the resolved settings; the lower placeholders are left to
            // AbstractFSM.setFSMParams.
            Object[] params = new Object[12];
            params[8] = (maxCount != null) ? Integer.toString(maxCount) : "[null]";
            params[9] = (interval != null) ? Integer.toString(interval) : "[null]";
            params[10] = getAutoRetryModeString(preferredMode);
            params[11] = (inErrorAction != null) ? inErrorAction.toString() : "[null]";
            AbstractFSM.setFSMParams(state, params);
            logger.logp(level, sourceClass, sourceMethod, msg.toString(), params);
        }
        if (state.getRetryCount() > 0)
            decreaseRetryCount(state);
        else
            setRetryCount(state, maxCount);
        // Classifies with the updated count, so only the call that starts a cycle sees remaining
        // equal to max and can retry immediately.
        AutoRetryModeEnum mode = getAutoRetryMode(state.getRetryCount(), maxCount, preferredMode);
        if (mode == AutoRetryModeEnum.SCHEDULED) {
            // The retry is due interval seconds from now; an interval of 60 puts the timeout 60000
            // ms ahead.
            state.setRequestTimeout(new Timestamp(System.currentTimeMillis() + interval * 1000));
        } else if (mode == AutoRetryModeEnum.EXHAUSTED) {
            // An exhausted cycle counts as a failed attempt only when the action is APP and the
            // object is not a message.
            if (InErrorActionEnum.APP.equals(inErrorAction)
                    && !FSMObjectEnum.MSG.equals(state.getObject()))
                increaseFailedAttempts(state);
        } else if (mode == AutoRetryModeEnum.IMMEDIATE) {
            // Every immediate retry counts as a failed attempt.
            increaseFailedAttempts(state);
        } else {
            // getAutoRetryMode returns no other mode, so this branch only guards against one and
            // falls back to EXHAUSTED.
            logger.severe("Unknown auto retry mode enum " + getAutoRetryModeString(mode) + " found.");
            mode = AutoRetryModeEnum.EXHAUSTED;
        }
        if (logger.isLoggable(level)) {
            final String sourceMethod = "scheduleAutoRecovery";
            StringBuilder msg = new StringBuilder("{0} {1} FSM [{2}]: ")
                    .append("Check auto recovery done; mode={3}.");
            Object[] params = new Object[4];
            params[3] = getAutoRetryModeString(mode);
            // The closing trace needs only the id placeholders {0} to {2}, left to
            // AbstractFSM.setFSMIdParams, with the mode in slot 3.
            AbstractFSM.setFSMIdParams(state, params);
            logger.logp(level, sourceClass, sourceMethod, msg.toString(), params);
        }
        logger.exiting(sourceClass, "scheduleAutoRecovery");
        return mode;
    }

    /**
     * Not instantiable; every member is static.
     */
    private RecoveryUtil() {
    }

} // class RecoveryUtil
