// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): one element of a
// message tree (message, local or global environment, exception list). A real tree: each element
// has a type, name, value and the parser that owns it; parser elements turn to and from
// bitstreams (see Bitstreams for the MQMD, MQRFH2, XML and BLOB parsers).
package com.ibm.broker.plugin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class MbElement {

    public static final int TYPE_UNKNOWN = 0x00000000;
    public static final int TYPE_NAME = 0x01000000;
    public static final int TYPE_VALUE = 0x02000000;
    public static final int TYPE_NAME_VALUE = 0x03000000;

    private MbElement parent;
    private MbElement previous;
    private MbElement next;
    private MbElement first;
    private MbElement last;

    private String name;
    private int type;
    private int specificType;
    private Object value;
    /** The parser that owns this element and its subtree; null means the parent's. */
    private String parser;

    MbElement(int type, String name, Object value) throws MbException {
        this.type = type;
        this.specificType = type;
        this.name = name;
        setValue(value);
    }

    // ---------------------------------------------------------------- navigation

    public MbElement getParent() throws MbException {
        return parent;
    }

    public MbElement getFirstChild() throws MbException {
        return first;
    }

    public MbElement getLastChild() throws MbException {
        return last;
    }

    public MbElement getNextSibling() throws MbException {
        return next;
    }

    public MbElement getPreviousSibling() throws MbException {
        return previous;
    }

    /**
     * The first element, in tree order, on a path of names separated by '/'. A leading '/' starts
     * at the top of the tree; "*" matches any name, "." this element and ".." its parent. An empty
     * path gives this element.
     */
    public MbElement getFirstElementByPath(String path) throws MbException {
        List<MbElement> found = select(path, true);
        return found.isEmpty() ? null : found.get(0);
    }

    /** All elements on such a path, in tree order, as a List of MbElement (empty if none). */
    public Object evaluateXPath(String path) throws MbException {
        return select(path, false);
    }

    private List<MbElement> select(String path, boolean firstOnly) {
        MbElement start = this;
        if (path.startsWith("/")) {
            while (start.parent != null) {
                start = start.parent;
            }
        }
        List<String> steps = new ArrayList<String>();
        for (String step : path.split("/")) {
            if (step.length() > 0 && !step.equals(".")) {
                steps.add(step);
            }
        }
        List<MbElement> found = new ArrayList<MbElement>();
        start.collect(steps, 0, found, firstOnly);
        return found;
    }

    private void collect(List<String> steps, int index, List<MbElement> found, boolean firstOnly) {
        if (index == steps.size()) {
            found.add(this);
            return;
        }
        String step = steps.get(index);
        if (step.equals("..")) {
            if (parent != null) {
                parent.collect(steps, index + 1, found, firstOnly);
            }
            return;
        }
        for (MbElement child = first; child != null; child = child.next) {
            if (step.equals("*") || step.equals(child.name)) {
                child.collect(steps, index + 1, found, firstOnly);
                if (firstOnly && !found.isEmpty()) {
                    return;
                }
            }
        }
    }

    /** True if both are the same element. */
    public boolean is(MbElement element) {
        return this == element;
    }

    // ---------------------------------------------------------------- name, type, value

    public String getName() throws MbException {
        return name;
    }

    public void setName(String name) throws MbException {
        this.name = name;
    }

    public int getType() throws MbException {
        return type;
    }

    public int getSpecificType() throws MbException {
        return specificType;
    }

    public void setSpecificType(int specificType) throws MbException {
        this.specificType = specificType;
    }

    public Object getValue() throws MbException {
        return value;
    }

    /** The value as text (dates and times ISO-like, bytes in hex), or null. */
    public String getValueAsString() throws MbException {
        return value == null ? null : Bitstreams.text(value);
    }

    /**
     * Sets the value: a String, Boolean, byte[], Integer, Long, Double, BigDecimal, BigInteger,
     * MbDate, MbTime, MbTimestamp or any other calendar, or null (a Character is kept as a String,
     * Short and Byte as Integer, Float as Double). Other types, such as enums, are refused.
     */
    public void setValue(Object value) throws MbException {
        if (value instanceof Character) {
            value = value.toString();
        } else if (value instanceof Short || value instanceof Byte) {
            value = Integer.valueOf(((Number) value).intValue());
        } else if (value instanceof Float) {
            value = Double.valueOf(((Float) value).doubleValue());
        }
        if (value != null && !(value instanceof String || value instanceof Boolean
                || value instanceof byte[] || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof BigDecimal
                || value instanceof BigInteger || value instanceof GregorianCalendar)) {
            throw new MbRecoverableException(this, "setValue", "", "InvalidValueType",
                    "Unsupported element value type " + value.getClass().getName(),
                    new Object[] { name });
        }
        this.value = value;
    }

    /** 1 if the element holds a value, 0 if not. */
    public int getValueState() throws MbException {
        return value == null ? 0 : 1;
    }

    /** The parser that owns this element: its own or the nearest ancestor's, or null. */
    public String getParserClassName() throws MbException {
        for (MbElement e = this; e != null; e = e.parent) {
            if (e.parser != null) {
                return e.parser;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- building the tree

    public MbElement createElementAsFirstChild(int type, String name, Object value) throws MbException {
        return insert(new MbElement(type, name, value), this, null, first);
    }

    public MbElement createElementAsLastChild(int type, String name, Object value) throws MbException {
        return insert(new MbElement(type, name, value), this, last, null);
    }

    public MbElement createElementBefore(int type, String name, Object value) throws MbException {
        return insert(new MbElement(type, name, value), parent, previous, this);
    }

    public MbElement createElementAfter(int type, String name, Object value) throws MbException {
        return insert(new MbElement(type, name, value), parent, this, next);
    }

    /** A new empty element owned by the named parser (MQHMD, MQHRF2, XMLNS, NONE ...), last child. */
    public MbElement createElementAsLastChild(String parserName) throws MbException {
        return insert(parserElement(parserName), this, last, null);
    }

    /** A new empty element owned by the named parser, as next sibling. */
    public MbElement createElementAfter(String parserName) throws MbException {
        return insert(parserElement(parserName), parent, this, next);
    }

    /**
     * Parses the bitstream with the named parser into a new last child. Encoding and CCSID
     * describe the bitstream (0: MQ's 273, big-endian integers, and UTF-8).
     */
    public MbElement createElementAsLastChildFromBitstream(byte[] bitstream, String parserName,
            String messageType, String messageSet, String messageFormat, int encoding, int ccsid,
            int options) throws MbException {
        MbElement element = parserElement(parserName);
        Bitstreams.parse(element, bitstream, encoding, ccsid);
        return insert(element, this, last, null);
    }

    /**
     * The bitstream of this element: the wire form of a parser element (a whole header or body),
     * the XML text of an element inside a tree, or the concatenated parts of a message root.
     */
    public byte[] toBitstream(String messageType, String messageSet, String messageFormat,
            int encoding, int ccsid, int options) throws MbException {
        return Bitstreams.serialize(this, encoding, ccsid);
    }

    /** Adds a detached element (or subtree) as first child; an attached one is detached first. */
    public void addAsFirstChild(MbElement element) throws MbException {
        if (element.parent != null) {
            element.detach();
        }
        insert(element, this, null, first);
    }

    /** A detached deep copy, owned by the same parser. */
    public MbElement copy() throws MbException {
        MbElement copy = copyTree();
        copy.parser = getParserClassName();
        return copy;
    }

    private MbElement copyTree() throws MbException {
        MbElement copy = new MbElement(type, name, value);
        copy.specificType = specificType;
        copy.parser = parser;
        for (MbElement child = first; child != null; child = child.next) {
            insert(child.copyTree(), copy, copy.last, null);
        }
        return copy;
    }

    /** Unlinks this element, with its subtree, from its tree. */
    public void detach() throws MbException {
        if (parent != null) {
            if (previous != null) {
                previous.next = next;
            } else {
                parent.first = next;
            }
            if (next != null) {
                next.previous = previous;
            } else {
                parent.last = previous;
            }
        }
        parent = null;
        previous = null;
        next = null;
    }

    /** Adds a detached element as last child. */
    void append(MbElement element) throws MbException {
        insert(element, this, last, null);
    }

    /** Removes all children. */
    void clear() {
        first = null;
        last = null;
    }

    static MbElement parserElement(String parserName) throws MbException {
        MbElement element = new MbElement(TYPE_NAME, Bitstreams.elementName(parserName), null);
        element.parser = parserName;
        return element;
    }

    private static MbElement insert(MbElement element, MbElement parent, MbElement before,
                                    MbElement after) throws MbException {
        if (parent == null) {
            throw new MbRecoverableException(MbElement.class.getName(), "insert", "", "NoParent",
                    "A sibling can't be created next to an element without a parent", null);
        }
        element.parent = parent;
        element.previous = before;
        element.next = after;
        if (before != null) {
            before.next = element;
        } else {
            parent.first = element;
        }
        if (after != null) {
            after.previous = element;
        } else {
            parent.last = element;
        }
        return element;
    }
}
