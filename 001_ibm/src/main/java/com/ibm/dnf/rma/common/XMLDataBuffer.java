package com.ibm.dnf.rma.common;

/**
 * Builds a small XML document as text, every element name given the same prefix, e.g. "Doc:".
 */
public class XMLDataBuffer {

    private final String prefix;
    private final StringBuilder buffer = new StringBuilder();

    public XMLDataBuffer(String prefix) {
        this.prefix = (prefix != null) ? prefix : "";
    }

    public void appendSTag(String name) {
        buffer.append('<').append(prefix).append(name).append('>');
    }

    public void appendETag(String name) {
        buffer.append("</").append(prefix).append(name).append('>');
    }

    /**
     * An element holding the value as text, with the characters XML reserves escaped.
     */
    public void appendElement(String name, String value) {
        appendSTag(name);
        if (value != null) {
            for (char c : value.toCharArray()) {
                switch (c) {
                    case '&':
                        buffer.append("&amp;");
                        break;
                    case '<':
                        buffer.append("&lt;");
                        break;
                    case '>':
                        buffer.append("&gt;");
                        break;
                    default:
                        buffer.append(c);
                        break;
                }
            }
        }
        appendETag(name);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
