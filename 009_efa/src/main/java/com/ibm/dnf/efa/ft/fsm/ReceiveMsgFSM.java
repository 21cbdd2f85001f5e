/*
 * Handles an incoming InterAct handle request as a finite state machine, in store-and-forward
 * (SnF) or real-time mode, and the mode is fixed once in the constructor from the first story.
 * createFSMData builds a ReceiveMsgFSMData from the SNL SwIntHandleRequest and sets it on the
 * FSMState, together with the OU and a configuration; readFSMData and saveFSMData reload and
 * persist that data through the entity managers. Later steps read the same state data:
 * getMsgErrorSeverity condenses part and container errors into an ErrorHandle, and
 * createHandleResponse uses it to choose between a SagStatusResponse and a SwIntHandleResponse,
 * with signing left to createResponseSignBlock. handleDuplicates, createApiRequest,
 * createApiNotification and createMessageWarehouseData copy the stored values into duplicate
 * reasons, application messages and warehouse records. These methods cast state.getData() to
 * ReceiveMsgFSMData, so createFSMData or readFSMData has to run before them.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationSevereException;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MPTHeaderInfoException;
import com.ibm.dnf.efa.common.msg.MPTSecuredDataException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedNotification;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedRequest;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.en.SwGblSeverityEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwCopy;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlResponseIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnNotificationIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.MsgOptions;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.ReceiveDetails;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveMsgFSMDataEm;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMSnlMsgValidationException;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.ReceiveMsgFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.AbstractAspValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.handler.validator.EfaAspException;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ReceiveMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspSigningSection;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * InterAct receive message FSM.
 * 
 */
public abstract class ReceiveMsgFSM extends CancellableFSM{
    /**
     * Classifies why a received message failed. In createHandleResponse six values
     * (TRANSFORM_REJECT, CFG_VALIDATION_REJECT, PDM_REJECT, OU_STOPPED_REJECTED,
     * APP_ERROR_REJECTED, RMA_NOT_AUTHORISED) count as rejects, which are still answered with an
     * InterAct response. The remaining values lead to a SagStatusResponse. getRejectInfo and
     * getRejectDescription turn the six reject values, and also CFG_SEVERE_INVALID, into
     * acknowledgement codes and return null for the rest.
     */
    protected enum ErrorSeverity {
        TRANSFORM_REJECT, CFG_VALIDATION_REJECT, PDM_REJECT,
        TRANSFORM_INVALID, CFG_SEVERE_INVALID, PDM_INVALID, SESSIONID_OU_INVALID, LAU_INVALID, MPMAP_OU_INVALID,
        OU_STOPPED_REJECTED, APP_ERROR_REJECTED, RMA_NOT_AUTHORISED
    };
    
    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

    private static final String sourceClass = ReceiveMsgFSM.class.getName();
    
    private static final transient Logger logger = Logger.getLogger(sourceClass);
    // Whether this FSM is working in SnF mode
    private Boolean snfMode;
    /**
     * The three sign-format names below are compared with the value that getASPSignFormat reads
     * from the service profile. createResponseSignBlock treats a null format the same as
     * ASP_SIGN_FORMAT_ANY and chooses a signature list in that case.
     */
    protected static String ASP_SIGN_FORMAT_ANY = "Any";
    protected static String ASP_SIGN_FORMAT_SIGNATURELIST = "SignatureList";
    protected static String ASP_SIGN_FORMAT_CRYPTO = "Crypto";

    /**
     * Initializes the receive message FSM.
     */
    public ReceiveMsgFSM() {
        super();
        // Distinguish between SnF and real-time receive
        FSMStoryEnum fsmse = getStories()[0];
        // Only the first story is examined: RECEIVE_MSG_RT selects real-time mode and any other
        // story selects SnF, so getStories() must return at least one element. The call runs
        // inside the constructor, so an override of getStories() in a subclass runs before that
        // subclass's own field initializers.
        if (FSMStoryEnum.RECEIVE_MSG_RT.equals(fsmse)) {
            this.snfMode = Boolean.FALSE;
        } else {
            this.snfMode = Boolean.TRUE;
        }
    }

    /** {@inheritDoc} */
    public FSMDataIf createFSMData(FSMState state, EfaMsgContainer container) {
        // Fills a single ReceiveMsgFSMData from the SwIntHandleRequest in the container and binds
        // it to the state. The OU is set first, from the SnF session or from the message-partner
        // mapping. Then come transfer options, references, payload attributes and AppHdr,
        // priority, SnF delivery data and header info. A failed OU or session lookup is not
        // thrown; it is added as a container error, so processing continues and
        // getMsgErrorSeverity decides later how the message is answered.
        logger.entering(sourceClass, "createFSMData");

        // The container must hold an SNL part whose message is a SwIntHandleRequest. The casts
        // below, and the later dereferences of the handle, header and descriptor, have no guard.
        EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        // Get existing receive data or create a new one
        ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
        // Data already attached to the state is reused. A repeated call therefore overwrites
        // fields of the same object, and any field not written here keeps its earlier value.
        if (receiveData == null) {
            receiveData = new ReceiveMsgFSMData();
            state.setData(receiveData);
        }
        SwIntRequestHandle requestHandle = ((SwIntHandleRequest) snlPart.getSnlMessage()).getSwIntRequestHandle();
        SwIntRequestHeader requestHeader = requestHandle.getSwIntRequestHeader();
        SwIntPayload requestPayload = requestHandle.getSwIntRequestPayload();

        // Set options
        if (this.snfMode) {
            // Get SnF session ID from the SNL request
            String swSnFSessionId = getSessionId(container);
            // Load session information
            EfaFSMSnlMsgValidationException mve = loadSessionData(state, container, swSnFSessionId);
            // A failed session lookup is kept as a container error rather than aborting.
            // getMsgErrorSeverity later maps DNFO2601E and DNFO2602E to SESSIONID_OU_INVALID,
            // which createHandleResponse answers with a SagStatusResponse carrying status 1. When
            // a session configuration exists, loadSessionData writes into state.getConfig(), so
            // the state must already carry a config at this point; the fallback that creates one
            // comes later in this method.
            if (mve != null) {
                container.addContainerError(mve);
            }
        } else {
            // Real-time traffic: map the message partner to an OU
            MQHAEnvelope mqhae = ((EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class)).getMsgEnvelope();
            if (mqhae != null) {
                // The application ID of the MQHA envelope identifies the message partner. Only
                // this value is used to find the OU in real-time mode.
                String mp = mqhae.getApplicationId();
                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, "createFSMData", sourceClass, "Found Message Partner ", mp);
                                
                // Looks up the partner in the DnfEfaMPMap configuration, with DNFSYSOU and BOU as
                // further arguments. A blank result is treated as a partner without an OU mapping.
                String s = FSMUtil.getConfigAttrValue(
                        "DNFSYSOU", "DnfEfaMPMap", mp, "BOU", configurationHandler);
                
                // Without a mapping the OU stays unset and DNFO2615E is queued.
                // getMsgErrorSeverity turns that message ID into MPMAP_OU_INVALID, and
                // createHandleResponse then returns a SagStatusResponse with status 1 and
                // SAG_STATUS_SERVER_APPL_ERROR.
                if (StringUtil.isBlank(s)) {
                    MsgValidationSevereException mvse = new MsgValidationSevereException(
                            "DNFO2615E",
                            new String[] { mp });
                    container.addContainerError(mvse);
                    if (logger.isLoggable(Level.WARNING))
                        logger.logp(Level.WARNING, "createFSMData", sourceClass, 
                                "OU determination failed: ", mvse.getMessage());
                } else {
                    state.setOu(s);
                    if (logger.isLoggable(Level.FINE))
                        logger.logp(Level.FINE, "createFSMData", sourceClass, 
                                "Message partner is mapped to OU ", new Object[] { mp, s });
                }
            } else {
                // Without an envelope no partner, and so no OU, can be found. DNFO2614E is queued
                // with the message ID, and the rest of the data is still filled so that a response
                // can be built.
                String msg = "Request envelope is missing in SNL message!";
                logger.severe(msg);
                container.addContainerError(new EfaFSMSnlMsgValidationException(
                        "DNFO2614E",
                        new String [] { state.getMsgId().toString() }));
            }
        }

        // Set basic transfer options
        TransferOptions transferOptions = new TransferOptions();
        
        // The DNs are named from the receiver's side: the request's responder is stored as the
        // local DN and its requestor as the remote DN. createApiRequest, createApiNotification and
        // the warehouse record copy them unchanged.
        transferOptions.setLocalDN(requestHeader.getSwIntResponder());
        transferOptions.setRemoteDN(requestHeader.getSwIntRequestor());
        transferOptions.setService(requestHeader.getSwIntService());
        transferOptions.setRequestType(requestHeader.getSwIntRequestType());
        transferOptions.setId(state.getId());
        receiveData.setTransferOptions(transferOptions);
        // Set general receive data
        receiveData.setRequestRef(requestHeader.getSwIntRequestRef());
        // The request descriptor is dereferenced here without a null check, and again in the SnF
        // block further down.
        receiveData.setSwiftRef(requestHandle.getSwIntRequestDescriptor().getSwIntSwiftRef());
        receiveData.setSwiftRequestRef(requestHandle.getSwIntRequestDescriptor().getSwIntSwiftRequestRef());

        // With no payload, neither payload attributes nor an AppHeader are stored. A successful
        // real-time response then copies null attributes, and flexible mode has no header to echo.
        if (requestPayload != null) {
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, sourceClass, "createFSMData",
                        "Found payload ", requestPayload);
            receiveData.setPayloadAttributes(requestPayload.getAttributes());
            SwIntPayloadAppHdr hdr = requestPayload.getAppHdr();
                      
            if (hdr != null) {
              // The raw AppHdr XML is kept for every header kind, even when neither header flag is
              // set. createHandleResponse echoes it back, and createApiRequest and
              // createApiNotification pass the header on when the XML is present.
              AppHeader appHeader = new AppHeader();
                // Keep the AppHdr XML string as is
                appHeader.setAppHdrXMLString(hdr.getAppHdrXMLString());
                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, sourceClass, "createFSMData",
                            "Setting SwIntPayloadAppHdr xml:", hdr.getAppHdrXMLString());
 
                // A new business header contributes only its message and duplicate references. The
                // older SWIFTNet header below also supplies the creation date, duplicate info,
                // service and message names, and sender and receiver types and IDs.
                if (hdr.isNewBusinessAppHdr()) {
                    appHeader.setNewBusinessAppHdr(true);
                    appHeader.setMsgRef(hdr.getMsgRef());
                    appHeader.setDupRef(hdr.getDupRef());
                    logger.fine("Setting SwIntPayloadAppHdr msgRef:" + appHeader.getMsgRef() + ", DupRef " + appHeader.getDupRef());
                    
                } else if (hdr.isOldSwiftAppHdr()) {
                   appHeader.setSWIFTNetAppHdr(true);  
                   appHeader.setMsgRef(hdr.getMsgRef());
                   appHeader.setDupRef(hdr.getDupRef());
                   logger.fine("Setting SwIntPayloadAppHdr msgRef:" + appHeader.getMsgRef() + ", DupRef " + appHeader.getDupRef());
                   // change CrDate to an xs:dateTime into yyyy-MM-dd'T'HH:mm:ss format;
                   // if error keep as is.
                   if (hdr.getCrDate() != null) {
                       // A creation date that parseSwiftTime accepts is rewritten in UTC with the
                       // pattern yyyy-MM-dd'T'HH:mm:ss, which has no zone suffix. If any exception
                       // occurs, the original text is kept and a PARTIAL_OK reason DNFO3081I
                       // records the field name AppHdr/CrDate and the raw value.
                       try {
                           appHeader.setCrDate(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC",
                                           DateFormatUtil.parseSwiftTime(hdr.getCrDate())));
                       } catch (Exception e) {
                           appHeader.setCrDate(hdr.getCrDate());
                           // write reason DNFO3081I
                           Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK,
                               "DNFO3081I", new String[] { "AppHdr/CrDate", hdr.getCrDate() });
                           if (logger.isLoggable(Level.WARNING))
                               logger.warning("DateTime parsing failed. Reason: " + reason);
                           // The reason is persisted directly through reasonEM and is not passed
                           // back to a caller's list.
                           reasonEM.persist(reason);
                       }
                   }

                   appHeader.setDupInfo(hdr.getDupInfo());
                   appHeader.setSvcName(hdr.getSvcName());
                   appHeader.setMsgName(hdr.getMsgName());
                   appHeader.setFromType(hdr.getFromType());
                   appHeader.setFromId(hdr.getFromId());
                   appHeader.setToType(hdr.getToType());
                   appHeader.setToId(hdr.getToId());
            }
            // put object into receive data
            receiveData.setAppHeader(appHeader);
   
          } else // appHdr is null
            {
              logger.fine(" SwIntPayloadAppHdr is null.");
            }                                            
            
        }

        // Add/overwrite priority of message
        String p = requestHandle.getSwIntRequestHeader().getSwIntPriority();
        // Priority is overwritten only when the header carries a non-blank value, so a priority
        // already on reused data survives a blank header value.
        if (!StringUtil.isBlank(p))
            receiveData.setPriority(PriorityEnum.value(p));

        // Set SnF data
        if (snfMode) {
            // Set SnF session and local delivery information
            SwSnFOutputInfo output = requestHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();
            // Without SnF output info, the session ID, output sequence and both times stay unset.
            // In that case getSessionId returned null earlier, and loadSessionData reported
            // DNFO2610E.
            if (output != null) {
                receiveData.setSnFSessionId(output.getSwSnFSessionId());
                receiveData.setSnFOutputSeq(output.getSwSnFOutputSeq());

                // Set local delivery and overdue time
                Date d = DateFormatUtil.parseSwiftTime(output.getSwDeliveryTime());
                // parseSwiftTime returning null leaves the timestamp unset instead of failing. The
                // same holds for the overdue time below.
                if (d != null)
                    receiveData.setDeliveryTime(new Timestamp(d.getTime()));
                d = DateFormatUtil.parseSwiftTime(output.getSwOverdueTime());
                if (d != null)
                    receiveData.setOverdueTime(new Timestamp(d.getTime()));
            }
            // Set SwCopy information 
            SwCopy copy = requestHandle.getSwIntRequestDescriptor().getSwCopy();
            // Copy state and third-party information are stored only in SnF mode. createApiRequest
            // and createApiNotification pass them on unchanged, so they stay null for real-time
            // messages.
            if (copy != null) {
                receiveData.setCopyState(copy.getSwCopyState());
                receiveData.setThirdPartyInfo(copy.getSwThirdPartyToReceiverInformation());
            }
        }

        // Initialize the message receive options
        receiveData.setMsgReceiveOptions(new MsgReceiveOptions());

        // End-to-end header info is stored in MsgOptions, which is created only when needed.
        // createApiNotification later reads it with a null check on MsgOptions.
        if (requestHandle.getSwRequestE2EControl() != null) {
            if (receiveData.getMsgOptions() == null)
                receiveData.setMsgOptions(new MsgOptions());
            receiveData.getMsgOptions().setHeaderInfo(requestHandle.getSwRequestE2EControl().getSwHeaderInfo());
        }
        // Set FSM data in state
        receiveData.setId(state.getId());
        // The data shares the state's ID. readFSMData finds it with find(state.getId()), and
        // handleDuplicates maps an older data record back to its FSM state through
        // origData.getId().
        state.setData(receiveData);
        // Business group and external message ID are cleared on every call, so reused data loses
        // any earlier values. The message group always follows the state.
        receiveData.setBusinessGroup(null);
        receiveData.setMsgGroup(state.getMsgGroup());
        receiveData.setExtMsgId(null);
        // Initialize the transient configuration
        if (state.getConfig() == null) {
            state.setConfig(new FSMConfig());
        }
        // readFSMData sets the same flag after loading, so the data always carries the mode of the
        // FSM that processes it.
        receiveData.setSnfMode(this.snfMode);

        logger.exiting(sourceClass, "createFSMData");
        return receiveData;
    }

    /**
     * Loads the data of a SnF session (OU, channel name, configuration).
     * 
     * @param state the FSM state
     * @param container the message container
     * @param sessionId the SnF session ID 
     * @return a SNL message validation exception if session information cannot be found 
     */
    private EfaFSMSnlMsgValidationException loadSessionData(
            FSMState state, EfaMsgContainer container, String sessionId) {
        // Runs four checks in order and stops at the first failure: blank ID gives DNFO2610E, no
        // session state gives DNFO2601E, a session that is not active or unknown gives DNFO2601E,
        // and a blank OU gives DNFO2602E. Only when all pass are the trimmed OU, the channel name
        // and three option sets copied onto the state, and null is returned. A missing session
        // configuration is only logged, so the caller still sees success.
        logger.entering(sourceClass, "loadSessionData");

        // Load state matching session ID
        EfaFSMSnlMsgValidationException mve = null;
        if (StringUtil.isBlank(sessionId)) {
            mve = new EfaFSMSnlMsgValidationException(
                    "DNFO2610E",
                    new String[] { state.getMsgId().toString() });
        } else {
            FSMState sessionState = this.getSnFSession(sessionId);
            if (sessionState == null) {
                logger.logp(Level.WARNING, "loadSessionData", sourceClass,
                        "InterAct SnF message {0} received with SnF session ID {1} but no FSM state found for the SnF session.",
                        new Object[] { state.getMsgId().toString(), sessionId });
                mve = new EfaFSMSnlMsgValidationException(
                        "DNFO2601E",
                        new String[] { state.getMsgId().toString(), sessionId });
            } else {
                // Any session that is not a queue state is handled as a channel state
                boolean channelSession = !FSMTypeEnum.SNF_QUEUE_STATE.equals(sessionState.getType());
                // Channel and queue sessions use different activity tests. For example, a session
                // of type SNF_QUEUE_STATE is checked only with isQueueActiveOrUnknown, and every
                // other type only with isChlActiveOrUnknown.
                if ((channelSession && !FSMState.isChlActiveOrUnknown(sessionState.getState()))
                        || (!channelSession && !FSMState.isQueueActiveOrUnknown(sessionState.getState()))) {
                    logger.logp(Level.WARNING, "loadSessionData", sourceClass,
                            "InterAct SnF message {0} received with SnF session ID {1} but SnF session is in state {2}.",
                            new Object[] { state.getMsgId().toString(), sessionId, sessionState.getState() });
                    mve = new EfaFSMSnlMsgValidationException(
                            "DNFO2601E",
                            new String[] { state.getMsgId().toString(), sessionId });
                } else if (StringUtil.isBlank(sessionState.getOu())) {
                    logger.logp(Level.WARNING, "loadSessionData", sourceClass,
                            "InterAct SnF message {0} received with SnF session ID {1} but OU of SnF session is null.",
                            new Object[] { state.getMsgId().toString(), sessionId });
                    mve = new EfaFSMSnlMsgValidationException(
                            "DNFO2602E",
                            new String[] { state.getMsgId().toString(), sessionId });
                } else {
                    // set OU and channel name
                    if (channelSession) {
                        // Only channel sessions provide a channel name; a queue session leaves the
                        // state's channel name as it was.
                        state.setChannelName(sessionState.getChannelName());
                    }
                    // The OU is trimmed before use, so trailing blanks in the session's stored OU
                    // do not reach the state or the events keyed by OU.
                    String ou = sessionState.getOu().trim();
                    state.setOu(ou);
                    if (logger.isLoggable(Level.FINER))
                        logger.logp(Level.FINER, "loadSessionData", sourceClass,
                                "SnF session ID {0} is mapped to OU {1}.",
                                new Object[] { sessionId, ou });

                    // set configuration
                    FSMConfig config = ((FSMConfigEM) emRegistry.getEm(FSMConfig.class))
                            .find(sessionState.getId());
                    // The session's configuration is found by the session state's ID, not by this
                    // message's ID. Only the SAG MP options, SAG communication options and
                    // recovery option set are taken from it; all other option sets of this state's
                    // config stay untouched.
                    if (config != null) {
                        // Take the required option sets from the session configuration
                        FSMConfig stateConfig = state.getConfig();
                        // state.getConfig() is used without a null check, so the state must
                        // already have a configuration when a session configuration is found.
                        stateConfig.setSagMPOptions(config.getSagMPOptions());
                        stateConfig.setSagCommOptions(config.getSagCommOptions());
                        stateConfig.setRecoveryOptionSet(config.getRecoveryOptionSet());
                    } else {
                        logger.logp(Level.SEVERE, "loadSessionData", sourceClass,
                                "FSM configuration of SnF session {0} not found.",
                                sessionId);
                    }
                }
            }
        }

        logger.exiting(sourceClass, "loadSessionData", mve);
        return mve;
    }
    /**
     * {@inheritDoc}
     */
    public void readFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "readFSMData");

        // Loads the data by the state's ID and uses it without a null check, so a record with that
        // ID must exist. The SnF flag is not taken from storage but set from this FSM's mode each
        // time.
        ReceiveMsgFSMData receiveData = ((ReceiveMsgFSMDataEm) emRegistry
                .getEm(ReceiveMsgFSMData.class)).find(state.getId());
        receiveData.setSnfMode(this.snfMode);
        state.setData(receiveData);

        logger.exiting(sourceClass, "readFSMData");
    }

    /**
     * {@inheritDoc}
     */
    public void saveFSMData(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "saveFSMData");

        // Persists whatever data object is on the state. That is the ReceiveMsgFSMData set by
        // createFSMData or readFSMData, including fields changed later by the response and
        // duplicate handling.
        emRegistry.persist(state.getData());

        logger.exiting(sourceClass, "saveFSMData");
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public EfaMsgContainer sendApiResponse(FSMState state) {
        // Returns null in every case; this receive FSM builds no container for an API response.
        return null;
    }

    /**
     * Creates the handle response without an unknown message part.
     */
    public SnlResponseIf createHandleResponse(FSMState state,
            EfaMsgContainer container, ReceiveMsgFSMData receiveData,
            ErrorHandle errorHandle) throws UnsupportedEncodingException {

        // Passes a null unknown part, so a successful flexible real-time response built this way
        // has no document string in its payload.
        return createHandleResponse(state, container, receiveData, errorHandle,
                null);
    }

    /**
     * Creates a {@link SagStatusResponse} or a
     * {@link SwIntHandleResponse} according to the error
     * handling severity.
     * 
     * @param state the message state
     * @param container the message container for the primitive
     * @return a SagStatusResponse or a SwIntHandleResponse
     * @param receiveData the Receive FSM data
     * @param errorHandle the ErrorHandle
     * @param unknownPart the EfaMsgPartUnknown object containing the message payload
     * @throws UnsupportedEncodingException if the Ack message part cannot be created because the encoding is not supported 
     */
    public SnlResponseIf createHandleResponse(FSMState state,
            EfaMsgContainer container, ReceiveMsgFSMData receiveData,
            ErrorHandle errorHandle, EfaMsgPartUnknown unknownPart)
    throws UnsupportedEncodingException {
        // Builds the answer to the SNL handle request in three stages. First, for no error or a
        // reject, it reads the request's security flags and the SagMPOptions, reloading session
        // data in SnF mode when needed. Second, it builds a SagStatusResponse for non-reject
        // errors, or else a SwIntHandleResponse with an ack (SnF), a global status (real-time
        // reject) or a payload (real-time success), and then adds signing. Third, it writes a
        // reject event while fatal is still set. The reject info and ack values are stored in
        // receiveData as a side effect.
        logger.entering(sourceClass, "createHandleResponse",
                new Object[] { state, container, receiveData, errorHandle, unknownPart });

        SagMPOptions sagMPOptions = null;
        RejectInfoEnum sagRIE = null;
        RejectDescriptionEnum sagRDE = null;
        SnlResponseIf resp;
        SwIntHandleRequest swIntHandleRequest = null;
        SwIntRequestHandle swIntRequestHandle = null;;
        SwSecCrypto swSecCrypto = null;
        // These flags describe the request's security. crypto is set for a non-empty
        // SwSecCryptoList, signatureList for non-empty signature lists, and nonRep for a
        // SwIntNonRep element on the descriptor. All three stay false when a non-reject error
        // skips reading the request.
        boolean crypto = false;
        boolean signatureList = false;
        boolean nonRep = false;

        // Only these six severities count as a reject. With one of them, or with no error at all,
        // an InterAct response is built. Any other severity, including a handle whose severity is
        // null, leads to a SagStatusResponse below. fatal can still be cleared further down when
        // no SagMPOptions or no SignerDN are available.
        boolean fatal = (errorHandle != null && (ErrorSeverity.CFG_VALIDATION_REJECT.equals(errorHandle.getError())
                     || ErrorSeverity.TRANSFORM_REJECT.equals(errorHandle.getError())
                     || ErrorSeverity.PDM_REJECT.equals(errorHandle.getError())
                     || ErrorSeverity.OU_STOPPED_REJECTED.equals(errorHandle.getError())
                     || ErrorSeverity.APP_ERROR_REJECTED.equals(errorHandle.getError())
                     || ErrorSeverity.RMA_NOT_AUTHORISED.equals(errorHandle.getError())));
         
         // With a non-reject error this block is skipped, so swIntHandleRequest,
         // swIntRequestHandle and sagMPOptions stay null. This is only safe because that case
         // always ends in the SagStatusResponse branch.
         if (errorHandle == null || fatal) {
             // No error or reject error, create response anyway
             swIntHandleRequest = (SwIntHandleRequest) ((EfaMsgPartSNL) container
                         .findPart(EfaMsgPartSNL.class))
                         .getSnlMessage();

             swIntRequestHandle = swIntHandleRequest.getSwIntRequestHandle();
             // Set codes for signing used in method createHandleResponse
             crypto = swIntRequestHandle.getSwSecCryptoList() == null ? false
                     : !swIntRequestHandle.getSwSecCryptoList().isEmpty();
             signatureList = swIntRequestHandle.getSwSecSignatureLists() == null ? false
                     : !swIntRequestHandle.getSwSecSignatureLists().isEmpty();
             nonRep = swIntRequestHandle.getSwIntRequestDescriptor()
                     .getSwIntNonRep() == null ? false : true;
             // state.getConfig() must not be null; createFSMData guarantees this by creating a
             // config when none is present.
             sagMPOptions = state.getConfig().getSagMPOptions();
             
             if (this.snfMode) {
                 // SnF mode: Fill SagMPOptions if no authoriserDN is available or values are missing.
                 if (sagMPOptions ==  null || sagMPOptions.getAuthoriserDN() == null) {
                     // getSwSnFOutputInfo() is dereferenced without a check, so in SnF mode a
                     // request reaching this point without options must carry output info.
                     String sessionId = swIntRequestHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo().getSwSnFSessionId(); 
                     EfaFSMSnlMsgValidationException mve = loadSessionData(state, container, sessionId);
                     // The options are read again because loadSessionData may have filled the
                     // state's configuration from the session configuration.
                     sagMPOptions = state.getConfig().getSagMPOptions();
                     // The handle is replaced even when it held a reject, while fatal keeps its
                     // value. With no earlier error, this yields a SagStatusResponse with
                     // SERVER_APPL_ERROR. The DNFO2623I event and reason are written here because
                     // the reject event at the end skips this severity.
                     if (mve != null || sagMPOptions == null) {
                         // set errorHandle in order to have a SagStatusResponse
                         errorHandle = new ErrorHandle(ErrorSeverity.SESSIONID_OU_INVALID);
                         //create singleton event
                         EventData sessionEventData = new EventData(
                                    "DNFO2623I", 
                                    new String[] {sessionId});
                         EventUtil.completeEvents(state, sessionEventData);
                         eventHandler.store(state.getOu(), sessionEventData,
                                 state.getConfig().getCommonProperties(), true);
                         Reason reasonSesReject = new Reason(state.getId(), CodeEnum.PARTIAL_OK,
                              "DNFO2623I", new String[] {sessionId});
                         reasonEM.persist(reasonSesReject);
                     }
                 }
             }

             // check for null when crypto and signature are required
             if (sagMPOptions == null) {
                 // Try to get something to send back as a response.
                 logger.logp(Level.WARNING, "createHandleResponse", sourceClass,
                         "No SagMPOptions (no AuthoriserDN) available to create the response SNL primitive for {0}.", 
                         state.getMsgId().toString());
                 // An existing error handle, a reject for instance, is kept. CFG_SEVERE_INVALID is
                 // substituted only when there was no error at all. Clearing fatal sends both
                 // cases to the SagStatusResponse branch, where a kept reject ends up as
                 // SAG_STATUS_SERVER_APPL_ERROR.
                 if (errorHandle == null) {
                    errorHandle = new ErrorHandle(ErrorSeverity.CFG_SEVERE_INVALID);
                 }
                 fatal = false;
             } else {
                 // fill DNs if required and not set in SagMPOptions
                 if (crypto) {
                     // get the DN's if missing in SagMPOptions
                     if (StringUtil.isBlank(sagMPOptions.getSignerDN())) {
                         // Missing DNs are taken from the request's crypto list, which is searched
                         // in its descriptors first and then in its infos. The values are written
                         // into the sagMPOptions object read from the configuration, not into a
                         // copy made here.
                         sagMPOptions.setSignerDN(getSignDNFromList(swIntRequestHandle.getSwSecCryptoList()));
                     }
                     if (StringUtil.isBlank(sagMPOptions.getEncryptDN())) {
                         sagMPOptions.setEncryptDN(getEncryptDNFromList(swIntRequestHandle.getSwSecCryptoList()));
                     }
                     // Keep the last SwSecCrypto of the request
                     swSecCrypto = swIntRequestHandle.getLastSwSecCrypto();
                 }
                 // Required SignerDN which must be specified in the SagMPOptions  
                 if ((crypto || signatureList) && sagMPOptions.getSignerDN() == null) {
                     logger.logp(Level.WARNING, "createHandleResponse", sourceClass,
                             "SagMPOptions found but no SignerDN found to create the response SNL primitive for {0}.", 
                             state.getMsgId().toString());
                     // For InterAct error to be sent back when signing of response is not possible
                     if (errorHandle == null) {
                         errorHandle = new ErrorHandle(ErrorSeverity.CFG_SEVERE_INVALID);
                     }
                     fatal = false;
                 }
             }
        }
        
         // return a SagStatusResponse and all business logic is skipped because something is wrong
         if (errorHandle != null && !fatal) {
             // LAU_INVALID gives status 0 and records SAG_STATUS_LAU as ack info. fatal stays
             // false here, so no reject event is written.
             if (ErrorSeverity.LAU_INVALID.equals(errorHandle.getError())) {
                 resp = new SagStatusResponse("0");
                 sagRIE = RejectInfoEnum.SAG_STATUS_LAU;
                 receiveData.setAckInfo(RejectInfoEnum.SAG_STATUS_LAU);
             } else if (ErrorSeverity.PDM_INVALID.equals(errorHandle.getError())  && 
                        (RejectInfoEnum.SAG_STATUS_LAU.equals(receiveData.getAckInfo())) ){
                 resp = new SagStatusResponse("0");
                 sagRIE = RejectInfoEnum.SAG_STATUS_LAU;
             } else  if (ErrorSeverity.SESSIONID_OU_INVALID.equals(errorHandle.getError()) ) {
                 // Status 1 with SAG_STATUS_SERVER_APPL_ERROR and fatal left false, so the event
                 // block below does not run. DNFO2623I is written only where the SnF session
                 // reload creates this handle.
                 resp = new SagStatusResponse("1");
                 sagRIE = RejectInfoEnum.SAG_STATUS_SERVER_APPL_ERROR; 
                 receiveData.setAckInfo(RejectInfoEnum.SAG_STATUS_SERVER_APPL_ERROR);
             } else  if (ErrorSeverity.CFG_SEVERE_INVALID.equals(errorHandle.getError()) ) {
                 // send back a negative ACK
                 resp = new SagStatusResponse("1");
                 sagRIE = RejectInfoEnum.CONFIG_ERROR;
                 receiveData.setAckInfo(RejectInfoEnum.CONFIG_ERROR);
                 // Setting fatal makes the event block below write DNFO2622E or DNFO2619E with
                 // CONFIG_ERROR, even though the answer is a SagStatusResponse.
                 fatal = true;
             } else {
                 // Catches every remaining severity: TRANSFORM_INVALID, MPMAP_OU_INVALID,
                 // PDM_INVALID without LAU, a reject whose options were missing, and a handle
                 // whose severity is null. All get status 1, SAG_STATUS_SERVER_APPL_ERROR and a
                 // reject event.
                 resp = new SagStatusResponse("1");
                 sagRIE = RejectInfoEnum.SAG_STATUS_SERVER_APPL_ERROR;
                 receiveData.setAckInfo(RejectInfoEnum.SAG_STATUS_SERVER_APPL_ERROR);
                 fatal = true;
             }
         }

         // InterAct response
         else {

             // This branch is reached only after the block above has run, so swIntRequestHandle
             // and sagMPOptions are both non-null here. A null sagMPOptions always clears fatal
             // while leaving an error handle set, and that selects the SagStatusResponse branch
             // instead.
             SwIntResponse interactResp;

             SwIntHandleResponse hresp = new SwIntHandleResponse();
             resp = hresp;
             // Always Set SwSec:AuthorisationContext
             SwSecSecurityContext scontext = new SwSecSecurityContext();
             // Every InterAct response, including a real-time reject, carries an authorisation
             // context with the AuthoriserDN from the options.
             scontext.setSwSecUserDN(sagMPOptions.getAuthoriserDN());
             hresp.setSwSecAuthorisationContext(scontext);

             interactResp = new SwIntResponse();
             // A real-time reject gets no SwIntResponse element on the handle response, only the
             // global status set further down. SnF always attaches it, because the ack travels in
             // its payload.
             if (snfMode || !fatal) {
                 hresp.setSwIntResponse(interactResp);
                 SwIntResponseControl responseControl = new SwIntResponseControl();
                 interactResp.setSwIntResponseControl(responseControl);
                 // The response asks for crypto whenever the request used any of the three
                 // security forms, and the NR indicator mirrors only the non-repudiation flag.
                 responseControl.setSwIntResponseCrypto(crypto || signatureList || nonRep);
                 responseControl.setSwIntNRIndicator((nonRep ? Boolean.TRUE : Boolean.FALSE));
                 // set ProductList
                 SwProductList productList = getIAResponseProductList(receiveData.getProductInfoOptions());
                 // The product list contains the product infos stored in receiveData, if any,
                 // followed by the default product row; see getIAResponseProductList.
                 responseControl.setSwProductList(productList);

                 SwIntResponseHeader responseHeader = new SwIntResponseHeader();
                 interactResp.setSwIntResponseHeader(responseHeader);
                 responseHeader.setSwIntResponder(swIntRequestHandle.getSwIntRequestHeader()
                         .getSwIntResponder());
                 // Set SwIntResponseRef if available
                 if (!StringUtil.isBlank(receiveData.getResponseRef())) {
                    responseHeader.setSwIntResponseRef(receiveData.getResponseRef());
                 } else if (receiveData.getMsgReceiveOptions().flexibleMode() && receiveData.getAppHeader() != null){
                    responseHeader.setSwIntResponseRef(receiveData.getAppHeader().getMsgRef());
                 }
             }
             // For SnF
             if (snfMode) {
                 // Every SnF response, accepted or rejected, carries a payload typed
                 // swift.snf.ackresponse that holds the ack message.
                 SwIntPayload swIntPayload = new SwIntPayload();
                 interactResp.setSwIntResponsePayload(swIntPayload);
                 swIntPayload.setAttributes(null, "swift.snf.ackresponse");

                 // take the last Ack info/description
                 if (fatal) {
                    // For PDM reject use the ack data stored in the FSM data
                    if (ErrorSeverity.PDM_REJECT.equals(errorHandle.getError())) {
                        // Whatever ack values are stored are sent again, including null, which
                        // getIAResponseAck turns into empty strings.
                        sagRIE = receiveData.getAckInfo();
                        sagRDE = receiveData.getAckDescription();
                    } else {
                        // Set reject information according to severity
                        sagRIE = getRejectInfo(errorHandle);
                        sagRDE = getRejectDescription(errorHandle);
                    }
                    // These stored values are what the PDM_REJECT branch above reads on a later
                    // call with the same receive data.
                    receiveData.setAckInfo(sagRIE);
                    receiveData.setAckDescription(sagRDE);
                }

                // When fatal is false the ack is ACCEPTED and the reject values are ignored. In
                // both cases the ack carries the request's SwiftRef and original SnF reference.
                SwAckMessage ackMsg = getIAResponseAck(fatal, sagRIE, sagRDE,
                        swIntHandleRequest);
                 swIntPayload.setSwAckMessage(ackMsg);

             } else {
                // for real-time
                 if (fatal) {
                    
                     // Set reject information according to severity
                     sagRIE = getRejectInfo(errorHandle);
                     sagRDE = getRejectDescription(errorHandle);
                     SwGblStatusAttributes gblStat = new SwGblStatusAttributes();
                     gblStat.setSwGblSeverity(SwGblSeverityEnum.TRANSIENT.toString());
                     gblStat.setSwGblCode(sagRIE.toString());
                     if (sagRDE != null) {
                         gblStat.setSwGblText(sagRDE.toString());
                     }

                     SwGblStatus gblStatus = new SwGblStatus(gblStat);
                     hresp.setSwGblStatus(gblStatus);
                 } else {
                     // A successful real-time response echoes the stored payload attributes with
                     // the payload type from the receive options. The AppHdr and document follow
                     // only in flexible mode.
                     SwIntPayload payload = new SwIntPayload();
                     //  success
                     payload
                             .setAttributes(receiveData.getPayloadAttributes(), receiveData.getMsgReceiveOptions().getPayloadType());
                     if (receiveData.getMsgReceiveOptions().flexibleMode()) {
                         if (receiveData.getAppHeader() != null) {
                             logger.fine("Creating SwIntPayloadAppHdr...");
                             SwIntPayloadAppHdr appHdr = new SwIntPayloadAppHdr();
                             if (receiveData.getAppHeader().getAppHdrXMLString() != null) {
                                 appHdr.setAppHdrXMLString(receiveData.getAppHeader().getAppHdrXMLString());
                                 
                             } 
                             if (logger.isLoggable(Level.FINE))
                                 logger.logp(Level.FINE, sourceClass, "createHandleResponse",
                                         "AppHdr xml string ", receiveData.getAppHeader().getAppHdrXMLString()); 
                             appHdr.setMsgRef(receiveData.getAppHeader().getMsgRef());                                                       
                             if (receiveData.getAppHeader().getDupRef() != null) {
                                appHdr.setDupRef(receiveData.getAppHeader().getDupRef());                                 
                             }
                           
                            // For the old SWIFTNet header the stored CrDate is parsed with
                            // parseDniDateAndTime and written in UTC with a trailing Z. An
                            // unparsable date leaves CrDate unset, and a header without CrDate
                            // gets the current UTC time from getUTC.
                            if (receiveData.getAppHeader().isSWIFTNetAppHdr()) {
                              appHdr.setOldSwiftAppHdr(true);  // oldSwiftAppHdr
                              // Transform the DNI date and time to an xs:dateTime in UTC
                              if (receiveData.getAppHeader().getCrDate() != null) {
                                String crDate = receiveData.getAppHeader().getCrDate();
                                Date date = DateFormatUtil.parseDniDateAndTime(crDate);
                                if (date != null)
                                   appHdr.setCrDate(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'"
                                                   , "UTC", date));
                              } else {
                                  appHdr.setCrDate(DateFormatUtil.getUTC());
                              }
                              if (receiveData.getAppHeader().getDupInfo() != null) {
                                 appHdr.setDupInfo(receiveData.getAppHeader().getDupInfo()); 
                              }
                              if (receiveData.getAppHeader().getSvcName() != null) {
                                 appHdr.setSvcName(receiveData.getAppHeader().getSvcName()); 
                              }
                              if (receiveData.getAppHeader().getMsgName() != null) {
                                 appHdr.setMsgName(receiveData.getAppHeader().getMsgName()); 
                              }
                              if (receiveData.getAppHeader().getFromType() != null) {
                                 appHdr.setFromType(receiveData.getAppHeader().getFromType()); 
                              }
                              if (receiveData.getAppHeader().getFromId()  != null) {
                                 appHdr.setFromId(receiveData.getAppHeader().getFromId()); 
                              }
                              if (receiveData.getAppHeader().getToType()  != null) {
                                 appHdr.setToType(receiveData.getAppHeader().getToType()); 
                              }
                              if (receiveData.getAppHeader().getToId() != null) {
                                  appHdr.setToId(receiveData.getAppHeader().getToId()); 
                              }
                              
                              //set name space stuff                            
                              appHdr.setXns("Ah"); 
                              
                              // The namespace declaration is looked up under the key xmlns:Ah, so
                              // it matches the prefix Ah set just above.
                              String ns = SNLObjectsToXML.AH_XMLNS_DECL_MAP.get("xmlns:Ah");
                              appHdr.setNsDecl(ns);
                              
                            } else {
                                // For a new business header only the header-type flag is copied;
                                // the old-header fields, CrDate and namespace settings are not set
                                // on it.
                                appHdr.setNewBusinessAppHdr(receiveData.getAppHeader().isNewBusinessAppHdr());       
                            }
                             payload
                                 .setAppHdr(appHdr);
                         } else {
                             logger.fine("FSMData AppHdr is null");
                         }                                                                    
                         // The document is added only in flexible mode, with a non-null unknown
                         // part whose bitstream is non-empty. The bytes are decoded as UTF-8.
                         if (unknownPart != null && (unknownPart != null)) {
                             if (unknownPart != null && unknownPart.getBitstream() != null &&
                                 unknownPart.getBitstream().getLength() > 0) {
                                 payload.setDocumentStr(
                                     StringUtil.decode("UTF-8", unknownPart.getBitstream().getData()));
                                 if (logger.isLoggable(Level.FINE))
                                     logger.logp(Level.FINE, sourceClass, "createHandleResponse",
                                             "Added DocumenStr to SwIntPayload ", payload.getDocumentStr());
                             }
                         }
                        
                     }

                 // The payload is attached in every successful real-time case, with or without
                 // flexible mode.
                 interactResp.setSwIntResponsePayload(payload);
                 }
             }
             
             // Signing is added to every InterAct response, whatever the mode or outcome, using
             // the flags and options collected above.
             createResponseSignBlock(state,container,interactResp,nonRep,crypto,signatureList,swSecCrypto,sagMPOptions);
             
         }

        // Create the events for rejected messages
        if (fatal) {
            // Runs while fatal is still set, for true rejects and for the two SagStatusResponse
            // cases that set it. In state APP_RESPOND_ERROR the event is DNFO2622E; in every other
            // state it is DNFO2619E, with the message ID, remote DN and reject info.
            if (state.getState().equals(FSMStateEnum.APP_RESPOND_ERROR
                    .toString())) {
                EventData eventData = new EventData(
                            "DNFO2622E", new String[] {
                                    state.getMsgId().toString(),
                                    receiveData.getTransferOptions()
                                            .getRemoteDN(),
                                    sagRIE.toString() });
                EventUtil.completeEvents(state, eventData);
                eventHandler.store(state.getOu(), eventData, state
                        .getConfig().getCommonProperties(), true);

            } else {
                // DNFO2619E is skipped for SESSIONID_OU_INVALID and for a PDM reject whose state
                // condition is FINISHED. For example, PDM_REJECT in any other condition still
                // writes DNFO2619E with the current reject info.
                if (!ErrorSeverity.SESSIONID_OU_INVALID.equals(errorHandle.getError()) && 
                    !(FSMConditionEnum.FINISHED.equals(state.getCondition()) && (ErrorSeverity.PDM_REJECT.equals(errorHandle.getError())))) {
                      EventData eventData = new EventData(
                            "DNFO2619E", new String[] { state.getMsgId().toString(),
                                    receiveData.getTransferOptions().getRemoteDN(), sagRIE.toString() });
                      EventUtil.completeEvents(state, eventData);
                      eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
                }
            }
        }
        
        logger.exiting(sourceClass, "createHandleResponse", 
                new Object[] {resp});
        return resp;
        
    }

 /**
     * create the sign block
     * @param state
     * @param container
     * @param interactResp
     * @param nonRep
     * @param crypto
     * @param signatureList
     * @param swSecCrypto
     * @param sagMPOptions
     */
protected void createResponseSignBlock(FSMState state, EfaMsgContainer container, SwIntResponse interactResp,
        boolean nonRep, boolean crypto, boolean signatureList, SwSecCrypto swSecCrypto,  SagMPOptions sagMPOptions ) {
    
    // Adds either a SwSecCrypto list or a SwSecSignatureList to interactResp, never both. For SnF
    // it also fills the ack with the request's crypto or signature values. A response without a
    // payload has no ack to fill.
    logger.entering(sourceClass, "createResponseSignBlock", new Object[0]);

    ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
    // Only SnF responses have a payload with an ack at this point. For real-time responses ackMsg
    // is null, and the ack-filling steps below do nothing.
    SwAckMessage ackMsg = interactResp.getSwIntResponsePayload() == null ? null
            : interactResp.getSwIntResponsePayload().getSwAckMessage();
    SwIntHandleRequest swIntHandleRequest = (SwIntHandleRequest) ((EfaMsgPartSNL) container
    .findPart(EfaMsgPartSNL.class))
    .getSnlMessage();

    SwIntRequestHandle swIntRequestHandle = swIntHandleRequest.getSwIntRequestHandle();
    
    boolean signRequired = true;
    String aspSignFormat = null;
    
    // When only non-repudiation was requested, the response format is decided here and
    // signRequired is cleared. The ack is then not filled with values from the request, but a
    // crypto or signature-list block is still added below.
    if (nonRep && !crypto && !signatureList) {
        signRequired = false;
        // only non-repudiation requested: choose the signing format of the response
        
        EfaBouParameters efaBouParams = state.getConfig().getEfaBouParameters();
        // getASPSignFormat declares EfaAspException but this method does not catch it or declare
        // it. That compiles only if the exception is unchecked, so it propagates to the caller.
        if ( efaBouParams != null && !MIModeEnum.SWIFTNet6.equals(efaBouParams.getMIMode()) ) {
            // find out by ASP what sign format is required
            if (swIntRequestHandle.getSwIntRequestHeader() != null && swIntRequestHandle.getSwIntRequestHeader().getSwIntService() != null)  {
                aspSignFormat = getASPSignFormat(swIntRequestHandle.getSwIntRequestHeader().getSwIntService());
            }
            
            // A format other than Any, Crypto or SignatureList leaves both flags false, and no
            // signing block is added to the response.
            if (aspSignFormat == null || ASP_SIGN_FORMAT_ANY.equals(aspSignFormat)) {
                // we choose signature list for response
                signatureList = true;
              
            } else if (ASP_SIGN_FORMAT_CRYPTO.equals(aspSignFormat)) {
                // we choose crypto for response
                crypto = true;
              
            } else if (ASP_SIGN_FORMAT_SIGNATURELIST.equals(aspSignFormat)) {
                // we choose signature list for response
                signatureList = true;
            
            }
          
        } else   {
            // we choose crypto for SWIFTNet6 MI mode or missing BOU parameters
            crypto = true;
        }
    }

    // signing is required either Crypto or SignatureList
    if (crypto && signRequired) {
        // Use last SwSecCrypto object
        swSecCrypto = swIntRequestHandle.getSwSecCryptoList().get(
                    swIntRequestHandle.getSwSecCryptoList()
                            .size() - 1);
        // signRequired is true only when the request itself had crypto or a signature list, so
        // crypto here means the request's crypto list is non-empty and its last element exists.
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, sourceClass, "createResponseSignBlock",
                    "Crypto was requested and will be proceeded ", swSecCrypto.getSwSecCryptoInternal());
        
        if (ackMsg != null) {
           // The ack repeats the internal crypto data of the request's last SwSecCrypto element.
           ackMsg.setSwSecCryptoInternal(swSecCrypto.getSwSecCryptoInternal());
        }
                
    } else if (signatureList && signRequired) {
        // Add SignatureValue and/or AuthorisationSignatureValue to the acknowledgement
        if (ackMsg != null) {
            // The ack's SignatureValue comes from the request's signatures through FSMUtil. The
            // first lookup uses the Sw.NRS, Sw.E2S and Sw.ThirdPartyToReceiverInformation
            // arguments, and the second uses Sw.MsgDist alone only if the first found nothing. If
            // both are null the ack gets no value.
            String base64BinaryValue = FSMUtil.getIASignatureValueExclDigest(
                    swIntHandleRequest, "Sw.NRS", "Sw.E2S", "Sw.ThirdPartyToReceiverInformation");
            if (base64BinaryValue == null) {
                base64BinaryValue = FSMUtil.getIASignatureValueExclDigest(
                        swIntHandleRequest, "Sw.MsgDist", null, null);
            }
            if (base64BinaryValue != null) {
                logger.fine("Setting SwSec:SignatureValue to " + base64BinaryValue);
                ackMsg.setSwSecSignatureValue(base64BinaryValue);
            }
            // Add SwSec:AuthorisationSignatureValue from Sw.ThirdPartyToReceiverInformation element if available
            // except for InterAct X-System messages (xsys.)
            String swIntRequestType = swIntRequestHandle.getSwIntRequestHeader().getSwIntRequestType();
            // Request types starting with xsys get no authorisation signature value, while a null
            // request type is treated like any other. getSwIntRequestHeader() is dereferenced here
            // without the null check used earlier in this method.
            if (swIntRequestType == null || !swIntRequestType.startsWith("xsys")) {
                base64BinaryValue = FSMUtil.getIASignatureValueExclDigest(swIntHandleRequest, "Sw.ThirdPartyToReceiverInformation", null, null);
                if (base64BinaryValue != null) {
                    logger.fine("Setting SwSec:AuthorisationSignatureValue to " + base64BinaryValue);
                    ackMsg.setSwSecAuthorisationSignatureValue(base64BinaryValue);
                }
            }
        }
        
    }

    // set crypto and signature indicator properly 
    String encryptDN = sagMPOptions.getEncryptDN();
    // sagMPOptions is never null here, because createHandleResponse calls this method only in its
    // InterAct branch, where the options are present.
    String signerDN = sagMPOptions.getSignerDN();
    if (crypto) {

        // Recreate SwSecCrypto object and set only sign and encrypt DN if desired
        List<SwSecCrypto> cryptoListNew = new ArrayList<SwSecCrypto>();
        SwSecCrypto  swSecCryptoNew = new SwSecCrypto(new SwSecCryptoControl(), null);
  
        List<String> memberRefList = new ArrayList<String>();
        // The members to sign or encrypt depend on the DNs: with a signer DN only, both
        // ResponseHeader and ResponsePayload; with an encrypt DN (with or without a signer),
        // ResponsePayload only; with neither, an empty list.
        if (!StringUtil.isBlank(signerDN) && StringUtil.isBlank(encryptDN)) {
        memberRefList.add("ResponseHeader");
          // also add payload to be signed even if no payload
           memberRefList.add("ResponsePayload");
        } else {
           if ((!StringUtil.isBlank(signerDN) && !StringUtil.isBlank(encryptDN)) ||
                (StringUtil.isBlank(signerDN) && !StringUtil.isBlank(encryptDN)))  {

            memberRefList.add("ResponsePayload");
         }
        }
        // add global member list
        swSecCryptoNew.getSwSecCryptoControl().setSwSecMemberRefList(memberRefList);
        
        // transfer DNs
        if (swSecCrypto != null && swSecCrypto.getSwSecCryptoDescriptor() != null) {
            
            // The response names a signer or encryptor only if the request's crypto named one, and
            // takes the DN values from sagMPOptions, not from the request. A descriptor is checked
            // instead of the info whenever it exists. With no request crypto, as in the
            // non-repudiation-only case, only the signer DN is set.
            if (!StringUtil.isBlank(swSecCrypto.getSwSecCryptoDescriptor().getSwSecSignDN())) {
              
              swSecCryptoNew.getSwSecCryptoControl().setSwSecSignDN(signerDN);
            }
            
            if (!StringUtil.isBlank(swSecCrypto.getSwSecCryptoDescriptor().getSwSecEncryptDN())) {
              
              swSecCryptoNew.getSwSecCryptoControl().setSwSecEncryptDN(encryptDN);
            }
           } else if (swSecCrypto != null &&  swSecCrypto.getSwSecCryptoInfo() != null) {
             if (!StringUtil.isBlank(swSecCrypto.getSwSecCryptoInfo().getSwSecSignDN())) {
              
              swSecCryptoNew.getSwSecCryptoControl().setSwSecSignDN(signerDN);
             }
        
             if (!StringUtil.isBlank(swSecCrypto.getSwSecCryptoInfo().getSwSecEncryptDN())) {
              
              swSecCryptoNew.getSwSecCryptoControl().setSwSecEncryptDN(encryptDN);
             }
           } else { // swSecCrypto is null
               swSecCryptoNew.getSwSecCryptoControl().setSwSecSignDN(signerDN);
           }
        
        cryptoListNew.add(swSecCryptoNew);
        // The new one-element list is set on the response in place of any crypto list it already
        // had.
        interactResp.setSwSecCryptoList(cryptoListNew);
         if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, sourceClass, "createResponseSignBlock",
                    "Crypto was added to HandleResponse ");
       
     } else if (signatureList) {

       // Crypto object is not available; Create SignatureList
       List<SwSecSignatureList> signatureLists = new ArrayList<SwSecSignatureList>();
       SwSecSignatureList swSecSignatureList = new SwSecSignatureList();
       SwSecSignature swSecSignature = new SwSecSignature();
       SwSecManifest swSecManifest = new SwSecManifest();

       // Non-empty signature options replace the default digest references entirely. Indexes run
       // from 1 to getMaxIndex() inclusive, and an index without a digest reference is skipped.
       // For example, a maximum index of 3 with references at 1 and 3 gives two manifest
       // references.
       if (receiveData.getSignatureOptions() != null && !receiveData.getSignatureOptions().getOptionSet().isEmpty()) {
           // get signature options of receive data
           SignatureOptions options = receiveData.getSignatureOptions();

           if (logger.isLoggable(Level.FINE))
               logger.logp(Level.FINE, sourceClass, "createResponseSignBlock",
                       "Flexible mode: SignatureOptions", options);

           if (options != null) {
               for (int j = 1; j <= options.getMaxIndex(); j++) {
                   if (options.getDigestRef(j) != null) {
                       SwReference reference = new SwReference();
                       reference.setSwDigestRef(options.getDigestRef(j));
                       // Set digest algo and value from signature options if any
                       reference.setSwDigestAlgorithm(options.getDigestAlgorithm(j));
                       reference.setSwDigestValue(options.getDigestValue(j));
                       swSecManifest.addSwReference(reference);
                   }
               }
           }
       } else {

           // Default digest references
           List<String> responseDigestRefList = getIAResponseSignatureListDigestRefs(
                   state, interactResp);
           // Default references have neither algorithm nor digest value, and a null list from the
           // properties leaves the manifest empty.
           if (responseDigestRefList != null) {
               for (String digestRef : responseDigestRefList)
                   swSecManifest.addSwReference(new SwReference(digestRef, null,
                           null));
           }
       }

       SwSecKeyInfo keyInfo = new SwSecKeyInfo();
       // The single signature names the signer DN from the options, which can be null in the
       // non-repudiation-only case.
       keyInfo.setSwSecSignDN(signerDN);
       swSecSignature.setSwSecKeyInfo(keyInfo);
       swSecSignature.setSwSecManifest(swSecManifest);
       swSecSignatureList.addSwSecSignature(swSecSignature);
       signatureLists.add(swSecSignatureList);
       interactResp.setSwSecSignatureLists(signatureLists);
       if (logger.isLoggable(Level.FINE))
           logger.logp(Level.FINE, sourceClass, "createResponseSignBlock",
                  "Before sign Signature list was added to HandleResponse ");
        
    }
            
    logger.exiting(sourceClass, "createResponseSignBlock");
     
}
    /**
     * @param state
     * @param interactResp
     * @return List of SigntureListDigestRef
     */
    protected List<String> getIAResponseSignatureListDigestRefs(
            FSMState state, SwIntResponse interactResp) {
       
        logger.entering(sourceClass, "getIAResponseSignatureListDigestRefs");
        FSMSNLMessagesEnum messagesEnum = null;
       
  
        // Get digest refs depending on MI mode and header info
        
        EfaBouParameters efaBouParams = state.getConfig().getEfaBouParameters();
        // SWIFTNet6 MI mode always uses the plain handle-response references. Otherwise the
        // HeaderInfo variant is chosen only when the response carries end-to-end control with
        // header info.
        if (efaBouParams != null && MIModeEnum.SWIFTNet6.equals(efaBouParams.getMIMode())) {
            messagesEnum = FSMSNLMessagesEnum.MsgReceiveHandleResponse;
        } else if (interactResp != null && interactResp.getSwResponseE2EControl() != null &&
            interactResp.getSwResponseE2EControl().getSwHeaderInfo() != null) {
            messagesEnum = FSMSNLMessagesEnum.MsgReceiveHandleResponseHeaderInfo;
        } else {
            messagesEnum = FSMSNLMessagesEnum.MsgReceiveHandleResponse;
        }
        
        // The reference names come from the shared DigestRefProperties instance; this method only
        // chooses which message kind to ask for.
        List<String> refList = DigestRefProperties.getInstance().getDigestRefList(messagesEnum);
        logger.exiting(sourceClass, "getIAResponseSignatureListDigestRefs", refList);
        return refList;
    }

    /**
     * Creates the response product list.
     * 
     * @param productInfoOptions the originally requested productInfo to be included
     * @return a ProductList
     */
    protected SwProductList getIAResponseProductList(ProductInfoOptions productInfoOptions) {
        logger.entering(sourceClass, "getIAResponseProductList");

        SwProductList list = new SwProductList();

        if (productInfoOptions != null) {
            // Requested product infos are added to the list first, and SwProductInfo.DEFAULT is
            // then set on it whether or not options exist.
            productInfoOptions.addSwProductInfo(list);
        }
        // Product row
        list.setSwProductInfo(SwProductInfo.DEFAULT);

        logger.exiting(sourceClass, "getIAResponseProductList", list);
        return list;
    }

    /**
     * Creates a SwAckMessage for a received SnF message.
     * 
     * @return a SwAckMessage
     */
    protected SwAckMessage getIAResponseAck(boolean fatal,
            RejectInfoEnum ackInfo, RejectDescriptionEnum ackDescription,
            SwIntHandleRequest swIntHandleRequest) {
        logger.entering(sourceClass, "getIAResponseAck");

        // The ack always refers to the request's SwiftRef. The original SnF reference is set only
        // when the request has distribution info.
        SwAckMessage ackMsg = new SwAckMessage();

        // set SwSnFRef & SwOrigSnFRef to values from received SwIntHandleRequest
        SwIntRequestDescriptor swIntRequestDescriptor = swIntHandleRequest.getSwIntRequestHandle().getSwIntRequestDescriptor();
        ackMsg.setSwSnFRef(swIntRequestDescriptor.getSwIntSwiftRef());
        SwDistributionInfo swDistributionInfo = swIntRequestDescriptor.getSwDistributionInfo();
        if (swDistributionInfo != null) {
            ackMsg.setSwOrigSnFRef(swDistributionInfo.getSwOrigSnFRef());
        }
        
        // A reject ack carries the accept status REJECTED, with empty strings for a missing info
        // or description. An accepted ack carries neither field.
        if (fatal) {
            ackMsg.setSwAcceptStatus(AcceptStatusEnum.REJECTED.toString());
            ackMsg
                    .setSwAckInfo(ackInfo == null ? "" : ackInfo
                            .toString());
            ackMsg.setSwAckDescription(ackDescription == null ? ""
                    : ackDescription.toString());
        } else {
            ackMsg.setSwAcceptStatus(AcceptStatusEnum.ACCEPTED.toString());
        }

        logger.exiting(sourceClass, "getIAResponseAck", ackMsg);
        return ackMsg;
    }

    /**
    * Retrieves the signature format supported by the service of the message.
    *
    * @param serviceName the service name
    * @return the signature format supported by the service
    */
   protected String getASPSignFormat(String serviceName) throws EfaAspException {
       logger.entering(sourceClass, "getASPSignFormat", new Object[]{serviceName});

       String signFormat = null;
       // A missing profile or a missing InterAct signing section gives null, which
       // createResponseSignBlock treats like the format Any.
       AspSNServiceProfile aspSNServiceProfile = AbstractAspValidatorUtil.getSNServiceProfile(serviceName);
       if (aspSNServiceProfile != null) {
           AspSigningSection aspSigningSection =
               aspSNServiceProfile.getSigning(AspMessagingServiceType.INTERACT);
           if (aspSigningSection != null) {
               signFormat = aspSigningSection.getSignFormat();
           }
       }

       logger.exiting(sourceClass, "getASPSignFormat", new Object[]{signFormat});
       return signFormat;
   }

    /**
     * Determines whether a message is likely to be a duplicate. A PDM is handled as possible duplicate.
     * If an identical PDE is found and duplicates are not allowed, the normal processing is replaced by duplicate
     * processing and an event is created.
     * Whether duplicate processing replaces normal processing is configurable.
     * 
     * @param state the message's FSM state
     * @param receiveMessage the SNL primitive containing information for duplicate detection
     * @param reasons optional reasons from the message validation for any type of duplicate
     * @return true if actual processing is replaced by duplicate processing
     */
    protected boolean handleDuplicates(FSMState state, SwIntHandleRequest receiveMessage, List<Reason> reasons) {
        // Runs in two steps. In SnF mode, a PDM history together with a primary message ID on the
        // state marks a real duplicate. If that did not already suppress processing,
        // possible-duplicate end-to-end messages (PDE) are checked. The method writes one
        // DNFO2611I, DNFO2625I or DNFO2626I reason, or in the suppressed-PDE case a DNFO2611I
        // event chain. It also records PDSwiftRef and the possible-duplicate flag of the request
        // warehouse record.
        logger.entering(sourceClass, "handleDuplicates", new Object[] {state, receiveMessage, reasons});
        boolean duplicate = false;
        boolean possibleDuplicate = false;
        ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
        SwIntRequestHandle request = receiveMessage.getSwIntRequestHandle();
        // The possibly PDE message's MSIF reference
        String origMsifReference = null;
        String messageId = state.getMsgId().toString();
        String swiftRef = null; // SwiftRef of the PDM or of the original message of a PDE
        String origSwiftRef = state.getTransferRef(); // transfer reference of the current message
        List<ResultMessage> messages = new ArrayList<ResultMessage>();
        // The size is taken before gatherPDMHistoryReasons appends to the list, so the single
        // reason inserted below lands ahead of the PDM history reasons. For example, with two
        // reasons passed in and three history reasons appended at indexes 2 to 4, DNFO2611I is
        // inserted at index 2.
        int sizeReasonList = reasons != null ? reasons.size() : 0;
        
        // Gather duplicate information

        // 1. PDM processing first
        if (snfMode) {
            SwSnFDeliveryHistory snFDeliveryHistory = receiveMessage.getSnFPDMHistory();
            if (snFDeliveryHistory != null && snFDeliveryHistory.size() > 0) {
                // A suppressed PDM needs both a succeeded primary delivery and receive options
                // that do not allow PDM duplicates. If the primary delivery failed, duplicate
                // stays false and the PDE checks below still run.
                if (state.getPrimMsgId() != null) {
                    // Real duplicate
                    swiftRef = request.getSwIntRequestDescriptor().getSwIntSwiftRef();
                    logger.logp(Level.INFO, "handleDuplicates", sourceClass,
                            "Real duplicate PDM identified for TransferRef {0}.", swiftRef);
                    possibleDuplicate = true;
                    // Suppress duplicate processing option is required
                    duplicate = state.getPrimDelivSucceed() && !receiveData.getMsgReceiveOptions().allowDuplicates(MsgReceiveOptions.DuplicateType.PDM);
                }
            }
        }
        // 2. Check PDE only if no PDM 
        if (!duplicate) {
            // PDM history reasons are gathered only when processing is not already suppressed, and
            // in either mode. The first message's value is later passed as the last reason
            // parameter.
            List<ResultMessage> pdmMessages = gatherPDMHistoryReasons(state, receiveMessage, reasons);

            // Without end-to-end control no PDE check is possible. Only the history reasons
            // gathered above are recorded, and possibleDuplicate keeps the value from the PDM
            // step.
            if (request.getSwRequestE2EControl() != null) {
                String e2eMsgId = request.getSwRequestE2EControl().getSwMsgId();
                receiveData.setE2EMsgId(e2eMsgId);

                boolean pd = false;        // no official PD indicator
                boolean originalFound = false;
                // The request counts as a possible duplicate if it has the official PD indication
                // or, failing that, a non-blank DupRef in the payload's AppHdr.
                if (request.getSwRequestE2EControl().getSwPDIndication() != null) {
                    pd = true;
                } else {
                    SwIntPayload payload = request.getSwIntRequestPayload();
                    if (payload != null) {
                        SwIntPayloadAppHdr appHdr = payload.getAppHdr();
                        if (appHdr != null && !StringUtil.isBlank(appHdr.getDupRef())) {
                            pd = true;
                        }
                    }
                }                
                // The flag is stored so that createMessageWarehouseData can mark the request
                // record as a possible duplicate later.
                receiveData.setPossibleDuplicateByE2e(pd);

                if (pd) {
                    possibleDuplicate = true;
                    // Without an end-to-end message ID there is nothing to search for, so
                    // originalFound stays false and DNFO2625I is written with a dot in place of
                    // the ID.
                    if (e2eMsgId != null) {
                        // Find the oldest data with the same E2E message ID
                        ReceiveMsgFSMData origData = ((ReceiveMsgFSMDataEm) emRegistry
                                    .getEm(ReceiveMsgFSMData.class)).findByOldestE2EMsgId(
                                            receiveData.getE2EMsgId(), state.getId());
                        if (origData != null) {
                            // A missing original state leaves the message and SwiftRef references
                            // as dots in the reason. originalFound still becomes true, because it
                            // depends only on origData.
                            FSMState origState = fsmStateEM.find(origData.getId(), false);
                            if (logger.isLoggable(Level.FINER))
                                logger.finer("Found origData with ID ["+origData.getId()+"], origState found is ["+origState+"]."); 
                            if (origState != null) {
                                origMsifReference = origState.getMsgId().toString();
                                // set original SwiftRef                            
                                swiftRef = origState.getTransferRef();
                                if (logger.isLoggable(Level.FINER)) logger.finer("Found origMSIFRef = [" 
                                                   + origMsifReference + "], origSwiftRef = [" 
                                                   + swiftRef + "].");  
                            }
                        }
                        // set duplicate or possible duplicate
                        if (origData != null) {
                            originalFound = true;
                            // test whether suppress duplicate processing option is required
                            boolean allowDuplicateForFlexible = receiveData.getMsgReceiveOptions().allowDuplicates(
                                    MsgReceiveOptions.DuplicateType.PDE);
                            // Real-time flexible mode accepts possible duplicates whatever the
                            // duplicate option says; in SnF mode only the PDE option decides.
                            boolean restrictedFlexible = !this.snfMode && receiveData.getMsgReceiveOptions().flexibleMode();
                            if (allowDuplicateForFlexible || restrictedFlexible) {
                                // duplicate processing not suppressed
                                String reasonParam = ".";
                                if (pdmMessages.size() > 0) {
                                    reasonParam = pdmMessages.get(0).getValue();
                                } 
                                Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFO2611I", 
                                        new String[] { messageId, 
                                        origMsifReference == null 
                                        ? "."
                                        : origMsifReference, e2eMsgId, origSwiftRef, 
                                        swiftRef == null 
                                        ? "."
                                        : swiftRef, reasonParam == "." 
                                        ? "."
                                        : MessageID.getInstance().getResponseId(reasonParam) });
                                // Without a caller list the reason is persisted at once; with a
                                // list it is inserted at the position captured before the history
                                // reasons.
                                if (reasons == null) {
                                    reasonEM.persist(reason);
                                } else {
                                    reasons.add(sizeReasonList, reason);
                                }
                                
                            } else {
                                // possible duplicate not accepted create an event to indicate
                                messages = pdmMessages;
                                duplicate = true;
                                EventData existingEventData = null;
                                // must add the reasons for event
                                if (messages.size() > 0) {
                                    for (ResultMessage existingReasonMsg : pdmMessages) {
                                        EventData newEventData = 
                                            new EventData(MessageID.getInstance().getEventId(existingReasonMsg.getValue()), 
                                                    existingReasonMsg.getUsedParameterArray(),
                                                    existingEventData);
                                        existingEventData = newEventData;
                                    }
                                }
                                String reasonParam = ".";
                                if (existingEventData != null)
                                    reasonParam = existingEventData.getEventId();
                                // write the event for PDE                                                  
                                EventData duplicateEventData = new EventData(
                                        "DNFO2611I", 
                                        new String[] { messageId, 
                                        origMsifReference == null ? "."
                                                : origMsifReference, e2eMsgId, origSwiftRef,
                                        swiftRef == null ? "." : swiftRef, reasonParam}, existingEventData);

                                // The duplicate event is stored under the state's OU with the
                                // configuration's common properties, just like the reject events
                                // of createHandleResponse.
                                EventUtil.completeEvents(state, duplicateEventData);
                                eventHandler.store(state.getOu(), duplicateEventData,
                                            state.getConfig().getCommonProperties(), true);
                            }
                        }
                    }
                    if (!originalFound) { 
                        // DNFO2625I records a possible duplicate whose original was not found, or
                        // whose end-to-end ID was missing.
                        String reasonParam = ".";
                        if (pdmMessages.size() > 0) {
                            reasonParam = pdmMessages.get(0).getValue();
                        }
                        // possible duplicate without original found
                        Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, 
                                "DNFO2625I" , 
                                new String[] { messageId, 
                                (e2eMsgId != null ? e2eMsgId : "."), origSwiftRef,
                                reasonParam == "." ? "." : MessageID.getInstance().getResponseId(reasonParam)} );
                        if (reasons == null) {
                            reasonEM.persist(reason);
                        } else {
                            reasons.add(sizeReasonList, reason);
                        }
                        

                    }
                } else { // No duplicate or possible duplicate
                    // Only PDM or nothing
                    if (pdmMessages.size() > 0) {
                        // No PD indication but a non-empty PDM history still marks a possible
                        // duplicate, recorded as DNFO2626I.
                        possibleDuplicate = true;
                        String reasonParam = ".";
                        if (pdmMessages.size() > 0) {
                            reasonParam = pdmMessages.get(0).getValue();
                        }
                        Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, 
                                    "DNFO2626I", 
                                    new String[] { messageId, 
                                    e2eMsgId == null ? "." : e2eMsgId, origSwiftRef, reasonParam == "." ? "." : MessageID.getInstance().getResponseId(reasonParam) });
                        if (reasons == null) {
                            reasonEM.persist(reason);
                        } else {
                            reasons.add(sizeReasonList, reason);
                        }
                    }
                }
            }
        }        
        // Take duplicate information

        // Set the SwiftRef of the PDM or of the original message
        if (swiftRef != null)
            receiveData.setPDSwiftRef(swiftRef);

        // Set MWH info
        MessageWarehouseDataIa mwhData = (MessageWarehouseDataIa) state
               .getMessageWarehouseData(FSMMwhRecordType.REQUEST);
        // Only an existing request warehouse record is updated here. createMessageWarehouseData
        // later sets the flag again from PDSwiftRef, the end-to-end flag and the AppHdr DupRef.
        if (mwhData != null) {
            mwhData.setPossibleDuplicate(
                    possibleDuplicate ? Boolean.TRUE : Boolean.FALSE);
        }

        logger.exiting(sourceClass, "handleDuplicates", new Boolean(duplicate));
        return duplicate;
    }

    /**
     * {@inheritDoc}
     */
    protected WbifnNotificationIf createApiNotification(FSMState state, EfaMsgContainer container) {
        logger.entering(sourceClass, "createApiNotification",
                new Object[] { state, container });

        MsgReceivedNotification notification = new MsgReceivedNotification();

        // The try block only ensures the exit trace is logged; any exception still reaches the
        // caller.
        try {
            ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
            TransferOptions transferOptions = receiveData.getTransferOptions();
            ReceiveDetails receiveDetails = notification.getReceiveDetails();
            receiveDetails.setLocalDN(transferOptions.getLocalDN());
            receiveDetails.setRemoteDN(transferOptions.getRemoteDN());
            receiveDetails.setService(transferOptions.getService());
            receiveDetails.setRequestType(transferOptions.getRequestType());
            receiveDetails.setPriority(receiveData.getPriority());
            receiveDetails.setRequestRef(receiveData.getRequestRef());
            receiveDetails.setE2EMsgId(receiveData.getE2EMsgId());
            // MsgOptions exists only when the request had end-to-end control, so header info is
            // null otherwise.
            receiveDetails.setHeaderInfo(receiveData.getMsgOptions() != null ? receiveData
                    .getMsgOptions().getHeaderInfo() : null);
            receiveDetails.setSwiftRequestRef(receiveData.getSwiftRequestRef());
            receiveDetails.setSwiftRef(receiveData.getSwiftRef());
            receiveDetails.setPDSwiftRef(receiveData.getPDSwiftRef());
            receiveDetails.setPayloadAttributes(receiveData.getPayloadAttributes());
            receiveDetails.setSnFInputTime(state.getSnFInputTime());
            receiveDetails.setSnFSessionId(receiveData.getSnFSessionId());
            receiveDetails.setSnFOutputSeq(receiveData.getSnFOutputSeq());
            // The delivery time is formatted with a trailing Z, while the overdue time below uses
            // the same UTC pattern without Z. Both are set only when the timestamp exists.
            if (receiveData.getDeliveryTime() != null)
                receiveDetails.setDeliveryTime(DateFormatUtil
                        .format("yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "UTC", new Date(receiveData
                                        .getDeliveryTime().getTime())));
            if (receiveData.getOverdueTime() != null)
                receiveDetails.setOverdueTime(DateFormatUtil
                        .format("yyyy-MM-dd'T'HH:mm:ss",
                                "UTC", new Date(receiveData
                                        .getOverdueTime().getTime())));
            receiveDetails.setCopyState(receiveData.getCopyState());
            receiveDetails.setThirdPartyInfo(receiveData.getThirdPartyInfo());

            if (receiveData.getAppHeader() != null) {
                AppHeader appHdr = receiveData.getAppHeader();
                // The header is passed on when it has a MsgRef or XML, or when neither header flag
                // is set. For example, an old SWIFTNet header with neither a MsgRef nor XML is
                // left out.
                if (appHdr.getMsgRef() != null || appHdr.getAppHdrXMLString() != null ||
                    (!appHdr.isSWIFTNetAppHdr() && !appHdr.isNewBusinessAppHdr()) )                 
                   notification.setAppHeader(appHdr);
                
            }
            notification.setEfaReference(state.getMsgId());
            Completion completion = new Completion();
            // The notification always reports the completion code OK; errors are not reflected in
            // it.
            completion.setCode(CodeEnum.OK);
            notification.setCompletion(completion);
        } finally {
            logger.exiting(sourceClass, "createApiNotification", new Object[] { notification, container});
        }
        return notification;
    }

    /**
     * Creates an API request for the application.
     * 
     * @param state the message state
     * @param container the message container for the request
     * @param cme a CryptoMethodEnum indicates type of crypto method which is used for decryption of the message
     * @return the API request
     */
    protected WbifnRequestIf createApiRequest(FSMState state, EfaMsgContainer container, CryptoMethodEnum cme) {
        // Builds the request to the application from the same stored data as
        // createApiNotification. The request reference is the message ID, and it adds the given
        // crypto method but carries no delivery time and no header info.
        logger.entering(sourceClass, "createApiRequest",
                new Object[] { state, container });
        MsgReceivedRequest request = new MsgReceivedRequest();
        try {
            ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
            TransferOptions transferOptions = receiveData.getTransferOptions();
            request.setRequestRef(state.getMsgId());
            ReceiveDetails receiveDetails = request.getReceiveDetails();
            receiveDetails.setLocalDN(transferOptions.getLocalDN());
            receiveDetails.setRemoteDN(transferOptions.getRemoteDN());
            receiveDetails.setService(transferOptions.getService());
            receiveDetails.setRequestType(transferOptions.getRequestType());
            receiveDetails.setPriority(receiveData.getPriority());
            receiveDetails.setRequestRef(receiveData.getRequestRef());
            receiveDetails.setE2EMsgId(receiveData.getE2EMsgId());
            receiveDetails.setSwiftRequestRef(receiveData.getSwiftRequestRef());
            receiveDetails.setSwiftRef(receiveData.getSwiftRef());
            receiveDetails.setPDSwiftRef(receiveData.getPDSwiftRef());
            receiveDetails.setCryptoMethod(cme);
            receiveDetails.setPayloadAttributes(receiveData.getPayloadAttributes());
            receiveDetails.setSnFInputTime(state.getSnFInputTime());
            receiveDetails.setSnFSessionId(receiveData.getSnFSessionId());
            receiveDetails.setSnFOutputSeq(receiveData.getSnFOutputSeq());
            if (receiveData.getOverdueTime() != null)
                receiveDetails.setOverdueTime(DateFormatUtil
                        .format("yyyy-MM-dd'T'HH:mm:ss",
                                "UTC", new Date(receiveData
                                        .getOverdueTime().getTime())));
            receiveDetails.setCopyState(receiveData.getCopyState());
            receiveDetails.setThirdPartyInfo(receiveData.getThirdPartyInfo());

            if (receiveData.getAppHeader() != null ) {
                AppHeader appHdr = receiveData.getAppHeader();
                // Uses the same rule as createApiNotification for whether the stored AppHeader is
                // passed on.
                if (appHdr.getMsgRef() != null || appHdr.getAppHdrXMLString() != null ||
                    (!appHdr.isSWIFTNetAppHdr() && !appHdr.isNewBusinessAppHdr()) )                 
                  request.setAppHeader(receiveData.getAppHeader());
             }
            Completion completion = new Completion();
            completion.setCode(CodeEnum.OK);
            request.setCompletion(completion);
        } finally {
            logger.exiting(sourceClass, "createApiRequest", new Object[] { request, container });
        }
        return request;
    }

    /**
     * {@inheritDoc}
     */
    protected void createMessageWarehouseData(FSMState state, FSMMwhRecordType recordType, EfaMsgContainer container) {
        logger.entering(sourceClass, "createMessageWarehouseData", new Object[] { state, recordType, container });

        ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
        
        MessageWarehouseDataIa mwhData = (MessageWarehouseDataIa) state
                .getMessageWarehouseData(recordType);
        // Use existing data or create for primary and secondary data
        if (mwhData == null) {
            // An existing warehouse record for this record type is reused and updated; a new one
            // starts from the data's header fields and the state's current state and type.
            mwhData = new MessageWarehouseDataIa(receiveData.createHeaderFields(), state.getState(), state.getType());
            state.setMessageWarehouseData(recordType, mwhData);
        }
        
        TransferOptions t = receiveData.getTransferOptions();
        if (t != null) {
            mwhData.setService(t.getService());
            mwhData.setRequestType(t.getRequestType());
            mwhData.setLocalDN(t.getLocalDN());
            mwhData.setRemoteDN(t.getRemoteDN());
        }

        if (snfMode) {
            mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
        } else {
            mwhData.setProcessingMode(ProcModeEnum.REALTIME);
            
        }
        // The notification state is reset to NONE on every call, for both record types.
        mwhData.setNotifState(FSMNotifStateEnum.NONE);

        // Data dependent on record type
        if (FSMMwhRecordType.REQUEST.equals(recordType)) {
            SwIntRequestHandle requestHandle = ((SwIntHandleRequest) ((EfaMsgPartSNL) container
                    .findPart(EfaMsgPartSNL.class)).getSnlMessage()).getSwIntRequestHandle();
            SwIntRequestDescriptor desc = requestHandle.getSwIntRequestDescriptor();

            AppHeader appHdr = receiveData.getAppHeader();
            if (appHdr == null) // just a debug
                 logger.fine("AppHdr in request is null");
            // After priority, the possible-duplicate flag is chosen in this order: a PDSwiftRef
            // from handleDuplicates, then the end-to-end PD flag, then a DupRef in the stored
            // AppHdr. Otherwise it is FALSE, which replaces any value handleDuplicates set on this
            // record.
            mwhData.setPriority(receiveData.getPriority());
            // Set possible duplicate information
            if (!StringUtil.isBlank(receiveData.getPDSwiftRef()))
                mwhData.setPossibleDuplicate(Boolean.TRUE);
            else if (receiveData.isPossibleDuplicateByE2e()){
                mwhData.setPossibleDuplicate(Boolean.TRUE);
                if (appHdr != null)
                   logger.fine("Setting MWH PD: [" + appHdr.getDupRef()+ "]");
                
            }
            else if (appHdr != null && !StringUtil.isBlank(appHdr.getDupRef()))
               mwhData.setPossibleDuplicate(Boolean.TRUE);
            else
               mwhData.setPossibleDuplicate(Boolean.FALSE);
            
            // Verify message-type
            if (SnlUtil.isMxMessageIdentifier(mwhData.getRequestType())) {
                // The message type is filled only when the request type is an MX message
                // identifier; otherwise it is left as is.
                mwhData.setMessageType(mwhData.getRequestType());
            }
            // The primary record of a received request is stored with direction OUTGOING, and the
            // application and user are both fixed to SWIFTNETIA.
            mwhData.setTransferDirection(DirectionEnum.OUTGOING);
            mwhData.setRecordType(RecordTypeEnum.PRIMARY);
            Map<String, String> map = new HashMap<String, String>();
            map.put("Application", "SWIFTNETIA");
            map.put("User", "SWIFTNETIA");
            mwhData.setApplicationInformation(new ApplicationInformation(map));
            if (!StringUtil.isBlank(receiveData.getRequestRef())) 
                mwhData.setRequestReference(receiveData.getRequestRef());
         
            if (appHdr != null) {
               // set RequestReference via AppHdr.MsgRef only if RequestRef is not set
               if (mwhData.getRequestReference() == null){
                  mwhData.setRequestReference(appHdr.getMsgRef());
                  logger.fine("Setting MWH appHdrMsgRef: [" + appHdr.getMsgRef()+ "]");
               }
               mwhData.setAppHdrMsgRef(appHdr.getMsgRef()); 
        
            }
            mwhData.setSwiftReference(state.getTransferRef());
        
            if (desc.getSwSnFOutputInfo() != null) {
                mwhData.setSessionId(desc.getSwSnFOutputInfo().getSwSnFSessionId());
            }
            // set MSIF ref in FSM MWH data
            FSMMwhData fsmMwhData = state.getFSMMwhData(recordType);
            // The FSM warehouse data for this record type must exist. The message ID is written
            // only once, so a repeated call keeps the first value.
            if (fsmMwhData.getMsgId() == null)
                fsmMwhData.setMsgId(state.getMsgId());
        } else {
            // response
            mwhData.setMessage(MessageWarehouseHandler.createMessage(state, container));
            MsgReceivedResponse reponse = (MsgReceivedResponse) 
                ((EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class)).getResponse();
            AppHeader appHdr = reponse.getAppHeader();
            if (appHdr == null)  // just a debug
                logger.fine("AppHdr in response is null");
            // For the response, only the response's own AppHdr DupRef decides the
            // possible-duplicate flag.
            if (appHdr != null && !StringUtil.isBlank(appHdr.getDupRef())) {
                mwhData.setPossibleDuplicate(Boolean.TRUE);
                logger.fine("Setting MWH response setPossibleDuplicate: [" + appHdr.getMsgRef()+ "]");
            } else
                mwhData.setPossibleDuplicate(Boolean.FALSE);
                      
            mwhData.setRecordType(RecordTypeEnum.SECONDARY);
            Map<String, String> map = new HashMap<String, String>();
            map.put("Application", "SWIFTNETIA");
            map.put("User", "SWIFTNETIA");
            mwhData.setApplicationInformation(new ApplicationInformation(map));
            mwhData.setResponseReference(reponse.getResponseRef());
            
            if (appHdr != null) {
                mwhData.setAppHdrMsgRef(appHdr.getMsgRef());
                logger.fine("Setting MWH response appHdrMsgRef: [" + appHdr.getMsgRef()+ "]");
            }
                        
            // set MSIF ref in FSM MWH data
            FSMMwhData fsmMwhData = state.getFSMMwhData(recordType);
            // The response record takes the container's message ID, whereas the request record
            // takes the state's.
            if (fsmMwhData.getMsgId() == null)
                fsmMwhData.setMsgId(container.getMsgId());
          
        }

        logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData", "Created message warehouse data [{0}]", mwhData); 
        logger.exiting(sourceClass, "createMessageWarehouseData");
    }

    /**
     * Scans the validation messages found in a message container and returns an error handler 
     * element depending on the message context and severity. 
     * @param container the message container for the primitive
     * @return an ErrorHandle object, may be null if no validation message is found
     */
    protected ErrorHandle getMsgErrorSeverity(EfaMsgContainer container) {
        // Condenses all errors into one handle, with part errors first and then container errors.
        // Each part error replaces the handle, so the last classified one wins, but
        // TRANSFORM_INVALID or CFG_SEVERE_INVALID stops the scan. An unrecognised part error
        // leaves a handle with null severity. For example, [MsgValidationException, other
        // EfaException] gives a null severity, which createHandleResponse answers with status 1
        // and SAG_STATUS_SERVER_APPL_ERROR.
        logger.entering(sourceClass, "getMsgErrorSeverity");

        ErrorHandle errorHandle = null;
        // Check validation messages in message parts
        for (EfaMsgPartIf part : container.getParts()) {
            List<EfaException> errors = part.getErrors();
            if (errors != null) {
                for (EfaException error : errors) {
                    errorHandle = new ErrorHandle();
                    errorHandle.setEfaException(error);
                    if (logger.isLoggable(Level.INFO))
                        logger.info("Error message part [" +part.toString() + "]: " + error.getMessage());
                        
                    // errors of transformation set the severity to reject or invalid 
                    if (error instanceof MsgException) {
                        // Header-info and secured-data transformation errors are rejects, and
                        // scanning continues. Every other MsgException is invalid and stops the
                        // scan of this part.
                        if (error instanceof MPTHeaderInfoException || error instanceof MPTSecuredDataException) {
                            errorHandle.setError(ErrorSeverity.TRANSFORM_REJECT);
                        }  else {
                            errorHandle.setError(ErrorSeverity.TRANSFORM_INVALID);
                            break;    
                        }
                    } else if (error instanceof MsgValidationSevereException) {
                            errorHandle.setError(ErrorSeverity.CFG_SEVERE_INVALID);
                            break;
                    } else if (error instanceof EfaFSMEnricherException || error instanceof MsgValidationException) {
                            errorHandle.setError(ErrorSeverity.CFG_VALIDATION_REJECT);
                    }
                }
            }
            // An invalid severity from any part also stops the scan of the remaining parts.
            if (errorHandle != null && 
                (ErrorSeverity.TRANSFORM_INVALID.equals(errorHandle.getError()) || 
                 ErrorSeverity.CFG_SEVERE_INVALID.equals(errorHandle.getError()))) {
                    // If invalid or fatal error, invalid has precedence
                break;
            }
        }
        // Check the container errors
        List<EfaException> cErrors = container.getContainerErrors();

        if (cErrors != null) {
            if ( errorHandle == null) errorHandle = new ErrorHandle();
            for (EfaException cError : cErrors) {
                // Once an invalid severity is set, later container errors are ignored. A reject
                // severity can still be overwritten; for example, TRANSFORM_REJECT from a part
                // followed by a DNFO2615E container error ends as MPMAP_OU_INVALID.
                if (ErrorSeverity.TRANSFORM_INVALID.equals(errorHandle.getError()) || 
                    ErrorSeverity.SESSIONID_OU_INVALID.equals(errorHandle.getError()) || 
                    ErrorSeverity.MPMAP_OU_INVALID.equals(errorHandle.getError()) || 
                    ErrorSeverity.CFG_SEVERE_INVALID.equals(errorHandle.getError())) {
                        // Invalid severity has precedence
                    break;
                }
                if (logger.isLoggable(Level.INFO))
                    logger.info("Error message container: [" + cError.getMessage() + "]");
                // set error
                errorHandle.setEfaException(cError);

                // Only the message IDs DNFO2601E and DNFO2602E of a session validation exception
                // become SESSIONID_OU_INVALID. Other IDs fall through to the checks below.
                if (cError instanceof EfaFSMSnlMsgValidationException
                        && (cError.getMessageId().equals("DNFO2601E")
                        || cError.getMessageId().equals("DNFO2602E"))) {
                    errorHandle.setError(ErrorSeverity.SESSIONID_OU_INVALID);
                    
                } else if (cError instanceof MsgValidationSevereException) {
                      if (cError.getMessageId().equals("DNFO2615E") ) { 
                          // OU for MessagePartner has not been found
                          errorHandle.setError(ErrorSeverity.MPMAP_OU_INVALID);
                      } else {
                          errorHandle.setError(ErrorSeverity.CFG_SEVERE_INVALID);
                      }
                } else {
                    
                    // Container errors of any type not listed above become TRANSFORM_INVALID, and
                    // the following container errors are then ignored.
                    if (cError instanceof EfaFSMEnricherException || cError instanceof MsgValidationException) {
                        errorHandle.setError(ErrorSeverity.CFG_VALIDATION_REJECT);    
                    } else {
                        
                        errorHandle.setError(ErrorSeverity.TRANSFORM_INVALID);
                    }
                }
                
            }
            
         }
        
            
           
        logger.exiting(sourceClass, "getMsgErrorSeverity",
                errorHandle != null ? errorHandle.getError() + "["
                        + errorHandle.getEfaException() + "]" : null);
        return errorHandle;
    }

    /**
     * Re-enriches the FSM configuration and FSM data for duplicate processing.
     * 
     * @param state the message state 
     * @param container the message container for the primitive
     */
    protected void reenrichForDuplicateProcessing(FSMState state, EfaMsgContainer container) {
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, sourceClass, "reenrichForDuplicateProcessing", "Re-enrich the FSM configuration and FSM data for PDM processing");
        
        ReceiveMsgFSMData receiveData = (ReceiveMsgFSMData) state.getData();
        
        // Re-enrich configuration data
        FSMConfig config = state.getConfig(); 
        // Fresh option sets replace the configuration's SAG communication and MP options and the
        // data's receive, signature and delivery-notification options. Full enrichment, then full
        // validation, fills them again from configuration; the enricher and validator are looked
        // up by the data's class.
        config.setSagCommOptions(new SagCommOptions());
        config.setSagMPOptions(new SagMPOptions());
        
        // Re-enrich FSM data, especially options sets
        receiveData.setMsgReceiveOptions(new MsgReceiveOptions());
        receiveData.setSignatureOptions(new SignatureOptions());
        receiveData.setDelNotifOptions(new DelNotifOptions());
        // Do full enrichment and validation
        ((ReceiveMsgFSMDataEnricher) this.fsmRegistry.getFSMEnrichmentHandler(receiveData.getClass()))
        .enrichFull(state, receiveData, container);
        ((ReceiveMsgFSMDataValidator) this.fsmRegistry.getFSMValidatorHandler(receiveData.getClass()))
        .validateFull(state, receiveData, container);
    }
    
    /**
     * Re-enriches the message receive options.
     * @param state the message state
     * @param container the message container for the primitive
     */
    protected void reenrichReceiveOptions(FSMState state, EfaMsgContainer container) {
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, sourceClass, "reenrichReceiveOptions", "Re-enrich the message receive options");
       
        // Only the message receive options are replaced. Enrichment runs before validation so that
        // the validator checks the newly filled options.
        ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();
        
        // Re-enrich FSM data, especially message receive options
        data.setMsgReceiveOptions(new MsgReceiveOptions()); 
        // Do simple enrichment and validation
        ((ReceiveMsgFSMDataEnricher) this.fsmRegistry.getFSMEnrichmentHandler(data.getClass()))
        .enrichReceiveOptions(state, data, container);
        ((ReceiveMsgFSMDataValidator) this.fsmRegistry.getFSMValidatorHandler(data.getClass()))
        .validateReceiveOptions(state, data, container);
    }
    
    /**
     * Sets the {@code persistent} attribute to false in all option sets
     * of the configuration and FSM data.
     * 
     * @param state the FSM state
     */
    protected void setConfigDataToNonPersistent(FSMState state) {
        AbstractOptions efaOptionSet;
        
        // FSM configuration data
        FSMConfig config = state.getConfig();
        if (config != null) {
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, sourceClass, "setConfigDataToNonPersistent", "Set option sets of FSM configuration to non-persistent");

            // Clears the persistent attribute on the eight option sets of the configuration, and
            // then on three option sets of the data. Null sets are skipped, and the data's
            // signature and delivery-notification options are left unchanged.
            efaOptionSet = config.getEfaParameters();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getEfaBouParameters();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getAccessControlOptionSet();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getMessageAuditOptionSet();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getMessageWarehouseOptionSet();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getSagCommOptions();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getSagMPOptions();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = config.getRecoveryOptionSet();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
        }
        
        // FSM data
        ReceiveMsgFSMData data = (ReceiveMsgFSMData) state.getData();
        if (data != null) {
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, sourceClass, "setConfigDataToNonPersistent", "Set option sets of FSM data to non-persistent");
            efaOptionSet = data.getMsgReceiveOptions();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = data.getProductInfoOptions();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
            efaOptionSet = data.getAppHeader();
            if (efaOptionSet != null) efaOptionSet.setPersistent(false);
        }
    }

    /**
     * Extracts the session ID from the SNL primitive of a message container.
     * 
     * @param container the message container
     * @return the session ID or null if no ID can be found
     */
    protected String getSessionId(EfaMsgContainer container) {
        logger.entering(sourceClass, "getSessionId");

        String sessionId = null;
        
        // Read the SnF session ID from the SNL request
        EfaMsgPartSNL part = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
        // A missing SNL part or a primitive other than SwIntHandleRequest gives null, as do a
        // missing descriptor or missing output info. The handle itself is used unchecked.
        if (part != null
                && part.getSnlMessage() instanceof SwIntHandleRequest) {
            SwIntHandleRequest handleRequest = (SwIntHandleRequest) part.getSnlMessage();
            SwIntRequestHandle requestHandle = handleRequest.getSwIntRequestHandle();
            if (requestHandle.getSwIntRequestDescriptor() != null) {
                SwSnFOutputInfo info = requestHandle.getSwIntRequestDescriptor()
                        .getSwSnFOutputInfo();
                if (info != null) {
                    sessionId = info.getSwSnFSessionId();
                }
            }
        }        
        
        logger.exiting(sourceClass, "getSessionId", sessionId);
        return sessionId;
    }

    /** {@inheritDoc} */
    @Override
    protected void logResourceException(String s, String s1, FSMState fsmState,
            DaoResourceUnavailableException e) {
        // The event DNFO2613E includes the data's SwiftRef when data is attached, and null
        // otherwise.
        ReceiveMsgFSMData data = (ReceiveMsgFSMData) fsmState.getData();
        String refStr = null;
        if (data != null) {
            refStr = data.getSwiftRef();
        }

        EventData eventData = EventUtil
                .getEventForResourceException("DNFO2613E", s, s1, fsmState, refStr, e);
        this.eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
    }

    /** {@inheritDoc} */
    @Override
    protected void logException(String s, String s1, FSMState fsmState,
            Exception e) {
        // msgId may be null here, so the string "null" is used in its place. The state's
        // configuration is still required for the common properties.
        logger.logp(Level.WARNING, sourceClass, s, "FSM ["
                + fsmState.getId() + ":" + fsmState.getType()
                + "]: Error while processing event [" + s1 + "] in state ["
                + fsmState.getState() + "]", e);

        EventData eventData = new EventData(
                "DNFO2609E",
                new String[] { fsmState.getMsgId() != null ? fsmState.getMsgId().toString() : "null", fsmState.getState(), "DNFO0000I" });

        EventUtil.completeEvents(fsmState, EventUtil.addException2Event(eventData, e));
        this.eventHandler.store(fsmState.getOu(), eventData, fsmState.getConfig().getCommonProperties(), false);
    }

    /**
     * Gets the reject info according to the error severity.
     * 
     * @param errorHandle the error severity
     * @return the reject info
     */
    private RejectInfoEnum getRejectInfo(ErrorHandle errorHandle) {
        // CFG_VALIDATION_REJECT and CFG_SEVERE_INVALID both map to CONFIG_ERROR. Every INVALID
        // severity and SESSIONID_OU_INVALID fall to the default case and give null with a warning.
        // For example, SESSIONID_OU_INVALID yields null.
        RejectInfoEnum rie;
        if (errorHandle.getError() == null) {
            rie = null;
        } else {
            switch (errorHandle.getError()) {
            case CFG_VALIDATION_REJECT:
            case CFG_SEVERE_INVALID:
                rie = RejectInfoEnum.CONFIG_ERROR;
                break;
            case TRANSFORM_REJECT:
                rie = RejectInfoEnum.PARSE_ERROR;
                break;     
            case OU_STOPPED_REJECTED:
                rie = RejectInfoEnum.STOPPED;
                break;
            case APP_ERROR_REJECTED:
                rie = RejectInfoEnum.APP_ERROR;
                break;
            case PDM_REJECT:
                rie = RejectInfoEnum.DUPLICATE;
                break;
            case RMA_NOT_AUTHORISED:
                rie = RejectInfoEnum.RMA_NOT_AUTHORISED;
                break;
            default:
                logger.warning("No AckInfo and AckDescription for message with errorSeverity ["+String.valueOf(errorHandle.getError())+"].");
                rie = null;
            }
        }
        return rie;
    }

    /**
     * Gets the reject description according to the error severity.
     * 
     * @param errorHandle the error severity
     * @return the reject description
     */
    private RejectDescriptionEnum getRejectDescription(ErrorHandle errorHandle) {
        // Mirrors getRejectInfo case for case, so a severity added to one switch has to be added
        // to the other to keep the info and description in step.
        RejectDescriptionEnum rde;
        if (errorHandle.getError() == null) {
            rde = null;
        } else {
            switch (errorHandle.getError()) {
            case CFG_VALIDATION_REJECT:
            case CFG_SEVERE_INVALID:
                rde = RejectDescriptionEnum.CONFIG_ERROR;
                break;
            case TRANSFORM_REJECT:
                rde = RejectDescriptionEnum.PARSE_ERROR;
                break;
            case OU_STOPPED_REJECTED:
                rde = RejectDescriptionEnum.STOPPED;
                break;
            case APP_ERROR_REJECTED:
                rde = RejectDescriptionEnum.APP_ERROR;
                break;
            case PDM_REJECT:
                rde = RejectDescriptionEnum.DUPLICATE;
                break;
            case RMA_NOT_AUTHORISED:
                rde = RejectDescriptionEnum.RMA_NOT_AUTHORISED;
                break;
            default:
                logger.warning("No AckInfo and AckDescription for message with errorSeverity ["+String.valueOf(errorHandle.getError())+"].");
                rde = null;
            }
        }
        return rde;
    }

    /**
     * Gathers the reasons from the delivery history in a SnF message
     * and fills the given reason list or persists them if no list is given.
     * The results list is always non-{@code null}. 
     * @param state the message state
     * @param receiveMessage the received SnL primitive containing the PDM records
     * @param reasons the reason list to be filled
     * @return the resulting reasons object, non-{@code null}
     */
    private List<ResultMessage> gatherPDMHistoryReasons(FSMState state, SwIntHandleRequest receiveMessage, List<Reason> reasons) {
        logger.entering(sourceClass, "gatherPDMHistoryReasons", new Object[] {state, receiveMessage, reasons});

        List<ResultMessage> messages = new ArrayList<ResultMessage>();

        SwSnFDeliveryHistory snfHistory = receiveMessage.getSnFPDMHistory();
        if (snfHistory != null && snfHistory.size() > 0) {

            // Retry reason is determined from last entry in list
            List<SwSnFDeliveryInfo> delivList = snfHistory.getListSnFDeliveryInfo();
            // Only the last delivery-info entry provides the retry reason; FSMUtil expands it into
            // result messages with code PARTIAL_OK.
            SwSnFDeliveryInfo deliveryInfo = delivList.get(delivList.size()-1);
            // Get all corresponding messages
            FSMUtil.createResultMessageListFromGlobalStatus(state, 
                    deliveryInfo.getSwRetryReason(), messages, CodeEnum.PARTIAL_OK);
            for (ResultMessage message : messages) {
                Reason reason = new Reason();
                reason.setFsmStateId(state.getId());
                reason.setCode(message.getCode());
                reason.setValue(message.getValue());
                String[] usedParams = message.getUsedParameterArray();
                // When the eighth parameter is the ID DNFO1033E, it is replaced by the response ID
                // for DNFO1033E before the reason is built.
                if (usedParams.length > 7 && "DNFO1033E".equals(usedParams[7])) {
                    usedParams[7] = MessageID.getInstance().getResponseId("DNFO1033E");
                }
                for (int i = 0; i < usedParams.length; i++) {
                    // Reason parameters are numbered from 1, so array element 0 becomes parameter
                    // 1.
                    reason.setParameter(i + 1, usedParams[i]);
                }
                if (reasons == null) {
                    logger.finer("Persisting reason "+reason.toString());
                    reasonEM.persist(reason);
                } else {
                    logger.finer("Persisting reason "+reason.toString());
                    // The reasons are appended to the end of the caller's list, which
                    // handleDuplicates relies on when it inserts its own reason at the earlier
                    // list size.
                    reasons.add(reason);
                }
            }
        }

        logger.exiting(sourceClass, "gatherPDMHistoryReasons", messages);
        return messages;
    }

    /**
     * Extract encryption DN from a list of SwSecEncryptDN attributes.
     * Search descriptor first and info thereafter.
     * @param swsecCryptolist the list of SwSecEncryptDN attributes
     * @return first encryption DN in list, may be null
     */
    private String getEncryptDNFromList(List<SwSecCrypto> swsecCryptolist) {
       logger.entering(sourceClass, "getEncryptDNFromList");

       String encryptDN = null;
       // loop through swSecCryptoList from first to last that matches criteria
       if (swsecCryptolist != null && swsecCryptolist.size() > 0) {
            
           // Two passes: every entry's descriptor is checked before any entry's info. For example,
           // [A with only info encrypt DN X, B with descriptor encrypt DN Y] gives Y.
           for (SwSecCrypto swsc : swsecCryptolist) {
                // search encryptDN only in Descriptor
                if (swsc.getSwSecCryptoDescriptor() != null && 
                        swsc.getSwSecCryptoDescriptor().getSwSecEncryptDN() != null) {                  
                        encryptDN = swsc.getSwSecCryptoDescriptor().getSwSecEncryptDN();
                        break;      
                 }
            }
            if (encryptDN == null) {
                for (SwSecCrypto swsc : swsecCryptolist) {
                    // search encryptDN only in Info
                    if (swsc.getSwSecCryptoInfo() != null && 
                            swsc.getSwSecCryptoInfo().getSwSecEncryptDN() != null) {
                       
                            encryptDN = swsc.getSwSecCryptoInfo().getSwSecEncryptDN();
                            break;      
                    }
                }
             }
        }
            
        logger.exiting(sourceClass, "getEncryptDNFromList", encryptDN);
        return encryptDN;
     }

    /** 
    * Extract signer DN from a list of SwSecSignDN attributes.
    * Search descriptor first and info thereafter.
    * @param swsecCryptolist the list of SwSecSignDN attributes
    * @return first signer DN in list, may be null
    */
   private String getSignDNFromList(List<SwSecCrypto> swsecCryptolist) {
      logger.entering(sourceClass, "getSignDNFromList");
      String signDN = null;
      // loop through swSecCryptoList from first to last that matches criteria
      if (swsecCryptolist != null && swsecCryptolist.size() > 0) {
          
          // Uses the same two-pass order as getEncryptDNFromList: descriptors across the whole
          // list first, then infos. A list without a sign DN gives null.
          for (SwSecCrypto swsc : swsecCryptolist) {
            // search signDN only in Descriptor
              if (swsc.getSwSecCryptoDescriptor() != null && 
                      swsc.getSwSecCryptoDescriptor().getSwSecSignDN() != null) {
                    
                    signDN = swsc.getSwSecCryptoDescriptor().getSwSecSignDN();
                      break;        
              }
           }
           if (signDN == null) {
               for (SwSecCrypto swsc : swsecCryptolist) {
                 // search signDN only in Info
                   if (swsc.getSwSecCryptoInfo() != null && 
                           swsc.getSwSecCryptoInfo().getSwSecSignDN() != null) {
                       
                         signDN = swsc.getSwSecCryptoInfo().getSwSecSignDN();
                         break;        
                 }
              }
           }
        }
         
       logger.exiting(sourceClass, "getSignDNFromList", signDN);
       return signDN;
   }
    
    /**
     * Error handle to store the severity of an error and the
     * corresponding {@link EfaException}.
     */
    protected class ErrorHandle {
        
        /**
         * Both fields start as null. A handle with a null error counts as a non-reject in
         * createHandleResponse and gives no codes from getRejectInfo or getRejectDescription.
         */
        private ErrorSeverity error;

        private EfaException efaException;

        // Default constructor.
        public ErrorHandle() {
            super();
        }

        /**
         * @param errorSev the ErrorSeverity of handled error case
         */
        public ErrorHandle(ErrorSeverity errorSev) {
            super();
            // Sets only the severity; the exception stays null, as it does for the handles that
            // createHandleResponse creates itself.
            this.setError(errorSev);
        }
        
        /**
         * @return the severity classification
         */
        public ErrorSeverity getError() {
            return error;
        }

        /**
         * @param error the severity classification to set
         */
        public void setError(ErrorSeverity error) {
            this.error = error;
        }

        /**
         * @return the EfaException
         */
        public EfaException getEfaException() {
            return efaException;
        }

        /**
         * @param efaException the EfaException to set
         */
        public void setEfaException(EfaException efaException) {
            this.efaException = efaException;
        }
    }
}
