package com.pelviria.mobile.family;

import com.pelviria.mobile.family.server.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The backend stand-in for the tests and Start: started once, before the app reads its base URLs
 * (the system properties family.baseUrl and family.eBaseUrl). Its log is kept, so a test can read
 * the SMS code it sent.
 */
public final class TestBackend {
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (LOG) {
                        LOG.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (LOG) {
                        LOG.write(b, off, len);
                    }
                }
            }, true));
            server = new BackendServer();
            server.start();
            System.setProperty("family.baseUrl", server.url());
            System.setProperty("family.eBaseUrl", server.url());
        }
        return server;
    }

    /** The last SMS code the backend logged for this phone, or null. */
    public static String smsCode(String phone) {
        return smsCode("SMS code", phone);
    }

    /** The last code of this kind ("SMS code", "unbind SMS code") the backend logged for this phone, or null. */
    public static String smsCode(String what, String phone) {
        List<String> codes = logged(what + " for " + phone + ": (\\d+)");
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }

    /** The first group of each backend log line matching the pattern, oldest first. */
    public static List<String> logged(String pattern) {
        String log;
        synchronized (LOG) {
            log = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\\[backend\\] " + pattern).matcher(log);
        List<String> found = new ArrayList<>();
        while (m.find()) found.add(m.group(1));
        return found;
    }
}
