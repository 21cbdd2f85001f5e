package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * The Function folder of a command: one child per service, each holding the action asked of it,
 * as in <code>&lt;Function&gt;&lt;EIAS&gt;&lt;Stop/&gt;&lt;/EIAS&gt;&lt;/Function&gt;</code>.
 */
public class FunctionFolder implements XMLSerializable
{
    /** The action of each service, by service name. */
    public Hashtable<String, ActionFolder> actions = new Hashtable<String, ActionFolder>();

    /**
     * Reads the folder from its element; path names the element in error messages. Each service
     * must hold an action; only its first is read.
     */
    public FunctionFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (FolderOps.isSkipped(node))
                continue;
            String service = node.getNodeName();
            FolderOps.once(node, actions.get(service), path);
            Node action = node.getFirstChild();
            while (action != null && FolderOps.isSkipped(action))
                action = action.getNextSibling();
            if (action == null)
                throw FolderOps.notFound("Action", path + "." + service);
            actions.put(service, new ActionFolder(action, path + "." + service + "." + action.getNodeName()));
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        for (Enumeration<String> services = actions.keys(); services.hasMoreElements();)
        {
            String service = services.nextElement();
            ActionFolder action = actions.get(service);
            xmlbuf.append('<').append(service).append('>');
            FolderOps.append(xmlbuf, action.name, action);
            xmlbuf.append("</").append(service).append('>');
        }
        return xmlbuf;
    }
}
