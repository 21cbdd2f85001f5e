/*
 * Starts broker nodes from generated flow files and checks that each application loader wires its
 * context fully. start writes a temporary flow file naming the node class, loader, service, data
 * source and schema. It then builds the node through BrokerRunner, calls initializeEFA and
 * getApplicationContext by reflection, and returns the context. Each test looks up registries as
 * beans and asserts the expected state machines, entity managers or command handlers are present,
 * while unsetEntityManagers scans all beans for null entity-manager fields. The last test first
 * clears two static fields, a change that stays for later tests in the same JVM.
 */
package com.ibm.dnf.efa.wmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.broker.plugin.MbNode;
import com.ibm.dnf.efa.cmd.CommandHandlerRegistry;
import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.adm.EfaCmdAdmTimeStamper;
import com.ibm.dnf.efa.common.container.ApplicationContext;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.SMPGroupsData;
import com.ibm.dnf.efa.common.fsm.dao.entity.TransferData;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelWindowEntry;
import com.ibm.dnf.efa.ft.dao.entity.OutputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveNotifFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;
import com.ibm.dnf.efa.ft.fsm.handler.validator.AbstractAspValidatorUtil;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.broker.BrokerRunner;

/**
 * Both application loaders start under the broker runner, the file-transfer loader on EFANode
 * and the command loader on EFA, each with every state machine, command and entity manager
 * wired.
 */
public class EfaLoadersTest {

    /** Makes the node as the broker does, with the loader and service named, and starts it. */
    private static ApplicationContext start(String node, String loader, String service) throws Exception {
        // The file is removed only when the JVM exits, not when the test ends.
        File flow = File.createTempFile("efa", ".flow");
        flow.deleteOnExit();
        // One key=value per line; the loader and service come from the caller, while the data
        // source and schema are the same for every test.
        Files.write(flow.toPath(), ("node=" + node + "\nnode.appLoaderClassName=" + loader
                + "\nnode.serviceName=" + service + "\nnode.efaDataSourceName=EFALOAD\nnode.efaSchemaName=EFA\n").getBytes());
        MbNode efa = new BrokerRunner(flow.getPath()).getNode();
        // Both methods are looked up on the node's runtime class, and the context is fetched only
        // after initializeEFA has run.
        efa.getClass().getMethod("initializeEFA").invoke(efa);
        ApplicationContext context = (ApplicationContext) efa.getClass().getMethod("getApplicationContext").invoke(efa);
        assertEquals("both nodes give the loaders the node as bean EFA", efa, context.getBean("EFA"));
        return context;
    }

    /** The entity-manager fields of the context's beans that no one set. */
    private static List<String> unsetEntityManagers(ApplicationContext context) throws Exception {
        List<String> unset = new ArrayList<String>();
        for (Map.Entry<String, Object> bean : context.getBeans().entrySet()) {
            // Walks up to Object so that fields inherited from superclasses are checked as well.
            for (Class<?> c = bean.getValue().getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static fields are skipped, and only fields typed as AbstractEntityManager or
                    // a subclass of it count.
                    if (!Modifier.isStatic(f.getModifiers()) && AbstractEntityManager.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        if (f.get(bean.getValue()) == null) {
                            // Reported as bean name and field name, so a bean fsm with a null
                            // field em adds "fsm.em".
                            unset.add(bean.getKey() + "." + f.getName());
                        }
                    }
                }
            }
        }
        // An empty list means every such field was set; comparing it against an empty list makes a
        // failure print the unset names.
        return unset;
    }

    @Test
    public void fileTransferLoaderWiresEveryStoryAndEntityManager() throws Exception {
        ApplicationContext context = start("com.ibm.dnf.efa.wmb.EFANode", EfaApplicationLoader.class.getName(), "DNF_O_FT");
        FSMRegistry fsms = (FSMRegistry) context.getBean("fsmRegistry");
        for (FSMStoryEnum story : FSMStoryEnum.values()) {
            // UNKNOWN is the one story with no state machine expected.
            if (story != FSMStoryEnum.UNKNOWN) {
                assertNotNull("FSM of " + story, fsms.getFSM(story));
            }
        }
        // Besides being present, the SEND_MSG_SNF story must map to the machine class named
        // SendMsgChlFSM.
        assertEquals("SendMsgChlFSM", fsms.getFSM(FSMStoryEnum.SEND_MSG_SNF).getClass().getSimpleName());
        EMRegistry ems = (EMRegistry) context.getBean("emRegistry");
        // the entities whose managers the code asks the registry for (getEm throws for a missing one)
        for (Class<?> entity : new Class<?>[] { InputChannelStateFSMData.class, InputChannelWindowEntry.class,
            OutputChannelStateFSMData.class, SnFReplTimeData.class, ReceiveNotifFSMData.class, SMPGroupsData.class,
            TaskSchedule.class, TransferData.class }) {
            assertNotNull(entity.getName(), ems.getEm(entity));
        }
        assertEquals(new ArrayList<String>(), unsetEntityManagers(context));
    }

    @Test
    public void commandLoaderWiresEveryCommandAndEntityManager() throws Exception {
        ApplicationContext context = start("com.ibm.dnf.efa.wmb.EFA", EfaCmdApplicationLoader.class.getName(), "DNF_O_CMD");
        CommandHandlerRegistry commands = (CommandHandlerRegistry) context.getBean("cmdRegistry");
        for (EfaCmdCommandEnum command : EfaCmdCommandEnum.values()) {
            // MONITOR is the one command not expected to have a handler.
            if (command != EfaCmdCommandEnum.MONITOR) {
                // Handlers are looked up by the command's toString text.
                assertNotNull("command " + command, commands.getCommandHandler(command.toString()));
            }
        }
        // The timestamper must also be registered as a scheduled task under its own TASK_ID.
        assertTrue(commands.getScheduledTask(EfaCmdAdmTimeStamper.TASK_ID) instanceof EfaCmdAdmTimeStamper);
        assertEquals(new ArrayList<String>(), unsetEntityManagers(context));
    }

    @Test
    public void olderEfaNodeStartsTheFileTransferLoaderWithTheServiceProfiles() throws Exception {
        // as in a broker where no other node has started yet: no service-profile provider, no accessor
        Field registry = ServiceRegistry.class.getDeclaredField("standalone");
        registry.setAccessible(true);
        // The first null stands for the missing instance of a static field, and the second is the
        // value written.
        registry.set(null, null);
        Field accessor = AbstractAspValidatorUtil.class.getDeclaredField("aspAccessor");
        accessor.setAccessible(true);
        accessor.set(null, null);
        // The EFA node class is used here with the file-transfer loader rather than the command
        // loader.
        start("com.ibm.dnf.efa.wmb.EFA", EfaApplicationLoader.class.getName(), "DNF_O_FT");
        // Non-null after the start, so starting the loader must have set the accessor itself.
        assertNotNull("the validators read the service profiles", accessor.get(null));
    }
}
