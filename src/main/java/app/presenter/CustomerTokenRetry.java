/*
 * After a new token arrives, re-requests getFavouriteProperties for the customer kept by the
 * failed CustomerCallback; validToken is not passed on.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class CustomerTokenRetry implements JalriLixPresenter.TokenCallback {

    private final CustomerCallback callback;

    CustomerTokenRetry(CustomerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.getFavouriteProperties(callback.customer);
    }
}
