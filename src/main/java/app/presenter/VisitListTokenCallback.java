/*
 * Resends getVisitedProperties with the CustomerIdRecord held by VisitListCallback after the
 * saved-credential sign-in yields a token. The token is not read.
 */
package app.presenter;

import android.util.Log;

class VisitListTokenCallback implements JalriLixPresenter.TokenCallback {

    final VisitListCallback callback;

    VisitListTokenCallback(VisitListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.getVisitedProperties(callback.customerRecord);
    }
}
