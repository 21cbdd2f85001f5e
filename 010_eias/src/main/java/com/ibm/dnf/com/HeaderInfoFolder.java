/*
 * Holds a client request's header values as seven strings and one Boolean, read from the children
 * of an element and written back as child elements. The reading constructor matches each child's
 * element name to one field. appendXML writes the eight fields in a fixed order through
 * FolderOps.append, passing fields that are still null as well.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * Request header values of a client request that take precedence over its option sets.
 */
public class HeaderInfoFolder implements XMLSerializable
{
    public String serviceName;
    public String requestType;
    public String requestor;
    public String responder;
    public String authoriserDN;
    public String priority;
    public String requestRef;
    /**
     * Boxed, so it stays null until an NRIndicator element is read, like the String fields.
     */
    public Boolean nrIndicator;

    public HeaderInfoFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public HeaderInfoFolder(Node rootNode, String path)
        throws InitializationException
    {
        // Only direct children are visited. Element names match exactly and case-sensitively, so a
        // child that is neither skipped nor one of the eight names ends the read through
        // FolderOps.invalid.
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            // The skip test runs before the name checks, so skipped nodes never reach the invalid
            // branch. Each text or bool call gets the field's current value, which is null until
            // an element of that name has been read.
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("ServiceName"))
                serviceName = FolderOps.text(node, serviceName, path);
            else if (name.equals("RequestType"))
                requestType = FolderOps.text(node, requestType, path);
            else if (name.equals("Requestor"))
                requestor = FolderOps.text(node, requestor, path);
            else if (name.equals("Responder"))
                responder = FolderOps.text(node, responder, path);
            else if (name.equals("AuthoriserDN"))
                authoriserDN = FolderOps.text(node, authoriserDN, path);
            else if (name.equals("Priority"))
                priority = FolderOps.text(node, priority, path);
            else if (name.equals("RequestRef"))
                requestRef = FolderOps.text(node, requestRef, path);
            else if (name.equals("NRIndicator"))
                nrIndicator = FolderOps.bool(node, nrIndicator, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    /**
     * Fields are written in declaration order, whatever order they were read in.
     */
    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "ServiceName", serviceName);
        FolderOps.append(xmlbuf, "RequestType", requestType);
        FolderOps.append(xmlbuf, "Requestor", requestor);
        FolderOps.append(xmlbuf, "Responder", responder);
        FolderOps.append(xmlbuf, "AuthoriserDN", authoriserDN);
        FolderOps.append(xmlbuf, "Priority", priority);
        FolderOps.append(xmlbuf, "RequestRef", requestRef);
        FolderOps.append(xmlbuf, "NRIndicator", nrIndicator);
        return xmlbuf;
    }
}
