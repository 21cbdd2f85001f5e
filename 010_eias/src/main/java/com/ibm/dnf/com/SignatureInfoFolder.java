/*
 * Holds a digest reference, algorithm and value as text, read from child elements of those names
 * and written back in the same order. The reading constructor requires none of the three.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The manifest reference a client request is to be signed over.
 */
public class SignatureInfoFolder implements XMLSerializable
{
    public String digestRef;
    public String digestAlgorithm;
    public String digestValue;

    public SignatureInfoFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public SignatureInfoFolder(Node rootNode, String path)
        throws InitializationException
    {
        // Any non-skipped child other than the three digest names throws FolderOps.invalid. Each
        // value gets the field's current value through text, as in the other folders.
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("DigestRef"))
                digestRef = FolderOps.text(node, digestRef, path);
            else if (name.equals("DigestAlgorithm"))
                digestAlgorithm = FolderOps.text(node, digestAlgorithm, path);
            else if (name.equals("DigestValue"))
                digestValue = FolderOps.text(node, digestValue, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "DigestRef", digestRef);
        FolderOps.append(xmlbuf, "DigestAlgorithm", digestAlgorithm);
        FolderOps.append(xmlbuf, "DigestValue", digestValue);
        return xmlbuf;
    }
}
