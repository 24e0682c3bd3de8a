/*
 * Once the saved-credential sign-in yields a token, repeats getPropertyAddress with the
 * DeviceInfoRequest held by the failed DeviceInfoCallback. The token argument is never read.
 */
package app.presenter;

import android.util.Log;

class DeviceInfoTokenCallback implements JalriLixPresenter.TokenCallback {

    final DeviceInfoCallback callback;

    DeviceInfoTokenCallback(DeviceInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.getPropertyAddress(callback.deviceInfoRequest);
    }
}
