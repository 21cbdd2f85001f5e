package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.api.DownloadFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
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
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This MessagePartTransformer transforms information between 
 * DownloadFileRequest bean representation and MQHRF2 message. 
 */

public class MPTDownloadFile extends AbstractWbifnRequestTransformer {

  //-------------------------------------------
  // Class level declarations    
  //-------------------------------------------
  static final String copyright =
     "\n" +
     "/*\n" +
     " * Licensed materials - Property of Example Corp\n" +
     " *\n" + 
     " * 5655-FIN\n" + 
     " * 5724-D96\n" + 
     " *\n" + 
     " * (C) Copyright Example Corp. 2002, 2009\n" + 
     " *\n" + 
     " * US Government Users Restricted Rights - Use, duplication\n" + 
     " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
     " * with Example Corp.\n" +
     " */\n" ; 

  //-------------------------------------------
  // Variable declarations
  //-------------------------------------------
  private static final String
      sourceClass = MPTDownloadFile.class.getName();
  private static final transient Logger
      logger = Logger.getLogger(sourceClass);
  public static final String 
      ELEMENT_NAME = EfaActionTypesEnum.DOWNLOAD_FILE.toString();
  /** description of the message class that this transformer handles **/
  public static final String
      MESSAGE_DESCRIPTION = "API " + ELEMENT_NAME;
  /**
   * The factory is shared by all instances. Validation is switched off on it inside the
   * class-level lock in bean2Msg.
   */
  private static DocumentBuilderFactory factory =
      DocumentBuilderFactory.newInstance();
  /**
   * The builder is created on the first RequestSignatureList parse and then reused. It is only
   * touched inside the block synchronized on the class.
   */
  private DocumentBuilder builder = null;

  /**
    * Constructor
    */
  public MPTDownloadFile() {
  
    // The bean class registered here is the request, while bean2Msg writes a DownloadFileResponse
    // taken from the part.
    super( ELEMENT_NAME, DownloadFileRequest.class, "MQHRF2" );
  }

  /**
    * Transforms the Bitstream of the Message Part (MQHRF2) into the
    * Bean (DownloadFileRequest).
    *
    * @param container   MessageContainer
    * @param part        EFA message part
    * @param context     not used
    * @param mbElement   message domain element for the MQHRF2 Bitstream
    * @throws MsgException
    */
  public void msg2Bean(EfaMsgContainer container,
                       EfaMsgPartIf part,
                       Object context,
                       Object mbElement)
      throws MsgException {

    final String METHOD_NAME = "msg2Bean"; // method name used for logging

    logger.entering(sourceClass, METHOD_NAME, new Object[]{container, part, context, mbElement});

    // Create an empty bean that this method will populate.
    DownloadFileRequest
        request = new DownloadFileRequest((EfaMsgPartWbifn) part);

    // Cast generic part to specifically MQHRF2
    EfaMsgPartWbifn partMQHRF2 = (EfaMsgPartWbifn) part;

    // populate this bean with values out of the ElementTree input
    try {

      // create an MbElementParser to help parsing the MQHRF2 message part
      MbElementParser parser =
          new MbElementParser((MbElementIf) mbElement, validating);

      //-- populate required fields (missing values generate EfaMbExceptions) --
      request.setLogicalFileName(parser.getPathStringValue(
                          "Request/LogicalFileName"));

      // Handle TargetOptions.
      TargetOptions
             targetOptions = new TargetOptions();
      // Each option object records the request path its values came from.
      targetOptions.setOrigin("Request/TargetOptions");
      // The two-argument reads default to null, so every field from here on is optional. Only
      // LogicalFileName is required.
      targetOptions.setFileName(parser.getPathStringValue(
          "Request/TargetOptions/FileName", null));
      targetOptions.setDatasetName(parser.getPathStringValue(
          "Request/TargetOptions/DatasetName", null));
      targetOptions.setDisposition(parser.getPathStringValue(
          "Request/TargetOptions/Disposition", null));
      targetOptions.setMaxRecLen(parser.getPathStringValue(
          "Request/TargetOptions/MaxRecLen", null));
      request.setTargetOptions(targetOptions);

      // Handle FileOptions.
      FileOptions
          fileOptions = new FileOptions();
      fileOptions.setOrigin("Request/FileOptions");
      // The origin is also recorded on the option set, at position 0.
      fileOptions.getOptionSet().setOrigin(
          0,
          "Request/FileOptions");
      fileOptions.setAppCodepage(parser.getPathStringValue(
          "Request/FileOptions/AppCodepage", null));
      fileOptions.setNetworkCodepage(parser.getPathStringValue(
          "Request/FileOptions/NetworkCodepage", null));
      fileOptions.setCompression(parser.getPathStringValue(
          "Request/FileOptions/Compression", null));
      request.setFileOptions(fileOptions);

      // Handle option sets.
      request.setTransferOptionSet(parser.getPathStringValue(
          "Request/TransferOptionSet", null));

      // Handle TransferOptions.
      TransferOptions
             transferOptions = new TransferOptions();
      transferOptions.setOrigin("Request/TransferOptions");
      transferOptions.setLocalDN(parser.getPathStringValue(
          "Request/TransferOptions/LocalDN", null));
      transferOptions.setRemoteDN(parser.getPathStringValue(
          "Request/TransferOptions/RemoteDN", null));
      transferOptions.setService(parser.getPathStringValue(
          "Request/TransferOptions/Service", null));
      transferOptions.setRequestType(parser.getPathStringValue(
          "Request/TransferOptions/RequestType", null));
      transferOptions.setFileOptionSet(parser.getPathStringValue(
          "Request/TransferOptions/FileOptionSet", null));
      transferOptions.setDownloadOptionSet(parser.getPathStringValue(
          "Request/TransferOptions/DownloadOptionSet", null));
      transferOptions.setSagMPOptionSet(parser.getPathStringValue(
          "Request/TransferOptions/SagMPOptionSet", null));
      request.setTransferOptions(transferOptions);

      // Handle DownloadOptions.
      DownloadOptions
             downloadOptions = new DownloadOptions();
      downloadOptions.setOrigin("Request/DownloadOptions");
      downloadOptions.setSigned(parser.getPathStringValue(
          "Request/DownloadOptions/Signed", null));
      downloadOptions.setNrIndication(parser.getPathStringValue(
          "Request/DownloadOptions/NRIndication", null));
      downloadOptions.setTransferDescription(parser.getPathStringValue(
          "Request/DownloadOptions/TransferDescription", null));
      downloadOptions.setTransferInfo(parser.getPathStringValue(
          "Request/DownloadOptions/TransferInfo", null));
      downloadOptions.setMaxFileSize(parser.getPathStringValue(
          "Request/DownloadOptions/MaxFileSize", null));
      downloadOptions.setPriority(parser.getPathStringValue(
          "Request/DownloadOptions/Priority", null));
      downloadOptions.setRelativeExpiration(parser.getPathStringValue(
          "Request/DownloadOptions/RelativeExpiration", null));
      downloadOptions.setReturnSignatureList(parser.getPathStringValue(
          "Request/DownloadOptions/ReturnSignatureList", null));
      downloadOptions.setCryptoMethod(parser.getPathStringValue(
          "Request/DownloadOptions/CryptoMethod", null));
      request.setDownloadOptions(downloadOptions);

      // Handle ApplicationInformation.
      ApplicationInformation
          applicationInfo = new ApplicationInformation();
      // ApplicationInformation gets no origin, unlike the option objects above.
      applicationInfo.setApplication(parser.getPathStringValue(
          "Request/ApplicationInformation/Application", null));
      applicationInfo.setUser(parser.getPathStringValue(
          "Request/ApplicationInformation/User", null));
      applicationInfo.setUserDefined1(parser.getPathStringValue(
          "Request/ApplicationInformation/UserDefined1", null));
      applicationInfo.setUserDefined2(parser.getPathStringValue(
          "Request/ApplicationInformation/UserDefined2", null));
      applicationInfo.setUserDefined3(parser.getPathStringValue(
          "Request/ApplicationInformation/UserDefined3", null));
      request.setApplicationInformation(applicationInfo);

      // Validation is reached only if every read above succeeded, since an exception skips it. A
      // null list means there are no validation errors.
      List errorElements = parser.validate();
      if (errorElements != null) {
        partMQHRF2.addErrors(errorElements);
      }
    }
    catch (EfaMbException e) {
      // A tree-level failure also clears the bit stream, so no further parsing of this part takes
      // place.
      partMQHRF2.addError(e);
      partMQHRF2.setBitStream((BinaryData) null);    //parsing needed to stop
    }
    catch (EfaException e) {
      // Other EFA errors are recorded, but the bit stream is kept.
      partMQHRF2.addError(e);
    }

    // The request is attached even when errors were recorded, so it may be only partly populated.
    partMQHRF2.setRequest(request);
    // Set the description to indicate the message class, unless already set
    if (container.getDescription() == null) {
      // The first transformer to set a description wins, and later ones leave it unchanged.
      container.setDescription(MESSAGE_DESCRIPTION);
    }

    logger.exiting(sourceClass, METHOD_NAME);
  }

  /**
    * Transforms a DownloadFileResponse Bean into a MQHRF2 Bitstream.
    *
    * @param part        EFA Message Part (MQHRF2)
    * @param context     not used
    * @param target      Message domain tree root, which is modified
    * @throws MsgException
    */

  @Override
  public void bean2Msg(EfaMsgPartIf part,
                       Object context,
                       Object target)
      throws MsgException {

    final String METHOD_NAME = "bean2Msg";

    logger.entering(sourceClass, METHOD_NAME, new Object[]{part, context, target});

    // Get the response bean out of the message part.
    EfaMsgPartWbifn
        partMQHRF2 = (EfaMsgPartWbifn) part;
    DownloadFileResponse
        response = (DownloadFileResponse) partMQHRF2.getResponse();

    // With no response on the part, nothing is added and the target tree is left unchanged.
    if (response != null) {

      MbElementIf root = (MbElementIf) target;
      MbElementIf xmlRoot = MbElementUtil.addXMLElement(root, "Response");
      BinaryData
          ref = null;
      ref = response.getEfaReference();
      if (ref != null) {
        // Reference holds the string form of the reference and gets an MPU child "DNFO0001I". With
        // a null reference, neither is written.
        MbElementUtil.addElement(MbElementUtil.addXMLElement(xmlRoot,
                                                             "Reference",
                                                             ref.toString()),
                                 "MPU",
                                 "DNFO0001I");
      }

      // Handle the RequestSignatureList value that is needed.
      String
          requestSignatureListStr = response.getRequestSignatureList();
      if (requestSignatureListStr != null) {
        MbElementIf
            requestSignatureListRoot = MbElementUtil.addXMLElement(
                xmlRoot, "RequestSignatureList");
        // The lock serializes use of the shared factory and the cached builder across all
        // instances, because a DocumentBuilder must not run overlapping parses.
        synchronized (MPTDownloadFile.class) {

          try {

            // use the cached document builder on all except the first call

            if (builder == null) {

              // set validation off

              factory.setValidating(false);

              // build and cache the DocumentBuilder the first time
              builder = factory.newDocumentBuilder();

              // never resolve external entities or DTDs
              builder.setEntityResolver(new EntityResolver() {
                // Returning an empty source for every public or system id means DTDs and external
                // entities are read as empty text and never fetched.
                public InputSource resolveEntity(String publicId, String systemId) {
                  return new InputSource(new StringReader(""));
                }
              });
            }

            // Add the SNL namespace declaration, build the DOM document
            // and access its top-level element.

            String
                lengthString =
                SNLObjectsToXML.addSnlNamespaceDecl(requestSignatureListStr);
            // The parser reads the string with the namespace declaration added, not the raw
            // RequestSignatureList.
            StringReader
                xmlReadId = new StringReader(lengthString);
            InputSource
                is = new InputSource(xmlReadId);
            // A parse failure propagates as an EfaWrappedException and ends bean2Msg. The empty
            // RequestSignatureList element stays in the tree.
            Document
                doc = builder.parse(is);
            Element
                docEl = doc.getDocumentElement();
            MbElementXMLUtil.addXMLTree(requestSignatureListRoot, docEl);
          }
          catch (Exception e) {
            // If something goes wrong during the building of the document,
            // throw an EfaWrappedException.
            throw new EfaWrappedException(MbElementXMLUtil.class, e);
          }
        }

        // endsynch

        if (logger.isLoggable(Level.FINE)) {
          // The subtree is serialized only when FINE logging is enabled.
          logger.logp(Level.FINE, sourceClass, METHOD_NAME,
                      "RequestSignatureList",
                      requestSignatureListRoot.toBitstream(null, null, null, 0,
              1208, 0));
        }
      }

      // Last section of optional fields are for the DownloadFileDetails.
      if (( ! StringUtil.isBlank(response.getFileInfo()))
              || ( ! StringUtil.isBlank(response.getFileDescription()))
              || ( ! StringUtil.isBlank(response.getHeaderInfo()))) {

        // Build up this field.
        MbElementIf
            downloadFileDetailsRoot = MbElementUtil.addXMLElement(
                xmlRoot, "DownloadFileDetails");
        // The section is created when any of the three values is non-blank. Each child is added
        // only when its own value is non-blank.
        if (( ! StringUtil.isBlank(response.getFileInfo())))
          MbElementUtil.addXMLElement(downloadFileDetailsRoot, "FileInfo",
                                      response.getFileInfo());
        if (( ! StringUtil.isBlank(response.getFileDescription())))
          MbElementUtil.addXMLElement(downloadFileDetailsRoot, "FileDescription",
                             response.getFileDescription());

        // Handle the HeaderInfo value that is needed.
        String
            headerInfo = response.getHeaderInfo();
        // HeaderInfo is wrapped in a HeaderInfo tag before parsing so the fragment has a single
        // root. For example, "<A/><B/>" becomes "<HeaderInfo><A/><B/></HeaderInfo>", which parses
        // even though the bare text has two top-level elements.
        if (( ! StringUtil.isBlank(headerInfo))) {

          // Try to create a new DOM Document from the XML data, and attach
          // it to the element tree.
          // First add a root tag for the top-level <HeaderInfo> at the
          // beginning and ending of the string data.
          headerInfo = "<HeaderInfo>" + headerInfo + "</HeaderInfo>";
          logger.fine("HeaderInfo string    : " + headerInfo);
          // This parse uses a local factory and builder that shadow the fields, so it runs outside
          // the class lock and caches nothing.
          try {

            // Create a new factory for creating a DocumentBuilder, which
            // will in turn create a DOM Document.
            DocumentBuilderFactory
                factory = DocumentBuilderFactory.newInstance();

            // set validation off
            factory.setValidating(false);

            // Create a new DocumentBuilder
            DocumentBuilder
                builder = factory.newDocumentBuilder();

            // never resolve external entities or DTDs
            builder.setEntityResolver(new EntityResolver() {
              // Returning an empty source for every public or system id means DTDs and external
              // entities are read as empty text and never fetched.
              public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
              }
            });

            // Build the DOM document and access its top-level element.
            StringReader
                xmlReadId = new StringReader(headerInfo);
            InputSource
                is = new InputSource(xmlReadId);
            Document
                doc = builder.parse(is);
            // The HeaderInfo wrapper itself becomes the child of DownloadFileDetails, with the
            // original fragment beneath it.
            Element
                docEl = doc.getDocumentElement();

            // Now add the top-level XML element to the element tree.
            MbElementXMLUtil.addXMLTree(downloadFileDetailsRoot, docEl);

          }
          catch (Exception e) {
            // If something goes wrong during the building of the document,
            // throw the appropriate cause exception.
            throw new EfaWrappedException(MbElementXMLUtil.class, e);
          }
          logger.fine("DownloadFileDetails  : " + downloadFileDetailsRoot.
                      toBitstream(null, null, null, 0, 1208, 0));
        }
      }

      // Add the Completion information.
      addCompletionElements(xmlRoot, response.getCompletion());
    }

    logger.exiting(sourceClass, METHOD_NAME);
  }
}
