package credentials;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's access token and the device's push token, kept in private preferences. Written in Java
 * so that callers may use both the accessor and the property form (getToken() and token).
 */
@Singleton
public class CredentialStore {

    private static final String PREFERENCES = "ru.obterel.android.credentials";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private final SharedPreferences preferences;

    @Inject
    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The access token of the signed-in user, or null for a guest. */
    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /** Null signs the user out. */
    public void setToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getPushToken() {
        return preferences.getString(KEY_PUSH_TOKEN, null);
    }

    public void savePushToken(String token) {
        preferences.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }
}
