/*
 * Turns an incoming SNL Sw:GetSnFStatusResponse XML string into a SwGetSnFStatusResponse bean.
 * msg2Bean parses the part's text into a DOM under a class-wide lock with a builder that has
 * external entities and DTD loading turned off. If a Sw:SnFStatus element exists, it fills a
 * SwSnFStatus from the child values under "Sw:GetSnFStatusResponse/Sw:SnFStatus/", turning the
 * status, mode and order strings into enum values through EfaEnumeration. It then adds any
 * root-level SwGbl:Status and sets the bean on the part. Parse errors are recorded on the part,
 * not thrown. bean2Msg only logs entry and exit.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.OrderByEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SessionStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFStatus;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsFromDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;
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

public class MPTGetSnFStatusResponse extends AbstractMsgPartTransformer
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
    private static final String sourceClass = MPTGetSnFStatusResponse.class
        .getName();
    private static final transient Logger logger = Logger
        .getLogger(MPTGetSnFStatusResponse.sourceClass);

    public static final String ELEMENT_NAME = "Sw:GetSnFStatusResponse";
    public static final String MESSAGE_DESCRIPTION = "SNL Sw:GetSnFStatusResponse";

    /**
     * Shared by all instances and built once at class load with external entity and DTD loading
     * turned off where the parser allows it.
     */
    private static DocumentBuilderFactory factory = newSecureFactory();
    /**
     * Created lazily and reused; only touched inside the synchronized block in msg2Bean.
     */
    private DocumentBuilder builder = null;

    // Incoming messages must not resolve external entities or DTDs
    private static DocumentBuilderFactory newSecureFactory() {
        DocumentBuilderFactory newFactory = DocumentBuilderFactory.newInstance();
        // A feature the parser rejects ends the try, so later setFeature calls are not made.
        try {
            newFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            newFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            newFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features; keep its defaults
        }
        return newFactory;
    }

    public MPTGetSnFStatusResponse() {		
        // Registers the root element name and the bean class with the base transformer.
        super(ELEMENT_NAME, SwGetSnFStatusResponse.class,"");
        return;
    }

    public void bean2Msg(EfaMsgPartIf empi, Object imcmsg, Object dstCodeset)
        throws MsgException {
        final String methodName = "bean2Msg"; // $NON-NLS-1$
        logger.entering(sourceClass, methodName, new Object[] { empi, imcmsg, dstCodeset });

        logger.exiting(sourceClass, methodName);

        return;
    }

    public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf empi,
                         Object imcmsg, Object srcCodeset) throws MsgException {
        final String methodName = "msg2Bean"; // $NON-NLS-1$

        logger.entering(sourceClass, methodName, new Object[] { efaMsg, empi,
            imcmsg, srcCodeset
        });

        // Create a DOM from the message body - store in the message part
        EfaMsgPartSNL snlMsgPart = (EfaMsgPartSNL) empi;
        String snlString = snlMsgPart.getDocumentString();

        // Locks on the class, so parsing is serialized across all instances.
        synchronized (MPTGetSnFStatusResponse.class) {
            try {
                if (builder == null) {
                    builder = MPTGetSnFStatusResponse.factory.newDocumentBuilder();
                }
                
                StringReader xmlReader = new StringReader(snlString);
                Document snlDocument = builder.parse(new InputSource(xmlReader));
                snlMsgPart.setDocument(snlDocument);
                
            }catch (ParserConfigurationException e) {
                // The same message code is recorded for all three failure kinds; setDocument is
                // then never reached, and the check below sees whatever document the part held
                // before.
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            } catch (SAXException e) {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            } catch (IOException e) {
                snlMsgPart.addError(new MsgPartTransformerSnlException("DNFO3077E",new String[] {efaMsg.getMsgId().toString(), e.getMessage() },e));
            }
        }       

        // Without a parsed document there is nothing to build; the error is already recorded.
        if (snlMsgPart.getDocument() == null) {
            logger.exiting(sourceClass, methodName);
            return;
        }

        // Now build the SwGetSnFStatusResponse and make available in messagepart.
        SwGetSnFStatusResponse rStatusResp = new SwGetSnFStatusResponse();       
        EfaDOMUtil domUtil = new EfaDOMUtil(snlMsgPart.getDocument());

        // Set SwSnFStatus
        String contentPath = initDOMPath(null);
        // initDOMPath(null) gives "Sw:GetSnFStatusResponse/Sw:SnFStatus/", so each child name
        // below is appended straight to it, for example ".../Sw:SnFStatus/Sw:SessionStatus".
        SwSnFStatus snfStatus = null;

        // Without a Sw:SnFStatus element, no SwSnFStatus is built and the response keeps none.
        if (domUtil.hasElementsByName("Sw:SnFStatus")) {	
            snfStatus = new SwSnFStatus();

            // Set swSessionStatus in SwSnFStatus
            String statusStr = domUtil.getValueByPath(contentPath + "Sw:SessionStatus");
            // Blank values are skipped; any other text is converted through
            // EfaEnumeration.getInstance, and its handling of an unknown value decides what gets
            // stored.
            if (!StringUtil.isBlank(statusStr)) {
                SessionStatusEnum status = EfaEnumeration.getInstance(statusStr, SessionStatusEnum.class);
                snfStatus.setSwSessionStatus(status);
            }

            // Set swSecUserDN in SwSnFStatus
            String userDN = domUtil.getValueByPath(contentPath + "SwSec:UserDN");
            // The user DN is stored as plain text, only when not blank.
            if (!StringUtil.isBlank(userDN))
                snfStatus.setSwSecUserDN(userDN);

            // Set swSessionMode in SwSnFStatus
            String sessionModeStr = domUtil.getValueByPath(contentPath + "Sw:SessionMode");
            // Same rule as the session status: skipped when blank, otherwise converted to
            // SessionModeEnum.
            if (!StringUtil.isBlank(sessionModeStr)) {
                SessionModeEnum sessionMode = EfaEnumeration.getInstance(sessionModeStr, SessionModeEnum.class);
                snfStatus.setSwSessionMode(sessionMode);
            }

            // Set swOrderBy in SwSnFStatus
            String orderByStr = domUtil.getValueByPath(contentPath + "Sw:OrderBy");
            // Skipped when blank, otherwise converted to OrderByEnum.
            if (!StringUtil.isBlank(orderByStr)) {
                OrderByEnum orderBy = EfaEnumeration.getInstance(orderByStr, OrderByEnum.class);
                snfStatus.setSwOrderBy(orderBy);
            }

            // Set swRecoveryMode in SwSnFStatus
            snfStatus.setSwRecoveryMode(domUtil.getBoolValueByPath(contentPath + "Sw:RecoveryMode"));
            
            // Set swSnFOutputSeq in SwSnFStatus
            String oSeqStr = domUtil.getValueByPath(contentPath + "Sw:SnFOutputSeq");
            // The output sequence and the activity time below are kept as raw strings, and only
            // set when not blank. The recovery mode above is set unconditionally from the boolean
            // lookup.
            if (!StringUtil.isBlank(oSeqStr)) 
            	snfStatus.setSwSnFOutputSeq(oSeqStr);
            
            // Set swLastActivityTime in SwSnFStatus
            String actTimeStr = domUtil.getValueByPath(contentPath + "Sw:LastActivityTime");
            if (!StringUtil.isBlank(actTimeStr)) 
            	snfStatus.setSwLastActivityTime(actTimeStr);

            // Attached only inside this branch, after every field has been read.
            rStatusResp.setSwSnFStatus(snfStatus);
        }

        // Set SwGblStatus if the root element contains one
        NodeList rootChildren = domUtil.getDocument().getDocumentElement().getChildNodes();
        for (int k = 0; k < rootChildren.getLength(); k++) {
            // Only direct children of the root are checked, with a case-insensitive name match; a
            // later match replaces an earlier one.
            if (rootChildren.item(k).getNodeName().equalsIgnoreCase("SwGbl:Status")) {
                rStatusResp.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(rootChildren.item(k)));
            }
        }

        // Publishes the bean on the part, then marks the container as an SNL client message.
        snlMsgPart.setSnlMessage(rStatusResp);
        efaMsg.setMsgType(MsgTypeEnum.SNL_CLIENT);

        // Set the message description if it is not already set.
        if (efaMsg.getDescription() == null)
            efaMsg.setDescription(MPTGetSnFStatusResponse.MESSAGE_DESCRIPTION);

        logger.exiting(sourceClass, methodName);
        return;
    }
    
    /**
     * With pathToResponse false, adds "Sw:SnFStatus" and then the optional element, always ending
     * with a slash. For example, "Sw:SessionStatus" gives
     * "Sw:GetSnFStatusResponse/Sw:SnFStatus/Sw:SessionStatus/". With true, both segments are
     * dropped, giving "Sw:GetSnFStatusResponse/".
     */
    private static String initDOMPath(String element, boolean pathToResponse){
        StringBuffer path = new StringBuffer(ELEMENT_NAME);
        if (!pathToResponse) {
            path.append("/").append("Sw:SnFStatus");
            if (element!=null)
                path.append("/").append(element);
        }            
        path.append("/");
        return path.toString();
    }
    
    /**
     * Shorthand that always includes the Sw:SnFStatus segment.
     */
    private static String initDOMPath(String element) {
        return initDOMPath(element, false);
    }        
}
