/*
 * After a new token arrives, runs searchProperties again with the query kept by the failed
 * SearchPropertiesCallback; validToken is not used here.
 */
package app.presenter;

import android.util.Log;

/**
 * Retry same call with new token
 */
class SearchPropertiesTokenRetry implements JalriLixPresenter.TokenCallback {

    private final SearchPropertiesCallback callback;

    SearchPropertiesTokenRetry(SearchPropertiesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToken(String validToken) {
        Log.e("token", "new token received");
        callback.presenter.searchProperties(callback.query);
    }
}
