/*
 * Lists the member keys used when writing JSON through JSONizer. getMemberName returns the
 * constant's own identifier, so the spelling of each constant is exactly the key that appears in
 * the output. For example, Members.rmfsId is written as "rmfsId" in FilterUtil's summary objects.
 * Renaming a constant therefore changes the JSON format that clients read.
 */
package com.ibm.dnf.rma.web;

import com.ibm.dnp.weblib.json.JsonMemberKey;

/**
 * Contains the constants that can be used as members in JSON data.
 * 
 */
public enum Members implements JsonMemberKey {
	rmdsId,
	ou,
	bootstrap,
	ownBic,
	corBic,
	type,
	service,
	status,
	valStartDate,
	valEndDate,
	issuedDate,
	rejCode,
	rejReason,
	networkStatus,
	changeStatus,
	delNotif,
	permissions,
	lastUpdateDate,
	actions,
	inBootstrapPeriod,
	name,
	stale,
	current,
	pending,
	cat,
	respect,
	types,
	code,
	reason,
	qnaStatus,
	bootstrapPeriod,
	validityPeriod,
	from,
	to,
	startExchangeDate,
	requestTypeList,
	importedDate,
	lastUpdated,
	toSndRmdsId,
	toRcvRmdsId,
	qna,
	rmqsId,
	source,
	authType,
	createdDate,
	text,
	read,
	answered,
	deleted,
	error,
	queryId,
	action,
	actionDate,
	userId,
	object,
	signature,
	data,
	updated,
	lock,
	lockDate,
	ownMaster,
	corMaster,
	filter,
	op,
	criteria,
	staleAuth,
	locked,
	authStatus,
	valStart,
	valEnd,
	msifReference,
	messageGroup,
	processed,
	available,
	filtered,
	pages,
	pageSize,
	date,
	exp,
	sys,
	usr,
	rmfsId,
	description,
	isDefault;

    private static final String COPYRIGHT =
        "\n" //$NON-NLS-1$
        + " Licensed materials - Property of Example Vendor\n\n" //$NON-NLS-1$
        + " 5655-FIN\n" //$NON-NLS-1$
        + " 5724-D96\n\n" //$NON-NLS-1$
        + " (C) Copyright Example Vendor 2002, 2011  All Rights Reserved.\n\n" //$NON-NLS-1$
        + " US Government Users Restricted Rights - Use, duplication\n" //$NON-NLS-1$
        + " or disclosure restricted by GSA ADP Schedule Contract\n" //$NON-NLS-1$
        + " with Example Vendor.\n"; //$NON-NLS-1$


    /**
     * Uses name() rather than toString(), so an override of toString() cannot change the emitted
     * key.
     */
    @Override
    public final String getMemberName() {
        return this.name(); // reuse java identifier
    }

}
