package remote;

import com.google.gson.JsonObject;
import com.jalrilix.android.JalriLixApplication;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The lock maker's partner API: pre-pairing data for a lock, the pairing key for the lock's
 * pairing payload, and unpairing. factory.create takes the API's base URL, which the setting
 * "jalrilix.server" can point elsewhere.
 */
public interface PartnerApiClient {

    Factory factory = baseUrl -> new Retrofit.Builder()
            .baseUrl(JalriLixApplication.endpoint(baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(PartnerApiClient.class);

    @POST("prepairing")
    Single<JsonObject> requestPrePairing(@Query("timezone") String timeZone);

    @POST("pairingkey")
    Single<JsonObject> requestPairingKey(@Body JsonObject payload);

    @POST("unpair")
    Completable requestUnpair(@Query("lockName") String lockName);

    interface Factory {
        PartnerApiClient create(String baseUrl);
    }
}
