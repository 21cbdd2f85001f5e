/*
 * Checks that the WBIFN message part, when the container holds one, declares a name-value CCSID of
 * 1208, the UTF-8 code page, and otherwise records error DNFO3182E.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.ft.fsm.handler.AbstractValidator;

import java.util.logging.Logger;

/**
 * Object Validator for EfaMsgPartWbifn.
 */
public class WbifnValidator extends AbstractValidator 
{
    /** Source class, for logging */
    private static final String sourceClass = WbifnValidator.class.getName();

    /** Logger */
    private final static transient Logger logger = Logger.getLogger(sourceClass);    
    
	/** Expected value for NameValueCCSID */
	public static final int NAME_VALUE_CCSID_UTF_8 = 1208;
    
    /**
     * Default constructor
     */
    public WbifnValidator()
    {
       super(EfaMsgPartWbifn.class);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validateObj(FSMState fsmState, Object stateData, EfaMsgContainer container) 
	{
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, stateData, container });
        // The part is taken from the container, not from stateData, and a container without a
        // WBIFN part passes unchecked.
        EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        if (wbifnPart != null)
        {
           if (wbifnPart.getNameValueCCSID() != NAME_VALUE_CCSID_UTF_8)
           {             
              // The inserts are the CCSID actually found and the name of the field that failed.
              MsgValidationException e = new MsgValidationException("DNFO3182E", new String[] {String.valueOf(wbifnPart.getNameValueCCSID()),"NameValueCCSID"});
              // an earlier DNFO3102E error is replaced by this one
              if (container.hasError("DNFO3102E"))
              {
                 // Clearing removes every error in the container, not only DNFO3102E, so that the
                 // CCSID error can take its place.
                 container.clearContainerErrors();
              }
              container.addContainerErrorIfEmpty(e);
           }
        }
        logger.exiting(sourceClass, "validateObj");
	}
}
