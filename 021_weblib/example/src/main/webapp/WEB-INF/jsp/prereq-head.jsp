<%@ taglib prefix="wl" uri="urn:dnp:weblib" %><wl:linkList/>
