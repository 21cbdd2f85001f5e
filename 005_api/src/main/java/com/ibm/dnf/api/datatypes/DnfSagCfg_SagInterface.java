package com.ibm.dnf.api.datatypes;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A Sag interface holds the configuration parameters relevant to a particular interface,
 * keyed by parameter name, together with a descriptive interface name.
 */
public class DnfSagCfg_SagInterface
{
    static final String copyright =
	"\n" +
	"* Licensed materials - Property of IBM\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +	
	"*\n" +
	"* (C) Copyright IBM Corp. 2003\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* IBM provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* IBM therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with IBM Corp.\n";
    
    /**
     * A raw map keyed by parameter name whose values may be any Object. Because HashMap accepts
     * null values, a null from getInterfaceParameter can mean either absent or stored as null.
     */
    HashMap interfaceParameters = new HashMap();
    /**
     * Defaults to an empty string, not null, when no name is set. setInterfaceName stores null as
     * given.
     */
    String interfaceName = "";

    public DnfSagCfg_SagInterface()
    {
    }


    /**
     * Create an interface holding the given map of parameters. Each parameter name is a key
     * holding the value of that parameter.
     * @param _interfaceParams the hash map of parameters for this sag interface
     * @see java.util.HashMap
     */
    public DnfSagCfg_SagInterface(HashMap _interfaceParams)
    {
	// The map is kept by reference, not copied. Parameters set here appear in the caller's map and
	// the reverse. A null map makes every other method throw NullPointerException.
	this.interfaceParameters = _interfaceParams;
    }

    /**
     * A convenience function to supply the number of parameters for this interface.
     * @return the size of the paramter Hash
     */
    public int getNumberOfParameters()
    {
	return interfaceParameters.size();
    }

    /**
     * A convenience function used to retrieve an iterator around the parameter keys for this interface. 
     * This allows the caller to find out which parameters this interface holds and then get the values 
     * for each paramater if desired.
     * <pre>
     * 	Iterator names = mySag.getParameterNamesIterator();
     *	while (names.hasNext())
     *	{
     *	    Object key = names.next();
     *	}
     *	</pre>
     * @return an Iterator over the names in the parameters map
     * @see java.util.HashMap
     * @see java.util.Iterator
     */
    public Iterator getParameterNamesIterator()
    {
	// The iterator runs over the live key set in no defined order. Removing through it removes the
	// parameter. Adding a parameter while iterating makes the next call fail with
	// ConcurrentModificationException.
	return this.interfaceParameters.keySet().iterator();
    }

    /**
     * A convenience function use to return a single object specified by the name of the configuration parameter.
     * This function returns whatever was put into the Map.
     * @param paramName the name of the paramter to retrieve from the configuration map
     * @return the Object in the Map as supplied originally by myMap.put("MyParameterName", myValueObject), or null if there is none
     * @see java.util.HashMap
     */
    public Object getInterfaceParameter(String paramName)
    {
	return this.interfaceParameters.get(paramName);
    }

    /**
     * Sets a configuration paramter for this interface.
     * @param paramName the name used as a key into the {@link java.util.HashMap}
     * @param paramValue the value of the parameter
     * @see java.util.HashMap
     */
    public void setInterfaceParameter(String paramName, Object paramValue)
    {
	// A name already present has its value replaced, so the parameter count does not grow.
	this.interfaceParameters.put(paramName,paramValue);
    }


    /**
     * Gets the descriptor that best describes this interface within the sag.
     * @return the name
     */
    public String getInterfaceName()
    {
	return interfaceName;
    }


    /**
     * Sets the descriptor for this interface. 
     * @param _interfaceName the descriptor for this interface
     */
    public void setInterfaceName(String _interfaceName)
    {
	this.interfaceName = _interfaceName;
    }


  
}
