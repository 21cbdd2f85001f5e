package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * One action of a command, named by its element, and the response set when it has run.
 */
public class ActionFolder implements XMLSerializable
{
    public String name;
    public XMLSerializable response;

    /**
     * Reads the action from its element; path names the element in error messages. Besides a
     * Response, what the element holds is request data that no action here takes, so it is
     * passed over.
     */
    public ActionFolder(Node rootNode, String path)
        throws InitializationException
    {
        name = rootNode.getNodeName();
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeName().equals("Response"))
            {
                FolderOps.once(node, response, path);
                response = new ResponseFolder(node, path + ".Response");
            }
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        return FolderOps.append(xmlbuf, "Response", response);
    }
}
