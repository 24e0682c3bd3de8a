/*
 * On a new token, calls updateGenericLockStatus again with the id from the failed
 * SimpleRetireCallback; validToken is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class SimpleRetireTokenRetry implements JalriLixPresenter.TokenCallback {

    private final SimpleRetireCallback callback;

    SimpleRetireTokenRetry(SimpleRetireCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.updateGenericLockStatus(callback.id);
    }
}
