package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.msg.MPTHeaderInfoException;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerIf;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.element.MbElementParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * AbstractMsgPartTransformer is an abstract helper class to implement the {@link MsgPartTransformerIf}
 * interface.
 * 
 */
public abstract class AbstractMsgPartTransformer implements
		MsgPartTransformerIf {

	/** This class. */
	private static final String sourceClass = AbstractMsgPartTransformer.class
			.getName();

	/** This class' logger. */
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Creates an instance of AbstractMsgPartTransformer handling one message
	 * part.
	 * 
	 * @param partName
	 *            the name of the message part that the transformer implemented
	 *            by this will handle.
	 * @param efaMsgClass
	 *            the message class handled by this transformer
	 * @param defaultParserName
	 *            the name of a non namespace aware parser to be used as the
	 *            default when processing the part
	 */
	public AbstractMsgPartTransformer(String partName, Class<?> efaMsgClass, 
			String defaultParserName) {
		super();
		this.partNames.add(partName);
		this.efaMsgClass = efaMsgClass;
		this.defaultParserName = defaultParserName;
	}

	/**
	 * Create an AbstractMsgPartTransformer. This version of the constructor allows 
	 * multiple partnames to be passed in. 
	 * 
	 * @param partName
	 *            the names of the message parts that the transformer handles
	 * @param  efaMsgClass 
	 * 			the message class handled by this transformer
	 * @param defaultParserName 
	 * 			the name of a non namespace aware parser to be used as the default when processing the part
	 */
	public AbstractMsgPartTransformer(String[] partName, 
			Class<?> efaMsgClass, String defaultParserName) {
		super();
		for (int i = 0; i < partName.length; i++) {
			this.partNames.add(partName[i]); 	
		}
		this.efaMsgClass = efaMsgClass;
		this.defaultParserName = defaultParserName;
	}



	/** Name of the parts that are handled */
	protected List<String> partNames = new ArrayList<String>();

	/**The class implementing the message that the transformer can handle. */
	protected Class<?> efaMsgClass;

	/** The name of one of the non namespace aware parsers to use */
	protected String defaultParserName;
	
	/** MsgPartRegistry for the handlerContext this MsgPartTransformer is registered in */
	protected MsgPartRegistry msgPartRegistry;


	/** @see MsgPartTransformerIf#getEfaMsgClass */
	public Class<?> getEfaMsgClass() {
		return efaMsgClass;
	}

	/** @see MsgPartTransformerIf#getPartNames */
	public List<String> getPartNames() {
		return partNames;
	}

	/** @see MsgPartTransformerIf#getDefaultParserName */
	public String getDefaultParserName() {
		return defaultParserName;
	}
	

	/**
	 * Returns msgPartRegistry for the handlerContext this MsgPartRegistry is registered in. 
	 * 
	 * @return  msgPartRegistry for the handlerContext this MsgPartRegistry is registered in. 
	 */
	public MsgPartRegistry getMsgPartRegistry() {
		return msgPartRegistry;
	}

	/**
	 * Sets msgPartRegistry for the handlerContext this MsgPartRegistry is registered in. 
	 * 
	 * @param msgPartRegistry
	 *            the registry
	 */
	public void setMsgPartRegistry(MsgPartRegistry msgPartRegistry) {
		this.msgPartRegistry = msgPartRegistry;
	}

	/**
	 * addHeaderInfo adds the HeaderInfo element.
	 * 
	 * @param msg
	 *            the element to append the HeaderInfo element to
	 * @param headerInfo
	 *            the textual HeaderInfo element content
	 * @param eu
	 *            DOM utility holding the target document
	 */
	protected void addHeaderInfo(Element msg, String headerInfo,
			EfaDOMUtil eu) {
		final String METHOD_NAME = "addHeaderInfo";
		//write entering message to logger
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, METHOD_NAME, new Object[] { msg,
					headerInfo });
		}

		// the default factory is not namespace aware, so the Sw prefix
		// needs no namespace declaration
		final DocumentBuilderFactory mFactory = DocumentBuilderFactory
				.newInstance();
		mFactory.setValidating(false);
		mFactory.setIgnoringElementContentWhitespace(true);
		final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<Sw:HeaderInfo>" + headerInfo + "</Sw:HeaderInfo>";
		final StringReader reader;
		DocumentBuilder worker;
		Document doc = null;

		try {
			worker = mFactory.newDocumentBuilder();
			reader = new StringReader(xml);
			doc = worker.parse(new InputSource(reader));
			final NodeList nodeList = doc.getElementsByTagName("*");
			final Element headerInfoNode = (Element) nodeList.item(0);
			//copy node so it can be imported into the new doc
			final Node impNode = eu.getDocument().importNode(headerInfoNode,
					true);
			msg.appendChild(impNode);
		} catch (Exception e) {
			logger.warning("Error parsing the HeaderInfo string: " + xml);
			logger.warning("Exception " + e);
			throw new MPTHeaderInfoException("DNFO1065E", new String[] { e.toString() });
		} finally {
			//write exiting message to logger
			if (logger.isLoggable(Level.FINER)) {
				logger.exiting(sourceClass, METHOD_NAME);
			}
		}
	}

	/**
	 * Helper method to move the XML ProductInfoOptions information from the
	 * Request part of the message to the bean.
	 * 
	 * @param mbElementParser
	 *            the MbElementParser
	 * @param pio
	 *            the ProductInfoOptions to copy the data to
	 */
	protected void initializeProductInfoFromRequest(
			MbElementParser mbElementParser, ProductInfoOptions pio) {

		final String METHOD_NAME = "initializeProductInfoFromRequest";
		//write entering message to logger
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, METHOD_NAME, new Object[] {
					mbElementParser, pio });
		}
		pio.setOrigin("Request/ProductInfoOptions");
		pio.setVendorName1(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/VendorName1", null));
		pio.setProductName1(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductName1", null));
		pio.setProductVersion1(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductVersion1", null));
		pio.setVendorName2(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/VendorName2", null));
		pio.setProductName2(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductName2", null));
		pio.setProductVersion2(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductVersion2", null));
		pio.setVendorName3(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/VendorName3", null));
		pio.setProductName3(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductName3", null));
		pio.setProductVersion3(mbElementParser.getPathStringValue(
				"Request/ProductInfoOptions/ProductVersion3", null));

		logger.exiting(sourceClass, METHOD_NAME);
	}

	/**
	 * Helper method to move the XML ProductInfoOptions information from the
	 * Response part of the message to the bean.
	 * 
	 * @param mbElementParser
	 *            the MbElementParser
	 * @param pio
	 *            the ProductInfoOptions to copy the data to
	 */
	protected void initializeProductInfoFromResponse(
			MbElementParser mbElementParser, ProductInfoOptions pio) {

		final String METHOD_NAME = "initializeProductInfoFromResponse";
		//write entering message to logger
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, METHOD_NAME, new Object[] {
					mbElementParser, pio });
		}

		pio.setVendorName1(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/VendorName1", null));
		pio.setProductName1(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductName1", null));
		pio.setProductVersion1(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductVersion1", null));
		pio.setVendorName2(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/VendorName2", null));
		pio.setProductName2(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductName2", null));
		pio.setProductVersion2(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductVersion2", null));
		pio.setVendorName3(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/VendorName3", null));
		pio.setProductName3(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductName3", null));
		pio.setProductVersion3(mbElementParser.getPathStringValue(
				"Response/ProductInfoOptions/ProductVersion3", null));

		logger.exiting(sourceClass, METHOD_NAME);
	}

	/**
	 * Helper method to move the XML ThirdPartyOptions information from the
	 * Request part of the message to the bean.
	 * 
	 * @param mbElementParser
	 *            the MbElementParser
	 * @param tpo
	 *            the ThirdPartyOptions to copy the data to
	 */
	protected void initializeThirdPartyOptions(MbElementParser mbElementParser,
			ThirdPartyOptions tpo) {

		final String METHOD_NAME = "initializeThirdPartyOptions";
		//write entering message to logger
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, METHOD_NAME, new Object[] {
					mbElementParser, tpo });
		}

		tpo.setOrigin("Request/ThirdPartyOptions");

		tpo.setThirdPartyDN1(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN1", null));
		tpo.setThirdPartyDN2(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN2", null));
		tpo.setThirdPartyDN3(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN3", null));
		tpo.setThirdPartyDN4(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN4", null));
		tpo.setThirdPartyDN5(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN5", null));
		tpo.setThirdPartyDN6(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN6", null));
		tpo.setThirdPartyDN7(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN7", null));
		tpo.setThirdPartyDN8(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN8", null));
		tpo.setThirdPartyDN9(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN9", null));
		tpo.setThirdPartyDN10(mbElementParser.getPathStringValue(
				"Request/ThirdPartyOptions/ThirdPartyDN10", null));

		logger.exiting(sourceClass, METHOD_NAME);
	}
	
	
	/**
	 * Checks the structure of the AppHdr element.
	 * Returns false if elements other than Hdr precede or follow the Hdr
	 * element, true otherwise.
	 * @param    mbElementParser the MbElementParser
	 * @param    partName        the message part to read the subtree from
	 */
	protected boolean checkAppHdrStructure(MbElementParser mbElementParser, Object partName) {
		String xml = mbElementParser.getPathSubtree( 
				"Request", partName, false );

		// get rid of everything that's not in <AppHdr> ... </AppHdr>
		int start = xml.indexOf("<AppHdr>");
		int end = xml.lastIndexOf("</AppHdr>")+9;
		if (end < 0 || start < 0) {
			logger.fine("No AppHdr begin or end tag found");
		} else {
			xml = xml.substring(start, end);
			String xml1 = xml.substring(8, xml.length()-9).trim();
			xml = xml1;
		}
		
		start = xml.indexOf("<Hdr>");
		if (start < 0) {
			logger.fine("No Hdr begin tag found");
		}
		end = xml.lastIndexOf("</Hdr")+5;
		if (end < 0) {
			logger.fine("No Hdr end tag found");
		}
		if (end >= 0 && start >= 0) {
			// end points at the '>' of the closing Hdr tag
			String pre = xml.substring(0, start).trim();
			String post = xml.substring(end+1, xml.length()).trim();
			if (post.length() > 0 || pre.length() > 0) {
				logger.fine(
						new StringBuilder()
							.append("Elements before Hdr =[")
							.append(pre).append("]")
							.append("Elements after Hdr =[")
							.append(post).append("]")
							.toString());
				return false;
			}
		}
		return true;
	}
}
