/*
 * Makes one blocking HTTP call against a base address set at app start and reports the result
 * through a two-method callback. Codes below 400 go to onSuccess; 400 and above go to onFailure
 * with the error body. An I/O error gives onFailure with code -1.
 */
package jalvomex.moviemaker.tovideo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ApiClient {
    // Set from the string resource api_base_url when the app starts.
    public static String baseUrl;

    public interface ApiCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String body);
    }

    // Runs on the caller's thread. params are the query string of a GET or the body of a POST.
    public static void request(String params, String path, boolean post, ApiCallback callback) {
        try {
            String url = baseUrl + path;
            // For example, a GET with params a=1 and path list requests baseUrl + list?a=1; empty
            // params add no question mark.
            if (!post && params.length() > 0) {
                url += "?" + params;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.getOutputStream().write(params.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // getErrorStream can be null when the server sent no body, which the null check below
            // covers.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            String body = "";
            if (in != null) {
                // The \A delimiter makes the scanner return the whole stream as a single token.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                body = scanner.hasNext() ? scanner.next() : "";
            }
            if (code < HttpURLConnection.HTTP_BAD_REQUEST) {
                callback.onSuccess(code, body);
            } else {
                callback.onFailure(code, body);
            }
        } catch (IOException e) {
            callback.onFailure(-1, e.getMessage());
        }
    }
}
