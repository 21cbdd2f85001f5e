/*
 * Builds a copy-parameter section from the XML root held by a SectionStub and stores the parsed
 * values for read-only access. The constructor holds the stub's monitor while it reads six
 * required elements, a list of third-party names and an optional list of request-type entries. The
 * first missing required element stops construction with a logged exception. Request-type entries
 * that lack a pattern or a usage are dropped and logged at CONFIG level. The resulting entries are
 * placed in a type-specific list that can be matched against request types.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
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

public class CopyParamSectionImpl
extends AspSectionImpl
implements AspCopyParamSection {
    private static final String CLS = CopyParamSectionImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);
    private final String usage_default;
    private final String copy_mode;
    private final List<String> third_party_list;
    private final String copy_scope;
    private final boolean party_selectable;
    private final String bypass_mode;
    private final String auth_notif_ind;
    /**
     * Null, not empty, when the section has no CopySpecificList element.
     */
    private final AspTypeSpecificList<CopySpecific> rt_list;

    public CopyParamSectionImpl(SectionStub stub) {
        super(stub);
        // Holds the stub's monitor for the whole parse so that the DOM tree is read under one
        // lock.
        synchronized (stub.getMonitor()) {
            String tag = "CopyDefaultUsage";
            // getElementsByTagName searches all descendants, so a same-named element nested
            // anywhere under the root also counts; item(0) is the first one in document order.
            NodeList nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
            // Surrounding whitespace is trimmed. An element that is present but empty yields ""
            // and is not treated as missing.
            this.usage_default = nl.item(0).getTextContent().trim();

            tag = "CopyMode";
            nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
	    this.copy_mode = nl.item(0).getTextContent().trim();

            // Unlike the required tags, this only looks at direct children of the root, and
            // finding none gives an empty list rather than an error.
            this.third_party_list = this.newList(stub.getRoot(), "ThirdPartyDN");

            tag = "CopyScope";
            nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
	    this.copy_scope = nl.item(0).getTextContent().trim();

            tag = "ThirdPartySelectable";
            nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
	    // parseBoolean is true only for "true" in any letter case; "yes", "1" or an empty value
	    // all give false.
	    this.party_selectable = Boolean.parseBoolean(nl.item(0).getTextContent().trim());

            tag = "BypassMode";
            nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
	    this.bypass_mode = nl.item(0).getTextContent().trim();

            tag = "AuthNotifInd";
            nl = stub.getRoot().getElementsByTagName(tag);
            if (nl.getLength() < 1) {
                AspRuntimeException e = new AspRuntimeException(AspalMessages.MISSING_ELEMENT_IN_SECTION_2, new Object[] {stub.getName(), tag});
                LogUtil.log(LOGGER, CLS, "<constructor>", e);
                throw e;
            }
	    this.auth_notif_ind = nl.item(0).getTextContent().trim();

	    // Only the first CopySpecificList is used; any further ones are ignored.
	    NodeList list = stub.getRoot().getElementsByTagName("CopySpecificList");
	    if (list.getLength() > 0) {
		this.rt_list = this.newList(list.item(0));
	    } else {
		this.rt_list = null;
	    }
        }
    }

    /**
     * Walks the direct children named CopySpecific and reads their child elements. If a child tag
     * repeats, the last one wins. A missing CopyFieldList leaves the field list null.
     */
    protected AspTypeSpecificList<CopySpecific> newList(Node root) {
	NodeList l = root.getChildNodes();
	ArrayList<CopySpecific> v = new ArrayList<CopySpecific>(l.getLength());
	for (int i = 0; i < l.getLength(); ++i) {
	    Node n = l.item(i);
	    if (!n.getNodeName().equals("CopySpecific")) continue;
	    String rt_pattern = null, rt_usage = null; List<String> list = null;
	    Node c = n.getFirstChild();
	    for ( ; c != null; c = c.getNextSibling()) {
		if (c.getNodeName().equals("RequestTypePattern")) {
		    rt_pattern = c.getTextContent().trim();
		} else if (c.getNodeName().equals("RequestTypeUsage")) {
		    rt_usage = c.getTextContent().trim();
		} else if (c.getNodeName().equals("CopyFieldList")) {
		    list = this.newList(c, "CopyField");
		}
	    }
	    // Both the pattern and the usage are required; an entry without them is skipped, and the
	    // rest of the section still loads.
	    if (rt_pattern != null && rt_usage != null) {
		v.add(new CopyParamTSE(rt_pattern, rt_usage, list));
	    } else {
		if (LOGGER.isLoggable(Level.CONFIG)) LOGGER.logp(Level.CONFIG, CLS, "<constructor>", "incomplete element " + n.getNodeName() + " in ASP section " + this.section_stub.getName());
	    }
	}
	v.trimToSize();
	// An empty anonymous subclass is used because AspTypeSpecificListImpl is abstract.
	return new AspTypeSpecificListImpl<CopySpecific>(v) {};
    }

    /**
     * Collects the trimmed text of the direct children named target, in document order. The result
     * is an unmodifiable list that is empty when nothing matches.
     */
    protected List<String> newList(Node root, String target) {
	NodeList l = root.getChildNodes();
	ArrayList<String> v = new ArrayList<String>(l.getLength());
	for (int i = 0; i < l.getLength(); ++i) {
	    Node n = l.item(i);
	    if (!n.getNodeName().equals(target)) continue;
            v.add(n.getTextContent().trim());
	}
        v.trimToSize();
        return Collections.unmodifiableList(v);
    }

    public final String getCopyDefaultUsage() { return this.usage_default; }

    public final String getCopyMode() { return this.copy_mode; }

    public final List<String> getThirdPartyList() { return this.third_party_list; }

    public final String getCopyScope() { return this.copy_scope; }

    public boolean isThirdPartySelectable() { return this.party_selectable; }

    public final String getBypassMode() { return this.bypass_mode; }

    public final String getAuthNotifInd() { return this.auth_notif_ind; }

    /**
     * Can return null when the section had no CopySpecificList.
     */
    public final AspTypeSpecificList<? extends CopySpecific> getCopySpecificList() {
	return this.rt_list;
    }
}
