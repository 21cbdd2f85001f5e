package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.DispositionEnum;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The entity manager for objects of type DownloadFSMData
 * @see com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData
 */

public class DownloadFSMDataEM extends ScenarioFSMDataEM {

	final static String copyright =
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
    	
    /** The name of the table in the database that the <code>DownloadFSMData</code> objects are stored in. */
    protected static final String TABLE_NAME = "DNFO_FSM_DOWNLOAD";

    /** The primary key column for the table. */
    protected static final String PK_COLUMN = "id";
    
    /** The filename column */
    protected static final String COLUMN_FILE_NAME = "FILE_NAME";
    
    /** The dataset name column */
    protected static final String COLUMN_DATASET_NAME = "DATASET_NAME";
    
    /** The dataset disposition column */
    protected static final String COLUMN_DISPOSITION = "DISPOSITION";
    
    /** The maximum record length column */
    protected static final String COLUMN_MAX_RECLEN = "MAX_RECLEN";
    
    /** Digest algorithm */
    protected static final String COLUMN_DIGEST_ALGORITHM = "DIGEST_ALGORITHM";
    
    /** Digest value */
    protected static final String COLUMN_DIGEST_VALUE = "DIGEST_VALUE";

    /** Delivery Notification */
    protected static final String COLUMN_DELIVERY_NOTIF = "DELIVERY_NOTIF";

    /** File Info */
    protected static final String COLUMN_FILE_INFO = "FILE_INFO";

    /** File Description */
    protected static final String COLUMN_FILE_DESCRIPTION = "FILE_DESCRIPTION";

    /** Header Info */
    protected static final String COLUMN_HEADER_INFO = "HEADER_INFO";

    /** Local Reference */
    protected static final String COLUMN_LOCAL_REF = "LOCAL_REF";

    /**
     * Creates a new <code>DownloadFSMDataEM</code> object.
     */
    public DownloadFSMDataEM() {
        // These columns are registered in the same order in which object2Row adds their values:
        // file name, dataset name, disposition, max record length, delivery notification, digest
        // algorithm, digest value, file info, file description, header info, local reference.
        // Adding, removing or moving a column means changing both places.
        super(TABLE_NAME, DownloadFSMData.class);
        this.tableDesc.setPkColumn(PK_COLUMN);
        // The id is not generated for this table. It is also the FSM id under which both option
        // maps are stored in the config data table.
        this.tableDesc.setPkGenerated(false);
        this.tableDesc.addColumn(COLUMN_FILE_NAME);
        this.tableDesc.addColumn(COLUMN_DATASET_NAME);
        this.tableDesc.addColumn(COLUMN_DISPOSITION);
        this.tableDesc.addColumn(COLUMN_MAX_RECLEN);
        this.tableDesc.addColumn(COLUMN_DELIVERY_NOTIF);
        this.tableDesc.addColumn(COLUMN_DIGEST_ALGORITHM);
        this.tableDesc.addColumn(COLUMN_DIGEST_VALUE);
        this.tableDesc.addColumn(COLUMN_FILE_INFO);
        this.tableDesc.addColumn(COLUMN_FILE_DESCRIPTION);
        this.tableDesc.addColumn(COLUMN_HEADER_INFO);

        this.tableDesc.addColumn(COLUMN_LOCAL_REF);
        // Runs after this class's own columns, matching object2Row, which calls super.object2Row
        // only after adding its own values.
        addColumns();
    }

    /**
     * Finds a <code>DownloadFSMData</code> instance based on an pk.
     *
     * @param id The primary key to filter on.
     *
     * @return A <code>DownloadFSMData</code> instance, or <code>null</code> if none found.
     */
    public DownloadFSMData find(Long id) {
        DownloadFSMData value = null;

        Criteria critera = createCriteria();

        critera.addCriterion(Expressions.eq(PK_COLUMN, id));

        // Only the first matching row is used. Nested options are loaded only when a row is found.
        List<DownloadFSMData> list = find(critera, new ArrayList<Object>());
        if (list.size() > 0) {
            value = list.get(0);
            
            findNestedElements(value);
        }

        return value;
    }
    
    /**
     * <p>Finds the nested elements for the specified entity.</p>
     *
     * @param entity The entity for which the nested elements are to be found.
     */
    protected void findNestedElements(DownloadFSMData entity) {
    	// Both option sets are read by entity id and config name. findMap returns an empty map
    	// when nothing is stored, so after a find both option objects are always set.
    	FSMConfigDataEM configDataEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
    	entity.setDownloadOptions(new DownloadOptions(configDataEM.findMap(entity.getId(), "DownloadOptions")));
    	entity.setProductInfoOptions(new ProductInfoOptions(configDataEM.findMap(entity.getId(), "ProductInfoOptions")));
    	super.findNestedElements(entity);
    }
    
    /**
     * <p>Persists the specified <code>EntityIf</code> object.</p>
     * <p>
     * If the specified object has a primary key, then the existing object is
     * updated, otherwise a new object is inserted.
     * </p>
     *
     * @param entity The object to persist.
     */
    @Override
    public void persist(EntityIf entity) {
    	// The row is written before the option maps, which are keyed by the entity id. persistMap
    	// deletes stored keys missing from the map, so each map replaces what was stored under its
    	// config name.
    	super.persist(entity);
    	DownloadFSMData downloadFSMData = (DownloadFSMData) entity;
	    FSMConfigDataEM configDataEM = (FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
	    if (downloadFSMData.getDownloadOptions() != null) {
	    	configDataEM.persistMap(downloadFSMData.getDownloadOptions().getAll(),
	    							downloadFSMData.getId(), "DownloadOptions");
	    }
	    // Product info options are written without a null check, so they must be set before
	    // persist. Download options may be null, and their stored rows are then left untouched.
	    configDataEM.persistMap(downloadFSMData.getProductInfoOptions().getAll(),
	    							downloadFSMData.getId(), "ProductInfoOptions");
	    super.persistNestedElements(downloadFSMData);
    }
    
    /**
     * Removes an object from the database.
     *
     * @param pk The object to remove.
     */
    @Override
    public void remove(EntityIf pk) {
        // The primary key must be a Long; any other type fails with ClassCastException.
        remove((Long) pk.getPk());
    } 

    /**
     * Removes an object from the database.
     *
     * @param pk The primary key identifying the object to remove.
     */
    public void remove(Long pk) {
        // A null key removes nothing. Nested elements are removed first, before the row that keys
        // them.
        if (pk != null) {
        	removeNestedElements(pk);
            Criteria criteria = createCriteria();
            
            criteria.addCriterion(Expressions.eq(PK_COLUMN, pk));
            
            remove(criteria);
        }
    }
                    
    /**
     * Removes multiple objects based on a sub-select.
     *
     * @param subselect The subselect to select objects to remove by.
     */
    public void remove(SubselectExpression subselect) {
    	// Nested elements are removed for the same subselect before the rows themselves.
    	removeNestedElements(subselect);
        Criteria criteria = createCriteria();

        criteria.addCriterion(Expressions.in(PK_COLUMN, subselect));

        remove(criteria);
    }
    
    /**
     * Converts a database record into a Java object.
     *
     * @param result The database record to convert to an object.
     *
     * @return The object generated from the database record.
     *
     * @throws SQLException If the field could not be retrieved for the column associated with the field.
     */
    @Override
    protected EntityIf row2Object(ResultSet result) throws SQLException {
        DownloadFSMData downloadFSMData = new DownloadFSMData();
        downloadFSMData.setId(ResultSetUtil.getLong(result, PK_COLUMN));
        
        TargetOptions targetOptions = new TargetOptions();
        targetOptions.setFileName(result.getString(COLUMN_FILE_NAME));
        targetOptions.setDatasetName(result.getString(COLUMN_DATASET_NAME));
        targetOptions.setDisposition(DispositionEnum.value(ResultSetUtil.getString(result, COLUMN_DISPOSITION)));
        targetOptions.setMaxRecLen(ResultSetUtil.getInteger(result, COLUMN_MAX_RECLEN));
        downloadFSMData.setTargetOptions(targetOptions);
        
        downloadFSMData.setDeliveryNotification(ResultSetUtil.getBoolean(result, COLUMN_DELIVERY_NOTIF));
        
        downloadFSMData.setDigestAlgorithm(result.getString(COLUMN_DIGEST_ALGORITHM));
        downloadFSMData.setDigestValue(result.getString(COLUMN_DIGEST_VALUE));
        // A null FILE_INFO or FILE_DESCRIPTION column leaves the field unset.
        BinaryData fileInfoData = ResultSetUtil.getBinaryData(result, COLUMN_FILE_INFO);
		if (fileInfoData != null) {
			downloadFSMData.setFileInfo(StringUtil.decode("UTF-8", fileInfoData.getData()));
		}
        BinaryData fileDescriptionData = ResultSetUtil.getBinaryData(result, COLUMN_FILE_DESCRIPTION);
		if (fileDescriptionData != null) {
			downloadFSMData.setFileDescription(StringUtil.decode("UTF-8", fileDescriptionData.getData()));
		}
        downloadFSMData.setHeaderInfo(result.getString(COLUMN_HEADER_INFO));

        downloadFSMData.setLocalRef(result.getString(COLUMN_LOCAL_REF));

        // Inherited fields are filled after this class's own.
        super.row2Object(downloadFSMData, result);
        return downloadFSMData;
    }   

    /**
     * Converts a Java object into a database record.
     *
     * @param values The record defined from the Java object.
     */
    @Override
    protected void object2Row(List<Object> values, EntityIf entity) {
        DownloadFSMData downloadFSMData = (DownloadFSMData) entity;
        
        // Target options must be non-null before the entity is written.
        TargetOptions targetOptions = downloadFSMData.getTargetOptions();
        
        values.add(targetOptions.getFileName());
        values.add(targetOptions.getDatasetName());
        // Disposition is stored as its toString text and read back through DispositionEnum.value,
        // so the two must agree for a round trip.
        values.add(targetOptions.getDisposition() != null ? targetOptions.getDisposition().toString() : null);
        values.add(targetOptions.getMaxRecLen());

        values.add(downloadFSMData.isDeliveryNotification());

        values.add(downloadFSMData.getDigestAlgorithm());
        values.add(downloadFSMData.getDigestValue());
        // File info and description are stored as UTF-8 bytes, the same encoding row2Object
        // decodes with.
        values.add(downloadFSMData.getFileInfo() != null ? StringUtil.encode("UTF-8", downloadFSMData.getFileInfo()) : null);
        values.add(downloadFSMData.getFileDescription() != null ? StringUtil.encode("UTF-8", downloadFSMData.getFileDescription()) : null);
        values.add(downloadFSMData.getHeaderInfo());

        values.add(downloadFSMData.getLocalRef());

        super.object2Row(values, entity);
    }

}
