/*
 * Models the InterAct element: Version and MWH text plus up to five nested folders for client
 * sending, client and server receiving, completion and application info. The reading constructor
 * hands each nested element to its folder class with an extended path such as path.ClientSend, so
 * nested errors name their full location. appendXML writes the same children back in a fixed
 * order.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The InterAct folder: what is sent, what is received and how it completed.
 */
public class InterActFolder implements XMLSerializable
{
    public String version;
    public String mwh;
    public ClientSendFolder clientSend;
    public ClientReceiveFolder clientReceive;
    public ServerReceiveFolder serverReceive;
    public CompletionFolder completion;
    public ApplicationInfoFolder applicationInfo;

    /**
     * Sets only the version, the one child the reading constructor insists on; every nested folder
     * stays null.
     */
    public InterActFolder(String version)
    {
        this.version = version;
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public InterActFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Version"))
                version = FolderOps.text(node, version, path);
            else if (name.equals("MWH"))
                mwh = FolderOps.text(node, mwh, path);
            else if (name.equals("ClientSend"))
            {
                // once runs before the assignment, so it sees the folder built from any earlier
                // ClientSend element, or null for the first one. The same order holds for the four
                // folders below.
                FolderOps.once(node, clientSend, path);
                clientSend = new ClientSendFolder(node, path + ".ClientSend");
            }
            else if (name.equals("ClientReceive"))
            {
                FolderOps.once(node, clientReceive, path);
                clientReceive = new ClientReceiveFolder(node, path + ".ClientReceive");
            }
            else if (name.equals("ServerReceive"))
            {
                FolderOps.once(node, serverReceive, path);
                serverReceive = new ServerReceiveFolder(node, path + ".ServerReceive");
            }
            else if (name.equals("Completion"))
            {
                FolderOps.once(node, completion, path);
                completion = new CompletionFolder(node, path + ".Completion");
            }
            else if (name.equals("ApplicationInfo"))
            {
                FolderOps.once(node, applicationInfo, path);
                applicationInfo = new ApplicationInfoFolder(node, path + ".ApplicationInfo");
            }
            else
                throw FolderOps.invalid(node, path);
        }
        // This is checked after the loop because Version may appear anywhere among the children. A
        // missing Version throws notFound with this folder's path, while every other child may be
        // absent.
        if (version == null)
            throw FolderOps.notFound("Version", path);
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        // Version is written first, whatever its position in the input.
        FolderOps.append(xmlbuf, "Version", version);
        FolderOps.append(xmlbuf, "MWH", mwh);
        FolderOps.append(xmlbuf, "ClientSend", clientSend);
        FolderOps.append(xmlbuf, "ClientReceive", clientReceive);
        FolderOps.append(xmlbuf, "ServerReceive", serverReceive);
        FolderOps.append(xmlbuf, "Completion", completion);
        FolderOps.append(xmlbuf, "ApplicationInfo", applicationInfo);
        return xmlbuf;
    }
}
