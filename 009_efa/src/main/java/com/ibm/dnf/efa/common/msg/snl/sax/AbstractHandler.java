/*
 * Base SAX handler that keeps, per handler, the slash-joined path of open element names and the
 * text read since the latest start tag. Handlers form a parent chain over one shared XMLReader: a
 * parent installs a child as content and lexical handler at some element, and the child gives
 * control back when it meets the end of an element that is not in its own path, forwarding that
 * end to the parent. A handler with no parent ignores such an end. The lexical callbacks do
 * nothing here.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class AbstractHandler
  extends DefaultHandler
  implements LexicalHandler
  {
      static final String copyright =
      "\n" +
      "/*\n" +
      " * Licensed materials - Property of Examplesoft\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Examplesoft Ltd. 2002, 2009\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Examplesoft Ltd.\n" +
      " */\n"
      ;
      
    protected static final char PATH_SEPARATOR = '/';

    protected XMLReader reader = null;

    protected AbstractHandler parent = null;

    protected StringBuffer path = null;

    protected StringBuffer data = null;

    /**
     * Constructor for the top of a chain; the reader is required because every handler in the
     * chain switches handlers on it.
     */
    protected AbstractHandler(XMLReader reader) {
        super();

        if (reader == null)
            throw new IllegalArgumentException("reader must not be null");

        this.reader = reader;
        this.path   = new StringBuffer(32);
        this.data   = new StringBuffer(32);
    }

    /**
     * Child handler: shares its parent's reader and starts with an empty path.
     */
    protected AbstractHandler(AbstractHandler parent) {
        super();

        if (parent == null)
            throw new IllegalArgumentException("parent must not be null");

        this.reader = parent.reader;
        this.parent = parent;
        this.path   = new StringBuffer(32);
        this.data   = new StringBuffer(32);
    }

    //
    //
    // LexicalHandler
    //
    //
    public void startDTD(String name, String publicId, String systemId)
      throws SAXException
    { }

    public void endDTD()
      throws SAXException
    { }
    
    public void startEntity(String name)
      throws SAXException
    { }

    public void endEntity(String name)
      throws SAXException
    { }

    public void comment(char[] ch, int start, int length)
      throws SAXException
    { }

    public void startCDATA()
      throws SAXException
    { }

    public void endCDATA()
      throws SAXException
    { }

    
    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        // Clearing data here means that at an element's end, data holds only the text since the
        // latest start tag, which for a leaf element is its content.
        this.path.append(PATH_SEPARATOR).append(qName);
        this.data.delete(0, this.data.length());
    }

    
    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        // For path "/A/B" and qName "B" the index is 3, and deleting from 2 drops the separator
        // too, leaving "/A".
        int lastIndex = this.path.lastIndexOf(qName);
        
        if (lastIndex != -1)
        {
            this.path.delete(lastIndex - 1, this.path.length());
        }
        else if (this.parent != null)
        {
            // the element was opened outside this handler: give control back to the parent
            setContentAndLexicalHandler(this.parent);
            // The parent handles the end as if it had received it itself, so it can collect this
            // handler's result.
            this.parent.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(char[] ch, int start, int length)
      throws SAXException
    {
        this.data.append(new String(ch, start, length));
    }


    //
    //
    // other methods
    //
    //
    public void reset() {
        this.path.delete(0, this.path.length());
        this.data.delete(0, this.data.length());
    }
        
    protected void setContentAndLexicalHandler(AbstractHandler handler)
      throws SAXException
    {

        this.reader.setContentHandler(handler);
        // Switching the lexical handler as well sends comments and CDATA boundaries to the active
        // handler; setProperty throws a SAXException if the reader does not support this standard
        // SAX property.
        this.reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
    }
}
