/*
 * Turns the reply to a time request into a CompositeNode with code 2 on the presenter's event bus.
 * Every posted node carries the TimeValue given at construction under the Time extra. When the
 * reply's error field is blank, the node is true and the reply is set as its listener; otherwise
 * it carries the error text. An invalid-token failure signs in with saved credentials, and
 * TimeTokenCallback calls getTimeForRefresh with the same id and time.
 */
package app.presenter;

import android.util.Log;

import app.event.CompositeNode;
import app.event.Node;

import com.jalrilix.android.api.model.TimeValue;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class TimeCallback implements Callback<TimeValue> {

    final TimeValue time;
    final String id;
    final JalriLixPresenter presenter;

    TimeCallback(JalriLixPresenter presenter, String id, TimeValue time) {
        this.presenter = presenter;
        this.id = id;
        this.time = time;
    }

    private void populateParams(Node node) {
        node.putExtra("Time", time);
    }

    @Override
    public void success(TimeValue timeResponse, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        CompositeNode result;
        if (AppUtils.isBlank(timeResponse.getError())) {
            result = new CompositeNode(true, 2);
            result.setListener(timeResponse);
        } else result = new CompositeNode(timeResponse.getError(), 2);
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        // Built before the branch, but posted only when the failure is not an invalid token.
        CompositeNode result = new CompositeNode(false, 2);
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new TimeTokenCallback(this), this);
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
