package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.fsm.dao.entity.AbstractFSMData;
import com.ibm.dnf.efa.common.optionset.FileOptions;

/**
 * FileSystemFSMData - Persistent instance for the FileSystem FSM.
 */
public class FileSystemFSMData extends AbstractFSMData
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
     * The working directory, for use by the FileSystem FSM.
     */
    protected String workDir;
    /**
     * The setter for this field is setBaseFileName, and the getter is getBaseFilename.
     */
    protected String baseFilename;
    /**
     * A Long wrapper, so it is null until setFileSize is called.
     */
    protected Long fileSize;
    /**
     * Transient, so Java serialization drops it. It is null after deserialization until
     * setFileOptions is called again.
     */
    protected transient FileOptions fileOptions;

    /**
     * baseFilename accessor.
     * 
     * @return The baseFilename
     */
    public String getBaseFilename()
        {
        return baseFilename;
        }

    /**
     * Set the base filename.
     * 
     * @param baseFilename
     */
    public void setBaseFileName( String baseFilename )
        {
        this.baseFilename = baseFilename;
        }
        
    /**
     * workDir accessor.
     * @return The workDir.
     */
    public String getWorkDir()
        {
        return workDir;
        }
    
    /**
     * Workingdirectory mutator.
     * @param workDir
     */
    public void setWorkDir( String workDir )
        {
        // The value is stored as given, and nothing here checks that it names an existing
        // directory.
        this.workDir = workDir;
        }
        
    /**
     * fileSize accessor.
     * @return The fileSize.
     */
    public Long getFileSize()
        {
        return fileSize;
        }
    
    /**
     * fileSize mutator.
     * @param fileSize
     */
    public void setFileSize( Long fileSize )
        {
        this.fileSize = fileSize;
        }
        
    /**
     * @return Returns the fileOptions.
     */
    public FileOptions getFileOptions()
        {
        return fileOptions;
        }

    /**
     * @param fileOptions The fileOptions to set.
     */
    public void setFileOptions( FileOptions fileOptions )
        {
        this.fileOptions = fileOptions;
        }
    }
