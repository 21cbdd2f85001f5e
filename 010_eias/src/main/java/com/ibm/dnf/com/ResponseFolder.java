/*
 * Wraps one Completion folder. The reading constructor accepts only Completion children and builds
 * a CompletionFolder under path.Completion, and appendXML writes it back.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The response of a command action: its completion.
 */
public class ResponseFolder implements XMLSerializable
{
    public CompletionFolder completion;

    public ResponseFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ResponseFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            // An element with no Completion child yields a folder whose completion stays null.
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Completion"))
            {
                // once gets the completion from any earlier Completion element before it is
                // replaced.
                FolderOps.once(node, completion, path);
                completion = new CompletionFolder(node, path + ".Completion");
            }
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Completion", completion);
        return xmlbuf;
    }
}
