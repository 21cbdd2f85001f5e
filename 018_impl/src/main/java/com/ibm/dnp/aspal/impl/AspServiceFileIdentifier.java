/*
 * Service identifier that adds a required, non-null file name to the three values passed to its
 * superclass; the name cannot change after construction.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceType;

public class AspServiceFileIdentifier
extends AspServiceIdentifier {
    private final String file_name;

    public AspServiceFileIdentifier(String s, AspServiceType t, String d, String file_name) {
        super(s, t, d);
        if (file_name == null) throw new NullPointerException();
        this.file_name = file_name;
    }

    public final String getFilename() { return this.file_name; }
}
