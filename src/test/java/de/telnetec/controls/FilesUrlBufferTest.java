/*
 * Starts a local HTTP server that answers with a chunked body and no Content-Length, then checks
 * that FileOps.readURLtoBuffer returns exactly the bytes that were sent.
 */
package de.telnetec.controls;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * FileOps.readURLtoBuffer on a server that announces no content length.
 */
public class FilesUrlBufferTest {

    @BeforeClass
    public static void preferences() {
        Preferences.init();
    }

    @Test
    public void readsChunkedResponse() throws Exception {
        final byte[] body = "//Cindy-2.0 build 1\n".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which the URL below reads back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.cdy", exchange -> {
            // length 0: chunked transfer, no Content-Length header
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.cdy");
            assertEquals(new String(body, "UTF-8"),
                    new String(FileOps.readURLtoBuffer(url), "UTF-8"));
        } finally {
            // stop(0) shuts the server down at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
