package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.StringOps;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * Reading and writing helpers shared by the folder classes. A folder reads its element's
 * children, each known name at most once, and writes them back in a fixed order; appendXML
 * writes the children only, the parent writes the folder's own tags. The record writers and
 * the network primitives write their simple elements with append too.
 */
public final class FolderOps
{
    private FolderOps()
    {
    }

    /** True for the nodes a folder passes over: text between elements and comments. */
    static boolean isSkipped(Node node)
    {
        return node.getNodeType() != Node.ELEMENT_NODE;
    }

    /** The element's text; throws when the element was already read (current is set). */
    static String text(Node node, Object current, String parent)
        throws InitializationException
    {
        once(node, current, parent);
        return node.getTextContent();
    }

    /** The element's text as a Boolean ("true" in any case is true). */
    static Boolean bool(Node node, Object current, String parent)
        throws InitializationException
    {
        return Boolean.valueOf(text(node, current, parent));
    }

    static void once(Node node, Object current, String parent)
        throws InitializationException
    {
        if (current != null)
            throw new InitializationException("dnf.fld.xmlTagFoundTwice",
                new Object[] { node.getNodeName(), parent });
    }

    static InitializationException invalid(Node node, String parent)
    {
        return new InitializationException("dnf.fld.invalidXmlNode",
            new Object[] { node.getNodeName(), parent });
    }

    static InitializationException notFound(String name, String parent)
    {
        return new InitializationException("dnf.fld.xmlTagNotFound",
            new Object[] { name, parent });
    }

    /** Adds a <code>Parameter</code><i>n</i> element to the array; a repeated index throws. */
    static Parameter[] parameter(Node node, Parameter[] parameters, String parent)
        throws InitializationException
    {
        int index = Integer.parseInt(node.getNodeName().substring(9));
        Parameter[] result = new Parameter[parameters == null ? 1 : parameters.length + 1];
        for (int i = 0; parameters != null && i < parameters.length; i++)
        {
            once(node, parameters[i].index == index ? parameters[i] : null, parent);
            result[i] = parameters[i];
        }
        result[result.length - 1] = new Parameter(index, node.getTextContent());
        return result;
    }

    static boolean isParameter(Node node)
    {
        return node.getNodeName().matches("Parameter[0-9]{1,9}");
    }

    public static StringBuffer append(StringBuffer xmlbuf, String name, Object value)
    {
        if (value != null)
            xmlbuf.append('<').append(name).append('>').append(StringOps.escape(value.toString()))
                .append("</").append(name).append('>');
        return xmlbuf;
    }

    static StringBuffer append(StringBuffer xmlbuf, String name, XMLSerializable folder)
    {
        if (folder != null)
            folder.appendXML(xmlbuf.append('<').append(name).append('>'))
                .append("</").append(name).append('>');
        return xmlbuf;
    }

    /**
     * As above; a folder made empty because the message lacked it (fMade) is written only when
     * something has been put in it since, so the folder is written back as it was read.
     */
    static StringBuffer append(StringBuffer xmlbuf, String name, XMLSerializable folder, boolean fMade)
    {
        int iStart = xmlbuf.length();
        append(xmlbuf, name, folder);
        if (fMade && xmlbuf.length() == iStart + 2 * name.length() + 5)
            xmlbuf.setLength(iStart);
        return xmlbuf;
    }

    public static StringBuffer append(StringBuffer xmlbuf, Parameter[] parameters)
    {
        for (int i = 0; parameters != null && i < parameters.length; i++)
            if (parameters[i] != null)
                append(xmlbuf, "Parameter" + parameters[i].index, parameters[i].value);
        return xmlbuf;
    }
}
