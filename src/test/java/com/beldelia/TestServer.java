package com.beldelia;

import com.beldelia.stub.StubServer;

/** Starts the server stand-in afresh (state from stubs/server-data.json) on the port that res/values/config.xml names. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer restart() throws Exception {
        if (server != null) server.stop();
        server = StubServer.start(StubServer.DEFAULT_PORT);
        return server;
    }
}
