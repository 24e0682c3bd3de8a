/*
 * After a token refresh started by SettingBlinkIdCallback, calls getBlinkIdLicenseKey again with
 * that callback's settings object. The new token itself is not used here.
 */
package app.presenter;

import android.util.Log;

class LicenseKeyTokenCallback implements JalriLixPresenter.TokenCallback {

    final SettingBlinkIdCallback callback;

    LicenseKeyTokenCallback(SettingBlinkIdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("license key", "token refreshed");
        callback.presenter.getBlinkIdLicenseKey(callback.settings);
    }
}
