/*
 * Fills a SwSnFInputInfo from SAX events. Text elements are copied as strings when they end, while
 * the range subtree is handed to a reused SwSnFInputSeqRangeHandler and its result is taken when
 * the matching end tag arrives.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwSnFInputInfoHandler extends AbstractHandler {

  private SwSnFInputInfo snfInputInfo = null;
  private SwSnFInputSeqRangeHandler snfInputSeqRangeHandler = null;

  public SwSnFInputInfoHandler(AbstractHandler handler) {
    super(handler);
    snfInputInfo = new SwSnFInputInfo();
    snfInputSeqRangeHandler = new SwSnFInputSeqRangeHandler(this);
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    // The range handler is reset before events are switched to it, so values from an earlier range
    // do not carry over.
    if (qName.equals("Sw:SnFInputSeqRange")) {
      snfInputSeqRangeHandler.reset();
      setContentAndLexicalHandler(snfInputSeqRangeHandler);
    }
    super.startElement(uri, localName, qName, attributes);
  }

  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    if (qName.equals("Sw:SnFInputTime"))
      snfInputInfo.setSwSnFInputTime(data.toString());
    else if (qName.equals("Sw:SnFInputSeqRange"))
      snfInputInfo.setSwSnFInputSeqRange(snfInputSeqRangeHandler.getSwSnFInputSeqRange());
    else if (qName.equals("Sw:OriginalSnFRef"))
      snfInputInfo.setSwOriginalSnFRef(data.toString());
    else if (qName.equals("Sw:SnFLastReplicationTime"))
      snfInputInfo.setSwSnFLastReplicationTime(data.toString());

    super.endElement(uri, localName, qName);
  }

  public void reset() {
    super.reset();
    // A new object is created so that one returned earlier by the getter stays as it was.
    snfInputInfo = new SwSnFInputInfo();
  }

  public SwSnFInputInfo getSwSnFInputInfo() {
    return snfInputInfo;
  }
} // end of SwSnFInputInfoHandler
