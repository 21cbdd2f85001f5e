/*
 * Turns an incoming SNL Sw:GetFileDigestResponse XML string into a SwGetFileDigestResponse bean.
 * msg2Bean parses the part's text into a DOM under a class-wide lock, using a builder from a
 * factory that turns off external entities and DTD loading. It stores the DOM on the part and
 * reads the digest algorithm and value, the size and any root-level SwGbl:Status into the bean. It
 * then sets the bean on the part and marks the container as an SNL client message. A parse failure
 * is added to the part as an error and ends the method early. bean2Msg returns without doing
 * anything.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetFileDigestResponse;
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

public class MPTGetFileDigestResponse extends AbstractMsgPartTransformer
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
    private static final String sourceClass = MPTGetFileDigestResponse.class
        .getName();
    private static final transient Logger logger = Logger
        .getLogger(MPTGetFileDigestResponse.sourceClass);

    /**
     * Also the first segment of every lookup path built by initDOMPath.
     */
    public static final String ELEMENT_NAME = "Sw:GetFileDigestResponse";
    public static final String MESSAGE_DESCRIPTION = "SNL Sw:GetFileDigestResponse";

    /**
     * One factory for all instances, built at class load with external entities and external DTD
     * loading turned off where the parser supports it.
     */
    private static DocumentBuilderFactory factory = newSecureFactory();
    /**
     * Created on first use inside the synchronized block and reused for every later parse by this
     * instance.
     */
    private DocumentBuilder builder = null;

    // Incoming messages must not resolve external entities or DTDs
    private static DocumentBuilderFactory newSecureFactory()
    {
        DocumentBuilderFactory newFactory = DocumentBuilderFactory.newInstance();
        // If one of these features is rejected, the catch skips any setFeature calls after it,
        // leaving those at the parser's defaults.
        try {
            newFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            newFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            newFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features; keep its defaults
        }
        return newFactory;
    }

    public MPTGetFileDigestResponse()
    {
        // Registers the root element name and the bean class with the base transformer.
        super(ELEMENT_NAME, SwGetFileDigestResponse.class,""); //$NON-NLS-1$
        return;
    }

    public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart,
                         Object brokerMsgObject, Object destination)
        throws MsgException
    {
        final String methodName = "msg2Bean"; // $NON-NLS-1$

        logger.entering(MPTGetFileDigestResponse.sourceClass, methodName, 
            new Object[] { efaMsg, msgPart, brokerMsgObject, destination });


        // Transform the document from string form to DOM form re-use builders and factory
        EfaMsgPartSNL snlMsgPart = (EfaMsgPartSNL) msgPart;
        String snlString = snlMsgPart.getDocumentString();

        // Set only after setDocument succeeds, so the early return below depends on this call's
        // parse and not on a document the part may already hold.
        boolean parsed = false;
        // Class-level lock: parsing is serialized across all instances of this transformer.
        synchronized (MPTGetFileDigestResponse.class)
        {
            try
            {
                if (builder == null)
                {
                    builder = MPTGetFileDigestResponse.factory.newDocumentBuilder();
                }
                StringReader xmlReader = new StringReader(snlString);
                Document snlDocument = builder.parse(new InputSource(xmlReader));
                snlMsgPart.setDocument(snlDocument);
                parsed = true;
            }
            catch (ParserConfigurationException e)
            {
                // Every failure kind records the same message code with the message id and
                // exception text, and leaves parsed false.
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] { efaMsg.getMsgId().toString(), e.getMessage() }, e));
            }
            catch (SAXException e)
            {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] { efaMsg.getMsgId().toString(), e.getMessage() }, e));
            }
            catch (IOException e)
            {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] { efaMsg.getMsgId().toString(), e.getMessage() }, e));
            }
        }

        if (!parsed)
        {
            logger.exiting(MPTGetFileDigestResponse.sourceClass, methodName);
            return;
        }

        // Now build the SwGetFileDigestResponse and make available in this
        // messagepart.
        SwGetFileDigestResponse getFileDigestResp = new SwGetFileDigestResponse();
        SwDigest swDigest = null;

        EfaDOMUtil domUtil = new EfaDOMUtil(snlMsgPart.getDocument());

        // Set Swdigest in SwGetFileDigestResponse
        String contentPath = initDOMPath("Sw:Digest");
       
        // The digest stays null when neither algorithm nor value is present
        String swDigAlgo = domUtil.getValueByPath(contentPath + "Sw:DigestAlgorithm");
        // initDOMPath("Sw:Digest") gives "Sw:GetFileDigestResponse/Sw:Digest/", so the two lookups
        // read ".../Sw:Digest/Sw:DigestAlgorithm" and ".../Sw:Digest/Sw:DigestValue".
        String swDigVal = domUtil.getValueByPath(contentPath + "Sw:DigestValue");
        // One found part is enough to build the digest; whichever lookup returned null is passed
        // into SwDigest as null.
        if (swDigVal!=null || swDigAlgo!=null) {
            swDigest = new SwDigest(swDigAlgo, swDigVal);
        }
        // Called even when swDigest is still null.
        getFileDigestResp.setSwDigest(swDigest);
        
        // Set swSize in SwGetFileDigestResponse
        contentPath = initDOMPath(null, true) + "Sw:Size";
        // Size is kept as the raw string from "Sw:GetFileDigestResponse/Sw:Size", with no numeric
        // parsing or blank check.
        String fileSize = domUtil.getValueByPath(contentPath);
        getFileDigestResp.setSwSize(fileSize);

        // Set SwGblStatus if the root element contains one
        String swGblStatusPath = initDOMPath("SwGbl:Status");
        // Only direct children of the root element are checked, with a case-insensitive name match.
        // If there are several matches, the last one is kept.
        NodeList rootChildren = domUtil.getDocument().getDocumentElement().getChildNodes();
        for (int k = 0; k < rootChildren.getLength(); k++)
        {
            if (rootChildren.item(k).getNodeName().equalsIgnoreCase("SwGbl:Status"))
            {
                // The status object is built from the DOM node itself, so all of its children are
                // available to the builder.
                getFileDigestResp.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(rootChildren.item(k)));
            }
        }

        // The bean is set on the part only once every field has been read.
        snlMsgPart.setSnlMessage(getFileDigestResp);
        efaMsg.setMsgType(MsgTypeEnum.SNL_CLIENT);

        // Set the message description if it is not already set.
        if (efaMsg.getDescription() == null)
            efaMsg.setDescription(MPTGetFileDigestResponse.MESSAGE_DESCRIPTION);

        logger.exiting(MPTGetFileDigestResponse.sourceClass, methodName);

        return;
    }

    public void bean2Msg(EfaMsgPartIf msgPart, Object brokerMsgObject,
                         Object source) throws MsgException
    {
        return;
    }

    /**
     * Returns "Sw:GetFileDigestResponse/" plus an optional element segment, always with a trailing
     * slash. For example, ("Sw:Digest", false) gives "Sw:GetFileDigestResponse/Sw:Digest/"; with
     * true or a null element, the result is "Sw:GetFileDigestResponse/".
     */
    private static String initDOMPath(String element, boolean pathToResponse) {
        StringBuffer path = new StringBuffer(ELEMENT_NAME);
        if (!pathToResponse && element!=null)
            path.append("/").append(element);
        path.append("/");
        return path.toString();
    }
    
    /**
     * Shorthand that adds the element segment whenever the element is non-null.
     */
    private static String initDOMPath(String element) {
        return initDOMPath(element, false);
    }
}
