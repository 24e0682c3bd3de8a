/*
 * Once sign-in with saved credentials produces a token, resubmits the same PasswordChangeRequest
 * through updatePassword. The token value itself is never read.
 */
package app.presenter;

import android.util.Log;

class NewPasswordTokenCallback implements JalriLixPresenter.TokenCallback {

    final NewPasswordCallback callback;

    NewPasswordTokenCallback(NewPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.updatePassword(callback.request);
    }
}
