/*
 * Answers permission questions for users of the RM component by turning security roles into
 * allowed actions. It fetches each user's security roles per organisational unit from a remote
 * provider service and caches them by user and OU. The attributes of DnfRmAccessControl keys, one
 * key per OU and BIC, become sets of authorisation and query/answer actions. Each public query
 * first loads the user's roles through getUserRights if the cache has none, which asks getOus for
 * the OU list, loaded once from the SYSOU configuration. map2Permission turns an action into the
 * attribute name a role must carry, and add2AuthActions and add2QaActions expand a name back into
 * every action it grants.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.ActionIf;
import com.ibm.dnf.rma.common.AuthorisationAction;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.RMAMessages;
import com.ibm.dnp.jab.common.COKey;
import com.ibm.dnp.jab.common.COspec;
import com.ibm.dnp.jab.common.EventData;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.was.RemoteProviderService;
import com.ibm.dnp.nlsutil.LocException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SecurityHandler {
	private static final String COPYRIGHT = "\n Licensed materials - Property of Example Corp\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";//$NON-NLS-1$

	private static final String CLAZZ = SecurityHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ);

	/**
	 * Configuration OU that holds the OU list and receives every event this class stores.
	 */
	private static final String SYSOU = "SYSOU";//$NON-NLS-1$
	private static final String COS_DNIOU = "DniOUCos"; //$NON-NLS-1$
	/**
	 * Middle part of the configuration object names of OUs, which have the form SYSOU:DniOU:name.
	 */
	private static final String CT_DNIOU = "DniOU"; //$NON-NLS-1$

	/**
	 * Type of configuration key that carries RM access rights; the key name is a BIC and its
	 * attribute names are permission names.
	 */
	private static final String CT_RM_AC = "DnfRmAccessControl";//$NON-NLS-1$
	private static final String ASTERISK = "*";//$NON-NLS-1$

	/**
	 * Maps user id to OU name to that user's roles in the OU, with invalid keys already removed;
	 * it is a synchronized map, so concurrent requests can read and store entries.
	 */
	private Map<String, Map<String, List<? extends RoleDefIf>>> cache = null;
	private RemoteProviderService remoteService = null;
	/**
	 * OU names taken from the configuration; an empty set means not loaded yet, so the next getOus
	 * call loads it.
	 */
	private Collection<String> ous = null;

	/**
	 * Konstruktor um remote Service, ueber den die Security-Rollen abgefragt werden, zu initialisieren.
	 * 
	 * @param remoteService	der remote Service, ueber den die Security-Rollen abgefragt werden
	 */
	public SecurityHandler(RemoteProviderService remoteService) {
		cache = Collections.synchronizedMap(new HashMap<String, Map<String, List<? extends RoleDefIf>>>());
		this.remoteService = remoteService;
		
		this.ous = new HashSet<String>(); 
	}

	/**
	 * Synchronized like updateOus, so only one thread loads the OU list at a time; if loading
	 * fails or finds no OU, the set stays empty and the next call tries again.
	 */
	private synchronized Collection<String> getOus() throws LocException {
		if (this.ous.isEmpty()) {
			updateOus();
		}
		
		return this.ous;
	}

	/**
	 * The cached roles of the user in the OU; an OU the user has no roles in gives an empty list.
	 */
	private List<? extends RoleDefIf> getCachedRoles(String userId, String ou) {
		// Relies on the user's entry existing, which each caller ensures by calling getUserRights
		// first.
		List<? extends RoleDefIf> roles = this.cache.get(userId).get(ou);
		return (roles == null) ? new ArrayList<RoleDefIf>() : roles;
	}

	/**
	 * Ermittelt die erlaubten Aktionen des Benutzers in einer bestimmten Organisational Unit fuer einen
	 * bestimmten BIC-Code.
	 * 
	 * @param userId	ID des Benutzers
	 * @param ou		Name der Organisational Unit
	 * @param bic		BIC-Code
	 * @return			erlaubte Aktionen des Benutzers
	 * @throws LocException	wenn die Berechtigungen nicht ermittelt werden konnten
	 */	
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public EnumSet<AuthorisationAction> getAllowedAuthActions(String userId, String ou, String bic) throws LocException {
		LOGGER.entering(CLAZZ, "getAllowedAuthActions", new Object[] {userId, ou, bic}); //$NON-NLS-1$
		
		// Identifies the access-control object for this OU and BIC; a role grants something here
		// only when its key collection contains an equal key.
		COKey key = new COKey(ou, CT_RM_AC, bic);
		Iterator<? extends RoleDefIf> iterator;
		
		EnumSet<AuthorisationAction> actions = EnumSet.noneOf(AuthorisationAction.class);
		EnumSet<AuthorisationAction> allActions = EnumSet.allOf(AuthorisationAction.class);
		
		// Roles come from the remote service only on the first query for a user; later queries
		// reuse the cached map.
		if (this.cache.get(userId) == null) {
			getUserRights(userId);
		}
		
		iterator = getCachedRoles(userId, ou).iterator();
		
		// Stops early once every action is collected, since further roles cannot add any.
		while (iterator.hasNext() && !actions.containsAll(allActions)) {
			RoleDefIf rdi = iterator.next();
			
			if (rdi.getCOKeys().contains(key)) {
				// Each attribute name of the matching key is a permission; for example, CHANGE
				// adds REVOKE, DELETE, ENABLE, UPDATE and SET_MASTER_BICS, and the rule below then
				// adds RESEND as well.
				for (String attribute : rdi.getAttributes(key).keySet()) {
					add2AuthActions(attribute, actions);
				}
			}
		}
		
		//RESEND ist erlaubt, sobald irgendeine Aktion erlaubt ist
		if (!actions.isEmpty()) {
			// add2AuthActions never adds RESEND, so this rule is its only source in the
			// authorisation set; an empty set stays empty.
			actions.add(AuthorisationAction.RESEND);
		}
		
		LOGGER.exiting(CLAZZ, "getAllowedAuthActions", actions); //$NON-NLS-1$
		
		return actions;
	}	

	/**
	 * Ermittelt die erlaubten Aktionen des Benutzers in einer bestimmten Organisational Unit fuer einen
	 * bestimmten BIC-Code.
	 * 
	 * @param userId	ID des Benutzers
	 * @param ou		Name der Organisational Unit
	 * @param bic		BIC-Code
	 * @return			erlaubte Aktionen des Benutzers
	 * @throws LocException	wenn die Berechtigungen nicht ermittelt werden konnten
	 */	
	@SuppressWarnings("unchecked") //$NON-NLS-1$
	public EnumSet<QueryAnswerAction> getAllowedQaActions(String userId, String ou, String bic) throws LocException {
		LOGGER.entering(CLAZZ, "getAllowedQaActions", new Object[] {userId, ou, bic}); //$NON-NLS-1$
		
		COKey key = new COKey(ou, CT_RM_AC, bic);
		Iterator<? extends RoleDefIf> iterator;
		
		EnumSet<QueryAnswerAction> actions = EnumSet.noneOf(QueryAnswerAction.class);
		EnumSet<QueryAnswerAction> allActions = EnumSet.allOf(QueryAnswerAction.class);
		
		if (this.cache.get(userId) == null) {
			getUserRights(userId);
		}
		
		iterator = getCachedRoles(userId, ou).iterator();
		
		while (iterator.hasNext() && !actions.containsAll(allActions)) {
			RoleDefIf rdi = iterator.next();
			
			if (rdi.getCOKeys().contains(key)) {
				for (String attribute : rdi.getAttributes(key).keySet()) {
					// PROCESSQUERY already adds RESEND, so the rule below matters for sets built
					// from other permissions; for example, DELETEQUERY alone gives DELETE plus
					// RESEND.
					add2QaActions(attribute, actions);
				}
			}
		}
		
		//RESEND ist erlaubt, sobald irgendeine Aktion erlaubt ist
		if (!actions.isEmpty()) {
			actions.add(QueryAnswerAction.RESEND);
		}
		
		LOGGER.exiting(CLAZZ, "getAllowedQaActions", actions); //$NON-NLS-1$
		
		return actions;
	}	
	
	/**
	 * Ueberprueft, ob der Benutzer eine bestimmte Aktion auf einem RM-Objekt durchfuehren darf.
	 * 
	 * @param userId	ID des Benutzers
	 * @param object	RM-Objekt, auf dem die Aktion druchgefuehrt werden soll
	 * @param action	Aktion, die druchgefuehrt werden soll
	 * @return	<code>true</code> - der Benutzer darf die Aktion durchfuehren, <code>false</code> - der Benutzer
	 * 			hat nicht die noetigen Berechtigungen um die Aktion durchzufuehren
	 * @throws LocException	wenn die Berechtigungen nicht ermittelt werden konnten
	 */
	public boolean isAllowed(String userId, AbstractRmaObject object, AuthorisationAction action) throws LocException {
		LOGGER.entering(CLAZZ, "isAllowed", new Object[] {userId, object, action}); //$NON-NLS-1$
		
		boolean allowed = false;
		
		if (object != null) {
			// A null object gives false; otherwise the check runs on the object's OU and the name
			// of its own BIC.
			allowed = isAllowed(userId, object.getOu(), object.getOwnBic().getName(), action);
		}
		
		LOGGER.exiting(CLAZZ, "isAllowed", allowed); //$NON-NLS-1$
		
		return allowed;
	}
	
	public boolean isAllowed(String userId, String ou, String bic, AuthorisationAction action) throws LocException {
		LOGGER.entering(CLAZZ, "isAllowed", new Object[] {userId, ou, bic, action}); //$NON-NLS-1$
		
		boolean allowed = false;
		COKey key = new COKey(ou, CT_RM_AC, bic);
		List<? extends RoleDefIf> roles = null;
		
		if (this.cache.get(userId) == null) {
			getUserRights(userId);
		}
		
		if (this.cache.get(userId) != null) {
			roles = this.cache.get(userId).get(ou);
		}
		
		if (roles != null) {
			
			Iterator<? extends RoleDefIf> iterator = roles.iterator();
			
			while (iterator.hasNext() && !allowed) {
				RoleDefIf rdi = iterator.next();
				
				if (rdi.getCOKeys().contains(key)) {
					// A null action asks only whether any role in the OU holds the key for this
					// BIC, whatever its permissions.
					if (action == null) {
						allowed = true;
					} else if (AuthorisationAction.RESEND.equals(action)) {
						// RESEND has no permission name of its own, so it is decided from the full
						// action set: it is allowed if the user holds any permission on this OU
						// and BIC.
						if(getAllowedAuthActions(userId, ou, bic).contains(AuthorisationAction.RESEND)) {
							allowed = true;
						}
					} else {
						// The role must carry the mapped permission name; for example, REJECT is
						// checked as ACCEPT and ENABLE as CHANGE. The loop ends at the first role
						// that grants it.
						if (rdi.getAttributes(key).containsKey(map2Permission(action))) {
							allowed = true;
						}
					}
				} 
			}
		}
		LOGGER.exiting(CLAZZ, "isAllowed", allowed); //$NON-NLS-1$
		
		return allowed;
	}
	
	public boolean isAllowed(String userId, String ou, String bic, QueryAnswerAction action) throws LocException {
		LOGGER.entering(CLAZZ, "isAllowed", new Object[] {userId, ou, bic, action}); //$NON-NLS-1$
		
		boolean allowed = false;
		COKey key = new COKey(ou, CT_RM_AC, bic);
		List<? extends RoleDefIf> roles = null;
		
		if (this.cache.get(userId) == null) {
			getUserRights(userId);
		}
		
		if (this.cache.get(userId) != null) {
			roles = this.cache.get(userId).get(ou);
		}
		
		if (roles != null) {
			
			Iterator<? extends RoleDefIf> iterator = roles.iterator();
			
			while (iterator.hasNext() && !allowed) {
				RoleDefIf rdi = iterator.next();
				
				if (rdi.getCOKeys().contains(key)) {
					if (action == null) {
						allowed = true;
					} else {
						// Unlike the authorisation check, RESEND needs no special case here,
						// because map2Permission maps it to PROCESSQUERY like CREATE and UPDATE.
						if (rdi.getAttributes(key).containsKey(map2Permission(action))) {
							allowed = true;
						}
					}
				} 
			}
		}
		LOGGER.exiting(CLAZZ, "isAllowed", allowed); //$NON-NLS-1$
		
		return allowed;
	}

	public boolean isAllowed(String userId, AbstractRmaObject object, QueryAnswerAction action) throws LocException {
		LOGGER.entering(CLAZZ, "isAllowed", new Object[] {userId, object, action}); //$NON-NLS-1$
		
		boolean allowed = false;
		
		if (object != null) {
			// Same null handling as the authorisation overload taking an object.
			allowed = isAllowed(userId, object.getOu(), object.getOwnBic().getName(), action);
		}
		
		LOGGER.exiting(CLAZZ, "isAllowed", allowed); //$NON-NLS-1$
		
		return allowed;
	}
	/**
	 * Collects the names, that is the BICs, of access-control keys that the user's roles hold in
	 * one OU. A null action accepts every such key; otherwise a key counts only if a role lists
	 * the action's permission for it. The set merges duplicates when several roles hold the same
	 * BIC.
	 */
	public Set<String> getAllowedBics(String userId, String ou, ActionIf action) throws LocException {
		LOGGER.entering(CLAZZ, "getAllowedBics", new Object[] {userId, ou}); //$NON-NLS-1$
		
		Set<String> bics = new HashSet<String>();
		
		if (this.cache.get(userId) == null) {
			getUserRights(userId);
		}
		
		for (RoleDefIf rdi : getCachedRoles(userId, ou)) {
			for (COKey key : rdi.getCOKeys()) {
				if (CT_RM_AC.equals(key.getType())) {
					
					if (action != null) {
						String permission = null;
						// Only the two known action types get a permission name here.
						if (action instanceof AuthorisationAction) {
							permission = map2Permission((AuthorisationAction) action);
						} else if (action instanceof QueryAnswerAction) {
							permission = map2Permission((QueryAnswerAction) action);
						}
						// A role may return no attribute names for a key. That case is tested
						// first. AuthorisationAction.RESEND is decided from the full action set.
						if ((rdi.getAttributeNames(key) != null && rdi.getAttributeNames(key).contains(permission))
								|| (AuthorisationAction.RESEND.equals(action) && getAllowedAuthActions(userId, ou, key.getName()).contains(AuthorisationAction.RESEND))) {
							// The key name is the BIC, matching the COKey built from OU, type and
							// BIC in the other queries.
							bics.add(key.getName());
						}
					} else {
						bics.add(key.getName());
					}
				}
			}
		}
		
		LOGGER.exiting(CLAZZ, "getAllowedBics", bics); //$NON-NLS-1$
		
		return bics;
	}	
	
	/**
	 * Runs the per-OU query for every configured OU and keeps only OUs with at least one allowed
	 * BIC; each list is copied from a hash set, so its order is not fixed.
	 */
	public Map<String, List<String>> getAllowedBics(String userId, ActionIf action) throws LocException {
		LOGGER.entering(CLAZZ, "getAllowedBics", userId); //$NON-NLS-1$
		
		Map<String,List<String>> result = new HashMap<String, List<String>>();
		
		Iterator<String> ousIter = getOus().iterator();
		
		while (ousIter.hasNext()) {
			String ou = ousIter.next();
			Set<String> allowedBics = getAllowedBics(userId, ou, action);
			if (!allowedBics.isEmpty()) {
				result.put(ou, new ArrayList<String>(allowedBics));
			}
		}
		
		LOGGER.exiting(CLAZZ, "getAllowedBics", result); //$NON-NLS-1$
		
		return result;
	}	
	
	/**
	 * Several actions share one permission: ACCEPT covers ACCEPT and REJECT, CHANGE covers REVOKE,
	 * DELETE, ENABLE, UPDATE and SET_MASTER_BICS, and APPROVE covers APPROVE and REFUSE. Actions
	 * not listed, such as RESEND, get an empty string. The mapping mirrors add2AuthActions, so
	 * isAllowed and getAllowedAuthActions agree only while both are changed together.
	 */
	private String map2Permission(AuthorisationAction action) {
		LOGGER.entering(CLAZZ, "map2SecurityAction", action); //$NON-NLS-1$
		String permission = ""; //$NON-NLS-1$
		
		if (AuthorisationAction.CREATE.equals(action)) {
			permission = "CREATE"; //$NON-NLS-1$
		} else if (AuthorisationAction.ACCEPT.equals(action) ||
					AuthorisationAction.REJECT.equals(action)) {
			permission = "ACCEPT"; //$NON-NLS-1$
		} else if (AuthorisationAction.REVOKE.equals(action) ||
					AuthorisationAction.DELETE.equals(action) ||
					AuthorisationAction.ENABLE.equals(action) ||
					AuthorisationAction.UPDATE.equals(action) ||
					AuthorisationAction.SET_MASTER_BICS.equals(action)) {			
			permission = "CHANGE"; //$NON-NLS-1$
		} else if (AuthorisationAction.DELETE_STALE.equals(action)) {
			permission = "DELETESTALE"; //$NON-NLS-1$
		} else if (AuthorisationAction.BREAK_LOCK.equals(action)) {
			permission = "BREAKLOCK"; //$NON-NLS-1$
		} else if (AuthorisationAction.APPROVE.equals(action) ||
					AuthorisationAction.REFUSE.equals(action)) {
			permission = "APPROVE"; //$NON-NLS-1$
		}
		
		LOGGER.exiting(CLAZZ, "map2SecurityAction", permission); //$NON-NLS-1$
		
		return permission;
	}
	
	/**
	 * PROCESSQUERY covers six actions, RESEND among them; the mapping mirrors add2QaActions, and
	 * any action not listed gets an empty string.
	 */
	private String map2Permission(QueryAnswerAction action) {
		LOGGER.entering(CLAZZ, "map2SecurityAction", action); //$NON-NLS-1$
		String permission = ""; //$NON-NLS-1$
		
		if (QueryAnswerAction.CREATE.equals(action) ||
					QueryAnswerAction.UPDATE.equals(action) ||
					QueryAnswerAction.RESEND.equals(action) ||
					QueryAnswerAction.MARK_AS_ANSWERED.equals(action) ||
					QueryAnswerAction.MARK_AS_READ.equals(action) ||
					QueryAnswerAction.SET_MASTER_BICS.equals(action)) {
			permission = "PROCESSQUERY"; //$NON-NLS-1$
		} else if (QueryAnswerAction.DELETE.equals(action)) {
			permission = "DELETEQUERY"; //$NON-NLS-1$
		} else if (QueryAnswerAction.APPROVE.equals(action) ||
					QueryAnswerAction.REFUSE.equals(action)) {
			permission = "APPROVE"; //$NON-NLS-1$
		} else if (QueryAnswerAction.BREAK_LOCK.equals(action)) {
			permission = "BREAKLOCK"; //$NON-NLS-1$
		}
		
		LOGGER.exiting(CLAZZ, "map2SecurityAction", permission); //$NON-NLS-1$
		
		return permission;
	}

	/**
	 * Unknown permission names are ignored, so other attributes on the same key add no action.
	 */
	private void add2AuthActions(String permission, EnumSet<AuthorisationAction> actions) {
		LOGGER.entering(CLAZZ, "add2AuthActions", new Object[]{permission, actions}); //$NON-NLS-1$
		
		if ("CREATE".equals(permission)) {			 //$NON-NLS-1$
			actions.add(AuthorisationAction.CREATE);
		} else if ("ACCEPT".equals(permission)) { //$NON-NLS-1$
			actions.add(AuthorisationAction.ACCEPT);
			actions.add(AuthorisationAction.REJECT);
		} else if ("CHANGE".equals(permission)) { //$NON-NLS-1$
			actions.add(AuthorisationAction.REVOKE);
			actions.add(AuthorisationAction.DELETE);
			actions.add(AuthorisationAction.ENABLE);
			actions.add(AuthorisationAction.UPDATE);
			actions.add(AuthorisationAction.SET_MASTER_BICS);
		} else if ("DELETESTALE".equals(permission)) { //$NON-NLS-1$
			actions.add(AuthorisationAction.DELETE_STALE);
		} else if ("BREAKLOCK".equals(permission)) { //$NON-NLS-1$
			actions.add(AuthorisationAction.BREAK_LOCK);
		} else if ("APPROVE".equals(permission)) { //$NON-NLS-1$
			actions.add(AuthorisationAction.APPROVE);
			actions.add(AuthorisationAction.REFUSE);
		}
		
		LOGGER.exiting(CLAZZ, "add2AuthActions", actions); //$NON-NLS-1$
	}	

	/**
	 * Same expansion for query/answer actions; unknown names are ignored here too.
	 */
	private void add2QaActions(String permission, EnumSet<QueryAnswerAction> actions) {
		LOGGER.entering(CLAZZ, "add2QaActions", new Object[]{permission, actions}); //$NON-NLS-1$
		
		if ("PROCESSQUERY".equals(permission)) {			 //$NON-NLS-1$
			actions.add(QueryAnswerAction.CREATE);
			actions.add(QueryAnswerAction.UPDATE);
			actions.add(QueryAnswerAction.MARK_AS_ANSWERED);
			actions.add(QueryAnswerAction.MARK_AS_READ);
			actions.add(QueryAnswerAction.RESEND);
			actions.add(QueryAnswerAction.SET_MASTER_BICS);
		} else if ("DELETEQUERY".equals(permission)) { //$NON-NLS-1$
			actions.add(QueryAnswerAction.DELETE);
		} else if ("BREAKLOCK".equals(permission)) { //$NON-NLS-1$
			actions.add(QueryAnswerAction.BREAK_LOCK);
		} else if ("APPROVE".equals(permission)) { //$NON-NLS-1$
			actions.add(QueryAnswerAction.APPROVE);
			actions.add(QueryAnswerAction.REFUSE);
		}
		
		
		LOGGER.exiting(CLAZZ, "add2QaActions", actions); //$NON-NLS-1$
	}	
	
	/**
	 * Builds the user's complete OU-to-roles map and stores it with a single put, so readers never
	 * see a half-filled entry; every configured OU gets an entry, even when its returned role list
	 * is empty.
	 */
	private void getUserRights(String userId) throws LocException {
		LOGGER.entering(CLAZZ, "getUserRights", userId); //$NON-NLS-1$
				
		Collection<COspec> specs = new HashSet<COspec>(1);
		// A single spec with the access-control type, and the asterisk as its name, is sent for
		// every OU.
		specs.add(new COspec(CT_RM_AC, ASTERISK));
		
		Map<String, List<? extends RoleDefIf>> rolesByOu = new HashMap<String, List<? extends RoleDefIf>>();
		
		Iterator<String> ousIter = getOus().iterator();
		
		while (ousIter.hasNext()) {
			String ou = ousIter.next();
			
			// One remote call per configured OU.
			List<? extends RoleDefIf> securityRoles = this.remoteService.getSecurityRoles(ou, userId, specs);
			
			for (RoleDefIf rdi : securityRoles) {
				Set<COKey> invalidKeys = new HashSet<COKey>();
				//keys pruefen, Namen mit ungleich 8 Stellen sind ungueltig und werden entfernt
				for (COKey key : rdi.getCOKeys()) {
					if (CT_RM_AC.equals(key.getType())) {
						// Access-control key names must have exactly eight characters, so a seven-
						// or nine-character name is dropped; each such key is logged and reported
						// as an event to SYSOU.
						if (key.getName().length() != 8) {
							LOGGER.logp(Level.FINER, CLAZZ, "getUserRights", "Invalid CO of type DnfRmAccessControl: {0}", key.getName()); //$NON-NLS-1$ //$NON-NLS-2$
							invalidKeys.add(key);
							
							try {
								String[] args = {CT_RM_AC, key.getName()};
								EventData data = EventUtil.createEventData(RMAMessages.INVALID_CONF_OBJ_2, args);
								// A failed event store is only logged, so loading the roles
								// continues.
								this.remoteService.store(SYSOU, data, false);
							} catch (EventException e) {
								LOGGER.logp(Level.SEVERE, CLAZZ, "getUserRights", "EventException: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$
							}
							
						}
					}
				}
				if (invalidKeys != null) {
					// Removal happens after the loop over the keys, since removing during the
					// for-each loop would break the iteration; afterwards no check can match the
					// bad keys.
					rdi.getCOKeys().removeAll(invalidKeys);
				}
			}
			
			rolesByOu.put(ou, securityRoles);
		}
		
		this.cache.put(userId, rolesByOu);
		
		LOGGER.exiting(CLAZZ, "getUserRights"); //$NON-NLS-1$
	}

	/**
	 * getOus tests for emptiness under the same lock. The second test inside keeps the OUs from
	 * being loaded and added twice.
	 */
	private synchronized void updateOus() throws LocException {
		LOGGER.entering(CLAZZ, "updateOus"); //$NON-NLS-1$
		
		if (this.ous.isEmpty()) {
			// Configuration objects of the DniOUCos set in SYSOU; their names carry the OU names.
			Map<String, ?> configurationObjectSet = this.remoteService.getConfigurationObjectSet(SYSOU, COS_DNIOU);
			
			// With no configuration, the MQ user from JNDI is named in both a stored event and the
			// thrown LocException; if the lookup fails, the empty default is used.
			if (configurationObjectSet.isEmpty()) {
				String mqUser = ""; //$NON-NLS-1$
				
				try {
					InitialContext ctx = new InitialContext();
					try {
						mqUser = (String) ctx.lookup("java:comp/env/mqUser"); //$NON-NLS-1$
					} finally {
						// Closing in finally releases the context even when the lookup throws.
						ctx.close();
					}
				} catch (NamingException e) {
					LOGGER.logp(Level.WARNING, CLAZZ, "updateOus", "MQUser not found in JNDI"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				try {
					String[] args = {mqUser};
					EventData data = EventUtil.createEventData(RMAMessages.NO_CFG_EVT_1, args);
					this.remoteService.store(SYSOU, data, false);
				} catch (EventException e) {
					LOGGER.logp(Level.SEVERE, CLAZZ, "updateOus", "EventException: {0}", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
					
				// The exception leaves the OU set empty, so a later call tries loading again.
				throw new LocException(RMAMessages.NO_CFG_1, new Object[] {mqUser});
			} else {
				for (String objectName : configurationObjectSet.keySet()) {
					if (objectName.startsWith(SYSOU + ":" + CT_DNIOU + ":")) { //$NON-NLS-1$ //$NON-NLS-2$
						
						// Strips the prefix, so SYSOU:DniOU:OU1 gives OU1; names with any other
						// prefix are skipped.
						String ouName = objectName.substring((SYSOU + ":" + CT_DNIOU + ":").length()); //$NON-NLS-1$ //$NON-NLS-2$
						
						// The system OUs SYSOU and DNFSYSOU are left out of the list, so
						// getUserRights fetches no roles for them.
						if (!SYSOU.equals(ouName) && !"DNFSYSOU".equals(ouName)) { //$NON-NLS-1$
							this.ous.add(ouName);
						}
					}
				}
			}
		}
		
		LOGGER.exiting(CLAZZ, "updateOus"); //$NON-NLS-1$
	}
}
