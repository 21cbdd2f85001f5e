package com.ibm.dni.trc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Java Trace Manager to be used to configure the Java Logging API.
 */
public class DnigTraceManager {

   
    static final String copyright = "\n* Example Corp Confidential\n*\n* OCO Source Materials\n*\n* 5655-FIN\n* 5724-D96\n*\n* (C) Copyright Example Corp. 2002, 2012\n*\n* The source code for this program is not published or\n* otherwise divested of its trade secrets, irrespective of\n* what has been deposited with the U.S. Copyright Office.\n";
    // Resource name for default properties file 
    public static final String LOG_PROPERTIES_DEFAULT = "com/ibm/dni/trc/dnicg.properties"; 

    /**
     * Read once when the class loads. The debug and flush marker files are looked up in this
     * trimmed temporary directory.
     */
    public static final String TEMP_DIR = System.getProperty("java.io.tmpdir").trim();
            
    // Files whose presence enables debug mode and flushing
    public static final File DEBUG_MODE_FILE = new File(TEMP_DIR, "dnigtracedebug");
    /**
     * FINEST is the most detailed standard level, so while the debug file exists all trace output
     * is enabled.
     */
    public static final Level DEBUG_MODE_LEVEL = Level.FINEST;
    public static final File FLUSH_FILE = new File(TEMP_DIR, "dnigtraceflush");

    /**
     * level2Severity returns these shared instances rather than creating new Integer objects.
     */
    public static final Integer DNI_SEV_DEBUG = new Integer(1);
    public static final Integer DNI_SEV_INFO = new Integer(2);
    public static final Integer DNI_SEV_WARNING = new Integer(4);
    public static final Integer DNI_SEV_ERROR = new Integer(8);

    protected static volatile DnigTraceManager instance = null;

    /** 
     * Map from component names (Strings) to Java logging levels.
     */
    protected Map<String, Level> aLevels = new Hashtable<String, Level>();
    
    /** 
     * Date of last reconfiguration.
     */
    protected String timestampOfLastReconfiguration = "";
    
    /**
     * Whether initialization has been done.
     */
    protected boolean initialized = false;
    
    /**
     * The Java level under which we're currently running. The trace will only result in visible
     * messages if the levels of loaded messages is equal or greater than this level.
     */
    protected Level currentJavaLevel = null;
    
    /**
     * The directory where all the files are located.
     */
    protected String dirName = null;
    
    /**
     * The broker name (directory under dirName)
     */
    protected String brokerName = null;
       

    /**
     * Flush flag.
     */
    protected boolean flush = false;   
    
    /**
     * Messages to log as warnings once logging is configured.
     */
    protected List<String> messages = new ArrayList<String>();
    
    /**
     *  We are now using a singleton
     */
    private DnigTraceManager() { 
        // Singleton.
    }

    
    /**
     * Static method to get the singleton
     */
    public static DnigTraceManager getInstance() {
        // The first check skips locking once the singleton exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DnigTraceManager.class) {
                if (instance == null) {
                    instance = new DnigTraceManager();
                }
               
            }
        }
        
        return instance;
    }
    
    
    /**
     * Clamped to 1..999, so 0 becomes 1 and 5000 becomes 999. Only a system property keyed by the
     * handler class name is set here; nothing is reconfigured.
     */
    public static void setTraceFileCount(int count) {
        if (count < 1) {
            count = 1;
        } else if (count > 999) {
            count = 999;
        }
        System.setProperty(DnigTraceHandler.class.getName() + ".count",Integer.toString(count));
    }
    
    
    /**
     * Sizes below 100000 are raised to 100000. There is no upper bound.
     */
    public static void setTraceFileSize(int size) {
        if (size < 100000) {
            size =  100000;
        }
        System.setProperty(DnigTraceHandler.class.getName() + ".limit",Integer.toString(size));
    }
    
    
    /**
     * Gets the broker name we are using.
     * @return, the broker name
     */
    public String getBrokerName() {
        return brokerName;
    }
    
    
    /**
     * Set the broker name that we are using. It may only be known at reconfigure time,
     * so it can be set here; the logging configuration is refreshed afterwards.
     * @param, brokerName, the broker name
     */
    public void setBrokerName(String brokerName) {
        // A null name keeps the previous broker name, but configure still runs, so the logging
        // configuration is rebuilt either way.
        if (brokerName != null) {
            this.brokerName = brokerName.trim();
        }
        configure();
    }

    
    /**
     * Called at initialization time.
     */
    public void initialize(Object context,String brokerName) {
        try {
            // Work is done only on the first successful call. Later calls, even with a different
            // broker name, change nothing. A RuntimeException before the flag is set leaves it
            // false, so the next call tries again.
            if (!initialized) {
            	
            	DnigDniConf dc = new DnigDniConf();
            	dc.read();
            	
                // If the dnitrace entry is missing, dirName stays null and updateProperties leaves
                // the base directory from the properties resource in place.
                this.dirName = dc.getValue("dnitrace");
                if(this.dirName != null){
                	this.dirName = this.dirName.trim();
                }
                
                if (brokerName != null) {
                    this.brokerName = brokerName.trim();
                }

                // Without the debug file currentJavaLevel stays null, so configure keeps the
                // resource's own levels.
                if (DEBUG_MODE_FILE.isFile()) {
                    this.currentJavaLevel = DEBUG_MODE_LEVEL;
                }
                // Flush is taken from the marker file once here. After this, reconfigure can only
                // switch it on, never off.
                this.flush = FLUSH_FILE.isFile();
               
                configure();

                initialized = true;
            }
        } catch (RuntimeException re) {
            System.err.print("Error when configuring WBI FN Trace and Java Logging: ");
            re.printStackTrace(System.err);
        }
    }

    
    
    /**
     * Registers a package with the trace context.
     * @param packageName, the packagename that is being registered.
     * @param clientData, data associated with the package name that is being registered.
     */
    public void registerPackage(String packageName, String clientData) {
        DnigTraceContext.getInstance().addRegisteredPackage(packageName, clientData);        
    }

    
    /**
     * See if a package was previously registered.
     * @param packageName, the packagename that is being checked.
     * @return, a boolean indiciating if the package was previously registered.
     */
    public boolean isRegistered(String packageName) {
        return DnigTraceContext.getInstance().isRegistered(packageName);
    }
    
    
    /**
     * Reconfigures trace using a map of component names to severity strings.
     * @param timeStamp, the time of last reconfiguration.
     * @param listOfLevels, a map containing the tracing levels.
     */
    public void reconfigure(String timeStamp, Map<String, String> listOfLevels) {
        Iterator<String> i;
        
        boolean changeInJavaLevel = false;
        // Component levels are rebuilt on every call. This also drops the entries that
        // getComponentLevel cached.
        aLevels.clear();

        // While the debug file exists, the severities in listOfLevels are ignored, every listed
        // component gets DEBUG_MODE_LEVEL and the Java level is forced to DEBUG_MODE_LEVEL.
        if (DEBUG_MODE_FILE.isFile()) {
            if (!DEBUG_MODE_LEVEL.equals(this.currentJavaLevel)) {
                this.currentJavaLevel = DEBUG_MODE_LEVEL; 
                changeInJavaLevel = true;
            }
            
            // The debug file is present, so we need to set all levels to high detail
            i = listOfLevels.keySet().iterator();
            while (i.hasNext()) {
                aLevels.put(i.next(), DEBUG_MODE_LEVEL);
            }
        } else {            
            // The search starts at OFF, the highest level value, so any entry lowers it. The
            // lowest value is the most detailed, e.g. {a: ERROR, b: DEBUG} gives FINEST. An empty
            // map leaves OFF.
            Level lowestLevel = Level.OFF;
            // During this loop we determine which is the current lowest java tracing level
            for (Map.Entry entry : listOfLevels.entrySet()) {
                Level level = severity2Level((String) entry.getValue());
                aLevels.put((String)entry.getKey(), level);
                if ( level.intValue() < lowestLevel.intValue()) {
                    lowestLevel = level;
                }
            }

            // Reset the current java level
            if (!lowestLevel.equals(this.currentJavaLevel)) {
                this.currentJavaLevel = lowestLevel;
                changeInJavaLevel = true;
            }

        }

        // A newly set flush flag takes effect the next time configure runs.
        if (FLUSH_FILE.isFile() && !flush) {
            flush = true;
        }
        
        // Reconfigure the trace handler
        if (changeInJavaLevel) {
            configure();
        }

        // Recorded even when nothing changed.
        this.timestampOfLastReconfiguration = timeStamp;
    }

    
    
    
    /**
     * Clearing currentJavaLevel makes the next reconfigure treat any level as a change, so
     * configure runs again. LogManager.reset removes and closes all handlers.
     */
    public void reset() {
        currentJavaLevel = null;
        timestampOfLastReconfiguration = null;
        LogManager.getLogManager().reset();
    }

    
    
    
    /**
     * To be called to configure the correct trace defaults
     */
    protected void configure() {  
        
        InputStream is = null;
        String logConfigClass = ""; 
        
        try {             
            logConfigClass = LOG_PROPERTIES_DEFAULT; 
            // The resource is loaded through this class's loader, so dnicg.properties must be
            // reachable from the same classpath.
            ClassLoader cl = getClass().getClassLoader();
            is = cl.getResourceAsStream(logConfigClass);
            // A missing resource is only reported on stderr. Configure then leaves the LogManager
            // untouched.
            if (is == null) { 
                System.err.println("DnigTraceManager.configure(): Error opening default resource [" + logConfigClass +"]"); 
                
            }            
            if (is != null) {
                Properties properties = new Properties();
                properties.load(is);
                
                // Runtime values override the resource's entries before the LogManager sees them.
                updateProperties(properties);
                
                // readConfiguration takes only an InputStream, so the merged properties are
                // written to bytes and read back. It replaces the whole configuration, so every
                // call must pass the full resource plus overrides.
                ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
                properties.store(byteOS, ""); 
                byteOS.flush();
                
                ByteArrayInputStream byteIS = new ByteArrayInputStream(byteOS.toByteArray());
                LogManager.getLogManager().readConfiguration(byteIS);
                
                // The logger is fetched after readConfiguration so it reflects the new levels.
                Logger logger = Logger.getLogger(this.getClass().getName());
                if (logger.isLoggable(Level.FINE)) {
                    String debugFileStatus = DEBUG_MODE_FILE.isFile() ? ("present") : ("not present");
                    String flushFileStatus = FLUSH_FILE.isFile() ? ("present") : ("not present");
                    
                    logger.fine("LogManager configured from [" + logConfigClass + "], debug file ["+DEBUG_MODE_FILE.getPath()+"] " + debugFileStatus + ", flush file [" + FLUSH_FILE.getPath() + "] " + flushFileStatus + ".");
                }
                
                // send some messages
                if (logger.isLoggable(Level.WARNING)) {
                    Iterator i = messages.iterator();
                    while (i.hasNext()) {
                        logger.warning((String)i.next());
                    }
                    messages.clear();
                }
            }      
        } catch (Exception e) {
            // Failures go to stderr and are swallowed, so configuration errors never reach the
            // caller.
            System.err.print("Error reading configuration for WBI FN trace: ");
            e.printStackTrace(System.err);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // ignore close failure
                }
            }
        }
    }
    
    
    
    /**
     * Method to update the properties in order to reconfigure on change. The properties
     * that are updated here will overwrite if present and add if not present. 
     * @param properties, the properties to be updated (from the static reading of the properties)  
     */
    protected void updateProperties(Properties properties) {
       
        // Both the root level and the handler level are set, because a record must pass both to be
        // written.
        if (currentJavaLevel != null) {
            properties.setProperty( ".level", currentJavaLevel.getName());
            properties.setProperty( DnigTraceHandler.CONF_LEVEL, currentJavaLevel.getName());
        }
        
        if ((dirName != null) && (dirName.length() > 0)) {
            properties.setProperty( DnigTraceHandler.CONF_BASE_DIR, dirName);
        }
        
        if ((brokerName != null) && (brokerName.length() > 0)) {
            properties.setProperty( DnigTraceHandler.CONF_SUB_DIR, brokerName);    
        }
                        
        // Always written, so this manager's flag overrides any flush value in the resource.
        if (this.flush) {
            properties.setProperty(DnigTraceHandler.CONF_FLUSH ,"true");
        } else {
        	properties.setProperty(DnigTraceHandler.CONF_FLUSH, "false");
        }

    }
    
    
    /**
     * Converts a Java logging Level into a FN trace severity.
     */
    public static Integer level2Severity(Level level) {
        // Only exact standard levels match. ALL, FINE, FINER and FINEST give DEBUG; CONFIG and
        // INFO give INFO. Any other value, e.g. OFF or a custom level, returns null.
        int lev = level.intValue();
        
        if (Level.ALL.intValue() == lev) {
            return DNI_SEV_DEBUG;
        }
        
        if (Level.SEVERE.intValue() == lev) {
            return DNI_SEV_ERROR;
        }
        
        if (Level.WARNING.intValue() == lev) {
            return DNI_SEV_WARNING;
        }
        
        if (Level.INFO.intValue() == lev) {
            return DNI_SEV_INFO;
        }
        
        if (Level.CONFIG.intValue() == lev) {
            return DNI_SEV_INFO;
        }
        
        if (Level.FINE.intValue() == lev) {
            return DNI_SEV_DEBUG;
        }
        
        if (Level.FINER.intValue() == lev) {
            return DNI_SEV_DEBUG;
        }
        
        if (Level.FINEST.intValue() == lev) {
            return DNI_SEV_DEBUG;
        }
        
        return null;
    }
    
    
    /**
     * Converts a severity string into a Java logging level.
     * @param s, the value to convert
     */
    public static java.util.logging.Level severity2Level(String s) {
        // Matching ignores case. Unknown or null strings fall back to SEVERE, so a misspelt
        // severity traces errors only.
        if ("ERROR".equalsIgnoreCase(s)) {
            return Level.SEVERE;  
        } else if ("WARNING".equalsIgnoreCase(s)) {
            return Level.WARNING;
        } else if ("INFORMATIONAL".equalsIgnoreCase(s)) {
            return Level.INFO;
        } else if ("DEBUG".equalsIgnoreCase(s)) {
            // DEBUG maps to FINEST, which level2Severity turns back into DNI_SEV_DEBUG.
            return Level.FINEST;
        } else { 
            return Level.SEVERE;
        }        
    }
    

    /**
     * Gets the level of a component from the list in the same way as the Java logging API would get the level
     * for a logger for a certain class.
     * @param componentName, the component (java class or package) to use to get the severity.
     * @return, the severity found. Note that this is a java Level, not the FN enum.
     */
    public Level getComponentLevel(String componentName) {
        // Returned when no prefix of the name is in the map.
        Level level = Level.OFF;
        String cn = componentName;
         
        // Trims one character at a time, not one package segment at a time. So "com.x.Foo" can
        // match a key "com.x.F" or "com.x." as well as "com.x". Prefixes of two characters or
        // fewer are never tried.
        while (cn.length() > 2) {  
            if (aLevels.containsKey(cn)) {
                level = aLevels.get(cn); 
                
                // If the level was found through a shorter prefix of the component name
                // then add it to our list for faster access next time.
                if (cn.length() < componentName.length()) {
                    // Caches the result under the full name. The next reconfigure clears it.
                    aLevels.put(componentName, level);
                }
                break;
            }
            cn = cn.substring(0, cn.length()-1);
        } 
        
        return (level);
    }
       
    
    
    /**
     * Gets the last timestamp of reconfiguration.
     * @return, a String of the timestamp.
     */
    public String getTimestampOfLastReconfiguration() {
        return this.timestampOfLastReconfiguration;
    }
}
