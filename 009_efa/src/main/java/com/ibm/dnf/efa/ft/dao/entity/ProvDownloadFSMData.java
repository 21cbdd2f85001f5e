/*
 * Extends ScenarioFSMData with source and provide option sets and a network file size, each
 * reached through a plain getter and setter.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.optionset.ProvideOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;

public class ProvDownloadFSMData extends ScenarioFSMData
{
        final static String copyright = ( "\n"+
         "/*\n"+
         " * Licensed materials - Property of IBM\n"+
         " *\n"+
         " * 5655-FIN\n"+
         " * 5724-D96\n"+
         " *\n"+
         " * (C) Copyright IBM Corp. 2002, 2011\n"+
         " *\n"+
         " * US Government Users Restricted Rights - Use, duplication\n"+
         " * or disclosure restricted by GSA ADP Schedule Contract\n"+
         " * with IBM Corp.\n"+
         " */\n" );


    /**
     * All three fields are transient, so Java serialization skips them, and a deserialized
     * instance holds null in each until its setter runs again.
     */
    protected transient SourceOptions sourceOptions;
    protected transient ProvideOptions provideOptions;
    /**
     * A Long wrapper, so it is null before setNetworkFileSize is called, and unboxing that null
     * would throw NullPointerException.
     */
    protected transient Long networkFileSize;

    /**
     * Returns the provideOptions.
     */
    public ProvideOptions getProvideOptions()
        {
        return provideOptions;
        }

    /**
     * @param provideOptions
     */
    public void setProvideOptions( ProvideOptions provideOptions )
        {
        this.provideOptions = provideOptions;
        }

    /**
     * Returns the sourceOptions.
     */
    public SourceOptions getSourceOptions()
        {
        return sourceOptions;
        }

    /**
     * @param sourceOptions
     */
    public void setSourceOptions( SourceOptions sourceOptions )
        {
        this.sourceOptions = sourceOptions;
        }


    public Long getNetworkFileSize()
        {
        return networkFileSize;
        }

    public void setNetworkFileSize( Long networkFileSize )
        {
        this.networkFileSize = networkFileSize;
        }
    }
