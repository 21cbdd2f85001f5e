package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.api.MsgReceivedResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlResponseIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.SwiftServiceOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.EfaEncodingException;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.ReceiveMsgRtFSM;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xpath.domapi.XPathEvaluatorImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.xpath.XPathEvaluator;
import org.w3c.dom.xpath.XPathException;
import org.w3c.dom.xpath.XPathResult;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This enricher is responsible for enriching the <code>ReceiveMsgFSM</code>'s FSM data object.<br/>
 * <br/>
 * It extends the {@link ScenarioFSMDataEnricher} and implements the basic scenario enricher methods.<br/>
 * <br/>
 * It enriches the following data:<br/>
 * <ul>
 * <li><code>MsgReceiveOptions</code> plus subobjects (e.g. <code>SignatureOptions</code>)
 * </li>
 * <li><code>ProductInfoOptions</code>
 * </li>
 * </ul>
 */
public class ReceiveMsgFSMDataEnricher extends ScenarioFSMDataEnricher
    {

    /** Logger. */
    private static final String sourceClass = ReceiveMsgFSMDataEnricher.class.getName();
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /** Scoring keys. */
    static final String[] SCORE_KEYS = {
            "LocalDN",
            "RemoteDN",
            "Service",
            "RequestType"
    };
    /**
     * These indices must match the positions of "LocalDN" and "RemoteDN" in SCORE_KEYS. They
     * select the keys whose config values are DN-normalized before scoring, so reordering
     * SCORE_KEYS means updating them too.
     */
    static final int TOS_LOCAL_DN_KEY_IDX = 0;
    static final int TOS_REMOTE_DN_KEY_IDX = 1;

    /* ******************************************************
     * BEGIN O F   C L A S S   M E M B E R   V A R I A B L E S
     * ****************************************************** */

    /** The EM registry. */
    protected EMRegistry emRegistry;

    /* ******************************************************
     * E N D   O F   C L A S S   M E M B E R   V A R I A B L E S
     * ****************************************************** */


    /* ******************************************************
     * BEGIN O F   G E T T E R   /   S E T T E R
     * ****************************************************** */

    public ReceiveMsgFSMDataEnricher()
        {
        // The default constructor binds this enricher to ReceiveMsgFSMData.
        super(ReceiveMsgFSMData.class);
        }

    /**
     * Constructor.
     * 
     * @param entityClass
     */
    public ReceiveMsgFSMDataEnricher(Class<?> entityClass)
        {
        super(entityClass);
        }

    /**
     * Injection setter method for the em registry.
     * 
     * @param emRegistry
     */
    public void setEmRegistry(EMRegistry emRegistry)
        {
        this.emRegistry = emRegistry;
        }

    /* ******************************************************
     * E N D   O F   G E T T E R   /   S E T T E R
     * ****************************************************** */

    @Override
    public void prepareStartup()
        {
        super.prepareStartup();

        // Startup fails at once when the registry was not injected, rather than later during
        // enrichment.
        if (emRegistry == null)
            {
            throw new PropertyNotSetException(this, "emRegistry");
            }
        }

    public void enrichObj(FSMState fsmState, Object fsmData, EfaMsgContainer msgContainer)
        {
        logger.entering(sourceClass,
                        "enrichObj",
                        new Object[] {
                                fsmState, fsmData, msgContainer
                        });

        logger.fine("Performing Full-Enrichment for state:condition ["
                    + fsmState.getState() + ":" + fsmState.getCondition() + "].");

        // Precondition: fsmData must be a ReceiveMsgFSMData, whatever entity class was given to
        // the constructor; otherwise the cast fails.
        enrichFull(fsmState, (ReceiveMsgFSMData) fsmData, msgContainer);

        logger.exiting(sourceClass, "enrichObj");
        }

    /**
     * Enrich pattern for full enrichment of all objects the FSM data object.
     * 
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    public void enrichFull(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass,
                        "enrichFull",
                        new Object[] {
                                inState, inFSMData, inMsgContainer
                        });

        String OU = inState.getOu();

        logger.fine("OU = " + OU);

        // retrieve TransferOptions for this transfer
        // first check FSM record if one is present there

        TransferOptions tos = inFSMData.getTransferOptions();

        if (tos == null)
            {
            tos = new TransferOptions();
            inFSMData.setTransferOptions(tos);
            }

        // Lookup and scoring run only while the TransferOptions entity state is NEW.
        // TransferOptions already held by the FSM record in another state keep their values.
        if (EntityStateEnum.NEW.equals(tos.getEntityState()))
            {
            findTransferOptions(inState, inFSMData, inMsgContainer);
            }

        // only outside of "SnF" mode
        if (!inState.getMode().equals(FSMModeEnum.SNF))
            {
            // SagMP options read the SagMP group or set from the TransferOptions, so they must
            // follow findTransferOptions.
            enrichSagMPOptions(inState, inFSMData, inMsgContainer);
            }

        // retrieve MsgReceiveOptions from FSMData TransferOptions
        enrichMsgReceiveOptions(inState, inFSMData, null, inMsgContainer);

        // only outside of "SnF" mode
        if (!inState.getMode().equals(FSMModeEnum.SNF))
            {
            enrichSagCommOptions(inState, inFSMData, inMsgContainer);
            }

        // only outside of "SnF" mode
        if (!inState.getMode().equals(FSMModeEnum.SNF))
            {
            enrichRecoveryOptions(inState, inFSMData, inMsgContainer);
            }

        // retrieve signatureOptions only in case no application queue parameter is present 
        if ( StringUtil.isBlank(inFSMData.getMsgReceiveOptions().getAppReqQueue()) )
            {
            // getMsgReceiveOptions() is non-null here because enrichMsgReceiveOptions above
            // creates it when missing. Signature options are only enriched when AppReqQueue is
            // blank.
            enrichSignatureOptions(inState, inFSMData,
                                        inFSMData.getMsgReceiveOptions().getSignatureOptionSet(),
                                        inMsgContainer);
            }

        // retrieve SWIFT service options
        enrichSwiftServiceOptions(inState, inFSMData, inMsgContainer);

        logger.exiting(sourceClass, "enrichFull");
        }

    /**
     * Enrich pattern for re-enrichment of response-part (in case a message was received).
     * 
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    public void enrichResponsePart(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass,
                "enrichResponsePart",
                new Object[] {
                        inState, inFSMData, inMsgContainer
                });

        // if we have a WBI response, pick out the options and override
        // everything else from look-up or defaults.
        // they are going to override the FSM Data's MsgReceiveOptions

        EfaMsgPartWbifn wbiResponsePart =
                    (EfaMsgPartWbifn) inMsgContainer.findPart(
                        EfaMsgPartWbifn.class);

        // Without a WBI part, or when its response is not a MsgReceivedResponse, nothing is
        // overridden. Only the SNL handle response at the end is built.
        if (wbiResponsePart != null)
            {
            WbifnResponseIf wbifResponse =
                    wbiResponsePart.getResponse();

            if (wbifResponse instanceof MsgReceivedResponse)
                {
                logger.fine("Performing Re-Enrichment for state:condition ["
                        + inState.getState() + ":" + inState.getCondition() + "].");

                MsgReceivedResponse rsp = (MsgReceivedResponse) wbifResponse;

                if (rsp.getReceiveOptions() != null)
                    {
                    // check if payload type is defined and override
                    if (rsp.getReceiveOptions().getPayloadType() != null)
                        {
                        // Each response value overrides only when it is non-null. Fields the
                        // response leaves null keep the values from full enrichment.
                        inFSMData.getMsgReceiveOptions().setPayloadType(
                            rsp.getReceiveOptions().getPayloadType());
                        }

                    // check if signatureOptionSet is defined
                    if (rsp.getReceiveOptions().getSignatureOptionSet() != null)
                        {
                        inFSMData.getMsgReceiveOptions().setSignatureOptionSet(
                            rsp.getReceiveOptions().getSignatureOptionSet());
                        }

                    // check if productInfoOptionSet is defined
                    if (rsp.getReceiveOptions().getProductInfoOptionSet() != null)
                        {
                        inFSMData.getMsgReceiveOptions().setProductInfoOptionSet(
                            rsp.getReceiveOptions().getProductInfoOptionSet());
                        }


                    // set origin of MsgReceiveOptions to "Response/"
                    inFSMData.getMsgReceiveOptions().getOptionSet().setOrigin(0, "Response/");
                    }

                // --------------------------------------------------
                // if we find a signature in the response
                // we take it. All other options are from the MsgReceiveOptions
                if (rsp.getSignatureList() != null)
                    {
                    // A SignatureList may not be combined with SignatureOptions, nor with a
                    // SignatureOptionSet in the response's receive options; either case is
                    // reported as DNFO3131E. Processing continues after the error, and the
                    // SignatureList wins below.
                    if (rsp.getSignatureOptions() != null)
                        {
                        MsgValidationException mE =
                                new MsgValidationException(
                                        "DNFO3131E",
                                        new String[] {
                                                "SignatureList",
                                                "SignatureOptions",
                                                "MsgReceiveOptions",
                                                "Response",
                                                "Response",
                                                inState.getOu()
                                        });

                        logger.log(
                                Level.FINE,
                                "Validation error: " + mE);

                        inMsgContainer.addContainerError(mE);
                        }
                    else if (rsp.getReceiveOptions() != null)
                        {
                        if (rsp.getReceiveOptions().getSignatureOptionSet() != null)
                            {
                            MsgValidationException mE =
                                    new MsgValidationException(
                                            "DNFO3131E",
                                            new String[] {
                                                    "SignatureList",
                                                    "SignatureOptionSet",
                                                    "MsgReceiveOptions",
                                                    "Response",
                                                    "Response",
                                                    inState.getOu()
                                            });

                            logger.log(
                                    Level.FINE,
                                    "Validation error: " + mE);

                            inMsgContainer.addContainerError(mE);
                            }
                        }
                    }
                // --------------------------------------------------

                inFSMData.setSignatureOptions(new SignatureOptions());
                // SignatureOptions were replaced by a fresh instance just before. They are rebuilt
                // only from the current, possibly response-overridden, SignatureOptionSet, and
                // values from full enrichment are discarded.
                enrichSignatureOptions(inState, inFSMData,
                                            inFSMData.getMsgReceiveOptions().getSignatureOptionSet(),
                                            inMsgContainer);

                // check if we have an additional signature options entry
                // => take it if we do!
                if ((rsp.getSignatureList() != null) || (rsp.getSignatureOptions() != null))
                    {
                    // When the response carries both, SignatureList takes precedence over
                    // SignatureOptions.
                    SignatureOptions signatureOptions = null;

                    // get the instance of SignatureOptions to use ....
                    if (rsp.getSignatureList() != null)
                        {
                        signatureOptions = rsp.getSignatureList();
                        }
                    else
                        {
                        signatureOptions = rsp.getSignatureOptions();
                        }

                    // Indices are 1-based and run up to getMaxIndex inclusive. An index without a
                    // response value leaves the configured entry as it is.
                    for (int i = 1; i <= signatureOptions.getMaxIndex(); i++)
                        {
                        // we take the DigestRef is any is defined
                        if (signatureOptions.getDigestRef(i) != null)
                            {
                            verifySignatureOpsNotNull(inFSMData);

                            logger.fine("setDigestRef" + i + ": " + signatureOptions.getDigestRef(i));
                            // The reference is copied before the digest algorithm is handled, so
                            // the "Sw." test further down sees the response's reference for this
                            // index.
                            inFSMData.getSignatureOptions().setDigestRef(i, signatureOptions.getDigestRef(i));

                            // Reseting previous values for DigestAlgorithm and DigestValue from the signature
                            // options values configured in the transfer options scenario.
                            if ((inFSMData.getSignatureOptions().getDigestAlgorithm(i) != null)
                                    && (signatureOptions.getDigestRef(i)
                                            .startsWith("Sw.")))
                                {
                                // digest may be removed -> remove digest algorithm
                                if ((inFSMData.getSignatureOptions().getDigestAlgorithm(i))
                                        .equals("SHA-256"))
                                    {
                                    // Removing intermediate DigestAlgorithm for Sw signature reference attachments
                                    logger.fine("Removing DigestAlgorithm" + i);
                                    // For a "Sw." reference a configured SHA-256 is cleared in the
                                    // object and in layers 1 and 2 of its option set, so neither
                                    // layer still supplies it. Any other algorithm is kept.
                                    inFSMData.getSignatureOptions().setDigestAlgorithm(i, null);
                                    inFSMData.getSignatureOptions().getOptionSet().setValue(
                                            1, "DigestAlgorithm" + i,
                                            null);
                                    inFSMData.getSignatureOptions().getOptionSet().setValue(
                                            2, "DigestAlgorithm" + i,
                                            null);
                                    }
                                }
                            else if (inFSMData.getSignatureOptions().getDigestAlgorithm(i) == null
                                    && (!signatureOptions.getDigestRef(i).startsWith(
                                            "Sw.")))
                                {
                                // set default digest algorithm for none SWIFT signatures in case algorithm is not definied

                                logger.fine("Setting Default DigestAlgorithm" + i);
                                // For a non-"Sw." reference without an algorithm, SHA-256 is
                                // written into layer 2 of the option set only. The object's own
                                // DigestAlgorithm field stays null.
                                inFSMData.getSignatureOptions().getOptionSet().setValue(
                                        2, "DigestAlgorithm" + i,
                                        "SHA-256");

                                }
                            }

                        // we take the DigestAlgorithm if any is defined
                        if (signatureOptions.getDigestAlgorithm(i) != null)
                            {
                            verifySignatureOpsNotNull(inFSMData);

                            // if defined, only take shaSimple Digestalgorithm for none defined SWIFT Reference
                            if ((inFSMData.getSignatureOptions().getDigestRef(i) != null)
                                    && (inFSMData.getSignatureOptions().getDigestRef(i)
                                            .startsWith("Sw.")))
                                {
                                // SWIFT ref attachments are always digest on digest, we deny any other digest configuration

                                if (!signatureOptions.getDigestAlgorithm(i).equals(
                                        "SHA-256"))
                                    {
                                    // For a "Sw." reference only algorithms other than SHA-256 are
                                    // copied. A SHA-256 from the response is ignored, which keeps
                                    // the removal done above.
                                    logger.fine("setDigestAlgorithm" + i + " (not allowed): "
                                            + signatureOptions.getDigestAlgorithm(i));
                                    inFSMData.getSignatureOptions().setDigestAlgorithm(i,
                                            signatureOptions.getDigestAlgorithm(i));
                                    }
                                else
                                    {
                                    // Ignoring intermediate DigestAlgorithm for Sw signature reference attachments
                                    logger.fine("Ignoring DigestAlgorithm" + i);
                                    }
                                }
                            else
                                {
                                logger.fine("setDigestAlgorithm" + i + ": " + signatureOptions.getDigestAlgorithm(i));
                                inFSMData.getSignatureOptions().setDigestAlgorithm(i,
                                        signatureOptions.getDigestAlgorithm(i));
                                }
                            }

                        if (signatureOptions.getDigestValue(i) != null)
                            {
                            verifySignatureOpsNotNull(inFSMData);

                            logger.fine("setDigestValue" + i + ": " + signatureOptions.getDigestValue(i));
                            inFSMData.getSignatureOptions().setDigestValue(i, signatureOptions.getDigestValue(i));
                            }
                        }

                    // set origin of SignatureList or SignatureOptions to "Response/"
                    signatureOptions.getOptionSet().setOrigin(0, "Response/");
                    // Both the response's signature object and the FSM data's copy get origin
                    // "Response/" on layer 0, the same layer used for MsgReceiveOptions.
                    inFSMData.getSignatureOptions().getOptionSet()
                            .setOrigin(0, "Response/");

                    }

                // initialize in case it was not filled by RSNF while receiving msh
                if (inFSMData.getProductInfoOptions() == null)
                    {
                    inFSMData.setProductInfoOptions(new ProductInfoOptions());
                    }

                // This reads the ProductInfoOptionSet after any override by the response above.
                enrichProductInfoOptions(inState, inFSMData,
                                            inFSMData.getMsgReceiveOptions().getProductInfoOptionSet(),
                                            inMsgContainer);

                }
            }

        // enrich and create the SNL response (if any)
        if (inFSMData.getMsgSnl() != null)
            {
            // This runs whenever an SNL message is stored, whether or not a WBI response was
            // found.
            enrichHandleResponse(inState, inFSMData, inMsgContainer);
            }

        logger.exiting(sourceClass, "enrichResponsePart");
        }

    /** Verifies the data elements {@link SignatureOptions} to not be <code>null</code>.
     * <br/>If the SignatureOptions element is <code>null</code> than the element will be initialized.<br/>
     * @param inFSMData The ReceiveMsgFSMData element. Must not be <code>null</code>!
     */
    public void verifySignatureOpsNotNull(ReceiveMsgFSMData inFSMData)
        {
        // An existing instance and its values are kept; a new one is created only when missing,
        // and that case is logged at INFO.
        if (inFSMData.getSignatureOptions() == null)
            {
            logger.logp(Level.INFO, sourceClass, "verifySignatureOpsNotNull",
                        "created SignatureOptions");

            // init
            inFSMData.setSignatureOptions(new SignatureOptions());
            }
        }

    /* ******************************************************
     * BEGIN O F   E N R I C H M E N T   M E T H O D S
     * ****************************************************** */

    /**
     * Enrichment method for {@link MsgReceiveOptions}.<br/>
     * It will perform a lookup on the OptionSet for the {@link MsgReceiveOptions}.<br/>
     * The default set is always loaded as well.<br/>
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    public void enrichReceiveOptions(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass,
                        "enrichReceiveOptions",
                        new Object[] {
                                inState, inFSMData, inMsgContainer
                        });

        if (inFSMData.getMsgReceiveOptions() == null)
            {
            inFSMData.setMsgReceiveOptions(new MsgReceiveOptions());
            }

        // attempt lookup of MsgReceiveOptionsSet returns MsgReceiveOptionsSet CO
        // of the scenario. It can be either a CO that was called with the request directly
        // or a group with an empty TransferOptions.MsgReceiveOptionsSetGroup
        enrichMsgReceiveOptions(inState, inFSMData, null, inMsgContainer);

        logger.exiting(sourceClass, "enrichReceiveOptions");
        }

    /* ******************************************************
     * E N D   O F   E N R I C H M E N T   M E T H O D S
     * ****************************************************** */

    /* ******************************************************
     * BEGIN O F   H E L P E R   R E T R I E V E   M E T H O D S
     * ****************************************************** */

    /**
     * Convenience retrieve method for the <code>MsgReceiveOptionSet</code>.<br/>
     * It will use the given configuration map map (selected by the OU) and will retrieve,
     * based on the given <code>configName</code> and the scenario (request/message), a
     * <code>MsgReceiveOptionSet</code> with the given option set layer information.<br/>
     * If no <code>CO</code> could be found and the <code>setRequired</code> was set to <code>true</code>,
     * an {@link EfaFSMEnricherException} is written to the container (unless it already has errors).<br/>
     * All missing critical parameters will be filled up with Nulls.
     * 
     * @param inState
     * @param inFSMData
     * @param inConfigMap
     * @param inMsgContainer
     * @param inConfigName
     * @param configNameIsOperativeCoName
     * @param inOptionsLayerInformation
     * @param inSetRequired
     */
    protected void retrieveMsgReceiveOptionSet(FSMState inState, ReceiveMsgFSMData inFSMData,
            Map<String, Map<String, String>> inConfigMap, EfaMsgContainer inMsgContainer,
            String inConfigName, boolean configNameIsOperativeCoName,
            int inOptionsLayerInformation, boolean inSetRequired)
        {
        logger.entering(sourceClass,
                        "retrieveMsgReceiveOptionSet",
                        new Object[] {
                                inState, inFSMData, inMsgContainer
                        });

        Map<String, String> msgReceivOptions = null;
        // With configNameIsOperativeCoName the name is used directly as the CO. Otherwise it is a
        // group name resolved by header-info matching, which may yield null; a blank result skips
        // the lookup.
        String coName = (configNameIsOperativeCoName ? inConfigName
                : retrieveMsgReceiveOptionSetByGroup(inState,
                                                     inFSMData,
                                                     inConfigMap,
                                                     inMsgContainer,
                                                     inConfigName));

        if (!StringUtil.isBlank(coName))
            {
            msgReceivOptions =
                    Configuration.getCO(inConfigMap, inState.getOu(),
                            "DnfEfaMsgReceiveOptionSet",
                            coName);
            }

        // Only a required set reports a missing CO, and only as the first container error. If the
        // group lookup already added DNFO2607E, this DNFO3125E is suppressed.
        if ((msgReceivOptions == null) && (inSetRequired))
            {
            // We need to add an exception
            if (logger.isLoggable(Level.FINER))
                {
                logger.fine(
                    "Optionset MsgReceiveOptions with"
                    + " level [" + inOptionsLayerInformation + "]"
                    + " and CO name [" + inConfigName + "]"
                    + " returned no result! Check the configuration!");
                }

            if (!inMsgContainer.hasErrors())
                {
                inMsgContainer.addContainerError(
                    new EfaFSMEnricherException(
                        "DNFO3125E",
                        new String[] {
                                inState.getOu(),
                                "MsgReceiveOptions",
                                inConfigName
                        }));
                }
            }
        else
            {
            // we add all to the FSM Data object MsgReceiveOptions
            inFSMData.getMsgReceiveOptions().getOptionSet().setAll(
                    inOptionsLayerInformation,
                    msgReceivOptions);
            }

        // if we still don't have a parameter we set it to NULL
        // because we need to set it in order for enrichement to work
        // properly
        setNullValue(inState, inFSMData.getMsgReceiveOptions().getOptionSet());

        logger.exiting(sourceClass, "retrieveMsgReceiveOptionSet");
        }

    /**
     * Retrieves the <code>DnfEfaSWIFTService</code> CO of the given name from the given
     * configuration map into the state's {@link SwiftServiceOptions} with the given option set
     * layer information, as {@link #retrieveMsgReceiveOptionSet} does for the receive options.
     * 
     * @param inState
     * @param inFSMData
     * @param inConfigMap
     * @param inMsgContainer
     * @param inOU
     * @param inConfigName
     * @param inOptionsLayerInformation
     * @param inSetRequired
     */
    protected void retrieveSwiftServiceOptionSet(FSMState inState, ReceiveMsgFSMData inFSMData,
            Map<String, Map<String, String>> inConfigMap, EfaMsgContainer inMsgContainer,
            String inOU, String inConfigName, int inOptionsLayerInformation, boolean inSetRequired)
        {
        Map<String, String> swiftServiceOptions =
                Configuration.getCO(inConfigMap, inOU, "DnfEfaSWIFTService", inConfigName);

        if ((swiftServiceOptions == null) && (inSetRequired))
            {
            if (!inMsgContainer.hasErrors())
                {
                inMsgContainer.addContainerError(
                    new EfaFSMEnricherException(
                        "DNFO3125E",
                        new String[] {
                                inOU,
                                "SwiftServiceOptions",
                                inConfigName
                        }));
                }
            }
        else
            {
            inState.getConfig().getSwiftServiceOptionSet().getOptionSet().setAll(
                    inOptionsLayerInformation,
                    swiftServiceOptions);
            }

        setNullValue(inState, inState.getConfig().getSwiftServiceOptionSet().getOptionSet());
        }

    /**
     * Get's the full qualified HeaderInfo from the FSM's {@link EfaMsgPartSNL}.<br/>
     * @param msgContainer
     * @return The full qualified header info
     */
    protected String getFullQualifiedHeaderInfo(EfaMsgContainer msgContainer)
        {
        logger.entering(sourceClass, "getFullQualifiedHeaderInfo");

        StringBuffer headerInfoXMLStrct = new StringBuffer();
        // The SNL header info is wrapped in a single root so that zero or several sibling elements
        // still parse. With no header info the result is "<HeaderInfo></HeaderInfo>", an empty but
        // valid document.
        headerInfoXMLStrct.append("<HeaderInfo>");

        // Precondition: the container holds an EfaMsgPartSNL whose message is a
        // SwIntHandleRequest. Neither null nor type is checked here.
        EfaMsgPartSNL snlReqPart = (EfaMsgPartSNL)
                    msgContainer.findPart(
                        EfaMsgPartSNL.class);

        SwIntHandleRequest snlSwHandleReq =
                (SwIntHandleRequest) snlReqPart.getSnlMessage();

        // get the header info xml structure if any was present in SNL
        // and wrap it into a single root element
        SwE2EControl e2eControl = snlSwHandleReq.getSwIntRequestHandle().getSwRequestE2EControl();
        if ((e2eControl != null) && (e2eControl.getSwHeaderInfo() != null))
            {
            headerInfoXMLStrct.append(e2eControl.getSwHeaderInfo());
            }

        headerInfoXMLStrct.append("</HeaderInfo>");

        String result = headerInfoXMLStrct.toString();

        logger.exiting(sourceClass,
                       "getFullQualifiedHeaderInfo",
                       result);

        return result;
        }

    /**
     * Creates an XML document out of the header info structure from the {@link EfaMsgPartSNL}.<br/>
     * @param inState
     * @param inFSMData
     * @param inMsgContainer
     * @return The parsed {@link Document} or <code>null</code> if parsing failed.
     */
    protected Document getXmlDocument(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass, "getXmlDocument");

        Document xmlDoc = null;

        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

        // no validation
        builderFactory.setValidating(false);

        // reject DOCTYPE declarations so no external entities are resolved
        try
            {
            // This is a Xerces feature name. A parser that does not know it throws
            // ParserConfigurationException, and the fallback then only stops entity references
            // from being expanded.
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
        catch (ParserConfigurationException featureEx)
            {
            builderFactory.setExpandEntityReferences(false);
            }

        try
            {
            // our "HeaderInfo" is actually a block of XML, therefore we
            // parse that string into a DOM document using the "string" as the
            // input source

            StringReader headerInfoXMLReader =
                    new StringReader(
                        this.getFullQualifiedHeaderInfo(inMsgContainer));

            DocumentBuilder docBuilder = null;

            docBuilder = builderFactory.newDocumentBuilder();

            // On any failure xmlDoc stays null, and the group lookup then matches nothing.
            xmlDoc = docBuilder.parse(new InputSource(headerInfoXMLReader));
            }
        catch (ParserConfigurationException pcex)
            {
            EfaFSMEnricherException ex = new EfaFSMEnricherException(
                    "DNFO2604E",
                    new String[] {
                        pcex.toString()
                    }, pcex);

            logger.severe("Obtaining a new DOM Builder from the DOM Builder Factory failed: " + pcex);

            // A builder failure is added only as the first container error. Parse and I/O failures
            // below are always added, and they need a non-null message id in the state.
            if (!inMsgContainer.hasErrors())
                {
                inMsgContainer.addContainerError(ex);
                }

            }
        catch (SAXException saxex)
            {
            EfaFSMEnricherException ex = new EfaFSMEnricherException(
                    "DNFO2605E",
                    new String[] {
                            saxex.toString(), inState.getMsgId().toString()
                    }, saxex);

            logger.warning("Parsing the Sw:HeaderInfo structure failed: " + saxex);

            inMsgContainer.addContainerError(ex);
            }
        catch (IOException ioex)
            {
            EfaFSMEnricherException ex = new EfaFSMEnricherException(
                    "DNFO2605E",
                    new String[] {
                            ioex.toString(), inState.getMsgId().toString()
                    }, ioex);

            logger.severe("I/O Exception while parsing the Sw:HeaderInfo string: " + ioex);

            inMsgContainer.addContainerError(ex);
            }

        logger.exiting(sourceClass, "getXmlDocument");

        return xmlDoc;
        }

    /**
     * Retrieves all <code>MsgReceiveOptionSet</code> <code>co's</code> of the given group.<br/>
     * A <code>co</code> matches if it has no <code>HeaderInfo</code> or if its <code>HeaderInfo</code>
     * xpath expression evaluates to true on the header info of the received message.<br/>
     * If several <code>co's</code> match, the one with the alphabetically smallest name is taken.<br/>
     * @param inState
     * @param inFSMData
     * @param inConfigMap
     * @param inMsgContainer
     * @param inOptionSetGroup
     * @return The matching <code>co</code> name or <code>null</code> if not found.<br/>
     */
    protected String retrieveMsgReceiveOptionSetByGroup(FSMState inState,
            ReceiveMsgFSMData inFSMData, Map<String, Map<String, String>> inConfigMap,
            EfaMsgContainer inMsgContainer, String inOptionSetGroup)
        {
        logger.entering(sourceClass,
                        "retrieveMsgReceiveOptionSetByGroup",
                        new Object[] {
                                inState, inFSMData, inMsgContainer, inOptionSetGroup
                        });

        String coName = null;

        Document doc = getXmlDocument(inState, inFSMData, inMsgContainer);
        // Without a document, null is returned and DNFO2607E is not added; the parse error is
        // already in the container.
        if (doc != null)
            {
            XPathEvaluator xpe = new XPathEvaluatorImpl(doc);

            for (Iterator<Map<String, String>> iter = inConfigMap.values().iterator(); iter.hasNext();)
                {
                Map<String, String> mrosMap = iter.next();
                // Only COs of type DnfEfaMsgReceiveOptionSet in the given group take part. The
                // DEFAULT CO joins only if its own Group equals this group.
                if (inOptionSetGroup.equals(mrosMap.get("Group")) &&
                        "DnfEfaMsgReceiveOptionSet".equals(mrosMap.get("DNFO.INT.CT")))
                    {
                    String curCoName = mrosMap.get("DNFO.INT.CO");

                    String headerInfo = mrosMap.get("HeaderInfo");

                    if (logger.isLoggable(Level.FINER))
                        {
                        logger.logp(
                            Level.FINER, sourceClass,
                            "retrieveMsgReceiveOptionSetByGroup",
                            "Found ReceiveOptionSet co {0} of group {1} with header info [{2}].",
                            new Object[] {
                                    curCoName, inOptionSetGroup, headerInfo
                            });
                        }

                    boolean match = false;

                    // A blank HeaderInfo matches every message.
                    if (StringUtil.isBlank(headerInfo))
                        {
                        // because we have no headerInfo defined, this CO matches
                        match = true;

                        if (logger.isLoggable(Level.FINER))
                            {
                            logger.logp(
                                Level.FINER, sourceClass,
                                "retrieveMsgReceiveOptionSetByGroup",
                                "For co {0} header matches because no HeaderInfo specified.",
                                curCoName);
                            }

                        }
                    else
                        {
                        try
                            {
                            // BOOLEAN_TYPE converts the result the XPath way: a node-set is true
                            // when non-empty, a string when non-empty, and a number when non-zero.
                            // Paths are evaluated against the wrapping <HeaderInfo> root.
                            XPathResult result =
                                    (XPathResult) xpe.evaluate(
                                            headerInfo, doc,
                                            null,
                                            XPathResult.BOOLEAN_TYPE,
                                            null);

                            match = result.getBooleanValue();

                            if (logger.isLoggable(Level.FINER))
                                {
                                logger.logp(
                                    Level.FINER, sourceClass,
                                    "retrieveMsgReceiveOptionSetByGroup",
                                    "For co {0} header match is {1}.",
                                    new Object[] {
                                            curCoName, Boolean.toString(match)
                                    });
                                }

                            }
                        catch (DOMException domEx)
                            {
                            // An invalid expression adds DNFO2606E, leaves match false and lets
                            // the remaining COs of the group still be evaluated.
                            logger.logp(
                                Level.WARNING, sourceClass,
                                "retrieveMsgReceiveOptionSetByGroup",
                                "Found invalid HeaderInfo config, co={0}, exception={1}.",
                                new Object[] {
                                        curCoName, domEx
                                });

                            inMsgContainer.addContainerError(
                                    new EfaFSMEnricherException(
                                            "DNFO2606E",
                                            new String[] {
                                                    inState.getOu(),
                                                    curCoName,
                                                    "HeaderInfo",
                                                    headerInfo
                                            }, domEx));
                            }
                        catch (XPathException xPathEx)
                            {
                            logger.logp(
                                Level.WARNING, sourceClass,
                                "retrieveMsgReceiveOptionSetByGroup",
                                "Found invalid HeaderInfo config, co={0}, exception={1}.",
                                new Object[] {
                                        curCoName, xPathEx
                                });

                            inMsgContainer.addContainerError(
                                    new EfaFSMEnricherException(
                                            "DNFO2606E",
                                            new String[] {
                                                    inState.getOu(),
                                                    curCoName,
                                                    "HeaderInfo",
                                                    headerInfo
                                            }, xPathEx));
                            }
                        }

                    // A CONFIG is higher in precedence if it has the smallest CO value alphabetically.
                    if (match)
                        {
                        // The alphabetically smallest matching name wins, independent of map
                        // iteration order.
                        if ((coName == null) ||
                                (curCoName.compareTo(coName) < 0)
                           )
                            {
                            coName = curCoName;
                            }
                        }
                    }
                }

            if (coName == null)
                {
                // When no CO matches, DNFO2607E is added even if the container already has errors.
                if (logger.isLoggable(Level.INFO))
                    {
                    logger.logp(
                        Level.INFO, sourceClass,
                        "retrieveMsgReceiveOptionSetByGroup",
                        "No matching co found in ou {0} for group {1}.",
                        new Object[] {
                                inState.getOu(), inOptionSetGroup
                        });
                    }

                // no matching co was found
                inMsgContainer.addContainerError(
                    new EfaFSMEnricherException(
                        "DNFO2607E",
                        new String[] {
                                inState.getOu(),
                                inOptionSetGroup
                        }));

                }

            }

        logger.exiting(sourceClass, "retrieveMsgReceiveOptionSetByGroup", coName);
        return coName;
        }

    /* ******************************************************
     * E N D   O F   H E L P E R   R E T R I E V E   M E T H O D S
     * ****************************************************** */

    /* ******************************************************
     * BEGIN O F   S C O R I N G   M E T H O D S
     * ****************************************************** */

    /**
     * Looks up the <code>TransferOptions.CO</code> according to the given TransferOptions and finally
     * fills the FSM Data's {@link TransferOptions}.<br/>
     * Also checks the respective values for the wildcard-symbol.<br/>
     * Values of the {@link Configuration#DEFAULT_CO_NAME} CO are set as standard layer.<br/>
     * If no matching CO was found, an error is added to the message container.<br/>
     * @param inState
     * @param inFSMData
     * @param inMsgContainer
     */
    protected void findTransferOptions(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass, "enrichTransferOptions", new Object[] {
                inState
        });

        TransferOptions tos = inFSMData.getTransferOptions();

        // retrieve TransferOptionSet for this transfer
        // using SWAC Transfer options to match LocalDN, RemoteDN,
        // DeliveryService + Message Type to see which
        // CO matches.

        if (logger.isLoggable(Level.FINER))
            {
            logger.logp(Level.FINER, sourceClass, "enrichTransferOptions", "LocalDN = " + tos.getLocalDN() + "\n" +
                    "RemoteDN = " + tos.getRemoteDN() + "\n" +
                    "Service = " + tos.getService() + "\n" +
                    "Request Type = " + tos.getRequestType());
            }

        // create basic "select" FSMRecord

        Map<String, String> fsmRec = new HashMap<String, String>();


        // This builds a one-record select list for all TransferOptionSet COs of this OU,
        // restricted by the ReceiveEnabled key.
        fsmRec.put("DNFO.INT.OU", inState.getOu());
        fsmRec.put("DNFO.INT.CT", "DnfEfaTransferOptionSet");
        fsmRec.put("DNFO.INT.CO", null);

        // we really only want those entries that are enabled for the "receive" scenarios :-)

        fsmRec.put("ReceiveEnabled", null);

        List<Map<String, String>> fsmRecords = new ArrayList<Map<String, String>>();
        fsmRecords.add(fsmRec);

        Map<String, Map<String, String>> fsmRecordMap = configurationHandler.getConfiguration(fsmRecords);

        if (fsmRecordMap != null)
            {
            int bestScore = 0;
            String bestTOSCoName = null;
            SortedMap<String, Map<String, String>> moreThanOneMatchTreeMap = null;

            // loop through all loaded transfer options and match each attribute
            // to determine the best matching transfer option for scenario.
            // all wildcard-CO also count as valid fields.

            for (Iterator<Map<String, String>> tMapI = fsmRecordMap.values().iterator();
                    tMapI.hasNext();)
                {
                Map<String, String> tState = tMapI.next();
                String curTOSCoName = tState.get("DNFO.INT.CO");

                // Every loaded TransferOptionSet CO is scored against the request's own
                // TransferOptions values. A negative score never wins because bestScore starts at
                // 0. A CO that scores exactly 0 (every attribute a lone "%") is still taken when
                // nothing better exists, because the tie branch accepts it while bestTOSCoName is
                // null.
                int score =
                        scoreTransferOptions(tos.getOptionSet().getAll(), tState, inMsgContainer,
                                inState);

                // A strictly higher score starts a fresh tree map. Entries kept for a lower score
                // are dropped, so the map only ever holds candidates of the current best score.
                if (score > bestScore)
                    {
                    bestScore = score;
                    bestTOSCoName = curTOSCoName;
                    moreThanOneMatchTreeMap = new TreeMap<String, Map<String, String>>();
                    // The key starts with the score and ends with the CO name. Among entries of
                    // one score the alphabetically smallest name is therefore the first key, and
                    // that entry is the one taken after the loop.
                    moreThanOneMatchTreeMap.put(StringUtil.intToString(score, 2) + "_" +
                            curTOSCoName, tState);
                    }
                else if (score == bestScore)
                    {
                    // multiple matches here - put the info into a treemap
                    // with ASC-Order of score + rule-name

                    // A CONFIG is higher in precedence if it has the smallest CO value alphabetically.
                    if ((bestTOSCoName == null) ||
                        (curTOSCoName.compareTo(bestTOSCoName) < 0)
                       )
                        {
                        // On a tie only a name that sorts before the current best replaces it and
                        // is added. The winner does not depend on the iteration order of the
                        // configuration map.
                        bestScore = score;
                        bestTOSCoName = curTOSCoName;
                        if (moreThanOneMatchTreeMap == null)
                            {
                            moreThanOneMatchTreeMap = new TreeMap<String, Map<String, String>>();
                            }
                        moreThanOneMatchTreeMap.put(StringUtil.intToString(score, 2) + "_" +
                                curTOSCoName, tState);
                        }
                    }

                // set default values if present
                if (Configuration.DEFAULT_CO_NAME.equals(curTOSCoName))
                    {
                    // The DEFAULT CO fills layer 2 whatever its score, even a negative one, while
                    // the best match fills layer 1 after the loop. The DEFAULT CO is also scored
                    // like any other CO, so it can win layer 1 as well.
                    tos.getOptionSet().setAll(2,
                                tState);
                    }
                }

            // we have a best match ?
            if ((moreThanOneMatchTreeMap != null) &&
                (moreThanOneMatchTreeMap.size() > 0))
                {
                // fill up the TOS from FSM the rule with the top score
                tos.getOptionSet().setAll(1,
                                            moreThanOneMatchTreeMap.get(moreThanOneMatchTreeMap.firstKey()));
                }
            else
                {
                // no match found: report an error
                if (!inMsgContainer.hasErrors())
                    {
                    EfaFSMEnricherException mE =
                            new EfaFSMEnricherException(
                                    "DNFO2600E",
                                    new String[] {
                                            inState.getOu(),
                                            tos.getLocalDN(),
                                            tos.getRemoteDN(),
                                            tos.getService(),
                                            tos.getRequestType()
                                    });

                    logger.logp(
                        Level.WARNING, sourceClass, "enrichTransferOptions",
                        "No matching TransferOption for that request in that OU! OU = " + inState.getOu() + "," +
                        " LocalDN = " + tos.getLocalDN() + "\n" +
                        "RemoteDN = " + tos.getRemoteDN() + "\n" +
                        "Service = " + tos.getService() + "\n" +
                        "Request Type = " + tos.getRequestType(), mE);

                    inMsgContainer.addContainerError(mE);
                    }
                }
            }
        else
            {
            // no configuration returned: report an error

            EfaFSMEnricherException mE =
                    new EfaFSMEnricherException(
                            "DNFO2600E",
                            new String[] {
                                    inState.getOu(),
                                    tos.getLocalDN(),
                                    tos.getRemoteDN(),
                                    tos.getService(),
                                    tos.getRequestType()
                            });

            logger.logp(
                Level.WARNING, sourceClass, "enrichTransferOptions",
                "No TransferOptions enabled for receiving messages. ConfigHandler returned empty Map.", mE);

            // An empty configuration is reported with the same DNFO2600E, again only as the first
            // error.
            if (!inMsgContainer.hasErrors())
                {
                inMsgContainer.addContainerError(mE);
                }
            }

        logger.exiting(sourceClass, "enrichTransferOptions");
        }

    /**
     * Scores a single attribute of the {@link TransferOptions}.<br/>
     * An exact match scores 10, a wildcard pattern contained in the request value scores 1,
     * a lone wildcard scores 0. A blank or non-matching pattern gives <code>-1</code>.<br/>
     * @param inRequestVal
     * @param inConfigVal
     * @return The result score of the attribute matching as integer.
     */
    private int scoreAttributes(String inRequestVal, String inConfigVal)
        {
        int result = 0;
        if (StringUtil.isBlank(inConfigVal))
            {
            // blank or null patterns never match
            result = -1;
            }
        else if (inConfigVal.equals(inRequestVal))
            {
            // a direct match always outweighs any wildcard match
            result = 10;
            }
        else if ((inConfigVal.charAt(0) == '%'))
            {
            // The pattern after "%" may occur anywhere in the request value. For example, config
            // "%Bank" against request "cn=Bank,o=x" scores 1, config "cn=Bank,o=x" scores 10, and
            // a lone "%" scores 0.
            if (((inConfigVal.length() > 1) && (inRequestVal != null)
                    && (inRequestVal.contains(inConfigVal.substring(1)))))
                {
                // wildcard pattern matched, but valuated BELOW a direct one
                result = 1;
                }
            else if (inConfigVal.length() == 1)
                {
                // if the value is only the wildcard character
                // then it doesn't matter whether the config value
                // was empty or not
                result = 0;
                }
            else
                {
                result = -1;
                }
            }
        else
            {
            result = -1;
            }
        return result;
        }

    /**
     * Scores a {@link TransferOptions} CO (input by <code>inConfigEntry</code>)
     * by the given attributes (from <code>inRequestEntry</code>).<br/>
     * If the wildcard check of an attribute fails or an attribute does not match,
     * <code>-1</code> is returned.<br/>
     * Otherwise the positive attribute scores of {@link #scoreAttributes(String, String)} are summed up.<br/>
     * @param inRequestEntry The Map<String, String> that represents the request attributes.
     * @param inConfigEntry  The Map<String, String> that represents the CO attributes.
     * @param inMsgContainer The container which might hold some error messages.
     * @param inState The current FSM state.
     * @return The scored result is zero or greater.<br/>If any attribute gave an invalid match the result will always be negative.
     */
    private int scoreTransferOptions(Map<String, String> inRequestEntry,
            Map<String, String> inConfigEntry, EfaMsgContainer inMsgContainer, FSMState inState)
        {
        logger.entering(sourceClass, "scoreTransferOptions");
        int result = 0;

        for (int i = 0, aLength = SCORE_KEYS.length; i < aLength; i++)
            {
            // check the field format and the "%" wildcards in the value
            TransferOptions tempO = new TransferOptions(inConfigEntry);

            // The wildcard format of each config attribute is checked before it is scored. A
            // failed check makes the whole CO score -1 and stops the loop.
            if (!ValidatorUtil.checkOnWildCards(
                        inState, SCORE_KEYS[i],
                        inConfigEntry.get(SCORE_KEYS[i]),
                        inMsgContainer, tempO))
                {
                result = -1;
                break;
                }

            String curConfigEntry = inConfigEntry.get(SCORE_KEYS[i]);
            // normalize LocalDN & RemoteDN
            if ((i == TOS_LOCAL_DN_KEY_IDX) || (i == TOS_REMOTE_DN_KEY_IDX))
                {
                // Only the config side is normalized. The request DN is compared as given, so an
                // exact match (10) needs the request value already in the same normalized form.
                curConfigEntry = FSMUtil.getNormalizedDn(curConfigEntry);
                }

            // Example with four keys: LocalDN exact (10), RemoteDN "%" (0), Service exact (10) and
            // RequestType "%Req" contained (1) sum to 21, out of a maximum of 40. A single -1
            // makes the whole CO -1.
            int attrResult = scoreAttributes(inRequestEntry.get(SCORE_KEYS[i]), curConfigEntry);
            if (attrResult < 0)
                {
                result = -1;
                break;
                }
            else if (attrResult > 0)
                {
                result += attrResult;
                }
            }

        logger.exiting(sourceClass, "scoreTransferOptions", Integer.valueOf(result));
        return result;
        }

    /**
     * Retrieves the SagMP options for this scenario, either by the SagMPOptionSet group
     * or by the SagMPOptionSet of the transfer options.<br/>
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    protected void enrichSagMPOptions(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass, "enrichSagMPOptions");

        // Precondition: the container holds an EfaMsgPartSNL. The envelope may be missing, in
        // which case applicationId is null.
        EfaMsgPartSNL snlReqPart = (EfaMsgPartSNL)
                    inMsgContainer.findPart(
                        EfaMsgPartSNL.class);

        MQHAEnvelope msgEnvelope = snlReqPart.getMsgEnvelope();
        String applicationId = (msgEnvelope != null) ? msgEnvelope.getApplicationId() : null;

        String sagMPOptionSetGroup = inFSMData.getTransferOptions().getSagMPOptionSetGroup();

        if (sagMPOptionSetGroup != null)
            {
            if (logger.isLoggable(Level.FINER))
                {
                logger.fine("SagMPOptionsetGroup is [" + sagMPOptionSetGroup + "].");
                }

            SwIntMRRResult mrrResult =
                    ((SwIntHandleRequest) snlReqPart.getSnlMessage()).getSwIntRequestHandle()
                            .getSwIntRequestDescriptor().getSwIntMRRResult();

            // On the group path the SNL id comes normalized from the MRR result, or null when the
            // request has no MRR result.
            enrichSagMPOptions(inState, sagMPOptionSetGroup,
                    (mrrResult != null) ? SnlIdUtil.normalize(mrrResult.getSwIntSNLId()) : null,
                    applicationId, inState.getOu(), inMsgContainer);
            }
        else
            {
            if (logger.isLoggable(Level.FINER))
                {
                logger.fine("SagMPOptionsetGroup is null.");
                }

            String sagMPOptionSet = inFSMData.getTransferOptions().getSagMPOptionSet();

            if (Configuration.DEFAULT_CO_NAME.equals(sagMPOptionSet))
                {
                // The DEFAULT CO name is passed as null rather than by name.
                enrichSagMPOptions(inState, null, inState.getOu(), inMsgContainer);
                }
            else
                {
                enrichSagMPOptions(inState, sagMPOptionSet, inState.getOu(), inMsgContainer);
                }

            // fall back to the application id of the envelope
            if (inState.getConfig().getSagMPOptions().getMP() == null)
                {
                // Only on the set path, MP falls back to the envelope's application id when the
                // lookup left it unset. Without an envelope it stays null.
                inState.getConfig().getSagMPOptions().setMP(applicationId);
                }
            }

        logger.exiting(sourceClass, "enrichSagMPOptions");
        }

    /**
     * Retrieves the {@link SwiftServiceOptions} for this scenario.<br/>
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    @SuppressWarnings("unchecked")
    protected void enrichSwiftServiceOptions(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass, "enrichSwiftServiceOptions");

        String OU = inState.getOu();
        String serviceName = inFSMData.getTransferOptions().getService();

        List<Map<String, String>> selectCriteriaList = new ArrayList<Map<String, String>>();

        if (!StringUtil.isBlank(serviceName))
            {
            addSelectCriterion(selectCriteriaList, OU, "DnfEfaSWIFTService", serviceName);
            }

        // A blank service name issues no query and uses an empty map instead.
        Map<String, Map<String, String>> retrievedConfigs =
                (selectCriteriaList.isEmpty())
                        ? new HashMap<String, Map<String, String>>()
                        : getConfiguration(selectCriteriaList);

        if (logger.isLoggable(Level.FINE))
            {
            logger.fine("Enrich SwiftServiceOptionSet-CONFIG, if not empty [" + serviceName
                        + "]");
            }

        // Init ...
        inState.getConfig().setSwiftServiceOptionSet(new SwiftServiceOptions());

        // The option set was just reset to a fresh instance, so no values from an earlier state
        // remain. It stays empty for a blank service, and a missing CO is not reported because the
        // set is not required.
        if (!StringUtil.isBlank(serviceName))
            {
            retrieveSwiftServiceOptionSet(inState, inFSMData, retrievedConfigs, inMsgContainer, OU, serviceName, 1, false);
            }

        logger.exiting(sourceClass, "enrichSwiftServiceOptions");
        }

    /**
     * Retrieves the {@link MsgReceiveOptions} for this scenario.<br/>
     * <br/>
     * <b>Retrieve based on the following order:</b><br/>
     * 1.) The MsgReceiveOptionSet CO named in the <code>TransferOptions</code> recognized for this scenario<br/>
     * 2.) Otherwise the MsgReceiveOptionSetGroup of these <code>TransferOptions</code>. This will evaluate all MsgReceiveOptionSets of this group. See {@link #retrieveMsgReceiveOptionSetByGroup(FSMState, ReceiveMsgFSMData, Map, EfaMsgContainer, String)}.<br/>
     * 3.) The {@link Configuration#DEFAULT_CO_NAME} set is always loaded as standard layer.<br/>
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inFSMRecords The select criteria, may be <code>null</code>.
     * @param inMsgContainer The message container.
     * @return The retrieved configuration.
     */
    protected Map<String, Map<String, String>> enrichMsgReceiveOptions(FSMState inState,
            ReceiveMsgFSMData inFSMData, List<Map<String, String>> inFSMRecords,
            EfaMsgContainer inMsgContainer)
        {
        logger.entering(sourceClass, "enrichMsgReceiveOptions");

        // A caller's list is extended in place with the select criteria added below.
        if (inFSMRecords == null)
            {
            inFSMRecords = new ArrayList<Map<String, String>>();
            }

        // obtain TransferOptions
        TransferOptions tos = inFSMData.getTransferOptions();
        String OU = inState.getOu();

        // create basic "select" FSMRecord for defaults first
        addSelectCriterion(inFSMRecords, OU, "DnfEfaMsgReceiveOptionSet",
                Configuration.DEFAULT_CO_NAME);

        // either we have a direct CO name or
        // we have a group name and a added
        // select criterion
        if (!StringUtil.isBlank(tos.getMsgReceiveOptionSet()))
            {
            // A direct CO name takes precedence over a group. When both are blank only the DEFAULT
            // CO is selected.
            addSelectCriterion(inFSMRecords, OU, "DnfEfaMsgReceiveOptionSet", tos
                    .getMsgReceiveOptionSet());
            }
        else if (!StringUtil.isBlank(tos.getMsgReceiveOptionSetGroup()))
            {
            Map<String, String> fsmRec = new HashMap<String, String>();

            fsmRec.put("DNFO.INT.OU", OU);
            fsmRec.put("DNFO.INT.CT", "DnfEfaMsgReceiveOptionSet");
            fsmRec.put("Group", tos.getMsgReceiveOptionSetGroup());

            inFSMRecords.add(fsmRec);
            }
        else
            {
            // we just log this as warning.
            logger.warning("Neither a MsgReceiveOptionSet, " +
                    "nor a MsgReceiveOptionSetGroup " +
                    "is defined. Falling back to default if one exists");
            }

        Map<String, Map<String, String>> fsmRecordMap = getConfiguration(inFSMRecords);

        if (inFSMData.getMsgReceiveOptions() == null)
            {
            inFSMData.setMsgReceiveOptions(
                new MsgReceiveOptions());
            }

        // retrieve the operative config by using the look-up
        if (!StringUtil.isBlank(tos.getMsgReceiveOptionSet()))
            {
            // The operative CO fills layer 1 and is required, so a miss is reported. The DEFAULT
            // CO is always loaded afterwards into layer 2 and is not required, so a missing
            // default adds no error.
            retrieveMsgReceiveOptionSet(inState, inFSMData, fsmRecordMap, inMsgContainer,
                    tos.getMsgReceiveOptionSet(), true,
                    1, true);
            }
        else if (!StringUtil.isBlank(tos.getMsgReceiveOptionSetGroup()))
            {
            retrieveMsgReceiveOptionSet(inState, inFSMData, fsmRecordMap, inMsgContainer, tos
                    .getMsgReceiveOptionSetGroup(), false,
                    1, true);
            }

        // retrieve default which has always to be filled (disregard if required or not)
        retrieveMsgReceiveOptionSet(inState, inFSMData, fsmRecordMap, inMsgContainer,
                Configuration.DEFAULT_CO_NAME, true,
                2, false);

        logger.exiting(sourceClass, "enrichMsgReceiveOptions");

        return fsmRecordMap;
        }

    /**
     * Creates the <code>ResponseMessage</code> and enriches it with the given data.<br/>
     * @param inState The current FSM state.
     * @param inFSMData The FSM record data.
     * @param inMsgContainer The message container.
     */
    protected void enrichHandleResponse(FSMState inState, ReceiveMsgFSMData inFSMData,
            EfaMsgContainer inMsgContainer)
        {
        ReceiveMsgRtFSM receiveMsgFSM =
            (ReceiveMsgRtFSM) fsmRegistry.getFSM(
            FSMStoryEnum.RECEIVE_MSG_RT);

        logger.entering(sourceClass, "enrichHandleResponse");

        try
            {
            // This part may be absent, and the lookup result is passed on as it is.
            EfaMsgPartUnknown msgPartUnknown = 
                (EfaMsgPartUnknown) inMsgContainer.findPart(EfaMsgPartUnknown.class);

            SnlResponseIf respMsg =
                receiveMsgFSM.createHandleResponse(
                    inState, inFSMData.getMsgSnl(),
                    inFSMData, null, msgPartUnknown);

            // Any response that is not a SwIntHandleResponse is not stored on the FSM data.
            if (respMsg instanceof SwIntHandleResponse)
                {
                inFSMData.setHandleResponse((SwIntHandleResponse)respMsg);
                }
            } 
        catch (UnsupportedEncodingException uee)
            {
            // The encoding failure is reported with "UTF-8" as the encoding name, followed by the
            // exception message.
            inMsgContainer.addContainerError(
                new EfaEncodingException("DNFO9512E", 
                    new String[]{"UTF-8", uee.getMessage()}, uee));
            }

        logger.exiting(sourceClass, "enrichHandleResponse");
        }

    }// end of class
