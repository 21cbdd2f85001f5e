/*
 * Holds six possible-duplicate values as plain strings, read from child elements of matching names
 * and written back in a fixed order. The indications are not parsed into booleans: whatever text
 * an element holds is kept and written out.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * Possible-duplicate indications and references; "True" or "False" for the indications.
 */
public class PDProcessingFolder implements XMLSerializable
{
    public String pdAppIndication;
    public String pdAppRef;
    public String pdAppInfo;
    public String pdE2EIndication;
    public String pdSnfIndication;
    public String pdSnfRef;

    public PDProcessingFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public PDProcessingFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Names are compared case-sensitively, so PDSnFIndication and PDSnFRef need the
            // capital F even though the fields are spelled pdSnf. Any other non-skipped child
            // throws through FolderOps.invalid.
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("PDAppIndication"))
                pdAppIndication = FolderOps.text(node, pdAppIndication, path);
            else if (name.equals("PDAppRef"))
                pdAppRef = FolderOps.text(node, pdAppRef, path);
            else if (name.equals("PDAppInfo"))
                pdAppInfo = FolderOps.text(node, pdAppInfo, path);
            else if (name.equals("PDE2EIndication"))
                pdE2EIndication = FolderOps.text(node, pdE2EIndication, path);
            else if (name.equals("PDSnFIndication"))
                pdSnfIndication = FolderOps.text(node, pdSnfIndication, path);
            else if (name.equals("PDSnFRef"))
                pdSnfRef = FolderOps.text(node, pdSnfRef, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    /**
     * The element names written here are the same ones the constructor accepts, including the SnF
     * spelling.
     */
    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "PDAppIndication", pdAppIndication);
        FolderOps.append(xmlbuf, "PDAppRef", pdAppRef);
        FolderOps.append(xmlbuf, "PDAppInfo", pdAppInfo);
        FolderOps.append(xmlbuf, "PDE2EIndication", pdE2EIndication);
        FolderOps.append(xmlbuf, "PDSnFIndication", pdSnfIndication);
        FolderOps.append(xmlbuf, "PDSnFRef", pdSnfRef);
        return xmlbuf;
    }
}
