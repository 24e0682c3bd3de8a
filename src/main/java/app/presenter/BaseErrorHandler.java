/*
 * Turns a Retrofit failure into a numeric code and a message, both stored on a Node, for
 * subclasses to use.
 */
package app.presenter;

import android.util.Log;

import app.event.Node;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public abstract class BaseErrorHandler {

    /**
     * Decodes the raw error body bytes with the platform default charset. Any failure, such as a
     * missing response or a body that is not a TypedByteArray, is caught and printed, and the
     * empty string is returned.
     */
    protected String getErrorMessage(RetrofitError cause) {
        String message = "";
        try {
            message = new String(((TypedByteArray) cause.getResponse().getBody()).getBytes());
            Log.v("failure", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Maps each failure kind to a code: 1 network, 2 HTTP, 3 conversion, 4 unexpected. For HTTP
     * the name is the server's own body text.
     */
    protected void handleError(RetrofitError error, Node node) {
        switch (error.getKind()) {
            case NETWORK:
                node.setPosition(1);
                node.setName("Network not accessible to process request.");
                break;
            case HTTP:
                node.setPosition(2);
                try {
                    String msg = getErrorMessage(error);
                    node.setName(msg != null ? msg : "Server encountered an error while processing request.");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case CONVERSION:
                node.setPosition(3);
                node.setName("Invalid request or response structure.");
                break;
            case UNEXPECTED:
                node.setPosition(4);
                node.setName("Request could not be processed due to an internal error.");
                break;
        }
    }
}
