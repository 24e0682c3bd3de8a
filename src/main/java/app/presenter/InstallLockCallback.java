/*
 * Reports the result of installing a lock as an EmptyNode on the presenter's eventBus, with the
 * request's JsonObject params attached under "installLock". Success posts code 200 and ignores the
 * returned MessageResponse; a non-token failure posts code 201 after handleError. A failure whose
 * message contains invalidTokenMessage posts nothing and signs in again, giving an
 * InstallLockTokenRetry that repeats installLock with the same lockId and params.
 */
package app.presenter;

import android.util.Log;

import app.event.EmptyNode;
import app.event.Node;
import app.util.AppSession;

import com.google.gson.JsonObject;
import com.jalrilix.android.api.model.MessageResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Patch Lock i.e. Install Lock RetrofitCallback
 */
class InstallLockCallback implements Callback<MessageResponse> {
    final JalriLixPresenter presenter;
    /**
     * Only InstallLockTokenRetry uses this, to resend the request; the posted nodes carry params,
     * not the lock id.
     */
    final String lockId;

    final JsonObject params;

    InstallLockCallback(
            JalriLixPresenter presenter,
            String lockId,
            JsonObject params
    ) {
        this.presenter = presenter;
        this.lockId = lockId;
        this.params = params;
    }

    @Override
    public void success(MessageResponse response, Response response2) {
        Log.e("JalriLixPresenter", "installLock: installLock.success: ");

        EmptyNode node = new EmptyNode(true, 200);
        putInstallLock(node);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("JalriLixPresenter", "installLock:: installLock.failure: ");
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new InstallLockTokenRetry(this), this);
        } else {
            EmptyNode node = new EmptyNode(false, 201);
            presenter.handleError(error, node);
            putInstallLock(node);

            presenter.eventBus.post(node);
        }
    }

    private void putInstallLock(Node node) {
        Log.e("JalriLixPresenter", "installLock:: populateParams: ");
        node.putExtra("installLock", params);
    }
}
