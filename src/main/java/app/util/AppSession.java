package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.CustomerProfile;

/**
 * The session store: token, saved sign-in, customer and property of the current user, kept in
 * SharedPreferences. init sets the one instance, which callers reach as SessionPrefs or instance.
 * The boolean that the saved-credential members take is the caller's; each name keeps one value.
 */
public class AppSession {

    public static AppSession instance;
    public static AppSession SessionPrefs;

    private final Context context;
    private SharedPreferences prefs;

    private AppSession(Context context) {
        this.context = context;
        load();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppSession(context.getApplicationContext());
            SessionPrefs = instance;
        }
    }

    /** The token sent before a user has signed in. */
    public static String defaultToken() {
        return instance.context.getString(R.string.default_api_token);
    }

    public static String getLastUpdateDate() {
        return instance.getString("lastUpdateDate");
    }

    public void load() {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    /** The customer type (visitor, contractor or employee) whose saved sign-in renews the token. */
    public String getCredentials() {
        return prefs.getString("userType", "");
    }

    public String getCustomerType() {
        return getCredentials();
    }

    public void setSavedUsername(String username, boolean remember) {
        putString("username", username);
    }

    public String getSavedUsername(boolean remember) {
        return getString("username");
    }

    public String getUsername() {
        return getString("username");
    }

    public void setSavedPassword(String password, boolean remember) {
        putString("password", password);
    }

    public String getSavedPassword(boolean remember) {
        return getString("password");
    }

    public void setPassword(String password, boolean remember) {
        setSavedPassword(password, remember);
    }

    public void setEmail(String email, boolean remember) {
        putString("email", email);
    }

    public void setCustomerId(String customerId) {
        putString("customerId", customerId);
    }

    /** Saves the id of the property (site) the user is at. */
    public void saveId(String propertyId) {
        putString("siteId", propertyId);
    }

    public String getSiteId() {
        return getString("siteId");
    }

    public void save(CustomerProfile profile) {
        putString("profile", new Gson().toJson(profile));
    }

    public CustomerProfile getProfile() {
        return new Gson().fromJson(getString("profile"), CustomerProfile.class);
    }

    /** Ends the signed-in session: the token and the customer go, the saved sign-in stays. */
    public void clearSession() {
        prefs.edit().remove("token").remove("customerId").apply();
    }
}
