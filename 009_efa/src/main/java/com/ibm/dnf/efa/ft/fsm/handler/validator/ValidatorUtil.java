package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgWildCardValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.TransferOptions;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities used in Validators.
 */
public class ValidatorUtil
{
    /** Source class, for logging */
    private static final String sourceClass = ValidatorUtil.class.getName();
    
    /** Logger */
    private final static transient Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * Symbols that are not valid in a field value.
     */
    protected final static Pattern INVALID_SYMBOLS_PATTERN = Pattern.compile("[*?]");
    
    /**
     * Validate the value of a specified OptionSet option. If this validation
     * fails, a {@link MsgWildCardValidationException} is added to <code>container</code>
     * unless the container already holds errors
     * 
     * @param fsmState
     *            fsm state
     * @param optionSet
     *            object containing the list of options
     * @param opsName
     *            name of the option to be checked
     * @param entityName
     *            name of the entity containing the option being validated. For
     *            use by {@link MsgWildCardValidationException}
     * @param container
     *            EfaMsgContainer
     * @param wildCardAllowed
     *            true if a leading wildcard is allowed
     * @return boolean true if failed validation, false otherwise
     */
    public static boolean validateValidCharacters(FSMState fsmState, OptionSet optionSet, String opsName, String entityName, EfaMsgContainer container, boolean wildCardAllowed)
    {
        // The lookup result is dereferenced without a check, so opsName must resolve to an option.
        OptionSetValue ops = optionSet.lookup(opsName);
        boolean failure = false;
        // A null or empty value always passes, and the method returns false.
        if (ops.getValue() != null && ops.getValue().length() > 0)
        {
            MsgWildCardValidationException ex = null;
            String opsValue = ops.getValue();
            // Only the first '*' or '?' is reported. For example, "AB?C*" reports "?".
            Matcher matcher = INVALID_SYMBOLS_PATTERN.matcher(ops.getValue());
            if (matcher.find())
            {
                String illegalValue = ops.getValue().substring(matcher.start(), matcher.end());
                ex = new MsgWildCardValidationException("DNFO3197E",new String[] { opsName,
                                                                                      opsValue,
                                                                                      fsmState.getOu(),
                                                                                      entityName,
                                                                                      ops.getOrigin(),
                                                                                      illegalValue });
            }
            // Check to see if a wildcard is included in the value. It is rejected for SEND
            // and DOWNLOAD requests; otherwise its position is checked.
            if (ex == null)
            {
                // The wildcard is searched for only when no invalid symbol was found, so at most
                // one error is built.
                int illegalWildCardIndex = opsValue.indexOf(TransferOptions.ENTITY_WILDCARD_STRING);
                if (illegalWildCardIndex >= 0)
                {
                    // SEND and DOWNLOAD reject a wildcard anywhere in the value, whatever
                    // wildCardAllowed says.
                    if (FSMTypeEnum.SEND.equals(fsmState.getType()) ||
                        FSMTypeEnum.DOWNLOAD.equals(fsmState.getType()))
                    {
                        ex = new MsgWildCardValidationException("DNFO3903E", new String[] { opsName,
                                                                                               ops.getValue(),
                                                                                               fsmState.getOu(),
                                                                                               entityName,
                                                                                               ops.getOrigin(),
                                                                                               TransferOptions.ENTITY_WILDCARD_STRING,
                                                                                               fsmState.getType().toString() });
                    }
                    else
                        /*
                         * Where wildcards are allowed, the wildcard must lead the value;
                         * elsewhere only a lone wildcard is accepted
                         */
                        if (illegalWildCardIndex > 0 && wildCardAllowed)
                        {
                            // Only the first occurrence is checked, so a value with a leading
                            // wildcard passes even if another wildcard follows.
                            ex = new MsgWildCardValidationException("DNFO3199E",new String[] { opsName,
                                                                                                  ops.getValue(),
                                                                                                  fsmState.getOu(),
                                                                                                  entityName,
                                                                                                  ops.getOrigin(),
                                                                                                  TransferOptions.ENTITY_WILDCARD_STRING });
                        }
                        else
                            if (!wildCardAllowed && opsValue.length() > 1)
                            {
                                // Where wildcards are not allowed, a value of length 1 that
                                // contains the wildcard passes, and anything longer fails.
                                ex = new MsgWildCardValidationException("DNFO3901E", new String[] { opsName,
                                                                                                       ops.getValue(),
                                                                                                       fsmState.getOu(),
                                                                                                       entityName,
                                                                                                       ops.getOrigin(),
                                                                                                       TransferOptions.ENTITY_WILDCARD_STRING });
                            }
                }
            }
            if (ex != null)
            {
                // Only the first error reaches the container, but failure is still reported to the
                // caller.
                if (!container.hasErrors())
                {
                    if (logger.isLoggable(Level.FINE))
                        logger.logp(Level.FINE, sourceClass, "validateValidCharacters", "Exception with id [" + ex.getMessageId() + "] added to container", ex);
                    container.addContainerError(ex);
                }
                failure = true;
            }
        }
        return failure;
    }
    
    /**
     * Checks to see if the opsName contains wildcards in the transfer request
     * 
     * @param fsmState fsm state
     * @param transferOptions transfer options object
     * @return True if validation succeeded, false otherwise.
     */
    public static boolean checkOnWildCards(FSMState fsmState, String opsName, String entityName, EfaMsgContainer container, TransferOptions transferOptions)
    {
        // RemoteDN and LocalDN may start with a wildcard
        if ("RemoteDN".equals(opsName) || "LocalDN".equals(opsName))
            return !validateValidCharacters(fsmState, transferOptions.getOptionSet(), opsName, "TransferOptions", container, true);
        // The result is inverted, so true means the value passed.
        return !validateValidCharacters(fsmState, transferOptions.getOptionSet(), opsName, "TransferOptions", container, false);
    }
} // ValidatorUtil
