/*
 * Holds a response envelope and its status together with a version, read from child elements and
 * written back as XML. The reading constructor accepts Version, Envelope and Status at most once
 * each and throws on any other element. None is required, so an empty element gives all three
 * null.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * A response envelope and status carried in the header instead of the payload.
 */
public class EnvResponseFolder implements XMLSerializable
{
    public String version;
    public EnvEnvelopeFolder envelope;
    public EnvStatusFolder status;

    /**
     * Leaves envelope and status null, so appendXML writes only the version until they are set.
     */
    public EnvResponseFolder(String version)
    {
        this.version = version;
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public EnvResponseFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Version"))
                version = FolderOps.text(node, version, path);
            else if (name.equals("Envelope"))
            {
                FolderOps.once(node, envelope, path);
                envelope = new EnvEnvelopeFolder(node, path + ".Envelope");
            }
            else if (name.equals("Status"))
            {
                FolderOps.once(node, status, path);
                status = new EnvStatusFolder(node, path + ".Status");
            }
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Version", version);
        FolderOps.append(xmlbuf, "Envelope", envelope);
        // Envelope and Status are written wrapped in their tags by FolderOps.append, which skips
        // them when null.
        FolderOps.append(xmlbuf, "Status", status);
        return xmlbuf;
    }
}
