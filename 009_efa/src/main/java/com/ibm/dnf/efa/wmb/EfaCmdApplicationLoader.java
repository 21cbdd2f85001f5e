/*
 * Wires the command application into the ApplicationContext. Each bean is created by
 * instantiateBean under a string id and linked to other beans with setPropertyRef(beanId,
 * property, referencedId), or in a few cases by direct setters and field assignments. The message
 * part registry gets its transformers and enricher first. The transformation, enrichment,
 * validation, configuration, event, access-control, audit and output handlers follow, then the
 * database handler, the entity managers held in emRegistry, and the commands held in cmdRegistry.
 * Last comes the dispatcher bean msgHandler, which receives the shared handlers and both
 * registries. The three protected helpers each create one bean, give it the shared references, and
 * add it to its registry by pointing the registry's collecting property at the new bean id.
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.dnf.efa.cmd.CommandHandlerRegistry;
import com.ibm.dnf.efa.cmd.EfaCmdCommand;
import com.ibm.dnf.efa.cmd.EfaCmdMsgDispatcher;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmCancel;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmExpirations;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmHousekeeping;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmList;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmRecover;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmRestartTransfers;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmSagWindowTimeouts;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmScanReplicatedSnFTransfers;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmTimeStamper;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmTimeouts;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmTimer;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpAcquire;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpCleanup;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpClose;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpCreate;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpDelete;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpOpen;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpQuery;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpRelease;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpRestart;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpSet;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpStart;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpStatus;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpStop;
import com.ibm.dnf.efa.cmd.op.EfaCmdOpSubscribe;
import com.ibm.dnf.efa.common.container.AbstractApplicationLoader;
import com.ibm.dnf.efa.common.container.ApplicationContext;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.handler.enrichment.MsgEnrichmentHandler;
import com.ibm.dnf.efa.common.handler.enrichment.MsgPartEnricherWbifn;
import com.ibm.dnf.efa.common.handler.validation.MsgPartValidatorWbifn;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationHandler;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.ft.dao.em.DownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.FileSystemFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.MsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.ProvDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveMsgFSMDataEm;
import com.ibm.dnf.efa.ft.dao.em.RspDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SMPGroupsEM;
import com.ibm.dnf.efa.ft.dao.em.SagFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SendFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.em.SnFQueueStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.TaskScheduleEM;
import com.ibm.dnf.efa.ft.dao.em.TransferDataEM;
import com.ibm.dnf.efa.ft.dao.em.TransferOptionsEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.wmb.handler.audit.CommandAuditHandler;
import com.ibm.dnf.efa.wmb.handler.config.ConfigurationHandler;
import com.ibm.dnf.efa.wmb.handler.db.BrokerDbHandler;
import com.ibm.dnf.efa.wmb.handler.event.EventHandler;
import com.ibm.dnf.efa.wmb.handler.output.BrokerMsgOutputHandler;
import com.ibm.dnf.efa.wmb.handler.security.AccessControlHandler;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;
import com.ibm.dnf.efa.wmb.handler.transform.BrokerMsgTransformationHandler;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmEvent;
import com.ibm.dnf.efa.wmb.handler.transform.MPTUnknownWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerMqmd;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerProperties;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerUnknown;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.adm.MPTAdmCancel;
import com.ibm.dnf.efa.wmb.handler.transform.adm.MPTAdmList;
import com.ibm.dnf.efa.wmb.handler.transform.adm.MPTAdmRecover;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpAcquire;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpCleanup;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpClose;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpCreate;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpDelete;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpOpen;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpQuery;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpRelease;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpRestart;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpRestartFT;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpSet;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpStart;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpStatus;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpStop;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpSubscribe;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpSubscribeFT;
import com.ibm.dnf.efa.wmb.handler.transform.snf.MPTAcquireSnF;
import com.ibm.dnf.efa.wmb.handler.transform.snf.MPTReleaseSnF;
import com.ibm.dnf.efa.wmb.handler.transform.snf.MPTStatusSnF;

import java.util.Arrays;

public class EfaCmdApplicationLoader extends AbstractApplicationLoader {
	
	static final String copyright = 
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Examplesoft\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Examplesoft Corp. 2002, 2009\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Examplesoft Corp.\n" +
	" */\n";
	
	/**
	 * Builds the whole bean graph in one pass. Each registry is instantiated before the helpers
	 * that add members to it. The beans used directly as objects (msgPartRegistry, mth, ch and the
	 * four entity managers fetched with getBean) are all created before that use.
	 */
	@Override
	public void loadContext() {
		ApplicationContext context = getApplicationContext();

		//msgPartRegistry
		MsgPartRegistry msgPartRegistry = (MsgPartRegistry)context.instantiateBean("msgPartRegistry", MsgPartRegistry.class);
		
		//msgPartTransformers
		loadMsgPartTransformer("msgPartTransformerProperties", MsgPartTransformerProperties.class, "msgPartRegistry");
		// Each transformer is added to msgPartRegistry as it is loaded, so the order of these
		// calls is the order in which the registry receives them; the properties, unknown and MQMD
		// transformers come first.
		loadMsgPartTransformer("msgPartTransformerUnknown", MsgPartTransformerUnknown.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerMqmd", MsgPartTransformerMqmd.class, "msgPartRegistry");

		loadMsgPartTransformer("msgPartTransformerWbifn", MsgPartTransformerWbifn.class, "msgPartRegistry");
		// Only the Wbifn transformer gets a services list here; it is a fixed-size, one-element
		// list built by Arrays.asList.
		context.setProperty("msgPartTransformerWbifn", "services", Arrays.asList(new String[]{"DNF_O_CMD"}));
		
		loadMsgPartTransformer("msgPartTransformerFsmEvent", MPTFsmEvent.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpStart", MPTOpStart.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpStop", MPTOpStop.class, "msgPartRegistry");
		// The restart datagram's action "restart" is the Restart command's name too (names are
		// matched ignoring case): the command's transformer is loaded last so that it keeps it.
		loadMsgPartTransformer("msgPartTransformerOpRestartFT", MPTOpRestartFT.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpRestart", MPTOpRestart.class, "msgPartRegistry");
		// Subscribe registers its command transformer before its FT variant, the reverse of the
		// restart pair above.
		loadMsgPartTransformer("msgPartTransformerOpSubscribe", MPTOpSubscribe.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpSubscribeFT", MPTOpSubscribeFT.class, "msgPartRegistry");
		
		loadMsgPartTransformer("msgPartTransformerOpQuery", MPTOpQuery.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerAdmList", MPTAdmList.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerAdmCancel", MPTAdmCancel.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerAdmRecover", MPTAdmRecover.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerAdmCleanup", MPTOpCleanup.class, "msgPartRegistry");
		// Acquire, release and status each register an operation transformer followed by a
		// separate SnF transformer, so each of these three operations has two transformers in the
		// registry.
		loadMsgPartTransformer("msgPartTransformerOpAcquire", MPTOpAcquire.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerAcquireSnF", MPTAcquireSnF.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpRelease", MPTOpRelease.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerReleaseSnF", MPTReleaseSnF.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpStatus", MPTOpStatus.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerStatusSnF", MPTStatusSnF.class, "msgPartRegistry");
		// Create, open, close, delete and set each register only an operation transformer.
		loadMsgPartTransformer("msgPartTransformerOpCreate", MPTOpCreate.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpOpen", MPTOpOpen.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpClose", MPTOpClose.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpDelete", MPTOpDelete.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerOpSet", MPTOpSet.class, "msgPartRegistry");
		// The unknown-Wbifn transformer is registered last, after every named operation
		// transformer.
		loadMsgPartTransformer("mptUnkownWbifn", MPTUnknownWbifn.class, "msgPartRegistry");
		
	
		
		//msgTransformationHandler
		MsgTransformationHandlerIf mth = (MsgTransformationHandlerIf)context.instantiateBean("msgTransformationHandler", BrokerMsgTransformationHandler.class);
		// The transformation handler receives the registry object directly through its setter
		// rather than through a property reference.
		mth.setMsgPartRegistry(msgPartRegistry);
		
		//msgPartEnricher
		MsgPartEnricherWbifn msgPartEnricherWbifn = (MsgPartEnricherWbifn)context.instantiateBean("msgPartEnricherWbifn",MsgPartEnricherWbifn.class);
		// The enricher is linked both ways. It holds the registry, and the next line adds it to
		// the registry with a direct call instead of the property reference used for transformers.
		msgPartEnricherWbifn.setMsgPartRegistry(msgPartRegistry);

		msgPartRegistry.registerMsgPartEnricher(msgPartEnricherWbifn);
		
		//msgEnrichmentHandler
		((MsgEnrichmentHandler)context.instantiateBean("msgEnrichmentHandler", MsgEnrichmentHandler.class)).setMsgPartRegistry(msgPartRegistry);
		
		//msgPartValidatorWbifn
		((MsgPartValidatorWbifn)context.instantiateBean("msgPartValidatorWbifn", MsgPartValidatorWbifn.class)).setMsgPartRegistry(msgPartRegistry);
		
		//msgValidationHandler
		((MsgValidationHandler)context.instantiateBean("msgValidationHandler", MsgValidationHandler.class)).setMsgPartRegistry(msgPartRegistry);

		// configurationHandler
		ConfigurationHandler ch = (ConfigurationHandler)context.instantiateBean("configurationHandler", ConfigurationHandler.class);
		
		//eventHandler
		context.instantiateBean("eventHandler", EventHandler.class);
		
		// access control Handler
		((AccessControlHandler)context.instantiateBean("accessControlHandler", AccessControlHandler.class)).setConfigurationHandler(ch);

		// audit handlers
		((CommandAuditHandler)context.instantiateBean("commandAuditHandler", CommandAuditHandler.class)).setMsgTransformationHandler(mth);

		((MsgOutputHandlerIf)context.instantiateBean("msgOutputHandler", BrokerMsgOutputHandler.class)).setMsgTransformationHandler(mth);

		// db
		context.instantiateBean("dbHandler", BrokerDbHandler.class);
		// The dbName reference points at the id EFA.efaDataSourceName, which no instantiateBean
		// call in this class creates.
		context.setPropertyRef("dbHandler", "dbName", "EFA.efaDataSourceName");

		// entity managers
		context.instantiateBean("emRegistry", EMRegistry.class);
		// Every entity manager goes through loadEntityManager after dbHandler and emRegistry
		// exist, because that helper references both ids. ServiceStateEM is instantiated here
		// under the id snfCommandServiceEM and again below as serviceStateEM, which is the id the
		// start command and the dispatcher use.
		loadEntityManager("snfCommandServiceEM", ServiceStateEM.class, "emRegistry");
		loadEntityManager("subscribeFSMDataEM", SubscribeFSMDataEM.class, "emRegistry");
		
		//SnF
		loadEntityManager("fsmStateEM", FSMStateEM.class, "emRegistry");
		loadEntityManager("fsmDataPartEM", FSMLobDataEM.class, "emRegistry");
		loadEntityManager("fsmErrorMsgEM", FsmErrorMsgEM.class, "emRegistry");
		loadEntityManager("fsmConfigEM", FSMConfigEM.class, "emRegistry");
		loadEntityManager("fsmConfigDataEM", FSMConfigDataEM.class, "emRegistry");

		//FT
		loadEntityManager("sendFSMDataEM", SendFSMDataEM.class, "emRegistry");
		loadEntityManager("fileSystemFSMDataEM", FileSystemFSMDataEM.class, "emRegistry");
		loadEntityManager("receiveFSMDataEM", ReceiveFSMDataEM.class, "emRegistry");
		loadEntityManager("sagFSMDataEM", SagFSMDataEM.class, "emRegistry");
		loadEntityManager("provDownloadFSMDataEM", ProvDownloadFSMDataEM.class, "emRegistry");
		loadEntityManager("rspDownloadFSMDataEM", RspDownloadFSMDataEM.class, "emRegistry");
		loadEntityManager("downloadFSMDataEM", DownloadFSMDataEM.class, "emRegistry");
		loadEntityManager("outOfOrderMsgEM", OutOfOrderMsgEM.class, "emRegistry");
		loadEntityManager("outOfOrderMsgPartEM", OutOfOrderMsgPartEM.class, "emRegistry");
		loadEntityManager("msgPartEM", MsgPartEM.class, "emRegistry");
		loadEntityManager("localRefHistoryEM", LocalRefHistoryEM.class, "emRegistry");
		loadEntityManager("reasonEM", ReasonEM.class, "emRegistry");
		loadEntityManager("transferOptionsEM", TransferOptionsEM.class, "emRegistry");
		// This is the ServiceStateEM id that the start command and the dispatcher's serviceStateEM
		// field are given.
		loadEntityManager("serviceStateEM", ServiceStateEM.class, "emRegistry");
		loadEntityManager("subscribeFSMDataEM", SubscribeFSMDataEM.class, "emRegistry");
		loadEntityManager("receiveMsgSnfFSMDataEm", ReceiveMsgFSMDataEm.class, "emRegistry");
		// Later fetched with getBean and cast for the dispatcher's snfStateEM field.
		loadEntityManager("snFQueueStateFSMDataEM", SnFQueueStateFSMDataEM.class, "emRegistry");
		// Handed to the five scheduled-task commands in the loop near the end of loadContext.
		loadEntityManager("taskScheduleEM", TaskScheduleEM.class, "emRegistry");
		loadEntityManager("transferDataEM", TransferDataEM.class, "emRegistry");

		// waitForSagWindowEM and fsmWaitForSagDataEM go to wfstimeout, snfReplTimeEM goes to
		// scanReplicatedSnFTransfers, and smpGroupsEM goes to the dispatcher.
		loadEntityManager("waitForSagWindowEM", WaitForSagWindowEM.class, "emRegistry");
		loadEntityManager("fsmWaitForSagDataEM", FSMWaitForSagDataEM.class, "emRegistry");
		loadEntityManager("smpGroupsEM", SMPGroupsEM.class, "emRegistry");
		loadEntityManager("snfReplTimeEM", SnFReplTimeEM.class, "emRegistry");

		// cmd registry
		context.instantiateBean("cmdRegistry", CommandHandlerRegistry.class);
		
		// Command bean ids double as the ids that the setPropertyRef calls below use to give
		// certain commands extra entity managers, so renaming one means renaming it there too.
		loadCommandImplemenation("start", EfaCmdOpStart.class, "cmdRegistry");
		loadCommandImplemenation("stop", EfaCmdOpStop.class, "cmdRegistry");
		loadCommandImplemenation("restart", EfaCmdOpRestart.class, "cmdRegistry");
		loadCommandImplemenation("subscribe", EfaCmdOpSubscribe.class, "cmdRegistry");
		loadCommandImplemenation("query", EfaCmdOpQuery.class, "cmdRegistry");
		loadCommandImplemenation("cleanup", EfaCmdOpCleanup.class, "cmdRegistry");
		loadCommandImplemenation("acquire", EfaCmdOpAcquire.class, "cmdRegistry");
		loadCommandImplemenation("release", EfaCmdOpRelease.class, "cmdRegistry");
		loadCommandImplemenation("status", EfaCmdOpStatus.class, "cmdRegistry");
		// Administrative commands go into the same cmdRegistry as the operation commands, through
		// the same helper.
		loadCommandImplemenation("list",EfaCmdAdmList.class, "cmdRegistry");
		loadCommandImplemenation("cancel",EfaCmdAdmCancel.class, "cmdRegistry");
		loadCommandImplemenation("recover",EfaCmdAdmRecover.class, "cmdRegistry");
		loadCommandImplemenation("timeouts",EfaCmdAdmTimeouts.class, "cmdRegistry");
		loadCommandImplemenation("expirations",EfaCmdAdmExpirations.class, "cmdRegistry");
		loadCommandImplemenation("restartTransfers",EfaCmdAdmRestartTransfers.class, "cmdRegistry");
		// timer gets only the common references from loadCommandImplemenation; it is not among the
		// tasks that receive taskScheduleEM.
		loadCommandImplemenation("timer",EfaCmdAdmTimer.class, "cmdRegistry");
		loadCommandImplemenation("create", EfaCmdOpCreate.class, "cmdRegistry");
		loadCommandImplemenation("open", EfaCmdOpOpen.class, "cmdRegistry");
		loadCommandImplemenation("close", EfaCmdOpClose.class, "cmdRegistry");
		loadCommandImplemenation("delete", EfaCmdOpDelete.class, "cmdRegistry");
		loadCommandImplemenation("set", EfaCmdOpSet.class, "cmdRegistry");
		// Like timer, housekeeping gets nothing beyond the common references.
		loadCommandImplemenation("housekeeping", EfaCmdAdmHousekeeping.class, "cmdRegistry");
		loadCommandImplemenation("wfstimeout", EfaCmdAdmSagWindowTimeouts.class, "cmdRegistry");
		loadCommandImplemenation("scanReplicatedSnFTransfers", EfaCmdAdmScanReplicatedSnFTransfers.class, "cmdRegistry");
		// the timer runs the scheduled tasks only while this task ("lastexec") holds it active
		loadCommandImplemenation("timestamper", EfaCmdAdmTimeStamper.class, "cmdRegistry");

		// the entity managers the commands and scheduled tasks are given
		context.setPropertyRef("start", "serviceStateEM", "serviceStateEM");
		// These references name both command ids and entity manager ids, and they come after both
		// groups have been instantiated.
		context.setPropertyRef("timeouts", "subscribeFSMDataEM", "subscribeFSMDataEM");
		context.setPropertyRef("timeouts", "fsmConfigEM", "fsmConfigEM");
		context.setPropertyRef("timeouts", "fsmConfigDataEM", "fsmConfigDataEM");
		// wfstimeout shares subscribeFSMDataEM with timeouts but gets the two SAG window managers
		// instead of the config managers.
		context.setPropertyRef("wfstimeout", "subscribeFSMDataEM", "subscribeFSMDataEM");
		context.setPropertyRef("wfstimeout", "waitForSagWindowEM", "waitForSagWindowEM");
		context.setPropertyRef("wfstimeout", "fsmWaitForSagDataEM", "fsmWaitForSagDataEM");
		context.setPropertyRef("scanReplicatedSnFTransfers", "snfReplTimeEM", "snfReplTimeEM");
		// Each of the five scheduled-task commands receives taskScheduleEM. For expirations and
		// timestamper it is the only extra reference, while the other three already got theirs
		// above.
		for (String task : new String[] {"timeouts", "expirations", "wfstimeout", "scanReplicatedSnFTransfers", "timestamper"}) {
			context.setPropertyRef(task, "taskScheduleEM", "taskScheduleEM");
		}

		// msg handler
		EfaCmdMsgDispatcher dispatcher = (EfaCmdMsgDispatcher)context.instantiateBean("msgHandler", EfaCmdMsgDispatcher.class);
		// the entity managers of the service context, which the commands read
		dispatcher.serviceStateEM = (ServiceStateEM)context.getBean("serviceStateEM");
		// These four dependencies are assigned directly to dispatcher fields from getBean, so they
		// are resolved at this point rather than through property references. A bean of another
		// class under the same id fails the cast with ClassCastException.
		dispatcher.snfStateEM = (SnFQueueStateFSMDataEM)context.getBean("snFQueueStateFSMDataEM");
		dispatcher.smpGroupsEM = (SMPGroupsEM)context.getBean("smpGroupsEM");
		dispatcher.fsmStateEM = (FSMStateEM)context.getBean("fsmStateEM");
		// The dispatcher gets the output, configuration, event, audit and access-control handlers
		// plus both registries, all created earlier in this method, rather than the individual
		// commands.
		context.setPropertyRef("msgHandler", "msgOutputHandler", "msgOutputHandler");
		context.setPropertyRef("msgHandler", "configurationHandler", "configurationHandler");
		context.setPropertyRef("msgHandler", "eventHandler", "eventHandler");
		context.setPropertyRef("msgHandler", "commandAuditHandler", "commandAuditHandler");
		context.setPropertyRef("msgHandler", "accessControlHandler", "accessControlHandler");
		context.setPropertyRef("msgHandler", "emRegistry", "emRegistry");
		context.setPropertyRef("msgHandler", "cmdRegistry", "cmdRegistry");
	}
	
	/**
	 * Creates an entity manager bean, points its dbHandler, schema and emRegistry properties at
	 * shared ids, and registers it by pointing the registry's em property at the new id. For
	 * example, loading reasonEM with registry id emRegistry makes reasonEM refer to dbHandler,
	 * EFA.efaSchemaName and emRegistry, and makes emRegistry's em refer to reasonEM. loadContext
	 * ignores the returned bean.
	 */
	protected AbstractEntityManager loadEntityManager(String beanId, Class type, String emRegistryId) {
		AbstractEntityManager em = (AbstractEntityManager)getApplicationContext().instantiateBean(beanId, type);
		getApplicationContext().setPropertyRef(beanId, "dbHandler", "dbHandler");
		// schema is a reference to the id EFA.efaSchemaName, not a literal schema name.
		getApplicationContext().setPropertyRef(beanId, "schema", "EFA.efaSchemaName");
		getApplicationContext().setPropertyRef(beanId, "emRegistry", emRegistryId);
		getApplicationContext().setPropertyRef(emRegistryId, "em", beanId);
		return em;
	}
	
	/**
	 * Creates a transformer bean, gives it a reference to the registry, then adds it by pointing
	 * the registry's msgPartTransformer property at the new id. The order of calls therefore
	 * decides the order of registration.
	 */
	protected AbstractMsgPartTransformer loadMsgPartTransformer(String beanId, Class type, String msgPartRegistryId) {
		AbstractMsgPartTransformer em = (AbstractMsgPartTransformer)getApplicationContext().instantiateBean(beanId, type);
		getApplicationContext().setPropertyRef(beanId, "msgPartRegistry", msgPartRegistryId);
		getApplicationContext().setPropertyRef(msgPartRegistryId, "msgPartTransformer", beanId);
		return em;
	}
	
	/**
	 * Creates a command bean and wires the six references every command shares: configuration,
	 * access control, fsmStateEM, output, event handler and emRegistry. It then adds the command
	 * to the registry through the registry's commandHandler property. These ids are fixed inside
	 * the method, and loadContext creates beans under exactly these ids before loading any
	 * command.
	 */
	protected EfaCmdCommand loadCommandImplemenation(String beanId, Class type, String cmdRegistryId) {
		EfaCmdCommand cmd = (EfaCmdCommand)getApplicationContext().instantiateBean(beanId, type);
		getApplicationContext().setPropertyRef(beanId, "configurationHandler", "configurationHandler");
		getApplicationContext().setPropertyRef(beanId, "accessControlHandler", "accessControlHandler");
		getApplicationContext().setPropertyRef(beanId, "fsmStateEM", "fsmStateEM");
		getApplicationContext().setPropertyRef(beanId, "msgOutputHandler", "msgOutputHandler");
		getApplicationContext().setPropertyRef(beanId, "eventHandler", "eventHandler");
		getApplicationContext().setPropertyRef(beanId, "emRegistry", "emRegistry");
		getApplicationContext().setPropertyRef(cmdRegistryId, "commandHandler", beanId);
		return cmd;
	}
}
