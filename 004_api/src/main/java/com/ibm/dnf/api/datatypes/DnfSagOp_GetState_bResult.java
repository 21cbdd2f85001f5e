/*
 * Has the same shape as DnfSagOp_GetState_aResult, but gives the state as a Swing
 * DefaultMutableTreeNode instead of an instance object, so a caller can use it as the root of a
 * tree model. The result holds only the root node reference, so changes made to that tree
 * elsewhere are visible here. The only constructor takes all three values, and each setter
 * replaces one field without validation.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Result Data definition of <code>getState()</code> service method.
 */
public class DnfSagOp_GetState_bResult {

	static final String copyright = "\n"
		+ "* Licensed materials - Property of Acme\n"
		+ "*\n"
		+ "* SupportPac: WebSphere BI for FN Command Center\n"
		+ "*\n"
		+ "* (C) Copyright Acme Ltd. 2005\n"
		+ "*\n"
		+ "* All rights reserved.\n"
		+ "* Acme provides the code AS IS without any warranty or liability.\n"
		+ "* These programs have not been thoroughly tested under all conditions.\n"
		+ "* Acme therefore, cannot guarantee or imply reliability, serviceability\n"
		+ "* or function of these programs.\n"
		+ "*\n"
		+ "* US Government Users Restricted Rights - Use, duplication\n"
		+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
		+ "* with Acme Ltd.\n";

	DniServiceCompletion serviceCompletion = null;
	DniString level = null;
	/**
	 * A DefaultMutableTreeNode can carry any user object on each node; this class does not fix
	 * what the nodes contain, so consumers must know how the tree was built.
	 */
	DefaultMutableTreeNode sagSystemStateTree = null;
	
	/**
	 * Unlike the String-only constructors elsewhere, swapping the level and tree arguments fails
	 * to compile, because their types differ.
	 */
	public DnfSagOp_GetState_bResult(DniString _level, 
												DefaultMutableTreeNode _sagSystemStateTree,
												DniServiceCompletion _serviceCompletion) {
		setSagSystemStateTree(_sagSystemStateTree);
		setLevel(_level);
		setServiceCompletion(_serviceCompletion);
	}

	public DniString getLevel() {
		return level;
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public void setLevel(DniString _level) {
		this.level = _level;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		serviceCompletion = _serviceCompletion;
	}

	public DefaultMutableTreeNode getSagSystemStateTree() {
		return sagSystemStateTree;
	}

	public void setSagSystemStateTree(DefaultMutableTreeNode _sagSystemStateTree) {
		this.sagSystemStateTree = _sagSystemStateTree;
	}
}
