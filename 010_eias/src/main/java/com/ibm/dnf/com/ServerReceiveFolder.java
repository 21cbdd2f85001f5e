/*
 * Holds what a server application receives: ten text values for routing and message references,
 * plus nested possible-duplicate and signature folders. The reading constructor matches children
 * by exact element name and hands PDProcessing and SignatureList to their folder classes.
 * appendXML writes every field back in declaration order.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * What a server application receives with a request or a delivery notification.
 */
public class ServerReceiveFolder implements XMLSerializable
{
    public String requestor;
    public String responder;
    public String serviceName;
    public String requestType;
    public String priority;
    public String requestRef;
    public String msgType;
    public String appMsgRef;
    public String e2eMsgRef;
    public String snfMsgRef;
    public PDProcessingFolder pdProcessing;
    /**
     * SignatureListFolder's reading constructor ignores the path it is given and throws no
     * InitializationException.
     */
    public SignatureListFolder signatureList;

    /**
     * Leaves every field null.
     */
    public ServerReceiveFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ServerReceiveFolder(Node rootNode, String path)
        throws InitializationException
    {
        // Each child is tested against all twelve names in turn. A child that matches none of them
        // and is not skipped ends the read through FolderOps.invalid.
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("Requestor"))
                requestor = FolderOps.text(node, requestor, path);
            else if (name.equals("Responder"))
                responder = FolderOps.text(node, responder, path);
            else if (name.equals("ServiceName"))
                serviceName = FolderOps.text(node, serviceName, path);
            else if (name.equals("RequestType"))
                requestType = FolderOps.text(node, requestType, path);
            else if (name.equals("Priority"))
                priority = FolderOps.text(node, priority, path);
            else if (name.equals("RequestRef"))
                requestRef = FolderOps.text(node, requestRef, path);
            else if (name.equals("MsgType"))
                msgType = FolderOps.text(node, msgType, path);
            else if (name.equals("AppMsgRef"))
                appMsgRef = FolderOps.text(node, appMsgRef, path);
            else if (name.equals("E2EMsgRef"))
                e2eMsgRef = FolderOps.text(node, e2eMsgRef, path);
            else if (name.equals("SnFMsgRef"))
                snfMsgRef = FolderOps.text(node, snfMsgRef, path);
            else if (name.equals("PDProcessing"))
            {
                // once gets the folder from any earlier PDProcessing element before it is
                // replaced. Errors inside are reported under path.PDProcessing.
                FolderOps.once(node, pdProcessing, path);
                pdProcessing = new PDProcessingFolder(node, path + ".PDProcessing");
            }
            else if (name.equals("SignatureList"))
            {
                FolderOps.once(node, signatureList, path);
                // The same check-then-replace order as for PDProcessing, with path.SignatureList.
                signatureList = new SignatureListFolder(node, path + ".SignatureList");
            }
            else
                throw FolderOps.invalid(node, path);
        }
    }

    /**
     * The output follows field declaration order, not input order, with the two nested folders
     * last.
     */
    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "Requestor", requestor);
        FolderOps.append(xmlbuf, "Responder", responder);
        FolderOps.append(xmlbuf, "ServiceName", serviceName);
        FolderOps.append(xmlbuf, "RequestType", requestType);
        FolderOps.append(xmlbuf, "Priority", priority);
        FolderOps.append(xmlbuf, "RequestRef", requestRef);
        FolderOps.append(xmlbuf, "MsgType", msgType);
        FolderOps.append(xmlbuf, "AppMsgRef", appMsgRef);
        FolderOps.append(xmlbuf, "E2EMsgRef", e2eMsgRef);
        FolderOps.append(xmlbuf, "SnFMsgRef", snfMsgRef);
        FolderOps.append(xmlbuf, "PDProcessing", pdProcessing);
        FolderOps.append(xmlbuf, "SignatureList", signatureList);
        return xmlbuf;
    }
}
