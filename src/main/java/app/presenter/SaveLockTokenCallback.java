/*
 * Repeats saveLock with the lockId and JSON data kept by SaveLockCallback once the
 * saved-credential sign-in returns a token. The token is not used.
 */
package app.presenter;

import android.util.Log;

class SaveLockTokenCallback implements JalriLixPresenter.TokenCallback {

    final SaveLockCallback callback;

    SaveLockTokenCallback(SaveLockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.saveLock(callback.lockId, callback.data);
    }
}
