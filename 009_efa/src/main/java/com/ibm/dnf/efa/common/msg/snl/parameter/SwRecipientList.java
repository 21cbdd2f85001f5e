/*
 * Wraps a list of recipient strings and renders each one on its own labelled line. Unlike the RBAC
 * classes beside it, setListSwRecipientDN replaces the whole list with the caller's reference
 * instead of appending. The list-taking constructor does the same, so later changes to that list
 * show through here.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  <block name="SwRecipientList" struct="true">
 *    <array key="SW_RecipientDN" type="xsd:string" dim="0" max="*"/>
 *   </block>
 *
 *   Description:
 *   SW_RecipientDN
 * The members in the SW_IntMemberProfile which corresponds to one or more recipients of the message	
 *
 */
public class SwRecipientList {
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
	private static final String clazz = SwRecipientList.class.getName();

	protected List<String>	listSwRecipientDN      = null;

	public SwRecipientList() {
		listSwRecipientDN = new ArrayList<String>();
		return;
	}

	/**
	 * Passing null leaves the list null. toString tolerates that, but getListSwRecipientDN then
	 * returns null.
	 */
	public SwRecipientList(List<String> InList) {
		setListSwRecipientDN(InList);
		return;
	}

	public List<String>		getListSwRecipientDN() {
		return this.listSwRecipientDN;
	}

	public void			setListSwRecipientDN(List<String> InList) {
		this.listSwRecipientDN = InList;
		return;
	}


	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(clazz).append(StringUtil.LINE_FEED);

		// A null or empty list produces only the class name line. Two recipients give two
		// "Sw:RecipientDN:" lines in list order, and a null entry prints as "null".
		if (listSwRecipientDN != null && listSwRecipientDN.size() > 0) {
			Iterator itr = listSwRecipientDN.iterator();
			while (itr.hasNext()) {
				String recipient = (String) itr.next();
				sb.append("Sw:RecipientDN").append(":");
				sb.append(recipient).append(StringUtil.LINE_FEED);
			}
		}

		return sb.toString();
	}
}
