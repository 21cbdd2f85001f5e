package com.ibm.dnf.efa.common.handler.security;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

/**
 * Service defined for an EFA Server
 *
 */
public class ServiceEnum extends EfaEnumeration
{
    /**
     * Keep this value fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 5095271053321677115L;
    static final String copyright =
        "\n/*" +
        "\n * Licensed materials - Property of Acme" +
        "\n *" +
        "\n * 5655-FIN" +
        "\n * 5724-D96" +
        "\n *" +
        "\n * (C) Copyright Acme Ltd. 2002, 2009" +
        "\n *" +
        "\n * US Government Users Restricted Rights - Use, duplication" +
        "\n * or disclosure restricted by GSA ADP Schedule Contract" +
        "\n * with Acme Ltd." +
        "\n */\n";

    /** The Authenticate and Authorize Administration Service. */
    @Deprecated
    public static final ServiceEnum DNF_O_ADM = new ServiceEnum( "DNF_O_ADM" );
    /** The Authenticate and Authorize Operations Service. */
    @Deprecated
    public static final ServiceEnum DNF_O_OP = new ServiceEnum( "DNF_O_OP" );
    /** The Authenticate and Authorize Command Service. */
    public static final ServiceEnum DNF_O_CMD = new ServiceEnum( "DNF_O_CMD" );

    /**
     * Constructor
     * 
     * @param value Canonical name of the service.
     */
    private ServiceEnum( String value )
    {
        // Private, so root services exist only as the constants above. New root services need a
        // new constant here.
        super( value );
    }

    /**
     * Constructor used to compose a subservice to the root service.
     *
     * @param parent Root service
     * @param subService Sub service name
     */
    public ServiceEnum( ServiceEnum parent, String subService )
    {
       // Public, so callers can build sub-services under any root service at run time.
       super( parent, subService );
    }
}
