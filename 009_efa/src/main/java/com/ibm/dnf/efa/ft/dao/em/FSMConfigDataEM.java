package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.SerializationException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaEncodingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EM implementation for FSM Config data entities.
 */
public class FSMConfigDataEM extends AbstractEntityManager {

	static final String copyright =
    "\n" +
      "/*\n" +
  	 " * Licensed materials - Property of Contoso\n" +
  	 " *\n" +
  	 " * 5655-FIN\n" +
  	 " * 5724-D96\n" +
  	 " *\n" +
  	 " * (C) Copyright Contoso Ltd. 2002, 2011\n" +
  	 " *\n" +
  	 " * US Government Users Restricted Rights - Use, duplication\n" +
  	 " * or disclosure restricted by GSA ADP Schedule Contract\n" +
  	 " * with Contoso Ltd.\n" +
  	 " */\n";
    
	/** <code>Logger</code> object for this class. */
	private static final String sourceClass = FSMConfigDataEM.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	/** The table name for the EM. */
	public static final String TABLE_NAME = "DNFO_CONFIG_DATA";

	/** The primary key column for the table. */
	protected static final String PK_COLUMN = "id";
	/** The FSM id column for the table. */
	protected static final String COLUMN_FSM_ID = "FSM_ID";
	/** The configuration name column for the table. */
	protected static final String COLUMN_CONFIG_NAME = "CONFIG_NAME";
	/** The key name column for the table. */
	protected static final String COLUMN_KEY_NAME = "KEY_NAME";
	/** The value column for the table. */
	protected static final String COLUMN_VALUE = "VALUE";
	
	/** The large value column for the table. */
	protected static final String COLUMN_LARGE_VALUE = "LARGE_VALUE";
	
	/** 
	 * <p>Values longer than this many bytes are stored in the LARGE_VALUE column instead of the VALUE column.</p>
	 */
	protected static final int SWAP_COLUMN_VALUE_SIZE_LIMIT = 30 * 1024;

	/**
	 * Create an instance of this entity manager.
	 */
	public FSMConfigDataEM() {
		// Columns are registered in the order object2Row adds values: FSM id, config name, key
		// name, value, large value.
		super(TABLE_NAME, FSMConfigData.class);
		this.tableDesc.setPkColumn(PK_COLUMN);
		this.tableDesc.addColumn(COLUMN_FSM_ID);
		this.tableDesc.addColumn(COLUMN_CONFIG_NAME);
		this.tableDesc.addColumn(COLUMN_KEY_NAME);
		this.tableDesc.addColumn(COLUMN_VALUE);
		this.tableDesc.addColumn(COLUMN_LARGE_VALUE);
	}
	
	/**
	 * <p>Converts a database record into a Java object.</p>
	 *
	 * @param result The database record to convert to an object.
	 *
	 * @return The object generated from the database record.
	 *
	 * @throws SQLException If the field could not be retrieved for the column associated with the field.
	 */
	@Override
	protected EntityIf row2Object(ResultSet result) throws SQLException {
		FSMConfigData fsmConfigData = new FSMConfigData();
		fsmConfigData.setId(ResultSetUtil.getLong(result, PK_COLUMN));
		fsmConfigData.setFsmId(ResultSetUtil.getLong(result, COLUMN_FSM_ID));
		fsmConfigData.setConfigName(result.getString(COLUMN_CONFIG_NAME));
		fsmConfigData.setKeyName(result.getString(COLUMN_KEY_NAME));
		fsmConfigData.setValue(ResultSetUtil.getBinaryData(result, COLUMN_VALUE));
		// object2Row puts a value in at most one column, so a null VALUE means the bytes, if any,
		// are in LARGE_VALUE.
		if (fsmConfigData.getValue() == null) {
			/* Large values are kept in the LARGE_VALUE column */
			fsmConfigData.setValue(ResultSetUtil.getBinaryData(result, COLUMN_LARGE_VALUE));
		}
		return fsmConfigData;
	}

	/**
	 * <p>Converts a Java object into a database record.</p>
	 *
	 * @param values The record defined from the Java object.
	 */
	@Override
	protected void object2Row(List<Object> values, EntityIf entity) {
		FSMConfigData fsmConfigData = (FSMConfigData) entity;
		values.add(fsmConfigData.getFsmId());
		values.add(fsmConfigData.getConfigName());
		values.add(fsmConfigData.getKeyName());
		// A null value and a zero-length value are both written as two nulls, so both read back as
		// null. Example: persistMap with "k" mapped to "" stores nothing in either column, and
		// findMap then returns "k" mapped to null.
		if (fsmConfigData.getValue() == null || fsmConfigData.getValue().getLength() == 0) {
			values.add(null);
			values.add(null);
		}
		else if (fsmConfigData.getValue().getLength() <= SWAP_COLUMN_VALUE_SIZE_LIMIT) {
			values.add(fsmConfigData.getValue().getData());
			values.add(null);
		}
		else {
			values.add(null);
			values.add(fsmConfigData.getValue().getData());
		}
	}
	/**
	 * <p>Finds an object with the specified id.</p>
	 * 
	 * @param id The object to be found
	 * @return The object if found, <code>null</code> if not found
	 */
	public FSMConfigData find(Long id) {
		FSMConfigData rc = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

		// Only the first matching row is returned.
		List<FSMConfigData> list = find(criteria, new ArrayList());

		if (list.size() > 0) {
			rc = list.get(0);
		}

		return rc;
	}

	/**
	 * <p>Finds objects for the specified fsmID and configName and converts them to and
	 * returns them in a Map.</p>
	 * 
	 * @param fsmId The value of the fsmId to select on
	 * @param configName The configName to select on
	 * @return A map of the key names to the UTF-8 decoded values that were found
	 */
	public Map<String, String> findMap(Long fsmId, String configName) {
		Map<String, String> map = new HashMap<String, String>();

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		criteria.addCriterion(Expressions.eq(COLUMN_CONFIG_NAME, configName));

		List<FSMConfigData> list = find(criteria, new ArrayList());

		// Each row becomes one entry. If two rows share a key name, the later one in the result
		// list wins. A null value is kept as a key mapped to null, and an empty map is returned
		// when nothing matches.
		for (FSMConfigData data : list) {
			try {
				map.put(data.getKeyName(), (data.getValue() != null ? new String(data.getValue().getData(), "UTF-8") : null));
			} catch (UnsupportedEncodingException e) {
				if (logger.isLoggable(Level.WARNING)) logger.warning("UnsupportedEncodingException: " + e.getMessage());
				// UTF-8 is a charset every Java platform must support, so this is not expected to
				// run. It is still wrapped in the application's encoding exception.
				throw new EfaEncodingException("DNFO9512E", new String[] {"UTF-8", e.getMessage()}, e);
			}
		}
		return map;
	}
	
	/**
	 * <p>Finds a serialized data structure for the specified fsmId and configName.</p>
	 * 
	 * @param fsmId The value of the fsmId to select on
	 * @param configName The configName to select on
	 * @return The deserialized data structure, or <code>null</code> if none found
	 */
	public HashMap<String, Map<String, String>> findSerializedData(Long fsmId, String configName) {
		HashMap<String, Map<String, String>> serializedData = null;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		criteria.addCriterion(Expressions.eq(COLUMN_CONFIG_NAME, configName));

		List<FSMConfigData> list = find(criteria, new ArrayList());

		if (list.size() > 0) {
			FSMConfigData fsmConfigData = list.get(0);
			try {
				// Only the first row is read, and its key name is ignored. Rows written by
				// persistSerialized always hold bytes, because ObjectOutputStream writes a stream
				// header even for a null map.
				byte[] data = fsmConfigData.getValue().getData();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				ObjectInputStream ois = new ObjectInputStream(bais);
				// Only the outer HashMap type is checked at runtime, not the key and value types.
				// A mismatch surfaces later, where the entries are used.
				serializedData = (HashMap<String, Map<String, String>>) ois.readObject();
			} catch (IOException e) {
				throw new SerializationException(fsmConfigData, "value", e);
			} catch (ClassNotFoundException e) {
				throw new SerializationException(fsmConfigData, "value", e);
			}
		}
		return serializedData;
	}
	
	/**
	 * <p>Persists the specified map of values to the database.</p>
	 * 
	 * @param map The values to persist, keyed by key name
	 * @param fsmId The value of the fsmId to persist on
	 * @param configName The configName to persist on
	 * <p>Note: stored entries whose key is not in the map are removed from the database.</p>
	 */
	public void persistMap(Map<String, String> map, Long fsmId, String configName) {
		// Keys updated in place are recorded here so that the second loop inserts rows only for
		// keys that had none.
		Set<String> persisted = new HashSet<String>();
		FSMConfigData configData;

		Criteria criteria = createCriteria();

		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		criteria.addCriterion(Expressions.eq(COLUMN_CONFIG_NAME, configName));

		List<FSMConfigData> list = find(criteria, new ArrayList());
		try {
			for (FSMConfigData data : list) {
				String keyName = data.getKeyName();
				// Stored keys missing from the map are deleted, so the map becomes the full set
				// for this FSM id and config name. An empty map deletes them all.
				if (map.containsKey(keyName)) {
					String value = map.get(keyName);
					data.setValue(value != null ? new BinaryData(value.getBytes("UTF-8")) : null);
					persisted.add(keyName);
					persist(data, false);
				} else {
					remove(data);
				}
			}
			for (String key : map.keySet()) {
				if (!persisted.contains(key)) {
					configData = new FSMConfigData();
					configData.setFsmId(fsmId);
					configData.setConfigName(configName);
					configData.setKeyName(key);
					String value = map.get(key);
					configData.setValue(value != null ? new BinaryData(value.getBytes("UTF-8")) : null);
					persist(configData, false);
				}
			}
		} catch (UnsupportedEncodingException e) {
			if (logger.isLoggable(Level.WARNING)) logger.warning("UnsupportedEncodingException: " + e.getMessage());
			throw new EfaEncodingException("DNFO9512E", new String[] {"UTF-8", e.getMessage()}, e);
		}
		
	}
	
	/**
	 * <p>Persists the specified serialized data structure to the database, overwriting any previous entry.</p>
	 * 
	 * @param serializedData The data structure to persist.
	 * @param fsmId The value of the fsmId to persist on
	 * @param configName The configName to persist on
	 * @param lookupExisting Indicates that any existing entry should be overwritten.
	 */
	public void persistSerialized(Map<String, Map<String, String>> serializedData, Long fsmId, String configName, boolean lookupExisting) {
		FSMConfigData configData = null;
		
		// With lookupExisting false, a new row is always inserted even if one exists, and
		// findSerializedData then reads only the first row found.
		if (lookupExisting) {
			Criteria criteria = createCriteria();
			criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
			criteria.addCriterion(Expressions.eq(COLUMN_CONFIG_NAME, configName));
			List<FSMConfigData> list = find(criteria, new ArrayList());
			if (list.size() > 0 ) {
				configData = list.get(0);
			}
		}
		if (configData == null) {
			configData = new FSMConfigData();
			configData.setFsmId(fsmId);
			configData.setConfigName(configName);
			// The key name is fixed because findSerializedData selects only on FSM id and config
			// name.
			configData.setKeyName("na");
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(serializedData);
			// The serialized size decides whether object2Row stores it in VALUE or LARGE_VALUE.
			configData.setValue(new BinaryData(baos.toByteArray()));
			if (logger.isLoggable(Level.FINER)) {
				BinaryData value = configData.getValue();
				logger.finer("Serialized data, length [" + value.getLength() + "] value [" + value + "]");
			}
			persist(configData, false);
		} catch (IOException e) {
			if (logger.isLoggable(Level.WARNING)) logger.warning("IOException: " + e.getMessage());
			throw new SerializationException(new FSMConfigData(), "value", e);
		}
	}
	
	/**
	 * <p>Removes any entries with the provided FSM id from the database.</p>
	 * 
	 * @param fsmId The FSM id to remove the entries for.
	 */
	public void removeForFSM(Long fsmId) {
		// Removes rows of every config name for this FSM id, not just one map.
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.eq(COLUMN_FSM_ID, fsmId));
		remove(criteria);
	}
	
	/**
	 * <p>Removes any entries whose FSM id is selected by the provided subselect from the database.</p>
	 * 
	 * @param subselect The subselect selecting the FSM ids to remove the entries for.
	 */
	public void removeForFSM(SubselectExpression subselect) {
		Criteria criteria = createCriteria();
		criteria.addCriterion(Expressions.in(COLUMN_FSM_ID, subselect));
		remove(criteria);
	}
}
