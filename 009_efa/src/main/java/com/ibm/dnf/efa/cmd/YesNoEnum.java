package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Yes/No option whose toString gives the mixed-case label ("Yes"/"No") rather than the constant
 * name.
 */
public enum YesNoEnum {

  YES("Yes"),
  NO("No");
  
       // ----------------------------------------------
       // - Internal Attributes
       // ----------------------------------------------

  static final String copyright =
    "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";
  protected String text;
  
  YesNoEnum(String aLabel) {
    text = aLabel;
  } // end of constructor  
  
  public String toString() {
    return text;
  } // end of toString
  
  
  /**
   * Falls back to defaultValue instead of throwing when name does not resolve.
   */
  public static YesNoEnum value(String name, YesNoEnum defaultValue) { 
    return new Usage(name, defaultValue).value(); 
  } // end of value method

  public static YesNoEnum value(String name) throws EfaIllegalArgumentException {
    return new Usage(name).value();
  } // end of value method

  /**
   * 
   * @param name
   * @return boolean value
   */
  public static boolean hasValue(String name) {  
    // Starts true and only a failed lookup clears it, so any name that value(name) accepts counts
    // as present.
    boolean ret = true;
    try
    {
      // try to get the enumeration based on the "name", return value not needed
      YesNoEnum e = YesNoEnum.value(name);
    }
    catch (EfaIllegalArgumentException e)
    {
      // exception means there is no such "name"
      ret = false;
    }
    return ret;
  } // end of hasValue
      
  static class Usage extends EnumUsage<YesNoEnum> {

    public Usage(String name, YesNoEnum defaultValue) { super(name, defaultValue); }
    public Usage(String name) throws EfaIllegalArgumentException { super(name); }
    public Usage(YesNoEnum defaultValue, String name) { super(defaultValue, name); }

    @Override
    public YesNoEnum[] getValues() { return YesNoEnum.values(); }

    @Override
    public String getClassName() { return YesNoEnum.class.toString(); }
  }
  
  
} // end of YesNoEnum enum
