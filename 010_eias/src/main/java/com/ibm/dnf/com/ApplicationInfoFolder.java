/*
 * Holds five text values read from the child elements of an application info element and writes
 * them back as XML. The reading constructor walks the children once and stores each known
 * element's text through FolderOps.text, which refuses a second element of the same name. Any
 * other element name throws. appendXML writes the set values in a fixed order, whatever order they
 * were read in.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * The application that sent a message, as given in its InterAct folder.
 */
public class ApplicationInfoFolder implements XMLSerializable
{
    public String application;
    public String user;
    public String userDefined1;
    public String userDefined2;
    public String userDefined3;

    public ApplicationInfoFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ApplicationInfoFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            // Whitespace text and comments between the elements are not elements, so they are
            // passed over here, and indented XML reads the same as compact XML.
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Application"))
                application = FolderOps.text(node, application, path);
            else if (name.equals("User"))
                user = FolderOps.text(node, user, path);
            else if (name.equals("UserDefined1"))
                userDefined1 = FolderOps.text(node, userDefined1, path);
            else if (name.equals("UserDefined2"))
                userDefined2 = FolderOps.text(node, userDefined2, path);
            else if (name.equals("UserDefined3"))
                userDefined3 = FolderOps.text(node, userDefined3, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        // Each null field is left out, so a value that was absent on input stays absent; the
        // caller writes the folder's own enclosing tags.
        FolderOps.append(xmlbuf, "Application", application);
        FolderOps.append(xmlbuf, "User", user);
        FolderOps.append(xmlbuf, "UserDefined1", userDefined1);
        FolderOps.append(xmlbuf, "UserDefined2", userDefined2);
        FolderOps.append(xmlbuf, "UserDefined3", userDefined3);
        return xmlbuf;
    }
}
