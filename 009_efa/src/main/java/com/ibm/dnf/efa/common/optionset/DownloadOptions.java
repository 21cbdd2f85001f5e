package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.msg.SourceModeEnum;

import java.util.Map;

/**
 * Encapsulates the options specific to a download operation.
 */
public class DownloadOptions extends AbstractOptions{
    
    static final String copyright = "\n/*\n * "
                    + "Licensed materials - Property of Sample Vendor Inc.\n *\n "
                    + "* 5655-FIN\n * 5724-D96\n *\n "
                    + "* (C) Copyright Sample Vendor Inc. 2002, 2011\n *\n "
                    + "* US Government Users Restricted Rights - Use, duplication\n "
                    + "* or disclosure restricted by GSA ADP Schedule Contract\n "
                    + "* with Sample Vendor Inc.\n */\n";

    private static final long serialVersionUID = -7594326049297258040L;
    
    /**
     * The name of the configuration data.
     */
    public static final String CONFIG_DATA_NAME = "DownloadOptions";
    // option set element for signed
    /**
     * Constant defining option set element name.
     */
    public static final String OSE_SIGNED = "Signed";
    // option set element for NRIndication
    /**
     * Constant defining option set element name.
     */ 
    public static final String OSE_NR_INDICATION = "NRIndication";
    // option set element for TransferDescription
    /**
     * Constant defining option set element name.
     */       
    public static final String OSE_TRANSFER_DESCRIPTION = "TransferDescription";
    // option set element for TransferInfo
    /**
     * Constant defining option set element name.
     */
    public static final String OSE_TRANSFER_INFO = "TransferInfo";
    // option set element for MaxFileSize
    /**
     * Constant defining option set element name.
     */    
    public static final String OSE_MAX_FILE_SIZE = "MaxFileSize";
    // option set element for Priority
    /**
     * Constant defining option set element name.
     */
    public static final String OSE_PRIORITY = "Priority";
    // option set element for RelativeExpiration
    /**
     * Constant defining option set element name.
     */      
    public static final String OSE_RELATIVE_EXPIRATION = "RelativeExpiration";
    // option set element for DiscardInErrVerify
    /**
     * Constant defining option set element name.
     */
    public static final String OSE_DISCARD_IN_ERRVERIFY = "DiscardInErrVerify";
    // option set. element for DiscardInErrTransform
    /**
     * Constant defining option set element name.
     */
    public static final String OSE_DISCARD_INE_RRTRANSFORM = "DiscardInErrTransform";
    // option set. element for ReturnSignatureList
    /**
     * Constant defining option set element name.
     */    
    public static final String OSE_RETURN_SIGNATURE_LIST = "ReturnSignatureList";
    // option set. element for CryptoMethod
    /**
     * Constant defining option set element name.
     */    
    public static final String OSE_CRYPTO_METHOD = "CryptoMethod";
    // option set element for DeliveryMode
    /**
     * Constant defining option set element name.
     */    
    public static final String OSE_DELIVERY_MODE = "DeliveryMode";      
    
    /** Maximum file size default value */     
    private static final long MAX_FILE_SIZE_DEFAULT_VALUE = 2147483647L;     
    
    /**
     * Constructor. Creates an empty download options object.
     */
    public DownloadOptions() {
        // Every setter in this class writes at index 0 of the option set.
        super(3,true);
    }
    
    /**
     * Constructor. Creates a download options object and initializes it according to the given map.
     * @param options a map containing the options to be used.
     */
    public DownloadOptions(Map<String,String> options) {
        super(options,true);
    }
    
    /**
     * Returns the "signed download" attribute. 
     * @return Boolean indication whether the download is signed.
     */
    public Boolean isSigned() {
    	// Reading an absent flag stores FALSE, so a getter changes the option set. Afterwards the
    	// option counts as present, and the second read returns the stored value.
    	if (getOptionSet().getBooleanValue(OSE_SIGNED)==null){
            setSigned(Boolean.FALSE);
    	} 
        return getOptionSet().getBooleanValue(OSE_SIGNED);
    }

    /**
     * Sets the "signed download" attribute.
     * @param signed Boolean indication whether the download is signed.
     */
    public void setSigned(Boolean signed) {
        // Both overloads write the same key at index 0. The String form stores the text as given,
        // and getBooleanValue parses it when the flag is read.
        getOptionSet().setValue(0, OSE_SIGNED, signed);
    }
    
    /**
     * Sets the "signed download" attribute.
     * @param signed Boolean indication whether the download is signed.
     */
    public void setSigned(String signed) {
        getOptionSet().setValue(0, OSE_SIGNED, signed);
    }    
    
    /**
     * Returns whether NRI is required. 
     * @return indicates whether a non-repudiation indication should be returned.
     */
    public Boolean isNrIndication() {
    	// Same read-then-store default as isSigned: an unset flag becomes FALSE in the option set.
    	if (getOptionSet().getBooleanValue(OSE_NR_INDICATION)==null){
            setNrIndication(Boolean.FALSE);
    	} 
        return getOptionSet().getBooleanValue(OSE_NR_INDICATION);
    }

    /**
     * Sets the NRI requirement.
     * @param nrIndication Boolean indication whether to return non-repudiation indication.
     */
    public void setNrIndication(Boolean nrIndication) {
        getOptionSet().setValue(0, OSE_NR_INDICATION, nrIndication);
    }
    
    /**
     * Sets the NRI requirement.
     * @param nrIndication Boolean indication whether to return non-repudiation indication.
     */
    public void setNrIndication(String nrIndication) {
        getOptionSet().setValue(0, OSE_NR_INDICATION, nrIndication);
    }
    
    /**
     * Returns the transfer description.
     * @return the transfer description
     */
    public String getTransferDescription() {
        return getOptionSet().getValue(OSE_TRANSFER_DESCRIPTION);
    }
    
    /**
     * Sets the transfer description attribute.
     * @param tdesc the description of file(s) being transferred
     */
    public void setTransferDescription(String tdesc) {
        getOptionSet().setValue(0, OSE_TRANSFER_DESCRIPTION, tdesc);
    }

    /**
     * Returns transfer information.
     * @return transfer information
     */
    public String getTransferInfo() {
        return getOptionSet().getValue(OSE_TRANSFER_INFO);
    }
    
    /**
     * Sets the transfer information attribute.
     * @param tinfo the info of the file(s) being transferred 
     */
    public void setTransferInfo(String tinfo) {
        getOptionSet().setValue(0, OSE_TRANSFER_INFO, tinfo);
    }

    /**
     * Returns the relative expiration.
     * @return expiration relative to the transmission date
     */
    public String getRelativeExpiration() {
        return getOptionSet().getValue(OSE_RELATIVE_EXPIRATION);
    }

    /**
     * Sets relative expiration.
     * @param rexp the expiration relative to the transmission date 
     */
    public void setRelativeExpiration(String rexp) {
        getOptionSet().setValue(0, OSE_RELATIVE_EXPIRATION, rexp);
    }
    
    /**
     * Returns the priority of the download.
     * @return the download priority
     */
    public PriorityEnum getPriority() {
        PriorityEnum rtn;
        String value = getOptionSet().getValue(OSE_PRIORITY);
        // When absent, NORMAL is written back, so later reads and exports see it as an explicit
        // setting.
        if (value == null){
            rtn = PriorityEnum.NORMAL; //set the default priority value
            setPriority(rtn);
        } else {
            // Text stored through setPriority(String) is turned into an enum here. What happens to
            // unknown text depends on PriorityEnum.value.
            rtn = PriorityEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the priority of the download.
     * @param priority the priority of the download
     */
    public void setPriority(PriorityEnum priority) {
        getOptionSet().setValue(0, OSE_PRIORITY, priority);
    }
    
    /**
     * Sets the priority of the download.
     * @param priority the priority of the download
     */
    public void setPriority(String priority) {
        getOptionSet().setValue(0, OSE_PRIORITY, priority);
    }
    
    /**
     * Returns the maximum file size. Unspecified size yields the default maximum file size.
     * @return the maximum file size
     */
    public Long getMaxFileSize() {
        // When unset, this returns 2147483647, which is Integer.MAX_VALUE. Unlike the priority
        // default, this value is not stored, so the option stays absent. The stored value is read
        // twice.
        return getOptionSet().getLongValue(OSE_MAX_FILE_SIZE) != null ? getOptionSet().getLongValue(OSE_MAX_FILE_SIZE) : new Long(MAX_FILE_SIZE_DEFAULT_VALUE);
    }

    /**
     * Sets the maximum file size.
     * @param size the maximum file size
     */
    public void setMaxFileSize(Long size) {
        getOptionSet().setValue(0, OSE_MAX_FILE_SIZE, size);
    }

    /**
     * Sets the maximum file size.
     * @param size the maximum file size
     */
    public void setMaxFileSize(String size) {
        getOptionSet().setValue(0, OSE_MAX_FILE_SIZE, size);
    }
    
    /**
     * Returns the discard in error after verify option.
     * @return true if the object must be discarded in case of error after verify
     */
    public Boolean isDiscardInErrVerify() {
        // No default here: an unset option returns null, and unboxing that null throws.
        // isDiscardInErrTransform behaves the same way.
        return getOptionSet().getBooleanValue(OSE_DISCARD_IN_ERRVERIFY);
    }
    
    /**
     * Sets the discard in error after verify option.
     * @param b if true the object must be discarded in case of error after verify
     */
    public void setDiscardInErrVerify(Boolean b) {
        getOptionSet().setValue(0, OSE_DISCARD_IN_ERRVERIFY, b);
    }
    
    /**
     * Returns the discard in error after RR transform option.
     * @return true if the object must be discarded in case of error af R/R transform
     */
    public Boolean isDiscardInErrTransform() {
        return getOptionSet().getBooleanValue(OSE_DISCARD_INE_RRTRANSFORM);
    }
    
    /**
     * Sets the discard in error after RR transform option.
     * @param b if true the object must be discarded in case of error af R/R transform
     */
    public void setDiscardInErrTransform(Boolean b) {
        getOptionSet().setValue(0, OSE_DISCARD_INE_RRTRANSFORM, b);
    }
    
    /**
     * Returns the value of the return signature list attribute.
     * @return if true the list of ESS signatures of the processing nodes will be returned.
     */
    public Boolean isReturnSignatureList() {
    	// Same read-then-store default as isSigned: an unset option becomes FALSE.
    	if (getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST)==null){
            setReturnSignatureList(Boolean.FALSE);
    	} 
        return getOptionSet().getBooleanValue(OSE_RETURN_SIGNATURE_LIST);
    }
    
    /**
     * Sets the return signature list attribute.
     * @param b true if the list of ESS signatures of the processing nodes must be returned.
     */
    public void setReturnSignatureList(Boolean b) {
        getOptionSet().setValue(0, OSE_RETURN_SIGNATURE_LIST, b);
    }
    
    /**
     * Sets the return signature list attribute.
     * @param b true if the list of ESS signatures of the processing nodes must be returned.
     */
    public void setReturnSignatureList(String b) {
        getOptionSet().setValue(0, OSE_RETURN_SIGNATURE_LIST, b);
    }  
    
    /**
     * Returns the crypto method.
     * @return the crypto method
     */
    public CryptoMethodEnum getCryptoMethod() {
        CryptoMethodEnum rtn;
        String value = getOptionSet().getValue(OSE_CRYPTO_METHOD);
        if (value == null){
            // CRYPTO_BLOCK is written back as the default, so after this read the option is
            // present.
            rtn = CryptoMethodEnum.CRYPTO_BLOCK; //set the default 
            setCryptoMethod(rtn);
        } else {
            rtn = CryptoMethodEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the crypto method.
     * @param method the crypto method
     */
    public void setCryptoMethod(CryptoMethodEnum method) {
        getOptionSet().setValue(0, OSE_CRYPTO_METHOD, method);
    }    
    
    /**
     * Sets the crypto method.
     * @param method the crypto method
     */
    public void setCryptoMethod(String method) {
        getOptionSet().setValue(0, OSE_CRYPTO_METHOD, method);
    } 
    
    /**
     * Returns the delivery mode for shared file storage. The default value is {@link SourceModeEnum#COPY}
     * @return the delivery mode
     */
    public SourceModeEnum getDeliveryMode() {
        SourceModeEnum rtn;
        String value = getOptionSet().getValue(OSE_DELIVERY_MODE);
        if (value == null){
            // COPY is written back as the default, so after this read the option is present.
            rtn = SourceModeEnum.COPY; //set the default 
            setDeliveryMode(rtn);
        } else {
            rtn = SourceModeEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the delivery mode for shared file storage.
     * @param mode the delivery mode
     */
    public void setDeliveryMode(SourceModeEnum mode) {
        getOptionSet().setValue(0, OSE_DELIVERY_MODE, mode);
    }    
    
    /**
     * Sets the delivery mode for shared file storage.
     * @param mode the delivery mode
     */
    public void setDeliveryMode(String mode) {
        getOptionSet().setValue(0, OSE_DELIVERY_MODE, mode);
    }     
}
