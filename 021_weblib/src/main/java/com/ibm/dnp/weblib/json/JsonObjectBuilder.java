/*
 * Collects JSON object members in a mutable HashMap keyed by member name and turns them into a
 * JsonObjectImpl. setMember and removeMember reject a null name or value and return the value
 * previously stored under that name, or null.
 */
package com.ibm.dnp.weblib.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonObjectBuilder extends AbstractJsonObject {

  protected Map<String, JsonValue> memberMap;

  public JsonObjectBuilder() {
    reset();
  }

  protected final JsonValue lookup(String name) {
    return memberMap.get(name);
  }

  public final int getSize() {
    return memberMap.size();
  }

  public final Iterator<String> iterator() {
    return memberMap.keySet().iterator();
  }

  public JsonValue setMember(final String name, final JsonValue value) {
    if (name == null) {
      throw new NullPointerException("name");
    }
    if (value == null) {
      throw new NullPointerException("value");
    }
    return memberMap.put(name, value);
  }

  public JsonValue removeMember(final String name) {
    if (name == null) {
      throw new NullPointerException("name");
    }
    return memberMap.remove(name);
  }

  public void reset() {
    // A fresh map is installed rather than the old one cleared, so objects made earlier by
    // toObject(false) keep their members.
    memberMap = new HashMap<String, JsonValue>();
  }

  public JsonObjectImpl toObject(boolean copy) {
    // Without copy the new object wraps this same map, so later setMember or removeMember calls
    // show through it; copy snapshots the members instead.
    Map<String, JsonValue> members = memberMap;
    if (copy) {
      members = new HashMap<String, JsonValue>(memberMap);
    }
    return new JsonObjectImpl(members);
  }

  public final Map<String, JsonValue> getMemberMap() {
    return memberMap;
  }
}
