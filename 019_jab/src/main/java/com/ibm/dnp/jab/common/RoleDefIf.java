package com.ibm.dnp.jab.common;

import java.util.Map;
import java.util.Set;

/**
 * Interface for defining the role mapping as derived from role correspondent
 * exit calls. Role definition consists of optional attribute definition and a
 * list of correspondent keys. This interface defines only the basic access
 * interface; instance must be prepared and instantiated by the specific
 * correspondent role exit implementation.
 * 
 * @see COKey
 * @see RoleDefImpl
 */
public interface RoleDefIf {
    /**
     * Interface fields are implicitly public, static and final, so this string is reachable
     * through every implementing class and through the interface itself.
     */
    static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Systems " +
        "2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - " +
        "Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n " +
        "with Northwind Systems.\n";


    /**
     * Returns the name of this role definition.
     * This name must not be null or an empty string.
     * 
     * @return role definition name.
     */
    String getName();


    /**
     * Gets the list of correspondent keys of this role.
     * This list must not be null and must contain at least one <code>COKey</code>
     * instance.
     * 
     * @return Set of COKey instances; minimum one COKey is returned.
     * 
     * @see #getAttributeNames(COKey)
     * @see #getAttributes(COKey)
     */
    Set<COKey> getCOKeys();


    /**
     * Gets set of attribute names for given correspondent key.
     * 
     * @param cokey Correspondent key for which the list of attribute names is
     *        to be retrieved. Parameter cannot be null.
     * 
     * @return Set of associated attribute names; may be null if no attribute
     *         names is defined for specified COKey.
     */
    Set<String> getAttributeNames(COKey cokey);


    /**
     * Gets the value set/map of all name/attributes of the specified correspondent
     * key. The result is either null (if there are no attributes defined), or a
     * Map containing all the name/value attributes of the specified correspondent
     * key that are the Map key (containing the attribute name) and the Map value
     * (containing the corresponding attribute value string).
     * 
     * <pre>
     *   Map attmap = rolemap.getAttributes(key);
     *   if (attmap != null) {
     *      // add overwrite inbound attributes
     *      attmap.putAll(inAttrs);
     *   }
     * </pre>
     * 
     * @param cokey Correspondent key for which the list of attributes is to be
     *        retrieved. Parameter cannot be null; the key must be one of the
     *        keys defined for this role definition.
     * 
     * @return Map containing all name/value attributes of the specified correspondent
     *         key; if there are no attributes defined the method will return 'null'.
     */
    Map<String,String> getAttributes(COKey cokey);

}
