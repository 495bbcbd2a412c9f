package h2h.telenor.com.h2h;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts a fresh stubs/server.py on the port strings.xml names, so every test begins from the
 * seed data, and stops it afterwards.
 */
public class StubServer extends ExternalResource {

    private Process process;

    @Override
    protected void before() throws Exception {
        int port = Integer.getInteger("stub.port", 8323);
        process = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline || !process.isAlive()) throw e;
                Thread.sleep(50);
            }
        }
        if (!process.isAlive()) throw new IllegalStateException("port " + port + " is taken by another server");
    }

    @Override
    protected void after() {
        stop();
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
