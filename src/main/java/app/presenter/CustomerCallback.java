/*
 * Turns the result of a favourite-properties request for a CustomerIdRecord into a MixedNode
 * tagged 4, posted on the presenter's eventBus with the customer under the extra "Customer". If
 * the failure message contains invalidTokenMessage, no event is posted; the callback signs in
 * again with the credentials from AppSession.SessionPrefs and passes a CustomerTokenRetry so the
 * same request is repeated.
 */
package app.presenter;

import android.util.Log;

import app.event.MixedNode;
import app.event.Node;
import app.util.AppSession;

import com.jalrilix.android.api.model.CustomerIdRecord;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Get Customer Properties RetrofitCallback
 */
class CustomerCallback implements Callback<List<PropertySummary>> {
    final JalriLixPresenter presenter;
    final CustomerIdRecord customer;

    CustomerCallback(JalriLixPresenter presenter, CustomerIdRecord customer) {
        this.presenter = presenter;
        this.customer = customer;
    }

    @Override
    public void success(List<PropertySummary> propertySummaries, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");
        MixedNode node = new MixedNode(true, 4);

        node.setEntries(propertySummaries);
        putCustomer(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("JalriLixPresenter", "Processing failure callback");

        MixedNode node = new MixedNode(false, 4);

        // This is a substring test: any error text that includes invalidTokenMessage takes the
        // sign-in path, and every other failure goes through handleError and is posted.
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new CustomerTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);
            putCustomer(node);

            presenter.eventBus.post(node);
        }
    }

    private void putCustomer(Node node) {
        node.putExtra("Customer", customer);
    }
}
