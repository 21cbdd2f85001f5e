package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.api.SendFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.StringReader;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Maps a SEND_FILE API request into a SendFileRequest bean, and writes a SendFileResponse back as
 * a Response element.
 */
public class MPTSendFile extends AbstractWbifnRequestTransformer {
	/** Common heading */
	static final String copyright =
		"\n/*\n"
		+ " * Licensed materials - Property of Example Vendor\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Example Vendor 2002, 2009\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Example Vendor.\n"
		+ " */\n";

	/** Name of this class */
	private static final String sourceClass = MPTSendFile.class.getName();
	/** Logger for this class */
	private static final Logger logger = Logger.getLogger(sourceClass);

	/** Name of the element for which this transformer is built */
	public static final String ELEMENT_NAME = EfaActionTypesEnum.SEND_FILE.toString();
	/** Description of messages processed by this transformer */
	public static final String MESSAGE_DESCRIPTION = "API " + MPTSendFile.ELEMENT_NAME;

	/** Document builder factory, used for parsing EFA signature list */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	/** Document builder, used for parsing EFA signature list */
	private DocumentBuilder builder = null;

	/**
	 * Constructor.  Calls the super class constructor with the following parameters:
	 * <ul>
	 * <li>Name of the type of API
	 * <li>Class of beans constructed by this transformer
	 * <li>Message header type
	 * </ul>
	 */
	public MPTSendFile () {
		super (ELEMENT_NAME, SendFileRequest.class, "MQHRF2");
	}

	/**
	 * Extracts the content of a wrapped message part into a bean.
	 * <p>
	 * This method creates a request bean, fills it with values extracted from
	 * the supplied WMB element and sets it as the request of the message part.
	 * @param container The container for empi.
	 * @param empi The message part to be updated.
	 * @param c Not used.
	 * @param mbElement The WMB element containing the message to parse.
	 * @exception MsgException When the message cannot be transformed.
	 */
	public void msg2Bean (
				EfaMsgContainer container,
				EfaMsgPartIf empi,
				Object c,
				Object mbElement) throws MsgException {

		logger.entering(sourceClass, "msg2Bean", new Object[] {container, empi, c, mbElement});
		SendFileRequest request = new SendFileRequest ((EfaMsgPartWbifn) empi);

		EfaMsgPartWbifn part = (EfaMsgPartWbifn) empi;
		try {
			MbElementParser parser = new MbElementParser((MbElementIf)mbElement, validating);

			request.setLogicalFileName(parser.getPathStringValue("Request/LogicalFileName"));
			// PDIndication is read as binary data rather than as a string.
			request.setPdIndication(parser.getPathBinaryValue("Request/PDIndication", null));

			// source options
			SourceOptions soption = new SourceOptions();
			soption.setSourceName(parser.getPathStringValue("Request/SourceOptions/FileName", null),
					parser.getPathStringValue("Request/SourceOptions/DatasetName", null));
			request.setSourceOptions(soption);

			request.setTransferOptionSet(parser.getPathStringValue("Request/TransferOptionSet", null));

			// transfer options
			TransferOptions toption = new TransferOptions();
			toption.setOrigin("Request/TransferOptions");
			toption.setLocalDN(parser.getPathStringValue("Request/TransferOptions/LocalDN", null));
			toption.setRemoteDN(parser.getPathStringValue("Request/TransferOptions/RemoteDN", null));
			toption.setService(parser.getPathStringValue("Request/TransferOptions/Service", null));
			toption.setRequestType(parser.getPathStringValue("Request/TransferOptions/RequestType", null));
			toption.setFileOptionSet(parser.getPathStringValue("Request/TransferOptions/FileOptionSet", null));
			toption.setDelNotifOptionSet(parser.getPathStringValue("Request/TransferOptions/DelNotifOptionSet", null));
			// The element is named SendOptionSet but is stored through setFileSendOptionSet.
			toption.setFileSendOptionSet(parser.getPathStringValue("Request/TransferOptions/SendOptionSet", null));
			toption.setSagMPOptionSet(parser.getPathStringValue("Request/TransferOptions/SagMPOptionSet", null));
			request.setTransferOptions(toption);

			// file options
			FileOptions foption = new FileOptions();
			foption.setOrigin("Request/FileOptions");
			foption.setAppCodepage(parser.getPathStringValue("Request/FileOptions/AppCodepage", null));
			foption.setNetworkCodepage(parser.getPathStringValue("Request/FileOptions/NetworkCodepage", null));
			foption.setCompression(parser.getPathStringValue("Request/FileOptions/Compression", null));
			foption.setCompressionLevel(parser.getPathStringValue("Request/FileOptions/CompressionLevel", null));
			foption.setEntryNameInContainer(parser.getPathStringValue("Request/FileOptions/EntryNameInContainer", null));
			foption.setFileDescription(parser.getPathStringValue("Request/FileOptions/FileDescription", null));
			foption.setFileInfo(parser.getPathStringValue("Request/FileOptions/FileInfo", null));
	    	// HeaderInfo is read as an XML subtree; strip the enclosing tags
	    	String headerInfo = parser.getPathSubtree("Request/FileOptions/HeaderInfo", mbElement, false);
	    	if (headerInfo != null) {
	    		if (headerInfo.startsWith("<HeaderInfo>")) {
	    			if (headerInfo.endsWith("</HeaderInfo>")) {
	    				// Unlike the download transformer, the text between the tags is not
	    				// trimmed, so surrounding whitespace is kept. For example, "<HeaderInfo> x
	    				// </HeaderInfo>" gives " x ".
	    				headerInfo = headerInfo.substring("<HeaderInfo>".length() , headerInfo.length() - "</HeaderInfo>".length());
	    			} else {
	    				logger.warning("HeaderInfo XMLString doesn't seem to have a closing </HeaderInfo> tag!");
	    			}
	    		} else {
	    			logger.info("HeaderInfo XMLString doesn't start with <HeaderInfo>!");
	    		}
	    		foption.setHeaderInfo(headerInfo);
	    		logger.fine("Parsed HeaderInfo : " + headerInfo);
	    	}
			request.setFileOptions(foption);
	    	logger.fine("FileOptions after parsing: "+foption.toString());

	    	// send options
			SendOptions soptions = new SendOptions();
			soptions.setOrigin("Request/SendOptions");
			soptions.setSigned(parser.getPathStringValue("Request/SendOptions/Signed", null));
			soptions.setNrIndication(parser.getPathStringValue("Request/SendOptions/NRIndication", null));
			soptions.setDeliveryMode(parser.getPathStringValue("Request/SendOptions/DeliveryMode", null));
			soptions.setTransferDescription(parser.getPathStringValue("Request/SendOptions/TransferDescription", null));
			soptions.setTransferInfo(parser.getPathStringValue("Request/SendOptions/TransferInfo", null));
			soptions.setDeliveryNotif(parser.getPathStringValue("Request/SendOptions/DeliveryNotif", null));
			soptions.setPriority(parser.getPathStringValue("Request/SendOptions/Priority", null));
			soptions.setRelativeExpiration(parser.getPathStringValue("Request/SendOptions/RelativeExpiration", null));
			soptions.setOverdueWarningDelay(parser.getPathStringValue("Request/SendOptions/OverdueWarningDelay", null));
			soptions.setOverdueTime(parser.getPathStringValue("Request/SendOptions/OverdueTime", null));
			soptions.setReturnSignatureList(parser.getPathStringValue("Request/SendOptions/ReturnSignatureList", null));
			soptions.setCopy(parser.getPathStringValue("Request/SendOptions/Copy", null));
			soptions.setAuthNotif(parser.getPathStringValue("Request/SendOptions/AuthNotif", null));
			soptions.setCryptoMethod(parser.getPathStringValue("Request/SendOptions/CryptoMethod", null));
			soptions.setProductInfoOptionSet(parser.getPathStringValue("Request/SendOptions/ProductInfoOptionSet", null));
			request.setSendOptions(soptions);

			// Product info options are set only when the element exists. All other option sets are
			// always created, even when they are empty.
			if (parser.getPath("Request/ProductInfoOptions", false) != null) {
		    	// product info options
		    	ProductInfoOptions piopt = new ProductInfoOptions();
		    	initializeProductInfoFromRequest(parser, piopt);
		    	request.setProductInfoOptions(piopt);
			}

			// delivery notification options
	    	DelNotifOptions doption = new DelNotifOptions();
	    	doption.setOrigin("Request/DelNotifOptions");
	    	doption.setLocalDN(parser.getPathStringValue("Request/DelNotifOptions/LocalDN", null));
	    	doption.setRequestType(parser.getPathStringValue("Request/DelNotifOptions/RequestType", null));
	    	doption.setAppNotifQueue(parser.getPathStringValue("Request/DelNotifOptions/AppNotifQueue", null));
	    	doption.setQueueManager(parser.getPathStringValue("Request/DelNotifOptions/QueueManager", null));
	    	doption.setAuthorisationAction(parser.getPathStringValue("Request/DelNotifOptions/AuthorisationAction", null));
	    	doption.setRefusalAction(parser.getPathStringValue("Request/DelNotifOptions/RefusalAction", null));
	    	doption.setSuccessDelivNotifAction(parser.getPathStringValue("Request/DelNotifOptions/SuccessDelivNotifAction", null));
	    	// The element name NonDelivWarningAction differs from the setter name, so keep both in
	    	// step when renaming.
	    	doption.setNonDeliveryWarningAction(parser.getPathStringValue("Request/DelNotifOptions/NonDelivWarningAction", null));
	    	doption.setFailedDelivNotifAction(parser.getPathStringValue("Request/DelNotifOptions/FailedDelivNotifAction", null));
			request.setDelNotifOptions(doption);

	    	request.setRequestRef(parser.getPathStringValue("Request/RequestRef", null));

	    	// application information
	    	ApplicationInformation appInfo = new ApplicationInformation();
	    	appInfo.setApplication(parser.getPathStringValue("Request/ApplicationInformation/Application", null));
	    	appInfo.setUser(parser.getPathStringValue("Request/ApplicationInformation/User", null));
	    	appInfo.setUserDefined1(parser.getPathStringValue("Request/ApplicationInformation/UserDefined1", null));
	    	appInfo.setUserDefined2(parser.getPathStringValue("Request/ApplicationInformation/UserDefined2", null));
	    	appInfo.setUserDefined3(parser.getPathStringValue("Request/ApplicationInformation/UserDefined3", null));
	    	request.setApplicationInformation(appInfo);

	    	// All parsed OK - see if there were any errors
			List errorList = parser.validate();
			if (errorList != null) {
				part.addErrors(errorList);
			}

		} catch (EfaMbException e) {
			// The bit stream is cleared only for this exception type. The request below is still
			// attached in either case.
			part.addError(e);
			part.setBitStream((BinaryData) null);
		} catch (EfaException e) {
			part.addError(e);
		}
		// The request is set even after an error and may be only partly filled.
		part.setRequest(request);

		if (container.getDescription() == null) {
			container.setDescription(MESSAGE_DESCRIPTION);
		}

		logger.exiting(sourceClass, "msg2Bean");
	}

	/**
	 * Unwraps the response from the bean, putting its values into an WMB element.
	 * <p>
	 * This method unwraps the data from the response bean and places it into
	 * the WMB element.
	 * @param empi The message part to read from.
	 * @param c Not used.
	 * @param mbElement The WMB element to write the message into.
	 */
	@Override
	public void bean2Msg (EfaMsgPartIf empi, Object c, Object mbElement) throws MsgException {
		logger.entering(sourceClass, "bean2Msg", new Object[] {empi, c, mbElement});

	   	// A part without a response writes nothing at all, not even an empty Response element.
	   	SendFileResponse response = (SendFileResponse) ((EfaMsgPartWbifn) empi).getResponse();

		if (response != null) {
			MbElementIf responseTag = MbElementUtil.addXMLElement((MbElementIf) mbElement, "Response");
			BinaryData efaRef = response.getEfaReference();
			if (efaRef != null) {
				// Reference is written only when an EFA reference exists, and it always carries an
				// MPU child with the fixed value "DNFO0001I".
				MbElementUtil.addElement(MbElementUtil.addXMLElement(responseTag, "Reference", efaRef.toString()), "MPU", "DNFO0001I");
			}
			String reqSigs = response.getRequestSignatureList();
			if (reqSigs != null) {
				Document doc = null;
				MbElementIf parentElement = MbElementUtil.addXMLElement(responseTag, "RequestSignatureList");
				// DocumentBuilder is not thread-safe
				synchronized (MPTSendFile.class) {
					// Any failure here is wrapped and thrown, including a configuration or
					// setFeature error on the first call and a parse error. The method then exits
					// without adding completion elements.
					try {
						// The builder is created lazily and inside a class-wide lock. The factory
						// is static and shared, so configuring it must not overlap between
						// instances. Because the lock is on the class, all instances also parse
						// one at a time.
						if (builder == null) {
							// Create only when we need to
							factory.setValidating(false);
							// Do not resolve external entities
							factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
							factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							builder = factory.newDocumentBuilder();
						}
						// Add namespace
						String namespaced = SNLObjectsToXML.addSnlNamespaceDecl(reqSigs);
						StringReader reader = new StringReader(namespaced);
						// The signature list is parsed only after the namespace declaration has
						// been added, so the text given to the parser is not the raw list.
						doc = builder.parse(new InputSource(reader));
						// Make sure to use the tree root only, excluding the Doc Type
						MbElementXMLUtil.addXMLTree(parentElement, doc.getDocumentElement());
					} catch (Exception e) {
						// The exception is wrapped with MbElementXMLUtil.class as its source, not
						// with this class.
						throw new EfaWrappedException(MbElementXMLUtil.class, e);
					}
				}
				// toBitstream serializes the whole subtree, so it runs only when FINE logging is
				// enabled.
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, sourceClass, "bean2Msg", "RequestSignatureList", parentElement.toBitstream(null, null, null, 0, 1208, 0));
				}
			}
			// Completion elements are added last, after Reference and RequestSignatureList.
			addCompletionElements(responseTag, response.getCompletion());
		}

		logger.exiting(sourceClass, "bean2Msg");
	}
}
