/*
 * Reads the RMA authorisation part of a section's XML once, in the constructor, and keeps the
 * results in final fields that the getters return unchanged. The constructor holds the stub's
 * monitor while it walks the DOM. It uses getMandatoryElement for elements that must exist and
 * getOptionalElement for ones that may be absent. Date text becomes AspPeriod and Date values
 * through AspPeriodFactory.DEFAULT. When RMAFeatureUsed is not true, bootstrapping is false and
 * every other field is null.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriod;
import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the AspRMAAuthorisationSection interface to provide access to RMA Authorisation section information.
 */
public class RMAAuthSectionImpl 
extends 
    AspSectionImpl 
implements
    AspRMAAuthorisationSection
{
	//Structure Element names
	private final static String ELEM_RMAPARAM = "RMAAuthParam";
	private final static String ELEM_BOOTUSED = "BootstrappingUsed";
	private final static String ELEM_BOOTPARM = "BootstrappingParam";
	private final static String ELEM_BOOTPERD = "BootstrapPeriod";
	private final static String ELEM_DTFROM = "FromDate";
	private final static String ELEM_DTTO = "ToDate";
	private final static String ELEM_BOOTVALP = "ValidityPeriod";
	private final static String ELEM_DTSTEXCH = "StartExchangeDate";

	private final boolean fRMAUsed;
	private final boolean fBootstrapUsed;
	private final AspPeriod periodBootstrap;
	private final AspPeriod periodValidity;
	private final String startExchDateString;
	private final Date startExchDate;
	/**
	 * Holds the trimmed RequestTypePattern texts in an unmodifiable list. It is null when RMA is
	 * unused or RequestTypeList is absent, and empty when the list has no patterns.
	 */
	private final List<String> reqTypeList;
	
	public RMAAuthSectionImpl(SectionStub _section_stub) {
		super(_section_stub);
        // The monitor is the section's owner document, so sections built from the same document
        // parse under one lock.
        synchronized (section_stub.getMonitor()) {
            Element elem = section_stub.getRoot();
            
            String tmpStr;
            
            // RMAFeatureUsed is mandatory here and is found at any depth below the root.
            // parseBoolean gives true only for the text true in any letter case, so any other
            // text, including empty, turns the feature off.
            tmpStr = getMandatoryElement(elem,"RMAFeatureUsed").getTextContent();
            fRMAUsed = Boolean.parseBoolean(tmpStr);

            // Each final field must be assigned on every path before the return, hence the
            // explicit nulls.
            if(!fRMAUsed){
                fBootstrapUsed = false;
                periodBootstrap = null;
                periodValidity = null;
                startExchDateString=null;
                startExchDate=null;
                reqTypeList = null;
                
            	return;
            }
            
            elem = getMandatoryElement(elem, ELEM_RMAPARAM);
            
            tmpStr =  getMandatoryElement(elem,ELEM_BOOTUSED).getTextContent();
            fBootstrapUsed = Boolean.parseBoolean(tmpStr);
            
            Element tmpElem = getOptionalElement(elem, ELEM_BOOTPARM);
            if(tmpElem == null){
            	if(fBootstrapUsed){
            		// Bootstrapping switched on without its parameters is an error. When it is
            		// switched off, missing parameters just leave both periods null.
            		throw new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{elem.getNodeName(),ELEM_BOOTPARM});
            	}
            	periodBootstrap = null;
            	periodValidity = null;
            }else{

				// Parameters that are present are read even when BootstrappingUsed is false.
				// BootstrapPeriod with both dates is then required, and ValidityPeriod is
				// optional.
				Element tmpElem1,tmpElem2;

				tmpElem1 = getMandatoryElement(tmpElem, ELEM_BOOTPERD);

				// FromDate must be fetched into tmpElem2 before tmpElem1 is overwritten with
				// ToDate on the next step; the same order holds for the validity period.
				tmpElem2 = getMandatoryElement(tmpElem1, ELEM_DTFROM);

				tmpElem1 = getMandatoryElement(tmpElem1, ELEM_DTTO);
				
				periodBootstrap = AspPeriodFactory.DEFAULT.newPeriod(tmpElem2.getTextContent(), tmpElem1.getTextContent());
            	
				tmpElem1 = getOptionalElement(tmpElem, ELEM_BOOTVALP);
            	if(tmpElem1 != null){

    				tmpElem2 = getMandatoryElement(tmpElem1, ELEM_DTFROM);

    				tmpElem1 = getMandatoryElement(tmpElem1, ELEM_DTTO);
                	
    				periodValidity = AspPeriodFactory.DEFAULT.newPeriod(tmpElem2.getTextContent(), tmpElem1.getTextContent());
            	}else{
            		periodValidity = null;
            	}
            }

            // StartExchangeDate is required whenever RMA is used, whether or not bootstrapping is.
            tmpElem = getMandatoryElement(elem, ELEM_DTSTEXCH);
            startExchDateString=tmpElem.getTextContent();
            startExchDate=AspPeriodFactory.DEFAULT.newDate(startExchDateString);
            tmpElem = getOptionalElement(elem,"RequestTypeList");
            if(tmpElem != null){
            	// A RequestTypeList with no RequestTypePattern children gives an empty list, not
            	// an error.
            	reqTypeList = newList(tmpElem,"RequestTypePattern");
            }else{
            	reqTypeList = null;
            }
        }
	}

	/**
	 * Returns the first descendant with the tag, searched at any depth in document order. It
	 * throws MISSING_ELEMENT_IN_SECTION_2 naming the parent and the tag when there is none. The
	 * node must be an Element or the cast fails.
	 */
	private Element getMandatoryElement(Node node, String tagName){
    	Element elem = null;
        NodeList elemList = ((Element)node).getElementsByTagName(tagName);
        if (elemList.getLength() == 0) {
        	throw new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{node.getNodeName(),tagName});
        }else{
        	elem = (Element)elemList.item(0);
        }
        return elem;
	}
	
	/**
	 * Uses the same search as getMandatoryElement, but returns null instead of throwing when the
	 * tag is absent.
	 */
	private Element getOptionalElement(Node node, String tagName){
    	Element elem = null;
        NodeList elemList = ((Element)node).getElementsByTagName(tagName);
        if (elemList.getLength() > 0) {
        	elem = (Element)elemList.item(0);
        }
        return elem;
	}
	
    /**
     * Unlike the two helpers above, this looks only at direct children and keeps those whose node
     * name equals the given name exactly, trimming their text. The initial capacity is the child
     * count, an upper bound on the result size.
     */
    private static List<String> newList(Node _parent, String _child_name) {
        NodeList children = _parent.getChildNodes();
        List<String> result = new ArrayList<String>(children.getLength());
        Node child;
        for (int i = 0; i<children.getLength(); i++) {
            child = children.item(i);
            if (child.getNodeName().equals(_child_name)) {
                result.add(child.getTextContent().trim());
            }
        }
        return Collections.unmodifiableList(result);
    }
	
	public boolean getRMAFeatureUsed() {
		return fRMAUsed;
	}
	
    public final boolean getBootstrappingUsed() {
        return(fBootstrapUsed);
    }

    public final AspPeriod getBootstrapPeriod() {
        return(periodBootstrap);
    }

    public final AspPeriod getBootstrapValidityPeriod() {
        return(periodValidity);
    }

    public final Date getStartExchangeDate() {
        return(startExchDate);
    }

    public final String getStartExchangeDateString() {
        return(startExchDateString);
    }

    public final List<String> getRequestTypeList() {
        return(reqTypeList);
    }

}
