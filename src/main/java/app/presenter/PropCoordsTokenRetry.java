/*
 * After a new token arrives, calls getPropertyCoordinates again with the PropertyCoordinate from
 * the failed PropCoordsCallback; validToken is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class PropCoordsTokenRetry implements JalriLixPresenter.TokenCallback {

    private final PropCoordsCallback callback;

    PropCoordsTokenRetry(PropCoordsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.getPropertyCoordinates(callback.coordinate);
    }
}
