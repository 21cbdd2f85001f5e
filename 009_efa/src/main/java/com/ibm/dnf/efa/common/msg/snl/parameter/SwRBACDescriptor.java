/*
 * Collects an ordered, growing list of role instances and renders them as text. Both constructors
 * create a fresh empty list, and setSwRoles appends rather than replaces, so each call adds one
 * more role. Indexed reads go straight to the list and throw IndexOutOfBoundsException for a bad
 * index.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *			<xsd:element name="SW_Roles" maxOccurs="unbounded">
 *              <xsd:element name="SW_QualifierName" type="xsd:string"/>
 *              <xsd:element name="SW_Value" type="xsd:string"/>
 */
public class SwRBACDescriptor {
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
	private static final String	sourceClass = SwRBACDescriptor.class.getName();

	protected List<SwRBACRoleInstance>	swRoles = null;

	public SwRBACDescriptor() {
		this.swRoles = new ArrayList<SwRBACRoleInstance>();
		return;
	}

	public SwRBACDescriptor(SwRBACRoleInstance role) {
		this.swRoles = new ArrayList<SwRBACRoleInstance>();
		setSwRoles(role);
		return;
	}

	public List<SwRBACRoleInstance>	getSwRoles() {
		return this.swRoles;
	}

	public SwRBACRoleInstance getSwRoles(int i) {
		return this.swRoles.get(i);
	}

	/**
	 * Despite the setter name, this appends. Calling it twice with the same role stores that role
	 * twice, and a null argument is stored too.
	 */
	public void setSwRoles(SwRBACRoleInstance role) {
		this.swRoles.add(role);
		return;
	}

	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		if (this.swRoles != null) {
			for (int i = 0; i < this.swRoles.size(); i++) {
				// Each role's own toString starts with its class name and a line feed, so the
				// output nests one block per role. A null entry here throws NullPointerException.
				buffer.append("Sw:Roles").append(swRoles.get(i).toString()).append(":").append(StringUtil.LINE_FEED);
			}
		}
		return buffer.toString();
	}

	public int size() {
		return this.swRoles.size();
	}
}
