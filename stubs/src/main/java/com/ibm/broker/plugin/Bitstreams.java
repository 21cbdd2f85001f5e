// Part of the stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the parsers
// that turn a bitstream into a message tree and back, for the parser names the project uses:
// MQHMD (the MQ message descriptor, MQMD version 1 or 2 as MQ lays it out), MQHRF2 (an MQRFH2
// version 2 header with its name/value folders), XMLNS/XMLNSC/XML (an XML document), NONE/BLOB
// (raw bytes) and MQPROPERTYPARSER (the Properties folder, which has no bitstream).
package com.ibm.broker.plugin;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

final class Bitstreams {

    /** MQMD fields after StrucId: name, kind (i int, s text, b bytes, d date, t time), length. */
    private static final String[] MQMD_V1 = ("Version:i4 Report:i4 MsgType:i4 Expiry:i4 Feedback:i4 "
            + "Encoding:i4 CodedCharSetId:i4 Format:s8 Priority:i4 Persistence:i4 MsgId:b24 CorrelId:b24 "
            + "BackoutCount:i4 ReplyToQ:s48 ReplyToQMgr:s48 UserIdentifier:s12 AccountingToken:b32 "
            + "ApplIdentityData:s32 PutApplType:i4 PutApplName:s28 PutDate:d8 PutTime:t8 ApplOriginData:s4").split(" ");
    private static final String[] MQMD_V2 = "GroupId:b24 MsgSeqNumber:i4 Offset:i4 MsgFlags:i4 OriginalLength:i4".split(" ");
    /** MQ's defaults for the MQMD fields that are not zero or blank. */
    private static final List<String> MQMD_DEFAULTS = Arrays.asList("Version=2", "MsgType=8", "Expiry=-1",
            "Encoding=273", "Priority=-1", "Persistence=2", "MsgSeqNumber=1", "OriginalLength=-1");
    private static final String[] RFH2_FIELDS = { "Version", "Encoding", "CodedCharSetId", "Format", "Flags", "NameValueCCSID" };

    private Bitstreams() {
    }

    /** The name of the element a parser creates at the top of its subtree. */
    static String elementName(String parser) {
        switch (kind(parser)) {
            case "MQMD": return "MQMD";
            case "RFH2": return "MQRFH2";
            case "PROPERTIES": return "Properties";
            case "BLOB": return "BLOB";
            default: return parser;
        }
    }

    private static String kind(String parser) {
        String p = parser == null ? "" : parser.toUpperCase();
        switch (p) {
            case "MQHMD": return "MQMD";
            case "MQHRF2": return "RFH2";
            case "MQPROPERTYPARSER": return "PROPERTIES";
            case "XMLNS": case "XMLNSC": case "XML": return "XML";
            case "": return "";
            default: return "BLOB";
        }
    }

    // ---------------------------------------------------------------- bitstream to tree

    static void parse(MbElement target, byte[] bits, int encoding, int ccsid) throws MbException {
        if (bits == null || bits.length == 0) {
            return;
        }
        switch (kind(target.getParserClassName())) {
            case "MQMD": parseMqmd(target, bits, encoding, ccsid); break;
            case "RFH2": parseRfh2(target, bits, encoding); break;
            case "XML": parseXml(target, new String(bits, charset(ccsid))); break;
            case "PROPERTIES": break;
            default: target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "BLOB", bits);
        }
    }

    private static ByteBuffer buffer(byte[] bits, int encoding, String strucId) throws MbException {
        ByteBuffer bb = ByteBuffer.wrap(bits);
        if (bits.length < 36 || !strucId.equals(new String(bits, 0, 4, StandardCharsets.US_ASCII))) {
            throw error("parse", "Bitstream is not an " + strucId.trim() + " structure", null);
        }
        if (encoding != 0) {
            return bb.order(byteOrder(encoding));
        }
        // No encoding given: the version field (1 or 2) tells the integer byte order.
        int version = bb.order(ByteOrder.BIG_ENDIAN).getInt(4);
        return bb.order(version == 1 || version == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    private static void parseMqmd(MbElement target, byte[] bits, int encoding, int ccsid) throws MbException {
        ByteBuffer bb = buffer(bits, encoding, "MD  ");
        Charset cs = charset(ccsid);
        int pos = 4;
        int version = bb.getInt(4);
        // the broker's MQMD folder opens with the input node's fields, blank for a parsed bitstream
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "SourceQueue", "");
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Transactional", Boolean.FALSE);
        for (String[] fields : version >= 2 ? new String[][] { MQMD_V1, MQMD_V2 } : new String[][] { MQMD_V1 }) {
            for (String field : fields) {
                String name = field.substring(0, field.indexOf(':'));
                char kind = field.charAt(name.length() + 1);
                int length = Integer.parseInt(field.substring(name.length() + 2));
                if (pos + length > bits.length) {
                    throw error("parse", "MQMD bitstream too short", null);
                }
                Object value;
                if (kind == 'i') {
                    value = Integer.valueOf(bb.getInt(pos));
                } else if (kind == 'b') {
                    value = Arrays.copyOfRange(bits, pos, pos + length);
                } else {
                    String text = new String(bits, pos, length, cs).replace("\0", "");
                    value = kind == 's' ? text : kind == 'd' ? mqDate(text) : mqTime(text);
                }
                if (value != null) {
                    target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, name, value);
                }
                pos += length;
            }
        }
    }

    private static MbDate mqDate(String text) {
        return text.matches("\\d{8}") ? new MbDate(Integer.parseInt(text.substring(0, 4)),
                Integer.parseInt(text.substring(4, 6)) - 1, Integer.parseInt(text.substring(6, 8))) : null;
    }

    private static MbTime mqTime(String text) {
        return text.matches("\\d{8}") ? new MbTime(Integer.parseInt(text.substring(0, 2)),
                Integer.parseInt(text.substring(2, 4)), Integer.parseInt(text.substring(4, 6)),
                Integer.parseInt(text.substring(6, 8)) * 10) : null;
    }

    private static void parseRfh2(MbElement target, byte[] bits, int encoding) throws MbException {
        ByteBuffer bb = buffer(bits, encoding, "RFH ");
        int length = Math.min(bb.getInt(8), bits.length);
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Version", Integer.valueOf(bb.getInt(4)));
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Format",
                new String(bits, 20, 8, StandardCharsets.US_ASCII));
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Encoding", Integer.valueOf(bb.getInt(12)));
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "CodedCharSetId", Integer.valueOf(bb.getInt(16)));
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "Flags", Integer.valueOf(bb.getInt(28)));
        int nameValueCcsid = bb.getInt(32);
        target.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, "NameValueCCSID", Integer.valueOf(nameValueCcsid));
        for (int pos = 36; pos + 4 <= length; ) {
            int n = bb.getInt(pos);
            if (n < 0 || pos + 4 + n > length) {
                throw error("parse", "MQRFH2 folder length " + n + " out of range", null);
            }
            String folder = new String(bits, pos + 4, n, charset(nameValueCcsid)).trim();
            if (folder.length() > 0) {
                parseXml(target, folder);
            }
            pos += 4 + n;
        }
    }

    /**
     * Elements become name elements (the text of a leaf is its value, empty as the broker's XMLNSC parser gives
     * it when there is none), attributes name-value elements.
     */
    private static void parseXml(MbElement target, String text) throws MbException {
        try {
            // The factory keeps its default of not being namespace-aware, so a prefixed tag keeps
            // its prefix in the element name and no namespace URI is recorded. XML, XMLNS and
            // XMLNSC input are all parsed alike here, unlike the broker's XMLNS and XMLNSC
            // parsers, which are namespace-aware.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)))
                    .getDocumentElement();
            addXml(target, root);
        } catch (MbException e) {
            throw e;
        } catch (Exception e) {
            throw error("parse", "XML bitstream can't be parsed: " + e, e);
        }
    }

    private static void addXml(MbElement parent, Element source) throws MbException {
        MbElement element = parent.createElementAsLastChild(MbElement.TYPE_NAME, source.getTagName(), null);
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            element.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, attribute.getNodeName(), attribute.getNodeValue());
        }
        boolean leaf = true;
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
            leaf &= n.getNodeType() != Node.ELEMENT_NODE;
        }
        StringBuilder text = null;
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                addXml(element, (Element) n);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (leaf) {
                    text = (text == null ? new StringBuilder() : text).append(n.getNodeValue());
                } else if (n.getNodeValue().trim().length() > 0) {
                    element.createElementAsLastChild(MbElement.TYPE_VALUE, "", n.getNodeValue());
                }
            }
        }
        if (leaf) {
            element.setValue(text == null ? "" : text.toString());
        }
    }

    // ---------------------------------------------------------------- tree to bitstream

    static byte[] serialize(MbElement element, int encoding, int ccsid) throws MbException {
        String parser = element.getParserClassName();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (parser == null && element.getParent() == null) {
            // a message root: its parts in order, the Properties folder having no bitstream
            for (MbElement part = element.getFirstChild(); part != null; part = part.getNextSibling()) {
                out.writeBytes(serialize(part, encoding, ccsid));
            }
            return out.toByteArray();
        }
        // a parser's own element gives its wire form; inner elements give their XML (or bytes in a BLOB)
        boolean top = parser != null
                && (element.getParent() == null || !parser.equals(element.getParent().getParserClassName()));
        switch (top ? kind(parser) : kind(parser).equals("BLOB") ? "BLOB" : "") {
            case "MQMD": return writeMqmd(element, encoding, ccsid);
            case "RFH2": return writeRfh2(element, encoding);
            case "PROPERTIES": return new byte[0];
            case "BLOB":
                for (MbElement e = top ? element.getFirstChild() : element; e != null; e = top ? e.getNextSibling() : null) {
                    Object value = e.getValue();
                    out.writeBytes(value instanceof byte[] ? (byte[]) value : text(value).getBytes(charset(ccsid)));
                }
                return out.toByteArray();
            case "XML":
                StringBuilder xml = new StringBuilder();
                for (MbElement e = element.getFirstChild(); e != null; e = e.getNextSibling()) {
                    xml(e, xml);
                }
                return xml.toString().getBytes(charset(ccsid));
            default:
                StringBuilder one = new StringBuilder();
                xml(element, one);
                return one.toString().getBytes(charset(ccsid));
        }
    }

    private static byte[] writeMqmd(MbElement mqmd, int encoding, int ccsid) throws MbException {
        int version = intField(mqmd, "Version");
        ByteBuffer bb = ByteBuffer.allocate(version >= 2 ? 364 : 324).order(byteOrder(encoding));
        bb.put("MD  ".getBytes(StandardCharsets.US_ASCII));
        Charset cs = charset(ccsid);
        for (String[] fields : version >= 2 ? new String[][] { MQMD_V1, MQMD_V2 } : new String[][] { MQMD_V1 }) {
            for (String field : fields) {
                String name = field.substring(0, field.indexOf(':'));
                char kind = field.charAt(name.length() + 1);
                int length = Integer.parseInt(field.substring(name.length() + 2));
                if (kind == 'i') {
                    bb.putInt(intField(mqmd, name));
                    continue;
                }
                Object value = value(mqmd, name);
                byte[] bytes;
                if (value instanceof Calendar) {
                    Calendar c = (Calendar) value;
                    bytes = (kind == 'd' ? String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
                            : String.format("%02d%02d%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) / 10)).getBytes(cs);
                } else {
                    bytes = value instanceof byte[] ? (byte[]) value : value == null ? new byte[0] : text(value).getBytes(cs);
                }
                byte[] fixed = new byte[length];
                Arrays.fill(fixed, kind == 'b' ? (byte) 0 : (byte) ' ');
                System.arraycopy(bytes, 0, fixed, 0, Math.min(length, bytes.length));
                bb.put(fixed);
            }
        }
        return bb.array();
    }

    private static byte[] writeRfh2(MbElement rfh2, int encoding) throws MbException {
        int nameValueCcsid = value(rfh2, "NameValueCCSID") == null ? 1208 : intField(rfh2, "NameValueCCSID");
        ByteArrayOutputStream folders = new ByteArrayOutputStream();
        for (MbElement e = rfh2.getFirstChild(); e != null; e = e.getNextSibling()) {
            if (!Arrays.asList(RFH2_FIELDS).contains(e.getName()) || e.getFirstChild() != null) {
                StringBuilder xml = new StringBuilder();
                xml(e, xml);
                byte[] data = xml.toString().getBytes(charset(nameValueCcsid));
                byte[] padded = Arrays.copyOf(data, (data.length + 3) / 4 * 4);
                Arrays.fill(padded, data.length, padded.length, (byte) ' ');
                folders.writeBytes(ByteBuffer.allocate(4).order(byteOrder(encoding)).putInt(padded.length).array());
                folders.writeBytes(padded);
            }
        }
        Object format = value(rfh2, "Format");
        byte[] formatBytes = Arrays.copyOf(((format == null ? "" : text(format)) + "        ")
                .getBytes(StandardCharsets.US_ASCII), 8);
        ByteBuffer bb = ByteBuffer.allocate(36 + folders.size()).order(byteOrder(encoding));
        bb.put("RFH ".getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(36 + folders.size())
                .putInt(intField(rfh2, "Encoding"))
                .putInt(value(rfh2, "CodedCharSetId") == null ? -2 : intField(rfh2, "CodedCharSetId"))
                .put(formatBytes).putInt(intField(rfh2, "Flags")).putInt(nameValueCcsid).put(folders.toByteArray());
        return bb.array();
    }

    private static Object value(MbElement parent, String name) throws MbException {
        MbElement e = parent.getFirstElementByPath(name);
        return e == null ? null : e.getValue();
    }

    private static int intField(MbElement parent, String name) throws MbException {
        Object value = value(parent, name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String && ((String) value).trim().matches("-?\\d+")) {
            return Integer.parseInt(((String) value).trim());
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        for (String d : MQMD_DEFAULTS) {
            if (d.startsWith(name + "=")) {
                return Integer.parseInt(d.substring(name.length() + 1));
            }
        }
        return 0;
    }

    /** Name elements become XML elements, name-value elements attributes, value elements text. */
    private static void xml(MbElement e, StringBuilder out) throws MbException {
        if (e.getType() == MbElement.TYPE_VALUE) {
            escape(text(e.getValue()), out);
            return;
        }
        String name = e.getName();
        out.append('<').append(name);
        boolean content = false;
        for (MbElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getType() == MbElement.TYPE_NAME_VALUE) {
                out.append(' ').append(c.getName()).append("=\"");
                escape(text(c.getValue()), out);
                out.append('"');
            } else {
                content = true;
            }
        }
        if (!content && e.getValue() == null) {
            out.append("/>");
            return;
        }
        out.append('>');
        escape(text(e.getValue()), out);
        for (MbElement c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getType() != MbElement.TYPE_NAME_VALUE) {
                xml(c, out);
            }
        }
        out.append("</").append(name).append('>');
    }

    private static void escape(String text, StringBuilder out) {
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(ch);
            }
        }
    }

    /** The text form of an element value ("" for none). */
    static String text(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof byte[]) {
            return HexFormat.of().formatHex((byte[]) value);
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof Calendar) {
            Calendar c = (Calendar) value;
            String date = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            String time = String.format("%02d:%02d:%02d.%03d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
            return value instanceof MbDate ? date : value instanceof MbTime ? time : date + 'T' + time;
        }
        return String.valueOf(value);
    }

    /** MQ encoding: integers reversed (little-endian) when its low digit is 2. */
    private static ByteOrder byteOrder(int encoding) {
        return (encoding & 0x0F) == 2 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    /** The Java charset of an MQ coded character set id; 0 and unknown ids give UTF-8. */
    static Charset charset(int ccsid) {
        if (ccsid == 0 || ccsid == 1208) {
            return StandardCharsets.UTF_8;
        } else if (ccsid == 1200) {
            return StandardCharsets.UTF_16BE;
        }
        for (String name : new String[] { "Cp" + ccsid, "IBM" + ccsid }) {
            try {
                return Charset.forName(name);
            } catch (RuntimeException e) {
                // try the next name
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static MbException error(String method, String text, Throwable cause) {
        MbException e = new MbRecoverableException(Bitstreams.class.getName(), method, "", "ParserException", text, null);
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
