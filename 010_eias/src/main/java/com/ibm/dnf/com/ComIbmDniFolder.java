package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The ComIbmDni folder of an MQRFH2 header: the message's OU, grouping, command functions,
 * properties and the Dnf sub folder.
 */
public class ComIbmDniFolder implements XMLSerializable
{
    public String version;
    public String ou;
    public String externalMessageId;
    public String businessGroup;
    public String messageGroup;
    public FunctionFolder function;
    public PropertiesFolder properties;
    public DnfFolder dnf;
    public boolean fDnfMade;

    public ComIbmDniFolder(String version)
    {
        this.version = version;
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ComIbmDniFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Version"))
                version = FolderOps.text(node, version, path);
            else if (name.equals("OU"))
                ou = FolderOps.text(node, ou, path);
            else if (name.equals("ExternalMessageId"))
                externalMessageId = FolderOps.text(node, externalMessageId, path);
            else if (name.equals("BusinessGroup"))
                businessGroup = FolderOps.text(node, businessGroup, path);
            else if (name.equals("MessageGroup"))
                messageGroup = FolderOps.text(node, messageGroup, path);
            else if (name.equals("Function"))
            {
                FolderOps.once(node, function, path);
                function = new FunctionFolder(node, path + ".Function");
            }
            else if (name.equals("Properties"))
            {
                FolderOps.once(node, properties, path);
                properties = new PropertiesFolder(node, path + ".Properties");
            }
            else if (name.equals("Dnf"))
            {
                FolderOps.once(node, dnf, path);
                dnf = new DnfFolder(node, path + ".Dnf");
            }
            else
                throw FolderOps.invalid(node, path);
        }
        // A message without the Dnf folder gets an empty one, read from an empty element, so its
        // SAG folder and that folder's EnvMode are there and empty too.
        fDnfMade = dnf == null;
        if (fDnfMade)
            dnf = new DnfFolder(rootNode.cloneNode(false), path + ".Dnf");
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Version", version);
        FolderOps.append(xmlbuf, "OU", ou);
        FolderOps.append(xmlbuf, "ExternalMessageId", externalMessageId);
        FolderOps.append(xmlbuf, "BusinessGroup", businessGroup);
        FolderOps.append(xmlbuf, "MessageGroup", messageGroup);
        FolderOps.append(xmlbuf, "Function", function);
        FolderOps.append(xmlbuf, "Properties", properties);
        FolderOps.append(xmlbuf, "Dnf", dnf, fDnfMade);
        return xmlbuf;
    }

    /** The whole folder as it is put into an MQRFH2 header. */
    public String toXmlString()
    {
        return FolderOps.append(new StringBuffer(), "ComIbmDni", this).toString();
    }
}
