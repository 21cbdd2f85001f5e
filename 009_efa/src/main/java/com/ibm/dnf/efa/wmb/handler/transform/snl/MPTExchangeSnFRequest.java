/*
 * Converts an SNL exchange store-and-forward request bean, carried in an SNL message part, into a
 * W3C DOM document whose root is Sw:ExchangeSnFRequest. The reverse direction, msg2Bean, does no
 * conversion and only traces entry and exit. bean2Msg reads the request bean from the part and
 * builds a fresh document. It writes the mandatory authorisation context and the optional request
 * control block, then appends one child under Sw:SnFOpRequest for each operation sub-bean that is
 * non-null. Finally it stores the document back on the same part, and no per-call state outlives
 * the call.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAcquireSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCloseOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCreateOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDeleteOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetLastReplicationTimeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenInputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwOpenOutputChannelSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReleaseSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwResolveGapSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Transformer set up with its base class under the Sw:ExchangeSnFRequest element name and the
 * SwExchangeSnFRequest bean type; only the bean-to-message direction produces output.
 */
public class MPTExchangeSnFRequest extends AbstractMsgPartTransformer
{
	/**
	 * A copyright notice to be incorporated by the compiler into 
	 * the source module's object module.
	 */
	static final java.lang.String copyright = "\n" +
	  "/*\n" + 
	  " * Licensed materials - Property of Example Corp\n" +
	  " *\n" + 
	  " * 5655-FIN\n" + 
	  " * 5724-D96\n" +
	  " *\n" + 
	  " * (C) Copyright Example Corp. 2002, 2011\n" + 
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Example Corp.\n" + 
	  " */\n";

	/**
	 * Class name used as the source class in every entering and exiting trace record, and as the
	 * name of the logger below.
	 */
	private static final String sourceClass = MPTExchangeSnFRequest.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);	
    /**
     * Qualified name of the root element written by bean2Msg, and the element name passed to the
     * base class constructor.
     */
    public static final String ELEMENT_NAME="Sw:ExchangeSnFRequest";
    public static final String MESSAGE_DESCRIPTION="SNL Sw:ExchangeSnFRequest";
    
	/**
	 * constructor
	 */
	public MPTExchangeSnFRequest()
	{
		// Hands the base class the root element name and the bean class this transformer handles;
		// the third argument is passed as given.
		super(ELEMENT_NAME, SwExchangeSnFRequest.class, "");
	}

	/**
	 * Makes no change to the container, part or bean; it only writes entering and exiting trace
	 * records, so an exchange request read in as XML is not turned into a bean here.
	 */
	public void msg2Bean(EfaMsgContainer emc, EfaMsgPartIf empi, Object oContext, Object oFlags) throws MsgException
	{
		logger.entering(sourceClass, "msg2Bean",new Object[]{emc, empi, oContext, oFlags});
		logger.exiting(sourceClass, "msg2Bean");
	}

	@Override
	public void bean2Msg(EfaMsgPartIf empi, Object oContext, Object oFlags)
			throws MsgException {
		// Preconditions: empi must be an EfaMsgPartSNL whose SNL message is a
		// SwExchangeSnFRequest, or the casts below throw ClassCastException. The message's
		// SwSnFRequest, its SwSnFOpRequest and its authorisation context must all be non-null,
		// since they are dereferenced without checks.
		logger.entering(sourceClass, "bean2Msg",new Object[]{empi, oContext, oFlags});
		
		/* cast from EfaMsgPartIf */
		EfaMsgPartSNL snl = (EfaMsgPartSNL) empi;
		
		/* cast from EfaMsgPartSNL */
		SwExchangeSnFRequest snlMessage = (SwExchangeSnFRequest) snl.getSnlMessage();
		
		/* drill down to the SwSnFRequest object */
		SwSnFRequest swSnFRequest = snlMessage.getSwSnFRequest();
		// The control block may be null and is tested before use; when it is present its NR
		// indicator Boolean is unboxed, so that flag must be non-null.
		SwSnFRequestControl swSnFRequestControl = swSnFRequest.getSwSnFRequestControl();

		// Every non-null operation bean gets its own element, so if several are set they are all
		// written. They appear in the order of the blocks below (acquire, release, ack, input
		// channel operations, resolve gap, output channel operations, replication time), not the
		// order they are fetched here.
		SwAckSnFRequest swAckSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwAckSnFRequest();
		SwAcquireSnFRequest swAcquireSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwAcquireSnFRequest();
		SwReleaseSnFRequest swReleaseSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwReleaseSnFRequest();
		SwCreateInputChannelSnFRequest swCreateInputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwCreateInputChannelSnFRequest();
		SwDeleteInputChannelSnFRequest swDeleteInputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwDeleteInputChannelSnFRequest();
		SwOpenInputChannelSnFRequest swOpenInputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwOpenInputChannelSnFRequest();
		SwCloseInputChannelSnFRequest swCloseInputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwCloseInputChannelSnFRequest();
		SwResolveGapSnFRequest swResolveGapSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwResolveGapSnFRequest();
		SwCreateOutputChannelSnFRequest swCreateOutputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwCreateOutputChannelSnFRequest();
		SwDeleteOutputChannelSnFRequest swDeleteOutputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwDeleteOutputChannelSnFRequest();
		SwOpenOutputChannelSnFRequest swOpenOutputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwOpenOutputChannelSnFRequest();
		SwCloseOutputChannelSnFRequest swCloseOutputChannelSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwCloseOutputChannelSnFRequest();
		SwGetLastReplicationTimeSnFRequest swGetLastReplicationTimeSnFRequest = swSnFRequest.getSwSnFOpRequest().getSwGetLastReplicationTimeSnFRequest();

		/* we need an XML container to hold the XML doc */
		EfaDOMUtil doc = null;

		try 
		{
			// A new empty document is created on every call, so nothing from an earlier conversion
			// carries into this one.
			doc = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
		} 
		catch (ParserConfigurationException ex) 
		{
			// A parser configuration failure leaves no document to fill, so it is wrapped and
			// thrown at once instead of continuing with doc still null.
			throw new EfaWrappedException(this, ex);
		}

		/* add the <Sw:ExchangeSnFRequest> */
		Element el_exchangesnfrequest = doc.addElement(ELEMENT_NAME);
		/* BEGIN <SwSec:AuthorisationContext> */
		/**********************************************
		 * AuthorisationContext has to be handled first as it is
		 * mandatory and is not on the same "level" as SwSnFRequest
		 *********************************************/
		/* add <SwSec:AuthorisationContext> */
		Element el_swsecAuthorisationContext = doc.addElement(el_exchangesnfrequest, "SwSec:AuthorisationContext" );
		/* add <SwSec:UserDN> */
		doc.addElement(el_swsecAuthorisationContext, "SwSec:UserDN", snlMessage.getSwSecAuthorisationContext().getSwSecUserDN());
		/* END <SwSec:AuthorisationContext> */

		/* ADD <Sw:SnFRequest> */
		Element el_snfrequest = doc.addElement(el_exchangesnfrequest, "Sw:SnFRequest");

		/* BEGIN <Sw:SnFRequestControl> */
		/* process the SwSnFRequestControl object */
		Element el_snfrequestcontrol = null;

		/* if required elements exist */
		if (swSnFRequestControl != null)
		{
			/* add <Sw:SnFRequestControl> */
			el_snfrequestcontrol = doc.addElement(el_snfrequest, "Sw:SnFRequestControl");

			/* add <SwInt:NRIndicator> */
			doc.addElement(el_snfrequestcontrol, "SwInt:NRIndicator", swSnFRequestControl.isSwIntNRIndicator().booleanValue());
			
			/* add <Sw:ProductList> - optional element */
			if (swSnFRequestControl.getSwProductList() != null && swSnFRequestControl.getSwProductList().size() > 0)
			{
				// Reached only for a non-empty list, so an empty or null list emits no
				// Sw:ProductList at all rather than an empty wrapper. Each entry becomes one
				// Sw:ProductInfo in list index order; for example, two products give two sibling
				// Sw:ProductInfo elements under one Sw:ProductList.
				SwProductList swProductList = swSnFRequestControl.getSwProductList();
				Element el_productlist = doc.addElement(el_snfrequestcontrol, "Sw:ProductList");
				/* if values exist for <Sw:ProductList> we can construct */
				for (int productlistloop=0; productlistloop < swProductList.size(); productlistloop++)
				{
					
					/**********************************************
					 * add a <Sw:ProductInfo> for each product specified
					 *********************************************/
					Element el_productinfo = doc.addElement(el_productlist, "Sw:ProductInfo");
					
					/* BEGIN PROCESS REQUIRED ELEMENTS  */
					/* add <Sw:VendorName> */
					doc.addElement(el_productinfo, "Sw:VendorName", swProductList.getswProductInfo(productlistloop).getSwVendorName());
					/* add <Sw:ProductName> */
					doc.addElement(el_productinfo, "Sw:ProductName", swProductList.getswProductInfo(productlistloop).getSwProductName());
					/* END PROCESS REQUIRED ELEMENTS  */

					/* BEGIN PROCESS OPTIONAL ELEMENTS  */					
					/* add <Sw:ProductVersion> - optional element */
					String strProductVersion = swProductList.getswProductInfo(productlistloop).getSwProductVersion();
					// Only null suppresses the version; an empty string is still written as an
					// empty element, unlike the isBlank checks used for most optional strings
					// further down. Vendor and product names above are written without any check.
					if (strProductVersion != null)
					{
						doc.addElement(el_productinfo, "Sw:ProductVersion", strProductVersion);						
					}
					/* END PROCESS OPTIONAL ELEMENTS */

				} // for (int productlistloop=0; productlistloop < swProductList.size(); productlistloop++)
			} // if (swSnFRequestControl.getSwProductList() != null && swSnFRequestControl.getSwProductList().size() > 0)
		} // if (swSnFRequestControl != null)
		/* END <Sw:SnFRequestControl> */

		/* BEGIN <Sw:SnFOpRequest> */
		Element el_snfOpRequest = doc.addElement(el_snfrequest, "Sw:SnFOpRequest");
		
		/* BEGIN <Sw:AcquireSnFRequest> */
		if (swAcquireSnFRequest != null)
		{
			// Element order inside the acquire block follows the order of these calls: queue,
			// SNLEP, order-by, session mode, force-acquire, recovery mode, window size, event
			// endpoint; reordering them changes the emitted XML.
			Element el_swAcquireSnFRequest = doc.addElement(el_snfOpRequest, "Sw:AcquireSnFRequest");
			
			/* add <SwInt:Queue> - optional element */
			String strSwIntQueue = swAcquireSnFRequest.getSwIntQueue();
			// A queue value that StringUtil.isBlank reports as blank is left out instead of being
			// written as an empty element; the same test guards SNLEP below.
			if (StringUtil.isBlank(strSwIntQueue) == false)
			{
				doc.addElement(el_swAcquireSnFRequest, "SwInt:Queue", strSwIntQueue);
			}
			
			/* add <SwInt:SNLEP> - optional element */
			String strSwIntSNLEP = swAcquireSnFRequest.getSwIntSNLEP();
			if (StringUtil.isBlank(strSwIntSNLEP) == false)
			{
				doc.addElement(el_swAcquireSnFRequest, "SwInt:SNLEP", strSwIntSNLEP);
			}
						
			/* add <Sw:OrderBy> - optional element */
			if (swAcquireSnFRequest.getSwOrderBy() != null)
			{
				// The order-by value is written through its toString(), so the element text is
				// whatever that method returns.
				doc.addElement(el_swAcquireSnFRequest, "Sw:OrderBy", swAcquireSnFRequest.getSwOrderBy().toString());
			}

			/* add <Sw:SessionMode> optional */
			if (swAcquireSnFRequest.getSwSessionMode() != null)
			{
				// Session mode is optional here, unlike the open output channel block, where it is
				// written unconditionally. The two boolean flags that follow are always written
				// and their Boolean values are unboxed, so a null flag throws
				// NullPointerException.
				doc.addElement(el_swAcquireSnFRequest, "Sw:SessionMode", swAcquireSnFRequest.getSwSessionMode().toString());
			}
			
			/* add <Sw:ForceAcquire> boolean */
			doc.addElement(el_swAcquireSnFRequest, "Sw:ForceAcquire", swAcquireSnFRequest.isSwForceAcquire().booleanValue());			
			
			/* add <Sw:RecoveryMode> boolean */
			doc.addElement(el_swAcquireSnFRequest, "Sw:RecoveryMode", swAcquireSnFRequest.isSwRecoveryMode().booleanValue());
			
			/* add <Sw:WindowSize> only when positive */
			if (swAcquireSnFRequest.getSwWindowSize() != null)
			{
				// Zero and negative sizes are dropped: a window size of 0 or -5 produces no
				// element, while 10 produces a Sw:WindowSize element with text 10. The null test
				// above is required because this comparison unboxes the Integer.
				if (swAcquireSnFRequest.getSwWindowSize() > 0)
				{
					doc.addElement(el_swAcquireSnFRequest, "Sw:WindowSize", String.valueOf(swAcquireSnFRequest.getSwWindowSize()));
				}
			}
			
			/* add <Sw:EventEP> optional string */
			String swEventEP = swAcquireSnFRequest.getSwEventEP();
			// Any event endpoint that StringUtil.isBlank reports as blank is omitted.
			if (StringUtil.isBlank(swEventEP) == false)
			{
				doc.addElement(el_swAcquireSnFRequest, "Sw:EventEP", swEventEP);
			}
		} // if (swAcquireSnFRequest != null)
		/* END <Sw:AcquireSnFRequest> */

		/* BEGIN <Sw:ReleaseSnFRequest> */
		if (swReleaseSnFRequest != null)
		{
			// Release carries only the session id; if that is blank, the release element is still
			// written, just with no children.
			Element el_swReleaseSnFRequest = doc.addElement(el_snfOpRequest, "Sw:ReleaseSnFRequest");

			/* add <Sw:SnFSessionId> optional string */
			String strSnFSessionId = swReleaseSnFRequest.getSwSnFSessionId();
			if (StringUtil.isBlank(strSnFSessionId) == false)
			{
				doc.addElement(el_swReleaseSnFRequest, "Sw:SnFSessionId", strSnFSessionId);
			}
		} // if (swReleaseSnFRequest != null)
		/* END <Sw:ReleaseSnFRequest> */
		
		/* BEGIN <Sw:AckSnFRequest> */
		if (swAckSnFRequest != null)
		{
			// The ack block mirrors the bean's nesting: the session id, then an optional
			// Sw:AckMessage whose string fields each appear only when not blank, then an optional
			// Sw:Digest inside the message.
			Element swAckSnFRequestElement = doc.addElement(el_snfOpRequest, "Sw:AckSnFRequest");

			/* add <Sw:SnFSessionId> optional string */
			String strSnFSessionId = swAckSnFRequest.getSwSnFSessionId();
			if (StringUtil.isBlank(strSnFSessionId) == false)
			{
				doc.addElement(swAckSnFRequestElement, "Sw:SnFSessionId", strSnFSessionId);
			}

			/* BEGIN <Sw:AckMessage> optional */
			if (swAckSnFRequest.getSwAckMessage() != null)
			{
				// The ack message bean is fetched again for each field. All of them are optional,
				// so an ack message with every field blank still yields an empty Sw:AckMessage
				// element.
				Element swAckMessgeElement = doc.addElement(swAckSnFRequestElement, "Sw:AckMessage");

				/* add <Sw:AcceptStatus> optional string */
				String swAcceptStatus = swAckSnFRequest.getSwAckMessage().getSwAcceptStatus();
				if (StringUtil.isBlank(swAcceptStatus) == false)
				{
					doc.addElement(swAckMessgeElement, "Sw:AcceptStatus", swAcceptStatus);
				}

				/* add <Sw:AckDescription> optional string */
				String swAckDescription = swAckSnFRequest.getSwAckMessage().getSwAckDescription();
				if (StringUtil.isBlank(swAckDescription) == false)
				{
					doc.addElement(swAckMessgeElement, "Sw:AckDescription", swAckDescription);
				}

				/* add <Sw:AckInfo> optional string */
				String swAckInfo = swAckSnFRequest.getSwAckMessage().getSwAckInfo();
				if (StringUtil.isBlank(swAckInfo) == false)
				{
					doc.addElement(swAckMessgeElement, "Sw:AckInfo", swAckInfo);
				}

				/* add <SwSec:CryptoInternal> optional string */
				String swSecCryptoInternal = swAckSnFRequest.getSwAckMessage().getSwSecCryptoInternal();
				if (StringUtil.isBlank(swSecCryptoInternal) == false)
				{
					doc.addElement(swAckMessgeElement, "SwSec:CryptoInternal", swSecCryptoInternal);
				}

				/* add <SwSec:SignatureValue> optional string */
				String swSecSignatureValue = swAckSnFRequest.getSwAckMessage().getSwSecSignatureValue();
				if (StringUtil.isBlank(swSecSignatureValue) == false)
				{
					doc.addElement(swAckMessgeElement, "SwSec:SignatureValue", swSecSignatureValue);
				}

				/* add <Sw:SnFRef> optional string */
				String swSnFRef = swAckSnFRequest.getSwAckMessage().getSwSnFRef();
				if (StringUtil.isBlank(swSnFRef) == false)
				{
					doc.addElement(swAckMessgeElement, "Sw:SnFRef", swSnFRef);
				}

				/* add <Sw:SnFRefType> optional string */
				String swSnFRefType = swAckSnFRequest.getSwAckMessage().getSwSnFRefType();
				if (StringUtil.isBlank(swSnFRefType) == false)
				{
					doc.addElement(swAckMessgeElement, "Sw:SnFRefType", swSnFRefType);
				}
				
				/* add <Sw:OrigSnFRef> optional string */
				String swOrigSnFRef = swAckSnFRequest.getSwAckMessage().getSwOrigSnFRef();
				if (StringUtil.isBlank(swOrigSnFRef) == false)
				{
					// Child order inside Sw:AckMessage is fixed by the order of these checks, from
					// AcceptStatus through AuthorisationSignatureValue and then Digest.
					doc.addElement(swAckMessgeElement, "Sw:OrigSnFRef", swOrigSnFRef);
				}
				
				/* add <SwSec:AuthorisationSignatureValue> */
				String swSecAuthorisationSignatureValue = swAckSnFRequest.getSwAckMessage().getSwSecAuthorisationSignatureValue();
				if (StringUtil.isBlank(swSecAuthorisationSignatureValue) == false)
				{
					doc.addElement(swAckMessgeElement, "SwSec:AuthorisationSignatureValue", swSecAuthorisationSignatureValue);
				}

				/* BEGIN <Sw:Digest> - optional element */
				if (swAckSnFRequest.getSwAckMessage().getSwDigest() != null)
				{
					// A non-null digest bean always produces a Sw:Digest element, even when both
					// its algorithm and value are blank and it therefore has no children.
					Element swAckMessageSwDigestElement = doc.addElement(swAckMessgeElement, "Sw:Digest");

					String swDigestAlgorithm = swAckSnFRequest.getSwAckMessage().getSwDigest().getSwDigestAlgorithm();
					if (StringUtil.isBlank(swDigestAlgorithm) == false)
					{
						doc.addElement(swAckMessageSwDigestElement, "Sw:DigestAlgorithm", swDigestAlgorithm);
					}
		
					String swDigestValue = swAckSnFRequest.getSwAckMessage().getSwDigest().getSwDigestValue();
					if (StringUtil.isBlank(swDigestValue) == false)
					{
						doc.addElement(swAckMessageSwDigestElement, "Sw:DigestValue", swDigestValue);
					}					
				}	/* END <Sw:Digest> */
			}	/* END <Sw:AckMessage> */
		} /* END <Sw:AckSnFRequest> */

		/* BEGIN <Sw:CreateInputChannelSnFRequest> */
		if (swCreateInputChannelSnFRequest != null)
		{
			// The input channel name is written unchecked for create, delete, open, close and
			// resolve-gap alike; whatever the getter returns is passed straight to addElement.
			Element el_swCreateInputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:CreateInputChannelSnFRequest");

			/* <Sw:InputChannel> required */
			doc.addElement(el_swCreateInputChannelSnFRequest, "Sw:InputChannel", swCreateInputChannelSnFRequest.getSwInputChannel());
			
		} /* END <Sw:CreateInputChannelSnFRequest> */

		/* BEGIN <Sw:DeleteInputChannelSnFRequest> */
		if (swDeleteInputChannelSnFRequest != null)
		{
			Element el_swDeleteInputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:DeleteInputChannelSnFRequest");

			/* <Sw:InputChannel> required */
			doc.addElement(el_swDeleteInputChannelSnFRequest, "Sw:InputChannel", swDeleteInputChannelSnFRequest.getSwInputChannel());

		} /* END <Sw:DeleteInputChannelSnFRequest> */

		/* BEGIN <Sw:OpenInputChannelSnFRequest> */
		if (swOpenInputChannelSnFRequest != null)
		{
			// Open input channel writes its window size for any non-null value, including zero,
			// which differs from the acquire block, where only positive sizes are written.
			Element el_swOpenInputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:OpenInputChannelSnFRequest");
			
			/* <Sw:InputChannel> required */
			doc.addElement(el_swOpenInputChannelSnFRequest, "Sw:InputChannel", swOpenInputChannelSnFRequest.getSwInputChannel());

			/* <Sw:WindowSize> optional */
			Integer swWindowSize = swOpenInputChannelSnFRequest.getSwWindowSize();
			if (swWindowSize != null)
			{
				doc.addElement(el_swOpenInputChannelSnFRequest, "Sw:WindowSize", Integer.toString(swWindowSize));
			}
			
			/* <Sw:ForcedOpenInd> optional */
			Boolean swForcedOpenInd = swOpenInputChannelSnFRequest.isSwForcedOpenInd();
			// The forced-open flag is written for false as well as true; only a null Boolean
			// leaves it out.
			if (swForcedOpenInd != null)
			{
				doc.addElement(el_swOpenInputChannelSnFRequest, "Sw:ForcedOpenInd", swForcedOpenInd.booleanValue());
			}			
		} /* END <Sw:OpenInputChannelSnFRequest> */
		
		/* BEGIN <Sw:CloseInputChannelSnFRequest> */
		if (swCloseInputChannelSnFRequest != null)
		{
			// Closing an input channel writes both the channel and the token unconditionally, with
			// no blank checks.
			Element el_swCloseInputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:CloseInputChannelSnFRequest");
			
			/* <Sw:InputChannel> required */
			doc.addElement(el_swCloseInputChannelSnFRequest, "Sw:InputChannel", swCloseInputChannelSnFRequest.getSwInputChannel());

			/* <Sw:Token> */
			doc.addElement(el_swCloseInputChannelSnFRequest, "Sw:Token", swCloseInputChannelSnFRequest.getSwToken());
					
		} /* END <Sw:CloseInputChannelSnFRequest> */

		/* BEGIN <Sw:ResolveGapSnFRequest> */
		if (swResolveGapSnFRequest != null)
		{
			// Resolve gap always writes all three children: channel, input sequence number and
			// token. The sequence number is rendered with Long.toString, so 42 becomes the text
			// 42.
			Element el_swResolveGapSnFRequest = doc.addElement(el_snfOpRequest, "Sw:ResolveGapSnFRequest");
			
			/* <Sw:InputChannel> required */
			doc.addElement(el_swResolveGapSnFRequest, "Sw:InputChannel", swResolveGapSnFRequest.getSwInputChannel());
			
			/* <Sw:SnFInputSeq> required */
			doc.addElement(el_swResolveGapSnFRequest, "Sw:SnFInputSeq", Long.toString(swResolveGapSnFRequest.getSwSnFInputSeq()));

			/* <Sw:Token> required */
			doc.addElement(el_swResolveGapSnFRequest, "Sw:Token", swResolveGapSnFRequest.getSwToken());
		} /*  END <Sw:ResolveGapSnFRequest> */
		
		/* BEGIN <Sw:CreateOutputChannelSnFRequest> */
		if (swCreateOutputChannelSnFRequest != null)
		{
			// Create and delete output channel each write just the channel name, unchecked.
			Element el_swCreateOutputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:CreateOutputChannelSnFRequest");
			
			/* <Sw:OutputChannel> required */
			doc.addElement(el_swCreateOutputChannelSnFRequest, "Sw:OutputChannel", swCreateOutputChannelSnFRequest.getSwOutputChannel());		
		} /* END <Sw:CreateOutputChannelSnFRequest> */
		
		/* BEGIN <Sw:DeleteOutputChannelSnFRequest> */
		if (swDeleteOutputChannelSnFRequest != null)
		{
			Element el_swDeleteOutputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:DeleteOutputChannelSnFRequest");
			
			/* <Sw:OutputChannel> required */
			doc.addElement(el_swDeleteOutputChannelSnFRequest, "Sw:OutputChannel", swDeleteOutputChannelSnFRequest.getSwOutputChannel());
		} /* END <Sw:DeleteOutputChannelSnFRequest> */
		
		/* BEGIN <Sw:OpenOutputChannelSnFRequest> */
		if (swOpenOutputChannelSnFRequest != null)
		{
			// Open output channel mixes checks: the channel, queue and session mode are always
			// written, and session mode's toString throws NullPointerException if it is null. The
			// optional string fields here test only for null, so an empty string is still emitted.
			Element el_swOpenOutputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:OpenOutputChannelSnFRequest");
			
			/* <Sw:OutputChannel> required */
			doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:OutputChannel", swOpenOutputChannelSnFRequest.getSwOutputChannel());
			
			/* <SwInt:Queue> required */
			doc.addElement(el_swOpenOutputChannelSnFRequest, "SwInt:Queue", swOpenOutputChannelSnFRequest.getSwIntQueue());
			
			/* <Sw:LastSnFOutputSeq> optional */
			Long swLastSnFOutputSeq = swOpenOutputChannelSnFRequest.getSwLastSnFOutputSeq();
			// Rendered through Long.toString only after the null test; a last sequence of 0 is
			// still written as 0.
			if (swLastSnFOutputSeq != null)
			{
				doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:LastSnFOutputSeq", Long.toString(swLastSnFOutputSeq));
			}
			
			/* <Sw:SessionMode> required */
			doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:SessionMode", swOpenOutputChannelSnFRequest.getSwSessionMode().toString());
			
			/* <SwInt:SNLEP> optional */
			String swIntSNLEP = swOpenOutputChannelSnFRequest.getSwIntSNLEP();
			if (swIntSNLEP != null)
			{
				doc.addElement(el_swOpenOutputChannelSnFRequest, "SwInt:SNLEP", swIntSNLEP);
			}
			
			/* <Sw:Subset> optional, multiple occurrences */
			if (swOpenOutputChannelSnFRequest.getSwSubsetList() != null)
			{
				// One Sw:Subset sibling is added per list entry, in iterator order; for example, a
				// two-entry list gives two consecutive Sw:Subset elements, and an empty list gives
				// none.
				Iterator<SubsetEnum> subsetList = swOpenOutputChannelSnFRequest.getSwSubsetList().iterator();
				while (subsetList.hasNext())
				{
					doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:Subset", subsetList.next().toString());
				}
			}
			
			/* <Sw:DeliverPendingNotifyFileRequestHandle> optional boolean */
			Boolean swDeliverPendingNotifyFileRequestHandle = swOpenOutputChannelSnFRequest.isSwDeliverPendingNotifyFileRequestHandle();
			// Like the forced-open flag, this is written for false as well as true; only null
			// omits it.
			if (swDeliverPendingNotifyFileRequestHandle != null)
			{
				/* add a <Sw:DeliverPendingNotifyFileRequestHandle> boolean truth value */
				doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:DeliverPendingNotifyFileRequestHandle", swDeliverPendingNotifyFileRequestHandle.booleanValue());
			}
						
			/* <Sw:WindowSize> optional */
			Integer swWindowSize = swOpenOutputChannelSnFRequest.getSwWindowSize();
			// Any non-null window size is written here, zero or negative included, unlike the
			// acquire block's positive-only rule.
			if (swWindowSize != null)
			{
				doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:WindowSize", Integer.toString(swWindowSize));
			}
	
			/* <Sw:EventEP> optional */
			String swEventEP = swOpenOutputChannelSnFRequest.getSwEventEP();
			if (swEventEP != null)
			{
				doc.addElement(el_swOpenOutputChannelSnFRequest, "Sw:EventEP", swEventEP);
			}
		} /* END <Sw:OpenOutputChannelSnFRequest> */

		/* BEGIN <Sw:CloseOutputChannelSnFRequest> */
		if (swCloseOutputChannelSnFRequest != null)
		{
			// The session id here is written unconditionally, whereas the release and ack blocks
			// omit a blank session id.
			Element el_swCloseOutputChannelSnFRequest = doc.addElement(el_snfOpRequest, "Sw:CloseOutputChannelSnFRequest");
			
			/* <Sw:SnFSessionId> required */
			doc.addElement(el_swCloseOutputChannelSnFRequest, "Sw:SnFSessionId", swCloseOutputChannelSnFRequest.getSwSnFSessionId());
		} /* END <Sw:CloseOutputChannelSnFRequest> */

		/* BEGIN <Sw:GetLastReplicationTimeSnFRequest> */
		if (swGetLastReplicationTimeSnFRequest != null)
		{
			// Get last replication time carries no parameters, so a non-null bean maps to an empty
			// element.
			doc.addElement(el_snfOpRequest, "Sw:GetLastReplicationTimeSnFRequest");
		} /* END <Sw:GetLastReplicationTimeSnFRequest> */

		// The method returns nothing, so storing the built document on the same SNL part is its
		// only output; the result is read from the part afterwards.
		snl.setDocument(doc.getDocument());
		logger.exiting(sourceClass, "bean2Msg");
	}
}
