/*
 * Resumes a lock-code request after a token refresh. It ignores the token and calls getLockCode
 * again with the lockId and UnlockResponse kept by LockCodeCallback.
 */
package app.presenter;

import android.util.Log;

class LockCodeTokenCallback implements JalriLixPresenter.TokenCallback {

    final LockCodeCallback callback;

    LockCodeTokenCallback(LockCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.getLockCode(callback.lockId, callback.unlock);
    }
}
