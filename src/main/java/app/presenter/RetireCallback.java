/*
 * Reports the result of a lock-status update as an ItemNode on the presenter's eventBus, with the
 * request's retire string under "Retire". Success gives code 202 when the reply's error is blank
 * and 203 with that error otherwise; a non-token failure gives 201 after handleError. A failure
 * whose message contains invalidTokenMessage posts nothing and signs in again with a
 * RetireTokenRetry.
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
class RetireCallback implements Callback<ResponseMessage> {
    final JalriLixPresenter presenter;
    final String retire;

    RetireCallback(JalriLixPresenter presenter, String retire) {
        this.presenter = presenter;
        this.retire = retire;
    }

    @Override
    public void success(ResponseMessage responseMessage, Response response) {
        ItemNode node;
        // An HTTP success can still carry an error in the body, so the code comes from getError
        // rather than from the transport.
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
            presenter.signInSavedCredentials(credentials, new RetireTokenRetry(this), this);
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
