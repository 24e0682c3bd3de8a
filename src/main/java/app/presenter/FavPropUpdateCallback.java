/*
 * Delivers the result of updating a property's favourite status. Success and non-token failures
 * both become a MixedNode tagged 6, carrying the request's PropertyFavorite as the extra
 * "FavProp", posted on the presenter's eventBus. When the error message contains
 * invalidTokenMessage, nothing is posted; sign-in with saved credentials starts with a
 * FavPropUpdateTokenRetry that resends the same update.
 */
package app.presenter;

import android.util.Log;

import app.event.MixedNode;
import app.event.Node;
import app.util.AppSession;

import com.jalrilix.android.api.model.PropertyFavorite;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AddFavProperty RetrofitCallback
 */
class FavPropUpdateCallback implements Callback<PropertyFavorite> {
    final JalriLixPresenter presenter;
    final boolean favorite;
    final PropertyFavorite propertyFavorite;

    FavPropUpdateCallback(JalriLixPresenter presenter, boolean favorite, PropertyFavorite propertyFavorite) {
        this.presenter = presenter;
        this.favorite = favorite;
        this.propertyFavorite = propertyFavorite;
    }

    /**
     * The parameter shadows the field, so putFavProp still attaches the PropertyFavorite that was
     * sent, not the one returned.
     */
    @Override
    public void success(PropertyFavorite propertyFavorite, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");

        MixedNode node = new MixedNode(true, 6);

        putFavProp(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("JalriLixPresenter", "Processing failure callback");

        MixedNode node = new MixedNode(false, 6);

        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new FavPropUpdateTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);

            putFavProp(node);

            presenter.eventBus.post(node);
        }
    }

    private void putFavProp(Node node) {
        node.putExtra("FavProp", propertyFavorite);
    }
}
