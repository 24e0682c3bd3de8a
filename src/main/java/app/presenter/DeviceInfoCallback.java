package app.presenter;

import android.util.Log;

import app.event.TitledNode;

import com.jalrilix.android.api.model.DeviceInfoRequest;
import com.jalrilix.android.api.model.PropertyAddress;

import app.util.AppSession;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class DeviceInfoCallback implements Callback<PropertyAddress> {

    final DeviceInfoRequest deviceInfoRequest;
    final JalriLixPresenter presenter;

    DeviceInfoCallback(JalriLixPresenter presenter, DeviceInfoRequest deviceInfoRequest) {
        this.presenter = presenter;
        this.deviceInfoRequest = deviceInfoRequest;
    }

    /**
     * No error field is checked. Any body, including null, is dispatched as a 200 success titled
     * with the property id.
     */
    @Override
    public void success(PropertyAddress propertyAddress, Response response) {
        Log.e("JalriLixPresenter", "success: " + propertyAddress);
        TitledNode node = new TitledNode(true, 200);
        node.setTitle(deviceInfoRequest.getPropertyId());
        node.setBody(propertyAddress);
        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError rError) {
        Log.e("JalriLixPresenter", "Processing failure callback");
        String msg = presenter.getErrorMessage(rError);
        // An invalid token dispatches nothing now. The lookup is repeated after sign-in.
        if (msg.contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new
                    DeviceInfoTokenCallback(this), this);
        } else {
            // This path skips handleError. The name is the error's localized message, and the
            // title keeps the property id as on success.
            TitledNode node = new TitledNode(false, 201);
            node.setTitle(deviceInfoRequest.getPropertyId());
            node.setName(rError.getLocalizedMessage());
            presenter.eventBus.post(node);
        }

    }
}
