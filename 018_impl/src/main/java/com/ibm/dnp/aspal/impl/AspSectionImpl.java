package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSection;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathException;

/**
 * ASP Service Profile Section functionality common to all (internal class implementation).
 * 
 */
public class AspSectionImpl
    implements AspSection {

    /**
     * Tag to know which roles does a message section have to be understood by.
     * 
     */
    public static final String TAG_MUSTBE = "MustBeUnderstoodBy";

    
    /**
     * Underlying section stub, never-null.
     * 
     */
    protected final SectionStub section_stub;


    /**
     * Constructor from a SectionStub.
     * 
     * @param section_stub The SectionStub from which an AspSection layers-in on top of.
     */
    public AspSectionImpl(SectionStub section_stub) {
        super();
        // Verify the required argument.
        if (section_stub == null) {
            // A null stub is rejected at construction, so later methods never check it again.
            throw new NullPointerException("SectionStub");
        }
        // Save the argument.
        this.section_stub = section_stub;
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final String getName() {
        return this.section_stub.getName();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final AspMessagingServiceType
        getMessagingServiceType() {
        
        return this.section_stub.getMessagingServiceType();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final List<String> getMustBeUnderstoodBy() {
        return this.section_stub.getMustBeUnderstoodBy();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public Date getActivationDateTime() {
        return this.section_stub.getActivationDateTime();
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String getValueAsString(String xpath) 
        throws XPathException, LocException {

        // A null path is rejected before any lock is taken.
        if (xpath == null) {
            throw new NullPointerException("path");
        }

        String text_item = null;
        XPath evaluator = null;

        // Serialize the calls by means of
        // the monitor of the underlying section stub.
        synchronized (this.section_stub.getMonitor()) {
            // A new XPath object for each call, because these objects are not thread-safe. All
            // sections sharing the stub's monitor evaluate one at a time, since the DOM tree is
            // not guaranteed safe for concurrent reads.
            evaluator = AspHelper.createXPath();
            // The path is evaluated against the section root, and the string value is returned. A
            // path that selects nothing gives "". An invalid expression throws
            // XPathExpressionException.
            text_item = evaluator.evaluate(xpath, this.section_stub.getRoot());
        }

        return text_item;
    }
      
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        
        StringBuilder out = new StringBuilder(120);

        // Marker of the start of segment.
        out.append(super.toString());
        out.append(':');

        // The underlying section stub.
        out.append(this.section_stub);

        return out.toString();
    }

}
