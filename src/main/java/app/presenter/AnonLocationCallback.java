/*
 * Turns the result of an anonymous nearby-properties request into a MixedNode tagged 1 and posts
 * it on the presenter's eventBus, always with the request's coordinates under the extra
 * "AnonLocation". A failure whose message contains invalidTokenMessage posts nothing; instead it
 * signs in again with the credentials from AppSession.SessionPrefs and passes an
 * AnonLocationTokenRetry, which repeats the request for the same coordinates.
 */
package app.presenter;

import android.util.Log;

import app.event.MixedNode;
import app.event.Node;
import app.util.AppSession;

import com.jalrilix.android.api.model.Coordinates;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AnonLocation RetrofitCallback
 */
class AnonLocationCallback implements Callback<List<PropertySummary>> {
    final JalriLixPresenter presenter;
    final Coordinates coordinates;

    AnonLocationCallback(JalriLixPresenter presenter, Coordinates coordinates) {
        this.presenter = presenter;
        this.coordinates = coordinates;
    }

    @Override
    public void success(List<PropertySummary> propertySummaries, Response response) {
        MixedNode node = new MixedNode(true, 1);

        // The summaries go in as entries and the coordinates as an extra before posting, so a
        // subscriber sees both on the single event.
        node.setEntries(propertySummaries);
        putAnonLocation(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("JalriLixPresenter", "Processing failure callback");

        MixedNode node = new MixedNode(false, 1);

        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new AnonLocationTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);

            putAnonLocation(node);

            presenter.eventBus.post(node);
        }
    }

    private void putAnonLocation(Node node) {
        node.putExtra("AnonLocation", coordinates);
    }
}
