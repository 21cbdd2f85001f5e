package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.api.datatypes.DniServiceCompletion;

/**
 * The contents of the <code>DnfSagCfg_ReadMessagePartner_a</code> service result.
 */
public class DnfSagCfg_ReadMessagePartner_aResult 
{

   static final String copyright = 
      "\n* Licensed materials - Property of Acme Ltd"
      +"\n*"
      +"\n* SupportPac: WebSphere BI for FN Command Center"
      +"\n*"
      +"\n* (C) Copyright Acme Ltd 2005\n"
      +"*\n"
      +"* All rights reserved.\n"
      +"* Acme Ltd provides the code AS IS without any warranty or liability.\n"
      +"* These programs have not been thoroughly tested under all conditions.\n"
      +"* Acme Ltd therefore, cannot guarantee or imply reliability, serviceability\n"
      +"* or function of these programs.\n"
      +"*\n"
      +"* US Government Users Restricted Rights - Use, duplication\n"
      +"* or disclosure restricted by GSA ADP Schedule Contract\n"
      +"* with Acme Ltd.\n";

   /**
    * Initialize all values to UNDEFINED.
    */
   String empty = com.ibm.dni.api.DniUtilities.UNDEFINED_STRING;

   /**
    * Confirmation of the completion of the service.
    */
   DniServiceCompletion serviceCompletion = null;

   /**
    * The name of the sending application.
    */
   String sagName = null;

   /**
    * The sending application's partner name.
    */
   String mpName = null;

   /**
    * The default message format of the sending application.
    */
   String defaultMsgFormat = null;

   /**
    * An array containing a list of the messages for which receipts will be sent.
    */
   String[] receiptMsgFormats = new String[3];

   /**
    * The set of message partner attributes specific to the application to application adapter.
    */
   boolean ahaParams = false;

   /**
    * The server request queue used for sending messages to the sending Application.
    */
   String ahaServerReqQ = empty;

   /**
    * The encoding scheme the message partner uses for MQ messages.
    */
   Integer ahaMsgEncoding = new Integer(0);

   /**
    * The conversion scheme the message partner uses for MQ messages.
    */
   String ahaMsgConversion = empty;

   /**
    * Specifies whether the Application to Application adapter should send the message to its destination inside the MQ 
    * envelope (when set to true) or without the MQ envelope (when set to false).
    */
   Boolean ahaMsgEnvelope = null;

   /**
    * The set of parameters specific to the message partner when the Plug connector is installed.
    */
   boolean plugParams = false;

   /**
    * The distinguished name for identifying the messages requestor in message envelopes sent by Command Center.
    */
   String plugRequestorDn = empty;

   /**
    * The distinguished name for identifying the message responder in message envelopes received by Command Center.
    */
   String plugResponderDn = empty;

   /**
    * The distinguished name for identifying the response authorizer in message envelopes sent by Command Center.
    */
   String plugAuthorizerDn = empty;

   /**
    * The SWIFTNet qualifier.
    */
   String plugSwiftSvc = empty;

   /**
    * Indicates whether a non-repudiation of origin should be appended to SWIFT payload requests.
    */
   Boolean plugNonRepudiation = null;

   /**
    * The format in which a linked payload should be sent from Command Center (either Plain or MIME).
    */
   String plugPayloadType = empty;

   /**
    * The value to be used in the Type field of requests sent by Command Center.
    */
   String plugRequestType = empty;

   /**
    * The distinguished name of the certificate to use for signing SWIFTNet messages sent by Command Center.
    */
   String plugRequestSignerDn = empty;

   /**
    * The distinguished name of the certificate to use for encrypting SWIFTNet messages sent by Command Center.
    */
   String plugRequestEncrypterDn = empty;

   /**
    * The priority of messages as measured by the SWIFTNet Network.
    */
   String plugSwiftNetPriority = empty;


   /**
    * Constructor.
    */
   public DnfSagCfg_ReadMessagePartner_aResult()
   {
   }


   /**
    * Constructor.
    *
    * @param  _serviceCompletion - Confirmation of the completion of the service.
    * @param  _sagName - The name of the sending application.
    * @param  _mpName - The sending application's partner name.
    * @param  _defaultMsgFormat - The default message format of the sending application.
    * @param  _receiptMsgFormats - An array containing a list of the messages for which receipts will be sent.
    *
    * @param  _ahaParams - The set of message partner attributes specific to the application to application adapter.
    * @param  _ahaServerReqQ - The server request queue used for sending messages to the sending Application.
    * @param  _ahaMsgEncoding - The encoding scheme the message partner uses for MQ messages.
    * @param  _ahaMsgConversion - The conversion scheme the message partner uses for MQ messages.
    * @param  _ahaMsgEnvelope - Specifies whether the Application to Application adapter should send the message to its 
    *         destination inside the MQ envelope (when set to true) or without the MQ envelope (when set to false).
    *
    * @param  _plugParams - The set of parameters specific to the message partner when the Plug connector is installed.
    * @param  _plugRequestorDn - The distinguished name for identifying the messages requestor in message envelopes 
    *         sent by Command Center.
    * @param  _plugResponderDn - The distinguished name for identifying the message responder in message envelopes 
    *         received by Command Center.
    * @param  _plugAuthorizerDn - The distinguished name for identifying the response authorizer in message envelopes 
    *         sent by Command Center.
    * @param  _plugSwiftSvc - The SWIFTNet qualifier.
    * @param  _plugNonRepudiation - Indicates whether a non-repudiation of origin should be appended to SWIFT payload 
    *         requests.
    * @param  _plugPayloadType - The format in which a linked payload should be sent from Command Center (either 
    *         Plain or MIME).
    * @param  _plugRequestType - The value to be used in the Type field of requests sent by Command Center.
    * @param  _plugRequestSignerDn - The distinguished name of the certificate to use for signing SWIFTNet messages 
    *         sent by Command Center.
    * @param  _plugRequestEncrypterDn - The distinguished name of the certificate to use for encrypting SWIFTNet 
    *         messages sent by Command Center.
    * @param  _plugSwiftNetPriority - The priority of messages as measured by the SWIFTNet Network.
    */
   public DnfSagCfg_ReadMessagePartner_aResult
      (DniServiceCompletion _serviceCompletion,
       String _sagName,
       String _mpName,
       String _defaultMsgFormat,
       String[] _receiptMsgFormats,

       boolean _ahaParams,
       String _ahaServerReqQ,
       Integer _ahaMsgEncoding,
       String _ahaMsgConversion,
       Boolean _ahaMsgEnvelope,
      
       boolean _plugParams,
       String _plugRequestorDn,
       String _plugResponderDn,
       String _plugAuthorizerDn,
       String _plugSwiftSvc,
       Boolean _plugNonRepudiation,
       String _plugPayloadType,
       String _plugRequestType,
       String _plugRequestSignerDn,
       String _plugRequestEncrypterDn,
       String _plugSwiftNetPriority)
   {
      // The constructor passes every argument straight to its setter. None of the setters check
      // for null, so a null argument replaces the field default: UNDEFINED_STRING for the string
      // fields, 0 for ahaMsgEncoding, and the three-slot array for receiptMsgFormats.
      setServiceCompletion(_serviceCompletion);
      setSagName(_sagName);
      setMpName(_mpName);
      setDefaultMsgFormat(_defaultMsgFormat);
      // The caller's array is kept itself rather than copied. Later changes made through either
      // reference are seen by both, and its length need not be three.
      setReceiptMsgFormats(_receiptMsgFormats);
      // ahaParams and plugParams are primitive booleans, so they always hold true or false.
      // ahaMsgEnvelope and plugNonRepudiation are Boolean objects and may be null.
      setAhaParams(_ahaParams);
      setAhaServerReqQ(_ahaServerReqQ);
      // An Integer is stored, so null is accepted here and is later returned by getAhaMsgEncoding
      // and printed by toString as "null".
      setAhaMsgEncoding(_ahaMsgEncoding);
      setAhaMsgConversion(_ahaMsgConversion);
      setAhaMsgEnvelope(_ahaMsgEnvelope);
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


   /**
    * Returns the serviceCompletion field.
    *
    * @return  serviceCompletion field.
    */
   public DniServiceCompletion getServiceCompletion()
   {
      return(serviceCompletion);
   }


   /**
    * Sets the serviceCompletion field.
    *
    * @param  _serviceCompletion - serviceCompletion field.
    */
   public void setServiceCompletion(DniServiceCompletion _serviceCompletion)
   {
      serviceCompletion = _serviceCompletion;
   }


   /**
    * Returns the sagName field.
    *
    * @return  sagName field.
    */
   public String getSagName()
   {
      return(sagName);
   }


   /**
    * Sets the sagName field.
    *
    * @param  _sagName - sagName field.
    */
   public void setSagName(String _sagName)
   {
      sagName = _sagName;
   }


   /**
    * Returns the mpName field.
    *
    * @return  mpName field.
    */
   public String getMpName()
   {
      return(mpName);
   }


   /**
    * Sets the mpName field.
    *
    * @param  _mpName - mpName field.
    */
   public void setMpName(String _mpName)
   {
      mpName = _mpName;
   }


   /**
    * Returns the ahaMsgConversion field.
    *
    * @return  ahaMsgConversion field.
    */
   public String getAhaMsgConversion()
   {
      return(ahaMsgConversion);
   }


   /**
    * Returns the ahaMsgEncoding field.
    *
    * @return  ahaMsgEncoding field.
    */
   public Integer getAhaMsgEncoding()
   {
      // Returns 0 unless a value, possibly null, was set through the constructor or setter.
      return(ahaMsgEncoding);
   }


   /**
    * Returns the ahaMsgEnvelope field.
    *
    * @return  ahaMsgEnvelope field.
    */
   public Boolean getAhaMsgEnvelope()
   {
      // May return null, which is the default until a value is set. Callers unboxing it to boolean
      // must check for null first.
      return(ahaMsgEnvelope);
   }


   /**
    * Returns the ahaParams field.
    *
    * @return  ahaParams field.
    */
   public boolean isAhaParams()
   {
      return(ahaParams);
   }


   /**
    * Returns the ahaServerReqQ field.
    *
    * @return  ahaServerReqQ field.
    */
   public String getAhaServerReqQ()
   {
      return(ahaServerReqQ);
   }


   /**
    * Returns the defaultMsgFormat field.
    *
    * @return  defaultMsgFormat field.
    */
   public String getDefaultMsgFormat()
   {
      return(defaultMsgFormat);
   }


   /**
    * Returns the plugAuthorizerDn field.
    *
    * @return  plugAuthorizerDn field.
    */
   public String getPlugAuthorizerDn()
   {
      return(plugAuthorizerDn);
   }


   /**
    * Returns the plugNonRepudiation field.
    *
    * @return  plugNonRepudiation field.
    */
   public Boolean getPlugNonRepudiation()
   {
      // May return null, which is the default until a value is set. Callers unboxing it to boolean
      // must check for null first.
      return(plugNonRepudiation);
   }


   /**
    * Returns the plugParams field.
    *
    * @return  plugParams field.
    */
   public boolean isPlugParams()
   {
      return(plugParams);
   }


   /**
    * Returns the plugPayloadType field.
    *
    * @return  plugPayloadType field.
    */
   public String getPlugPayloadType()
   {
      return(plugPayloadType);
   }


   /**
    * Returns the plugRequestEncrypterDn field.
    *
    * @return  plugRequestEncrypterDn field.
    */
   public String getPlugRequestEncrypterDn()
   {
      return(plugRequestEncrypterDn);
   }


   /**
    * Returns the plugRequestorDn field.
    *
    * @return  plugRequestorDn field.
    */
   public String getPlugRequestorDn()
   {
      return(plugRequestorDn);
   }


   /**
    * Returns the plugRequestSignerDn field.
    *
    * @return  plugRequestSignerDn field.
    */
   public String getPlugRequestSignerDn()
   {
      return(plugRequestSignerDn);
   }


   /**
    * Returns the plugRequestType field.
    *
    * @return  plugRequestType field.
    */
   public String getPlugRequestType()
   {
      return(plugRequestType);
   }


   /**
    * Returns the plugResponderDn field.
    *
    * @return  plugResponderDn field.
    */
   public String getPlugResponderDn()
   {
      return(plugResponderDn);
   }


   /**
    * Returns the plugSwiftNetPriority field.
    *
    * @return  plugSwiftNetPriority field.
    */
   public String getPlugSwiftNetPriority()
   {
      return(plugSwiftNetPriority);
   }


   /**
    * Returns the plugSwiftSvc field.
    *
    * @return  plugSwiftSvc field.
    */
   public String getPlugSwiftSvc()
   {
      return(plugSwiftSvc);
   }


   /**
    * Returns the receiptMsgFormats field.
    *
    * @return  receiptMsgFormats field.
    */
   public String[] getReceiptMsgFormats()
   {
      // Returns the stored array itself, so writing to its elements changes this result object.
      return(receiptMsgFormats);
   }


   /**
    * Sets the ahaMsgConversion field.
    *
    * @param  _ahaMsgConversion - ahaMsgConversion field.
    */
   public void setAhaMsgConversion(String _ahaMsgConversion)
   {
      ahaMsgConversion = _ahaMsgConversion;
   }


   /**
    * Sets the ahaMsgEncoding field.
    *
    * @param  _ahaMsgEncoding - ahaMsgEncoding field.
    */
   public void setAhaMsgEncoding(Integer _ahaMsgEncoding)
   {
      ahaMsgEncoding = _ahaMsgEncoding;
   }


   /**
    * Sets the ahaMsgEnvelope field.
    *
    * @param  _ahaMsgEnvelope - ahaMsgEnvelope field.
    */
   public void setAhaMsgEnvelope(Boolean _ahaMsgEnvelope)
   {
      ahaMsgEnvelope = _ahaMsgEnvelope;
   }


   /**
    * Sets the ahaParams field.
    *
    * @param  _ahaParams - ahaParams field.
    */
   public void setAhaParams(boolean _ahaParams)
   {
      ahaParams = _ahaParams;
   }


   /**
    * Sets the ahaServerReqQ field.
    *
    * @param  _ahaServerReqQ - ahaServerReqQ field.
    */
   public void setAhaServerReqQ(String _ahaServerReqQ)
   {
      ahaServerReqQ = _ahaServerReqQ;
   }


   /**
    * Sets the defaultMsgFormat field.
    *
    * @param  _defaultMsgFormat - defaultMsgFormat field.
    */
   public void setDefaultMsgFormat(String _defaultMsgFormat)
   {
      defaultMsgFormat = _defaultMsgFormat;
   }


   /**
    * Sets the plugAuthorizerDn field.
    *
    * @param  _plugAuthorizerDn - plugAuthorizerDn field.
    */
   public void setPlugAuthorizerDn(String _plugAuthorizerDn)
   {
      plugAuthorizerDn = _plugAuthorizerDn;
   }


   /**
    * Sets the plugNonRepudiation field.
    *
    * @param  _plugNonRepudiation - plugNonRepudiation field.
    */
   public void setPlugNonRepudiation(Boolean _plugNonRepudiation)
   {
      plugNonRepudiation = _plugNonRepudiation;
   }


   /**
    * Sets the plugParams field.
    *
    * @param  _plugParams - plugParams field.
    */
   public void setPlugParams(boolean _plugParams)
   {
      plugParams = _plugParams;
   }


   /**
    * Sets the plugPayloadType field.
    *
    * @param  _plugPayloadType - plugPayloadType field.
    */
   public void setPlugPayloadType(String _plugPayloadType)
   {
      plugPayloadType = _plugPayloadType;
   }


   /**
    * Sets the plugRequestEncrypterDn field.
    *
    * @param  _plugRequestEncrypterDn - plugRequestEncrypterDn field.
    */
   public void setPlugRequestEncrypterDn(String _plugRequestEncrypterDn)
   {
      plugRequestEncrypterDn = _plugRequestEncrypterDn;
   }


   /**
    * Sets the plugRequestorDn field.
    *
    * @param  _plugRequestorDn - plugRequestorDn field.
    */
   public void setPlugRequestorDn(String _plugRequestorDn)
   {
      plugRequestorDn = _plugRequestorDn;
   }


   /**
    * Sets the plugRequestSignerDn field.
    *
    * @param  _plugRequestSignerDn - plugRequestSignerDn field.
    */
   public void setPlugRequestSignerDn(String _plugRequestSignerDn)
   {
      plugRequestSignerDn = _plugRequestSignerDn;
   }


   /**
    * Sets the plugRequestType field.
    *
    * @param  _plugRequestType - plugRequestType field.
    */
   public void setPlugRequestType(String _plugRequestType)
   {
      plugRequestType = _plugRequestType;
   }


   /**
    * Sets the plugResponderDn field.
    *
    * @param  _plugResponderDn - plugResponderDn field.
    */
   public void setPlugResponderDn(String _plugResponderDn)
   {
      plugResponderDn = _plugResponderDn;
   }


   /**
    * Sets the plugSwiftNetPriority field.
    *
    * @param  _plugSwiftNetPriority - plugSwiftNetPriority field.
    */
   public void setPlugSwiftNetPriority(String _plugSwiftNetPriority)
   {
      plugSwiftNetPriority = _plugSwiftNetPriority;
   }


   /**
    * Sets the plugSwiftSvc field.
    *
    * @param  _plugSwiftSvc - plugSwiftSvc field.
    */
   public void setPlugSwiftSvc(String _plugSwiftSvc)
   {
      plugSwiftSvc = _plugSwiftSvc;
   }


   /**
    * Sets the receiptMsgFormats field.
    *
    * @param  _receiptMsgFormats - receiptMsgFormats field.
    */
   public void setReceiptMsgFormats(String[] _receiptMsgFormats)
   {
      // Stores the reference as given, with no copy and no null check. toString reads the array's
      // length, so it must not be null when toString is called.
      receiptMsgFormats = _receiptMsgFormats;
   }


   /**
    * Returns a String representation of this object.
    *
    * @return  A String representation of this object.
    */
   public String toString()
   {
      // Builds one "name: value" line per field in a fixed order, with no trailing newline. Null
      // fields and null array elements appear as the text "null".
      StringBuffer retVal = new StringBuffer();

      // Only this first entry has no leading newline, so the result never starts with a blank
      // line.
      retVal.append(new StringBuffer("serviceCompletion: ").append(serviceCompletion).toString());
      retVal.append(new StringBuffer("\nsagName: ").append(sagName).toString());
      retVal.append(new StringBuffer("\nmpName: ").append(mpName).toString());
      retVal.append(new StringBuffer("\ndefaultMsgFormat: ").append(defaultMsgFormat).toString());
      // One line is written per array slot, including empty ones. For example, a result built with
      // the no-argument constructor prints "receiptMsgFormats[0]: null" through
      // "receiptMsgFormats[2]: null".
      for (int i = 0; i < receiptMsgFormats.length; i++)
      {
         retVal.append(new StringBuffer("\nreceiptMsgFormats[").append(i).append("]: ").append(receiptMsgFormats[i]).toString()); 
      }
      retVal.append(new StringBuffer("\nahaParams: ").append(ahaParams).toString());
      retVal.append(new StringBuffer("\nahaServerReqQ: ").append(ahaServerReqQ).toString());
      // The Integer is printed through its own toString, so the default shows as "ahaMsgEncoding:
      // 0".
      retVal.append(new StringBuffer("\nahaMsgEncoding: ").append(ahaMsgEncoding).toString());
      retVal.append(new StringBuffer("\nahaMsgConversion: ").append(ahaMsgConversion).toString());
      retVal.append(new StringBuffer("\nahaMsgEnvelope: ").append(ahaMsgEnvelope).toString());
      retVal.append(new StringBuffer("\nplugParams: ").append(plugParams).toString());
      retVal.append(new StringBuffer("\nplugRequestorDn: ").append(plugRequestorDn).toString());
      retVal.append(new StringBuffer("\nplugResponderDn: ").append(plugResponderDn).toString());
      retVal.append(new StringBuffer("\nplugAuthorizerDn: ").append(plugAuthorizerDn).toString());
      retVal.append(new StringBuffer("\nplugSwiftSvc: ").append(plugSwiftSvc).toString());
      retVal.append(new StringBuffer("\nplugNonRepudiation: ").append(plugNonRepudiation).toString());
      retVal.append(new StringBuffer("\nplugPayloadType: ").append(plugPayloadType).toString());
      retVal.append(new StringBuffer("\nplugRequestType: ").append(plugRequestType).toString());
      retVal.append(new StringBuffer("\nplugRequestSignerDn: ").append(plugRequestSignerDn).toString());
      retVal.append(new StringBuffer("\nplugRequestEncrypterDn: ").append(plugRequestEncrypterDn).toString());
      retVal.append(new StringBuffer("\nplugSwiftNetPriority: ").append(plugSwiftNetPriority).toString());

      return(retVal.toString());
   }
}
