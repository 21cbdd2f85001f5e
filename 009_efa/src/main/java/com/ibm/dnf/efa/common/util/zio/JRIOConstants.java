/*
 * String codes for a variable record format, a block-based space allocation type, and the OLD and
 * SHR disposition statuses, available as interface constants.
 */
package com.ibm.dnf.efa.common.util.zio;

/**
 * JRIO related constants.
 */
public interface JRIOConstants {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

        // Variable Mode Type Definition
        public static final String JRIO_VARIABLE_MODE = "VB";

        // Space allocation type
        public static final String JRIO_BLOCK_ALLOC_TYPE = "BLOCKS";

        // Disposition status values
        public static final String JRIO_DSP_TYPE_OLD = "OLD";
        /**
         * OLD and SHR are both values other than NEW, so DataSetOutputStream treats either one as
         * opening an existing data set.
         */
        public static final String JRIO_DSP_TYPE_SHR = "SHR";

}
