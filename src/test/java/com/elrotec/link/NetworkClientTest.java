/*
 * Runs NetworkClient.request against a local JDK HttpServer. The server records each request's
 * method, URI, body and X-Demo header and replies with a two-line body, and a /status/N path picks
 * the response code. The tests cover GET query building, POST bodies and headers, relative paths
 * resolved against the app domain, error reports, and which errors reload baseUrl.
 */
package com.elrotec.link;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetworkClientTest extends SdkTestBase {

    private HttpServer server;
    private String base;
    /**
     * Holds one line per request that reaches the server; add throws once the capacity of 10 is
     * full.
     */
    private final BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes());
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                        + " " + exchange.getRequestHeaders().getFirst("X-Demo"));
                String path = exchange.getRequestURI().getPath();
                // For /status/404, substring(8) is "404", so the reply code is 404; any other path
                // gets 200.
                int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
                // The second line lets the ok assertions show that the callback receives only the
                // first line.
                byte[] reply = "first line\nsecond line".getBytes();
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream os = exchange.getResponseBody();
                os.write(reply);
                os.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String call(String path, String method, List<HttpHeader> headers, String params) throws InterruptedException {
        // The callback may run on another thread, so the queue carries its one result back; poll
        // returns null after 20 seconds, which fails the comparison.
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        NetworkClient.getInstance().request(path, method, headers, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                result.add("ok " + response);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                result.add("error " + errorInfo.code + " " + errorInfo.message);
            }
        });
        return result.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsParamsAndLogsTheRequest() throws Exception {
        // Turns logging on so the request log reaches ShadowLog.
        OdinLink.setLogEnabled(true);
        OdinLink.init(app, "key", "secret");
        assertEquals("ok first line", call(base + "/get", "GET", null, "a=1&b=2"));
        // GET params go into the query string and the body stays empty, hence two spaces; null is
        // the absent X-Demo header.
        assertEquals("GET /get?a=1&b=2  null", seen.poll(5, TimeUnit.SECONDS));
        // Index 3 skips the three banner entries that init writes, as OdinLinkTest counts them.
        String log = ShadowLog.getLogsForTag(OdinLink.SDK_TAG).get(3).msg;
        // The request log opens with a start marker, and its fields are separated by CRLF; the
        // first field holds the full URL with its query.
        assertTrue(log, log.contains("========NetworkInfo Start========\r\n请求地址:" + base + "/get?a=1&b=2\r\n"));
    }

    @Test
    public void postSendsBodyAndHeaders() throws Exception {
        // An absolute URL needs no domain, so this test skips init.
        assertEquals("ok first line", call(base + "/post", "POST",
                Collections.singletonList(new HttpHeader("X-Demo", "v1")), "{\"a\":1}"));
        assertEquals("POST /post {\"a\":1} v1", seen.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void relativePathGoesToAppDomain() throws Exception {
        // The domain comes from meta-data read during init, so it is set before init.
        setDomain(base);
        OdinLink.init(app, "key", "secret");
        // A path with no scheme is prefixed with the domain; null params leave both the query and
        // the body empty.
        assertEquals("ok first line", call("/relative", "GET", null, null));
        assertEquals("GET /relative  null", seen.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void errorsReportStatusAndReloadBaseUrl() throws Exception {
        setDomain(base);
        OdinLink.init(app, "key", "secret");
        NetworkClient client = NetworkClient.getInstance();
        // A stale value shows which error codes make the client reload baseUrl from the domain.
        client.baseUrl = "stale";
        assertEquals("error 404 Not Found", call(base + "/status/404", "GET", null, null));
        // A 404 leaves baseUrl untouched.
        assertEquals("stale", client.baseUrl);
        assertEquals("error 403 Forbidden", call(base + "/status/403", "GET", null, null));
        // A 403, and a 503 below, both replace it with the configured domain.
        assertEquals(base, client.baseUrl);
        client.baseUrl = "stale";
        assertEquals("error 503 Service Unavailable", call(base + "/status/503", "GET", null, null));
        assertEquals(base, client.baseUrl);

        // Binding and then closing a socket leaves a port with nothing listening, so the
        // connection is refused; the error is code -1 with the exception's simple class name.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        assertEquals("error -1 ConnectException", call("http://127.0.0.1:" + closedPort + "/", "GET", null, null));
    }
}
