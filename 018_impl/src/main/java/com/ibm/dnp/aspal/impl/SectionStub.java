/*
 * Holds what is known about one section element before it becomes a typed section: the root
 * element, its tag name, the parsed ActivationDateTime, the MustBeUnderstoodBy values and the
 * messaging service type. create builds a stub from an element. The section classes then read
 * getRoot while holding getMonitor, which is the element's owner document. matches selects stubs
 * by name and, optionally, by service type.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRuntimeException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

public class SectionStub {
	public final static String KEY = "asp-section-stub";
	protected final List<String> must_be_understood_by;
	protected final Date activation_datetime;
	protected final Element section_root;
	protected final String section_name;
	protected final AspMessagingServiceType messaging_service_type;
	protected final Object monitor_object;
	/**
	 * A null root or service type is rejected. A null must-be-understood list becomes the empty
	 * list; otherwise an unmodifiable view of the given list is kept.
	 */
	protected SectionStub(
			Element section_root,
			Date activation_datetime,
			List<String> must_be_understood_by,
			AspMessagingServiceType messaging_service_type){
		if (section_root == null){
			throw new NullPointerException("Element");
		}
		if (messaging_service_type == null){
			throw new NullPointerException("AspMessagingServiceType");
		}
		final List<String> fixed_must_be_understood_by;
		if (must_be_understood_by == null){
			fixed_must_be_understood_by = Collections.emptyList();
		} else {
			fixed_must_be_understood_by = Collections.unmodifiableList(
					must_be_understood_by);
		}
		this.section_root = section_root;
		this.section_name = section_root.getTagName();
		this.activation_datetime = activation_datetime;
		this.must_be_understood_by = fixed_must_be_understood_by;
		this.messaging_service_type = messaging_service_type;
		// Using the document as the monitor makes all stubs from one document share a single lock.
		this.monitor_object = section_root.getOwnerDocument();
	}
	public final Element getRoot(){
		return(section_root);
	}
	public final String getName(){
		return(section_name);
	}
	public final Date getActivationDateTime(){
		return(activation_datetime);
	}
	public final List<String> getMustBeUnderstoodBy(){
		return(must_be_understood_by);
	}
	public final AspMessagingServiceType getMessagingServiceType(){
		return(messaging_service_type);
	}
	public final Object getMonitor(){
		return(monitor_object);
	}
	/**
	 * A null mst acts as a wildcard, so only the name must match; for example, matches(name, null)
	 * is true for every service type.
	 */
	public final boolean matches(
			String section_name,
			AspMessagingServiceType mst){
		return(
				(this.section_name.equals(section_name)) &&
				((mst == null) || (this.messaging_service_type.equals(mst)))
					);
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(120);
		sb.append(super.toString());
		sb.append(':');
		sb.append(section_name);
		// This prints the raw attribute text, not the parsed Date, and the AGNOSTIC type is left
		// out entirely.
		if (activation_datetime != null){
			sb.append('@');
			sb.append(section_root.getAttribute("ActivationDateTime"));
		}
		if (messaging_service_type != AspMessagingServiceType.AGNOSTIC){
			sb.append('/');
			sb.append(messaging_service_type);
		}
		return(sb.toString());
	}
	public static final SectionStub create(Element el){
		// Forces a NullPointerException on a null element before anything else runs.
		el.getClass(); // throw NullPointerException
		Date activation_datetime = null;
		String activation_datetime_string = el.getAttribute("ActivationDateTime");
		// getAttribute returns an empty string for a missing attribute, which leaves the date
		// null.
		if (activation_datetime_string.length() > 0){
			try {
				activation_datetime = 
					AspPeriodFactory.DEFAULT.newDateTime(activation_datetime_string);
			} catch (RuntimeException re){
				// Only parse failures become MALFORMED_ACTIVATION_DATETIME_2, carrying the text
				// and the error offset. Other runtime errors pass through unchanged.
				if (re.getCause() instanceof ParseException){
					ParseException cause = (ParseException)re.getCause();
					// re-throw wrapped
					throw new AspRuntimeException(
							AspalMessages.MALFORMED_ACTIVATION_DATETIME_2,
							new Object[] {activation_datetime_string, Integer.valueOf(cause.getErrorOffset())},
							cause);
				}
				throw re;
			}
		}
		ArrayList<String> mbub_list = new ArrayList<String>();
		// MustBeUnderstoodBy elements are collected only as a leading run from the first child.
		// The loop stops at the first element with another name, so later ones are ignored.
		for (Element mbub = AspHelper.skipToElement(el.getFirstChild());
			(mbub != null) && "MustBeUnderstoodBy".equals(mbub.getNodeName());
			mbub = AspHelper.skipToElement(mbub.getNextSibling())){
			mbub_list.add(mbub.getTextContent().trim());
		}
		if (mbub_list.size() > 0){
			mbub_list.trimToSize();
		} else {
			// An empty run is passed as null, which the constructor turns into the empty list.
			mbub_list = null;
		}
		AspMessagingServiceType mst = AspHelper.getMessagingServiceType(el);
		return(new SectionStub(el, activation_datetime, mbub_list, mst));
	}
	public static class ListWrap {
		private final List<SectionStub> stub_list;
		public ListWrap(List<SectionStub> stub_list) {
			// Rejects a null list; the list itself is kept, not copied.
			stub_list.getClass();
			this.stub_list = stub_list;
		}
		public final List<SectionStub> getList(){
			return(stub_list);
		}
	}
}
