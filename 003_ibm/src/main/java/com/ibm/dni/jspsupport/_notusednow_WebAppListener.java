/*
 * Configures the MQ client environment and message support from servlet context init parameters.
 * contextInitialized sets the default locale to US and fills MQEnvironment host, channel, port and
 * transport. It then takes a connection pool token and initializes MessageGenerator from
 * DNI_PROFILEPATH. These settings are JVM-wide static state, so they affect later MQ connections
 * that rely on MQEnvironment defaults.
 */
package com.ibm.dni.jspsupport;

import com.ibm.dni.api.DniException;
import com.ibm.dni.api.DniUtilities;
import com.ibm.dni.msgsupport.MessageGenerator;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQPoolToken;

import java.util.Locale;

import javax.servlet.ServletContext;

public class _notusednow_WebAppListener
{

    static final String copyright = "\n" + "* Licensed materials - Property of IBM\n" + "*\n" +
        "* SupportPac: WebSphere BI for FN Command Center\n" + "*\n" + "* (C) Copyright" + " IBM Corp. 2003\n" +
        "*\n" + "* All rights reserved.\n" + "* IBM provides the code AS IS without any warranty or liability.\n" +
        "* These programs have not been thoroughly tested under all conditions.\n" +
        "* IBM therefore, cannot guarantee or imply reliability, serviceability\n" + "* or function of these programs.\n" +
        "*\n" + "* US Government Users Restricted Rights - Use, duplication\n" +
        "* or disclosure restricted by GSA ADP Schedule Contract\n" + "* with IBM Corp.\n" + "";

    /**
     * Holds the token returned by addConnectionPoolToken in contextInitialized.
     */
    protected MQPoolToken mqPoolToken = null;

    public static void checkAlreadyInitialized( ServletContext context )
    {
    }

    public void contextInitialized( ServletContext context )
    {
        // Changes the JVM-wide default locale for every later locale-dependent call that does not
        // pass its own locale.
        Locale.setDefault( Locale.US );
        String qmname = context.getInitParameter( "MQQueueManager" );
        String hostname = context.getInitParameter( "MQHostname" );
        String channel = context.getInitParameter( "MQChannel" );
        // 1414 is the usual MQ listener port, and it stays in use when MQPort is absent or not a
        // number.
        int port = 1414;
        String portString = context.getInitParameter( "MQPort" );
        if ( portString != null )
        {
            try
            {
                port = Integer.parseInt( portString );
            }
            catch ( NumberFormatException nfe )
            {
                nfe.printStackTrace();
            }
        }
        String connectionType = context.getInitParameter( "MQConnectionType" );

        if ( hostname != null )
        {
            // A host name without a queue manager name is only reported on stderr, and the host is
            // not applied.
            if ( qmname == null )
            {
                System.err.println( "Configuration error, <MQHostname> set but <MQQueueManager> not!" );
            }
            else
            {
                MQEnvironment.hostname = hostname;
            }
        }
        if ( channel != null )
        {
            MQEnvironment.channel = channel;
        }
        // Transport is set only for the three listed connection-type values; any other value
        // leaves it as it was.
        if ( connectionType != null && connectionType.equals( "MQSeries" ) | connectionType.equals( "MQSeries Bindings" )
            | connectionType.equals( "MQSeries Client" ) )
        {
            MQEnvironment.properties.put( "transport", connectionType );
        }
        MQEnvironment.port = port;

        MQEnvironment.port = port;
        mqPoolToken = MQEnvironment.addConnectionPoolToken();

        String dniProfilePath = context.getInitParameter( "DNI_PROFILEPATH" );
        if ( dniProfilePath == null )
        {
            // Without DNI_PROFILEPATH, the current directory "." is used as the only profile path.
            dniProfilePath = ".";
            System.err.println( "DNI_PROFILEPATH not set" );
        }
        try
        {
            MessageGenerator.init( DniUtilities.splitStringIntoArray( dniProfilePath, ':' ) );
        }
        catch ( DniException dnie )
        {
            //log it, only thing we can do ...
            dnie.printStackTrace();
        }

        MQException.log = null; //don't write anything
    }
}
