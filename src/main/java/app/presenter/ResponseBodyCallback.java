/*
 * Posts a ContainerNode for a request that carries a RentalApplication. Success gives a true node
 * with code 133 that holds the sent application under the KEY_DATA extra; the reply body is not
 * read. Failures other than an invalid token give a false node with code 134, named with the raw
 * error body text; this path skips handleError and adds no extra. Invalid-token failures sign in
 * again, and ResponseBodyTokenCallback resends the application through saveOffer.
 */
package app.presenter;

import app.event.ContainerNode;
import app.event.Node;

import com.jalrilix.android.api.model.RentalApplication;

import app.util.AppSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

class ResponseBodyCallback implements Callback<RentalApplication> {

    final RentalApplication application;
    final JalriLixPresenter presenter;
    /**
     * Not final: it is reassigned on each posting path and left unchanged on the token path.
     */
    ContainerNode result;

    ResponseBodyCallback(JalriLixPresenter presenter, RentalApplication application) {
        this.presenter = presenter;
        this.application = application;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped: "a\nb" becomes "ab". An IOException while opening or reading returns an empty
     * string. The finally block closes the reader whenever it was created.
     */
    public String readBody(TypedInput body) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(body.in()));

            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);

        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private void populateParams(Node node) {
        node.putExtra("KEY_DATA", application);
    }

    @Override
    public void success(RentalApplication rentalApplication, Response response) {
        result = new ContainerNode(true, 133);
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError error) {
        String msg = presenter.getErrorMessage(error);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new ResponseBodyTokenCallback(this), this);
        } else {
            result = new ContainerNode(false, 134);
            // Network errors carry no response body
            Response errorResponse = error.getResponse();
            result.setName(errorResponse != null && errorResponse.getBody() != null
                    ? readBody(errorResponse.getBody()) : "");
            presenter.eventBus.post(result);
        }
    }
}
