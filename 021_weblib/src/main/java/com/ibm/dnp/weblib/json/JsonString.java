/*
 * Wraps a Java string as a JSON string value; equality and hash code follow the wrapped text, and
 * toString gives its escaped JSON form.
 */
package com.ibm.dnp.weblib.json;

public class JsonString extends AbstractJsonValue {

  private final String value;

  public JsonString(final String value) {
    this.value = value;
  }
  
  public final boolean isString() {
    return true;
  }

  public final String asString() {
    return value;
  }
  
  /**
   * The text is escaped as JSON requires: abc prints as "abc".
   */
  public String toString() {
    return JSONizer.appendString(null, value).toString();
  }
  
  public final boolean equals(Object o) {
    // instanceof is false for null, so equals(null) returns false without reaching the value
    // comparison.
    boolean ok = (o instanceof JsonString);
    ok = ok && value.equals(((JsonString)o).value);
    return ok;
  }

  public final int hashCode() {
    return value.hashCode();
  }
}
