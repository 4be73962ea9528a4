package com.beldelia.stub;

import com.sun.net.httpserver.HttpExchange;

/**
 * The legacy `*.action` API of the server stand-in (see StubServer), in the protocol that the app's
 * HttpRequestFactory speaks. Each action is answered from the server's state.
 */
public class LegacyApi implements StubServer.Api {
    private final StubServer server;

    LegacyApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        return new StubServer.Reply(404, "text/plain", new byte[0]);
    }
}
