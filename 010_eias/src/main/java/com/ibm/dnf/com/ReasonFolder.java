package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * One reason of a completion: its code, the message id as value, and the message parameters.
 */
public class ReasonFolder implements XMLSerializable
{
    public String code;
    public String value;
    public Parameter[] parameters;

    public ReasonFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ReasonFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Code"))
                code = FolderOps.text(node, code, path);
            else if (name.equals("Value"))
                value = FolderOps.text(node, value, path);
            else if (FolderOps.isParameter(node))
                parameters = FolderOps.parameter(node, parameters, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Code", code);
        FolderOps.append(xmlbuf, "Value", value);
        return FolderOps.append(xmlbuf, parameters);
    }
}
