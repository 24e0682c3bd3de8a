/*
 * Reports the outcome of a favourite-status change for one property as a MixedNode tagged 6 on the
 * presenter's eventBus, with the request's PropertyFavorite under "FavProp". The reply body is
 * ignored on success. A failure whose message contains invalidTokenMessage posts nothing and
 * instead signs in again, handing over a FavPropTokenRetry that calls updatePropertyFavStatus with
 * the same flag and PropertyFavorite.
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
class FavPropCallback implements Callback<PropertyFavorite> {
    final JalriLixPresenter presenter;
    /**
     * This is kept only so the retry can resend the same favourite flag; the success and failure
     * handling here never read it.
     */
    final boolean favorite;
    final PropertyFavorite propertyFavorite;

    FavPropCallback(JalriLixPresenter presenter, boolean favorite, PropertyFavorite propertyFavorite) {
        this.presenter = presenter;
        this.favorite = favorite;
        this.propertyFavorite = propertyFavorite;
    }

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
            presenter.signInSavedCredentials(credentials, new FavPropTokenRetry(this), this);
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
