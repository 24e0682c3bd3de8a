/*
 * After a token refresh, calls saveOffer again with the RentalApplication held by
 * ResponseBodyCallback. The token itself is discarded.
 */
package app.presenter;

import android.util.Log;

class ResponseBodyTokenCallback implements JalriLixPresenter.TokenCallback {

    final ResponseBodyCallback callback;

    ResponseBodyTokenCallback(ResponseBodyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String token) {
        Log.e("token", "token refreshed");
        callback.presenter.saveOffer(callback.application);
    }
}
