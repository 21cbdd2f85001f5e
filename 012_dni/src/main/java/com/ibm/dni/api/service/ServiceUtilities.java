/*
 * Builds the XML text sent in requests and turns an XML reply into a DniServiceCompletion.
 * createRequestStringForCommand and buildMcd produce request strings. returnParsedXMLString parses
 * replies through one shared, lazily created DocumentBuilderFactory. buildServiceCompletion walks
 * from the root through Function, service, function and Response down to Completion, requiring
 * each level exactly once. Reasons come from a ReasonList, where each Reason becomes a DniReason
 * with typed fields; without a ReasonList, they come from any nested element that carries an MPU
 * attribute. Message texts are requested from MessageGenerator only for nodes that have an MPU
 * attribute.
 */
package com.ibm.dni.api.service;

import com.ibm.dni.api.DniConst;
import com.ibm.dni.api.DniException;
import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniPrimitiveDatatype;
import com.ibm.dni.api.datatypes.DniReason;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTime;
import com.ibm.dni.api.datatypes.DniTimestamp;
import com.ibm.dni.api.datatypes.DniXMLParameter;
import com.ibm.dni.msgsupport.MessageGenerator;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServiceUtilities
{
	static final String copyright=
		"\n"+
		"* Licensed materials - Property of IBM\n"+
		"*\n"+
		"* SupportPac: WebSphere BI for FN Command Center\n"+
		"*\n"+
		"* (C) Copyright IBM Corp. 2005\n"+
		"*\n"+
		"* All rights reserved.\n"+
		"* IBM provides the code AS IS without any warranty or liability.\n"+
		"* These programs have not been thoroughly tested under all conditions.\n"+
		"* IBM therefore, cannot guarantee or imply reliability, serviceability\n"+
		"* or function of these programs.\n"+
		"*\n"+
		"* US Government Users Restricted Rights - Use, duplication\n"+
		"* or disclosure restricted by GSA ADP Schedule Contract\n"+
		"* with IBM Corp.\n";

	/**
	 * Values are appended as they are, without escaping, and params must be non-null. For example,
	 * service DNI_TRANSFORM, command transform, a null address and no params give
	 * <ComIbmDni><Version>1.0</Version><Function><DNI_TRANSFORM><transform><Request></Request></transform></DNI_TRANSFORM></Function></ComIbmDni>.
	 */
	public static String createRequestStringForCommand(DniString address, DniString service, DniString command, DniXMLParameter[] params) 
	{
			StringBuffer xml= new StringBuffer("<ComIbmDni>");
			xml.append("<Version>1.0</Version>");
			if(address!=null)xml.append("<OU>").
				append(address).append("</OU>");
			xml.append("<Function>");
			xml.append('<').append(service).append('>');
			xml.append('<').append(command).append('>');
			xml.append("<Request>");		
			
			for (int i = 0 ; i < params.length ; i++) {
					params[i].appendXMLTag(xml);
			}
			xml.append("</Request>");
			xml.append("</").append(command).append('>');
			xml.append("</").append(service).append('>');
			xml.append("</Function>");
			xml.append("</ComIbmDni>");
			String retVal=xml.toString();
			return retVal;
	}

	/**
	 * Shared by all callers. It is created on first use by getDocBuilderFactory and is not reset
	 * afterwards.
	 */
	protected static DocumentBuilderFactory docBuildFactory = null;

	/**
	 * Synchronized so that the factory is created and configured only once. The features are set
	 * before any builder is handed out. A ParserConfigurationException skips the remaining
	 * setFeature calls and is only printed, and the factory is still returned.
	 */
	public static synchronized DocumentBuilderFactory getDocBuilderFactory() {
				if (docBuildFactory == null)	{
					docBuildFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
					docBuildFactory.setValidating(false);
					// responses are parsed without resolving external entities or DTDs
					try {
						docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						docBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
				return docBuildFactory;
	  }
	
	/**
	 * Each call creates a new builder while holding the shared factory's lock. If creation fails,
	 * the exception is printed and null is returned.
	 */
	public static DocumentBuilder getDocBuilder() {
				javax.xml.parsers.DocumentBuilderFactory dbf;
												
				DocumentBuilder docBuild = null;
		
				dbf = getDocBuilderFactory();
				synchronized (dbf) {
						try {
							docBuild = dbf.newDocumentBuilder();
						} catch (Exception e) {
							e.printStackTrace();
						}      				
				}
				return docBuild;
	}
	
	/**
	 * IOException and SAXException are printed and rethrown wrapped in a DniException.
	 */
	public static Document returnParsedXMLString(String xmlText)
	throws DniException
	{
		Document retVal=null;
		try
		{
				// The text is passed to the parser as characters, so any encoding declaration in
				// the XML does not change how it is read.
				InputSource is=new InputSource(new StringReader(xmlText));
	            retVal= getDocBuilder().parse(is);
		}
		catch(IOException ioe){ioe.printStackTrace(); throw new DniException(ioe);}
		catch(SAXException se){se.printStackTrace(); throw new DniException(se);}
		return retVal;
	} // returnParsedXMLString(,)

	public static DniServiceCompletion buildServiceCompletion(Document doc,
		DniString service, DniString function, Locale locale)
	throws DniException
	{
		Element rootElement=doc.getDocumentElement();
		// The root element's name must match the ComIbmDni constant exactly; otherwise a
		// RESPONSE_ERROR is raised before any other lookup.
		if(!rootElement.getNodeName().equals(DniConst.COMIBMDNI.getDatarepresentation()))
		{
			throw new DniException(DniException.RESPONSE_ERROR,"No <ComIbmDni> folder found!");
		}
		Node node=null;
		Node responseNode,completionNode,completionCode;

		// Find the Response folder, get Reasons
		node=getUniqueMandatoryChildElement(
				rootElement, DniConst.FUNCTION.getDatarepresentation());
		node=getUniqueMandatoryChildElement(
			node, service.getDatarepresentation());
		node=getUniqueMandatoryChildElement(
			node, function.getDatarepresentation());
		responseNode=getUniqueMandatoryChildElement(
			node, DniConst.RESPONSE.getDatarepresentation());
		completionNode=getUniqueMandatoryChildElement(
			responseNode, DniConst.COMPLETION.getDatarepresentation());

		completionCode=getUniqueMandatoryChildElement(
				completionNode, DniConst.CODE.getDatarepresentation());
		// This code text is also the default code for any Reason that has no Code child of its
		// own.
		String complCode=getTextValueForNode(completionCode);

		String completionMsg=null;
		// add MPU support for 'completion' msg
		Node 						nodeContainingMpu=completionNode;
		NamedNodeMap				nnm=nodeContainingMpu.getAttributes();
		Node 						mpuNode=nnm.getNamedItem(
			DniConst.MPU.getDatarepresentation());
		if(mpuNode==null)
		{
			nodeContainingMpu=responseNode;
			nnm=nodeContainingMpu.getAttributes();
			mpuNode=nnm.getNamedItem(
				DniConst.MPU.getDatarepresentation());
		}

		if(mpuNode!=null)
		{
				try
				{
					completionMsg=MessageGenerator.getInstance().getMessageForMPU(nodeContainingMpu,
						doc, service.getDatarepresentation(), function.getDatarepresentation(), locale);
				}
				catch(DniException dnie)
				{
					completionMsg=new StringBuffer("ERROR: ").append(
						dnie.getMessage()).toString();
				}
		}

		// Only the first ReasonList is used. Its children named Reason (matched ignoring case) are
		// converted, and other children such as whitespace text are skipped.
		node=getOptionalChildElement(
				completionNode, DniConst.REASONLIST.getDatarepresentation());
		ArrayList reasonList=new ArrayList();
		if(node!=null)
		{
			NodeList nodeList=node.getChildNodes();
			for(int i=0;i<nodeList.getLength();++i)
			{
				if(nodeList.item(i).getNodeName().
					equalsIgnoreCase(DniConst.REASON.getDatarepresentation()))
				{
					reasonList.add(buildDniReasonInstance(
						nodeList.item(i), complCode,
						doc, service.getDatarepresentation(), function.getDatarepresentation(), locale));
				}
			}
		}
		else
		{
				// Without a ReasonList, the whole Completion subtree is searched for MPU
				// attributes instead.
				buildServiceCompletion_processReasons(
					reasonList, completionNode, doc,
					service.getDatarepresentation(), function.getDatarepresentation(), locale);
		}
		//build result
		DniReason[] reasons=new DniReason[reasonList.size()];
		reasons=(DniReason[])reasonList.toArray(reasons);

		DniServiceCompletion retVal=new DniServiceCompletion(
			completionMsg, complCode, reasons);
		return retVal;
	}
	
	/**
	 * If a service has reasons without a ReasonList they may still have MPU's
	 * defined so search through the given nodes looking for these 
	 *
	 * @param	list		List which contains all found 'MPU Reasons'
	 * @param 	currentNode	Current node the reasons may belong to
	 */
	protected static void buildServiceCompletion_processReasons(ArrayList list,
	Node currentNode, Document response,
	String service, String function, Locale locale)
	throws DniException
	{
		// For each child type nodes, we do a MPU search
		NodeList 				childNodes=currentNode.getChildNodes();
		// The search is depth-first, and it recurses into every element child whether or not that
		// child had an MPU, so a parent's reason is listed before those nested inside it.
		// Non-element nodes are skipped, because DOM returns null attributes for them.
		for(int i=0;i<childNodes.getLength();++i)
		{
			Node childNode=childNodes.item(i);
			if(childNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			NamedNodeMap	nnm=childNode.getAttributes();
			Node 			mpuAttr=nnm.getNamedItem(DniConst.MPU.getDatarepresentation());
			
			// Assume the MPU is the single distinguishing feature on a
			// reason's data 
			if(mpuAttr!=null)
			{
				// A reason found this way has an empty code. It is added even when no generator
				// instance exists, in which case it carries no message text.
				DniReason		retVal=new DniReason("");
				String			messageText=null;
				MessageGenerator msgGen=
					MessageGenerator.getInstance();
				if(msgGen!=null)
					messageText=msgGen.getMessageForMPU(childNode,
						response, service, function, locale);
				if(messageText!=null)
					retVal.setMessageText(messageText);
			
				// Add new instance to ReasonList
				list.add(retVal);
			}
			
			// Allow MPU searches of nested data
			buildServiceCompletion_processReasons(list, childNode, response,
				service, function, locale);
		}
	}

	/**
	 * Counts direct children whose name matches exactly, case-sensitively. Any count other than 1
	 * raises a RESPONSE_ERROR; for example, two Response elements give "Exactly 2 folder <...>
	 * found". The matched node is returned only when the count is 1.
	 */
	public static Node getUniqueMandatoryChildElement(Node rootNode, String tagName)
	throws DniException
	{
		NodeList nodeList=rootNode.getChildNodes(); 
        Node retVal=null;
		int found=0;
		for(int i=0;i<nodeList.getLength();++i)
		{
			if(nodeList.item(i).getNodeName().equals(tagName))
			{
				retVal=nodeList.item(i);
				++found;
			}
		}
		if(found!=1)
		{
			throw new DniException(DniException.RESPONSE_ERROR,
				"Exactly "+found+" folder <"+tagName+"> found in response, but 1 expected!");	
		}
		return retVal;
	}

	/**
	 * Returns the first direct child with that exact name, or null if there is none. Unlike the
	 * mandatory lookup, duplicates are not checked.
	 */
	public static Node getOptionalChildElement(Node rootNode, String tagName)
	{
		NodeList nodeList=rootNode.getChildNodes(); 
        Node retVal=null;
		for(int i=0;i<nodeList.getLength();++i)
		{
			if(nodeList.item(i).getNodeName().equals(tagName)){return nodeList.item(i);}
		}
		return null;
	}

	/**
	 * The Code child is typed through its dt or dnidt attribute; when it is absent, defaultCode is
	 * used as a string. Only a DniString code is accepted, so a code marked dt="int" becomes a
	 * DniInt and fails here. Value and Explanation are stored as their string representations,
	 * while Parameter1 to Parameter10 keep their typed values.
	 */
	private static DniReason buildDniReasonInstance(Node reasonNode,
		String defaultCode, Document response,
		String service, String funtion, Locale locale)
	throws DniException
	{
		Node node=getOptionalChildElement(reasonNode, DniConst.CODE.getDatarepresentation());
		DniXMLParameter dxp=null;
		if(node!=null)
		{
			dxp=buildDniXMLParameterForTag(node);
		}
		else
		{
			dxp=new DniXMLParameter(DniConst.CODE.getDatarepresentation(), new DniString(defaultCode));
		}
		if(dxp.getValue() instanceof DniString)
		{
			DniReason retVal=new DniReason(((DniString)	dxp.getValue()).getDatarepresentation());
			node=getOptionalChildElement(reasonNode, "Value");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setValue(dxp.getValue().getDatarepresentation());}
			node=getOptionalChildElement(reasonNode, "Explanation");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setExplanation(dxp.getValue().getDatarepresentation());}
			node=getOptionalChildElement(reasonNode, "Parameter1");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter1(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter2");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter2(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter3");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter3(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter4");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter4(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter5");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter5(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter6");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter6(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter7");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter7(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter8");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter8(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter9");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter9(dxp.getValue());}
			node=getOptionalChildElement(reasonNode, "Parameter10");
			if(node!=null){dxp=buildDniXMLParameterForTag(node); retVal.setParameter10(dxp.getValue());}

			String				messageText=null;
			MessageGenerator		msgGen=MessageGenerator.getInstance();
			// only a reason with an MPU has a message text (as for the completion)
			if(msgGen!=null&&reasonNode.getAttributes().getNamedItem(
				DniConst.MPU.getDatarepresentation())!=null)messageText=
				msgGen.getMessageForMPU(reasonNode, response, service, funtion, locale);
			if(messageText!=null)retVal.setMessageText(messageText);
			
			return retVal;
		}
		else
		{
			throw new DniException(DniException.RESPONSE_ERROR,
				"No <Code> in <ReasonList> found!");
		}
	}

	/**
	 * A null, empty or "string" type gives DniString. "int", "i1", "i2" and "i4" give DniInt, and
	 * "time", "date" and "dateTime" give their own types. Matching ignores case, and any other
	 * type raises a RESPONSE_ERROR.
	 */
	public static DniPrimitiveDatatype buildDniPrimitiveDatatype(String datatype,
		String value)
	throws DniException
	{
		if(datatype==null)return new DniString(value);
		if(datatype.length()==0)return new DniString(value);
		if(datatype.equalsIgnoreCase("string"))return new DniString(value);
		if(datatype.equalsIgnoreCase("int")
			||datatype.equalsIgnoreCase("i1")
			||datatype.equalsIgnoreCase("i2")
			||datatype.equalsIgnoreCase("i4"))
			return new DniInt(value);
		if(datatype.equalsIgnoreCase("time"))return new DniTime(value);
		if(datatype.equalsIgnoreCase("date"))return new DniDate(value);
		if(datatype.equalsIgnoreCase("dateTime"))return new DniTimestamp(value);
		throw new DniException(DniException.RESPONSE_ERROR,
			"Unknown datatype '"+datatype+"' found!");
	}
	
	/**
	 * The "dt" attribute is preferred and "dnidt" is the fallback, and the element name becomes
	 * the parameter name. For example, <Parameter1 dt="i4">7</Parameter1> gives a parameter named
	 * Parameter1 holding DniInt("7").
	 */
	public static DniXMLParameter buildDniXMLParameterForTag(Node primitiveNode)
	throws DniException
	{
		String strValue=getTextValueForNode(primitiveNode);
		String strName=primitiveNode.getNodeName();
		NamedNodeMap nnm=primitiveNode.getAttributes();
		Node	typeNode=nnm.getNamedItem("dt");
		if(typeNode==null)typeNode=nnm.getNamedItem("dnidt");
		String type=null;
		if(typeNode!=null){type=typeNode.getNodeValue();}
		return new DniXMLParameter(strName, buildDniPrimitiveDatatype(type, strValue));
	}

	/**
	 * Joins the direct text children with '\n'. Other child types, including elements, comments
	 * and CDATA, are reported on stderr and skipped. For example, text "a", then a comment, then
	 * text "b" give "a\nb". A node with no text children gives "".
	 */
	public static String getTextValueForNode(Node node)
	throws DniException
	{
		StringBuffer sb=null;
		final NodeList nodeList=node.getChildNodes();
		for(int i=0;i<nodeList.getLength();++i)
		{
			final Node childNode=nodeList.item(i);
			if(childNode.getNodeType()==Node.TEXT_NODE)
			{
				if(sb!=null){sb.append('\n');}else{sb=new StringBuffer();}
				sb.append(childNode.getNodeValue());
			}
			else
			{
				System.err.println("ServiceUtilities.getTextValueForNode(): Unexpected node type: "+childNode.getNodeType());
			}
		}
		if(sb==null)return "";
		return sb.toString();
	} // getTextValueForNode(,)
	
	/**
	 * <p>Construct a 'mcd' folder from the given msd, fmt, set and type
	 * values; only the non-null values are inserted.</p>
	 * 
	 * @param	msd		Msd value
	 * @param	format	Fmt value
	 * @param	set		Set value
	 * @param	type	Type value
	 * @return	the mcd folder, or null if all four values are null
	 */
	public static String buildMcd(
		DniString msd, DniString format, DniString set, DniString type)
	{
		// Child order is fixed; for example, only msd "M" and type "T" give
		// <mcd><Msd>M</Msd><Type>T</Type></mcd>.
		if(msd==null&&format==null&&set==null&&type==null)return null;
		StringBuffer mcd=new StringBuffer();
		mcd.append("<mcd>");
		if(msd!=null) mcd.append("<Msd>").append(msd).append("</Msd>");
		if(format!=null) mcd.append("<Fmt>").append(format).append("</Fmt>");
		if(set!=null) mcd.append("<Set>").append(set).append("</Set>");
		if(type!=null) mcd.append("<Type>").append(type).append("</Type>");
		mcd.append("</mcd>");
		return mcd.toString();
	} // buildMcd(,,,)
}
