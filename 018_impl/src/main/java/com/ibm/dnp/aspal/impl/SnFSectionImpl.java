/*
 * Reads one flag, SnFFeatureUsed, from a section's XML under the stub's monitor. A missing element
 * means false; otherwise the first match at any depth is trimmed, and only the text true in any
 * case gives true.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspSnFParamSection;

import org.w3c.dom.NodeList;

public class SnFSectionImpl extends AspSectionImpl implements AspSnFParamSection {
    private boolean feature_used;
    
    public SnFSectionImpl(SectionStub _section_stub) {
        super(_section_stub);
        synchronized(section_stub.getMonitor()){
            NodeList iter;
            boolean value;
            iter = section_stub.getRoot().getElementsByTagName("SnFFeatureUsed");
            value = false;
            if(iter.getLength() > 0){
                value = Boolean.parseBoolean(iter.item(0).getTextContent().trim());
            }
            feature_used = value;

        }
    }
    
    public final boolean isSnFFeatureUsed() {
        return(feature_used);
    }
}
