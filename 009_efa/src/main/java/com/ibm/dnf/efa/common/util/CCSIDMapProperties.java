package com.ibm.dnf.efa.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Properties object to store ccsidMap.properties
 */
public class CCSIDMapProperties extends Properties
{
    static final String copyright =
            "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";


    private static final String sourceClass = CCSIDMapProperties.class.getName();


    private static final transient Logger logger = Logger.getLogger( sourceClass );


    private static final long serialVersionUID = -7504125018761739844L;

    /**
     * A single lazily created instance shared by all callers.
     */
    private static CCSIDMapProperties ccsidMapProperties = null;

    private CCSIDMapProperties()
    {
    }

    public static final String CCSID_MAP_PROPERTIES_DEFAULT =
            "com/ibm/dnf/efa/common/util/ccsidMap.properties";


    /**
     * This is the only way to get hold of the CCSIDMapProperties objects. The file holding the
     * ccsid properties is loaded on the first call only; later calls return the cached instance.
     * 
     * @return CCSIDMapProperties Returning the actual static instance of this class.
     */
    public static synchronized CCSIDMapProperties getInstance()
    {
        if ( ccsidMapProperties == null )
        {
            // The instance is assigned before loading. A missing or unreadable file leaves an
            // empty or partly filled map cached for every later call, with no retry.
            ccsidMapProperties = new CCSIDMapProperties();

            // Get the classloader to load the properties file.
            ClassLoader cl = ccsidMapProperties.getClass().getClassLoader();
            // The resource is looked up through this class's own loader, so the file must sit at
            // this package path on that loader's classpath.
            String filename = CCSID_MAP_PROPERTIES_DEFAULT;

            InputStream is = null;
            try
            {
                is = cl.getResourceAsStream( filename );
                // A missing resource leaves the map empty without any warning. Every later
                // conversion then fails as an unknown charset.
                if ( is != null )
                {
                    ccsidMapProperties.load( is );
                }
            }
            catch ( Exception ex )
            {
                // Load errors are only logged. getInstance never throws for them and never returns
                // null.
                logger.logp( Level.WARNING,
                    sourceClass, "getInstance",
                    "Error reading ccsidMap.properties file.", ex );
            }
            finally
            {
                // Close the file.
                if ( is != null )
                {
                    try
                    {
                        // Close failures are ignored, since the properties have already been read
                        // or the load has failed.
                        is.close();
                    }
                    catch ( IOException ioEx )
                    { /* ignore I/O exception */}
                }
            }
        }
        return ccsidMapProperties;

    }
}
