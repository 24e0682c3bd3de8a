/*
 * Once a new token exists, calls getTimeForRefresh again with the id and TimeValue kept by
 * TimeCallback, ignoring the token.
 */
package app.presenter;

import android.util.Log;

class TimeTokenCallback implements JalriLixPresenter.TokenCallback {

    final TimeCallback callback;

    TimeTokenCallback(TimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.getTimeForRefresh(callback.id, callback.time);
    }
}
