<%@ page import="java.util.Map, com.ibm.dnp.weblib.PageProperties"
%><body class="${pageprops.bodyClass}"<%
  PageProperties pp = (PageProperties) request.getAttribute(PageProperties.LOOKUP_KEY);
  for (Map.Entry<String, String> h : pp.getBodyHandlers().entrySet()) {
    out.print(" " + h.getKey() + "=\"" + h.getValue() + "\"");
  }
%>>
