/*
 * Finishes the token-refresh retry for BackupCodesCallback. When a new token arrives, it ignores
 * the token and requests backup codes again for the stored userId.
 */
package app.presenter;

import android.util.Log;

class BackupCodesTokenCallback implements JalriLixPresenter.TokenCallback {

    final BackupCodesCallback callback;

    BackupCodesTokenCallback(BackupCodesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.getBackupCodes(callback.userId);
    }
}
