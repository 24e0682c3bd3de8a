/*
 * Posts a JsonTextNode on the presenter's event bus for an update of a backup code's type. Any
 * success gives a true node with code 200 that holds the raw JSON reply and the label passed in;
 * no error field is checked. Invalid-token failures sign in again before the retry. Other failures
 * post false with 201 after handleError, without the label.
 */
package app.presenter;

import android.util.Log;

import app.event.JsonTextNode;

import com.google.gson.JsonObject;

import app.util.AppSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UpdateBackupCodeTypeCallback implements Callback<JsonObject> {

    final String type, code, label;
    final JalriLixPresenter presenter;

    /**
     * Takes label first, while the retry calls updateBackupCodeType with code, type, label;
     * callers must keep this order straight.
     */
    UpdateBackupCodeTypeCallback(JalriLixPresenter presenter, String label, String code, String type) {
        this.presenter = presenter;
        this.label = label;
        this.code = code;
        this.type = type;
    }

    @Override
    public void success(JsonObject response, Response response2) {
        Log.e("JalriLixPresenter", "success: updateBackupCodeType");
        JsonTextNode node;
        node = new JsonTextNode(true, 200);
        node.setJsonData(response);
        node.setLabel(label);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError rError) {
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new UpdateBackupCodeTypeTokenCallback(this), this);
        } else {
            JsonTextNode node = new JsonTextNode(false, 201);
            presenter.handleError(rError, node);
            presenter.eventBus.post(node);
        }
    }
}
