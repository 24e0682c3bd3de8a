/*
 * Posts a BareNode on the presenter's event bus for a lock save that sends a JSON object for a
 * lock id. Success always yields a true node with code 200, whatever the reply says. The reply's
 * message becomes the node name, and its error goes into the error extra for subscribers to check.
 * Both posting paths attach the sent JsonObject under the saveLock extra. Invalid-token failures
 * sign in again; other failures pass through handleError and post false with 201.
 */
package app.presenter;

import android.util.Log;

import app.event.BareNode;
import app.event.Node;

import com.google.gson.JsonObject;
import com.jalrilix.android.api.model.MessageResponse;

import app.util.AppSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SaveLockCallback implements Callback<MessageResponse> {

    final JsonObject data;
    final String lockId;
    final JalriLixPresenter presenter;

    SaveLockCallback(JalriLixPresenter presenter, String lockId, JsonObject data) {
        this.presenter = presenter;
        this.lockId = lockId;
        this.data = data;
    }

    private void populateParams(Node node) {
        Log.e("JalriLixPresenter", "save:: populateParams: ");
        node.putExtra("saveLock", data);
    }

    @Override
    public void success(MessageResponse messageResponse, Response response) {
        Log.e("JalriLixPresenter", "saveLock: saveLock.success: ");

        Node node = new BareNode(true, 200);
        node.setName(messageResponse.getMessage());
        node.putExtra("error", messageResponse.getError());
        populateParams(node);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.e("JalriLixPresenter", "save:: saveLock.failure: ");
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new SaveLockTokenCallback(this), this);
        } else {
            BareNode node = new BareNode(false, 201);
            presenter.handleError(rError, node);
            populateParams(node);
            presenter.eventBus.post(node);
        }

    }
}
