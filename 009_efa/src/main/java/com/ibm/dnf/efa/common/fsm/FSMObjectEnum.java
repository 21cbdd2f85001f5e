package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 *
 * Object of an FSM story. ".", FILE, MSG, or NOTIF
 */
public enum FSMObjectEnum {

	// Actual strings for these objects defined here
  
  FILE("FILE"),
  MSG("MSG"),
  NOTIF("NOTIF"),
  /**
   * NONE is written as ".", so stories with no object carry "." in the middle of their key, e.g.
   * "SUBSC_._" followed by the mode string.
   */
  NONE(".");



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



  /**
   * Short form returned by toString(); story keys are built from it, so changing a string changes
   * every key that uses it.
   */
  protected String s;



  /**
   *
   * Constructor.
   *
   * @param s - string representation of this object
   */
  private FSMObjectEnum(final String s) {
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
  public static FSMObjectEnum value(final String s,
                                    final FSMObjectEnum def) {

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
  public static FSMObjectEnum value(final String s)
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
      // Only EfaIllegalArgumentException counts as not found; any other exception from the lookup
      // reaches the caller.
      value(s);
      found = true;
    }

    catch (EfaIllegalArgumentException e) {
      found = false;
    }

    return found;
  }





  //////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////
  // Convenience class to implement "useful things".
  //
  ///////////////////////////////////////////////////

  static class Usage extends EnumUsage<FSMObjectEnum> {

    public Usage(final String s, final FSMObjectEnum def) {
      super(s, def);
    }



    public Usage(final String s) throws EfaIllegalArgumentException {
      super(s);
    }



    public Usage(final FSMObjectEnum def, final String b) {
      super(def, b);
    }



    @Override
    public FSMObjectEnum[] getValues() {
      return FSMObjectEnum.values();
    }



    @Override
    public String getClassName() {
      // Class.toString() gives the name prefixed with "class ", not the bare simple name.
      return FSMObjectEnum.class.toString();
    }
  }
}
