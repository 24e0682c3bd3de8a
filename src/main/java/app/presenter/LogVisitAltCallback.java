/*
 * Reports the outcome of a visit-log request as a StringNode with code 2 on the presenter's event
 * bus. Every posted node carries the VisitLog that was sent, under the LogVisit extra. When the
 * reply's error field is blank, the node is flagged true and its value is the customer visit id
 * from the reply; otherwise it carries the error text. An invalid-token failure signs in again,
 * after which LogVisitAltTokenCallback calls logVisit with the same VisitLog.
 */
package app.presenter;

import android.util.Log;

import app.event.Node;
import app.event.StringNode;

import com.jalrilix.android.api.model.VisitLog;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class LogVisitAltCallback implements Callback<VisitLog> {

    final VisitLog visit;
    final JalriLixPresenter presenter;

    LogVisitAltCallback(JalriLixPresenter presenter, VisitLog visit) {
        this.presenter = presenter;
        this.visit = visit;
    }

    private void populateParams(Node node) {
        node.putExtra("LogVisit", visit);
    }

    @Override
    public void success(VisitLog visitLogResponse, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        StringNode result;
        if (AppUtils.isBlank(visitLogResponse.getError())) {
            result = new StringNode(true, 2);
            // The id is read from the reply, not from the VisitLog that was sent. Only the success
            // branch sets a value.
            result.setValue(visitLogResponse.getCustomerVisitId());
        } else result = new StringNode(visitLogResponse.getError(), 2);
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        StringNode result = new StringNode(false, 2);
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new LogVisitAltTokenCallback(this), this);
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
