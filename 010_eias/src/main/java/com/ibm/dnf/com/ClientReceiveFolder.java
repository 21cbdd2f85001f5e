/*
 * Holds the response-side settings of a client: an acknowledgement mode, a signature list flag,
 * two references, and nested PD processing and signature list folders. The reading constructor
 * dispatches each child element by name and reads text through FolderOps.text or FolderOps.bool.
 * It builds each nested folder from its own element with an extended path, and an unknown name
 * throws. appendXML writes every non-null member back in declaration order.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * What a client application receives with its response: references, PD and signatures.
 */
public class ClientReceiveFolder implements XMLSerializable
{
    public String ackResponseMode;
    /**
     * Null until a ReturnSignatureList element is read; then it is true only for the text true in
     * any letter case, and any other text gives false.
     */
    public Boolean returnSignatureList;
    public String appMsgRef;
    public String e2eMsgRef;
    public PDProcessingFolder pdProcessing;
    public SignatureListFolder signatureList;

    public ClientReceiveFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ClientReceiveFolder(Node rootNode, String path)
        throws InitializationException
    {
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("AckResponseMode"))
                ackResponseMode = FolderOps.text(node, ackResponseMode, path);
            else if (name.equals("ReturnSignatureList"))
                returnSignatureList = FolderOps.bool(node, returnSignatureList, path);
            else if (name.equals("AppMsgRef"))
                appMsgRef = FolderOps.text(node, appMsgRef, path);
            else if (name.equals("E2EMsgRef"))
                e2eMsgRef = FolderOps.text(node, e2eMsgRef, path);
            else if (name.equals("PDProcessing"))
            {
                // Throws when a second PDProcessing element follows, since the field is then set;
                // with path X the nested folder reports its errors as X.PDProcessing.
                FolderOps.once(node, pdProcessing, path);
                pdProcessing = new PDProcessingFolder(node, path + ".PDProcessing");
            }
            else if (name.equals("SignatureList"))
            {
                FolderOps.once(node, signatureList, path);
                signatureList = new SignatureListFolder(node, path + ".SignatureList");
            }
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "AckResponseMode", ackResponseMode);
        FolderOps.append(xmlbuf, "ReturnSignatureList", returnSignatureList);
        FolderOps.append(xmlbuf, "AppMsgRef", appMsgRef);
        FolderOps.append(xmlbuf, "E2EMsgRef", e2eMsgRef);
        // Nested folders are wrapped in their tags by FolderOps.append and left out when null.
        FolderOps.append(xmlbuf, "PDProcessing", pdProcessing);
        FolderOps.append(xmlbuf, "SignatureList", signatureList);
        return xmlbuf;
    }
}
