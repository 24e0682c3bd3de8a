/*
 * Runs the app's server calls asynchronously through the Retrofit api service and turns each reply
 * into a node event posted on the EventBus it was given. Most request methods pick a session token
 * (the stored one, else the default token), call one endpoint, and in the callback build a node
 * whose success flag, integer code and extras tell subscribers which call finished and how.
 * Retrofit failures go through the inherited handleError, or getErrorMessage for token callbacks.
 * Sign-ins write the customer id, token and credentials into the shared SessionPrefs, and later
 * calls read the token back from there. init must run before getInstance returns anything other
 * than null.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import app.event.GroupNode;
import app.event.EntityNode;
import app.event.JsonNode;
import app.event.LinkNode;
import app.event.ListHolderNode;
import app.event.MetaNode;
import app.event.NestedNode;
import app.event.Node;
import app.event.ObjectNode;
import app.event.PlainNode;
import app.event.RecordNode;
import app.event.TextNode;
import app.event.CompositeNode;

import app.util.AppUtils;
import app.util.Logger2;
import static app.util.AppSession.SessionPrefs;

import com.google.gson.JsonObject;
import com.jalrilix.android.api.JalriLixService;
import com.jalrilix.android.api.model.AccountCredentials;
import com.jalrilix.android.api.model.Coordinates;
import com.jalrilix.android.api.model.CommunityCodes;
import com.jalrilix.android.api.model.CustomerIdRecord;
import com.jalrilix.android.api.model.CustomerProfile;
import com.jalrilix.android.api.model.DeviceInfoRequest;
import com.jalrilix.android.api.model.EmailCheck;
import com.jalrilix.android.api.model.EmployeeSignin;
import com.jalrilix.android.api.model.LockStatus2;
import com.jalrilix.android.api.model.NamedPropertyList;
import com.jalrilix.android.api.model.PasswordChangeRequest;
import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.PropertyFavorite;
import com.jalrilix.android.api.model.PropertyLocation;
import com.jalrilix.android.api.model.RentalApplication;
import com.jalrilix.android.api.model.Settings;
import com.jalrilix.android.api.model.SignupRequest;
import com.jalrilix.android.api.model.SurveyAnswer;
import com.jalrilix.android.api.model.SurveyList;
import com.jalrilix.android.api.model.SurveyQuestion;
import com.jalrilix.android.api.model.TimeValue;
import com.jalrilix.android.api.model.UnlockResponse;
import com.jalrilix.android.api.model.VisitIdResponse;
import com.jalrilix.android.api.model.VisitLog;
import com.jalrilix.android.api.model.VisitorSignin;
import com.jalrilix.android.api.model.ResidentRegistration;


import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends BaseErrorHandler to reuse its getErrorMessage and handleError, which turn a
 * RetrofitError into a message or fill a node with it.
 */
public class JalriLixPresenter extends BaseErrorHandler {

    /**
     * Process-wide singleton, null until init runs and replaced by each later init; callers that
     * kept an older reference keep posting to that instance's bus.
     */
    public static JalriLixPresenter instance;
    /**
     * Every result of this class is posted here; subscribers tell replies apart by node class plus
     * the integer code given to its constructor.
     */
    EventBus eventBus;
    private JalriLixService api;


    /**
     * Private, so init is the only way to create the presenter and set the bus and api it will
     * use.
     */
    private JalriLixPresenter(EventBus eventBus, JalriLixService api) {
        this.eventBus = eventBus;
        this.api = api;
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static JalriLixPresenter getInstance() {
        return instance;
    }

    /**
     * A second call builds a fresh presenter with the new bus and api and drops the old one from
     * the static field.
     */
    public static void init(EventBus eventBus, JalriLixService api) {
        instance = new JalriLixPresenter(eventBus, api);
    }

    /**
     * Matched as a substring of the failure message in getCommunities; a match starts a silent
     * re-sign-in instead of reporting the error.
     */
    public String invalidTokenMessage = "Invalid token";

    public boolean busy = false;

    /** Set after sign-up so that the code screen asks for a rating first. */
    public boolean ratingPending;



    /**
     * Signs in again with the saved credentials of the given customer type
     * and passes the new token to the callback.
     *
     * @param customertype visitor, contractor or employee
     */
    public void signInSavedCredentials(String customertype, TokenCallback cb) {
        // The re-sign-in always goes out with the default token, not the stored session token,
        // which may be the one the server just rejected.
        final String sessionToken = SessionPrefs.defaultToken();
        final String username = SessionPrefs.instance.getSavedUsername(false);
        final String password = SessionPrefs.instance.getSavedPassword(false);

        // Visitor and contractor share the visitor endpoint; matching ignores case. For any other
        // type no request is made and cb is never called, and a null type throws
        // NullPointerException here.
        if (customertype.equalsIgnoreCase("visitor") || customertype.equalsIgnoreCase("contractor")) {
            final VisitorSignin requestModel = new VisitorSignin();
            requestModel.setEmail(username);
            requestModel.setPassword(password);
            api.signinVisitor(sessionToken, requestModel, new Callback<VisitorSignin>() {
                @Override
                public void success(VisitorSignin visitorSignin, Response response) {
                    // The server can answer successfully and still put a message in the error
                    // field; only a blank error counts as a good sign-in, otherwise the text goes
                    // to onError.
                    if (AppUtils.isBlank(visitorSignin.getError())) {

                        SessionPrefs.instance.setSavedUsername(requestModel.getEmail(), false);
                        SessionPrefs.instance.setSavedPassword(requestModel.getPassword(), false);
                        // Token and customer id are stored before onToken runs, so a retry made
                        // inside onToken, as in getCommunities, reads the new token from
                        // SessionPrefs.
                        SessionPrefs.instance.setCustomerId(visitorSignin.getCustomerId());
                        SessionPrefs.instance.setToken(visitorSignin.getToken());
                        cb.onToken(visitorSignin.getToken());

                    } else {
                        cb.onError(visitorSignin.getError());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Transport and HTTP failures reach the callback as plain text via
                    // getErrorMessage, never as a RetrofitError.
                    cb.onError(getErrorMessage(error));
                }
            });
        } else if (customertype.equalsIgnoreCase("employee")) {
            final EmployeeSignin signin = new EmployeeSignin();
            signin.setUsername(username);
            signin.setPassword(password);
            api.signinEmployee(sessionToken, signin, new Callback<EmployeeSignin>() {
                @Override
                public void success(EmployeeSignin employeeSignin, Response response) {
                    if (AppUtils.isBlank(employeeSignin.getError())) {

                        // The employee path writes the credentials back with the flag true, while
                        // the visitor path above writes them with false.
                        SessionPrefs.instance.setSavedUsername(signin.getUsername(), true);
                        SessionPrefs.instance.setSavedPassword(signin.getPassword(), true);
                        SessionPrefs.instance.setCustomerId(employeeSignin.getCustomerId());
                        SessionPrefs.instance.setToken(employeeSignin.getToken());
                        cb.onToken(employeeSignin.getToken());
                    } else {
                        cb.onError(employeeSignin.getError());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    cb.onError(getErrorMessage(error));
                }
            });
        }
    }

    /**
     * As above, but a failed sign-in goes to the retried call's failure, which then reports it.
     */
    void signInSavedCredentials(String customertype, TokenCallback cb, Callback<?> retried) {
        // Adapts the token flow so a failed re-sign-in is delivered through the retried request's
        // own failure handler, keeping its error reporting in one place.
        signInSavedCredentials(customertype, new TokenCallback() {
            @Override
            public void onToken(String token) {
                cb.onToken(token);
            }

            @Override
            public void onError(String message) {
                // The sign-in message becomes the cause of an unexpected RetrofitError with a null
                // URL, so getErrorMessage on the retried side sees it as an ordinary failure.
                retried.failure(RetrofitError.unexpectedError(null, new RuntimeException(message)));
            }
        });
    }


    public void checkEmail(final EmailCheck requestModel) {

        // Token choice repeated by most methods below: use the stored session token, or the
        // default token when none is stored. getLockLiveDetails, logVisit and getLockCode skip
        // this fallback and can send null.
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.checkEmail(sessionToken, requestModel, new Callback<EmailCheck>() {
            @Override
            public void success(EmailCheck emailCheck, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                EntityNode node;
                // Success posts EntityNode code 1 carrying the reply; a non-blank error field
                // gives a node built from that message with the same code.
                if (AppUtils.isBlank(emailCheck.getError())) {
                    node = new EntityNode(true, 1);
                    node.setEntity(emailCheck);
                } else {
                    node = new EntityNode(emailCheck.getError(), 1);
                }
                // The original request rides along under "CheckEmail" so a subscriber can match
                // reply to request; the failure path posts without it.
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                EntityNode node = new EntityNode(false, 1);
                // handleError fills the failed node from the Retrofit error before it is posted.
                handleError(error, node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                node.putExtra("CheckEmail", requestModel);
            }
        });
    }

    public void signUp(final SignupRequest signup) {
        Log.d("JalriLixPresenter", "Processing signup");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.signup(sessionToken, signup, new Callback<SignupRequest>() {
            @Override
            public void success(SignupRequest signupResponse, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");

                // Any non-empty token in the reply is stored before the error field is checked, so
                // it is kept even when the reply also reports an error.
                if (signupResponse.getToken() != null && !signupResponse.getToken().isEmpty())
                    SessionPrefs.instance.setToken(signupResponse.getToken());
                NestedNode node;
                if (AppUtils.isBlank(signupResponse.getError())) {
                    // NestedNode code 1 marks signUp; signUpNav posts the same node class with
                    // code 2, so subscribers must check the code.
                    node = new NestedNode(true, 1);
                } else {
                    node = new NestedNode(signupResponse.getError(), 1);
                }
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                NestedNode node = new NestedNode(false, 1);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                node.putExtra("SignUp", signup);
            }
        });
    }

    public void signUpNav(final CustomerProfile signup) {
        Log.d("JalriLixPresenter", "Processing signupNAV");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.signupNav(sessionToken, signup, new Callback<CustomerProfile>() {
            @Override
            public void success(CustomerProfile profile, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                NestedNode node;
                if (AppUtils.isBlank(profile.getError())) {
                    node = new NestedNode(true, 2);
                    node.setNested(profile);

                    // Threshold on the fail count: 3 or more marks the profile active, for example
                    // 3 → true and 2 → false.
                    if (profile.getEvsFailCount() >= 3) {
                        profile.setActive(true);
                    } else {
                        profile.setActive(false);
                    }


                    // The reply profile's personal fields are overwritten with what was sent in
                    // the request before it is saved, so the stored profile holds the values the
                    // user entered.
                    profile.setFirstName(signup.getFirstName());
                    profile.setLastName(signup.getLastName());
                    profile.setStreet(signup.getStreet());
                    profile.setZipCode(signup.getZipCode());
                    profile.setPhoneNumber(signup.getPhoneNumber());
                    profile.setEmail(signup.getEmail());

                    // The profile is persisted only on a success reply; errors leave the stored
                    // profile untouched.
                    SessionPrefs.instance.save(profile);
                } else
                    node = new NestedNode(profile.getError(), 2);
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                NestedNode node = new NestedNode(false, 2);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                // Both success and failure attach the request under "SignUpNAV".
                node.putExtra("SignUpNAV", signup);
            }
        });
    }


    public void saveOffer(RentalApplication entity) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The reply is handled by ResponseBodyCallback, which receives this presenter and the
        // submitted application.
        api.saveOffer(sessionToken, entity, new ResponseBodyCallback(this, entity));
    }

    public void saveSurveyQuestions(final ArrayList<SurveyAnswer> answers) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.saveSurveyQuestions(sessionToken, answers, new Callback<ArrayList<SurveyAnswer>>() {
            // Field of the anonymous callback, reassigned by whichever of success or failure runs.
            ListHolderNode holder;

            @Override
            public void success(ArrayList<SurveyAnswer> savedAnswers, Response response) {
                Log.e("JalriLixPresenter", "Processing success callback");
                // The server's returned answers are only logged; the posted node carries the
                // answers that were sent, under "KEY_DATA".
                Log.e("JalriLixPresenter", "success: " + savedAnswers);
                // Codes 123 for success and 124 for failure, both on ListHolderNode.
                holder = new ListHolderNode(true, 123);
                populateParams(holder);
                eventBus.post(holder);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "Processing failure callback");
                // Failure skips handleError, so the node holds no error text, only the flag, code
                // and the sent answers.
                holder = new ListHolderNode(false, 124);
                populateParams(holder);
                eventBus.post(holder);
            }

            private void populateParams(Node node) {
                Log.e("JalriLixPresenter", "populateParams: ");
                node.putExtra("KEY_DATA", answers);
            }
        });
    }

    public void loadSurveyQuestions() {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The site id comes from SessionPrefs and selects which questions the server returns.
        String siteId = SessionPrefs.instance.getSiteId();
        api.getNewSurveyQuestions(sessionToken, siteId, new Callback<List<SurveyQuestion>>() {
            @Override
            public void success(List<SurveyQuestion> questions, Response response) {
                Log.e("JalriLixPresenter", "surveyNewQuestionsApi: success: " + questions);
                // Questions are kept in the SurveyList singleton rather than on the node; node
                // 1122 carries no data, so subscribers read SurveyList. The cast needs the
                // converter to yield an ArrayList, as Gson does for List types; any other List
                // throws ClassCastException.
                SurveyList.getInstance().setQuestions((ArrayList<SurveyQuestion>) questions);
                PlainNode node = new PlainNode(true, 1122);
                eventBus.post(node);


            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "surveyNewQuestionsApi: Processing failure callback");
                // Code 1123 signals failure with no error detail attached.
                PlainNode node = new PlainNode(false, 1123);
                eventBus.post(node);
            }
        });
    }

    public void getCommunities() {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.getCommunities(sessionToken, new Callback<List<NamedPropertyList>>() {
            @Override
            public void success(List<NamedPropertyList> communitiesRequestResponses, Response response) {
                Log.e("JalriLixPresenter", "success: communitiesRequestResponses.size() = " + communitiesRequestResponses.size());
                // GroupNode code 200 carries the community list; failures use code 201.
                GroupNode node = new GroupNode(true, 200);
                node.setItems(communitiesRequestResponses);
                eventBus.post(node);


            }

            @Override
            public void failure(final RetrofitError error) {
                Log.e("JalriLixPresenter", "failure: " + error.getLocalizedMessage());
                String errorMessage = getErrorMessage(error);
                // Token refresh: on an invalid-token failure, sign in again with the stored
                // customer type, then call getCommunities again from the start so it picks up the
                // token the sign-in just stored.
                if (errorMessage.contains(invalidTokenMessage)) {
                    signInSavedCredentials(SessionPrefs.instance.getCustomerType(), new TokenCallback() {
                        @Override
                        public void onToken(String token) {
                            Log.e("token", "refreshed");
                            getCommunities();//retry communities call with new token
                        }

                        @Override
                        public void onError(String message) {
                            // If the re-sign-in fails, the original communities error is reported,
                            // not the sign-in message.
                            GroupNode node = new GroupNode(false, 201);
                            handleError(error, node);
                            eventBus.post(node);
                        }
                    });

                } else {
                    GroupNode node = new GroupNode(false, 201);
                    handleError(error, node);
                    eventBus.post(node);
                }
            }
        });
    }

    public void getBackupCodes(String propertyId) {
        Log.e("JalriLixPresenter", "getBackupCodes: propertyId = " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Property id comes before the token in this endpoint's arguments; BackupCodesCallback
        // gets the presenter and property id for its reply handling.
        api.getBackupCodes(propertyId, sessionToken, new BackupCodesCallback(this, propertyId));
    }

    public void updateGenericLockStatus(String propertyId) {
        Log.e("JalriLixPresenter", "updateGenericLockStatus: propertyId = " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The endpoint takes a body, so an empty JSON object is sent.
        JsonObject body = new JsonObject();
        api.updateGenericLockStatusRetrieve(propertyId,
                body,
                sessionToken, new SimpleRetireCallback(this, propertyId));
    }

    public void updateGenericLockStatusAt(String propertyId, int index) {
        Log.e("JalriLixPresenter", "updateGenericLockStatus: propertyId = " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // Same endpoint name with an extra index argument; RetireMessageCallback receives the
        // index too.
        api.updateGenericLockStatusRetrieve(propertyId,
                index, body,
                sessionToken, new RetireMessageCallback(this, propertyId, index));
    }

    public void updateBackupCodeType(String propertyId, String backupCodeEmployeeId, String backupCodeType) {
        Log.e("JalriLixPresenter", "updateBackupCodeType:");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // The new code travels in the body under "newCode"; the code type is passed as its own
        // argument, and the callback gets all three values.
        body.addProperty("newCode", backupCodeEmployeeId);
        api.updateNewBackupCodeType(propertyId, sessionToken, backupCodeType, body, new UpdateBackupCodeTypeCallback(
                this, backupCodeType, propertyId, backupCodeEmployeeId));

    }

    public void updatePropertyLockStatus(String propertyId) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // Empty body again; RetireCallback handles the reply for this property.
        api.updatePropertyLockStatusRetrive(propertyId,
                body,
                sessionToken, new RetireCallback(this, propertyId));
    }

    public void updatePropertyLockStatusAt(String propertyId, int index) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // Index overload of the property lock call, answered through RetireStatusCallback with the
        // index.
        api.updatePropertyLockStatusRetrive(propertyId,
                index,
                body,
                sessionToken, new RetireStatusCallback(this, propertyId, index));
    }

    public void getCalibrationRequired(String propertyId) {
        Log.d("JalriLixPresenter", "Processing getCalibrationRequired");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.getCalibrationRequired(propertyId, sessionToken, new Callback<Object>() {
            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "getCalibrationRequired: failure: ");
                // Failure posts ObjectNode code 2 after handleError; success uses code 1 with the
                // raw reply as payload.
                ObjectNode node = new ObjectNode(true, 2);
                handleError(error, node);
                eventBus.post(node);
            }

            @Override
            public void success(Object o, Response response) {
                Log.e("JalriLixPresenter", "getCalibrationRequired: success: ");
                ObjectNode node = new ObjectNode(true, 1);
                node.setPayload(o);


                eventBus.post(node);
            }
        });
    }

    public void getLockLiveDetails(final String propertyId) {
        Log.d("JalriLixPresenter", "Processing getLockLiveDetails");
        Logger2.log("JalriLixPresenter", "getLockLiveDetails: " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        // No default-token fallback here: a missing stored token goes out as null.
        api.getLockLiveDetails(propertyId, sessionToken, new Callback<LockStatus2>() {
            @Override
            public void success(LockStatus2 lockStatus, Response response) {
                Log.d("JalriLixPresenter", "getLockLiveDetails: Processing success callback");
                MetaNode node;
                // MetaNode code 1 for both outcomes; the flag, or the error message constructor,
                // tells them apart.
                if (AppUtils.isBlank(lockStatus.getError())) {
                    node = new MetaNode(true, 1);
                    node.setMeta(lockStatus);
                } else {
                    node = new MetaNode(lockStatus.getError(), 1);
                }

                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "getLockLiveDetails: Processing failure callback");
                MetaNode node = new MetaNode(false, 1);
                handleError(error, node);
                eventBus.post(node);
            }

        });
    }

    public void logVisit(final VisitLog entity) {
        Log.d("JalriLixPresenter", "Processing logVisit");
        String sessionToken = SessionPrefs.instance.getToken();
        // Also sends the stored token without fallback; LogVisitAltCallback handles the reply.
        api.userVisit(sessionToken, entity, new LogVisitAltCallback(this, entity));
    }

    public void updateVisitLog(final String visitId, final VisitLog entity) {
        Log.d("JalriLixPresenter", "Processing updateVisitLog");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Visit id and entity both go to the endpoint and to LogVisitCallback.
        api.updateVisitLog(visitId, sessionToken, entity, new LogVisitCallback(this, visitId, entity));
    }


    public void getFavouriteProperties(final CustomerIdRecord entity) {
        Log.d("JalriLixPresenter", "Processing getFavouriteProperties");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The customer record is not sent to the endpoint; it is passed only to CustomerCallback.
        api.getFavouriteProperties(sessionToken, new CustomerCallback(this, entity));
    }


    public void signInEmployee(final EmployeeSignin entity) {
        Log.d("JalriLixPresenter", "Processing signInEmployee");
        Log.i("JalriLixPresenter", "Employee \t " + entity.getCustomerId() + "\t" +
                entity.getUsername() + "\t");

        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.signinEmployee(sessionToken, entity, new Callback<EmployeeSignin>() {
            @Override
            public void success(EmployeeSignin employeeSignin, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                TextNode node;
                if (AppUtils.isBlank(employeeSignin.getError())) {

                    // The session is cleared first, so the values written next are the only ones
                    // left; clearing afterwards would wipe the new token and credentials.
                    SessionPrefs.instance.clearSession();//clear session on sign in
                    SessionPrefs.instance.setSavedUsername(entity.getUsername(), true);
                    SessionPrefs.instance.setSavedPassword(entity.getPassword(), true);
                    SessionPrefs.instance.setCustomerId(employeeSignin.getCustomerId());
                    SessionPrefs.instance.setToken(employeeSignin.getToken());


                    // TextNode codes: 1 employee sign-in, 2 visitor sign-in, 3 temporary password
                    // for both visitor and staff.
                    node = new TextNode(true, 1);

                } else {
                    node = new TextNode(employeeSignin.getError(), 1);
                }
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                TextNode node = new TextNode(false, 1);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                // The sign-in request is attached under "SignInEmployee" on both paths.
                node.putExtra("SignInEmployee", entity);
            }
        });
    }

    public void signInVisitor(final VisitorSignin entity) {
        Log.d("JalriLixPresenter", "Processing signInVisitor");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.signinVisitor(sessionToken, entity, new Callback<VisitorSignin>() {
            @Override
            public void success(VisitorSignin visitorSignin, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                TextNode node;
                if (AppUtils.isBlank(visitorSignin.getError())) {
                    // Same ordering as the employee path: clear, then store email, password,
                    // customer id and token.
                    SessionPrefs.instance.clearSession();//clear session on sign in
                    SessionPrefs.instance.setSavedUsername(entity.getEmail(), true);
                    SessionPrefs.instance.setSavedPassword(entity.getPassword(), true);
                    SessionPrefs.instance.setCustomerId(visitorSignin.getCustomerId());
                    SessionPrefs.instance.setToken(visitorSignin.getToken());
                    node = new TextNode(true, 2);
                    // The customer id is put on the node as its text for subscribers.
                    node.setText(visitorSignin.getCustomerId());
                } else {
                    node = new TextNode(visitorSignin.getError(), 2);
                }
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                TextNode node = new TextNode(false, 2);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                node.putExtra("SignInVisitor", entity);
            }
        });
    }


    public void getLockCode(final String propertyId, final UnlockResponse entity) {
        Log.d("JalriLixPresenter", "Processing logVisit");
        Logger2.log("JalriLixPresenter", "getLockCodeApiCall: " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        // Stored token is sent as is; LockCodeCallback gets the property id and the unlock entity.
        api.getCode(propertyId, sessionToken, new LockCodeCallback(this, propertyId, entity));
    }

    public void updatePropertyDisposition(String propertyId, String disposition) {
        Log.e("JalriLixPresenter", "updatePropertyDisposition: propertyId = " + propertyId);
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // The new disposition is sent in the body under "disposition" and also handed to the
        // callback.
        body.addProperty("disposition", disposition);
        api.updatePropertyDisposition(sessionToken, propertyId,
                body, new PropertyDispositionCallback(this, propertyId, disposition));
    }

    public void updatePassword(PasswordChangeRequest entity) {
        Log.d("JalriLixPresenter", "Processing updatePassword");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The username for the path comes from getUsername, not from the saved sign-in username.
        String username = SessionPrefs.instance.getUsername();
        api.updatePassword(sessionToken, username, entity, new NewPasswordCallback(this, entity));
    }

    public void setTempPassword(final AccountCredentials entity) {
        Log.d("JalriLixPresenter", "Processing setTempPassword");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.setTempPassword(sessionToken, entity, new Callback<AccountCredentials>() {
            @Override
            public void success(AccountCredentials credentials, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                TextNode node;
                if (AppUtils.isBlank(credentials.getError())) {
                    // A blank error field counts as success; code 3 either way.
                    node = new TextNode(true, 3);

                } else {
                    node = new TextNode(credentials.getError(), 3);
                }
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                TextNode node = new TextNode(false, 3);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                // Stored under "TempPassword", the same key and code the staff variant uses, so
                // subscribers cannot tell the two replies apart by node alone.
                node.putExtra("TempPassword", entity);
            }
        });
    }

    public void setStaffTempPassword(final AccountCredentials entity) {
        Log.d("JalriLixPresenter", "Processing setStaffTempPassword");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Staff flow: identical node handling to setTempPassword but a different endpoint.
        api.setStaffForgotPassword(sessionToken, entity, new Callback<AccountCredentials>() {
            @Override
            public void success(AccountCredentials credentials, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                TextNode node;
                if (AppUtils.isBlank(credentials.getError())) {
                    node = new TextNode(true, 3);

                } else {
                    node = new TextNode(credentials.getError(), 3);
                }
                populateParams(node);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                TextNode node = new TextNode(false, 3);
                handleError(error, node);
                populateParams(node);
                eventBus.post(node);
            }

            private void populateParams(Node node) {
                node.putExtra("TempPassword", entity);
            }
        });
    }

    public void patchPropertyCoordinates(String propertyId,String latitude,String longitude) {
        Log.d("JalriLixPresenter", "Processing patchPropertyCoordinates");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        JsonObject body = new JsonObject();
        // Coordinates are sent as strings in the body; SaveStringsCallback gets the same values.
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        api.patchPropertyCoordinates(propertyId, sessionToken, body, new
                SaveStringsCallback(this, propertyId, latitude, longitude));

    }
    public void getPropertyCoordinates(final PropertyCoordinate entity) {
        Log.d("JalriLixPresenter", "Processing getPropertyCoordinates");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Only the property id from the entity is sent; the whole entity goes to
        // PropCoordsCallback.
        api.getPropertyCoordinates(entity.getPropertyId(), sessionToken, new PropCoordsCallback(this, entity));

    }


    public void getCommunityBackupCode(String communityCode) {
        Log.d("JalriLixPresenter", "Processing getCommunityBackupCode");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.getCommunityBackupCode(communityCode, sessionToken, new Callback<CommunityCodes>() {
            @Override
            public void success(CommunityCodes communityCodes, Response response) {
                Log.e("JalriLixPresenter", "getCommunityBackupCode: success: ");
                // LinkNode code 1 carries the codes on success; failure uses code 2 after
                // handleError.
                LinkNode node = new LinkNode(true, 1);
                node.setLink(communityCodes);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "getCommunityBackupCode: failure: ");
                LinkNode node = new LinkNode(false, 2);
                handleError(error, node);
                eventBus.post(node);
            }
        });
    }

    public void getIglooLockRepaired(String propertyId) {
        Log.d("JalriLixPresenter", "Processing getIglooLockRePaired");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.getIglooLockRepaired(propertyId, sessionToken, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject IglooLockDetails, Response response) {
                Log.e("JalriLixPresenter", "getIglooLockRePaired: success: ");
                // JsonNode code 1 carries the raw JSON reply; failure posts code 2 after
                // handleError.
                JsonNode node = new JsonNode(true, 1);
                node.setJson(IglooLockDetails);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "getIglooLockRePaired: failure: ");
                JsonNode node = new JsonNode(true, 2);
                handleError(error, node);
                eventBus.post(node);
            }
        });
    }

    public void getBlinkIdLicenseKey(final Settings entity) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // No request data is sent; the settings entity is passed only to the callback.
        api.getBlinkIDLicenseKey(sessionToken, new SettingBlinkIdCallback(this, entity));

    }


    public void updatePropertyFavStatus(final boolean fav, final PropertyFavorite entity) {
        Log.d("JalriLixPresenter", "Processing updatePropertyFavStatus");
        Log.i("JalriLixPresenter", " customer id " + entity.getCustomerId());
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // true calls the add endpoint, false the remove endpoint; the property id is turned into a
        // String with String.valueOf for the path.
        if (fav) {
            api.updatePropertyFavStatusAdd(sessionToken, entity.getCustomerId(), String.valueOf(entity.getPropertyId()), entity, new FavPropCallback(this, fav, entity));

        } else {
            api.updatePropertyFavStatusRemove(sessionToken, entity.getCustomerId(), String.valueOf(entity.getPropertyId()), entity, new FavPropUpdateCallback(this, fav, entity));

        }
    }


    public void getTimeForRefresh(final String propId, final TimeValue entity) {
        Log.d("JalriLixPresenter", "Processing getTime");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Only the token is sent; the property id and time entity are for TimeCallback.
        api.getTimeForRefresh(sessionToken, new TimeCallback(this, propId, entity));
    }


    public void getVisitedProperties(final CustomerIdRecord entity) {
        Log.d("JalriLixPresenter", "Processing getVisitedProperties");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The customer record is not sent; VisitListCallback receives it.
        api.getVisitedProperties(sessionToken, new VisitListCallback(this, entity));
    }


    public void getNearbyProperties(boolean anonymous, final PropertyLocation entity) {
        Log.d("JalriLixPresenter", "Processing getNearbyProperties");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }

        // Anonymous mode overrides any stored token with the default token and calls the endpoint
        // without distance; otherwise the distance is sent as well.
        if (anonymous) {
            sessionToken = SessionPrefs.defaultToken();
            api.getNearbyPropertiesAnonymously(sessionToken, entity.getLatitude(), entity.getLongitude(), new LocationCallback(this, anonymous, entity));
        } else {
            api.getNearbyProperties(sessionToken, entity.getLatitude(), entity.getLongitude(), entity.getDistance(), new LocationUpdateCallback(this, anonymous, entity));
        }

    }


    public void getNearbyPropertiesAnonymously(final Coordinates entity) {
        Log.d("JalriLixPresenter", "Processing getNearbyPropertiesAnonymously");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Always the anonymous endpoint, but with the stored token when one exists, unlike the
        // anonymous branch above.
        api.getNearbyPropertiesAnonymously(sessionToken, entity.getLatitude(), entity.getLongitude(), new AnonLocationCallback(this, entity));
    }


    public void getPropertyAddress(final DeviceInfoRequest entity) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }

        // Only the property id from the request is sent.
        api.getPropertyAddress(sessionToken, entity.getPropertyId(), new DeviceInfoCallback(this, entity));
    }


    public void installLock(String type, JsonObject entity) {
        Log.e("JalriLixPresenter", "installLock: ");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {

            sessionToken = SessionPrefs.defaultToken();
        }
        // The lock type selects the endpoint path; the JSON entity is the body.
        api.installLock(type, sessionToken, entity, new InstallLockCallback(this, type, entity));

    }

    public void navVisit(String email, String phoneNumber, String propertyId) {
        Log.e("JalriLixPresenter", "navVisit: ");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // Property id, email and phone number go as a string map of parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("propertyId", propertyId);
        params.put("email", email);
        params.put("phoneNumber", phoneNumber);
        api.navVisit(sessionToken, params, new Callback<VisitIdResponse>() {
            RecordNode node;

            @Override
            public void success(VisitIdResponse visitIdResponse, Response response) {
                Log.e("JalriLixPresenter", "success: navVisit");
                // The visit id is stored under the key "visitId = " only when non-empty; the node
                // is posted either way.
                if (!TextUtils.isEmpty(visitIdResponse.getVisitId())) {
                    SessionPrefs.instance.putString("visitId = ", visitIdResponse.getVisitId());
                    Log.e("JalriLixPresenter", "success: visit id = " + visitIdResponse.getVisitId());
                }
                // RecordNode code 202 on success, 203 on failure.
                node = new RecordNode(true, 202);
                node.setRecord(visitIdResponse);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("JalriLixPresenter", "failure: navVisit error = " + error.getLocalizedMessage());
                node = new RecordNode(false, 203);
                // Failure skips handleError and puts the localized Retrofit message on the node as
                // its name.
                node.setName(error.getLocalizedMessage());
                eventBus.post(node);
            }
        });
    }

    public void saveLock(String type, JsonObject entity) {
        Log.e("JalriLixPresenter", "saveLock: ");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {

            sessionToken = SessionPrefs.defaultToken();
        }
        // Same shape as installLock, with SaveLockCallback.
        api.saveLock(type, sessionToken, entity, new SaveLockCallback(this, type, entity));
    }

    public void searchProperties(final String entity) {
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        // The search text is sent as a single string parameter.
        api.getSearchProperties(sessionToken, entity, new SearchPropertiesCallback(this, entity));
    }

    /** Asks the identity check (EVS) for the knowledge questions of a resident; the answer comes as CompositeNode 1. */
    public void getEvsSignup(final ResidentRegistration entity) {
        Log.d("JalriLixPresenter", "Processing getEvsSignup");
        String sessionToken = SessionPrefs.instance.getToken();
        if (sessionToken == null) {
            sessionToken = SessionPrefs.defaultToken();
        }
        api.getEvsSignup(sessionToken, entity, new Callback<ResidentRegistration>() {
            @Override
            public void success(ResidentRegistration registration, Response response) {
                Log.d("JalriLixPresenter", "Processing success callback");
                CompositeNode node;
                if (AppUtils.isBlank(registration.getError())) {
                    node = new CompositeNode(true, 1);
                    node.setComposite(registration);
                } else {
                    node = new CompositeNode(registration.getError(), 1);
                }
                // The request is attached under "EvsSignup" on both success and failure.
                node.putExtra("EvsSignup", entity);
                eventBus.post(node);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("JalriLixPresenter", "Processing failure callback");
                CompositeNode node = new CompositeNode(false, 1);
                handleError(error, node);
                node.putExtra("EvsSignup", entity);
                eventBus.post(node);
            }
        });
    }

    /**
     * Receives a fresh token from signInSavedCredentials.
     */
    public interface TokenCallback {
        void onToken(String token);

        /**
         * Default does nothing, so an implementer that overrides only onToken drops sign-in
         * failures silently.
         */
        default void onError(String message) {
        }
    }

}
