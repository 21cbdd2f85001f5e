package com.ibm.dnf.efa.common;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class EfaTrcUtil
 * Utility class for tracing
 *
 */
public class EfaTrcUtil
{
	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";

	private static final String sourceClass = EfaTrcUtil.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	public static final String ENTRY = "ENTRY ";
	public static final String RETURN = "RETURN ";
	public static final String NULL = "[null]";
	public static final String EXT = "[EXT]";
	public static final String ASP = "[ASP]";
	public static final String DB2 = "[DB2]";
	public static final String MQ = "[MQ]";
	public static final String MB = "[MB]";
	public static final String MSG = "[MSG]";
	public static final String FSM = "[FSM]";

	private static final String W = "src/dnf/msif/common/jcode/com/ibm/dnf/efa/common/EfaTrcUtil.java, d.dnf.msif, d.msif311mnt, d.msifmnt.7090";
	// driver level is the last space separated token of W
	public static final String DRIVER_LEVEL;
	static {
		// Trimming first keeps a trailing space from producing an empty last token. With no space
		// the whole trimmed string becomes the level, e.g. "a, b c" gives "c" and "abc" gives
		// "abc".
		String level = W.trim();
		int levelSep = level.lastIndexOf(' ');
		DRIVER_LEVEL = levelSep > 0 ? level.substring(levelSep+1) : level;
	}
	public static final String DRIVER_DATE_TIME = "17/03/01 14:49:55";
	
	public final static String MSG_SELECTOR = "MSG";
	public final static String API_SELECTOR = "API";
	public final static String API_SELECTOR_PREFIX = API_SELECTOR + ":";
	public final static String SAG_SELECTOR = "SAG";
 	public final static String SW_SELECTOR_PREFIX = "SW";
 	
	public final static String LFT_SELECTOR = "LFT";
	public final static String FILE_SELECTOR = "FILE";
	public final static String STATE_SELECTOR = "STATE";
	public final static String RETRY_SELECTOR = "RETRY";
	public final static String PERF_SELECTOR = "PERF";
	public final static String TIMER_SELECTOR = "TIMER";

 	// those are selectors for the messages which will
	// be logged at WARNING level
	
    // constant to be used as wild char in the selectors
    public final static String SELECTOR_WILD_CHAR = "%";

	// polled selectors string
    public static String selectorsStr;
    
    /**
     * Holds uppercase class-name fragments or the SELECTOR_WILD_CHAR constant itself. setSelectors
     * stores null rather than an empty array, and null means no API selector was given.
     */
    public static String[] apiMsgSelectors;
    
    public static String[] sagMsgSelectors;

	// default levels is INFO. Message selector setting can
	// boost it to WARNING
    public static Level levelForLFTMessages = Level.INFO;
    /**
     * setSelectors only ever raises these levels to WARNING. A higher level means the matching
     * messages show up when the logger runs at a coarser threshold.
     */
    public static Level levelForFileOperations = Level.FINER;
    public static Level levelForStateOperations = Level.INFO;
    public static Level levelForRetryOperations = Level.INFO;
    public static Level levelForPerfOperations = Level.FINER;
    public static Level levelForTimerOperations = Level.FINER;

	//--------------------------------------------------------------------------
	
	/**
	 * Helper method for composing method name to prefix the log message
	 * @param methodName - current method name
	 * @param params - parameters
	 * @return - method name including parameters
	 */
	public static String method(String methodName, String... params) {
		// params must not be null. An empty array yields the bare method name; "send" with
		// {"a","b"} gives "send.a.b".
		StringBuilder sb = new StringBuilder(methodName);
		for (String param : params) {
			sb.append('.').append(param);
		}
		return sb.toString();
	}

	/**
	 * Helper method for forming long log message.
	 * Appends parameter to the string builder for logging.
	 * @param sb - string builder for building message
	 * @param param - parameter to append
	 * @return string builder
	 */
	public static StringBuilder appendParam(StringBuilder sb, String param) {
		// A null param is appended as "[null]", e.g. "x" gives "[x]".
		return sb.append('[').append(param).append(']');
	}
	
	/**
	 * Helper method for forming long log message.
	 * Appends both parameters to the string builder for logging.
	 * @param sb - string builder for building message
	 * @param param1 - first parameter to append
	 * @param param2 - second parameter to append
	 * @return string builder
	 */
	public static StringBuilder appendParams(StringBuilder sb, String param1, String param2) {
		// "a" and "b" give "[a][b]".
		return sb.append('[').append(param1).append(']').append('[').append(param2).append(']');
	}

	/**
	 * Helper method for forming long log message.
	 * Appends parameter to the string builder for logging.
	 * @param sb - string builder for building message
	 * @param param - parameter to append
	 * @return string builder
	 */
	public static StringBuilder appendParam(StringBuilder sb, String[] param) {
		// One bracket pair per element, in array order. An empty array leaves sb unchanged, and a
		// null array throws.
		for (int i=0; i < param.length; i++) {
			sb.append('[').append(param[i]).append(']');	
		}
		return sb;
	}	

	/**
	 * Helper method for logging static info on the service
	 */
	public static void logServiceInfo() {
		// The guard skips building the argument array when INFO is disabled.
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, "Java V{0}, Vendor: {1}, Version: {2}",
					new Object[]{
							System.getProperty("java.version"),
							System.getProperty("java.vendor"),
							System.getProperty("java.fullversion")
							});
		}
	}

	/**
	 * Logs driver status
	 * @param logLevel level to log
	 */
	public static void logServiceStatus(Level logLevel) {
		if (logger.isLoggable(logLevel)) {
			logger.log(logLevel, "Driver: level={0}, date time={1}",
					new Object[]{
							DRIVER_LEVEL,
							DRIVER_DATE_TIME
							});
			// The values are in bytes. They are passed as strings so MessageFormat prints them
			// without digit grouping, e.g. 1048576 rather than 1,048,576.
			logger.log(logLevel, "Memory status: max={0}, total={1}, free={2}",
					new Object[]{
							String.valueOf(Runtime.getRuntime().maxMemory()),
							String.valueOf(Runtime.getRuntime().totalMemory()),
							String.valueOf(Runtime.getRuntime().freeMemory())
							});
		}
	}
	
	/**
	 * Merges two levels and returns with high level
	 * @param level1 first level to compare
	 * @param level2 second level to compare
	 * @return compared levels
	 */
	public static final Level mergeLevel(Level level1, Level level2) {
		// A higher intValue is more severe, so INFO (800) and WARNING (900) give WARNING. On a tie
		// level2 is returned.
		return level1.intValue() > level2.intValue() ? level1 : level2;
	}

	/**
	 * Returns level to be logged based on the current selectors settings
	 * @param obj
	 * @return log level
	 */
	public static Level getLevelForAPIMessage(Object obj) {
		Level logLevel = Level.INFO; // default log level INFO

		// A null obj or no API selectors leaves INFO. Wildcard entries are recognised by identity,
		// which holds because setSelectors stores the SELECTOR_WILD_CHAR constant itself.
		if (apiMsgSelectors != null && obj != null) {
			// Selectors are uppercased when parsed, so any selector that is a substring of the
			// simple name matches; "ORDER" matches a class named NewOrderMsg.
			String className = obj.getClass().getSimpleName().toUpperCase();
			// check className against of the class name selectors
			for (int i=0; i< apiMsgSelectors.length; i++) {
				// check for match of class name and selector, or % wildchar
				if (apiMsgSelectors[i] == SELECTOR_WILD_CHAR ||
				    className.contains(apiMsgSelectors[i])) {
					logLevel = Level.WARNING;
					break;
				}
			}
		}
		return logLevel;
	}

	/**
	 * Returns level to be logged based on the current selectors settings
	 * @param obj
	 * @return log level
	 */
	public static Level getLevelForSAGMessage(Object obj) {
		Level logLevel = Level.INFO; // default log level INFO

		if (sagMsgSelectors != null) {

			// check for wild character selector
			for (int i=0; i< sagMsgSelectors.length; i++) {
				// The wildcard is checked before obj, so it boosts to WARNING even when obj is
				// null.
				if (sagMsgSelectors[i] == SELECTOR_WILD_CHAR) {
					logLevel = Level.WARNING;
					return logLevel;
				}
			}

			// Without a wildcard, a null obj stays at INFO.
			if (obj != null ) {
				String className = obj.getClass().getSimpleName().toUpperCase();
				// check className against of the class name selectors
				for (int i=0; i< sagMsgSelectors.length; i++) {
					// check for match of class name and selector
					if (className.contains(sagMsgSelectors[i]))
					{
						logLevel = Level.WARNING;
						break;
					}
				}
			}
		}
		return logLevel;
	}

	/**
	 * Returns level for logging file operations
	 * @return level to log
	 */
	public static Level getLevelForFileOperations(Level level) {
		// Returns the more severe of the configured level and the caller's level. With the default
		// FINER and a caller's INFO the result is INFO; after a FILE selector it is WARNING. The
		// state, retry, perf and timer variants below follow the same rule.
		return levelForFileOperations.intValue() > level.intValue() ? levelForFileOperations : level;
	}
	
	/**
	 * @see levelForStateOperations
	 */
	public static Level getLevelForStateOperations(Level level) {
		return levelForStateOperations.intValue() > level.intValue() ? levelForStateOperations : level;
	}

	/**
	 * Returns level for logging retry operations
	 */
	public static Level getLevelForRetryOperations(Level level) {
		return levelForRetryOperations.intValue() > level.intValue() ? levelForRetryOperations : level;
	}

	/**
	 * Returns level for logging performance operations
	 */
	public static Level getLevelForPerfOperations(Level level) {
		return levelForPerfOperations.intValue() > level.intValue() ? levelForPerfOperations : level;
	}

	/**
	 * Returns level for logging timer operations
	 */
	public static Level getLevelForTimerOperations(Level level) {
		return levelForTimerOperations.intValue() > level.intValue() ? levelForTimerOperations : level;
	}

	/**
	 * @return level for logging LFT adn SAG switch related messages
	 */
	public static Level getLevelForLFTMessage() {
		return levelForLFTMessages;
	}

	/**
	 * @return level for logging of the sag envelope status messages (i.e
	 *         IN_USE)
	 */
	public static Level getLevelForSAGEnvelopeStatusMessage() {
		// Any SAG selector at all boosts this, not only the wildcard.
		return sagMsgSelectors != null ? Level.WARNING : Level.INFO;
	}

	/**
	 * Parses selectors string and sets the levels based on the provided
	 * selectors. When MSG selector is provided the following are modified:
	 * - all API message selectors are set to %
	 * - LFT selector is set to WARN by default
	 * @param selectors string
	 */
	public static void setSelectors (String selectors) {
		// string is polled so value equality if enough
		if (selectors != selectorsStr) {
			// A null string clears the selectors. A string equal in content to the current one
			// changes nothing, so repeated polling with the same value keeps the parsed state.
			if (selectors == null) {
				// reset default levels
				selectorsStr = null;
				apiMsgSelectors = null;
				sagMsgSelectors = null;
				levelForLFTMessages = Level.INFO;
				levelForFileOperations = Level.FINER;
				levelForStateOperations = Level.INFO;
				levelForRetryOperations = Level.INFO;
				levelForPerfOperations = Level.FINER;
				levelForTimerOperations = Level.FINER;
			} else {
				// compare given and existing selectors 
				if (selectorsStr == null || !(selectorsStr.equals(selectors))) {
					// keeps non-parsed string value
					selectorsStr = selectors;

					// selector strings arrays
					List<String> tmpApiList = new ArrayList<String>();
					List<String> tmpSagList = new ArrayList<String>();

					// default levels
					levelForLFTMessages = Level.INFO;
					levelForFileOperations = Level.FINER;
					levelForStateOperations = Level.INFO;
					levelForRetryOperations = Level.INFO;
					levelForPerfOperations = Level.FINER;
					levelForTimerOperations = Level.FINER;

					// parsing string of the selectors
					String[] tokens = selectors.split(",");
					for (int i = 0; i < tokens.length; i++) {
						// Tokens are trimmed and uppercased, so " msg " equals MSG. Empty and
						// unrecognised tokens match no branch and are ignored. Within one call
						// levels only rise, so token order does not matter.
						String token = tokens[i].trim().toUpperCase();

						// MSG
						if (token.equals(MSG_SELECTOR)) {
							// MSG acts as API plus SAG: wildcards in both lists, and LFT raised to
							// WARNING.
							tmpApiList.add(SELECTOR_WILD_CHAR);
							tmpSagList.add(SELECTOR_WILD_CHAR);
							levelForLFTMessages = Level.WARNING;
						}
						// API
						else if (token.equals(API_SELECTOR)) {
							tmpApiList.add(SELECTOR_WILD_CHAR);
						}
						// SAG
						else if (token.equals(SAG_SELECTOR)) {
							tmpSagList.add(SELECTOR_WILD_CHAR);
							levelForLFTMessages = Level.WARNING;
						}
						// LFT
						else if (token.equals(LFT_SELECTOR)) {
							levelForLFTMessages = Level.WARNING;
						}
						// FILE
						else if (token.equals(FILE_SELECTOR)) {
							levelForFileOperations = Level.WARNING;
						}
						// STATE
						else if (token.equals(STATE_SELECTOR)) {
							levelForStateOperations = Level.WARNING;
						}
						// RETRY
						else if (token.equals(RETRY_SELECTOR)) {
							levelForRetryOperations = Level.WARNING;
						}
						// PERF
						else if (token.equals(PERF_SELECTOR)) {
							levelForPerfOperations = Level.WARNING;
						}
						// TIMER
						else if (token.equals(TIMER_SELECTOR)) {
							levelForTimerOperations = Level.WARNING;
						}
						// API:classname:...
						else if (token.startsWith(API_SELECTOR_PREFIX)) {
							// Exact "API" is tested before this prefix. Everything after the first
							// colon is kept, e.g. "api:order" gives "ORDER".
							tmpApiList.add(token.substring(API_SELECTOR_PREFIX.length()));
						}
						// SW...
						else if (token.startsWith(SW_SELECTOR_PREFIX)) {
							// Text after the first colon is the class fragment, so "SW:ORDER"
							// gives "ORDER". Without a colon the text after "SW" is used, so
							// "SWORDER" also gives "ORDER".
							int idx = token.indexOf(':');
							String sagClassName = idx >= 0 ?
									token.substring(idx+1) : token.substring(SW_SELECTOR_PREFIX.length());
							// SW:%
							if (sagClassName.equals("%")) {
								tmpSagList.add(SELECTOR_WILD_CHAR);
							}
							// SW:LFT
							else if (sagClassName.equals(LFT_SELECTOR)) {
								levelForLFTMessages = Level.WARNING;
							}
							else {
								tmpSagList.add(sagClassName);
							}
						}
						// END
					}

					// converts selectors to arrays
					apiMsgSelectors = tmpApiList.size() > 0 ? tmpApiList.toArray(new String[tmpApiList.size()]) : null;
					// Empty lists become null, so the getters treat a selector string with no API
					// or SAG tokens the same as no selectors.
					sagMsgSelectors = tmpSagList.size() > 0 ? tmpSagList.toArray(new String[tmpSagList.size()]) : null;
				}
			}
		}
	}

}
