package com.beldelia.stub;

import com.sun.net.httpserver.HttpExchange;

/**
 * The current JSON API (under new-app/api/) of the server stand-in (see StubServer), as the app's
 * Retrofit interface behind ApiClient calls it. Each call is answered from the server's state.
 */
public class JsonApi implements StubServer.Api {
    private final StubServer server;

    JsonApi(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(HttpExchange ex, byte[] body) throws Exception {
        return new StubServer.Reply(404, "text/plain", new byte[0]);
    }
}
