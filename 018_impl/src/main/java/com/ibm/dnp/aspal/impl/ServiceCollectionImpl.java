/*
 * Sorts a package's filenames into service identifiers once, at construction, and answers lookups
 * from the result. processFilenames turns each recognised filename into an
 * AspServiceFileIdentifier and records it in a map keyed by itself. It also places each one in the
 * SWIFTNet list, the FinCopy list, or one of the two SWIFTNet default slots. The lists are wrapped
 * in AspServiceListImpl with the package tag, so that tag must be set before processFilenames
 * runs.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceListImpl;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.aspal.spi.AspFilenameFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCollectionImpl implements ServiceCollection {
    protected final long package_tag;
	protected AspServiceList sn_services;
	protected AspServiceList fc_services;
	protected AspServiceFileIdentifier sn_live_default;
	protected AspServiceFileIdentifier sn_pilot_default;
	/**
	 * Holds every recognised identifier, defaults included, mapped to itself so that an equal
	 * AspServiceID finds its file.
	 */
	protected Map<AspServiceID,AspServiceFileIdentifier> svcid_to_file;
	public ServiceCollectionImpl(long package_tag, List<String> files){
	    if (files == null){
	        throw new NullPointerException("files");
	    }
        this.package_tag = package_tag;
        // This must follow the package_tag assignment, because processFilenames stamps the lists
        // with that tag.
        this.processFilenames(files);
	    return;
	}
	public ServiceCollectionImpl(AspDirectory directory){
	    this(directory.getPackageTag(),directory.getFileList());
	    return;
	}
	
	@Override
    public final long getPackageTag() {
	    return(this.package_tag);
	}
	
	public boolean isEmpty(){
	    // Default services also count, so a package whose only file is a SWIFTNet default is not
	    // empty even though its SN list is.
	    return((svcid_to_file == null) || svcid_to_file.isEmpty());
	}

    public final AspServiceList getSNServiceList(){
	    return(sn_services);
	}

    public final AspServiceList getSNServiceList(AspFilenameFilter fnfilter){
        if (fnfilter == null){
            return(sn_services);
        }
        AspServiceFileIdentifier asfi;
        // Each entry can be cast back because processFilenames only adds AspServiceFileIdentifier
        // objects. A new list is built on every call, carrying the same package tag.
        List<AspServiceID> filtered_list = new ArrayList<AspServiceID>(sn_services.getServices().size());
        for (AspServiceID asid: sn_services.getServices()){
            asfi = (AspServiceFileIdentifier)asid;
            if (fnfilter.accept(asfi.getFilename())){
                filtered_list.add(asfi);
            }
        }
        return(new AspServiceListImpl(this.package_tag,Collections.unmodifiableList(filtered_list)));
    }

	public final AspServiceList getFCServiceList(){
        return(fc_services);
	}
	
	/**
	 * Throws on null, and returns null for an identifier that no recognised file produced.
	 */
	public String getFilename(AspServiceID sid){
	    if (sid == null){
	        throw new NullPointerException("AspServiceID");
	    }
	    AspServiceFileIdentifier asfi = null;
	    if (svcid_to_file != null){
	        asfi = svcid_to_file.get(sid); 
	    }
	    if (asfi != null){
	        return(asfi.getFilename());
	    }
	    return(null);
	}
	
	public String getFilenameOfDefault(AspServiceID sid){
	    if (sid == null){
	        throw new NullPointerException("AspServiceID");
	    }
	    AspServiceType st = sid.getType();
	    String fname = null;
	    // Only SWIFTNet identifiers can have a default; other types and an empty default slot both
	    // yield null. isSNPilotService chooses between the pilot and live slots.
	    if (st == AspServiceType.SWIFTNET){
    	    if (AspHelper.isSNPilotService(sid) == true){
    	        if (this.sn_pilot_default != null){
    	            fname = this.sn_pilot_default.getFilename();
    	        }
    	    } else {
    	        if (this.sn_live_default != null){
    	            fname = this.sn_live_default.getFilename();
    	        }
    	    }
	    }
	    return(fname);
	}
	
    protected void processFilenames(List<String> files){
        if (files == null){
            throw new NullPointerException("files");
        }
        AspServiceType st;
        AspServiceFileIdentifier asfi;
        ArrayList<AspServiceFileIdentifier> sn_services = new ArrayList<AspServiceFileIdentifier>(64);
        ArrayList<AspServiceFileIdentifier> fc_services = new ArrayList<AspServiceFileIdentifier>(64);
        Map<AspServiceID,AspServiceFileIdentifier> svcid_to_file = new HashMap<AspServiceID,AspServiceFileIdentifier>();
        for (String fn: files){
            // A null result means an unrecognised filename, which is skipped and appears nowhere.
            asfi = AspHelper.getServiceID(fn);
            if (asfi == null){
            	//Unknown filename pattern
                continue;
            }
            // An equal identifier from a later file replaces the earlier one in the map.
            svcid_to_file.put(asfi, asfi);
            st = asfi.getType();
            switch (st){
                case SWIFTNET: {
                	// Defaults are kept out of the SN list. When there are several defaults of one
                	// kind, the last file wins.
                	if (AspHelper.isSNDefaultService(asfi) == true){
                		if (AspHelper.isSNPilotService(asfi) == true){
                			this.sn_pilot_default = asfi;
                		} else {
                			this.sn_live_default = asfi;
                		}
                	} else {
                		sn_services.add(asfi);
                	}
                } break;
                case FINCOPY_LIVE: 
                case FINCOPY_TEST: {
                    fc_services.add(asfi);
                } break;
                // Other service types are reachable only through the map.
                default:
                    break;
            }
        }
        sn_services.trimToSize();
        fc_services.trimToSize();
        this.sn_services = new AspServiceListImpl(
                package_tag,
                Collections.<AspServiceID>unmodifiableList(sn_services)
                );
        this.fc_services = new AspServiceListImpl(
                package_tag,
                Collections.<AspServiceID>unmodifiableList(fc_services)
                );
        this.svcid_to_file = svcid_to_file;
    }
    
	@Override
	public String toString(){
	    int init_capacity = 80;
	    if (!isEmpty()){
	        // Estimates 120 characters per entry plus 100; for example, 3 entries give a capacity
	        // of 460.
	        init_capacity = 100 + (120 * this.svcid_to_file.size());
	    }
	    StringBuilder sb = new StringBuilder(init_capacity);
	    sb.append(this.getClass().getName());
	    sb.append(":");
	    sb.append(this.package_tag);
	    sb.append(":");
	    if (isEmpty()){
	        sb.append("empty");
	    } else {
	        sb.append(svcid_to_file.keySet());
	    }
	    return(sb.toString());
	}
}
