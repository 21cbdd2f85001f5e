package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.spi.AspFilenameFilter;

import java.util.Set;

/**
 ** Implementation of a simple filename filter
 ** that accepts a file if its name is contained
 ** in an associated set of names.
 */
public class FilenameFilterImpl implements AspFilenameFilter {


    /** acceptable file names */
    protected Set<String> acceptable_filenames;


    /**
     ** Constructor accepting a list of acceptable filenames
     ** as a set.
     **
     ** @param filenames            a set of acceptable filenames.
     */
    public FilenameFilterImpl(final Set<String> filenames) {
        super();
        // The set is kept by reference, so later changes to it change what is accepted. Null is
        // allowed.
        this.acceptable_filenames = filenames;
    }


    /**
     ** Tests whether the specified file should be
     ** included in a file list.
     ** Acceptance occurs if the name is contained
     ** in the set of accepted files.
     **
     ** @param filename             the name of the file.
     **
     ** @return                     <code>true</code> if and only if
     **                             the name should be included in the
     **                             filelist;
     **                             <code>false</code> otherwise.
     */
    @Override
    public boolean accept(final String filename) {
        // A null set rejects every name instead of throwing.
        return this.acceptable_filenames != null
            && this.acceptable_filenames.contains(filename);
    }
}
