package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspTypePattern;
import com.ibm.dnp.aspal.AspTypePatternImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 ** Pattern list of plain request types, e.g. the <tt>RequestType</tt>
 ** children of a <tt>RequestTypeList</tt> element. Each direct child
 ** with the given tag and a non-blank text gives one pattern.
 */
public class SimpleTypeListImpl extends AspTypeSpecificListImpl<AspTypePattern> {

    protected SimpleTypeListImpl(List<? extends AspTypePattern> list) {
        super(list);
    }

    /**
     ** Creates the list from the children of a DOM list element.
     **
     ** @param node  the list element
     ** @param tag   the name of the child elements holding a pattern each
     ** @return the list, empty if no child matches
     */
    public static SimpleTypeListImpl newList(final Node node, final String tag) {
        final List<AspTypePattern> items = new ArrayList<AspTypePattern>();
        for (Node sub = node.getFirstChild(); sub != null; sub = sub.getNextSibling()) {
            if (sub.getNodeName().equals(tag)) {
                final String text = sub.getTextContent().trim();
                if (text.length() > 0) items.add(new AspTypePatternImpl(text));
            }
        }
        return new SimpleTypeListImpl(items);
    }
}
