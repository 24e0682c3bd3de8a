/*
 * Handles the reply to the request that LogVisitTokenCallback repeats through updateVisitLog,
 * posting a StringNode with code 1 on the presenter's event bus. Each posted node carries the sent
 * VisitLog under the LogVisit extra. Unlike LogVisitAltCallback, success sets no value on the
 * node: a blank error field only makes it true, and otherwise the error text is carried.
 * Invalid-token failures sign in with saved credentials before the retry.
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

class LogVisitCallback implements Callback<VisitLog> {

    final VisitLog visit;
    /**
     * The reply handling never reads this value; it is kept so the token retry can pass it back to
     * updateVisitLog.
     */
    final String visitId;
    final JalriLixPresenter presenter;

    LogVisitCallback(JalriLixPresenter presenter, String visitId, VisitLog visit) {
        this.presenter = presenter;
        this.visitId = visitId;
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
            result = new StringNode(true, 1);
        } else result = new StringNode(visitLogResponse.getError(), 1);
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        StringNode result = new StringNode(false, 1);
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new LogVisitTokenCallback(this), this);
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
