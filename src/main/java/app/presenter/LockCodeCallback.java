/*
 * Maps the reply to a lock-code request onto a TypedNode with code 1 and posts it on the
 * presenter's event bus. Each posted node, whether success or error, carries the UnlockResponse
 * given at construction under the lockCode extra. A blank error field yields a true node that
 * holds the returned response; otherwise the node carries the error text. Invalid-token failures
 * sign in again with saved credentials, and LockCodeTokenCallback resends getLockCode with the
 * same lockId and unlock.
 */
package app.presenter;

import android.util.Log;

import app.event.Node;
import app.event.TypedNode;

import com.jalrilix.android.api.model.UnlockResponse;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class LockCodeCallback implements Callback<UnlockResponse> {

    final UnlockResponse unlock;
    final String lockId;
    final JalriLixPresenter presenter;

    LockCodeCallback(JalriLixPresenter presenter, String lockId, UnlockResponse unlock) {
        this.presenter = presenter;
        this.lockId = lockId;
        this.unlock = unlock;
    }

    private void populateParams(Node node) {
        node.putExtra("lockCode", unlock);
    }

    @Override
    public void success(UnlockResponse unlockResponse, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        TypedNode result;
        if (AppUtils.isBlank(unlockResponse.getError())) {
            result = new TypedNode(true, 1);
            result.setTyped(unlockResponse);
        } else {
            result = new TypedNode(unlockResponse.getError(), 1);
        }
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        // Built before the branch, but posted only on the path that is not an invalid token.
        TypedNode result = new TypedNode(false, 1);
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new LockCodeTokenCallback(this), this);
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
