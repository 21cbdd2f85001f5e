/*
 * Holds five text values of a status, read from the Severity, Code, Data, Text and Action child
 * elements and written back under the same names. The reading constructor passes over non-element
 * nodes, refuses a repeated name through FolderOps.text, and throws on any other element name.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The status part of a gateway response envelope.
 */
public class EnvStatusFolder implements XMLSerializable
{
    public String severity;
    public String code;
    public String data;
    public String text;
    public String action;

    public EnvStatusFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public EnvStatusFolder(Node rootNode, String path)
        throws InitializationException
    {
        // None of the five is required; a missing element leaves its field null.
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Severity"))
                severity = FolderOps.text(node, severity, path);
            else if (name.equals("Code"))
                code = FolderOps.text(node, code, path);
            else if (name.equals("Data"))
                data = FolderOps.text(node, data, path);
            else if (name.equals("Text"))
                text = FolderOps.text(node, text, path);
            else if (name.equals("Action"))
                action = FolderOps.text(node, action, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    /**
     * Fields are written in this fixed order, and each value goes through StringOps.escape before
     * it is put between its tags; null fields are left out.
     */
    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Severity", severity);
        FolderOps.append(xmlbuf, "Code", code);
        FolderOps.append(xmlbuf, "Data", data);
        FolderOps.append(xmlbuf, "Text", text);
        FolderOps.append(xmlbuf, "Action", action);
        return xmlbuf;
    }
}
