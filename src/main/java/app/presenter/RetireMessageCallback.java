/*
 * Turns the reply of a generic lock-status update into an ItemNode posted on the presenter's
 * eventBus. It uses 202 when the reply's error is blank and 203 with that error otherwise, and
 * sets the ResponseMessage itself as the item in both cases. Non-token failures post code 201
 * after handleError, with no item or extra. If the error message contains invalidTokenMessage,
 * nothing is posted and sign-in starts with a RetireMessageTokenRetry.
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
class RetireMessageCallback implements Callback<ResponseMessage> {
    final JalriLixPresenter presenter;
    final String id;
    /**
     * Neither id nor status is read here; both exist so the retry can resend the same update.
     */
    final int status;

    RetireMessageCallback(JalriLixPresenter presenter, String id, int status) {
        this.presenter = presenter;
        this.id = id;
        this.status = status;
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
            presenter.signInSavedCredentials(credentials, new RetireMessageTokenRetry(this), this);
        } else {
            ItemNode node = new ItemNode(false, 201);
            presenter.handleError(error, node);

            presenter.eventBus.post(node);
        }
    }
}
