/*
 * Mutable slot for one JsonValue, letting a method hand back a result through an argument; null
 * means nothing stored.
 */
package com.ibm.dnp.weblib.json;

public final class JsonValueHolder {
  
  private JsonValue value;

  public JsonValueHolder() {
  }

  public JsonValueHolder(final JsonValue v) {
    value = v;
  }

  public final JsonValue get() {
    return value;
  }

  public final void set(final JsonValue value) {
    this.value = value;
  }

}
