package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspTypeSpecificList;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 ** Implementation of a service instance section
 ** for parsing <tt>FinCopyService Information</tt> section.
 **
 */
public class FINCopyParamSectionImpl extends AspSectionImpl
                                  implements AspFINCopyParamSection {


    /** classname for logging */
    private static final String CLS = FINCopyParamSectionImpl.class.getName();

    /** logger instance */
    private static final Logger LOGGER = Logger.getLogger(CLS);


    /** A human readable description (mandatory) */
    private final String service_description;

    /** service copy system authentication mode (mandatory) */
    private final String authentication_mode;

    /** overall copy mode (mandatory) */
    private final String copy_mode;

    /**
     * Copy type flag:<br/>
     * <code>true</code> for full copy,<br/>
     * <code>false</code> for partial copy
     */
    private final boolean is_full_copy;

    /** 
     * Currency code (optional)
     * (<code>null</code> if field not specified)
     */
    private final String currency_code;

    /** the list of copied MT with structuration rules (mandatory) */
    private final AspTypeSpecificList<AspFINCopyParamSection.CopiedMT> mt_list;

    /** Fallback copy service operation (mandatory) */
    private final String copy_fallback;

    /** list of MT to bypass the COV fields conversion */
    private final List<String>mt_cov_ex_list;

    /**
     * RMA bypass flag:<br/>
     * <code>true</code> to bypass the RMA check,<br/>
     * <code>false</code> otherwise
     */
    private final boolean is_rma_bypass;

    /** 
     * The receiver BIC list (mandatory, not empty)
     */
    private final List<String> bic_list;


    /**
     ** Constructor accepting a service stub
     ** and parsing it for fields.
     **
     ** @param       stub           the asp section stub.
     **
     ** @throws      AspRuntimeException
     **                             if any mandatory element
     **                             is missing.
     */
    public FINCopyParamSectionImpl(final SectionStub stub) {
        super(stub);
        String         elem;
        NodeList       list;
        // Every field is parsed under the stub's monitor. A missing mandatory element is logged
        // and aborts construction, with the section and element names in the exception.
        synchronized (stub.getMonitor()) {
            // extract mandatory elements...
            // ... description (mandatory)
            elem = "Description";
            // The lookup searches at any depth, so an element with this name nested below the root
            // also matches. The first one in document order is used.
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1)
                this.service_description = list.item(0).getTextContent().trim();
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // ... authentication mode element (mandatory)
            elem = "AuthenticationMode";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1)
                this.authentication_mode = list.item(0).getTextContent().trim();
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // ... copy mode element (mandatory)
            elem = "CopyMode";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1)
                this.copy_mode = list.item(0).getTextContent().trim();
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // ... FullCopy flag element (mandatory)
            elem = "FullCopy";
            list = stub.getRoot().getElementsByTagName(elem);
            // Any text other than "true" (any case, after trimming) means partial copy; this never
            // fails.
            if (list.getLength() >= 1)
                this.is_full_copy =
                    Boolean.parseBoolean(list.item(0).getTextContent().trim());
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            //  ... currency code (optional)
            list = stub.getRoot().getElementsByTagName("CurrencyCode");
            // This element is optional. It gives null when absent, but an empty string when
            // present with no text, so callers must handle both.
            this.currency_code = list.getLength() > 0
                ? list.item(0).getTextContent().trim()
                : null;

            // ... MT list element (mandatory)
            elem = "CopiedMTList";
            list = stub.getRoot().getElementsByTagName(elem);
            // Only the first CopiedMTList found below the root is parsed. A list element with no
            // usable entries is accepted and gives an empty list, not an exception.
            if (list.getLength() >= 1)
                this.mt_list = newCopiedMTList(list.item(0));
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
            // ... fallback service ID (mandatory)
            elem = "FINCopyFallback";
            list = stub.getRoot().getElementsByTagName(elem);
            if (list.getLength() >= 1)
                this.copy_fallback = list.item(0).getTextContent().trim();
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }


            // ... MTCOVExclude list element (optional)
            this.mt_cov_ex_list = newStringList(stub.getRoot(), "MTCOVExcluded");

            // ... RMA bypass flag (mandatory)
            elem = "RMABypass";
            list = stub.getRoot().getElementsByTagName(elem);
            // As with FullCopy, only "true" in any case enables the bypass; any other text means
            // false.
            if (list.getLength() >= 1) 
                this.is_rma_bypass =
                    Boolean.parseBoolean(list.item(0).getTextContent().trim());
            else {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }

            // ... FINCopyBIC list (mandatory)
            elem = "FINCopyBIC";
            // Only direct children of the root count here too. An empty FINCopyBIC element still
            // adds an empty string, so it passes the non-empty check below.
            this.bic_list = newStringList(stub.getRoot(), elem);
            if (this.bic_list.isEmpty()) {
                AspRuntimeException exc =
                    new AspRuntimeException(
                        AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
                        new Object[]{stub.getName(), elem});
                LogUtil.log(LOGGER, CLS, "<constructor>", exc);
                throw exc;
            }
        } // end-of sync.operation
    }


    /**
     ** Creates a new CopiedMT list from the specified DOM node.
     ** <br/><tt>CopiedMTList</tt> is supposed to describe the
     ** list of copied MT with structuration rules.
     **
     ** @param node                 the input DOM node.
     **
     ** @return                     a pattern list.
     */
    protected
    AspTypeSpecificList<AspFINCopyParamSection.CopiedMT> newCopiedMTList(final Node node) {
        // This is called from the constructor, so an override runs before any subclass field is
        // initialised.
        Node              list_node = null;
        Node              copied_node;
        final NodeList    sub_list  = node.getChildNodes();
        final ArrayList<AspFINCopyParamSection.CopiedMT> res_list =
            new ArrayList<AspFINCopyParamSection.CopiedMT>(sub_list.getLength());
        final int         size      = sub_list.getLength();
        for (int subi = 0; subi < size; subi++) {
            // Only direct children named exactly CopiedMT are used. An entry without an MT element
            // is dropped and only logged at CONFIG level. An empty result is also logged but still
            // returned as a list.
            if ((list_node = sub_list.item(subi)).getNodeName().equals("CopiedMT")) {
                // initialize pattern and constraint list
                String item_pattern  = null;
                List<String>fields_list = null;
                String currency_field = null;
                // search for child elements in the current CopiedMT element
                for (copied_node = list_node.getFirstChild();
                        copied_node != null;
                        copied_node = copied_node.getNextSibling()) {
                    // If MT, FieldList or CurrencyField occurs more than once, the last occurrence
                    // wins.
                    if (copied_node.getNodeName().equals("MT")) {
                        item_pattern = copied_node.getTextContent().trim();
                    } else if (copied_node.getNodeName().equals("FieldList")) {
                        // fields_list and currency_field stay null when their elements are absent,
                        // and are passed on as null.
                        fields_list = newStringList(copied_node, "Field");
                    } else if (copied_node.getNodeName().equals("CurrencyField")) {
                        currency_field = copied_node.getTextContent().trim();
                    }
                }
                // add a FINCopyParamTSE instance with the current field list
                if (item_pattern != null)
                    res_list.add(new FINCopyParamTSE(item_pattern, fields_list,currency_field));
                else if (LOGGER.isLoggable(Level.CONFIG))
                    LOGGER.logp(Level.CONFIG, CLS, "newCopiedMTList",
                        "incomplete element "
                        + list_node.getNodeName()
                        + " in ASP section "
                        + section_stub.getName());
            }
        }
        // LOGs
        if (res_list.isEmpty() && LOGGER.isLoggable(Level.CONFIG))
            LOGGER.logp(Level.CONFIG, CLS, "newCopiedMTList",
                "incomplete element "
                + node.getNodeName()
                + " in ASP section "
                + section_stub.getName());
        // trim collection to keep only relevant elements
        res_list.trimToSize();
        // return inner class with archived collection
        return new AspTypeSpecificListImpl<AspFINCopyParamSection.CopiedMT>(res_list) {};
    }


    /**
     ** Returns the list of strings inside
     ** the specified XML node.
     **
     ** @param node                 the XML node containing
     **                             strings.
     ** @param item_name            the name of the item
     **                             containing the strings.
     **
     ** @return                     the list of strings.
     */
    protected
    List<String> newStringList(final Node node, final String item_name) {
        Node   item_node;
        // getChildNodes yields direct children only. Names are compared exactly against item_name,
        // including any namespace prefix.
        final NodeList   item_list = node.getChildNodes();
        final ArrayList<String> res_list = new ArrayList<String>(item_list.getLength());

        // search for items in the current node
        for (int subi = 0; subi < item_list.getLength(); subi++) {
            // Each match is trimmed, so an empty item becomes an empty string. Duplicates are all
            // kept, in document order.
            if ((item_node = item_list.item(subi)).getNodeName().equals(item_name))
                res_list.add(item_node.getTextContent().trim());
        }
        // trim base xml collection to keep only relevant items
        res_list.trimToSize();
        // The list is wrapped as unmodifiable, so getters can hand it out directly without callers
        // changing the section.
        return Collections.<String>unmodifiableList(res_list);
    }


    /**
     ** Returns a human readable description of the service.
     **
     ** @return                     human readable description of the service.
     */
    @Override
    public final String getDescription() {
        return this.service_description;
    }

    /**
     ** Returns the authentication mode.
     **
     ** @return                     the authentication mode.
     */
    @Override
    public final String getAuthenticationMode() {
        return this.authentication_mode;
    }

    /**
     ** Returns the copy mode.
     **
     ** @return                     the service copy mode.
     */
    @Override
    public final String getCopyMode() {
        return this.copy_mode;
    }


    /**
     ** Returns the value of the full copy flag.
     **
     ** @return                     the value of the full copy flag.
     */
    @Override
    public final boolean isFullCopy() {
        return this.is_full_copy;
    }


    /**
     ** Returns the currency code.
     **
     ** @return                     <code>null</code> if currency is not specified;
     **                             the currency code.
     */
    @Override
    public final String getCurrencyCode() {
        return this.currency_code;
    }




    /**
     ** Returns the list of copy-enabled MT
     ** with structuration constraints.
     ** <br/><tt>CopiedMTList</tt> is supposed to describe the
     ** list of copied MT with structuration rules.
     **
     ** @return                     the typed list of copied MT
     **                             with their field lists and
     **                             currency fields.
     */
    @Override
    public final AspTypeSpecificList<? extends AspFINCopyParamSection.CopiedMT> getCopiedMTList() {
        return this.mt_list;
    }

    /**
     ** Returns the fallback service identifier.
     **
     ** @return                     the fallback service identifier.
     */
    @Override
    public final String getFINCopyFallback() {
        return this.copy_fallback;
    }


    /**
     ** Returns the list of MT that will
     ** bypass the COV conversion.
     **
     ** @return                     the excluded MT
     **                             for this service.
     */
    @Override
    public final List<String> getMTCOVExcludedList() {
        return this.mt_cov_ex_list;
    }

    /**
     ** Returns the value of the RMA bypass flag.
     **
     ** @return                     the RMA bypass flag.
     */
    @Override
    public final boolean isRMABypass() {
        return this.is_rma_bypass;
    }


    /**
     ** Returns the list of default destination BIC.
     ** <p>
     ** Implementation returns all those BIC elements
     ** inside <tt>FINCopyBIC</tt> section of service parameter,
     ** in the order in which they appear.
     **
     ** @return       FINCopyBIC list to accept
     */
    @Override
    public final List<String> getFINCopyBICList() {
        return this.bic_list;
    }

}
