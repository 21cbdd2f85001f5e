/*
 * Converts RMA domain objects into hand-built JSON text, and turns posted JSON request bodies back
 * into Authorisation, Query and Answer objects. The objects covered are event records,
 * authorisations with their permitted actions, queries and answers, their audit logs, status sets,
 * BIC lists and page info. Output methods build in a StringBuilder with the static JSONizer
 * helpers and Members names: they open a brace or bracket, append members, and often leave a
 * trailing comma for closeObject or closeArray to finish from. Inbound data goes through
 * parseInputData(HttpServletRequest), which reads the whole body, then parseInputData(String), and
 * then field copying into pending props; permission arrays are rebuilt as XML by
 * permissionsFromJson. In the other direction appendPermissions reads stored permission XML
 * through RMADataUtil and emits objects with cat, respect and types keys. The only shared state is
 * the logger and one date formatter used both for output and for parsing.
 */
package com.ibm.dnf.rma.web;

import static com.ibm.dnf.rma.web.Members.*;
import static com.ibm.dnp.weblib.json.JSONizer.addSimple;
import static com.ibm.dnp.weblib.json.JSONizer.addSimpleNN;
import static com.ibm.dnp.weblib.json.JSONizer.addString;
import static com.ibm.dnp.weblib.json.JSONizer.appendBoolean;
import static com.ibm.dnp.weblib.json.JSONizer.appendName;
import static com.ibm.dnp.weblib.json.JSONizer.appendSimple;
import static com.ibm.dnp.weblib.json.JSONizer.appendString;
import static com.ibm.dnp.weblib.json.JSONizer.closeArray;
import static com.ibm.dnp.weblib.json.JSONizer.closeObject;

import com.ibm.dnf.rma.common.AbstractQueryAnswer;
import com.ibm.dnf.rma.common.AbstractQueryAnswerProps;
import com.ibm.dnf.rma.common.AbstractRmaObject;
import com.ibm.dnf.rma.common.ActionIf;
import com.ibm.dnf.rma.common.Answer;
import com.ibm.dnf.rma.common.AnswerProps;
import com.ibm.dnf.rma.common.Authorisation;
import com.ibm.dnf.rma.common.AuthorisationLogRecord;
import com.ibm.dnf.rma.common.AuthorisationProps;
import com.ibm.dnf.rma.common.AuthorisationUpdateIndicator;
import com.ibm.dnf.rma.common.Bic;
import com.ibm.dnf.rma.common.ChangeStatus;
import com.ibm.dnf.rma.common.DateUtil;
import com.ibm.dnf.rma.common.EventRecord;
import com.ibm.dnf.rma.common.NetworkStatus;
import com.ibm.dnf.rma.common.Permission;
import com.ibm.dnf.rma.common.Query;
import com.ibm.dnf.rma.common.QueryAnswerAction;
import com.ibm.dnf.rma.common.QueryAnswerLogRecord;
import com.ibm.dnf.rma.common.QueryAnswerUpdateIndicator;
import com.ibm.dnf.rma.common.QueryProps;
import com.ibm.dnf.rma.common.RMADataUtil;
import com.ibm.dnf.rma.common.RmaObjectWithActions;
import com.ibm.dnf.rma.common.ServiceInformation;
import com.ibm.dnf.rma.common.XMLDataBuffer;
import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspPeriod;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.weblib.json.JsonArray;
import com.ibm.dnp.weblib.json.JsonParser;
import com.ibm.dnp.weblib.json.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * JSON Converter
 * Methods to generate JSON data from RMA objects
 *
 */
public class JSONConverter {
  /**
   * Class name passed as the source-class argument to every entering, exiting and logp call below,
   * and used to obtain the logger.
   */
  private final static String CLAZZ = JSONConverter.class.getName();
  private final static transient Logger LOGGER = Logger.getLogger(CLAZZ);

  /**
   * One formatter shared by every static method: it renders validity start and end dates in
   * authorisationToJson and parses incoming validity dates in requestToAuthorisation, so both
   * directions use the same yyyy-MM-dd text form.
   */
  private static final SafeDateFormat dateFormat = new SafeDateFormat("yyyy-MM-dd");

  /**
   * get JSON representation of an EventRecord object
   * @param eventRecord
   * @return JSON representation of event record
   */
  public static String eventRecordToJson(EventRecord eventRecord) {
    // A null record yields an empty object rather than null, so list callers can append the result
    // unconditionally.
    if (eventRecord == null) {
      return "{}";
    }

    // The initial capacity is only a sizing hint; the builder grows if the text is longer.
    StringBuilder ev = new StringBuilder(500);

    ev.append("{");
    // Date and text are written for every non-null record; the date goes through
    // DateUtil.formatDniDateTime, not the class's yyyy-MM-dd formatter.
    addString(ev, date, DateUtil.formatDniDateTime(eventRecord.getDate()));
    ev.append(",");
    addString(ev, text, eventRecord.getFormattedText());
    String explanation = eventRecord.getExplanation();
    // Each optional member writes its own leading comma, so whichever subset is present the object
    // ends on a member, not a separator, before closeObject.
    if (explanation != null) {
      ev.append(",");
      addString(ev, exp, explanation);
    }
    String systemAction = eventRecord.getSystemAction();
    if (systemAction != null) {
      ev.append(",");
      addString(ev, sys, systemAction);
    }
    String userAction = eventRecord.getUserAction();
    if (userAction != null) {
      ev.append(",");
      addString(ev, usr, userAction);
    }
    closeObject(ev);

    return ev.toString();
  }

  /**
   * get JSON representation of a list of EventRecord objects
   * @param eventRecordList
   * @return JSON representation of event records
   */
  public static String eventRecordListToJson(List<EventRecord> eventRecordList) {
    StringBuilder answer = null;
    // Null or empty input returns "{}", an empty object rather than an empty array.
    if (eventRecordList == null || eventRecordList.isEmpty()) {
      answer = new StringBuilder("{}");
    } else {
      // Let's plan for average 500 characters per record
      answer = new StringBuilder(eventRecordList.size() * 500);

      answer.append("[");
      // Every iteration appends a comma, including after the last element, and closeArray is left
      // to finish the array from that state.
      for (EventRecord eventRecord : eventRecordList) {
        if (eventRecord != null) {
          answer.append(eventRecordToJson(eventRecord));
        }
        answer.append(",");
      }
      closeArray(answer);
    }

    // answer is assigned on both branches, so the empty-string fallback is never taken.
    return  (answer != null) ? answer.toString() : "";
  }

  /**
   * get JSON representation of a list of authorisations (object + permitted actions)
   * @param rmaObjOactionSetList
   * @param accessor 
   * @return JSON representation of list of authorisations
   */
  public static String formatToJson(List<RmaObjectWithActions> rmaObjOactionSetList, AspAccessor accessor) throws LocException {
    StringBuilder answer = null;
    // As in eventRecordListToJson, null or empty input yields "{}". A LocException from the
    // profile lookup in authorisationToJson propagates out of this method.
    if (rmaObjOactionSetList == null || rmaObjOactionSetList.isEmpty()) {
      answer = new StringBuilder("{}");
    } else {
      // Let's plan for average 500 characters per authorisation
      answer = new StringBuilder(rmaObjOactionSetList.size() * 500);

      answer.append("[");
      for (RmaObjectWithActions rmaObjOactionSet : rmaObjOactionSetList) {
        // An entry is rendered only when it, its object and its action set are all non-null; the
        // object is cast to Authorisation, so any other object type in the list throws
        // ClassCastException.
        if ((rmaObjOactionSet != null)
              && (rmaObjOactionSet.getRmaObject() != null)
              && (rmaObjOactionSet.getActions() != null)) {
          answer.append(authorisationToJson((Authorisation) rmaObjOactionSet.getRmaObject(),
                  rmaObjOactionSet.getActions(), accessor));
        }
        answer.append(",");
      }
      // Strips the final separator and closes the array; for two entries "[{a},{b}," becomes
      // "[{a},{b}]".
      answer.deleteCharAt(answer.lastIndexOf(",")).append("]");
    }

    return  (answer != null) ? answer.toString() : "";
  }

  /**
   * get JSON representation of a list of ServiceInformation objects
   *
   * @param serviceInformationList list of the service information to be converted
   * @return JSON representation of the list of services
   */
  public static String serviceInformationListToJson(List<ServiceInformation> serviceInformationList) {
    StringBuilder answer = new StringBuilder();
    // Null or empty input returns an empty string, not "[]" or "{}".
    if (serviceInformationList == null || serviceInformationList.isEmpty()) {
      return answer.toString();
    }
    AspRMAAuthorisationSection rmaAuthSection = null;
    AspPeriod period;
    List<String> requestTypeList = null;

    // Each non-null service becomes one object followed by a comma; no enclosing brackets are
    // written, so the result is a comma-separated run of objects that the caller places inside an
    // array.
    for (ServiceInformation serviceInformation : serviceInformationList) {
      if (serviceInformation != null) {
        answer.append("{");
        addSimple(answer, name, serviceInformation.getName());
        answer.append(",");
        rmaAuthSection = serviceInformation.getAuthSection();
        // Bootstrap and validity periods are emitted only when the section exists and reports
        // bootstrapping in use, and each one only when its period is present; both are nested
        // objects holding from and to strings.
        if (rmaAuthSection != null && rmaAuthSection.getBootstrappingUsed()) {
          period=rmaAuthSection.getBootstrapPeriod();
          if (period != null) {
            appendSimple(answer, bootstrapPeriod.getMemberName());
            answer.append(":{");
            addSimple(answer, from, period.getFromDateString());
            answer.append(",");
            addSimple(answer, to, period.getToDateString());
            closeObject(answer);
            answer.append(",");
          }
          period = rmaAuthSection.getBootstrapValidityPeriod();
          if (period != null) {
            appendSimple(answer, validityPeriod.getMemberName());
            answer.append(":{");
            addSimple(answer, from, period.getFromDateString());
            answer.append(",");
            addSimple(answer, to, period.getToDateString());
            closeObject(answer);
            answer.append(",");
          }
        }
        // Reset for every service so that a previous service's request types are not written for
        // one that has no authorisation section.
        requestTypeList = null;
        if (rmaAuthSection != null) {
          // startExchangeDate and the request-type list are written only for services that have an
          // authorisation section.
          addSimple(answer, startExchangeDate, rmaAuthSection.getStartExchangeDateString());
          answer.append(",");

          requestTypeList = rmaAuthSection.getRequestTypeList();
        }
        if (requestTypeList != null) {
          // Qualified with Members because the local variable requestTypeList shadows the
          // statically imported member name.
          appendName(answer, Members.requestTypeList);
          answer.append("[");
          for (String requestType : requestTypeList) {
            appendString(answer, requestType);
            answer.append(",");
          }
          closeArray(answer);
        }
        closeObject(answer);
      }
      answer.append(",");
    }
    return  (answer != null) ? answer.toString() : "";
  }

  /**
   * get JSON representation of an Authorisation object
   * @param auth
   * @param actionSet
   * @param accessor 
   * @return JSON representation of Authorization
   */
  public static String authorisationToJson(Authorisation auth, Set<? extends ActionIf> actionSet, AspAccessor accessor) throws LocException {
    // A null authorisation yields "{}"; otherwise getCurrent(), getOu(), getService(), getOwnBic()
    // and getCorrespondentBic() are dereferenced without checks and must be non-null.
    if (auth == null) {
      return "{}";
    }

    AuthorisationProps current = auth.getCurrent();
    AuthorisationProps pending = auth.getPending();

    // Substituting empty props lets every pending getter below be called without a null check;
    // pending entries are then written only where those props carry a value.
    if (pending == null) {
      pending = new AuthorisationProps();
    }

    StringBuilder ax = new StringBuilder(500); // Nominally 500 plenty for average use
    ax.append("{");
    String s;
    // The fixed members come first: id, ou and service, with the type id added only when a type is
    // set.
    addSimple(ax, rmdsId, String.valueOf(auth.getId())).append(',');

    addString(ax, ou, auth.getOu().trim()).append(',');
    if (auth.getType() != null) {
      addSimple(ax, type, String.valueOf(auth.getType().getId())).append(',');
    }
    addSimple(ax, service, auth.getService().trim());
    ax.append(',');

    // Own and correspondent BICs are objects holding the name and, only when BIC directory data is
    // available, a stale flag written as the bare value true or false.
    appendName(ax, ownBic);
    ax.append('{');
    addSimple(ax, name, auth.getOwnBic().getName());
    if (auth.getOwnBic().isBicDirectoryAvailable()) {
      if (auth.getOwnBic().isStale()) {
        ax.append(',');
        addSimple(ax, stale, "true");
      } else {
        ax.append(',');
        addSimple(ax, stale, "false");
      }
    }
    closeObject(ax);
    ax.append(',');

    // Members.current and Members.pending are qualified because the locals current and pending
    // shadow the static imports. Each property member from here on is an object with optional
    // current and pending entries taken from the two AuthorisationProps.
    appendName(ax, ownMaster);
    ax.append('{');
    if (current.getOwnMasterBic() != null) {
      addSimple(ax, Members.current, current.getOwnMasterBic().getName()).append(',');
    }
    if (pending.getOwnMasterBic() != null) {
      addSimple(ax, Members.pending, pending.getOwnMasterBic().getName());
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, corBic);
    ax.append('{');
    addSimple(ax, name, auth.getCorrespondentBic().getName());
    if (auth.getCorrespondentBic().isBicDirectoryAvailable()) {
      if (auth.getCorrespondentBic().isStale()) {
        ax.append(',');
        addSimple(ax, stale, "true");
      } else {
        ax.append(',');
        addSimple(ax, stale, "false");
      }
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, corMaster);
    ax.append('{');
    if (current.getCorrespondentMasterBic() != null) {
      addSimple(ax, Members.current, current.getCorrespondentMasterBic().getName()).append(',');
    }
    if (pending.getCorrespondentMasterBic() != null) {
      addSimple(ax, Members.pending, pending.getCorrespondentMasterBic().getName());
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, status);
    ax.append('{');
    if (current.getStatus() != null) {
      addSimple(ax, Members.current, current.getStatus().getId()).append(',');
    }
    if (pending.getStatus() != null) {
      addSimple(ax, Members.pending, pending.getStatus().getId());
    }
    closeObject(ax);
    ax.append(',');

    // Validity dates use the shared yyyy-MM-dd formatter, while issued date, last update, imported
    // and lock dates use DateUtil.formatDniDateTime.
    appendName(ax, valStartDate);
    ax.append('{');
    if (current.getValidityStart() != null) {
      addSimple(ax, Members.current, dateFormat.format(current.getValidityStart())).append(',');
    }
    if (pending.getValidityStart() != null) {
      addSimple(ax, Members.pending, dateFormat.format(pending.getValidityStart()));
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, valEndDate);
    ax.append('{');
    if (current.getValidityEnd() != null) {
      addSimple(ax, Members.current, dateFormat.format(current.getValidityEnd()));
    }
    if (pending.getValidityEnd() != null) {
      // The separator is added only when both values exist: current only gives {"current":...},
      // pending only gives {"pending":...}, and both give {"current":...,"pending":...}.
      if (current.getValidityEnd() != null) {
        ax.append(',');
      }
      addSimple(ax, Members.pending, dateFormat.format(pending.getValidityEnd()));
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, issuedDate);
    ax.append('{');
    if (current.getIssuedDate() != null) {
      addSimple(ax, Members.current, DateUtil.formatDniDateTime(current.getIssuedDate()));
    }
    if (pending.getIssuedDate() != null) {
      if (current.getIssuedDate() != null) {
        ax.append(',');
      }
      addSimple(ax, Members.pending, DateUtil.formatDniDateTime(pending.getIssuedDate()));
    }
    closeObject(ax);
    ax.append(',');

    // permissionsToJson returns the member name together with its value, so it is spliced in as a
    // complete member rather than as a bare value.
    ax.append(permissionsToJson(auth));
    ax.append(',');

    appendName(ax, rejCode);
    ax.append('{');
    if (current.getRejectCode() != null) {
      addSimple(ax, Members.current, current.getRejectCode().getId());
    }
    if (pending.getRejectCode() != null) {
      if (current.getRejectCode() != null) {
        ax.append(',');
      }
      // This local shadows Members.rejCode only inside the if block; the member name above was
      // already written.
      AuthorisationProps.RejectCode rejCode = pending.getRejectCode();
      addSimple(ax, Members.pending, rejCode.getId());
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, rejReason);
    ax.append('{');
    if (current.getRejectReason() != null) {
      addString(ax, Members.current, current.getRejectReason());
    }
    if (pending.getRejectReason() != null) {
      if (current.getRejectReason() != null) {
        ax.append(',');
      }
      addString(ax, Members.pending, pending.getRejectReason());
    }
    closeObject(ax);
    ax.append(',');

    appendName(ax, delNotif);
    ax.append('{');
    // The Boolean is written through String.valueOf, so it appears as true or false.
    if (current.getRequestDelivNotif() != null) {
      s = String.valueOf(current.getRequestDelivNotif());
      addSimple(ax, Members.current, s);
    }
    if (pending.getRequestDelivNotif() != null) {
      if (current.getRequestDelivNotif() != null) {
        ax.append(',');
      }
      s = String.valueOf(pending.getRequestDelivNotif());
      addSimple(ax, Members.pending, s);
    }
    closeObject(ax);
    ax.append(',');

    // s is cleared before each optional status so that an absent value passes null to addSimpleNN
    // rather than the previous member's text.
    s = null;
    if (auth.getNetworkStatus() != null) {
      s = String.valueOf(auth.getNetworkStatus().getId());
    }
    addSimpleNN(ax, networkStatus, s);
    ax.append(',');

    s = null;
    if (auth.getChangeStatus() != null) {
      s = String.valueOf(auth.getChangeStatus().getId());
    }
    addSimpleNN(ax, changeStatus, s);
    ax.append(',');

    s = null;
    if (auth.getQnAStatus() != null) {
      s = String.valueOf(auth.getQnAStatus().getId());
    }
    addSimpleNN(ax, qnaStatus, s);
    ax.append(',');

    s = null;
    if (auth.getLastUpdateDate() != null) {
      s = DateUtil.formatDniDateTime(auth.getLastUpdateDate());
    }
    addSimpleNN(ax, lastUpdateDate, s);
    // importedDate carries its own leading comma because it is optional and directly follows
    // lastUpdateDate.
    if (auth.getImportedDate() != null) {
      ax.append(',');
      s = DateUtil.formatDniDateTime(auth.getImportedDate());
      addSimple(ax, importedDate, s);
    }
    ax.append(',');

    // MSIF reference and message group carry trailing commas because the actions member always
    // follows them.
    if (auth.getMsifRequestReference() != null) {
      addSimple(ax, msifReference, auth.getMsifRequestReference());
      ax.append(',');
    }
    if (auth.getMessageGroup() != null) {
      addSimple(ax, messageGroup, auth.getMessageGroup());
      ax.append(',');
    }
    appendName(ax, actions);
    ax.append('[');

    // Action ids are written directly between quotes. An action that is a QueryAnswerAction gets
    // "Query" appended, so an id X becomes XQuery and stays distinct from an authorisation action
    // with the same id.
    if ((actionSet != null) && !actionSet.isEmpty()) {
      for (ActionIf a : actionSet) {
        String actionId = a.getId();
        if (a instanceof QueryAnswerAction) {
          // Query/answer actions get the suffix "Query"
          actionId += "Query";
        }
        ax.append("\"" + actionId + "\",");
      }
      // Removes the comma after the last id; a null or empty set leaves "[]".
      ax.deleteCharAt(ax.length() - 1);
    }
    ax.append(']');

    // A lock object with user id and formatted lock date appears only when a lock user is set; the
    // lock date is formatted without a null check.
    if (auth.getLockUserId() != null) {
      ax.append(',');
      appendName(ax, lock);
      ax.append('{');
      addSimpleNN(ax, userId, auth.getLockUserId());
      ax.append(',');
      addSimpleNN(ax, lockDate, DateUtil.formatDniDateTime(auth.getLockDate()));
      closeObject(ax);
    }

    // Flag a bootstrap authorisation while the service is inside its bootstrap period
    if ( current.getBootstrap() != null && current.getBootstrap() ) {
      Date now = new Date();
      // Reached only for bootstrap authorisations: accessor must then be non-null, and the profile
      // lookup is where the declared LocException can arise.
      AspRMAAuthorisationSection rmaAuth = accessor.getSNProfile(new AspServiceIdentifier(auth.getService(), AspServiceType.SWIFTNET, null)).getRMAAuthorisation();
      // The flag is considered only when the service profile reports bootstrapping in use and has
      // a bootstrap period.
      if ( rmaAuth.getBootstrappingUsed() && rmaAuth.getBootstrapPeriod() != null ) {
        // bootstrapPeriod.toDate is an EXCLUSIVE date
        if ( now.before(rmaAuth.getBootstrapPeriod().getFromDate()) 
                || now.after(rmaAuth.getBootstrapPeriod().getToDateExclusive()) ) {
           // Now is outside bootstrap period
        } else {
            // -- Now is inside bootstrap period --
            ax.append(',');
            // inBootstrapPeriod is only ever written as true; outside the period, or for
            // non-bootstrap authorisations, the member is absent rather than false.
            appendBoolean(ax, inBootstrapPeriod, true);
        }
      }
    }
    closeObject(ax);

    return ax.toString();
  }

  /**
   * Renders authorisation audit records as a JSON array, with "[]" for null or empty input. Each
   * record has fixed members followed by one object per tracked field, holding the field's value
   * as data when present and updated, which says whether the record's update-indicator set
   * contains that field's flag.
   */
  public static String authorisationLogToJson(List<AuthorisationLogRecord> logRecord) {
    StringBuilder logs = null;
    if (logRecord == null || logRecord.isEmpty()) {
      logs = new StringBuilder("[]");
    } else {
      // Let's plan for average 500 characters per authorisation
      logs = new StringBuilder(logRecord.size() * 500);

      logs.append("[");
      // This initial empty set is replaced by each record's own set, so getUpdateIndicatorSet()
      // must return non-null for every record.
      EnumSet<AuthorisationUpdateIndicator> updIndication = EnumSet.noneOf(AuthorisationUpdateIndicator.class);
      for (AuthorisationLogRecord log : logRecord) {
        if (log != null) {
          AuthorisationProps props = log.getProperties();
          updIndication = log.getUpdateIndicatorSet();
          logs.append("{");
	        addSimpleNN(logs, ou, log.getOu());
	        logs.append(',');
	        addSimpleNN(logs, actionDate, DateUtil.formatDniDateTime(log.getDate()));
	        logs.append(',');
	        // getAction() and getObject() are dereferenced without checks; ou and user id go to
	        // addSimpleNN as they are.
	        addSimpleNN(logs, action, String.valueOf(log.getAction().getId()));
	        logs.append(',');
	        addSimpleNN(logs, userId, log.getUserId());
	        logs.append(',');
	        addSimpleNN(logs, object, String.valueOf(log.getObject().getId()));
	        logs.append(',');
	        // Status, network status, change status and bootstrap are written only when present,
	        // each with a trailing comma because more members always follow.
	        if (props.getStatus() != null) {
	          addSimpleNN(logs, status, String.valueOf(props.getStatus().getId()));
	          logs.append(',');
	        }
	        if (log.getNetworkStatus() != null) {
	          addSimpleNN(logs, networkStatus, String.valueOf(log.getNetworkStatus().getId()));
	          logs.append(',');
	        }
	        if (log.getChangeStatus() != null) {
	          addSimpleNN(logs, changeStatus, String.valueOf(log.getChangeStatus().getId()));
	          logs.append(',');
	        }
	        if (props.getBootstrap() != null) {
	          addSimpleNN(logs, bootstrap, props.getBootstrap().toString());
	          logs.append(',');
	        }
	        // For example, a record with an issued date whose indicator set contains ISSUED_DATE
	        // yields an issuedDate object with data set to the formatted date and updated true; a
	        // record without an issued date gets only the updated entry.
	        appendName(logs, issuedDate);
	        logs.append("{");
	        if (props.getIssuedDate() != null) {
	          // Log dates, validity start and end included, use DateUtil.formatDniDateTime, unlike
	          // the yyyy-MM-dd validity dates in authorisationToJson.
	          addSimpleNN(logs, data, DateUtil.formatDniDateTime(props.getIssuedDate()));
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.ISSUED_DATE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, valStartDate);
	        logs.append("{");
	        if (props.getValidityStart() != null) {
	          addSimpleNN(logs, data, DateUtil.formatDniDateTime(props.getValidityStart()));
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.VALIDITY_START)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, valEndDate);
	        logs.append("{");
	        if (props.getValidityEnd() != null) {
	          addSimpleNN(logs, data, DateUtil.formatDniDateTime(props.getValidityEnd()));
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.VALIDITY_END)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, permissions);
	        logs.append("{");
	        // Stored permission XML is converted by appendPermissions straight into the log
	        // builder, giving an array or "{}" as the data value.
	        if (props.getPermissions() != null) {
	          appendName(logs, data);
	          appendPermissions(logs, props.getPermissions()).append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.PERMISSIONS)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, signature);
	        logs.append("{");
	        // Signature and reject reason go through addString; the other data values use
	        // addSimpleNN.
	        if (props.getSignature() != null) {
	          addString(logs, data, props.getSignature()).append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.SIGNATURE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, rejCode);
	        logs.append("{");
	        if (props.getRejectCode() != null) {
	          addSimpleNN(logs, data, String.valueOf(props.getRejectCode().getId()));
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.REJECT_CODE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, rejReason);
	        logs.append("{");
	        if (props.getRejectReason() != null) {
	          addString(logs, data, props.getRejectReason()).append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.REJECT_REASON)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, ownMaster);
	        logs.append("{");
	        if (props.getOwnMasterBic() != null) {
	          addSimpleNN(logs, data, props.getOwnMasterBic().getName());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.OWN_MASTER)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, corMaster);
	        logs.append("{");
	        if (props.getCorrespondentMasterBic() != null) {
	          addSimpleNN(logs, data, props.getCorrespondentMasterBic().getName());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.COR_MASTER)));
	        closeObject(logs);
	        logs.append(",");
	
	        // MSIF reference and message group are read from the log record itself, not from its
	        // properties.
	        appendName(logs, msifReference);
	        logs.append("{");
	        if (log.getMsifRequestReference() != null) {
	          addSimpleNN(logs, data, log.getMsifRequestReference());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.MSIF_REFERENCE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, messageGroup);
	        logs.append("{");
	        if (log.getMessageGroup() != null) {
	          addSimpleNN(logs, data, log.getMessageGroup());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(AuthorisationUpdateIndicator.MESSAGE_GROUP)));
	        // The first close ends the messageGroup object and the second ends the record.
	        closeObject(logs);
	        
	        closeObject(logs);
	        logs.append(",");
        }
      }
      // Each record leaves a trailing comma, and closeArray finishes the array from that state.
      closeArray(logs);
    }

    return  logs.toString();
  }

  /**
   * get JSON representation of permissions in an Authorisation object
   * Either of the current or pending permissions can be empty
   * @param auth
   * @return JSON representation for permissions
   */
  private static String permissionsToJson(Authorisation auth) {
    // A null authorisation gives "{}"; current props must be non-null, while pending may be null.
    if (auth == null) {
      return "{}";
    }

    AuthorisationProps current = auth.getCurrent();
    AuthorisationProps pending = auth.getPending();

    StringBuilder ax = new StringBuilder(512); // Nominally 500 plenty for average use

    // Output is the permissions member name plus an object with current and/or pending arrays,
    // each followed by a comma that closeObject handles.
    appendName(ax, permissions);
    ax.append('{');
    if (current.getPermissions() != null) {
      appendName(ax, Members.current);
      appendPermissions(ax, current.getPermissions()).append(',');
    }
    if (pending != null) {
      if (pending.getPermissions() != null) {
        appendName(ax, Members.pending);
        appendPermissions(ax, pending.getPermissions()).append(',');
      }
    }
    closeObject(ax);

    return  ax.toString();
  }
  /**
   * get JSON representation of a list of Permissions
   * @param ax string builder to append data to; if null, a new one gets created
   * @param permissionString permissions as XML
   * @return JSON representation of a collection of Permissions
   */
  private static StringBuilder appendPermissions(StringBuilder ax, String permissionString) {
    // Reserves twice the XML length, or 2 for a null string, as a growth hint; a null builder is
    // replaced by a new one, which is the one returned.
    int capacity = (permissionString != null)
                     ? (permissionString.length() * 2)
                     : 2;
    if (ax == null) {
      ax = new StringBuilder(capacity);
    } else {
      ax.ensureCapacity(ax.length() + capacity);
    }

    // Null or empty input, or XML that yields no permissions, produces "{}" rather than an array.
    if ((permissionString == null)
          || (permissionString.length() < 1)) {
      ax.append("{}");
    } else {
      boolean inError = false;
      String errorMsg = "";
      // RMADataUtil.getPermissionList parses the XML into Permission objects.
      List<Permission> permissionList = RMADataUtil.getPermissionList(permissionString);
      if (permissionList == null || permissionList.isEmpty()) {
        ax.append("{}");
      } else {
        // The list is known to be non-empty here, which is why the do-while may call next() before
        // checking hasNext().
        Iterator<Permission> itPermission = permissionList.iterator();
        ax.append("[");

        // Build per-category [include/exclude, types]
        String[][] finCat = new String[10][2];

        // Remember for MX traffic
        String mxTypes = null;
        // finCat rows are indexed by the leading digit of a FIN request type, with column 0
        // holding include or exclude and column 1 that category's quoted, comma-joined types. MX
        // permissions are not split by category, so mxRespect and mxTypes cover the whole set.
        String mxRespect = null;

        // i1 holds the FIN category of the permission being processed.
        int i1 = 0;
        String trafficType = null; // Either MX or FIN

        do {
          Permission permission = itPermission.next();
          if (permission != null) {
            String requestType = permission.getRequestType();
            if (requestType != null) {
              // substring(0, 1) requires a non-empty request type. A leading digit marks FIN and
              // selects the category, so "103" goes to category 1; any other first character marks
              // MX.
              String i1Str = requestType.substring(0, 1);
              String trafficT;

              // Is it FIN or MX ?
              Matcher mx1Matcher = Pattern.compile("[0-9]").matcher(i1Str);
              if (mx1Matcher.find()) {
                trafficT = "FIN";
                i1 = Integer.valueOf(i1Str);
              } else {
                trafficT = "MX";
              }

              // The first permission with a request type fixes the traffic type for the whole set,
              // and a later permission of the other kind sets the error.
              if (trafficType != null) {
                if (!(trafficType.equals(trafficT))) {
                  inError = true;
                  errorMsg = "Inconsistent traffic type FIN/MX in permission set.";
                }
              } else {
                trafficType = trafficT;
              }

              // Types are grouped under the established traffic type; for example, FIN types 103
              // and then 199 give category 1 the text "103","199".
              if ("FIN".equals(trafficType)) {
                if (finCat[i1][1] != null) {
                  finCat[i1][1] = finCat[i1][1] + ",\"" + requestType + "\""; // ",{T}"
                } else {
                  finCat[i1][1] = "\"" + requestType + "\""; // "{T}"
                }
              } else {
                if (mxTypes != null) {
                  mxTypes = mxTypes + ",\"" + requestType + "\"";
                } else {
                  mxTypes = "\"" + requestType + "\"";
                }
              }

              // Include and exclude may not be mixed within one FIN category or across all MX
              // permissions: the first permission fixes the respect and a conflicting one sets the
              // error, as does a permission with no type.
              if (!inError) {
                // Check if type is include or exclude
                Permission.Type t = permission.getType();
                if (t != null) {
                  String indExc;
                  if (t == Permission.Type.EXCLUDE) {
                    indExc = "exclude";
                  } else {
                    indExc = "include";
                  }

                  if ("FIN".equals(trafficType)) {
                    if (finCat[i1][0] != null) {
                      if (!(finCat[i1][0].equals(indExc))) {
                        inError = true;
                        errorMsg = "Inconsistent type in FIN category " + i1Str + ".";
                      }
                    } else {
                      finCat[i1][0] = indExc;
                    }
                  } else {
                    if (mxRespect != null) {
                      if (!(mxRespect.equals(indExc))) {
                        inError = true;
                        errorMsg = "Inconsistent type in MX permission set.";
                      }
                    } else {
                      mxRespect = indExc;
                    }
                  }
                } else {
                  inError = true;
                  errorMsg = "Missing type in permission.";
                }
              }
            } else {
              inError = true;
              errorMsg = "Missing request type in permission.";
            }
          }
        } while (itPermission.hasNext() && (!inError));

        // On any error the loop stops at that permission and nothing is written between the
        // opening bracket and closeArray, so the result is an empty array plus a message on
        // standard error.
        if (!inError) {
          if ("FIN".equals(trafficType)) {
	          // Categories 1 to 9 are written in ascending order, each as
	          // {"cat":"n","respect":...,"types":[...]} followed by a comma; for example,
	          // including 103 and 202 gives one entry for cat 1 and one for cat 2.
	          for (int i = 1; i < 10; i++) {
	          	if (finCat[i][0] != null) {
		            ax.append("{\"cat\":\"");
		            ax.append(String.valueOf(i));
                ax.append("\",\"respect\":\"");
                ax.append(finCat[i][0]); // "{I/E}"
                ax.append("\",\"types\":[");
                ax.append(finCat[i][1]); // "{[T,]}"
                ax.append("]},");
              }
            }
          } else {
            // MX output is one object carrying the shared respect and every type.
            ax.append("{\"respect\":\"");
            ax.append(mxRespect); // "{I/E}"
            ax.append("\",\"types\":[");
            ax.append(mxTypes); // "{[T,]}"
            ax.append("]},");
          }
        }

        closeArray(ax);
      }

      if (inError) {
        // Errors go to standard error, not through LOGGER, and the builder is still returned.
        System.err.println("Error: " + errorMsg);
      }
    }

    return ax;
  }

  /**
   * get JSON representation of Signatures in an Authorisation object
   * Either of signatures may be empty.
   * @param auth
   * @return JSON representation for signatures
   */
  public static String signatureToJson(Authorisation auth) {
    // A null authorisation gives "{}"; current must be non-null, while pending may be null.
    if (auth == null) {
      return "{}";
    }

    AuthorisationProps current = auth.getCurrent();
    AuthorisationProps pending = auth.getPending();

    // Capacity is the length of each present signature plus 16 for its member name and quoting;
    // with neither signature present it is 0 and the builder grows as needed.
    int capacity = 0;
    if (current.getSignature() != null) {
      capacity += (current.getSignature().length() + 16);
    }
    if ((pending != null) && (pending.getSignature() != null)) {
      capacity +=  (pending.getSignature().length() + 16);
    }
    StringBuilder ax = new StringBuilder(capacity);
    ax.append("{");
    // Each signature goes through addString and is followed by a comma for closeObject to handle.
    if (current.getSignature() != null) {
      addString(ax, Members.current, current.getSignature()).append(',');
    }
    if (pending != null) {
      if (pending.getSignature() != null) {
        addString(ax, Members.pending, pending.getSignature()).append(',');
      }
    }
    closeObject(ax);

    return ax.toString();
  }

  /**
   * get JSON representation of a Signature in an Query object
   * @param query
   * @return JSON representation for signatures
   */
  public static String signatureToJson(AbstractQueryAnswer<?> query) {
    // A null query gives "{}"; otherwise getProperties() must be non-null, and the result holds at
    // most one signature member.
    if (query == null) {
      return "{}";
    }

    AbstractQueryAnswerProps properties = query.getProperties();

    int capacity = 0;
    if (properties.getSignature() != null) {
      capacity += (properties.getSignature().length() + 16);
    }

    StringBuilder ax = new StringBuilder();
    ax.append("{");
    if (properties.getSignature() != null) {
      addString(ax, signature, properties.getSignature()).append(',');
    }
    closeObject(ax);

    return ax.toString();
  }

  /**
   * get JSON representation of list of strings
   * @param itemList
   * @return JSON representation for list of strings
   */
  public static String stringListToJson(List<String> itemList) {
    StringBuilder ax = null;
    // Null or empty lists give "[]". Items are wrapped in quotes directly rather than through
    // addString.
    if (itemList == null || itemList.isEmpty()) {
      ax = new StringBuilder("[]");
    } else {
      ax = new StringBuilder();

      ax.append("[");
      for (String policy : itemList) {
        if (policy != null) {
          ax.append("\"" + policy + "\"");
        }
        ax.append(",");
      }
      // Removes the last comma and closes the array, so items a and b give ["a","b"].
      ax.deleteCharAt(ax.lastIndexOf(",")).append("]");
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * get JSON representation of list of strings with member name
   * @param member
   * @param itemList
   * @return JSON representation for member with value
   */
  public static String stringListToJson(Members member, List<String> itemList) {
    StringBuilder ax = null;
    // If either argument is null the method returns "" instead of a member; an empty list gives
    // the name followed by [].
    if ((member == null) || (itemList == null)) {
      // Nothing to do
    } else {
      ax = new StringBuilder();
      appendName(ax, member);
      ax.append(stringListToJson(itemList));
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * Renders each non-null authorisation status by its toString() under the authStatus member via
   * stringListToJson, in the EnumSet's declaration order; a null set returns "".
   */
  public static String authStatusListToJson(EnumSet<AuthorisationProps.Status> statusList) {
    StringBuilder ax = null;
    List<String> statusStrList = new Vector<String>();
    if (statusList != null) {
      ax = new StringBuilder();
      for(AuthorisationProps.Status status : statusList) {
	  	if(status != null) {
          statusStrList.add(status.toString());
		}
	  }
   	ax.append(stringListToJson(authStatus, statusStrList));
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * Same pattern for change statuses, under the changeStatus member.
   */
  public static String changeStatusListToJson(EnumSet<ChangeStatus> statusList) {
    StringBuilder ax = null;
    List<String> statusStrList = new Vector<String>();
    if (statusList != null) {
      ax = new StringBuilder();
      for(ChangeStatus status : statusList) {
	  	if(status != null) {
          statusStrList.add(status.toString());
		}
	  }
   	ax.append(stringListToJson(changeStatus, statusStrList));
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * Same pattern for network statuses, under the networkStatus member.
   */
  public static String networkStatusListToJson(EnumSet<NetworkStatus> statusList) {
    StringBuilder ax = null;
    List<String> statusStrList = new Vector<String>();
    if (statusList != null) {
      ax = new StringBuilder();
      for(NetworkStatus status : statusList) {
        if(status != null) {
          statusStrList.add(status.toString());
        }
      }
      ax.append(stringListToJson(networkStatus, statusStrList));
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * Same pattern for query/answer statuses, under the qnaStatus member.
   */
  public static String qnaStatusListToJson(EnumSet<Authorisation.QnAStatus> statusList) {
    StringBuilder ax = null;
    List<String> statusStrList = new Vector<String>();
    if (statusList != null) {
      ax = new StringBuilder();
      for(Authorisation.QnAStatus status : statusList) {
	  	if(status != null) {
          statusStrList.add(status.toString());
		}
	  }
   	ax.append(stringListToJson(qnaStatus, statusStrList));
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * Renders one query or answer as an object; qna, its properties, ou, BICs and service must be
   * non-null. Unlike authorisationToJson, master BICs are flat string members and there is no
   * current/pending split.
   */
  public static String queryAnswerToJson(AbstractQueryAnswer<?> qna, Set<? extends ActionIf> actionSet) {
    StringBuilder ax = new StringBuilder();
    AbstractQueryAnswerProps props = null;
    String s;
    props = qna.getProperties();

    ax.append("{");
    // Only answer properties carry the id of the query being answered, and it is written as a
    // string.
    if (props instanceof AnswerProps) {
      s = String.valueOf(((AnswerProps) props).getQueryId());
      addString(ax, queryId, s);
      ax.append(',');
    }
    addString(ax, ou, qna.getOu().trim()).append(',');
    appendName(ax, ownBic);
    ax.append('{');
    // Own and correspondent BICs are nested objects holding only the name; the optional master
    // BICs follow as separate members, each with its own leading comma.
    addSimple(ax, name, qna.getOwnBic().getName());
    closeObject(ax);
    if (props.getOwnMasterBic() != null) {
      ax.append(',');
      addSimple(ax, ownMaster, props.getOwnMasterBic().getName());
    }
    ax.append(',');

    appendName(ax, corBic);
    ax.append('{');
    addSimple(ax, name, qna.getCorrespondentBic().getName());
    closeObject(ax);
    if (props.getCorrespondentMasterBic() != null) {
      ax.append(',');
      addSimple(ax, corMaster, props.getCorrespondentMasterBic().getName());
    }
    ax.append(',');

    addSimple(ax, service, qna.getService().trim());
    if (qna.getType() != null) {
      ax.append(',');
      s = String.valueOf(qna.getType().getId());
      addSimple(ax, type, s);
    }
    if (props instanceof QueryProps) {
      if (((QueryProps) props).getAuthorisationType() != null) {
        ax.append(',');
        s = String.valueOf(((QueryProps) props).getAuthorisationType().getId());
        addSimple(ax, authType, s);
      }
    }
    // The created date is published under the issuedDate member.
    if (qna.getCreatedDate() != null) {
      ax.append(',');
      s = DateUtil.formatDniDateTime(qna.getCreatedDate());
      addSimple(ax, issuedDate, s);
    }
    ax.append(',');
    addString(ax, text, props.getText());
    ax.append(',');

    // The status id is read through the concrete Query or Answer props and stays null for any
    // other subtype; Members.status is qualified below because this local shadows it.
    String status = null;
    if (qna instanceof Query) {
      QueryProps currQnaProps = ((Query) qna).getProperties();
      if (currQnaProps.getStatus() != null) {
        status = String.valueOf(currQnaProps.getStatus().getId());
      }
    } else if (qna instanceof Answer) {
      AnswerProps currQnaProps = ((Answer) qna).getProperties();
      if (currQnaProps.getStatus() != null) {
        status = String.valueOf(currQnaProps.getStatus().getId());
      }
    }

    addSimpleNN(ax, Members.status, status);
    ax.append(',');
    // Change status, network status and last update date always appear, and addSimpleNN receives
    // null when a value is absent.
    if (qna.getChangeStatus() != null) {
      s = String.valueOf(qna.getChangeStatus().getId());
      addSimpleNN(ax, changeStatus, s);
    } else {
      addSimpleNN(ax, changeStatus, null);
    }
    ax.append(',');
    if (qna.getNetworkStatus() != null) {
      s = String.valueOf(qna.getNetworkStatus().getId());
      addSimpleNN(ax, networkStatus, s);
    } else {
      addSimpleNN(ax, networkStatus, null);
    }
    if (props.getRequestDelivNotif() != null) {
      ax.append(',');
      s = String.valueOf(props.getRequestDelivNotif());
      addSimple(ax, delNotif, s);
    }
    ax.append(',');
    if (qna.getLastUpdateDate() != null) {
      s = DateUtil.formatDniDateTime(qna.getLastUpdateDate());
      addSimpleNN(ax, lastUpdateDate, s);
    } else {
      addSimpleNN(ax, lastUpdateDate, null);
    }
    ax.append(',');

    if (qna.getMsifRequestReference() != null) {
      addSimple(ax, msifReference, qna.getMsifRequestReference());
      ax.append(',');
    }
    if (qna.getMessageGroup() != null) {
      addSimple(ax, messageGroup, qna.getMessageGroup());
      ax.append(',');
    }

    appendName(ax, actions);
    ax.append('[');
    if ((actionSet != null) && !actionSet.isEmpty()) {
      // Each action id is quoted directly; the CREATE action is followed by an extra "respond"
      // entry, so a set holding CREATE lists its id and then respond.
      for (ActionIf a : actionSet) {
        ax.append("\"").append(a.getId()).append("\",");
        // Add 'respond' action
        if(QueryAnswerAction.CREATE.equals(a))
        	ax.append("\"respond\",");
      }
      if(ax.length() > 1)
    	  ax.deleteCharAt(ax.length() - 1);
    }
    ax.append(']');
    closeObject(ax);

    return  ax.toString();
  }

  /**
   * Builds a thread view: an object with lastUpdated, optional sender and receiver ids from
   * addrMap (which must be non-null), and a flat qna array in which each query is followed by the
   * answers whose query id equals its id.
   */
  public static String queryAnswerToJson(
      List<RmaObjectWithActions> qnaObjectOActionSetList,
      HashMap<String, String> addrMap) {

    StringBuilder ax = new StringBuilder();
    AbstractRmaObject r = null;
    String lastUpdatedTS = null;
    List<RmaObjectWithActions> questions = new Vector<RmaObjectWithActions>();
    List<RmaObjectWithActions> answers = new Vector<RmaObjectWithActions>();

    if (qnaObjectOActionSetList != null && qnaObjectOActionSetList.size() > 0) {

      // Build separate lists of query and answer objects
      for (int j = 0; j < qnaObjectOActionSetList.size(); j++) {
        // Splits entries into queries and answers in input order; entries holding other objects
        // are ignored, and each entry must be non-null.
        RmaObjectWithActions entry = qnaObjectOActionSetList.get(j);
        r = entry.getRmaObject();
        if (r instanceof Answer) {
          answers.add(entry);
        } else if (r instanceof Query) {
          questions.add(entry);
        }
      }

      // lastUpdated is the created date of the first list entry only, query or answer, not the
      // latest across the list; it stays null when the list is empty or the first object is of
      // neither kind.
      RmaObjectWithActions obj = qnaObjectOActionSetList.get(0);
      if (obj != null) {
        r = obj.getRmaObject();
        if (r instanceof Query) {
          Query qnaRecord = (Query) r;
          lastUpdatedTS = DateUtil.formatDniDateTime(qnaRecord.getCreatedDate());
        } else if (r instanceof Answer) {
          Answer qnaRecord = (Answer) r;
          lastUpdatedTS = DateUtil.formatDniDateTime(qnaRecord.getCreatedDate());
        }
      }
    }

    ax.append("{");
    addSimpleNN(ax, lastUpdated, lastUpdatedTS);
    ax.append(',');
    // The SND and RCV keys map to toSndRmdsId and toRcvRmdsId, and each is written only when
    // present.
    if (addrMap.containsKey("SND")) {
      addSimple(ax, toSndRmdsId, addrMap.get("SND")).append(',');
    }
    if (addrMap.containsKey("RCV")) {
      addSimple(ax, toRcvRmdsId, addrMap.get("RCV")).append(',');
    }
    appendName(ax, qna);
    ax.append("[");

    boolean answeredFlag = false;
    // For each query the members are written in this order: fixed members, optional auth type,
    // masters, lock and statuses, then lastUpdateDate, actions and finally answered.
    for (int j = 0; j < questions.size(); j++) {
      Query question = (Query) questions.get(j).getRmaObject();
      Set<? extends ActionIf> qaa = questions.get(j).getActions();
      QueryProps qProp = question.getProperties();
      ax.append("{");

      addSimple(ax, rmqsId, String.valueOf(question.getId())).append(",");
      addSimple(ax, source, "Q").append(",");
      // getType() is dereferenced without a check here, unlike the single-object variant.
      addSimple(ax, type, String.valueOf(question.getType().getId())).append(",");
      if (qProp.getAuthorisationType() != null) {
        addSimple(ax, authType, String.valueOf(qProp.getAuthorisationType().getId())).append(",");
      }
      addSimple(ax, createdDate, DateUtil.formatDniDateTime(question.getCreatedDate())).append(",");
      addString(ax, text, qProp.getText()).append(",");
      if ( qProp.getOwnMasterBic() != null) {
    	  addSimple(ax, ownMaster, qProp.getOwnMasterBic().getName()).append(",");
      }
      if ( qProp.getCorrespondentMasterBic() != null) {
    	  addSimple(ax, corMaster, qProp.getCorrespondentMasterBic().getName()).append(",");
      }
      if (question.getLockUserId() != null) {
        appendName(ax, lock);
        ax.append('{');
        addSimpleNN(ax, userId, question.getLockUserId());
        ax.append(',');
        addSimpleNN(ax, lockDate, DateUtil.formatDniDateTime(question.getLockDate()));
        closeObject(ax);
        ax.append(',');
      }
      if (qProp.getStatus() != null) {
        addSimpleNN(ax, status, String.valueOf(qProp.getStatus().getId()));
        ax.append(",");
      }
      if (question.getChangeStatus() != null) {
        addSimpleNN(ax, changeStatus, String.valueOf(question.getChangeStatus().getId()));
        ax.append(",");
      }
      if (question.getNetworkStatus() != null) {
        addSimpleNN(ax, networkStatus, String.valueOf(question.getNetworkStatus().getId()));
        ax.append(",");
      }

      // The last update date is formatted without a null check.
      addSimple(ax, lastUpdateDate, DateUtil.formatDniDateTime(question.getLastUpdateDate()));
      ax.append(',');

      appendName(ax, actions);
      ax.append('[');
      if ((qaa != null) && !qaa.isEmpty()) {
        for (ActionIf a : qaa) {
          ax.append("\"").append(a.getId()).append("\",");
          // Add 'respond' action
          if(QueryAnswerAction.CREATE.equals(a))
          	ax.append("\"respond\",");
        }
        if(ax.length() > 1)
			ax.deleteCharAt(ax.length() - 1);
      }
      ax.append(']');
      ax.append(",");

      // Answers for this query are collected separately because they are written after the query
      // object closes, as sibling entries in the qna array rather than nested inside it.
      StringBuilder answerString = new StringBuilder();
      boolean atLeastOneAnswer = false;
      // Every query scans every answer, so the work grows with queries times answers; an answer
      // whose query id matches no query is never written.
      for (int i = 0; i < answers.size(); i++) {
        Answer answer = (Answer) (answers.get(i)).getRmaObject();
        Set<? extends ActionIf> qaa_A = (answers.get(i)).getActions();

        AnswerProps aProp = answer.getProperties();
        // The comparison calls equals on the answer's query id, so that id must be non-null.
        if (aProp.getQueryId().equals(question.getId())) {
          atLeastOneAnswer = true;
          // An answer with no change status marks its query as answered. One answer with a change
          // status and one without still give answered true; if every matching answer has a change
          // status, answered is false.
          if (answer.getChangeStatus() == null) {
            answeredFlag = true;
          }
          answerString.append("{");
          addSimple(answerString, rmqsId, String.valueOf(answer.getId()))
            .append(",");
          addSimple(answerString, source, "A").append(",");
          addSimple(answerString, type, String.valueOf(answer.getType().getId()))
            .append(",");
          addSimple(answerString, createdDate, DateUtil.formatDniDateTime(answer.getCreatedDate()))
            .append(",");
          addString(answerString, text, aProp.getText()).append(",");
          if ( aProp.getOwnMasterBic() != null) {
        	  addSimple(answerString, ownMaster, aProp.getOwnMasterBic().getName()).append(",");
          }
          if ( aProp.getCorrespondentMasterBic() != null) {
        	  addSimple(answerString, corMaster, aProp.getCorrespondentMasterBic().getName()).append(",");
          }
          if (answer.getLockUserId() != null) {
            appendName(answerString, lock);
            answerString.append('{');
            addSimpleNN(answerString, userId, answer.getLockUserId());
            answerString.append(',');
            addSimpleNN(answerString, lockDate, DateUtil.formatDniDateTime(answer.getLockDate()));
            closeObject(answerString);
            answerString.append(',');
          }
          if (aProp.getStatus() != null) {
            addSimpleNN(answerString, status, String.valueOf(aProp.getStatus().getId()));
            answerString.append(",");
          }
          if (answer.getChangeStatus() != null) {
            addSimpleNN(answerString, changeStatus, String.valueOf(answer.getChangeStatus().getId()));
            answerString.append(",");
          }
          if (answer.getNetworkStatus() != null) {
            addSimpleNN(answerString, networkStatus, String.valueOf(answer.getNetworkStatus().getId()));
            answerString.append(",");
          }
          addSimple(answerString, lastUpdateDate, DateUtil.formatDniDateTime(answer.getLastUpdateDate()));
          answerString.append(',');

          // Answer actions are listed without the extra respond entry that queries get.
          appendName(answerString, actions);
          answerString.append('[');
          if ((qaa_A != null) && !qaa_A.isEmpty()) {
            for (ActionIf a : qaa_A) {
              answerString.append("\"").append(a.getId()).append("\",");
            }
            if(answerString.length() > 1)
    			answerString.deleteCharAt(answerString.length() - 1);
          }
          answerString.append(']');

          closeObject(answerString);
          answerString.append(",");
        }
      }

      // answered is the query's last member and is written as the bare value true or false.
      if (!answeredFlag) {
        addSimple(ax, answered, "false");
      }  else  {
        addSimple(ax, answered, "true");
      }

      closeObject(ax);
      ax.append(",");

      // For example, query Q1 with answers A1 and A2 yields {Q1...},{A1...},{A2...}, in the array.
      if (atLeastOneAnswer)  {
        ax.append(answerString);
      }

      // Reset so that the next query's flag starts out false.
      answeredFlag = false;
    }
    // closeArray finishes the qna array and closeObject the outer object, both from a trailing
    // comma.
    closeArray(ax);
    closeObject(ax);

    return  ax.toString();
  }

  /**
   * Renders query/answer audit records as an array, with "[]" for null or empty input, using the
   * same per-field data/updated objects as authorisationLogToJson but for text, signature,
   * masters, MSIF reference and message group.
   */
  public static String queryAnswerLogToJson(List<QueryAnswerLogRecord> logRecord) {
    StringBuilder logs = null;
    if (logRecord == null || logRecord.isEmpty()) {
      logs = new StringBuilder("[]");
    } else {
      // Let's plan for average 500 characters per record
      logs = new StringBuilder(logRecord.size() * 500);

      logs.append("[");
      EnumSet<QueryAnswerUpdateIndicator> updIndication = EnumSet.noneOf(QueryAnswerUpdateIndicator.class);
      for (QueryAnswerLogRecord log : logRecord) {
        if (log != null) {
          AbstractQueryAnswerProps props = log.getProperties();
          updIndication = log.getUpdateIndicatorSet();
          logs.append("{");
	        addSimpleNN(logs, rmqsId, String.valueOf(log.getId()));
	        logs.append(',');
	        addSimpleNN(logs, ou, log.getOu());
	        logs.append(',');
	        addSimpleNN(logs, ownBic, log.getOwnBic());
	        logs.append(',');
	        addSimpleNN(logs, corBic, log.getCorrespondentBic());
	        logs.append(',');
	        addSimpleNN(logs, service, log.getService());
	        logs.append(',');
	        // getType(), getAction() and getObject() are dereferenced without checks; auth type
	        // appears only for query properties.
	        addSimpleNN(logs, type, String.valueOf(log.getType().getId()));
	        logs.append(',');
	        if (props instanceof QueryProps) {
		        QueryProps qryPrps = (QueryProps)props;
		        if (qryPrps.getAuthorisationType() != null) {
			        addSimpleNN(logs, authType, String.valueOf(qryPrps.getAuthorisationType().getId()));
			        logs.append(',');
		        }
	        }
	        addSimpleNN(logs, actionDate, DateUtil.formatDniDateTime(log.getDate()));
	        logs.append(',');
	        addSimpleNN(logs, action, String.valueOf(log.getAction().getId()));
	        logs.append(',');
	        addSimpleNN(logs, userId, log.getUserId());
	        logs.append(',');
	        addSimpleNN(logs, object, String.valueOf(log.getObject().getId()));
	        logs.append(',');
	        if (log.getNetworkStatus() != null) {
	          addSimpleNN(logs, networkStatus, String.valueOf(log.getNetworkStatus().getId()));
	          logs.append(',');
	        }
	        if (log.getChangeStatus() != null) {
	          addSimpleNN(logs, changeStatus, String.valueOf(log.getChangeStatus().getId()));
	          logs.append(',');
	        }

	        // Text and signature go through addString; updated reports whether the record's
	        // indicator set holds the matching QueryAnswerUpdateIndicator.
	        appendName(logs, text);
	        logs.append("{");
	        if (props.getText() != null) {
	          addString(logs, data, props.getText()).append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.TEXT)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, signature);
	        logs.append("{");
	        if (props.getSignature() != null) {
	          addString(logs, data, props.getSignature()).append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.SIGNATURE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, ownMaster);
	        logs.append("{");
	        if (props.getOwnMasterBic() != null) {
	          addSimpleNN(logs, data, props.getOwnMasterBic().getName());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.OWN_MASTER)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, corMaster);
	        logs.append("{");
	        if (props.getCorrespondentMasterBic() != null) {
	          addSimpleNN(logs, data, props.getCorrespondentMasterBic().getName());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.COR_MASTER)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, msifReference);
	        logs.append("{");
	        if (log.getMsifRequestReference() != null) {
	          addSimpleNN(logs, data, log.getMsifRequestReference());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.MSIF_REFERENCE)));
	        closeObject(logs);
	        logs.append(",");
	
	        appendName(logs, messageGroup);
	        logs.append("{");
	        if (log.getMessageGroup() != null) {
	          addSimpleNN(logs, data, log.getMessageGroup());
	          logs.append(",");
	        }
	        addSimpleNN(logs, updated, Boolean.toString(updIndication.contains(QueryAnswerUpdateIndicator.MESSAGE_GROUP)));
	        closeObject(logs);
	        
	        // The first close ends messageGroup and the second ends the record.
	        closeObject(logs);
	        logs.append(",");
        }
      }
      closeArray(logs);
    }

    return  logs.toString();
  }

  /**
   * Null or empty input gives "{}"; otherwise each BIC is quoted directly, the BICs are joined
   * into an array, and the last comma is removed.
   */
  public static String bicListToJson(List<String> bicList) {
    StringBuilder ax = null;
    if (bicList == null || bicList.isEmpty()) {
      ax = new StringBuilder("{}");
    } else {
      // Let's plan for average 8 characters per bic
      ax = new StringBuilder(bicList.size() * 8);

      ax.append("[");
      for (String bic : bicList) {
        if (bic != null) {
          ax.append("\"" + bic + "\"");
        }
        ax.append(",");
      }
      ax.deleteCharAt(ax.lastIndexOf(",")).append("]");
    }

    return  (ax != null) ? ax.toString() : "";
  }

  /**
   * pageInfo must be non-null. The four counts are written as bare numbers, and the object is
   * closed with a literal brace because the last member has no trailing comma.
   */
  public static String pageInfoToJson(PageInfo pageInfo) {
    StringBuilder ax = new StringBuilder("{");
    addSimple(ax, available, Integer.toString(pageInfo.getAvailableRecords())).append(",");
    addSimple(ax, filtered, Integer.toString(pageInfo.getFilteredRecords()))
      .append(",");
    addSimple(ax, pages, Integer.toString(pageInfo.getPages())).append(",");
    addSimple(ax, pageSize, Integer.toString(pageInfo.getCurrentPageSize())).append("}");

    return ax.toString();
  }

  /**
   * Convert the json input to authorisation
   * @param hr
   * @return the processed Authorisation
   */
  public static Authorisation requestToAuthorisation(HttpServletRequest hr) {
    LOGGER.entering(CLAZZ, "requestToAuthorisation");
    JsonValue authData = null;
    // These fresh objects are returned even when the body cannot be read or parsed; in that case
    // only an empty pending props is set.
    Authorisation auth = new Authorisation();
    AuthorisationProps props = new AuthorisationProps();

    // Process the request data as a JSON value
    authData = parseInputData(hr);
    // BICs, service and type are read with asString() on whatever get returns, without presence
    // checks.
    if (authData != null) {
      auth.setOwnBic(new Bic(authData.get(ownBic).asString()));
      auth.setCorrespondentBic(new Bic(authData.get(corBic).asString()));
      auth.setService(authData.get(service).asString());
      auth.setType(Authorisation.Type.getValue(authData.get(type).asString()));

      JsonValue value = authData.get(ownMaster);
      // Master BICs are set only for non-empty strings, so blank fields leave them unset.
      if (value.isString() && value.asString().length() > 0) {
        props.setOwnMasterBic(new Bic(value.asString()));
      }
      value = authData.get(corMaster);
      if (value.isString() && value.asString().length() > 0) {
        props.setCorrespondentMasterBic(new Bic(value.asString()));
      }
      props.setStatus(AuthorisationProps.Status.getValue(authData.get(status).asString()));

      value = authData.get(bootstrap);
      // bootstrap is copied only when the value converts to a Boolean.
      if (value.asBoolean() != null) {
        props.setBootstrap(value.asBoolean());
      }

      value = authData.get(valStartDate);
      if (value.isString() && value.asString().length() > 0) {
        try {
          // The date is parsed with the shared yyyy-MM-dd formatter and converted to
          // java.sql.Date; a parse failure is logged and the date left unset, and the request does
          // not fail.
          props.setValidityStart(convertToDate(dateFormat.parse(value.asString())));
        } catch (ParseException e) {
          LOGGER.logp(Level.SEVERE, CLAZZ, "requestToAuthorisation", "ParseException", e);
        }
      }

      value = authData.get(valEndDate);
      if (value.isString() && value.asString().length() > 0) {
        try {
          props.setValidityEnd(convertToDate(dateFormat.parse(value.asString())));
        } catch (ParseException e) {
          LOGGER.logp(Level.SEVERE, CLAZZ, "requestToAuthorisation", "ParseException", e);
        }
      }

      // 'permissions' is a JsonArray
      value = authData.get(permissions);
      if (value.isArray()) {
        // The service must be set first, because permissionsFromJson picks its XML tag from
        // auth.getService().
        props.setPermissions(permissionsFromJson(auth.getService(), value.asArray()));
      }

      props.setRejectCode(AuthorisationProps.RejectCode.getValue(authData.get(rejCode).asString()));
      props.setRejectReason(authData.get(rejReason).asString());
    }

    // Everything parsed lands in the pending props; this method never sets current props.
    auth.setPending(props);

    LOGGER.exiting(CLAZZ, "requestToAuthorisation", auth);
    return auth;
  }

  // Needs valid service
  private static String permissionsFromJson(String service, JsonArray permissionsData) {
    // Builds the permission XML in an XMLDataBuffer; service must be non-null because it is
    // matched against a regex.
    XMLDataBuffer buffer = new XMLDataBuffer("Doc:");
    // Use "Permssn" for MX service; "FINSvcPermssn" for FIN service
    final String tagPermissions = (service.matches("swift\\.fin(!p)?")) ? "FINSvcPermssn" : "Permssn";

    // The whole document is wrapped in the chosen tag; matches() requires the entire service name
    // to fit, so only the FIN name with or without the !p suffix gets the FIN tag.
    buffer.appendSTag(tagPermissions);

    for (Iterator<JsonValue> iterator = permissionsData.iterator(); iterator.hasNext();) {
      JsonValue permit = iterator.next();

      // cat may be a digit string or a number; anything else, or a string with non-digits, leaves
      // catNumber null, and that entry's types are written without a category wrapper.
      String catNumber = null;
      JsonValue cat = permit.get(Members.cat);
      if (cat.isString()) {
        if (cat.asString().matches("[0-9]+")) {
          catNumber = cat.asString();
        }
      } else if (cat.isNumber()) {
        catNumber = cat.asNumber().asInteger().toString();
      }

      boolean excl = false;
      JsonValue respect = permit.get(Members.respect);
      if (respect.isString()) {
        // Only a respect of exclude, in any letter case, gives Excl; anything else, including a
        // non-string value, gives Incl.
        excl = respect.asString().equalsIgnoreCase("exclude");
      }

      JsonValue types = permit.get(Members.types);
      // An entry without a types array contributes nothing, not even the category tags.
      if (types.isArray()) {
        if (catNumber != null) {
          buffer.appendSTag("Cat" + catNumber);
        }

        for (Iterator<JsonValue> permIterator = types.asArray().iterator(); permIterator.hasNext();)  {
          JsonValue tp = permIterator.next();
          if (tp.isString()) {
            String t = tp.asString();
            // A digit followed by two underscores is written as All. For example,
            // {"cat":1,"respect":"include","types":["103","1__"]} gives a Cat1 start tag, Incl
            // elements 103 and All, and a Cat1 end tag.
            if (t.matches("[0-9]__")) {
              t = "All";
            }
            buffer.appendElement(excl ? "Excl" : "Incl", t);
          }
        }

        if (catNumber != null) {
          buffer.appendETag("Cat" + catNumber);
        }
      }
    }

    buffer.appendETag(tagPermissions);

    return buffer.toString();
  }

  /**
   * Builds an Answer from the posted JSON; when the body is unreadable, the returned Answer
   * carries only empty props.
   */
  public static Answer requestToAnswer(HttpServletRequest hr) {
    LOGGER.entering(CLAZZ, "requestToAnswer");

    JsonValue qnaData = null;
    Answer aq = new Answer();
    AnswerProps props = new AnswerProps();

    // Process the request data as a JSON value
    qnaData = parseInputData(hr);
    if (qnaData != null) {
      // queryId, BICs and service are copied without presence checks.
      props.setQueryId(qnaData.get(queryId).asString());
      aq.setOwnBic(new Bic(qnaData.get(ownBic).asString()));
      aq.setCorrespondentBic(new Bic(qnaData.get(corBic).asString()));
      aq.setService(qnaData.get(service).asString());

      JsonValue value = qnaData.get(type);
      // A missing or non-string type defaults to SENT.
      if (value.isString()) {
        aq.setType(AbstractQueryAnswer.Type.getValue(value.asString()));
      } else {
        aq.setType(AbstractQueryAnswer.Type.SENT);
      }

      value = qnaData.get(ownMaster);
      if (value.isString() && value.asString().length() > 0) {
        props.setOwnMasterBic(new Bic(value.asString()));
      }
      value = qnaData.get(corMaster);
      if (value.isString() && value.asString().length() > 0) {
        props.setCorrespondentMasterBic(new Bic(value.asString()));
      }

      props.setText(qnaData.get(text).asString());
    }

    // Props are attached even when parsing failed.
    aq.setProperties(props);

    LOGGER.exiting(CLAZZ, "requestToAnswer", aq);
    return aq;
  }

  /**
   * Same flow as requestToAnswer but for a Query, which has no query id and adds the authorisation
   * type it refers to.
   */
  public static Query requestToQuery(HttpServletRequest hr) {
    LOGGER.entering(CLAZZ, "requestToQuery");

    JsonValue qnaData = null;
    Query qry = new Query();
    QueryProps props = new QueryProps();

    // Process the request data as a JSON value
    qnaData = parseInputData(hr);
    if (qnaData != null) {
      qry.setOwnBic(new Bic(qnaData.get(ownBic).asString()));
      qry.setCorrespondentBic(new Bic(qnaData.get(corBic).asString()));
      qry.setService(qnaData.get(service).asString());

      JsonValue value = qnaData.get(type);
      if (value.isString()) {
        qry.setType(AbstractQueryAnswer.Type.getValue(value.asString()));
      } else {
        qry.setType(AbstractQueryAnswer.Type.SENT);
      }

      // The authorisation type string is mapped through Authorisation.Type.getValue.
      props.setAuthorisationType(Authorisation.Type.getValue(qnaData.get(authType).asString()));
      value = qnaData.get(ownMaster);
      if (value.isString() && value.asString().length() > 0) {
        props.setOwnMasterBic(new Bic(value.asString()));
      }
      value = qnaData.get(corMaster);
      if (value.isString() && value.asString().length() > 0) {
        props.setCorrespondentMasterBic(new Bic(value.asString()));
      }

      props.setText(qnaData.get(text).asString());
    }

    qry.setProperties(props);

    LOGGER.exiting(CLAZZ, "requestToQuery", qry);
    return qry;
  }

  /**
   * Delegates to stringListToJson, so null or empty input gives "[]".
   */
  public static String ouListToJson(List<String> ouList) {
    LOGGER.entering(CLAZZ, "ouListToJson");

    String result = null;
    result =  stringListToJson(ouList);

    LOGGER.exiting(CLAZZ, "ouListToJson");
    return  (result != null) ? result : "";
  }

  /**
   * A null bic gives "{}"; otherwise the result is an object whose name is written through
   * addString. The braces are appended literally because there is at most one member.
   */
  public static String bicToJson(Bic bic) {
    LOGGER.entering(CLAZZ, "bicToJson", bic);

    StringBuilder bicJson = new StringBuilder();
    bicJson.append("{");
    if (bic != null) {
      addString(bicJson, name, bic.getName());
    }
    bicJson.append("}");

    LOGGER.exiting(CLAZZ, "bicToJson", bicJson);
    return  bicJson.toString();
  }

  /**
   * Reads the whole request body as characters until end of stream; this consumes the request's
   * reader, so it can serve a request once. An IOException is logged at WARNING and null is
   * returned.
   */
  public static JsonValue parseInputData(HttpServletRequest hr) {
    LOGGER.entering(CLAZZ, "parseInputData");

    JsonValue aq = null;
    try {
      // Body contents is posted JSON
      StringBuilder body = new StringBuilder(100);
      char[] chunk = new char[100];
      int len = 0;
      // The reader is read in 100-character chunks, and only the len characters actually filled
      // are appended each time.
      BufferedReader is = hr.getReader();
      // Read until end of stream so a body arriving in pieces is not cut short
      while ((len = is.read(chunk)) != -1) {
        body.append(chunk, 0, len);
      }

      // Parsing is delegated to the String overload, which returns null on malformed JSON.
      aq = parseInputData(body.toString());

    } catch (IOException ex) {
      LOGGER.logp(Level.WARNING, CLAZZ, "parseInputData", "Failed to access data [{0}]", ex);
    }

    LOGGER.exiting(CLAZZ, "parseInputData", aq);
    return aq;
  }

  /**
   * A new JsonParser is created per call; a ParseException is logged at WARNING and null is
   * returned, which the request methods treat as no data.
   */
  public static JsonValue parseInputData(String jsonStr) {
    LOGGER.entering(CLAZZ, "parseInputData");

    JsonValue aq = null;
    try {
      JsonParser parser = new JsonParser();
      aq = parser.parse(jsonStr);

    } catch (ParseException ex) {
      LOGGER.logp(Level.WARNING, CLAZZ, "parseInputData", "Failed to parse data [{0}]", ex);
    }

    LOGGER.exiting(CLAZZ, "parseInputData", aq);
    return aq;
  }

  /**
   * Null-safe conversion that keeps the millisecond value, producing the java.sql.Date passed to
   * the validity setters.
   */
  private static java.sql.Date convertToDate(Date input) {
    java.sql.Date output = null;
    if (input != null) {
      output = new java.sql.Date(input.getTime());
    }
    return output;
  }
}
