/*
 * On a new token, calls updatePropertyFavStatus again with the favourite flag and PropertyFavorite
 * stored in the failed FavPropCallback, ignoring validToken.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class FavPropTokenRetry implements JalriLixPresenter.TokenCallback {

    private final FavPropCallback callback;

    FavPropTokenRetry(FavPropCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updatePropertyFavStatus(callback.favorite, callback.propertyFavorite);
    }
}
