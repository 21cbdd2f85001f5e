<%@ page session="false" %><p>This paragraph is included from the web app at ${pageContext.servletContext.contextPath}.</p>
