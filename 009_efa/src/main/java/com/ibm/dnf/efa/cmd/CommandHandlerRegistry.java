/*
 * Keeps command handlers in a map keyed by command text, so one handler can be found under its
 * name and under each alias. Handlers that are also scheduled tasks go into a separate list, which
 * can be read whole or searched by task id. Both collections are filled only through
 * registerCommandHandler, which setCommandHandler forwards to.
 */
package com.ibm.dnf.efa.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandHandlerRegistry {

	static final String copyright =
		"\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Acme Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Acme Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Acme Vendor.\n"
			+ " */\n";

	
	/**
	 * Keyed by the enum's toString text, e.g. "acquire" and "ac" both lead to the same handler; a
	 * later registration under the same text replaces the earlier entry.
	 */
	protected Map<String, EfaCmdCommand> cmdMap;
	protected List<EfaCmdScheduledTask> scheduledTasksList;

	/**
	 * Constructs the command handler registry 
	 */
	public CommandHandlerRegistry() { 
		cmdMap = new HashMap<String, EfaCmdCommand>();
		scheduledTasksList = new ArrayList<EfaCmdScheduledTask>();
	}
	
	/**
	 * registers a command handler
	 * 
	 * @param cmdHandler handler for this command.
	 */
    public void registerCommandHandler(EfaCmdCommand cmdHandler) {

    	cmdMap.put(cmdHandler.getName().toString(), cmdHandler);

    	// process aliases
    	EfaCmdCommandEnum[] aliases = cmdHandler.getAliases();

    	if(aliases != null) {
    		for (int i = 0; i < aliases.length; i++) {
    			cmdMap.put(aliases[i].toString(), cmdHandler);
			}
    	}
    	
    	// also put scheduled tasks into the list
    	if (cmdHandler instanceof EfaCmdScheduledTask) {
    		// Appended on every registration, so a task registered twice is listed twice.
    		scheduledTasksList.add((EfaCmdScheduledTask)cmdHandler);
    	}
    }

    /**
     * Setter wrapper delegating to registerCommandHandler
     */
    public void setCommandHandler(EfaCmdCommand cmdHandler) {

    	registerCommandHandler(cmdHandler);

    }
    
    /**
     * Exact text lookup; an unknown command yields null.
     */
    public EfaCmdCommand getCommandHandler(String cmdName) {
    	return cmdMap.get(cmdName);
    }


	/**
	 * @return the registered scheduled tasks
	 */
	public List<EfaCmdScheduledTask> getScheduledTasks() {
		// Returns the registry's own list rather than a copy, so changes made by the caller also
		// change what getScheduledTask searches.
		return scheduledTasksList;
	}
	
	public EfaCmdScheduledTask getScheduledTask(String taskId) {
		
		EfaCmdScheduledTask task = null;
		
		// A null id yields null without searching; otherwise the first task whose id equals taskId
		// is returned, or null when none matches.
		if(taskId != null && scheduledTasksList != null) {
			for (Iterator iterator = scheduledTasksList.iterator(); iterator.hasNext();) {
				EfaCmdScheduledTask st = (EfaCmdScheduledTask)iterator.next();
				if(taskId.equals(st.getTaskId())) {
					task = st;
					break;
				}
			}
		}
		
		return task;
	}


}
