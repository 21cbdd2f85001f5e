package com.ibm.dnp.jab.was.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** some util methods to help with parsing DOMs
 */

public final class DomUtil
{
  private static final String COPYRIGHT = 
    "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
  
  /** Look at the child nodes of node and return the first one with the same
   * name as name.
   */
  public static final Element getChildByName(Node node, String name)
  {
    return getChildByName(node, name, 0);
  }
  
  /** Look at the child nodes of node and return the first one with the same
   * name as name, then the second, etc.
   * The last argument is used to count the occurrences of the name.
   * Occurrence #0 is the first one found, 1 for second, etc.
   * If no match found, return null.
   */
  public static final Element getChildByName(Node node, String name, int n)
  {
    // A null argument or a negative index returns null instead of throwing.
    if ((node == null) || (name == null) || (n < 0))
    {
      return null;
    }
    
    Element ele = null;
    Node child = node.getFirstChild();
    // Count of matching elements seen so far. It starts at -1 so the first match gets index 0. For
    // example, n = 2 selects the third matching element.
    int N = -1;
    while ((child != null) && (ele == null))
    {
      // Only element children are counted. Text, comment and other node types never match.
      if ((child.getNodeType() == child.ELEMENT_NODE) &&
	  name.equals(child.getNodeName()))
      {
	N += 1;
	if (N>=n)
	{
	  ele = (Element)child;
	}
      }
      child = child.getNextSibling();
    }
    
    return ele;
  }
  
  /** Return the node value of the first child.
   * Element nodes have no node value of their own.
   */
  public static final String getChildText(Node node)
  {
    // A null or childless node gives "". The first child need not be text, and DOM returns a null
    // node value for an element child, so the result can be null.
    String text = "";
    if ((node != null) && node.hasChildNodes())
    {
      text = node.getFirstChild().getNodeValue();
    }
    
    return text;
  }
  
  /** Concatenate all text children of the element, with sep between them,
   * so that a comment between lines of text does not break the result.
   * 
   * Returns an empty string if the element is null or has no text children.
   */
  public static final String getTextChildren(Element p, String sep)
  { 
    if (p == null)
    { return ""; }
	    
    StringBuilder text = new StringBuilder(100);
    // The separator goes before every text node except the first. Nodes "a", "", "b" with sep ","
    // give "a,,b". CDATA sections have their own node type and are left out.
    boolean no_text_seen = true;
	    
    Node kid = p.getFirstChild();
    while (kid != null)
    {
      if (kid.getNodeType() == kid.TEXT_NODE)
      {
	if (no_text_seen)
	{
	  no_text_seen = false;
	}
	else if (sep != null)
	{ text.append(sep); }
		
	Text t = (Text)kid;
	if (t.getLength() > 0)
	{
	  text.append(t.getData());
	}
      }
      kid = kid.getNextSibling();
    }
	
    return text.toString();
  }
  
  /** Iterator over a node and its following siblings.
   */
  public static class NodeIter 
    implements Iterator<Node>
  {
    private static final String COPYRIGHT = 
      "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
    private Node pos;
    
    public NodeIter(Node pos)
    {
      this.pos = pos;
    }
    
    public boolean hasNext()
    {
      return pos != null;
    }

    public Node next()
    {
      if (pos == null)
      {
	throw new NoSuchElementException();
      }
      
      Node curr = pos;
      // The successor is read before returning, so the caller may detach the returned node without
      // ending the iteration.
      pos = curr.getNextSibling();
      return curr;
    }

    public void remove()
    {
      throw new UnsupportedOperationException("remove() not implemented");
    }
  }
  
  /** Iterable that visits "base" and its following siblings.
   * 
   * Meant to be used in extended for loops.
   */
  public static class NodeIterable 
    implements Iterable<Node>
  {
    private static final String COPYRIGHT = 
      "\n Licensed materials - Property of Acme Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Acme Systems 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Acme Systems.\n";
            
    private Node base;
    
    public NodeIterable(Node base)
    {
      this.base = base;
    }

    /**
     * Each call starts a new iterator at base, so one NodeIterable can be looped over more than
     * once.
     */
    public Iterator<Node> iterator()
    {
      return new NodeIter(base);
    }
  }
  
  /**
   * The iteration includes base itself as its first node. A null base gives an empty iteration.
   */
  public static final NodeIterable siblings(Node base)
  { return new NodeIterable(base); }
  
  /** return a NodeIterable whose base is the first child of the "base"
   */
  public static final NodeIterable children(Node base)
  {
    // A null base, or one without children, gives an empty iteration.
    Node first = null;
    if (base != null)
    {
      first = base.getFirstChild();
    }
    return new NodeIterable(first);
  }
}
