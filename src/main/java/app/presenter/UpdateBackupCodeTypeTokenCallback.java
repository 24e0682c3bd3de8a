/*
 * After a token refresh, repeats updateBackupCodeType with the stored code, type and label in that
 * argument order. This differs from the callback constructor, which takes label first.
 */
package app.presenter;

import android.util.Log;

class UpdateBackupCodeTypeTokenCallback implements JalriLixPresenter.TokenCallback {

    final UpdateBackupCodeTypeCallback callback;

    UpdateBackupCodeTypeTokenCallback(UpdateBackupCodeTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.updateBackupCodeType(callback.code, callback.type,
                callback.label);
    }
}
