/*
 * Reports the result of a generic lock-status update as an ItemNode on the presenter's eventBus.
 * Success sets the ResponseMessage as the item, with code 202 when its error is blank or 203
 * carrying the error; a non-token failure posts 201 after handleError. A failure whose message
 * contains invalidTokenMessage posts nothing and signs in again, passing a SimpleRetireTokenRetry
 * that repeats updateGenericLockStatus for the same id.
 */
package app.presenter;

import android.util.Log;

import app.event.ItemNode;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.api.model.ResponseMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retire Retrofit Callback
 */
class SimpleRetireCallback implements Callback<ResponseMessage> {
    final JalriLixPresenter presenter;
    /**
     * Only the retry reads this; the posted nodes do not carry the id.
     */
    final String id;

    SimpleRetireCallback(JalriLixPresenter presenter, String id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public void success(ResponseMessage brateZoRetire, Response response) {
        Log.e("JalriLixPresenter", "success: brateZoRetire.getMessage() = " + brateZoRetire.getMessage());

        ItemNode node;
        if (AppUtils.isBlank(brateZoRetire.getError())) {
            node = new ItemNode(true, 202);
        } else {
            node = new ItemNode(brateZoRetire.getError(), 203);
        }
        node.setItem(brateZoRetire);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new SimpleRetireTokenRetry(this), this);
        } else {
            ItemNode node = new ItemNode(false, 201);
            presenter.handleError(error, node);

            presenter.eventBus.post(node);
        }
    }
}
