/*
 * Turns an incoming SNL Sw:FetchFileResponse XML string into a SwFetchFileResponse bean. msg2Bean
 * reads the text from the EfaMsgPartSNL and parses it into a DOM with a builder from a factory
 * that turns off external entities and external DTD loading. It stores the DOM back on the part,
 * then reads the transfer reference and any root-level SwGbl:Status into the bean. Finally it sets
 * the bean on the part and marks the container as an SNL client message. Parse failures are added
 * to the part as errors rather than thrown, and the bean step is then skipped. bean2Msg returns
 * without doing anything.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTFetchFileResponse extends AbstractMsgPartTransformer
{
    static final String copyright =
    "\n" +
        "/*\n" +
        " * Licensed materials - Property of Examplesoft\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Examplesoft 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Examplesoft.\n" + " */\n" + "";
    private static final String sourceClass = MPTFetchFileResponse.class
        .getName();
    private static final transient Logger logger = Logger
        .getLogger(MPTFetchFileResponse.sourceClass);

    /**
     * Also the first segment of every path built by initDOMPath, so lookups are rooted at this
     * element name.
     */
    public static final String ELEMENT_NAME = "Sw:FetchFileResponse";
    public static final String MESSAGE_DESCRIPTION = "SNL Sw:FetchFileResponse";

    /**
     * Shared by all instances and built once when the class loads, with external entities and DTD
     * loading turned off where the parser allows it.
     */
    private static DocumentBuilderFactory factory = newSecureFactory();
    /**
     * Created on first parse and reused for later parses, always inside the synchronized block in
     * msg2Bean.
     */
    private DocumentBuilder builder = null;

    // Incoming messages must not resolve external entities or DTDs
    private static DocumentBuilderFactory newSecureFactory()
    {
        DocumentBuilderFactory newFactory = DocumentBuilderFactory.newInstance();
        // The three features sit in one try, so if one is rejected, the setFeature calls after it
        // are not made either.
        try {
            newFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            newFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            newFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features; keep its defaults
        }
        return newFactory;
    }

    public MPTFetchFileResponse()
    {
        // Registers the root element name and the bean class with the base transformer; the third
        // argument is an empty string.
        super(ELEMENT_NAME, SwFetchFileResponse.class,""); //$NON-NLS-1$
        return;
    }

    public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart,
                         Object brokerMsgObject, Object destination)
        throws MsgException
    {
        final String methodName = "msg2Bean"; // $NON-NLS-1$

        logger.entering(MPTFetchFileResponse.sourceClass, methodName,new Object[] { efaMsg, msgPart, brokerMsgObject, destination });

        // Create a DOM from the message body - store in the message part
        EfaMsgPartSNL snlMsgPart = (EfaMsgPartSNL) msgPart;
        // Raw XML text of the part; it is parsed as characters, so any encoding declaration inside
        // it plays no part.
        String snlString = snlMsgPart.getDocumentString();
        
        // Locks on the class object, so parsing is serialized across every instance of this
        // transformer, not just this one.
        synchronized(MPTFetchFileResponse.class) {
            try
            {
                if (builder == null) {
                    builder = MPTFetchFileResponse.factory.newDocumentBuilder();
                }
                StringReader xmlReader = new StringReader(snlString);
                Document snlDocument = builder.parse(new InputSource(xmlReader));
                snlMsgPart.setDocument(snlDocument);
            } catch (ParserConfigurationException e)
            {
                // All three failure kinds record the same message code with the message id and
                // exception text; nothing is thrown, so control reaches the document check below.
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            } catch (SAXException e)
            {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            } catch (IOException e)
            {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            }              
        }


        // Without a parsed document there is nothing to build; the error is already recorded.
        if (snlMsgPart.getDocument() == null) {
            logger.exiting(MPTFetchFileResponse.sourceClass, methodName);
            return;
        }

        // Now build the SwFetchFileResponse and make available in
        // messagepart.

        SwFetchFileResponse fetchFileResp = new SwFetchFileResponse();
        // Wraps the parsed document so values can be read by slash-separated element paths.
        EfaDOMUtil domUtil = new EfaDOMUtil(snlMsgPart.getDocument());

        // Set swTransferRef in SwFetchFileResponse
        String contentPath = initDOMPath(null, true) + "Sw:TransferRef";
        // With pathToResponse true, initDOMPath ignores its element and yields
        // "Sw:FetchFileResponse/", so this reads "Sw:FetchFileResponse/Sw:TransferRef". The value
        // is stored as returned, with no blank check.
        String swTransferRef = domUtil.getValueByPath(contentPath);
        fetchFileResp.setSwTransferRef(swTransferRef);

        // Set SwGblStatus if the root element contains one
        String swGblStatusPath = initDOMPath("SwGbl:Status");
        // Only direct children of the root element are checked, and the name match ignores case. If
        // several children match, the last one wins.
        NodeList rootChildren = domUtil.getDocument().getDocumentElement().getChildNodes();
        for (int k = 0; k < rootChildren.getLength(); k++)
        {
            if (rootChildren.item(k).getNodeName().equalsIgnoreCase("SwGbl:Status"))
            {
                // Each matching child replaces the status set by an earlier match.
                fetchFileResp.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(rootChildren.item(k)));
            }
        }

        // The bean is published only after all its fields are filled.
        snlMsgPart.setSnlMessage(fetchFileResp);
        efaMsg.setMsgType(MsgTypeEnum.SNL_CLIENT);

        // Set the message description if it is not already set.
        if (efaMsg.getDescription() == null)
            efaMsg.setDescription(MPTFetchFileResponse.MESSAGE_DESCRIPTION);

        logger.exiting(MPTFetchFileResponse.sourceClass, methodName);

        return;
    }

    public void bean2Msg(EfaMsgPartIf msgPart, Object brokerMsgObject,
                         Object source) throws MsgException
    {
        return;
    }

    /**
     * Builds "Sw:FetchFileResponse/" plus an optional element segment, always ending in a slash so
     * callers can append a child name directly. For example, ("SwGbl:Status", false) gives
     * "Sw:FetchFileResponse/SwGbl:Status/", while pathToResponse true or a null element gives
     * "Sw:FetchFileResponse/".
     */
    private static String initDOMPath(String element, boolean pathToResponse){
        StringBuffer path = new StringBuffer(ELEMENT_NAME);
        if (!pathToResponse && element!=null)
            path.append("/").append(element);
        path.append("/");
        return path.toString();
    }
    
    /**
     * Shorthand that always includes the element segment when the element is non-null.
     */
    private static String initDOMPath(String element){
        return initDOMPath(element, false);
    }
}
