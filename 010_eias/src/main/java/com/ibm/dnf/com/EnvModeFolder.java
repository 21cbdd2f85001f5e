package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * Where the MQHA envelope travels for each direction: by name, NoEnv (the payload is the letter
 * alone), HeaderEnv (the envelope is in the SAG folder) or BodyEnv (the payload is MQHA).
 */
public class EnvModeFolder implements XMLSerializable
{
    /** The mode names; a mode id indexes this array, -1 means not given. */
    public static final String[] envModes = { "NoEnv", "HeaderEnv", "BodyEnv" };

    private int iClientSend = -1;
    private int iClientReceive = -1;
    private int iServerSend = -1;

    public EnvModeFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages. A mode name
     * other than those in envModes is refused.
     */
    public EnvModeFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("ClientSend"))
                iClientSend = modeId(node, iClientSend, path);
            else if (name.equals("ClientReceive"))
                iClientReceive = modeId(node, iClientReceive, path);
            else if (name.equals("ServerSend"))
                iServerSend = modeId(node, iServerSend, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    private static int modeId(Node node, int iCurrent, String path)
        throws InitializationException
    {
        String mode = FolderOps.text(node, iCurrent == -1 ? null : envModes[iCurrent], path).trim();
        for (int i = 0; i < envModes.length; i++)
            if (envModes[i].equals(mode))
                return i;
        throw FolderOps.invalid(node, path);
    }

    public int getEnvModeIdClientSend()
    {
        return iClientSend;
    }

    public int getEnvModeIdClientReceive()
    {
        return iClientReceive;
    }

    public int getEnvModeIdServerSend()
    {
        return iServerSend;
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "ClientSend", iClientSend == -1 ? null : envModes[iClientSend]);
        FolderOps.append(xmlbuf, "ClientReceive", iClientReceive == -1 ? null : envModes[iClientReceive]);
        return FolderOps.append(xmlbuf, "ServerSend", iServerSend == -1 ? null : envModes[iServerSend]);
    }
}
