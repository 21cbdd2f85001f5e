package com.ibm.dni.trc;

import java.util.HashMap;
import java.util.Map;

/** <p>
 * <dl>
 * <dt>Description
 * </dt><dd><p>
 * The <i>DnigTraceContext</i> class provides access to DNI java trace components.


 * </p></dd>
 * </p></dl>
 */

public class DnigTraceContext
{
	/**
	 * Each thread gets its own context, so package registrations and the cache apply only to the
	 * thread that made them. processId is static and shared by all threads.
	 */
	static final String copyright = Copyright.NOTICE;

	/**
	 * The default component code for tracing
	 */
	public static final String DEFAULT_COMP_CODE_TRACE     = "DNIG";

	/**
	 * The default component code for packages that has not been registered
	 */
	public static final String DEFAULT_COMP_CODE_PKG_NOT_REG = "UNKNOWN";

	/**
	 * The process ID
	 */
	protected static int processId = 0;

	/**
	 * The thread local container
	 */
	protected static ThreadLocal<DnigTraceContext>  threadLocal = new ThreadLocal<DnigTraceContext>();

	/**
	 * A structure used to uniquely associate components to a given package
	 */
	protected Map<String, String> aRegPkg = new HashMap<String, String>();

	/**
	 * A cache of all packages already looked up (to speed up the lookups)
	 */
	protected Map<String, String> aCachePkg = new HashMap<String, String>();

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * The default constructor is protected, to ensure that no instances of the
	 * object can be made ouside of the scope of this classs.
	 * The <i>getInstance()</i> method alone can be invoked to obtain the instance.
	 * </dd>
	 * </p></dl>
	 */
	protected DnigTraceContext()
	{
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * Get the integer value for the process ID.
	 * </dd>
	 * </p></dl>
	 *
	 * @return - the integer value for the process ID
	 */
	public static int getProcessId()
	{
		return DnigTraceContext.processId;
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * Set the integer value for the process ID.
	 * </dd>
	 * </p></dl>
	 *
	 * @param processId - the new value for the process ID.
	 */
	public static void setProcessId(int processId)
	{
		// processId is static, so setting it changes the value seen from every thread's context.
		DnigTraceContext.processId = processId;
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * The getInstance method returns the unique instance of the object
	 * associated to the current thread
	 * </dd>
	 * </p></dl>
	 *
	 * @return - the instance of the DnigTraceContext to be used
	 */
	public static DnigTraceContext getInstance()
	{
        //see if there is one in the current thread
        DnigTraceContext aTrace = threadLocal.get();
        // One instance is created lazily per thread, and getInstance hands it only to the thread
        // that owns it.
        if (aTrace == null)
        {
            //istantiate a new one
        	aTrace = new DnigTraceContext();

            //save it to the thread local object
            threadLocal.set(aTrace);
        }

        //return a reference to that one
		return aTrace;
	}

	/**
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The initializeInstance() method is used at initialization time to
	 * initialize the instance.  The hash code of the given object becomes
	 * the process ID.
	 * </dd>
	 * </p></dl>
	 *
	 * @param o - the object whose hash code is used as the process ID.
	 *
	 * @return - the instance of the trace context for the current thread
	 */
	public static DnigTraceContext initializeInstance(Object o)
	{
    	//propagate the process id
    	setProcessId(o.hashCode());

        //get a reference to the trace (it will be created if necessary)
        DnigTraceContext aTrace = DnigTraceContext.getInstance();

		// Only the current thread's context is created here; other threads get theirs on their
		// first getInstance() call.
		return aTrace;
	}

	/**
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The method addRegisteredPackage allows to register a package name to a
	 * component ID at run time.  It is useful to prepare the mapping between
	 * registered packages and component for further processing.
	 *
	 * <p><table border="1"><tr><td>
	 * <pre>
	 * aTrace.addRegisteredPackage("com.ibm.dni.servlet", "WEBA");
	 * </pre>
	 * </td></tr></table>
	 *
	 * <p>All classes of that package and its sub-packages would then report
	 * traces using the WEBA component code.
	 * </dd>
	 * </p></dl>
	 *
	 * @param packageName - the name of the package for which all components are
	 *        mapped to the specified component code.
	 * @param componentCode - the component code to be associated to each component
	 *        of this package.
	 */
	public void addRegisteredPackage(String packageName, String componentCode)
	{
		// add this package code in the structure
		this.aRegPkg.put(packageName, componentCode);

		// clear the cache and reload it with the registered packages
		this.aCachePkg.clear();
		// Clearing drops cached UNKNOWN codes and parent-derived codes that the new registration
		// may override. Reloading lets exact registered packages hit the cache directly.
		this.aCachePkg.putAll(aRegPkg);
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * The getComponentCode method returns the component code of the specified
	 * class from which the traces are issued.
	 * </dd>
	 * </p></dl>
	 *
	 * @param pclass - the class from where the traces are issued.
	 *
	 * @return the component code associated to the specified class
	 */
	public String getComponentCode(String pclass)
	{
		String rval = null;

		int lg = 0;

		// find the package name ("com.ibm" when no class is given)
		String packageName = "com.ibm";
		// For "com.ibm.dni.servlet.Foo" the package is "com.ibm.dni.servlet". A name with no dot,
		// or whose only dot is at position 0, is used whole as the package.
		if (pclass != null) {
			lg = pclass.lastIndexOf('.');
			if (lg > 0) {
  			    packageName = pclass.substring(0, lg);
			} else {
				packageName = pclass;
			}
		}
		    
		// find if a code exists already in the cache for this package
		rval = this.aCachePkg.get(packageName);

		// if no code was found in the cache
		if (rval == null)
		{
			// find if a code exists already in the structure
			rval = this.aRegPkg.get(packageName);

			// Parent packages are tried in turn: if only "com.ibm.dni" is registered,
			// "com.ibm.dni.servlet" gets its code, and the result is cached under the full package
			// name.
			if (rval == null)
			{
				// try parent package
				String curname = packageName;
				lg = curname.lastIndexOf('.');
				// The last candidate checked is the first segment, for example "com".
				while (lg > 0)
				{
					// clear up to specified character
					curname = curname.substring(0, lg);

					// find if a code exists in the structure for this parent
					rval = this.aRegPkg.get(curname);

					if (rval != null)
					{
						// add the package in cache
						aCachePkg.put(packageName, rval);
						break;
					}

					// set lg for next iteration
					lg = curname.lastIndexOf('.');
				}
			}
		}

		// if still no code, use UNKNOWN, and set the default code
		if (rval == null) {
			// Unregistered packages are cached as UNKNOWN as well, so repeat lookups skip the
			// parent walk until the next addRegisteredPackage clears the cache.
			rval = DEFAULT_COMP_CODE_PKG_NOT_REG;
			aCachePkg.put(packageName, rval);
		}

		return rval;
	}

    /**
     * <dl>
     * <dt>Description
     * </dt><dd><p>
     * The isRegistered method tells whether the given package name has been
     * registered with addRegisteredPackage().
     *
     * @param t - the package name to look for
     * 
     * @return - true if the package is registered
     * </dd>
     * </p></dl>
     */
	public boolean isRegistered(String t) 
	{
		// Only an exact match counts: a sub-package of a registered package is reported as not
		// registered, even though getComponentCode resolves it to the parent's code.
		return this.aRegPkg.containsKey(t);
	}
}
