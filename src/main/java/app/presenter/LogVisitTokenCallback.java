/*
 * After a token refresh, calls updateVisitLog again with the visitId and VisitLog saved in
 * LogVisitCallback. The token is ignored.
 */
package app.presenter;

import android.util.Log;

class LogVisitTokenCallback implements JalriLixPresenter.TokenCallback {

    final LogVisitCallback callback;

    LogVisitTokenCallback(LogVisitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.updateVisitLog(callback.visitId, callback.visit);
    }
}
