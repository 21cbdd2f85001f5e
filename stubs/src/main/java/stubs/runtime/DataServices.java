/*
 * Part of the stand-in for the runtime's services (see RuntimeServer): the services that do their
 * work on the configuration file and the runtime database.
 *   DNI_RCP      reqCfg (COSName, OU/Name): the objects of that OU that the COS's members name;
 *                reg, dreg (cos, qname, qmgr): registrations kept in the COS.
 *   DniSecurity  Retrieve (OU, UserName, ConfigObjectList): one SecuritySet per role granted to the
 *                user in that OU, its permissions as ConfigObjects whose attributes are the
 *                permitted attribute names; a permission whose co is a pattern stands for the
 *                OU's objects of that type that match it.
 *   DniEvent     Store: inserts the event into DNI_EVENT and copies it to the monitor queues whose
 *                registration it matches.
 *   DNI_SYSADM   cre, add, rem, mod, del, com, app, rej, ra, dep and list on COS (cos, or qmgr,
 *                qname, regu given), OU (ou, co or val given) and otherwise CT objects.
 *   DNI_SECADM   ac (access check: the par entries that the roles of user, by default the caller,
 *                permit in ou, by default the request's OU); cre, add, rem, mod, del, com, app,
 *                rej, aut, react, rev and list on roles (ro) and users (user, or a user-only filter).
 *   DNI_A_EVENT  list (ou, s, scn, sk, bgrp, mgrp, eid, sid patterns, tc the event id's end, from
 *                and to date and time, me most rows) and del (ou, up to dateTo/timeTo) on DNI_EVENT.
 *   DNI_ACCADM   list (ou, st, dateFrom, dateTo) and del (ou, up to dateTo) on DNI_ACCOUNTING;
 *                a row answers Accounting/Table/Parameter1 date, 2 service type, 3 count, 4 bytes.
 *   DNI_MONITOR  reg (sq, with ou, s, scn, sid, eid patterns, cc the event id's start, tc its end)
 *                and dreg (sq) of monitor queues, kept while the server runs.
 * A list answers Response/Table/Row/Param1..n, one Param per column letter of the request's lo
 * (as the clients order them: G, Q and T last). Letters: N name, E description, P type, C ct,
 * O co, S attribute, L attribute type, V value, I role, U ou, F comment, Y process state, X entity
 * state, W attribute entity state, M/A/R/D/Z/B/J/K user who modified, approved, rejected,
 * deployed, rejected the approval, revoked, reactivated, authorised; Q qmgr, T qname, G
 * registering user; others "-". A pattern filter takes "%" or "*" for any text; qo (query option)
 * is accepted and chooses nothing. MPU attributes (message ids, whose texts are the clients') are on
 * ac's Response, "DNIU7000I" when every par is permitted, on each listed Event, its event id, and on
 * each accounting Table, "DNIA1000I".
 */
package stubs.runtime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;

final class DataServices
{
  /** Column letters of the common entity attributes. */
  private static final String[][] COMMON = { { "F", "comment" }, { "M", "mu" }, { "A", "au" },
      { "R", "ru" }, { "D", "du" }, { "Z", "rau" }, { "B", "rvu" }, { "J", "rcu" }, { "K", "atu" },
      { "Y", "state" }, { "X", "entity" } };
  /** List filters that name the user ids kept on the entities. */
  private static final String[][] USER_FILTERS = { { "mu", "M" }, { "au", "A" }, { "ru", "R" },
      { "du", "D" }, { "rau", "Z" }, { "rvu", "B" }, { "rcu", "J" }, { "atu", "K" } };
  private static final String[] EVENT_FIELDS = { "TimeStamp", "EventId", "OU", "Service", "SystemId",
      "ComponentName", "Broker", "ExecutionGroup", "MessageFlow", "BusinessGroup", "MessageGroup",
      "ExternalMessageId", "SearchKey" };
  private static final String[] EVENT_COLUMNS = { "EV_GMT_TSTMP", "EV_ID", "EV_OU_NAME", "EV_SERVICE",
      "EV_SYSTEM_ID", "EV_COMPONENT", "EV_BROKER", "EV_EXEC_GRP", "EV_MSG_FLOW", "EV_BUS_GRP_ID",
      "EV_MSG_GRP_ID", "EV_EXT_MSG_ID", "EV_SEARCH_KEY" };

  private final RuntimeServer server;
  private final RuntimeConfig config;
  /** Monitor registrations: the request parameters of each reg. */
  private final List<Map<String, String>> monitors = new ArrayList<Map<String, String>>();

  DataServices(RuntimeServer server)
  {
    this.server = server;
    this.config = server.config;
  }

  /** Handles the call if its service is one of these; false otherwise. */
  boolean handle(Call c) throws Exception
  {
    switch (c.service)
    {
      case "DNI_RCP":
        rcp(c);
        return true;
      case "DniSecurity":
        if (c.function.equals("Retrieve") && c.require("OU", "UserName"))
        {
          retrieve(c);
        }
        return known(c, "Retrieve");
      case "DniEvent":
        if (c.function.equals("Store") && c.require("EventId"))
        {
          store(c);
        }
        return known(c, "Store");
      case "DNI_SYSADM":
        sysadm(c);
        return true;
      case "DNI_SECADM":
        secadm(c);
        return true;
      case "DNI_A_EVENT":
        events(c);
        return known(c, "list", "del");
      case "DNI_ACCADM":
        accounting(c);
        return known(c, "list", "del");
      case "DNI_MONITOR":
        monitor(c);
        return known(c, "reg", "dreg");
      default:
        return false;
    }
  }

  private static boolean known(Call c, String... functions)
  {
    if (!Arrays.asList(functions).contains(c.function))
    {
      c.fail("UnknownFunction", c.function, c.service + " has no function " + c.function);
    }
    return true;
  }

  // DNI_RCP

  private void rcp(Call c) throws Exception
  {
    if (c.function.equals("reqCfg"))
    {
      Element ouParam = Call.child(c.request, "OU");
      String ou = Call.text(Call.child(ouParam, "Name"));
      if (c.require("COSName") && ou != null)
      {
        configObjects(c, ou, c.param("COSName"));
      }
      else if (ou == null)
      {
        c.fail("MissingParameter", "OU/Name", "The mandatory parameter OU/Name is missing");
      }
      return;
    }
    if (!known(c, "reg", "dreg") || !c.require("cos", "qname"))
    {
      return;
    }
    Element cos = RuntimeConfig.find(config.root, "Cos", "name", c.param("cos"));
    if (cos == null)
    {
      c.fail("NotFound", c.param("cos"), "No configuration object set " + c.param("cos"));
      return;
    }
    String[] key = { "qname", c.param("qname"), "qmgr", c.param("qmgr", "") };
    Element registration = RuntimeConfig.find(cos, "Registration", key);
    if (c.function.equals("reg"))
    {
      config.findOrAdd(cos, "Registration", key).setAttribute("regu", c.user);
    }
    else if (registration == null)
    {
      c.fail("NotFound", c.param("qname"), "The queue is not registered for " + c.param("cos"));
      return;
    }
    else
    {
      cos.removeChild(registration);
    }
    config.save();
  }

  private void configObjects(Call c, String ouName, String cosName)
  {
    Element ou = RuntimeConfig.find(config.root, "Ou", "name", ouName);
    Element cos = RuntimeConfig.find(config.root, "Cos", "name", cosName);
    StringBuilder s = c.response;
    s.append("<OU>");
    Call.el(s, "Name", ouName);
    s.append("<ConfigObjectList>");
    for (Element co : Call.children(ou, "Co"))
    {
      boolean member = false;
      for (Element m : Call.children(cos, "Member"))
      {
        member |= m.getAttribute("ct").equals(co.getAttribute("ct"))
            && RuntimeConfig.like(co.getAttribute("name"), m.getAttribute("co"));
      }
      if (member)
      {
        s.append("<ConfigObject>");
        Call.el(s, "Type", co.getAttribute("ct"));
        Call.el(s, "Name", co.getAttribute("name"));
        s.append("<AttributeList>");
        for (Element attr : Call.children(co, "Attr"))
        {
          s.append("<Attribute>");
          Call.el(s, "Name", attr.getAttribute("name"));
          Call.el(s, "Value", attr.getAttribute("value"));
          s.append("</Attribute>");
        }
        s.append("</AttributeList></ConfigObject>");
      }
    }
    s.append("</ConfigObjectList></OU>");
  }

  // DniSecurity

  private void retrieve(Call c)
  {
    String ou = c.param("OU");
    List<String[]> specs = new ArrayList<String[]>();
    for (Element spec : Call.children(Call.child(c.request, "ConfigObjectList"), "ConfigObject"))
    {
      specs.add(new String[] { Call.text(Call.child(spec, "Type")), Call.text(Call.child(spec, "Name")) });
    }
    for (Element role : grantedRoles(c.param("UserName"), ou))
    {
      // attributes per ct:co, in the order the permissions give them
      Map<String, List<String>> objects = new LinkedHashMap<String, List<String>>();
      for (String[] p : permissions(role, ou))
      {
        boolean wanted = specs.isEmpty();
        for (String[] spec : specs)
        {
          wanted |= spec[0].equals(p[0]) && RuntimeConfig.like(p[1], spec[1]);
        }
        if (wanted)
        {
          objects.computeIfAbsent(p[0] + ":" + p[1], k -> new ArrayList<String>()).add(p[2]);
        }
      }
      StringBuilder s = c.response.append("<SecuritySet>");
      Call.el(s, "RoleName", role.getAttribute("name"));
      for (Map.Entry<String, List<String>> o : objects.entrySet())
      {
        s.append("<ConfigObject>");
        Call.el(s, "Type", o.getKey().substring(0, o.getKey().indexOf(':')));
        Call.el(s, "Name", o.getKey().substring(o.getKey().indexOf(':') + 1));
        s.append("<AttributeList>");
        for (String attr : o.getValue())
        {
          s.append("<Attribute>");
          Call.el(s, "Name", attr);
          s.append("<Value/></Attribute>");
        }
        s.append("</AttributeList></ConfigObject>");
      }
      s.append("</SecuritySet>");
    }
  }

  /** The roles granted to a user in an OU; none for an unknown or revoked user. */
  private List<Element> grantedRoles(String userName, String ou)
  {
    List<Element> roles = new ArrayList<Element>();
    Element user = RuntimeConfig.find(config.root, "User", "name", userName);
    if (user == null || user.getAttribute("state").equals("RV"))
    {
      return roles;
    }
    for (Element grant : Call.children(user, "Grant"))
    {
      Element role = RuntimeConfig.find(config.root, "Role", "name", grant.getAttribute("role"));
      if (role != null && RuntimeConfig.like(ou, grant.getAttribute("ou")) && !roles.contains(role))
      {
        roles.add(role);
      }
    }
    return roles;
  }

  /** A role's permissions as ct, co, attr; a co pattern becomes the OU's matching objects. */
  private List<String[]> permissions(Element role, String ou)
  {
    List<String[]> list = new ArrayList<String[]>();
    for (Element p : Call.children(role, "Permission"))
    {
      String co = p.getAttribute("co");
      if (co.contains("*") || co.contains("%"))
      {
        for (Element o : Call.children(RuntimeConfig.find(config.root, "Ou", "name", ou), "Co"))
        {
          if (o.getAttribute("ct").equals(p.getAttribute("ct")) && RuntimeConfig.like(o.getAttribute("name"), co))
          {
            list.add(new String[] { p.getAttribute("ct"), o.getAttribute("name"), p.getAttribute("attr") });
          }
        }
      }
      else
      {
        list.add(new String[] { p.getAttribute("ct"), co, p.getAttribute("attr") });
      }
    }
    return list;
  }

  // DniEvent

  private void store(Call c) throws Exception
  {
    String[] values = new String[EVENT_FIELDS.length];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = c.param(EVENT_FIELDS[i]);
    }
    values[2] = values[2] == null ? c.ou : values[2];
    StringBuilder sql = new StringBuilder("INSERT INTO " + server.schema + ".DNI_EVENT(");
    StringBuilder marks = new StringBuilder();
    for (int i = 0; i < EVENT_COLUMNS.length; i++)
    {
      sql.append(EVENT_COLUMNS[i]).append(',');
      marks.append("?,");
    }
    for (int i = 1; i <= 10; i++)
    {
      sql.append(String.format("EV_PRM_VALUE_%02d", i)).append(i < 10 ? "," : ") VALUES(");
      marks.append(i < 10 ? "?," : "?)");
    }
    try (PreparedStatement ps = server.db.prepareStatement(sql.append(marks).toString()))
    {
      ps.setTimestamp(1, values[0] == null ? utcNow() : timestamp(values[0].replace('T', ' ')));
      for (int i = 1; i < values.length; i++)
      {
        ps.setString(i + 1, values[i]);
      }
      for (int i = 1; i <= 10; i++)
      {
        ps.setString(values.length + i, c.param("Parameter" + i));
      }
      ps.executeUpdate();
    }
    for (Map<String, String> m : new ArrayList<Map<String, String>>(monitors))
    {
      String id = values[1];
      if (RuntimeConfig.like(values[2], m.get("ou")) && RuntimeConfig.like(values[3], m.get("s"))
          && RuntimeConfig.like(values[5], m.get("scn")) && RuntimeConfig.like(values[4], m.get("sid"))
          && RuntimeConfig.like(id, m.get("eid")) && (m.get("cc") == null || id.startsWith(m.get("cc")))
          && (m.get("tc") == null || id.endsWith(m.get("tc"))))
      {
        try
        {
          server.put(m.get("sq"), Collections.singletonList(c.folder), null, com.ibm.mq.MQC.MQMT_DATAGRAM, null);
        }
        catch (com.ibm.mq.MQException e)
        {
          monitors.remove(m);
          server.log("monitor queue " + m.get("sq") + " dropped, reason " + e.reasonCode);
        }
      }
    }
  }

  // DNI_MONITOR

  private void monitor(Call c)
  {
    if (!c.require("sq"))
    {
      return;
    }
    String sq = c.param("sq");
    if (c.function.equals("reg"))
    {
      if (!new java.io.File(com.ibm.mq.MQQueueManager.root(), sq).isDirectory())
      {
        c.fail("UnknownQueue", sq, "No queue " + sq);
        return;
      }
      Map<String, String> m = new LinkedHashMap<String, String>();
      for (Element p : Call.children(c.request, null))
      {
        m.put(p.getNodeName(), Call.text(p));
      }
      monitors.add(m);
    }
    else if (c.function.equals("dreg") && !monitors.removeIf(m -> sq.equals(m.get("sq"))))
    {
      c.fail("NotFound", sq, "The queue is not registered as a monitor");
    }
  }

  // DNI_A_EVENT and DNI_ACCADM

  private void events(Call c) throws Exception
  {
    List<Object> args = new ArrayList<Object>();
    StringBuilder where = new StringBuilder(" WHERE 1=1");
    like(c, "ou", "EV_OU_NAME", where, args);
    if (c.function.equals("del"))
    {
      if (c.require("ou"))
      {
        where.append(" AND EV_GMT_TSTMP <= ?");
        args.add(timestamp(c.param("dateTo", "9999-12-31") + " " + c.param("timeTo", "23:59:59.999999")));
        c.completion.append("<Deleted dt=\"i4\">").append(update("DELETE FROM " + server.schema + ".DNI_EVENT" + where, args)).append("</Deleted>");
      }
      return;
    }
    where.append(" AND EV_GMT_TSTMP BETWEEN ? AND ?");
    args.add(timestamp(c.param("dateFrom", "0001-01-01") + " " + c.param("timeFrom", "00:00:00")));
    args.add(timestamp(c.param("dateTo", "9999-12-31") + " " + c.param("timeTo", "23:59:59.999999")));
    String[][] filters = { { "s", "EV_SERVICE" }, { "scn", "EV_COMPONENT" }, { "sk", "EV_SEARCH_KEY" },
        { "bgrp", "EV_BUS_GRP_ID" }, { "mgrp", "EV_MSG_GRP_ID" }, { "eid", "EV_ID" }, { "sid", "EV_SYSTEM_ID" } };
    for (String[] f : filters)
    {
      like(c, f[0], f[1], where, args);
    }
    if (c.param("tc") != null)
    {
      where.append(" AND EV_ID LIKE ?");
      args.add("%" + c.param("tc"));
    }
    int max = Integer.parseInt(c.param("me", "0").trim());
    String sql = "SELECT * FROM " + server.schema + ".DNI_EVENT" + where + " ORDER BY EV_GMT_TSTMP";
    try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
    {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
      for (int n = 0; rs.next() && (max <= 0 || n < max); n++)
      {
        Timestamp ts = rs.getTimestamp("EV_GMT_TSTMP");
        StringBuilder s = c.response.append("<Event MPU=\"").append(Call.esc(rs.getString("EV_ID"))).append("\"><TimeStamp dnidt=\"dateTime\">")
            .append(format.format(ts)).append(String.format("%03d", ts.getNanos() / 1000 % 1000)).append("</TimeStamp>");
        Call.el(s, "EventId", rs.getString("EV_ID"));
        Call.el(s, "ComponentName", nz(rs.getString("EV_COMPONENT")));
        for (int i = 2; i < EVENT_FIELDS.length; i++)
        {
          if (i != 5 && !EVENT_FIELDS[i].equals("ExternalMessageId"))
          {
            Call.el(s, EVENT_FIELDS[i], rs.getString(EVENT_COLUMNS[i]));
          }
        }
        for (int i = 1; i <= 10; i++)
        {
          Call.el(s, "Parameter" + i, rs.getString(String.format("EV_PRM_VALUE_%02d", i)));
        }
        s.append("</Event>");
      }
    }
  }

  private void accounting(Call c) throws Exception
  {
    List<Object> args = new ArrayList<Object>();
    StringBuilder where = new StringBuilder(" WHERE 1=1");
    like(c, "ou", "ACC_OU_NAME", where, args);
    if (c.function.equals("del"))
    {
      if (c.require("ou"))
      {
        where.append(" AND ACC_DATE <= ?");
        args.add(java.sql.Date.valueOf(date(c.param("dateTo", "9999-12-31"))));
        c.completion.append("<Deleted dt=\"i4\">").append(update("DELETE FROM " + server.schema + ".DNI_ACCOUNTING" + where, args)).append("</Deleted>");
      }
      return;
    }
    like(c, "st", "ACC_SVC_TYPE", where, args);
    where.append(" AND ACC_DATE BETWEEN ? AND ?");
    args.add(java.sql.Date.valueOf(date(c.param("dateFrom", "0001-01-01"))));
    args.add(java.sql.Date.valueOf(date(c.param("dateTo", "9999-12-31"))));
    String sql = "SELECT * FROM " + server.schema + ".DNI_ACCOUNTING" + where + " ORDER BY ACC_DATE, ACC_OU_NAME, ACC_SVC_TYPE";
    try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery())
    {
      while (rs.next())
      {
        c.response.append("<Accounting><Table MPU=\"DNIA1000I\"><Parameter1 dnidt=\"date\">").append(rs.getDate("ACC_DATE"))
            .append("</Parameter1>");
        Call.el(c.response, "Parameter2", rs.getString("ACC_SVC_TYPE"));
        c.response.append("<Parameter3 dt=\"i4\">").append(rs.getInt("ACC_MSG_COUNT")).append("</Parameter3>");
        Call.el(c.response, "Parameter4", String.valueOf(rs.getLong("ACC_MSG_SIZE")));
        c.response.append("</Table></Accounting>");
      }
    }
  }

  private static void like(Call c, String param, String column, StringBuilder where, List<Object> args)
  {
    if (c.param(param) != null)
    {
      where.append(" AND ").append(column).append(" LIKE ?");
      args.add(c.param(param).replace('*', '%'));
    }
  }

  private PreparedStatement prepare(String sql, List<Object> args) throws Exception
  {
    PreparedStatement ps = server.db.prepareStatement(sql);
    for (int i = 0; i < args.size(); i++)
    {
      ps.setObject(i + 1, args.get(i));
    }
    return ps;
  }

  private int update(String sql, List<Object> args) throws Exception
  {
    try (PreparedStatement ps = prepare(sql, args))
    {
      return ps.executeUpdate();
    }
  }

  private static Timestamp utcNow()
  {
    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
    return Timestamp.valueOf(utc.format(new java.util.Date()));
  }

  /** "y-m-d h:m:s[.f]" as a timestamp; the date's parts may lack their leading zeros. */
  private static Timestamp timestamp(String text)
  {
    String[] parts = text.trim().split(" ", 2);
    return Timestamp.valueOf(date(parts[0]) + " " + (parts.length > 1 ? parts[1] : "00:00:00"));
  }

  private static String date(String text)
  {
    String[] ymd = text.trim().split("-");
    return String.format("%04d-%02d-%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
  }

  private static String nz(String s)
  {
    return s == null ? "" : s;
  }

  // DNI_SYSADM and DNI_SECADM

  private void sysadm(Call c) throws Exception
  {
    String kind = has(c, "cos", "qmgr", "qname", "regu") ? "Cos" : has(c, "ou", "co", "val") ? "Ou" : "Ct";
    String nameParam = kind.toLowerCase();
    if (c.function.equals("list"))
    {
      list(c, kind, Call.children(config.root, kind), new String[][] { { "cos", "N" }, { "ou", "N" },
          { "ct", kind.equals("Ct") ? "N" : "C" }, { "co", "O" }, { "attr", "S" }, { "type", "P" },
          { "val", "V" }, { "qmgr", "Q" }, { "qname", "T" }, { "regu", "G" } });
      return;
    }
    if (!known(c, "cre", "add", "rem", "mod", "del", "com", "app", "rej", "ra", "dep") || !c.require(nameParam))
    {
      return;
    }
    String name = c.param(nameParam);
    Element e = RuntimeConfig.find(config.root, kind, "name", name);
    if (c.function.equals("cre"))
    {
      if (e != null)
      {
        c.fail("Exists", name, kind + " " + name + " exists already");
        return;
      }
      e = config.findOrAdd(config.root, kind, "name", name);
      e.setAttribute("description", c.param("desc", ""));
      e.setAttribute("entity", "C");
    }
    else if (c.function.equals("add") && kind.equals("Ou"))
    {
      if (!c.require("ct", "co"))
      {
        return;
      }
      if (e == null)
      {
        e = config.findOrAdd(config.root, kind, "name", name);
        e.setAttribute("entity", "C");
      }
      Element co = config.findOrAdd(e, "Co", "ct", c.param("ct"), "name", c.param("co"));
      if (c.param("attr") != null)
      {
        config.findOrAdd(co, "Attr", "name", c.param("attr")).setAttribute("value", c.param("val", ""));
      }
    }
    else if (e == null)
    {
      c.fail("NotFound", name, "No " + kind + " " + name);
      return;
    }
    else if (c.function.equals("add") || c.function.equals("rem"))
    {
      String[] key = kind.equals("Cos") ? new String[] { "Member", "ct", c.param("ct"), "co", c.param("co") }
          : kind.equals("Ou") ? new String[] { "Co", "ct", c.param("ct"), "name", c.param("co") }
          : new String[] { "Attr", "name", c.param("attr") };
      if (!c.require(kind.equals("Ct") ? new String[] { "attr" } : new String[] { "ct", "co" }))
      {
        return;
      }
      Element child = RuntimeConfig.find(e, key[0], Arrays.copyOfRange(key, 1, key.length));
      if (c.function.equals("add"))
      {
        child = config.findOrAdd(e, key[0], Arrays.copyOfRange(key, 1, key.length));
        if (kind.equals("Ct"))
        {
          child.setAttribute("type", c.param("type", "R"));
        }
      }
      else if (child != null && kind.equals("Ou") && c.param("attr") != null)
      {
        Element attr = RuntimeConfig.find(child, "Attr", "name", c.param("attr"));
        if (attr == null)
        {
          c.fail("NotFound", c.param("attr"), "No attribute " + c.param("attr") + " on " + c.param("co"));
          return;
        }
        child.removeChild(attr);
      }
      else if (child != null)
      {
        e.removeChild(child);
      }
      else
      {
        c.fail("NotFound", c.param(kind.equals("Ct") ? "attr" : "co"), "Not part of " + kind + " " + name);
        return;
      }
    }
    workflow(c, e);
    config.save();
  }

  private void secadm(Call c) throws Exception
  {
    if (c.function.equals("ac"))
    {
      accessCheck(c, c.param("ou", c.ou), c.param("user", c.user));
      return;
    }
    boolean users = has(c, "user", "rvu", "rcu", "rau", "atu");
    String kind = users ? "User" : "Role";
    if (c.function.equals("list"))
    {
      list(c, kind, Call.children(config.root, kind), new String[][] { { "ro", users ? "I" : "N" }, { "user", "N" } });
      return;
    }
    String nameParam = users ? "user" : "ro";
    if (!known(c, "cre", "add", "rem", "mod", "del", "com", "app", "rej", "aut", "react", "rev") || !c.require(nameParam))
    {
      return;
    }
    String name = c.param(nameParam);
    Element e = RuntimeConfig.find(config.root, kind, "name", name);
    if (c.function.equals("cre"))
    {
      if (e != null)
      {
        c.fail("Exists", name, kind + " " + name + " exists already");
        return;
      }
      e = config.findOrAdd(config.root, kind, "name", name);
      e.setAttribute("description", c.param("desc", ""));
      e.setAttribute("entity", "C");
    }
    else if (users && (c.function.equals("add") || c.function.equals("rem")))
    {
      if (!c.require("ro", "ou"))
      {
        return;
      }
      if (RuntimeConfig.find(config.root, "Role", "name", c.param("ro")) == null)
      {
        c.fail("NotFound", c.param("ro"), "No role " + c.param("ro"));
        return;
      }
      if (e == null)
      {
        e = config.findOrAdd(config.root, kind, "name", name);
        e.setAttribute("entity", "C");
      }
      Element grant = RuntimeConfig.find(e, "Grant", "role", c.param("ro"), "ou", c.param("ou"));
      if (c.function.equals("add"))
      {
        config.findOrAdd(e, "Grant", "role", c.param("ro"), "ou", c.param("ou"));
      }
      else if (grant == null)
      {
        c.fail("NotFound", c.param("ro"), "Role " + c.param("ro") + " is not granted to " + name + " in " + c.param("ou"));
        return;
      }
      else
      {
        e.removeChild(grant);
      }
    }
    else if (e == null)
    {
      c.fail("NotFound", name, "No " + kind + " " + name);
      return;
    }
    else if (c.function.equals("add") || c.function.equals("rem"))
    {
      if (!c.require("ct", "co"))
      {
        return;
      }
      boolean found = false;
      for (Element p : Call.children(e, "Permission"))
      {
        if (RuntimeConfig.matches(p, "ct", c.param("ct"), "co", c.param("co"))
            && (c.param("attr") == null || p.getAttribute("attr").equals(c.param("attr"))))
        {
          found = true;
          if (c.function.equals("rem"))
          {
            e.removeChild(p);
          }
        }
      }
      if (c.function.equals("add"))
      {
        config.findOrAdd(e, "Permission", "ct", c.param("ct"), "co", c.param("co"), "attr", c.param("attr", ""));
      }
      else if (!found)
      {
        c.fail("NotFound", c.param("co"), "Role " + name + " has no such permission");
        return;
      }
    }
    else if (c.function.equals("del") && !users)
    {
      for (Element user : Call.children(config.root, "User"))
      {
        for (Element grant : Call.children(user, "Grant"))
        {
          if (grant.getAttribute("role").equals(name))
          {
            user.removeChild(grant);
          }
        }
      }
    }
    workflow(c, e);
    config.save();
  }

  /** Answers the par entries that the user's roles permit in the OU (by default the caller's). */
  private void accessCheck(Call c, String ou, String user)
  {
    List<String[]> permitted = new ArrayList<String[]>();
    for (Element role : grantedRoles(user, ou))
    {
      permitted.addAll(permissions(role, ou));
    }
    c.response.append("<ObjectList>");
    boolean denied = Call.children(c.request, "par").isEmpty();
    for (Element par : Call.children(c.request, "par"))
    {
      String ct = Call.text(Call.child(par, "ct"));
      String co = Call.text(Call.child(par, "co"));
      String attr = Call.text(Call.child(par, "attr"));
      boolean allowed = false;
      for (String[] p : permitted)
      {
        allowed |= p[0].equals(ct) && RuntimeConfig.like(co, p[1])
            && (attr == null || p[2].length() == 0 || RuntimeConfig.like(attr, p[2]));
      }
      denied |= !allowed;
      if (allowed)
      {
        c.response.append("<Object>");
        Call.el(c.response, "ct", ct);
        Call.el(c.response, "co", co);
        Call.el(c.response, "attr", attr);
        Call.el(c.response, "val", Call.text(Call.child(par, "val")));
        c.response.append("</Object>");
      }
    }
    c.response.append("</ObjectList>");
    // the clients grant the access when the Response carries this message id
    c.responseMpu = denied ? null : "DNIU7000I";
  }

  /** Sets the state and user ids that a function leaves on the entity, or removes it (del). */
  private void workflow(Call c, Element e)
  {
    String[] change;
    switch (c.function)
    {
      case "del":
        e.getParentNode().removeChild(e);
        return;
      case "com":   change = new String[] { "CO", "mu" }; break;
      case "app":   change = new String[] { "AP", "au" }; break;
      case "rej":   change = new String[] { "IP", "ru" }; break;
      case "ra":    change = new String[] { "IP", "rau" }; break;
      case "dep":   change = new String[] { "DP", "du" }; break;
      case "aut":   change = new String[] { "AP", "atu" }; break;
      case "rev":   change = new String[] { "RV", "rvu" }; break;
      case "react": change = new String[] { "AP", "rcu" }; break;
      default:
        change = new String[] { "IP", "mu" };
        if (!e.getAttribute("entity").equals("C"))
        {
          e.setAttribute("entity", "U");
        }
        if (c.function.equals("mod"))
        {
          e.setAttribute("description", c.param("desc", e.getAttribute("description")));
        }
    }
    e.setAttribute("state", change[0]);
    e.setAttribute(change[1], c.user);
    if (c.param("com") != null)
    {
      e.setAttribute("comment", c.param("com"));
    }
  }

  private static boolean has(Call c, String... params)
  {
    for (String p : params)
    {
      if (c.param(p) != null)
      {
        return true;
      }
    }
    return false;
  }

  /** Answers a list request: one row per entity part, filtered, in the columns lo asks for. */
  private void list(Call c, String kind, List<Element> entities, String[][] filters)
  {
    String lo = c.param("lo", "N");
    StringBuilder titles = new StringBuilder();
    for (char letter : lo.toCharArray())
    {
      titles.append("NEIFDMUZBRLOSPWYAXCJHKV".indexOf(letter) >= 0 ? String.valueOf(letter) : "");
    }
    for (char letter : lo.toCharArray())
    {
      titles.append("GQT".indexOf(letter) >= 0 ? String.valueOf(letter) : "");
    }
    c.response.append("<Table>");
    for (Element e : entities)
    {
      for (Map<String, String> row : rows(kind, e))
      {
        boolean match = true;
        for (String[] f : filters)
        {
          match &= RuntimeConfig.like(row.get(f[1]), c.param(f[0]));
        }
        for (String[] f : USER_FILTERS)
        {
          match &= RuntimeConfig.like(row.get(f[1]), c.param(f[0]));
        }
        if (match)
        {
          c.response.append("<Row>");
          for (int i = 0; i < titles.length(); i++)
          {
            String value = row.get(String.valueOf(titles.charAt(i)));
            Call.el(c.response, "Param" + (i + 1), value == null || value.length() == 0 ? "-" : value);
          }
          c.response.append("</Row>");
        }
      }
    }
    c.response.append("</Table>");
  }

  /** The rows of one entity: one per part (attribute, member, object attribute, permission, grant). */
  private static List<Map<String, String>> rows(String kind, Element e)
  {
    Map<String, String> base = new LinkedHashMap<String, String>();
    base.put("N", e.getAttribute("name"));
    base.put("E", e.getAttribute("description"));
    base.put("P", e.getAttribute("type"));
    for (String[] common : COMMON)
    {
      base.put(common[0], e.getAttribute(common[1]));
    }
    // what the file holds counts as deployed (DP) and current (C)
    base.put("Y", e.getAttribute("state").length() == 0 ? "DP" : e.getAttribute("state"));
    base.put("X", e.getAttribute("entity").length() == 0 ? "C" : e.getAttribute("entity"));
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    for (Element part : Call.children(e, null))
    {
      Map<String, String> row = new LinkedHashMap<String, String>(base);
      switch (kind + "/" + part.getNodeName())
      {
        case "Ct/Attr":
          row.put("S", part.getAttribute("name"));
          row.put("L", part.getAttribute("type").length() == 0 ? "R" : part.getAttribute("type"));
          row.put("W", part.getAttribute("entity").length() == 0 ? "C" : part.getAttribute("entity"));
          break;
        case "Cos/Member":
          row.put("C", part.getAttribute("ct"));
          row.put("O", part.getAttribute("co"));
          break;
        case "Cos/Registration":
          row.put("Q", part.getAttribute("qmgr"));
          row.put("T", part.getAttribute("qname"));
          row.put("G", part.getAttribute("regu"));
          break;
        case "Role/Permission":
          row.put("C", part.getAttribute("ct"));
          row.put("O", part.getAttribute("co"));
          row.put("S", part.getAttribute("attr"));
          break;
        case "User/Grant":
          row.put("I", part.getAttribute("role"));
          row.put("U", part.getAttribute("ou"));
          break;
        case "Ou/Co":
          row.put("C", part.getAttribute("ct"));
          row.put("O", part.getAttribute("name"));
          for (Element attr : Call.children(part, "Attr"))
          {
            Map<String, String> attrRow = new LinkedHashMap<String, String>(row);
            attrRow.put("S", attr.getAttribute("name"));
            attrRow.put("V", attr.getAttribute("value"));
            rows.add(attrRow);
          }
          if (!Call.children(part, "Attr").isEmpty())
          {
            continue;
          }
          break;
        default:
          continue;
      }
      rows.add(row);
    }
    if (rows.isEmpty())
    {
      rows.add(base);
    }
    return rows;
  }
}
