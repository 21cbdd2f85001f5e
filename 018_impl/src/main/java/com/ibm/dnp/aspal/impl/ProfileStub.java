package com.ibm.dnp.aspal.impl;

import org.w3c.dom.Document;

/**
 ** Container for a profile DOM with its file name
 ** and default flag.
 */
public class ProfileStub {


    /** profile DOM */
    protected final Document profile_dom;

    /** default flag */
    protected final boolean is_default;

    /** file name */
    protected final String  file_name;


    /**
     ** Constructor accepting all relevant parameters
     ** to build a read-only stub and checking for
     ** <code>null</code> values.
     **
     ** @param dom                  profile file dom.
     ** @param flag                 <code>true</code> for default profile,
     **                             <code>false</code> otherwise.
     ** @param name                 profile file name.
     */
    public ProfileStub(final Document dom, final boolean flag, final String name) {
        super();
        // The document and name are required and fail fast with a NullPointerException naming the
        // argument; the flag is not checked. The document is kept by reference, so only the fields
        // are read-only, not the DOM content.
        if (dom == null)
            throw new NullPointerException("DOM");
        if (name == null)
            throw new NullPointerException("filename");
        this.profile_dom = dom;
        this.is_default  = flag;
        this.file_name   = name;
    }

    /**
     ** Returns the document of the stub.
     **
     ** @return                     the profile DOM.
     */
    public final Document getDocument() {
        return this.profile_dom;
    }


    /**
     ** Returns the default flag.
     **
     ** @return                     <code>true</code> if the stub represents
     **                             the default profile,
     **                             <code>false</code> otherwise.
     */
    public final boolean isDefault() {
        return this.is_default;
    }

    /**
     ** Returns the file name of the profile.
     **
     ** @return                     the file name of the profile.
     */
    public final String getFilename() {
        return this.file_name;
    }


    /**
     ** Provides a human readable representation of the stub.
     ** <br/>The format is the default object representation,
     ** followed by a colon and the file name.
     **
     ** @return a human readable representation of the stub.
     */
    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder(120);
        // For a file a.xml, this prints the class name, '@' and the hex hash code, then ":a.xml".
        buffer.append(super.toString())
              .append(':')
              .append  (this.file_name);
        return buffer.toString();
    }
}
