package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Encapsulates the optional parameters for EfaBou class.
 * All values processed by this class are stored as Strings. 
 * Hence, you have to take care of the correct format.
 */
public class EfaBouParameters extends AbstractOptions{
    
    static final String copyright = "\n/*\n * "
                    + "Licensed materials - Property of Sample Vendor Inc.\n *\n "
                    + "* 5655-FIN\n * 5724-D96\n *\n "
                    + "* (C) Copyright Sample Vendor Inc. 2002, 2011\n *\n "
                    + "* US Government Users Restricted Rights - Use, duplication\n "
                    + "* or disclosure restricted by GSA ADP Schedule Contract\n "
                    + "* with Sample Vendor Inc.\n */\n";

	private static final long serialVersionUID = 3479763169851470645L;
    
    /**
     * The name of the configuration data.
     */
    public static final String CONFIG_DATA_NAME = "EfaBouParameters";
   
    // option set element for TrackProcessing
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_TRACK_PROCESSING = "TrackProcessing";
    // option set element for In_Error_action
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_IN_ERROR_ACTION = "InErrorAction";
    // option set element for MiMode
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_MI_MODE = "MIMode";
    // option set element for SAG switch
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_SAG_SWITCH_MODE = "SagSwitchMode";
    // option set element for S&F session close
    /**
     * Constant defining option set element name.
     */     
    public static final String OSE_SNF_SESSION_CLOSE_MODE = "SnFSessionCloseMode";
   
    /**
     * Constructor. Creates an empty EfaBou parameters object.
     */
    public EfaBouParameters() {
        // Only the no-arg constructor labels the origin of index 0. The map constructor leaves the
        // origin to AbstractOptions.
        super(1,true);
        getOptionSet().setOrigin(0, "(option set)");
    }
    
    /**
     * Constructor. Creates an EfaBou parameters object and initializes it according to the given map.
     * @param options a map containing the options to be used.
     */
    public EfaBouParameters(Map<String,String> options) {
        super(options,true);
    }
    
    /**
     * Returns the track processing mode. If not present a default value is returned. 
     * @return the track processing mode
     */
    public TrackProcessingEnum getTrackProcessing() {
        TrackProcessingEnum rtn;
        String value = getOptionSet().getValue(OSE_TRACK_PROCESSING);
        // NONE is returned but not stored. This differs from DownloadOptions: reading does not
        // change the option set, so getAll leaves the option out until it is set explicitly.
        if (value == null){
            rtn = TrackProcessingEnum.NONE; //use the default value
        } else {
            rtn = TrackProcessingEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the track processing mode.
     * @param mode the track processing mode
     */
    public void setTrackProcessing(TrackProcessingEnum mode) {
        getOptionSet().setValue(0, OSE_TRACK_PROCESSING, mode);
    }    
    
    /**
     * Returns the mode for in error case. If not present a default value is returned.
     * @return the mode for in error case
     */
    public InErrorActionEnum getInErrorAction() {
        InErrorActionEnum rtn;
        String value = getOptionSet().getValue(OSE_IN_ERROR_ACTION);
        if (value == null){
            // EVENT is a returned default only; the option set stays unchanged.
            rtn = InErrorActionEnum.EVENT; //use the default value
        } else {
            rtn = InErrorActionEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the mode for in error case.
     * @param mode the mode for in error case
     */
    public void setInErrorAction(InErrorActionEnum mode) {
        getOptionSet().setValue(0, OSE_IN_ERROR_ACTION, mode);
    }    
    
    /**
     * Returns the MI mode. If not present a default value is returned.
     * @return the MI mode
     */
    public MIModeEnum getMIMode() {
        MIModeEnum rtn;
        String value = getOptionSet().getValue(OSE_MI_MODE);
        if (value == null){
            // SWIFTNet6 is a returned default only; the option set stays unchanged.
            rtn = MIModeEnum.SWIFTNet6; // use the default
        } else {
            rtn = MIModeEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the MI mode.
     * @param mode the MI mode
     */
    public void setMIMode(MIModeEnum mode) {
        getOptionSet().setValue(0, OSE_MI_MODE, mode);
    }    
    
    /**
     * Returns the SAG switch mode. If not present a default value is returned.
     * @return the SAG switch mode
     */
    public SagSwitchModeEnum getSagSwitchMode() {
        SagSwitchModeEnum rtn;
        String value = getOptionSet().getValue(OSE_SAG_SWITCH_MODE);
        if (value == null){
            // AUTO is a returned default only; the option set stays unchanged.
            rtn = SagSwitchModeEnum.AUTO;
        } else {
            rtn = SagSwitchModeEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the SAG switch mode.
     * @param mode the mode
     */
    public void setSagSwitch(SagSwitchModeEnum mode) {
        // The method name differs from getSagSwitchMode, but it writes the same key that getter
        // reads.
        getOptionSet().setValue(0, OSE_SAG_SWITCH_MODE, mode);
    }   
    
    /**
     * Returns the S-and-F close session mode.
     * @return the mode
     */
    public SnFSessionCloseModeEnum getSnFSessionCloseMode() {
        SnFSessionCloseModeEnum rtn;
        String value = getOptionSet().getValue(OSE_SNF_SESSION_CLOSE_MODE);
        if (value == null){
            // AUTO is a returned default only; the option set stays unchanged.
            rtn = SnFSessionCloseModeEnum.AUTO;
        } else {
            rtn = SnFSessionCloseModeEnum.value(value);
        }
        return rtn;
    }

    /**
     * Sets the S-and-F session close mode.
     * @param mode the mode
     */
    public void setSnFSessionClose(SnFSessionCloseModeEnum mode) {
        getOptionSet().setValue(0, OSE_SNF_SESSION_CLOSE_MODE, mode);
    }   
    
    /**
     * Returns all option values as a map.
     */
    @Override
    public Map<String,String> getAll(){
    	// Returns only the values actually stored. The defaults supplied by the getters above do
    	// not appear in this map.
    	return getOptionSet().getAll();
    }
    
}
