package com.ibm.dni.trc;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * DnigInitializeTrace initializes the trace with LogManager.
 */
public class DnigInitializeTrace
{
    // copyright
    static final String copyright = Copyright.NOTICE;

    /**
     * Properties for the logger.
     * This is the default resource path inside this package.
     */
    public static final String LOG_PROPERTIES_DEFAULT = "com/ibm/dni/trc/dnicg.properties";

    /**
     * Properties for the logger.
     * This is a top level resource.
     */
    public static final String LOG_PROPERTIES = "dnicg.properties";


    /**
     * Create a new DnigInitializeTrace instance.
     * Locate the LOG_PROPERTIES resource and load it into the LogManager
     */
    public DnigInitializeTrace()
    {
    	System.err.println("DnigInitializeTrace starting.");
        InputStream configIn = null;
        String props = "";
        try
        {
            // The top-level dnicg.properties is tried first, so a file at the class path root
            // takes precedence over the copy packaged in com/ibm/dni/trc.
            ClassLoader scl = this.getClass().getClassLoader();
            props = LOG_PROPERTIES;
            configIn = scl.getResourceAsStream(props);
            if (configIn == null)
            {
            	System.err.println("DnigInitializeTrace: Error opening resource ["+LOG_PROPERTIES+"], using default ["+LOG_PROPERTIES_DEFAULT+"]");

            	// trying default file
            	props = LOG_PROPERTIES_DEFAULT;
                configIn = scl.getResourceAsStream(props);
                if (configIn == null)
                {
                	System.err.println("DnigInitializeTrace: Error opening default resource [" + props +"]");
                }
                else
                {
                    LogManager.getLogManager().readConfiguration(configIn);
                }
            }
            else
            {
            	//this will update the logmgr with the configuration file layer
                LogManager logmgr = LogManager.getLogManager();
                // readConfiguration replaces the whole LogManager configuration, resetting loggers
                // that were configured before this constructor ran.
                logmgr.readConfiguration(configIn);
                // This closes the bracket opened in the message below. The config record is
                // written only when the top-level file was used.
                props = props + "]";
                Logger logadapter = Logger.getLogger(getClass().getName());
                logadapter.config("LogManager initialized from ["+props);
            }
        }
        catch (Exception e)
        {
            // Failures are reported on stderr only, so construction always completes.
            System.err.print("Error reading configuration for log: ");
            e.printStackTrace(System.err);
        }
        finally
        {
            if (configIn != null)
            {
                try
                {
                    configIn.close();
                }
                catch (IOException ie)
                {
                	//do nothing with exception that get trown here
                }
            }
        }//end of finally block
    }
}
