/*
 * Converts an FSM event request between a broker element tree and an FsmEventRequest bean, in both
 * directions. msg2Bean reads the Datagram element: FsmId, a mandatory EventType mapped to
 * FSMEventsEnum, an optional RequestTimeout, an optional ResultMessageList and an optional
 * ParameterList. Any EfaException raised while parsing is recorded on the message part rather than
 * propagated, and the request is attached to the part even when parsing stopped early. bean2Msg
 * writes the same Datagram layout back and leaves out the timeout, result list and parameter list
 * when they are absent or empty.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.fsm.FSMEventParamsEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementParser;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;

public class MPTFsmEvent extends AbstractWbifnRequestTransformer {

  static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Examplesoft\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Examplesoft Inc. 2002, 2011\n" + " *\n" + " "
      + "* US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Examplesoft Inc.\n" + " */\n";

  /** The source class. */
  private static final String sourceClass = MPTFsmEvent.class.getName();

  /** The logger. */
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  /** The element name for the message part. */
  public static final String ELEMENT_NAME = EfaActionTypesEnum.FSM_EVENT.toString();

  /** The message description. */
  public static final String MESSAGE_DESCRIPTION = "FSM Event";

  /**
   * Constructor.
   */
  public MPTFsmEvent() {
    // Hands the base transformer the element name, FsmEventRequest as the bean class, and the
    // "MQHRF2" string.
    super(ELEMENT_NAME, FsmEventRequest.class, "MQHRF2");
  }

  @Override
  public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart, Object wbiMsg, Object msgElement)
      throws MsgException {
    logger.entering(sourceClass, "msg2Bean", new Object[] {efaMsg, msgPart, wbiMsg, msgElement});

    // The request bean is created before any parsing so that whatever fields were filled before a
    // failure are still attached to the part at the end.
    FsmEventRequest fsmEventPart = new FsmEventRequest((EfaMsgPartWbifn) msgPart);
    EfaMsgPartWbifn myPart = (EfaMsgPartWbifn) msgPart;
    // Declared outside the try so the description can name the event even if a later step fails;
    // it stays null when EventType could not be mapped.
    FSMEventsEnum event = null;

    try {
      MbElementParser parser = new MbElementParser((MbElementIf) msgElement, validating);
      fsmEventPart.setFsmId(parser.getPathLongValue("Datagram/FsmId"));

      String eventTypePath = "Datagram/EventType";
      // EventType is read with true, while the optional paths below pass false.
      String val = MbElementUtil.obj2String(parser.getPathValue(eventTypePath, true), null);
      try {
        event = FSMEventsEnum.value(val);
        fsmEventPart.setEventType(event);
      } catch (Exception e) {
        // Any failure of FSMEventsEnum.value, including a missing value, becomes DNFO3057E with
        // the root path, the field path, the offending value and the list of allowed values.
        throw new IllegalValueException("DNFO3057E", new String[] { parser.getRootPathName(),
            eventTypePath, val, StringUtil.getAllValuesAsString(FSMEventsEnum.class) });
      }

      // Passing null as the default leaves the timeout null when the element is absent, which
      // bean2Msg then omits.
      fsmEventPart.setRequestTimeoutMillis(parser.getPathLongValue("Datagram/RequestTimeout", null));

      // optional result message list
      String myPath = "Datagram/ResultMessageList/ResultMessage";
      // A single ResultMessage comes back as one element and repeated ones as a List, so both
      // shapes are normalised to a list below.
      Object reasObj = parser.getPath(myPath, false);
      if (reasObj != null) {
        List list = null;
        if (reasObj instanceof MbElementIf) {
          list = Collections.singletonList(reasObj);
        } else {
          list = (List) reasObj;
        }

        // ------------- validate the structure ---------------
        parser.getPath(myPath + "/MPU", false);
        parser.getPath(myPath + "/Code", false);
        parser.getPath(myPath + "/Value", false);
        parser.getPath(myPath + "/Explanation", false);
        parser.getPath(myPath + "/Parameter1", false);
        parser.getPath(myPath + "/Parameter2", false);
        parser.getPath(myPath + "/Parameter3", false);
        parser.getPath(myPath + "/Parameter4", false);
        parser.getPath(myPath + "/Parameter5", false);
        parser.getPath(myPath + "/Parameter6", false);
        parser.getPath(myPath + "/Parameter7", false);
        parser.getPath(myPath + "/Parameter8", false);
        parser.getPath(myPath + "/Parameter9", false);
        parser.getPath(myPath + "/Parameter10", false);
        parser.getPath(myPath + "/Component", false);
        // ----------------------------------------------------

        fsmEventPart.setResultMessages(new ArrayList<ResultMessage>());

        for (Object li : list) {

          // Each entry gets its own parser rooted at that entry, so its child paths are relative,
          // such as "Code".
          MbElementParser mbp = new MbElementParser((MbElementIf) li, validating);
          ResultMessage lib = new ResultMessage();
          String codePath = "Code";
          String codeVal = MbElementUtil.obj2String(mbp.getPathValue(codePath, true), null);
          try {
            lib.setCode(CodeEnum.value(codeVal));
          } catch (Exception e) {
            throw new IllegalValueException("DNFO3057E", new String[] { parser.getRootPathName(), codePath,
                codeVal, StringUtil.getAllValuesAsString(CodeEnum.class) });
          }

          lib.setValue(mbp.getPathStringValue("Value"));
          lib.setExplanation(mbp.getPathStringValue("Explanation", null));

          // Parameters are read in order and reading stops at the first gap. With Parameter1,
          // Parameter2 and Parameter4 present, only 1 and 2 are stored.
          for (int i = 1; i <= ResultMessage.MAX_PARAMETERS; i++) {
            String paramval = mbp.getPathStringValue("Parameter" + i, null);
            if (paramval == null) {
              break;
            }
            lib.setParameter(i, paramval);
          }

          fsmEventPart.getResultMessages().add(lib);
        }
      }

      Object paramList = parser.getPath("Datagram/ParameterList", false);
      // Only a single ParameterList element is handled; its named children are walked from first
      // to last sibling.
      if ((paramList != null) && (paramList instanceof MbElementIf)) {
        MbElementIf list = MbElementUtil.findNameChildElement((MbElementIf) paramList);
        Map<FSMEventParamsEnum, String> paramMap = new HashMap<FSMEventParamsEnum, String>();
        while (list != null) {
          parser.getPath("Datagram/ParameterList/" + list.getName(), false);
          // Each child name must map to FSMEventParamsEnum. If a name repeats, the later value
          // replaces the earlier one in the map.
          paramMap.put(FSMEventParamsEnum.value(list.getName()), (String) list.getValue());
          list = list.getNextSibling();
        }
        fsmEventPart.setParameterMap(paramMap);
      }

      // Are there any non-fatal errors?
      List elist = parser.validate();
      if (elist != null) {
        myPart.addErrors(elist);
      }

    } catch (EfaException e) {
      // The error is recorded on the part and control falls through, so the request, message type
      // and description are still set.
      myPart.addError(e);
    }

    myPart.setRequest(fsmEventPart);
    efaMsg.setMsgType(MsgTypeEnum.FSM_EVENT);

    // An existing description is kept. Otherwise it becomes, for example, "FSM Event {X}" for
    // event X, or plain "FSM Event" when no event was mapped.
    if (efaMsg.getDescription() == null) {
      efaMsg.setDescription(MESSAGE_DESCRIPTION
          + ((event != null) ? " {" + event + "}" : ""));
    }

    logger.exiting(sourceClass, "msg2Bean");
  }

  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object wbiMsg, Object msgElement) throws MsgException {

    logger.entering(sourceClass, "bean2Msg", new Object[] {msgPart, wbiMsg, msgElement});

    // The part's request must be an FsmEventRequest; FsmId and EventType are always written.
    FsmEventRequest fsmEventPart = (FsmEventRequest) ((EfaMsgPartWbifn) msgPart).getRequest();

    MbElementIf mei = (MbElementIf) msgElement;
    MbElementUtil.addXMLElement(mei, "Datagram");

    MbElementUtil.addXMLElement(mei, "Datagram/FsmId", String.valueOf(fsmEventPart.getFsmId()));
    MbElementUtil.addXMLElement(mei, "Datagram/EventType", fsmEventPart.getEventType().toString());

    if (fsmEventPart.getRequestTimeoutMillis() != null) {
      MbElementUtil.addXMLElement(mei, "Datagram/RequestTimeout", fsmEventPart.getRequestTimeoutMillis()
          .toString());
    }

    if (fsmEventPart.getResultMessages() != null && fsmEventPart.getResultMessages().size() > 0) {
      MbElementIf ll = MbElementUtil.addXMLElement(mei, "Datagram/ResultMessageList");
      // Each result message is written as a ResultMessage child of the new list element by the
      // inherited helper.
      addReasonList(ll, "ResultMessage", fsmEventPart.getResultMessages());
    }

    Map<FSMEventParamsEnum, String> paramMap = fsmEventPart.getParameterMap();
    if (paramMap != null && paramMap.size() > 0) {
      MbElementIf ll = MbElementUtil.addXMLElement(mei, "Datagram/ParameterList");
      // Each entry becomes a NAME child named after its enum key, in the map's iteration order.
      Iterator<Entry<FSMEventParamsEnum, String>> iter = paramMap.entrySet().iterator();
      while (iter.hasNext()) {
        Entry<FSMEventParamsEnum, String> entry = iter.next();
        ll.createElementAsLastChild(MbElementIf.TYPE_NAME, entry.getKey().toString(), entry.getValue());
      }
    }
    
    logger.exiting(sourceClass, "bean2Msg");
  }

}
