# A command file as DNI_INSTALLED_CMDS names it (JspUtils.createTreeForUser): one command, shown to
# users whose roles permit APPROVE on the correspondent authorisations of BANKDEFF.
servicename=com.ibm.dni.jspsupport.msg.DniBase;rma
cmdcount=1
cmd0name=com.ibm.dni.jspsupport.msg.DniBase;rma_approve
cmd0url=rma/approve.jsp
cmd0id=rmaapprove
cmd0account=1
cmd0ac0ct=DnfRmAccessControl
cmd0ac0co=BANKDEFF
cmd0ac0attr=APPROVE
