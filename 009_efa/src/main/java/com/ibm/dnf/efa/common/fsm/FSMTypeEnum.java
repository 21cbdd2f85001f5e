package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents the kind of finite state machine.
 *
 */
public enum FSMTypeEnum {

  /**
   * These short strings become the first part of every story key, so they must stay free of '_'
   * for FSMStoryEnum.getFsmType and getFsmObject to split keys correctly.
   */
  SEND("SND"),
  RECEIVE("RCV"),
  PROV_DOWNLOAD("PRVDL"),
  RESPOND_DOWNLOAD("RSPDL"),
  DOWNLOAD("DL"),
  FILE_SYSTEM("FS"),
  SAG_SEND("SAGSD"),
  SAG_RCV("SAGRC"),
  ERROR("ERR"),
  SUBSCRIBE("SUBSC"),          // For the subscribe story type
  UNKNOWN("UNKNOWN"),           // For the unknown story type
  SNF_QUEUE_STATE("QST"),          // For the states of Local Queue Manager
  INPUT_CHANNEL_STATE("ICST"),     // For the states of Local Input Channel
  OUTPUT_CHANNEL_STATE("OCST"),    // For the states of Local Output Channel
  SYSTEM_RECOVERY("SYSREC");       // For System Recovery mechanisms



    /**
     * Types of the regular transfer stories; ERROR, SUBSCRIBE, UNKNOWN and the queue, channel and
     * recovery types are in neither set.
     */
    public final static Set<FSMTypeEnum> FSM_TRANSFER_TYPES =
            new HashSet<>();
    
    /**
     * Public and mutable; adding to either set at run time changes what isTransferType and
     * isAuxFunction report.
     */
    public final static Set<FSMTypeEnum> FSM_AUX_FUNCTION_TYPES =
            new HashSet<>();


  final static String copyright = "\n/*\n" +
    " * Licensed materials - Property of ExampleCo\n" + 
    " *\n" + 
    " * 5655-FIN\n" + 
    " * 5724-D96\n" + 
    " *\n" +
    " * (C) Copyright ExampleCo 2002, 2011\n" + 
    " *\n" + 
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" + 
    " * with ExampleCo.\n" + 
    " */\n";



  protected String s;



    /**
     * Static blocks run in source order after all constants exist, so the sets are filled before
     * class initialization completes.
     */
    static
    {
        FSM_TRANSFER_TYPES.add(FSMTypeEnum.SEND);
        FSM_TRANSFER_TYPES.add(FSMTypeEnum.RECEIVE);
        FSM_TRANSFER_TYPES.add(FSMTypeEnum.PROV_DOWNLOAD);
        FSM_TRANSFER_TYPES.add(FSMTypeEnum.RESPOND_DOWNLOAD);
        FSM_TRANSFER_TYPES.add(FSMTypeEnum.DOWNLOAD);
    }
    
    static
    {
        FSM_AUX_FUNCTION_TYPES.add(FSMTypeEnum.SAG_SEND);
        FSM_AUX_FUNCTION_TYPES.add(FSMTypeEnum.SAG_RCV);
        FSM_AUX_FUNCTION_TYPES.add(FSMTypeEnum.FILE_SYSTEM);
    }



  /**
   *
   * Constructor.
   *
   * @param s - string representation of this object
   */
  private FSMTypeEnum(final String s) {
    this.s = s;
  }



  /**
   *
   * {@inheritDoc}
   *
   */
  @Override
  public String toString() {

    return s;
  }



  /**
   *
   * Get object that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @param def - object to return by default if no matching object found
   * @return object that matches string, or supplied default
   */
  public static FSMTypeEnum value(final String s,
                                    final FSMTypeEnum def) {

    return (new Usage(s, def)).value();
  }



  /**
   *
   * Get object value that corresponds to specified string.
   *
   * @param s - string for which looking for corresponding object
   * @return object that matches string
   * @exception EfaIllegalArgumentException if no value found
   */
  public static FSMTypeEnum value(final String s)
      throws EfaIllegalArgumentException {

    return (new Usage(s)).value();
  }



  /**
   *
   * Return boolean flag indicating whether this class has object that
   * matches specified string.
   *
   * @param s - name to check for match
   * @return flag indicating whether value exists
   */
  public static boolean hasValue(final String s) {

    boolean found;

    try

    {
      // Lookup run only to see whether it throws; the value is dropped.
      value(s);
      found = true;
    }

    catch (EfaIllegalArgumentException e) {
      found = false;
    }

    return found;

  }

  /**
  *
  * Returns true if the given FSMTypeEnum represents a regular transfer state
  *  machine, false otherwise.
  *
  * @param  toTest  an element of FSMTypeEnum
  * @return true/false according to the description above
  */
  public static boolean isTransferType(final FSMTypeEnum toTest) {
      
      // A null argument returns false, since HashSet.contains accepts null.
      return FSM_TRANSFER_TYPES.contains(toTest);
  }
  
  /**
  *
  * Returns true if the given FSMTypeEnum represents an auxiliary function
  *  state machine, false otherwise.
  *
  * @param  toTest  an element of FSMTypeEnum
  * @return true/false according to the description above
  */
  public static boolean isAuxFunction(final FSMTypeEnum toTest) {
      
      // The three auxiliary types match the FILE_SYSTEM, SAG_SEND and SAG_RCV stories, all with
      // object FILE and mode NONE.
      return FSM_AUX_FUNCTION_TYPES.contains(toTest);
  }

  
  //////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////
  // Convenience class to implement "useful things".
  //
  ///////////////////////////////////////////////////

  static class Usage extends EnumUsage<FSMTypeEnum> {

    public Usage(final String s, final FSMTypeEnum def) {
      super(s, def);
    }



    public Usage(final String s) throws EfaIllegalArgumentException {
      super(s);
    }



    public Usage(final FSMTypeEnum def, final String b) {
      super(def, b);
    }



    @Override
    public FSMTypeEnum[] getValues() {
      return FSMTypeEnum.values();
    }



    @Override
    public String getClassName() {
      return FSMTypeEnum.class.toString();
    }
  }




}
