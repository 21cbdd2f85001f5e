package com.ibm.dnf.efa.common.handler.security;

import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;

/**
 * Mutable description of one file transfer. It holds the transfer type, the DNs involved, and a
 * target given either as a file name or as a data set name; the setters keep at most one of these
 * two set.
 */
public class FileTransferScenario {
    static final String copyright = "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Corp.\n" +
        " */\n";

    protected FSMTypeEnum   type          = null;
    protected String        localDN       = null;
    protected String        authorizerDN  = null;
    protected String        signerDN      = null;
    protected String        encryptDN     = null;
    protected String        fileName      = null;
    protected String        dataSetName   = null;

    /**
     * Signer DN, encrypt DN, file name and data set name start as null and are set only through
     * setters.
     */
    public FileTransferScenario(FSMTypeEnum type, String localDN, String authorizerDN) {
        super();
        this.type = type;
        this.localDN = localDN;
        this.authorizerDN = authorizerDN;
    }

    /**
     * @param type the type to set
     */
    public void setType(FSMTypeEnum type) {
        this.type = type;
    }

    /**
     * @param localDN the localDN to set
     */
    public void setLocalDN(String localDN) {
        this.localDN = localDN;
    }

    /**
     * @param authorizerDN the authorizerDN to set
     */
    public void setAuthorizerDN(String authorizerDN) {
        this.authorizerDN = authorizerDN;
    }

    /**
     * @param encryptDN the encryptDN to set
     */
    public void setEncryptDN(String encryptDN) {
        this.encryptDN = encryptDN;
    }

    /**
     * @param signerDN the signerDN to set
     */
    public void setSignerDN(String signerDN) {
        this.signerDN = signerDN;
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        // Clears the data set name, so setting a file name switches the target to a file.
        this.fileName = fileName;
        this.dataSetName = null;
    }

    /**
     * @param dataSetName the dataSetName to set
     */
    public void setDataSetName(String dataSetName) {
        // Clears the file name. Whichever of the two target setters ran last decides the target.
        this.fileName = null;
        this.dataSetName = dataSetName;
    }

    /**
     * @return the type
     */
    public FSMTypeEnum getType() {
        return type;
    }

    /**
     * @return the localDN
     */
    public String getLocalDN() {
        return localDN;
    }

    /**
     * @return the authorizerDN
     */
    public String getAuthorizerDN() {
        return authorizerDN;
    }

    /**
     * @return the encryptDN
     */
    public String getEncryptDN() {
        return encryptDN;
    }

    /**
     * @return the signerDN
     */
    public String getSignerDN() {
        return signerDN;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the dataSetName
     */
    public String getDataSetName() {
        return dataSetName;
    }

    @Override
    public String toString() {
        // Prints only type, local DN, authorizer DN, file name and data set name. Fields that are
        // null appear as "null".
        StringBuffer sb = new StringBuffer();

        sb.append("{Type=").append(type);
        sb.append(",LocalDN=").append(localDN);
        sb.append(",AuthorizerDN=").append(authorizerDN);
        sb.append(",FileName=").append(fileName);
        sb.append(",DataSetName=").append(dataSetName);

        sb.append("}");

        return sb.toString();
    }
}
