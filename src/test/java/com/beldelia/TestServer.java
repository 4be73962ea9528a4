package com.beldelia;

import com.beldelia.stub.StubServer;

import java.net.BindException;

/**
 * Starts the server stand-in afresh (state from stubs/server-data.json) on the port that res/values/config.xml names.
 * The running server's stop is kept in the system properties: Robolectric loads this class anew in each sandbox
 * (e.g. per graphics mode). While another test run on this machine holds the port, it waits (3 min at most).
 */
public final class TestServer {
    private static final String RUNNING = "beldelia.stub.running";

    public static synchronized StubServer restart() throws Exception {
        Object running = System.getProperties().remove(RUNNING);
        if (running != null) ((AutoCloseable) running).close();
        for (long end = System.currentTimeMillis() + 180_000; ; Thread.sleep(500)) {
            try {
                StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
                System.getProperties().put(RUNNING, (AutoCloseable) server::stop);
                return server;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }
}
