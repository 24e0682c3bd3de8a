/*
 * Wraps the reply to a property-disposition request in a ValueNode posted on the presenter's event
 * bus. A blank error field gives a true node with code 200; any other value gives the error text
 * with 201. The reply object is set as the value holder in both cases. Invalid-token failures sign
 * in with saved credentials and pass a ProcessTokenRetry built on this callback. Other failures go
 * through handleError, then post a false node with 201 and no value holder.
 */
package app.presenter;

import android.util.Log;

import app.event.ValueNode;

import com.jalrilix.android.api.model.DispositionResponse;

import app.util.AppSession;
import app.util.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PropertyDispositionCallback implements Callback<DispositionResponse> {

    final String firstValue, secondValue;
    final JalriLixPresenter presenter;

    PropertyDispositionCallback(JalriLixPresenter presenter, String firstValue, String secondValue) {
        this.presenter = presenter;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void success(DispositionResponse propertyDispositionResponse, Response response) {
        // getMessage is read before the error check, so this log line appears for both outcomes.
        Log.e("JalriLixPresenter", "success: propertyDispositionResponse = " + propertyDispositionResponse.getMessage());
        ValueNode node;
        if (AppUtils.isBlank(propertyDispositionResponse.getError())) {
            node = new ValueNode(true, 200);
        } else {
            node = new ValueNode(propertyDispositionResponse.getError(), 201);
        }

        node.setValueHolder(propertyDispositionResponse);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError rError) {
        String msg = presenter.getErrorMessage(rError);
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new ProcessTokenRetry(this), this);
        } else {
            ValueNode node = new ValueNode(false, 201);
            presenter.handleError(rError, node);
            presenter.eventBus.post(node);
        }
    }
}
