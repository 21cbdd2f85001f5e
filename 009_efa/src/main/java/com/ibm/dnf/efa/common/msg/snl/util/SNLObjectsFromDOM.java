/*
 * Turns parsed DOM fragments of SNL messages into the parameter objects of the snl.parameter
 * package by walking child nodes, matching element names and copying each element's first-child
 * value into a setter. All methods are static and share no state, so they can be called in any
 * order. Some builders call others: status and delivery-history parsing go through
 * buildStatusAttributes, signature lists go through buildSwSecSignature and buildSwReference, and
 * output info reads by path through an EfaDOMUtil and reuses the delivery-history builder. Name
 * tests are case-insensitive in the status, delivery, RBAC and emission code but exact in the
 * signature, crypto and reference code.
 */
package com.ibm.dnf.efa.common.msg.snl.util;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblDetails;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwObject;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACQualifierValue;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwRBACRoleInstance;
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
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SNLObjectsFromDOM {
	static final String copyright =
		"\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Example Corp\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Corp. 2002, 2009\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Corp.\n"
			+ " */\n";

	public static final byte[] SW_PRIMITIVE_DTD =
		{
			0x53,
			0x77,
			0x50,
			0x72,
			0x69,
			0x6D,
			0x69,
			0x74,
			0x69,
			0x76,
			0x65,
			0x2E,
			0x64,
			0x74,
			0x64 };

	//
	// build SwGblStatus from Node
	//
	public static SwGblStatus buildSwGblStatus(Node sGNode) {
		// Stays null when the node has no children at all, so callers must handle a null status.
		SwGblStatus lSwGblStatus = null;
		NodeList lChildrenList = sGNode.getChildNodes();
		// Text nodes count here, so an element holding only whitespace still yields an empty
		// SwGblStatus rather than null.
		if (lChildrenList != null && lChildrenList.getLength() > 0) {
			lSwGblStatus = new SwGblStatus();
			for (int i = 0; i < lChildrenList.getLength(); i++) {
				// Exact, case-sensitive match; every other child, whitespace included, is passed
				// over.
				if (("SwGbl:StatusAttributes")
					.equals(lChildrenList.item(i).getNodeName())) {
					SwGblStatusAttributes attributes = SNLObjectsFromDOM.buildStatusAttributes(
						lChildrenList.item(i));
					// Called once for each matching child, in document order.
					lSwGblStatus.setListSwGblStatusAttributes(attributes);
				}

			}
		}

		return lSwGblStatus;

	}
	//
	// build SwSnFDeliveryHistory from Node
	//
	public static SwSnFDeliveryHistory buildSwSnFDeliveryHistory(Node sfNode) {
		// Unlike buildSwGblStatus, this never returns null: a node with no children gives an empty
		// history.
		SwSnFDeliveryHistory lSwSnFDeliveryHistory;
		SwSnFDeliveryInfo lSwSnFDeliveryInfo = null;
		String tmpNodeName = null;
		String tmpNodeValue = null;

		// Created up front so the result is non-null even when no child carries delivery data.
		lSwSnFDeliveryHistory = new SwSnFDeliveryHistory();

		NodeList lChildrenList = sfNode.getChildNodes();

		if (lChildrenList != null && lChildrenList.getLength() > 0) {

			for (int i = 0; i < lChildrenList.getLength(); i++) {
				// Only children that have children of their own are treated as delivery-info
				// entries; whitespace text between them has none and is skipped here.
				if (lChildrenList.item(i).hasChildNodes()) {

					NodeList lSubChildrenList =
						lChildrenList.item(i).getChildNodes();
					if (lSubChildrenList != null
						&& lSubChildrenList.getLength() > 0) {

						// A fresh info object per entry, filled from that entry's child elements.
						lSwSnFDeliveryInfo = new SwSnFDeliveryInfo();

						for (int j = 0; j < lSubChildrenList.getLength(); j++) {
							// Whitespace between elements would otherwise be read as a field; its
							// node name would match nothing anyway, but skipping it avoids the
							// first-child lookup.
							if (lSubChildrenList.item(j).getNodeType()
								== Node.TEXT_NODE) {
								continue;
							}
							tmpNodeName = lSubChildrenList.item(j).getNodeName();
							// The value is the first child's node value, normally its text, or
							// null for an empty element such as <Sw:SwiftTime/>.
							tmpNodeValue = lSubChildrenList.item(j)
									.getFirstChild() == null
								? null
								: lSubChildrenList.item(j).getFirstChild().getNodeValue();

							// Each name is tested on its own, case-insensitively, so
							// "sw:swifttime" matches as well.
							if (tmpNodeName.equalsIgnoreCase("Sw:SwiftTime")) {
								lSwSnFDeliveryInfo
									.setSwSwiftTime(tmpNodeValue);
							}
							if (tmpNodeName.equalsIgnoreCase("SwSec:UserDN")) {
								lSwSnFDeliveryInfo
									.setSwSecUserDN(tmpNodeValue);
							}
							if (tmpNodeName.equalsIgnoreCase("Sw:SnFSessionId")) {
								lSwSnFDeliveryInfo
									.setSwSnFSessionId(tmpNodeValue);
							}
							if (tmpNodeName.equalsIgnoreCase("SwInt:SNLId")) {
								lSwSnFDeliveryInfo.setSwIntSNLId(tmpNodeValue);
							}
							// Sw:RetryReason holds nested status-attribute elements; each non-text
							// child is turned into an SwGblStatus and handed to setSwRetryReason.
							if (tmpNodeName.equalsIgnoreCase("Sw:RetryReason")) {
								NodeList retryNodeList =
									lSubChildrenList.item(j).getChildNodes();
								if (retryNodeList != null
									&& retryNodeList.getLength() > 0) {
									for (int k = 0;
										k < retryNodeList.getLength();
										k++) {
										if (retryNodeList.item(k).getNodeType()
											== Node.TEXT_NODE) {
											continue;
										}
										// Reuses the status-attributes parser, which returns null
										// for a child with no children; that null is passed into
										// the SwGblStatus constructor unchanged.
										SwGblStatusAttributes attributes =
											SNLObjectsFromDOM.buildStatusAttributes(
												retryNodeList.item(k));
										lSwSnFDeliveryInfo
											.setSwRetryReason(
												new SwGblStatus(attributes));

									}

								}

							}
						}

					}
					// Adds the info built for this entry; the variable is not reset between
					// entries.
					if (lSwSnFDeliveryInfo != null) {
						lSwSnFDeliveryHistory
							.setListSnFDeliveryInfo(lSwSnFDeliveryInfo);
					}
				}
			}
		}
		return lSwSnFDeliveryHistory;
	}

	/**
	 * Builds the Sw:SnFOutputInfo found below path (a DOM path ending in "/"), with its PDM
	 * history and its XML as bit stream. Returns null when there is none.
	 */
	public static SwSnFOutputInfo buildSnFOutputInfo(String path, EfaDOMUtil du) {
		// With path "Doc/" this gives "Doc/Sw:SnFOutputInfo/", and each field path below is built
		// by plain concatenation, e.g. "Doc/Sw:SnFOutputInfo/Sw:SnFSessionId".
		String infoPath = addStringWithSep(path, "Sw:SnFOutputInfo");
		// The element lookup decides presence; without it the method returns null before building
		// anything.
		Element infoElement = du.getElement(infoPath);
		if (infoElement == null) {
			return null;
		}
		SwSnFOutputInfo info = new SwSnFOutputInfo();
		// Fields are read by path through the same EfaDOMUtil, so they come from the document that
		// util wraps, not from infoElement.
		info.setSwSnFSessionId(du.getValueByPath(infoPath + "Sw:SnFSessionId"));
		info.setSwSnFOutputSeq(du.getLongValueByPath(infoPath + "Sw:SnFOutputSeq"));
		// The PDM history is optional; when present it is parsed by buildSwSnFDeliveryHistory from
		// the element itself.
		Element history = du.getElement(infoPath + "Sw:SnFPDMHistory");
		if (history != null) {
			info.setSwSnFPDMHistory(buildSwSnFDeliveryHistory(history));
		}
		info.setSwDeliveryTime(du.getValueByPath(infoPath + "Sw:DeliveryTime"));
		info.setSwSnFInputTime(du.getValueByPath(infoPath + "Sw:SnFInputTime"));
		info.setSwOverdueTime(du.getValueByPath(infoPath + "Sw:OverdueTime"));
		// The whole Sw:SnFOutputInfo element is serialized and kept alongside the parsed fields.
		info.setBitStream(EfaDOMUtil.print(infoElement, true, false));
		return info;
	}

	/**
	 * Adapts a NodeList to the List overload; a null list gives an empty descriptor instead of
	 * null.
	 */
	public static SwRBACDescriptor buildSwIntRBAC(NodeList rolesList) {
		SwRBACDescriptor role;

		if (rolesList != null) {
			// converting NodeList to List 
			// Note: uses the first child of each node as root
			List list = new ArrayList();
			// Collects getFirstChild() of each item, which is whatever node comes first, possibly
			// a text node or null; the List overload skips null entries.
			for (int i = 0; i < rolesList.getLength(); i++) {
				list.add(rolesList.item(i).getFirstChild());
			}

			role = SNLObjectsFromDOM.buildSwIntRBAC(list);

		} else {
			// Same empty result the List overload would produce for a null list.
			role = new SwRBACDescriptor();
		}

		return role;
	}

	/**
	 * Builds one SwRBACRoleInstance per non-null node in the list and passes each to setSwRoles in
	 * list order.
	 */
	public static SwRBACDescriptor buildSwIntRBAC(List<Node> rolesList) {
		SwRBACDescriptor role = new SwRBACDescriptor();

		if (rolesList != null) {

			for (Iterator iter = rolesList.iterator(); iter.hasNext();) {
				Node tmpRole = (Node) iter.next();

				// Null entries come from items with no first child and are skipped without adding
				// a role instance.
				if (tmpRole != null) {
					SwRBACRoleInstance roleInstance =
						new SwRBACRoleInstance();

					// load RoleName if any
					if (tmpRole.getNodeName().equalsIgnoreCase("Sw:RoleName")) {
						// A node named Sw:RoleName is expected to have a child; only a text first
						// child supplies the role name.
						if (tmpRole.getFirstChild().getNodeType()
							== Node.TEXT_NODE) {
							roleInstance.setSwRoleName(
								tmpRole.getFirstChild().getNodeValue());
						}
					}

					// load Qualifier (and QualifierName / Value) if any

					// Note: this method assumes every qualifier has its own Sw:Qualifier
					while (tmpRole.hasChildNodes()) {
						// The search for a qualifier starts from the current node's following
						// sibling elements, not from its children.
						Element qualifier =
							EfaDOMUtil.getNextSiblingElement(tmpRole);
						if (qualifier == null) {
							break;
						}

						// Only a sibling named Sw:Qualifier (case-insensitive) is read; its
						// Sw:Value and Sw:QualifierName children each need a child node, whose
						// value is taken.
						if (qualifier
							.getNodeName()
							.equalsIgnoreCase("Sw:Qualifier")) {
							NodeList nl = qualifier.getChildNodes();
							if (nl != null && nl.getLength() > 0) {
								SwRBACQualifierValue qualifierValue =
									new SwRBACQualifierValue();

								for (int i = 0; i < nl.getLength(); i++) {
									if (nl.item(i)
										.getNodeName()
										.equalsIgnoreCase("Sw:Value")) {
										qualifierValue.setSwValue(
											nl
												.item(i)
												.getFirstChild()
												.getNodeValue());
									}
									if (nl
										.item(i)
										.getNodeName()
										.equalsIgnoreCase(
											"Sw:QualifierName")) {
										qualifierValue.setSwQualifierName(
											nl
												.item(i)
												.getFirstChild()
												.getNodeValue());
									}
								}

								roleInstance.setSwQualifier(qualifierValue);
							}
						}
						// Advances by raw sibling, so the next loop test sees whatever node
						// follows; a whitespace text node has no children and ends the loop.
						// Example: RoleName, whitespace, Qualifier reads the Qualifier once, then
						// stops at the whitespace.
						tmpRole = tmpRole.getNextSibling();
					}

					role.setSwRoles(roleInstance);
				}

			}
		}

		return role;
	}

	/**
	 * Collects the Sw:EmissionTime values found under an Sw:EmissionList that is the first element
	 * of each item; always returns a non-null object.
	 */
	public static SwPDIndication buildPdIndication(NodeList innerElements) {
		SwPDIndication pdIndication = new SwPDIndication();

		if (innerElements != null && innerElements.getLength() > 0) {
			for (int i = 0; i < innerElements.getLength(); i++) {
				// get first child of each element
				Node emissionList = innerElements.item(i).getFirstChild();
				// An item with no children contributes nothing.
				if (emissionList != null) {
					// ignore text node (whitespace)
					if (emissionList.getNodeType() == Node.TEXT_NODE) {
						// Only one leading text node is skipped, so the list must be the first
						// element after at most one whitespace node.
						emissionList = emissionList.getNextSibling();
					}

					// The list must be named Sw:EmissionList (case-insensitive) and have children
					// before its times are read.
					if (emissionList != null
						&& emissionList.hasChildNodes()
						&& emissionList
							.getNodeName()
							.equalsIgnoreCase("Sw:EmissionList")) {
						NodeList times = emissionList.getChildNodes();
						if (times != null && times.getLength() > 0) {
							for (int j = 0; j < times.getLength(); j++) {
								if (emissionList.getNodeType()
									!= Node.TEXT_NODE) {
									// Filters by name, so whitespace and any other children inside
									// the list are ignored.
									if ("Sw:EmissionTime"
										.equalsIgnoreCase(
											times
												.item(j)
												.getNodeName())) {
										// Each Sw:EmissionTime is expected to hold a text child;
										// its value is passed to setListSwEmissionList once per
										// time, in document order.
										String time = times.item(
												j).getFirstChild().getNodeValue();
										pdIndication.setListSwEmissionList(
											time);
									}
								}
							}
						}
					}
				}
			}
		}

		return pdIndication;
	}

	//
	// build StatusAttributes from Node
	//
	protected static SwGblStatusAttributes buildStatusAttributes(Node sGSANode) {
		// Returns null when the node has no children; buildSwGblStatus and the retry-reason code
		// both pass this result on as is.
		SwGblStatusAttributes sGSA = null;
		String nodeName = null;
		String nodeValue = null;
		NodeList lChildrenList = sGSANode.getChildNodes();
		// Text children still count toward the length, so whitespace-only content yields an empty
		// object rather than null.
		if (lChildrenList != null && lChildrenList.getLength() > 0) {
			sGSA = new SwGblStatusAttributes();
			for (int i = 0; i < lChildrenList.getLength(); i++) {
				if (lChildrenList.item(i).getNodeType() == Node.TEXT_NODE) {
					continue;
				}
				nodeName = lChildrenList.item(i).getNodeName();
				nodeValue = lChildrenList.item(i).getFirstChild() == null
					? null
					: lChildrenList.item(i).getFirstChild().getNodeValue();
				// Top-level fields are matched case-insensitively, one setter per recognised name;
				// a repeated name is set again in document order.
				if (nodeName.equalsIgnoreCase("SwGbl:Severity")) {
					sGSA.setSwGblSeverity(nodeValue);
				}
				if (nodeName.equalsIgnoreCase("SwGbl:Code")) {
					sGSA.setSwGblCode(nodeValue);
				}
				if (nodeName.equalsIgnoreCase("SwGbl:Parameter")) {
					sGSA.setSwGblParameter(nodeValue);
				}
				if (nodeName.equalsIgnoreCase("SwGbl:Text")) {
					sGSA.setSwGblText(nodeValue);
				}
				if (nodeName.equalsIgnoreCase("SwGbl:Action")) {
					sGSA.setSwGblAction(nodeValue);
				}
				// SwGbl:Details nests its own Code, Text and Action; an empty Details element adds
				// no details object.
				if (nodeName.equalsIgnoreCase("SwGbl:Details")) {
					NodeList detailsList = lChildrenList.item(i).getChildNodes();
					if (detailsList != null && detailsList.getLength() > 0) {
						SwGblDetails details = new SwGblDetails();
						for (int j = 0; j < detailsList.getLength(); j++) {
							if (detailsList.item(j).getNodeType()
								== Node.TEXT_NODE) {
								continue;
							}
							// nodeName and nodeValue are reused here, so any check added after
							// this block in the outer loop would see the last detail's name and
							// value.
							nodeName = detailsList.item(j).getNodeName();
							nodeValue = detailsList.item(j).getFirstChild()
									== null
								? null
								: detailsList.item(j).getFirstChild().getNodeValue();

							if (nodeName.equalsIgnoreCase("SwGbl:Code")) {
								details.setSwGblCode(nodeValue);
							}
							if (nodeName.equalsIgnoreCase("SwGbl:Text")) {
								details.setSwGblText(nodeValue);
							}
							if (nodeName.equalsIgnoreCase("SwGbl:Action")) {
								details.setSwGblAction(nodeValue);

							}
						}
						sGSA.setSwGblDetails(details);
					}
				}
			}
		}

		return sGSA;

	}
	
	
		/**
		 * Returns a non-null list whose bit stream is the serialized input node, plus one
		 * SwSecSignature per SwSec:Signature child.
		 */
		public static SwSecSignatureList buildSwSecSignatureList(Node node) {
			SwSecSignatureList result = new SwSecSignatureList();
			// Serialized before any parsing, so the bit stream reflects the node exactly as passed
			// in.
			result.setBitStream(EfaDOMUtil.print(node, true, false));
			NodeList nodeList = node.getChildNodes();
			if (nodeList != null) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node tmpNode = nodeList.item(i);
					if (tmpNode != null) {
						// Exact match on the qualified name; other children, whitespace included,
						// are ignored.
						if ("SwSec:Signature".equals(tmpNode.getNodeName())) {
							SwSecSignature sig = buildSwSecSignature(tmpNode);
							if (sig != null) {
								result.addSwSecSignature(sig);
							}
						}
					}
				}
			}
			return result;
		}
	
		/**
		 * Each recognised child name fills one part of the signature; unrecognised children are
		 * skipped, and the result is never null even if nothing matches.
		 */
		public static SwSecSignature buildSwSecSignature(Node node) {
			SwSecSignature result = new SwSecSignature();
			NodeList nodeList;
			SwSecSignedInfo signedInfo = null;
			String signatureValue = null;
			SwSecKeyInfo keyInfo = null;
			SwSecManifest manifest = null;
			SwObject object = null;
			nodeList = node.getChildNodes();
			if (nodeList != null) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node tmpNode = nodeList.item(i);
					String nodeName = tmpNode.getNodeName();
					// SignedInfo is kept only when an Sw:Reference element is found under it;
					// otherwise the signature has no signed info.
					if (nodeName.equals("SwSec:SignedInfo")) {
						Element element =
							EfaDOMUtil.getFirstElementByName(tmpNode, "Sw:Reference");
						if (element != null) {
							signedInfo = new SwSecSignedInfo(buildSwReference(element));
							result.setSwSecSignedInfo(signedInfo);
						}
					} else
						if (nodeName.equals("SwSec:SignatureValue")) {
							if (tmpNode.getFirstChild() != null) {
								signatureValue =
									tmpNode.getFirstChild().getNodeValue();
								result.setSwSecSignatureValue(signatureValue);
							}
						} else
							if (nodeName.equals("SwSec:KeyInfo")) {
								// KeyInfo is attached even when it holds neither SignDN nor
								// CertPolicyId.
								keyInfo = new SwSecKeyInfo();
								result.setSwSecKeyInfo(keyInfo);
								NodeList nodeList2 = tmpNode.getChildNodes();
								for (int j = 0; j < nodeList2.getLength(); j++) {
									Node tmpNode2 = nodeList2.item(j);
									String nodeName2 = tmpNode2.getNodeName();
									if (nodeName2.equals("SwSec:SignDN")) {
										if (tmpNode2.getFirstChild() != null) {
											keyInfo.setSwSecSignDN(
												tmpNode2.getFirstChild().getNodeValue());
										}
									} else
										if (nodeName2.equals("SwSec:CertPolicyId")) {
											if (tmpNode2.getFirstChild() != null) {
												keyInfo.setSwSecCertPolicyId(
													tmpNode2.getFirstChild().getNodeValue());
											}
										}
								}
							} else
								if (nodeName.equals("SwSec:Manifest")) {
									// Every Sw:Reference child of the manifest is built and added
									// in document order.
									manifest = new SwSecManifest();
									result.setSwSecManifest(manifest);
									NodeList nodeList2 = tmpNode.getChildNodes();
									for (int j = 0; j < nodeList2.getLength(); j++) {
										Node tmpNode2 = nodeList2.item(j);
										if (tmpNode2.getNodeName().equals("Sw:Reference")) {
											SwReference swReference =
												buildSwReference(tmpNode2);
											manifest.addSwReference(swReference);
										}
									}
								} else
									if (nodeName.equals("Sw:Object")) {
										// Only the first Sw:RND found and its first child's value
										// are kept; without them no SwObject is set.
										Element element =
											EfaDOMUtil.getFirstElementByName(tmpNode, "Sw:RND");
										if (element != null && element.getFirstChild() != null) {
											object = new SwObject(element.getFirstChild().getNodeValue());
											result.setSwObject(object);
										}
									}
				}
			}
			return result;
		}
		
			/**
			 * Parses each crypto section by exact child name; the domUtil argument is used only to
			 * serialize CryptoInternal and CryptoUserInfo.
			 */
			public static SwSecCrypto buildSwSecCrypto(Node node, EfaDOMUtil domUtil) {
				SwSecCrypto result = new SwSecCrypto();
				NodeList nodeList = node.getChildNodes();
				if (nodeList != null) {
					for (int i = 0; i < nodeList.getLength(); i++) {
						Node tmpNode = nodeList.item(i);
						String nodeName = tmpNode.getNodeName();
						// Control, info and descriptor sections each expect EncryptDN, MemberRef,
						// SignDN and CertPolicyId elements, when present, to have a child node.
						if (nodeName.equals("SwSec:CryptoControl")) {
							SwSecCryptoControl cryptoControl = new SwSecCryptoControl();
							Element sub = null;
							// Found through EfaDOMUtil.getFirstElementByName, so only the first
							// match of each name is read.
							sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:EncryptDN");
							if (sub != null) {
								cryptoControl.setSwSecEncryptDN(
									sub.getFirstChild().getNodeValue());
							}
							// After the first MemberRef, all following sibling elements are walked
							// to the end, and those also named SwSec:MemberRef are added; others
							// are stepped over without stopping.
							sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:MemberRef");
							if (sub != null) {
								List memberRefList = cryptoControl.getSwSecMemberRefList();
								if (memberRefList == null) {
									memberRefList = new ArrayList();
									cryptoControl.setSwSecMemberRefList(memberRefList);
								}
								// An existing member-ref list on the object is reused and appended
								// to, not replaced.
								memberRefList.add(sub.getFirstChild().getNodeValue());
								while (true) {
									Element tempElement = EfaDOMUtil.getNextSiblingElement(sub);
									if (tempElement == null) {
										break;
									}
									sub = tempElement;
									if (sub.getNodeName().equals("SwSec:MemberRef")) {
										memberRefList.add(sub.getFirstChild().getNodeValue());
									}
								}
							}
							sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:SignDN");
							if (sub != null) {
								cryptoControl.setSwSecSignDN(sub.getFirstChild().getNodeValue());
							}
						} else
							if (nodeName.equals("SwSec:CryptoInternal")) {
								// Stays null when serialization fails or the tags are not found in
								// the output, and null is what gets stored.
								String cryptoInternal = null;
								if (tmpNode.getFirstChild() != null) {
									try {
										// The element is serialized and its inner markup is cut
										// out as a string, so nested elements keep their tags.
										// With
										// "<SwSec:CryptoInternal><A/></SwSec:CryptoInternal>",
										// start is 0 and the result starts at index 22, the length
										// of the opening tag.
										String tmp = domUtil.getXMLFormedString(true, false, tmpNode);
										int start = tmp.indexOf("<SwSec:CryptoInternal>");
										int end = tmp.indexOf("</SwSec:CryptoInternal>");
										if (start >= 0 && end >= 0) {
											// content between the opening and closing tag
											cryptoInternal =
												tmp.substring(start + 22, end);
										}
									} catch (TransformerException te) {
									} finally {
										// Runs on success and on a TransformerException alike, so
										// the field is always set once this element has a first
										// child.
										result.setSwSecCryptoInternal(cryptoInternal);
									}
								}
							} else
								if (nodeName.equals("SwSec:CryptoInfo")) {
									// Same reading as CryptoControl, but the info object is
									// attached to the result before its fields are filled.
									SwSecCryptoInfo cryptoInfo = new SwSecCryptoInfo();
									result.setSwSecCryptoInfo(cryptoInfo);
									Element sub = null;
									sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:EncryptDN");
									if (sub != null) {
										cryptoInfo.setSwSecEncryptDN(sub.getFirstChild().getNodeValue());
									}
									sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:MemberRef");
									if (sub != null) {
										List memberRefList = cryptoInfo.getSwSecMemberRefList();
										if (memberRefList == null) {
											memberRefList = new ArrayList();
											cryptoInfo.setSwSecMemberRefList(memberRefList);
										}
										memberRefList.add(sub.getFirstChild().getNodeValue());
										while (true) {
											Element tempElement = EfaDOMUtil.getNextSiblingElement(sub);
											if (tempElement == null) {
												break;
											}
											sub = tempElement;
											if (sub.getNodeName().equals("SwSec:MemberRef")) {
												memberRefList.add(sub.getFirstChild().getNodeValue());
											}
										}
									}
									sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:SignDN");
									if (sub != null) {
										cryptoInfo.setSwSecSignDN(sub.getFirstChild().getNodeValue());
									}
								} else
									if (nodeName.equals("SwSec:CryptoDescriptor")) {
										// The descriptor also reads CertPolicyId; its member refs
										// are gathered the same way as above.
										SwSecCryptoDescriptor cryptoDescriptor =
											new SwSecCryptoDescriptor();
										result.setSwSecCryptoDescriptor(cryptoDescriptor);
										Element sub = null;
										sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:MemberRef");
										if (sub != null) {
											List memberRefList =
												cryptoDescriptor.getSwSecMemberRefList();
											if (memberRefList == null) {
												memberRefList = new ArrayList();
												cryptoDescriptor.setSwSecMemberRefList(memberRefList);
											}
											memberRefList.add(sub.getFirstChild().getNodeValue());
											while (true) {
												Element tempElement =
													EfaDOMUtil.getNextSiblingElement(sub);
												if (tempElement == null) {
													break;
												}
												sub = tempElement;
												if (sub.getNodeName().equals("SwSec:MemberRef")) {
													memberRefList.add(sub.getFirstChild().getNodeValue());
												}
											}
										}
										sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:EncryptDN");
										if (sub != null) {
											cryptoDescriptor.setSwSecEncryptDN(
												sub.getFirstChild().getNodeValue());
										}
										sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:SignDN");
										if (sub != null) {
											cryptoDescriptor.setSwSecSignDN(sub.getFirstChild().getNodeValue());
										}
										sub = EfaDOMUtil.getFirstElementByName(tmpNode, "SwSec:CertPolicyId");
										if (sub != null) {
											cryptoDescriptor.setSwSecCertPolicyId(
												sub.getFirstChild().getNodeValue());
										}
									} else
										if (nodeName.equals("SwSec:CryptoUserInfo")) {
											// Same approach as CryptoInternal: a null value is
											// stored when serialization fails or the tags are not
											// found.
											String cryptoUserInfo = null;
											if (tmpNode.getFirstChild() != null) {
												try {
													// The opening tag "<SwSec:CryptoUserInfo>" is also
													// 22 characters long, which is why the same offset
													// is added to start.
													String tmp = domUtil.getXMLFormedString(true, false, tmpNode);
													int start = tmp.indexOf("<SwSec:CryptoUserInfo>");
													int end = tmp.indexOf("</SwSec:CryptoUserInfo>");
													if (start >= 0 && end >= 0) {
														// content between the opening and closing tag
														cryptoUserInfo =
															tmp.substring(start + 22, end);
													}
												} catch (TransformerException te) {
												} finally {
													result.setSwSecCryptoUserInfo(cryptoUserInfo);
												}
											}
										}
					}
				}
				return result;
			}

			/**
			 * Fills the digest reference, algorithm and value from exact-named children; each is
			 * set only when its element has a first child.
			 */
			public static SwReference buildSwReference(Node node) {
					SwReference result = new SwReference();
					NodeList nodeList;
					nodeList = node.getChildNodes();
					if (nodeList != null) {
						for (int i = 0; i < nodeList.getLength(); i++) {
							Node tmpNode = nodeList.item(i);
							String nodeName = tmpNode.getNodeName();
							// A name that appears more than once is set again, so the later
							// occurrence is passed last.
							if (nodeName.equals("Sw:DigestRef")) {
								if (tmpNode.getFirstChild() != null) {
									result.setSwDigestRef(tmpNode.getFirstChild().getNodeValue());
								}
							} else
								if (nodeName.equals("Sw:DigestAlgorithm")) {
									if (tmpNode.getFirstChild() != null) {
										result.setSwDigestAlgorithm(
											tmpNode.getFirstChild().getNodeValue());
									}
								} else
									if (nodeName.equals("Sw:DigestValue")) {
										if (tmpNode.getFirstChild() != null) {
											result.setSwDigestValue(tmpNode.getFirstChild().getNodeValue());
										}
									}
						}
					}
					return result;
				}

				/**
				 * Appends second and then a "/" separator, e.g. ("Doc/", "Sw:X") gives
				 * "Doc/Sw:X/", so first must already end in "/" to give a well-formed path.
				 */
				public static String addStringWithSep(String first, String second) {
					// A null first makes the StringBuffer constructor throw a
					// NullPointerException.
					StringBuffer buffer = new StringBuffer(first);
					buffer.append(second).append("/");
					return buffer.toString();
			}


}
