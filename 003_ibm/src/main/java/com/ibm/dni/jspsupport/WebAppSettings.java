/*
 * Holds application-wide configuration that initialize reads once from servlet context init
 * parameters: the installed commands and instances, each with its operational units, plus a help
 * URL path and an access-check flag. Commands and instances come from ':'-separated lists, each
 * entry with its own per-entry parameters. Initialization then sets up MQ connection pooling and
 * the message generator. The xget lookups search the resulting arrays by name; until initialize or
 * a setter fills them, the arrays are null and lookups return null.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;

import javax.servlet.ServletContext;

public class WebAppSettings
{

    static final String copyright = "\n" + "* Licensed materials - Property of IBM\n" + "*\n" +
        "* SupportPac: WebSphere BI for FN Command Center\n" + "*\n" + "* (C) Copyright" + " IBM Corp. 2003\n" +
        "*\n" + "* All rights reserved.\n" + "* IBM provides the code AS IS without any warranty or liability.\n" +
        "* These programs have not been thoroughly tested under all conditions.\n" +
        "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + "* or function of these programs.\n" +
        "*\n" + "* US Government Users Restricted Rights - Use, duplication\n" +
        "* or disclosure restricted by GSA ADP Schedule Contract\n" + "* with IBM Corp.\n" + "";

    /**
     * Set only at the end of a complete initialize; a configuration error thrown earlier leaves it
     * false, so the next call starts over.
     */
    protected boolean alreadyInitialized = false;

    protected InstanceSettings[] instances = null;

    protected CommandSettings[] installedCmds = null;

    /**
     * True only when DNI_ACCHECK_FLAG is exactly "YES"; initialize never sets it back to false.
     */
    protected boolean accCheckFlag = false;

    /**
     * Null when DNI_HELPURL_PATH is missing or empty.
     */
    protected String helpURLPath = null;

    /**
     * Constructor for WebAppSettings.
     */
    public WebAppSettings()
    {
        super();
    }

    public InstanceSettings[] xgetInstances()
    {
        return instances;
    }


    public boolean getAccCheckFlag()
    {
	    return accCheckFlag;
    }

    public String getHelpURLPath()
    {
        return helpURLPath;
    }

    public void setInstances( InstanceSettings[] instances )
    {
        this.instances = instances;
    }

    public void setCommands( CommandSettings[] installedCmds )
    {
        this.installedCmds = installedCmds;
    }

    /**
     * will return null if no matching instance found
     */
    public InstanceSettings xgetInstanceForName( String name )
    {
        // A null name is rejected; null entries and entries with a null name are skipped, and the
        // first exact, case-sensitive match wins.
        if ( name == null )
            throw new IllegalArgumentException( "name must not be null" );
        if ( instances != null )
        {
            synchronized ( instances )
            {
                for ( int i = 0; i < instances.length; i++ )
                {
                    if ( instances[i] != null )
                    {
                        String instName = instances[i].name;
                        if ( instName != null && name.equals( instName ) )
                        {
                            return instances[i];
                        }
                    }
                }
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * will return null if no matching command found
     */
    public CommandSettings xgetCommandForName( String name )
    {
        // Same search as for instances, run over installedCmds.
        if ( name == null )
            throw new IllegalArgumentException( "name must not be null" );
        if ( installedCmds != null )
        {
            synchronized ( installedCmds )
            {
                for ( int i = 0; i < installedCmds.length; i++ )
                {
                    if ( installedCmds[i] != null )
                    {
                        String cmdName = installedCmds[i].name;
                        if ( cmdName != null && name.equals( cmdName ) )
                        {
                            return installedCmds[i];
                        }
                    }
                }
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads the settings from the context init parameters, only on the first call.
     */
    public void initialize( ServletContext context ) throws DniJspException
    {
        // Second and later calls return at once, so parameters are never read again.
        if ( alreadyInitialized )
        {
            return;
        }
        else
        {
        	// DNI_HELPURL_PATH
        	String help = context.getInitParameter( "DNI_HELPURL_PATH" );
	    	// An empty DNI_HELPURL_PATH counts as unset.
	    	if (help != null && !help.equals("")) 
				helpURLPath = help;
			else 
	        	helpURLPath = null;
        	
        	// DNI_ACCHECK_FLAG
        	String accCheck = context.getInitParameter( "DNI_ACCHECK_FLAG" );
	    	// Any other value, including "yes", leaves the flag unchanged.
	    	if (accCheck != null && accCheck.equals("YES")) {
				accCheckFlag = true;
			}
			
            //INSTALLED_CMDS
            String cmdList = context.getInitParameter( "DNI_INSTALLED_CMDS" );
            // This list and every per-entry OU list are mandatory; a missing one throws a
            // CONFIG_ERROR.
            if ( cmdList == null )
            {
                throw new DniJspException( DniJspException.CONFIG_ERROR, "DNI_INSTALLED_CMDS not defined", DniJspException.TYPE_CONFIG_ERROR );
            }
            // The DNI_INSTALLED_CMDS value is passed to splitStringIntoArray with ':' as the
            // separator, and each resulting entry gets one CommandSettings.
            String[] cmdNames = DniUtilities.splitStringIntoArray( cmdList, ':' );
            CommandSettings[] installedCmds = new CommandSettings[cmdNames.length];
            for (int i = 0; i < cmdNames.length; i++)
            {
                installedCmds[i] = new CommandSettings();
                installedCmds[i].setName( cmdNames[i] );
                // A command's OU list is looked up under DNI_OUS_ plus
                // DniUtilities.getShortFileName of the command name, unlike instances, which use
                // the full name.
                String paramName = "DNI_OUS_" + DniUtilities.getShortFileName( cmdNames[i] );
                String ouList = context.getInitParameter( paramName );
                if ( ouList == null )
                {
                    throw new DniJspException( DniJspException.CONFIG_ERROR, paramName + " not defined", DniJspException.TYPE_CONFIG_ERROR );
                }
                String[] ous = DniUtilities.splitStringIntoArray( ouList, ':' );
                installedCmds[i].setOus( ous );
            }
            // Commands are stored before instances are read, so a later configuration error leaves
            // them set while alreadyInitialized stays false.
            setCommands( installedCmds );
            
                        
            //INSTANCES
            String instanceList = context.getInitParameter( "DNI_INSTANCES" );
            if ( instanceList == null )
            {
                throw new DniJspException( DniJspException.CONFIG_ERROR, "DNI_INSTANCES not defined", DniJspException.TYPE_CONFIG_ERROR );
            }
            String[] instanceNames = DniUtilities.splitStringIntoArray( instanceList, ':' );
            InstanceSettings[] instances = new InstanceSettings[instanceNames.length];
            for (int i = 0; i < instanceNames.length; i++)
            {
                instances[i] = new InstanceSettings();
                instances[i].setName( instanceNames[i] );
                // For instance INST1, the parameters read are DNI_OUS_INST1 (required),
                // DNI_QM_INST1, DNI_CONTYPE_INST1, DNI_HOST_INST1, DNI_PORT_INST1 and
                // DNI_CHNL_INST1; the last five may be absent and are then passed on as null.
                String paramName = "DNI_OUS_" + instanceNames[i];
                String ouList = context.getInitParameter( paramName );
                if ( ouList == null )
                {
                    throw new DniJspException( DniJspException.CONFIG_ERROR, paramName + " not defined", DniJspException.TYPE_CONFIG_ERROR );
                }
                String[] ous = DniUtilities.splitStringIntoArray( ouList, ':' );
                instances[i].setOus( ous );
                instances[i].setQueueManager( context.getInitParameter( "DNI_QM_" + instanceNames[i] ) );
                instances[i].setConnectionType( context.getInitParameter( "DNI_CONTYPE_" + instanceNames[i] ) );
                instances[i].setHostName( context.getInitParameter( "DNI_HOST_" + instanceNames[i] ) );
                instances[i].setPort( context.getInitParameter( "DNI_PORT_" + instanceNames[i] ) );
                instances[i].setChannel( context.getInitParameter( "DNI_CHNL_" + instanceNames[i] ) );
            }
            setInstances( instances );

            //initialize com.ibm.mq support
            MQEnvironment.addConnectionPoolToken();

            //initialize com.ibm.dni support
            String dniProfileIndexFiles = context.getInitParameter( "DNI_PROFILE_INDEXFILES" );
            // DNI_PROFILE_INDEXFILES is required, and its ':'-separated entries go to
            // MessageGenerator.init.
            if ( dniProfileIndexFiles == null )
                throw new DniJspException(
                    DniJspException.CONFIG_ERROR,
                    "DNI_PROFILE_INDEXFILES not defined",
                    DniJspException.TYPE_CONFIG_ERROR );
            try
            {
                // A failure here is only printed and does not stop initialization.
                MessageGenerator.init( DniUtilities.splitStringIntoArray( dniProfileIndexFiles, ':' ) );
            }
            catch ( DniException dnie )
            {
                //log it, only thing we can do ...
                dnie.printStackTrace();
            }
            MQException.log = null; //don't write anything

            // Reached only when every required parameter was found.
            alreadyInitialized = true;
        }
    }

    public CommandSettings[] getInstalledCmds()
    {
        return installedCmds;
    }

    public void setInstalledCmds( CommandSettings[] installedCmds )
    {
        this.installedCmds = installedCmds;
    }

    public String[] xgetOusForInstanceName( String instanceName ) throws DniJspException
    {
        // A null name causes an IllegalArgumentException in the lookup, and an unknown name causes
        // a DniJspException.
        InstanceSettings inst = xgetInstanceForName( instanceName );
        if ( inst == null )
        {
            throw new DniJspException( DniJspException.NO_REASON, "instance '" + instanceName + "' not found", DniJspException.TYPE_INTERNAL );
        }
        return inst.getOus();
    }

    public String[] xgetOusForCommandName( String commandName ) throws DniJspException
    {
        // Same rules as the instance variant, applied to commands.
        CommandSettings cmd = xgetCommandForName( commandName );
        if ( cmd == null )
        {
            throw new DniJspException( DniJspException.NO_REASON, "command '" + commandName + "' not found", DniJspException.TYPE_INTERNAL );
        }
        return cmd.getOus();
    }
}
