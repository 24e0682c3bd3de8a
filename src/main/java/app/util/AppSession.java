package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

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
    public static AppSession INSTANCE;
    public static AppSession sessionPrefs;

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
            INSTANCE = instance;
            sessionPrefs = instance;
        }
    }

    /** The token sent before a user has signed in. */
    public static String defaultToken() {
        return instance.context.getString(R.string.default_api_token);
    }

    public static String getLastUpdateDate() {
        return instance.value("lastUpdateDate");
    }

    public void load() {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** A stored string, or "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    private String value(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    private int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // The signed-in user: token, customer id and the saved sign-in.

    public String getToken() {
        return value("token");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public boolean isSignedIn() {
        return getToken() != null;
    }

    public boolean isLoggedIn() {
        return isSignedIn();
    }

    public boolean hasSession() {
        return isSignedIn();
    }

    public boolean isSessionActive() {
        return isSignedIn();
    }

    public String getSessionData() {
        return getToken();
    }

    /** A verified contact is one that has signed in. */
    public boolean isContactVerified() {
        return isSignedIn();
    }

    public void setCustomerId(String customerId) {
        putString("customerId", customerId);
    }

    public String getCustomerId() {
        return value("customerId");
    }

    public String getUserId() {
        return prefs.getString("customerId", "");
    }

    public String getUserId(boolean remember) {
        return getUserId();
    }

    public void setSavedUsername(String username, boolean remember) {
        putString("username", username);
    }

    public String getSavedUsername(boolean remember) {
        return value("username");
    }

    public String getUsername() {
        return value("username");
    }

    public String getUsername(boolean remember) {
        return prefs.getString("username", "");
    }

    public String getUserName(boolean remember) {
        return getUsername(remember);
    }

    public String getUser() {
        return value("username");
    }

    public String getCurrentUser() {
        return getUser();
    }

    public void setSavedPassword(String password, boolean remember) {
        putString("password", password);
    }

    public String getSavedPassword(boolean remember) {
        return value("password");
    }

    public String getPassword(boolean remember) {
        return prefs.getString("password", "");
    }

    public void setPassword(String password, boolean remember) {
        setSavedPassword(password, remember);
    }

    public void setEmail(String email) {
        putString("email", email);
    }

    public void setEmail(String email, boolean remember) {
        setEmail(email);
    }

    public String getSavedEmail() {
        return value("email");
    }

    public void setPhoneNumber(String phoneNumber) {
        putString("phone", phoneNumber);
    }

    public String getSavedMobile() {
        return value("phone");
    }

    public void save(CustomerProfile profile) {
        putString("profile", new Gson().toJson(profile));
    }

    public CustomerProfile getProfile() {
        return new Gson().fromJson(value("profile"), CustomerProfile.class);
    }

    // The user type (visitor, contractor or employee), under each name the screens use.

    public void setUserType(String userType) {
        putString("userType", userType);
    }

    public void setRole(String role) {
        setUserType(role);
    }

    public void setRole(String role, boolean remember) {
        setUserType(role);
    }

    public void setAuthState(String userType) {
        setUserType(userType);
    }

    public String getUserType() {
        return value("userType");
    }

    public String getUserRole() {
        return getUserType();
    }

    /** The customer type whose saved sign-in renews the token. */
    public String getCredentials() {
        return prefs.getString("userType", "");
    }

    public String getCustomerType() {
        return getCredentials();
    }

    /** The role of a saved sign-in (one with a password), or "" when there is none. */
    public String getSavedRole(boolean remember) {
        return getPassword(true).isEmpty() ? "" : getCredentials();
    }

    public String getSavedRoles(boolean remember) {
        return getSavedRole(remember);
    }

    /** An employee at a property: set once the employee is let in, read by the code screens. */
    public void handleEmployeeUser() {
        putBoolean("employeeAccess", true);
    }

    public boolean isEmployeeAccess() {
        return prefs.getBoolean("employeeAccess", false);
    }

    public boolean isEmployeeVerified() {
        return isEmployeeAccess();
    }

    public boolean isLiveHelpEnabled() {
        return isEmployeeAccess();
    }

    public String getFlow(boolean remember) {
        return value("flow");
    }

    public void setFlow(String flow, boolean remember) {
        putString("flow", flow);
    }

    public String getPendingData() {
        return value("pendingData");
    }

    public void setPendingData(String data) {
        putString("pendingData", data);
    }

    // The property (site) the user is at, and where the user is.

    /** Saves the id of the property (site) the user is at. */
    public void saveId(String propertyId) {
        putString("siteId", propertyId);
    }

    public String getSiteId() {
        return value("siteId");
    }

    public boolean isPropertyVerified() {
        return getSiteId() != null;
    }

    public void clearProperty() {
        prefs.edit().remove("siteId").remove("propertyDisposition").apply();
    }

    public void setLocation(Location location) {
        prefs.edit().putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .putFloat("accuracy", location.getAccuracy()).apply();
    }

    /** The last location stored, or null before the first one. */
    public Location getLocation() {
        if (value("latitude") == null) {
            return null;
        }
        Location location = new Location("session");
        location.setLatitude(Double.parseDouble(value("latitude")));
        location.setLongitude(Double.parseDouble(value("longitude")));
        location.setAccuracy(prefs.getFloat("accuracy", 0));
        return location;
    }

    public void setLastLocation(Location location) {
        setLocation(location);
    }

    public Location getLastLocation() {
        return getLocation();
    }

    public int getDistance() {
        return getInt("distance");
    }

    public void setDistance(int distance) {
        putInt("distance", distance);
    }

    // The lock being installed or managed.

    public String getLockStatus(boolean remember) {
        return prefs.getString("lockStatus", "");
    }

    public void setLockStatus(String lockStatus, boolean remember) {
        putString("lockStatus", lockStatus);
    }

    public void setLockType(String lockType) {
        putString("lockType", lockType);
    }

    public void setLockSerial(String lockSerial) {
        putString("lockSerial", lockSerial);
    }

    /** A lock is known by its serial, which is the name it advertises. */
    public String getLockName() {
        return value("lockSerial");
    }

    public void setSecretId(String secretId) {
        putString("secretId", secretId);
    }

    /** The passphrase that connects to the paired lock. */
    public String getPassphrase() {
        return value("secretId");
    }

    public void setPairingPayload(String payload) {
        putString("pairingPayload", payload);
    }

    public String getSavedLockData() {
        return prefs.getString("pairingPayload", "");
    }

    // The counters and first times of the code screens' refresh limits.

    public int getRefreshCount() {
        return getInt("refreshCount");
    }

    public void setRefreshCount(int count) {
        putInt("refreshCount", count);
    }

    public long getFirstRefreshTime() {
        return getLong("firstRefreshTime");
    }

    public void setFirstRefreshTime(long time) {
        putLong("firstRefreshTime", time);
    }

    public int getLockCodeCount() {
        return getInt("lockCodeCount");
    }

    public void setLockCodeCount(int count) {
        putInt("lockCodeCount", count);
    }

    public long getLastCodeGeneratedTime() {
        return getLong("lastCodeGeneratedTime");
    }

    public void setLastCodeGeneratedTime(long time) {
        putLong("lastCodeGeneratedTime", time);
    }

    public int getCodeAttemptCount() {
        return getInt("codeAttemptCount");
    }

    public void setCodeAttemptCount(int count) {
        putInt("codeAttemptCount", count);
    }

    public long getFirstCodeTime() {
        return getLong("firstCodeTime");
    }

    public void setFirstCodeTime(long time) {
        putLong("firstCodeTime", time);
    }

    public void resetCodeAttempts() {
        prefs.edit().remove("codeAttemptCount").remove("firstCodeTime").apply();
    }

    public int getAttemptCount() {
        return getInt("attemptCount");
    }

    public void setAttemptCount(int count) {
        putInt("attemptCount", count);
    }

    public long getFirstAttemptTime() {
        return getLong("firstAttemptTime");
    }

    public void setFirstAttemptTime(long time) {
        putLong("firstAttemptTime", time);
    }

    public int getUnlockAttempts() {
        return getInt("unlockAttempts");
    }

    public void setUnlockAttempts(int count) {
        putInt("unlockAttempts", count);
    }

    public void setUnlockTime(long time) {
        putLong("unlockTime", time);
    }

    /** The time of the first unlock attempt, which starts the refresh window. */
    public long getRefreshTime() {
        return getLong("unlockTime");
    }

    public int getSyncCount() {
        return getInt("syncCount");
    }

    public void setSyncCount(int count) {
        putInt("syncCount", count);
    }

    public void setFirstSyncTime(long time) {
        putLong("firstSyncTime", time);
    }

    /** Ends a visit: every code counter and first time goes, so the next visit starts afresh. */
    public void reset() {
        prefs.edit().remove("refreshCount").remove("firstRefreshTime").remove("lockCodeCount")
                .remove("lastCodeGeneratedTime").remove("codeAttemptCount").remove("firstCodeTime")
                .remove("attemptCount").remove("firstAttemptTime").remove("unlockAttempts")
                .remove("unlockTime").remove("syncCount").remove("firstSyncTime")
                .remove("employeeAccess").apply();
    }

    public void clear() {
        reset();
    }

    /** Ends the signed-in session and the visit: the token and the customer go, the saved sign-in stays. */
    public void clearSession() {
        reset();
        prefs.edit().remove("token").remove("customerId").apply();
    }

    /** Ends the session before a user type is chosen anew; the saved sign-in stays for the sign-in screen to use. */
    public void clearSignInState() {
        clearSession();
        prefs.edit().remove("userType").remove("flow").apply();
    }

    /** Logout: nothing of the user stays. */
    public void clearUserData() {
        prefs.edit().clear().apply();
    }
}
