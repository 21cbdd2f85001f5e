/*
 * Holds how a client request is sent: text settings and flags read from child elements, three
 * store-and-forward values gathered from an SnF sub element, and nested header, signature and PD
 * processing folders. The reading constructor dispatches each child by name. SnF is walked by an
 * inner loop of its own; its values land in plain fields of this class, and errors there name path
 * plus .SnF. appendXML writes all non-null members in a fixed order and rebuilds the SnF wrapper
 * from those three fields.
 */
package com.ibm.dnf.com;

import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import org.w3c.dom.Node;

/**
 * How a client request is to be sent: option set, references, modes, header and security.
 */
public class ClientSendFolder implements XMLSerializable
{
    /**
     * Read from the MsgOptionSet element and written back under that name.
     */
    public String msgOptionSetName;
    public String appMsgRef;
    public String appPayloadMode;
    public String bodyResponseMode;
    public String deliveryMode;
    public String notifQueue;
    public Boolean deliveryNotif;
    /**
     * Read from and written to the AppNotifQueue element inside SnF.
     */
    public String appNotifQueueName;
    public Boolean requestCrypto;
    public String payloadType;
    public HeaderInfoFolder headerInfo;
    public SignatureInfoFolder signatureInfo;
    public PDProcessingFolder pdProcessing;

    public ClientSendFolder()
    {
    }

    /**
     * Reads the folder from its element; path names the element in error messages.
     */
    public ClientSendFolder(Node rootNode, String path)
        throws InitializationException
    {
        // Children may come in any order; only their names and repeats are checked.
        for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
        {
            String name = node.getNodeName();
            if (FolderOps.isSkipped(node))
                continue;
            else if (name.equals("MsgOptionSet"))
                msgOptionSetName = FolderOps.text(node, msgOptionSetName, path);
            else if (name.equals("AppMsgRef"))
                appMsgRef = FolderOps.text(node, appMsgRef, path);
            else if (name.equals("AppPayloadMode"))
                appPayloadMode = FolderOps.text(node, appPayloadMode, path);
            else if (name.equals("BodyResponseMode"))
                bodyResponseMode = FolderOps.text(node, bodyResponseMode, path);
            else if (name.equals("DeliveryMode"))
                deliveryMode = FolderOps.text(node, deliveryMode, path);
            else if (name.equals("SnF"))
            {
                // The SnF element itself has no once check, so two SnF elements are read as one;
                // only a repeated child inside them throws, because its field is then already set.
                for (Node group = node.getFirstChild(); group != null; group = group.getNextSibling())
                {
                    String groupName = group.getNodeName();
                    if (FolderOps.isSkipped(group))
                        continue;
                    else if (groupName.equals("NotifQueue"))
                        notifQueue = FolderOps.text(group, notifQueue, path + ".SnF");
                    else if (groupName.equals("DeliveryNotif"))
                        deliveryNotif = FolderOps.bool(group, deliveryNotif, path + ".SnF");
                    else if (groupName.equals("AppNotifQueue"))
                        appNotifQueueName = FolderOps.text(group, appNotifQueueName, path + ".SnF");
                    else
                        throw FolderOps.invalid(group, path + ".SnF");
                }
            }
            else if (name.equals("RequestCrypto"))
                requestCrypto = FolderOps.bool(node, requestCrypto, path);
            else if (name.equals("PayloadType"))
                payloadType = FolderOps.text(node, payloadType, path);
            else if (name.equals("HeaderInfo"))
            {
                // Refuses a second HeaderInfo element; the nested folder reads its own children
                // and reports errors under path.HeaderInfo.
                FolderOps.once(node, headerInfo, path);
                headerInfo = new HeaderInfoFolder(node, path + ".HeaderInfo");
            }
            else if (name.equals("SignatureInfo"))
            {
                FolderOps.once(node, signatureInfo, path);
                signatureInfo = new SignatureInfoFolder(node, path + ".SignatureInfo");
            }
            else if (name.equals("PDProcessing"))
            {
                FolderOps.once(node, pdProcessing, path);
                pdProcessing = new PDProcessingFolder(node, path + ".PDProcessing");
            }
            else
                throw FolderOps.invalid(node, path);
        }
    }

    public StringBuffer appendXML(StringBuffer xmlbuf)
    {
        FolderOps.append(xmlbuf, "MsgOptionSet", msgOptionSetName);
        FolderOps.append(xmlbuf, "AppMsgRef", appMsgRef);
        FolderOps.append(xmlbuf, "AppPayloadMode", appPayloadMode);
        FolderOps.append(xmlbuf, "BodyResponseMode", bodyResponseMode);
        FolderOps.append(xmlbuf, "DeliveryMode", deliveryMode);
        // SnF is written only when at least one of its three values is set. An SnF element read
        // with no children leaves all three null and so is not written back.
        if (notifQueue != null || deliveryNotif != null || appNotifQueueName != null)
        {
            xmlbuf.append("<SnF>");
            FolderOps.append(xmlbuf, "NotifQueue", notifQueue);
            FolderOps.append(xmlbuf, "DeliveryNotif", deliveryNotif);
            FolderOps.append(xmlbuf, "AppNotifQueue", appNotifQueueName);
            xmlbuf.append("</SnF>");
        }
        // A Boolean is written through its toString, so as true or false.
        FolderOps.append(xmlbuf, "RequestCrypto", requestCrypto);
        FolderOps.append(xmlbuf, "PayloadType", payloadType);
        // Nested folders go last, each wrapped in its tags by FolderOps.append and left out when
        // null.
        FolderOps.append(xmlbuf, "HeaderInfo", headerInfo);
        FolderOps.append(xmlbuf, "SignatureInfo", signatureInfo);
        FolderOps.append(xmlbuf, "PDProcessing", pdProcessing);
        return xmlbuf;
    }
}
