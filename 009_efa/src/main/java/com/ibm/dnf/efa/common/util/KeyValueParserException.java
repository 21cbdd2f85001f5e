package com.ibm.dnf.efa.common.util;

/**
 * The KeyValueParserException class acts as exception to indicate that a string
 * with an encoded list of key-value pairs can not be parsed for any reason.
 */
public class KeyValueParserException extends Exception
{
  //===========================================================================
  // Nested classes an types
  //===========================================================================

  /**
   * The enumeration type specifies additional classes and sub-classes of errors.
   */
  public enum ExceptionClass {
 		/** The key is null or an empty string. */
 		KEY_NULL,
 		/** The key is not contained in the list of allowed keys. */
 		KEY_INVALID,
 		/** The Key for the token is duplicated. */
 		KEY_DUPLICATE,
 		/** The value is blank and blank strings are not allowed. */
 		VALUE_BLANK,
 		/** The value has an invalid length. */
 		VALUE_LENGTH,
 		/** The value has a duplicate value for a different key */
 		VALUE_DUPLICATE,
  } // 'exception class' enum

  //===========================================================================
  // Attributes
  //===========================================================================

  /** Marker to identify the exception. */
  private static final long serialVersionUID = -3143095009653596532L;

  /**
   * The exception class indicates the primary reason for the exception, but 
   * additional fields in the attributes and set-methods refine the cause.
   */
  protected KeyValueParserException.ExceptionClass exceptionClass = null;

  /**
   * The key/value list which caused the problem (is just provided for
   * debugging purposes).
   */
  protected String keyValueString;

  /**
   * The key for which the exception occurred..
   */
  protected String key;

  /**
   * The allowed key values to be printed.
   */
  protected String allowedKeys;

  /**
   * The min length of values.
   */
  protected int minLen = -1;

  /**
   * The max length of values.
   */
  protected int maxLen = -1;

  /**
   * The actual length of the value.
   */
  protected int actLen = -1;

  /**
   * The name of the second key being a duplicate.
   */
  protected String key2;

  /**
   * The duplicate value.
   */
  protected String duplicateValue;

  //===========================================================================
  // Constructors
  //===========================================================================

  /**
   * Constructor which sets the exception class and keeps a reference to the
   * key-value list to significantly simplify debugging.
   * 
   * @param exceptionClass    The exception class from the enumeration.
   * @param keyValueString    The key-value list which caused the sub-exception
   */
  public KeyValueParserException(ExceptionClass exceptionClass, String keyValueString) 
  {
    // No message is passed to Exception, so getMessage() gives null. The cause is carried only by
    // the exception class and the detail fields.
    this.exceptionClass  = exceptionClass;
    // The whole input string is kept, not just the failing entry.
    this.keyValueString  = keyValueString;
  } // end of 'constructor'

  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the exception enumeration class.
   *  
   * @return The exception class.
   */
  public ExceptionClass getExceptionClass()
  {
    return this.exceptionClass;
  } // End of 'getExceptionClass'

  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the key-value list which caused the problem.
   * 
   * @return The key-value list which caused the problem.
   */
  public String getKeyValueList()
  {
    return this.keyValueString;
  } // End of 'getKeyValueList'

  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the key for which the exception occurred.
   * 
   * @return The key for which the exception occurred.
   */
  public String getKey()
  {
    // The parser sets this for every class except KEY_NULL, so it is null for a KEY_NULL failure.
    return this.key;
  } // End of 'getKey'

  /**
   * Sets the key for which the exception occurred.
   * 
   * @param key The key for which the exception occurred.
   */
  public void setKey(String key)
  {
    this.key = key;
  } // End of 'setKey'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the allowed keys which were to be printed.
   * 
   * @return The allowed keys to be printed.
   */
  public String getAllowedKeys()
  {
    // Set only for KEY_INVALID, holding the list's toString() text.
    return this.allowedKeys;
  } // End of 'getAllowedKeys'

  /**
   * Sets the allowed keys values to be printed.
   * 
   * @param allowedKeys The allowed key values to be printed.
   */
  public void setAllowedKeys(String allowedKeys)
  {
    this.allowedKeys = allowedKeys;
  } // End of 'setAllowedKeys'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the min length of values to be printed.
   * 
   * @return The min length of values to be printed.
   */
  public int getMinLen()
  {
    // Stays -1 unless the class is VALUE_LENGTH. Since no length is negative, -1 means "not set".
    return this.minLen;
  } // End of 'getMinLen'

  /**
   * Sets the min length of values to be printed.
   * 
   * @param minLen The min length of values to be printed.
   */
  public void setMinLen(int minLen)
  {
    // The parser passes its Integer bounds here unboxed, and only after checking that both are
    // non-null.
    this.minLen = minLen;
  } // End of 'setMinLen'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the max length of values to be printed.
   * 
   * @return The max length of values to be printed.
   */
  public int getMaxLen()
  {
    // Follows the same -1 rule as getMinLen().
    return this.maxLen;
  } // End of 'getMaxLen'

  /**
   * Sets the max length of values to be printed.
   * 
   * @param maxLen The max length of values to be printed.
   */
  public void setMaxLen(int maxLen)
  {
    this.maxLen = maxLen;
  } // End of 'setMaxLen'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the actual length of values to be printed.
   * 
   * @return The actual length of values to be printed.
   */
  public int getActLen()
  {
    // For VALUE_LENGTH this is the length that fell outside minLen..maxLen; otherwise it is -1.
    return this.actLen;
  } // End of 'getActLen'

  /**
   * Sets the actual length of values to be printed.
   * 
   * @param actLen The actual length of values to be printed.
   */
  public void setActLen(int actLen)
  {
    this.actLen = actLen;
  } // End of 'setActLen'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the second key with duplicate value.
   * 
   * @return The second key with duplicate value.
   */
  public String getKey2()
  {
    // Set only for VALUE_DUPLICATE. It names the key stored earlier with the same value, while
    // getKey() names the later one.
    return this.key2;
  } // End of 'getKey2'

  /**
   * Sets the second key with duplicate value.
   * 
   * @param key2 The second key with duplicate value.
   */
  public void setKey2(String key2)
  {
    this.key2 = key2;
  } // End of 'setKey2'
  
  //===========================================================================
  // Getters and Setters
  //===========================================================================

  /**
   * Provides the duplicate value.
   * 
   * @return The duplicate value.
   */
  public String getDuplicateValue()
  {
    // Set only for VALUE_DUPLICATE, and it is null when two entries both lack a value.
    return this.duplicateValue;
  } // End of 'getDuplicateValue'

  /**
   * Sets the duplicate value.
   * 
   * @param duplicateValue The duplicate value.
   */
  public void setDuplicateValue(String duplicateValue)
  {
    this.duplicateValue = duplicateValue;
  } // End of 'setDuplicateValue'

}
