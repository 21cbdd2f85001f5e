package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 ** Implementation of a non-repudiation section
 ** for parsing <tt>Non-Repudiation</tt> sections.
 ** <p>
 ** A non-repudiation specific instance corresponds
 ** to an <tt>NRSpecific</tt> XML element:
 * <pre>
 *  &lt;NRSpecific&gt;
 *    &lt;RequestTypePattern&gt;"""(XX)yyyy"""&lt;/RequestTypePattern&gt;
 *    &lt;RequestTypeUsage&gt;"""zzzz"""&lt;/RequestTypeUsage&gt;
 *  &lt;/NRSpecific&gt;
 * </pre>
 **
 ** Expected tags:<br/>
 ** <ul>
 * <li>NRDefaultUsage (mandatory)</li>
 * <li>NRResponseUsage (optional)</li>
 * <li>NRSpecificList (optional)</li>
 * </ul>
 */
public class NonRepSectionImpl extends AspSectionImpl
                               implements AspNonRepudiationSection {


    /** classname for logging */
    private static final String CLS = NonRepSectionImpl.class.getName();

    /** logger instance */
    private static final Logger LOGGER = Logger.getLogger(CLS);


    /** default non-repudiation usage (mandatory) */
    private final String usage_default;

    /** response non-repudiation usage (optional) */
    private final String usage_response;

    /** non-repudiation specific usage list (optional) */
    private final AspTypeSpecificList<AspNonRepudiationSection.NRSpecific> rt_list;


    /**
     ** Constructor accepting a service stub
     ** and parsing it for fields.
     **
     * @param stub the section stub
     */
    public NonRepSectionImpl(final SectionStub stub) {
        super(stub);
        NodeList       list;
        // Parsing holds the stub's monitor. Only NRDefaultUsage is required, and its absence is
        // logged and thrown before any optional element is read.
        synchronized (stub.getMonitor()) {
            // extract mandatory elements...
            // ... default usage (mandatory)
            list = stub.getRoot().getElementsByTagName("NRDefaultUsage");
            if (list.getLength() >= 1) {
                // The first match at any depth wins. An empty element is accepted as an empty
                // string.
                this.usage_default = list.item(0).getTextContent()
                    .trim();
            } else {
                final AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), "NRDefaultUsage"});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // extract optional elements...
            // ... response non-repudiation usage (optional)
            list = stub.getRoot().getElementsByTagName(
                "NRResponseUsage");
            // This is null when the element is absent, and an empty string when it is present
            // without text.
            this.usage_response = list.getLength() > 0?list.item(0)
                .getTextContent().trim(): null;

            // ... NR specific usage (TSE) (optional)
            list = stub.getRoot().getElementsByTagName("NRSpecificList");
            // This is null when NRSpecificList is absent, but a possibly empty list when it is
            // present, so callers must tell the two cases apart.
            this.rt_list = list.getLength() > 0
                ? newList(list.item(0))
                : null;
        } // end synchronized
    }

    /**
     ** Creates a new non-repudiation TSE list
     ** from the specified DOM node.
     ** <br/><tt>NRSpecificList</tt> is supposed to describe a list
     ** of request type patterns with their non-repudiation usage.
     **
     * @param node the DOM node containing the TSE list
     *
     * @return a pattern list.
     */
    protected
    AspTypeSpecificList<AspNonRepudiationSection.NRSpecific> newList(final Node node) {
        // This is called from the constructor, so an override runs before any subclass field is
        // initialised.
        Node              list_node;
        Node              sub_node;
        final NodeList    sub_list = node.getChildNodes();
        final ArrayList<AspNonRepudiationSection.NRSpecific> res_list =
            new ArrayList<AspNonRepudiationSection.NRSpecific>(sub_list.getLength());
        final int         size     = sub_list.getLength();
        for (int subi = 0; subi < size; subi++) {
            // Only direct children named NRSpecific count; other children, including whitespace
            // text nodes, are ignored.
            if ((list_node = sub_list.item(subi)).getNodeName().equals("NRSpecific")) {

                // initialize pattern and constraint value, if any
                String item_pattern = null;
                // Both values must be found for an entry to be kept. An entry missing either one
                // is dropped and only logged at CONFIG level, so construction still succeeds.
                String item_usage   = null;

                // search for RT elements in the current NRSpecific element
                for (sub_node = list_node.getFirstChild(); sub_node != null; sub_node = sub_node.getNextSibling()) {
                    // A repeated RequestTypePattern or RequestTypeUsage overwrites the earlier
                    // one, so the last occurrence wins.
                    if (sub_node.getNodeName().equals(
                        "RequestTypePattern"))
                    item_pattern = sub_node.getTextContent().trim();
                    else if (sub_node.getNodeName().equals(
                            "RequestTypeUsage")) item_usage = sub_node
                        .getTextContent().trim();
                }
                // add a TSE instance
                if ((item_pattern != null) && (item_usage != null)) res_list
                    .add(new NonRepTSE(item_pattern, item_usage));
                else if (LOGGER.isLoggable(Level.CONFIG)) LOGGER.logp(
                    Level.CONFIG, CLS, "<constructor>",
                    "incomplete element " + list_node.getNodeName()
                    + " in ASP section "
                    + this.section_stub.getName());
            }
        }
        // trim collection to keep only relevant elements
        res_list.trimToSize();
        // return inner class with archived collection
        return new AspTypeSpecificListImpl<AspNonRepudiationSection.NRSpecific>(res_list) {};
    }


    /**
     ** Returns the default Non-Repudiation usage
     ** corresponding to the default (<em>null</em>) Request Type key.
     ** <p>
     ** The underlying tag (<tt>NRDefaultUsage</tt>) is mandatory;
     ** if it is missing, the constructor raises a runtime exception.
     **
     ** @return                     Default Non-Repudiation usage
     **                             corresponding to the default
     **                             (<em>null</em>) Request Type key
     */
    @Override
	public final String getNRDefaultUsage() {
        return this.usage_default;
    }

    /**
     ** Returns the Non-Repudiation specific usage
     ** list. If the <tt>NRSpecificList</tt> element
     ** is not defined, then <code>null</code> is returned.
     **
     ** @return                     the typed list of non-repudiation
     **                             type specifier patterns and
     **                             usages.
     */
    @Override
	public final AspTypeSpecificList<? extends AspNonRepudiationSection.NRSpecific> getNRSpecificList() {
        return this.rt_list;
    }

    /**
     ** Returns the Non-Repudiation response usage.
     **
     ** @return                     Non-Repudiation response usage.
     */
    @Override
	public final String getNRResponseUsage() {
        return this.usage_response;
    }
}
