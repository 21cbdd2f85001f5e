package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Enumerates all the additional functions used by the Finite State Machines executed in the ITMX EFA system. The names of 
 * the functions identify the FSM types so that during the initialization a relation between such functions and the correspondent 
 * classes and methods that implement them can be established. Are listed here all the methods that extend the FiniteStateMachine class
 * and that are not 1-1 related to a FSM Object, a FSM Mode, and a FSM Type (stories of the FSM). These functions should be implemented 
 * as extensions of the FSM (instances of the FiniteStateMachine class), are invoked form a state transition when specified (e.g. during 
 * the 'beforeExit' or 'onEntry').  
 */

public class FSMAuxFunctionsEnum extends EfaEnumeration {

  /**
   * Package-visible constant holding the licence notice; nothing in this class reads it.
   */
  static final String copyright =
    "\n"
      + "/*\n"
      + " * Licensed materials - Property of Example Corp\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Corp. 2002, 2009\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Corp.\n"
      + " */\n";

  /** 
   * Serial Version ID
   */
  private static final long serialVersionUID = 2464215934455960998L;

  /** 
   * Function for sending through the SAG.
   */
  public static final FSMAuxFunctionsEnum SAG_SEND = new FSMAuxFunctionsEnum(FSMTypeEnum.SAG_SEND.toString());

  /** 
   * Function for receiving through the SAG.
   */
  public static final FSMAuxFunctionsEnum SAG_RCV = new FSMAuxFunctionsEnum(FSMTypeEnum.SAG_RCV.toString());

	/** 
	 * Function for file system operations.
	 */
  public static final FSMAuxFunctionsEnum FILE_SYSTEM = new FSMAuxFunctionsEnum(FSMTypeEnum.FILE_SYSTEM.toString());

  /** 
   * Constructor based on the enumeration value.
   * @param aValue The value associated with the given FSMAuxFunctionsEnum object instance.
   */
  private FSMAuxFunctionsEnum(String aValue) {
    // Private, so the three constants above are the only instances built from a bare value. Each
    // reuses the string of the FSMTypeEnum constant with the same name, so an aux function and its
    // FSM type share one value; renaming the type's value renames the function too.
    super(aValue);
  }

  /** 
   * Copy constructor.
   * @param fsmafe The FSMAuxFunctionsEnum to be copied.
   * @param aValue The value associated with the given FSMAuxFunctionsEnum object instance.
   */
  public FSMAuxFunctionsEnum(FSMAuxFunctionsEnum fsmafe, String aValue) {
    // Public, unlike the constructor above, so code outside this class can derive further
    // instances from an existing one and a new value.
    super(fsmafe, aValue);
  }

}
