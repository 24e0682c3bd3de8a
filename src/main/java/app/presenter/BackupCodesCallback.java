/*
 * Turns the reply to a backup-codes request into a ModelNode posted on the presenter's event bus.
 * When isBlank accepts the reply's error field, the node is built with true and 200; otherwise it
 * carries the error text and 201. In both cases the reply is attached as the node's model. A
 * failure whose message contains the presenter's invalid-token text signs in again with saved
 * credentials, and BackupCodesTokenCallback then repeats the request.
 */
package app.presenter;

import android.util.Log;

import app.event.ModelNode;

import com.jalrilix.android.api.model.BackupCodes;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BackupCodesCallback implements Callback<BackupCodes> {

    final String userId;
    final JalriLixPresenter presenter;

    BackupCodesCallback(JalriLixPresenter presenter, String userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public void success(BackupCodes backupCodes, Response response) {
        Log.e("JalriLixPresenter", "success: getBackupCodes");
        ModelNode node;
        if (AppUtils.isBlank(backupCodes.getError())) {
            node = new ModelNode(true, 200);
        } else {
            node = new ModelNode(backupCodes.getError(), 201);
        }

        node.setModel(backupCodes);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError rError) {
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials,new BackupCodesTokenCallback(this), this);
        } else {
            // Other failures get no model: the node is handed to handleError and then posted with
            // false and 201.
            ModelNode node = new ModelNode(false, 201);
            presenter.handleError(rError, node);
            presenter.eventBus.post(node);
        }

    }
}
