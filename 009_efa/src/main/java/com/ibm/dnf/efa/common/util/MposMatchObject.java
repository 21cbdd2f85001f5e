package com.ibm.dnf.efa.common.util;

/**
 * A class to store multiple information about the result of the match.
 */
public class MposMatchObject
{
  //===========================================================================
  // Attributes
  //===========================================================================
 
  /** The option set of the matched mpos. */
  private String sagMPOptionSet = null;

  /** Flag to indicate the mpos list contained more than one primary mpos. */
  private boolean moreThanOnePrimary = false;

  /** Flag to indicate the mpos list contained no primary mpos. */
  private boolean noPrimary = false;

  /** Flag to indicate the object has cycled back to itself. */
  private boolean endOfCycleReached = false;

  //===========================================================================
  // Constructors
  //===========================================================================

  /**
   * Default constructor.
   */
  public MposMatchObject()
  {
  } // End of 'Constructor'

  /**
   * Constructor to populate the internal variables.
   */
  public MposMatchObject(String sagMPOptionSet, boolean moreThanOnePrimary, boolean noPrimary)
  {
    // endOfCycleReached is not a parameter and stays false until its setter is called.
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
    // Null unless set through the constructor or the setter.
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
   * @return boolean - returns true when more than one primary mpo was found.
   */
  public boolean isMoreThanOnePrimary()
  {
    // moreThanOnePrimary and noPrimary are independent fields, and nothing here keeps them from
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
  // Public methods
  // =====================================================================

  /**
   * toString method.
   * 
   * @return String - the values of the local variables
   */
  public String toString()
  {
    // All four fields are listed, and a null option set prints as "null", e.g.
    // {SagMPOptionSet=null,moreThanOnePrimary=false,noPrimary=true,endOfCycleReached=false}.
    StringBuffer buffer = new StringBuffer();
    buffer.append("{SagMPOptionSet=").append(this.sagMPOptionSet);
    buffer.append(",moreThanOnePrimary=").append(this.moreThanOnePrimary);
    buffer.append(",noPrimary=").append(this.noPrimary);
    buffer.append(",endOfCycleReached=").append(this.endOfCycleReached);
    buffer.append("}");

    return buffer.toString();
  } // End of 'toString'

}
