package com.ibm.dnf.efa.wmb.element;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.msg.MsgAttributeMissingException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods for using and manipulating MbElements as well as translating
 * WMB Elements into Java types.
 */
public class MbElementUtil {
    private static final String sourceClass = MbElementUtil.class.getName();

    private static final Logger logger = Logger.getLogger(sourceClass);

    /**
	 * The maximum length of an element value written to the log by
	 * addElement.
	 */
    public static final int MAX_VALUE_SIZE = 10240;

    /**
	 * Obtain the value of an MbElementIf as a String without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws MsgAttributeMissingException
	 */
    public static String getPathStringValue(MbElementIf mei, String path)
            throws MsgAttributeMissingException {
        Object value = getPathValue(mei, path, true);
        // With required lookup, an element that exists but holds null still yields null.
        return obj2String(value, null);
    }

    /**
	 * Obtain the value of an MbElementIf as a String without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws MsgAttributeMissingException
	 */
    public static String getPathStringValue(MbElementIf mei, String path,
            String defaultValue) throws MsgAttributeMissingException {
        Object value = getPathValue(mei, path, false);
        return obj2String(value, defaultValue);
    }

    /**
	 * Obtain the value of an MbElementIf as an int without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static int getPathIntValue(MbElementIf mei, String path)
            throws IllegalValueException, MsgAttributeMissingException {
        Object value = getPathValue(mei, path, true);
        // The required variant returns 0 when the element exists but holds null.
        return obj2Int(mei, path, value, 0);
    }

    /**
	 * Obtain the value of an MbElementIf as an int without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static int getPathIntValue(MbElementIf mei, String path,
            int defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        Object value = getPathValue(mei, path, false);
        return obj2Int(mei, path, value, defaultValue);
    }

    /**
	 * Obtain the value of an MbElementIf as an Integer without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static Integer getPathIntegerValue(MbElementIf mei, String path)
            throws IllegalValueException, MsgAttributeMissingException {
        Object value = getPathValue(mei, path, true);
        return obj2Integer(mei, path, value, null);
    }

    /**
	 * Obtain the value of an MbElementIf as an Integer without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static Integer getPathIntegerValue(MbElementIf mei, String path,
            Integer defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        Object value = getPathValue(mei, path, false);
        return obj2Integer(mei, path, value, defaultValue);
    }

    /**
	 * Obtain the value of an MbElementIf as boolean value without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static boolean getPathBooleanValue(MbElementIf mei, String path)
            throws IllegalValueException, MsgAttributeMissingException {
        Object value = getPathValue(mei, path, true);
        // The required variant returns false when the element exists but holds null.
        return obj2Bool(mei, path, value, false);
    }

    /**
	 * Obtain the value of an MbElementIf as boolean value without throwing any
	 * unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static boolean getPathBooleanValue(MbElementIf mei, String path,
            boolean defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        Object value = getPathValue(mei, path, false);
        return obj2Bool(mei, path, value, defaultValue);
    }

    /**
	 * Obtain the value of an MbElementIf as BinaryData value without throwing
	 * any unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static BinaryData getPathBinaryValue(MbElementIf mei, String path)
            throws IllegalValueException, MsgAttributeMissingException {
        Object value = getPathValue(mei, path, true);
        return obj2BinaryData(mei, path, value, null);
    }

    /**
	 * Obtain the value of an MbElementIf as BinaryData value without throwing
	 * any unexpected RuntimeException occurrences
	 * 
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static BinaryData getPathBinaryValue(MbElementIf mei, String path,
            BinaryData defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        Object value = getPathValue(mei, path, false);
        return obj2BinaryData(mei, path, value, defaultValue);
    }

    /**
	 * A version of getPathDateTimeValue that requires the date and time
	 * elements to exist under the parent element.
	 * 
	 * @see #getPathDateTimeValue(MbElementIf, String, String, boolean, Date)
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static Date getPathDateTimeValue(MbElementIf mei, String datePath,
            String timePath) throws IllegalValueException,
            MsgAttributeMissingException {
        // A missing date throws, but a date element holding null or a blank String still returns
        // null.
        return getPathDateTimeValue(mei, datePath, timePath, true, null);
    }

    /**
	 * A version of getPathDateTimeValue that returns
	 * <code>defaultValue</code> if the date element does not exist.
	 * 
	 * @see #getPathDateTimeValue(MbElementIf, String, String, boolean, Date)
	 * @throws IllegalValueException
	 * @throws MsgAttributeMissingException
	 */
    public static Date getPathDateTimeValue(MbElementIf mei, String datePath,
            String timePath, Date defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        return getPathDateTimeValue(mei, datePath, timePath, false,
                defaultValue);
    }

    /**
	 * This method will combine the time/date elements into a single java
	 * <code>Date</code> that contains the date and time of both the time/date
	 * elements. The time/date elements are found using the path arguments
	 * <code>timePath</code> and <code>datePath</code> relative to
	 * <code>mei</code>.
	 * 
	 * @param mei
	 *            The MbElementIf that is the parent of both the MbTime and
	 *            MbDate elements
	 * @param datePath
	 *            The path to the MbDate element relative to the parent element
	 * @param timePath
	 *            The path to the MbTime element relative to the parent element.
	 *            If this is <code>null</code>, then the time is ignored and
	 *            defaults to 0 for all time fields (ie - midnight of this day)
	 * @param required
	 *            If <code>true</code>, then the date element must exist. If
	 *            <code>false</code>, <code>defaultValue</code> will be
	 *            returned.
	 * @param defaultValue
	 *            The default java <code>Date</code> to return if the date
	 *            element does not exist.
	 * @return A java <code>Date</code> that combines both of the MbElements
	 */
    protected static Date getPathDateTimeValue(MbElementIf mei,
            String datePath, String timePath, boolean required,
            Date defaultValue) throws IllegalValueException,
            MsgAttributeMissingException {
        // The date is read first, so a missing date with required set throws before the time path
        // is looked at.
        Object value = getPathValue(mei, datePath, required);
        GregorianCalendar gcal = new GregorianCalendar();
        // Calendar fields are set and read in UTC, so the result does not depend on the JVM
        // default zone.
        gcal.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Check if there is a value
        if (value == null) {
            return defaultValue; // Return the default value
        } else if (value instanceof String && StringUtil.isBlank((String) value)) {
            return defaultValue; // Return the default value
        }

        if (value instanceof MbDate) {
            MbDate mbDate = (MbDate) value;
            // The MbDate is put in the same UTC zone as gcal before its time is copied.
            mbDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            gcal.setTime(mbDate.getTime());

            // The time lookup uses the same required flag, so with required true a missing time
            // element throws. With required false, a missing time or one holding null leaves the
            // time part as read from the MbDate.
            if (timePath != null) {
                value = getPathValue(mei, timePath, required);

                if (value != null) {
                    if (value instanceof MbTime) {
                        MbTime mbTime = (MbTime) value;
                        mbTime.setTimeZone(TimeZone.getTimeZone("UTC"));

                        // Update the hour, minute, second and millisecond
                        // fields
                        gcal.set(Calendar.HOUR_OF_DAY, mbTime
                                .get(Calendar.HOUR_OF_DAY));
                        gcal.set(Calendar.MINUTE, mbTime
                                .get(Calendar.MINUTE));
                        gcal
                                .set(Calendar.SECOND, mbTime
                                        .get(Calendar.SECOND));
                        gcal
                                .set(Calendar.MILLISECOND, mbTime
                                        .get(Calendar.MILLISECOND));
                    } else {
                        // A time element of any other type is rejected with DNFO3053E, naming the
                        // parent path, the time path, the expected class and the found class.
                        throw new IllegalValueException("DNFO3053E",
                                new String[] { getPathName(mei), timePath,
                                        MbTime.class.getName(),
                                        value.getClass().getName() });
                    }
                }
            }

            return gcal.getTime(); // Return the combined date / time
        } else {
            // Any non-blank value that is not an MbDate, including a non-blank String, is rejected
            // the same way.
            throw new IllegalValueException("DNFO3053E", new String[] {
                    getPathName(mei), datePath, MbDate.class.getName(),
                    value.getClass().getName() });
        }
    }

    /**
	 * Obtain the value of an MbElementIf. This will be a relatively standard
	 * location where an element will be retrieved by its path. Note that
	 * { @link com.ibm.broker.plugin.MbElement#getFirstElementByPath(String) }
	 * is used for XPathLite expressions
	 * 
	 * @throws MsgAttributeMissingException
	 */
    public static Object getPathValue(MbElementIf mei, String elementName)
            throws MsgAttributeMissingException {
        return getPathValue(mei, elementName, true);
    }

    /**
	 * Get the vaule of an MbElementIf. If the element is missing, then the
	 * exception MsgAttributeMissingException will be thrown if
	 * <code>required</code> is <code>true</code> or <code>null</code> will
	 * be returned.
	 * 
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param elementName
	 *            The path to be searched. This must be a legal Xpath
	 *            expresession
	 * @param required
	 *            If <code>true</code>, then the required element must exist.
	 *            If it does not, then an exception is thrown. If
	 *            <code>false</code>, then if the element is not found,
	 *            <code>null</code> will be returned.
	 * @return The value of the <code>Element</code> or <code>null</code> if
	 *         it is not found and <code>required</code> is <code>false</code>
	 * @throws MsgAttributeMissingException
	 *             Is thrown if there is an error searching the mei, or if the
	 *             element is not found and <code>required</code> is
	 *             <code>true</code>
	 */
    public static Object getPathValue(MbElementIf mei, String elementName,
            boolean required) throws MsgAttributeMissingException {
        MbElementIf mbElement;

        // A failing search is rethrown as DNFO3052E with the parent path, the searched path and
        // the cause. Callers thus see one checked exception type for both failure cases.
        try {
            mbElement = mei.getFirstElementByPath(elementName);
        } catch (MsgException e) {
            // Searching for the element failed
            throw new MsgAttributeMissingException("DNFO3052E", new String[] {
                    getPathName(mei), elementName, e.toString() }, e);
        }

        // A found element whose value is null returns null. Callers treat this like a missing
        // element and use their default, even when required is true.
        if (mbElement != null) {
            return mbElement.getValue(); // Return the value of the element
        } else {
            if (required) {
                // DNFO3051E carries the parent path and the searched path.
                throw new MsgAttributeMissingException("DNFO3051E", new String[] {
                        getPathName(mei), elementName });
            } else {
                return null;
            }
        }
    }

    /**
	 * Convert a generic Object to a String. For byte[] and String objects, the
	 * contents will be returned in the string. For <code>null</code> the
	 * default value is returned. Otherwise toString() is used to get the value
	 * for the string.
	 * 
	 * @param value
	 * @param defaultValue
	 */
    public static String obj2String(Object value, String defaultValue) {
        if (value instanceof String) { // Check if it is a string
            return (String) value;
        } else if (value instanceof byte[]) { // Check if it is a byte array
            // Bytes are decoded with the platform default charset, so the result depends on the
            // JVM setting.
            return new String((byte[]) value);
        } else if (value == null) {
            return defaultValue;
        } else {
            return value.toString(); // Call toString() for classes which have
            // reasonable toString() methods
        }
    }

    /**
	 * Converts an Object to a int value. This will support object types of
	 * String, Number, and null (will return the defaultValue for null. If an
	 * unsupported object type is used, then an exception is thrown.
	 * 
	 * @throws IllegalValueException
	 */
    public static int obj2Int(MbElementIf mei, String elementName,
            Object value, int defaultValue) {
        // Numbers are narrowed with intValue, so a Double 3.9 gives 3 and a Long 4294967297 gives
        // 1. Strings go through Integer.parseInt, so surrounding blanks or a decimal point throw
        // DNFO3054E. Unsupported types throw DNFO3053E.
        if (value instanceof Number) { // Can handle anything of type
            // java.lang.Number natively
            return ((Number) value).intValue();
        } else if (value instanceof String) { // Check if it is a string
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalValueException("DNFO3054E", new String[] {
                        getPathName(mei), elementName, (String) value });
            }
        } else if (value == null) {
            return defaultValue;
        } else {
            throw new IllegalValueException("DNFO3053E", new String[] {
                    getPathName(mei), elementName, "int",
                    value.getClass().getName() });
        }
    }

    /**
	 * Converts an Object to a Integer value. This will support object types of
	 * String, Number, and null (will return the defaultValue for null. If an
	 * unsupported object type is used, then an exception is thrown.
	 */
    public static Integer obj2Integer(MbElementIf mei, String elementName,
            Object value, Integer defaultValue) {
        // An Integer is returned as the same object. Other Numbers are narrowed as in obj2Int, for
        // example 3.9 to 3.
        if (value instanceof Integer) { // Can handle anything of type
            // java.lang.Integer natively
            return (Integer) value;
        } else if (value instanceof Number) { // Can handle anything of type
            // java.lang.Number natively
            return new Integer(((Number) value).intValue());
        } else if (value instanceof String) { // Check if it is a string
            try {
                return new Integer((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalValueException("DNFO3054E", new String[] {
                        getPathName(mei), elementName, (String) value });
            }
        } else if (value == null) {
            return defaultValue;
        } else {
            throw new IllegalValueException("DNFO3053E", new String[] {
                    getPathName(mei), elementName, "Integer",
                    value.getClass().getName() });
        }
    }

    /**
	 * Converts an Object to a Long value. This will support object types of
	 * String, Number, and null (will return the defaultValue for null. If an
	 * unsupported object type is used, then an exception is thrown.
	 */
    public static Long obj2Long(MbElementIf mei, String elementName,
            Object value, Long defaultValue) {
        // A Long is returned as it is. Other Numbers go through longValue, so a Double 2.7 gives
        // 2.
        if (value instanceof Long) { // Can handle anything of type
            // java.lang.Long natively
            return (Long) value;
        } else if (value instanceof Number) { // Can handle anything of type
            // java.lang.Number natively
            return new Long(((Number) value).longValue());
        } else if (value instanceof String) { // Check if it is a string
            try {
                return new Long((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalValueException("DNFO3054E", new String[] {
                        getPathName(mei), elementName, (String) value });
            }
        } else if (value == null) {
            return defaultValue;
        } else {
            throw new IllegalValueException("DNFO3053E", new String[] {
                    getPathName(mei), elementName, "Long",
                    value.getClass().getName() });
        }
    }

    /**
	 * Converts an Object to a boolean value. This will support these type for
	 * the MbElement value: Boolean, String, Number, and null (will return the
	 * defaultValue for null). For example the string values can be put to true
	 * or false:
	 * 
	 * <p>
	 * <ul>
	 * <li>true/1 = true</li>
	 * <li>false/0 = false</li>
	 * <li>Other values (ie - not 0, 1, true or false) cause an exception</li>
	 * </ul>
	 * </p>
	 * Included in the exception thrown will be the path to the element and its
	 * name
	 * 
	 * @param value
	 * @return The boolean representation for <code>value</code>
	 * @throws IllegalValueException
	 *             Thrown if <code>value</code> cannot be read as a boolean
	 */
    public static boolean obj2Bool(MbElementIf mei, String elementName,
            Object value, boolean defaultValue) {

        // Numbers are narrowed with intValue before the test, so 0.5 gives false and 2 gives true.
        // Other non-null values go through toString and must be exactly "1", "0", or true or false
        // in any letter case. So " true", "yes" and "01" throw DNFO3055E.
        if (value instanceof Boolean) { // Can handle anything of type
            // java.lang.Boolean natively
            return ((Boolean) value).booleanValue();
        } else if (value instanceof Number) { // Check if it is a number
            return ((Number) value).intValue() != 0; // Will
            // map 0 to false, and everything else to true
        } else if (value == null) {
            return defaultValue;
        } else {
            String sValue = value.toString(); // Get the string representation
            // of the value (will work for
            // Strings, basic WMB types)
            if ("1".equals(sValue) || "true".equalsIgnoreCase(sValue)) {
                return true;
            } else if ("0".equals(sValue) || "false".equalsIgnoreCase(sValue)) {
                return false;
            } else {
                throw new IllegalValueException("DNFO3055E", new String[] {
                        getPathName(mei), elementName, sValue });
            }
        }
    }

    /**
	 * Converts an Object to a Boolean (java.lang.Bolean) value This will
	 * support these type for the MbElement value: Boolean, String, Number, and
	 * null (will return the defaultValue for null). For example the string
	 * values can be put to true or false:
	 * 
	 * <p>
	 * <ul>
	 * <li>true/1 = true</li>
	 * <li>false/0 = false</li>
	 * <li>Other values (ie - not 0, 1, true or false) cause an exception</li>
	 * </ul>
	 * </p>
	 * Included in the exception thrown will be the path to the element and its
	 * name
	 * 
	 * @param value
	 * @return The boolean representation for <code>value</code>
	 * @throws IllegalValueException
	 *             Thrown if <code>value</code> cannot be read as a boolean
	 */
    public static Boolean obj2Boolean(MbElementIf mei, String elementName,
            Object value, Boolean defaultValue) {
        // The rules match obj2Bool, except that null yields defaultValue itself, which may be
        // null.
        if (value instanceof Boolean) { // Can handle anything of type
            // java.lang.Boolean natively
            return (Boolean) value;
        } else if (value instanceof Number) { // Check if it is a number
            return ((Number) value).intValue() != 0; // Will
            // map 0 to false, and everything else to true
        } else if (value == null) {
            return defaultValue;
        } else {
            String sValue = value.toString(); // Get the string representation
            // of the value (will work for
            // Strings, basic WMB types)
            if ("1".equals(sValue) || "true".equalsIgnoreCase(sValue)) {
                return Boolean.TRUE;
            } else if ("0".equals(sValue) || "false".equalsIgnoreCase(sValue)) {
                return Boolean.FALSE;
            } else {
                throw new IllegalValueException("DNFO3055E", new String[] {
                        getPathName(mei), elementName, sValue });
            }
        }
    }

    /**
	 * Converts an Object to a BinaryData value. This will support object types
	 * of byte[], String, and null (will return the defaultValue for null. If an
	 * unsupported object type is used, then an exception is thrown.
	 * 
	 * @throws IllegalValueException
	 */
    public static BinaryData obj2BinaryData(MbElementIf mei,
            String elementName, Object value, BinaryData defaultValue) {
        // A byte array is wrapped directly. A String goes to the BinaryData String constructor,
        // and a failure there is rethrown as DNFO3056E with the element path and the raw string.
        if (value instanceof byte[]) { // Can handle a byte array
            return new BinaryData((byte[]) value);
        } else if (value instanceof String) { // Check if it is a string
            try {
                return new BinaryData((String) value);
            } catch (IllegalValueException e) {
                throw new IllegalValueException("DNFO3056E", new String[] {
                        getPathName(mei), elementName, (String) value });
            }
        } else if (value == null) {
            return defaultValue;
        } else {
            throw new IllegalValueException("DNFO3053E", new String[] {
                    getPathName(mei), elementName, byte[].class.getName(),
                    value.getClass().getName() });
        }
    }

    /**
	 * Converts an Object to a EfaEnumeration value. The value is converted to
	 * a String first; for null the defaultValue is returned. If the value is
	 * not a valid enumeration value, then an exception is thrown.
	 */
    public static <T> T obj2Enum(MbElementIf mei, String elementName,
            Object value, Class<T> es, T defaultValue) {
        // Values reach the lookup as strings, so an empty string is looked up rather than
        // defaulted. Any failure in the lookup becomes DNFO3057E listing all valid values of es.
        String s_value = obj2String(value, null);

        if (s_value != null) {
            try {
                return EfaEnumeration.getInstance(s_value, es);
            } catch (Exception e) {
                throw new IllegalValueException("DNFO3057E", new String[] {
                        getPathName(mei), elementName, s_value,
                        EfaEnumeration.getAllValuesAsString(es) });
            }
        } else {
            return defaultValue;
        }
    }

    /**
	 * Takes an MbElementIf object and builds the path back to the root In the
	 * end something like "/DataObject/..../" will be returned. This is useful
	 * for outputting the location of an element in the message which raised an
	 * exception.
	 */
    public static String getPathName(MbElementIf mei) {
        // The walk starts at mei itself, so its own name is the last segment, and every segment is
        // followed by '/'. A root "Root" with child "Body" gives "Root/Body/". A null name becomes
        // an empty segment, so a nameless root gives a leading "/".
        LinkedList names = new LinkedList();
        int nameLen = 0;

        // Walk up the hierarchy to build the name
        while (mei != null) {
            String name = mei.getName();
            if (name != null) {
                names.addFirst(name); // We add name to the beginning of the
                // list so the path goes in order
                // instead (will revercse it
                // otherwise)
                nameLen += name.length();
            } else {
                names.addFirst(""); // We add name to the beginning of the list
                // so the path goes in order instead (will
                // reverce it otherwise)
            }
            mei = mei.getParent(); // Go to the parent (The element will then be
            // <null> if we are at the root)
        }

        // The capacity is the exact result length: the name characters plus one '/' per segment.
        StringBuffer pathName = new StringBuffer(nameLen + names.size());
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            pathName.append(name);
            pathName.append('/');
        }

        return pathName.toString();
    }

    /**
	 * Adds an element without a value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 */
    public static MbElementIf addElement(MbElementIf mei, String dataName) {
        // This passes a null value, so an existing element at the path with type TYPE_NAME is
        // returned unchanged, and a new one is created with no value.
        return addElement(mei, MbElementIf.TYPE_NAME, dataName,
                MbElementIf.TYPE_NAME, null);
    }

    /**
	 * Adds an element with a string value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The value of the element. If the value is <code>null</code>,
	 *            then an empty string is used
	 */
    public static MbElementIf addElement(MbElementIf mei, String dataName,
            String value) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;

        // A null value becomes "" so that an existing matching element is overwritten with an
        // empty string. Passing null on would leave its old value in place.
        if (value == null) { // Make sure we are not setting a null value
            value = "";
        }
        return addElement(mei, elementType, dataName, elementType, value);
    }

    /**
	 * Adds an element with a booale value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The boolean value of the element
	 */
    public static MbElementIf addElement(MbElementIf mei, String dataName,
            boolean value) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;
        return addElement(mei, elementType, dataName, elementType, Boolean.valueOf(
                value));
    }

    /**
	 * Adds an element with a integer value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The integer value of the element
	 */
    public static MbElementIf addElement(MbElementIf mei, String dataName,
            int value) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;

        return addElement(mei, elementType, dataName, elementType, new Integer(
                value));
    }

    /**
	 * Adds an element with a byte[] value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The BinaryData value to set on the element
	 * @param size
	 *            The size of the BinaryData buffer
	 */
    public static MbElementIf addElement(MbElementIf mei, String dataName,
            BinaryData value, int size) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;

        byte[] rawValue;

        // If the value or its data is null, use empty data
        if (value != null && value.getData() != null) {
            rawValue = value.getData();
        } else {
            rawValue = BinaryData.EMPTY_DATA;
        }

        byte[] bytes;
        // The stored value is always exactly size bytes. At equal length the caller's array is
        // passed on without a copy.
        if (rawValue.length == size) { // If correct size don't buffer
            bytes = rawValue;
        } else {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("Allocating new BinaryData buffer of length ["
                        + size + "]");
            }
            // A shorter value is zero-padded and a longer one is truncated. Three bytes with size
            // 5 give the 3 bytes plus 2 zeros, and 8 bytes with size 5 keep the first 5. A
            // negative size fails here with NegativeArraySizeException.
            bytes = new byte[size];

            // Copy as much data as possible in if possible
            if (rawValue.length > 0) {
                System.arraycopy(rawValue, 0, bytes, 0, Math.min(
                        rawValue.length, size));
            }

            // Pad out with zeros
            if (rawValue.length < size) {
                for (int i = rawValue.length; i < size; i++) {
                    bytes[i] = 0;
                }
            }
        }
        return addElement(mei, elementType, dataName, elementType, bytes);
    }

    /**
	 * Adds an element which is of type MbDate to the children of 'mei'. The
	 * last child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The java <code>Date</code> to be added as the value of the
	 *            MbElement
	 */
    public static MbElementIf addDateElement(MbElementIf mei, String dataName,
            Date value) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;

        // With a null date an existing element keeps its value. Otherwise only the date part is
        // stored, taken in the JVM default time zone.
        if (value != null) {
            return addElement(mei, elementType, dataName, elementType,
                    createMbDate(value));
        } else {
            return addElement(mei, elementType, dataName, elementType, null);
        }
    }

    /**
	 * Adds an element which is of type MbTime to the children of 'mei'. The
	 * last child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element. If the name is blank, ie
	 *            <code>null</code> or contains only spaces (" "), an
	 *            anonymous element will be added
	 * @param value
	 *            The java <code>Date</code> to be added as the value of the
	 *            MbElement
	 */
    public static MbElementIf addTimeElement(MbElementIf mei, String dataName,
            Date value) {
        // Determine the element type based on the name -- null or blank name
        // means anonymous element
        int elementType = StringUtil.isBlank(dataName) ? MbElementIf.TYPE_VALUE
                : MbElementIf.TYPE_NAME_VALUE;
        // With a null date an existing element keeps its value. Otherwise only the time of day is
        // stored, taken in the JVM default time zone.
        if (value != null) {
            return addElement(mei, elementType, dataName, elementType,
                    createMbTime(value));
        } else {
            return addElement(mei, elementType, dataName, elementType, null);
        }
    }

    /**
	 * Add a MbElementIf to the MbElementIf. The last child in the list is used.
	 * This handles both modifying an existing element and adding one if it does
	 * not already exist. If the MbElementIf determined by name already exists,
	 * and is of the correct type, then the value will be set instead of adding
	 * in a new element If it exists, but is of the wrong type, it will be
	 * deleted and added as a new element.
	 * 
	 * @param mei
	 *            The MbElementIf to be appended to
	 * @param elementType
	 *            used in MbElementIf.createElementAsLastChild() and for
	 *            comparing with the type of an existing element
	 * @param dataName
	 *            The name of the element to add to the MbElementIf
	 * @param specificType
	 *            set on an existing element whose value is replaced
	 * @param value
	 *            The value of the element; if <code>null</code>, the value of
	 *            an existing element is left unchanged
	 * @return The MbElementIf which has been added / modified
	 */
    public static MbElementIf addElement(MbElementIf mei, int elementType,
            String dataName, int specificType, Object value) {
        MbElementIf newEle = null;

        // The guard avoids building the message unless FINEST is on. The value is capped at
        // MAX_VALUE_SIZE so a large payload does not flood the log.
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("addElement(" + mei.getName() + ", " + elementType
                    + ", " + dataName + ", "
                    + safeValueToString(value, MAX_VALUE_SIZE) + ")");
        }

        // A null name skips the lookup, so each call with a null name appends a fresh child. A
        // non-null name, even a blank one, is looked up as a path first, and a match is reused.
        if (dataName != null) { // See if the element already exists
            newEle = mei.getFirstElementByPath(dataName);
        } // If the name is null, then we always add a new element
        if (newEle != null) {
            // On a type mismatch the old element is detached and a replacement is appended below
            // as the last child. The element therefore moves to the end of its siblings instead of
            // keeping its place.
            if (newEle.getType() != elementType) { // Make sure the element
                // types match
                // If the types do not match, we must remove the old element
                // and add a new
                newEle.detach();
                newEle = null;
            } else if (value != null) {
                // If the element types match, set the value of the existing
                // MbElementIf
                Object oldVal = newEle.getValue();

                // An existing MbTime is updated in place through its milliseconds, and this branch
                // does not reapply specificType. Any other value replaces the old one and resets
                // the specific type. A null value leaves a matching element untouched.
                if (oldVal instanceof MbTime && value instanceof MbTime) {
                    // Change the time of the existing MbTime instance
                    MbTime oldMbTime = (MbTime) oldVal;
                    MbTime newMbTime = (MbTime) value;
                    oldMbTime.setTimeInMillis(newMbTime.getTimeInMillis());
                } else {
                    newEle.setValue(value);
                    newEle.setSpecificType(specificType);
                }
            }
        }
        // This is reached when nothing matched, when the name was null, or after a mismatched
        // element was detached.
        if (newEle == null) {// If we did not modify the element, add a new
            // element
            int ixDelim = -1;

            if (dataName != null) { // Check for XPath treatment
                ixDelim = dataName.lastIndexOf('/');
            }
            // For a path such as "A/B/C" the parent path is "A/B" and the new child is named "C".
            // A name without '/' becomes a direct child of mei.
            if (ixDelim >= 0) {
                String parentName = dataName.substring(0, ixDelim); // Get the
                // path
                // (ignoring
                // last
                // element)
                MbElementIf parent = mei.getFirstElementByPath(parentName);
                if (parent == null) {
                    // A missing parent is built by this same method, so every missing ancestor is
                    // created in turn with type TYPE_NAME and no value. For "A/B/C" with nothing
                    // present, "A" and then "B" are added before "C".
                    parent = addElement(mei, MbElementIf.TYPE_NAME, parentName,
                            MbElementIf.TYPE_NAME, null);
                }
                newEle = parent.createElementAsLastChild(elementType, dataName
                        .substring(ixDelim + 1), value);

            } else {
                newEle = mei.createElementAsLastChild(elementType, dataName,
                        value);
            }
        }
        // Return the MbElementIf
        return newEle;
    }

    /**
	 * Adds an element with an empty string value to the children of 'mei'.
	 * The last child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 */
    public static MbElementIf addXMLElement(MbElementIf mei, String dataName) {
        // Unlike addElement(mei, dataName), this passes "", so an existing element at the path has
        // its value reset to an empty string.
        return addElement(mei, MbElementIf.TYPE_NAME, dataName,
                MbElementIf.TYPE_NAME, "");
    }

    /**
	 * Adds an element with a string value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 * @param value
	 *            The value of the element
	 */
    public static MbElementIf addXMLElement(MbElementIf mei, String dataName,
            String value) {
        return addXMLElement(mei, dataName, (Object) value);
    }

    /**
	 * Adds an element with a boolean value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 * @param value
	 *            The value of the element
	 */
    public static MbElementIf addXMLElement(MbElementIf mei, String dataName,
            boolean value) {
        return addXMLElement(mei, dataName, Boolean.valueOf(value));
    }

    /**
	 * Adds an element with a int value to the children of 'mei'. The last child
	 * in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 * @param value
	 *            The value of the element
	 */
    public static MbElementIf addXMLElement(MbElementIf mei, String dataName,
            int value) {
        return addXMLElement(mei, dataName, new Integer(value));
    }

    /**
	 * Adds an element with a object value to the children of 'mei'. The last
	 * child in the list is used
	 * 
	 * @param mei
	 *            The MbElementIf to start traversing at
	 * @param dataName
	 *            The name of the element to add
	 * @param value
	 *            The value of the element
	 */
    public static MbElementIf addXMLElement(MbElementIf mei, String dataName,
            Object value) {
        return addElement(mei, MbElementIf.TYPE_NAME, dataName,
                MbElementIf.TYPE_NAME, value);
    }

    /**
	 * Gets a java.util.Calendar object from a java.util.Date object and returns
	 * a new MbDate object with the date values set.
	 * 
	 * @param date
	 * @return An MbDate object with the date part of 'date'
	 */
    public static MbDate createMbDate(Date date) {
        // Fields are read in the JVM default time zone. The date must not be null, which
        // addDateElement checks before calling. Calendar.MONTH is zero-based (January is 0) and is
        // passed on unchanged.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(date);

        int year = gcal.get(Calendar.YEAR);
        int month = gcal.get(Calendar.MONTH);
        int day = gcal.get(Calendar.DAY_OF_MONTH);

        return new MbDate(year, month, day);
    }

    /**
	 * Gets a java.util.Calendar object from a java.util.Date object and
	 * returns a new MbTime object with the time fields set.
	 * 
	 * @param date
	 * @return An MbTime object with the time fields from 'date'
	 */
    public static MbTime createMbTime(Date date) {
        // Only the time-of-day fields are kept, read in the JVM default time zone, and the date is
        // dropped. The date must not be null.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(date);

        int hour = gcal.get(Calendar.HOUR_OF_DAY);
        int minute = gcal.get(Calendar.MINUTE);
        int second = gcal.get(Calendar.SECOND);
        int milli = gcal.get(Calendar.MILLISECOND);

        return new MbTime(hour, minute, second, milli);
    }

    /**
	 * Gets a java.util.Calendar object from a java.util.Date object and
	 * returns a new MbTimestamp object with all the time and date fields set.
	 * 
	 * @param date
	 * @return An MbTimestamp object with the date and time fields from 'date'
	 */
    public static MbTimestamp createMbTimestamp(Date date) {
        // All fields are read in the JVM default time zone, and the zero-based Calendar.MONTH is
        // passed on unchanged.
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(date);

        int year = gcal.get(Calendar.YEAR);
        int month = gcal.get(Calendar.MONTH);
        int day = gcal.get(Calendar.DAY_OF_MONTH);
        int hour = gcal.get(Calendar.HOUR_OF_DAY);
        int minute = gcal.get(Calendar.MINUTE);
        int second = gcal.get(Calendar.SECOND);
        int milli = gcal.get(Calendar.MILLISECOND);

        return new MbTimestamp(year, month, day, hour, minute,
                second, milli);
    }

    /**
	 * Converts a value to a String, but only to length 'maxLen'. This is meant
	 * to be used for printing out MbElement values in a safe way. For Strings
	 * and byte[] values, the data may be truncated to <code>maxLen</code> .
	 * In all other cases, the <code>String</code> returned will be from
	 * calling <code>String.valueOf()</code> .
	 * 
	 * @param value
	 *            The value to convert; null values will return "null"
	 * @param maxLen
	 *            The maximum amount of data to output
	 */
    public static String safeValueToString(Object value, int maxLen) {
        String valueString = null;
        if (value instanceof byte[]) {
            byte[] data = (byte[]) value;
            // Byte arrays are limited to half of maxLen bytes. With MAX_VALUE_SIZE 10240, arrays
            // over 5120 bytes keep only their first 5120.
            if (data.length > maxLen / 2) {
                // Truncate the data
                byte[] subData = new byte[maxLen / 2];
                System.arraycopy(data, 0, subData, 0, subData.length);
                valueString = "truncated byte[] (" + data.length
                        + " bytes) [" + BinaryData.byte2Hex(subData) + "]";
            } else {
                valueString = BinaryData.byte2Hex(data);
            }
        } else if (value instanceof String) {
            String data = (String) value;
            // Strings longer than maxLen keep their first maxLen characters, with a prefix giving
            // the full length.
            if (data.length() > maxLen) {
                valueString = "truncated String (" + data.length() + " bytes) ["
                        + data.substring(0, maxLen) + "]...";
            } else {
                valueString = (String) value;
            }
        } else {
            // Any other value, including null, goes through String.valueOf, so null prints as
            // "null".
            valueString = String.valueOf(value);
        }

        return valueString;
    }

    /**
	 * Returns the First Child Element node that has a valid name of the parent
	 * node which is passed in argument "parent".
	 * 
	 * @param parent
	 *            in argument - Parent Node.
	 * @return First valid Child Node Element .
	 */
    public static MbElementIf findNameChildElement(MbElementIf parent) {
        // Only direct children are checked, in sibling order. The first of type TYPE_NAME or
        // TYPE_NAME_VALUE with a non-blank name wins. A null parent or no match returns null.
        if (parent != null) {
            MbElementIf child = parent.getFirstChild();
            while (child != null) {

                if (child.getType() == MbElementIf.TYPE_NAME
                        || child.getType() == MbElementIf.TYPE_NAME_VALUE) {
                    if (!StringUtil.isBlank(child.getName())) {
                        return child;
                    }
                }
                child = child.getNextSibling();
            }
        }
        // there is no child element with name
        return null;
    }

}
