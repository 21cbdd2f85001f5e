/*
 * Fills a SwSnFInputSeqRange by reading the first and last sequence numbers as longs.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputSeqRange;

import org.xml.sax.SAXException;

public class SwSnFInputSeqRangeHandler extends AbstractHandler {

  private SwSnFInputSeqRange snfInputSeqRange = null;

  public SwSnFInputSeqRangeHandler(AbstractHandler handler) {
    super(handler);
    snfInputSeqRange = new SwSnFInputSeqRange();
  }

  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    // Text that is empty or is not a decimal long makes Long.parseLong throw
    // NumberFormatException, and that exception is not caught here.
    if (qName.equals("Sw:FirstSnFInputSeq"))
      snfInputSeqRange.setSwFirstSnFInputSeq(Long.parseLong(data.toString()));
    else if (qName.equals("Sw:LastSnFInputSeq"))
      snfInputSeqRange.setSwLastSnFInputSeq(Long.parseLong(data.toString()));

    super.endElement(uri, localName, qName);
  }

  public void reset() {
    super.reset();
    // The object is replaced rather than cleared, so a range already handed to a parent keeps its
    // values.
    snfInputSeqRange = new SwSnFInputSeqRange();
  }

  public SwSnFInputSeqRange getSwSnFInputSeqRange() {
    return snfInputSeqRange;
  }

} // end of SwSnFInputSeqRangeHandler
