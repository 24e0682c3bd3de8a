/*
 * When a new token comes in, repeats updatePropertyLockStatusAt with the retire string and status
 * from the failed RetireStatusCallback; validToken is ignored.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class RetireStatusTokenRetry implements JalriLixPresenter.TokenCallback {

    private final RetireStatusCallback callback;

    RetireStatusTokenRetry(RetireStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updatePropertyLockStatusAt(callback.retire, callback.status);
    }
}
