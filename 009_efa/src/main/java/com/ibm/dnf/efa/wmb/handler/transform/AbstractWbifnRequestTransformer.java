package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract superclass for transformers of requests declared to use the WBIFN
 * schema.
 * 
 */
public abstract class AbstractWbifnRequestTransformer extends
		AbstractMsgPartTransformer {

	/** This class. */
	private static final String sourceClass = AbstractWbifnRequestTransformer.class
			.getName();

	/** This class' logger. */
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);
	
	/** Determines whether validation of request message is done before execution */
	protected boolean validating = true;

	/**
	 * Creates an instance of AbstractWbifnRequestTransformer handling one
	 * message part.
	 * 
	 * @param partName the name of the message part that the transformer implemented by
	 *                this will handle.
	 * @param efaMsgClass
	 *            the message class handled by this transformer
	 * @param defaultParserName the name of a non namespace aware parser to be used
	 *                 as the default when processing the part
	 */
	public AbstractWbifnRequestTransformer(String partName, 
			Class<?> efaMsgClass,
			String defaultParserName) {
		super(partName, efaMsgClass, defaultParserName);
	}

	/**
	 * Create an AbstractWbifnRequestTransformer. This version of the constructor allows
	 * multiple partNames to be passed in. 
	 * 
	 * @param partName 
	 * 			the names of the message parts that the transformer handles
	 * @param  efaMsgClass 
	 * 			the message class handled by this transformer
	 * @param defaultParserName 
	 * 			the name of a non namespace aware parser to be used as the default when processing the part
	 */
	public AbstractWbifnRequestTransformer(String[] partName, 
			Class<?> efaMsgClass,
			String defaultParserName) {
		super(partName, efaMsgClass, defaultParserName);
	}

	/**
	 * Transforms a {@link EfaMsgPartWbifn} into the WMB broker's message tree.
	 * 
	 * @param pcf
	 *            the message part holding the response information.
	 * @param bean
	 *            not used
	 * @param message
	 *            the WMB broker's message tree element to add to.
	 * @throws com.ibm.dnf.efa.common.msg.MsgException
	 *             if there is a problem transforming the message
	 * 
	 * @see  MsgPartTransformerIf#bean2Msg
	 */
	public void bean2Msg(EfaMsgPartIf pcf, Object bean, Object message)
			throws MsgException {

		final String METHOD_NAME = "bean2Msg";
		//write entering message to logger
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, METHOD_NAME, new Object[] { pcf, bean,
					message });
		}

		final EfaMsgPartWbifn epc = (EfaMsgPartWbifn) pcf;

		if (epc.getResponse() instanceof DefaultWbifnResponse) {

			final DefaultWbifnResponse ef = (DefaultWbifnResponse) epc.getResponse();
			
			final Completion c = ef.getCompletion();

			final MbElementIf msgElm = (MbElementIf) message;
			final MbElementIf respElem = MbElementUtil.addXMLElement(
					msgElm, "Response");

			if (null != ef.getEfaReference()) {
				MbElementUtil.addElement(MbElementUtil.addXMLElement(
						msgElm, "Response/Reference", ef.getEfaReference().toString()), 
						"MPU", "DNFO0001I"
								);

			}

			addCompletionElements(respElem, c);

		}
		
		logger.exiting(sourceClass, METHOD_NAME);

	}

	/**
	 * Returns whether the request message is validated.
	 * 
	 * @return true if the request message is validated
	 */
	public boolean isValidating() {
		return validating;
	}

	/**
	 * @see AbstractWbifnRequestTransformer#isValidating()
	 */
	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	/**
	 * Adds Completion elements.
	 * 
	 * @param element
	 *            Parent
	 * @param completion
	 *            reference.
	 */
	protected void addCompletionElements(MbElementIf element,
			Completion completion) {
		if (completion != null) {
			final MbElementIf xmlElement = MbElementUtil.addXMLElement(element,
					"Completion");
			String mpu;
			if (null != (mpu = completion.getMPU())) {
				MbElementUtil.addElement(xmlElement, "MPU", mpu);
			}
			if (completion.getCode() != null) {
				MbElementUtil.addXMLElement(xmlElement, "Code", completion
						.getCode().toString());
			}
			//don't add text element if empty or blank
			if (!StringUtil.isBlank(completion.getExplanation())) {
				MbElementUtil.addXMLElement(xmlElement, "Explanation",
						completion.getExplanation());
			}
			final List reasonList = completion.getReasonList();
			if (reasonList != null && reasonList.size() > 0) {
				addReasonList(MbElementUtil.addXMLElement(xmlElement,
						"ReasonList"), "Reason", reasonList);
			}
		}
	}

	/**
	 * Adds reason list to the message.
	 * 
	 * @param parentElement
	 *            Parent
	 * @param reasonListName
	 *            name of the element created for each reason
	 * @param reasonList
	 *            list of reasons
	 */
	protected void addReasonList(MbElementIf parentElement,
			String reasonListName, List<? extends Reason> reasonList) {

	    	for (final Reason reason : reasonList) {
			//Element is only added if the reason has a non-empty value
			if (reason.getValue() != null && reason.getValue().length() > 0) {
				final MbElementIf xmlElement = parentElement.createElementAsLastChild
				(MbElementIf.TYPE_NAME, reasonListName, "");
				
				MbElementUtil.addElement(xmlElement, "MPU", reason.getValue());
				MbElementUtil.addXMLElement(xmlElement, "Code", reason
						.getCode().toString());
				MbElementUtil.addXMLElement(xmlElement, "Value", reason
						.getValue());
				//don't add text element if empty or blank
				if (!StringUtil.isBlank(reason.getExplanation())) {
					MbElementUtil.addXMLElement(xmlElement, "Explanation",
							reason.getExplanation());
				}
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Adding reason list parameters, "
						+ "count [" + reason.getUsedParameters() + "]");
				}
				for (int i=1; i<= reason.getUsedParameters(); i++) {
					if ((reason.getParameter(i)) == null) {
						break;
					}
					MbElementUtil.addXMLElement(xmlElement, "Parameter" + i,
							reason.getParameter(i));
				}
			}
		}
	}
}
