/*
 * On a new token, calls updatePropertyDisposition again with the firstValue and secondValue fields
 * of the PropertyDispositionCallback it was given; validToken is not passed along.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class ProcessTokenRetry implements JalriLixPresenter.TokenCallback {

    private final PropertyDispositionCallback callback;

    ProcessTokenRetry(PropertyDispositionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updatePropertyDisposition(callback.firstValue, callback.secondValue);
    }
}
