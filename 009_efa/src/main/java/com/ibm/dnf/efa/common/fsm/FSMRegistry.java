package com.ibm.dnf.efa.common.fsm;

import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class stores information about which FiniteStateMachineIf
 * objects should be used to perform the FSMs, and which
 * FSMEnrichmentHandlerIf objects should be used to enrich the fsm
 * instances of Messages.
 * 
 * This class also stores which FSMValidationHandlerIf handle validation of
 * messages during their FSM creation
 * 
 */
public class FSMRegistry {

  final static String copyright = "\n/*\n" +
  	" * Licensed materials - Property of ExampleCo\n" + 
  	" *\n" + 
  	" * 5655-FIN\n" + 
  	" * 5724-D96\n" + 
  	" *\n" +
  	" * (C) Copyright ExampleCo 2002, 2011\n" + 
  	" *\n" + 
  	" * US Government Users Restricted Rights - Use, duplication\n" +
  	" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
  	" * with ExampleCo.\n" + 
  	" */\n";



  /**
   * Plain HashMaps with no locking of their own; sharing a registry across threads is left to the
   * caller.
   */
  protected Map<FSMStoryEnum,FiniteStateMachineIf> fsmMap =
      new HashMap<FSMStoryEnum,FiniteStateMachineIf>();
  protected Map<Class<?>,FSMEnrichmentHandlerIf> enricherMap =
      new HashMap<Class<?>,FSMEnrichmentHandlerIf>();
  protected Map<Class<?>,FSMValidationHandlerIf> validatorMap =
          new HashMap<Class<?>,FSMValidationHandlerIf>();



  /**
   * Register a given FiniteStateMachineIf with the registry for each of
   * the stories it handles.
   * @param fsmi the FiniteStateMachineIf implementation to register
   * @see FiniteStateMachineIf
   */
  public void registerFSM(final FiniteStateMachineIf fsmi) {

    // Each story maps to one machine: registering a second machine for the same story replaces the
    // first, and a machine with no stories registers nothing.
    FSMStoryEnum[] stories = fsmi.getStories();

    for (int i=0; i<stories.length; i++) {
      fsmMap.put(stories[i], fsmi);
    }
  }



  /**
   * Set the FiniteStateMachineIf to be used for its stories.
   * @param fsmi the FiniteStateMachineIf to use.
   */
  public void setFsm(final FiniteStateMachineIf fsmi) {

    // Adds to the registry like registerFSM; earlier registrations for other stories remain.
    registerFSM(fsmi);
  }



  /**
   * Return the FiniteStateMachineIf implementation associated with an
   *   FSM story, or null if none is registered.
   * @param fsmse
   *          the FSM story to return an implementation for
   * @return the FiniteStateMachineIf to use for the given story.
   * @see FiniteStateMachineIf
   */
  public FiniteStateMachineIf getFSM(final FSMStoryEnum fsmse) {

    return fsmMap.get(fsmse);
  }



  /**
   * 
   * Get the correct FiniteStateMachineIf implementation associated with
   * the various pieces of a FSM story key.
   *
   * @param type the FSM type
   * @param entity the FSM object
   * @param mode the FSM mode
   * @return the FiniteStateMachineIf registered for the resulting story
   */
  public FiniteStateMachineIf getFSM(final FSMTypeEnum type,
                                     final FSMObjectEnum entity,
                                     final FSMModeEnum mode) {

    // Any null argument makes getStoryKey throw NullPointerException.
    final String key = FSMStoryEnum.getStoryKey(type, entity, mode);

    // A combination with no defined story makes value(key) throw EfaIllegalArgumentException
    // instead of returning null; a defined story with no registered machine returns null.
    return getFSM(FSMStoryEnum.value(key));
  }



  /**
   * Register a given FSMEnrichmentHandlerIf object with the registry.
   *   This object is stored in a Map, with key being the result of the
   *   implementation of this object's getObjClass() method. In other
   *   words, it is expected that each FSM enrichment handler will
   *   handle one class or class of objects.
   * @param fsmehi the FSMEnrichmentHandlerIf handler to register.
   * @see FSMEnrichmentHandlerIf
   */
  public void registerFSMEnrichmentHandler(final FSMEnrichmentHandlerIf fsmehi) {

    // One handler per class: a second handler reporting the same getObjClass() replaces the first.
    enricherMap.put(fsmehi.getObjClass(), fsmehi);

    // Gives the handler a back-reference to this registry once it is in the map.
    fsmehi.setFsmRegistry(this);
  }



  /**
   * Set the FSMEnrichmentHandlerIf implementation as a handler for a given
   * message type.
   * @param fsmehi the FSMEnrichmentHandlerIf to use.
   */
  public void setFsmEnricher(final FSMEnrichmentHandlerIf fsmehi) {

    registerFSMEnrichmentHandler(fsmehi);
  }



  /**
   * Return a given FSMEnrichmentHandlerIf object of a specified class.  If
   * none is found, null may be returned.
   * @param c the class we seek an implementation for (or subclass of)
   * @return the FSMEnrichmentHandlerIf to use for the given class.
   * @see FSMEnrichmentHandlerIf
   */
  public FSMEnrichmentHandlerIf getFSMEnrichmentHandler(final Class<?> c) {

    // Lookup goes through MapUtil rather than a direct get, so a handler may be found for a
    // subclass of its registered class; callers must handle null.
    return (FSMEnrichmentHandlerIf)MapUtil.getEntryForClass(enricherMap, c);
  }
  
  
  
  /**
   * Register a given FSMValidationHandlerIf object with the registry.
   *   This object is stored in a Map, with key being the result of the
   *   implementation of this object's getObjClass() method. In other
   *   words, it is expected that each FSM validation handler will
   *   handle one class or class of objects.
   * @param fsmvhi the FSMValidationHandlerIf handler to register.
   * @see FSMValidationHandlerIf
   */
  public void registerFSMValidationHandler(final FSMValidationHandlerIf fsmvhi) {

    // Same replacement rule as for enrichment handlers: one validator per getObjClass() value.
    validatorMap.put(fsmvhi.getObjClass(), fsmvhi);

    fsmvhi.setFsmRegistry(this);
  }
  
  

  /**
   * Set the FSMValidationHandlerIf implementation as a handler for a given
   * message type.
   * @param fsmvhi the FSMValidationHandlerIf to use.
   */
  public void setFsmValidator(final FSMValidationHandlerIf fsmvhi) {

    registerFSMValidationHandler(fsmvhi);
  }
  


  /**
   * Return a given FSMValidationHandlerIf object of a specified class.  If
   * none is found, null may be returned.
   * @param c the class we seek an implementation for (or subclass of)
   * @return the FSMValidationHandlerIf to use for the given class.
   * @see FSMValidationHandlerIf
   */
  public FSMValidationHandlerIf getFSMValidatorHandler(final Class<?> c) {

    // Result is cast back from MapUtil's return type; callers must handle null.
    return (FSMValidationHandlerIf)MapUtil.getEntryForClass(validatorMap, c);
  }
}
