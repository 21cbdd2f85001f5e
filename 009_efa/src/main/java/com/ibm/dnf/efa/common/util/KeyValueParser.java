package com.ibm.dnf.efa.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * The KeyValueParser class parses a string with key-values pairs and returns
 * a map with all found key-value pairs.
 */
public class KeyValueParser
{
  //===========================================================================
  // Attributes
  //===========================================================================

  // the key/value pairs to be parsed.
  private String keyValueString = null;
  // the delimiter used to separate the 'key=value' entry from other entries.
  private String entryDelimiter = null;
  // the delimiter used to separate the key and the value in an entry.
  private String keyValueDelimiter = null;
  // the map with all found key=value entries (if the parsing was sucessful).
  private HashMap<String, String> keyValueMap = null;
  // the list of allowed keys (null if there is no restriction for keys).
  private List<String> allowedKeysList = null;
  // indicates if blank strings are alowed as values in questions.
  private boolean allowBlankAsValue = false;
  // indicates if all value strings must be unique (default: false).
  private boolean isUniqueValues = false;
  // the min allowed string length for values (if null no limitation).
  private Integer valueMinLen = null;
  // the max allowed string length for values (if null no limitation).
  private Integer valueMaxLen = null;


  // standard delimiter placed between a key and the related value.
  public static final String DELIMITER_EQUAL = "=";
  // standard delimiter used to separate various key-value pairs.
  public static final String DELIMITER_COMMA = ",";
  
  //===========================================================================
  // Class variables
  //===========================================================================

  // Logger
  private static final String sourceClass = StringUtil.class.getName();
  private static final Logger logger = Logger.getLogger(sourceClass);

  //===========================================================================
  // Default Constructor
  //===========================================================================

  /**
   * The constructor just initializes the instance with the reference to the
   * string with the key-value pairs, without specifying any related parsing
   * requirements, but 'parse()' can be called later on to do the parsing with
   * changed requirements.
   * - the entry delimiter is set to DELIMITER_COMMA.
   * - the key-value delimiter is set to DELIMITER_EQUAL.  
   * - no key names are checked.
   * - blanks are allowed as value
   * - value duplicates are allowed
   * - no min/max limitations for the length of values.
   * 
   * 
   * @param keyValueString The string with the key-value pairs to be parsed.
   */
  public KeyValueParser(String keyValueString)
  {
  	// call the chained constructor and use the default parameter
  	this(keyValueString, null, true, false, null, null);
  }

  //===========================================================================
  // Constructor
  //===========================================================================

  /**
   * The constructor just initializes the instance with the reference to the
   * string with the key-value pairs, without specifying any related parsing
   * requirements, but 'parse()' can be called later on to do the parsing with
   * changed requirements.
   * - the entry delimiter is set to DELIMITER_COMMA.
   * - the key-value delimiter is set to DELIMITER_EQUAL.  
   * 
   * 
   * @param keyValueString       The string with the key-value pairs to be parsed.
   * @param allowedKeysList      Null, if there are no restrictions for allowed keys,
   *                             otherwise the list of allowed keys.
   * @param allowBlankAsValue    Indicates if blank strings are alowed as values in questions.
   * @param isUniqueValues       Indicates if all value strings must be unique.
   * @param valueMinLen          Min allowed string length for values (if null no limitation).
   * @param valueMaxLen          Max allowed string length for values (if null no limitation).
   */
  public KeyValueParser(String keyValueString, List<String> allowedKeysList, 
  		                  boolean allowBlankAsValue, boolean isUniqueValues,
  		                  Integer valueMinLen, Integer valueMaxLen)
  {
  	// call the chained constructor and use the standard comma and equal signs
  	// as delimiter characters
  	this(keyValueString, null, null, allowedKeysList, allowBlankAsValue, 
  			 isUniqueValues, valueMinLen, valueMaxLen);
  }

  /**
   * The constructor just initializes the instance with the reference to the
   * string with the key-value pairs and the parsing requirements. The checks
   * are done when 'parse()' is called.
   * 
   * @param keyValueString       The string with the key-value pairs to be parsed.
   * @param entryDelimiter       An entry is normally one key-value pair with
   *                             the delimiter indicating the end, e.g. a comma.
   * @param keyValueDelimiter    The delimiter in between the key-value pair,
   *                             e.g. an equal sign.
   * @param allowedKeysList      Null, if there are no restrictions for allowed keys,
   *                             otherwise the list of allowed keys.
   * @param allowBlankAsValue    Indicates if blank strings are alowed as values in questions.
   * @param isUniqueValues       Indicates if all value strings must be unique.
   * @param valueMinLen          Min allowed string length for values (if null no limitation).
   * @param valueMaxLen          Max allowed string length for values (if null no limitation).
   */
  public KeyValueParser(String keyValueString,
  		                  String entryDelimiter, String keyValueDelimiter, 
  		                  List<String> allowedKeysList, boolean allowBlankAsValue,
  		                  boolean isUniqueValues, Integer valueMinLen, Integer valueMaxLen)
  {
    // A null string is rejected here so parse() never tokenizes null. An empty string is accepted
    // and parses to an empty map.
    if(keyValueString == null) throw new NullPointerException();

    // save the related parameters
    this.keyValueString    = keyValueString;
    // A null delimiter falls back to the default, so both delimiters are never null once the
    // instance exists.
    this.entryDelimiter    = (entryDelimiter == null ? DELIMITER_COMMA : entryDelimiter);
    this.keyValueDelimiter = (keyValueDelimiter == null ? DELIMITER_EQUAL : keyValueDelimiter);
    // The list is kept by reference, so later changes the caller makes to it take effect on the
    // next parse().
    this.allowedKeysList   = allowedKeysList;
    this.allowBlankAsValue = allowBlankAsValue;
    this.isUniqueValues    = isUniqueValues;
    // Both bounds are stored as given. validatePair() checks the length only when both are
    // non-null, so setting just one of them has no effect.
    this.valueMinLen       = valueMinLen;
    this.valueMaxLen       = valueMaxLen;
  }

  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * Provides the delimiter used to separate the entries.
   * 
   * @return The entry delimiter.
   */
  public String getEntryDelimiter( )
  {
  	return entryDelimiter;
  }

  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * Provides the delimiter used between the key and the value of an entry.
   * 
   * @return The key-value delimiter.
   */
  public String getKeyValueDelimiter( )
  {
  	return keyValueDelimiter;
  }

  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * For a specific key the value is provided. If the key is not part of the 
   * list or if the kev/value cannot be parsed (e.g. separator is not valid)
   * 
   * @param key  The specified key for the search.
   * @return     The value related to the key, or null if the key is not set
   *             or the map has not been created.
   */
  public String getValue(String key)
  {
  	// get the map and check for errors
  	Map<String, String> map = getKeyValueMap();
  	// The map stays null until parse() has run, so every key yields null before that.
  	if (map == null) {
  		return null;
  	}
  	// A key given without a delimiter is stored with a null value, so null here means either
  	// "absent" or "present without value".
  	return map.get(key);
  }

  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * Provides the stored map with all key/value pairs.
   * 
   * @return The stored map with all key/value pairs.
   */
  public HashMap<String, String> getKeyValueMap()
  {
  	// This is the live map, not a copy, and changes made through it are seen by getValue(). It is
  	// null before the first parse().
  	return keyValueMap;
  } // End of 'getKeyValueMap'
  
  //===========================================================================
  // Public methods
  //===========================================================================
  
  /**
   * Provides the list of allowed keys.
   * 
   * @return The list of allowed keys.
   */
  public List<String> getAllowedKeysList()
  {
  	return allowedKeysList;
  } // End of 'getAllowedKeysList'
  
  //===========================================================================
  // Public methods
  //===========================================================================

  /**
   * This method parses the string specified in the constructor and creates all
   * found entries in the map. If any parsing or check error occurs an
   * exception is thrown.
   * 
   * @param enableChecks setting this flag to false disables all checks and
   *                     just creates the map with all entries.
   */
  public void parse(boolean enableChecks) throws KeyValueParserException
  {
    // tokenize the string
    StringTokenizer tok =
      new StringTokenizer(this.keyValueString, this.entryDelimiter);
    
    // size the map by the number of entries
    this.keyValueMap = new HashMap<String, String>(tok.countTokens());

    // now, loop through all found entries and check them
    String[] token = null;
    // Each character of the entry delimiter separates entries, and empty entries are skipped, so
    // "a=1,,b=2" yields two entries. Tokens are not trimmed, so " b=2" has the key " b".
    try {
      while(tok.hasMoreTokens() == true) {
      	// extract the next token and split it it key and value
      	token = tok.nextToken().split(Pattern.quote(this.getKeyValueDelimiter()), 2);
        // The key-value delimiter is quoted so split() matches it literally, and the limit of 2
        // splits only at its first match. So "a=b=c" gives key "a" and value "b=c", "a" gives
        // value null, and "=x" gives an empty key.
        String key   = token[0];
        String value = (token.length > 1 ? token[1] : null);
        // validate the token and if control passes put it into the map
        if(enableChecks == true) {
        	// With checks disabled, a repeated key overwrites the earlier value, because the
        	// duplicate test lives in validatePair().
        	this.validatePair(key, value);
        }
        // The pair is stored only after validation, because validatePair() compares against the
        // entries stored so far.
        this.keyValueMap.put(key, value);
      }
    } // 'try'
    catch(KeyValueParserException e) {
    	// On a failed check the partly filled map is replaced by an empty one, so callers never
    	// see a half-parsed result. The capacity is only the count of tokens not yet read.
    	this.keyValueMap = new HashMap<String, String>(tok.countTokens());
      throw e;
    }
    
  } // End of 'parse'

  //===========================================================================
  // Protected methods
  //===========================================================================

  protected void validatePair(String key, String value) 
  	             throws KeyValueParserException
  {

    // check that the key is not null
    if(StringUtil.isBlank(key) == true) {
      // The checks run in a fixed order, so an entry breaking several rules reports the first one:
      // blank key, repeated key, unknown key, blank value, length, repeated value.
      throw new KeyValueParserException(KeyValueParserException.ExceptionClass.KEY_NULL, 
      		this.keyValueString);
    }
    
    // check that a key is not specified more the once
    if(this.keyValueMap.containsKey(key) == true) {
      KeyValueParserException e = 
        new KeyValueParserException(KeyValueParserException.ExceptionClass.KEY_DUPLICATE, 
      		this.keyValueString);
      e.setKey(key);
      throw e;
    }
      
    // check that a key is valid
    if((this.allowedKeysList != null) && 
       (this.allowedKeysList.contains(key) == false)) {
      KeyValueParserException e = 
        new KeyValueParserException(KeyValueParserException.ExceptionClass.KEY_INVALID, 
        		this.keyValueString);
      e.setKey(key);
      // The allowed keys are stored as the list's toString() text, e.g. "[a, b]".
      e.setAllowedKeys(this.allowedKeysList.toString());
      throw e;
    }

    // check if a blank value is valid
    if((this.allowBlankAsValue == false) && (StringUtil.isBlank(value) == true)) {
      KeyValueParserException e = 
        new KeyValueParserException(KeyValueParserException.ExceptionClass.VALUE_BLANK, 
        		this.keyValueString);
      e.setKey(key);
      throw e;
    }
    
    // check min/max limitations for the length of values (if null no check)
    if((value != null) && (this.valueMinLen != null) && (this.valueMaxLen != null)) {
    	// Bounds are inclusive: with min 2 and max 4, lengths 2 to 4 pass and 5 fails. A null
    	// value skips this check.
    	if((value.length() < this.valueMinLen) || (value.length() > this.valueMaxLen)) {
      	KeyValueParserException e = 
      		new KeyValueParserException(KeyValueParserException.ExceptionClass.VALUE_LENGTH, 
      				this.keyValueString);
      	e.setKey(key);
      	e.setMinLen(this.valueMinLen);
      	e.setMaxLen(this.valueMaxLen);
      	e.setActLen(value.length());
      	throw e;
    	}
    }

    // check if a value is duplicated
    if((this.isUniqueValues == true) && (this.keyValueMap.containsValue(value) == true)) {
    	// The loop always finds a key here, because containsValue() already returned true under
    	// the same equality, so "." is only the initial value.
    	String duplicateKey = ".";
    	Iterator<Map.Entry<String, String>> iter = this.keyValueMap.entrySet().iterator();
    	while(iter.hasNext() == true) {
    		Map.Entry<String, String> entry = iter.next();
    		// A null value (an entry without delimiter) counts as a duplicate of another null
    		// value, in line with HashMap.containsValue(null).
    		if(value == null) {
    			if(entry.getValue() == null) {
    				duplicateKey = entry.getKey();
    				break;
    			}
    		} else {
    			if(value.equals(entry.getValue()) == true) {
    				duplicateKey = entry.getKey();
    				break;
    			}
    		}
    	} // 'while' not all keys checked    	
     	KeyValueParserException e = 
     		new KeyValueParserException(KeyValueParserException.ExceptionClass.VALUE_DUPLICATE, 
     				this.keyValueString);
     	e.setDuplicateValue(value);
     	e.setKey(key);
     	// key is the entry being parsed, and key2 is the entry stored earlier with the same value.
     	e.setKey2(duplicateKey);
     	throw e;
    }
  
  } // End of 'validatePair'

}
