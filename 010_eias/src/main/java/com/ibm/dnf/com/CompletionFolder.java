/*
 * Holds a completion result: a required code, an optional reason and explanation, any number of
 * numbered parameters, and an optional list of reason folders. The reading constructor dispatches
 * each child by name. Names matching Parameter followed by one to nine digits go to
 * FolderOps.parameter, and the ReasonList is built from its Reason children. After the loop it
 * throws when no Code was read. appendXML writes the members back in a fixed order.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * How a message or command completed: code Ok, Failed or PartialOk, an optional reason with its
 * explanation and parameters, and a list of further reasons.
 */
public class CompletionFolder implements XMLSerializable
{
    public String code;
    public String reason;
    public String explanation;
    /**
     * Grown by one slot per Parameter element in the order read. For Parameter2 then Parameter1 it
     * holds indexes 2 then 1, and they are also written in that order; a repeated index throws.
     */
    public Parameter[] parameters;
    public Vector<ReasonFolder> reasonList;

    public CompletionFolder(String code)
    {
        this.code = code;
    }

    /**
     * Reads the folder from its element; path names the element in error messages. Code is
     * required.
     */
    public CompletionFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Code"))
                code = FolderOps.text(node, code, path);
            else if (name.equals("Reason"))
                reason = FolderOps.text(node, reason, path);
            else if (name.equals("Explanation"))
                explanation = FolderOps.text(node, explanation, path);
            else if (FolderOps.isParameter(node))
                parameters = FolderOps.parameter(node, parameters, path);
            else if (name.equals("ReasonList"))
            {
                FolderOps.once(node, reasonList, path);
                // An empty ReasonList element gives an empty vector, which appendXML still writes
                // as an empty ReasonList element.
                reasonList = new Vector<ReasonFolder>();
                for (Node item = node.getFirstChild(); item != null; item = item.getNextSibling())
                {
                    if (FolderOps.isSkipped(item))
                        continue;
                    else if (item.getNodeName().equals("Reason"))
                        reasonList.add(new ReasonFolder(item, path + ".ReasonList.Reason"));
                    else
                        throw FolderOps.invalid(item, path + ".ReasonList");
                }
            }
            else
                throw FolderOps.invalid(node, path);
        }
        // Checked only after all children are read, since Code may come anywhere among them.
        if (code == null)
            throw FolderOps.notFound("Code", path);
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Code", code);
        FolderOps.append(xmlbuf, "Reason", reason);
        FolderOps.append(xmlbuf, "Explanation", explanation);
        FolderOps.append(xmlbuf, parameters);
        if (reasonList != null)
        {
            xmlbuf.append("<ReasonList>");
            for (int i = 0; i < reasonList.size(); i++)
                FolderOps.append(xmlbuf, "Reason", reasonList.get(i));
            xmlbuf.append("</ReasonList>");
        }
        return xmlbuf;
    }
}
