/*
 * Converts the reply to a nearby-properties request for a PropertyLocation into a MixedNode tagged
 * 2 and posts it on the presenter's eventBus. The node holds the returned summaries as entries and
 * the location under "Location". If the failure text contains invalidTokenMessage, the callback
 * posts nothing and signs in with the credentials from AppSession.SessionPrefs, passing a
 * LocationTokenRetry that repeats getNearbyProperties.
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
class LocationCallback implements Callback<List<PropertySummary>> {
    final JalriLixPresenter presenter;
    /**
     * Events are built without this flag; it is kept so the retry can repeat the request with the
     * same filter.
     */
    final boolean favoritesOnly;
    final PropertyLocation location;

    LocationCallback(JalriLixPresenter presenter, boolean favoritesOnly, PropertyLocation location) {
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
            presenter.signInSavedCredentials(credentials, new LocationTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);
            putLocation(node);

            presenter.eventBus.post(node);
        }
    }

    private void putLocation(Node node) {
        node.putExtra("Location", location);
    }
}
