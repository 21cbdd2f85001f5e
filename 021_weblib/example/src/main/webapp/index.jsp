<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.ibm.dnp.weblib.*"
%><%@ taglib prefix="wl" uri="urn:dnp:weblib"
%><jsp:useBean id="pageprops" class="com.ibm.dnp.weblib.PagePropsImpl" scope="request"
/><jsp:setProperty name="pageprops" property="docType" value="<!DOCTYPE html>"
/><jsp:setProperty name="pageprops" property="title" value="Web page library example"
/><jsp:setProperty name="pageprops" property="bodyClass" value="example"
/><%
  String cx = request.getContextPath();
  pageprops.addStylesheets(new String[] { cx + "/css/site.css" });
  pageprops.addPageLink(PageLinkImpl.linkStylesheetMedia(cx + "/css/print.css", PageLink.MEDIA_PRINT));
  pageprops.setBodyHandler("onload", "document.forms[0].text.focus()");
%>${pageprops.docType}
<html>
<head>
<wl:metaDecl/>
<wl:prerequisites/>
</head>
<wl:header/>
<wl:banner/>
<p>User from the DN <code>${pageContext.request.remoteUser}</code>:
  <b>${wl:getUserFromDN(pageContext.request.remoteUser)}</b>;
  in role admin: ${wl:isUserInRole(pageContext.request, 'admin')}</p>
<wl:jndiLookup jndi="java:comp/env/motd" var="motd" scope="page"/>
<p>JNDI value of java:comp/env/motd: ${motd}</p>
<p>Branded URL: <a href="<wl:brandedUrl relativePath="/brand.css"/>"><wl:brandedUrl relativePath="/brand.css"/></a></p>
<p>Escaped JSON text: <code>"<wl:escapeJson>
  Say "hi"	to C:\temp
</wl:escapeJson>"</code></p>
<form method="post" accept-charset="UTF-8">
  <input name="text" size="40"/> <button>Send</button>
</form>
<p>Text sent, escaped as JSON text: <code>"<wl:escapeJson text="${param.text}"/>"</code></p>
<wl:include context="/brand" path="/note.jsp"/>
<wl:footer/>
</html>
