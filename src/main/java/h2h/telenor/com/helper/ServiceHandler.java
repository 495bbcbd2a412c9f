package h2h.telenor.com.helper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL for the weather screen.
 */
public class ServiceHandler {

    public static final int GET = 1;

    /**
     * Makes a GET request and returns the body, or null when the call fails.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                return ServiceCalling.read(connection);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
