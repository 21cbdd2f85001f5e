package com.ibm.dnf.eias;

import com.ibm.dnf.com.CompletionFolder;
import com.ibm.dnf.util.InitializationException;
import com.ibm.dnf.util.XMLSerializable;

import java.util.logging.Logger;

import org.w3c.dom.Node;

/**
 * Recover response folder holding the Completion folder and the
 * client and server message counts.
 *
 */
public class EiasRecoverResponseFolder
implements XMLSerializable {
	static final String copyright = "\n(c) Copyright IBM Corporation 2002, 2005.\n" ;
	private static final String sourceClass = EiasRecoverResponseFolder.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Name of the enclosing element. appendXML writes only the child elements, so the caller must
	 * add the Response tags around them.
	 */
	public  static final String   folderName ="Response";
	public  CompletionFolder completion;
	

	/**
	 * Both counts stay 0 until initialize runs. A count whose text is not a plain integer is also
	 * stored as 0.
	 */
	int iNumClientMsgs;
	int iNumServerMsgs;

	public EiasRecoverResponseFolder () {
		super();
	}

	/**
	 * Initialize the folder with the serialized state. The serialized state
	 * is used to initialize the folder.
	 *
	 * @param rootNode XML root node of the folder to initialize
	 * @param parent the parent name reported in error messages
	 * @exception InitializationException the error with more info
	 */

	public EiasRecoverResponseFolder(Node rootNode, String parent)
		throws InitializationException
	{
		super();

		final String methodName = "EiasRecoverResponseFolder";
		logger.entering(sourceClass, methodName, new Object[] {rootNode, parent});
		initialize(rootNode, parent);
		logger.exiting(sourceClass, methodName);
	}

	/**
	 * Initialize the folder with the serialized state. The serialized state
	 * is used to initialize the folder.
	 *
	 * @param rootNode XML root node of the folder to initialize
	 * @param parent the parent name reported in error messages
	 * @exception InitializationException the error with more info
	 */
	public void initialize(Node rootNode, String parent)
	 throws InitializationException {
		final String methodName = "initialize";
		logger.entering(sourceClass, methodName, new Object[] {rootNode, parent});

		// The int fields cannot show that a tag was absent, so these flags track it. A null
		// completion does the same job for Completion.
		boolean fNumClientMsgsPresent = false;
		boolean fNumServerMsgsPresent = false;


		// Process child nodes and initialize folder
		for (Node node = rootNode.getFirstChild();node!=null;node=node.getNextSibling()) {
			// Child elements may come in any order, but each must appear exactly once.
			if (node.getNodeName().equals("Completion")) {
				if (completion!=null) {
					throw(new InitializationException("dnf.fld.xmlTagFoundTwice",
							new Object[] {node.getNodeName(),parent}));
				}
				completion = new CompletionFolder(node,parent);
			}  else if (node.getNodeName().equals("ClientMsgs")) {
				if (fNumClientMsgsPresent) {
					throw(new InitializationException("dnf.fld.xmlTagFoundTwice",
							new Object[] {node.getNodeName(),parent}));
				}

				fNumClientMsgsPresent = true;

				// parseInt rejects surrounding blanks. For example, "<ClientMsgs> 5 </ClientMsgs>"
				// logs a warning and yields 0, not 5.
				String strNum = node.getFirstChild().getNodeValue();
				try {
					iNumClientMsgs = Integer.parseInt(strNum);
				} catch (NumberFormatException ex) {
					logger.warning("NumberFormatException caught: " + ex.getMessage());
					iNumClientMsgs = 0;
				}
			} else if (node.getNodeName().equals("ServerMsgs")) {
				if (fNumServerMsgsPresent) {
					throw(new InitializationException("dnf.fld.xmlTagFoundTwice",
							new Object[] {node.getNodeName(),parent}));
				}

				fNumServerMsgsPresent = true;

				String strNum = node.getFirstChild().getNodeValue();
				try {
					iNumServerMsgs = Integer.parseInt(strNum);
				} catch (NumberFormatException ex) {
					logger.warning("NumberFormatException caught: " + ex.getMessage());
					iNumServerMsgs = 0;
				}
			} else if (node.getNodeType()==Node.TEXT_NODE) {
				logger.finer("Ignore unexpected text node.");
			} else {
				throw(new InitializationException("dnf.fld.invalidXmlNode",
						new Object[] {node.getNodeName(),parent}));
			}
		}

		// Only the first missing tag is reported, checked in the order Completion, ClientMsgs,
		// ServerMsgs.
		if (completion==null) {
			throw(new InitializationException("dnf.fld.xmlTagNotFound",
					new Object[] {"Completion",parent}));
		}
		if (!fNumClientMsgsPresent) {
			throw(new InitializationException("dnf.fld.xmlTagNotFound",
					new Object[] {"ClientMsgs",parent}));
		}

		if (!fNumServerMsgsPresent) {
			throw(new InitializationException("dnf.fld.xmlTagNotFound",
					new Object[] {"ServerMsgs",parent}));
		}

		logger.exiting(sourceClass, methodName);
		return;
	}

	/**
	 * Appends the XML representation of this object to the
	 * given StringBuffer. Returns the same StringBuffer object
	 * with the XML data appended.
	 *
	 * @param xmlbuf string buffer to append the XML to
	 */
	 public StringBuffer appendXML(StringBuffer  xmlbuf)
	 {
		 
		final String methodName = "appendXML";
		logger.entering(sourceClass, methodName, "<stringBuffer>");

		// Writes the elements in a fixed order. initialize reads them back in any order.
		xmlbuf.append("<Completion>");
		completion.appendXML(xmlbuf);
		xmlbuf.append("</Completion>");

		xmlbuf.append("<ClientMsgs>").append(iNumClientMsgs).append("</ClientMsgs>");
		xmlbuf.append("<ServerMsgs>").append(iNumServerMsgs).append("</ServerMsgs>");

		logger.exiting(sourceClass, methodName, "<stringBuffer>");
		return xmlbuf;
	}
}
