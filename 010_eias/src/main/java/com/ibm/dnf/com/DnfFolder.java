/*
 * Holds the Dnf sub folder: an optional version, an InterAct folder and a SAG folder, each child
 * element read at most once. When the element has no SAG child, the constructor still builds one
 * from a childless clone. appendXML drops that SAG folder again if it is still empty when written.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The Dnf folder of ComIbmDni: the InterAct and SAG sub folders.
 */
public class DnfFolder implements XMLSerializable
{
    public String version;
    public InterActFolder interAct;
    public SAGFolder sag;
    private boolean fSagMade;

    public DnfFolder(String version)
    {
        this.version = version;
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public DnfFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Version"))
                version = FolderOps.text(node, version, path);
            else if (name.equals("InterAct"))
            {
                FolderOps.once(node, interAct, path);
                interAct = new InterActFolder(node, path + ".InterAct");
            }
            else if (name.equals("SAG"))
            {
                FolderOps.once(node, sag, path);
                sag = new SAGFolder(node, path + ".SAG");
            }
            else
                throw FolderOps.invalid(node, path);
        }
        // cloneNode(false) copies the Dnf element without its children, so the SAG folder is built
        // from an element with nothing to read.
        fSagMade = sag == null;
        if (fSagMade)
            sag = new SAGFolder(rootNode.cloneNode(false), path + ".SAG");
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Version", version);
        FolderOps.append(xmlbuf, "InterAct", interAct);
        // With fSagMade set, an empty SAG element is cut off again: 2 × 3 + 5 = 11 characters for
        // the name SAG.
        FolderOps.append(xmlbuf, "SAG", sag, fSagMade);
        return xmlbuf;
    }
}
