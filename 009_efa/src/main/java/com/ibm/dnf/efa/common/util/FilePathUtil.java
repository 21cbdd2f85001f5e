package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;

/**
 * Utility files to manage EFA file paths
 *
 */
public class FilePathUtil
{
    /**
     * Suffix for input work file name.
     */
    public static final String IN_FILE_SUFFIX = ".in";
    
    /**
     * Suffix for output work file name.
     */
    public static final String OUT_FILE_SUFFIX = ".out";
    
    /**
     * Suffix for download "tmp" file name.
     */
    public static final String TMP_FILE_SUFFIX = ".tmp";

    /**
     * Guess separator character for the given path.<br>
     * @param path the source path.<br>
     * If the 2 first characters are standard UNC indications (either "\\" or "drive:", the file
     * separator is "\".<br>
     * Otherwise, the file separator is "/";<br>
     * @return the separator.
     */
    private static char guessSeparator(String path)
    {
        // '/' is the default, and is also used for null and one-character paths.
        char result = '/';

        // Try to guess the separator
        if (path != null && path.length() >= 2)
        {
            final char c1 = path.charAt(0);
            final char c2 = path.charAt(1);

            // A leading "\\" marks a UNC path.
            if (c1 == '\\' && c2 == '\\')
            {
                result = '\\';
            }
            else if (c2 == ':')
            {
                // Only a letter before ':' counts as a drive. Any other character keeps '/'.
                if ((c1 >= 'a' && c1 <= 'z') || (c1 >= 'A' && c1 <= 'Z'))
                {
                    result = '\\';
                }
            }
        }

        return result;
    }
    
    /**
     * Builds a path from a array of strings using predicted file separator.<br>
     * the from the <code>strings<code>.
     * 
     * @param strings the strings.
     * @return the computed path.
     */
    public static String buildPath(String[] strings)
    {
        // An empty array yields an empty string. strings itself must be non-null.
        StringBuffer result = new StringBuffer();
        
        if (strings.length > 0)
        {
            // The separator is guessed from the first element only, even when that element is
            // blank and is later skipped.
            final char sep = guessSeparator(strings[0]);
            
            for (int i = 0; i < strings.length; i++)
            {
                // Blank elements are skipped, so an unset directory setting drops out of the path.
                if (!StringUtil.isBlank(strings[i]))
                {
                    String curString = strings[i];
                    
                    if (result.length() > 0)
                    {
                        // Keeps a single separator at each join: one leading separator is removed
                        // when the result already ends with one, and one is added when neither
                        // side has it. Example: {"C:\data", "work\", "\f.in"} gives
                        // "C:\data\work\f.in".
                        if (result.charAt(result.length() - 1) == sep)
                        {
                            // Only one leading separator is removed: "a/" followed by "//x" gives
                            // "a//x".
                            if (curString.charAt(0) == sep)
                            {
                                curString = curString.substring(1);
                            }
                        }
                        else
                        {
                            if (curString.charAt(0) != sep)
                            {
                                result.append(sep);
                            }
                        }
                    }
               
                    result.append(curString);
                }
            }
        }
        
        return result.toString();
    }//-- buildPath


    /**
     * Returns the filename for a file. 
     * @param fsmState - The FSM state.
     * @return the file name.
     */
    protected static String getFileName(FSMState fsmState)
    {
        // The message id is the base name of every file. It must be non-null.
        return fsmState.getMsgId().toString();
    }

    /**
     * Returns the relative SAG file path for the given file name.<br>
     * This would typically be returned in an SNL command : "Sw:SourceFileName".
     * It is implemented as static to allow to be used without a state for administration
     * purposes.
     *
     * @param sagCommOptions the SAG communication options.
     * @param fileName the file name.
     * @return the resulting file path.
     */
    public static String getRelSagFilePath(SagCommOptions sagCommOptions,
                                    String fileName)
    {
        // The relative path is the SAG subdirectory plus the file name, without the SAG directory.
        return  buildPath(new String[] {
                            sagCommOptions.getSagSubDirectory(),
                            fileName});
    }

    /**
     * Returns the relative SAG file path for a file.<br>
     * This would typically be returned in an SNL command : "Sw:SourceFileName".
     *
     * @param fsmState - The FSM state.
     * @return the file path.
     */
    public static String getRelSagFilePath(FSMState fsmState)
    {
        return getRelSagFilePath(fsmState.getConfig().getSagCommOptions(), getFileName(fsmState));
    }

    /**
     * Returns the absolute SAG file path <br>
     * It is implemented as static to allow to be used without a state for administration
     * purposes.
     *
     * @param sagCommOptions the SAG communication options.
     * @param fileName the file name.
     * @return the file path.
     */
    public static String getSagFilePath(SagCommOptions sagCommOptions,
                                        String fileName)
    {
        return  buildPath(new String[] {
                            sagCommOptions.getSagDirectory(),
                            sagCommOptions.getSagSubDirectory(),
                            fileName
                        });
    }

    /**
     * Returns the absolute SAG file path for a file.<br>
     * This would typically be returned in an SNL command : "Sw:SourceFileName".
     *
     * @param fsmState - The FSM state.
     * @return the file path.
     */
    public static String getSagFilePath(FSMState fsmState)
    {
        return getSagFilePath(fsmState.getConfig().getSagCommOptions(), getFileName(fsmState));
    }

    /**
     * Returns the Sag transfer file path for the given file name based on common directories.<br>
     * This path would typically be returned in an SNL command : "Sw:SourceFileName".<br>
     * It is implemented as static to allow to be used without a state for administration
     * purposes.
     *
     * @param efaparms the EFA parameters.
     * @param sagCommOptions the Sag communication settings.
     * @param fileName the file name.
     * @return the file path.
     */
    public static String getTransferFilePath(EfaParameters efaparms, SagCommOptions sagCommOptions,
                                        String fileName)
    {
        // Transfer files live in the transfer directory below the EFA data directory.
        return buildPath(new String[] {
                            efaparms.getEfaDataDirectory(), 
                            sagCommOptions.getTransferDirectory(), 
                            fileName });
    }

    /**
     * Returns the transfer file Path for a file.<br>
     * This would typically be returned in an SNL command : "Sw:SourceFileName".
     *
     * @param fsmState - The FSM state.
     * @return the file path.
     */
    public static String getTransferFilePath(FSMState fsmState)
    {
        return getTransferFilePath(fsmState.getConfig().getEfaParameters(),
                fsmState.getConfig().getSagCommOptions(), getFileName(fsmState));
    }

    /**
     * Returns the work file path.
     *
     * @param efaParameters the EFA parameters.
     * @param fileName the file name.
     * @return the file Path.
     */
    public static String getWorkFilePath(EfaParameters efaParameters, String fileName)
    {
        // Work files live in the work directory below the EFA data directory.
        return buildPath(
                    new String[] {
                        efaParameters.getEfaDataDirectory(), 
                        efaParameters.getEfaWorkDirectory(), 
                        fileName });
    }

    /**
     * Returns the work file name for a file.
     *
     * @param fsmState - The FSM state.
     * @param transferMode - Transfer mode, that gives the direction of transformation 
     * (FOR_APPLICATION or FOR_NETWORK), may be null to just have the base name of the file.
     * @return the file name.
     */
    public static String getWorkFileNameForSend(FSMState fsmState, TransformationModeEnum transferMode)
    {
        StringBuilder file = new StringBuilder();
        file.append(getFileName(fsmState));
        // A null mode, or any other mode, yields the bare base name.
        if (transferMode != null)
        {
            // For sending, FOR_APPLICATION adds ".in" and FOR_NETWORK adds ".out". Receiving
            // mirrors this. Example: for message id "M1" and FOR_NETWORK, send gives "M1.out" and
            // receive gives "M1.in".
            if (TransformationModeEnum.FOR_APPLICATION.equals(transferMode))
            {
                file.append(IN_FILE_SUFFIX);
            }
            else if (TransformationModeEnum.FOR_NETWORK.equals(transferMode))
            {
                file.append(OUT_FILE_SUFFIX);
            }
        }
        
        return file.toString();
    }

    /**
     * Returns the work file name for a file.
     *
     * @param fsmState - The FSM state.
     * @param transferMode - Transfer mode, that gives the direction of transformation 
     * (FOR_APPLICATION or FOR_NETWORK), may be null to just have the base name of the file.
     * @return the file name.
     */
    public static String getWorkFileNameForReceive(FSMState fsmState, TransformationModeEnum transferMode)
    {
        StringBuilder file = new StringBuilder();
        file.append(getFileName(fsmState));
        if (transferMode != null)
        {
            // Suffixes are the reverse of getWorkFileNameForSend for the same mode.
            if (TransformationModeEnum.FOR_NETWORK.equals(transferMode))
            {
                file.append(IN_FILE_SUFFIX);
            }
            else if (TransformationModeEnum.FOR_APPLICATION.equals(transferMode))
            {
                file.append(OUT_FILE_SUFFIX);
            }
        }
        
        return file.toString();
    }

    /**
     * Returns the work file path for a file for transmission.
     *
     * @param fsmState - The FSM state.
     * @param transferMode - Transfer mode (for network or for application)
     * @return the file Path.
     */
    public static String getWorkFilePathForSend(FSMState fsmState, TransformationModeEnum transferMode)
    {
        return getWorkFilePath(fsmState.getConfig().getEfaParameters(), getWorkFileNameForSend(fsmState, transferMode));
    }
    
    /**
     * Returns the work file path for a file for reception.
     *
     * @param fsmState - The FSM state.
     * @param transferMode - Transfer mode (for network or for application)
     * @return the file path.
     */
    public static String getWorkFilePathForReceive(FSMState fsmState, TransformationModeEnum transferMode)
    {
        return getWorkFilePath(fsmState.getConfig().getEfaParameters(), getWorkFileNameForReceive(fsmState, transferMode));
    }   

}
