package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.util.List;
import java.util.logging.Logger;

/**
 * Maps a PROVIDE_FILE_FOR_DOWNLOAD API request into a ProvDownloadRequest bean. The reverse
 * direction is left entirely to the super class.
 */
public class MPTProvDownload extends AbstractWbifnRequestTransformer {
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
	private static final String sourceClass = MPTProvDownload.class.getName();
	/** Logger for this class */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/** Name of the element for which this transformer is built */
	public static final String ELEMENT_NAME = EfaActionTypesEnum.PROVIDE_FILE_FOR_DOWNLOAD.toString();
	/** Description of messages processed by this transformer */
	public static final String MESSAGE_DESCRIPTION = "API " + MPTProvDownload.ELEMENT_NAME;

	/**
	 * Constructor.  Calls the super class constructor with the following parameters:
	 * <ul>
	 * <li>Name of the type of API
	 * <li>Class of beans constructed by this transformer
	 * <li>Message header type
	 * </ul>
	 */
	public MPTProvDownload () {
		// Passes, in order, the element name, the bean class this transformer builds, and the
		// "MQHRF2" message header type.
		super (ELEMENT_NAME, ProvDownloadRequest.class, "MQHRF2");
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
		// The bean is created before the try block so that it can still be set on the part after a
		// parse error. In that case it holds whatever fields were filled before the failure.
		ProvDownloadRequest request = new ProvDownloadRequest ((EfaMsgPartWbifn) empi);

		EfaMsgPartWbifn part = (EfaMsgPartWbifn) empi;
		try {
			MbElementParser parser = new MbElementParser ((MbElementIf) mbElement, validating);

	    	// This is the only field read without a default value. Every other field below passes
	    	// null as its default.
	    	request.setLogicalFileName(parser.getPathStringValue("Request/LogicalFileName"));

	    	// SourceOptions
	    	SourceOptions soption = new SourceOptions();
	    	// Both the file name and the dataset name are handed over together, and either one may
	    	// be null.
	    	soption.setSourceName(parser.getPathStringValue("Request/SourceOptions/FileName", null),
	    			parser.getPathStringValue("Request/SourceOptions/DatasetName", null));
	    	request.setSourceOptions(soption);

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
	    	// The tags are stripped only when the text starts with exactly "<HeaderInfo>" and ends
	    	// with "</HeaderInfo>". Any other text is stored with its tags unchanged.
	    	if (headerInfo != null) {
	    		if (headerInfo.startsWith("<HeaderInfo>")) {
	    			if (headerInfo.endsWith("</HeaderInfo>")) {
	    				// Here 12 characters are cut from the front and 13 from the end, and the
	    				// rest is trimmed. For example, "<HeaderInfo> x </HeaderInfo>" gives "x".
	    				// A string matching both tags is at least 25 characters long, so the range
	    				// is never negative, and an empty pair gives "".
	    				headerInfo = headerInfo.substring("<HeaderInfo>".length() , headerInfo.length() - "</HeaderInfo>".length()).trim();
	    			} else {
	    				// The value is still stored after this warning, with its opening tag left
	    				// in place.
	    				logger.warning("HeaderInfo XMLString doesn't seem to have a closing </HeaderInfo> tag!");
	    			}
	    		} else {
	    			logger.info("HeaderInfo XMLString doesn't start with <HeaderInfo>!");
	    		}
	    		foption.setHeaderInfo(headerInfo);
	    		logger.fine("Parsed HeaderInfo : " + headerInfo);
	    	}
	    	logger.info("FileOptions after parsing: "+foption.toString());
	    	request.setFileOptions(foption);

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
	    	toption.setProvideOptionSet(parser.getPathStringValue("Request/TransferOptions/ProvideOptionSet", null));
	    	toption.setSagMPOptionSet(parser.getPathStringValue("Request/TransferOptions/SagMPOptionSet", null));
	    	toption.setSagMPOptionSetGroup(parser.getPathStringValue("Request/TransferOptions/SagMPOptionSetGroup", null));
	    	request.setTransferOptions(toption);

	    	// provide options
	    	ProvideOptions poption = new ProvideOptions();
	    	poption.setOrigin("Request/ProvideOptions");
	    	poption.setDeliveryNotif(parser.getPathStringValue("Request/ProvideOptions/DeliveryNotif", null));
	    	poption.setRelativeExpiration(parser.getPathStringValue("Request/ProvideOptions/RelativeExpiration", null));
	    	poption.setPassSignatureList(parser.getPathStringValue("Request/ProvideOptions/PassSignatureList", null));
	    	poption.setProductInfoOptionSet(parser.getPathStringValue("Request/ProvideOptions/ProductInfoOptionSet", null));
	    	request.setProvideOptions(poption);

	    	// Product info options are built only when the element is present; otherwise the
	    	// request keeps no product info options. The other option sets are always created,
	    	// even when all their fields are null.
	    	if (parser.getPath("Request/ProductInfoOptions", false) != null) {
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
	    	doption.setSuccessDelivNotifAction(parser.getPathStringValue("Request/DelNotifOptions/SuccessDelivNotifAction", null));
	    	doption.setFailedDelivNotifAction(parser.getPathStringValue("Request/DelNotifOptions/FailedDelivNotifAction", null));
	    	request.setDelNotifOptions(doption);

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
			// Validation errors are added to the part rather than thrown. This step is reached
			// only when no exception occurred while reading.
			if (errorList != null) {
				part.addErrors(errorList);
			}
		} catch (EfaMbException e) {
			// On this exception the bit stream is also cleared. The EfaException handler below
			// only records the error.
			part.addError(e);
			part.setBitStream((BinaryData) null);
		} catch (EfaException e) {
			part.addError(e);
		}
		// The request is attached whether or not parsing failed, so callers must check the part's
		// errors.
		part.setRequest(request);

		// A description set earlier on the container is kept; this one is used only when none
		// exists.
		if (container.getDescription() == null) {
			container.setDescription(MESSAGE_DESCRIPTION);
		}

		logger.exiting(sourceClass, "msg2Bean");
	}

	/**
	 * Creates content of a wrapped message part from a bean.
	 * <p>
	 * This method delegates to the super class implementation.
	 * @param empi The message part to read from.
	 * @param c Not used.
	 * @param mbElement The WMB element to write the message into.
	 */
	@Override
	public void bean2Msg (EfaMsgPartIf empi, Object c, Object mbElement) throws MsgException {
		logger.entering(sourceClass, "bean2Msg", new Object[] {empi, c, mbElement});

		// All response handling comes from the super class.
		super.bean2Msg(empi, c, mbElement);

		logger.exiting(sourceClass, "bean2Msg");
	}
}
