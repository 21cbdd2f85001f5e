/*
 * Checks a send-message request's options against the ASP service profile for its service,
 * registering an error for each mismatch found and carrying on rather than stopping at the first.
 * validateData first obtains the profile and returns quietly if there is none. It then checks, in
 * order, SnF delivery mode, signing and crypto method, non-repudiation, copy, AuthNotif and
 * third-party entries. The copy decision, including the default taken from the profile when Copy
 * is unset, governs both the AuthNotif and third-party checks. currentSection records which
 * profile section is being read, so that a profile access failure becomes one error naming that
 * section.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.aspal.AspSnFParamSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Validator utility for SendMsg state data specific to ASP
 */
public class SendMsgAspValidatorUtil extends AbstractAspValidatorUtil<SendMsgFSMData> 
{
    /** Source class, for logging */
    private static final String sourceClass = SendMsgAspValidatorUtil.class.getName();

    /** Logger */
    private static final Logger logger = Logger.getLogger(sourceClass);


    /**
     * Default constructor
     * 
     * @throws EfaAspException
     *             if the validator cannot be initialized
     */
    public SendMsgAspValidatorUtil() throws EfaAspException 
    {
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked") 
    protected List<String> getUnderstoodSections() 
    {
        // The list of profile sections this validator handles is an inherited constant, not one
        // built here.
        return SNF_RMAF_SIGN_NONREP_COPY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void validateData(FSMState fsmState, SendMsgFSMData data, EfaMsgContainer container) throws EfaAspException
    {
        logger.entering(sourceClass, "validateData");

        // A null profile ends validation without this method registering anything, so every later
        // step can dereference snServiceProfile without a guard.
        final AspSNServiceProfile snServiceProfile = getValidSNServiceProfile(fsmState, data, container);
        if (snServiceProfile == null)
           return;

        // Starts at "SnFParam" because getSnFParam is the first profile read; it is reassigned
        // before each later section so the DNFO3755E error in the catch block names the section
        // that failed.
        String currentSection = "SnFParam";
        try
        {
            // The send options are used without a null check, so data must carry them.
            MsgSendOptions msgSendOptions = data.getMsgSendOptions();
            
            // check SnF feature usage
            boolean snFreq = false;    // a value of true means that delivery mode is SnF
            
            // Only an explicit SNF mode counts as a store-and-forward request; a null or any other
            // mode is treated as non-SnF.
            if (DeliveryModeEnum.SNF.equals(msgSendOptions.getDeliveryMode()))
               snFreq = true;
            
            AspSnFParamSection snFParamSection = snServiceProfile.getSnFParam();
            
            // A mismatch in either direction is an error: for example, a profile that uses SnF
            // with a request for RT is reported as requested RT, expected SNF.
            if (snFParamSection.isSnFFeatureUsed() != snFreq)
            {
               // The expected mode comes only from the profile flag, so it is reported as RT
               // whenever the profile does not use SnF.
               DeliveryModeEnum expectedDM = (snFParamSection.isSnFFeatureUsed() ? DeliveryModeEnum.SNF : DeliveryModeEnum.RT);
               DeliveryModeEnum requestedDM = msgSendOptions.getDeliveryMode();
               
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "DeliveryMode", "SendOptions", String.valueOf(requestedDM), String.valueOf(expectedDM)));
            }

            // check signing option
            currentSection = "Signing";
            AspSigningSection interactSigning = snServiceProfile.getSigning(AspMessagingServiceType.INTERACT);
            
            Boolean signed = getBooleanOption(msgSendOptions, "Signed");
            
            // Mandatory signing needs an explicit true; an unset Signed option (null) also fails
            // and is reported through b2str(null).
            if (interactSigning.isMandatorySigning() && ! Boolean.TRUE.equals(signed))
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "Signed", "SendOptions", b2str(signed), b2str(true)));
            
            // The crypto method is checked whenever signing is requested, whether or not the
            // profile makes signing mandatory.
            if (Boolean.TRUE.equals(signed))
            {
               // check crypto method
               CryptoMethodEnum expectedCryptoMethod = null;
               String spCryptoMethod = interactSigning.getSignFormat();
               // Any sign format other than these two leaves the expected method null, and the
               // crypto method check is skipped.
               if ("Crypto".equals(spCryptoMethod))
                  expectedCryptoMethod = CryptoMethodEnum.CRYPTO_BLOCK;
               else if ("SignatureList".equals(spCryptoMethod))
                  expectedCryptoMethod = CryptoMethodEnum.SIGNATURE_LIST;
               
               if (expectedCryptoMethod != null)
               {
                  // null value should be considered as Crypto
                  // Note that the normal case (CryptoMethod option unspecified) leads to a mismatch if the 
                  // expected crypto method is SignatureList
                  CryptoMethodEnum requestedCM = msgSendOptions.getCryptoMethod();
                  if (requestedCM == null)
                     requestedCM = CryptoMethodEnum.CRYPTO_BLOCK;
                  if (! requestedCM.equals(expectedCryptoMethod))
                  {
                     // The report shows the raw requested value, which can be null, rather than
                     // the CRYPTO_BLOCK default used for the comparison.
                     registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "CryptoMethod", "SendOptions", String.valueOf(msgSendOptions.getCryptoMethod()), String.valueOf(expectedCryptoMethod)));
                  }
               }
            }
            
            // The request type selects both the non-repudiation usage and the
            // request-type-specific copy entry below.
            String requestType = data.getTransferOptions().getRequestType();
            
            // check non-repudiation option
            currentSection = "NonRepudiation";
            String nonRepUsage = getNRUsage(snServiceProfile, requestType, AspMessagingServiceType.INTERACT);
            
            Boolean nonRep = getBooleanOption(msgSendOptions, "NRIndication");
            
            // An unset NRIndication counts as false, so a "Mandatory" profile rejects a request
            // that omits it.
            if (nonRep == null)
               nonRep = Boolean.FALSE;
            
            // Only "Mandatory" and "Forbidden" restrict the option; any other usage value accepts
            // either setting.
            if ("Mandatory".equals(nonRepUsage) && Boolean.FALSE.equals(nonRep))
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "NRIndication", "SendOptions", b2str(nonRep), b2str(true)));
            else if ("Forbidden".equals(nonRepUsage) && Boolean.TRUE.equals(nonRep))
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "NRIndication", "SendOptions", b2str(nonRep), b2str(false)));
            
            // check copy option
            currentSection = "CopyParam";
            AspCopyParamSection interactCopy = snServiceProfile.getCopyParam(AspMessagingServiceType.INTERACT);
            
            // if the CopyParam section is missing, the AspSNServiceProfile object contains 'null'
            String copyUsage = "Forbidden";	// default value if this section is missing
            
            if (interactCopy != null)
            {
               // The default usage is replaced by the request type's best-match entry when one
               // exists; a null usage here matches neither rule below, so any Copy value is then
               // accepted.
               copyUsage = interactCopy.getCopyDefaultUsage();
               if (interactCopy.getCopySpecificList() != null)
               {
                  AspCopyParamSection.CopySpecific copySpecific = (AspCopyParamSection.CopySpecific) interactCopy.getCopySpecificList().getBestMatch(requestType);
                  if (copySpecific != null)
                     copyUsage = copySpecific.getRequestTypeUsage();
               }
            }
            
            Boolean copy = msgSendOptions.getCopy();
            
            // Only explicit values are rejected, and an unset Copy passes; that is why each
            // expected value lists "(none)" as acceptable.
            if ("Mandatory".equals(copyUsage) && Boolean.FALSE.equals(copy))
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "Copy", "SendOptions", b2str(copy), "True,(none)"));
            else if ("Forbidden".equals(copyUsage) && Boolean.TRUE.equals(copy))
               registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "Copy", "SendOptions", b2str(copy), "False,(none)"));
            
            // an unspecified Copy option defaults to the profile's copy usage
            if (copy == null)
            {
               // An unset Copy follows the profile: true only for "Mandatory", and false for
               // "Optional", null or any other usage.
               if ("Mandatory".equals(copyUsage))
                  copy = Boolean.TRUE;
               else
                  copy = Boolean.FALSE;
            }
            
            Boolean authNotif = msgSendOptions.getAuthNotif();
            
            // AuthNotif is checked against the profile only when a copy is requested
            if (copy == true)
            {
               String authNotifUsage = null;
               if (interactCopy != null)
                  authNotifUsage = interactCopy.getAuthNotifInd();
               // A missing or empty AuthNotif usage is treated as "Forbidden", so an explicit true
               // is then rejected.
               if (authNotifUsage == null || authNotifUsage.equals(""))
                  authNotifUsage = "Forbidden";	// default value if this element is missing or left empty
               
               if ("Mandatory".equals(authNotifUsage) && Boolean.FALSE.equals(authNotif))
                  registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "AuthNotif", "SendOptions", b2str(authNotif), "True,(none)"));
               else if ("Forbidden".equals(authNotifUsage) && Boolean.TRUE.equals(authNotif))
                  registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "AuthNotif", "SendOptions", b2str(authNotif), "False,(none)"));
            }
            else
            {
               // always an error if AuthNotif is set to True when no copy is requested
               if (Boolean.TRUE.equals(authNotif))
                  registerError(container, buildInvalidOptionReport(snServiceProfile, msgSendOptions.getOptionSet(), "AuthNotif", "SendOptions", b2str(authNotif), "False,(none)"));
            }
            
            // check third party options
            ThirdPartyOptions thirdPartyOptions = data.getThirdPartyOptions();
            // With no third-party options the count is zero, and every third-party branch that
            // dereferences thirdPartyOptions is skipped.
            int nbThirdParties = (thirdPartyOptions != null) ? thirdPartyOptions.getCount() : 0;
            
            if (copy == true)
            {
               // Third parties may be named only when copy is on and the profile's CopyParam
               // section exists and allows third-party selection.
               if (interactCopy != null && interactCopy.isThirdPartySelectable())
               {
                  // get the list of the authorized third party entities
                  List<String> thirdPartyDNList = interactCopy.getThirdPartyList();
                  // A null authorised list is treated as empty, so every DN supplied is then
                  // reported as not authorised.
                  if (thirdPartyDNList == null)
                     thirdPartyDNList = new ArrayList<String>();
                  
                  // make sure that the third party entities are specified into the list
                  if (nbThirdParties > 0)
                  {
                     // if the copy mode is specific only one copy has to be requested
                     if ("Y".equalsIgnoreCase(interactCopy.getCopyMode()) && nbThirdParties > 1)
                     {
                        // This error is added, but the per-DN checks below still run for every
                        // entry.
                        EfaAspException error = new EfaAspException("DNFO3760E", new String[]{snServiceProfile.getServiceID().getName()});
                        registerError(container, error);
                     }
                     
                     // The map serves as a set: put returns the earlier value only when the DN has
                     // already been seen.
                     Map<String, String> addedThirdParties = new HashMap<String, String>();
                     // third party DNs are numbered 1 to 10
                     for (int i = 1; i <= ThirdPartyOptions.MAX_REFERENCE_NUMBER; i++)
                     {
                        // Slots 1 to MAX_REFERENCE_NUMBER are scanned, and empty slots are
                        // skipped, so gaps in the numbering are allowed.
                        String value = thirdPartyOptions.getThirdPartyDN(i);
                        if (value != null)
                        {
                           // For example, an unauthorised DN given in slots 1 and 3 yields two
                           // DNFO3759E errors plus one DNFO3761E error for the repeat.
                           if (!thirdPartyDNList.contains(value))
                           {
                              EfaAspException error = new EfaAspException("DNFO3759E", new String[]{snServiceProfile.getServiceID().getName(), value});
                              registerError(container, error);
                           }
                           
                           // make sure that the third party is specified only once
                           if (addedThirdParties.put(value, value) != null)
                           {
                              EfaAspException error = new EfaAspException("DNFO3761E", new String[]{value});
                              registerError(container, error);
                           }
                        }
                     }
                  }
                  else if (thirdPartyDNList.size() > 0)
                  {
                     // Copy is requested and selection is allowed with a non-empty authorised
                     // list, but no third party was named; an empty list with no third parties
                     // passes.
                     EfaAspException error = new EfaAspException("DNFO3763E", new String[]{snServiceProfile.getServiceID().getName()});
                     registerError(container, error);
                  }
               }
               else if (nbThirdParties > 0)
               {
                  // Third parties were named although the profile has no CopyParam section or does
                  // not allow them to be selected.
                  EfaAspException error = new EfaAspException("DNFO3758E", new String[]{snServiceProfile.getServiceID().getName()});
                  registerError(container, error);
               }
            }
            else
            {
               if (nbThirdParties > 0)
               {
                  // Third parties are only meaningful with a copy, so naming any without one is an
                  // error.
                  EfaAspException error = new EfaAspException("DNFO3762E", new String[]{snServiceProfile.getServiceID().getName()});
                  registerError(container, error);
               }
            }
         }
         catch (AspRuntimeException e)
         {
            // The inserts are the profile name, its date-time and the section being read when
            // access failed.
            String[] inserts = new String[] { snServiceProfile.getProfileName(),
                                              snServiceProfile.getProfileDateTime(),
                                              currentSection };
            
            EfaAspException ex = new EfaAspException("DNFO3755E", inserts, e);
            // The failure ends validation at that section; errors registered before it remain in
            // the container and later sections go unchecked.
            logger.logp(Level.CONFIG, sourceClass, "validateData", "accessing profile data failed", ex);
            registerError(container, ex);
         }
         logger.exiting(sourceClass, "validateData");
     }
} // SendMsgAspValidatorUtil
