/*
 * Read-only JSON object over a member map: the protected constructor rejects a null map or a null
 * key, and the public constructor holds no members.
 */
package com.ibm.dnp.weblib.json;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class JsonObjectImpl extends AbstractJsonObject {

  protected final Map<String, JsonValue> memberMap;

  protected JsonObjectImpl(final Map<String, JsonValue> map) {
    if (map == null) {
      throw new NullPointerException("members");
    }
    if (map.keySet().contains(null)) {
      throw new NullPointerException("members<null,*>");
    }
    // The unmodifiable view is not a copy, so later changes the caller makes to the map stay
    // visible here.
    memberMap = Collections.unmodifiableMap(map);
  }

  public JsonObjectImpl() {
    memberMap = Collections.emptyMap();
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
}
