/*
 * Common type for every parsed JSON value: the is-methods test which kind it is, the as-methods
 * return it in typed form, and get looks up members by name or key and items by index.
 */
package com.ibm.dnp.weblib.json;

/**
 * Any JSON value, including primitives, objects, and arrays.
 */
public interface JsonValue {

  public boolean isString();

  public boolean isNumber();

  public boolean isObject();

  public boolean isArray();

  public boolean isBoolean();

  public boolean isNull();

  public String asString();

  public JsonNumber asNumber();

  public JsonObject asObject();

  public JsonArray asArray();

  public Boolean asBoolean();

  public JsonValue get(String name);

  public JsonValue get(JsonMemberKey key);

  public JsonValue get(int index);

}
