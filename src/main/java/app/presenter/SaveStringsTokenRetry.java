/*
 * Once a new token is received, calls patchPropertyCoordinates again with the property id,
 * latitude and longitude strings kept by the failed SaveStringsCallback; validToken is unused.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class SaveStringsTokenRetry implements JalriLixPresenter.TokenCallback {

    private final SaveStringsCallback callback;

    SaveStringsTokenRetry(SaveStringsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.patchPropertyCoordinates(callback.propertyId, callback.latitude, callback.longitude);
    }
}
