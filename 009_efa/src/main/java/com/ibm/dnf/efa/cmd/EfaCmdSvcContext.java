/*
 * Holds the handlers and entity managers that command processing shares, plus a command-lookup
 * method. Each handler is a public field that starts null and is filled by its setter.
 * prepareStartup must run after the setters to confirm that the required handlers are present.
 * getCommand then resolves a command name through commandHandlerRegistry. The entity-manager
 * fields have no setters in this class and prepareStartup does not check them, so they can still
 * be null after a successful startup.
 */
package com.ibm.dnf.efa.cmd;

import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.security.AccessControlHandlerIf;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.SMPGroupsEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.em.SnFQueueStateFSMDataEM;

import java.util.logging.Logger;

public class EfaCmdSvcContext {

        // ----------------------------------------------
        // - Internal Attributes
        // ----------------------------------------------

        static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

        private static final String sourceClass    = EfaCmdSvcContext.class.getName();
        private static final transient Logger logger = Logger.getLogger(sourceClass);


        // ----------------------------------------------
        // - Exported Attributes
        // ----------------------------------------------
        public MsgOutputHandlerIf msgOutputHandler = null;

        public ConfigurationHandlerIf configurationHandler = null;

        public EventHandlerIf eventHandler = null;

        public CommandAuditHandlerIf commandAuditHandler = null;

        public AccessControlHandlerIf accessControlHandler = null;

        /**
         * Not checked by prepareStartup, so it stays null unless setEmRegistry is called.
         */
        public EMRegistry emRegistry = null;

        public static final String  dnfsysou                   = "DNFSYSOU";
	public static final String efaServiceName         = "DNFO";
        public static final String ftAction        = "FsmEvent";

        // -------------------------------------------------------
        // - Injection  : ServiceStateEntityManager
        // -------------------------------------------------------
        public ServiceStateEM serviceStateEM;

        // -------------------------------------------------------
        // - Injection  : SnFQueueStateFSMDataEM
        // -------------------------------------------------------
        public SnFQueueStateFSMDataEM snfStateEM;

        // -------------------------------------------------------
        // - Injection  : SMPGroupsEntityManager
        // -------------------------------------------------------
        public SMPGroupsEM smpGroupsEM;

        /**
         * No setter for this field exists in this class, so it can only be assigned directly
         * through the public field.
         */
        public FSMStateEM fsmStateEM;

        // -------------------------------------------------------
        // - Injection  : CommandHandlerRegistry
        // -------------------------------------------------------
        public CommandHandlerRegistry commandHandlerRegistry;


        // ----------------------------------------------
        // - Accessor Methods
        // ----------------------------------------------

        public EfaCmdCommand getCommand(String cmdType, String cmdName)
        {
            // Stays null for any command type other than null or "DNF_O_CMD". For example, cmdType
            // "X" returns null without consulting the registry.
            EfaCmdCommand cmd = null;
            // A null type is treated the same as "DNF_O_CMD".
            if ((cmdType == null) || ("DNF_O_CMD".equals(cmdType)))
            {
                // cmdName is lowercased before lookup, so "Cancel" and "CANCEL" hit the same
                // registry key. A null cmdName throws NullPointerException here, and so does a
                // null registry, which happens if prepareStartup was skipped.
                cmd = commandHandlerRegistry.getCommandHandler(cmdName.toLowerCase());
            }

            return cmd;
        }

        public void setMsgOutputHandler(MsgOutputHandlerIf msgOutputHandler)
        {
            this.msgOutputHandler = msgOutputHandler;
        }

        public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler)
        {
            this.configurationHandler = configurationHandler;
        }

        public void setEventHandler(EventHandlerIf eventHandler)
        {
            this.eventHandler = eventHandler;
        }

        public void setCommandAuditHandler(CommandAuditHandlerIf commandAuditHandler)
        {
            this.commandAuditHandler = commandAuditHandler;
        }

        public void setAccessControlHandler(AccessControlHandlerIf accessControlHandler)
        {
            this.accessControlHandler = accessControlHandler;
        }

        public void setEmRegistry(EMRegistry emRegistry)
        {
            this.emRegistry = emRegistry;
        }

        /**
         * Checks run in a fixed order, so only the first unset property is reported. emRegistry
         * and the entity managers are not checked here.
         */
        public void prepareStartup() 
        {
          logger.entering(sourceClass, "prepareStartup");

          // Each check throws PropertyNotSetException with the property name, which ends startup
          // before the remaining checks run.
          if ( msgOutputHandler == null ) 
              throw new PropertyNotSetException(this, "msgOutputHandler");

          if ( configurationHandler == null ) 
              throw new PropertyNotSetException(this, "configurationHandler");

          if ( eventHandler == null ) 
              throw new PropertyNotSetException(this, "eventHandler");

          if ( commandAuditHandler == null ) 
              throw new PropertyNotSetException(this, "commandAuditHandler");

          if ( accessControlHandler == null ) 
              throw new PropertyNotSetException(this, "accessControlHandler");

          // Reports the name "cmdRegistry", matching setCmdRegistry rather than the field name, so
          // the error points at the property that must be configured.
          if ( commandHandlerRegistry == null ) 
              throw new PropertyNotSetException(this, "cmdRegistry");

          logger.exiting(sourceClass, "prepareStartup");
        } // end of prepareStartup method

        /**
         * The property is exposed as "cmdRegistry" even though it sets commandHandlerRegistry.
         * Renaming this setter would break the name reported by prepareStartup.
         */
        public void setCmdRegistry(CommandHandlerRegistry commandHandlerRegistry)
        {
            this.commandHandlerRegistry = commandHandlerRegistry;
        }

}
