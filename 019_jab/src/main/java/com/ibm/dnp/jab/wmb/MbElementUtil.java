package com.ibm.dnp.jab.wmb;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

//--------------------------------------------------------------------------
//
//Class MbElementUtil
//Utility class containing two sets of static helper methods:
//
//-    Methods for converting the values of MbElement objects to various formats. 
//-    Methods for adding and creating subtrees of MbElement objects. 
//
//--------------------------------------------------------------------------

public class MbElementUtil
{
  //--------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------
	
	/**
	 * @hidden
	 * The copyright statement.
	 */
	private static final String COPYRIGHT =
		"\n Licensed materials - Property of Example Vendor\n\n" +
		" 5655-FIN\n 5724-D96\n\n" +
		" (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" +
		" US Government Users Restricted Rights - Use, duplication\n" +
		" or disclosure restricted by GSA ADP Schedule Contract\n" +
		" with Example Vendor.\n";

	/**
	 * @hidden
	 * The prefix used by abbreviated XML nodes to indicate an attribute element.
	 */
	public static final String ATTRIBUTE_PREFIX = "@";

	/**
	 * @hidden
	 * The platform-specific line separator character(s).
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");

	/**
	 * @hidden
	 * The maximum value size before it gets truncated.
	 */
	public static final int MAX_VALUE_SIZE = 10240;

	//--------------------------------------------------------------------------
	// Date format
	//--------------------------------------------------------------------------

	protected static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * UTC keeps formatted and parsed values independent of the JVM's default zone. Each block must
	 * stay after the field it configures, since static initializers run in text order.
	 */
	static
	{
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	protected static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	
	static
	{
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * These formatters are shared by all threads and SimpleDateFormat is not thread-safe; the
	 * formatting and parsing code below synchronizes on the formatter itself.
	 */
	protected static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	
	static
	{
		timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	//--------------------------------------------------------------------------
	// Methods for adding elements to the WMB logical message tree.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Add or replace an element to the tree.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify element and its parent element.
	 * @return The element or the last added element (if path represents repeating structure).
	 */
	public static MbElement add(MbElement anchor, String path)
		throws MbException
	{
		// Check if the element already exists in the path.
		MbElement sample = anchor.getFirstElementByPath(path);
		
		// See if this element represents a repeating structure.
		MbElement newElement = null;
		// A first occurrence is created with all missing parents. A repeat becomes a new empty
		// sibling with the same name under the first match's parent, so calling add n times on one
		// path yields n repeating elements: with a/b present, add(anchor, "a/b") appends a second
		// b under a.
		if (sample == null)
		{
			// Create this element with the creation function.
			newElement = create(anchor, path);
		}
		else
		{
			// Add the new element as a sibling of the sample.
			MbElement parent = sample.getParent();
			newElement = parent.createElementAsLastChild(MbElement.TYPE_NAME, sample.getName(), null);
		}
		
		return newElement;
	}

	/**
	 * @hidden
	 * Add or replace an element to the tree.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify element relative to its parent.
	 * @param value Value for the element.
	 * @return The element or the parent element if the leaf represents an attribute.
	 */
	public static MbElement add(MbElement anchor, String path, Object value)
		throws MbException
	{
		// Declare local variables.
		MbElement targetElement = anchor;
		MbElement sampleElement = null;
		// The path is split at the first "@" only: "a/b" names an element, "a/b@c" attribute c of
		// a/b, "@c" attribute c of the anchor, and "" the anchor itself. Later "@" signs stay in
		// the attribute name, e.g. "a@b@c" names attribute "b@c".
		String[] pathSegments = path.split(MbElementUtil.ATTRIBUTE_PREFIX, 2);
		
		// Sort out the components of the path.
		if (pathSegments.length == 1)
		{
			// Create the tree structure to the element if needed.
			if (pathSegments[0].length() > 0)
				targetElement = add(anchor, pathSegments[0]);
			
			// Set the value if not null.
			if (value != null)
				targetElement.setValue(value);
		}
		else if (pathSegments.length > 1)
		{
			// Create the tree structure to the element if needed.
			if (pathSegments[1].length() > 0)
			{
				// An empty part before "@" puts the attribute on the anchor. add appends a new
				// element when one already exists, so "a@x" used twice gives two a elements, each
				// with its own x.
				if (pathSegments[0].length() > 0)
					targetElement = add(anchor, pathSegments[0]);
				
				// Replace any existing attribute.
				sampleElement = targetElement.getFirstElementByPath(pathSegments[1]);
				// Detaching first keeps one attribute per name; the new one goes last among the
				// children.
				if (sampleElement != null)
					sampleElement.detach();
				
				// Create the attribute element.
				targetElement.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
					pathSegments[1], value);
			}
		}
		
		// For a path ending in "@" nothing is created and the anchor is returned.
		return targetElement;
	}
	
	/**
	 * @hidden
	 * Add or replace an sub-tree to the tree.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify element and its parent element.
	 * @param map Map containing paths as keys and values as values.
	 * @return The element or the parent element if the leaf represents an attribute.
	 */
	public static <T> MbElement add(MbElement anchor, String path, Map<String, T> map)
		throws MbException
	{
		// Create the element that is the root for the sub-tree records.
		MbElement el = add(anchor, path);
		
		// Walk through the list to create the elements.
		for (Map.Entry<String, T> entry : map.entrySet())
		{
			Object mapValue = entry.getValue();
			// Nested maps become child subtrees and lists become repeating elements. Null values
			// are skipped, so no element is created for them. Children follow the map's iteration
			// order, which a HashMap does not fix.
			if (mapValue instanceof Map)
			{
				add(el, entry.getKey(), (Map) mapValue);
			}
			else if (mapValue instanceof List)
			{
				add(el, entry.getKey(), (List) mapValue);
			}
			else 
			{
				if (mapValue != null)
					add(el, entry.getKey(), mapValue);
			}
		}
		
		return el;
	}
	
	/**
	 * @hidden
	 * Add or replace an element for each item of the list.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify element and its parent element.
	 * @param list List containing the data.
	 * @return An array of the elements.
	 */
	public static <T> MbElement[] add(MbElement anchor, String path, List<T> list)
		throws MbException
	{
		// Create the array to hold the elements.
		MbElement[] el = new MbElement[list.size()];
		
		// Walk through the list to create the elements.
		int i = 0;
		// Every item lands on the same path, so add's repeat rule makes them siblings in list
		// order. A null item still gets an element, with no value.
		for (Object obj : list)
		{
			if (obj instanceof Map)
			{
				el[i++] = add(anchor, path, (Map) obj);
			}
			else
			{
				el[i++] = add(anchor, path, obj);
			}
		}
		
		return el;
	}
	
	//--------------------------------------------------------------------------
	// Static methods for creating elements in the WMB logical message tree.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Create an element in the tree.<br>
	 * If the element already exists in the tree, the existing element will be returned.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify or create element and missing parents.
	 * @return The element.
	 */
	public static MbElement create(MbElement anchor, String path)
		throws MbException
	{
		// Check if the element already exists in the path.
		MbElement element = anchor.getFirstElementByPath(path);
		
		// If not found, create the element using the path.
		if (element == null)
		{
			// Unlike add, create returns an existing element untouched, so repeated calls are
			// idempotent. Missing parents are built by recursing on the part before the last "/":
			// "a/b/c" creates a, then a/b, then c.
			MbElement parent = anchor;
			String name = path;
			
			// Extract the parent and name components of the element and
			// create the element and any missing parents.
			int sepCnt = path.lastIndexOf('/');
			if (sepCnt != -1)
			{
				parent = create(anchor, path.substring(0, sepCnt));
				name = path.substring(sepCnt+1);
			}
			
			// Create the missing element as the last child of its
			// parent element. The parser will be the same as its parent element.
			element = parent.createElementAsLastChild(MbElement.TYPE_NAME, name, null);
		}
		
		return element;
	}

	/**
	 * @hidden
	 * Create an element in the tree.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify element relative to its parent.
	 * @param value Value for the element.
	 * @return The element or the parent element if the leaf represents an attribute.
	 */
	public static MbElement create(MbElement anchor, String path, Object value)
		throws MbException
	{
		// Declare local variables.
		MbElement targetElement = anchor;
		MbElement sampleElement = null;
		// Same path rules as add, but existing elements are reused, so a value set here overwrites
		// the old one instead of adding a sibling.
		String[] pathSegments = path.split(MbElementUtil.ATTRIBUTE_PREFIX, 2);
		
		// Sort out the components of the path.
		if (pathSegments.length == 1)
		{
			// Create the tree structure to the element if needed.
			if (pathSegments[0].length() > 0)
				targetElement = create(anchor, pathSegments[0]);
			
			// Set the value if not null.
			if (value != null)
				targetElement.setValue(value);
		}
		else if (pathSegments.length > 1)
		{
			// Create the tree structure to the element if needed.
			if (pathSegments[1].length() > 0)
			{
				if (pathSegments[0].length() > 0)
					targetElement = create(anchor, pathSegments[0]);
				
				// Replace any existing attribute.
				sampleElement = targetElement.getFirstElementByPath(pathSegments[1]);
				if (sampleElement != null)
					sampleElement.detach();
				
				// Create the attribute element.
				targetElement.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
					pathSegments[1], value);
			}
		}
		
		return targetElement;
	}
	
	/**
	 * @hidden
	 * Create an element tree from a map.
	 * @param anchor Tree anchor used as starting point for relative paths.
	 * @param path Path used to identify or create element and missing parents.
	 * @param map Map containing paths as keys and values as values.
	 * @return The element.
	 */
	public static <T> MbElement create(MbElement anchor, String path, Map<String, T> map)
		throws MbException
	{
		// Create the element that is the root for the sub-tree records.
		MbElement el = create(anchor, path);
		
		// Walk through the list to create the elements.
		for (Map.Entry<String, T> entry : map.entrySet())
		{
			Object mapValue = entry.getValue();
			// Unlike the add overload, List values are not expanded here; they reach
			// create(anchor, path, Object) as a single value. Null values are skipped.
			if (mapValue instanceof Map)
			{
				create(el, entry.getKey(), (Map) mapValue);
			}
			else 
			{
				if (mapValue != null)
					create(el, entry.getKey(), mapValue);
			}
		}
		
		return el;
	}
	
	//--------------------------------------------------------------------------
	// Static methods for converting the WMB value of an element to a Java type.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Get the element value as Java <code>String</code> or <code>null</code>.
	 * @param el The element.
	 */
	public static String getValueAsString(MbElement el)
		throws MbException
	{
		String text = null;
		
		Object obj = el.getValue();
		if (obj instanceof String)
		{
			text = (String) obj;
		}
		else if (obj instanceof byte[])
		{
			// Bytes are decoded with the platform default charset, so non-ASCII data can read
			// differently between JVMs.
			text = new String((byte[]) obj);
		}
		else if (obj instanceof MbDate)
		{
			// Date types are formatted in UTC while holding the shared formatter's lock.
			synchronized (MbElementUtil.dateFormat)
			{
				text = MbElementUtil.dateFormat.format(((MbDate) obj).getTime());
			}
		}
		else if (obj instanceof MbTime)
		{
			synchronized (MbElementUtil.timeFormat)
			{
				text = MbElementUtil.timeFormat.format(((MbTime) obj).getTime());
			}
		}
		else if (obj instanceof MbTimestamp)
		{
			synchronized (MbElementUtil.timestampFormat)
			{
				text = MbElementUtil.timestampFormat.format(((MbTimestamp) obj).getTime());
			}
		}
		else if (obj != null)
		{
			text = obj.toString();
		}
		
		return text;
	}
	
	/**
	 * @hidden
	 * Get the element at the path value as Java <code>String</code>
	 * or <code>null</code>.
	 * @param anchor The anchor for resolving the path.
	 * @param path The path for the element for which the value will be retrieved.
	 */
	public static String getValueAsString(MbElement anchor, String path)
		throws MbException
	{
		// Initialize local variables.
		MbElement el = anchor.getFirstElementByPath(path);
		
		return el != null ? getValueAsString(el) : null;
	}
	
	/**
	 * @hidden
	 * Get the element value as Java <code>Integer</code> or <code>null</code>.
	 * @param el The element.
	 */
	public static Integer getValueAsInteger(MbElement el)
		throws MbException
	{
		Integer val = null;
		
		Object obj = el.getValue();
		// Every Number, BigDecimal included, takes this branch: intValue drops any fraction and
		// wraps values outside the int range, e.g. 3000000000L becomes -1294967296.
		if (obj instanceof Number)
		{
			val = new Integer(((Number) obj).intValue());
		}
		else if (obj instanceof BigDecimal)
		{
			try
			{
				val = new Integer(((BigDecimal) obj).intValueExact());
			}
			catch (ArithmeticException ae)
			{
				// Not representable as an integer; return null.
				;
			}
		}
		else if (obj instanceof String)
		{
			// Strings must hold a plain decimal integer; unparsable text, and any type not handled
			// above, yields null rather than an exception.
			try
			{
				val = new Integer(Integer.parseInt((String) obj));
			}
			catch (NumberFormatException nfe)
			{
				// Not a valid integer; return null.
				;
			}
		}
		
		return val;
	}
	
	/**
	 * @hidden
	 * Get the element at the path value as Java <code>Integer</code>
	 * or <code>null</code>.
	 * @param anchor The anchor for resolving the path.
	 * @param path The path for the element for which the value will be retrieved.
	 */
	public static Integer getValueAsInteger(MbElement anchor, String path)
		throws MbException
	{
		// Initialize local variables.
		MbElement el = anchor.getFirstElementByPath(path);
		
		return el != null ? getValueAsInteger(el) : null;
	}
	
	/**
	 * @hidden
	 * Get the element value as Java <code>Long</code> or <code>null</code>.
	 * @param el The element.
	 */
	public static Long getValueAsLong(MbElement el)
		throws MbException
	{
		Long val = null;
		
		Object obj = el.getValue();
		// longValue drops any fraction and wraps values outside the long range.
		if (obj instanceof Number)
		{
			val = new Long(((Number) obj).longValue());
		}
		else if (obj instanceof BigDecimal)
		{
			try
			{
				val = new Long(((BigDecimal) obj).longValueExact());
			}
			catch (ArithmeticException ae)
			{
				// Not representable as a long; return null.
				;
			}
		}
		else if (obj instanceof String)
		{
			// Unparsable strings and unhandled types yield null.
			try
			{
				val = new Long(Long.parseLong((String) obj));
			}
			catch (NumberFormatException nfe)
			{
				// Not a valid long; return null.
				;
			}
		}
		
		return val;
	}
	
	/**
	 * @hidden
	 * Get the element at the path value as Java <code>Long</code>
	 * or <code>null</code>.
	 * @param anchor The anchor for resolving the path.
	 * @param path The path for the element for which the value will be retrieved.
	 */
	public static Long getValueAsLong(MbElement anchor, String path)
		throws MbException
	{
		// Initialize local variables.
		MbElement el = anchor.getFirstElementByPath(path);
		
		return el != null ? getValueAsLong(el) : null;
	}
	
	/**
	 * @hidden
	 * Get the element value as Java <code>Date</code> or <code>null</code>.
	 * @param el The element.
	 */
	public static Date getValueAsDate(MbElement el)
		throws MbException
	{
		Date val = null;
		
		Object obj = el.getValue();
		if (obj instanceof GregorianCalendar)
		{
			((GregorianCalendar) obj).setTimeZone(TimeZone.getTimeZone("UTC"));
			val = ((GregorianCalendar) obj).getTime();
		}
		else if (obj instanceof String)
		{
			String text = (String) obj;
			// Strings of 19 or more characters are treated as timestamps and normalized to exactly
			// 23 characters: "2011-01-02T03:04:05" gets ".000", "2011-01-02T03:04:05.1" gets "00",
			// and longer text is cut, so a stamp ending ".123002" loses its last three digits.
			if (text.length() >= 19)
			{
				if (text.length() < 23)
					text += ".000".substring(text.length()-19);
				else if (text.length() > 23)
					text = text.substring(0, 23);
				// Text that does not match the pattern yields null.
				synchronized (MbElementUtil.timestampFormat)
				{
					val = MbElementUtil.timestampFormat.parse(text, new ParsePosition(0));
				}
			}
			else
			{
				// Shorter strings try the date pattern, then the time pattern; if both fail the
				// result is null, and text after a matching prefix is ignored.
				synchronized (MbElementUtil.dateFormat)
				{
					val = MbElementUtil.dateFormat.parse(text, new ParsePosition(0));
				}
				if (val == null)
				{
					synchronized (MbElementUtil.timeFormat)
					{
						val = MbElementUtil.timeFormat.parse(text, new ParsePosition(0));
					}
				}
			}
		}
		
		return val;
	}
	
	/**
	 * @hidden
	 * Get the element at the path value as Java <code>Date</code>
	 * or <code>null</code>.
	 * @param anchor The anchor for resolving the path.
	 * @param path The path for the element for which the value will be retrieved.
	 */
	public static Date getValueAsDate(MbElement anchor, String path)
		throws MbException
	{
		// Initialize local variables.
		MbElement el = anchor.getFirstElementByPath(path);
		
		return el != null ? getValueAsDate(el) : null;
	}
	
	/**
	 * @hidden
	 * Get the element value as Java <code>byte[]</code> or <code>null</code>.
	 * @param el The element.
	 */
	public static byte[] getValueAsBinary(MbElement el)
		throws MbException
	{
		byte[] val = null;
		
		Object obj = el.getValue();
		if (obj instanceof byte[])
		{
			val = (byte[]) obj;
		}
		else if (obj instanceof String)
		{
			// Strings are encoded with the platform default charset.
			val = ((String) obj).getBytes();
		}
		
		return val;
	}
	
	/**
	 * @hidden
	 * Get the element at the path value as Java <code>byte[]</code>
	 * or <code>null</code>.
	 * @param anchor The anchor for resolving the path.
	 * @param path The path for the element for which the value will be retrieved.
	 */
	public static byte[] getValueAsBinary(MbElement anchor, String path)
		throws MbException
	{
		// Initialize local variables.
		MbElement el = anchor.getFirstElementByPath(path);
		
		return el != null ? getValueAsBinary(el) : null;
	}
	
	//--------------------------------------------------------------------------
	// Print tree in XML.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Print the tree in XML into the buffer.
	 * @param el Element to print.
	 */
	public static String toText(MbElement el)
		throws MbException
	{
		// Starts with no default parser; an element's own parser, when it reports one, replaces
		// the inherited one for its subtree.
		return toText(el, null);
	}
	
	//--------------------------------------------------------------------------
	// Print tree in XML.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Print the tree in XML into the buffer.
	 * @param el Element to print.
	 * @param parser The default parser used if no parser is defined for the element.
	 */
	protected static String toText(MbElement el, String parser)
		throws MbException
	{
		// Declare local variables.
		StringBuffer buffer = new StringBuffer();

		if (el != null)
		{
			String name = el.getName();
			String text = MbElementUtil.toString(el.getValue());
			if (el.getParserClassName() != null)
				parser = el.getParserClassName();
			
			// The MQRFH2 parser must be treated special. Since the parser
			// incorrectly sets that all elements are created the same way,
			// the children of the MQRFH2 element will have to be checked
			// if they are attribute elements, which they will be if they
			// have a value. Any element that has a value is considered an
			// attribute element.
			boolean markupParser = true;
			boolean saxAttributeValue = false;
			// Only when the parser name equals "MQHRF2" can markupParser become false. Under that
			// parser, only the element named MQRFH2 and name-value children directly under it keep
			// the markup form; all others use the attribute form below.
			if (parser != null && parser.equals("MQHRF2"))
			{
				MbElement parent = el.getParent();
				saxAttributeValue = el.getType() == MbElement.TYPE_NAME_VALUE;
				
				if (!name.equals("MQRFH2") &&
					(parent == null || !parent.getName().equals("MQRFH2") || saxAttributeValue == false))
				{
					markupParser = false;
				}
			}
			
			// If the parser is a markup parser, the attributes are defined
			// a different way than for validating parsers.
			if (markupParser)
			{
				// Form the markup for the event data element excluding attributes.
				switch (el.getType())
				{
					case MbElement.TYPE_NAME:
					case MbElement.TYPE_NAME_VALUE:
					{
						// Create the element markup.
						MbElement child = el.getFirstChild();
						// An element with neither children nor text is written self-closing, e.g.
						// <a/>; otherwise its text comes before its children. Elements of any
						// other type produce no output in this form.
						if (child == null && (text == null || text.length() <= 0))
						{
							buffer.append('<').append(name).append("/>");
						}
						else
						{
							buffer.append('<').append(name).append('>');
							if (text != null && text.length() > 0)
								buffer.append(text);
							while (child != null)
							{
								buffer.append(MbElementUtil.toText(child, parser));
								child = child.getNextSibling();
							}
							buffer.append("</").append(name).append('>');
						}
					}
					break;
				};
			}
			else
			{
				// Form the markup for the event data element excluding attributes.
				switch (el.getType())
				{
					// The record markup consists of the values for all subordinate fields.
					case MbElement.TYPE_NAME:
					{
						// Create the element markup.
						MbElement child = el.getFirstChild();
						if (child != null)
						{
							StringBuffer childBuffer = new StringBuffer();
							StringBuffer attrBuffer = new StringBuffer();
							
							while (child != null)
							{
								// Name and value children become content, while name-value
								// children are collected as attributes in the start tag, e.g. <a
								// x='1'><b/></a>. Children of other types are dropped.
								switch (child.getType())
								{
									case MbElement.TYPE_NAME:
									case MbElement.TYPE_VALUE:
									{
										childBuffer.append(MbElementUtil.toText(child, parser));
									}
									break;
									
									case MbElement.TYPE_NAME_VALUE:
									{
										attrBuffer.append(' ').append(MbElementUtil.toText(child, parser));
									}
									break;
								};
								child = child.getNextSibling();
							}
							
							buffer.append('<').append(name).append(attrBuffer).append('>');
							buffer.append(childBuffer);
							buffer.append("</").append(name).append('>');
						}
						else
						{
							buffer.append('<').append(name).append("/>");
						}
					}
					break;
					
					// The element markup uses the format: Name='Value'
					case MbElement.TYPE_NAME_VALUE:
					{
						// A null value is written as name='null'.
						buffer.append(name).append("='").append(text).append("'");
					}
					break;
	
					// The element markup it self.
					case MbElement.TYPE_VALUE:
					{
						if (text != null && text.length() > 0)
							buffer.append(text);
					}
					break;
				};
			}
		}
		
		return buffer.toString();
	}

	//--------------------------------------------------------------------------
	// Static methods protected methods.
	//--------------------------------------------------------------------------

	/**
	 * @hidden
	 * Check the value of the element is a String.
	 * @param obj The object to check
	 * @return The String value
	 */
	protected static String toString(Object obj)
		throws MbException
	{
		String str = null;
		
		if (obj instanceof String)
		{
			// Strings over MAX_VALUE_SIZE are cut to that many characters and wrapped with the
			// full length, e.g. a 12000-character value becomes "truncated (12000) [" plus its
			// first 10240 characters plus "]".
			if (((String) obj).length() > MbElementUtil.MAX_VALUE_SIZE)
			{
				StringBuffer buffer = new StringBuffer(((String) obj).length());
				buffer.append("truncated (").append(((String) obj).length()).append(") [");
				buffer.append(((String) obj).substring(0, MbElementUtil.MAX_VALUE_SIZE)).append("]");
				str = buffer.toString();
			}
			else
			{
				str = (String) obj;
			}
		}
		else if (obj instanceof byte[])
		{
			StringBuffer buffer = null;
			// Each byte takes two hex digits, so the byte limit is half of MAX_VALUE_SIZE: arrays
			// over 5120 bytes show only their first 5120 bytes, as 10240 hex digits.
			if (((byte[]) obj).length > MbElementUtil.MAX_VALUE_SIZE / 2)
			{
				// Create a subset of the data for formatting.
				byte[] binary = new byte[MbElementUtil.MAX_VALUE_SIZE / 2];
				System.arraycopy((byte[]) obj, 0, binary, 0, binary.length);
				
				// Format the value.
				buffer = new StringBuffer(binary.length * 2);
				buffer.append("truncated (").append(((byte[]) obj).length).append(") [");
				for (byte b : binary)
				{
					// %02x on a byte always gives two digits; negative bytes map to 80 through ff,
					// e.g. -1 gives "ff".
					buffer.append(String.format("%1$02x", b));
				}
				buffer.append("]");
			}
			else
			{
				buffer = new StringBuffer(((byte[]) obj).length * 2);
				for (byte b : (byte[]) obj)
				{
					buffer.append(String.format("%1$02x", b));
				}
			}
			str =buffer.toString();
		}
		else if (obj instanceof MbDate)
		{
			// The time zone is set to UTC on the passed object itself, inside the formatter's
			// lock.
			synchronized (MbElementUtil.dateFormat)
			{
				((MbDate) obj).setTimeZone(TimeZone.getTimeZone("UTC"));
				str = MbElementUtil.dateFormat.format(((MbDate) obj).getTime());
			}
		}
		else if (obj instanceof MbTime)
		{
			synchronized (MbElementUtil.timeFormat)
			{
				((MbTime) obj).setTimeZone(TimeZone.getTimeZone("UTC"));
				str = MbElementUtil.timeFormat.format(((MbTime) obj).getTime());
			}
		}
		else if (obj instanceof MbTimestamp)
		{
			synchronized (MbElementUtil.timestampFormat)
			{
				((MbTimestamp) obj).setTimeZone(TimeZone.getTimeZone("UTC"));
				str = MbElementUtil.timestampFormat.format(((MbTimestamp) obj).getTime());
			}
		}
		else if (obj != null)
		{
			// Any other non-null value uses its toString; null returns null.
			str = String.valueOf(obj);
		}
		
		return str;
	}
}
