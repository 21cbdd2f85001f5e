/*
 * Represents one role: a name plus any number of qualifier name/value pairs. The qualifier list is
 * created at field initialisation, before either constructor body runs, so both constructors see a
 * usable list and setSwQualifier can append at once. getSwQualifier returns the live list, so
 * callers that add to it change this object. toString nests the text of each qualifier under the
 * role name.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *<block name="SW_RBACRoleInstance" struct="true">
	<component key="SW_RoleName" type="xsd:string"/>
		<array key="SW_Qualifier" type="SW_RBACQualifierValue" dim="0" max="*"/>
	</block>
 *
 * Description
 * SW_RoleName
 ***	The name of the Role
 *	SW_Qualifier
 ***	SW_Qualifier(s), if any

 */
public class SwRBACRoleInstance {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
	private static final String	sourceClass = SwRBACRoleInstance.class.getName();
	
	protected String	swRoleName              = null;
	/**
	 * Initialised inline so it is non-null even after the empty constructor. The two-argument
	 * constructor relies on this when it appends its first qualifier.
	 */
	protected List<SwRBACQualifierValue>	swQualifier  = new ArrayList<SwRBACQualifierValue>();

	public SwRBACRoleInstance() {
		return;
	}
	
	public SwRBACRoleInstance(String roleName, SwRBACQualifierValue qualValue) {
		setSwRoleName(roleName);
		setSwQualifier(qualValue);
		return;
	}

	public List<SwRBACQualifierValue> getSwQualifier() {
		return swQualifier;
	}
	
	public SwRBACQualifierValue getSwQualifier(int i) {
		return swQualifier.get(i);
	}

	/**
	 * Appends and never replaces. A null argument is stored and later makes toString throw
	 * NullPointerException.
	 */
	public void setSwQualifier(SwRBACQualifierValue val) {
		this.swQualifier.add(val);
		return;
	}
	
	public String getSwRoleName() {
		return this.swRoleName;
	}

	public void setSwRoleName(String roleName) {
		this.swRoleName = roleName;
		return;
	}
	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		if (this.swRoleName != null) {
			buffer.append("Sw:RoleName").append(":").append(this.swRoleName).append(StringUtil.LINE_FEED);
		}
		if (this.swQualifier != null) {
			for (int i = 0; i < this.swQualifier.size(); i++) {
				buffer.append("Sw:Qualifier").append(":").append(this.swQualifier.get(i).toString()).append(StringUtil.LINE_FEED);
			}
		}
		return buffer.toString();
	}
}
