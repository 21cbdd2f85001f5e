/*
 * Parses the XML string of an SNL message part into a DOM document, then reads fixed element paths
 * from it to build an SwHandleSnFRequest bean made of a request descriptor and an operation
 * handle. Parsing uses one static DocumentBuilderFactory and a builder created on the first call,
 * all under a lock on the class object. When the part has no document after parsing, the method
 * returns before any bean is built; any parse error has already been added to the part. The paths
 * come from initDOMPath, which places sections under Sw:HandleSnFRequest/Sw:SnFRequestHandle/.
 * bean2Msg only traces.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SnfRefTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFRequest;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MPTHandleSnfRequest extends AbstractMsgPartTransformer {



  static final String copyright = 
    "\n/*" +
    "\n * Licensed materials - Property of Northwind Systems" +
    "\n *" +
    "\n * 5655-FIN" +
    "\n * 5724-D96" +
    "\n *" +
    "\n * (C) Copyright Northwind Systems 2002, 2011" +
    "\n *" +
    "\n * US Government Users Restricted Rights - Use, duplication" +
    "\n * or disclosure restricted by GSA ADP Schedule Contract" +
    "\n * with Northwind Systems." +
    "\n */" + "\n";

  private final static String sourceClass = MPTHandleSnfRequest.class.getName();

  private final static transient Logger logger = Logger.getLogger(sourceClass);

  public final static String ELEMENT_NAME = "Sw:HandleSnFRequest";

  /**
   * Set on the container only when the container has no description yet.
   */
  public final static String MESSAGE_DESCRIPTION = "SNL " + ELEMENT_NAME;

  private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

  /**
   * Created on the first msg2Bean call of this instance and reused for every later parse.
   */
  private DocumentBuilder builder = null;

  public MPTHandleSnfRequest() {
    super(ELEMENT_NAME, SwHandleSnFRequest.class, "");
		}


  public void msg2Bean(EfaMsgContainer emc, EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "msg2Bean";
    logger.entering(sourceClass, methodName, new Object[] { emc, empi, optionalArgument1, optionalArgument2 });


    Document doc = null;
    EfaMsgPartSNL msg = (EfaMsgPartSNL)empi;
    String sxml = msg.getDocumentString();
    // The shared static factory has its features changed here, so all instances lock the same
    // class object around configuration and parsing.
    synchronized (MPTHandleSnfRequest.class) {
      try {
        if (builder == null) {
          // keep external entities out of the parsed document
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          // Both features are set before newDocumentBuilder is called, so the builder is created
          // from a factory that already carries them.
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          builder = factory.newDocumentBuilder();
          }
        StringReader sr = new StringReader(sxml);
        doc = builder.parse(new InputSource(sr));
        // The document is set only when parsing succeeds; on failure the part keeps whatever
        // document it had before.
        msg.setDocument(doc);
        }
      catch (ParserConfigurationException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      catch (SAXException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      catch (IOException e) {
        msg.addError(new MsgPartTransformerSnlException("DNFO3077E", new String [] {emc.getMsgId().toString(), e.getMessage()}, e));
        }
      }

    // Without a parsed document there is nothing to build; the error is already recorded.
    if (msg.getDocument() == null) {
      logger.exiting(sourceClass, methodName);
      return;
      }

    // The descriptor and the operation handle are created empty up front, so neither is null even
    // when the document lacks their sections; the lookups below only fill in fields.
    SwHandleSnFRequest result = new SwHandleSnFRequest( new SwSnFRequestHandle( new SwSnFRequestDescriptor(), new SwSnFOpRequestHandle() ) );
    SwSnFRequestHandle reqHandle = result.getSwSnFRequestHandle();
    SwSnFRequestDescriptor descr = reqHandle.getSwSnFRequestDescriptor();
    SwSnFOpRequestHandle handle = reqHandle.getSwSnFOpRequestHandle();

    EfaDOMUtil elem = new EfaDOMUtil(msg.getDocument());
    SwNotifySnFRequestHandle one = null;
    SwIntNonRep nr = null;
    SwIntMRRResult mrr = null;
    // Gives "Sw:HandleSnFRequest/Sw:SnFRequestHandle/Sw:SnFRequestDescriptor/", so the SwiftTime
    // lookup reads ".../Sw:SnFRequestDescriptor/Sw:SwiftTime".
    String wkpath = initDOMPath("Sw:SnFRequestDescriptor");
    descr.setSwSwiftTime( elem.getValueByPath(wkpath + "Sw:SwiftTime"));

    // NonRep is built only when NRType is present; NRWarning is passed as returned by the lookup,
    // even if missing.
    String nrt = elem.getValueByPath(wkpath + "SwInt:NonRep/SwInt:NRType");
    if (nrt != null) {
      nr = new SwIntNonRep(nrt, elem.getValueByPath(wkpath + "SwInt:NonRep/SwInt:NRWarning") );
      descr.setSwIntNonRep( nr );
      }

    // MRRResult follows the same rule: it is created only when SNLId is found, and SNLEP is taken
    // as returned.
    String snlid = elem.getValueByPath(wkpath + "SwInt:MRRResult/SwInt:SNLId");
    if (snlid != null) {
      mrr = new SwIntMRRResult(snlid, elem.getValueByPath(wkpath + "SwInt:MRRResult/SwInt:SNLEP") );
      descr.setSwIntMRRResult( mrr );
      }


    // The output info is built by SNLObjectsFromDOM from the same descriptor prefix.
    descr.setSwSnFOutputInfo(SNLObjectsFromDOM.buildSnFOutputInfo(wkpath, elem));


    // The SnFOpRequestHandle section path is joined with Sw:NotifySnFRequestHandle by
    // SNLObjectsFromDOM.addStringWithSep; the lookups below append their element names to this
    // result.
    wkpath = SNLObjectsFromDOM.addStringWithSep(initDOMPath("Sw:SnFOpRequestHandle"), "Sw:NotifySnFRequestHandle");
    String fr = elem.getValueByPath(wkpath + "Sw:SnFRef");
    // The notify handle is built only when SnFRef is present; otherwise the operation handle has
    // no notify handle set.
    if (fr != null) {
      one = new SwNotifySnFRequestHandle();
      one.setSwSnFRef(fr);
      // The variable fr is reused for each enum-valued field, and each is converted through its
      // enum's value method only when its text is found.
      fr = elem.getValueByPath(wkpath + "Sw:SnFRefType");
      if (fr != null)
        one.setSwSnFRefType(SnfRefTypeEnum.value(fr));
      fr = elem.getValueByPath(wkpath + "Sw:AcceptStatus");
      if (fr != null)
        one.setSwAcceptStatus(AcceptStatusEnum.value(fr));
      // The remaining fields are set straight from the lookups, so missing elements leave them as
      // the lookup returned them.
      one.setSwAckDescription( elem.getValueByPath(wkpath + "Sw:AckDescription") );
      one.setSwAckInfo( elem.getValueByPath(wkpath + "Sw:AckInfo") );
      one.setSwAckSwiftTime( elem.getValueByPath(wkpath + "Sw:AckSwiftTime") );
      one.setSwOrigSnFRef( elem.getValueByPath(wkpath + "Sw:OrigSnFRef") );
      one.setSwThirdPartyDn( elem.getValueByPath(wkpath + "Sw:ThirdPartyDN") );
      handle.setSwNotifySnFRequestHandle( one );
      }


    // The bean is set only after a parse that produced a document.
    msg.setSnlMessage( result );

    emc.setMsgType(MsgTypeEnum.SNL_SERVER);
    if (emc.getDescription() == null) {
      emc.setDescription(MESSAGE_DESCRIPTION);
      }

    logger.exiting(sourceClass, methodName);
		}

  public void bean2Msg(EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "bean2Msg";
    logger.entering(sourceClass, methodName, new Object[] {empi, optionalArgument1, optionalArgument2 });

    logger.exiting(sourceClass, methodName);
		}


  // Builds the path prefix below the root element, ending with "/"
  private static String initDOMPath(String section, boolean onlyRoot) {
    // With onlyRoot true the result is "Sw:HandleSnFRequest/"; with onlyRoot false and a null
    // section it is "Sw:HandleSnFRequest/Sw:SnFRequestHandle/".
    StringBuffer buf = new StringBuffer(ELEMENT_NAME);
    if (!onlyRoot) {
      buf.append("/").append("Sw:SnFRequestHandle");
      if (section != null)
        buf.append("/").append(section);
      }
    buf.append("/");
    return buf.toString();
		}



  /**
   * The one-argument form always includes the Sw:SnFRequestHandle level.
   */
  private static String initDOMPath(String section) {
    return initDOMPath(section, false);
		}
	}
