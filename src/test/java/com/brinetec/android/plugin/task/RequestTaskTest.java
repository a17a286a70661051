package com.brinetec.android.plugin.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinetec.android.plugin.http.HttpSender;
import com.brinetec.android.plugin.net.request.RequestData;
import com.brinetec.android.plugin.net.request.ResponseCallback;
import com.brinetec.android.plugin.pub.SessionHolder;
import com.pelvodex.http.factory.HttpApiFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    private HttpServer server;
    private String base;
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            seen.put(path, exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + body);
            seen.put(path + "#cookie", String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            seen.put(path + "#raw", String.valueOf(exchange.getRequestURI().getRawQuery()));
            int code = path.equals("/missing") ? 404 : 200;
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc123; Path=/");
            }
            byte[] out = (path.equals("/hello") ? "你好" : "echo:" + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        SessionHolder.setSessionId(null);
    }

    private String[] run(RequestData data) throws Exception {
        String[] result = new String[2];
        new RequestTask().execute(data, new ResponseCallback() {
            public void onSuccess(String body) { result[0] = body; }
            public void onFailure(Exception e) { result[1] = "failed"; }
        });
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void postGetAndUploadReachTheServerAndKeepTheSession() throws Exception {
        String[] post = run(new RequestData(base + "/login", HttpSender.METHOD_POST).addParam("user", "tom"));
        assertEquals("echo:/login", post[0]);
        assertEquals("POST null user=tom", seen.get("/login"));
        assertEquals("abc123", SessionHolder.getSessionId());

        String[] get = run(new RequestData(base + "/info?id=7", HttpSender.METHOD_GET));
        assertEquals("echo:/info", get[0]);
        assertEquals("GET id=7 ", seen.get("/info"));
        assertTrue(seen.get("/info#cookie").contains("JSESSIONID=abc123"));

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        RequestData upload = new RequestData(base + "/upload", HttpSender.METHOD_UPLOAD).addParam("note", "hi");
        upload.files = new HashMap<>();
        upload.files.put("doc", file);
        upload.binaryParts = new HashMap<>();
        upload.binaryParts.put("bin", new ByteArrayBody("raw-bytes".getBytes(StandardCharsets.UTF_8), "b.bin"));
        assertEquals("echo:/upload", run(upload)[0]);
        String body = seen.get("/upload");
        assertTrue(body.startsWith("POST"));
        assertTrue(body.contains("name=\"note\"") && body.contains("hi"));
        assertTrue(body.contains("name=\"doc\"") && body.contains("file-content"));
        assertTrue(body.contains("name=\"bin\"") && body.contains("raw-bytes"));
    }

    @Test
    public void postWithoutParamsSendsAnEmptyForm() throws Exception {
        assertEquals("echo:/form", new HttpSender(base + "/form").send());
        assertEquals("POST null ", seen.get("/form"));
    }

    @Test
    public void utf8AnswerWithoutCharsetIsReadInTheConfiguredCharset() throws Exception {
        assertEquals("你好", run(new RequestData(base + "/hello", HttpSender.METHOD_GET))[0]);
    }

    @Test
    public void connectionGetEncodesTheParameterValues() throws Exception {
        assertEquals("echo:/query", HttpApiFactory.getHttpApi(1).getUrlContentString(base + "/query",
                new String[] {"q", "city"}, new Object[] {"a b&c", "武汉"}));
        assertEquals("q=a+b%26c&city=%E6%AD%A6%E6%B1%89", seen.get("/query#raw"));
    }

    @Test
    public void nonOkStatusAndUnreachableServerFail() throws Exception {
        assertEquals("failed", run(new RequestData(base + "/missing", HttpSender.METHOD_GET))[1]);
        server.stop(0);
        assertEquals("failed", run(new RequestData(base + "/gone", HttpSender.METHOD_POST))[1]);
    }
}
