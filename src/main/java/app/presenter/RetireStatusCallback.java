/*
 * Reports the outcome of a lock-status update with a status value as an ItemNode on the
 * presenter's eventBus, carrying the retire string under "Retire". A reply with a blank error
 * yields 202, one with an error yields 203 holding that text, and a non-token failure yields 201
 * after handleError. Failures whose message contains invalidTokenMessage post nothing and sign in
 * again with a RetireStatusTokenRetry.
 */
package app.presenter;

import app.event.ItemNode;
import app.event.Node;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.api.model.ResponseMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retire Retrofit Callback
 */
class RetireStatusCallback implements Callback<ResponseMessage> {
    final JalriLixPresenter presenter;
    final String retire;
    /**
     * Only the retry reads status; the posted nodes carry the retire string alone.
     */
    final int status;

    RetireStatusCallback(JalriLixPresenter presenter, String retire, int status) {
        this.presenter = presenter;
        this.retire = retire;
        this.status = status;
    }

    @Override
    public void success(ResponseMessage responseMessage, Response response) {
        ItemNode node;
        if (AppUtils.isBlank(responseMessage.getError())) {
            node = new ItemNode(true, 202);
        } else {
            node = new ItemNode(responseMessage.getError(), 203);
        }

        putRetire(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new RetireStatusTokenRetry(this), this);
        } else {
            ItemNode node = new ItemNode(false, 201);
            presenter.handleError(error, node);
            putRetire(node);

            presenter.eventBus.post(node);
        }
    }

    private void putRetire(Node node) {
        node.putExtra("Retire", retire);
    }
}
