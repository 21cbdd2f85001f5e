package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.MultipleUniqueEntitiesException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.ft.dao.entity.FileSystemFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * FileSystemFSMData entity manager.
 * 
 *
 */
public class FileSystemFSMDataEM extends AbstractEntityManager {

	/**
     * Table name
     */
    protected static final String TABLE_NAME = "DNFO_FSM_FILE_SYS";

    /**
     * Name of the primary key column
     */
    protected static final String PK_COLUMN = "id";

    /**
     * Name of the work dir column
     */
    protected static final String COLUMN_WORK_DIR = "WORK_DIR";
    
    /**
     * Name of the base file name column
     */
    protected static final String COLUMN_BASE_FILE_NAME = "BASE_FILE_NAME";
    
    /**
     * Name of the file size column
     */
    protected static final String COLUMN_FILE_SIZE = "FILE_SIZE";
	
	/**
     * This constructor creates the EntityManager
     */
    public FileSystemFSMDataEM() {
        super(TABLE_NAME, FileSystemFSMData.class);
                
        //define table description
        tableDesc.setPkColumn(PK_COLUMN);
        // Ids are not generated here. The bean's id must be set before persist, and it also keys
        // the nested file options.
        tableDesc.setPkGenerated(false);
        tableDesc.addColumn(COLUMN_WORK_DIR);
        tableDesc.addColumn(COLUMN_BASE_FILE_NAME);
        tableDesc.addColumn(COLUMN_FILE_SIZE);
    }
    
    
    /**
     * Converts a result row into a java bean
     * 
     * @param resultSet
     *            Result set
     * @return the java bean which is filled with values from result set
     * @throws SQLException
     */
    @Override
    protected EntityIf row2Object(ResultSet resultSet) throws SQLException {
        FileSystemFSMData ret = new FileSystemFSMData();
        ret.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
        ret.setBaseFileName(resultSet.getString(COLUMN_BASE_FILE_NAME));
        ret.setFileSize(ResultSetUtil.getLong(resultSet, COLUMN_FILE_SIZE));
        ret.setWorkDir(resultSet.getString(COLUMN_WORK_DIR));

        return ret;
    }

    /**
     * Converts a java bean into a row
     * 
     * @param row
     *            Will by filled with values from the java bean
     * @param bean
     *            Java bean
     */
    @Override
    protected void object2Row(List<Object> row, EntityIf bean) {
    	FileSystemFSMData data = (FileSystemFSMData) bean;
        // Same order as the columns registered in the constructor. The primary key is not added.
        row.add(data.getWorkDir());
        row.add(data.getBaseFilename());
        row.add(data.getFileSize());
    }
    

    /**
     * Returns a FileSystemFSMData instance with elements from the database
     * 
     * @param id primary key
     * @return the instance found
     */
    public FileSystemFSMData find(Long id) {
        Criteria criteria = createCriteria();
        criteria.addCriterion(Expressions.eq(PK_COLUMN, id));

        List<FileSystemFSMData> result = find(criteria,
                new ArrayList<FileSystemFSMData>());
        FileSystemFSMData fs = null;
        // No match returns null. Nested file options are loaded only when exactly one row matches.
        if (result.size() == 1) {
            fs = result.get(0);
            findNestedElements(fs);
        } else if (result.size() > 1) {
            // More than one row for a primary key is treated as an error.
            throw new MultipleUniqueEntitiesException(FileSystemFSMData.class
                    .getName(), "id [" + id + "]");
        } 
        return fs;
    }
    
    /**
     * Finds nested elements, this methods uses other EMs
     * @param elem
     */
    protected void findNestedElements(FileSystemFSMData elem) {
    	// get the entity manager for nested elements
    	FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
    	
    	// fill the file options map
        elem.setFileOptions(new FileOptions(fsmConfigDataEM.findMap(
        		elem.getId(), "FileOptions")));
    }
    
    @Override
    public void persist(EntityIf bean) {
        // persist this EM
        super.persist(bean);
        // The row is written before the nested options. Both use the same id, and the options go
        // under the name "FileOptions", the name findNestedElements reads with.
        FileSystemFSMData elem = (FileSystemFSMData) bean;
        
        // persist the nested elements
        FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
        // getFileOptions must not return null here, or this throws a NullPointerException.
        fsmConfigDataEM.persistMap(
        		elem.getFileOptions().getAll(), 
        		elem.getId(),
        		"FileOptions");
    }
    
    @Override
    public void remove(EntityIf bean) {
        // The primary key must be a Long, or this throws a ClassCastException.
        remove((Long)bean.getPk());
    }
    
    /**
	 * Removes the nested data of the FileSystemFSMData for the given id
	 * @param id 
	 */
	public void remove(Long id) {
		// A null id removes nothing. Only the nested option entries for the id are removed here;
		// the row in this table is not.
		if (id != null) {
			// remove the nested data
			FSMConfigDataEM fsmConfigDataEM = 
	    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
			fsmConfigDataEM.removeForFSM(id);
		}
	}
	
	/**
	 * Removes the nested data of all instances found via subselect
	 * @param subselect remove criterion
	 */
	public void remove(SubselectExpression subselect) {
		// Only the nested option entries of the FSMs matched by the subselect are removed.
		FSMConfigDataEM fsmConfigDataEM = 
    		(FSMConfigDataEM)emRegistry.getEm(FSMConfigData.class);
		fsmConfigDataEM.removeForFSM(subselect);
	}
}
