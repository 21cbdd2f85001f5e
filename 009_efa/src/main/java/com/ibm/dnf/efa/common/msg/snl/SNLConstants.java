/*
 * Holds fixed values for this messaging code as interface constants. They include qualified names
 * of the form prefix:localName under the Doc, Sw, SwInt, SwSec and SwGbl prefixes, bare answer and
 * severity words, numeric size limits, two text delimiters, request-type strings and error-code
 * strings. There are no methods and no mutable fields, and every field is implicitly public,
 * static and final. Fields set from literals or joined literals are compile-time constants that
 * javac copies into each class using them, so changing one means rebuilding those classes.
 * SW_MAX_FILE_SIZE and XSYS_REQ_TYPES are instead set when the interface is initialised.
 */
package com.ibm.dnf.efa.common.msg.snl;

/** 
  * This class contains SNL constants.
  */

public interface SNLConstants 
{
   /**
    * The pieces form one constant expression, so they are joined at compile time into a single
    * String with embedded newlines and no concatenation runs at run time.
    */
   public static final String copyright = "\n" +
                                          "/*\n" +
                                          " * Licensed materials - Property of Example Corp\n" +
                                          " *\n" +
                                          " * 5655-FIN\n" +
                                          " * 5724-D96\n" +
                                          " *\n" +
                                          " * (C) Copyright Example Corp. 2002, 2009\n" +
                                          " *\n" +
                                          " * US Government Users Restricted Rights - Use, duplication\n" +
                                          " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                          " * with Example Corp.\n" +
                                          " */\n";

   /**
    * These are plain int limits, unlike the short ENV_MAX_SIZE_ values further down, so no
    * narrowing applies and any literal up to 2147483647 would compile here.
    */
   public static final int SNL_TRANSFEREP_MAX_LEN = 30;
   public static final int SW_MAX_SIZE_DEL_INFO = 10;
   public static final int SW_MAX_SIZE_PROD_INFO = 4;
   /**
    * Math.pow makes this a run-time value rather than a compile-time constant, so it is computed
    * once when the interface is initialised and is read through the field. 2^64 is
    * 18446744073709551616, which a double holds exactly because it is a power of two. It is above
    * Long.MAX_VALUE (2^63 − 1), so it cannot be held in a long, and any long converted to double
    * compares below it.
    */
   public static final double SW_MAX_FILE_SIZE =  Math.pow(2.0, 64.0); // 2^64 in real
   /**
    * These three characters appear with the same capitalisation inside many local names below,
    * such as Sw:SnFRequest. String comparison is case-sensitive, so "SNF" would not match.
    */
   public static final String SW_STORE_N_FORWARD = "SnF";
   
   /**
    * These are bare values with no prefix and no colon, unlike the qualified names further down,
    * so they cannot be split into prefix and local name.
    */
   public static final String SW_INT_NR_TYPE_MAND = "SVCMAND"; // service mandatory;
   public static final String SW_INT_NR_TYPE_OPT = "SVCOPT";  //service optional
   /**
    * Compared with String.equals, these match only with this exact capitalisation; for example
    * "accepted" is not equal to SW_TRANSFER_ANSWER_ACC.
    */
   public static final String SW_TRANSFER_ANSWER_ACC = "Accepted";
   public static final String SW_TRANSFER_ANSWER_REJ = "Rejected";
   public static final String SW_TRANSFER_ANSWER_DUP = "Duplicated";
   
   /**
    * These are bare words without the SwGbl prefix that SW_GBL_SEVERITY carries. The longest,
    * Transient, has nine characters, one under the ten held in ENV_MAX_SIZE_SEVERITY.
    */
   public static final String SW_GBL_SEVERITY_FAT = "Fatal";
   public static final String SW_GBL_SEVERITY_TRA = "Transient";
   public static final String SW_GBL_SEVERITY_LOG = "Logic";
   public static final String SW_GBL_SEVERITY_SUC = "Success";
   public static final String SW_GBL_SEVERITY_WAR = "Warning";
   
   
   /***
    * Message identifiers
    * Format: namespace:localname
    ***/
   public static final String SWCOMPRESSION = "SwCompression";
   /**
    * Namespace Doc + name of message (e.g Document,AuthstnNtfctn.AuthstnRfslNtfctn)
    */
   public static final String DOC_DOCUMENT = "Doc:Document";
   /**
    * Each value is the Doc prefix, a colon and a local name, so splitting "Doc:AuthstnNtfctn" at
    * the first ':' gives prefix "Doc" and local name "AuthstnNtfctn".
    */
   public static final String DOC_AUTHSTN_NTFCTN = "Doc:AuthstnNtfctn";
   public static final String DOC_AUTHSTN_RFSL_NTFCTN = "Doc:AuthstnRfslNtfctn";
   public static final String DOC_OVRDUE_WRNG = "Doc:OvrdueWrng";
   /**
    * Namespace Doc:xsys.xxx.yyy.yyy
    */
   public static final String DOC_XSYS00200101 = "Doc:xsys.002.001.01";
   /**
    * This value and DOC_XSYS00200101 are "Doc:" followed by the text of YCOPY_REFUSAL_TYPE and
    * YCOPY_AUTHRISATION_TYPE respectively. They are written out as separate literals, so changing
    * those request-type strings leaves these two unchanged.
    */
   public static final String DOC_XSYS00300101 = "Doc:xsys.003.001.01";
   /**
    * Likewise "Doc:" followed by the text of NON_DELIVERY_WARNING_TYPE, "xsys.010.001.01", kept as
    * its own literal.
    */
   public static final String DOC_XSYS01000101 = "Doc:xsys.010.001.01";
   
	

    /**
     * From here the Sw, SwGbl, SwInt and SwSec names are mostly ordered by constant name rather
     * than grouped by prefix, so a SwGbl or SwSec name can sit between Sw names. Splitting
     * "Sw:AbortFileRequest" at the colon yields prefix "Sw" and local name "AbortFileRequest".
     */
    public static final String SW_ABORT_FILE_REQUEST ="Sw:AbortFileRequest"; 
    public static final String SW_ABORT_FILE_RESPONSE ="Sw:AbortFileResponse";
    public static final String SW_ABORT_REASON ="Sw:AbortReason";
    public static final String SW_ACCEPTED ="Sw:Accepted";
    public static final String SW_ACCEPT_STATUS ="Sw:AcceptStatus";
    public static final String SW_ACK_DESCRIPTION ="Sw:AckDescription";
    public static final String SW_ACK_FILE_REQUEST ="Sw:AckFileRequest";
    public static final String SW_ACK_FILE_REQUEST_HANDLE ="Sw:AckFileRequestHandle";
    public static final String SW_ACK_FILE_RESPONSE ="Sw:AckFileResponse";
    public static final String SW_ACK_FILE_RESPONSE_HANDLE ="Sw:AckFileResponseHandle";
    public static final String SW_ACK_SNF_RESPONSE_HANDLE ="Sw:AckSnFResponseHandle";
    public static final String SW_ACK_INDICATOR ="Sw:AckIndicator";
    public static final String SW_ACK_INFO ="Sw:AckInfo";
    public static final String SW_ACK_MESSAGE ="Sw:AckMessage";
    public static final String SW_ACK_SERVER_INFO ="Sw:AckServerInfo";
    public static final String SW_ACK_SNF_REQUEST="Sw:AckSnFRequest";
    public static final String SW_ACK_SWIFT_TIME ="Sw:AckSwiftTime";
    public static final String SW_ACQUIRE_SNF_REQUEST="Sw:AcquireSnFRequest";
    public static final String SW_ACQUIRE_SNF_RESPONSE_HANDLE="Sw:AcquireSnFResponseHandle";
    public static final String SW_ACQUIRED_STATUS ="Sw:AcquiredStatus";
    public static final String SW_ALL_FILE_EVENTS ="Sw:AllFileEvents";
    public static final String SW_AUTH_NOTIF_IND ="Sw:AuthNotifInd";
    public static final String SW_AUTHORISATION_STATUS ="Sw:AuthorisationStatus";
    public static final String SW_COPY ="Sw:Copy";
    public static final String SW_COPY_INDICATOR ="Sw:CopyIndicator";
    public static final String SW_COPY_SNF_REF="Sw:CopySnFRef";
    public static final String SW_COPY_STATE ="Sw:CopyState";
    public static final String SW_COPY_TYPE ="Sw:CopyType";
    public static final String SW_CREATION_TIME ="Sw:CreationTime";
    public static final String SW_CURRENT_QUEUE_INFO ="Sw:CurrentQueueInfo";
    public static final String SW_CURRENT_SIZE ="Sw:CurrentSize";
    public static final String SW_DELIVERY_NOTIF ="Sw:DeliveryNotif";
    public static final String SW_DELIVERY_STATUS ="Sw:DeliveryStatus";
    public static final String SW_DELIVERY_TIME ="Sw:DeliveryTime";
    public static final String SW_DIGEST ="Sw:Digest";
    public static final String SW_DIGEST_ALGORITHM ="Sw:DigestAlgorithm";
    public static final String SW_DIGEST_REF ="Sw:DigestRef";
    public static final String SW_DIGEST_VALUE ="Sw:DigestValue";
    public static final String SW_EMISSION_LIST ="Sw:EmissionList";
    public static final String SW_EMISSION_TIME ="Sw:EmissionTime";
    public static final String SW_EVENT_EP ="Sw:EventEP";
    
    /**
     * Request and response names come in pairs whose values differ only in the last word, for
     * example Sw:ExchangeFileRequest and Sw:ExchangeFileResponse.
     */
    public static final String SW_EXCHANGE_FILE_REQUEST ="Sw:ExchangeFileRequest";
    public static final String SW_EXCHANGE_FILE_RESPONSE ="Sw:ExchangeFileResponse";
    public static final String SW_EXCHANGE_SNF_REQUEST ="Sw:ExchangeSnFRequest";
    public static final String SW_EXCHANGE_SNF_RESPONSE ="Sw:ExchangeSnFResponse";
    public static final String SW_FETCH_FILE_REQUEST ="Sw:FetchFileRequest";
    
    public static final String SW_FETCH_FILE_RESPONSE ="Sw:FetchFileResponse";
    
    public static final String SW_FILE_DESCRIPTION ="Sw:FileDescription";
    public static final String SW_FILE_INFO ="Sw:FileInfo";
    public static final String SW_FILE_OP_REQUEST ="Sw:FileOpRequest";
    public static final String SW_FILE_OP_REQUEST_HANDLE ="Sw:FileOpRequestHandle";
    public static final String SW_FILE_OP_RESPONSE ="Sw:FileOpResponse";
    public static final String SW_FILE_OP_RESPONSE_HANDLE ="Sw:FileOpResponseHandle";
    public static final String SW_FILE_REQUEST ="Sw:FileRequest";
    public static final String SW_FILE_REQUEST_CONTROL ="Sw:FileRequestControl";
    public static final String SW_FILE_REQUEST_DESCRIPTOR ="Sw:FileRequestDescriptor";
    /**
     * The constant name shortens to E2E_CTRL while the value spells out E2EControl. The response
     * counterpart below uses E2E_CONTROL in its name, so searching by value finds both more
     * reliably than searching by name.
     */
    public static final String SW_FILE_REQUEST_E2E_CTRL ="Sw:FileRequestE2EControl";
    public static final String SW_FILE_REQUEST_HANDLE ="Sw:FileRequestHandle";
    public static final String SW_FILE_REQUEST_HEADER ="Sw:FileRequestHeader";
    public static final String SW_FILE_RESPONSE ="Sw:FileResponse";
    public static final String SW_FILE_RESPONSE_CONTROL ="Sw:FileResponseControl";
    public static final String SW_FILE_RESPONSE_DESCRIPTOR ="Sw:FileResponseDescriptor";
    public static final String SW_FILE_RESPONSE_E2E_CONTROL ="Sw:FileResponseE2EControl";
    public static final String SW_FILE_RESPONSE_HANDLE ="Sw:FileResponseHandle";
    public static final String SW_FILE_RESPONSE_HEADER ="Sw:FileResponseHeader";
    public static final String SW_FILE_STATUS ="Sw:FileStatus";
    public static final String SW_FILE_STATUS_DETAILS ="Sw:FileStatusDetails";
    public static final String SW_FORCE_ACQUIRE ="Sw:ForceAcquire";
    
    public static final String SW_FULL_FILE_STATUS ="Sw:FullFileStatus";
    
    /**
     * The values here use the separate SwGbl prefix. Every prefix in this interface begins with
     * "Sw", so startsWith("Sw") would also match "SwGbl:", "SwInt:" and "SwSec:" values. Only a
     * test that includes the colon, such as startsWith("Sw:"), tells them apart.
     */
    public static final String SW_GBL_ACTION ="SwGbl:Action";
    public static final String SW_GBL_CODE ="SwGbl:Code";
    public static final String SW_GBL_DETAILS ="SwGbl:Details";
    public static final String SW_GBL_PARAMETER ="SwGbl:Parameter";
    /**
     * This value names the element, while the SW_GBL_SEVERITY_ words near the top are the bare
     * values without any prefix.
     */
    public static final String SW_GBL_SEVERITY ="SwGbl:Severity";
    public static final String SW_GBL_STATUS ="SwGbl:Status";
    public static final String SW_GBL_STATUS_ATTRIBUTES ="SwGbl:StatusAttributes";
    public static final String SW_GBL_TEXT ="SwGbl:Text";
    public static final String SW_GET_FILE_DIGEST_REQUEST ="Sw:GetFileDigestRequest";
    public static final String SW_GET_FILE_DIGEST_RESPONSE ="Sw:GetFileDigestResponse";
    public static final String SW_GET_FILE_REQUEST ="Sw:GetFileRequest";
    public static final String SW_GET_FILE_REQUEST_HANDLE ="Sw:GetFileRequestHandle";
    public static final String SW_GET_FILE_RESPONSE ="Sw:GetFileResponse";
    public static final String SW_GET_FILE_RESPONSE_HANDLE ="Sw:GetFileResponseHandle";
    public static final String SW_HANDLE_FILE_EVENT_REQUEST ="Sw:HandleFileEventRequest";
    public static final String SW_HANDLE_FILE_EVENT_RESPONSE ="Sw:HandleFileEventResponse";
    public static final String SW_HANDLE_FILE_REQUEST ="Sw:HandleFileRequest";
    public static final String SW_HANDLE_FILE_RESPONSE ="Sw:HandleFileResponse";
    public static final String SW_HANDLE_SNF_REQUEST ="Sw:HandleSnFRequest";
    public static final String SW_HANDLE_SNF_RESPONSE ="Sw:HandleSnFResponse";
    public static final String SW_HEADER_INFO ="Sw:HeaderInfo";
    public static final String SW_HEADER_INFO_IND ="Sw:HeaderInfoInd";
    /**
     * Constant names and values can differ. SW_INT_DEL_MODE holds "SwInt:DeliveryMode" and
     * SW_INT_NOTIFY_QUEUE below holds "SwInt:NotifQueue", and any comparison sees only the value,
     * not the name.
     */
    public static final String SW_INT_DELIVERY_CTRL ="SwInt:DeliveryCtrl";
    public static final String SW_INT_DEL_MODE ="SwInt:DeliveryMode";
    public static final String SW_INT_DIRECT_ADDRESSING ="SwInt:DirectAddressing";
    public static final String SW_INT_MRR_RESULT ="SwInt:MRRResult";
    public static final String SW_INT_NON_REP ="SwInt:NonRep";
    public static final String SW_INT_NOTIFY_QUEUE ="SwInt:NotifQueue";
    public static final String SW_INT_NR_INDICATOR ="SwInt:NRIndicator";
    public static final String SW_INT_NR_TYPE ="SwInt:NRType";
    public static final String SW_INT_NR_WARNING ="SwInt:NRWarning";
    public static final String SW_INT_PRIORITY ="SwInt:Priority";
    public static final String SW_INT_QUEUE ="SwInt:Queue";
    public static final String SW_INT_RBAC ="SwInt:RBAC";
    public static final String SW_INT_REQUESTOR ="SwInt:Requestor";
    public static final String SW_INT_REQUEST_CRYPTO ="SwInt:RequestCrypto";
    public static final String SW_INT_REQUEST_REF ="SwInt:RequestRef";
    public static final String SW_INT_REQUEST_TYPE ="SwInt:RequestType";
    public static final String SW_INT_RESPONDER ="SwInt:Responder";
    public static final String SW_INT_RESPONSE_CRYPTO ="SwInt:ResponseCrypto";
    public static final String SW_INT_RESPONSE_REF ="SwInt:ResponseRef";
    public static final String SW_INT_SERVICE ="SwInt:Service";
    public static final String SW_INT_SNLEP ="SwInt:SNLEP";
    public static final String SW_INT_SNL_ID ="SwInt:SNLId";
    public static final String SW_LOCAL_REF ="Sw:LocalRef";
    public static final String SW_LOGICAL_NAME ="Sw:LogicalName";
    public static final String SW_MAX_SIZE ="Sw:MaxSize";
    public static final String SW_MSG_ID ="Sw:MsgId";
    public static final String SW_NOTIFY_FILE_REQUEST_HANDLE ="Sw:NotifyFileRequestHandle";
    
    public static final String SW_NOTIFY_FILE_RESPONSE ="Sw:NotifyFileResponse";
    
    public static final String SW_NOTIFY_SNF_REQUEST_HANDLE ="Sw:NotifySnFRequestHandle";
    public static final String SW_OBJECT ="Sw:Object";
    public static final String SW_ORDER_BY ="Sw:OrderBy";
    public static final String SW_ORIG_SNF_REF ="Sw:OrigSnFRef";
    public static final String SW_ORIG_TRANSFER_REF ="Sw:OrigTransferRef";
    public static final String SW_OVERDUE_TIME ="Sw:OverdueTime";
    public static final String SW_OVERDUE_WARNING_DELAY ="Sw:OverdueWarningDelay";
    public static final String SW_PARTITION ="Sw:Partition";
    public static final String SW_PD_INDICATION ="Sw:PDIndication";
    public static final String SW_PHYSICAL_NAME ="Sw:PhysicalName";
    public static final String SW_POSSIBLE_DUPLICATE ="Sw:PossibleDuplicate";
    public static final String SW_PREVIOUS_QUEUE_INFO ="Sw:PreviousQueueInfo";
    /**
     * The _NAME suffix of the constant is not part of the value, which is just "Sw:ProductInfo".
     */
    public static final String SW_PRODUCT_INFO_NAME ="Sw:ProductInfo";
    public static final String SW_PRODUCT_LIST ="Sw:ProductList";
    public static final String SW_PRODUCT_NAME ="Sw:ProductName";
    public static final String SW_PRODUCT_VERSION ="Sw:ProductVersion";
    public static final String SW_PUT_FILE_REQUEST ="Sw:PutFileRequest";
    public static final String SW_PUT_FILE_REQUEST_HANDLE ="Sw:PutFileRequestHandle";
    public static final String SW_PUT_FILE_RESPONSE ="Sw:PutFileResponse";
    public static final String SW_PUT_FILE_RESPONSE_HANDLE ="Sw:PutFileResponseHandle";
    public static final String SW_QUALIFIER ="Sw:Qualifier";
    public static final String SW_QUALIFIER_NAME ="Sw:QualifierName";
    public static final String SW_RECIPIENT_DN ="Sw:RecipientDN";
    public static final String SW_RECOVERY_MODE ="Sw:RecoveryMode";
    public static final String SW_REFERENCE ="Sw:Reference";
    public static final String SW_REJECT_DESC ="Sw:RejectDescription";
    public static final String SW_REJECT_INFO ="Sw:RejectInfo";
    public static final String SW_RELEASE_SNF_REQUEST ="Sw:ReleaseSnFRequest";
    public static final String SW_RELEASE_SNF_RESPONSE_HANDLE ="Sw:ReleaseSnFResponseHandle";
    public static final String SW_REQUEST_DESCRIPTOR ="Sw:RequestDescriptor";
    public static final String SW_RETRY_REASON ="Sw:RetryReason";
    public static final String SW_RETURN_SIGNATURE_LIST ="Sw:ReturnSignatureList";
    public static final String SW_RND ="Sw:RND";
    public static final String SW_ROLES ="Sw:Roles";
    public static final String SW_ROLE_NAME ="Sw:RoleName";
    /**
     * The value keeps the spelling Authorisation, as does SW_SEC_AUTHORISATION_SIGNATURE_VALUE
     * below, so text spelled Authorization would not compare equal.
     */
    public static final String SW_SEC_AUTHORISATION_CTX ="SwSec:AuthorisationContext";
    public static final String SW_SEC_CERT_POLICY_ID ="SwSec:CertPolicyId";
    public static final String SW_SEC_CIPHER_KEY ="SwSec:CipherKey";
    public static final String SW_SEC_CRYPTO_INTERNAL ="SwSec:CryptoInternal";
    public static final String SW_SEC_CRYPTO_PROTOCOL ="SwSec:CryptoProtocol";
    public static final String SW_SEC_KEY_INFO ="SwSec:KeyInfo";
    public static final String SW_SEC_MANIFEST ="SwSec:Manifest";
    /**
     * The local name repeats Sec after the prefix, giving "SwSec:SecSecuredData"; the doubled Sec
     * must be kept for a match.
     */
    public static final String SW_SEC_SECSECURED_DATA ="SwSec:SecSecuredData";
    public static final String SW_SEC_SIGN_DN ="SwSec:SignDN";
    public static final String SW_SEC_SIGNATURE ="SwSec:Signature";
    public static final String SW_SEC_SIGNATURE_LIST ="SwSec:SignatureList";
    public static final String SW_SEC_SIGNATURE_VALUE ="SwSec:SignatureValue";
    public static final String SW_SEC_AUTHORISATION_SIGNATURE_VALUE ="SwSec:AuthorisationSignatureValue";
    public static final String SW_SEC_SIGNED_INFO ="SwSec:SignedInfo";
    public static final String SW_SEC_USER_DN ="SwSec:UserDN";
    
    public static final String SW_SESSION_MODE ="Sw:SessionMode";
    public static final String SW_SIGN_INDICATOR ="Sw:SignIndicator";
    public static final String SW_SIZE ="Sw:Size";
    public static final String SW_SNF_DELIVERY_INFO ="Sw:SnFDeliveryInfo";
    public static final String SW_NOTIFY_SNF_RESPONSE ="Sw:NotifySnFResponse";
    public static final String SW_SNF_INPUT_INFO ="Sw:SnFInputInfo";
    public static final String SW_SNF_OP_REQUEST ="Sw:SnFOpRequest";
    public static final String SW_SNF_OP_RESPONSE_HANDLE ="Sw:SnFOpResponseHandle";
    public static final String SW_SNF_OUTPUT_INFO ="Sw:SnFOutputInfo";
    public static final String SW_SNF_OUTPUT_SEQ ="Sw:SnFOutputSeq";
    public static final String SW_SNF_RESPONSE_HANDLE ="Sw:SnFResponseHandle";
    public static final String SW_SNF_REQUEST_CONTROL ="Sw:SnFRequestControl";
    public static final String SW_SNF_OP_REQUEST_HANDLE ="Sw:SnFOpRequestHandle";
    
    public static final String SW_SNF_OP_RESPONSE ="Sw:SnFOpResponse";
    public static final String SW_SNF_PDM_HISTORY ="Sw:SnFPDMHistory";
    public static final String SW_SNF_REF ="Sw:SnFRef";
    public static final String SW_SNF_REF_TYPE ="Sw:SnFRefType"; 
    public static final String SW_SNF_REQUEST ="Sw:SnFRequest";
    public static final String SW_SNF_REQUEST_DESCRIPTOR ="Sw:SnFRequestDescriptor";
    public static final String SW_SNF_REQUEST_HANDLE ="Sw:SnFRequestHandle";
    public static final String SW_SNF_RESPONSE ="Sw:SnFResponse";
    public static final String SW_SNF_RESPONSE_CONTROL ="Sw:SnFResponseControl";
    public static final String SW_SNF_SESSION_ID ="Sw:SnFSessionId";
    public static final String SW_SESSION_STATUS ="Sw:SessionStatus";
    public static final String SW_LAST_ACTIVITY_TIME ="Sw:LastActivityTime";
    public static final String SW_SUBSET ="Sw:Subset";
    public static final String SW_SNF_STATUS ="Sw:SnFStatus";
    public static final String SW_SNF_INPUT_TIME ="Sw:SnFInputTime";
    public static final String SW_START_TIME ="Sw:StartTime";
    public static final String SW_STATE_TIME ="Sw:StateTime";
    public static final String SW_STOP_REASON ="Sw:StopReason";
    public static final String SW_STORED_TRANSFER_REF ="Sw:StoredTransferRef";
    public static final String SW_SUBSCRIPE_FILE_EVENT_REQUEST ="Sw:SubscribeFileEventRequest";
    public static final String SW_SUBSCRIPE_FILE_EVENT_RESPONSE ="Sw:SubscribeFileEventResponse";
    public static final String SW_SWIFT_TIME ="Sw:SwiftTime";
    public static final String SW_THIRD_PARTY_DN ="Sw:ThirdPartyDN";
    
    public static final String SW_THIRD_PARTY_INFO_IND ="Sw:ThirdPartyInfoInd";
    public static final String SW_THIRD_PARTY_REFUSAL_REASON ="Sw:ThirdPartyRefusalReason";
    public static final String SW_THIRD_PARTY_TO_RECEIVER_INFORMATION ="Sw:ThirdPartyToReceiverInformation";
    public static final String SW_THIRD_PARTY_TO_SENDER_INFORMATION ="Sw:ThirdPartyToSenderInformation";
    public static final String SW_TRANSFER_ANSWER ="Sw:TransferAnswer";
    public static final String SW_TRANSFER_DESCRIPTION ="Sw:TransferDescription";
    public static final String SW_TRANSFER_DIRECTION ="Sw:TransferDirection";
    public static final String SW_TRANSFER_EP ="Sw:TransferEP";
    public static final String SW_TRANSFER_INFO ="Sw:TransferInfo";
    public static final String SW_TRANSFER_KEY ="Sw:TransferKey";
    public static final String SW_TRANSFER_REF ="Sw:TransferRef";
    public static final String SW_TRANSFER_SIDE ="Sw:TransferSide";
    public static final String SW_TRANSFER_STATUS ="Sw:TransferStatus";
    public static final String SW_TRANSFER_TYPE ="Sw:TransferType";
    public static final String SW_VALUE ="Sw:Value";
    public static final String SW_VENDOR_NAME ="Sw:VendorName";
    
    // header  
   
    public static final String SW_INT_REQUEST = "SwInt:Request";
    /**
     * This holds the same text as SW_REQUEST_E2E_CTRL further down. Identical String literals are
     * interned, so the two fields refer to the same String object.
     */
    public static final String SW_REQUEST_E2E_CONTROL ="Sw:RequestE2EControl";
    public static final String SW_INT_REQUEST_CONTROL ="SwInt:RequestControl";
    public static final String SW_INT_SWIFT_RESPONSE_REF ="SwInt:SwiftResponseRef";
    public static final String SW_INT_VALIDATION_DESCRIPTOR ="SwInt:ValidationDescriptor";
    public static final String SW_INT_RESPONSE_DESCRIPTOR ="SwInt:ResponseDescriptor";
    public static final String SW_INT_RESPONSE_HANDLE ="SwInt:ResponseHandle";

    // SWGBL 
    
    public static final short ENV_MAX_SIZE_VERSION 			= 2 ;
    public static final short ENV_MAX_SIZE_IS_STATUS 		= 1 ;
    public static final short ENV_MAX_SIZE_SEVERITY 		= 10 ;
    public static final short ENV_MAX_SIZE_CODE 			= 30 ;
    public static final short ENV_MAX_SIZE_DATA 			= 260 ;
    public static final short ENV_MAX_SIZE_TEXT 			= 260 ;
    public static final short ENV_MAX_SIZE_ACTION 			= 260 ;
    
    // Security KEY 
    public static final short ENV_MAX_SIZE_APPLICATION_ID 	= 20 ;
    /**
     * At 300 this is the largest of the ENV_MAX_SIZE_ limits, above the group of 260 values.
     */
    public static final short ENV_MAX_SIZE_CONTEXT_ID 		= 300 ;
    public static final short ENV_MAX_SIZE_MSG_FORMAT 		= 20 ;
    public static final short ENV_MAX_SIZE_OPERATOR 		= 20 ;
    public static final short ENV_MAX_SIZE_OPERATOR_AUTH 	= 80 ;
    public static final short ENV_MAX_SIZE_RECEIVER 		= 20 ;
    public static final short ENV_MAX_SIZE_LOCAL_AUTH	 	= 260 ;
    
    public static final short ENV_MAX_SIZE_APPLICATION_STATUS	= 20 ;
    public static final short ENV_MAX_SIZE_MQ_CORRELATION_ID	= 24 ;
    public static final short ENV_MAX_SIZE_LENGTH				= 9 ;
    
    /* 
     * Information
     */
    public static final String SW_INFO_PAIR_DELIMITER 	= ";" ;
    /**
     * Both delimiters are single characters with no special meaning in a regular expression, so
     * String.split treats them literally. For example, "a=1;b=2" split on the pair delimiter gives
     * "a=1" and "b=2", and each of those split on this one gives a key and a value.
     */
    public static final String SW_INFO_KEY_VALUE_DELIMITER = "=" ; 
    
    // Request descriptor message switch names
    public static final String SW_INT_REQUEST_HANDLE = "SwInt:RequestHandle";
    /**
     * "SwInt:Response" is a prefix of other values such as SwInt:ResponseHeader and
     * SwInt:ResponsePayload. A startsWith test against it matches those too, so compare whole
     * strings to tell them apart.
     */
    public static final String SW_INT_RESPONSE       = "SwInt:Response";
    public static final String SW_INT_REQUEST_DESCRIPTOR = "SwInt:RequestDescriptor";
    public static final String SW_REQUEST_E2E_CTRL   = "Sw:RequestE2EControl";
    public static final String SW_INT_REQUEST_HEADER = "SwInt:RequestHeader";
    public static final String SW_INT_REQUEST_PAYLOAD ="SwInt:RequestPayload";
    
     // secure headers
    public static final String SW_SEC_CRYPTO 	= "SwSec:Crypto" ;
    public static final String SW_INT_SWIFT_REQUEST_REF 	= "SwInt:SwiftRequestRef" ;
    public static final String SW_INT_SWIFT_REF = "SwInt:SwiftRef" ;
    /**
     * The range name and its two bounds, Sw:FirstSnFInputSeq and Sw:LastSnFInputSeq, carry the Sw
     * prefix, not SwSec, although they sit among the SwSec names.
     */
    public static final String SW_SNF_INPUT_SEQ_RANGE	= "Sw:SnFInputSeqRange";	
    /**
     * "Sw:OriginalSnFRef" is a different value from "Sw:OrigSnFRef", held by SW_ORIG_SNF_REF, so
     * the two never compare equal.
     */
    public static final String SW_ORIGINAL_SNF_REF	= "Sw:OriginalSnFRef";
    public static final String SW_FIRST_SNF_INPUT_SEQ	= "Sw:FirstSnFInputSeq";
    public static final String SW_LAST_SNF_INPUT_SEQ		= "Sw:LastSnFInputSeq";
    public static final String SW_SEC_CRYPTO_CONTROL 	= "SwSec:CryptoControl" ;
    public static final String SW_SEC_CRYPTO_INFO 		= "SwSec:CryptoInfo" ;
    public static final String SW_SEC_CRYPTO_DESCRIPTOR = "SwSec:CryptoDescriptor" ;
    public static final String SW_SEC_CRYPTO_USER_INFO  = "SwSec:CryptoUserInfo" ; 
    public static final String SW_SEC_MEMBER_REF 		= "SwSec:MemberRef" ;
    public static final String SW_SEC_ENCRYPT_DN 		= "SwSec:EncryptDN" ;
    
    /** Response */
     
    public static final String SW_INT_RESPONSE_CONTROL= "SwInt:ResponseControl";
    public static final String SW_INT_RESPONSE_HEADER = "SwInt:ResponseHeader";
    public static final String SW_INT_RESPONSE_PAYLOAD = "SwInt:ResponsePayload";
    public static final String SW_RESPONSE_E2E_CONTROL ="Sw:ResponseE2EControl";
    public static final String SW_INT_VAL_RESULT ="SwInt:ValResult";   
    public static final String SW_INT_VAL_STATUS ="SwInt:ValStatus";
    
     public static final String SW_INT_HANDLE_REQUEST = "SwInt:HandleRequest";
     public static final String SW_INT_HANDLE_RESPONSE= "SwInt:HandleResponse";
     
     public static final String SW_GET_SNF_STATUS_REQUEST = "Sw:GetSnFStatusRequest";
     public static final String SW_GET_SNF_STATUS_RESPONSE = "Sw:GetSnFStatusResponse";
     
     // exchange request & response
     public static final String SW_INT_EXCHANGE_REQUEST = "SwInt:ExchangeRequest";
     public static final String SW_INT_EXCHANGE_RESPONSE= "SwInt:ExchangeResponse";
     
    
    /**
     * Default delivery notification request name
     */
    public static final String DELNOTIF_REQTYPE_DEFAULT = "xsys.xxx.delnotif" ;
     	
    /**
     * This is plain request-type text without the "Doc:" prefix. This and the next two fill the
     * first three slots of XSYS_REQ_TYPES, so changing one changes that array too, though not the
     * Doc: forms near the top.
     */
    public static final String YCOPY_AUTHRISATION_TYPE = "xsys.002.001.01" ;
    
    public static final String YCOPY_REFUSAL_TYPE = "xsys.003.001.01" ;
    
    public static final String NON_DELIVERY_WARNING_TYPE = "xsys.010.001.01" ;

    /**
     * The system message request types (xsys.002, .003, .010, .011 and .012), without "Doc:".
     */
    public static final String[] XSYS_REQ_TYPES = { YCOPY_AUTHRISATION_TYPE, YCOPY_REFUSAL_TYPE,
            NON_DELIVERY_WARNING_TYPE, "xsys.011.001.01", "xsys.012.001.01" };

    // SnF reference types
    
    public static final String SNF_REF_TYPE_FILEACT = "FileAct" ;
    /**
     * These are plain words with no prefix or colon, unlike the element names above.
     */
    public static final String SNF_REF_TYPE_INTERACT = "InterAct";
    /**
     * A dot, not a colon, follows Sw here, so splitting at ':' leaves the whole value as one part.
     */
    public static final String SW_DIGEST_REF_NRS = "Sw.NRS" ;
    /**
     * Each value equals the local part of a SwInt name above with its prefix removed. For example,
     * "RequestPayload" is what remains of SW_INT_REQUEST_PAYLOAD, "SwInt:RequestPayload", after
     * the first colon.
     */
    public static final String SW_MEMBER_REF_REQUEST_PAYLOAD = "RequestPayload" ;
    public static final String SW_MEMBER_REF_REQUEST_HEADER = "RequestHeader" ;
    public static final String SW_MEMBER_REF_RESPONSE_PAYLOAD =	"ResponsePayload" ;
    public static final String SW_MEMBER_REF_RESPONSE_HEADER = "ResponseHeader" ;   
    
    // error codes 
    public static final String SW_GBL_CODE_FA_TOO_MANY_FILE_TRANSFERS = "Sw.Fa.TooManyFileTransfers" ;
    public static final String SW_GBL_CODE_SNF_INVALID_SESSION_ID = "Sw.SnF.InvalidSessionId" ;
}
