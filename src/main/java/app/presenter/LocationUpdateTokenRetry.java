/*
 * When triggered by a new token, re-issues getNearbyProperties using the favoritesOnly flag and
 * PropertyLocation held by the failed LocationUpdateCallback; validToken is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class LocationUpdateTokenRetry implements JalriLixPresenter.TokenCallback {

    private final LocationUpdateCallback callback;

    LocationUpdateTokenRetry(LocationUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.getNearbyProperties(callback.favoritesOnly, callback.location);
    }
}
