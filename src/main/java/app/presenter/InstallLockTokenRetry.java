/*
 * Once a new token arrives, calls installLock again with the lock id and params saved in the
 * failed InstallLockCallback; validToken is not used.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class InstallLockTokenRetry implements JalriLixPresenter.TokenCallback {

    private final InstallLockCallback callback;

    InstallLockTokenRetry(InstallLockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.installLock(callback.lockId, callback.params);
    }
}
