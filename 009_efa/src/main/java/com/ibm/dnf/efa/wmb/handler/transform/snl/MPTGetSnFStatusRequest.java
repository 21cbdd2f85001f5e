/*
 * Builds the outgoing Sw:GetSnFStatusRequest DOM from the SwGetSnFStatusRequest bean in an SNL
 * message part. bean2Msg creates an empty document with a default JAXP builder and adds the
 * request root element. It adds a Sw:SnFSessionId child only when the bean's session id is not
 * blank, then stores the document on the part. msg2Bean only logs entry and exit, so the incoming
 * direction produces no bean.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusRequest;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class MPTGetSnFStatusRequest extends AbstractMsgPartTransformer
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
    private static final String sourceClass = MPTGetSnFStatusRequest.class
        .getName();
    private static final transient Logger logger = Logger
        .getLogger(MPTGetSnFStatusRequest.sourceClass);
    public static final String ELEMENT_NAME = "Sw:GetSnFStatusRequest";

	public MPTGetSnFStatusRequest()
	{
		// Registers the root element name and the bean class with the base transformer.
		super(ELEMENT_NAME, SwGetSnFStatusRequest.class,"");
		return;
	}

	public void bean2Msg(EfaMsgPartIf empi, Object imcmsg, Object dstCodeset) throws MsgException
	{
		final String methodName = "bean2Msg"; // $NON-NLS-1$

		logger.entering(sourceClass, methodName, new Object[] { empi, imcmsg, dstCodeset });

		// Extract the SwGetSnFStatusRequest from the message, build it as
		// a DOM and place that in the EfaMsgPartSNL
		EfaMsgPartSNL snlMsgPart = (EfaMsgPartSNL) empi;

		// Create a DOM
		EfaDOMUtil domUtil = null;
		try {
            // A fresh factory and builder are made on every call. A configuration failure is
            // wrapped in an EfaWrappedException and thrown, so no document is set on the part in
            // that case.
            domUtil = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        } catch (ParserConfigurationException e) {
            throw new EfaWrappedException(this, e);
        }    

		// The returned element is the parent for the session id added below.
		Element snlRoot = domUtil.addElement(ELEMENT_NAME);

		// Add SwSnFSessionID
		String sessionID = ((SwGetSnFStatusRequest) snlMsgPart.getSnlMessage()).getSwSnFSessionID();		
		// With a blank session id the root element is left with no children; the cast just above
		// assumes the part holds a SwGetSnFStatusRequest.
		if (!StringUtil.isBlank(sessionID))
		{
			domUtil.addElement(snlRoot, "Sw:SnFSessionId", sessionID);
		}
		// Replaces any document the part held with the newly built request.
		snlMsgPart.setDocument(domUtil.getDocument());

		logger.exiting(sourceClass, methodName);

		return;
	}

	public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf empi, Object imcmsg, Object srcCodeset) throws MsgException
	{
		final String methodName = "msg2Bean"; // $NON-NLS-1$

		logger.entering(sourceClass, methodName, new Object[] { efaMsg, empi, imcmsg, srcCodeset });

		// Nothing to transform here.

		logger.exiting(sourceClass, methodName);

		return;
	}
}
