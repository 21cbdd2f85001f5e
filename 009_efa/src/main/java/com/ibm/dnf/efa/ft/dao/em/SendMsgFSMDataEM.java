/*
 * Maps SendMsgFSMData entities to and from rows of the DNFO_FSM_SND_MSG table, and keeps their
 * option sets in config data stored separately through FSMConfigDataEM. To read, find selects by
 * key, turns each row into an object with row2Object, and then calls findNestedElements to attach
 * the option sets. To write, persist lets the base class store the row, persists transfer options
 * as their own entity, and then, if any option set is persistent, saves all option sets as one
 * serialized map under CONFIG_DATA_NAME. object2Row appends parameters in the order the
 * constructor registers the columns, then adds the parent's parameters. Both removal paths delete
 * nested elements before the row itself.
 */
package com.ibm.dnf.efa.ft.dao.em;

import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.dao.sql.Criteria;
import com.ibm.dnf.efa.common.dao.sql.ResultSetUtil;
import com.ibm.dnf.efa.common.dao.sql.criteria.Expressions;
import com.ibm.dnf.efa.common.dao.sql.criteria.SubselectExpression;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfigData;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity Manager class for the fsm data object SendMsgFSMData
 */
public class SendMsgFSMDataEM extends ScenarioFSMDataEM
{
	protected static final String TABLE_NAME = "DNFO_FSM_SND_MSG";
	protected static final String PK_COLUMN = "id";
	protected static final String COLUMN_TIMED_OUT = "TIMED_OUT";
	protected static final String COLUMN_RESP_CCSID = "RESP_CCSID";
	protected static final String COLUMN_REQ_REF = "REQ_REF";
	protected static final String COLUMN_RESP_REF = "RESP_REF";
	protected static final String COLUMN_PAYLOAD_TYPE = "PAYLOAD_TYPE";
	protected static final String COLUMN_AH_MSG_REF = "AH_MSG_REF";
	protected static final String COLUMN_AH_DUP_REF = "AH_DUP_REF";
	protected static final String COLUMN_AH_DUP_INFO = "AH_DUP_INFO";
	protected static final String COLUMN_PD_INDICATION = "PD_INDICATION";

	/**
	 * TIMED_OUT holds a Y/N flag: object2Row writes N for both null and false, and row2Object
	 * reads any value other than Y as false.
	 */
	protected static final String VALUE_YES = "Y";
	protected static final String VALUE_NO = "N";

	/**
	 * Name under which the serialized option map is stored and looked up, so persist and
	 * findNestedElements must use the same value.
	 */
	protected static final String CONFIG_DATA_NAME = "SendMsgFSMData";

	/**
	 * Constructor
	 */
	public SendMsgFSMDataEM()
	{
		super(TABLE_NAME, SendMsgFSMData.class);
		this.tableDesc.setPkColumn(PK_COLUMN);
		// The key is not generated, so the row's id is taken from the entity's own id, which is
		// the same id later used to store and find its config data.
		this.tableDesc.setPkGenerated(false);
		this.tableDesc.addColumn(COLUMN_TIMED_OUT);
		this.tableDesc.addColumn(COLUMN_RESP_CCSID);
		this.tableDesc.addColumn(COLUMN_REQ_REF);
		this.tableDesc.addColumn(COLUMN_RESP_REF);
		this.tableDesc.addColumn(COLUMN_PAYLOAD_TYPE);
		this.tableDesc.addColumn(COLUMN_AH_MSG_REF);
		this.tableDesc.addColumn(COLUMN_AH_DUP_REF);
		this.tableDesc.addColumn(COLUMN_AH_DUP_INFO);
		this.tableDesc.addColumn(COLUMN_PD_INDICATION);
		// The inherited columns are registered after this class's own columns, which matches
		// object2Row adding its own parameters before calling super.object2Row.
		this.addColumns();
	}

	/**
	 * Returns null when no row matches the key; otherwise only the first result is used, with its
	 * option sets loaded.
	 */
	public SendMsgFSMData find(Long persistenceKey)
	{
		SendMsgFSMData object = null;
		Criteria criteria = this.createCriteria();
		criteria.addCriterion(Expressions.eq(PK_COLUMN, persistenceKey));

		List results = find(criteria);
		if (results.size() > 0)
		{
			object = (SendMsgFSMData) results.get(0);
			findNestedElements(object);
		}

		return object;
	}

	/**
	 * Supports two storage layouts: one serialized map holding every option set, or separate map
	 * entries read through findMap and the superclass.
	 */
	protected void findNestedElements(SendMsgFSMData object)
	{
		/* Find serialized data */
		FSMConfigDataEM fsmConfigDataEM =
				(FSMConfigDataEM) this.emRegistry.getEm(FSMConfigData.class);
		Map results = null;
		
		Long key = object.getId();
		// A non-null result is keyed by option-set name, with each value being that set's own map
		// of settings.
		HashMap map = fsmConfigDataEM.findSerializedData(key, CONFIG_DATA_NAME);
		if (map != null)
		{	Object dao = null;
			@SuppressWarnings("unchecked")
			Map tOptsMap = (Map) map.get("TransferOptions");
			// If transfer options are not in the serialized map, they are looked up as a separate
			// TransferOptions entity with the same id, which may leave them null.
			if (tOptsMap == null)
			{	/* tOptsMap is not found as configData entity. try to find it as separate
				 * TransferOptions entity
				 */
				TransferOptionsEM tOptsEm = (TransferOptionsEM) this.emRegistry.getEm(TransferOptions.class);
				TransferOptions tOpts = tOptsEm.find(object.getId());
				object.setTransferOptions(tOpts);
			}
			else
			{	object.setTransferOptions(new TransferOptions(tOptsMap));
				// The options were rebuilt from stored data, so they are marked EXISTING and not
				// treated as a new entity.
				object.getTransferOptions().setEntityState(EntityStateEnum.EXISTING);						
			}			
			@SuppressWarnings("unchecked")
			Map optsMap = (Map) map.get("SendOptions");
			// A missing set becomes an empty map, so in this branch the send, delivery
			// notification, signature and product info options are never null.
			if (optsMap == null)
			{	optsMap = new HashMap();
			}
			object.setMsgSendOptions(new MsgSendOptions(optsMap));
			@SuppressWarnings("unchecked")
			Map dNotifOptsMap = (Map) map.get("DelNotifOptions");
			if (dNotifOptsMap == null)
			{	dNotifOptsMap = new HashMap();
			}
			object.setDelNotifOptions(new DelNotifOptions(dNotifOptsMap));
			@SuppressWarnings("unchecked")
			Map sigOptsMap = (Map) map.get("SignatureOptions");
			if (sigOptsMap == null)
			{	sigOptsMap = new HashMap();
			}
			object.setSignatureOptions(new SignatureOptions(sigOptsMap));
			@SuppressWarnings("unchecked")
			Map pProductInfoOptsMap = (Map) map.get("ProductInfoOptions");
			if (pProductInfoOptsMap == null)
			{	pProductInfoOptsMap = new HashMap();
			}
			object.setProductInfoOptions(new ProductInfoOptions(pProductInfoOptsMap));
			@SuppressWarnings("unchecked")
			Map appHdrMap = (Map) map.get("AppHdr");
			// The header is only replaced when AppHdr is present; otherwise the object keeps the
			// header row2Object may have built from the AH_ columns.
			if (appHdrMap != null)
			{	object.setAppHeader(new AppHeader(appHdrMap));
			}
		}		
		else
		{	/* this handles the way where data is stored as separate
			 * map entries.
			 */
			results = fsmConfigDataEM.findMap(object.getId(), "SendOptions");			
			// This layout reads only SendOptions here and leaves the other nested elements to the
			// superclass.
			object.setMsgSendOptions(new MsgSendOptions(results));
			super.findNestedElements(object);
		}
	}

	public void persist(EntityIf entity)
	{
		SendMsgFSMData object = (SendMsgFSMData) entity;
		
		// The state is read before the base persist so that the update-or-insert choice below
		// reflects the entity as it was on entry.
		EntityStateEnum oldEntityState = object.getEntityState();
		
		// Persist base class
		super.persist(entity);

		// Transfer options are stored as their own entity here and are also written into the
		// serialized map below.
		TransferOptionsEM optionsEm =
			(TransferOptionsEM) this.emRegistry.getEm(TransferOptions.class);
		
		// *** Call persist on the optionset entity ***//
		if (object.getTransferOptions() != null &&object.getTransferOptions().isPersistent())
		{	optionsEm.persist(object.getTransferOptions());
		}
		
		Object dao = null;
		
		boolean persistent = false;
		
		// The serialized map is written only if at least one of the six option sets is non-null
		// and persistent; if none is, no config data is written at all.
		AbstractOptions optsDao = object.getTransferOptions();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		optsDao = object.getMsgSendOptions();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		optsDao = object.getDelNotifOptions();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		optsDao = object.getSignatureOptions();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		optsDao = object.getProductInfoOptions();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		optsDao = object.getAppHeader();
		if (optsDao != null && optsDao.isPersistent())
		{	persistent = true;				
		}
		
		if (persistent)
		{	Map optsMap = new HashMap();
			optsDao = object.getTransferOptions();
			if (optsDao != null)
			{	optsMap.put("TransferOptions", optsDao.getAll());
			}
			optsDao = object.getMsgSendOptions();
			if (optsDao != null)
			{	optsMap.put("SendOptions", optsDao.getAll());
			}
			optsDao = object.getDelNotifOptions();
			if (optsDao != null)
			{	optsMap.put("DelNotifOptions", optsDao.getAll());
			}
			optsDao = object.getSignatureOptions();
			if (optsDao != null)
			{	optsMap.put("SignatureOptions", optsDao.getAll());
			}
			optsDao = object.getProductInfoOptions();
			if (optsDao != null)
			{	optsMap.put("ProductInfoOptions", optsDao.getAll());
			}
			optsDao = object.getAppHeader();
			if (optsDao != null)
			{	optsMap.put("AppHdr", optsDao.getAll());
			}
			boolean isUpdate = false;
			// Only an entity that was EXISTING on entry updates its serialized data; for example,
			// a NEW entity leaves isUpdate false, so the data is stored as new.
			if (EntityStateEnum.EXISTING.equals(oldEntityState))
			{	isUpdate = true;
			}
			FSMConfigDataEM fsmConfigDataEM =
				(FSMConfigDataEM) emRegistry.getEm(FSMConfigData.class);
			fsmConfigDataEM.persistSerialized(optsMap, object.getId(), CONFIG_DATA_NAME, isUpdate);
		}
	}

	public void remove(EntityIf entity)
	{
		// The primary key must be a Long, or the cast fails.
		remove((Long) entity.getPk());
	}

	public void remove(Long persistenceKey)
	{
		// A null key removes nothing.
		if (persistenceKey != null)
		{	removeNestedElements(persistenceKey);
			Criteria c = this.createCriteria();
			c.addCriterion(Expressions.eq(PK_COLUMN, persistenceKey));
			remove(c);
		}
	}

	/**
	 * Removes every row whose id is returned by the subselect, clearing their nested elements
	 * before the rows.
	 */
	public void remove(SubselectExpression subselect)
	{
		removeNestedElements(subselect);
		Criteria c = this.createCriteria();
		c.addCriterion(Expressions.in(PK_COLUMN, subselect));
		remove(c);
	}

	protected EntityIf row2Object(ResultSet resultSet)
			throws SQLException
	{
		SendMsgFSMData object = new SendMsgFSMData();

		// column: id
		object.setId(ResultSetUtil.getLong(resultSet, PK_COLUMN));
		
		// column: timedOut
		object.setTimedOut(resultSet.getString(COLUMN_TIMED_OUT).equals(VALUE_YES) ? Boolean.TRUE : Boolean.FALSE);

		// column: responseCcsid
		object.setResponseCcsid(ResultSetUtil.getInteger(resultSet,
				COLUMN_RESP_CCSID));

		// column: requestRef
		object.setRequestRef(resultSet.getString(COLUMN_REQ_REF));		

		// column: responseRef
		object.setResponseRef(resultSet.getString(COLUMN_RESP_REF));
		
		// column: payloadType
		object.addPayloadType(resultSet.getString(COLUMN_PAYLOAD_TYPE));

		// column: appHeader
		AppHeader hdr = new AppHeader();
		String ahMsgRef = null;
		String ahDupRef = null;
		String ahDupInfo = null;
		boolean hdrFound = false;
		
		// The three AH_ columns hold UTF-8 bytes; the header is attached only if at least one of
		// them is non-null, so a row with all three null has no header.
		BinaryData blob = ResultSetUtil.getBinaryData(resultSet, COLUMN_AH_MSG_REF);
		if (blob != null)
		{	ahMsgRef = StringUtil.decode("UTF-8", blob.getData());
			hdr.setMsgRef(ahMsgRef);
			hdrFound = true;
		}
		blob = ResultSetUtil.getBinaryData(resultSet, COLUMN_AH_DUP_REF);
		if (blob != null)
		{	ahDupRef = StringUtil.decode("UTF-8", blob.getData());
			hdr.setDupRef(ahDupRef);
			hdrFound = true;
		}
		blob = ResultSetUtil.getBinaryData(resultSet, COLUMN_AH_DUP_INFO);
		if (blob != null)
		{	ahDupInfo = StringUtil.decode("UTF-8", blob.getData());
			hdr.setDupInfo(ahDupInfo);
			hdrFound = true;
		}
		if (hdrFound)
		{	object.setAppHeader(hdr);
		}
		
		// column: pdIndication
		object.setPdIndication(ResultSetUtil.getBinaryData(resultSet, COLUMN_PD_INDICATION));

		// column: common fsm data elements
		super.row2Object(object, resultSet);

		return object;
	}
	
	protected void object2Row(List<Object> params, EntityIf abstractObject)
	{
		SendMsgFSMData object = (SendMsgFSMData) abstractObject;

		// column: timedOut
		params.add(object.isTimedOut() != null && object.isTimedOut().booleanValue() ? VALUE_YES : VALUE_NO);
		
		// column: responseCcsid
		params.add(object.getResponseCcsid());
		
		// column: requestRef
		params.add(object.getRequestRef());

		// column: responseRef
		params.add(object.getResponseRef());		

		// column: payloadType
		params.add(object.getPayloadType());		

		// column: AppHeader
		if (object.getAppHeader() != null)
		{	AppHeader hdr = object.getAppHeader();
			String ahMsgRef = hdr.getMsgRef();
			String ahDupRef = hdr.getDupRef();
			String ahDupInfo = hdr.getDupInfo();
			// Null or empty header strings are written as SQL null, so a header whose three fields
			// are all empty is stored as three nulls and is not rebuilt when the row is read.
			if (ahMsgRef == null || ahMsgRef.length() <= 0)
			{	params.add(null);
			}
			else
			{	params.add(StringUtil.encode("UTF-8", ahMsgRef));
			}
			if (ahDupRef == null || ahDupRef.length() <= 0)
			{	params.add(null);
			}
			else
			{	params.add(StringUtil.encode("UTF-8", ahDupRef));
			}
			if (ahDupInfo == null || ahDupInfo.length() <= 0)
			{	params.add(null);
			}
			else
			{	params.add(StringUtil.encode("UTF-8", ahDupInfo));
			}
		}
		else
		{	params.add(null);
			params.add(null);
			params.add(null);
		}
		
		// column: pdIndication
		if (object.getPdIndication() == null)
		{	params.add(null);
		}
		else
		{	params.add(object.getPdIndication().toString());
		}
		
		// Obtain the parameter list for parent entity.
		super.object2Row(params, abstractObject);
	}
}
