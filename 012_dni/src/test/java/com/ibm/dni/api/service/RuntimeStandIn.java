package com.ibm.dni.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.dni.api.datatypes.DniServiceCompletion;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import stubs.runtime.RuntimeServer;

/**
 * For the job tests of the clients (here, 004_api, 005_api, 002_ibm): the runtime stand-in on a copy of
 * its sample configuration (instance DNI1, OUs SYSOU, DNFSYSOU, OU1), its queues in a folder of the test.
 */
public final class RuntimeStandIn {

  private RuntimeStandIn() {
  }

  /** Starts the server with the MQ stand-in in folder/mq and the database H2 in memory under this url. */
  public static RuntimeServer start(File folder, String dbUrl) throws Exception {
    File mq = new File(folder, "mq");
    mq.mkdirs();
    System.setProperty("mq.dir", mq.getPath());
    File config = new File(folder, "runtime.xml");
    try (InputStream in = RuntimeServer.class.getResourceAsStream("/stubs/runtime/runtime.xml")) {
      Files.write(config.toPath(), new String(in.readAllBytes(), StandardCharsets.UTF_8)
          .replaceFirst("url=\"[^\"]*\"", "url=\"" + dbUrl + "\"").getBytes(StandardCharsets.UTF_8));
    }
    RuntimeServer server = new RuntimeServer(config);
    server.start();
    return server;
  }

  /** Fails with the first reason's explanation unless the reply came and its code is Ok. */
  public static void assertOk(DniServiceCompletion done) {
    assertNotNull("no reply", done);
    String why = done.getReasonList() == null || done.getReasonList().length == 0 ? ""
        : done.getReasonList()[0].getExplanation();
    assertEquals(why, DniServiceCompletion.CODE_OK, done.getCompletionCode());
  }
}
