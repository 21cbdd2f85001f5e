package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.MessageIDUtil;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ReasonUtil class.
 */
public class ReasonUtil
{
  //===========================================================================
  // Class Variables
  //===========================================================================
    // Logger
  private static final String sourceClass = ReasonUtil.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  //===========================================================================
  // Public methods
  //===========================================================================

  /**
   * Appends a reason to a message completion. It appends only if the reason is not already contained
   * in the completion's reason list.
   * 
   * @param completion Message completion to append the reason.
   * @param reason Reason to be applied to a completion.
   */
  public static void appendReason(Completion completion, Reason reason)
  {
    // The completion's own list is changed in place. Duplicates are judged by List.contains, i.e.
    // by Reason.equals.
    List reason_list = completion.getReasonList();
    if(reason_list.contains(reason) == false) {
      reason_list.add(reason);
    }
  } // end of 'appendReason'

  /** 
   * Appends all reasons in reasonList to a message completion.
   *  
   * @param _completion Message completion to append the reasons.
   * @param _reasonList List of reasons to be applied to the completion.
   */
  public static void appendAll(Completion _completion, List<Reason> _reasonList)
  {
  	// Reasons are appended in list order. A null list throws NullPointerException from the
  	// for-each loop.
  	for(Reason aReason : _reasonList) {
  		appendReason(_completion, aReason);
  	}
  	
  } // end of 'appendAll'

  //===========================================================================
  // Private methods
  //===========================================================================

  /** 
   * Merges two reason codes to a global message code.
   *  
   * @param _code The code to be merged with the reason code.
   * @param _reasonCode The reason code to be merged with the code.
   */
  private static CodeEnum mergeCode(CodeEnum _code, CodeEnum _reasonCode)
  {
  	/* code (row) merged with reason code (column):
  	 *  
  	 *    			PARTIAL    FAILED    OK
  	 *      PARTIAL   PARTIAL    FAILED    PARTIAL
  	 *      FAILED    FAILED     FAILED    FAILED
  	 *      OK        PARTIAL    FAILED    OK
   	 */

    if (_code.equals(CodeEnum.FAILED)) {
    	// FAILED absorbs everything: once reached, later reasons cannot lower it.
    	return _code;
    }
    
    // PARTIAL_OK can only rise to FAILED, never fall back to OK.
    if (_code.equals(CodeEnum.PARTIAL_OK)) {
    	if (_reasonCode.equals(CodeEnum.FAILED)) {
      	return CodeEnum.FAILED;
    	}
      else{
    	  return CodeEnum.PARTIAL_OK;
      }
    }    
  	// _code is equal OK
		return _reasonCode;

  } // end of 'mergeCode'
  //---------------------------------------------------------------------------

  /** 
   * Completes a message completion by the reason list attached to this completion.
   *  
   * @param _completion
   */
  public static void complete(Completion _completion)
  {
    String method = "complete";
    logger.entering(sourceClass, method, _completion);

    // Reasons already on the completion are merged the same way as newly appended ones.
    List reasonList = _completion.getReasonList();

    // start with code OK, maybe changed in the following
    // either to PARTIAL or FAILED
    CodeEnum overallCode = CodeEnum.OK;
    CodeEnum curReasonCode;

    // for each reason in the reason list merge the codes
    for(Iterator listIter = reasonList.iterator(); listIter.hasNext(); ) {
      Reason reason = (Reason)listIter.next();
      logger.fine("investigating reason " + reason.getValue()  +" with code " + reason.getCode()+".");
      curReasonCode = reason.getCode();
      // Example: reasons OK, PARTIAL_OK, OK give PARTIAL_OK, and one FAILED anywhere gives FAILED.
      // An empty list leaves OK.
      overallCode = mergeCode(overallCode, curReasonCode);
    }


    // set the merged overall code in the completion
    logger.fine("overall completion code: " + overallCode +".");

    _completion.setCode(overallCode);

    // also store a MessagePart Type for the completion in the code
    if(overallCode.equals(CodeEnum.OK)) {
    	_completion.setMPU(MessageID.getInstance().getResponseId("DNFO0002I"));
    } else if (overallCode.equals(CodeEnum.PARTIAL_OK)) { 
    	_completion.setMPU(MessageID.getInstance().getResponseId("DNFO0003E"));
    } else {
    	// Every code other than OK and PARTIAL_OK ends up here.
    	_completion.setMPU(MessageID.getInstance().getResponseId("DNFO0004E"));
    }
    logger.fine("Completion MPU: " + _completion.getMPU() +".");

    logger.exiting(sourceClass, method);

  } // end of 'complete'
  //---------------------------------------------------------------------------

  /** 
   * Sorts the given reasons, appends them to the completion and completes it.
   *  
   * @param _completion
   * @param _reasonList
   */
  public static void complete(Completion _completion, List<Reason> _reasonList)
  {
    String method = "complete";
    logger.entering(sourceClass, method, new Object[] {_completion, _reasonList});

    // sort the reasons
    if (_reasonList != null) {
      // Sorting changes the caller's list in place. It runs before appending, so the completion
      // receives the sorted order.
      sortReasons(_reasonList);

      ReasonUtil.appendAll(_completion, _reasonList);
    }

    // With a null list, the completion is still completed from the reasons it already holds.
    ReasonUtil.complete(_completion);

    logger.exiting(sourceClass, method);

  } // end of 'complete'
  //---------------------------------------------------------------------------

  /**
   * Replaces placeholder ids in the reason parameters by the value of the
   * following reason in the list ("." for the last reason).
   *
   * @param _reasonList  Reason list to be updated.
   */
  public static void updateNestedIds(List<Reason> _reasonList){
    String method = "updateNestedIds";  
    logger.entering(sourceClass, method, new Object[] {_reasonList});
    
    int numberOfReasons = _reasonList.size();
    for (int i= 0; i < numberOfReasons ; i++) {
      Reason reason =  _reasonList.get(i);
      // Parameters are numbered from 1 to getUsedParameters(), hence j+1 below.
      int numberOfNestedParms = reason.getUsedParameters();
      String nestedParentName = ".";  //default 

      // Example: for [A, B] where A has the parameter "DNFO0000I", A's parameter becomes B's
      // value, and a placeholder in B becomes ".".
      if (i < numberOfReasons-1) {
        Reason parentReason = _reasonList.get(i+1); 
        nestedParentName = parentReason.getValue();
      }
      
      //replace the placeholder id with the value of the following reason
      for (int j= 0; j < numberOfNestedParms; j++) {
        if("DNFO0000I".equals(reason.getParameter(j+1))) {          
          reason.setParameter(j+1, nestedParentName);          
        }
      }

    }

    logger.exiting(sourceClass, method);
  } // end of 'updateNestedIds'
  //---------------------------------------------------------------------------
  
  /** 
   * Sorts the reason list so that a reason referring to a nested id is directly
   * followed by the reason with that id. The nested ids are updated first.
   *  
   * @param _reasonList  Reason list to be sorted.
   */
  public static void sortReasons(List<Reason> _reasonList)
  {
    String method = "sortReasons";
    logger.entering(sourceClass, method, new Object[] {_reasonList});

    // correct all nested Ids before sorting the reason ids
    ReasonUtil.updateNestedIds(_reasonList);

    // 'finished' is set to true if no reason needed to be move
    boolean finished = false;
    // 'moved' is set when the actual reason was moved in the list
    boolean moved = false;
    // set maxloops to the number of reasons in the list plus one
    int maxloops = _reasonList.size()+1;
    // counter for maxloops
    int loop = 0;

    // loop until no reason needs to be moved, at most 'maxloops' times
    while((finished == false) && (loop < maxloops)) {
      // variable for the reason to be examined
      Reason reason;
      // at the beginning we suspect that everything is ok
      finished = true;

      // Placeholders were resolved above, so each one already points at the reason right after it.
      // This pass moves the remaining parents next to their children.
      int indexOfReason = 0;
      while(indexOfReason < _reasonList.size())  {
      	// get the current reason in the list
        reason = _reasonList.get(indexOfReason);

        // nothing moved yet for this reason
        moved = false;
        finished = true;

        // examine all reason parameters
        for(int nestedIdPosition = reason.getUsedParameters();
                (nestedIdPosition > 0);
                nestedIdPosition--
        ) {
          String possibleEventId = reason.getParameter(nestedIdPosition);

          // An id counts as nested when it is 9 characters long and starts with "DNFO".
          boolean isNested = 
            (possibleEventId != null) && (possibleEventId.length() == 9) && 
            possibleEventId.startsWith("DNFO");

          if(isNested == true) {
          	logger.finer("Found possible nested id " + possibleEventId + " in reason no. " + nestedIdPosition);
          }
          	
          // if impossible to move: 'parentAlreadyBeforeChild'
          boolean parentAlreadyBeforeChild = false;
          // A parent already directly after its child is left in place, so a settled list causes
          // no further moves.
          if (isNested && (indexOfReason < _reasonList.size()-1) && (_reasonList.get(indexOfReason+1) != null)) {
            Reason nextReason = _reasonList.get(indexOfReason+1);
            if(possibleEventId.equals(nextReason.getValue())) {
              parentAlreadyBeforeChild = true;
            }

          }//end, check if parent is already directly after child

          if(isNested && !parentAlreadyBeforeChild) {
            finished = false;
            int indexOfparent = -1;
            // eventId was nested, so find the corresponding parent
            for(int k = indexOfReason+1; k < _reasonList.size(); k++) {
              Reason possibleParent = _reasonList.get(k);
              if((possibleParent != null) && possibleEventId.equals(possibleParent.getValue())) {
                indexOfparent = k;
                break;
              }
            } // end, search parent eventId after reason

            // no parent found in sub-list after child. So search the sub-list
            // towards the start of the _reasonList
            if(indexOfparent == -1) {
              for(int k = indexOfReason-1; k >= 0; k--) {
                Reason possibleParent = _reasonList.get(k);
                if((possibleParent != null) && possibleEventId.equals(possibleParent.getValue())) {
                  indexOfparent = k;
                  break;
                }
              } // end, search parent eventId before reason
            } // 'if' not found in sub-list after child


            // Maybe some there is no parent to be found...            
            if(indexOfparent > -1) {
              logger.finer("Match found, reason no. " + indexOfparent);
              // move the reasons of the list accordingly                
              Reason x = _reasonList.remove(indexOfparent);

              if (indexOfparent > indexOfReason) {
                _reasonList.add(indexOfReason+1, x);                    
              } else {
                // When the parent sits before the child, removing it shifts the child down by one,
                // so inserting at the child's old index puts the parent right after it. Example:
                // [P, C] becomes [C], then [C, P].
                _reasonList.add(indexOfReason, x);                    
              }

              moved = true;
            } // 'if' parent id found in list
          }

          // as the reason was moved we don't need to process it further.

          if(moved == true)  {
            // Per pass, only the first nested id that needs a move is handled, scanning from the
            // last parameter down. Because the list changed, scanning restarts at index 0.
            break;
          }
        } // go through nested event ids

        //only when not moved, go further in the reason list.
        if (!moved) {
          indexOfReason++;
        } else {
          // restart from the first reason in the next pass
          break;
        }

      } // go through all reasons

      // Passes are capped at size+1, so references that can never all be satisfied, such as two
      // reasons naming each other, still end.
      loop++;
    }  // loop through not finished reason list

    logger.exiting(sourceClass, method, _reasonList);
    return;
  } // end of 'sortReasons'
  //---------------------------------------------------------------------------
  
  /**
   * Adds the errors of the message parts and of the message container as reasons
   * to the reason list.
   * @param _alReasonList      Reason list with initial reasons
   * @param _validationResult  Message container with the errors
   * @param _fsmState          FSM the reasons are related to (may be null)
   * @return List of reasons
   */
  public static List<Reason> addMsgErrorsAsReasons(List<Reason> _alReasonList, EfaMsgContainer _validationResult, FSMState _fsmState)
  {
  	String method = "addMsgErrorsAsReasons";
    logger.entering(sourceClass, method);
    
    // use a placeholder FSM if none is given
    FSMState fsm = _fsmState;
    if (fsm == null) {
    	// A null FSM is replaced by a local placeholder with id 0 and type UNKNOWN, so every
    	// reason gets an FSM id.
    	fsm = new FSMState();
    	fsm.setId(new Long(0));
    	fsm.setType(FSMTypeEnum.UNKNOWN);
    } 

    //print all errors of the message to be validated
		if (logger.isLoggable(Level.INFO)) {
			// The isLoggable guards skip building these strings when INFO is off.
			logger.info("Errors in msg for FSM [" + fsm.getId() + ":" + fsm.getType() + "]:");
		}
    Reason aReason = null;
		for(EfaMsgPartIf empi: _validationResult.getParts()) {
			List<EfaException> msgErrors = empi.getErrors();
			if (msgErrors != null) {
				for(EfaException ex : msgErrors) {
					if (logger.isLoggable(Level.INFO)) {
						logger.info( "        part [" + empi.toString() + "]: " +ex.getMessage());
					}
					aReason = new Reason(fsm.getId(), ex);
					// The given list is extended in place and also returned. Part errors come
					// first, then container errors.
					_alReasonList.add(aReason);
				}
			}				
		} 
		List<EfaException> containerErrors = _validationResult.getContainerErrors();
		if (containerErrors != null) {
			for(EfaException ex : containerErrors) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info( "        body: " +ex.getMessage());
				}
				aReason = new Reason(fsm.getId(), ex);
				_alReasonList.add(aReason);
			}
		}
    logger.exiting(sourceClass, method);
    return _alReasonList;
  }// End: addMsgErrorsAsReasons

  /** 
   * Creates a list of ResultMessages from a list of reasons and an FSM. The list will be null
   * if the list of reasons is null or empty.
   * 
   * @param fsm - An FSM (id), the reasons are related to
   * @param lstReasons - The list of reasons to be interpreted
   * @return List of ResultMessages which share the same FSM id and a code and response id derived from the
   * 		corresponding reason.
   */
  public static List<ResultMessage> getResultListFromReasonList(FSMState fsm, List<Reason> lstReasons) {
  	logger.entering(sourceClass, "getResultListFromReasonList");
  	// The result is null, not an empty list, for a null or empty reason list, so callers must
  	// check for null.
  	List<ResultMessage> respList = null;
		
    // The result list still may be null if we never populate it.
		if((lstReasons != null) && (lstReasons.size() > 0)) {
			respList = new ArrayList<ResultMessage>();
			for (Reason aReason : lstReasons) {
				String normalizedReason = aReason.getValue();
				// A value without its own response id is mapped through MessageIDUtil; a value
				// that has one is passed on unchanged.
				if (StringUtil.isBlank(MessageID.getInstance().getResponseId(aReason.getValue())))  {
			  	normalizedReason = MessageIDUtil.getResponseIdForValue(normalizedReason);
			  }
				// Every result carries the same FSM id. fsm is only dereferenced when at least one
				// reason exists.
				respList.add(new ResultMessage(fsm.getId(), aReason.getCode(), normalizedReason, aReason.getUsedParameterArray()));
			}
		} 
		logger.exiting(sourceClass, "getResultListFromReasonList");
		
		return respList;
  }

} // end of class ReasonUtil
