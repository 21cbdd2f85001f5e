package com.ibm.dnf.efa.cmd;

/**
 * This class contains a list of constants to identify the services and queues
 * used by EFA commands.
 */
public class EfaCmdServices
{
    static final String copyright =
                                      "\n/*\n"
                                              + " * Licensed materials - Property of Acme\n"
                                              + " *\n"
                                              + " * 5655-FIN\n"
                                              + " * 5724-D96\n"
                                              + " *\n"
                                              + " * (C) Copyright Acme Corp. 2002, 2009\n"
                                              + " *\n"
                                              + " * US Government Users Restricted Rights - Use, duplication\n"
                                              + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                                              + " * with Acme Corp.\n" + " */\n";


    /** Service name for file transfer events */
    public static final String SVC_EFA_FT = "DNF_O_FT";

    /**
     * Service name for restart commands
     */
    public static final String SVC_EFA_FTRST = "DNF_O_FTRST";

    /**
     * Has the same value as SVC_EFA_FTRST, but is a separate constant, so changing one does not
     * change the other.
     */
    public static final String QUEUE_EFA_FTRST = "DNF_O_FTRST";

    /** Service name for commands */
    public static final String SVC_EFA_CMD = "DNF_O_CMD";

    /**
     * This class only holds constants and cannot be instantiated from outside.
     */
    private EfaCmdServices()
    {
    }
}
