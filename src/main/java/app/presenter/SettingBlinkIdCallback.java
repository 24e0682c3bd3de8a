/*
 * Handles a settings reply that carries a BlinkID license, posting a SetterNode with code 111 on
 * the presenter's event bus. Every posted node carries the Settings that were sent, under the
 * settingBlinkId extra. The node is true and holds the reply only when the reply is non-null and
 * its Android license field is set. Invalid-token failures sign in with saved credentials and
 * LicenseKeyTokenCallback. Other failures go through handleError and post a false node.
 */
package app.presenter;

import android.util.Log;

import app.event.Node;
import app.event.SetterNode;

import com.jalrilix.android.api.model.Settings;

import app.util.AppSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SettingBlinkIdCallback implements Callback<Settings> {

    final Settings settings;
    final JalriLixPresenter presenter;

    SettingBlinkIdCallback(JalriLixPresenter presenter, Settings settings) {
        this.presenter = presenter;
        this.settings = settings;
    }

    private void populateParams(Node node) {
        node.putExtra("settingBlinkId", settings);
    }

    @Override
    public void success(Settings settingsResponse, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        SetterNode result;
        // A null reply and a reply without the license both post a false node with no setting
        // attached, so they look the same to subscribers.
        if(settingsResponse!=null) {
            if(settingsResponse.getPersonaTemplateId()!=null){
                // Saved before the license check, so a reply that lacks the license still updates
                // the stored template id.
                AppSession.SessionPrefs.putString("personaTemplateId",
                        settingsResponse.getPersonaTemplateId());
            }
            if (settingsResponse.getBlinkIdAndroidLicense() != null) {
                result = new SetterNode(true, 111);
                result.setSetting(settingsResponse);
            } else {
                result = new SetterNode(false, 111);
            }
        }else {
             result = new SetterNode(false, 111);
        }
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        SetterNode result = new SetterNode(false, 111);
        String msg = presenter.getErrorMessage(rError);
        if(msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new LicenseKeyTokenCallback(this));
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
