package app.http;

/**
 * What HttpGetRequest.execute returns: the status code and the body as text (null when there was
 * no body).
 */
public class HttpResponse {

    private final int rc;
    private final String response;

    public HttpResponse(int rc, String response) {
        this.rc = rc;
        this.response = response;
    }
}
