/*
 * Process-wide map from JNDI names to looked-up objects, shared by BrandedUrlTag and JndiLookupTag
 * through getInstance. Every method synchronizes on the single instance. Null keys are ignored by
 * get and put.
 */
package com.ibm.dnp.weblib.impl;

import java.util.HashMap;
import java.util.Map;

public final class JndiLookupCache {
  
  private final Map<String,Object> cacheMap = new HashMap<String,Object>();
  
  private static final JndiLookupCache SINGLETON = new JndiLookupCache();
  
  private JndiLookupCache() {
    super();
    return;
  }

  public synchronized Object get(String key) {
    if(key == null) {
      return null;
    } else {
        return cacheMap.get(key);
    }
  }

  public synchronized void put(String key, Object value) {
    if(key == null) {
      return;
    }
    // The same key replaces the old value. A null value makes get return null, which callers treat
    // as a miss.
    cacheMap.put(key, value);
    return;
  }
  
  public synchronized void clear() {
    cacheMap.clear();
    return;
  }

  public static final JndiLookupCache getInstance() {
    return SINGLETON;
  }
}
