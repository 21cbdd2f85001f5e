package com.ibm.dni.msgsupport;

import java.net.URL;

/**
 * Result of a profile lookup for one MPU. A null url means no profile contains the MPU.
 * resourcepath is the prefix joined directly in front of the bundle FileName.
 */
public class ResourcePathURLStruct {
	static final String copyright = "\n"
			+ "* Licensed materials - Property of Sample Vendor\n"
			+ "*\n"
			+ "* SupportPac: WebSphere BI for FN Command Center\n"
			+ "*\n"
			+ "* (C) Copyright Sample Vendor Ltd. 2005\n"
			+ "*\n"
			+ "* All rights reserved.\n"
			+ "* Sample Vendor provides the code AS IS without any warranty or liability.\n"
			+ "* These programs have not been thoroughly tested under all conditions.\n"
			+ "* Sample Vendor therefore, cannot guarantee or imply reliability, serviceability\n"
			+ "* or function of these programs.\n"
			+ "*\n"
			+ "* US Government Users Restricted Rights - Use, duplication\n"
			+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
			+ "* with Sample Vendor Ltd.\n";

	/**
	 * Stays null when the lookup finds nothing, and callers test it before use.
	 */
	protected URL url = null;

	protected String resourcepath = null;

	/**
	 * returns the path or the xml profile
	 * 
	 * @return the path
	 */
	public String getResourcepath() {
		return resourcepath;
	}

	/**
	 * returns the url for the xml profile
	 * 
	 * @return URL object
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * sets the path
	 * 
	 * @param resourcepath
	 */
	public void setResourcepath(String resourcepath) {
		this.resourcepath = resourcepath;
	}

	/**
	 * sets the url
	 * 
	 * @param url
	 */
	public void setUrl(URL url) {
		this.url = url;
	}
}
