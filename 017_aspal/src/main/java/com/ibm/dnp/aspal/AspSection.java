package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathException;

/**
 * Methods that provide generic (non-type-depdendent) access to a single
 * section of an XSL or XSD ASP profile.
 *
 * @see AspSNServiceProfile
 */
public interface AspSection {

    /**
     * Get the name of the section.
     */
    public String getName();

    /**
     * Get the messaging service type for which this section applies.
     * Note that the section with the same name may be defined in a
     * service profile for both InterAct and FileAct, which must be
     * distinguished via a different interface method.
     */
    public AspMessagingServiceType getMessagingServiceType();


    /**
     * Get a copy of the list of those section names for which a
     * <code>MustBeUnderstood</code> attribute exists and is equal to
     * <code>true</code>.
     *
     * @return a fresh copy of the list, or an empty list if there are no items with this attribute
     */
    public List<String> getMustBeUnderstoodBy();


    /**
     * Return the parsed normalised <code>ActivationDateTime</code> attribute.
     *
     * @return the time and time zone, or <code>null</code>
     */
    public Date getActivationDateTime();


    // XPath (pseudo-XSLT)

    /**
     * Get the normalised (CDATA-resolved) string content of an XPath expression.
     * <p/>
     * The actual implementation may recognise the subsection id of the
     * current section (always no parameter/index and always followed by a
     * slash; for example, "RmFilter/@StartTrial"), or it may prefix it
     * automatically to any relative path. <b>Do not assume that subsection
     * ids must always be prefixes</b>: It should always be possible
     * (according to the XSLT specs) to navigate the complete tree with
     * explicit step specifications, using ".", "..", "parent::node()".
     * <p/>
     * The path must select exactly one node or exactly one attribute
     * in the current section, and the result will be a concatenation of
     * the text nodes at leaf level, normalised as if it were an XML
     * attribute value.
     * If a step in the given xpath had specified an index (for example
     * "Parent/Child[#]", there would be no problem if '#' was 1;
     * If multiple origins were retrieved, the first one will be considered.
     * For the further nodes that are "hit" by step specifications,
     * index 1 must be used.
     * <p/>
     * CDATA-normalised line breaks and tabulator characters coming from
     * the file may be replaced by space characters but are immediately
     * collapsed in the same way as applications today are expected to
     * expose the result to the user. (For example, "1\n1"
     * becomes "1 1", "1 \n 1" becomes "1 1", and "1  1" remains unchanged.)
     *
     * @param xpath a DOM Level 2.0 XPath statement
     * @return the result node's textual content
     * @throws javax.xml.xpath.XPathException
     *          if a parsing, validation, node-selection, or text retrieval error occurs
     * @throws com.ibm.dnp.nlsutil.LocException
     *          if an unexpected internal error occurs
     */
    public String getValueAsString(String xpath) throws XPathException, LocException;

}
