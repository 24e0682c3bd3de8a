/*
 * When a fresh token is delivered, repeats updatePropertyFavStatus with the favourite flag and
 * PropertyFavorite kept by the failed FavPropUpdateCallback; validToken itself goes unused.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class FavPropUpdateTokenRetry implements JalriLixPresenter.TokenCallback {

    private final FavPropUpdateCallback callback;

    FavPropUpdateTokenRetry(FavPropUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updatePropertyFavStatus(callback.favorite, callback.propertyFavorite);
    }
}
