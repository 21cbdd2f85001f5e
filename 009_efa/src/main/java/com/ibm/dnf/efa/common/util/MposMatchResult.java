package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.handler.event.EventData;

/**
 * A class to store multiple information about the result of the match.
 */
public class MposMatchResult
{
  //===========================================================================
  // Attributes
  //===========================================================================
 
  /** Reference to the last nestes event found in the MPO match function. */
  private EventData lastNestedEvent = null;
 
  /** The option set of the matched mpos. */
  private String sagMPOptionSet = null;

  /** Field which can be filled to hold the previous set option set. */
  private String previousSagMPOptionSet = null;

  /** Flag to indicate the mpos list contained more than one primary mpos. */
  private boolean moreThanOnePrimary = false;

  /** Flag to indicate the mpos list contained no primary mpos. */
  private boolean noPrimary = false;

  /** Flag to indicate the object has cycled back to itself. */
  private boolean endOfCycleReached = false;

  /** Flag to indicate that an update of the SAG table is requested. */
  private boolean updateSAGTable = false;

  /** Flag to indicate that a 'set' command entry has been detected. */
  private boolean setCommandDetected = false;
  
  
  /**
   * Flag to indicate that a configuration error has been detected during the
   * matching, so the bpo/version is to be excluded from the match regardless
   * how it matches.
   */
  private boolean configurationError = false;
  
  /**
   * Flag to indicate that the match was influenced by a missing enrichment, so
   * the caller has to detect it and go back to a common cycle with the same
   * sagware set.
   */
  private boolean enrichmentError = false;
  
  /**
   * Flag to indicate that the part of options should be ignored as it already is 
   * guaranteed to be a result of the previous circle
   */
  private boolean groupIsEmpty = false;
  
  
  //===========================================================================
  // Constructors
  //===========================================================================

  /**
   * Default constructor.
   */
  public MposMatchResult()
  {
  } // End of 'Constructor'

  /**
   * Constructor to populate the internal variables.
   */
  public MposMatchResult(String sagMPOptionSet, boolean moreThanOnePrimary, boolean noPrimary)
  {
    // Only these three fields are filled here. All other flags stay false, and
    // previousSagMPOptionSet and lastNestedEvent stay null.
    this.sagMPOptionSet    = sagMPOptionSet;
    this.moreThanOnePrimary = moreThanOnePrimary;
    this.noPrimary          = noPrimary;
  } // End of 'Constructor'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return String - the options set name
   */
  public String getSagMPOptionSet()
  {
    // The fields are plain and mutable with no synchronization, so an instance shared between
    // threads needs outside coordination.
    return sagMPOptionSet;
  } // End of 'getSagMPOptionSet'

  /**
   * Setter routine.
   * 
   * @param sagMPOptionSet - The option set name found in the MPO matched.
   */
  public void setSagMPOptionSet(String sagMPOptionSet)
  {
    this.sagMPOptionSet = sagMPOptionSet;
  } // End of 'setSagMPOptionSet'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return String - the previous options set name
   */
  public String getPreviousSagMPOptionSet()
  {
    // Neither constructor sets this value and toString() does not print it, so it is only visible
    // through this getter.
    return previousSagMPOptionSet;
  } // End of 'getPreviousSagMPOptionSet'

  /**
   * Setter routine.
   * 
   * @param previousSagMPOptionSet - The previous option set name.
   */
  public void setPreviousSagMPOptionSet(String previousSagMPOptionSet)
  {
    this.previousSagMPOptionSet = previousSagMPOptionSet;
  } // End of 'setPreviousSagMPOptionSet'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return EventData - reference to the last nested event detected.
   */
  public EventData getLastNestedEvent()
  {
    // The event is held by reference; this class never copies it.
    return this.lastNestedEvent;
  } // End of 'getLastNestedEvent'

  /**
   * Setter routine.
   * 
   * @param lastNestedEvent - reference to the last nested event detected.
   */
  public void setLastNestedEvent(EventData lastNestedEvent)
  {
    this.lastNestedEvent = lastNestedEvent;
  } // End of 'setLastNestedEvent'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true when more than one primary mpo was found.
   */
  public boolean isMoreThanOnePrimary()
  {
    // moreThanOnePrimary and noPrimary are set independently, and nothing here keeps them from
    // both being true.
    return moreThanOnePrimary;
  } // End of 'isMoreThanOnePrimary'

  /**
   * Setter routine.
   * 
   * @param moreThanOnePrimary - Indicator when more than one primary was found.
   */
  public void setMoreThanOnePrimary(boolean moreThanOnePrimary)
  {
    this.moreThanOnePrimary = moreThanOnePrimary;
  } // End of 'setMoreThanOnePrimary'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true when no primary mpo was found.
   */
  public boolean isNoPrimary()
  {
    return noPrimary;
  } // End of 'isNoPrimary'

  /**
   * Setter routine.
   * 
   * @param noPrimary - Indicator when no primary was found.
   */
  public void setNoPrimary(boolean noPrimary)
  {
    this.noPrimary = noPrimary;
  } // End of 'setNoPrimary'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true when cycled back to the same object.
   */
  public boolean isEndOfCycleReached()
  {
    return endOfCycleReached;
  } // End of 'isEndOfCycleReached'

  /**
   * Setter routine.
   * 
   * @param endOfCycleReached - Indicator to note to the caller that the same object was revisited.
   */
  public void setEndOfCycleReached(boolean endOfCycleReached)
  {
    this.endOfCycleReached = endOfCycleReached;
  } // End of 'setEndOfCycleReached'
  
  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true when an update of the SAG table is requested.
   */
  public boolean isUpdateSAGTable()
  {
    return updateSAGTable;
  } // End of 'isUpdateSAGTable'

  /**
   * Setter routine.
   * 
   * @param updateSAGTable - Indicator to note to the caller that the SAG table is to be updated.
   */
  public void setUpdateSAGTable(boolean updateSAGTable)
  {
    this.updateSAGTable = updateSAGTable;
  } // End of 'setUpdateSAGTable'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true if a set command entry does exist in the bpo/version.
   */
  public boolean isSetCommandDetected()
  {
    return setCommandDetected;
  } // End of 'isSetCommandDetected'

  /**
   * Setter routine.
   * 
   * @param setCommandDetected - Indicator to note to the caller that the bpo/version
   * does contain set command entries.
   */
  public void setSetCommandDetected(boolean setCommandDetected)
  {
    this.setCommandDetected = setCommandDetected;
  } // End of 'setSetCommandDetected'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * 
   * @return boolean - returns true when a configuration error must be assumed.
   */
  public boolean isConfigurationError()
  {
    // This is only a flag. Nothing in this class removes the bpo/version; the caller has to act on
    // it.
    return configurationError;
  } // End of 'isConfigurationError'

  /**
   * Setter routine.
   * 
   * @param configurationError - Indicator set to true when an error has been detected where the only way out is to 
   * remove the bpo/version from the match process regardless how it matches.
   */
  public void setConfigurationError(boolean configurationError)
  {
    this.configurationError = configurationError;
  } // End of 'setConfigurationError'

  // =====================================================================
  // Getter and Setter
  // =====================================================================

  /**
   * Getter routine.
   * @return boolean - returns true when the missing enrichment influenced the match result.
   */
  public boolean isEnrichmentError()
  {
    // This is only a flag. Going back to a common cycle is left to the caller that reads it.
    return enrichmentError;
  } // End of 'isEnrichmentError'

  /**
   * Setter routine.
   * @param enrichmentError - Indicator set to true when an error occurred while enrichment has been requested.
   */
  public void setEnrichmentError(boolean enrichmentError)
  {
    this.enrichmentError = enrichmentError;
  } // End of 'setEnrichmentError'

  
//===================================================================== 
	// Getter and Setter 
	// ===================================================================== 

	/** 
	 * Getter routine. 
	 *  
	 * @return boolean - returns true, if the rest of the group should not be processed further
	 */ 
	public boolean isGroupIsEmpty() 
	{ 
		// Like the other flags, this starts as false and changes only through its setter.
		return groupIsEmpty; 
	} // End of 'isGroupIsEmpty' 

	/** 
	 * Setter routine. 
	 *  
	 * @param groupIsEmpty - Indicator when the group is already a result of the previous circle, so the rest of the options should be ignored
	 */ 
	public void setGroupIsEmpty(boolean groupIsEmpty) 
	{ 
		this.groupIsEmpty = groupIsEmpty; 
	} // End of 'setGroupIsEmpty' 

	//===========================================================================
  // Public methods
  //===========================================================================

  /**
   * toString method.
   * 
   * @return String - the values of the local variables
   */
  public String toString()
  {
    // previousSagMPOptionSet and lastNestedEvent are not printed, so they do not show up in output
    // built from this method.
    StringBuffer buffer = new StringBuffer();
    buffer.append("{SagMPOptionSet=").append(this.sagMPOptionSet);
    buffer.append(",moreThanOnePrimary=").append(this.moreThanOnePrimary);
    buffer.append(",noPrimary=").append(this.noPrimary);
    buffer.append(",endOfCycleReached=").append(this.endOfCycleReached);
    buffer.append(",updateSAGTable=").append(this.updateSAGTable);
    buffer.append(",setCommandDeteced=").append(this.setCommandDetected);
    buffer.append(",configurationError=").append(this.configurationError);
    buffer.append(",enrichmentError=").append(this.enrichmentError);
    buffer.append(",groupIsEmpty=").append(this.groupIsEmpty);
    buffer.append("}");

    return buffer.toString();
  } // End of 'toString'

}
