/*
 * Runs the stub server as a JUnit rule: before() starts a python3 process with the port as its
 * argument and waits until the port accepts connections, and after() stops it. A test can call
 * stop() to simulate an unreachable server. It can also call answer() to put an in-process
 * HttpServer on the same port that answers chosen methods after a delay. The process field is
 * shared by all three paths, and stop() expects before() to have set it.
 */
package h2h.telenor.com.h2h;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Starts a fresh stubs/server.py on the port strings.xml names, so every test begins from the
 * seed data, and stops it afterwards.
 */
public class StubServer extends ExternalResource {

    /**
     * The port comes from the stub.port system property, or 8323 when the property is unset, and
     * must match the address the app calls.
     */
    private final int port = Integer.getInteger("stub.port", 8323);
    private Process process;
    private HttpServer standIn;

    @Override
    protected void before() throws Exception {
        // The server's output and errors go into one log file, so startup failures can be read
        // afterwards.
        process = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Connections are tried every 50 ms for up to 10 seconds; a process that exits early
        // rethrows the last connection error at once instead of waiting.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline || !process.isAlive()) throw e;
                Thread.sleep(50);
            }
        }
        // A successful connection while the started process has already exited means something
        // else answered on the port.
        if (!process.isAlive()) throw new IllegalStateException("port " + port + " is taken by another server");
    }

    @Override
    protected void after() {
        stop();
        if (standIn != null) standIn.stop(0);
    }

    /**
     * Stops the stand-in and answers in its place, as a slow or misbehaving server would: each
     * named method (the last part of the path) gets its body after the delay, anything else a 404.
     */
    public void answer(long delayMillis, String... methodsAndBodies) throws IOException {
        stop();
        if (standIn != null) standIn.stop(0);
        Map<String, String> bodies = new HashMap<>();
        // Arguments come in method-and-body pairs; an odd count makes the last index lookup throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < methodsAndBodies.length; i += 2) bodies.put(methodsAndBodies[i], methodsAndBodies[i + 1]);
        standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool serves each request on its own thread, so one delayed reply does not hold
        // back the others.
        standIn.setExecutor(Executors.newCachedThreadPool());
        standIn.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The key is the last path segment, so a path ending in /GetDepartments looks up
            // GetDepartments.
            String body = bodies.get(path.substring(path.lastIndexOf('/') + 1));
            // The request body is read in full before the delay and the reply.
            exchange.getRequestBody().readAllBytes();
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // Unknown methods get 404 with no body; a length of -1 tells HttpServer that no body
            // follows, which also applies to a configured empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        standIn.start();
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
