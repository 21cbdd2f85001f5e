package com.ibm.dni.msgsupport;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.api.service.ServiceUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MessageGenerator {
	static final String copyright = "\n"
			+ "* Licensed materials - Property of Sample Vendor\n"
			+ "*\n"
			+ "* SupportPac: WebSphere BI for FN Command Center\n"
			+ "*\n"
			+ "* (C) Copyright Sample Vendor Ltd. 2005\n"
			+ "*\n"
			+ "* All rights reserved.\n"
			+ "* Sample Vendor provides the code AS IS without any warranty or liability.\n"
			+ "* These programs have not been thoroughly tested under all conditions.\n"
			+ "* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n"
			+ "* or function of these programs.\n"
			+ "*\n"
			+ "* US Government Users Restricted Rights - Use, duplication\n"
			+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
			+ "* with Sample Vendor Ltd.\n";

	protected static MessageGenerator umg = null;

	protected String[] dniProfileIndexFiles = null;

	// maps an MPU to the ResourcePathURLStruct of the xml profile containing it
	protected Hashtable mpuToProfileHash = null;

	// caches the loaded properties of the index files
	protected Hashtable idxFileToPropertiesHash = null;

	/**
	 * copy the file names and create the caches
	 * 
	 * @param dniProfileIndexFiles
	 *            a String array with file names
	 */
	protected MessageGenerator(String[] dniProfileIndexFiles) {
		// The array is kept by reference, so later changes by the caller affect the search.
		// Neither cache is ever cleared.
		this.dniProfileIndexFiles = dniProfileIndexFiles;
		mpuToProfileHash = new Hashtable();
		idxFileToPropertiesHash = new Hashtable();
	}

	/**
	 * Returns null until init has run.
	 */
	public static MessageGenerator getInstance() {
		return umg;
	}

	/**
	 * initializes the MessageGenerator singleton which is then returned by
	 * getInstance(). may only be called once
	 * 
	 * @param dniProfileIndexFiles
	 *            a String array with file names
	 * @throws DniException
	 *             if the MessageGenerator is already initialized
	 */
	public static void init(String[] dniProfileIndexFiles) throws DniException {
		if (umg != null) {
			throw new DniException(
					DniException.INTERNAL_ERROR,
					"MessageGenerator is already initialized");
		}
		umg = new MessageGenerator(dniProfileIndexFiles);
	}

	/**
	 * returns a human readable message for a MPU by looking up the correct
	 * Resourcebundle and filling in the parameters. this method uses
	 * getXMLProfileForMPU , and getParametersUsingXMLProfile ,
	 * getMessageFromResBundleFile to create the message.
	 * 
	 * @param baseMpuNode
	 *            Node with the tag inside where the XMLMessage was extracted
	 *            from (To be shown to the user)
	 * @param response
	 *            Document object with the parsed reponse
	 * @param service
	 *            the service, e.g. nfod
	 * @param function
	 *            the function name, e.g.SelectDefined
	 * @param locale
	 *            the Locale for which translation needs to be performed
	 * @return the message
	 */
	public String getMessageForMPU(Node baseMpuNode, Document response,
			String service, String function, Locale locale)
			throws DniException {
		// get the MPU so we know what to look for
		NamedNodeMap nnm = baseMpuNode.getAttributes();
		Node mpuNode = nnm.getNamedItem(DniConst.MPU.getDatarepresentation());
		if (mpuNode == null) {
			throw new DniException(DniException.UMG_ERROR,
					"passed Node does not have a MPU");
		}
		String mpu = mpuNode.getNodeValue();

		// Because misses are cached, an unknown MPU fails here on every call without a new search.
		ResourcePathURLStruct xmlProfileUrl = getXMLProfileForMPU(mpu);
		if (xmlProfileUrl.getUrl() == null) {
			throw new DniException(DniException.UMG_ERROR, new StringBuffer(
					"XML Profile for MPU '").append(mpu).append("' not found")
					.toString());
		}
		// now parse the parameters
		Object[] params = getParametersUsingXMLProfile(baseMpuNode, response,
				mpu, xmlProfileUrl.getUrl(), service, function);
		// now complete the message with the parameters
		String resBundleFileName = getResourceBundleFileNameForXMLProfile(xmlProfileUrl);
		String msg = null;
		try {
			msg = getMessageFromResBundleFile(resBundleFileName, mpu, locale);
		} catch (MissingResourceException mre) {
			throw new DniException(DniException.UMG_ERROR, new StringBuffer(
					"resource file '").append(resBundleFileName).append(
					"' or entry '").append(mpu).append("' not found...")
					.toString());
		}
		// The result is the MPU, a space and the filled text, e.g. "X1 some text".
		String retVal = transform(msg, params, locale);
		return new StringBuffer(String.valueOf(mpu)).append(" ").append(retVal)
				.toString();
	}

	/**
	 * returns a ResourcePathURLStruct for the pased MPU. internally used
	 * hastable to retrieve ResourcePathURLStruct based on MPU. if not found, it
	 * iterates the profilename setting of all resource files that contain the
	 * mappings. once found, the retrieved values are stored in the hashtable
	 * 
	 * @param mpu
	 *            the MPU to be searched for
	 * @return ResourcePathURLStruct object, may contain no URL
	 */
	public ResourcePathURLStruct getXMLProfileForMPU(String mpu) {
		// cache to improve performance
		Object obj = mpuToProfileHash.get(mpu);
		ResourcePathURLStruct retVal = null;
		Properties prop = null;
		int profileCount;
		String profileName = null;
		if (obj == null) {
			retVal = new ResourcePathURLStruct();
			// Index files are searched in array order, and the first profile containing the MPU
			// wins.
			for (int idxFileIndex = 0; idxFileIndex < dniProfileIndexFiles.length; idxFileIndex++) {
				prop = getPropertiesForIndexFile(dniProfileIndexFiles[idxFileIndex]);
				// Overwritten for each index file searched, so it belongs to the file where the
				// MPU was found, or to the last file if none matched.
				retVal.setResourcepath(prop.getProperty("resourcepath", ""));
				// A missing or non-numeric profilecount leaves 0, so that index file contributes
				// no profiles.
				profileCount = 0;
				try {
					profileCount = Integer.parseInt(prop
							.getProperty("profilecount"));
				} catch (Exception e) {
					System.err.println(new StringBuffer(String
							.valueOf(getClass().getName())).append(
							".getXMLProfileForMPU(): profilecount in resource '")
							.append(dniProfileIndexFiles[idxFileIndex])
							.append("' not found or not a number").toString());
				}
				// now let's iterate through the file
				// and see if the MPU is in it
				for (int fileIndex = 0; fileIndex < profileCount; fileIndex++) {
					profileName = prop
							.getProperty(new StringBuffer("profile").append(
									fileIndex).toString());
					if (profileName == null) {
						System.err
								.println(new StringBuffer(
										String.valueOf(getClass().getName()))
										.append(
												".getXMLProfileForMPU(): profile")
										.append(fileIndex).append(" in resource '")
										.append(
												dniProfileIndexFiles[idxFileIndex])
										.append("' not found").toString());
						// A gap in the profileN numbering is reported and skipped. Later entries
						// up to profilecount are still searched.
						continue;
					}

					// we now have the file name of the resource
					// and the URL for the resource
					URL url = getClass().getResource(profileName);
					if (url != null) {
						// now let's take a look inside
						if (isMPUinResource(url, mpu)) {
							retVal.setUrl(url);
						}
					} else {
						System.err
								.println(new StringBuffer(String.valueOf(getClass()
										.getName())).append(
										".getXMLProfileForMPU(): Resource '")
										.append(profileName).append(
												"' could not be resolved")
										.toString());
					}
					if (retVal.getUrl() != null) {
						break;
					}
				}
				if (retVal.getUrl() != null) {
					break;
				}
			}
			// Misses are cached too. A struct without URL is stored, so an MPU that was not found
			// is never searched again by this instance.
			mpuToProfileHash.put(mpu, retVal);
		} else {
			retVal = (ResourcePathURLStruct) obj;
		}
		return retVal;
	}

	/**
	 * iterates the xml profile file and retrieces the message parameters
	 * according to the information contained in it
	 * 
	 * @param baseMpuNode
	 *            Node set by the caller
	 * @param response
	 *            the full response Document
	 * @param mpu
	 *            the MPU to be searched for
	 * @param xmlProfileUrl
	 *            the URL pointing to the XML profile
	 * @param service
	 *            the service, e.g. nfod
	 * @param function
	 *            the function name, e.g.SelectDefined
	 * @return Object[] array containing the parameters
	 * @throws DniException
	 */
	public Object[] getParametersUsingXMLProfile(Node baseMpuNode,
			Document response, String mpu, URL xmlProfileUrl, String service,
			String function) throws DniException {
		Document xmlProfileDoc = parseXMLProfile(xmlProfileUrl);
		Node resBundleNode = getResourceBundleNodeInXMLProfile(xmlProfileDoc,
				xmlProfileUrl);
		// find the mpu and walk through the tree
		// end with a list containing all parameters in a sorted list
		// (same pos values are ignored)
		NodeList mpuList = resBundleNode.getChildNodes();
		Node mpuNode = null;
		// now iterate through all MPU nodes and get the right one
		for (int i = 0; i < mpuList.getLength() && mpuNode == null; i++) {
			mpuNode = mpuList.item(i);
			if (mpuNode.getNodeName().equals(
					DniConst.MPU.getDatarepresentation())) {
				Node idNode = ServiceUtilities.getUniqueMandatoryChildElement(
						mpuNode, DniConst.ID.getDatarepresentation());
				if (!ServiceUtilities.getTextValueForNode(idNode).equals(mpu)) {
					mpuNode = null;
				}
			} else {
				mpuNode = null;
			}
		}
		if (mpuNode == null) {
			throw new DniException(DniException.UMG_ERROR, new StringBuffer("MPU '")
					.append(mpu).append("' not found in XML profile '").append(
							xmlProfileUrl.getPath()).append("'").toString());
		}
		Node paramsNode = ServiceUtilities.getOptionalChildElement(mpuNode,
				DniConst.PARAMS.getDatarepresentation());
		if (paramsNode == null) {
			return new Object[0];
		}
		Node msgRootNode = null;
		// The first child present decides the source, in the order local, request, response,
		// COMIBMDNI. Local reads relative to baseMpuNode. Request and response both read below
		// Function/service/function/Response of the response document. COMIBMDNI reads from the
		// document element.
		Node parameterRootNode = ServiceUtilities.getOptionalChildElement(
				paramsNode, DniConst.LOCAL.getDatarepresentation());
		if (parameterRootNode == null) {
			parameterRootNode = ServiceUtilities
					.getOptionalChildElement(paramsNode,
							DniConst.REQUEST.getDatarepresentation());
			if (parameterRootNode == null) {
				parameterRootNode = ServiceUtilities
						.getOptionalChildElement(paramsNode,
								DniConst.RESPONSE.getDatarepresentation());
				if (parameterRootNode == null) {
					parameterRootNode = ServiceUtilities
							.getOptionalChildElement(paramsNode,
									DniConst.COMIBMDNI.getDatarepresentation());
					if (parameterRootNode == null) {
						throw new DniException(
								DniException.UMG_ERROR,
								new StringBuffer("file '")
										.append(xmlProfileUrl.getPath())
										.append("', MPU '")
										.append(mpu)
										.append(
												"': <Params> tag without a known child tag!")
										.toString());
					}
					// <COM.ibm.dni> used as root
					msgRootNode = response.getDocumentElement();
				} else {
					// A NullPointerException while walking this path ends with no parameters
					// rather than an error.
					try {
						Node helpNode = response.getDocumentElement();

						// get <Function>
						helpNode = ServiceUtilities.getOptionalChildElement(
								helpNode, DniConst.FUNCTION
										.getDatarepresentation());

						// now get <XYZ>-tag with XYZ==servicename
						helpNode = ServiceUtilities.getOptionalChildElement(
								helpNode, service);

						// now get <ABC>-tag with ABC==functionname
						helpNode = ServiceUtilities.getOptionalChildElement(
								helpNode, function);

						// now get <Response>-tag
						msgRootNode = ServiceUtilities.getOptionalChildElement(
								helpNode, DniConst.RESPONSE
										.getDatarepresentation());
					} catch (NullPointerException npe) {
						return new Object[0];
					}
				}
			} else {
				// Same path as the response case, and a NullPointerException again yields no
				// parameters.
				try {
					// clearly not generic, especially the difference between
					// <Function> and <XYZ>...
					Node helpNode = response.getDocumentElement();
					// get <Function>
					helpNode = ServiceUtilities.getOptionalChildElement(
							helpNode, DniConst.FUNCTION.getDatarepresentation());
					// now get <XYZ>-tag with XYZ==servicename
					helpNode = ServiceUtilities.getOptionalChildElement(
							helpNode, service);
					// now get <ABC>-tag with ABC==functionname
					helpNode = ServiceUtilities.getOptionalChildElement(
							helpNode, function);
					// now get <Response>-tag
					msgRootNode = ServiceUtilities.getOptionalChildElement(
							helpNode, DniConst.RESPONSE.getDatarepresentation());
				} catch (NullPointerException npe) {
					return new Object[0];
				}
			}
		} else {
			// <local> used as child tag 'local'
			msgRootNode = baseMpuNode;
		}
		if (msgRootNode == null) {
			return new Object[0];
		}
		// The TreeMap keeps parameters sorted by POS. A repeated POS keeps the value found last.
		TreeMap foundParameters = new TreeMap();
		traverseTreeForParameters(parameterRootNode, msgRootNode,
				foundParameters);
		// now we have to take into account that sparse data sets are possible
		// - gaps are filled with empty strings
		ArrayList al = new ArrayList();
		// Fills gaps so each parameter lands at its POS index. Example: positions 0 and 2 give
		// ["a", "", "c"]. Each pass either adds one entry or removes one key, so the loop ends. A
		// key below the current size can only come from a negative POS, and it is dropped.
		while (foundParameters.size() > 0) {
			int pos = al.size();
			Integer posInMap = (Integer) foundParameters.firstKey();
			if (posInMap.intValue() < pos) {
				foundParameters.remove(posInMap);
				System.err
						.println(new StringBuffer(String.valueOf(getClass()
								.getName())).append(
								".getParametersUsingXMLProfile(): posInMap too small, parameter ignored")
								.toString());
				continue;
			}
			if (posInMap.intValue() == pos) {
				// we can add the value to the parameter list and advance on
				al.add(((DniXMLParameter) foundParameters.get(posInMap))
						.getValue().getNativeObject());
				foundParameters.remove(posInMap);
			} else {
				al.add("");
			}
		}
		return al.toArray();
	}

	/**
	 * finds a message in the resource bundle - filename and entry are both
	 * provided as parameter
	 * 
	 * @param resBundleFileName
	 *            the name of the resource bundle file, including path
	 * @param mpu
	 *            the entry in that file
	 * @return message as a String
	 */
	public String getMessageFromResBundleFile(String resBundleFileName,
			String mpu, Locale loc) {
		ResourceBundle bundle = ResourceBundle.getBundle(resBundleFileName, loc);
		if (bundle != null) {
			String msg = bundle.getString(mpu);
			return msg;
		}
		return null;
	}

	/**
	 * retrieves the file name of the resource bundle for the ResourcePathURLStruct
	 * encapsulated xml profile
	 * 
	 * @param xmlProfileUrl
	 *            the Struct object with the required data
	 * @return file name as String
	 */
	public String getResourceBundleFileNameForXMLProfile(
			ResourcePathURLStruct xmlProfileUrl) throws DniException {

		// now let's take a look inside
		Document xmlProfileDoc = parseXMLProfile(xmlProfileUrl.getUrl());

		// Each call parses the profile again. Only the MPU to profile lookup is cached.
		Node resBundleNode = getResourceBundleNodeInXMLProfile(xmlProfileDoc,
				xmlProfileUrl.getUrl());
		Node fileNameNode = ServiceUtilities.getUniqueMandatoryChildElement(
				resBundleNode, "FileName");
		// resourcepath is prefixed verbatim, so it must end with its own separator: "msgs/" and
		// "Bundle" give "msgs/Bundle".
		return new StringBuffer(String.valueOf(xmlProfileUrl.getResourcepath()))
				.append(ServiceUtilities.getTextValueForNode(fileNameNode))
				.toString();
	}

	/**
	 * checks if MPU is in the resource file
	 * 
	 * @param xmlProfileUrl
	 *            the URL pointing to the x resource
	 * @param mpu
	 *            String with the mpu
	 * @return boolean with the result
	 */
	protected boolean isMPUinResource(URL xmlProfileUrl, String mpu) {
		try {
			Document doc = ServiceUtilities.getDocBuilder().parse(
					xmlProfileUrl.openStream());
			Node docNode = doc.getDocumentElement();
			// Unlike getResourceBundleNodeInXMLProfile, this does not check the root name, and MPU
			// entries without ID are skipped. A DniException is swallowed silently, while other
			// exceptions print their trace. Both yield false.
			Node resourceBundleNode = ServiceUtilities
					.getUniqueMandatoryChildElement(docNode,
							DniConst.RESOURCEBUNDLE.getDatarepresentation());
			NodeList nodeList = resourceBundleNode.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node mpuNode = nodeList.item(i);
				if (mpuNode.getNodeName().equals(
						DniConst.MPU.getDatarepresentation())) {
					Node idNode = ServiceUtilities
							.getOptionalChildElement(mpuNode, DniConst.ID
									.getDatarepresentation());
					if (idNode != null) {
						String docMpu = ServiceUtilities
								.getTextValueForNode(idNode);
						if (mpu.equals(docMpu)) {
							return true;
						}
					}
				}
			}
		} catch (DniException de) {
		} catch (Exception e) {
			// ignore, but dump stack trace
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * parses the XML profile
	 * 
	 * @param xmlProfileUrl
	 *            the URL for the Resource
	 * @return Document object for the parsed XML profile
	 */
	protected Document parseXMLProfile(URL xmlProfileUrl) throws DniException {
		try {
			return ServiceUtilities.getDocBuilder().parse(
					xmlProfileUrl.openStream());
		} catch (SAXException saxe) {
			throw new DniException(saxe);
		} catch (IOException ioe) {
			throw new DniException(ioe);
		}
	}

	/**
	 * returns the <ResourceBundle> tag of the xml profile document
	 * 
	 * @param xmlProfileDoc
	 *            Document object of parsed profile
	 * @param xmlProfileUrl
	 *            URL of the xml file
	 * @return Node with the <ResourceBundle> tag
	 */
	protected Node getResourceBundleNodeInXMLProfile(Document xmlProfileDoc,
			URL xmlProfileUrl) throws DniException {
		Node cliumgNode = xmlProfileDoc.getDocumentElement();
		// Profiles must have CLIUMG as the root element, and other roots are rejected.
		if (!cliumgNode.getNodeName().equals(
				DniConst.CLIUMG.getDatarepresentation())) {
			throw new DniException(DniException.UMG_ERROR,
					new StringBuffer("wrong XML profile format, file '").append(
							xmlProfileUrl.getPath()).append("'").toString());
		}
		return ServiceUtilities.getUniqueMandatoryChildElement(cliumgNode,
				DniConst.RESOURCEBUNDLE.getDatarepresentation());
	}

	/**
	 * traverses the XML profile Node tree and looks at the msgNode tree
	 * according to what is flagged in the profile
	 * 
	 * @param xmlProfileNode
	 *            Node to be checked for
	 * @param msgNode
	 *            the Node to be used to retrieve the value
	 * @param foundParameters
	 *            TreeMap to store the parameters found
	 */
	protected void traverseTreeForParameters(Node xmlProfileNode,
			Node msgNode, TreeMap foundParameters) {
		// first take a look at the current node
		// add to array when POS is set
		NamedNodeMap nnm = xmlProfileNode.getAttributes();
		// NOTE: This getNamedItem reads the attribute of a node
		Node posNode = nnm.getNamedItem(DniConst.POS.getDatarepresentation());
		if (posNode != null) {
			// add to parameter hashtable as we have the node to retrieve any
			// type of data
			try {
				// POS must be a decimal integer. A non-numeric value is printed and that parameter
				// is skipped.
				Integer iObj = new Integer(posNode.getNodeValue());
				// The value is built from msgNode, the message node at the same path as this
				// profile node.
				DniXMLParameter dxp = ServiceUtilities
						.buildDniXMLParameterForTag(msgNode);
				foundParameters.put(iObj, dxp);
			} catch (DniException dnie) {
				dnie.printStackTrace();
			} catch (NumberFormatException nfe) {
				// pos is not a number - dump and skip this parameter
				nfe.printStackTrace();
			}
		}
		// now check all children...
		NodeList nodeList = xmlProfileNode.getChildNodes();
		// iterating the XML profile tree
		for (int i = 0; i < nodeList.getLength(); i++) {
			// this time we have to select nodes that are regular nodes in both
			// trees
			Node childXmlProfileNode = nodeList.item(i);
			// Profile and message trees are walked in step by element name. A profile branch
			// absent from the message is skipped, so its POS values leave gaps that are later
			// filled with "".
			if (childXmlProfileNode.getNodeType() == Node.ELEMENT_NODE) {
				Node childMsgNode = ServiceUtilities
						.getOptionalChildElement(msgNode,
								childXmlProfileNode.getNodeName());
				if (childMsgNode != null) {
					traverseTreeForParameters(childXmlProfileNode,
							childMsgNode, foundParameters);
				}
			}
		}
	}

	/**
	 * returns properties of the index file
	 * 
	 * @param resourceName
	 *            the name of the index file
	 * @return Properties object
	 */
	protected Properties getPropertiesForIndexFile(String resourceName) {
		// cache to improve performance
		// NOTE: performance improvement only works if class file is
		// instantiated once only!!!
		Object obj = idxFileToPropertiesHash.get(resourceName);
		Properties retVal = null;
		if (obj == null) {
			retVal = new Properties();
			try {
				// A missing resource gives a null stream, which Properties.load rejects with an
				// exception caught below.
				InputStream in = getClass().getResourceAsStream(resourceName);
				try {
					retVal.load(in);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} catch (Exception e) {
				// no need to dump - we know where the problem is
				System.err
						.println(new StringBuffer(String.valueOf(getClass().getName()))
								.append(
										".getPropertiesForIndexFile(): could not load properties for resource '")
								.append(resourceName).append("'").toString());
			}
			// Cached even after a failed load, so a missing index file stays an empty Properties
			// and is never reloaded.
			idxFileToPropertiesHash.put(resourceName, retVal);
		} else {
			retVal = (Properties) obj;
		}
		return retVal;
	}

	/**
	 * fills the parameters into the message. quoted text is copied as is,
	 * each {n} or {n,format} placeholder is formatted on its own with
	 * MessageFormat.
	 */
	protected static String transform(String msg, Object[] params, Locale locale) {
		// Quotes follow MessageFormat rules: '' gives one quote, and text between single quotes is
		// copied without placeholder handling. Example: "It''s {1,number} of '{2}'" with params
		// ["x", 5] gives "It's 5 of {2}".
		StringBuffer targetStringBuffer = new StringBuffer();
		StringBuffer parameter = new StringBuffer();
		int state = 0, pos;
		pos = 0;
		state = 0;
		for (; pos < msg.length(); pos++) {
			char c = msg.charAt(pos);
			// States: 0 plain text, 1 just after a quote, 2 inside quoted text, 3 collecting a
			// placeholder.
			switch (state) {
			// looking for parameters and quotes
			case 0:
				if (c == '\'') {
					state = 1;
				} else {
					if (c == '{') {
						parameter.setLength(0);
						parameter.append(c);
						state = 3;
					} else {
						targetStringBuffer.append(c);
					}
				}
				break;
			// analyze quote
			case 1:
				// The character after a lone quote is copied literally, even '{', and opens a
				// quoted section.
				targetStringBuffer.append(c);
				if (c == '\'') {
					// 2 quotes
					state = 0;
				} else {
					// one quote
					state = 2;
				}
				break;
			// copy (look for end quote)
			case 2:
				if (c == '\'') {
					state = 0;
				} else {
					targetStringBuffer.append(c);
				}
				break;
			// collect parameter
			case 3:
				parameter.append(c);
				// The placeholder ends at the first '}', so a format with nested braces is cut
				// there.
				if (c == '}') {
					// we have the parameter collected
					String p = parameter.toString();
					int paramNumber = 0;
					int comma = p.indexOf(',');
					// The index is rewritten to 0 so the placeholder can be formatted alone with a
					// one-element array. A non-numeric index becomes 0.
					if (comma > -1) {
						try {
							paramNumber = Integer.valueOf(p.substring(1, comma));
						} catch (NumberFormatException nfe) {
							;// ignore will result in a paramNumber of 0
						}
						// we need to remove the parameter number and set it
						// to 0 for filling in
						p = new StringBuffer("{0,").append(
								p.substring(comma + 1)).toString();
					} else {
						try {
							paramNumber = Integer.valueOf(p.substring(1, p
									.length() - 1));
						} catch (NumberFormatException nfe) {
							;// ignore will result in a paramNumber of 0
						}
						p = "{0}";
					}
					MessageFormat msgFmt = new MessageFormat(p);
					msgFmt.setLocale(locale);
					Object[] obj = (Object[]) null;
					// An index at or beyond params.length is written back as "{n}", so the missing
					// value stays visible in the text.
					if (paramNumber >= params.length) {
						obj = new Object[] { new StringBuffer("{").append(
								paramNumber).append("}").toString() };
					} else {
						obj = new Object[] { params[paramNumber] };
					}
					// If formatting the value fails, the value is formatted again with a plain
					// {0}.
					try {
						targetStringBuffer.append(msgFmt.format(obj));
					} catch (Exception e) {
						// formatting failed - fall back to the plain {0}
						// format
						e.printStackTrace();
						msgFmt = new MessageFormat("{0}");
						msgFmt.setLocale(locale);
						targetStringBuffer.append(msgFmt.format(obj));
					}
					state = 0;
				}
				break;
			}
		}
		// A placeholder still open at the end of msg is discarded, and an unterminated quote
		// copies the rest of msg.
		return targetStringBuffer.toString();
	}

}
