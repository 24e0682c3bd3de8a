/*
 * Handles the reply to saving a property's latitude and longitude. Success posts a RefNode on the
 * presenter's eventBus: code 200 with the CoordinatesResponse as its ref when the reply message is
 * non-blank, or 201 named with the raw response's text otherwise. A non-token failure posts a
 * MixedNode tagged 5 after handleError. A failure containing invalidTokenMessage signs in again
 * with a SaveStringsTokenRetry that repeats patchPropertyCoordinates.
 */
package app.presenter;

import android.util.Log;

import app.event.MixedNode;
import app.event.RefNode;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.api.model.CoordinatesResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Save Coordinate Location Retrofit RetrofitCallback
 */
class SaveStringsCallback implements Callback<CoordinatesResponse> {
    final JalriLixPresenter presenter;
    final String propertyId;
    final String latitude;
    final String longitude;

    SaveStringsCallback(
            JalriLixPresenter presenter,
            String propertyId,
            String latitude,
            String longitude
    ) {
        this.presenter = presenter;
        this.propertyId = propertyId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void success(CoordinatesResponse coordinatesResponse, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");

        RefNode node;
        // Success is judged by a non-blank message, not by the absence of an error, so a blank
        // message counts as failure even after a successful HTTP call.
        if (!AppUtils.isBlank(coordinatesResponse.getMessage())) {
            node = new RefNode(true, 200);
            node.setRef(coordinatesResponse);
        } else {
            node = new RefNode(false, 201);
            node.setName(response.toString());
        }

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("JalriLixPresenter", "Processing failure callback");
        if (presenter.getErrorMessage(error).contains(presenter.invalidTokenMessage)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new SaveStringsTokenRetry(this), this);
        } else {
            MixedNode node = new MixedNode(false, 5);
            presenter.handleError(error, node);

            presenter.eventBus.post(node);
        }
    }
}
