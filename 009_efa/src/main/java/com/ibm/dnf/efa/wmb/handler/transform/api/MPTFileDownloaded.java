/*
 * Builds the outbound file-downloaded notification in a message tree from a
 * FileDownloadedNotification bean; bean2Msg does all the work and msg2Bean is empty. bean2Msg adds
 * a Notification element under the given domain. It fills that element with the MPU response id,
 * the binary reference and the DownloadDetails fields. It then parses the optional signature-list
 * XML into a subtree and ends with the base class's completion elements. The XML parser is built
 * on first use and kept per instance. The parse runs under a lock on MPTFileReceived.class, the
 * same lock that class takes around its own parses.
 */
package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.FileDownloadedNotification;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DownloadDetails;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MPTFileDownloaded extends AbstractWbifnRequestTransformer 
{
  private static final String sourceClass = MPTFileDownloaded.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String ELEMENT_NAME = EfaActionTypesEnum.FILE_DOWNLOADED.toString();

  // ------------------------------------
  // Options for document parsing.
  // ------------------------------------
  private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  /**
   * Null until the first signature-list parse creates it from the static factory; later parses on
   * this instance reuse it.
   */
  private DocumentBuilder builder = null;

  public MPTFileDownloaded()
  {
    // Registers the transformer under the FILE_DOWNLOADED action name, with
    // FileDownloadedNotification as its bean type.
    super(ELEMENT_NAME, FileDownloadedNotification.class, "MQHRF2");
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
    
    // The message part must be an EfaMsgPartWbifn carrying a FileDownloadedNotification, or these
    // casts throw ClassCastException.
    FileDownloadedNotification notBean = (FileDownloadedNotification) ((EfaMsgPartWbifn)efaMsgPart).getNotification();

    MbElementIf notify = MbElementUtil.addElement((MbElementIf)domain, "Notification");

    // Add MPU
    MbElementUtil.addElement(notify, "MPU", MessageID.getInstance().getResponseId("DNFO1402I"));

    // Add Reference
    BinaryData ref = notBean.getEfaReference();
    // The reference goes in as binary content of an unnamed child of Reference, sized by its own
    // length; a null reference fails here with a NullPointerException.
    MbElementUtil.addElement(MbElementUtil.addElement(notify, "Reference"),
                                     null, ref, ref.getLength());

    // Add DownloadDetails.
    DownloadDetails dd = notBean.getDownloadDetails();
    // Path-style names place each value under a DownloadDetails element below Notification; the
    // download details object must be non-null.
    MbElementUtil.addXMLElement(notify, "DownloadDetails/LocalDN", 
                                        dd.getLocalDN());
    MbElementUtil.addXMLElement(notify, "DownloadDetails/RemoteDN", 
                                        dd.getRemoteDN());
    MbElementUtil.addXMLElement(notify, "DownloadDetails/Service", 
                                        dd.getService());
    MbElementUtil.addXMLElement(notify, "DownloadDetails/RequestType", 
                                        dd.getRequestType());
    ref = dd.getEfaReference();
    MbElementUtil.addElement(MbElementUtil.
                                   addElement(notify, "DownloadDetails/Reference"),
                                        null, ref, ref.getLength());
    MbElementUtil.addXMLElement(notify, "DownloadDetails/LogicalFileName", 
                                        dd.getLogicalFileName());
    // Optional text fields are written only when not blank, so an empty value leaves no element at
    // all.
    if (! StringUtil.isBlank(dd.getTransferDescription()))
    {
      MbElementUtil.addXMLElement(notify, "DownloadDetails/TransferDescription", 
                                          dd.getTransferDescription());
    }
    if (! StringUtil.isBlank(dd.getTransferInfo()))
    {
      MbElementUtil.addXMLElement(notify, "DownloadDetails/TransferInfo", 
                                          dd.getTransferInfo());
    }
    
    String snlXML = notBean.getDownloadDetails().getSignatureList();
    // Only null skips the signature list; an empty string still reaches the parser, and the
    // resulting failure is wrapped and thrown.
    if (snlXML != null) 
    {
      // This is an XML string that must be parsed and attached to the
      // RequestSignatureList element tree.
      Node targetSnl = null;
      // The target element is added before parsing, so it is already in the tree if the parse then
      // fails.
      MbElementIf targetSnlElem = MbElementUtil.addXMLElement(notify, "DownloadDetails/RequestSignatureList");
      
      // DocumentBuilder instances are not safe for concurrent use, so the lazy setup, the
      // configuration of the static factory and the parse all stay inside one lock.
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
          // Only the document's root element and its descendants are copied into
          // RequestSignatureList.
          targetSnl = builder.parse(inputSource).getDocumentElement();
          MbElementXMLUtil.addXMLTree(targetSnlElem, targetSnl);
        }
        catch (Exception ex)
        {
          // Any failure is rethrown as EfaWrappedException, including an unsupported parser
          // feature, malformed XML or a copy error, and bean2Msg ends before the completion
          // elements are added.
          EfaWrappedException wrappedEx = new EfaWrappedException(MbElementXMLUtil.class, ex);
          throw wrappedEx;
        }
      }
      
      // The subtree is serialized and decoded as UTF-8 only when FINE logging is on, so that cost
      // is skipped otherwise.
      if (logger.isLoggable(Level.FINE))
      {
        // Dump tree to log
        String treeStr = new String(targetSnlElem.toBitstream(null, null, null, 0, 1208, 0), StandardCharsets.UTF_8);

        logger.logp(Level.FINE, sourceClass, "bean2Msg", "DownloadDetails/RequestSignatureList: {0}", treeStr);
      }
    }
    
    // Completion elements go last, after every DownloadDetails child.
    addCompletionElements(notify, notBean.getCompletion());
    
    logger.exiting(sourceClass, "bean2Msg");
  }
}
