/*
 * Sends two-factor requests through a Retrofit TwoFAService and reports each outcome as a
 * CompositeNode posted on an EventBus. init stores one shared instance, which getInstance returns;
 * before init it returns null. getTwoFa tags its events 4 and verifyCode tags them 5, and each
 * attaches the original request as an extra. Each request that ends in success or failure posts
 * exactly one event, whether it succeeds, returns an error text or fails.
 */
package app.presenter;

import android.util.Log;

import app.event.CompositeNode;
import app.event.Node;
import app.twofa.TwoFA;
import app.twofa.TwoFAVerifyCode;
import app.util.AppSession;
import app.util.AppUtils;
import org.greenrobot.eventbus.EventBus;

import com.jalrilix.android.api.TwoFAService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TwoFactorPresenter extends BaseErrorHandler {
    private EventBus view;
    public static TwoFactorPresenter instance;
    private TwoFAService service;

    private TwoFactorPresenter(EventBus view, TwoFAService service) {
        this.view = view;
        this.service = service;
    }

    public void getTwoFa(final TwoFA twoFa) {
        Log.d("TwoFAPresenter", "Processing getTime");
        // Both calls send the session's last update date along with the request.
        String lastUpdateDate = AppSession.getLastUpdateDate();
        service.get2fa(lastUpdateDate, twoFa, new Callback<TwoFA>() {
            @Override
            public void success(TwoFA t, Response response) {
                Log.d("TwoFAPresenter", "Processing success callback");
                CompositeNode node = null;
                // A blank error field means success, so the node is marked true and carries the
                // response. Otherwise the node carries the error text.
                if (AppUtils.isBlank(t.getError())) {
                    node = new CompositeNode(true, 4);
                    node.setHandler(t);
                } else {
                    node = new CompositeNode(t.getError(), 4);
                }
                addExtra(node);
                view.post(node);
            }

            @Override
            public void failure(final RetrofitError error) {
                Log.d("TwoFAPresenter", "Processing failure callback");
                // A network or HTTP failure starts as a false node, which handleError fills in
                // before it is posted.
                CompositeNode node = new CompositeNode(false, 4);
                TwoFactorPresenter.this.handleError(error, node);
                addExtra(node);
                view.post(node);
            }

            private void addExtra(Node node) {
                // Subscribers find the original request under the key "2fa", which ties each event
                // to its request.
                node.putExtra("2fa", twoFa);
            }

        });
    }

    public void verifyCode(final TwoFAVerifyCode verifyCodeRequest) {
        Log.d("TwoFAPresenter", "Processing getTime");
        String lastUpdateDate = AppSession.getLastUpdateDate();
        service.verifycode(lastUpdateDate, verifyCodeRequest, new Callback<TwoFAVerifyCode>() {
            @Override
            public void success(TwoFAVerifyCode t, Response response) {
                Log.d("TwoFAPresenter", "Processing success callback");
                CompositeNode node = null;
                if (AppUtils.isBlank(t.getError())) {
                    node = new CompositeNode(true, 5);
                    // Unlike getTwoFa, the response is stored here with setCallback.
                    node.setCallback(t);
                } else {
                    node = new CompositeNode(t.getError(), 5);
                }
                addExtra(node);
                view.post(node);
            }

            @Override
            public void failure(final RetrofitError error) {
                Log.d("TwoFAPresenter", "Processing failure callback");
                CompositeNode node = new CompositeNode(false, 5);
                TwoFactorPresenter.this.handleError(error, node);
                addExtra(node);
                view.post(node);
            }

            private void addExtra(Node node) {
                // Here the request is stored under the key "verifycode".
                node.putExtra("verifycode", verifyCodeRequest);
            }

        });

    }

    public static TwoFactorPresenter getInstance() {
        return instance;
    }

    public static void init(EventBus view, TwoFAService service) {
        // Replaces any earlier instance. Code already holding the old instance keeps using its bus
        // and service.
        instance = new TwoFactorPresenter(view, service);
    }
}
