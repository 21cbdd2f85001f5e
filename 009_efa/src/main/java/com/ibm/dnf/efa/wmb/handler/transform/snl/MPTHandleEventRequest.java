/*
 * Turns the XML string carried on an SNL message part into a SwHandleEventRequest bean. msg2Bean
 * parses the string with a reused builder under a class-wide lock and stores the DOM back on the
 * part. It then reads fixed element paths, plus the root's SwGbl:Status children, into the bean,
 * sets the bean on the part and marks the container as SNL_SERVER. Parse failures are recorded as
 * errors on the part and end the call early; bean2Msg builds nothing.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleEventRequest;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleEventRequest extends AbstractMsgPartTransformer {

	static final String copyright = "\n/*\n * "
			+ "Licensed materials - Property of Acme\n *\n * "
			+ "5655-FIN\n * 5724-D96\n *\n * "
			+ "(C) Copyright Acme Corp. 2002, 2011\n *\n * "
			+ "US Government Users Restricted Rights - Use, duplication\n * "
			+ "or disclosure restricted by GSA ADP Schedule Contract\n * "
			+ "with Acme Corp.\n */\n";
	/**
	 * Used both as the logger name and as the source class in every entering and exiting trace.
	 */
	private static final String sourceClass = MPTHandleEventRequest.class
			.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	/**
	 * Root of every lookup path below, and the element name handed to the superclass.
	 */
	public static final String ELEMENT_NAME = "Sw:HandleEventRequest";
	public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleEventRequest"; 

	/**
	 * Shared by all instances; each instance sets the same features on it again the first time it
	 * parses.
	 */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory
			.newInstance();
	/**
	 * Created lazily per instance under the class lock and reused for every later parse by that
	 * instance.
	 */
	private DocumentBuilder builder = null;

	public MPTHandleEventRequest() {
		super(ELEMENT_NAME, SwHandleEventRequest.class, "");
	}

	public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi,
						 Object opt1, Object opt2) throws MsgException {
		logger.entering(sourceClass, "msg2Bean",
						new Object[] { container, empi, opt1, opt2 });
		EfaMsgPartSNL emps = (EfaMsgPartSNL) empi;
		String xmlString = emps.getDocumentString();
		// Locking on the class object serialises both the changes to the static factory and each
		// parse, since a DocumentBuilder must not be used by two threads at once.
		synchronized (MPTHandleEventRequest.class) {
			try {
				// Features must be set before newDocumentBuilder, because a builder takes the
				// factory settings in force when it is made; an unsupported feature throws
				// ParserConfigurationException, which is caught below.
				if (builder == null) {
					// incoming messages must not resolve external entities or DTDs
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					factory.setExpandEntityReferences(false);
					builder = factory.newDocumentBuilder();
				}
				StringReader sr = new StringReader(xmlString);
				Document xdoc = builder.parse(new InputSource(sr));
				emps.setDocument(xdoc);
			} catch (ParserConfigurationException pce) {
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
										pce.getMessage()}, pce));
				return;
			} catch (SAXException saxe) {
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
										saxe.getMessage()}, saxe));
				return;
			} catch (IOException ioe) {
				emps.addError(new MsgPartTransformerSnlException("DNFO3077E",
						new String[] {container.getMsgId().toString(),
										ioe.getMessage()}, ioe));
				return;
			}
		}
		SwHandleEventRequest sw = new SwHandleEventRequest();
		EfaDOMUtil du = new EfaDOMUtil(emps.getDocument());
		// Each field is read by name under the root, e.g. "Sw:HandleEventRequest/" + "Sw:EventEP"
		// gives "Sw:HandleEventRequest/Sw:EventEP".
		String element = ELEMENT_NAME + "/";
		sw.setSwEventEP(du.getValueByPath(element+ 
				"Sw:EventEP"));
		sw.setSwEventResourceType(du.getValueByPath(element+ 
				"Sw:EventResourceType"));
		sw.setSwEventResourceName(du.getValueByPath(element+ 
				"Sw:EventResourceName"));
		sw.setSwEventTime(du.getValueByPath(element+ 
				"Sw:EventTime"));
		sw.setSwIntSNLId(du.getValueByPath(element+ 
				"SwInt:SNLId"));

		// Only the direct children of the document's root element are scanned. If several
		// SwGbl:Status elements appear, the last one wins.
		NodeList nl = du.getDocument().getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++ ) {
			Node node = nl.item(i);
			// The factory is never made namespace aware, so node names are compared literally with
			// their prefix; a status element written with another prefix would not match.
			if (node.getNodeName().equals("SwGbl:Status")) {
				sw.setSwGblStatus(SNLObjectsFromDOM.buildSwGblStatus(node));
			}
		}
		emps.setSnlMessage(sw);
		container.setMsgType(MsgTypeEnum.SNL_SERVER);
		// A description set earlier on the container is kept; this one is only a default.
		if (container.getDescription() == null)
			container.setDescription(MESSAGE_DESCRIPTION);
		logger.exiting(sourceClass, "msg2Bean");
	}

	/**
	 * Only traces entry and exit; the part is left unchanged.
	 */
	public void bean2Msg(EfaMsgPartIf empi, Object opt1, Object opt2)
			throws MsgException {
		logger.entering(sourceClass, "bean2Msg",
						new Object[] { empi, opt1, opt2 });
		logger.exiting(sourceClass, "bean2Msg");
	}

}
