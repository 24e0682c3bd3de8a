/*
 * Posts the result of a property search on the presenter's eventBus as a ListNode: code 200
 * holding the returned DeviceInfoRequest list, or 201 after handleError on failure. The query is
 * kept only for the retry. When the failure message contains invalidTokenMessage, nothing is
 * posted; sign-in with the credentials from AppSession.SessionPrefs starts with a
 * SearchPropertiesTokenRetry that reruns searchProperties.
 */
package app.presenter;

import android.util.Log;

import app.event.ListNode;
import app.util.AppSession;

import com.jalrilix.android.api.model.DeviceInfoRequest;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Search properties Retrofit callback
 */
class SearchPropertiesCallback implements Callback<List<DeviceInfoRequest>> {
    final JalriLixPresenter presenter;
    final String query;

    SearchPropertiesCallback(JalriLixPresenter presenter, String query) {
        this.presenter = presenter;
        this.query = query;
    }

    @Override
    public void success(List<DeviceInfoRequest> searchProperties, Response response) {
        // searchProperties must be non-null here, since size() is called for the log before the
        // node is built.
        Log.e("JalriLixPresenter", "success: getSearchProperties.size() = " + searchProperties.size());
        ListNode node = new ListNode(true, 200);
        node.setList(searchProperties);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("JalriLixPresenter", "failure: " + error.getLocalizedMessage());
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new SearchPropertiesTokenRetry(this), this);
        } else {
            ListNode node = new ListNode(false, 201);
            presenter.handleError(error, node);

            presenter.eventBus.post(node);
        }
    }
}
