/*
 * Transforms the FSM error report part between a message element parsed as MQHRF2 and an
 * FsmErrorRequest held on an EfaMsgPartWbifn. bean2Msg writes FsmId, MsgId, Condition and
 * Timestamp under Datagram from the request, and msg2Bean reads the same four paths back into a
 * new request. Parse and validation problems are recorded on the part rather than thrown, and
 * msg2Bean always attaches the request and marks the container as an FSM error message.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.List;
import java.util.logging.Logger;

/**
 * MPT for FsmError MQHRF2 message.
 */
public class MPTFsmError extends AbstractWbifnRequestTransformer {
  
  /**
   * Field copyright.
   */
  static final String copyright =
            "\n/*\n * Licensed materials - Property of Northwind Ltd.\n *\n * 5655-FIN\n * 5724-D96\n *\n "
               + "* (C) Copyright Northwind Ltd. 2002, 2011\n *\n * US Government Users "
               + "Restricted Rights - Use, duplication\n * or disclosure restricted by GSA "
               + "ADP Schedule Contract\n * with Northwind Ltd.\n */\n";

  private static final String sourceClass = MPTFsmError.class.getName();

  private static final transient Logger logger = Logger.getLogger(sourceClass);
  
  /**
   * Taken from the FSM_ERROR action type and passed to the superclass as the element name.
   */
  public static final String ELEMENT_NAME = EfaActionTypesEnum.FSM_ERROR.toString();
  public static final String MESSAGE_DESCRIPTION = "FSM Error Report Message";
  
  /**
   * Constructor.
   */
  public MPTFsmError() {
    // Passes the element name, the request class and "MQHRF2" as the default parser name.
    super(ELEMENT_NAME, FsmErrorRequest.class, "MQHRF2");
  }
  
  /**
   * Writes the FsmErrorRequest of the part into the message element.
   * 
   * @param empi EfaMsgPartIf
   * @param assembly MbMessageAssembly
   * @param element MbElement
   * @throws MsgException MsgException
   * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#bean2Msg(com.ibm.dnf.efa.common.msg.EfaMsgPartIf,
   *      java.lang.Object, java.lang.Object)
   */
  @Override
  public void bean2Msg(EfaMsgPartIf empi, Object assembly, Object element)
  throws MsgException {
    logger.entering(sourceClass, "bean2Msg", new Object[] { empi, assembly, element });

    // The part must be an EfaMsgPartWbifn that carries an FsmErrorRequest; anything else fails
    // with ClassCastException.
    EfaMsgPartWbifn empWbifn = (EfaMsgPartWbifn) empi;
    FsmErrorRequest request = (FsmErrorRequest) empWbifn.getRequest();
    
    MbElementIf mei = (MbElementIf)element;
    
    // Fields are written in this order, each converted with toString; a null field throws
    // NullPointerException, and the elements already added stay in the tree.
    MbElementUtil.addXMLElement(mei, "Datagram/FsmId", request.getFsmId().toString());
    MbElementUtil.addXMLElement(mei, "Datagram/MsgId", request.getMsgId().toString());
    MbElementUtil.addXMLElement(mei, "Datagram/Condition", request.getCondition().toString());
    MbElementUtil.addXMLElement(mei, "Datagram/Timestamp", request.getTimestamp().toString());
    
    logger.exiting(sourceClass, "bean2Msg");
  }
  
 
  /**
    * Parses a WBIFN message element into the FsmErrorRequest of a parser
    * neutral EfaMsgPartWbifn.
    * 
    * @param container EfaMsgContainer
    * @param empi EfaMsgPartIf
    * @param assembly MbMessageAssembly
  *  @param element MbElement
    * @throws MsgException MsgException
    * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#msg2Bean(com.ibm.dnf.efa.common.msg.EfaMsgContainer, com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
    */
   @Override
  public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi, Object assembly, Object element)
     throws MsgException {
      logger.entering(sourceClass, "msg2Bean", new Object[] { container, empi, assembly, element });

      EfaMsgPartWbifn empWbifn = (EfaMsgPartWbifn)empi;
      
      // A new request is always built from the part, so any request the part held before is
      // replaced at the end.
      FsmErrorRequest request = new FsmErrorRequest(empWbifn);

      try {
         // The validating flag comes from the superclass and controls whether the parser collects
         // errors for the validate call below.
         MbElementParser mbParser = new MbElementParser((MbElementIf)element, validating);
         
         // mandatory
         request.setFsmId(mbParser.getPathLongValue("Datagram/FsmId"));
         request.setMsgId(mbParser.getPathBinaryValue("Datagram/MsgId"));
         String pathId = "Datagram/Condition";
         // The raw condition text is converted to a string with null as its default, so a missing
         // value reaches the enum lookup as null.
         String condition = MbElementUtil.obj2String(mbParser.getPathValue(pathId, true), null); 
         try {
       	   // Any failure to map the text, whether from an unknown or a null value, becomes
       	   // DNFO3057E, carrying the root path, the field path, the raw value and all allowed
       	   // condition values.
       	   request.setCondition(FSMConditionEnum.value(condition));
         } catch (Exception e) {
       	 throw new IllegalValueException("DNFO3057E", new String [] { mbParser.getRootPathName(), pathId, condition, StringUtil.getAllValuesAsString(FSMConditionEnum.class)  });
         }
         request.setTimestamp(mbParser.getPathLongValue("Datagram/Timestamp"));

         // Validation errors are added as a list, while a thrown EfaException is added singly in
         // the catch below.
         List<EfaException> errs = mbParser.validate(); 
         if (errs!=null) {
            empWbifn.addErrors(errs);
         }

      } catch (EfaException e) {
         // the error is recorded in the part
         empWbifn.addError(e);
      }

      // Set even after errors, so callers always find a request on the part, possibly incomplete.
      empWbifn.setRequest(request);
      
      // The type is set regardless of errors, and the description is only filled in when no
      // earlier part has set one.
      container.setMsgType(MsgTypeEnum.FSM_ERROR);
      if(container.getDescription() == null) {
        container.setDescription(MESSAGE_DESCRIPTION);
      }
      
      logger.exiting(sourceClass, "msg2Bean");
   }
}
