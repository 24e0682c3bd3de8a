package app.presenter;

import com.jalrilix.android.JalriLixApplication;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit 2 client of the remote log server (the one RemoteLogService posts to), used by
 * SyncLogWork to send the local log rows.
 */
public class ApiClient {

    public interface Service {
        @FormUrlEncoded
        @POST("log")
        Call<ApiResponse> saveLog(@Field("tag") String tag, @Field("message") String message,
                @Field("install_id") String installId);
    }

    /**
     * Built on each call, so the base URL follows the "jalrilix.server" setting at that time.
     */
    public static Service getService() {
        return new Retrofit.Builder()
                .baseUrl(JalriLixApplication.endpoint("http://203.0.113.10/log/api.php/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }
}
