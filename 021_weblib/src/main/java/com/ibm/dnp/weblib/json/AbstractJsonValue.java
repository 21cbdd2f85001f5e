package com.ibm.dnp.weblib.json;

/**
 * Defaults for every kind of value: each is-test is false, each as-conversion is null, and each
 * get returns JsonNull.NULL. Chained gets along a missing path therefore never throw. A concrete
 * type overrides only its own test and conversion.
 */
abstract class AbstractJsonValue
    implements JsonValue
{

//---------------------------------------
//--------- public obj method(s) ---------
//---------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isString()
     */
    @Override
    public boolean isString() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isNumber()
     */
    @Override
    public boolean isNumber() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isObject()
     */
    @Override
    public boolean isObject() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isArray()
     */
    @Override
    public boolean isArray() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isBoolean()
     */
    @Override
    public boolean isBoolean() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isNull()
     */
    @Override
    public boolean isNull() { return false; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asString()
     */
    @Override
    public String asString() { return null; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asNumber()
     */
    @Override
    public JsonNumber asNumber() { return null; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asObject()
     */
    @Override
    public JsonObject asObject() { return null; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asArray()
     */
    @Override
    public JsonArray asArray() { return null; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asBoolean()
     */
    @Override
    public Boolean asBoolean() { return null; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#get(java.lang.String)
     */
    @Override
    public JsonValue get( String key ) { return JsonNull.NULL; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#get(com.ibm.dnp.weblib.json.JsonMemberKey)
     */
    @Override
    public JsonValue get( JsonMemberKey key ) { return JsonNull.NULL; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#get(int)
     */
    @Override
    public JsonValue get( int index ) { return JsonNull.NULL; }

}
