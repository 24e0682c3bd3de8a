/*
 * Performs an HTTPS GET and returns the status code with the body text. execute appends the
 * URL-encoded parameters to the base URL, opens an HttpsURLConnection with 10-second connect and
 * read timeouts, copies the headers gathered by addHeader onto it, and reads the whole body as
 * UTF-8 text into an HttpResponse. Headers take effect only if added before execute, since they
 * are copied onto the connection at that point. The stream and connection are released in a
 * finally block whether the call returns or throws.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

import v9.Logger;

public class HttpGetRequest {

    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;


    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order. Only values
     * are URL-encoded as UTF-8, keys are appended unchanged, and a null value leaves the right
     * side empty, so {a="x y", b=null} becomes a=x+y&b=. An empty map returns the empty string.
     */
    private String buildQuery(final Map<String, String> params) throws UnsupportedEncodingException {

        StringBuilder query = new StringBuilder();
        Iterator<Entry<String, String>> paramIterator = params.entrySet().iterator();
        if (!paramIterator.hasNext()) {
            return "";
        }

        // The first pair is written before the loop so that & appears only between pairs and never
        // leads the query.
        Entry<String, String> param = paramIterator.next();
        query.append(param.getKey());
        query.append("=");
        query.append(param.getValue() != null ?
                URLEncoder.encode(param.getValue(), "UTF-8") : ""
        );

        while (paramIterator.hasNext()) {
            param = paramIterator.next();
            query.append("&");
            query.append(param.getKey());
            query.append("=");
            query.append(param.getValue() != null ?
                    URLEncoder.encode(param.getValue(), "UTF-8") : ""
            );
        }

        return query.toString();
    }

    /**
     * Picks the joiner from the URL: without ? it adds ?query, and with ? it adds &query, or just
     * query if the URL already ends in &. For example /p?a=1 plus b=2 gives /p?a=1&b=2. An empty
     * query returns the URL unchanged, so no stray ? is added.
     */
    private String appendQuery(final String url, final Map<String, String> params) throws UnsupportedEncodingException {

        final String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }

        final boolean containsQueryDelimiter = url.contains("?");
        return url + (containsQueryDelimiter ?
                (url.endsWith("&") ? query : "&" + query) :
                "?" + query);

    }

    /**
     * Drains the stream in 8192-char chunks, decoding it as UTF-8, until read returns -1. Only the
     * first read characters of each chunk are appended, because the last fill may be partial.
     */
    private String readBody(InputStream body) throws IOException {

        final BufferedReader reader = new BufferedReader(new InputStreamReader(body, "UTF-8"));
        final char[] charBuffer = new char[8192];
        StringBuilder builder = new StringBuilder();

        int read;
        while ((read = reader.read(charBuffer)) != -1) {
            builder.append(charBuffer, 0, read);
        }

        return builder.toString();
    }

    public HttpResponse execute() throws IOException {

        InputStream body = null;
        HttpsURLConnection connection = null;

        try {

            final String url = appendQuery(this.url, this.params);
            Logger.getLogger().i("GET Request URL: " + url);

            // The cast means the built URL must use https; any other scheme fails here with
            // ClassCastException.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(10000 /* milliseconds */);
            connection.setRequestMethod("GET");

            for (Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();

            final int rc = connection.getResponseCode();
            String response = null;
            body = connection.getInputStream();
            if (body != null) {
                response = readBody(body);
            }
            return new HttpResponse(rc, response);

        } finally {
            if (body != null) {
                body.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns this so calls can be chained; a repeated key replaces the earlier value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
