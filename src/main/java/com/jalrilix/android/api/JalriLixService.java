/*
 * Declares the app's main REST API as a Retrofit 1 interface. A RestAdapter turns each void method
 * with a trailing Callback into an asynchronous HTTP call, and Gson maps the JSON reply to the
 * callback's type. The calls cover property lookup, lock codes, lock install and retire, customer
 * and staff sign-up and sign-in, surveys, visits and offers. The caller supplies a token for the
 * x-auth-token header on nearly every call, including sign-in and sign-up.
 */
package com.jalrilix.android.api;

import com.google.gson.JsonObject;
import com.jalrilix.android.api.model.BackupCodes;
import com.jalrilix.android.api.model.CommunityCodes;
import com.jalrilix.android.api.model.CustomerProfile;
import com.jalrilix.android.api.model.EmailCheck;
import com.jalrilix.android.api.model.EmployeeSignin;
import com.jalrilix.android.api.model.LockCredentials;
import com.jalrilix.android.api.model.LockStatus2;
import com.jalrilix.android.api.model.MessageResponse;
import com.jalrilix.android.api.model.NamedPropertyList;
import com.jalrilix.android.api.model.PasswordChangeRequest;
import com.jalrilix.android.api.model.PropertyAddress;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.PropertyFavorite;
import com.jalrilix.android.api.model.PropertySummary;
import com.jalrilix.android.api.model.RentalApplication;
import com.jalrilix.android.api.model.ResidentRegistration;
import com.jalrilix.android.api.model.ResponseMessage;
import com.jalrilix.android.api.model.Settings;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyAnswer;
import com.jalrilix.android.api.model.SurveyQuestion;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitIdResponse;
import com.jalrilix.android.api.model.VisitLog;
import com.jalrilix.android.api.model.VisitorSignin;
import com.jalrilix.android.api.model.AccountCredentials;
import com.jalrilix.android.api.model.CoordinatesResponse;
import com.jalrilix.android.api.model.DeviceInfoRequest;
import com.jalrilix.android.api.model.DispositionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit binds each argument by its annotation, not its position, so the shifting order of
 * token, path and body parameters does not change the request. Callers must still pass arguments
 * in each method's own declared order. The Callback must stay last for Retrofit 1 to treat the
 * call as asynchronous.
 */
public interface JalriLixService {

    @GET("/properties/communities")
    void getCommunities(@Header("x-auth-token") String token, Callback<List<NamedPropertyList>> cb);

    /**
     * All three values go out as query strings exactly as given. For example, "40.1", "-75.2" and
     * "5" request /properties/nearby?latitude=40.1&longitude=-75.2&distance=5.
     */
    @GET("/properties/nearby")
    void getNearbyProperties(@Header("x-auth-token") String token, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("distance") String distance, Callback<List<PropertySummary>> responseCb);

    /**
     * Uses the same end point as getNearbyProperties but sends no distance parameter at all. It
     * still sends the token header.
     */
    @GET("/properties/nearby")
    void getNearbyPropertiesAnonymously(@Header("x-auth-token") String token, @Query("latitude") String latitude, @Query("longitude") String longitude, Callback<List<PropertySummary>> responseCb);

    /**
     * Unlike the other property lists, search results are parsed as DeviceInfoRequest items rather
     * than PropertySummary.
     */
    @GET("/properties/search")
    void getSearchProperties(@Header("x-auth-token") String token, @Query("q") String query, Callback<List<DeviceInfoRequest>> cb);

    @GET("/properties/favorite")
    void getFavouriteProperties(@Header("x-auth-token") String token, Callback<List<PropertySummary>> responseCb);

    @GET("/properties/visited")
    void getVisitedProperties(@Header("x-auth-token") String token, Callback<List<PropertySummary>> responseCb);

    /**
     * Fetches the whole property resource. By default Gson keeps only the fields that
     * PropertyCoordinate declares and skips the rest of the JSON.
     */
    @GET("/properties/{propertyID}")
    void getPropertyCoordinates(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<PropertyCoordinate> cb);

    /**
     * The body is a raw JsonObject, so the caller builds the field names itself; nothing here
     * checks them.
     */
    @PATCH("/properties/{propertyID}/coordinates")
    void patchPropertyCoordinates(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, @Body JsonObject body, Callback<CoordinatesResponse> cb);

    @GET("/properties/{propertyId}/address")
    void getPropertyAddress(@Header("x-auth-token") String token, @Path("propertyId") String propertyId, Callback<PropertyAddress> responseCb);

    @GET("/properties/{propertyID}/lock-live-details")
    void getLockLiveDetails(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<LockStatus2> cb);

    @GET("/properties/{propertyID}/code")
    void getCode(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<UnlockResponse> cb);

    @GET("/properties/{propertyID}/backup-codes")
    void getBackupCodes(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<BackupCodes> cb);

    @GET("/properties/{propertyID}/community")
    void getCommunityBackupCode(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<CommunityCodes> cb);

    /**
     * signup and signupNav post to the same /customers end point and differ only in their body and
     * reply classes.
     */
    @POST("/customers")
    void signup(@Header("x-auth-token") String token, @Body SignupRequest signup, Callback<SignupRequest> cb);

    @POST("/customers")
    void signupNav(@Header("x-auth-token") String token, @Body CustomerProfile customerProfile, Callback<CustomerProfile> cb);

    @POST("/auth/customers")
    void signinVisitor(@Header("x-auth-token") String token, @Body VisitorSignin signup, Callback<VisitorSignin> cb);

    @POST("/auth/users")
    void signinEmployee(@Header("x-auth-token") String token, @Body EmployeeSignin signup, Callback<EmployeeSignin> cb);

    @POST("/customers/verify/email")
    void checkEmail(@Header("x-auth-token") String token, @Body EmailCheck email, Callback<EmailCheck> cb);

    @POST("/customers/verify/evs")
    void getEvsSignup(@Header("x-auth-token") String token, @Body ResidentRegistration request, Callback<ResidentRegistration> cb);

    /**
     * type fills the last path segment and selects which backup code the PATCH changes. Both the
     * body and the reply are untyped JsonObject.
     */
    @PATCH("/properties/{propertyID}/backup-codes/{type}")
    void updateNewBackupCodeType(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, @Path("type") String type, @Body JsonObject jsonObject, Callback<JsonObject> cb);

    /**
     * The answers go out as one JSON array, and the reply is read back as a list of SurveyAnswer.
     */
    @POST("/survey/customer/response")
    void saveSurveyQuestions(@Header("x-auth-token") String token, @Body ArrayList<SurveyAnswer> surveyAnswers, Callback<ArrayList<SurveyAnswer>> surveyAnswersCallback);

    /**
     * List<Object> leaves each item untyped: Gson turns JSON objects into maps and every JSON
     * number into a Double. For example, an id of 7 arrives as 7.0.
     */
    @GET("/survey/customer/{customerId}/questions")
    void getSurveyQuestions(@Header("x-auth-token") String token, @Path("customerId") String customerId, Callback<List<Object>> cb);

    @GET("/survey/questions/builder/{builderId}")
    void getNewSurveyQuestions(@Header("x-auth-token") String token, @Path("builderId") String builderId, Callback<List<SurveyQuestion>> cb);

    /**
     * The customer and staff forgot-password calls take the same AccountCredentials body and
     * differ only by the /staff path suffix.
     */
    @POST("/customers/forgot-password")
    void setTempPassword(@Header("x-auth-token") String token, @Body AccountCredentials accountCredentials, Callback<AccountCredentials> cb);

    @POST("/customers/forgot-password/staff")
    void setStaffForgotPassword(@Header("x-auth-token") String token, @Body AccountCredentials accountCredentials, Callback<AccountCredentials> cb);

    @PATCH("/customers/{customerId}")
    void updatePassword(@Header("x-auth-token") String token, @Path("customerId") String customerId, @Body PasswordChangeRequest changeRequest, Callback<PasswordChangeRequest> cb);

    /**
     * The add and remove calls differ only by the path word. Both take the customer and property
     * from the path and also send a PropertyFavorite body.
     */
    @PATCH("/customers/{customerId}/favorite/add/{propertyID}")
    void updatePropertyFavStatusAdd(@Header("x-auth-token") String token, @Path("customerId") String customerId, @Path("propertyID") String propertyId, @Body PropertyFavorite propertyFav, Callback<PropertyFavorite> cb);

    @PATCH("/customers/{customerId}/favorite/remove/{propertyID}")
    void updatePropertyFavStatusRemove(@Header("x-auth-token") String token, @Path("customerId") String customerId, @Path("propertyID") String propertyId, @Body PropertyFavorite propertyFav, Callback<PropertyFavorite> cb);

    /**
     * This overload always sends sold, because an int cannot be left out. For example, sold = 1
     * gives /properties/{id}/retire?sold=1, while the overload below sends no sold parameter.
     */
    @PATCH("/properties/{propertyID}/retire")
    void updatePropertyLockStatusRetrive(@Path("propertyID") String propertyId, @Query("sold") int sold, @Body JsonObject retireStatus, @Header("x-auth-token") String token, Callback<ResponseMessage> cb);

    @PATCH("/properties/{propertyID}/retire")
    void updatePropertyLockStatusRetrive(@Path("propertyID") String propertyId, @Body JsonObject retireStatus, @Header("x-auth-token") String token, Callback<ResponseMessage> cb);

    /**
     * Same end point, same signatures and same pair of overloads as
     * updatePropertyLockStatusRetrive, so the two names build identical requests.
     */
    @PATCH("/properties/{propertyID}/retire")
    void updateGenericLockStatusRetrieve(@Path("propertyID") String propertyId, @Query("sold") int sold, @Body JsonObject retireStatus, @Header("x-auth-token") String token, Callback<ResponseMessage> cb);

    @PATCH("/properties/{propertyID}/retire")
    void updateGenericLockStatusRetrieve(@Path("propertyID") String propertyId, @Body JsonObject retireStatus, @Header("x-auth-token") String token, Callback<ResponseMessage> cb);

    @PATCH("/properties/{propertyID}/install")
    void installLock(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, @Body JsonObject body, Callback<MessageResponse> cb);

    @PATCH("/properties/{propertyID}/lock")
    void saveLock(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, @Body JsonObject body, Callback<MessageResponse> cb);

    /**
     * The lock is identified only through the LockCredentials body, with no property id in the
     * path.
     */
    @POST("/properties/install-bratezo")
    void installBrateZo(@Header("x-auth-token") String token, @Body LockCredentials lockCredentials, Callback<MessageResponse> cb);

    /**
     * lockName fills the path with the serial number the caller passes. The reply stays a raw
     * JsonObject.
     */
    @GET("/locks/{lockName}/isigloohomepaired")
    void getIglooLockRepaired(@Path("lockName") String serialNumber, @Header("x-auth-token") String token, Callback<JsonObject> cb);

    /**
     * The reply is untyped, so Gson yields whatever JSON shape comes back: a map, list, string,
     * Double or Boolean.
     */
    @GET("/locks/{safeLockName}/iscalibrationrequired")
    void getCalibrationRequired(@Path("safeLockName") String serialNumber, @Header("x-auth-token") String token, Callback<Object> cb);

    /**
     * Returns every field that Settings maps, not only the license key.
     */
    @GET("/settings")
    void getBlinkIDLicenseKey(@Header("x-auth-token") String token, Callback<Settings> cb);

    @GET("/properties/{propertyID}/lock")
    void getLockSerialNo(@Path("propertyID") String propertyId, @Header("x-auth-token") String token, Callback<Object> cb);

    /**
     * PATCHes an existing visit by its id, while userVisit below POSTs a new one; both use the
     * same VisitLog body.
     */
    @PATCH("/visits/{customerVisitID}")
    void updateVisitLog(@Path("customerVisitID") String visitID, @Header("x-auth-token") String token, @Body VisitLog visitLog, Callback<VisitLog> cb);

    @POST("/visits")
    void userVisit(@Header("x-auth-token") String token, @Body VisitLog visitLog, Callback<VisitLog> cb);

    /**
     * The map is written as a flat JSON object of string values, such as {"key":"value"}. The
     * reply carries only a VisitIdResponse.
     */
    @POST("/visits/nav")
    void navVisit(@Header("x-auth-token") String token, @Body Map<String, String> visitLog, Callback<VisitIdResponse> cb);

    @POST("/offer")
    void saveOffer(@Header("x-auth-token") String token, @Body RentalApplication body, Callback<RentalApplication> cb);

    @PATCH("/properties/{propertyID}/disposition")
    void updatePropertyDisposition(@Header("x-auth-token") String token, @Path("propertyID") String propertyId, @Body JsonObject body, Callback<DispositionResponse> cb);

    /**
     * The jwtToken argument goes into the same x-auth-token header as the token argument
     * elsewhere.
     */
    @GET("/properties/time")
    void getTimeForRefresh(@Header("x-auth-token") String jwtToken, Callback<TimeValue> cb);

    /**
     * The only method without an x-auth-token header. It posts the VisitLog to caklogvisit.php and
     * reads a VisitLog back.
     */
    @POST("/caklogvisit.php")
    void logVisit(@Body VisitLog visitLog, Callback<VisitLog> cb);
}
