/*
 * Processes the reply to a password change and posts a TextNode with code 4 on the presenter's
 * event bus. Each posted node carries the original PasswordChangeRequest under the NewPassword
 * extra. When the reply's error field is blank, it first writes the new password, and the email if
 * the request has one, into the session preferences. Otherwise only the error text is reported.
 * Invalid-token failures sign in with saved credentials, and NewPasswordTokenCallback resubmits
 * the same request.
 */
package app.presenter;

import android.util.Log;

import app.event.Node;
import app.event.TextNode;

import com.jalrilix.android.api.model.PasswordChangeRequest;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class NewPasswordCallback implements Callback<PasswordChangeRequest> {

	final PasswordChangeRequest request;
	final JalriLixPresenter presenter;

	NewPasswordCallback(JalriLixPresenter presenter, PasswordChangeRequest request) {
		this.presenter = presenter;
		this.request = request;
	}

	private void populateParams(Node node) {
		node.putExtra("NewPassword", request);
	}

	@Override
	public void success(PasswordChangeRequest passwordChangeResponse, Response response) {
		Log.d("JalriLixPresenter", "Processing success callback");
		TextNode result;
		if(AppUtils.isBlank(passwordChangeResponse.getError())) {
			// A null email leaves the stored email untouched, while the password is overwritten on
			// every reply with a blank error.
			if(request.getEmail() != null) {
				AppSession.SessionPrefs.setEmail(request.getEmail(), false);
			}
			AppSession.SessionPrefs.setPassword(request.getNewPassword(), false);
			result = new TextNode(true, 4);
		} else result = new TextNode(passwordChangeResponse.getError(), 4);
		populateParams(result);
		presenter.eventBus.post(result);
	}

	@Override
	public void failure(RetrofitError rError) {
		Log.d("JalriLixPresenter", "Processing failure callback");
		TextNode result = new TextNode(false, 4);
		String msg = presenter.getErrorMessage(rError);
		if(msg.contains(presenter.invalidTokenMessage)) {
			String credentials = AppSession.SessionPrefs.getCredentials();
			presenter.signInSavedCredentials(credentials, new NewPasswordTokenCallback(this), this);
		} else {
			presenter.handleError(rError, result);
			populateParams(result);
			presenter.eventBus.post(result);
		}

	}
}
