/*
 * Given a new token, calls updateGenericLockStatusAt again with the id and status kept by the
 * failed RetireMessageCallback; validToken is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class RetireMessageTokenRetry implements JalriLixPresenter.TokenCallback {

    private final RetireMessageCallback callback;

    RetireMessageTokenRetry(RetireMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updateGenericLockStatusAt(callback.id, callback.status);
    }
}
