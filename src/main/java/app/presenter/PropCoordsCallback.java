/*
 * Handles the reply to a property-coordinates request. Success builds a MixedNode tagged 5,
 * holding the reply as its header when the reply's error is blank or the error text otherwise. It
 * copies the requested property id onto the header and saves the persona template id and
 * disposition in AppSession when present. Every outcome except the token path is posted on the
 * presenter's eventBus with the request's coordinate under "PropCoords"; a failure containing
 * invalidTokenMessage signs in again with a PropCoordsTokenRetry.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import app.event.MixedNode;
import app.event.Node;
import app.util.AppSession;
import app.util.AppUtils;

import com.jalrilix.android.api.model.PropertyCoordinate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * PropertyCoordinate Retrofit RetrofitCallback
 */
class PropCoordsCallback implements Callback<PropertyCoordinate> {
    final JalriLixPresenter presenter;
    final PropertyCoordinate coordinate;

    PropCoordsCallback(JalriLixPresenter presenter, PropertyCoordinate coordinate) {
        this.presenter = presenter;
        this.coordinate = coordinate;
    }

    @Override
    public void success(PropertyCoordinate reply, Response response) {
        Log.d("JalriLixPresenter", "Processing success callback");

        MixedNode node;
        // A blank error means the reply is usable; otherwise the node is built from the error text
        // alone and no header is set here.
        if (AppUtils.isBlank(reply.getError())) {
            node = new MixedNode(true, 5);
            node.setHeader(reply);
        } else {
            node = new MixedNode(reply.getError(), 5);
        }

        // Any exception in this block is printed and swallowed, so the node still gets the
        // PropCoords extra and is posted.
        try {
            PropertyCoordinate propertyCoordinate = node.getHeader();

            // The request's property id overwrites the one in the reply, tying the header to the
            // property that was asked for.
            propertyCoordinate.setPropertyId(coordinate.getPropertyId());
            node.setHeader(propertyCoordinate);

            if (!TextUtils.isEmpty(propertyCoordinate.getPersonaTemplateId())) {
                Log.e("JalriLixPresenter", "success: getPropertyCoordinates propertyCoordinate.getPersonaTemplateId() = " + propertyCoordinate.getPersonaTemplateId());
                // The property id is saved only together with a non-empty persona template id.
                AppSession.instance.saveId(propertyCoordinate.getPropertyId());
                AppSession.instance.putString("personaTemplateId", propertyCoordinate.getPersonaTemplateId());
            }
            if (!TextUtils.isEmpty(propertyCoordinate.getPropertyDisposition())) {
                Log.e("JalriLixPresenter", "getPropertyCoordinates: propertyCoordinate.getPropertyDisposition = " + propertyCoordinate.getPropertyDisposition());
                AppSession.instance.putString("propertyDisposition", propertyCoordinate.getPropertyDisposition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        putPropCoords(node);

        presenter.eventBus.post(node);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("JalriLixPresenter", "Processing failure callback");

        MixedNode node = new MixedNode(false, 5);

        // Unlike the other callbacks, both strings pass through emptyIfInvalid before the
        // contains check.
        String message = AppUtils.emptyIfInvalid(presenter.getErrorMessage(error));
        String invalidToken = AppUtils.emptyIfInvalid(presenter.invalidTokenMessage);
        if (message.contains(invalidToken)) {
            String credentials = AppSession.SessionPrefs.getCredentials();
            presenter.signInSavedCredentials(credentials, new PropCoordsTokenRetry(this), this);
        } else {
            presenter.handleError(error, node);

            putPropCoords(node);

            presenter.eventBus.post(node);
        }
    }

    private void putPropCoords(Node node) {
        node.putExtra("PropCoords", coordinate);
    }
}
