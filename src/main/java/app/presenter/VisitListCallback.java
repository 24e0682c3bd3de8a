/*
 * Delivers the list of visited properties as a MixedNode with code 3 on the presenter's event bus.
 * Success sets the list as the node's entries without checking it, so a null or empty list is
 * still posted as a true node. The CustomerIdRecord is attached under the LogVisit extra on both
 * posting paths. Invalid-token failures sign in again and VisitListTokenCallback calls
 * getVisitedProperties with the same record. Other failures post a false node after handleError.
 */
package app.presenter;

import android.util.Log;

import app.event.MixedNode;
import app.event.Node;

import com.jalrilix.android.api.model.CustomerIdRecord;
import com.jalrilix.android.api.model.PropertySummary;

import app.util.AppSession;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VisitListCallback implements Callback<List<PropertySummary>> {

    final CustomerIdRecord customerRecord;
    final JalriLixPresenter presenter;

    VisitListCallback(JalriLixPresenter presenter, CustomerIdRecord customerRecord) {
        this.presenter = presenter;
        this.customerRecord = customerRecord;
    }

    private void populateParams(Node node) {
        node.putExtra("LogVisit", customerRecord);
    }

    @Override
    public void success(List<PropertySummary> visitedList, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        MixedNode result = new MixedNode(true, 3);
        result.setEntries(visitedList);
        populateParams(result);
        presenter.eventBus.post(result);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        MixedNode result = new MixedNode(false, 3);
        String msg = presenter.getErrorMessage(rError);
        if(msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new VisitListTokenCallback(this), this);
        } else {
            presenter.handleError(rError, result);
            populateParams(result);
            presenter.eventBus.post(result);
        }

    }
}
