/*
 * Sets up process-wide services when the app starts and exposes them through a static instance.
 * onCreate stores the instance, opens the log database, starts Sentry error reporting, builds a
 * fresh EventBus and hands it to the presenters and managers, each with a Retrofit proxy made by
 * one of the create*Service factories. It then schedules a periodic log sync and starts telemetry
 * and Firebase Crashlytics. Every factory builds its own OkHttp client with 10-second connect and
 * read timeouts and a Gson converter limited to @Expose fields, and each routes its base URL
 * through endpoint, so one system property can redirect all of them.
 */
package com.jalrilix.android;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaDrm;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import consent.ConsentState;

import app.presenter.JalriLixPresenter;
import app.presenter.RemoteLogManager;
import app.presenter.SunriseSunsetManager;
import app.presenter.TimeManager;
import app.presenter.TwoFactorPresenter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrilix.android.api.JalriLixService;
import com.jalrilix.android.api.RemoteLogService;
import com.jalrilix.android.api.SunriseSunsetService;
import com.jalrilix.android.api.TimeService;
import com.jalrilix.android.api.TwoFAService;
import com.jalrilix.android.service.MyRemoteIntentService;
import com.jalrilix.android.util.SyncLogWork;
import com.squareup.okhttp.OkHttpClient;

import app.util.AppSession;
import app.util.Logger2;

import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import eventbus.EventBus;

import static app.util.AppSession.SessionPrefs;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import telemetry.Telemetry;
import telemetryconfig.TelemetryConfiguration;
import telemetryconfig.TelemetryCredentials;

public class JalriLixApplication extends Application implements Configuration.Provider {

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the Application
     * and run onCreate.
     */
    private static JalriLixApplication instance;
    /**
     * onCreate replaces this first bus before any presenter receives one; the presenters get that
     * replacement, and getEventBus returns it from then on.
     */
    private EventBus eventBus = new EventBus();
    /**
     * Opened lazily by getDatabase and closed in onTerminate when it was opened.
     */
    private SQLiteDatabase database;

    /**
     * Builds the Retrofit proxy for the two-factor API; the base URL comes from the twoFA string
     * resource and passes through endpoint.
     */
    private TwoFAService createTwoFAService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        // The verifier only delegates to the platform default verifier, so hostname checks behave
        // as they do for a plain HttpsURLConnection.
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // Fields without @Expose are skipped both when requests are written and when responses are
        // read, so each model must annotate every field it sends or receives.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // The log level is NONE, so the "SOS" AndroidLog receives no request or response lines.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
                endpoint(getResources().getString(R.string.twoFA))).setConverter(
                new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("SOS")).setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(TwoFAService.class);
    }

    /**
     * Uses the same client and converter setup as createTwoFAService, but the base URL is a fixed
     * string rather than a resource.
     */
    private JalriLixService createJalriLixService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
                endpoint("https://mobile.api.vendor.example/")).setConverter(
                new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("SOS")).setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(JalriLixService.class);
    }


    /**
     * onCreate calls this twice, and each call returns a separate proxy backed by its own OkHttp
     * client.
     */
    private RemoteLogService createRemoteLogService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // When the override property is set, endpoint keeps only the path of this URL and puts it
        // under the override server.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
                endpoint("http://203.0.113.10/log/api.php")).setConverter(
                new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("SOS")).setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(RemoteLogService.class);
    }

    /**
     * The base URL comes from the sunrise_sunset_api_endpoint resource.
     */
    private SunriseSunsetService createSunriseSunsetService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
                endpoint(getResources().getString(R.string.sunrise_sunset_api_endpoint))).setConverter(
                new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("SOS")).setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(SunriseSunsetService.class);
    }

    /**
     * The base URL comes from the time_api_endpoint resource.
     */
    private TimeService createTimeService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(
                endpoint(getResources().getString(R.string.time_api_endpoint))).setConverter(
                new GsonConverter(gson)).setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("SOS")).setClient(new OkClient(okHttpClient))
                .build();
        return restAdapter.create(TimeService.class);
    }

    /**
     * The setting "jalrilix.server" (a system property such as http://127.0.0.1:8080) points every
     * service at that server, each under its own path; unset, the given URL stays.
     */
    public static String endpoint(String url) {
        String server = System.getProperty("jalrilix.server");
        return server == null ? url : server.replaceAll("/$", "") + Uri.parse(url).getPath();
    }

    /**
     * Opens the writable database from Logger2 on the first call and caches it. onCreate calls
     * this early, so later callers reuse the same handle.
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            database = Logger2.getInstance(getApplicationContext()).getWritableDatabase();
        }
        return database;
    }

    /**
     * Returns the device unique id reported by MediaDrm, Base64-encoded without line breaks, or
     * the empty string when any step throws.
     */
    public String getMediaDrmUniqueId() {
        String uniqueIdEncoded = "";
        // Two fixed longs form the DRM scheme UUID that is passed to the MediaDrm constructor.
        final UUID WIDEVINE_SYSTEM_ID = new UUID(-1301668207276963122L, -6645017420763422227L);
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_SYSTEM_ID);
            byte[] uniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            uniqueIdEncoded = Base64.encodeToString(uniqueId, Base64.NO_WRAP);
            Log.e("TAG", "getMediaDRMUniqueId: = " + uniqueIdEncoded);
        } catch (Exception e) {

        } finally {
            // The MediaDrm object is released on both the success path and the failure path.
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
        return uniqueIdEncoded;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before anything else, so getInstance returns this object for the rest of
        // onCreate.
        instance = this;

        // Opens and caches the database up front, before the services that follow are set up.
        getDatabase();

        initErrorReporting();
        initSentry();

        // Replaces the bus created with the field; everything initialised below receives this one.
        eventBus = new EventBus();

        // SessionPrefs is set up before the presenters and managers are initialised.
        SessionPrefs.init(getApplicationContext());

        // Each presenter or manager gets the shared bus and its own service proxy. Activities
        // subscribe to this same bus through getEventBus.
        JalriLixPresenter.init(eventBus, createJalriLixService());
        TimeManager.init(eventBus, createTimeService());
        SunriseSunsetManager.init(eventBus, createSunriseSunsetService());
        TwoFactorPresenter.init(eventBus, createTwoFAService());
        AppSession.init(getApplicationContext());
        RemoteLogManager.init(createRemoteLogService());
        MyRemoteIntentService.init(this, createRemoteLogService());
        // KEEP leaves an already scheduled SyncLogWork in place, so a new app start does not
        // restart its 15-minute period. 15 minutes is also the minimum interval WorkManager allows
        // for periodic work.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("SyncLogWork", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(SyncLogWork.class, 15, TimeUnit.MINUTES).build());

        // All four builder flags are true, and telemetry starts with consent already set to
        // GRANTED.
        TelemetryConfiguration options = new TelemetryConfiguration.Builder(true, true, true, true).build();
        Telemetry.initialize(this, new TelemetryCredentials(
                "YOUR_CLIENT_TOKEN",
                "production",
                "production",
                "YOUR_APPLICATION_ID",
                "SampleApp Android"
        ), options, ConsentState.GRANTED);

        // The result is discarded; the call only makes sure the default Crashlytics instance
        // exists. FirebaseApp is set up here too, for hosts that don't run its init provider.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance();

        getMediaDrmUniqueId();


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the cached database only if getDatabase opened it.
        if (database != null) {
            database.close();
        }
    }

    private void initErrorReporting() {
        initSentry();
    }

    public static JalriLixApplication getInstance() {
        return instance;
    }

    /**
     * Before-send filter: returning null drops the event, so DEBUG-level events never reach
     * Sentry, while events at every other level pass through unchanged.
     */
    private static SentryEvent filterDebugEvents(SentryEvent event, Object hint) {
        return SentryLevel.DEBUG.equals(event.getLevel()) ? null : event;
    }

    /**
     * Installs filterDebugEvents as Sentry's before-send hook.
     */
    private static void configureSentry(SentryAndroidOptions options) {
        options.setBeforeSend((event, hint) -> JalriLixApplication.filterDebugEvents(event, hint));
    }

    /**
     * Starts Sentry for this Application, using the options hook above.
     */
    private void initSentry() {
        SentryAndroid.init(this, options -> JalriLixApplication.configureSentry(options));
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** WorkManager starts on demand with this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Returns the default configuration, with no custom worker factory or executor.
        return new Configuration.Builder().build();
    }

}
