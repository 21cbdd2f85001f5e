package com.ibm.dnf.efa.cmd;

/**
 * Extends command to be invoked by the TIMER trigger based on a scheduled task.
 */
public interface EfaCmdScheduledTask
        extends EfaCmdCommand {
    final static String copyright =
            "\n"
                    + "/*\n"
                    + " * Licensed materials - Property of Examplesoft\n"
                    + " *\n"
                    + " * 5655-FIN\n"
                    + " * 5724-D96\n"
                    + " *\n"
                    + " * (C) Copyright Examplesoft 2002, 2011\n"
                    + " *\n"
                    + " * US Government Users Restricted Rights - Use, duplication\n"
                    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                    + " * with Examplesoft.\n" + " */\n";

    /**
     * Gets task identifier.
     */
    public String getTaskId();

    /**
     * Checks whether it is time for the task to execute.
     *
     * @return True if it is time to execute.
     */
    public boolean isTimeToExecute();
}
