/*
 * Runs smart-lock operations over Bluetooth through RxJava chains and draws a bottom tab bar whose
 * tabs depend on login state and user type. Lock operations read the shared lock field, derive a
 * log name, subscribe to one lock or server call, and send the outcome to a private handler. Most
 * handlers write a remote log line, then call an overridable hook: notifyEvent with a LockEvent on
 * success, or showError on failure. Scan results reach subclasses through onLocksUpdated. Pairing
 * chains a server prepairing request, the lock's pairing, a server key request and the lock's
 * commit. Connection and scan subscriptions sit in two Disposable fields that disconnect and
 * stopScanning release, and onDestroy calls both.
 */
package com.jalrilix.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.bratezo.ble.lock.BleManager;
import co.bratezo.ble.lock.IglooLock;
import co.bratezo.ble.lock.LockingDirection;
import co.bratezo.ble.lock.PinType;

import com.google.gson.JsonObject;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.DeviceInfo;
import com.jalrilix.android.api.model.PropertyCoordinate;

import concurrency.SchedulerSource;
import app.util.AppSession;
import app.util.Logger;
import app.dialogs.DoorProgressDialog;
import org.greenrobot.eventbus.EventBus;
import remote.PartnerApiClient;
import io.reactivex.disposables.Disposable;
import analytics.Analytics;
import java.util.AbstractMap.SimpleEntry;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Nothing in this class assigns the protected lock field, so every lock operation acts on whatever
 * lock a subclass has stored; most operations do nothing when it is null.
 */
public class BaseTabActivity extends BaseActivity {

    /**
     * Tab containers, icons and labels, filled by bindViews inside setupTabs; they stay null until
     * then, so the click listeners and updateTabHighlight depend on setupTabs having run first.
     * The logout icon and label are bound but never restyled.
     */
    LinearLayout jalriLixTab, propertiesTab, mapTab, settingsTab, activeLockTab, manageLockTab, logoutTab;
    ImageView jalriLixIcon, propertiesIcon, mapIcon, settingsIcon, activeLockIcon, manageLockIcon, logoutIcon;
    TextView jalriLixLabel, propertiesLabel, mapLabel, settingsLabel, activeLockLabel, manageLockLabel, logoutLabel;

    /**
     * Id of this screen's own tab, 1 to 6 as listed on setupTabs; a click on the tab with this id
     * starts nothing, and updateTabHighlight lights only this tab.
     */
    private int selectedTab;

    /**
     * The Disposable returned by subscribe is not kept, which the CheckResult lint suppression
     * covers; disconnect, stopScanning and onDestroy therefore do not touch this chain.
     */
    @SuppressLint("CheckResult")
    protected void startPairing() {
        Log.e("BaseTabActivity", "pairWithLock: ");
        // Device default zone ID, in a form such as America/New_York; the same string goes to the
        // server prepairing request and to lock.pair.
        String mTimeZone = TimeZone.getDefault().getID();
        // Fallback used only in log lines when there is no lock or its name is empty; the same
        // name logic is repeated in most operations below.
        String mLockName = "Unknown Lock Name";

        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        // Remote log line; an empty or null userId is written as 0. userId is not assigned
        // anywhere in this class, and userName falls back to Unknown Username in the instance
        // initializer.
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " started pairing process on " + mLockName + "."
        );

        // Any dialog already showing is dismissed before a new one opens, because showProgress
        // replaces progressDialog and the older dialog would otherwise stay up with no reference
        // to it. The same hide-then-show pair marks each later pairing step.
        hideProgress();
        showProgressDialog(this, "Calling prepairing api.");
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " calling prepairing API for " + mLockName + "."
        );

        // pre-pairing payload -> lock pairing -> pairing key -> commit
        String finalMLockName = mLockName;
        // requestPrePairing is subscribed on the scheduler from SchedulerSource; with no
        // observeOn, each later flatMap and both handlers run on whatever thread emitted, which is
        // why showProgress and hideProgress post to the UI thread themselves. A failure at any
        // step skips the rest and lands in onPairFailure.
        partnerApi.requestPrePairing(mTimeZone)
                .subscribeOn(SchedulerSource.scheduler())
                .flatMap(jsonObject -> prepairWithLock(finalMLockName, mTimeZone, jsonObject))
                .flatMap(pairingPayload -> fetchPairingKey(finalMLockName, pairingPayload))
                .flatMap(jsonObject -> commitPairing(finalMLockName, jsonObject))
                .subscribe(pairData -> onPairSuccess(pairData),
                        throwable -> onPairFailure(finalMLockName, throwable));
    }

    /**
     * Does nothing without a lock. enable is logged as "active" or "disabled" once the lock
     * accepts the setting.
     */
    @SuppressLint("CheckResult")
    protected void setAutoRelock(boolean enable, int operationId) {
        if (lock != null) {
            String mLockName = "Unknown Lock Name";
            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                mLockName = lock.getName();
            }

            String finalMLockName = mLockName;
            // enable, the fixed 5 and operationId go to the lock unchanged. Success logs and sends
            // changeAutolock; failure logs and calls showError, with no retry.
            lock.setAutoRelock(enable, 5, operationId)
                    .subscribe(() -> onAutolockChanged(enable, finalMLockName),
                            throwable -> onAutolockFailure(finalMLockName, throwable));
        }
    }

    /**
     * Sets only the master PIN; success sends masterPinAdded straight away, whereas
     * setMasterPinAndPins sends that event only after its extra PINs are also in.
     */
    protected void setMasterPin(final String pass) {
        if (lock != null) {
            String mLockName = "Unknown Lock Name";
            Log.e("BaseTabActivity", "setPin: ");
            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                mLockName = lock.getName();
            }

            String finalMLockName = mLockName;
            lock.setMasterPin(pass, 90)
                    .subscribe(() -> onMasterPinAdded(pass, finalMLockName),
                            throwable -> onMasterPinFailure(pass, finalMLockName, throwable));
        }
    }

    @SuppressLint("CheckResult")
    protected void setMaxIncorrectPin() {
        // Reached from onLockoutDisabled once the key connection succeeded, so the disableLockout
        // event that success sends means both steps worked. The failure path here writes no remote
        // log line, only a local log and showError.
        lock.setMaxIncorrectPin(true, 500, 93)
                .subscribeOn(SchedulerSource.scheduler())
                .subscribe(() -> onMaxIncorrectPinSet(),
                        throwable -> onMaxIncorrectPinFailure(throwable));
    }

    /**
     * First stage of a two-stage flow: once the master PIN is set, onMasterPinAddedThenPins passes
     * newPins to setPinsRecursive. If the master PIN fails, none of newPins is tried and
     * masterPinAdded is never sent.
     */
    protected void setMasterPinAndPins(final String pass, ArrayList<String> newPins) {
        String mLockName = "Unknown Lock Name";
        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        String finalMLockName = mLockName;
        lock.setMasterPin(pass, 90)
                .subscribe(() -> onMasterPinAddedThenPins(pass, finalMLockName, newPins),
                        throwable -> onMasterPinAddFailure(pass, finalMLockName, throwable));
    }

    /**
     * Adds the PINs one lock call at a time, each success re-entering with the shorter list.
     * Example with [A, B]: creates A, list becomes [B]; creates B, list becomes []; the empty list
     * sends masterPinAdded. The caller's list is changed in place and ends empty after full
     * success.
     */
    protected void setPinsRecursive(final ArrayList<String> newPins) {
        String mLockName = "Unknown Lock Name";
        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        Log.e("BaseTabActivity", "setPinsRecursive: pins size = " + newPins.size());
        // An empty list on the first call sends masterPinAdded at once, so setMasterPinAndPins
        // with no extra PINs ends like setMasterPin.
        if (newPins.size() == 0) {
            // complete
            notifyEvent(LockEvent.masterPinAdded, "", "");
        } else {
            final String newPin = newPins.get(0);

            Log.e("BaseTabActivity", "setPinRecursive: newPin");
            Log.e("BaseTabActivity", "setPinRecursive: newPins size = " + newPins.size());

            // Removed before the lock call so the list captured by the success lambda already
            // lacks this PIN; removing it afterwards would make the next round create the same PIN
            // again. A failure ends the run in onPinAddFailure with the rest of the list untried.
            newPins.remove(0);
            if (lock != null) {
                Log.e("BaseTabActivity", "setPin: ");

                String finalMLockName = mLockName;
                lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                        .subscribe(() -> onPinAddedRecursive(newPin, finalMLockName, newPins),
                                throwable -> onPinAddFailure(newPin, finalMLockName, throwable));
            }
        }
    }

    /**
     * Deletes oldPin, then deletes newPin, then creates newPin. Each delete may succeed or fail
     * and the flow always continues, so there are four paths, each ending in its own createPin
     * call and handler pair; every success sends setSalesPin and every failure shows the same
     * sales PIN error.
     */
    protected void setSalesPin(String newPin, final String oldPin) {
        Log.e("BaseTabActivity", "setSalesPin: setSalesPin");
        if (lock != null) {
            Log.e("BaseTabActivity", "setSalesPin: ");
            String mLockName = "Unknown Lock Name";
            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                mLockName = lock.getName();
            }

            String finalMLockName = mLockName;
            // A failed delete of oldPin is neither logged nor shown; recreateSalesPinAfterDelete
            // receives the error and goes on without it.
            lock.deletePin(oldPin, null)
                    .subscribe(() -> deleteOldSalesPin(newPin, finalMLockName),
                            throwable -> recreateSalesPinAfterDelete(newPin, finalMLockName, throwable));
        }
    }

    /**
     * Same four-path structure as setSalesPin with trade handlers: delete oldPin, delete newPin,
     * create newPin, with every create success sending setTradePin.
     */
    protected void setTradePin(String newPin, String oldPin) {
        Log.e("BaseTabActivity", "setTradePin: setTradePin");
        if (lock != null) {
            Log.e("BaseTabActivity", "setTradePin: ");
            String mLockName = "Unknown Lock Name";
            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                mLockName = lock.getName();
            }

            String finalMLockName = mLockName;
            lock.deletePin(oldPin, null)
                    .subscribe(() -> replaceTradePin(newPin, finalMLockName),
                            throwable -> replaceTradePinRetry(newPin, finalMLockName, throwable));
        }
    }


    protected void unlock() {
        Log.v("TESTV", "setUnLock");
        // The name is taken before the null check here; with no lock it stays at the fallback and
        // only the local logs run.
        String mLockName = "Unknown Lock Name";
        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        if (lock != null) {
            Log.e("BaseTabActivity", "setUnLock: ");
            String finalMLockName = mLockName;
            // The lock gets the current time in whole seconds as a long: 1,700,000,123,456 ms /
            // 1000 = 1,700,000,123. Success sends unlock; failure logs remotely and calls
            // showError.
            lock.unlock(System.currentTimeMillis() / 1000L, 101)
                    .subscribe(() -> onUnlockSuccess(finalMLockName),
                            throwable -> onUnlockFailure(finalMLockName, throwable));
        }
    }

    /**
     * selectedTab is stored before the listeners are attached and is read at click time. Tab ids:
     * 1 JalriLix, 2 Settings, 3 Map, 4 Properties, 5 Active Lock, 6 Manage Lock; any other value
     * highlights nothing. Visibility depends on the session, and the user type is compared to
     * "employee" without regard to case. Employees see JalriLix, Active Lock, Manage Lock and
     * Logout. Other logged-in users see JalriLix, Properties, Map and Settings. Logged-out users
     * lose Properties, Settings and Logout, while Active Lock and Manage Lock keep the visibility
     * the layout gives them.
     */
    protected void setupTabs(int selectedTab, EventBus mEventBus, boolean finishActivity) {
        Log.e("BaseTabActivity", "setupTabs: isStackTrace = " + finishActivity);
        this.selectedTab = selectedTab;

        // bindViews must run before the listeners and the visibility code, since both use the
        // fields it fills; findViewById returns null for an id missing from the current layout,
        // and the calls below would then throw.
        bindViews();

        setupTabClickListeners(mEventBus, finishActivity);


        // Three cases: logged in with a user type, logged out, and logged in with a null user type
        // (the last else). The last shows the same tab set as a non-employee, with weight 4
        // instead of 1.25.
        if (AppSession.SessionPrefs.isLoggedIn() && AppSession.SessionPrefs.getUserType() != null) {
            if (AppSession.SessionPrefs.getUserType().equalsIgnoreCase("employee")) {
                propertiesTab.setVisibility(View.GONE);
                settingsTab.setVisibility(View.GONE);
                mapTab.setVisibility(View.GONE);

                activeLockTab.setVisibility(View.VISIBLE);
                manageLockTab.setVisibility(View.VISIBLE);
                logoutTab.setVisibility(View.VISIBLE);

                // Width 0 with a weight splits the row's width by weight ratio, so four visible
                // tabs of 1.25 each get a quarter apiece. Only the ratios matter: the 4f branch
                // gives the same quarters, and the 2.5f branch gives JalriLix and Map equal shares.
                // One LayoutParams object is shared by every tab in the branch.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f);


                jalriLixTab.setLayoutParams(params);
                activeLockTab.setLayoutParams(params);
                manageLockTab.setLayoutParams(params);
                logoutTab.setLayoutParams(params);
            } else {
                // Properties, Map and Settings are not set visible here; they keep whatever
                // visibility the layout or an earlier call gave them.
                activeLockTab.setVisibility(View.GONE);
                manageLockTab.setVisibility(View.GONE);
                logoutTab.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f);


                jalriLixTab.setLayoutParams(params);
                propertiesTab.setLayoutParams(params);
                mapTab.setLayoutParams(params);
                settingsTab.setLayoutParams(params);
            }
        } else if (!AppSession.SessionPrefs.isLoggedIn()) {
            propertiesTab.setVisibility(View.GONE);
            settingsTab.setVisibility(View.GONE);
            logoutTab.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);


            jalriLixTab.setLayoutParams(params);
            mapTab.setLayoutParams(params);
        } else {
            activeLockTab.setVisibility(View.GONE);
            manageLockTab.setVisibility(View.GONE);
            logoutTab.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);


            jalriLixTab.setLayoutParams(params);
            propertiesTab.setLayoutParams(params);
            mapTab.setLayoutParams(params);
            settingsTab.setLayoutParams(params);
        }

        // Runs last and changes only icons and label colours, never visibility, so a selected tab
        // hidden above stays hidden.
        updateTabHighlight();
    }

    /**
     * Built with the AndroidX builder, unlike showLogoutDialog which uses the platform one.
     * Touches outside do not close it, but the back key still can, since setCancelable keeps its
     * default of true. A null onOkClick still gives an Okay button that only closes the dialog.
     */
    protected void showAlert(String title, String text, DialogInterface.OnClickListener onOkClick) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setPositiveButton("Okay", onOkClick);
        Dialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    protected void showProgress(final Context context, final String message,
                                final boolean cancelable, final boolean cancelableOnTouchOutside) {

        Log.e("BaseTabActivity", "showProgress: " + message);
        // Posted to the UI thread so lock and network callbacks on other threads can call it. Each
        // call builds a new dialog and overwrites progressDialog, so callers hide the previous one
        // first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from building or showing the dialog, such as a window token error
                // after the activity has gone, are printed and swallowed so the calling chain goes
                // on.
                try {
                    progressDialog = new DoorProgressDialog(context);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Disposing ends the scan subscription from startScanning; the field is then nulled so a
     * second call, as from onDestroy after connectToLock already stopped the scan, does nothing.
     */
    protected void stopScanning(String where) {
        Log.e("BaseTabActivity", "stopScanning: ");
        if (scanDisposable != null) {
            Log.e("BaseTabActivity", "stopScanning: ");
            scanDisposable.dispose();
            scanDisposable = null;
        }
    }

    @SuppressLint("CheckResult")
    protected void unpair() {
        // The lock drops the pairing first; andThen subscribes to the server request only after
        // that completes, so a failure on the lock means the server is never asked. Both failures
        // share onUnpairFailure.
        if (lock != null) {


            // The raw name, possibly null or empty, is what requestUnpair receives; the fallback
            // name below is used only in log lines.
            String eventName = lock.getName();
            String tempLockName = "Unknown Lock Name";

            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                tempLockName = lock.getName();
            }

            Logger.getInstance().config.info(
                    "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                            userName + " started unpairing " + tempLockName + "."
            );

            String finalTempLockName = tempLockName;
            // The scheduler is applied only to the server request; the lock unpair is subscribed
            // from the calling thread.
            lock.unpair()
                    .andThen(partnerApi.requestUnpair(eventName).subscribeOn(SchedulerSource.scheduler()))
                    .subscribe(() -> onUnpairSuccess(finalTempLockName),
                            throwable -> onUnpairFailure(finalTempLockName, throwable));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The server client is built here on every create; startPairing and unpair use it, so both
        // need onCreate to have run first.
        partnerApi = PartnerApiClient.factory.create("https://partnerapi.bratezo.co/v1/");
        Log.e("BaseTabActivity", "onCreate: lock is null  = " + (lock == null));
        Log.e("BaseTabActivity", "onCreate: connection is null  = " + (connectionDisposable == null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("BaseTabActivity", "onDestroy: ");
        // Only the connection and scan subscriptions are released here; the pairing, PIN, unlock
        // and unpair chains keep no Disposable, so they are not cancelled here.
        disconnect("basedestroy");
        stopScanning("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("BaseTabActivity", "onResume: lock is null  = " + (lock == null));
        Log.e("BaseTabActivity", "onResume: connection is null  = " + (connectionDisposable == null));
    }

    protected void calibrateLockingDirection(final LockingDirection lockingDirection) {
        Log.e("BaseTabActivity", "calibrateLockingDirection: ");
        if (lock != null) {
            String mLockName = "Unknown Lock Name";
            if (lock != null && !TextUtils.isEmpty(lock.getName())) {
                mLockName = lock.getName();
            }

            Logger.getInstance().config.info(
                    "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                            userName + " trying to set lock direction calibration to " + lockingDirection +
                            " on " + mLockName + "."
            );

            String finalMLockName = mLockName;
            // Of the eight arguments only the third, the locking direction, is non-null. Success
            // sends didCalibrateLockingDirection; failure logs the direction and calls showError.
            lock.setCommonSettings(null, null, lockingDirection, null, null, null, null, null)
                    .subscribe(() -> onCalibrateSuccess(lockingDirection, finalMLockName),
                            throwable -> onCalibrateFailure(lockingDirection, finalMLockName, throwable));
        }
    }

    protected void connectToLock(final String name, final String connectKey) {
        Log.v("TESTV", "connectToLock (" + name + ")");
        // Any earlier connection is released first, even when lock turns out to be null below.
        disconnect(name);

        String mLockName = "Unknown Lock Name";
        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        // name is the flow label: it appears in this log line, and onConnectFailure compares it to
        // Activate to choose its message.
        Logger.getInstance().config.info(
                "BRATEZO " + name + " ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " started connecting to " + mLockName + "."
        );
        if (lock != null) {
            // Scanning stops before connecting, so the scan subscription does not run alongside
            // the connection.
            stopScanning(name);
            Log.e("BaseTabActivity", "connectToLock: connectionDisposable");

            String finalMLockName = mLockName;
            // connectKey must be non-null. An empty key reaches the lock as null, while
            // onConnectFailure gets the original string: with any label other than Activate and a
            // key of "", a failure shows the generic message, not the hard-reset one.
            connectionDisposable = lock.connectByStringKey(getApplicationContext(), connectKey.length() == 0 ? null : connectKey)
                    .subscribe(connectedLock -> onConnectSuccess(name, finalMLockName, connectedLock),
                            throwable -> onConnectFailure(name, connectKey, throwable));
        }
    }

    protected void disableLockout(final String name, final String connectKey) {
        Log.v("TESTV", "disableLockout (" + name + ")");
        String mLockName = "Unknown Lock Name";
        if (lock != null && !TextUtils.isEmpty(lock.getName())) {
            mLockName = lock.getName();
        }

        // An empty key stops here with showError before any lock call; connectKey must be
        // non-null, and lock must be set because nothing here checks it.
        if (connectKey.isEmpty()) {
            showError("Error", "Invalid connection key.");
            Log.e("BaseTabActivity", "disableLockout: " + connectKey);
            return;
        }

        String finalMLockName = mLockName;
        // On success onLockoutDisabled goes on to setMaxIncorrectPin, so disableLockout is sent
        // only after that second step succeeds.
        connectionDisposable = lock.connectByStringKey(getApplicationContext(), connectKey)
                .subscribe(connectedLock -> onLockoutDisabled(finalMLockName, connectedLock),
                        throwable -> onDisableLockoutFailure(finalMLockName, name, throwable));
    }

    /**
     * where appears only in the log. Nulling the field makes repeat calls harmless, which matters
     * because onDestroy, connectToLock, onPairSuccess and onUnpairSuccess all call it.
     */
    protected void disconnect(String where) {
        Log.e("BaseTabActivity", "disconnect: " + where);
        if (connectionDisposable != null) {
            Log.e("BaseTabActivity", "disconnect: if (connectionDisposable != null): ");
            connectionDisposable.dispose();
            connectionDisposable = null;
        }
    }

    protected void handlePairData(final SimpleEntry<Integer, JsonObject> pairData) {
        Log.e("BaseTabActivity", "getPairData: ");
        // Both keys must be present: for a missing key get returns null and the isJsonNull call
        // throws. A JSON null becomes an empty string. The Integer key, the commit time, is not
        // used here.
        String key = pairData.getValue().get("payload").isJsonNull() ? "" : pairData.getValue().get("payload").getAsString();
        String lockCode = pairData.getValue().get("masterLockCode").isJsonNull() ? "" : pairData.getValue().get("masterLockCode").getAsString();

        notifyEvent(LockEvent.pair, key, lockCode);
    }

    /**
     * Posted to the UI thread like showProgress, so a hide then a show from one thread run in that
     * order. progressDialog keeps pointing at the dismissed dialog, and dismiss errors are printed
     * and swallowed.
     */
    protected void hideProgress() {
        Log.e("BaseTabActivity", "hideProgress: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(BaseTabActivity.this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Yes clears the session and the stored user data, opens the getting-started
                // screen and finishes this activity; the intent carries no flags, so other
                // activities in the task are left as they are.
                dialog.cancel();
                AppSession.SessionPrefs.clearSession();
                AppSession.SessionPrefs.clearUserData();
                Intent intent = new Intent(getApplicationContext(), GettingStartedActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    protected void showProgressDialog(Context context, String message) {
        // Every progress dialog in this class comes through here: the back key cannot cancel it,
        // but a touch outside can.
        showProgress(context, message, false, true);
    }

    protected void startScanning(String eventName) {
        // Clearing the list sends every lock through the new-lock branch of onLockScanned again,
        // which overwrites its stored flags, so activeStates and pairedStates are not cleared
        // here.
        if (scannedLocks.size() > 0) {
            scannedLocks.clear();
        }

        Log.e("BaseTabActivity", "scanForLocks: ");
        // Low-latency mode is the platform's fastest, highest-power scan setting. Each result goes
        // to onLockScanned and an error to onScanFailed.
        scanDisposable = new BleManager(getApplicationContext())
                .scan(new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build(),
                        new Handler(Looper.getMainLooper()))
                .subscribe(foundLock -> onLockScanned(foundLock),
                        throwable -> onScanFailed(throwable));

    }

    /**
     * Default does nothing; every failure handler here reports only through this hook, so without
     * an override errors reach only the logs.
     */
    protected void showError(String title, String message) {
        // Default empty implementation
    }

    /**
     * Receives the live scannedLocks list itself; an override that keeps the reference sees every
     * later change, including the clear in startScanning.
     */
    protected void onLocksUpdated(ArrayList<IglooLock> locks) {
        // Default empty implementation
    }

    /**
     * Single success hook. pairingPayload and lockCode carry values only for pair, from
     * handlePairData; every other event passes two empty strings.
     */
    protected void notifyEvent(LockEvent event, String pairingPayload, String lockCode) {
        // Default empty implementation
    }

    /**
     * One error consumer serves the whole pairing chain, so the error may come from the server
     * prepairing call, lock.pair, the key request or the commit.
     */
    private
    void onPairFailure(String lockName, Throwable th) throws Exception {
        Log.e("BaseTabActivity", "pairWithLock: error");


        Logger.getInstance().config.error(
                "BRATEZO INSTALL ERROR ON  " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed pairing with " + lockName + " - " + th.getLocalizedMessage() + "."
        );

        showError("Error pairing. If the lock is paired with the Bratezo App, please unpair from Bratezo App and try again on JalriLix. ", th.getLocalizedMessage());

    }

    private
    Single<SimpleEntry<Integer, JsonObject>> commitPairing(String lockName, JsonObject jsonObject) throws Exception {
        Log.e("BaseTabActivity", "pairWithLock: flatMap3");

        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully fetched key from pairing API for " + lockName + "."
        );

        // Seconds since the epoch, cast to int: 1,700,000,000,000 ms becomes 1,700,000,000, which
        // is below Integer.MAX_VALUE (2,147,483,647). The same value goes to the lock and becomes
        // the SimpleEntry key, so onPairSuccess receives it together with the pairing-key response.
        int currentTimeMillis = (int) (System.currentTimeMillis() / 1000);
        // andThen emits the entry only after the lock commit completes; a failed commit sends its
        // error to onPairFailure and no entry is built.
        return lock.commitPairing(currentTimeMillis)
                .andThen(Single.just(new SimpleEntry<>(Integer.valueOf(currentTimeMillis), jsonObject)));
    }

    private
    void onLockScanned(IglooLock iglooLock) throws Exception {

        // Locks are matched by name, so two locks with the same name share one list entry and one
        // pair of stored flags.
        int indexUpdate = -1;

        for (int i = 0; i < scannedLocks.size(); i++) {
            if (scannedLocks.get(i).getName().equals(iglooLock.getName())) {
                indexUpdate = i;
                Log.e("BaseTabActivity", "scanForLocks: scanForLocks = " + i);
                Log.e("BaseTabActivity", "scanForLocks: rssi = " + iglooLock.getRssi());
                Log.e("BaseTabActivity", "scanForLocks: get name = " + iglooLock.getName());
                break;
            }
        }

        if (indexUpdate != -1) {
            Log.e("BaseTabActivity", "scanForLocks: getName = " + scannedLocks.get(indexUpdate).getName() + " - getActive = " + activeStates.get(iglooLock.getName()) + " - getPairedStatus = " + pairedStates.get(iglooLock.getName()));
            Log.e("BaseTabActivity", "scanForLocks : foundLock : getName = " + iglooLock.getName() + " - getActive = " + iglooLock.getActive() + " - getPairedStatus = " + iglooLock.getPairedStatus());
            Log.e("BaseTabActivity", "scanForLocks: if 1");
            // The list and hook change only when the active or paired flag differs from the stored
            // one; a lock seen again with the same flags and a new RSSI leaves the list alone.
            if (activeStates.get(iglooLock.getName()) != iglooLock.getActive() || pairedStates.get(iglooLock.getName()) != iglooLock.getPairedStatus()) {
                Log.e("BaseTabActivity", "scanForLocks: if 1.1");
                // The updated lock goes to the end of the list rather than its old position, so
                // the order follows the latest change.
                scannedLocks.remove(indexUpdate);
                scannedLocks.add(iglooLock);
                onLocksUpdated(scannedLocks);

                activeStates.put(iglooLock.getName(), iglooLock.getActive());
                pairedStates.put(iglooLock.getName(), iglooLock.getPairedStatus());
            }
        } else {

            Log.e("BaseTabActivity", "scanForLocks: else 1");
            // A name not yet in the list is appended, the hook runs, and its flags are recorded
            // for later comparison.
            scannedLocks.add(iglooLock);
            onLocksUpdated(scannedLocks);
            activeStates.put(iglooLock.getName(), iglooLock.getActive());
            pairedStates.put(iglooLock.getName(), iglooLock.getPairedStatus());
        }
    }
    private void bindViews() {
        // Each lookup is in the current content view, so setContentView with a layout holding all
        // 21 ids must have run before setupTabs.
        jalriLixTab = findViewById(R.id.tabJalriLix);
        propertiesTab = findViewById(R.id.tabProperties);
        mapTab = findViewById(R.id.tabMap);
        settingsTab = findViewById(R.id.tabSettings);
        activeLockTab = findViewById(R.id.tabActiveLock);
        manageLockTab = findViewById(R.id.tabManageLock);
        logoutTab = findViewById(R.id.tabLogout);

        jalriLixIcon = findViewById(R.id.ivJalriLix);
        propertiesIcon = findViewById(R.id.ivProperties);
        mapIcon = findViewById(R.id.ivMap);
        settingsIcon = findViewById(R.id.ivSettings);
        activeLockIcon = findViewById(R.id.ivActiveLock);
        manageLockIcon = findViewById(R.id.ivManageLock);
        logoutIcon = findViewById(R.id.ivLogout);

        jalriLixLabel = findViewById(R.id.tvJalriLix);
        propertiesLabel = findViewById(R.id.tvProperties);
        mapLabel = findViewById(R.id.tvMap);
        settingsLabel = findViewById(R.id.tvSettings);
        activeLockLabel = findViewById(R.id.tvActiveLock);
        manageLockLabel = findViewById(R.id.tvManageLock);
        logoutLabel = findViewById(R.id.tvLogout);
    }

    private void setupTabClickListeners(EventBus mEventBus, boolean isStackTrace) {
        Log.e("<><>Child Activity", "" + BaseTabActivity.class.getCanonicalName());
        // JalriLix and Map log separate anonymous events when logged out; these are the tabs shown
        // to logged-out users.
        jalriLixTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.SessionPrefs.isLoggedIn()) {
                    Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_NTER_NOW");
                } else {
                    Analytics.getInstance().logEvent("EVENT_TAB_BAR_ANONYMOUS_SELECT_NTER_NOW");
                }
                // A click on the current tab starts nothing. Otherwise, when finishActivity is
                // true, the activity leaves the bus and finishes before the next screen starts;
                // any exception there is printed and the intent still starts.
                if (selectedTab != 1) {
                    try {
                        if(isStackTrace) {
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, VerifyPropertyIDActivity.class);
                    // With CLEAR_TOP, if that screen already sits in the task, the activities
                    // above it are finished instead of another copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // Properties, Settings, Active Lock and Manage Lock each log one event whatever the login
        // state.
        propertiesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_PROPERTIES");
                if (selectedTab != 4) {
                    try {
                        if(isStackTrace) {
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, PropertiesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        mapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSession.SessionPrefs.isLoggedIn()) {
                    Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_MAP");
                } else {
                    Analytics.getInstance().logEvent("EVENT_TAB_BAR_ANONYMOUS_SELECT_MAP");
                }
                if (selectedTab != 3) {
                    try {
                        if(isStackTrace) {
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, MapViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_SETTINGS");
                if (selectedTab != 2) {
                    try {
                        if(isStackTrace){
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        activeLockTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_ACTIVATE_LOCK");
                if (selectedTab != 5) {
                    try {
                        if(isStackTrace){
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, StartLockActivationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        manageLockTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("EVENT_TAB_BAR_SELECT_MANAGE_LOCK");
                if (selectedTab != 6) {
                    try {
                        if(isStackTrace){
                            mEventBus.unregister(BaseTabActivity.this);
                            finish();
                        }
                    }catch (Exception  e){e.printStackTrace();}
                    Intent intent = new Intent(BaseTabActivity.this, PropertyIDManageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        logoutTab.setOnClickListener(new View.OnClickListener() {
            // Logout has no tab id and checks no selectedTab; every click opens the confirmation
            // dialog.
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    private void updateTabHighlight() {
        // All six tabs are first reset to the off icon and white label, so only the switch below
        // decides which one is lit.
        jalriLixIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarnternowbuttonoff));
        propertiesIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarpropertiesbuttonoff));
        mapIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarmapbuttonoff));
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarsettingsbuttonoff));
        activeLockIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarlockoff));
        manageLockIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarlocklybuttonoff));

        jalriLixLabel.setTextColor(getResources().getColor(android.R.color.white));
        propertiesLabel.setTextColor(getResources().getColor(android.R.color.white));
        mapLabel.setTextColor(getResources().getColor(android.R.color.white));
        settingsLabel.setTextColor(getResources().getColor(android.R.color.white));
        activeLockLabel.setTextColor(getResources().getColor(android.R.color.white));
        manageLockLabel.setTextColor(getResources().getColor(android.R.color.white));

        // Ids follow the table on setupTabs; any other value, such as 0, leaves every tab off.
        switch (selectedTab) {
            case 1:
                jalriLixIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarnternowbuttonon));
                jalriLixLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            case 2:
                settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarsettingsbuttonon));
                settingsLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            case 3:
                mapIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarmapbuttonon));
                mapLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            case 4:
                propertiesIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarpropertiesbuttonon));
                propertiesLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            case 5:
                activeLockIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarlockon));
                activeLockLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            case 6:
                manageLockIcon.setImageDrawable(getResources().getDrawable(R.drawable.tabbarlocklybuttonon));
                manageLockLabel.setTextColor(getResources().getColor(com.jalrilix.android.R.color.colorToolbarOrange));
                break;
            default:
                break;
        }
    }

    /**
     * Values passed to notifyEvent. masterPinAdded comes from setMasterPin and from the end of
     * setPinsRecursive; disableLockout comes after setMaxIncorrectPin succeeds; pair carries the
     * key and code from handlePairData.
     */
    public enum LockEvent {
        connect, masterPinAdded, changeAutolock, pair, unPair, unlock, setMaxIncorrect, disableLockout, didCalibrateLockingDirection, setSalesPin, setTradePin
    }


    /**
     * Latest progress dialog; each showProgress replaces it and hideProgress dismisses it, both on
     * the UI thread.
     */
    protected DoorProgressDialog progressDialog;

    /**
     * At most one entry per lock name in the current scan: onLockScanned adds or moves entries,
     * startScanning clears it, and onLocksUpdated receives this list itself.
     */
    public ArrayList<IglooLock> scannedLocks;
    /**
     * Scan subscription, held until stopScanning disposes and nulls it.
     */
    public Disposable scanDisposable;
    /**
     * Connection subscription from connectToLock or disableLockout; disconnect disposes and nulls
     * it.
     */
    public Disposable connectionDisposable;
    public final String logTag = "BaseTabActivity";


    /**
     * userName and userId appear only in remote log lines.
     */
    String userName;
    String userId;
    PropertyCoordinate currentUser;
    /**
     * Last active and paired flags seen per lock name; onLockScanned compares new results against
     * them. Hashtable rejects null keys and values, so lock names and flags must be non-null.
     */
    private Hashtable<String, Boolean> activeStates;
    private Hashtable<String, Boolean> pairedStates;
    ArrayList<DeviceInfo> properties;
    protected IglooLock lock;
    protected PartnerApiClient partnerApi;

    {
        scannedLocks = new ArrayList<>();
        userName = TextUtils.isEmpty(AppSession.SessionPrefs.getUserName(true)) ? "Unknown Username" : AppSession.SessionPrefs.getUserName(true);
        activeStates = new Hashtable<String, Boolean>();
        pairedStates = new Hashtable<String, Boolean>();
        properties = new ArrayList<>();
    }

    /**
     * Deletes the new PIN (newPin), not oldPin, before it is created again; reached only after oldPin
     * was deleted.
     */
    private
    void replaceTradePin(String newPin, String lockName) throws Exception {
        // Success and failure of this delete both go on to createPin for newPin, through different
        // methods with matching results.
        lock.deletePin(newPin, null)
                .subscribe(() -> createTradePinAfterDelete(newPin, lockName),
                        throwable -> createTradePinAfterDeleteFailure(newPin, lockName, throwable));
    }
    private
    void onScanFailed(Throwable th) throws Exception {
        // The error ends the scan subscription; scanning resumes only when startScanning is called
        // again.
        showError("Error", "Error scanning for locks. " + th.getLocalizedMessage());
    }

    /**
     * Last step on the sales path where both deletes succeeded.
     */
    private void createSalesPinAfterDelete(String newPin, String finalMLockName) throws Exception {
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onSalesPinAddedLast(newPin, finalMLockName),
                        throwable -> onSalesPinFailureLast(newPin, finalMLockName, throwable));
    }

    private
    void createSalesPinAfterDeleteFailure(String newPin, String lockName, Throwable th) throws Exception {
        // Last step on the sales path where oldPin was deleted but deleting newPin failed; that
        // error is not logged or shown.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onSalesPinAdded(newPin, lockName),
                        throwable -> onSalesPinFailure(newPin, lockName, throwable));
    }
    private
    void onSalesPinFailureLast(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the sales path where both deletes succeeded; same log and message as the
        // other three sales failure handlers.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add sales pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting sales pin. " + th.getLocalizedMessage());
    }

    private
    void onSalesPinAddedAgain(String newPin, String lockName) throws Exception {
        // Success end of the sales path where both deletes failed; logs and sends setSalesPin like
        // the other three success handlers.
        Log.e("BaseTabActivity", "subscribe: setSalesPin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added sales pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setSalesPin, "", "");

    }

    private
    void createSalesPinRetry(String newPin, String lockName) throws Exception {
        // Creates newPin on the sales path where deleting oldPin failed but deleting newPin
        // succeeded.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onSalesPinAddedRetry(newPin, lockName),
                        throwable -> onSalesPinFailureRetry(newPin, lockName, throwable));
    }

    private
    void recreateSalesPinAfterDelete(String newPin, String lockName, Throwable th) throws Exception {
        // Reached when deleting oldPin failed; th is neither logged nor shown, and the flow goes
        // on by deleting newPin.
        lock.deletePin(newPin, null)
                .subscribe(() -> createSalesPinRetry(newPin, lockName),
                        throwable -> createSalesPinAfterFailure(newPin, lockName, throwable));
    }

    private void createSalesPinAfterFailure(String newPin, String finalMLockName, Throwable th) throws Exception {
        // Creates newPin on the sales path where both deletes failed; the PIN is still attempted.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onSalesPinAddedAgain(newPin, finalMLockName),
                        throwable -> onSalesPinFailureAgain(newPin, finalMLockName, throwable));
    }

    private
    void onSalesPinAddedRetry(String newPin, String lockName) throws Exception {
        // Success end of the sales path where oldPin's delete failed and newPin's succeeded.
        Log.e("BaseTabActivity", "subscribe: setSalesPin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added sales pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setSalesPin, "", "");

    }

    private
    void onSalesPinFailureRetry(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the sales path where oldPin's delete failed and newPin's succeeded.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add sales pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting sales pin. " + th.getLocalizedMessage());
    }

    private
    void onSalesPinAddedLast(String newPin, String lockName) throws Exception {
        // Success end of the sales path where both deletes succeeded.
        Log.e("BaseTabActivity", "subscribe: setSalesPin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added sales pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setSalesPin, "", "");

    }

    private
    void onSalesPinFailureAgain(String newPin, String lockName, Throwable th) throws Exception {
        // Failure end of the sales path where both deletes failed.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add sales pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting sales pin. " + th.getLocalizedMessage());
    }

    private
    void onTradePinFailure(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the trade path where oldPin was deleted but deleting newPin failed.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add trade pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting trade pin. " + th.getLocalizedMessage());
    }

    private
    void onTradePinAddedAgain(String newPin, String lockName) throws Exception {
        // Success end of the trade path where both deletes succeeded.
        Log.e("BaseTabActivity", "subscribe: setTradePin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added trade pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setTradePin, "", "");
    }

    private
    void onTradePinAddedRetry(String newPin, String lockName) throws Exception {
        // Success end of the trade path where oldPin's delete failed and newPin's succeeded.
        Log.e("BaseTabActivity", "subscribe: setTradePin");
        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added trade pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setTradePin, "", "");
    }

    private void onTradePinSuccess(String newPin, String lockName) throws Exception {
        // Success end of the trade path where oldPin was deleted and deleting newPin failed.
        Log.e("BaseTabActivity", "subscribe: setTradePin");
        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added trade pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setTradePin, "", "");
    }

    private void onTradePinFailureRetry(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the trade path where oldPin's delete failed and newPin's succeeded.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add trade pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting trade pin. " + th.getLocalizedMessage());
    }

    private
    void onTradePinFailureAgain(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the trade path where both deletes succeeded.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add trade pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting trade pin. " + th.getLocalizedMessage());
    }

    private
    void createTradePinRetry(String newPin, String lockName) throws Exception {
        // Creates newPin after oldPin's delete failed and newPin's delete succeeded.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onTradePinAddedRetry(newPin, lockName),
                        throwable -> onTradePinFailureRetry(newPin, lockName, throwable));
    }

    private
    void replaceTradePinRetry(String newPin, String lockName, Throwable th) throws Exception {
        // Reached when deleting oldPin failed; th is dropped and the flow continues by deleting
        // newPin.
        lock.deletePin(newPin, null)
                .subscribe(() -> createTradePinRetry(newPin, lockName),
                        throwable -> createTradePinAfterFailure(newPin, lockName, throwable));
    }

    private void createTradePinAfterFailure(String newPin, String finalMLockName, Throwable th) throws Exception {
        // Creates newPin after both deletes failed.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onTradePinAdded(newPin, finalMLockName),
                        throwable -> onTradePinAddFailed(newPin, finalMLockName, throwable));
    }

    private
    void createTradePinAfterDeleteFailure(String newPin, String lockName, Throwable th) throws Exception {
        // Creates newPin after oldPin was deleted and deleting newPin failed; that error is not
        // logged or shown.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onTradePinSuccess(newPin, lockName),
                        throwable -> onTradePinFailure(newPin, lockName, throwable));
    }

    private void createTradePinAfterDelete(String newPin, String finalMLockName) throws Exception {
        // Creates newPin after both deletes succeeded.
        lock.createPin(newPin, PinType.PERMANENT, null, null, 90)
                .subscribe(() -> onTradePinAddedAgain(newPin, finalMLockName),
                        throwable -> onTradePinFailureAgain(newPin, finalMLockName, throwable));
    }

    private
    void onTradePinAddFailed(String newPin, String lockName, Throwable th) throws Exception {

        // Failure end of the trade path where both deletes failed.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add trade pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting trade pin. " + th.getLocalizedMessage());
    }

    private
    void onTradePinAdded(String newPin, String lockName) throws Exception {
        // Success end of the trade path where both deletes failed.
        Log.e("BaseTabActivity", "subscribe: setTradePin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added trade pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setTradePin, "", "");
    }


    private
    void onUnlockFailure(String lockName, Throwable th) throws Exception {

        // Logs the failed unlock remotely with the error text, then reports it through showError;
        // no event is sent.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to unlock " + lockName + " - " + th.getLocalizedMessage() + "."
        );
        showError("Error", "Error unlock. " + th.getLocalizedMessage());
    }

    private
    void onCalibrateFailure(LockingDirection lockingDirection, String lockName, Throwable th) throws Exception {

        // The attempted direction goes into the remote line, so the log shows which value the
        // failed call carried.
        Logger.getInstance().config.error(
                "BRATEZO INSTALL ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to set lock direction calibration to  " + lockingDirection +
                        " on " + lockName + " " + th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting calibrateLockingDirection. " + th.getLocalizedMessage());
    }

    private
    void onUnpairFailure(String lockName, Throwable th) throws Exception {

        // One handler for both steps of unpair, so the error may come from the lock or from the
        // server request; when the server step fails the lock call has already completed.
        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to unpair " + lockName + " - " + th.getLocalizedMessage()
        );
        showError("Error", "Error unpairing pin. " + th.getLocalizedMessage() + ".");
    }




    private
    void onAutolockFailure(String lockName, Throwable th) throws Exception {

        // Logs remotely and reports through showError; no event is sent, so subscribers see
        // changeAutolock only on success.
        Logger.getInstance().config.error(
                "BRATEZO INSTALL ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to set autorelock setting on " + lockName + " - " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting autorelock. " + th.getLocalizedMessage());
    }

    private
    void onMasterPinAdded(String masterPin, String lockName) throws Exception {

        // Only the lock name is written to the log, not the PIN itself.
        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added master pin to " + lockName + "."
        );
        notifyEvent(LockEvent.masterPinAdded, "", "");
    }

    private
    void onMasterPinFailure(String masterPin, String lockName, Throwable th) throws Exception {

        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + "  failed to add master pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting master pin. " + th.getLocalizedMessage());
    }

    private void onMaxIncorrectPinSet() throws Exception {
        // Sends disableLockout, the event that closes the flow begun in disableLockout.
        Log.e("BaseTabActivity", "setMaxIncorrectPin: ");
        notifyEvent(LockEvent.disableLockout, "", "");
    }

    private
    void onMaxIncorrectPinFailure(Throwable th) throws Exception {
        // Only a local log and showError; no remote line is written for this failure.
        Log.e("BaseTabActivity", "setMaxIncorrectPin: error =  " + th.getLocalizedMessage());
        showError("Error", "set max incorrect pin:" + th.getLocalizedMessage());
    }

    private
    void onMasterPinAddedThenPins(String masterPin, String lockName, ArrayList newPins) throws Exception {

        // Logged under the install label, unlike the success of setMasterPin, then the list is
        // handed on for the per-PIN run.
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added master pin to " + lockName + "."
        );
        setPinsRecursive(newPins);
    }

    private
    void onMasterPinAddFailure(String masterPin, String lockName, Throwable th) throws Exception {

        // Failure end of setMasterPinAndPins; the extra PINs are not tried.
        Logger.getInstance().config.error(
                "BRATEZO INSTALL ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + "  failed to add master pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting master pin. " + th.getLocalizedMessage());
    }

    private
    void onPinAddedRecursive(String newPin, String lockName, ArrayList newPins) throws Exception {

        // newPins here is the list setPinsRecursive already shortened, so its size is the count
        // still to add.
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added pin to " + lockName + "."
        );
        Log.e("BaseTabActivity", "subscribe: setPinsRecursive: newPins size = " + newPins.size());
        setPinsRecursive(newPins);
    }

    private
    void onPairSuccess(SimpleEntry<Integer, JsonObject> tlvEntry) throws Exception {
        Log.e("BaseTabActivity", "pairWithLock: subscribe");
        // The connection is released before handlePairData sends pair, so pair subscribers find no
        // live connection subscription.
        disconnect("Activate");
        handlePairData(tlvEntry);
    }

    private
    void onPinAddFailure(String newPin, String lockName, Throwable th) throws Exception {

        // Ends the PIN run; PINs after the failed one stay in the list untried and masterPinAdded
        // is not sent.
        Logger.getInstance().config.error(
                "BRATEZO INSTALL ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add pin to " + lockName + " " +
                        th.getLocalizedMessage()
        );
        showError("Error", "Error setting master pin. " + th.getLocalizedMessage() + ".");
    }

    /**
     * Wraps the lock's pairingPayload as {"payload": pairingPayload} for the pairing-key request.
     * lockName is used only in logs.
     */
    private
    Single<JsonObject> fetchPairingKey(String lockName, String pairingPayload) throws Exception {
        Log.e("BaseTabActivity", "pairWithLock: flatMap2");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("payload", pairingPayload);
        hideProgress();
        showProgressDialog(this, "Calling get key from pairing api.");


        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " fetching key from pairing API for " + lockName + "."
        );
        // The key request is returned, not subscribed, so flatMap subscribes to it and passes its
        // JsonObject on to commitPairing.
        return partnerApi.requestPairingKey(jsonObject);
    }

    private
    Single<String> prepairWithLock(String lockName, String timeZone, JsonObject jsonObject) throws Exception {
        Log.e("BaseTabActivity", "pairWithLock: flatMap1");
        String asString = "";
        // Without a payload key, showError is called and lock.pair receives an empty string; the
        // chain still continues, and any error from the lock goes to onPairFailure.
        if (jsonObject.has("payload") && !jsonObject.isJsonNull()) {

            Logger.getInstance().config.info(
                    "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                            userName + " successfully called prepairing API for " + lockName + "."
            );
            asString = jsonObject.get("payload").getAsString();
        } else {
            showError("Error", "Missing payload from server.");
        }
        // The success message is shown before lock.pair is subscribed, so it stays up while the
        // lock pairs.
        hideProgress();
        showProgressDialog(this, "Success on prepairing api.");
        // Returns the lock's pairing payload as a Single; flatMap subscribes to it and passes the
        // string to fetchPairingKey.
        return lock.pair(asString, timeZone);
    }

    private
    void onSalesPinFailure(String newPin, String lockName, Throwable th) throws Exception {

        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to add sales pin to " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        showError("Error", "Error setting sales pin. " + th.getLocalizedMessage());
    }

    private
    void onSalesPinAdded(String newPin, String lockName) throws Exception {
        // Success end of the sales path where oldPin was deleted and deleting newPin failed.
        Log.e("BaseTabActivity", "subscribe: setSalesPin");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully added sales pin to " + lockName + "."
        );
        notifyEvent(LockEvent.setSalesPin, "", "");
    }

    private
    void onUnlockSuccess(String lockName) throws Exception {

        // Logged remotely before the unlock event is sent to subscribers.
        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully unlocked " + lockName + "."
        );
        notifyEvent(LockEvent.unlock, "", "");
    }

    private
    void onCalibrateSuccess(LockingDirection lockingDirection, String lockName) throws Exception {

        // The direction goes into the remote line so the log records the value that was set.
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully set lock direction calibration to " +
                        lockingDirection + " on " + lockName + "."
        );
        notifyEvent(LockEvent.didCalibrateLockingDirection, "", "");
    }

    private
    void onUnpairSuccess(String lockName) throws Exception {
        // Runs after both the lock and the server unpair, so the connection is released only when
        // both succeeded.
        disconnect("Manage");

        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully unpaired " + lockName + "."
        );
        notifyEvent(LockEvent.unPair, "", "");
    }

    private
    void onAutolockChanged(boolean enabled, String lockName) throws Exception {

        // enabled only picks the word in the log line; the changeAutolock event itself carries no
        // value.
        Logger.getInstance().config.info(
                "BRATEZO INSTALL ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully set autorelock to " + (enabled ? "active" : "disabled") +
                        " on " + lockName + "."
        );
        notifyEvent(LockEvent.changeAutolock, "", "");
    }

    private
    void onConnectSuccess(String eventName, String lockName, IglooLock iglooLock) throws Exception {

        // The connectedLock argument is not stored; later operations keep using the lock field.
        Logger.getInstance().config.info(
                "BRATEZO " + eventName + " ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully connected to " + lockName + "."
        );
        notifyEvent(LockEvent.connect, "", "");
    }

    /**
     * eventName is the name passed to connectToLock. "Activate" always gets
     * the wake-the-lock message. Otherwise an empty key gets the generic message and a non-empty
     * key gets the hard-reset message.
     */
    private
    void onConnectFailure(String eventName, String connectKey, Throwable th) throws Exception {
        Log.v("TESTV", "connectToLock: error :" + th.getLocalizedMessage());
        Log.e("BaseTabActivity", "connectToLock:Error =  " + th.getLocalizedMessage());
        if (eventName.equalsIgnoreCase("Activate")) {
            showError("Error", "No connection. Wake the lock with a press to the keypad, and tap the Refresh button on the app.");
        } else if (TextUtils.isEmpty(connectKey)) {
            showError("Error", "Error connecting to lock. " + th.getLocalizedMessage());
        } else {
            showError("Error", "Error connecting to lock. The Connection Key is no longer valid. Please perform a HARD RESET and try to pair again. " + th.getLocalizedMessage());
        }
    }

    private
    void onLockoutDisabled(String lockName, IglooLock iglooLock) throws Exception {

        // Logged as success once the key connection works, before setMaxIncorrectPin has run; that
        // step's own result decides whether disableLockout is sent.
        Logger.getInstance().config.info(
                "BRATEZO MANAGE ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " successfully disabled lockout on " + lockName + "."
        );
        setMaxIncorrectPin();
    }

    private
    void onDisableLockoutFailure(String lockName, String eventName, Throwable th) throws Exception {
        Log.v("TESTV", "connectToLock: error :" + th.getLocalizedMessage());
        Log.e("BaseTabActivity", "connectToLock:Error =  " + th.getLocalizedMessage());

        Logger.getInstance().config.error(
                "BRATEZO MANAGE ERROR ON " + (TextUtils.isEmpty(userId) ? "0" : userId) + ": " +
                        userName + " failed to disable lockout on " + lockName + " " +
                        th.getLocalizedMessage() + "."
        );
        // Called with the lock name first and the flow label second; Activate gets the wake
        // message, and any other label gets the generic one whatever the key.
        if (eventName.equalsIgnoreCase("Activate")) {
            showError("Error", "No connection. Wake the lock with a press to the keypad, and tap the Refresh button on the app.");
        } else {
            showError("Error", "Error connecting to lock. " + th.getLocalizedMessage());
        }
    }

    /**
     * Despite its name, this deletes the new PIN (newPin), not the old one; it runs only after oldPin
     * was removed. Its success and its failure both lead on to creating the new PIN, so a failed
     * delete here never stops the flow and is never reported.
     */
    private
    void deleteOldSalesPin(String newPin, String lockName) throws Exception {
        lock.deletePin(newPin, null)
                .subscribe(() -> createSalesPinAfterDelete(newPin, lockName),
                        throwable -> createSalesPinAfterDeleteFailure(newPin, lockName, throwable));
    }

}
