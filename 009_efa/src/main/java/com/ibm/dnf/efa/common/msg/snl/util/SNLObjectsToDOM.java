/*
 * Converts SNL message parameter objects into nested elements of a DOM tree. Each public static
 * method takes the EfaDOMUtil that creates elements, a source object or list, and a parent
 * Element. It appends a wrapper element to that parent and nests the children in a fixed order.
 * The delivery history builder calls the status builder for each retry reason, so top-level status
 * and nested retry reasons share one element layout. No mutable state is kept between calls, but
 * element order follows call order, so moving an addElement call changes the output order.
 */
package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACQualifierValue;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACRoleInstance;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignedInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class SNLObjectsToDOM {
	
	final static String copyright =
			"\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	/**
	 * swGblStatus must be non-null, or the first getter throws. A null attribute list writes
	 * nothing, but an empty list still writes an empty SwGbl:Status. In each StatusAttributes,
	 * Severity and Code are always written and Text and Action only when StringUtil.isBlank is
	 * false. For example, one attribute with parameters "A" and "B" and no details gives
	 * Status/StatusAttributes with Severity, Code, Parameter "A" and Parameter "B".
	 */
	public static void buildDOMfromSwGblStatus(EfaDOMUtil domUtil, SwGblStatus swGblStatus, Element rootElement) {
		// Status
		if (swGblStatus.getListSwGblStatusAttributes()!=null) {
			Element SwGblStatusAttributesElement = domUtil.addElement(rootElement, "SwGbl:Status");

			Iterator iter = swGblStatus.getListSwGblStatusAttributes().iterator();
			SwGblStatusAttributes swGblAttributes = null;
			
			while (iter.hasNext()) { 
				swGblAttributes = (SwGblStatusAttributes)iter.next();
			
				// StatusAttributes
				Element SwGblAttributesElement = domUtil.addElement(SwGblStatusAttributesElement,"SwGbl:StatusAttributes");
				// Severity
				domUtil.addElement(SwGblAttributesElement,"SwGbl:Severity",swGblAttributes.getSwGblSeverity());
				// Code
				domUtil.addElement(SwGblAttributesElement,"SwGbl:Code",swGblAttributes.getSwGblCode());
				// Text
				if (!StringUtil.isBlank(swGblAttributes.getSwGblText()))
					domUtil.addElement(SwGblAttributesElement,"SwGbl:Text",swGblAttributes.getSwGblText());		
				// Action
				if (!StringUtil.isBlank(swGblAttributes.getSwGblAction()))
					domUtil.addElement(SwGblAttributesElement,"SwGbl:Action", swGblAttributes.getSwGblAction());
				// Parameter
				if (swGblAttributes.getSwGblParameter()!=null) {					
					// Parameters are written in list index order and each entry is cast to String,
					// so a non-String entry throws ClassCastException.
					for (int x=0; x<swGblAttributes.getSwGblParameter().size(); x++)
						domUtil.addElement(SwGblAttributesElement,"SwGbl:Parameter", (String)swGblAttributes.getSwGblParameter().get(x));
				}
				// Details
				if (swGblAttributes.getSwGblDetails()!=null) {
					// Each details entry gets its own Details element. Inside it the order is
					// Code, Action, Text, whereas StatusAttributes uses Text before Action.
					Iterator iterSwGblDetails = swGblAttributes.getSwGblDetails().iterator();
					SwGblDetails swGblDetails = null;
					while (iterSwGblDetails.hasNext()) {
						swGblDetails = (SwGblDetails)iterSwGblDetails.next();
						Element SwGblDetailsElement = domUtil.addElement(SwGblAttributesElement,"SwGbl:Details");

						// Code
						domUtil.addElement(SwGblDetailsElement,"SwGbl:Code",swGblDetails.getSwGblCode());
						// The comment line between this if and the next statement does not break
						// the link, so Action is still written only when not blank; the same holds
						// for Text below.
						if (!StringUtil.isBlank(swGblDetails.getSwGblAction()))
						// Action
									domUtil.addElement(SwGblDetailsElement,"SwGbl:Action",swGblDetails.getSwGblAction());
						if (!StringUtil.isBlank(swGblDetails.getSwGblText()))	
						// Text
								domUtil.addElement(SwGblDetailsElement,"SwGbl:Text",swGblDetails.getSwGblText());
					}
				}

			}
		}	
	}
	
	/**
	 * Unlike the status builder, this writes nothing when the list is null or empty, so no empty
	 * SnFPDMHistory appears. swSnFDeliveryHistory itself must be non-null. Each entry always gets
	 * SwiftTime, UserDN, SnFSessionId and SNLId, in that order, with values passed as given and no
	 * blank check.
	 */
	public static void buildDOMfromSwSnFDeliveryHistory(EfaDOMUtil domUtil, SwSnFDeliveryHistory swSnFDeliveryHistory, Element rootElement) {
		// SnFPDMHistory
		List listSnFDeliveryInfo = swSnFDeliveryHistory.getListSnFDeliveryInfo();
			if ((listSnFDeliveryInfo!=null) && (listSnFDeliveryInfo.size()>0)) {
				Element SnFDeliveryHistoryElement = domUtil.addElement(rootElement,"Sw:SnFPDMHistory");	
				
				Iterator iterListSnFDeliveryInfo = listSnFDeliveryInfo.iterator();
				SwSnFDeliveryInfo swSnFDeliveryInfo = null;
				
				while (iterListSnFDeliveryInfo.hasNext()) {
					swSnFDeliveryInfo = (SwSnFDeliveryInfo)iterListSnFDeliveryInfo.next();

					// SnFDeliveryInfo
					Element SnFDeliveryInfoElement = domUtil.addElement(SnFDeliveryHistoryElement,"Sw:SnFDeliveryInfo");
					// SwiftTime
					domUtil.addElement(SnFDeliveryInfoElement,"Sw:SwiftTime",swSnFDeliveryInfo.getSwSwiftTime());
					// UserDN
					domUtil.addElement(SnFDeliveryInfoElement,"SwSec:UserDN",swSnFDeliveryInfo.getSwSecUserDN());
					// SnFSessionId
					domUtil.addElement(SnFDeliveryInfoElement,"Sw:SnFSessionId",swSnFDeliveryInfo.getSwSnFSessionId());
					// SNLId
					domUtil.addElement(SnFDeliveryInfoElement,"SwInt:SNLId",swSnFDeliveryInfo.getSwIntSNLId());
					// Retry Reason
					if (swSnFDeliveryInfo.getSwRetryReason()!=null) {
						// The RetryReason wrapper is created first and the status builder fills
						// it. If the retry reason's attribute list is null, RetryReason is left
						// empty.
						Element RetryReasonElement = domUtil.addElement(SnFDeliveryInfoElement,"Sw:RetryReason");
						buildDOMfromSwGblStatus(domUtil,swSnFDeliveryInfo.getSwRetryReason(),RetryReasonElement);
					}					
				}
			}
	}
	
	
	
	/**
	 * A null descriptor writes nothing. A non-null one always gets SwInt:RBAC, even when it has no
	 * roles, so the element can be empty.
	 */
	public static void buildDOMfromRBACDescriptor(EfaDOMUtil domUtil, SwRBACDescriptor rbacDescriptor, Element rootElement) {
		
		if (rbacDescriptor!=null) {
			// RBAC
			Element rbacElement = domUtil.addElement(rootElement,"SwInt:RBAC");
			List listRbacRoles = rbacDescriptor.getSwRoles();
			if ((listRbacRoles!=null)&&(listRbacRoles.size()>0)) {
				Iterator iterListRbacRoles = listRbacRoles.iterator();
				SwRBACRoleInstance swRoles = null;
				
				while (iterListRbacRoles.hasNext()) {
					swRoles = (SwRBACRoleInstance)iterListRbacRoles.next();
					
					// Roles
					Element rolesElement = domUtil.addElement(rbacElement,"Sw:Roles");
					// RoleName
					domUtil.addElement(rolesElement,"Sw:RoleName",swRoles.getSwRoleName());
					// Qualifier
					if (swRoles.getSwQualifier()!=null && swRoles.getSwQualifier().size()>0) {
						// Each qualifier is appended after RoleName inside the same Roles element
						// and always carries both QualifierName and Value.
						Iterator iterSwQualifiers = swRoles.getSwQualifier().iterator();
						SwRBACQualifierValue swQualifierValue = null;
						
						while (iterSwQualifiers.hasNext()) {
							swQualifierValue = (SwRBACQualifierValue)iterSwQualifiers.next();
							
							// Qualifier
							Element qualifierElement = domUtil.addElement(rolesElement,"Sw:Qualifier");
							// QualifierName
							domUtil.addElement(qualifierElement,"Sw:QualifierName",swQualifierValue.getSwQualifierName());
							// Value
							domUtil.addElement(qualifierElement,"Sw:Value",swQualifierValue.getSwValue());				
						}
					}
				}
			}
		}
	}
	
	/**
	 * signatureLists must be non-null because isEmpty is called on it directly. Null lists and
	 * null signatures are skipped. The inner list from getSwSecSignatureList is iterated without a
	 * null check.
	 */
	public static void buildDOMfromSignatureLists(EfaDOMUtil domUtil, List<SwSecSignatureList> signatureLists, Element rootElement) {
		if (!signatureLists.isEmpty()) {
			for (SwSecSignatureList signatureList:signatureLists) {
				if (signatureList != null) {
					// SignatureList
					Element signatureListElement = domUtil.addElement(rootElement,"SwSec:SignatureList");

					for (SwSecSignature signature:signatureList.getSwSecSignatureList()) {
						if (signature != null) {
							// Signature
							Element signatureElement = domUtil.addElement(signatureListElement, "SwSec:Signature");
							// SignedInfo
							if (signature.getSwSecSignedInfo()!=null && signature.getSwSecSignedInfo().getSwReference()!=null) {
								// SignedInfo is written only when both it and its reference exist.
								// Its Reference element is created before the digest fields are
								// checked, so it stays empty when all three are blank. The order
								// here is DigestRef, DigestAlgorithm, DigestValue.
								Element signedInfo = domUtil.addElement(signatureElement, "SwSec:SignedInfo");
								Element reference = domUtil.addElement(signedInfo, "Sw:Reference");
								SwSecSignedInfo swSecSignedInfo = signature.getSwSecSignedInfo();
								// DigestRef
								if (!StringUtil.isBlank(swSecSignedInfo.getSwReference().getSwDigestRef()))
									domUtil.addElement(reference,"Sw:DigestRef",swSecSignedInfo.getSwReference().getSwDigestRef());
								// DigestAlgorithm	
								if (!StringUtil.isBlank(swSecSignedInfo.getSwReference().getSwDigestAlgorithm()))
									domUtil.addElement(reference,"Sw:DigestAlgorithm",swSecSignedInfo.getSwReference().getSwDigestAlgorithm());
								// DigestValue
								if (!StringUtil.isBlank(swSecSignedInfo.getSwReference().getSwDigestValue()))
									domUtil.addElement(reference,"Sw:DigestValue",swSecSignedInfo.getSwReference().getSwDigestValue());
							}
							// SignatureValue
							if (!StringUtil.isBlank(signature.getSwSecSignatureValue())) {
								domUtil.addElement(signatureElement, "SwSec:SignatureValue", signature.getSwSecSignatureValue());
							}
							// KeyInfo
							if (signature.getSwSecKeyInfo()!=null && (!StringUtil.isBlank(signature.getSwSecKeyInfo().getSwSecCertPolicyId()) || 
									!StringUtil.isBlank(signature.getSwSecKeyInfo().getSwSecSignDN()))) {
								// The outer condition requires at least one non-blank field, so
								// KeyInfo is never empty. For example, a blank CertPolicyId and a
								// non-blank SignDN give a KeyInfo holding only SignDN.
								Element keyInfo = domUtil.addElement(signatureElement, "SwSec:KeyInfo");
								if (!StringUtil.isBlank(signature.getSwSecKeyInfo().getSwSecCertPolicyId())) 
									domUtil.addElement(keyInfo,"SwSec:CertPolicyId", signature.getSwSecKeyInfo().getSwSecCertPolicyId());
								if (!StringUtil.isBlank(signature.getSwSecKeyInfo().getSwSecSignDN())) 
									domUtil.addElement(keyInfo,"SwSec:SignDN", signature.getSwSecKeyInfo().getSwSecSignDN());													
							}
							// The size check on the manifest itself keeps an empty Manifest
							// element out. Null references in the list are skipped.
							if (signature.getSwSecManifest()!=null  && signature.getSwSecManifest().size()>0) {
								// Manifest
								Element manifestElement = domUtil.addElement(signatureElement, "SwSec:Manifest");
								for (SwReference swReferences:signature.getSwSecManifest().getSwReferenceList()) {
									if (swReferences != null) {
					
										// Manifest references use the order DigestAlgorithm,
										// DigestRef, DigestValue, which differs from the order
										// under SignedInfo. Each field is written only when not
										// blank, so a reference with all fields blank leaves an
										// empty Reference.
										Element reference = domUtil.addElement(manifestElement, "Sw:Reference");
										if (!StringUtil.isBlank(swReferences.getSwDigestAlgorithm())) {
											domUtil.addElement(reference, "Sw:DigestAlgorithm", swReferences.getSwDigestAlgorithm());
										}
										if (!StringUtil.isBlank(swReferences.getSwDigestRef())) {
											domUtil.addElement(reference, "Sw:DigestRef", swReferences.getSwDigestRef());
										}
										if (!StringUtil.isBlank(swReferences.getSwDigestValue())) {
											domUtil.addElement(reference, "Sw:DigestValue", swReferences.getSwDigestValue());
										}
										
									}
								}	
							}

							// Object is written only when RND is non-blank, so it always holds
							// exactly one RND child.
							if (signature.getSwObject()!=null && !StringUtil.isBlank(signature.getSwObject().getSwRND())) {
								// Object
								Element objectElement = domUtil.addElement(signatureElement,"Sw:Object");
								domUtil.addElement(objectElement, "Sw:RND", signature.getSwObject().getSwRND());
							}
						}
					}
				}
			}
	
		}
	}
	
	/**
	 * cryptoLists must be non-null because isEmpty is called on it. For each non-null entry the
	 * children go in the order CryptoControl, CryptoInternal, CryptoInfo, CryptoDescriptor,
	 * CryptoUserInfo. Unlike the signature builder, only null checks are used here, so an empty
	 * string still produces an element.
	 */
	public static void buildDOMfromCryptoList(EfaDOMUtil domUtil, List<SwSecCrypto> cryptoLists, Element rootElement) {
		if (!cryptoLists.isEmpty()) {
			for (SwSecCrypto swSecCrypto:cryptoLists) {
				if (swSecCrypto != null) {
					// This local is the Crypto Element, not a parameter object, even though it is
					// named after the type.
					Element SwSecCrypto = domUtil.addElement(rootElement, "SwSec:Crypto");
					
					SwSecCryptoControl swCryptoControl = swSecCrypto.getSwSecCryptoControl();
					if (swCryptoControl != null) {
						Element SwSecCryptoControl = domUtil.addElement(SwSecCrypto, "SwSec:CryptoControl");
						List swSecMemberRefList = swCryptoControl.getSwSecMemberRefList();
						if (swSecMemberRefList != null) {
							// MemberRef entries are written first, in list order, before EncryptDN
							// and SignDN. Each entry is cast to String.
							for (Iterator i = swSecMemberRefList.iterator(); i.hasNext();) {
								domUtil.addElement(SwSecCryptoControl, "SwSec:MemberRef", (String)i.next());
							}
						}
						if (swCryptoControl.getSwSecEncryptDN() != null)
							domUtil.addElement(SwSecCryptoControl, "SwSec:EncryptDN", swCryptoControl.getSwSecEncryptDN());
						if (swCryptoControl.getSwSecSignDN() != null)
							domUtil.addElement(SwSecCryptoControl, "SwSec:SignDN", swCryptoControl.getSwSecSignDN());
					}
					
					String swCryptoInternal = swSecCrypto.getSwSecCryptoInternal();
					if (swCryptoInternal != null)
						domUtil.addElement(SwSecCrypto, "SwSec:CryptoInternal", swCryptoInternal);			
					
					SwSecCryptoInfo swCryptoInfo = swSecCrypto.getSwSecCryptoInfo();
					if (swCryptoInfo != null) {
						Element SwSecCryptoInfo = domUtil.addElement(SwSecCrypto, "SwSec:CryptoInfo");
						// CryptoInfo repeats the CryptoControl layout: MemberRef entries, then
						// EncryptDN and SignDN when non-null.
						List swSecMemberRefList = swCryptoInfo.getSwSecMemberRefList();
						if (swSecMemberRefList != null) {
							for (Iterator i = swSecMemberRefList.iterator(); i.hasNext();) {
								domUtil.addElement(SwSecCryptoInfo, "SwSec:MemberRef", (String)i.next());
							}
						}
						
						if (swCryptoInfo.getSwSecEncryptDN() != null)
							domUtil.addElement(SwSecCryptoInfo, "SwSec:EncryptDN", swCryptoInfo.getSwSecEncryptDN());
						if (swCryptoInfo.getSwSecSignDN() != null)
							domUtil.addElement(SwSecCryptoInfo, "SwSec:SignDN", swCryptoInfo.getSwSecSignDN());
					}
					
					SwSecCryptoDescriptor swCryptoDescriptor = swSecCrypto.getSwSecCryptoDescriptor();
					if (swCryptoDescriptor != null) {
						Element SwSecCryptoDescriptor = domUtil.addElement(SwSecCrypto, "SwSec:CryptoDescriptor");
						List swSecMemberRefList = swCryptoDescriptor.getSwSecMemberRefList();
						if (swSecMemberRefList != null) {		
							for (Iterator i = swSecMemberRefList.iterator(); i.hasNext();) {
								domUtil.addElement(SwSecCryptoDescriptor, "SwSec:MemberRef", (String)i.next());
							}
						}
						
						if (swCryptoDescriptor.getSwSecEncryptDN() != null)
							domUtil.addElement(SwSecCryptoDescriptor, "SwSec:EncryptDN", swCryptoDescriptor.getSwSecEncryptDN());
						if (swCryptoDescriptor.getSwSecSignDN() != null)
							domUtil.addElement(SwSecCryptoDescriptor, "SwSec:SignDN", swCryptoDescriptor.getSwSecSignDN());
						// Only the descriptor carries CertPolicyId, written last after the two DN
						// elements.
						if (swCryptoDescriptor.getSwSecCertPolicyId() != null)
							domUtil.addElement(SwSecCryptoDescriptor, "SwSec:CertPolicyId", swCryptoDescriptor.getSwSecCertPolicyId());
					}
					
					// CryptoUserInfo is written last, after the descriptor, and only when
					// non-null.
					String swCryptoUserInfo = swSecCrypto.getSwSecCryptoUserInfo();
					if (swCryptoUserInfo != null)
						domUtil.addElement(SwSecCrypto, "SwSec:CryptoUserInfo", swCryptoUserInfo);	
				}		
			}
		}
	}
}
