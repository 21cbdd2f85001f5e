/*
 * Serializes the SwIntHandleResponse bean held by an SNL message part into XML text and stores
 * that text as the part's document string; msg2Bean only traces entry and exit. bean2Msg walks the
 * bean from the top: the optional authorisation context, the optional response (control,
 * end-to-end control, header, payload, crypto and signature lists), then the optional global
 * status, all inside one SwInt:HandleResponse element. When a nested object is null, its whole
 * branch is skipped, so no empty wrapper element is written for it. The text is built in a local
 * buffer and set on the part only once the closing tag is written.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTHandleResponse extends AbstractMsgPartTransformer {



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

  /**
   * Used both as the logger name and as the source-class argument of every entering and exiting
   * trace call.
   */
  private final static String sourceClass = MPTHandleResponse.class.getName();

  private final static transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * The base constructor receives this name, and bean2Msg writes the same literal as the outer
	 * tag.
	 */
	public final static String ELEMENT_NAME = "SwInt:HandleResponse";

  /**
   * Gives the base class the element name, the bean type SwIntHandleResponse and an empty third
   * argument.
   */
  public MPTHandleResponse() {
    super(ELEMENT_NAME, SwIntHandleResponse.class, "");
		}

  public void msg2Bean(EfaMsgContainer emc, EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "msg2Bean";
    logger.entering(sourceClass, methodName, new Object[] { emc, empi, optionalArgument1, optionalArgument2 });

    logger.exiting(sourceClass, methodName);
		}

  /**
   * The part must be an EfaMsgPartSNL whose SNL message is an SwIntHandleResponse, or the casts
   * below throw ClassCastException. If an exception is thrown partway, the part's previous
   * document string is left unchanged.
   */
  public void bean2Msg(EfaMsgPartIf empi, Object optionalArgument1, Object optionalArgument2) throws MsgException {
    final String methodName = "bean2Msg";
    logger.entering(sourceClass, methodName, new Object[] {empi, optionalArgument1, optionalArgument2 });


    EfaMsgPartSNL msg = (EfaMsgPartSNL)empi;
    SwIntHandleResponse mysnlmsg = (SwIntHandleResponse)msg.getSnlMessage();
    XMLDataBuffer buf = new XMLDataBuffer();
    buf.appendSTag("SwInt:HandleResponse");

    SwSecSecurityContext authCont = mysnlmsg.getSwSecAuthorisationContext();
    if (authCont != null) {
      buf.appendSTag("SwSec:AuthorisationContext");
      buf.appendElement("SwSec:UserDN", authCont.getSwSecUserDN());
      buf.appendETag("SwSec:AuthorisationContext");
      }

    SwIntResponse swIntResponse = mysnlmsg.getSwIntResponse();
    if (swIntResponse != null) {
      buf.appendSTag("SwInt:Response");

      SwIntResponseControl respCont = swIntResponse.getSwIntResponseControl();
      if (respCont != null) {
        buf.appendSTag("SwInt:ResponseControl");

        // Optional scalar fields are written only when non-null, so an absent value produces no
        // element at all.
        if (respCont.getSwIntResponseCrypto() != null)
          buf.appendElement("SwInt:ResponseCrypto", respCont.getSwIntResponseCrypto());

        if (respCont.getSwIntNRIndicator() != null)
          buf.appendElement("SwInt:NRIndicator", respCont.getSwIntNRIndicator());


        SwProductList prodList = respCont.getSwProductList();
        // An empty product list writes no Sw:ProductList wrapper. Each entry always writes
        // VendorName and ProductName, and ProductVersion only if non-null; a list of two products
        // gives two Sw:ProductInfo children in index order.
        if (prodList != null && prodList.size() > 0) {
          buf.appendSTag("Sw:ProductList");
          for (int i=0; i < prodList.size(); i++) {
            SwProductInfo prodInfo = prodList.getswProductInfo(i);
            buf.appendSTag("Sw:ProductInfo");
            buf.appendElement("Sw:VendorName", prodInfo.getSwVendorName());
            buf.appendElement("Sw:ProductName", prodInfo.getSwProductName());
            if (prodInfo.getSwProductVersion() != null)
              buf.appendElement("Sw:ProductVersion", prodInfo.getSwProductVersion());
            buf.appendETag("Sw:ProductInfo");
            }
          buf.appendETag("Sw:ProductList");
          }

        if (respCont.getSwReturnSignatureList() != null)
          buf.appendElement("Sw:ReturnSignatureList", respCont.getSwReturnSignatureList());

        // Inside ResponseControl, the children come out in the order of the appends above:
        // ResponseCrypto, NRIndicator, ProductList, ReturnSignatureList.
        buf.appendETag("SwInt:ResponseControl");
        }

      SwE2EControl respE2ECont = swIntResponse.getSwResponseE2EControl();
      if (respE2ECont != null) {
        buf.appendSTag("Sw:ResponseE2EControl");

        // These strings are tested with StringUtil.isBlank rather than a null check, so values it
        // reports as blank are dropped as well as nulls.
        if (!StringUtil.isBlank(respE2ECont.getSwMsgId()))
          buf.appendElement("Sw:MsgId", respE2ECont.getSwMsgId());

        if (!StringUtil.isBlank(respE2ECont.getSwCreationTime()))
          buf.appendElement("Sw:CreationTime", respE2ECont.getSwCreationTime());


        SwPDIndication pdi = respE2ECont.getSwPDIndication();
        if (pdi != null) {
          // Sw:PDIndication is written whenever the object exists, even with no emission times;
          // Sw:EmissionList appears only when size is above zero, with one EmissionTime per index.
          buf.appendSTag("Sw:PDIndication");
          if (pdi.size() > 0) {
            buf.appendSTag("Sw:EmissionList");
            for (int i=0;i<pdi.size();i++) {
              buf.appendElement("Sw:EmissionTime", pdi.getListSwEmissionList(i));
              }
            buf.appendETag("Sw:EmissionList");
            }
          buf.appendETag("Sw:PDIndication");
          }

        if (!StringUtil.isBlank(respE2ECont.getSwHeaderInfo()))
          buf.appendElement("Sw:HeaderInfo", respE2ECont.getSwHeaderInfo());


        buf.appendETag("Sw:ResponseE2EControl");
        }

      SwIntResponseHeader respHeader = swIntResponse.getSwIntResponseHeader();
      if (respHeader != null) {
        buf.appendSTag("SwInt:ResponseHeader");
        if (!StringUtil.isBlank(respHeader.getSwIntResponder())) {
          buf.appendElement("SwInt:Responder", respHeader.getSwIntResponder());
          }
        if (!StringUtil.isBlank(respHeader.getSwIntResponseRef())) {
          buf.appendElement("SwInt:ResponseRef", respHeader.getSwIntResponseRef());
          }
        buf.appendETag("SwInt:ResponseHeader");
        }


      // The payload is appended with no null check here; how a null payload is handled is left to
      // SNLObjectsToXML.
      SNLObjectsToXML.appendSwIntResponsePayload( buf, swIntResponse.getSwIntResponsePayload() );

      List cptList = swIntResponse.getSwSecCryptoList();
      // The crypto and signature lists are appended only when they are present and non-empty.
      if (cptList != null && !cptList.isEmpty()) {
        SNLObjectsToXML.appendSwSecCrypto(buf, cptList );
        }

      List sgList = swIntResponse.getSwSecSignatureLists();
      if (sgList != null && !sgList.isEmpty()) {
        SNLObjectsToXML.appendSwSecSignatureList(buf, sgList);
        }

      buf.appendETag("SwInt:Response");
      }


    // The global status is written after SwInt:Response closes, as a sibling inside
    // SwInt:HandleResponse.
    SwGblStatus globalStatus = mysnlmsg.getSwGblStatus();
    if (globalStatus != null)
      SNLObjectsToXML.appendSwGblStatus(buf, globalStatus);

    buf.appendETag("SwInt:HandleResponse");
    msg.setDocumentString(buf.toString());

    logger.exiting(sourceClass, methodName);
		}
	}
