/*
 * Handles the reply to a nearby-properties request for a PropertyLocation. Success posts a
 * MixedNode tagged 2 with the summaries as entries, and a failure posts the same tag after
 * handleError fills it. Both carry the location as the extra "Location". When the error message
 * contains invalidTokenMessage, no event is posted and sign-in starts with a
 * LocationUpdateTokenRetry.
 */
package app.presenter;

import app.event.MixedNode;
import app.event.Node;
import app.util.AppSession;

import com.jalrilix.android.api.model.PropertyLocation;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Location Retrofit RetrofitCallback
 */
class LocationUpdateCallback implements Callback<List<PropertySummary>> {
    final JalriLixPresenter presenter;
    final boolean favoritesOnly;
    final PropertyLocation location;

    LocationUpdateCallback(JalriLixPresenter presenter, boolean favoritesOnly, PropertyLocation location) {
        this.presenter = presenter;
        this.favoritesOnly = favoritesOnly;
        this.location = location;
    }

    @Override
    public void success(List<PropertySummary> propertySummaries, Response response) {
        MixedNode node = new MixedNode(true, 2);

        node.setEntries(propertySummaries);
        putLocation(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        MixedNode node = new MixedNode(false, 2);

        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new LocationUpdateTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);
            // The location is attached after handleError, so a subscriber can tell which request
            // failed even when the node holds an error.
            putLocation(node);

            presenter.eventBus.post(node);
        }
    }

    private void putLocation(Node node) {
        node.putExtra("Location", location);
    }
}
