/*
 * Part of the stand-in for the runtime's services (see RuntimeServer): plain stand-ins for the
 * command services that drive outside systems (FIN logical terminals, SWIFTAlliance gateways,
 * store-and-forward queues, bulk engines, the transformer). Nothing outside is driven: each answers
 * Ok from a small state that earlier requests set, kept per OU while the server runs, or Failed
 * with a reason when a mandatory parameter is missing or the state does not allow the command.
 *   DNF_ILC_CMD  login, select, quit, logout, abort, recover, reset set a terminal's session state;
 *                query reports it (StartDT, QueryTm, SystemDate, Names, SessionInfo, SnfFsmInfo).
 *   DNFSAGOP     start/stop set a gateway's status, which getstate reports (echoing sagname); the
 *                plug-ins and executables come from the OU's configuration object of type DNFSAGOP
 *                named like the gateway, attribute PlugIns ("PLUGIN:EXE,EXE PLUGIN ..."); enable and
 *                disable set an entity's state that list reports, beside the message partners (mp),
 *                endpoints (ep), partner connections (mqc) and SAG users (su) that DNFSAGCFG added;
 *                reroute sets the routing that getRoutingRules reports; backup records its target.
 *   DNFSAGCFG    global parameters, message partners, endpoints and SAG users are kept and read
 *                back; certificates and SWIFTNet users recorded; revoke, disable, grant, ungrant and
 *                setup-for-certificate/recovery answer a four-eyes token first and act when called
 *                again with it.
 *   DNF_SNF_CMD  acquire/release a store-and-forward queue; status reports it.
 *   DNF_B_CMD    start/stop/retry of the bulk, debulk and send services.
 *   DNI_TRANSFORM gives the message data back unchanged, with the target mcd folder.
 */
package stubs.runtime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.w3c.dom.Element;

final class CommandServices
{
  private final RuntimeServer server;
  /** State by OU and object: "ou|lt|name", "ou|sag|name", "ou|snf|queue", "ou|bulk". */
  private final Map<String, Map<String, String>> state = new HashMap<String, Map<String, String>>();
  private int counter = 0;

  CommandServices(RuntimeServer server)
  {
    this.server = server;
  }

  /** Handles the call if its service is one of these; false otherwise. */
  boolean handle(Call c)
  {
    switch (c.service)
    {
      case "DNF_ILC_CMD":
        if (c.require("ltname"))
        {
          terminal(c, get("lt", c, c.param("ltname")));
        }
        return true;
      case "DNFSAGOP":
        if (c.function.equals("getstate"))
        {
          c.echo.append("<sagname>").append(Call.esc(c.param("sag", ""))).append("</sagname>");
        }
        if (c.require("sag"))
        {
          sagOperation(c, get("sag", c, c.param("sag")));
        }
        return true;
      case "DNFSAGCFG":
        if (c.require("sag"))
        {
          sagConfiguration(c, get("sag", c, c.param("sag")));
        }
        return true;
      case "DNF_SNF_CMD":
        if (c.require("q"))
        {
          storeAndForward(c, get("snf", c, c.param("q")));
        }
        return true;
      case "DNF_B_CMD":
        if (c.require("service"))
        {
          bulk(c, get("bulk", c, ""));
        }
        return true;
      case "DNI_TRANSFORM":
        if (!c.function.equals("transform"))
        {
          c.fail("UnknownFunction", c.function, "DNI_TRANSFORM has no function " + c.function);
        }
        else if (c.body == null || c.body.length == 0)
        {
          c.fail("MissingParameter", "body", "The message data to transform is missing");
        }
        else
        {
          c.replyBody = c.body;
          StringBuilder mcd = new StringBuilder("<mcd>");
          Call.el(mcd, "Msd", c.param("msd"));
          Call.el(mcd, "Fmt", c.param("fmt"));
          Call.el(mcd, "Set", c.param("set"));
          Call.el(mcd, "Type", c.param("type"));
          c.replyFolders.add(mcd.append("</mcd>").toString());
        }
        return true;
      default:
        return false;
    }
  }

  private Map<String, String> get(String kind, Call c, String name)
  {
    return state.computeIfAbsent(c.ou + "|" + kind + "|" + name, k -> new TreeMap<String, String>());
  }

  private static String now(String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date());
  }

  private String token()
  {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }

  // DNF_ILC_CMD: a FIN logical terminal's APC (login) and FIN (select) sessions

  private void terminal(Call c, Map<String, String> lt)
  {
    String session = lt.getOrDefault("state", "LoggedOut");
    switch (c.function)
    {
      case "login":
        lt.clear();
        lt.put("state", "LoggedIn");
        lt.put("start", now("yyyy-MM-dd'T'HH:mm:ss.SSS") + "000");
        lt.put("lsn", c.param("lsn", "0"));
        lt.put("window", c.param("window", "0"));
        lt.put("pv", c.param("pv", "1"));
        lt.put("qm", c.param("qm", ""));
        return;
      case "select":
        if (!session.equals("LoggedIn"))
        {
          c.fail("NotLoggedIn", c.param("ltname"), "The terminal is " + session + ", select needs LoggedIn");
          return;
        }
        lt.put("state", "Selected");
        lt.put("ssn", c.param("ssn", "0"));
        lt.put("window", c.param("window", lt.get("window")));
        return;
      case "quit":
        if (!session.equals("Selected"))
        {
          c.fail("NotSelected", c.param("ltname"), "The terminal is " + session + ", quit needs Selected");
          return;
        }
        lt.put("state", "LoggedIn");
        lt.remove("ssn");
        return;
      case "logout":
      case "abort":
        if (session.equals("LoggedOut") && c.function.equals("logout"))
        {
          c.fail("NotLoggedIn", c.param("ltname"), "The terminal is not logged in");
          return;
        }
        lt.put("state", "LoggedOut");
        lt.remove("ssn");
        return;
      case "recover":
        lt.put("recovered", c.param("qm", "-"));
        return;
      case "reset":
        lt.remove("lsn");
        lt.remove("ssn");
        return;
      case "query":
        StringBuilder s = c.response;
        if (!session.equals("LoggedOut"))
        {
          s.append("<StartDT dnidt=\"dateTime\">").append(lt.get("start")).append("</StartDT>");
        }
        s.append("<QueryTm dnidt=\"dateTime\">").append(now("yyyy-MM-dd'T'HH:mm:ss.SSS")).append("000</QueryTm>");
        s.append("<SystemDate dnidt=\"date\">").append(now("yyyy-MM-dd")).append("</SystemDate><Names>");
        Call.el(s, "DniName", server.config.instance());
        Call.el(s, "OrgUnit", c.ou);
        Call.el(s, "MqManager", lt.getOrDefault("qm", ""));
        s.append("</Names><SessionInfo>");
        Call.el(s, "APCSessionNumber", lt.getOrDefault("lsn", "-"));
        Call.el(s, "FINSessionNumber", lt.getOrDefault("ssn", "-"));
        Call.el(s, "FinWsz", lt.getOrDefault("window", "-"));
        Call.el(s, "ProtocolVersion", lt.getOrDefault("pv", "-"));
        Call.el(s, "LtConn", session.equals("LoggedOut") ? "0" : "1");
        s.append("</SessionInfo><SnfFsmInfo>");
        Call.el(s, "FsmAlState", session);
        Call.el(s, "FsmSlState", session.equals("Selected") ? "Selected" : "-");
        s.append("</SnfFsmInfo>");
        return;
      default:
        c.fail("UnknownFunction", c.function, "DNF_ILC_CMD has no function " + c.function);
    }
  }

  // DNFSAGOP

  private void sagOperation(Call c, Map<String, String> sag)
  {
    String status = sag.getOrDefault("status", "stopped");
    switch (c.function)
    {
      case "start":
      case "stop":
        sag.put("status", c.function.equals("start") ? "started" : "stopped");
        return;
      case "backup":
        if (c.require("destination"))
        {
          sag.put("backup", c.param("destination"));
        }
        return;
      case "enable":
      case "disable":
        if (c.require("type", "n"))
        {
          sag.put("state." + c.param("type") + "." + c.param("n"), c.function.equals("enable") ? "Enabled" : "Disabled");
        }
        return;
      case "list":
        if (c.require("type"))
        {
          for (Map.Entry<String, String> e : entities(sag, c.param("type")).entrySet())
          {
            c.completion.append("<EntityProfile>");
            Call.el(c.completion, "Entity", e.getKey());
            Call.el(c.completion, "Enabled", e.getValue());
            c.completion.append("</EntityProfile>");
          }
        }
        return;
      case "reroute":
        if (c.require("to"))
        {
          sag.put("routing", c.param("to"));
        }
        return;
      case "getRoutingRules":
        if (c.require("snl"))
        {
          Call.el(c.completion, "PcResult", "SNL " + c.param("snl") + " of " + c.param("sag") + " routes to the "
              + sag.getOrDefault("routing", "default") + " gateway; gateway " + status);
        }
        return;
      case "getstate":
        if (c.require("level"))
        {
          getstate(c, status);
        }
        return;
      default:
        c.fail("UnknownFunction", c.function, "DNFSAGOP has no function " + c.function);
    }
  }

  /** Entities of one type (mp, ep, mqc, su): those configured plus those enabled or disabled. */
  private static Map<String, String> entities(Map<String, String> sag, String type)
  {
    Map<String, String> list = new TreeMap<String, String>();
    String configured = (type.equals("mqc") ? "com" : type) + ".";
    for (Map.Entry<String, String> e : sag.entrySet())
    {
      String key = e.getKey();
      if (key.startsWith(configured) && key.indexOf('.', configured.length()) < 0)
      {
        list.putIfAbsent(key.substring(configured.length()), "Enabled");
      }
      if (key.startsWith("state." + type + "."))
      {
        list.put(key.substring(type.length() + 7), e.getValue());
      }
    }
    return list;
  }

  private void getstate(Call c, String status)
  {
    String level = c.param("level");
    boolean running = status.equals("started");
    Map<String, String[]> plugIns = new LinkedHashMap<String, String[]>();
    Element sagObject = RuntimeConfig.find(RuntimeConfig.find(server.config.root, "Ou", "name", String.valueOf(c.ou)),
        "Co", "ct", "DNFSAGOP", "name", c.param("sag"));
    Element attr = sagObject == null ? null : RuntimeConfig.find(sagObject, "Attr", "name", "PlugIns");
    for (String plugIn : attr == null ? new String[0] : attr.getAttribute("value").trim().split("\\s+"))
    {
      if (plugIn.length() > 0)
      {
        String[] parts = plugIn.split(":", 2);
        plugIns.put(parts[0], parts.length > 1 ? parts[1].split(",") : new String[0]);
      }
    }
    String piStatus = running ? "Running" : "Stopped";
    StringBuilder s = c.response;
    for (Map.Entry<String, String[]> p : plugIns.entrySet())
    {
      if (level.equals("PlugIn"))
      {
        s.append("<StatusEntry>");
        Call.el(s, "PlugIn", p.getKey());
        Call.el(s, "Status", piStatus);
        s.append("</StatusEntry>");
      }
      else if (level.equals("Overview") || level.equals("Detailed"))
      {
        s.append("<StatusEntry>");
        Call.el(s, "Name", p.getKey());
        Call.el(s, "Status", status);
        Call.el(s, "Description", "Plug-in " + p.getKey());
        s.append("</StatusEntry>");
      }
      for (String exe : p.getValue())
      {
        if (level.equals("Executable"))
        {
          s.append("<StatusEntry>");
          Call.el(s, "Executable", exe);
          Call.el(s, "Status", piStatus);
          Call.el(s, "ParentPlugIn", p.getKey());
          Call.el(s, "ParentPlugInStatus", piStatus);
          s.append("</StatusEntry>");
        }
        else if (level.equals("Detailed"))
        {
          s.append("<StatusEntry>");
          Call.el(s, "Parent", p.getKey());
          Call.el(s, "Name", exe);
          Call.el(s, "Status", status);
          Call.el(s, "Description", "Executable " + exe + " of " + p.getKey());
          s.append("</StatusEntry>");
        }
      }
    }
    Call.el(c.completion, "Status", status);
  }

  // DNFSAGCFG

  private static final String[][] GLOBALS = { { "qm", "QueueManager" }, { "ch", "ChannelDefinition" },
      { "crq", "ClientResponseQueue" }, { "ccrq", "CommonClientRequestQueue" }, { "mex", "MessageExpiration" },
      { "srq", "ServerResponseQueue" }, { "scrq", "SpecificClientRequestQueue" }, { "ret", "RetentionPeriod" } };

  private void sagConfiguration(Call c, Map<String, String> sag)
  {
    String f = c.function;
    switch (f)
    {
      case "readGlobalParameters":
        if (!sag.containsKey("global.qm") && !sag.containsKey("global.mex"))
        {
          c.fail("NotFound", c.param("sag"), "No global parameters were set for " + c.param("sag"));
          return;
        }
        for (String[] g : GLOBALS)
        {
          String value = sag.get("global." + g[0]);
          if (value != null || !g[0].equals("ret"))
          {
            Call.el(c.completion, g[1], value != null ? value : g[0].equals("mex") ? "0" : "");
          }
        }
        return;
      case "updateGlobalParameters":
        for (String[] g : GLOBALS)
        {
          if (c.param(g[0]) != null)
          {
            sag.put("global." + g[0], c.param(g[0]));
          }
        }
        return;
      case "addMessagePartner":
      case "updateMessagePartner":
      case "deleteMessagePartner":
      case "readMessagePartner":
        if (c.require("mpn") && exists(c, sag, "mp." + c.param("mpn"), !f.startsWith("add")))
        {
          messagePartner(c, sag, "mp." + c.param("mpn"));
        }
        return;
      case "addMessagePartnerCom":
      case "updateMessagePartnerCom":
      case "deleteMessagePartnerCom":
        if (c.require("mpn") && exists(c, sag, "mp." + c.param("mpn"), true)
            && exists(c, sag, "com." + c.param("mpn"), !f.startsWith("add")))
        {
          store(c, sag, "com." + c.param("mpn"), f.startsWith("delete"), "envm", "req", "mqm");
        }
        return;
      case "addEndpoint":
      case "updateEndpoint":
      case "deleteEndpoint":
      case "readEndpoint":
        if (c.require("epn") && exists(c, sag, "ep." + c.param("epn"), !f.startsWith("add")))
        {
          endpoint(c, sag, "ep." + c.param("epn"));
        }
        return;
      case "defineSagUser":
        if (c.require("user", "cert") && exists(c, sag, "su." + c.param("user"), false))
        {
          store(c, sag, "su." + c.param("user"), false, "cert");
        }
        return;
      case "deleteSagUser":
        if (c.require("user") && exists(c, sag, "su." + c.param("user"), true))
        {
          store(c, sag, "su." + c.param("user"), true);
        }
        return;
      case "listSagUser":
        for (String key : sag.keySet())
        {
          if (key.startsWith("su.") && key.indexOf('.', 3) < 0)
          {
            c.completion.append("<SagUserProfile>");
            Call.el(c.completion, "Dn", sag.get(key + ".cert"));
            Call.el(c.completion, "Certificate", sag.get(key + ".cert"));
            Call.el(c.completion, "SagUser", key.substring(3));
            c.completion.append("</SagUserProfile>");
          }
        }
        return;
      case "acquireCertificate":
      case "setCertProtocol":
      case "removeCertFromSag":
        if (c.require(f.equals("setCertProtocol") ? new String[] { "cert", "protocol" } : new String[] { "cert" })
            && exists(c, sag, "cert." + c.param("cert"), !f.startsWith("acquire")))
        {
          store(c, sag, "cert." + c.param("cert"), f.startsWith("remove"), "protocol");
        }
        return;
      case "createCertificate":
      case "recoverCertificate":
        if (c.require("authcode", "refcode", "filename"))
        {
          store(c, sag, "cert." + c.param("filename"), false, "certlocation");
        }
        return;
      case "changeCertificatePassword":
        if (c.require("filename", "newPassword") && exists(c, sag, "cert." + c.param("filename"), true))
        {
          sag.put("cert." + c.param("filename") + ".changed", now("yyyy-MM-dd'T'HH:mm:ss"));
        }
        return;
      case "registerSwiftNetUser":
        if (c.require("user") && exists(c, sag, "snu." + c.param("user"), false))
        {
          store(c, sag, "snu." + c.param("user"), false, "ou", "parent", "type");
        }
        return;
      case "revokeSwiftNetUser":
      case "disableSwiftNetUser":
      case "grantRole":
      case "ungrantRole":
      case "setupUserForCert":
      case "setupUserForRecovery":
        if (c.require("user", "authDn") && exists(c, sag, "snu." + c.param("user"), true))
        {
          fourEyes(c, sag);
        }
        return;
      case "approve":
        sag.put("approved", c.user);
        return;
      case "deploy":
        sag.put("deployed", c.param("force", "-"));
        return;
      default:
        c.fail("UnknownFunction", f, "DNFSAGCFG has no function " + f);
    }
  }

  /** Checks that an object is there (must) or not there yet (!must); adds the reason otherwise. */
  private static boolean exists(Call c, Map<String, String> sag, String key, boolean must)
  {
    if (sag.containsKey(key) != must)
    {
      c.fail(must ? "NotFound" : "Exists", key.substring(key.indexOf('.') + 1),
          key.substring(key.indexOf('.') + 1) + (must ? " is not defined on " : " is defined already on ") + c.param("sag"));
      return false;
    }
    return true;
  }

  /** Adds (or with delete removes) an object with these parameters, nested structures flattened. */
  private static void store(Call c, Map<String, String> sag, String key, boolean delete, String... params)
  {
    if (delete)
    {
      sag.keySet().removeIf(k -> k.equals(key) || k.startsWith(key + "."));
      return;
    }
    sag.put(key, c.user);
    for (String p : params)
    {
      if (c.param(p) != null)
      {
        sag.put(key + "." + p, c.param(p));
      }
    }
  }

  private static void messagePartner(Call c, Map<String, String> sag, String key)
  {
    if (c.function.startsWith("delete"))
    {
      store(c, sag, key, true);
      store(c, sag, "com." + c.param("mpn"), true);
    }
    else if (!c.function.startsWith("read"))
    {
      store(c, sag, key, false, "ou", "dfm", "mfm1", "mfm2", "mfm3");
      for (String struct : new String[] { "aha", "plug" })
      {
        // the client sends the plug-in parameters as plugins/plug
        Element e = struct.equals("plug") ? Call.child(Call.child(c.request, "plugins"), struct) : Call.child(c.request, struct);
        for (Element p : Call.children(e, null))
        {
          sag.put(key + "." + struct + "." + p.getNodeName(), Call.text(p));
        }
      }
    }
    else
    {
      StringBuilder s = c.completion;
      Call.el(s, "DefaultMessageFormat", sag.getOrDefault(key + ".dfm", ""));
      boolean any = false;
      for (int i = 1; i <= 3; i++)
      {
        if (sag.containsKey(key + ".mfm" + i))
        {
          s.append("<MessageFormatProfile>");
          Call.el(s, "MessageFormat", sag.get(key + ".mfm" + i));
          s.append("</MessageFormatProfile>");
          any = true;
        }
      }
      if (!any)
      {
        s.append("<MessageFormatProfile>");
        Call.el(s, "MessageFormat", sag.getOrDefault(key + ".dfm", ""));
        s.append("</MessageFormatProfile>");
      }
      String aha = key + ".aha.";
      if (sag.containsKey(aha + "name"))
      {
        // the stand-in keeps its messages in UTF-8 (CCSID 1208)
        s.append("<MqHaProfile><MqHaCCSIDProfile><MqHaCCSID>1208</MqHaCCSID></MqHaCCSIDProfile>");
        wrap(s, "MqHaServerRequestQueueProfile", "MqHaServerRequestQueue", sag.get(aha + "rqq"));
        Call.el(s, "MqHaConversion", sag.get(aha + "con"));
        // the client sends the flag as With/Without and reads "01" as true
        wrap(s, "MqHaEnvelopeProfile", "MqHaEnvelope", sag.containsKey(aha + "env") ? "With".equals(sag.get(aha + "env")) ? "01" : "00" : null);
        s.append("</MqHaProfile>");
      }
      String plug = key + ".plug.";
      if (sag.containsKey(plug + "name"))
      {
        s.append("<BiMfcProfile>");
        Call.el(s, "RequestorDn", sag.getOrDefault(plug + "rqdn", ""));
        Call.el(s, "ResponderDn", sag.getOrDefault(plug + "rsdn", ""));
        Call.el(s, "AuthorizationDn", sag.get(plug + "atdn"));
        wrap(s, "SignDnProfile", "SignDn", sag.get(plug + "sign"));
        wrap(s, "EncryptDnProfile", "EncryptDn", sag.get(plug + "encr"));
        Call.el(s, "SwiftNetService", sag.get(plug + "svc"));
        wrap(s, "RequestTypeProfile", "RequestType", sag.get(plug + "rqtp"));
        Call.el(s, "NonRepudiation", sag.get(plug + "nrep"));
        Call.el(s, "PayloadType", sag.get(plug + "pltp"));
        s.append("</BiMfcProfile>");
      }
    }
  }

  private static void wrap(StringBuilder s, String outer, String inner, String value)
  {
    if (value != null)
    {
      s.append('<').append(outer).append('>');
      Call.el(s, inner, value);
      s.append("</").append(outer).append('>');
    }
  }

  private static void endpoint(Call c, Map<String, String> sag, String key)
  {
    if (!c.function.startsWith("read"))
    {
      store(c, sag, key, c.function.startsWith("delete"), "fif", "tif", "mpn", "sep", "spro");
      return;
    }
    Call.el(c.completion, "FromInterface", sag.getOrDefault(key + ".fif", ""));
    Call.el(c.completion, "ToInterface", sag.getOrDefault(key + ".tif", ""));
    String[][] profiles = { { "mpn", "From" }, { "sep", "To" }, { "spro", "To" } };
    for (String[] p : profiles)
    {
      if (sag.containsKey(key + "." + p[0]))
      {
        c.completion.append("<EndpointProfile>");
        Call.el(c.completion, "InterfaceDirection", p[1]);
        Call.el(c.completion, p[0], sag.get(key + "." + p[0]));
        c.completion.append("</EndpointProfile>");
      }
    }
  }

  /** First call: a token to approve with; second call with that token: the change is made. */
  private void fourEyes(Call c, Map<String, String> sag)
  {
    String user = "snu." + c.param("user");
    String what = c.function + " " + c.param("role", "") + " " + c.param("service", "");
    String given = c.param("foureyestoken");
    if (given == null)
    {
      String t = token();
      sag.put("token." + t, user + " " + what);
      c.completion.append("<SwFourEyesTokenProfile>");
      Call.el(c.completion, "SwFourEyesToken", t);
      c.completion.append("</SwFourEyesTokenProfile>");
      return;
    }
    if (!(user + " " + what).equals(sag.remove("token." + given)))
    {
      c.fail("InvalidToken", given, "The four-eyes token does not belong to this request");
      return;
    }
    switch (c.function)
    {
      case "revokeSwiftNetUser":
        store(c, sag, user, true);
        break;
      case "disableSwiftNetUser":
        sag.put(user + ".disabled", c.param("authDn"));
        break;
      case "grantRole":
        sag.put(user + ".role." + c.param("role", "") + "." + c.param("service", ""), c.param("value", ""));
        break;
      case "ungrantRole":
        sag.remove(user + ".role." + c.param("role", "") + "." + c.param("service", ""));
        break;
      default:
        String auth = token().substring(0, 12);
        String ref = String.valueOf(++counter);
        sag.put(user + ".authcode", auth);
        c.completion.append("<SwAuthenticationCodeProfile>");
        Call.el(c.completion, "SwAuthenticationCode", auth);
        c.completion.append("</SwAuthenticationCodeProfile><SwReferenceCodeProfile>");
        Call.el(c.completion, "SwReferenceCode", ref);
        c.completion.append("</SwReferenceCodeProfile>");
    }
  }

  // DNF_SNF_CMD and DNF_B_CMD

  private void storeAndForward(Call c, Map<String, String> q)
  {
    boolean acquired = q.containsKey("session");
    if (c.function.equals("acquire"))
    {
      if (acquired)
      {
        c.fail("Acquired", c.param("q"), "The queue is acquired already");
        return;
      }
      q.put("session", token().substring(0, 16));
      q.put("sequence", String.valueOf(++counter));
      q.put("sm", c.param("sm", "Pull"));
    }
    else if (c.function.equals("release"))
    {
      if (!acquired)
      {
        c.fail("NotAcquired", c.param("q"), "The queue is not acquired");
        return;
      }
      q.clear();
    }
    else if (!c.function.equals("status"))
    {
      c.fail("UnknownFunction", c.function, "DNF_SNF_CMD has no function " + c.function);
      return;
    }
    Call.el(c.response, "SnFQueue", c.param("q"));
    Call.el(c.response, "AcquiredStatus", q.containsKey("session") ? "Acquired" : "Released");
    if (c.function.equals("acquire"))
    {
      Call.el(c.response, "SnFSessionId", q.get("session"));
      Call.el(c.response, "SnFOutputSeq", q.get("sequence"));
      Call.el(c.response, "SnFQueueConn", c.param("qc"));
    }
  }

  private static void bulk(Call c, Map<String, String> services)
  {
    String service = c.param("service");
    switch (c.function)
    {
      case "start":
        services.put(service, "running");
        return;
      case "stop":
        if (services.remove(service) == null)
        {
          c.fail("NotRunning", service, "The " + service + " service is not running");
        }
        return;
      case "retry":
        if (c.param("bg") == null && c.param("file") == null)
        {
          c.fail("MissingParameter", "bg", "Name the bulk group (bg) or file to retry");
          return;
        }
        services.put("retry." + c.param("bg", c.param("file")), c.user);
        return;
      default:
        c.fail("UnknownFunction", c.function, "DNF_B_CMD has no function " + c.function);
    }
  }
}
