/*
 * Reads the RMA filter part of a section's XML in the constructor, under the stub's monitor, into
 * final fields that the getters return. When RMAFeatureUsed is absent or not true, all other
 * fields are null. Otherwise RMAParam and its two dates are required, and RequestTypeList is
 * optional. Each problem is wrapped in an AspRuntimeException that is logged through LogUtil
 * before it is thrown, so callers receive the same error that was logged.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRMAFilterSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.Date;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class implements the AspRMAFilterSection interface to provide access to RMA Filter section information.
 */
public class RMAFilterSectionImpl 
extends 
    AspSectionImpl 
implements
    AspRMAFilterSection
{
    private final static String CLS = RMAFilterSectionImpl.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLS);

    private final boolean featureUsed;
    private final Date startTrial;
    private final String startTrialStr;
    private final Date startMandatoryFilter;
    private final String startMandatoryFilterStr;
    /**
     * This is null when RMA is unused or when RequestTypeList does not occur exactly once.
     */
    private final AspTypeSpecificList<?> requestTypeList;

    public RMAFilterSectionImpl(SectionStub _section_stub) {
        super(_section_stub);
        synchronized (section_stub.getMonitor()) {
            // Unlike the authorisation section, a missing RMAFeatureUsed is allowed here and means
            // false. Otherwise the first match at any depth decides.
            NodeList nl = section_stub.getRoot().getElementsByTagName("RMAFeatureUsed");
            boolean value = false;
            if (nl.getLength() > 0) {
                value = Boolean.parseBoolean(nl.item(0).getTextContent());
            }
            featureUsed = value;
            if (!featureUsed) {
                this.startTrial = null;
                this.startTrialStr = null;
                this.startMandatoryFilter = null;
                this.startMandatoryFilterStr = null;
                this.requestTypeList = null;
                return;
            }
            
            // RMAParam is looked up at any depth below the root, and only the first match is used.
            NodeList rmaParamList = section_stub.getRoot().getElementsByTagName("RMAParam");
            if (rmaParamList.getLength() < 1) {
                AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{section_stub.getName(), "RMAParam"});
                LogUtil.log(LOGGER, CLS, "<constructor>",exception);
                throw exception;
            }
            Element rmaParamEle = (Element) rmaParamList.item(0);
            
            NodeList startMandatoryFilterList = rmaParamEle.getElementsByTagName("StartMandatoryFilter");
            // Exactly one match is required: zero or two StartMandatoryFilter descendants both
            // raise the missing-element error.
            if (startMandatoryFilterList.getLength() != 1) { // mandatory
                AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{section_stub.getName(),"StartMandatoryFilter"});
                LogUtil.log(LOGGER, CLS, "<constructor>",exception);
                throw exception;
            }
            this.startMandatoryFilterStr = startMandatoryFilterList.item(0).getTextContent();
            // Any RuntimeException from date parsing is rewrapped as INVALID_VALUE_IN_SECTION_2,
            // with the original exception kept as the cause.
            try {
                this.startMandatoryFilter = AspPeriodFactory.DEFAULT.newDate(this.startMandatoryFilterStr);
            } catch (RuntimeException ex) {
                AspRuntimeException exception = new AspRuntimeException(AspalMessages.INVALID_VALUE_IN_SECTION_2,new Object[]{section_stub.getName(),"StartMandatoryFilter"},ex);
                LogUtil.log(LOGGER, CLS, "<constructor>",exception);
                throw exception;
            }
             
            // StartTrial is checked after StartMandatoryFilter, so when both are missing only the
            // StartMandatoryFilter error is reported.
            NodeList startTrialList = rmaParamEle.getElementsByTagName("StartTrial");
            if (startTrialList.getLength() != 1) { // mandatory
                AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{section_stub.getName(),"StartTrial"});
                LogUtil.log(LOGGER, CLS, "<constructor>",exception);
                throw exception;
            }
            this.startTrialStr = startTrialList.item(0).getTextContent();
            try {
                this.startTrial = AspPeriodFactory.DEFAULT.newDate(this.startTrialStr);
            } catch (RuntimeException ex) {
                AspRuntimeException exception = new AspRuntimeException(AspalMessages.INVALID_VALUE_IN_SECTION_2,new Object[]{section_stub.getName(),"StartTrial"}, ex);
                LogUtil.log(LOGGER, CLS, "<constructor>", exception);
                throw exception;
            }

            NodeList rtypeList = rmaParamEle.getElementsByTagName("RequestTypeList");
            // Zero or more than one RequestTypeList is treated as absent rather than as an error.
            if (rtypeList.getLength() != 1) { // optional
                this.requestTypeList = null;
            } else {
                this.requestTypeList = SimpleTypeListImpl.newList(rtypeList.item(0), "RequestTypePattern");
                // A list that is present must hold at least one RequestTypePattern; otherwise the
                // missing-element error names that child.
                if (this.requestTypeList.getItems().isEmpty()) {
                    AspRuntimeException exception = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2,new Object[]{section_stub.getName(),"RequestTypePattern"});
                    LogUtil.log(LOGGER, CLS, "<constructor>",exception);
                    throw exception;
                }
            }
            return;
        }
    }

    public boolean getRMAFeatureUsed() {
        return (this.featureUsed);
    }

    public final Date getStartTrial() {
        return (this.startTrial);
    }

    public final String getStartTrialString() {
        return (this.startTrialStr);
    }
    
    public final Date getStartMandatoryFilter() {
        return (this.startMandatoryFilter);
    }

    public final String getStartMandatoryFilterString() {
        return (this.startMandatoryFilterStr);
    }

    public final AspTypeSpecificList<?> getRequestTypeList() {
        return (this.requestTypeList);
    }
}
