/*
 * Once a new token arrives, re-runs getNearbyPropertiesAnonymously with the coordinates held by
 * the failed AnonLocationCallback; the token itself is not used here.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class AnonLocationTokenRetry implements JalriLixPresenter.TokenCallback {

    private final AnonLocationCallback callback;

    AnonLocationTokenRetry(AnonLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.getNearbyPropertiesAnonymously(callback.coordinates);
    }
}
