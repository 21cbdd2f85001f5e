/*
 * Turns SNL message parameter objects into XML by writing start tags, elements and end tags into a
 * caller-supplied XMLDataBuffer, and adds namespace declarations to an existing payload string.
 * The request and response payload writers hand the application header to
 * appendSwIntPayloadAppHdr, and the signature list writer hands SignedInfo and Manifest references
 * to appendSwReference. Each append method writes into the buffer in place and returns nothing, so
 * the order of calls decides the order of elements in the output. Most optional fields are left
 * out when null or blank, while a few are always written.
 */
package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwObject;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignedInfo;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class SNLObjectsToXML {
	
	/**
	 * Maps each xmlns attribute name to its namespace URI. LinkedHashMap keeps insertion order, so
	 * addSnlNamespaceDecl adds missing declarations in the order Sw, SwGbl, SwSec, SwInt.
	 */
	public static final Map<String, String> SNL_XMLNS_DECL_MAP = new LinkedHashMap<String, String>();
	static {
		SNL_XMLNS_DECL_MAP.put("xmlns:Sw", "urn:swift:snl:ns.Sw");
		SNL_XMLNS_DECL_MAP.put("xmlns:SwGbl", "urn:swift:snl:ns.SwGbl");
		SNL_XMLNS_DECL_MAP.put("xmlns:SwSec", "urn:swift:snl:ns.SwSec");
		SNL_XMLNS_DECL_MAP.put("xmlns:SwInt", "urn:swift:snl:ns.SwInt");
	}
	/**
	 * Uses the same attribute-name to URI shape as SNL_XMLNS_DECL_MAP and holds a single entry.
	 */
	public static final Map<String, String> AH_XMLNS_DECL_MAP = new LinkedHashMap<String, String>();
	static {
		// only one AH version is supported
		AH_XMLNS_DECL_MAP.put("xmlns:Ah", "urn:swift:xsd:$ahV10");		
	}
	
	// Adds the missing SNL namespace declarations to the first <Sw... tag
	public static String addSnlNamespaceDecl(String strPayload) {
		// Works on a StringBuffer copy so that insert can splice attributes into the tag, while
		// the caller's string stays unchanged.
		final StringBuffer xmlSnl = new StringBuffer(strPayload);
		
		// Find the first opening tag
		int pos1 = xmlSnl.indexOf("<Sw");
		// Searches for '>' from the "<Sw" match, so pos2 marks the end of the first tag whose name
		// starts with Sw, such as Sw:, SwInt: or SwGbl:.
		int pos2 = xmlSnl.indexOf(">", pos1);
		// Holds the tag text between '<' and '>'. For "<SwInt:Request xmlns:Sw='u'>" this is
		// "SwInt:Request xmlns:Sw='u'", and it is read only to test which declarations already
		// exist.
		String strFirstTag = xmlSnl.substring(pos1+1 , pos2);
	
		for (Iterator<Entry<String, String>> it = SNL_XMLNS_DECL_MAP.entrySet().iterator(); it.hasNext();) {
			Entry<String,String> e = it.next();
			// (?s) lets '.' match newlines in a tag that spans several lines, and Pattern.quote
			// keeps the key literal. Requiring \s*= after the key stops a prefix from matching a
			// longer one: in "Sw:Req xmlns:SwGbl='u'" the text "xmlns:Sw" is followed by "Gbl", so
			// xmlns:Sw counts as missing and is added.
			if (!strFirstTag.matches("(?s).*" + Pattern.quote(e.getKey()) + "\\s*=.*")) {				
				String s = " " + e.getKey() + "='" + e.getValue() + "'";
				// Each declaration is inserted just before '>'. pos2 then grows by the inserted
				// length, so the next declaration goes after this one and the map order is kept.
				xmlSnl.insert(pos2, s);
				pos2 += s.length();
			}
		}	
		return xmlSnl.toString();
	}
	
	/**
	 * A null status or a null attribute list writes nothing, but an empty list still writes an
	 * empty SwGbl:Status. Null list entries are skipped. Severity and Code are always written,
	 * each parameter becomes its own Parameter element, Text and Action appear only when not
	 * blank, and each non-null detail always gets a Code.
	 */
	public static void appendSwGblStatus(XMLDataBuffer xml, SwGblStatus snlSwGblStatus) {
		if (snlSwGblStatus == null) {
			return;
		}
		List<SwGblStatusAttributes> list = snlSwGblStatus.getListSwGblStatusAttributes();
		if (list == null) {
			return;
		}
		
		xml.appendSTag("SwGbl:Status");
		
		for (Iterator<SwGblStatusAttributes> it = list.iterator(); it.hasNext();) {
			SwGblStatusAttributes e = it.next();
			if (e == null) {
				continue;
			}
			
			xml.appendSTag("SwGbl:StatusAttributes");
			xml.appendElement("SwGbl:Severity", e.getSwGblSeverity());
			xml.appendElement("SwGbl:Code", e.getSwGblCode());

			List<Object> listParam = e.getSwGblParameter();
			if (listParam != null && !listParam.isEmpty()) {
				for (Iterator<Object> it2 = listParam.iterator(); it2.hasNext(); ) {
					xml.appendElement("SwGbl:Parameter", it2.next());
				}
			}
			
			if (!StringUtil.isBlank(e.getSwGblText())) {
				xml.appendElement("SwGbl:Text", e.getSwGblText());
			}
			
			if (!StringUtil.isBlank(e.getSwGblAction())) {
				xml.appendElement("SwGbl:Action", e.getSwGblAction());
			}

			List<SwGblDetails> listDetails = e.getSwGblDetails();
			if (listDetails != null && !listDetails.isEmpty()) {
				for (Iterator<SwGblDetails> it2 = listDetails.iterator(); it2.hasNext();) {
					SwGblDetails e2 = it2.next();
					if (e2 == null) {
						continue;
					}
					xml.appendSTag("SwGbl:Details");
					xml.appendElement("SwGbl:Code", e2.getSwGblCode());
					if (!StringUtil.isBlank(e2.getSwGblText())) {
						xml.appendElement("SwGbl:Text", e2.getSwGblText());
					}
					if (!StringUtil.isBlank(e2.getSwGblAction())) {
						xml.appendElement("SwGbl:Action", e2.getSwGblAction());
					}
					xml.appendETag("SwGbl:Details");
				}
			}
			xml.appendETag("SwGbl:StatusAttributes");
		}
		xml.appendETag("SwGbl:Status");
	}
	
	/**
	 * Picks one of three layouts. The ack type writes only a "type" attribute and an AckMessage. A
	 * payload with no document and no header writes an empty ResponsePayload with no attributes.
	 * Any other payload becomes a business payload with its attributes, header and document.
	 */
	public static void appendSwIntResponsePayload(XMLDataBuffer xml, SwIntPayload swIntPayload) {
		
		if (swIntPayload == null) {
			return;
		}
		
		final String type = swIntPayload.getPayloadType();

		// handling for ACK Message
		if (type != null && "swift.snf.ackresponse".equals(type)) {
			Map<String, String> attrs = new HashMap<String, String>();
			attrs.put("type", type);
			// Only "type" is written as an attribute here; the payload's own attributes map is
			// ignored in the ack branch.
			xml.appendSTag("SwInt:ResponsePayload", attrs);

			final SwAckMessage snlAckMsg = swIntPayload.getSwAckMessage();
			if (snlAckMsg != null) {
				xml.appendSTag("Sw:AckMessage");
				xml.appendElement("Sw:SnFRef", snlAckMsg.getSwSnFRef());

				if (!StringUtil.isBlank(snlAckMsg.getSwOrigSnFRef())) {
					xml.appendElement("Sw:OrigSnFRef", snlAckMsg.getSwOrigSnFRef());
				}

				if (!StringUtil.isBlank(snlAckMsg.getSwSnFRefType())) {
					xml.appendElement("Sw:SnFRefType", snlAckMsg.getSwSnFRefType());
				}

				// AcceptStatus, like SnFRef, is written even when empty, while the surrounding
				// optional fields are written only when not blank. The order of these appends
				// fixes the child order inside AckMessage.
				xml.appendElement("Sw:AcceptStatus", snlAckMsg.getSwAcceptStatus());

				if (!StringUtil.isBlank(snlAckMsg.getSwAckDescription())) {
					xml.appendElement("Sw:AckDescription", snlAckMsg.getSwAckDescription());
				}

				if (!StringUtil.isBlank(snlAckMsg.getSwAckInfo())) {
					xml.appendElement("Sw:AckInfo", snlAckMsg.getSwAckInfo());
				}
				if (!StringUtil.isBlank(snlAckMsg.getSwSecCryptoInternal())) {
					xml.appendElement("SwSec:CryptoInternal", snlAckMsg.getSwSecCryptoInternal());
				}
				if (!StringUtil.isBlank(snlAckMsg.getSwSecSignatureValue())) {
					xml.appendElement("SwSec:SignatureValue", snlAckMsg.getSwSecSignatureValue());
				}
				
				// When a digest object is present, its algorithm and value are both written
				// without a blank check.
				if (snlAckMsg.getSwDigest() != null) {						
					xml.appendSTag("Sw:Digest");
					xml.appendElement("Sw:DigestAlgorithm", snlAckMsg.getSwDigest().getSwDigestAlgorithm());
					xml.appendElement("Sw:DigestValue", snlAckMsg.getSwDigest().getSwDigestValue());
					xml.appendETag("Sw:Digest");
				}
				
				if (!StringUtil.isBlank(snlAckMsg.getSwSecAuthorisationSignatureValue())) {
					xml.appendElement("SwSec:AuthorisationSignatureValue", snlAckMsg
							.getSwSecAuthorisationSignatureValue());
				}
				xml.appendETag("Sw:AckMessage");
			}
			
			xml.appendETag("SwInt:ResponsePayload");
			
			// Returning here means the ack branch never writes a header or document, even when the
			// payload carries them.
			return;
		}

		// Handling for 'no result': neither document nor AppHdr present
		if (StringUtil.isBlank(swIntPayload.getDocumentStr()) && swIntPayload.getAppHdr() == null) {
			// This check uses the raw document and header, so a payload with a type or attributes
			// but no content still writes a bare element.
			xml.appendSTag("SwInt:ResponsePayload");
			xml.appendETag("SwInt:ResponsePayload");
			return;
		}
		
		
		// handling for a business payload: the payload's attributes are echoed, its type as "type"
		if (type == null && swIntPayload.getAttributes() == null) {
			xml.appendSTag("SwInt:ResponsePayload");
		} else {
			// Type is put after putAll, so it overrides any "type" key in the attributes. For
			// example, attributes {type=a, x=1} with payload type "b" give {type=b, x=1}.
			Map<String, String> attrs = new HashMap<String, String>();
			if (swIntPayload.getAttributes() != null) {
				attrs.putAll(swIntPayload.getAttributes());
			}
			if (type != null) {
				attrs.put("type", type);
			}
			xml.appendSTag("SwInt:ResponsePayload", attrs);
		}
		
		final SwIntPayloadAppHdr swAppHdr = swIntPayload.getAppHdr();
		if (swAppHdr != null) {
			appendSwIntPayloadAppHdr(xml, swAppHdr);
		}
		
		if (swIntPayload.getDocumentStr() != null) {
			// The document string goes in through append rather than appendElement, so it is not
			// wrapped in an element and follows the header directly.
			xml.append(swIntPayload.getDocumentStr());
		}
		xml.appendETag("SwInt:ResponsePayload");
	}

	/**
	 * Unlike the response writer, a null payload still writes an empty RequestPayload element.
	 * Only the payload type becomes an attribute; the payload's attribute map is not read here.
	 */
	public static void appendSwIntRequestPayload(XMLDataBuffer xml, SwIntPayload swIntPayload) {
		if (swIntPayload == null) {
			xml.appendSTag("SwInt:RequestPayload");
			xml.appendETag("SwInt:RequestPayload");
			return;
		}
		
		final String type = swIntPayload.getPayloadType();
		if (type == null) {
			xml.appendSTag("SwInt:RequestPayload");
		} else {
			Map<String, String> attrs = new HashMap<String, String>();
			attrs.put("type", type);
			xml.appendSTag("SwInt:RequestPayload", attrs);
		}
		
		final SwIntPayloadAppHdr swAppHdr = swIntPayload.getAppHdr();
		if (swAppHdr != null) {
			appendSwIntPayloadAppHdr(xml, swAppHdr);
		}
		
		if (swIntPayload.getDocumentStr() != null) {
			xml.append(swIntPayload.getDocumentStr());
		}
		
		xml.appendETag("SwInt:RequestPayload");
	}
	
	/**
	 * Writes the application header either as its stored XML string or element by element. All
	 * element names share one optional namespace prefix taken from getXns.
	 */
	public static void appendSwIntPayloadAppHdr(XMLDataBuffer xml, SwIntPayloadAppHdr swAppHdr) {
		if (swAppHdr == null) {
			return;
		}
		
		Map<String, String> nsDecl = null;
		String ns = "";
		String nsColon = "";
		String s = swAppHdr.getXns();
		// A null Xns or a single space means no prefix and no declaration. For example, Xns "h"
		// gives tags like "h:AppHdr" and an attribute xmlns:h set to getNsDecl().
		if (s != null && !" ".equals(s)) {
			ns = s;
			nsColon = ns + ":";
			nsDecl = new HashMap<String, String>();
			nsDecl.put("xmlns:" + ns, swAppHdr.getNsDecl());
		}		
		
		// A new business header is written as the XML it was read as.
		if (swAppHdr.isNewBusinessAppHdr() && swAppHdr.getAppHdrXMLString() != null) {
			xml.append(swAppHdr.getAppHdrXMLString());
			return;
		}

		// nsDecl is null when there is no prefix, so the start tag then gets no declaration
		// attribute.
		xml.appendSTag(nsColon+"AppHdr", nsDecl);
		
		// From is written when either part is non-null, and then both Type and Id are appended,
		// including the one that is null. The To block below follows the same rule.
		if (swAppHdr.getFromType() != null || swAppHdr.getFromId() != null) {
			xml.appendSTag(nsColon+"From");
			xml.appendElement(nsColon+"Type", swAppHdr.getFromType());
			xml.appendElement(nsColon+"Id", swAppHdr.getFromId());
			xml.appendETag(nsColon+"From");
		}

		if (swAppHdr.getToType() != null || swAppHdr.getToId() != null) {
			xml.appendSTag(nsColon+"To");
			xml.appendElement(nsColon+"Type", swAppHdr.getToType());
			xml.appendElement(nsColon+"Id", swAppHdr.getToId());
			xml.appendETag(nsColon+"To");
		}

		if (swAppHdr.getSvcName() != null) {
			xml.appendElement(nsColon+"SvcName", swAppHdr.getSvcName());
		}

		if (swAppHdr.getMsgName() != null) {
			xml.appendElement(nsColon+"MsgName", swAppHdr.getMsgName());
		}

		// MsgRef and CrDate are always written, whatever their values.
		xml.appendElement(nsColon+"MsgRef", swAppHdr.getMsgRef());
		xml.appendElement(nsColon+"CrDate", swAppHdr.getCrDate());

		// Dup is triggered by a non-null DupRef, but Ref is written only when not blank. A blank
		// DupRef therefore gives a Dup holding only Info, or an empty Dup.
		if (swAppHdr.getDupRef() != null) {
			xml.appendSTag(nsColon+"Dup");

			if (!StringUtil.isBlank(swAppHdr.getDupRef())) {
				xml.appendElement(nsColon+"Ref", swAppHdr.getDupRef());
			}

			if (!StringUtil.isBlank(swAppHdr.getDupInfo())) {
				xml.appendElement(nsColon+"Info", swAppHdr.getDupInfo());
			}

			xml.appendETag(nsColon+"Dup");
		}

		xml.appendETag(nsColon+"AppHdr");
	}

	/**
	 * A null or empty list writes nothing, and null entries are skipped. Each Crypto entry writes
	 * its children in a fixed order: CryptoControl, CryptoInternal, CryptoInfo, CryptoDescriptor,
	 * CryptoUserInfo. The three nested blocks share the MemberRef, EncryptDN and SignDN layout,
	 * and only the descriptor adds CertPolicyId.
	 */
	public static void appendSwSecCrypto(XMLDataBuffer xml, List<SwSecCrypto> swSecCrypto) {
		if (swSecCrypto == null || swSecCrypto.isEmpty()) {
			return;
		}
		
		for (Iterator<SwSecCrypto> it = swSecCrypto.iterator(); it.hasNext();) {
			SwSecCrypto swSecCrypto2 = it.next();
			if (swSecCrypto2 == null) {
				continue;
			}
		
			xml.appendSTag("SwSec:Crypto");
			
			SwSecCryptoControl swSecCryptoControl = swSecCrypto2.getSwSecCryptoControl();
			if (swSecCryptoControl != null) {
				xml.appendSTag("SwSec:CryptoControl");
				List<String> list = swSecCryptoControl.getSwSecMemberRefList();
				if (list != null) {
					for (Iterator<String> it2 = list.iterator(); it2.hasNext(); ) {
						// Every member ref in the list is written in list order, with no blank
						// check, unlike the DN fields below.
						xml.appendElement("SwSec:MemberRef", it2.next());
					}
					
				}
				if (!StringUtil.isBlank(swSecCryptoControl.getSwSecEncryptDN())) {
					xml.appendElement("SwSec:EncryptDN", swSecCryptoControl.getSwSecEncryptDN());
				}
				if (!StringUtil.isBlank(swSecCryptoControl.getSwSecSignDN())) {
					xml.appendElement("SwSec:SignDN", swSecCryptoControl.getSwSecSignDN());
				}
				xml.appendETag("SwSec:CryptoControl");
			}
		
			String swSecCryptoInternal = swSecCrypto2.getSwSecCryptoInternal();
			if (!StringUtil.isBlank(swSecCryptoInternal)) {
				xml.appendElement("SwSec:CryptoInternal", swSecCryptoInternal);
			}
		
			SwSecCryptoInfo swSecCryptoInfo = swSecCrypto2.getSwSecCryptoInfo();
			if (swSecCryptoInfo != null) {
				xml.appendSTag("SwSec:CryptoInfo");
			
				final List<String> list = swSecCryptoInfo.getSwSecMemberRefList();
				if (list != null) {
					for (Iterator<String> it2 = list.iterator(); it2.hasNext(); ) {
						xml.appendElement("SwSec:MemberRef", it2.next());
					}
				}
				if (!StringUtil.isBlank(swSecCryptoInfo.getSwSecEncryptDN())) {
					xml.appendElement("SwSec:EncryptDN", swSecCryptoInfo.getSwSecEncryptDN());
				}
				if (!StringUtil.isBlank(swSecCryptoInfo.getSwSecSignDN())) {
					xml.appendElement("SwSec:SignDN", swSecCryptoInfo.getSwSecSignDN());
				}
				
				xml.appendETag("SwSec:CryptoInfo");
			}
			
			SwSecCryptoDescriptor swSecCryptoDescriptor = swSecCrypto2.getSwSecCryptoDescriptor();
			if (swSecCryptoDescriptor != null) {
				xml.appendSTag("SwSec:CryptoDescriptor");
			
				final List<String> list = swSecCryptoDescriptor.getSwSecMemberRefList();
				if (list != null) {
					for (Iterator<String> it2 = list.iterator(); it2.hasNext(); ) {
						xml.appendElement("SwSec:MemberRef", it2.next());
					}
				}
				if (!StringUtil.isBlank(swSecCryptoDescriptor.getSwSecEncryptDN())) {
					xml.appendElement("SwSec:EncryptDN", swSecCryptoDescriptor.getSwSecEncryptDN());
				}
				if (!StringUtil.isBlank(swSecCryptoDescriptor.getSwSecSignDN())) {
					xml.appendElement("SwSec:SignDN", swSecCryptoDescriptor.getSwSecSignDN());
				}
				if (!StringUtil.isBlank(swSecCryptoDescriptor.getSwSecCertPolicyId())) {
					xml.appendElement("SwSec:CertPolicyId", swSecCryptoDescriptor.getSwSecCertPolicyId());
				}
				xml.appendETag("SwSec:CryptoDescriptor");
			}
			
			String swSecCryptoUserInfo = swSecCrypto2.getSwSecCryptoUserInfo();
			if (!StringUtil.isBlank(swSecCryptoUserInfo)) {
				xml.appendElement("SwSec:CryptoUserInfo", swSecCryptoUserInfo);
			}
			
			xml.appendETag("SwSec:Crypto");
		}		
	}

	
	public static void appendSwSecSignatureList(XMLDataBuffer xml, SwSecSignatureList swSecSignatureList) {
		// Wraps the single list into a one-element list. A null argument becomes a list holding
		// null, which the list overload skips, so nothing is written.
		List<SwSecSignatureList> list = new ArrayList<SwSecSignatureList>();
		list.add(swSecSignatureList);
		appendSwSecSignatureList(xml, list);
	}
	
	public static void appendSwSecSignatureList(XMLDataBuffer xml, List<SwSecSignatureList> swSecSignatureList) {
		if (swSecSignatureList == null || swSecSignatureList.isEmpty()) {
			return;
		}
		
		for (Iterator<SwSecSignatureList> it = swSecSignatureList.iterator(); it.hasNext();) {
			SwSecSignatureList swSecSignatureList2 = it.next();
			if (swSecSignatureList2 == null) {
				continue;
			}
			
			xml.appendSTag("SwSec:SignatureList");
			
			// Signatures are read by index through size and getSwSecSignature, and null ones are
			// skipped, leaving the surrounding SignatureList in place.
			for (int i=0; i<swSecSignatureList2.size(); i++) {
				SwSecSignature swSecSignature = swSecSignatureList2.getSwSecSignature(i);
				if (swSecSignature == null) {
					continue;
				}
				
				xml.appendSTag("SwSec:Signature");
				SwSecSignedInfo swSecSignedInfo = swSecSignature.getSwSecSignedInfo();
				// SignedInfo is written only when it holds a reference, and it carries that one
				// reference.
				if (swSecSignedInfo != null && swSecSignedInfo.getSwReference() != null) {
					xml.appendSTag("SwSec:SignedInfo");
					appendSwReference(xml, swSecSignedInfo.getSwReference());
					xml.appendETag("SwSec:SignedInfo");
				}
				
				String swSecSignatureValue = swSecSignature.getSwSecSignatureValue();
				if (!StringUtil.isBlank(swSecSignatureValue)) {
					xml.appendElement("SwSec:SignatureValue", swSecSignatureValue);
				}
				
				SwSecKeyInfo swSecKeyInfo = swSecSignature.getSwSecKeyInfo();
				// KeyInfo needs a non-blank SignDN; a CertPolicyId on its own is not enough to
				// write the block.
				if (swSecKeyInfo != null && !StringUtil.isBlank(swSecKeyInfo.getSwSecSignDN())) {
					xml.appendSTag("SwSec:KeyInfo");
					xml.appendElement("SwSec:SignDN", swSecKeyInfo.getSwSecSignDN());
					if (!StringUtil.isBlank(swSecKeyInfo.getSwSecCertPolicyId())) {
						xml.appendElement("SwSec:CertPolicyId", swSecKeyInfo.getSwSecCertPolicyId());
					}
					xml.appendETag("SwSec:KeyInfo");
				}
				
				SwSecManifest swSecManifest = swSecSignature.getSwSecManifest();
				if (swSecManifest != null) {
					xml.appendSTag("SwSec:Manifest");
					
					SwReference swReference = null;
					List<SwReference> l = swSecManifest.getSwReferenceList();
					// Each manifest reference is written in list order. Null entries write
					// nothing, because appendSwReference returns on null.
					for (Iterator<SwReference> it3 = l.iterator(); it3.hasNext();) {
						swReference = it3.next();
						appendSwReference(xml, swReference);
					}
					
					xml.appendETag("SwSec:Manifest");
				}
				
				SwObject swObject = swSecSignature.getSwObject();
				// Sw:Object is written only when RND is not blank.
				if (swObject != null && !StringUtil.isBlank(swObject.getSwRND())) {
					xml.appendSTag("Sw:Object");
					xml.appendElement("Sw:RND", swObject.getSwRND());
					xml.appendETag("Sw:Object");
				}
				xml.appendETag("SwSec:Signature");
			}
			
			xml.appendETag("SwSec:SignatureList");
		}
	}
	
	/**
	 * Writes Sw:Reference and adds DigestRef, DigestAlgorithm and DigestValue only when each is
	 * not blank. A reference whose three fields are all blank still gives an empty Sw:Reference.
	 */
	protected static void appendSwReference(XMLDataBuffer xml, SwReference swReference) {
		if (swReference == null) {
			return;
		}
		
		xml.appendSTag("Sw:Reference");
		String s = swReference.getSwDigestRef(); 
		if (!StringUtil.isBlank(s)) {
			xml.appendElement("Sw:DigestRef", s);
		}
		s = swReference.getSwDigestAlgorithm();
		if (!StringUtil.isBlank(s)) {
			xml.appendElement("Sw:DigestAlgorithm", s);
		}
		s = swReference.getSwDigestValue();
		if (!StringUtil.isBlank(s)) {
			xml.appendElement("Sw:DigestValue", s);
		}
		xml.appendETag("Sw:Reference");
	}
}
