/*
 * Holds the gateway queue manager and request queue names plus three nested envelope folders. The
 * reading constructor flattens the SAGInstance element into the two name fields and builds the
 * nested folders. It then makes sure envMode is set, creating a default one when none was read and
 * recording that in fEnvModeMade. appendXML passes that flag on when writing EnvMode, and writes
 * SAGInstance only when one of its names is set.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The SAG folder: the gateway queue to use and where the MQHA envelope travels.
 */
public class SAGFolder implements XMLSerializable
{
    public String sagQueueManagerName;
    public String sagRequestQueueName;
    public EnvModeFolder envMode;
    /**
     * True only when the reading constructor created envMode instead of reading it; the default
     * constructor leaves it false and envMode null.
     */
    private boolean fEnvModeMade;
    public EnvRequestFolder envRequest;
    public EnvResponseFolder envResponse;

    public SAGFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public SAGFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("SAGInstance"))
            {
                // SAGInstance is not checked for repeats: QMgr and RequestQueue go through text
                // with the current field values, so a second SAGInstance element feeds the same
                // two fields as the first.
                for (Node group = node.getFirstChild(); group != null; group = group.getNextSibling())
                {
                    String groupName = group.getNodeName();
                    if (FolderOps.isSkipped(group))
                        continue;
                    else if (groupName.equals("QMgr"))
                        sagQueueManagerName = FolderOps.text(group, sagQueueManagerName, path + ".SAGInstance");
                    else if (groupName.equals("RequestQueue"))
                        sagRequestQueueName = FolderOps.text(group, sagRequestQueueName, path + ".SAGInstance");
                    else
                        throw FolderOps.invalid(group, path + ".SAGInstance");
                }
            }
            else if (name.equals("EnvMode"))
            {
                FolderOps.once(node, envMode, path);
                envMode = new EnvModeFolder(node, path + ".EnvMode");
            }
            else if (name.equals("EnvRequest"))
            {
                FolderOps.once(node, envRequest, path);
                envRequest = new EnvRequestFolder(node, path + ".EnvRequest");
            }
            else if (name.equals("EnvResponse"))
            {
                FolderOps.once(node, envResponse, path);
                envResponse = new EnvResponseFolder(node, path + ".EnvResponse");
            }
            else
                throw FolderOps.invalid(node, path);
        }
        // This runs after the loop so that an EnvMode element anywhere among the children is seen
        // first. From here on, envMode is not null in a folder read from XML.
        fEnvModeMade = envMode == null;
        if (fEnvModeMade)
            envMode = new EnvModeFolder();
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        // A SAGInstance element is written only when one of its two names is set.
        if (sagQueueManagerName != null || sagRequestQueueName != null)
        {
            xmlbuf.append("<SAGInstance>");
            FolderOps.append(xmlbuf, "QMgr", sagQueueManagerName);
            FolderOps.append(xmlbuf, "RequestQueue", sagRequestQueueName);
            xmlbuf.append("</SAGInstance>");
        }
        // The flag is passed with the folder, so a default EnvMode can be told apart from one that
        // was read.
        FolderOps.append(xmlbuf, "EnvMode", envMode, fEnvModeMade);
        FolderOps.append(xmlbuf, "EnvRequest", envRequest);
        FolderOps.append(xmlbuf, "EnvResponse", envResponse);
        return xmlbuf;
    }
}
