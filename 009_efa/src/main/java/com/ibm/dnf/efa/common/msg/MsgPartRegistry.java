/*
 * Maps each message-part class to one entry holding its registered transformer, enricher and
 * validator, and keeps a case-insensitive index from part names to those same entries. Every
 * register method goes through addEntry, which creates or reuses the single entry for a class. So
 * a transformer, an enricher and a validator registered for one class fill three slots of a shared
 * entry. The set methods are plain aliases for the register methods. Class-based getters resolve
 * through MapUtil.getEntryForClass, and the name-based getter reads nameMap. Only the class-based
 * transformer lookup throws when nothing matches.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.util.MapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MsgPartRegistry {
	static final String copyright = 
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor.\n" +
		" */\n";
	public static final String PARTNAME_UNKOWN = "PARTNAME_UNKOWN";
	public static final String PARTNAME_BODY = "BODY";
	/**
	 * Keyed by lower-cased part name. Several names can point at one entry, and only transformer
	 * registrations add keys here.
	 */
	protected Map<String, MsgPartMapEntry> nameMap = new HashMap<String, MsgPartMapEntry>();
	/**
	 * Holds one entry per registered class. nameMap holds the same entry objects, so a change made
	 * through either map is visible in both.
	 */
	protected Map<Class<?>, MsgPartMapEntry> partMap = new HashMap<Class<?>,MsgPartMapEntry>();
	//...............................................................................................
	public MsgPartRegistry() {
	}
	//...............................................................................................
    public void registerMsgPartTransformer(MsgPartTransformerIf p_transformer) {
    	// This is the only registration that supplies part names, so only classes with a
    	// transformer become reachable by name. Registering a second transformer for the same
    	// class replaces the first, but the old names stay in nameMap.
    	MsgPartMapEntry entry = addEntry(p_transformer.getEfaMsgClass(),p_transformer.getPartNames());
    	entry.setMsgPartTransformer(p_transformer);
    	return;
    }
	//...............................................................................................
	public void setMsgPartTransformer(MsgPartTransformerIf p_transformer) {
    	registerMsgPartTransformer(p_transformer);
    	return;
	}
	//...............................................................................................
	public void registerMsgPartEnricher(MsgPartEnricherIf p_enricher) {
		// Passes null names, so no name keys are added. A later enricher for the same class
		// overwrites this one in the shared entry.
		MsgPartMapEntry entry = addEntry(p_enricher.getEfaMsgClass(),null);
		entry.setMsgPartEnricher(p_enricher);
		return;
	}
	//...............................................................................................
	public void setMsgPartEnricher(MsgPartEnricherIf p_enricher) {
		registerMsgPartEnricher(p_enricher);
		return;
	}
	//...............................................................................................
	public void registerMsgPartValidator(MsgPartValidatorIf p_validator) {
    	// Like the enricher path, this adds no names and replaces any validator already stored for
    	// the class.
    	MsgPartMapEntry entry = addEntry(p_validator.getEfaMsgClass(),null);
    	entry.setMsgPartValidator(p_validator);
    	return;
	}
	//...............................................................................................
	public void setMsgPartValidator(MsgPartValidatorIf p_validator) {
    	registerMsgPartValidator(p_validator);
    	return;
	}
	//...............................................................................................
	public MsgPartTransformerIf getMsgPartTransformer(String p_partName) {
		// Returns null both when the name is unknown and when the matching entry has no
		// transformer. A null name throws NullPointerException inside getEntryForName.
		MsgPartMapEntry entry = getEntryForName(p_partName);
		return entry != null ? entry.getMsgPartTransformer() : null;
	}
	//...............................................................................................
	public MsgPartTransformerIf getMsgPartTransformer(Class<?> p_class) throws MsgTransformerMissingException {
		// Matching is delegated to MapUtil rather than partMap.get, so which registered class
		// answers for p_class is decided there.
		MsgPartMapEntry entry = (MsgPartMapEntry) MapUtil.getEntryForClass(partMap,p_class);
		if (entry != null) {
			return entry.getMsgPartTransformer();
		}
		// Thrown only when no entry matches at all. An entry created only by an enricher or
		// validator returns its null transformer instead of throwing. The class name is the single
		// message parameter.
		throw new MsgTransformerMissingException("DNFO3070E",new String[] {p_class.getName()});
	}
	//...............................................................................................
	public MsgPartEnricherIf getMsgPartEnricher(Class<?> p_class) {
		// Unlike the class-based transformer lookup, a missing entry here yields null rather than
		// an exception.
		MsgPartMapEntry entry = (MsgPartMapEntry) MapUtil.getEntryForClass(partMap,p_class);
		return entry != null ? entry.getMsgPartEnricher() : null;
	}
	//...............................................................................................
	public MsgPartValidatorIf getMsgPartValidator(Class<?> p_class) {
		MsgPartMapEntry entry = (MsgPartMapEntry) MapUtil.getEntryForClass(partMap,p_class);
		return entry != null ? entry.getMsgPartValidator() : null;
	}
	//...............................................................................................
	protected MsgPartMapEntry getEntryForClass(Class<?> p_class) {
		// Exact-key lookup, unlike the MapUtil-based getters above.
		return partMap.get(p_class);
	}
	//...............................................................................................
	protected MsgPartMapEntry getEntryForName(String p_name) {
		// Lower-cases the query to match how addEntry stores keys. For example, "Body" and "BODY"
		// both find the entry filed under "body".
		return nameMap.get(p_name.toLowerCase());
	}
	//...............................................................................................
	protected MsgPartMapEntry addEntry(Class<?> p_class,List<String> p_names) {
		// Reusing an existing entry is what lets all three kinds of registration for one class
		// share it.
		MsgPartMapEntry entry = partMap.get(p_class);
		if (entry == null) {
			entry = new MsgPartMapEntry();
			entry.setMsgPartClass(p_class);
			partMap.put(p_class,entry);
		}
		if (p_names != null) {
			Iterator<String> i = p_names.iterator();
			
			// the first name is the primary part name
			String name = i.next();
			entry.setPartName(name);
			
			// Indexes every name, including the first. For example, names ["BODY","Payload"] store
			// the keys "body" and "payload", both pointing at this entry. A name already held by
			// another class is rebound to this entry without warning.
			while (true) {
				nameMap.put(name.toLowerCase(),entry);
				if (!i.hasNext()) {
					break;
				}
				name = i.next();
			}
		}
		return entry;
	}
	//...............................................................................................
	//...............................................................................................
	private static class MsgPartMapEntry {
		/**
		 * Any of the three handler fields may be null when only some kinds of handler were
		 * registered for the class.
		 */
		protected Class<?>                msgPartClass;
		/**
		 * Holds only the first listed name. The other names exist only as keys in nameMap.
		 */
		protected String                  partName;
		protected MsgPartTransformerIf    msgPartTransformer;
		protected MsgPartEnricherIf       msgPartEnricher;
		protected MsgPartValidatorIf      msgPartValidator;
		
		public String getPartName() {
			return partName;
		}
		public void setPartName(String p_partName) {
			this.partName = p_partName;
		}
		public Class<?> getMsgPartClass() {
			return msgPartClass;
		}
		public void setMsgPartClass(Class<?> p_msgPartClass) {
			this.msgPartClass = p_msgPartClass;
		}
		public MsgPartTransformerIf getMsgPartTransformer() {
			return msgPartTransformer;
		}
		public void setMsgPartTransformer(MsgPartTransformerIf p_msgPartTransformer) {
			this.msgPartTransformer = p_msgPartTransformer;
		}
		public MsgPartEnricherIf getMsgPartEnricher() {
			return msgPartEnricher;
		}
		public void setMsgPartEnricher(MsgPartEnricherIf p_msgPartEnricher) {
			this.msgPartEnricher = p_msgPartEnricher;
		}
		public MsgPartValidatorIf getMsgPartValidator() {
			return msgPartValidator;
		}
		public void setMsgPartValidator(MsgPartValidatorIf p_msgPartValidator) {
			this.msgPartValidator = p_msgPartValidator;
		}
	}
	//...............................................................................................
	//...............................................................................................
}
