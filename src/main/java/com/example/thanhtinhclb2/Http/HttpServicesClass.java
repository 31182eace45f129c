/*
 * Builds a form body from the stored parameters, posts it, and keeps the response code, status
 * message and body in fields for the getters to read. Call AddParam first, then
 * ExecutePostRequest, then the getters. Before a request the code is 0 and the text fields are
 * null. When the request throws, the message field holds the exception's text and the exception is
 * rethrown.
 */
package com.example.thanhtinhclb2.Http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts its parameters as a UTF-8 form to one URL and keeps the response code, body and message.
 * When the system property "lichxe.server" is set, it takes the place of the URL's scheme, host
 * and port; path and query stay.
 */
public class HttpServicesClass {
    /**
     * Kept in the order AddParam was called; a repeated name is sent as a repeated pair.
     */
    private final ArrayList<NameValuePair> params = new ArrayList<>();
    private final String url;
    /**
     * These three stay at 0 or null until ExecutePostRequest sets them.
     */
    private int responseCode;
    private String message;
    private String response;

    public HttpServicesClass(String url) {
        this.url = url;
    }

    /** A null value is sent as empty. */
    public void AddParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value == null ? "" : value));
    }

    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void ExecutePostRequest() throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair param : params) {
            // The '&' goes only between pairs. For example, a=1 and b="x y" give "a=1&b=x+y",
            // since URLEncoder writes a space as '+'.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        String server = System.getProperty("lichxe.server");
        String target = server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream here finishes the body before getResponseCode reads the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            responseCode = connection.getResponseCode();
            message = connection.getResponseMessage();
            // Codes of 400 and above put their body on the error stream. That stream can be null,
            // and then response keeps its earlier value.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read stops returning a positive count.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                in.close();
                response = body.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception e) {
            // getErrorMessage then reports the exception, which HttpParse returns to its caller.
            message = e.toString();
            throw e;
        }
    }
}
