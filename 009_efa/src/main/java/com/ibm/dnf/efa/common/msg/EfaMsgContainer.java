/*
 * Holds one message as an ordered list of parts together with container-level metadata: message
 * type, description, source, the restored, audited and out-of-order flags, and lists of errors and
 * info events. Parts join through addPart or insertPart, which also set each part's back-reference
 * to this container, and deletePart clears that reference again. Error queries check the
 * container's own list first and then walk the parts in order, so one call covers both levels.
 * clone copies every part and resets the audit flag and source, and addMsgErrorsAsEvents turns all
 * collected errors into events for a given state.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EfaMsgContainer implements Cloneable
{
  static final String copyright = 
    "\n/*" +
    "\n * Licensed materials - Property of IBM" +
    "\n *" +
    "\n * 5655-FIN" +
    "\n * 5724-D96" +
    "\n *" +
    "\n * (C) Copyright IBM Corp. 2002, 2011" +
    "\n *" +
    "\n * US Government Users Restricted Rights - Use, duplication" +
    "\n * or disclosure restricted by GSA ADP Schedule Contract" +
    "\n * with IBM Corp." +
    "\n */\n";
    
  private static final String sourceClass = EfaMsgContainer.class.getName();
  private static final Logger logger = Logger.getLogger(sourceClass);

  /**
   * The list order is the message order, and findPart, findPartByParserName and getBody return the
   * first match in it. The list is created in the constructor and replaced only in clone.
   */
  protected List<EfaMsgPartIf> parts;
  protected MsgTypeEnum msgType;
  protected String description;
  /**
   * Created lazily by addContainerError, so it stays null until the first container error is
   * added, and getContainerErrors can return null.
   */
  protected List<EfaException> errors;
  /**
   * Also created lazily, by addContainerInfoMessage, so getContainerInfoMessages returns null
   * before the first add.
   */
  protected List<EventData> infoMessages;
  protected boolean audited;
  protected boolean outOfOrder;
  protected String sourceName;
  protected MsgSourceEnum msgSource;
  protected boolean msgRestored;
  
  public EfaMsgContainer(MsgSourceEnum msgSource, boolean msgRestored)
  {
    parts = new ArrayList<EfaMsgPartIf>();
    audited = false;
    outOfOrder = false;
    this.msgSource = msgSource;
    this.msgRestored = msgRestored;
  }
  
  /**
   * Defaults to an UNKNOWN source and a message that is not marked as restored.
   */
  public EfaMsgContainer()
  {
    this(MsgSourceEnum.UNKNOWN, false);
  }
  /**
   * Returns a read-only view backed by the live list, so later changes show through it, but
   * callers must go through addPart, insertPart or deletePart to change the parts.
   */
  public List<EfaMsgPartIf> getParts()
  {
    return Collections.<EfaMsgPartIf> unmodifiableList(parts);
  }

  /**
   * addPart
   *
   * Adds the part to the end of the message.
   *
   * @param part
   */
  public void addPart(EfaMsgPartIf part)
  {
    parts.add(part);
    part.setMsgContainer(this);
  }
  
  /**
   * insertPart
   *
   * Inserts newPart directly after afterPart, or appends it to the end
   * of the list if afterPart is not part of this message.
  **/
  public void insertPart(EfaMsgPartIf afterPart, EfaMsgPartIf newPart)
  {
    // indexOf compares with equals, so the first part equal to afterPart is the anchor; with parts
    // [A, B] and afterPart A, the new part goes to index 1, giving [A, new, B].
    int afterPartIndex = parts.indexOf(afterPart);
    
    if (afterPartIndex != -1)
    {
      parts.add(afterPartIndex + 1, newPart);
    }
    else
      parts.add(newPart);
        

    newPart.setMsgContainer(this);
  }
  
  /**
   * deletePart
   * 
   * @param part EfaMsgPartIf
   */
  public void deletePart(EfaMsgPartIf part)
  {
    if (part != null)
    {
      parts.remove(part);
      // The back-reference is cleared even when the part was not in the list, because the result
      // of remove is not checked.
      part.setMsgContainer(null);
    }
  }

  /**
   * isInstance also accepts subclasses, so the first part in list order that is an instance of
   * partClass or one of its subclasses is returned, or null if none is.
   */
  public EfaMsgPartIf findPart(Class<?> partClass)
  {
    EfaMsgPartIf part = null;

    for (EfaMsgPartIf p : parts)
    {
      if (partClass.isInstance(p))
      {
        part = p;
        break;
      }
    }

    return (part);
  }

  /**
   * Calls equals on each part's parser name, so every part checked before a match needs a non-null
   * parser name; returns null when no part matches.
   */
  public EfaMsgPartIf findPartByParserName(String parserName)
  {
    EfaMsgPartIf part = null;

    for (EfaMsgPartIf p : parts)
    {
      if (p.getParserName().equals(parserName))
      {
        part = p;
        break;
      }
    }

    return (part);
  }

  // returns the first payload part
  public EfaMsgPartPayload getBody()
  {
    return ((EfaMsgPartPayload)findPart(EfaMsgPartPayload.class));
  }

  public MsgTypeEnum getMsgType()
  {
    return msgType;
  }

  public void setMsgType(MsgTypeEnum msgType)
  {
    this.msgType = msgType;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Container errors decide first; only when that list is null or empty are the parts checked,
   * stopping at the first part that reports errors.
   */
  public boolean hasErrors()
  {
    boolean hasErrors = false;
    
    if (errors != null && errors.size() > 0)
    {
      hasErrors = true;
    }
    else
    {
      for (EfaMsgPartIf part : parts)
      {
        if (part.hasErrors())
        {
          hasErrors = true;
          break;
        }
      }
    }
    
    return hasErrors;
  }

  /**
   * hasError
   *
   * @param messageId the messageId to check for an error occurrence
   * @return true if error is found on any level while search depth is in MSG,PART
   */
  public boolean hasError(String messageId)
  {
    // Message ids are compared with equals on each stored exception, the container's list first
    // and then each part through part.hasError, stopping at the first match.
    boolean hasError = false;

    if (errors != null && errors.size() > 0)
    {
      for (EfaException e : errors)
      {
        if (e.getMessageId().equals(messageId))
        {
          hasError = true;
          break;
        }
      }
    }

    if (!hasError)
    {
      for (EfaMsgPartIf part : parts)
      {
        if (part.hasError(messageId))
        {
          hasError = true;
          break;
        }
      }
    }


    return hasError;
  }

  // returns the first container error, or else the first error of the first part having errors
  public EfaException getFirstError()
  {
    EfaException e = null;

    if (errors != null && errors.size() > 0)
    {
      e = errors.get(0);
    }
    else
    {
      for (EfaMsgPartIf part : parts)
      {
        if (part.hasErrors())
        {
          // part.hasErrors has just confirmed this list is non-empty, so get(0) stays in range.
          List<EfaException> partErrors = part.getErrors();
          e = partErrors.get(0);
          break;
        }
      }
    }

    return e;
  }

  public void addContainerError(com.ibm.dnf.efa.common.EfaException e)
  {
    if (errors == null)
      errors = new ArrayList<EfaException>();

    errors.add(e);
  }

  public void addContainerErrorIfEmpty(com.ibm.dnf.efa.common.EfaException e)
  {
    // Because hasErrors also looks at the parts, the error is skipped when any part already holds
    // an error, not only when the container list is empty.
    if (! hasErrors()) 
    {
      addContainerError(e);
    }
  }

  public List<EfaException> getContainerErrors()
  {
    return errors;
  }

  public List<EfaException> getAllContainerErrors()
  {
    // The result is null when the container list was never created and no part has errors. It is
    // an empty list when the container list exists but is empty and no part has errors. Otherwise
    // it is a new list with the container errors first, then each part's errors in part order.
    List<EfaException> allErrors = null;

    if (errors != null)
      allErrors = new ArrayList<EfaException>(errors);
    
    for (EfaMsgPartIf part : parts)
    {
      if (part.hasErrors())
      {
        if (allErrors == null)
          allErrors = new ArrayList<EfaException>();

        allErrors.addAll(part.getErrors());
      }
    }

    return allErrors;
  }

  public void clearContainerErrors()
  {
    // Lists are emptied in place rather than dropped, so once a container list has been created it
    // stays non-null.
    if (errors != null && errors.size() > 0)
       errors.clear();

    for(EfaMsgPartIf part : parts)
    {
      if (part.hasErrors())
        part.clearErrors();
    }
  }

  public BinaryData getMsgId()
  {
    // The id comes from the first EfaMsgPartMqmd part, or is null when the message has none.
    EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)findPart(EfaMsgPartMqmd.class);
    return mqmd != null ? mqmd.getMsgId() : null;
  }

  public Object clone()
  {
    EfaMsgContainer c;
    try
    {
      c = (EfaMsgContainer)super.clone();

      // The clone's part list starts empty and is filled by addPart with per-part clones, so those
      // copies point back at the clone and not at this container. The error and info lists are new
      // lists, but the exception and event objects in them are shared with the original.
      c.parts = new ArrayList<EfaMsgPartIf>(parts.size());

      if (errors != null)
      {
        c.errors = new ArrayList<EfaException>(errors);
      }

      if (infoMessages != null)
      {
        c.infoMessages = new ArrayList<EventData>(infoMessages);
      }

      for (EfaMsgPartIf part : parts)
        c.addPart((EfaMsgPartIf)part.clone());

      // a clone has not been audited yet
      c.audited = false;
      
      // a clone is always untrusted
      c.msgSource = MsgSourceEnum.UNTRUSTED;
      
    }
    catch (CloneNotSupportedException ce)
    {
      // should not happen...
      c = null;
    }

    return c;
  }
  
  public boolean isAudited()
  {
    return audited;
  }

  public void setAudited(boolean audited)
  {
    this.audited = audited;
  }

  public boolean isOutOfOrder()
  {
    return outOfOrder;
  }

  public void setOutOfOrder(boolean outOfOrder)
  {
    this.outOfOrder = outOfOrder;
  }

  public void setLogged(boolean logged)
  {
    // Only the parts present now are marked; the container keeps no flag of its own, so a part
    // added later keeps whatever value it already had.
    for (EfaMsgPartIf msgPart : parts)
    {
      msgPart.setPartLogged(logged);
    }
  }

  public void setStoredInDatabase(boolean storedInDatabase)
  {
    // As with setLogged, only the current parts are updated.
    for (EfaMsgPartIf msgPart : parts)
    {
      msgPart.setPartStored(storedInDatabase);
    }
  }

  public String toString()
  {
    // Builds text such as "EfaMsgContainer [TYPE/description] 0 {part}, 1 {part}". UNSET stands in
    // for a missing message type, and nothing follows the slash when the description is null.
    StringBuffer b = new StringBuffer("EfaMsgContainer [");

    b.append(msgType != null ? msgType.toString() : "UNSET");
    b.append("/");
    if(description != null)
      b.append(description);

    b.append("] ");


    if (parts != null)
    {
      for (int i = 0; i < parts.size(); i++)
      {
        if (i > 0)
          b.append(", ");

        b.append(i + " {");
        b.append(parts.get(i));
        b.append("}");
      }
    }
    else
      b.append("0 parts");

    return b.toString();
  }

  public MsgSourceEnum getMsgSource()
  {
    return msgSource;
  }

  public void setMsgSource(MsgSourceEnum msgSource)
  {
    this.msgSource = msgSource;
  }
  
  public String getSourceName()
  {
    return sourceName;
  }
  
  public void setSourceName(String sourceName)
  {
    this.sourceName = sourceName;
  }
  
  public boolean isRestoredMsg()
  {
    return msgRestored;
  }
  
  public void setRestoredMsg(boolean restored)
  {
    this.msgRestored = restored;
  }

  public boolean hasInfoMessages()
  {
    return (infoMessages != null && infoMessages.size() > 0);
  }
  
  public EventData getFirstInfoMessage()
  {
    // Returns null when there are no info messages, including when the list was never created.
    EventData eventData = null;
    if(this.hasInfoMessages())
      eventData = infoMessages.get(0);
    
    return eventData;
  }

  public void addContainerInfoMessage(EventData eventDataInfo)
  {
    if(infoMessages == null)
    {
      infoMessages = new ArrayList<EventData>();
    }
    infoMessages.add(eventDataInfo);
  }

  public List<EventData> getContainerInfoMessages()
  {
    return infoMessages;
  }
  
  public void clearInfoMessages()
  {
    if(infoMessages != null)
    {
      infoMessages.clear();
    }
  }
  /**
   * isRequest, checks if a message needs a reply,
   * i.e. if the message's EfaMsgPartMqmd has the MQMT_REQUEST
   * message type and a non-blank ReplyToQ.
   * 
   * @return true if the message it self is a request, false otherwise.
   */
  public boolean isRequest()
  {
    // Only the first EfaMsgPartMqmd part is checked, and a message without one is never treated as
    // a request.
    boolean request = false;
    
    EfaMsgPartMqmd partMqmd = (EfaMsgPartMqmd) findPart(EfaMsgPartMqmd.class);
    
    if(partMqmd != null)
    {
      if(partMqmd.getMsgType() == com.ibm.dnf.efa.common.mq.MQConstants.MQMT_REQUEST && !(StringUtil.isBlank(partMqmd.getReplyToQ())) )
      {
        request = true;
      }
    }
    
    
    return request;
  }
  
  /**
   * addMsgErrorsAsEvents, converts the errors of all msg parts and the container errors
   * into {@link EventData} events, one per error, and adds them to the given list.
   * 
   * @param events the {@link List} of events to add events to
   * @param state the state used to complete each event
   */
  public void addMsgErrorsAsEvents(List<EventData> events, FSMState state)
  {
    // Part errors come first, in part order, then the container errors. Each exception becomes one
    // event through exception2Event, is completed with the given state and is appended to the
    // caller's list. The null checks are needed because getErrors returns null for a part that
    // never had an error.
    logger.entering(sourceClass, "addMsgErrorsAsEvents");
    
    for(EfaMsgPartIf part : getParts())
    {
      List<EfaException> errors = part.getErrors();
      
      if(errors != null)
      {
        for(EfaException e : errors)
        {
          if(logger.isLoggable(Level.FINER))
          {
            logger.logp(Level.FINER, sourceClass, "addMsgErrorsAsEvents", "Part [{0}] has error [{1}].", new Object[]{part.toString(), e.getMessage()});
          }

          events.add(EventUtil.completeEvents(state, EventUtil.exception2Event(e)));
        }
      }
    }
    
    List<EfaException> containerErrors = getContainerErrors();
    
    // do the same for the container errors
    if(containerErrors != null)
    {
      for(EfaException e : containerErrors)
      {
        if(logger.isLoggable(Level.FINER))
        {
          logger.logp(Level.FINER, sourceClass, "addMsgErrorsAsEvents", "Body has error [{0}].", e.getMessage());
        }

        events.add(EventUtil.completeEvents(state, EventUtil.exception2Event(e)));
      }
    }

    logger.exiting(sourceClass, "addMsgErrorsAsEvents");
  }
}
