/*
 * Orders objects by String natural order, for raw collections and sorts that need a Comparator.
 */
package com.ibm.dnf.efa.common.util;

import java.util.Comparator;

public class StringComparator implements Comparator {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n"
            + " * (C) Copyright Example Corp. 2002, 2011\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Corp.\n */\n";

    public StringComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Strings or the cast throws ClassCastException; null in either
        // position throws NullPointerException.
        return ((String)o1).compareTo((String)o2);
    }
}
