// Stand-in for the application server's administration service
// (com.ibm.websphere.management.AdminService): it tells the name of the server process.
package com.ibm.websphere.management;

public interface AdminService {

    String getProcessName();
}
