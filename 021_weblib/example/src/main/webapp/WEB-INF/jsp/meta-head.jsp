<%@ page contentType="text/html; charset=UTF-8" %><meta charset="UTF-8"/>
<title>${pageprops.title}</title>
