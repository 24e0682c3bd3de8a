/*
 * On a new token, calls updatePropertyLockStatus again with the retire string held by the failed
 * RetireCallback; validToken itself is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class RetireTokenRetry implements JalriLixPresenter.TokenCallback {

    private final RetireCallback callback;

    RetireTokenRetry(RetireCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updatePropertyLockStatus(callback.retire);
    }
}
