package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Defines the set of record type codes.
 * The current values are:
 * <br>
 * <br>
 *   PRIMARY("P");<br>
 *   SECONDARY("S");
 */
public enum RecordTypeEnum
{
  // Enumeration codes.
  
  /** Record type code represents a primary record. */
   PRIMARY("P"),

  /** Record type code represents a secondary record. */
  SECONDARY("S");

   static final String copyright = 
     "\n" +
     "/*\n" +
     " * Licensed materials - Property of Example Corp.\n" +
     " *\n" +
     " * 5655-FIN\n" +
     " * 5724-D96\n" +
     " *\n" +
     " * (C) Copyright Example Corp. 2002, 2011\n" +
     " *\n" +
     " * US Government Users Restricted Rights - Use, duplication\n" +
     " * or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Example Corp.\n" +
     " */\n";

  /** record type code string. */
  protected String code;

  /**
   * Constructor for enumeration.
   * @param code a record type code.
   */
  RecordTypeEnum(String code)
  {
    // This code, not the constant name, is what toString returns.
    this.code = code;
  }

  /**
   * Returns a string representation for this enumeration value.
   * @return String containing a string representation for this enumeration value.
   */
  public String toString()
  {
    // Returns "P" or "S" rather than PRIMARY or SECONDARY. RecordTypeEnum.valueOf matches names
    // only, so it throws IllegalArgumentException on this text.
    return code;
  }

  /**
   * This method resolves a record type code.
   * <p>If the arguments specifies a valued record type code, an enumeration instance representing the record type
   * identifier is returned. Otherwise, the specified default record type instance is returned.
   * @param value - a record type code.
   * @param defource - the default enumeration instance to be returned
   * if value does not resolve to a defined enumeration instance.
   * @return - the enumeration instance representing the record type or the specified default instance
   * if the specified string does not resolve to a defined enumeration instance.
   */
  public static RecordTypeEnum value(String value, RecordTypeEnum defource)
  {
    return new Usage(value, defource).value();
  }

  /**
   * This method resolves a record type code.
   * @param value - a record type code.
   * @return - the enumeration instance representing the record type.
   * @throws EfaIllegalArgumentException when the specified record type code does not resolve to a defined enumeration instance.
   */
  public static RecordTypeEnum value(String value)
    throws EfaIllegalArgumentException
  {
    return new Usage(value).value();
  }

  /**
   * This method determines if the specified string resolves to a defined enumeration instance.
   * @param value - a record type identifier.
   * @return true if the specified string resolves to a defined enumeration instance; return false otherwise. 
   */
  public static boolean hasValue(String value)
  {
    boolean defined;
    try
    {
      // Only EfaIllegalArgumentException counts as undefined. Any other exception from the lookup
      // propagates out of hasValue.
      value(value);
      defined = true;
    }
    catch(EfaIllegalArgumentException eUndefDuwCode)
    {
      defined = false;
    }

    return defined;
  }

  // Usage class (simplifies checking by value).

  static class Usage extends EnumUsage<RecordTypeEnum>
  {
    public Usage(String value, RecordTypeEnum defource)
    {
       super(value, defource);
    }

    public Usage(String value)
      throws EfaIllegalArgumentException
    {
       super(value);
    }

    /**
     * The default comes first and the value second, the reverse of the first constructor.
     */
    public Usage(RecordTypeEnum defource, String value)
    {
       super(defource, value);
    }

    public RecordTypeEnum[] getValues()
    {
       // values() returns a new array on each call, so added constants are included automatically.
       return RecordTypeEnum.values();
    }

    public String getClassName()
    {
       // Class.toString() gives "class " followed by the fully qualified name, not the plain
       // getName() text.
       return RecordTypeEnum.class.toString();
    }
  }
}
