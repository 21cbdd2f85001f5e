package com.ibm.dnf.efa.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Contains string handling utility methods.
 * <p>
 */

public class StringUtil
{
    static final String copyright = "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	public static final String EMPTY = "";
	/**
	 * Read from the JVM's line.separator property when the class loads, so the value depends on
	 * the host platform rather than being a fixed "\n".
	 */
	public static final String LINE_FEED = System.getProperty("line.separator");
	public static final String COLON = ":";
	public static final String NULL_STRING = "NULL";
	public static final String CHARSET_UTF_8 = "UTF-8";
	public static final String CHARSET_UTF_16 = "UTF-16";
	public static final String CHARSET_ISO_LATIN_1 = "ISO-8859-1";
	public static final String CHARSET_US_ASCII = "US-ASCII";

	public static final String DEFAULT_CHARSET = CHARSET_UTF_8;

	/**
	 * split returns this one shared instance for null or empty input, so callers must not add to
	 * that result or later empty splits would see the entries.
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>();


	/**
	 * Returns <code>true</code> if string is empty or all of its characters
	 * are whitespace; othwise, returns <code>false</code>. Whitespace is
	 * defined in terms of <code>Character.isWhitespace()</code>
	 */
	public static boolean isBlank(String value) {
		boolean retcode = true;
		
		// Null and "" both count as blank. The loop stops at the first non-whitespace character.
		if (value != null && value.length() > 0) {
			for (int i=0; i < value.length(); i++) {
				if (!Character.isWhitespace(value.charAt(i))) {
					retcode = false;
					break;
				}
			}
		}
		return retcode;
	}


	/**
	 * Returns the left-most n characters of the specified string. If the
	 * <em>cch</em> is negative, an empty string is returned. If the
	 * <em>cch</em> is greater or equal to the length of this string, this
	 * string is returned.
	 * 
	 * @param string    the non-null value to be truncated
	 * @param cch		the size of the truncated string to return
	 * 
	 * @return	the resultant truncated string, which may be empty.
	 */
	public static String left(String string, int cch) {
		String result;
		
		// A null string gives null back instead of throwing. left("abcdef", 3) gives "abc". A cch
		// of 6 or more returns the same string object.
		if (string == null) {
			result = null;
		}
		else if (cch < 0) {
			result = EMPTY;
		}
		else if (string.length() <= cch) {
			result = string;
		}
		else {
			result = string.substring(0, cch);
		}
			
		return result;
	}		


	/**
	 * Returns the right-most n characters of the specified string. If the
	 * <em>cch</em> is negative, an empty string is returned. If the
	 * <em>cch</em> is greater or equal to the length of this string, this
	 * string is returned.
	 * 
	 * @param string    the non-null value to be truncated
	 * @param cch		the size of the truncated string to return
	 * 
	 * @return	the resultant truncated string, which may be empty.
	 */
	public static String right(String string, int cch) {
		String result;
		
		if (string == null) {
			result = null;
		}
		else if (cch < 0) {
			result = EMPTY;
		}
		else if (string.length() <= cch) {
			result = string;
		}
		else {
			// Keeps the last cch characters. right("abcdef", 2) starts at index 6 - 2 = 4 and
			// gives "ef".
			result = string.substring(string.length() - cch);
		}
			
		return result;
	}		


	/**
	 * Returns the n characters of this string at the specified offset. If the
	 * <em>ich</em> is greater than the length of this string or the
	 * <em>cch</em> is negative, an empty string is returned. If the
	 * <em>count</em> extends beyond the end of this string, only the characters up
	 * to the end of the string are returned.
	 * 
	 * @param string	the non-null value of the string from which to extract
	 *               	a substring.
	 * @param ich		the offset in this string to start from (zero-based).
	 * @param cch		the size of the substring to return
	 * 
	 * @return	the resultant substring, which may be empty.
	 */
	public static String mid(String string, int ich, int cch) {
		String result;
		
		if (string == null) {
			result = null;
		}
		else if (cch < 0 || ich > string.length()) {
			result = EMPTY;
		}
		else {
			// A negative ich is clamped to 0 but cch is not reduced, so mid("abcdef", -2, 3) gives
			// "abc".
			if (ich < 0) {
				ich = 0;
			}
			
			// mid("abcdef", 2, 3) gives "cde". mid("abcdef", 4, 5) runs past the end and gives
			// "ef".
			if (string.length() <= (ich + cch)) {
				result = string.substring(ich);
			}
			else {
				result = string.substring(ich, ich + cch);
			}
		}
			
		return result;
	}		


	/**
	 * For non-null strings, returns a new string with whitespace removed
	 * from the beginning and end; otherwise, returns null.
	 * 
	 * @param string	the string to trim, which may be null.
	 * 
	 * @return	the trimmed string, or null if the string is null.
	 */
	public static String trim(String string) 
	{
		String result = null;
		if (string != null)
			result = string.trim();

		return result;
	}


	/**
	 * Determines whether two strings are equal.
	 * 
	 * @param string1	the first string to compare.
	 * @param string2	the second string to compare.
	 * @param ignoreCase	
	 * 					<code>true</code> if differences in case are to be
	 * 					ignored; otherwise, <code>false</code>.
	 * 
	 * @return	<code>true</code> if the strings are the same, otherwise,
	 * 			<code>false</code>.
	 */
	public static boolean compareBool(
					String string1, 
					String string2, 
					boolean ignoreCase) 
	{
		// Neither string may be null. compareTo and compareToIgnoreCase throw NullPointerException
		// on either side.
		int compare;

		if (ignoreCase){
			compare = string1.compareToIgnoreCase(string2);
		} else {
			compare = string1.compareTo(string2);
		}

		return (compare == 0);
	}

	/**
	 * Determines whether two strings are equal, where case of both
	 * strings is not ignored.
	 * 
	 * @param string1	the first string to compare.
	 * @param string2	the second string to compare.
	 * 
	 * @return	<code>true</code> if the strings are the same, otherwise,
	 * 			<code>false</code>.
	 */
	public static boolean compareBool(String string1, String string2) {
		return compareBool(string1, string2, false/*don't ignore case*/);
	}

	/**
	 * Returns the result of left-padding <em>str1</em> with <em>str2<em>.
	 * The result string will be <em>nLen</em> characters long. If <em>str1</em>
	 * is null, it is considered blank for the purposes of this method.
	 * If <em>str1</em> has <em>nLen</em> or more characters, any input values
	 * for <em>str2</em> are ignored, and <em>str1</em> is returned unchanged.
	 * 
	 * @param string		the string to be left padded.
	 * @param lpadString	the string containing the text which is to be added
	 * 						to the front of <em>str1</em>. For example, if
	 * 						<em>str1</em> is "abc" and <em>lpadString</em> is "x",
	 * 						then the result would be "xxxxxxxabc".
	 * @param numbytes		the length of the resulting string.
	 * 
	 * @return	the padded string.
	 */
	public static String leftPad(
							String string, 
							String lpadString, 
							int numbytes) 
	{
		String result;

		// An empty pad string returns the input as is, even null. A null pad string throws
		// NullPointerException here.
		if (lpadString.length() == 0) {
			result = string;
		}
		else {
			// Whitespace-only input is discarded as well as null, so leftPad("  ", "x", 4) gives
			// "xxxx". Input already numbytes long or longer skips the loop and comes back
			// unchanged.
			if (isBlank(string)) {
				string = EMPTY;
			}
	
			StringBuffer buffer = new StringBuffer(numbytes);
			StringCharacterIterator iterator = new StringCharacterIterator(lpadString);
		
			// The pad string is repeated from its first character, and the inner check may cut it
			// mid-cycle. leftPad("abc", "xy", 8) adds 5 characters and gives "xyxyxabc".
			while (buffer.length() < (numbytes - string.length()))  {
				for (char ch=iterator.first(); ch != CharacterIterator.DONE; ch=iterator.next()) {
					if (buffer.length() < (numbytes - string.length())) {
						buffer.insert(buffer.length(), String.valueOf(ch));
					}
					else {
						break;
					}
				}
			}
	
			result = buffer.append(string).toString();
		}

		return result;
	}


	/**
	 * Returns the result of right-padding <em>str1</em> with <em>str2<em>.
	 * The result string will be <em>nLen</em> characters long. If <em>str1</em>
	 * is null, it is considered blank for the purposes of this method.
	 * If <em>str1</em> has <em>nLen</em> or more characters, any input values
	 * for <em>str2</em> are ignored, and <em>str1</em> is returned unchanged.
	 * 
	 * @param string		the string to be right padded.
	 * @param rpadString	the string containing the text which is to be added
	 * 						to the back of <em>string</em>. For example, if
	 * 						<em>string</em> is "abc" and <em>nLen</em> is 8, and
	 * 						<em>rpadString</em> is "x", then the result would
	 * 						be "abcxxxxx".
	 * @param numbytes		the length of the resulting string.
	 * 
	 * @return	the padded string.
	 */
	public static String rightPad(
							String string, 
							String rpadString, 
							int numbytes) 
	{
		String result;

		if (rpadString.length() == 0) {
			result = string;
		}
		else {
			// Same rules as leftPad. rightPad("abc", "xy", 8) gives "abcxyxyx".
			if (isBlank(string)) {
				string = EMPTY;
			}
	
			StringBuffer buffer = new StringBuffer(string);
			StringCharacterIterator iterator = new StringCharacterIterator(rpadString);
		
			while (buffer.length() < numbytes)  {
				for (char ch=iterator.first(); ch != CharacterIterator.DONE; ch=iterator.next()) {
					if (buffer.length() < numbytes) {
						buffer.append(String.valueOf(ch));
					}
					else {
						break;
					}
				}
			}
	
			result = buffer.toString();
		}

		return result;
	}


	/**
	 * Removes all ISO control characters from the string. Blank strings are
	 * returned unchanged.
	 */
	public static String removeControlChars(String string)
	{
		// Null and whitespace-only strings come back untouched, so a string made only of tabs or
		// newlines keeps those control characters.
		if (isBlank(string)) {
			return string;
		}
		
		StringBuffer buffer = new StringBuffer();

		StringCharacterIterator iterator = new StringCharacterIterator(string);
		for (char ch=iterator.first(); ch != CharacterIterator.DONE; ch=iterator.next())
		{
			if (!Character.isISOControl(ch))
			{
				buffer.append(String.valueOf(ch));	
			}
		}
		
		return buffer.toString();		
	}


	/**
	 * Converts the input string into a string with its first character
	 * converted to uppercase and its remaining characters of no change.
	 * 
	 * @param name  name to be capitalized, may be null.
	 * 
	 * @return capitalized name
	 */
	public static String capitalize(String name) {
		if (name != null && name.length() > 0) {
			char first = name.charAt(0);
			// Only a lowercase first character is changed. The rest of the string and a
			// non-lowercase first character are left as they are.
			if (Character.isLowerCase(first)) {
				name = Character.toString(Character.toUpperCase(first)) +
					name.substring(1, name.length());
			}
	   }

	   return name;
	}


	/**
	 * Splits the given string into tokens with the specified delimiter and
	 * returns the list of tokens in a List in the same order that they were
	 * provided in the String.
	 * @param str - String to tokenize
	 * @param delim - delimiter character
	 * @return List of strings, zero length if no tokens.  Never returns null.
	 */
	public static List<String> split(String str, char delim) {
		List<String> list;
		
		// Consecutive delimiters produce empty tokens, but a trailing empty token is dropped
		// because only a non-empty buffer is added at the end. For example, split("a,,b,", ',')
		// gives ["a", "", "b"] and split(",", ',') gives [""].
		if (str == null || str.length() == 0) {
			list = EMPTY_LIST;
		}
		else {
			list = new ArrayList<String>();
			StringBuffer buffer = new StringBuffer();
	
			for (int index=0, len=str.length(); index < len; index++) {
				char ch = str.charAt(index);
					
				if (ch == delim) {
					list.add(buffer.toString());
					buffer = new StringBuffer();
				}
				else {
					buffer.append(ch);
				}
			}
			
			if (buffer.length() > 0) {
				list.add(buffer.toString());
			}
		}
		
		return list;
	}


    /**
     * Decodes bytes into a string with specified charset
     * 
     * @param charsetName charset for decoding
     * @param input byte array
     * @param offset index of the starting position for decoding
     * @param length len to read for decoding
     * 
     * @return String (decoded)
     */
    public static String decode(String charsetName, byte[] input, int offset, int length) 
    		throws EfaConversionException 
    {
    	Charset charset = null;

        try {
        	
        	// Only UnsupportedCharsetException is mapped. A null or malformed charset name throws
        	// the IllegalArgumentException that Charset.forName raises.
        	charset = Charset.forName(charsetName);
        	
        	// Charset.decode replaces malformed or unmappable bytes instead of throwing.
        	return charset.decode(ByteBuffer.wrap(input, offset, length)).toString();
	    
        } catch (UnsupportedCharsetException unsupported_charset_exception) {
			// Message arguments are the source charset, then "UCS2" as the target. encode passes
			// them in the reverse order.
			throw new EfaConversionException(
					"DNFO3608E",
					new String[] {charsetName, "UCS2", unsupported_charset_exception.getLocalizedMessage()},
					unsupported_charset_exception);
        }
    }

    /**
     * Decodes a byte array into a string with specified charset
     * 
     * @param charsetName charset for decoding
     * @param input byte array
     * 
     * @return String (decoded)
     */
    public static String decode(String charsetName, byte[] input) {
        // A null array throws NullPointerException when its length is read.
        return decode(charsetName, input, 0, input.length);
    }
    
    /**
     * Encodes a string into bytes array with specified charset
     * 
     * @param charsetName charset for encoding
     * @param characters string to encode
     * @return byte array (encoded)
     */
    public static byte[] encode(String charsetName, String characters) {
	   	Charset charset = null;

	    try {
	    	
	    	charset = Charset.forName(charsetName);
	    	// Charset.encode replaces unmappable characters. The buffer's backing array may be
	    	// longer than the data, so exactly limit() bytes are copied from position 0.
	    	ByteBuffer byte_buffer = charset.encode(characters);
			byte[] bytes = new byte[byte_buffer.limit()];
			byte_buffer.get(bytes);  
			return bytes;
	    
	    } catch (UnsupportedCharsetException unsupported_charset_exception) {
			throw new EfaConversionException(
					"DNFO3608E",
					new String[] {"UCS2", charsetName, unsupported_charset_exception.getLocalizedMessage()},
					unsupported_charset_exception);
	    }
    }

	/**
	 * Returns the charset name for a passed CCSID number
	 * 
	 * @param ccsid CCSID number
	 * @return CharSet Name
	 */
     public static String getCharSet(int ccsid)
     {
    	// Returns null when no properties instance is available or the CCSID has no entry. The key
    	// is the decimal text of the number, so 500 looks up "500".
    	String charSetName = null;
    	
    	CCSIDMapProperties props = CCSIDMapProperties.getInstance();
    	if (props != null) {
  			charSetName = props.getProperty((new Integer(ccsid)).toString());
    	}
		return charSetName;
	}

	/**
	 * leftPad with a single pad character.
	 */
	public static String leftPad(String string, char lpadChar, int numbytes) {
		return leftPad(string, String.valueOf(lpadChar), numbytes);
	}

	/**
	 * rightPad with a single pad character.
	 */
	public static String rightPad(String string, char rpadChar, int numbytes) {
		return rightPad(string, String.valueOf(rpadChar), numbytes);
	}

	/**
	 * The decimal text of the value, left padded with zeros to the given width, e.g. 7 with width
	 * 2 gives "07". A longer number comes back unchanged.
	 */
	public static String intToString(int value, int width) {
		return leftPad(Integer.toString(value), "0", width);
	}

	/**
	 * True when the string is not null and all its characters are letters or digits.
	 */
	public static boolean isAlphanumericString(String string) {
		if (string == null) {
			return false;
		}
		for (int i = 0; i < string.length(); i++) {
			if (!Character.isLetterOrDigit(string.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the string is not null and holds no control characters.
	 */
	public static boolean isPrintableString(String string) {
		if (string == null) {
			return false;
		}
		for (int i = 0; i < string.length(); i++) {
			if (Character.isISOControl(string.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the string's first character is a digit.
	 */
	public static boolean startsWithNumeric(String string) {
		return string != null && string.length() > 0 && Character.isDigit(string.charAt(0));
	}

	/**
	 * The values of an enumeration joined by ", ": the constants of a Java enum in their declared
	 * order, or the values of an EfaEnumeration class.
	 */
	public static String getAllValuesAsString(Class<?> enumClass) {
		if (enumClass.isEnum()) {
			return getAllValuesAsString(Arrays.asList(enumClass.getEnumConstants()));
		}
		return EfaEnumeration.getAllValuesAsString(enumClass);
	}

	/**
	 * The values joined by ", ".
	 */
	public static String getAllValuesAsString(Collection<?> values) {
		StringBuffer buffer = new StringBuffer();
		for (Object value : values) {
			if (buffer.length() > 0) {
				buffer.append(", ");
			}
			buffer.append(value);
		}
		return buffer.toString();
	}

	/**
	 * Same as toString(object, false).
	 */
	public static String toString(Object object) {
		return toString(object, false);
	}

	/**
	 * Lists an object's fields as ClassName{name=value, ...}: the fields its class declares and,
	 * with inherited set, those of its superclasses too. Static and transient fields are left out.
	 */
	public static String toString(Object object, boolean inherited) {
		if (object == null) {
			return "null";
		}
		StringBuffer buffer = new StringBuffer(object.getClass().getSimpleName()).append('{');
		Class<?> clazz = object.getClass();
		boolean first = true;
		do {
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
					continue;
				}
				if (!first) {
					buffer.append(", ");
				}
				first = false;
				buffer.append(field.getName()).append('=');
				try {
					field.setAccessible(true);
					buffer.append(field.get(object));
				} catch (Exception e) {
					buffer.append('?');
				}
			}
			clazz = clazz.getSuperclass();
		} while (inherited && clazz != null && clazz != Object.class);
		return buffer.append('}').toString();
	}
}
