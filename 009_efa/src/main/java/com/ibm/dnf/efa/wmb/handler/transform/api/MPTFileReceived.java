/*
 * Builds the outbound file-received notification in a message tree from a FileReceivedNotification
 * bean; bean2Msg does all the work and msg2Bean is empty. bean2Msg adds a Notification element
 * holding a Reference, a ReceiveDetails block of required and optional fields, optional
 * FileOptions and TargetOptions blocks, and finally the completion elements. Four optional XML
 * strings are parsed into DOM trees and copied beneath ReceiveDetails: header info, third-party
 * info, SnF output info and the signature list. All four parses reuse one DocumentBuilder that is
 * built on first use and held per instance. Each parse runs under a lock on MPTFileReceived.class,
 * which MPTFileDownloaded also takes.
 */
package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.FileReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DistributionInfo;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MPTFileReceived extends AbstractWbifnRequestTransformer 
{
  private static final String sourceClass = MPTFileReceived.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * Action name that the constructor passes to the base class to register this transformer.
   */
  public static final String ELEMENT_NAME = EfaActionTypesEnum.FILE_RECEIVED.toString();

  // ------------------------------------
  // Options for document parsing.
  // ------------------------------------
  private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  /**
   * Null until the first XML parse in bean2Msg creates it from the static factory; every later
   * parse on this instance reuses it.
   */
  private DocumentBuilder builder = null;

  public MPTFileReceived()
  {
    super(ELEMENT_NAME, FileReceivedNotification.class, "MQHRF2");
  }

  /**
   * Left empty because this transformer only writes notifications, so calling it does nothing.
   */
  public void msg2Bean(EfaMsgContainer containerIn, EfaMsgPartIf efaMsgPart, Object msgPart, Object targetPart)
          throws MsgException
  {
    // Not required.
  }

  @Override
  public void bean2Msg(EfaMsgPartIf efaMsgPart,
                          Object targetPart, Object domain) throws MsgException
  {
    logger.entering(sourceClass, "bean2Msg", new Object[]{efaMsgPart, targetPart, domain});
    
    // The casts fail with ClassCastException unless the part is an EfaMsgPartWbifn carrying a
    // FileReceivedNotification.
    FileReceivedNotification notBean = (FileReceivedNotification) ((EfaMsgPartWbifn)efaMsgPart).getNotification();

    // Completion is read here but written only at the very end, so its elements follow all other
    // children of Notification.
    Completion completion = notBean.getCompletion();
    
    MbElementIf notify = MbElementUtil.addXMLElement((MbElementIf)domain, "Notification");
    
    BinaryData ref = notBean.getEfaReference();
    
    // Reference holds an MPU child followed by the binary reference as an unnamed value sized by
    // its own length; a null reference fails with a NullPointerException.
    MbElementIf refElement = MbElementUtil.addXMLElement(notify, "Reference");
    MbElementUtil.addElement(refElement, "MPU", "DNFO0001I");
    MbElementUtil.addElement(refElement, null, ref, ref.getLength());

    // Add ReceiveDetails
    ReceiveDetails recDet = notBean.getReceiveDetails();
    // Children are appended in the order of the calls below, which fixes the field order inside
    // ReceiveDetails; the receive details object must be non-null.
    MbElementIf recDetElem = MbElementUtil.addXMLElement(notify, "ReceiveDetails");
    MbElementUtil.addXMLElement(recDetElem, "LocalDN", recDet.getLocalDN());
    MbElementUtil.addXMLElement(recDetElem, "RemoteDN", recDet.getRemoteDN());
    MbElementUtil.addXMLElement(recDetElem, "Service", recDet.getService());
    MbElementUtil.addXMLElement(recDetElem, "RequestType", recDet.getRequestType());
    MbElementUtil.addXMLElement(recDetElem, "LogicalFileName", recDet.getLogicalFileName());
    // The file size becomes a decimal string, so 1048576 is written as "1048576".
    MbElementUtil.addXMLElement(recDetElem, "FileSize", Long.toString(recDet.getFileSize()));
    // Each optional string field is written only when not blank; Priority, SnFOutputSeq and
    // CopyState are written only when non-null, using their toString.
    if (! StringUtil.isBlank(recDet.getTransferRef()))
    {
      MbElementUtil.addXMLElement(recDetElem, "TransferRef", recDet.getTransferRef());
    }
    if (! StringUtil.isBlank(recDet.getTransferDescription()))
    {
      MbElementUtil.addXMLElement(recDetElem, "TransferDescription", recDet.getTransferDescription());
    }
    if (! StringUtil.isBlank(recDet.getTransferInfo()))
    {
      MbElementUtil.addXMLElement(recDetElem, "TransferInfo", recDet.getTransferInfo());
    }
    if (! StringUtil.isBlank(recDet.getFileDescription()))
    {
      MbElementUtil.addXMLElement(recDetElem, "FileDescription", recDet.getFileDescription());
    }
    if (! StringUtil.isBlank(recDet.getFileInfo()))
    {
      MbElementUtil.addXMLElement(recDetElem, "FileInfo", recDet.getFileInfo());
    }
    if (recDet.getPriority() != null)
    {
      MbElementUtil.addXMLElement(recDetElem, "Priority", recDet.getPriority().toString());
    }
    if (! StringUtil.isBlank(recDet.getRequestRef()))
    {
      MbElementUtil.addXMLElement(recDetElem, "RequestRef", recDet.getRequestRef());
    }
    if (recDet.getOverdueTime() != null)
    {
      // The element returned for OverdueTime gets an extra dnidt entry with the value dateTime.
      MbElementUtil.addElement(MbElementUtil.addXMLElement(recDetElem, "OverdueTime", recDet.getOverdueTime()),
                                      "dnidt", "dateTime");
    }
    if (! StringUtil.isBlank(recDet.getE2EMsgId()))
    {
      MbElementUtil.addXMLElement(recDetElem, "E2EMsgId", recDet.getE2EMsgId());
    }
    if (! StringUtil.isBlank(recDet.getSnFInputTime()))
    {
      MbElementUtil.addXMLElement(recDetElem, "SnFInputTime", recDet.getSnFInputTime());
    }
    if (! StringUtil.isBlank(recDet.getSnFSessionId()))
    {
      MbElementUtil.addXMLElement(recDetElem, "SnFSessionId", recDet.getSnFSessionId());
    }
    if (recDet.getSnFOutputSeq() != null)
    {
      MbElementUtil.addXMLElement(recDetElem, "SnFOutputSeq", recDet.getSnFOutputSeq().toString());
    }
    if (! StringUtil.isBlank(recDet.getDeliveryTime()))
    {
      MbElementUtil.addXMLElement(recDetElem, "DeliveryTime", recDet.getDeliveryTime());
    }
    if (! StringUtil.isBlank(recDet.getSwiftTime()))
    {
      MbElementUtil.addXMLElement(recDetElem, "SwiftTime", recDet.getSwiftTime());
    }

    String headerInfo = recDet.getHeaderInfo();
    if (!StringUtil.isBlank(headerInfo))
    {
      // This is an XML string that must be parsed and attached to the
      // ReceiveDetails element tree.

      // Need to bracket content with HeaderInfo to make it valid document.
      String xmlHeader = "<HeaderInfo>" + headerInfo + "</HeaderInfo>";

      // DocumentBuilder is not safe for concurrent use, so lazy creation, factory configuration
      // and the parse all stay inside the lock.
      synchronized(MPTFileReceived.class)
      {
      try
      {
        if (builder == null)
        {
          // If the parser rejects the DOCTYPE feature, setFeature throws before builder is
          // assigned, so builder stays null and the next call tries the setup again.
          factory.setValidating(false);
          // Reject DOCTYPE declarations to keep external entities out.
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          builder = factory.newDocumentBuilder();
        }

        StringReader strReader = new StringReader(xmlHeader);
        InputSource inputSource = new InputSource( strReader );
        // The parsed root is the HeaderInfo wrapper, so ReceiveDetails gets one HeaderInfo child
        // holding the whole fragment; for example "<A/><B/>" becomes HeaderInfo with children A
        // and B.
        Node targetXML = builder.parse(inputSource).getDocumentElement();
        MbElementXMLUtil.addXMLTree(recDetElem, targetXML);
      }
      catch (Exception ex)
      {
        // Any parse or copy failure is rethrown as EfaWrappedException, ending bean2Msg with a
        // partly built tree and no completion elements.
        EfaWrappedException wrappedEx = new EfaWrappedException(MbElementXMLUtil.class, ex);
        throw wrappedEx;
      }
      }

      // The path lookup keeps the log dump from running when no HeaderInfo child exists;
      // serialization and UTF-8 decoding happen only when FINE is enabled.
      if (logger.isLoggable(Level.FINE) && recDetElem.getFirstElementByPath("HeaderInfo") != null)
      {
        // Dump tree to log
        String treeStr = new String(recDetElem.getFirstElementByPath("HeaderInfo").toBitstream(null, null, null, 0, 1208, 0), StandardCharsets.UTF_8);
        
        logger.logp(Level.FINE, sourceClass, "bean2Msg", "HeaderInfo", treeStr);
      }
    }
    
    if (recDet.getCopyState() != null)
    {
      MbElementUtil.addXMLElement(recDetElem, "CopyState", recDet.getCopyState().toString());
    }
    
    String thirdPartyInfo = recDet.getThirdPartyInfo();
    if (!StringUtil.isBlank(thirdPartyInfo))
    {
      // This is an XML string that must be parsed and attached to the
      // recDetElem element tree.

      // Need to bracket content with ThirdPartyInfo to make it valid document.
      thirdPartyInfo = "<ThirdPartyInfo>" + thirdPartyInfo + "</ThirdPartyInfo>";

      synchronized(MPTFileReceived.class)
      {
      try
      {
        if (builder == null)
        {
          factory.setValidating(false);
          // Reject DOCTYPE declarations to keep external entities out.
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          builder = factory.newDocumentBuilder();
        }

        // Unlike the header info, third-party info gets the SNL namespace declaration, applied
        // after wrapping so the string already has its ThirdPartyInfo root.
        thirdPartyInfo = SNLObjectsToXML.addSnlNamespaceDecl(thirdPartyInfo);

        StringReader strReader = new StringReader(thirdPartyInfo);
        InputSource inputSource = new InputSource( strReader );
        Node targetXML = builder.parse(inputSource).getDocumentElement();
        // As with the header info, the ThirdPartyInfo root becomes a direct child of
        // ReceiveDetails.
        MbElementXMLUtil.addXMLTree(recDetElem, targetXML);
      }
      catch (Exception ex)
      {
        EfaWrappedException wrappedEx = new EfaWrappedException(MbElementXMLUtil.class, ex);
        throw wrappedEx;
      }
      }

      if (logger.isLoggable(Level.FINE) && recDetElem.getFirstElementByPath("ThirdPartyInfo") != null)
      {
        // Dump tree to log
        String treeStr = new String(recDetElem.getFirstElementByPath("ThirdPartyInfo").toBitstream(null, null, null, 0, 1208, 0), StandardCharsets.UTF_8);

        logger.logp(Level.FINE, sourceClass, "bean2Msg", "ThirdPartyInfo", treeStr);
      }
    }
    
    DistributionInfo distributionInfo = recDet.getDistributionInfo();
    if (distributionInfo != null)
    {
      // DistributionInfo is written whenever the bean has one, even if it has no recipients.
      MbElementIf distributionInfoElement = MbElementUtil.addXMLElement(recDetElem, "DistributionInfo");
      
      List<String> recipientList = distributionInfo.getRecipientList();
      // RecipientList is written only when the list has at least one entry.
      if (recipientList != null && recipientList.size() > 0)
      {
        MbElementIf recipientListElement = MbElementUtil.addXMLElement(distributionInfoElement, "RecipientList");
        for (String recipient : recipientList)
        {
          // Each recipient becomes a RecipientDN child appended last, so the list order is kept.
          recipientListElement.createElementAsLastChild(MbElementIf.TYPE_NAME, "RecipientDN", recipient);
        }
      }
      
      // OrigSnfRef is always written inside DistributionInfo, whether or not any recipients were
      // added.
      MbElementUtil.addXMLElement(distributionInfoElement, "OrigSnfRef", distributionInfo.getOrigSnfRef());
    }
    
    // Add FileOptions.
    FileOptions opts = notBean.getFileOptions();
    if (opts != null)
    {
      // FileOptions sits directly under Notification, not under ReceiveDetails; the codepages are
      // optional, but the compression value must be non-null because its toString is taken.
      MbElementUtil.addXMLElement(notify, "FileOptions");
      if (! StringUtil.isBlank(opts.getAppCodepage()))
      {
        MbElementUtil.addXMLElement(notify, "FileOptions/AppCodepage", opts.getAppCodepage());
      }
      if (! StringUtil.isBlank(opts.getNetworkCodepage()))
      {
        MbElementUtil.addXMLElement(notify, "FileOptions/NetworkCodepage", opts.getNetworkCodepage());
      }
      MbElementUtil.addXMLElement(notify, "FileOptions/Compression", opts.getCompression().toString());
    }
    
    // Add TargetOptions.
    TargetOptions targetOpt = notBean.getTargetOptions();
    if (targetOpt != null)
    {
      // TargetOptions is written even when both names are blank, leaving an empty element.
      MbElementUtil.addXMLElement(notify, "TargetOptions");
      if (! StringUtil.isBlank(targetOpt.getFileName()))
      {
        MbElementUtil.addXMLElement(notify, "TargetOptions/FileName", targetOpt.getFileName());
      }
      if (! StringUtil.isBlank(targetOpt.getDatasetName()))
      {
        MbElementUtil.addXMLElement(notify, "TargetOptions/DatasetName", targetOpt.getDatasetName());
      }
    }

    String snfOutputInfo = notBean.getReceiveDetails().getSnFOutputInfo();
    // Only null skips this block; an empty string reaches the parser, and the failure is wrapped
    // and thrown.
    if (snfOutputInfo != null) 
    {
      // This is an XML string that must be parsed and attached to the
      // recDetElem element tree.
      Node snfXml = null;
      // Unlike the header and third-party fragments, this string is not wrapped; its parsed root
      // goes inside a separate SnFInfo element that is created before the parse.
      MbElementIf snfInfoElem = MbElementUtil.addXMLElement(recDetElem, "SnFInfo");

      synchronized(MPTFileReceived.class)
      {
        try
        {
          if (builder == null)
          {
            factory.setValidating(false);
            // Reject DOCTYPE declarations to keep external entities out.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
          }
                              
          snfOutputInfo = SNLObjectsToXML.addSnlNamespaceDecl(snfOutputInfo);

          StringReader strReader = new StringReader(snfOutputInfo);
          InputSource inputSource = new InputSource( strReader );
          // The root element, not the Document node, is what gets copied beneath SnFInfo.
          snfXml = builder.parse(inputSource).getDocumentElement(); // Element is returned.
          MbElementXMLUtil.addXMLTree(snfInfoElem, snfXml);
        }
        catch (Exception ex)
        {
          EfaWrappedException wrappedEx = new EfaWrappedException(MbElementXMLUtil.class, ex);
          throw wrappedEx;
        }
      }
                        
      if (logger.isLoggable(Level.FINE))
      {
        String treeStr = new String(snfInfoElem.toBitstream(null, null, null, 0, 1208, 0), StandardCharsets.UTF_8);
                            
        logger.logp(Level.FINE, sourceClass, "bean2Msg", "SnFInfo", treeStr);
      }
    }
    
    // RequestSignatureList. 
    String snlXML = notBean.getReceiveDetails().getSignatureList();
    if (snlXML != null) 
    {
      // This is an XML string that must be parsed and attached to the
      // recDetElem element tree.
      Node targetSnl = null;
      // Handled as in MPTFileDownloaded but nested under ReceiveDetails, with RequestSignatureList
      // created before parsing so it stays in the tree if the parse fails.
      MbElementIf targetSnlElem = MbElementUtil.addXMLElement(recDetElem, "RequestSignatureList");
      
      synchronized(MPTFileReceived.class)
      {
        try
        {
          if (builder == null)
          {
            factory.setValidating(false);
            // Reject DOCTYPE declarations to keep external entities out.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
          }

          snlXML = SNLObjectsToXML.addSnlNamespaceDecl(snlXML);

          StringReader strReader = new StringReader(snlXML);
          InputSource inputSource = new InputSource( strReader );
          targetSnl = builder.parse(inputSource).getDocumentElement();
          MbElementXMLUtil.addXMLTree(targetSnlElem, targetSnl);
        }
        catch (Exception ex)
        {
          EfaWrappedException wrappedEx = new EfaWrappedException(MbElementXMLUtil.class, ex);
          throw wrappedEx;
        }
      }
      
      // The signature-list subtree is serialized for the log only when FINE is enabled.
      if (logger.isLoggable(Level.FINE))
      {
        // Dump tree to log
        String treeStr = new String(targetSnlElem.toBitstream(null, null, null, 0, 1208, 0), StandardCharsets.UTF_8);

        logger.logp(Level.FINE, sourceClass, "bean2Msg", "RequestSignatureList", treeStr);
      }
    }
    
    // Completion elements close the Notification element, after FileOptions, TargetOptions and
    // everything under ReceiveDetails.
    addCompletionElements(notify, completion);
    
    logger.exiting(sourceClass, "bean2Msg");
  }
}
