/*
 * Carries the details of one received transfer as plain mutable fields with getters and setters,
 * so the code that fills it and the code that reads it share a single object. No setter checks or
 * copies its argument. Three accessors add behavior. getPriority returns NORMAL for an unset
 * priority. The payload-type methods keep the type as a "type" entry inside the PayloadAttributes
 * object instead of in a field of their own.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;

/**
 * DTO object that contains transfer receive details for further processing
 * by the application.
 */
public class ReceiveDetails
{
   static final String copyright = "" +                                                        //
   "\n".intern() +                                                                             //
   "/*\n".intern() +                                                                           //
   " * Licensed materials - Property of Exemplar Inc\n".intern() +                                       //
   " *\n".intern() +                                                                           //
   " * 5655-FIN\n".intern() +                                                                        //
   " * 5724-D96\n".intern() +                                                                        //
   " *\n".intern() +                                                                           //
   " * (C) Copyright Exemplar Inc. 2002, 2011\n".intern() +                              //
   " *\n".intern() +                                                                           //
   " * US Government Users Restricted Rights - Use, duplication\n".intern() +                 //
   " * or disclosure restricted by GSA ADP Schedule Contract\n".intern() +                     //
   " * with Exemplar Inc.\n".intern() +                                                            //
   " */\n".intern();

   protected String localDN;
   protected String remoteDN;
   protected String service;
   protected String requestType;
   protected String logicalFileName;
   /**
    * Being a primitive, an unset size reads as 0, unlike snfOutputSeq, which stays null until it
    * is set.
    */
   protected long fileSize;
   protected String signatureList;
   protected String snfOutputInfo;
   protected String transferRef;
   protected String transferDescription;
   protected String transferInfo;
   protected String fileDescription;
   protected String fileInfo;
   /**
    * This field may be null; getPriority hides that from callers by returning NORMAL.
    */
   protected PriorityEnum priority;
   protected String headerInfo;
   protected String requestRef;
   protected String e2EMsgId;
   protected String pdE2EMsgId;
   protected String swiftRequestRef;
   protected String swiftRef;
   protected String pDSwiftRef;
   /**
    * Time values in this class are kept as strings; nothing here parses, compares or checks their
    * format.
    */
   protected String overdueTime = null;
   protected String thirdPartyInfo;
   protected CopyStateEnum copyState;
   protected CryptoMethodEnum cryptoMethod;
   /**
    * Holds the payload type under the key "type" alongside any other attributes, and is shared by
    * reference with whoever passed it in.
    */
   protected PayloadAttributes attributes;
   protected String snfInputTime;
   protected String snfSessionId;
   /**
    * A Long rather than a long, so "no sequence set" is null and is distinct from 0.
    */
   protected Long snfOutputSeq;
   protected DistributionInfo distributionInfo = null;
   protected String deliveryTime = null;
   protected String swiftTime = null;

	/**
	 * @return	Returns the operation state
	 */
   public CopyStateEnum getCopyState()
   {
      return copyState;
   }

   public void setCopyState(CopyStateEnum copyState)
   {
      this.copyState = copyState;
   }

   public String getFileDescription()
   {
      return fileDescription;
   }

   public void setFileDescription(String fileDescription)
   {
      this.fileDescription = fileDescription;
   }

   public String getFileInfo()
   {
      return fileInfo;
   }

   public void setFileInfo(String fileInfo)
   {
      this.fileInfo = fileInfo;
   }

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

   public String getLocalDN()
   {
      return localDN;
   }

   public void setLocalDN(String localDN)
   {
      this.localDN = localDN;
   }

   public String getLogicalFileName()
   {
      return logicalFileName;
   }

   public void setLogicalFileName(String logicalFileName)
   {
      this.logicalFileName = logicalFileName;
   }

	/**
	 * @return	Returns the priority
	 */
   public PriorityEnum getPriority()
   {
      // A null field reads as NORMAL, so callers never get null. As a result, after
      // setPriority(null) the getter cannot be told apart from an explicit NORMAL.
      return (priority != null) ? priority : PriorityEnum.NORMAL;
   }

	/**
	 * Change the priority.
	 *
	 * @param priority	The new priority
	 */
   public void setPriority(PriorityEnum priority)
   {
      this.priority = priority;
   }

   public String getRemoteDN()
   {
      return remoteDN;
   }

   public void setRemoteDN(String remoteDN)
   {
      this.remoteDN = remoteDN;
   }

   public String getRequestType()
   {
      return requestType;
   }

   public void setRequestType(String requestType)
   {
      this.requestType = requestType;
   }

   public String getService()
   {
      return service;
   }

   public void setService(String service)
   {
      this.service = service;
   }

   public String getTransferRef()
   {
      return transferRef;
   }

   public void setTransferRef(String transferRef)
   {
      this.transferRef = transferRef;
   }

   public String getTransferDescription()
   {
      return transferDescription;
   }

   public void setTransferDescription(String transferDescription)
   {
      this.transferDescription = transferDescription;
   }

   public String getTransferInfo()
   {
      return transferInfo;
   }

   public void setTransferInfo(String transferInfo)
   {
      this.transferInfo = transferInfo;
   }

   public String getHeaderInfo()
   {
      return headerInfo;
   }

   public void setHeaderInfo(String headerInfo)
   {
      this.headerInfo = headerInfo;
   }

   public String getRequestRef()
   {
      return requestRef;
   }

   public void setRequestRef(String requestRef)
   {
      this.requestRef = requestRef;
   }

   public String getE2EMsgId()
   {
      return e2EMsgId;
   }

   public void setE2EMsgId(String e2EMsgId)
   {
      this.e2EMsgId = e2EMsgId;
   }

   public String getPDE2EMsgId()
   {
      return pdE2EMsgId;
   }

   public void setPDE2EMsgId(String pdE2EMsgId)
   {
      this.pdE2EMsgId = pdE2EMsgId;
   }

   public String getSwiftRequestRef()
   {
      return swiftRequestRef;
   }

   public void setSwiftRequestRef(String swiftRequestRef)
   {
      this.swiftRequestRef = swiftRequestRef;
   }

   public String getSwiftRef()
   {
      return swiftRef;
   }

   public void setSwiftRef(String swiftRef)
   {
      this.swiftRef = swiftRef;
   }

   public String getPDSwiftRef()
   {
      return pDSwiftRef;
   }

   public void setPDSwiftRef(String pDSwiftRef)
   {
      this.pDSwiftRef = pDSwiftRef;
   }

   public String getOverdueTime()
   {
      return overdueTime;
   }

   public void setOverdueTime(String overdueTime)
   {
      this.overdueTime = overdueTime;
   }

   public String getThirdPartyInfo()
   {
      return thirdPartyInfo;
   }

   public void setThirdPartyInfo(String thirdPartyInfo)
   {
      this.thirdPartyInfo = thirdPartyInfo;
   }

   public CryptoMethodEnum getCryptoMethod()
   {
      return cryptoMethod;
   }

   public void setCryptoMethod(CryptoMethodEnum cryptoMethod)
   {
      this.cryptoMethod = cryptoMethod;
   }

   public String getSignatureList()
   {
      return signatureList;
   }

   public void setSignatureList(String signatureList)
   {
      this.signatureList = signatureList;
   }

   public String getSnFOutputInfo()
   {
      return snfOutputInfo;
   }

   public void setSnFOutputInfo(String snfOutputInfo)
   {
      this.snfOutputInfo = snfOutputInfo;
   }

   public PayloadAttributes getPayloadAttributes()
   {
      return attributes;
   }

   /**
    * Replaces the whole object, including any type it carried. The two-argument form is the one
    * that adds a type.
    */
   public void setPayloadAttributes(PayloadAttributes payloadAttributes)
   {
      this.attributes = payloadAttributes;
   }

	/**
	 * Stores attrs by reference. When payloadType is non-null, it is put under "type", so a
	 * non-null attrs object owned by the caller is itself changed. A null payloadType leaves any
	 * existing "type" entry in attrs as it was.
	 */
	public void setPayloadAttributes(PayloadAttributes attrs, String payloadType) {
		this.attributes = attrs;
		if (payloadType != null) {
			// Without creating attributes here, setPayloadAttributes(null, "XML") would have no
			// object to put the type into. With it, the call yields a fresh PayloadAttributes
			// holding only type=XML.
			if (attributes == null) {
				attributes = new PayloadAttributes();
			}
			attributes.put("type", payloadType);
		}
   }

   public String getPayloadType()
   {
      // Returns null both when no attributes are set and when they carry no "type" entry.
      return attributes != null ? attributes.get("type") : null;
   }

   /**
    * For a non-null argument, the result is true only when a "type" entry exists and equals it
    * exactly, case included: with type "XML", hasPayloadType("xml") is false. For null, the result
    * is true when there are no attributes or no "type" entry, so hasPayloadType(null) asks whether
    * the payload is untyped.
    */
   public boolean hasPayloadType(String payloadType)
   {
      boolean result;
      if (payloadType != null)
      {
         // Starts as false so that missing attributes or a missing type count as no match for a
         // named type.
         result = false;
         if (attributes != null)
         {
            String attrType = attributes.get("type");
            if (attrType != null)
            {
               result = attrType.equals(payloadType);
            }
         }
      }
      else
      {
         // A null argument matches the untyped case, so attributes holding other entries but no
         // "type" still give true.
         result = attributes == null || attributes.get("type") == null;
      }
      return result;
   }

   public String getSnFInputTime()
   {
      return snfInputTime;
   }

   public void setSnFInputTime(String snfInputTime)
   {
      this.snfInputTime = snfInputTime;
   }

   public String getSnFSessionId()
   {
      return snfSessionId;
   }

   public void setSnFSessionId(String snfSessionId)
   {
      this.snfSessionId = snfSessionId;
   }

   public Long getSnFOutputSeq()
   {
      return snfOutputSeq;
   }

   public void setSnFOutputSeq(Long snfOutputSeq)
   {
      this.snfOutputSeq = snfOutputSeq;
   }

   /**
    * @return Returns the distributionInfo.
    */
   public DistributionInfo getDistributionInfo()
   {
      return distributionInfo;
   }

   /**
    * @param distributionInfo
    *           Set distributionInfo.
    */
   public void setDistributionInfo(DistributionInfo distributionInfo)
   {
      this.distributionInfo = distributionInfo;
   }



	/**
	 * The delivery notification time.
	 *
	 * @return	The delivery time or <code>null</code>.
	 */
   public String getDeliveryTime()
   {
      return this.deliveryTime;
   }

   /**
    * The delivery notification time.
    * 
	 * @param deliveryTime The new delivery time.
    */
   public void setDeliveryTime(String deliveryTime)
   {
      this.deliveryTime = deliveryTime;
   }

   public String getSwiftTime()
   {
      return this.swiftTime;
   }

   public void setSwiftTime(String swiftTime)
   {
      this.swiftTime = swiftTime;
   }

}
