package com.pelviria.mobile.family;

import com.pelviria.mobile.family.server.BackendServer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The backend stand-in for the tests and Start: started once, before the app reads its base URLs
 * (the system properties family.baseUrl and family.eBaseUrl).
 */
public final class TestBackend {
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            server = new BackendServer();
            server.start();
            System.setProperty("family.baseUrl", server.url());
            System.setProperty("family.eBaseUrl", server.url());
        }
        return server;
    }
}
