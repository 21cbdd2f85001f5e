/*
 * Converts saved filter definitions between JSON text and Filter objects. On the way in,
 * requestToFilter reads the text, parses it with JSONConverter and passes it to jsonToFilter. That
 * method hands the "criteria" object to jsonToFilterCriteria, which uses one small converter per
 * value kind: string lists, booleans, status sets and date ranges. On the way out,
 * filterListToJson writes a short summary array with id, name, description and default flag. The
 * only shared state is the static DATE_FORMAT, a synchronized GMT "yyyy-MM-dd" formatter used by
 * every date criterion.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DateTimeFilterCriterion;
import com.ibm.dnf.rma.common.DateTimeFilterCriterionIf;
import com.ibm.dnf.rma.common.Filter;
import com.ibm.dnf.rma.common.FilterCriteria;
import com.ibm.dnf.rma.common.FilterCriteriaIf;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnp.weblib.json.JSONizer;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonObject;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility class to deal with conversion of JSON from/to filter objects.
 *
 */
public final class FilterUtil {

    private static final String COPYRIGHT = "\n" //$NON-NLS-1$
            + " Licensed materials - Property of Example Vendor\n\n" //$NON-NLS-1$
            + " 5655-FIN\n" //$NON-NLS-1$
            + " 5724-D96\n\n" //$NON-NLS-1$
            + " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" //$NON-NLS-1$
            + " US Government Users Restricted Rights - Use, duplication\n" //$NON-NLS-1$
            + " or disclosure restricted by GSA ADP Schedule Contract\n" //$NON-NLS-1$
            + " with Example Vendor.\n"; //$NON-NLS-1$

    /**
     * Class name passed as the source class to every entering, exiting and logp call below.
     */
    private static final String CLAZZ = FilterUtil.class.getName();
    private static final transient Logger LOGGER = Logger.getLogger(CLAZZ);
    // The date format for filter criterion involving specific dates
    private static final SafeDateFormat DATE_FORMAT = new SafeDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

    /**
     * All members are static, so the private constructor stops anyone creating an instance.
     */
    private FilterUtil() {
        //empty
    }

    /**
     * Reads the whole request body, converts it into a Filter and keeps the exact body text as the
     * filter's raw data. If reading the body throws an IOException, this returns null instead of
     * throwing.
     */
    public static Filter requestToFilter(HttpServletRequest request) {
        LOGGER.entering(CLAZZ, "requestToFilter"); //$NON-NLS-1$

        Filter filter = null;

        try {
            // The body is read in 100-char chunks, and only the `read` count of each chunk is
            // appended because the last chunk is usually partial; a 250-char body arrives as 100,
            // 100 and 50.
            StringBuilder json = new StringBuilder(100);
            char[] buffer = new char[100];
            BufferedReader reader = request.getReader();
            int read;
            while ((read = reader.read(buffer)) != -1) {
                json.append(buffer, 0, read);
            }
            final JsonValue jsonValue = JSONConverter.parseInputData(json.toString());
            filter = jsonToFilter(jsonValue);
            if (filter != null) {
                // The unparsed text is stored as received, so it can be handed back later without
                // being rebuilt from the Filter's fields.
                filter.setRawData(json.toString());
            }
        } catch (IOException e) {
            // Covers failures from getReader() or read(); filter stays null and that null is
            // returned.
            LOGGER.logp(Level.WARNING, CLAZZ, "requestToFilter", "Failed to access data [{0}]", e); //$NON-NLS-1$
        }

        LOGGER.exiting(CLAZZ, "requestToFilter", filter); //$NON-NLS-1$

        return filter;
    }

    /**
     * Does the same conversion as the request overload, but for text the caller already holds, so
     * no read step and no IOException handling is needed.
     */
    public static Filter requestToFilter(String json) {
        LOGGER.entering(CLAZZ, "requestToFilterCriteria"); //$NON-NLS-1$

        Filter filter = null;
        final JsonValue jsonValue = JSONConverter.parseInputData(json);
        filter = jsonToFilter(jsonValue);
        if (filter != null) {
            filter.setRawData(json);
        }

        LOGGER.exiting(CLAZZ, "requestToFilterCriteria", filter); //$NON-NLS-1$

        return filter;
    }

    /**
     * Builds a JSON array with one summary object per non-null filter, holding rmfsId and name,
     * then description only when it is non-empty, then isDefault only when it is true. Each member
     * and each object is followed by a comma before closeObject or closeArray is called. A null or
     * empty list returns "[]".
     */
    public static String filterListToJson(List<Filter> filterList) {
        StringBuilder json = null;

        if ((filterList != null) && !filterList.isEmpty()) {
            // Capacity is a guess of 500 chars per filter; for 4 filters that is 2000 chars, and
            // the builder grows if more is needed.
            json = new StringBuilder(filterList.size() * 500);
            json.append("["); //$NON-NLS-1$
            for (Filter f : filterList) {
                if (f != null) {
                    json.append("{"); //$NON-NLS-1$
                    JSONizer.addString(json, Members.rmfsId, f.getId());
                    json.append(","); //$NON-NLS-1$
                    JSONizer.addString(json, Members.name, f.getName());
                    json.append(","); //$NON-NLS-1$
                    String description = f.getDescription();
                    if ((description != null) && (description.length() > 0)) {
                        JSONizer.addString(json, Members.description, description);
                        json.append(","); //$NON-NLS-1$
                    }
                    if (f.isDefault()) {
                        JSONizer.addSimple(json, Members.isDefault, "true"); //$NON-NLS-1$
                    }
                    JSONizer.closeObject(json);
                    json.append(","); //$NON-NLS-1$
                }
            }
            JSONizer.closeArray(json);
        }

        return (json != null) ? json.toString() : "[]"; //$NON-NLS-1$
    }

    /**
     * Always returns a new Filter. When the value is null or not a JSON object, the Filter is left
     * at its defaults instead of being null, so callers checking for null never see it. Otherwise
     * it reads name, description, isDefault and op, and sends "criteria" to jsonToFilterCriteria.
     */
    public static Filter jsonToFilter(JsonValue jsonValue) {
        Filter f = new Filter();
        if ((jsonValue == null) || (jsonValue.asObject() == null)) {
            LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilter", "no JsonObject to start with"); //$NON-NLS-1$
        } else {
            f.setName(jsonValue.get("name").asString()); //$NON-NLS-1$
            f.setDescription(jsonValue.get("description").asString()); //$NON-NLS-1$
            Boolean isDefault = jsonValue.get("isDefault").asBoolean(); //$NON-NLS-1$
            // A missing or non-boolean isDefault gives a null Boolean, which is turned into false
            // so the primitive flag is never left unset.
            f.setDefault((isDefault != null) ? isDefault : false);
            // The operator text from "op" is mapped by Filter.Operator.getValue.
            f.setOperator(Filter.Operator.getValue(jsonValue.get("op").asString())); //$NON-NLS-1$
            f.setCriteria(jsonToFilterCriteria(jsonValue.get("criteria"))); //$NON-NLS-1$
        }
        return f;
    }

    /**
     * Maps each JSON key onto its FilterCriteria setter. The key names are the wire contract and
     * do not always match the setter: "corBic" sets correspondentBic, "staleBic" sets bicStale,
     * "valStart" and "valEnd" set the validity range. A null or non-object input returns an empty
     * FilterCriteria.
     */
    public static FilterCriteriaIf jsonToFilterCriteria(JsonValue jsonValue) {
        FilterCriteria fc = new FilterCriteria();
        if ((jsonValue == null) || (jsonValue.asObject() == null)) {
            LOGGER.logp(Level.FINER, CLAZZ, "jsonToFilterCriteria", "no JsonObject to start with"); //$NON-NLS-1$
        } else {
            // List of Strings
            fc.setOu(jsonToStringList(jsonValue.get("ou"), true)); //$NON-NLS-1$
            // With discardNull set to true, null list entries are dropped, so a list never holds
            // null.
            fc.setOwnBic(jsonToStringList(jsonValue.get("ownBic"), true)); //$NON-NLS-1$
            fc.setCorrespondentBic(jsonToStringList(jsonValue.get("corBic"), true)); //$NON-NLS-1$
            fc.setService(jsonToStringList(jsonValue.get("service"), true)); //$NON-NLS-1$
            // Booleans
            fc.setBootstrap(jsonToBoolean(jsonValue.get("bootstrap"))); //$NON-NLS-1$
            fc.setPermissions(jsonToBoolean(jsonValue.get("permissions"))); //$NON-NLS-1$
            // Enums
            fc.setAuthorisationStatus(jsonToAuthStatus(jsonValue.get("authStatus"))); //$NON-NLS-1$
            fc.setChangeStatus(jsonToChangeStatus(jsonValue.get("changeStatus"))); //$NON-NLS-1$
            fc.setNetworkStatus(jsonToNetworkStatus(jsonValue.get("networkStatus"))); //$NON-NLS-1$
            fc.setQnAStatus(jsonToQnAStatus(jsonValue.get("qnaStatus"))); //$NON-NLS-1$
            fc.setValidity(jsonToBoolean(jsonValue.get("validity"))); //$NON-NLS-1$
            // Date/Time
            fc.setValidityStart(jsonToDateTimeCrit(jsonValue.get("valStart"))); //$NON-NLS-1$
            fc.setValidityEnd(jsonToDateTimeCrit(jsonValue.get("valEnd"))); //$NON-NLS-1$
            fc.setIssuedDate(jsonToDateTimeCrit(jsonValue.get("issuedDate"))); //$NON-NLS-1$
            fc.setChangeDate(jsonToDateTimeCrit(jsonValue.get("changeDate"))); //$NON-NLS-1$
            // Locked
            fc.setLocked(jsonToBoolean(jsonValue.get("locked"))); //$NON-NLS-1$
            // BIC Criteria
            fc.setImported(jsonToBoolean(jsonValue.get("imported"))); //$NON-NLS-1$
            fc.setBicStale(jsonToBoolean(jsonValue.get("staleBic"))); //$NON-NLS-1$
            fc.setMasterBics(jsonToBoolean(jsonValue.get("masterBics"))); //$NON-NLS-1$
        }
        return fc;
    }

    /**
     * Accepts either an array or a single string. A null value, or one that is neither, gives
     * null, not an empty list. With discardNull, elements whose asString() is null are skipped:
     * ["A", null, "B"] gives [A, B], or [A, null, B] when discardNull is false. A lone string "X"
     * gives [X].
     */
    public static final List<String> jsonToStringList(JsonValue jsonValue, boolean discardNull) {
        List<String> list = null;

        if (jsonValue == null) {
            // ignore
        } else if (jsonValue.isArray()) {
            JsonArray array = jsonValue.asArray();
            list = new ArrayList<String>(array.getLength());
            Iterator<JsonValue> it = array.iterator();
            String string;
            while (it.hasNext()) {
                string = it.next().asString();
                if ((string != null) || !discardNull) {
                    list.add(string);
                }
            }
        } else if (jsonValue.isString()) {
            list = new ArrayList<String>(1);
            String string = jsonValue.asString();
            if ((string != null) || !discardNull) {
                list.add(string);
            }
        }

        return list;
    }

    /**
     * The caller must pass a non-null value, since it is dereferenced at once. A JSON boolean is
     * taken as is. A string goes through Boolean.valueOf, so "TRUE" or "true" gives TRUE and any
     * other text, such as "yes", gives FALSE. Any other type gives null, meaning the criterion is
     * not set.
     */
    public static final Boolean jsonToBoolean(JsonValue jsonValue) {
        Boolean b = null;

        if (jsonValue.isBoolean()) {
            b = jsonValue.asBoolean();
        } else if (jsonValue.isString()) {
            b = Boolean.valueOf(jsonValue.asString());
        }
        return b;
    }

    /**
     * Maps the wire codes Enabled, Revoked, Rejected, Deleted and PendAcc onto Status values. A
     * missing or non-array value returns null. An array with only unknown codes returns an empty
     * set, which the caller receives as a set rather than as "unset". Repeated codes collapse into
     * one entry in the EnumSet.
     */
    public static final EnumSet<AuthorisationProps.Status> jsonToAuthStatus(JsonValue jsonValue) {
        JsonArray array = (jsonValue != null) ? jsonValue.asArray() : null;

        if (array == null) {
            return null;
        }

        final EnumSet<AuthorisationProps.Status> es = EnumSet.noneOf(AuthorisationProps.Status.class);
        String v;
        Iterator<JsonValue> it = array.iterator();

        while (it.hasNext()) {
            v = it.next().asString();
            if (v == null) {
                // ignore
            } else if ("Enabled".equals(v)) { //$NON-NLS-1$
                es.add(AuthorisationProps.Status.ENABLED);
            } else if ("Revoked".equals(v)) { //$NON-NLS-1$
                es.add(AuthorisationProps.Status.REVOKED);
            } else if ("Rejected".equals(v)) { //$NON-NLS-1$
                es.add(AuthorisationProps.Status.REJECTED);
            } else if ("Deleted".equals(v)) { //$NON-NLS-1$
                es.add(AuthorisationProps.Status.DELETED);
            } else if ("PendAcc".equals(v)) { //$NON-NLS-1$
                es.add(AuthorisationProps.Status.PENDING_ACCEPTANCE);
            } else {
                // The isLoggable check avoids building the concatenated message when FINER logging
                // is off.
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.logp(Level.FINER, CLAZZ, "jsonToAuthStatus", "unknown value: " + v); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return es;
    }

    /**
     * Same pattern as jsonToAuthStatus, walked by index, for the codes Draft, PendApp1, PendApp2
     * and Refused.
     */
    public static final EnumSet<ChangeStatus> jsonToChangeStatus(JsonValue jsonValue) {

        JsonArray array = (jsonValue != null) ? jsonValue.asArray() : null;

        if (array == null) {
            return null;
        }

        final EnumSet<ChangeStatus> es = EnumSet.noneOf(ChangeStatus.class);
        String v;
        for (int i = 0; i < array.getLength(); i++) {
            v = array.getItem(i).asString();
            if (v == null) {
                // ignore
            } else if ("Draft".equals(v)) { //$NON-NLS-1$
                es.add(ChangeStatus.DRAFT);
            } else if ("PendApp1".equals(v)) { //$NON-NLS-1$
                es.add(ChangeStatus.PENDING_APPROVAL1);
            } else if ("PendApp2".equals(v)) { //$NON-NLS-1$
                es.add(ChangeStatus.PENDING_APPROVAL2);
            } else if ("Refused".equals(v)) { //$NON-NLS-1$
                es.add(ChangeStatus.REFUSED);
            } else {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.logp(Level.FINER, CLAZZ, "jsonToChangeStatus", "unknown value: " + v); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return es;
    }

    /**
     * Same pattern for the network codes InProgress, Finished and Error; unknown codes are logged
     * at FINER and skipped.
     */
    public static final EnumSet<NetworkStatus> jsonToNetworkStatus(JsonValue jsonValue) {

        JsonArray array = (jsonValue != null) ? jsonValue.asArray() : null;

        if (array == null) {
            return null;
        }

        final EnumSet<NetworkStatus> es = EnumSet.noneOf(NetworkStatus.class);
        String v;
        for (int i = 0; i < array.getLength(); i++) {
            v = array.getItem(i).asString();
            if (v == null) {
                // ignore
            } else if ("InProgress".equals(v)) { //$NON-NLS-1$
                es.add(NetworkStatus.IN_PROGRESS);
            } else if ("Finished".equals(v)) { //$NON-NLS-1$
                es.add(NetworkStatus.FINISHED);
            } else if ("Error".equals(v)) { //$NON-NLS-1$
                es.add(NetworkStatus.ERROR);
            } else {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.logp(Level.FINER, CLAZZ, "jsonToNetworkStatus", "unknown value: " + v); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return es;
    }

    /**
     * Same pattern for the question-and-answer codes ActionRequired and NoActionRequired.
     */
    public static final EnumSet<Authorisation.QnAStatus> jsonToQnAStatus(JsonValue jsonValue) {

        JsonArray array = (jsonValue != null) ? jsonValue.asArray() : null;

        if (array == null) {
            return null;
        }

        final EnumSet<Authorisation.QnAStatus> es = EnumSet.noneOf(Authorisation.QnAStatus.class);
        String v;
        for (int i = 0; i < array.getLength(); i++) {
            v = array.getItem(i).asString();
            if (v == null) {
                // ignore
            } else if ("ActionRequired".equals(v)) { //$NON-NLS-1$
                es.add(Authorisation.QnAStatus.ACTION_REQUIRED);
            } else if ("NoActionRequired".equals(v)) { //$NON-NLS-1$
                es.add(Authorisation.QnAStatus.NO_ACTION_REQUIRED);
            } else {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.logp(Level.FINER, CLAZZ, "jsonToQnAStatus", "unknown value: " + v); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return es;
    }

    /**
     * Expects an object {"op": ..., "date": "yyyy-MM-dd"} or {"op": ..., "days": n}, and builds a
     * range as (start, end), where null means open. It returns null for a missing object, a
     * missing op, an unknown op, a missing "date" or "days", a non-numeric "days" or an
     * unparseable date. All dates are taken in GMT.
     */
    public static final DateTimeFilterCriterionIf jsonToDateTimeCrit(JsonValue jsonValue) {
        JsonObject jsonObject = (jsonValue != null) ? jsonValue.asObject() : null;

        if (jsonObject == null) {
            return null;
        }

        String operation = jsonObject.get("op").asString(); //$NON-NLS-1$
        if (operation == null) {
            return null;
        }

        DateTimeFilterCriterion dtfc = null;
        JsonValue jv = null;
        try {
            if ("NotSet".equals(operation)) { //$NON-NLS-1$
                // "NotSet" carries no date and uses the boolean constructor with true.
                dtfc = new DateTimeFilterCriterion(true);
            } else if ("SetTo".equals(operation)) { //$NON-NLS-1$
                jv = jsonObject.get("date"); //$NON-NLS-1$
                if (jv != null) {
                    Date d1 = DATE_FORMAT.parse(jv.asString());
                    // Adding 86400000 ms (24 hours) minus 1 makes the range cover the whole given
                    // day D, from D 00:00:00.000 to D 23:59:59.999 GMT.
                    Date d2 = new Date(d1.getTime() + 86400000L - 1L);
                    dtfc = new DateTimeFilterCriterion(d1, d2);
                }
            } else if ("Before".equals(operation)) { //$NON-NLS-1$
                jv = jsonObject.get("date"); //$NON-NLS-1$
                if (jv != null) {
                    Date d1 = DATE_FORMAT.parse(jv.asString());
                    // "Before" leaves the start open and ends at midnight GMT at the start of the
                    // given day.
                    dtfc = new DateTimeFilterCriterion(null, d1);
                }
            } else if ("After".equals(operation)) { //$NON-NLS-1$
                jv = jsonObject.get("date"); //$NON-NLS-1$
                if (jv != null) {
                    Date d1 = DATE_FORMAT.parse(jv.asString());
                    // "After" starts at midnight GMT at the start of the given day and leaves the
                    // end open.
                    dtfc = new DateTimeFilterCriterion(d1, null);
                }
            } else if ("WithinLast".equals(operation)) { //$NON-NLS-1$
                // Covers `days` calendar days that end today in GMT. The end is today at
                // 23:59:59.999; the calendar then moves back (days - 1) days and is set to
                // 00:00:00.001. For days = 7 the range runs from six days ago through today; days
                // = 1 is today only. For days = 0 the start falls on tomorrow, after the end.
                jv = jsonObject.get("days"); //$NON-NLS-1$
                if ((jv != null) && jv.isNumber()) {
                    Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                    Date d1 = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, (1 - jv.asNumber().getInt()));
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 1);
                    Date d2 = cal.getTime();
                    // d2 is the earlier date, so it is passed first to keep the (start, end) order
                    // used by the other branches.
                    dtfc = new DateTimeFilterCriterion(d2, d1);
                }
            } else if ("WithinNext".equals(operation)) { //$NON-NLS-1$
                jv = jsonObject.get("days"); //$NON-NLS-1$
                if ((jv != null) && jv.isNumber()) {
                    // Mirror of "WithinLast": it starts today at 00:00:00.001 GMT and ends (days -
                    // 1) days later at 23:59:59.999. For days = 7 that is today plus the six
                    // following days.
                    Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 1);
                    Date d1 = cal.getTime();
                    cal.add(Calendar.DAY_OF_MONTH, (jv.asNumber().getInt() - 1));
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                    Date d2 = cal.getTime();
                    dtfc = new DateTimeFilterCriterion(d1, d2);
                }
            } else {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.logp(Level.FINER, CLAZZ, "jsonToDateTimeCrit", "unknown operation: " + operation); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } catch (ParseException e) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.logp(Level.FINER, CLAZZ, "jsonToDateTimeCrit", "invalid date: " + jv, e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return dtfc;
    }

}
