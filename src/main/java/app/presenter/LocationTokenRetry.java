/*
 * After a new token arrives, repeats getNearbyProperties with the favoritesOnly flag and
 * PropertyLocation kept by the failed LocationCallback; validToken is ignored.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class LocationTokenRetry implements JalriLixPresenter.TokenCallback {

    private final LocationCallback callback;

    LocationTokenRetry(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.getNearbyProperties(callback.favoritesOnly, callback.location);
    }
}
