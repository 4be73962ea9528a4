package com.beldelia;

import com.beldelia.stub.StubServer;

/** Starts the server stand-in afresh (state from stubs/server-data.json) on the port that res/values/config.xml names; waits (3 min at most) while another test run on this machine holds the port. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer restart() throws Exception {
        if (server != null) server.stop();
        for (long end = System.currentTimeMillis() + 180_000; ; Thread.sleep(500)) {
            try {
                return server = StubServer.start(StubServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }
}
