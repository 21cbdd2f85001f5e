/*
 * Makes the envelope fields of MqHaEnvelope readable from and writable to XML. One constructor
 * starts with a null application id, one takes over all eight fields of another envelope, and one
 * reads them from child elements, each name at most once. appendXML writes the non-null fields
 * back in a fixed order for a caller that supplies the enclosing tags.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.swift.api.MqHaEnvelope;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * An MQHA envelope as XML in the SAG folder.
 */
public class EnvEnvelopeFolder extends MqHaEnvelope implements XMLSerializable
{
    public EnvEnvelopeFolder()
    {
        super(null);
    }

    /** A copy of the given envelope. */
    public EnvEnvelopeFolder(MqHaEnvelope envelope)
    {
        // applicationId goes through the superclass constructor and the other seven fields are
        // assigned one by one, so a field that is not listed here is not taken over.
        super(envelope.applicationId);
        contextId = envelope.contextId;
        msgFormat = envelope.msgFormat;
        sender = envelope.sender;
        senderAuth = envelope.senderAuth;
        receiver = envelope.receiver;
        localAuth = envelope.localAuth;
        applicationStatus = envelope.applicationStatus;
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public EnvEnvelopeFolder(Node rootNode, String path)
        throws InitializationException
    {
        // The ApplicationId check below treats a non-null applicationId as already read, so it
        // relies on super(null) leaving that field null.
        super(null);
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("ApplicationId"))
                applicationId = FolderOps.text(node, applicationId, path);
            else if (name.equals("ContextId"))
                contextId = FolderOps.text(node, contextId, path);
            else if (name.equals("MsgFormat"))
                msgFormat = FolderOps.text(node, msgFormat, path);
            else if (name.equals("Sender"))
                sender = FolderOps.text(node, sender, path);
            else if (name.equals("SenderAuth"))
                senderAuth = FolderOps.text(node, senderAuth, path);
            else if (name.equals("Receiver"))
                receiver = FolderOps.text(node, receiver, path);
            else if (name.equals("LocalAuth"))
                localAuth = FolderOps.text(node, localAuth, path);
            else if (name.equals("ApplicationStatus"))
                applicationStatus = FolderOps.text(node, applicationStatus, path);
            else
                throw FolderOps.invalid(node, path);
        }
    }

    /**
     * The order here, not the input order, decides the output; a null field is left out.
     */
    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "ApplicationId", applicationId);
        FolderOps.append(xmlbuf, "ContextId", contextId);
        FolderOps.append(xmlbuf, "MsgFormat", msgFormat);
        FolderOps.append(xmlbuf, "Sender", sender);
        FolderOps.append(xmlbuf, "SenderAuth", senderAuth);
        FolderOps.append(xmlbuf, "Receiver", receiver);
        FolderOps.append(xmlbuf, "LocalAuth", localAuth);
        FolderOps.append(xmlbuf, "ApplicationStatus", applicationStatus);
        return xmlbuf;
    }
}
