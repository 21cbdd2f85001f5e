/*
 * Carries the result of a check: the AuthCodeEnum outcome, the ASP name and version, the filter
 * period, and the SQL state and error message. Fields are set through the full constructor or one
 * by one through setters. The no-argument constructor leaves every field null, so readers must
 * expect null from each getter.
 */
package com.ibm.dnf.efa.common.handler.rm;

public class RMOutputData {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";
	
	protected AuthCodeEnum authCode;

	protected String aspName;

	protected String aspVersion;

	protected FilterPeriodEnum filterPeriod;

	protected String sqlState;

	protected String errorMsg;
	
	public RMOutputData() {
	}
	
	public RMOutputData(AuthCodeEnum	authCode,	
						String 			aspName,			
						String 			aspVersion,			
						FilterPeriodEnum	filterPeriod,		
						String			x,					
						String 			sqlState,			
						String 			errorMsg			
	) {
		this.authCode = authCode;
		this.aspName = aspName;
		this.aspVersion = aspVersion;
		this.filterPeriod = filterPeriod;
		this.sqlState = sqlState;
		this.errorMsg = errorMsg;
	}
	
	/**
	 * Null is accepted here; AuthCodeEnum.getDescriptiveString then also returns null for it.
	 */
	public void setAuthCode(AuthCodeEnum code) {
		this.authCode = code;
		
	}

	public AuthCodeEnum getAuthCode() {
		return this.authCode;
	}
	
	public void setASPName(String name) {
		this.aspName = name;
	}

	public String getASPName() {
		return this.aspName;
	}
	
	public void setASPVersion(String version) {
		this.aspVersion = version;
	}

	public String getASPVersion() {
		return this.aspVersion;
	}
	
	public void setFilterPeriod(FilterPeriodEnum period) {
		this.filterPeriod = period;
	}

	public FilterPeriodEnum getFilterPeriod() {
		return this.filterPeriod;
	}
	
	public void setSQLState(String state) {
		this.sqlState = state;
	}

	public String getSQLState() {
		return this.sqlState;
	}
	
	public void setErrorMsg(String msg) {
		this.errorMsg = msg;
	}

	public String getErrorMsg() {
		return this.errorMsg;
	}
}
