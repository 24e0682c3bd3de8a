/*
 * Retries the request behind LogVisitAltCallback once a fresh token exists, calling logVisit with
 * the stored VisitLog. The token parameter is not used.
 */
package app.presenter;

import android.util.Log;

class LogVisitAltTokenCallback implements JalriLixPresenter.TokenCallback {

    final LogVisitAltCallback callback;

    LogVisitAltTokenCallback(LogVisitAltCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.logVisit(callback.visit);
    }
}
