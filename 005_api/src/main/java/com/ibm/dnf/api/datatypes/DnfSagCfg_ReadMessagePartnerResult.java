package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * This is the DNF representation of the return object from the Message Partner Configuration Service.
 */
public class DnfSagCfg_ReadMessagePartnerResult
{

    static final String copyright =
	    "\n" + "* Licensed materials - Property of IBM\n" + "*\n"
		    + "* SupportPac: WebSphere BI for FN Command Center\n" + "*\n" + "* (C) Copyright IBM Corp. 2003\n" + "*\n"
		    + "* All rights reserved.\n" + "* IBM provides the code AS IS without any warranty or liability.\n" + "* These programs have not been thoroughly tested under all conditions.\n"
		    + "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + "* or function of these programs.\n" + "*\n"
		    + "* US Government Users Restricted Rights - Use, duplication\n" + "* or disclosure restricted by GSA ADP Schedule Contract\n" + "* with IBM Corp.\n";

    
    /**
     * Instance initialisers run in textual order, so this field must stay above the fields below
     * that are initialised from it. Moving it lower would be an illegal forward reference.
     */
    String empty = DniUtilities.UNDEFINED_STRING;

    /**
     * Starts null and is only set by the full constructor or the setter. toString dereferences it,
     * so it must be set before toString is called.
     */
    DniServiceCompletion serviceCompletion = null;
    String sagName = null;

    // the message partner name
    String mpName = null;

    // the default message format
    String defaultMsgFormat = null;

    // the receipt message formats
    String[] receiptMsgFormats = new String[3];

    // whether application plug-in parameters returned
    boolean ahaParams = false;

    // application plug-in parameters
    // aha params
    String ahaServerReqQ = empty;

    /**
     * The default is a zero Integer rather than the undefined string or null. It is a separate
     * instance, so compare it with equals, not ==.
     */
    Integer ahaMsgEncoding = new Integer(0);

    String ahaMsgConversion = empty;

    /**
     * Null means no value was supplied, which gives three states: true, false and unset. Unboxing
     * it while null throws NullPointerException.
     */
    Boolean ahaMsgEnvelope = null;

    // whether system plug-in parameters returned
    boolean plugParams = false;

    // system plug-in parameters
    String plugRequestorDn = empty;

    /**
     * This and the following plug-in strings default to the undefined marker. Their setters store
     * null as given, so a value may be null after construction.
     */
    String plugResponderDn = empty;

    String plugAuthorizerDn = empty;

    String plugSwiftSvc = empty;

    /**
     * Null means unset, as for ahaMsgEnvelope. Check for null before unboxing.
     */
    Boolean plugNonRepudiation = null;

    String plugPayloadType = empty;

    String plugRequestType = empty;

    String plugRequestSignerDn = empty;

    String plugRequestEncrypterDn = empty;

    String plugSwiftNetPriority = empty;

    /**
     * Leaves every default in place: serviceCompletion is null and receiptMsgFormats has three
     * null slots. toString fails until setServiceCompletion is called.
     */
    public DnfSagCfg_ReadMessagePartnerResult()
    {
    }

    /**
     * Every argument goes through its setter unchanged, so a null argument replaces the field's
     * default rather than keeping it.
     */
    public DnfSagCfg_ReadMessagePartnerResult(
	    final DniServiceCompletion _serviceCompletion,
	    final String _sagName,
	    final String _mpName,
	    final String _defaultMsgFormat,
	    final String[] _receiptMsgFormats,
	    final boolean _ahaParams,
	    final String _ahaServerReqQ,
	    final Integer _ahaMsgEncoding,
	    final String _ahaMsgConversion,
	    final Boolean _ahaMsgEnvelope,
	    final boolean _plugParams,
	    final String _plugRequestorDn,
	    final String _plugResponderDn,
	    final String _plugAuthorizerDn,
	    final String _plugSwiftSvc,
	    final Boolean _plugNonRepudiation,
	    final String _plugPayloadType,
	    final String _plugRequestType,
	    final String _plugRequestSignerDn,
	    final String _plugRequestEncrypterDn,
	    final String _plugSwiftNetPriority)
    {
	setServiceCompletion(_serviceCompletion);
	setSagName(_sagName);
	setMpName(_mpName);
	setDefaultMsgFormat(_defaultMsgFormat);
	// The caller's array is stored by reference, not copied, so later changes to it show here. A
	// null array makes toString throw.
	setReceiptMsgFormats(_receiptMsgFormats);
	// The flag is stored on its own. Setting it false does not clear the aha fields, and setting
	// it true does not check them.
	setAhaParams(_ahaParams);
	setAhaServerReqQ(_ahaServerReqQ);
	setAhaMsgEncoding(_ahaMsgEncoding);
	setAhaMsgConversion(_ahaMsgConversion);
	setAhaMsgEnvelope(_ahaMsgEnvelope);
	// Like ahaParams, this flag is independent of the plug-in fields it describes.
	setPlugParams(_plugParams);
	setPlugRequestorDn(_plugRequestorDn);
	setPlugResponderDn(_plugResponderDn);
	setPlugAuthorizerDn(_plugAuthorizerDn);
	setPlugSwiftSvc(_plugSwiftSvc);
	setPlugNonRepudiation(_plugNonRepudiation);
	setPlugPayloadType(_plugPayloadType);
	setPlugRequestType(_plugRequestType);
	setPlugRequestSignerDn(_plugRequestSignerDn);
	setPlugRequestEncrypterDn(_plugRequestEncrypterDn);
	setPlugSwiftNetPriority(_plugSwiftNetPriority);
    }

    public DniServiceCompletion getServiceCompletion()
    {
	return serviceCompletion;
    }

    public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
    {
	serviceCompletion = _serviceCompletion;
    }

    /**
     * @return Returns the sagName.
     */
    public String getSagName()
    {
	return sagName;
    }

    /**
     * @param _sagName
     *            The sagName to set.
     */
    public void setSagName(String _sagName)
    {
	sagName = _sagName;
    }

    /**
     * @return Returns the mpName.
     */
    public String getMpName()
    {
	return mpName;
    }

    /**
     * @param _mpName
     *            The mpName to set.
     */
    public void setMpName(String _mpName)
    {
	mpName = _mpName;
    }

    // **** now for getter and setters for plug/aha params

    /**
     * @return Returns the ahaMsgConversion.
     */
    public String getAhaMsgConversion()
    {
	return ahaMsgConversion;
    }

    /**
     * @return Returns the ahaMsgEncoding.
     */
    public Integer getAhaMsgEncoding()
    {
	return ahaMsgEncoding;
    }

    /**
     * @return Returns the ahaMsgEnvelope.
     */
    public Boolean getAhaMsgEnvelope()
    {
	return ahaMsgEnvelope;
    }

    /**
     * @return Returns the ahaParams.
     */
    public boolean isAhaParams()
    {
	return ahaParams;
    }

    /**
     * @return Returns the ahaServerReqQ.
     */
    public String getAhaServerReqQ()
    {
	return ahaServerReqQ;
    }

    /**
     * @return Returns the defaultMsgFormat.
     */
    public String getDefaultMsgFormat()
    {
	return defaultMsgFormat;
    }

    /**
     * @return Returns the plugAuthorizerDn.
     */
    public String getPlugAuthorizerDn()
    {
	return plugAuthorizerDn;
    }

    /**
     * @return Returns the plugNonRepudiation.
     */
    public Boolean getPlugNonRepudiation()
    {
	return plugNonRepudiation;
    }

    /**
     * @return Returns the plugParams.
     */
    public boolean isPlugParams()
    {
	return plugParams;
    }

    /**
     * @return Returns the plugPayloadType.
     */
    public String getPlugPayloadType()
    {
	return plugPayloadType;
    }

    /**
     * @return Returns the plugRequestEncrypterDn.
     */
    public String getPlugRequestEncrypterDn()
    {
	return plugRequestEncrypterDn;
    }

    /**
     * @return Returns the plugRequestorDn.
     */
    public String getPlugRequestorDn()
    {
	return plugRequestorDn;
    }

    /**
     * @return Returns the plugRequestSignerDn.
     */
    public String getPlugRequestSignerDn()
    {
	return plugRequestSignerDn;
    }

    /**
     * @return Returns the plugRequestType.
     */
    public String getPlugRequestType()
    {
	return plugRequestType;
    }

    /**
     * @return Returns the plugResponderDn.
     */
    public String getPlugResponderDn()
    {
	return plugResponderDn;
    }

    /**
     * @return Returns the plugSwiftNetPriority.
     */
    public String getPlugSwiftNetPriority()
    {
	return plugSwiftNetPriority;
    }

    /**
     * @return Returns the plugSwiftSvc.
     */
    public String getPlugSwiftSvc()
    {
	return plugSwiftSvc;
    }

    /**
     * @return Returns the receiptMsgFormats.
     */
    public String[] getReceiptMsgFormats()
    {
	// Returns the stored array itself, so writing an element through it changes this object.
	return receiptMsgFormats;
    }

    /**
     * @param _ahaMsgConversion
     *            The ahaMsgConversion to set.
     */
    public void setAhaMsgConversion(String _ahaMsgConversion)
    {
	ahaMsgConversion = _ahaMsgConversion;
    }

    /**
     * @param _ahaMsgEncoding
     *            The ahaMsgEncoding to set.
     */
    public void setAhaMsgEncoding(Integer _ahaMsgEncoding)
    {
	ahaMsgEncoding = _ahaMsgEncoding;
    }

    /**
     * @param _ahaMsgEnvelope
     *            The ahaMsgEnvelope to set.
     */
    public void setAhaMsgEnvelope(Boolean _ahaMsgEnvelope)
    {
	ahaMsgEnvelope = _ahaMsgEnvelope;
    }

    /**
     * @param _ahaParams
     *            The ahaParams to set.
     */
    public void setAhaParams(boolean _ahaParams)
    {
	ahaParams = _ahaParams;
    }

    /**
     * @param _ahaServerReqQ
     *            The ahaServerReqQ to set.
     */
    public void setAhaServerReqQ(String _ahaServerReqQ)
    {
	ahaServerReqQ = _ahaServerReqQ;
    }

    /**
     * @param _defaultMsgFormat
     *            The defaultMsgFormat to set.
     */
    public void setDefaultMsgFormat(String _defaultMsgFormat)
    {
	defaultMsgFormat = _defaultMsgFormat;
    }

    /**
     * @param _plugAuthorizerDn
     *            The plugAuthorizerDn to set.
     */
    public void setPlugAuthorizerDn(String _plugAuthorizerDn)
    {
	plugAuthorizerDn = _plugAuthorizerDn;
    }

    /**
     * @param _plugNonRepudiation
     *            The plugNonRepudiation to set.
     */
    public void setPlugNonRepudiation(Boolean _plugNonRepudiation)
    {
	plugNonRepudiation = _plugNonRepudiation;
    }

    /**
     * @param _plugParams
     *            The plugParams to set.
     */
    public void setPlugParams(boolean _plugParams)
    {
	plugParams = _plugParams;
    }

    /**
     * @param _plugPayloadType
     *            The plugPayloadType to set.
     */
    public void setPlugPayloadType(String _plugPayloadType)
    {
	plugPayloadType = _plugPayloadType;
    }

    /**
     * @param _plugRequestEncrypterDn
     *            The plugRequestEncrypterDn to set.
     */
    public void setPlugRequestEncrypterDn(String _plugRequestEncrypterDn)
    {
	plugRequestEncrypterDn = _plugRequestEncrypterDn;
    }

    /**
     * @param _plugRequestorDn
     *            The plugRequestorDn to set.
     */
    public void setPlugRequestorDn(String _plugRequestorDn)
    {
	plugRequestorDn = _plugRequestorDn;
    }

    /**
     * @param _plugRequestSignerDn
     *            The plugRequestSignerDn to set.
     */
    public void setPlugRequestSignerDn(String _plugRequestSignerDn)
    {
	plugRequestSignerDn = _plugRequestSignerDn;
    }

    /**
     * @param _plugRequestType
     *            The plugRequestType to set.
     */
    public void setPlugRequestType(String _plugRequestType)
    {
	plugRequestType = _plugRequestType;
    }

    /**
     * @param _plugResponderDn
     *            The plugResponderDn to set.
     */
    public void setPlugResponderDn(String _plugResponderDn)
    {
	plugResponderDn = _plugResponderDn;
    }

    /**
     * @param _plugSwiftNetPriority
     *            The plugSwiftNetPriority to set.
     */
    public void setPlugSwiftNetPriority(String _plugSwiftNetPriority)
    {
	plugSwiftNetPriority = _plugSwiftNetPriority;
    }

    /**
     * @param _plugSwiftSvc
     *            The plugSwiftSvc to set.
     */
    public void setPlugSwiftSvc(String _plugSwiftSvc)
    {
	plugSwiftSvc = _plugSwiftSvc;
    }

    /**
     * @param _receiptMsgFormats
     *            The receiptMsgFormats to set.
     */
    public void setReceiptMsgFormats(String[] _receiptMsgFormats)
    {
	// Stores the reference without copying. The array may have any length, and toString prints as
	// many entries as it holds.
	receiptMsgFormats = _receiptMsgFormats;
    }

    /**
     * Produces one "name: value" line per field, separated by newlines; for example "sagName:
     * S1\nmpName: MP1". Null strings print as "null". Requires serviceCompletion and
     * receiptMsgFormats to be non-null.
     */
    public String toString()
    {
	StringBuffer retVal = new StringBuffer();
	retVal.append("serviceCompletion: " + serviceCompletion.toString());
	retVal.append("\nsagName: " + this.sagName);
	retVal.append("\nmpName: " + this.mpName);
	retVal.append("\ndefaultMsgFormat: " + this.defaultMsgFormat);
	// Uses the array's actual length. The default array of three prints receiptMsgFormats[0] to
	// receiptMsgFormats[2], each showing "null" until set.
	for (int i = 0; i < receiptMsgFormats.length; i++)
	{
	    retVal.append("\nreceiptMsgFormats[" + i + "]: " + this.receiptMsgFormats[i]);
	}
	retVal.append("\nahaParams: " + this.ahaParams);
	retVal.append("\nahaServerReqQ: " + this.ahaServerReqQ);
	retVal.append("\nahaMsgEncoding: " + this.ahaMsgEncoding);
	retVal.append("\nahaMsgConversion: " + this.ahaMsgConversion);
	retVal.append("\nahaMsgEnvelope: " + this.ahaMsgEnvelope);
	retVal.append("\nplugParams: " + this.plugParams);
	retVal.append("\nplugRequestorDn: " + this.plugRequestorDn);
	retVal.append("\nplugResponderDn: " + this.plugResponderDn);
	retVal.append("\nplugAuthorizerDn: " + this.plugAuthorizerDn);
	retVal.append("\nplugSwiftSvc: " + this.plugSwiftSvc);
	retVal.append("\nplugNonRepudiation: " + this.plugNonRepudiation);
	retVal.append("\nplugPayloadType: " + this.plugPayloadType);
	retVal.append("\nplugRequestType: " + this.plugRequestType);
	retVal.append("\nplugRequestSignerDn: " + this.plugRequestSignerDn);
	retVal.append("\nplugRequestEncrypterDn: " + this.plugRequestEncrypterDn);
	retVal.append("\nplugSwiftNetPriority: " + this.plugSwiftNetPriority);
	return retVal.toString();
    }
}
