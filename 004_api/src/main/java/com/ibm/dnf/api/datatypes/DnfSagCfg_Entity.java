/*
 * Base record shared by every SAG configuration item, holding a name, an integer type code, a
 * state and a data-source code. Subclasses pass their own TYPE_ constant to the four-argument
 * constructor and build their toString(String) on the header line produced here. compareTo orders
 * entities first by type code and then by name, so a sorted mixed list groups items by kind. Apart
 * from UNDEFINED, the type, data-source and state constants use distinct values, so one number
 * never names two of these things.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

public class DnfSagCfg_Entity implements Comparable {

	public static final int UNDEFINED          = 0;
	public static final int TYPE_SAGINSTANCE   = 1;
	public static final int TYPE_MESSAGEPARTNER = 2;
	public static final int TYPE_MESSAGEPARTNERCOM = 3;
	public static final int TYPE_ENDPOINT = 4;
	public static final int TYPE_GLOBALPARAMETER = 5;
	public static final int TYPE_MQCONNECTION  = 6;
	public static final int TYPE_CERTIFICATE   = 7;
	public static final int TYPE_SAGUSER       = 8;
	public static final int TYPE_SWIFTNETUSER  = 9;
	public static final int TYPE_ROLE          = 10;
	public static final int TYPE_ROLE_SERVICE  = 11;
	public static final int TYPE_SAGEVENTTEMPLATES  = 20;
	
	public static final int DATA_SOURCE_SAG		=	12;   //Data read from sag
	public static final int DATA_SOURCE_CFG		=	13;   //Data read from stored configuration
	public static final int DATA_SOURCE_SWIFTNET =  14;   //Data read from SWIFTNet
	
	//Status Flags
	public static final int STATE_DISABLED		=	15;
	public static final int STATE_ENABLED		=	16;
	public static final int STATE_DEPLOYED		=	17;
	public static final int STATE_COMMITTED		=	18;
	public static final int STATE_APPROVED		=	19;
    
    /**
     * All three codes start as UNDEFINED (0), and the no-argument constructor leaves them there
     * for the setters to fill.
     */
    int state         = UNDEFINED;
    int type          = UNDEFINED;
    int dataSource	  = UNDEFINED;
    String name      = DniUtilities.UNDEFINED_STRING;
    
    public DnfSagCfg_Entity() { super();}
    
    /**
     * State, type and data source are stored without checks; only a null name is ignored, which
     * leaves UNDEFINED_STRING in place.
     */
    public DnfSagCfg_Entity(String _name, int _type, int _state, int _dataSource){
      state = _state;
      setName(_name);
	  type = _type;
	  dataSource = _dataSource;
    }
	
	public int 
    compareTo(Object o) throws ClassCastException
    {
        DnfSagCfg_Entity e = (DnfSagCfg_Entity) o;
        
        if (type == e.type)
        {
            //Simply compare the two names
            return name.compareTo(e.name);
        } else {
            // Different types order by the difference of their codes. For example, an endpoint (4)
            // against a certificate (7) gives -3, so endpoints sort first. A non-entity argument
            // throws ClassCastException from the cast.
            return type - e.type;
        }
        
    }
    
	public int getState() {
		return state;
	}

	public void setState(int _state) {
		state = _state;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		if (_name != null) name = _name;
	}
	
	public String
    toString(String tabs) 
    {
        String t = null;
        
        // Type codes outside these cases leave t null, so an entity of type UNDEFINED prints as
        // "type null".
        switch (type)
        {
            case TYPE_SAGINSTANCE:
                t = "sag instance";
            break;
            
            case TYPE_MESSAGEPARTNER:
                t = "message partner";
            break;
            
            case TYPE_MESSAGEPARTNERCOM:
                t = "message partner com";
            break;
            
            case TYPE_ENDPOINT:
                t = "endpoint";
            break;
            
            case TYPE_GLOBALPARAMETER:
                t = "global parameter";
            break;
            
			case TYPE_MQCONNECTION: 
				t = "mq connection";
            break;
            
			case TYPE_CERTIFICATE:
				t = "certificate";
            break;
            
			case TYPE_SAGUSER:
				t = "sag user";
			break;
			
			case TYPE_SWIFTNETUSER:
				t = "swiftnet user";
			break;
			
			case TYPE_ROLE:
				t = "role";
            break;
            
			case TYPE_ROLE_SERVICE:
				t = "role service";
			break;
            
			case TYPE_SAGEVENTTEMPLATES:
				t = "sag event templates";
			break;
        }
        
        // Example: name CERT1, type 7, state 16 and tabs of two spaces give a newline followed by
        // "  CERT1(type certificate - state 16)".
        StringBuffer sb = new StringBuffer("\n" + tabs + name + "(type "
            + t + " - state " + state + ")");
        
        return sb.toString();
    }

	public int getType() {
		return type;
	}

	public void setType(int _type) {
		type = _type;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int _dataSource) {
		dataSource = _dataSource;
	}

}
